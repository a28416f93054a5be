/*
 * Maps V_YACHT_CLUB to an entity holding only its String key ID, read through one getter and never
 * set by callers.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_YACHT_CLUB over YACHT_CLUB, the yacht clubs.
 */
@Entity
@Table(name = "V_YACHT_CLUB")
public class VYachtClub implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private String id;

	public String getId() {
		return id;
	}
}
