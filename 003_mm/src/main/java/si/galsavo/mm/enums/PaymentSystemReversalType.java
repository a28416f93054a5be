/*
 * Kinds of payment reversal by code: R, F, D and V. There is no fallback constant, so an unmatched
 * code gives null.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum PaymentSystemReversalType {
	REVERSAL("R"),
	REFUND("F"),
	DENIAL("D"),
	VOID("V");

	private final String code;

	private PaymentSystemReversalType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Only V counts; reversal, refund and denial give false.
	 */
	public boolean isVoid() {
		return this == VOID;
	}

	/**
	 * Unknown codes give null.
	 */
	public static PaymentSystemReversalType fromCode(String code) {
		for (PaymentSystemReversalType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return null;
	}

}
