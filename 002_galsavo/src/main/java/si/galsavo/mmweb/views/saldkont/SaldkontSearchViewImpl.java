/*
 * Builds a resizable Vaadin search window for saldkont records: a filter form bound to a VSaldkont
 * bean, a grid of filter fields that the caller adds one at a time, a row of search buttons, and a
 * horizontal area holding two tables, each with its own presenter. init must run before any
 * add...Field method, because it creates the form, the field creator and the grid those methods
 * write into; addTableLayout must likewise run before either table is added. Arrow keys, window
 * mode changes and the embedded search buttons are posted as events on the presenter event bus
 * rather than handled here. Each table gets a fresh local EventBus shared only by that table's
 * view and presenter, while the presenter bus links those presenters back to this window's
 * presenter.
 */
package si.galsavo.mmweb.views.saldkont;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.event.ShortcutListener;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.TextField;
import com.vaadin.ui.Window;

import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.entities.VSaldkontZap;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.InvoiceEvents;
import si.galsavo.mmweb.events.main.KeyboardEvents;
import si.galsavo.mmweb.events.main.OwnerEvents;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.events.base.WindowResizedEvent;
import si.galsavo.webcommon.uiutils.button.SearchButton;
import si.galsavo.webcommon.uiutils.button.SearchDocumentButton;
import si.galsavo.webcommon.uiutils.common.BasicComboBox;
import si.galsavo.webcommon.uiutils.common.FieldCreator;
import si.galsavo.webcommon.uiutils.search.SearchButtonsLayout;

public class SaldkontSearchViewImpl extends BaseViewWindowImpl implements SaldkontSearchView {

	/**
	 * Width in points for most filter fields; the two fields paired with a search button use 80
	 * instead, so that field and button fit side by side in one grid cell.
	 */
	private static final int FIELD_WIDTH = 100;
	
	/**
	 * Holds the fields created through the field creator; clearAllFormFields and
	 * setIdKupcaFieldValue look fields up here by property id, and getField yields null for any
	 * property whose add method was never called.
	 */
	private BeanFieldGroup<VSaldkont> saldkontFilterForm;
	private FieldCreator<VSaldkont> saldkontFilterFieldCreator;
	
	/**
	 * Seven columns by three rows; each add...Field call places its component at the grid cursor,
	 * so the order of calls decides the position, e.g. the eighth field added lands in column 0 of
	 * the second row, and Vaadin appends rows once all 21 cells are taken.
	 */
	private GridLayout filterFieldsLayout;
	private SearchButtonsLayout searchButtonsLayout;
	private HorizontalLayout tableLayout;
	private SaldkontTableViewImpl saldkontTableViewImpl;
	private SaldkontZapTableViewImpl saldkontZapTableViewImpl;
	private SaldkontTablePresenter saldkontTablePresenter;
	/**
	 * Window returned by the view shower, kept so closeOwnerSearchView can close it; stays null
	 * until showOwnerSearchView runs.
	 */
	private Window ownerSearchView;
	
