/*
 * Maps the read-only view V_CONTRACT_CONTACT, one contact person of a contract per row, keyed by
 * idContractContact and with no queries of its own.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_CONTRACT_CONTACT over CONTRACT_CONTACT, the contact persons of a contract
 * (MPOGODBE), with the active flag that filters them, each with its name, e-mail, telephone and type.
 */
@Entity
@Table(name = "V_CONTRACT_CONTACT")
public class VContractContact implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_CONTRACT_CONTACT", updatable = false)
	private Long idContractContact;
	@Column(name = "ID_POGODBE", updatable = false)
	private Long idPogodbe;
	/**
	 * Held as a String flag, not a Boolean, so callers compare the stored code themselves.
	 */
	@Column(name = "ACTIVE", updatable = false)
	private String active;
	@Column(name = "NAME", updatable = false)
	private String name;
	@Column(name = "EMAIL", updatable = false)
	private String email;
	@Column(name = "TELEPHONE", updatable = false)
	private String telephone;
	/**
	 * A raw string, with no enum here to check its values against.
	 */
	@Column(name = "CONTACT_TYPE", updatable = false)
	private String contactType;

	public Long getIdContractContact() {
		return idContractContact;
	}

	public Long getIdPogodbe() {
		return idPogodbe;
	}

	/**
	 * Like setActive, this only changes the loaded object: every column is updatable = false, so a
	 * flush writes neither value back.
	 */
	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getContactType() {
		return contactType;
	}
}
