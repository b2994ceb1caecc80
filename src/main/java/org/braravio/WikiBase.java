package org.braravio;

/**
 * Hands the wiki's shared parts to its code.
 * 
 */
public class WikiBase {

	private static final String RESOURCE_NAME = "/database.properties";

	private static DataHandler dataHandler = null;

	/**
	 * @return the data handler, made on first use with the url in
	 *         database.properties
	 */
	public static synchronized DataHandler getDataHandler() {
		// Synchronized so that concurrent first calls make only one handler. A missing url key
		// leaves it with a null url.
		if (dataHandler == null) {
			dataHandler = new DataHandler(Environment.loadProperties(
					RESOURCE_NAME).getProperty("url"));
		}
		return dataHandler;
	}
}
