/*
 * Maps each row of V_KUPCI_ACTIVITY as a read-only JPA entity. Each row joins an activity (dates,
 * type, status, description, creator and changer) with fields about the customer it belongs to.
 * The class annotations drive a generic results table and a filter form. Transient getters carry
 * filter inputs that have no column. Through ValueNameRetrievable, one row can also act as a
 * value/name pair for pickers. Every mapped column is updatable=false, so loaded rows are meant to
 * be read and filtered, not edited back.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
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
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * The table set shows five columns ordered by position 10 to 50, and renders ALARM through
 * booleanString. The form set is the search form. Its date range binds to the two transient filter
 * properties, not to activityDateFrom itself, so users can give bounds. Each combo box stores the
 * beanPropertyId value of the picked bean into this entity's field. For example, picking an
 * NnactivityType puts its Long idNnactivityType into the Long activityType.
 */
@Entity
@Table(name="V_KUPCI_ACTIVITY")
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = { 
				@TableProperties(propertyId = VKupciActivity.OWNER, captionKey = "OWNER_NS", position = 10),
				@TableProperties(propertyId = VKupciActivity.ACTIVITY_DATE_FROM, captionKey = "DATE_NS", position = 20),
				@TableProperties(propertyId = VKupciActivity.ACTIVITY_TYPE_OPIS, captionKey = "TYPE_NS", position = 30),
				@TableProperties(propertyId = VKupciActivity.ACTIVITY_DESCRIPTION, captionKey = "DESCRIPTION_NS", position = 40),
				@TableProperties(propertyId = VKupciActivity.ALARM, captionKey = "ALARM_NS", booleanString = true, position = 50)
				}) })
@FormPropertiesSets(formPropertiesSets = { 
		@FormPropertiesSet(id="default", formProperties = {
				@FormProperties(propertyId = VKupciActivity.ACTIVITY_DATE_FROM_FILTER_FROM, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = VKupciActivity.ACTIVITY_DATE_FROM_FILTER_TO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = VKupciActivity.ACTIVITY_TYPE, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = NnactivityType.class, beanIdClass = Long.class, beanPropertyId = "idNnactivityType"),
				@FormProperties(propertyId = VKupciActivity.ACTIVITY_DESCRIPTION, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VKupciActivity.ACTIVITY_COMPLETED, captionKey = "DONE", fieldType = FieldType.CHECK_BOX,
				checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = VKupciActivity.ACTIVITY_SOURCE, captionKey = "SOURCE_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = VKupciActivity.KUPCI_ID_MEMBER, captionKey = "MEMBER_NO", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VKupciActivity.KUPCI_IME, captionKey = "NAME_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VKupciActivity.KUPCI_PRIIMEK, captionKey = "SURNAME_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VKupciActivity.KUPCI_MANAGER, captionKey = "MANAGER_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = Nuser.class, beanIdClass = String.class, beanPropertyId = "nuser"),
				@FormProperties(propertyId = VKupciActivity.KUPCI_VRSTA, captionKey = "OWNER_TYPE", fieldType = FieldType.COMBO_BOX,
				beanClass = Nnvrskup.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = VKupciActivity.KUPCI_NDRZAVA, captionKey = "COUNTRY_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = Nndrzave.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = VKupciActivity.KUPCI_KODA_JEZIKA, captionKey = "LANGUAGE_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = PrevodJeziki.class, beanIdClass = String.class, beanPropertyId = "kodaJezika"),
				}),
		})
public class VKupciActivity implements Serializable, ValueNameRetrievable{
	
	private static final long serialVersionUID = 1L;
	
