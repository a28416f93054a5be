// Stand-in for the Viva Wallet client library's customer (the library is not served).
package si.galsavo.vivawallet.data;

public class VWCustomerData {

	private String fullName;
	private String email;
	private String phone;
	private String countryCode;
	private String requestLang;

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setRequestLang(String requestLang) {
		this.requestLang = requestLang;
	}
}
