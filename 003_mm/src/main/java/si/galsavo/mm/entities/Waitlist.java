/*
 * A JPA entity for one waitlist row, whose mapping is read from the getters because the @Id
 * annotation sits on a getter. Each getter with @Column maps a column, and each @Transient getter
 * is left out of persistence. Dates are held as LocalDate and the times of day as strings, and
 * DateUtils joins or splits them when callers want LocalDateTime or LocalTime. The form
 * annotations on the class use the string constants below, so an editor form and the entity share
 * one set of property names. The owner and boat names and objects are carried only in memory and
 * are never loaded or saved with the row.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.TimeUnit;
import si.galsavo.common.interfaces.AreaIDSettable;
import si.galsavo.common.interfaces.BerthIDSettable;
import si.galsavo.common.interfaces.BoatIDSettable;
import si.galsavo.common.interfaces.DateFromSettable;
import si.galsavo.common.interfaces.DateTimeFromSettable;
import si.galsavo.common.interfaces.DateTimeToSettable;
import si.galsavo.common.interfaces.DateToSettable;
import si.galsavo.common.interfaces.DurationRetrievable;
import si.galsavo.common.interfaces.IDRetrievable;
import si.galsavo.common.interfaces.LocationIDSettable;
import si.galsavo.common.interfaces.OwnerIDSettable;
import si.galsavo.common.interfaces.QuestionnaireAnswerMasterIDSettable;
import si.galsavo.common.interfaces.TimeFromSettable;
import si.galsavo.common.interfaces.TimeToSettable;
import si.galsavo.common.interfaces.UserDateChangedSettable;
import si.galsavo.common.interfaces.UserDateCreatedSettable;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.DateUtils;

/**
 * The "default" form set lists its fields in display order, and each propertyId must equal a bean
 * property name of this class. For combo boxes, beanClass and beanPropertyId say which property of
 * the listed items is stored into the field, for example "value" of NameValueData for the two time
 * fields.
 */
@Entity
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default",
	formProperties = {	
		@FormProperties(propertyId = Waitlist.ID_TYPE, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX, beanClass = WaitlistType.class,
				beanIdClass = Long.class, beanPropertyId = "idWaitlistType"),
		@FormProperties(propertyId = Waitlist.AREA, captionKey = "AREA_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nnobjekt.class,
				beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = Waitlist.ID_PRIVEZ, captionKey = "BERTH_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nnprivez.class,
				beanIdClass = Long.class, beanPropertyId = "idPrivez"),
		@FormProperties(propertyId = Waitlist.STATUS, captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX, beanClass = WaitlistStatus.class,
				beanIdClass = Long.class, beanPropertyId = "idWaitlistStatus"),
		@FormProperties(propertyId = Waitlist.DATE_CREATED, captionKey = "CREATED_ON", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = Waitlist.DATE_FROM, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = Waitlist.TIME_FROM, captionKey = "TIME_FROM", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class,
				beanIdClass = String.class, beanPropertyId = "value"),
		@FormProperties(propertyId = Waitlist.DATE_TO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = Waitlist.TIME_TO, captionKey = "TIME_TO", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class,
				beanIdClass = String.class, beanPropertyId = "value"),
		@FormProperties(propertyId = Waitlist.LENGTH_OF_STAY, captionKey = "LENGTH_OF_STAY", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Waitlist.USER_COMMENT, captionKey = "COMMENT_NS", fieldType = FieldType.TEXT_AREA),
		@FormProperties(propertyId = Waitlist.BERTH_LENGTH_DESC, captionKey = "BERTH_LENGTH", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Waitlist.OWNER_TYPE, captionKey = "GROUP_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nnvrskup.class,
				beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = Waitlist.OWNER_NAME, captionKey = "OWNER_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Waitlist.BOAT_NAME, captionKey = "VESSEL_NS", fieldType = FieldType.TEXT_FIELD)}
	)})
