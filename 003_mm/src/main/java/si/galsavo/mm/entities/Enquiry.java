/*
 * JPA entity for one row of the ENQUIRY table, linked to a customer through idKupca, together with
 * the form layout used to edit it. Persistent columns are mapped through the annotated getters, so
 * JPA reads and writes state through the accessors. A second group of @Transient properties is
 * never stored: contact dates, the multi-select subject and term sets, and their display strings.
 * These exist only while the object is in memory. areAllValuesBlank reports whether any
 * user-entered field holds data. The OwnerIDSettable methods route the owner id onto idKupca, so
 * generic owner-assigning code fills the customer link.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashSet;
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
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.OrientationType;
import si.galsavo.common.interfaces.OwnerIDSettable;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;

/**
 * The "default" form set binds each field by property id to a caption key and widget type; a
 * propertyId must equal a real getter-derived property name or the field cannot bind. The
 * compendium check box stores the strings "Y"/"N" rather than a boolean. Option groups and combo
 * boxes take their choices from the Nn* classes, using "sifra", "code" or "id" as the stored
 * value. The two option groups are multiselectable, so they bind to the LinkedHashSet properties
 * rather than the single-string columns.
 */
@Entity
@Table(name = "ENQUIRY")
@FormPropertiesSets (formPropertiesSets ={ 
		@FormPropertiesSet (id = "default", formProperties = {
				@FormProperties (propertyId = Enquiry.INITIAL_CONTACT_DATE, captionKey = "INITIAL_CONTACT", fieldType = FieldType.DATE_FIELD),
				@FormProperties (propertyId = Enquiry.LAST_CONTACT_DATE, captionKey = "LAST_CONTACT", fieldType = FieldType.DATE_FIELD),
				@FormProperties (propertyId = Enquiry.NEXT_FOLLOW_UP_DATE, captionKey = "NEXT_FOLLOW_UP", fieldType = FieldType.DATE_FIELD),
				@FormProperties (propertyId = Enquiry.BOAT_LOCATION, captionKey = "ENQUIRY_BOAT_BERTHED_AT", fieldType = FieldType.TEXT_FIELD),
				@FormProperties (propertyId = Enquiry.COMPENDIUM_RECEIVED, captionKey = "RECEIVED_COMPENDIUM", fieldType = FieldType.CHECK_BOX,
								 checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties (propertyId = Enquiry.COMPENDIUM_RECEIVED_DATE, captionKey = "DATE_COMPENDIUM_RECEIVED", fieldType = FieldType.DATE_FIELD),
				@FormProperties (propertyId = Enquiry.ENQUIRY_SUBJECTS, captionKey = "ENQUIRING_ABOUT", fieldType = FieldType.OPTION_GROUP,
								 beanClass = NnenquirySubject.class, beanIdClass = String.class, beanPropertyId = "sifra",
								 orientationType = OrientationType.VERTICAL, multiselectable = true),
				@FormProperties (propertyId = Enquiry.ENQUIRY_TERMS, captionKey = "ENQUIRY_TERM", fieldType = FieldType.OPTION_GROUP,
								 beanClass = NnenquiryTerm.class, beanIdClass = String.class, beanPropertyId = "sifra",
								 orientationType = OrientationType.VERTICAL, multiselectable = true),
				@FormProperties (propertyId = Enquiry.SELL_PHASE, captionKey = "SELL_PHASE", fieldType = FieldType.COMBO_BOX,
								 beanClass = NnsellPhase.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties (propertyId = Enquiry.SELL_PHASE_STATUS, captionKey = "SELL_PHASE_STATUS", fieldType = FieldType.COMBO_BOX,
								 beanClass = NnsellPhaseStatus.class, beanIdClass = String.class, beanPropertyId = "code"),
				@FormProperties (propertyId = Enquiry.PREFERRED_SIDE, captionKey = "PREFERRED_SIDE_NS", fieldType = FieldType.COMBO_BOX,
								 beanClass = NnpreferredSide.class, beanIdClass = String.class, beanPropertyId = "code"),
				@FormProperties (propertyId = Enquiry.ENQUIRY_SUBJECT_STRING, captionKey = "ENQUIRING_ABOUT", fieldType = FieldType.TEXT_FIELD),
				@FormProperties (propertyId = Enquiry.ENQUIRY_TERM_STRING, captionKey = "ENQUIRY_TERM", fieldType = FieldType.TEXT_FIELD),
				@FormProperties (propertyId = Enquiry.LENGTH_OF_STAY, captionKey = "ENQUIRY_LENGTH_OF_STAY", fieldType = FieldType.TEXT_FIELD),
				@FormProperties (propertyId = Enquiry.ARRIVAL_DATE, captionKey = "ARRIVAL_DATE", fieldType = FieldType.DATE_FIELD),
				@FormProperties (propertyId = Enquiry.DEPARTURE_DATE, captionKey = "DEPARTURE_DATE", fieldType = FieldType.DATE_FIELD),
				@FormProperties (propertyId = Enquiry.BOAT_TYPE, captionKey = "VESSEL_TYPE", fieldType = FieldType.COMBO_BOX,
				 beanClass = Nntip.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties (propertyId = Enquiry.BOAT_LENGTH_ID, captionKey = "ENQUIRY_BOAT_LENGTH", fieldType = FieldType.COMBO_BOX,
						 beanClass = NnenquiryBoatLength.class, beanIdClass = String.class, beanPropertyId = "code"),
				@FormProperties (propertyId = Enquiry.BOAT_LENGTH, captionKey = "ENQUIRY_BOAT_LENGTH", fieldType = FieldType.TEXT_FIELD),
				@FormProperties (propertyId = Enquiry.BOAT_LOCATION_ID, captionKey = "BOAT_LOCATION", fieldType = FieldType.COMBO_BOX,
						beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties (propertyId = Enquiry.BOAT_NAME, captionKey = "ENQUIRY_BOAT_NAME", fieldType = FieldType.TEXT_FIELD),
				@FormProperties (propertyId = Enquiry.QUANTITY_REQUESTED, captionKey = "QUANTITY_REQUESTED", fieldType = FieldType.TEXT_FIELD),
				@FormProperties (propertyId = Enquiry.SIZE_OF_FILL, captionKey = "SIZE_OF_FILL", fieldType = FieldType.TEXT_FIELD),
				@FormProperties (propertyId = Enquiry.FILL_LOCATION, captionKey = "FILL_LOCATION", fieldType = FieldType.TEXT_FIELD),
				@FormProperties (propertyId = Enquiry.FUEL_STATION_HEIGHT, captionKey = "FUEL_STATION_HEIGHT", fieldType = FieldType.TEXT_FIELD),
				@FormProperties (propertyId = Enquiry.CONVERSION_DATE, captionKey = "CONVERSION_DATE", fieldType = FieldType.DATE_FIELD)
		})
})
@NamedQueries ({
	// JPQL returning every enquiry for one customer; the caller must bind the idKupca parameter,
	// which names the entity property, not the column.
	@NamedQuery (name = Enquiry.QUERY_NAME_GET_ALL_BY_ID_KUPCA, query = "SELECT E FROM Enquiry E WHERE E.idKupca = :idKupca")
})
public class Enquiry implements Serializable, OwnerIDSettable {
	// Fixed serialization version, so changing fields does not by itself alter the stream
	// identifier.
	private static final long serialVersionUID = 1L;
	
	// Query name shared by the @NamedQuery annotation and callers, so both refer to the same
	// string.
	public static final String QUERY_NAME_GET_ALL_BY_ID_KUPCA = "Enquiry.getAllByIdKupca";
	
	// Property-name constants used by the form annotation and elsewhere; each must match the bean
	// property name derived from its getter, so renaming a getter without updating its constant
	// breaks form binding silently.
	public static final String ID_ENQUIRY = "idEnquiry";
	public static final String BOAT_LOCATION = "boatLocation";
	public static final String COMPENDIUM_RECEIVED = "compendiumReceived";
	public static final String COMPENDIUM_RECEIVED_DATE = "compendiumReceivedDate";
	public static final String INITIAL_CONTACT_DATE = "initialContactDate";
	public static final String SELL_PHASE = "sellPhase";
	public static final String SELL_PHASE_STATUS = "sellPhaseStatus";
	public static final String ENQUIRY_TERM = "enquiryTerm";
	public static final String ENQUIRY_SUBJECT = "enquirySubject";
	public static final String LENGTH_OF_STAY = "lengthOfStay";
	public static final String ARRIVAL_DATE = "arrivalDate";
	public static final String BOAT_LENGTH = "boatLength";
	public static final String BOAT_LOCATION_ID = "boatLocationId";
	public static final String BOAT_NAME = "boatName";
	public static final String QUANTITY_REQUESTED = "quantityRequested";
	public static final String SIZE_OF_FILL = "sizeOfFill";
	public static final String DEPARTURE_DATE = "departureDate";
	public static final String FILL_LOCATION = "fillLocation";
	public static final String FUEL_STATION_HEIGHT = "fuelStationHeight";
	public static final String CONVERSION_DATE = "conversionDate";
	public static final String PREFERRED_SIDE = "preferredSide";
	public static final String BOAT_LENGTH_ID = "boatLengthId";
	public static final String BOAT_TYPE = "boatType";
	
	// Names of transient properties; they appear in the form but have no column behind them.
	public static final String LAST_CONTACT_DATE = "lastContactDate";
	public static final String NEXT_FOLLOW_UP_DATE = "nextFollowUpDate";
	public static final String ENQUIRY_SUBJECTS = "enquirySubjects";
	public static final String ENQUIRY_TERMS = "enquiryTerms";
	public static final String ENQUIRY_SUBJECT_STRING = "enquirySubjectString";
	public static final String ENQUIRY_TERM_STRING = "enquiryTermString";
	
	// Null until the entity is persisted, when the sequence generator assigns it.
	private Long idEnquiry;
	private Long idKupca;
	private String boatLocation;
	// Holds the check box's mapped string value, "Y" or "N", or null when never set.
	private String compendiumReceived;
	private LocalDate compendiumReceivedDate;
	private LocalDate initialContactDate;
	private String sellPhase;
	private String sellPhaseStatus;
	private String enquiryTerm;
	private String enquirySubject;
	private String lengthOfStay;
	private LocalDate arrivalDate;
	private String boatLength;
	private Long boatLocationId;
	private String boatName;
	// BigDecimal keeps the requested quantity exact instead of rounding through a floating type.
	private BigDecimal quantityRequested;
	private String sizeOfFill;
	private LocalDate departureDate;
	private String fillLocation;
	private String fuelStationHeight;
	private LocalDate conversionDate;
	private String preferredSide;
	private String boatLengthId;
	private String boatType;
	
	// The only time-of-day value here; every other date field is a LocalDate.
	private LocalDateTime lastContactDate;
	private LocalDate nextFollowUpDate;
	
	// LinkedHashSet keeps the order in which codes were added and drops duplicates; either set may
	// be null, which areAllValuesBlank treats the same as empty.
	private LinkedHashSet<String> enquirySubjects;
	private LinkedHashSet<String> enquiryTerms;
	
	// Text forms of the selections, shown in TEXT_FIELD widgets; nothing in this class builds them
	// from the sets.
	private String enquirySubjectString;
	private String enquiryTermString;

	// JPA needs this public no-argument constructor to create instances when loading rows.
	public Enquiry() {
	}

	// With allocationSize 1 the provider asks ENQUIRY_SEQ for a new value on every insert rather
	// than reserving a block of ids in memory.
	@Id
	@SequenceGenerator(name = "ENQUIRY_IDENQUIRY_GENERATOR", sequenceName = "ENQUIRY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ENQUIRY_IDENQUIRY_GENERATOR")
	@Column(name = "ID_ENQUIRY")
	public Long getIdEnquiry() {
		return idEnquiry;
	}

	public void setIdEnquiry(Long idEnquiry) {
		this.idEnquiry = idEnquiry;
	}

	// Customer foreign key; the named query filters on it, and getIdLastnika and setIdLastnika
	// read and write the same field.
	@Column(name = "ID_KUPCA")
	public Long getIdKupca() {
		return idKupca;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	@Column(name = "BOAT_LOCATION")
	public String getBoatLocation() {
		return boatLocation;
	}

	public void setBoatLocation(String boatLocation) {
		this.boatLocation = boatLocation;
	}

	// Column stores the check box's string form, so code reading it must compare against the
	// mapped values rather than a boolean.
	@Column(name = "COMPENDIUM_RECEIVED")
	public String getCompendiumReceived() {
		return this.compendiumReceived;
	}

	public void setCompendiumReceived(String compendiumReceived) {
		this.compendiumReceived = compendiumReceived;
	}

	@Column(name = "COMPENDIUM_RECEIVED_DATE")
	public LocalDate getCompendiumReceivedDate() {
		return compendiumReceivedDate;
	}

	public void setCompendiumReceivedDate(LocalDate compendiumReceivedDate) {
		this.compendiumReceivedDate = compendiumReceivedDate;
	}

	@Column(name = "INITIAL_CONTACT_DATE")
	public LocalDate getInitialContactDate() {
		return initialContactDate;
	}

	public void setInitialContactDate(LocalDate initialContactDate) {
		this.initialContactDate = initialContactDate;
	}

	@Column(name = "SELL_PHASE")
	public String getSellPhase() {
		return sellPhase;
	}

	public void setSellPhase(String sellPhase) {
		this.sellPhase = sellPhase;
	}

	@Column(name = "SELL_PHASE_STATUS")
	public String getSellPhaseStatus() {
		return sellPhaseStatus;
	}

	public void setSellPhaseStatus(String sellPhaseStatus) {
		this.sellPhaseStatus = sellPhaseStatus;
	}

	@Column(name = "ENQUIRY_TERM")
	public String getEnquiryTerm() {
		return enquiryTerm;
	}

	public void setEnquiryTerm(String enquiryTerm) {
		this.enquiryTerm = enquiryTerm;
	}

	@Column(name = "ENQUIRY_SUBJECT")
	public String getEnquirySubject() {
		return enquirySubject;
	}

	public void setEnquirySubject(String enquirySubject) {
		this.enquirySubject = enquirySubject;
	}

	@Column(name = "LENGTH_OF_STAY")
	public String getLengthOfStay() {
		return lengthOfStay;
	}

	public void setLengthOfStay(String lengthOfStay) {
		this.lengthOfStay = lengthOfStay;
	}

	@Column(name = "ARRIVAL_DATE")
	public LocalDate getArrivalDate() {
		return arrivalDate;
	}

	public void setArrivalDate(LocalDate arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	@Column(name = "BOAT_LENGTH")
	public String getBoatLength() {
		return boatLength;
	}

	public void setBoatLength(String boatLength) {
		this.boatLength = boatLength;
	}

	@Column(name = "BOAT_LOCATION_ID")
	public Long getBoatLocationId() {
		return boatLocationId;
	}

	public void setBoatLocationId(Long boatLocationId) {
		this.boatLocationId = boatLocationId;
	}

	@Column(name = "BOAT_NAME")
	public String getBoatName() {
		return boatName;
	}

	public void setBoatName(String boatName) {
		this.boatName = boatName;
	}

	@Column(name = "QUANTITY_REQUESTED")
	public BigDecimal getQuantityRequested() {
		return quantityRequested;
	}

	public void setQuantityRequested(BigDecimal quantityRequested) {
		this.quantityRequested = quantityRequested;
	}

	@Column(name = "SIZE_OF_FILL")
	public String getSizeOfFill() {
		return sizeOfFill;
	}

	public void setSizeOfFill(String sizeOfFill) {
		this.sizeOfFill = sizeOfFill;
	}

	@Column(name = "DEPARTURE_DATE")
	public LocalDate getDepartureDate() {
		return departureDate;
	}

	public void setDepartureDate(LocalDate departureDate) {
		this.departureDate = departureDate;
	}

	@Column(name = "FILL_LOCATION")
	public String getFillLocation() {
		return fillLocation;
	}

	public void setFillLocation(String fillLocation) {
		this.fillLocation = fillLocation;
	}

	@Column(name = "FUEL_STATION_HEIGHT")
	public String getFuelStationHeight() {
		return fuelStationHeight;
	}

	public void setFuelStationHeight(String fuelStationHeight) {
		this.fuelStationHeight = fuelStationHeight;
	}

	@Column(name = "CONVERSION_DATE")
	public LocalDate getConversionDate() {
		return conversionDate;
	}

	public void setConversionDate(LocalDate conversionDate) {
		this.conversionDate = conversionDate;
	}

	@Column(name = "PREFERRED_SIDE")
	public String getPreferredSide() {
		return preferredSide;
	}

	public void setPreferredSide(String preferredSide) {
		this.preferredSide = preferredSide;
	}

	@Column(name = "BOAT_LENGTH_ID")
	public String getBoatLengthId() {
		return boatLengthId;
	}

	public void setBoatLengthId(String boatLengthId) {
		this.boatLengthId = boatLengthId;
	}

	@Column(name = "BOAT_TYPE")
	public String getBoatType() {
		return boatType;
	}

	public void setBoatType(String boatType) {
		this.boatType = boatType;
	}

	// @Transient on the getter keeps this out of the table mapping; the value is whatever a caller
	// last set and is lost when the entity is reloaded.
	@Transient
	public LocalDateTime getLastContactDate() {
		return lastContactDate;
	}

	public void setLastContactDate(LocalDateTime lastContactDate) {
		this.lastContactDate = lastContactDate;
	}

	@Transient
	public LocalDate getNextFollowUpDate() {
		return nextFollowUpDate;
	}

	public void setNextFollowUpDate(LocalDate nextFollowUpDate) {
		this.nextFollowUpDate = nextFollowUpDate;
	}

	// Returns the live set, not a copy, so callers that add codes change this entity's state
	// directly.
	@Transient
	public LinkedHashSet<String> getEnquirySubjects() {
		return enquirySubjects;
	}

	public void setEnquirySubjects(LinkedHashSet<String> enquirySubjects) {
		this.enquirySubjects = enquirySubjects;
	}

	@Transient
	public LinkedHashSet<String> getEnquiryTerms() {
		return enquiryTerms;
	}

	public void setEnquiryTerms(LinkedHashSet<String> enquiryTerms) {
		this.enquiryTerms = enquiryTerms;
	}

	@Transient
	public String getEnquirySubjectString() {
		return enquirySubjectString;
	}

	public void setEnquirySubjectString(String enquirySubjectString) {
		this.enquirySubjectString = enquirySubjectString;
	}

	@Transient
	public String getEnquiryTermString() {
		return enquiryTermString;
	}

	public void setEnquiryTermString(String enquiryTermString) {
		this.enquiryTermString = enquiryTermString;
	}
	
	// Returns true only when every user-editable field is empty. Strings count as empty when
	// blank, dates, ids and the quantity when null, the sets when null or empty, and the
	// compendium flag when StringUtils.getBoolFromStr does not yield true. Some fields are not
	// checked: the ids, lastContactDate, nextFollowUpDate and the two display strings. So an
	// enquiry with only idKupca and contact dates set still returns true. If everything is null
	// except boatName "Sea", the boatName test fails, so the method returns false. @Transient
	// stops JPA from treating the method as a property accessor.
	@Transient
	public boolean areAllValuesBlank() {
		if(StringUtils.isBlank(boatLocation)
				&& !StringUtils.getBoolFromStr(compendiumReceived, true)
				&& Objects.isNull(compendiumReceivedDate)
				&& Objects.isNull(initialContactDate)
				&& Utils.isNullOrEmpty(enquirySubjects)
				&& Utils.isNullOrEmpty(enquiryTerms)
				&& StringUtils.isBlank(sellPhase)
				&& StringUtils.isBlank(sellPhaseStatus)
				&& StringUtils.isBlank(enquirySubject)
				&& StringUtils.isBlank(enquiryTerm)
				&& StringUtils.isBlank(lengthOfStay)
				&& Objects.isNull(arrivalDate)
				&& StringUtils.isBlank(boatLength)
				&& Objects.isNull(boatLocationId)
				&& StringUtils.isBlank(boatName)
				&& StringUtils.isBlank(boatType)
				&& Objects.isNull(quantityRequested)
				&& StringUtils.isBlank(sizeOfFill)
				&& Objects.isNull(departureDate)
				&& StringUtils.isBlank(fillLocation)
				&& StringUtils.isBlank(fuelStationHeight)
				&& Objects.isNull(conversionDate)
				&& StringUtils.isBlank(preferredSide)
				&& StringUtils.isBlank(boatLengthId)) {
			return true;
		}
		return false;
	}
	
	// Owner id is not a separate field; it reads the customer id, so both getters always return
	// the same value.
	@Transient
	public Long getIdLastnika() {
		return idKupca;
	}

	// Writing the owner id overwrites idKupca, which moves the enquiry to that customer on the
	// next save and changes which named-query results include it.
	@Override
	@Transient
	public void setIdLastnika(Long id) {
		this.idKupca = id;
	}
}
