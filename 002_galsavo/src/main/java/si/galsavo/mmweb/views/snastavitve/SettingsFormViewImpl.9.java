package si.galsavo.mmweb.views.snastavitve;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.VerticalLayout;

import java.time.LocalDateTime;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.events.main.MailChimpEvents;
import si.galsavo.mmweb.events.main.TempDataEvents;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.button.ControlButton;
import si.galsavo.webcommon.uiutils.button.NormalButton;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

/**
 * Settings window built from two tab contents: general settings and module settings. Every field
 * comes from settingsFieldCreator by property ID, so that creator must be set before either
 * content method runs.
 */
public class SettingsFormViewImpl extends BaseViewWindowImpl implements SettingsFormView {

	private FieldCreator<SettingsData> settingsFieldCreator;
	
	private ControlButton processTemporaryDataButton;
	private NormalButton mailChimpSettingsButton;
	
	/**
	 * Builds a fixed 4 x 15 grid. Left columns hold general options, columns 2-3 mostly hold user
	 * password rules. Each call creates new components and reassigns processTemporaryDataButton.
	 */
	private VerticalLayout createContentForGeneralSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// The 15 rows are used exactly, with row indexes 0 to 14. Vaadin's GridLayout throws
		// OutOfBoundsException for a coordinate past the declared size, so adding a row here means
		// raising this count.
		GridLayout gridLayout = new GridLayout(4, 15);
		gridLayout.setSpacing(true);
		
		// Kept in a field, unlike the other components, so it stays reachable after the layout is
		// built.
		processTemporaryDataButton = new ControlButton(getPresenterEventBus(), getProxy().getTranslation("PROCESS_TEMPORARY_DATA"), new TempDataEvents.ProcessTemporaryDataEvent());
		
		Component defaultPartialSearchField = settingsFieldCreator.createComponentByPropertyID("defaultPartialSearch");
		defaultPartialSearchField.setWidth(200, Sizeable.Unit.POINTS);
		Component secondLengthMeasureField = settingsFieldCreator.createComponentByPropertyID("secondLengthMeasure");
		secondLengthMeasureField.setWidth(200, Sizeable.Unit.POINTS);
		Component measurementUnitField = settingsFieldCreator.createComponentByPropertyID("measurementUnit");
		
		Component timelineDateFormatField = settingsFieldCreator.createComponentByPropertyID("timelineDateFormat");
		// The creator's caption is extended with a suffix so the two timeline format fields can be
		// told apart on screen.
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
		// A percentage width is measured against the cell area, so with a 0-1 or 2-3 span it fills
		// both columns.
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
		
		// Built once, when the content is created, and never refreshed. now() is called separately
		// for the local and the UTC part, so the two values can differ by the time between the
		// calls.
		Label timeAndServerLabel = new Label(Utils.getServerName() + " | " 
				+ FormatUtils.formatLocalDateTimeWithShortStyleByLocale(LocalDateTime.now(), getProxy().getLocale()) + " | UTC: "
				+ FormatUtils.formatLocalDateTimeWithShortStyleByLocale(DateUtils.convertLocalDateTimeToUTCLocalDateTime(LocalDateTime.now()), getProxy().getLocale()));
		
		// Rows are filled in order with a running index. A component is either in one cell, (col,
		// row), or spans (col1, row1) to (col2, row2). Vaadin throws OverlapsException if two
		// areas overlap, so a span can't be added over an occupied cell.
		int row = 0;
		gridLayout.addComponent(measurementUnitField, 				0, row);
		gridLayout.addComponent(marinaVerficationCodeField, 		1, row);
		// The three mobile printer fields share one 2-column cell through a nested layout.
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
		// Two fields stacked in one layout so they take a single cell and leave columns 1-3 of
		// this row free.
		VerticalLayout vl = new VerticalLayout();
		vl.setMargin(false);
		vl.addComponents(pciDssComplianceField, requireMfaField);
		gridLayout.addComponent(vl,									0, row);
		gridLayout.addComponent(mfaKeySizeField,					1, row);
		gridLayout.addComponent(userPassMinLength, 					2, row);
		gridLayout.addComponent(userPassExpiredDays,				3, row);
		row++;
		// Same stacking as above. Column 1 of this row stays empty.
		VerticalLayout v2 = new VerticalLayout();
		v2.setMargin(false);
		v2.addComponents(enableContinuousNumberingForDocumentsField, marinaLocationSelectionAfterLoginField);
		gridLayout.addComponent(v2,					0, row);
		gridLayout.addComponent(userPassNumLastDiff, 				2, row);
		gridLayout.addComponent(processTemporaryDataButton, 		3, row);
		row++;
		// Column 1 of this row is left empty.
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
		
