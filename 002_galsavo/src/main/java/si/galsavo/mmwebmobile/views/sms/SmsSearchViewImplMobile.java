/*
 * Builds a touch-oriented SMS search screen with two tabs: a results area and a filter form bound
 * to a VSms bean. init must run first, because it creates the bean form and the field creator and
 * then the layout. Later calls such as addKupciManagerFilter, addSmsTable and clearAllFormFields
 * rely on the fields it sets. The presenter drives this view through SmsSearchView: it adds
 * optional filters, plugs in a table presenter and switches back to the results tab after a
 * search.
 */
package si.galsavo.mmwebmobile.views.sms;

import com.google.common.eventbus.EventBus;
import com.vaadin.addon.touchkit.ui.TabBarView;
import com.vaadin.addon.touchkit.ui.VerticalComponentGroup;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.server.Sizeable;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;

import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.VSms;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyMobileViewData;
import si.galsavo.mmweb.views.sms.SmsSearchView;
import si.galsavo.mmweb.views.sms.SmsTablePresenter;
import si.galsavo.mmwebmobile.views.base.BaseViewNavigationImplMobile;
import si.galsavo.webcommon.enums.ThemeResourceType;
import si.galsavo.webmobilecommon.uiutils.common.FieldCreatorMobile;
import si.galsavo.webmobilecommon.uiutils.common.SearchButtonsLayoutMobile;

public class SmsSearchViewImplMobile extends BaseViewNavigationImplMobile implements SmsSearchView {

	/**
	 * Binds the filter fields to the VSms passed to init; clearAllFormFields resets values through
	 * it by property name.
	 */
	private BeanFieldGroup<VSms> smsFilterForm;
	private FieldCreatorMobile<VSms> smsFilterFieldCreator;
	private SmsTableViewImplMobile smsTableViewImpl;

	private TabBarView tabBarView;
	private VerticalComponentGroup filterContent;
	private SearchButtonsLayoutMobile searchButtonsLayout;
	private CssLayout searchResultTableContent;
	/**
	 * Kept as a field so setNnlocationIdVisible can toggle it after the form is built.
	 */
	private Component nnlocationIdField;

