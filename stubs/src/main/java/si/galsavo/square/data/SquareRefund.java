// Stand-in for the Square client library's refund (the library is not served).
package si.galsavo.square.data;

public class SquareRefund {

	private String id;
	private String refundId;
	private String status;
	private String paymentId;
	private String deviceId;
	private String reason;
	private SquareAmountMoney amountMoney;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRefundId() {
		return refundId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public SquareTransactionStatus getTransactionStatus() {
		return SquareTransactionStatus.fromCode(status);
	}

	public String getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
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
