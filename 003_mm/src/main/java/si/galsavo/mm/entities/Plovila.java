/*
 * Maps PLOVILA, one row per vessel, with field access: every annotated field is a column, the
 * three @Transient fields live only in memory, and helper methods such as getId_2 or
 * isTemporaryLocationKnown are never persisted. The named queries are built by concatenating the
 * string constants declared in the class, so editing one condition changes every query that embeds
 * it. The lookups find an owner's vessels, the vessels in the marina or on the exit berth on a
 * given day, and how many other vessels share a name and length or an RFID. The bulk updates copy
 * berth and dates from the contract chosen by LAST_CONTRACT.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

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

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * A vessel with its owner, dimensions, insurance and its current (temporary) and contract berth.
 * The berth columns are also kept up to date in bulk from the contracts by the update queries.
 */
@Entity
@Table(name = "PLOVILA")
@NamedQueries({
	// countByNameAndLengthAndNonId compares UPPER(TRIM(ime)) with :ime, so the caller passes the
	// name already trimmed and upper-cased: a stored " Blue Wave " matches "BLUE WAVE" but not
	// "Blue Wave". The RFID count works the same way, whereas findByRfid matches the raw value.
	// idExclude needs a non-null id, because with null the test P.id <> NULL is unknown for every
	// row and both counts return 0. The TrenutnoDo queries compare TRUNC(trenutnoDo), so the
	// parameter should be a day at midnight to match departures at any time on that day.
	@NamedQuery(name = "Plovila.countByIdLastnika", query = "SELECT COUNT(P) FROM Plovila P WHERE P.idLastnika = :idLastnika"),
	@NamedQuery(name = "Plovila.countByNameAndLengthAndNonId", query = "SELECT COUNT(P) FROM Plovila P WHERE P.id <> :idExclude AND UPPER(TRIM(P.ime)) = :ime AND P.dolzina = :dolzina"),
	@NamedQuery(name = "Plovila.countByRfidAndNonId", query = "SELECT COUNT(P) FROM Plovila P WHERE P.id <> :idExclude AND UPPER(TRIM(P.rfid)) = :rfid"),
	@NamedQuery(name = "Plovila.countCurrentlyInMarinaByIdLastnika", query = "SELECT COUNT(P) FROM Plovila P WHERE P.idLastnika = :idLastnika AND " + Plovila.IN_MARINA_CONDITION),
	@NamedQuery(name = "Plovila.findByRfid", query = "SELECT P FROM Plovila P WHERE P.rfid = :rfid"),
	@NamedQuery(name = "Plovila.getActiveByIdLastnikaOrderedById", query = "SELECT P FROM Plovila P WHERE P.idLastnika = :idLastnika AND P.act = 'Y' ORDER BY P.id"),
	@NamedQuery(name = "Plovila.getAllActiveByIdLastnika", query = "SELECT P FROM Plovila P WHERE P.idLastnika = :idLastnika AND P.act = 'Y'"),
	@NamedQuery(name = "Plovila.getAllByIdLastnikaOrderedById", query = "SELECT P FROM Plovila P WHERE P.idLastnika = :idLastnika ORDER BY P.id"),
	@NamedQuery(name = "Plovila.getAllCurrentlyInMarinaByTrenutnoDo", query = "SELECT P FROM Plovila P WHERE TRUNC(P.trenutnoDo) = :trenutnoDo AND " + Plovila.IN_MARINA_CONDITION),
	@NamedQuery(name = "Plovila.getAllCurrentlyOnExitByTrenutnoDo", query = "SELECT P FROM Plovila P WHERE TRUNC(P.trenutnoDo) = :trenutnoDo AND P.trenutnaNPriveza = " + Plovila.EXIT_BERTH),
	@NamedQuery(name = "Plovila.getAllTransitVessels", query = "SELECT P FROM Plovila P WHERE P.act = 'Y' AND P.pogodbenaNPriveza IS NULL AND " + Plovila.IN_MARINA_CONDITION),
	@NamedQuery(name = "Plovila.getByIdHash", query = "SELECT P FROM Plovila P WHERE P.idHash = :idHash"),
	@NamedQuery(name = "Plovila.updateNullPogodbeniObjektPrivezaExpiredPogodbaDoForAll", query = "UPDATE Plovila P SET P.pogodbeniObjektPriveza = NULL WHERE " + Plovila.CONTRACT_EXPIRED_CONDITION),
	@NamedQuery(name = "Plovila.updateNullPogodbeniObjektPrivezaExpiredPogodbaDoForVessel", query = "UPDATE Plovila P SET P.pogodbeniObjektPriveza = NULL WHERE P.id = :idPlovila AND " + Plovila.CONTRACT_EXPIRED_CONDITION),
	@NamedQuery(name = "Plovila.updateNullPogodbenaNPrivezaExpiredPogodbaDoForAll", query = "UPDATE Plovila P SET P.pogodbenaNPriveza = NULL WHERE " + Plovila.CONTRACT_EXPIRED_CONDITION),
	@NamedQuery(name = "Plovila.updateNullPogodbenaNPrivezaExpiredPogodbaDoForVessel", query = "UPDATE Plovila P SET P.pogodbenaNPriveza = NULL WHERE P.id = :idPlovila AND " + Plovila.CONTRACT_EXPIRED_CONDITION),
	@NamedQuery(name = "Plovila.updateNullPogodbeniObjektPrivezaForAll", query = "UPDATE Plovila P SET P.pogodbeniObjektPriveza = NULL WHERE " + Plovila.NO_CONTRACT_CONDITION),
	@NamedQuery(name = "Plovila.updateNullPogodbeniObjektPrivezaForVessel", query = "UPDATE Plovila P SET P.pogodbeniObjektPriveza = NULL WHERE P.id = :idPlovila AND " + Plovila.NO_CONTRACT_CONDITION),
	@NamedQuery(name = "Plovila.updateNullPogodbenaNPrivezaForAll", query = "UPDATE Plovila P SET P.pogodbenaNPriveza = NULL WHERE " + Plovila.NO_CONTRACT_CONDITION),
	@NamedQuery(name = "Plovila.updateNullPogodbenaNPrivezaForVessel", query = "UPDATE Plovila P SET P.pogodbenaNPriveza = NULL WHERE P.id = :idPlovila AND " + Plovila.NO_CONTRACT_CONDITION),
	@NamedQuery(name = "Plovila.updatePogodbeniObjektPrivezaForAll", query = "UPDATE Plovila P SET P.pogodbeniObjektPriveza = (SELECT B.objekt FROM MPogodbe C, Nnprivez B WHERE B.idPrivez = C.idPrivez AND C.idPogodbe = (" + Plovila.LAST_CONTRACT + ")) WHERE " + Plovila.HAS_CONTRACT_CONDITION),
	@NamedQuery(name = "Plovila.updatePogodbeniObjektPrivezaForVessel", query = "UPDATE Plovila P SET P.pogodbeniObjektPriveza = (SELECT B.objekt FROM MPogodbe C, Nnprivez B WHERE B.idPrivez = C.idPrivez AND C.idPogodbe = (" + Plovila.LAST_CONTRACT + ")) WHERE P.id = :idPlovila AND " + Plovila.HAS_CONTRACT_CONDITION),
	@NamedQuery(name = "Plovila.updatePogodbenaNPrivezaForAll", query = "UPDATE Plovila P SET P.pogodbenaNPriveza = (SELECT B.NPriveza FROM MPogodbe C, Nnprivez B WHERE B.idPrivez = C.idPrivez AND C.idPogodbe = (" + Plovila.LAST_CONTRACT + ")) WHERE " + Plovila.HAS_CONTRACT_CONDITION),
	@NamedQuery(name = "Plovila.updatePogodbenaNPrivezaForVessel", query = "UPDATE Plovila P SET P.pogodbenaNPriveza = (SELECT B.NPriveza FROM MPogodbe C, Nnprivez B WHERE B.idPrivez = C.idPrivez AND C.idPogodbe = (" + Plovila.LAST_CONTRACT + ")) WHERE P.id = :idPlovila AND " + Plovila.HAS_CONTRACT_CONDITION),
	@NamedQuery(name = "Plovila.updatePogodbaOdForAll", query = "UPDATE Plovila P SET P.pogodbaOd = (SELECT C.datumZacetka FROM MPogodbe C WHERE C.idPogodbe = (" + Plovila.LAST_CONTRACT + ")) WHERE " + Plovila.HAS_CONTRACT_CONDITION),
	@NamedQuery(name = "Plovila.updatePogodbaOdForVessel", query = "UPDATE Plovila P SET P.pogodbaOd = (SELECT C.datumZacetka FROM MPogodbe C WHERE C.idPogodbe = (" + Plovila.LAST_CONTRACT + ")) WHERE P.id = :idPlovila AND " + Plovila.HAS_CONTRACT_CONDITION),
	@NamedQuery(name = "Plovila.updatePogodbaDoForAll", query = "UPDATE Plovila P SET P.pogodbaDo = (SELECT C.datumKonca FROM MPogodbe C WHERE C.idPogodbe = (" + Plovila.LAST_CONTRACT + ")) WHERE " + Plovila.HAS_CONTRACT_CONDITION),
	@NamedQuery(name = "Plovila.updatePogodbaDoForVessel", query = "UPDATE Plovila P SET P.pogodbaDo = (SELECT C.datumKonca FROM MPogodbe C WHERE C.idPogodbe = (" + Plovila.LAST_CONTRACT + ")) WHERE P.id = :idPlovila AND " + Plovila.HAS_CONTRACT_CONDITION)
})
public class Plovila implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// One value per insert from PLOVILA_SEQ. The lookups and update queries key on this id as
	// :idExclude and :idPlovila.
	@Id
	@SequenceGenerator(name = "PLOVILA_ID_GENERATOR", sequenceName = "PLOVILA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PLOVILA_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_HASH")
	private String idHash;
	// The active-vessel and transit queries compare this with the literal 'Y', so any other value,
	// including null, counts as inactive there.
	@Column(name = "ACT")
	private String act;
	// Only the duplicate count trims and upper-cases it; the setter stores the name as given.
	@Column(name = "IME")
	private String ime;
	@Column(name = "ID_LASTNIKA")
	private Long idLastnika;
	@Column(name = "ID_TIPA")
	private String idTipa;
	@Column(name = "TIP_PLOVILA")
	private String tipPlovila;
	@Column(name = "ID_PROIZVAJALCA")
	private String idProizvajalca;
	@Column(name = "PROIZVAJALEC")
	private String proizvajalec;
	@Column(name = "NTIP")
	private String ntip;
	@Column(name = "NZASTAVA")
	private String nzastava;
	@Column(name = "REGISTRSKA_N")
	private String registrskaN;
	@Column(name = "RFID")
	private String rfid;
	// Compared for exact numeric equality in the duplicate count, so 12.5 and 12.50 match while
	// 12.49 does not.
	@Column(name = "DOLZINA")
	private BigDecimal dolzina;
	@Column(name = "SIRINA")
	private BigDecimal sirina;
	@Column(name = "VISINA")
	private BigDecimal visina;
	@Column(name = "GREZ")
	private BigDecimal grez;
	@Column(name = "TEZA")
	private BigDecimal teza;
	@Column(name = "BRUTO_TEZA")
	private BigDecimal brutoTeza;
	@Column(name = "UNDERWATER_HULL")
	private BigDecimal underwaterHull;
	@Column(name = "TOP_SIDES")
	private BigDecimal topSides;
	@Column(name = "PROVIZIJA_DELITEV")
	private BigDecimal provizijaDelitev;
	@Column(name = "PAYMENT_TYPE")
	private String paymentType;
	@Column(name = "KUPCI_CREDIT_CARD_ID")
	private Long kupciCreditCardId;
	@Column(name = "PODALJSA")
	private String podaljsa;
	// The accessors are getNPogodbe/setNPogodbe, but under field access JPQL refers to this
	// attribute as nPogodbe.
	@Column(name = "N_POGODBE")
	private String nPogodbe;
	// TemporalType.TIMESTAMP keeps the time of day. pogodbaOd, pogodbaDo, pogodbeniObjektPriveza
	// and pogodbenaNPriveza are all overwritten by the bulk update queries from the chosen
	// contract.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "POGODBA_OD")
	private Date pogodbaOd;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "POGODBA_DO")
	private Date pogodbaDo;
	@Column(name = "POGODBENI_OBJEKT_PRIVEZA")
	private String pogodbeniObjektPriveza;
	@Column(name = "POGODBENA_N_PRIVEZA")
	private String pogodbenaNPriveza;
	// The current berth pair. trenutnaNPriveza alone decides IN_MARINA_CONDITION, whereas
	// isTemporaryLocationKnown needs both values.
	@Column(name = "TRENUTNI_OBJEKT_PRIVEZA")
	private String trenutniObjektPriveza;
	@Column(name = "TRENUTNA_N_PRIVEZA")
	private String trenutnaNPriveza;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "TRENUTNO_OD")
	private Date trenutnoOd;
	// The day queries compare it through TRUNC, so only its date part counts there.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "TRENUTNO_DO")
	private Date trenutnoDo;
	// This class never sets the creation and change stamps or the matching user fields itself;
	// they hold whatever the caller assigns.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATUM_KREIRANJA")
	private Date datumKreiranja;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATUM_SPREMEMBE")
	private Date datumSpremembe;
	@Column(name = "ID_INSURANCE_TYPE")
	private Long idInsuranceType;
	@Column(name = "ZAVAROVALNICA")
	private String zavarovalnica;
	@Column(name = "N_ZAVAROVALNE_POLICE")
	private String nZavarovalnePolice;
	@Column(name = "INSURANCE_POLICY_NAME")
	private String insurancePolicyName;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATUM_ZAVAROVANJE")
	private Date datumZavarovanje;
	@Column(name = "ZAVAROVALNA_VSOTA")
	private BigDecimal zavarovalnaVsota;
	@Column(name = "CHARTER_NNLOCATION_ID")
	private Long charterNnlocationId;
	@Column(name = "EXCESS_AMOUNT")
	private BigDecimal excessAmount;
	@Column(name = "ID_AMPERAGE_TYPE")
	private Long idAmperageType;
	@Column(name = "FUEL_TYPE")
	private String fuelType;
	@Column(name = "LAST_PORT")
	private String lastPort;
	@Column(name = "NEXT_PORT")
	private String nextPort;
	@Column(name = "ID_PLOVILA_CARINA")
	private String idPlovilaCarina;
	@Column(name = "PURPOSE_OF_USE")
	private String purposeOfUse;
	@Column(name = "MODEL")
	private String model;
	@Column(name = "HULL_ID_NUMBER")
	private String hullIdNumber;
	@Column(name = "KONSTRUKCIJSKI_MATERIAL")
	private String konstrukcijskiMaterial;
	@Column(name = "LETO_IZDELAVE")
	private String letoIzdelave;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "REG_EXPIRE_DATE")
	private Date regExpireDate;
	@Column(name = "TRAILER_REGISTRATION_NUM")
	private String trailerRegistrationNum;
	@Column(name = "USER_KREIRANJA")
	private String userKreiranja;
	@Column(name = "USER_SPREMEMBE")
	private String userSpremembe;
	// Not persisted: the file contents and idRezervac exist only on this instance and are null
	// again after the entity is loaded from the database.
	@Transient
	private FileByteData boatLicenseFileData;
	@Transient
	private Long idRezervac;
	@Transient
	private FileByteData boatInsuranceFileData;

	// The exit berth is the StartIzhod setting; a vessel on any other current berth is in the marina.
	static final String EXIT_BERTH = "(SELECT COALESCE(S.vrednost, 'EXIT') FROM SNastavitve S WHERE S.id.naziv = 'StartIzhod')";
	// For example, with the exit berth "EXIT", a vessel on "A12" is in the marina, while one on
	// "EXIT" is not, and neither is one with a null current berth.
	static final String IN_MARINA_CONDITION = "P.trenutnaNPriveza IS NOT NULL AND P.trenutnaNPriveza <> " + EXIT_BERTH;
	// Embedded as a scalar subquery in C.idPogodbe = (...), so it has to yield one contract id for
	// the vessel row P being updated. When it yields none, the SET subquery is empty and the
	// column becomes NULL.
	static final String LAST_CONTRACT = MPogodbe.M_POGODBE_GET_LAST_OPEN_OR_ACTIVE_CONTRACT_FOR_VESSEL;
	// Restricts the contract-copy updates to vessels whose id appears in the MPogodbe id list and
	// leaves the others untouched. Each update comes in a ForAll form and a ForVessel form, which
	// adds P.id = :idPlovila so one vessel can be resynced alone.
	static final String HAS_CONTRACT_CONDITION = "P.id IN (" + MPogodbe.M_POGODBE_GET_ALL_ID_PLOVILA_FROM_OPEN_OR_ACTIVE_CONTRACTS + ")";
	// COALESCE(M.idPlovila, 0) keeps NULLs out of the NOT IN list. A single NULL there would make
	// NOT IN unknown for every vessel, and the clearing updates would change nothing.
	static final String NO_CONTRACT_CONDITION = "P.id NOT IN (SELECT COALESCE(M.idPlovila, 0) FROM MPogodbe M WHERE " + MPogodbe.M_POGODBE_OPEN_OR_ACTIVE_CONDITION + ")";
	// A contract counts as expired when it ends before today's midnight: a pogodbaDo of today at
	// 10:00 is not expired, but one of yesterday at 23:59 is. These queries read the stored
	// pogodbaDo, so run updatePogodbaDo first if they should use the end date of the current
	// contract.
	static final String CONTRACT_EXPIRED_CONDITION = "P.pogodbaDo IS NOT NULL AND P.pogodbaDo < TRUNC(CURRENT_DATE)";

	// Placeholders of the name build instructions, e.g. "%BOAT_NAME% (%BOAT_TYPE%)".
	public enum PlovilaInstructionTag {
		BOAT_NAME, BOAT_TYPE, BOAT_LENGTH, BOAT_WIDTH, BOAT_HEIGHT, BOAT_DRAUGHT, BOAT_WEIGHT, BOAT_GROSS_WEIGHT, BOAT_REG_NUM, BOAT_FLAG,
		BOAT_MANUFACTURER, BOAT_MODEL, BOAT_FUEL_TYPE, BOAT_OWNER_TYPE, BOAT_BERTH, BOAT_LOCATION, BOAT_LAST_BERTH, BOAT_CONTRACT_BERTH,
		BOAT_CONTRACT_LOCATION, BOAT_TEMPORARY_BERTH, BOAT_TEMPORARY_LOCATION, BOAT_INSURANCE_DATE, BOAT_INSURANCE_POLICY_NUMBER,
		BOAT_LAST_NOTE, BOAT_OIL_CHANGE_DATE, BOAT_REGULAR_SERVICE_DATE, BOAT_ORDERS, BOAT_DECK, BOAT_SUPER_STRUCTURE, BOAT_SURFACE,
		BOAT_TOP_SIDES, BOAT_UNDERWATER_HULL;

		public String getCode() {
			// BOAT_NAME gives "%BOAT_NAME%". The code comes from the constant's name, so renaming
			// a constant changes its placeholder text.
			return "%" + name() + "%";
		}

		public static List<NameValueData> getAvailableTypes() {
			// Each entry uses the placeholder as both label and value, in declaration order.
			return Arrays.stream(values()).map(t -> new NameValueData(t.getCode(), t.getCode())).collect(Collectors.toList());
		}
	}

	// How a contract prices the vessel: by the vessel's own dimensions or by the berth's.
	public enum ContractBoatPrice {
		/**
		 * getCode returns the short code (V or B); captionKey is used only to fetch the label.
		 */
		VESSEL("V", "VESSEL_NS"), BERTH("B", "BERTH_NS");

		private final String code;
		/**
		 * Private and read only inside getAvailableTypes, so outside code sees only the translated
		 * label.
		 */
		private final String captionKey;

		ContractBoatPrice(String code, String captionKey) {
			this.code = code;
			this.captionKey = captionKey;
		}

		public String getCode() {
			return code;
		}

		public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy) {
			// Labels come from marinaProxy.getTranslation on each call, values are the codes, and
			// the order follows the declaration. A null marinaProxy throws NullPointerException on
			// the first constant.
			return Arrays.stream(values()).map(t -> new NameValueData(marinaProxy.getTranslation(t.captionKey), t.code)).collect(Collectors.toList());
		}
	}

	// The tab the vessel info window opens on.
	public enum VesselInfoDefaultScreen {
		/**
		 * For example, VESSEL_NOTES is stored as "NOTES" and shown with the NOTES_NS translation.
		 */
		VESSEL_DATA("DATA", "VESSEL_NS"), VESSEL_NOTES("NOTES", "NOTES_NS");

		private final String code;
		private final String captionKey;

		VesselInfoDefaultScreen(String code, String captionKey) {
			this.code = code;
			this.captionKey = captionKey;
		}

		public String getCode() {
			return code;
		}

		public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy) {
			// Follows the same pattern as ContractBoatPrice: the translated caption becomes the
			// name and DATA or NOTES the value.
			return Arrays.stream(values()).map(t -> new NameValueData(marinaProxy.getTranslation(t.captionKey), t.code)).collect(Collectors.toList());
		}
	}

	// Returns the same id as getId; under field access it adds no mapped property.
	public Long getId_2() {
		return id;
	}

	// The portal sends the fuel as gorivo; it is the same value as fuelType.
	public void setGorivo(String gorivo) {
		// The value reads back through getFuelType.
		this.fuelType = gorivo;
	}

	public boolean isTemporaryLocationKnown() {
		// Both the object and the berth number must pass StringUtils.isNotBlank, so a berth number
		// without its object, or the reverse, counts as unknown.
		return StringUtils.isNotBlank(trenutniObjektPriveza) && StringUtils.isNotBlank(trenutnaNPriveza);
	}

	public boolean isContractLocationKnown() {
		// Checks the contract pair, which the bulk updates set through separate queries for the
		// object and the berth number; until both have run, the two values can disagree.
		return StringUtils.isNotBlank(pogodbeniObjektPriveza) && StringUtils.isNotBlank(pogodbenaNPriveza);
	}

	// As a ValueNameRetrievable, the vessel gives its id as the value and ime as both the display
	// name and the internal description.
	public Object getValue() {
		return id;
	}

	public String getName() {
		return ime;
	}

	public String getInternalDesc() {
		return ime;
	}

	public Long getId() {
		// On a new vessel this stays null until persist draws the next PLOVILA_SEQ value.
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIdHash() {
		return idHash;
	}

	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getIme() {
		return ime;
	}

	public void setIme(String ime) {
		this.ime = ime;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public String getIdTipa() {
		return idTipa;
	}

	public void setIdTipa(String idTipa) {
		this.idTipa = idTipa;
	}

	public String getTipPlovila() {
		return tipPlovila;
	}

	public void setTipPlovila(String tipPlovila) {
		this.tipPlovila = tipPlovila;
	}

	public String getIdProizvajalca() {
		return idProizvajalca;
	}

	public void setIdProizvajalca(String idProizvajalca) {
		this.idProizvajalca = idProizvajalca;
	}

	public String getProizvajalec() {
		return proizvajalec;
	}

	public void setProizvajalec(String proizvajalec) {
		this.proizvajalec = proizvajalec;
	}

	public String getNtip() {
		return ntip;
	}

	public void setNtip(String ntip) {
		this.ntip = ntip;
	}

	public String getNzastava() {
		return nzastava;
	}

	public void setNzastava(String nzastava) {
		this.nzastava = nzastava;
	}

	public String getRegistrskaN() {
		return registrskaN;
	}

	public void setRegistrskaN(String registrskaN) {
		this.registrskaN = registrskaN;
	}

	public String getRfid() {
		return rfid;
	}

	public void setRfid(String rfid) {
		this.rfid = rfid;
	}

	public BigDecimal getDolzina() {
		return dolzina;
	}

	public void setDolzina(BigDecimal dolzina) {
		this.dolzina = dolzina;
	}

	public BigDecimal getSirina() {
		return sirina;
	}

	public void setSirina(BigDecimal sirina) {
		this.sirina = sirina;
	}

	public BigDecimal getVisina() {
		return visina;
	}

	public void setVisina(BigDecimal visina) {
		this.visina = visina;
	}

	public BigDecimal getGrez() {
		return grez;
	}

	public void setGrez(BigDecimal grez) {
		this.grez = grez;
	}

	public BigDecimal getTeza() {
		return teza;
	}

	public void setTeza(BigDecimal teza) {
		this.teza = teza;
	}

	public BigDecimal getBrutoTeza() {
		return brutoTeza;
	}

	public void setBrutoTeza(BigDecimal brutoTeza) {
		this.brutoTeza = brutoTeza;
	}

	public BigDecimal getUnderwaterHull() {
		return underwaterHull;
	}

	public void setUnderwaterHull(BigDecimal underwaterHull) {
		this.underwaterHull = underwaterHull;
	}

	public BigDecimal getTopSides() {
		return topSides;
	}

	public void setTopSides(BigDecimal topSides) {
		this.topSides = topSides;
	}

	public BigDecimal getProvizijaDelitev() {
		return provizijaDelitev;
	}

	public void setProvizijaDelitev(BigDecimal provizijaDelitev) {
		this.provizijaDelitev = provizijaDelitev;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public Long getKupciCreditCardId() {
		return kupciCreditCardId;
	}

	public void setKupciCreditCardId(Long kupciCreditCardId) {
		this.kupciCreditCardId = kupciCreditCardId;
	}

	public String getPodaljsa() {
		return podaljsa;
	}

	public void setPodaljsa(String podaljsa) {
		this.podaljsa = podaljsa;
	}

	public String getNPogodbe() {
		return nPogodbe;
	}

	public void setNPogodbe(String nPogodbe) {
		this.nPogodbe = nPogodbe;
	}

	public Date getPogodbaOd() {
		return pogodbaOd;
	}

	public void setPogodbaOd(Date pogodbaOd) {
		this.pogodbaOd = pogodbaOd;
	}

	public Date getPogodbaDo() {
		// The bulk update queries can change this column in the database while the instance is
		// loaded. Bulk JPQL updates bypass the persistence context, so a managed instance keeps
		// the old value until it is refreshed.
		return pogodbaDo;
	}

	public void setPogodbaDo(Date pogodbaDo) {
		this.pogodbaDo = pogodbaDo;
	}

	public String getPogodbeniObjektPriveza() {
		return pogodbeniObjektPriveza;
	}

	public void setPogodbeniObjektPriveza(String pogodbeniObjektPriveza) {
		this.pogodbeniObjektPriveza = pogodbeniObjektPriveza;
	}

	public String getPogodbenaNPriveza() {
		return pogodbenaNPriveza;
	}

	public void setPogodbenaNPriveza(String pogodbenaNPriveza) {
		this.pogodbenaNPriveza = pogodbenaNPriveza;
	}

	public String getTrenutniObjektPriveza() {
		return trenutniObjektPriveza;
	}

	public void setTrenutniObjektPriveza(String trenutniObjektPriveza) {
		this.trenutniObjektPriveza = trenutniObjektPriveza;
	}

	public String getTrenutnaNPriveza() {
		return trenutnaNPriveza;
	}

	public void setTrenutnaNPriveza(String trenutnaNPriveza) {
		this.trenutnaNPriveza = trenutnaNPriveza;
	}

	public Date getTrenutnoOd() {
		return trenutnoOd;
	}

	public void setTrenutnoOd(Date trenutnoOd) {
		this.trenutnoOd = trenutnoOd;
	}

	public Date getTrenutnoDo() {
		return trenutnoDo;
	}

	public void setTrenutnoDo(Date trenutnoDo) {
		this.trenutnoDo = trenutnoDo;
	}

	public Date getDatumKreiranja() {
		return datumKreiranja;
	}

	public void setDatumKreiranja(Date datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}

	public Date getDatumSpremembe() {
		return datumSpremembe;
	}

	public void setDatumSpremembe(Date datumSpremembe) {
		this.datumSpremembe = datumSpremembe;
	}

	public Long getIdInsuranceType() {
		return idInsuranceType;
	}

	public void setIdInsuranceType(Long idInsuranceType) {
		this.idInsuranceType = idInsuranceType;
	}

	public String getZavarovalnica() {
		return zavarovalnica;
	}

	public void setZavarovalnica(String zavarovalnica) {
		this.zavarovalnica = zavarovalnica;
	}

	public String getNZavarovalnePolice() {
		return nZavarovalnePolice;
	}

	public void setNZavarovalnePolice(String nZavarovalnePolice) {
		this.nZavarovalnePolice = nZavarovalnePolice;
	}

	public String getInsurancePolicyName() {
		return insurancePolicyName;
	}

	public void setInsurancePolicyName(String insurancePolicyName) {
		this.insurancePolicyName = insurancePolicyName;
	}

	public Date getDatumZavarovanje() {
		return datumZavarovanje;
	}

	public void setDatumZavarovanje(Date datumZavarovanje) {
		this.datumZavarovanje = datumZavarovanje;
	}

	public Long getCharterNnlocationId() {
		return charterNnlocationId;
	}

	public void setCharterNnlocationId(Long charterNnlocationId) {
		this.charterNnlocationId = charterNnlocationId;
	}

	public BigDecimal getZavarovalnaVsota() {
		return zavarovalnaVsota;
	}

	public void setZavarovalnaVsota(BigDecimal zavarovalnaVsota) {
		this.zavarovalnaVsota = zavarovalnaVsota;
	}

	public BigDecimal getExcessAmount() {
		return excessAmount;
	}

	public void setExcessAmount(BigDecimal excessAmount) {
		this.excessAmount = excessAmount;
	}

	public Long getIdAmperageType() {
		return idAmperageType;
	}

	public void setIdAmperageType(Long idAmperageType) {
		this.idAmperageType = idAmperageType;
	}

	public String getFuelType() {
		return fuelType;
	}

	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}

	public String getLastPort() {
		return lastPort;
	}

	public void setLastPort(String lastPort) {
		this.lastPort = lastPort;
	}

	public String getNextPort() {
		return nextPort;
	}

	public void setNextPort(String nextPort) {
		this.nextPort = nextPort;
	}

	public String getIdPlovilaCarina() {
		return idPlovilaCarina;
	}

	public void setIdPlovilaCarina(String idPlovilaCarina) {
		this.idPlovilaCarina = idPlovilaCarina;
	}

	public String getPurposeOfUse() {
		return purposeOfUse;
	}

	public void setPurposeOfUse(String purposeOfUse) {
		this.purposeOfUse = purposeOfUse;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getHullIdNumber() {
		return hullIdNumber;
	}

	public void setHullIdNumber(String hullIdNumber) {
		this.hullIdNumber = hullIdNumber;
	}

	public String getKonstrukcijskiMaterial() {
		return konstrukcijskiMaterial;
	}

	public void setKonstrukcijskiMaterial(String konstrukcijskiMaterial) {
		this.konstrukcijskiMaterial = konstrukcijskiMaterial;
	}

	public String getLetoIzdelave() {
		return letoIzdelave;
	}

	public void setLetoIzdelave(String letoIzdelave) {
		this.letoIzdelave = letoIzdelave;
	}

	public Date getRegExpireDate() {
		return regExpireDate;
	}

	public void setRegExpireDate(Date regExpireDate) {
		this.regExpireDate = regExpireDate;
	}

	public String getTrailerRegistrationNum() {
		return trailerRegistrationNum;
	}

	public void setTrailerRegistrationNum(String trailerRegistrationNum) {
		this.trailerRegistrationNum = trailerRegistrationNum;
	}

	public String getUserKreiranja() {
		return userKreiranja;
	}

	public void setUserKreiranja(String userKreiranja) {
		this.userKreiranja = userKreiranja;
	}

	public String getUserSpremembe() {
		return userSpremembe;
	}

	public void setUserSpremembe(String userSpremembe) {
		this.userSpremembe = userSpremembe;
	}

	public FileByteData getBoatLicenseFileData() {
		return boatLicenseFileData;
	}

	public void setBoatLicenseFileData(FileByteData boatLicenseFileData) {
		this.boatLicenseFileData = boatLicenseFileData;
	}

	public Long getIdRezervac() {
		return idRezervac;
	}

	public void setIdRezervac(Long idRezervac) {
		this.idRezervac = idRezervac;
	}

	public FileByteData getBoatInsuranceFileData() {
		return boatInsuranceFileData;
	}

	public void setBoatInsuranceFileData(FileByteData boatInsuranceFileData) {
		this.boatInsuranceFileData = boatInsuranceFileData;
	}
}
