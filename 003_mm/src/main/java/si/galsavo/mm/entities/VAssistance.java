/*
 * Read-only JPA entity over the V_ASSISTANCE view, whose annotations also tell the UI which
 * properties to show as table columns and which to offer as search form fields. Every persisted
 * column is marked updatable = false, while the transient date range and statusExclude carry only
 * filter input. API_TO_ENTITY_FIELD_MAP translates API field names into the entity property names
 * declared as constants below. toApiData copies a row into an AssistanceData for the API.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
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
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ActiveStatusRetrievable;
import si.galsavo.common.interfaces.ApiDataConvertible;
import si.galsavo.mm.api.common.data.AssistanceData;

/**
 * The table set shows five properties ordered by position 10 to 50. The form set binds four combo
 * boxes to other entities: beanIdClass and beanPropertyId say which property of those beans
 * supplies the stored value. The two date fields point at the transient range properties, not at
 * assistanceDate.
 */
@Entity
@Table(name = "V_ASSISTANCE")
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = VAssistance.OWNER, captionKey = "OWNER_NS", position = 10),
				@TableProperties(propertyId = VAssistance.ASSISTANCE_DATE, captionKey = "DATE_NS", timeVisible = true, position = 20),
				@TableProperties(propertyId = VAssistance.NNASSISTANCE_OPIS, captionKey = "TYPE_NS", position = 30),
				@TableProperties(propertyId = VAssistance.STATUS_DESCRIPTION, captionKey = "STATUS_NS", position = 40),
				@TableProperties(propertyId = VAssistance.ASSISTANCE_COMMENT, captionKey = "COMMENT_NS", position = 50)})
		})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
			@FormProperties(propertyId = VAssistance.ASSISTANCE_DATE_FROM, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
			@FormProperties(propertyId = VAssistance.ASSISTANCE_DATE_TO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
			@FormProperties(propertyId = VAssistance.ASSISTANCE_TYPE, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nnassistance.class, beanIdClass = Long.class, beanPropertyId = "id"),
			@FormProperties(propertyId = VAssistance.STATUS, captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX, beanClass = AssistanceStatus.class, beanIdClass = Long.class, beanPropertyId = "idAssistanceStatus"),
			@FormProperties(propertyId = VAssistance.KUPCI_MANAGER, captionKey = "MANAGER_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nuser.class, beanIdClass = String.class, beanPropertyId = "nuser"),
			@FormProperties(propertyId = VAssistance.KUPCI_VRSTA, captionKey = "OWNER_TYPE", fieldType = FieldType.COMBO_BOX, beanClass = Nnvrskup.class, beanIdClass = String.class, beanPropertyId = "sifra")
			})
})
public class VAssistance implements Serializable, ActiveStatusRetrievable, ApiDataConvertible<AssistanceData> {

	private static final long serialVersionUID = 1L;

	// Static fields initialise in textual order, so createMap runs before the constants below are
	// declared. It still sees their values only because they are compile-time constant strings. If
	// a constant were computed instead, the map would receive null for it.
	public static final Map<String, String> API_TO_ENTITY_FIELD_MAP = createMap();

	// Each constant must equal a JavaBean property name of this class, because the annotations and
	// the API map refer to properties through these strings. Renaming a getter without updating
	// its constant breaks those lookups.
	public static final String ID = "id";
	public static final String ASSISTANCE_COMMENT = "assistanceComment";
	public static final String ASSISTANCE_DATE = "assistanceDate";
	public static final String ASSISTANCE_TYPE = "assistanceType";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PLOVILA = "idPlovila";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String NNLOCATION_OPIS = "nnlocationOpis";
	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	public static final String KUPCI_VRSTA = "kupciVrsta";
	public static final String KUPCI_MANAGER = "kupciManager";
	public static final String KUPCI_NDRZAVA = "kupciNdrzava";
	public static final String KUPCI_KODA_JEZIKA = "kupciKodaJezika";
	public static final String NNASSISTANCE_ALARM = "nnassistanceAlarm";
	public static final String NNASSISTANCE_EMAIL = "nnassistanceEmail";
	public static final String NNASSISTANCE_INTERNI_OPIS = "nnassistanceInterniOpis";
	public static final String NNASSISTANCE_OPIS = "nnassistanceOpis";
	public static final String OWNER = "owner";
	public static final String STATUS = "status";
	public static final String STATUS_DESCRIPTION = "statusDescription";
	public static final String DATE_CHANGED = "dateChanged";
	public static final String USER_CHANGED = "userChanged";
	public static final String ASSISTANCE_DATE_FROM = "assistanceDateFrom";
	public static final String ASSISTANCE_DATE_TO = "assistanceDateTo";

