/*
 * Defines what the extended search presenter asks of its view: bind the filter and the code lists
 * in init, then show or hide fields, add the results table, reset the form and open a chosen
 * contract.
 */
package si.galsavo.mmweb.views.contract;

import java.util.List;
import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BaseView;

/** The extended contract search: the filter form above the contract table. */
public interface ContractSearchExtendedView extends BaseView {

	/**
	 * The map keys are VPogodbe property ids; each list fills the field bound to that property.
	 */
	void init(VPogodbe pogodbeFilterData, Map<String, ListDataSource<?>> dataSourceMap);
	/**
	 * Returns the presenter of the added table so the caller can start searches. Passing the same
	 * filter given to init lets the form's edits reach the search.
	 */
	ContractTablePresenter addContractTable(ProxyData proxyData, VPogodbe pogodbeFilterData);
	void clearAllFormFields();
	void showResultsOnSearch();
	/**
	 * The id is a VPogodbe property id, such as NNLOCATION_ID.
	 */
	void setFieldVisibleById(String id, boolean visible);
	void setKupciLoyaltyFieldVisible(boolean visible);
	void setListOnlyUnapprovedByUserFieldVisible(boolean visible);
	void setListOnlyApprovedByUserFieldVisible(boolean visible);
	void setFieldEnabledById(String id, boolean enabled);
	void setCheckboxValueById(String id, Boolean value);
	void setSampleServiceCodeFieldValue(String value);
	void setSampleTimeCategoryFieldValue(String value);
	void setNnprivezKategorijaFieldValue(String value);
	void setSampleServiceCodeDataSource(List<MNnstomar> serviceCodeList);
	void setSampleTimeCategoryFieldDataSource(List<MNnkateg> categoryList);
	void setNnprivezKategorijaFieldDataSource(List<Nnpomol> dockList);
	void showContractFormView(MPogodbe contract);
}
