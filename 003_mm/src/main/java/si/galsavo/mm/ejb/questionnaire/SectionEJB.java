/*
 * Manages which questions a questionnaire holds in each section. Most lookups are named queries
 * declared on SectionQuestion, filtered by questionnaire and, where given, by section or question
 * type. Adding a section copies that section's default questions into new section questions of the
 * questionnaire, and deleting removes the section questions of one questionnaire and section.
 * Inserts and deletes go through the shared utility bean under the marina proxy, and filter counts
 * go through its common filter count.
 */
package si.galsavo.mm.ejb.questionnaire;

import java.util.List;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.Section;
import si.galsavo.mm.entities.SectionQuestion;
import si.galsavo.mm.entities.SectionQuestionDefault;
import si.galsavo.mm.entities.VSectionQuestion;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class SectionEJB implements SectionEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public void deleteSectionQuestionsByIdQuestionnaireAndIdSection(MarinaProxy marinaProxy, Long idQuestionnaire, Long idSection) {
		// Loads every section question of that questionnaire and section first, then hands the
		// whole list to the utility bean for deletion.
		utilsEJB.deleteEntities(marinaProxy, em.createNamedQuery(SectionQuestion.QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE_AND_ID_SECTION, SectionQuestion.class)
			.setParameter("idQuestionnaire", idQuestionnaire).setParameter("idSection", idSection).getResultList());
	}

	@Override
	public List<Question> getAllNonRepeatableQuestionsByIdQuestionnaire(Long idQuestionnaire) {
		// A named query on SectionQuestion whose result rows are Question entities.
		return em.createNamedQuery(SectionQuestion.QUERY_NAME_GET_ALL_NON_REPEATABLE_QUESTIONS_BY_ID_QUESTIONNAIRE, Question.class)
			.setParameter("idQuestionnaire", idQuestionnaire).getResultList();
	}

	@Override
	public List<Question> getAllRepeatableQuestionsByIdQuestionnaire(Long idQuestionnaire) {
		// Counterpart of the non-repeatable lookup, using the repeatable named query with the same
		// parameter.
		return em.createNamedQuery(SectionQuestion.QUERY_NAME_GET_ALL_REPEATABLE_QUESTIONS_BY_ID_QUESTIONNAIRE, Question.class)
			.setParameter("idQuestionnaire", idQuestionnaire).getResultList();
	}

	@Override
	public List<SectionQuestion> getAllSectionQuestionsByIdQuestionnaire(Long idQuestionnaire) {
		return em.createNamedQuery(SectionQuestion.QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE, SectionQuestion.class)
			.setParameter("idQuestionnaire", idQuestionnaire).getResultList();
	}

	@Override
	public List<SectionQuestion> getAllSectionQuestionsByIdQuestionnaireAndQuestionType(Long id, Question.QuestionType questionType) {
		// The query receives the type's code, not the enum constant.
		return em.createNamedQuery(SectionQuestion.QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE_AND_QUESTION_TYPE, SectionQuestion.class)
			.setParameter("idQuestionnaire", id).setParameter("questionType", questionType.getCode()).getResultList();
	}

	@Override
	public Long getSectionQuestionFilterResultsCount(MarinaProxy marinaProxy, VSectionQuestion sectionQuestionFilterData) {
		// Counts rows matching the view's filter data through the shared helper, which is keyed on
		// the view's id field and returns a Long.
		return utilsEJB.getCommonFilterResultsCount(sectionQuestionFilterData, "id", Long.class);
	}

	// A section added to a questionnaire brings its default questions along.
	@Override
	public void insertDefaultSectionQuestionsForQuestionnaireAndSection(MarinaProxy marinaProxy, Long idQuestionnaire, Long idSection) {
		// Each default row of the section becomes a new SectionQuestion through the copy
		// constructor, tied to this questionnaire, and is inserted one by one. No check is made
		// for existing rows, so a second call inserts the defaults again.
		for (SectionQuestionDefault sectionQuestionDefault : em.createNamedQuery(SectionQuestionDefault.QUERY_NAME_GET_ALL_BY_ID_SECTION, SectionQuestionDefault.class)
				.setParameter("idSection", idSection).getResultList()) {
			SectionQuestion sectionQuestion = new SectionQuestion(sectionQuestionDefault);
			sectionQuestion.setIdQuestionnaire(idQuestionnaire);
			insertSectionQuestion(marinaProxy, sectionQuestion);
		}
	}

	@Override
	public Long insertSection(MarinaProxy marinaProxy, Section section) {
		utilsEJB.insertEntity(marinaProxy, section);
		// The id is read from the entity after insertEntity returns.
		return section.getId();
	}

	@Override
	public void insertSectionQuestion(MarinaProxy marinaProxy, SectionQuestion sq) {
		utilsEJB.insertEntity(marinaProxy, sq);
	}
}
