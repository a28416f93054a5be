/*
 * A single constant, OWNER_ID, coded "OID".
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum NnidType {
	OWNER_ID("OID");

	private final String code;

	private NnidType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static NnidType fromCode(String code) {
		for (NnidType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// Any code other than the one for OWNER_ID gives null.
		return null;
	}

}
