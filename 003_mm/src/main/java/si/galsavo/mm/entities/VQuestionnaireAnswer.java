/*
 * Each V_QUESTIONNAIRE_ANSWER row becomes one flat object, and the second constructor builds the
 * same shape in memory from an answer, its master and its question. The two named queries list the
 * answers of one master in sequence order, the second only those whose question has a table
 * mapping. getFirstNonNullAnswer reads the three typed answer columns to pick one value.
 * areAllAnswersBlank reads those three and the blob to decide whether the answer is empty.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import si.galsavo.common.utils.StringUtils;

/**
 * Read-only view V_QUESTIONNAIRE_ANSWER over QUESTIONNAIRE_ANSWER, each answer with its
 * QUESTIONNAIRE_ANSWER_MASTER (questionnaire, owner, vessel, event, status) and its QUESTION
 * (type, mapping and file settings). The constructor builds the same row from the three entities
 * before they are stored.
 */
@Entity
@NamedQueries({
		// Ordering by id after sequenceNumber fixes the order of answers that share a sequence
		// number, so repeated calls list them alike. The second query also drops rows whose
		// MAP_TABLE_NAME is null.
		@NamedQuery(name = "VQuestionnaireAnswer.getAllByIdQuestionnaireAnswerMaster", query = "SELECT Q FROM VQuestionnaireAnswer Q "
				+ "WHERE Q.idQuestionnaireAnswerMaster = :idQuestionnaireAnswerMaster ORDER BY Q.sequenceNumber, Q.id"),
		@NamedQuery(name = "VQuestionnaireAnswer.getAllByIdQuestionnaireAnswerMasterAndNonNullTableMapping", query = "SELECT Q FROM VQuestionnaireAnswer Q "
				+ "WHERE Q.idQuestionnaireAnswerMaster = :idQuestionnaireAnswerMaster AND Q.mapTableName IS NOT NULL ORDER BY Q.sequenceNumber, Q.id")
})
@Table(name = "V_QUESTIONNAIRE_ANSWER")
public class VQuestionnaireAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;
	@Column(name = "ID_QUESTIONNAIRE_ANSWER_MASTER", updatable = false)
	private Long idQuestionnaireAnswerMaster;
	@Column(name = "ID_QUESTION", updatable = false)
	private Long idQuestion;
	@Column(name = "SEQUENCE_NUMBER", updatable = false)
	private Integer sequenceNumber;
	@Column(name = "STRING_ANSWER", updatable = false)
	private String stringAnswer;
	@Column(name = "NUMBER_ANSWER", updatable = false)
	private BigDecimal numberAnswer;
	@Column(name = "DATE_ANSWER", updatable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date dateAnswer;
	// The lazy fetch is a hint under JPA, so the provider may still load the blob together with
	// the row.
	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "BLOB_ANSWER", updatable = false)
	private byte[] blobAnswer;
	@Column(name = "FILENAME", updatable = false)
	private String filename;
	@Column(name = "FILE_REFERENCE", updatable = false)
	private String fileReference;
	@Column(name = "ID_QUESTIONNAIRE", updatable = false)
	private Long idQuestionnaire;
	@Column(name = "ID_LASTNIKA", updatable = false)
	private Long idLastnika;
	@Column(name = "ID_PLOVILA", updatable = false)
	private Long idPlovila;
	@Column(name = "ID_MARINA_EVENT", updatable = false)
	private Long idMarinaEvent;
	@Column(name = "STATUS", updatable = false)
	private Long status;
	@Column(name = "QUESTION_TYPE", updatable = false)
	private Long questionType;
	@Column(name = "MAP_TABLE_NAME", updatable = false)
	private String mapTableName;
	@Column(name = "MAP_COLUMN_NAME", updatable = false)
	private String mapColumnName;
	@Column(name = "QUESTION_FILE_ID", updatable = false)
	private String questionFileId;
	@Column(name = "QUESTION_FILE_ON_ALL_LOCATIONS", updatable = false)
	private String questionFileOnAllLocations;
	@Column(name = "QUESTION_FILE_TYPE", updatable = false)
	private String questionFileType;
	@Column(name = "QUESTION_PARAM_TABLE_NAME", updatable = false)
	private String questionParamTableName;
	// This field is not mapped and neither constructor sets it, so it is null until a caller does.
	@Transient
	private List<Long> idQuestionnaireAnswerMasterList;

	// JPA needs the no-argument constructor to build instances from query results.
	public VQuestionnaireAnswer() {
	}

	// Takes the answer's own columns from answer, questionnaire, owner, vessel, event and status
	// from master, and type, mapping and file settings from question, filling the same fields a
	// view row has without a query. It calls getters on all three arguments, so any null argument
	// throws NullPointerException.
	public VQuestionnaireAnswer(QuestionnaireAnswer answer, QuestionnaireAnswerMaster master, Question question) {
		this.id = answer.getId();
		this.idQuestionnaireAnswerMaster = answer.getIdQuestionnaireAnswerMaster();
		this.idQuestion = answer.getIdQuestion();
		this.sequenceNumber = answer.getSequenceNumber();
		this.stringAnswer = answer.getStringAnswer();
		this.numberAnswer = answer.getNumberAnswer();
		this.dateAnswer = answer.getDateAnswer();
		this.blobAnswer = answer.getBlobAnswer();
		this.filename = answer.getFilename();
		this.fileReference = answer.getFileReference();
		this.idQuestionnaire = master.getIdQuestionnaire();
		this.idLastnika = master.getIdLastnika();
		this.idPlovila = master.getIdPlovila();
		this.idMarinaEvent = master.getIdMarinaEvent();
		this.status = master.getStatus();
		this.questionType = question.getType();
		this.mapTableName = question.getMapTableName();
		this.mapColumnName = question.getMapColumnName();
		this.questionFileId = question.getFileId();
		this.questionFileOnAllLocations = question.getFileOnAllLocations();
		this.questionFileType = question.getFileType();
		this.questionParamTableName = question.getParameterTableName();
	}

	// Turns the stored numeric type code into a Question.QuestionType through its fromCode lookup.
	@Transient
	public Question.QuestionType getQuestionTypeObject() {
		return Question.QuestionType.fromCode(questionType);
	}

	// Checks string, then number, then date, and returns the first that is not null, or null when
	// all three are; the blob is never returned. Non-null is not the same as non-blank: with
	// stringAnswer "" and numberAnswer 5, the result is the empty string.
	@Transient
	public Object getFirstNonNullAnswer() {
		if (Objects.nonNull(stringAnswer)) {
			return stringAnswer;
		}
		return Objects.nonNull(numberAnswer) ? numberAnswer : dateAnswer;
	}

	// True only when all four answer columns are empty: the string is blank by
	// StringUtils.isBlank, number and date are null, and the blob is null or of length zero. A
	// single non-empty column, such as a one-byte blob, makes it false.
	public boolean areAllAnswersBlank() {
		return StringUtils.isBlank(stringAnswer) && Objects.isNull(numberAnswer) && Objects.isNull(dateAnswer)
				&& (Objects.isNull(blobAnswer) || blobAnswer.length == 0);
	}

	public Long getId() {
		return id;
	}

	public Long getIdQuestionnaireAnswerMaster() {
		return idQuestionnaireAnswerMaster;
	}

	public Long getIdQuestion() {
		return idQuestion;
	}

	public Integer getSequenceNumber() {
		return sequenceNumber;
	}

	public String getStringAnswer() {
		return stringAnswer;
	}

	public BigDecimal getNumberAnswer() {
		return numberAnswer;
	}

	public Date getDateAnswer() {
		return dateAnswer;
	}

	public byte[] getBlobAnswer() {
		return blobAnswer;
	}

	public String getFilename() {
		return filename;
	}

	public String getFileReference() {
		return fileReference;
	}

	public Long getIdQuestionnaire() {
		return idQuestionnaire;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	public Long getIdMarinaEvent() {
		return idMarinaEvent;
	}

	public Long getStatus() {
		return status;
	}

	public Long getQuestionType() {
		return questionType;
	}

	public String getMapTableName() {
		return mapTableName;
	}

	public String getMapColumnName() {
		return mapColumnName;
	}

	public String getQuestionFileId() {
		return questionFileId;
	}

	public String getQuestionFileOnAllLocations() {
		return questionFileOnAllLocations;
	}

	public String getQuestionFileType() {
		return questionFileType;
	}

	public String getQuestionParamTableName() {
		return questionParamTableName;
	}

	public List<Long> getIdQuestionnaireAnswerMasterList() {
		return idQuestionnaireAnswerMasterList;
	}

	public void setIdQuestionnaireAnswerMasterList(List<Long> idQuestionnaireAnswerMasterList) {
		this.idQuestionnaireAnswerMasterList = idQuestionnaireAnswerMasterList;
	}
}
