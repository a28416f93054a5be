/*
 * JPA entity for the VRSTA_NAJAVE table: one record per planner type, keyed by a string code, with
 * a description and settings for lifts, services, times, notifications and check-in. The
 * class-level annotations also describe how the generic UI builds its tables and edit form from
 * the same property names, and they declare named queries run against this entity and related
 * ones. Transient properties carry UI and filter state that is never stored. toApiData turns a row
 * into the API's CranePlanType.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.EntityDescriptor;
import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ApiDataConvertible;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.api.common.data.CranePlanType;

/**
 * EntityDescriptor names the key (sifra, a String), the description (opis) and the active flag
 * (active) by their property-name constants. Generic code can then look up, label and filter these
 * records without knowing this class.
 */
@Entity
@Table(name = "VRSTA_NAJAVE")
@EntityDescriptor(idColumnName = VrstaNajave.SIFRA, idColumnClass = String.class, descriptionColumnName = VrstaNajave.OPIS, activeColumnName = VrstaNajave.ACTIVE)
@NamedQueries({
	// The count query returns 0 or 1, because sifra is the primary key; it only counts rows whose
	// active flag is the literal 'Y'. The list query fetches active types whose code is in the
	// given collection. The location query has two separate subqueries over Nndvigal. So a code
	// qualifies when some lift at the location has that planner type and some lift, not
	// necessarily the same one, has onlineBooking 'Y'; results are sorted by opis. The last query
	// joins MNnstomar to PlannerTypeService on the service code, keeps active ('Y') services, and
	// returns MNnstomar entities rather than plain codes.
	@NamedQuery(name = VrstaNajave.QUERY_NAME_COUNT_ALL_ACTIVE_BY_SIFRA,
			query = "SELECT COUNT(V) FROM VrstaNajave V "
					+ "WHERE V.active = 'Y' "
					+ "AND V.sifra = :sifra"),
	@NamedQuery(name = VrstaNajave.QUERY_NAME_GET_ALL_ACTIVE_BY_SIFRA_LIST,
			query = "SELECT V FROM VrstaNajave V "
					+ "WHERE V.active = 'Y' "
					+ "AND V.sifra IN :sifraList"),
	@NamedQuery(name = VrstaNajave.QUERY_NAME_GET_ALL_ACTIVE_BY_LOCATION_FOR_NAJAVE,
			query = "SELECT V FROM VrstaNajave V "
					+ "WHERE V.active = 'Y' "
					+ "AND V.sifra IN (SELECT N.plannerType FROM Nndvigal N WHERE N.nnlocationId = :location) "
					+ "AND V.sifra IN (SELECT B.plannerType FROM Nndvigal B WHERE B.onlineBooking = 'Y') "
					+ "ORDER BY V.opis"),
	@NamedQuery(name = VrstaNajave.QUERY_NAME_GET_ALL_SERVICE_CODES_BY_PLANNER_TYPE_CODE,
			query = "SELECT M FROM MNnstomar M, PlannerTypeService PT "
					+ "WHERE M.sifra = PT.serviceCode "
					+ "AND PT.plannerTypeCode = :plannerTypeCode "
					+ "AND M.akt = 'Y'")
})
@TablePropertiesSets(
		tablePropertiesSets = {
				@TablePropertiesSet(
						id = "default",
						tableProperties = {
								@TableProperties(propertyId = VrstaNajave.SIFRA, captionKey = "CODE_NS", position = 10),
								@TableProperties(propertyId = VrstaNajave.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
								@TableProperties(propertyId = VrstaNajave.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30)
						}
				),
				@TablePropertiesSet(
						id = VrstaNajave.TABLE_PROPERTY_QUICK_SELECTION,
						tableProperties = {
								@TableProperties(propertyId = VrstaNajave.OPIS, captionKey = "TYPE_NS", position = 10)
						}
				)
		}
)
@FormPropertiesSets(
		formPropertiesSets = {
				@FormPropertiesSet(
						id = "default",
						formProperties = {
								@FormProperties(propertyId = VrstaNajave.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
								@FormProperties(propertyId = VrstaNajave.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
								@FormProperties(propertyId = VrstaNajave.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
								@FormProperties(propertyId = VrstaNajave.ID_QUESTIONNAIRE, captionKey = "QUESTIONNAIRE_NS", fieldType = FieldType.COMBO_BOX,
										beanClass = Questionnaire.class, beanIdClass = Long.class, beanPropertyId = "id"),
								@FormProperties(propertyId = VrstaNajave.LIFT_SERVICE, captionKey = "LIFT_SERVICE", fieldType = FieldType.COMBO_BOX,
										beanClass = MNnstomar.class, beanIdClass = String.class, beanPropertyId = "sifra"),
								@FormProperties(propertyId = VrstaNajave.LAUNCH_SERVICE, captionKey = "LAUNCH_SERVICE", fieldType = FieldType.COMBO_BOX,
										beanClass = MNnstomar.class, beanIdClass = String.class, beanPropertyId = "sifra"),
								@FormProperties(propertyId = VrstaNajave.DEFAULT_SERVICE, captionKey = "DEFAULT_SERVICE", fieldType = FieldType.COMBO_BOX,
										beanClass = MNnstomar.class, beanIdClass = String.class, beanPropertyId = "sifra"),
								@FormProperties(propertyId = VrstaNajave.TIME_UNIT, captionKey = "TIME_UNIT", fieldType = FieldType.COMBO_BOX,
										beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
								@FormProperties(propertyId = VrstaNajave.TIME_OFFSET, captionKey = "TIME_OFFSET_FOR_TODAYS_ORDERS", fieldType = FieldType.TEXT_FIELD),
								@FormProperties(propertyId = VrstaNajave.OPERATING_TIME_FROM,captionKey = "CRANE_OPERATING_TIME_FROM", fieldType = FieldType.TEXT_FIELD),
								@FormProperties(propertyId = VrstaNajave.OPERATING_TIME_TO, captionKey = "CRANE_OPERATING_TIME_TO", fieldType = FieldType.TEXT_FIELD),
								@FormProperties(propertyId = VrstaNajave.NON_WORK_TIME_FROM, captionKey = "NON_WORK_TIME_FROM", fieldType = FieldType.TEXT_FIELD),
								@FormProperties(propertyId = VrstaNajave.NON_WORK_TIME_TO, captionKey = "NON_WORK_TIME_TO", fieldType = FieldType.TEXT_FIELD),
								@FormProperties(propertyId = VrstaNajave.LIFT_CODE, captionKey = "DEFAULT_LIFT", fieldType = FieldType.COMBO_BOX,
										beanClass = Nndvigal.class, beanIdClass = String.class, beanPropertyId = "sifra"),
								@FormProperties(propertyId = VrstaNajave.AREA_CODE, captionKey = "AREA_NS", fieldType = FieldType.COMBO_BOX,
										beanClass = Nnobjekt.class, beanIdClass = String.class, beanPropertyId = "sifra"),
								@FormProperties(propertyId = VrstaNajave.ALARM_CHECK_OFFSET, captionKey = "ALARM_CHECK_OFFSET_FROM_TODAY", fieldType = FieldType.TEXT_FIELD),
								@FormProperties(propertyId = VrstaNajave.OWNER_CHECKIN_COLOR, captionKey = "CHECKIN_COLOR", fieldType = FieldType.COLOR_FIELD),
								@FormProperties(propertyId = VrstaNajave.OWNER_CHECKIN, captionKey = "ENABLE_CUSTOMER_CHECKIN", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
										checkBoxTrueAndFalseValue = {"Y", "N"}),
								@FormProperties(propertyId = VrstaNajave.CREATE_OPPOSITE_PLAN, captionKey = "CREATE_OPPOSITE_PLAN", fieldType = FieldType.CHECK_BOX,
										checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
								@FormProperties(propertyId = VrstaNajave.OPPOSITE_PLANNER_TYPE, captionKey = "OPPOSITE_PLANNER_TYPE", fieldType = FieldType.COMBO_BOX,
										beanClass = VrstaNajave.class, beanIdClass = String.class, beanPropertyId = VrstaNajave.SIFRA),
								@FormProperties(propertyId = VrstaNajave.SEND_EMAIL_ON_COMPLETE, captionKey = "SEND_EMAIL_ON_COMPLETE", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
										checkBoxTrueAndFalseValue = {"Y", "N"}),
								@FormProperties(propertyId = VrstaNajave.SEND_SMS_ON_COMPLETE, captionKey = "SEND_SMS_ON_COMPLETE", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
										checkBoxTrueAndFalseValue = {"Y", "N"}),
								@FormProperties(propertyId = VrstaNajave.SEND_NOTIFICATION_ON_COMPLETE, captionKey = "SEND_NOTIFICATION_ON_COMPLETE", fieldType = FieldType.CHECK_BOX,
										checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
								@FormProperties(propertyId = VrstaNajave.CREATE_SERVICES, captionKey = "CREATE_SERVICES", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
										checkBoxTrueAndFalseValue = {"Y", "N"}),
								@FormProperties(propertyId = VrstaNajave.MANDATORY_DATE_TIME, captionKey = "MANDATORY_DATE_TIME", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
										checkBoxTrueAndFalseValue = {"Y", "N"}),
								@FormProperties(propertyId = VrstaNajave.COMPLETE_QUESTIONNAIRE_INSERT, captionKey = "COMPLETE_ON_QUESTIONNAIRE_INSERTION", fieldType = FieldType.CHECK_BOX,
										checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
								@FormProperties(propertyId = VrstaNajave.ACTIVE, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
										checkBoxTrueAndFalseValue = {"Y", "N"}),
								@FormProperties(propertyId = VrstaNajave.SERVICE_CODE, captionKey = "SERVICE_NS", fieldType = FieldType.COMBO_BOX,
										beanClass = MNnstomar.class, beanIdClass = String.class, beanPropertyId = "sifra")
						}
				)
		}
)
public class VrstaNajave implements Serializable, ValueNameRetrievable, ApiDataConvertible<CranePlanType> {
	
	private static final long serialVersionUID = 1L;
	
	// Id of the second table layout, which shows only the opis column captioned as a type. A
	// caller can pick this layout by storing the id in tablePropertySetId.
	public static final String TABLE_PROPERTY_QUICK_SELECTION = "tablePropertyQuickSelection";
	
	// These names must stay compile-time constants, because the NamedQuery annotations above take
	// them as their names. Callers use the same constants to look the queries up, so a name change
	// here updates both sides together.
	public static final String QUERY_NAME_COUNT_ALL_ACTIVE_BY_SIFRA = "VrstaNajave.countAllActiveBySifra";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_SIFRA_LIST = "VrstaNajave.getAllActiveBySifraList";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_LOCATION_FOR_NAJAVE = "VrstaNajave.getAllActiveByLocationForNajave";
	public static final String QUERY_NAME_GET_ALL_SERVICE_CODES_BY_PLANNER_TYPE_CODE = "VrstaNajave.getAllServiceCodesByPlannerTypeCode";
	
	// Property-name constants used by EntityDescriptor and the table and form annotations as
	// propertyId. Each must equal the bean property name derived from the matching getter. If a
	// getter is renamed, the constant must change too, or the UI will point at a missing property.
	// The JPQL strings spell sifra and active literally, so they do not follow these constants.
	public static final String SIFRA = "sifra";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String OPIS = "opis";
	public static final String ACTIVE = "active";
	public static final String LIFT_SERVICE = "liftService";
	public static final String LAUNCH_SERVICE = "launchService";
	public static final String TIME_UNIT = "timeUnit";
	public static final String TIME_OFFSET = "timeOffset";
	public static final String OPERATING_TIME_FROM = "operatingTimeFrom";
	public static final String OPERATING_TIME_TO = "operatingTimeTo";
	public static final String NON_WORK_TIME_FROM = "nonWorkTimeFrom";
	public static final String NON_WORK_TIME_TO = "nonWorkTimeTo";
	public static final String SEND_SMS_ON_COMPLETE = "sendSmsOnComplete";
	public static final String SEND_EMAIL_ON_COMPLETE = "sendEmailOnComplete";
	public static final String CREATE_SERVICES = "createServices";
	public static final String ID_QUESTIONNAIRE = "idQuestionnaire";
	public static final String MANDATORY_DATE_TIME = "mandatoryDateTime";
	public static final String CREATE_OPPOSITE_PLAN = "createOppositePlan";
	public static final String OPPOSITE_PLANNER_TYPE = "oppositePlannerType";
	public static final String ALARM_CHECK_OFFSET = "alarmCheckOffset";
	public static final String LIFT_CODE = "liftCode";
	public static final String COMPLETE_QUESTIONNAIRE_INSERT = "completeQuestionnaireInsert";
	public static final String DEFAULT_SERVICE = "defaultService";
	public static final String SEND_NOTIFICATION_ON_COMPLETE = "sendNotificationOnComplete";
	public static final String OWNER_CHECKIN = "ownerCheckin";
	public static final String OWNER_CHECKIN_COLOR = "ownerCheckinColor";
	public static final String AREA_CODE = "areaCode";
	public static final String SERVICE_CODE = "serviceCode";
	
	// Persisted state, read and written by JPA through the getters below. The form maps each
	// yes/no flag (active, ownerCheckin, the send and create flags) to a String "Y" or "N", not a
	// boolean. The named queries test active against 'Y'.
	private String sifra;
	private String interniOpis;
	private String opis;
	private String active;
	private String liftService;
	private String launchService;
	// Stored as a String, but the form fills it from a NameValueData combo by that item's value
	// property.
	private String timeUnit;
	// Integer rather than int, so a missing database value stays null instead of becoming 0.
	private Integer timeOffset;
	private String operatingTimeFrom;
	private String operatingTimeTo;
	private String nonWorkTimeFrom;
	private String nonWorkTimeTo;
	private String sendSmsOnComplete;
	private String sendEmailOnComplete;
	private String createServices;
	private Long idQuestionnaire;
	private String mandatoryDateTime;
	private String createOppositePlan;
	private String oppositePlannerType;
	// Another nullable Integer offset; the form edits it as a plain text field, so conversion from
	// text happens in the form layer.
	private Integer alarmCheckOffset;
	private String liftCode;
	private String completeQuestionnaireInsert;
	private String defaultService;
	private String sendNotificationOnComplete;
	private String ownerCheckin;
	private String ownerCheckinColor;
	private String areaCode;
	
	// UI state only, never persisted. showSearchFilters starts as true, so filters are shown
	// unless a caller turns them off.
	private String tablePropertySetId;
	private boolean showSearchFilters = true;
	
	// Transient filter values tied to lifts; none of the named queries in this class reads them.
	// The Boolean wrappers allow null, which is distinct from false, for "not set".
	private Long liftNnlocationId;
	private Boolean liftLocationCanBeEmpty;
	private Boolean liftOnlineBooking;
	
	// serviceCode is transient yet appears in the form as an MNnstomar combo keyed by sifra, so
	// the chosen value is never written to VRSTA_NAJAVE. serviceCodes holds MNnstomar entities,
	// the same type the service-code named query returns.
	private String serviceCode;
	private List<MNnstomar> serviceCodes;
	
	// Placing @Id on a getter makes JPA use property access for the whole entity. Every public
	// getter without @Transient is then mapped as a column, which is why each derived or UI-only
	// getter below carries @Transient.
	@Id
	@Column(name = "SIFRA")
	public String getSifra() {
		return sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
	}
	
	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}
	
	@Column(name = "OPIS")
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}
	
	// Holds "Y" for an active type. The named queries and EntityDescriptor's activeColumnName both
	// rely on this column, and any other value makes the row invisible to those queries.
	@Column(name = "ACTIVE")
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
	
	@Column(name = "LIFT_SERVICE")
	public String getLiftService() {
		return liftService;
	}

	public void setLiftService(String liftService) {
		this.liftService = liftService;
	}
	
	@Column(name = "LAUNCH_SERVICE")
	public String getLaunchService() {
		return launchService;
	}

	public void setLaunchService(String launchService) {
		this.launchService = launchService;
	}
	
	// The value stored here comes from the NameValueData combo described in the form annotations.
	@Column(name = "TIME_UNIT")
	public String getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(String timeUnit) {
		this.timeUnit = timeUnit;
	}
	
	@Column(name = "TIME_OFFSET")
	public Integer getTimeOffset() {
		return timeOffset;
	}

	public void setTimeOffset(Integer timeOffset) {
		this.timeOffset = timeOffset;
	}
	
	@Column(name = "OPERATING_TIME_FROM")
	public String getOperatingTimeFrom() {
		return operatingTimeFrom;
	}

	public void setOperatingTimeFrom(String operatingTimeFrom) {
		this.operatingTimeFrom = operatingTimeFrom;
	}
	
	@Column(name = "OPERATING_TIME_TO")
	public String getOperatingTimeTo() {
		return operatingTimeTo;
	}

	public void setOperatingTimeTo(String operatingTimeTo) {
		this.operatingTimeTo = operatingTimeTo;
	}

	@Column(name = "NON_WORK_TIME_FROM")
	public String getNonWorkTimeFrom() {
		return nonWorkTimeFrom;
	}

	public void setNonWorkTimeFrom(String nonWorkTimeFrom) {
		this.nonWorkTimeFrom = nonWorkTimeFrom;
	}
	
	@Column(name = "NON_WORK_TIME_TO")
	public String getNonWorkTimeTo() {
		return nonWorkTimeTo;
	}

	public void setNonWorkTimeTo(String nonWorkTimeTo) {
		this.nonWorkTimeTo = nonWorkTimeTo;
	}
	
	@Column(name = "SEND_SMS_ON_COMPLETE")
	public String getSendSmsOnComplete() {
		return sendSmsOnComplete;
	}

	public void setSendSmsOnComplete(String sendSmsOnComplete) {
		this.sendSmsOnComplete = sendSmsOnComplete;
	}
	
	@Column(name = "SEND_EMAIL_ON_COMPLETE")
	public String getSendEmailOnComplete() {
		return sendEmailOnComplete;
	}

	public void setSendEmailOnComplete(String sendEmailOnComplete) {
		this.sendEmailOnComplete = sendEmailOnComplete;
	}
	
	@Column(name = "CREATE_SERVICES")
	public String getCreateServices() {
		return createServices;
	}

	public void setCreateServices(String createServices) {
		this.createServices = createServices;
	}
	
	// Stores the id of a Questionnaire, a Long matching the combo's beanPropertyId "id". It is a
	// plain column rather than a JPA relationship, so no Questionnaire is loaded with this entity.
	@Column(name = "ID_QUESTIONNAIRE")
	public Long getIdQuestionnaire() {
		return idQuestionnaire;
	}

	public void setIdQuestionnaire(Long idQuestionnaire) {
		this.idQuestionnaire = idQuestionnaire;
	}

	@Column(name = "MANDATORY_DATE_TIME")
	public String getMandatoryDateTime() {
		return mandatoryDateTime;
	}

	public void setMandatoryDateTime(String mandatoryDateTime) {
		this.mandatoryDateTime = mandatoryDateTime;
	}
	
	// "Y"/"N" flag. The form pairs it with oppositePlannerType below, which chooses the other
	// planner type.
	@Column(name = "CREATE_OPPOSITE_PLAN")
	public String getCreateOppositePlan() {
		return createOppositePlan;
	}

	public void setCreateOppositePlan(String createOppositePlan) {
		this.createOppositePlan = createOppositePlan;
	}

	// Holds the sifra of another VrstaNajave row. The form lists this same entity class in the
	// combo, so a type can be set to point at itself.
	@Column(name = "OPPOSITE_PLANNER_TYPE")
	public String getOppositePlannerType() {
		return oppositePlannerType;
	}

	public void setOppositePlannerType(String oppositePlannerType) {
		this.oppositePlannerType = oppositePlannerType;
	}

	@Column(name = "ALARM_CHECK_OFFSET")
	public Integer getAlarmCheckOffset() {
		return alarmCheckOffset;
	}

	public void setAlarmCheckOffset(Integer alarmCheckOffset) {
		this.alarmCheckOffset = alarmCheckOffset;
	}

	// Holds the sifra of an Nndvigal chosen as the default lift. The form shows it as a combo
	// keyed by that code.
	@Column(name = "LIFT_CODE")
	public String getLiftCode() {
		return liftCode;
	}

	public void setLiftCode(String liftCode) {
		this.liftCode = liftCode;
	}

	@Column(name = "COMPLETE_QUESTIONNAIRE_INSERT")
	public String getCompleteQuestionnaireInsert() {
		return completeQuestionnaireInsert;
	}

	public void setCompleteQuestionnaireInsert(String completeQuestionnaireInsert) {
		this.completeQuestionnaireInsert = completeQuestionnaireInsert;
	}
	
	// defaultService, liftService and launchService each hold an MNnstomar sifra picked from a
	// combo. They are plain code columns, not mapped associations.
	@Column(name = "DEFAULT_SERVICE")
	public String getDefaultService() {
		return defaultService;
	}

	public void setDefaultService(String defaultService) {
		this.defaultService = defaultService;
	}
	
	@Column(name = "SEND_NOTIFICATION_ON_COMPLETE")
	public String getSendNotificationOnComplete() {
		return sendNotificationOnComplete;
	}

	public void setSendNotificationOnComplete(String sendNotificationOnComplete) {
		this.sendNotificationOnComplete = sendNotificationOnComplete;
	}
	
	// "Y"/"N" flag for customer check-in. toApiData converts it to a boolean for the API.
	@Column(name = "OWNER_CHECKIN")
	public String getOwnerCheckin() {
		return ownerCheckin;
	}

	public void setOwnerCheckin(String ownerCheckin) {
		this.ownerCheckin = ownerCheckin;
	}
	
	// The form edits this as a colour field and it is stored as a String. Its text format is
	// whatever that field type produces.
	@Column(name = "OWNER_CHECKIN_COLOR")
	public String getOwnerCheckinColor() {
		return ownerCheckinColor;
	}

	public void setOwnerCheckinColor(String ownerCheckinColor) {
		this.ownerCheckinColor = ownerCheckinColor;
	}
	
	@Column(name = "AREA_CODE")
	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	// ValueNameRetrievable's value is the primary key, so selection components built on this
	// interface identify a row by sifra. Without @Transient, property access would try to map a
	// "value" column.
	@Override
	@Transient
	public Object getValue() {
		return sifra;
	}

	// The display name is the public description, opis, and not the internal one.
	@Override
	@Transient
	public String getName() {
		return opis;
	}

	// Exposes interniOpis through the interface, letting generic lists show the internal
	// description beside the name.
	@Override
	@Transient
	public String getInternalDesc() {
		return interniOpis;
	}

	// Chooses which TablePropertiesSet the UI uses, such as "default" or
	// TABLE_PROPERTY_QUICK_SELECTION. It lives only on this instance and is never stored.
	@Transient
	public String getTablePropertySetId() {
		return tablePropertySetId;
	}

	public void setTablePropertySetId(String tablePropertySetId) {
		this.tablePropertySetId = tablePropertySetId;
	}
	
	@Transient
	public boolean isShowSearchFilters() {
		return showSearchFilters;
	}

	public void setShowSearchFilters(boolean showSearchFilters) {
		this.showSearchFilters = showSearchFilters;
	}
	
	@Transient
	public Long getLiftNnlocationId() {
		return liftNnlocationId;
	}

	public void setLiftNnlocationId(Long liftNnlocationId) {
		this.liftNnlocationId = liftNnlocationId;
	}
	
	@Transient
	public Boolean getLiftLocationCanBeEmpty() {
		return liftLocationCanBeEmpty;
	}

	public void setLiftLocationCanBeEmpty(Boolean liftLocationCanBeEmpty) {
		this.liftLocationCanBeEmpty = liftLocationCanBeEmpty;
	}
	
	@Transient
	public Boolean getLiftOnlineBooking() {
		return liftOnlineBooking;
	}

	public void setLiftOnlineBooking(Boolean liftOnlineBooking) {
		this.liftOnlineBooking = liftOnlineBooking;
	}
	
	@Transient
	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	
	// Filled by callers, for example from the service-code named query. JPA never loads or saves
	// it.
	@Transient
	public List<MNnstomar> getServiceCodes() {
		return serviceCodes;
	}

	public void setServiceCodes(List<MNnstomar> serviceCodes) {
		this.serviceCodes = serviceCodes;
	}

	// Builds a new CranePlanType on each call and copies only three values: sifra as id, opis as
	// description, and the check-in flag. Changing the returned object does not touch this entity.
	// How null or values other than "Y"/"N" turn into a boolean depends on
	// StringUtils.getBoolFromEngStr.
	@Override
	@Transient
	public CranePlanType toApiData() {
		CranePlanType data = new CranePlanType();
		data.setId(getSifra());
		data.setDescription(getOpis());
		data.setCustomerCheckin(StringUtils.getBoolFromEngStr(getOwnerCheckin()));
		return data;
	}
	
}
