/*
 * Maps one USER_RIGHTS row, pairing a user (nuser) with one right (pravica), under an id from
 * USER_RIGHTS_SEQ.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A right (NRIGHTS.SIFRA) given to a user (NUSER); V_USER_RIGHTS reads it and RightsEJB collects a
 * user's rights from there.
 */
@Entity
@Table(name = "USER_RIGHTS")
public class UserRights implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no setId, so the id comes only from the sequence on persist, one value per insert;
	 * the generator and the sequence share the name USER_RIGHTS_SEQ.
	 */
	@Id
	@SequenceGenerator(name = "USER_RIGHTS_SEQ", sequenceName = "USER_RIGHTS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "USER_RIGHTS_SEQ")
	@Column(name = "ID")
	private Long id;

	@Column(name = "NUSER")
	private String nuser;

	@Column(name = "PRAVICA")
	private String pravica;

	public Long getId() {
		return id;
	}

	public String getNuser() {
		return nuser;
	}

	public void setNuser(String nuser) {
		this.nuser = nuser;
	}

	public String getPravica() {
		return pravica;
	}

	public void setPravica(String pravica) {
		this.pravica = pravica;
	}
}
