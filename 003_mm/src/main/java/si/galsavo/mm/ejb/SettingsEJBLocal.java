/*
 * Declares the local business contract through which other components read and change stored
 * application settings, each exposed as a typed accessor so callers receive a String, number,
 * Date, Locale, array, entity or flag rather than raw text. Nearly every named accessor takes a
 * boolean reload argument. loadSettings, addOrUpdateSetting, updateSetting,
 * setMarinaMarinaSettingInNewTransaction and setNumberOfLicenses are the only void members, and so
 * the only ones that can populate or change values. Generic lookups keyed by the
 * SNastavitveSekcija and SNastavitveNaziv enums, or by plain strings with a caller-supplied
 * default, sit beside the named accessors and serve settings that have no dedicated method.
 */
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
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * The annotation makes this a local view. Callers must run in the same application as the bean and
 * obtain it from the container, by injection or lookup, rather than by construction. Arguments and
 * results are passed by reference instead of being serialized.
 */
@Local
public interface SettingsEJBLocal {

	/**
	 * The value is always passed as text, whatever the setting's type, so a caller storing a
	 * number, date or flag must format it first. The name is a plain String rather than an
	 * SNastavitveNaziv, so a misspelled name compiles and is not caught until run time.
	 */
	void addOrUpdateSetting(MarinaProxy marinaProxy, String name, String value, boolean reload);

	/**
	 * Returns the SNastavitve entities themselves rather than converted values, so a caller gets
	 * each record's raw fields and does any typing itself.
	 */
	List<SNastavitve> getAllMarinaSettings();

	String getAnnouncementAutomaticWorkOrderCreationType(boolean reload);

	String getApplicationServerAddress(boolean reload);

	String getApplicationServerAddressSecure(boolean reload);

	/**
	 * Numeric settings such as this one return boxed Integer, Long or BigDecimal, and the
	 * signature allows null. Writing int x = getAutomaticEmailReadInterval(false) unboxes the
	 * result and throws NullPointerException when it is null.
	 */
	Integer getAutomaticEmailReadInterval(boolean reload);

	boolean getBerthCheckBoatByWeight(boolean reload);

	boolean getBerthCheckBoatDimensionsByDraught(boolean reload);

	boolean getBerthCheckBoatDimensionsByLength(boolean reload);

	boolean getBerthCheckBoatDimensionsByWidth(boolean reload);

	/**
	 * Colour settings come back as a String array rather than a single value. The array's length
	 * is not fixed by the signature, so callers should check it before indexing.
	 */
	String[] getBerthContractColor(boolean reload);

	BigDecimal getBerthHeightIfNull(boolean reload);

	String getBerthIncomeService(boolean reload);

	/**
	 * Unlike most members, the by-location variants take an idLocation and no reload flag. The
	 * caller therefore cannot ask for a reload through this call.
	 */
	String getBerthIncomeServiceByLocation(String idLocation);

	String getBerthIncomeTimekat(boolean reload);

	String getBerthIncomeTimekatByLocation(String idLocation);

	BigDecimal getBerthLengthIfNull(boolean reload);

	String[] getBerthMaintenanceColor(boolean reload);

	String getBerthNameBuildInstruction(boolean reload);

	String[] getBerthOwnerColor(boolean reload);

	String[] getBerthPrivateRentalColor(boolean reload);

	String getBerthReservationPlanningTimeFrom(boolean reload);

	String getBerthReservationPlanningTimeTo(boolean reload);

	String[] getBerthStorageColor(boolean reload);

	Long getBerthSubleaseCalculationType(boolean reload);

	BigDecimal getBerthWidthIfNull(boolean reload);

	String getBoatPlacingOnBerth(boolean reload);

	String getCarParkService(boolean reload);

	boolean getCashRegisterSeparateNumbering(boolean reload);

	boolean getChangeFirstLastName(boolean reload);

	boolean getChangeFirstLastNameAddress(boolean reload);

	Integer getCharterOpenFrom(boolean reload);

