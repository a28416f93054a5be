package si.galsavo.mm.ejb.questionnaire;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.enums.FileType;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.query.QueryDBEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.QuestionAnswerChoice;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireSection;
import si.galsavo.mm.entities.Section;
import si.galsavo.mm.entities.SectionQuestion;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.SerializeUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.QuestionnaireTransferData;

@Stateless
@LocalBean
public class QuestionnaireEJB implements QuestionnaireEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private SectionEJBLocal sectionEJB;

	@EJB
	private QuestionEJBLocal questionEJB;

	@EJB
	private QueryDBEJBLocal queryEJB;

	@Override
	public byte[] getQuestionnaireTransferByteData(MarinaProxy marinaProxy, List<Long> idQuestionnaireList) throws IrmException {
		if (Utils.isNullOrEmpty(idQuestionnaireList)) {
			throw new CheckException(marinaProxy.getTranslation("PLEASE_SELECT_AT_LEAST_ONE_RECORD"));
		}
		QuestionnaireTransferData transferData = loadQuestionnaireTransferData(idQuestionnaireList);
		byte[] transferByteData = SerializeUtils.serializeObjectToByteArray(transferData);
		if (transferByteData != null && transferByteData.length != 0) {
			return transferByteData;
		}
		throw new InternalException(marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
	}

	private QuestionnaireTransferData loadQuestionnaireTransferData(List<Long> idQuestionnaireList) {
		QuestionnaireTransferData data = new QuestionnaireTransferData();
		List<Questionnaire> questionnaireList = getAllQuestionnairesByQuestionnaireIdList(idQuestionnaireList);
		data.setQuestionnaireList(questionnaireList);
		List<QuestionnaireSection> questionnaireSectionList = getAllQuestionnaireSectionsByQuestionnaireIdList(idQuestionnaireList);
		data.setQuestionnaireSectionList(questionnaireSectionList);
		List<SectionQuestion> sectionQuestionList = getAllSectionQuestionsByQuestionnaireIdList(idQuestionnaireList);
		data.setSectionQuestionList(sectionQuestionList);
		List<Question> questionList = getQuestionList(sectionQuestionList);
		data.setQuestionList(questionList);
		List<QuestionAnswerChoice> answerList = getAnswerList(questionList);
		data.setAnswerList(answerList);
		List<Section> sectionList = getSectionList(questionnaireSectionList);
		data.setSectionList(sectionList);
		List<Long> idQueryList = new ArrayList<Long>();
		getIdQueryListFromQuestionnaires(questionnaireList, idQueryList);
		getIdQueryListFromSectionQuestions(sectionQuestionList, idQueryList);
		getIdQueryListFromQuestions(questionList, idQueryList);
		if (idQueryList.size() > 0) {
			data.setQueryTransferData(queryEJB.readQueryTransferData(idQueryList));
		}
		return data;
	}

	private List<Section> getSectionList(List<QuestionnaireSection> questionnaireSectionList) {
		Map<Long, Section> result = new HashMap<Long, Section>(); 
		for (QuestionnaireSection sq : questionnaireSectionList) {
			if (!result.containsKey(sq.getIdSection())) {
				Section section = utilsEJB.findEntity(Section.class, sq.getIdSection());
				if (section != null) {
					result.put(section.getId(), section);
				}
			}
		}
		return new ArrayList<>(result.values());
	}

	private void getIdQueryListFromQuestionnaires(List<Questionnaire> questionnaireList, List<Long> idQueryList) {
		for (Questionnaire q : questionnaireList) {
			if (!NumberUtils.isEmptyOrZero(q.getIdQueryValidation()) && !idQueryList.contains(q.getIdQueryValidation())) {
				idQueryList.add(q.getIdQueryValidation());
			}
		}
	}

	private void getIdQueryListFromSectionQuestions(List<SectionQuestion> sectionQuestionList, List<Long> idQueryList) {
		for (SectionQuestion sq : sectionQuestionList) {
			if (!NumberUtils.isEmptyOrZero(sq.getIdQueryCompare()) && !idQueryList.contains(sq.getIdQueryCompare())) {
				idQueryList.add(sq.getIdQueryCompare());
			}
		}
	}

	private void getIdQueryListFromQuestions(List<Question> questionList, List<Long> idQueryList) {
		for (Question q : questionList) {
			if (!NumberUtils.isEmptyOrZero(q.getIdQueryQuestion()) && !idQueryList.contains(q.getIdQueryQuestion())) {
				idQueryList.add(q.getIdQueryQuestion());
			}
		}
	}

	private List<Question> getQuestionList(List<SectionQuestion> sectionQuestionList) {
		Map<Long, Question> questions = new HashMap<Long, Question>();
		for (SectionQuestion sq : sectionQuestionList) {
			addQuestionToMap(sq.getIdQuestion(), questions);
			addQuestionToMap(sq.getIdQuestionCompare(), questions);
		}
		return new ArrayList<>(questions.values());
	}

	private List<QuestionAnswerChoice> getAnswerList(List<Question> questionList) {
		Map<Long, QuestionAnswerChoice> answers = new HashMap<Long, QuestionAnswerChoice>();
		for (Question question : questionList) {
			List<QuestionAnswerChoice> answerList = questionEJB.getAnswerChoicesForQuestion(question.getId());
			for (QuestionAnswerChoice answer : answerList) {
				if (!answers.containsKey(answer.getId())) {
					answers.put(answer.getId(), answer);
				}
			}
		}
		return new ArrayList<>(answers.values());
	}

	private void addQuestionToMap(Long idQuestion, Map<Long, Question> questions) {
		if (!questions.containsKey(idQuestion)) {
			Question q = utilsEJB.findEntity(Question.class, idQuestion);
			if (q != null) {
				questions.put(q.getId(), q);
			}
		}
	}

	private List<SectionQuestion> getAllSectionQuestionsByQuestionnaireIdList(List<Long> idQuestionnaireList) {
		return em.createNamedQuery("SectionQuestion.getAllByIdQuestionnaireList", SectionQuestion.class)
				.setParameter("idQuestionnaireList", idQuestionnaireList).getResultList();
	}

	private List<QuestionnaireSection> getAllQuestionnaireSectionsByQuestionnaireIdList(List<Long> idQuestionnaireList) {
		return em.createNamedQuery("QuestionnaireSection.getByIdQuestionnaireList", QuestionnaireSection.class)
				.setParameter("idQuestionnaireList", idQuestionnaireList).getResultList();
	}

	private List<Questionnaire> getAllQuestionnairesByQuestionnaireIdList(List<Long> idQuestionnaireList) {
		return em.createNamedQuery("Questionnaire.getAllByIdList", Questionnaire.class)
				.setParameter("idQuestionnaireList", idQuestionnaireList).getResultList();
	}

	@Override
	public void writeQuestionnaireTransferDataInFileToDatabase(MarinaProxy marinaProxy, Long nnLocationId,
			File questionnaireTransferDataFile) throws IrmException {
		if (questionnaireTransferDataFile == null) {
			throw new CheckException(marinaProxy.getTranslation("FILE_NOT_SPECIFIED"));
		}
		if (!FileUtils.isFileExtensionOK(questionnaireTransferDataFile, FileType.SER)) {
			throw new CheckException(marinaProxy.getTranslation("WRONG_FILE_TYPE"));
		}
		QuestionnaireTransferData questionnaireTransferData = (QuestionnaireTransferData) SerializeUtils.deserializeObjectFromFile(questionnaireTransferDataFile);
		if (questionnaireTransferData == null) {
			throw new InternalException(marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
		}
		writeQuestionnaireTransferData(marinaProxy, nnLocationId, questionnaireTransferData);
	}

	private void writeQuestionnaireTransferData(MarinaProxy marinaProxy, Long nnLocationId,
			QuestionnaireTransferData questionnaireTransferData) throws IrmException {
		Map<Long, Long> oldToNewQueryIdMap;
		if (questionnaireTransferData.getQueryTransferData() != null) {
			oldToNewQueryIdMap = queryEJB.writeQueryTransferData(marinaProxy, questionnaireTransferData.getQueryTransferData());
		} else {
			oldToNewQueryIdMap = new HashMap<Long, Long>();
		}
		Map<Long, Long> oldToNewQuestionIdMap;
		if (questionnaireTransferData.getQuestionList() != null) {
			List<Long> idQuestionCompareList = getIdQuestionCompareList(questionnaireTransferData.getSectionQuestionList());
			oldToNewQuestionIdMap = writeQuestionTransferData(marinaProxy, questionnaireTransferData.getQuestionList(), idQuestionCompareList, oldToNewQueryIdMap);
		} else {
			oldToNewQuestionIdMap = new HashMap<Long, Long>();
		}
		if (questionnaireTransferData.getAnswerList() != null) {
			writeQuestionAnswerTransferData(marinaProxy, questionnaireTransferData.getAnswerList(), oldToNewQuestionIdMap);
		}
		Map<Long, Long> oldToNewSectionIdMap;
		if (questionnaireTransferData.getSectionList() != null) {
			oldToNewSectionIdMap = writeSectionData(marinaProxy, questionnaireTransferData.getSectionList());
		} else {
			oldToNewSectionIdMap = new HashMap<Long, Long>();
		}
		Map<Long, Long> oldToNewQuestionnaireIdMap;
		if (questionnaireTransferData.getQuestionnaireList() != null) {
			oldToNewQuestionnaireIdMap = writeQuestionnaireData(marinaProxy, nnLocationId, questionnaireTransferData.getQuestionnaireList(), oldToNewQueryIdMap);
		} else {
			oldToNewQuestionnaireIdMap = new HashMap<Long, Long>();
		}
		Map<Long, Long> oldToNewQuestionnaireSectionIdMap;
		if (questionnaireTransferData.getQuestionnaireSectionList() != null) {
			oldToNewQuestionnaireSectionIdMap = writeQuestionnaireSectionData(marinaProxy, questionnaireTransferData.getQuestionnaireSectionList(),
					oldToNewSectionIdMap, oldToNewQuestionnaireIdMap);
		} else {
			oldToNewQuestionnaireSectionIdMap = new HashMap<Long, Long>();
		}
		if (questionnaireTransferData.getSectionQuestionList() != null) {
			writeSectionQuestionsData(marinaProxy, questionnaireTransferData.getSectionQuestionList(), oldToNewQuestionnaireIdMap,
					oldToNewQuestionnaireSectionIdMap, oldToNewSectionIdMap, oldToNewQuestionIdMap, oldToNewQueryIdMap);
		}
	}

	private void writeQuestionAnswerTransferData(MarinaProxy marinaProxy, List<QuestionAnswerChoice> answerList,
			Map<Long, Long> oldToNewQuestionIdMap) {
		Map<Long, Long> oldToNewQuestionAnswerChoiceIdMap = new HashMap<Long, Long>();
		List<Long> questionList = new ArrayList<Long>();
		Long oldAnswerId;
		Long newAnswerId;
		Long newIdQuestion;
		for (QuestionAnswerChoice answer : answerList) {
			newIdQuestion = oldToNewQuestionIdMap.get(answer.getIdQuestion());
			if (!NumberUtils.isEmptyOrZero(newIdQuestion)) {
				oldAnswerId = answer.getId();
				answer.setId(null);
				answer.setIdQuestion(newIdQuestion);
				newAnswerId = questionEJB.insertQuestionAnswerChoice(marinaProxy, answer);
				oldToNewQuestionAnswerChoiceIdMap.put(oldAnswerId, newAnswerId);
				if (!questionList.contains(newIdQuestion)) {
					questionList.add(newIdQuestion);
				}
			}
		}
		updateAnswerIds(marinaProxy, questionList, oldToNewQuestionAnswerChoiceIdMap);
	}

	private void updateAnswerIds(MarinaProxy marinaProxy, List<Long> questionList,
			Map<Long, Long> oldToNewQuestionAnswerChoiceIdMap) {
		for (Long idQuestion : questionList) {
			Question question = em.find(Question.class, idQuestion);
			if (question != null) {
				if (Question.QuestionType.MULTIPLE_CHOICES_SINGLE_SELECTION == question.getQuestionType()) {
					boolean needsSave = false;					
					long defaultAnswerId = NumberUtils.zeroIfNull(question.getNumberValue()).longValue();
					needsSave = changeAnswerId(question::setNumberValue, defaultAnswerId, oldToNewQuestionAnswerChoiceIdMap) || needsSave;
					long expectedAnswerId = NumberUtils.zeroIfNull(question.getNumberValueExpected()).longValue();
					needsSave = changeAnswerId(question::setNumberValueExpected, expectedAnswerId, oldToNewQuestionAnswerChoiceIdMap) || needsSave;
					if (needsSave) {
						utilsEJB.updateEntity(marinaProxy, question);
					}
				}
			}
		}
		
	}

	private boolean changeAnswerId(Consumer<BigDecimal> setter, Long currentValue, Map<Long, Long> map) {
		if (currentValue != null) {
			Long newValue = map.get(currentValue);
			if (newValue != null && newValue.compareTo(0L) != 0) {
				setter.accept(new BigDecimal(newValue));
			} else {
				setter.accept(null);
			}
			return true;
		}
		return false;
	}

	private void writeSectionQuestionsData(MarinaProxy marinaProxy, List<SectionQuestion> sectionQuestionList,
			Map<Long, Long> oldToNewQuestionnaireIdMap, Map<Long, Long> oldToNewQuestionnaireSectionIdMap,
			Map<Long, Long> oldToNewSectionIdMap, Map<Long, Long> oldToNewQuestionIdMap, Map<Long, Long> oldToNewQueryIdMap) {
		Long newSectionId;
		for (SectionQuestion sq : sectionQuestionList) {
			newSectionId = oldToNewSectionIdMap.get(sq.getIdSection());
			if (newSectionId != null) {
				sq.setId(null);
				sq.setIdQuestionnaire(oldToNewQuestionnaireIdMap.get(sq.getIdQuestionnaire()));
				sq.setIdSection(newSectionId);
				sq.setIdQuestion(oldToNewQuestionIdMap.get(sq.getIdQuestion()));
				if (!NumberUtils.isEmptyOrZero(sq.getIdQuestionCompare())) {
					sq.setIdQuestionCompare(oldToNewQuestionIdMap.get(sq.getIdQuestionCompare()));
				}
				if (!NumberUtils.isEmptyOrZero(sq.getIdQueryCompare())) {
					sq.setIdQueryCompare(oldToNewQueryIdMap.get(sq.getIdQueryCompare()));
				}
				sectionEJB.insertSectionQuestion(marinaProxy, sq);
			}
		}
	}

	private Map<Long, Long> writeQuestionnaireSectionData(MarinaProxy marinaProxy,
			List<QuestionnaireSection> questionnaireSectionList, Map<Long, Long> oldToNewSectionIdMap, Map<Long, Long> oldToNewQuestionnaireIdMap) throws IrmException {
		HashMap<Long, Long> mappings = new HashMap<Long, Long>();
		Long oldId;
		Long newId;
		for (QuestionnaireSection qs : questionnaireSectionList) {
			oldId = qs.getId();
			qs.setId(null);
			qs.setIdQuestionnaire(oldToNewQuestionnaireIdMap.get(qs.getIdQuestionnaire()));
			qs.setIdSection(oldToNewSectionIdMap.get(qs.getIdSection()));
			newId = insertQuestionnaireSection(marinaProxy, qs);
			mappings.put(oldId, newId);
		}
		return mappings;
	}

	private Map<Long, Long> writeQuestionnaireData(MarinaProxy marinaProxy, Long nnLocationId,
			List<Questionnaire> questionnaireList, Map<Long, Long> oldToNewQueryIdMap) {
		HashMap<Long, Long> mappings = new HashMap<Long, Long>();
		Long oldId;
		Long newId;
		for (Questionnaire questionnaire : questionnaireList) {
			oldId = questionnaire.getId();
			questionnaire.setId(null);
			questionnaire.setNnlocationId(nnLocationId);
			questionnaire.setIdWebPageTemplate(null);
			questionnaire.setIdWebPageTemplateSuccess(null);
			questionnaire.setIdEmailTemplate(null);
			questionnaire.setIdDuplicateCheckBoat(null);
			questionnaire.setIdDuplicateCheckOwner(null);
			questionnaire.setIdWebTemplateValidation(null);
			if (!NumberUtils.isEmptyOrZero(questionnaire.getIdQueryValidation())) {
				questionnaire.setIdQueryValidation(oldToNewQueryIdMap.get(questionnaire.getIdQueryValidation()));
			}
			newId = insertQuestionnaire(marinaProxy, questionnaire);
			mappings.put(oldId, newId);
		}
		return mappings;
	}

	private List<Long> getIdQuestionCompareList(List<SectionQuestion> sectionQuestionList) {
		List<Long> result = new ArrayList<Long>();
		if (sectionQuestionList != null) {
			for (SectionQuestion sq : sectionQuestionList) {
				if (!NumberUtils.isEmptyOrZero(sq.getIdQuestionCompare()) && !result.contains(sq.getIdQuestionCompare())) {
					result.add(sq.getIdQuestionCompare());
				}
			}
			return result;
		} else {
			return result;
		}
	}

	// Compared questions are inserted first, the remaining questions afterwards.
	private Map<Long, Long> writeQuestionTransferData(MarinaProxy marinaProxy, List<Question> questionList,
			List<Long> idQuestionCompareList, Map<Long, Long> oldToNewQueryIdMap) {
		HashMap<Long, Long> mappings = new HashMap<Long, Long>();
		HashMap<Long, Question> questionMap = getQuestionMap(questionList);
		Question q;
		Long oldId;
		Long newId;
		for (Long id : idQuestionCompareList) {
			q = questionMap.get(id);
			questionList.remove(q);
			q.setId(null);
			if (!NumberUtils.isEmptyOrZero(q.getIdQueryQuestion())) {
				q.setIdQueryQuestion(oldToNewQueryIdMap.get(q.getIdQueryQuestion()));
			}
			newId = questionEJB.insertQuestion(marinaProxy, q);
			mappings.put(id, newId);
		}
		for (Question q2 : questionList) {
			if (!mappings.containsKey(q2.getId())) {
				oldId = q2.getId();
				q2.setId(null);
				if (!NumberUtils.isEmptyOrZero(q2.getIdQueryQuestion())) {
					q2.setIdQueryQuestion(oldToNewQueryIdMap.get(q2.getIdQueryQuestion()));
				}
				newId = questionEJB.insertQuestion(marinaProxy, q2);
				mappings.put(oldId, newId);
			}
		}
		return mappings;
	}

	private Map<Long, Long> writeSectionData(MarinaProxy marinaProxy, List<Section> sectionList) {
		HashMap<Long, Long> mappings = new HashMap<Long, Long>();
		Long oldId;
		Long newId;
		for (Section section : sectionList) {
			oldId = section.getId();
			section.setId(null);
			newId = sectionEJB.insertSection(marinaProxy, section);
			mappings.put(oldId, newId);
		}
		return mappings;
	}

	private HashMap<Long, Question> getQuestionMap(List<Question> questionList) {
		HashMap<Long, Question> result = new HashMap<Long, Question>();
		for (Question q : questionList) {
			result.put(q.getId(), q);
		}
		return result;
	}
}
