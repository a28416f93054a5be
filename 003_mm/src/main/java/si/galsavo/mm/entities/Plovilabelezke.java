/*
 * Maps a row of PLOVILABELEZKE to a JPA entity that holds a text note. The note is tied to a
 * vessel id and a reservation id through plain Long columns rather than entity relations, so
 * loading a note loads neither target.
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
 * A note on a vessel, optionally written from a reservation's comment.
 */
@Entity
@Table(name = "PLOVILABELEZKE")
public class Plovilabelezke implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each insert draws one value from PLOVILABELEZKE_SEQ, because allocationSize 1 takes no
	 * preallocated block. Stored ids therefore follow the sequence directly.
	 */
	@Id
	@SequenceGenerator(name = "PLOVILABELEZKE_ID_GENERATOR", sequenceName = "PLOVILABELEZKE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PLOVILABELEZKE_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "IDPLOVILA")
	private Long idPlovila;
	/**
	 * The field is a nullable Long, so a note can exist without any reservation.
	 */
	@Column(name = "ID_REZERVAC")
	private Long idRezervac;
	/**
	 * Length 4000 is the column size the provider uses for schema generation; a longer text can
	 * fail at the database on insert.
	 */
	@Column(name = "BELEZKA", length = 4000)
	private String belezka;
	@Column(name = "VELJAVNA")
	private String veljavna;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	public Long getIdRezervac() {
		return idRezervac;
	}

	public void setIdRezervac(Long idRezervac) {
		this.idRezervac = idRezervac;
	}

	public String getBelezka() {
		return belezka;
	}

	public void setBelezka(String belezka) {
		this.belezka = belezka;
	}

	public String getVeljavna() {
		return veljavna;
	}

	public void setVeljavna(String veljavna) {
		this.veljavna = veljavna;
	}
}
