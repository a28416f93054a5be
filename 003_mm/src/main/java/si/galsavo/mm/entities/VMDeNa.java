/*
 * Maps each row of V_M_DE_NA to a read-only JPA entity and also serves as a search-criteria bean
 * for the same screens. Every mapped column is declared with updatable = false, so JPA never
 * writes changes to those columns in an UPDATE. The class-level annotations describe table column
 * layouts and a filter form. They refer to properties through the string constants, which must
 * match the getter-derived property names. Transient fields carry filter inputs, layout selection
 * and amounts that callers compute. Derived getters turn the stored codes and counts into enums
 * and flags.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.Alignment;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.UsageType;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.enums.NnstatdnType;

/**
 * Four column layouts are declared, each picked by its id: the literal "default" or one of the
 * TABLE_PROPERTY_SET_ID_* constants. Position values order the columns, and visible = false
 * columns start hidden. Pairs that share a caption, such as NNSTATDN_OPIS and
 * NNSTATDN_INTERNI_OPIS, differ only in usageType, so one column is chosen per usage type. In the
 * open-work-orders set both location columns use position 60 for that reason. The form set binds
 * combo boxes to an entity class and the property holding its key, for example STATUS to
 * Nnstatdn.sifra with String keys.
 */
@Entity
@Table(name = "V_M_DE_NA")
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = VMDeNa.STEVILKA, captionKey = "NUMBER_NS", position = 10),
		@TableProperties(propertyId = VMDeNa.KOMENTAR, captionKey = "COMMENT_NS", position = 20),
		@TableProperties(propertyId = VMDeNa.DATUM_DN, captionKey = "DATE_NS", position = 30),
		@TableProperties(propertyId = VMDeNa.ID_DN, captionKey = "WORK_ORDER_NUMBER", position = 40),
		@TableProperties(propertyId = VMDeNa.NNSTATDN_OPIS, captionKey = "STATUS_NS",  usageType = UsageType.NON_INTERNAL, position = 50),
		@TableProperties(propertyId = VMDeNa.NNSTATDN_INTERNI_OPIS, captionKey = "STATUS_NS", usageType = UsageType.INTERNAL, position = 55),
		@TableProperties(propertyId = VMDeNa.TERMIN_DO, captionKey = "DATE_TO", position = 60),
		@TableProperties(propertyId = VMDeNa.ASSET_NAME, captionKey = "ASSET_NAME_NS", visible = false, position = 65),
		@TableProperties(propertyId = VMDeNa.KUPCI_PRIIMEK_IME, captionKey = "OWNER_NS", position = 70),
		@TableProperties(propertyId = VMDeNa.PLOVILA_IME, captionKey = "BOAT_NAME", position = 80),
		@TableProperties(propertyId = VMDeNa.OFFER_STEVILKA, captionKey = "OFFER_NUMBER", position = 90),
		@TableProperties(propertyId = VMDeNa.USER_KREIRANJA, captionKey = "CREATED_BY", visible = false, position = 100),
		@TableProperties(propertyId = VMDeNa.DATUM_KREIRANJA, captionKey = "CREATED_ON", timeVisible = true, visible = false, position = 110),
		@TableProperties(propertyId = VMDeNa.USER_SPREMEMBE, captionKey = "CHANGED_BY", visible = false, position = 120),
		@TableProperties(propertyId = VMDeNa.DATUM_SPREMEMBE, captionKey = "CHANGED_ON", timeVisible = true, visible = false, position = 130),
	}),
	@TablePropertiesSet(id = VMDeNa.TABLE_PROPERTY_SET_ID_OFFERS, tableProperties = {
		@TableProperties(propertyId = VMDeNa.STEVILKA, captionKey = "NUMBER_NS", position = 10),
		@TableProperties(propertyId = VMDeNa.KOMENTAR, captionKey = "COMMENT_NS", position = 20),
		@TableProperties(propertyId = VMDeNa.KUPCI_PRIIMEK_IME, captionKey = "OWNER_NS", position = 30),
		@TableProperties(propertyId = VMDeNa.DATUM_DN, captionKey = "DATE_NS", position = 40),
		@TableProperties(propertyId = VMDeNa.SKUPAJ, captionKey = "TOTAL_AMOUNT", alignment = Alignment.RIGHT, position = 50),
		@TableProperties(propertyId = VMDeNa.NETO_VALUE, captionKey = "TOTAL_EXCL_GST", alignment = Alignment.RIGHT, position = 55),
		@TableProperties(propertyId = VMDeNa.SUM_ISSUED_INVOICES, captionKey = "INVOICED_A_1ST", alignment = Alignment.RIGHT, position = 60),
		@TableProperties(propertyId = VMDeNa.CALC_COSTS, captionKey = "COST_NP", position = 70, alignment = Alignment.RIGHT),
		@TableProperties(propertyId = VMDeNa.CALC_PROFIT, captionKey = "PROFIT_NS", position = 80, alignment = Alignment.RIGHT),
		@TableProperties(propertyId = VMDeNa.CALC_PLACANO, captionKey = "PAYMENT_NS", position = 82, alignment = Alignment.RIGHT),
		@TableProperties(propertyId = VMDeNa.CALC_INVOICED, captionKey = "INVOICED_A_1ST", position = 84, alignment = Alignment.RIGHT),
		@TableProperties(propertyId = VMDeNa.CALC_OUTSTANDING, captionKey = "OUTSTANDING", position = 86, alignment = Alignment.RIGHT),
		@TableProperties(propertyId = VMDeNa.CALC_RAZLIKA_PLACILO, captionKey = "DIFFERENCE_NS", position = 88, alignment = Alignment.RIGHT),
		@TableProperties(propertyId = VMDeNa.DESCRIPTION, captionKey = "DESCRIPTION_NS", position = 90),
		@TableProperties(propertyId = VMDeNa.NNSTATPON_DESCRIPTION, captionKey = "STATUS_NS", position = 100),
		@TableProperties(propertyId = VMDeNa.PLOVILA_IME, captionKey = "BOAT_NAME", position = 110),
		@TableProperties(propertyId = VMDeNa.ID_DN, captionKey = "OFFER_NUMBER", position = 120),
		@TableProperties(propertyId = VMDeNa.TERMIN_DO, captionKey = "DATE_TO", position = 130),
		@TableProperties(propertyId = VMDeNa.USER_KREIRANJA, captionKey = "CREATED_BY", visible = true, position = 140),
		@TableProperties(propertyId = VMDeNa.DATUM_KREIRANJA, captionKey = "CREATED_ON", timeVisible = true, visible = false, position = 150),
		@TableProperties(propertyId = VMDeNa.USER_SPREMEMBE, captionKey = "CHANGED_BY", visible = false, position = 160),
		@TableProperties(propertyId = VMDeNa.DATUM_SPREMEMBE, captionKey = "CHANGED_ON", timeVisible = true, visible = false, position = 170),
	}),
	@TablePropertiesSet(id = VMDeNa.TABLE_PROPERTY_SET_ID_OPEN_WORK_ORDERS, tableProperties = {
		@TableProperties(propertyId = VMDeNa.STEVILKA, captionKey = "NUMBER_NS", position = 10),
		@TableProperties(propertyId = VMDeNa.TERMIN_DO, captionKey = "DATE_TO", position = 20),
		@TableProperties(propertyId = VMDeNa.SERVICE_COMPLETE_AVERAGE, captionKey = "REALISATION_NS", position = 30),
		@TableProperties(propertyId = VMDeNa.PLOVILA_IME, captionKey = "BOAT_NAME", position = 40),
		@TableProperties(propertyId = VMDeNa.KUPCI_PRIIMEK_IME, captionKey = "OWNER_NS", position = 50),
		@TableProperties(propertyId = VMDeNa.NNLOCATION_OPIS, captionKey = "MARINA_LOCATION",  usageType = UsageType.NON_INTERNAL, position = 60),
		@TableProperties(propertyId = VMDeNa.NNLOCATION_INTERNI_OPIS, captionKey = "MARINA_LOCATION", usageType = UsageType.INTERNAL, position = 60),
		@TableProperties(propertyId = VMDeNa.USER_KREIRANJA, captionKey = "CREATED_BY", visible = false, position = 70),
		@TableProperties(propertyId = VMDeNa.DATUM_KREIRANJA, captionKey = "CREATED_ON", timeVisible = true, visible = false, position = 80),
		@TableProperties(propertyId = VMDeNa.USER_SPREMEMBE, captionKey = "CHANGED_BY", visible = false, position = 90),
		@TableProperties(propertyId = VMDeNa.DATUM_SPREMEMBE, captionKey = "CHANGED_ON", timeVisible = true, visible = false, position = 100),
		@TableProperties(propertyId = VMDeNa.ID_DN, captionKey = "WORK_ORDER_NUMBER", visible = false, position = 110)
	}),
	@TablePropertiesSet(id = VMDeNa.TABLE_PROPERTY_SET_ID_UNINVOICED_WORK_ORDERS, tableProperties = {
		@TableProperties(propertyId = VMDeNa.STEVILKA, captionKey = "WORK_ORDER", position = 10),
		@TableProperties(propertyId = VMDeNa.TERMIN_DO, captionKey = "DATE_TO", position = 20),
		@TableProperties(propertyId = VMDeNa.SKUPAJ, captionKey = "TOTAL_AMOUNT", position = 30, alignment = Alignment.RIGHT),
		@TableProperties(propertyId = VMDeNa.SERVICE_COMPLETE_AVERAGE, captionKey = "REALISATION_NS", position = 40),
		@TableProperties(propertyId = VMDeNa.PLOVILA_IME, captionKey = "BOAT_NAME", position = 50),
		@TableProperties(propertyId = VMDeNa.USER_KREIRANJA, captionKey = "CREATED_BY", visible = false, position = 60),
		@TableProperties(propertyId = VMDeNa.DATUM_KREIRANJA, captionKey = "CREATED_ON", timeVisible = true, visible = false, position = 70),
		@TableProperties(propertyId = VMDeNa.USER_SPREMEMBE, captionKey = "CHANGED_BY", visible = false, position = 80),
		@TableProperties(propertyId = VMDeNa.DATUM_SPREMEMBE, captionKey = "CHANGED_ON", timeVisible = true, visible = false, position = 90),
		@TableProperties(propertyId = VMDeNa.ID_DN, captionKey = "WORK_ORDER_NUMBER", visible = false, position = 100)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = VMDeNa.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId="id"),
		@FormProperties(propertyId = VMDeNa.STATUS, captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nnstatdn.class, beanIdClass = String.class, beanPropertyId="sifra"),
		@FormProperties(propertyId = VMDeNa.CONFIRMED, captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nnstatpon.class, beanIdClass = String.class, beanPropertyId="code"),
		@FormProperties(propertyId = VMDeNa.TERMIN_DO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VMDeNa.STEVILKA, captionKey = "NUMBER_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = VMDeNa.PLOVILA_IME, captionKey = "VESSEL_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = VMDeNa.KUPCI_IME, captionKey = "NAME_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = VMDeNa.KUPCI_PRIIMEK, captionKey = "SURNAME_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = VMDeNa.DATUM_DN_FROM, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VMDeNa.DATUM_DN_TO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VMDeNa.GROUP, captionKey = "SERVICE_GROUP", fieldType = FieldType.COMBO_BOX, beanClass = Nngrusto.class, beanIdClass = String.class, beanPropertyId="ngrupa"),
		@FormProperties(propertyId = VMDeNa.DO_NOT_FILTER_BY_OWNER, captionKey = "OTHER_PAYERS", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
		@FormProperties(propertyId = VMDeNa.EXCLUDE_ENTRIES_WITH_MAINTENANCE_PLAN, captionKey = "SHOW_ONLY_UNSCHEDULED", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
		@FormProperties(propertyId = VMDeNa.PROFITNI_CENTER, captionKey = "PROFIT_CENTER", fieldType = FieldType.COMBO_BOX, beanClass = Nnpc.class, beanIdClass = String.class, beanPropertyId="sifra"),
	})
})
public class VMDeNa implements Serializable, ValueNameRetrievable {

