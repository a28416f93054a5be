/*
 * Holds a customer's contact and membership details and location, keyed by customerId. Most fields
 * have getter and setter pairs; location has only a setter, so its text cannot be read back
 * directly, while locationId can. No field is validated or derived.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.util.Date;

public class Customer implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long locationId;
	private String location;
	private String surname;
	private String givenName;
	private String title;
	private String address;
	private String state;
	private String postalCode;
	private String city;
	private String membershipNumber;
	/**
	 * membershipStartDate is a java.util.Date, a point in time rather than a calendar day, and
	 * getMembershipStartDate returns the stored object itself, so changes to it alter this
	 * customer.
	 */
	private Date membershipStartDate;
	/**
	 * email, mobile and telephone are plain strings; nothing checks their format.
	 */
	private String email;
	private String mobile;
	private String telephone;
	/**
	 * customerId is declared last; Java serialization matches fields by name, so its position has
	 * no effect.
	 */
	private Long customerId;

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMembershipNumber() {
		return membershipNumber;
	}

	public void setMembershipNumber(String membershipNumber) {
		this.membershipNumber = membershipNumber;
	}

	public Date getMembershipStartDate() {
		return membershipStartDate;
	}

	public void setMembershipStartDate(Date membershipStartDate) {
		this.membershipStartDate = membershipStartDate;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}
}
