/*
 * Maps one row of M_STORITVE, which has many id, date, amount and code columns, and adds in-memory
 * fields that are never stored. The nRacuna value decides the row's state throughout: the named
 * queries treat NULL as open, 'STORNO' as reversed and any other value as closed, and isOpen,
 * isClosed and isReversed test the same value in code. Two copy constructors build a row from
 * another MStoritve or from a VStoritve. Small enums give the codes for the vrsta column and for a
 * service search filter.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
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

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PriceData;

@Entity
@Table(name = "M_STORITVE")
@NamedQueries({
	// Each non-reversed filter is written (NRacuna IS NULL OR NRacuna <> 'STORNO') because in SQL
	// NULL <> 'STORNO' is unknown, not true, and would drop the open rows. The aggregates return
	// null rather than zero when no row matches: SUM in getSumAmountForSample, and MAX in
	// getMaxDateToForNonReversedByIdVps, which is also null when every datumDo is null. Some
	// parameter names differ from the fields: getAllByIdRezervacije binds :idRezervac, and
	// getByIdVps binds :id.
	@NamedQuery(name = "MStoritve.countAllInvoicedByIdDn", query = "SELECT COUNT(M) FROM MStoritve M WHERE M.idDn = :idDn AND M.NRacuna IS NOT NULL"),
	@NamedQuery(name = "MStoritve.countAllOpenByIdDn", query = "SELECT COUNT(M) FROM MStoritve M WHERE M.idDn = :idDn AND M.NRacuna IS NULL"),
	@NamedQuery(name = "MStoritve.countAllOpenByIdNajave", query = "SELECT COUNT(M) FROM MStoritve M WHERE M.idNajave = :idNajave AND M.NRacuna IS NULL"),
	@NamedQuery(name = "MStoritve.countForNonReversedByIdVps", query = "SELECT COUNT(M) FROM MStoritve M WHERE M.idVps = :idVps AND (M.NRacuna IS NULL OR M.NRacuna <> 'STORNO')"),
	@NamedQuery(name = "MStoritve.countOpenByIdLastnika", query = "SELECT COUNT(M) FROM MStoritve M WHERE M.idLastnika = :idLastnika AND M.NRacuna IS NULL"),
	@NamedQuery(name = "MStoritve.countOpenByIdLastnikaAndNonIdPlovila", query = "SELECT COUNT(M) FROM MStoritve M WHERE M.idLastnika = :idLastnika AND M.NRacuna IS NULL AND (M.idPlovila IS NULL OR M.idPlovila <> :idPlovila)"),
	@NamedQuery(name = "MStoritve.getAllByIdDn", query = "SELECT M FROM MStoritve M WHERE M.idDn = :idDn ORDER BY M.idStoritve"),
	@NamedQuery(name = "MStoritve.getAllByIdHash", query = "SELECT M FROM MStoritve M WHERE M.idHash = :idHash"),
	@NamedQuery(name = "MStoritve.getAllByIdLastnikaAndIdOwnerSignature", query = "SELECT M FROM MStoritve M WHERE M.idLastnika = :idLastnika AND M.idOwnerSignature = :idOwnerSignature"),
	@NamedQuery(name = "MStoritve.getAllByIdRezervacije", query = "SELECT M FROM MStoritve M WHERE M.idRezervacije = :idRezervac"),
	@NamedQuery(name = "MStoritve.getAllByIdSaldkont", query = "SELECT M FROM MStoritve M WHERE M.idSaldkont = :idSaldkont"),
	@NamedQuery(name = "MStoritve.getAllByNnprikljId", query = "SELECT M FROM MStoritve M WHERE M.nnprikljId = :nnprikljId"),
	@NamedQuery(name = "MStoritve.getAllClosedForBerthIncomeByDateRange", query = "SELECT M FROM MStoritve M WHERE M.NRacuna IS NOT NULL AND M.NRacuna <> 'STORNO' AND M.idPrivez IS NOT NULL AND M.datumOd <= :dateTo AND (M.datumDo IS NULL OR M.datumDo >= :dateFrom)"),
	@NamedQuery(name = "MStoritve.getAllClosedSubleased", query = "SELECT M FROM MStoritve M WHERE M.NRacuna IS NOT NULL AND M.NRacuna <> 'STORNO' AND M.idLastnikLease IS NOT NULL"),
	@NamedQuery(name = "MStoritve.getAllForBoatAndOwnerByStoritev", query = "SELECT M FROM MStoritve M WHERE M.idPlovila = :idPlovila AND M.idLastnika = :idLastnika AND M.storitev = :storitev"),
	@NamedQuery(name = "MStoritve.getAllIdDnByIdStoritveList", query = "SELECT DISTINCT M.idDn FROM MStoritve M WHERE M.idStoritve IN :idStoritveList AND M.idDn IS NOT NULL"),
	@NamedQuery(name = "MStoritve.getAllInvoicedSubleasedForBoatAndOwnerByIdPrivez", query = "SELECT M FROM MStoritve M WHERE M.idPlovila = :idPlovila AND M.idLastnika = :idLastnika AND M.idPrivez = :idPrivez AND M.NRacuna IS NOT NULL AND M.NRacuna <> 'STORNO' AND M.idLastnikLease IS NOT NULL"),
	@NamedQuery(name = "MStoritve.getAllNonReversedByIdDn", query = "SELECT M FROM MStoritve M WHERE M.idDn = :idDn AND (M.NRacuna IS NULL OR M.NRacuna <> 'STORNO')"),
	@NamedQuery(name = "MStoritve.getAllNonReversedForOccupancyByDateRange", query = "SELECT M FROM MStoritve M WHERE (M.NRacuna IS NULL OR M.NRacuna <> 'STORNO') AND M.idPrivez IS NOT NULL AND M.nnlocationId = :nnlocationId AND M.datumOd <= :dateTo AND (M.datumDo IS NULL OR M.datumDo >= :dateFrom)"),
	@NamedQuery(name = "MStoritve.getAllOpenByIdDn", query = "SELECT M FROM MStoritve M WHERE M.idDn = :idDn AND M.NRacuna IS NULL"),
	@NamedQuery(name = "MStoritve.getAllOpenByIdDnAndStoritveList", query = "SELECT M FROM MStoritve M WHERE M.idDn = :idDn AND M.NRacuna IS NULL AND M.storitev IN :storitveList"),
	@NamedQuery(name = "MStoritve.getAllOpenByIdLastnikaBeforeDate", query = "SELECT M FROM MStoritve M WHERE M.idLastnika = :idLastnika AND M.NRacuna IS NULL AND M.datumOd < :date"),
	@NamedQuery(name = "MStoritve.getAllOpenByIdNajave", query = "SELECT M FROM MStoritve M WHERE M.idNajave = :idNajave AND M.NRacuna IS NULL"),
	@NamedQuery(name = "MStoritve.getAllOpenByIdPlovilaAndIdLastnika", query = "SELECT M FROM MStoritve M WHERE M.idPlovila = :idPlovila AND M.idLastnika = :idLastnika AND M.NRacuna IS NULL"),
	@NamedQuery(name = "MStoritve.getAllOpenByReversedIdSaldkont", query = "SELECT M FROM MStoritve M WHERE M.idSaldkont = :idSaldkont AND M.NRacuna IS NULL"),
	@NamedQuery(name = "MStoritve.getAllOpenForPriceUpdateByDate", query = "SELECT M FROM MStoritve M WHERE M.NRacuna IS NULL AND M.auto = 'D' AND (M.datumDo IS NULL OR M.datumDo >= :date)"),
	@NamedQuery(name = "MStoritve.getAllSubleasedByIdPrivez", query = "SELECT M FROM MStoritve M WHERE M.idPrivez = :idPrivez AND M.idLastnikLease IS NOT NULL"),
	@NamedQuery(name = "MStoritve.getAllUnsignedByIdDn", query = "SELECT M FROM MStoritve M WHERE M.idDn = :idDn AND M.idOwnerSignature IS NULL"),
	@NamedQuery(name = "MStoritve.getByIdVps", query = "SELECT M FROM MStoritve M WHERE M.idVps = :id"),
	@NamedQuery(name = "MStoritve.getMaxDateToForNonReversedByIdVps", query = "SELECT MAX(M.datumDo) FROM MStoritve M WHERE M.idVps = :idVps AND (M.NRacuna IS NULL OR M.NRacuna <> 'STORNO')"),
	@NamedQuery(name = "MStoritve.getSumAmountForSample", query = "SELECT SUM(M.znesek) FROM MStoritve M WHERE M.idVps = :idVps AND (M.NRacuna IS NULL OR M.NRacuna <> 'STORNO')")
})
public class MStoritve implements Serializable {

	private static final long serialVersionUID = 1L;

	// updateCharterReservation and openFilter live in memory only. Their getters are @Transient,
	// so a loaded entity starts with false and null.
	private boolean updateCharterReservation;
	private Boolean openFilter;

	// Primary key from M_STORITVE_SEQ. The MStoritve copy constructor leaves it null, so
	// persisting the copy inserts a new row; the VStoritve constructor keeps it.
	private Long idStoritve;
	private String storitev;
	private BigDecimal brutoServiceValue;
	private String profitCenter;
	private Long idDn;
	private String komentar;
	private Long nnlocationId;
	private Long idLastnika;
	private Date datum;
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
	// Open, closed and reversed are all read from this one value. JavaBeans naming keeps the
	// leading capitals of getNRacuna, so the property is NRacuna, which is why the queries spell
	// it that way.
	private String nRacuna;
	private Date datumOd;
	private Date datumDo;
	private Date datumKreiranja;
	private String timekat;
	private BigDecimal kolicina;
	private BigDecimal znesek;
	private Long idStoritveGen;
	private Long ncard;
	private Long idDavek;
	private String userComment;
	private String kat;
	private Long idLastnikLease;
	private String subleasePayment;
	private Long idRentalPoolOwner;
	private LocalDateTime datumCasDo;
	private Long idFbOrder;
	private List<String> vrstaList;
	private String workersChargeable;
	private BigDecimal tecajp;
	private String valuta;
	private BigDecimal zakljucen;
	private BigDecimal popust;
	private BigDecimal popust1;
	private BigDecimal popust2;
	private BigDecimal provizija;
	private String dodatnaStoritev;
	private LocalDateTime casOd;
	private LocalDateTime casDo;
	private BigDecimal kolicinaInstr;
	private String minFee;
	private Long idRezervacijeCharter;
	private Date serviceTime;
	private Long idLastnikaOrg;
	private String vrsta;
	private String auto;
	private String domacaValuta;
	private BigDecimal complete;
	private BigDecimal serviceCost;
	// A primitive int, so an unset sort is 0, and a NULL in the SORT column cannot be held in it.
	private int sort;
	private BigDecimal tecaj;
	private BigDecimal cprovizija;
	private BigDecimal provizijaDelitev;
	// plovila, nnprivez, priceData and kupci hold related objects in memory only, since their
	// getters are @Transient. They are not loaded with the row, and neither copy constructor
	// carries them over.
	private Plovila plovila;
	private BigDecimal price;
	private String priceListComment;
	private Nnprivez nnprivez;
	private PriceData priceData;
	private LocalDateTime datumCasOd;
	private Kupci kupci;
	private String rezervac;
	private String prockat;
	private boolean takeBerthFromBoat;
	private BigDecimal brutoCena;
	private BigDecimal znesekPopustNaEnoto;
	private BigDecimal znesekPopustNaEnotoFromYachtClub;
	// serviceCodeCategoryMap, originalDateTo and shouldBeReversed are transient working state. A
	// loaded row or a copy starts them at null or false.
	private Map<String, String> serviceCodeCategoryMap;
	private LocalDate originalDateTo;
	private boolean shouldBeReversed;
	private String calculating;
	private BigDecimal netoServiceValue;
	private Long idSaldkont;
	private Date datumRacuna;
	private String serviceComment;
	private Long idOwnerSignature;
	private Long nnprikljId;
	private Long nnstomarFilter;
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
	private Long idNajave;
	private String idHash;
	private String run;

	public MStoritve() {
		super();
	}

	// Copies the value of every mapped column except idStoritve, so persisting the result inserts
	// a new row with its own sequence id; no @Transient field is copied. References are shared,
	// not cloned: the Date fields point to the same mutable Date objects as the source, so
	// changing one in place with setTime changes both. idHash is copied too, so getAllByIdHash
	// then finds both rows.
	public MStoritve(MStoritve mStoritve) {
		this();
		this.storitev = mStoritve.getStoritev();
		this.brutoServiceValue = mStoritve.getBrutoServiceValue();
		this.profitCenter = mStoritve.getProfitCenter();
		this.idDn = mStoritve.getIdDn();
		this.komentar = mStoritve.getKomentar();
		this.nnlocationId = mStoritve.getNnlocationId();
		this.idLastnika = mStoritve.getIdLastnika();
		this.datum = mStoritve.getDatum();
		this.brutoDomacaVrednost = mStoritve.getBrutoDomacaVrednost();
		this.netoDomacaVrednost = mStoritve.getNetoDomacaVrednost();
		this.fullAmount = mStoritve.getFullAmount();
		this.davek = mStoritve.getDavek();
		this.idRezervacije = mStoritve.getIdRezervacije();
		this.idPogodbe = mStoritve.getIdPogodbe();
		this.idVps = mStoritve.getIdVps();
		this.idPlovila = mStoritve.getIdPlovila();
		this.lastnikLeaseProcent = mStoritve.getLastnikLeaseProcent();
		this.idPrivez = mStoritve.getIdPrivez();
		this.nRacuna = mStoritve.getNRacuna();
		this.datumOd = mStoritve.getDatumOd();
		this.datumDo = mStoritve.getDatumDo();
		this.datumKreiranja = mStoritve.getDatumKreiranja();
		this.timekat = mStoritve.getTimekat();
		this.kolicina = mStoritve.getKolicina();
		this.znesek = mStoritve.getZnesek();
		this.idStoritveGen = mStoritve.getIdStoritveGen();
		this.ncard = mStoritve.getNcard();
		this.idDavek = mStoritve.getIdDavek();
		this.userComment = mStoritve.getUserComment();
		this.kat = mStoritve.getKat();
		this.idLastnikLease = mStoritve.getIdLastnikLease();
		this.subleasePayment = mStoritve.getSubleasePayment();
		this.idRentalPoolOwner = mStoritve.getIdRentalPoolOwner();
		this.datumCasDo = mStoritve.getDatumCasDo();
		this.idFbOrder = mStoritve.getIdFbOrder();
		this.workersChargeable = mStoritve.getWorkersChargeable();
		this.tecajp = mStoritve.getTecajp();
		this.valuta = mStoritve.getValuta();
		this.zakljucen = mStoritve.getZakljucen();
		this.popust = mStoritve.getPopust();
		this.popust1 = mStoritve.getPopust1();
		this.popust2 = mStoritve.getPopust2();
		this.provizija = mStoritve.getProvizija();
		this.dodatnaStoritev = mStoritve.getDodatnaStoritev();
		this.casOd = mStoritve.getCasOd();
		this.casDo = mStoritve.getCasDo();
		this.kolicinaInstr = mStoritve.getKolicinaInstr();
		this.minFee = mStoritve.getMinFee();
		this.idRezervacijeCharter = mStoritve.getIdRezervacijeCharter();
		this.serviceTime = mStoritve.getServiceTime();
		this.idLastnikaOrg = mStoritve.getIdLastnikaOrg();
		this.vrsta = mStoritve.getVrsta();
		this.auto = mStoritve.getAuto();
		this.domacaValuta = mStoritve.getDomacaValuta();
		this.complete = mStoritve.getComplete();
		this.serviceCost = mStoritve.getServiceCost();
		this.sort = mStoritve.getSort();
		this.tecaj = mStoritve.getTecaj();
		this.cprovizija = mStoritve.getCprovizija();
		this.provizijaDelitev = mStoritve.getProvizijaDelitev();
		this.price = mStoritve.getPrice();
		this.priceListComment = mStoritve.getPriceListComment();
		this.datumCasOd = mStoritve.getDatumCasOd();
		this.rezervac = mStoritve.getRezervac();
		this.prockat = mStoritve.getProckat();
		this.brutoCena = mStoritve.getBrutoCena();
		this.znesekPopustNaEnoto = mStoritve.getZnesekPopustNaEnoto();
		this.znesekPopustNaEnotoFromYachtClub = mStoritve.getZnesekPopustNaEnotoFromYachtClub();
		this.calculating = mStoritve.getCalculating();
		this.netoServiceValue = mStoritve.getNetoServiceValue();
		this.idSaldkont = mStoritve.getIdSaldkont();
		this.datumRacuna = mStoritve.getDatumRacuna();
		this.serviceComment = mStoritve.getServiceComment();
		this.idOwnerSignature = mStoritve.getIdOwnerSignature();
		this.nnprikljId = mStoritve.getNnprikljId();
		this.nnstomarFilter = mStoritve.getNnstomarFilter();
		this.brutoTujaVrednost = mStoritve.getBrutoTujaVrednost();
		this.netoTujaVrednost = mStoritve.getNetoTujaVrednost();
		this.userKreiranja = mStoritve.getUserKreiranja();
		this.userSpremembe = mStoritve.getUserSpremembe();
		this.datumSpremembe = mStoritve.getDatumSpremembe();
		this.namenp1 = mStoritve.getNamenp1();
		this.namenp = mStoritve.getNamenp();
		this.namenp2 = mStoritve.getNamenp2();
		this.idSaldkontGen = mStoritve.getIdSaldkontGen();
		this.payer = mStoritve.getPayer();
		this.netoCena = mStoritve.getNetoCena();
		this.idNajave = mStoritve.getIdNajave();
		this.idHash = mStoritve.getIdHash();
		this.run = mStoritve.getRun();
	}

	// Keeps the view's idStoritve, so the result stands for that existing row rather than a new
	// one. datumOd, datumDo and datumRacuna are converted from LocalDate with
	// DateUtils.convertLocalDateToDate. Columns the view does not supply here stay null, among
	// them brutoServiceValue, datum, price, brutoCena, netoCena, nnprikljId, idHash and run, and
	// sort stays 0.
	public MStoritve(VStoritve vStoritve) {
		this();
		this.idStoritve = vStoritve.getIdStoritve();
		this.storitev = vStoritve.getStoritev();
		this.profitCenter = vStoritve.getProfitCenter();
		this.idDn = vStoritve.getIdDn();
		this.komentar = vStoritve.getKomentar();
		this.nnlocationId = vStoritve.getNnlocationId();
		this.idLastnika = vStoritve.getIdLastnika();
		this.fullAmount = vStoritve.getFullAmount();
		this.davek = vStoritve.getDavek();
		this.idRezervacije = vStoritve.getIdRezervacije();
		this.idPogodbe = vStoritve.getIdPogodbe();
		this.idVps = vStoritve.getIdVps();
		this.idPlovila = vStoritve.getIdPlovila();
		this.lastnikLeaseProcent = vStoritve.getLastnikLeaseProcent();
		this.idPrivez = vStoritve.getIdPrivez();
		this.nRacuna = vStoritve.getNRacuna();
		this.datumOd = DateUtils.convertLocalDateToDate(vStoritve.getDatumOd());
		this.datumDo = DateUtils.convertLocalDateToDate(vStoritve.getDatumDo());
		this.timekat = vStoritve.getTimekat();
		this.kolicina = vStoritve.getKolicina();
		this.znesek = vStoritve.getZnesek();
		this.ncard = vStoritve.getNcard();
		this.idDavek = vStoritve.getIdDavek();
		this.userComment = vStoritve.getUserComment();
		this.kat = vStoritve.getKat();
		this.idLastnikLease = vStoritve.getIdLastnikLease();
		this.subleasePayment = vStoritve.getSubleasePayment();
		this.idRentalPoolOwner = vStoritve.getIdRentalPoolOwner();
		this.idFbOrder = vStoritve.getIdFbOrder();
		this.workersChargeable = vStoritve.getWorkersChargeable();
		this.tecajp = vStoritve.getTecajp();
		this.valuta = vStoritve.getValuta();
		this.zakljucen = vStoritve.getZakljucen();
		this.popust = vStoritve.getPopust();
		this.popust1 = vStoritve.getPopust1();
		this.popust2 = vStoritve.getPopust2();
		this.provizija = vStoritve.getProvizija();
		this.dodatnaStoritev = vStoritve.getDodatnaStoritev();
		this.casOd = vStoritve.getCasOd();
		this.casDo = vStoritve.getCasDo();
		this.kolicinaInstr = vStoritve.getKolicinaInstr();
		this.minFee = vStoritve.getMinFee();
		this.idRezervacijeCharter = vStoritve.getIdRezervacijeCharter();
		this.idLastnikaOrg = vStoritve.getIdLastnikaOrg();
		this.vrsta = vStoritve.getVrsta();
		this.auto = vStoritve.getAuto();
		this.domacaValuta = vStoritve.getDomacaValuta();
		this.complete = vStoritve.getComplete();
		this.serviceCost = vStoritve.getServiceCost();
		this.tecaj = vStoritve.getTecaj();
		this.cprovizija = vStoritve.getCprovizija();
		this.provizijaDelitev = vStoritve.getProvizijaDelitev();
		this.prockat = vStoritve.getProckat();
		this.calculating = vStoritve.getCalculating();
		this.idSaldkont = vStoritve.getIdSaldkont();
		this.datumRacuna = DateUtils.convertLocalDateToDate(vStoritve.getDatumRacuna());
		this.serviceComment = vStoritve.getServiceComment();
		this.idOwnerSignature = vStoritve.getIdOwnerSignature();
		this.nnstomarFilter = vStoritve.getNnstomarFilter();
		this.userKreiranja = vStoritve.getUserKreiranja();
		this.userSpremembe = vStoritve.getUserSpremembe();
		this.namenp1 = vStoritve.getNamenp1();
		this.namenp = vStoritve.getNamenp();
		this.namenp2 = vStoritve.getNamenp2();
		this.idSaldkontGen = vStoritve.getIdSaldkontGen();
		this.idNajave = vStoritve.getIdNajave();
	}

	// Choice values for a service search. UNKNOWN carries the empty code and doubles as the
	// fallback.
	public enum ServiceTypeFilter {
		UNKNOWN(""),
		SERVICE_AND_CONTRACT("SC"),
		CONTRACT("C");

		private final String code;

		ServiceTypeFilter(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * A null or unmatched code gives UNKNOWN, and "" gives it by direct match. Matching is
		 * case-sensitive, so "sc" also gives UNKNOWN.
		 */
		public static ServiceTypeFilter fromCode(String code) {
			for (ServiceTypeFilter t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return UNKNOWN;
		}

		/**
		 * True only for UNKNOWN, which after fromCode covers both the empty code and every
		 * unrecognised one.
		 */
		public boolean isUnknownOrEmpty() {
			return this == UNKNOWN;
		}

		// The empty entry stands for no filter.
		public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy, boolean withEmpty) {
			List<NameValueData> types = new ArrayList<>();
			if (withEmpty) {
				types.add(new NameValueData("", UNKNOWN.code));
			}
			// marinaProxy is dereferenced without a check, so a null proxy throws
			// NullPointerException. Labels come from its translations under SERVICE_AND_CONTRACT
			// and CONTRACT_NS.
			types.add(new NameValueData(marinaProxy.getTranslation("SERVICE_AND_CONTRACT"), SERVICE_AND_CONTRACT.code));
			types.add(new NameValueData(marinaProxy.getTranslation("CONTRACT_NS"), CONTRACT.code));
			return types;
		}
	}

	// Codes for the vrsta column. WORK_ORDER here shares "D" with MDeNa.WorkOrderType.WORK_ORDER,
	// and CONTRACT uses "P", which MDeNa.WorkOrderType uses for OFFER, so a code only has meaning
	// together with the column it comes from.
	public enum Vrsta {
		SERVICE("S"),
		CONTRACT("P"),
		WORK_ORDER("D");

		private final String code;

		Vrsta(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	// Open means StringUtils.isBlank(nRacuna) holds; the named queries express the same state as
	// NRacuna IS NULL.
	@Transient
	public boolean isOpen() {
		return StringUtils.isBlank(nRacuna);
	}

	// The exact negation of isOpen, with no STORNO test, so a row whose nRacuna holds the STORNO
	// mark also reports closed. Combine it with !isReversed to leave reversed rows out.
	@Transient
	public boolean isClosed() {
		return !isOpen();
	}

	// Reversed services carry the STORNO mark instead of an invoice number.
	@Transient
	public boolean isReversed() {
		return StringUtils.areTrimmedUpperStrEql(nRacuna, "STORNO");
	}

	// Calling equals on the constant's code keeps this from throwing: a null vrsta gives false. It
	// is true only for "S".
	@Transient
	public boolean isRegularService() {
		return Vrsta.SERVICE.getCode().equals(vrsta);
	}

	// Short-circuits: a blank valuta returns true without reading domacaValuta. Otherwise the two
	// codes are compared with StringUtils.areTrimmedUpperStrEql.
	@Transient
	public boolean isPriceInHomeCurrency() {
		return StringUtils.isBlank(valuta) || StringUtils.areTrimmedUpperStrEql(valuta, domacaValuta);
	}

	// Negates StringUtils.getBoolFromSloStr(auto), so the price counts as manual exactly when that
	// helper returns false for auto.
	@Transient
	public boolean isManualPrice() {
		return !StringUtils.getBoolFromSloStr(auto);
	}

	// The three isXKnown checks only test that an id is non-null. They do not load or verify the
	// row it refers to.
	@Transient
	public boolean isWorkOrderKnown() {
		return Objects.nonNull(idDn);
	}

	@Transient
	public boolean isSampleKnown() {
		return Objects.nonNull(idVps);
	}

	@Transient
	public boolean isReservationCharterKnown() {
		return Objects.nonNull(idRezervacijeCharter);
	}

	// A plain flag with no effect inside this class; the setter only stores the value.
	@Transient
	public boolean isUpdateCharterReservation() {
		return updateCharterReservation;
	}

	public void setUpdateCharterReservation(boolean updateCharterReservation) {
		this.updateCharterReservation = updateCharterReservation;
	}
	// Filter flag of the service search: only services without an invoice number.
	@Transient
	public Boolean getOpen() {
		return openFilter;
	}

	// The getter and setter name the property open while the field is openFilter. Because it is a
	// Boolean, it has a third state, null, next to true and false.
	public void setOpen(Boolean open) {
		this.openFilter = open;
	}
	// getDatumOdDate and getDatumDoDate convert on every call through
	// DateUtils.convertDateToLocalDate, so they always reflect the current Date fields. Neither
	// has a setter, so change datumOd or datumDo instead.
	@Transient
	public LocalDate getDatumOdDate() {
		return DateUtils.convertDateToLocalDate(datumOd);
	}

	@Transient
	public LocalDate getDatumDoDate() {
		return DateUtils.convertDateToLocalDate(datumDo);
	}

	// allocationSize 1 takes one value from M_STORITVE_SEQ per insert; the id is null until the
	// entity is persisted.
	@Id
	@SequenceGenerator(name = "M_STORITVE_IDSTORITVE_GENERATOR", sequenceName = "M_STORITVE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_STORITVE_IDSTORITVE_GENERATOR")
	@Column(name = "ID_STORITVE")
	public Long getIdStoritve() {
		return idStoritve;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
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

	// isWorkOrderKnown only checks this for null, and getAllIdDnByIdStoritveList returns its
	// distinct non-null values.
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

	@Temporal(TemporalType.DATE)
	@Column(name = "DATUM")
	public Date getDatum() {
		return datum;
	}

	public void setDatum(Date datum) {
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

	// Drives isSampleKnown and the idVps queries. All of them except getByIdVps skip rows whose
	// NRacuna is 'STORNO'.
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

	// The BerthIncome and Occupancy date-range queries only select rows where this is non-null.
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

	// The date-range queries compare this value and datumDo as plain dates, and read a null
	// datumDo as having no end.
	@Temporal(TemporalType.DATE)
	@Column(name = "DATUM_OD")
	public Date getDatumOd() {
		return datumOd;
	}

	public void setDatumOd(Date datumOd) {
		this.datumOd = datumOd;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "DATUM_DO")
	public Date getDatumDo() {
		return datumDo;
	}

	public void setDatumDo(Date datumDo) {
		this.datumDo = datumDo;
	}

	// TIMESTAMP keeps the time of day, unlike the DATE columns datum, datumOd, datumDo and
	// datumRacuna.
	@Temporal(TemporalType.TIMESTAMP)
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

	@Column(name = "KOLICINA")
	public BigDecimal getKolicina() {
		return kolicina;
	}

	public void setKolicina(BigDecimal kolicina) {
		this.kolicina = kolicina;
	}

	// getSumAmountForSample adds up this column over the non-reversed rows of one idVps.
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

	@Column(name = "KAT")
	public String getKat() {
		return kat;
	}

	public void setKat(String kat) {
		this.kat = kat;
	}

	// The subleased queries select only rows where this is non-null.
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

	// The LocalDateTime columns datumCasDo, casOd, casDo and datumCasOd carry no @Temporal, which
	// applies only to Date and Calendar.
	@Column(name = "DATUM_CAS_DO")
	public LocalDateTime getDatumCasDo() {
		return datumCasDo;
	}

	public void setDatumCasDo(LocalDateTime datumCasDo) {
		this.datumCasDo = datumCasDo;
	}

	@Column(name = "ID_FB_ORDER")
	public Long getIdFbOrder() {
		return idFbOrder;
	}

	public void setIdFbOrder(Long idFbOrder) {
		this.idFbOrder = idFbOrder;
	}

	// Not stored; it is null unless set, and neither constructor copies it.
	@Transient
	public List<String> getVrstaList() {
		return vrstaList;
	}

	public void setVrstaList(List<String> vrstaList) {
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

	// isReservationCharterKnown only tests this for null.
	@Column(name = "ID_REZERVACIJE_CHARTER")
	public Long getIdRezervacijeCharter() {
		return idRezervacijeCharter;
	}

	public void setIdRezervacijeCharter(Long idRezervacijeCharter) {
		this.idRezervacijeCharter = idRezervacijeCharter;
	}

	@Temporal(TemporalType.TIMESTAMP)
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

	// Holds a Vrsta code; isRegularService compares it with "S".
	@Column(name = "VRSTA")
	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	// Read by isManualPrice, and matched against 'D' in getAllOpenForPriceUpdateByDate, so both
	// depend on how this value is stored.
	@Column(name = "AUTO")
	public String getAuto() {
		return auto;
	}

	public void setAuto(String auto) {
		this.auto = auto;
	}

	// Compared with valuta in isPriceInHomeCurrency only when valuta is not blank.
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

	// The copy constructor copies this value, but the VStoritve constructor leaves it at 0.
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

	// Not loaded with the row; whatever sets it must also keep it in step with idPlovila.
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
	public String getPriceListComment() {
		return priceListComment;
	}

	public void setPriceListComment(String priceListComment) {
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
	public LocalDateTime getDatumCasOd() {
		return datumCasOd;
	}

	public void setDatumCasOd(LocalDateTime datumCasOd) {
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

	// Transient flag that starts false and is not copied by either constructor.
	@Transient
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

	@Transient
	public Map<String, String> getServiceCodeCategoryMap() {
		return serviceCodeCategoryMap;
	}

	public void setServiceCodeCategoryMap(Map<String, String> serviceCodeCategoryMap) {
		this.serviceCodeCategoryMap = serviceCodeCategoryMap;
	}

	// A transient LocalDate. Nothing in this class links it to the Date-typed datumDo column.
	@Transient
	public LocalDate getOriginalDateTo() {
		return originalDateTo;
	}

	public void setOriginalDateTo(LocalDate originalDateTo) {
		this.originalDateTo = originalDateTo;
	}

	// A transient flag that is false on load. Reversing the row is done only through nRacuna.
	@Transient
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

	// getAllByIdSaldkont matches this alone, while getAllOpenByReversedIdSaldkont also requires
	// NRacuna IS NULL.
	@Column(name = "ID_SALDKONT")
	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	// Stored as a DATE; the VStoritve constructor fills it from a LocalDate through DateUtils.
	@Temporal(TemporalType.DATE)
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

	// getAllUnsignedByIdDn selects rows where this is null, while
	// getAllByIdLastnikaAndIdOwnerSignature matches it by value, so a null binding there finds
	// nothing.
	@Column(name = "ID_OWNER_SIGNATURE")
	public Long getIdOwnerSignature() {
		return idOwnerSignature;
	}

	public void setIdOwnerSignature(Long idOwnerSignature) {
		this.idOwnerSignature = idOwnerSignature;
	}

	// getAllByNnprikljId matches on this; the VStoritve constructor leaves it null.
	@Column(name = "NNPRIKLJ_ID")
	public Long getNnprikljId() {
		return nnprikljId;
	}

	public void setNnprikljId(Long nnprikljId) {
		this.nnprikljId = nnprikljId;
	}

	@Column(name = "NNSTOMAR_FILTER")
	public Long getNnstomarFilter() {
		return nnstomarFilter;
	}

	public void setNnstomarFilter(Long nnstomarFilter) {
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

	// TIMESTAMP, so unlike datumRacuna it keeps the time of day; the VStoritve constructor leaves
	// it null.
	@Temporal(TemporalType.TIMESTAMP)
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

	@Column(name = "ID_NAJAVE")
	public Long getIdNajave() {
		return idNajave;
	}

	public void setIdNajave(Long idNajave) {
		this.idNajave = idNajave;
	}

	// getAllByIdHash can return several rows, for example a row and its MStoritve copy, which
	// share this value.
	@Column(name = "ID_HASH")
	public String getIdHash() {
		return idHash;
	}

	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}

	// The MStoritve copy constructor copies this value, but the VStoritve constructor does not, so
	// it is null there.
	@Column(name = "RUN")
	public String getRun() {
		return run;
	}

	public void setRun(String run) {
		this.run = run;
	}
}