	// Changing this value breaks deserialization of instances serialized under the old value.
	private static final long serialVersionUID = 1L;

	// These ids must equal the id attributes of the TablePropertiesSet entries above; a mismatch
	// means the requested layout is not found under that id.
	public static final String TABLE_PROPERTY_SET_ID_OFFERS = "tablePropertySetIdOffers";
	public static final String TABLE_PROPERTY_SET_ID_OPEN_WORK_ORDERS = "tablePropertySetIdOpenWorkOrders";
	public static final String TABLE_PROPERTY_SET_ID_UNINVOICED_WORK_ORDERS = "tablePropertySetIdUninvoicedWorkOrders";

	// Each constant is a JavaBean property name derived from a getter, for example getIdDn gives
	// "idDn". The annotations refer to properties only through these strings, so renaming a getter
	// without updating its constant breaks the column or field binding.
	public static final String ID_DN = "idDn";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_POGODBE = "idPogodbe";
	public static final String ID_PREDRACUN = "idPredracun";
	public static final String ID_RACUNA = "idRacuna";
	public static final String ID_REZERVACIJE = "idRezervacije";
	public static final String DATUM_DN = "datumDn";
	public static final String TERMIN_DO = "terminDo";
	public static final String SKUPAJ = "skupaj";
	public static final String SKUPAJ_VAL = "skupajVal";
	public static final String STATUS = "status";
	public static final String ORG_STATUS = "orgStatus";
	public static final String STEVILKA = "stevilka";
	public static final String USER_KREIRANJA = "userKreiranja";
	public static final String DATUM_KREIRANJA = "datumKreiranja";
	public static final String USER_SPREMEMBE = "userSpremembe";
	public static final String DATUM_SPREMEMBE = "datumSpremembe";
	public static final String CONFIRMED = "confirmed";
	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	public static final String KUPCI_PRIIMEK_IME = "kupciPriimekIme";
	public static final String KUPCI_VALUTA_PLACILA = "kupciValutaPlacila";
	public static final String NNSTATDN_OPIS = "nnstatdnOpis";
	public static final String NNSTATDN_INTERNI_OPIS = "nnstatdnInterniOpis";
	public static final String PLOVILA_IME = "plovilaIme";
	public static final String LASTNIK_OBVESCEN = "lastnikObvescen";
	public static final String KOMENTAR = "komentar";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String NNLOCATION_OPIS = "nnlocationOpis";
	public static final String NNLOCATION_INTERNI_OPIS = "nnlocationInterniOpis";
	public static final String SERVICE_COMPLETE_AVERAGE = "serviceCompleteAverage";
	public static final String SUM_ISSUED_PAYMENTS = "sumIssuedPayments";
	public static final String CRANE_PLAN_COUNT = "cranePlanCount";
	public static final String ID_OWNER_SIGNATURE = "idOwnerSignature";
	public static final String TYPE = "type";
	public static final String NNSTATPON_DESCRIPTION = "nnstatponDescription";
	public static final String OFFER_STEVILKA = "offerStevilka";
	public static final String ID_ASSET = "idAsset";
	public static final String ASSET_NAME = "assetName";
	public static final String MAINTENANCE_PLAN_COUNT = "maintenancePlanCount";
	public static final String PROFITNI_CENTER = "profitniCenter";
	public static final String APPROVED_BY = "approvedBy";
	public static final String APPROVED_ON = "approvedOn";
	public static final String USER_REFERENCE = "userReference";
	public static final String DESCRIPTION = "description";
	public static final String SUM_ISSUED_INVOICES = "sumIssuedInvoices";
	public static final String NETO_VALUE = "netoValue";
	public static final String BRUTO_VALUE = "brutoValue";
	public static final String SUM_CLOSED_PAYMENTS = "sumClosedPayments";
	public static final String SUM_CLOSED_INVOICES = "sumClosedInvoices";

