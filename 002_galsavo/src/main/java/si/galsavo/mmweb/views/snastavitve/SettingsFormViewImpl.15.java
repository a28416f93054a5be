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
import si.galsavo.mmweb.events.main.SettingsEvents;
import si.galsavo.mmweb.uiutils.common.IndependentWindowManager;
import si.galsavo.mmweb.uiutils.common.UploadComponent;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.button.NormalButton;
import si.galsavo.webcommon.uiutils.common.CustomCheckBox;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

/**
 * Settings window view. Each createContentFor... method builds one section as a full-size,
 * margined VerticalLayout that centres a single GridLayout of fields bound to SettingsData
 * properties.
 */
public class SettingsFormViewImpl extends BaseViewWindowImpl implements SettingsFormView {
	
	/**
	 * Every field below comes from this creator by SettingsData property name, so it must be
	 * assigned before any builder method runs; while it is still null, the first
	 * createComponentByPropertyID call throws a NullPointerException.
	 */
	private FieldCreator<SettingsData> settingsFieldCreator;

	/**
	 * Provider sub-grids and the BPAY/EFT controls are kept in fields, not locals, so they stay
	 * reachable after their section has been built.
	 */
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
	
	private UploadComponent bpayTestFileUploadComponent;
	private UploadComponent eftTestFileUploadComponent;
	private Component bpayDefaultPaymentTypeField;
	private Component eftDefaultPaymentTypeField;
	private NormalButton importMissingBpayEftTransactionsButton;
	
	private VerticalLayout createContentForFiscalizationSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// GridLayout takes (columns, rows). Explicit coordinates outside these bounds throw
		// OutOfBoundsException, and reusing an occupied cell throws OverlapsException, so the row
		// count must match the rows filled below: eight here, rows 0 to 7.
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
		// Placement order, not creation order, sets the on-screen order: the resend count sits
		// fourth and the test flag last.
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
	
	private VerticalLayout createContentForGsmSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// Six rows (0 to 5): three rows of GSM fields, the sender number, then the Clickatell and
		// Whispir sub-grids.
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
			
		// Sub-grids are built before placement and kept in fields. Each spans columns 0 to 2 as a
		// single cell of this grid.
		clickatellContentGrid = createClickatellContentLayout();
		whispirContentGrid = createWhispirContentLayout();
		
		int row = 0;
		gridLayout.addComponent(gsmMessagesModuleField, 0, row);
		gridLayout.addComponent(gsmSystemTypeField, 1, row);
		row++; gridLayout.addComponent(gsmServerField, 0, row);
		gridLayout.addComponent(smsSignatureField, 1, row);
		gridLayout.addComponent(smsMaxLengthField, 2, row);
		// The custom path spans columns 0 and 1, leaving column 2 for its checkbox.
		row++; gridLayout.addComponent(gsmServerCustomPathField, 0, row, 1, row); 
		gridLayout.addComponent(useGsmServerCustomPathField, 2, row);
		row++; gridLayout.addComponent(gsmNumberFromField, 0, row);
		row++; gridLayout.addComponent(clickatellContentGrid, 0, row, 2, row);
		row++; gridLayout.addComponent(whispirContentGrid, 0, row, 2, row);
		
