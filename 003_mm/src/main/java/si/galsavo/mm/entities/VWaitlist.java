/*
 * Maps each row of V_WAITLIST to a JPA entity and doubles as the filter bean for waitlist
 * searches. The class annotations describe a default grid layout and a default form layout, and
 * both refer to properties through the string constants declared below. Properties with @Column or
 * no annotation are persistent. Those whose getters carry @Transient hold only in-memory values,
 * such as from/to search bounds, flags and a status list. The ValueNameRetrievable methods expose
 * the waitlist id as the value and the owner text as the name.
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
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * The "default" table set orders grid columns by position, from 10 to 180, and hides the
 * created-by and changed-by columns with visible = false. The "default" form set binds combo boxes
 * to other entity classes through beanClass, beanIdClass and beanPropertyId. For example, AREA
 * stores the String sifra of an Nnobjekt, while ID_PRIVEZ stores the Long idPrivez of an Nnprivez.
 * The form also holds the range-filter fields, which exist only on the Java side.
 */
@Entity
@Table(name = "V_WAITLIST")
@TablePropertiesSets(
		tablePropertiesSets = {
				@TablePropertiesSet(id = "default", tableProperties = {
						@TableProperties(propertyId = VWaitlist.TYPE_DESCRIPTION, captionKey = "TYPE_NS", position = 10),
						@TableProperties(propertyId = VWaitlist.STATUS_DESCRIPTION, captionKey = "STATUS_NS", position = 15),
						@TableProperties(propertyId = VWaitlist.OWNER, captionKey = "OWNER_NS", position = 20),
						@TableProperties(propertyId = VWaitlist.OWNER_TYPE_DESCRIPTION, captionKey = "GROUP_NS", position = 20),
						@TableProperties(propertyId = VWaitlist.OWNER_MOBILE_PHONE, captionKey = "TELEPHONE_NS", position = 25),
						@TableProperties(propertyId = VWaitlist.OWNER_EMAIL, captionKey = "EMAIL_NS", position = 27),
						@TableProperties(propertyId = VWaitlist.BOAT_NAME, captionKey = "VESSEL_NS", position = 30),
						@TableProperties(propertyId = VWaitlist.BOAT_LENGTH, captionKey = "BOAT_LENGTH", position = 40),
						@TableProperties(propertyId = VWaitlist.BOAT_WIDTH, captionKey = "BOAT_WIDTH", position = 50),
						@TableProperties(propertyId = VWaitlist.BOAT_DRAUGHT, captionKey = "BOAT_DEPTH", position = 60),
						@TableProperties(propertyId = VWaitlist.BOAT_TYPE, captionKey = "VESSEL_TYPE", position = 70),
						@TableProperties(propertyId = VWaitlist.BERTH_LENGTH_DESC, captionKey = "BERTH_LENGTH", position = 80),
						@TableProperties(propertyId = VWaitlist.AREA_DESCRIPTION, captionKey = "AREA_NS", position = 90),
						@TableProperties(propertyId = VWaitlist.BERTH_DESCRIPTION, captionKey = "BERTH_NS", position = 100),
						@TableProperties(propertyId = VWaitlist.DATE_FROM, captionKey = "DATE_FROM", position = 110),
						@TableProperties(propertyId = VWaitlist.DATE_TO, captionKey = "DATE_TO", position = 120),
						@TableProperties(propertyId = VWaitlist.USER_COMMENT, captionKey = "COMMENT_NS", position = 130),
						@TableProperties(propertyId = VWaitlist.LENGTH_OF_STAY, captionKey = "LENGTH_OF_STAY", position = 140),
						@TableProperties(propertyId = VWaitlist.DATE_CREATED, captionKey = "CREATED_ON", position = 150),
						@TableProperties(propertyId = VWaitlist.USER_CREATED, captionKey = "CREATED_BY", position = 160, visible = false),
						@TableProperties(propertyId = VWaitlist.DATE_CHANGED, captionKey = "CHANGED_ON", position = 170),
						@TableProperties(propertyId = VWaitlist.USER_CHANGED, captionKey = "CHANGED_BY", position = 180, visible = false)
				})
		}
)
@FormPropertiesSets(
		formPropertiesSets = {
				@FormPropertiesSet(id = "default", formProperties = {
						@FormProperties(propertyId = VWaitlist.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX,
								beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
						@FormProperties(propertyId = VWaitlist.ID_TYPE, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX,
								beanClass = WaitlistType.class, beanIdClass = Long.class, beanPropertyId = "idWaitlistType"),
						@FormProperties(propertyId = VWaitlist.AREA, captionKey = "AREA_NS", fieldType = FieldType.COMBO_BOX,
								beanClass = Nnobjekt.class, beanIdClass = String.class, beanPropertyId = "sifra"),
						@FormProperties(propertyId = VWaitlist.ID_PRIVEZ, captionKey = "BERTH_NS", fieldType = FieldType.COMBO_BOX,
								beanClass = Nnprivez.class, beanIdClass = Long.class, beanPropertyId = "idPrivez"),
						@FormProperties(propertyId = VWaitlist.STATUS, captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX,
								beanClass = WaitlistStatus.class, beanIdClass = Long.class, beanPropertyId = "idWaitlistStatus"),
						@FormProperties(propertyId = VWaitlist.DATE_FROM, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
						@FormProperties(propertyId = VWaitlist.DATE_TO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
						@FormProperties(propertyId = VWaitlist.LENGTH_OF_STAY, captionKey = "LENGTH_OF_STAY", fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = VWaitlist.OWNER, captionKey = "OWNER_NS", fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = VWaitlist.OWNER_EMAIL, captionKey = "EMAIL_NS", fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = VWaitlist.BOAT_NAME, captionKey = "VESSEL_NS", fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = VWaitlist.BERTH_LENGTH_DESC, captionKey = "BERTH_LENGTH", fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = VWaitlist.OWNER_TYPE, captionKey = "GROUP_NS", fieldType = FieldType.COMBO_BOX,
								beanClass = Nnvrskup.class, beanIdClass = String.class, beanPropertyId = "sifra"),
						@FormProperties(propertyId = VWaitlist.USER_COMMENT, captionKey = "COMMENT_NS", fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = VWaitlist.DATE_CREATED_FROM, captionKey = "DATE_CREATED_FROM", fieldType = FieldType.DATE_FIELD),
						@FormProperties(propertyId = VWaitlist.DATE_CREATED_TO, captionKey = "DATE_CREATED_TO", fieldType = FieldType.DATE_FIELD),
						@FormProperties(propertyId = VWaitlist.DATE_FROM_FILTER, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
						@FormProperties(propertyId = VWaitlist.DATE_TO_FILTER, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
						@FormProperties(propertyId = VWaitlist.LENGTH_OF_STAY_FROM, captionKey = "LENGTH_OF_STAY_FROM", fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = VWaitlist.LENGTH_OF_STAY_TO, captionKey = "LENGTH_OF_STAY_TO", fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = VWaitlist.BOAT_LENGTH_FROM, captionKey = "BOAT_LENGTH", fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = VWaitlist.BOAT_LENGTH_TO, captionKey = "BOAT_LENGTH", fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = VWaitlist.BOAT_WIDTH_FROM, captionKey = "BOAT_WIDTH", fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = VWaitlist.BOAT_WIDTH_TO, captionKey = "BOAT_WIDTH", fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = VWaitlist.BOAT_DRAUGHT_FROM, captionKey = "BOAT_DEPTH", fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = VWaitlist.BOAT_DRAUGHT_TO, captionKey = "BOAT_DEPTH", fieldType = FieldType.TEXT_FIELD),
				})
		}
)
public class VWaitlist implements Serializable, ValueNameRetrievable{

	// An explicit serialVersionUID keeps the stream version from depending on a computed class
	// hash, so changing the fields without changing this value affects how older serialized
	// instances are read.
	private static final long serialVersionUID = 1L;
	
	// Each constant must equal the bean property name that its getter implies, as "idWaitlist"
	// does for getIdWaitlist. The annotations look properties up by these strings, so renaming an
	// accessor without renaming its constant breaks the grid or form binding.
	public static final String ID_WAITLIST = "idWaitlist";
	// AREA holds the area code that the form's Nnobjekt combo keys by sifra, while
	// AREA_DESCRIPTION is the text shown in the grid.
	public static final String AREA = "area";
	public static final String AREA_DESCRIPTION = "areaDescription";
	public static final String BERTH_DESCRIPTION = "berthDescription";
	public static final String BOAT_NAME = "boatName";
	public static final String DATE_CREATED = "dateCreated";
	public static final String DATE_FROM = "dateFrom";
	public static final String DATE_TO = "dateTo";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PLOVILA = "idPlovila";
	// The form's berth combo binds ID_PRIVEZ, a Long matched against Nnprivez.idPrivez. The grid
	// shows BERTH_DESCRIPTION instead.
	public static final String ID_PRIVEZ = "idPrivez";
	public static final String ID_TYPE = "idType";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String OWNER = "owner";
	// STATUS is the numeric status that the form's WaitlistStatus combo edits through
	// idWaitlistStatus. The grid displays STATUS_DESCRIPTION rather than the number.
	public static final String STATUS = "status";
	public static final String TYPE_DESCRIPTION = "typeDescription";
	public static final String USER_CREATED = "userCreated";
	public static final String LENGTH_OF_STAY = "lengthOfStay";
	public static final String BOAT_LENGTH = "boatLength";
	public static final String USER_COMMENT = "userComment";
	public static final String BERTH_LENGTH_DESC = "berthLengthDesc";
	public static final String BOAT_TYPE = "boatType";
	public static final String BOAT_WIDTH = "boatWidth";
	public static final String BOAT_DRAUGHT = "boatDraught";
	public static final String OWNER_TYPE_DESCRIPTION = "ownerTypeDescription";
	// OWNER_TYPE is the group code that the form edits through an Nnvrskup combo keyed by sifra.
	// The grid's group column shows OWNER_TYPE_DESCRIPTION.
	public static final String OWNER_TYPE = "ownerType";
	public static final String OWNER_SUBTYPE_DESCRIPTION = "ownerSubtypeDescription";
	public static final String OWNER_SUBTYPE = "ownerSubtype";
	public static final String OWNER_MOBILE_PHONE = "ownerMobilePhone";
	public static final String OWNER_EMAIL = "ownerEmail";
	public static final String DATE_CHANGED = "dateChanged";
	public static final String USER_CHANGED = "userChanged";
	public static final String STATUS_DESCRIPTION = "statusDescription";
	// From here to the end of the constants, each id names a search bound whose getter is
	// @Transient, so none of them has a column.
	public static final String DATE_CREATED_FROM = "dateCreatedFrom";
	public static final String DATE_CREATED_TO = "dateCreatedTo";
	public static final String DATE_FROM_FILTER = "dateFromFilter";
	public static final String DATE_TO_FILTER = "dateToFilter";
	public static final String LENGTH_OF_STAY_FROM = "lengthOfStayFrom";
	public static final String LENGTH_OF_STAY_TO = "lengthOfStayTo";
	// Each from/to pair shares one caption key. BOAT_LENGTH_FROM and BOAT_LENGTH_TO are both
	// labelled BOAT_LENGTH, so a form tells them apart only by layout.
	public static final String BOAT_LENGTH_FROM = "boatLengthFrom";
	public static final String BOAT_LENGTH_TO = "boatLengthTo";
	public static final String BOAT_WIDTH_FROM = "boatWidthFrom";
	public static final String BOAT_WIDTH_TO = "boatWidthTo";
	public static final String BOAT_DRAUGHT_FROM = "boatDraughtFrom";
	public static final String BOAT_DRAUGHT_TO = "boatDraughtTo";
	
	// This field is the primary key. It is also what getValue returns.
	private Long idWaitlist;
	private String area;
	private String areaDescription;
	private String berthDescription;
	private String boatName;
	// The creation timestamp keeps the time of day, while its filter bounds dateCreatedFrom and
	// dateCreatedTo are plain LocalDate values.
	private LocalDateTime dateCreated;
	private LocalDate dateFrom;
	private LocalDate dateTo;
	private Long idLastnika;
	private Long idPlovila;
	private Long idPrivez;
	private Long idType;
	private Long nnlocationId;
	private String owner;
	private Long status;
	private String typeDescription;
	// The colour fields are persistent through TYPE_COLOR and TYPE_TEXT_COLOR but appear in
	// neither annotation set, so they reach callers only through their accessors.
	private String typeColor;
	private String typeTextColor;
	private String userCreated;
	// The stay length is an Integer, and its range bounds lengthOfStayFrom and lengthOfStayTo use
	// the same type.
	private Integer lengthOfStay;
	private BigDecimal boatLength;
	private String userComment;
	private String berthLengthDesc;
	private String boatType;
	private BigDecimal boatWidth;
	private BigDecimal boatDraught;
	private String ownerTypeDescription;
	private String ownerType;
	private String ownerSubtypeDescription;
	private String ownerSubtype;
	private String ownerMobilePhone;
	private String ownerEmail;
	private LocalDateTime dateChanged;
	private String userChanged;
	private String statusDescription;
	// The time fields are persisted as plain strings. No parsing or format check happens in this
	// class.
	private String timeFrom;
	private String timeTo;
	// The fields from here to the end of the class's state are @Transient search inputs. They are
	// never read from or written to V_WAITLIST.
	private LocalDate dateCreatedFrom;
	private LocalDate dateCreatedTo;
	private LocalDate dateFromFilter;
	private LocalDate dateToFilter;
	private Integer lengthOfStayFrom;
	private Integer lengthOfStayTo;
	private BigDecimal boatLengthFrom;
	private BigDecimal boatLengthTo;
	private BigDecimal boatWidthFrom;
	private BigDecimal boatWidthTo;
	private BigDecimal boatDraughtFrom;
	private BigDecimal boatDraughtTo;
	// A primitive boolean field, so it starts as false on every new instance.
	private boolean returnSelection;
	// Unlike the other flags, this one starts as true through its initializer. A freshly built
	// filter bean reports default filter values until a caller sets it to false.
	private boolean defaultFilterValues = true;
	private boolean validToday;
	// Stays null until setStatusList is called. The setter stores the given reference, so later
	// changes to the caller's list show through this bean.
	private List<Long> statusList;
	
	
	// Putting @Id on the getter makes JPA use property access. Every getter/setter pair in the
	// class is therefore mapped unless it is marked @Transient, and field annotations would have
	// no effect.
	@Id
	@Column(name = "ID_WAITLIST")
	public Long getIdWaitlist() {
		return idWaitlist;
	}
	public void setIdWaitlist(Long idWaitlist) {
		this.idWaitlist = idWaitlist;
	}
	
	// With no @Column, JPA maps this property to a column named after the property, area. Renaming
	// the getter therefore changes the column it reads.
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	
	@Column(name = "AREA_DESCRIPTION")
	public String getAreaDescription() {
		return areaDescription;
	}
	public void setAreaDescription(String areaDescription) {
		this.areaDescription = areaDescription;
	}
	
	@Column(name = "BERTH_DESCRIPTION")
	public String getBerthDescription() {
		return berthDescription;
	}
	public void setBerthDescription(String berthDescription) {
		this.berthDescription = berthDescription;
	}
	
	@Column(name = "BOAT_NAME")
	public String getBoatName() {
		return boatName;
	}
	public void setBoatName(String boatName) {
		this.boatName = boatName;
	}
	
	@Column(name = "DATE_CREATED")
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}
	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}
	
	@Column(name = "DATE_FROM")
	public LocalDate getDateFrom() {
		return dateFrom;
	}
	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}
	
	@Column(name = "DATE_TO")
	public LocalDate getDateTo() {
		return dateTo;
	}
	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}
	
	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}
	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}
	
	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}
	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}
	
	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}
	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}
	
	@Column(name = "ID_TYPE")
	public Long getIdType() {
		return idType;
	}
	public void setIdType(Long idType) {
		this.idType = idType;
	}
	
	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}
	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}
	
	// Also unannotated, so the column name defaults to owner. This value is reused by both getName
	// and getInternalDesc.
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	// Maps to the default column status. getStatusType derives its enum from this value on each
	// call.
	public Long getStatus() {
		return status;
	}
	public void setStatus(Long status) {
		this.status = status;
	}
	
	@Column(name = "TYPE_DESCRIPTION")
	public String getTypeDescription() {
		return typeDescription;
	}
	public void setTypeDescription(String typeDescription) {
		this.typeDescription = typeDescription;
	}
	
	@Column(name = "TYPE_COLOR")
	public String getTypeColor() {
		return typeColor;
	}
	public void setTypeColor(String typeColor) {
		this.typeColor = typeColor;
	}
	
	@Column(name = "TYPE_TEXT_COLOR")
	public String getTypeTextColor() {
		return typeTextColor;
	}
	public void setTypeTextColor(String typeTextColor) {
		this.typeTextColor = typeTextColor;
	}
	
	@Column(name = "USER_CREATED")
	public String getUserCreated() {
		return userCreated;
	}
	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}
	
	@Column(name = "LENGTH_OF_STAY")
	public Integer getLengthOfStay() {
		return lengthOfStay;
	}
	public void setLengthOfStay(Integer lengthOfStay) {
		this.lengthOfStay = lengthOfStay;
	}
	
	// With updatable = false, JPA leaves this column out of UPDATE statements. A changed boat
	// length on a managed or merged instance is kept in memory only and is not written back.
	@Column(name = "BOAT_LENGTH", updatable = false)
	public BigDecimal getBoatLength() {
		return boatLength;
	}
	public void setBoatLength(BigDecimal boatLength) {
		this.boatLength = boatLength;
	}
	
	// The comment column is also excluded from updates. Editing it through this entity and merging
	// does not change the stored value.
	@Column(name = "USER_COMMENT", updatable = false)
	public String getUserComment() {
		return userComment;
	}
	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}
	
	// The berth-length description and boat type, like the boat dimensions around them, are
	// read-only for updates.
	@Column(name = "BERTH_LENGTH_DESC", updatable = false)
	public String getBerthLengthDesc() {
		return berthLengthDesc;
	}
	public void setBerthLengthDesc(String berthLengthDesc) {
		this.berthLengthDesc = berthLengthDesc;
	}
	
	@Column(name = "BOAT_TYPE", updatable = false)
	public String getBoatType() {
		return boatType;
	}
	public void setBoatType(String boatType) {
		this.boatType = boatType;
	}
	
	@Column(name = "BOAT_WIDTH", updatable = false)
	public BigDecimal getBoatWidth() {
		return boatWidth;
	}
	public void setBoatWidth(BigDecimal boatWidth) {
		this.boatWidth = boatWidth;
	}
	
	@Column(name = "BOAT_DRAUGHT", updatable = false)
	public BigDecimal getBoatDraught() {
		return boatDraught;
	}
	public void setBoatDraught(BigDecimal boatDraught) {
		this.boatDraught = boatDraught;
	}
	
	// All owner-related columns, from type and subtype to phone and email, carry updatable =
	// false. They can be set on insert but never through an update of this entity.
	@Column(name = "OWNER_TYPE_DESCRIPTION", updatable = false)
	public String getOwnerTypeDescription() {
		return ownerTypeDescription;
	}
	public void setOwnerTypeDescription(String ownerTypeDescription) {
		this.ownerTypeDescription = ownerTypeDescription;
	}
	
	@Column(name = "OWNER_TYPE", updatable = false)
	public String getOwnerType() {
		return ownerType;
	}
	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}
	
	@Column(name = "OWNER_SUBTYPE_DESCRIPTION", updatable = false)
	public String getOwnerSubtypeDescription() {
		return ownerSubtypeDescription;
	}
	public void setOwnerSubtypeDescription(String ownerSubtypeDescription) {
		this.ownerSubtypeDescription = ownerSubtypeDescription;
	}
	
	@Column(name = "OWNER_SUBTYPE", updatable = false)
	public String getOwnerSubtype() {
		return ownerSubtype;
	}
	public void setOwnerSubtype(String ownerSubtype) {
		this.ownerSubtype = ownerSubtype;
	}
	
	@Column(name = "OWNER_MOBILE_PHONE", updatable = false)
	public String getOwnerMobilePhone() {
		return ownerMobilePhone;
	}
	public void setOwnerMobilePhone(String ownerMobilePhone) {
		this.ownerMobilePhone = ownerMobilePhone;
	}
	
	@Column(name = "OWNER_EMAIL", updatable = false)
	public String getOwnerEmail() {
		return ownerEmail;
	}
	public void setOwnerEmail(String ownerEmail) {
		this.ownerEmail = ownerEmail;
	}
	
	// These change-tracking columns have no updatable = false, so values set here are included
	// when the row is updated.
	@Column(name = "DATE_CHANGED")
	public LocalDateTime getDateChanged() {
		return dateChanged;
	}
	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}
	
	@Column(name = "USER_CHANGED")
	public String getUserChanged() {
		return userChanged;
	}
	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}
	
	@Column(name = "STATUS_DESCRIPTION")
	public String getStatusDescription() {
		return statusDescription;
	}
	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}
	
	// Maps TIME_FROM explicitly, as a String with no conversion.
	@Column(name = "TIME_FROM")
	public String getTimeFrom() {
		return timeFrom;
	}
	public void setTimeFrom(String timeFrom) {
		this.timeFrom = timeFrom;
	}
	
	@Column(name = "TIME_TO")
	public String getTimeTo() {
		return timeTo;
	}
	public void setTimeTo(String timeTo) {
		this.timeTo = timeTo;
	}
	
	// @Transient keeps this getter out of the mapping even though it has a setter, which property
	// access would otherwise treat as a column.
	@Transient
	public LocalDate getDateCreatedFrom() {
		return dateCreatedFrom;
	}
	public void setDateCreatedFrom(LocalDate dateCreatedFrom) {
		this.dateCreatedFrom = dateCreatedFrom;
	}
	
	@Transient
	public LocalDate getDateCreatedTo() {
		return dateCreatedTo;
	}
	public void setDateCreatedTo(LocalDate dateCreatedTo) {
		this.dateCreatedTo = dateCreatedTo;
    }
	
	@Transient
	public LocalDate getDateFromFilter() {
		return dateFromFilter;
	}
	public void setDateFromFilter(LocalDate dateFromFilter) {
		this.dateFromFilter = dateFromFilter;
	}
	
	@Transient
	public LocalDate getDateToFilter() {
		return dateToFilter;
	}
	public void setDateToFilter(LocalDate dateToFilter) {
		this.dateToFilter = dateToFilter;
	}
	
	// The stay-length bounds are Integer objects, so null can mean an unset bound without needing
	// a sentinel number.
	@Transient
	public Integer getLengthOfStayFrom() {
		return lengthOfStayFrom;
	}
	public void setLengthOfStayFrom(Integer lengthOfStayFrom) {
		this.lengthOfStayFrom = lengthOfStayFrom;
	}
	
	@Transient
	public Integer getLengthOfStayTo() {
		return lengthOfStayTo;
	}
	public void setLengthOfStayTo(Integer lengthOfStayTo) {
		this.lengthOfStayTo = lengthOfStayTo;
	}
	
	// The dimension bounds use BigDecimal, matching the persistent boatLength, boatWidth and
	// boatDraught, so comparisons need no type conversion.
	@Transient
	public BigDecimal getBoatLengthFrom() {
		return boatLengthFrom;
	}
	public void setBoatLengthFrom(BigDecimal boatLengthFrom) {
		this.boatLengthFrom = boatLengthFrom;
	}
	
	@Transient
	public BigDecimal getBoatLengthTo() {
		return boatLengthTo;
	}
	public void setBoatLengthTo(BigDecimal boatLengthTo) {
		this.boatLengthTo = boatLengthTo;
	}
	
	@Transient
	public BigDecimal getBoatWidthFrom() {
		return boatWidthFrom;
	}
	public void setBoatWidthFrom(BigDecimal boatWidthFrom) {
		this.boatWidthFrom = boatWidthFrom;
	}
	
	@Transient
	public BigDecimal getBoatWidthTo() {
		return boatWidthTo;
	}
	public void setBoatWidthTo(BigDecimal boatWidthTo) {
		this.boatWidthTo = boatWidthTo;
	}
	
	@Transient
	public BigDecimal getBoatDraughtFrom() {
		return boatDraughtFrom;
	}
	public void setBoatDraughtFrom(BigDecimal boatDraughtFrom) {
		this.boatDraughtFrom = boatDraughtFrom;
	}
	
	@Transient
	public BigDecimal getBoatDraughtTo() {
		return boatDraughtTo;
	}
	public void setBoatDraughtTo(BigDecimal boatDraughtTo) {
		this.boatDraughtTo = boatDraughtTo;
	}
	
	// This flag belongs to the filter bean only and is never stored.
	@Transient
	public boolean isReturnSelection() {
		return returnSelection;
	}
	public void setReturnSelection(boolean returnSelection) {
		this.returnSelection = returnSelection;
	}
	
	// Returns true until explicitly cleared, because of the field initializer above.
	@Transient
	public boolean isDefaultFilterValues() {
		return defaultFilterValues;
	}
	public void setDefaultFilterValues(boolean defaultFilterValues) {
		this.defaultFilterValues = defaultFilterValues;
	}
	
	// Another primitive flag, false until set.
	@Transient
	public boolean isValidToday() {
		return validToday;
	}
	public void setValidToday(boolean validToday) {
		this.validToday = validToday;
	}
	
	// Returns the same list instance that was set, not a copy, and null if nothing was set.
	@Transient
	public List<Long> getStatusList() {
		return statusList;
	}
	public void setStatusList(List<Long> statusList) {
		this.statusList = statusList;
	}
	
	// Converts the stored Long status through WaitlistStatus.Status.fromCode each time it is
	// called, so the result always follows the current status field. @Transient is required
	// because, under property access, JPA would otherwise treat this getter as a column.
	@Transient
	public WaitlistStatus.Status getStatusType() {
		return WaitlistStatus.Status.fromCode(status);
	}
	
	
	
	// Returns the primary key as the ValueNameRetrievable value. @Transient stops JPA from mapping
	// a property named value.
	@Override
	@Transient
	public Object getValue() {
		return idWaitlist;
	}
	
	// Returns the owner text as the display name. Both this method and getInternalDesc return null
	// when owner is unset.
	@Override
	@Transient
	public String getName() {
		return owner;
	}
	
	// Returns the same owner string as getName, so the internal description and the name never
	// differ for this entity.
	@Override
	@Transient
	public String getInternalDesc() {
		return owner;
	}
	
}
