package si.galsavo.mmweb.views.snastavitve;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.enums.CommonStyleType;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

/**
 * Window view that builds the settings form sections for contracts, work orders and services.
 * Every field is created from a SettingsData property ID through settingsFieldCreator, so each ID
 * string must match a property the creator knows.
 */
public class SettingsFormViewImpl extends BaseViewWindowImpl implements SettingsFormView {
	
    /**
     * Has no initializer here, and every section builder dereferences it straight away, so it must
     * be assigned before any of them runs.
     */
    private FieldCreator<SettingsData> settingsFieldCreator;

	
	/**
	 * Builds the contract section on a 4-column grid. Four single-cell fields share each of the
	 * first two rows, then paired options take two columns each, then a separate block follows for
	 * contract extensions.
	 */
	private VerticalLayout createContentForContractSettings(){
		VerticalLayout container = new VerticalLayout();
		container.setSizeFull();
		container.setMargin(true);
		
		// The row count is fixed at 18 and the layout below fills rows 0 to 17 exactly. GridLayout
		// takes explicit coordinates only inside its declared size, so adding a row means raising
		// this number too.
		GridLayout gridLayout = new GridLayout(4, 18);
		gridLayout.setSpacing(true);
		
		Component defaultContractStatusComponent = settingsFieldCreator.createComponentByPropertyID("defaultContractStatus");
		Component baseContractPrepaymentShareComponent = settingsFieldCreator.createComponentByPropertyID("contractPrepaymentShare");
		Component baseContractQuoteExpirationDaysComponent = settingsFieldCreator.createComponentByPropertyID("contractQuoteExpirationDays");
		// Replaces the caption the field creator gave it with one built from three translations,
		// joined as "A/B - C".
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
		getProxy().getStyleGenerator().setStyle(contractExtensionLabel, CommonStyleType.FONT_WEIGHT_BOLD);
		Component contractExtensionEnableLocationSelectionComponent = settingsFieldCreator.createComponentByPropertyID("contractExtensionEnableLocationSelection");
		Component contractExtensionCreateNewContractComponent = settingsFieldCreator.createComponentByPropertyID("contractExtensionCreateNewContract");
		Component contractExtensionCreateOnlyQuoteComponentAsCreateQuoteInstead = settingsFieldCreator.createComponentByPropertyID("contractExtensionCreateOnlyQuote");
		Component contractExtensionSampleStartDateFromNewContractComponent = settingsFieldCreator.createComponentByPropertyID("contractExtensionSampleStartDateFromNewContract");
		Component contractExtensionSampleEndDateFromNewContractComponent = settingsFieldCreator.createComponentByPropertyID("contractExtensionSampleEndDateFromNewContract");
		Component contractExtensionStartDateIsSameAsOldEndDateComponent = settingsFieldCreator.createComponentByPropertyID("contractExtensionStartDateIsSameAsOldEndDate");
		Component contractExtensionKeepManualPricesFromOldContractComponent = settingsFieldCreator.createComponentByPropertyID("contractExtensionKeepManualPricesFromOldContract");
		Component contractExtensionEnableManualSampleEditingComponent = settingsFieldCreator.createComponentByPropertyID("contractExtensionEnableManualSampleEditing");
		
		// Each row is placed at currentRow and then advanced. Placing two components over the same
		// cells makes GridLayout reject the second, so spans within a row must not overlap.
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
		// From here the options span two columns each (0-1 and 2-3), so every row holds at most
		// two of them.
		gridLayout.addComponent(enableContractAdditionalLocationsComponent, 0, currentRow, 1, currentRow);
		gridLayout.addComponent(hideExpiredContractDataOnBoatComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(enableContractUpgradeDowngradeComponent, 0, currentRow, 1, currentRow);
		gridLayout.addComponent(removeBlockOutOnContractExpirationComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(contractBlockOutComponent, 0, currentRow, 1, currentRow);
		gridLayout.addComponent(createServicesAfterContractSignatureComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		// Only column 0 is used, which leaves column 1 empty, while the right-hand option still
		// spans 2-3.
		gridLayout.addComponent(enableContractTypeSelectionComponent, 0, currentRow);
		gridLayout.addComponent(createInvoiceAfterContractSignatureComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(enableContractApprovalsFromMultipleUsersComponent, 0, currentRow);
		gridLayout.addComponent(rebuildContractReportAfterContractSignatureComponent, 2, currentRow, 3, currentRow);
		currentRow++;
		gridLayout.addComponent(enableCcDataInputBeforeContractSignatureComponent, 0, currentRow);
		currentRow++;
		// An empty label fills row 8 as a spacer between the general options and the contract
		// extension block.
		gridLayout.addComponent(new Label(""), 0, currentRow);
		currentRow++;
		// Bold heading for the extension options. It was styled when created, before being placed.
		gridLayout.addComponent(contractExtensionLabel, 0, currentRow);
		currentRow++;
		// Each extension option gets its own row, so this block alone takes rows 10 to 17.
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
		// Must come after addComponent, since the layout only aligns a component it already holds.
		container.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		
		return container;
	}
	
	/**
	 * Builds the work order and offer section. Its layout pattern matches the contract section:
	 * wide title fields first, then single-cell fields, then two-column options.
	 */
	private VerticalLayout createContentForWorkOrderSettings() {
		VerticalLayout container = new VerticalLayout();
		container.setSizeFull();
		container.setMargin(true);
		
		// Thirteen rows, indices 0 to 12, are all used below. Row 2 leaves column 3 empty.
		GridLayout gridLayout = new GridLayout(4, 13);
		gridLayout.setSpacing(true);
		
		Component workOrderTitleBuildInstructionComponent = settingsFieldCreator.createComponentByPropertyID("workOrderTitleBuildInstruction");
		// A fixed width of 390 points lets the title instruction field fill the three columns it
		// spans in row 0, rather than keep the width of one cell.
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
		// The title instruction spans columns 0-2 and its tag takes column 3, so the two read as a
		// pair.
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
		// From this row on only the left two columns are filled. Each remaining option takes a row
		// of its own.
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
		// Must follow addComponent, for the same reason as in the contract section.
		container.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		
		return container;
	}
	
	/**
	 * Builds the service section. The single-cell default services, minimum fee fields and filters
	 * come first, and the two-column options follow.
	 */
	private VerticalLayout createContentForServiceSettings() {
		VerticalLayout container = new VerticalLayout();
		container.setSizeFull();
		container.setMargin(true);

		// Thirteen rows, indices 0 to 12, are filled exactly. A new row needs this count raised.
		GridLayout gridLayout = new GridLayout(4, 13);
		gridLayout.setSpacing(true);
		
		Component serviceTitleBuildInstructionComponent = settingsFieldCreator.createComponentByPropertyID("serviceTitleBuildInstruction");
		Component serviceTitleBuildInstructionTagComponent = settingsFieldCreator.createComponentByPropertyID("serviceTitleBuildInstructionTag");
		Component serviceCommentDateFormatComponent = settingsFieldCreator.createComponentByPropertyID("serviceCommentDateFormat");
		// The date and time format fields share the "COMMENT_NS" prefix, so their captions show
		// the comment context as well as the format.
		serviceCommentDateFormatComponent.setCaption(getProxy().getTranslation("COMMENT_NS")+" - "+getProxy().getTranslation("DATE_FORMAT"));
		Component serviceCommentTimeFormatComponent = settingsFieldCreator.createComponentByPropertyID("serviceCommentTimeFormat");
		serviceCommentTimeFormatComponent.setCaption(getProxy().getTranslation("COMMENT_NS")+" - "+getProxy().getTranslation("TIME_FORMAT"));
		Component showAdvancePaymentsTogetherWithServicesComponent = settingsFieldCreator.createComponentByPropertyID("showAdvancePaymentsTogetherWithServices");
		// A width of 260 points makes it fill both columns it spans in row 1.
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
		// Appends to the caption the field creator assigned, unlike the calls above that replace
		// it, so it has to run after creation and before any other caption change.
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
		// Unlike the work order title field, this one gets no explicit width, so it keeps the
		// default width inside its three-column span.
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
		// The comment build field spans columns 1-3, taking the rest of the row after the year
		// division field.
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
		
		
		// These alignments are set only after every addComponent call because GridLayout can only
		// align children it already contains. Each of these three components is pinned to the
		// bottom of its cell, and a cell is as tall as the tallest component in its row.
		gridLayout.setComponentAlignment(showAdvancePaymentsTogetherWithServicesComponent, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(automaticallySetServicesAsReceivedComponent, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(minimumFeeServiceGenerationComponent, Alignment.BOTTOM_LEFT);
		
		
		container.addComponent(gridLayout);
		container.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);

        return container;
    }
 
}
