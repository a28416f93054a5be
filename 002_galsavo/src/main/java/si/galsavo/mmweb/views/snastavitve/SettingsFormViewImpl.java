/*
 * Builds a resizable settings window whose tab sheet holds one grid of input fields per settings
 * section. A shared field creator makes every field, and each is bound to one SettingsData bean
 * through an unbuffered BeanFieldGroup, so edits land in that bean at once. init must run first:
 * it stores the bean, builds the form and the creator, then lays out every tab and the tab
 * selector. A combo box mirrors the tab sheet, and one shared guard flag stops the two change
 * listeners from feeding each other. The remaining public methods let the presenter show, hide,
 * enable or fill fields and sub-grids by id, and open dialogs and messages.
 */
package si.galsavo.mmweb.views.snastavitve;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.Property;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.VerticalLayout;
import java.util.HashMap;
import java.util.Map;
import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.uiutils.common.UploadComponent;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.button.ControlButton;
import si.galsavo.webcommon.uiutils.button.NormalButton;
import si.galsavo.webcommon.uiutils.common.CommonButtonsLayout;
import si.galsavo.webcommon.uiutils.common.CustomCheckBox;
import si.galsavo.webcommon.uiutils.common.FieldCreator;
import si.galsavo.webcommon.enums.CommonStyleType;
import si.galsavo.webcommon.uiutils.button.RefreshButton;
import si.galsavo.common.enums.FileType;
import si.galsavo.mm.enums.UploadDataSifra;
import si.galsavo.mmweb.uiutils.common.IndependentWindowManager;
import com.vaadin.ui.Panel;
import java.time.LocalDateTime;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mmweb.events.main.MailChimpEvents;
import si.galsavo.mmweb.events.main.TempDataEvents;
import com.vaadin.server.Sizeable.Unit;
import si.galsavo.mmweb.events.main.AttachmentEvents;
import si.galsavo.mmweb.events.main.PriceListEvents;
import si.galsavo.mmweb.events.main.SettingsEvents;
import si.galsavo.webcommon.uiutils.button.FileDownloadButton;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Field;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Button;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.Window;
import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.entities.VAct;
import si.galsavo.mmweb.data.ContextClickData;
import si.galsavo.mmweb.uiutils.common.WebCommonUtils;
import si.galsavo.webcommon.components.base.DualMeasureComponent;

/**
 * Tabbed settings window: builds the tab sheet with one tab per settings section,
 * and keeps a combo box in sync with the selected tab.
 */
public class SettingsFormViewImpl extends BaseViewWindowImpl implements SettingsFormView {

	/**
	 * Unbuffered field group over the settings bean. Every by-id setter below looks its field up
	 * here with getField, so an id works only if a field was bound under that exact property name.
	 * isInputValid also asks this group, so validation covers the bound fields and nothing else.
	 */
	private BeanFieldGroup<SettingsData> settingsForm;
	/**
	 * Created once in initFormsAndFieldCreators. Every createContentFor builder and every provider
	 * sub-grid builder asks it for components by property id, so none of them can run before init
	 * has set it.
	 */
	private FieldCreator<SettingsData> settingsFieldCreator;
	/**
	 * The bean handed to init. The form is bound to this same instance, so with buffering off a
	 * changed field updates it immediately, and any caller holding the same reference sees the new
	 * value without a save step in this class.
	 */
	private SettingsData settings; 
	
	/**
	 * Maps the fixed string tab ids used by setTabVisibleById to the content component added for
	 * that tab. It is filled only in initLayout, one key per tab, and is only ever read by key, so
	 * HashMap ordering plays no part.
	 */
	private Map<String, Component> tabComponentsMap;

	/**
	 * Holds the 42 section tabs in the order initLayout adds them. That order is also the order of
	 * the selector combo items and of the context-click buttons, because both are built by
	 * iterating this sheet.
	 */
	private TabSheet tabSheet;
	/**
	 * Kept as a field, unlike most section grids, because the
	 * replaceVessel…WithDualMeasureComponent methods must hand the grid that contains the field
	 * being swapped to the shared replacement helper.
	 */
	private GridLayout vesselSettingsContentGrid;
	/**
	 * Kept for the same reason as the vessel grid: the three berth dual-measure replacement
	 * methods need the grid that holds the berth dimension fields.
	 */
	private GridLayout berthSettingsContentGrid;
	/**
	 * SMS sub-grids built inside the GSM tab and kept so the presenter can show or hide each block
	 * of fields with a single call. Each is placed in one spanning cell, so hiding it removes the
	 * whole block at once.
	 */
	private GridLayout clickatellContentGrid;
	private GridLayout whispirContentGrid;
	/**
	 * Payment sub-grids built by the payment-system tab, one block per provider. Each is added as
	 * one spanning cell of that tab's grid and switched on or off as a unit by its own
	 * setXxxFieldsVisible method.
	 */
	private GridLayout merchantWarriorContentGrid;
	private GridLayout freewayContentGrid;
	private GridLayout vistaMoneyContentGrid;
	private GridLayout rcbContentGrid;
	private GridLayout apcopayContentGrid;
	private GridLayout vivaWalletContentGrid;
	private GridLayout networkInternationalContentGrid;
	private GridLayout nexiContentGrid;
	private GridLayout squareContentGrid;
	private GridLayout stripeContentGrid;
	/**
	 * Access-control sub-grids built by the surveillance tab and toggled as whole blocks by
	 * setIntegritiFieldsVisible and setHikvisionFieldsVisible.
	 */
	private GridLayout integritiContentGrid;
	private GridLayout hikvisionContentGrid;
	/**
	 * URL-shortener sub-grid built by createContentForUrlShortenerSettings and toggled as a whole
	 * by setBitlyFieldsVisible.
	 */
	private GridLayout bitlyContentGrid;
	
	/**
	 * Typed references to two reservation check boxes, kept so the presenter can set their values
	 * through dedicated setters that write the component directly instead of looking the field up
	 * in the form.
	 */
	private CustomCheckBox enableReservationOffersField;
	private CustomCheckBox autoServiceOnReservationField;
	/**
	 * Buttons whose visibility the presenter switches later. Each carries its event object from
	 * construction, so this class never reacts to their clicks itself; the click goes out on the
	 * presenter's bus.
	 */
	private ControlButton processTemporaryDataButton;
	private ControlButton createPlusMarineCloudUsercButton;
	private ControlButton upgradeDatabaseButton;
	/**
	 * SVG upload components built by the SVG tab; kept only so each can be shown or hidden
	 * separately by its own setter.
	 */
	private UploadComponent marinaSvgUploadComponent;
	private UploadComponent shelfSvgUploadComponent;
	private UploadComponent marinaLocationsSvgUploadComponent;
	private UploadComponent marinaPrintSvgUploadComponent;
	/**
	 * Kept so setMailChimpSettingsButtonEnabled can grey out the module's settings button while
	 * leaving the module switch beside it usable.
	 */
	private NormalButton mailChimpSettingsButton;

	/**
	 * Test-file uploads and default payment-type fields from the payment-system tab. The two type
	 * fields are hidden together by setEftPaymentSettingsVisible, while each upload has its own
	 * visibility setter.
	 */
	private UploadComponent bpayTestFileUploadComponent;
	private UploadComponent eftTestFileUploadComponent;
	/**
	 * Declared as plain Component because they come straight from the field creator and only their
	 * visibility is changed here.
	 */
	private Component bpayDefaultPaymentTypeField;
	private Component eftDefaultPaymentTypeField;

	/**
	 * Import button from the payment-system tab; its visibility is switched by
	 * setImportMissingBpayEftTransactionsButtonVisible.
	 */
	private NormalButton importMissingBpayEftTransactionsButton;
	/**
	 * Created empty in the API tab; its only text comes from setLicensesLabelValue.
	 */
	private Label licensesLabel;
	/**
	 * Holds the three cloud-storage fields of the server tab so they can be hidden or shown
	 * together by setAzureFileStorageSettingsVisible.
	 */
	private VerticalLayout azureSettingsLayout;
	
	/**
	 * Tab selector. Its item ids are the tab content components themselves, with the tab captions
	 * as item captions, so a selected value can be passed straight to TabSheet.setSelectedTab
	 * without any lookup.
	 */
	private ComboBox tabComboBox;
	/**
	 * Wraps the "Tab" label and the combo, so setTabSelectorVisible can hide both with one call.
	 */
	private HorizontalLayout tabSelectorLayout;
	
	/**
	 * Value holder pairing a string id and a caption with a tab's content component. The id can be
	 * changed later; the caption and the component are fixed at construction. The selector in this
	 * class uses the components themselves as combo item ids.
	 */
	public static class ComboItem {
        
        private String id;
        private String caption;
        /**
         * The content component of the tab this entry stands for; it has a getter but no setter.
         */
        private Component tabComponent;

        /**
         * Stores the three values exactly as given, with no checks, so any of them may be null.
         */
        public ComboItem(String id, String caption, Component tabComponent) {
            this.id = id;
            this.caption = caption;
            this.tabComponent = tabComponent;
        }
        
        /**
		 * @return the id
		 */
		public String getId() {
			return id;
		}
		
		/**
		 * @param id the id to set
		 */
		public void setId(String id) {
			// The only mutator in the class.
			this.id = id;
		}

		/**
		 * @return the caption
		 */
		public String getCaption() {
			return caption;
		}
		

		/**
		 * @return the tabComponent
		 */
		public Component getTabComponent() {
			return tabComponent;
		}
    }
	
	/**
	 * Re-entry flag shared by both sync listeners and reloadTabComboBox. While it is true neither
	 * listener acts, so a change one side makes to mirror the other is not mirrored back again.
	 * Every place that sets it resets it in a finally block, so an exception cannot leave syncing
	 * switched off.
	 */
	private boolean tabChangeGuard = false;
	
	/**
	 * Only sets window options and registers the inherited context-click handling. No tab, field
	 * or sub-grid exists until init runs, so any interface method that touches one would meet a
	 * null reference if called before then.
	 */
	public SettingsFormViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, 840);
		setResizable(true);
		addContextClickListener();
	}

	/**
	 * Sets the window's title-bar caption; the presenter supplies the already translated text.
	 */
	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	/**
	 * Order matters. The bean is stored before the form binds it, the tab map exists before
	 * initLayout fills it, and the field creator exists before any tab builder asks it for fields.
	 * The data-source map goes only to the field creator, which uses it for the fields it builds.
	 */
	@Override
	public void init(SettingsData settings, Map<String, ListDataSource<?>> dataSourceMap) {
		this.settings = settings;
		tabComponentsMap = new HashMap<>();
		initFormsAndFieldCreators(dataSourceMap);
		initLayout();
	}

	/**
	 * Builds the form over the bean, then the field creator that every tab builder uses. The
	 * creator receives the form, and that is how later getField lookups in settingsForm find the
	 * fields it creates.
	 */
	private void initFormsAndFieldCreators(Map<String, ListDataSource<?>> dataSourceMap) {
		settingsForm = new BeanFieldGroup<SettingsData>(SettingsData.class);
		// Binds the bean instance itself; BeanFieldGroup wraps it in a BeanItem whose properties
		// read and write through the bean's getters and setters.
		settingsForm.setItemDataSource(settings);
		// With buffering off, each bound field writes its new value into the bean as soon as it
		// changes, so there is no commit step anywhere in this class.
		settingsForm.setBuffered(false);
		// Besides the form it gets the bean class, the data sources, the presenter's event bus,
		// the bean itself and the proxy's field-creator data, all from state init has just set.
		settingsFieldCreator = new FieldCreator<SettingsData>(SettingsData.class, settingsForm, dataSourceMap, getPresenterEventBus(), settings, getProxy().getFieldCreatorProxyData());
	}

	/**
	 * Each tab follows the same three steps: build the content, register it under its string id,
	 * then add it with a translated caption and no close button. The sheet's order is the order of
	 * this code. Only after every tab exists is tab 0 selected, the combo filled and the two sync
	 * listeners attached, so the initial fill triggers neither listener.
	 */
	private void initLayout() {
		tabSheet = new TabSheet();
		// Fixed height in points, so the sheet keeps one size whichever tab is selected, short or
		// long.
		tabSheet.setHeight(520, Sizeable.Unit.POINTS);
		
		VerticalLayout generalSettingsLayout = createContentForGeneralSettings();
		// The id string is the key the presenter must pass to setTabVisibleById; a key not put
		// into this map has no tab behind it.
		tabComponentsMap.put("GENERAL_TAB_ID", generalSettingsLayout);
		// setClosable(false) keeps the set of tabs constant, so the selector only needs rebuilding
		// when a tab's visibility changes.
		tabSheet.addTab(generalSettingsLayout, getProxy().getTranslation("GENERAL_A_1ST")).setClosable(false);
		
		// The server tab is the only one built as a two-column GridLayout rather than a
		// VerticalLayout, which is why this variable is typed as AbstractLayout.
		AbstractLayout serverSettingsLayout = createContentForServerSettings();
		tabComponentsMap.put("SERVER_TAB_ID", serverSettingsLayout);
		tabSheet.addTab(serverSettingsLayout, getProxy().getTranslation("SERVER_NS")).setClosable(false);
		
		VerticalLayout emailSettingsLayout = createContentForEmailSettings();
		tabComponentsMap.put("EMAIL_TAB_ID", emailSettingsLayout);
		tabSheet.addTab(emailSettingsLayout, getProxy().getTranslation("EMAIL_NS")).setClosable(false);
		
		VerticalLayout languageSettingsLayout = createContentForLanguageSettings();
		tabComponentsMap.put("LANGUAGE_TAB_ID", languageSettingsLayout);
		tabSheet.addTab(languageSettingsLayout, getProxy().getTranslation("LANGUAGE_NS")).setClosable(false);
		
		VerticalLayout svgSettingsLayout = createContentForSvgSettings();
		tabComponentsMap.put("SVG_TAB_ID", svgSettingsLayout);
		tabSheet.addTab(svgSettingsLayout, getProxy().getTranslation("SVG")).setClosable(false);
		
		VerticalLayout ownerSettingsLayout = createContentForOwnerSettings();
		tabComponentsMap.put("OWNER_TAB_ID", ownerSettingsLayout);
		tabSheet.addTab(ownerSettingsLayout, getProxy().getTranslation("OWNER_NS")).setClosable(false);

		VerticalLayout vesselSettingsLayout = createContentForVesselSettings();
		tabComponentsMap.put("VESSEL_TAB_ID", vesselSettingsLayout);
		tabSheet.addTab(vesselSettingsLayout, getProxy().getTranslation("VESSEL_NS")).setClosable(false);
		
		VerticalLayout berthSettingsLayout = createContentForBerthSettings();
		tabComponentsMap.put("BERTH_TAB_ID", berthSettingsLayout);
		tabSheet.addTab(berthSettingsLayout, getProxy().getTranslation("BERTH_NS")).setClosable(false);
		
		VerticalLayout dockSettingsLayout = createContentForDockSettings();
		tabComponentsMap.put("DOCK_TAB_ID", dockSettingsLayout);
		tabSheet.addTab(dockSettingsLayout, getProxy().getTranslation("DOCK_NS")).setClosable(false);
		
		VerticalLayout waitlistSettingsLayout = createContentForWaitlistSettings();
		tabComponentsMap.put("WAITLIST_TAB_ID", waitlistSettingsLayout);
		tabSheet.addTab(waitlistSettingsLayout, getProxy().getTranslation("WAITLIST_NS")).setClosable(false);
		
		VerticalLayout reservationSettingsLayout = createContentForReservationsSettings();
		tabComponentsMap.put("RESERVATION_TAB_ID", reservationSettingsLayout);
		tabSheet.addTab(reservationSettingsLayout, getProxy().getTranslation("RESERVATION_NS")).setClosable(false);
		
		VerticalLayout contractSettingsLayout = createContentForContractSettings();
		tabComponentsMap.put("CONTRACT_TAB_ID", contractSettingsLayout);
		tabSheet.addTab(contractSettingsLayout, getProxy().getTranslation("CONTRACT_NS")).setClosable(false);
		
		VerticalLayout workOrderSettingsLayout = createContentForWorkOrderSettings();
		tabComponentsMap.put("WORK_ORDER_TAB_ID", workOrderSettingsLayout);
		tabSheet.addTab(workOrderSettingsLayout, getProxy().getTranslation("WORK_ORDER")).setClosable(false);
		
		VerticalLayout serviceSettingsLayout = createContentForServiceSettings();
		tabComponentsMap.put("SERVICE_TAB_ID", serviceSettingsLayout);
		tabSheet.addTab(serviceSettingsLayout, getProxy().getTranslation("SERVICE_NS")).setClosable(false);
		
		VerticalLayout statementOfAccountsSettingsLayout = createContentForStatementOfAccountsSettings();
		tabComponentsMap.put("STATEMENT_OF_ACCOUNTS_TAB_ID", statementOfAccountsSettingsLayout);
		tabSheet.addTab(statementOfAccountsSettingsLayout, getProxy().getTranslation("STATEMENTS_OF_ACCOUNTS")).setClosable(false);
		
		VerticalLayout subleaseSettingsLayout = createContentForSubleaseSettings();
		tabComponentsMap.put("SUBLEASE_TAB_ID", subleaseSettingsLayout);
		tabSheet.addTab(subleaseSettingsLayout, getProxy().getTranslation("SUBLEASE_NS")).setClosable(false);
		
		VerticalLayout invoiceSettingsLayout = createContentForInvoiceSettings();
		tabComponentsMap.put("INVOICE_TAB_ID", invoiceSettingsLayout);
		tabSheet.addTab(invoiceSettingsLayout, getProxy().getTranslation("INVOICE_NS")).setClosable(false);
		
		VerticalLayout invoiceGeneratorSettingsLayout = createContentForInvoiceGeneratorSettings();
		tabComponentsMap.put("INVOICE_GENERATOR_TAB_ID", invoiceGeneratorSettingsLayout);
		tabSheet.addTab(invoiceGeneratorSettingsLayout, getProxy().getTranslation("INVOICE_GENERATOR")).setClosable(false);
		
		VerticalLayout warehouseSettingsLayout = createContentForWarehouseSettings();
		tabComponentsMap.put("WAREHOUSE_TAB_ID", warehouseSettingsLayout);
		tabSheet.addTab(warehouseSettingsLayout, getProxy().getTranslation("WAREHOUSE_NS")).setClosable(false);
		
		VerticalLayout storeSettingsLayout = createContentForStoreSettings();
		tabComponentsMap.put("STORE_TAB_ID", storeSettingsLayout);
		tabSheet.addTab(storeSettingsLayout, getProxy().getTranslation("STORE_NS")).setClosable(false);
		
		VerticalLayout charterSettingsLayout = createContentForCharterSettings();
		tabComponentsMap.put("CHARTER_TAB_ID", charterSettingsLayout);
		tabSheet.addTab(charterSettingsLayout, getProxy().getTranslation("CHARTER")).setClosable(false);
		
		VerticalLayout craneSettingsLayout = createContentForCraneSettings();
		tabComponentsMap.put("CRANE_TAB_ID", craneSettingsLayout);
		tabSheet.addTab(craneSettingsLayout, getProxy().getTranslation("CRANE_NS")).setClosable(false);
		
		VerticalLayout timesheetSettingsLayout = createContentForTimesheetSettings();
		tabComponentsMap.put("TIMESHEET_TAB_ID", timesheetSettingsLayout);
		tabSheet.addTab(timesheetSettingsLayout, getProxy().getTranslation("TIMESHEET_NS")).setClosable(false);
		
		VerticalLayout crmSettingsLayout = createContentForCrmSettings();
		tabComponentsMap.put("CRM_TAB_ID", crmSettingsLayout);
		tabSheet.addTab(crmSettingsLayout, getProxy().getTranslation("CRM")).setClosable(false);
		
		VerticalLayout gsmSettingsLayout = createContentForGsmSettings();
		tabComponentsMap.put("GSM_TAB_ID", gsmSettingsLayout);
		tabSheet.addTab(gsmSettingsLayout, getProxy().getTranslation("GSM")).setClosable(false);
		
		VerticalLayout rfidSettingsLayout = createContentForRfidSettings();
		tabComponentsMap.put("RFID_TAB_ID", rfidSettingsLayout);
		tabSheet.addTab(rfidSettingsLayout, getProxy().getTranslation("RFID")).setClosable(false);
		
		VerticalLayout moduleSettingsLayout = createContentForModuleSettings();
		tabComponentsMap.put("MODULE_TAB_ID", moduleSettingsLayout);
		tabSheet.addTab(moduleSettingsLayout, getProxy().getTranslation("MODULE_NS")).setClosable(false);
	
		VerticalLayout scheduleSettingsLayout = createContentForScheduleSettings();
		tabComponentsMap.put("SCHEDULE_TAB_ID", scheduleSettingsLayout);
		tabSheet.addTab(scheduleSettingsLayout, getProxy().getTranslation("SCHEDULE_NS")).setClosable(false);

		VerticalLayout imageSettingsLayout = createContentForImageSettings();
		tabComponentsMap.put("IMAGE_TAB_ID", imageSettingsLayout);
		tabSheet.addTab(imageSettingsLayout, getProxy().getTranslation("IMAGE_NS")).setClosable(false);
		
		VerticalLayout attachmentSettingsLayout = createContentForAttachmentSettings();
		tabComponentsMap.put("ATTACHMENT_TAB_ID", attachmentSettingsLayout);
		tabSheet.addTab(attachmentSettingsLayout, getProxy().getTranslation("ATTACHMENT_METER")).setClosable(false);
		
		VerticalLayout rateSettingsLayout = createContentForRateSettings();
		tabComponentsMap.put("RATE_TAB_ID", rateSettingsLayout);
		tabSheet.addTab(rateSettingsLayout, getProxy().getTranslation("RATE_NS")).setClosable(false);
		
		VerticalLayout fiscalizationSettingsLayout = createContentForFiscalizationSettings();
		tabComponentsMap.put("FISCALIZATION_TAB_ID", fiscalizationSettingsLayout);
		tabSheet.addTab(fiscalizationSettingsLayout, getProxy().getTranslation("FISCALIZATION")).setClosable(false);
		
		VerticalLayout paymentSystemSettingsLayout = createContentForPaymentSystemsSettings();
		tabComponentsMap.put("PAYMENT_SYSTEM_TAB_ID", paymentSystemSettingsLayout);
		tabSheet.addTab(paymentSystemSettingsLayout, getProxy().getTranslation("PAYMENT_SYSTEM")).setClosable(false);
		
		VerticalLayout surveillanceSettingsLayout = createContentForSurveillanceSettings();
		tabComponentsMap.put("SURVEILLANCE_TAB_ID", surveillanceSettingsLayout);
		tabSheet.addTab(surveillanceSettingsLayout, getProxy().getTranslation("SURVEILLANCE_NS")).setClosable(false);
		
		VerticalLayout fbSettingsLayout = createContentForFbSettings();
		tabComponentsMap.put("FB_TAB_ID", fbSettingsLayout);
		tabSheet.addTab(fbSettingsLayout, getProxy().getTranslation("FOOD_AND_BEVERAGE")).setClosable(false);
		
		VerticalLayout menuSettingsLayout = createContentForMenuSettings();
		tabComponentsMap.put("MENU_TAB_ID", menuSettingsLayout);
		tabSheet.addTab(menuSettingsLayout, getProxy().getTranslation("MENU_NS")).setClosable(false);
		
		VerticalLayout statisticsSettingsLayout = createContentForStatisticsSettings();
		tabComponentsMap.put("STATISTICS_TAB_ID", statisticsSettingsLayout);
		tabSheet.addTab(statisticsSettingsLayout, getProxy().getTranslation("STATISTICS_NP")).setClosable(false);
		
		VerticalLayout pureCloudLayout = createContentForPureCloudSettings();
		tabComponentsMap.put("PURE_CLOUD_TAB_ID", pureCloudLayout);
		tabSheet.addTab(pureCloudLayout, getProxy().getTranslation("PURE_CLOUD")).setClosable(false);
		
		VerticalLayout stcSystemSettingsLayout = createContentForStcSettings();
		tabComponentsMap.put("STC_TAB_ID", stcSystemSettingsLayout);
		tabSheet.addTab(stcSystemSettingsLayout, getProxy().getTranslation("STCENTRE_NS")).setClosable(false);
		
		VerticalLayout bookkeepingSettingsLayout = createContentForBookkeeping();
		tabComponentsMap.put("BOOKKEEPING_TAB_ID", bookkeepingSettingsLayout);
		tabSheet.addTab(bookkeepingSettingsLayout, getProxy().getTranslation("BOOKKEEPING_NS")).setClosable(false);
		
		VerticalLayout apiSettingsLayout = createContentForApi();
		tabComponentsMap.put("API_TAB_ID", apiSettingsLayout);
		tabSheet.addTab(apiSettingsLayout, getProxy().getTranslation("API_ID")).setClosable(false);
		
		VerticalLayout urlShortenerSettingsLayout = createContentForUrlShortenerSettings();
		tabComponentsMap.put("URL_SHORTENER_TAB_ID", urlShortenerSettingsLayout);
		tabSheet.addTab(urlShortenerSettingsLayout, getProxy().getTranslation("URL_SHORTENER")).setClosable(false);
		
		
		// Selects by position, so the general tab, added first, is the one shown when the window
		// opens. No listener is attached yet, so this does not touch the combo.
		tabSheet.setSelectedTab(0);
		
		// The label text is the fixed literal "Tab", not a translation key like the other captions
		// here.
		Label cbLabel = new Label("Tab");
		tabComboBox = new ComboBox();
		// Fills the combo from the sheet while no listeners are attached, and selects the item of
		// the tab just selected.
		reloadTabComboBox();
		
		//Combo box / Tabsheet sync
	    tabSelectorLayout = new HorizontalLayout();
		// Spacing separates the label from the combo box inside the selector row.
		tabSelectorLayout.setSpacing(true); 
		tabSelectorLayout.addComponents(cbLabel, tabComboBox);
		// Centres the label vertically so it lines up with the combo box next to it.
		tabSelectorLayout.setComponentAlignment(cbLabel, Alignment.MIDDLE_LEFT);
	    // Combo drives sheet. It is attached after the initial fill so that filling the combo
	    // cannot move the sheet.
	    tabComboBox.addValueChangeListener(tabComboBoxValueChanged);
	    
		// Sheet drives combo. With the guard, this keeps both in step whichever one the user
		// touches, including tab changes made by code such as the context-click menu.
		tabSheet.addSelectedTabChangeListener(selectedTabChanged);
	    // From here the user cannot pick an empty entry, so user selections always hand the combo
	    // listener a tab component.
	    tabComboBox.setNullSelectionAllowed(false);
		
		// Adds the selector row, the sheet and the shared button bar to the window's layout in
		// that order. The button bar gets the presenter's bus and locale and is not kept in a
		// field.
		getLayout().addComponents(tabSelectorLayout, tabSheet, new CommonButtonsLayout(getPresenterEventBus(), getProxy().getLocale()));
	}

	/**
	 * Combo to sheet. Trace: the user picks the Dock entry; the guard is false, so it is set, the
	 * sheet selects that component, the sheet's own change event reaches selectedTabChanged, which
	 * sees the guard set and returns, and finally the guard drops back to false.
	 */
	private Property.ValueChangeListener tabComboBoxValueChanged = new Property.ValueChangeListener() {
        @Override
        public void valueChange(Property.ValueChangeEvent event) {
            // Skips the whole body while the other listener or reloadTabComboBox is mid-change;
            // this is the break in the feedback loop.
            if (!tabChangeGuard) {
                tabChangeGuard = true;
                try {
                    // The cast holds because every combo item id was added as a tab component in
                    // reloadTabComboBox.
                    tabSheet.setSelectedTab((Component) tabComboBox.getValue());
                } finally {
                    // Runs even if selecting the tab throws, so later user changes are still
                    // mirrored.
                    tabChangeGuard = false;
                }
            }
        }
    };

	/**
	 * Sheet to combo, the mirror of the listener above. When the user clicks a tab header, or any
	 * code calls setSelectedTab, the combo is set to the same component; the combo's own
	 * value-change event then finds the guard set and does nothing.
	 */
	private TabSheet.SelectedTabChangeListener selectedTabChanged = new TabSheet.SelectedTabChangeListener() {
        @Override
        public void selectedTabChange(TabSheet.SelectedTabChangeEvent event) {
            if (!tabChangeGuard) {
                tabChangeGuard = true;
                try {
                    // Passes the selected component itself, which is also the combo item id for
                    // that tab.
                    tabComboBox.setValue(tabSheet.getSelectedTab());
                } finally {
                    tabChangeGuard = false;
                }
            }
        }
    };

	/**
	 * Window view for the settings form; this part builds the e-mail settings tab from fields bound to
	 * SettingsData.
	 */
	// Builds the content area for the e-mail settings, placing the sending, reading,
	// SMTP, IMAP and POP fields into a grid layout.
	private VerticalLayout createContentForEmailSettings() {
		// Every component here is a local variable; none is stored, so later access goes through
		// settingsForm by property id. The 5-by-15 grid is filled exactly: grid rows 0 to 5 hold
		// sending settings, row 6 a spacer, rows 7 to 14 reading settings. GridLayout throws
		// OutOfBoundsException for a cell outside its size, so adding a row also means raising the
		// row count.
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// Five columns because the widest rows, the server and timeout rows, hold five fields side
		// by side.
		GridLayout gridLayout = new GridLayout(5, 15);
		gridLayout.setSpacing(true);
		
		Label emailSendingLabel = new Label(getProxy().getTranslation("EMAIL_SENDING"));
		getProxy().getStyleGenerator().addStyle(emailSendingLabel, CommonStyleType.FONT_SIZE_MEDIUM, CommonStyleType.FONT_WEIGHT_BOLD);
		// The cast assumes the creator returns a ComboBox for this property; any other component
		// type fails with ClassCastException here. Disallowing null removes the empty entry, so
		// the user cannot clear the outgoing locale.
		ComboBox emailOutgoingLocaleCB = (ComboBox) settingsFieldCreator.createComponentByPropertyID("emailOutgoingLocale");
		emailOutgoingLocaleCB.setNullSelectionAllowed(false);
		Component maxRecipientsInOneEmailTF = settingsFieldCreator.createComponentByPropertyID("maxRecipientsInOneEmail");
		Component emailCopyToMarinaEmailCB = settingsFieldCreator.createComponentByPropertyID("emailCopyToMarinaEmail");
		Component emailCopyToUserEmailCB = settingsFieldCreator.createComponentByPropertyID("emailCopyToUserEmail");
		Component emailAddressToTF = settingsFieldCreator.createComponentByPropertyID("emailAddressTo");
		Component delayAfterEachEmailSentTF = settingsFieldCreator.createComponentByPropertyID("delayAfterEachEmailSent");
		Component delayAfterEmailGroupSentTF = settingsFieldCreator.createComponentByPropertyID("delayAfterEmailGroupSent");
		Component numOfEmailsSentBeforeGroupDelayTF = settingsFieldCreator.createComponentByPropertyID("numOfEmailsSentBeforeGroupDelay");
		Component emailSmtpHostTF = settingsFieldCreator.createComponentByPropertyID("emailSmtpHost");
		Component emailSmtpPortTF = settingsFieldCreator.createComponentByPropertyID("emailSmtpPort");
		Component emailSmtpUserTF = settingsFieldCreator.createComponentByPropertyID("emailSmtpUser");
		Component emailSmtpPassPF = settingsFieldCreator.createComponentByPropertyID("emailSmtpPass");
		// Same cast and no-empty rule as the outgoing locale, applied to the emailSmtpType
		// selection.
		ComboBox emailSmtpTypeCB = (ComboBox) settingsFieldCreator.createComponentByPropertyID("emailSmtpType");
		emailSmtpTypeCB.setNullSelectionAllowed(false);
		Component emailSmtpAuthMethodField = settingsFieldCreator.createComponentByPropertyID("emailSmtpAuthMethod");
		Component emailSmtpApplicationIdField = settingsFieldCreator.createComponentByPropertyID("emailSmtpApplicationId");
		Component emailSmtpConnectionTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailSmtpConnectionTimeout");
		Component emailSmtpReadTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailSmtpReadTimeout");
		Component emailSmtpWriteTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailSmtpWriteTimeout");
		Component emailSmtpAuthCB = settingsFieldCreator.createComponentByPropertyID("emailSmtpAuth");
		
		
		Label emailReadingLabel = new Label(getProxy().getTranslation("EMAIL_READING"));
		getProxy().getStyleGenerator().addStyle(emailReadingLabel, CommonStyleType.FONT_SIZE_MEDIUM, CommonStyleType.FONT_WEIGHT_BOLD);
		// Same rule for the incoming locale: the user must keep one entry selected.
		ComboBox emailIngoingLocaleCB = (ComboBox) settingsFieldCreator.createComponentByPropertyID("emailIngoingLocale");
		emailIngoingLocaleCB.setNullSelectionAllowed(false);
		Component automaticEmailReadCB = settingsFieldCreator.createComponentByPropertyID("automaticEmailRead");
		Component automaticEmailReadIntervalTF = settingsFieldCreator.createComponentByPropertyID("automaticEmailReadInterval");
		Component deleteEmailsOnServerOnRead = settingsFieldCreator.createComponentByPropertyID("deleteEmailsOnServerOnRead");
		
		Component useImapForEmailReadField = settingsFieldCreator.createComponentByPropertyID("useImapForEmailRead");
		Component emailImapHostField = settingsFieldCreator.createComponentByPropertyID("emailImapHost");
		Component emailImapPortField = settingsFieldCreator.createComponentByPropertyID("emailImapPort");
		Component emailImapUsernameField = settingsFieldCreator.createComponentByPropertyID("emailImapUsername");
		Component emailImapPasswordField = settingsFieldCreator.createComponentByPropertyID("emailImapPassword");
		Component emailImapSecurityField = settingsFieldCreator.createComponentByPropertyID("emailImapSecurity");
		Component emailImapAuthMethodField = settingsFieldCreator.createComponentByPropertyID("emailImapAuthMethod");
		Component emailImapApplicationIdField = settingsFieldCreator.createComponentByPropertyID("emailImapApplicationId");
		Component emailImapConnectionTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailImapConnectionTimeout");
		Component emailImapReadTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailImapReadTimeout");
		Component emailImapWriteTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailImapWriteTimeout");
		
		Component usePopForEmailReadField = settingsFieldCreator.createComponentByPropertyID("usePopForEmailRead");
		Component emailPopHostField = settingsFieldCreator.createComponentByPropertyID("emailPopHost");
		Component emailPopPortField = settingsFieldCreator.createComponentByPropertyID("emailPopPort");
		Component emailPopUsernameField = settingsFieldCreator.createComponentByPropertyID("emailPopUsername");
		Component emailPopPasswordField = settingsFieldCreator.createComponentByPropertyID("emailPopPassword");
		Component emailPopSecurityField = settingsFieldCreator.createComponentByPropertyID("emailPopSecurity");
		Component emailPopConnectionTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailPopConnectionTimeout");
		Component emailPopReadTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailPopReadTimeout");
		Component emailPopWriteTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailPopWriteTimeout");
		Component emailPopNumberEmailToReadField = settingsFieldCreator.createComponentByPropertyID("emailPopNumberOfEmailsToRead");
		
		
		// row is the running grid row. Each row++ starts the next line, so inserting a line shifts
		// everything below it without renumbering any cell.
		int row = 0;
		gridLayout.addComponent(emailSendingLabel, 0, row);
		
		row++;
		gridLayout.addComponent(emailOutgoingLocaleCB, 0, row);
		gridLayout.addComponent(maxRecipientsInOneEmailTF, 1, row);
		gridLayout.addComponent(emailCopyToMarinaEmailCB, 2, row);
		gridLayout.addComponent(emailCopyToUserEmailCB, 3, row);
		row++;
		gridLayout.addComponent(emailAddressToTF, 0, row);
		gridLayout.addComponent(delayAfterEachEmailSentTF, 1, row);
		gridLayout.addComponent(delayAfterEmailGroupSentTF, 2, row);
		gridLayout.addComponent(numOfEmailsSentBeforeGroupDelayTF, 3, row);
		row++;
		gridLayout.addComponent(emailSmtpHostTF, 0, row);
		gridLayout.addComponent(emailSmtpPortTF, 1, row);
		gridLayout.addComponent(emailSmtpUserTF, 2, row);
		gridLayout.addComponent(emailSmtpPassPF, 3, row);
		gridLayout.addComponent(emailSmtpTypeCB, 4, row);
		row++;
		gridLayout.addComponent(emailSmtpAuthMethodField, 0, row);
		gridLayout.addComponent(emailSmtpApplicationIdField, 1, row);
		gridLayout.addComponent(emailSmtpConnectionTimeoutField, 2, row);
		gridLayout.addComponent(emailSmtpReadTimeoutField, 3, row);
		gridLayout.addComponent(emailSmtpWriteTimeoutField, 4, row);
		row++;
		gridLayout.addComponent(emailSmtpAuthCB, 0, row);
		
		row++;
		// A vertical spacer from the proxy's utility manager takes a whole grid row and separates
		// the sending block from the reading block.
		gridLayout.addComponent(getProxy().getWebUtilityManager().createVerticalSpacer(10), 0, row);
		
		row++;
		gridLayout.addComponent(emailReadingLabel, 0, row);
		row++;
		gridLayout.addComponent(emailIngoingLocaleCB, 0, row);
		gridLayout.addComponent(automaticEmailReadCB, 1, row);
		gridLayout.addComponent(automaticEmailReadIntervalTF, 2, row);
		gridLayout.addComponent(deleteEmailsOnServerOnRead, 3, row);
		row++;
		// The IMAP switch sits alone on its row, with the IMAP connection fields in the two rows
		// below; the POP block further down repeats that shape and adds the number-of-emails
		// field.
		gridLayout.addComponent(useImapForEmailReadField, 0, row);
		row++;
		gridLayout.addComponent(emailImapHostField, 0, row);
		gridLayout.addComponent(emailImapPortField, 1, row);
		gridLayout.addComponent(emailImapUsernameField, 2, row);
		gridLayout.addComponent(emailImapPasswordField, 3, row);
		gridLayout.addComponent(emailImapSecurityField, 4, row);
		row++;
		gridLayout.addComponent(emailImapAuthMethodField, 0, row);
		gridLayout.addComponent(emailImapApplicationIdField, 1, row);
		gridLayout.addComponent(emailImapConnectionTimeoutField, 2, row);
		gridLayout.addComponent(emailImapReadTimeoutField, 3, row);
		gridLayout.addComponent(emailImapWriteTimeoutField, 4, row);
		row++;
		gridLayout.addComponent(usePopForEmailReadField, 0, row);
		row++;
		gridLayout.addComponent(emailPopHostField, 0, row);
		gridLayout.addComponent(emailPopPortField, 1, row);
		gridLayout.addComponent(emailPopUsernameField, 2, row);
		gridLayout.addComponent(emailPopPasswordField, 3, row);
		row++;
		gridLayout.addComponent(emailPopSecurityField, 0, row);
		gridLayout.addComponent(emailPopConnectionTimeoutField, 1, row);
		gridLayout.addComponent(emailPopReadTimeoutField, 2, row);
		gridLayout.addComponent(emailPopWriteTimeoutField, 3, row);
		gridLayout.addComponent(emailPopNumberEmailToReadField, 4, row);
		
		// These check boxes sit at the bottom of their cells so they line up with the input boxes
		// of the captioned fields in the same row, whose captions take space above the input.
		gridLayout.setComponentAlignment(emailCopyToMarinaEmailCB, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(emailCopyToUserEmailCB, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(emailSmtpAuthCB, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(automaticEmailReadCB, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(usePopForEmailReadField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(deleteEmailsOnServerOnRead, Alignment.BOTTOM_LEFT);
		
		// The grid keeps its natural size and is centred inside the full-size content layout;
		// every section builder ends the same way.
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	// Builds the owner settings tab, placing the owner-related setting fields into a grid
	private VerticalLayout createContentForOwnerSettings() {
		// A 6-by-17 grid, filled exactly. Grid rows 0 to 4 hold value fields, with the two build
		// instructions spanning columns 0 to 2 and their tag fields in column 3. Rows 5 to 16 hold
		// up to three options per row, each spanning two columns.
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(6, 17);
		gridLayout.setSpacing(true);
		Component contactPersonBuildInstructionField = settingsFieldCreator.createComponentByPropertyID("contactPersonBuildInstruction");
		Component contactPersonBuildInstructionTagField = settingsFieldCreator.createComponentByPropertyID("contactPersonBuildInstructionTag");
		Component ownerAssistanceBuildInstructionField = settingsFieldCreator.createComponentByPropertyID("ownerAssistanceBuildInstruction");
		Component ownerAssistanceBuildInstructionTagField = settingsFieldCreator.createComponentByPropertyID("ownerAssistanceBuildInstructionTag");
		Component dataToOpenAfterOwnerInsertField = settingsFieldCreator.createComponentByPropertyID("dataToOpenAfterOwnerInsert");
		Component defaultOwnerAccountPaymentType = settingsFieldCreator.createComponentByPropertyID("defaultOwnerAccountPaymentType");
		Component defaultOwnerTypeForCrmQueryField = settingsFieldCreator.createComponentByPropertyID("defaultOwnerTypeForCrmQuery");
		Component crmDateFromOffsetInDaysFromToday = settingsFieldCreator.createComponentByPropertyID("crmDateFromOffsetInDaysFromToday");
		// Replaces the creator's caption with three translations joined together. With English
		// texts such as "CRM", "Date from" and "Offset", it reads "CRM - Date from (Offset)".
		crmDateFromOffsetInDaysFromToday.setCaption(getProxy().getTranslation("CRM") + " - " + getProxy().getTranslation("DATE_FROM") + " (" + getProxy().getTranslation("OFFSET_NS") + ")");
		Component ownerInfoDefaultScreenField = settingsFieldCreator.createComponentByPropertyID("ownerInfoDefaultScreen");
		Component ownerAlarmSituationForColoringField = settingsFieldCreator.createComponentByPropertyID("ownerAlarmSituationForColoring");
		Component customerCRNPadLengthField = settingsFieldCreator.createComponentByPropertyID("customerCRNPadLength");
		Component customerCRNPadStringField = settingsFieldCreator.createComponentByPropertyID("customerCRNPadString"); 
		Component phoneNumbersMaxLengthField = settingsFieldCreator.createComponentByPropertyID("phoneNumbersMaxLength");
		Component defaultAccessCardTypeField = settingsFieldCreator.createComponentByPropertyID("defaultAccessCardType");
		// Local names play no part in binding; only the property id string selects the bean
		// property, here crnCodeInstruction.
		Component hriCodeInstructionTypeField = settingsFieldCreator.createComponentByPropertyID("crnCodeInstruction");
		Component defaultCoownerSearchField = settingsFieldCreator.createComponentByPropertyID("defaultCoownerSearch");
		Component changeFirstLastNameField = settingsFieldCreator.createComponentByPropertyID("changeFirstLastName");
		// Cast to CustomCheckBox because the text is set through setLabelValue, which plain
		// Component lacks. The label becomes the CHANGE_FIRST_AND_LAST_NAME text, a dash, then the
		// ADDRESS_NS text.
		CustomCheckBox changeFirstLastNameAddressField = (CustomCheckBox) settingsFieldCreator.createComponentByPropertyID("changeFirstLastNameAddress");
		changeFirstLastNameAddressField.setLabelValue(getProxy().getTranslation("CHANGE_FIRST_AND_LAST_NAME") + " - " + getProxy().getTranslation("ADDRESS_NS"));
		Component ownerFormShowDynamicCreatedContentField = settingsFieldCreator.createComponentByPropertyID("ownerFormShowDynamicCreatedContent");
		Component mandatoryOwnerSurnameField = settingsFieldCreator.createComponentByPropertyID("mandatoryOwnerSurname");
		Component calculateCRNForNewCustomersField = settingsFieldCreator.createComponentByPropertyID("calculateCRNForNewCustomers");
		Component ownerShowCheckinField = settingsFieldCreator.createComponentByPropertyID("ownerShowCheckin");
		Component ownerInfoShowCardsField = settingsFieldCreator.createComponentByPropertyID("ownerInfoShowCards");
		Component ownerInfoShowAccessesField = settingsFieldCreator.createComponentByPropertyID("ownerInfoShowAccesses");
		Component ownerInfoShowParentCustomersField = settingsFieldCreator.createComponentByPropertyID("ownerInfoShowParentCustomers");
		Component updateCustomerHriCodeWithIdField = settingsFieldCreator.createComponentByPropertyID("updateCustomerHRICodeWithId");
		Component checkPrivateRentalOnContractBerthsField = settingsFieldCreator.createComponentByPropertyID("checkPrivateRentalOnContractBerths");
		Component filterOwnerManagerByLoggedInUserField = settingsFieldCreator.createComponentByPropertyID("filterOwnerManagerByLoggedInUser");
		Component saveContractToOwnerFilesField = settingsFieldCreator.createComponentByPropertyID("saveContractToOwnerFiles");
		Component saveWorkOrderDocumentToOwnerFilesField = settingsFieldCreator.createComponentByPropertyID("saveWorkOrderDocumentToOwnerFiles");
		Component saveServiceDocumentToOwnerFilesField = settingsFieldCreator.createComponentByPropertyID("saveServiceDocumentToOwnerFiles");
		Component saveReservationDocumentToOwnerFilesField = settingsFieldCreator.createComponentByPropertyID("saveReservationDocumentToOwnerFiles");
		Component checkCreditCardOnContractSignatureField = settingsFieldCreator.createComponentByPropertyID("checkCreditCardOnContractSignature");
		Component allowOnlyDigitsForPostCodeField = settingsFieldCreator.createComponentByPropertyID("allowOnlyDigitsForPostCode");
		Component allowOnlyDigitsForPhoneNumbersField = settingsFieldCreator.createComponentByPropertyID("allowOnlyDigitsForPhoneNumbers");
		Component enablePhonePrefixesField = settingsFieldCreator.createComponentByPropertyID("enablePhonePrefixes");
		Component mandatoryPhonePrefixField = settingsFieldCreator.createComponentByPropertyID("mandatoryPhonePrefix");
		Component ownerDuplicatedHriCodeCheckField = settingsFieldCreator.createComponentByPropertyID("ownerDuplicatedHriCodeCheck");
		Component ownerDuplicatedIdDocNumCheckField = settingsFieldCreator.createComponentByPropertyID("ownerDuplicatedIdDocNumCheck");
		Component useActiveOwnersSearchField = settingsFieldCreator.createComponentByPropertyID("useActiveOwnersSearch");
		Component duplicatesManagementActiveOwnersField = settingsFieldCreator.createComponentByPropertyID("duplicatesManagementActiveOwners");
		Component ownerWebSettingsActiveOnStartMembershipField = settingsFieldCreator.createComponentByPropertyID("ownerWebSettingsActiveOnStartMembership");
		Component ownerWebSettingsInactiveOnDepartureField = settingsFieldCreator.createComponentByPropertyID("ownerWebSettingsInactiveOnDeparture");
		Component ownerInfoShowVouchersField = settingsFieldCreator.createComponentByPropertyID("ownerInfoShowVouchers");
		Component ownerInfoShowContactsField = settingsFieldCreator.createComponentByPropertyID("ownerInfoShowContacts");
		Component checkOwnerCountryForPhonePrefixesField = settingsFieldCreator.createComponentByPropertyID("checkOwnerCountryForPhonePrefixes");
		Component ownerBalanceOppositeSignField = settingsFieldCreator.createComponentByPropertyID("ownerBalanceOppositeSign");
		Component ownerCreditCardPreferredField = settingsFieldCreator.createComponentByPropertyID("ownerCreditCardPreferred");
		Component filesSearchEmptyLocationField = settingsFieldCreator.createComponentByPropertyID("filesSearchEmptyLocation");
		Component ownerInfoShowAssetRentalsField = settingsFieldCreator.createComponentByPropertyID("ownerInfoShowAssetRentals");
		Component hriOwnerCounterField = settingsFieldCreator.createComponentByPropertyID("hriOwnerCounter");
		
		int row = 0;
		// Spans columns 0 to 2 so the long instruction gets three cells, with its tag field alone
		// in column 3.
		gridLayout.addComponent(contactPersonBuildInstructionField, 0, row, 2, row);
		gridLayout.addComponent(contactPersonBuildInstructionTagField, 3, row);
		row++;
		gridLayout.addComponent(ownerAssistanceBuildInstructionField, 0, row, 2, row);
		gridLayout.addComponent(ownerAssistanceBuildInstructionTagField, 3, row);
		row++;
		gridLayout.addComponent(dataToOpenAfterOwnerInsertField, 0, row);
		gridLayout.addComponent(defaultOwnerAccountPaymentType, 1, row);
		gridLayout.addComponent(defaultOwnerTypeForCrmQueryField, 2, row);
		gridLayout.addComponent(crmDateFromOffsetInDaysFromToday, 3, row);
		gridLayout.addComponent(phoneNumbersMaxLengthField, 4, row);
		row++;
		gridLayout.addComponent(ownerInfoDefaultScreenField, 0, row);
		gridLayout.addComponent(ownerAlarmSituationForColoringField, 1, row);
		gridLayout.addComponent(customerCRNPadLengthField, 2, row);
		gridLayout.addComponent(customerCRNPadStringField, 3, row);
		gridLayout.addComponent(defaultAccessCardTypeField, 4, row);
		row++;
		gridLayout.addComponent(hriCodeInstructionTypeField, 0, row);
		gridLayout.addComponent(hriOwnerCounterField, 1, row);
		// The card preference spans columns 4 and 5, leaving columns 2 and 3 of this row empty.
		gridLayout.addComponent(ownerCreditCardPreferredField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(defaultCoownerSearchField, 0, row, 1, row);
		gridLayout.addComponent(useActiveOwnersSearchField, 2, row, 3, row);
		gridLayout.addComponent(mandatoryOwnerSurnameField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(filterOwnerManagerByLoggedInUserField, 0, row, 1, row);
		gridLayout.addComponent(calculateCRNForNewCustomersField, 2, row, 3, row);
		gridLayout.addComponent(ownerDuplicatedHriCodeCheckField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(changeFirstLastNameField, 0, row, 1, row);
		gridLayout.addComponent(changeFirstLastNameAddressField, 2, row, 3, row);
		gridLayout.addComponent(ownerDuplicatedIdDocNumCheckField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(checkCreditCardOnContractSignatureField, 0, row, 1, row);
		gridLayout.addComponent(checkPrivateRentalOnContractBerthsField, 2, row, 3, row);
		gridLayout.addComponent(ownerInfoShowVouchersField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(ownerFormShowDynamicCreatedContentField, 0, row, 1, row);
		gridLayout.addComponent(ownerInfoShowParentCustomersField, 2, row, 3, row);
		gridLayout.addComponent(ownerInfoShowContactsField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(ownerInfoShowCardsField, 0, row, 1, row);
		gridLayout.addComponent(ownerInfoShowAssetRentalsField, 2, row, 3, row);
		gridLayout.addComponent(ownerInfoShowAccessesField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(ownerShowCheckinField, 0, row, 1, row);
		gridLayout.addComponent(allowOnlyDigitsForPostCodeField, 2, row, 3, row);
		gridLayout.addComponent(ownerWebSettingsActiveOnStartMembershipField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(duplicatesManagementActiveOwnersField, 0, row, 1, row);
		gridLayout.addComponent(allowOnlyDigitsForPhoneNumbersField, 2, row, 3, row);
		gridLayout.addComponent(ownerWebSettingsInactiveOnDepartureField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(saveContractToOwnerFilesField, 0, row, 1, row);
		gridLayout.addComponent(enablePhonePrefixesField, 2, row, 3, row);
		gridLayout.addComponent(updateCustomerHriCodeWithIdField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(saveWorkOrderDocumentToOwnerFilesField, 0, row, 1, row);
		gridLayout.addComponent(mandatoryPhonePrefixField, 2, row, 3, row);
		gridLayout.addComponent(ownerBalanceOppositeSignField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(saveServiceDocumentToOwnerFilesField, 0, row, 1, row);
		gridLayout.addComponent(checkOwnerCountryForPhonePrefixesField, 2, row, 3, row);
		gridLayout.addComponent(filesSearchEmptyLocationField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(saveReservationDocumentToOwnerFilesField, 0, row, 1, row);
		
		// The only alignment in this tab. It drops the card preference to the bottom of its cell,
		// level with the captioned inputs in the same row.
		gridLayout.setComponentAlignment(ownerCreditCardPreferredField, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		
		return content;
	}

	
	/**
	 * Stores its grid in vesselSettingsContentGrid because the vessel dual-measure replacements
	 * later swap fields inside that grid. The 6-by-16 grid is filled exactly by grid rows 0 to 15;
	 * the row comments count from 1. Rows 5 to 15 place options only in columns 0, 2 and 4.
	 */
	private VerticalLayout createContentForVesselSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		vesselSettingsContentGrid = new GridLayout(6, 16);
		vesselSettingsContentGrid.setSpacing(true);

		Component vesselWidthIfNullField = settingsFieldCreator.createComponentByPropertyID("vesselWidthIfNull");
		Component vesselLengthIfNullField = settingsFieldCreator.createComponentByPropertyID("vesselLengthIfNull");
		Component vesselHeightIfNullField = settingsFieldCreator.createComponentByPropertyID("vesselHeightIfNull");
		Component defaultVesselTypeField = settingsFieldCreator.createComponentByPropertyID("defaultVesselType");
		Component numberOfDaysOnMarinaStateField = settingsFieldCreator.createComponentByPropertyID("numberOfDaysOnMarinaState");
		Component vesselLengthToleranceField = settingsFieldCreator.createComponentByPropertyID("vesselLengthTolerancePercentage");
		Component vesselWidthToleranceField = settingsFieldCreator.createComponentByPropertyID("vesselWidthTolerancePercentage");
		Component vesselDraugtToleranceField = settingsFieldCreator.createComponentByPropertyID("vesselDraughtTolerancePercentage");
		Component vesselLengthToleranceTypeField = settingsFieldCreator.createComponentByPropertyID("vesselLengthToleranceType");
		Component vesselWidthToleranceTypeField = settingsFieldCreator.createComponentByPropertyID("vesselWidthToleranceType");
		Component vesselDraughtToleranceTypeField = settingsFieldCreator.createComponentByPropertyID("vesselDraughtToleranceType");
		Component vesselLengthOffsetFromBerthField = settingsFieldCreator.createComponentByPropertyID("vesselLengthOffsetFromBerth");
		Component vesselLengthOffsetFromBerthTypeField = settingsFieldCreator.createComponentByPropertyID("vesselLengthOffsetFromBerthType");
		Component vesselWidthAppendOnStatCalcField = settingsFieldCreator.createComponentByPropertyID("vesselWidthAppendOnStatCalc");
		// Full width of its cell area; this field and the length one below span columns 0 and 1,
		// so each stretches over both cells.
		vesselWidthAppendOnStatCalcField.setWidth(100.0f, Sizeable.Unit.PERCENTAGE);
		Component vesselLengthAppendOnStatCalcField = settingsFieldCreator.createComponentByPropertyID("vesselLengthAppendOnStatCalc");
		vesselLengthAppendOnStatCalcField.setWidth(100.0f, Sizeable.Unit.PERCENTAGE);
		Component defaultOwnerOnVesselInsertField = settingsFieldCreator.createComponentByPropertyID("defaultOwnerOnVesselInsert");
		Component vesselLiveaboardColorField = settingsFieldCreator.createComponentByPropertyID("vesselLiveaboardColor");
		Component vesselLiveaboardTextColorField = settingsFieldCreator.createComponentByPropertyID("vesselLiveaboardTextColor");
		Component vesselCharterColorField = settingsFieldCreator.createComponentByPropertyID("vesselCharterColor");
		Component boatAndBerthOwnerColorField = settingsFieldCreator.createComponentByPropertyID("boatAndBerthOwnerColor");
		Component vesselInfoDefaultScreenField = settingsFieldCreator.createComponentByPropertyID("vesselInfoDefaultScreen");
		Component oneContractPerBerthInDateRangeCheckField = settingsFieldCreator.createComponentByPropertyID("oneContractPerBerthInDateRangeCheck");
		Component vesselFormShowDynamicCreatedContentField = settingsFieldCreator.createComponentByPropertyID("vesselFormShowDynamicCreatedContent");
		Component writeFinalDepartureToBoatNoteField = settingsFieldCreator.createComponentByPropertyID("writeFinalDepartureToBoatNote");
		Component vesselShowCheckinField = settingsFieldCreator.createComponentByPropertyID("vesselShowCheckin");
		// this.settingsFieldCreator and the bare name refer to the same field; the qualifier
		// changes nothing.
		Component vesselOwnerInfoShowAssetRentalsField = this.settingsFieldCreator.createComponentByPropertyID("vesselOwnerInfoShowAssetRentals");
		Component vesselOwnerInfoShowCardsField = this.settingsFieldCreator.createComponentByPropertyID("vesselOwnerInfoShowCards");
		Component vesselOwnerInfoShowCoownersField = this.settingsFieldCreator.createComponentByPropertyID("vesselOwnerInfoShowCoowners");
		Component vesselOwnerInfoShowQuestionnairesField = this.settingsFieldCreator.createComponentByPropertyID("vesselOwnerInfoShowQuestionnaires");
		Component updateVesselUnderwaterHullWithLengthIfNull = settingsFieldCreator.createComponentByPropertyID("updateVesselUnderwaterHullWithLengthIfNull");
		Component mandatoryBoatNameField = settingsFieldCreator.createComponentByPropertyID("mandatoryBoatName");
		Component mandatoryFinalDepartureReasonField = this.settingsFieldCreator.createComponentByPropertyID("mandatoryFinalDepartureReason");
		Component showMainOwnerBoatSearchViewOnReceptionField = settingsFieldCreator.createComponentByPropertyID("showMainOwnerBoatSearchViewOnReception");
		Component marinaStateShowOnlyPresentBoatsField = settingsFieldCreator.createComponentByPropertyID("marinaStateShowOnlyPresentBoats");
		Component autoServiceUpdateOnTempDateToChangeField = settingsFieldCreator.createComponentByPropertyID("autoServiceUpdateOnTemporaryDateToChange");
		Component automaticallyMoveBoatInMarinaOnReceiveField = settingsFieldCreator.createComponentByPropertyID("automaticallyMoveBoatInMarinaOnReceive");
		Component contractStillValidOnCancellationDateField = this.settingsFieldCreator.createComponentByPropertyID("contractStillValidOnCancellationDate");
		Component contractStillValidOnDepartureDateField = settingsFieldCreator.createComponentByPropertyID("contractStillValidOnDepartureDate");
		Component showServiceFormOnTemporaryDateToChangeField = this.settingsFieldCreator.createComponentByPropertyID("showServiceFormOnTemporaryDateToChange");
		Component automaticallRecalculateVesselUnderwaterHullField = settingsFieldCreator.createComponentByPropertyID("automaticallyRecalculateVesselUnderwaterHull");
		Component automaticallRecalculateVesselTopSidesField = settingsFieldCreator.createComponentByPropertyID("automaticallyRecalculateVesselTopSides");
		Component showTransitBoatsInMarinaOnMainSearchField = settingsFieldCreator.createComponentByPropertyID("showTransitBoatsInMarinaOnMainSearch");
		Component manageCreditCardsByBoatField = settingsFieldCreator.createComponentByPropertyID("manageCreditCardsByBoat");
		Component useActiveBoatsSearchField = settingsFieldCreator.createComponentByPropertyID("useActiveBoatsSearch");
		Component addTimesToDefaultBoatMovementDates = settingsFieldCreator.createComponentByPropertyID("addTimesToDefaultBoatMovementDates");
		Component showBoatBalanceField = settingsFieldCreator.createComponentByPropertyID("showBoatBalance");
		Component changeContractBerthOnBoatMove = settingsFieldCreator.createComponentByPropertyID("changeContractBerthOnBoatMove");
		Component immediateBoatReceptionFromReservationField = settingsFieldCreator.createComponentByPropertyID("immediateBoatReceptionFromReservation");
		Component suggestReservationOnBoatReceptionField = this.settingsFieldCreator.createComponentByPropertyID("suggestReservationOnBoatReception");
		Component enableOwnerBoatSearchWithExpiredContractsField = settingsFieldCreator.createComponentByPropertyID("enableOwnerBoatSearchWithExpiredContracts");
		
		
		// Rows are numbered from 0 in code while the comments below count from 1, so "row 1" is
		// grid row 0.
		int row = 0;
		//row 1
		vesselSettingsContentGrid.addComponent(vesselLengthIfNullField, 0, row);
		vesselSettingsContentGrid.addComponent(vesselWidthIfNullField, 1, row);
		vesselSettingsContentGrid.addComponent(vesselHeightIfNullField, 2, row);
		vesselSettingsContentGrid.addComponent(defaultVesselTypeField, 3, row);
		vesselSettingsContentGrid.addComponent(numberOfDaysOnMarinaStateField, 4, row);
		row++;
		
		//row 2
		vesselSettingsContentGrid.addComponent(vesselLengthToleranceField, 0, row);
		vesselSettingsContentGrid.addComponent(vesselWidthToleranceField, 1, row);
		vesselSettingsContentGrid.addComponent(vesselDraugtToleranceField, 2, row);
		vesselSettingsContentGrid.addComponent(vesselLengthOffsetFromBerthField, 3, row);
		row++;
		//row 3
		vesselSettingsContentGrid.addComponent(vesselLengthToleranceTypeField, 0, row);
		vesselSettingsContentGrid.addComponent(vesselWidthToleranceTypeField, 1, row);
		vesselSettingsContentGrid.addComponent(vesselDraughtToleranceTypeField, 2, row);
		vesselSettingsContentGrid.addComponent(vesselLengthOffsetFromBerthTypeField, 3, row);
		row++;
		//row 4
		vesselSettingsContentGrid.addComponent(vesselWidthAppendOnStatCalcField, 0, row, 1, row);
		vesselSettingsContentGrid.addComponent(vesselLiveaboardColorField, 2, row);
		vesselSettingsContentGrid.addComponent(vesselLiveaboardTextColorField, 3, row);
		row++;
		//row 5
		vesselSettingsContentGrid.addComponent(vesselLengthAppendOnStatCalcField, 0, row, 1, row);
		vesselSettingsContentGrid.addComponent(vesselCharterColorField, 2, row);
		vesselSettingsContentGrid.addComponent(boatAndBerthOwnerColorField, 3, row);
		row++;
		//row 6
		vesselSettingsContentGrid.addComponent(vesselInfoDefaultScreenField, 0, row);
		vesselSettingsContentGrid.addComponent(defaultOwnerOnVesselInsertField, 1, row);
		vesselSettingsContentGrid.addComponent(oneContractPerBerthInDateRangeCheckField, 2, row);
		// Column 3 of this row stays empty; useActiveBoatsSearch is placed in column 4, level with
		// the other column-4 options below.
		vesselSettingsContentGrid.addComponent(useActiveBoatsSearchField, 4, row);
		row++;
		//row 7
		vesselSettingsContentGrid.addComponent(vesselFormShowDynamicCreatedContentField, 0, row);
		vesselSettingsContentGrid.addComponent(writeFinalDepartureToBoatNoteField, 2, row);
		vesselSettingsContentGrid.addComponent(addTimesToDefaultBoatMovementDates, 4, row);
		row++;
		//row 8
		vesselSettingsContentGrid.addComponent(vesselShowCheckinField, 0, row);
		vesselSettingsContentGrid.addComponent(updateVesselUnderwaterHullWithLengthIfNull, 2, row);
		vesselSettingsContentGrid.addComponent(vesselOwnerInfoShowAssetRentalsField, 4, row);
		row++;
		//row 9
		vesselSettingsContentGrid.addComponent(vesselOwnerInfoShowQuestionnairesField, 0, row);
		vesselSettingsContentGrid.addComponent(vesselOwnerInfoShowCardsField, 2, row);
		vesselSettingsContentGrid.addComponent(vesselOwnerInfoShowCoownersField, 4, row);
		row++;
		//row 10
		vesselSettingsContentGrid.addComponent(mandatoryBoatNameField, 0, row);
		vesselSettingsContentGrid.addComponent(marinaStateShowOnlyPresentBoatsField, 2, row);
		vesselSettingsContentGrid.addComponent(showBoatBalanceField, 4, row);
		row++;
		//row 11
		vesselSettingsContentGrid.addComponent(showMainOwnerBoatSearchViewOnReceptionField, 0, row);
		vesselSettingsContentGrid.addComponent(automaticallyMoveBoatInMarinaOnReceiveField, 2, row);
		vesselSettingsContentGrid.addComponent(changeContractBerthOnBoatMove, 4, row);
		row++;
		//row 12
		vesselSettingsContentGrid.addComponent(autoServiceUpdateOnTempDateToChangeField, 0, row);
		vesselSettingsContentGrid.addComponent(contractStillValidOnDepartureDateField, 2, row);
		vesselSettingsContentGrid.addComponent(immediateBoatReceptionFromReservationField, 4, row);
		row++;
		//row 13
		vesselSettingsContentGrid.addComponent(contractStillValidOnCancellationDateField, 0, row);
		vesselSettingsContentGrid.addComponent(showServiceFormOnTemporaryDateToChangeField, 2, row);
		vesselSettingsContentGrid.addComponent(suggestReservationOnBoatReceptionField, 4, row);
		row++;
		//row 14
		vesselSettingsContentGrid.addComponent(automaticallRecalculateVesselUnderwaterHullField, 0, row);
		vesselSettingsContentGrid.addComponent(showTransitBoatsInMarinaOnMainSearchField, 2, row);
		vesselSettingsContentGrid.addComponent(mandatoryFinalDepartureReasonField, 4, row);
		row++;
		//row 15
		vesselSettingsContentGrid.addComponent(automaticallRecalculateVesselTopSidesField, 0, row);
		vesselSettingsContentGrid.addComponent(manageCreditCardsByBoatField, 2, row);
		row++;
		//row 16
		vesselSettingsContentGrid.addComponent(enableOwnerBoatSearchWithExpiredContractsField, 0, row);
		
		

		// Only these two are bottom-aligned, so they sit level with the captioned fields that open
		// their row.
		vesselSettingsContentGrid.setComponentAlignment(oneContractPerBerthInDateRangeCheckField, Alignment.BOTTOM_LEFT);
		vesselSettingsContentGrid.setComponentAlignment(useActiveBoatsSearchField, Alignment.BOTTOM_LEFT);
		
		
		content.addComponent(vesselSettingsContentGrid);
		content.setComponentAlignment(vesselSettingsContentGrid, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * Also stores its grid, in berthSettingsContentGrid, for the berth dual-measure replacements.
	 * The 4-by-12 grid is filled exactly: three rows of names and dimensions, three of colour
	 * fields, then six rows each pairing two options that span two columns.
	 */
	private VerticalLayout createContentForBerthSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		berthSettingsContentGrid = new GridLayout(4, 12);
		berthSettingsContentGrid.setSpacing(true);

		Component berthNameBuildInstructionField = settingsFieldCreator.createComponentByPropertyID("berthNameBuildInstruction");
		// Given a fixed width of 280 points to fill its two-column span with room for long
		// instructions.
		berthNameBuildInstructionField.setWidth(280.0f, Sizeable.Unit.POINTS);
		Component berthNameBuildInstructionTagField = settingsFieldCreator.createComponentByPropertyID("berthNameBuildInstructionTag");
		Component berthWidthIfNullTF = settingsFieldCreator.createComponentByPropertyID("berthWidthIfNull");
		Component berthLengthIfNullTF = settingsFieldCreator.createComponentByPropertyID("berthLengthIfNull");
		Component berthHeightIfNullTF = settingsFieldCreator.createComponentByPropertyID("berthHeightIfNull");
		// Bound to the izhod property and placed in column 3 of the first row, after the tag
		// field.
		Component izhodTF = settingsFieldCreator.createComponentByPropertyID("izhod");
		
		Component subleaseBerthColorField = settingsFieldCreator.createComponentByPropertyID("subleaseBerthColor");
		Component berthOwnerColorField = settingsFieldCreator.createComponentByPropertyID("berthMainOwnerColor");
		Component ownerOccupiedColorField = settingsFieldCreator.createComponentByPropertyID("berthOwnerColor");
		Component berthPrivateRentalColorField = settingsFieldCreator.createComponentByPropertyID("berthPrivateRentalColor");
		Component berthPrivateRentalTextColorField = settingsFieldCreator.createComponentByPropertyID("berthPrivateRentalTextColor");			
		Component berthRentalPoolColorField = settingsFieldCreator.createComponentByPropertyID("berthRentalPoolColor");
		// Keeps the creator's caption and appends the COLOR_NS translation after a dash, so a
		// caption of "Rental pool" becomes, for example, "Rental pool - Colour".
		berthRentalPoolColorField.setCaption(berthRentalPoolColorField.getCaption() + " - " + getProxy().getTranslation("COLOR_NS"));
		Component berthRentalPoolTextColorField = settingsFieldCreator.createComponentByPropertyID("berthRentalPoolTextColor");
		// The same pattern with TEXT_COLOR_NS, so the two rental-pool fields differ only in the
		// suffix.
		berthRentalPoolTextColorField.setCaption(berthRentalPoolTextColorField.getCaption() + " - " + getProxy().getTranslation("TEXT_COLOR_NS"));
		Component berthMaintenanceColorField = settingsFieldCreator.createComponentByPropertyID("berthMaintenanceColor");			
		Component berthStorageColorField = settingsFieldCreator.createComponentByPropertyID("berthStorageColor");
		Component berthStorageTextColorField = settingsFieldCreator.createComponentByPropertyID("berthStorageTextColor");
		Component berthContractColorField = settingsFieldCreator.createComponentByPropertyID("berthContractColor");
		Component berthContractFreeColorField = settingsFieldCreator.createComponentByPropertyID("berthContractFreeColor");
		Component berthTransitColorField = settingsFieldCreator.createComponentByPropertyID("berthTransitColor");
		Component dirtyRoomColorField = settingsFieldCreator.createComponentByPropertyID("dirtyRoomColor");
		Component includeToDimensionOnBerthColouringField = settingsFieldCreator.createComponentByPropertyID("includeToDimensionOnBerthColouring");
		Component sortBerthBySortField = settingsFieldCreator.createComponentByPropertyID("sortBerthsBySort");
		Component berthCheckBoatDimensionsByLengthField = settingsFieldCreator.createComponentByPropertyID("berthCheckBoatDimensionsByLength");
		Component berthCheckBoatDimensionsByWidthField = settingsFieldCreator.createComponentByPropertyID("berthCheckBoatDimensionsByWidth");
		Component berthCheckBoatDimensionsByDraughtField = settingsFieldCreator.createComponentByPropertyID("berthCheckBoatDimensionsByDraught");
		Component berthCheckBoatByWeightField = settingsFieldCreator.createComponentByPropertyID("berthCheckBoatByWeight");
		
		Component berthCheckBoatDimensionsIncludeReservationsField = settingsFieldCreator.createComponentByPropertyID("berthCheckBoatDimensionsIncludeReservations");
		Component filterOnlyVacantBerthsOnFreeBerthSearchField = settingsFieldCreator.createComponentByPropertyID("filterOnlyVacantBerthsOnFreeBerthSearch");
		Component excludeContractsOnFreeBerthSearchField = settingsFieldCreator.createComponentByPropertyID("excludeContractsOnFreeBerthSearch");
		Component includeBoatsNonOnContractBerthOnFreeBerthSearchField = settingsFieldCreator.createComponentByPropertyID("includeBoatsNotOnContractBerthOnFreeBerthSearch");
		Component insertBerthMaintenanceOnRoomDepartureField = settingsFieldCreator.createComponentByPropertyID("insertBerthMaintenanceOnRoomDeparture");
		Component detailedBerthHistoryField = settingsFieldCreator.createComponentByPropertyID("detailedBerthHistory");
		
		
		int row = 0;
		//row 1
		berthSettingsContentGrid.addComponent(berthNameBuildInstructionField, 0, row, 1, row);
		berthSettingsContentGrid.addComponent(berthNameBuildInstructionTagField, 2, row);
		berthSettingsContentGrid.addComponent(izhodTF, 3, row);
		row++;
		
		//row 2
		berthSettingsContentGrid.addComponent(berthWidthIfNullTF, 0, row);
		berthSettingsContentGrid.addComponent(berthLengthIfNullTF, 1, row);
		berthSettingsContentGrid.addComponent(berthHeightIfNullTF, 2, row);
		row++;
		
		//row 3
		berthSettingsContentGrid.addComponent(berthMaintenanceColorField, 0, row);
		berthSettingsContentGrid.addComponent(subleaseBerthColorField, 1, row);
		berthSettingsContentGrid.addComponent(berthOwnerColorField, 2, row);
		berthSettingsContentGrid.addComponent(ownerOccupiedColorField, 3, row);
		row++;
		
		//row 4
		berthSettingsContentGrid.addComponent(berthPrivateRentalColorField, 0, row);
		berthSettingsContentGrid.addComponent(berthPrivateRentalTextColorField, 1, row);
		berthSettingsContentGrid.addComponent(berthRentalPoolColorField, 2, row);
		berthSettingsContentGrid.addComponent(berthRentalPoolTextColorField, 3, row);
		row++;
		
		//row 5
		berthSettingsContentGrid.addComponent(berthStorageColorField, 0, row);
		berthSettingsContentGrid.addComponent(berthStorageTextColorField, 1, row);
		berthSettingsContentGrid.addComponent(berthContractColorField, 2, row);
		berthSettingsContentGrid.addComponent(berthContractFreeColorField, 3, row);
		row++;
		
		//row 6
		berthSettingsContentGrid.addComponent(berthTransitColorField, 0, row);
		berthSettingsContentGrid.addComponent(dirtyRoomColorField, 1, row);
		row++;
		
		//row 7
		berthSettingsContentGrid.addComponent(includeToDimensionOnBerthColouringField, 0, row, 1, row);
		berthSettingsContentGrid.addComponent(sortBerthBySortField, 2, row, 3, row);
		row++;
		
		//row 8
		berthSettingsContentGrid.addComponent(berthCheckBoatDimensionsByLengthField, 0, row, 1, row);
		berthSettingsContentGrid.addComponent(filterOnlyVacantBerthsOnFreeBerthSearchField, 2, row, 3, row);
		row++;
		
		//row 9
		berthSettingsContentGrid.addComponent(berthCheckBoatDimensionsByWidthField, 0, row, 1, row);
		berthSettingsContentGrid.addComponent(excludeContractsOnFreeBerthSearchField, 2, row, 3, row);
		row++;
		
		//row 10
		berthSettingsContentGrid.addComponent(berthCheckBoatDimensionsByDraughtField, 0, row, 1, row);
		berthSettingsContentGrid.addComponent(includeBoatsNonOnContractBerthOnFreeBerthSearchField, 2, row, 3, row);
		row++;
		
		//row 11
		berthSettingsContentGrid.addComponent(berthCheckBoatByWeightField, 0, row, 1, row);
		berthSettingsContentGrid.addComponent(insertBerthMaintenanceOnRoomDepartureField, 2, row, 3, row);
		row++;
		
		//row 12
		berthSettingsContentGrid.addComponent(berthCheckBoatDimensionsIncludeReservationsField, 0, row, 1, row);
		berthSettingsContentGrid.addComponent(detailedBerthHistoryField, 2, row, 3, row);
		
		content.addComponent(berthSettingsContentGrid);
		content.setComponentAlignment(berthSettingsContentGrid, Alignment.MIDDLE_CENTER);
		return content;
	}
	/**
	 * 4-by-16, filled exactly. Grid rows 0 to 5 hold general dock-walk settings, row 6 a bold
	 * heading, and rows 7 to 15 the per-boat option switches in columns 0 and 1. The last two rows
	 * use column 0 only.
	 */
	private VerticalLayout createContentForDockSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(4, 16);
		gridLayout.setSpacing(true);

		Component dockwalkNameBuildInstructionField = settingsFieldCreator.createComponentByPropertyID("dockwalkNameBuildInstruction");
		Component dockwalkNameBuildInstructionTabField = settingsFieldCreator.createComponentByPropertyID("dockwalkNameBuildInstructionTag");
		Component dockwalkFileGroupField = settingsFieldCreator.createComponentByPropertyID("dockwalkFileGroup");
		Component dockwalkStateResetTimeField = settingsFieldCreator.createComponentByPropertyID("dockwalkStateResetTime");
		Component fastDockwalkField = settingsFieldCreator.createComponentByPropertyID("fastDockwalk");
		Component fastCheckinBoatReturnDayField = settingsFieldCreator.createComponentByPropertyID("fastBoatCheckinReturnDay");
		Component timeBetweenDailyExitReturnField = settingsFieldCreator.createComponentByPropertyID("timeBetweenDailyExitReturn");
		Component dockwalkSkipOwnerInsertOnReceiveField = settingsFieldCreator.createComponentByPropertyID("dockwalkSkipOwnerInsertOnReceive");
		Component useShowSortForBerthsOnDockwalkField = settingsFieldCreator.createComponentByPropertyID("useShowSortForBerthsOnDockwalk");
		Component enableOrderedDockOpeningOnDockwalkField = settingsFieldCreator.createComponentByPropertyID("enableOrderedDockOpeningOnDockwalk");
		Component dockwalkCheckOkOnSwipeField = settingsFieldCreator.createComponentByPropertyID("dockWalkCheckOkOnSwipe");
		Component colorizeTextOnDockwalkField = settingsFieldCreator.createComponentByPropertyID("colorizeTextOnDockwalk");
		Component markBoatsAsPresentForFastCheckinCheckoutField = settingsFieldCreator.createComponentByPropertyID("markBoatsAsPresentForFastCheckinCheckout");
		Component markBerthsWithAssignedMetersOnDockwalkField = settingsFieldCreator.createComponentByPropertyID("markBerthsWithAssignedMetersOnDockwalk");
		
		Label dockWalkBoatOptionsLabel = new Label(getProxy().getTranslation("DOCK_WALK_BOAT_OPTIONS"));
		// This call passes the style before the component, a different overload of the style
		// generator from the one the e-mail headings use.
		getProxy().getStyleGenerator().addStyle(CommonStyleType.FONT_WEIGHT_BOLD, dockWalkBoatOptionsLabel);
	
		Component dockWalkBoatOptionRegisterInvoiceField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionRegisterInvoice");
		Component dockWalkBoatOptionReviewsField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionReviews");
		Component dockWalkBoatOptionNotesField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionNotes");
		Component dockWalkBoatOptionBoatInformationField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionBoatInformation");
		Component dockWalkBoatOptionCreditCardsField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionCreditCards");
		Component dockWalkBoatOptionCardsField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionCards");
		Component dockWalkBoatOptionGuestArrivalAgreementField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionGuestArrivalAgreement");
		Component dockWalkBoatOptionPhotoField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionPhoto");
		Component dockWalkBoatOptionMovementField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionMovement");
		Component dockWalkBoatOptionTemporaryExitField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionTemporaryExit");
		Component dockWalkBoatOptionFinalDepartureField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionFinalDeparture");
		Component dockWalkBoatOptionBoatPresentAbsentField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionBoatPresentAbsent");
		Component dockWalkBoatOptionDailyExitReturnField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionDailyExitReturn");
		Component dockWalkBoatOptionShowBoatPhotoField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionShowBoatPhoto");
		Component dockWalkBoatOptionShowOwnerPhotoField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionShowOwnerPhoto");
		Component dockWalkBoatOptionShowWaitlistField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionShowWaitlist");
		
		int row = 0;
		// The name instruction spans columns 0 to 2 with its tag in column 3, the same layout the
		// other build-instruction rows use.
		gridLayout.addComponent(dockwalkNameBuildInstructionField, 0, row, 2, row);
		gridLayout.addComponent(dockwalkNameBuildInstructionTabField, 3, row);
		row++;
		gridLayout.addComponent(dockwalkFileGroupField, 0, row);
		gridLayout.addComponent(dockwalkStateResetTimeField, 1, row);
		gridLayout.addComponent(fastCheckinBoatReturnDayField, 2, row);
		gridLayout.addComponent(timeBetweenDailyExitReturnField, 3, row);
		row++;
		gridLayout.addComponent(dockwalkSkipOwnerInsertOnReceiveField, 0, row, 1, row);
		gridLayout.addComponent(fastDockwalkField, 2, row);
		row++;
		gridLayout.addComponent(useShowSortForBerthsOnDockwalkField, 0, row, 1, row);
		gridLayout.addComponent(enableOrderedDockOpeningOnDockwalkField, 2, row, 3, row);
		row++;
		gridLayout.addComponent(colorizeTextOnDockwalkField, 0, row, 1, row);
		gridLayout.addComponent(dockwalkCheckOkOnSwipeField, 2, row, 3, row);
		row++;
		gridLayout.addComponent(markBoatsAsPresentForFastCheckinCheckoutField, 0, row, 1, row);
		gridLayout.addComponent(markBerthsWithAssignedMetersOnDockwalkField, 2, row, 3, row);
		row++;
		// The heading takes a single cell in column 0; the option switches it introduces fill the
		// nine rows below.
		gridLayout.addComponent(dockWalkBoatOptionsLabel, 0, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionRegisterInvoiceField, 0, row);
		gridLayout.addComponent(dockWalkBoatOptionMovementField, 1, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionReviewsField, 0, row);
		gridLayout.addComponent(dockWalkBoatOptionTemporaryExitField, 1, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionNotesField, 0, row);
		gridLayout.addComponent(dockWalkBoatOptionFinalDepartureField, 1, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionBoatInformationField, 0, row);
		gridLayout.addComponent(dockWalkBoatOptionBoatPresentAbsentField, 1, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionCreditCardsField, 0, row);
		gridLayout.addComponent(dockWalkBoatOptionDailyExitReturnField, 1, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionCardsField, 0, row);
		gridLayout.addComponent(dockWalkBoatOptionGuestArrivalAgreementField, 1, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionPhotoField, 0, row);
		gridLayout.addComponent(dockWalkBoatOptionShowWaitlistField, 1, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionShowBoatPhotoField, 0, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionShowOwnerPhotoField, 0, row);

		// These two sit at the bottom of their cells to line up with the captioned inputs of the
		// rows they share.
		gridLayout.setComponentAlignment(fastDockwalkField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(dockwalkSkipOwnerInsertOnReceiveField, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
	
		return content;
	}
	
	/**
	 * 2-by-4, filled exactly. Column 1 is used only by the locale-id field beside the
	 * shown-languages field.
	 */
	private VerticalLayout createContentForLanguageSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(2, 4);
		gridLayout.setSpacing(true);
		
		Component defaultMarinaLanguageField = settingsFieldCreator.createComponentByPropertyID("defaultMarinaLanguage");
		Component shownLanguagesField = settingsFieldCreator.createComponentByPropertyID("shownLanguages");
		Component shownLanguagesLocaleIdField = settingsFieldCreator.createComponentByPropertyID("shownLanguagesLocaleId");
		// Built from the presenter bus and a translated caption only, unlike the ControlButton and
		// NormalButton instances elsewhere here, which are given an explicit event object.
		RefreshButton reloadTranslationsButton = new RefreshButton(getPresenterEventBus(), getProxy().getTranslation("RELOAD_TRANSLATIONS"));
		Component showLanguageSelectionForDocuments = settingsFieldCreator.createComponentByPropertyID("showLanguageSelectionForDocuments");

		int row = 0;
		gridLayout.addComponent(defaultMarinaLanguageField, 0, row);
		row++;
		gridLayout.addComponent(shownLanguagesField, 0, row);
		gridLayout.addComponent(shownLanguagesLocaleIdField, 1, row);
		row++;
		gridLayout.addComponent(reloadTranslationsButton, 0, row);
		row++;
		gridLayout.addComponent(showLanguageSelectionForDocuments, 0, row);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
	
		return content;
	}

	/**
	 * Builds four upload components and keeps them in fields so each can be shown or hidden
	 * separately. All four use the ../uploads_persist/ target and the SVG file type and differ
	 * only in the UploadDataSifra constant name passed last. The 4-by-12 grid is filled exactly.
	 */
	private VerticalLayout createContentForSvgSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		
		GridLayout gridLayout = new GridLayout(4, 12);
		gridLayout.setSpacing(true);
		
		// Each upload gets its own IndependentWindowManager wrapped around the proxy's window
		// manager.
		marinaSvgUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), "../uploads_persist/", FileType.SVG,
				new IndependentWindowManager(getProxy().getWindowManager()), UploadDataSifra.MARINA_SVG_PC.name());
		marinaSvgUploadComponent.setCaption(getProxy().getTranslation("SVG") + " - " + getProxy().getTranslation("MARINA_STATE"));
		
		shelfSvgUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), "../uploads_persist/", FileType.SVG,
				new IndependentWindowManager(getProxy().getWindowManager()), UploadDataSifra.SHELF_SVG_PC.name());
		shelfSvgUploadComponent.setCaption(getProxy().getTranslation("SVG") + " - " + getProxy().getTranslation("SHELF_NS"));
		
		marinaLocationsSvgUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), "../uploads_persist/", FileType.SVG,
				new IndependentWindowManager(getProxy().getWindowManager()), UploadDataSifra.MARINA_LOCATION_SVG_PC.name());
		marinaLocationsSvgUploadComponent.setCaption(getProxy().getTranslation("SVG") + " - " + getProxy().getTranslation("MARINA_LOCATIONS"));

		marinaPrintSvgUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), "../uploads_persist/", FileType.SVG,
				new IndependentWindowManager(getProxy().getWindowManager()), UploadDataSifra.MARINA_PRINT_SVG_PC.name());
		marinaPrintSvgUploadComponent.setCaption(getProxy().getTranslation("SVG") + " - " + getProxy().getTranslation("PRINTING_NS"));

		Component svgBoatNameBuildInstructionTF = settingsFieldCreator.createComponentByPropertyID("svgBoatNameBuildInstruction");
		Component svgBoatNameBuildInstructionTabCB = settingsFieldCreator.createComponentByPropertyID("svgBoatNameBuildInstructionTag");
		Component svgBoatNameBuildInstructionTvTF = settingsFieldCreator.createComponentByPropertyID("svgBoatNameBuildInstructionTv");
		// Appends the literal " - TV" to the creator's caption, so a caption such as "Boat name"
		// becomes "Boat name - TV".
		svgBoatNameBuildInstructionTvTF.setCaption(svgBoatNameBuildInstructionTvTF.getCaption() + " - TV");
		svgBoatNameBuildInstructionTvTF.setWidth(100f, Sizeable.Unit.PERCENTAGE);
		Component svgFontSizeMarinaSituationTvTF = settingsFieldCreator.createComponentByPropertyID("svgFontSizeMarinaSituationTv");
		// Replaces the caption entirely: FONT_SIZE and MARINA_STATE translations joined with
		// dashes, then the literal "TV".
		svgFontSizeMarinaSituationTvTF.setCaption(getProxy().getTranslation("FONT_SIZE") + " - " + getProxy().getTranslation("MARINA_STATE") + " - TV");
		
		
		Component pictureUnitMeterRatioTF = settingsFieldCreator.createComponentByPropertyID("pictureUnitMeterRatio");
		Component pictureUnitMeterRatioShelfTF = settingsFieldCreator.createComponentByPropertyID("pictureUnitMeterRatioShelf");
		Component svgPcScaleTF = settingsFieldCreator.createComponentByPropertyID("svgPcScale");
		Component svgTabletScaleTF = settingsFieldCreator.createComponentByPropertyID("svgTabletScale");
		Component svgSmartphoneScaleTF = settingsFieldCreator.createComponentByPropertyID("svgSmartphoneScale");
		Component svgFontSizeMarinaSituationTF = settingsFieldCreator.createComponentByPropertyID("svgFontSizeMarinaSituation");
		svgFontSizeMarinaSituationTF.setCaption(getProxy().getTranslation("FONT_SIZE") + " - " + getProxy().getTranslation("MARINA_STATE"));
		Component svgFontSizeShelfTF = settingsFieldCreator.createComponentByPropertyID("svgFontSizeShelf");
		svgFontSizeShelfTF.setCaption(getProxy().getTranslation("FONT_SIZE") + " - " + getProxy().getTranslation("SHELF_NS"));
		// Cast to CustomCheckBox for setLabelValue. The text is the FLIP_VESSELS translation, a
		// dash, then the MARINA_STATE translation; the shelf box below uses SHELF_NS instead.
		CustomCheckBox svgVesselFlippedMarinaSituationCB = (CustomCheckBox) settingsFieldCreator.createComponentByPropertyID("svgVesselFlippedMarinaSituation");
		svgVesselFlippedMarinaSituationCB.setLabelValue(getProxy().getTranslation("FLIP_VESSELS") + " - " + getProxy().getTranslation("MARINA_STATE"));
		CustomCheckBox svgVesselFlippedShelfCB = (CustomCheckBox) settingsFieldCreator.createComponentByPropertyID("svgVesselFlippedShelf");
		svgVesselFlippedShelfCB.setLabelValue(getProxy().getTranslation("FLIP_VESSELS") + " - " + getProxy().getTranslation("SHELF_NS"));
		Component pictureUnitMeterRatioMarinaLocationsTF = settingsFieldCreator.createComponentByPropertyID("pictureUnitMeterRatioMarinaLocations");
		Component svgFontSizeMarinaLocationsTF = settingsFieldCreator.createComponentByPropertyID("svgFontSizeMarinaLocations");
		svgFontSizeMarinaLocationsTF.setCaption(getProxy().getTranslation("FONT_SIZE") + " - " + getProxy().getTranslation("LOCATION_NP"));
		Component svgFontSizeBerthInfoTF = settingsFieldCreator.createComponentByPropertyID("svgFontSizeBerthInfo");
		svgFontSizeBerthInfoTF.setCaption(getProxy().getTranslation("FONT_SIZE") + " - " + getProxy().getTranslation("BERTH_INFO"));
		Component svgZoomSensitivityField = settingsFieldCreator.createComponentByPropertyID("svgZoomSensitivity");
		Component marinaSvgSearchZoomScaleField = settingsFieldCreator.createComponentByPropertyID("marinaSvgSearchZoomScale");
		Component svgFastZoomScaleTF = settingsFieldCreator.createComponentByPropertyID("svgFastZoomScale");
		Component boatPlacingOnBerthField = settingsFieldCreator.createComponentByPropertyID("boatPlacingOnBerth");
		Component propChangeSvgBerthMarkFontSizeField = settingsFieldCreator.createComponentByPropertyID("proportionallyChangeSvgBerthMarkFontSize");
		Component numOfCharactersToSkipInSvgBerthMarkField = settingsFieldCreator.createComponentByPropertyID("numberOfCharactersToSkipInSvgBerthMark");
		numOfCharactersToSkipInSvgBerthMarkField.setWidth(100f, Sizeable.Unit.PERCENTAGE);
		Component svgPrintHorizontalOffsetField = settingsFieldCreator.createComponentByPropertyID("svgPrintHorizontalOffset");
		Component svgPrintVerticalOffsetField = settingsFieldCreator.createComponentByPropertyID("svgPrintVerticalOffset");
		Component svgPrintZoomScaleField = settingsFieldCreator.createComponentByPropertyID("svgPrintZoomScale");
		Component svgPrintRotateDegreesField = settingsFieldCreator.createComponentByPropertyID("svgPrintRotateDegrees");
		Component svgBerthEdgeWidth = settingsFieldCreator.createComponentByPropertyID("svgBerthEdgeWidth");
		Component svgColorBoatTextField = settingsFieldCreator.createComponentByPropertyID("svgColorBoatText");

		// The TV instruction on the next row uses the same two-column span, so both instructions
		// line up.
		int row = 0;
		gridLayout.addComponent(svgBoatNameBuildInstructionTF, 0, row, 1, row); 
		gridLayout.addComponent(svgBoatNameBuildInstructionTabCB, 2, row); 
		row++;
		gridLayout.addComponent(svgBoatNameBuildInstructionTvTF, 0, row, 1, row);
		gridLayout.addComponent(svgFontSizeMarinaSituationTvTF, 2, row); 
		row++;
		gridLayout.addComponent(svgPcScaleTF, 0, row); 
		gridLayout.addComponent(svgTabletScaleTF, 1, row); 
		gridLayout.addComponent(svgSmartphoneScaleTF, 2, row); 
		row++;		
		gridLayout.addComponent(marinaSvgUploadComponent, 0, row);
		gridLayout.addComponent(shelfSvgUploadComponent, 1, row);
		gridLayout.addComponent(marinaLocationsSvgUploadComponent, 2, row);
		row++;
		gridLayout.addComponent(pictureUnitMeterRatioTF, 0, row);
		gridLayout.addComponent(pictureUnitMeterRatioShelfTF, 1, row);
		gridLayout.addComponent(pictureUnitMeterRatioMarinaLocationsTF, 2, row);
		row++;
		gridLayout.addComponent(svgFontSizeMarinaSituationTF, 0, row);
		gridLayout.addComponent(svgFontSizeShelfTF, 1, row);
		gridLayout.addComponent(svgFontSizeMarinaLocationsTF, 2, row);
		row++;
		gridLayout.addComponent(svgVesselFlippedMarinaSituationCB, 0, row);
		gridLayout.addComponent(svgVesselFlippedShelfCB, 1, row);
		row++;
		gridLayout.addComponent(svgZoomSensitivityField, 0, row);
		gridLayout.addComponent(marinaSvgSearchZoomScaleField, 1, row);
		gridLayout.addComponent(svgFastZoomScaleTF, 2, row);
		row++;
		gridLayout.addComponent(boatPlacingOnBerthField, 0, row); 
		gridLayout.addComponent(svgBerthEdgeWidth, 1, row); 
		gridLayout.addComponent(svgFontSizeBerthInfoTF, 2, row);
		row++;
		
		// Both fields in this row span two columns. propChangeSvgBerthMarkFontSize is
		// bottom-aligned below, level with the captioned field to its left.
		gridLayout.addComponent(numOfCharactersToSkipInSvgBerthMarkField, 0, row, 1, row); 
		gridLayout.addComponent(propChangeSvgBerthMarkFontSizeField, 2, row, 3, row); 
		
		row++;
		gridLayout.addComponent(marinaPrintSvgUploadComponent, 0, row);
		gridLayout.addComponent(svgPrintHorizontalOffsetField, 1, row);
		gridLayout.addComponent(svgPrintVerticalOffsetField, 2, row);
		row++;
		gridLayout.addComponent(svgPrintZoomScaleField, 0, row);
		gridLayout.addComponent(svgPrintRotateDegreesField, 1, row);
		gridLayout.addComponent(svgColorBoatTextField, 2, row);
		
		// Only the two switches that share a row with captioned fields are bottom-aligned.
		gridLayout.setComponentAlignment(propChangeSvgBerthMarkFontSizeField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(svgColorBoatTextField, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		
		return content;
	}
	
	/**
	 * 4-by-14, filled exactly. Value fields fill grid rows 0 to 4; rows 5 to 13 hold options
	 * spanning two columns, with the right-hand column pair used only up to row 9.
	 */
	private VerticalLayout createContentForCraneSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(4, 14);
		gridLayout.setSpacing(true);

		Component craneNameBuildInstructionField = settingsFieldCreator.createComponentByPropertyID("craneNameBuildInstruction");
		Component craneNameBuildInstructionTagField = settingsFieldCreator.createComponentByPropertyID("craneNameBuildInstructionTag");
		Component craneLiftServiceField = settingsFieldCreator.createComponentByPropertyID("craneLiftService");
		Component craneLaunchServiceField = settingsFieldCreator.createComponentByPropertyID("craneLaunchService");
		Component craneTimeUnitField = settingsFieldCreator.createComponentByPropertyID("craneTimeUnit");
		Component craneOperatingTimeFromField = settingsFieldCreator.createComponentByPropertyID("craneOperatingTimeFrom");
		Component craneOperatingTimeToField = settingsFieldCreator.createComponentByPropertyID("craneOperatingTimeTo");
		Component craneOffsetForTodayOrdersField = settingsFieldCreator.createComponentByPropertyID("craneTimeOffsetForTodayOrders");
		Component craneNonWorkTimeFromField = settingsFieldCreator.createComponentByPropertyID("craneNonWorkTimeFrom");
		Component craneNonWorkTimeToField = settingsFieldCreator.createComponentByPropertyID("craneNonWorkTimeTo");
		Component announcementWorkOrderInsertField = settingsFieldCreator.createComponentByPropertyID("announcementWorkOrderInsert");
		Component announcementAutomaticWorkOrderCreationTypeField = settingsFieldCreator.createComponentByPropertyID("announcementAutomaticWorkOrderCreationType");
		Component craneColorPriority = settingsFieldCreator.createComponentByPropertyID("craneColorPriority");
		Component craneColorPriorityBuildInstructionTag = settingsFieldCreator.createComponentByPropertyID("craneColorPriorityBuildInstructionTag");
		Component craneBoatSearchColorField = settingsFieldCreator.createComponentByPropertyID("craneBoatSearchColor");
		Component craneFileGroup = settingsFieldCreator.createComponentByPropertyID("craneFileGroup");
		Component defaultCraneStatusForCustomerPlansField = settingsFieldCreator.createComponentByPropertyID("defaultCraneStatusForCustomerPlans");
		Component craneMandatoryOwner = settingsFieldCreator.createComponentByPropertyID("craneMandatoryOwner");
		Component craneMandatoryBoat = settingsFieldCreator.createComponentByPropertyID("craneMandatoryBoat");
		Component craneMandatoryCrane = settingsFieldCreator.createComponentByPropertyID("craneMandatoryCrane");
		Component craneMandatoryService = settingsFieldCreator.createComponentByPropertyID("craneMandatoryService");
		Component enableCraneCommentAutoGeneration = settingsFieldCreator.createComponentByPropertyID("enableCraneCommentAutoGeneration");
		Component enableCranePlannerTypes = settingsFieldCreator.createComponentByPropertyID("enableCranePlannerTypes");
		Component craneAdditionalServices = settingsFieldCreator.createComponentByPropertyID("craneAdditionalServices");
		Component enableCraneDateToField = settingsFieldCreator.createComponentByPropertyID("enableCraneDateTo");
		Component enableMultipleCraneServicesPlanning = settingsFieldCreator.createComponentByPropertyID("enableMultipleCraneServicesPlanning");
		Component showCompletedCranePlans = settingsFieldCreator.createComponentByPropertyID("showCompletedCranePlans");
		Component showOptionsOnQuickCranePlanCreationField = settingsFieldCreator.createComponentByPropertyID("showOptionsOnQuickCranePlanCreation");
		Component craneShowNonWorkTimesField = settingsFieldCreator.createComponentByPropertyID("craneShowNonWorkTimes");
		Component cranePreventLaunchIfBoatNotPresentField = settingsFieldCreator.createComponentByPropertyID("cranePreventLaunchIfBoatNotPresent");
		Component preffilDateFromCraneField = settingsFieldCreator.createComponentByPropertyID("prefillDateFromCranePlan");
		
		int row = 0;
		// Spans columns 0 to 2 with its tag in column 3, as in the other build-instruction rows.
		gridLayout.addComponent(craneNameBuildInstructionField, 0, row, 2, row);
		gridLayout.addComponent(craneNameBuildInstructionTagField, 3, row);
		row++;
		gridLayout.addComponent(craneLiftServiceField, 0, row);
		gridLayout.addComponent(craneLaunchServiceField, 1, row);
		gridLayout.addComponent(craneTimeUnitField, 2, row);
		gridLayout.addComponent(craneOffsetForTodayOrdersField, 3, row);
		row++;
		gridLayout.addComponent(craneOperatingTimeFromField, 0, row);
		gridLayout.addComponent(craneOperatingTimeToField, 1, row);
		gridLayout.addComponent(craneNonWorkTimeFromField, 2, row);
		gridLayout.addComponent(craneNonWorkTimeToField, 3, row);
		row++;
		gridLayout.addComponent(announcementWorkOrderInsertField, 0, row);
		gridLayout.addComponent(announcementAutomaticWorkOrderCreationTypeField, 1, row);
		gridLayout.addComponent(craneColorPriority, 2, row);
		gridLayout.addComponent(craneColorPriorityBuildInstructionTag, 3, row);
		row++;
		gridLayout.addComponent(craneBoatSearchColorField, 0, row);
		gridLayout.addComponent(craneFileGroup, 1, row);
		gridLayout.addComponent(defaultCraneStatusForCustomerPlansField, 2, row);
		row++;
		// From here, options take column pairs 0–1 and 2–3; rows 10 to 13 use only the left pair.
		gridLayout.addComponent(craneMandatoryOwner, 0, row, 1, row);
		gridLayout.addComponent(showCompletedCranePlans, 2, row, 3, row);
		row++;
		gridLayout.addComponent(craneMandatoryBoat, 0, row, 1, row);
		gridLayout.addComponent(showOptionsOnQuickCranePlanCreationField, 2, row, 3, row);
		row++;
		gridLayout.addComponent(craneMandatoryCrane, 0, row, 1, row);
		gridLayout.addComponent(craneShowNonWorkTimesField, 2, row, 3, row);
		row++;
		gridLayout.addComponent(craneMandatoryService, 0, row, 1, row);
		gridLayout.addComponent(cranePreventLaunchIfBoatNotPresentField, 2, row, 3, row);
		row++;
		gridLayout.addComponent(enableCraneCommentAutoGeneration, 0, row, 1, row);
		gridLayout.addComponent(preffilDateFromCraneField, 2, row, 3, row);
		row++;
		gridLayout.addComponent(enableCranePlannerTypes, 0, row, 1, row);
		row++;
		gridLayout.addComponent(craneAdditionalServices, 0, row, 1, row);
		row++;
		gridLayout.addComponent(enableMultipleCraneServicesPlanning, 0, row, 1, row);
		row++;
		gridLayout.addComponent(enableCraneDateToField, 0, row, 1, row);
		// announcementWorkOrderInsert is the only value-row entry aligned to the bottom, so it
		// lines up with its captioned neighbours.
		gridLayout.setComponentAlignment(announcementWorkOrderInsertField, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		
		return content;
	}

	
	/**
	 * A single 4-by-3 grid, filled exactly; the three check boxes in the last row are
	 * bottom-aligned to match the planned-hours field in column 0.
	 */
	private VerticalLayout createContentForTimesheetSettings() {
		VerticalLayout lMain = new VerticalLayout();
		lMain.setSizeFull();
		lMain.setMargin(true);
		
		//workerTask
		GridLayout glWorkerTask = new GridLayout(4, 3);
		glWorkerTask.setSpacing(true);
		
		Component workerTaskNameBuildInstructionTF = settingsFieldCreator.createComponentByPropertyID("workerTaskNameBuildInstruction");
		// Full width of the instruction's three-column span.
		workerTaskNameBuildInstructionTF.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component workerTaskNameBuildInstructionTagTF = settingsFieldCreator.createComponentByPropertyID("workerTaskNameBuildInstructionTag");
		Component workerTimesheetTimeFromTF = settingsFieldCreator.createComponentByPropertyID("workerTimesheetTimeFrom");
		Component workerTimesheetTimeToTF = settingsFieldCreator.createComponentByPropertyID("workerTimesheetTimeTo"); 
		Component workerTimesheetTimeUnitTF = settingsFieldCreator.createComponentByPropertyID("workerTimesheetTimeUnit"); 
		Component workerTaskDefaultPlannedHoursTF = settingsFieldCreator.createComponentByPropertyID("workerTaskDefaultPlannedHours"); 
		Component workerTaskMandatoryPlannedHoursCB = settingsFieldCreator.createComponentByPropertyID("workerTaskMandatoryPlannedHours"); 
		Component workerTaskOverlappingAllowedCB = settingsFieldCreator.createComponentByPropertyID("workerTaskOverlappingAllowed");
		Component maintenanceDefaultWorkerFilterCB = settingsFieldCreator.createComponentByPropertyID("maintenanceDefaultWorkerFilter");
		
		int row = 0;
		glWorkerTask.addComponent(workerTaskNameBuildInstructionTF, 0, row, 2, row);
		glWorkerTask.addComponent(workerTaskNameBuildInstructionTagTF, 3, row);
		row++;
		glWorkerTask.addComponent(workerTimesheetTimeFromTF, 0, row);
		glWorkerTask.addComponent(workerTimesheetTimeToTF, 1, row);
		glWorkerTask.addComponent(workerTimesheetTimeUnitTF, 2, row);
		row++;
		glWorkerTask.addComponent(workerTaskDefaultPlannedHoursTF, 0, row);
		glWorkerTask.addComponent(workerTaskMandatoryPlannedHoursCB, 1, row);
		glWorkerTask.addComponent(workerTaskOverlappingAllowedCB, 2, row);
		glWorkerTask.addComponent(maintenanceDefaultWorkerFilterCB, 3, row);
		glWorkerTask.setComponentAlignment(workerTaskMandatoryPlannedHoursCB, Alignment.BOTTOM_LEFT);
		glWorkerTask.setComponentAlignment(workerTaskOverlappingAllowedCB, Alignment.BOTTOM_LEFT);
		glWorkerTask.setComponentAlignment(maintenanceDefaultWorkerFilterCB, Alignment.BOTTOM_LEFT);
		
		lMain.addComponent(glWorkerTask);
		lMain.setComponentAlignment(glWorkerTask, Alignment.MIDDLE_CENTER);
		
		return lMain;
	}
	
	/**
	 * 8-by-18, filled exactly. Most entries span two columns, so the grid behaves as four wide
	 * columns. Column pair 6–7 carries the last-contact-date sources under their own label, and
	 * grid row 1 holds an empty Label as a spacer.
	 */
	private VerticalLayout createContentForCrmSettings() {
		VerticalLayout lMain = new VerticalLayout();
		lMain.setSizeFull();
		lMain.setMargin(true);
		
		GridLayout glMain = new GridLayout(8, 18);
		glMain.setSpacing(true);
		
		Component ownerDefaultEmailStatusCB = settingsFieldCreator.createComponentByPropertyID("ownerDefaultEmailStatus");
		
		
		// A plain Label heading built from two translations; it is not a bound field.
		Component queryLabel = new Label(getProxy().getTranslation("QUERY_NS") + " - " + getProxy().getTranslation("FILTER_NP"));
		
		//Filters
		Component crmQueryFilterOwnerTF = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterOwner");
		Component crmQueryFilterInitialContactDateDF = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterInitialContactDate");
		Component crmQueryFilterManagerCB = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterManager");
		
		Component crmQueryFilterReferralCB = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterReferral");
		Component crmQueryFilterContractLocationLOV = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterContractLocation");
		Component crmQueryFilterCurrentLocationLOV = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterCurrentLocation");
		
		Component crmQueryFilterCountryCB = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterCountry");
		Component crmQueryFilterCountryMultipleSelectionCB = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterCountryMultipleSelection");
		
		Component crmQueryFilterCityTF = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterCity");
		Component crmQueryFilterStateTF = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterState"); 
		Component crmQueryFilterLanguageCB = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterLanguage");
		
		Component crmQueryFilterSellPhaseStatusCB = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterSellPhaseStatus");
		Component crmQueryFilterLoyaltyCB = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterLoyalty");
		Component crmQueryFilterSendTextCB = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterSendText");
		
		Component crmQueryFilterSendNotificationCB = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterSendNotification");
		Component crmQueryFilterExcludeUnsubscribedCB = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterExcludeUnsubscribed");
		Component crmQueryFilterActiveStatusCB = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterActiveStatus");
		
		Component crmQueryFilterBoatLengthTF = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterBoatLength");
		Component crmQueryFilterBoatTemporaryAreaCB = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterBoatTemporaryArea");
		Component crmQueryFilterBoatTypeLOV = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterBoatType");
	
		Component crmQueryFilterOwnerTypeCB = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterOwnerType");
		Component crmQueryFilterEnquirySubjectLOV = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterEnquirySubject");
		Component crmQueryFilterEnquiryTermDF = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterEnquiryTerm");
		
		Component crmQueryFilterSellPhaseLOV = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterSellPhase");
		Component crmQueryFilterInitialConversionDateDF = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterInitialConversionDate");
		Component crmQueryFilterInitialMembershipDateDF = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterInitialMembershipDate");		
		
		Component crmQueryFilterBillingRuleLOV = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterBillingRule");
		Component crmQueryExcludeOwnerSubtypesCB = settingsFieldCreator.createComponentByPropertyID("crmQueryExcludeOwnerSubtypes");
		
		Component crmQueryFilterEnquiryBoatLengthTF = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterEnquiryBoatLength");
		Component crmQueryFilterManufacturerTF = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterManufacturer");
		
		Component crmQueryFilterLastContactDateTF = settingsFieldCreator.createComponentByPropertyID("crmQueryFilterLastContactDate");
		
		Component ownerLastContactDateLabel = new Label(getProxy().getTranslation("OWNER_NS") + " - " + getProxy().getTranslation("LAST_CONTACT_DATE"));
		Component ownerLastContactDateFromNotesCB = settingsFieldCreator.createComponentByPropertyID("ownerLastContactDateFromNotes");
		Component ownerLastContactDateFromActivitiesCB = settingsFieldCreator.createComponentByPropertyID("ownerLastContactDateFromActivities");
		Component ownerLastContactDateFromEmailsCB = settingsFieldCreator.createComponentByPropertyID("ownerLastContactDateFromEmails");
		Component ownerLastContactDateFromSmsCB = settingsFieldCreator.createComponentByPropertyID("ownerLastContactDateFromSms");
		Component ownerLastContactDateFromQuestionnairesCB = settingsFieldCreator.createComponentByPropertyID("ownerLastContactDateFromQuestionnaires");
		Component ownerLastContactDateQuestionnaireIdTF = settingsFieldCreator.createComponentByPropertyID("ownerLastContactDateQuestionnaireId");
		// Caption removed. The field sits alone in column 7, beside the questionnaire check box in
		// column 6 of the same row.
		ownerLastContactDateQuestionnaireIdTF.setCaption(null);
		
		int row = 0;
		glMain.addComponent(ownerDefaultEmailStatusCB, 0, row);
		row++;
		// An empty Label occupies one cell so the whole row takes its height, separating the
		// default status from the query heading.
		glMain.addComponent(new Label(), 0, row);//empty spacer row
		row++;
		glMain.addComponent(queryLabel, 0, row, 1, row);
		glMain.addComponent(ownerLastContactDateLabel, 6, row, 7, row);
		row++;
		glMain.addComponent(crmQueryFilterOwnerTF, 0, row, 1, row);
		glMain.addComponent(crmQueryFilterBoatLengthTF, 2, row, 3, row);
		glMain.addComponent(crmQueryFilterLastContactDateTF, 4, row, 5, row);
		glMain.addComponent(ownerLastContactDateFromNotesCB, 6, row, 7, row);
		row++;
		glMain.addComponent(crmQueryFilterInitialContactDateDF, 0, row, 1, row);
		glMain.addComponent(crmQueryFilterBoatTemporaryAreaCB, 2, row, 3, row);
		glMain.addComponent(ownerLastContactDateFromActivitiesCB, 6, row, 7, row);
		row++;
		glMain.addComponent(crmQueryFilterEnquiryBoatLengthTF, 0, row, 1, row);
		glMain.addComponent(crmQueryFilterBoatTypeLOV, 2, row, 3, row);	
		glMain.addComponent(ownerLastContactDateFromEmailsCB, 6, row, 7, row);
		row++;
		glMain.addComponent(crmQueryFilterManagerCB, 0, row, 1, row);
		glMain.addComponent(crmQueryFilterOwnerTypeCB, 2, row, 3, row);
		glMain.addComponent(crmQueryExcludeOwnerSubtypesCB, 4, row, 5, row);
		glMain.addComponent(ownerLastContactDateFromSmsCB, 6, row, 7, row);
		row++;
		glMain.addComponent(crmQueryFilterReferralCB, 0, row, 1, row);
		glMain.addComponent(crmQueryFilterEnquirySubjectLOV, 2, row, 3, row);
		// This row splits the 6–7 pair: the check box takes column 6 and the caption-less id field
		// takes column 7.
		glMain.addComponent(ownerLastContactDateFromQuestionnairesCB, 6, row);
		glMain.addComponent(ownerLastContactDateQuestionnaireIdTF, 7, row);
		row++;
		glMain.addComponent(crmQueryFilterContractLocationLOV, 0, row, 1, row);
		glMain.addComponent(crmQueryFilterCurrentLocationLOV, 2, row, 3, row);
		row++;
		glMain.addComponent(crmQueryFilterCountryCB, 0, row, 1, row);
		glMain.addComponent(crmQueryFilterCountryMultipleSelectionCB, 2, row, 3, row);
		row++;
		glMain.addComponent(crmQueryFilterCityTF, 0, row, 1, row);
		glMain.addComponent(crmQueryFilterStateTF, 2, row, 3, row);
		row++;
		glMain.addComponent(crmQueryFilterLanguageCB, 0, row, 1, row);
		glMain.addComponent(crmQueryFilterEnquiryTermDF, 2, row, 3, row);		
		row++;
		glMain.addComponent(crmQueryFilterSellPhaseStatusCB, 0, row, 1, row);
		glMain.addComponent(crmQueryFilterSellPhaseLOV, 2, row, 3, row);
		row++;
		glMain.addComponent(crmQueryFilterLoyaltyCB, 0, row, 1, row);
		glMain.addComponent(crmQueryFilterInitialConversionDateDF, 2, row, 3, row);
		row++;
		glMain.addComponent(crmQueryFilterSendTextCB, 0, row, 1, row);
		glMain.addComponent(crmQueryFilterInitialMembershipDateDF, 2, row, 3, row);
		row++;
		glMain.addComponent(crmQueryFilterSendNotificationCB, 0, row, 1, row);
		glMain.addComponent(crmQueryFilterBillingRuleLOV, 2, row, 3, row);
		row++;
		glMain.addComponent(crmQueryFilterExcludeUnsubscribedCB, 0, row, 1, row);
		glMain.addComponent(crmQueryFilterManufacturerTF, 2, row, 3, row);
		row++;
		glMain.addComponent(crmQueryFilterActiveStatusCB, 0, row, 1, row);
		
		
		lMain.addComponent(glMain);
		lMain.setComponentAlignment(glMain, Alignment.MIDDLE_CENTER);
		
		return lMain;
	}
	
	/**
	 * 2-by-4, filled exactly. The proportionality switch spans both columns at full width, and the
	 * orientation switch sits alone in the last row.
	 */
	private VerticalLayout createContentForImageSettings() {
		VerticalLayout lMain = new VerticalLayout();
		lMain.setSizeFull();
		lMain.setMargin(true);
		
		//logo and image
		GridLayout glImage = new GridLayout(2, 4);
		glImage.setSpacing(true);
		
		Component mmWebLogoOffsetLeftTF = settingsFieldCreator.createComponentByPropertyID("mmWebLogoOffsetLeft");
		// Replaces the caption with the LOGO_NS text and the offset direction text; the top offset
		// below follows the same pattern with the Y direction.
		mmWebLogoOffsetLeftTF.setCaption(getProxy().getTranslation("LOGO_NS") + " - " + getProxy().getTranslation("OFFSET_IN_X_DIRECTION"));
		Component mmWebLogoOffsetTopTF = settingsFieldCreator.createComponentByPropertyID("mmWebLogoOffsetTop");
		mmWebLogoOffsetTopTF.setCaption(getProxy().getTranslation("LOGO_NS") + " - " + getProxy().getTranslation("OFFSET_IN_Y_DIRECTION"));
		Component imageResizeWidthToTF = settingsFieldCreator.createComponentByPropertyID("imageResizeWidthTo");
		Component imageResizeHeightToTF = settingsFieldCreator.createComponentByPropertyID("imageResizeHeightTo");
		
		Component imageMaintainProportionalityCB = settingsFieldCreator.createComponentByPropertyID("imageMaintainProportionality");
		// Full width of its two-column span.
		imageMaintainProportionalityCB.setWidth(100, Sizeable.Unit.PERCENTAGE);
		
		Component imageFixOrientationCB = settingsFieldCreator.createComponentByPropertyID("imageFixOrientation");
		
		int row = 0;
		glImage.addComponent(mmWebLogoOffsetLeftTF, 0, row);
		glImage.addComponent(mmWebLogoOffsetTopTF, 1, row);
		row++;
		glImage.addComponent(imageResizeWidthToTF, 0, row);
		glImage.addComponent(imageResizeHeightToTF, 1, row);
		row++;		
		glImage.addComponent(imageMaintainProportionalityCB, 0, row, 1, row);
		row++;
		glImage.addComponent(imageFixOrientationCB, 0, row);
		
		lMain.addComponent(glImage);
		lMain.setComponentAlignment(glImage, Alignment.MIDDLE_CENTER);
		
		return lMain;
	}
	
	/**
	 * A 2-by-1 grid that holds the general server column and the file-storage column side by side.
	 */
	private AbstractLayout createContentForServerSettings() {
		GridLayout glMain = new GridLayout(2,1);
		
		VerticalLayout mainContent = createMainContentForServerSettings();
		glMain.addComponent(mainContent, 0, 0);
		
		VerticalLayout fileStorageContent = createFileStorageContentForServerSettings();
		glMain.addComponent(fileStorageContent, 1, 0);
		
		// Only column 1, the file-storage column, gets an expand ratio, so any extra width the
		// grid has goes to that column.
		glMain.setColumnExpandRatio(1, 2f);
		
		return glMain;
	}
	
	/**
	 * The fields are stacked in a VerticalLayout rather than a grid. The three cloud-storage
	 * fields are grouped in azureSettingsLayout, so setAzureFileStorageSettingsVisible can hide
	 * them together.
	 */
	private VerticalLayout createFileStorageContentForServerSettings() {
		VerticalLayout lMain = new VerticalLayout();
		lMain.setSizeFull();
		lMain.setMargin(true);
		
		Component useFileSystemForFilesCB = settingsFieldCreator.createComponentByPropertyID("useFileSystemForFiles");
		useFileSystemForFilesCB.setWidth(200, Sizeable.Unit.POINTS);
		Component fileStorageType = settingsFieldCreator.createComponentByPropertyID("fileStorageType");
		
		// Margin off, so the grouped fields line up with the two fields above it, which already
		// sit inside the outer margin.
		azureSettingsLayout = new VerticalLayout();
		azureSettingsLayout.setSizeFull();
		azureSettingsLayout.setMargin(false);
		
		Component azureStorageAccountBlobTF = settingsFieldCreator.createComponentByPropertyID("azureStorageAccountURL");
		// Width given in em, so it scales with the font size rather than using the points the
		// other fields use.
		azureStorageAccountBlobTF.setWidth(30, Sizeable.Unit.EM);
		Component azureStorageBlobSASTF = settingsFieldCreator.createComponentByPropertyID("azureStorageBlobSAS");
		azureStorageBlobSASTF.setWidth(30, Sizeable.Unit.EM);
		Component azureStorageContainerName = settingsFieldCreator.createComponentByPropertyID("azureStorageContainerName");
		azureStorageContainerName.setWidth(30, Sizeable.Unit.EM);
		
		azureSettingsLayout.addComponents(azureStorageAccountBlobTF, azureStorageBlobSASTF, azureStorageContainerName);
		
		lMain.addComponents(useFileSystemForFilesCB, fileStorageType, azureSettingsLayout);
		
		return lMain;
	}

	/**
	 * Settings form view. Builds the layouts for the server, waitlist and reservations
	 * settings sections, using the shared field creator to place each settings field in a grid.
	 */
	
	private VerticalLayout createMainContentForServerSettings() {
		// 2-by-13, filled exactly. Column 1 is used only three times: the default locale, the
		// header value and the upload check. The path and name fields are given 200 points so
		// their values are readable.
		VerticalLayout content = new VerticalLayout();
        content.setSizeFull();
        content.setMargin(true);
        
        GridLayout gridLayout = new GridLayout(2, 13);
        gridLayout.setSpacing(true);
        
        Component webServerNameField = settingsFieldCreator.createComponentByPropertyID("webServerName");
        webServerNameField.setWidth(200, Sizeable.Unit.POINTS);
        Component globalApplicationServerAddressField = settingsFieldCreator.createComponentByPropertyID("globalApplicationServerAddress");
        Component applicationServerAddressField = settingsFieldCreator.createComponentByPropertyID("applicationServerAddress");
        Component applicationServerAddressSecureField = settingsFieldCreator.createComponentByPropertyID("applicationServerAddressSecure");
        // Keeps the creator's caption and appends the SECURE_A_1SM translation after a dash,
        // telling it apart from the plain address field above.
        applicationServerAddressSecureField.setCaption(applicationServerAddressSecureField.getCaption() + " - " + getProxy().getTranslation("SECURE_A_1SM"));
        Component webAppUserMaxInactiveIntervalField = settingsFieldCreator.createComponentByPropertyID("webAppUserMaxInactiveInterval");
        // Appends the SECOND_NP translation lower-cased in brackets, so a caption such as "Max
        // inactive interval" with the translation "Seconds" becomes "Max inactive interval
        // (seconds)".
        webAppUserMaxInactiveIntervalField.setCaption(webAppUserMaxInactiveIntervalField.getCaption() + " (" + getProxy().getTranslation("SECOND_NP").toLowerCase() + ")");
        Component fileSizeUploadLimitInBytesField = settingsFieldCreator.createComponentByPropertyID("fileSizeUploadLimitInBytes");
        Component publicFilesDirectoryPathField = settingsFieldCreator.createComponentByPropertyID("publicFilesDirectoryPath");
        publicFilesDirectoryPathField.setWidth(200, Sizeable.Unit.POINTS);
        Component filesMainPathField = settingsFieldCreator.createComponentByPropertyID("filesMainPath");
        filesMainPathField.setWidth(200, Sizeable.Unit.POINTS);
        Component shareFilesWithServersField = settingsFieldCreator.createComponentByPropertyID("shareFilesWithServers");
        shareFilesWithServersField.setWidth(200, Sizeable.Unit.POINTS);
        Component useDistributedCacheForMemoryDataField = settingsFieldCreator.createComponentByPropertyID("useDistributedCacheForMemoryData");
        useDistributedCacheForMemoryDataField.setWidth(200, Sizeable.Unit.POINTS);
        Component defaultServerLocaleField = settingsFieldCreator.createComponentByPropertyID("defaultServerLocale");
        Component mmAppIdHeaderName = settingsFieldCreator.createComponentByPropertyID("mmAppIdHeaderName");
        mmAppIdHeaderName.setWidth(200, Sizeable.Unit.POINTS);
        Component mmAppIdHeaderValue = settingsFieldCreator.createComponentByPropertyID("mmAppIdHeaderValue");
        Component mmAuthUserCookieName = settingsFieldCreator.createComponentByPropertyID("mmAuthUserCookieName");
        mmAuthUserCookieName.setWidth(200, Sizeable.Unit.POINTS);
        Component verifyUploadContents = settingsFieldCreator.createComponentByPropertyID("verifyUploadContents");
        Component acceptedUploadMimeTypes = settingsFieldCreator.createComponentByPropertyID("acceptedUploadMimeTypes");
        acceptedUploadMimeTypes.setWidth(200, Sizeable.Unit.POINTS);
        
        int row = 0;
        gridLayout.addComponent(webServerNameField, 0, row);
        gridLayout.addComponent(defaultServerLocaleField, 1, row);
        row++;
        // The address fields each take a full row in column 0 and keep the creator's default
        // width.
        gridLayout.addComponent(globalApplicationServerAddressField, 0, row);
        row++;
        gridLayout.addComponent(applicationServerAddressField, 0, row);
        row++;
        gridLayout.addComponent(applicationServerAddressSecureField, 0, row);
        row++;
        gridLayout.addComponent(webAppUserMaxInactiveIntervalField, 0, row);
        row++;
        gridLayout.addComponent(fileSizeUploadLimitInBytesField, 0, row);
        row++;
        gridLayout.addComponent(publicFilesDirectoryPathField, 0, row);
        row++;
        gridLayout.addComponent(filesMainPathField, 0, row);
        row++;
        gridLayout.addComponent(mmAppIdHeaderName, 0, row);
        gridLayout.addComponent(mmAppIdHeaderValue, 1, row);
        row++;
        gridLayout.addComponent(mmAuthUserCookieName, 0, row);
        row++;
        gridLayout.addComponent(acceptedUploadMimeTypes, 0, row);
        gridLayout.addComponent(verifyUploadContents, 1, row);
        // Bottom-aligned so the check box lines up with the captioned MIME-type field beside it.
        gridLayout.setComponentAlignment(verifyUploadContents, Alignment.BOTTOM_LEFT);
        row++;
        gridLayout.addComponent(shareFilesWithServersField, 0, row);
        row++;
        gridLayout.addComponent(useDistributedCacheForMemoryDataField, 0, row);
        
        content.addComponent(gridLayout);
        content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
        return content;
	}
	
	/**
	 * 5-by-2 with both rows used, though only columns 0 to 2 ever get a field.
	 */
	private VerticalLayout createContentForWaitlistSettings() {
		VerticalLayout content = new VerticalLayout();
        content.setSizeFull();
        content.setMargin(true);
        
        GridLayout gridLayout = new GridLayout(5, 2);
        gridLayout.setSpacing(true);
        
        Component waitlistDateCreatedFromOffsetField = settingsFieldCreator.createComponentByPropertyID("waitlistDateCreatedFromOffset");
        Component waitlistDateFromOffsetField = settingsFieldCreator.createComponentByPropertyID("waitlistDateFromOffset");
        Component waitlistTimeUnit = settingsFieldCreator.createComponentByPropertyID("waitlistTimeUnit");
        Component waitlistTimeFrom = settingsFieldCreator.createComponentByPropertyID("waitlistTimeFrom");
        Component waitlistTimeTo = settingsFieldCreator.createComponentByPropertyID("waitlistTimeTo");
        
        int row = 0;
        gridLayout.addComponent(waitlistDateCreatedFromOffsetField, 0, row);
        gridLayout.addComponent(waitlistDateFromOffsetField, 1, row);
        row++;
        gridLayout.addComponent(waitlistTimeUnit, 0, row);
        gridLayout.addComponent(waitlistTimeFrom, 1, row);
        gridLayout.addComponent(waitlistTimeTo, 2, row);
        
        content.addComponent(gridLayout);
        content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
        return content;
	}
	
	/**
	 * 5-by-17, filled exactly. The two check boxes kept in class fields are cast to CustomCheckBox
	 * so their values can be set directly later. Grid rows 6 to 16 pair two option boxes spanning
	 * columns 0–1 and 2–3 with a single-cell option in column 4.
	 */
	private VerticalLayout createContentForReservationsSettings() {
		VerticalLayout content = new VerticalLayout();
        content.setSizeFull();
        content.setMargin(true);
        
        GridLayout gridLayout = new GridLayout(5, 17);
        gridLayout.setSpacing(true);
        
        Component reservationNameBuildInstructionTF = settingsFieldCreator.createComponentByPropertyID("reservationNameBuildInstruction");
        Component reservationNameBuildInstructionTabCB = settingsFieldCreator.createComponentByPropertyID("reservationNameBuildInstructionTag");
        Component numberOfDaysOnReservationSystemField = settingsFieldCreator.createComponentByPropertyID("numberOfDaysOnReservationSystem");
        Component defaultReservationTypeCB = settingsFieldCreator.createComponentByPropertyID("defaultReservationType");
        Component defaultBerthLocationForReservationsCB = settingsFieldCreator.createComponentByPropertyID("defaultBerthLocationForReservations");
        Component defaultNumberOfRecordsForReservationsTF = settingsFieldCreator.createComponentByPropertyID("defaultNumberOfRecordsForReservations");
        Component defaultReservationTimeFromField = settingsFieldCreator.createComponentByPropertyID("defaultReservationTimeFrom");
        Component defaultReservationTimeToField = settingsFieldCreator.createComponentByPropertyID("defaultReservationTimeTo");
        Component rezervacDateFromOffsetInDaysFromTodayField = settingsFieldCreator.createComponentByPropertyID("rezervacDateFromOffsetInDaysFromToday");
        // Replaces the caption with DATE_FROM, a dash, and OFFSET_IN_DAYS_FROM_TODAY.
        rezervacDateFromOffsetInDaysFromTodayField.setCaption(getProxy().getTranslation("DATE_FROM") + " - " + getProxy().getTranslation("OFFSET_IN_DAYS_FROM_TODAY"));
        // Assigned to the class field so setEnableReservationOffersFieldValue can set it without a
        // form lookup; the cast needs the creator to return a CustomCheckBox.
        enableReservationOffersField = (CustomCheckBox) settingsFieldCreator.createComponentByPropertyID("enableReservationOffers");
        Component defaultOfferTemplateForReservationField = settingsFieldCreator.createComponentByPropertyID("defaultOfferTemplateForReservation");
        Component reservationOfferPrepaymentShare = settingsFieldCreator.createComponentByPropertyID("reservationOfferPrepaymentShare");
        Component defaultServiceGroupTemplateForReservationField = settingsFieldCreator.createComponentByPropertyID("defaultServiceGroupTemplateForReservation");
        // Same arrangement for setAutoServiceOnReservationFieldValue.
        autoServiceOnReservationField = (CustomCheckBox) settingsFieldCreator.createComponentByPropertyID("autoServiceOnReservation");
        Component onlineBookingCustomerTypeField = settingsFieldCreator.createComponentByPropertyID("onlineBookingCustomerType");
        Component onlineBookingMaxDateToField = settingsFieldCreator.createComponentByPropertyID("onlineBookingMaxDateTo");
        Component onlineBookingMaxDurationField = settingsFieldCreator.createComponentByPropertyID("onlineBookingMaxDuration");
        Component contractReservationColorField = settingsFieldCreator.createComponentByPropertyID("contractReservationColor");
        Component contractReservationNotOnContractBerthColorField = settingsFieldCreator.createComponentByPropertyID("contractReservationNotOnContractBerthColor");
        Component contractNotInMarinaReservationColorField = settingsFieldCreator.createComponentByPropertyID("contractNotInMarinaReservationColor");
        Component defaultReservationsManagementSectionField = settingsFieldCreator.createComponentByPropertyID("defaultReservationsManagementSection");
        Component berthReservationPlanningTimeFromField = settingsFieldCreator.createComponentByPropertyID("berthReservationPlanningTimeFrom");
        Component berthReservationPlanningTimeToField = settingsFieldCreator.createComponentByPropertyID("berthReservationPlanningTimeTo");
        Component enableHourlyBerthReservationPlanningField = settingsFieldCreator.createComponentByPropertyID("enableHourlyBerthReservationPlanning");
        Component reservationOfferPaymentRecordTypeField = settingsFieldCreator.createComponentByPropertyID("reservationOfferPaymentRecordType");
        
        Component rezervacOwnerVesselInsertCB = settingsFieldCreator.createComponentByPropertyID("rezervacOwnerVesselInsert");
        // The spanning option boxes are given a fixed 200 points so long labels fit their
        // two-column span evenly.
        rezervacOwnerVesselInsertCB.setWidth(200, Sizeable.Unit.POINTS);
        Component berthReservationSystemCB = settingsFieldCreator.createComponentByPropertyID("berthReservationSystem");
        berthReservationSystemCB.setWidth(200, Sizeable.Unit.POINTS);
        Component advancedReservationFunctionsCB = settingsFieldCreator.createComponentByPropertyID("advancedReservationFunctions");
        advancedReservationFunctionsCB.setWidth(200, Sizeable.Unit.POINTS);
        Component autoSendReservationEmailCB = settingsFieldCreator.createComponentByPropertyID("autoSendReservationEmail");
        autoSendReservationEmailCB.setWidth(200, Sizeable.Unit.POINTS);
        Component rezervacOwnerLanguageEntryCB = settingsFieldCreator.createComponentByPropertyID("rezervacOwnerLanguageEntry");
        rezervacOwnerLanguageEntryCB.setWidth(200, Sizeable.Unit.POINTS);
        Component showRezervacOnReceiveAndDepartureCB = settingsFieldCreator.createComponentByPropertyID("showRezervacOnReceiveAndDepartureOnSameDay");
        showRezervacOnReceiveAndDepartureCB.setWidth(200, Sizeable.Unit.POINTS);
        Component autoServiceUpdateOnReservationChangeField = settingsFieldCreator.createComponentByPropertyID("autoServiceUpdateOnReservationChange");
        autoServiceUpdateOnReservationChangeField.setWidth(200, Sizeable.Unit.POINTS);
        Component oneReservationPerBerthIndateRangeCheck = settingsFieldCreator.createComponentByPropertyID("oneReservationPerBerthInDateRangeCheck");
        oneReservationPerBerthIndateRangeCheck.setWidth(200, Sizeable.Unit.POINTS);
        Component oneReservationPerBoatInDateRangeCheckField = settingsFieldCreator.createComponentByPropertyID("oneReservationPerBoatInDateRangeCheck");
        oneReservationPerBoatInDateRangeCheckField.setWidth(200, Sizeable.Unit.POINTS);
        Component includeContractsInOneReservationPerBerthCheckField = settingsFieldCreator.createComponentByPropertyID("includeContractsInOneReservationPerBerthCheck");
        includeContractsInOneReservationPerBerthCheckField.setWidth(200, Sizeable.Unit.POINTS);
        Component reservationInContractExtensionPeriodCheckField = settingsFieldCreator.createComponentByPropertyID("reservationInContractExtensionPeriodCheck");
        reservationInContractExtensionPeriodCheckField.setWidth(200, Sizeable.Unit.POINTS);
        Component rezervacDatesFromCheckinCheckoutTimesField = settingsFieldCreator.createComponentByPropertyID("rezervacDatesFromCheckinCheckoutTimes");
        rezervacDatesFromCheckinCheckoutTimesField.setWidth(200, Sizeable.Unit.POINTS);
        Component showReservationInfoOnHoverField = settingsFieldCreator.createComponentByPropertyID("showReservationInfoOnHover");
        showReservationInfoOnHoverField.setWidth(200, Sizeable.Unit.POINTS);
        Component reservationCancellationOptionField = settingsFieldCreator.createComponentByPropertyID("reservationCancellationOption");
        reservationCancellationOptionField.setWidth(200, Sizeable.Unit.POINTS);
        Component calculateReservationDateToField = settingsFieldCreator.createComponentByPropertyID("calculateReservationDateTo");
        Component captureFundsForReservationPaymentsField = settingsFieldCreator.createComponentByPropertyID("captureFundsForReservationPayments");
        Component createInvoiceOnReservationPaymentField = settingsFieldCreator.createComponentByPropertyID("createInvoiceOnReservationPayment");
        Component sendEmailForReservationOfferField = settingsFieldCreator.createComponentByPropertyID("sendEmailForReservationOffer");
        Component defaultShowOnlyFreeBerthsForReservationsCB = settingsFieldCreator.createComponentByPropertyID("defaultShowOnlyFreeBerthsForReservations");
        Component defaultShowOnlyAvailableBerthsForReservationsCB = settingsFieldCreator.createComponentByPropertyID("defaultShowOnlyAvailableBerthsForReservations");
        Component enableGroupReservationsField = settingsFieldCreator.createComponentByPropertyID("enableGroupReservations");
        Component promptForEachReservationInGroupField = settingsFieldCreator.createComponentByPropertyID("promptForEachReservationInGroup");
        Component reverseOfferOnReservationReversalField = settingsFieldCreator.createComponentByPropertyID("reverseOfferOnReservationReversal");
        Component closeOfferOnReservationConfirmationField = settingsFieldCreator.createComponentByPropertyID("closeOfferOnReservationConfirmation");
        Component mandatoryOwnerForBertReservationField = settingsFieldCreator.createComponentByPropertyID("mandatoryOwnerForBerthReservation");
        Component checkReservationsOnFreeBerthSelectionField = settingsFieldCreator.createComponentByPropertyID("checkReservationsOnFreeBerthSelection");
        Component waitlistReservationViaBerthReservationSystemField = settingsFieldCreator.createComponentByPropertyID("waitlistReservationViaBerthReservationSystem");
        
        int row = 0;
        gridLayout.addComponent(reservationNameBuildInstructionTF, 0, row, 2, row);
        gridLayout.addComponent(reservationNameBuildInstructionTabCB, 3, row);
        gridLayout.addComponent(numberOfDaysOnReservationSystemField, 4, row);
        row++;
        gridLayout.addComponent(defaultReservationTypeCB, 0, row);
        gridLayout.addComponent(defaultBerthLocationForReservationsCB, 1, row);
        gridLayout.addComponent(defaultNumberOfRecordsForReservationsTF, 2, row);
        gridLayout.addComponent(defaultReservationTimeFromField, 3, row);
        gridLayout.addComponent(defaultReservationTimeToField, 4, row);
        row++;
        gridLayout.addComponent(rezervacDateFromOffsetInDaysFromTodayField, 0, row);
        gridLayout.addComponent(enableReservationOffersField, 1, row);
        gridLayout.addComponent(defaultOfferTemplateForReservationField, 2, row);
        gridLayout.addComponent(reservationOfferPrepaymentShare, 3, row);
        row++;
        gridLayout.addComponent(defaultServiceGroupTemplateForReservationField, 0, row);
        gridLayout.addComponent(autoServiceOnReservationField, 1, row);
        gridLayout.addComponent(onlineBookingCustomerTypeField, 2, row);
        gridLayout.addComponent(onlineBookingMaxDateToField, 3, row);
        gridLayout.addComponent(onlineBookingMaxDurationField, 4, row);
        row++;
        gridLayout.addComponent(contractReservationColorField, 0, row);
        gridLayout.addComponent(contractReservationNotOnContractBerthColorField, 1, row);
        gridLayout.addComponent(contractNotInMarinaReservationColorField, 2, row);
        gridLayout.addComponent(reservationOfferPaymentRecordTypeField, 3, row);
        row++;
        gridLayout.addComponent(berthReservationPlanningTimeFromField, 0, row);
        gridLayout.addComponent(berthReservationPlanningTimeToField, 1, row);
        gridLayout.addComponent(defaultReservationsManagementSectionField, 2, row, 3, row);
        row++;
        // From here, column pairs 0–1 and 2–3 hold the 200-point boxes and column 4 the remaining
        // single-cell options; the last row uses only the left pair.
        gridLayout.addComponent(berthReservationSystemCB,0,row,1,row);
        gridLayout.addComponent(showRezervacOnReceiveAndDepartureCB,2,row,3,row);
        gridLayout.addComponent(defaultShowOnlyFreeBerthsForReservationsCB, 4,row);
        row++;
        gridLayout.addComponent(advancedReservationFunctionsCB,0,row,1,row);
        gridLayout.addComponent(autoServiceUpdateOnReservationChangeField, 2,row,3,row);
        gridLayout.addComponent(defaultShowOnlyAvailableBerthsForReservationsCB, 4,row);
        row++;
        gridLayout.addComponent(rezervacOwnerVesselInsertCB,0,row,1,row);
        gridLayout.addComponent(oneReservationPerBerthIndateRangeCheck, 2,row,3,row);
        gridLayout.addComponent(enableHourlyBerthReservationPlanningField, 4,row);
        row++;
        gridLayout.addComponent(autoSendReservationEmailCB,0,row,1,row);
        gridLayout.addComponent(oneReservationPerBoatInDateRangeCheckField, 2,row,3,row);
        gridLayout.addComponent(createInvoiceOnReservationPaymentField, 4,row);
        row++;
        gridLayout.addComponent(rezervacOwnerLanguageEntryCB,0,row,1,row);
        gridLayout.addComponent(includeContractsInOneReservationPerBerthCheckField, 2,row,3,row);
        gridLayout.addComponent(enableGroupReservationsField, 4,row);
        row++;
        gridLayout.addComponent(showReservationInfoOnHoverField,0,row,1,row);
        gridLayout.addComponent(reservationInContractExtensionPeriodCheckField, 2,row,3,row);
        gridLayout.addComponent(promptForEachReservationInGroupField, 4,row);
        row++;
        gridLayout.addComponent(reservationCancellationOptionField,0,row,1,row);
        gridLayout.addComponent(rezervacDatesFromCheckinCheckoutTimesField, 2,row,3,row);
        gridLayout.addComponent(calculateReservationDateToField, 4,row);
        row++;
        gridLayout.addComponent(captureFundsForReservationPaymentsField, 0,row,1,row);
        gridLayout.addComponent(closeOfferOnReservationConfirmationField, 2,row,3,row);
        gridLayout.addComponent(mandatoryOwnerForBertReservationField, 4,row);
        row++;
        gridLayout.addComponent(checkReservationsOnFreeBerthSelectionField, 0,row,1,row);
        gridLayout.addComponent(sendEmailForReservationOfferField, 2,row,3,row);
        gridLayout.addComponent(reverseOfferOnReservationReversalField, 4,row);
        row++;
        gridLayout.addComponent(waitlistReservationViaBerthReservationSystemField, 0,row,1,row);
        
        // Bottom-aligned so these boxes line up with the captioned value fields in the same rows.
        gridLayout.setComponentAlignment(defaultShowOnlyFreeBerthsForReservationsCB, Alignment.BOTTOM_LEFT);
        gridLayout.setComponentAlignment(enableReservationOffersField, Alignment.BOTTOM_LEFT);
        gridLayout.setComponentAlignment(autoServiceOnReservationField, Alignment.BOTTOM_LEFT);
        gridLayout.setComponentAlignment(enableHourlyBerthReservationPlanningField, Alignment.BOTTOM_LEFT);
        content.addComponent(gridLayout);
        content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
        return content;
	}

	
	/**
	 * 4-by-15, filled exactly. Columns 0 and 1 carry general settings and columns 2 and 3 mostly
	 * the password rules. The process-temporary-data button is stored in a field so its visibility
	 * can be switched.
	 */
	private VerticalLayout createContentForGeneralSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(4, 15);
		gridLayout.setSpacing(true);
		
		// The event object is created once here and handed to the button together with the
		// presenter's bus.
		processTemporaryDataButton = new ControlButton(getPresenterEventBus(), getProxy().getTranslation("PROCESS_TEMPORARY_DATA"), new TempDataEvents.ProcessTemporaryDataEvent());
		
		Component defaultPartialSearchField = settingsFieldCreator.createComponentByPropertyID("defaultPartialSearch");
		defaultPartialSearchField.setWidth(200, Sizeable.Unit.POINTS);
		Component secondLengthMeasureField = settingsFieldCreator.createComponentByPropertyID("secondLengthMeasure");
		secondLengthMeasureField.setWidth(200, Sizeable.Unit.POINTS);
		Component measurementUnitField = settingsFieldCreator.createComponentByPropertyID("measurementUnit");
		
		Component timelineDateFormatField = settingsFieldCreator.createComponentByPropertyID("timelineDateFormat");
		// Keeps the creator's caption and appends HEADER_NS; the day-format field below appends
		// DAY_NS, so the two format fields are told apart.
		timelineDateFormatField.setCaption(timelineDateFormatField.getCaption() + " - " + getProxy().getTranslation("HEADER_NS"));
		Component timelineDateFormatForDayField = settingsFieldCreator.createComponentByPropertyID("timelineDateFormatForDay");
		timelineDateFormatForDayField.setCaption(timelineDateFormatForDayField.getCaption() + " - " + getProxy().getTranslation("DAY_NS"));
		Component moreThanOneCounterSetInDayField = settingsFieldCreator.createComponentByPropertyID("moreThanOneCounterSetInDay");
		Component marinaVerficationCodeField = settingsFieldCreator.createComponentByPropertyID("marinaVerificationCode");
		Component enableMobilePushNotificationsField = settingsFieldCreator.createComponentByPropertyID("enableMobilePushNotifications");
		Component showPrintDialogInsteadOfPrintingOnMobileField = settingsFieldCreator.createComponentByPropertyID("showPrintDialogInsteadOfPrintingOnMobile");
		
		Component pciDssComplianceField = settingsFieldCreator.createComponentByPropertyID("pciDssCompliance");
		Component requireMfaField = settingsFieldCreator.createComponentByPropertyID("requireMfa");
		Component mfaKeySizeField = settingsFieldCreator.createComponentByPropertyID("mfaKeySize");
		
		Component enableContinuousNumberingForDocumentsField = settingsFieldCreator.createComponentByPropertyID("enableContinuousNumberingForDocuments");
		Component marinaLocationSelectionAfterLoginField = settingsFieldCreator.createComponentByPropertyID("marinaLocationSelectionAfterLogin");
		Component enableViewLogField = settingsFieldCreator.createComponentByPropertyID("enableViewLog");
		Component showNewReleasesField = settingsFieldCreator.createComponentByPropertyID("showNewReleases");
		Component showInfoOnLongOperationCompleteField = settingsFieldCreator.createComponentByPropertyID("showInfoOnLongOperationComplete");
		Component marinaWebsiteUrlField = settingsFieldCreator.createComponentByPropertyID("marinaWebsiteUrl");
		marinaWebsiteUrlField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component userManualLink = settingsFieldCreator.createComponentByPropertyID("userManualLink");
		userManualLink.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component helpdeskLinkField = settingsFieldCreator.createComponentByPropertyID("helpdeskLink");
		helpdeskLinkField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component spreadsheetDataExportTypeField = settingsFieldCreator.createComponentByPropertyID("spreadsheetDataExportType");
		Component usersPciCompliantPasswordManagement = settingsFieldCreator.createComponentByPropertyID("usersPciCompliantPasswordManagement");
		
		Component userPassMinLength = settingsFieldCreator.createComponentByPropertyID("userPassMinLength");
		Component userPassMandatoryNumber = settingsFieldCreator.createComponentByPropertyID("userPassMandatoryNumber");
		Component userPassMandatoryUcLetter = settingsFieldCreator.createComponentByPropertyID("userPassMandatoryUcLetter");
		Component userPassMandatoryLcLetter = settingsFieldCreator.createComponentByPropertyID("userPassMandatoryLcLetter");
		Component userPassMandatorySigns = settingsFieldCreator.createComponentByPropertyID("userPassMandatorySigns");
		Component userPassNonRepetitiveConsecutiveCharsCheckField = settingsFieldCreator.createComponentByPropertyID("userPassNonRepetitiveConsecutiveCharsCheck");
		Component userPassCaseSensitive = settingsFieldCreator.createComponentByPropertyID("userPassCaseSensitive");
		Component userPassNumLastDiff = settingsFieldCreator.createComponentByPropertyID("userPassNumLastDiff");
		Component userPassExpiredDays = settingsFieldCreator.createComponentByPropertyID("userPassExpiredDays");
		Component userPassBreachCheckField = settingsFieldCreator.createComponentByPropertyID("userPassBreachCheck");
		Component userPassDictionaryCheckField = settingsFieldCreator.createComponentByPropertyID("userPassDictionaryCheck");
		Component userPassDictionaryFolderPathField = settingsFieldCreator.createComponentByPropertyID("userPassDictionaryFolderPath");
		userPassDictionaryFolderPathField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		
		Component rememberWebUserField = settingsFieldCreator.createComponentByPropertyID("rememberWebUser");
		Component enableDeviceLoginField = settingsFieldCreator.createComponentByPropertyID("enableDeviceLogin");
		
		// A snapshot taken when the tab is built: server name, local time and the same moment
		// converted to UTC, each formatted for the proxy's locale. The label is not refreshed
		// while the window stays open.
		Label timeAndServerLabel = new Label(Utils.getServerName() + " | " 
				+ FormatUtils.formatLocalDateTimeWithShortStyleByLocale(LocalDateTime.now(), getProxy().getLocale()) + " | UTC: "
				+ FormatUtils.formatLocalDateTimeWithShortStyleByLocale(DateUtils.convertLocalDateTimeToUTCLocalDateTime(LocalDateTime.now()), getProxy().getLocale()));
		
		int row = 0;
		gridLayout.addComponent(measurementUnitField, 				0, row);
		gridLayout.addComponent(marinaVerficationCodeField, 		1, row);
		// The mobile printer row is a separate HorizontalLayout spanning columns 2 and 3 of the
		// first row.
		gridLayout.addComponent(getMobilePrinterSettingsLayout(), 	2, row, 3, row);
		row++;
		gridLayout.addComponent(timelineDateFormatField, 			0, row);
		gridLayout.addComponent(timelineDateFormatForDayField,		1, row);
		gridLayout.addComponent(userManualLink, 					2, row, 3, row);
		row++;
		gridLayout.addComponent(helpdeskLinkField, 					0, row, 1, row);
		gridLayout.addComponent(usersPciCompliantPasswordManagement,2, row, 3, row);
		row++;
		gridLayout.addComponent(spreadsheetDataExportTypeField, 	0, row);
		gridLayout.addComponent(showNewReleasesField, 				1, row);
		gridLayout.addComponent(userPassMandatoryNumber,	 		2, row, 3, row);
		row++;
		gridLayout.addComponent(defaultPartialSearchField, 			0, row, 1, row);
		gridLayout.addComponent(userPassMandatoryUcLetter, 			2, row, 3, row);
		row++;
		gridLayout.addComponent(secondLengthMeasureField, 			0, row, 1, row);
		gridLayout.addComponent(userPassMandatoryLcLetter, 			2, row, 3, row);
		row++;
		gridLayout.addComponent(moreThanOneCounterSetInDayField, 	0, row, 1, row);
		gridLayout.addComponent(userPassMandatorySigns, 			2, row, 3, row);
		row++;
		gridLayout.addComponent(enableMobilePushNotificationsField,	0, row, 1, row);
		gridLayout.addComponent(userPassNonRepetitiveConsecutiveCharsCheckField, 2, row, 3, row);
		row++;
		gridLayout.addComponent(showPrintDialogInsteadOfPrintingOnMobileField, 	0, row, 1, row);
		gridLayout.addComponent(userPassCaseSensitive, 				2, row, 3, row);
		row++;
		// Stacks two check boxes in one cell so they share a row with the three value fields to
		// their right.
		VerticalLayout vl = new VerticalLayout();
		vl.setMargin(false);
		vl.addComponents(pciDssComplianceField, requireMfaField);
		gridLayout.addComponent(vl,									0, row);
		gridLayout.addComponent(mfaKeySizeField,					1, row);
		gridLayout.addComponent(userPassMinLength, 					2, row);
		gridLayout.addComponent(userPassExpiredDays,				3, row);
		row++;
		VerticalLayout v2 = new VerticalLayout();
		v2.setMargin(false);
		v2.addComponents(enableContinuousNumberingForDocumentsField, marinaLocationSelectionAfterLoginField);
		gridLayout.addComponent(v2,					0, row);
		gridLayout.addComponent(userPassNumLastDiff, 				2, row);
		gridLayout.addComponent(processTemporaryDataButton, 		3, row);
		row++;
		gridLayout.addComponent(enableViewLogField,	 				0, row);
		gridLayout.addComponent(userPassBreachCheckField, 			2, row, 3, row);
		row++;
		gridLayout.addComponent(showInfoOnLongOperationCompleteField,0, row, 1, row);
		gridLayout.addComponent(userPassDictionaryCheckField, 		2, row, 3, row);
		row++;
		gridLayout.addComponent(marinaWebsiteUrlField, 				0, row, 1, row);
		gridLayout.addComponent(userPassDictionaryFolderPathField,	2, row, 3, row);
		row++;
		gridLayout.addComponent(timeAndServerLabel, 				0, row, 1, row);
		gridLayout.addComponent(rememberWebUserField, 				2, row);
		gridLayout.addComponent(enableDeviceLoginField,				3, row);
		
		// Only these four are bottom-aligned, to match the captioned fields they share rows with.
		gridLayout.setComponentAlignment(showNewReleasesField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(usersPciCompliantPasswordManagement, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(rememberWebUserField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(enableDeviceLoginField, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * Builds a HorizontalLayout with the printer brand, port settings and copies fields side by
	 * side, returning a new layout on each call. The two narrow widths keep the trio inside its
	 * two-column span.
	 */
	private HorizontalLayout getMobilePrinterSettingsLayout() {
		HorizontalLayout mobileSettingsLayout = new HorizontalLayout();
		mobileSettingsLayout.setSpacing(true);
		
		Component mobilePrinterBrandField = settingsFieldCreator.createComponentByPropertyID("mobilePrinterBrand");
		// The brand field gets 100 points and the copies field 80, while the port field keeps the
		// creator's width.
		mobilePrinterBrandField.setWidth(100, Sizeable.Unit.POINTS);
		Component mobilePrinterPortSettingsField = settingsFieldCreator.createComponentByPropertyID("mobilePrinterPortSettings");
		Component mobilePrinterCopiesField = settingsFieldCreator.createComponentByPropertyID("mobilePrinterCopies");
		mobilePrinterCopiesField.setWidth(80, Sizeable.Unit.POINTS);
		
		mobileSettingsLayout.addComponents(mobilePrinterBrandField, mobilePrinterPortSettingsField, mobilePrinterCopiesField);
		return mobileSettingsLayout;
	}
	
	/**
	 * 4-by-18, filled exactly. Column 0 lists the common modules at a fixed 180 points, column 1
	 * holds four extra switches, column 2 the integrations, and column 3 stays empty.
	 */
	private VerticalLayout createContentForModuleSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(4, 18);		
		gridLayout.setSpacing(true);
		
		// Plain headings over columns 0 and 2; they are not styled like the headings in other
		// tabs.
		Label commonLabel = new Label(getProxy().getTranslation("COMMON_A_1ST"));
		Component emailModuleField = settingsFieldCreator.createComponentByPropertyID("emailModule");
		emailModuleField.setWidth(180, Sizeable.Unit.POINTS);
		Component warehouseModuleField = settingsFieldCreator.createComponentByPropertyID("warehouseModule");
		warehouseModuleField.setWidth(180, Sizeable.Unit.POINTS);
		Component marinaLocationsModuleField = settingsFieldCreator.createComponentByPropertyID("marinaLocationsModule");
		marinaLocationsModuleField.setWidth(180, Sizeable.Unit.POINTS);
		Component mobileInvoicingField = settingsFieldCreator.createComponentByPropertyID("mobileInvoicing");
		mobileInvoicingField.setWidth(180, Sizeable.Unit.POINTS);
		Component subleaseModuleField = settingsFieldCreator.createComponentByPropertyID("subleaseModule");
		subleaseModuleField.setWidth(180, Sizeable.Unit.POINTS);
		Component questionaaireModuleField = settingsFieldCreator.createComponentByPropertyID("questionnaireModule");
		questionaaireModuleField.setWidth(180, Sizeable.Unit.POINTS);
		Component fastCheckinModuleField = settingsFieldCreator.createComponentByPropertyID("fastBoatCheckinModule");
		fastCheckinModuleField.setWidth(180, Sizeable.Unit.POINTS);
		Component guestArrivalCheckinModuleField = settingsFieldCreator.createComponentByPropertyID("guestArrivalCheckinModule");
		guestArrivalCheckinModuleField.setWidth(180, Sizeable.Unit.POINTS);
		Component assetsAndMaintenanceModule = settingsFieldCreator.createComponentByPropertyID("assetsAndMaintenanceModule");
		assetsAndMaintenanceModule.setWidth(180, Sizeable.Unit.POINTS);
		Component bankFeedModule = settingsFieldCreator.createComponentByPropertyID("bankFeedModule");
		bankFeedModule.setWidth(180, Sizeable.Unit.POINTS);
		Component alarmModuleField = settingsFieldCreator.createComponentByPropertyID("alarmModule");
		alarmModuleField.setWidth(180, Sizeable.Unit.POINTS);
		Component timesheetManagementModuleField = settingsFieldCreator.createComponentByPropertyID("timesheetManagementModule");
		timesheetManagementModuleField.setWidth(180, Sizeable.Unit.POINTS);
		Component scEventsModuleField = settingsFieldCreator.createComponentByPropertyID("scEventsModule");
		scEventsModuleField.setWidth(180, Sizeable.Unit.POINTS);
		Component fbModuleField = settingsFieldCreator.createComponentByPropertyID("fbModule");
		fbModuleField.setWidth(180, Sizeable.Unit.POINTS);
		Component yachtClubModuleField = settingsFieldCreator.createComponentByPropertyID("yachtClubModule");
		yachtClubModuleField.setWidth(180, Sizeable.Unit.POINTS);
		Component loyaltyModuleField = settingsFieldCreator.createComponentByPropertyID("enableLoyalty");
		loyaltyModuleField.setWidth(180, Sizeable.Unit.POINTS);
		Component enableSubusersField = settingsFieldCreator.createComponentByPropertyID("enableSubusers");
		enableSubusersField.setWidth(180, Sizeable.Unit.POINTS);
		Component purchaseOrdersModuleField = settingsFieldCreator.createComponentByPropertyID("purchaseOrders");
		purchaseOrdersModuleField.setWidth(180, Sizeable.Unit.POINTS);
		Component incomeTransferField = settingsFieldCreator.createComponentByPropertyID("enableTransferIncome");
		Component enableCroatiaEInvoicesField = settingsFieldCreator.createComponentByPropertyID("croatiaEInvoices");
		Component supportModuleField = settingsFieldCreator.createComponentByPropertyID("supportModule");
		
		Label integrationsLabel = new Label(getProxy().getTranslation("INTEGRATION_NP"));
		Component navDataExchangeField = settingsFieldCreator.createComponentByPropertyID("navDataExchange");
		Component sapDataExchangeField = settingsFieldCreator.createComponentByPropertyID("onlineSapDataExchange");
		Component dalboraAppField = settingsFieldCreator.createComponentByPropertyID("dalboraApp");
		Component tempPassExpirationField = settingsFieldCreator.createComponentByPropertyID("tempPasswordExpires");
		Component accessControlModuleField = settingsFieldCreator.createComponentByPropertyID("accessControlModule");
		Component qualtricsSurveyManagementField = settingsFieldCreator.createComponentByPropertyID("qualtricsSurveyManagement");
		qualtricsSurveyManagementField.setWidth(180, Sizeable.Unit.POINTS);
		Component mailChimpModuleField = settingsFieldCreator.createComponentByPropertyID("mailChimp");
		// The settings button carries its show-view event from construction. Its enabled state is
		// later switched by setMailChimpSettingsButtonEnabled, independent of the switch above it.
		mailChimpSettingsButton = new NormalButton(getPresenterEventBus(),
				getProxy().getTranslation("SETTING_NP"), new MailChimpEvents.ShowMailChimpSettingsViewEvent());
		VerticalLayout mailChimpLayout = new VerticalLayout();
		// A Panel frames the module switch and its settings button as one box in column 2.
		Panel mailChimpPanel = new Panel();
		mailChimpLayout.setMargin(false);
		mailChimpLayout.setSpacing(true);
		mailChimpLayout.addComponents(mailChimpModuleField, mailChimpSettingsButton);
		// Puts the button at the bottom right of the framed box, below the switch.
		mailChimpLayout.setComponentAlignment(mailChimpSettingsButton, Alignment.BOTTOM_RIGHT);
		mailChimpPanel.setContent(mailChimpLayout);
		
		Component hikvisionAccessControlModuleField = settingsFieldCreator.createComponentByPropertyID("hikVisionAccessControl");
		Component enableMfaModuleField = settingsFieldCreator.createComponentByPropertyID("enableMfa");
		Component onlineDataExchangeField = settingsFieldCreator.createComponentByPropertyID("onlineDataExchange");
		
		// Column 2 rows run parallel to column 0 up to the eleventh entry; after that only column
		// 0 continues.
		int row = 0;
		gridLayout.addComponent(commonLabel, 						0, row);
		gridLayout.addComponent(integrationsLabel, 					2, row);
		row++;
		gridLayout.addComponent(emailModuleField, 					0, row);
		gridLayout.addComponent(purchaseOrdersModuleField,			1, row);
		gridLayout.addComponent(onlineDataExchangeField,			2, row);
		row++;
		gridLayout.addComponent(warehouseModuleField, 				0, row);
		gridLayout.addComponent(incomeTransferField,				1, row);
		gridLayout.addComponent(dalboraAppField,					2, row);
		row++;
		gridLayout.addComponent(marinaLocationsModuleField, 		0, row);
		gridLayout.addComponent(enableCroatiaEInvoicesField,		1, row);
		gridLayout.addComponent(tempPassExpirationField,			2, row);
		row++;
		gridLayout.addComponent(mobileInvoicingField, 				0, row);
		gridLayout.addComponent(supportModuleField,					1, row);
		gridLayout.addComponent(accessControlModuleField,			2, row);
		row++;
		gridLayout.addComponent(subleaseModuleField, 				0, row);
		gridLayout.addComponent(qualtricsSurveyManagementField,		2, row);
		row++;
		gridLayout.addComponent(questionaaireModuleField, 			0, row);
		gridLayout.addComponent(sapDataExchangeField,				2, row);
		row++;
		gridLayout.addComponent(fastCheckinModuleField, 			0, row);
		gridLayout.addComponent(mailChimpPanel,						2, row);
		row++;
		gridLayout.addComponent(guestArrivalCheckinModuleField, 	0, row);
		gridLayout.addComponent(hikvisionAccessControlModuleField,	2, row);
		row++;
		gridLayout.addComponent(assetsAndMaintenanceModule, 		0, row);
		gridLayout.addComponent(enableMfaModuleField,				2, row);
		row++;
		gridLayout.addComponent(bankFeedModule, 					0, row);
		gridLayout.addComponent(navDataExchangeField,				2, row);
		row++;
		gridLayout.addComponent(alarmModuleField, 					0, row);
		row++;
		gridLayout.addComponent(timesheetManagementModuleField, 	0, row);
		row++;
		gridLayout.addComponent(scEventsModuleField, 				0, row);
		row++;
		gridLayout.addComponent(fbModuleField, 						0, row);
		row++;
		gridLayout.addComponent(yachtClubModuleField, 				0, row);
		row++;
		gridLayout.addComponent(loyaltyModuleField, 				0, row);
		row++;
		gridLayout.addComponent(enableSubusersField, 				0, row);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}

	
	/**
	 * 3-by-14, with grid rows 0 to 12 used. Column 0 holds the automatic jobs at 200 points,
	 * column 1 mostly income-statistics settings, and column 2 only the first four rows.
	 */
	private VerticalLayout createContentForScheduleSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(3, 14);
		gridLayout.setSpacing(true);
		
		Component autoUpdateContractStatusesField = settingsFieldCreator.createComponentByPropertyID("autoUpdateContractStatuses");
		// Unit here is Sizeable.Unit, imported directly, so these are the same points as
		// elsewhere.
		autoUpdateContractStatusesField.setWidth(200, Unit.POINTS);
		Component automaticOfferStatusUpdateField = settingsFieldCreator.createComponentByPropertyID("automaticOfferStatusUpdate");
		automaticOfferStatusUpdateField.setWidth(200, Unit.POINTS);
		Component automaticBerthSubleaseUpdateField = settingsFieldCreator.createComponentByPropertyID("automaticBerthSubleaseUpdate");
		automaticBerthSubleaseUpdateField.setWidth(200, Unit.POINTS);
		Component automaticActivityCreationField = settingsFieldCreator.createComponentByPropertyID("automaticActivityCreation");
		automaticActivityCreationField.setWidth(200, Unit.POINTS);
		Component automaticPreauthorizationReversalField = settingsFieldCreator.createComponentByPropertyID("automaticPreauthorizationReversal");
		automaticPreauthorizationReversalField.setWidth(200, Unit.POINTS);
		Component automaticPendingTransactionCheckField = settingsFieldCreator.createComponentByPropertyID("automaticPendingTransactionCheck");
		automaticPendingTransactionCheckField.setWidth(200, Unit.POINTS);
		Component automaticFinalDepartureExecutionField = settingsFieldCreator.createComponentByPropertyID("automaticFinalDepartureExecution");
		automaticFinalDepartureExecutionField.setWidth(200, Unit.POINTS);
		Component autoFDExecutionInAdvanceField = settingsFieldCreator.createComponentByPropertyID("automaticFinalDepartureExecutionInAdvance");
		autoFDExecutionInAdvanceField.setWidth(200, Unit.POINTS);
		Component automaticTemporaryExitExecutionField = settingsFieldCreator.createComponentByPropertyID("automaticTemporaryExitExecution");
		automaticTemporaryExitExecutionField.setWidth(200, Unit.POINTS);
		Component autoContractBoatReturnExecField = settingsFieldCreator.createComponentByPropertyID("automaticContractBoatReturnExecution");
		autoContractBoatReturnExecField.setWidth(200, Unit.POINTS);
		Component autoBoatMovementExecField = settingsFieldCreator.createComponentByPropertyID("automaticBoatMovementExecution");
		autoBoatMovementExecField.setWidth(200, Unit.POINTS);
		Component checkinTimeField = settingsFieldCreator.createComponentByPropertyID("checkinTime");
		Component freeBerthTimeField = settingsFieldCreator.createComponentByPropertyID("freeBerthTime");
		Component berthIncomeField = settingsFieldCreator.createComponentByPropertyID("calculateBerthIncome");
		Component berthIncomeDaysField = settingsFieldCreator.createComponentByPropertyID("berthIncomeDays");
		Component berthIncomeCalculateAllDaysField = settingsFieldCreator.createComponentByPropertyID("berthIncomeCalculateAllDays");
		Component statisticsIncomeField = settingsFieldCreator.createComponentByPropertyID("enableStatisticsIncome");
		Component statisticsStartDateField = settingsFieldCreator.createComponentByPropertyID("statisticsStartDate");
		Component berthIncomeNightlyBatchField = settingsFieldCreator.createComponentByPropertyID("berthIncomeNightlyBatch");
		Component berthIncomeBaxBatchDurationField = settingsFieldCreator.createComponentByPropertyID("berthIncomeMaxBatchDuration");
		Component calculateIncomeOnlineField = settingsFieldCreator.createComponentByPropertyID("calculateStatisticsIncomeOnline");
		Component useBerthIncomeFromServiceOnlineField = settingsFieldCreator.createComponentByPropertyID("berthIncomeBerthFromService");
		Component berthIncomeCalculatePerNightField = settingsFieldCreator.createComponentByPropertyID("berthIncomeCalculatePerNight");
		Component berthIncomeServicesField = settingsFieldCreator.createComponentByPropertyID("berthIncomeServices");
		Component berthIncomeSamplesField = settingsFieldCreator.createComponentByPropertyID("berthIncomeSamples");
		Component berthIncomeReservationsField = settingsFieldCreator.createComponentByPropertyID("berthIncomeReservations");
		Component defaultUsernameTimerReportsField = settingsFieldCreator.createComponentByPropertyID("defaultUsernameTimerReports");
		
		
		int row = 0;
		gridLayout.addComponent(autoUpdateContractStatusesField, 0, row);
		gridLayout.addComponent(statisticsIncomeField, 1, row);
		gridLayout.addComponent(berthIncomeBaxBatchDurationField, 2, row);
		row++;
		gridLayout.addComponent(automaticOfferStatusUpdateField, 0, row);
		gridLayout.addComponent(calculateIncomeOnlineField, 1, row);
		gridLayout.addComponent(berthIncomeServicesField, 2, row);
		row++;
		gridLayout.addComponent(automaticBerthSubleaseUpdateField, 0, row);
		gridLayout.addComponent(berthIncomeNightlyBatchField, 1, row);
		gridLayout.addComponent(berthIncomeSamplesField, 2, row);
		row++;
		gridLayout.addComponent(automaticActivityCreationField, 0, row);
		gridLayout.addComponent(statisticsStartDateField, 1, row);
		gridLayout.addComponent(berthIncomeReservationsField, 2, row);
		row++;
		gridLayout.addComponent(automaticPreauthorizationReversalField, 0, row);
		gridLayout.addComponent(useBerthIncomeFromServiceOnlineField, 1, row);
		row++;
		gridLayout.addComponent(automaticPendingTransactionCheckField, 0, row);
		gridLayout.addComponent(berthIncomeField, 1, row);
		row++;
		// The online-payment check and its day count come as one composite layout from
		// getAutomaticOnlinePaymentTransactionLayout.
		gridLayout.addComponent(getAutomaticOnlinePaymentTransactionLayout(), 0, row);
		gridLayout.addComponent(berthIncomeDaysField, 1, row);
		row++;
		gridLayout.addComponent(automaticFinalDepartureExecutionField, 0, row);
		gridLayout.addComponent(berthIncomeCalculateAllDaysField, 1, row);
		row++;
		gridLayout.addComponent(autoFDExecutionInAdvanceField, 0, row);
		gridLayout.addComponent(berthIncomeCalculatePerNightField, 1, row);
		row++;
		gridLayout.addComponent(automaticTemporaryExitExecutionField, 0, row);
		gridLayout.addComponent(defaultUsernameTimerReportsField, 1, row);
		row++;
		// The two last execution switches span columns 0 and 1, so nothing sits beside them.
		gridLayout.addComponent(autoContractBoatReturnExecField, 0, row, 1, row);
		row++;
		gridLayout.addComponent(autoBoatMovementExecField, 0, row, 1, row);
		row++;
		gridLayout.addComponent(checkinTimeField, 0, row);
		gridLayout.addComponent(freeBerthTimeField, 1, row);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * Returns a check box above an indented row made of a horizontal spacer, a NUMBER_OF_DAYS
	 * label and a narrow day-count field. Both fields stay bound in the form.
	 */
	private VerticalLayout getAutomaticOnlinePaymentTransactionLayout() {
		Component automaticOnlinePaymentTransactionCheckField = settingsFieldCreator.createComponentByPropertyID("automaticOnlinePaymentTransactionCheck");
		automaticOnlinePaymentTransactionCheckField.setWidth(200, Unit.POINTS);
		Component numberOfDaysForPaymentTransactionCheckField = settingsFieldCreator.createComponentByPropertyID("numberOfDaysForPaymentTransactionCheck");
		// Caption removed because the label placed in front of the field names it.
		numberOfDaysForPaymentTransactionCheckField.setCaption(null);
		numberOfDaysForPaymentTransactionCheckField.setWidth(50, Unit.POINTS);
		HorizontalLayout numberOfDaysLayout = new HorizontalLayout();
		numberOfDaysLayout.setSpacing(true);
		// The spacer indents the row under the check box so the day count reads as belonging to
		// it.
		numberOfDaysLayout.addComponents(getProxy().getWebUtilityManager().createHorizontalSpacer(10),
				new Label(getProxy().getTranslation("NUMBER_OF_DAYS")),
				numberOfDaysForPaymentTransactionCheckField);
		VerticalLayout layout = new VerticalLayout();
		// No spacing, so the indented row sits directly under the check box.
		layout.setSpacing(false);
		layout.addComponents(automaticOnlinePaymentTransactionCheckField, numberOfDaysLayout);
		return layout;
	}
	
	/**
	 * 4-by-7, filled exactly. The last three option rows span columns 0 and 1 only.
	 */
	private VerticalLayout createContentForFbSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(4, 7);
		gridLayout.setSpacing(true);
		
		Component fbReservationNameBuildInstructionField = settingsFieldCreator.createComponentByPropertyID("fbReservationNameBuildInstruction");
		fbReservationNameBuildInstructionField.setWidth(100, Unit.PERCENTAGE);
		Component fbReservationNameBuildInstructionTagField = settingsFieldCreator.createComponentByPropertyID("fbReservationNameBuildInstructionTag");
		Component fbWorkTimeFromField = settingsFieldCreator.createComponentByPropertyID("fbWorkTimeFrom");
		Component fbWorkTimeToField = settingsFieldCreator.createComponentByPropertyID("fbWorkTimeTo");
		Component fbTimeUnitField = settingsFieldCreator.createComponentByPropertyID("fbTimeUnit");
		Component fbDefaultTimeSlotField = settingsFieldCreator.createComponentByPropertyID("fbDefaultTimeSlot");
		Component fbOrderNumberCounterField = settingsFieldCreator.createComponentByPropertyID("fbOrderNumberCounter");
		Component fbTipServiceField = settingsFieldCreator.createComponentByPropertyID("fbTipService");
		Component wastageCustomerField = settingsFieldCreator.createComponentByPropertyID("wastageCustomer");
		Component fbTabLimitPercentageField = settingsFieldCreator.createComponentByPropertyID("fbTabLimitPercentage");
		// Appends PERCENTAGE_NS after a dash to the creator's caption, showing the unit the value
		// is read in.
		fbTabLimitPercentageField.setCaption(fbTabLimitPercentageField.getCaption() + " - " + getProxy().getTranslation("PERCENTAGE_NS"));
		Component fbNumberOfCoursesField = settingsFieldCreator.createComponentByPropertyID("fbNumberOfCourses");
		Component floatAmountField = settingsFieldCreator.createComponentByPropertyID("registerFloatAmount");	
		Component fbRegisterClosureReportField = settingsFieldCreator.createComponentByPropertyID("fbRegisterClosureReport");
		Component fbShowAllOrdersRegardlessOfAreaField = settingsFieldCreator.createComponentByPropertyID("fbShowAllOrdersRegardlessOfArea");
		Component fbUseRegisterFromLocationField = settingsFieldCreator.createComponentByPropertyID("fbUseRegisterFromLocation");
		Component fbInvoiceDueDateLastDayOfMonthField = settingsFieldCreator.createComponentByPropertyID("fbInvoiceDueDateLastDayOfMonth");
		
		int row = 0;
		gridLayout.addComponent(fbReservationNameBuildInstructionField, 0, row, 2, row);
		gridLayout.addComponent(fbReservationNameBuildInstructionTagField, 3, row);
		row++;
		gridLayout.addComponent(fbWorkTimeFromField, 0, row);
		gridLayout.addComponent(fbWorkTimeToField, 1, row);
		gridLayout.addComponent(fbTimeUnitField, 2, row);
		gridLayout.addComponent(fbDefaultTimeSlotField, 3, row);
		row++;
		gridLayout.addComponent(fbOrderNumberCounterField, 0, row);
		gridLayout.addComponent(fbTipServiceField, 1, row);
		gridLayout.addComponent(wastageCustomerField, 2, row);
		gridLayout.addComponent(fbTabLimitPercentageField, 3, row);
		row++;
		gridLayout.addComponent(fbNumberOfCoursesField, 0, row);
		gridLayout.addComponent(floatAmountField, 1, row);
		gridLayout.addComponent(fbRegisterClosureReportField, 2, row);
		row++;
		gridLayout.addComponent(fbShowAllOrdersRegardlessOfAreaField, 0, row, 1, row);
		row++;
		gridLayout.addComponent(fbUseRegisterFromLocationField, 0, row, 1, row);
		row++;
		gridLayout.addComponent(fbInvoiceDueDateLastDayOfMonthField, 0, row, 1, row);
		
		content.addComponent(gridLayout);	
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);		
		return content;
	}
	
	/**
	 * 1-by-3, filled exactly, one menu image setting per row.
	 */
	private VerticalLayout createContentForMenuSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(1, 3);
		gridLayout.setSpacing(true);
		
		Component menuImageExtensionsField = settingsFieldCreator.createComponentByPropertyID("menuImageExtensions");
		Component menuImageWidthField = settingsFieldCreator.createComponentByPropertyID("menuImageWidth");
		Component menuImageHeightField = settingsFieldCreator.createComponentByPropertyID("menuImageHeight");
		
		int row = 0;
		gridLayout.addComponent(menuImageExtensionsField, 0, row);
		row++;
		gridLayout.addComponent(menuImageWidthField, 0, row);
		row++;
		gridLayout.addComponent(menuImageHeightField, 0, row);
		
		content.addComponent(gridLayout);	
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * 2-by-6, filled exactly. The path spans both columns. The occupancy heading and the four
	 * options below it fill column 1, while column 0 holds only the module switch.
	 */
	private VerticalLayout createContentForStatisticsSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(2, 6);
		gridLayout.setSpacing(true);
		
		Component phantomJsPathField = settingsFieldCreator.createComponentByPropertyID("phantomJSPath");
		phantomJsPathField.setWidth(250, Unit.POINTS);
		Component occupancyAnalysisModuleField = settingsFieldCreator.createComponentByPropertyID("occupancyAnalysisModule");
		Label occupancyStatisticsLabel = new Label(getProxy().getTranslation("OCCUPANCY_STATISTICS"));
		Component occupancyStatisticsByNumberField = settingsFieldCreator.createComponentByPropertyID("occupancyStatisticsByNumber");
		Component occupancyStatisticsByAreaField = settingsFieldCreator.createComponentByPropertyID("occupancyStatisticsByArea");
		Component occupancyStatisticsByLengthField = settingsFieldCreator.createComponentByPropertyID("occupancyStatisticsByLength");
		Component occupancyStatisticsByLengthSoldField = settingsFieldCreator.createComponentByPropertyID("occupancyStatisticsByLengthSold");
		
		int row = 0;
		// Spans both columns at a fixed 250 points.
		gridLayout.addComponent(phantomJsPathField, 0, row, 1, row);
		row++;
		gridLayout.addComponent(occupancyAnalysisModuleField, 0, row);
		gridLayout.addComponent(occupancyStatisticsLabel, 1, row);
		row++;
		gridLayout.addComponent(occupancyStatisticsByNumberField, 1, row);
		row++;
		gridLayout.addComponent(occupancyStatisticsByAreaField, 1, row);
		row++;
		gridLayout.addComponent(occupancyStatisticsByLengthField, 1, row);
		row++;
		gridLayout.addComponent(occupancyStatisticsByLengthSoldField, 1, row);
		
		content.addComponent(gridLayout);	
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * 2-by-5, filled exactly, each field spanning both columns. The auth URL is fixed at 260
	 * points and the rest stretch to full width.
	 */
	private VerticalLayout createContentForPureCloudSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(2, 5);
		gridLayout.setSpacing(true);
		
		Component myPureCloudAuthServerUrlField = settingsFieldCreator.createComponentByPropertyID("myPureCloudAuthServerUrl");
		// The other four fields stretch to 100% of the span; their final width therefore follows
		// this fixed one.
		myPureCloudAuthServerUrlField.setWidth(260, Unit.POINTS);
		Component myPureCloudAppServerUrlField = settingsFieldCreator.createComponentByPropertyID("myPureCloudAppServerUrl");
		myPureCloudAppServerUrlField.setWidth(100, Unit.PERCENTAGE);
		Component myPureCloudApiUrlField = settingsFieldCreator.createComponentByPropertyID("myPureCloudApiUrl");
		myPureCloudApiUrlField.setWidth(100, Unit.PERCENTAGE);
		Component myPureCloudClientIdField = settingsFieldCreator.createComponentByPropertyID("myPureCloudClientId");
		myPureCloudClientIdField.setWidth(100, Unit.PERCENTAGE);
		Component myPureCloudClientSecretField = settingsFieldCreator.createComponentByPropertyID("myPureCloudClientSecret");
		myPureCloudClientSecretField.setWidth(100, Unit.PERCENTAGE);
		
		int row = 0;
		gridLayout.addComponent(myPureCloudAuthServerUrlField, 0, row, 1, row);
		row++;
		gridLayout.addComponent(myPureCloudAppServerUrlField, 0, row, 1, row);
		row++;
		gridLayout.addComponent(myPureCloudApiUrlField, 0, row, 1, row);
		row++;
		gridLayout.addComponent(myPureCloudClientIdField, 0, row, 1, row);
		row++;
		gridLayout.addComponent(myPureCloudClientSecretField, 0, row, 1, row);
		
		content.addComponent(gridLayout);	
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * 2-by-2, filled exactly. All four fields use the creator's two-argument overload with true.
	 */
	private VerticalLayout createContentForStcSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		GridLayout gridLayout = new GridLayout(2, 2);
		gridLayout.setSpacing(true);

		// The second argument is passed as true for every field of this tab.
		Component stcTimeStepTF = settingsFieldCreator.createComponentByPropertyID("stcTimeStep", true);
		Component stcStartHourTF = settingsFieldCreator.createComponentByPropertyID("stcStartHour", true);
		Component stcMemberPriceCategoryTF = settingsFieldCreator.createComponentByPropertyID("stcMemberPriceCategory", true);
		Component stcNonMemberPriceCategoryTF = settingsFieldCreator.createComponentByPropertyID("stcNonMemberPriceCategory", true);

		int row = 0;
		gridLayout.addComponent(stcTimeStepTF, 0, row);
		gridLayout.addComponent(stcStartHourTF, 1, row);
		row++;
		gridLayout.addComponent(stcMemberPriceCategoryTF, 0, row);
		gridLayout.addComponent(stcNonMemberPriceCategoryTF, 1, row);
		
		content.addComponent(gridLayout);	
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);

		return content;
	}
	/**
	 * 2-by-8, filled exactly. Column 0 holds the general bookkeeping switches and column 1 the
	 * fields made through the creator's two-argument overload, most at 180 points.
	 */
	private VerticalLayout createContentForBookkeeping() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		GridLayout gridLayout = new GridLayout(2, 8);
		gridLayout.setSpacing(true);

		Component bookkeepingOnWebField = settingsFieldCreator.createComponentByPropertyID("bookkeepingOnWeb");
		bookkeepingOnWebField.setWidth(180, Sizeable.Unit.POINTS);
		Component bookkeepingOnlineField = settingsFieldCreator.createComponentByPropertyID("bookkeepingOnline");
		bookkeepingOnlineField.setWidth(180, Sizeable.Unit.POINTS);
		Component recordDeferralsField = settingsFieldCreator.createComponentByPropertyID("recordDeferrals");
		recordDeferralsField.setWidth(180, Sizeable.Unit.POINTS);
		Component deferralsIntoPastField = settingsFieldCreator.createComponentByPropertyID("deferralsIntoPast");
		deferralsIntoPastField.setWidth(180, Sizeable.Unit.POINTS);
		Component defferalsIncomeDetailsField = settingsFieldCreator.createComponentByPropertyID("deferralsIncomeDetails");
		defferalsIncomeDetailsField.setWidth(180, Sizeable.Unit.POINTS);
		Component markSumDeferralsAsDeferralField = settingsFieldCreator.createComponentByPropertyID("markSumDeferralsAsDeferral");
		markSumDeferralsAsDeferralField.setWidth(180, Sizeable.Unit.POINTS);
		Component cashInvoiceNoCustomerRecordField = settingsFieldCreator.createComponentByPropertyID("cashInvoiceNoCustomerRecord");
		cashInvoiceNoCustomerRecordField.setWidth(180, Sizeable.Unit.POINTS);
		Component createBookkeepingAlarmField = settingsFieldCreator.createComponentByPropertyID("createBookkeepingAlarm");
		createBookkeepingAlarmField.setWidth(180, Sizeable.Unit.POINTS);

		// Fields from here on are created with the overload taking true; recordingCategory keeps
		// the creator's default width.
		Component recordingCategoryField = settingsFieldCreator.createComponentByPropertyID("recordingCategory", true);
		Component myobJoinCustomerNameField = settingsFieldCreator.createComponentByPropertyID("myobJoinCustomerName", true);
		myobJoinCustomerNameField.setWidth(180, Sizeable.Unit.POINTS);
		Component myobCreateDeferralsField = settingsFieldCreator.createComponentByPropertyID("myobCreateDeferrals", true);
		myobCreateDeferralsField.setWidth(180, Sizeable.Unit.POINTS);
		Component myobEmptyCustomerPoField = settingsFieldCreator.createComponentByPropertyID("myobEmptyCustomerPo", true);
		myobEmptyCustomerPoField.setWidth(180, Sizeable.Unit.POINTS);
		Component myobExportPaymentsField = settingsFieldCreator.createComponentByPropertyID("myobExportPayments", true);
		myobExportPaymentsField.setWidth(180, Sizeable.Unit.POINTS);
		Component myobSubleaseCodeField = settingsFieldCreator.createComponentByPropertyID("myobSubleaseCode", true);
		Component myobIntCodeAscustomerIdField = settingsFieldCreator.createComponentByPropertyID("intCodeAsCurtomerId", true);
		myobIntCodeAscustomerIdField.setWidth(180, Sizeable.Unit.POINTS);
		Component myobOwnerOnPaymentsExportField = settingsFieldCreator.createComponentByPropertyID("myobOwnerOnPaymentsExport", true);
		myobOwnerOnPaymentsExportField.setWidth(180, Sizeable.Unit.POINTS);

		int row = 0;

		gridLayout.addComponent(bookkeepingOnWebField, 0, row);
		gridLayout.addComponent(myobSubleaseCodeField, 1, row);

		row++;

		gridLayout.addComponent(bookkeepingOnlineField, 0, row);
		gridLayout.addComponent(recordingCategoryField, 1, row);

		row++;

		gridLayout.addComponent(recordDeferralsField, 0, row);
		gridLayout.addComponent(myobExportPaymentsField, 1, row);

		row++;

		gridLayout.addComponent(deferralsIntoPastField, 0, row);
		gridLayout.addComponent(myobIntCodeAscustomerIdField, 1, row);

		row++;

		gridLayout.addComponent(defferalsIncomeDetailsField, 0, row);
		gridLayout.addComponent(myobJoinCustomerNameField, 1, row);

		row++;

		gridLayout.addComponent(markSumDeferralsAsDeferralField, 0, row);
		gridLayout.addComponent(myobCreateDeferralsField, 1, row);

		row++;

		gridLayout.addComponent(cashInvoiceNoCustomerRecordField, 0, row);
		gridLayout.addComponent(myobEmptyCustomerPoField, 1, row);

		row++;

		gridLayout.addComponent(createBookkeepingAlarmField, 0, row);
		gridLayout.addComponent(myobOwnerOnPaymentsExportField, 1, row);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);

		return content;
	}

	/**
	 * 5-by-6, filled exactly. It combines bound fields with action buttons: the database version
	 * and upgrade, the file uploads, the server-file download, and a config name/value pair with
	 * read and write buttons. The upgrade button is kept in a field for its visibility setter.
	 */
	private VerticalLayout createContentForApi() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		GridLayout gridLayout = new GridLayout(5, 6);
		gridLayout.setSpacing(true);

		Component configNameField = settingsFieldCreator.createComponentByPropertyID("configPropertiesName", true);
		Component configValueField = settingsFieldCreator.createComponentByPropertyID("configPropertiesValue", true);
		// Both config buttons carry fixed events. The presenter answers a read by filling
		// configPropertiesValue through setConfigPropertiesValueFieldValue.
		NormalButton getValueButton = new NormalButton(getPresenterEventBus(), getProxy().getTranslation("REFRESH_V"),
				new SettingsEvents.ReadConfigPropertiesValueEvent());
		NormalButton setValueButton = new NormalButton(getPresenterEventBus(), getProxy().getTranslation("SAVE_V"),
				new SettingsEvents.WriteConfigPropertiesValueEvent());
		Component utilitiesServiceField = settingsFieldCreator.createComponentByPropertyID("utilitiesApiService", true);
		Component dbVersionField = settingsFieldCreator.createComponentByPropertyID("dbVersion", true);
		upgradeDatabaseButton = new ControlButton(getPresenterEventBus(), getProxy().getTranslation("UPGRADE_DATABASE"),
				new SettingsEvents.DbUpgradeEvent());

		// This upload uses the constructor without a target path and accepts SQL files; its button
		// caption is a fixed English literal, not a translation.
		UploadComponent fileUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), FileType.SQL,
				new IndependentWindowManager(getProxy().getWindowManager()), UploadDataSifra.DB_UPGRADE_SQL_FILE.name());
		fileUploadComponent.setButtonCaption("Upload SQL file");

		Component apiDateFromField = settingsFieldCreator.createComponentByPropertyID("apiDateFrom", true);
		Component apiDateField = settingsFieldCreator.createComponentByPropertyID("apiDate", true);

		Component fileDownloadField = settingsFieldCreator.createComponentByPropertyID("downloadServerFile", true);
		FileDownloadButton downloadFileButton = new FileDownloadButton(getPresenterEventBus(), "Download server file", false,
				new SettingsEvents.ServerFileDownloadEvent());

		// Built with its file-size limit check off and hidden from the start; it still takes its
		// grid cell.
		UploadComponent earFileUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), FileType.EAR,
				new IndependentWindowManager(getProxy().getWindowManager()), UploadDataSifra.EAR_FILE.name());
		earFileUploadComponent.setButtonCaption("Upload EAR");
		earFileUploadComponent.setFileSizeLimitCheck(false);
		// Hidden right after construction; setVisible(false) leaves it attached to the grid.
		earFileUploadComponent.setVisible(false);
		
		UploadComponent licenseFileUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), FileType.LICENSE,
				new IndependentWindowManager(getProxy().getWindowManager()), UploadDataSifra.LICENSE_FILE.name());
		licenseFileUploadComponent.setButtonCaption("Upload License");
		
		// Empty until setLicensesLabelValue gives it text; it sits in column 4 under the license
		// upload.
		licensesLabel = new Label();

		Component createApiAlarmField = settingsFieldCreator.createComponentByPropertyID("createApiAlarm", true);

		int row = 0;

		gridLayout.addComponent(dbVersionField, 0, row);
		gridLayout.addComponent(upgradeDatabaseButton, 1, row);
		gridLayout.addComponent(fileUploadComponent, 2, row);
		gridLayout.addComponent(earFileUploadComponent, 3, row);
		gridLayout.addComponent(licenseFileUploadComponent, 4, row);

		row++;
		
		gridLayout.addComponent(fileDownloadField, 0, row);
		gridLayout.addComponent(downloadFileButton, 1, row);
		gridLayout.addComponent(licensesLabel, 4, row);
		
		row++;
		
		gridLayout.addComponent(configNameField, 0, row);
		gridLayout.addComponent(getValueButton, 1, row);
		gridLayout.addComponent(configValueField, 2, row);
		gridLayout.addComponent(setValueButton, 3, row);

		row++;

		gridLayout.addComponent(utilitiesServiceField, 0, row);

		row++;

		gridLayout.addComponent(apiDateField, 0, row);
		gridLayout.addComponent(apiDateFromField, 1, row);

		row++;

		gridLayout.addComponent(createApiAlarmField, 0, row);

		// Buttons and uploads sit at the bottom of their cells so they line up with the captioned
		// fields to their left.
		gridLayout.setComponentAlignment(getValueButton, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(setValueButton, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(upgradeDatabaseButton, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(downloadFileButton, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(fileUploadComponent, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(earFileUploadComponent, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(licenseFileUploadComponent, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(createApiAlarmField, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);

		return content;
	}

	/**
	 * 4-by-15, filled exactly. The URL spans columns 0 and 1 with the cloud-users button beside
	 * it, and the option rows use column pairs 0–1 and 2–3.
	 */
	private VerticalLayout createContentForAttachmentSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		GridLayout gridLayout = new GridLayout(4, 15);
		gridLayout.setSpacing(true);
		
		Component attachmentSystemField = settingsFieldCreator.createComponentByPropertyID("attachmentSystem");
		Component meterReadingsStateResetTimeField = settingsFieldCreator.createComponentByPropertyID("meterReadingsStateResetTime");
		Component defaultAttachmentTypeFilterField = settingsFieldCreator.createComponentByPropertyID("defaultAttachmentTypeFilter");
		// The caption is the CREATE_V translation followed by the literal " Plus Cloud Users".
		createPlusMarineCloudUsercButton = new ControlButton(getPresenterEventBus(), getProxy().getTranslation("CREATE_V") + " Plus Cloud Users",
				new AttachmentEvents.CreatePlusMarineCloudUsersEvent());
		// Hidden at build time; setCreatePlusCloudUsersButtonVisible decides later whether it
		// shows.
		createPlusMarineCloudUsercButton.setVisible(false);
		Component InterfaceServerUrlField = settingsFieldCreator.createComponentByPropertyID("marinaInterfaceRestUrl");
		Component isOnlinePlusMarineField = settingsFieldCreator.createComponentByPropertyID("isOnlinePlusMarine");
		Component readOnlinePlusMarineField = settingsFieldCreator.createComponentByPropertyID("readOnlinePlusMarine");
		Component sendOnOffCommandField = settingsFieldCreator.createComponentByPropertyID("attachmentSendOnOffAttachment");
		Component refreshAttachmentAtBoatOpenField = settingsFieldCreator.createComponentByPropertyID("refreshAttachmentAtBoatOpen");
		Component prepareServicesOnCounterInventoryField = settingsFieldCreator.createComponentByPropertyID("prepareServicesOnCounterInventory");
		prepareServicesOnCounterInventoryField.setWidth(200, Sizeable.Unit.POINTS);
		Component assignCategoriesToServicesForMeterReadingsField = settingsFieldCreator.createComponentByPropertyID("assignCategoriesToServicesForMeterReadings");
		Component enableMeterStateInputOnQuickDockWalkField = settingsFieldCreator.createComponentByPropertyID("enableMeterStateInputOnQuickDockWalk");
		Component showOnlyOccupiedMetersOnGraphicalViewField = settingsFieldCreator.createComponentByPropertyID("showOnlyOccupiedMetersOnGraphicalView");
		Component attachmentStateAutoPushField = settingsFieldCreator.createComponentByPropertyID("attachmentStateAutoPush");
		Component fobCardReaderField = settingsFieldCreator.createComponentByPropertyID("fobCardReader");
		Component attachmentMultipleBoatsField = settingsFieldCreator.createComponentByPropertyID("attachmentAssignMultipleBoats");
		Component allowZeroConsumptionForMetersField = settingsFieldCreator.createComponentByPropertyID("allowZeroConsuptionForMeters");
		Component updateOnlineAttachmentsInBackgroundField = settingsFieldCreator.createComponentByPropertyID("updateOnlineAttachmentsInBackground");
		Component autoAssignContractMetersField = settingsFieldCreator.createComponentByPropertyID("autoAssignContractMeters");
		Component autoSendAccessCardsField = settingsFieldCreator.createComponentByPropertyID("autoSendAccessCards");
		Component autoCreateMeterServiceOnUpdateValueField = settingsFieldCreator.createComponentByPropertyID("autoCreateMeterServiceOnUpdateValue");

		int row = 0;

		gridLayout.addComponent(attachmentSystemField, 0, row);
		gridLayout.addComponent(meterReadingsStateResetTimeField, 1, row);
		gridLayout.addComponent(defaultAttachmentTypeFilterField, 2, row);

		row++;

		gridLayout.addComponent(InterfaceServerUrlField, 0, row, 1, row);
		gridLayout.addComponent(createPlusMarineCloudUsercButton, 2, row);

		row++;

		gridLayout.addComponent(isOnlinePlusMarineField, 0, row, 1, row);
		gridLayout.addComponent(autoCreateMeterServiceOnUpdateValueField, 2, row, 3, row);

		row++;

		gridLayout.addComponent(readOnlinePlusMarineField, 0, row, 1, row);
		gridLayout.addComponent(autoAssignContractMetersField, 2, row, 3, row);

		row++;

		gridLayout.addComponent(sendOnOffCommandField, 0, row);
		gridLayout.addComponent(autoSendAccessCardsField, 2, row, 3, row);

		row++;

		gridLayout.addComponent(refreshAttachmentAtBoatOpenField, 0, row, 1, row);

		row++;

		gridLayout.addComponent(prepareServicesOnCounterInventoryField, 0, row, 1, row);

		row++;

		gridLayout.addComponent(assignCategoriesToServicesForMeterReadingsField, 0, row, 1, row);

		row++;

		gridLayout.addComponent(enableMeterStateInputOnQuickDockWalkField, 0, row, 1, row);

		row++;

		gridLayout.addComponent(showOnlyOccupiedMetersOnGraphicalViewField, 0, row, 1, row);

		row++;

		gridLayout.addComponent(attachmentStateAutoPushField, 0, row, 1, row);

		row++;

		gridLayout.addComponent(attachmentMultipleBoatsField, 0, row, 1, row);

		row++;

		gridLayout.addComponent(fobCardReaderField, 0, row, 1, row);

		row++;

		gridLayout.addComponent(allowZeroConsumptionForMetersField, 0, row, 1, row);

		row++;

		gridLayout.addComponent(updateOnlineAttachmentsInBackgroundField, 0, row, 1, row);
		
		gridLayout.setComponentAlignment(createPlusMarineCloudUsercButton, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		
		// The width is set after the field is already in the grid; Vaadin applies it either way,
		// so this order does not matter.
		InterfaceServerUrlField.setWidth(100, Sizeable.Unit.PERCENTAGE);

		return content;
	}

	/**
	 * 2-by-9, filled exactly. Column 1 holds only the three currency-transition fields in the
	 * first rows; the URLs are fixed at 400 points and the switches at 200.
	 */
	private VerticalLayout createContentForRateSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		GridLayout gridLayout = new GridLayout(2, 9);
		gridLayout.setSpacing(true);

		Component exchangeRateImportUrlAddressField = settingsFieldCreator.createComponentByPropertyID("exchangeRateImportUrlAddress");
		exchangeRateImportUrlAddressField.setWidth(400, Sizeable.Unit.POINTS);
		Component middleRateImportUrlAddressField = settingsFieldCreator.createComponentByPropertyID("middleRateImportUrlAddress");
		middleRateImportUrlAddressField.setWidth(400, Sizeable.Unit.POINTS);
		Component priceRecalculationField = settingsFieldCreator.createComponentByPropertyID("priceRecalculation", true);
		priceRecalculationField.setWidth(200, Sizeable.Unit.POINTS);
		Component checkMiddleRateField = settingsFieldCreator.createComponentByPropertyID("checkMiddleRate", true);
		checkMiddleRateField.setWidth(200, Sizeable.Unit.POINTS);
		Component automaticMiddleRateReadingField = settingsFieldCreator.createComponentByPropertyID("automaticMiddleRateReading");
		automaticMiddleRateReadingField.setWidth(200, Sizeable.Unit.POINTS);
		Component checkExchangeRateField = settingsFieldCreator.createComponentByPropertyID("checkExchangeRate", true);
		checkExchangeRateField.setWidth(200, Sizeable.Unit.POINTS);
		Component useMiddleRateOnLastKnownDateField = settingsFieldCreator.createComponentByPropertyID("useMiddleRateOnLastKnownDateWhenNonCurrent", true);
		useMiddleRateOnLastKnownDateField.setWidth(200, Sizeable.Unit.POINTS);
		Component useExchangeRateOnLastKnownDateField = settingsFieldCreator.createComponentByPropertyID("useExchangeRateOnLastKnownDateWhenNonCurrent", true);
		useExchangeRateOnLastKnownDateField.setWidth(200, Sizeable.Unit.POINTS);
		// Carries a fixed read-middle-rates event to the presenter; it is not kept in a field.
		NormalButton readMiddleRatesButton = new NormalButton(getPresenterEventBus(), getProxy().getTranslation("READ_MIDDLE_RATES"), new PriceListEvents.ReadMiddleRatesEvent());

		Component currencyPeriodFromField = settingsFieldCreator.createComponentByPropertyID("currencyTransitionDateFrom");
		Component currencyPeriodToField = settingsFieldCreator.createComponentByPropertyID("currencyTransitionDateTo");
		Component currencyTransitionRateField = settingsFieldCreator.createComponentByPropertyID("currencyTransitionRate");

		int row = 0;

		// Rate and recalculation switches run down column 0, with the transition period and rate
		// beside the first three.
		gridLayout.addComponent(priceRecalculationField, 0, row);
		gridLayout.addComponent(currencyPeriodFromField, 1, row);

		row++;

		gridLayout.addComponent(exchangeRateImportUrlAddressField, 0, row);
		gridLayout.addComponent(currencyPeriodToField, 1, row);

		row++;

		gridLayout.addComponent(checkExchangeRateField, 0, row);
		gridLayout.addComponent(currencyTransitionRateField, 1, row);

		row++;

		gridLayout.addComponent(useExchangeRateOnLastKnownDateField, 0, row);

		row++;

		gridLayout.addComponent(middleRateImportUrlAddressField, 0, row);

		row++;

		gridLayout.addComponent(checkMiddleRateField, 0, row);

		row++;

		gridLayout.addComponent(useMiddleRateOnLastKnownDateField, 0, row);

		row++;

		gridLayout.addComponent(automaticMiddleRateReadingField, 0, row);

		row++;

		gridLayout.addComponent(readMiddleRatesButton, 0, row);

		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);

		return content;
	}

	
	/**
	 * 4-by-18, filled exactly. Grid rows 0 to 7 hold general contract settings, row 8 an empty
	 * Label as a spacer, row 9 the bold extension heading, and rows 10 to 17 the extension
	 * options.
	 */
	private VerticalLayout createContentForContractSettings(){
		VerticalLayout container = new VerticalLayout();
		container.setSizeFull();
		container.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(4, 18);
		gridLayout.setSpacing(true);
		
		Component defaultContractStatusComponent = settingsFieldCreator.createComponentByPropertyID("defaultContractStatus");
		Component baseContractPrepaymentShareComponent = settingsFieldCreator.createComponentByPropertyID("contractPrepaymentShare");
		Component baseContractQuoteExpirationDaysComponent = settingsFieldCreator.createComponentByPropertyID("contractQuoteExpirationDays");
		// The caption becomes CONTRACT_NS, a slash, QUOTE_NS, a dash, then EXPIRY_DAYS, for
		// example "Contract/Quote - Expiry days".
		baseContractQuoteExpirationDaysComponent.setCaption(getProxy().getTranslation("CONTRACT_NS")+"/"+getProxy().getTranslation("QUOTE_NS")+" - "+getProxy().getTranslation("EXPIRY_DAYS"));
		Component defaultContractBoatPriceComponent = settingsFieldCreator.createComponentByPropertyID("contractBoatPrice");
		
		Component defaultContractBaseTimeFromComponent = settingsFieldCreator.createComponentByPropertyID("defaultContractTimeFrom");
		Component defaultContractBaseTimeToComponent = settingsFieldCreator.createComponentByPropertyID("defaultContractTimeTo");
		Component defaultContractMainApproverComponent = settingsFieldCreator.createComponentByPropertyID("contractMainApprover");
		Component defaultNumberOfContractApproversComponent = settingsFieldCreator.createComponentByPropertyID("numberOfContractApprovers");
		
		Component enableContractAdditionalLocationsComponent = settingsFieldCreator.createComponentByPropertyID("enableContractAdditionalLocations");
		Component hideExpiredContractDataOnBoatComponent = settingsFieldCreator.createComponentByPropertyID("hideExpiredContractDataOnBoat");
		Component enableContractUpgradeDowngradeComponent = settingsFieldCreator.createComponentByPropertyID("enableContractUpgradeDowngrade");
		Component removeBlockOutOnContractExpirationComponent = settingsFieldCreator.createComponentByPropertyID("removeBlockOutOnContractExpiration");
		Component contractBlockOutComponent = settingsFieldCreator.createComponentByPropertyID("contractBlockOut");
		Component createServicesAfterContractSignatureComponent = settingsFieldCreator.createComponentByPropertyID("createServicesAfterContractSignature");
		Component enableContractTypeSelectionComponent = settingsFieldCreator.createComponentByPropertyID("enableContractTypeSelection");
		Component createInvoiceAfterContractSignatureComponent = settingsFieldCreator.createComponentByPropertyID("createInvoiceAfterContractSignature");
		Component enableContractApprovalsFromMultipleUsersComponent = settingsFieldCreator.createComponentByPropertyID("enableContractApprovalsFromMultipleUsers");
		Component rebuildContractReportAfterContractSignatureComponent = settingsFieldCreator.createComponentByPropertyID("rebuildContractReportAfterContractSignature");
		Component enableCcDataInputBeforeContractSignatureComponent = settingsFieldCreator.createComponentByPropertyID("enableCcDataInputBeforeContractSignature");
		
		Label contractExtensionLabel = new Label(getProxy().getTranslation("CONTRACT_EXTENSION")); 
		// setStyle here, where other headings in this class call addStyle.
		getProxy().getStyleGenerator().setStyle(contractExtensionLabel, CommonStyleType.FONT_WEIGHT_BOLD);
		Component contractExtensionEnableLocationSelectionComponent = settingsFieldCreator.createComponentByPropertyID("contractExtensionEnableLocationSelection");
		Component contractExtensionCreateNewContractComponent = settingsFieldCreator.createComponentByPropertyID("contractExtensionCreateNewContract");
		Component contractExtensionCreateOnlyQuoteComponentAsCreateQuoteInstead = settingsFieldCreator.createComponentByPropertyID("contractExtensionCreateOnlyQuote");
		Component contractExtensionSampleStartDateFromNewContractComponent = settingsFieldCreator.createComponentByPropertyID("contractExtensionSampleStartDateFromNewContract");
		Component contractExtensionSampleEndDateFromNewContractComponent = settingsFieldCreator.createComponentByPropertyID("contractExtensionSampleEndDateFromNewContract");
		Component contractExtensionStartDateIsSameAsOldEndDateComponent = settingsFieldCreator.createComponentByPropertyID("contractExtensionStartDateIsSameAsOldEndDate");
		Component contractExtensionKeepManualPricesFromOldContractComponent = settingsFieldCreator.createComponentByPropertyID("contractExtensionKeepManualPricesFromOldContract");
		Component contractExtensionEnableManualSampleEditingComponent = settingsFieldCreator.createComponentByPropertyID("contractExtensionEnableManualSampleEditing");
		
		int currentRow = 0;
		gridLayout.addComponent(defaultContractStatusComponent, 0, currentRow);
		gridLayout.addComponent(baseContractPrepaymentShareComponent, 1, currentRow);
		gridLayout.addComponent(baseContractQuoteExpirationDaysComponent, 2, currentRow);
		gridLayout.addComponent(defaultContractBoatPriceComponent, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(defaultContractBaseTimeFromComponent, 0, currentRow);
		gridLayout.addComponent(defaultContractBaseTimeToComponent, 1, currentRow);
		gridLayout.addComponent(defaultContractMainApproverComponent, 2, currentRow);
		gridLayout.addComponent(defaultNumberOfContractApproversComponent, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(enableContractAdditionalLocationsComponent, 0, currentRow, 1, currentRow);
		gridLayout.addComponent(hideExpiredContractDataOnBoatComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(enableContractUpgradeDowngradeComponent, 0, currentRow, 1, currentRow);
		gridLayout.addComponent(removeBlockOutOnContractExpirationComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(contractBlockOutComponent, 0, currentRow, 1, currentRow);
		gridLayout.addComponent(createServicesAfterContractSignatureComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(enableContractTypeSelectionComponent, 0, currentRow);
		gridLayout.addComponent(createInvoiceAfterContractSignatureComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(enableContractApprovalsFromMultipleUsersComponent, 0, currentRow);
		gridLayout.addComponent(rebuildContractReportAfterContractSignatureComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(enableCcDataInputBeforeContractSignatureComponent, 0, currentRow);
		currentRow++;
		// An empty Label gives the spacer row its height, separating general options from the
		// extension block.
		gridLayout.addComponent(new Label(""), 0, currentRow);
		currentRow++;
		gridLayout.addComponent(contractExtensionLabel, 0, currentRow);
		currentRow++;
		gridLayout.addComponent(contractExtensionEnableLocationSelectionComponent, 0, currentRow);
		currentRow++;
		gridLayout.addComponent(contractExtensionCreateNewContractComponent, 0, currentRow, 1, currentRow);
		currentRow++;
		gridLayout.addComponent(contractExtensionCreateOnlyQuoteComponentAsCreateQuoteInstead, 0, currentRow, 1, currentRow);
		currentRow++;
		gridLayout.addComponent(contractExtensionSampleStartDateFromNewContractComponent, 0, currentRow, 1, currentRow);
		currentRow++;
		gridLayout.addComponent(contractExtensionSampleEndDateFromNewContractComponent, 0, currentRow, 1, currentRow);
		currentRow++;
		gridLayout.addComponent(contractExtensionStartDateIsSameAsOldEndDateComponent, 0, currentRow, 1, currentRow);
		currentRow++;
		gridLayout.addComponent(contractExtensionKeepManualPricesFromOldContractComponent, 0, currentRow, 1, currentRow);
		currentRow++;
		gridLayout.addComponent(contractExtensionEnableManualSampleEditingComponent, 0, currentRow, 1, currentRow);
		
		container.addComponent(gridLayout);
		container.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		
		return container;
	}
	
	/**
	 * 4-by-13, filled exactly. The title instruction is widened to 390 points across columns 0 to
	 * 2, and the option rows below the value rows span two columns.
	 */
	private VerticalLayout createContentForWorkOrderSettings() {
		VerticalLayout container = new VerticalLayout();
		container.setSizeFull();
		container.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(4, 13);
		gridLayout.setSpacing(true);
		
		Component workOrderTitleBuildInstructionComponent = settingsFieldCreator.createComponentByPropertyID("workOrderTitleBuildInstruction");
		// Widened so the instruction fills most of its three-column span.
		workOrderTitleBuildInstructionComponent.setWidth(390F, Sizeable.Unit.POINTS);
		Component workOrderTitleBuildInstructionTagComponent = settingsFieldCreator.createComponentByPropertyID("workOrderTitleBuildInstructionTag");
		Component uninvoicedWorkOrdersValueLimitComponent = settingsFieldCreator.createComponentByPropertyID("uninvoicedWorkOrderValueLimit");
		Component defaultOfferDurationComponent = settingsFieldCreator.createComponentByPropertyID("offerDuration");
		Component baseOfferPrepaymentShareComponent = settingsFieldCreator.createComponentByPropertyID("offerPrepaymentShare");
		Component defaultWorkOrderProfitCenterComponent = settingsFieldCreator.createComponentByPropertyID("defaultWorkOrderProfitCenter");
		Component internalWorkOrderCounterComponent = settingsFieldCreator.createComponentByPropertyID("internalWorkOrderCounter");
		Component assetWorkOrderCounterComponent = settingsFieldCreator.createComponentByPropertyID("assetWorkOrderCounter");
		Component defaultWorkerServiceComponent = settingsFieldCreator.createComponentByPropertyID("defaultWorkerService");
		Component workOrderMandatoryRecipientForIssueComponent = settingsFieldCreator.createComponentByPropertyID("mandatoryRecipientForIssue");
		Component mandatoryProfitCenterForWorkOrdersComponent = settingsFieldCreator.createComponentByPropertyID("mandatoryProfitCenterForWorkOrders");
		Component mandatoryProfitCenterForOffersComponent = settingsFieldCreator.createComponentByPropertyID("mandatoryProfitCenterForQuotes");
		Component receiveBoatAfterWorkOrderConfirmationComponent = settingsFieldCreator.createComponentByPropertyID("receiveBoatAfterWorkOrderConfirmation");
		Component workOrderServicesSignatureCheckComponent = settingsFieldCreator.createComponentByPropertyID("workOrderServicesSignatureCheck");
		Component invoiceGeneratorWorkOrdersCheckComponent = settingsFieldCreator.createComponentByPropertyID("invoiceGeneratorIncludeOpenWorkOrders");
		Component workOrderEnableBerthReservationInsertionComponent = settingsFieldCreator.createComponentByPropertyID("workOrderEnableBerthReservationInsertion");
		Component confirmOfferWhenSignedComponent = settingsFieldCreator.createComponentByPropertyID("confirmQuoteWhenSigned");
		Component confirmLiftScheduleOnOfferConfirmationComponent = settingsFieldCreator.createComponentByPropertyID("confirmLiftScheduleOnOfferConfirmation");
		Component confirmBerthReservationOnOfferConfirmationComponent = settingsFieldCreator.createComponentByPropertyID("confirmBerthReservationOnOfferConfirmation");
		Component showWorkOrdersInServicesComponent = settingsFieldCreator.createComponentByPropertyID("showWorkOrdersInServices");
		Component showWorkersOnWorkOrderFormComponent = settingsFieldCreator.createComponentByPropertyID("showWorkersOnWorkOrderForm");
		Component reverseServicesOnExpiredOffersComponent = settingsFieldCreator.createComponentByPropertyID("reverseServicesOnExpiredOffers");
		
		
		int currentRow = 0;
		// The tag field takes column 3, beside the widened instruction.
		gridLayout.addComponent(workOrderTitleBuildInstructionComponent, 0, currentRow, 2, currentRow);
		gridLayout.addComponent(workOrderTitleBuildInstructionTagComponent, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(uninvoicedWorkOrdersValueLimitComponent, 0, currentRow);
		gridLayout.addComponent(defaultOfferDurationComponent, 1, currentRow);
		gridLayout.addComponent(baseOfferPrepaymentShareComponent, 2, currentRow);
		gridLayout.addComponent(defaultWorkOrderProfitCenterComponent, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(internalWorkOrderCounterComponent, 0, currentRow);
		gridLayout.addComponent(assetWorkOrderCounterComponent, 1, currentRow);
		gridLayout.addComponent(defaultWorkerServiceComponent, 2, currentRow);
		currentRow++;
		gridLayout.addComponent(workOrderMandatoryRecipientForIssueComponent, 0, currentRow, 1, currentRow);
		gridLayout.addComponent(showWorkOrdersInServicesComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(mandatoryProfitCenterForWorkOrdersComponent, 0, currentRow, 1, currentRow);
		gridLayout.addComponent(showWorkersOnWorkOrderFormComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(mandatoryProfitCenterForOffersComponent, 0, currentRow, 1, currentRow);
		gridLayout.addComponent(reverseServicesOnExpiredOffersComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(receiveBoatAfterWorkOrderConfirmationComponent, 0, currentRow, 1, currentRow);
		currentRow++;
		gridLayout.addComponent(workOrderServicesSignatureCheckComponent, 0, currentRow, 1, currentRow);
		currentRow++;
		gridLayout.addComponent(invoiceGeneratorWorkOrdersCheckComponent, 0, currentRow, 1, currentRow);
		currentRow++;
		gridLayout.addComponent(workOrderEnableBerthReservationInsertionComponent, 0, currentRow, 1, currentRow);
		currentRow++;
		gridLayout.addComponent(confirmOfferWhenSignedComponent, 0, currentRow, 1, currentRow);
		currentRow++;
		gridLayout.addComponent(confirmLiftScheduleOnOfferConfirmationComponent, 0, currentRow, 1, currentRow);
		currentRow++;
		gridLayout.addComponent(confirmBerthReservationOnOfferConfirmationComponent, 0, currentRow, 1, currentRow);
		
		
		container.addComponent(gridLayout);
		container.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		
		return container;
	}
	
	/**
	 * 4-by-13, filled exactly. Value rows hold up to four fields; the option rows pair two options
	 * across column pairs 0–1 and 2–3.
	 */
	private VerticalLayout createContentForServiceSettings() {
		VerticalLayout container = new VerticalLayout();
		container.setSizeFull();
		container.setMargin(true);

		GridLayout gridLayout = new GridLayout(4, 13);
		gridLayout.setSpacing(true);
		
		Component serviceTitleBuildInstructionComponent = settingsFieldCreator.createComponentByPropertyID("serviceTitleBuildInstruction");
		Component serviceTitleBuildInstructionTagComponent = settingsFieldCreator.createComponentByPropertyID("serviceTitleBuildInstructionTag");
		Component serviceCommentDateFormatComponent = settingsFieldCreator.createComponentByPropertyID("serviceCommentDateFormat");
		// The caption becomes COMMENT_NS and DATE_FORMAT joined by a dash; the time-format field
		// below uses TIME_FORMAT.
		serviceCommentDateFormatComponent.setCaption(getProxy().getTranslation("COMMENT_NS")+" - "+getProxy().getTranslation("DATE_FORMAT"));
		Component serviceCommentTimeFormatComponent = settingsFieldCreator.createComponentByPropertyID("serviceCommentTimeFormat");
		serviceCommentTimeFormatComponent.setCaption(getProxy().getTranslation("COMMENT_NS")+" - "+getProxy().getTranslation("TIME_FORMAT"));
		Component showAdvancePaymentsTogetherWithServicesComponent = settingsFieldCreator.createComponentByPropertyID("showAdvancePaymentsTogetherWithServices");
		showAdvancePaymentsTogetherWithServicesComponent.setWidth(260F, Sizeable.Unit.POINTS);
		
		Component defaultBerthServiceComponent = settingsFieldCreator.createComponentByPropertyID("defaultBerthService");
		Component defaultYCServiceComponent = settingsFieldCreator.createComponentByPropertyID("defaultYCService");
		Component defaultDepartureCheckServiceComponent = settingsFieldCreator.createComponentByPropertyID("defaultDepartureCheckService");
		Component carParkServiceComponent = settingsFieldCreator.createComponentByPropertyID("carParkService");
		Component minimumFeeServiceGenerationComponent = settingsFieldCreator.createComponentByPropertyID("minimumFeeServiceGeneration");
		Component minimumFeeServiceComponent = settingsFieldCreator.createComponentByPropertyID("minimumFeeService");
		Component minimumFeeForServicesToCheckComponent = settingsFieldCreator.createComponentByPropertyID("minimumFeeServicesToCheck");
		Component minimumFeeServiceAmountComponent = settingsFieldCreator.createComponentByPropertyID("minimumFeeServiceAmount");
		Component minimumFeeServiceYearDivisionComponent = settingsFieldCreator.createComponentByPropertyID("minimumFeeServiceYearDivision");
		Component minimumFeeServiceCommentBuildComponent = settingsFieldCreator.createComponentByPropertyID("minimumFeeServiceCommentBuild");
		
		Component serviceFilterRegularComponent = settingsFieldCreator.createComponentByPropertyID("serviceFilterRegular");
		Component serviceFilterWorkOrderComponent = settingsFieldCreator.createComponentByPropertyID("serviceFilterWorkOrder");
		Component serviceFilterContractComponent = settingsFieldCreator.createComponentByPropertyID("serviceFilterContract");
		Component serviceFilterCharterComponent = settingsFieldCreator.createComponentByPropertyID("serviceFilterCharter");
		Component defaultServiceTypeFilterComponent = settingsFieldCreator.createComponentByPropertyID("defaultServiceTypeFilter");
		
		Component defaultServiceCompletionComponent = settingsFieldCreator.createComponentByPropertyID("defaultServiceCompletion");
		Component cancelationFeeServiceGroupComponent = settingsFieldCreator.createComponentByPropertyID("cancellationFeeServiceGroup");
		Component servicesDateFromOffsetInDaysFromTodayComponent = settingsFieldCreator.createComponentByPropertyID("servicesDateFromOffsetInDaysFromToday");
		// Keeps the creator's caption and appends OFFSET_IN_DAYS_FROM_TODAY after a dash.
		servicesDateFromOffsetInDaysFromTodayComponent.setCaption(servicesDateFromOffsetInDaysFromTodayComponent.getCaption()
				+" - "+getProxy().getTranslation("OFFSET_IN_DAYS_FROM_TODAY"));
		
		Component enableAutoPricingContractSeviceComponent = settingsFieldCreator.createComponentByPropertyID("autoPriceContract");
		Component enableAutoPricingWorkOrderServicesComponent = settingsFieldCreator.createComponentByPropertyID("autoPriceWorkOrder");
		Component enableAutoPricingServicesComponent = settingsFieldCreator.createComponentByPropertyID("autoPriceService");
		Component automaticallySetServicesAsReceivedComponent = settingsFieldCreator.createComponentByPropertyID("autoServiceOnReceive");
		Component includeGSTOnYieldAnalysisComponent = settingsFieldCreator.createComponentByPropertyID("includeGstOnYieldAnalysis");
		Component disableServicesCreationFromNotActiveSamplesComponent = settingsFieldCreator.createComponentByPropertyID("disableServicesCreationFromInactiveSamples");		
		Component includeInterfaceServicesInServicesAndInvoicesComponent = settingsFieldCreator.createComponentByPropertyID("interfaceServices");
		Component insertServicesWithPriceListsComponent = settingsFieldCreator.createComponentByPropertyID("priceLists");
		Component insertNetoPricesComponent = settingsFieldCreator.createComponentByPropertyID("insertNetoPrices");
		
		Component showOnlyConfirmedWoServicesComponent = settingsFieldCreator.createComponentByPropertyID("showOnlyConfirmedWoServices");
		Component recordPayerAtServiceInsertComponent = settingsFieldCreator.createComponentByPropertyID("recordPayerAtServiceInsert");
		
		int currentRow = 0;
		gridLayout.addComponent(serviceTitleBuildInstructionComponent, 0, currentRow, 2, currentRow);
		gridLayout.addComponent(serviceTitleBuildInstructionTagComponent, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(serviceCommentDateFormatComponent, 0, currentRow);
		gridLayout.addComponent(serviceCommentTimeFormatComponent, 1, currentRow);
		gridLayout.addComponent(showAdvancePaymentsTogetherWithServicesComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(defaultBerthServiceComponent, 0, currentRow);
		gridLayout.addComponent(defaultYCServiceComponent, 1, currentRow);
		gridLayout.addComponent(defaultDepartureCheckServiceComponent, 2, currentRow);
		gridLayout.addComponent(carParkServiceComponent, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(minimumFeeServiceGenerationComponent, 0, currentRow);
		gridLayout.addComponent(minimumFeeServiceComponent, 1, currentRow);
		gridLayout.addComponent(minimumFeeForServicesToCheckComponent, 2, currentRow);
		gridLayout.addComponent(minimumFeeServiceAmountComponent, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(minimumFeeServiceYearDivisionComponent, 0, currentRow);
		// The comment build field spans columns 1 to 3, leaving room for long build text.
		gridLayout.addComponent(minimumFeeServiceCommentBuildComponent, 1, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(serviceFilterRegularComponent, 0, currentRow);
		gridLayout.addComponent(serviceFilterWorkOrderComponent, 1, currentRow);
		gridLayout.addComponent(serviceFilterContractComponent, 2, currentRow);
		gridLayout.addComponent(serviceFilterCharterComponent, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(defaultServiceTypeFilterComponent, 0, currentRow);
		gridLayout.addComponent(defaultServiceCompletionComponent, 1, currentRow);
		gridLayout.addComponent(cancelationFeeServiceGroupComponent, 2, currentRow);
		gridLayout.addComponent(servicesDateFromOffsetInDaysFromTodayComponent, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(enableAutoPricingContractSeviceComponent, 0, currentRow, 1, currentRow);
		gridLayout.addComponent(includeInterfaceServicesInServicesAndInvoicesComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(enableAutoPricingWorkOrderServicesComponent, 0, currentRow, 1, currentRow);
		gridLayout.addComponent(insertServicesWithPriceListsComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(enableAutoPricingServicesComponent, 0, currentRow, 1, currentRow);
		gridLayout.addComponent(insertNetoPricesComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(automaticallySetServicesAsReceivedComponent, 0, currentRow, 1, currentRow);
		gridLayout.addComponent(includeGSTOnYieldAnalysisComponent, 2, currentRow, 3, currentRow);	
		currentRow++;
		gridLayout.addComponent(disableServicesCreationFromNotActiveSamplesComponent, 0, currentRow, 1, currentRow);
		gridLayout.addComponent(showOnlyConfirmedWoServicesComponent, 2, currentRow, 3, currentRow);	
		currentRow++;
		gridLayout.addComponent(recordPayerAtServiceInsertComponent, 0, currentRow, 1, currentRow);	
		
		
		gridLayout.setComponentAlignment(showAdvancePaymentsTogetherWithServicesComponent, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(automaticallySetServicesAsReceivedComponent, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(minimumFeeServiceGenerationComponent, Alignment.BOTTOM_LEFT);
		
		
		container.addComponent(gridLayout);
		container.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);

        return container;
    }

	/**
	 * 6-by-16, filled exactly. Two HorizontalLayouts pair a date field with a time field under a
	 * single caption; the option rows from grid row 8 down span two columns each.
	 */
	private VerticalLayout createContentForStatementOfAccountsSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		GridLayout gridLayout = new GridLayout(6, 16);
		gridLayout.setSpacing(true);

		Component exportCustomersField = settingsFieldCreator.createComponentByPropertyID("exportCustomers");
		Component exportFileNameForPaymentsField = settingsFieldCreator.createComponentByPropertyID("exportFileNameForPayments");
		Component createExportFileOnPaymentCreationField = settingsFieldCreator.createComponentByPropertyID("createExportFileOnPaymentCreation");
		Component paymentExportRecordTypesField = settingsFieldCreator.createComponentByPropertyID("paymentExportRecordTypes");
		Component userIdentificationNumberField = settingsFieldCreator.createComponentByPropertyID("userIdentificationNumber");
		Component paymentImportFormatField = settingsFieldCreator.createComponentByPropertyID("paymentImportFormat");
		Component defaultPaymentImportTransactionType =  settingsFieldCreator.createComponentByPropertyID("defaultPaymentImportTransactionType");
		Component enableGlJournalExportField = settingsFieldCreator.createComponentByPropertyID("enableGlJournalExport");
		Component enableGreentreeExportField = settingsFieldCreator.createComponentByPropertyID("enableGreentreeExport");
		Component glExportRecordTypesField = settingsFieldCreator.createComponentByPropertyID("glExportRecordTypes");
		Component glExportDeferralsOnlyField = settingsFieldCreator.createComponentByPropertyID("glExportDeferralsOnly");
		Component paymentTransactionExcludeDescField = settingsFieldCreator.createComponentByPropertyID("paymentTransactionExcludeDesc");
		Component partialPaymentCloseAmountField = settingsFieldCreator.createComponentByPropertyID("partialPaymentCloseApplyAmount");
		Component glExportNegativeAmountAllowedField = settingsFieldCreator.createComponentByPropertyID("glExportNegativeAmountAllowed");
		Component compensationIssuedRecordTypeField = settingsFieldCreator.createComponentByPropertyID("compensationIssuedRecordType");
		Component compensationReceivedRecordTypeField = settingsFieldCreator.createComponentByPropertyID("compensationReceivedRecordType");
		Component codaImportUseEntryDateForTransactionDateField = settingsFieldCreator.createComponentByPropertyID("codaImportUseEntryDateForTransactionDate");
		Component taxPeriodDateField = settingsFieldCreator.createComponentByPropertyID("taxPeriodDate");
		Component bookkeepingPeriodDateField = settingsFieldCreator.createComponentByPropertyID("bookkeepingPeriodDate");
		Component showPrintDialogFieldField = settingsFieldCreator.createComponentByPropertyID("showPrintDialogAtInvoicePaymentAssign");

		// Pairs the warehouse close date and time in one cell; the bookkeeping pair below uses the
		// same steps.
		HorizontalLayout warehouseCloseDatesFieldLayout = new HorizontalLayout();
		warehouseCloseDatesFieldLayout.setSpacing(true);
		Component autoWarehouseCloseDateField = settingsFieldCreator.createComponentByPropertyID("autoWarehouseCloseDate");
		autoWarehouseCloseDateField.setWidth(65, Sizeable.Unit.POINTS);
		Component autoWarehouseCloseTimeField = settingsFieldCreator.createComponentByPropertyID("autoWarehouseCloseTime");
		autoWarehouseCloseTimeField.setWidth(60, Sizeable.Unit.POINTS);
		// The date field's caption is copied onto the wrapper, then both inner captions are
		// cleared, so the pair shows one caption above two narrow inputs.
		warehouseCloseDatesFieldLayout.setCaption(new String(autoWarehouseCloseDateField.getCaption()));
		// Clearing must follow the copy, or the wrapper would take the null caption.
		autoWarehouseCloseDateField.setCaption(null);
		autoWarehouseCloseTimeField.setCaption(null);
		warehouseCloseDatesFieldLayout.addComponents(autoWarehouseCloseDateField, autoWarehouseCloseTimeField);

		HorizontalLayout bookkeepingDatesFieldLayout = new HorizontalLayout();
		bookkeepingDatesFieldLayout.setSpacing(true);
		Component autoBookkeepingDateField = settingsFieldCreator.createComponentByPropertyID("autoBookkeepingDate");
		autoBookkeepingDateField.setWidth(65, Sizeable.Unit.POINTS);
		Component autoBookkeepingTimeField = settingsFieldCreator.createComponentByPropertyID("autoBookkeepingTime");
		autoBookkeepingTimeField.setWidth(60, Sizeable.Unit.POINTS);
		bookkeepingDatesFieldLayout.setCaption(new String(autoBookkeepingDateField.getCaption()));
		autoBookkeepingDateField.setCaption(null);
		autoBookkeepingTimeField.setCaption(null);
		bookkeepingDatesFieldLayout.addComponents(autoBookkeepingDateField, autoBookkeepingTimeField);

		Component saldkontDateToOffsetField = settingsFieldCreator.createComponentByPropertyID("saldkontDateToOffset");
		Component minorAdjustmentsAutoGenerationField = settingsFieldCreator.createComponentByPropertyID("minorAdjustmentsAutoGeneration");
		Component minorAdjustmentsMaxAmountField = settingsFieldCreator.createComponentByPropertyID("minorAdjustmentsMaxAmount");
		Component useCCFirstAndThenDDForPaymentsField = settingsFieldCreator.createComponentByPropertyID("useCCFirstThenDDForPayments");
		Component excludeDepositsFromStatementsOfAccountsField = settingsFieldCreator.createComponentByPropertyID("excludeDepositsFromStatementsOfAccounts");
		Component getAdvPaymentIfPaymentGreaterThanInvoiceField = settingsFieldCreator.createComponentByPropertyID("genAdvPaymentIfPaymentGreaterThanInvoice");
		Component createCreditAfterContractCancellationField = settingsFieldCreator.createComponentByPropertyID("createCreditAfterContractCancellation");
		Component useSimplifiedBankFeedField = settingsFieldCreator.createComponentByPropertyID("useSimplifiedBankFeed");
		Component preventClosingStatementsOnDifferentLocationsField = settingsFieldCreator.createComponentByPropertyID("preventClosingStatementsOnDifferentLocations");
		Component generateDepositWhenFullyPaidField = settingsFieldCreator.createComponentByPropertyID("generateDepositWhenFullyPaid");
		Component proformaButtonVisibleField = settingsFieldCreator.createComponentByPropertyID("proformaButtonVisible");
		Component showMarkExportedField = settingsFieldCreator.createComponentByPropertyID("showMarkExported");
		Component useEmailTemplateForExistingSoaDocumentSend = settingsFieldCreator.createComponentByPropertyID("useEmailTemplateForExistingSoaDocumentSend");
		Component recordCommissionServiceField = settingsFieldCreator.createComponentByPropertyID("recordCommisionService");
		Component enableRegisterNumberFilterForSoaField = settingsFieldCreator.createComponentByPropertyID("enableRegisterNumberFilterForSoa");
		Component maxLinesInFileExportField = settingsFieldCreator.createComponentByPropertyID("maxLinesInFileExport");
		Component enableDepositInvoiceField = settingsFieldCreator.createComponentByPropertyID("enableDepositInvoice");
		Component profitCenterExternalNameField = settingsFieldCreator.createComponentByPropertyID("profitCenterExternalName");
		Component enablePrepaymentsAkoField = settingsFieldCreator.createComponentByPropertyID("enablePrepaymentsAko");
		Component excludeDepositsFromClosingField = settingsFieldCreator.createComponentByPropertyID("excludeDepositsFromClosing");
		Component depositRefundRecordTypeField = settingsFieldCreator.createComponentByPropertyID("depositRefundRecordType");
		Component soaEnableRecordTransferToNewOwnerAfterFiscField = settingsFieldCreator.createComponentByPropertyID("soaEnableRecordTransferToNewOwnerAfterFisc");
		Component soaEnableRecordTransferToNewBoatAfterFiscField = settingsFieldCreator.createComponentByPropertyID("soaEnableRecordTransferToNewBoatAfterFisc");
		Component closedOnDateIsCurrentDateField = settingsFieldCreator.createComponentByPropertyID("closedOnDateIsCurrentDate");
		Component paymentTransactionAccountsExcludeField = settingsFieldCreator.createComponentByPropertyID("paymentTransactionAccountsExclude");
		Component enableDepositReversalField = settingsFieldCreator.createComponentByPropertyID("enableDepositReversal");
		Component autoFifoExcludeTransactionsField = settingsFieldCreator.createComponentByPropertyID("autoFifoExcludeTransactions");
		Component showDdAndCcOptionInSoaField = settingsFieldCreator.createComponentByPropertyID("showDdAndCcOptionInSoa");
		// Given 210 points so the option's text fits its two-column span.
		showDdAndCcOptionInSoaField.setWidth(210, Sizeable.Unit.POINTS);

		int row = 0;
		gridLayout.addComponent(exportCustomersField, 0, row);
		gridLayout.addComponent(exportFileNameForPaymentsField, 1, row);
		gridLayout.addComponent(createExportFileOnPaymentCreationField, 2, row, 3, row);
		gridLayout.addComponent(showMarkExportedField, 4, row);
		row++;
		gridLayout.addComponent(paymentExportRecordTypesField, 0, row);
		gridLayout.addComponent(userIdentificationNumberField, 1, row);
		gridLayout.addComponent(paymentImportFormatField, 2, row);
		gridLayout.addComponent(defaultPaymentImportTransactionType, 3, row);
		row++;
		gridLayout.addComponent(enableGlJournalExportField, 0, row);
		gridLayout.addComponent(enableGreentreeExportField, 1, row);
		gridLayout.addComponent(maxLinesInFileExportField, 2, row);
		gridLayout.addComponent(profitCenterExternalNameField, 3, row);
		row++;
		gridLayout.addComponent(glExportRecordTypesField, 0, row);
		gridLayout.addComponent(glExportDeferralsOnlyField, 1, row);
		gridLayout.addComponent(paymentTransactionExcludeDescField, 2, row);
		gridLayout.addComponent(paymentTransactionAccountsExcludeField, 3, row);
		gridLayout.addComponent(partialPaymentCloseAmountField, 4, row);
		row++;
		gridLayout.addComponent(glExportNegativeAmountAllowedField, 0, row, 1, row);
		gridLayout.addComponent(showPrintDialogFieldField, 2, row, 3, row);
		row++;
		gridLayout.addComponent(compensationIssuedRecordTypeField, 0, row);
		gridLayout.addComponent(compensationReceivedRecordTypeField, 1, row);
		gridLayout.addComponent(codaImportUseEntryDateForTransactionDateField, 2, row);
		row++;
		gridLayout.addComponent(taxPeriodDateField, 0, row);
		gridLayout.addComponent(bookkeepingPeriodDateField, 1, row);
		gridLayout.addComponent(warehouseCloseDatesFieldLayout, 2, row);
		gridLayout.addComponent(bookkeepingDatesFieldLayout, 3, row);
		row++;
		gridLayout.addComponent(saldkontDateToOffsetField, 0, row);
		gridLayout.addComponent(autoFifoExcludeTransactionsField, 1, row);
		gridLayout.addComponent(depositRefundRecordTypeField, 2, row);
		row++;
		gridLayout.addComponent(minorAdjustmentsAutoGenerationField, 0, row, 1, row);
		gridLayout.addComponent(minorAdjustmentsMaxAmountField, 2, row, 3, row);
		row++;
		gridLayout.addComponent(useCCFirstAndThenDDForPaymentsField, 0, row, 1, row);
		gridLayout.addComponent(excludeDepositsFromStatementsOfAccountsField, 2, row, 3, row);
		gridLayout.addComponent(enablePrepaymentsAkoField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(getAdvPaymentIfPaymentGreaterThanInvoiceField, 0, row, 1, row);
		gridLayout.addComponent(generateDepositWhenFullyPaidField, 2, row, 3, row);
		gridLayout.addComponent(excludeDepositsFromClosingField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(useSimplifiedBankFeedField, 0, row, 1, row);
		gridLayout.addComponent(createCreditAfterContractCancellationField, 2, row, 3, row);
		gridLayout.addComponent(showDdAndCcOptionInSoaField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(useEmailTemplateForExistingSoaDocumentSend, 0, row, 1, row);
		gridLayout.addComponent(preventClosingStatementsOnDifferentLocationsField, 2, row, 3, row);
		gridLayout.addComponent(closedOnDateIsCurrentDateField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(proformaButtonVisibleField, 0, row, 1, row);
		gridLayout.addComponent(recordCommissionServiceField, 2, row, 3, row);
		gridLayout.addComponent(enableDepositReversalField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(enableRegisterNumberFilterForSoaField, 0, row, 1, row);
		gridLayout.addComponent(enableDepositInvoiceField, 2, row, 3, row);
		row++;
		gridLayout.addComponent(soaEnableRecordTransferToNewOwnerAfterFiscField, 0, row, 1, row);
		gridLayout.addComponent(soaEnableRecordTransferToNewBoatAfterFiscField, 2, row, 3, row);

		gridLayout.setComponentAlignment(createExportFileOnPaymentCreationField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(enableGlJournalExportField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(enableGreentreeExportField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(glExportDeferralsOnlyField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(glExportNegativeAmountAllowedField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(codaImportUseEntryDateForTransactionDateField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(minorAdjustmentsAutoGenerationField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(partialPaymentCloseAmountField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(showMarkExportedField, Alignment.BOTTOM_LEFT);

		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);

		return content;
	}

	/**
	 * 4-by-11, with grid rows 0 to 9 used. Sublease values come first, then the rental-pool row, a
	 * spacer, and a bold heading over two debtor-refund options.
	 */
	private VerticalLayout createContentForSubleaseSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		GridLayout gridLayout = new GridLayout(4, 11);
		gridLayout.setSpacing(true);

		Component subleaseProfitCenterField = settingsFieldCreator.createComponentByPropertyID("subleaseProfitCenter");
		Component subleaseOwnerPaymentShareField = settingsFieldCreator.createComponentByPropertyID("subleaseOwnerPaymentShare");
		Component subleaseOwnerReceivedInvoiceRecordType = settingsFieldCreator.createComponentByPropertyID("subleaseOwnerReceivedInvoiceRecordType");
		Component defaultSupplierPaymentType = settingsFieldCreator.createComponentByPropertyID("defaultSupplierPaymentType");
		Component berthSubleaseCalculationTypeField = settingsFieldCreator.createComponentByPropertyID("berthSubleaseCalculationType");
		Component subleaseInvoiceDateField = settingsFieldCreator.createComponentByPropertyID("subleaseInvoiceDate");
		Component subleaseAmountSplitField = settingsFieldCreator.createComponentByPropertyID("subleaseAmountSplit");
		Component subleaseNumberingField = settingsFieldCreator.createComponentByPropertyID("subleaseNumbering");
		Component berthSubleaseUserTaxPayerStatusFromOwnerTypeField = settingsFieldCreator.createComponentByPropertyID("berthSubleaseUseTaxPayerStatusFromOwner");
		Component subleaseTaxCodeForNonTaxPayerField = settingsFieldCreator.createComponentByPropertyID("subleaseTaxCodeForNonTaxPayer");
		Component salesInvoiceOnBehalfOfSubleaseOwnerField = settingsFieldCreator.createComponentByPropertyID("salesInvoiceOnBehalfOfSubleaseOwner");
		Component subleaseCreditNoteAfterBoatMove = settingsFieldCreator.createComponentByPropertyID("subleaseCreditNoteAfterBoatMove");
		Label debtorRefundPaymentsLabel = new Label(getProxy().getTranslation("DEBTOR_REFUND_PAYMENTS"));
		// This addStyle overload lists the weight before the size; the result is the same pair of
		// styles used on the e-mail headings.
		getProxy().getStyleGenerator().addStyle(debtorRefundPaymentsLabel, CommonStyleType.FONT_WEIGHT_BOLD, CommonStyleType.FONT_SIZE_MEDIUM);
		Component debtorPaymentsUseCurrentMonthForDateFilterField = settingsFieldCreator.createComponentByPropertyID("debtorPaymentsUseCurrentMonthForDateFilter");
		Component debtorPaymentsAutoSelectApplicableCustomersField = settingsFieldCreator.createComponentByPropertyID("debtorPaymentsAutoSelectApplicableCustomers");
		Component subleaseManagementFeeAccountField = settingsFieldCreator.createComponentByPropertyID("subleaseFeeAccount");
		Component rentalPoolField = settingsFieldCreator.createComponentByPropertyID("rentalPool");
		Component rentalPoolFeeField = settingsFieldCreator.createComponentByPropertyID("rentalPoolFee");
		Component rentalPoolMultihullMultiplierField = settingsFieldCreator.createComponentByPropertyID("rentalPoolMultihullMultiplier");
		Component rentalPoolTaxIdField = settingsFieldCreator.createComponentByPropertyID("rentalPoolTaxId");
		Component rentalPoolZeroTaxIdField = settingsFieldCreator.createComponentByPropertyID("rentalPoolZeroTaxId");
		Component rentalPoolNoFeeOwnersField = settingsFieldCreator.createComponentByPropertyID("rentalPoolNoFeeOwners");
		// Fills its span of columns 1 and 2 in both directions, leaving column 0 of that row
		// empty.
		rentalPoolNoFeeOwnersField.setSizeFull();

		int row = 0;
		gridLayout.addComponent(subleaseProfitCenterField, 0, row);
		gridLayout.addComponent(subleaseOwnerPaymentShareField, 1, row);
		gridLayout.addComponent(subleaseOwnerReceivedInvoiceRecordType, 2, row);
		gridLayout.addComponent(defaultSupplierPaymentType, 3, row);
		row++;
		gridLayout.addComponent(berthSubleaseCalculationTypeField, 0, row);
		gridLayout.addComponent(subleaseInvoiceDateField, 1, row);
		gridLayout.addComponent(subleaseAmountSplitField, 2, row);
		gridLayout.addComponent(subleaseNumberingField, 3, row);
		row++;
		gridLayout.addComponent(berthSubleaseUserTaxPayerStatusFromOwnerTypeField, 0, row);
		gridLayout.addComponent(subleaseTaxCodeForNonTaxPayerField, 1, row);
		gridLayout.addComponent(subleaseManagementFeeAccountField, 2, row);
		row++;
		gridLayout.addComponent(salesInvoiceOnBehalfOfSubleaseOwnerField, 0, row, 1, row);
		gridLayout.addComponent(subleaseCreditNoteAfterBoatMove, 2, row, 3, row);
		row++;
		gridLayout.addComponent(rentalPoolField, 0, row);
		gridLayout.addComponent(rentalPoolFeeField, 1, row);
		gridLayout.addComponent(rentalPoolMultihullMultiplierField, 2, row);
		gridLayout.addComponent(rentalPoolTaxIdField, 3, row);
		row++;
		gridLayout.addComponent(rentalPoolNoFeeOwnersField, 1, row, 2, row);
		gridLayout.addComponent(rentalPoolZeroTaxIdField, 3, row);
		row++;
		// A vertical spacer from the utility manager takes a full row before the heading.
		gridLayout.addComponent(getProxy().getWebUtilityManager().createVerticalSpacer(15), 0, row);
		row++;
		gridLayout.addComponent(debtorRefundPaymentsLabel, 0, row, 1, row);
		row++;
		gridLayout.addComponent(debtorPaymentsUseCurrentMonthForDateFilterField, 0, row, 1, row);
		row++;
		gridLayout.addComponent(debtorPaymentsAutoSelectApplicableCustomersField, 0, row, 1, row);

		gridLayout.setComponentAlignment(subleaseInvoiceDateField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(berthSubleaseUserTaxPayerStatusFromOwnerTypeField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(subleaseNumberingField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(salesInvoiceOnBehalfOfSubleaseOwnerField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(rentalPoolField, Alignment.BOTTOM_LEFT);

		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);

		return content;
	}
	
	/**
	 * 4-by-9, filled exactly. Value fields and option switches are mixed; five entries are
	 * bottom-aligned to line up with captioned neighbours.
	 */
	private VerticalLayout createContentForInvoiceSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// The rows below alternate single-cell fields with two-column options.
		GridLayout gridLayout = new GridLayout(4, 9);
		gridLayout.setSpacing(true);
		
		Component invoiceSubtypeField = settingsFieldCreator.createComponentByPropertyID("invoiceSubtype");
		Component genGovernmentInputInvoiceField = settingsFieldCreator.createComponentByPropertyID("genGovernmentInputInvoice");
		Component governmentInputInvoiceAmountField = settingsFieldCreator.createComponentByPropertyID("governmentInputInvoiceAmount");
		Component governmentInputInvoiceMinimumAmountField = settingsFieldCreator.createComponentByPropertyID("governmentInputInvoiceMinimumAmount");
		Component saveInvoiceToDatabaseField = settingsFieldCreator.createComponentByPropertyID("saveInvoiceToDatabase");
		Component autoInvoiceOnReceiveField = settingsFieldCreator.createComponentByPropertyID("autoInvoiceOnReceive");
		Component onlineInvoicePaymentsField = settingsFieldCreator.createComponentByPropertyID("onlineInvoicePayments");
		Component userRegisterNumberForElectronicDeviceField = settingsFieldCreator.createComponentByPropertyID("useRegisterNumberForElectronicDevice");
		Component enableZeroAmountInvoiceField = settingsFieldCreator.createComponentByPropertyID("enableZeroAmountInvoice");
		Component enableNegativeAmountInvoiceField = settingsFieldCreator.createComponentByPropertyID("enableNegativeAmountInvoice");
		Component showPaymentFormForRegisterInvoiceField = settingsFieldCreator.createComponentByPropertyID("showPaymentFormForRegisterInvoiceAutomatically");
		Component showOutstandingInvoicesByDefaultField = settingsFieldCreator.createComponentByPropertyID("showOutstandingInvoicesByDefault");
		Component reinvoiceReversedInvoicesField = settingsFieldCreator.createComponentByPropertyID("reinvoiceReversedInvoices");
		Component enableEditingInvoicesField = settingsFieldCreator.createComponentByPropertyID("editInvoice");
		Component defaultPaymentField = settingsFieldCreator.createComponentByPropertyID("defaultPaymentType");
		Component paymentTermsField = settingsFieldCreator.createComponentByPropertyID("paymentTermsInDays");
		Component invoiceRoundingField = settingsFieldCreator.createComponentByPropertyID("invoiceRounding");
		Component racunKopijField = settingsFieldCreator.createComponentByPropertyID("racunKopij");
		Component racunBKopijField = settingsFieldCreator.createComponentByPropertyID("racunBKopij");
		Component printDefaultInvoiceField = settingsFieldCreator.createComponentByPropertyID("defaultRacunPriVecKopijah");
		Component diasCreditorCodeField = settingsFieldCreator.createComponentByPropertyID("diasCreditorCode");
		Component invoiceCounterByCustomerTitleField = settingsFieldCreator.createComponentByPropertyID("invoiceCounterByCustomerTitle");
		Component enableCashInvoiceDateChangeField = settingsFieldCreator.createComponentByPropertyID("enableCashInvoiceDateChange");
		
		int row = 0;
		
		gridLayout.addComponent(invoiceSubtypeField, 0, row);
		gridLayout.addComponent(genGovernmentInputInvoiceField, 1, row);
		gridLayout.addComponent(governmentInputInvoiceAmountField, 2, row);
		gridLayout.addComponent(governmentInputInvoiceMinimumAmountField, 3, row);
		
		row++;
		
		gridLayout.addComponent(saveInvoiceToDatabaseField, 0, row);
		gridLayout.addComponent(autoInvoiceOnReceiveField, 1, row);
		gridLayout.addComponent(onlineInvoicePaymentsField, 2, row);
		
		row++;
		
		gridLayout.addComponent(userRegisterNumberForElectronicDeviceField, 0, row, 1, row);
		gridLayout.addComponent(enableZeroAmountInvoiceField, 2, row);
		gridLayout.addComponent(enableNegativeAmountInvoiceField, 3, row);
		
		row++;
		
		gridLayout.addComponent(showPaymentFormForRegisterInvoiceField, 0, row, 1, row);
		gridLayout.addComponent(enableEditingInvoicesField, 2, row);
		gridLayout.addComponent(reinvoiceReversedInvoicesField, 3, row);
		
		row++;
		
		gridLayout.addComponent(showOutstandingInvoicesByDefaultField, 0, row, 1, row);
		gridLayout.addComponent(enableCashInvoiceDateChangeField, 2, row);
		
		row++;
		
		gridLayout.addComponent(defaultPaymentField, 0, row);
		gridLayout.addComponent(invoiceRoundingField, 2, row);
		gridLayout.addComponent(paymentTermsField, 3, row);
		
		row++;
		
		gridLayout.addComponent(racunKopijField, 0, row);
		gridLayout.addComponent(racunBKopijField, 1, row);
		gridLayout.addComponent(printDefaultInvoiceField, 2, row, 3, row);
		
		row++;
		
		gridLayout.addComponent(diasCreditorCodeField, 0, row);
		
		row++;
		
		gridLayout.addComponent(invoiceCounterByCustomerTitleField, 0, row, 1, row);
		
		// Bottom alignment keeps these entries level with the captioned inputs in their rows.
		gridLayout.setComponentAlignment(invoiceSubtypeField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(genGovernmentInputInvoiceField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(autoInvoiceOnReceiveField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(printDefaultInvoiceField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(invoiceCounterByCustomerTitleField, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * 2-by-12, filled exactly. Only the minimum amount is a single-cell field; every other option
	 * spans both columns on its own row.
	 */
	private VerticalLayout createContentForInvoiceGeneratorSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(2, 12);
		gridLayout.setSpacing(true);
		
		Component invoiceGeneratorMinInvoiceAmountField = settingsFieldCreator.createComponentByPropertyID("invoiceGeneratorMinInvoiceAmount");
		Component invoiceGeneratorEnableSamplesSelectionField = settingsFieldCreator.createComponentByPropertyID("invoiceGeneratorEnableSamplesSelection");
		Component invoiceGeneratorEnableWorkOrdersSelectionField = settingsFieldCreator.createComponentByPropertyID("invoiceGeneratorEnableWorkOrdersSelection");
		Component invoiceGeneratorEnableServicesSelectionField = settingsFieldCreator.createComponentByPropertyID("invoiceGeneratorEnableServicesSelection");
		Component invoiceGeneratorIncludeExpiredContractsField = settingsFieldCreator.createComponentByPropertyID("invoiceGeneratorIncludeExpiredContracts");
		Component invoiceGeneratorAutoCalcPriceFromWorkField = settingsFieldCreator.createComponentByPropertyID("invoiceGeneratorAutoCalcPriceFromWork");
		Component invoiceGeneratorShowZeroAmountServicesField = settingsFieldCreator.createComponentByPropertyID("invoiceGeneratorShowZeroAmountServices");
		Component invoiceGeneratorOneInvoicePerOwnerField = settingsFieldCreator.createComponentByPropertyID("automaticInvOnlyByOwner");
		Component updateServicesCommentField = settingsFieldCreator.createComponentByPropertyID("invoiceGeneratorUpdateServicesComment");
		Component processCcPaymentsField = settingsFieldCreator.createComponentByPropertyID("processCCPayments");
		Component processDdPaymentsField = settingsFieldCreator.createComponentByPropertyID("processDDPayments");
		Component processDdAndCcOnDueDateField = settingsFieldCreator.createComponentByPropertyID("processDdAndCcOnDueDate");
		
		int row = 0;
		
		gridLayout.addComponent(invoiceGeneratorMinInvoiceAmountField, 0, row);
		
		row++;
		
		gridLayout.addComponent(invoiceGeneratorEnableSamplesSelectionField, 0, row, 1, row);
		
		row++;
		
		gridLayout.addComponent(invoiceGeneratorEnableWorkOrdersSelectionField, 0, row, 1, row);
		
		row++;
		
		gridLayout.addComponent(invoiceGeneratorEnableServicesSelectionField, 0, row, 1, row);
		
		row++;
		
		gridLayout.addComponent(invoiceGeneratorIncludeExpiredContractsField, 0, row, 1, row);
		
		row++;
		
		gridLayout.addComponent(invoiceGeneratorAutoCalcPriceFromWorkField, 0, row, 1, row);
		
		row++;
		
		gridLayout.addComponent(invoiceGeneratorShowZeroAmountServicesField, 0, row, 1, row);
		
		row++;
		
		gridLayout.addComponent(invoiceGeneratorOneInvoicePerOwnerField, 0, row, 1, row);
		
		row++;
		
		gridLayout.addComponent(updateServicesCommentField, 0, row, 1, row);
		
		row++;
		
		gridLayout.addComponent(processCcPaymentsField, 0, row, 1, row);
		
		row++;
		
		gridLayout.addComponent(processDdPaymentsField, 0, row, 1, row);
		
		row++;
		
		gridLayout.addComponent(processDdAndCcOnDueDateField, 0, row, 1, row);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * 4-by-7, filled exactly. The first two rows hold value fields, the third four switches, and
	 * the rest two-column options.
	 */
	private VerticalLayout createContentForWarehouseSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(4, 7);
		gridLayout.setSpacing(true);
		
		Component warehouseManagementField = settingsFieldCreator.createComponentByPropertyID("warehouseManagement");
		Component onlineCalculationField = settingsFieldCreator.createComponentByPropertyID("onlineWarehouseCalculation");
		// Local names do not decide binding; the property id string does, as with negativnaZaloga
		// here and metoda below.
		Component negativeStocksField = settingsFieldCreator.createComponentByPropertyID("negativnaZaloga");
		Component centralWarehouseCalculationField = settingsFieldCreator.createComponentByPropertyID("centralWarehouseCalculation");
		Component warehouseMethodField = settingsFieldCreator.createComponentByPropertyID("metoda");
		Component warehouseCloseDaysField = settingsFieldCreator.createComponentByPropertyID("warehouseCloseByDays");
		Component defaultPurposeField = settingsFieldCreator.createComponentByPropertyID("defaultReceiptPurpose");
		Component defaultWarehouseField = settingsFieldCreator.createComponentByPropertyID("defaultWarehouse");
		Component defaultSupplierField = settingsFieldCreator.createComponentByPropertyID("defaultSupplier");
		Component defaultIssueCustomerField = settingsFieldCreator.createComponentByPropertyID("defaultIssueCustomer");
		Component enableInventoryTransferBetweenLocationsField = settingsFieldCreator.createComponentByPropertyID("enableInventoryTransferBetweenLocations");
		Component enableReceiptMovementToBillOfIssue = settingsFieldCreator.createComponentByPropertyID("enableReceiptMovementToBillOfIssue");
		Component enableBarcodeScanForIssuesAndReceiptsField = settingsFieldCreator.createComponentByPropertyID("enableBarcodeScanForIssuesAndReceipts");
		Component stockcountOnlineEanScannerField = settingsFieldCreator.createComponentByPropertyID("stockcountOnlineEanCodeScanner");
		Component warehouseMandatoryPurchasePriceField = settingsFieldCreator.createComponentByPropertyID("warehouseMandatoryPurchasePrice");
		Component autoFinishWarehouseDocumentField = settingsFieldCreator.createComponentByPropertyID("autoFinishWarehouseDocument");
		Component defaultManageStocksFilterField = settingsFieldCreator.createComponentByPropertyID("defaultManageStocksFilter");
		Component fixedMarginField = settingsFieldCreator.createComponentByPropertyID("fixedMargin");
		Component marginAlertPercentageField = settingsFieldCreator.createComponentByPropertyID("marginAlertPercentage");
		
		int row = 0;
		
		gridLayout.addComponent(warehouseMethodField, 0, row);
		gridLayout.addComponent(warehouseCloseDaysField, 1, row);
		gridLayout.addComponent(defaultSupplierField, 2, row);
		gridLayout.addComponent(defaultIssueCustomerField, 3, row);
		
		row++;
		
		gridLayout.addComponent(defaultPurposeField, 0, row);
		gridLayout.addComponent(defaultWarehouseField, 1, row);
		gridLayout.addComponent(fixedMarginField, 2, row);
		gridLayout.addComponent(marginAlertPercentageField, 3, row);
		
		row++;
		
		gridLayout.addComponent(warehouseManagementField, 0, row);
		gridLayout.addComponent(onlineCalculationField, 1, row);
		gridLayout.addComponent(negativeStocksField, 2, row);
		gridLayout.addComponent(centralWarehouseCalculationField, 3, row);
		
		row++;
		
		gridLayout.addComponent(enableInventoryTransferBetweenLocationsField, 0, row, 1, row);
		gridLayout.addComponent(warehouseMandatoryPurchasePriceField, 2, row, 3, row);
		
		row++;
		
		gridLayout.addComponent(enableReceiptMovementToBillOfIssue, 0, row, 1, row);
		gridLayout.addComponent(autoFinishWarehouseDocumentField, 2, row, 3, row);
		
		row++;
		
		gridLayout.addComponent(enableBarcodeScanForIssuesAndReceiptsField, 0, row, 1, row);
		gridLayout.addComponent(defaultManageStocksFilterField, 2, row, 3, row);
		
		row++;
		
		gridLayout.addComponent(stockcountOnlineEanScannerField, 0, row, 1, row);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * 1-by-7, filled exactly, one store setting per row.
	 */
	private VerticalLayout createContentForStoreSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(1, 7);
		gridLayout.setSpacing(true);
		
		Component storeMaterialGroupFontSize = settingsFieldCreator.createComponentByPropertyID("storeMaterialGroupFontSize");
		Component storeMandatoryBoatField = settingsFieldCreator.createComponentByPropertyID("storeMandatoryBoat");
		Component storeFilterProductsByWarehouseField = settingsFieldCreator.createComponentByPropertyID("storeFilterProductsByWarehouse");
		Component posInvoiceDetailsField = settingsFieldCreator.createComponentByPropertyID("posInvoiceDetails");
		Component showRecentReceiptsInStoreField = settingsFieldCreator.createComponentByPropertyID("showRecentReceiptsInStore");
		Component showSignatureFormStoreInvoiceByPostField = settingsFieldCreator.createComponentByPropertyID("showSignatureFormOnStoreInvoiceByPost");
		Component showRoundedMaterialPricesField = settingsFieldCreator.createComponentByPropertyID("showRoundedMaterialPrices");
		int row = 0;
		
		gridLayout.addComponent(storeMaterialGroupFontSize, 0, row);
		row++;
		
		gridLayout.addComponent(storeMandatoryBoatField, 0, row);
		row++;
		
		gridLayout.addComponent(storeFilterProductsByWarehouseField, 0, row);
		row++;
		
		gridLayout.addComponent(posInvoiceDetailsField, 0, row);
		row++;
		
		gridLayout.addComponent(showRecentReceiptsInStoreField, 0, row);
		row++;
		
		gridLayout.addComponent(showSignatureFormStoreInvoiceByPostField, 0, row);
		row++;
		
		gridLayout.addComponent(showRoundedMaterialPricesField, 0, row);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * 4-by-7, filled exactly. The two long text fields span columns 0 to 2 at full width, with
	 * their companions in column 3.
	 */
	private VerticalLayout createContentForCharterSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(4, 7);
		gridLayout.setSpacing(true);
		
		Component charterBoatNameBuildInstructionField = settingsFieldCreator.createComponentByPropertyID("charterBoatNameBuildInstruction");
		// Full width of the three-column span; the additional-services field below gets the same
		// treatment.
		charterBoatNameBuildInstructionField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component charterBoatNameBuildInstructionTagField = settingsFieldCreator.createComponentByPropertyID("charterBoatNameBuildInstructionTag");
		Component charterAdditionalServicesField = settingsFieldCreator.createComponentByPropertyID("charterAdditionalServices");
		charterAdditionalServicesField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component charterAdditionalServiceSelectionField = settingsFieldCreator.createComponentByPropertyID("charterAdditionalServiceSelection");
		Component charterOpenFromField = settingsFieldCreator.createComponentByPropertyID("charterOpenFrom");
		Component charterOpenToField = settingsFieldCreator.createComponentByPropertyID("charterOpenTo");
		Component charterPlanningTimeUnitField = settingsFieldCreator.createComponentByPropertyID("charterPlanningTimeUnit");
		Component charterIncomeTransferServiceField = settingsFieldCreator.createComponentByPropertyID("charterIncomeTransferService");
		Component charterOffsetInDaysFromToday = settingsFieldCreator.createComponentByPropertyID("charterOffsetInDaysFromToday");
		Component charterTimeOffsetForTodaysOrders = settingsFieldCreator.createComponentByPropertyID("charterTimeOffsetForTodayOrders");
		Component charterBookingOfferTemplateField = settingsFieldCreator.createComponentByPropertyID("charterBookingOfferTemplate");
		Component charterBookingOfferPrepaymentShareField = settingsFieldCreator.createComponentByPropertyID("charterBookingOfferPrepaymentShare");
		Component charterContractCounterField = settingsFieldCreator.createComponentByPropertyID("charterContractCounter");
		Component enableSignatureForCharterBookingField = settingsFieldCreator.createComponentByPropertyID("enableSignatureForCharterBooking");
		Component createReportAfterCharterBookingField = settingsFieldCreator.createComponentByPropertyID("createReportAfterCharterBooking");
		Component createInvoiceAfterCharterBookingField = settingsFieldCreator.createComponentByPropertyID("createInvoiceAfterCharterBooking");
		
		int row = 0;
		
		gridLayout.addComponent(charterBoatNameBuildInstructionField, 0, row, 2, row);
		gridLayout.addComponent(charterBoatNameBuildInstructionTagField, 3, row);
		
		row++;
		
		gridLayout.addComponent(charterAdditionalServicesField, 0, row, 2, row);
		gridLayout.addComponent(charterAdditionalServiceSelectionField, 3, row);
		
		row++;
		
		gridLayout.addComponent(charterOpenFromField, 0, row);
		gridLayout.addComponent(charterOpenToField, 1, row);
		gridLayout.addComponent(charterPlanningTimeUnitField, 2, row);
		gridLayout.addComponent(charterIncomeTransferServiceField, 3, row);
		
		row++;
		
		gridLayout.addComponent(charterOffsetInDaysFromToday, 0, row);
		gridLayout.addComponent(charterTimeOffsetForTodaysOrders, 1, row);
		gridLayout.addComponent(charterBookingOfferTemplateField, 2, row);
		gridLayout.addComponent(charterBookingOfferPrepaymentShareField, 3, row);
		
		row++;
		
		gridLayout.addComponent(charterContractCounterField, 0, row);
		
		row++;
		
		gridLayout.addComponent(createReportAfterCharterBookingField, 0, row, 1, row);
		gridLayout.addComponent(enableSignatureForCharterBookingField, 2, row, 3, row);
		
		row++;
		
		gridLayout.addComponent(createInvoiceAfterCharterBookingField, 0, row, 1, row);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}

	
	/**
	 * 1-by-8, filled exactly. Each row is added with its increment on the same line, and the URL
	 * and folder fields are fixed at 300 points.
	 */
	private VerticalLayout createContentForFiscalizationSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout=new GridLayout(1, 8);
		gridLayout.setSpacing(true);
		
		Component fiscalizationTypeField = settingsFieldCreator.createComponentByPropertyID("fiscalizationType");
		Component fiscalizationWsdlAddressField = settingsFieldCreator.createComponentByPropertyID("fiscalizationWsdlAddress");
			fiscalizationWsdlAddressField.setWidth(300, Sizeable.Unit.POINTS);
		Component fiscalizationFolderPathField = settingsFieldCreator.createComponentByPropertyID("fiscalizationFolderPath");
			fiscalizationFolderPathField.setWidth(300, Sizeable.Unit.POINTS);
		Component fiscalizationXmlGenerationField = settingsFieldCreator.createComponentByPropertyID("fiscalizationXmlGeneration");
		Component fiscalizationTestField = settingsFieldCreator.createComponentByPropertyID("fiscalizationTest");
		Component fiscSoftwareCode = settingsFieldCreator.createComponentByPropertyID("fiscalSoftwareCode");
		Component resendCountField = settingsFieldCreator.createComponentByPropertyID("fiscalizationResendCount");
		Component managecombinedTrustStoreField = settingsFieldCreator.createComponentByPropertyID("manageCombinedJavaTrustStore");
		
		int row = 0;
		// The display order here differs from creation order: the resend count comes before XML
		// generation and the test switch is last.
		gridLayout.addComponent(fiscalizationTypeField, 0, row); row++;
		gridLayout.addComponent(fiscalizationWsdlAddressField, 0, row); row++;
		gridLayout.addComponent(fiscalizationFolderPathField, 0, row); row++;
		gridLayout.addComponent(resendCountField, 0, row); row++;
		gridLayout.addComponent(fiscalizationXmlGenerationField, 0, row); row++;
		gridLayout.addComponent(fiscSoftwareCode, 0, row); row++;
		gridLayout.addComponent(managecombinedTrustStoreField, 0, row); row++;
		gridLayout.addComponent(fiscalizationTestField, 0, row);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * 3-by-6, filled exactly. General SMS fields fill the first four rows. The two provider
	 * sub-grids are stored in fields and each spans all three columns of its own row, so hiding
	 * one empties that row.
	 */
	private VerticalLayout createContentForGsmSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout=new GridLayout(3, 6);
		gridLayout.setSpacing(true);
		
		Component gsmMessagesModuleField = settingsFieldCreator.createComponentByPropertyID("gsmMessagesModule");
		Component gsmSystemTypeField = settingsFieldCreator.createComponentByPropertyID("gsmSystemType");
		Component gsmServerField = settingsFieldCreator.createComponentByPropertyID("gsmServer");
		Component smsSignatureField = settingsFieldCreator.createComponentByPropertyID("smsSignature");
		Component smsMaxLengthField = settingsFieldCreator.createComponentByPropertyID("smsMaxLength");
		Component useGsmServerCustomPathField = settingsFieldCreator.createComponentByPropertyID("useGsmServerCustomPath");
		Component gsmServerCustomPathField = settingsFieldCreator.createComponentByPropertyID("gsmServerCustomPath");
		Component gsmNumberFromField = settingsFieldCreator.createComponentByPropertyID("gsmNumberFrom");
			
		// Built before placement and assigned to the class fields, so the visibility setters can
		// reach them.
		clickatellContentGrid = createClickatellContentLayout();
		whispirContentGrid = createWhispirContentLayout();
		
		int row = 0;
		gridLayout.addComponent(gsmMessagesModuleField, 0, row);
		gridLayout.addComponent(gsmSystemTypeField, 1, row);
		row++; gridLayout.addComponent(gsmServerField, 0, row);
		gridLayout.addComponent(smsSignatureField, 1, row);
		gridLayout.addComponent(smsMaxLengthField, 2, row);
		row++; gridLayout.addComponent(gsmServerCustomPathField, 0, row, 1, row); 
		gridLayout.addComponent(useGsmServerCustomPathField, 2, row);
		row++; gridLayout.addComponent(gsmNumberFromField, 0, row);
		// Spans columns 0 to 2, so the nested grid lines up under the three columns above.
		row++; gridLayout.addComponent(clickatellContentGrid, 0, row, 2, row);
		row++; gridLayout.addComponent(whispirContentGrid, 0, row, 2, row);
		
		gridLayout.setComponentAlignment(gsmMessagesModuleField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(useGsmServerCustomPathField, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * 3-by-3, filled exactly: key and base URL, then id, user name and password, then the old-API
	 * switch.
	 */
	private GridLayout createClickatellContentLayout() {
		GridLayout contentGrid = new GridLayout(3, 3);
		contentGrid.setSpacing(true);
		
		Component clickatellApiKeyField = settingsFieldCreator.createComponentByPropertyID("clickatellApiKey");
		Component clickatellRestBaseUrlField = settingsFieldCreator.createComponentByPropertyID("clickatellRestBaseUrl");
		Component clickatellApiIdField = settingsFieldCreator.createComponentByPropertyID("clickatellApiId");
		Component clickatellApiUsernameField = settingsFieldCreator.createComponentByPropertyID("clickatellApiUsername");
		Component clickatellApiPasswordField = settingsFieldCreator.createComponentByPropertyID("clickatellApiPassword");
		Component clickatellUseOldApiField = settingsFieldCreator.createComponentByPropertyID("clickatellUseOldApi");
		
		int row = 0;
		contentGrid.addComponent(clickatellApiKeyField, 0, row);
		contentGrid.addComponent(clickatellRestBaseUrlField, 1, row, 2, row);
		row++; contentGrid.addComponent(clickatellApiIdField, 0, row);
		contentGrid.addComponent(clickatellApiUsernameField, 1, row);
		contentGrid.addComponent(clickatellApiPasswordField, 2, row);
		row++; contentGrid.addComponent(clickatellUseOldApiField, 0, row);
		
		return contentGrid;
	}
	
	/**
	 * 3-by-1, filled exactly: key, user name and password side by side.
	 */
	private GridLayout createWhispirContentLayout() {
		GridLayout contentGrid = new GridLayout(3, 1);
		contentGrid.setSpacing(true);
		
		Component whispirApiKeyField = settingsFieldCreator.createComponentByPropertyID("whispirApiKey");
		Component whispirUsernameField = settingsFieldCreator.createComponentByPropertyID("whispirUsername");
		Component whispirPasswordField = settingsFieldCreator.createComponentByPropertyID("whispirPassword");
		
		int row = 0;
		contentGrid.addComponent(whispirApiKeyField, 0, row);
		contentGrid.addComponent(whispirUsernameField, 1, row);
		contentGrid.addComponent(whispirPasswordField, 2, row);
		
		return contentGrid;
	}
	
	/**
	 * 1-by-6, filled exactly. A label ending in a colon heads a column of five settings.
	 */
	private VerticalLayout createContentForRfidSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout=new GridLayout(1, 6);
		gridLayout.setSpacing(true);
		
		// String.valueOf turns a null translation into the text "null" rather than throwing, then
		// ": " is appended; for "Enable" the label reads "Enable: ".
		Label enableLabel = new Label(new StringBuilder(String.valueOf(getProxy().getTranslation("ENABLE_V"))).append(": ").toString());
		Component trackRfidField = settingsFieldCreator.createComponentByPropertyID("trackRfid");
		Component trackRfidOnServerField = settingsFieldCreator.createComponentByPropertyID("trackRfidOnServer");
		Component rfidPushNotifyField = settingsFieldCreator.createComponentByPropertyID("rfidPushNotify");
		Component rfidSmsNotifyField = settingsFieldCreator.createComponentByPropertyID("rfidSmsNotify");
		Component rfidEmailSenderAddress = settingsFieldCreator.createComponentByPropertyID("rfidEmailSenderAddress");
			
		int row = 0;
		gridLayout.addComponent(enableLabel, 0, row); row++;
		gridLayout.addComponent(trackRfidField, 0, row); row++;
		gridLayout.addComponent(trackRfidOnServerField, 0, row); row++;
		gridLayout.addComponent(rfidPushNotifyField, 0, row); row++;
		gridLayout.addComponent(rfidSmsNotifyField, 0, row); row++;
		gridLayout.addComponent(rfidEmailSenderAddress, 0, row);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * 4-by-16, filled exactly. Grid rows 0 to 5 hold general payment settings and the test
	 * uploads. Rows 6 to 15 each hold one provider sub-grid: the first two span four columns and
	 * the rest three.
	 */
	private VerticalLayout createContentForPaymentSystemsSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout=new GridLayout(4, 16);
		gridLayout.setSpacing(true);
		
		Component defaultPaymentSystemField = settingsFieldCreator.createComponentByPropertyID("defaultPaymentSystem");
		Component paymentSystemDefaultPaymentTypeField = settingsFieldCreator.createComponentByPropertyID("paymentSystemDefaultPaymentType");
		// Assigned to a class field so setEftPaymentSettingsVisible can hide it together with the
		// matching field two rows down.
		bpayDefaultPaymentTypeField = settingsFieldCreator.createComponentByPropertyID("bpayMwPaymentType");
		bpayTestFileUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), FileType.CSV, new IndependentWindowManager(getProxy().getWindowManager()), 
				UploadDataSifra.BPAY_TEST_CST_FILE.name());
		// The button caption is translated, unlike the upload captions in the API tab.
		bpayTestFileUploadComponent.setButtonCaption(getProxy().getTranslation("UPLOAD_MW_BPAY_CSV"));
		eftDefaultPaymentTypeField = settingsFieldCreator.createComponentByPropertyID("eftMwPaymentType");
		eftTestFileUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), FileType.CSV, new IndependentWindowManager(getProxy().getWindowManager()), 
				UploadDataSifra.EFT_TEST_CST_FILE.name());
		eftTestFileUploadComponent.setButtonCaption(getProxy().getTranslation("UPLOAD_MW_EFT_CSV"));
		importMissingBpayEftTransactionsButton = new NormalButton(getPresenterEventBus(), getProxy().getTranslation("MW_IMPORT_MISSING_BPAY_EFT_TRANSACTIONS"), 
				new SettingsEvents.ImportMissingBpayEftTransactionsEvent());
		Component generalCreditCardCommisionField = settingsFieldCreator.createComponentByPropertyID("generalCreditCardCommission");
		Component paymentSystemTransactionFeeField = settingsFieldCreator.createComponentByPropertyID("paymentSystemTransactionFee");
		Component paymentSystemGlobalCreditCardTokenField = settingsFieldCreator.createComponentByPropertyID("paymentSystemGlobalCreditCardToken");
		Component paymentSystemSurchargeRefundField = settingsFieldCreator.createComponentByPropertyID("paymentSystemSurchargeRefund");
		CustomCheckBox surchargeAppliedByPaymentSystemField = (CustomCheckBox) settingsFieldCreator.createComponentByPropertyID("surchargeAppliedByPaymentSystem");
			// The label keeps the creator's text and appends the NET_FEE_NS translation
			// lower-cased in brackets, for example "Surcharge applied (net fee)". String.valueOf
			// keeps a null label from throwing.
			surchargeAppliedByPaymentSystemField.setLabelValue(new StringBuilder(String.valueOf(surchargeAppliedByPaymentSystemField.getLabelValue()))
					.append(" (").append(getProxy().getTranslation("NET_FEE_NS").toLowerCase()).append(")").toString());
		Component surchargeReceivedFromPaymentSystemField = settingsFieldCreator.createComponentByPropertyID("surchargeReceivedFromPaymentSystem");
		Component allowCcStorageAndUsageOnCustomerField = settingsFieldCreator.createComponentByPropertyID("allowCcStorageAndUsageOnCustomer");

		// Each provider builder returns a new grid that is stored in its field before being placed
		// below.
		merchantWarriorContentGrid = createMerchantWarriorContentLayout();
		freewayContentGrid = createFreewayContentLayout();
		vistaMoneyContentGrid = createVistaMoneyContentLayout();
		rcbContentGrid = createRcbContentLayout();
		apcopayContentGrid = createApcopayContentLayout();
		vivaWalletContentGrid = createVivaWalletContentLayout();
		networkInternationalContentGrid = createNetworkInternationalContentLayout();
		nexiContentGrid = createNexiContentLayout();
		squareContentGrid = createSquareContentLayout();
		stripeContentGrid = createStripeContentLayout();
		
		int row = 0;
		gridLayout.addComponent(defaultPaymentSystemField, 0, row); row++;
		gridLayout.addComponent(paymentSystemDefaultPaymentTypeField, 0, row); 
		gridLayout.addComponent(bpayDefaultPaymentTypeField, 1, row);
		gridLayout.addComponent(bpayTestFileUploadComponent, 2, row); 
		gridLayout.setComponentAlignment(bpayTestFileUploadComponent, Alignment.BOTTOM_CENTER); 
		row++; 
		gridLayout.addComponent(eftDefaultPaymentTypeField, 1, row);
		gridLayout.addComponent(eftTestFileUploadComponent, 2, row);
		gridLayout.setComponentAlignment(eftTestFileUploadComponent, Alignment.BOTTOM_CENTER);
		gridLayout.addComponent(importMissingBpayEftTransactionsButton, 3, row);
		gridLayout.setComponentAlignment(importMissingBpayEftTransactionsButton, Alignment.BOTTOM_CENTER);
		row++; 
		gridLayout.addComponent(generalCreditCardCommisionField, 0, row);
		gridLayout.addComponent(paymentSystemTransactionFeeField, 1, row); 
		gridLayout.addComponent(paymentSystemGlobalCreditCardTokenField, 2, row);
		gridLayout.addComponent(paymentSystemSurchargeRefundField, 3, row);
		row++; 
		gridLayout.addComponent(surchargeAppliedByPaymentSystemField, 0, row, 1, row);
		gridLayout.addComponent(surchargeReceivedFromPaymentSystemField, 2, row, 3, row);
		row++; gridLayout.addComponent(allowCcStorageAndUsageOnCustomerField, 0, row, 1, row);
		// The first two sub-grids span all four columns because they are four columns wide
		// themselves.
		row++; gridLayout.addComponent(merchantWarriorContentGrid, 0, row, 3, row);
		row++; gridLayout.addComponent(freewayContentGrid, 0, row, 3, row);
		// The remaining sub-grids are at most three columns wide and span columns 0 to 2.
		row++; gridLayout.addComponent(vistaMoneyContentGrid, 0, row, 2, row);
		row++; gridLayout.addComponent(rcbContentGrid, 0, row, 2, row);
		row++; gridLayout.addComponent(apcopayContentGrid, 0, row, 2, row);
		row++; gridLayout.addComponent(vivaWalletContentGrid, 0, row, 2, row);
		row++; gridLayout.addComponent(networkInternationalContentGrid, 0, row, 2, row);
		row++; gridLayout.addComponent(nexiContentGrid, 0, row, 2, row);
		row++; gridLayout.addComponent(squareContentGrid, 0, row, 2, row);
		row++; gridLayout.addComponent(stripeContentGrid, 0, row, 2, row);
		
		gridLayout.setComponentAlignment(paymentSystemGlobalCreditCardTokenField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(paymentSystemSurchargeRefundField, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * 4-by-8, filled exactly. The local grid has the same name as the class field and shadows it;
	 * the field receives the grid only through the assignment in
	 * createContentForPaymentSystemsSettings.
	 */
	private GridLayout createMerchantWarriorContentLayout() {
		GridLayout merchantWarriorContentGrid = new GridLayout(4, 8);
		merchantWarriorContentGrid.setSpacing(true);
		
		Component merchantWarriorApiUrlField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorApiUrl");
			merchantWarriorApiUrlField.setWidth(260, Sizeable.Unit.POINTS);
		Component merchantWarriorDirectApiField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorDirectApiUrl");
			merchantWarriorDirectApiField.setWidth(260, Sizeable.Unit.POINTS);
		Component merchantWarriorHostedPaymentsUrlField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorHostedPaymentsUrl");
		Component merchantWarriorPaylinkUrlField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorPaylinkUrl");
		Component merchantWarriorTokenPaymentsUrlField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorTokenPaymentsUrl");
		Component merchantWarriorTransferUrlField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorTransferUrl");
		Component merchantWarriorApplePayUrlField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorApplePayUrl");
			merchantWarriorApplePayUrlField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component merchantWarriorReturnUrlField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorReturnUrl");
		Component merchantWarriorUuidField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorUuid");
		Component merchantWarriorApiKeyField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorApiKey");
		Component merchantWarriorApiPassphraseField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorApiPassphrase");
		Component sendOwnerDataToMerchantWarriorField = settingsFieldCreator.createComponentByPropertyID("sendOwnerDataToMerchantWarrior");
		Component handlePaymentLinkResponsesByNotifyUrlField = settingsFieldCreator.createComponentByPropertyID("mwHandlePaymentLinkResponsesByNotifyUrl");
		Component validateMerchantWarriorBpayHeaderField = settingsFieldCreator.createComponentByPropertyID("validateMwBpayNotificationHeaders");
		Component validateMerchantWarriorEftHeaderField = settingsFieldCreator.createComponentByPropertyID("validateMwEftNotificationHeaders");
		Component getSettlementNoOfDaysField = settingsFieldCreator.createComponentByPropertyID("mwGetSettlementDateFromDaysBeforeToday");
		
		int row = 0;
		merchantWarriorContentGrid.addComponent(merchantWarriorApiUrlField, 0, row, 1, row);
		merchantWarriorContentGrid.addComponent(merchantWarriorDirectApiField, 2, row, 3, row);
		row++; merchantWarriorContentGrid.addComponent(merchantWarriorHostedPaymentsUrlField, 0, row, 1, row);
		merchantWarriorContentGrid.addComponent(merchantWarriorPaylinkUrlField, 2, row, 3, row);
		row++; merchantWarriorContentGrid.addComponent(merchantWarriorTokenPaymentsUrlField, 0, row, 1, row);
		merchantWarriorContentGrid.addComponent(merchantWarriorTransferUrlField, 2, row, 3, row);
		row++; merchantWarriorContentGrid.addComponent(merchantWarriorApplePayUrlField, 0, row, 1, row);
		merchantWarriorContentGrid.addComponent(merchantWarriorReturnUrlField, 2, row, 3, row);
		row++; merchantWarriorContentGrid.addComponent(merchantWarriorUuidField, 0, row);
		merchantWarriorContentGrid.addComponent(merchantWarriorApiKeyField, 1, row);
		merchantWarriorContentGrid.addComponent(merchantWarriorApiPassphraseField, 2, row);
		row++; merchantWarriorContentGrid.addComponent(validateMerchantWarriorBpayHeaderField, 0, row, 1, row);
		merchantWarriorContentGrid.addComponent(validateMerchantWarriorEftHeaderField, 2, row);
		row++; merchantWarriorContentGrid.addComponent(sendOwnerDataToMerchantWarriorField, 0, row, 1, row);
			// The spanning check box is centred vertically so it sits level with the
			// settlement-days field beside it.
			merchantWarriorContentGrid.setComponentAlignment(sendOwnerDataToMerchantWarriorField, Alignment.MIDDLE_LEFT);
		merchantWarriorContentGrid.addComponent(getSettlementNoOfDaysField, 2, row);
		row++; merchantWarriorContentGrid.addComponent(handlePaymentLinkResponsesByNotifyUrlField, 0, row, 1, row);
		
		return merchantWarriorContentGrid;
	}
	/**
	 * 4-by-7, filled exactly. Its local grid also shadows the class field of the same name. The
	 * three address fields each span all four columns.
	 */
	private GridLayout createFreewayContentLayout() {
		GridLayout freewayContentGrid = new GridLayout(4, 7);
		freewayContentGrid.setSpacing(true);

		Component freewayStoreIdField = settingsFieldCreator.createComponentByPropertyID("freewayStoreId");
		Component freewayTerminalIdField = settingsFieldCreator.createComponentByPropertyID("freewayTerminalId");
		// Widened to 260 points to fill its span of columns 2 and 3.
		Component freewayHppTransactionTimeoutInMinutesField = settingsFieldCreator
				.createComponentByPropertyID("freewayHppTransactionTimeoutInMinutes");
		freewayHppTransactionTimeoutInMinutesField.setWidth(260, Sizeable.Unit.POINTS);
		Component freewayWsdlUrlField = settingsFieldCreator.createComponentByPropertyID("freewayWsdlUrl");
		Component freewayHppWsdlUrlField = settingsFieldCreator.createComponentByPropertyID("freewayHppWsdlUrl");
		Component freewayFccXmlServerAddressField = settingsFieldCreator.createComponentByPropertyID("freewayFccXmlServerAddress");
		Component freewaySendLevel2AndLevel3DataField = settingsFieldCreator.createComponentByPropertyID("freewaySendLevel2AndLevel3Data");
		Component freewayAvsCheckField = settingsFieldCreator.createComponentByPropertyID("freewayAvsCheck");
		Component freewayAllowInternationalAddressesField = settingsFieldCreator.createComponentByPropertyID("freewayAllowInternationalAddresses");
		Component freewayUpdateOwnerAddressDataField = settingsFieldCreator.createComponentByPropertyID("freewayUpdateOwnerAddressData");

		int row = 0;
		freewayContentGrid.addComponent(freewayStoreIdField, 0, row);
		freewayContentGrid.addComponent(freewayTerminalIdField, 1, row);
		freewayContentGrid.addComponent(freewayHppTransactionTimeoutInMinutesField, 2, row, 3, row);
		row++;
		freewayContentGrid.addComponent(freewayWsdlUrlField, 0, row, 3, row);
		row++;
		freewayContentGrid.addComponent(freewayHppWsdlUrlField, 0, row, 3, row);
		row++;
		freewayContentGrid.addComponent(freewayFccXmlServerAddressField, 0, row, 3, row);
		row++;
		freewayContentGrid.addComponent(freewaySendLevel2AndLevel3DataField, 0, row, 1, row);
		freewayContentGrid.addComponent(freewayAvsCheckField, 2, row);
		row++;
		freewayContentGrid.addComponent(freewayAllowInternationalAddressesField, 2, row);
		row++;
		freewayContentGrid.addComponent(freewayUpdateOwnerAddressDataField, 2, row);
		return freewayContentGrid;
	}

	/**
	 * 3-by-5, filled exactly. Id and password take single cells, and the two URLs and the key path
	 * span all three columns at 390 points.
	 */
	private GridLayout createVistaMoneyContentLayout() {
		GridLayout vistaMoneyContentGrid = new GridLayout(3, 5);
		vistaMoneyContentGrid.setSpacing(true);

		Component vistaMoneyTerminalIdField = settingsFieldCreator.createComponentByPropertyID("vistaMoneyTerminalId");
		Component vistaMoneyTerminalPasswordField = settingsFieldCreator
				.createComponentByPropertyID("vistaMoneyTerminalPassword");
		Component vistaMoneyDirectApiUrlField = settingsFieldCreator.createComponentByPropertyID("vistaMoneyDirectApiUrl");
		vistaMoneyDirectApiUrlField.setWidth(390, Sizeable.Unit.POINTS);
		Component vistaMoneyPaylinkUrlField = settingsFieldCreator.createComponentByPropertyID("vistaMoneyPaylinkUrl");
		vistaMoneyPaylinkUrlField.setWidth(390, Sizeable.Unit.POINTS);
		Component vistaMoneyPublicKeyFilePathField = settingsFieldCreator.createComponentByPropertyID("vistaMoneyPublicKeyFilePath");
		vistaMoneyPublicKeyFilePathField.setWidth(390, Sizeable.Unit.POINTS);

		int row = 0;
		vistaMoneyContentGrid.addComponent(vistaMoneyTerminalIdField, 0, row);
		row++;
		vistaMoneyContentGrid.addComponent(vistaMoneyTerminalPasswordField, 0, row);
		row++;
		vistaMoneyContentGrid.addComponent(vistaMoneyDirectApiUrlField, 0, row, 2, row);
		row++;
		vistaMoneyContentGrid.addComponent(vistaMoneyPaylinkUrlField, 0, row, 2, row);
		row++;
		vistaMoneyContentGrid.addComponent(vistaMoneyPublicKeyFilePathField, 0, row, 2, row);
		return vistaMoneyContentGrid;
	}

	/**
	 * 2-by-2, filled exactly; the URL spans both columns at 265 points.
	 */
	private GridLayout createRcbContentLayout() {
		GridLayout rcbContentGrid = new GridLayout(2, 2);
		rcbContentGrid.setSpacing(true);

		Component rcbMerchantIdField = settingsFieldCreator.createComponentByPropertyID("rcbMerchantId");
		Component rcbMerchantPasswordField = settingsFieldCreator.createComponentByPropertyID("rcbMerchantPassword");
		Component rcbDirectApiUrlField = settingsFieldCreator.createComponentByPropertyID("rcbDirectApiUrl");
		rcbDirectApiUrlField.setWidth(265, Sizeable.Unit.POINTS);

		int row = 0;
		rcbContentGrid.addComponent(rcbMerchantIdField, 0, row);
		rcbContentGrid.addComponent(rcbMerchantPasswordField, 1, row);
		row++;
		rcbContentGrid.addComponent(rcbDirectApiUrlField, 0, row, 1, row);
		return rcbContentGrid;
	}

	/**
	 * 3-by-3, filled exactly; the two URLs stretch across all three columns.
	 */
	private GridLayout createApcopayContentLayout() {
		GridLayout apcopayContentGrid = new GridLayout(3, 3);
		apcopayContentGrid.setSpacing(true);

		Component apcopayProfileIdField = settingsFieldCreator.createComponentByPropertyID("apcopayProfileId");
		Component apcopayMerchantIdField = settingsFieldCreator.createComponentByPropertyID("apcopayMerchantId");
		Component apcopayMerchantPasswordField = settingsFieldCreator.createComponentByPropertyID("apcopayMerchantPassword");
		Component apcopayBuildTokenUrlField = settingsFieldCreator.createComponentByPropertyID("apcopayBuildTokenUrl");
		apcopayBuildTokenUrlField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component apcopayActionUrlField = settingsFieldCreator.createComponentByPropertyID("apcopayActionUrl");
		apcopayActionUrlField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		int row = 0;
		apcopayContentGrid.addComponent(apcopayProfileIdField, 0, row);
		apcopayContentGrid.addComponent(apcopayMerchantIdField, 1, row);
		apcopayContentGrid.addComponent(apcopayMerchantPasswordField, 2, row);
		row++;
		apcopayContentGrid.addComponent(apcopayBuildTokenUrlField, 0, row, 2, row);
		row++;
		apcopayContentGrid.addComponent(apcopayActionUrlField, 0, row, 2, row);
		return apcopayContentGrid;
	}

	/**
	 * 3-by-4, filled exactly; the three URLs each span the full width.
	 */
	private GridLayout createVivaWalletContentLayout() {
		GridLayout contentGrid = new GridLayout(3, 4);
		contentGrid.setSpacing(true);

		Component paymentSourceCodeField = settingsFieldCreator.createComponentByPropertyID("vivaWalletPaymentSourceCode");
		Component clientIdField = settingsFieldCreator.createComponentByPropertyID("vivaWalletClientId");
		Component clientSecretField = settingsFieldCreator.createComponentByPropertyID("vivaWalletClientSecret");
		Component authServerUrl = settingsFieldCreator.createComponentByPropertyID("vivaWalletAuthServerUrl");
		authServerUrl.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component apiUrl = settingsFieldCreator.createComponentByPropertyID("vivaWalletApiUrl");
		apiUrl.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component paymentUrl = settingsFieldCreator.createComponentByPropertyID("vivaWalletPaymentUrl");
		// Appends the URL translation after a dash to the creator's caption.
		paymentUrl.setCaption(paymentUrl.getCaption() + " - " + getProxy().getTranslation("URL"));
		paymentUrl.setWidth(100, Sizeable.Unit.PERCENTAGE);
		int row = 0;
		contentGrid.addComponent(paymentSourceCodeField, 0, row);
		contentGrid.addComponent(clientIdField, 1, row);
		contentGrid.addComponent(clientSecretField, 2, row);
		row++;
		contentGrid.addComponent(authServerUrl, 0, row, 2, row);
		row++;
		contentGrid.addComponent(apiUrl, 0, row, 2, row);
		row++;
		contentGrid.addComponent(paymentUrl, 0, row, 2, row);
		return contentGrid;
	}

	/**
	 * 3-by-3, filled exactly; each field spans all three columns. The key is fixed at 400 points,
	 * which sets the width the other two stretch to.
	 */
	private GridLayout createNetworkInternationalContentLayout() {
		GridLayout contentGrid = new GridLayout(3, 3);
		contentGrid.setSpacing(true);

		Component niApiKeyField = settingsFieldCreator.createComponentByPropertyID("networkInternationalApiKey");
		niApiKeyField.setWidth(400, Sizeable.Unit.POINTS);
		Component niOutletReferenceField = settingsFieldCreator.createComponentByPropertyID("networkInternationalOutletReference");
		niOutletReferenceField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component niApiUrlField = settingsFieldCreator.createComponentByPropertyID("networkInternationalApiUrl");
		niApiUrlField.setWidth(100, Sizeable.Unit.PERCENTAGE);

		int row = 0;
		contentGrid.addComponent(niApiKeyField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(niOutletReferenceField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(niApiUrlField, 0, row, 2, row);
		return contentGrid;
	}

	/**
	 * 3-by-5, filled exactly. The two credential fields share the first row and each URL or key
	 * spans a full row.
	 */
	private GridLayout createNexiContentLayout() {
		GridLayout contentGrid = new GridLayout(3, 5);
		contentGrid.setSpacing(true);

		Component webEcrApiUserField = settingsFieldCreator.createComponentByPropertyID("webEcrApiUser");
		// Prefixes the literal "WebECR " to the creator's caption; the password and URL fields get
		// the same prefix.
		webEcrApiUserField.setCaption("WebECR " + webEcrApiUserField.getCaption());
		Component webEcrApiPassField = settingsFieldCreator.createComponentByPropertyID("webEcrApiPass");
		webEcrApiPassField.setCaption("WebECR " + webEcrApiPassField.getCaption());
		Component webEcrOldApiUrlField = settingsFieldCreator.createComponentByPropertyID("webEcrOldApiUrl");
		// Appends OLD_A_1ST after a dash to tell the two URL fields apart; the next field uses
		// NEW_A_1ST.
		webEcrOldApiUrlField.setCaption("WebECR " + webEcrOldApiUrlField.getCaption() + " - " + getProxy().getTranslation("OLD_A_1ST"));
		webEcrOldApiUrlField.setWidth(400, Sizeable.Unit.POINTS);
		Component webEcrNewApiUrlField = settingsFieldCreator.createComponentByPropertyID("webEcrNewApiUrl");
		webEcrNewApiUrlField.setCaption("WebECR " + webEcrNewApiUrlField.getCaption() + " - " + getProxy().getTranslation("NEW_A_1ST"));
		webEcrNewApiUrlField.setWidth(400, Sizeable.Unit.POINTS);
		Component nexiApiUrlField = settingsFieldCreator.createComponentByPropertyID("nexiApiUrl");
		nexiApiUrlField.setWidth(400, Sizeable.Unit.POINTS);
		Component nexiApiKeyField = settingsFieldCreator.createComponentByPropertyID("nexiApiKey");
		nexiApiKeyField.setWidth(100, Sizeable.Unit.PERCENTAGE);

		int row = 0;
		contentGrid.addComponent(webEcrApiUserField, 0, row);
		contentGrid.addComponent(webEcrApiPassField, 1, row);
		row++;
		contentGrid.addComponent(webEcrOldApiUrlField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(webEcrNewApiUrlField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(nexiApiUrlField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(nexiApiKeyField, 0, row, 2, row);
		return contentGrid;
	}

	/**
	 * 3-by-3, filled exactly; the URLs are fixed at 400 points and the token stretches to full
	 * width.
	 */
	private GridLayout createSquareContentLayout() {
		GridLayout contentGrid = new GridLayout(3, 3);
		contentGrid.setSpacing(true);

		Component squareApiUrlField = settingsFieldCreator.createComponentByPropertyID("squareApiUrl");
		squareApiUrlField.setWidth(400, Sizeable.Unit.POINTS);
		Component squareBuildTokenUrlField = settingsFieldCreator.createComponentByPropertyID("squareBuildTokenUrl");
		squareBuildTokenUrlField.setWidth(400, Sizeable.Unit.POINTS);
		Component squareAccessTokenField = settingsFieldCreator.createComponentByPropertyID("squareAccessToken");
		squareAccessTokenField.setWidth(100, Sizeable.Unit.PERCENTAGE);

		int row = 0;
		contentGrid.addComponent(squareApiUrlField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(squareBuildTokenUrlField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(squareAccessTokenField, 0, row, 2, row);
		return contentGrid;
	}

	/**
	 * 3-by-3 with grid rows 0 and 1 used; both fields span all three columns at 400 points.
	 */
	private GridLayout createStripeContentLayout() {
		GridLayout contentGrid = new GridLayout(3, 3);
		contentGrid.setSpacing(true);

		Component stripeApiKeyField = settingsFieldCreator.createComponentByPropertyID("stripeApiKey");
		stripeApiKeyField.setWidth(400, Sizeable.Unit.POINTS);
		Component stripeSignatureSecretField = settingsFieldCreator.createComponentByPropertyID("stripeSignatureSecret");
		stripeSignatureSecretField.setWidth(400, Sizeable.Unit.POINTS);

		int row = 0;
		contentGrid.addComponent(stripeApiKeyField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(stripeSignatureSecretField, 0, row, 2, row);
		return contentGrid;
	}

	/**
	 * 2-by-3, filled exactly. The system selector sits above the two access-control sub-grids,
	 * which are stored in fields for their visibility setters.
	 */
	private VerticalLayout createContentForSurveillanceSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		GridLayout gridLayout = new GridLayout(2, 3);
		gridLayout.setSpacing(true);
		// The selector sits alone in column 0; both sub-grids below span both columns.
		Component accessControlSystemField = settingsFieldCreator.createComponentByPropertyID("accessControlSystem");
		integritiContentGrid = createIntegritiContentLayout();
		hikvisionContentGrid = createHikvisionContentLayout();

		int row = 0;
		gridLayout.addComponent(accessControlSystemField, 0, row);
		row++;
		gridLayout.addComponent(integritiContentGrid, 0, row, 1, row);
		row++;
		gridLayout.addComponent(hikvisionContentGrid, 0, row, 1, row);

		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}

	/**
	 * 1-by-13, filled exactly, one setting per row.
	 */
	private GridLayout createHikvisionContentLayout() {
		GridLayout contentLayout = new GridLayout(1, 13);
		contentLayout.setSpacing(true);

		Component deleteDelayField = settingsFieldCreator.createComponentByPropertyID("hikvisionDeleteDelay");
		Component uploadDelayField = settingsFieldCreator.createComponentByPropertyID("hikvisionPhotoUploadDelay");
		Component maxPhotoSizeField = settingsFieldCreator.createComponentByPropertyID("hikvisionMaxImageSizeKb");
		Component minPhotoSizeField = settingsFieldCreator.createComponentByPropertyID("hikvisionMinImageSizeKb");
		Component minPhotoWidthHeightField = settingsFieldCreator.createComponentByPropertyID("hikvisionMinPhotoWidthHeight");
		Component scaleDownStepPercentField = settingsFieldCreator.createComponentByPropertyID("hikvisionPhotoScaleDownStepPercent");
		Component immediateUserSyncField = settingsFieldCreator.createComponentByPropertyID("hikvisionCameraImmediateUserSync");
		Component refreshLogAsyncField = settingsFieldCreator.createComponentByPropertyID("hikvisionCameraAccessLogRefreshAsync");
		Component refreshAllLogAsyncField = settingsFieldCreator.createComponentByPropertyID("hikvisionCameraAccessLogRefreshAllAsync");
		Component enableTlsField = settingsFieldCreator.createComponentByPropertyID("hikvisionCameraEnableTls");
		Component noHttpConnectionReuse = settingsFieldCreator.createComponentByPropertyID("hikvisionCameraNoHttpConnectionReuse");
		Component syncCameraLogByDt = settingsFieldCreator.createComponentByPropertyID("hikvisionCameraSyncLogByDt");
		Component maxSearchResults = settingsFieldCreator.createComponentByPropertyID("hikvisionMaxSearchResults");

		// Rows follow the order of these addComponent calls, not creation order; the search-result
		// limit comes right after the size fields.
		int row = 0;
		contentLayout.addComponent(deleteDelayField, 0, row);
		row++;
		contentLayout.addComponent(uploadDelayField, 0, row);
		row++;
		contentLayout.addComponent(maxPhotoSizeField, 0, row);
		row++;
		contentLayout.addComponent(minPhotoSizeField, 0, row);
		row++;
		contentLayout.addComponent(minPhotoWidthHeightField, 0, row);
		row++;
		contentLayout.addComponent(scaleDownStepPercentField, 0, row);
		row++;
		contentLayout.addComponent(maxSearchResults, 0, row);
		row++;
		contentLayout.addComponent(immediateUserSyncField, 0, row);
		row++;
		contentLayout.addComponent(refreshLogAsyncField, 0, row);
		row++;
		contentLayout.addComponent(refreshAllLogAsyncField, 0, row);
		row++;
		contentLayout.addComponent(noHttpConnectionReuse, 0, row);
		row++;
		contentLayout.addComponent(enableTlsField, 0, row);
		row++;
		contentLayout.addComponent(syncCameraLogByDt, 0, row);
		return contentLayout;
	}

	/**
	 * 2-by-3, filled exactly. The path and URL span both columns at 260 points, and the user name
	 * and password share the last row.
	 */
	private GridLayout createIntegritiContentLayout() {
		GridLayout contentLayout = new GridLayout(2, 3);
		contentLayout.setSpacing(true);

		Component accessControlFilePath = settingsFieldCreator.createComponentByPropertyID("accessControlFilePath");
		accessControlFilePath.setWidth(260, Sizeable.Unit.POINTS);
		Component integritiApplicationServerUrlAddressField = settingsFieldCreator.createComponentByPropertyID("integritiApplicationServerUrlAddress");
		integritiApplicationServerUrlAddressField.setWidth(260, Sizeable.Unit.POINTS);
		Component integritiApiUsernameField = settingsFieldCreator.createComponentByPropertyID("integritiApiUsername");
		Component integritiApiPasswordField = settingsFieldCreator.createComponentByPropertyID("integritiApiPassword");

		int row = 0;
		contentLayout.addComponent(accessControlFilePath, 0, row, 1, row);
		row++;
		contentLayout.addComponent(integritiApplicationServerUrlAddressField, 0, row, 1, row);
		row++;
		contentLayout.addComponent(integritiApiUsernameField, 0, row);
		contentLayout.addComponent(integritiApiPasswordField, 1, row);
		return contentLayout;
	}

	/**
	 * 2-by-3 with grid rows 0 and 1 used: the selector, then the provider sub-grid stored in
	 * bitlyContentGrid.
	 */
	private VerticalLayout createContentForUrlShortenerSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		GridLayout gridLayout = new GridLayout(2, 3);
		gridLayout.setSpacing(true);
		Component urlShortener = settingsFieldCreator.createComponentByPropertyID("urlShortener");
		bitlyContentGrid = createBitlyContentLayout();

		int row = 0;
		gridLayout.addComponent(urlShortener, 0, row);
		row++;
		gridLayout.addComponent(bitlyContentGrid, 0, row, 1, row);

		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}

	/**
	 * 2-by-3, filled exactly. URL and token span both columns at 260 points; the group id keeps
	 * the creator's width.
	 */
	private GridLayout createBitlyContentLayout() {
		GridLayout contentLayout = new GridLayout(2, 3);
		contentLayout.setSpacing(true);

		Component bitlyApiUrlField = settingsFieldCreator.createComponentByPropertyID("bitlyApiUrl");
		bitlyApiUrlField.setWidth(260, Sizeable.Unit.POINTS);
		Component bitlyAccessTokenField = settingsFieldCreator.createComponentByPropertyID("bitlyAccessToken");
		bitlyAccessTokenField.setWidth(260, Sizeable.Unit.POINTS);
		Component bitlyGroupGuidField = settingsFieldCreator.createComponentByPropertyID("bitlyGroupGuid");

		int row = 0;
		contentLayout.addComponent(bitlyApiUrlField, 0, row, 1, row);
		row++;
		contentLayout.addComponent(bitlyAccessTokenField, 0, row, 1, row);
		row++;
		contentLayout.addComponent(bitlyGroupGuidField, 0, row);
		return contentLayout;
	}

	/** Only the visible tabs are offered in the selector, in the order of the tab sheet. */
	private void reloadTabComboBox() {
		// Raised for the whole rebuild, so neither listener reacts to the intermediate value
		// changes the combo fires while its items are cleared and refilled.
		tabChangeGuard = true;
		try {
			// Clears every item; the combo's value cannot stay on a removed item, which is one of
			// the changes the guard hides.
			tabComboBox.removeAllItems();
			// Iterates the sheet in tab order, so combo items keep the same order as the tabs.
			for (Component tabComponent : tabSheet) {
				TabSheet.Tab tab = tabSheet.getTab(tabComponent);
				// Hidden tabs get no item, so the user cannot reach them through the selector.
				if (tab.isVisible()) {
					tabComboBox.addItem(tabComponent);
					tabComboBox.setItemCaption(tabComponent, tab.getCaption());
				}
			}
			// If the selected tab is hidden and therefore not listed, the combo is left without a
			// value instead of pointing at an item it lacks.
			if (tabComboBox.containsId(tabSheet.getSelectedTab())) {
				tabComboBox.setValue(tabSheet.getSelectedTab());
			}
		} finally {
			// Reset in finally so a failure during the rebuild cannot leave syncing off.
			tabChangeGuard = false;
		}
	}

	/**
	 * The id must be one of the keys registered in initLayout; the combo is rebuilt afterwards so
	 * its list matches the visible tabs.
	 */
	@Override
	public void setTabVisibleById(String tabId, boolean visible) {
		// Looks up the content component by id, then its tab, and changes only that tab's
		// visibility.
		tabSheet.getTab(tabComponentsMap.get(tabId)).setVisible(visible);
		reloadTabComboBox();
	}

	/**
	 * Acts on the bound field itself. For a field wrapped by a dual-measure replacement, only the
	 * inner field's enabled state changes; the id must be bound in settingsForm.
	 */
	@Override
	public void setFieldEnabledById(String fieldId, boolean enabled) {
		settingsForm.getField(fieldId).setEnabled(enabled);
	}

	/** A field replaced by a dual measure component is hidden together with its wrapper. */
	@Override
	public void setFieldVisibleById(String fieldId, boolean visible) {
		// Looks the field up in the form, so the id must be a bound property name.
		Field<?> field = settingsForm.getField(fieldId);
		// Detects a replaced field by its parents: the field inside a HorizontalLayout inside a
		// DualMeasureComponent. Trace: after replaceVesselWidthIfNull…, hiding vesselWidthIfNull
		// hides the whole wrapper, so no caption or second unit box is left behind.
		if (field.getParent() instanceof HorizontalLayout && field.getParent().getParent() instanceof DualMeasureComponent) {
			field.getParent().getParent().setVisible(visible);
		} else {
			// Unwrapped fields are hidden directly.
			field.setVisible(visible);
		}
	}

	/**
	 * Hides or shows the whole SMS sub-grid; the fields inside keep their own visibility and
	 * values.
	 */
	@Override
	public void setClickatellFieldsVisible(boolean visible) {
		clickatellContentGrid.setVisible(visible);
	}

	@Override
	public void setWhispirFieldsVisible(boolean visible) {
		whispirContentGrid.setVisible(visible);
	}

	/**
	 * The payment-provider setters that follow each toggle one sub-grid as a unit; bound fields
	 * inside stay in the form and keep their values while hidden.
	 */
	@Override
	public void setMerchantWarriorFieldsVisible(boolean visible) {
		merchantWarriorContentGrid.setVisible(visible);
	}

	@Override
	public void setFreewayFieldsVisible(boolean visible) {
		freewayContentGrid.setVisible(visible);
	}

	@Override
	public void setVistaMoneyFieldsVisible(boolean visible) {
		vistaMoneyContentGrid.setVisible(visible);
	}

	@Override
	public void setRcbFieldsVisible(boolean visible) {
		rcbContentGrid.setVisible(visible);
	}

	@Override
	public void setApcopayFieldsVisible(boolean visible) {
		apcopayContentGrid.setVisible(visible);
	}

	@Override
	public void setVivaWalletFieldsVisible(boolean visible) {
		vivaWalletContentGrid.setVisible(visible);
	}

	@Override
	public void setNetworkInternationalFieldsVisible(boolean visible) {
		networkInternationalContentGrid.setVisible(visible);
	}

	@Override
	public void setNexiFieldsVisible(boolean visible) {
		nexiContentGrid.setVisible(visible);
	}

	@Override
	public void setSquareFieldsVisible(boolean visible) {
		squareContentGrid.setVisible(visible);
	}

	@Override
	public void setStripeFieldsVisible(boolean visible) {
		stripeContentGrid.setVisible(visible);
	}

	/**
	 * The access-control and URL-shortener setters work the same way on their sub-grids.
	 */
	@Override
	public void setIntegritiFieldsVisible(boolean visible) {
		integritiContentGrid.setVisible(visible);
	}

	@Override
	public void setHikvisionFieldsVisible(boolean visible) {
		hikvisionContentGrid.setVisible(visible);
	}

	@Override
	public void setBitlyFieldsVisible(boolean visible) {
		bitlyContentGrid.setVisible(visible);
	}

	/**
	 * Hides the label and combo together; the tab headers of the sheet stay as they are.
	 */
	@Override
	public void setTabSelectorVisible(boolean visible) {
		tabSelectorLayout.setVisible(visible);
	}

	/**
	 * Toggles only the two payment-type fields; the test uploads and the import button have their
	 * own setters.
	 */
	@Override
	public void setEftPaymentSettingsVisible(boolean visible) {
		bpayDefaultPaymentTypeField.setVisible(visible);
		eftDefaultPaymentTypeField.setVisible(visible);
	}

	/**
	 * Hides all three cloud-storage fields by hiding their shared layout.
	 */
	@Override
	public void setAzureFileStorageSettingsVisible(boolean visible) {
		azureSettingsLayout.setVisible(visible);
	}

	/**
	 * Affects only the settings button, not the module switch in the same panel.
	 */
	@Override
	public void setMailChimpSettingsButtonEnabled(boolean enabled) {
		mailChimpSettingsButton.setEnabled(enabled);
	}

	/**
	 * The upload setters below each change one component kept from its tab's builder.
	 */
	@Override
	public void setBpayTestFileUploadComponentVisible(boolean visible) {
		bpayTestFileUploadComponent.setVisible(visible);
	}

	@Override
	public void setEftTestFileUploadComponentVisible(boolean visible) {
		eftTestFileUploadComponent.setVisible(visible);
	}

	@Override
	public void setImportMissingBpayEftTransactionsButtonVisible(boolean visible) {
		importMissingBpayEftTransactionsButton.setVisible(visible);
	}

	/**
	 * The button stays in its grid cell while hidden.
	 */
	@Override
	public void setProcessTemporaryDataButtonVisible(boolean visible) {
		processTemporaryDataButton.setVisible(visible);
	}

	@Override
	public void setMarinaSvgUploadComponentVisible(boolean visible) {
		marinaSvgUploadComponent.setVisible(visible);
	}

	@Override
	public void setShelfSvgUploadComponentVisible(boolean visible) {
		shelfSvgUploadComponent.setVisible(visible);
	}

	@Override
	public void setMarinaLocationsSvgUploadComponentVisible(boolean visible) {
		marinaLocationsSvgUploadComponent.setVisible(visible);
	}

	@Override
	public void setMarinaPrintSvgUploadComponentVisible(boolean visible) {
		marinaPrintSvgUploadComponent.setVisible(visible);
	}

	/**
	 * The interface method name says PlusCloud; the component it changes is
	 * createPlusMarineCloudUsercButton, hidden at build time.
	 */
	@Override
	public void setCreatePlusCloudUsersButtonVisible(boolean visible) {
		createPlusMarineCloudUsercButton.setVisible(visible);
	}

	@Override
	public void setUpgradeDatabaseButtonVisible(boolean visible) {
		upgradeDatabaseButton.setVisible(visible);
	}

	/**
	 * Goes through setFieldVisibleById, so if this field were ever wrapped, the wrapper would be
	 * hidden instead.
	 */
	@Override
	public void setUpdateOnlineAttachmentsInBackgroundFieldVisible(boolean visible) {
		setFieldVisibleById("updateOnlineAttachmentsInBackground", visible);
	}

	/** The value is written through the field, so the bean and the presenter's listeners see it as typed. */
	@SuppressWarnings("unchecked")
	private void setFieldValueById(String fieldId, Object value) {
		((Field<Object>) settingsForm.getField(fieldId)).setValue(value);
	}

	/**
	 * Goes through setFieldValueById, so the field must hold a String-valued property.
	 */
	@Override
	public void setTextFieldValueById(String fieldId, String textFieldValue) {
		setFieldValueById(fieldId, textFieldValue);
	}

	/**
	 * Same path for a Boolean check-box value; a null value is passed on to the field as is.
	 */
	@Override
	public void setCheckBoxFieldValueById(String fieldId, Boolean checkBoxValue) {
		setFieldValueById(fieldId, checkBoxValue);
	}

	/**
	 * This setter writes the svgBoatNameBuildInstruction property, the SVG boat name, through the
	 * form.
	 */
	@Override
	public void setBoatNameBuildInstructionFieldValue(String value) {
		setFieldValueById("svgBoatNameBuildInstruction", value);
	}

	@Override
	public void setReservationNameBuildInstructionFieldValue(String value) {
		setFieldValueById("reservationNameBuildInstruction", value);
	}

	@Override
	public void setDockwalkNameBuildInstructionFieldValue(String value) {
		setFieldValueById("dockwalkNameBuildInstruction", value);
	}

	@Override
	public void setServiceTitleBuildInstructionFieldValue(String value) {
		setFieldValueById("serviceTitleBuildInstruction", value);
	}

	@Override
	public void setWorkOrderTitleBuildInstructionFieldValue(String value) {
		setFieldValueById("workOrderTitleBuildInstruction", value);
	}

	@Override
	public void setContactPersonBuildInstructionFieldValue(String value) {
		setFieldValueById("contactPersonBuildInstruction", value);
	}

	@Override
	public void setOwnerAssistanceBuildInstructionFieldValue(String value) {
		setFieldValueById("ownerAssistanceBuildInstruction", value);
	}

	@Override
	public void setBerthNameBuildInstructionFieldValue(String value) {
		setFieldValueById("berthNameBuildInstruction", value);
	}

	@Override
	public void setCraneNameBuildInstructionFieldValue(String value) {
		setFieldValueById("craneNameBuildInstruction", value);
	}

	@Override
	public void setWorkerTaskNameBuildInstructionFieldValue(String value) {
		setFieldValueById("workerTaskNameBuildInstruction", value);
	}

	@Override
	public void setFiscSoftwareCodeFieldValue(String fiscSoftwareCode) {
		setFieldValueById("fiscalSoftwareCode", fiscSoftwareCode);
	}

	/** The version field shows the number as text, so the number goes in through the field's converter. */
	@Override
	public void setDbVersionFieldValue(Long dbVersion) {
		((AbstractField<?>) settingsForm.getField("dbVersion")).setConvertedValue(dbVersion);
	}

	/**
	 * Fills the value field, typically after a read of a config property.
	 */
	@Override
	public void setConfigPropertiesValueFieldValue(String configPropertiesValueFieldValue) {
		setFieldValueById("configPropertiesValue", configPropertiesValueFieldValue);
	}

	/**
	 * Writes the stored check box directly rather than looking it up by id; the outcome is the
	 * same since the box is bound.
	 */
	@Override
	public void setEnableReservationOffersFieldValue(Boolean enableReservationOffersFieldValue) {
		enableReservationOffersField.setValue(enableReservationOffersFieldValue);
	}

	@Override
	public void setAutoServiceOnReservationFieldValue(Boolean autoServiceOnReservationFieldValue) {
		autoServiceOnReservationField.setValue(autoServiceOnReservationFieldValue);
	}

	@Override
	public void setCraneColorPriorityFieldValue(String craneColorPriorityFieldValue) {
		setFieldValueById("craneColorPriority", craneColorPriorityFieldValue);
	}

	/**
	 * Replaces the label text; passing null clears it.
	 */
	@Override
	public void setLicensesLabelValue(String licensesLabelValue) {
		licensesLabel.setValue(licensesLabelValue);
	}

	/**
	 * Delegates to the shared helper with the field id, the form, the grid holding the field, the
	 * bus, the locale, the enabled flag and a fixed false. The grid must be the one that actually
	 * contains the field for the swap to find it.
	 */
	private void replaceFieldWithDualMeasureComponentById(String fieldId, GridLayout grid, boolean enabled) {
		WebCommonUtils.getComponentByIdAndReplaceItWithDualMeasureComponentInGrid(getProxy().getWebUtilityManager(), fieldId, settingsForm,
				grid, getPresenterEventBus(), getProxy().getLocale(), enabled, false);
	}

	/**
	 * Each vessel replacement passes vesselSettingsContentGrid, where
	 * createContentForVesselSettings placed these fields.
	 */
	@Override
	public void replaceVesselWidthIfNullFieldWithDualMeasureComponent(boolean enabled) {
		replaceFieldWithDualMeasureComponentById("vesselWidthIfNull", vesselSettingsContentGrid, enabled);
	}

	@Override
	public void replaceVesselLengthIfNullFieldWithDualMeasureComponent(boolean enabled) {
		replaceFieldWithDualMeasureComponentById("vesselLengthIfNull", vesselSettingsContentGrid, enabled);
	}

	@Override
	public void replaceVesselHeightIfNullFieldWithDualMeasureComponent(boolean enabled) {
		replaceFieldWithDualMeasureComponentById("vesselHeightIfNull", vesselSettingsContentGrid, enabled);
	}

	@Override
	public void replaceVesselWidthAppendOnStatCalcFieldWithDualMeasureComponent(boolean enabled) {
		replaceFieldWithDualMeasureComponentById("vesselWidthAppendOnStatCalc", vesselSettingsContentGrid, enabled);
	}

	@Override
	public void replaceVesselLengthAppendOnStatCalcFieldWithDualMeasureComponent(boolean enabled) {
		replaceFieldWithDualMeasureComponentById("vesselLengthAppendOnStatCalc", vesselSettingsContentGrid, enabled);
	}

	/**
	 * The berth replacements pass berthSettingsContentGrid for the same reason.
	 */
	@Override
	public void replaceBerthWidthIfNullFieldWithDualMeasureComponent(boolean enabled) {
		replaceFieldWithDualMeasureComponentById("berthWidthIfNull", berthSettingsContentGrid, enabled);
	}

	@Override
	public void replaceBerthLengthIfNullFieldWithDualMeasureComponent(boolean enabled) {
		replaceFieldWithDualMeasureComponentById("berthLengthIfNull", berthSettingsContentGrid, enabled);
	}

	@Override
	public void replaceBerthHeightIfNullFieldWithDualMeasureComponent(boolean enabled) {
		replaceFieldWithDualMeasureComponentById("berthHeightIfNull", berthSettingsContentGrid, enabled);
	}

	/** Opens at the clicked point a button per visible tab, which selects it. */
	@Override
	public void showContextClickOptionsView(ContextClickData contextClickData) {
		// A new window and layout are built on every call, so earlier menus are not reused.
		VerticalLayout optionsLayout = new VerticalLayout();
		optionsLayout.setMargin(true);
		// The window's caption is the OPTION_NP translation.
		Window optionsWindow = new Window(getProxy().getTranslation("OPTION_NP"), optionsLayout);
		// Walks the sheet in tab order, so the buttons appear in the same order as the tabs and
		// the combo.
		for (Component tabComponent : tabSheet) {
			TabSheet.Tab tab = tabSheet.getTab(tabComponent);
			if (tab.isVisible()) {
				// Closes the menu first, then selects the tab. Selecting fires the sheet listener,
				// which moves the combo to the same tab.
				optionsLayout.addComponent(new Button(tab.getCaption(), click -> {
					optionsWindow.close();
					tabSheet.setSelectedTab(tabComponent);
				}));
			}
		}
		// Opens at the client coordinates carried by the click data, so the menu appears where the
		// user clicked.
		optionsWindow.setPosition(contextClickData.getClientX(), contextClickData.getClientY());
		// Adds the window to the UI this view is attached to; a view not yet attached has no UI to
		// add it to.
		getUI().addWindow(optionsWindow);
	}

	/**
	 * Hands the filter to the proxy's view shower together with the presenter's bus; nothing here
	 * waits for the result.
	 */
	@Override
	public void showActManagerView(VAct filterData) {
		getProxy().getViewShower().showActManagerView(getPresenterEventBus(), filterData);
	}

	@Override
	public void showMailChimpSettingsView() {
		// No MailChimp settings screen is part of the program; the module switch is all there is.
		getProxy().getWindowManager().showInfo(getPresenterEventBus(), getProxy().getTranslation("MAIL_CHIMP"));
	}

	/**
	 * Passes the file bytes to the download view shown by the proxy.
	 */
	@Override
	public void showGetServerLogView(FileByteData fileByteData) {
		getProxy().getViewShower().showFileDownloadView(getPresenterEventBus(), fileByteData);
	}

	/** The text is shown read-only under its title; the value is what the caller built. */
	@Override
	public void showSimpleTextFormView(String defaultTitle, String value, String mappingName, String baseViewEventBaseClassName,
			Integer captionPropertyId, Integer descriptionPropertyId, boolean showEmailButton, boolean showXlsxButton) {
		// Uses only the title and the value; the other parameters have no effect on what is shown.
		TextArea textArea = new TextArea(null, value);
		textArea.setReadOnly(true);
		textArea.setSizeFull();
		// The area fills the window, which is fixed at 600 by 400 pixels.
		Window textWindow = new Window(defaultTitle, textArea);
		textWindow.setWidth(600, Sizeable.Unit.PIXELS);
		textWindow.setHeight(400, Sizeable.Unit.PIXELS);
		getUI().addWindow(textWindow);
		// Centred after being added to the UI.
		textWindow.center();
	}

	/**
	 * Warnings, errors and questions go through the proxy's window manager with the presenter's
	 * bus. A question also carries the sender id so the answer can be matched to the asker.
	 */
	@Override
	public void showWarning(String warning) {
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warning);
	}

	/**
	 * A Vaadin tray notification, which appears in a corner and goes away on its own without
	 * blocking the window.
	 */
	@Override
	public void showNotification(String notification) {
		Notification.show(notification, Notification.Type.TRAY_NOTIFICATION);
	}

	@Override
	public void showError(String error) {
		getProxy().getWindowManager().showError(getPresenterEventBus(), error);
	}

	@Override
	public void showQuestion(String senderId, String question) {
		getProxy().getWindowManager().showQuestion(getPresenterEventBus(), senderId, question);
	}

	/**
	 * Window.close removes this window from its UI.
	 */
	@Override
	public void closeWindow() {
		close();
	}

	/**
	 * True only when every field bound in settingsForm passes its validators; nothing is
	 * committed, because the group is unbuffered.
	 */
	@Override
	public boolean isInputValid() {
		return settingsForm.isValid();
	}

}