	/**
	 * Listeners are registered here, before init, so keyboard and resize events work as soon as
	 * the window exists; the listener fields below are already set because instance initializers
	 * run before this constructor body.
	 */
	public SaldkontSearchViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, 1000);
		setResizable(true);
		addWindowModeChangeListener(windowModeChangeListener);
		addShortcutListeners();
	}
	
	/**
	 * Fires when the window is maximized or restored; posting WindowResizedEvent lets subscribers
	 * on the presenter bus react to the new size.
	 */
	private WindowModeChangeListener windowModeChangeListener = new WindowModeChangeListener() {
		@Override
		public void windowModeChanged(WindowModeChangeEvent windowModeChangeEvent) {
			getPresenterEventBus().post(new WindowResizedEvent());
		}
	};
	
	/**
	 * Registered on the window itself, so the arrow keys are caught while focus is anywhere inside
	 * it.
	 */
	private void addShortcutListeners() {
		addShortcutListener(arrowDownShortcutListener);
		addShortcutListener(arrowUpShortcutListener);
	}
	
	/**
	 * The null modifier array means the plain arrow key with no modifier; the presenter side
	 * decides what moving down does.
	 */
	private ShortcutListener arrowDownShortcutListener = new ShortcutListener("DOWN", KeyCode.ARROW_DOWN, null) {
		@Override
		public void handleAction(Object sender, Object target) {
			getPresenterEventBus().post(new KeyboardEvents.ArrowDownEvent());
		}
	};
	
	private ShortcutListener arrowUpShortcutListener = new ShortcutListener("UP", KeyCode.ARROW_UP, null) {
		@Override
		public void handleAction(Object sender, Object target) {
			getPresenterEventBus().post(new KeyboardEvents.ArrowUpEvent());
		}
	};
	
	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}
	
	@Override
	public void init(VSaldkont saldkontFilterData, Map<String, ListDataSource<?>> dataSourceMap) {
		initFormsAndFieldCreators(saldkontFilterData, dataSourceMap);
		
		initLayout();
	}

	private void initFormsAndFieldCreators(VSaldkont saldkontFilterData, Map<String, ListDataSource<?>> dataSourceMap) {
		// The form is built over the caller's filter bean, and the same bean is passed to the
		// FieldCreator, so the created fields and the form refer to one filter object.
		saldkontFilterForm = getProxy().getWebUtilityManager().createFormForBean(VSaldkont.class, saldkontFilterData);
		saldkontFilterFieldCreator = new FieldCreator<>(VSaldkont.class, saldkontFilterForm, dataSourceMap, getPresenterEventBus(), 
				saldkontFilterData, getProxy().getFieldCreatorProxyData());
	}

	private void initLayout() {
		filterFieldsLayout = new GridLayout(7, 3);
		filterFieldsLayout.setSpacing(true);
		// The grid sits inside a full-size wrapper aligned middle-left, so it hugs the left edge
		// however wide the window becomes.
		getLayout().addComponent(getProxy().getWebUtilityManager().getFullSizedWrapperAndAlignWithin(filterFieldsLayout, Alignment.MIDDLE_LEFT, 
				true, getProxy().getStyleGenerator()));
	}

	@Override
	public void closeView() {
		close();
	}
	
	@Override
	public void addNnlocationIdField(boolean enabled) {
		// The cast assumes the field creator builds a BasicComboBox for this property; any other
		// component type would throw ClassCastException. The enabled flag lets the caller show the
		// field but lock its value.
		BasicComboBox saldkontNnlocationIdField = (BasicComboBox) saldkontFilterFieldCreator.createComponentByPropertyID("saldkontNnlocationId");
		saldkontNnlocationIdField.setEnabled(enabled);
		saldkontNnlocationIdField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(saldkontNnlocationIdField);
	}
	
	@Override
	public void addSdkRnTipField() {
		// Same cast assumption as the location combo box, but this field is always left enabled.
		BasicComboBox saldkontSdkRnTipField = (BasicComboBox) saldkontFilterFieldCreator.createComponentByPropertyID("saldkontSdkRnTip");
		saldkontSdkRnTipField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(saldkontSdkRnTipField);
	}
	
	@Override
	public void addSdkRnPlField() {
		Component saldkontSdkRnPlField = saldkontFilterFieldCreator.createComponentByPropertyID("saldkontSdkRnPl");
		saldkontSdkRnPlField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(saldkontSdkRnPlField);
	}
	
	@Override
	public void addDatumOdField() {
		Component saldkontDatumOdField = saldkontFilterFieldCreator.createComponentByPropertyID("saldkontDatumOd");
		saldkontDatumOdField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(saldkontDatumOdField);
	}
	
	@Override
	public void addDatumDoField() {
		Component saldkontDatumDoField = saldkontFilterFieldCreator.createComponentByPropertyID("saldkontDatumDo");
		saldkontDatumDoField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(saldkontDatumDoField);
	}
	
	@Override
	public void addNRacunaField() {
		// The field (80 points) and a 20-point link-styled button share one horizontal layout,
		// which occupies a single grid cell; the button posts SearchByNRacunaEvent on the
		// presenter bus.
		HorizontalLayout nRacunaLayout = new HorizontalLayout();
		nRacunaLayout.setSpacing(true);
		Component saldkontNRacunaField = saldkontFilterFieldCreator.createComponentByPropertyID("saldkontNRacuna");
		saldkontNRacunaField.setWidth(80, Unit.POINTS);
		nRacunaLayout.addComponent(saldkontNRacunaField);
		
		SearchDocumentButton nRacunaSearchButton = new SearchDocumentButton(getPresenterEventBus(), null, new InvoiceEvents.SearchByNRacunaEvent(), false);
		nRacunaSearchButton.addStyleName("link");
		nRacunaSearchButton.setHeight(16, Unit.POINTS);
		nRacunaSearchButton.setWidth(20, Unit.POINTS);
		nRacunaLayout.addComponent(nRacunaSearchButton);
		// Bottom alignment keeps the small button level with the input box rather than with the
		// field's caption.
		nRacunaLayout.setComponentAlignment(nRacunaSearchButton, Alignment.BOTTOM_LEFT);

		filterFieldsLayout.addComponent(nRacunaLayout);
	}
	
	@Override
	public void addNlistineField() {
		Component saldkontNRacunaField = saldkontFilterFieldCreator.createComponentByPropertyID("saldkontNlistine");
		saldkontNRacunaField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(saldkontNRacunaField);
	}
	
	@Override
	public void addBlagajnaField() {
		Component saldkontBlagajnaField = saldkontFilterFieldCreator.createComponentByPropertyID("saldkontBlagajna");
		saldkontBlagajnaField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(saldkontBlagajnaField);
	}
	
	@Override
	public void addIdSaldkontField() {
		Component idSaldkontField = saldkontFilterFieldCreator.createComponentByPropertyID("saldkontIdSaldkont");
		idSaldkontField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(idSaldkontField);
	}
	
	@Override
	public void addNknjizbaField() {
		Component nknjizbaField = saldkontFilterFieldCreator.createComponentByPropertyID("nknjizba");
		nknjizbaField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(nknjizbaField);
	}
	
	@Override
	public void addOutstandingField() {
		Component outstandingField = saldkontFilterFieldCreator.createComponentByPropertyID("outstanding");
		outstandingField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(outstandingField);
	}
	
	@Override
	public void addZaPlaciloField() {
		Component saldkontZaPlaciloField = saldkontFilterFieldCreator.createComponentByPropertyID("saldkontZaPlacilo");
		saldkontZaPlaciloField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(saldkontZaPlaciloField);
	}
	
	@Override
	public void addKomentarField() {
		Component saldkontKomentarField = saldkontFilterFieldCreator.createComponentByPropertyID("saldkontKomentar");
		saldkontKomentarField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(saldkontKomentarField);
	}
	
	@Override
	public void addPlovilaImeField() {
		Component plovilaImeField = saldkontFilterFieldCreator.createComponentByPropertyID("plovilaIme");
		plovilaImeField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(plovilaImeField);
	}
	
	@Override
	public void addIdPlovilaField() {
		Component idPlovilaField = saldkontFilterFieldCreator.createComponentByPropertyID("idPlovilaFilter");
		idPlovilaField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(idPlovilaField);
	}
	
	@Override
	public void addOwnerFilterField() {
		Component ownerFilterField = saldkontFilterFieldCreator.createComponentByPropertyID("owner");
		ownerFilterField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(ownerFilterField);
	}
	
	@Override
	public void addIdKupcaField() {
		// Same field-plus-button pattern as addNRacunaField; the button posts
		// ShowOwnerSearchViewEvent carrying the given tag string, and the presenter is expected to
		// answer through showOwnerSearchView and later setIdKupcaFieldValue.
		HorizontalLayout idKupcaLayout = new HorizontalLayout();
		idKupcaLayout.setSpacing(true);
		Component saldkontIdKupcaField = saldkontFilterFieldCreator.createComponentByPropertyID("saldkontIdKupca");
		saldkontIdKupcaField.setWidth(80, Unit.POINTS);
		idKupcaLayout.addComponent(saldkontIdKupcaField);
		
		SearchButton ownerFromSearchButton = new SearchButton(getPresenterEventBus(), (String)null, new OwnerEvents.ShowOwnerSearchViewEvent("OWNERID_ID"), false);
		ownerFromSearchButton.addStyleName("link");
		ownerFromSearchButton.setHeight(16, Unit.POINTS);
		idKupcaLayout.addComponent(ownerFromSearchButton);
		idKupcaLayout.setComponentAlignment(ownerFromSearchButton, Alignment.BOTTOM_LEFT);
		
		filterFieldsLayout.addComponent(idKupcaLayout);
	}
	
	@Override
	public void addKupciNKkField() {
		Component kupciNKkField = saldkontFilterFieldCreator.createComponentByPropertyID("kupciNKk");
		kupciNKkField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(kupciNKkField);
	}
	
	@Override
	public void addKupciIntCodeField() {
		Component kupciIntCodeField = saldkontFilterFieldCreator.createComponentByPropertyID("kupciIntCode");
		kupciIntCodeField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(kupciIntCodeField);
	}
	
	@Override
	public void addKupciVrstaField() {
		Component kupciVrstaField = saldkontFilterFieldCreator.createComponentByPropertyID("kupciVrsta");
		kupciVrstaField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(kupciVrstaField);
	}
	
	@Override
	public void addShowOpenDocumentsField() {
		// This field and the two customer filters below are bottom-aligned in their cells, unlike
		// the other fields, which keep the grid's default alignment.
		Component showOpenDocumentsField = saldkontFilterFieldCreator.createComponentByPropertyID("showOpenDocuments");
		showOpenDocumentsField.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(showOpenDocumentsField);
		filterFieldsLayout.setComponentAlignment(showOpenDocumentsField, Alignment.BOTTOM_LEFT);
	}
	
	@Override
	public void addFilterCustomersWithCcField() {
		Component field = saldkontFilterFieldCreator.createComponentByPropertyID("filterCustomersWithCc");
		field.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(field);
		filterFieldsLayout.setComponentAlignment(field, Alignment.BOTTOM_LEFT);
	}
	
	@Override
	public void addFilterCustomersWithDdField() {
		Component field = saldkontFilterFieldCreator.createComponentByPropertyID("filterCustomersWithDd");
		field.setWidth(FIELD_WIDTH, Unit.POINTS);
		filterFieldsLayout.addComponent(field);
		filterFieldsLayout.setComponentAlignment(field, Alignment.BOTTOM_LEFT);		
	}
	
	@Override
	public void addFilterButtons() {
		// Added to the window layout after the grid wrapper, so the buttons appear below the
		// filter fields; the locale is passed along to the buttons layout.
		searchButtonsLayout = new SearchButtonsLayout(getPresenterEventBus(), getProxy().getLocale());
		getLayout().addComponent(searchButtonsLayout);
	}
	
	@Override
	public void addTableLayout() {
		// Must run before addSaldkontTable and addSaldkontZapTable, which add their tables to this
		// layout and would otherwise hit a null field.
		tableLayout = new HorizontalLayout();
		tableLayout.setSizeFull();
		tableLayout.setSpacing(true);
		getLayout().addComponent(tableLayout);
	}
	
	@Override
	public SaldkontTablePresenter addSaldkontTable(ProxyData proxyData, VSaldkont saldkontFilterData) {
		// A private bus per table keeps that table's view-to-presenter events off the shared
		// presenter bus; the presenter receives both buses so it can relay what matters.
		EventBus localEventBus = new EventBus();
		this.saldkontTableViewImpl = new SaldkontTableViewImpl(localEventBus, getProxy());
		this.saldkontTablePresenter = new SaldkontTablePresenter(getPresenterEventBus(), localEventBus, proxyData, saldkontTableViewImpl, saldkontFilterData);
		tableLayout.addComponent(saldkontTableViewImpl.getLazyCustomTable());
		// Expand ratios 0.75 here and 0.25 for the second table split the spare width three to
		// one.
		tableLayout.setExpandRatio(saldkontTableViewImpl.getLazyCustomTable(), 0.75F);
		return saldkontTablePresenter;
	}
	
	@Override
	public void setSaldkontTableFooterVisible(boolean visible) {
		// Requires addSaldkontTable to have run, since the table view field is null until then;
		// the same holds for setTableFooterValues.
		saldkontTableViewImpl.setFooterVisible(visible);		
	}

	@Override
	public void setTableFooterValues(Map<String, String> footerValues) {
		saldkontTableViewImpl.setTableFooterValues(footerValues);
	}

	public SaldkontTableViewImpl getSaldkontTableView() {
		return saldkontTableViewImpl;
	}
	
	@Override
	public SaldkontZapTablePresenter addSaldkontZapTable(ProxyData proxyData, VSaldkontZap saldkontZapFilterData) {
		// Mirrors addSaldkontTable with its own local bus, but the presenter is only returned, not
		// stored in a field.
		EventBus localEventBus = new EventBus();
		this.saldkontZapTableViewImpl = new SaldkontZapTableViewImpl(localEventBus, getProxy());
		SaldkontZapTablePresenter saldkontZapTablePresenter = new SaldkontZapTablePresenter(getPresenterEventBus(), localEventBus, proxyData, 
				saldkontZapTableViewImpl, saldkontZapFilterData);
		tableLayout.addComponent(saldkontZapTableViewImpl.getLazyCustomTable());
		tableLayout.setExpandRatio(saldkontZapTableViewImpl.getLazyCustomTable(), 0.25F);
		return saldkontZapTablePresenter;
	}
	
	public SaldkontZapTableViewImpl getSaldkontZapTableView() {
		return saldkontZapTableViewImpl;
	}
	
	@Override
	public void clearAllFormFields() {
		if(Objects.nonNull(saldkontFilterForm.getField("saldkontSdkRnPl"))) {
			saldkontFilterForm.getField("saldkontSdkRnPl").setValue(null);
		}
		if(Objects.nonNull(saldkontFilterForm.getField("saldkontDatumOd"))) {
			saldkontFilterForm.getField("saldkontDatumOd").setValue(null);
		}
		if(Objects.nonNull(saldkontFilterForm.getField("saldkontDatumDo"))) {
			saldkontFilterForm.getField("saldkontDatumDo").setValue(null);
		}
		if(Objects.nonNull(saldkontFilterForm.getField("saldkontNRacuna"))) {
			saldkontFilterForm.getField("saldkontNRacuna").setValue(null);
		}
		if(Objects.nonNull(saldkontFilterForm.getField("saldkontNlistine"))) {
			saldkontFilterForm.getField("saldkontNlistine").setValue(null);
		}
		if(Objects.nonNull(saldkontFilterForm.getField("outstanding"))) {
			saldkontFilterForm.getField("outstanding").setValue(null);
		}
		if(Objects.nonNull(saldkontFilterForm.getField("saldkontZaPlacilo"))) {
			saldkontFilterForm.getField("saldkontZaPlacilo").setValue(null);
		}
		if(Objects.nonNull(saldkontFilterForm.getField("plovilaIme"))) {
			saldkontFilterForm.getField("plovilaIme").setValue(null);
		}
		if(Objects.nonNull(saldkontFilterForm.getField("owner"))) {
			saldkontFilterForm.getField("owner").setValue(null);
		}
		if(Objects.nonNull(saldkontFilterForm.getField("saldkontIdKupca"))) {
			saldkontFilterForm.getField("saldkontIdKupca").setValue(null);
		}
		if(Objects.nonNull(saldkontFilterForm.getField("kupciNKk"))) {
			saldkontFilterForm.getField("kupciNKk").setValue(null);
		}
		if(Objects.nonNull(saldkontFilterForm.getField("kupciIntCode"))) {
			saldkontFilterForm.getField("kupciIntCode").setValue(null);
		}
		if(Objects.nonNull(saldkontFilterForm.getField("kupciVrsta"))) {
			saldkontFilterForm.getField("kupciVrsta").setValue(null);
		}
	}
	
	@Override
	public void setIdKupcaFieldValue(String value) {
		((TextField) saldkontFilterForm.getField("saldkontIdKupca")).setValue(value);
	}
	
	@Override
	public void showResultsOnSearch() {
		//not implemented in webapp
	}
	
	@Override
	public void focusView() {
		focus();
	}
	
	@Override
	public void updateSaldkontZapTablePropertySetId(String propertySetId) {
		this.saldkontZapTableViewImpl.getLazyCustomTable().getCustomTable().updateTablePropertySetId(propertySetId);
	}
	
	@Override
	public void selectSaldkont(Long idSaldkont) {
		saldkontTableViewImpl.getLazyCustomTable().getCustomTable().select(idSaldkont);
	}
	
	@Override
	public void unselectSaldkont(Long idSaldkont) {
		saldkontTableViewImpl.getLazyCustomTable().getCustomTable().unselect(idSaldkont);
	}
	
	@Override
	public void showOwnerSearchView(Kupci kupciFilterData) {
		// The returned window is stored so a later closeOwnerSearchView call can close it.
		ownerSearchView = getProxy().getViewShower().showOwnerSearchView(getPresenterEventBus(), kupciFilterData);
	}
	
	@Override
	public void showSaldkontClickOptionsView(VSaldkont saldkontFilterData, VSaldkont saldkontSelected) {
		// Nothing is stored here, so this window has no way to close the options view it opens.
		getProxy().getViewShower().showSaldkontClickOptionsView(getPresenterEventBus(), saldkontFilterData, saldkontSelected);
	}

	@Override
	public void closeOwnerSearchView() {
		// Null when the owner search was never opened from this window.
		if(Objects.nonNull(ownerSearchView)) {
			ownerSearchView.close();
		}
	}
}
