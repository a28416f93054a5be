// Stand-in for the FreedomPay terminal client's request (the library is not served).
package si.galsavo.freedompay.fcc.data;

import java.math.BigDecimal;
import java.util.List;

import si.galsavo.freedompay.freeway.data.Item;
import si.galsavo.freedompay.utils.FreedompayUtils;

public class POSRequest {

	private String storeId;
	private String terminalId;
	private Long laneId;
	private String workstationId;
	private String clientEnvironment;
	private String merchantReferenceCode;
	private String requestType;
	private String requestId;
	private String signatureFormat;
	private BigDecimal chargeAmount;
	private BigDecimal taxAmount;
	private String invoiceNumber;
	private String customerCode;
	private String cardNumber;
	private String cardType;
	private String tokenType;
	private List<Item> items;

	public String convertToFormattedString() {
		return FreedompayUtils.GSON.toJson(this);
	}

	public enum RequestType {
		SALE("Sale"), AUTH("Auth"), REFUND("Refund"), VOID("Void"), CANCEL("Cancel");

		private final String code;

		RequestType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	public enum CardType {
		TOKEN("token");

		private final String code;

		CardType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	public enum TokenType {
		SIX("6");

		private final String code;

		TokenType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void setLaneId(Long laneId) {
		this.laneId = laneId;
	}

	public void setWorkstationId(String workstationId) {
		this.workstationId = workstationId;
	}

	public void setClientEnvironment(String clientEnvironment) {
		this.clientEnvironment = clientEnvironment;
	}

	public String getMerchantReferenceCode() {
		return merchantReferenceCode;
	}

	public void setMerchantReferenceCode(String merchantReferenceCode) {
		this.merchantReferenceCode = merchantReferenceCode;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setSignatureFormat(String signatureFormat) {
		this.signatureFormat = signatureFormat;
	}

	public BigDecimal getChargeAmount() {
		return chargeAmount;
	}

	public void setChargeAmount(BigDecimal chargeAmount) {
		this.chargeAmount = chargeAmount;
	}

	public void setTaxAmount(BigDecimal taxAmount) {
		this.taxAmount = taxAmount;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}
}
