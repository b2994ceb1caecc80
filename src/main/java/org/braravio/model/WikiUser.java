package org.braravio.model;

/**
 * the wrapper object for a user of the wiki
 *
 */
public class WikiUser {

	private int userId;

	private String username;

	/**
	 * The level of the user
	 */
	private int classification;

	/**
	 * Default Constructor
	 * @param userId: the id of the user
	 * @param username: the name of the user
	 * @param classification: the level of the user
	 */
	public WikiUser(int userId, String username, int classification) {
		// There are no setters, so a level changed in the database shows only in a new WikiUser.
		this.userId = userId;
		this.username = username;
		this.classification = classification;
	}

	/**
	 * @return Returns the userId.
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * @return Returns the username.
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @return Returns the classification.
	 */
	public int getClassification() {
		return classification;
	}

	/**
	 * The level the user acts at; the wiki sets none apart from the
	 * classification.
	 * 
	 * @return Returns the classification.
	 */
	public int getActiveClassification() {
		// Reads the same field as getClassification.
		return classification;
	}
}
