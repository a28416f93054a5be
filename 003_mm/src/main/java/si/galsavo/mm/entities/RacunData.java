/*
 * Maps one RACUN_DATA row, a line of an invoice, as a JPA entity. Lines belong to an invoice only
 * through the plain idSaldkont column, and the named queries look them up by that column or by the
 * service id. The class holds a single computed value, the net unit price. Beyond that it has a
 * field-by-field copy constructor and plain accessors. Three transient fields (GL code, tax code,
 * invoice text) travel with the object but are neither stored nor copied.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Date;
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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * A line of an invoice (Saldkont): the service, quantity, prices and tax, and the deposit part.
 * A line is a card commission when its service is the commission service of a payment type (Nncard).
 */
@Entity
@Table(name = "RACUN_DATA")
@NamedQueries({
	// GetByIdStoritve loads every line of one service. countCcCommissionByIdSaldkont, despite its
	// name, selects the ids of the matching lines rather than a count: a line matches when its
	// service's storitev appears as a non-null storitev in Nncard. getAllByIdSaldkont sorts by
	// zapSt and breaks ties on the id. The deposit query leaves out both null and zero deposits.
	// The POS query counts only lines whose flag is exactly 'Y'.
	@NamedQuery(name = "RacunData.GetByIdStoritve", query = "SELECT R FROM RacunData R WHERE R.idStoritve = :id"),
	@NamedQuery(name = "RacunData.countCcCommissionByIdSaldkont", query = "SELECT R.idRacunData FROM RacunData R, MStoritve M WHERE R.idStoritve = M.idStoritve AND R.idSaldkont = :idSaldkont AND M.storitev IN (SELECT N.storitev FROM Nncard N WHERE N.storitev IS NOT NULL)"),
	@NamedQuery(name = "RacunData.getAllByIdSaldkont", query = "SELECT R FROM RacunData R WHERE R.idSaldkont = :idSaldkont ORDER BY R.zapSt, R.idRacunData"),
	@NamedQuery(name = "RacunData.getAllByIdSaldkontAndNonNullDeposit", query = "SELECT R FROM RacunData R WHERE R.idSaldkont = :idSaldkont AND R.depositAmount IS NOT NULL AND R.depositAmount <> 0 ORDER BY R.zapSt"),
	@NamedQuery(name = "RacunData.getCountPosSalesByIdSaldkont", query = "SELECT COUNT(R) FROM RacunData R WHERE R.idSaldkont = :idSaldkont AND R.posSales = 'Y'")
})
public class RacunData implements Serializable {

	private static final long serialVersionUID = 1L;

