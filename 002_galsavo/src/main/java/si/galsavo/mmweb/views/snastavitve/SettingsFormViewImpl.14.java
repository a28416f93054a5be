package si.galsavo.mmweb.views.snastavitve;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.VerticalLayout;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

public class SettingsFormViewImpl extends BaseViewWindowImpl implements SettingsFormView {
	
	/**
	 * Every createContentFor method calls this without a null check, so it must be assigned before
	 * any of them runs. Each property ID passed to it is a SettingsData property name given as a
	 * string, so renaming the property means updating the string too.
	 */
	private FieldCreator<SettingsData> settingsFieldCreator;
	
	/**
	 * Builds the invoice tab as a fresh layout on each call, with new field components from the
	 * field creator. The returned layout is full size with a margin, and the grid is centred
	 * inside it.
	 */
	private VerticalLayout createContentForInvoiceSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// Sized to exactly 4 columns by 9 rows, matching rows 0 through 8 used below. GridLayout
		// rejects an area outside its bounds with OutOfBoundsException, so adding a row here means
		// raising the 9 as well.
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
		
		// row is advanced only by row++ between groups, so the order of the blocks below decides
		// which row each group lands in.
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
		
		// A field spanning columns 0 to 1 takes both cells, so nothing else may go into column 1
		// of this row. Placing something there throws OverlapsException.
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
		
		// Column 1 of this row stays empty, so defaultPaymentField has no neighbour on its right.
		gridLayout.addComponent(defaultPaymentField, 0, row);
		gridLayout.addComponent(invoiceRoundingField, 2, row);
		gridLayout.addComponent(paymentTermsField, 3, row);
		
		row++;
		
		gridLayout.addComponent(racunKopijField, 0, row);
		gridLayout.addComponent(racunBKopijField, 1, row);
		// Spans columns 2 to 3, which finishes this row after the two single cells in columns 0
		// and 1.
		gridLayout.addComponent(printDefaultInvoiceField, 2, row, 3, row);
		
		row++;
		
		// Only column 0 is used here. Columns 1 to 3 of this row stay empty.
		gridLayout.addComponent(diasCreditorCodeField, 0, row);
		
		row++;
		
		// Last row, index 8, the final row the 4 by 9 grid allows.
		gridLayout.addComponent(invoiceCounterByCustomerTitleField, 0, row, 1, row);
		
		// setComponentAlignment needs the component to be in the grid already, so these calls must
		// stay after the addComponent calls. Only these five fields are bottom-aligned; every
		// other cell keeps the default alignment.
		gridLayout.setComponentAlignment(invoiceSubtypeField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(genGovernmentInputInvoiceField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(autoInvoiceOnReceiveField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(printDefaultInvoiceField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(invoiceCounterByCustomerTitleField, Alignment.BOTTOM_LEFT);
		
		// The grid must be added before the content alignment is set, because
		// setComponentAlignment expects a component the layout already holds.
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * Builds the invoice generator tab: a minimum amount field followed by a stack of
	 * two-column-wide fields.
	 */
	private VerticalLayout createContentForInvoiceGeneratorSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// 2 columns by 12 rows: rows 0 to 11 hold one field each, and all but the first span both
		// columns.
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
		
		// Last row, index 11, the final row of the 2 by 12 grid.
		gridLayout.addComponent(processDdAndCcOnDueDateField, 0, row, 1, row);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * Builds the warehouse tab. The four single-cell rows come first, then the rows holding
	 * spanned pairs.
	 */
	private VerticalLayout createContentForWarehouseSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// 4 columns by 7 rows, matching rows 0 through 6 below. Rows 3 to 5 hold two fields, each
		// spanning two columns (0 to 1 and 2 to 3).
		GridLayout gridLayout = new GridLayout(4, 7);
		gridLayout.setSpacing(true);
		
		Component warehouseManagementField = settingsFieldCreator.createComponentByPropertyID("warehouseManagement");
		Component onlineCalculationField = settingsFieldCreator.createComponentByPropertyID("onlineWarehouseCalculation");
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
		
		// Last row, index 6; columns 2 to 3 of this row stay empty.
		gridLayout.addComponent(stockcountOnlineEanScannerField, 0, row, 1, row);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * Builds the store tab as a plain vertical stack of seven fields in one column.
	 */
	private VerticalLayout createContentForStoreSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// A single column of 7 rows, one field per row from 0 to 6. Because this grid has only
		// column 0, any column index above 0 is out of bounds.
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
		
		// Last row, index 6; no row++ follows because no further row is used.
		gridLayout.addComponent(showRoundedMaterialPricesField, 0, row);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * Builds the charter tab, with wide text-like fields at the top and two-column spans at the
	 * bottom.
	 */
	private VerticalLayout createContentForCharterSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// 4 columns by 7 rows, matching rows 0 to 6. The first two rows give one field columns 0
		// to 2 and its companion column 3.
		GridLayout gridLayout = new GridLayout(4, 7);
		gridLayout.setSpacing(true);
		
		Component charterBoatNameBuildInstructionField = settingsFieldCreator.createComponentByPropertyID("charterBoatNameBuildInstruction");
		// At 100% width the field fills the whole three-column span it gets below (columns 0 to
		// 2), instead of staying at its own width in the first cell.
		charterBoatNameBuildInstructionField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component charterBoatNameBuildInstructionTagField = settingsFieldCreator.createComponentByPropertyID("charterBoatNameBuildInstructionTag");
		Component charterAdditionalServicesField = settingsFieldCreator.createComponentByPropertyID("charterAdditionalServices");
		// Full width for the same reason: this field also spans columns 0 to 2.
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
		
		// Only column 0 is filled; columns 1 to 3 of this row stay empty.
		gridLayout.addComponent(charterContractCounterField, 0, row);
		
		row++;
		
		gridLayout.addComponent(createReportAfterCharterBookingField, 0, row, 1, row);
		gridLayout.addComponent(enableSignatureForCharterBookingField, 2, row, 3, row);
		
		row++;
		
		// Last row, index 6; columns 2 to 3 stay empty.
		gridLayout.addComponent(createInvoiceAfterCharterBookingField, 0, row, 1, row);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}

}
