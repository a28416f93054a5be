package si.galsavo.mmweb.views.snastavitve;
import java.util.List;
import java.util.stream.Collectors;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.VServiceGroupTemplate;
import si.galsavo.mm.entities.WorkOrderTemplate;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.util.FileCRUD;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.views.base.BasePresenter;

/**
 * Presenter for the settings form. It decides which tabs and fields the user sees and which are
 * editable, based on two user flags and on the stored settings.
 */
public class SettingsFormPresenter extends BasePresenter {

	private SettingsFormView view;
	private SettingsData settings;
	/**
	 * Gates fields that hold credentials, naming templates and colours, such as SMTP/POP access
	 * and build instructions.
	 */
	private boolean userHasSettingRight;
	/**
	 * Gates technical tabs and fields. Every visibility method reads this flag, so it must be set
	 * before setFieldsVisibility or replaceComponents runs.
	 */
	private boolean userIsPowerUser;

	/**
	 * The filter template asks only for active service groups.
	 */
	private VServiceGroupTemplate getServiceGroupTemplateFilterData() {
		VServiceGroupTemplate serviceGroupTemplateFilterData = new VServiceGroupTemplate();
		serviceGroupTemplateFilterData.setOnlyActive(true);
		return serviceGroupTemplateFilterData;
	}

	/**
	 * Keeps only templates whose filter code maps to RESERVATION, in their original order. An
	 * empty input list gives an empty result.
	 */
	private List<WorkOrderTemplate> getWorkOrderTemplatesForReservation(List<WorkOrderTemplate> workOrderTemplateList) {
		return workOrderTemplateList.stream()
				.filter(workOrderTemplate -> WorkOrderTemplate.Filter.fromCode(workOrderTemplate.getFilter())
						== WorkOrderTemplate.Filter.RESERVATION).collect(Collectors.toList());
	}

	private void replaceComponents() {
		// The eight size fields get dual-measure components only for power users with a second
		// length measure enabled. Otherwise they keep their single-unit fields.
		if (userIsPowerUser && getEjbProxy().getSettings().isSecondLengthMeasure(true)) {
			view.replaceVesselWidthIfNullFieldWithDualMeasureComponent(false);
			view.replaceVesselLengthIfNullFieldWithDualMeasureComponent(false);
			view.replaceVesselHeightIfNullFieldWithDualMeasureComponent(false);
			view.replaceVesselWidthAppendOnStatCalcFieldWithDualMeasureComponent(false);
			view.replaceVesselLengthAppendOnStatCalcFieldWithDualMeasureComponent(false);
			view.replaceBerthWidthIfNullFieldWithDualMeasureComponent(false);
			view.replaceBerthLengthIfNullFieldWithDualMeasureComponent(false);
			view.replaceBerthHeightIfNullFieldWithDualMeasureComponent(false);
		}
	}

	private void setFieldsEnabledOrDisabled() {
		// With PCI-compliant password management on, the individual password rules below are
		// locked so they cannot be edited by hand. They are editable only when it is off.
		boolean usersPciCompliantPasswordManagement = Utils.getPrimitiveFromBoolean(settings.getUsersPciCompliantPasswordManagement());
		view.setFieldEnabledById("userPassMinLength", !usersPciCompliantPasswordManagement);
		view.setFieldEnabledById("userPassMandatoryNumber", !usersPciCompliantPasswordManagement);
		view.setFieldEnabledById("userPassMandatoryUcLetter", !usersPciCompliantPasswordManagement);
		view.setFieldEnabledById("userPassMandatoryLcLetter", !usersPciCompliantPasswordManagement);
		view.setFieldEnabledById("userPassMandatorySigns", !usersPciCompliantPasswordManagement);
		view.setFieldEnabledById("userPassCaseSensitive", !usersPciCompliantPasswordManagement);
		view.setFieldEnabledById("userPassExpiredDays", !usersPciCompliantPasswordManagement);

		// All period-lock and automatic-close date/time fields follow the single LOCK_TAX right,
		// so they are always enabled or disabled together.
		boolean lockTaxRight = getProxy().doesUserHaveRight(RightsPravica.LOCK_TAX);
		view.setFieldEnabledById("taxPeriodDate", lockTaxRight);
		view.setFieldEnabledById("bookkeepingPeriodDate", lockTaxRight);
		view.setFieldEnabledById("autoWarehouseCloseDate", lockTaxRight);
		view.setFieldEnabledById("autoWarehouseCloseTime", lockTaxRight);
		view.setFieldEnabledById("autoBookkeepingDate", lockTaxRight);
		view.setFieldEnabledById("autoBookkeepingTime", lockTaxRight);
		// This is asked of the proxy at call time rather than read from userIsPowerUser.
		view.setFieldEnabledById("defaultPaymentSystem", getProxy().isPowerUser());
		view.setMailChimpSettingsButtonEnabled(settings.getMailChimp());
		view.setFieldEnabledById("requireMfa", getProxy().isPowerUser());
		// Accepted MIME types can only be edited while upload content verification is on.
		view.setFieldEnabledById("acceptedUploadMimeTypes", settings.getVerifyUploadContents());
		// The storage type matters only when files go to the file system, so it is editable only
		// then.
		view.setFieldEnabledById("fileStorageType", settings.getUseFileSystemForFiles());
	}

