package org.braravio.model;

/**
 * the wrapper object for a topic of the wiki
 *
 */
public class Topic {

	/**
	 * The level of the topic
	 */
	private int classification;

	/**
	 * Default Constructor
	 * @param classification: the level of the topic
	 */
	public Topic(int classification) {
		// No range is checked, and with no setter the level never changes after this.
		this.classification = classification;
	}

	/**
	 * @return Returns the classification.
	 */
	public int getClassification() {
		return classification;
	}
}
