// Stand-in for the Merchant Warrior client library's direct API payload (the library is not served).
package si.galsavo.merchantwarrior.data.request;

public class MWDirectApiData extends MWRequestData {

	private MWTransactionData transactionData;
	private MWCustomerData customerData;
	private MWAccountData accountData;
	private MWCustomData customData;

	public MWDirectApiData() {
	}

	public MWDirectApiData(MWTransactionData transactionData) {
		this.transactionData = transactionData;
	}

	public MWTransactionData getTransactionData() {
		return transactionData;
	}

	public void setTransactionData(MWTransactionData transactionData) {
		this.transactionData = transactionData;
	}

	public MWCustomerData getCustomerData() {
		return customerData;
	}

	public void setCustomerData(MWCustomerData customerData) {
		this.customerData = customerData;
	}

	public void setAccountData(MWAccountData accountData) {
		this.accountData = accountData;
	}

	public MWCustomData getCustomData() {
		return customData;
	}

	public void setCustomData(MWCustomData customData) {
		this.customData = customData;
	}
}