	// Names of transient filter properties, used only by the default form set; JPA never fills
	// them.
	public static final String DATUM_DN_FROM = "datumDnFrom";
	public static final String DATUM_DN_TO = "datumDnTo";
	public static final String GROUP = "group";
	// The lower-case 'f' is required because the getter is getDoNotfilterByOwner, whose property
	// name is "doNotfilterByOwner".
	public static final String DO_NOT_FILTER_BY_OWNER = "doNotfilterByOwner";
	public static final String EXCLUDE_ENTRIES_WITH_MAINTENANCE_PLAN = "excludeEntriesWithMaintenancePlan";

	// Names of transient amount properties shown in the offers layout; JPA never loads them, so
	// they are null unless a caller sets them before display.
	public static final String CALC_INVOICED = "calcInvoiced";
	public static final String CALC_COSTS = "calcCosts";
	public static final String CALC_PROFIT = "calcProfit";
	public static final String CALC_PLACANO = "calcPlacano";
	public static final String CALC_OUTSTANDING = "calcOutstanding";
	public static final String CALC_RAZLIKA_PLACILO = "calcRazlikaPlacilo";

	// Persistent state; the mapping annotations sit on the getters, not on these fields.
	private Long idDn;
	private Long idLastnika;
	// Has no property-name constant and appears in no layout or form set; within this class it is
	// read only through getIdPlovila and isBoatKnown.
	private Long idPlovila;
	private Long idPogodbe;
	private Long idPredracun;
	private Long idRacuna;
	private Long idRezervacije;
	private LocalDate datumDn;
	private LocalDate terminDo;
	private BigDecimal skupaj;
	private BigDecimal skupajVal;
	private String status;
	private String orgStatus;
	private String stevilka;
	private String userKreiranja;
	private LocalDateTime datumKreiranja;
	private String userSpremembe;
	private LocalDateTime datumSpremembe;
	private String confirmed;
	private String kupciIme;
	private String kupciPriimek;
	private String kupciPriimekIme;
	private String kupciValutaPlacila;
	private String nnstatdnOpis;
	private String nnstatdnInterniOpis;
	private String plovilaIme;
	private String lastnikObvescen;
	private String komentar;
	private Long nnlocationId;
	private String nnlocationOpis;
	private String nnlocationInterniOpis;
	private BigDecimal serviceCompleteAverage;
	private BigDecimal sumIssuedPayments;
	private Long cranePlanCount;
	private Long idOwnerSignature;
	private String type;
	private String nnstatponDescription;
	private String offerStevilka;
	private Long idAsset;
	private String assetName;
	private Long maintenancePlanCount;
	private String profitniCenter;
	private String approvedBy;
	private LocalDateTime approvedOn;
	private String userReference;
	private String description;
	private BigDecimal sumIssuedInvoices;
	private BigDecimal netoValue;
	private BigDecimal brutoValue;
	private BigDecimal sumClosedPayments;
	private BigDecimal sumClosedInvoices;
	// Not mapped; these two carry a row count and a chosen layout id alongside the entity.
	private Integer numberOfRows;
	private String tablePropertySetId;

