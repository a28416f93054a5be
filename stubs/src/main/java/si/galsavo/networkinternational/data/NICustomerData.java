// Stand-in for the Network International client library's customer (the library is not served).
package si.galsavo.networkinternational.data;

public class NICustomerData {

	private String email;
	private NIBillingAddressData billingAddress;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public NIBillingAddressData getBillingAddress() {
		return billingAddress;
	}

	public void setBillingAddress(NIBillingAddressData billingAddress) {
		this.billingAddress = billingAddress;
	}
}
