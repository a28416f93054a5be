package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class ContactData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idKupca;
	private Long locationId;
	private String subject;
	private String message;

	public Long getIdKupca() {
		return idKupca;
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
}
