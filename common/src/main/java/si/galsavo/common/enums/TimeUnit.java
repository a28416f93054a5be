/*
 * Lists the time steps for selections, each with a stored code, its length in minutes and a
 * translation key.
 */
package si.galsavo.common.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.StringUtils;

/** Steps of time selections, stored by code. */
public enum TimeUnit {
	HOUR("HOUR", 60, "HOUR_NS"),
	/**
	 * Only HOUR has a key that differs from its code; the other units reuse their code as the
	 * translation key.
	 */
	HALF_HOUR("HALF_HOUR", 30, "HALF_HOUR"),
	QUARTER_HOUR("QUARTER_HOUR", 15, "QUARTER_HOUR"),
	TEN_MINUTES("TEN_MINUTES", 10, "TEN_MINUTES");

	private final String code;
	/**
	 * Each value divides 60 evenly, so a step that starts on the hour lands on the hour again.
	 */
	private final int minutes;
	private final String transKey;

	private TimeUnit(String code, int minutes, String transKey) {
		this.code = code;
		this.minutes = minutes;
		this.transKey = transKey;
	}

	public String getCode() {
		return code;
	}

	public int getMinutes() {
		return minutes;
	}

	public static TimeUnit fromCode(String code) {
		// Checks each code in declaration order through StringUtils.areTrimmedUpperStrEql. No
		// match gives null.
		return Arrays.stream(values()).filter(unit -> StringUtils.areTrimmedUpperStrEql(unit.code, code)).findFirst().orElse(null);
	}

	public static List<NameValueData> getAvailableTimeUnits(Locale locale) {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (TimeUnit unit : values()) {
			availableTypes.add(new NameValueData(Translations.get(locale, unit.transKey), unit.code));
		}
		return availableTypes;
	}
}
