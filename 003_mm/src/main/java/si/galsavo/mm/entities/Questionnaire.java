/*
 * Maps one questionnaire configuration row to JPA and describes how a generic table and form show
 * it. The @Id sits on a getter, so the provider reads and writes state through the getters and
 * setters. Every getter not marked @Transient is therefore a column, and the private fields carry
 * no annotations. Name, header and footer each have a base text plus six language columns; the
 * translation methods gather those into ItemTranslationData and fall back to the base text when
 * the lookup for a locale comes back blank. Many options are stored as Y/N strings and read
 * through StringUtils.getBoolFromEngStr, while type-based checks resolve the numeric type through
 * QuestionnaireType.Type.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.Translatable;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.utils.data.ItemTranslationData;

@Entity
@NamedQueries({
	// Each query string is built by joining the property constants declared below, so each
	// constant must equal a bean property or the JPQL no longer resolves against the entity.
	// Activity is tested against the literal 'Y', matching what the ACT check box writes.
	// Parameters reuse the constant names, so a caller binds :code under Questionnaire.CODE. The
	// type-and-location pair also admits rows whose location is null: asking for location 7
	// returns both the rows for location 7 and the rows with no location, and where the nulls fall
	// in the ascending sort depends on the database. The id-list query binds idQuestionnaireList,
	// not the ID_LIST constant.
	@NamedQuery(name = Questionnaire.QUERY_NAME_GET_ALL_ACTIVE_BY_CODE, query = "SELECT Q FROM Questionnaire Q WHERE Q." + Questionnaire.ACT + " = 'Y' "
			+ "AND Q." + Questionnaire.CODE + " = :" + Questionnaire.CODE),
	@NamedQuery(name = Questionnaire.QUERY_NAME_GET_ALL_ACTIVE_BY_TYPE, query = "SELECT Q FROM Questionnaire Q WHERE Q." + Questionnaire.ACT + " = 'Y' "
			+ "AND Q." + Questionnaire.TYPE + " = :" + Questionnaire.TYPE),
	@NamedQuery(name = Questionnaire.QUERY_NAME_GET_ALL_ACTIVE_BY_TYPE_AND_LOCATION, query = "SELECT Q FROM Questionnaire Q WHERE Q." + Questionnaire.ACT + " = 'Y' "
			+ "AND Q." + Questionnaire.TYPE + " = :" + Questionnaire.TYPE + " AND (Q." + Questionnaire.NNLOCATION_ID + " IS NULL OR Q." + Questionnaire.NNLOCATION_ID + " = :" + Questionnaire.NNLOCATION_ID + ") ORDER BY Q." + Questionnaire.NNLOCATION_ID + " ASC"),
	@NamedQuery(name = Questionnaire.QUERY_NAME_COUNT_ALL_ACTIVE_BY_TYPE_AND_LOCATION, query = "SELECT COUNT(Q) FROM Questionnaire Q WHERE Q." + Questionnaire.ACT + " = 'Y' "
			+ "AND Q." + Questionnaire.TYPE + " = :" + Questionnaire.TYPE + " AND (Q." + Questionnaire.NNLOCATION_ID + " IS NULL OR Q." + Questionnaire.NNLOCATION_ID + " = :" + Questionnaire.NNLOCATION_ID + ") ORDER BY Q." + Questionnaire.NNLOCATION_ID + " ASC"),
	@NamedQuery(name = Questionnaire.QUERY_NAME_GET_ALL_BY_ID_LIST, query = "SELECT Q FROM Questionnaire Q WHERE Q." + Questionnaire.ID + " IN :idQuestionnaireList")
})
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties =  {
				@TableProperties(propertyId = Questionnaire.ID, captionKey = "ID_NS", position = 10),
				@TableProperties(propertyId = Questionnaire.CODE, captionKey = "CODE_NS", position = 20),
				@TableProperties(propertyId = Questionnaire.NAME, captionKey = "NAME_NS", position = 30),
				@TableProperties(propertyId = Questionnaire.HEADER, captionKey = "HEADER_NS", position = 40),
				@TableProperties(propertyId = Questionnaire.FOOTER, captionKey = "FOOTER_NS", position = 50)
		}),
		@TablePropertiesSet(id = Questionnaire.TABLE_PROPERTY_SET_ID_QUICK_SELECTION, tableProperties = {
				@TableProperties(propertyId = Questionnaire.NAME, captionKey = "NAME_NS", position = 10)
		})
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = Questionnaire.NAME, captionKey = "NAME_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Questionnaire.CODE, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Questionnaire.VIEW_WIDTH, captionKey = "VIEW_WIDTH", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Questionnaire.VIEW_HEIGHT, captionKey = "VIEW_HEIGHT", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Questionnaire.HEADER, captionKey = "HEADER_NS", fieldType = FieldType.TEXT_AREA),
				@FormProperties(propertyId = Questionnaire.FOOTER, captionKey = "FOOTER_NS", fieldType = FieldType.TEXT_AREA),
				@FormProperties(propertyId = Questionnaire.EXPIRY_DATE, captionKey = "EXPIRY_DATE", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = Questionnaire.EXPIRY_PERIOD, captionKey = "EXPIRY_PERIOD_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Questionnaire.SORT, captionKey = "SORT_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Questionnaire.TYPE, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = QuestionnaireType.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = Questionnaire.ID_WEB_PAGE_TEMPLATE, captionKey = "TEMPLATE_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = WebPageTemplate.class, beanIdClass = Long.class, beanPropertyId = "idWebPageTemplate"),
				@FormProperties(propertyId = Questionnaire.ID_WEB_PAGE_TEMPLATE_SUCCESS, captionKey = "WEB_PAGE_TEMPLATE_FOR_SUCCESS", fieldType = FieldType.COMBO_BOX,
				beanClass = WebPageTemplate.class, beanIdClass = Long.class, beanPropertyId = "idWebPageTemplate"),
				@FormProperties(propertyId = Questionnaire.ID_WEB_TEMPLATE_VALIDATION, captionKey = "WEB_PAGE_TEMPLATE_FOR_VALIDATION", fieldType = FieldType.COMBO_BOX,
				beanClass = WebPageTemplate.class, beanIdClass = Long.class, beanPropertyId = "idWebPageTemplate"),
				@FormProperties(propertyId = Questionnaire.ID_EMAIL_TEMPLATE, captionKey = "EMAIL_TEMPLATE", fieldType = FieldType.COMBO_BOX,
				beanClass = VEmailTemplate.class, beanIdClass = Long.class, beanPropertyId = "idEmailTemplate"),
				@FormProperties(propertyId = Questionnaire.EMAIL_TEMPLATE_TYPE, captionKey = "EMAIL_TEMPLATE_TYPE", fieldType = FieldType.COMBO_BOX,
				beanClass = NnemailTemplateType.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = Questionnaire.ID_SERVICE_GROUP_TEMPLATE, captionKey = "SERVICE_GROUP", fieldType = FieldType.COMBO_BOX,
				beanClass = ServiceGroupTemplate.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = Questionnaire.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX,
				beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = Questionnaire.ID_PRINT_MODULE, captionKey = "PRINT_MODULE", fieldType = FieldType.COMBO_BOX,
				beanClass = PrintModuli.class, beanIdClass = String.class, beanPropertyId = "moduleId"),
				@FormProperties(propertyId = Questionnaire.LANGUAGE_CODE, captionKey = "LANGUAGE_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = PrevodJeziki.class, beanIdClass = String.class, beanPropertyId = "kodaJezika"),
				@FormProperties(propertyId = Questionnaire.ALARM_CHECK_CODE, captionKey = "ALARM_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = AlarmCheck.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = Questionnaire.ALARM_CHECK_CODE_UPDATE, captionKey = "ALARM_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = AlarmCheck.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = Questionnaire.ID_DUPLICATE_CHECK_OWNER, captionKey = "OWNER_DUPLICATE_CHECK", fieldType = FieldType.COMBO_BOX,
				beanClass = DuplicateCheck.class, beanIdClass = Long.class, beanPropertyId = "idDuplicateCheck"),
				@FormProperties(propertyId = Questionnaire.ID_DUPLICATE_CHECK_BOAT, captionKey = "BOAT_DUPLICATE_CHECK", fieldType = FieldType.COMBO_BOX,
				beanClass = DuplicateCheck.class, beanIdClass = Long.class, beanPropertyId = "idDuplicateCheck"),
				@FormProperties(propertyId = Questionnaire.PURPOSE_OF_USE, captionKey = "PURPOSE_OF_USE", fieldType = FieldType.COMBO_BOX,
				beanClass = PurposeOfUse.class, beanIdClass = String.class, beanPropertyId = "code"),
				@FormProperties(propertyId = Questionnaire.STORED_PROC_NAME_SUCCESS, captionKey = "STORED_PROC_NAME_SUCCESS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Questionnaire.ID_PRINT_PREVOD, captionKey = "REPORT_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = PrintPrevod.class, beanIdClass = Long.class, beanPropertyId = "idPrintprevod"),
				@FormProperties(propertyId = Questionnaire.REPORT_FILE_DESTINATION_TABLE, captionKey = "TABLE_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Questionnaire.REPORT_FILE_TYPE, captionKey = "FILE_TYPE_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Questionnaire.REPORT_FILE_ID, captionKey = "FILE_ID", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Questionnaire.REPORT_FILE_ON_ALL_LOCATIONS, captionKey = "FILE_IS_VISIBLE_ON_ALL_LOCATIONS",
				fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.ID_PRINT_PREVOD_PAYMENT, captionKey = "REPORT_NS", captionKey1 = "PAYMENT_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = PrintPrevod.class, beanIdClass = Long.class, beanPropertyId = "idPrintprevod"),
				@FormProperties(propertyId = Questionnaire.USER_LOG, captionKey = "REGISTER_USER_LOG", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.PORTAL, captionKey = "SHOW_IN_PORTAL", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.PORTAL_MAIN_SCREEN, captionKey = "ADD_TO_PORTAL_MAIN_SCREEN", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.PORTAL_LOGIN_SCREEN, captionKey = "ADD_TO_PORTAL_LOGIN_SCREEN", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.MANUAL_OWNER_BOAT_INSERT, captionKey = "INSERT_OWNER_BOAT_MANUALLY", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.UPDATE_MAPPED_DATA, captionKey = "UPDATE_MAPPED_DATA", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.DISABLE_BACK_NAVIGATION, captionKey = "DISABLE_BACK_NAVIGATION", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.CONFIRM_AT_END, captionKey = "PUT_CONFIRM_BUTTON_AT_THE_END", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.DATA_PROXY, captionKey = "ACT_AS_DATA_PROXY", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.SEND_ANSWER_ID_PARAMETER, captionKey = "SEND_ANSWER_ID_AS_PARAMETER", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.DISABLE_MAPPED_DATA_UPDATE, captionKey = "DISABLE_MAPPED_DATA_UPDATES", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.DOCKWALK, captionKey = "DOCK_WALK", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.REBUILD_REPORT, captionKey = "REBUILD_EXISTING_REPORTS", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.INVOICE, captionKey = "CREATE_INVOICE", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.INVOICE_REPORT, captionKey = "CREATE_INVOICE_REPORT", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.PAYMENT_LINK, captionKey = "CREATE_PAYMENT_LINK", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.PAYMENT_REPORT, captionKey = "CREATE_PAYMENT_REPORT", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.ACT, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Questionnaire.QUERY_NAME_VALIDATION, captionKey = "QUERY_FOR_VALIDATION", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Questionnaire.QUERY_NAME_PAYMENT_LINK, captionKey = "QUERY_NS", fieldType = FieldType.TEXT_FIELD)})
})
public class Questionnaire implements Serializable, ValueNameRetrievable, Translatable {
	// Changing this value makes instances serialized under the old value fail to deserialize with
	// InvalidClassException.
	private static final long serialVersionUID = 1L;

	// Names the second table layout, which shows only the name column; a table asks for it by this
	// id instead of the five-column "default" set.
	public static final String TABLE_PROPERTY_SET_ID_QUICK_SELECTION = "tablePropertySetIdQuickSelection";

	// These strings are also the name attributes of the @NamedQuery annotations above, so a lookup
	// by one of them gets exactly that JPQL, and because the annotations reference the constants
	// the two cannot drift apart.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_CODE = "Questionnaire.getAllActiveByCode";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_TYPE = "Questionnaire.getAllActiveByType";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_TYPE_AND_LOCATION = "Questionnaire.getAllActiveByTypeAndLocation";
	public static final String QUERY_NAME_COUNT_ALL_ACTIVE_BY_TYPE_AND_LOCATION = "Questionnaire.countAllActiveByTypeAndLocation";
	public static final String QUERY_NAME_GET_ALL_BY_ID_LIST = "Questionnaire.getAllByIdList";

	// Arrays.asList gives a fixed-size list backed by an array: add and remove throw
	// UnsupportedOperationException, but set still replaces an element. Because the list is public
	// and static, every caller shares it. contains on it compares with String.equals, so a lookup
	// is case-sensitive.
	public static final List<String> DATA_PROXY_SUPPORTED_TABLES = Arrays.asList("PLOVILA", "KUPCI", "M_POGODBE",
			"REZERVAC", "NAJAVE", "WAITLIST", "RACUNI_KUPCEV", "ENQUIRY");

	// Each constant must equal the bean property of its getter, which is the getter name without
	// its get or is prefix and with a lowercase first letter: getNnlocationId gives nnlocationId.
	// The constants feed the JPQL above and the propertyId of every table and form entry, so
	// renaming a getter without its constant breaks both. ID_LIST, QUERY_NAME_VALIDATION and
	// QUERY_NAME_PAYMENT_LINK name transient properties, so values bound through them reach only
	// the object, never a column.
	public static final String ID = "id";
	public static final String ACT = "act";
	public static final String FOOTER = "footer";
	public static final String HEADER = "header";
	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String ID_WEB_PAGE_TEMPLATE = "idWebPageTemplate";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String ID_PRINT_MODULE = "idPrintModule";
	public static final String CODE = "code";
	public static final String VIEW_WIDTH = "viewWidth";
	public static final String VIEW_HEIGHT = "viewHeight";
	public static final String USER_LOG = "userLog";
	public static final String PORTAL = "portal";
	public static final String PORTAL_MAIN_SCREEN = "portalMainScreen";
	public static final String PORTAL_LOGIN_SCREEN = "portalLoginScreen";
	public static final String EXPIRY_DATE = "expiryDate";
	public static final String EXPIRY_PERIOD = "expiryPeriod";
	public static final String MANUAL_OWNER_BOAT_INSERT = "manualOwnerBoatInsert";
	public static final String ID_WEB_PAGE_TEMPLATE_SUCCESS = "idWebPageTemplateSuccess";
	public static final String ID_EMAIL_TEMPLATE = "idEmailTemplate";
	public static final String EMAIL_TEMPLATE_TYPE = "emailTemplateType";
	public static final String DATE_CREATED = "dateCreated";
	public static final String USER_CREATED = "userCreated";
	public static final String ID_DUPLICATE_CHECK_OWNER = "idDuplicateCheckOwner";
	public static final String ID_DUPLICATE_CHECK_BOAT = "idDuplicateCheckBoat";
	public static final String LANGUAGE_CODE = "languageCode";
	public static final String ALARM_CHECK_CODE = "alarmCheckCode";
	public static final String ALARM_CHECK_CODE_UPDATE = "alarmCheckCodeUpdate";
	public static final String DISABLE_BACK_NAVIGATION = "disableBackNavigation";
	public static final String CONFIRM_AT_END = "confirmAtEnd";
	public static final String PURPOSE_OF_USE = "purposeOfUse";
	public static final String UPDATE_MAPPED_DATA = "updateMappedData";
	public static final String STORED_PROC_NAME_SUCCESS = "storedProcNameSuccess";
	public static final String DATA_PROXY = "dataProxy";
	public static final String ID_WEB_TEMPLATE_VALIDATION = "idWebTemplateValidation";
	public static final String ID_QUERY_VALIDATION = "idQueryValidation";
	public static final String REPORT_FILE_DESTINATION_TABLE = "reportFileDestinationTable";
	public static final String REPORT_FILE_TYPE = "reportFileType";
	public static final String REPORT_FILE_ID = "reportFileId";
	public static final String REPORT_FILE_ON_ALL_LOCATIONS = "reportFileOnAllLocations";
	public static final String SORT = "sort";
	public static final String ID_PRINT_PREVOD = "idPrintPrevod";
	public static final String DISABLE_MAPPED_DATA_UPDATE = "disableMappedDataUpdate";
	public static final String DOCKWALK = "dockwalk";
	public static final String SEND_ANSWER_ID_PARAMETER = "sendAnswerIdParameter";
	public static final String REBUILD_REPORT = "rebuildReport";
	public static final String ID_SERVICE_GROUP_TEMPLATE = "idServiceGroupTemplate";
	public static final String INVOICE = "invoice";
	public static final String INVOICE_REPORT = "invoiceReport";
	public static final String PAYMENT_LINK = "paymentLink";
	public static final String ID_QUERY_PAYMENT_LINK = "idQueryPaymentLink";
	public static final String PAYMENT_REPORT = "paymentReport";
	public static final String ID_PRINT_PREVOD_PAYMENT = "idPrintPrevodPayment";
	public static final String ID_LIST = "idList";
	public static final String QUERY_NAME_VALIDATION = "queryNameValidation";
	public static final String QUERY_NAME_PAYMENT_LINK = "queryNamePaymentLink";

	// These are plain backing fields; the provider fills and reads them through the accessors
	// because the mapping annotations sit on the getters.
	private Long id;
	// Holds Y for an active questionnaire, since the named queries compare against 'Y'. Any other
	// value, null included, drops the row from all four queries that filter on activity.
	private String act;
	private String footer;
	// Language variants of the footer. The header and name groups below follow the same layout.
	// The unsuffixed footer, header and name fields are what the getTranslated methods return when
	// the variant picked for a locale is blank.
	private String footerEng;
	private String footerSlo;
	private String footerIta;
	private String footerFra;
	private String footerCro;
	private String footerDeu;
	private String header;
	private String headerEng;
	private String headerSlo;
	private String headerIta;
	private String headerFra;
	private String headerCro;
	private String headerDeu;
	private String name;
	private String nameEng;
	private String nameSlo;
	private String nameIta;
	private String nameFra;
	private String nameCro;
	private String nameDeu;
	// Numeric code read by getQuestionnaireType through QuestionnaireType.Type.fromCode; every
	// type-based check below goes through that lookup.
	private Long type;
	// References to templates, reports, duplicate checks and the service group are bare ids rather
	// than mapped relations, so loading a questionnaire loads none of the referenced rows. The
	// form resolves each one into a combo box through its beanClass and beanPropertyId.
	private Long idWebPageTemplate;
	// Null means the questionnaire is tied to no location, and the type-and-location queries
	// return such rows whatever location is asked for.
	private Long nnlocationId;
	private String idPrintModule;
	private String code;
	private Integer viewWidth;
	private Integer viewHeight;
	// userLog, portal and the other String columns that the default form shows as check boxes hold
	// Y or N. dataProxy, updateMappedData and disableMappedDataUpdate are read through
	// StringUtils.getBoolFromEngStr by the derived checks below.
	private String userLog;
	private String portal;
	private String portalMainScreen;
	private String portalLoginScreen;
	private LocalDate expiryDate;
	private Integer expiryPeriod;
	private String manualOwnerBoatInsert;
	private Long idWebPageTemplateSuccess;
	private Long idEmailTemplate;
	private String emailTemplateType;
	// Neither field appears in the default form or table sets, and nothing in this class fills
	// them, so they change only through their setters.
	private LocalDateTime dateCreated;
	private String userCreated;
	private Long idDuplicateCheckOwner;
	private Long idDuplicateCheckBoat;
	private String languageCode;
	private String alarmCheckCode;
	private String alarmCheckCodeUpdate;
	private String disableBackNavigation;
	private String confirmAtEnd;
	private String purposeOfUse;
	private String updateMappedData;
	private String storedProcNameSuccess;
	private String dataProxy;
	private Long idWebTemplateValidation;
	private Long idQueryValidation;
	private String reportFileDestinationTable;
	private String reportFileType;
	private String reportFileId;
	private String reportFileOnAllLocations;
	private Integer sort;
	private Long idPrintPrevod;
	private String disableMappedDataUpdate;
	private String dockwalk;
	private String sendAnswerIdParameter;
	private String rebuildReport;
	private Long idServiceGroupTemplate;
	private String invoice;
	private String invoiceReport;
	private String paymentLink;
	private Long idQueryPaymentLink;
	private String paymentReport;
	private Long idPrintPrevodPayment;

	// These are not mapped, because their getters are @Transient, so they live only on the object
	// in memory. The two primitives start as false.
	private List<Long> idList;
	private Boolean locationCanBeEmpty;
	private Boolean languageCodeCanBeEmpty;
	private boolean filterQuestionnairesWithAnswers;
	private boolean excludeDataProxies;

	// Unlike idQueryValidation and idQueryPaymentLink, which are columns, these two names are
	// @Transient. The form fields bound to them therefore edit only the object in memory, and
	// nothing loaded from the database fills them.
	private String queryNameValidation;
	private String queryNamePaymentLink;

	// With allocationSize 1, the provider takes one value from QUESTIONNAIRE_SEQ for each new row
	// rather than reserving a block in memory. On a new object the id is null until persist
	// assigns one.
	@Id
	@SequenceGenerator(name = "QUESTIONNAIRE_ID_GENERATOR", sequenceName = "QUESTIONNAIRE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "QUESTIONNAIRE_ID_GENERATOR")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	// The id under the name the older callers read it by.
	@Transient
	public Long getId_2() {
		// Reads the same field as getId, and the @Transient above keeps this second getter from
		// being mapped as another column.
		return id;
	}

	// There is no @Column here, so the column name comes from the property name; the same holds
	// for footer, header, name and type.
	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	// Each language has its own column. getItemTranslationDataForFooter copies all six into one
	// object and setTranslationsFromDataForFooter writes all six back. Adding a language therefore
	// needs a field, an accessor pair and a change to both methods, and the header and name follow
	// the same pattern.
	@Column(name = "FOOTER_ENG")
	public String getFooterEng() {
		return footerEng;
	}

	public void setFooterEng(String footerEng) {
		this.footerEng = footerEng;
	}

	@Column(name = "FOOTER_SLO")
	public String getFooterSlo() {
		return footerSlo;
	}

	public void setFooterSlo(String footerSlo) {
		this.footerSlo = footerSlo;
	}

	@Column(name = "FOOTER_ITA")
	public String getFooterIta() {
		return footerIta;
	}

	public void setFooterIta(String footerIta) {
		this.footerIta = footerIta;
	}

	@Column(name = "FOOTER_FRA")
	public String getFooterFra() {
		return footerFra;
	}

	public void setFooterFra(String footerFra) {
		this.footerFra = footerFra;
	}

	@Column(name = "FOOTER_CRO")
	public String getFooterCro() {
		return footerCro;
	}

	public void setFooterCro(String footerCro) {
		this.footerCro = footerCro;
	}

	@Column(name = "FOOTER_DEU")
	public String getFooterDeu() {
		return footerDeu;
	}

	public void setFooterDeu(String footerDeu) {
		this.footerDeu = footerDeu;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	@Column(name = "HEADER_ENG")
	public String getHeaderEng() {
		return headerEng;
	}

	public void setHeaderEng(String headerEng) {
		this.headerEng = headerEng;
	}

	@Column(name = "HEADER_SLO")
	public String getHeaderSlo() {
		return headerSlo;
	}

	public void setHeaderSlo(String headerSlo) {
		this.headerSlo = headerSlo;
	}

	@Column(name = "HEADER_ITA")
	public String getHeaderIta() {
		return headerIta;
	}

	public void setHeaderIta(String headerIta) {
		this.headerIta = headerIta;
	}

	@Column(name = "HEADER_FRA")
	public String getHeaderFra() {
		return headerFra;
	}

	public void setHeaderFra(String headerFra) {
		this.headerFra = headerFra;
	}

	@Column(name = "HEADER_CRO")
	public String getHeaderCro() {
		return headerCro;
	}

	public void setHeaderCro(String headerCro) {
		this.headerCro = headerCro;
	}

	@Column(name = "HEADER_DEU")
	public String getHeaderDeu() {
		return headerDeu;
	}

	public void setHeaderDeu(String headerDeu) {
		this.headerDeu = headerDeu;
	}

	// Overrides a method of one of the two interfaces this class implements. getDefaultTranslation
	// returns through this method, so overriding it in a subclass changes both.
	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "NAME_ENG")
	public String getNameEng() {
		return nameEng;
	}

	public void setNameEng(String nameEng) {
		this.nameEng = nameEng;
	}

	@Column(name = "NAME_SLO")
	public String getNameSlo() {
		return nameSlo;
	}

	public void setNameSlo(String nameSlo) {
		this.nameSlo = nameSlo;
	}

	@Column(name = "NAME_ITA")
	public String getNameIta() {
		return nameIta;
	}

	public void setNameIta(String nameIta) {
		this.nameIta = nameIta;
	}

	@Column(name = "NAME_FRA")
	public String getNameFra() {
		return nameFra;
	}

	public void setNameFra(String nameFra) {
		this.nameFra = nameFra;
	}

	@Column(name = "NAME_CRO")
	public String getNameCro() {
		return nameCro;
	}

	public void setNameCro(String nameCro) {
		this.nameCro = nameCro;
	}

	@Column(name = "NAME_DEU")
	public String getNameDeu() {
		return nameDeu;
	}

	public void setNameDeu(String nameDeu) {
		this.nameDeu = nameDeu;
	}

	// The raw code. getQuestionnaireType turns it into a QuestionnaireType.Type on each call, so
	// setType at once changes what the management and mapped-data checks report.
	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	@Column(name = "ID_WEB_PAGE_TEMPLATE")
	public Long getIdWebPageTemplate() {
		return idWebPageTemplate;
	}

	public void setIdWebPageTemplate(Long idWebPageTemplate) {
		this.idWebPageTemplate = idWebPageTemplate;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "ID_PRINT_MODULE")
	public String getIdPrintModule() {
		return idPrintModule;
	}

	public void setIdPrintModule(String idPrintModule) {
		this.idPrintModule = idPrintModule;
	}

	@Column(name = "CODE")
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "VIEW_WIDTH")
	public Integer getViewWidth() {
		return viewWidth;
	}

	public void setViewWidth(Integer viewWidth) {
		this.viewWidth = viewWidth;
	}

	@Column(name = "VIEW_HEIGHT")
	public Integer getViewHeight() {
		return viewHeight;
	}

	public void setViewHeight(Integer viewHeight) {
		this.viewHeight = viewHeight;
	}

	@Column(name = "USER_LOG")
	public String getUserLog() {
		return userLog;
	}

	public void setUserLog(String userLog) {
		this.userLog = userLog;
	}

	@Column(name = "PORTAL")
	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	@Column(name = "PORTAL_MAIN_SCREEN")
	public String getPortalMainScreen() {
		return portalMainScreen;
	}

	public void setPortalMainScreen(String portalMainScreen) {
		this.portalMainScreen = portalMainScreen;
	}

	@Column(name = "PORTAL_LOGIN_SCREEN")
	public String getPortalLoginScreen() {
		return portalLoginScreen;
	}

	public void setPortalLoginScreen(String portalLoginScreen) {
		this.portalLoginScreen = portalLoginScreen;
	}

	@Column(name = "EXPIRY_DATE")
	public LocalDate getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(LocalDate expiryDate) {
		this.expiryDate = expiryDate;
	}

	@Column(name = "EXPIRY_PERIOD")
	public Integer getExpiryPeriod() {
		return expiryPeriod;
	}

	public void setExpiryPeriod(Integer expiryPeriod) {
		this.expiryPeriod = expiryPeriod;
	}

	@Column(name = "MANUAL_OWNER_BOAT_INSERT")
	public String getManualOwnerBoatInsert() {
		return manualOwnerBoatInsert;
	}

	public void setManualOwnerBoatInsert(String manualOwnerBoatInsert) {
		this.manualOwnerBoatInsert = manualOwnerBoatInsert;
	}

	@Column(name = "ID_WEB_PAGE_TEMPLATE_SUCCESS")
	public Long getIdWebPageTemplateSuccess() {
		return idWebPageTemplateSuccess;
	}

	public void setIdWebPageTemplateSuccess(Long idWebPageTemplateSuccess) {
		this.idWebPageTemplateSuccess = idWebPageTemplateSuccess;
	}

	@Column(name = "ID_EMAIL_TEMPLATE")
	public Long getIdEmailTemplate() {
		return idEmailTemplate;
	}

	public void setIdEmailTemplate(Long idEmailTemplate) {
		this.idEmailTemplate = idEmailTemplate;
	}

	@Column(name = "EMAIL_TEMPLATE_TYPE")
	public String getEmailTemplateType() {
		return emailTemplateType;
	}

	public void setEmailTemplateType(String emailTemplateType) {
		this.emailTemplateType = emailTemplateType;
	}

	@Column(name = "DATE_CREATED")
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	@Column(name = "USER_CREATED")
	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	@Column(name = "ID_DUPLICATE_CHECK_OWNER")
	public Long getIdDuplicateCheckOwner() {
		return idDuplicateCheckOwner;
	}

	public void setIdDuplicateCheckOwner(Long idDuplicateCheckOwner) {
		this.idDuplicateCheckOwner = idDuplicateCheckOwner;
	}

	@Column(name = "ID_DUPLICATE_CHECK_BOAT")
	public Long getIdDuplicateCheckBoat() {
		return idDuplicateCheckBoat;
	}

	public void setIdDuplicateCheckBoat(Long idDuplicateCheckBoat) {
		this.idDuplicateCheckBoat = idDuplicateCheckBoat;
	}

	@Column(name = "LANGUAGE_CODE")
	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	@Column(name = "ALARM_CHECK_CODE")
	public String getAlarmCheckCode() {
		return alarmCheckCode;
	}

	public void setAlarmCheckCode(String alarmCheckCode) {
		this.alarmCheckCode = alarmCheckCode;
	}

	@Column(name = "ALARM_CHECK_CODE_UPDATE")
	public String getAlarmCheckCodeUpdate() {
		return alarmCheckCodeUpdate;
	}

	public void setAlarmCheckCodeUpdate(String alarmCheckCodeUpdate) {
		this.alarmCheckCodeUpdate = alarmCheckCodeUpdate;
	}

	@Column(name = "DISABLE_BACK_NAVIGATION")
	public String getDisableBackNavigation() {
		return disableBackNavigation;
	}

	public void setDisableBackNavigation(String disableBackNavigation) {
		this.disableBackNavigation = disableBackNavigation;
	}

	@Column(name = "CONFIRM_AT_END")
	public String getConfirmAtEnd() {
		return confirmAtEnd;
	}

	public void setConfirmAtEnd(String confirmAtEnd) {
		this.confirmAtEnd = confirmAtEnd;
	}

	@Column(name = "PURPOSE_OF_USE")
	public String getPurposeOfUse() {
		return purposeOfUse;
	}

	public void setPurposeOfUse(String purposeOfUse) {
		this.purposeOfUse = purposeOfUse;
	}

	@Column(name = "UPDATE_MAPPED_DATA")
	public String getUpdateMappedData() {
		return updateMappedData;
	}

	public void setUpdateMappedData(String updateMappedData) {
		this.updateMappedData = updateMappedData;
	}

	@Column(name = "STORED_PROC_NAME_SUCCESS")
	public String getStoredProcNameSuccess() {
		return storedProcNameSuccess;
	}

	public void setStoredProcNameSuccess(String storedProcNameSuccess) {
		this.storedProcNameSuccess = storedProcNameSuccess;
	}

	@Column(name = "DATA_PROXY")
	public String getDataProxy() {
		return dataProxy;
	}

	public void setDataProxy(String dataProxy) {
		this.dataProxy = dataProxy;
	}

	@Column(name = "ID_WEB_TEMPLATE_VALIDATION")
	public Long getIdWebTemplateValidation() {
		return idWebTemplateValidation;
	}

	public void setIdWebTemplateValidation(Long idWebTemplateValidation) {
		this.idWebTemplateValidation = idWebTemplateValidation;
	}

	@Column(name = "ID_QUERY_VALIDATION")
	public Long getIdQueryValidation() {
		return idQueryValidation;
	}

	public void setIdQueryValidation(Long idQueryValidation) {
		this.idQueryValidation = idQueryValidation;
	}

	@Column(name = "REPORT_FILE_DESTINATION_TABLE")
	public String getReportFileDestinationTable() {
		return reportFileDestinationTable;
	}

	public void setReportFileDestinationTable(String reportFileDestinationTable) {
		this.reportFileDestinationTable = reportFileDestinationTable;
	}

	@Column(name = "REPORT_FILE_TYPE")
	public String getReportFileType() {
		return reportFileType;
	}

	public void setReportFileType(String reportFileType) {
		this.reportFileType = reportFileType;
	}

	@Column(name = "REPORT_FILE_ID")
	public String getReportFileId() {
		return reportFileId;
	}

	public void setReportFileId(String reportFileId) {
		this.reportFileId = reportFileId;
	}

	@Column(name = "REPORT_FILE_ON_ALL_LOCATIONS")
	public String getReportFileOnAllLocations() {
		return reportFileOnAllLocations;
	}

	public void setReportFileOnAllLocations(String reportFileOnAllLocations) {
		this.reportFileOnAllLocations = reportFileOnAllLocations;
	}

	// The escaped quotes make the name a quoted identifier in the generated SQL, so it is sent as
	// SORT exactly and case-sensitively rather than read as the SQL keyword.
	@Column(name = "\"SORT\"")
	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	@Column(name = "ID_PRINT_PREVOD")
	public Long getIdPrintPrevod() {
		return idPrintPrevod;
	}

	public void setIdPrintPrevod(Long idPrintPrevod) {
		this.idPrintPrevod = idPrintPrevod;
	}

	@Column(name = "DISABLE_MAPPED_DATA_UPDATE")
	public String getDisableMappedDataUpdate() {
		return disableMappedDataUpdate;
	}

	public void setDisableMappedDataUpdate(String disableMappedDataUpdate) {
		this.disableMappedDataUpdate = disableMappedDataUpdate;
	}

	@Column(name = "DOCKWALK")
	public String getDockwalk() {
		return dockwalk;
	}

	public void setDockwalk(String dockwalk) {
		this.dockwalk = dockwalk;
	}

	@Column(name = "SEND_ANSWER_ID_PARAMETER")
	public String getSendAnswerIdParameter() {
		return sendAnswerIdParameter;
	}

	public void setSendAnswerIdParameter(String sendAnswerIdParameter) {
		this.sendAnswerIdParameter = sendAnswerIdParameter;
	}

	@Column(name = "REBUILD_REPORT")
	public String getRebuildReport() {
		return rebuildReport;
	}

	public void setRebuildReport(String rebuildReport) {
		this.rebuildReport = rebuildReport;
	}

	@Column(name = "ID_SERVICE_GROUP_TEMPLATE")
	public Long getIdServiceGroupTemplate() {
		return idServiceGroupTemplate;
	}

	public void setIdServiceGroupTemplate(Long idServiceGroupTemplate) {
		this.idServiceGroupTemplate = idServiceGroupTemplate;
	}

	@Column(name = "INVOICE")
	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	@Column(name = "INVOICE_REPORT")
	public String getInvoiceReport() {
		return invoiceReport;
	}

	public void setInvoiceReport(String invoiceReport) {
		this.invoiceReport = invoiceReport;
	}

	@Column(name = "PAYMENT_LINK")
	public String getPaymentLink() {
		return paymentLink;
	}

	public void setPaymentLink(String paymentLink) {
		this.paymentLink = paymentLink;
	}

	@Column(name = "ID_QUERY_PAYMENT_LINK")
	public Long getIdQueryPaymentLink() {
		return idQueryPaymentLink;
	}

	public void setIdQueryPaymentLink(Long idQueryPaymentLink) {
		this.idQueryPaymentLink = idQueryPaymentLink;
	}

	@Column(name = "PAYMENT_REPORT")
	public String getPaymentReport() {
		return paymentReport;
	}

	public void setPaymentReport(String paymentReport) {
		this.paymentReport = paymentReport;
	}

	@Column(name = "ID_PRINT_PREVOD_PAYMENT")
	public Long getIdPrintPrevodPayment() {
		return idPrintPrevodPayment;
	}

	public void setIdPrintPrevodPayment(Long idPrintPrevodPayment) {
		this.idPrintPrevodPayment = idPrintPrevodPayment;
	}

	// getValue and getInternalDesc override interface methods and are @Transient so they add no
	// columns. A component reading this object gets the id as the value and the base name, not a
	// translation, as the description.
	@Transient
	@Override
	public Object getValue() {
		return id;
	}

	@Transient
	@Override
	public String getInternalDesc() {
		return name;
	}

	// These six return only the name translations, never the header or footer ones. Without
	// @Transient, property access would look for columns named english, slovene and so on.
	@Transient
	public String getEnglish() {
		return nameEng;
	}

	@Transient
	public String getSlovene() {
		return nameSlo;
	}

	@Transient
	public String getCroatian() {
		return nameCro;
	}

	@Transient
	public String getGerman() {
		return nameDeu;
	}

	@Transient
	public String getItalian() {
		return nameIta;
	}

	@Transient
	public String getFrench() {
		return nameFra;
	}

	// Returns the base name rather than any of the six language columns, so an object with only
	// translations filled returns null here.
	@Transient
	public String getDefaultTranslation() {
		return getName();
	}

	// Not persisted, and not the parameter of the id-list query, which is named
	// idQuestionnaireList. The stored list itself is returned, so changes a caller makes to it are
	// visible through this object.
	@Transient
	public List<Long> getIdList() {
		return idList;
	}

	public void setIdList(List<Long> idList) {
		this.idList = idList;
	}

	// A Boolean wrapper, so null is a third state distinct from false, and testing it in a
	// condition without a null check throws NullPointerException on unboxing.
	@Transient
	public Boolean getLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(Boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}

	@Transient
	public Boolean getLanguageCodeCanBeEmpty() {
		return languageCodeCanBeEmpty;
	}

	public void setLanguageCodeCanBeEmpty(Boolean languageCodeCanBeEmpty) {
		this.languageCodeCanBeEmpty = languageCodeCanBeEmpty;
	}

	// Primitive, so it reads false until set, both on a new object and on one the provider has
	// loaded.
	@Transient
	public boolean isFilterQuestionnairesWithAnswers() {
		return filterQuestionnairesWithAnswers;
	}

	public void setFilterQuestionnairesWithAnswers(boolean filterQuestionnairesWithAnswers) {
		this.filterQuestionnairesWithAnswers = filterQuestionnairesWithAnswers;
	}

	@Transient
	public boolean isExcludeDataProxies() {
		return excludeDataProxies;
	}

	public void setExcludeDataProxies(boolean excludeDataProxies) {
		this.excludeDataProxies = excludeDataProxies;
	}

	@Transient
	public String getQueryNameValidation() {
		return queryNameValidation;
	}

	public void setQueryNameValidation(String queryNameValidation) {
		this.queryNameValidation = queryNameValidation;
	}

	@Transient
	public String getQueryNamePaymentLink() {
		return queryNamePaymentLink;
	}

	public void setQueryNamePaymentLink(String queryNamePaymentLink) {
		this.queryNamePaymentLink = queryNamePaymentLink;
	}

	// Resolves the stored code on every call, with no caching. How fromCode handles a null or
	// unrecognized code lies in QuestionnaireType, and the checks below call methods on its result
	// directly.
	@Transient
	public QuestionnaireType.Type getQuestionnaireType() {
		return QuestionnaireType.Type.fromCode(type);
	}

	// Company management holds exactly when the type is online induction. isStatusManagement and
	// isDeletePossible return the opposite test, so for any type exactly one of the two management
	// modes is true, and deletion is possible only under status management.
	@Transient
	public boolean isCompanyManagement() {
		return getQuestionnaireType().isOnlineInduction();
	}

	@Transient
	public boolean isStatusManagement() {
		return !getQuestionnaireType().isOnlineInduction();
	}

	@Transient
	public boolean isDeletePossible() {
		return !getQuestionnaireType().isOnlineInduction();
	}

	@Transient
	public boolean isActingAsDataProxyOrShouldUpdateMappedData() {
		// The || short-circuits: when dataProxy reads as true, the type is never looked up.
		// Otherwise updateMappedData counts only for an unknown or regular type. For example,
		// dataProxy N and updateMappedData Y on a type that is neither unknown nor regular gives
		// false.
		if (isActingAsDataProxy() || shouldUpdateMappedData()) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean shouldUpdateMappedData() {
		// The type test runs first and && stops there, so updateMappedData set to Y on a type
		// outside unknown or regular is ignored, and getBoolFromEngStr is not even called.
		if (getQuestionnaireType().isUnknownOrRegular() && StringUtils.getBoolFromEngStr(updateMappedData)) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean shouldReadAnswersFromMappedData() {
		// The plain negation of isProxyMappedDataUpdateDisabled: answers are read from mapped data
		// unless disableMappedDataUpdate reads as true, so any value getBoolFromEngStr does not
		// take as true leaves reading on.
		return !isProxyMappedDataUpdateDisabled();
	}

	@Transient
	public boolean isProxyMappedDataUpdateDisabled() {
		return StringUtils.getBoolFromEngStr(disableMappedDataUpdate);
	}

	// Reads only the DATA_PROXY column flag; the DATA_PROXY_SUPPORTED_TABLES list is not consulted
	// here.
	@Transient
	public boolean isActingAsDataProxy() {
		return StringUtils.getBoolFromEngStr(dataProxy);
	}

	@Transient
	public boolean shouldCreateAndSaveReport() {
		// With the negations unpacked, the method returns false in two cases. The first is a
		// missing report source, meaning idPrintModule is blank and idPrintPrevod is null. The
		// second is a blank reportFileDestinationTable or reportFileType. Either source alone is
		// enough, but both targets are needed, and reportFileId is not checked. For example,
		// idPrintModule blank, idPrintPrevod 12 and both targets set gives true, while
		// idPrintModule set with reportFileType blank gives false.
		if (((!StringUtils.isNotBlank(idPrintModule) && !Objects.nonNull(idPrintPrevod))
				|| !StringUtils.isNotBlank(reportFileDestinationTable) || !StringUtils.isNotBlank(reportFileType))) {
			return false;
		}
		return true;
	}

	@Transient
	public boolean isEmailTemplateOrTypeKnown() {
		// False only when idEmailTemplate is null and emailTemplateType is blank at the same time.
		// Either one alone makes the result true, so a template id of 3 with no type counts as
		// known.
		if (!Objects.nonNull(idEmailTemplate) && !StringUtils.isNotBlank(emailTemplateType)) {
			return false;
		}
		return true;
	}

	// Builds a new object on every call, so editing it changes nothing on the entity until it is
	// passed to setTranslationsFromDataForName. Column suffixes map to locale fields as follows:
	// Eng to EnGb, Slo to SlSi, Cro to HrHr, Ita to ItIt, Fra to FrFr and Deu to DeDe.
	@Transient
	public ItemTranslationData getItemTranslationDataForName() {
		ItemTranslationData itemTranslationData = new ItemTranslationData();
		itemTranslationData.setEnGb(nameEng);
		itemTranslationData.setSlSi(nameSlo);
		itemTranslationData.setHrHr(nameCro);
		itemTranslationData.setItIt(nameIta);
		itemTranslationData.setFrFr(nameFra);
		itemTranslationData.setDeDe(nameDeu);
		return itemTranslationData;
	}

	// Overwrites all six name columns with whatever the argument holds, nulls included, so an
	// object carrying only an English text clears the other five. A null argument throws
	// NullPointerException on the first get, and the base name is never touched.
	@Transient
	public void setTranslationsFromDataForName(ItemTranslationData itemTranslationData) {
		setNameEng(itemTranslationData.getEnGb());
		setNameSlo(itemTranslationData.getSlSi());
		setNameCro(itemTranslationData.getHrHr());
		setNameIta(itemTranslationData.getItIt());
		setNameFra(itemTranslationData.getFrFr());
		setNameDeu(itemTranslationData.getDeDe());
	}

	// Same suffix-to-locale mapping as for the name, taken from the header columns; the object is
	// new on each call.
	@Transient
	public ItemTranslationData getItemTranslationDataForHeader() {
		ItemTranslationData itemTranslationData = new ItemTranslationData();
		itemTranslationData.setEnGb(headerEng);
		itemTranslationData.setSlSi(headerSlo);
		itemTranslationData.setHrHr(headerCro);
		itemTranslationData.setItIt(headerIta);
		itemTranslationData.setFrFr(headerFra);
		itemTranslationData.setDeDe(headerDeu);
		return itemTranslationData;
	}

	// Writes all six header columns, clearing any that the argument leaves null, and leaves the
	// base header as it was.
	@Transient
	public void setTranslationsFromDataForHeader(ItemTranslationData itemTranslationData) {
		setHeaderEng(itemTranslationData.getEnGb());
		setHeaderSlo(itemTranslationData.getSlSi());
		setHeaderCro(itemTranslationData.getHrHr());
		setHeaderIta(itemTranslationData.getItIt());
		setHeaderFra(itemTranslationData.getFrFr());
		setHeaderDeu(itemTranslationData.getDeDe());
	}

	// Same mapping over the footer columns, again built fresh on each call.
	@Transient
	public ItemTranslationData getItemTranslationDataForFooter() {
		ItemTranslationData itemTranslationData = new ItemTranslationData();
		itemTranslationData.setEnGb(footerEng);
		itemTranslationData.setSlSi(footerSlo);
		itemTranslationData.setHrHr(footerCro);
		itemTranslationData.setItIt(footerIta);
		itemTranslationData.setFrFr(footerFra);
		itemTranslationData.setDeDe(footerDeu);
		return itemTranslationData;
	}

	// Writes all six footer columns, nulls included, and leaves the base footer as it was.
	@Transient
	public void setTranslationsFromDataForFooter(ItemTranslationData itemTranslationData) {
		setFooterEng(itemTranslationData.getEnGb());
		setFooterSlo(itemTranslationData.getSlSi());
		setFooterCro(itemTranslationData.getHrHr());
		setFooterIta(itemTranslationData.getItIt());
		setFooterFra(itemTranslationData.getFrFr());
		setFooterDeu(itemTranslationData.getDeDe());
	}

	@Transient
	public String getTranslatedName(Locale locale) {
		// Utils picks the text for the locale from a freshly built translation object. When that
		// text is null, empty or blank, the base name is returned instead, so a locale whose
		// translation is blank shows the base name, which may itself be null.
		String translatedName = Utils.getTranslationFromTranslatableObject(getItemTranslationDataForName(), locale);
		if (StringUtils.isNotBlank(translatedName)) {
			return translatedName;
		} else {
			return name;
		}
	}

	@Transient
	public String getTranslatedHeader(Locale locale) {
		// Same fallback for the header: a blank translation yields the base header, even when that
		// is null.
		String translatedHeader = Utils.getTranslationFromTranslatableObject(getItemTranslationDataForHeader(), locale);
		if (StringUtils.isNotBlank(translatedHeader)) {
			return translatedHeader;
		} else {
			return header;
		}
	}

	@Transient
	public String getTranslatedFooter(Locale locale) {
		// Same fallback for the footer: a blank translation yields the base footer, even when that
		// is null.
		String translatedFooter = Utils.getTranslationFromTranslatableObject(getItemTranslationDataForFooter(), locale);
		if (StringUtils.isNotBlank(translatedFooter)) {
			return translatedFooter;
		} else {
			return footer;
		}
	}
}