	// The fields carry no annotations. Because @Id sits on a getter, JPA uses property access and
	// reads and writes state only through the getters and setters.
	private Long id;
	private String assistanceComment;
	private LocalDateTime assistanceDate;
	private Long assistanceType;
	private Long idLastnika;
	private Long idPlovila;
	private Long nnlocationId;
	private String nnlocationOpis;
	private String kupciIme;
	private String kupciPriimek;
	private String kupciVrsta;
	private String kupciManager;
	private String kupciNdrzava;
	private String kupciKodaJezika;
	// Unlike its neighbours, this property has no name constant and no API map entry, yet
	// toApiData still exports it as typeCode.
	private String nnassistanceType;
	private String nnassistanceAlarm;
	private String nnassistanceEmail;
	private String nnassistanceInterniOpis;
	private String nnassistanceOpis;
	private String owner;
	private Long status;
	private String statusDescription;
	private LocalDateTime dateChanged;
	private String userChanged;
	private LocalDate assistanceDateFrom;
	private LocalDate assistanceDateTo;
	// Has no name constant and is transient, so it is held only in memory and never read from or
	// written to the view.
	private Long statusExclude;

	// Builds eleven API-to-entity pairs. The result is wrapped unmodifiable, so callers cannot add
	// or change entries. Properties without a key, such as owner, status and the kupci columns,
	// cannot be reached through an API field name. A lookup such as "boatId" yields "idPlovila",
	// and any unknown key yields null.
	private static Map<String, String> createMap() {
		Map<String, String> map = new HashMap<>();
		map.put("customerId", VAssistance.ID_LASTNIKA);
		map.put("boatId", VAssistance.ID_PLOVILA);
		map.put("marinaLocation", VAssistance.NNLOCATION_OPIS);
		map.put("locationId", VAssistance.NNLOCATION_ID);
		map.put("comment", VAssistance.ASSISTANCE_COMMENT);
		map.put("assistanceId", VAssistance.ID);
		map.put("dateTime", VAssistance.ASSISTANCE_DATE);
		map.put("typeId", VAssistance.ASSISTANCE_TYPE);
		map.put("typeDescription", VAssistance.NNASSISTANCE_OPIS);
		map.put("userChanged", VAssistance.USER_CHANGED);
		map.put("dateTimeChanged", VAssistance.DATE_CHANGED);
		return Collections.unmodifiableMap(map);
	}
	
	// The primary key is not updatable, so any id change made through setId is never written back.
	@Id
	@Column(name = "ID", updatable = false)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	// Like every mapped getter in this class, updatable = false makes the provider leave this
	// column out of UPDATE statements, so setters only change the in-memory copy.
	@Column(name = "ASSISTANCE_COMMENT", updatable = false)
	public String getAssistanceComment() {
		return assistanceComment;
	}

	public void setAssistanceComment(String assistanceComment) {
		this.assistanceComment = assistanceComment;
	}

	@Column(name = "ASSISTANCE_DATE", updatable = false)
	public LocalDateTime getAssistanceDate() {
		return assistanceDate;
	}

	public void setAssistanceDate(LocalDateTime assistanceDate) {
		this.assistanceDate = assistanceDate;
	}

	@Column(name = "ASSISTANCE_TYPE", updatable = false)
	public Long getAssistanceType() {
		return assistanceType;
	}

	public void setAssistanceType(Long assistanceType) {
		this.assistanceType = assistanceType;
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

	@Column(name = "NNLOCATION_ID", updatable = false)
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "NNLOCATION_OPIS", updatable = false)
	public String getNnlocationOpis() {
		return nnlocationOpis;
	}

