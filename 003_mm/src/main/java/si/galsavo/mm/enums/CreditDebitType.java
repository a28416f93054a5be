/*
 * Booking sides DEBIT and CREDIT, stored as "D" and "C".
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum CreditDebitType {
	DEBIT("D"),
	CREDIT("C");

	private final String code;

	private CreditDebitType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static CreditDebitType fromCode(String code) {
		for (CreditDebitType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// There is no default side, so a caller must handle the null result before using it.
		return null;
	}

}
