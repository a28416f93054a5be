/*
 * Builds the questionnaire form on a portal page and stores what the owner types. When the master
 * has an id, the constructor first loads the existing answers, then adds one text field per
 * question, section by section, keyed by the question id. On confirm, a master without an id sends
 * the typed texts as post parameters keyed by question tags. A master with an id writes the texts
 * back into the loaded text answers and saves them as a list. The questions map and the loaded
 * answers are shared between building the form and the confirm handler.
 */
package si.galsavo.mmportal.views.main;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.enums.URLParam;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireAnswer;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.Section;
import si.galsavo.mm.entities.SectionQuestion;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;

/**
 * The questionnaire a link names, as a form of its sections and their questions. A new answer is
 * stored as the questionnaire's form post stores it, each question by its tag; the answer that a
 * link's answer hash names shows what was answered, and its text answers can be changed.
 */
public class QuestionnaireAnswerFormPresenter extends BasePresenter {

	private final PortalPageView view;
	private final QuestionnaireAnswerMaster questionnaireAnswerMaster;
	private final String ownerHash;
	/**
	 * Holds the questions shown, keyed by id in form order. A question listed in two sections is
	 * kept once here, and its two fields share one id.
	 */
	private final Map<Long, Question> questions = new LinkedHashMap<>();
	/**
	 * Answers of an existing master; stays empty for a new one.
	 */
	private final List<QuestionnaireAnswer> questionnaireAnswers = new ArrayList<>();

	public QuestionnaireAnswerFormPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, PortalPageView view,
			QuestionnaireAnswerMaster questionnaireAnswerMaster, String ownerHash) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.questionnaireAnswerMaster = questionnaireAnswerMaster;
		this.ownerHash = ownerHash;
		Long idQuestionnaire = questionnaireAnswerMaster.getIdQuestionnaire();
		view.setViewCaption(getEjbProxy().getUtils().findEntity(Questionnaire.class, idQuestionnaire).getName());
		// Only a stored master has answers to show.
		if (Objects.nonNull(questionnaireAnswerMaster.getId())) {
			questionnaireAnswers.addAll(getEjbProxy().getQuestionnaire().getQuestionnaireAnswersByIdQuestionnaireAnswerMaster(questionnaireAnswerMaster.getId()));
		}
		List<SectionQuestion> sectionQuestions = getEjbProxy().getSection().getAllSectionQuestionsByIdQuestionnaire(idQuestionnaire);
		for (Section section : getEjbProxy().getQuestionnaire().getSectionsForQuestionnaire(idQuestionnaire)) {
			view.addSectionCaption(section.getName());
			// Section questions are filtered per section, so each question appears under its own
			// section. Questions that are not found and button questions get no field.
			sectionQuestions.stream().filter(sectionQuestion -> NumberUtils.isEqualTo(sectionQuestion.getIdSection(), section.getId()))
					.map(sectionQuestion -> getEjbProxy().getUtils().findEntity(Question.class, sectionQuestion.getIdQuestion()))
					.filter(question -> Objects.nonNull(question) && question.getQuestionType() != Question.QuestionType.BUTTON).forEach(question -> {
						questions.put(question.getId(), question);
						// The field id is the question id as text, and the values are read back by
						// that same id.
						view.addTextField(String.valueOf(question.getId()), question.getQuestion(), getAnswerText(question.getId()));
					});
		}
		view.addConfirmButton(getProxy().getTranslation("CONFIRM_V"));
	}

	private String getAnswerText(Long idQuestion) {
		QuestionnaireAnswer answer = getAnswer(idQuestion);
		if (Objects.isNull(answer)) {
			return null;
		}
		// A number wins over a date, and a date over text. For example, 12.50 shows as "12.50",
		// and a number stored as 1E+3 shows as "1000".
		Object value = Objects.nonNull(answer.getNumberAnswer()) ? answer.getNumberAnswer().toPlainString() : answer.getDateAnswer();
		return Objects.nonNull(value) ? String.valueOf(value) : answer.getStringAnswer();
	}

	private QuestionnaireAnswer getAnswer(Long idQuestion) {
		// If several answers match the question, the first one wins.
		return questionnaireAnswers.stream().filter(answer -> NumberUtils.isEqualTo(answer.getIdQuestion(), idQuestion)).findFirst().orElse(null);
	}

	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event) {
		Map<String, Object> values = view.getFieldValues();
		try {
			if (Objects.isNull(questionnaireAnswerMaster.getId())) {
				// A new master goes through the same check and insert as the form post.
				getEjbProxy().getQuestionnaire().checkAndInsertQuestionnaireAnswersFromPostParameters(getMarinaProxy(),
						questionnaireAnswerMaster.getIdQuestionnaire(), getPostParameters(values), true);
			} else {
				// Only a text answer takes the text back; numbers and dates keep what they hold.
				questionnaireAnswers.stream().filter(answer -> Objects.isNull(answer.getNumberAnswer()) && Objects.isNull(answer.getDateAnswer()))
						.forEach(answer -> answer.setStringAnswer((String) values.get(String.valueOf(answer.getIdQuestion()))));
				// Number and date answers are passed along unchanged.
				getEjbProxy().getQuestionnaire().checkAndInsertOrUpdateQuestionnaireAnswers(getMarinaProxy(), questionnaireAnswerMaster, questionnaireAnswers);
			}
		} catch (IrmException e) {
			// The button stays visible, so the owner can correct the input and confirm again.
			view.showWarning(e.getMessage());
			return;
		}
		// Hiding the button after success stops a second store of the same answers.
		view.setConfirmButtonVisible(false);
		view.showInfo(getProxy().getTranslation("OPERATION_COMPLETED"));
	}

	/** The answers under the questions' tags, and the owner's hash when the link names one, as the form post sends them. */
	private Map<String, String> getPostParameters(Map<String, Object> values) {
		Map<String, String> postParameters = new HashMap<>();
		// Questions without a tag are not sent, and a blank field sends null under its tag. When
		// two questions share a tag, the value of the later one in form order is kept.
		questions.values().stream().filter(question -> StringUtils.isNotBlank(question.getTagId()))
				.forEach(question -> postParameters.put(question.getTagId(), (String) values.get(String.valueOf(question.getId()))));
		if (StringUtils.isNotBlank(ownerHash)) {
			postParameters.put(URLParam.OWNER_HASH.getName(), ownerHash);
		}
		return postParameters;
	}
}
