/*
 * A JPA entity mapped to the SECTION_QUESTION_DEFAULT table. Each row holds the default display
 * and input settings for one question within one section: the required flag, sort position,
 * visibility, sizes, redirect URL and references used for comparisons. The mapping annotations sit
 * on the getters, so the persistence provider reads and writes state through the accessors rather
 * than the fields. A copy constructor builds a new, unsaved row from a SectionQuestion, and the
 * named query loads every default row for a given section.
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

@Entity
@Table(name = "SECTION_QUESTION_DEFAULT")
@NamedQueries({
	// The caller must bind a parameter named exactly "idSection". The query returns every matching
	// row in no guaranteed order, since it has no ORDER BY, and gives an empty list when the
	// section has no defaults.
	@NamedQuery(name = SectionQuestionDefault.QUERY_NAME_GET_ALL_BY_ID_SECTION, query = "SELECT S FROM SectionQuestionDefault S WHERE S.idSection = :idSection")
})
public class SectionQuestionDefault implements Serializable {

	// Fixed version for Java serialization. Changing it makes previously serialized instances fail
	// to deserialize.
	private static final long serialVersionUID = 1L;

	// Callers pass this constant to createNamedQuery, so it must stay equal to the name declared
	// in the NamedQuery annotation above.
	public final static String QUERY_NAME_GET_ALL_BY_ID_SECTION = "SectionQuestionDefault.getAllByIdSection";

	// Each constant holds the JPA property name derived from its getter, such as "idQuestion" from
	// getIdQuestion. Renaming a getter without updating its constant breaks any query or criteria
	// code built from these strings.
	public final static String ID = "id";
	public final static String ID_QUESTION = "idQuestion";
	public final static String ID_SECTION = "idSection";
	public final static String INPUT_REQUIRED = "inputRequired";
	public final static String SORT = "sort";
	public final static String VISIBLE = "visible";
	public final static String REDIRECT_URL = "redirectUrl";
	public final static String DISABLE_AFTER_INSERT = "disableAfterInsert";
	public final static String PORTAL = "portal";
	public final static String DISABLE_EMPTY_SELECTION = "disableEmptySelection";
	public final static String SPLIT_CAPTION = "splitCaption";
	public final static String CHANGE_TO_UPPERCASE = "changeToUppercase";
	public final static String WIDTH = "width";
	public final static String HEIGHT = "height";
	public final static String MAX_INPUT_LENGTH = "maxInputLength";
	public final static String ID_QUERY_COMPARE = "idQueryCompare";
	public final static String ID_QUESTION_COMPARE = "idQuestionCompare";
	public final static String QUESTION_COMPARE_TYPE = "questionCompareType";

	// Plain backing fields with no mapping annotations. Persistence goes through the annotated
	// getters, and a field left unset stays null.
	private Long id;
	private Long idQuestion;
	private Long idSection;
	private String inputRequired;
	private Integer sort;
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
	private Long questionCompareType;

	// The public no-argument constructor is what the persistence provider uses when it loads rows.
	public SectionQuestionDefault() {
		super();
	}

	// Parameters follow the field order with id first. Because many adjacent parameters share a
	// type (String, Integer, Long), swapping two of them still compiles, so a caller must keep the
	// exact order.
	public SectionQuestionDefault(Long id, Long idQuestion, Long idSection, String inputRequired, Integer sort, String visible, String enabled,
			String redirectUrl, String disableAfterInsert, String portal, String disableEmptySelection, String splitCaption, String changeToUppercase,
			Integer width, Integer height, Integer maxInputLength, Long idQueryCompare, Long idQueryCompare2, Long idQuestionCompare,
			Long idQuestionCompare2,
			Long questionCompareType) {
		super();
		this.id = id;
		this.idQuestion = idQuestion;
		this.idSection = idSection;
		this.inputRequired = inputRequired;
		this.sort = sort;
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

	// Passes null as the id so that persisting the copy inserts a new row whose id comes from the
	// sequence. It does not overwrite an existing row. Every other property is taken from
	// sectionQuestion, which must be non-null or the first getter call throws
	// NullPointerException.
	public SectionQuestionDefault(SectionQuestion sectionQuestion) {
		this(null, sectionQuestion.getIdQuestion(), sectionQuestion.getIdSection(), sectionQuestion.getInputRequired(), sectionQuestion.getSort(),
				sectionQuestion.getVisible(),
				sectionQuestion.getEnabled(), sectionQuestion.getRedirectUrl(), sectionQuestion.getDisableAfterInsert(), sectionQuestion.getPortal(),
				sectionQuestion.getDisableEmptySelection(),
				sectionQuestion.getSplitCaption(), sectionQuestion.getChangeToUppercase(), sectionQuestion.getWidth(), sectionQuestion.getHeight(),
				sectionQuestion.getMaxInputLength(), sectionQuestion.getIdQueryCompare(), sectionQuestion.getIdQueryCompare2(),
				sectionQuestion.getIdQuestionCompare(), sectionQuestion.getIdQuestionCompare2(), sectionQuestion.getQuestionCompareType());
	}

	// With @Id on a getter, the provider uses property access for the whole entity. allocationSize
	// = 1 means each insert draws one value from SECTION_QUESTION_DEFAULT_SEQ without reserving a
	// block in memory, so ids follow the sequence's own increments.
	@Id
	@SequenceGenerator(name = "SECTION_QUESTION_DEFAULT_ID_GENERATOR", sequenceName = "SECTION_QUESTION_DEFAULT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SECTION_QUESTION_DEFAULT_ID_GENERATOR")
	public Long getId() {
		return id;
	}

	// The id is normally filled in by the generator when the row is persisted.
	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "ID_QUESTION")
	public Long getIdQuestion() {
		return idQuestion;
	}

	public void setIdQuestion(Long idQuestion) {
		this.idQuestion = idQuestion;
	}

	@Column(name = "ID_SECTION")
	public Long getIdSection() {
		return idSection;
	}

	public void setIdSection(Long idSection) {
		this.idSection = idSection;
	}

	@Column(name = "INPUT_REQUIRED")
	public String getInputRequired() {
		return inputRequired;
	}

	public void setInputRequired(String inputRequired) {
		this.inputRequired = inputRequired;
	}

	// The double quotes make SORT a delimited identifier. The database then treats it as a column
	// name with exact case rather than as a keyword.
	@Column(name = "\"SORT\"")
	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	// Quoted for the same reason as SORT, so the column name is passed to the database exactly as
	// written.
	@Column(name = "\"VISIBLE\"")
	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	// The enabled property has no name constant above, so queries referring to it must spell
	// "enabled" directly.
	@Column(name = "ENABLED")
	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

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

	@Column(name = "ID_QUERY_COMPARE")
	public Long getIdQueryCompare() {
		return idQueryCompare;
	}

	public void setIdQueryCompare(Long idQueryCompare) {
		this.idQueryCompare = idQueryCompare;
	}

	// The second comparison query reference maps to a column with a _2 suffix. The copy
	// constructor carries it over together with ID_QUERY_COMPARE.
	@Column(name = "ID_QUERY_COMPARE_2")
	public Long getIdQueryCompare2() {
		return idQueryCompare2;
	}

	public void setIdQueryCompare2(Long idQueryCompare2) {
		this.idQueryCompare2 = idQueryCompare2;
	}

	@Column(name = "ID_QUESTION_COMPARE")
	public Long getIdQuestionCompare() {
		return idQuestionCompare;
	}

	public void setIdQuestionCompare(Long idQuestionCompare) {
		this.idQuestionCompare = idQuestionCompare;
	}

	// The second comparison question reference, stored in the _2 column and copied by the copy
	// constructor alongside ID_QUESTION_COMPARE.
	@Column(name = "ID_QUESTION_COMPARE_2")
	public Long getIdQuestionCompare2() {
		return idQuestionCompare2;
	}

	public void setIdQuestionCompare2(Long idQuestionCompare2) {
		this.idQuestionCompare2 = idQuestionCompare2;
	}

	// The comparison type is stored as a Long, not an enum, so the database column decides which
	// values are accepted.
	@Column(name = "QUESTION_COMPARE_TYPE")
	public Long getQuestionCompareType() {
		return questionCompareType;
	}

	public void setQuestionCompareType(Long questionCompareType) {
		this.questionCompareType = questionCompareType;
	}

}