	// The id comes from RACUN_DATA_SEQ with allocationSize 1, so each insert takes one value from
	// the sequence and no block of ids is cached.
	@Id
	@SequenceGenerator(name = "RACUN_DATA_IDRACUNDATA_GENERATOR", sequenceName = "RACUN_DATA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "RACUN_DATA_IDRACUNDATA_GENERATOR")
	@Column(name = "ID_RACUN_DATA")
	private Long idRacunData;
	@Column(name = "ID_OBRACUN")
	private Long idObracun;
	@Column(name = "ID_SALDKONT")
	private Long idSaldkont;
	@Column(name = "ID_STORITVE")
	private Long idStoritve;
	@Column(name = "ZAP_ST")
	private Integer zapSt;
	@Column(name = "N_RACUNA")
	private String nRacuna;
	@Column(name = "NON_REFUND")
	private String nonRefund;
	@Column(name = "AVT_FAKT")
	private String avtFakt;
	// rnTekst and komentar allow up to 4000 characters; other text columns use the provider's
	// default length.
	@Column(name = "RN_TEKST", length = 4000)
	private String rnTekst;
	@Column(name = "ID_RD_STORNO")
	private Long idRdStorno;
	@Column(name = "ID_RD_SUBLEASE")
	private Long idRdSublease;
	@Column(name = "CENABD")
	private BigDecimal cenabd;
	@Column(name = "DAV_STOPNJA")
	private BigDecimal davStopnja;
	@Column(name = "KOLICINA")
	private BigDecimal kolicina;
	@Column(name = "NETO")
	private BigDecimal neto;
	@Column(name = "POPUST")
	private BigDecimal popust;
	@Column(name = "ZN_DAVKA")
	private BigDecimal znDavka;
	// The deposit query treats null and zero alike as no deposit, so callers may leave this field
	// null on lines that carry no deposit.
	@Column(name = "DEPOSIT_AMOUNT")
	private BigDecimal depositAmount;
	@Column(name = "TIP")
	private String tip;
	// datumOd and datumDo are java.util.Date values mapped as timestamps, while subleaseOd and
	// subleaseDo are LocalDate values, so the two pairs need different date handling.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATUM_OD")
	private Date datumOd;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATUM_DO")
	private Date datumDo;
	@Column(name = "KOMENTAR", length = 4000)
	private String komentar;
	@Column(name = "ZNESEK")
	private BigDecimal znesek;
	@Column(name = "ID_DAVEK")
	private Long idDavek;
	@Column(name = "SUBLEASE_FEE")
	private BigDecimal subleaseFee;
	@Column(name = "SUBLEASE_OD")
	private LocalDate subleaseOd;
	// Only the exact string 'Y' counts as a POS sale in getCountPosSalesByIdSaldkont; null or any
	// other value is left out of the count.
	@Column(name = "POS_SALES")
	private String posSales;
	@Column(name = "SUBLEASE_DO")
	private LocalDate subleaseDo;
	@Column(name = "PROFIT_CENTER")
	private String profitCenter;
	@Column(name = "ID_PLOVILA")
	private Long idPlovila;
	@Column(name = "BRUTO_FULL")
	private BigDecimal brutoFull;
	// Transient: JPA neither reads nor writes this field, so its value exists only on the loaded
	// instance. It is lost on reload and is not carried over by the copy constructor.
	@Transient
	private String glCode;
	@Transient
	private String taxCode;
	@Transient
	private String invoiceText;

	// JPA needs this no-argument constructor to create instances when it loads rows.
	public RacunData() {
	}

	// Takes all 31 persisted columns by position. Many neighbouring parameters share a type, such
	// as the BigDecimal amounts, so arguments placed in the wrong order still compile. Any new
	// column must be added both here and in the copy constructor, in the same position.
	public RacunData(Long idRacunData, Long idObracun, Long idSaldkont, Long idStoritve, Integer zapSt, String nRacuna, String nonRefund,
			String avtFakt, String rnTekst, Long idRdStorno, Long idRdSublease, BigDecimal cenabd, BigDecimal davStopnja, BigDecimal kolicina,
			BigDecimal neto, BigDecimal popust, BigDecimal znDavka, BigDecimal depositAmount, String tip, Date datumOd, Date datumDo,
			String komentar, BigDecimal znesek, Long idDavek, BigDecimal subleaseFee, LocalDate subleaseOd, String posSales, LocalDate subleaseDo,
			String profitCenter, Long idPlovila, BigDecimal brutoFull) {
		this.idRacunData = idRacunData;
		this.idObracun = idObracun;
		this.idSaldkont = idSaldkont;
		this.idStoritve = idStoritve;
		this.zapSt = zapSt;
		this.nRacuna = nRacuna;
		this.nonRefund = nonRefund;
		this.avtFakt = avtFakt;
		this.rnTekst = rnTekst;
		this.idRdStorno = idRdStorno;
		this.idRdSublease = idRdSublease;
		this.cenabd = cenabd;
		this.davStopnja = davStopnja;
		this.kolicina = kolicina;
		this.neto = neto;
		this.popust = popust;
		this.znDavka = znDavka;
		this.depositAmount = depositAmount;
		this.tip = tip;
		this.datumOd = datumOd;
		this.datumDo = datumDo;
		this.komentar = komentar;
		this.znesek = znesek;
		this.idDavek = idDavek;
		this.subleaseFee = subleaseFee;
		this.subleaseOd = subleaseOd;
		this.posSales = posSales;
		this.subleaseDo = subleaseDo;
		this.profitCenter = profitCenter;
		this.idPlovila = idPlovila;
		this.brutoFull = brutoFull;
	}

	// A copy of all columns, the id included; callers clear it for a new row.
	public RacunData(RacunData r) {
		// Copies through the positional constructor, so the transient glCode, taxCode and
		// invoiceText end up null on the copy. The copy shares the same Date objects for datumOd
		// and datumDo, so changing one of those Dates in place changes both lines.
		this(r.idRacunData, r.idObracun, r.idSaldkont, r.idStoritve, r.zapSt, r.nRacuna, r.nonRefund, r.avtFakt, r.rnTekst, r.idRdStorno,
				r.idRdSublease, r.cenabd, r.davStopnja, r.kolicina, r.neto, r.popust, r.znDavka, r.depositAmount, r.tip, r.datumOd, r.datumDo,
				r.komentar, r.znesek, r.idDavek, r.subleaseFee, r.subleaseOd, r.posSales, r.subleaseDo, r.profitCenter, r.idPlovila, r.brutoFull);
	}

	// Divides neto by kolicina to four decimal places with HALF_UP rounding. For example, neto
	// 100.00 with kolicina 3 gives 33.3333. When either value is null, or the quantity is zero at
	// any scale (such as 0.00), it returns neto unchanged, possibly null, instead of dividing by
	// zero.
	public BigDecimal getNetUnitPrice() {
		if (Objects.isNull(neto) || Objects.isNull(kolicina) || kolicina.signum() == 0) {
			return neto;
		}
		return neto.divide(kolicina, 4, RoundingMode.HALF_UP);
	}

	public Long getIdRacunData() {
		return idRacunData;
	}

	public void setIdRacunData(Long idRacunData) {
		this.idRacunData = idRacunData;
	}

	public Long getIdObracun() {
		return idObracun;
	}

	public void setIdObracun(Long idObracun) {
		this.idObracun = idObracun;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	public Long getIdStoritve() {
		return idStoritve;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}

	public Integer getZapSt() {
		return zapSt;
	}

	public void setZapSt(Integer zapSt) {
		this.zapSt = zapSt;
	}

	public String getNRacuna() {
		return nRacuna;
	}

	public void setNRacuna(String nRacuna) {
		this.nRacuna = nRacuna;
	}

	public String getNonRefund() {
		return nonRefund;
	}

	public void setNonRefund(String nonRefund) {
		this.nonRefund = nonRefund;
	}

	public String getAvtFakt() {
		return avtFakt;
	}

	public void setAvtFakt(String avtFakt) {
		this.avtFakt = avtFakt;
	}

	public String getRnTekst() {
		return rnTekst;
	}

	public void setRnTekst(String rnTekst) {
		this.rnTekst = rnTekst;
	}

	public Long getIdRdStorno() {
		return idRdStorno;
	}

	public void setIdRdStorno(Long idRdStorno) {
		this.idRdStorno = idRdStorno;
	}

	public Long getIdRdSublease() {
		return idRdSublease;
	}

	public void setIdRdSublease(Long idRdSublease) {
		this.idRdSublease = idRdSublease;
	}

	public BigDecimal getCenabd() {
		return cenabd;
	}

	public void setCenabd(BigDecimal cenabd) {
		this.cenabd = cenabd;
	}

	public BigDecimal getDavStopnja() {
		return davStopnja;
	}

	public void setDavStopnja(BigDecimal davStopnja) {
		this.davStopnja = davStopnja;
	}

	public BigDecimal getKolicina() {
		return kolicina;
	}

	public void setKolicina(BigDecimal kolicina) {
		this.kolicina = kolicina;
	}

	public BigDecimal getNeto() {
		return neto;
	}

	public void setNeto(BigDecimal neto) {
		this.neto = neto;
	}

	public BigDecimal getPopust() {
		return popust;
	}

	public void setPopust(BigDecimal popust) {
		this.popust = popust;
	}

	public BigDecimal getZnDavka() {
		return znDavka;
	}

	public void setZnDavka(BigDecimal znDavka) {
		this.znDavka = znDavka;
	}

	public BigDecimal getDepositAmount() {
		return depositAmount;
	}

	public void setDepositAmount(BigDecimal depositAmount) {
		this.depositAmount = depositAmount;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public Date getDatumOd() {
		return datumOd;
	}

	public void setDatumOd(Date datumOd) {
		this.datumOd = datumOd;
	}

	public Date getDatumDo() {
		return datumDo;
	}

	public void setDatumDo(Date datumDo) {
		this.datumDo = datumDo;
	}

	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}

	public BigDecimal getZnesek() {
		return znesek;
	}

	public void setZnesek(BigDecimal znesek) {
		this.znesek = znesek;
	}

	public Long getIdDavek() {
		return idDavek;
	}

	public void setIdDavek(Long idDavek) {
		this.idDavek = idDavek;
	}

	public BigDecimal getSubleaseFee() {
		return subleaseFee;
	}

	public void setSubleaseFee(BigDecimal subleaseFee) {
		this.subleaseFee = subleaseFee;
	}

	public LocalDate getSubleaseOd() {
		return subleaseOd;
	}

	public void setSubleaseOd(LocalDate subleaseOd) {
		this.subleaseOd = subleaseOd;
	}

	public String getPosSales() {
		return posSales;
	}

	public void setPosSales(String posSales) {
		this.posSales = posSales;
	}

	public LocalDate getSubleaseDo() {
		return subleaseDo;
	}

	public void setSubleaseDo(LocalDate subleaseDo) {
		this.subleaseDo = subleaseDo;
	}

	public String getProfitCenter() {
		return profitCenter;
	}

	public void setProfitCenter(String profitCenter) {
		this.profitCenter = profitCenter;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	public BigDecimal getBrutoFull() {
		return brutoFull;
	}

	public void setBrutoFull(BigDecimal brutoFull) {
		this.brutoFull = brutoFull;
	}

	public String getGlCode() {
		return glCode;
	}

	public void setGlCode(String glCode) {
		this.glCode = glCode;
	}

	public String getTaxCode() {
		return taxCode;
	}

	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}

	public String getInvoiceText() {
		return invoiceText;
	}

	public void setInvoiceText(String invoiceText) {
		this.invoiceText = invoiceText;
	}
}
