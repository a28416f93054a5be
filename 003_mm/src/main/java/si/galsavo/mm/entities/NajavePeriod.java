/*
 * Maps one NAJAVE_PERIOD row, a from/to time span tied to a crane plan by ID_NAJAVE, which JPA
 * reads and writes through the annotated getters and setters.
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
 * The period a crane plan covers.
 */
@Entity
@Table(name = "NAJAVE_PERIOD")
public class NajavePeriod implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long idNajave;
	private LocalDateTime dateFrom;
	private LocalDateTime dateTo;

	/**
	 * With allocationSize 1 each new row takes exactly one value from NAJAVE_PERIOD_SEQ, so ids
	 * follow the sequence with no cached block.
	 */
	@Id
	@SequenceGenerator(name = "NAJAVE_PERIOD_ID_GENERATOR", sequenceName = "NAJAVE_PERIOD_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NAJAVE_PERIOD_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Held as a plain Long rather than a mapped relation, so the Najave row must be looked up
	 * separately by this id.
	 */
	@Column(name = "ID_NAJAVE")
	public Long getIdNajave() {
		return idNajave;
	}

	public void setIdNajave(Long idNajave) {
		this.idNajave = idNajave;
	}

	/**
	 * Both ends are LocalDateTime and carry no time zone.
	 */
	@Column(name = "DATE_FROM")
	public LocalDateTime getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDateTime dateFrom) {
		this.dateFrom = dateFrom;
	}

	@Column(name = "DATE_TO")
	public LocalDateTime getDateTo() {
		return dateTo;
	}

	public void setDateTo(LocalDateTime dateTo) {
		this.dateTo = dateTo;
	}
}
