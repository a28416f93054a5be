/*
 * Shows a mobile search screen for questionnaire answer masters, with a filter form bound to a
 * filter bean and a results table, each on its own tab of a tab bar. The presenter must call init
 * first, because it builds the form and the results container. It must then call
 * addQuestionnaireAnswerMasterTable, because that fills the results tab and sets the table that
 * the item methods below work on. Field lookups by property id all go through the filter form
 * created in init.
 */
package si.galsavo.mmwebmobile.views.questionnaire;

import com.google.common.eventbus.EventBus;
import com.vaadin.addon.touchkit.ui.TabBarView;
import com.vaadin.addon.touchkit.ui.VerticalComponentGroup;
import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;

import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.utils.Null;
import si.galsavo.mm.entities.VQuestionnaireAnswerMaster;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyMobileViewData;
import si.galsavo.mmweb.views.questionnaire.QuestionnaireAnswerMasterCustomTablePresenter;
import si.galsavo.mmweb.views.questionnaire.QuestionnaireAnswerMasterSearchView;
import si.galsavo.mmwebmobile.views.base.BaseViewNavigationImplMobile;
import si.galsavo.webcommon.components.base.CustomTable;
import si.galsavo.webcommon.enums.ThemeResourceType;
import si.galsavo.webcommon.uiutils.common.BasicNativeSelect;
import si.galsavo.webcommon.utils.base.TablePropertyParams;
import si.galsavo.webmobilecommon.uiutils.common.FieldCreatorMobile;
import si.galsavo.webmobilecommon.uiutils.common.SearchButtonsLayoutMobile;

public class QuestionnaireAnswerMasterSearchViewImplMobile extends BaseViewNavigationImplMobile implements QuestionnaireAnswerMasterSearchView {

	/**
	 * Bound to the filter bean passed to init; clearAllFormFields and setFieldVisibleById look up
	 * their fields here by property id.
	 */
	private BeanFieldGroup<VQuestionnaireAnswerMaster> questionnaireAnswerMasterFilterForm;
	private FieldCreatorMobile<VQuestionnaireAnswerMaster> questionnaireAnswerMasterFilterFieldCreator;
	/**
	 * Stays null until addQuestionnaireAnswerMasterTable runs, so addItem, addProperty,
	 * removeAllItems and updateTableProperties must not be called before it.
	 */
	private CustomTable<Null> questionnaireAnswerMasterTable;
	private QuestionnaireAnswerMasterCustomTableViewImplMobile questionnaireAnswerMasterTableViewImpl;
	private TabBarView tabBarView;
	private VerticalComponentGroup filterContent;
	private SearchButtonsLayoutMobile searchButtonsLayout;
	private CssLayout searchResultTableContent;
	
	public QuestionnaireAnswerMasterSearchViewImplMobile(EventBus presenterEventBus, ProxyMobileViewData proxy) {
		super(presenterEventBus, proxy);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}
	
	@Override
	public void init(VQuestionnaireAnswerMaster questionnaireAnswerMasterFilterData,
					Map<String, ListDataSource<?>> dataSourceMap) {
		// Order matters: initLayout builds the filter fields through the field creator set up
		// here.
		initFormsAndFieldCreators(questionnaireAnswerMasterFilterData, dataSourceMap);
		initLayout();
	}
	
	private void initFormsAndFieldCreators(VQuestionnaireAnswerMaster questionnaireAnswerMasterFilterData,
											Map<String, ListDataSource<?>> dataSourceMap) {
		questionnaireAnswerMasterFilterForm = getProxy().getWebUtilityManager().createFormForBean(VQuestionnaireAnswerMaster.class, questionnaireAnswerMasterFilterData);
		questionnaireAnswerMasterFilterFieldCreator = new FieldCreatorMobile<VQuestionnaireAnswerMaster>(VQuestionnaireAnswerMaster.class,
				questionnaireAnswerMasterFilterForm, dataSourceMap, getPresenterEventBus(),
				questionnaireAnswerMasterFilterData, getProxy().getFieldCreatorProxyData());
	}
	
	private void initLayout(){
		tabBarView = new TabBarView();
		tabBarView.setSizeFull();
		
		searchResultTableContent = new CssLayout();
		// The results tab is added first and has only an icon, no caption; it is selected at start
		// so the screen opens on the results rather than the filter.
		tabBarView.addTab(searchResultTableContent, null, new ThemeResource(ThemeResourceType.TABLE_ICON.getPath()));
		tabBarView.addTab(createFormLayout(), null, new ThemeResource(ThemeResourceType.SEARCH_ICON.getPath()));
		tabBarView.setSelectedTab(searchResultTableContent);
		
		setContent(tabBarView);
	}
	
