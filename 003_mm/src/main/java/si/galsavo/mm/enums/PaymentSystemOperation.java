/*
 * Payment gateway operations, each carrying two keys: a short stored code and an action name. Two
 * lookups resolve either key, and both fall back to UNKNOWN. Grouping predicates let callers treat
 * related operations together.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum PaymentSystemOperation {
	/**
	 * Carries an empty action, so the fallback has no action name of its own.
	 */
	UNKNOWN("UNKNOWN", ""),
	AUTHORIZE_CREDIT_CARD_TRANSACTION("AUTH", "authorize"),
	AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION("CAPT", "ccAuthorizeAndCapture"),
	CREATE_CREDIT_CARD_TOKEN_TRANSACTION("TOKEN", "creditCardToken"),
	AUTHORIZE_DIRECT_DEBIT_TRANSACTION("DD", "ddAuth");

	private final String code;
	private final String action;

	private PaymentSystemOperation(String code, String action) {
		this.code = code;
		this.action = action;
	}

	public String getCode() {
		return code;
	}

	public String getAction() {
		return action;
	}

	public boolean isUnknown() {
		return this == UNKNOWN;
	}

	public boolean isAuthorizeAndCaptureCreditCardTransaction() {
		return this == AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION;
	}

	public boolean isAuthorizeDirectDebitTransaction() {
		return this == AUTHORIZE_DIRECT_DEBIT_TRANSACTION;
	}

	public boolean isAuthorizeTransaction() {
		// Groups the card and direct debit authorisations. Capture and token creation give false.
		return this == AUTHORIZE_CREDIT_CARD_TRANSACTION || this == AUTHORIZE_DIRECT_DEBIT_TRANSACTION;
	}

	public boolean isAuthorizeOrAuthorizeAndCaptureCreditCardTransaction() {
		// Card-only grouping: authorise, with or without capture. The direct debit authorisation
		// gives false here.
		return this == AUTHORIZE_CREDIT_CARD_TRANSACTION || this == AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION;
	}

	public boolean isCreateCreditCardTokenTransaction() {
		return this == CREATE_CREDIT_CARD_TOKEN_TRANSACTION;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static PaymentSystemOperation fromCode(String code) {
		for (PaymentSystemOperation type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

	/**
	 * The action is the name that payment links carry in their URL: the portal's action code
	 * (URLParamActionType) that MMPortalUIRequestHandler dispatches on.
	 */
	public static PaymentSystemOperation fromAction(String action) {
		for (PaymentSystemOperation type : values()) {
			// Compares action names, not codes. For example, creditCardToken gives
			// CREATE_CREDIT_CARD_TOKEN_TRANSACTION, while the code TOKEN matches nothing here and
			// gives UNKNOWN.
			if (StringUtils.areTrimmedUpperStrEql(type.getAction(), action)) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