		// Without an alignment the component sits at the top-left of its cell. Anchoring it at the
		// bottom lines it up with the bottom edge of the other fields in the same row.
		gridLayout.setComponentAlignment(gsmMessagesModuleField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(useGsmServerCustomPathField, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	private GridLayout createClickatellContentLayout() {
		// Three rows: key and base URL (URL spanning columns 1 and 2), then ID, username and
		// password, then the old-API flag alone.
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
	
	private GridLayout createWhispirContentLayout() {
		// A single row of three fields, so the grid needs only one row.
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
	
	private VerticalLayout createContentForRfidSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout=new GridLayout(1, 6);
		gridLayout.setSpacing(true);
		
		// The caption is the translated text plus ": ". A null translation would still show as
		// "null: " because String.valueOf turns null into "null".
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
	
	private VerticalLayout createContentForPaymentSystemsSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// Sixteen rows, all used. Rows 0 to 5 hold the general fields and rows 6 to 15 hold one
		// provider sub-grid each. Adding a provider needs one more row here.
		GridLayout gridLayout=new GridLayout(4, 16);
		gridLayout.setSpacing(true);
		
		Component defaultPaymentSystemField = settingsFieldCreator.createComponentByPropertyID("defaultPaymentSystem");
		Component paymentSystemDefaultPaymentTypeField = settingsFieldCreator.createComponentByPropertyID("paymentSystemDefaultPaymentType");
		bpayDefaultPaymentTypeField = settingsFieldCreator.createComponentByPropertyID("bpayMwPaymentType");
		// The BPAY and EFT uploads are identical CSV upload components. They differ only in the
		// UploadDataSifra name passed as the upload code and in the button caption.
		bpayTestFileUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), FileType.CSV, new IndependentWindowManager(getProxy().getWindowManager()), 
				UploadDataSifra.BPAY_TEST_CST_FILE.name());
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
		// This cast assumes the creator returns a CustomCheckBox for this property. Any other
		// component type throws ClassCastException here.
		CustomCheckBox surchargeAppliedByPaymentSystemField = (CustomCheckBox) settingsFieldCreator.createComponentByPropertyID("surchargeAppliedByPaymentSystem");
			// Appends the lower-cased translation in brackets to the existing label. For example,
			// label "Surcharge" with translation "Net Fee" becomes "Surcharge (net fee)".
			surchargeAppliedByPaymentSystemField.setLabelValue(new StringBuilder(String.valueOf(surchargeAppliedByPaymentSystemField.getLabelValue()))
					.append(" (").append(getProxy().getTranslation("NET_FEE_NS").toLowerCase()).append(")").toString());
		Component surchargeReceivedFromPaymentSystemField = settingsFieldCreator.createComponentByPropertyID("surchargeReceivedFromPaymentSystem");
		Component allowCcStorageAndUsageOnCustomerField = settingsFieldCreator.createComponentByPropertyID("allowCcStorageAndUsageOnCustomer");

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
		// Row 1 holds the default payment type, the BPAY type and the BPAY upload. Column 3 stays
		// empty.
		gridLayout.addComponent(paymentSystemDefaultPaymentTypeField, 0, row); 
		gridLayout.addComponent(bpayDefaultPaymentTypeField, 1, row);
		gridLayout.addComponent(bpayTestFileUploadComponent, 2, row); 
		gridLayout.setComponentAlignment(bpayTestFileUploadComponent, Alignment.BOTTOM_CENTER); 
		row++; 
		// Column 0 of this row is left empty, so the EFT controls line up under the BPAY ones in
		// columns 1 and 2, with the import button in column 3.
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
		// The two surcharge checkboxes each span two columns so their longer labels fit.
		gridLayout.addComponent(surchargeAppliedByPaymentSystemField, 0, row, 1, row);
		gridLayout.addComponent(surchargeReceivedFromPaymentSystemField, 2, row, 3, row);
		row++; gridLayout.addComponent(allowCcStorageAndUsageOnCustomerField, 0, row, 1, row);
		// Merchant Warrior and Freeway span all four columns. The providers after them span only
		// columns 0 to 2.
		row++; gridLayout.addComponent(merchantWarriorContentGrid, 0, row, 3, row);
		row++; gridLayout.addComponent(freewayContentGrid, 0, row, 3, row);
		row++; gridLayout.addComponent(vistaMoneyContentGrid, 0, row, 2, row);
		row++; gridLayout.addComponent(rcbContentGrid, 0, row, 2, row);
		row++; gridLayout.addComponent(apcopayContentGrid, 0, row, 2, row);
		row++; gridLayout.addComponent(vivaWalletContentGrid, 0, row, 2, row);
		row++; gridLayout.addComponent(networkInternationalContentGrid, 0, row, 2, row);
		row++; gridLayout.addComponent(nexiContentGrid, 0, row, 2, row);
		row++; gridLayout.addComponent(squareContentGrid, 0, row, 2, row);
		row++; gridLayout.addComponent(stripeContentGrid, 0, row, 2, row);
		
		// Anchored to the bottom so these two controls line up with the bottom edge of the
		// commission and fee fields in the same row.
		gridLayout.setComponentAlignment(paymentSystemGlobalCreditCardTokenField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(paymentSystemSurchargeRefundField, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	private GridLayout createMerchantWarriorContentLayout() {
		// This local shadows the field of the same name. The field is only set by the caller's
		// assignment of the returned grid.
		GridLayout merchantWarriorContentGrid = new GridLayout(4, 8);
		merchantWarriorContentGrid.setSpacing(true);
		
		Component merchantWarriorApiUrlField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorApiUrl");
			// The two API URL fields get a fixed 260-point width inside their two-column spans.
			merchantWarriorApiUrlField.setWidth(260, Sizeable.Unit.POINTS);
		Component merchantWarriorDirectApiField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorDirectApiUrl");
			merchantWarriorDirectApiField.setWidth(260, Sizeable.Unit.POINTS);
		Component merchantWarriorHostedPaymentsUrlField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorHostedPaymentsUrl");
		Component merchantWarriorPaylinkUrlField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorPaylinkUrl");
		Component merchantWarriorTokenPaymentsUrlField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorTokenPaymentsUrl");
		Component merchantWarriorTransferUrlField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorTransferUrl");
		Component merchantWarriorApplePayUrlField = settingsFieldCreator.createComponentByPropertyID("merchantWarriorApplePayUrl");
			// A 100% width is relative to the cell area, so this field fills the full two-column
			// span it is placed in.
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
		// Eight rows, 0 to 7: four rows of paired URLs, each spanning two columns, then
		// credentials, header validation, owner data with settlement days, and the notify-URL
		// flag.
		merchantWarriorContentGrid.addComponent(merchantWarriorApiUrlField, 0, row, 1, row);
		merchantWarriorContentGrid.addComponent(merchantWarriorDirectApiField, 2, row, 3, row);
		row++; merchantWarriorContentGrid.addComponent(merchantWarriorHostedPaymentsUrlField, 0, row, 1, row);
		merchantWarriorContentGrid.addComponent(merchantWarriorPaylinkUrlField, 2, row, 3, row);
		row++; merchantWarriorContentGrid.addComponent(merchantWarriorTokenPaymentsUrlField, 0, row, 1, row);
		merchantWarriorContentGrid.addComponent(merchantWarriorTransferUrlField, 2, row, 3, row);
		row++; merchantWarriorContentGrid.addComponent(merchantWarriorApplePayUrlField, 0, row, 1, row);
		merchantWarriorContentGrid.addComponent(merchantWarriorReturnUrlField, 2, row, 3, row);
		// The UUID, key and passphrase take single cells in columns 0 to 2. Column 3 of this row
		// stays empty.
		row++; merchantWarriorContentGrid.addComponent(merchantWarriorUuidField, 0, row);
		merchantWarriorContentGrid.addComponent(merchantWarriorApiKeyField, 1, row);
		merchantWarriorContentGrid.addComponent(merchantWarriorApiPassphraseField, 2, row);
		row++; merchantWarriorContentGrid.addComponent(validateMerchantWarriorBpayHeaderField, 0, row, 1, row);
		merchantWarriorContentGrid.addComponent(validateMerchantWarriorEftHeaderField, 2, row);
		row++; merchantWarriorContentGrid.addComponent(sendOwnerDataToMerchantWarriorField, 0, row, 1, row);
			// Centred vertically so the checkbox lines up with the settlement-days field beside it
			// in column 2.
			merchantWarriorContentGrid.setComponentAlignment(sendOwnerDataToMerchantWarriorField, Alignment.MIDDLE_LEFT);
		merchantWarriorContentGrid.addComponent(getSettlementNoOfDaysField, 2, row);
		row++; merchantWarriorContentGrid.addComponent(handlePaymentLinkResponsesByNotifyUrlField, 0, row, 1, row);
		
		return merchantWarriorContentGrid;
	}
	
}
