/*
 * Builds the extended contract search window: a grid of filter fields bound to a VPogodbe filter
 * bean, a row of search buttons and, on request, a contract results table. init must run first,
 * because initFormsAndFieldCreators creates the BeanFieldGroup and FieldCreator that every later
 * method reads. After that, initLayout creates each filter component by property id. The presenter
 * then drives the fields through the by-id setters, which look them up in the same form. It also
 * fills three combo boxes with data and toggles the three checkboxes kept in fields.
 * addContractTable appends a separately wired table presenter and view below the search controls.
 */
package si.galsavo.mmweb.views.contract;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.VerticalLayout;

import java.util.List;
import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.common.BasicCheckBox;
import si.galsavo.webcommon.uiutils.common.BasicComboBox;
import si.galsavo.webcommon.uiutils.common.CustomCheckBox;
import si.galsavo.webcommon.uiutils.common.FieldCreator;
import si.galsavo.webcommon.uiutils.search.SearchButtonsLayout;

public class ContractSearchExtendedViewImpl extends BaseViewWindowImpl implements ContractSearchExtendedView {
	
	/**
	 * Form that wraps the filter bean passed to init. The by-id setters, clearAllFormFields and
	 * the combo helpers all look fields up through it, so it is null until init runs.
	 */
	private BeanFieldGroup<VPogodbe> contractFilterForm;
	/**
	 * Creates each filter component from a VPogodbe property id, using the same form, data source
	 * map and filter bean.
	 */
	private FieldCreator<VPogodbe> contractFilterFieldCreator;
	
	/**
	 * Kept as direct references so the visibility setters can reach these checkboxes. They stay
	 * null until initLayout and its two helper methods run.
	 */
	private CustomCheckBox kupciLoyaltyField;
	private CustomCheckBox listOnlyUnapprovedByUserField;
	private CustomCheckBox listOnlyApprovedByUserField;
	/**
	 * Set only by addContractTable; getContractTableView returns null before that call.
	 */
	private ContractTableViewImpl contractTableViewImpl;
	
