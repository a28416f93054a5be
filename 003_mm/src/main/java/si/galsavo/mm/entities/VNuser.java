/*
 * Maps each V_NUSER row to an entity keyed by the user's string identifier.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_NUSER over NUSER, the users.
 */
@Entity
@Table(name = "V_NUSER")
public class VNuser implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The same string appears as the nuser parameter of the VNnlocation query.
	 */
	@Id
	@Column(name = "NUSER", updatable = false)
	private String nuser;

	public String getNuser() {
		return nuser;
	}
}
