/*
 * Maps BERTH_MAINTENANCE rows, each tying an idPrivez value to a from/to date span and an Integer
 * status. Keys are drawn one at a time from BERTH_MAINTENANCE_SEQ. Only property getters and
 * setters live here, with no named queries and no status constants.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "BERTH_MAINTENANCE")
public class BerthMaintenance implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idBerthMaintenance;
	/**
	 * The dates are LocalDate without a time part, so a span covers whole days. Nothing here
	 * checks that dateFrom comes before dateTo, or that spans for the same idPrivez do not
	 * overlap.
	 */
	private LocalDate dateFrom;
	private LocalDate dateTo;
	private Long idPrivez;
	/**
	 * Status is a nullable Integer with no constants in this class. BerthOwner and BerthSublease,
	 * by contrast, define DELETED as 0 and ACTIVE as 1.
	 */
	private Integer status;

	@Id
	@SequenceGenerator(name = "BERTH_MAINTENANCE_IDBERTHMAINTENANCE_GENERATOR", sequenceName = "BERTH_MAINTENANCE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "BERTH_MAINTENANCE_IDBERTHMAINTENANCE_GENERATOR")
	@Column(name = "ID_BERTH_MAINTENANCE")
	public Long getIdBerthMaintenance() {
		return idBerthMaintenance;
	}

	public void setIdBerthMaintenance(Long idBerthMaintenance) {
		this.idBerthMaintenance = idBerthMaintenance;
	}

	@Column(name = "DATE_FROM")
	public LocalDate getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}

	@Column(name = "DATE_TO")
	public LocalDate getDateTo() {
		return dateTo;
	}

	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}

	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	@Column(name = "STATUS")
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
