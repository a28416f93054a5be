/*
 * Maps a row of NMAPE holding a description together with idLastnika and idPlovila. Both are plain
 * Long columns, not JPA relations, so loading a row never loads the referenced rows. The primary
 * key comes from NMAPE_SEQ on persist.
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
 * A document folder of an owner or vessel.
 */
@Entity
@Table(name = "NMAPE")
public class Nmape implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long idLastnika;
	private Long idPlovila;
	private String opis;

	/**
	 * allocationSize 1 makes the provider fetch a fresh value from NMAPE_SEQ for every new row
	 * instead of handing out a cached block.
	 */
	@Id
	@SequenceGenerator(name = "NMAPE_ID_GENERATOR", sequenceName = "NMAPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NMAPE_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Nothing in this class requires both links or checks that the referenced row exists.
	 */
	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "OPIS")
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}
}