	Integer getCharterOpenTo(boolean reload);

	String getCharterPlanningTimeUnit(boolean reload);

	String getCheckinTime(boolean reload);

	String getClickatellApiKey(boolean reload);

	String getClickatellRestBaseUrl(boolean reload);

	String getContactPersonBuildInstruction(boolean reload);

	String getCraneLaunchService(boolean reload);

	String getCraneLiftService(boolean reload);

	String getCraneNameBuildInstruction(boolean reload);

	String getCraneNonWorkTimeFrom(boolean reload);

	String getCraneNonWorkTimeTo(boolean reload);

	String getCraneOperatingTimeFrom(boolean reload);

	String getCraneOperatingTimeTo(boolean reload);

	Integer getCraneTimeOffsetForTodayOrders(boolean reload);

	String getCraneTimeUnit(boolean reload);

	/**
	 * Takes three plain strings and returns a String with no default argument. Its typed siblings
	 * below each add a default value parameter.
	 */
	String getCustomNastavitev(String user, String user2, String name);

	/**
	 * The result is a primitive boolean, so it can never be null even though the default is a
	 * boxed Boolean that the type system lets a caller pass as null.
	 */
	boolean getCustomNastavitevBoolean(String program, String section, String name, Boolean defaultValue);

	Date getCustomNastavitevDate(String program, String section, String name, Date defaultValue);

	/**
	 * The default is a primitive long but the result is a boxed Long. Passing 5 arrives as 5L, and
	 * the return type does not exclude null.
	 */
	Long getCustomNastavitevLong(String program, String section, String name, long defaultValue);

	String getDataToOpenAfterOwnerInsert(boolean reload);

	String getDefaultBerthLocationForReservations(boolean reload);

	String getDefaultBerthService(boolean reload);

	String getDefaultCountry(boolean reload);

	String getDefaultCountryCode(boolean reload);

	String getDefaultDepartureCheckService(boolean reload);

	/**
	 * Takes no reload argument, so the only way to affect what it returns through this interface
	 * is the calls that load or update settings.
	 */
	Locale getDefaultLocale();

	Integer getDefaultNumberOfRecordsForReservations(boolean reload);

	String getDefaultOfferTemplateForReservation(boolean reload);

	String getDefaultOwnerOnVesselInsert(boolean reload);

	String getDefaultPaymentSystem(boolean reload);

	String getDefaultReservationType(boolean reload);

	String getDefaultServiceGroupTemplateForReservation(boolean reload);

	boolean getDefaultShowOnlyFreeBerthsForReservations(boolean reload);

	String getDefaultVesselType(boolean reload);

	String getDefaultYCService(boolean reload);

	Integer getDelayAfterEachEmailSent(boolean reload);

	Integer getDelayAfterEmailGroupSent(boolean reload);

	String getDockWalkNameBuildInstruction(boolean reload);

	Long getDockwalkFileGroup(boolean reload);

	String getEmailAddressTo(boolean reload);

	String getEmailIngoingLocale(boolean reload);

	String getEmailOutgoingLocale(boolean reload);

	Integer getEmailPopConnectionTimeout(boolean reload);

	String getEmailPopHost(boolean reload);

	String getEmailPopPassword(boolean reload);

	Integer getEmailPopPort(boolean reload);

	Integer getEmailPopReadTimeout(boolean reload);

	String getEmailPopSecurity(boolean reload);

	String getEmailPopUsername(boolean reload);

	Integer getEmailPopWriteTimeout(boolean reload);

	String getEmailSmtpHost(boolean reload);

	String getEmailSmtpPass(boolean reload);

	Integer getEmailSmtpPort(boolean reload);

	String getEmailSmtpType(boolean reload);

	String getEmailSmtpUser(boolean reload);

	String getExchangeRateImportUrlAddress(boolean reload);

	String getExportCustomers(boolean reload);

	String getExportFileNameForPayments(boolean reload);

