/*
 * Maps each row of V_SECTION_QUESTION to one object that combines a question's placement in a
 * questionnaire section with that question's own definition. The row holds ids and names, order
 * and display flags, sizes, and the question's per-language texts, default values and lookup
 * settings. JPA reads every column through the annotated getters, and most columns are marked not
 * updatable. The String constants name bean properties for the table-layout annotation. The
 * transient helpers turn the stored codes and names into typed values: per-language text with a
 * fallback, a default answer chosen by the target type, entity property names for the source-table
 * columns, and enum values.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.BaseLocaleID;
import si.galsavo.common.enums.OrientationType;
import si.galsavo.common.enums.TimeUnit;
import si.galsavo.common.interfaces.Translatable;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.enums.TableEntityMap;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.ColumnData;

/**
 * The "default" layout set lists six properties by their name constants, each with a caption key
 * and a position from 10 to 60. Because the constants are plain strings, renaming a getter also
 * requires changing its constant, or the layout will point at a property that no longer exists.
 */
@Entity
@Table(name = "V_SECTION_QUESTION")
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default",
			tableProperties = {
		
					@TableProperties(propertyId = VSectionQuestion.ID,
					captionKey = "ID_NS",
					position = 10),
					
					@TableProperties(propertyId = VSectionQuestion.QUESTIONNAIRE_NAME,
					captionKey = "QUESTIONNAIRE_NS",
					position = 20),
					
					@TableProperties(propertyId = VSectionQuestion.SECTION_NAME,
					captionKey = "SECTION_NS",
					position = 30),
					
					@TableProperties(propertyId = VSectionQuestion.QUESTION_NAME,
					captionKey = "QUESTION_NS",
					position = 40),
					
					@TableProperties(propertyId = VSectionQuestion.ID_QUESTION,
					captionKey = "QUESTION_ID",
					position = 50),
					
					@TableProperties(propertyId = VSectionQuestion.SORT,
					captionKey = "SORT_NS",
					position = 60)
										
			})
})
public class VSectionQuestion implements Serializable, Translatable {
	// Kept fixed so that serialized instances stay readable across builds for as long as this
	// value is not changed.
	private static final long serialVersionUID = 1L;
	
