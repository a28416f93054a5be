/*
 * Whether a dimension is a fixed value or a percentage. Dimensions can be looked up by code or by
 * name, and an untranslated name/code list is built.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;

public enum DimensionType {
	FIXED("F"),
	PERCENTAGE("P");

	private final String code;

	private DimensionType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isFixed() {
		return this == FIXED;
	}

	/**
	 * Unknown codes give FIXED.
	 */
	public static DimensionType fromCode(String code) {
		for (DimensionType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// Because of this fallback, isFixed is true for any unmatched code.
		return FIXED;
	}

	/**
	 * Matches the constant's name or its code; anything else gives FIXED.
	 */
	public static DimensionType fromString(String value) {
		for (DimensionType type : values()) {
			// Each constant is tested on its name and then on its code, so both "PERCENTAGE" and
			// "P" give PERCENTAGE.
			if (StringUtils.areTrimmedUpperStrEql(type.name(), value) || StringUtils.areTrimmedUpperStrEql(type.getCode(), value)) {
				return type;
			}
		}
		return FIXED;
	}

	/**
	 * Every constant in declaration order.
	 */
	public static List<NameValueData> getAvailableTypes() {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (DimensionType type : values()) {
			// The display text is the raw constant name and the value is "F" or "P".
			availableTypes.add(new NameValueData(type.name(), type.getCode()));
		}
		return availableTypes;
	}

}