	Integer getFileSizeUploadLimitInBytes(boolean reload);

	String getFilesMainPath(boolean reload);

	String getFiscalizationType(boolean reload);

	String getFiscalizationWsdlAddress(boolean reload);

	String getForeignCurrency(boolean reload);

	String getFreeBerthTime(boolean reload);

	String getFreewayFccXmlServerAddress(boolean reload);

	Integer getFreewayHppTransactionTimeoutInMinutes(boolean reload);

	String getFreewayHppWsdlUrl(boolean reload);

	String getFreewayStoreId(boolean reload);

	String getFreewayTerminalId(boolean reload);

	String getFreewayWsdlUrl(boolean reload);

	String[] getGlExportRecordTypes(boolean reload);

	String getGlobalApplicationServerAddress(boolean reload);

	String getGsmServer(boolean reload);

	String getGsmServerCustomPath(boolean reload);

	String getGsmSystemType(boolean reload);

	String getHomeCurrency(boolean reload);

	boolean getImageMaintainProportionality(boolean reload);

	Integer getImageResizeHeightTo(boolean reload);

	Integer getImageResizeWidthTo(boolean reload);

	String getIzhod(boolean reload);

	boolean getLocationNumbering(boolean reload);

	/**
	 * This family is keyed by both a section enum and a name enum and takes a MarinaProxy. The
	 * return type differs per method: BigDecimal, Date, Integer or, on the String variant further
	 * down, String.
	 */
	BigDecimal getMarinaBigDecimalSetting(MarinaProxy marinaProxy, SNastavitveSekcija sNastavitveSekcija, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	Date getMarinaDateSetting(MarinaProxy marinaProxy, SNastavitveSekcija sNastavitveSekcija, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	Integer getMarinaIntegerSetting(MarinaProxy marinaProxy, SNastavitveSekcija sNastavitveSekcija, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	/**
	 * Unlike its BigDecimal, Date, Integer and String siblings, this Long variant takes no
	 * MarinaProxy, only the section, the name and the reload flag.
	 */
	Long getMarinaLongSetting(SNastavitveSekcija sNastavitveSekcija, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	/**
	 * The getMarinaMarina family is keyed by an SNastavitveNaziv alone, with no section argument.
	 * It comes in up to three overloads per type: name only, name plus reload, and MarinaProxy
	 * plus name plus reload. Java picks the overload by argument count and types, so adding a
	 * reload argument switches to a different method.
	 */
	BigDecimal getMarinaMarinaBigDecimalSetting(SNastavitveNaziv sNastavitveNaziv);

	BigDecimal getMarinaMarinaBigDecimalSetting(SNastavitveNaziv sNastavitveNaziv, boolean reload);

	Boolean getMarinaMarinaBooleanSetting(SNastavitveNaziv sNastavitveNaziv);

	Boolean getMarinaMarinaBooleanSetting(SNastavitveNaziv sNastavitveNaziv, boolean reload);

	/**
	 * Boolean results from this family are boxed. if (getMarinaMarinaBooleanSetting(proxy, name,
	 * false)) throws NullPointerException when the call returns null, so compare with
	 * Boolean.TRUE.equals(...) where null is possible.
	 */
	Boolean getMarinaMarinaBooleanSetting(MarinaProxy marinaProxy, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	Date getMarinaMarinaDateSetting(SNastavitveNaziv sNastavitveNaziv);

	Integer getMarinaMarinaIntegerSetting(SNastavitveNaziv sNastavitveNaziv);

	Integer getMarinaMarinaIntegerSetting(SNastavitveNaziv sNastavitveNaziv, boolean reload);

	Long getMarinaMarinaLongSetting(SNastavitveNaziv sNastavitveNaziv);

	Long getMarinaMarinaLongSetting(SNastavitveNaziv sNastavitveNaziv, boolean reload);

	Long getMarinaMarinaLongSetting(MarinaProxy marinaProxy, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	String[] getMarinaMarinaStringArraySetting(SNastavitveNaziv sNastavitveNaziv);

	String[] getMarinaMarinaStringArraySetting(MarinaProxy marinaProxy, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	String getMarinaMarinaStringSetting(SNastavitveNaziv sNastavitveNaziv);

	/**
	 * The parameter name settingRecord differs from its overloads, but the type is the same
	 * SNastavitveNaziv, so callers pass the same enum constant.
	 */
	String getMarinaMarinaStringSetting(SNastavitveNaziv settingRecord, boolean reload);

	String getMarinaMarinaStringSetting(MarinaProxy marinaProxy, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	/**
	 * These string-keyed lookups take only a name, with neither a section nor a MarinaProxy. The
	 * boolean and long variants require a primitive default, so they cannot be handed null as a
	 * fallback.
	 */
	String getMarinaNastavitev(String name);

	boolean getMarinaNastavitevBoolean(String name, boolean defaultValue);

	String getMarinaNastavitevDefault(String name, String defaultValue);

	/**
	 * The default is primitive long and the result is a boxed Long. A default of 0 arrives as 0L.
	 */
	Long getMarinaNastavitevLong(String name, long defaultValue);

	boolean getMarinaStateShowOnlyPresentBoats(boolean reload);

	String getMarinaStringSetting(MarinaProxy marinaProxy, SNastavitveSekcija sNastavitveSekcija, SNastavitveNaziv sNastavitveNaziv, boolean reload);

	String getMarinaVerificationCode(boolean reload);

	Integer getMaxRecipientsInOneEmail(boolean reload);

	String getMeasurementUnit(boolean reload);

	String getMerchantWarriorApiKey(boolean reload);

	String getMerchantWarriorApiPassphrase(boolean reload);

	String getMerchantWarriorDirectApiUrl(boolean reload);

	String getMerchantWarriorHostedPaymentsUrl(boolean reload);

	String getMerchantWarriorPaylinkUrl(boolean reload);

	String getMerchantWarriorReturnUrl(boolean reload);

	String getMerchantWarriorTokenPaymentsUrl(boolean reload);

	String getMerchantWarriorTransferUrl(boolean reload);

	String getMerchantWarriorUuid(boolean reload);

	String getMiddleRateImportUrlAddress(boolean reload);

	String getMinimumFeeService(boolean reload);

	BigDecimal getMinimumFeeServiceAmount(boolean reload);

	String getMinimumFeeServiceCommentBuild(boolean reload);

	Integer getMinimumFeeServiceYearDivision(boolean reload);

	String[] getMinimumFeeServicesToCheck(boolean reload);

	Integer getNumOfEmailsSentBeforeGroupDelay(boolean reload);

	String getNumberOfCharactersToSkipInSvgBerthMark(boolean reload);

	Integer getNumberOfLicenses(boolean reload);

	String getOfferDuration(boolean reload);

	String getOwnerAssistanceBuildInstruction(boolean reload);

	/**
	 * Returns a Param entity rather than a converted value, and takes no reload argument.
	 */
	Param getParam();

	String[] getPaymentExportRecordTypes(boolean reload);

	BigDecimal getPictureUnitMeterRatio(boolean reload);

	BigDecimal getPictureUnitMeterRatioMarinaLocations(boolean reload);

	BigDecimal getPictureUnitMeterRatioShelf(boolean reload);

	boolean getPreracunskiTecaj(boolean reload);

	String getProgramType(boolean reload);

	String getReservationNameBuildInstruction(boolean reload);

	Integer getReservationOfferPrepaymentShare(boolean reload);

	String getRezervacDateFromOffsetInDaysFromToday(boolean reload);

	String getRfidEmailSenderAddress(boolean reload);

	String getServiceCommentDateFormat(boolean reload);

	String getServiceCommentTimeFormat(boolean reload);

	String getServiceTitleBuildInstruction(boolean reload);

	boolean getShowMainOwnerBoatSearchViewOnReception(boolean reload);

	String[] getShownLanguages(boolean reload);

	Integer getSmsMaxLength(boolean reload);

	String getSmsSignature(boolean reload);

	String getStcMemberPriceCategory(boolean reload);

	String getStcNonMemberPriceCategory(boolean reload);

	Integer getStcStartHour(boolean reload);

	Integer getStcTimeStep(boolean reload);

	String getSubleaseAmountSplit(boolean reload);

	String[] getSubleaseBerthColor(boolean reload);

	String getSubleaseInvoiceDate(boolean reload);

	BigDecimal getSubleaseOwnerPaymentShare(boolean reload);

	Long getSubleaseOwnerReceivedInvoiceRecordType(boolean reload);

	String getSubleaseProfitCenter(boolean reload);

	Long getSubleaseTaxCodeForNonTaxPayer(boolean reload);

	Integer getSvgBerthEdgeWidth(boolean reload);

	String getSvgBoatNameBuildInstruction(boolean reload);

	Integer getSvgFastZoomScale(boolean reload);

	BigDecimal getSvgFontSizeBerthInfo(boolean reload);

	BigDecimal getSvgFontSizeMarinaLocations(boolean reload);

	BigDecimal getSvgFontSizeMarinaSituation(boolean reload);

	BigDecimal getSvgFontSizeShelf(boolean reload);

	String getSvgPrintHorizontalOffset(boolean reload);

	String getSvgPrintRotateDegrees(boolean reload);

	String getSvgPrintVerticalOffset(boolean reload);

	String getSvgPrintZoomScale(boolean reload);

	String getTestProd(boolean reload);

	String getTimelineDateFormat(boolean reload);

	String getTimelineDateFormatForDay(boolean reload);

	String getUninvoicedWorkOrderValueLimit(boolean reload);

	boolean getUsePopForEmailRead(boolean reload);

	boolean getUserPriceIsForPaymentMethod(boolean reload);

	String[] getVesselCharterColor(boolean reload);

	Integer getVesselDraughtTolerancePercentage(boolean reload);

	String getVesselDraughtToleranceType(boolean reload);

	BigDecimal getVesselHeightIfNull(boolean reload);

	BigDecimal getVesselLengthAppendOnStatCalc(boolean reload);

	BigDecimal getVesselLengthIfNull(boolean reload);

	String getVesselLengthOffsetFromBerth(boolean reload);

	String getVesselLengthOffsetFromBerthType(boolean reload);

	Integer getVesselLengthTolerancePercentage(boolean reload);

	String getVesselLengthToleranceType(boolean reload);

	String[] getVesselLiveaboardColor(boolean reload);

	BigDecimal getVesselWidthAppendOnStatCalc(boolean reload);

	BigDecimal getVesselWidthIfNull(boolean reload);

	Integer getVesselWidthTolerancePercentage(boolean reload);

	String getVesselWidthToleranceType(boolean reload);

	String getWebServerName(boolean reload);

	Integer getWebUserMaxInactiveInterval(boolean reload);

	String getWorkOrderTitleBuildInstruction(boolean reload);

	boolean getadvancePaymentCloseUseAdvancePaymentRate(boolean reload);

	boolean isAdvancedReservationFunctions(boolean reload);

	boolean isAnnouncementWorkOrderInsert(boolean reload);

	boolean isAssignCategoriesToServicesForMeterReadings(boolean reload);

	boolean isAutoInvoiceOnReceive(boolean reload);

	boolean isAutoPrices(boolean reload);

	boolean isAutoSendReservationEmail(boolean reload);

	boolean isAutoServiceOnReceive(boolean reload);

	boolean isAutoServiceOnReservation(boolean reload);

	boolean isAutoServiceUpdateOnReservationChange(boolean reload);

	boolean isAutoServiceUpdateOnTemporaryDateToChange(boolean reload);

	boolean isAutoUpdateContractStatuses(boolean reload);

	boolean isAutomaticActivityCreation(boolean reload);

	boolean isAutomaticBerthSubleaseUpdate(boolean reload);

	boolean isAutomaticEmailRead(boolean reload);

	boolean isAutomaticFinalDepartureExecutionInAdvance(boolean reload);

	boolean isAutomaticMiddleRateReading(boolean reload);

	boolean isAutomaticOfferStatusUpdate(boolean reload);

	boolean isAutomaticPendingTransactionCheck(boolean reload);

	boolean isAutomaticPreauthorizationReversal(boolean reload);

	boolean isAutomaticallyMoveBoatInMarinaOnReceive(boolean reload);

	boolean isBerthReservationSystem(boolean reload);

	boolean isBerthSubleaseUseTaxPayerStatusFromOwner(boolean reload);

	boolean isCalculateBerthFullIncome(boolean reload);

	boolean isCalculateCRNForNewCustomers(boolean reload);

	/**
	 * Unlike most is-methods, this returns a boxed Boolean and takes no reload flag. Using it
	 * directly in an if statement throws NullPointerException when the result is null.
	 */
	Boolean isCalculateStatisticsIncomeOnline();

	boolean isCheckExchangeRate(boolean reload);

	boolean isCheckMiddleRate(boolean reload);

	boolean isCheckPrivateRentalOnContractBerths(boolean reload);

	boolean isContractStillValidOnCancellationDate(boolean reload);

	boolean isContractStillValidOnDepartureDate(boolean reload);

	boolean isCreateExportFileOnPaymentCreation(boolean reload);

	boolean isCreateServiceComment(boolean reload);

	/**
	 * Also returns a boxed Boolean with no arguments, so the same null unboxing rule applies as
	 * for isCalculateStatisticsIncomeOnline.
	 */
	Boolean isCustomServicesPeriod();

	boolean isDefaultCoownerSearch(boolean reload);

	boolean isDefaultPartialSearch(boolean reload);

	boolean isDeleteEmailsOnServerOnRead(boolean reload);

	boolean isEmailCopyToMarinaEmail(boolean reload);

	boolean isEmailCopyToUserEmail(boolean reload);

	boolean isEmailModule(boolean reload);

	boolean isEmailSmtpAuth(boolean reload);

	boolean isEnableHourlyBerthReservationPlanning(boolean reload);

	boolean isEnableMobilePushNotifications(boolean reload);

	boolean isEnableReservationOffers(boolean reload);

	boolean isFiscalizationTest(boolean reload);

	boolean isGlExportDeferralsOnly(boolean reload);

	boolean isGlExportNegativeAmountAllowed(boolean reload);

	boolean isGsmMessagesModule(boolean reload);

	boolean isIncludeToDimensionOnBerthColouring(boolean reload);

	boolean isMandatoryBoatName(boolean reload);

	boolean isMandatoryFinalDepartureReason(boolean reload);

	boolean isMandatoryOwnerSurname(boolean reload);

	boolean isMandatoryRecipientForIssue(boolean reload);

	boolean isMarinaLocationsModule(boolean reload);

	boolean isMinimumFeeServiceGeneration(boolean reload);

	boolean isMobileInvoicing(boolean reload);

	boolean isMoreThanOneCounterSetInDay(boolean reload);

	boolean isNewContractNewNumber(boolean reload);

	boolean isOneReservationPerBerthInDateRangeCheck(boolean reload);

	boolean isOnlineInvoicePayments(boolean reload);

	boolean isOwnerFormShowDynamicCreatedContent(boolean reload);

	boolean isOwnerShowCheckin(boolean reload);

	boolean isPciDssCompliance(boolean reload);

	boolean isPortalShowOnlyPublishedInvoices(boolean reload);

	/**
	 * One of the few reload-taking flags that returns a boxed Boolean instead of a primitive
	 * boolean. Callers must allow for a null result before unboxing.
	 */
	Boolean isPrepareServicesOnCounterInventory(boolean reload);

	boolean isPriceRecalculation(boolean reload);

	boolean isProportionallyChangeSvgBerthMarkFontSize(boolean reload);

	boolean isQuestionnaireModule(boolean reload);

	boolean isReceiveBoatAfterWorkOrderConfirmation(boolean reload);

	boolean isReservationInContractExtensionPeriodCheck(boolean reload);

	boolean isRezervacDatesFromCheckinCheckoutTimes(boolean reload);

	boolean isRezervacOwnerLanguageEntry(boolean reload);

	boolean isRezervacOwnerVesselInsert(boolean reload);

	boolean isRfidPushNotify(boolean reload);

	boolean isRfidSmsNotify(boolean reload);

	boolean isSalesInvoiceOnBehalfOfSubleaseOwner(boolean reload);

	boolean isSameNumberingForInvoices(boolean reload);

	boolean isSecondLengthMeasure(boolean reload);

	boolean isSendOwnerDataToMerchantWarrior(boolean reload);

	boolean isShowReservationInfoOnHover(boolean reload);

	boolean isShowRezervacOnReceiveAndDepartureOnSameDay(boolean reload);

	boolean isShowServiceFormOnTemporaryDateToChange(boolean reload);

	/**
	 * Returns a primitive boolean with no reload flag, so the result is always a definite true or
	 * false.
	 */
	boolean isStatisticsIncomeEnabled();

	boolean isSubleaseNumbering(boolean reload);

	boolean isSvgVesselFlippedMarinaSituation(boolean reload);

	boolean isSvgVesselFlippedShelf(boolean reload);

	boolean isTrackRfid(boolean reload);

	boolean isTrackRfidOnServer(boolean reload);

	boolean isTwoCurrencySystem(boolean reload);

	boolean isUpdateCustomerHRICodeWithId(boolean reload);

	boolean isUpdateVesselUnderwaterHullWithLengthIfNull(boolean reload);

	boolean isUseExchangeRateOnLastKnownDateWhenNonCurrent(boolean reload);

	boolean isUseFileSystemForFiles(boolean reload);

	boolean isUseGsmServerCustomPath(boolean reload);

	boolean isUseMiddleRateOnLastKnownDateWhenNonCurrent(boolean reload);

	boolean isVesselFormShowDynamicCreatedContent(boolean reload);

	boolean isVesselShowCheckin(boolean reload);

	boolean isWarehouseByLocations(boolean reload);

	boolean isWarehouseModule(boolean reload);

	boolean isWorkOrderServicesSignatureCheck(boolean reload);

	boolean isWriteFinalDepartureToBoatNote(boolean reload);

	/**
	 * Takes no arguments and returns nothing. Its effect can only be seen through the accessors or
	 * through getAllMarinaSettings afterwards.
	 */
	void loadSettings();

	/**
	 * The value is passed as text whatever the setting's type, and the setting is identified by an
	 * SNastavitveNaziv enum rather than a String. A wrong name is therefore rejected at compile
	 * time, unlike in addOrUpdateSetting.
	 */
	void setMarinaMarinaSettingInNewTransaction(MarinaProxy marinaProxy, SNastavitveNaziv sNastavitveNaziv, String value);

	/**
	 * This is the only member declaring IrmException, so every caller must either catch it or
	 * declare it. The licence and firma arguments are plain strings.
	 */
	void setNumberOfLicenses(MarinaProxy marinaProxy, String licence, String firma) throws IrmException;

	/**
	 * updateSetting is overloaded for Boolean and Integer. A call such as updateSetting(proxy,
	 * name, null) does not compile because both overloads accept null; cast the null to Boolean or
	 * Integer to choose one. A primitive true boxes to Boolean and selects this overload.
	 */
	void updateSetting(MarinaProxy marinaProxy, String name, Boolean value);

	/**
	 * A primitive int such as 30 boxes to Integer and selects this overload. A long or other
	 * numeric type does not match either overload and fails to compile without a cast.
	 */
	void updateSetting(MarinaProxy marinaProxy, String name, Integer value);
}
