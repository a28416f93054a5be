// Stand-in for the FreedomPay client library's billing address (the library is not served).
package si.galsavo.freedompay.freeway.data;

public class BillTo {

	private String customerID;
	private String firstName;
	private String lastName;
	private String phoneNumber;
	private String email;
	private String street1;
	private String city;
	private String postalCode;
	private String state;
	private String country;

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setStreet1(String street1) {
		this.street1 = street1;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
