package org.braravio;

/**
 * An error while reading or writing the wiki's database.
 * 
 */
public class DataAccessException extends WikiException {

	/**
	 * @param cause
	 *            the database error
	 */
	public DataAccessException(Exception cause) {
		// The SQL error stays reachable through getCause.
		super(cause);
	}
}
