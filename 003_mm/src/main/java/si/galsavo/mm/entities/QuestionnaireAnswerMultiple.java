/*
 * Stores one picked value of a multiple-choice answer, linked to its QuestionnaireAnswer by id. A
 * single query loads the rows of many answers at once.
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

/**
 * One chosen value of a multiple-choice answer.
 */
@Entity
@Table(name = "QUESTIONNAIRE_ANSWER_MULTIPLE")
@NamedQueries({
	// Binds a collection to :idQuestionnaireAnswerList, so rows for many answers come back in one
	// call, in no stated order.
	@NamedQuery(name = "QuestionnaireAnswerMultiple.getAllByIdQuestionnaireAnswerIds", query = "SELECT Q FROM QuestionnaireAnswerMultiple Q WHERE Q.idQuestionnaireAnswer IN :idQuestionnaireAnswerList")
})
public class QuestionnaireAnswerMultiple implements Serializable {

	private static final long serialVersionUID = 1L;

	// The id comes from QUESTIONNAIRE_ANSWER_MULTIPLE_SEQ, one value per insert because
	// allocationSize is 1.
	@Id
	@SequenceGenerator(name = "QUESTIONNAIRE_ANSWER_MULTIPLE_ID_GENERATOR", sequenceName = "QUESTIONNAIRE_ANSWER_MULTIPLE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "QUESTIONNAIRE_ANSWER_MULTIPLE_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_QUESTIONNAIRE_ANSWER")
	private Long idQuestionnaireAnswer;
	@Column(name = "STRING_ANSWER")
	private String stringAnswer;
	// A Long here, while QuestionnaireAnswer keeps its number as a BigDecimal, so fractional
	// values cannot be stored in this column.
	@Column(name = "NUMBER_ANSWER")
	private Long numberAnswer;

	// JPA needs the no-argument constructor to create instances when loading rows.
	public QuestionnaireAnswerMultiple() {
	}

	// Sets only the parent link; the id is left for the sequence and both answer values start
	// null.
	public QuestionnaireAnswerMultiple(Long idQuestionnaireAnswer) {
		this.idQuestionnaireAnswer = idQuestionnaireAnswer;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdQuestionnaireAnswer() {
		return idQuestionnaireAnswer;
	}

	public void setIdQuestionnaireAnswer(Long idQuestionnaireAnswer) {
		this.idQuestionnaireAnswer = idQuestionnaireAnswer;
	}

	public String getStringAnswer() {
		return stringAnswer;
	}

	public void setStringAnswer(String stringAnswer) {
		this.stringAnswer = stringAnswer;
	}

	public Long getNumberAnswer() {
		return numberAnswer;
	}

	public void setNumberAnswer(Long numberAnswer) {
		this.numberAnswer = numberAnswer;
	}
}
