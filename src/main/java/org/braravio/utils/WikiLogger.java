package org.braravio.utils;

import java.util.logging.Logger;

/**
 * The wiki's logger, a thin wrapper over java.util.logging.
 * 
 */
public class WikiLogger {

	private final Logger logger;

	private WikiLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * @param name
	 *            the name of the logger, fe a class name
	 * @return the logger of that name
	 */
	public static WikiLogger getLogger(String name) {
		// Each call makes a new wrapper, but java.util.logging returns the same Logger for a name,
		// so level settings are shared.
		return new WikiLogger(Logger.getLogger(name));
	}

	public void finest(String msg) {
		logger.finest(msg);
	}

	public void finer(String msg) {
		logger.finer(msg);
	}

	public void fine(String msg) {
		logger.fine(msg);
	}

	public void info(String msg) {
		logger.info(msg);
	}

	public void warning(String msg) {
		logger.warning(msg);
	}
}
