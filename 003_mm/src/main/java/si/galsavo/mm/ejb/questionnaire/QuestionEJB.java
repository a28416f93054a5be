/*
 * Reads questions and their answer choices and inserts both. Choices belong to a question by
 * idQuestion and are ordered by sort value and then id. The bulk question lookup goes through
 * QueryUtils. Each insert goes through the utility bean and returns the id found on the entity
 * afterwards.
 */
package si.galsavo.mm.ejb.questionnaire;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.QuestionAnswerChoice;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class QuestionEJB implements QuestionEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public boolean doesQuestionHaveAnyAnswerChoice(Long idQuestion) {
		// A null id gives false with no query. Otherwise the choices are counted, and any count
		// above zero gives true.
		return Objects.nonNull(idQuestion) && QueryUtils.countResults(em.createQuery("SELECT COUNT(A) FROM QuestionAnswerChoice A WHERE A.idQuestion = :idQuestion", Long.class)
			.setParameter("idQuestion", idQuestion)) > 0;
	}

	@Override
	public List<Question> getAllQuestionsByIdList(List<Long> questionIds) {
		if (Utils.isNullOrEmpty(questionIds)) {
			return Collections.emptyList();
		}
		// Looks questions up by their own id field, not by a questionnaire id.
		return QueryUtils.getFinalQueryResultListForIdList(em, Question.class, "Q", "id", questionIds);
	}

	@Override
	public List<QuestionAnswerChoice> getAnswerChoicesForQuestion(Long id) {
		// The id breaks ties between equal sort values.
		return em.createQuery("SELECT A FROM QuestionAnswerChoice A WHERE A.idQuestion = :idQuestion ORDER BY A.sort, A.id", QuestionAnswerChoice.class)
			.setParameter("idQuestion", id).getResultList();
	}

	@Override
	public Long insertQuestion(MarinaProxy marinaProxy, Question q) {
		utilsEJB.insertEntity(marinaProxy, q);
		// The id is read from the entity after insertEntity returns, so it holds whatever the
		// insert left there.
		return q.getId();
	}

	@Override
	public Long insertQuestionAnswerChoice(MarinaProxy marinaProxy, QuestionAnswerChoice answer) {
		utilsEJB.insertEntity(marinaProxy, answer);
		return answer.getId();
	}
}