	// Each constant equals the bean property name derived from its getter, for example
	// "idQuestionnaire" from getIdQuestionnaire. These values are what the table-layout annotation
	// and any caller looking up properties by name depend on.
	public static final String ID = "id";
	public static final String ID_QUESTIONNAIRE = "idQuestionnaire";
	public static final String ID_QUESTION = "idQuestion";
	public static final String ID_SECTION = "idSection";
	public static final String QUESTIONNAIRE_NAME = "questionnaireName";
	public static final String QUESTIONNAIRE_TYPE = "questionnaireType";
	public static final String QUESTIONNAIRE_USER_LOG = "questionnaireUserLog";
	public static final String QUESTION_NAME = "questionName";
	public static final String SECTION_NAME = "sectionName";
	public static final String SECTION_SORT = "sectionSort";
	public static final String SORT = "sort";
	public static final String INPUT_REQUIRED = "inputRequired";
	public static final String VISIBLE = "visible";
	public static final String ENABLED = "enabled";
	public static final String REDIRECT_URL = "redirectUrl";
	public static final String DISABLE_AFTER_INSERT = "disableAfterInsert";
	public static final String PORTAL = "portal";	
	public static final String DISABLE_EMPTY_SELECTION = "disableEmptySelection";
	public static final String SPLIT_CAPTION = "splitCaption";
	public static final String CHANGE_TO_UPPERCASE = "changeToUppercase";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String MAX_INPUT_LENGTH = "maxInputLength";	
	
	
	// Name constants for the question-definition properties. Not every field has one: the
	// per-language texts, query ids, map table and column, overwrite, format, orientation and
	// similar fields have no constant here.
	public static final String QUESTION_QUESTION = "questionQuestion";
	public static final String QUESTION_TYPE = "questionType";
	public static final String QUESTION_SOURCE_TABLE_NAME = "questionSourceTableName";
	public static final String QUESTION_SRC_TBL_NAME_COLUMN = "questionSrcTblNameColumn";
	public static final String QUESTION_SRC_TBL_ACTIVE_COLUMN = "questionSrcTblActiveColumn";
	public static final String QUESTION_SRC_TBL_ORDER_COLUMN = "questionSrcTblOrderColumn";
	public static final String QUESTION_CONVERSION_TYPE = "questionConversionType";
	public static final String QUESTION_STRING_VALUE = "questionStringValue";
	public static final String QUESTION_NUMBER_VALUE = "questionNumberValue";
	public static final String QUESTION_DATE_VALUE = "questionDateValue";
	public static final String QUESTION_TAG_ID = "questionTagId";
	public static final String QUESTION_BUTTON_ACTION_TYPE = "questionButtonActionType";	
	public static final String QUESTION_TIME_UNIT = "questionTimeUnit";
	public static final String QUESTION_TIME_FROM = "questionTimeFrom";
	public static final String QUESTION_TIME_TO = "questionTimeTo";
	public static final String QUESTION_CALC_FIELD_TYPE = "questionCalcFieldType";
	
		
	// These fields hold state only. Since @Id sits on getId, JPA uses property access, so the
	// mapping runs through the getters and setters below, and each getter/setter pair must keep
	// matching its field.
	private Long id;
	private Long idQuestionnaire;
	private Long idQuestion;
	private Long idSection;
	private String questionnaireName;
	private String questionnaireType;
	private String questionnaireUserLog;
	private String questionName;
	private String sectionName;
	private Integer sectionSort;
	private Integer sort;
	// The flag-like settings from here to changeToUppercase are Strings, not booleans, so each one
	// holds whatever text the column stores, and callers must interpret that text themselves.
	private String inputRequired;
	private String visible;
	private String enabled;
	private String redirectUrl;
	private String disableAfterInsert;
	private String portal;
	private String disableEmptySelection;
	private String splitCaption;
	private String changeToUppercase;
	// Width, height and maximum input length are boxed Integers and stay null when the column is
	// null, so callers must check for null before unboxing.
	private Integer width;
	private Integer height;
	private Integer maxInputLength;
	
	
	// questionQuestion is the default text. The six suffixed fields are the per-language texts
	// returned by the Translatable getters further down.
	private String questionQuestion;
	private String questionQuestionEng;
	private String questionQuestionSlo;
	private String questionQuestionIta;
	private String questionQuestionFra;
	private String questionQuestionCro;
	private String questionQuestionDeu;
	// A numeric code that getQuestionActualType turns into Question.QuestionType.
	private Long questionType;
	private String questionSourceTableName;
	private String questionSrcTblNameColumn;
	private String questionSrcTblActiveColumn;
	private String questionSrcTblOrderColumn;
	private Long questionConversionType;
	private String questionStringValue;
	// Together with questionStringValue and questionDateValue, this holds one stored default per
	// kind. getQuestionDefaultAnswerValueBasedOnReturnType picks among them.
	private BigDecimal questionNumberValue;
	private LocalDate questionDateValue;
	private String questionTagId;
	private Long questionButtonActionType;
	// Query question and query value ids are mapped and exposed through getters, but no helper in
	// this class reads them.
	private Long questionIdQueryQuestion;
	private Long questionIdQueryValue;
	// The map table and column are only treated as a mapping when both are non-blank; see
	// isQuestionMappedToTableAndColumn.
	private String questionMapTableName;
	private String questionMapColumnName;
	// The overwrite type code is resolved by getQuestionOverwriteExistingValueType. The overwrite
	// value itself is only passed through its getter.
	private String qstOverwriteExistValue;
	private String qstOverwriteExistValueType;
	private String questionFormatString;
	private String questionFormatLocale;
	// Orientation, time unit and calculated-field type are stored as String codes and resolved
	// into enums by the helpers at the end of the class.
	private String questionOrientation;
	private String questionTimeUnit;
	private String questionTimeFrom;
	private String questionTimeTo;
	private String questionCalcFieldType;


