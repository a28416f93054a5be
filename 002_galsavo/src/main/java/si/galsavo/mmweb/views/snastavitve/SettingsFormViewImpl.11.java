package si.galsavo.mmweb.views.snastavitve;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import si.galsavo.common.enums.FileType;
import si.galsavo.mm.enums.UploadDataSifra;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.events.main.AttachmentEvents;
import si.galsavo.mmweb.events.main.PriceListEvents;
import si.galsavo.mmweb.events.main.SettingsEvents;
import si.galsavo.mmweb.uiutils.common.IndependentWindowManager;
import si.galsavo.mmweb.uiutils.common.UploadComponent;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.button.ControlButton;
import si.galsavo.webcommon.uiutils.button.FileDownloadButton;
import si.galsavo.webcommon.uiutils.button.NormalButton;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

// Private builders that assemble the bookkeeping, API, attachment and rate settings sections of the form.
public class SettingsFormViewImpl extends BaseViewWindowImpl implements SettingsFormView {

	/**
	 * Every section builder reads its property components from this creator. It must be assigned
	 * before any builder runs, or the first call throws a NullPointerException.
	 */
	private FieldCreator<SettingsData> settingsFieldCreator;

	/**
	 * Kept as a field rather than a local so the button can still be reached after
	 * createContentForAttachmentSettings returns. It starts hidden.
	 */
	private ControlButton createPlusMarineCloudUsercButton;
	/**
	 * Assigned only in createContentForApi, so it stays null until that builder has run.
	 */
	private ControlButton upgradeDatabaseButton;
	/**
	 * Created empty in createContentForApi and placed under the licence upload. It stays null
	 * until that builder runs.
	 */
	private Label licensesLabel;

	private VerticalLayout createContentForBookkeeping() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		// The grid is exactly 2 columns by 8 rows, one row for each row++ step below. GridLayout
		// rejects a cell outside these bounds, so adding another pair of settings means raising
		// the row count here as well.
		GridLayout gridLayout = new GridLayout(2, 8);
		gridLayout.setSpacing(true);

		// Property IDs must match the SettingsData property names exactly as written. These do not
		// always match the local variable names, for example "deferralsIncomeDetails" and
		// "intCodeAsCurtomerId".
		Component bookkeepingOnWebField = settingsFieldCreator.createComponentByPropertyID("bookkeepingOnWeb");
		// The shared 180-point width keeps the rows of both columns even. recordingCategoryField
		// and myobSubleaseCodeField get no explicit width.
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
		
