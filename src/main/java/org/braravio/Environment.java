package org.braravio;

import java.io.InputStream;
import java.util.Properties;

/**
 * Access to the wiki's settings files.
 * 
 */
public class Environment {

	/**
	 * Reads a properties file from the classpath.
	 * 
	 * @param name
	 *            the resource name, fe "/integrity.properties"
	 * @return the properties; empty when the file is missing or unreadable
	 */
	public static Properties loadProperties(String name) {
		Properties p = new Properties();
		// getResourceAsStream gives null for a missing resource, and the empty properties are
		// returned then.
		try (InputStream in = Environment.class.getResourceAsStream(name)) {
			if (in != null) {
				p.load(in);
			}
		} catch (Exception e) {
			// keep what was read, the callers use their defaults
		}
		return p;
	}
}
