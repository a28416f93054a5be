/*
 * Comparison modes ALL, BELOW and SAME_OR_ABOVE, each coded by one letter.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum ComparisonType {
	ALL("A"),
	BELOW("B"),
	SAME_OR_ABOVE("S");

	private final String code;

	private ComparisonType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isBelow() {
		return this == BELOW;
	}

	public boolean isSameOrAbove() {
		return this == SAME_OR_ABOVE;
	}

	/**
	 * Unknown codes give ALL.
	 */
	public static ComparisonType fromCode(String code) {
		for (ComparisonType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// ALL has no predicate of its own; for ALL, both isBelow and isSameOrAbove return false.
		return ALL;
	}

}
