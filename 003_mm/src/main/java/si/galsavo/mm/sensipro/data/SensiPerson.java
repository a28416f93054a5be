/*
 * Serializable card details for one person: name, card number, access type, mobile number, email
 * and id, all filled through setters. Only action can also be read back here. It is kept separate
 * from the action of the SensiAccessCardData that holds the person.
 */
package si.galsavo.mm.sensipro.data;

import java.io.Serializable;

public class SensiPerson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String action;
	private String name;
	private String accessCardNumber;
	private String accessType;
	private String mobileNumber;
	private String emailAddress;
	private String personId;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAccessCardNumber(String accessCardNumber) {
		this.accessCardNumber = accessCardNumber;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}
}
