// Stand-in for the Merchant Warrior client library's token payment payload (the library is not served).
package si.galsavo.merchantwarrior.data.request;

public class MWTokenPaymentsData extends MWRequestData {

	private MWTransactionData transactionData;
	private MWCustomerData customerData;
	private MWCardholderData cardholderData;
	private MWCustomData customData;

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

	public MWCardholderData getCardholderData() {
		return cardholderData;
	}

	public void setCardholderData(MWCardholderData cardholderData) {
		this.cardholderData = cardholderData;
	}

	public MWCustomData getCustomData() {
		return customData;
	}

	public void setCustomData(MWCustomData customData) {
		this.customData = customData;
	}
}
