package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.mm.utils.data.PriceData;

@Entity
@Table(name = "M_STORITVE")
public class MStoritve implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMStoritve;
	private String storitev;
	private BigDecimal brutoServiceValue;
	private String profitCenter;
	private Long idDn;
	private String komentar;
	private Long idStoritve;
	private Long nnlocationId;
	private Long idLastnika;
	private LocalDate datum;
	private BigDecimal brutoDomacaVrednost;
	private BigDecimal netoDomacaVrednost;
	private BigDecimal fullAmount;
	private BigDecimal davek;
	private Long idRezervacije;
	private Long idPogodbe;
	private Long idVps;
	private Long idPlovila;
	private BigDecimal lastnikLeaseProcent;
	private Long idPrivez;
	private String nRacuna;
	private Date datumOd;
	private Date datumDo;
	private Date datumKreiranja;
	private String timekat;
	private LocalDate datumOdDate;
	private LocalDate datumDoDate;
	private BigDecimal kolicina;
	private Boolean closed;
	private BigDecimal znesek;
	private Long idStoritveGen;
	private Long ncard;
	private Long idDavek;
	private String userComment;
	private boolean open;
	private String kat;
	private Long idLastnikLease;
	private String subleasePayment;
	private Long idRentalPoolOwner;
	private Boolean reversed;
	private LocalDate datumCasDo;
	private Boolean regularService;
	private Long idFbOrder;
	private String vrstaList;
	private String workersChargeable;
	private BigDecimal tecajp;
	private String valuta;
	private BigDecimal zakljucen;
	private Boolean priceInHomeCurrency;
	private Boolean manualPrice;
	private BigDecimal popust;
	private BigDecimal popust1;
	private BigDecimal popust2;
	private BigDecimal provizija;
	private String dodatnaStoritev;
	private LocalDateTime casOd;
	private LocalDateTime casDo;
	private BigDecimal kolicinaInstr;
	private String minFee;
	private Boolean workOrderKnown;
	private Boolean sampleKnown;
	private Boolean updateCharterReservation;
	private Boolean reservationCharterKnown;
	private Long idRezervacijeCharter;
	private Date serviceTime;
	private Long idLastnikaOrg;
	private String vrsta;
	private String auto;
	private String domacaValuta;
	private BigDecimal complete;
	private BigDecimal serviceCost;
	private int sort;
	private BigDecimal tecaj;
	private BigDecimal cprovizija;
	private BigDecimal provizijaDelitev;
	private Plovila plovila;
	private BigDecimal price;
	private BigDecimal priceListComment;
	private Nnprivez nnprivez;
	private PriceData priceData;
	private LocalDate datumCasOd;
	private Kupci kupci;
	private String rezervac;
	private String prockat;
	private boolean takeBerthFromBoat;
	private BigDecimal brutoCena;
	private BigDecimal znesekPopustNaEnoto;
	private BigDecimal znesekPopustNaEnotoFromYachtClub;
	private String serviceCodeCategoryMap;
	private LocalDate originalDateTo;
	private boolean shouldBeReversed;
	private String calculating;
	private BigDecimal netoServiceValue;
	private Long idSaldkont;
	private Date datumRacuna;
	private String serviceComment;
	private Long idOwnerSignature;
	private Long nnprikljId;
	private BigDecimal nnstomarFilter;
	private BigDecimal brutoTujaVrednost;
	private BigDecimal netoTujaVrednost;
	private String userKreiranja;
	private String userSpremembe;
	private Date datumSpremembe;
	private Long namenp1;
	private Long namenp;
	private Long namenp2;
	private Long idSaldkontGen;
	private String payer;
	private BigDecimal netoCena;

	@Id
	@SequenceGenerator(name = "M_STORITVE_IDMSTORITVE_GENERATOR", sequenceName = "M_STORITVE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_STORITVE_IDMSTORITVE_GENERATOR")
	@Column(name = "ID_MSTORITVE")
	public Long getIdMStoritve() {
		return idMStoritve;
	}

	public void setIdMStoritve(Long idMStoritve) {
		this.idMStoritve = idMStoritve;
	}

	@Column(name = "STORITEV")
	public String getStoritev() {
		return storitev;
	}

	public void setStoritev(String storitev) {
		this.storitev = storitev;
	}

	@Column(name = "BRUTO_SERVICE_VALUE")
	public BigDecimal getBrutoServiceValue() {
		return brutoServiceValue;
	}

	public void setBrutoServiceValue(BigDecimal brutoServiceValue) {
		this.brutoServiceValue = brutoServiceValue;
	}

	@Column(name = "PROFIT_CENTER")
	public String getProfitCenter() {
		return profitCenter;
	}

	public void setProfitCenter(String profitCenter) {
		this.profitCenter = profitCenter;
	}

	@Column(name = "ID_DN")
	public Long getIdDn() {
		return idDn;
	}

	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}

	@Column(name = "KOMENTAR")
	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}

	@Column(name = "ID_STORITVE")
	public Long getIdStoritve() {
		return idStoritve;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name = "DATUM")
	public LocalDate getDatum() {
		return datum;
	}

	public void setDatum(LocalDate datum) {
		this.datum = datum;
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

	@Column(name = "FULL_AMOUNT")
	public BigDecimal getFullAmount() {
		return fullAmount;
	}

	public void setFullAmount(BigDecimal fullAmount) {
		this.fullAmount = fullAmount;
	}

	@Column(name = "DAVEK")
	public BigDecimal getDavek() {
		return davek;
	}

	public void setDavek(BigDecimal davek) {
		this.davek = davek;
	}

	@Column(name = "ID_REZERVACIJE")
	public Long getIdRezervacije() {
		return idRezervacije;
	}

	public void setIdRezervacije(Long idRezervacije) {
		this.idRezervacije = idRezervacije;
	}

	@Column(name = "ID_POGODBE")
	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	@Column(name = "ID_VPS")
	public Long getIdVps() {
		return idVps;
	}

	public void setIdVps(Long idVps) {
		this.idVps = idVps;
	}

	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "LASTNIK_LEASE_PROCENT")
	public BigDecimal getLastnikLeaseProcent() {
		return lastnikLeaseProcent;
	}

	public void setLastnikLeaseProcent(BigDecimal lastnikLeaseProcent) {
		this.lastnikLeaseProcent = lastnikLeaseProcent;
	}

	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	@Column(name = "N_RACUNA")
	public String getNRacuna() {
		return nRacuna;
	}

	public void setNRacuna(String nRacuna) {
		this.nRacuna = nRacuna;
	}

	@Column(name = "DATUM_OD")
	public Date getDatumOd() {
		return datumOd;
	}

	public void setDatumOd(Date datumOd) {
		this.datumOd = datumOd;
	}

	@Column(name = "DATUM_DO")
	public Date getDatumDo() {
		return datumDo;
	}

	public void setDatumDo(Date datumDo) {
		this.datumDo = datumDo;
	}

	@Column(name = "DATUM_KREIRANJA")
	public Date getDatumKreiranja() {
		return datumKreiranja;
	}

	public void setDatumKreiranja(Date datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}

	@Column(name = "TIMEKAT")
	public String getTimekat() {
		return timekat;
	}

	public void setTimekat(String timekat) {
		this.timekat = timekat;
	}

	@Column(name = "DATUM_OD_DATE")
	public LocalDate getDatumOdDate() {
		return datumOdDate;
	}

	public void setDatumOdDate(LocalDate datumOdDate) {
		this.datumOdDate = datumOdDate;
	}

	@Column(name = "DATUM_DO_DATE")
	public LocalDate getDatumDoDate() {
		return datumDoDate;
	}

	public void setDatumDoDate(LocalDate datumDoDate) {
		this.datumDoDate = datumDoDate;
	}

	@Column(name = "KOLICINA")
	public BigDecimal getKolicina() {
		return kolicina;
	}

	public void setKolicina(BigDecimal kolicina) {
		this.kolicina = kolicina;
	}

	@Column(name = "CLOSED")
	public Boolean getClosed() {
		return closed;
	}

	public void setClosed(Boolean closed) {
		this.closed = closed;
	}

	@Column(name = "ZNESEK")
	public BigDecimal getZnesek() {
		return znesek;
	}

	public void setZnesek(BigDecimal znesek) {
		this.znesek = znesek;
	}

	@Column(name = "ID_STORITVE_GEN")
	public Long getIdStoritveGen() {
		return idStoritveGen;
	}

	public void setIdStoritveGen(Long idStoritveGen) {
		this.idStoritveGen = idStoritveGen;
	}

	@Column(name = "NCARD")
	public Long getNcard() {
		return ncard;
	}

	public void setNcard(Long ncard) {
		this.ncard = ncard;
	}

	@Column(name = "ID_DAVEK")
	public Long getIdDavek() {
		return idDavek;
	}

	public void setIdDavek(Long idDavek) {
		this.idDavek = idDavek;
	}

	@Column(name = "USER_COMMENT")
	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	@Column(name = "OPEN")
	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	@Column(name = "KAT")
	public String getKat() {
		return kat;
	}

	public void setKat(String kat) {
		this.kat = kat;
	}

	@Column(name = "ID_LASTNIK_LEASE")
	public Long getIdLastnikLease() {
		return idLastnikLease;
	}

	public void setIdLastnikLease(Long idLastnikLease) {
		this.idLastnikLease = idLastnikLease;
	}

	@Column(name = "SUBLEASE_PAYMENT")
	public String getSubleasePayment() {
		return subleasePayment;
	}

	public void setSubleasePayment(String subleasePayment) {
		this.subleasePayment = subleasePayment;
	}

	@Column(name = "ID_RENTAL_POOL_OWNER")
	public Long getIdRentalPoolOwner() {
		return idRentalPoolOwner;
	}

	public void setIdRentalPoolOwner(Long idRentalPoolOwner) {
		this.idRentalPoolOwner = idRentalPoolOwner;
	}

	@Column(name = "REVERSED")
	public Boolean getReversed() {
		return reversed;
	}

	public void setReversed(Boolean reversed) {
		this.reversed = reversed;
	}

	@Column(name = "DATUM_CAS_DO")
	public LocalDate getDatumCasDo() {
		return datumCasDo;
	}

	public void setDatumCasDo(LocalDate datumCasDo) {
		this.datumCasDo = datumCasDo;
	}

	@Column(name = "REGULAR_SERVICE")
	public Boolean getRegularService() {
		return regularService;
	}

	public void setRegularService(Boolean regularService) {
		this.regularService = regularService;
	}

	@Column(name = "ID_FB_ORDER")
	public Long getIdFbOrder() {
		return idFbOrder;
	}

	public void setIdFbOrder(Long idFbOrder) {
		this.idFbOrder = idFbOrder;
	}

	@Column(name = "VRSTA_LIST")
	public String getVrstaList() {
		return vrstaList;
	}

	public void setVrstaList(String vrstaList) {
		this.vrstaList = vrstaList;
	}

	@Column(name = "WORKERS_CHARGEABLE")
	public String getWorkersChargeable() {
		return workersChargeable;
	}

	public void setWorkersChargeable(String workersChargeable) {
		this.workersChargeable = workersChargeable;
	}

	@Column(name = "TECAJP")
	public BigDecimal getTecajp() {
		return tecajp;
	}

	public void setTecajp(BigDecimal tecajp) {
		this.tecajp = tecajp;
	}

	@Column(name = "VALUTA")
	public String getValuta() {
		return valuta;
	}

	public void setValuta(String valuta) {
		this.valuta = valuta;
	}

	@Column(name = "ZAKLJUCEN")
	public BigDecimal getZakljucen() {
		return zakljucen;
	}

	public void setZakljucen(BigDecimal zakljucen) {
		this.zakljucen = zakljucen;
	}

	@Column(name = "PRICE_IN_HOME_CURRENCY")
	public Boolean getPriceInHomeCurrency() {
		return priceInHomeCurrency;
	}

	public void setPriceInHomeCurrency(Boolean priceInHomeCurrency) {
		this.priceInHomeCurrency = priceInHomeCurrency;
	}

	@Column(name = "MANUAL_PRICE")
	public Boolean getManualPrice() {
		return manualPrice;
	}

	public void setManualPrice(Boolean manualPrice) {
		this.manualPrice = manualPrice;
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

	@Column(name = "PROVIZIJA")
	public BigDecimal getProvizija() {
		return provizija;
	}

	public void setProvizija(BigDecimal provizija) {
		this.provizija = provizija;
	}

	@Column(name = "DODATNA_STORITEV")
	public String getDodatnaStoritev() {
		return dodatnaStoritev;
	}

	public void setDodatnaStoritev(String dodatnaStoritev) {
		this.dodatnaStoritev = dodatnaStoritev;
	}

	@Column(name = "CAS_OD")
	public LocalDateTime getCasOd() {
		return casOd;
	}

	public void setCasOd(LocalDateTime casOd) {
		this.casOd = casOd;
	}

	@Column(name = "CAS_DO")
	public LocalDateTime getCasDo() {
		return casDo;
	}

	public void setCasDo(LocalDateTime casDo) {
		this.casDo = casDo;
	}

	@Column(name = "KOLICINA_INSTR")
	public BigDecimal getKolicinaInstr() {
		return kolicinaInstr;
	}

	public void setKolicinaInstr(BigDecimal kolicinaInstr) {
		this.kolicinaInstr = kolicinaInstr;
	}

	@Column(name = "MIN_FEE")
	public String getMinFee() {
		return minFee;
	}

	public void setMinFee(String minFee) {
		this.minFee = minFee;
	}

	@Column(name = "WORK_ORDER_KNOWN")
	public Boolean getWorkOrderKnown() {
		return workOrderKnown;
	}

	public void setWorkOrderKnown(Boolean workOrderKnown) {
		this.workOrderKnown = workOrderKnown;
	}

	@Column(name = "SAMPLE_KNOWN")
	public Boolean getSampleKnown() {
		return sampleKnown;
	}

	public void setSampleKnown(Boolean sampleKnown) {
		this.sampleKnown = sampleKnown;
	}

	@Column(name = "UPDATE_CHARTER_RESERVATION")
	public Boolean getUpdateCharterReservation() {
		return updateCharterReservation;
	}

	public void setUpdateCharterReservation(Boolean updateCharterReservation) {
		this.updateCharterReservation = updateCharterReservation;
	}

	@Column(name = "RESERVATION_CHARTER_KNOWN")
	public Boolean getReservationCharterKnown() {
		return reservationCharterKnown;
	}

	public void setReservationCharterKnown(Boolean reservationCharterKnown) {
		this.reservationCharterKnown = reservationCharterKnown;
	}

	@Column(name = "ID_REZERVACIJE_CHARTER")
	public Long getIdRezervacijeCharter() {
		return idRezervacijeCharter;
	}

	public void setIdRezervacijeCharter(Long idRezervacijeCharter) {
		this.idRezervacijeCharter = idRezervacijeCharter;
	}

	@Column(name = "SERVICE_TIME")
	public Date getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(Date serviceTime) {
		this.serviceTime = serviceTime;
	}

	@Column(name = "ID_LASTNIKA_ORG")
	public Long getIdLastnikaOrg() {
		return idLastnikaOrg;
	}

	public void setIdLastnikaOrg(Long idLastnikaOrg) {
		this.idLastnikaOrg = idLastnikaOrg;
	}

	@Column(name = "VRSTA")
	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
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

	@Column(name = "COMPLETE")
	public BigDecimal getComplete() {
		return complete;
	}

	public void setComplete(BigDecimal complete) {
		this.complete = complete;
	}

	@Column(name = "SERVICE_COST")
	public BigDecimal getServiceCost() {
		return serviceCost;
	}

	public void setServiceCost(BigDecimal serviceCost) {
		this.serviceCost = serviceCost;
	}

	@Column(name = "SORT")
	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	@Column(name = "TECAJ")
	public BigDecimal getTecaj() {
		return tecaj;
	}

	public void setTecaj(BigDecimal tecaj) {
		this.tecaj = tecaj;
	}

	@Column(name = "CPROVIZIJA")
	public BigDecimal getCprovizija() {
		return cprovizija;
	}

	public void setCprovizija(BigDecimal cprovizija) {
		this.cprovizija = cprovizija;
	}

	@Column(name = "PROVIZIJA_DELITEV")
	public BigDecimal getProvizijaDelitev() {
		return provizijaDelitev;
	}

	public void setProvizijaDelitev(BigDecimal provizijaDelitev) {
		this.provizijaDelitev = provizijaDelitev;
	}

	@Transient
	public Plovila getPlovila() {
		return plovila;
	}

	public void setPlovila(Plovila plovila) {
		this.plovila = plovila;
	}

	@Column(name = "PRICE")
	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	@Column(name = "PRICE_LIST_COMMENT")
	public BigDecimal getPriceListComment() {
		return priceListComment;
	}

	public void setPriceListComment(BigDecimal priceListComment) {
		this.priceListComment = priceListComment;
	}

	@Transient
	public Nnprivez getNnprivez() {
		return nnprivez;
	}

	public void setNnprivez(Nnprivez nnprivez) {
		this.nnprivez = nnprivez;
	}

	@Transient
	public PriceData getPriceData() {
		return priceData;
	}

	public void setPriceData(PriceData priceData) {
		this.priceData = priceData;
	}

	@Column(name = "DATUM_CAS_OD")
	public LocalDate getDatumCasOd() {
		return datumCasOd;
	}

	public void setDatumCasOd(LocalDate datumCasOd) {
		this.datumCasOd = datumCasOd;
	}

	@Transient
	public Kupci getKupci() {
		return kupci;
	}

	public void setKupci(Kupci kupci) {
		this.kupci = kupci;
	}

	@Column(name = "REZERVAC")
	public String getRezervac() {
		return rezervac;
	}

	public void setRezervac(String rezervac) {
		this.rezervac = rezervac;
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

	@Column(name = "BRUTO_CENA")
	public BigDecimal getBrutoCena() {
		return brutoCena;
	}

	public void setBrutoCena(BigDecimal brutoCena) {
		this.brutoCena = brutoCena;
	}

	@Column(name = "ZNESEK_POPUST_NA_ENOTO")
	public BigDecimal getZnesekPopustNaEnoto() {
		return znesekPopustNaEnoto;
	}

	public void setZnesekPopustNaEnoto(BigDecimal znesekPopustNaEnoto) {
		this.znesekPopustNaEnoto = znesekPopustNaEnoto;
	}

	@Column(name = "ZNESEK_POPUST_NA_ENOTO_FROM_YACHT_CLUB")
	public BigDecimal getZnesekPopustNaEnotoFromYachtClub() {
		return znesekPopustNaEnotoFromYachtClub;
	}

	public void setZnesekPopustNaEnotoFromYachtClub(BigDecimal znesekPopustNaEnotoFromYachtClub) {
		this.znesekPopustNaEnotoFromYachtClub = znesekPopustNaEnotoFromYachtClub;
	}

	@Column(name = "SERVICE_CODE_CATEGORY_MAP")
	public String getServiceCodeCategoryMap() {
		return serviceCodeCategoryMap;
	}

	public void setServiceCodeCategoryMap(String serviceCodeCategoryMap) {
		this.serviceCodeCategoryMap = serviceCodeCategoryMap;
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

	@Column(name = "CALCULATING")
	public String getCalculating() {
		return calculating;
	}

	public void setCalculating(String calculating) {
		this.calculating = calculating;
	}

	@Column(name = "NETO_SERVICE_VALUE")
	public BigDecimal getNetoServiceValue() {
		return netoServiceValue;
	}

	public void setNetoServiceValue(BigDecimal netoServiceValue) {
		this.netoServiceValue = netoServiceValue;
	}

	@Column(name = "ID_SALDKONT")
	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	@Column(name = "DATUM_RACUNA")
	public Date getDatumRacuna() {
		return datumRacuna;
	}

	public void setDatumRacuna(Date datumRacuna) {
		this.datumRacuna = datumRacuna;
	}

	@Column(name = "SERVICE_COMMENT")
	public String getServiceComment() {
		return serviceComment;
	}

	public void setServiceComment(String serviceComment) {
		this.serviceComment = serviceComment;
	}

	@Column(name = "ID_OWNER_SIGNATURE")
	public Long getIdOwnerSignature() {
		return idOwnerSignature;
	}

	public void setIdOwnerSignature(Long idOwnerSignature) {
		this.idOwnerSignature = idOwnerSignature;
	}

	@Column(name = "NNPRIKLJ_ID")
	public Long getNnprikljId() {
		return nnprikljId;
	}

	public void setNnprikljId(Long nnprikljId) {
		this.nnprikljId = nnprikljId;
	}

	@Column(name = "NNSTOMAR_FILTER")
	public BigDecimal getNnstomarFilter() {
		return nnstomarFilter;
	}

	public void setNnstomarFilter(BigDecimal nnstomarFilter) {
		this.nnstomarFilter = nnstomarFilter;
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

	@Column(name = "DATUM_SPREMEMBE")
	public Date getDatumSpremembe() {
		return datumSpremembe;
	}

	public void setDatumSpremembe(Date datumSpremembe) {
		this.datumSpremembe = datumSpremembe;
	}

	@Column(name = "NAMENP1")
	public Long getNamenp1() {
		return namenp1;
	}

	public void setNamenp1(Long namenp1) {
		this.namenp1 = namenp1;
	}

	@Column(name = "NAMENP")
	public Long getNamenp() {
		return namenp;
	}

	public void setNamenp(Long namenp) {
		this.namenp = namenp;
	}

	@Column(name = "NAMENP2")
	public Long getNamenp2() {
		return namenp2;
	}

	public void setNamenp2(Long namenp2) {
		this.namenp2 = namenp2;
	}

	@Column(name = "ID_SALDKONT_GEN")
	public Long getIdSaldkontGen() {
		return idSaldkontGen;
	}

	public void setIdSaldkontGen(Long idSaldkontGen) {
		this.idSaldkontGen = idSaldkontGen;
	}

	@Column(name = "PAYER")
	public String getPayer() {
		return payer;
	}

	public void setPayer(String payer) {
		this.payer = payer;
	}

	@Column(name = "NETO_CENA")
	public BigDecimal getNetoCena() {
		return netoCena;
	}

	public void setNetoCena(BigDecimal netoCena) {
		this.netoCena = netoCena;
	}
}
