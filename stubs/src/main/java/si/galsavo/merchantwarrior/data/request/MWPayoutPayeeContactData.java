// Stand-in for the Merchant Warrior client library's payee contact (the library is not served).
package si.galsavo.merchantwarrior.data.request;

public class MWPayoutPayeeContactData {

	private String phone;
	private String email;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
