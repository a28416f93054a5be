/*
 * Maps KUPCI_VRSTA rows. Each row pairs an ID_KUPCA key with one VRSTA string under its own key,
 * drawn from KUPCI_VRSTA_SEQ. The annotations sit on the getters, so the provider maps properties,
 * not fields.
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

@Entity
@Table(name = "KUPCI_VRSTA")
public class KupciVrsta implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idKupciVrsta;
	private Long idKupca;
	private String vrsta;

	@Id
	@SequenceGenerator(name = "KUPCI_VRSTA_IDKUPCIVRSTA_GENERATOR", sequenceName = "KUPCI_VRSTA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "KUPCI_VRSTA_IDKUPCIVRSTA_GENERATOR")
	@Column(name = "ID_KUPCI_VRSTA")
	public Long getIdKupciVrsta() {
		return idKupciVrsta;
	}

	public void setIdKupciVrsta(Long idKupciVrsta) {
		this.idKupciVrsta = idKupciVrsta;
	}

	/**
	 * ID_KUPCA is a plain Long with no JPA relation mapped, so no other row is loaded along with
	 * this one.
	 */
	@Column(name = "ID_KUPCA")
	public Long getIdKupca() {
		return idKupca;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	@Column(name = "VRSTA")
	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}
}
