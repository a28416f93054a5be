package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.mm.enums.SampleInvoicingType;

@Entity
@Table(name = "M_VZORCI_PS")
public class MVzorciPs implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMVzorciPs;
	private Long idPogodbe;
	private BigDecimal davek;
	private String storno;
	private Date datumZacetka;
	private BigDecimal fullAmount;
	private Long idVps;
	private String storitev;
	private Long idPrivez;
	private Date datumKonca;
	private Date datumKreiranja;
	private String paymentPlan;
	private String komentar;
	private Boolean nonReversedEntry;
	private LocalDate datumZacetkaDate;
	private LocalDate datumKoncaDate;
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
	private long zaporedje;
	private String dodatnaStoritev;
	private Long idDavek;
	private BigDecimal tecaj;
	private String valuta;
	private BigDecimal skupaj;
	private String userComment;
	private String timekat;
	private Boolean manualPrice;
	private BigDecimal znesekPopustNaEnotoFromYachtClub;
	private BigDecimal znesekPopustNaEnoto;
	private BigDecimal brutoCena;
	private String kat;
	private String prockat;
	private boolean takeBerthFromBoat;
	private BigDecimal priceListComment;
	private Boolean applicableForAutoInvoicePricesChange;
	private BigDecimal brutoCenaFinal;
	private Boolean priceInHomeCurrency;
	private BigDecimal brutoDomacaVrednost;
	private BigDecimal netoDomacaVrednost;
	private SampleInvoicingType paymentMethod;
	private Boolean autoPrice;
	private LocalDate originalDateTo;
	private boolean shouldBeReversed;
	private Long namenp;
	private Long namenp1;
	private Long namenp2;
	private LocalDate calculatedNextAutoDate;
	private Long idServiceTemplate;
	private BigDecimal priceData;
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

	@Id
	@SequenceGenerator(name = "M_VZORCI_PS_IDMVZORCIPS_GENERATOR", sequenceName = "M_VZORCI_PS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_VZORCI_PS_IDMVZORCIPS_GENERATOR")
	@Column(name = "ID_MVZORCI_PS")
	public Long getIdMVzorciPs() {
		return idMVzorciPs;
	}

	public void setIdMVzorciPs(Long idMVzorciPs) {
		this.idMVzorciPs = idMVzorciPs;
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

	@Column(name = "STORNO")
	public String getStorno() {
		return storno;
	}

	public void setStorno(String storno) {
		this.storno = storno;
	}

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

	@Column(name = "ID_VPS")
	public Long getIdVps() {
		return idVps;
	}

	public void setIdVps(Long idVps) {
		this.idVps = idVps;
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

	@Column(name = "DATUM_KONCA")
	public Date getDatumKonca() {
		return datumKonca;
	}

	public void setDatumKonca(Date datumKonca) {
		this.datumKonca = datumKonca;
	}

	@Column(name = "DATUM_KREIRANJA")
	public Date getDatumKreiranja() {
		return datumKreiranja;
	}

	public void setDatumKreiranja(Date datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}

	@Column(name = "PAYMENT_PLAN")
	public String getPaymentPlan() {
		return paymentPlan;
	}

	public void setPaymentPlan(String paymentPlan) {
		this.paymentPlan = paymentPlan;
	}

	@Column(name = "KOMENTAR")
	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}

	@Column(name = "NON_REVERSED_ENTRY")
	public Boolean getNonReversedEntry() {
		return nonReversedEntry;
	}

	public void setNonReversedEntry(Boolean nonReversedEntry) {
		this.nonReversedEntry = nonReversedEntry;
	}

	@Column(name = "DATUM_ZACETKA_DATE")
	public LocalDate getDatumZacetkaDate() {
		return datumZacetkaDate;
	}

	public void setDatumZacetkaDate(LocalDate datumZacetkaDate) {
		this.datumZacetkaDate = datumZacetkaDate;
	}

	@Column(name = "DATUM_KONCA_DATE")
	public LocalDate getDatumKoncaDate() {
		return datumKoncaDate;
	}

	public void setDatumKoncaDate(LocalDate datumKoncaDate) {
		this.datumKoncaDate = datumKoncaDate;
	}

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

	@Column(name = "ACTIVE")
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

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

	@Column(name = "ZAPOREDJE")
	public long getZaporedje() {
		return zaporedje;
	}

	public void setZaporedje(long zaporedje) {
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

	@Column(name = "MANUAL_PRICE")
	public Boolean getManualPrice() {
		return manualPrice;
	}

	public void setManualPrice(Boolean manualPrice) {
		this.manualPrice = manualPrice;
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

	@Column(name = "TAKE_BERTH_FROM_BOAT")
	public boolean isTakeBerthFromBoat() {
		return takeBerthFromBoat;
	}

	public void setTakeBerthFromBoat(boolean takeBerthFromBoat) {
		this.takeBerthFromBoat = takeBerthFromBoat;
	}

	@Column(name = "PRICE_LIST_COMMENT")
	public BigDecimal getPriceListComment() {
		return priceListComment;
	}

	public void setPriceListComment(BigDecimal priceListComment) {
		this.priceListComment = priceListComment;
	}

	@Column(name = "APPLICABLE_FOR_AUTO_INVOICE_PRICES_CHANGE")
	public Boolean getApplicableForAutoInvoicePricesChange() {
		return applicableForAutoInvoicePricesChange;
	}

	public void setApplicableForAutoInvoicePricesChange(Boolean applicableForAutoInvoicePricesChange) {
		this.applicableForAutoInvoicePricesChange = applicableForAutoInvoicePricesChange;
	}

	@Column(name = "BRUTO_CENA_FINAL")
	public BigDecimal getBrutoCenaFinal() {
		return brutoCenaFinal;
	}

	public void setBrutoCenaFinal(BigDecimal brutoCenaFinal) {
		this.brutoCenaFinal = brutoCenaFinal;
	}

	@Column(name = "PRICE_IN_HOME_CURRENCY")
	public Boolean getPriceInHomeCurrency() {
		return priceInHomeCurrency;
	}

	public void setPriceInHomeCurrency(Boolean priceInHomeCurrency) {
		this.priceInHomeCurrency = priceInHomeCurrency;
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

	@Transient
	public SampleInvoicingType getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(SampleInvoicingType paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	@Column(name = "AUTO_PRICE")
	public Boolean getAutoPrice() {
		return autoPrice;
	}

	public void setAutoPrice(Boolean autoPrice) {
		this.autoPrice = autoPrice;
	}

	@Column(name = "ORIGINAL_DATE_TO")
	public LocalDate getOriginalDateTo() {
		return originalDateTo;
	}

	public void setOriginalDateTo(LocalDate originalDateTo) {
		this.originalDateTo = originalDateTo;
	}

	@Column(name = "SHOULD_BE_REVERSED")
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

	@Column(name = "CALCULATED_NEXT_AUTO_DATE")
	public LocalDate getCalculatedNextAutoDate() {
		return calculatedNextAutoDate;
	}

	public void setCalculatedNextAutoDate(LocalDate calculatedNextAutoDate) {
		this.calculatedNextAutoDate = calculatedNextAutoDate;
	}

	@Column(name = "ID_SERVICE_TEMPLATE")
	public Long getIdServiceTemplate() {
		return idServiceTemplate;
	}

	public void setIdServiceTemplate(Long idServiceTemplate) {
		this.idServiceTemplate = idServiceTemplate;
	}

	@Column(name = "PRICE_DATA")
	public BigDecimal getPriceData() {
		return priceData;
	}

	public void setPriceData(BigDecimal priceData) {
		this.priceData = priceData;
	}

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
}