	// Each constant equals the bean property name derived from its getter, and the annotations
	// reference properties only through these strings. Renaming a getter therefore also requires
	// changing its constant, or the table or form loses that field.
	public static final String ACTIVITY_DATE_CHANGED = "activityDateChanged";
	public static final String ACTIVITY_DATE_CREATED = "activityDateCreated";
	public static final String ACTIVITY_DATE_FROM = "activityDateFrom";
	public static final String ACTIVITY_DATE_TO = "activityDateTo";
	public static final String ACTIVITY_DESCRIPTION = "activityDescription";
	public static final String ID_ACTIVITY = "idActivity";
	public static final String ACTIVITY_STATUS = "activityStatus";
	public static final String ACTIVITY_TYPE = "activityType";
	public static final String ACTIVITY_TYPE_AKT = "activityTypeAkt";
	public static final String ACTIVITY_TYPE_INTERNI_OPIS = "activityTypeInterniOpis";
	public static final String ACTIVITY_TYPE_OPIS = "activityTypeOpis";
	public static final String ACTIVITY_USER_CHANGED = "activityUserChanged";
	public static final String ACTIVITY_USER_CREATED = "activityUserCreated";
	public static final String ACTIVITY_COMPLETED = "activityCompleted";
	public static final String ACTIVITY_AUTO_CREATE = "activityAutoCreate";
	public static final String ACTIVITY_SOURCE = "activitySource";
	public static final String ID_KUPCI_ACTIVITY = "idKupciActivity";
	public static final String KUPCI_ID = "kupciId";
	public static final String KUPCI_ID_MEMBER = "kupciIdMember";
	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	public static final String KUPCI_MANAGER = "kupciManager";
	public static final String KUPCI_VRSTA = "kupciVrsta";
	public static final String KUPCI_NDRZAVA = "kupciNdrzava";
	public static final String KUPCI_KODA_JEZIKA = "kupciKodaJezika";
	public static final String OWNER = "owner";
	public static final String ALARM = "alarm";
	// These two names refer to transient filter bounds, not to view columns. They appear only in
	// the form set.
	public static final String ACTIVITY_DATE_FROM_FILTER_FROM = "activityDateFromFilterFrom";
	public static final String ACTIVITY_DATE_FROM_FILTER_TO = "activityDateFromFilterTo";
	
	// This name refers to the transient id list, which no table or form annotation uses.
	public static final String ID_KUPCI_ACTIVITY_LIST = "idKupciActivityList";
	
	private LocalDateTime activityDateChanged;
	private LocalDateTime activityDateCreated;
	// activityDateFrom is the date the table shows under DATE_NS. The filter fields further down
	// bound this value in the search form.
	private LocalDate activityDateFrom;
	private LocalDate activityDateTo;
	private String activityDescription;
	private Long idActivity;
	private String activityStatus;
	// This Long is the id of an NnactivityType, because the form's combo declares beanIdClass Long
	// and beanPropertyId idNnactivityType.
	private Long activityType;
	private String activityTypeAkt;
	private String activityTypeInterniOpis;
	private String activityTypeOpis;
	private String activityUserChanged;
	private String activityUserCreated;
	// The form's check box writes "Y" when checked and "N" when unchecked, so this string is
	// expected to carry those two values.
	private String activityCompleted;
	private String activityAutoCreate;
	// This field is bound to a NameValueData combo by its "value" property, with beanIdClass
	// Object.
	private String activitySource;
	private Long idKupciActivity;
	// kupciId may be null for rows without a linked customer; isOwnerKnown reports exactly that
	// case.
	private Long kupciId;
	private String kupciIdMember;
	private String kupciIme;
	private String kupciPriimek;
	// This holds the string id of a Nuser, matched on its nuser property, as chosen in the
	// MANAGER_NS combo.
	private String kupciManager;
	private String kupciVrsta;
	private String kupciNdrzava;
	private String kupciKodaJezika;
	private String owner;
	// alarm is a string column that the table shows as a boolean through booleanString on the
	// ALARM column.
	private String alarm;
	// These two bounds exist only in memory as search input. They are never loaded from or written
	// to the database.
	private LocalDate activityDateFromFilterFrom;
	private LocalDate activityDateFromFilterTo;
	
	// This list is in-memory only and is not mapped to any column.
	private List<Long> idKupciActivityList;

