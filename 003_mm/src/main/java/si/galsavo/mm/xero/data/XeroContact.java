package si.galsavo.mm.xero.data;

import java.io.Serializable;

public class XeroContact implements Serializable {

	private static final long serialVersionUID = 1L;

	private String addresses;
	private String phones;
	private String contactID;
	private String contactNumber;
	private String accountNumber;

	public String getAddresses() {
		return addresses;
	}

	public String getPhones() {
		return phones;
	}

	public String getContactID() {
		return contactID;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
}
