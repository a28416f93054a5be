package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum NntimerType {
	UNKNOWN("UNKNOWN"),
	INTERVAL("I"),
	CALENDAR("C");

	private final String code;

	private NntimerType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isCalendar() {
		return this == CALENDAR;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static NntimerType fromCode(String code) {
		// The first constant whose code the helper counts as equal wins.
		for (NntimerType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