	// Because @Id sits on a getter, JPA uses property access for the whole entity. It maps each
	// getter to the column named here and fills fields through the setters. With updatable=false,
	// a merged change to this value is left out of any UPDATE statement.
	@Column(name = "ACTIVITY_DATE_CHANGED", updatable = false)
	public LocalDateTime getActivityDateChanged() {
		return activityDateChanged;
	}

	public void setActivityDateChanged(LocalDateTime activityDateChanged) {
		this.activityDateChanged = activityDateChanged;
	}

	@Column(name = "ACTIVITY_DATE_CREATED", updatable = false)
	public LocalDateTime getActivityDateCreated() {
		return activityDateCreated;
	}

	public void setActivityDateCreated(LocalDateTime activityDateCreated) {
		this.activityDateCreated = activityDateCreated;
	}

	@Column(name = "ACTIVITY_DATE_FROM", updatable = false)
	public LocalDate getActivityDateFrom() {
		return activityDateFrom;
	}

	public void setActivityDateFrom(LocalDate activityDateFrom) {
		this.activityDateFrom = activityDateFrom;
	}

	@Column(name = "ACTIVITY_DATE_TO", updatable = false)
	public LocalDate getActivityDateTo() {
		return activityDateTo;
	}

	public void setActivityDateTo(LocalDate activityDateTo) {
		this.activityDateTo = activityDateTo;
	}

	@Column(name = "ACTIVITY_DESCRIPTION", updatable = false)
	public String getActivityDescription() {
		return activityDescription;
	}

	public void setActivityDescription(String activityDescription) {
		this.activityDescription = activityDescription;
	}

	@Column(name = "ID_ACTIVITY", updatable = false)
	public Long getIdActivity() {
		return idActivity;
	}

	public void setIdActivity(Long idActivity) {
		this.idActivity = idActivity;
	}

	@Column(name = "ACTIVITY_STATUS", updatable = false)
	public String getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(String activityStatus) {
		this.activityStatus = activityStatus;
	}

	@Column(name = "ACTIVITY_TYPE", updatable = false)
	public Long getActivityType() {
		return activityType;
	}

	public void setActivityType(Long activityType) {
		this.activityType = activityType;
	}

	@Column(name = "ACTIVITY_TYPE_AKT", updatable = false)
	public String getActivityTypeAkt() {
		return activityTypeAkt;
	}

	public void setActivityTypeAkt(String activityTypeAkt) {
		this.activityTypeAkt = activityTypeAkt;
	}

	@Column(name = "ACTIVITY_TYPE_INTERNI_OPIS", updatable = false)
	public String getActivityTypeInterniOpis() {
		return activityTypeInterniOpis;
	}

	public void setActivityTypeInterniOpis(String activityTypeInterniOpis) {
		this.activityTypeInterniOpis = activityTypeInterniOpis;
	}

	@Column(name = "ACTIVITY_TYPE_OPIS", updatable = false)
	public String getActivityTypeOpis() {
		return activityTypeOpis;
	}

	public void setActivityTypeOpis(String activityTypeOpis) {
		this.activityTypeOpis = activityTypeOpis;
	}

	@Column(name = "ACTIVITY_USER_CHANGED", updatable = false)
	public String getActivityUserChanged() {
		return activityUserChanged;
	}

	public void setActivityUserChanged(String activityUserChanged) {
		this.activityUserChanged = activityUserChanged;
	}

	@Column(name = "ACTIVITY_USER_CREATED", updatable = false)
	public String getActivityUserCreated() {
		return activityUserCreated;
	}

	public void setActivityUserCreated(String activityUserCreated) {
		this.activityUserCreated = activityUserCreated;
	}

	@Column(name = "ACTIVITY_COMPLETED", updatable = false)
	public String getActivityCompleted() {
		return activityCompleted;
	}
	
	public void setActivityCompleted(String activityCompleted) {
		this.activityCompleted = activityCompleted;
	}
	
	@Column(name = "ACTIVITY_AUTO_CREATE", updatable = false)
	public String getActivityAutoCreate() {
		return activityAutoCreate;
	}
	
