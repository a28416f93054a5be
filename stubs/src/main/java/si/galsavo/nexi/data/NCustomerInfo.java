// Stand-in for the Nexi client library's customer (the library is not served).
package si.galsavo.nexi.data;

public class NCustomerInfo {

	private String cardHolderName;
	private String cardHolderEmail;
	private NBillingAddress billingAddress;

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public void setCardHolderEmail(String cardHolderEmail) {
		this.cardHolderEmail = cardHolderEmail;
	}

	public void setBillingAddress(NBillingAddress billingAddress) {
		this.billingAddress = billingAddress;
	}
}
