// Stand-in for the Network International client library's billing address (the library is not served).
package si.galsavo.networkinternational.data;

public class NIBillingAddressData {

	private String firstName;
	private String lastName;
	private String address;
	private String city;
	private String countryCode;

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
