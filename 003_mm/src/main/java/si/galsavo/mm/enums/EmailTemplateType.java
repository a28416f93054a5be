/*
 * Enumerates email template kinds, each carrying a short code and, for some, a table name.
 * fromCode maps a stored code back to a constant and falls back to UNKNOWN when nothing matches.
 * Constants built with one argument get a null table name, and several constants share a table
 * name, so only the code tells them apart.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum EmailTemplateType {
	UNKNOWN("UNKNOWN"),
	EMPTY_TEMPLATE("EMP"),
	MONTHLY_STATEMENT("MST", "SALDKONT"),
	EMAIL_BOOKING_INFO("EBI"),
	WINTER_GEAR_NOTICE("WGN"),
	CLASS_CANCELLATION("CLC"),
	WEATHER_POLICY("WPO"),
	RESERVATION("RES", "REZERVAC"),
	CHARTER_RESERVATION("CHR", "REZERVACIJE"),
	INVOICE("INV", "SALDKONT"),
	INVOICE_PDF("INVPDF", "SALDKONT"),
	INVOICE_GENERATOR("INVGEN", "SALDKONT"),
	INVOICE_GROUP("IVG", "SALDKONT"),
	INVOICE_GROUP_PARAMETER_DATA("IGP", "PARAMETER_DATA"),
	CRANE_PLAN("CPL", "NAJAVE"),
	CRANE_PLAN_DELETE("CPD", "NAJAVE"),
	CONTACT_US_QUESTIONNAIRE_STAFF("CQS", "QUESTIONNAIRE_ANSWER_MASTER"),
	CONTACT_US_QUESTIONNAIRE_CUSTOMER("CQC", "QUESTIONNAIRE_ANSWER_MASTER"),
	OFFER_CONFIRMED_CUSTOMER("OCC", "M_DE_NA"),
	DIRECT_DEBIT_SETUP_CUSTOMER("DSC", "RACUNI_KUPCEV"),
	BOAT_RECEIVE("BRE", "REZERVAC"),
	BOAT_FINAL_DEPARTURE("BFD", "REZERVAC"),
	CONTRACTS("CTS", "M_POGODBE"),
	CONTRACT_INVOICE("CIN", "M_POGODBE"),
	CONTRACT_APPROVED("COA", "M_POGODBE"),
	WORK_ORDERS("WOS", "M_DE_NA"),
	BOAT("BOA", "PLOVILA"),
	WAITLIST("WAT", "WAITLIST"),
	RESERVATION_APPROVED("REA", "REZERVAC"),
	PORTAL_UPLOAD_DOCUMENT("PUD"),
	PORTAL_CRANE_ORDER("PCO"),
	PORTAL_CRANE_ORDER_DELETE("PCD"),
	PORTAL_OFFER_REJECTION("POR"),
	PORTAL_USER_SIGN_UP("PUS"),
	PORTAL_USER_FORGOT_PASSWORD("PUF"),
	PORTAL_USER_REGISTRATION("PUR"),
	PORTAL_VESSEL_DATA_CHANGE("PVD"),
	PORTAL_OWNER_DATA_CHANGE("POD"),
	PORTAL_OWNER_ASSISTANCE("POA"),
	PORTAL_NEW_RESERVATION("PNR"),
	PORTAL_NEW_HOURLY_RESERVATION("PNH"),
	PORTAL_RESERVATION_CANCEL("PRC"),
	PORTAL_RESERVATION_CHECKIN("RCE"),
	PORTAL_RESERVATION_CHECKOUT("RCO"),
	PORTAL_NEW_CHARTER_BOOKING("PCB"),
	PORTAL_CONTRACT_SIGNATURE("PCS"),
	PORTAL_CONTRACT_SIGNATURE_CONTACT("PCC"),
	PORTAL_WORK_ORDER_SIGNATURE("PWS"),
	PORTAL_SERVICE_SIGNATURE("PSS"),
	PORTAL_SAILING_CENTER_EVENT_PARTICIPATION("SCE"),
	PORTAL_SAILING_CENTER_FULL_EVENT_PARTICIPATION_USER("PFU"),
	PORTAL_SAILING_CENTER_FULL_EVENT_PARTICIPATION_OFFICE("PFO"),
	PORTAL_SAILING_CENTER_EVENT_PARTICIPANT_CONFIRMATION("PEC"),
	PORTAL_SEND_TEMPORARY_PASSWORD_EMAIL("TPE"),
	PORTAL_ONLINE_PAYMENT("POP"),
	PORTAL_CONTACT_US("PCU"),
	RENTAL_POOL("RPU", "SALDKONT"),
	;
	
	/**
	 * Compared by fromCode; every constant's code is distinct, which matters because the scan
	 * returns the first match.
	 */
	private final String code;
	/**
	 * Null for constants declared with only a code, such as PORTAL_CONTACT_US; values repeat, e.g.
	 * SALDKONT on MONTHLY_STATEMENT, the INVOICE types and RENTAL_POOL, so a table name cannot be
	 * mapped back to one type.
	 */
	private final String tableName;
	
	/**
	 * Delegates to the two-argument constructor with a null table name.
	 */
	private EmailTemplateType(String code) {
		this(code, null);
	}
	
	private EmailTemplateType(String code, String tableName) {
		this.code = code;
		this.tableName = tableName;
	}

	public String getCode() {
		return code;
	}
	
	public String getTableName() {
		return tableName;
	}
	
	/**
	 * Identity check against EMPTY_TEMPLATE only; UNKNOWN returns false.
	 */
	public boolean isEmptyTemplate() {
		if(this == EMPTY_TEMPLATE) {
			return true;
		}
		return false;
	}

	/**
	 * Walks values() in declaration order, comparing each code with the argument through
	 * StringUtils.areTrimmedUpperStrEql, and returns the first hit. An unmatched argument yields
	 * UNKNOWN, so callers get a constant rather than null; passing the code "UNKNOWN" returns the
	 * same constant, so it looks like a miss.
	 */
	public static EmailTemplateType fromCode(String code) {
		for(EmailTemplateType type : values()) {
			if(StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
