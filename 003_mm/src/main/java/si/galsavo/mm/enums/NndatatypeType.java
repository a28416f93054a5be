/*
 * Value types STRING, NUMBER, DATE and BLOB, each coded by its initial letter and found by code or
 * by name.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum NndatatypeType {
	STRING("S"),
	NUMBER("N"),
	DATE("D"),
	BLOB("B");

	private final String code;

	private NndatatypeType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static NndatatypeType fromCode(String code) {
		for (NndatatypeType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Matches the constant's name or its code; anything else gives null.
	 */
	public static NndatatypeType fromString(String value) {
		for (NndatatypeType type : values()) {
			// Both "BLOB" and "B" give BLOB; any other input falls through to null.
			if (StringUtils.areTrimmedUpperStrEql(type.name(), value) || StringUtils.areTrimmedUpperStrEql(type.getCode(), value)) {
				return type;
			}
		}
		return null;
	}

}
