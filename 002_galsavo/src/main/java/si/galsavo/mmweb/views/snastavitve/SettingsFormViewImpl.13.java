package si.galsavo.mmweb.views.snastavitve;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.enums.CommonStyleType;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

/**
 * Window view that lays out settings fields on fixed-size grids, one panel per settings group.
 * Every field comes from settingsFieldCreator, keyed by a property ID of SettingsData.
 */
@SuppressWarnings("serial")
public class SettingsFormViewImpl extends BaseViewWindowImpl implements SettingsFormView {

	/**
	 * Must be set before either content method runs. Both methods call it with no null check, so
	 * an unset creator fails on the first lookup.
	 */
	private FieldCreator<SettingsData> settingsFieldCreator;

	/**
	 * Builds the statement-of-accounts panel. Fields are placed at explicit grid coordinates, so
	 * the grid size bounds every placement.
	 */
	private VerticalLayout createContentForStatementOfAccountsSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		// 6 columns and 16 rows. The widest spans reach column 5, and the last row used is 15
		// (fifteen row++ steps from 0), so the grid is exactly full. Vaadin does not grow a grid
		// for explicit coordinates; it throws instead, so raise the row count before adding a row.
		GridLayout gridLayout = new GridLayout(6, 16);
		gridLayout.setSpacing(true);

		// Each string is the lookup key the field creator resolves against SettingsData. Several
		// keys differ from their variable names, so change the string only together with the
		// property.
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

		// The date and time of the automatic warehouse close share one grid cell. They are wrapped
		// in a horizontal layout that carries a single caption.
		HorizontalLayout warehouseCloseDatesFieldLayout = new HorizontalLayout();
		warehouseCloseDatesFieldLayout.setSpacing(true);
		Component autoWarehouseCloseDateField = settingsFieldCreator.createComponentByPropertyID("autoWarehouseCloseDate");
		// Narrow fixed widths (65 pt date, 60 pt time) keep both inputs side by side inside one
		// column.
		autoWarehouseCloseDateField.setWidth(65, Sizeable.Unit.POINTS);
		Component autoWarehouseCloseTimeField = settingsFieldCreator.createComponentByPropertyID("autoWarehouseCloseTime");
		autoWarehouseCloseTimeField.setWidth(60, Sizeable.Unit.POINTS);
		// The caption must be copied before it is cleared below. new String() throws on a null
		// caption, so the date field must come back from the creator with a caption.
		warehouseCloseDatesFieldLayout.setCaption(new String(autoWarehouseCloseDateField.getCaption()));
		// The child captions are cleared so the caption appears only once, above the pair, instead
		// of above each input.
		autoWarehouseCloseDateField.setCaption(null);
		autoWarehouseCloseTimeField.setCaption(null);
		warehouseCloseDatesFieldLayout.addComponents(autoWarehouseCloseDateField, autoWarehouseCloseTimeField);

		// Same date-plus-time pairing as the warehouse close, for the automatic bookkeeping date.
		HorizontalLayout bookkeepingDatesFieldLayout = new HorizontalLayout();
		bookkeepingDatesFieldLayout.setSpacing(true);
		Component autoBookkeepingDateField = settingsFieldCreator.createComponentByPropertyID("autoBookkeepingDate");
		autoBookkeepingDateField.setWidth(65, Sizeable.Unit.POINTS);
		Component autoBookkeepingTimeField = settingsFieldCreator.createComponentByPropertyID("autoBookkeepingTime");
		autoBookkeepingTimeField.setWidth(60, Sizeable.Unit.POINTS);
		// Read the caption before clearing it; the same null-caption precondition applies.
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
		// Fixed width for a field that spans columns 4 and 5 of its row.
		showDdAndCcOptionInSoaField.setWidth(210, Sizeable.Unit.POINTS);

