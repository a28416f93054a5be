/*
 * Turns each V_PRIKLJ row into one VPriklj and declares the JPQL queries over it. All of these
 * queries share the uninvoiced test kept in UNINVOICED_QUERY_CONDITION. Every mapped column is
 * marked updatable = false, so setIdLastnika and setIdPlovila change only the object in memory.
 * The @Transient fields are never loaded from the view and start as null on each row, so they hold
 * only what callers set.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Read-only view V_PRIKLJ over PRIKLJ, the readings of the meters (NNPRIKLJ) of owners' vessels,
 * with the meter's description and status and the berth (NNPRIVEZ) it stands at. A reading is
 * uninvoiced while OBRACUNAN is empty or 'N'.
 */
@Entity
@NamedQueries({
		// Each query text is a fixed prefix, the shared condition and an optional tail, joined at
		// compile time. For the owner query it reads SELECT V FROM VPriklj V WHERE (V.obracunan IS
		// NULL OR V.obracunan = 'N') AND V.idLastnika = :idLastnika. The vessel-less query tests
		// idPlovila IS NULL, because = :idPlovila with a null value matches no row in SQL. The
		// count query returns a single Long.
		@NamedQuery(name = "VPriklj.getAllUninvoiced", query = "SELECT V FROM VPriklj V WHERE " + VPriklj.UNINVOICED_QUERY_CONDITION),
		@NamedQuery(name = "VPriklj.getAllUninvoicedByIdLastnika", query = "SELECT V FROM VPriklj V WHERE " + VPriklj.UNINVOICED_QUERY_CONDITION
				+ "AND V.idLastnika = :idLastnika"),
		@NamedQuery(name = "VPriklj.getAllUninvoicedByIdLastnikaAndEmptyIdPlovila", query = "SELECT V FROM VPriklj V WHERE " + VPriklj.UNINVOICED_QUERY_CONDITION
				+ "AND V.idLastnika = :idLastnika AND V.idPlovila IS NULL"),
		@NamedQuery(name = "VPriklj.getAllUninvoicedByIdLastnikaAndIdPlovila", query = "SELECT V FROM VPriklj V WHERE " + VPriklj.UNINVOICED_QUERY_CONDITION
				+ "AND V.idLastnika = :idLastnika AND V.idPlovila = :idPlovila"),
		@NamedQuery(name = "VPriklj.getAllUninvoicedByIdLastnikaAndIdPlovilaWithNoEndDate", query = "SELECT V FROM VPriklj V WHERE " + VPriklj.UNINVOICED_QUERY_CONDITION
				+ "AND V.idLastnika = :idLastnika AND V.idPlovila = :idPlovila AND V.datumKonca IS NULL"),
		@NamedQuery(name = "VPriklj.countAllUninvoicedByIdLastnikaAndIdPlovila", query = "SELECT COUNT(V) FROM VPriklj V WHERE " + VPriklj.UNINVOICED_QUERY_CONDITION
				+ "AND V.idLastnika = :idLastnika AND V.idPlovila = :idPlovila")
})
@Table(name = "V_PRIKLJ")
public class VPriklj implements Serializable {

	private static final long serialVersionUID = 1L;

