package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * What the reference id of a report points to; the code is the table of the printed record.
 */
public enum ReportIdType {
	UNKNOWN("UNKNOWN"),
	OWNER("KUPCI"),
	BOAT("PLOVILA"),
	WAREHOUSE_ARTICLE("S_ARTIKLI"),
	WORK_ORDER("M_DE_NA"),
	REGISTRATION("NAJAVE"),
	PERSON("KONT_OSB_LASTNIK"),
	CHARTER_RESERVATION("REZERVACIJE"),
	CONTRACT("M_POGODBE"),
	INTEREST("INTEREST"),
	INTEREST_CALCULATION("INTEREST_CALCULATION"),
	STATEMENT_OF_ACCOUNT("SALDKONT");

	private final String code;

	private ReportIdType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isStatementOfAccount() {
		return this == STATEMENT_OF_ACCOUNT;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static ReportIdType fromCode(String code) {
		for (ReportIdType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
