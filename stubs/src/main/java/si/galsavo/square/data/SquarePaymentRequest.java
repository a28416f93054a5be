// Stand-in for the Square client library's payment request (the library is not served).
package si.galsavo.square.data;

public class SquarePaymentRequest extends SquareRequest {

	private String customerId;
	private String sourceId;
	private SquareAmountMoney amountMoney;

	public String getSourceId() {
		return sourceId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public SquareAmountMoney getAmountMoney() {
		return amountMoney;
	}

	public void setAmountMoney(SquareAmountMoney amountMoney) {
		this.amountMoney = amountMoney;
	}
}
