package si.galsavo.mmweb.views.snastavitve;

import com.vaadin.server.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.VerticalLayout;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.common.CustomCheckBox;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

/**
 * Settings form view. Builds the layouts for the server, waitlist and reservations
 * settings sections, using the shared field creator to place each settings field in a grid.
 */
public class SettingsFormViewImpl extends BaseViewWindowImpl implements SettingsFormView {

	/**
	 * Must be set before any of the create methods runs. Each method looks up every field through
	 * it by its SettingsData property id and uses the result directly.
	 */
	private FieldCreator<SettingsData> settingsFieldCreator;
	
	/**
	 * These two are kept on the instance instead of as locals. Both stay null until
	 * createContentForReservationsSettings has run, and each run replaces them with newly created
	 * components.
	 */
	private CustomCheckBox enableReservationOffersField;
	private CustomCheckBox autoServiceOnReservationField;
	
	/**
	 * Builds the server settings section as a two-column grid centred in a full-size, margined
	 * layout. Most fields sit alone in column 0. Column 1 is used only in rows 0, 8 and 10 to pair
	 * related settings.
	 */
	private VerticalLayout createMainContentForServerSettings() {
		VerticalLayout content = new VerticalLayout();
        content.setSizeFull();
        content.setMargin(true);
        
        // The grid is declared as 2 columns by 13 rows, which covers exactly row indexes 0 to 12
        // as placed below. GridLayout throws OutOfBoundsException for a cell outside its declared
        // area, so adding a row here means raising the row count.
        GridLayout gridLayout = new GridLayout(2, 13);
        gridLayout.setSpacing(true);
        
        Component webServerNameField = settingsFieldCreator.createComponentByPropertyID("webServerName");
        webServerNameField.setWidth(200, Sizeable.Unit.POINTS);
        Component globalApplicationServerAddressField = settingsFieldCreator.createComponentByPropertyID("globalApplicationServerAddress");
        Component applicationServerAddressField = settingsFieldCreator.createComponentByPropertyID("applicationServerAddress");
        Component applicationServerAddressSecureField = settingsFieldCreator.createComponentByPropertyID("applicationServerAddressSecure");
        // This appends to the caption the creator already set, for example "<caption> -
        // <translated SECURE_A_1SM>". If that caption were null, Java string concatenation would
        // show the word "null" in front.
        applicationServerAddressSecureField.setCaption(applicationServerAddressSecureField.getCaption() + " - " + getProxy().getTranslation("SECURE_A_1SM"));
        Component webAppUserMaxInactiveIntervalField = settingsFieldCreator.createComponentByPropertyID("webAppUserMaxInactiveInterval");
        // The translated unit is lower-cased with the JVM's default locale, not the user's. The
        // result reads "<caption> (<unit>)".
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
        
        // Each row++ moves to the next grid row. The final value must stay below the declared row
        // count of 13.
        int row = 0;
        gridLayout.addComponent(webServerNameField, 0, row);
        gridLayout.addComponent(defaultServerLocaleField, 1, row);
        row++;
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
        // GridLayout cells default to top-left alignment. Bottom-left keeps this component level
        // with the bottom edge of its taller neighbour in column 0. The alignment refers to a
        // component already in the grid, so this call follows its addComponent.
        gridLayout.setComponentAlignment(verifyUploadContents, Alignment.BOTTOM_LEFT);
        row++;
        gridLayout.addComponent(shareFilesWithServersField, 0, row);
        row++;
        gridLayout.addComponent(useDistributedCacheForMemoryDataField, 0, row);
        
        content.addComponent(gridLayout);
        // The content is full size, so centring here places the fixed-size grid in the middle of
        // the available area.
        content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
        return content;
	}
	
