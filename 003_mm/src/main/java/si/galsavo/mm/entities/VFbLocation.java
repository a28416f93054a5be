/*
 * Maps the food and beverage location view to a JPA entity that exposes only the location id; the
 * column is marked updatable=false, so JPA never writes it back.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_FB_LOCATION over FB_LOCATION, the food and beverage locations.
 */
@Entity
@Table(name = "V_FB_LOCATION")
public class VFbLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_FB_LOCATION", updatable = false)
	private Long idFbLocation;

	public Long getIdFbLocation() {
		return idFbLocation;
	}
}
