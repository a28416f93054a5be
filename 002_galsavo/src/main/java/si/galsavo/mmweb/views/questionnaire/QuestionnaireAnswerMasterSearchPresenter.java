/*
 * Runs the search of questionnaire answers. The constructor sets the caption, hands the view the
 * filter and its two dropdown sources, builds four columns, adds the table and searches once. A
 * search empties the view's rows and writes one row for each answer master returned for the
 * filter, keyed by its id, with a value under each of the four columns. The search button repeats
 * this and then shows the results. The clear button only empties the form fields. The same filter
 * object goes to the view's init, to the table and to every search, which reads it as it is at
 * that moment.
 */
package si.galsavo.mmweb.views.questionnaire;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.VQuestionnaireAnswerMaster;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonClearClickedEvent;
import si.galsavo.webcommon.events.base.ButtonSearchClickedEvent;
import si.galsavo.webcommon.utils.base.TablePropertyParams;

/**
 * The search of questionnaire answers. The rows are written into the table one by one, each
 * answer master under the columns set here.
 */
public class QuestionnaireAnswerMasterSearchPresenter extends BasePresenter {

	private final QuestionnaireAnswerMasterSearchView view;
	private final VQuestionnaireAnswerMaster filterData;
	/**
	 * A LinkedHashMap keeps the columns in the order they are put (questionnaire name, date,
	 * owner, vessel) for whatever reads the map in order.
	 */
	private final Map<String, TablePropertyParams> tablePropertyParamsMap = new LinkedHashMap<>();

	public QuestionnaireAnswerMasterSearchPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy,
			QuestionnaireAnswerMasterSearchView view, VQuestionnaireAnswerMaster filterData) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.filterData = filterData;
		view.setViewCaption(getProxy().getTranslation("QUESTIONNAIRE_NS"));
		view.init(filterData, getDataSourceMap());
		tablePropertyParamsMap.put(VQuestionnaireAnswerMaster.QUESTIONNNAIRE_NAME, new TablePropertyParams(String.class, getProxy().getTranslation("QUESTIONNAIRE_NS")));
		tablePropertyParamsMap.put(VQuestionnaireAnswerMaster.DATE_CREATED, new TablePropertyParams(LocalDateTime.class, getProxy().getTranslation("DATE")));
		tablePropertyParamsMap.put(VQuestionnaireAnswerMaster.OWNER, new TablePropertyParams(String.class, getProxy().getTranslation("OWNER_NS")));
		tablePropertyParamsMap.put(VQuestionnaireAnswerMaster.PLOVILA_IME, new TablePropertyParams(String.class, getProxy().getTranslation("VESSEL_NS")));
		// The map is complete before this call, so the table gets all four columns when it is
		// added. The returned table presenter is not kept.
		view.addQuestionnaireAnswerMasterTable(getProxy(), filterData, tablePropertyParamsMap);
		// The first search runs with the filter as it was passed in, so the table already has rows
		// when the view opens.
		search();
	}

	/**
	 * Dropdown sources keyed by filter property. The questionnaire dropdown lists only entries
	 * whose act field is YES, ordered by name. The status dropdown lists the status values in the
	 * user's locale. Both are loaded once, when the presenter is built.
	 */
	private Map<String, ListDataSource<?>> getDataSourceMap() {
		Map<String, ListDataSource<?>> dataSourceMap = new HashMap<>();
		dataSourceMap.put(VQuestionnaireAnswerMaster.ID_QUESTIONNAIRE, new ListDataSource<>(getEjbProxy().getSifranti()
				.getAllActiveEntriesOrdered(Questionnaire.class, "act", YesNoKey.YES.engVal(), "name", true), Questionnaire.class));
		dataSourceMap.put(VQuestionnaireAnswerMaster.STATUS, new ListDataSource<>(
				QuestionnaireAnswerMaster.Status.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		return dataSourceMap;
	}

	private void search() {
		// The rows are removed first, so a repeated search replaces the rows and does not append
		// to them.
		view.removeAllItems();
		List<VQuestionnaireAnswerMaster> answers = getEjbProxy().getQuestionnaire().getQuestionnaireAnswerMasterFilterResultList(getMarinaProxy(), -1, -1,
				filterData, null);
		// Each answer first becomes an item under its id, and its four column values are then
		// written to that item. An empty result leaves the table empty.
		for (VQuestionnaireAnswerMaster answer : answers) {
			view.addItem(answer.getId());
			view.addProperty(answer.getId(), VQuestionnaireAnswerMaster.QUESTIONNNAIRE_NAME, answer.getQuestionnaireName());
			view.addProperty(answer.getId(), VQuestionnaireAnswerMaster.DATE_CREATED, answer.getDateCreated());
			view.addProperty(answer.getId(), VQuestionnaireAnswerMaster.OWNER, answer.getOwner());
			view.addProperty(answer.getId(), VQuestionnaireAnswerMaster.PLOVILA_IME, answer.getPlovilaIme());
		}
	}

	@Subscribe
	public void handleEvent(ButtonSearchClickedEvent event) {
		// The rows are rewritten before showResultsOnSearch, so the view shows the rows of this
		// search.
		search();
		view.showResultsOnSearch();
	}

	@Subscribe
	public void handleEvent(ButtonClearClickedEvent event) {
		// Clearing touches only the form; the rows of the last search stay until the next search.
		view.clearAllFormFields();
	}
}
