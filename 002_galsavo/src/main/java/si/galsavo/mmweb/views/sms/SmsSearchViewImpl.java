/*
 * Builds the SMS search window in Vaadin. init binds a BeanFieldGroup to the VSms filter and lets
 * a FieldCreator build the filter fields from the given data sources into a five-column grid, with
 * the search buttons below. addKupciManagerFilter, addKupciVrstaFilter, setNnlocationIdVisible,
 * clearAllFormFields and the shortcut methods all use the form, grid, fields or buttons made
 * there, so init must come first. addSmsTable places the result table under the filters and
 * returns its presenter.
 */
package si.galsavo.mmweb.views.sms;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;

import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.VSms;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.common.FieldCreator;
import si.galsavo.webcommon.uiutils.search.SearchButtonsLayout;

public class SmsSearchViewImpl extends BaseViewWindowImpl implements SmsSearchView {
	
	private BeanFieldGroup<VSms> smsFilterForm;
	private FieldCreator<VSms> smsFilterFieldCreator;
	private GridLayout filterContent;
	private SearchButtonsLayout searchButtonsLayout;
	private SmsTableViewImpl smsTableViewImpl;
	/**
	 * Kept as a field because setNnlocationIdVisible toggles it after layout.
	 */
	private Component nnlocationIdField;
	
	public SmsSearchViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true);
	}
	
	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public void init(VSms smsFilterData, Map<String, ListDataSource<?>> dataSourceMap) {
		initFormsAndFieldCreators(smsFilterData, dataSourceMap);
		initLayout();
	}
	
	private void initFormsAndFieldCreators(VSms smsFilterData, Map<String, ListDataSource<?>> dataSourceMap){
		// The form is bound to the VSms instance passed in, the one the presenter also hands to
		// the table presenter.
		smsFilterForm = getProxy().getWebUtilityManager().createFormForBean(VSms.class, smsFilterData);
		smsFilterFieldCreator = new FieldCreator<>(VSms.class, smsFilterForm, dataSourceMap, getPresenterEventBus(),
				smsFilterData, getProxy().getFieldCreatorProxyData());
	}
	
	private void initLayout() {
		// The seven base fields fill the five cells of row one and two cells of row two, which
		// leaves room for the two optional owner fields.
		filterContent = new GridLayout(5, 2);
		filterContent.setSpacing(true);
		
		nnlocationIdField = smsFilterFieldCreator.createComponentByPropertyID("nnlocationId");
		Component dateCreatedFromField = smsFilterFieldCreator.createComponentByPropertyID("dateCreatedFrom");
		Component dateCreatedToField = smsFilterFieldCreator.createComponentByPropertyID("dateCreatedTo");
		Component receiverField = smsFilterFieldCreator.createComponentByPropertyID("receiver");
		Component contentField = smsFilterFieldCreator.createComponentByPropertyID("content");
		Component statusField = smsFilterFieldCreator.createComponentByPropertyID("status");
		Component idSmsTemplateField = smsFilterFieldCreator.createComponentByPropertyID("idSmsTemplate");
		
		filterContent.addComponents(nnlocationIdField, dateCreatedFromField, dateCreatedToField,
				receiverField, contentField, statusField, idSmsTemplateField);
				
		// The grid is wrapped and left-aligned before the search buttons are added, so the buttons
		// sit under the filters.
		getLayout().addComponent(getProxy().getWebUtilityManager().getFullSizedWrapperAndAlignWithin(filterContent, 
				Alignment.MIDDLE_LEFT, true, getProxy().getStyleGenerator()));
		searchButtonsLayout = new SearchButtonsLayout(getPresenterEventBus(), getProxy().getLocale());
		getLayout().addComponent(searchButtonsLayout);
	}
	
	@Override
	public void addKupciManagerFilter() {
		Component kupciManagerField = smsFilterFieldCreator.createComponentByPropertyID("kupciManager");
		// Added at the grid's next free cell, after the base fields.
		filterContent.addComponent(kupciManagerField);
	}
	
	@Override
	public void addKupciVrstaFilter() {
		Component kupciVrstaField = smsFilterFieldCreator.createComponentByPropertyID("kupciVrsta");
		filterContent.addComponent(kupciVrstaField);
	}

	@Override
	public SmsTablePresenter addSmsTable(ProxyData proxyData, Class<?> callerClass, VSms smsFilterData) {
		// The table view posts to its own new bus, while its presenter also gets this window's
		// presenter bus, which links the table to the search window.
		EventBus localEventBus = new EventBus();
		smsTableViewImpl = new SmsTableViewImpl(localEventBus, getProxy());
		SmsTablePresenter smsTablePresenter = new SmsTablePresenter(getPresenterEventBus(), localEventBus, proxyData, smsTableViewImpl, callerClass, smsFilterData);
		// Added after the filters and buttons, so the table appears below them.
		getLayout().addComponent(smsTableViewImpl.getLazyCustomTable());
		return smsTablePresenter;
	}

	@Override
	public void clearAllFormFields() {
		smsFilterForm.getField("nnlocationId").setValue(null);
		smsFilterForm.getField("dateCreatedFrom").setValue(null);
		smsFilterForm.getField("dateCreatedTo").setValue(null);
		smsFilterForm.getField("receiver").setValue(null);
		smsFilterForm.getField("content").setValue(null);
		smsFilterForm.getField("status").setValue(null);
		smsFilterForm.getField("idSmsTemplate").setValue(null);
		// The owner fields are bound only when the presenter added them, so a missing field is
		// skipped.
		if(Objects.nonNull(smsFilterForm.getField("kupciManager"))) {
			smsFilterForm.getField("kupciManager").setValue(null);
		}
		if(Objects.nonNull(smsFilterForm.getField("kupciVrsta"))) {
			smsFilterForm.getField("kupciVrsta").setValue(null);
		}
	}

	@Override
	public void showResultsOnSearch() {
	}

	@Override
	public void setNnlocationIdVisible(boolean visible) {
		nnlocationIdField.setVisible(visible);
	}
	
	@Override
	public void setSearchButtonEnterKeyClickShortcut() {
		// Pressing Enter then clicks the search button until removeSearchButtonClickShortcut is
		// called.
		searchButtonsLayout.getSearchButton().addEnterShortcutListener();
	}
	
	@Override
	public void removeSearchButtonClickShortcut() {
		searchButtonsLayout.getSearchButton().removeEnterShortcutListener();
	}

	public SmsTableViewImpl getSmsTableView() {
		return smsTableViewImpl;
	}
	
}
