/*
 * Maps NNPRIVEZ_HISTORY_DETAIL rows, each tying one berth, idPrivez, to one history row,
 * idNnprivezHistory, together with that berth's dolzina, sirina, limit and occupancyStatistics.
 * One named query fetches the detail of a given berth in a given history. The other removes from
 * one history every detail whose idPrivez is not among the Nnprivez rows with active = 'Y'.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A berth as it stood in a monthly berth history.
 */
@Entity
@Table(name = "NNPRIVEZ_HISTORY_DETAIL")
@NamedQueries({
	// Both queries take the Long :idNnprivezHistory. The DELETE below is a JPQL bulk statement run
	// through executeUpdate and needs a transaction; it bypasses the persistence context, so
	// detail objects already loaded stay in memory after their rows are gone.
	@NamedQuery(name = "NnprivezHistoryDetail.getByIdHistoryAndIdPrivez", query = "SELECT D FROM NnprivezHistoryDetail D WHERE D.idNnprivezHistory = :idNnprivezHistory AND D.idPrivez = :idPrivez"),
	// Berths no longer active leave the history of the month.
	@NamedQuery(name = "NnprivezHistoryDetail.deleteByIdHistoryAndNonActivePrivez", query = "DELETE FROM NnprivezHistoryDetail D WHERE D.idNnprivezHistory = :idNnprivezHistory AND D.idPrivez NOT IN (SELECT P.idPrivez FROM Nnprivez P WHERE P.active = 'Y')")
})
public class NnprivezHistoryDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long idNnprivezHistory;
	private Long idPrivez;
	private BigDecimal dolzina;
	private BigDecimal sirina;
	private Integer limit;
	private String occupancyStatistics;

	@Id
	@SequenceGenerator(name = "NNPRIVEZ_HISTORY_DETAIL_ID_GENERATOR", sequenceName = "NNPRIVEZ_HISTORY_DETAIL_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNPRIVEZ_HISTORY_DETAIL_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "ID_NNPRIVEZ_HISTORY")
	public Long getIdNnprivezHistory() {
		return idNnprivezHistory;
	}

	public void setIdNnprivezHistory(Long idNnprivezHistory) {
		this.idNnprivezHistory = idNnprivezHistory;
	}

	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	@Column(name = "DOLZINA")
	public BigDecimal getDolzina() {
		return dolzina;
	}

	public void setDolzina(BigDecimal dolzina) {
		this.dolzina = dolzina;
	}

	@Column(name = "SIRINA")
	public BigDecimal getSirina() {
		return sirina;
	}

	public void setSirina(BigDecimal sirina) {
		this.sirina = sirina;
	}

	// The property is limit but the column is BERTH_LIMIT, so JPQL refers to D.limit.
	@Column(name = "BERTH_LIMIT")
	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	@Column(name = "OCCUPANCY_STATISTICS")
	public String getOccupancyStatistics() {
		return occupancyStatistics;
	}

	public void setOccupancyStatistics(String occupancyStatistics) {
		this.occupancyStatistics = occupancyStatistics;
	}
}
