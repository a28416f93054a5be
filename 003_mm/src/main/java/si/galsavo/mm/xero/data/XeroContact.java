/*
 * Describes one contact with identifying numbers, status, names, e-mail, bank details and tax
 * number, plus lists of XeroAddress and XeroPhone entries. Most values come only through the full
 * constructor; accountNumber alone can also be changed later.
 */
package si.galsavo.mm.xero.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XeroContact implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<XeroAddress> addresses;
	private List<XeroPhone> phones;
	private String contactID;
	private String contactNumber;
	private String accountNumber;
	private String contactStatus;
	private String name;
	private String firstName;
	private String lastName;
	private String emailAddress;
	private String bankAccountDetails;
	private String taxNumber;

	/**
	 * Leaves every field null, the address and phone lists too, so getAddresses and getPhones
	 * return null for such an object.
	 */
	public XeroContact() {
	}

	public XeroContact(String contactID, String contactStatus, String contactNumber, String name, String firstName, String lastName, String emailAddress, String bankAccountDetails, String taxNumber, String accountNumber) {
		this.contactID = contactID;
		this.contactStatus = contactStatus;
		this.contactNumber = contactNumber;
		this.name = name;
		this.firstName = firstName;
		this.lastName = lastName;
		this.emailAddress = emailAddress;
		this.bankAccountDetails = bankAccountDetails;
		this.taxNumber = taxNumber;
		this.accountNumber = accountNumber;
		// The full constructor starts both lists empty and mutable, so callers can add to what the
		// getters return.
		this.addresses = new ArrayList<>();
		this.phones = new ArrayList<>();
		this.addresses = new ArrayList<>();
		this.phones = new ArrayList<>();
		this.addresses = new ArrayList<>();
		this.phones = new ArrayList<>();
	}

	public List<XeroAddress> getAddresses() {
		return addresses;
	}

	public List<XeroPhone> getPhones() {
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
