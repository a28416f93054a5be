/*
 * A contact message for a customer at a location: a subject and a text, together with the customer
 * id and location id. All fields are mutable and null until set.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class ContactData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The ids are stored as plain values, with no check here that the customer or location exists.
	 */
	private Long idKupca;
	private Long locationId;
	private String subject;
	private String message;

	public Long getIdKupca() {
		return idKupca;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	public Long getLocationId() {
		return locationId;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}
}
