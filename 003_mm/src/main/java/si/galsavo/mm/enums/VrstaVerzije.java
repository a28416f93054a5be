/*
 * Two constants, MARINA and YACHTCLUB, each with a one-letter code. Both lookups fall back to
 * MARINA, so an unset or unrecognised value behaves as MARINA. Because fromString accepts either
 * form, "YACHTCLUB" and "Y" both give YACHTCLUB.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum VrstaVerzije {
	MARINA("M"),
	YACHTCLUB("Y");

	private final String code;

	private VrstaVerzije(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give MARINA.
	 */
	public static VrstaVerzije fromCode(String code) {
		for (VrstaVerzije type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return MARINA;
	}

	/**
	 * Matches the constant's name or its code; anything else gives MARINA.
	 */
	public static VrstaVerzije fromString(String value) {
		for (VrstaVerzije type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.name(), value) || StringUtils.areTrimmedUpperStrEql(type.getCode(), value)) {
				return type;
			}
		}
		return MARINA;
	}

}
