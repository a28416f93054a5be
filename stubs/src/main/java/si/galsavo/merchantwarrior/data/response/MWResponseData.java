// Stand-in for the Merchant Warrior client library's API response (the library is not served).
package si.galsavo.merchantwarrior.data.response;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import si.galsavo.merchantwarrior.main.MerchantWarriorUtils;

public class MWResponseData {

	private MWResponseCode responseCode;
	private String responseMessage;
	private String message;
	private String status;
	private String transactionID;
	private BigDecimal transactionAmount;
	private String custom1;
	private String custom2;
	private String receiptNo;
	private String token;
	private String paymentAccountName;
	private String paymentAccountNumber;
	private String paymentAccountBSB;
	private List<MWCardResponseData> cardResponseDataList;
	private transient String rawContent;

	public MWResponseCode getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(MWResponseCode responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResponseMessageOrMessageIfResponseMessageIsBlank() {
		return isBlank(responseMessage) ? message : responseMessage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public BigDecimal getTransactionAmount() {
		return transactionAmount;
	}

	public void setTransactionAmount(BigDecimal transactionAmount) {
		this.transactionAmount = transactionAmount;
	}

	public String getCustom1() {
		return custom1;
	}

	public void setCustom1(String custom1) {
		this.custom1 = custom1;
	}

	public void setCustom2(String custom2) {
		this.custom2 = custom2;
	}

	public String getCustomParameterValue(CustomParameter parameter) {
		return parameter == CustomParameter.PREFERRED_CARD ? custom2 : null;
	}

	public String getReceiptNo() {
		return receiptNo;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPaymentAccountName(String paymentAccountName) {
		this.paymentAccountName = paymentAccountName;
	}

	public void setPaymentAccountNumber(String paymentAccountNumber) {
		this.paymentAccountNumber = paymentAccountNumber;
	}

	public void setPaymentAccountBSB(String paymentAccountBSB) {
		this.paymentAccountBSB = paymentAccountBSB;
	}

	public void setCardResponseDataList(List<MWCardResponseData> cardResponseDataList) {
		this.cardResponseDataList = cardResponseDataList;
	}

	public MWCardResponseData getCardResponseData() {
		return Objects.isNull(cardResponseDataList) || cardResponseDataList.isEmpty() ? null : cardResponseDataList.get(0);
	}

	public String getCardID() {
		return Objects.isNull(getCardResponseData()) ? null : getCardResponseData().getCardID();
	}

	public String getCardType() {
		return Objects.isNull(getCardResponseData()) ? null : getCardResponseData().getCardType();
	}

	public String getPaymentCardNumber() {
		return Objects.isNull(getCardResponseData()) ? null : getCardResponseData().getPaymentCardNumber();
	}

	// The token card lookups name the masked number this way.
	public String getCardNumber() {
		return getPaymentCardNumber();
	}

	public String getPaymentCardNumberOrCardIDIfPaymentCardNumberIsBlank() {
		return isBlank(getPaymentCardNumber()) ? getCardID() : getPaymentCardNumber();
	}

	public String getRawContent() {
		return rawContent;
	}

	public void setRawContent(String rawContent) {
		this.rawContent = rawContent;
	}

	public boolean isTransactionApproved() {
		return Objects.nonNull(responseCode) && responseCode.isTransactionApproved();
	}

	public boolean isTransactionApprovedOrPending() {
		return Objects.nonNull(responseCode) && (responseCode.isTransactionApproved() || responseCode.isTransactionPending());
	}

	public boolean isTransactionStatusApproved() {
		return "approved".equalsIgnoreCase(trim(status));
	}

	public boolean isFullyRefundedOrVoided() {
		return "refunded".equalsIgnoreCase(trim(status)) || "voided".equalsIgnoreCase(trim(status));
	}

	public String toJsonString() {
		return MerchantWarriorUtils.GSON.toJson(this);
	}

	private static String trim(String value) {
		return Objects.isNull(value) ? null : value.trim();
	}

	private static boolean isBlank(String value) {
		return Objects.isNull(value) || value.trim().isEmpty();
	}

	public enum CustomParameter {
		PREFERRED_CARD
	}

	public enum MWResponseCode {
		TRANSACTION_APPROVED(0), TRANSACTION_DECLINED(1), TRANSACTION_PENDING(2), UNKNOWN(-1);

		private final Integer code;

		MWResponseCode(Integer code) {
			this.code = code;
		}

		// A missing code gives null; a code this list does not hold gives UNKNOWN.
		public static MWResponseCode fromCode(Integer code) {
			if (Objects.isNull(code)) {
				return null;
			}
			for (MWResponseCode responseCode : values()) {
				if (responseCode.code.equals(code)) {
					return responseCode;
				}
			}
			return UNKNOWN;
		}

		public Integer getCode() {
			return code;
		}

		public boolean isTransactionApproved() {
			return this == TRANSACTION_APPROVED;
		}

		public boolean isTransactionPending() {
			return this == TRANSACTION_PENDING;
		}
	}
}
