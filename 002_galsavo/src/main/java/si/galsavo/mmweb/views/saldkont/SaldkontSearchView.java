/*
 * Lists the screen operations the statement-of-accounts search presenter calls. init comes first;
 * the add methods then build the filter fields, buttons and tables. The two table methods return
 * presenters that page and search over the filter they are given. The remaining methods select
 * rows, open dialogs and show footer totals.
 */
package si.galsavo.mmweb.views.saldkont;

import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.entities.VSaldkontZap;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BaseView;

public interface SaldkontSearchView extends BaseView {
	
	
	/**
	 * Receives the filter object and the choice lists keyed by filter property name, before any
	 * field is added.
	 */
	void init(VSaldkont saldkontFilterData, Map<String, ListDataSource<?>> dataSourceMap);

	void closeView();

	void addNnlocationIdField(boolean allowSwitch);

	void addSdkRnTipField();

	void addSdkRnPlField();

	void addDatumOdField();

	void addDatumDoField();

	void addNRacunaField();

	void addNlistineField();

	void addBlagajnaField();

	void addOutstandingField();

	void addZaPlaciloField();

	void addKomentarField();

	void addPlovilaImeField();
	
	void addIdPlovilaField();
	
	void addOwnerFilterField();
	
	void addIdKupcaField();
	
	void addKupciNKkField();
	
	void addKupciIntCodeField();
	
	void addKupciVrstaField();
	
	void addIdSaldkontField();

	void addNknjizbaField();

	void addShowOpenDocumentsField();

	void addFilterCustomersWithCcField();

	void addFilterCustomersWithDdField();

	void addFilterButtons();
	
	void addTableLayout();

	/**
	 * Returns the presenter that pages and searches the main table over the given filter object.
	 */
	SaldkontTablePresenter addSaldkontTable(ProxyData proxy, VSaldkont saldkontFilterData);

	void setSaldkontTableFooterVisible(boolean visible);

	/**
	 * Expects the keys outstanding, invoiceAmount and payedAmount, each with a locale-formatted
	 * number.
	 */
	void setTableFooterValues(Map<String, String> footerValues);

	SaldkontZapTablePresenter addSaldkontZapTable(ProxyData proxy, VSaldkontZap saldkontZapFilterData);

	void clearAllFormFields();

	void setIdKupcaFieldValue(String value);

	void showResultsOnSearch();

	void focusView();

	/**
	 * Called with PROPERTY_SET_ID_INVOICE or PROPERTY_SET_ID_PAYMENT on each main-row selection.
	 */
	void updateSaldkontZapTablePropertySetId(String propertySetId);

	/**
	 * Selects a main-table row by its saldkont id; the arrow-key handlers use it.
	 */
	void selectSaldkont(Long idSaldkont);

	void unselectSaldkont(Long idSaldkont);

	void showOwnerSearchView(Kupci kupci);
	
	void closeOwnerSearchView();

	void showSaldkontClickOptionsView(VSaldkont saldkontFilterData, VSaldkont saldkontSelected);



}
