/*
 * Maps the read-only view V_CONTRACT_BERTH and names three queries that find the contract-berth
 * rows relevant to a date range: all of them, those on given berths, and the block-outs on given
 * berths. The first two share the status and date test in STATUS_AND_DATE_RANGE_CONDITION, which
 * must stay a compile-time constant because the annotations embed it. Callers bind dateFrom,
 * dateTo and, where used, idPrivezList.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Read-only view V_CONTRACT_BERTH over MPOGODBE, each contract with each of its berths (NNPRIVEZ),
 * its vessel (PLOVILA), owner (KUPCI) and block-out period. The key joins the contract's and the
 * berth's ids.
 */
@Entity
@NamedQueries({
		// A row with a null datumKonca counts once its datumZacetka is on or before dateTo. For
		// 'R' and 'S' the datumPrekinitve test is strict, so a contract terminated on day 5 is
		// left out of a range that starts on day 5, while a datumKonca of day 5 keeps its row.
		@NamedQuery(name = "VContractBerth.getAllByDateRange", query = "SELECT C FROM VContractBerth C WHERE " + VContractBerth.STATUS_AND_DATE_RANGE_CONDITION),
		@NamedQuery(name = "VContractBerth.getAllByIdPrivezListAndDateRange", query = "SELECT C FROM VContractBerth C "
				+ "WHERE C.idPrivez IN :idPrivezList AND " + VContractBerth.STATUS_AND_DATE_RANGE_CONDITION),
		@NamedQuery(name = "VContractBerth.getAllBlockOutsByIdPrivezListAndDateRange", query = "SELECT C FROM VContractBerth C "
				+ "WHERE C.idPrivez IN :idPrivezList AND C.status IN ('O', 'A', 'P') AND C.blockOut = 'Y' "
				+ "AND C.blockOutFrom <= :dateTo AND C.blockOutTo >= :dateFrom")
})
@Table(name = "V_CONTRACT_BERTH")
public class VContractBerth implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private String id;
	@Column(name = "ID_POGODBE", updatable = false)
	private Long idPogodbe;
	@Column(name = "ID_PRIVEZ", updatable = false)
	private Long idPrivez;
	@Column(name = "ID_PLOVILA", updatable = false)
	private Long idPlovila;
	@Column(name = "ID_LASTNIKA", updatable = false)
	private Long idLastnika;
	@Column(name = "STATUS", updatable = false)
	private String status;
	@Column(name = "DATUM_ZACETKA", updatable = false)
	private LocalDate datumZacetka;
	@Column(name = "DATUM_KONCA", updatable = false)
	private LocalDate datumKonca;
	@Column(name = "DATUM_PREKINITVE", updatable = false)
	private LocalDate datumPrekinitve;
	@Column(name = "TIME_FROM", updatable = false)
	private LocalTime timeFrom;
	@Column(name = "TIME_TO", updatable = false)
	private LocalTime timeTo;
	// Compared with 'Y' by the block-out query; any other value, null included, is not treated as
	// a block-out there.
	@Column(name = "BLOCK_OUT", updatable = false)
	private String blockOut;
	@Column(name = "BLOCK_OUT_FROM", updatable = false)
	private LocalDate blockOutFrom;
	@Column(name = "BLOCK_OUT_TO", updatable = false)
	private LocalDate blockOutTo;
	@Column(name = "PLOVILA_IME", updatable = false)
	private String plovilaIme;
	@Column(name = "KUPCI_PRIIMEK", updatable = false)
	private String kupciPriimek;

	// Open, active and quote contracts count while they overlap the range, cancelled and stopped
	// ones until their termination date, as in VPogodbe.
	public static final String STATUS_AND_DATE_RANGE_CONDITION = "((C.status IN ('O', 'A', 'P') AND ((C.datumZacetka <= :dateTo AND C.datumKonca >= :dateFrom) "
			+ "OR (C.datumZacetka <= :dateTo AND C.datumKonca IS NULL))) "
			+ "OR (C.status IN ('R', 'S') AND C.datumZacetka <= :dateTo AND C.datumPrekinitve > :dateFrom))";

	public String getId() {
		return id;
	}

	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public Long getIdPrivez() {
		return idPrivez;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public String getStatus() {
		return status;
	}

	public LocalDate getDatumZacetka() {
		return datumZacetka;
	}

	public LocalDate getDatumKonca() {
		return datumKonca;
	}

	// Changes only the loaded object; DATUM_KONCA is not updatable, so a flush writes nothing
	// back.
	public void setDatumKonca(LocalDate datumKonca) {
		this.datumKonca = datumKonca;
	}

	public LocalDate getDatumPrekinitve() {
		return datumPrekinitve;
	}

	public LocalTime getTimeFrom() {
		return timeFrom;
	}

	public LocalTime getTimeTo() {
		return timeTo;
	}

	public String getBlockOut() {
		return blockOut;
	}

	public LocalDate getBlockOutFrom() {
		return blockOutFrom;
	}

	public LocalDate getBlockOutTo() {
		return blockOutTo;
	}

	public String getPlovilaIme() {
		return plovilaIme;
	}

	public String getKupciPriimek() {
		return kupciPriimek;
	}
}
