package si.galsavo.mmweb.views.snastavitve;

import com.vaadin.server.Sizeable;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

/**
 * Settings window view that builds its form sections from a shared FieldCreator bound to
 * SettingsData, so each field is looked up by its SettingsData property name.
 */
public class SettingsFormViewImpl extends BaseViewWindowImpl implements SettingsFormView {

	/**
	 * Every property ID passed to this creator must name a SettingsData property, because all
	 * fields in this class are created through it.
	 */
	private FieldCreator<SettingsData> settingsFieldCreator;
	
	/**
	 * Kept in a field rather than a local so the Azure block stays reachable after the
	 * file-storage section has been built.
	 */
	private VerticalLayout azureSettingsLayout;
	
	/**
	 * Timesheet section: a 4x3 grid whose three rows are all filled, so a new row needs the row
	 * count raised first.
	 */
	private VerticalLayout createContentForTimesheetSettings() {
		VerticalLayout lMain = new VerticalLayout();
		lMain.setSizeFull();
		lMain.setMargin(true);
		
		//workerTask
		GridLayout glWorkerTask = new GridLayout(4, 3);
		glWorkerTask.setSpacing(true);
		
		Component workerTaskNameBuildInstructionTF = settingsFieldCreator.createComponentByPropertyID("workerTaskNameBuildInstruction");
		// Percentage width in a spanned cell makes the field fill all three columns it covers, not
		// just one.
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
		// Spans columns 0 to 2, which leaves column 3 of row 0 free for the tag field.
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
		// Bottom alignment keeps these three cells level with the input line of the captioned
		// fields in row 2 rather than with their captions.
		glWorkerTask.setComponentAlignment(workerTaskMandatoryPlannedHoursCB, Alignment.BOTTOM_LEFT);
		glWorkerTask.setComponentAlignment(workerTaskOverlappingAllowedCB, Alignment.BOTTOM_LEFT);
		glWorkerTask.setComponentAlignment(maintenanceDefaultWorkerFilterCB, Alignment.BOTTOM_LEFT);
		
		lMain.addComponent(glWorkerTask);
		lMain.setComponentAlignment(glWorkerTask, Alignment.MIDDLE_CENTER);
		
		return lMain;
	}
	
