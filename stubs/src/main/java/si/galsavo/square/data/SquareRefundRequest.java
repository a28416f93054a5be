// Stand-in for the Square client library's refund request (the library is not served).
package si.galsavo.square.data;

public class SquareRefundRequest extends SquareRequest {

	private String paymentId;
	private String reason;
	private SquareAmountMoney amountMoney;

	public String getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public SquareAmountMoney getAmountMoney() {
		return amountMoney;
	}

	public void setAmountMoney(SquareAmountMoney amountMoney) {
		this.amountMoney = amountMoney;
	}
}