	public ContractSearchExtendedViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, -1);
	}
	
	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}
	
	@Override
	public void init(VPogodbe pogodbeFilterData, Map<String, ListDataSource<?>> dataSourceMap) {
		// The field creator must exist before initLayout asks it for components, so this order
		// cannot be swapped.
		initFormsAndFieldCreators(pogodbeFilterData, dataSourceMap);
		initLayout();
	}
	
	private void initFormsAndFieldCreators(VPogodbe pogodbeFilterData, Map<String, ListDataSource<?>> dataSourceMap) {
		// The form is built over the caller's filter bean, so the presenter and the form work on
		// the same VPogodbe instance.
		contractFilterForm = getProxy().getWebUtilityManager().createFormForBean(VPogodbe.class, pogodbeFilterData);
		contractFilterFieldCreator = new FieldCreator<>(VPogodbe.class, contractFilterForm, dataSourceMap, getPresenterEventBus(), pogodbeFilterData,
				getProxy().getFieldCreatorProxyData());
	}
	
	private void initLayout() {
		// Nine columns by four rows, addressed as columns 0–8 and rows 0–3. Every addComponent
		// below must stay inside these bounds.
		GridLayout contentGrid = new GridLayout(9, 4);
		contentGrid.setSpacing(true);
		
		Component datumZacetkaOdField = contractFilterFieldCreator.createComponentByPropertyID("datumZacetkaOd");
		Component datumZacetkaDoField = contractFilterFieldCreator.createComponentByPropertyID("datumZacetkaDo");
		Component predvideniDatumKoncaOdField = contractFilterFieldCreator.createComponentByPropertyID("predvideniDatumKoncaOd");
		Component predvideniDatumKoncaDoField = contractFilterFieldCreator.createComponentByPropertyID("predvideniDatumKoncaDo");
		Component statusField = contractFilterFieldCreator.createComponentByPropertyID("status");
		Component tipPogodbeField = contractFilterFieldCreator.createComponentByPropertyID("tipPogodbe");
		Component kupciVrstaField = contractFilterFieldCreator.createComponentByPropertyID("kupciVrsta");
		Component kupciKodeJezikaField = contractFilterFieldCreator.createComponentByPropertyID("kupciKodaJezika");
		Component listChildsAfterMasterField = contractFilterFieldCreator.createComponentByPropertyID("listChildsAfterMaster");
		Component plovilaImeField = contractFilterFieldCreator.createComponentByPropertyID("plovilaIme");
		// Full width lets the field fill the two-column span it gets in row 1.
		plovilaImeField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component lastnikFilterField = contractFilterFieldCreator.createComponentByPropertyID("lastnikFilter");
		lastnikFilterField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component nnprivezKategorijaField = contractFilterFieldCreator.createComponentByPropertyID("nnprivezKategorija");
		Component objektField = contractFilterFieldCreator.createComponentByPropertyID("nnprivezObjekt");
		Component nPrivezaField = contractFilterFieldCreator.createComponentByPropertyID("nnprivezPrivez");
		Component kupciLoyaltyCodeField = contractFilterFieldCreator.createComponentByPropertyID("kupciLoyaltyCode");
		// The cast assumes the creator returns a CustomCheckBox for this property; any other type
		// would throw ClassCastException here.
		kupciLoyaltyField = (CustomCheckBox) contractFilterFieldCreator.createComponentByPropertyID("kupciLoyalty");
		Component nnlocationIdField = contractFilterFieldCreator.createComponentByPropertyID("nnlocationId");
		nnlocationIdField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component extendedField = contractFilterFieldCreator.createComponentByPropertyID("extended");
		extendedField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component nPogodbeField = contractFilterFieldCreator.createComponentByPropertyID("nPogodbe");
		Component sampleServiceCodeField = contractFilterFieldCreator.createComponentByPropertyID("sampleServiceCode");
		Component sampleTimeCategoryField = contractFilterFieldCreator.createComponentByPropertyID("sampleTimeCategory");
		Component samplePriceComparisionField = contractFilterFieldCreator.createComponentByPropertyID("samplePriceComparison");
		Component plovilaPurposeOfUseField = contractFilterFieldCreator.createComponentByPropertyID("plovilaPurposeOfUse");
		plovilaPurposeOfUseField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		// These helpers also assign listOnlyUnapprovedByUserField and listOnlyApprovedByUserField
		// as a side effect.
		VerticalLayout listUnapprovedLayout = getListUnapprovedLayout();
		VerticalLayout listApprovedLayout = getListApprovedLayout();
		
		// Applies a width of 75 to the four date range fields through the shared utility manager.
		getProxy().getWebUtilityManager().setWidthToComponents(75, datumZacetkaOdField, datumZacetkaDoField,
				predvideniDatumKoncaOdField, predvideniDatumKoncaDoField);
		
		// Row 0 fills all nine columns: two start-date bounds, two expected-end-date bounds, then
		// status, contract type and customer fields, with listChildsAfterMaster in column 8.
		int row = 0;
		contentGrid.addComponent(datumZacetkaOdField, 0, row);
		contentGrid.addComponent(datumZacetkaDoField, 1, row);
		contentGrid.addComponent(predvideniDatumKoncaOdField, 2, row);
		contentGrid.addComponent(predvideniDatumKoncaDoField, 3, row);
		contentGrid.addComponent(statusField, 4, row);
		
		contentGrid.addComponent(tipPogodbeField, 5, row);
		contentGrid.addComponent(kupciVrstaField, 6, row);	
		contentGrid.addComponent(kupciKodeJezikaField, 7, row);
		contentGrid.addComponent(listChildsAfterMasterField, 8, row);
		
		row++;
		// The five-argument form spans cells, so plovilaIme occupies columns 0 and 1 and
		// lastnikFilter occupies columns 2 and 3 of row 1.
		contentGrid.addComponent(plovilaImeField, 0, row, 1, row);
		contentGrid.addComponent(lastnikFilterField, 2, row, 3, row);		
		contentGrid.addComponent(nnprivezKategorijaField, 4, row);
		contentGrid.addComponent(objektField, 5, row);
		contentGrid.addComponent(nPrivezaField, 6, row);
		contentGrid.addComponent(kupciLoyaltyCodeField, 7, row);
		contentGrid.addComponent(kupciLoyaltyField, 8, row);
		
		row++;
		contentGrid.addComponent(nnlocationIdField, 0, row, 1, row);
		contentGrid.addComponent(extendedField, 2, row, 3, row);
		contentGrid.addComponent(nPogodbeField, 4, row);
		contentGrid.addComponent(sampleServiceCodeField, 5, row);
		contentGrid.addComponent(sampleTimeCategoryField, 6, row);
		contentGrid.addComponent(samplePriceComparisionField, 7, row);		
		// Column 8 of rows 2 and 3 holds the two stacked checkbox layouts instead of single
		// fields.
		contentGrid.addComponent(listUnapprovedLayout, 8, row);
		
		row++;
		// Row 3 uses only columns 0–1 and column 8; the cells in between stay empty.
		contentGrid.addComponent(plovilaPurposeOfUseField, 0, row, 1, row);	
		contentGrid.addComponent(listApprovedLayout, 8, row);
		
		// Bottom alignment keeps the checkboxes and checkbox stacks at the bottom of their grid
		// cells.
		contentGrid.setComponentAlignment(listChildsAfterMasterField, Alignment.BOTTOM_LEFT);
		contentGrid.setComponentAlignment(kupciLoyaltyField, Alignment.BOTTOM_LEFT);
		contentGrid.setComponentAlignment(listUnapprovedLayout, Alignment.BOTTOM_LEFT);
		contentGrid.setComponentAlignment(listApprovedLayout, Alignment.BOTTOM_LEFT);
		
		// The grid is wrapped and added before the search buttons, so the buttons appear beneath
		// the filters and above any table added later.
		getLayout().addComponent(getProxy().getWebUtilityManager().getFullSizedWrapperAndAlignWithin(contentGrid, Alignment.MIDDLE_LEFT, true, getProxy().getStyleGenerator()));
		getLayout().addComponent(new SearchButtonsLayout(getPresenterEventBus(), getProxy().getLocale()));
	}

	/**
	 * Stacks the two "unapproved" checkboxes in one grid cell, with no margin or spacing and a
	 * fixed height of 24 points.
	 */
	private VerticalLayout getListUnapprovedLayout() {
		VerticalLayout layout = new VerticalLayout();
		layout.setHeight(24, Sizeable.Unit.POINTS);
		layout.setMargin(false);
		layout.setSpacing(false);
		// Stored in a field so setListOnlyUnapprovedByUserFieldVisible can hide it later; the cast
		// has the same type assumption as kupciLoyalty.
		listOnlyUnapprovedByUserField = (CustomCheckBox) contractFilterFieldCreator.createComponentByPropertyID("listOnlyUnapprovedByUser");
		Component listOnlyUnapprovedField = contractFilterFieldCreator.createComponentByPropertyID("listOnlyUnapproved");
		layout.addComponents(listOnlyUnapprovedByUserField, listOnlyUnapprovedField);
		layout.setComponentAlignment(listOnlyUnapprovedField, Alignment.BOTTOM_LEFT);
		return layout;
	}
	
	/**
	 * Same stacked layout as getListUnapprovedLayout, for the "approved" pair.
	 */
	private VerticalLayout getListApprovedLayout() {
		VerticalLayout layout = new VerticalLayout();
		layout.setHeight(24, Sizeable.Unit.POINTS);
		layout.setMargin(false);
		layout.setSpacing(false);
		listOnlyApprovedByUserField = (CustomCheckBox) contractFilterFieldCreator.createComponentByPropertyID("listOnlyApprovedByUser");
		Component listOnlyApprovedField = contractFilterFieldCreator.createComponentByPropertyID("listOnlyApproved");
		layout.addComponents(listOnlyApprovedByUserField, listOnlyApprovedField);
		layout.setComponentAlignment(listOnlyApprovedField, Alignment.BOTTOM_LEFT);
		return layout;
	}

	@Override
	public ContractTablePresenter addContractTable(ProxyData proxyData, VPogodbe pogodbeFilterData) {
		// A fresh bus keeps traffic between the table view and its presenter off the window's
		// presenter bus. The presenter receives both buses, so it can talk in each direction.
		EventBus localEventBus = new EventBus();
		contractTableViewImpl = new ContractTableViewImpl(localEventBus, getProxy());
		ContractTablePresenter contractTableExtendedPresenter = new ContractTablePresenter(getPresenterEventBus(), localEventBus, proxyData, contractTableViewImpl, pogodbeFilterData);
		// Added to the window layout after the search controls, so the table appears at the
		// bottom.
		getLayout().addComponent(contractTableViewImpl.getLazyCustomTable());
		return contractTableExtendedPresenter;
	}
	
	@Override
	public void clearAllFormFields() {
		// Resets only the properties named here; others, such as nnlocationId, sampleTimeCategory
		// and the approval checkboxes, keep their current values.
		contractFilterForm.getField("datumZacetkaOd").setValue(null);
		contractFilterForm.getField("datumZacetkaDo").setValue(null);
		contractFilterForm.getField("predvideniDatumKoncaOd").setValue(null);
		contractFilterForm.getField("predvideniDatumKoncaDo").setValue(null);
		contractFilterForm.getField("status").setValue(null);
		contractFilterForm.getField("tipPogodbe").setValue(null);
		contractFilterForm.getField("kupciVrsta").setValue(null);
		contractFilterForm.getField("kupciKodaJezika").setValue(null);
		contractFilterForm.getField("kupciLoyalty").setValue(null);
		contractFilterForm.getField("kupciLoyaltyCode").setValue(null);
		contractFilterForm.getField("sampleServiceCode").setValue(null);
		contractFilterForm.getField("plovilaIme").setValue(null);
		contractFilterForm.getField("lastnikFilter").setValue(null);
		contractFilterForm.getField("nnprivezKategorija").setValue(null);
		contractFilterForm.getField("nnprivezObjekt").setValue(null);
		contractFilterForm.getField("nnprivezPrivez").setValue(null);
		contractFilterForm.getField("extended").setValue(null);
		contractFilterForm.getField("nPogodbe").setValue(null);
		contractFilterForm.getField("plovilaPurposeOfUse").setValue(null);
	}

	@Override
	public void showResultsOnSearch() {
	}
	
	public ContractTableViewImpl getContractTableView() {
		return contractTableViewImpl;
	}
	
	@Override
	public void setFieldVisibleById(String id, boolean visible) {
		// BeanFieldGroup.getField returns null for an id not bound to the form, which would raise
		// a NullPointerException here.
		contractFilterForm.getField(id).setVisible(visible);
	}
	
	@Override
	public void setKupciLoyaltyFieldVisible(boolean visible) {
		// Throws NullPointerException if called before initLayout has assigned the checkbox.
		kupciLoyaltyField.setVisible(visible);
	}
	
	@Override
	public void setListOnlyUnapprovedByUserFieldVisible(boolean visible) {
		listOnlyUnapprovedByUserField.setVisible(visible);
	}
	
	@Override
	public void setListOnlyApprovedByUserFieldVisible(boolean visible) {
		listOnlyApprovedByUserField.setVisible(visible);
	}
	
	@Override
	public void setFieldEnabledById(String id, boolean enabled) {
		contractFilterForm.getField(id).setEnabled(enabled);
	}
	
	/**
	 * Casts the bound field to BasicCheckBox, so the id must name a checkbox property.
	 */
	@Override
	public void setCheckboxValueById(String id, Boolean value) {
		((BasicCheckBox)contractFilterForm.getField(id)).setComponentValue(value);
	}
	
	/**
	 * Selects the combo entry whose id equals value, using the String ids set up in
	 * setSampleServiceCodeDataSource.
	 */
	@Override
	public void setSampleServiceCodeFieldValue(String value) {
		((BasicComboBox)contractFilterForm.getField("sampleServiceCode")).selectValueById(value);
	}
	
	@Override
	public void setSampleTimeCategoryFieldValue(String value) {
		((BasicComboBox)contractFilterForm.getField("sampleTimeCategory")).selectValueById(value);
	}
	
	@Override
	public void setNnprivezKategorijaFieldValue(String value) {
		((BasicComboBox) contractFilterForm.getField("nnprivezKategorija")).selectValueById(value);
	}
	
	/**
	 * Replaces the combo's items with serviceCodeList. It passes the element class, a String id
	 * type and the "sifra" property, which is why the matching setter takes a String.
	 */
	@Override
	public void setSampleServiceCodeDataSource(List<MNnstomar> serviceCodeList) {
		((BasicComboBox) contractFilterForm.getField("sampleServiceCode"))
				.setContainerFromDataSourceList(serviceCodeList, MNnstomar.class, String.class, "sifra");
	}
	
	@Override
	public void setSampleTimeCategoryFieldDataSource(List<MNnkateg> categoryList) {
		((BasicComboBox) contractFilterForm.getField("sampleTimeCategory"))
				.setContainerFromDataSourceList(categoryList, MNnkateg.class, String.class, "sifra");
	}
	
	/**
	 * Fills the nnprivezKategorija combo from Nnpomol entries in the same way as the other two
	 * combo data sources.
	 */
	@Override
	public void setNnprivezKategorijaFieldDataSource(List<Nnpomol> dockList) {
		((BasicComboBox) contractFilterForm.getField("nnprivezKategorija"))
				.setContainerFromDataSourceList(dockList, Nnpomol.class, String.class, "sifra");
	}


	/**
	 * Hands the contract and this window's presenter bus to the shared view shower, which opens
	 * the contract form.
	 */
	@Override
	public void showContractFormView(MPogodbe contract) {
		getProxy().getViewShower().showContractFormView(getPresenterEventBus(), contract);
	}
}
