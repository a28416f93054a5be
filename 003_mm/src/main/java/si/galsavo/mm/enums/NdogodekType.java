/*
 * Vessel event codes are single letters that do not follow the English names: RECEIVING is "P",
 * FINAL_DEPARTURE "O" and OWNER_CHANGE "L".
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * Kinds of vessel events.
 */
public enum NdogodekType {
	RECEIVING("P"),
	TEMPORARY_EXIT("T"),
	FINAL_DEPARTURE("O"),
	OWNER_CHANGE("L");

	private final String code;

	private NdogodekType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static NdogodekType fromCode(String code) {
		for (NdogodekType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// There is no fallback event, so callers must check the result for null.
		return null;
	}

}
