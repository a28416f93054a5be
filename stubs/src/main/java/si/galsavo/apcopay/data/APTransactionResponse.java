// Stand-in for the Apcopay client library's transaction result (the library is not served).
package si.galsavo.apcopay.data;

import java.math.BigDecimal;

public class APTransactionResponse {

	private String orderReference;
	private String pspId;
	private BigDecimal value;
	private String result;
	private String isoResponse;
	private ExtendedData extendedData;

	public boolean isSuccess() {
		return "OK".equalsIgnoreCase(result) || "CAPTURED".equalsIgnoreCase(result);
	}

	public boolean isError() {
		return !isSuccess();
	}

	public static class ExtendedData {

		private final String cardType;

		public ExtendedData(String cardType) {
			this.cardType = cardType;
		}

		public String getCardType() {
			return cardType;
		}
	}

	public String getOrderReference() {
		return orderReference;
	}

	public void setOrderReference(String orderReference) {
		this.orderReference = orderReference;
	}

	public String getPspId() {
		return pspId;
	}

	public void setPspId(String pspId) {
		this.pspId = pspId;
	}

	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getIsoResponse() {
		return isoResponse;
	}

	public void setIsoResponse(String isoResponse) {
		this.isoResponse = isoResponse;
	}

	public ExtendedData getExtendedData() {
		return extendedData;
	}

	public void setExtendedData(ExtendedData extendedData) {
		this.extendedData = extendedData;
	}
}
