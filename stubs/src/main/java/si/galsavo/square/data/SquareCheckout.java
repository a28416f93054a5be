// Stand-in for the Square client library's terminal checkout (the library is not served).
package si.galsavo.square.data;

import java.util.List;
import java.util.Objects;

public class SquareCheckout {

	private String id;
	private String status;
	private String referenceId;
	private SquareAmountMoney amountMoney;
	private SquareDeviceOptions deviceOptions;
	private List<String> paymentIds;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public SquareAmountMoney getAmountMoney() {
		return amountMoney;
	}

	public void setAmountMoney(SquareAmountMoney amountMoney) {
		this.amountMoney = amountMoney;
	}

	public void setDeviceOptions(SquareDeviceOptions deviceOptions) {
		this.deviceOptions = deviceOptions;
	}

	public String getFirstPaymentId() {
		return Objects.isNull(paymentIds) || paymentIds.isEmpty() ? null : paymentIds.get(0);
	}
}