	// Filter criteria, all transient; they are null on rows loaded by JPA and set only on a bean
	// used as search input.
	private LocalDate datumDnFrom;
	private LocalDate datumDnTo;
	private String group;
	private Boolean doNotfilterByOwner;
	private Long idWebCall;
	private Boolean excludeEntriesWithCranePlan;
	private Boolean excludeEntriesWithMaintenancePlan;
	// A primitive, so it defaults to false. The neighbouring Boolean flags start as null, and
	// readers must handle null for them.
	private boolean selectionProcedure;
	private String statusExclude;
	// May stay null; getWorkOrderMode substitutes a default when it is.
	private MDeNa.WorkOrderModeType workOrderMode;
	private BigDecimal calcCosts;
	private BigDecimal calcProfit;
	private BigDecimal calcPlacano;
	private BigDecimal calcInvoiced;
	private BigDecimal calcOutstanding;
	private BigDecimal calcRazlikaPlacilo;

	// Placing @Id on the getter selects property access for the whole entity. As a result, every
	// getter without @Transient is treated as a mapped property, and annotations placed on fields
	// would be ignored.
	@Id
	@Column(name = "ID_DN", updatable = false)
	public Long getIdDn() {
		return idDn;
	}

	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}

	// Holds a code that getConfirmedType parses. The form's CONFIRMED combo binds it to
	// Nnstatpon.code.
	@Column(name = "CONFIRMED", updatable = false)
	public String getConfirmed() {
		return confirmed;
	}

	public void setConfirmed(String confirmed) {
		this.confirmed = confirmed;
	}

	@Column(name = "DATUM_DN", updatable = false)
	public LocalDate getDatumDn() {
		return datumDn;
	}

	public void setDatumDn(LocalDate datumDn) {
		this.datumDn = datumDn;
	}

	@Column(name = "ID_LASTNIKA", updatable = false)
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name = "ID_PLOVILA", updatable = false)
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "ID_POGODBE", updatable = false)
	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	@Column(name = "ID_PREDRACUN", updatable = false)
	public Long getIdPredracun() {
		return idPredracun;
	}

	public void setIdPredracun(Long idPredracun) {
		this.idPredracun = idPredracun;
	}

	@Column(name = "ID_RACUNA", updatable = false)
	public Long getIdRacuna() {
		return idRacuna;
	}

	public void setIdRacuna(Long idRacuna) {
		this.idRacuna = idRacuna;
	}

	@Column(name = "ID_REZERVACIJE", updatable = false)
	public Long getIdRezervacije() {
		return idRezervacije;
	}

	public void setIdRezervacije(Long idRezervacije) {
		this.idRezervacije = idRezervacije;
	}

	// Together with the surname below it serves as a text filter in the form; the tables show the
	// combined KUPCI_PRIIMEK_IME instead.
	@Column(name = "KUPCI_IME", updatable = false)
	public String getKupciIme() {
		return kupciIme;
	}

	public void setKupciIme(String kupciIme) {
		this.kupciIme = kupciIme;
	}

	@Column(name = "KUPCI_PRIIMEK", updatable = false)
	public String getKupciPriimek() {
		return kupciPriimek;
	}

	public void setKupciPriimek(String kupciPriimek) {
		this.kupciPriimek = kupciPriimek;
	}

	// Shown under OWNER_NS in the default, offers and open-work-orders layouts.
	@Column(name = "KUPCI_PRIIMEK_IME", updatable = false)
	public String getKupciPriimekIme() {
		return kupciPriimekIme;
	}

	public void setKupciPriimekIme(String kupciPriimekIme) {
		this.kupciPriimekIme = kupciPriimekIme;
	}

	@Column(name = "KUPCI_VALUTA_PLACILA", updatable = false)
	public String getKupciValutaPlacila() {
		return kupciValutaPlacila;
	}

	public void setKupciValutaPlacila(String kupciValutaPlacila) {
		this.kupciValutaPlacila = kupciValutaPlacila;
	}

	// Paired with the internal variant below; a layout shows this one for UsageType.NON_INTERNAL
	// and the other for UsageType.INTERNAL.
	@Column(name = "NNSTATDN_OPIS", updatable = false)
	public String getNnstatdnOpis() {
		return nnstatdnOpis;
	}

	public void setNnstatdnOpis(String nnstatdnOpis) {
		this.nnstatdnOpis = nnstatdnOpis;
	}

	@Column(name = "NNSTATDN_INTERNI_OPIS", updatable = false)
	public String getNnstatdnInterniOpis() {
		return nnstatdnInterniOpis;
	}

	public void setNnstatdnInterniOpis(String nnstatdnInterniOpis) {
		this.nnstatdnInterniOpis = nnstatdnInterniOpis;
	}

	@Column(name = "PLOVILA_IME", updatable = false)
	public String getPlovilaIme() {
		return plovilaIme;
	}

	public void setPlovilaIme(String plovilaIme) {
		this.plovilaIme = plovilaIme;
	}

	// Shown right-aligned as TOTAL_AMOUNT in the offers and uninvoiced-work-orders layouts.
	@Column(name = "SKUPAJ", updatable = false)
	public BigDecimal getSkupaj() {
		return skupaj;
	}

	public void setSkupaj(BigDecimal skupaj) {
		this.skupaj = skupaj;
	}

	@Column(name = "SKUPAJ_VAL", updatable = false)
	public BigDecimal getSkupajVal() {
		return skupajVal;
	}

	public void setSkupajVal(BigDecimal skupajVal) {
		this.skupajVal = skupajVal;
	}

	// Status code that getStatusType, isOffer and isClosedOffer parse. The form's STATUS combo
	// binds it to Nnstatdn.sifra.
	@Column(name = "STATUS", updatable = false)
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Column(name = "ORG_STATUS", updatable = false)
	public String getOrgStatus() {
		return orgStatus;
	}

	public void setOrgStatus(String orgStatus) {
		this.orgStatus = orgStatus;
	}

	// Also returned by getName and getInternalDesc, so it is the label used wherever this row is
	// shown as a named value.
	@Column(name = "STEVILKA", updatable = false)
	public String getStevilka() {
		return stevilka;
	}

	public void setStevilka(String stevilka) {
		this.stevilka = stevilka;
	}

	// Appears in all four layouts under DATE_TO and is also a form date field.
	@Column(name = "TERMIN_DO", updatable = false)
	public LocalDate getTerminDo() {
		return terminDo;
	}

	public void setTerminDo(LocalDate terminDo) {
		this.terminDo = terminDo;
	}

	@Column(name = "USER_KREIRANJA", updatable = false)
	public String getUserKreiranja() {
		return userKreiranja;
	}

	public void setUserKreiranja(String userKreiranja) {
		this.userKreiranja = userKreiranja;
	}

	@Column(name = "DATUM_KREIRANJA", updatable = false)
	public LocalDateTime getDatumKreiranja() {
		return datumKreiranja;
	}

	public void setDatumKreiranja(LocalDateTime datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}

	@Column(name = "USER_SPREMEMBE", updatable = false)
	public String getUserSpremembe() {
		return userSpremembe;
	}

	public void setUserSpremembe(String userSpremembe) {
		this.userSpremembe = userSpremembe;
	}

	@Column(name = "DATUM_SPREMEMBE", updatable = false)
	public LocalDateTime getDatumSpremembe() {
		return datumSpremembe;
	}

	public void setDatumSpremembe(LocalDateTime datumSpremembe) {
		this.datumSpremembe = datumSpremembe;
	}

	@Column(name = "LASTNIK_OBVESCEN", updatable = false)
	public String getLastnikObvescen() {
		return lastnikObvescen;
	}

	public void setLastnikObvescen(String lastnikObvescen) {
		this.lastnikObvescen = lastnikObvescen;
	}

	@Column(name = "KOMENTAR", updatable = false)
	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}

	@Column(name = "NNLOCATION_ID", updatable = false)
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	// Non-internal and internal location texts are swapped by usage type in the open-work-orders
	// layout.
	@Column(name = "NNLOCATION_OPIS", updatable = false)
	public String getNnlocationOpis() {
		return nnlocationOpis;
	}

	public void setNnlocationOpis(String nnlocationOpis) {
		this.nnlocationOpis = nnlocationOpis;
	}

	@Column(name = "NNLOCATION_INTERNI_OPIS", updatable = false)
	public String getNnlocationInterniOpis() {
		return nnlocationInterniOpis;
	}

	public void setNnlocationInterniOpis(String nnlocationInterniOpis) {
		this.nnlocationInterniOpis = nnlocationInterniOpis;
	}

	// Shown under REALISATION_NS in the open- and uninvoiced-work-orders layouts.
	@Column(name = "SERVICE_COMPLETE_AVERAGE", updatable = false)
	public BigDecimal getServiceCompleteAverage() {
		return serviceCompleteAverage;
	}

	public void setServiceCompleteAverage(BigDecimal serviceCompleteAverage) {
		this.serviceCompleteAverage = serviceCompleteAverage;
	}

	@Column(name = "SUM_ISSUED_PAYMENTS", updatable = false)
	public BigDecimal getSumIssuedPayments() {
		return sumIssuedPayments;
	}

	public void setSumIssuedPayments(BigDecimal sumIssuedPayments) {
		this.sumIssuedPayments = sumIssuedPayments;
	}

	// Read by isCranePlanKnown. It is loaded but matches no column in any layout.
	@Column(name = "CRANE_PLAN_COUNT", updatable = false)
	public Long getCranePlanCount() {
		return cranePlanCount;
	}

	public void setCranePlanCount(Long cranePlanCount) {
		this.cranePlanCount = cranePlanCount;
	}

	// isOwnerSignatureKnown tests only that this is non-null, so a stored 0 counts as known,
	// unlike the NumberUtils check used for the owner id.
	@Column(name = "ID_OWNER_SIGNATURE", updatable = false)
	public Long getIdOwnerSignature() {
		return idOwnerSignature;
	}

	public void setIdOwnerSignature(Long idOwnerSignature) {
		this.idOwnerSignature = idOwnerSignature;
	}

	// Raw code that getWorkOrderType converts on every call.
	@Column(name = "TYPE", updatable = false)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Column(name = "NNSTATPON_DESCRIPTION", updatable = false)
	public String getNnstatponDescription() {
		return nnstatponDescription;
	}

	public void setNnstatponDescription(String nnstatponDescription) {
		this.nnstatponDescription = nnstatponDescription;
	}

	@Column(name = "OFFER_STEVILKA", updatable = false)
	public String getOfferStevilka() {
		return offerStevilka;
	}

	public void setOfferStevilka(String offerStevilka) {
		this.offerStevilka = offerStevilka;
	}

	@Column(name = "ID_ASSET", updatable = false)
	public Long getIdAsset() {
		return idAsset;
	}

	public void setIdAsset(Long idAsset) {
		this.idAsset = idAsset;
	}

	@Column(name = "ASSET_NAME", updatable = false)
	public String getAssetName() {
		return assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	// Read by isMaintenancePlanKnown. The EXCLUDE_ENTRIES_WITH_MAINTENANCE_PLAN flag is a separate
	// transient input and is not derived from this count.
	@Column(name = "MAINTENANCE_PLAN_COUNT", updatable = false)
	public Long getMaintenancePlanCount() {
		return maintenancePlanCount;
	}

	public void setMaintenancePlanCount(Long maintenancePlanCount) {
		this.maintenancePlanCount = maintenancePlanCount;
	}

	// Both a loaded column and a form filter, bound as a combo to Nnpc.sifra.
	@Column(name = "PROFITNI_CENTER", updatable = false)
	public String getProfitniCenter() {
		return profitniCenter;
	}

	public void setProfitniCenter(String profitniCenter) {
		this.profitniCenter = profitniCenter;
	}

	@Column(name = "APPROVED_BY", updatable = false)
	public String getApprovedBy() {
		return approvedBy;
	}

	public void setApprovedBy(String approvedBy) {
		this.approvedBy = approvedBy;
	}

	@Column(name = "APPROVED_ON", updatable = false)
	public LocalDateTime getApprovedOn() {
		return approvedOn;
	}

	public void setApprovedOn(LocalDateTime approvedOn) {
		this.approvedOn = approvedOn;
	}

	@Column(name = "USER_REFERENCE", updatable = false)
	public String getUserReference() {
		return userReference;
	}

	public void setUserReference(String userReference) {
		this.userReference = userReference;
	}

	@Column(name = "DESCRIPTION", updatable = false)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "SUM_ISSUED_INVOICES", updatable = false)
	public BigDecimal getSumIssuedInvoices() {
		return sumIssuedInvoices;
	}

	public void setSumIssuedInvoices(BigDecimal sumIssuedInvoices) {
		this.sumIssuedInvoices = sumIssuedInvoices;
	}

	// Shown right-aligned under TOTAL_EXCL_GST in the offers layout; BRUTO_VALUE appears in no
	// layout.
	@Column(name = "NETO_VALUE", updatable = false)
	public BigDecimal getNetoValue() {
		return netoValue;
	}

	public void setNetoValue(BigDecimal netoValue) {
		this.netoValue = netoValue;
	}

	@Column(name = "BRUTO_VALUE", updatable = false)
	public BigDecimal getBrutoValue() {
		return brutoValue;
	}

	public void setBrutoValue(BigDecimal brutoValue) {
		this.brutoValue = brutoValue;
	}

	@Column(name = "SUM_CLOSED_PAYMENTS", updatable = false)
	public BigDecimal getSumClosedPayments() {
		return sumClosedPayments;
	}

	public void setSumClosedPayments(BigDecimal sumClosedPayments) {
		this.sumClosedPayments = sumClosedPayments;
	}

	@Column(name = "SUM_CLOSED_INVOICES", updatable = false)
	public BigDecimal getSumClosedInvoices() {
		return sumClosedInvoices;
	}

	public void setSumClosedInvoices(BigDecimal sumClosedInvoices) {
		this.sumClosedInvoices = sumClosedInvoices;
	}

	// @Transient is required on every unmapped getter here because property access would otherwise
	// try to map it to a column of the same name.
	@Transient
	public Integer getNumberOfRows() {
		return numberOfRows;
	}

	public void setNumberOfRows(Integer numberOfRows) {
		this.numberOfRows = numberOfRows;
	}

	// Lets a caller carry which layout id (default or one of the constants above) applies to a
	// result.
	@Transient
	public String getTablePropertySetId() {
		return tablePropertySetId;
	}

	public void setTablePropertySetId(String tablePropertySetId) {
		this.tablePropertySetId = tablePropertySetId;
	}

	// Lower bound of the DATUM_DN filter; nothing here checks that it precedes datumDnTo.
	@Transient
	public LocalDate getDatumDnFrom() {
		return datumDnFrom;
	}

	public void setDatumDnFrom(LocalDate datumDnFrom) {
		this.datumDnFrom = datumDnFrom;
	}

	@Transient
	public LocalDate getDatumDnTo() {
		return datumDnTo;
	}

	public void setDatumDnTo(LocalDate datumDnTo) {
		this.datumDnTo = datumDnTo;
	}

	@Transient
	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	// Bound to a Boolean-mapped check box, so an untouched form may leave it null rather than
	// false.
	@Transient
	public Boolean getDoNotfilterByOwner() {
		return doNotfilterByOwner;
	}

	public void setDoNotfilterByOwner(Boolean doNotfilterByOwner) {
		this.doNotfilterByOwner = doNotfilterByOwner;
	}

	@Transient
	public Long getIdWebCall() {
		return idWebCall;
	}

	public void setIdWebCall(Long idWebCall) {
		this.idWebCall = idWebCall;
	}

	// Has no property-name constant and no form field, so only code calling the setter sets it.
	@Transient
	public Boolean getExcludeEntriesWithCranePlan() {
		return excludeEntriesWithCranePlan;
	}

	public void setExcludeEntriesWithCranePlan(Boolean excludeEntriesWithCranePlan) {
		this.excludeEntriesWithCranePlan = excludeEntriesWithCranePlan;
	}

	@Transient
	public Boolean getExcludeEntriesWithMaintenancePlan() {
		return excludeEntriesWithMaintenancePlan;
	}

	public void setExcludeEntriesWithMaintenancePlan(Boolean excludeEntriesWithMaintenancePlan) {
		this.excludeEntriesWithMaintenancePlan = excludeEntriesWithMaintenancePlan;
	}

	@Transient
	public boolean isSelectionProcedure() {
		return selectionProcedure;
	}

	public void setSelectionProcedure(boolean selectionProcedure) {
		this.selectionProcedure = selectionProcedure;
	}

	// Free-form status code to exclude; no parsing or validation happens here.
	@Transient
	public String getStatusExclude() {
		return statusExclude;
	}

	public void setStatusExclude(String statusExclude) {
		this.statusExclude = statusExclude;
	}

	// A null mode is reported as WORK_ORDER. For example, after new VMDeNa() with no setter call,
	// this returns WORK_ORDER even though the field stays null. Setting null restores that
	// default.
	@Transient
	public MDeNa.WorkOrderModeType getWorkOrderMode() {
		return Objects.isNull(workOrderMode) ? MDeNa.WorkOrderModeType.WORK_ORDER : workOrderMode;
	}

	public void setWorkOrderMode(MDeNa.WorkOrderModeType workOrderMode) {
		this.workOrderMode = workOrderMode;
	}

	// Computed amounts for the offers layout, filled by callers; the getters return whatever was
	// last set, or null.
	@Transient
	public BigDecimal getCalcCosts() {
		return calcCosts;
	}

	public void setCalcCosts(BigDecimal calcCosts) {
		this.calcCosts = calcCosts;
	}

	@Transient
	public BigDecimal getCalcProfit() {
		return calcProfit;
	}

	public void setCalcProfit(final BigDecimal calcProfit) {
		this.calcProfit = calcProfit;
	}

	@Transient
	public BigDecimal getCalcPlacano() {
		return calcPlacano;
	}

	public void setCalcPlacano(final BigDecimal calcPlacano) {
		this.calcPlacano = calcPlacano;
	}

	@Transient
	public BigDecimal getCalcInvoiced() {
		return calcInvoiced;
	}

	public void setCalcInvoiced(final BigDecimal calcInvoiced) {
		this.calcInvoiced = calcInvoiced;
	}

	@Transient
	public BigDecimal getCalcOutstanding() {
		return calcOutstanding;
	}

	public void setCalcOutstanding(final BigDecimal calcOutstanding) {
		this.calcOutstanding = calcOutstanding;
	}

	@Transient
	public BigDecimal getCalcRazlikaPlacilo() {
		return calcRazlikaPlacilo;
	}

	public void setCalcRazlikaPlacilo(final BigDecimal calcRazlikaPlacilo) {
		this.calcRazlikaPlacilo = calcRazlikaPlacilo;
	}

	// Parsed from the current type on every call and never cached, so it follows later setType
	// calls.
	@Transient
	public MDeNa.WorkOrderType getWorkOrderType() {
		return MDeNa.WorkOrderType.fromCode(type);
	}

	// Parsed from status on each call; isOffer and isClosedOffer both route through this
	// conversion.
	@Transient
	public NnstatdnType getStatusType() {
		return NnstatdnType.fromCode(this.status);
	}

	@Transient
	public MDeNa.ConfirmedType getConfirmedType() {
		return MDeNa.ConfirmedType.fromCode(this.confirmed);
	}

	// True when the status type classifies the current status code as an offer; the rule lives in
	// NnstatdnType.
	@Transient
	public boolean isOffer() {
		return getStatusType().isOffer(); 
	}

	@Transient
	public boolean isClosedOffer() {
		return getStatusType().isClosedOffer();
	}

	// Checks idPlovila with NumberUtils.isNotEmptyOrZero; isOwnerKnown applies the same test to
	// idLastnika.
	@Transient
	public boolean isBoatKnown() {
		return NumberUtils.isNotEmptyOrZero(this.idPlovila);
	}

	@Transient
	public boolean isOwnerKnown() {
		return NumberUtils.isNotEmptyOrZero(this.idLastnika);
	}

	// The count passed through NumberUtils.zeroIfNull must exceed 0L. For example, 3 gives true
	// and 0 gives false.
	@Transient
	public boolean isCranePlanKnown() {
		if (NumberUtils.zeroIfNull(this.cranePlanCount) > 0L) {
			return true;
		} else {
			return false;
		}
	}

	// Same rule as isCranePlanKnown, applied to maintenancePlanCount.
	@Transient
	public boolean isMaintenancePlanKnown() {
		if (NumberUtils.zeroIfNull(this.maintenancePlanCount) > 0L) {
			return true;
		} else {
			return false;
		}
	}

	@Transient
	public boolean isOwnerSignatureKnown() {
		return Objects.nonNull(this.idOwnerSignature);
	}

	// Implements ValueNameRetrievable: the value is the key idDn, and getName and getInternalDesc
	// both return stevilka. All three are @Transient so property access does not treat them as
	// columns.
	@Override
	@Transient
	public Object getValue() {
		return idDn;
	}

	@Override
	@Transient
	public String getName() {
		return stevilka;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return stevilka;
	}
}
