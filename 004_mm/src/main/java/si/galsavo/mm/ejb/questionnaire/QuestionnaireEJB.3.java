package si.galsavo.mm.ejb.questionnaire;

import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.URLParam;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.QuestionAnswerChoice;
import si.galsavo.mm.entities.QuestionnaireAnswer;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.SectionQuestion;
import si.galsavo.mm.entities.VQuestionnaireAnswerMaster;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class QuestionnaireEJB implements QuestionnaireEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private SectionEJBLocal sectionEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private QuestionEJBLocal questionEJB;

	
	/**
	 * Builds the JPQL for the answer-master view, either as COUNT(Q) or as a select of rows. Every
	 * condition appended here must have its parameter bound under the same test in
	 * setParametersAndReturnQueryForQuestionnaireAnswerMaster. If the two drift apart, the query
	 * fails on an unbound or unknown parameter.
	 */
	private String createQueryStringWithoutSortConditionForQuestionnaireAnswerMaster(VQuestionnaireAnswerMaster questionnaireAnswerMasterFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(Q) FROM VQuestionnaireAnswerMaster Q ");
		} else {
			queryBuilder.append("SELECT Q FROM VQuestionnaireAnswerMaster Q ");
		}
		
		// This condition is always true for stored rows, so every optional filter below can simply
		// start with AND.
		queryBuilder.append("WHERE Q.id IS NOT NULL ");
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdMarinaEvent())) {
			queryBuilder.append("AND Q.idMarinaEvent = :idMarinaEvent ");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdQuestionnaire())) {
			queryBuilder.append("AND Q.idQuestionnaire = :idQuestionnaire ");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdPlovila())) {
			queryBuilder.append("AND Q.idPlovila = :idPlovila ");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdLastnika())) {
			queryBuilder.append("AND Q.idLastnika = :idLastnika ");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdDn())) {
			queryBuilder.append("AND Q.idDn = :idDn ");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getStatus())) {
			queryBuilder.append("AND Q.status = :status ");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getQuestionnaireType())) {
			queryBuilder.append("AND Q.questionnaireType = :questionnaireType ");
		}
		if (!StringUtils.isBlank(questionnaireAnswerMasterFilterData.getQuestionnaireName())) {
			queryBuilder.append("AND UPPER(Q.questionnaireName) LIKE :questionnaireName ");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getDateCreatedFrom())) {
			// TRUNC drops the time of day, and the bound is passed as midnight, so both date
			// bounds are inclusive by whole day. A master created at 18:30 on the "to" day still
			// matches.
			queryBuilder.append("AND TRUNC(Q.dateCreated) >= :dateCreatedFrom ");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getDateCreatedTo())) {
			queryBuilder.append("AND TRUNC(Q.dateCreated) <= :dateCreatedTo ");
		}
		if (StringUtils.isNotBlank(questionnaireAnswerMasterFilterData.getOwner())) {
			queryBuilder.append("AND UPPER(Q.owner) LIKE :owner ");
		}
		if (StringUtils.isNotBlank(questionnaireAnswerMasterFilterData.getPlovilaIme())) {
			// The boat name filter matches through the owner. A master matches when its owner has
			// any active boat whose name starts with the text, not only the boat the master refers
			// to.
			queryBuilder.append("AND Q.idLastnika IN (SELECT P.idLastnika FROM Plovila P WHERE UPPER(P.ime) LIKE :boatName AND P.act = 'Y') ");
		}
		// Active means there is no expiry date, or the expiry date is today or later.
		if (StringUtils.getBoolFromEngStr(questionnaireAnswerMasterFilterData.getActive())) {
			queryBuilder.append("AND (Q.expiryDate IS NULL OR Q.expiryDate >= TRUNC(CURRENT_DATE)) ");
		}
		if (Utils.getPrimitiveFromBoolean(questionnaireAnswerMasterFilterData.getPositiveStatus())) {
			queryBuilder.append("AND Q.status > 0 ");
		}
		// Matches masters with at least one answer row whose string, date, number and blob columns
		// are all null.
		if (questionnaireAnswerMasterFilterData.isPartiallyFilledAnswers()) {
			queryBuilder.append("AND EXISTS ( ");
			queryBuilder.append("SELECT QA FROM QuestionnaireAnswer QA WHERE QA.idQuestionnaireAnswerMaster = Q.id ");
			queryBuilder.append("AND QA.stringAnswer IS NULL AND QA.dateAnswer IS NULL AND QA.numberAnswer IS NULL AND QA.blobAnswer IS NULL");
			queryBuilder.append(") ");
		}
		
		return queryBuilder.toString();
	}
	
	private <T> TypedQuery<T> setParametersAndReturnQueryForQuestionnaireAnswerMaster(MarinaProxy marinaProxy, Class<T> targetClass, VQuestionnaireAnswerMaster questionnaireAnswerMasterFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdMarinaEvent())) {
			query.setParameter("idMarinaEvent", questionnaireAnswerMasterFilterData.getIdMarinaEvent());
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdQuestionnaire())) {
			query.setParameter("idQuestionnaire", questionnaireAnswerMasterFilterData.getIdQuestionnaire());
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdPlovila())) {
			query.setParameter("idPlovila", questionnaireAnswerMasterFilterData.getIdPlovila());
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdLastnika())) {
			query.setParameter("idLastnika", questionnaireAnswerMasterFilterData.getIdLastnika());
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdDn())) {
			query.setParameter("idDn", questionnaireAnswerMasterFilterData.getIdDn());
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getStatus())) {
			query.setParameter("status", questionnaireAnswerMasterFilterData.getStatus());
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getQuestionnaireType())) {
			query.setParameter("questionnaireType", questionnaireAnswerMasterFilterData.getQuestionnaireType());
		}
		if (!StringUtils.isBlank(questionnaireAnswerMasterFilterData.getQuestionnaireName())) {
			// The questionnaire name and the boat name use a prefix match, while the owner uses a
			// contains match. Each value is trimmed and upper-cased with the proxy's locale to
			// match the UPPER() in the query.
			query.setParameter("questionnaireName", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), questionnaireAnswerMasterFilterData.getQuestionnaireName()) + "%");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getDateCreatedFrom())) {
			query.setParameter("dateCreatedFrom", questionnaireAnswerMasterFilterData.getDateCreatedFrom().atStartOfDay());
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getDateCreatedTo())) {
			query.setParameter("dateCreatedTo", questionnaireAnswerMasterFilterData.getDateCreatedTo().atStartOfDay());
		}
		if (StringUtils.isNotBlank(questionnaireAnswerMasterFilterData.getOwner())) {
			query.setParameter("owner", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), questionnaireAnswerMasterFilterData.getOwner()) + "%");
		}
		if (StringUtils.isNotBlank(questionnaireAnswerMasterFilterData.getPlovilaIme())) {
			query.setParameter("boatName", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), questionnaireAnswerMasterFilterData.getPlovilaIme()) + "%");
		}
		return query;
	}
	
	/**
	 * When no sort is requested, idQuestionnaire is used as the only sort property. The "id"
	 * argument is passed in both cases.
	 */
	private String getQuestionnaireAnswerMasterSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("idQuestionnaire", true);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);
	}
	
	@Override
	public QuestionnaireAnswerMaster checkAndInsertQuestionnaireAnswersFromPostParameters(MarinaProxy marinaProxy, Long idQuestionnaire,
			Map<String, String> postParameters, boolean performAdditionalActionsAfterInsert) throws IrmException {
		List<QuestionnaireAnswer> questionnaireAnswers = new ArrayList<>();
		// Non-repeatable answers come first, then repeatable ones. The new master has no id, so
		// the call below takes the insert path.
		questionnaireAnswers.addAll(getAllQuestionnaireAnswersFromPostParametersForNonRepeatableQuestions(idQuestionnaire, postParameters));
		questionnaireAnswers.addAll(getAllQuestionnaireAnswersFromPostParametersForRepeatableQuestions(idQuestionnaire, postParameters));
		
		QuestionnaireAnswerMaster questionaireAnswerMaster = new QuestionnaireAnswerMaster(idQuestionnaire);
		// When the owner hash is missing or matches no customer, the master is stored without an
		// owner.
		Long ownerId = getOwnerIdFromPostParameters(postParameters);
		if (Objects.nonNull(ownerId)) {
			questionaireAnswerMaster.setIdLastnika(ownerId);
		}
		
		checkAndInsertOrUpdateQuestionnaireAnswers(marinaProxy, questionaireAnswerMaster, questionnaireAnswers, performAdditionalActionsAfterInsert);
		
		return questionaireAnswerMaster;
	}
	
	private Long getOwnerIdFromPostParameters(Map<String, String> postParameters) {
		if (postParameters.containsKey(URLParam.OWNER_HASH.getName())) {
			Kupci owner = kupciEJB.getByIdHash(postParameters.get(URLParam.OWNER_HASH.getName()));
			return Objects.nonNull(owner) ? owner.getId() : null;
		}
		return null;
	}
	
	private List<QuestionnaireAnswer> getAllQuestionnaireAnswersFromPostParametersForNonRepeatableQuestions(Long idQuestionnaire, Map<String, String> postParameters) throws IrmException {
		List<QuestionnaireAnswer> questionnaireAnswers = new ArrayList<>();
		List<Question> nonRepeatableQuestions = sectionEJB.getAllNonRepeatableQuestionsByIdQuestionnaire(idQuestionnaire);
		for (Question nonRepeatableQuestion : nonRepeatableQuestions) {
			// A question without a tagId gets no posted value, so only its defaults are stored.
			String answer = StringUtils.isNotBlank(nonRepeatableQuestion.getTagId()) ? postParameters.get(nonRepeatableQuestion.getTagId()) : null;
			QuestionnaireAnswer questionnaireAnswer = getQuestionnaireAnswerFromQuestionAndAnswer(nonRepeatableQuestion, answer);
			questionnaireAnswers.add(questionnaireAnswer);
		}
		return questionnaireAnswers;
	}
	
	private List<QuestionnaireAnswer> getAllQuestionnaireAnswersFromPostParametersForRepeatableQuestions(Long idQuestionnaire, Map<String, String> postParameters) throws IrmException {
		List<QuestionnaireAnswer> questionnaireAnswers = new ArrayList<>();
		List<Question> repeatableQuestions = sectionEJB.getAllRepeatableQuestionsByIdQuestionnaire(idQuestionnaire);
		// The key must have a non-empty tag before the last underscore and a whole number after
		// it. For example, "len_x_3" gives tag "len_x" and sequence 3, while "_3" and "len_x" are
		// ignored. The tag is compared after trimming.
		for (Question repetableQuestion : repeatableQuestions) {
			// Answers to repeatable questions are posted under keys of the form <tagId>_<sequenceNumber>
			Predicate<String> keyByTagPredicate = key -> key.lastIndexOf("_") > 0 && StringUtils.doesStringRepresentsWholeNumber(key.substring(key.lastIndexOf("_") + 1))
					&& StringUtils.areTrimmedStrEql(key.substring(0, key.lastIndexOf("_")), repetableQuestion.getTagId());
			// The keys come from a set, so answers are added in no particular sequence order.
			Set<String> keySetForQuestion = postParameters.keySet().stream()
					.filter(keyByTagPredicate)
					.collect(Collectors.toSet());
			for (String key : keySetForQuestion) {
				String answer = postParameters.get(key);
				Integer sequenceNumber = StringUtils.getIntegerFromStr(key.substring(key.lastIndexOf("_") + 1));
				QuestionnaireAnswer questionnaireAnswer = getQuestionnaireAnswerFromQuestionAndAnswer(repetableQuestion, answer);
				questionnaireAnswer.setSequenceNumber(sequenceNumber);
				questionnaireAnswers.add(questionnaireAnswer);
			}
		}
		return questionnaireAnswers;
	}
	
	/**
	 * A blank answer skips parsing entirely. Any string, number or date value still empty
	 * afterwards is filled from the question's own default. This happens regardless of the
	 * question type, so a text answer can also carry the question's number or date default.
	 */
	private QuestionnaireAnswer getQuestionnaireAnswerFromQuestionAndAnswer(Question question, String answer) throws IrmException {
		QuestionnaireAnswer questionnaireAnswer = new QuestionnaireAnswer();
		questionnaireAnswer.setIdQuestion(question.getId());
		if (StringUtils.isNotBlank(answer)) {
			setQuestionnaireAnswerFromQuestionAndAnswer(questionnaireAnswer, question, answer);
		}
		if (StringUtils.isBlank(questionnaireAnswer.getStringAnswer())) {
			questionnaireAnswer.setStringAnswer(question.getStringValue());
		}
		if (Objects.isNull(questionnaireAnswer.getNumberAnswer())) {
			questionnaireAnswer.setNumberAnswer(question.getNumberValue());
		}
		if (Objects.isNull(questionnaireAnswer.getDateAnswer())) {
			questionnaireAnswer.setDateAnswer(DateUtils.convertLocalDateToDate(question.getDateValue()));
		}
		return questionnaireAnswer;
	}
	
	private void setQuestionnaireAnswerFromQuestionAndAnswer(QuestionnaireAnswer questionnaireAnswer, Question question, String answer) throws IrmException {
		Question.QuestionType questionType = question.getQuestionType();
		if (questionType.isShortText() || questionType.isLongText()) {
			questionnaireAnswer.setStringAnswer(answer);
		} else if (questionType.isWholeNumber()) {
			// A non-numeric answer throws NumberFormatException here, not IrmException.
			questionnaireAnswer.setNumberAnswer(new BigDecimal(answer));
		} else if (questionType.isDecimalNumber()) {
			questionnaireAnswer.setNumberAnswer(getNumberAnswerFromQuestionAndAnswer(question, answer));
		} else if (questionType.isDate()) {
			questionnaireAnswer.setDateAnswer(getDateAnswerFromQuestionAndAnswer(question, answer));
		} else if (questionType.isMultipleChoicesSingleSelection()) {
			Object answerValue = getMultipleChoiceAnswerFromQuestionAndAnswer(question, answer);
			if (answerValue instanceof String) {
				questionnaireAnswer.setStringAnswer((String) answerValue);
			} else if (answerValue instanceof Long) {
				questionnaireAnswer.setNumberAnswer(NumberUtils.getBigDecimalFromLong((Long) answerValue));
			}
		} else if (questionType.isFileUpload()) {
			FileByteData fileByteData = getFileByteDataFromQuestionAndAnswer(question, answer);
			if (Objects.nonNull(fileByteData)) {
				questionnaireAnswer.setFilename(fileByteData.getFilename());
				questionnaireAnswer.setBlobAnswer(fileByteData.getFileData());
			}
		}
	}
	
	private BigDecimal getNumberAnswerFromQuestionAndAnswer(Question question, String answer) throws IrmException {
		try {
			// The cast relies on getDecimalFormat returning a format that yields BigDecimal.
			// ParseException is rethrown as IrmException with the same message. Text after a valid
			// leading number is ignored by DecimalFormat.parse.
			BigDecimal numberAnswer = StringUtils.isNotBlank(question.getFormatString()) ?
					(BigDecimal) question.getDecimalFormat().parse(answer) : new BigDecimal(answer);
			return numberAnswer;
		} catch (ParseException e) {
			throw new IrmException(e.getMessage());
		}
	}
	
	private Date getDateAnswerFromQuestionAndAnswer(Question question, String answer) {
		// A text that does not match the question's formatter throws DateTimeParseException.
		return DateUtils.convertLocalDateToDate(LocalDate.parse(answer, question.getDateTimeFormatter()));
	}
	
	/**
	 * Returns the raw answer text (a String) when the question has no choices, when no choice text
	 * matches after trimming, or when the matched choice has a blank answerValue. Otherwise it
	 * returns the choice id (a Long), which the caller stores as the number answer. The first
	 * match wins.
	 */
	private Object getMultipleChoiceAnswerFromQuestionAndAnswer(Question question, String answer) {
		List<QuestionAnswerChoice> answerChoices = questionEJB.getAnswerChoicesForQuestion(question.getId());
		if (Utils.isNullOrEmpty(answerChoices)) {
			return answer;
		} else {
			QuestionAnswerChoice choiceFromAnswer = answerChoices.stream()
					.filter(qac -> StringUtils.areTrimmedStrEql(qac.getAnswer(), answer))
					.findFirst()
					.orElse(null);
			if (Objects.isNull(choiceFromAnswer) || StringUtils.isBlank(choiceFromAnswer.getAnswerValue())) {
				return answer;
			} else {
				return choiceFromAnswer.getId();
			}
		}
	}
	
	/**
	 * The answer must have the form "filename:base64data" with exactly one colon. Any other shape,
	 * including a filename that contains a colon, gives null and no file is stored. Invalid Base64
	 * throws IllegalArgumentException.
	 */
	private FileByteData getFileByteDataFromQuestionAndAnswer(Question question, String answer) {
		String[] answerSplit = StringUtils.emptyIfNull(answer).split(":");
		if (answerSplit.length != 2) {
			return null;
		}
		
		String filename = answerSplit[0];
		byte[] fileData = Base64.getDecoder().decode(answerSplit[1]);
		
		return new FileByteData(filename, fileData);
	}
	
	/**
	 * This overload always performs the after-insert actions.
	 */
	@Override
	public void checkAndInsertOrUpdateQuestionnaireAnswers(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster, List<QuestionnaireAnswer> questionnaireAnswers) throws IrmException {
		checkAndInsertOrUpdateQuestionnaireAnswers(marinaProxy, questionnaireAnswerMaster, questionnaireAnswers, true);
	}
	
	public void checkAndInsertOrUpdateQuestionnaireAnswers(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster, List<QuestionnaireAnswer> questionnaireAnswers, boolean performAdditionalActionsAfterInsert) throws IrmException {
		// Validation runs before any write, so a CheckException leaves nothing persisted.
		checkQuestionnaireAnswers(marinaProxy, questionnaireAnswerMaster.getIdQuestionnaire(), questionnaireAnswers);
		
		// This must be read before the insert, because insertQuestionnaireAnswerMaster assigns the
		// id that the test relies on.
		boolean insertOperation = questionnaireAnswerMaster.getId() == null;
		if (Objects.isNull(questionnaireAnswerMaster.getId())) {
			// The master is inserted first so that its id exists when the answers are inserted.
			insertQuestionnaireAnswerMaster(marinaProxy, questionnaireAnswerMaster);
			insertQuestionnaireAnswers(marinaProxy, questionnaireAnswerMaster.getId(), questionnaireAnswers);
		} else {
			updateQuestionnaireAnswers(marinaProxy, questionnaireAnswerMaster.getId(), questionnaireAnswers);
		}
		
		// Pushes the pending inserts or updates to the database before the follow-up actions run.
		// Constraint errors therefore surface here.
		em.flush();
		if (insertOperation) {
			if (performAdditionalActionsAfterInsert) {
				doActionsAfterQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
			}
		} else {
			doActionsAfterQuestionnaireAnswerMasterUpdate(marinaProxy, questionnaireAnswerMaster);
		}
	}
	
	/**
	 * Answers whose question is not in the questionnaire's sections, or cannot be loaded, are
	 * skipped without any check. The full answer list is passed on so that a check can look at the
	 * other answers.
	 */
	private void checkQuestionnaireAnswers(MarinaProxy marinaProxy, Long idQuestionnaire, List<QuestionnaireAnswer> questionnaireAnswers) throws CheckException {
		List<SectionQuestion> sectionQuestionList = sectionEJB.getAllSectionQuestionsByIdQuestionnaire(idQuestionnaire);
		// Loads all answered questions in one call instead of once per answer.
		List<Question> questions = questionEJB.getAllQuestionsByIdList(questionnaireAnswers.stream().map(q -> q.getIdQuestion()).collect(Collectors.toList()));
		for (QuestionnaireAnswer questionnaireAnswer : questionnaireAnswers) {
			SectionQuestion sectionQuestion = getSectionQuestionByIdQuestion(questionnaireAnswer.getIdQuestion(), sectionQuestionList);
			Question question = questions.stream().filter(q -> NumberUtils.isEqualTo(q.getId(), questionnaireAnswer.getIdQuestion())).findFirst().orElse(null);
			if (Objects.nonNull(sectionQuestion) && Objects.nonNull(question)) {
				checkQuestionnaireAnswer(marinaProxy, sectionQuestion, question, questionnaireAnswer, questionnaireAnswers);
			}
		}
	}
	
	/**
	 * Returns the first section question for the id, or null when there is none.
	 */
	private SectionQuestion getSectionQuestionByIdQuestion(Long idQuestion, List<SectionQuestion> sectionQuestionList) {
		for (SectionQuestion sectionQuestion : sectionQuestionList) {
			if (NumberUtils.isEqualTo(idQuestion, sectionQuestion.getIdQuestion())) {
				return sectionQuestion;
			}
		}
		return null;
	}
	
}
