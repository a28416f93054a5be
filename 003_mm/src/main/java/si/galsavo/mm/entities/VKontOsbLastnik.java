package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_KONT_OSB_LASTNIK over KONT_OSB, the contact persons of an owner (KUPCI).
 */
@Entity
@Table(name = "V_KONT_OSB_LASTNIK")
public class VKontOsbLastnik implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_OSEBE", updatable = false)
	private Long idOsebe;

	public Long getIdOsebe() {
		return idOsebe;
	}
}