	// The row identifier. Its placement on a getter decides property access for the whole entity,
	// so moving @Id to a field would change how every column is read.
	@Id
	@Column(name = "ID", updatable = false)
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	@Column(name = "ID_QUESTIONNAIRE", updatable = false)
	public Long getIdQuestionnaire() {
		return idQuestionnaire;
	}
	
	public void setIdQuestionnaire(Long idQuestionnaire) {
		this.idQuestionnaire = idQuestionnaire;
	}

	@Column(name = "ID_QUESTION", updatable = false)
	public Long getIdQuestion() {
		return idQuestion;
	}

	public void setIdQuestion(Long idQuestion) {
		this.idQuestion = idQuestion;
	}

	@Column(name = "ID_SECTION", updatable = false)
	public Long getIdSection() {
		return idSection;
	}

	public void setIdSection(Long idSection) {
		this.idSection = idSection;
	}

	@Column(name = "QUESTIONNAIRE_NAME", updatable = false)
	public String getQuestionnaireName() {
		return questionnaireName;
	}

	public void setQuestionnaireName(String questionnaireName) {
		this.questionnaireName = questionnaireName;
	}

	@Column(name = "QUESTIONNAIRE_TYPE", updatable = false)
	public String getQuestionnaireType() {
		return questionnaireType;
	}

	public void setQuestionnaireType(String questionnaireType) {
		this.questionnaireType = questionnaireType;
	}

	@Column(name = "QUESTIONNAIRE_USER_LOG", updatable = false)
	public String getQuestionnaireUserLog() {
		return questionnaireUserLog;
	}

	public void setQuestionnaireUserLog(String questionnaireUserLog) {
		this.questionnaireUserLog = questionnaireUserLog;
	}

	@Column(name = "QUESTION_NAME", updatable = false)
	public String getQuestionName() {
		return questionName;
	}

	public void setQuestionName(String questionName) {
		this.questionName = questionName;
	}

	@Column(name = "SECTION_NAME", updatable = false)
	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	@Column(name = "SECTION_SORT", updatable = false)
	public Integer getSectionSort() {
		return sectionSort;
	}

	public void setSectionSort(Integer sectionSort) {
		this.sectionSort = sectionSort;
	}

	// The column name is written with embedded double quotes, so the SQL uses a quoted identifier.
	// Removing the quotes changes how the database resolves the name and whether its case is
	// matched exactly.
	@Column(name = "\"SORT\"", updatable = false)
	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	@Column(name = "INPUT_REQUIRED", updatable = false)
	public String getInputRequired() {
		return inputRequired;
	}

	public void setInputRequired(String inputRequired) {
		this.inputRequired = inputRequired;
	}

	// Quoted in the same way as SORT above, so the quotes must stay if the name is changed.
	@Column(name = "\"VISIBLE\"", updatable = false)
	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	@Column(name = "ENABLED", updatable = false)
	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	@Column(name = "REDIRECT_URL", updatable = false)
	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
	
	@Column(name = "DISABLE_AFTER_INSERT", updatable = false)
	public String getDisableAfterInsert() {
		return disableAfterInsert;
	}

	public void setDisableAfterInsert(String disableAfterInsert) {
		this.disableAfterInsert = disableAfterInsert;
	}

