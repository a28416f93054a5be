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
	private Long membershipNumber;
	private Date membershipStartDate;
	private String email;
	private String mobile;
	private String telephone;
	private String customerId;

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

	public String getGivenName() {
		return givenName;
	}

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}

	public String getState() {
		return state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getCity() {
		return city;
	}

	public Long getMembershipNumber() {
		return membershipNumber;
	}

	public Date getMembershipStartDate() {
		return membershipStartDate;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getCustomerId() {
		return customerId;
	}
}
