/*
 * Stores one selectable answer for a question: the text shown, the value saved and a sort
 * position. It is a plain JPA entity with accessors, linked to its question only by idQuestion.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A choice offered for a question; the stored value may differ from the text shown.
 */
@Entity
@Table(name = "QUESTION_ANSWER_CHOICE")
public class QuestionAnswerChoice implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id comes from QUESTION_ANSWER_CHOICE_SEQ, one value per insert because allocationSize is
	 * 1.
	 */
	@Id
	@SequenceGenerator(name = "QUESTION_ANSWER_CHOICE_ID_GENERATOR", sequenceName = "QUESTION_ANSWER_CHOICE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "QUESTION_ANSWER_CHOICE_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	/**
	 * Plain id of the question; there is no mapped relation, so choices are loaded by querying
	 * this column.
	 */
	@Column(name = "ID_QUESTION")
	private Long idQuestion;
	@Column(name = "ANSWER")
	private String answer;
	/**
	 * Kept separately from answer, so the text shown can change while stored answers keep matching
	 * answerValue.
	 */
	@Column(name = "ANSWER_VALUE")
	private String answerValue;
	/**
	 * Display order among a question's choices. It is a nullable Integer, and ties are not
	 * resolved here.
	 */
	@Column(name = "SORT")
	private Integer sort;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdQuestion() {
		return idQuestion;
	}

	public void setIdQuestion(Long idQuestion) {
		this.idQuestion = idQuestion;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswerValue() {
		return answerValue;
	}

	public void setAnswerValue(String answerValue) {
		this.answerValue = answerValue;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}
}
