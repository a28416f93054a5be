/*
 * Declares what a presenter may do with the settings form. The presenter initialises the form from
 * SettingsData and data sources. It then shows, hides or enables tabs, fields and whole groups of
 * service-specific fields, and pushes values into them. It can also swap some dimension fields for
 * dual-measure components and open secondary views. Most methods take a plain value or flag and
 * return nothing; isInputValid is the one query.
 */
package si.galsavo.mmweb.views.snastavitve;

import java.util.Map;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.VAct;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.data.ContextClickData;
import si.galsavo.mmweb.views.base.BaseView;

public interface SettingsFormView extends BaseView {

	/**
	 * Takes the settings and named list sources, keyed by string, that the form's fields are built
	 * from.
	 */
	void init(SettingsData settingsData, Map<String, ListDataSource<?>> dataSourceMap);
	void showWarning(String message);
	void showNotification(String message);
	void showError(String error);
	void showQuestion(String caption, String message);
	void closeWindow();
	/**
	 * Returns a boolean that the presenter can check before acting on the entered settings.
	 */
	boolean isInputValid();
	
	/**
	 * Generic by-id toggles; the named setters further down cover specific components.
	 */
	void setTabVisibleById(String tabId, boolean visible);
	void setFieldEnabledById(String fieldId, boolean enabled);
	void setFieldVisibleById(String fieldId, boolean visible);
	
	/**
	 * One method per external service; each shows or hides that service's group of fields in one
	 * call.
	 */
	void setClickatellFieldsVisible(boolean visible);
	void setWhispirFieldsVisible(boolean visible);
	void setMerchantWarriorFieldsVisible(boolean visible);
	void setFreewayFieldsVisible(boolean visible);
	void setVistaMoneyFieldsVisible(boolean visible);
	void setRcbFieldsVisible(boolean visible);
	void setApcopayFieldsVisible(boolean visible);
	void setVivaWalletFieldsVisible(boolean visible);
	void setNetworkInternationalFieldsVisible(boolean visible);
	void setNexiFieldsVisible(boolean visible);
	void setSquareFieldsVisible(boolean visible);
	void setStripeFieldsVisible(boolean visible);
	void setIntegritiFieldsVisible(boolean visible);
	void setHikvisionFieldsVisible(boolean visible);
	void setBitlyFieldsVisible(boolean visible);

	void setTabSelectorVisible(boolean visible);
	void setEftPaymentSettingsVisible(boolean visible);

	void setAzureFileStorageSettingsVisible(boolean visible);
	
	void setMailChimpSettingsButtonEnabled(boolean enabled);
	
	void setBpayTestFileUploadComponentVisible(boolean visible);
	void setEftTestFileUploadComponentVisible(boolean visible);
	void setImportMissingBpayEftTransactionsButtonVisible(boolean visible);
	void setProcessTemporaryDataButtonVisible(boolean visible);
	void setMarinaSvgUploadComponentVisible(boolean visible);
	void setShelfSvgUploadComponentVisible(boolean visible);
	void setMarinaLocationsSvgUploadComponentVisible(boolean visible);
	void setMarinaPrintSvgUploadComponentVisible(boolean visible);
	void setCreatePlusCloudUsersButtonVisible(boolean visible);

	void setUpgradeDatabaseButtonVisible(boolean visible);
	void setUpdateOnlineAttachmentsInBackgroundFieldVisible(boolean visible);
	
	/**
	 * Ids select the target field, so one method serves many text fields, and the same holds for
	 * checkboxes below.
	 */
	void setTextFieldValueById(String fieldId, String textFieldValue);
	void setCheckBoxFieldValueById(String fieldId, Boolean checkBoxValue);
	/**
	 * Each build-instruction field has its own setter in place of going through
	 * setTextFieldValueById.
	 */
	void setBoatNameBuildInstructionFieldValue(String value);
	void setReservationNameBuildInstructionFieldValue(String value);
	void setDockwalkNameBuildInstructionFieldValue(String value);
	void setServiceTitleBuildInstructionFieldValue(String value);
	void setWorkOrderTitleBuildInstructionFieldValue(String value);
	void setContactPersonBuildInstructionFieldValue(String value);
	void setOwnerAssistanceBuildInstructionFieldValue(String value);
	void setBerthNameBuildInstructionFieldValue(String value);
	void setCraneNameBuildInstructionFieldValue(String value);
	void setWorkerTaskNameBuildInstructionFieldValue(String value);
	
	void setFiscSoftwareCodeFieldValue(String fiscSoftwareCode);
	void setDbVersionFieldValue(Long dbVersion);
	void setConfigPropertiesValueFieldValue(String configPropertiesValueFieldValue);
	
	void setEnableReservationOffersFieldValue(Boolean enableReservationOffersFieldValue);
	void setAutoServiceOnReservationFieldValue(Boolean autoServiceOnReservationFieldValue);
	
	void setCraneColorPriorityFieldValue(String craneColorPriorityFieldValue);
	
	void setLicensesLabelValue(String licensesLabelValue);
	
	/**
	 * Each replace method targets a single vessel or berth dimension field, one per dimension and
	 * variant; the boolean is passed straight through.
	 */
	void replaceVesselWidthIfNullFieldWithDualMeasureComponent(boolean enabled);
	void replaceVesselLengthIfNullFieldWithDualMeasureComponent(boolean enabled);
	void replaceVesselHeightIfNullFieldWithDualMeasureComponent(boolean enabled);
	void replaceVesselWidthAppendOnStatCalcFieldWithDualMeasureComponent(boolean enabled);
	void replaceVesselLengthAppendOnStatCalcFieldWithDualMeasureComponent(boolean enabled);
	
	void replaceBerthWidthIfNullFieldWithDualMeasureComponent(boolean enabled);
	void replaceBerthLengthIfNullFieldWithDualMeasureComponent(boolean enabled);
	void replaceBerthHeightIfNullFieldWithDualMeasureComponent(boolean enabled);
	
	/**
	 * Opens other views from the settings form, each seeded with the data passed in.
	 */
	void showContextClickOptionsView(ContextClickData contextClickData);
	void showActManagerView(VAct filterData);
	void showMailChimpSettingsView();
	void showGetServerLogView(FileByteData fileByteData);
	/**
	 * The last two flags decide whether the opened view offers email and xlsx buttons.
	 */
	void showSimpleTextFormView(String defaultTitle, String value, String mappingName, String baseViewEventBaseClassName, Integer captionPropertyId, Integer descriptionPropertyId, boolean showEmailButton, boolean showXlsxButton);
}
