/*
 * Maps a question row to a JPA entity through property access, and carries the table and form
 * annotations a generic UI reads to build its default list and edit form. Codes kept as plain
 * column values (the Long type and the calculated-field and overwrite Strings) are turned into
 * enums by fromCode, each falling back to UNKNOWN. Each enum's getAvailableTypes builds translated
 * NameValueData options whose value is the stored code. Six language columns move in and out
 * together through ItemTranslationData. Format helpers derive date and number formatters from
 * formatString and formatLocale, and getFormattedExpectedValue renders whichever expected value is
 * set.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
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
import si.galsavo.common.enums.OrientationType;
import si.galsavo.common.enums.TimeUnit;
import si.galsavo.common.interfaces.Translatable;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.utils.data.ColumnData;
import si.galsavo.mm.utils.data.ItemTranslationData;

@Entity
@NamedQueries({
	// Loads every question whose id is in the collection bound to the idList parameter.
	@NamedQuery(name = Question.QUERY_NAME_GET_ALL_BY_ID_LIST, query = "SELECT Q FROM Question Q WHERE Q.id IN :idList")
})
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = Question.ID, captionKey = "ID_NS", position = 10),
				@TableProperties(propertyId = Question.TYPE_DESC, captionKey = "TYPE_NS", position = 20),
				@TableProperties(propertyId = Question.NAME, captionKey = "NAME_NS", position = 30),
				@TableProperties(propertyId = Question.QUESTION, captionKey = "QUESTION_NS", position = 40),
				@TableProperties(propertyId = Question.TAG_ID, captionKey = "TAG_ID", position = 50)
				})
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = Question.TYPE, captionKey = "TYPE_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Question.SOURCE_TABLE_NAME, captionKey = "SOURCE_TABLE",
						fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Question.SOURCE_TABLE_NAME_COLUMN, captionKey = "NAME_COLUMN",
						fieldType = FieldType.COMBO_BOX, beanClass = ColumnData.class, beanIdClass = ColumnData.class, beanPropertyId = "id"),
				@FormProperties(propertyId = Question.SOURCE_TABLE_ACTIVE_COLUMN, captionKey = "ACTIVE_COLUMN",
						fieldType = FieldType.COMBO_BOX, beanClass = ColumnData.class, beanIdClass = ColumnData.class, beanPropertyId = "id"),
				@FormProperties(propertyId = Question.SOURCE_TABLE_ORDER_COLUMN, captionKey = "ORDER_BY_COLUMN",
						fieldType = FieldType.COMBO_BOX, beanClass = ColumnData.class, beanIdClass = ColumnData.class, beanPropertyId = "id"),
				@FormProperties(propertyId = Question.PARAMETER_TABLE_NAME, captionKey = "PARAMETER_TABLE",
						fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Question.TIME_UNIT, captionKey = "TIME_UNIT",
	        			fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
	        	@FormProperties(propertyId = Question.TIME_FROM, captionKey = "TIME_FROM",
	        			fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
	        	@FormProperties(propertyId = Question.TIME_TO, captionKey = "TIME_TO",
	        			fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Question.CONVERSION_TYPE, captionKey = "CONVERSION_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Question.BUTTON_ACTION_TYPE, captionKey = "ACTION_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Question.CALC_FIELD_TYPE, captionKey = "TYPE_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Question.MAP_TABLE_NAME, captionKey = "TABLE_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Question.MAP_COLUMN_NAME, captionKey = "COLUMN_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = ColumnData.class, beanIdClass = ColumnData.class, beanPropertyId = "id"),
				@FormProperties(propertyId = Question.FORMAT_STRING, captionKey = "FORMAT_STRING",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Question.FORMAT_LOCALE, captionKey = "FORMAT_LOCALE",
						fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Question.NAME, captionKey = "NAME_NS",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Question.QUESTION, captionKey = "QUESTION_NS",
						fieldType = FieldType.TEXT_AREA),
				@FormProperties(propertyId = Question.TAG_ID, captionKey = "TAG_ID",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Question.OVERWRITE_EXISTING_VALUE, captionKey = "OVERWRITE_EXISTING_ANSWER",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Question.OVERWRITE_EXISTING_VALUE_TYPE, captionKey = "OVERWRITE_EXISTING_ANSWER",
						fieldType = FieldType.OPTION_GROUP, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value", orientationType = OrientationType.HORIZONTAL),
				@FormProperties(propertyId = Question.FILE_TYPE, captionKey = "FILE_TYPE_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Question.FILE_ID, captionKey = "FILE_ID",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Question.FILE_ON_ALL_LOCATIONS, captionKey = "FILE_IS_VISIBLE_ON_ALL_LOCATIONS",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Question.ORIENTATION, captionKey = "ORIENTATION_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Question.ACT, captionKey = "ACTIVE_A_1SM",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = Question.QUERY_NAME_QUESTION, captionKey = "QUERY_NS",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Question.QUERY_NAME_VALUE, captionKey = "QUERY_NS",
						fieldType = FieldType.TEXT_FIELD)
				})
})
public class Question implements Serializable, ValueNameRetrievable, Translatable {

	private static final long serialVersionUID = 1L;

	// Serves both as the @NamedQuery name above and as the key to look the query up, so changing
	// it here changes both together.
	public static final String QUERY_NAME_GET_ALL_BY_ID_LIST = "Question.getAllByIdList";

	// Property names used by the table and form annotations. Each must match a getter's bean name,
	// e.g. TYPE_DESC is "typeDesc" for getTypeDesc, or the generic UI cannot bind that column or
	// field.
	public static final String ID = "id";
	public static final String ACT = "act";
	public static final String NAME = "name";
	public static final String QUESTION = "question";
	public static final String TYPE = "type";
	// Per the form annotations, the source table is picked from NameValueData options keyed by
	// value. Its name, active and order column fields take ColumnData beans keyed by id.
	public static final String SOURCE_TABLE_NAME = "sourceTableName";
	public static final String SOURCE_TABLE_NAME_COLUMN = "sourceTableNameColumn";
	public static final String SOURCE_TABLE_ACTIVE_COLUMN = "sourceTableActiveColumn";
	public static final String SOURCE_TABLE_ORDER_COLUMN = "sourceTableOrderColumn";
	public static final String PARAMETER_TABLE_NAME = "parameterTableName";
	public static final String CONVERSION_TYPE = "conversionType";
	public static final String MAP_TABLE_NAME = "mapTableName";
	public static final String MAP_COLUMN_NAME = "mapColumnName";
	public static final String STRING_VALUE = "stringValue";
	public static final String NUMBER_VALUE = "numberValue";
	public static final String DATE_VALUE = "dateValue";
	public static final String STRING_VALUE_EXPECTED = "stringValueExpected";
	public static final String NUMBER_VALUE_EXPECTED = "numberValueExpected";
	public static final String DATE_VALUE_EXPECTED = "dateValueExpected";
	public static final String TAG_ID = "tagId";
	public static final String BUTTON_ACTION_TYPE = "buttonActionType";
	public static final String FORMAT_STRING = "formatString";
	public static final String FORMAT_LOCALE = "formatLocale";
	public static final String FILE_TYPE = "fileType";
	public static final String FILE_ID = "fileId";
	public static final String FILE_ON_ALL_LOCATIONS = "fileOnAllLocations";
	// OVERWRITE_EXISTING_VALUE is a Y/N check box, and OVERWRITE_EXISTING_VALUE_TYPE is a
	// horizontal option group of OverwriteExistingValueType codes; both carry the caption key
	// OVERWRITE_EXISTING_ANSWER.
	public static final String OVERWRITE_EXISTING_VALUE = "overwriteExistingValue";
	public static final String OVERWRITE_EXISTING_VALUE_TYPE = "overwriteExistingValueType";
	public static final String ORIENTATION = "orientation";
	public static final String TIME_UNIT = "timeUnit";
	public static final String TIME_FROM = "timeFrom";
	public static final String TIME_TO = "timeTo";
	public static final String CALC_FIELD_TYPE = "calcFieldType";
	// Names a transient property: typeDesc has no column, so the table's TYPE_NS column shows
	// whatever was set on the entity before display.
	public static final String TYPE_DESC = "typeDesc";
	public static final String QUERY_NAME_QUESTION = "queryNameQuestion";
	public static final String QUERY_NAME_VALUE = "queryNameValue";

	// Maps the calcFieldType column code to a kind of calculated field. UNKNOWN has a null code
	// and is returned for any code that matches no constant.
	public static enum CalculatedFieldType{
		UNKNOWN(null),
		PRICE("PR");

		private final String code;

		private CalculatedFieldType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public boolean isPrice() {
			if(this == PRICE) {
				return true;
			}
			return false;
		}

		/**
		 * Scans values() in declaration order and returns the first constant whose code equals the
		 * argument under StringUtils.areTrimmedStrEql, so fromCode("PR") gives PRICE. Unmatched
		 * codes give UNKNOWN. UNKNOWN is checked first, so what a null argument returns rests on
		 * how that helper compares two nulls.
		 */
		public static CalculatedFieldType fromCode(String code) {
			for (CalculatedFieldType type : CalculatedFieldType.values()) {
				if(StringUtils.areTrimmedStrEql(type.getCode(), code)){
					return type;
				}
			}
			return UNKNOWN;
		}

		/**
		 * Builds the combo-box options for the CALC_FIELD_TYPE form field. Each NameValueData
		 * pairs the translated label with the stored code, which the form reads through
		 * beanPropertyId "value". UNKNOWN is left out, so it is not offered.
		 */
		public static List<NameValueData> getAvailableTypes(Locale locale) {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(Translations.get(locale, "PRICE_NS"), PRICE.code));
			return availableTypes;
		}
	}

	// Maps the overwriteExistingValueType column code to the rule for replacing an existing
	// answer: "A" resolves to ALWAYS, "E" to ONLY_IF_EMPTY, and anything else to UNKNOWN.
	public static enum OverwriteExistingValueType{
		UNKNOWN(null),
		ALWAYS("A"),
		ONLY_IF_EMPTY("E");

		private final String code;

		private OverwriteExistingValueType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public boolean isAlways() {
			if(this == ALWAYS) {
				return true;
			}
			return false;
		}

		public boolean isOnlyIfEmpty() {
			if(this == ONLY_IF_EMPTY) {
				return true;
			}
			return false;
		}

		/**
		 * Same declaration-order lookup as CalculatedFieldType.fromCode: the first match under
		 * areTrimmedStrEql wins, and no match gives UNKNOWN.
		 */
		public static OverwriteExistingValueType fromCode(String code) {
			for (OverwriteExistingValueType type : OverwriteExistingValueType.values()) {
				if(StringUtils.areTrimmedStrEql(type.getCode(), code)){
					return type;
				}
			}
			return UNKNOWN;
		}

		/**
		 * Options for the OVERWRITE_EXISTING_VALUE_TYPE option group, listed ALWAYS then
		 * ONLY_IF_EMPTY, each with its code as value; UNKNOWN is not offered.
		 */
		public static List<NameValueData> getAvailableTypes(Locale locale) {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(Translations.get(locale, "ALWAYS_AD"), ALWAYS.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "ONLY_IF_EMPTY"), ONLY_IF_EMPTY.code));
			return availableTypes;
		}
	}

	// Maps the numeric type column to the kind of question. Rows store codes 1 to 17, so changing
	// or reusing a constant's code would change how stored rows decode. UNKNOWN carries -1.
	public static enum QuestionType{
		UNKNOWN(-1L),
		SHORT_TEXT(1L),
		LONG_TEXT(2L),
		DATE(3L),
		WHOLE_NUMBER(4L),
		DECIMAL_NUMBER(5L),
		MULTIPLE_CHOICES_SINGLE_SELECTION(6L),
		MULTIPLE_CHOICES_MULTIPLE_SELECTIONS(7L),
		PHOTO(8L),
		SIGNATURE(9L),
		FILE_SHOW(10L),
		FILE_UPLOAD(11L),
		BUTTON(12L),
		CHECKBOX(13L),
		LABEL(14L),
		MATH_CAPTCHA(15L),
		TIME(16L),
		CALCULATED_FIELD(17L);

		private final Long code;

		private QuestionType(Long code) {
			this.code = code;
		}

		public Long getCode() {
			return code;
		}

		public boolean isShortText() {
			if(this == SHORT_TEXT) {
				return true;
			}
			return false;
		}

		public boolean isLongText() {
			if(this == LONG_TEXT){
				return true;
			}
			return false;
		}

		/**
		 * Groups SHORT_TEXT and LONG_TEXT. Like every is-method here it rests on identity
		 * comparison, which is exact for enum constants, so the grouped checks only OR the single
		 * ones.
		 */
		public boolean isText() {
			if(isShortText() || isLongText()) {
				return true;
			}
			return false;
		}

		public boolean isDate() {
			if(this == DATE) {
				return true;
			}
			return false;
		}

		public boolean isTime() {
			if(this == TIME) {
				return true;
			}
			return false;
		}

		public boolean isWholeNumber() {
			if(this == WHOLE_NUMBER) {
				return true;
			}
			return false;
		}

		public boolean isDecimalNumber() {
			if(this == DECIMAL_NUMBER) {
				return true;
			}
			return false;
		}

		/**
		 * True for both choice types, single and multiple selection, and false for every other
		 * type.
		 */
		public boolean isMultipleChoicesSelection() {
			if(isMultipleChoicesSingleSelection() || isMultipleChoicesMultipleSelections()) {
				return true;
			}
			return false;
		}

		public boolean isMultipleChoicesSingleSelection() {
			if(this == MULTIPLE_CHOICES_SINGLE_SELECTION) {
				return true;
			}
			return false;
		}

		public boolean isMultipleChoicesMultipleSelections() {
			if(this == MULTIPLE_CHOICES_MULTIPLE_SELECTIONS) {
				return true;
			}
			return false;
		}

		public boolean isCalculatedField() {
			if(this == CALCULATED_FIELD) {
				return true;
			}
			return false;
		}

		public boolean isPhoto() {
			if(this == PHOTO) {
				return true;
			}
			return false;
		}

		public boolean isSignature() {
			if(this == SIGNATURE) {
				return true;
			}
			return false;
		}

		public boolean isFileShow() {
			if(this == FILE_SHOW) {
				return true;
			}
			return false;
		}

		public boolean isFileUpload() {
			if(this == FILE_UPLOAD) {
				return true;
			}
			return false;
		}

		public boolean isButton() {
			if(this == BUTTON) {
				return true;
			}
			return false;
		}

		public boolean isCheckbox() {
			if(this == CHECKBOX) {
				return true;
			}
			return false;
		}

		public boolean isLabel() {
			if(this ==  LABEL) {
				return true;
			}
			return false;
		}

		public boolean isMathCaptcha() {
			if(this == MATH_CAPTCHA) {
				return true;
			}
			return false;
		}

		/**
		 * True for FILE_UPLOAD and SIGNATURE only; PHOTO and FILE_SHOW return false.
		 */
		public boolean isFileUploadOrSignature() {
			return isFileUpload() || isSignature();
		}

		/**
		 * Seven types qualify: both text types, DATE, both number kinds, CHECKBOX and
		 * single-selection choice. UNKNOWN, multiple selections, TIME, CALCULATED_FIELD, PHOTO,
		 * SIGNATURE, both file types, BUTTON, LABEL and MATH_CAPTCHA all return false.
		 */
		public boolean isShowableInTable() {
			return isShortText() || isLongText() || isDate() || isWholeNumber() || isDecimalNumber()
					|| isCheckbox() || isMultipleChoicesSingleSelection();
		}

		/**
		 * Compares codes with NumberUtils.isEqualTo in declaration order, so fromCode(6L) returns
		 * MULTIPLE_CHOICES_SINGLE_SELECTION. A code of -1 matches UNKNOWN directly, and any other
		 * code outside 1 to 17 falls through to UNKNOWN as well.
		 */
		public static QuestionType fromCode(Long code) {
			for (QuestionType type : QuestionType.values()) {
				if(NumberUtils.isEqualTo(type.getCode(), code)){
					return type;
				}
			}
			return UNKNOWN;
		}

		/**
		 * Options for the TYPE combo box, each pairing a translated label with the Long code as
		 * value. List order differs from code order, starting with LABEL and ending with
		 * MATH_CAPTCHA. UNKNOWN is omitted, and a constant not added here is not offered by this
		 * list.
		 */
		public static List<NameValueData> getAvailableTypes(Locale locale) {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(Translations.get(locale, "LABEL_NS"), LABEL.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "SHORT_TEXT"), SHORT_TEXT.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "LONG_TEXT"), LONG_TEXT.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "DATE_NS"), DATE.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "TIME_NS"), TIME.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "WHOLE_NUMBER"), WHOLE_NUMBER.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "DECIMAL_NUMBER"), DECIMAL_NUMBER.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "CHECKBOX_NS"), CHECKBOX.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "MULTIPLE_CHOICES_SINGLE_SELECTION"), MULTIPLE_CHOICES_SINGLE_SELECTION.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "MULTIPLE_CHOICES_MULTIPLE_SELECTIONS"), MULTIPLE_CHOICES_MULTIPLE_SELECTIONS.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "CALCULATED_FIELD"), CALCULATED_FIELD.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "BUTTON_NS"), BUTTON.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "PHOTO_NS"), PHOTO.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "SIGNATURE_NS"), SIGNATURE.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "FILE_SHOW"), FILE_SHOW.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "FILE_UPLOAD"), FILE_UPLOAD.code));
			availableTypes.add(new NameValueData(Translations.get(locale, "MATH_CAPTCHA"), MATH_CAPTCHA.code));
			return availableTypes;
		}
	}

	// Backing fields for the accessors. With property access the provider reads and writes them
	// only through the getters and setters, so logic added to an accessor also runs on load and
	// save.
	private Long id;
	private String act;
	private String name;
	private String question;
	// Six per-language versions of the question text, mapped to QUESTION_ENG through QUESTION_DEU
	// and copied as a set by getItemTranslationData and setTranslationsFromData.
	private String questionEng;
	private String questionSlo;
	private String questionIta;
	private String questionFra;
	private String questionCro;
	private String questionDeu;
	// Raw QuestionType code. Read it through getQuestionType to get the enum, which turns
	// unmatched codes into UNKNOWN.
	private Long type;
	private String sourceTableName;
	private String sourceTableNameColumn;
	private String sourceTableActiveColumn;
	private String sourceTableOrderColumn;
	private String parameterTableName;
	private Long conversionType;
	private String mapTableName;
	private String mapColumnName;
	private String stringValue;
	private BigDecimal numberValue;
	private LocalDate dateValue;
	private String stringValueExpected;
	private BigDecimal numberValueExpected;
	private LocalDate dateValueExpected;
	private String tagId;
	private Long buttonActionType;
	private String formatString;
	private String formatLocale;
	private String fileType;
	private String fileId;
	// fileOnAllLocations, act and overwriteExistingValue hold "Y" or "N", the strings their form
	// check boxes map true and false to.
	private String fileOnAllLocations;
	// Stored query ids. The form instead edits the transient queryNameQuestion and queryNameValue,
	// and this class does not convert between the two.
	private Long idQueryQuestion;
	private Long idQueryValue;
	private String overwriteExistingValue;
	// Holds an OverwriteExistingValueType code such as "A" or "E"; calcFieldType likewise holds a
	// CalculatedFieldType code, read through the respective fromCode.
	private String overwriteExistingValueType;
	private String orientation;
	private String timeUnit;
	private String timeFrom;
	private String timeTo;
	private String calcFieldType;
	private String typeDesc;
	private String queryNameQuestion;
	private String queryNameValue;

	// New ids come from QUESTION_SEQ. With allocationSize 1 the provider asks the sequence for
	// every new row instead of handing out a cached block, so the sequence's increment has to
	// agree with it.
	@Id
	@SequenceGenerator(name = "QUESTION_ID_GENERATOR", sequenceName = "QUESTION_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "QUESTION_ID_GENERATOR")
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}

	// The id under the name the older callers read it by.
	@Transient
	public Long getId_2() {
		return id;
	}
	public String getAct() {
		return act;
	}
	public void setAct(String act) {
		this.act = act;
	}
	// Overrides an interface method. The same name also backs getInternalDesc and
	// getDefaultTranslation.
	@Override
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	@Column(name = "QUESTION_ENG")
	public String getQuestionEng() {
		return questionEng;
	}
	public void setQuestionEng(String questionEng) {
		this.questionEng = questionEng;
	}
	@Column(name = "QUESTION_SLO")
	public String getQuestionSlo() {
		return questionSlo;
	}
	public void setQuestionSlo(String questionSlo) {
		this.questionSlo = questionSlo;
	}
	@Column(name = "QUESTION_ITA")
	public String getQuestionIta() {
		return questionIta;
	}
	public void setQuestionIta(String questionIta) {
		this.questionIta = questionIta;
	}
	@Column(name = "QUESTION_FRA")
	public String getQuestionFra() {
		return questionFra;
	}
	public void setQuestionFra(String questionFra) {
		this.questionFra = questionFra;
	}
	@Column(name = "QUESTION_CRO")
	public String getQuestionCro() {
		return questionCro;
	}
	public void setQuestionCro(String questionCro) {
		this.questionCro = questionCro;
	}
	@Column(name = "QUESTION_DEU")
	public String getQuestionDeu() {
		return questionDeu;
	}
	public void setQuestionDeu(String questionDeu) {
		this.questionDeu = questionDeu;
	}
	// Quoted so the database takes the identifier exactly as written rather than as a keyword.
	@Column(name = "\"TYPE\"")
	public Long getType() {
		return type;
	}
	public void setType(Long type) {
		this.type = type;
	}
	@Column(name = "SOURCE_TABLE_NAME")
	public String getSourceTableName() {
		return sourceTableName;
	}
	public void setSourceTableName(String sourceTableName) {
		this.sourceTableName = sourceTableName;
	}
	@Column(name = "SOURCE_TABLE_NAME_COLUMN")
	public String getSourceTableNameColumn() {
		return sourceTableNameColumn;
	}
	public void setSourceTableNameColumn(String sourceTableNameColumn) {
		this.sourceTableNameColumn = sourceTableNameColumn;
	}
	@Column(name = "SOURCE_TABLE_ACTIVE_COLUMN")
	public String getSourceTableActiveColumn() {
		return sourceTableActiveColumn;
	}
	public void setSourceTableActiveColumn(String sourceTableActiveColumn) {
		this.sourceTableActiveColumn = sourceTableActiveColumn;
	}
	@Column(name = "SOURCE_TABLE_ORDER_COLUMN")
	public String getSourceTableOrderColumn() {
		return sourceTableOrderColumn;
	}
	public void setSourceTableOrderColumn(String sourceTableOrderColumn) {
		this.sourceTableOrderColumn = sourceTableOrderColumn;
	}
	@Column(name = "PARAMETER_TABLE_NAME")
	public String getParameterTableName() {
		return parameterTableName;
	}
	public void setParameterTableName(String parameterTableName) {
		this.parameterTableName = parameterTableName;
	}
	@Column(name = "CONVERSION_TYPE")
	public Long getConversionType() {
		return conversionType;
	}
	public void setConversionType(Long conversionType) {
		this.conversionType = conversionType;
	}
	@Column(name = "MAP_TABLE_NAME")
	public String getMapTableName() {
		return mapTableName;
	}
	public void setMapTableName(String mapTableName) {
		this.mapTableName = mapTableName;
	}
	@Column(name = "MAP_COLUMN_NAME")
	public String getMapColumnName() {
		return mapColumnName;
	}
	public void setMapColumnName(String mapColumnName) {
		this.mapColumnName = mapColumnName;
	}
	@Column(name = "STRING_VALUE")
	public String getStringValue() {
		return stringValue;
	}
	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}
	@Column(name = "NUMBER_VALUE")
	public BigDecimal getNumberValue() {
		return numberValue;
	}
	public void setNumberValue(BigDecimal numberValue) {
		this.numberValue = numberValue;
	}
	@Column(name = "DATE_VALUE")
	public LocalDate getDateValue() {
		return dateValue;
	}
	public void setDateValue(LocalDate dateValue) {
		this.dateValue = dateValue;
	}
	@Column(name = "STRING_VALUE_EXPECTED")
	public String getStringValueExpected() {
		return stringValueExpected;
	}
	public void setStringValueExpected(String stringValueExpected) {
		this.stringValueExpected = stringValueExpected;
	}
	@Column(name = "NUMBER_VALUE_EXPECTED")
	public BigDecimal getNumberValueExpected() {
		return numberValueExpected;
	}
	public void setNumberValueExpected(BigDecimal numberValueExpected) {
		this.numberValueExpected = numberValueExpected;
	}
	@Column(name = "DATE_VALUE_EXPECTED")
	public LocalDate getDateValueExpected() {
		return dateValueExpected;
	}
	public void setDateValueExpected(LocalDate dateValueExpected) {
		this.dateValueExpected = dateValueExpected;
	}
	@Column(name = "TAG_ID")
	public String getTagId() {
		return tagId;
	}
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
	@Column(name = "BUTTON_ACTION_TYPE")
	public Long getButtonActionType() {
		return buttonActionType;
	}
	public void setButtonActionType(Long buttonActionType) {
		this.buttonActionType = buttonActionType;
	}
	@Column(name = "FORMAT_STRING")
	public String getFormatString() {
		return formatString;
	}
	public void setFormatString(String formatString) {
		this.formatString = formatString;
	}
	@Column(name = "FORMAT_LOCALE")
	public String getFormatLocale() {
		return formatLocale;
	}
	public void setFormatLocale(String formatLocale) {
		this.formatLocale = formatLocale;
	}
	@Column(name = "FILE_TYPE")
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	@Column(name = "FILE_ID")
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	@Column(name = "FILE_ON_ALL_LOCATIONS")
	public String getFileOnAllLocations() {
		return fileOnAllLocations;
	}
	public void setFileOnAllLocations(String fileOnAllLocations) {
		this.fileOnAllLocations = fileOnAllLocations;
	}
	@Column(name = "ID_QUERY_QUESTION")
	public Long getIdQueryQuestion() {
		return idQueryQuestion;
	}
	public void setIdQueryQuestion(Long idQueryQuestion) {
		this.idQueryQuestion = idQueryQuestion;
	}
	@Column(name = "ID_QUERY_VALUE")
	public Long getIdQueryValue() {
		return idQueryValue;
	}
	public void setIdQueryValue(Long idQueryValue) {
		this.idQueryValue = idQueryValue;
	}
	@Column(name = "OVERWRITE_EXISTING_VALUE")
	public String getOverwriteExistingValue() {
		return overwriteExistingValue;
	}
	public void setOverwriteExistingValue(String overwriteExistingValue) {
		this.overwriteExistingValue = overwriteExistingValue;
	}
	@Column(name = "OVERWRITE_EXISTING_VALUE_TYPE")
	public String getOverwriteExistingValueType() {
		return overwriteExistingValueType;
	}
	public void setOverwriteExistingValueType(String overwriteExistingValueType) {
		this.overwriteExistingValueType = overwriteExistingValueType;
	}
	@Column(name = "ORIENTATION")
	public String getOrientation() {
		return orientation;
	}
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	@Column(name = "TIME_UNIT")
	public String getTimeUnit() {
		return timeUnit;
	}
	public void setTimeUnit(String timeUnit) {
		this.timeUnit = timeUnit;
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
	@Column(name = "CALC_FIELD_TYPE")
	public String getCalcFieldType() {
		return calcFieldType;
	}
	public void setCalcFieldType(String calcFieldType) {
		this.calcFieldType = calcFieldType;
	}
	// Transient, so typeDesc is never loaded or saved. It stays null on a loaded entity until
	// setTypeDesc is called, and the table column bound to TYPE_DESC shows that value.
	@Transient
	public String getTypeDesc() {
		return typeDesc;
	}
	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}
	// Not persisted; these two back the form fields QUERY_NAME_QUESTION and QUERY_NAME_VALUE,
	// which share the caption key QUERY_NS.
	@Transient
	public String getQueryNameQuestion() {
		return queryNameQuestion;
	}
	public void setQueryNameQuestion(String queryNameQuestion) {
		this.queryNameQuestion = queryNameQuestion;
	}
	@Transient
	public String getQueryNameValue() {
		return queryNameValue;
	}
	public void setQueryNameValue(String queryNameValue) {
		this.queryNameValue = queryNameValue;
	}
	// Returns the id as the value, while getInternalDesc returns the name, so a question pairs its
	// id as value with its name as label.
	@Override
	@Transient
	public Object getValue() {
		return this.id;
	}
	@Override
	@Transient
	public String getInternalDesc() {
		return name;
	}
	@Transient
	public String getEnglish() {
		return questionEng;
	}
	@Transient
	public String getSlovene() {
		return questionSlo;
	}
	@Transient
	public String getCroatian() {
		return questionCro;
	}
	@Transient
	public String getGerman() {
		return questionDeu;
	}
	@Transient
	public String getItalian() {
		return questionIta;
	}
	@Transient
	public String getFrench() {
		return questionFra;
	}
	// The default is the internal name, not the question column or any of the six language
	// columns.
	@Transient
	public String getDefaultTranslation() {
		return getName();
	}
	// Copies the six language columns into a new ItemTranslationData. Changing the returned object
	// leaves this entity untouched until the object is passed to setTranslationsFromData.
	@Transient
	public ItemTranslationData getItemTranslationData() {
		ItemTranslationData itemTranslationData = new ItemTranslationData();
		itemTranslationData.setEnGb(questionEng);
		itemTranslationData.setSlSi(questionSlo);
		itemTranslationData.setHrHr(questionCro);
		itemTranslationData.setItIt(questionIta);
		itemTranslationData.setFrFr(questionFra);
		itemTranslationData.setDeDe(questionDeu);
		return itemTranslationData;
	}
	// Overwrites all six language columns from the argument, including with null for any language
	// it lacks, so partial data clears the others. A null argument throws NullPointerException on
	// the first getter.
	@Transient
	public void setTranslationsFromData(ItemTranslationData itemTranslationData) {
		setQuestionEng(itemTranslationData.getEnGb());
		setQuestionSlo(itemTranslationData.getSlSi());
		setQuestionCro(itemTranslationData.getHrHr());
		setQuestionIta(itemTranslationData.getItIt());
		setQuestionFra(itemTranslationData.getFrFr());
		setQuestionDeu(itemTranslationData.getDeDe());
	}
	// Decodes the stored Long on every call; an unmatched type reads as UNKNOWN.
	@Transient
	public QuestionType getQuestionType() {
		return QuestionType.fromCode(type);
	}
	// Passes the timeUnit string to TimeUnit.fromCode on every call; the result is not cached.
	@Transient
	public TimeUnit getTimeUnitType() {
		return TimeUnit.fromCode(timeUnit);
	}
	@Transient
	public boolean isTableMapNameApplicableForFile() {
		// True only when mapTableName matches one of the two fixed table names under
		// StringUtils.areTrimmedUpperStrEql. Any other value returns false, with null handled by
		// that helper.
		if(StringUtils.areTrimmedUpperStrEql(mapTableName, "DATOTEKE_PLOVIL")
				|| StringUtils.areTrimmedUpperStrEql(mapTableName, "DATOTEKE_KUPCEV")) {
			return true;
		} else {
			return false;
		}
	}
	// A non-blank formatString becomes the pattern, paired with formatLocale converted by
	// Utils.getLocaleFromLanguageCountryCode when that is set, or the JVM default locale
	// otherwise. A blank formatString gives the fixed dd.MM.yyyy pattern and ignores formatLocale.
	// An invalid pattern makes ofPattern throw IllegalArgumentException. Example: "yyyy-MM-dd"
	// with a blank formatLocale takes the middle branch.
	@Transient
	public DateTimeFormatter getDateTimeFormatter() {
		if (StringUtils.isNotBlank(formatString)) {
			if (StringUtils.isNotBlank(formatLocale)) {
				return DateTimeFormatter.ofPattern(formatString, Utils.getLocaleFromLanguageCountryCode(formatLocale));
			} else {
				return DateTimeFormatter.ofPattern(formatString);
			}
		} else {
			return DateTimeFormatter.ofPattern("dd.MM.yyyy");
		}
	}
	// Shares formatString with getDateTimeFormatter, so one string is read as a date pattern or a
	// decimal pattern depending on the getter called. formatLocale is not used here; symbols come
	// from the default locale. An invalid pattern throws IllegalArgumentException from the
	// constructor.
	@Transient
	public DecimalFormat getDecimalFormat() {
		// Built fresh on every call, so no DecimalFormat instance is shared between callers, which
		// matters because DecimalFormat is not thread-safe.
		DecimalFormat decimalFormat;
		if (StringUtils.isNotBlank(formatString)) {
			decimalFormat = new DecimalFormat(formatString);
		} else {
			// A blank formatString gives the default locale's general number pattern.
			decimalFormat = new DecimalFormat();
		}
		// Makes parse return BigDecimal, matching the BigDecimal numberValue fields and avoiding
		// double rounding. With a point decimal separator, parsing "0.1" yields exactly 0.1.
		decimalFormat.setParseBigDecimal(true);
		return decimalFormat;
	}
	// Returns the first expected value that is set, checking string, then number, then date. An
	// empty stringValueExpected still counts as set and returns "". Numbers and dates are rendered
	// by FormatUtils with the given locale, and with none of the three set the result is null.
	// Example: a null string and a numberValueExpected of 12.5 give the locale's rendering of
	// 12.5, whatever dateValueExpected holds.
	@Transient
	public String getFormattedExpectedValue(Locale locale) {
		if (Objects.nonNull(stringValueExpected)) {
			return stringValueExpected;
		} else if (Objects.nonNull(numberValueExpected)) {
			return FormatUtils.formatNumberByLocale(numberValueExpected, locale);
		} else if (Objects.nonNull(dateValueExpected)) {
			return FormatUtils.formatLocalDateWithShortStyleByLocale(dateValueExpected, locale);
		}
		return null;
	}
}
