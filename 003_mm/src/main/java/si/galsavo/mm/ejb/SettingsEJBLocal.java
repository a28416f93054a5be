package si.galsavo.mm.ejb;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.ejb.Local;

import si.galsavo.mm.entities.Param;
import si.galsavo.mm.entities.SNastavitve;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SNastavitveSekcija;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface SettingsEJBLocal {

	boolean isWarehouseByLocations(boolean reload);

	Boolean getMarinaMarinaBooleanSetting(SNastavitveNaziv sNastavitveNaziv);

	Boolean getMarinaMarinaBooleanSetting(SNastavitveNaziv sNastavitveNaziv, boolean reload);

	Boolean getMarinaMarinaBooleanSetting(MarinaProxy marinaProxy, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	String getExportCustomers(boolean reload);

	boolean isMarinaLocationsModule(boolean reload);

	boolean isStatisticsIncomeEnabled();

	List<SNastavitve> getAllMarinaSettings();

	Param getParam();

	Long getMarinaMarinaLongSetting(SNastavitveNaziv sNastavitveNaziv);

	Long getMarinaMarinaLongSetting(SNastavitveNaziv sNastavitveNaziv, boolean reload);

	Long getMarinaMarinaLongSetting(MarinaProxy marinaProxy, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	String getDefaultPaymentSystem(boolean reload);

	String getMarinaMarinaStringSetting(SNastavitveNaziv sNastavitveNaziv);

	String getMarinaMarinaStringSetting(SNastavitveNaziv settingRecord, boolean reload);

	String getMarinaMarinaStringSetting(MarinaProxy marinaProxy, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	boolean isCalculateBerthFullIncome(boolean reload);

	boolean getCustomNastavitevBoolean(String value, String idLokacija, String name, Boolean booleanValue);

	Integer getMarinaMarinaIntegerSetting(SNastavitveNaziv sNastavitveNaziv);

	Integer getMarinaMarinaIntegerSetting(SNastavitveNaziv sNastavitveNaziv, boolean reload);

	String getBerthIncomeService(boolean reload);

	String getBerthIncomeTimekat(boolean reload);

	String getFiscalizationType(boolean reload);

	boolean isUseFileSystemForFiles(boolean reload);

	String[] getMarinaMarinaStringArraySetting(SNastavitveNaziv sNastavitveNaziv);

	String[] getMarinaMarinaStringArraySetting(MarinaProxy marinaProxy, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	String getTimelineDateFormat(boolean reload);

	String getMarinaNastavitev(String value);

	String getCustomNastavitev(String user, String user2, String name);

	String getMarinaNastavitevDefault(String value, String value2);

	boolean getMarinaNastavitevBoolean(String value, boolean reload);

	BigDecimal getMarinaMarinaBigDecimalSetting(SNastavitveNaziv sNastavitveNaziv);

	BigDecimal getMarinaMarinaBigDecimalSetting(SNastavitveNaziv sNastavitveNaziv, boolean reload);

	Locale getDefaultLocale();

	String getMarinaNastavitevLong(String value, long number);

	void loadSettings();

	String getTimelineDateFormatForDay(boolean reload);

	String[] getVesselLiveaboardColor(boolean reload);

	String getEmailSmtpHost(boolean reload);

	Integer getEmailSmtpPort(boolean reload);

	String getEmailSmtpUser(boolean reload);

	String getEmailSmtpPass(boolean reload);

	String getEmailSmtpType(boolean reload);

	boolean isEmailSmtpAuth(boolean reload);

	void setMarinaMarinaSettingInNewTransaction(MarinaProxy marinaProxy, SNastavitveNaziv sNastavitveNaziv, String value);

	String getEmailAddressTo(boolean reload);

	String getEmailIngoingLocale(boolean reload);

	String getEmailOutgoingLocale(boolean reload);

	String getHomeCurrency(boolean reload);

	BigDecimal getVesselWidthIfNull(boolean reload);

	String getForeignCurrency(boolean reload);

	BigDecimal getVesselLengthIfNull(boolean reload);

	BigDecimal getVesselWidthAppendOnStatCalc(boolean reload);

	BigDecimal getVesselLengthAppendOnStatCalc(boolean reload);

	boolean isTwoCurrencySystem(boolean reload);

	BigDecimal getBerthWidthIfNull(boolean reload);

	BigDecimal getBerthLengthIfNull(boolean reload);

	String[] getShownLanguages(boolean reload);

	String getApplicationServerAddress(boolean reload);

	String getApplicationServerAddressSecure(boolean reload);

	Integer getFileSizeUploadLimitInBytes(boolean reload);

	String getIzhod(boolean reload);

	BigDecimal getPictureUnitMeterRatio(boolean reload);

	Integer getVesselLengthTolerancePercentage(boolean reload);

	String getBerthIncomeServiceByLocation(String value);

	Integer getVesselWidthTolerancePercentage(boolean reload);

	String getBerthIncomeTimekatByLocation(String value);

	Integer getVesselDraughtTolerancePercentage(boolean reload);

	String getCraneOperatingTimeFrom(boolean reload);

	String getCraneOperatingTimeTo(boolean reload);

	Integer getImageResizeWidthTo(boolean reload);

	boolean isGsmMessagesModule(boolean reload);

	Integer getImageResizeHeightTo(boolean reload);

	boolean getImageMaintainProportionality(boolean reload);

	String getGsmSystemType(boolean reload);

	BigDecimal getVesselHeightIfNull(boolean reload);

	BigDecimal getBerthHeightIfNull(boolean reload);

	String getDefaultBerthLocationForReservations(boolean reload);

	Integer getWebUserMaxInactiveInterval(boolean reload);

	BigDecimal getPictureUnitMeterRatioShelf(boolean reload);

	BigDecimal getSvgFontSizeMarinaSituation(boolean reload);

	BigDecimal getSvgFontSizeShelf(boolean reload);

	boolean isSvgVesselFlippedMarinaSituation(boolean reload);

	boolean isSvgVesselFlippedShelf(boolean reload);

	boolean isRezervacOwnerVesselInsert(boolean reload);

	boolean isBerthReservationSystem(boolean reload);

	boolean isAdvancedReservationFunctions(boolean reload);

	boolean isAutoSendReservationEmail(boolean reload);

	boolean isAutoUpdateContractStatuses(boolean reload);

	boolean isDefaultPartialSearch(boolean reload);

	Integer getDelayAfterEachEmailSent(boolean reload);

	Integer getDelayAfterEmailGroupSent(boolean reload);

	Integer getNumOfEmailsSentBeforeGroupDelay(boolean reload);

	boolean isEmailModule(boolean reload);

	Integer getStcTimeStep(boolean reload);

	Integer getStcStartHour(boolean reload);

	Integer getCraneTimeOffsetForTodayOrders(boolean reload);

	boolean isEmailCopyToMarinaEmail(boolean reload);

	boolean isEmailCopyToUserEmail(boolean reload);

	Integer getMaxRecipientsInOneEmail(boolean reload);

	String[] getBerthContractColor(boolean reload);

	BigDecimal getPictureUnitMeterRatioMarinaLocations(boolean reload);

	BigDecimal getSvgFontSizeMarinaLocations(boolean reload);

	Boolean isPrepareServicesOnCounterInventory(boolean reload);

	boolean isPriceRecalculation(boolean reload);

	boolean isCheckMiddleRate(boolean reload);

	boolean isCheckExchangeRate(boolean reload);

	String[] getSubleaseBerthColor(boolean reload);

	boolean isUseMiddleRateOnLastKnownDateWhenNonCurrent(boolean reload);

	boolean isUseExchangeRateOnLastKnownDateWhenNonCurrent(boolean reload);

	boolean isRezervacOwnerLanguageEntry(boolean reload);

	boolean isSecondLengthMeasure(boolean reload);

	String getDefaultOwnerOnVesselInsert(boolean reload);

	String getStcMemberPriceCategory(boolean reload);

	String getStcNonMemberPriceCategory(boolean reload);

	String getServiceCommentDateFormat(boolean reload);

	String getServiceCommentTimeFormat(boolean reload);

	boolean isMobileInvoicing(boolean reload);

	String getFiscalizationWsdlAddress(boolean reload);

	String[] getBerthOwnerColor(boolean reload);

	boolean isFiscalizationTest(boolean reload);

	String getCraneLiftService(boolean reload);

	String getCraneLaunchService(boolean reload);

	String getDataToOpenAfterOwnerInsert(boolean reload);

	String getMeasurementUnit(boolean reload);

	boolean isAutomaticActivityCreation(boolean reload);

	String[] getBerthPrivateRentalColor(boolean reload);

	boolean isQuestionnaireModule(boolean reload);

	BigDecimal getSvgFontSizeBerthInfo(boolean reload);

	String getDefaultReservationType(boolean reload);

	Integer getDefaultNumberOfRecordsForReservations(boolean reload);

	boolean getDefaultShowOnlyFreeBerthsForReservations(boolean reload);

	String getSvgBoatNameBuildInstruction(boolean reload);

	String getReservationNameBuildInstruction(boolean reload);

	String getDockWalkNameBuildInstruction(boolean reload);

	String getServiceTitleBuildInstruction(boolean reload);

	String getContactPersonBuildInstruction(boolean reload);

	boolean getChangeFirstLastName(boolean reload);

	boolean getChangeFirstLastNameAddress(boolean reload);

	String getGsmServer(boolean reload);

	String getSmsSignature(boolean reload);

	Integer getSmsMaxLength(boolean reload);

	boolean isMinimumFeeServiceGeneration(boolean reload);

	String getMinimumFeeService(boolean reload);

	String[] getBerthStorageColor(boolean reload);

	String[] getMinimumFeeServicesToCheck(boolean reload);

	Boolean isCalculateStatisticsIncomeOnline();

	String[] getBerthMaintenanceColor(boolean reload);

	BigDecimal getMinimumFeeServiceAmount(boolean reload);

	Integer getMinimumFeeServiceYearDivision(boolean reload);

	String getMinimumFeeServiceCommentBuild(boolean reload);

	boolean isOwnerFormShowDynamicCreatedContent(boolean reload);

	boolean isVesselFormShowDynamicCreatedContent(boolean reload);

	boolean isDeleteEmailsOnServerOnRead(boolean reload);

	boolean isOnlineInvoicePayments(boolean reload);

	boolean isMandatoryBoatName(boolean reload);

	Date getMarinaMarinaDateSetting(SNastavitveNaziv sNastavitveNaziv);

	boolean isMandatoryOwnerSurname(boolean reload);

	Long getDockwalkFileGroup(boolean reload);

	boolean isAutomaticEmailRead(boolean reload);

	Integer getAutomaticEmailReadInterval(boolean reload);

	String getFreeBerthTime(boolean reload);

	Integer getSvgFastZoomScale(boolean reload);

	boolean isUseGsmServerCustomPath(boolean reload);

	String getGsmServerCustomPath(boolean reload);

	boolean isAnnouncementWorkOrderInsert(boolean reload);

	boolean isMoreThanOneCounterSetInDay(boolean reload);

	String getVesselLengthToleranceType(boolean reload);

	String getVesselWidthToleranceType(boolean reload);

	String getVesselDraughtToleranceType(boolean reload);

	boolean getBerthCheckBoatDimensionsByLength(boolean reload);

	boolean getBerthCheckBoatDimensionsByWidth(boolean reload);

	boolean getBerthCheckBoatDimensionsByDraught(boolean reload);

	boolean getBerthCheckBoatByWeight(boolean reload);

	String getAnnouncementAutomaticWorkOrderCreationType(boolean reload);

	String getWorkOrderTitleBuildInstruction(boolean reload);

	boolean getShowMainOwnerBoatSearchViewOnReception(boolean reload);

	String getBoatPlacingOnBerth(boolean reload);

	boolean getMarinaStateShowOnlyPresentBoats(boolean reload);

	boolean getUsePopForEmailRead(boolean reload);

	String getEmailPopHost(boolean reload);

	Integer getEmailPopPort(boolean reload);

	String getEmailPopUsername(boolean reload);

	String getEmailPopPassword(boolean reload);

	String getEmailPopSecurity(boolean reload);

	Integer getEmailPopConnectionTimeout(boolean reload);

	Integer getEmailPopReadTimeout(boolean reload);

	Integer getEmailPopWriteTimeout(boolean reload);

	boolean isShowRezervacOnReceiveAndDepartureOnSameDay(boolean reload);

	String getExchangeRateImportUrlAddress(boolean reload);

	String getMiddleRateImportUrlAddress(boolean reload);

	boolean isAutomaticMiddleRateReading(boolean reload);

	boolean isAutoServiceUpdateOnTemporaryDateToChange(boolean reload);

	boolean isAutoServiceUpdateOnReservationChange(boolean reload);

	String getMarinaVerificationCode(boolean reload);

	boolean isAssignCategoriesToServicesForMeterReadings(boolean reload);

	boolean isNewContractNewNumber(boolean reload);

	String getRezervacDateFromOffsetInDaysFromToday(boolean reload);

	boolean isAutomaticFinalDepartureExecutionInAdvance(boolean reload);

	String getDefaultBerthService(boolean reload);

	String getDefaultYCService(boolean reload);

	boolean isAutoServiceOnReceive(boolean reload);

	boolean isOneReservationPerBerthInDateRangeCheck(boolean reload);

	boolean isReservationInContractExtensionPeriodCheck(boolean reload);

	boolean isEnableReservationOffers(boolean reload);

	boolean isTrackRfid(boolean reload);

	boolean isTrackRfidOnServer(boolean reload);

	boolean isRfidPushNotify(boolean reload);

	boolean isRfidSmsNotify(boolean reload);

	String getSvgPrintHorizontalOffset(boolean reload);

	Long getSubleaseOwnerReceivedInvoiceRecordType(boolean reload);

	String getSvgPrintVerticalOffset(boolean reload);

	String getSvgPrintZoomScale(boolean reload);

	String getSvgPrintRotateDegrees(boolean reload);

	String getCheckinTime(boolean reload);

	boolean isRezervacDatesFromCheckinCheckoutTimes(boolean reload);

	String getOwnerAssistanceBuildInstruction(boolean reload);

	BigDecimal getSubleaseOwnerPaymentShare(boolean reload);

	boolean isEnableMobilePushNotifications(boolean reload);

	String getSubleaseProfitCenter(boolean reload);

	String getCraneTimeUnit(boolean reload);

	String getBerthNameBuildInstruction(boolean reload);

	String getVesselLengthOffsetFromBerth(boolean reload);

	String getVesselLengthOffsetFromBerthType(boolean reload);

	String getCraneNonWorkTimeFrom(boolean reload);

	String getProgramType(boolean reload);

	String getCraneNonWorkTimeTo(boolean reload);

	String getClickatellApiKey(boolean reload);

	String getClickatellRestBaseUrl(boolean reload);

	boolean isAutomaticBerthSubleaseUpdate(boolean reload);

	String getCraneNameBuildInstruction(boolean reload);

	String getMerchantWarriorPaylinkUrl(boolean reload);

	String getMerchantWarriorTokenPaymentsUrl(boolean reload);

	String getMerchantWarriorTransferUrl(boolean reload);

	String getMerchantWarriorDirectApiUrl(boolean reload);

	String getMerchantWarriorHostedPaymentsUrl(boolean reload);

	String getMerchantWarriorUuid(boolean reload);

	String getMerchantWarriorApiKey(boolean reload);

	String getMerchantWarriorApiPassphrase(boolean reload);

	boolean isSendOwnerDataToMerchantWarrior(boolean reload);

	String getGlobalApplicationServerAddress(boolean reload);

	String getMerchantWarriorReturnUrl(boolean reload);

	boolean isCalculateCRNForNewCustomers(boolean reload);

	Integer getSvgBerthEdgeWidth(boolean reload);

	boolean isIncludeToDimensionOnBerthColouring(boolean reload);

	boolean isAutoServiceOnReservation(boolean reload);

	boolean isBerthSubleaseUseTaxPayerStatusFromOwner(boolean reload);

	boolean isVesselShowCheckin(boolean reload);

	boolean isOwnerShowCheckin(boolean reload);

	String getDefaultServiceGroupTemplateForReservation(boolean reload);

	String getRfidEmailSenderAddress(boolean reload);

	boolean isAutoInvoiceOnReceive(boolean reload);

	boolean isMandatoryFinalDepartureReason(boolean reload);

	boolean isMandatoryRecipientForIssue(boolean reload);

	Integer getCharterOpenFrom(boolean reload);

	Integer getCharterOpenTo(boolean reload);

	String getCharterPlanningTimeUnit(boolean reload);

	String getVesselCharterColor(boolean reload);

	boolean isWriteFinalDepartureToBoatNote(boolean reload);

	String getDefaultVesselType(boolean reload);

	boolean isUpdateCustomerHRICodeWithId(boolean reload);

	String getBerthSubleaseCalculationType(boolean reload);

	String getExportFileNameForPayments(boolean reload);

	boolean isCreateExportFileOnPaymentCreation(boolean reload);

	boolean isUpdateVesselUnderwaterHullWithLengthIfNull(boolean reload);

	boolean isCheckPrivateRentalOnContractBerths(boolean reload);

	String getDefaultOfferTemplateForReservation(boolean reload);

	boolean isProportionallyChangeSvgBerthMarkFontSize(boolean reload);

	String getNumberOfCharactersToSkipInSvgBerthMark(boolean reload);

	String getFreewayStoreId(boolean reload);

	String getFreewayTerminalId(boolean reload);

	String getFreewayFccXmlServerAddress(boolean reload);

	String getFreewayWsdlUrl(boolean reload);

	String getFreewayHppWsdlUrl(boolean reload);

	Integer getFreewayHppTransactionTimeoutInMinutes(boolean reload);

	boolean isSubleaseNumbering(boolean reload);

	String getSubleaseInvoiceDate(boolean reload);

	boolean isPciDssCompliance(boolean reload);

	Integer getReservationOfferPrepaymentShare(boolean reload);

	String getSubleaseAmountSplit(boolean reload);

	String getPaymentExportRecordTypes(boolean reload);

	String getDefaultCountryCode(boolean reload);

	boolean isGlExportDeferralsOnly(boolean reload);

	boolean isGlExportNegativeAmountAllowed(boolean reload);

	String getGlExportRecordTypes(boolean reload);

	boolean isSalesInvoiceOnBehalfOfSubleaseOwner(boolean reload);

	Object getSubleaseTaxCodeForNonTaxPayer(boolean reload);

	boolean isDefaultCoownerSearch(boolean reload);

	boolean isReceiveBoatAfterWorkOrderConfirmation(boolean reload);

	boolean isEnableHourlyBerthReservationPlanning(boolean reload);

	String getBerthReservationPlanningTimeFrom(boolean reload);

	String getBerthReservationPlanningTimeTo(boolean reload);

	boolean isAutoPrices(boolean reload);

	boolean isShowReservationInfoOnHover(boolean reload);

	boolean isAutomaticallyMoveBoatInMarinaOnReceive(boolean reload);

	String getCarParkService(boolean reload);

	String getDefaultDepartureCheckService(boolean reload);

	boolean isShowServiceFormOnTemporaryDateToChange(boolean reload);

	String getWebServerName(boolean reload);

	String getFilesMainPath(boolean reload);

	String getOfferDuration(boolean reload);

	boolean isAutomaticOfferStatusUpdate(boolean reload);

	boolean isContractStillValidOnCancellationDate(boolean reload);

	boolean isContractStillValidOnDepartureDate(boolean reload);

	String getUninvoicedWorkOrderValueLimit(boolean reload);

	boolean isAutomaticPreauthorizationReversal(boolean reload);

	boolean isWorkOrderServicesSignatureCheck(boolean reload);

	boolean isWarehouseModule(boolean reload);

	boolean isAutomaticPendingTransactionCheck(boolean reload);

	boolean isPortalShowOnlyPublishedInvoices(boolean reload);

	Date getCustomNastavitevDate(String marina, String section, String name, Date defaultValue);

	Integer getMarinaIntegerSetting(MarinaProxy marinaProxy, SNastavitveSekcija sNastavitveSekcija, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	String getDefaultCountry(boolean reload);

	BigDecimal getMarinaBigDecimalSetting(MarinaProxy marinaProxy, SNastavitveSekcija sNastavitveSekcija, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	Long getMarinaLongSetting(SNastavitveSekcija sNastavitveSekcija, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	Date getMarinaDateSetting(MarinaProxy marinaProxy, SNastavitveSekcija sNastavitveSekcija, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	Integer getNumberOfLicenses(boolean reload);

	String getTestProd(boolean reload);

	String getMarinaStringSetting(MarinaProxy marinaProxy, SNastavitveSekcija sNastavitveSekcija, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	void addOrUpdateSetting(MarinaProxy marinaProxy, String name, String value, boolean reload);

	void updateSetting(MarinaProxy marinaProxy, String name, Boolean usersPciCompliantPasswordManagement);

	void setNumberOfLicenses(MarinaProxy marinaProxy, String licence, String firma);

	Boolean isCustomServicesPeriod();

	boolean getUserPriceIsForPaymentMethod(boolean reload);

	boolean isCreateServiceComment(boolean reload);

	boolean isSameNumberingForInvoices(boolean reload);

	boolean getLocationNumbering(boolean reload);

	boolean getCashRegisterSeparateNumbering(boolean reload);

	Integer getCustomNastavitevLong(String value, String name, String name2, long number);

	boolean getadvancePaymentCloseUseAdvancePaymentRate(boolean reload);

	boolean getPreracunskiTecaj(boolean reload);
}
