/*
 * Exchange rate kinds by code: S, N and P. There is no fallback constant, so callers must handle
 * null.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum NtecajType {
	SREDNJI("S"),
	NAKUPNI("N"),
	PRODAJNI("P");

	private final String code;

	private NtecajType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static NtecajType fromCode(String code) {
		for (NtecajType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return null;
	}

}