	// The key comes only from the view: it has no generator and no setter.
	@Id
	@Column(name = "ID_PRIKLJ", updatable = false)
	private Long idPriklj;
	@Column(name = "NNPRIKLJ_ID", updatable = false)
	private Long nnprikljId;
	@Column(name = "ID_LASTNIKA", updatable = false)
	private Long idLastnika;
	@Column(name = "ID_PLOVILA", updatable = false)
	private Long idPlovila;
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	@Column(name = "OZNAKA", updatable = false)
	private String oznaka;
	@Column(name = "PRIKLJUCEK", updatable = false)
	private Integer prikljucek;
	// This is the flag the named queries test: a row counts as uninvoiced when it is null or 'N',
	// and any other value keeps the row out of their results.
	@Column(name = "OBRACUNAN", updatable = false)
	private String obracunan;
	@Column(name = "DATUM_ZACETKA", updatable = false)
	private LocalDateTime datumZacetka;
	// The WithNoEndDate query keeps only rows where this column is null.
	@Column(name = "DATUM_KONCA", updatable = false)
	private LocalDateTime datumKonca;
	// The meter states, usedAmount and priceUsedAmount are read as stored; nothing here computes
	// usedAmount from the two states.
	@Column(name = "ZACETNO_STANJE", updatable = false)
	private BigDecimal zacetnoStanje;
	@Column(name = "KONCNO_STANJE", updatable = false)
	private BigDecimal koncnoStanje;
	@Column(name = "USED_AMOUNT", updatable = false)
	private BigDecimal usedAmount;
	@Column(name = "PRICE_USED_AMOUNT", updatable = false)
	private BigDecimal priceUsedAmount;
	@Column(name = "NNPRIKLJ_OPIS", updatable = false)
	private String nnprikljOpis;
	@Column(name = "NNPRIKLJ_STATUS", updatable = false)
	private String nnprikljStatus;
	@Column(name = "NNPRIVEZ_N_PRIVEZA", updatable = false)
	private String nnprivezNPriveza;
	// The provider neither reads nor writes these transient fields, and the uninvoiced flag is not
	// derived from obracunan; being wrappers and LocalDateTime, they are null until set.
	@Transient
	private Boolean uninvoiced;
	@Transient
	private LocalDateTime prikljDatumOd;
	@Transient
	private LocalDateTime prikljDatumDo;
	@Transient
	private Boolean filterByUserLocations;
	@Transient
	private Boolean filterByEmptyEndDate;

	// This must stay a compile-time constant, because the @NamedQuery annotations above embed it.
	// The parentheses keep the OR together when a tail is appended. Without them AND binds
	// tighter, giving V.obracunan IS NULL OR (V.obracunan = 'N' AND V.idLastnika = :idLastnika),
	// which returns null-flag rows of every owner. The trailing space separates the closing
	// parenthesis from the AND that follows.
	public static final String UNINVOICED_QUERY_CONDITION = "(V.obracunan IS NULL OR V.obracunan = 'N') ";

	public Long getIdPriklj() {
		return idPriklj;
	}

	public Long getNnprikljId() {
		return nnprikljId;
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

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public String getOznaka() {
		return oznaka;
	}

	public Integer getPrikljucek() {
		return prikljucek;
	}

	public String getObracunan() {
		return obracunan;
	}

	public LocalDateTime getDatumZacetka() {
		return datumZacetka;
	}

	public LocalDateTime getDatumKonca() {
		return datumKonca;
	}

	public BigDecimal getZacetnoStanje() {
		return zacetnoStanje;
	}

	public BigDecimal getKoncnoStanje() {
		return koncnoStanje;
	}

	public BigDecimal getUsedAmount() {
		return usedAmount;
	}

	public BigDecimal getPriceUsedAmount() {
		return priceUsedAmount;
	}

	public String getNnprikljOpis() {
		return nnprikljOpis;
	}

	public String getNnprikljStatus() {
		return nnprikljStatus;
	}

	public String getNnprivezNPriveza() {
		return nnprivezNPriveza;
	}

	public Boolean getUninvoiced() {
		return uninvoiced;
	}

	public void setUninvoiced(Boolean uninvoiced) {
		this.uninvoiced = uninvoiced;
	}

	public LocalDateTime getPrikljDatumOd() {
		return prikljDatumOd;
	}

	public void setPrikljDatumOd(LocalDateTime prikljDatumOd) {
		this.prikljDatumOd = prikljDatumOd;
	}

	public LocalDateTime getPrikljDatumDo() {
		return prikljDatumDo;
	}

	public void setPrikljDatumDo(LocalDateTime prikljDatumDo) {
		this.prikljDatumDo = prikljDatumDo;
	}

	public Boolean getFilterByUserLocations() {
		return filterByUserLocations;
	}

	public void setFilterByUserLocations(Boolean filterByUserLocations) {
		this.filterByUserLocations = filterByUserLocations;
	}

	public Boolean getFilterByEmptyEndDate() {
		return filterByEmptyEndDate;
	}

	public void setFilterByEmptyEndDate(Boolean filterByEmptyEndDate) {
		this.filterByEmptyEndDate = filterByEmptyEndDate;
	}
}
