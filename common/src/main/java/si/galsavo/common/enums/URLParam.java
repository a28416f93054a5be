package si.galsavo.common.enums;

/**
 * Query parameters of the portal and of the payment providers' return addresses. The portal's own
 * links use these names when they build an address, and the request handler reads them back.
 */
public enum URLParam {
	ACTION("action"),
	ANSWER_HASH("answerHash"),
	BANK_ACCOUNT_HASH("bankAccountHash"),
	BOAT_HASH("boatHash"),
	CARD_ID("cardId"),
	CARD_TYPE("cardType"),
	CC_TOKEN("ccToken"),
	CODE("code"),
	COMMAND("command"),
	CONTRACT_HASH("contractHash"),
	CREATE_TIME("createTime"),
	CUSTOM_1("custom1"),
	CUSTOM_2("custom2"),
	EVENT_ID("eventId"),
	EXP_TIME("expTime"),
	HASH("hash"),
	LANGUAGE("language"),
	LOCATION("location"),
	MESSAGE("message"),
	NONCE("nonce"),
	OWNER_HASH("ownerHash"),
	PARAMETER_HASH("parameterHash"),
	PARAMS("params"),
	PAYMENT_CARD_NUMBER("paymentCardNumber"),
	PAYMENT_ID("paymentId"),
	PAYMENT_LINK_CODE("paymentLinkCode"),
	REF("ref"),
	REFERENCE("reference"),
	RESERVATION_HASH("reservationHash"),
	RESPONSE_MESSAGE("responseMessage"),
	SCOPE("scope"),
	SERVICE_HASH("serviceHash"),
	SIGNATURE_CONTACT_EMAIL_TEMPLATE_ID("signatureContactEmailTemplateId"),
	STATUS("status"),
	TEMPLATE_ID("templateId"),
	TOKEN("token"),
	TRACKID("trackid"),
	TRANSACTION_AMOUNT("transactionAmount"),
	TRANSID("transid"),
	TYPE("type"),
	UNIQUE_CODE("uniqueCode"),
	WORK_ORDER_HASH("workOrderHash");

	private final String name;

	private URLParam(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