		// Moved from the grid's default top-left alignment to the bottom of the cell, so these sit
		// level with the lower edge of taller neighbours in the same row.
		gridLayout.setComponentAlignment(showNewReleasesField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(usersPciCompliantPasswordManagement, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(rememberWebUserField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(enableDeviceLoginField, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * Printer brand, port settings and copies side by side. The fixed point widths keep the row
	 * narrow enough for the 2-column span it gets in the general grid.
	 */
	private HorizontalLayout getMobilePrinterSettingsLayout() {
		HorizontalLayout mobileSettingsLayout = new HorizontalLayout();
		mobileSettingsLayout.setSpacing(true);
		
		Component mobilePrinterBrandField = settingsFieldCreator.createComponentByPropertyID("mobilePrinterBrand");
		mobilePrinterBrandField.setWidth(100, Sizeable.Unit.POINTS);
		Component mobilePrinterPortSettingsField = settingsFieldCreator.createComponentByPropertyID("mobilePrinterPortSettings");
		Component mobilePrinterCopiesField = settingsFieldCreator.createComponentByPropertyID("mobilePrinterCopies");
		mobilePrinterCopiesField.setWidth(80, Sizeable.Unit.POINTS);
		
		mobileSettingsLayout.addComponents(mobilePrinterBrandField, mobilePrinterPortSettingsField, mobilePrinterCopiesField);
		return mobileSettingsLayout;
	}
	
	/**
	 * Builds a 4 x 18 grid. Column 0 lists modules under the "common" label, column 1 holds a few
	 * more modules, and column 2 holds integrations. Column 3 is never used.
	 */
	private VerticalLayout createContentForModuleSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// All 18 rows are used, with indexes 0 to 17, all from the column 0 module list. Another
		// module in that column needs this count raised, or Vaadin throws OutOfBoundsException.
		GridLayout gridLayout = new GridLayout(4, 18);		
		gridLayout.setSpacing(true);
		
		Label commonLabel = new Label(getProxy().getTranslation("COMMON_A_1ST"));
		Component emailModuleField = settingsFieldCreator.createComponentByPropertyID("emailModule");
		// Column 0 fields all get the same 180 pt width so the module list lines up. Column 1
		// fields are left at the creator's width.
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
		mailChimpSettingsButton = new NormalButton(getPresenterEventBus(),
				getProxy().getTranslation("SETTING_NP"), new MailChimpEvents.ShowMailChimpSettingsViewEvent());
		// The MailChimp switch and its settings button are wrapped in a panel so together they
		// take one grid cell.
		VerticalLayout mailChimpLayout = new VerticalLayout();
		Panel mailChimpPanel = new Panel();
		mailChimpLayout.setMargin(false);
		mailChimpLayout.setSpacing(true);
		mailChimpLayout.addComponents(mailChimpModuleField, mailChimpSettingsButton);
		// The button goes to the bottom right of the wrapper, below the switch.
		mailChimpLayout.setComponentAlignment(mailChimpSettingsButton, Alignment.BOTTOM_RIGHT);
		mailChimpPanel.setContent(mailChimpLayout);
		
		Component hikvisionAccessControlModuleField = settingsFieldCreator.createComponentByPropertyID("hikVisionAccessControl");
		Component enableMfaModuleField = settingsFieldCreator.createComponentByPropertyID("enableMfa");
		Component onlineDataExchangeField = settingsFieldCreator.createComponentByPropertyID("onlineDataExchange");
		
		// The two labels head the columns, so content starts at row 1. Rows 1-4 use columns 0-2,
		// rows 5-10 use columns 0 and 2, and from row 11 on only column 0 is filled.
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
		// Same grid position scheme as the other cells, but the cell holds the whole MailChimp
		// panel, not a single field.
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
	
}
