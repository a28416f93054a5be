package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class ContactData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idKupca;
	private Long locationId;

	public Long getIdKupca() {
		return idKupca;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}
}
