// Stand-in for the Merchant Warrior client library's payee address (the library is not served).
package si.galsavo.merchantwarrior.data.request;

public class MWPayoutPayeeAddressData {

	private String street;
	private String city;
	private String state;
	private String postcode;
	private String country;

	public void setStreet(String street) {
		this.street = street;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
