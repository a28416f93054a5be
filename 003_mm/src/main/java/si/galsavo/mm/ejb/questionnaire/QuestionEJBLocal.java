/*
 * Local contract for questions: whether a question has choices, questions by id list, a question's
 * ordered choices, and inserting questions and choices with their ids returned.
 */
package si.galsavo.mm.ejb.questionnaire;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.QuestionAnswerChoice;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface QuestionEJBLocal {

	boolean doesQuestionHaveAnyAnswerChoice(Long idQuestion);

	List<Question> getAllQuestionsByIdList(List<Long> questionIds);

	List<QuestionAnswerChoice> getAnswerChoicesForQuestion(Long id);

	Long insertQuestion(MarinaProxy marinaProxy, Question q);

	Long insertQuestionAnswerChoice(MarinaProxy marinaProxy, QuestionAnswerChoice answer);
}