	public void setActivityAutoCreate(String activityAutoCreate) {
		this.activityAutoCreate = activityAutoCreate;
	}
	
	@Column(name = "ACTIVITY_SOURCE", updatable = false)
	public String getActivitySource() {
		return activitySource;
	}
	
	public void setActivitySource(String activitySource) {
		this.activitySource = activitySource;
	}

	// idKupciActivity is the primary key. The persistence context identifies rows by it, and
	// getValue returns it.
	@Id
	@Column(name = "ID_KUPCI_ACTIVITY", updatable = false)
	public Long getIdKupciActivity() {
		return idKupciActivity;
	}

	public void setIdKupciActivity(Long idKupciActivity) {
		this.idKupciActivity = idKupciActivity;
	}

	@Column(name = "KUPCI_ID", updatable = false)
	public Long getKupciId() {
		return kupciId;
	}

	public void setKupciId(Long kupciId) {
		this.kupciId = kupciId;
	}

	@Column(name = "KUPCI_ID_MEMBER", updatable = false)
	public String getKupciIdMember() {
		return kupciIdMember;
	}

	public void setKupciIdMember(String kupciIdMember) {
		this.kupciIdMember = kupciIdMember;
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

	@Column(name = "KUPCI_MANAGER", updatable = false)
	public String getKupciManager() {
		return kupciManager;
	}

	public void setKupciManager(String kupciManager) {
		this.kupciManager = kupciManager;
	}

	@Column(name = "KUPCI_VRSTA", updatable = false)
	public String getKupciVrsta() {
		return kupciVrsta;
	}

	public void setKupciVrsta(String kupciVrsta) {
		this.kupciVrsta = kupciVrsta;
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
	
	@Column(name = "OWNER", updatable = false)
	public String getOwner() {
		return owner;
	}
	
	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	@Column(name = "ALARM", updatable = false)
	public String getAlarm() {
		return alarm;
	}
	
	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}
	
	// Under property access, any getter without @Transient would be mapped as a column. This
	// annotation keeps the filter bound out of SQL.
	@Transient
	public LocalDate getActivityDateFromFilterFrom() {
		return activityDateFromFilterFrom;
	}
	
	public void setActivityDateFromFilterFrom(LocalDate activityDateFromFilterFrom) {
		this.activityDateFromFilterFrom = activityDateFromFilterFrom;
	}
	
	@Transient
	public LocalDate getActivityDateFromFilterTo() {
		return activityDateFromFilterTo;
	}
	
	public void setActivityDateFromFilterTo(LocalDate activityDateFromFilterTo) {
		this.activityDateFromFilterTo = activityDateFromFilterTo;
	}
	
	
	// The getter returns the stored list itself, so the caller and this entity share one list
	// instance. Changes made through either are seen by both.
	@Transient
	public List<Long> getIdKupciActivityList() {
		return idKupciActivityList;
	}
	
	public void setIdKupciActivityList(List<Long> idKupciActivityList) {
		this.idKupciActivityList = idKupciActivityList;
	}
	
	// getValue returns the primary key as the identifying value of the pair. Without @Transient,
	// JPA would try to map a "value" column for this getter.
	@Transient
	@Override
	public Object getValue() {
		return idKupciActivity;
	}
	
	// The display name is the activity type description, not the customer's name. Two activities
	// of the same type therefore show the same name even though their getValue results differ.
	@Transient
	@Override
	public String getName() {
		return activityTypeOpis;
	}
	
	// This returns the type's internal description rather than the displayed one. It is @Transient
	// so it is not mapped as a column.
	@Transient
	@Override
	public String getInternalDesc() {
		return activityTypeInterniOpis;
	}
	
	// The result is true exactly when kupciId is non-null. For example, a row loaded with a null
	// KUPCI_ID returns false. @Transient matters here because, under property access, an
	// is-prefixed boolean getter would otherwise be treated as a persistent property named
	// ownerKnown.
	@Transient
	public boolean isOwnerKnown() {
		return Objects.nonNull(kupciId);
	}
	
}