		// Centering the grid inside a full-size layout keeps the fields in the middle of the
		// section whatever the window size.
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);

		return content;
	}

	private VerticalLayout createContentForApi() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		// Five columns by six rows, matching rows 0 to 5 below. Column 4 holds the licence upload
		// and, under it, the licence label. Any new column or row has to be added to this size
		// first.
		GridLayout gridLayout = new GridLayout(5, 6);
		gridLayout.setSpacing(true);

		Component configNameField = settingsFieldCreator.createComponentByPropertyID("configPropertiesName", true);
		Component configValueField = settingsFieldCreator.createComponentByPropertyID("configPropertiesValue", true);
		NormalButton getValueButton = new NormalButton(getPresenterEventBus(), getProxy().getTranslation("REFRESH_V"),
				new SettingsEvents.ReadConfigPropertiesValueEvent());
		NormalButton setValueButton = new NormalButton(getPresenterEventBus(), getProxy().getTranslation("SAVE_V"),
				new SettingsEvents.WriteConfigPropertiesValueEvent());
		Component utilitiesServiceField = settingsFieldCreator.createComponentByPropertyID("utilitiesApiService", true);
		Component dbVersionField = settingsFieldCreator.createComponentByPropertyID("dbVersion", true);
		upgradeDatabaseButton = new ControlButton(getPresenterEventBus(), getProxy().getTranslation("UPGRADE_DATABASE"),
				new SettingsEvents.DbUpgradeEvent());

		// Each upload gets its own IndependentWindowManager around the proxy's window manager. The
		// three uploads differ only in FileType, UploadDataSifra name, caption and the
		// EAR-specific settings.
		UploadComponent fileUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), FileType.SQL,
				new IndependentWindowManager(getProxy().getWindowManager()), UploadDataSifra.DB_UPGRADE_SQL_FILE.name());
		fileUploadComponent.setButtonCaption("Upload SQL file");

		Component apiDateFromField = settingsFieldCreator.createComponentByPropertyID("apiDateFrom", true);
		Component apiDateField = settingsFieldCreator.createComponentByPropertyID("apiDate", true);

		Component fileDownloadField = settingsFieldCreator.createComponentByPropertyID("downloadServerFile", true);
		FileDownloadButton downloadFileButton = new FileDownloadButton(getPresenterEventBus(), "Download server file", false,
				new SettingsEvents.ServerFileDownloadEvent());

		UploadComponent earFileUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), FileType.EAR,
				new IndependentWindowManager(getProxy().getWindowManager()), UploadDataSifra.EAR_FILE.name());
		earFileUploadComponent.setButtonCaption("Upload EAR");
		// The size limit check is switched off only for the EAR upload. The SQL and licence
		// uploads keep the component's default check.
		earFileUploadComponent.setFileSizeLimitCheck(false);
		// Although hidden, this component still occupies cell (3, 0), so nothing else can be
		// placed in that cell while it is added there.
		earFileUploadComponent.setVisible(false);
		
		UploadComponent licenseFileUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), FileType.LICENSE,
				new IndependentWindowManager(getProxy().getWindowManager()), UploadDataSifra.LICENSE_FILE.name());
		licenseFileUploadComponent.setButtonCaption("Upload License");
		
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

		// Bottom alignment puts the buttons and uploads at the foot of their cells, level with the
		// inputs of neighbouring fields rather than with their captions.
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

	private VerticalLayout createContentForAttachmentSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		// Fifteen rows, one for each row++ step (0 to 14). Most fields span columns 0 to 1, so
		// columns 2 and 3 are used only in the first rows.
		GridLayout gridLayout = new GridLayout(4, 15);
		gridLayout.setSpacing(true);
		
		Component attachmentSystemField = settingsFieldCreator.createComponentByPropertyID("attachmentSystem");
		Component meterReadingsStateResetTimeField = settingsFieldCreator.createComponentByPropertyID("meterReadingsStateResetTime");
		Component defaultAttachmentTypeFilterField = settingsFieldCreator.createComponentByPropertyID("defaultAttachmentTypeFilter");
		// The caption is the translated CREATE_V text followed by a fixed English suffix.
		createPlusMarineCloudUsercButton = new ControlButton(getPresenterEventBus(), getProxy().getTranslation("CREATE_V") + " Plus Cloud Users",
				new AttachmentEvents.CreatePlusMarineCloudUsersEvent());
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

		// Columns 0 to 1 are spanned so that the 100% width set at the end of this method
		// stretches the URL field across both columns.
		gridLayout.addComponent(InterfaceServerUrlField, 0, row, 1, row);
		gridLayout.addComponent(createPlusMarineCloudUsercButton, 2, row);

		row++;

		// Left-side fields span two columns and the right-side fields in columns 2 to 3 do the
		// same, so the two halves never overlap.
		gridLayout.addComponent(isOnlinePlusMarineField, 0, row, 1, row);
		gridLayout.addComponent(autoCreateMeterServiceOnUpdateValueField, 2, row, 3, row);

		row++;

		gridLayout.addComponent(readOnlinePlusMarineField, 0, row, 1, row);
		gridLayout.addComponent(autoAssignContractMetersField, 2, row, 3, row);

		row++;

		// Unlike its neighbours, this field takes only column 0, which leaves cell (1, 4) empty.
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
		
		// The percentage is taken relative to the two-column span given when the field was added.
		// Setting it after adding works the same as setting it before.
		InterfaceServerUrlField.setWidth(100, Sizeable.Unit.PERCENTAGE);

		return content;
	}

	private VerticalLayout createContentForRateSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		// Nine rows (0 to 8). Column 1 is used only in rows 0 to 2, for the currency transition
		// fields.
		GridLayout gridLayout = new GridLayout(2, 9);
		gridLayout.setSpacing(true);

		Component exchangeRateImportUrlAddressField = settingsFieldCreator.createComponentByPropertyID("exchangeRateImportUrlAddress");
		// The URL fields are twice the 200-point width of the other fields in column 0, so they
		// set that column's width.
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
		NormalButton readMiddleRatesButton = new NormalButton(getPresenterEventBus(), getProxy().getTranslation("READ_MIDDLE_RATES"), new PriceListEvents.ReadMiddleRatesEvent());

		Component currencyPeriodFromField = settingsFieldCreator.createComponentByPropertyID("currencyTransitionDateFrom");
		Component currencyPeriodToField = settingsFieldCreator.createComponentByPropertyID("currencyTransitionDateTo");
		Component currencyTransitionRateField = settingsFieldCreator.createComponentByPropertyID("currencyTransitionRate");

		int row = 0;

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

}
