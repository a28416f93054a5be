/*
 * Holds one answer row of a filled questionnaire, in typed columns for text, number, date and
 * file, plus creation and change audit fields. Two transient fields, multipleAnswers and
 * mathCaptchaResult, live only in memory and are never written to this table. The helper methods
 * test for blank answers, pick a comparable value, check an answer against the question's expected
 * value, compare two answers and copy answers between rows. They read the same answer fields, so a
 * new answer column must be added to each of them.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;

/**
 * The answer to one question of a filled questionnaire (QuestionnaireAnswerMaster): a text,
 * number, date or file, or several values kept as QuestionnaireAnswerMultiple rows.
 */
@Entity
@Table(name = "QUESTIONNAIRE_ANSWER")
@NamedQueries({
	// countActiveByIdQuestion counts every row with the given idQuestion; its text has no further
	// filter. The master query orders by sequenceNumber, then id as the tiebreak, so answers with
	// equal or null sequence numbers still come back in a fixed order.
	@NamedQuery(name = "QuestionnaireAnswer.countActiveByIdQuestion", query = "SELECT COUNT(Q) FROM QuestionnaireAnswer Q WHERE Q.idQuestion = :idQuestion"),
	@NamedQuery(name = "QuestionnaireAnswer.getAllByIdQuestionnaireAnswerMaster", query = "SELECT Q FROM QuestionnaireAnswer Q WHERE Q.idQuestionnaireAnswerMaster = :idQuestionnaireAnswerMaster ORDER BY Q.sequenceNumber, Q.id"),
	@NamedQuery(name = "QuestionnaireAnswer.getAllByNonNullBlobAnswer", query = "SELECT Q FROM QuestionnaireAnswer Q WHERE Q.blobAnswer IS NOT NULL ORDER BY Q.id")
})
public class QuestionnaireAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "QUESTIONNAIRE_ANSWER_ID_GENERATOR", sequenceName = "QUESTIONNAIRE_ANSWER_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "QUESTIONNAIRE_ANSWER_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_QUESTIONNAIRE_ANSWER_MASTER")
	private Long idQuestionnaireAnswerMaster;
	@Column(name = "ID_QUESTION")
	private Long idQuestion;
	// Sets the position within the master's answers. transferAnswersFrom copies it, but
	// areAllAnswersSameComparedTo ignores it.
	@Column(name = "SEQUENCE_NUMBER")
	private Integer sequenceNumber;
	@Column(name = "STRING_ANSWER")
	private String stringAnswer;
	@Column(name = "NUMBER_ANSWER")
	private BigDecimal numberAnswer;
	// Unlike the LocalDateTime audit columns this is a java.util.Date with TIMESTAMP precision, so
	// it can carry a time of day; doesAnswerMatchExpectedValueFromQuestion drops that by
	// converting to LocalDate.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATE_ANSWER")
	private Date dateAnswer;
	// The file content itself. A zero-length array counts as blank in areAllAnswersBlank, just as
	// null does.
	@Lob
	@Column(name = "BLOB_ANSWER")
	private byte[] blobAnswer;
	@Column(name = "FILENAME")
	private String filename;
	// Not read by any helper here: it is not checked for blankness, not compared and not copied by
	// transferAnswersFrom.
	@Column(name = "FILE_REFERENCE")
	private String fileReference;
	@Column(name = "DATE_CREATED")
	private LocalDateTime dateCreated;
	@Column(name = "USER_CREATED")
	private String userCreated;
	@Column(name = "DATE_CHANGED")
	private LocalDateTime dateChanged;
	@Column(name = "USER_CHANGED")
	private String userChanged;
	// Not persisted; the values of a multiple answer must be saved as QuestionnaireAnswerMultiple
	// rows separately. A null list and an empty list both count as blank.
	@Transient
	private List<Object> multipleAnswers;
	@Transient
	private Integer mathCaptchaResult;

	// True only when the text is null or blank, number and date are null, the blob is null or
	// empty, and the multiple list is null or empty. filename and fileReference are not
	// considered, so a row with only a filename is blank.
	public boolean areAllAnswersBlank() {
		return StringUtils.isBlank(stringAnswer) && Objects.isNull(numberAnswer) && Objects.isNull(dateAnswer)
				&& (Objects.isNull(blobAnswer) || blobAnswer.length == 0) && (Objects.isNull(multipleAnswers) || multipleAnswers.isEmpty());
	}

	// The value a later answer is compared with: text first, then number, then date.
	public Object getFirstNonNullAnswer() {
		// Text wins even when it is empty, since only null is skipped.
		if (Objects.nonNull(stringAnswer)) {
			return stringAnswer;
		}
		// Falls back to number, then date, returning null when all three are null. For text null,
		// number 5 and a date, the result is 5. Blob and multiple answers are never returned.
		return Objects.nonNull(numberAnswer) ? numberAnswer : dateAnswer;
	}

	// Only the value the question expects is checked; a question without one accepts any answer.
	public boolean doesAnswerMatchExpectedValueFromQuestion(Question question) {
		// Only the first expectation found is tested, in the order text, number, date. A null
		// answer becomes "" before the trimmed comparison, so it fails against any non-blank
		// expected text.
		if (StringUtils.isNotBlank(question.getStringValueExpected())) {
			return StringUtils.areTrimmedStrEql(StringUtils.emptyIfNull(stringAnswer), question.getStringValueExpected());
		}
		if (Objects.nonNull(question.getNumberValueExpected())) {
			// compareTo ignores scale, so an answer of 1.0 matches an expected 1.00, while a null
			// answer never matches.
			return Objects.nonNull(numberAnswer) && numberAnswer.compareTo(question.getNumberValueExpected()) == 0;
		}
		if (Objects.nonNull(question.getDateValueExpected())) {
			// The stored Date is reduced to a LocalDate first, so any answer on the expected day
			// matches regardless of time.
			return Objects.nonNull(dateAnswer) && question.getDateValueExpected().equals(DateUtils.convertDateToLocalDate(dateAnswer));
		}
		return true;
	}

	// Numbers are compared with compareTo, so 2.0 equals 2.00, and two nulls count as equal. Blobs
	// are compared by content through Arrays.equals. multipleAnswers uses List.equals, so the same
	// values in another order differ. Ids, sequenceNumber, fileReference and audit fields are not
	// compared.
	public boolean areAllAnswersSameComparedTo(QuestionnaireAnswer other) {
		return Objects.equals(stringAnswer, other.stringAnswer)
				&& (Objects.isNull(numberAnswer) ? Objects.isNull(other.numberAnswer) : Objects.nonNull(other.numberAnswer) && numberAnswer.compareTo(other.numberAnswer) == 0)
				&& Objects.equals(dateAnswer, other.dateAnswer) && Arrays.equals(blobAnswer, other.blobAnswer)
				&& Objects.equals(filename, other.filename) && Objects.equals(multipleAnswers, other.multipleAnswers);
	}

	// Assigns references, so afterwards both rows share the same blob array and multipleAnswers
	// list, and changing one changes the other. fileReference, ids and audit fields stay as they
	// were.
	public void transferAnswersFrom(QuestionnaireAnswer other) {
		this.stringAnswer = other.stringAnswer;
		this.numberAnswer = other.numberAnswer;
		this.dateAnswer = other.dateAnswer;
		this.blobAnswer = other.blobAnswer;
		this.filename = other.filename;
		this.multipleAnswers = other.multipleAnswers;
		this.sequenceNumber = other.sequenceNumber;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdQuestionnaireAnswerMaster() {
		return idQuestionnaireAnswerMaster;
	}

	public void setIdQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster) {
		this.idQuestionnaireAnswerMaster = idQuestionnaireAnswerMaster;
	}

	public Long getIdQuestion() {
		return idQuestion;
	}

	public void setIdQuestion(Long idQuestion) {
		this.idQuestion = idQuestion;
	}

	public Integer getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(Integer sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public String getStringAnswer() {
		return stringAnswer;
	}

	public void setStringAnswer(String stringAnswer) {
		this.stringAnswer = stringAnswer;
	}

	public BigDecimal getNumberAnswer() {
		return numberAnswer;
	}

	public void setNumberAnswer(BigDecimal numberAnswer) {
		this.numberAnswer = numberAnswer;
	}

	public Date getDateAnswer() {
		return dateAnswer;
	}

	public void setDateAnswer(Date dateAnswer) {
		this.dateAnswer = dateAnswer;
	}

	public byte[] getBlobAnswer() {
		return blobAnswer;
	}

	public void setBlobAnswer(byte[] blobAnswer) {
		this.blobAnswer = blobAnswer;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFileReference() {
		return fileReference;
	}

	public void setFileReference(String fileReference) {
		this.fileReference = fileReference;
	}

	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	public LocalDateTime getDateChanged() {
		return dateChanged;
	}

	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}

	public String getUserChanged() {
		return userChanged;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}

	public List<Object> getMultipleAnswers() {
		return multipleAnswers;
	}

	public void setMultipleAnswers(List<Object> multipleAnswers) {
		this.multipleAnswers = multipleAnswers;
	}

	public Integer getMathCaptchaResult() {
		return mathCaptchaResult;
	}

	public void setMathCaptchaResult(Integer mathCaptchaResult) {
		this.mathCaptchaResult = mathCaptchaResult;
	}
}