		// Each row++ moves to the next grid row. The four-argument calls span two columns, so a
		// second component in an already covered cell throws an overlap exception.
		int row = 0;
		gridLayout.addComponent(exportCustomersField, 0, row);
		gridLayout.addComponent(exportFileNameForPaymentsField, 1, row);
		// Spans columns 2-3, so showMarkExportedField starts at column 4, not 3.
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
		// From here on most rows hold three two-column spans (0-1, 2-3, 4-5) that fill all six
		// columns.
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
		// Row 14 uses only columns 0-3, leaving 4-5 empty.
		gridLayout.addComponent(enableRegisterNumberFilterForSoaField, 0, row, 1, row);
		gridLayout.addComponent(enableDepositInvoiceField, 2, row, 3, row);
		row++;
		// Row 15, the last row the 16-row grid allows.
		gridLayout.addComponent(soaEnableRecordTransferToNewOwnerAfterFiscField, 0, row, 1, row);
		gridLayout.addComponent(soaEnableRecordTransferToNewBoatAfterFiscField, 2, row, 3, row);

		// These fields are pinned to the bottom of their cells so they line up with the input
		// boxes of neighbouring captioned fields. Vaadin rejects alignment for a component not yet
		// in the grid, so these calls must follow the additions.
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
		// content is full size, so the grid is centred in the available area instead of sticking
		// to the top left.
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);

		return content;
	}

	/**
	 * Builds the sublease panel, which also holds rental pool and debtor refund settings, on a
	 * 4-column grid.
	 */
	private VerticalLayout createContentForSubleaseSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		// 4 columns and 11 rows. The last row used is 9 (nine row++ steps from 0), leaving one
		// spare row. Placing past row 10 or column 3 throws.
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
		// Bold, medium-size heading for the debtor refund section in the lower rows. Its text
		// comes from the translation key.
		Label debtorRefundPaymentsLabel = new Label(getProxy().getTranslation("DEBTOR_REFUND_PAYMENTS"));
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
		// Fills the two-column span (columns 1-2) it gets below instead of keeping its default
		// width.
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
		// Both fields span two columns, filling the whole four-column row.
		gridLayout.addComponent(salesInvoiceOnBehalfOfSubleaseOwnerField, 0, row, 1, row);
		gridLayout.addComponent(subleaseCreditNoteAfterBoatMove, 2, row, 3, row);
		row++;
		gridLayout.addComponent(rentalPoolField, 0, row);
		gridLayout.addComponent(rentalPoolFeeField, 1, row);
		gridLayout.addComponent(rentalPoolMultihullMultiplierField, 2, row);
		gridLayout.addComponent(rentalPoolTaxIdField, 3, row);
		row++;
		// Column 0 of this row is left empty, so the no-fee owners field lines up under the rental
		// pool fee and multiplier.
		gridLayout.addComponent(rentalPoolNoFeeOwnersField, 1, row, 2, row);
		gridLayout.addComponent(rentalPoolZeroTaxIdField, 3, row);
		row++;
		// A spacer occupies a row of its own to separate the rental pool block from the debtor
		// refund section that follows.
		gridLayout.addComponent(getProxy().getWebUtilityManager().createVerticalSpacer(15), 0, row);
		row++;
		// Heading and debtor fields span columns 0-1. Columns 2-3 in these rows stay empty.
		gridLayout.addComponent(debtorRefundPaymentsLabel, 0, row, 1, row);
		row++;
		gridLayout.addComponent(debtorPaymentsUseCurrentMonthForDateFilterField, 0, row, 1, row);
		row++;
		gridLayout.addComponent(debtorPaymentsAutoSelectApplicableCustomersField, 0, row, 1, row);

		// Pinned to the bottom so they line up with captioned neighbours in the same row. This
		// must stay after the addComponent calls, because the grid rejects alignment for
		// components it doesn't contain.
		gridLayout.setComponentAlignment(subleaseInvoiceDateField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(berthSubleaseUserTaxPayerStatusFromOwnerTypeField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(subleaseNumberingField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(salesInvoiceOnBehalfOfSubleaseOwnerField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(rentalPoolField, Alignment.BOTTOM_LEFT);

		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);

		return content;
	}

}
