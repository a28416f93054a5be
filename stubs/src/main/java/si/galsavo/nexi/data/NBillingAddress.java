// Stand-in for the Nexi client library's billing address (the library is not served).
package si.galsavo.nexi.data;

public class NBillingAddress {

	private String name;
	private String street;
	private String city;
	private String postCode;

	public void setName(String name) {
		this.name = name;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
}