	private CssLayout createFormLayout() {
		CssLayout layout = new CssLayout();
		
		filterContent = new VerticalComponentGroup();
		filterContent.setWidth(100, Unit.PERCENTAGE);
		// The cast assumes the creator returns a BasicNativeSelect for idQuestionnaire; turning
		// off null selection keeps the user from choosing an empty questionnaire.
		BasicNativeSelect idQuestionnaireField = (BasicNativeSelect)questionnaireAnswerMasterFilterFieldCreator.createComponentByPropertyID("idQuestionnaire");
		idQuestionnaireField.setNullSelectionAllowed(false);
		Component dateCreatedFromField = questionnaireAnswerMasterFilterFieldCreator.createComponentByPropertyID("dateCreatedFrom");
		Component dateCreatedToField = questionnaireAnswerMasterFilterFieldCreator.createComponentByPropertyID("dateCreatedTo");
		Component ownerField = questionnaireAnswerMasterFilterFieldCreator.createComponentByPropertyID("owner");
		Component statusField = questionnaireAnswerMasterFilterFieldCreator.createComponentByPropertyID("status");
		Component activeField = questionnaireAnswerMasterFilterFieldCreator.createComponentByPropertyID("active");
		
		filterContent.addComponents(idQuestionnaireField, dateCreatedFromField, dateCreatedToField, ownerField, statusField, activeField);
		
		// The search buttons get the presenter event bus and locale, and sit below the filter
		// fields in the same group.
		searchButtonsLayout = new SearchButtonsLayoutMobile(getPresenterEventBus(), getProxy().getLocale());
		filterContent.addComponent(searchButtonsLayout);
		
		layout.addComponents(filterContent);
		return layout;
	}
	
	@Override
	public QuestionnaireAnswerMasterCustomTablePresenter addQuestionnaireAnswerMasterTable(ProxyData proxyData, VQuestionnaireAnswerMaster filterData,
																Map<String, TablePropertyParams> tablePropertyParamsMap) {
		// A new bus is made on each call to link the table presenter and its mobile view, while
		// the presenter also gets the shared presenter bus. A second call would add another table
		// to the results tab and point questionnaireAnswerMasterTable at the newest one.
		EventBus localEventBus = new EventBus();
		questionnaireAnswerMasterTableViewImpl = new QuestionnaireAnswerMasterCustomTableViewImplMobile(localEventBus, getProxy());
		QuestionnaireAnswerMasterCustomTablePresenter questionnaireAnswerMasterCustomTablePresenter =
				new QuestionnaireAnswerMasterCustomTablePresenter(getPresenterEventBus(), localEventBus, proxyData, questionnaireAnswerMasterTableViewImpl,
						filterData, tablePropertyParamsMap);
		// Keeps the inner table so the item methods can act on it without going through the table
		// view.
		questionnaireAnswerMasterTable = questionnaireAnswerMasterTableViewImpl.getLazyCustomTable().getCustomTable();
		
		searchResultTableContent.addComponent(questionnaireAnswerMasterTableViewImpl.getLazyCustomTable());
		return questionnaireAnswerMasterCustomTablePresenter;
	}

	@Override
	public void setSearchButtonEnterKeyClickShortcut() {
		//TODO: MOB
	}
	
	@Override
	public void removeSearchButtonClickShortcut() {
		//TODO: MOB
	}

	@Override
	public void clearAllFormFields() {
		// Only these four fields are reset: idQuestionnaire and active keep their values, so a
		// questionnaire stays selected after clearing.
		questionnaireAnswerMasterFilterForm.getField("dateCreatedFrom").setValue(null);
		questionnaireAnswerMasterFilterForm.getField("dateCreatedTo").setValue(null);
		questionnaireAnswerMasterFilterForm.getField("owner").setValue(null);
		questionnaireAnswerMasterFilterForm.getField("status").setValue(null);
	}
	
	@Override
	public void showResultsOnSearch() {
		// Called after a search to switch from the filter tab back to the results tab.
		tabBarView.setSelectedTab(searchResultTableContent);
	}
	
	@Override
	public void closeView() {
		getProxy().getNavigationViewManager().navigateBack();
	}

	@Override
	public void setFieldVisibleById(String id, boolean visible) {
		// id must name a field bound in the filter form, or getField gives null and this call
		// fails.
		questionnaireAnswerMasterFilterForm.getField(id).setVisible(visible);
	}
	
	@Override
	public void addItem(Object itemId) {
		questionnaireAnswerMasterTable.addItem(itemId);
	}

	@Override
	public void addProperty(Object itemId, Object propertyId, Object value) {
		// itemId must already be in the table, for example added by addItem. Only the property is
		// checked for null, so a value for an unknown column is quietly dropped.
		Item item = questionnaireAnswerMasterTable.getItem(itemId);
		Property<Object> property = item.getItemProperty(propertyId);
		if(property != null) {
			property.setValue(value);
		}
	}

	@Override
	public void removeAllItems() {
		questionnaireAnswerMasterTable.removeAllItems();
	}

	@Override
	public void updateTableProperties(Map<String, TablePropertyParams> tablePropertyParamsMap) {
		questionnaireAnswerMasterTable.updateTableProperties(tablePropertyParamsMap);
	}

	public CustomTable<Null> getQuestionnaireAnswerMasterTable() {
		return questionnaireAnswerMasterTable;
	}

	public BeanFieldGroup<VQuestionnaireAnswerMaster> getQuestionnaireAnswerMasterFilterForm() {
		return questionnaireAnswerMasterFilterForm;
	}
}
