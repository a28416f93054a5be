/*
 * Maps V_PLOVILA rows to vessel entities whose mapped columns are all updatable=false, so JPA
 * never writes them back. The entity also carries transient fields that the provider neither loads
 * nor stores. Three named queries select vessels by owner, by a list of ids and by berth
 * occupancy. toApiData turns one row into a Boat transfer object and copies codes rather than
 * their descriptions.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.api.common.data.Boat;

/**
 * Read-only view V_PLOVILA over PLOVILA, the vessels with the descriptions of their type (NNTIP),
 * model, flag (NNDRZAVE), fuel type and owner type (NNVRSKUP) and the charter location. The
 * transient fields carry filters and values the beans fill in.
 */
@Entity
@NamedQueries({
		// getAllActiveByIdLastnika keeps only rows with act equal to 'Y' and sorts them by ime.
		// getAllByIdList applies no ordering. getAllCurrentlyOnBerths takes a list of berth ids as
		// idPrivezList and also sorts by ime.
		@NamedQuery(name = "VPlovila.getAllActiveByIdLastnika", query = "SELECT P FROM VPlovila P WHERE P.idLastnika = :idLastnika AND P.act = 'Y' ORDER BY P.ime"),
		@NamedQuery(name = "VPlovila.getAllByIdList", query = "SELECT P FROM VPlovila P WHERE P.id IN :idList"),
		// A vessel stands on a berth while it has a PRIVEZI row for it without a contract.
		@NamedQuery(name = "VPlovila.getAllCurrentlyOnBerths", query = "SELECT P FROM VPlovila P WHERE P.id IN "
				+ "(SELECT PR.idPlovila FROM Privezi PR WHERE PR.idPrivez IN :idPrivezList AND PR.idPogodbe IS NULL) ORDER BY P.ime")
})
@Table(name = "V_PLOVILA")
public class VPlovila implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;
	// This is the owner id that getAllActiveByIdLastnika filters on and that toApiData sends as
	// customerId.
	@Column(name = "ID_LASTNIKA", updatable = false)
	private Long idLastnika;
	// The named query treats 'Y' as active, so any other value, null included, drops the vessel
	// from that owner's list.
	@Column(name = "ACT", updatable = false)
	private String act;
	@Column(name = "IME", updatable = false)
	private String ime;
	// Each code column (NTIP, MODEL, GORIVO, NZASTAVA) has a matching description column.
	// toApiData sends only the codes, and the descriptions serve callers through their getters.
	@Column(name = "NTIP", updatable = false)
	private String ntip;
	@Column(name = "NNTIP_OPIS", updatable = false)
	private String nntipOpis;
	@Column(name = "MODEL", updatable = false)
	private String model;
	@Column(name = "MODEL_OPIS", updatable = false)
	private String modelOpis;
	@Column(name = "PROIZVAJALEC", updatable = false)
	private String proizvajalec;
	@Column(name = "HULL_ID_NUMBER", updatable = false)
	private String hullIdNumber;
	// toApiData copies this value into both vesselReg and registrationNr.
	@Column(name = "REGISTRSKA_N", updatable = false)
	private String registrskaN;
	@Column(name = "KONSTRUKCIJSKI_MATERIAL", updatable = false)
	private String konstrukcijskiMaterial;
	@Column(name = "LETO_IZDELAVE", updatable = false)
	private String letoIzdelave;
	@Column(name = "GORIVO", updatable = false)
	private String gorivo;
	@Column(name = "FUEL_TYPE_OPIS", updatable = false)
	private String fuelTypeOpis;
	@Column(name = "NZASTAVA", updatable = false)
	private String nzastava;
	@Column(name = "NNDRZAVE_OPIS", updatable = false)
	private String nndrzaveOpis;
	@Column(name = "NNVRSKUP_OPIS", updatable = false)
	private String nnvrskupOpis;
	// toApiData converts this date to java.util.Date through DateUtils, while DATUM_ZAVAROVANJE
	// goes to the API as a LocalDate.
	@Column(name = "REG_EXPIRE_DATE", updatable = false)
	private LocalDate regExpireDate;
	@Column(name = "TRAILER_REGISTRATION_NUM", updatable = false)
	private String trailerRegistrationNum;
	// Of the measurement columns, only DOLZINA and SIRINA reach the Boat object, as length and
	// width. Height, draught, weights and surface areas are available only through the getters.
	@Column(name = "DOLZINA", updatable = false)
	private BigDecimal dolzina;
	@Column(name = "SIRINA", updatable = false)
	private BigDecimal sirina;
	@Column(name = "VISINA", updatable = false)
	private BigDecimal visina;
	@Column(name = "GREZ", updatable = false)
	private BigDecimal grez;
	@Column(name = "TEZA", updatable = false)
	private BigDecimal teza;
	@Column(name = "BRUTO_TEZA", updatable = false)
	private BigDecimal brutoTeza;
	@Column(name = "UNDERWATER_HULL", updatable = false)
	private BigDecimal underwaterHull;
	@Column(name = "TOP_SIDES", updatable = false)
	private BigDecimal topSides;
	@Column(name = "SURFACE", updatable = false)
	private BigDecimal surface;
	@Column(name = "DECK", updatable = false)
	private BigDecimal deck;
	@Column(name = "SUPER_STRUCTURE", updatable = false)
	private BigDecimal superStructure;
	@Column(name = "INSURANCE_POLICY_NAME", updatable = false)
	private String insurancePolicyName;
	// The field name starts with a capital N, so JPQL paths must use NZavarovalnePolice exactly,
	// and the getter is getNZavarovalnePolice.
	@Column(name = "N_ZAVAROVALNE_POLICE", updatable = false)
	private String NZavarovalnePolice;
	@Column(name = "ZAVAROVALNICA", updatable = false)
	private String zavarovalnica;
	@Column(name = "ZAVAROVALNA_VSOTA", updatable = false)
	private BigDecimal zavarovalnaVsota;
	@Column(name = "DATUM_ZAVAROVANJE", updatable = false)
	private LocalDate datumZavarovanje;
	@Column(name = "DATUM_RED_SERVIS", updatable = false)
	private LocalDate datumRedServis;
	@Column(name = "DATUM_MENJ_OLJA", updatable = false)
	private LocalDate datumMenjOlja;
	@Column(name = "POGODBENI_OBJEKT_PRIVEZA", updatable = false)
	private String pogodbeniObjektPriveza;
	@Column(name = "POGODBENA_N_PRIVEZA", updatable = false)
	private String pogodbenaNPriveza;
	@Column(name = "TRENUTNI_OBJEKT_PRIVEZA", updatable = false)
	private String trenutniObjektPriveza;
	@Column(name = "TRENUTNA_N_PRIVEZA", updatable = false)
	private String trenutnaNPriveza;
	@Column(name = "BOOKING", updatable = false)
	private String booking;
	// The charter location id is held as a plain Long column, with no mapped relation.
	@Column(name = "CHARTER_NNLOCATION_ID", updatable = false)
	private Long charterNnlocationId;
	// The fields from here on are @Transient, so they are never loaded from the view or written to
	// it. The Boolean wrappers are null on every loaded instance until code sets them, which lets
	// null mean "not set". The primitive booleans start as false instead.
	@Transient
	private List<Long> idList;
	@Transient
	private List<Long> idExcludeList;
	@Transient
	private Boolean activeContract;
	@Transient
	private String onTemporaryExit;
	@Transient
	private String inMarina;
	@Transient
	private String inMarinaActual;
	@Transient
	private Boolean charterLocationCanBeEmpty;
	// Being primitive, this flag and loadBoatPhotoData cannot be null; an unset value reads as
	// false.
	@Transient
	private boolean freeCharterFilter;
	@Transient
	private LocalDateTime dateFromFilter;
	@Transient
	private LocalDateTime dateToFilter;
	@Transient
	private boolean loadBoatPhotoData;
	@Transient
	private FileByteData boatPhotoData;
	// This is an unmapped reference that the provider never fills; it stays null until setOffer is
	// called.
	@Transient
	private MDeNa offer;
	@Transient
	private String customName;

	// The result is built only from mapped columns; transient fields such as boatPhotoData and
	// customName are not copied. BigDecimal and LocalDate values are passed by reference, which is
	// safe for these immutable types.
	public Boat toApiData() {
		Boat data = new Boat();
		data.setBoatId(id);
		data.setCustomerId(idLastnika);
		data.setBoatName(ime);
		data.setType(ntip);
		data.setModel(model);
		data.setManufacturer(proizvajalec);
		data.setHin(hullIdNumber);
		data.setVesselReg(registrskaN);
		data.setConstructionMaterial(konstrukcijskiMaterial);
		data.setYearManufactured(letoIzdelave);
		data.setFuelType(gorivo);
		data.setFlag(nzastava);
		data.setRegistrationNr(registrskaN);
		data.setRegistrationExpiryDate(DateUtils.convertLocalDateToDate(regExpireDate));
		data.setTrailerRegNumber(trailerRegistrationNum);
		data.setLength(dolzina);
		data.setWidth(sirina);
		data.setInsurancePolicyName(insurancePolicyName);
		data.setInsurancePolicyNr(NZavarovalnePolice);
		data.setInsuranceExpiryDate(datumZavarovanje);
		data.setInsuranceCompany(zavarovalnica);
		data.setInsuranceAmount(zavarovalnaVsota);
		return data;
	}

	public Long getId() {
		return id;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	// ID_LASTNIKA, ACT and IME are updatable=false, so these setters change only the object in
	// memory and JPA never writes the new values back.
	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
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

	public String getNtip() {
		return ntip;
	}

	public String getNntipOpis() {
		return nntipOpis;
	}

	public String getModel() {
		return model;
	}

	public String getModelOpis() {
		return modelOpis;
	}

	public String getProizvajalec() {
		return proizvajalec;
	}

	public String getHullIdNumber() {
		return hullIdNumber;
	}

	public String getRegistrskaN() {
		return registrskaN;
	}

	public String getKonstrukcijskiMaterial() {
		return konstrukcijskiMaterial;
	}

	public String getLetoIzdelave() {
		return letoIzdelave;
	}

	public String getGorivo() {
		return gorivo;
	}

	public String getFuelTypeOpis() {
		return fuelTypeOpis;
	}

	public String getNzastava() {
		return nzastava;
	}

	public String getNndrzaveOpis() {
		return nndrzaveOpis;
	}

	public String getNnvrskupOpis() {
		return nnvrskupOpis;
	}

	public LocalDate getRegExpireDate() {
		return regExpireDate;
	}

	public String getTrailerRegistrationNum() {
		return trailerRegistrationNum;
	}

	public BigDecimal getDolzina() {
		return dolzina;
	}

	public BigDecimal getSirina() {
		return sirina;
	}

	public BigDecimal getVisina() {
		return visina;
	}

	public BigDecimal getGrez() {
		return grez;
	}

	public BigDecimal getTeza() {
		return teza;
	}

	public BigDecimal getBrutoTeza() {
		return brutoTeza;
	}

	public BigDecimal getUnderwaterHull() {
		return underwaterHull;
	}

	public BigDecimal getTopSides() {
		return topSides;
	}

	public BigDecimal getSurface() {
		return surface;
	}

	public BigDecimal getDeck() {
		return deck;
	}

	public BigDecimal getSuperStructure() {
		return superStructure;
	}

	public String getInsurancePolicyName() {
		return insurancePolicyName;
	}

	public String getNZavarovalnePolice() {
		return NZavarovalnePolice;
	}

	public String getZavarovalnica() {
		return zavarovalnica;
	}

	public BigDecimal getZavarovalnaVsota() {
		return zavarovalnaVsota;
	}

	public LocalDate getDatumZavarovanje() {
		return datumZavarovanje;
	}

	public LocalDate getDatumRedServis() {
		return datumRedServis;
	}

	public LocalDate getDatumMenjOlja() {
		return datumMenjOlja;
	}

	public String getPogodbeniObjektPriveza() {
		return pogodbeniObjektPriveza;
	}

	public String getPogodbenaNPriveza() {
		return pogodbenaNPriveza;
	}

	public String getTrenutniObjektPriveza() {
		return trenutniObjektPriveza;
	}

	public String getTrenutnaNPriveza() {
		return trenutnaNPriveza;
	}

	public String getBooking() {
		return booking;
	}

	public Long getCharterNnlocationId() {
		return charterNnlocationId;
	}

	public List<Long> getIdList() {
		return idList;
	}

	public void setIdList(List<Long> idList) {
		this.idList = idList;
	}

	public List<Long> getIdExcludeList() {
		return idExcludeList;
	}

	public void setIdExcludeList(List<Long> idExcludeList) {
		this.idExcludeList = idExcludeList;
	}

	public Boolean getActiveContract() {
		return activeContract;
	}

	public void setActiveContract(Boolean activeContract) {
		this.activeContract = activeContract;
	}

	public String getOnTemporaryExit() {
		return onTemporaryExit;
	}

	public void setOnTemporaryExit(String onTemporaryExit) {
		this.onTemporaryExit = onTemporaryExit;
	}

	public String getInMarina() {
		return inMarina;
	}

	public void setInMarina(String inMarina) {
		this.inMarina = inMarina;
	}

	public String getInMarinaActual() {
		return inMarinaActual;
	}

	public void setInMarinaActual(String inMarinaActual) {
		this.inMarinaActual = inMarinaActual;
	}

	public Boolean getCharterLocationCanBeEmpty() {
		return charterLocationCanBeEmpty;
	}

	public void setCharterLocationCanBeEmpty(Boolean charterLocationCanBeEmpty) {
		this.charterLocationCanBeEmpty = charterLocationCanBeEmpty;
	}

	public boolean isFreeCharterFilter() {
		return freeCharterFilter;
	}

	public void setFreeCharterFilter(boolean freeCharterFilter) {
		this.freeCharterFilter = freeCharterFilter;
	}

	public LocalDateTime getDateFromFilter() {
		return dateFromFilter;
	}

	public void setDateFromFilter(LocalDateTime dateFromFilter) {
		this.dateFromFilter = dateFromFilter;
	}

	public LocalDateTime getDateToFilter() {
		return dateToFilter;
	}

	public void setDateToFilter(LocalDateTime dateToFilter) {
		this.dateToFilter = dateToFilter;
	}

	public boolean isLoadBoatPhotoData() {
		return loadBoatPhotoData;
	}

	public void setLoadBoatPhotoData(boolean loadBoatPhotoData) {
		this.loadBoatPhotoData = loadBoatPhotoData;
	}

	public FileByteData getBoatPhotoData() {
		return boatPhotoData;
	}

	public void setBoatPhotoData(FileByteData boatPhotoData) {
		this.boatPhotoData = boatPhotoData;
	}

	public MDeNa getOffer() {
		return offer;
	}

	public void setOffer(MDeNa offer) {
		this.offer = offer;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}
}
