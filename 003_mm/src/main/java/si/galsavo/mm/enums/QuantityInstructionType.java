/*
 * Maps how a quantity is given, as a count, length, width or area, to constants. Input is accepted
 * either as a code or as a constant name.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum QuantityInstructionType {
	UNKNOWN("UNKNOWN"),
	QUANTITY("Q"),
	LENGTH("L"),
	WIDTH("W"),
	AREA("A");

	private final String code;

	private QuantityInstructionType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isLength() {
		return this == LENGTH;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static QuantityInstructionType fromCode(String code) {
		for (QuantityInstructionType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Matches the constant's name or its code; anything else gives UNKNOWN.
	 */
	public static QuantityInstructionType fromString(String value) {
		for (QuantityInstructionType type : values()) {
			// Within each constant the name is tried before the code, so both LENGTH and L give
			// LENGTH. Any other input gives UNKNOWN.
			if (StringUtils.areTrimmedUpperStrEql(type.name(), value) || StringUtils.areTrimmedUpperStrEql(type.getCode(), value)) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
