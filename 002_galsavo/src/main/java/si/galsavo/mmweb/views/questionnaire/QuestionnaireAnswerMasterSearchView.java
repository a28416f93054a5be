package si.galsavo.mmweb.views.questionnaire;

import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.VQuestionnaireAnswerMaster;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BaseView;
import si.galsavo.webcommon.utils.base.TablePropertyParams;

/**
 * The search of a questionnaire's answers. The table's columns are the questionnaire's questions,
 * so its rows are filled item by item once the table is added.
 */
public interface QuestionnaireAnswerMasterSearchView extends BaseView {

	void init(VQuestionnaireAnswerMaster questionnaireAnswerMasterFilterData, Map<String, ListDataSource<?>> dataSourceMap);
	QuestionnaireAnswerMasterCustomTablePresenter addQuestionnaireAnswerMasterTable(ProxyData proxyData, VQuestionnaireAnswerMaster filterData,
			Map<String, TablePropertyParams> tablePropertyParamsMap);
	void setSearchButtonEnterKeyClickShortcut();
	void removeSearchButtonClickShortcut();
	void clearAllFormFields();
	void showResultsOnSearch();
	void closeView();
	void setFieldVisibleById(String id, boolean visible);
	void addItem(Object itemId);
	void addProperty(Object itemId, Object propertyId, Object value);
	void removeAllItems();
	void updateTableProperties(Map<String, TablePropertyParams> tablePropertyParamsMap);
}
