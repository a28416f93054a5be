package si.galsavo.mmweb.views.snastavitve;

import com.vaadin.server.Sizeable.Unit;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

/**
 * Builds the settings panels, each a centred GridLayout of fields made from SettingsData property
 * IDs. The IDs are plain strings, so renaming a SettingsData property is not caught by the
 * compiler and each ID here must be kept in step by hand.
 */
public class SettingsFormViewImpl extends BaseViewWindowImpl implements SettingsFormView {

	private FieldCreator<SettingsData> settingsFieldCreator;
	
	/**
	 * Schedule panel in three columns: automatic jobs on the left, statistics and berth-income
	 * switches in the middle, income batch parameters on the right.
	 */
	private VerticalLayout createContentForScheduleSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// The 14 rows must match the rows placed below (0 to 13). Placing a field at explicit
		// coordinates outside the grid throws OutOfBoundsException rather than growing the grid,
		// so adding a row means raising this count too.
		GridLayout gridLayout = new GridLayout(3, 14);
		gridLayout.setSpacing(true);
		
		// The left-column fields get a fixed 200-point width so that column keeps one width
		// whatever the captions are.
		Component autoUpdateContractStatusesField = settingsFieldCreator.createComponentByPropertyID("autoUpdateContractStatuses");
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
		
		
		// Rows 4 to 10 leave column 2 empty. Rows 11 and 12 span columns 0 and 1, so nothing may
		// go into column 1 on those rows without an OverlapsException.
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
		// This cell holds a nested layout (check field plus day count) rather than a single field.
		// The helper makes new components on every call, so it is called once.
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
		// Spans two columns so the long caption does not widen column 0 for every row.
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
	 * Stacks the online payment check above an indented "number of days" line. Both fields are
	 * made here and nowhere else in the form.
	 */
	private VerticalLayout getAutomaticOnlinePaymentTransactionLayout() {
		Component automaticOnlinePaymentTransactionCheckField = settingsFieldCreator.createComponentByPropertyID("automaticOnlinePaymentTransactionCheck");
		automaticOnlinePaymentTransactionCheckField.setWidth(200, Unit.POINTS);
		Component numberOfDaysForPaymentTransactionCheckField = settingsFieldCreator.createComponentByPropertyID("numberOfDaysForPaymentTransactionCheck");
		// The caption is cleared because the translated label in the row below stands in for it.
		// Keeping both would show the text twice.
		numberOfDaysForPaymentTransactionCheckField.setCaption(null);
		numberOfDaysForPaymentTransactionCheckField.setWidth(50, Unit.POINTS);
		HorizontalLayout numberOfDaysLayout = new HorizontalLayout();
		numberOfDaysLayout.setSpacing(true);
		// The 10-pixel spacer indents the day count under the check field it belongs to.
		numberOfDaysLayout.addComponents(getProxy().getWebUtilityManager().createHorizontalSpacer(10),
				new Label(getProxy().getTranslation("NUMBER_OF_DAYS")),
				numberOfDaysForPaymentTransactionCheckField);
		VerticalLayout layout = new VerticalLayout();
		layout.setSpacing(false);
		layout.addComponents(automaticOnlinePaymentTransactionCheckField, numberOfDaysLayout);
		return layout;
	}
	
	/**
	 * F&B panel: a 4 by 7 grid, all 7 rows used. Row 3 leaves column 3 empty, and rows 4 to 6 span
	 * columns 0 and 1.
	 */
	private VerticalLayout createContentForFbSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(4, 7);
		gridLayout.setSpacing(true);
		
		Component fbReservationNameBuildInstructionField = settingsFieldCreator.createComponentByPropertyID("fbReservationNameBuildInstruction");
		// At 100% this field fills the three columns it spans in row 0, leaving column 3 for the
		// tag field.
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
		// Appends the translated percentage marker to the generated caption. This must run after
		// the field is created, since it reads the caption the creator set.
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
	 * Menu panel: one column, three image settings, one per row. The grid size must stay equal to
	 * the field count.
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
	 * Statistics panel. Only column 1 is used below row 1, so the occupancy options line up under
	 * their translated heading and appear indented from the module field.
	 */
	private VerticalLayout createContentForStatisticsSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// Six rows: the path row, the module/heading row and the four occupancy options (0 to 5).
		GridLayout gridLayout = new GridLayout(2, 6);
		gridLayout.setSpacing(true);
		
		Component phantomJsPathField = settingsFieldCreator.createComponentByPropertyID("phantomJSPath");
		// Fixed at 250 points. It spans both columns, so this width sets a floor for the panel.
		phantomJsPathField.setWidth(250, Unit.POINTS);
		Component occupancyAnalysisModuleField = settingsFieldCreator.createComponentByPropertyID("occupancyAnalysisModule");
		Label occupancyStatisticsLabel = new Label(getProxy().getTranslation("OCCUPANCY_STATISTICS"));
		Component occupancyStatisticsByNumberField = settingsFieldCreator.createComponentByPropertyID("occupancyStatisticsByNumber");
		Component occupancyStatisticsByAreaField = settingsFieldCreator.createComponentByPropertyID("occupancyStatisticsByArea");
		Component occupancyStatisticsByLengthField = settingsFieldCreator.createComponentByPropertyID("occupancyStatisticsByLength");
		Component occupancyStatisticsByLengthSoldField = settingsFieldCreator.createComponentByPropertyID("occupancyStatisticsByLengthSold");
		
		int row = 0;
		// Spans both columns so the long path does not widen column 0 alone.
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
	 * PureCloud panel. Every field spans both columns in its own row, so five rows are needed.
	 */
	private VerticalLayout createContentForPureCloudSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(2, 5);
		gridLayout.setSpacing(true);
		
		Component myPureCloudAuthServerUrlField = settingsFieldCreator.createComponentByPropertyID("myPureCloudAuthServerUrl");
		// Only this field has a fixed width. The ones below are 100% of the spanned columns, so
		// this 260-point field decides how wide they all end up.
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
	 * STC panel: four fields in a 2 by 2 grid, two per row. Unlike the other panels, these fields
	 * are created with the extra true argument to createComponentByPropertyID.
	 */
	private VerticalLayout createContentForStcSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		GridLayout gridLayout = new GridLayout(2, 2);
		gridLayout.setSpacing(true);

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
}
