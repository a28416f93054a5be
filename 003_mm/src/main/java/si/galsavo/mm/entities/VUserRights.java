/*
 * Maps V_USER_RIGHTS rows, each pairing a user name NUSER with one PRAVICA String under a numeric
 * key. One user may have several rows, and the class exposes getters only.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_USER_RIGHTS over USER_RIGHTS, the rights of the users (NUSER).
 */
@Entity
@Table(name = "V_USER_RIGHTS")
public class VUserRights implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;

	@Column(name = "NUSER", updatable = false)
	private String nuser;

	@Column(name = "PRAVICA", updatable = false)
	private String pravica;

	public Long getId() {
		return id;
	}

	public String getNuser() {
		return nuser;
	}

	public String getPravica() {
		return pravica;
	}
}
