/*
 * Test or production flag by code, T or P. Because fromCode falls back to PROD, only a matching T
 * makes isTest true.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum ParamTestProd {
	TEST("T"),
	PROD("P");

	private final String code;

	private ParamTestProd(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isTest() {
		return this == TEST;
	}

	/**
	 * Unknown codes give PROD.
	 */
	public static ParamTestProd fromCode(String code) {
		for (ParamTestProd type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return PROD;
	}

}
