/*
 * Gathers a whole questionnaire structure into one serializable object: the questionnaires, the
 * questionnaire-to-section and section-to-question link lists, the sections and questions
 * themselves, the answer choices, and a nested QueryTransferData. Each list is held as the setter
 * receives it, by reference, so later changes to a passed list show through the getter. All fields
 * start null, and a reader must handle any list that was never set. No consistency between the
 * link lists and the entity lists is checked here.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.util.List;

import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.QuestionAnswerChoice;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireSection;
import si.galsavo.mm.entities.Section;
import si.galsavo.mm.entities.SectionQuestion;

public class QuestionnaireTransferData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Questionnaire> questionnaireList;
	private List<QuestionnaireSection> questionnaireSectionList;
	private List<SectionQuestion> sectionQuestionList;
	private List<Question> questionList;
	private List<QuestionAnswerChoice> answerList;
	private List<Section> sectionList;
	/**
	 * Nested bundle of queries, columns and parameters; it is serialized with the rest, so
	 * QueryTransferData must stay Serializable.
	 */
	private QueryTransferData queryTransferData;

	public List<Questionnaire> getQuestionnaireList() {
		return questionnaireList;
	}

	public void setQuestionnaireList(List<Questionnaire> questionnaireList) {
		this.questionnaireList = questionnaireList;
	}

	public List<QuestionnaireSection> getQuestionnaireSectionList() {
		return questionnaireSectionList;
	}

	public void setQuestionnaireSectionList(List<QuestionnaireSection> questionnaireSectionList) {
		this.questionnaireSectionList = questionnaireSectionList;
	}

	public List<SectionQuestion> getSectionQuestionList() {
		return sectionQuestionList;
	}

	public void setSectionQuestionList(List<SectionQuestion> sectionQuestionList) {
		this.sectionQuestionList = sectionQuestionList;
	}

	public List<Question> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(List<Question> questionList) {
		this.questionList = questionList;
	}

	public List<QuestionAnswerChoice> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<QuestionAnswerChoice> answerList) {
		this.answerList = answerList;
	}

	public List<Section> getSectionList() {
		return sectionList;
	}

	public void setSectionList(List<Section> sectionList) {
		this.sectionList = sectionList;
	}

	public QueryTransferData getQueryTransferData() {
		return queryTransferData;
	}

	public void setQueryTransferData(QueryTransferData queryTransferData) {
		this.queryTransferData = queryTransferData;
	}
}
