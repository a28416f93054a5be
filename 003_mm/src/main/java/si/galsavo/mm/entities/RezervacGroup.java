/*
 * Maps REZERVAC_GROUP rows: a group with a date-time range and the id of its payer. Its id comes
 * from REZERVAC_GROUP_SEQ on insert.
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
 * A group of reservations made together, with one payer.
 */
@Entity
@Table(name = "REZERVAC_GROUP")
public class RezervacGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "REZERVAC_GROUP_ID_GENERATOR", sequenceName = "REZERVAC_GROUP_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "REZERVAC_GROUP_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	/**
	 * Both ends of the range are LocalDateTime, so they hold a time of day as well as a date.
	 * Nothing here checks their order.
	 */
	@Column(name = "DATE_FROM")
	private LocalDateTime dateFrom;
	@Column(name = "DATE_TO")
	private LocalDateTime dateTo;
	/**
	 * A plain id column, not a mapped relation, so the payer is neither loaded nor checked to
	 * exist when the group is loaded or saved.
	 */
	@Column(name = "ID_PAYER")
	private Long idPayer;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public LocalDateTime getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDateTime dateFrom) {
		this.dateFrom = dateFrom;
	}

	public LocalDateTime getDateTo() {
		return dateTo;
	}

	public void setDateTo(LocalDateTime dateTo) {
		this.dateTo = dateTo;
	}

	public Long getIdPayer() {
		return idPayer;
	}

	public void setIdPayer(Long idPayer) {
		this.idPayer = idPayer;
	}
}
