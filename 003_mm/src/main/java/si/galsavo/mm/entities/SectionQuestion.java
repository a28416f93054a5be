/*
 * JPA entity that places one question into one section of one questionnaire and stores how that
 * question is shown and checked there: sort order, size limits, Y/N behaviour flags and up to two
 * comparison targets. Rows link to questionnaire, question, section and the compared questions by
 * raw ids, not by mapped relationships, so the named queries join entities through those id
 * columns. The class-level annotations declare the lookup queries and the "default" form set,
 * which ties each editable property to a caption key and a field type. The constructor that takes
 * a SectionQuestionDefault copies a template's settings into a new, unsaved row.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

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
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.CompareType;
import si.galsavo.common.enums.FieldType;

@Entity
@Table(name = "SECTION_QUESTION")
@NamedQueries({
	// Each query filters on the id columns and not on associations, so joins to Question and
	// Section are written as comma joins with explicit id equality in the WHERE clause.
	@NamedQuery(name = SectionQuestion.QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE_AND_ID_SECTION,
			query = "SELECT S FROM SectionQuestion S WHERE S.idQuestionnaire = :idQuestionnaire AND S.idSection = :idSection"),
	@NamedQuery(name = SectionQuestion.QUERY_NAME_GET_MAX_SORT_BY_ID_QUESTIONNAIRE_AND_ID_SECTION,
			query = "SELECT MAX(S.sort) FROM SectionQuestion S WHERE S.idQuestionnaire = :idQuestionnaire AND S.idSection = :idSection"),
	@NamedQuery(name = SectionQuestion.QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE,
    		query = "SELECT S FROM SectionQuestion S WHERE S.idQuestionnaire = :idQuestionnaire"),
	@NamedQuery(name = SectionQuestion.QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE_AND_QUESTION_TYPE,
			query = "SELECT S FROM SectionQuestion S, Question Q WHERE Q.id = S.idQuestion AND S.idQuestionnaire = :idQuestionnaire AND Q.type = :questionType"),
	@NamedQuery(name = SectionQuestion.QUERY_NAME_GET_ALL_NON_REPEATABLE_QUESTIONS_BY_ID_QUESTIONNAIRE,
			query = "SELECT Q FROM Question Q, SectionQuestion SQ, Section S WHERE SQ.idSection = S.id AND SQ.idQuestion = Q.id AND (S.repeatableQuestions IS NULL OR S.repeatableQuestions = 'N') AND SQ.idQuestionnaire = :idQuestionnaire"),
	@NamedQuery(name = SectionQuestion.QUERY_NAME_GET_ALL_REPEATABLE_QUESTIONS_BY_ID_QUESTIONNAIRE,
			query = "SELECT Q FROM Question Q, SectionQuestion SQ, Section S WHERE SQ.idSection = S.id AND SQ.idQuestion = Q.id AND S.repeatableQuestions = 'Y' AND SQ.idQuestionnaire = :idQuestionnaire"),
	@NamedQuery(name = SectionQuestion.QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE_AND_ID_QUESTION,
			query = "SELECT S FROM SectionQuestion S WHERE S.idQuestionnaire = :idQuestionnaire AND S.idQuestion = :idQuestion"),
	@NamedQuery(name = SectionQuestion.QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE_LIST,
	    		query = "SELECT S FROM SectionQuestion S WHERE S.idQuestionnaire IN :idQuestionnaireList")})

@FormPropertiesSets(formPropertiesSets={
		@FormPropertiesSet(id="default",
				formProperties={
					@FormProperties(propertyId=SectionQuestion.ID_QUESTION, captionKey="QUESTION_NS", fieldType= FieldType.COMBO_BOX, 
							beanClass=Question.class, beanIdClass=Long.class, beanPropertyId="id"),
					@FormProperties(propertyId=SectionQuestion.SORT, captionKey="SORT_NS", fieldType= FieldType.TEXT_FIELD),
					@FormProperties(propertyId=SectionQuestion.REDIRECT_URL, captionKey="REDIRECT_URL", fieldType= FieldType.TEXT_FIELD),
					@FormProperties(propertyId=SectionQuestion.WIDTH, captionKey="WIDTH_NS", fieldType= FieldType.TEXT_FIELD),
					@FormProperties(propertyId=SectionQuestion.HEIGHT, captionKey="HEIGHT_NS", fieldType= FieldType.TEXT_FIELD),
					@FormProperties(propertyId=SectionQuestion.MAX_INPUT_LENGTH, captionKey="MAX_INPUT_LENGTH", fieldType= FieldType.TEXT_FIELD),
					@FormProperties(propertyId=SectionQuestion.ID_QUESTION_COMPARE, captionKey="QUESTION_TO_COMPARE_WITH", fieldType= FieldType.COMBO_BOX,
							beanClass=Question.class, beanIdClass=Long.class, beanPropertyId="id"),
					@FormProperties(propertyId=SectionQuestion.ID_QUESTION_COMPARE_2, captionKey="QUESTION_TO_COMPARE_WITH", fieldType= FieldType.COMBO_BOX,
							beanClass=Question.class, beanIdClass=Long.class, beanPropertyId="id"),
					@FormProperties(propertyId=SectionQuestion.QUESTION_COMPARE_TYPE, captionKey="COMPARE_TYPE", fieldType= FieldType.COMBO_BOX,
							beanClass=NameValueData.class, beanIdClass=Object.class, beanPropertyId="value"),
					@FormProperties(propertyId=SectionQuestion.INPUT_REQUIRED, captionKey="INPUT_REQUIRED", fieldType= FieldType.CHECK_BOX,
							checkBoxMapClass=String.class, checkBoxTrueAndFalseValue= {"Y","N"}),
					@FormProperties(propertyId=SectionQuestion.VISIBLE, captionKey="VISIBLE_A_1ST", fieldType= FieldType.CHECK_BOX,
							checkBoxMapClass=String.class, checkBoxTrueAndFalseValue= {"Y","N"}),
					@FormProperties(propertyId=SectionQuestion.ENABLED, captionKey="ENABLED_A_1ST", fieldType= FieldType.CHECK_BOX,
							checkBoxMapClass=String.class, checkBoxTrueAndFalseValue= {"Y","N"}),
					@FormProperties(propertyId=SectionQuestion.DISABLE_EMPTY_SELECTION, captionKey="DISABLE_EMPTY_SELECTION", fieldType= FieldType.CHECK_BOX,
							checkBoxMapClass=String.class, checkBoxTrueAndFalseValue= {"Y","N"}),
					@FormProperties(propertyId=SectionQuestion.DISABLE_AFTER_INSERT, captionKey="DISABLE_AFTER_INSERT", fieldType= FieldType.CHECK_BOX,
							checkBoxMapClass=String.class, checkBoxTrueAndFalseValue= {"Y","N"}),
					@FormProperties(propertyId=SectionQuestion.PORTAL, captionKey="SHOW_IN_PORTAL", fieldType= FieldType.CHECK_BOX,
							checkBoxMapClass=String.class, checkBoxTrueAndFalseValue= {"Y","N"}),
					@FormProperties(propertyId=SectionQuestion.SPLIT_CAPTION, captionKey="SPLIT_CAPTION", fieldType= FieldType.CHECK_BOX,
							checkBoxMapClass=String.class, checkBoxTrueAndFalseValue= {"Y","N"}),
					@FormProperties(propertyId=SectionQuestion.CHANGE_TO_UPPERCASE, captionKey="CHANGE_VALUE_TO_UPPERCASE", fieldType= FieldType.CHECK_BOX,
							checkBoxMapClass=String.class, checkBoxTrueAndFalseValue= {"Y","N"}),
							@FormProperties(propertyId=SectionQuestion.QUERY_NAME_COMPARE, captionKey="QUERY_VALUE_TO_COMPARE_WITH", fieldType= FieldType.TEXT_FIELD),
							@FormProperties(propertyId=SectionQuestion.QUERY_NAME_COMPARE_2, captionKey="QUERY_VALUE_TO_COMPARE_WITH", fieldType= FieldType.TEXT_FIELD)
				})
	})
public class SectionQuestion implements Serializable {

	// Kept at 1 across field changes, so older serialized instances are still accepted as
	// compatible on deserialization.
	private static final long serialVersionUID = 1L;

	// Each query is registered under this string and looked up by it, so the annotation and any
	// createNamedQuery call must use the same constant.
	public static final String QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE_AND_ID_SECTION = "SectionQuestion.getAllByIdQuestionnaireAndIdSection";
	// MAX over no matching rows gives null in JPQL, so a section with no questions yet yields
	// null, not zero.
	public static final String QUERY_NAME_GET_MAX_SORT_BY_ID_QUESTIONNAIRE_AND_ID_SECTION = "SectionQuestion.getMaxSortByIdQuestionnaireAndIdSection";
	public static final String QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE = "SectionQuestion.getAllByIdQuestionnaire";
	public static final String QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE_AND_QUESTION_TYPE = "SectionQuestion.getAllByIdQuestionnaireAndQuestionType";
	// Returns Question entities, not SectionQuestion rows. A section whose repeatableQuestions is
	// NULL counts as non-repeatable, the same as 'N'.
	public static final String QUERY_NAME_GET_ALL_NON_REPEATABLE_QUESTIONS_BY_ID_QUESTIONNAIRE = "SectionQuestion.getAllNonRepeatableQuestionsByIdQuestionnaire";
	// Returns Question entities, and only from sections whose flag is exactly 'Y'. A NULL flag
	// falls into the non-repeatable query instead.
	public static final String QUERY_NAME_GET_ALL_REPEATABLE_QUESTIONS_BY_ID_QUESTIONNAIRE = "SectionQuestion.getAllRepeatableQuestionsByIdQuestionnaire";
	public static final String QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE_AND_ID_QUESTION = "SectionQuestion.getAllByIdQuestionnaireAndIdQuestion";
	// Binds a collection to the IN clause, so one call loads the rows for several questionnaires.
	public static final String QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE_LIST = "SectionQuestion.getAllByIdQuestionnaireList";
	
	// Property-name constants used as propertyId in the form annotations. Each must match the bean
	// property derived from its getter (for example "sort" from getSort), or the form entry no
	// longer binds to the property.
	public static final String ID = "id";
	public static final String ID_QUESTIONNAIRE = "idQuestionnaire";
	public static final String ID_QUESTION = "idQuestion";
	public static final String ID_SECTION = "idSection";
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
	// The two query-id properties are persisted but have no entry in the "default" form set, so
	// that form does not edit them.
	public static final String ID_QUERY_COMPARE = "idQueryCompare";
	public static final String ID_QUERY_COMPARE_2 = "idQueryCompare2";
	public static final String ID_QUESTION_COMPARE = "idQuestionCompare";
	public static final String ID_QUESTION_COMPARE_2 = "idQuestionCompare2";
	public static final String QUESTION_COMPARE_TYPE = "questionCompareType";
	// These name the transient query fields. The form shows them as text fields, but their values
	// are never written to the table.
	public static final String QUERY_NAME_COMPARE = "queryNameCompare";
	public static final String QUERY_NAME_COMPARE_2 = "queryNameCompare2";
	

	// Every field is a wrapper type, so a NULL column stays null rather than turning into 0 or
	// false.
	private Long id;
	private Long idQuestionnaire;
	private Long idQuestion;
	private Long idSection;
	private Integer sort;
	// The flags hold "Y" or "N" as strings. Each check box in the form maps checked to "Y" and
	// unchecked to "N", and a row that has never been set holds null.
	private String inputRequired;
	private String visible;
	private String enabled;
	private String redirectUrl;
	private String disableAfterInsert;
	private String portal;
	private String disableEmptySelection;
	private String splitCaption;
	private String changeToUppercase;
	private Integer width;
	private Integer height;
	private Integer maxInputLength;
	private Long idQueryCompare;
	private Long idQueryCompare2;
	private Long idQuestionCompare;
	private Long idQuestionCompare2;
	// Stores the comparison type as a numeric id. getQuestionCompareTypeObj turns it into a
	// CompareType, and the form's combo box binds it through the value property of NameValueData.
	private Long questionCompareType;
	// Not persisted; these hold values only for the life of the object.
	private String queryNameCompare;
    private String queryNameCompare2;
	
	// JPA needs a no-argument constructor to create instances when it loads rows.
	public SectionQuestion() {}
	
	// The parameter named order fills the sort property. The two transient query-name fields are
	// not parameters, so they start as null.
	public SectionQuestion(Long id, Long idQuestionnaire, Long idQuestion, Long idSection, Integer order, String inputRequired, String visible,
			String enabled, String redirectUrl, String disableAfterInsert, String portal, String disableEmptySelection, String splitCaption, 
			String changeToUppercase, Integer width, Integer height, Integer maxInputLength, Long idQueryCompare, Long idQueryCompare2, Long idQuestionCompare, Long idQuestionCompare2, 
			Long questionCompareType) {
		this.id = id;
		this.idQuestionnaire = idQuestionnaire;
		this.idQuestion = idQuestion;
		this.idSection = idSection;
		this.sort = order;
		this.inputRequired = inputRequired;
		this.visible = visible;
		this.enabled = enabled;
		this.redirectUrl = redirectUrl;
		this.disableAfterInsert = disableAfterInsert;
		this.portal = portal;
		this.disableEmptySelection = disableEmptySelection;
		this.splitCaption = splitCaption;
		this.changeToUppercase = changeToUppercase;
		this.width = width;
		this.height = height;
		this.maxInputLength = maxInputLength;
		this.idQueryCompare = idQueryCompare;
		this.idQueryCompare2 = idQueryCompare2;
		this.idQuestionCompare = idQuestionCompare;
		this.idQuestionCompare2 = idQuestionCompare2;
		this.questionCompareType = questionCompareType;
	}
	
	// Copies every template setting but passes null for id and idQuestionnaire, so the new row has
	// no key until persisted and no questionnaire until one is set. A null argument throws
	// NullPointerException on the first getter call.
	public SectionQuestion(SectionQuestionDefault sectionQuestionDefault) {
		this(null, null, sectionQuestionDefault.getIdQuestion(), sectionQuestionDefault.getIdSection(), sectionQuestionDefault.getSort(), 
				sectionQuestionDefault.getInputRequired(), sectionQuestionDefault.getVisible(), sectionQuestionDefault.getEnabled(),
				sectionQuestionDefault.getRedirectUrl(), sectionQuestionDefault.getDisableAfterInsert(), sectionQuestionDefault.getPortal(), 
				sectionQuestionDefault.getDisableEmptySelection(), sectionQuestionDefault.getSplitCaption(), 
				sectionQuestionDefault.getChangeToUppercase(), sectionQuestionDefault.getWidth(),
				sectionQuestionDefault.getHeight(), sectionQuestionDefault.getMaxInputLength(), sectionQuestionDefault.getIdQueryCompare(), 
				sectionQuestionDefault.getIdQueryCompare2(), sectionQuestionDefault.getIdQuestionCompare(), sectionQuestionDefault.getIdQuestionCompare2(),
				sectionQuestionDefault.getQuestionCompareType());
	}
	
	// With allocationSize 1, each insert takes one value from SECTION_QUESTION_SEQ and uses it
	// directly as the id, with no block of ids held in memory.
	@Id
	@SequenceGenerator(name="SECTION_QUESTION_ID_GENERATOR", sequenceName = "SECTION_QUESTION_SEQ", allocationSize = 1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="SECTION_QUESTION_ID_GENERATOR")
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	// Links the row to its questionnaire. Most named queries filter on this column.
	@Column(name = "ID_QUESTIONNAIRE")
	public Long getIdQuestionnaire() {
		return idQuestionnaire;
	}
	
	public void setIdQuestionnaire(Long idQuestionnaire) {
		this.idQuestionnaire = idQuestionnaire;
	}
	
	@Column(name = "ID_QUESTION")
	public Long getIdQuestion() {
		return idQuestion;
	}
	
	public void setIdQuestion(Long idQuestion) {
		this.idQuestion = idQuestion;
	}
	
	// Together with the questionnaire id, this groups rows for the per-section list and max-sort
	// queries.
	@Column(name = "ID_SECTION")
	public Long getIdSection() {
		return idSection;
	}
	
	public void setIdSection(Long idSection) {
		this.idSection = idSection;
	}
	
	// The quoted name is passed to the database as a delimited identifier, so its case is kept
	// exactly and it is never read as an SQL keyword.
	@Column(name = "\"SORT\"")
	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	// Holds "Y", "N" or null, as set by the form's check box mapping.
	@Column(name = "INPUT_REQUIRED")
	public String getInputRequired() {
		return inputRequired;
	}

	public void setInputRequired(String inputRequired) {
		this.inputRequired = inputRequired;
	}

	// Quoted like SORT, so the column name is sent in exactly this case.
	@Column(name = "\"VISIBLE\"")
	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	@Column(name = "ENABLED")
	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	// Plain text with no format check here. The form edits it as a free text field.
	@Column(name = "REDIRECT_URL")
	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	@Column(name = "DISABLE_AFTER_INSERT")
	public String getDisableAfterInsert() {
		return disableAfterInsert;
	}

	public void setDisableAfterInsert(String disableAfterInsert) {
		this.disableAfterInsert = disableAfterInsert;
	}

	@Column(name = "PORTAL")
	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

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

	// Width, height and maximum input length are entered in text fields and stored as Integer. An
	// empty column reads back as null, not 0.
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
	
	// First of two persisted query references. Neither has a form entry, so they change only
	// through code that calls these setters.
	@Column(name = "ID_QUERY_COMPARE")
	public Long getIdQueryCompare() {
		return idQueryCompare;
	}

	public void setIdQueryCompare(Long idQueryCompare) {
		this.idQueryCompare = idQueryCompare;
	}
	
	@Column(name = "ID_QUERY_COMPARE_2")
	public Long getIdQueryCompare2() {
		return idQueryCompare2;
	}

	public void setIdQueryCompare2(Long idQueryCompare2) {
		this.idQueryCompare2 = idQueryCompare2;
	}
	
	// Id of a Question row to compare against. The form fills its combo box with Question beans
	// keyed by their id property.
	@Column(name = "ID_QUESTION_COMPARE")
	public Long getIdQuestionCompare() {
		return idQuestionCompare;
	}

	public void setIdQuestionCompare(Long idQuestionCompare) {
		this.idQuestionCompare = idQuestionCompare;
	}
	
	// Second comparison question. In the form it uses the same caption key and bean mapping as the
	// first.
	@Column(name = "ID_QUESTION_COMPARE_2")
	public Long getIdQuestionCompare2() {
		return idQuestionCompare2;
	}

	public void setIdQuestionCompare2(Long idQuestionCompare2) {
		this.idQuestionCompare2 = idQuestionCompare2;
	}

	// Raw id behind getQuestionCompareTypeObj. Changing it here changes the CompareType that
	// getter returns.
	@Column(name = "QUESTION_COMPARE_TYPE")
	public Long getQuestionCompareType() {
		return questionCompareType;
	}

	public void setQuestionCompareType(Long questionCompareType) {
		this.questionCompareType = questionCompareType;
	}
	
	// @Transient on the getter keeps this property out of the mapping. The setter needs no
	// annotation, because property access reads mappings only from getters.
	@Transient
	public String getQueryNameCompare() {
		return queryNameCompare;
	}

	public void setQueryNameCompare(String queryNameCompare) {
		this.queryNameCompare = queryNameCompare;
	}
	
	// Same transient handling as the first query name. Its value is lost whenever the entity is
	// reloaded.
	@Transient
	public String getQueryNameCompare2() {
		return queryNameCompare2;
	}

	public void setQueryNameCompare2(String queryNameCompare2) {
		this.queryNameCompare2 = queryNameCompare2;
	}
	
	// Without @Transient, property access would treat this getter as a column named after
	// questionCompareTypeObj. The value is computed on every call from the stored id through
	// CompareType.fromId, so it always reflects the current questionCompareType.
	@Transient
	public CompareType getQuestionCompareTypeObj() {
		return CompareType.fromId(questionCompareType);
	}
	
}
