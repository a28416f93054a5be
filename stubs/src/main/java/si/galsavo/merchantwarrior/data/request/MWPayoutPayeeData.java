// Stand-in for the Merchant Warrior client library's payee (the library is not served).
package si.galsavo.merchantwarrior.data.request;

public class MWPayoutPayeeData {

	private String name;
	private MWPayoutPayeeAddressData address;
	private MWPayoutPayeeContactData contact;

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(MWPayoutPayeeAddressData address) {
		this.address = address;
	}

	public void setContact(MWPayoutPayeeContactData contact) {
		this.contact = contact;
	}
}