	public SmsSearchViewImplMobile(EventBus presenterEventBus, ProxyMobileViewData proxy) {
		super(presenterEventBus, proxy);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public void init(VSms smsFilterData, Map<String, ListDataSource<?>> dataSourceMap) {
		// Order matters: initLayout calls createFormLayout, which needs the smsFilterFieldCreator
		// built by the first call.
		initFormsAndFieldCreators(smsFilterData, dataSourceMap);
		initLayout();
	}

	private void initFormsAndFieldCreators(VSms smsFilterData, Map<String, ListDataSource<?>> dataSourceMap) {
		smsFilterForm = getProxy().getWebUtilityManager().createFormForBean(VSms.class, smsFilterData);
		smsFilterFieldCreator = new FieldCreatorMobile<>(VSms.class, smsFilterForm, dataSourceMap,
				getPresenterEventBus(), smsFilterData, getProxy().getFieldCreatorProxyData());
	}

	private void initLayout() {
		tabBarView = new TabBarView();
		tabBarView.setSizeFull();
		searchResultTableContent = new CssLayout();
		
		// The tabs carry icons only, with no caption. The results tab is added first and selected,
		// so the screen opens on results rather than on the form.
		tabBarView.addTab(searchResultTableContent, null, new ThemeResource(ThemeResourceType.TABLE_ICON.getPath()));
		tabBarView.addTab(createFormLayout(), null, new ThemeResource(ThemeResourceType.SEARCH_ICON.getPath()));
		tabBarView.setSelectedTab(searchResultTableContent);
		setContent(tabBarView);
	}

	private CssLayout createFormLayout() {
		CssLayout layout = new CssLayout();

		filterContent = new VerticalComponentGroup();
		filterContent.setWidth(100, Sizeable.Unit.PERCENTAGE);
		
		nnlocationIdField = smsFilterFieldCreator.createComponentByPropertyID("nnlocationId");
		Component dateCreatedFromField = smsFilterFieldCreator.createComponentByPropertyID("dateCreatedFrom");
		Component dateCreatedToField = smsFilterFieldCreator.createComponentByPropertyID("dateCreatedTo");
		Component receiverField = smsFilterFieldCreator.createComponentByPropertyID("receiver");
		Component contentField = smsFilterFieldCreator.createComponentByPropertyID("content");
		Component statusField = smsFilterFieldCreator.createComponentByPropertyID("status");
		// Display order follows this argument order. Filters added later by addKupciManagerFilter
		// or addKupciVrstaFilter are appended to filterContent, so they appear below the search
		// buttons.
		filterContent.addComponents(nnlocationIdField, dateCreatedFromField, dateCreatedToField,
				receiverField, contentField, statusField);
		searchButtonsLayout = new SearchButtonsLayoutMobile(getPresenterEventBus(), getProxy().getLocale());
		filterContent.addComponent(searchButtonsLayout);
		
		layout.addComponents(filterContent);

		return layout;
	}
	
	@Override
	public void addKupciManagerFilter() {
		// Needs init to have run, since filterContent is null until createFormLayout has built it.
		Component kupciManagerField = smsFilterFieldCreator.createComponentByPropertyID("kupciManager");
		filterContent.addComponent(kupciManagerField);
	}
	
	@Override
	public void addKupciVrstaFilter() {
		Component kupciVrstaField = smsFilterFieldCreator.createComponentByPropertyID("kupciVrsta");
		filterContent.addComponent(kupciVrstaField);
	}

	@Override
	public SmsTablePresenter addSmsTable(ProxyData proxyData, Class<?> callerClass, VSms smsFilterData) {
		// The table gets its own EventBus, separate from the search view's bus; the presenter
		// receives both the shared bus and this local one.
		EventBus localEventBus = new EventBus();
		smsTableViewImpl = new SmsTableViewImplMobile(localEventBus, getProxy());
		SmsTablePresenter smsTablePresenter = new SmsTablePresenter(getPresenterEventBus(), localEventBus, proxyData, smsTableViewImpl,
				callerClass, smsFilterData);
		// Each call adds another table to the results tab and overwrites smsTableViewImpl, so
		// getSmsTableView returns the most recent one.
		searchResultTableContent.addComponent(smsTableViewImpl.getLazyCustomTable());
		return smsTablePresenter;
	}

	@Override
	public void clearAllFormFields() {
		smsFilterForm.getField("dateCreatedFrom").setValue(null);
		smsFilterForm.getField("dateCreatedTo").setValue(null);
		smsFilterForm.getField("receiver").setValue(null);
		smsFilterForm.getField("content").setValue(null);
		smsFilterForm.getField("status").setValue(null);
		// The kupciManager and kupciVrsta fields are bound only if their add methods were called,
		// so getField may return null; the check skips them then.
		if(Objects.nonNull(smsFilterForm.getField("kupciManager"))) {
			smsFilterForm.getField("kupciManager").setValue(null);
		}
		if(Objects.nonNull(smsFilterForm.getField("kupciVrsta"))) {
			smsFilterForm.getField("kupciVrsta").setValue(null);
		}
	}

	@Override
	public void showResultsOnSearch() {
		// Brings the results tab forward so matches are visible even when the search was started
		// from the form tab.
		tabBarView.setSelectedTab(searchResultTableContent);
	}

	@Override
	public void setNnlocationIdVisible(boolean visible) {
		nnlocationIdField.setVisible(visible);
	}

	@Override
	public void setSearchButtonEnterKeyClickShortcut() {
		// Lets the Enter key trigger the search button.
		searchButtonsLayout.getSearchButton().addEnterShortcutListener();
	}

	@Override
	public void removeSearchButtonClickShortcut() {
		searchButtonsLayout.getSearchButton().removeClickShortcut();
	}
	
	/**
	 * Returns null until addSmsTable has run.
	 */
	public SmsTableViewImplMobile getSmsTableView() {
		return smsTableViewImpl;
	}
}
