/*
 * Local contract for questionnaire sections: deleting and listing section questions, listing
 * repeatable and non-repeatable questions of a questionnaire, counting filtered section questions,
 * and inserting sections, section questions and a section's default questions.
 */
package si.galsavo.mm.ejb.questionnaire;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.Section;
import si.galsavo.mm.entities.SectionQuestion;
import si.galsavo.mm.entities.VSectionQuestion;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface SectionEJBLocal {

	void deleteSectionQuestionsByIdQuestionnaireAndIdSection(MarinaProxy marinaProxy, Long idQuestionnaire, Long idSection);

	List<Question> getAllNonRepeatableQuestionsByIdQuestionnaire(Long idQuestionnaire);

	List<Question> getAllRepeatableQuestionsByIdQuestionnaire(Long idQuestionnaire);

	List<SectionQuestion> getAllSectionQuestionsByIdQuestionnaire(Long idQuestionnaire);

	List<SectionQuestion> getAllSectionQuestionsByIdQuestionnaireAndQuestionType(Long id, Question.QuestionType questionType);

	Long getSectionQuestionFilterResultsCount(MarinaProxy marinaProxy, VSectionQuestion sectionQuestionFilterData);

	/**
	 * Adds the default questions of a section to one questionnaire.
	 */
	void insertDefaultSectionQuestionsForQuestionnaireAndSection(MarinaProxy marinaProxy, Long idQuestionnaire, Long idSection);

	Long insertSection(MarinaProxy marinaProxy, Section section);

	void insertSectionQuestion(MarinaProxy marinaProxy, SectionQuestion sq);
}
