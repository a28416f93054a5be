package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum RateType {
	INCREASE("I"),
	DECREASE("D");

	private final String code;

	private RateType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static RateType fromCode(String code) {
		for (RateType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// There is no UNKNOWN constant here, so callers must check the result for null.
		return null;
	}

}
