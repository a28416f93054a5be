/*
 * Maps the program's three severities to java.util.logging levels, with ERROR logged as SEVERE.
 */
package si.galsavo.common.enums;

import java.util.logging.Level;

public enum LogSeverity {
	INFO(Level.INFO),
	WARNING(Level.WARNING),
	ERROR(Level.SEVERE);

	private final Level level;

	private LogSeverity(Level level) {
		this.level = level;
	}

	public Level getLevel() {
		return level;
	}
}
