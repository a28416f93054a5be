/*
 * Logs messages and throwables through one java.util.logging logger named si.galsavo, and a null
 * severity falls back to INFO.
 */
package si.galsavo.common.utils;

import java.util.Objects;
import java.util.logging.Level;

import si.galsavo.common.enums.LogSeverity;

/** Application log on java.util.logging, which the server routes to its own log. */
public class Logger {

	private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger("si.galsavo");

	private Logger() {}

	public static void log(String message) {
		log(LogSeverity.INFO, message);
	}

	public static void log(LogSeverity severity, String message) {
		LOGGER.log(Objects.nonNull(severity) ? severity.getLevel() : Level.INFO, message);
	}

	public static void log(Throwable throwable) {
		// The throwable is passed along with its message so its stack trace is logged too.
		LOGGER.log(Level.SEVERE, Objects.isNull(throwable) ? null : throwable.getMessage(), throwable);
	}

	public static void error(String source, String message) {
		// Logs to a logger named by source instead of the shared one.
		java.util.logging.Logger.getLogger(source).log(Level.SEVERE, message);
	}
}
