// Stand-in for the FreedomPay client library's reply message (the library is not served).
package si.galsavo.freedompay.freeway.data.message;

import java.math.BigInteger;
import java.util.List;

import si.galsavo.freedompay.utils.FreedompayUtils;

public class ReplyMessage {

	private String requestID;
	private String merchantReferenceCode;
	private BigInteger reasonCode;
	private String decision;
	private CCAuthReply ccAuthReply;
	private AmountReply ccCaptureReply;
	private AmountReply ccCreditReply;
	private InvalidFields invalidFields;

	public String convertToFormattedString() {
		return FreedompayUtils.GSON.toJson(this);
	}

	public static class CCAuthReply {

		private String avsCode;

		public String getAvsCode() {
			return avsCode;
		}
	}

	public static class AmountReply {

		private String processorTransactionID;
		private String amount;

		public String getProcessorTransactionID() {
			return processorTransactionID;
		}

		public String getAmount() {
			return amount;
		}
	}

	public static class InvalidFields {

		private List<String> invalidField;

		public List<String> getInvalidField() {
			return invalidField;
		}
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public String getMerchantReferenceCode() {
		return merchantReferenceCode;
	}

	public void setMerchantReferenceCode(String merchantReferenceCode) {
		this.merchantReferenceCode = merchantReferenceCode;
	}

	public BigInteger getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(BigInteger reasonCode) {
		this.reasonCode = reasonCode;
	}

	public String getDecision() {
		return decision;
	}

	public void setDecision(String decision) {
		this.decision = decision;
	}

	public CCAuthReply getCcAuthReply() {
		return ccAuthReply;
	}

	public AmountReply getCcCaptureReply() {
		return ccCaptureReply;
	}

	public AmountReply getCcCreditReply() {
		return ccCreditReply;
	}

	public InvalidFields getInvalidFields() {
		return invalidFields;
	}
}
