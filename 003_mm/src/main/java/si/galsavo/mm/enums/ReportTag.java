/*
 * Lists every placeholder tag a report may name, each with its full hash-wrapped text and a flag
 * saying whether it is calculated. fromCode compares against the whole tag text, hash signs
 * included, and falls back to UNKNOWN. Several constants are alternative spellings of similar
 * tags, such as CURRENT_DATE and CURRENT_DATUM, or USER and UPORABNIK. These stay separate
 * constants with their own codes.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * Tags that a report filter or a parameter default names between hash signs. Each tag is closed
 * by its own sign, so a tag that starts like another one is never replaced by it.
 */
public enum ReportTag {
	/**
	 * The fallback is the only code without hash signs, so it never matches a tag written in a
	 * filter.
	 */
	UNKNOWN("UNKNOWN", false),
	CURRENT_DATE("#CURRENT_DATE#", false),
	CURRENT_DATUM("#CURRENT_DATUM#", false),
	/**
	 * Only this tag and CURRENT_DATE_MINUS carry true for isCalculated; every other constant,
	 * UNKNOWN included, carries false.
	 */
	CURRENT_DATE_PLUS("#CURRENT_DATE_PLUS#", true),
	CURRENT_DATE_MINUS("#CURRENT_DATE_MINUS#", true),
	YESTERDAY("#YESTERDAY#", false),
	TOMORROW("#TOMORROW#", false),
	TODAY_LAST_YEAR("#TODAY_LAST_YEAR#", false),
	CURRENT_MONTH("#CURRENT_MONTH#", false),
	CURRENT_YEAR("#CURRENT_YEAR#", false),
	MONTH("#MONTH#", false),
	YEAR("#YEAR#", false),
	FIRST_DAY_CURRENT_MONTH("#FIRST_DAY_CURRENT_MONTH#", false),
	LAST_DAY_CURRENT_MONTH("#LAST_DAY_CURRENT_MONTH#", false),
	FIRST_DAY_PREVIOUS_MONTH("#FIRST_DAY_PREVIOUS_MONTH#", false),
	LAST_DAY_PREVIOUS_MONTH("#LAST_DAY_PREVIOUS_MONTH#", false),
	FIRST_DAY_NEXT_MONTH("#FIRST_DAY_NEXT_MONTH#", false),
	LAST_DAY_NEXT_MONTH("#LAST_DAY_NEXT_MONTH#", false),
	FIRST_DAY_YEAR("#FIRST_DAY_YEAR#", false),
	LAST_DAY_YEAR("#LAST_DAY_YEAR#", false),
	FIRST_DAY_LAST_YEAR("#FIRST_DAY_LAST_YEAR#", false),
	LAST_DAY_LAST_YEAR("#LAST_DAY_LAST_YEAR#", false),
	FIRST_DAY_MONTH_LAST_YEAR("#FIRST_DAY_MONTH_LAST_YEAR#", false),
	COMPUTER("#COMPUTER#", false),
	USER("#USER#", false),
	UPORABNIK("#UPORABNIK#", false),
	USER_NAME("#USER_NAME#", false),
	REGISTER_NUMBER("#REGISTER_NUMBER#", false),
	WAREHOUSE("#WAREHOUSE#", false),
	WAREHOUSE_LOCATION("#WAREHOUSE_LOCATION#", false),
	MARINA_LOCATION("#MARINA_LOCATION#", false),
	HOME_CURRENCY("#HOME_CURRENCY#", false),
	FOREIGN_CURRENCY("#FOREIGN_CURRENCY#", false),
	MIDDLE_RATE("#MIDDLE_RATE#", false),
	OWNER_ID("#OWNER_ID#", false),
	OWNER_NAME("#OWNER_NAME#", false),
	BOAT_ID("#BOAT_ID#", false),
	BOAT_NAME("#BOAT_NAME#", false),
	MATERIAL_ID("#MATERIAL_ID#", false),
	WORK_ORDER_ID("#WORK_ORDER_ID#", false),
	REGISTRATION_ID("#REGISTRATION_ID#", false),
	PERSON_ID("#PERSON_ID#", false),
	CHARTER_RESERVATION_ID("#CHARTER_RESERVATION_ID#", false),
	CONTRACT_ID("#CONTRACT_ID#", false),
	INTEREST_ID("#INTEREST_ID#", false),
	INTEREST_CALCULATION_ID("#INTEREST_CALCULATION_ID#", false),
	STATEMENT_OF_ACCOUNT_ID("#STATEMENT_OF_ACCOUNT_ID#", false),
	REGISTER_CLOSURE_NUMBER("#REGISTER_CLOSURE_NUMBER#", false),
	REGISTER_CLOSURE_ID("#REGISTER_CLOSURE_ID#", false),
	REGISTER_CLOSURE_DATE("#REGISTER_CLOSURE_DATE#", false),
	CARD_CLOSURE_NUMBER("#CARD_CLOSURE_NUMBER#", false),
	CARD_CLOSURE_ID("#CARD_CLOSURE_ID#", false),
	EXCHANGE_CLOSURE_NUMBER("#EXCHANGE_CLOSURE_NUMBER#", false),
	BOOKEEPING_DATE("#BOOKEEPING_DATE#", false),
	BANK_TRANSFER_NUMBER("#BANK_TRANSFER_NUMBER#", false);

	private final String code;
	/**
	 * Set per constant in the constructor and read through getIsCalculated.
	 */
	private final boolean isCalculated;

	private ReportTag(String code, boolean isCalculated) {
		this.code = code;
		this.isCalculated = isCalculated;
	}

	public String getCode() {
		return code;
	}

	public boolean getIsCalculated() {
		return isCalculated;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static ReportTag fromCode(String code) {
		// Codes include the hash signs, so a bare name such as YEAR finds no match and gives
		// UNKNOWN, while #YEAR# gives YEAR.
		for (ReportTag type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
