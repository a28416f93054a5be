/*
 * JPA entity over table M_VZORCI_PS: each row is a sample under a contract idPogodbe, holding
 * price, discount, tax, currency, quantity and auto-invoicing settings. Three constructors build a
 * sample from another sample, from a VMVzorciPs row or from an MStoritve service, and each copies
 * a different subset of fields. Transient helpers turn the flag columns storno, auto and active
 * into booleans, decide whether the price is in home currency, and derive the next auto-invoice
 * date clamped to datumZacetka. The named queries test the same columns directly in JPQL against
 * the literals 'Y' and 'D'.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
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

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.enums.SampleInvoicingType;
import si.galsavo.mm.utils.data.PriceData;

@Entity
@Table(name = "M_VZORCI_PS")
@NamedQueries({
	// In these queries a row counts as active when active = 'Y' and storno is null or anything
	// other than 'D'; the berth count also needs idPrivez. The price-update list further needs
	// auto = 'D' and a datumKonca that is null or not before :date, so open-ended samples always
	// qualify. getAllWithNullAndAutoPrice ignores storno and accepts a null auto.
	// getMaxZaporedjeByIdPogodbe looks at every row of the contract, including reversed and
	// inactive ones, and both MAX queries return null when nothing matches.
	@NamedQuery(name = "MVzorciPs.countAllActiveBerthSamplesByIdPogodbe", query = "SELECT COUNT(M) FROM MVzorciPs M WHERE M.idPogodbe = :idPogodbe AND M.active = 'Y' AND (M.storno IS NULL OR M.storno <> 'D') AND M.idPrivez IS NOT NULL"),
	@NamedQuery(name = "MVzorciPs.countAllActiveByIdPogodbe", query = "SELECT COUNT(M) FROM MVzorciPs M WHERE M.idPogodbe = :idPogodbe AND M.active = 'Y' AND (M.storno IS NULL OR M.storno <> 'D')"),
	@NamedQuery(name = "MVzorciPs.getAllActiveByIdPogodbe", query = "SELECT M FROM MVzorciPs M WHERE M.idPogodbe = :idPogodbe AND M.active = 'Y' AND (M.storno IS NULL OR M.storno <> 'D') ORDER BY M.zaporedje"),
	@NamedQuery(name = "MVzorciPs.getAllActiveByIdPogodbeForContractExtension", query = "SELECT M FROM MVzorciPs M WHERE M.idPogodbe = :idPogodbe AND M.active = 'Y' AND (M.storno IS NULL OR M.storno <> 'D') AND M.datumKonca IS NOT NULL ORDER BY M.zaporedje"),
	@NamedQuery(name = "MVzorciPs.getAllActiveForPriceUpdateByDate", query = "SELECT M FROM MVzorciPs M WHERE M.active = 'Y' AND (M.storno IS NULL OR M.storno <> 'D') AND M.auto = 'D' AND (M.datumKonca IS NULL OR M.datumKonca >= :date)"),
	@NamedQuery(name = "MVzorciPs.getAllActiveMaxDatumKoncaByIdPogodbe", query = "SELECT MAX(M.datumKonca) FROM MVzorciPs M WHERE M.idPogodbe = :idPogodbe AND M.active = 'Y' AND (M.storno IS NULL OR M.storno <> 'D')"),
	@NamedQuery(name = "MVzorciPs.getAllWithNullAndAutoPrice", query = "SELECT M FROM MVzorciPs M WHERE M.active = 'Y' AND (M.auto IS NULL OR M.auto = 'D')"),
	@NamedQuery(name = "MVzorciPs.getMaxZaporedjeByIdPogodbe", query = "SELECT MAX(M.zaporedje) FROM MVzorciPs M WHERE M.idPogodbe = :idPogodbe")
})
public class MVzorciPs implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idVps;
	private Long idPogodbe;
	private BigDecimal davek;
	private String storno;
	private Date datumZacetka;
	private BigDecimal fullAmount;
	private String storitev;
	private Long idPrivez;
	private Date datumKonca;
	private Date datumKreiranja;
	private List<MVzorciInvoice> paymentPlan;
	private String komentar;
	private String auto;
	private String domacaValuta;
	private BigDecimal popust;
	private BigDecimal popust1;
	private BigDecimal popust2;
	private Integer sort;
	private BigDecimal kolicina;
	private BigDecimal kolicinaInstr;
	private BigDecimal provizija;
	private String active;
	private String autoCreateMethod;
	private Integer autoCreateDay;
	private Date nextAutoDate;
	private BigDecimal amountDay;
	private BigDecimal amountMonth;
	private Long zaporedje;
	private String dodatnaStoritev;
	private Long idDavek;
	private BigDecimal tecaj;
	private String valuta;
	private BigDecimal skupaj;
	private String userComment;
	private String timekat;
	private BigDecimal znesekPopustNaEnotoFromYachtClub;
	private BigDecimal znesekPopustNaEnoto;
	private BigDecimal brutoCena;
	private String kat;
	private String prockat;
	private boolean takeBerthFromBoat;
	private String priceListComment;
	private BigDecimal brutoCenaFinal;
	private BigDecimal brutoDomacaVrednost;
	private BigDecimal netoDomacaVrednost;
	private LocalDate originalDateTo;
	private boolean shouldBeReversed;
	private Long namenp;
	private Long namenp1;
	private Long namenp2;
	private Long idServiceTemplate;
	private PriceData priceData;
	private Date datumSpremembe;
	private String serviceComment;
	private LocalDate datumObracuna;
	private BigDecimal obracunano;
	private LocalDate datumPonudbe;
	private String userKreiranja;
	private String userSpremembe;
	private BigDecimal brutoTujaVrednost;
	private BigDecimal netoTujaVrednost;
	private BigDecimal netoCena;
	private Long nnstomarFilter;

	// JPA needs this no-argument constructor; the copying constructors call it first.
	public MVzorciPs() {
		super();
	}

	// Copies nearly every stored column but not idVps, so persisting the copy takes a fresh key
	// from M_VZORCI_PS_SEQ instead of touching the source row. The transient state (paymentPlan,
	// priceData, takeBerthFromBoat, originalDateTo, shouldBeReversed) is not copied. Date objects
	// are shared with the source because the getters return the fields themselves, so change them
	// through setters rather than in place.
	public MVzorciPs(MVzorciPs mVzorciPs) {
		this();
		this.idPogodbe = mVzorciPs.getIdPogodbe();
		this.davek = mVzorciPs.getDavek();
		this.storno = mVzorciPs.getStorno();
		this.datumZacetka = mVzorciPs.getDatumZacetka();
		this.fullAmount = mVzorciPs.getFullAmount();
		this.storitev = mVzorciPs.getStoritev();
		this.idPrivez = mVzorciPs.getIdPrivez();
		this.datumKonca = mVzorciPs.getDatumKonca();
		this.datumKreiranja = mVzorciPs.getDatumKreiranja();
		this.komentar = mVzorciPs.getKomentar();
		this.auto = mVzorciPs.getAuto();
		this.domacaValuta = mVzorciPs.getDomacaValuta();
		this.popust = mVzorciPs.getPopust();
		this.popust1 = mVzorciPs.getPopust1();
		this.popust2 = mVzorciPs.getPopust2();
		this.sort = mVzorciPs.getSort();
		this.kolicina = mVzorciPs.getKolicina();
		this.kolicinaInstr = mVzorciPs.getKolicinaInstr();
		this.provizija = mVzorciPs.getProvizija();
		this.active = mVzorciPs.getActive();
		this.autoCreateMethod = mVzorciPs.getAutoCreateMethod();
		this.autoCreateDay = mVzorciPs.getAutoCreateDay();
		this.nextAutoDate = mVzorciPs.getNextAutoDate();
		this.amountDay = mVzorciPs.getAmountDay();
		this.amountMonth = mVzorciPs.getAmountMonth();
		this.zaporedje = mVzorciPs.getZaporedje();
		this.dodatnaStoritev = mVzorciPs.getDodatnaStoritev();
		this.idDavek = mVzorciPs.getIdDavek();
		this.tecaj = mVzorciPs.getTecaj();
		this.valuta = mVzorciPs.getValuta();
		this.skupaj = mVzorciPs.getSkupaj();
		this.userComment = mVzorciPs.getUserComment();
		this.timekat = mVzorciPs.getTimekat();
		this.znesekPopustNaEnotoFromYachtClub = mVzorciPs.getZnesekPopustNaEnotoFromYachtClub();
		this.znesekPopustNaEnoto = mVzorciPs.getZnesekPopustNaEnoto();
		this.brutoCena = mVzorciPs.getBrutoCena();
		this.kat = mVzorciPs.getKat();
		this.prockat = mVzorciPs.getProckat();
		this.priceListComment = mVzorciPs.getPriceListComment();
		this.brutoCenaFinal = mVzorciPs.getBrutoCenaFinal();
		this.brutoDomacaVrednost = mVzorciPs.getBrutoDomacaVrednost();
		this.netoDomacaVrednost = mVzorciPs.getNetoDomacaVrednost();
		this.namenp = mVzorciPs.getNamenp();
		this.namenp1 = mVzorciPs.getNamenp1();
		this.namenp2 = mVzorciPs.getNamenp2();
		this.idServiceTemplate = mVzorciPs.getIdServiceTemplate();
		this.datumSpremembe = mVzorciPs.getDatumSpremembe();
		this.serviceComment = mVzorciPs.getServiceComment();
		this.datumObracuna = mVzorciPs.getDatumObracuna();
		this.obracunano = mVzorciPs.getObracunano();
		this.datumPonudbe = mVzorciPs.getDatumPonudbe();
		this.userKreiranja = mVzorciPs.getUserKreiranja();
		this.userSpremembe = mVzorciPs.getUserSpremembe();
		this.brutoTujaVrednost = mVzorciPs.getBrutoTujaVrednost();
		this.netoTujaVrednost = mVzorciPs.getNetoTujaVrednost();
		this.netoCena = mVzorciPs.getNetoCena();
		this.nnstomarFilter = mVzorciPs.getNnstomarFilter();
	}

	// Unlike the sample copy, this one keeps the view row's idVps, so the result carries that key.
	// datumZacetka, datumKonca and nextAutoDate are converted from LocalDate through DateUtils.
	// Columns not assigned here stay null: datumKreiranja, datumSpremembe, priceListComment,
	// brutoCena, brutoCenaFinal, netoCena, znesekPopustNaEnoto, znesekPopustNaEnotoFromYachtClub,
	// brutoDomacaVrednost, netoDomacaVrednost, brutoTujaVrednost, netoTujaVrednost and
	// nnstomarFilter.
	public MVzorciPs(VMVzorciPs vMVzorciPs) {
		this();
		this.idVps = vMVzorciPs.getIdVps();
		this.idPogodbe = vMVzorciPs.getIdPogodbe();
		this.davek = vMVzorciPs.getDavek();
		this.storno = vMVzorciPs.getStorno();
		this.datumZacetka = DateUtils.convertLocalDateToDate(vMVzorciPs.getDatumZacetka());
		this.fullAmount = vMVzorciPs.getFullAmount();
		this.storitev = vMVzorciPs.getStoritev();
		this.idPrivez = vMVzorciPs.getIdPrivez();
		this.datumKonca = DateUtils.convertLocalDateToDate(vMVzorciPs.getDatumKonca());
		this.komentar = vMVzorciPs.getKomentar();
		this.auto = vMVzorciPs.getAuto();
		this.domacaValuta = vMVzorciPs.getDomacaValuta();
		this.popust = vMVzorciPs.getPopust();
		this.popust1 = vMVzorciPs.getPopust1();
		this.popust2 = vMVzorciPs.getPopust2();
		this.sort = vMVzorciPs.getSort();
		this.kolicina = vMVzorciPs.getKolicina();
		this.kolicinaInstr = vMVzorciPs.getKolicinaInstr();
		this.provizija = vMVzorciPs.getProvizija();
		this.active = vMVzorciPs.getActive();
		this.autoCreateMethod = vMVzorciPs.getAutoCreateMethod();
		this.autoCreateDay = vMVzorciPs.getAutoCreateDay();
		this.nextAutoDate = DateUtils.convertLocalDateToDate(vMVzorciPs.getNextAutoDate());
		this.amountDay = vMVzorciPs.getAmountDay();
		this.amountMonth = vMVzorciPs.getAmountMonth();
		this.zaporedje = vMVzorciPs.getZaporedje();
		this.dodatnaStoritev = vMVzorciPs.getDodatnaStoritev();
		this.idDavek = vMVzorciPs.getIdDavek();
		this.tecaj = vMVzorciPs.getTecaj();
		this.valuta = vMVzorciPs.getValuta();
		this.skupaj = vMVzorciPs.getSkupaj();
		this.userComment = vMVzorciPs.getUserComment();
		this.timekat = vMVzorciPs.getTimekat();
		this.kat = vMVzorciPs.getKat();
		this.prockat = vMVzorciPs.getProckat();
		this.namenp = vMVzorciPs.getNamenp();
		this.namenp1 = vMVzorciPs.getNamenp1();
		this.namenp2 = vMVzorciPs.getNamenp2();
		this.idServiceTemplate = vMVzorciPs.getIdServiceTemplate();
		this.serviceComment = vMVzorciPs.getServiceComment();
		this.datumObracuna = vMVzorciPs.getDatumObracuna();
		this.obracunano = vMVzorciPs.getObracunano();
		this.datumPonudbe = vMVzorciPs.getDatumPonudbe();
		this.userKreiranja = vMVzorciPs.getUserKreiranja();
		this.userSpremembe = vMVzorciPs.getUserSpremembe();
	}

	// Same codes as SampleInvoicingType: both read autoCreateMethod.
	public enum AutoCreateMethodType {
		/**
		 * Each constant carries a one-letter code; DEFAULT is also what fromCode returns for any
		 * code it does not know.
		 */
		DEFAULT("D"),
		CUSTOM_PLAN("C"),
		MONTHLY("M"),
		QUARTERLY("Q"),
		YEARLY("Y");

		private final String code;

		AutoCreateMethodType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Runs a linear search over values(). The comparison is case-sensitive and calls equals on
		 * the constant's code, so a null argument simply fails every match. "Q" gives QUARTERLY,
		 * while "q", "X" or null all give DEFAULT, so unknown data is never reported as an error.
		 */
		public static AutoCreateMethodType fromCode(String code) {
			for (AutoCreateMethodType t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return DEFAULT;
		}
	}

	// A sample built from a service takes over its owner, vessel, berth and price data.
	public MVzorciPs(MStoritve service) {
		// Only the listed columns come from the service, with getDatumOd and getDatumDo feeding
		// datumZacetka and datumKonca. idVps, idPogodbe, active, storno, autoCreateMethod and
		// nextAutoDate stay null. While active is null the row fails the active = 'Y' test in the
		// named queries, so active and idPogodbe have to be set before those queries will find it.
		this();
		this.storitev = service.getStoritev();
		this.idPrivez = service.getIdPrivez();
		this.kolicina = service.getKolicina();
		this.kolicinaInstr = service.getKolicinaInstr();
		this.davek = service.getDavek();
		this.idDavek = service.getIdDavek();
		this.popust = service.getPopust();
		this.popust1 = service.getPopust1();
		this.popust2 = service.getPopust2();
		this.provizija = service.getProvizija();
		this.valuta = service.getValuta();
		this.tecaj = service.getTecaj();
		this.domacaValuta = service.getDomacaValuta();
		this.auto = service.getAuto();
		this.timekat = service.getTimekat();
		this.kat = service.getKat();
		this.prockat = service.getProckat();
		this.komentar = service.getKomentar();
		this.datumZacetka = service.getDatumOd();
		this.datumKonca = service.getDatumDo();
		this.dodatnaStoritev = service.getDodatnaStoritev();
	}

	// storno is read with getBoolFromSloStr, while the named queries treat storno = 'D' as
	// reversed.
	@Transient
	public boolean isReversed() {
		return StringUtils.getBoolFromSloStr(storno);
	}

	@Transient
	public boolean isNonReversedEntry() {
		// Plain negation of isReversed, kept as its own predicate for
		// isApplicableForAutoInvoicePricesChange.
		return !isReversed();
	}

	@Transient
	public boolean isManualPrice() {
		// auto goes through the same getBoolFromSloStr helper as storno; the price-update query
		// selects rows with auto = 'D'.
		return !StringUtils.getBoolFromSloStr(auto);
	}

	@Transient
	public boolean isAutoPrice() {
		// Defined as the negation of isManualPrice, so exactly one of the two is true for any auto
		// value.
		return !isManualPrice();
	}

	@Transient
	public boolean isPriceInHomeCurrency() {
		// When isBlank holds for valuta, the result is true without looking at domacaValuta;
		// otherwise areTrimmedUpperStrEql compares the two codes.
		return StringUtils.isBlank(valuta) || StringUtils.areTrimmedUpperStrEql(valuta, domacaValuta);
	}

	// Only active, non-reversed samples with an automatic price follow price list changes.
	@Transient
	public boolean isApplicableForAutoInvoicePricesChange() {
		// active goes through getBoolFromEngStr, unlike storno and auto; in the queries active is
		// compared with 'Y' and the other two with 'D'. The && chain stops at the first false
		// check.
		return StringUtils.getBoolFromEngStr(active) && isNonReversedEntry() && isAutoPrice();
	}
	// LocalDate view of datumZacetka through DateUtils; getCalculatedNextAutoDate uses it as its
	// lower bound.
	@Transient
	public LocalDate getDatumZacetkaDate() {
		return DateUtils.convertDateToLocalDate(datumZacetka);
	}

	// LocalDate view of datumKonca through DateUtils.
	@Transient
	public LocalDate getDatumKoncaDate() {
		return DateUtils.convertDateToLocalDate(datumKonca);
	}

	// The invoicing plan is kept in autoCreateMethod.
	@Transient
	public SampleInvoicingType getPaymentMethod() {
		// Decoded with SampleInvoicingType.fromCode, not with the nested AutoCreateMethodType, so
		// unknown codes get whatever fallback SampleInvoicingType defines.
		return SampleInvoicingType.fromCode(autoCreateMethod);
	}

	// The next invoice date never lies before the start of the sample.
	@Transient
	public LocalDate getCalculatedNextAutoDate() {
		// Cases on the converted values: a nextAutoDate three days before the start returns the
		// start; one after it is returned unchanged; a null next returns the start as converted; a
		// null start with a non-null next returns next.
		LocalDate next = DateUtils.convertDateToLocalDate(nextAutoDate);
		LocalDate start = getDatumZacetkaDate();
		// The nonNull(start) test has to come before isBefore, because LocalDate.isBefore throws
		// NullPointerException for a null argument.
		if (Objects.isNull(next) || (Objects.nonNull(start) && next.isBefore(start))) {
			return start;
		}
		return next;
	}

	// Primary key from M_VZORCI_PS_SEQ with allocationSize 1, so each insert draws one value and
	// the key is null until persist.
	@Id
	@SequenceGenerator(name = "M_VZORCI_PS_IDVPS_GENERATOR", sequenceName = "M_VZORCI_PS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_VZORCI_PS_IDVPS_GENERATOR")
	@Column(name = "ID_VPS")
	public Long getIdVps() {
		return idVps;
	}

	public void setIdVps(Long idVps) {
		this.idVps = idVps;
	}

	@Column(name = "ID_POGODBE")
	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	@Column(name = "DAVEK")
	public BigDecimal getDavek() {
		return davek;
	}

	public void setDavek(BigDecimal davek) {
		this.davek = davek;
	}

	// The queries treat 'D' as reversed and accept null here as not reversed.
	@Column(name = "STORNO")
	public String getStorno() {
		return storno;
	}

	public void setStorno(String storno) {
		this.storno = storno;
	}

	// Stored as DATE, so any time of day on the Date is dropped; datumKonca below is mapped the
	// same way.
	@Temporal(TemporalType.DATE)
	@Column(name = "DATUM_ZACETKA")
	public Date getDatumZacetka() {
		return datumZacetka;
	}

	public void setDatumZacetka(Date datumZacetka) {
		this.datumZacetka = datumZacetka;
	}

	@Column(name = "FULL_AMOUNT")
	public BigDecimal getFullAmount() {
		return fullAmount;
	}

	public void setFullAmount(BigDecimal fullAmount) {
		this.fullAmount = fullAmount;
	}

	@Column(name = "STORITEV")
	public String getStoritev() {
		return storitev;
	}

	public void setStoritev(String storitev) {
		this.storitev = storitev;
	}

	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "DATUM_KONCA")
	public Date getDatumKonca() {
		return datumKonca;
	}

	public void setDatumKonca(Date datumKonca) {
		this.datumKonca = datumKonca;
	}

	// Stored as TIMESTAMP, unlike the DATE columns; the sample copy constructor keeps it, and the
	// VMVzorciPs constructor leaves it null.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATUM_KREIRANJA")
	public Date getDatumKreiranja() {
		return datumKreiranja;
	}

	public void setDatumKreiranja(Date datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}

	// Transient: JPA never loads paymentPlan, so it stays null until setPaymentPlan is called, and
	// no constructor copies it.
	@Transient
	public List<MVzorciInvoice> getPaymentPlan() {
		return paymentPlan;
	}

	public void setPaymentPlan(List<MVzorciInvoice> paymentPlan) {
		this.paymentPlan = paymentPlan;
	}

	@Column(name = "KOMENTAR")
	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}

	// The price-update query requires 'D' here, and getAllWithNullAndAutoPrice also takes null.
	@Column(name = "AUTO")
	public String getAuto() {
		return auto;
	}

	public void setAuto(String auto) {
		this.auto = auto;
	}

	@Column(name = "DOMACA_VALUTA")
	public String getDomacaValuta() {
		return domacaValuta;
	}

	public void setDomacaValuta(String domacaValuta) {
		this.domacaValuta = domacaValuta;
	}

	@Column(name = "POPUST")
	public BigDecimal getPopust() {
		return popust;
	}

	public void setPopust(BigDecimal popust) {
		this.popust = popust;
	}

	@Column(name = "POPUST1")
	public BigDecimal getPopust1() {
		return popust1;
	}

	public void setPopust1(BigDecimal popust1) {
		this.popust1 = popust1;
	}

	@Column(name = "POPUST2")
	public BigDecimal getPopust2() {
		return popust2;
	}

	public void setPopust2(BigDecimal popust2) {
		this.popust2 = popust2;
	}

	@Column(name = "SORT")
	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	@Column(name = "KOLICINA")
	public BigDecimal getKolicina() {
		return kolicina;
	}

	public void setKolicina(BigDecimal kolicina) {
		this.kolicina = kolicina;
	}

	@Column(name = "KOLICINA_INSTR")
	public BigDecimal getKolicinaInstr() {
		return kolicinaInstr;
	}

	public void setKolicinaInstr(BigDecimal kolicinaInstr) {
		this.kolicinaInstr = kolicinaInstr;
	}

	@Column(name = "PROVIZIJA")
	public BigDecimal getProvizija() {
		return provizija;
	}

	public void setProvizija(BigDecimal provizija) {
		this.provizija = provizija;
	}

	// Compared with 'Y' in every query that filters on it.
	@Column(name = "ACTIVE")
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	// Code read back by getPaymentMethod through SampleInvoicingType.fromCode.
	@Column(name = "AUTO_CREATE_METHOD")
	public String getAutoCreateMethod() {
		return autoCreateMethod;
	}

	public void setAutoCreateMethod(String autoCreateMethod) {
		this.autoCreateMethod = autoCreateMethod;
	}

	@Column(name = "AUTO_CREATE_DAY")
	public Integer getAutoCreateDay() {
		return autoCreateDay;
	}

	public void setAutoCreateDay(Integer autoCreateDay) {
		this.autoCreateDay = autoCreateDay;
	}

	// Raw stored date; getCalculatedNextAutoDate gives the value clamped to datumZacetka.
	@Temporal(TemporalType.DATE)
	@Column(name = "NEXT_AUTO_DATE")
	public Date getNextAutoDate() {
		return nextAutoDate;
	}

	public void setNextAutoDate(Date nextAutoDate) {
		this.nextAutoDate = nextAutoDate;
	}

	@Column(name = "AMOUNT_DAY")
	public BigDecimal getAmountDay() {
		return amountDay;
	}

	public void setAmountDay(BigDecimal amountDay) {
		this.amountDay = amountDay;
	}

	@Column(name = "AMOUNT_MONTH")
	public BigDecimal getAmountMonth() {
		return amountMonth;
	}

	public void setAmountMonth(BigDecimal amountMonth) {
		this.amountMonth = amountMonth;
	}

	// Order key of the getAllActive lists; the MAX query over it spans all rows of a contract.
	@Column(name = "ZAPOREDJE")
	public Long getZaporedje() {
		return zaporedje;
	}

	public void setZaporedje(Long zaporedje) {
		this.zaporedje = zaporedje;
	}

	@Column(name = "DODATNA_STORITEV")
	public String getDodatnaStoritev() {
		return dodatnaStoritev;
	}

	public void setDodatnaStoritev(String dodatnaStoritev) {
		this.dodatnaStoritev = dodatnaStoritev;
	}

	@Column(name = "ID_DAVEK")
	public Long getIdDavek() {
		return idDavek;
	}

	public void setIdDavek(Long idDavek) {
		this.idDavek = idDavek;
	}

	@Column(name = "TECAJ")
	public BigDecimal getTecaj() {
		return tecaj;
	}

	public void setTecaj(BigDecimal tecaj) {
		this.tecaj = tecaj;
	}

	// A blank valuta is treated as home currency by isPriceInHomeCurrency.
	@Column(name = "VALUTA")
	public String getValuta() {
		return valuta;
	}

	public void setValuta(String valuta) {
		this.valuta = valuta;
	}

	@Column(name = "SKUPAJ")
	public BigDecimal getSkupaj() {
		return skupaj;
	}

	public void setSkupaj(BigDecimal skupaj) {
		this.skupaj = skupaj;
	}

	@Column(name = "USER_COMMENT")
	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	@Column(name = "TIMEKAT")
	public String getTimekat() {
		return timekat;
	}

	public void setTimekat(String timekat) {
		this.timekat = timekat;
	}

	@Column(name = "ZNESEK_POPUST_NA_ENOTO_FROM_YACHT_CLUB")
	public BigDecimal getZnesekPopustNaEnotoFromYachtClub() {
		return znesekPopustNaEnotoFromYachtClub;
	}

	public void setZnesekPopustNaEnotoFromYachtClub(BigDecimal znesekPopustNaEnotoFromYachtClub) {
		this.znesekPopustNaEnotoFromYachtClub = znesekPopustNaEnotoFromYachtClub;
	}

	@Column(name = "ZNESEK_POPUST_NA_ENOTO")
	public BigDecimal getZnesekPopustNaEnoto() {
		return znesekPopustNaEnoto;
	}

	public void setZnesekPopustNaEnoto(BigDecimal znesekPopustNaEnoto) {
		this.znesekPopustNaEnoto = znesekPopustNaEnoto;
	}

	// Copied by the sample copy constructor but not by the VMVzorciPs or MStoritve ones.
	@Column(name = "BRUTO_CENA")
	public BigDecimal getBrutoCena() {
		return brutoCena;
	}

	public void setBrutoCena(BigDecimal brutoCena) {
		this.brutoCena = brutoCena;
	}

	@Column(name = "KAT")
	public String getKat() {
		return kat;
	}

	public void setKat(String kat) {
		this.kat = kat;
	}

	@Column(name = "PROCKAT")
	public String getProckat() {
		return prockat;
	}

	public void setProckat(String prockat) {
		this.prockat = prockat;
	}

	// Transient flag, false on every new object since no constructor sets it.
	@Transient
	public boolean isTakeBerthFromBoat() {
		return takeBerthFromBoat;
	}

	public void setTakeBerthFromBoat(boolean takeBerthFromBoat) {
		this.takeBerthFromBoat = takeBerthFromBoat;
	}

	@Column(name = "PRICE_LIST_COMMENT")
	public String getPriceListComment() {
		return priceListComment;
	}

	public void setPriceListComment(String priceListComment) {
		this.priceListComment = priceListComment;
	}

	@Column(name = "BRUTO_CENA_FINAL")
	public BigDecimal getBrutoCenaFinal() {
		return brutoCenaFinal;
	}

	public void setBrutoCenaFinal(BigDecimal brutoCenaFinal) {
		this.brutoCenaFinal = brutoCenaFinal;
	}

	@Column(name = "BRUTO_DOMACA_VREDNOST")
	public BigDecimal getBrutoDomacaVrednost() {
		return brutoDomacaVrednost;
	}

	public void setBrutoDomacaVrednost(BigDecimal brutoDomacaVrednost) {
		this.brutoDomacaVrednost = brutoDomacaVrednost;
	}

	@Column(name = "NETO_DOMACA_VREDNOST")
	public BigDecimal getNetoDomacaVrednost() {
		return netoDomacaVrednost;
	}

	public void setNetoDomacaVrednost(BigDecimal netoDomacaVrednost) {
		this.netoDomacaVrednost = netoDomacaVrednost;
	}

	// Transient and set by no constructor, so it is null until setOriginalDateTo is called.
	@Transient
	public LocalDate getOriginalDateTo() {
		return originalDateTo;
	}

	public void setOriginalDateTo(LocalDate originalDateTo) {
		this.originalDateTo = originalDateTo;
	}

	// Transient and separate from storno: isReversed reads storno only, never this flag.
	@Transient
	public boolean isShouldBeReversed() {
		return shouldBeReversed;
	}

	public void setShouldBeReversed(boolean shouldBeReversed) {
		this.shouldBeReversed = shouldBeReversed;
	}

	@Column(name = "NAMENP")
	public Long getNamenp() {
		return namenp;
	}

	public void setNamenp(Long namenp) {
		this.namenp = namenp;
	}

	@Column(name = "NAMENP1")
	public Long getNamenp1() {
		return namenp1;
	}

	public void setNamenp1(Long namenp1) {
		this.namenp1 = namenp1;
	}

	@Column(name = "NAMENP2")
	public Long getNamenp2() {
		return namenp2;
	}

	public void setNamenp2(Long namenp2) {
		this.namenp2 = namenp2;
	}

	@Column(name = "ID_SERVICE_TEMPLATE")
	public Long getIdServiceTemplate() {
		return idServiceTemplate;
	}

	public void setIdServiceTemplate(Long idServiceTemplate) {
		this.idServiceTemplate = idServiceTemplate;
	}

	// Transient; not stored and not copied by any constructor.
	@Transient
	public PriceData getPriceData() {
		return priceData;
	}

	public void setPriceData(PriceData priceData) {
		this.priceData = priceData;
	}

	// TIMESTAMP like datumKreiranja; copied by the sample copy constructor, left null by the
	// VMVzorciPs one.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATUM_SPREMEMBE")
	public Date getDatumSpremembe() {
		return datumSpremembe;
	}

	public void setDatumSpremembe(Date datumSpremembe) {
		this.datumSpremembe = datumSpremembe;
	}

	@Column(name = "SERVICE_COMMENT")
	public String getServiceComment() {
		return serviceComment;
	}

	public void setServiceComment(String serviceComment) {
		this.serviceComment = serviceComment;
	}

	// A LocalDate column mapped without @Temporal, unlike the Date columns; the sample and
	// VMVzorciPs constructors copy it as is, and the MStoritve one does not.
	@Column(name = "DATUM_OBRACUNA")
	public LocalDate getDatumObracuna() {
		return datumObracuna;
	}

	public void setDatumObracuna(LocalDate datumObracuna) {
		this.datumObracuna = datumObracuna;
	}

	@Column(name = "OBRACUNANO")
	public BigDecimal getObracunano() {
		return obracunano;
	}

	public void setObracunano(BigDecimal obracunano) {
		this.obracunano = obracunano;
	}

	@Column(name = "DATUM_PONUDBE")
	public LocalDate getDatumPonudbe() {
		return datumPonudbe;
	}

	public void setDatumPonudbe(LocalDate datumPonudbe) {
		this.datumPonudbe = datumPonudbe;
	}

	@Column(name = "USER_KREIRANJA")
	public String getUserKreiranja() {
		return userKreiranja;
	}

	public void setUserKreiranja(String userKreiranja) {
		this.userKreiranja = userKreiranja;
	}

	@Column(name = "USER_SPREMEMBE")
	public String getUserSpremembe() {
		return userSpremembe;
	}

	public void setUserSpremembe(String userSpremembe) {
		this.userSpremembe = userSpremembe;
	}

	@Column(name = "BRUTO_TUJA_VREDNOST")
	public BigDecimal getBrutoTujaVrednost() {
		return brutoTujaVrednost;
	}

	public void setBrutoTujaVrednost(BigDecimal brutoTujaVrednost) {
		this.brutoTujaVrednost = brutoTujaVrednost;
	}

	@Column(name = "NETO_TUJA_VREDNOST")
	public BigDecimal getNetoTujaVrednost() {
		return netoTujaVrednost;
	}

	public void setNetoTujaVrednost(BigDecimal netoTujaVrednost) {
		this.netoTujaVrednost = netoTujaVrednost;
	}

	@Column(name = "NETO_CENA")
	public BigDecimal getNetoCena() {
		return netoCena;
	}

	public void setNetoCena(BigDecimal netoCena) {
		this.netoCena = netoCena;
	}

	// The sample copy constructor copies it; the VMVzorciPs and MStoritve constructors leave it
	// null.
	@Column(name = "NNSTOMAR_FILTER")
	public Long getNnstomarFilter() {
		return nnstomarFilter;
	}

	public void setNnstomarFilter(Long nnstomarFilter) {
		this.nnstomarFilter = nnstomarFilter;
	}
}
