/*
 * Maps each row of the read-only view V_RESERVATION to one object keyed by the reservation-detail
 * id, so a reservation with several detail rows appears as several objects that share idRezervac.
 * Persistent values come in through annotated getters, all marked updatable = false, while the
 * @Transient properties hold what the view does not supply: filter inputs such as date ranges,
 * categories and location, flags derived from text columns, and figures that callers set
 * themselves, such as the owner balance. Named JPQL queries select rows by reservation, by boat or
 * by owner together with a date. The table and form annotation sets tie the string property
 * constants to captions, column layouts and input fields. The alarm and plan checks compare
 * reservation statuses and dates with the current local date on every call.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.OrientationType;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.enums.ReservationsManagementCategoryType;
import si.galsavo.mm.enums.ReservationsManagementSectionType;
import si.galsavo.mm.enums.RezervacStornoType;

@Entity
@Table(name = "V_RESERVATION")
@NamedQueries({
	// Query names are global within a persistence unit, hence the VReservation. prefix in the name
	// constants. Every date-based query keeps only rows with statusRezervac >= 0 and sorts by
	// idRezervac, so the detail rows of one reservation come out next to each other. The
	// detail-date queries return rows whose detail interval holds :datum, with the start inclusive
	// and the end exclusive. For :datum on the 10th, a detail from the 5th to the 10th is left
	// out, while one from the 5th to the 11th is returned.
	@NamedQuery(name = VReservation.QUERY_NAME_GET_ALL_BY_ID_REZERVAC,
		query = "SELECT V FROM VReservation V " +
				"WHERE V.idRezervac = :idRezervac"),
	@NamedQuery(name = VReservation.QUERY_NAME_GET_BY_ID_LASTNIKA_AND_ON_DETAIL_DATE,
		query = "SELECT V FROM VReservation V WHERE V.idLastnika = :idLastnika  AND V.rezervacDetailDatumOd <= :datum AND V.rezervacDetailDatumDo > :datum and V.statusRezervac >= 0 ORDER BY V.idRezervac"),
	@NamedQuery(name = VReservation.QUERY_NAME_GET_BY_ID_PLOVILA_ON_DETAIL_DATE,
		query = "SELECT V FROM VReservation V " +
				"WHERE V.idPlovila = :idPlovila " +
				" AND V.rezervacDetailDatumOd <= :datum AND V.rezervacDetailDatumDo > :datum and V.statusRezervac >= 0 ORDER BY V.idRezervac"),
	@NamedQuery(name = VReservation.QUERY_NAME_GET_BY_ID_LASTNIKA_AND_ON_RESERVATION_DATE,
		query = "SELECT V FROM VReservation V WHERE V.idLastnika = :idLastnika  AND V.rezervacDetailDatumOd <= :datum AND V.datumRezervacije > :datum and V.statusRezervac >= 0 ORDER by V.idRezervac"),
	@NamedQuery(name = VReservation.QUERY_NAME_GET_BY_ID_PLOVILA_ON_RESERVATION_DATE,
		query = "SELECT V FROM VReservation V " +
				"WHERE V.idPlovila = :idPlovila " +
				" AND V.datumRezervacije <= :datum AND V.rezervacDetailDatumDo > :datum and V.statusRezervac >= 0 ORDER by V.idRezervac")
})
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = VReservation.RESERVATION_NUMBER, captionKey = "NUMBER_NS", visible = false, position = 5),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_DATUM_OD, captionKey = "DATE_FROM", position = 10),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_TIME_FROM, captionKey = "TIME_FROM", position = 20, dateVisible = false, timeVisible = true),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_CALC_DATE_TO, captionKey = "DATE_TO", position = 30),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_TIME_TO, captionKey = "TIME_TO", position = 40, dateVisible = false, timeVisible = true),
		@TableProperties(propertyId = VReservation.CHECKIN_TIME, captionKey = "CHECKIN_NS", position = 50, dateVisible = false, timeVisible = true),
		@TableProperties(propertyId = VReservation.CHECKOUT_TIME, captionKey = "CHECKOUT_NS", position = 60, dateVisible = false, timeVisible = true),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_PRIVEZ, captionKey = "BERTH_NS", position = 70),
		@TableProperties(propertyId = VReservation.PLOVILO, captionKey = "BOAT_NAME", position = 80),
		@TableProperties(propertyId = VReservation.REG_NUM, captionKey = "REG_NUM", position = 85, visible = false),
		@TableProperties(propertyId = VReservation.BOAT_INSURANCE, captionKey = "INSURANCE_NS", position = 90),
		@TableProperties(propertyId = VReservation.OWNER, captionKey = "OWNER_NS", position = 100),
		@TableProperties(propertyId = VReservation.SALDAKONTI_SIT, captionKey = "HOME_BALANCE", position = 110),
		@TableProperties(propertyId = VReservation.RECEIVED_BOOL, captionKey = "RECEIVED_A_1PT", position = 120, visible = false),
		@TableProperties(propertyId = VReservation.DEPARTED_BOOL, captionKey = "DEPARTED_A_1PT", position = 130, visible = false),
		@TableProperties(propertyId = VReservation.FULLY_CHARGED, captionKey = "FULLY_CHARGED_A_1PT", position = 140, visible = false),
		@TableProperties(propertyId = VReservation.KOMENTAR, captionKey = "COMMENT_NS", position = 150, visible = false),
	}),
	@TablePropertiesSet(id = VReservation.TABLE_PROPERTY_RESERVATION, tableProperties = {
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_DATUM_OD, captionKey = "DATE_FROM", position = 10),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_TIME_FROM, captionKey = "TIME_FROM", position = 20, dateVisible = false, timeVisible = true),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_CALC_DATE_TO, captionKey = "DATE_TO", position = 30),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_TIME_TO, captionKey = "TIME_TO", position = 40, dateVisible = false, timeVisible = true),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_PRIVEZ_OBJEKT, captionKey = "AREA_NS", position = 50),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_PRIVEZ, captionKey = "BERTH_NS", position = 60),
		@TableProperties(propertyId = VReservation.PLOVILO, captionKey = "BOAT_NAME", position = 70),
		@TableProperties(propertyId = VReservation.OWNER, captionKey = "OWNER_NS", position = 80),
	}),
	@TablePropertiesSet(id = VReservation.TABLE_PROPERTY_REZERVAC_MONITOR_DATE, tableProperties = {
		@TableProperties(propertyId = VReservation.PLOVILO, captionKey = "VESSEL_NS", position = 10, widthPoints = 100),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_PRIVEZ, captionKey = "BERTH_NS", position = 20, widthPoints = 50),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_DATUM_OD, captionKey = "DATE_FROM", position = 30, widthPoints = 60),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_CALC_DATE_TO, captionKey = "DATE_TO", position = 40),
	}),
	@TablePropertiesSet(id = VReservation.TABLE_PROPERTY_REZERVAC_MONITOR_DATE_TIME, tableProperties = {
		@TableProperties(propertyId = VReservation.PLOVILO, captionKey = "VESSEL_NS", position = 10, widthPoints = 100),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_PRIVEZ, captionKey = "BERTH_NS", position = 20, widthPoints = 50),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_DATUM_OD, captionKey = "DATE_FROM", position = 30, widthPoints = 60),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_TIME_FROM, captionKey = "TIME_FROM", position = 40, widthPoints = 60, dateVisible = false, timeVisible = true),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_CALC_DATE_TO, captionKey = "DATE_TO", position = 50, widthPoints = 60),
		@TableProperties(propertyId = VReservation.REZERVAC_DETAIL_TIME_TO, captionKey = "TIME_TO", position = 60, dateVisible = false, timeVisible = true),
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = VReservation.RESERVATION_NUMBER, captionKey = "NUMBER_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = VReservation.ID_REZERVAC, captionKey = "ID_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = VReservation.PRIVEZ, captionKey = "BERTH_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = VReservation.OWNER, captionKey = "OWNER_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = VReservation.PLOVILO, captionKey = "BOAT_NAME", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = VReservation.STATUS_REZERVAC, captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
		@FormProperties(propertyId = VReservation.HOURLY, captionKey = "HOURLY_A_1SF", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
		@FormProperties(propertyId = VReservation.PORTAL, captionKey = "MADE_BY_CUSTOMER", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
		@FormProperties(propertyId = VReservation.REZERVAC_PRIVEZ_OBJEKT, captionKey = "AREA_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nnobjekt.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = VReservation.REZERVAC_PRIVEZ_KATEGORIJA, captionKey = "PIER_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nnpomol.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = VReservation.TIP_REZERVAC, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX, beanClass = NtipRezervac.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = VReservation.DATE_FROM, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VReservation.DATE_TO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VReservation.NUMBER_OF_DAYS, captionKey = "NUMBER_OF_DAYS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = VReservation.SECTION_TYPE, captionKey = "CATEGORY_NS", fieldType = FieldType.OPTION_GROUP, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value", orientationType = OrientationType.HORIZONTAL),
		@FormProperties(propertyId = VReservation.CATEGORY_ALARM, captionKey = "ALARMED_RESERVATIONS", fieldType = FieldType.OPTION_GROUP, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value", orientationType = OrientationType.VERTICAL),
		@FormProperties(propertyId = VReservation.CATEGORY_PLAN, captionKey = "PLANNED_RESERVATIONS", fieldType = FieldType.OPTION_GROUP, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value", orientationType = OrientationType.VERTICAL),
		@FormProperties(propertyId = VReservation.CATEGORY_CURRENT, captionKey = "CURRENT_RESERVATIONS", fieldType = FieldType.OPTION_GROUP, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value", orientationType = OrientationType.VERTICAL),
		@FormProperties(propertyId = VReservation.CATEGORY_ARRIVALS_DEPARTURES, captionKey = "ARRIVALS_DEPARTURES", fieldType = FieldType.OPTION_GROUP, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value", orientationType = OrientationType.VERTICAL),
		@FormProperties(propertyId = VReservation.LOCATION_FILTER, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
	})
})
public class VReservation implements Serializable, ValueNameRetrievable {

	// Fixed version for Java serialization of this Serializable entity. It must be changed
	// whenever the fields change in a way that older serialized instances cannot follow.
	private static final long serialVersionUID = 1L;

	// Ids of the three non-default TablePropertiesSet layouts declared on the class. The
	// annotations use these constants, so a renamed id changes in both places at once.
	public static final String TABLE_PROPERTY_RESERVATION = "tablePropertyReservation";
	public static final String TABLE_PROPERTY_REZERVAC_MONITOR_DATE = "tablePropertyRezervacMonitorDate";
	public static final String TABLE_PROPERTY_REZERVAC_MONITOR_DATE_TIME = "tablePropertyRezervacMonitorDateTime";

	// Names of the named queries declared on the class. Queries are looked up by these exact
	// strings, so the value here and the name in @NamedQuery must stay identical, which using the
	// constant in both guarantees.
	public static final String QUERY_NAME_GET_ALL_BY_ID_REZERVAC = "VReservation.getAllByIdRezervac";
	public static final String QUERY_NAME_GET_BY_ID_PLOVILA_ON_DETAIL_DATE = "VReservation.getByIdPlovilaOnDetailDate";
	public static final String QUERY_NAME_GET_BY_ID_LASTNIKA_AND_ON_DETAIL_DATE = "VReservation.getByIdLastnikaOnDetailDate";
	public static final String QUERY_NAME_GET_BY_ID_PLOVILA_ON_RESERVATION_DATE = "VReservation.getByIdPlovilaOnReservationDate";
	public static final String QUERY_NAME_GET_BY_ID_LASTNIKA_AND_ON_RESERVATION_DATE = "VReservation.getByIdLastnikaOnReservationDate";

	// Property ids used by the table and form annotations. Each value must equal the bean property
	// name derived from its getter: for example, getRezervacDetailDatumOd gives
	// rezervacDetailDatumOd. Renaming a getter therefore means changing the matching constant as
	// well.
	public static final String REZERVAC_DETAIL_ID = "rezervacDetailId";
	public static final String DATUM_DO = "datumDo";
	public static final String DATUM_REZERVACIJE = "datumRezervacije";
	public static final String DEPARTED = "departed";
	public static final String DOLZINA = "dolzina";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PLOVILA = "idPlovila";
	public static final String ID_POGODBE = "idPogodbe";
	public static final String ID_PRIVEZ = "idPrivez";
	public static final String ID_REZERVAC = "idRezervac";
	public static final String KOMENTAR = "komentar";
	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	public static final String NAZIV = "naziv";
	public static final String OWNER = "owner";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String NTIP = "ntip";
	public static final String NZASTAVA = "nzastava";
	public static final String PLOVILO = "plovilo";
	public static final String PRIVEZ = "privez";
	public static final String RECEIVED = "received";
	public static final String REZERVAC_PRIVEZ_OBJEKT = "rezervacPrivezObjekt";
	public static final String REZERVAC_PRIVEZ_KATEGORIJA = "rezervacPrivezKategorija";
	public static final String REZERVAC_DETAIL_COMPLETE = "rezervacDetailComplete";
	public static final String REZERVAC_DETAIL_DATUM_DO = "rezervacDetailDatumDo";
	public static final String REZERVAC_DETAIL_DATUM_OD = "rezervacDetailDatumOd";
	public static final String REZERVAC_DETAIL_CALC_DATE_TO = "rezervacDetailCalcDateTo";
	public static final String REZERVAC_DETAIL_TIME_FROM = "rezervacDetailTimeFrom";
	public static final String REZERVAC_DETAIL_TIME_TO = "rezervacDetailTimeTo";
	public static final String REZERVAC_DETAIL_ID_PRIVEZ = "rezervacDetailIdPrivez";
	public static final String REZERVAC_DETAIL_NNLOCATION_ID = "rezervacDetailNnlocationId";
	public static final String REZERVAC_DETAIL_PRIVEZ = "rezervacDetailPrivez";
	public static final String REZERVAC_DETAIL_PRIVEZ_OBJEKT = "rezervacDetailPrivezObjekt";
	public static final String REZERVAC_DETAIL_STATUS = "rezervacDetailStatus";
	public static final String SIRINA = "sirina";
	public static final String STATUS_REZERVAC = "statusRezervac";
	public static final String VRSTA = "vrsta";
	public static final String DATUM_ZAVAROVANJE = "datumZavarovanje";
	public static final String HOURLY = "hourly";
	public static final String CHECKIN_STATUS = "checkinStatus";
	public static final String CHECKIN_TIME = "checkinTime";
	public static final String CHECKOUT_TIME = "checkoutTime";
	public static final String TIP_REZERVAC = "tipRezervac";
	public static final String REG_NUM = "regNum";
	public static final String STORNO = "storno";
	public static final String RESERVATION_NUMBER = "reservationNumber";
	public static final String PORTAL = "portal";
	// From here on the constants name @Transient properties, which the view does not fill.
	// saldakontiSit, fullyCharged and boatInsurance still appear as columns in the default table
	// layout, but they show only what a caller has set, and null otherwise.
	public static final String SALDAKONTI_SIT = "saldakontiSit";
	public static final String RECEIVED_BOOL = "receivedBool";
	public static final String DEPARTED_BOOL = "departedBool";
	public static final String DATE_FROM = "dateFrom";
	public static final String DATE_TO = "dateTo";
	public static final String NUMBER_OF_DAYS = "numberOfDays";
	public static final String SECTION_TYPE = "sectionType";
	public static final String CATEGORY_ALARM = "categoryAlarm";
	public static final String CATEGORY_PLAN = "categoryPlan";
	public static final String CATEGORY_CURRENT = "categoryCurrent";
	public static final String CATEGORY_ARRIVALS_DEPARTURES = "categoryArrivalsDepartures";
	public static final String LOCATION_FILTER = "locationFilter";
	public static final String FULLY_CHARGED = "fullyCharged";
	public static final String BOAT_INSURANCE = "boatInsurance";

	// Holders for the view's columns. The persistence provider fills them through the setters,
	// because access is by property.
	private Long rezervacDetailId;
	private LocalDateTime datumDo;
	private LocalDateTime datumRezervacije;
	// Stored as text. getDepartedBool turns it into a Boolean.
	private String departed;
	private BigDecimal dolzina;
	private Long idLastnika;
	private Long idPlovila;
	private Long idPogodbe;
	private Long idPrivez;
	private Long idRezervac;
	private String komentar;
	private String kupciIme;
	private String kupciPriimek;
	private String naziv;
	private String owner;
	private Long nnlocationId;
	private String ntip;
	private String nzastava;
	private String plovilo;
	private String privez;
	// Stored as text. getReceivedBool turns it into a Boolean.
	private String received;
	private String rezervacPrivezObjekt;
	private String rezervacPrivezKategorija;
	// Text flag. isAlarmExit reads it through StringUtils.getBoolFromEngStr and requires that it
	// does not read as true.
	private String rezervacDetailComplete;
	private LocalDateTime rezervacDetailDatumDo;
	private LocalDateTime rezervacDetailDatumOd;
	// Every table layout uses this value, not rezervacDetailDatumDo, for its DATE_TO column.
	private LocalDateTime rezervacDetailCalcDateTo;
	// Shown in tables with only its time part visible. The TIME_TO column treats
	// rezervacDetailTimeTo the same way.
	private LocalDateTime rezervacDetailTimeFrom;
	private LocalDateTime rezervacDetailTimeTo;
	private Long rezervacDetailIdPrivez;
	private Long rezervacDetailNnlocationId;
	private String rezervacDetailPrivez;
	private String rezervacDetailPrivezObjekt;
	// Detail-level status. isAlarmExit requires it to equal 2.
	private Long rezervacDetailStatus;
	private BigDecimal sirina;
	// Reservation-level status. The queries keep rows with a value of 0 or more. The checks treat
	// 1, 2 and values above 2 as separate cases: arrival alarms and plans need a value above 2,
	// departure alarms need 1 or 2, and exit alarms need exactly 1.
	private Long statusRezervac;
	private String vrsta;
	private LocalDate datumZavarovanje;
	// Bound to a form check box whose true and false values are the strings Y and N. The same
	// applies to portal.
	private String hourly;
	private String checkinStatus;
	private LocalDateTime checkinTime;
	private LocalDateTime checkoutTime;
	private String tipRezervac;
	private String regNum;
	// Code that getStornoType turns into RezervacStornoType on each call.
	private String storno;
	private String reservationNumber;
	private String portal;
	// Never loaded by JPA. A caller must set it before a table shows the HOME_BALANCE column with
	// a value.
	private BigDecimal saldakontiSit;
	// Last value computed by getReceivedBool. Because the getter overwrites it, a value passed to
	// the setter lasts only until the next get. departedBool behaves the same way with
	// getDepartedBool.
	private Boolean receivedBool;
	private Boolean departedBool;
	// Date range entered through the default form's date fields. It has no column in the view and
	// does not change the mapped dates.
	private LocalDateTime dateFrom;
	private LocalDateTime dateTo;
	private Integer numberOfDays;
	// Raw text of the horizontal option group. getReservationSectionType converts it to
	// ReservationsManagementSectionType.
	private String sectionType;
	// Has no property constant and no form field. getReservationCategoryType reads it as
	// ReservationsManagementCategoryType.
	private String category;
	// Each of these four fields holds the choice made in one vertical option group of the default
	// form, bound through NameValueData by its value property.
	private String categoryAlarm;
	private String categoryPlan;
	private String categoryCurrent;
	private String categoryArrivalsDepartures;
	// Multi-value filter inputs. The getters return the stored list itself, so changes a caller
	// makes to the list are visible through this object.
	private List<String> categories;
	private List<String> reservationAreaCodes;
	// Holds the id of the Nnlocation chosen in the form combo box, which is bound through Long ids
	// on the id property.
	private Long locationFilter;
	private Boolean fullyCharged;
	private Boolean boatInsurance;

	// Berth ids held for filtering. The getter hands out the list itself, not a copy.
	private List<Long> rezervacDetailIdPrivezList;

	// Primitive boolean, so it is false until a caller sets it. filterByUserLocations, by
	// contrast, is a Boolean and can be null.
	private boolean calculateOwnerBalance;
	private String tablePropertySetId;
	private Boolean filterByUserLocations;

	// The primary key is the detail id, not idRezervac, so one reservation can load as several
	// entities, one per detail row.
	@Id
	@Column(name = "REZERVAC_DETAIL_ID", updatable = false)
	public Long getRezervacDetailId() {
		return rezervacDetailId;
	}

	public void setRezervacDetailId(Long rezervacDetailId) {
		this.rezervacDetailId = rezervacDetailId;
	}

	// Departure date. isAlarmDeparture compares only its date part with today.
	@Column(name = "DATUM_DO", updatable = false)
	public LocalDateTime getDatumDo() {
		return datumDo;
	}

	public void setDatumDo(LocalDateTime datumDo) {
		this.datumDo = datumDo;
	}

	// Reservation date. isAlarmArrival and isPlanArrival compare its date part with today, and the
	// reservation-date queries compare it with :datum.
	@Column(name = "DATUM_REZERVACIJE", updatable = false)
	public LocalDateTime getDatumRezervacije() {
		return datumRezervacije;
	}

	public void setDatumRezervacije(LocalDateTime datumRezervacije) {
		this.datumRezervacije = datumRezervacije;
	}

	@Column(name = "DEPARTED", updatable = false)
	public String getDeparted() {
		return departed;
	}

	public void setDeparted(String departed) {
		this.departed = departed;
	}

	@Column(name = "DOLZINA", updatable = false)
	public BigDecimal getDolzina() {
		return dolzina;
	}

	public void setDolzina(BigDecimal dolzina) {
		this.dolzina = dolzina;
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

	@Column(name = "ID_PRIVEZ", updatable = false)
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	// Shared by all detail rows of one reservation. QUERY_NAME_GET_ALL_BY_ID_REZERVAC filters on
	// it to fetch every row.
	@Column(name = "ID_REZERVAC", updatable = false)
	public Long getIdRezervac() {
		return idRezervac;
	}

	public void setIdRezervac(Long idRezervac) {
		this.idRezervac = idRezervac;
	}

	@Column(name = "KOMENTAR", updatable = false)
	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}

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

	@Column(name = "NAZIV", updatable = false)
	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	@Column(name = "OWNER", updatable = false)
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	@Column(name = "NNLOCATION_ID", updatable = false)
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "NTIP", updatable = false)
	public String getNtip() {
		return ntip;
	}

	public void setNtip(String ntip) {
		this.ntip = ntip;
	}

	@Column(name = "NZASTAVA", updatable = false)
	public String getNzastava() {
		return nzastava;
	}

	public void setNzastava(String nzastava) {
		this.nzastava = nzastava;
	}

	@Column(name = "PLOVILO", updatable = false)
	public String getPlovilo() {
		return plovilo;
	}

	public void setPlovilo(String plovilo) {
		this.plovilo = plovilo;
	}

	@Column(name = "PRIVEZ", updatable = false)
	public String getPrivez() {
		return privez;
	}

	public void setPrivez(String privez) {
		this.privez = privez;
	}

	@Column(name = "RECEIVED", updatable = false)
	public String getReceived() {
		return received;
	}

	public void setReceived(String received) {
		this.received = received;
	}

	@Column(name = "REZERVAC_PRIVEZ_OBJEKT", updatable = false)
	public String getRezervacPrivezObjekt() {
		return rezervacPrivezObjekt;
	}

	public void setRezervacPrivezObjekt(String rezervacPrivezObjekt) {
		this.rezervacPrivezObjekt = rezervacPrivezObjekt;
	}

	@Column(name = "REZERVAC_PRIVEZ_KATEGORIJA", updatable = false)
	public String getRezervacPrivezKategorija() {
		return rezervacPrivezKategorija;
	}

	public void setRezervacPrivezKategorija(String rezervacPrivezKategorija) {
		this.rezervacPrivezKategorija = rezervacPrivezKategorija;
	}

	@Column(name = "REZERVAC_DETAIL_COMPLETE", updatable = false)
	public String getRezervacDetailComplete() {
		return rezervacDetailComplete;
	}

	public void setRezervacDetailComplete(String rezervacDetailComplete) {
		this.rezervacDetailComplete = rezervacDetailComplete;
	}

	// End of the detail interval. The detail-date queries treat it as exclusive.
	@Column(name = "REZERVAC_DETAIL_DATUM_DO", updatable = false)
	public LocalDateTime getRezervacDetailDatumDo() {
		return rezervacDetailDatumDo;
	}

	public void setRezervacDetailDatumDo(LocalDateTime rezervacDetailDatumDo) {
		this.rezervacDetailDatumDo = rezervacDetailDatumDo;
	}

	// Start of the detail interval. The detail-date queries treat it as inclusive, and isAlarmExit
	// requires its date to be today or earlier.
	@Column(name = "REZERVAC_DETAIL_DATUM_OD", updatable = false)
	public LocalDateTime getRezervacDetailDatumOd() {
		return rezervacDetailDatumOd;
	}

	public void setRezervacDetailDatumOd(LocalDateTime rezervacDetailDatumOd) {
		this.rezervacDetailDatumOd = rezervacDetailDatumOd;
	}

	@Column(name = "REZERVAC_DETAIL_CALC_DATE_TO", updatable = false)
	public LocalDateTime getRezervacDetailCalcDateTo() {
		return rezervacDetailCalcDateTo;
	}

	public void setRezervacDetailCalcDateTo(LocalDateTime rezervacDetailCalcDateTo) {
		this.rezervacDetailCalcDateTo = rezervacDetailCalcDateTo;
	}

	@Column(name = "REZERVAC_DETAIL_TIME_FROM", updatable = false)
	public LocalDateTime getRezervacDetailTimeFrom() {
		return rezervacDetailTimeFrom;
	}

	public void setRezervacDetailTimeFrom(LocalDateTime rezervacDetailTimeFrom) {
		this.rezervacDetailTimeFrom = rezervacDetailTimeFrom;
	}

	@Column(name = "REZERVAC_DETAIL_TIME_TO", updatable = false)
	public LocalDateTime getRezervacDetailTimeTo() {
		return rezervacDetailTimeTo;
	}

	public void setRezervacDetailTimeTo(LocalDateTime rezervacDetailTimeTo) {
		this.rezervacDetailTimeTo = rezervacDetailTimeTo;
	}

	@Column(name = "REZERVAC_DETAIL_ID_PRIVEZ", updatable = false)
	public Long getRezervacDetailIdPrivez() {
		return rezervacDetailIdPrivez;
	}

	public void setRezervacDetailIdPrivez(Long rezervacDetailIdPrivez) {
		this.rezervacDetailIdPrivez = rezervacDetailIdPrivez;
	}

	@Column(name = "REZERVAC_DETAIL_NNLOCATION_ID", updatable = false)
	public Long getRezervacDetailNnlocationId() {
		return rezervacDetailNnlocationId;
	}

	public void setRezervacDetailNnlocationId(Long rezervacDetailNnlocationId) {
		this.rezervacDetailNnlocationId = rezervacDetailNnlocationId;
	}

	@Column(name = "REZERVAC_DETAIL_PRIVEZ", updatable = false)
	public String getRezervacDetailPrivez() {
		return rezervacDetailPrivez;
	}

	public void setRezervacDetailPrivez(String rezervacDetailPrivez) {
		this.rezervacDetailPrivez = rezervacDetailPrivez;
	}

	@Column(name = "REZERVAC_DETAIL_PRIVEZ_OBJEKT", updatable = false)
	public String getRezervacDetailPrivezObjekt() {
		return rezervacDetailPrivezObjekt;
	}

	public void setRezervacDetailPrivezObjekt(String rezervacDetailPrivezObjekt) {
		this.rezervacDetailPrivezObjekt = rezervacDetailPrivezObjekt;
	}

	@Column(name = "REZERVAC_DETAIL_STATUS", updatable = false)
	public Long getRezervacDetailStatus() {
		return rezervacDetailStatus;
	}

	public void setRezervacDetailStatus(Long rezervacDetailStatus) {
		this.rezervacDetailStatus = rezervacDetailStatus;
	}

	@Column(name = "SIRINA", updatable = false)
	public BigDecimal getSirina() {
		return sirina;
	}

	public void setSirina(BigDecimal sirina) {
		this.sirina = sirina;
	}

	// Read by the queries and by all four alarm and plan checks. Changing its meaning affects
	// every one of them.
	@Column(name = "STATUS_REZERVAC", updatable = false)
	public Long getStatusRezervac() {
		return statusRezervac;
	}

	public void setStatusRezervac(Long statusRezervac) {
		this.statusRezervac = statusRezervac;
	}

	@Column(name = "VRSTA", updatable = false)
	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	@Column(name = "DATUM_ZAVAROVANJE", updatable = false)
	public LocalDate getDatumZavarovanje() {
		return datumZavarovanje;
	}

	public void setDatumZavarovanje(LocalDate datumZavarovanje) {
		this.datumZavarovanje = datumZavarovanje;
	}

	@Column(name = "HOURLY", updatable = false)
	public String getHourly() {
		return hourly;
	}

	public void setHourly(String hourly) {
		this.hourly = hourly;
	}

	@Column(name = "CHECKIN_STATUS", updatable = false)
	public String getCheckinStatus() {
		return checkinStatus;
	}

	public void setCheckinStatus(String checkinStatus) {
		this.checkinStatus = checkinStatus;
	}

	@Column(name = "CHECKIN_TIME", updatable = false)
	public LocalDateTime getCheckinTime() {
		return checkinTime;
	}

	public void setCheckinTime(LocalDateTime checkinTime) {
		this.checkinTime = checkinTime;
	}

	@Column(name = "CHECKOUT_TIME", updatable = false)
	public LocalDateTime getCheckoutTime() {
		return checkoutTime;
	}

	public void setCheckoutTime(LocalDateTime checkoutTime) {
		this.checkoutTime = checkoutTime;
	}

	@Column(name = "TIP_REZERVAC", updatable = false)
	public String getTipRezervac() {
		return tipRezervac;
	}

	public void setTipRezervac(String tipRezervac) {
		this.tipRezervac = tipRezervac;
	}

	@Column(name = "REG_NUM", updatable = false)
	public String getRegNum() {
		return regNum;
	}

	public void setRegNum(String regNum) {
		this.regNum = regNum;
	}

	// The raw cancellation code. Callers that need its meaning use getStornoType.
	@Column(name = "STORNO", updatable = false)
	public String getStorno() {
		return storno;
	}

	public void setStorno(String storno) {
		this.storno = storno;
	}

	@Column(name = "RESERVATION_NUMBER", updatable = false)
	public String getReservationNumber() {
		return reservationNumber;
	}

	public void setReservationNumber(String reservationNumber) {
		this.reservationNumber = reservationNumber;
	}

	@Column(name = "PORTAL", updatable = false)
	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	// Marked @Transient, so its value comes only from setSaldakontiSit.
	@Transient
	public BigDecimal getSaldakontiSit() {
		return saldakontiSit;
	}

	public void setSaldakontiSit(BigDecimal saldakontiSit) {
		this.saldakontiSit = saldakontiSit;
	}

	// Recomputed from the received text on every call and written back into receivedBool, so after
	// any get the field mirrors received.
	@Transient
	public Boolean getReceivedBool() {
		receivedBool = StringUtils.getBoolFromEngStr(received);
		return receivedBool;
	}

	public void setReceivedBool(Boolean receivedBool) {
		this.receivedBool = receivedBool;
	}

	// Same pattern as getReceivedBool, but based on departed.
	@Transient
	public Boolean getDepartedBool() {
		departedBool = StringUtils.getBoolFromEngStr(departed);
		return departedBool;
	}

	public void setDepartedBool(Boolean departedBool) {
		this.departedBool = departedBool;
	}

	// A filter value, not a column. Setting it does not move rezervacDetailDatumOd or any other
	// mapped date.
	@Transient
	public LocalDateTime getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDateTime dateFrom) {
		this.dateFrom = dateFrom;
	}

	@Transient
	public LocalDateTime getDateTo() {
		return dateTo;
	}

	public void setDateTo(LocalDateTime dateTo) {
		this.dateTo = dateTo;
	}

	@Transient
	public Integer getNumberOfDays() {
		return numberOfDays;
	}

	public void setNumberOfDays(Integer numberOfDays) {
		this.numberOfDays = numberOfDays;
	}

	@Transient
	public String getSectionType() {
		return sectionType;
	}

	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}

	// Converts on each call. The result for null or unknown text, such as an unset sectionType,
	// depends on ReservationsManagementSectionType.fromString.
	@Transient
	public ReservationsManagementSectionType getReservationSectionType() {
		return ReservationsManagementSectionType.fromString(sectionType);
	}

	@Transient
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	// Converts category on each call through ReservationsManagementCategoryType.fromString.
	// Setting category changes the next result at once.
	@Transient
	public ReservationsManagementCategoryType getReservationCategoryType() {
		return ReservationsManagementCategoryType.fromString(category);
	}

	@Transient
	public String getCategoryAlarm() {
		return categoryAlarm;
	}

	public void setCategoryAlarm(String categoryAlarm) {
		this.categoryAlarm = categoryAlarm;
	}

	@Transient
	public String getCategoryPlan() {
		return categoryPlan;
	}

	public void setCategoryPlan(String categoryPlan) {
		this.categoryPlan = categoryPlan;
	}

	@Transient
	public String getCategoryCurrent() {
		return categoryCurrent;
	}

	public void setCategoryCurrent(String categoryCurrent) {
		this.categoryCurrent = categoryCurrent;
	}

	@Transient
	public String getCategoryArrivalsDepartures() {
		return categoryArrivalsDepartures;
	}

	public void setCategoryArrivalsDepartures(String categoryArrivalsDepartures) {
		this.categoryArrivalsDepartures = categoryArrivalsDepartures;
	}

	// Returns the same list instance that was set, or null if none was set.
	@Transient
	public List<String> getCategories() {
		return categories;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	@Transient
	public List<String> getReservationAreaCodes() {
		return reservationAreaCodes;
	}

	public void setReservationAreaCodes(List<String> reservationAreaCodes) {
		this.reservationAreaCodes = reservationAreaCodes;
	}

	@Transient
	public Long getLocationFilter() {
		return locationFilter;
	}

	public void setLocationFilter(Long locationFilter) {
		this.locationFilter = locationFilter;
	}

	@Transient
	public Boolean getFullyCharged() {
		return fullyCharged;
	}

	public void setFullyCharged(Boolean fullyCharged) {
		this.fullyCharged = fullyCharged;
	}

	@Transient
	public Boolean getBoatInsurance() {
		return boatInsurance;
	}

	public void setBoatInsurance(Boolean boatInsurance) {
		this.boatInsurance = boatInsurance;
	}

	@Transient
	public List<Long> getRezervacDetailIdPrivezList() {
		return rezervacDetailIdPrivezList;
	}

	public void setRezervacDetailIdPrivezList(List<Long> rezervacDetailIdPrivezList) {
		this.rezervacDetailIdPrivezList = rezervacDetailIdPrivezList;
	}

	// Flag read by callers. No method of this class reads it.
	@Transient
	public boolean isCalculateOwnerBalance() {
		return calculateOwnerBalance;
	}

	public void setCalculateOwnerBalance(boolean calculateOwnerBalance) {
		this.calculateOwnerBalance = calculateOwnerBalance;
	}

	@Transient
	public String getTablePropertySetId() {
		return tablePropertySetId;
	}

	public void setTablePropertySetId(String tablePropertySetId) {
		this.tablePropertySetId = tablePropertySetId;
	}

	@Transient
	public Boolean getFilterByUserLocations() {
		return filterByUserLocations;
	}

	public void setFilterByUserLocations(Boolean filterByUserLocations) {
		this.filterByUserLocations = filterByUserLocations;
	}

	// True when the reservation date falls strictly before today's date and the status, passed
	// through NumberUtils.zeroIfNull, is above 2. For example, with today being the 10th, a
	// reservation date on the 9th at any hour with status 3 gives true. Status 2, or a date on the
	// 10th, gives false. A null date gives false before the status is read. LocalDate.now() uses
	// the system clock and default zone, so the same object can change its answer at midnight.
	@Transient
	public boolean isAlarmArrival() {
		if(Objects.nonNull(datumRezervacije) && datumRezervacije.toLocalDate().isBefore(LocalDate.now())
				&& NumberUtils.zeroIfNull(statusRezervac) > 2L) {
			return true;
		}
		return false;
	}

	// True when datumDo falls on or before today through the DateUtils helper and the status is
	// exactly 1 or 2. For example, with today being the 10th, datumDo on the 10th with status 2
	// gives true, while status 3 gives false. Unlike isAlarmArrival, the date test here includes
	// today. A null datumDo ends the test with false before toLocalDate is called.
	@Transient
	public boolean isAlarmDeparture() {
		if(Objects.nonNull(datumDo) &&
				DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(datumDo.toLocalDate(), LocalDate.now())
					&& (NumberUtils.zeroIfNull(statusRezervac).longValue() == 1L
							|| NumberUtils.zeroIfNull(statusRezervac).longValue() == 2L)) {
			return true;
		}
		return false;
	}

	// All five conditions must hold: reservation status 1, detail status 2, the detail-complete
	// text not read as true, a non-null detail start, and that start falling on or before today.
	// The null check on rezervacDetailDatumOd comes before toLocalDate, so a missing start gives
	// false instead of a NullPointerException. For example, with status 1, detail status 2,
	// complete set to N and a start on yesterday's date, the result is true.
	@Transient
	public boolean isAlarmExit() {
		if(NumberUtils.zeroIfNull(statusRezervac).longValue() == 1L
				&& NumberUtils.zeroIfNull(rezervacDetailStatus).longValue() == 2L
				&& !StringUtils.getBoolFromEngStr(rezervacDetailComplete)
				&& Objects.nonNull(rezervacDetailDatumOd)
				&& DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(rezervacDetailDatumOd.toLocalDate(), LocalDate.now())) {
			return true;
		}
		return false;
	}

	// Counterpart of isAlarmArrival. It uses the same test for a status above 2, but requires the
	// reservation date to be today or later. For a non-null date with status above 2, an earlier
	// date gives an alarm, while today or a later date gives a plan, so arrivals due today count
	// as planned.
	@Transient
	public boolean isPlanArrival() {
		if(Objects.nonNull(datumRezervacije)
				&& DateUtils.isLocalDateAfterOrEqualToAnotherLocalDate(datumRezervacije.toLocalDate(), LocalDate.now())
				&& NumberUtils.zeroIfNull(statusRezervac) > 2L) {
			return true;
		}
		return false;
	}

	// Looks the code up through RezervacStornoType.fromCode on each call. Nothing is cached.
	@Transient
	public RezervacStornoType getStornoType() {
		return RezervacStornoType.fromCode(storno);
	}

	// The value is the detail id, matching @Id, so two detail rows of one reservation give
	// different values.
	@Override
	@Transient
	public Object getValue() {
		return rezervacDetailId;
	}

	// The vessel name serves as the display name. It can repeat across rows and can be null.
	@Override
	@Transient
	public String getName() {
		return plovilo;
	}

	// Delegates to getName, so anything that changes getName also changes this description.
	@Override
	@Transient
	public String getInternalDesc() {
		return getName();
	}
}
