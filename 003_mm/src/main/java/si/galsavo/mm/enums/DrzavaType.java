/*
 * Countries keyed by two-letter code, looked up by code or by constant name. Each code is also a
 * FiscalizationType code, so a value read here can be passed to FiscalizationType.fromCode.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum DrzavaType {
	SLOVENIJA("SI"),
	HRVASKA("HR"),
	CRNA_GORA("ME"),
	ITALIJA("IT"),
	GRCIJA("GR");

	private final String code;

	private DrzavaType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static DrzavaType fromCode(String code) {
		for (DrzavaType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Matches the constant's name or its code; anything else gives null.
	 */
	public static DrzavaType fromString(String value) {
		// Both "HRVASKA" and "HR" give HRVASKA; any other input gives null, whereas
		// FiscalizationType.fromString falls back to NONE.
		for (DrzavaType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.name(), value) || StringUtils.areTrimmedUpperStrEql(type.getCode(), value)) {
				return type;
			}
		}
		return null;
	}

}
