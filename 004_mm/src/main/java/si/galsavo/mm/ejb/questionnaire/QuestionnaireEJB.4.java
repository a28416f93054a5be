package si.galsavo.mm.ejb.questionnaire;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.enums.CompareType;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.query.QueryDBEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireAnswer;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.SectionQuestion;
import si.galsavo.mm.entities.VQuestionnaireAnswer;
import si.galsavo.mm.enums.TableEntityMap;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class QuestionnaireEJB implements QuestionnaireEJBLocal {
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private QueryDBEJBLocal queryEJB;
	
	/**
	 * Checks run in a fixed order: required, length, expected value, captcha, then comparison with
	 * another answer or a query. The first failure throws CheckException.
	 */
	private void checkQuestionnaireAnswer(MarinaProxy marinaProxy, SectionQuestion sectionQuestion, Question question, QuestionnaireAnswer questionnaireAnswer,
			List<QuestionnaireAnswer> questionnaireAnswers) throws CheckException {
		Question.QuestionType questionType = question.getQuestionType();
		// A checkbox or file-show answer counts as missing unless its string answer reads as true,
		// even when it is not blank.
		if (StringUtils.getBoolFromEngStr(sectionQuestion.getInputRequired()) && 
				(questionnaireAnswer.areAllAnswersBlank() || (questionType.isCheckbox() && !StringUtils.getBoolFromEngStr(questionnaireAnswer.getStringAnswer())) ||
						(questionType.isFileShow() && !StringUtils.getBoolFromEngStr(questionnaireAnswer.getStringAnswer())))) {
			// File-show questions ask for a button click, and all other types ask for the field to
			// be filled.
			if (questionType.isFileShow()) {
				throw new CheckException(marinaProxy.getTranslation("PLEASE_CLICK_BUTTON", "\"" + question.getQuestion() + "\""));
			} else {
				throw new CheckException(marinaProxy.getTranslation("PLEASE_FILL_OUT_FIELD", "\"" + question.getQuestion() + "\""));
			}
		}
		// The length limit applies only to text questions with a non-blank answer. A null maximum
		// means no limit.
		if (Objects.nonNull(sectionQuestion.getMaxInputLength()) && questionType.isText() && StringUtils.isNotBlank(questionnaireAnswer.getStringAnswer()) &&
				questionnaireAnswer.getStringAnswer().length() > sectionQuestion.getMaxInputLength()) {
			throw new CheckException(marinaProxy.getTranslation("MAX_ALLOWED_LENGTH_FOR_FIELD_IS_N_CHARACTERS", "\"" + question.getQuestion() + "\"", sectionQuestion.getMaxInputLength().toString()));
		}
		// This runs after the required and length checks, so the first failing rule decides the
		// message.
		if (!questionnaireAnswer.doesAnswerMatchExpectedValueFromQuestion(question)) {
			if (questionType.isCheckbox()) {
				String transKey = StringUtils.getBoolFromEngStr(question.getStringValueExpected()) ? "FIELD_MUST_BE_CHECKED" : "FIELD_MUST_BE_UNCHECKED";
				throw new CheckException(marinaProxy.getTranslation(transKey, "\"" + question.getQuestion() + "\""));
			} else {
				String expectedAnswer = question.getFormattedExpectedValue(marinaProxy.getLocale());
				throw new CheckException(marinaProxy.getTranslation("VALUE_OF_FIELD_MUST_BE_EQUAL_TO", "\"" + question.getQuestion() + "\"", expectedAnswer));
			}
		}
		if (questionType.isMathCaptcha()) {
			// Null values count as 0 and only the integer part is compared. A missing answer and a
			// missing result therefore compare 0 with 0 and pass.
			Integer answer = NumberUtils.zeroIfNull(questionnaireAnswer.getNumberAnswer()).intValue();
			if (answer != NumberUtils.zeroIfNull(questionnaireAnswer.getMathCaptchaResult()).intValue()) {
				throw new CheckException(CheckException.CheckType.CAPTCHA, marinaProxy.getTranslation("INCORRECT_CAPTCHA"));
			}
		}
		if (Objects.nonNull(sectionQuestion.getQuestionCompareType())) {
			CompareType compareType = sectionQuestion.getQuestionCompareTypeObj();
			// When both an answer to compare with and a query are set, only the answer comparison
			// runs.
			if (Objects.nonNull(sectionQuestion.getIdQuestionCompare())) {
				// Only the first answer with a matching question id is used.
				QuestionnaireAnswer answerToCompareWith = questionnaireAnswers.stream().filter(qa -> NumberUtils.isEqualTo(qa.getIdQuestion(), sectionQuestion.getIdQuestionCompare()))
						.findFirst().orElse(null);
				QuestionnaireAnswer answerToCompareWith2 = questionnaireAnswers.stream().filter(qa -> NumberUtils.isEqualTo(qa.getIdQuestion(), sectionQuestion.getIdQuestionCompare2()))
						.findFirst().orElse(null);
				compareQuestionnaireAnswerWithAnotherQuestionnaireAnswer(marinaProxy, compareType, question, questionnaireAnswer, answerToCompareWith, answerToCompareWith2);
			} else if (Objects.nonNull(sectionQuestion.getIdQueryCompare())) {
				compareQuestionnaireAnswerWithQueryValue(marinaProxy, compareType, question, questionnaireAnswer, sectionQuestion.getIdQueryCompare(), sectionQuestion.getIdQueryCompare2());
			}
		}
	}
	
	private void compareQuestionnaireAnswerWithAnotherQuestionnaireAnswer(MarinaProxy marinaProxy, CompareType compareType, Question question, QuestionnaireAnswer questionnaireAnswer,
			QuestionnaireAnswer questionnaireAnswerToCompareWith, QuestionnaireAnswer questionnaireAnswerToCompareWith2) throws CheckException {
		if (Objects.isNull(questionnaireAnswerToCompareWith)) {
			return;
		}
		Question questionToCompareWith = utilsEJB.findEntity(Question.class, questionnaireAnswerToCompareWith.getIdQuestion());
		Question questionToCompareWith2 = utilsEJB.findEntity(Question.class, Objects.nonNull(questionnaireAnswerToCompareWith2) ? questionnaireAnswerToCompareWith2.getIdQuestion() : null);
		if (!Objects.isNull(questionToCompareWith)) {
			compareQuestionnaireAnswers(marinaProxy, compareType, question, questionnaireAnswer, 
					questionToCompareWith.getQuestion(), questionnaireAnswerToCompareWith.getFirstNonNullAnswer(),
					Objects.nonNull(questionToCompareWith2) ? questionToCompareWith2.getQuestion() : null,
					Objects.nonNull(questionToCompareWith2) ? questionnaireAnswerToCompareWith2.getFirstNonNullAnswer() : null);
		}
	}
	
	private void compareQuestionnaireAnswerWithQueryValue(MarinaProxy marinaProxy, CompareType compareType, Question question, QuestionnaireAnswer questionnaireAnswer,
			Long idQueryToCompareWith, Long idQueryToCompareWith2) throws CheckException {
		QueryDB query = utilsEJB.findEntity(QueryDB.class, idQueryToCompareWith);
		if (Objects.isNull(query)) {
			return;
		}
		// Only the first row of the stored SQL is used. Its formatted text becomes the name shown
		// in the error message.
		Object queryValue = queryEJB.getFirstResultFromNativeQuery(query.getSql());
		String queryValueStr = CommonUtils.getStringFromValue(marinaProxy, queryValue);
		QueryDB query2 = utilsEJB.findEntity(QueryDB.class, idQueryToCompareWith2);
		Object queryValue2 = Objects.nonNull(query2) ? queryEJB.getFirstResultFromNativeQuery(query2.getSql()) : null;
		String queryValueStr2 = CommonUtils.getStringFromValue(marinaProxy, queryValue2);
		compareQuestionnaireAnswers(marinaProxy, compareType, question, questionnaireAnswer, queryValueStr, queryValue, queryValueStr2, queryValue2);
	}
	
	private void compareQuestionnaireAnswers(MarinaProxy marinaProxy, CompareType compareType, Question question, QuestionnaireAnswer answer, String valueToCompareName, Object valueToCompareWith,
			String valueToCompareName2, Object valueToCompareWith2) throws CheckException {
		if (Objects.isNull(valueToCompareWith)) {
			return;
		}
		// Each check runs only when the answer field and the compared value have the same type. A
		// type mismatch skips the check without an error. The second value must be null or of the
		// same type, or the cast throws ClassCastException.
		if (Objects.nonNull(answer.getStringAnswer()) && valueToCompareWith instanceof String) {
			compareQuestionnaireStringAnswers(marinaProxy, compareType, question, answer.getStringAnswer(), valueToCompareName, (String) valueToCompareWith);
		}
		if (Objects.nonNull(answer.getNumberAnswer()) && valueToCompareWith instanceof BigDecimal) {
			compareQuestionnaireNumberAnswers(marinaProxy, compareType, question, answer.getNumberAnswer(), valueToCompareName, 
					(BigDecimal) valueToCompareWith, valueToCompareName2, (BigDecimal) valueToCompareWith2);
		}
		if (Objects.nonNull(answer.getDateAnswer()) && valueToCompareWith instanceof Date) {
			compareQuestionnaireDateAnswers(marinaProxy, compareType, question, answer.getDateAnswer(), valueToCompareName, 
					(Date) valueToCompareWith, valueToCompareName2, (Date) valueToCompareWith2);
		}
	}
	
	private void compareQuestionnaireStringAnswers(MarinaProxy marinaProxy, CompareType compareType, Question question, String string, String valueToCompareName, String stringToCompare)
			throws CheckException {
		boolean checksOk = true;
		// Only EQUAL_TO is checked for strings. Every other compare type passes.
		switch (compareType) {
		case EQUAL_TO:
			if (!StringUtils.areTrimmedStrEql(string, stringToCompare)) {
				checksOk = false;
			}
			break;

		default:
			break;
		}
		if (!checksOk) {
			throw new CheckException(getMessageForCompareType(marinaProxy, compareType, question, valueToCompareName, null));
		}
	}
	
	private void compareQuestionnaireNumberAnswers(MarinaProxy marinaProxy, CompareType compareType, Question question, BigDecimal number, String valueToCompareName,
			BigDecimal numberToCompare, String valueToCompareName2, BigDecimal numberToCompare2) throws CheckException {
		boolean checksOk = true;
		switch (compareType) {
		case EQUAL_TO:
			if (!NumberUtils.isEqualTo(number, numberToCompare)) {
				checksOk = false;
			}
			break;
		case LOWER_THAN:
			if (!NumberUtils.isSmallerThan(number, numberToCompare)) {
				checksOk = false;
			}
			break;
		case HIGHER_THAN:
			if (!NumberUtils.isBiggerThan(number, numberToCompare)) {
				checksOk = false;
			}
			break;
		case LOWER_THAN_OR_EQUAL:
			if (!NumberUtils.isSmallerThanOrEqualTo(number, numberToCompare)) {
				checksOk = false;
			}
			break;
		case HIGHER_THAN_OR_EQUAL:
			if (!NumberUtils.isBiggerThanOrEqualTo(number, numberToCompare)) {
				checksOk = false;
			}
			break;
		case BETWEEN:
			if (!NumberUtils.isBetween(number, numberToCompare, numberToCompare2, true, true)) {
				checksOk = false;
			}
			break;

		// Compare types not listed here pass without a check.
		default:
			break;
		}
		if (!checksOk) {
			throw new CheckException(getMessageForCompareType(marinaProxy, compareType, question, valueToCompareName, valueToCompareName2));
		}
	}
	
	private void compareQuestionnaireDateAnswers(MarinaProxy marinaProxy, CompareType compareType, Question question, Date date, String valueToCompareName,
			Date dateToCompare, String valueToCompareName2, Date dateToCompare2) throws CheckException {
		boolean checksOk = true;
		switch (compareType) {
		case EQUAL_TO:
			if (!Utils.isEqualWithoutTimeInstance(date, dateToCompare)) {
				checksOk = false;
			}
			break;
		case LOWER_THAN:
			if (!Utils.isBeforeWithoutTimeInstance(date, dateToCompare)) {
				checksOk = false;
			}
			break;
		case HIGHER_THAN:
			if (!Utils.isAfterWithoutTimeInstance(date, dateToCompare)) {
				checksOk = false;
			}
			break;
		case LOWER_THAN_OR_EQUAL:
			if (!Utils.isBeforeOrEqualWithoutTimeInstance(date, dateToCompare)) {
				checksOk = false;
			}
			break;
		case HIGHER_THAN_OR_EQUAL:
			if (!Utils.isAfterOrEqualWithoutTimeInstance(date, dateToCompare)) {
				checksOk = false;
			}
			break;
		case BETWEEN:
			if (!Utils.isBetweenDatesWithoutTimeInstance(date, dateToCompare, dateToCompare2, true, true)) {
				checksOk = false;
			}
			break;

		default:
			break;
		}
		if (!checksOk) {
			throw new CheckException(getMessageForCompareType(marinaProxy, compareType, question, valueToCompareName, valueToCompareName2));
		}
	}
	
	private String getMessageForCompareType(MarinaProxy marinaProxy, CompareType compareType, Question question, String valueToCompareName, String valueToCompareName2) {
		// BETWEEN needs its own message with two bounds. getTransKeyForCompareType returns null
		// for it and for any unlisted type.
		if (compareType.isBetween()) {
			return marinaProxy.getTranslation("VALUE_MUST_BE_BETWEEN_VALUES", 
					question.getQuestion(), valueToCompareName, StringUtils.emptyIfNull(valueToCompareName2));
		} else {
			return marinaProxy.getTranslation(getTransKeyForCompareType(compareType), question.getQuestion(), valueToCompareName);
		}
	}
	
	private String getTransKeyForCompareType(CompareType compareType) {
		switch (compareType) {
		case EQUAL_TO:
			return "VALUE_MUST_BE_EQUAL_TO_ANOTHER_VALUE";
		case LOWER_THAN:
			return "VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE";
		case HIGHER_THAN:
			return "VALUE_MUST_BE_HIGHER_THAN_ANOTHER_VALUE";
		case LOWER_THAN_OR_EQUAL:
			return "VALUE_MUST_BE_LOWER_THAN_OR_EQUAL_TO_ANOTHER_VALUE";
		case HIGHER_THAN_OR_EQUAL:
			return "VALUE_MUST_BE_EQUAL_OR_HIGHER_THAN_ANOTHER_VALUE";
		default:
			return null;
		}
	}
	
	private void insertQuestionnaireAnswers(MarinaProxy marinaProxy, Long idQuestionnaireAnswerMaster, List<QuestionnaireAnswer> questionnaireAnswers) {
		for (QuestionnaireAnswer questionnaireAnswer : questionnaireAnswers) {
			// Each answer is linked to the master before it is inserted.
			questionnaireAnswer.setIdQuestionnaireAnswerMaster(idQuestionnaireAnswerMaster);
			insertQuestionnaireAnswer(marinaProxy, questionnaireAnswer);
		}
	}
	
	private void updateQuestionnaireAnswers(MarinaProxy marinaProxy, Long idQuestionnaireAnswerMaster, List<QuestionnaireAnswer> questionnaireAnswers) {
		// Stored and submitted answers are matched by question id. Stored answers with no
		// submitted match are deleted. Changed ones are updated in place, so the stored row and
		// its id are kept.
		List<QuestionnaireAnswer> existingAnswers = getQuestionnaireAnswersByIdQuestionnaireAnswerMaster(idQuestionnaireAnswerMaster);
		for (QuestionnaireAnswer existingAnswer : existingAnswers) {
			QuestionnaireAnswer currentAnswer = questionnaireAnswers.stream().filter(ca -> NumberUtils.isEqualTo(ca.getIdQuestion(), existingAnswer.getIdQuestion())).findFirst().orElse(null);
			if (Objects.isNull(currentAnswer)) {
				deleteQuestionnaireAnswer(marinaProxy, existingAnswer);
			} else {
				if (!existingAnswer.areAllAnswersSameComparedTo(currentAnswer)) {
					existingAnswer.transferAnswersFrom(currentAnswer);
					updateQuestionnaireAnswer(marinaProxy, existingAnswer);
				}
			}
		}
		// Only submitted answers whose question has no stored answer are inserted. The master id
		// is set first so the new row is linked.
		for (QuestionnaireAnswer questionnaireAnswer : questionnaireAnswers) {
			if (!existingAnswers.stream().anyMatch(ea -> NumberUtils.isEqualTo(ea.getIdQuestion(), questionnaireAnswer.getIdQuestion()))) {
				questionnaireAnswer.setIdQuestionnaireAnswerMaster(idQuestionnaireAnswerMaster);
				insertQuestionnaireAnswer(marinaProxy, questionnaireAnswer);
			}
		}
	}

	@Override
	public void doActionsAfterQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) throws IrmException {
		// With no questionnaire found, nothing runs, including files, reports and notifications.
		Questionnaire questionnaire = utilsEJB.findEntity(Questionnaire.class, questionnaireAnswerMaster.getIdQuestionnaire());
		if (Objects.isNull(questionnaire)) {
			return;
		}
		// A questionnaire acting as a data proxy only inserts mapped entities and skips every
		// type-specific action. At most one branch of this chain runs.
		if (questionnaire.isActingAsDataProxy()) {
			insertEntitiesFromQuestionnaireAnswer(marinaProxy, questionnaireAnswerMaster);
		} else if (questionnaire.getQuestionnaireType().isReservation()) {
			doActionAfterReservationQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
		} else if (questionnaire.getQuestionnaireType().isWaitlist()) {
			doActionAfterWaitlistQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
		} else if (questionnaire.getQuestionnaireType().isContactUs()) {
			doActionAfterContactUsQuestionnaireAnswerMasterInsert(marinaProxy, questionnaire, questionnaireAnswerMaster);
		} else if (questionnaire.getQuestionnaireType().isReservationAgreement()) {
			doActionAfterReservationAgreementQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
		} else if (questionnaire.getQuestionnaireType().isNewContact()) {
			doActionAfterNewContactQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
		} else if (questionnaire.getQuestionnaireType().isNewCustomer()) {
			doActionAfterNewCustomerQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
		} else if (questionnaire.getQuestionnaireType().isContractApproval()) {
			doActionAfterContractApprovalQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
		} else if (questionnaire.getQuestionnaireType().isCranePlanning()) {
			doActionAfterCranePlanningQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
		}
		// Files are saved before mapped entities are updated and documents are created from
		// templates.
		saveQuestionnaireAnswerFilesIfNeeded(marinaProxy, questionnaireAnswerMaster);
		if (questionnaire.isActingAsDataProxyOrShouldUpdateMappedData()) {
			updateEntitiesFromQuestionnaireAnswer(marinaProxy, questionnaireAnswerMaster);
			createDocumentFromTemplateFromQuestionnaireAnswerMaster(marinaProxy, questionnaireAnswerMaster);
		}
		if (Objects.nonNull(questionnaire.getIdServiceGroupTemplate())) {
			createServicesAfterQuestionnaireAnswerMasterInsert(marinaProxy, questionnaire, questionnaireAnswerMaster);
		}
		if (StringUtils.getBoolFromEngStr(questionnaire.getRebuildReport())) {
			rebuildExistingReportsAfterQuestionnaireAnswerMasterInsert(marinaProxy, questionnaire, questionnaireAnswerMaster);
		}
		if (questionnaire.shouldCreateAndSaveReport()) {
			createAndSaveReportAfterQuestionnaireAnswerMasterInsert(marinaProxy, questionnaire, questionnaireAnswerMaster);
		}
		// Notifications are sent only when no success stored procedure name is set.
		if (StringUtils.isBlank(questionnaire.getStoredProcNameSuccess())) {
			sendNotificationsAfterQuestionnaireAnswerMasterInsert(marinaProxy, questionnaire, questionnaireAnswerMaster);
		}
	}
	
	private void insertEntitiesFromQuestionnaireAnswer(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(questionnaireAnswerMaster.getId());
		// Distinct table names, in order of first appearance, before the customer and vessel
		// reordering.
		List<String> mappedTables = answers.stream().map(a -> a.getMapTableName()).distinct().collect(Collectors.toList());
		sortMappedTablesBasedOnInsertProperty(mappedTables);
		for (String mappedTable : mappedTables) {
			// Answers with a blank column name are dropped. A table left with no answers is
			// skipped.
			List<VQuestionnaireAnswer> questionnaireAnswersForTable = answers.stream()
					.filter(a -> StringUtils.isNotBlank(a.getMapColumnName()))
					.filter(a -> StringUtils.areTrimmedStrEql(mappedTable, a.getMapTableName()))
					.collect(Collectors.toList());
			if (Utils.isNullOrEmpty(questionnaireAnswersForTable)) {
				continue;
			}
			Class<?> entityClass = TableEntityMap.getEntityClassFromTableName(mappedTable);
			// An entity already linked to this master is not inserted again, so repeated calls do
			// not create duplicates.
			if (Objects.nonNull(getEntityFromClassAndAnswer(entityClass, questionnaireAnswerMaster))) {
				continue;
			}
			insertEntityFromQuestionnaireAnswers(marinaProxy, entityClass, questionnaireAnswerMaster, questionnaireAnswersForTable);
		}
	}
	
	// Customers are inserted first, vessels right after them
	private void sortMappedTablesBasedOnInsertProperty(List<String> mappedTables) {
		if (Utils.isNullOrEmpty(mappedTables)) {
			return;
		}
		// Swap, not move: KUPCI goes to index 0 and the table there goes to KUPCI's old slot, so
		// other tables can change order. For example [PLOVILA, X, KUPCI] becomes [KUPCI, X,
		// PLOVILA], then [KUPCI, PLOVILA, X]. The names are distinct, so indexOf finds the only
		// occurrence.
		if (mappedTables.contains("KUPCI")) {
			Collections.swap(mappedTables, mappedTables.indexOf("KUPCI"), 0);
		}
		// PLOVILA goes to index 1 when KUPCI is present and to index 0 when it is not, so it
		// always lands right after customers or first.
		if (mappedTables.contains("PLOVILA")) {
			Collections.swap(mappedTables, mappedTables.indexOf("PLOVILA"), 
					mappedTables.contains("KUPCI") ? 1 : 0);
		}
	}
}
