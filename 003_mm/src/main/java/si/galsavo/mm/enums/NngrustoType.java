package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * Service groups with a meaning of their own; the crane group is coded DVI in the queries.
 */
public enum NngrustoType {
	UNKNOWN("UNKNOWN"),
	CRANE("DVI");

	private final String code;

	private NngrustoType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static NngrustoType fromCode(String code) {
		for (NngrustoType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