	/**
	 * CRM section. The grid is 8x18 and rows 0 to 17 are all used. GridLayout rejects a cell
	 * outside its declared size and rejects overlapping cells, so adding or moving a row means
	 * changing the 18 and checking the spans.
	 */
	private VerticalLayout createContentForCrmSettings() {
		VerticalLayout lMain = new VerticalLayout();
		lMain.setSizeFull();
		lMain.setMargin(true);
		
		// Eight columns are used as four pairs. Query filters take columns 0-1 and 2-3, a few
		// extra filters take 4-5, and the last-contact-date sources take 6-7.
		GridLayout glMain = new GridLayout(8, 18);
		glMain.setSpacing(true);
		
		Component ownerDefaultEmailStatusCB = settingsFieldCreator.createComponentByPropertyID("ownerDefaultEmailStatus");
		
		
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
		// The caption is cleared so the ID field can sit in column 7 beside the questionnaires
		// checkbox in column 6 and read as one item.
		ownerLastContactDateQuestionnaireIdTF.setCaption(null);
		
		// Each row++ moves to the next grid row. The final value of row must stay below the grid's
		// row count of 18.
		int row = 0;
		glMain.addComponent(ownerDefaultEmailStatusCB, 0, row);
		row++;
		// An empty label fills row 1 so a blank line separates the default email status from the
		// query filters.
		glMain.addComponent(new Label(), 0, row);//empty spacer row
		row++;
		glMain.addComponent(queryLabel, 0, row, 1, row);
		// Starts the last-contact-date group in columns 6-7 on the same row as the query heading,
		// so both headings line up.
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
		// This row splits the 6-7 pair: the checkbox gets column 6 and its questionnaire ID gets
		// column 7, unlike the rows above where one field spans both.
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
	 * Image section: a 2x4 grid whose four rows are all filled.
	 */
	private VerticalLayout createContentForImageSettings() {
		VerticalLayout lMain = new VerticalLayout();
		lMain.setSizeFull();
		lMain.setMargin(true);
		
		//logo and image
		GridLayout glImage = new GridLayout(2, 4);
		glImage.setSpacing(true);
		
		Component mmWebLogoOffsetLeftTF = settingsFieldCreator.createComponentByPropertyID("mmWebLogoOffsetLeft");
		// Replaces the creator's caption with "logo - offset" built from two translations, so the
		// X and Y fields can be told apart.
		mmWebLogoOffsetLeftTF.setCaption(getProxy().getTranslation("LOGO_NS") + " - " + getProxy().getTranslation("OFFSET_IN_X_DIRECTION"));
		Component mmWebLogoOffsetTopTF = settingsFieldCreator.createComponentByPropertyID("mmWebLogoOffsetTop");
		mmWebLogoOffsetTopTF.setCaption(getProxy().getTranslation("LOGO_NS") + " - " + getProxy().getTranslation("OFFSET_IN_Y_DIRECTION"));
		Component imageResizeWidthToTF = settingsFieldCreator.createComponentByPropertyID("imageResizeWidthTo");
		Component imageResizeHeightToTF = settingsFieldCreator.createComponentByPropertyID("imageResizeHeightTo");
		
		Component imageMaintainProportionalityCB = settingsFieldCreator.createComponentByPropertyID("imageMaintainProportionality");
		imageMaintainProportionalityCB.setWidth(100, Sizeable.Unit.PERCENTAGE);
		
		Component imageFixOrientationCB = settingsFieldCreator.createComponentByPropertyID("imageFixOrientation");
		
		int row = 0;
		glImage.addComponent(mmWebLogoOffsetLeftTF, 0, row);
		glImage.addComponent(mmWebLogoOffsetTopTF, 1, row);
		row++;
		glImage.addComponent(imageResizeWidthToTF, 0, row);
		glImage.addComponent(imageResizeHeightToTF, 1, row);
		row++;		
		// Spans both columns so the 100% width set above takes the full grid width.
		glImage.addComponent(imageMaintainProportionalityCB, 0, row, 1, row);
		row++;
		glImage.addComponent(imageFixOrientationCB, 0, row);
		
		lMain.addComponent(glImage);
		lMain.setComponentAlignment(glImage, Alignment.MIDDLE_CENTER);
		
		return lMain;
	}
	
	/**
	 * Server section: the main settings go in column 0 and file storage in column 1 of a
	 * single-row grid.
	 */
	private AbstractLayout createContentForServerSettings() {
		GridLayout glMain = new GridLayout(2,1);
		
		VerticalLayout mainContent = createMainContentForServerSettings();
		glMain.addComponent(mainContent, 0, 0);
		
		VerticalLayout fileStorageContent = createFileStorageContentForServerSettings();
		glMain.addComponent(fileStorageContent, 1, 0);
		
		// Only column 1 has an expand ratio, so any extra width goes entirely to the file-storage
		// column. The value 2 matters only when other columns get a ratio.
		glMain.setColumnExpandRatio(1, 2f);
		
		return glMain;
	}
	
	/**
	 * File-storage column: a storage switch, a storage type, and the Azure fields grouped in their
	 * own layout.
	 */
	private VerticalLayout createFileStorageContentForServerSettings() {
		VerticalLayout lMain = new VerticalLayout();
		lMain.setSizeFull();
		lMain.setMargin(true);
		
		Component useFileSystemForFilesCB = settingsFieldCreator.createComponentByPropertyID("useFileSystemForFiles");
		// A fixed point width keeps the switch from stretching with the column.
		useFileSystemForFilesCB.setWidth(200, Sizeable.Unit.POINTS);
		Component fileStorageType = settingsFieldCreator.createComponentByPropertyID("fileStorageType");
		
		// The margin is off so the nested Azure fields line up with the fields above them in
		// lMain.
		azureSettingsLayout = new VerticalLayout();
		azureSettingsLayout.setSizeFull();
		azureSettingsLayout.setMargin(false);
		
		Component azureStorageAccountBlobTF = settingsFieldCreator.createComponentByPropertyID("azureStorageAccountURL");
		// All three Azure fields share a 30 em width so they stack with equal widths.
		azureStorageAccountBlobTF.setWidth(30, Sizeable.Unit.EM);
		Component azureStorageBlobSASTF = settingsFieldCreator.createComponentByPropertyID("azureStorageBlobSAS");
		azureStorageBlobSASTF.setWidth(30, Sizeable.Unit.EM);
		Component azureStorageContainerName = settingsFieldCreator.createComponentByPropertyID("azureStorageContainerName");
		azureStorageContainerName.setWidth(30, Sizeable.Unit.EM);
		
		azureSettingsLayout.addComponents(azureStorageAccountBlobTF, azureStorageBlobSASTF, azureStorageContainerName);
		
		// Order here is display order: the switch, then the type, then the Azure block.
		lMain.addComponents(useFileSystemForFilesCB, fileStorageType, azureSettingsLayout);
		
		return lMain;
	}

}
