/*
 * Maps each row of the TIMER_DATA table to a JPA entity that holds one timer's schedule and
 * bookkeeping. Schedule parts (second through year) are stored as strings, and the flags act,
 * persistent and createdByUser are "Y"/"N" strings. The named queries read rows by those flags,
 * and the table and form annotations lay out UI columns and fields by the property-name constants.
 * The nested TimerIdType enum maps short codes to job kinds and builds a sorted option list.
 * Transient helpers convert between a LocalDateTime and the string schedule fields, in either
 * direction.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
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
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.enums.NntimerType;

/**
 * The persistent class for the TIMER_DATA database table.
 * 
 */

@Entity
@Table(name = "TIMER_DATA")
@NamedQueries({
	// A row counts as active only when act is exactly 'Y'. The inactive query treats both NULL and
	// 'N' as inactive and sorts by idTimerData descending, so the row with the highest id comes
	// first. Callers must bind :timerId or :idType for the queries that declare them.
	@NamedQuery(name = TimerData.QUERY_NAME_GET_ALL_ACTIVE, query = "SELECT T FROM TimerData T "
			+ "WHERE T.act = 'Y'"),
	@NamedQuery(name = TimerData.QUERY_NAME_GET_ALL_ACTIVE_PERSISTENT, query = "SELECT T FROM TimerData T "
			+ "WHERE T.act = 'Y' "
			+ "AND T.persistent = 'Y'"),
	@NamedQuery(name = TimerData.QUERY_NAME_GET_ALL_ACTIVE_USER_CREATED, query = "SELECT T FROM TimerData T "
			+ "WHERE T.act = 'Y' "
			+ "AND T.createdByUser = 'Y'"),
	@NamedQuery(name = TimerData.QUERY_NAME_GET_ALL_ACTIVE_BY_TIMER_ID, query = "SELECT T FROM TimerData T "
			+ "WHERE T.timerId = :timerId "
			+ "AND T.act = 'Y'"),
	@NamedQuery(name = TimerData.QUERY_NAME_GET_ALL_INACTIVE_BY_TIMER_ID, query = "SELECT T FROM TimerData T "
			+ "WHERE T.timerId = :timerId "
			+ "AND (T.act IS NULL OR T.act = 'N') ORDER BY T.idTimerData DESC"),
	@NamedQuery(name = TimerData.QUERY_NAME_GET_ALL_ACTIVE_USER_CREATED_BY_ID_TYPE, query = "SELECT T FROM TimerData T "
			+ "WHERE T.act = 'Y' "
			+ "AND T.createdByUser = 'Y' "
			+ "AND T.idType = :idType")
})
@TablePropertiesSets(tablePropertiesSets = {
    @TablePropertiesSet(id = "default", tableProperties = {
        @TableProperties(propertyId = TimerData.ID_TIMER_DATA, captionKey = "ID_NS", position = 5),
        @TableProperties(propertyId = TimerData.TIMER_ID, captionKey = "TIMER_NS", position = 10),
        @TableProperties(propertyId = TimerData.DESCRIPTION, captionKey = "DESCRIPTION_NS", position = 20),
        @TableProperties(propertyId = TimerData.INTERNAL_DESCRIPTION, captionKey = "INTERNAL_DESCRIPTION", position = 30),
        @TableProperties(propertyId = TimerData.SECOND, captionKey = "SECOND_NS", position = 40),
        @TableProperties(propertyId = TimerData.MINUTE, captionKey = "MINUTE_NS", position = 50),
        @TableProperties(propertyId = TimerData.HOUR, captionKey = "HOUR_NS", position = 60),
        @TableProperties(propertyId = TimerData.DAY_OF_WEEK, captionKey = "DAY_OF_WEEK", position = 70),
        @TableProperties(propertyId = TimerData.DAY_OF_MONTH, captionKey = "DAY_OF_MONTH", position = 80),
        @TableProperties(propertyId = TimerData.MONTH, captionKey = "MONTH_NS", position = 90),
        @TableProperties(propertyId = TimerData.YEAR, captionKey = "YEAR_NS", position = 100)
    }),
})
@FormPropertiesSets(formPropertiesSets = {
    @FormPropertiesSet(id = "default", formProperties = {
        @FormProperties(propertyId = TimerData.TIMER_ID, captionKey = "TIMER_NS", fieldType = FieldType.TEXT_FIELD),
        @FormProperties(propertyId = TimerData.DESCRIPTION, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
        @FormProperties(propertyId = TimerData.INTERNAL_DESCRIPTION, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
        @FormProperties(propertyId = TimerData.SECOND, captionKey = "SECOND_NS", fieldType = FieldType.TEXT_FIELD),
        @FormProperties(propertyId = TimerData.MINUTE, captionKey = "MINUTE_NS", fieldType = FieldType.TEXT_FIELD),
        @FormProperties(propertyId = TimerData.HOUR, captionKey = "HOUR_NS", fieldType = FieldType.TEXT_FIELD),
        @FormProperties(propertyId = TimerData.DAY_OF_WEEK, captionKey = "DAY_OF_WEEK", fieldType = FieldType.TEXT_FIELD),
        @FormProperties(propertyId = TimerData.DAY_OF_MONTH, captionKey = "DAY_OF_MONTH", fieldType = FieldType.TEXT_FIELD),
        @FormProperties(propertyId = TimerData.MONTH, captionKey = "MONTH_NS", fieldType = FieldType.TEXT_FIELD),
        @FormProperties(propertyId = TimerData.YEAR, captionKey = "YEAR_NS", fieldType = FieldType.TEXT_FIELD),
        @FormProperties(propertyId = TimerData.ID_TYPE, captionKey = "ID_TYPE", fieldType = FieldType.COMBO_BOX,
        beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
        @FormProperties(propertyId = TimerData.ACT, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX,
        checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
        @FormProperties(propertyId = TimerData.CREATED_BY_USER, captionKey = "CREATED_BY_USER", fieldType = FieldType.CHECK_BOX,
        checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
        @FormProperties(propertyId = TimerData.ASSIGNED_QUERIES, captionKey = "HAS_ASSIGNED_QUERIES", fieldType = FieldType.CHECK_BOX),
    }),
})
public class TimerData implements Serializable, ValueNameRetrievable {
	private static final long serialVersionUID = 1L;
	
	// Each constant pairs a short code with a display label. The code is the lookup key for
	// fromCode and the value given to each NameValueData option in getAvailableTypes.
	public enum TimerIdType {
		/**
		 * UNKNOWN is what fromCode returns when no other code matches, and getAvailableTypes
		 * leaves it out of the option list.
		 */
		UNKNOWN("UNKNOWN", ""),
	
		EMAIL_READ("EMR", "Email read"),
		EMAIL_SEND("EMS", "Email send"),
		NOT_SENT_EMAIL_CHECK("NEC", "Not sent emails check"),
		SMS_SEND("SMS", "SMS send"),
		NOTIFICATION_SEND("NOT", "Notification send"),
		FINAL_DEPARTURE("FID", "Final departure"),
		REPORT_GENERATE("RPG", "Report generate"),
		WORK_ORDER_GENERATE("WOG", "Work order generate"),
		SQL_EXECUTE("SQL", "SQL execute"),
		COMMAND_EXECUTE("CMD", "Command execute"),
		PRICE_UPDATE("PUP", "Price update"),
		ALARM_CHECK("AMC", "Alarm check"),
		ALARM_EXECUTE("AME", "Alarm execute"),
		DATA_EXPORT("DEX", "Data export"),
		RFID("RFD", "RFID"),
		MEETERING_CHECK("MEC", "Metering check"),
		NAV_DATA_EXCHANGE("NDE", "Navision data exchange"),
		INTERFACE_SERVICES("IFS", "Interface services"),
		QUALTRICS_SURVEYS("QUR", "Qualtrics surveys"),
		CARD_DEACTIVATION("CDE", "Card deactivation"),
		ATTACHMENT_REFRESH("ATR", "Attachment refresh"),
		SAP_RESEND("SAR", "SAP resend"),
		SAOP_RESEND("SOR", "SOAP resend"),
		BOOKEEPING_RECORDS("BOK", "Bookkeeping records"),
		CROATIA_INVOICES_STATUS("CIS", "Croatia invoices status"),
		XERO_GST_API("XGA", "Xero GST API"),
		RUN_BOOKKEEPING("RBK", "Bookkeeping"),
		RUN_BOOKKEEPING_LAST("RBL", "Bookkeeping last day"),
		RUN_BOOKKEEPING_MONTH("RBM", "Bookkeeping last month"),
		HIKVISION_CAMERA_SYNC("HCS", "Hikvision camera sync"),
		HIKVISION_CAMERA_LOG_SYNC("HLS", "Hikvision camera log sync"),
		BERTH_INCOME("BRI", "Berth income"),
		PROCESS_DD_AND_CC("PDC", "Process DD and CC payments"),
		XERO_API_GET_DATA("XGD", "XERO API get data"),
		MERCHANT_WARRIOR_GET_SETTLEMENT("MWS", "Merchant Warrior settlements"),
		WAREHOUSE_AUTO_CLOSE("WAC", "Warehouse auto close"),
		STATEMENTS_OF_ACCOUNTS_AUTO_CLOSE("SAC", "Statements of accounts auto close"),
		D365_API_GET_DATA("D36", "D365 API get data"),
		VASCO_RESEND("VAR", "Vasco resend");
		
		/**
		 * Codes should stay unique: fromCode returns the first constant in declaration order whose
		 * code matches, so a duplicate code would hide every later constant with that code.
		 */
		private final String code;
		private final String name;
		
		private TimerIdType(String code, String name) {
			this.code = code;
			this.name = name;
		}

		public String getCode() {
			return code;
		}
	
		public String getName() {
			return name;
		}
		
		/**
		 * Walks values() in declaration order and compares each code with the argument through
		 * StringUtils.areTrimmedStrEql, returning the first match. When no constant matches, the
		 * result is UNKNOWN rather than null, so callers always get a constant back. For example,
		 * "SQL" yields SQL_EXECUTE.
		 */
		public static TimerIdType fromCode(String code) {
			for(TimerIdType type : values()) {
				if(StringUtils.areTrimmedStrEql(type.getCode(), code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
		
		/**
		 * Builds one NameValueData per constant except UNKNOWN, with the label as the name and the
		 * code as the value. It then returns a new list sorted by label.
		 */
		public static List<NameValueData> getAvailableTypes(Locale locale) {
			List<NameValueData> availableTypes = new ArrayList<>();
			for(TimerIdType type : TimerIdType.values()) {
				if(type != TimerIdType.UNKNOWN) {
					availableTypes.add(new NameValueData(type.getName(), type.getCode()));
				}
			}
			// The sort uses String.compareTo, which orders by character value and is
			// case-sensitive. For example, "D365 API get data" sorts before "Data export" because
			// '3' comes before 'a'. Likewise "SAP resend", "SMS send", "SOAP resend" and "SQL
			// execute" come out in that order because 'A' < 'M' < 'O' < 'Q'.
			return availableTypes.stream()
					.sorted((o1, o2) -> o1.getName().compareTo(o2.getName()))
					.collect(Collectors.toList());
		}
	}
	
	// The @NamedQuery annotations above take their names from these constants, so code that looks
	// up a query by one of these constants gets the query declared with it.
	public static final String QUERY_NAME_GET_ALL_ACTIVE = "TimerData.getAllActive";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_PERSISTENT = "TimerData.getAllActivePersistent";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_USER_CREATED = "TimerData.getAllActiveUserCreated";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_TIMER_ID = "TimerData.getAllActiveByTimerId";
	public static final String QUERY_NAME_GET_ALL_INACTIVE_BY_TIMER_ID = "TimerData.getAllInactiveByTimerId";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_USER_CREATED_BY_ID_TYPE = "TimerData.getAllActiveUserCreatedByIdType";
	
	// Each value must equal a bean property name derived from a getter (for example "idTimerData"
	// from getIdTimerData). The table and form annotations find their properties through these
	// strings, so renaming a getter without updating its constant breaks that lookup.
	public static final String ID_TIMER_DATA = "idTimerData";
	public static final String TIMER_ID = "timerId";
	public static final String DAY_OF_MONTH = "dayOfMonth";
	public static final String DAY_OF_WEEK = "dayOfWeek";
	public static final String HOUR = "hour";
	public static final String MINUTE = "minute";
	public static final String MONTH = "month";
	public static final String SECOND = "second";
	public static final String YEAR = "year";
	public static final String PERSISTENT = "persistent";
	public static final String DATE_CHANGED = "dateChanged";
	public static final String DATE_CREATED = "dateCreated";
	public static final String USER_CHANGED = "userChanged";
	public static final String USER_CREATED = "userCreated";
	public static final String ACT = "act";
	public static final String CREATED_BY_USER = "createdByUser";
	public static final String TYPE = "type";
	public static final String NUM_OF_EXECUTIONS = "numOfExecutions";
	public static final String NUM_OF_EXECUTIONS_ON_DELAY = "numOfExecutionsOnDelay";
	public static final String TIMER_LEVEL = "timerLevel";
	public static final String EXPIRATION = "expiration";
	public static final String INITIAL_DURATION = "initialDuration";
	public static final String INTERVAL_DURATION = "intervalDuration";
	public static final String ID_TYPE = "idType";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";
	public static final String LAST_ELEMENT_ID = "lastElementId";
	public static final String ELEMENT_REPEAT_COUNTER = "elementRepeatCounter";
	public static final String ASSIGNED_QUERIES = "assignedQueries";
	
	// Calendar parts are kept as strings, so they may hold text that is not a plain number. Only
	// getDateTimeFromFields insists on numbers, and it throws for any other text.
	private Long idTimerData;
	private String timerId;
	private String dayOfMonth;
	private String dayOfWeek;
	private String hour;
	private String minute;
	private String month;
	private String second;
	private String year;
	private String persistent;
	private LocalDateTime dateChanged;
	private LocalDateTime dateCreated;
	private String userChanged;
	private String userCreated;
	private String act;
	private String createdByUser;
	private String type;
	private Long numOfExecutions;
	private Long numOfExecutionsOnDelay;
	private Long timerLevel;
	private LocalDateTime expiration;
	private Long initialDuration;
	private Long intervalDuration;
	private String idType;
	private String description;
	private String internalDescription;
	private Long lastElementId;
	private Long elementRepeatCounter;
	// No column backs this field, because its getter is @Transient. It stays null unless a caller
	// sets it, and the form shows it as a check box.
	private Boolean assignedQueries;

	public TimerData() {
		
	}

	// Because @Id is on a getter, JPA uses property access: it reads and writes state through the
	// getters and setters. Every getter without @Transient is therefore mapped as a column. With
	// allocationSize 1, each new row draws exactly one value from TIMER_DATA_SEQ.
	@Id
	@SequenceGenerator(name = "TIMER_DATA_IDTIMERDATA_GENERATOR", sequenceName = "TIMER_DATA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "TIMER_DATA_IDTIMERDATA_GENERATOR")
	@Column(name = "ID_TIMER_DATA")
	public Long getIdTimerData() {
		return this.idTimerData;
	}

	public void setIdTimerData(Long idTimerData) {
		this.idTimerData = idTimerData;
	}


	@Column(name = "TIMER_ID")
	public String getTimerId() {
		return this.timerId;
	}

	public void setTimerId(String timerId) {
		this.timerId = timerId;
	}

	@Column(name = "DAY_OF_MONTH")
	public String getDayOfMonth() {
		return this.dayOfMonth;
	}

	public void setDayOfMonth(String dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	@Column(name = "DAY_OF_WEEK")
	public String getDayOfWeek() {
		return this.dayOfWeek;
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	// These column names are wrapped in escaped double quotes, so the database takes them as
	// quoted identifiers rather than keywords. Quoted names are usually case-sensitive, so the
	// uppercase spelling must match the table.
	@Column(name = "\"HOUR\"")
	public String getHour() {
		return this.hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	@Column(name = "\"MINUTE\"")
	public String getMinute() {
		return this.minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	@Column(name = "\"MONTH\"")
	public String getMonth() {
		return this.month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	@Column(name = "\"SECOND\"")
	public String getSecond() {
		return this.second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	@Column(name = "\"YEAR\"")
	public String getYear() {
		return this.year;
	}

	public void setYear(String year) {
		this.year = year;
	}


	// Without @Column this property maps to a column with the default name derived from the
	// property. The active-persistent query compares that column with 'Y'.
	public String getPersistent() {
		return this.persistent;
	}

	public void setPersistent(String persistent) {
		this.persistent = persistent;
	}


	@Column(name = "DATE_CHANGED")
	public LocalDateTime getDateChanged() {
		return this.dateChanged;
	}

	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}


	@Column(name = "DATE_CREATED")
	public LocalDateTime getDateCreated() {
		return this.dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}


	@Column(name = "USER_CHANGED")
	public String getUserChanged() {
		return this.userChanged;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}


	@Column(name = "USER_CREATED")
	public String getUserCreated() {
		return this.userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}


	// Also mapped by default name. The form check box writes "Y" when ticked and "N" when not,
	// which matches the 'Y' test in the active queries and the 'N' branch of the inactive one.
	public String getAct() {
		return this.act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	@Column(name = "CREATED_BY_USER")
	public String getCreatedByUser() {
		return createdByUser;
	}

	public void setCreatedByUser(String createdByUser) {
		this.createdByUser = createdByUser;
	}

	@Column(name = "TYPE")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Column(name = "NUM_OF_EXECUTIONS")
	public Long getNumOfExecutions() {
		return numOfExecutions;
	}

	public void setNumOfExecutions(Long numOfExecutions) {
		this.numOfExecutions = numOfExecutions;
	}

	@Column(name = "NUM_OF_EXECUTIONS_ON_DELAY")
	public Long getNumOfExecutionsOnDelay() {
		return numOfExecutionsOnDelay;
	}

	public void setNumOfExecutionsOnDelay(Long numOfExecutionsOnDelay) {
		this.numOfExecutionsOnDelay = numOfExecutionsOnDelay;
	}

	@Column(name = "TIMER_LEVEL")
	public Long getTimerLevel() {
		return timerLevel;
	}

	public void setTimerLevel(Long timerLevel) {
		this.timerLevel = timerLevel;
	}

	@Column(name = "EXPIRATION")
	public LocalDateTime getExpiration() {
		return expiration;
	}

	public void setExpiration(LocalDateTime expiration) {
		this.expiration = expiration;
	}
	
	@Column(name = "INITIAL_DURATION")
	public Long getInitialDuration() {
		return initialDuration;
	}

	public void setInitialDuration(Long initialDuration) {
		this.initialDuration = initialDuration;
	}
	
	@Column(name = "INTERVAL_DURATION")
	public Long getIntervalDuration() {
		return intervalDuration;
	}

	public void setIntervalDuration(Long intervalDuration) {
		this.intervalDuration = intervalDuration;
	}

	@Column(name = "ID_TYPE")
	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}
	
	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	@Column(name = "INTERNAL_DESCRIPTION")
	public String getInternalDescription() {
		return internalDescription;
	}

	public void setInternalDescription(String internalDescription) {
		this.internalDescription = internalDescription;
	}
	
	@Column(name = "LAST_ELEMENT_ID")
	public Long getLastElementId() {
		return lastElementId;
	}

	public void setLastElementId(Long lastElementId) {
		this.lastElementId = lastElementId;
	}
	
	@Column(name = "ELEMENT_REPEAT_COUNTER")
	public Long getElementRepeatCounter() {
		return elementRepeatCounter;
	}

	public void setElementRepeatCounter(Long elementRepeatCounter) {
		this.elementRepeatCounter = elementRepeatCounter;
	}
	
	// @Transient keeps this property out of the table under property access, so a value set here
	// is lost when the entity is read from the database.
	@Transient
	public Boolean getAssignedQueries() {
		return assignedQueries;
	}

	public void setAssignedQueries(Boolean assignedQueries) {
		this.assignedQueries = assignedQueries;
	}

	// Gives the generated id as the value for ValueNameRetrievable. It is null until the entity
	// has been persisted and assigned a sequence value.
	@Override
	@Transient
	public Object getValue() {
		return idTimerData;
	}

	@Override
	@Transient
	public String getName() {
		return description;
	}
	
	@Override
	@Transient
	public String getInternalDesc() {
		return internalDescription;
	}
	
	// Joins the prefix with the id. For example, id 42 gives "TIMER_42". Before the id is
	// assigned, StringBuilder.append(Object) writes "null", giving "TIMER_null".
	@Transient
	public String getTimerWithIdName() {
		return new StringBuilder("TIMER_").append(idTimerData).toString();
	}
	
	// Derives the type on each call from the stored type code through NntimerType.fromCode.
	// Nothing is cached, so a later setType changes the result straight away.
	@Transient
	public NntimerType getTimerType() {
		return NntimerType.fromCode(type);
	}
	
	// Depends on getTimerType, so its answer follows whatever the current type code resolves to.
	@Transient
	public boolean isCalendarType() {
		return getTimerType().isCalendar();
	}
	
	// Overwrites all seven schedule fields with the unpadded numbers of the given date-time.
	// Sub-second parts are dropped. For example, a Friday at 09:05:07 gives second "7", minute
	// "5", hour "9" and dayOfWeek "5". A null argument throws NullPointerException on the first
	// getter call.
	@Transient
	public void setFieldsFromDateTime(LocalDateTime dateTime) {
		setSecond(String.valueOf(dateTime.getSecond()));
		setMinute(String.valueOf(dateTime.getMinute()));
		setHour(String.valueOf(dateTime.getHour()));
		// DayOfWeek.getValue uses ISO numbering, from Monday = 1 to Sunday = 7.
		setDayOfWeek(String.valueOf(dateTime.getDayOfWeek().getValue()));
		setDayOfMonth(String.valueOf(dateTime.getDayOfMonth()));
		setMonth(String.valueOf(dateTime.getMonthValue()));
		setYear(String.valueOf(dateTime.getYear()));
	}

	// Returns null unless all six fields checked by areAllTimeFieldsFilled pass. dayOfWeek is
	// never read, because LocalDateTime derives the weekday from the date, so a stored weekday
	// that disagrees is ignored. Integer.parseInt throws NumberFormatException on any text that is
	// not a plain integer, including padded text such as " 5". LocalDateTime.of throws
	// DateTimeException for out-of-range parts such as month "13" or day "31" in a 30-day month. A
	// value written by setFieldsFromDateTime reads back unchanged, apart from the dropped
	// sub-second part.
	@Transient
	public LocalDateTime getDateTimeFromFields() {
		if(areAllTimeFieldsFilled()) {
			return LocalDateTime.of(
					Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(dayOfMonth),
					Integer.parseInt(hour), Integer.parseInt(minute), Integer.parseInt(second));
		}
		return null;
	}

	// Checks only year, month, dayOfMonth, hour, minute and second. It returns true only when
	// every one passes StringUtils.isNotBlank, so a single missing part sends
	// getDateTimeFromFields down its null path.
	@Transient
	private boolean areAllTimeFieldsFilled() {
		if(StringUtils.isNotBlank(year)
				&& StringUtils.isNotBlank(month)
						&& StringUtils.isNotBlank(dayOfMonth)
								&& StringUtils.isNotBlank(hour)
										&& StringUtils.isNotBlank(minute)
												&& StringUtils.isNotBlank(second)) {
			return true;
		}
		return false;
	}
	
}
