/*
 * Maps one row of PRIKLJ, a reading period on a connection point: the owner, vessel and service it
 * is billed to, start and end dates, the initial, billing start and final meter states, and an
 * invoiced flag. Rows of the same connection share nnprikljId, and the named queries select them
 * by connection, owner, vessel or service, mostly limited to uninvoiced rows through the shared
 * UNINVOICED condition. The calculation methods derive consumption from the stored states, and
 * MeterInstructionTag gives the placeholders a meter service's text can contain.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.utils.NumberUtils;

/**
 * A meter reading period of a connection (water, power) for an owner and vessel, invoiced through a
 * service. Billing counts from zacetnoStanjeObracun when it is set, else from zacetnoStanje.
 */
@Entity
@Table(name = "PRIKLJ")
@NamedQueries({
	// Sorts by start date and breaks ties by row id, so two periods starting at the same moment
	// keep the order of their ids.
	@NamedQuery(name = "Priklj.getAllById", query = "SELECT P FROM Priklj P WHERE P.nnprikljId = :nnprikljId ORDER BY P.datumZacetka, P.idPriklj"),
	@NamedQuery(name = "Priklj.getAllByIdPrikljList", query = "SELECT P FROM Priklj P WHERE P.idPriklj IN :idPrikljList"),
	@NamedQuery(name = "Priklj.getAllByIdStoritve", query = "SELECT P FROM Priklj P WHERE P.idStoritve = :idStoritv"),
	@NamedQuery(name = "Priklj.getAllByOznakaAndPrikljucek", query = "SELECT P FROM Priklj P WHERE P.oznaka = :oznaka AND P.prikljucek = :prikljucek ORDER BY P.idPriklj"),
	@NamedQuery(name = "Priklj.getAllUninvoicedById", query = "SELECT P FROM Priklj P WHERE P.nnprikljId = :nnprikljId AND " + Priklj.UNINVOICED + " ORDER BY P.idPriklj"),
	@NamedQuery(name = "Priklj.getAllUninvoicedWithNoEndDateByNnprikljId", query = "SELECT P FROM Priklj P WHERE P.nnprikljId = :nnprikljId AND P.datumKonca IS NULL AND " + Priklj.UNINVOICED + " ORDER BY P.idPriklj"),
	@NamedQuery(name = "Priklj.getByOwnerNotInvoiced", query = "SELECT P FROM Priklj P WHERE P.idLastnika = :idLastnika AND P.datumKonca IS NULL AND " + Priklj.UNINVOICED + " ORDER BY P.idPriklj"),
	@NamedQuery(name = "Priklj.getByOwnerAndBoatNotInvoiced", query = "SELECT P FROM Priklj P WHERE P.idLastnika = :idLastnika AND P.idPlovila = :idPlovila AND P.datumKonca IS NULL AND " + Priklj.UNINVOICED + " ORDER BY P.idPriklj"),
	@NamedQuery(name = "Priklj.getByOwnerAndBoatNotInvoicedWithEndDate", query = "SELECT P FROM Priklj P WHERE P.idLastnika = :idLastnika AND P.idPlovila = :idPlovila AND P.nnprikljId = :nnprikljId AND P.datumKonca IS NOT NULL AND " + Priklj.UNINVOICED + " ORDER BY P.idPriklj"),
	@NamedQuery(name = "Priklj.getByOwnerAndBoatAndNnprikljNotInvoicedAfterLastInvoice", query = "SELECT P FROM Priklj P WHERE P.idLastnika = :idLastnika AND P.idPlovila = :idPlovila AND P.nnprikljId = :nnprikljId AND " + Priklj.UNINVOICED + " AND P.idPriklj > (SELECT COALESCE(MAX(P2.idPriklj), 0) FROM Priklj P2 WHERE P2.nnprikljId = :nnprikljId AND P2.obracunan = 'Y') ORDER BY P.idPriklj"),
	@NamedQuery(name = "Priklj.getLastByOwnerBoatAndAttachment", query = "SELECT P FROM Priklj P WHERE P.idPriklj = (SELECT MAX(P2.idPriklj) FROM Priklj P2 WHERE P2.idLastnika = :idLastnika AND P2.idPlovila = :idPlovila AND P2.oznaka = :oznaka AND P2.prikljucek = :prikljucek)"),
	@NamedQuery(name = "Priklj.updateOwnerOnUninvoicedAttachmentsForVessel", query = "UPDATE Priklj P SET P.idLastnika = :idLastnika WHERE P.idPlovila = :idPlovila AND " + Priklj.UNINVOICED)
})
public class Priklj implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "PRIKLJ_IDPRIKLJ_GENERATOR", sequenceName = "PRIKLJ_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PRIKLJ_IDPRIKLJ_GENERATOR")
	@Column(name = "ID_PRIKLJ")
	private Long idPriklj;
	@Column(name = "ID")
	private Long id;
	@Column(name = "ZASEDEN")
	private String zaseden;
	// Groups the rows of one connection; most queries filter on it, and the last-invoice subquery
	// reads across all of its rows.
	@Column(name = "NNPRIKLJ_ID")
	private Long nnprikljId;
	@Column(name = "OZNAKA")
	private String oznaka;
	@Column(name = "PRIKLJUCEK")
	private Integer prikljucek;
	@Column(name = "ID_LASTNIKA")
	private Long idLastnika;
	@Column(name = "ID_PLOVILA")
	private Long idPlovila;
	@Column(name = "ID_STORITVE")
	private Long idStoritve;
	// 'Y' means invoiced; null and any other value count as uninvoiced under UNINVOICED.
	@Column(name = "OBRACUNAN")
	private String obracunan;
	@Column(name = "DATUM_ZACETKA")
	private LocalDateTime datumZacetka;
	@Column(name = "DATUM_KONCA")
	private LocalDateTime datumKonca;
	@Column(name = "ZACETNO_STANJE")
	private BigDecimal zacetnoStanje;
	@Column(name = "ZACETNO_STANJE_OBRACUN")
	private BigDecimal zacetnoStanjeObracun;
	@Column(name = "KONCNO_STANJE")
	private BigDecimal koncnoStanje;
	// Stored and copied only; no calculation in this class reads it.
	@Column(name = "STEVEC_HW_STANJE")
	private BigDecimal stevecHwStanje;

	// Spliced into the query strings of the class annotations, so it must stay a compile-time
	// constant. Null is tested explicitly because a plain <> 'Y' comparison is not true for null
	// and would drop those rows.
	static final String UNINVOICED = "(P.obracunan IS NULL OR P.obracunan <> 'Y')";

	// Placeholders of a meter service's comment instruction.
	public enum MeterInstructionTag {
		METER_CODE, METER_DESCRIPTION, METER_INITIAL_STATE, METER_FINAL_STATE, METER_CONSUMPTION, METER_CONSUMPTION_PRICE;

		/**
		 * Wraps the name in percent signs, e.g. METER_CODE gives "%METER_CODE%".
		 */
		public String getCode() {
			return "%" + name() + "%";
		}
	}

	public Priklj() {
	}

	// A copy for a new row: the id is left empty.
	public Priklj(Priklj p) {
		// idPriklj, id and zaseden are not copied, while obracunan is, so a copy of an invoiced
		// row is itself invoiced until the flag is reset. Dates and states share references with
		// the source, which BigDecimal and LocalDateTime allow since they are immutable.
		this.nnprikljId = p.nnprikljId;
		this.oznaka = p.oznaka;
		this.prikljucek = p.prikljucek;
		this.idLastnika = p.idLastnika;
		this.idPlovila = p.idPlovila;
		this.idStoritve = p.idStoritve;
		this.obracunan = p.obracunan;
		this.datumZacetka = p.datumZacetka;
		this.datumKonca = p.datumKonca;
		this.zacetnoStanje = p.zacetnoStanje;
		this.zacetnoStanjeObracun = p.zacetnoStanjeObracun;
		this.koncnoStanje = p.koncnoStanje;
		this.stevecHwStanje = p.stevecHwStanje;
	}

	public BigDecimal getPreviousState() {
		// Example: zacetnoStanje 100 and zacetnoStanjeObracun 150 give 150; with
		// zacetnoStanjeObracun null the result is 100.
		return Objects.nonNull(zacetnoStanjeObracun) ? zacetnoStanjeObracun : zacetnoStanje;
	}

	// Usage not yet billed: from the previous state to the final state.
	public BigDecimal getCurrentAmount() {
		// With final state 200, initial state 100 and billing start 150, this gives 50, while
		// getUsedAmount gives 100.
		return NumberUtils.subtract(koncnoStanje, getPreviousState());
	}

	// Usage of the whole period.
	public BigDecimal getUsedAmount() {
		return NumberUtils.subtract(koncnoStanje, zacetnoStanje);
	}

	public boolean isZeroConsumption() {
		// Tests the whole-period usage, not the unbilled part: with final state 150, initial 100
		// and billing start 150, nothing is left to bill, but the usage of 50 makes this false.
		return NumberUtils.isEmptyOrZero(getUsedAmount());
	}

	public Long getIdPriklj() {
		return idPriklj;
	}

	public void setIdPriklj(Long idPriklj) {
		this.idPriklj = idPriklj;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getZaseden() {
		return zaseden;
	}

	public void setZaseden(String zaseden) {
		this.zaseden = zaseden;
	}

	public Long getNnprikljId() {
		return nnprikljId;
	}

	public void setNnprikljId(Long nnprikljId) {
		this.nnprikljId = nnprikljId;
	}

	public String getOznaka() {
		return oznaka;
	}

	public void setOznaka(String oznaka) {
		this.oznaka = oznaka;
	}

	public Integer getPrikljucek() {
		return prikljucek;
	}

	public void setPrikljucek(Integer prikljucek) {
		this.prikljucek = prikljucek;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	public Long getIdStoritve() {
		return idStoritve;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}

	public String getObracunan() {
		return obracunan;
	}

	public void setObracunan(String obracunan) {
		this.obracunan = obracunan;
	}

	public LocalDateTime getDatumZacetka() {
		return datumZacetka;
	}

	public void setDatumZacetka(LocalDateTime datumZacetka) {
		this.datumZacetka = datumZacetka;
	}

	public LocalDateTime getDatumKonca() {
		return datumKonca;
	}

	public void setDatumKonca(LocalDateTime datumKonca) {
		this.datumKonca = datumKonca;
	}

	public BigDecimal getZacetnoStanje() {
		return zacetnoStanje;
	}

	public void setZacetnoStanje(BigDecimal zacetnoStanje) {
		this.zacetnoStanje = zacetnoStanje;
	}

	public BigDecimal getZacetnoStanjeObracun() {
		return zacetnoStanjeObracun;
	}

	public void setZacetnoStanjeObracun(BigDecimal zacetnoStanjeObracun) {
		this.zacetnoStanjeObracun = zacetnoStanjeObracun;
	}

	public BigDecimal getKoncnoStanje() {
		return koncnoStanje;
	}

	public void setKoncnoStanje(BigDecimal koncnoStanje) {
		this.koncnoStanje = koncnoStanje;
	}

	public BigDecimal getStevecHwStanje() {
		return stevecHwStanje;
	}

	public void setStevecHwStanje(BigDecimal stevecHwStanje) {
		this.stevecHwStanje = stevecHwStanje;
	}
}
