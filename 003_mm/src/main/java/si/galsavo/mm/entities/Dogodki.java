/*
 * Maps one DOGODKI row, linking the ID_LASTNIKA and ID_PLOVILA ids and an N_POGODBE string to a
 * VRSTA code and a start time, under a sequence-generated key.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "DOGODKI")
public class Dogodki implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idDogodki;
	private Long idLastnika;
	private Long idPlovila;
	private String nPogodbe;
	private String vrsta;
	private LocalDateTime datumZacetka;

	/**
	 * Ids come from DOGODKI_SEQ, one per insert, and are null until the entity is persisted.
	 */
	@Id
	@SequenceGenerator(name = "DOGODKI_IDDOGODKI_GENERATOR", sequenceName = "DOGODKI_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "DOGODKI_IDDOGODKI_GENERATOR")
	@Column(name = "ID_DOGODKI")
	public Long getIdDogodki() {
		return idDogodki;
	}

	public void setIdDogodki(Long idDogodki) {
		this.idDogodki = idDogodki;
	}

	/**
	 * Both ids are plain Long columns rather than relationships, so no referenced row is loaded or
	 * checked.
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

	/**
	 * A String column, so leading zeros or letters in the value are kept exactly as given.
	 */
	@Column(name = "N_POGODBE")
	public String getNPogodbe() {
		return nPogodbe;
	}

	public void setNPogodbe(String nPogodbe) {
		this.nPogodbe = nPogodbe;
	}

	/* The kind of event, an NdogodekType code. */
	@Column(name = "VRSTA")
	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	/**
	 * Stored with its time of day, not just the date.
	 */
	@Column(name = "DATUM_ZACETKA")
	public LocalDateTime getDatumZacetka() {
		return datumZacetka;
	}

	public void setDatumZacetka(LocalDateTime datumZacetka) {
		this.datumZacetka = datumZacetka;
	}
}
