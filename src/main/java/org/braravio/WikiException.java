package org.braravio;

/**
 * An error of the wiki.
 * 
 */
public class WikiException extends Exception {

	/**
	 * @param cause
	 *            what went wrong
	 */
	public WikiException(Exception cause) {
		// Carries only a cause; the message comes from the cause's toString.
		super(cause);
	}
}
