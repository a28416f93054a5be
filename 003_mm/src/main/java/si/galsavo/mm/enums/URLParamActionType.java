/*
 * Maps short text codes, such as a URL parameter value, to named actions and carries one
 * per-action flag about the portal location cookie. fromCode is the entry point: it scans the
 * constants in declaration order and returns the first whose code matches, falling back to
 * UNKNOWN, so callers always get a non-null value. Each constant's code and flag are fixed by its
 * constructor call and never change afterwards.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum URLParamActionType {
	/**
	 * UNKNOWN is both the fallback of fromCode and a real code, so fromCode("unknown") and an
	 * input matching no code both return UNKNOWN and cannot be told apart by the result.
	 */
	UNKNOWN("unknown"),
	AUTHORIZATION("authorization"),
	REGISTRATION("registration"),
	RESET_PASSWORD("resetPassword"),
	EMAIL_CONFIRMATION_PORTAL("emailConfirmationPortal"),
	RESERVATION("reservation"),
	/**
	 * CONTACT is the only constant built with the two-argument constructor, so it is the only one
	 * whose removePortalLocationCookieOnEmptyLocation is true.
	 */
	CONTACT("contact", true),
	CREDIT_CARD_TOKEN("creditCardToken"),
	/**
	 * Codes need not resemble the constant name: CREDIT_CARD_PAYMENT answers to
	 * ccAuthorizeAndCapture, and the two direct debit entries to ddAuth and ddSetup.
	 */
	CREDIT_CARD_PAYMENT("ccAuthorizeAndCapture"),
	DIRECT_DEBIT_AUTHORIZATION("ddAuth"),
	DIRECT_DEBIT_SETUP("ddSetup"),
	PAYMENT_LINK_RESPONSE("paymentLinkResponse"),
	QUESTIONNAIRE("questionnaire"),
	WEB_PAGE_TEMPLATE("webPageTemplate"),
	SIGNATURE("signature"),
	/**
	 * Codes mix camelCase and snake_case; the stored text, not the constant name, is what fromCode
	 * compares against.
	 */
	EVENT_REGISTRATION("event_registration"),
	MARINA_MAP("marina_map"),
	RESERVATION_PROCESS("reservation_process"),
	RESERVATION_CHECKIN("reservation_checkin"),
	RESERVATION_CHECKOUT("reservation_checkout"),
	ALARM_CONFIRMATION("alarm_confirmation"),
	ONLINE_BOOKING("online_booking"),
	CONTRACT_QUOTE_ACCEPTANCE("contract_quote_acceptance"),
	/**
	 * CANCEL_LAUNCH_MY_BOAT uses the shorter code cancel_launch, and its FORM variant appends
	 * _form to it.
	 */
	CANCEL_LAUNCH_MY_BOAT("cancel_launch"),
	CANCEL_LAUNCH_MY_BOAT_FORM("cancel_launch_form"),
	STC_EVENTS("stcEvents"),
	STC_EVENT_PLANNING("stcEventPlanning"),

	/**
	 * From here on the codes are PascalCase and each begins with Show.
	 */
	SHOW_BERTH_RESERVATION_VIEW("ShowBerthReservationView"),
	SHOW_MARINA_STATE_VIEW("ShowMarinaStateView"),

	/**
	 * SHOW_VESSEL_OWNER_INSERT_VIEW answers to ShowVesselOwnerView, without Insert, so a code
	 * cannot be derived from the constant name.
	 */
	SHOW_VESSEL_OWNER_INSERT_VIEW("ShowVesselOwnerView"),
	SHOW_APPLICATION_FORM_VIEW("ShowApplicationFormView"),
	SHOW_EMAIL_FORM_VIEW("ShowEmailFormView"),
	SHOW_OWNER_FILE_MANAGER_VIEW("ShowOwnerFileManagerView"),
	SHOW_VESSEL_FILE_MANAGER_VIEW("ShowVesselFileManagerView"),
	SHOW_MASS_SERVICE_INPUT_VIEW("ShowMassServiceInputView"),
	SHOW_TEMPLATE_TESTER_VIEW("ShowTemplateTesterView"),
	SHOW_VESSEL_FORM_VIEW("ShowVesselFormView"),
	SHOW_OWNER_FORM_VIEW("ShowOwnerFormView"),
	SHOW_OWNER_CRM_VIEW("ShowOwnerCRMView"),
	SHOW_WEATHER_MANAGER_VIEW("ShowWeatherManagerView"),
	SHOW_PEOPLE_COUNTER_MANAGER_VIEW("ShowPeopleCounterManagerView"),
	SHOW_BERTH_INCOME_VIEW("ShowBerthIncomeView"),
	SHOW_VESSEL_FINAL_DEPARTURE_VIEW("ShowVesselFinalDepartureView"),
	SHOW_OWNER_MANAGER_VIEW("ShowOwnerManagerView"),
	SHOW_COUNTER_INVENTORY_STATE_FORM_VIEW("ShowCounterInventoryStateFormView"),
	SHOW_MENU_MANAGER_VIEW("ShowMenuManagerView"),
	SHOW_SMS_FORM_VIEW("ShowSmsFormView"),
	SHOW_WORK_ATTACHMENT_MANAGER_VIEW("ShowWorkAttachmentManagerView"),
	SHOW_SERVICE_FORM_VIEW("ShowServiceFormView"),
	SHOW_DEBTOR_REFUND_PAYMENTS_VIEW("ShowDebtorRefundPaymentsView"),
	SHOW_CRANE_PLANNING_VIEW("ShowCranePlanningView"),
	SHOW_VESSEL_RECEIVE_VIEW("ShowVesselReceiveView"),
	SHOW_VESSEL_TEMPORARY_EXIT_VIEW("ShowVesselTemporaryExitView"),
	SHOW_VESSEL_RETURN_VIEW("ShowVesselReturnView"),
	SHOW_VESSEL_MOVE_VIEW("ShowVesselMoveView"),
	SHOW_CARD_MANAGER_VIEW("ShowCardManagerView"),
	SHOW_DOCUMENT_FILE_MANAGER_VIEW("ShowDocumentFileManagerView"),
	SHOW_QUICK_SEARCH_PROXY_VIEW("ShowQuickSearchProxyView"),
	SHOW_VESSEL_NOTE_FORM_VIEW("ShowVesselNoteFormView"),
	SHOW_VESSEL_NOTE_MANAGER_VIEW("ShowVesselNoteManagerView"),
	SHOW_OWNER_NOTE_FORM_VIEW("ShowOwnerNoteFormView"),
	SHOW_OWNER_NOTE_MANAGER_VIEW("ShowOwnerNoteManagerView"),
	SHOW_BERTH_NOTE_FORM_VIEW("ShowBerthNoteFormView"),
	SHOW_BERTH_NOTE_MANAGER_VIEW("ShowBerthNoteManagerView"),
	SHOW_VESSEL_REVIEW_FORM_VIEW("ShowVesselReviewFormView"),
	SHOW_VESSEL_REVIEW_MANAGER_VIEW("ShowVesselReviewManagerView"),
	SHOW_CONTRACT_FORM_VIEW("ShowContractFormView"),
	SHOW_SIGNATURE_FORM_VIEW("ShowSignatureFormView"),
	SHOW_OWNER_CREDIT_CARD_MANAGER_VIEW("ShowOwnerCreditCardManagerView"),
	SHOW_TRANSACTION_EXPORT_FORM_VIEW("ShowTransactionExportFormView"),
	SHOW_WORK_ORDER_MANAGER_VIEW("ShowWorkOrderManagerView"),
	SHOW_PROFORMA_INVOICE_MANAGER_VIEW("ShowProformaInvoiceManagerView"),
	SHOW_OWNER_BALANCE_MANAGER_VIEW("ShowOwnerBalanceManagerView"),
	SHOW_SAMPLE_FORM_VIEW("ShowSampleFormView"),
	SHOW_VESSEL_CHANGE_OWNER_VIEW("ShowVesselChangeOwnerView"),
	SHOW_CONTRACT_MANAGER_VIEW("ShowContractManagerView"),
	SHOW_PRELIMINARY_RECEPTION_MANAGER_VIEW("ShowPreliminaryReceptionManagerView"),
	SHOW_FOLDER_CODE_MANAGER_VIEW("ShowFolderCodeManagerView"),
	SHOW_FOLDER_MANAGER_VIEW("ShowFolderManagerView"),
	SHOW_FOLDER_INSERT_FORM_VIEW("ShowFolderInsertFormView"),
	SHOW_FOLDER_REMOVE_FORM_VIEW("ShowFolderRemoveFormView"),
	SHOW_CONTRACT_EXTENSION_VIEW("ShowContractExtensionView"),
	SHOW_STORE_REGISTER_INVOICE_VIEW("ShowStoreRegisterInvoiceView"),
	SHOW_STORE_INVOICE_BY_POST_VIEW("ShowStoreInvoiceByPostView")
	;

	private final String code;
	/**
	 * Defaults to false through the one-argument constructor; the enum only records the choice,
	 * and acting on it is left to callers.
	 */
	private final boolean removePortalLocationCookieOnEmptyLocation;

	private URLParamActionType(String code) {
		this(code, false);
	}

	private URLParamActionType(String code, boolean removePortalLocationCookieOnEmptyLocation) {
		this.code = code;
		this.removePortalLocationCookieOnEmptyLocation = removePortalLocationCookieOnEmptyLocation;
	}

	public String getCode() {
		return code;
	}

	public boolean isRemovePortalLocationCookieOnEmptyLocation() {
		return removePortalLocationCookieOnEmptyLocation;
	}

	/**
	 * Each call walks values(), a fresh array copy, in declaration order and stops at the first
	 * constant for which StringUtils.areTrimmedStrEql accepts the pair; if two constants ever
	 * shared a code, the earlier one would always win.
	 */
	public static URLParamActionType fromCode(String code) {
		for (URLParamActionType type : values()) {
			if (StringUtils.areTrimmedStrEql(code, type.getCode())) {
				return type;
			}
		}

		// Reached when no constant matched, so the method never returns null.
		return UNKNOWN;
	}

}
