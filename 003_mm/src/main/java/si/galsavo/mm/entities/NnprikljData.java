/*
 * Maps NNPRIKLJ_DATA rows, each storing the value stanje recorded at datum for the Nnpriklj whose
 * id is nnprikljId, under an id drawn from NNPRIKLJ_DATA_SEQ.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A meter reading of an attachment.
 */
@Entity
@Table(name = "NNPRIKLJ_DATA")
public class NnprikljData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long nnprikljId;
	private LocalDateTime datum;
	private BigDecimal stanje;

	@Id
	@SequenceGenerator(name = "NNPRIKLJ_DATA_ID_GENERATOR", sequenceName = "NNPRIKLJ_DATA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNPRIKLJ_DATA_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "NNPRIKLJ_ID")
	public Long getNnprikljId() {
		return nnprikljId;
	}

	public void setNnprikljId(Long nnprikljId) {
		this.nnprikljId = nnprikljId;
	}

	@Column(name = "DATUM")
	public LocalDateTime getDatum() {
		return datum;
	}

	public void setDatum(LocalDateTime datum) {
		this.datum = datum;
	}

	@Column(name = "STANJE")
	public BigDecimal getStanje() {
		return stanje;
	}

	public void setStanje(BigDecimal stanje) {
		this.stanje = stanje;
	}

	/**
	 * JPA needs a no-argument constructor to build the instances it loads; declaring the
	 * three-argument one would otherwise remove it.
	 */
	public NnprikljData() {
	}

	/**
	 * Leaves id null, so the sequence generator assigns one when the entity is persisted.
	 */
	public NnprikljData(Long nnprikljId, LocalDateTime datum, BigDecimal stanje) {
		this.nnprikljId = nnprikljId;
		this.datum = datum;
		this.stanje = stanje;
	}
}
