/*
 * Serializable contact record of nineteen strings. It is built empty or through an
 * eighteen-argument constructor that fills all of them except partyNumber. After construction,
 * customerAccount and dataAreaId can still be replaced through their setters.
 */
package si.galsavo.mm.d365.data;

import java.io.Serializable;

public class D365Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	private String customerAccount;
	/**
	 * No constructor or setter assigns partyNumber, so getPartyNumber returns null for a contact
	 * built and filled only through these methods.
	 */
	private String partyNumber;
	private String dataAreaId;
	private String partyType;
	private String firstName;
	private String middleName;
	private String lastName;
	private String companyName;
	private String addressCountryRegionId;
	private String addressLocationRoles;
	private String addressDescription;
	private String addressState;
	private String addressCity;
	private String addressZipCode;
	private String addressStreet;
	private String phoneDescription;
	private String phone;
	private String emailDescription;
	private String email;

	public D365Contact() {
	}

	/**
	 * dataAreaId comes first and customerAccount second, unlike the field order. All eighteen
	 * values are stored as given with no checks, so blanks and nulls pass through.
	 */
	public D365Contact(String dataAreaId, String customerAccount, String partyType, String firstName, String middleName, String lastName, String companyName, String addressCountryRegionId, String addressLocationRoles, String addressDescription, String addressState, String addressCity, String addressZipCode, String addressStreet, String phoneDescription, String phone, String emailDescription, String email) {
		this.dataAreaId = dataAreaId;
		this.customerAccount = customerAccount;
		this.partyType = partyType;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
		this.companyName = companyName;
		this.addressCountryRegionId = addressCountryRegionId;
		this.addressLocationRoles = addressLocationRoles;
		this.addressDescription = addressDescription;
		this.addressState = addressState;
		this.addressCity = addressCity;
		this.addressZipCode = addressZipCode;
		this.addressStreet = addressStreet;
		this.phoneDescription = phoneDescription;
		this.phone = phone;
		this.emailDescription = emailDescription;
		this.email = email;
	}

	public String getCustomerAccount() {
		return customerAccount;
	}

	/**
	 * setCustomerAccount and setDataAreaId overwrite what the constructor stored, so the same
	 * contact can be pointed at another account or area without being rebuilt.
	 */
	public void setCustomerAccount(String customerAccount) {
		this.customerAccount = customerAccount;
	}

	public String getPartyNumber() {
		return partyNumber;
	}

	public void setDataAreaId(String dataAreaId) {
		this.dataAreaId = dataAreaId;
	}
}
