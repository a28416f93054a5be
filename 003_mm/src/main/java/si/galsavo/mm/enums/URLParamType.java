package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/** The record type a portal link names (its "type" parameter); the contract's is written as ContractEJB builds it. */
public enum URLParamType {
	CONTRACT("contract"),
	SERVICE("S"),
	WORK_ORDER("W");

	private final String code;

	private URLParamType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static URLParamType fromCode(String code) {
		for (URLParamType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return null;
	}

}
