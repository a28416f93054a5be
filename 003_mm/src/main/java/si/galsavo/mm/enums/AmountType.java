package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * Which amount of a record or of its detail a bookkeeping template line books.
 */
public enum AmountType {
	INVOICE("I"),
	MONEY("M"),
	MONEY_NEGATIVE("MN"),
	CLOSE("C"),
	CLOSE_NEGATIVE("CN"),
	ROUNDING("R"),
	ROUNDING_NEGATIVE("RN"),
	NETO("N"),
	NETO_NEGATIVE("NN"),
	NETO_CENABD("NC"),
	NETO_CENABD_NEGATIVE("NCN"),
	TAX("T"),
	TAX_NEGATIVE("TN");

	private final String code;

	private AmountType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give INVOICE.
	 */
	public static AmountType fromCode(String code) {
		for (AmountType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return INVOICE;
	}

}
