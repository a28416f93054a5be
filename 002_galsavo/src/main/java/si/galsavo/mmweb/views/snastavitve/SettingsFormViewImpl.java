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

/**
 * Tabbed settings window: builds the tab sheet with one tab per settings section,
 * and keeps a combo box in sync with the selected tab.
 */
public class SettingsFormViewImpl extends BaseViewWindowImpl implements SettingsFormView {

	private BeanFieldGroup<SettingsData> settingsForm;
	private FieldCreator<SettingsData> settingsFieldCreator;
	private SettingsData settings; 
	
	private Map<String, Component> tabComponentsMap;

	private TabSheet tabSheet;
	private GridLayout vesselSettingsContentGrid;
	private GridLayout berthSettingsContentGrid;
	private GridLayout clickatellContentGrid;
	private GridLayout whispirContentGrid;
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
	private GridLayout integritiContentGrid;
	private GridLayout hikvisionContentGrid;
	private GridLayout bitlyContentGrid;
	
	private CustomCheckBox enableReservationOffersField;
	private CustomCheckBox autoServiceOnReservationField;
	private ControlButton processTemporaryDataButton;
	private ControlButton createPlusMarineCloudUsercButton;
	private ControlButton upgradeDatabaseButton;
	private UploadComponent marinaSvgUploadComponent;
	private UploadComponent shelfSvgUploadComponent;
	private UploadComponent marinaLocationsSvgUploadComponent;
	private UploadComponent marinaPrintSvgUploadComponent;
	private NormalButton mailChimpSettingsButton;

	private UploadComponent bpayTestFileUploadComponent;
	private UploadComponent eftTestFileUploadComponent;
	private Component bpayDefaultPaymentTypeField;
	private Component eftDefaultPaymentTypeField;

	private NormalButton importMissingBpayEftTransactionsButton;
	private Label licensesLabel;
	private VerticalLayout azureSettingsLayout;
	
	private ComboBox tabComboBox;
	private HorizontalLayout tabSelectorLayout;
	
	/**
	 * Pairs an id and a caption with the tab component it stands for. Caption and component are
	 * fixed at construction; only the id has a setter.
	 */
	public static class ComboItem {
        
        private String id;
        private String caption;
        private Component tabComponent;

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
	 * Reentrancy flag shared by the two sync listeners. Each listener changes the other widget,
	 * which fires the other listener. The flag makes that second call a no-op, so a single user
	 * action never loops between the combo box and the tab sheet.
	 */
	private boolean tabChangeGuard = false;
	
	public SettingsFormViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, 840);
		setResizable(true);
		addContextClickListener();
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public void init(SettingsData settings, Map<String, ListDataSource<?>> dataSourceMap) {
		// Must be assigned before initFormsAndFieldCreators, which binds the form and the field
		// creator to this field.
		this.settings = settings;
		// A new map is created on every init, so tabs from an earlier call do not carry over. It
		// must exist before initLayout, which fills it.
		tabComponentsMap = new HashMap<>();
		initFormsAndFieldCreators(dataSourceMap);
		initLayout();
	}

	/**
	 * Builds the field group and field creator for SettingsData; dataSourceMap is passed through
	 * to the field creator.
	 */
	private void initFormsAndFieldCreators(Map<String, ListDataSource<?>> dataSourceMap) {
		settingsForm = new BeanFieldGroup<SettingsData>(SettingsData.class);
		// The bean is bound directly as the item data source.
		settingsForm.setItemDataSource(settings);
		// Unbuffered, so every field edit is written straight into the settings bean with no
		// commit step.
		settingsForm.setBuffered(false);
		// Built after the field group because it takes settingsForm and the same settings
		// instance.
		settingsFieldCreator = new FieldCreator<SettingsData>(SettingsData.class, settingsForm, dataSourceMap, getPresenterEventBus(), settings, getProxy().getFieldCreatorProxyData());
	}

	private void initLayout() {
		tabSheet = new TabSheet();
		// A fixed height keeps the sheet the same size whichever tab is selected.
		tabSheet.setHeight(520, Sizeable.Unit.POINTS);
		
		VerticalLayout generalSettingsLayout = createContentForGeneralSettings();
		// Each tab is stored under a fixed string key. Reusing a key would replace the earlier
		// entry, while the tab itself would still be added to the sheet. Tab order follows the
		// addTab calls, not this HashMap.
		tabComponentsMap.put("GENERAL_TAB_ID", generalSettingsLayout);
		// Tabs are not closable, so the sheet always holds every component recorded in
		// tabComponentsMap.
		tabSheet.addTab(generalSettingsLayout, getProxy().getTranslation("GENERAL_A_1ST")).setClosable(false);
		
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
		
		
		// Selection is set before the listeners are attached further down, so this initial choice
		// fires neither sync listener.
		tabSheet.setSelectedTab(0);
		
		Label cbLabel = new Label("Tab");
		tabComboBox = new ComboBox();
		// Runs after every tab has been added, so the combo box can be filled from the complete
		// set of tabs.
		reloadTabComboBox();
		
		//Combo box / Tabsheet sync
	    tabSelectorLayout = new HorizontalLayout();
		tabSelectorLayout.setSpacing(true); 
		tabSelectorLayout.addComponents(cbLabel, tabComboBox);
		tabSelectorLayout.setComponentAlignment(cbLabel, Alignment.MIDDLE_LEFT);
	    // Listeners are attached only after the tab sheet and the combo box are fully populated.
	    tabComboBox.addValueChangeListener(tabComboBoxValueChanged);
	    
		tabSheet.addSelectedTabChangeListener(selectedTabChanged);
	    // The user cannot clear the combo box. This keeps a null value away from the cast in the
	    // combo listener.
	    tabComboBox.setNullSelectionAllowed(false);
		
		// The selector row sits above the tab sheet, with the common buttons below it.
		getLayout().addComponents(tabSelectorLayout, tabSheet, new CommonButtonsLayout(getPresenterEventBus(), getProxy().getLocale()));
	}

	/**
	 * Combo box to tab sheet direction of the sync.
	 */
	private Property.ValueChangeListener tabComboBoxValueChanged = new Property.ValueChangeListener() {
        @Override
        public void valueChange(Property.ValueChangeEvent event) {
            // Skipped while the tab sheet listener is already pushing its selection into the combo
            // box.
            if (!tabChangeGuard) {
                tabChangeGuard = true;
                // The finally block resets the flag even if selection throws. Otherwise a stuck
                // flag would silently stop all later syncing in both directions.
                try {
                    // The cast requires the combo box values to be the tab content components
                    // themselves, the same instances passed to addTab. Any other value type throws
                    // ClassCastException here.
                    tabSheet.setSelectedTab((Component) tabComboBox.getValue());
                } finally {
                    tabChangeGuard = false;
                }
            }
        }
    };

	/**
	 * Tab sheet to combo box direction of the sync. It covers selection changes made by clicking a
	 * tab header.
	 */
	private TabSheet.SelectedTabChangeListener selectedTabChanged = new TabSheet.SelectedTabChangeListener() {
        @Override
        public void selectedTabChange(TabSheet.SelectedTabChangeEvent event) {
            // Skipped while the combo box listener is already selecting this tab.
            if (!tabChangeGuard) {
                tabChangeGuard = true;
                try {
                    // Writes the tab component as the combo value. It only shows as selected if
                    // the combo box holds that same component as an item.
                    tabComboBox.setValue(tabSheet.getSelectedTab());
                } finally {
                    tabChangeGuard = false;
                }
            }
        }
    };
}
