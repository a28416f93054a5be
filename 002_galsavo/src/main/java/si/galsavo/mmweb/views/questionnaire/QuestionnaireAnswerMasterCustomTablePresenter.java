package si.galsavo.mmweb.views.questionnaire;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.Map;

import si.galsavo.mm.entities.VQuestionnaireAnswerMaster;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.mmwebmobile.views.questionnaire.QuestionnaireAnswerMasterCustomTableViewImplMobile;
import si.galsavo.webcommon.utils.base.TablePropertyParams;

/**
 * The answer table of the questionnaire answer search. It gets its columns here; the search fills
 * its rows, since the columns follow the chosen questionnaire.
 */
public class QuestionnaireAnswerMasterCustomTablePresenter extends BasePresenter {

	public QuestionnaireAnswerMasterCustomTablePresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy,
			QuestionnaireAnswerMasterCustomTableViewImplMobile view, VQuestionnaireAnswerMaster filterData,
			Map<String, TablePropertyParams> tablePropertyParamsMap) {
		super(globalEventBus, presenterEventBus, proxy, null);
		view.getLazyCustomTable().getCustomTable().updateTableProperties(tablePropertyParamsMap);
	}

	/** The table's selection and clicks are for the search to answer. */
	@Subscribe
	public void handleEvent(Object event) {
		getGlobalEventBus().post(event);
	}
}
