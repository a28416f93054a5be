/*
 * Maps one row of PREGLEDI: a review of a vessel for its owner at a location, with a timestamp, a
 * description, a state code and an active flag. It holds no logic or named queries; the vessel,
 * owner and location are plain Long id columns rather than JPA relations, so loading a review
 * loads none of those rows.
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

/**
 * A vessel review (inspection) row.
 */
@Entity
@Table(name = "PREGLEDI")
public class Pregledi implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * allocationSize 1 makes the provider take one sequence value per insert instead of reserving
	 * a block, so ids follow PREGLEDI_SEQ directly.
	 */
	@Id
	@SequenceGenerator(name = "PREGLEDI_ID_GENERATOR", sequenceName = "PREGLEDI_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PREGLEDI_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_PLOVILA")
	private Long idPlovila;
	@Column(name = "ID_LASTNIKA")
	private Long idLastnika;
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;
	/**
	 * LocalDateTime keeps the time of day as well as the date, with no time zone.
	 */
	@Column(name = "DATUM")
	private LocalDateTime datum;
	@Column(name = "OPIS")
	private String opis;
	@Column(name = "NSTANJE")
	private String nstanje;
	@Column(name = "ACTIVE")
	private String active;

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

	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public LocalDateTime getDatum() {
		return datum;
	}

	public void setDatum(LocalDateTime datum) {
		this.datum = datum;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public String getNstanje() {
		return nstanje;
	}

	public void setNstanje(String nstanje) {
		this.nstanje = nstanje;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
