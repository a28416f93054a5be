/*
 * Reads and writes settings in a config.properties file under the server's deployments folder. The
 * folder comes from the jboss.server.base.dir system property. Each read reloads the whole file
 * and each write rewrites it. A lookup that falls back to a non-null default also saves that
 * default to the file. It also builds paths for the server log and for files in the deployments
 * folder.
 */
package si.galsavo.mm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeSet;

import si.galsavo.common.utils.Logger;

public class ConfigUtils {

	/**
	 * Private constructor; the class only has static helpers.
	 */
	private ConfigUtils() {}

	public static final String PROPERTIES_FILENAME = "config.properties";
	public static final String SERVEL_LOG_FILENAME = "server.log";
	
	public static String getProperty(String name) {
		return getProperty(name, null);
	}
	
	/**
	 * The file is reloaded on every call. Example: key "x" absent and default "5" returns "5" and
	 * writes x=5, so the next call reads it from the file. If the file is missing, getProperties
	 * returns null and the NullPointerException is caught, giving the default without writing it.
	 */
	public static String getProperty(String name, String defaultValue) {
		try {
			Properties properties = getProperties();
			String value = properties.getProperty(name);
			String returnValue = Objects.nonNull(value) ? value : defaultValue;
			Logger.log(name + ": " + returnValue);
			// A null default is never written, because Properties rejects null values.
			if (Objects.isNull(value) && Objects.nonNull(returnValue)) {
				setProperty(name, returnValue);
			}
			return returnValue;
		} catch (Exception e) {
			Logger.log("Config ERROR " + name + ":" + e.getMessage());
			return defaultValue;
		}
	}
	
	/**
	 * Loads the file, changes one key and saves the whole set. A missing file or a null value
	 * throws inside the try, is logged, and leaves the file untouched.
	 */
	public static void setProperty(String name, String value) {
		try {
			Properties properties = getProperties();
			properties.setProperty(name, value);
			saveProperties(properties);
		} catch (Exception e) {
			Logger.log("Config ERROR " + name + ":" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file cannot be opened or read, and callers reach the catch blocks
	 * through the resulting NullPointerException.
	 */
	private static Properties getProperties() {
		Properties result = null;
		try {
			try(FileInputStream input = new FileInputStream(getDeploymentsPath() + PROPERTIES_FILENAME)) {
				if (input != null) {
					result = new Properties();
					try {
						result.load(input);
						return result;
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
				}
			}
		} catch (Exception e) {
			Logger.log(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Opening the FileOutputStream truncates the file at once, so the file is empty until store
	 * finishes.
	 */
	private static void saveProperties(Properties properties) {
		try {
			try(OutputStream output = new FileOutputStream(getDeploymentsPath() + PROPERTIES_FILENAME)) {
				// Writes the keys in sorted order
				Properties tmp = new Properties() {
					@Override
					public synchronized Enumeration<Object> keys() {
						return Collections.enumeration(new TreeSet<Object>(super.keySet()));
					}
				};
				tmp.putAll(properties);
				tmp.store(output, null);
			}
		} catch (IOException io) {
			io.printStackTrace();
		}
	}
	
	/**
	 * Returns a path ending with the separator, so callers append a file name directly. If the
	 * system property is unset, new File(null) throws a NullPointerException.
	 */
	public static String getDeploymentsPath() {
		String dir = System.getProperty("jboss.server.base.dir");
		File homePath = new File(dir);
		File deploymentsPath = new File(homePath, "deployments");
		return deploymentsPath.getPath() + File.separator;
	}
	
	public static File getServerLog() {
		File log = new File(getLogPath() + SERVEL_LOG_FILENAME);
		return log;
	}
	
	/**
	 * A null path falls back to the deployments folder and a null filename to Response.json. A
	 * given path must end with a separator because it is concatenated, not joined.
	 */
	public static File getServerDeploymentsFile(String path, String filename) {
		if(Objects.isNull(path)){
			path = ConfigUtils.getDeploymentsPath();
		}
		if(Objects.isNull(filename)){
			filename = "Response.json";
		}
		File log = new File(path + filename);
		return log;
	}
	
	/**
	 * Builds the same way as getDeploymentsPath but with the log subfolder.
	 */
	public static String getLogPath() {
		String dir = System.getProperty("jboss.server.base.dir");
		File homePath = new File(dir);
		File deploymentsPath = new File(homePath, "log");
		return deploymentsPath.getPath() + File.separator;
	}
}
