// Stand-in for the FreedomPay terminal client's response (the library is not served).
package si.galsavo.freedompay.fcc.data;

import java.math.BigDecimal;
import java.util.Objects;

import si.galsavo.freedompay.utils.FreedompayUtils;

public class POSResponse {

	private String errorCode;
	private String message;
	private String requestId;
	private String transactionId;
	private String merchantReferenceCode;
	private BigDecimal approvedAmount;
	private String token;
	private String tokenExpiration;
	private String issuerName;
	private String maskedCardNumber;
	private String receiptText;
	private String signature;
	private String signatureFormat;

	public String convertToFormattedString() {
		return FreedompayUtils.GSON.toJson(this);
	}

	public enum ErrorCode {
		APPROVED("0"), DECLINED("1"), UNKNOWN("");

		private final String code;

		ErrorCode(String code) {
			this.code = code;
		}

		public static ErrorCode fromCode(String code) {
			for (ErrorCode errorCode : values()) {
				if (errorCode.code.equals(Objects.isNull(code) ? null : code.trim())) {
					return errorCode;
				}
			}
			return UNKNOWN;
		}

		public boolean isApproved() {
			return this == APPROVED;
		}
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getMerchantReferenceCode() {
		return merchantReferenceCode;
	}

	public void setMerchantReferenceCode(String merchantReferenceCode) {
		this.merchantReferenceCode = merchantReferenceCode;
	}

	public BigDecimal getApprovedAmount() {
		return approvedAmount;
	}

	public void setApprovedAmount(BigDecimal approvedAmount) {
		this.approvedAmount = approvedAmount;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenExpiration() {
		return tokenExpiration;
	}

	public void setTokenExpiration(String tokenExpiration) {
		this.tokenExpiration = tokenExpiration;
	}

	public String getIssuerName() {
		return issuerName;
	}

	public String getMaskedCardNumber() {
		return maskedCardNumber;
	}

	public void setMaskedCardNumber(String maskedCardNumber) {
		this.maskedCardNumber = maskedCardNumber;
	}

	public String getReceiptText() {
		return receiptText;
	}

	public void setReceiptText(String receiptText) {
		this.receiptText = receiptText;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignatureFormat() {
		return signatureFormat;
	}

	public void setSignatureFormat(String signatureFormat) {
		this.signatureFormat = signatureFormat;
	}
}
