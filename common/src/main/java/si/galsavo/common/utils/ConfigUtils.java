package si.galsavo.common.utils;

/** The shared name of the server's config.properties access; the file handling is si.galsavo.mm.util.ConfigUtils. */
public class ConfigUtils {

	private ConfigUtils() {}

	public static String getProperty(String name) {
		return si.galsavo.mm.util.ConfigUtils.getProperty(name);
	}

	public static String getProperty(String name, String defaultValue) {
		return si.galsavo.mm.util.ConfigUtils.getProperty(name, defaultValue);
	}

	public static void setProperty(String name, String value) {
		si.galsavo.mm.util.ConfigUtils.setProperty(name, value);
	}

	public static String getDeploymentsPath() {
		return si.galsavo.mm.util.ConfigUtils.getDeploymentsPath();
	}
}
