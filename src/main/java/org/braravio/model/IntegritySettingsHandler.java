/*
 * Lazily builds one shared object that picks the integrity logic at run time and forwards every
 * interface call to it. The constructor reads INTEGRITYSETTINGS from /integrity.properties and
 * uses IntegritySettings when that value is missing or shorter than two characters. It then loads
 * and instantiates the named class by reflection. If reading, loading, instantiating or casting
 * fails, IntegritySettingsFailsafe is used instead, so is is never null after construction.
 */
package org.braravio.model;

import java.util.Properties;

import org.braravio.Environment;
import org.braravio.utils.WikiLogger;

public class IntegritySettingsHandler implements IntegritySettingsI {

	private static final WikiLogger logger = WikiLogger
			.getLogger(IntegritySettingsHandler.class.getName());

	private static IntegritySettingsHandler singleton = null;
	/**
	 * Overwritten by the constructor with the name actually tried, so the failure warning reports
	 * that name.
	 */
	public static String className = "org.braravio.model.IntegritySettings";

	private static final String RESOURCE_NAME = "/integrity.properties";

	private IntegritySettingsI is;

	private IntegritySettingsHandler() {
		logger.fine("Constructing singleton");
		try {
			Properties p = Environment.loadProperties(RESOURCE_NAME);
			className = p.getProperty("INTEGRITYSETTINGS");
			if (className == null || className.length() < 2) {
				logger
						.fine("INTEGRITYSETTINGS not defined - using default");
				className = "org.braravio.model.IntegritySettings";
			}
			ClassLoader classLoader = IntegritySettingsHandler.class
					.getClassLoader();

			// Needs a no-arg constructor this class can reach; the package-private one in
			// IntegritySettings works because both classes share a package.
			Class theClassToUse = classLoader.loadClass(className);
			is = (IntegritySettingsI) theClassToUse.newInstance();
			logger.info("IntegriSettings \"" + className + "\" loaded");
		} catch (Exception e) {
			is = new IntegritySettingsFailsafe();
			logger.warning("Failed to load class \"" + className + "\" using failsafe");
		}
	}

	public static IntegritySettingsHandler getInstance() {
		logger.finest("getInstance called");
		// Created on the first call, so the choice of logic is made only once.
		if (singleton == null) {
			singleton = new IntegritySettingsHandler();
		}
		return singleton;
	}

	public String getDescription() {
		logger.finest("getDesciption called");
		return is.getDescription();
	}

	public void runLogic() {
		logger.finer("runLogic called");
		is.updateLogic();
	}
	
	
	public void updateLogic() {
		runLogic();
	}

	public boolean userCanVote(WikiUser wu, WikiVote wv) {
		return is.userCanVote(wu, wv);
	}

	public int maxLevelForTopic(WikiUser caller, Topic topic) {
		return is.maxLevelForTopic(caller, topic);
	}

	public int minLevelForTopic(WikiUser caller, Topic topic) {
		return is.minLevelForTopic(caller, topic);
	}

	public int maxLevelForUser(WikiUser user) {
		return is.maxLevelForUser(user);
	}

	public int minLevelForUser(WikiUser user) {
		return is.minLevelForUser(user);
	}

	public boolean userCanVote(WikiUser caller, WikiUser target) {
		return is.userCanVote(caller, target);
	}

	public boolean userCanVoteDown(WikiUser caller, WikiUser target) {
		return is.userCanVoteDown(caller, target);
	}

	public void fillDates(WikiVote vote) {
		is.fillDates(vote);
	}

	public void handleVote(WikiVote v) {
		is.handleVote(v);
	}
}
