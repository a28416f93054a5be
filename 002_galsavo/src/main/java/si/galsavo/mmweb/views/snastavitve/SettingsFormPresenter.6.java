package si.galsavo.mmweb.views.snastavitve;
import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.FileType;
import si.galsavo.common.utils.ConfigUtils;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.enums.ConfigPropertiesType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.UploadDataSifra;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.events.main.AttachmentEvents;
import si.galsavo.mmweb.events.main.MailChimpEvents;
import si.galsavo.mmweb.events.main.PriceListEvents;
import si.galsavo.mmweb.events.main.SettingsEvents;
import si.galsavo.mmweb.events.main.TempDataEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonCancelClickedEvent;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;
import si.galsavo.webcommon.events.base.ButtonRefreshClickedEvent;
import si.galsavo.webcommon.events.base.DialogButtonClickedEvent;
import si.galsavo.webcommon.events.base.FileUploadedEvent;

public class SettingsFormPresenter extends BasePresenter {

	private SettingsFormView view;
	private SettingsData settings;
	private boolean hasAnyValueSuccessfullyChanged;
	private boolean hasAnyWarningOccured;

	private void doActionOnUsePopForEmailReadFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), SNastavitveNaziv.USE_POP_FOR_EMAIL_READ.getName(), settings.getUsePopForEmailRead());
		if(settings.getUseImapForEmailRead() && settings.getUsePopForEmailRead()) {
			view.setCheckBoxFieldValueById("useImapForEmailRead", false);
			doActionOnUseImapForEmailReadFieldChange();
		}
	}

	private void doActionOnUseImapForEmailReadFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), SNastavitveNaziv.USE_IMAP_FOR_EMAIL_READ.getName(), settings.getUseImapForEmailRead());
		if(settings.getUseImapForEmailRead() && settings.getUsePopForEmailRead()) {
			view.setCheckBoxFieldValueById("usePopForEmailRead", false);
			doActionOnUsePopForEmailReadFieldChange();
		}
	}

	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event) {
		if(hasAnyValueSuccessfullyChanged) {
			getProxy().getEjbProxy().getSettings().loadSettings();
			view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
			view.closeWindow();
		} else if(!hasAnyWarningOccured) {
			view.closeWindow(); //we can close window if no save action has succeeded or failed (there may have not been any data for save)
		}
	}

	@Subscribe
	public void handleEvent(ButtonRefreshClickedEvent event) {
		getProxy().getEjbProxy().getTranslation().checkAndLoadTranslations();
		view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
	}

	@Subscribe
	public void handleEvent(ButtonCancelClickedEvent event) {
		view.closeWindow();
	}

	@Subscribe
	public void handleEvent(FileUploadedEvent event) {
		try {
			if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.MARINA_SVG_PC.name())) {
				getProxy().getEjbProxy().getSvg().createAndWriteSVGsByScaleFactors(event.getFile(),
						settings.getSvgPcScale(), settings.getSvgTabletScale(), settings.getSvgSmartphoneScale(),
						UploadDataSifra.MARINA_SVG_PC.name(), UploadDataSifra.MARINA_SVG_TABLET.name(),
						UploadDataSifra.MARINA_SVG_SMARTPHONE.name());
			} else if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.SHELF_SVG_PC.name())) {
				getProxy().getEjbProxy().getSvg().createAndWriteSVGsByScaleFactors(event.getFile(),
						settings.getSvgPcScale(), settings.getSvgTabletScale(), settings.getSvgSmartphoneScale(),
						UploadDataSifra.SHELF_SVG_PC.name(), UploadDataSifra.SHELF_SVG_TABLET.name(),
						UploadDataSifra.SHELF_SVG_SMARTPHONE.name());
			} else if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.MARINA_LOCATION_SVG_PC.name())) {
				getProxy().getEjbProxy().getSvg().createAndWriteSVGsByScaleFactors(event.getFile(),
						settings.getSvgPcScale(), settings.getSvgTabletScale(), settings.getSvgSmartphoneScale(),
						UploadDataSifra.MARINA_LOCATION_SVG_PC.name(), UploadDataSifra.MARINA_LOCATION_SVG_TABLET.name(),
						UploadDataSifra.MARINA_LOCATION_SVG_SMARTPHONE.name());
			} else if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.MARINA_PRINT_SVG_PC.name())) {
				getProxy().getEjbProxy().getSvg().createAndWriteSVGsByScaleFactors(event.getFile(),
						settings.getSvgPcScale(), settings.getSvgTabletScale(), settings.getSvgSmartphoneScale(),
						UploadDataSifra.MARINA_PRINT_SVG_PC.name(), UploadDataSifra.MARINA_PRINT_SVG_TABLET.name(),
						UploadDataSifra.MARINA_PRINT_SVG_SMARTPHONE.name());
			} else if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.BPAY_TEST_CST_FILE.name())) {
				handleBpayTestFileUpload(event);
			} else if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.EFT_TEST_CST_FILE.name())) {
				handleEftTestFileUpload(event);
			} else if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.DB_UPGRADE_SQL_FILE.name())) {
				handleDbUpgradeSqlFileUpload(event);
			} else if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.LICENSE_FILE.name())) {
				handleDbUpgradeSqlFileUpload(event);
			}  else if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.EAR_FILE.name())) {
				handleDbUpgradeSqlFileUpload(event);
			} else {
				getProxy().getEjbProxy().getUpload().writeUploadedFileToDatabase(UploadDataSifra.getSifraFromString(event.getId()), event.getFile());
			}
			view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		} catch (IrmException e) {
			view.showError(getProxy().getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
		}
	}

	private void handleBpayTestFileUpload(FileUploadedEvent event) {
		try {
			FileByteData fbd = event.getFileByteDataFromFile();
			if(fbd != null) {
				getEjbProxy().getPaymentTransaction().importTestPaymentTransactionDataFromMerchantWarriorBPayNotificationFile(getMarinaProxy(), fbd.getFileData());
			}
		} catch (IrmException e) {
			e.printStackTrace();
			view.showError(e.getMessage());
		}
	}

	private void handleEftTestFileUpload(FileUploadedEvent event) {
		try {
			FileByteData fbd = event.getFileByteDataFromFile();
			if(fbd != null) {
				getEjbProxy().getPaymentTransaction().importTestPaymentTransactionDataFromMerchantWarriorEftNotificationFile(getMarinaProxy(), fbd.getFileData());
			}
		} catch (IrmException e) {
			e.printStackTrace();
			view.showError(e.getMessage());
		}
	}

	@Subscribe
	public void handleEvent(SettingsEvents.ImportMissingBpayEftTransactionsEvent event) {
		LocalDate dateFrom = LocalDate.now().minusDays(getEjbProxy().getSettings()
				.getMarinaMarinaIntegerSetting(SNastavitveNaziv.MW_GETSETTLEMENT_DATE_FROM_DAYS_BEFORE_TODAY, true));
		String msg = getProxy().getTranslation("MW_IMPORT_MISSING_BPAY_EFT_TRANSACTIONS_CONFIRMATION", dateFrom.toString());
		view.showQuestion("IMPORT_MISSING_BPAY_EFT_TRANSACTIONS_CONFIRMATION_SENDER_ID", msg);
	}

	@Subscribe
	public void handleEvent(DialogButtonClickedEvent event) {
		if(StringUtils.areTrimmedStrEql(event.getSenderID(), "IMPORT_MISSING_BPAY_EFT_TRANSACTIONS_CONFIRMATION_SENDER_ID")
				&& event.getDialogButtonType().isYes()) {
			handleImportMissingBpayEftTransactions();
		}
	}

	private void handleImportMissingBpayEftTransactions() {
		try {
			getEjbProxy().getPaymentTransaction().importMissingBPAYandEFTTransactions(getMarinaProxy(), true);
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}

	private void handleDbUpgradeSqlFileUpload(FileUploadedEvent event) {
		FileByteData fileByteData = event.getFileByteDataFromFile();
		if(StringUtils.areTrimmedStrEql(event.getId(), UploadDataSifra.DB_UPGRADE_SQL_FILE.name())) {
			doActionOnSqlFileUpload(fileByteData);
		} else if(StringUtils.areTrimmedStrEql(event.getId(), UploadDataSifra.EAR_FILE.name())) {
			doActionOnEarFileUpload(fileByteData);
		} else if(StringUtils.areTrimmedStrEql(event.getId(), UploadDataSifra.LICENSE_FILE.name())) {
			doActionOnLicenseFileUpload(fileByteData);
		}
	}

	private void doActionOnSqlFileUpload(FileByteData fileByteData) {
		Boolean isZip = FileUtils.isFileExtensionOK(FilenameUtils.getExtension(fileByteData.getFilename()), FileType.ARHIVE);
		try {
			if(isZip) {
				List<FileByteData> unzippedFilesList = FileUtils.unzipByteDataAndReturnAllFiles(fileByteData.getFileData());
				for (FileByteData fileData : unzippedFilesList) {
					saveFile(fileData, null);
				}
			} else {
				saveFile(fileByteData, null);
			}
			view.showNotification(getMarinaProxy().getTranslation("SUCCESSFUL_A_1ST"));
		} catch (IOException e) {
			view.showError(e.getMessage());
		}
	}

	private void doActionOnEarFileUpload(FileByteData fileByteData) {
		try {
			saveFile(fileByteData, Utils.getUploadPath());
		} catch (IOException e) {
			view.showError(e.getMessage());
		}
	}

	private void doActionOnLicenseFileUpload(FileByteData fileByteData) {
		try {
			saveFile(fileByteData, Utils.getUploadPath());

			String firma = null;
			String licence = null;

			List<String> lines = FileUtils.readAllLinesFromFile(new File(Utils.getUploadPath() + fileByteData.getFilename()));

			for (String line : lines) {
				if(line.startsWith("FIRMA=")){
					firma = line.replaceFirst("FIRMA=", "");
				}
				if(line.startsWith("LICENCE=")){
					licence = line.replaceFirst("LICENCE=", "");
				}
			}

			if(Objects.nonNull(firma) && Objects.nonNull(licence)){
				getEjbProxy().getSettings().setNumberOfLicenses(getMarinaProxy(), licence, firma);
				view.setLicensesLabelValue("Nr. of licenses: " + NumberUtils.zeroIfNull(getEjbProxy().getSettings().getNumberOfLicenses(true)));
			} else {
				view.showError("Internal error: invalid license file!");
			}

		} catch (IOException e) {
			view.showError(e.getMessage());
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}

	private void saveFile(FileByteData fileByteData, String filePath) throws IOException {
		if(Objects.isNull(filePath)) {
			filePath = getEjbProxy().getCrystalTools().getSqlPath();
		}
		Path path = Paths.get(filePath);
		if(Files.notExists(path)) {
			path = Files.createDirectories(path);
		}
		Path basePath = path.toAbsolutePath().normalize();
		path = basePath.resolve(fileByteData.getFilename()).normalize();
		if(!path.startsWith(basePath) || path.equals(basePath)) {
			throw new IOException("Invalid file name: " + fileByteData.getFilename());
		}
		Files.write(path, fileByteData.getFileData());
		Logger.log("File " + fileByteData.getFilename() + " successfully uploaded.");
	}

	@Subscribe
	public void handleEvent(TempDataEvents.ProcessTemporaryDataEvent event) {
		getEjbProxy().getTemp().processTempData(getMarinaProxy());
		view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
	}

	@Subscribe
	public void handleEvent(PriceListEvents.ReadMiddleRatesEvent event) {
		getEjbProxy().getTecaj().readAndImportOnlineMiddleRates(getMarinaProxy());
		view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
	}

	@Subscribe
	public void handleEvent(MailChimpEvents.ShowMailChimpSettingsViewEvent event) {
		view.showMailChimpSettingsView();
	}

	@Subscribe
	public void handleEvent(AttachmentEvents.CreatePlusMarineCloudUsersEvent event) {
		getEjbProxy().getKupci().createAllPlusCloudUser(getMarinaProxy());
		view.showNotification(getProxy().getTranslation("OPERATION_STARTED_IN_BACKGROUND"));
	}

	@Subscribe
	public void handleEvent(SettingsEvents.ReadConfigPropertiesValueEvent event) {
		if(!StringUtils.isBlank(settings.getConfigPropertiesName())) {
			ConfigPropertiesType type = ConfigPropertiesType.fromCode(settings.getConfigPropertiesName());
			String value = ConfigUtils.getProperty(settings.getConfigPropertiesName());
			if(StringUtils.isBlank(value)) {
				value = type.getDefaultValue();
			}
			settings.setConfigPropertiesValue(value);
			view.setConfigPropertiesValueFieldValue(value);
		}
	}

	@Subscribe
	public void handleEvent(SettingsEvents.WriteConfigPropertiesValueEvent event) {
		ConfigUtils.setProperty(settings.getConfigPropertiesName(), settings.getConfigPropertiesValue());
	}


	@Subscribe
	public void handleEvent(SettingsEvents.DbUpgradeEvent event) {
		if(Objects.nonNull(settings.getDbVersion())){
			Logger.log("DB upgrade to " + settings.getDbVersion());
			try {
				getEjbProxy().getCrystalTools().runDbUpgradeToVersion(getMarinaProxy(), settings.getDbVersion());

				getEjbProxy().getUtils().executeDBStatistics(getEjbProxy().getUtils().getDBSchema());
			} catch (IrmException e) {
				view.showError(e.getMessage());
			}

			view.setDbVersionFieldValue(getEjbProxy().getCrystalTools().getCurrentDbVersion());
		}
	}

	@Subscribe
	public void handleEvent(SettingsEvents.ServerFileDownloadEvent event) {
		File file = si.galsavo.mm.util.ConfigUtils.getServerDeploymentsFile(null, settings.getDownloadServerFile());
		try {
			byte[] fileByte = FileUtils.convertFileToByteArray(file);//read file into byte[]

			FileByteData fileByteData = new FileByteData();
			fileByteData.setFileData(fileByte);
			fileByteData.setFilename(file.getName());
			view.showGetServerLogView(fileByteData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