	@Column(name = "PORTAL", updatable = false)
	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}
	
	// This and the following five columns (through MAX_INPUT_LENGTH) lack updatable=false, unlike
	// the columns before them, so they are the only ones a merge of this entity may write back.
	@Column(name = "DISABLE_EMPTY_SELECTION")
	public String getDisableEmptySelection() {
		return disableEmptySelection;
	}

	public void setDisableEmptySelection(String disableEmptySelection) {
		this.disableEmptySelection = disableEmptySelection;
	}

	@Column(name = "SPLIT_CAPTION")
	public String getSplitCaption() {
		return splitCaption;
	}

	public void setSplitCaption(String splitCaption) {
		this.splitCaption = splitCaption;
	}

	@Column(name = "CHANGE_TO_UPPERCASE")
	public String getChangeToUppercase() {
		return changeToUppercase;
	}

	public void setChangeToUppercase(String changeToUppercase) {
		this.changeToUppercase = changeToUppercase;
	}

	@Column(name = "WIDTH")
	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}
	
	@Column(name = "HEIGHT")
	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}
	
	@Column(name = "MAX_INPUT_LENGTH")
	public Integer getMaxInputLength() {
		return maxInputLength;
	}

	public void setMaxInputLength(Integer maxInputLength) {
		this.maxInputLength = maxInputLength;
	}

	@Column(name = "QUESTION_QUESTION", updatable = false)
	public String getQuestionQuestion() {
		return questionQuestion;
	}

	public void setQuestionQuestion(String questionQuestion) {
		this.questionQuestion = questionQuestion;
	}

	// The six per-language columns are returned unchanged by getEnglish, getSlovene and the other
	// Translatable getters. A null here means that language has no text.
	@Column(name = "QUESTION_QUESTION_ENG", updatable = false)
	public String getQuestionQuestionEng() {
		return questionQuestionEng;
	}

	public void setQuestionQuestionEng(String questionQuestionEng) {
		this.questionQuestionEng = questionQuestionEng;
	}

	@Column(name = "QUESTION_QUESTION_SLO", updatable = false)
	public String getQuestionQuestionSlo() {
		return questionQuestionSlo;
	}

	public void setQuestionQuestionSlo(String questionQuestionSlo) {
		this.questionQuestionSlo = questionQuestionSlo;
	}

	@Column(name = "QUESTION_QUESTION_ITA", updatable = false)
	public String getQuestionQuestionIta() {
		return questionQuestionIta;
	}

	public void setQuestionQuestionIta(String questionQuestionIta) {
		this.questionQuestionIta = questionQuestionIta;
	}

	@Column(name = "QUESTION_QUESTION_FRA", updatable = false)
	public String getQuestionQuestionFra() {
		return questionQuestionFra;
	}

	public void setQuestionQuestionFra(String questionQuestionFra) {
		this.questionQuestionFra = questionQuestionFra;
	}

	@Column(name = "QUESTION_QUESTION_CRO", updatable = false)
	public String getQuestionQuestionCro() {
		return questionQuestionCro;
	}

	public void setQuestionQuestionCro(String questionQuestionCro) {
		this.questionQuestionCro = questionQuestionCro;
	}

	@Column(name = "QUESTION_QUESTION_DEU", updatable = false)
	public String getQuestionQuestionDeu() {
		return questionQuestionDeu;
	}

	public void setQuestionQuestionDeu(String questionQuestionDeu) {
		this.questionQuestionDeu = questionQuestionDeu;
	}

	@Column(name = "QUESTION_TYPE", updatable = false)
	public Long getQuestionType() {
		return questionType;
	}

	public void setQuestionType(Long questionType) {
		this.questionType = questionType;
	}
	
	@Column(name = "QUESTION_SOURCE_TABLE_NAME", updatable = false)
	public String getQuestionSourceTableName() {
		return questionSourceTableName;
	}

	public void setQuestionSourceTableName(String questionSourceTableName) {
		this.questionSourceTableName = questionSourceTableName;
	}
	
	@Column(name = "QUESTION_SRC_TBL_NAME_COLUMN", updatable = false)
	public String getQuestionSrcTblNameColumn() {
		return questionSrcTblNameColumn;
	}

	public void setQuestionSrcTblNameColumn(String questionSrcTblNameColumn) {
		this.questionSrcTblNameColumn = questionSrcTblNameColumn;
	}
	
	@Column(name = "QUESTION_SRC_TBL_ACTIVE_COLUMN", updatable = false)
	public String getQuestionSrcTblActiveColumn() {
		return questionSrcTblActiveColumn;
	}

	public void setQuestionSrcTblActiveColumn(String questionSrcTblActiveColumn) {
		this.questionSrcTblActiveColumn = questionSrcTblActiveColumn;
	}
	
	@Column(name = "QUESTION_SRC_TBL_ORDER_COLUMN", updatable = false)
	public String getQuestionSrcTblOrderColumn() {
		return questionSrcTblOrderColumn;
	}

	public void setQuestionSrcTblOrderColumn(String questionSrcTblOrderColumn) {
		this.questionSrcTblOrderColumn = questionSrcTblOrderColumn;
	}
	
	@Column(name = "QUESTION_CONVERSION_TYPE", updatable = false)
	public Long getQuestionConversionType() {
		return questionConversionType;
	}

	public void setQuestionConversionType(Long questionConversionType) {
		this.questionConversionType = questionConversionType;
	}

	@Column(name = "QUESTION_STRING_VALUE", updatable = false)
	public String getQuestionStringValue() {
		return questionStringValue;
	}

	public void setQuestionStringValue(String questionStringValue) {
		this.questionStringValue = questionStringValue;
	}

	@Column(name = "QUESTION_NUMBER_VALUE", updatable = false)
	public BigDecimal getQuestionNumberValue() {
		return questionNumberValue;
	}

	public void setQuestionNumberValue(BigDecimal questionNumberValue) {
		this.questionNumberValue = questionNumberValue;
	}

	@Column(name = "QUESTION_DATE_VALUE", updatable = false)
	public LocalDate getQuestionDateValue() {
		return questionDateValue;
	}

	public void setQuestionDateValue(LocalDate questionDateValue) {
		this.questionDateValue = questionDateValue;
	}

	@Column(name = "QUESTION_TAG_ID", updatable = false)
	public String getQuestionTagId() {
		return questionTagId;
	}

	public void setQuestionTagId(String questionTagId) {
		this.questionTagId = questionTagId;
	}

	@Column(name = "QUESTION_BUTTON_ACTION_TYPE", updatable = false)
	public Long getQuestionButtonActionType() {
		return questionButtonActionType;
	}

	public void setQuestionButtonActionType(Long questionButtonActionType) {
		this.questionButtonActionType = questionButtonActionType;
	}

	@Column(name = "QUESTION_ID_QUERY_QUESTION", updatable = false)
	public Long getQuestionIdQueryQuestion() {
		return questionIdQueryQuestion;
	}

	public void setQuestionIdQueryQuestion(Long questionIdQueryQuestion) {
		this.questionIdQueryQuestion = questionIdQueryQuestion;
	}

	@Column(name = "QUESTION_ID_QUERY_VALUE", updatable = false)
	public Long getQuestionIdQueryValue() {
		return questionIdQueryValue;
	}

	public void setQuestionIdQueryValue(Long questionIdQueryValue) {
		this.questionIdQueryValue = questionIdQueryValue;
	}
	
	@Column(name = "QUESTION_MAP_TABLE_NAME", updatable = false)
	public String getQuestionMapTableName() {
		return questionMapTableName;
	}

	public void setQuestionMapTableName(String questionMapTableName) {
		this.questionMapTableName = questionMapTableName;
	}
	
	@Column(name = "QUESTION_MAP_COLUMN_NAME", updatable = false)
	public String getQuestionMapColumnName() {
		return questionMapColumnName;
	}

	public void setQuestionMapColumnName(String questionMapColumnName) {
		this.questionMapColumnName = questionMapColumnName;
	}
	
	@Column(name = "QST_OVERWRITE_EXIST_VALUE", updatable = false)
	public String getQstOverwriteExistValue() {
		return qstOverwriteExistValue;
	}

	public void setQstOverwriteExistValue(String qstOverwriteExistValue) {
		this.qstOverwriteExistValue = qstOverwriteExistValue;
	}

	@Column(name = "QST_OVERWRITE_EXIST_VALUE_TYPE", updatable = false)
	public String getQstOverwriteExistValueType() {
		return qstOverwriteExistValueType;
	}

	public void setQstOverwriteExistValueType(String qstOverwriteExistValueType) {
		this.qstOverwriteExistValueType = qstOverwriteExistValueType;
	}
	
	@Column(name = "QUESTION_FORMAT_STRING", updatable = false)
	public String getQuestionFormatString() {
		return questionFormatString;
	}

	public void setQuestionFormatString(String questionFormatString) {
		this.questionFormatString = questionFormatString;
	}

	@Column(name = "QUESTION_FORMAT_LOCALE", updatable = false)
	public String getQuestionFormatLocale() {
		return questionFormatLocale;
	}

	public void setQuestionFormatLocale(String questionFormatLocale) {
		this.questionFormatLocale = questionFormatLocale;
	}
		
	@Column(name = "QUESTION_ORIENTATION", updatable = false)
	public String getQuestionOrientation() {
		return questionOrientation;
	}

	public void setQuestionOrientation(String questionOrientation) {
		this.questionOrientation = questionOrientation;
	}
	
	@Column(name = "QUESTION_TIME_UNIT", updatable = false)
	public String getQuestionTimeUnit() {
		return questionTimeUnit;
	}

	public void setQuestionTimeUnit(String questionTimeUnit) {
		this.questionTimeUnit = questionTimeUnit;
	}

	@Column(name = "QUESTION_TIME_FROM", updatable = false)
	public String getQuestionTimeFrom() {
		return questionTimeFrom;
	}

	public void setQuestionTimeFrom(String questionTimeFrom) {
		this.questionTimeFrom = questionTimeFrom;
	}

	@Column(name = "QUESTION_TIME_TO", updatable = false)
	public String getQuestionTimeTo() {
		return questionTimeTo;
	}

	public void setQuestionTimeTo(String questionTimeTo) {
		this.questionTimeTo = questionTimeTo;
	}

	@Column(name = "QUESTION_CALC_FIELD_TYPE", updatable = false)
	public String getQuestionCalcFieldType() {
		return questionCalcFieldType;
	}

	public void setQuestionCalcFieldType(String questionCalcFieldType) {
		this.questionCalcFieldType = questionCalcFieldType;
	}

	// The Translatable getters are marked @Transient because, under property access, JPA would
	// otherwise treat getEnglish and the others as persistent properties without columns. Each one
	// returns the raw field, which may be null.
	@Transient
	@Override
	public String getEnglish() {
		return questionQuestionEng;
	}

	@Transient
	@Override
	public String getSlovene() {
		return questionQuestionSlo;
	}

	@Transient
	@Override
	public String getCroatian() {
		return questionQuestionCro;
	}

	@Transient
	@Override
	public String getGerman() {
		return questionQuestionDeu;
	}

	@Transient
	@Override
	public String getItalian() {
		return questionQuestionIta;
	}

	@Transient
	@Override
	public String getFrench() {
		return questionQuestionFra;
	}

	@Transient
	@Override
	public String getDefaultTranslation() {
		return questionQuestion;
	}
	
	// Returns true only when both the map table name and the map column name are non-blank. For
	// example, a table name with a blank column name yields false.
	@Transient
	public boolean isQuestionMappedToTableAndColumn() {
		if (StringUtils.isNotBlank(questionMapTableName) && StringUtils.isNotBlank(questionMapColumnName)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @param returnType - value type of the column
	 * @return String -> questionStringValue, BigDecimal -> questionNumberValue
	 *  Long -> questionNumberValue, Integer -> questionNumberValue,
	 *  LocalDate -> questionDateValue, Date -> questionDateValue
	 */
	@Transient
	public Object getQuestionDefaultAnswerValueBasedOnReturnType(Class<?> returnType) {
		// The checks use returnType.isAssignableFrom(X), which is true when returnType is X or any
		// supertype of X, so their order decides the result for broad types. For example,
		// Object.class or CharSequence.class matches the first check and gets the String value,
		// and Number.class matches the BigDecimal check and gets the BigDecimal before the Long
		// check is reached.
		if (returnType.isAssignableFrom(String.class)) {
			return questionStringValue;
		}
		if (returnType.isAssignableFrom(BigDecimal.class)) {
			return questionNumberValue;
		}
		if (returnType.isAssignableFrom(Long.class)) {
			// longValue drops any fraction, so 12.7 becomes 12. A null number yields null rather
			// than zero.
			return Objects.nonNull(questionNumberValue) ? questionNumberValue.longValue() : null;
		}
		if (returnType.isAssignableFrom(Integer.class)) {
			// intValue also drops the fraction and keeps only the low 32 bits when the value does
			// not fit in an int. A null number yields null.
			return Objects.nonNull(questionNumberValue) ? questionNumberValue.intValue() : null;
		}
		if (returnType.isAssignableFrom(LocalDate.class)) {
			return questionDateValue;
		}
		if (returnType.isAssignableFrom(Date.class)) {
			// The LocalDate default is converted to java.util.Date through DateUtils, so what a
			// null date gives here depends on that helper.
			return DateUtils.convertLocalDateToDate(questionDateValue);
		}
		// Any other type, for example Boolean.class, has no stored default and gets null.
		return null;
	}
	
	// Resolves the configured source-table name column to the property name of the mapped entity
	// class. Returns null under the same conditions as the shared helper below.
	@Transient
	public String getSourceTableNameColumnPropertyName() {
		return getSourceTableColumnPropertyName(questionSrcTblNameColumn);
	}
	
	// The same resolution as above, applied to the active-flag column.
	@Transient
	public String getSourceTableActiveColumnPropertyName() {
		return getSourceTableColumnPropertyName(questionSrcTblActiveColumn);
	}
	
	// The same resolution as above, applied to the ordering column.
	@Transient
	public String getSourceTableOrderColumnPropertyName() {
		return getSourceTableColumnPropertyName(questionSrcTblOrderColumn);
	}
	
	// Returns null when either the source table name or the given column name is blank, or when
	// TableEntityMap has no entry for the table. Otherwise it loads the column data of the mapped
	// entity class and looks up the property whose column matches columnName. The lookup always
	// uses the en_GB locale, so the result does not depend on the caller's locale.
	private String getSourceTableColumnPropertyName(String columnName) {
		if (StringUtils.isBlank(questionSourceTableName) || StringUtils.isBlank(columnName)) {
			return null;
		}
		
		TableEntityMap tableEntityMap = TableEntityMap.fromTableName(questionSourceTableName);
		if (tableEntityMap != null) {
			List<ColumnData> entityColumnData = CommonUtils.getColumnDataForClass(tableEntityMap.getEntityClass());
			return CommonUtils.getPropertyNameFromColumnData(BaseLocaleID.en_GB.getLocale(), entityColumnData, columnName);
		} else {
			return null;
		}
	}
	
	@Transient
	public String getTranslatedQuestion(Locale locale) {
		// Passes this object as the Translatable source, so the helper works from the per-language
		// getters above.
		String translatedQuestion =	Utils.getTranslationFromTranslatableObject(this, locale);
		
		// A null or blank translation falls back to the default text, which may itself be null.
		if (StringUtils.isNotBlank(translatedQuestion)) {
			return translatedQuestion;
		} else {
			return questionQuestion;
		}
	}

    @Transient
    public Question.OverwriteExistingValueType getQuestionOverwriteExistingValueType() {
        // The code is passed straight to fromCode with no blank check, so how a null or blank code
        // is handled is up to that enum.
        return Question.OverwriteExistingValueType.fromCode(qstOverwriteExistValueType);
    }
    
    @Transient
    public OrientationType getQuestionOrientationType() {
    	// A null or blank orientation defaults to HORIZONTAL. Only a non-blank code reaches
    	// fromCode.
    	return StringUtils.isNotBlank(questionOrientation) ? OrientationType.fromCode(questionOrientation) : OrientationType.HORIZONTAL;
    }
    
    @Transient
    public TimeUnit getQuestionTimeUnitType() {
    	// Like the overwrite type above, the time-unit code is passed without a blank check, so
    	// null handling is left to TimeUnit.fromCode.
    	return TimeUnit.fromCode(questionTimeUnit);
    }
    
    @Transient
    public Question.CalculatedFieldType getQuestionCalculatedFieldType() {
        // The calculated-field code is likewise passed unchecked to
        // Question.CalculatedFieldType.fromCode.
        return Question.CalculatedFieldType.fromCode(questionCalcFieldType);
    }
		
	@Transient
	public Question.QuestionType getQuestionActualType() {
		// Unlike the other resolvers, this one passes a Long code. A null questionType reaches
		// Question.QuestionType.fromCode unchanged.
		return Question.QuestionType.fromCode(questionType);
	}
	
	
}
