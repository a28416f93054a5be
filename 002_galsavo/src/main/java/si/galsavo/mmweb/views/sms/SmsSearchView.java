/*
 * Lists the view calls SmsSearchPresenter relies on: binding the filter form, adding the optional
 * owner filters, creating the result table with its presenter, clearing fields, toggling the
 * location field and managing the search button's Enter shortcut.
 */
package si.galsavo.mmweb.views.sms;

import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.VSms;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BaseView;

public interface SmsSearchView extends BaseView {
	
	void init(VSms smsFilterData, Map<String, ListDataSource<?>> dataSourceMap);
	void addKupciManagerFilter();
	void addKupciVrstaFilter(); 
	SmsTablePresenter addSmsTable(ProxyData proxyData, Class<?> callerClass, VSms smsFilterData);
	void clearAllFormFields();
	void showResultsOnSearch();
	void setNnlocationIdVisible(boolean visible);
	void setSearchButtonEnterKeyClickShortcut();
	void removeSearchButtonClickShortcut();
}
