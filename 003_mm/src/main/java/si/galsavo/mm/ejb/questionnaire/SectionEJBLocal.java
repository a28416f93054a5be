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

	Long getSectionQuestionFilterResultsCount(MarinaProxy marinaProxy, VSectionQuestion sectionQuestionFilterData);

	void insertDefaultSectionQuestionsForQuestionnaireAndSection(MarinaProxy marinaProxy, Long idQuestionnaire, Long idSection);

	void deleteSectionQuestionsByIdQuestionnaireAndIdSection(MarinaProxy marinaProxy, Long idQuestionnaire, Long idSection);

	List<SectionQuestion> getAllSectionQuestionsByIdQuestionnaireAndQuestionType(Long id, Question.QuestionType questionType);

	List<Question> getAllNonRepeatableQuestionsByIdQuestionnaire(Long idQuestionnaire);

	List<Question> getAllRepeatableQuestionsByIdQuestionnaire(Long idQuestionnaire);

	List<SectionQuestion> getAllSectionQuestionsByIdQuestionnaire(Long idQuestionnaire);

	void insertSectionQuestion(MarinaProxy marinaProxy, SectionQuestion sq);

	Long insertSection(MarinaProxy marinaProxy, Section section);
}