	/**
	 * Builds the waitlist settings section: date offsets in row 0, and the time unit with its
	 * from/to times in row 1.
	 */
	private VerticalLayout createContentForWaitlistSettings() {
		VerticalLayout content = new VerticalLayout();
        content.setSizeFull();
        content.setMargin(true);
        
        // Five columns are declared, but only columns 0 to 2 are filled, which leaves 3 and 4
        // empty. Two rows match row indexes 0 and 1.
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
	 * Builds the reservations settings section on a five-column grid. Rows 0 to 5 hold single-cell
	 * fields, with a few spans. Rows 6 to 15 follow a fixed pattern: one component spanning
	 * columns 0–1, one spanning columns 2–3, and one alone in column 4.
	 */
	private VerticalLayout createContentForReservationsSettings() {
		VerticalLayout content = new VerticalLayout();
        content.setSizeFull();
        content.setMargin(true);
        
        // This is a 5 by 17 grid, while rows 0 to 15 are filled, so one spare row remains. Placing
        // anything past row 16 or column 4 throws OutOfBoundsException.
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
        // Unlike the server section, this replaces the creator's caption entirely instead of
        // appending to it. The result reads "<DATE_FROM> - <OFFSET_IN_DAYS_FROM_TODAY>" in
        // translated form.
        rezervacDateFromOffsetInDaysFromTodayField.setCaption(getProxy().getTranslation("DATE_FROM") + " - " + getProxy().getTranslation("OFFSET_IN_DAYS_FROM_TODAY"));
        // The cast requires the creator to return a CustomCheckBox for this property. Any other
        // component type throws ClassCastException while the section is being built. The same
        // applies to autoServiceOnReservation below.
        enableReservationOffersField = (CustomCheckBox) settingsFieldCreator.createComponentByPropertyID("enableReservationOffers");
        Component defaultOfferTemplateForReservationField = settingsFieldCreator.createComponentByPropertyID("defaultOfferTemplateForReservation");
        Component reservationOfferPrepaymentShare = settingsFieldCreator.createComponentByPropertyID("reservationOfferPrepaymentShare");
        Component defaultServiceGroupTemplateForReservationField = settingsFieldCreator.createComponentByPropertyID("defaultServiceGroupTemplateForReservation");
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
        
        // The components given a fixed 200-point width are the ones placed below across two
        // columns (0–1 or 2–3). The fixed width sets their size independently of the cells they
        // span.
        Component rezervacOwnerVesselInsertCB = settingsFieldCreator.createComponentByPropertyID("rezervacOwnerVesselInsert");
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
        
        // GridLayout throws OverlapsException when two component areas share a cell. The spans
        // below are laid out so that no area overlaps another in the same row.
        int row = 0;
        // Spans columns 0 to 2 of row 0, so the tag and the day count take columns 3 and 4.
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
        // Column 4 is left empty in this row.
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
        // The payment record type fills the fourth cell of the colour row. Column 4 stays empty
        // here.
        gridLayout.addComponent(reservationOfferPaymentRecordTypeField, 3, row);
        row++;
        gridLayout.addComponent(berthReservationPlanningTimeFromField, 0, row);
        gridLayout.addComponent(berthReservationPlanningTimeToField, 1, row);
        // Spans columns 2 and 3. Column 4 of this row stays empty.
        gridLayout.addComponent(defaultReservationsManagementSectionField, 2, row, 3, row);
        row++;
        // The four-argument form places the component over columns 0 to 1 of the current row. The
        // column and row ranges are inclusive.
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
        // This is the last filled row, index 15. It holds only the span over columns 0–1.
        gridLayout.addComponent(waitlistReservationViaBerthReservationSystemField, 0,row,1,row);
        
        // The checkboxes placed alone in a cell next to captioned inputs are aligned to the bottom
        // of the cell. The default top-left would leave them higher than the neighbouring input
        // boxes. These calls refer to components already in the grid, so they must stay after the
        // placements above.
        gridLayout.setComponentAlignment(defaultShowOnlyFreeBerthsForReservationsCB, Alignment.BOTTOM_LEFT);
        gridLayout.setComponentAlignment(enableReservationOffersField, Alignment.BOTTOM_LEFT);
        gridLayout.setComponentAlignment(autoServiceOnReservationField, Alignment.BOTTOM_LEFT);
        gridLayout.setComponentAlignment(enableHourlyBerthReservationPlanningField, Alignment.BOTTOM_LEFT);
        content.addComponent(gridLayout);
        content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
        return content;
	}
}
