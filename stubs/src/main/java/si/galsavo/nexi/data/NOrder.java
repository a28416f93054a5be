// Stand-in for the Nexi client library's order (the library is not served).
package si.galsavo.nexi.data;

public class NOrder {

	private String orderId;
	private String description;
	private String amount;
	private String currency;
	private NCustomerInfo customerInfo;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setCustomerInfo(NCustomerInfo customerInfo) {
		this.customerInfo = customerInfo;
	}
}