	private void setFieldsVisibility() {
		setTabVisibility();
		setGeneralFieldsVisibility();
		setEmailFieldsVisibility();
		setSvgFieldsVisibility();
		setOwnerFieldsVisibility();
		setBerthFieldsVisibility();
		setDockFieldsVisibility();
		setReservationFieldsVisibility();
		setWorkOrderFieldsVisibility();
		setServiceFieldsVisibility();
		setInvoiceFieldsVisibility();
		setCharterFieldsVisibility();
		setCraneFieldsVisibility();
		setGsmFieldsVisibility();
		setScheduleFieldsVisibility();
		setPaymentSystemFieldsVisibility();
		setSurveillanceFieldsVisibility();
		setAttachmentsFieldsVisibility();
		setUrlShortenerFieldsVisibility();
		setApiIdFieldsVisibility();

		// The tab selector is a per-marina setting that defaults to visible.
		view.setTabSelectorVisible(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SETTINGS_TAB_SELECTOR_VISIBLE, true));
		view.setEftPaymentSettingsVisible(true);
		// Azure settings need both file-system storage and the Azure type code. Calling equals on
		// the enum's code means a null stored type gives false rather than an exception.
		view.setAzureFileStorageSettingsVisible(settings.getUseFileSystemForFiles()
				&& FileCRUD.FileStorageType.AZURE_BLOB_STORAGE.getCode().equals(settings.getFileStorageType()));
	}

	private void setFieldValues() {
		// A null licence count shows as zero. For example, null gives "Nr. of licenses: 0" and 25
		// gives "Nr. of licenses: 25".
		view.setLicensesLabelValue(new StringBuilder("Nr. of licenses: ")
				.append(NumberUtils.zeroIfNull(getEjbProxy().getSettings().getNumberOfLicenses(true))).toString());
	}

	/**
	 * Tabs passed true are shown to everyone. Tabs passed userIsPowerUser are hidden from other
	 * users.
	 */
	private void setTabVisibility() {
		view.setTabVisibleById("GENERAL_TAB_ID", true);
		view.setTabVisibleById("SERVER_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("EMAIL_TAB_ID", true);
		view.setTabVisibleById("LANGUAGE_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("SVG_TAB_ID", true);
		view.setTabVisibleById("OWNER_TAB_ID", true);
		view.setTabVisibleById("VESSEL_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("BERTH_TAB_ID", true);
		view.setTabVisibleById("DOCK_TAB_ID", true);
		view.setTabVisibleById("WAITLIST_TAB_ID", true);
		view.setTabVisibleById("RESERVATION_TAB_ID", true);
		view.setTabVisibleById("WORK_ORDER_TAB_ID", true);
		view.setTabVisibleById("SERVICE_TAB_ID", true);
		view.setTabVisibleById("INVOICE_TAB_ID", true);
		view.setTabVisibleById("INVOICE_GENERATOR_TAB_ID", true);
		view.setTabVisibleById("WAREHOUSE_TAB_ID", true);
		view.setTabVisibleById("CHARTER_TAB_ID", true);
		view.setTabVisibleById("CRANE_TAB_ID", true);
		view.setTabVisibleById("GSM_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("RFID_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("MODULE_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("SCHEDULE_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("IMAGE_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("ATTACHMENT_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("RATE_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("FISCALIZATION_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("PAYMENT_SYSTEM_TAB_ID", true);
		view.setTabVisibleById("STC_TAB_ID", userIsPowerUser);
	}

	private void setGeneralFieldsVisibility() {
		view.setFieldVisibleById("defaultPartialSearch", userIsPowerUser);
		view.setFieldVisibleById("secondLengthMeasure", userIsPowerUser);
		view.setFieldVisibleById("measurementUnit", userIsPowerUser);
		view.setFieldVisibleById("timelineDateFormat", userIsPowerUser);
		view.setFieldVisibleById("timelineDateFormatForDay", userIsPowerUser);
		view.setFieldVisibleById("moreThanOneCounterSetInDay", userIsPowerUser);
		// Unlike the rest of this section, the verification code is shown to users with the
		// settings right rather than only to power users.
		view.setFieldVisibleById("marinaVerificationCode", userHasSettingRight);
		view.setFieldVisibleById("enableMobilePushNotifications", userIsPowerUser);
		view.setFieldVisibleById("pciDssCompliance", userIsPowerUser);
		view.setFieldVisibleById("mobilePrinterPortSettings", userIsPowerUser);
		view.setProcessTemporaryDataButtonVisible(userIsPowerUser);
		view.setFieldVisibleById("mfaKeySize", userIsPowerUser);
	}

	private void setEmailFieldsVisibility() {
		// Server addresses and credentials follow the settings right. Send and read tuning below
		// follows power-user status.
		view.setFieldVisibleById("emailAddressTo", userHasSettingRight);
		view.setFieldVisibleById("emailSmtpHost", userHasSettingRight);
		view.setFieldVisibleById("emailSmtpPort", userHasSettingRight);
		view.setFieldVisibleById("emailSmtpAuth", userHasSettingRight);
		view.setFieldVisibleById("emailSmtpUser", userHasSettingRight);
		view.setFieldVisibleById("emailSmtpPass", userHasSettingRight);
		view.setFieldVisibleById("emailSmtpType", userHasSettingRight);
		view.setFieldVisibleById("emailIngoingLocale", userIsPowerUser);
		view.setFieldVisibleById("emailOutgoingLocale", userIsPowerUser);
		view.setFieldVisibleById("delayAfterEachEmailSent", userIsPowerUser);
		view.setFieldVisibleById("delayAfterEmailGroupSent", userIsPowerUser);
		view.setFieldVisibleById("numOfEmailsSentBeforeGroupDelay", userIsPowerUser);
		view.setFieldVisibleById("maxRecipientsInOneEmail", userIsPowerUser);
		view.setFieldVisibleById("automaticEmailRead", userIsPowerUser);
		view.setFieldVisibleById("automaticEmailReadInterval", userIsPowerUser);
		view.setFieldVisibleById("emailCopyToMarinaEmail", userIsPowerUser);
		view.setFieldVisibleById("emailCopyToUserEmail", userIsPowerUser);
		view.setFieldVisibleById("deleteEmailsOnServerOnRead", userIsPowerUser);
		view.setFieldVisibleById("usePopForEmailRead", userIsPowerUser);
		// POP connection details follow the settings right, but the timeouts below need power-user
		// status.
		view.setFieldVisibleById("emailPopHost", userHasSettingRight);
		view.setFieldVisibleById("emailPopPort", userHasSettingRight);
		view.setFieldVisibleById("emailPopUsername", userHasSettingRight);
		view.setFieldVisibleById("emailPopPassword", userHasSettingRight);
		view.setFieldVisibleById("emailPopSecurity", userHasSettingRight);
		view.setFieldVisibleById("emailPopConnectionTimeout", userIsPowerUser);
		view.setFieldVisibleById("emailPopReadTimeout", userIsPowerUser);
		view.setFieldVisibleById("emailPopWriteTimeout", userIsPowerUser);
	}

	private void setSvgFieldsVisibility() {
		view.setFieldVisibleById("svgBoatNameBuildInstruction", userHasSettingRight);
		view.setFieldVisibleById("svgBoatNameBuildInstructionTag", userHasSettingRight);
		view.setFieldVisibleById("pictureUnitMeterRatio", userIsPowerUser);
		view.setFieldVisibleById("pictureUnitMeterRatioShelf", userIsPowerUser);
		view.setFieldVisibleById("svgPcScale", userIsPowerUser);
		view.setFieldVisibleById("svgTabletScale", userIsPowerUser);
		view.setFieldVisibleById("svgSmartphoneScale", userIsPowerUser);
		view.setFieldVisibleById("svgFontSizeMarinaSituation", userIsPowerUser);
		view.setFieldVisibleById("svgFontSizeShelf", userIsPowerUser);
		view.setFieldVisibleById("svgVesselFlippedMarinaSituation", userIsPowerUser);
		view.setFieldVisibleById("svgVesselFlippedShelf", userIsPowerUser);
		view.setFieldVisibleById("pictureUnitMeterRatioMarinaLocations", userIsPowerUser);
		view.setFieldVisibleById("svgFontSizeMarinaLocations", userIsPowerUser);
		view.setFieldVisibleById("svgFontSizeBerthInfo", userIsPowerUser);
		view.setFieldVisibleById("svgFastZoomScale", userIsPowerUser);
		view.setFieldVisibleById("boatPlacingOnBerth", userIsPowerUser);
		view.setFieldVisibleById("proportionallyChangeSvgBerthMarkFontSize", userIsPowerUser);
		view.setFieldVisibleById("numberOfCharactersToSkipInSvgBerthMark", userIsPowerUser);
		view.setFieldVisibleById("svgPrintHorizontalOffset", userIsPowerUser);
		view.setFieldVisibleById("svgPrintVerticalOffset", userIsPowerUser);
		view.setFieldVisibleById("svgPrintZoomScale", userIsPowerUser);
		view.setFieldVisibleById("svgPrintRotateDegrees", userIsPowerUser);
		view.setFieldVisibleById("svgBerthEdgeWidth", userIsPowerUser);
		// Only power users can see the SVG upload components, together with the scale and offset
		// fields above.
		view.setMarinaSvgUploadComponentVisible(userIsPowerUser);
		view.setShelfSvgUploadComponentVisible(userIsPowerUser);
		view.setMarinaLocationsSvgUploadComponentVisible(userIsPowerUser);
		view.setMarinaPrintSvgUploadComponentVisible(userIsPowerUser);
	}

	private void setOwnerFieldsVisibility() {
		view.setFieldVisibleById("contactPersonBuildInstruction", userHasSettingRight);
		view.setFieldVisibleById("contactPersonBuildInstructionTag", userHasSettingRight);
		view.setFieldVisibleById("ownerAssistanceBuildInstruction", userHasSettingRight);
		view.setFieldVisibleById("ownerAssistanceBuildInstructionTag", userHasSettingRight);
		view.setFieldVisibleById("dataToOpenAfterOwnerInsert", userIsPowerUser);
		view.setFieldVisibleById("defaultOwnerAccountPaymentType", userIsPowerUser);
		view.setFieldVisibleById("defaultOwnerTypeForCrmQuery", userIsPowerUser);
		view.setFieldVisibleById("defaultCoownerSearch", userIsPowerUser);
		view.setFieldVisibleById("changeFirstLastName", userIsPowerUser);
		view.setFieldVisibleById("changeFirstLastNameAddress", userIsPowerUser);
		view.setFieldVisibleById("ownerFormShowDynamicCreatedContent", userIsPowerUser);
		view.setFieldVisibleById("mandatoryOwnerSurname", userIsPowerUser);
		view.setFieldVisibleById("calculateCRNForNewCustomers", userIsPowerUser);
		view.setFieldVisibleById("ownerShowCheckin", userIsPowerUser);
		view.setFieldVisibleById("updateCustomerHRICodeWithId", userIsPowerUser);
		view.setFieldVisibleById("checkPrivateRentalOnContractBerths", userIsPowerUser);
		view.setFieldVisibleById("filterOwnerManagerByLoggedInUser", userIsPowerUser);
	}

	private void setBerthFieldsVisibility() {
		view.setFieldVisibleById("berthNameBuildInstruction", userHasSettingRight);
		view.setFieldVisibleById("berthNameBuildInstructionTag", userHasSettingRight);
		view.setFieldVisibleById("berthWidthIfNull", userIsPowerUser);
		view.setFieldVisibleById("berthLengthIfNull", userIsPowerUser);
		view.setFieldVisibleById("berthHeightIfNull", userIsPowerUser);
		view.setFieldVisibleById("izhod", userIsPowerUser);
		// Berth colours follow the settings right, while the default sizes and dimension checks
		// need power-user status.
		view.setFieldVisibleById("subleaseBerthColor", userHasSettingRight);
		view.setFieldVisibleById("berthOwnerColor", userHasSettingRight);
		view.setFieldVisibleById("berthPrivateRentalColor", userHasSettingRight);
		view.setFieldVisibleById("berthMaintenanceColor", userHasSettingRight);
		view.setFieldVisibleById("berthStorageColor", userHasSettingRight);
		view.setFieldVisibleById("berthContractColor", userHasSettingRight);
		view.setFieldVisibleById("berthContractFreeColor", userHasSettingRight);
		view.setFieldVisibleById("includeToDimensionOnBerthColouring", userIsPowerUser);
		view.setFieldVisibleById("berthCheckBoatDimensionsByLength", userIsPowerUser);
		view.setFieldVisibleById("berthCheckBoatDimensionsByWidth", userIsPowerUser);
		view.setFieldVisibleById("berthCheckBoatDimensionsByDraught", userIsPowerUser);
		view.setFieldVisibleById("berthCheckBoatByWeight", userIsPowerUser);
	}

}