public class Waitlist implements Serializable, IDRetrievable<Long>, OwnerIDSettable, BoatIDSettable, BerthIDSettable, AreaIDSettable, LocationIDSettable,
		QuestionnaireAnswerMasterIDSettable, DateFromSettable, DateTimeFromSettable, TimeFromSettable, DateToSettable, DateTimeToSettable, TimeToSettable,
		DurationRetrievable, UserDateCreatedSettable, UserDateChangedSettable {

	private static final long serialVersionUID = 1L;
	
	// Each value is the exact bean property name behind a getter/setter pair, so renaming a
	// property means changing its constant too, or the form annotations above will point at a
	// property that no longer exists.
	public static final String ID_WAIT_LIST = "idWaitlist";
	public static final String AREA = "area";
	public static final String DATE_FROM = "dateFrom";
	public static final String DATE_TO = "dateTo";
	public static final String DATE_CREATED = "dateCreated";
	public static final String USER_CREATED = "userCreated";
	public static final String DATE_CHANGED = "dateChanged";
	public static final String USER_CHANGED = "userChanged";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PLOVILA = "idPlovila";
	public static final String ID_PRIVEZ = "idPrivez";
	public static final String ID_TYPE = "idType";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String STATUS = "status";
	public static final String LENGTH_OF_STAY = "lengthOfStay";
	public static final String USER_COMMENT = "userComment";
	public static final String BERTH_LENGTH_DESC = "berthLengthDesc";
	public static final String OWNER_TYPE = "ownerType";
	public static final String ID_QUESTIONNAIRE_ANSWER_MASTER = "idQuestionnaireAnswerMaster";
	public static final String TIME_FROM = "timeFrom";
	public static final String TIME_TO = "timeTo";
	
	// These two name transient display properties, not columns.
	public static final String OWNER_NAME = "ownerName";
	public static final String BOAT_NAME = "boatName";

	// Placeholder tokens, each code being the literal text with surrounding percent signs, such as
	// "%WAITLIST_DATE_FROM%".
	public enum WaitlistInstructionTag {
		WAITLIST_DATE_FROM("%WAITLIST_DATE_FROM%"),
		WAITLIST_DATE_TO("%WAITLIST_DATE_TO%"),
		WAITLIST_AREA_DESCRIPTION("%WAITLIST_AREA_DESCRIPTION%"),
		WAITLIST_BERTH_DESCRIPTION("%WAITLIST_BERTH_DESCRIPTION%"),
		WAITLIST_LENGTH_OF_STAY("%WAITLIST_LENGTH_OF_STAY%");
		
		private final String code;
		
		WaitlistInstructionTag(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		/**
		 * Builds a new list on every call with one entry per constant in declaration order, five
		 * in all, using the code as both name and value so the shown text and the stored text are
		 * the same token.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> types = new ArrayList<>();
			for (WaitlistInstructionTag t : values()) {
				types.add(new NameValueData(t.getCode(), t.getCode()));
			}
			return types;
		}
	}

	// No field carries annotations, since under property access the getters decide the mapping,
	// and these fields are only the backing storage.
	private Long idWaitlist;
	private String area;
	private LocalDate dateFrom;
	private LocalDate dateTo;
	private LocalDateTime dateCreated;
	private String userCreated;
	private LocalDateTime dateChanged;
	private String userChanged;
	private Long idLastnika;
	private Long idPlovila;
	private Long idPrivez;
	private Long idType;
	private Long nnlocationId;
	private Long status;
	private Integer lengthOfStay;
	private String userComment;
	private String berthLengthDesc;
	private String ownerType;
	private Long idQuestionnaireAnswerMaster;
	// Times of day are stored as strings, and the Local* accessors below convert them through
	// DateUtils' 24-hour helpers, so any value written here directly must be in the form those
	// helpers parse.
	private String timeFrom;
	private String timeTo;
	
	// Filled only by whoever loads the row for display, because their getters are @Transient and
	// they are absent from both constructors.
	private String ownerName;
	private String boatName;
	
	// Related objects held in memory only, not joined by JPA, since their getters are @Transient
	// and carry no relationship mapping.
	private Kupci owner;
	private Plovila boat;
	
	public Waitlist() {}	
	
	// Copies every persisted column except idWaitlist, so the copy reports isNewEntry() as true
	// and would be inserted as a new row. The transient ownerName, boatName, owner and boat are
	// not copied, and the date and time references are shared with the source.
	public Waitlist(Waitlist w) {
		this(w.getArea(), w.getDateFrom(), w.getDateTo(), w.getDateCreated(), w.getUserCreated(), w.getDateChanged(), w.getUserChanged(), 
				w.getIdLastnika(), w.getIdPlovila(), w.getIdPrivez(), w.getIdType(), w.getNnlocationId(), w.getStatus(), w.getLengthOfStay(), 
				w.getUserComment(), w.getBerthLengthDesc(), w.getOwnerType(), w.getIdQuestionnaireAnswerMaster(), w.getTimeFrom(), w.getTimeTo());
	}
	
	// Leaves idWaitlist null, so an instance made here is a new entry until the sequence assigns
	// an id on persist.
	public Waitlist(String area, LocalDate dateFrom, LocalDate dateTo, LocalDateTime dateCreated, String userCreated, LocalDateTime dateChanged, 
			String userChanged, Long idLastnika, Long idPlovila, Long idPrivez, Long idType, Long nnlocationId, Long status, 
			Integer lengthOfStay, String userComment, String berthLengthDesc, String ownerType, Long idQuestionnaireAnswerMaster, String timeFrom, String timeTo) {
		this.area = area;
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
		this.dateCreated = dateCreated;
		this.userCreated = userCreated;
		this.dateChanged = dateChanged;
		this.userChanged = userChanged;
		this.idLastnika = idLastnika;
		this.idPlovila = idPlovila;
		this.idPrivez = idPrivez;
		this.idType = idType;
		this.nnlocationId = nnlocationId;
		this.status = status;
		this.lengthOfStay = lengthOfStay;
		this.userComment = userComment;
		this.berthLengthDesc = berthLengthDesc;
		this.ownerType = ownerType;
		this.idQuestionnaireAnswerMaster = idQuestionnaireAnswerMaster;
		this.timeFrom = timeFrom;
		this.timeTo = timeTo;
	}
	
	// The id comes from WAITLIST_SEQ, and allocationSize 1 means the provider reads the sequence
	// once for each inserted row rather than reserving a block of ids.
	@Id
	@SequenceGenerator(name = "WAITLIST_IDWAITLIST_GENERATOR", sequenceName = "WAITLIST_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "WAITLIST_IDWAITLIST_GENERATOR")
	@Column(name = "ID_WAITLIST")
	public Long getIdWaitlist() {
		return idWaitlist;
	}

	public void setIdWaitlist(Long idWaitlist) {
		this.idWaitlist = idWaitlist;
	}

	@Column(name = "AREA")
	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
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

	@Column(name = "DATE_CREATED")
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}
	
	// Declared by UserDateCreatedSettable, so shared code can stamp the creation time without
	// knowing this class; the other audit setters below follow the same pattern.
	@Override
	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	@Column(name = "USER_CREATED")
	public String getUserCreated() {
		return userCreated;
	}

	@Override
	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	@Column(name = "DATE_CHANGED")
	public LocalDateTime getDateChanged() {
		return dateChanged;
	}
	
	@Override
	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}

	@Column(name = "USER_CHANGED")
	public String getUserChanged() {
		return userChanged;
	}
	
	@Override
	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}

	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}

	@Override
	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}

	@Override
	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	// Getter for the berth column, annotated @Override because BerthIDSettable declares it.
	@Override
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

	@Override
	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "STATUS")
	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	@Column(name = "LENGTH_OF_STAY")
	public Integer getLengthOfStay() {
		return lengthOfStay;
	}

	public void setLengthOfStay(Integer lengthOfStay) {
		this.lengthOfStay = lengthOfStay;
	}

	@Column(name = "USER_COMMENT")
	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	@Column(name = "BERTH_LENGTH_DESC")
	public String getBerthLengthDesc() {
		return berthLengthDesc;
	}

	public void setBerthLengthDesc(String berthLengthDesc) {
		this.berthLengthDesc = berthLengthDesc;
	}

	@Column(name = "OWNER_TYPE")
	public String getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}
	
	@Column(name = "ID_QUESTIONNAIRE_ANSWER_MASTER")
	public Long getIdQuestionnaireAnswerMaster() {
		return idQuestionnaireAnswerMaster;
	}

	@Override
	public void setIdQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster) {
		this.idQuestionnaireAnswerMaster = idQuestionnaireAnswerMaster;
	}
	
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

	// Exposes area under the name AreaIDSettable expects, and @Transient stops JPA from mapping
	// the AREA column a second time through this property.
	@Override
	@Transient
	public String getIdArea() {
		return getArea();
	}

	// Writes through to setArea, so both names always read and write the same field.
	@Transient
	public void setIdArea(String id) {
		setArea(id);
	}
	
	// Same field as getDateFrom, published under the name the DateFromSettable contract uses and
	// kept out of the mapping.
	@Override
	@Transient
	public LocalDate getLocalDateFrom() {
		return dateFrom;
	}

	@Transient
	public void setLocalDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}
	
	// Joins dateFrom with the timeFrom string through DateUtils, so the result depends on both
	// fields, and a call to either setter changes it.
	@Transient
	public LocalDateTime getLocalDateTimeFrom() {
		return DateUtils.getLocalDateTimeFromDateAnd24HourTimeString(this.dateFrom, this.timeFrom);
	}
	
	// Splits the argument into its date and its time string, and a null argument clears both
	// fields together so that the date and time never come from different sources.
	@Transient
	public void setLocalDateTimeFrom(LocalDateTime dateTimeFrom) {
		this.dateFrom = Objects.nonNull(dateTimeFrom) ? dateTimeFrom.toLocalDate() : null;
		this.timeFrom = Objects.nonNull(dateTimeFrom) ? DateUtils.getHourTimeStringFromLocalTime(dateTimeFrom.toLocalTime()) : null;
	}
	
	@Override
	@Transient
	public LocalTime getLocalTimeFrom() {
		return DateUtils.getLocalTimeFrom24HourTimeString(this.timeFrom);
	}
	
	// Replaces only the time string and leaves dateFrom as it is.
	@Transient
	public void setLocalTimeFrom(LocalTime timeFrom) {
		this.timeFrom = DateUtils.getHourTimeStringFromLocalTime(timeFrom);
	}

	@Override
	@Transient
	public LocalDate getLocalDateTo() {
		return dateTo;
	}

	@Transient
	public void setLocalDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}
	
	// Builds the end instant in the same way as getLocalDateTimeFrom, from dateTo and timeTo.
	@Transient
	public LocalDateTime getLocalDateTimeTo() {
		return DateUtils.getLocalDateTimeFromDateAnd24HourTimeString(this.dateTo, this.timeTo);
	}
	
	// Mirrors setLocalDateTimeFrom for the end fields, with null again clearing both the date and
	// the time.
	@Transient
	public void setLocalDateTimeTo(LocalDateTime dateTimeTo) {
		this.dateTo = Objects.nonNull(dateTimeTo) ? dateTimeTo.toLocalDate() : null;
		this.timeTo = Objects.nonNull(dateTimeTo) ? DateUtils.getHourTimeStringFromLocalTime(dateTimeTo.toLocalTime()) : null;
	}
	
	@Override
	@Transient
	public LocalTime getLocalTimeTo() {
		return DateUtils.getLocalTimeFrom24HourTimeString(this.timeTo);
	}
	
	// Replaces only the time string and leaves dateTo as it is.
	@Transient
	public void setLocalTimeTo(LocalTime timeTo) {
		this.timeTo = DateUtils.getHourTimeStringFromLocalTime(timeTo);
	}

	// Counts whole calendar days from dateFrom to dateTo and ignores both time strings, so a stay
	// from the 1st to the 4th of a month gives 3. It is negative when dateTo comes first, and null
	// when either date is missing.
	@Override
	@Transient
	public Integer getDurationInDays() {
		if (Objects.nonNull(dateFrom) && Objects.nonNull(dateTo)) {
			// ChronoUnit.DAYS.between returns a long, and the cast to int keeps the Integer return
			// type of DurationRetrievable.
			return (int) ChronoUnit.DAYS.between(dateFrom, dateTo);
		}
		return null;
	}

	// Not mapped, so it stays null on loaded rows unless the caller sets it.
	@Transient
	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	@Transient
	public String getBoatName() {
		return boatName;
	}

	public void setBoatName(String boatName) {
		this.boatName = boatName;
	}

	// Not mapped, so loading a waitlist row never fills it and saving never writes it.
	@Transient
	public Kupci getOwner() {
		return owner;
	}

	public void setOwner(Kupci owner) {
		this.owner = owner;
	}
	
	@Transient
	public Plovila getBoat() {
		return boat;
	}
	
	public void setBoat(Plovila boat) {
		this.boat = boat;
	}

	// True until JPA assigns an id from the sequence on persist, and for every copy made by the
	// copy constructor.
	@Transient
	public boolean isNewEntry() {
		return Objects.isNull(idWaitlist);
	}
	
	// Turns the raw status code into the WaitlistStatus.Status enum through its fromCode lookup,
	// and keeps this derived value out of the mapping.
	@Transient
	public WaitlistStatus.Status getStatusType() {
		return WaitlistStatus.Status.fromCode(status);
	}
	
	// Returns the same value as getIdWaitlist for the IDRetrievable contract, and @Transient keeps
	// the ID_WAITLIST column from being mapped twice.
	@Override
	@Transient
	public Long getId() {
		return idWaitlist;
	}

	// Builds a new list on each call with three entries in a fixed order, hour, half hour and
	// quarter hour, each captioned in the given locale.
	@Transient
	public static List<NameValueData> getAvailableTimeUnits(Locale locale) {
		List<NameValueData> availableTypes = new ArrayList<>();
		// The name is the translated caption and the value is the TimeUnit code, so a control
		// bound to "value" stores the code, whatever language the caption is in.
		availableTypes.add(new NameValueData(Translations.get(locale, "HOUR_NS"), TimeUnit.HOUR.getCode()));
		availableTypes.add(new NameValueData(Translations.get(locale, "HALF_HOUR"), TimeUnit.HALF_HOUR.getCode()));
		availableTypes.add(new NameValueData(Translations.get(locale, "QUARTER_HOUR"), TimeUnit.QUARTER_HOUR.getCode()));
		return availableTypes;
	}

}