	public void setNnlocationOpis(String nnlocationOpis) {
		this.nnlocationOpis = nnlocationOpis;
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

	@Column(name = "KUPCI_VRSTA", updatable = false)
	public String getKupciVrsta() {
		return kupciVrsta;
	}

	public void setKupciVrsta(String kupciVrsta) {
		this.kupciVrsta = kupciVrsta;
	}

	@Column(name = "KUPCI_MANAGER", updatable = false)
	public String getKupciManager() {
		return kupciManager;
	}

	public void setKupciManager(String kupciManager) {
		this.kupciManager = kupciManager;
	}

	@Column(name = "KUPCI_NDRZAVA", updatable = false)
	public String getKupciNdrzava() {
		return kupciNdrzava;
	}

	public void setKupciNdrzava(String kupciNdrzava) {
		this.kupciNdrzava = kupciNdrzava;
	}

	@Column(name = "KUPCI_KODA_JEZIKA", updatable = false)
	public String getKupciKodaJezika() {
		return kupciKodaJezika;
	}

	public void setKupciKodaJezika(String kupciKodaJezika) {
		this.kupciKodaJezika = kupciKodaJezika;
	}

	// Mapped from NNASSISTANCE_TYPE, a String column. It differs from getAssistanceType, which
	// holds the Long from ASSISTANCE_TYPE.
	@Column(name = "NNASSISTANCE_TYPE", updatable = false)
	public String getNnassistanceType() {
		return nnassistanceType;
	}

	public void setNnassistanceType(String nnassistanceType) {
		this.nnassistanceType = nnassistanceType;
	}

	@Column(name = "NNASSISTANCE_ALARM", updatable = false)
	public String getNnassistanceAlarm() {
		return nnassistanceAlarm;
	}

	public void setNnassistanceAlarm(String nnassistanceAlarm) {
		this.nnassistanceAlarm = nnassistanceAlarm;
	}

	@Column(name = "NNASSISTANCE_EMAIL", updatable = false)
	public String getNnassistanceEmail() {
		return nnassistanceEmail;
	}

	public void setNnassistanceEmail(String nnassistanceEmail) {
		this.nnassistanceEmail = nnassistanceEmail;
	}

	@Column(name = "NNASSISTANCE_INTERNI_OPIS", updatable = false)
	public String getNnassistanceInterniOpis() {
		return nnassistanceInterniOpis;
	}

	public void setNnassistanceInterniOpis(String nnassistanceInterniOpis) {
		this.nnassistanceInterniOpis = nnassistanceInterniOpis;
	}

	@Column(name = "NNASSISTANCE_OPIS", updatable = false)
	public String getNnassistanceOpis() {
		return nnassistanceOpis;
	}

	public void setNnassistanceOpis(String nnassistanceOpis) {
		this.nnassistanceOpis = nnassistanceOpis;
	}

	@Column(name = "OWNER", updatable = false)
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	// status is a Long whose sign decides isActiveStatus. The form combo box fills it from
	// AssistanceStatus.idAssistanceStatus.
	@Column(name = "STATUS", updatable = false)
	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	@Column(name = "STATUS_DESCRIPTION", updatable = false)
	public String getStatusDescription() {
		return statusDescription;
	}

	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}

	@Column(name = "DATE_CHANGED", updatable = false)
	public LocalDateTime getDateChanged() {
		return dateChanged;
	}

	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}

	@Column(name = "USER_CHANGED", updatable = false)
	public String getUserChanged() {
		return userChanged;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}

	// Start of a date-only search range, bound to the form's DATE_FROM field. @Transient keeps it
	// out of the column mapping. It is a LocalDate, while the column it is compared with,
	// assistanceDate, is a LocalDateTime.
	@Transient
	public LocalDate getAssistanceDateFrom() {
		return assistanceDateFrom;
	}

	public void setAssistanceDateFrom(LocalDate assistanceDateFrom) {
		this.assistanceDateFrom = assistanceDateFrom;
	}

	// End of the same search range, bound to DATE_TO. Like the start date, it is transient and
	// never loaded from the view.
	@Transient
	public LocalDate getAssistanceDateTo() {
		return assistanceDateTo;
	}

	public void setAssistanceDateTo(LocalDate assistanceDateTo) {
		this.assistanceDateTo = assistanceDateTo;
	}

	// A status value kept next to the search fields. Nothing in this class reads it besides this
	// getter.
	@Transient
	public Long getStatusExclude() {
		return statusExclude;
	}

	public void setStatusExclude(Long statusExclude) {
		this.statusExclude = statusExclude;
	}

	// Checks only for presence: an idLastnika of 0 still counts as a known owner, and only null
	// means unknown.
	@Transient
	public boolean isOwnerKnown() {
		return Objects.nonNull(idLastnika);
	}

	// A null status counts as active, so only a present value of zero or below returns false.
	// Traced through the code: null gives true, 0 gives false, -1 gives false, 1 gives true.
	@Transient
	public boolean isActiveStatus() {
		if(!Objects.isNull(status) && status <= 0){
			return false;
		}
		return true;
	}

	// Copies twelve properties one to one, without conversion or null checks, so null columns
	// arrive as null in the API object. owner, statusDescription and the kupci values are not
	// exported. typeCode comes from nnassistanceType, which has no entry in
	// API_TO_ENTITY_FIELD_MAP, so that API field cannot be mapped back to a property through the
	// map.
	@Override
	@Transient
	public AssistanceData toApiData() {
		AssistanceData assistanceData = new AssistanceData();

		assistanceData.setCustomerId(this.getIdLastnika());
		assistanceData.setBoatId(this.getIdPlovila());
		assistanceData.setMarinaLocation(this.getNnlocationOpis());
		assistanceData.setLocationId(this.getNnlocationId());
		assistanceData.setComment(this.getAssistanceComment());
		assistanceData.setAssistanceId(this.getId());
		assistanceData.setDateTime(this.getAssistanceDate());
		assistanceData.setTypeId(this.getAssistanceType());
		assistanceData.setTypeCode(this.getNnassistanceType());
		assistanceData.setTypeDescription(this.getNnassistanceOpis());
		assistanceData.setDateTimeChanged(this.getDateChanged());
		assistanceData.setUserChanged(this.getUserChanged());

		return assistanceData;
	}
}
