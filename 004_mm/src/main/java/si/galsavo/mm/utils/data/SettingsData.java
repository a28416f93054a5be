package si.galsavo.mm.utils.data;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.mm.entities.Nknjizba;
import java.math.BigDecimal;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nnpc;

public class SettingsData {

	private String ownerInfoDefaultScreen;
	
	private String defaultOwnerTypeForCrmQuery;
	
	private String meterReadingsStateResetTime;

	/**
	 * Boolean wrappers, not primitives. Any caller that unboxes one of these flags must handle
	 * null first, or it throws a NullPointerException.
	 */
	private Boolean useCCFirstThenDDForPayments;
	private Boolean guestArrivalCheckinModule;
	private Boolean occupancyStatisticsByNumber;
	private Boolean occupancyStatisticsByArea;
	private Boolean occupancyStatisticsByLength;
	private Boolean occupancyStatisticsByLengthSold;
	private Boolean dockwalkSkipOwnerInsertOnReceive;

	/**
	 * Integer wrappers edited through text fields. Null means no value, so a caller doing
	 * arithmetic or comparisons must check for null before unboxing.
	 */
	private Integer userPassMinLength;
	private Boolean userPassMandatoryNumber;
	private Boolean userPassMandatoryUcLetter;
	private Boolean userPassMandatoryLcLetter;
	private Boolean userPassMandatorySigns;
	private Boolean userPassCaseSensitive;
	private Integer userPassNumLastDiff;
	private Integer userPassExpiredDays;
	private Boolean usersPciCompliantPasswordManagement;
	private Boolean userPassNonRepetitiveConsecutiveCharsCheck;
	private Boolean userPassDictionaryCheck;
	private String userPassDictionaryFolderPath;
	private Boolean userPassBreachCheck;
	
	private Boolean dockWalkBoatOptionRegisterInvoice;
	private Boolean dockWalkBoatOptionReviews;
	private Boolean dockWalkBoatOptionNotes;
	private Boolean dockWalkBoatOptionBoatInformation;
	private Boolean dockWalkBoatOptionCreditCards;
	private Boolean dockWalkBoatOptionCards;
	private Boolean dockWalkBoatOptionGuestArrivalAgreement;

	private Boolean dockWalkBoatOptionPhoto;
	private Boolean dockWalkBoatOptionMovement;
	private Boolean dockWalkBoatOptionTemporaryExit;
	private Boolean dockWalkBoatOptionFinalDeparture;
	private Boolean dockWalkBoatOptionBoatPresentAbsent;
	private Boolean dockWalkBoatOptionDailyExitReturn;
	
	private String defaultReservationsManagementSection;
	private Boolean paymentSystemGlobalCreditCardToken;
	private Long compensationIssuedRecordType;
	private Long compensationReceivedRecordType;
	
	private Boolean saveInvoiceToDatabase;
	private Boolean excludeDepositsFromStatementsOfAccounts;
	
	private String spreadsheetDataExportType;

	private String craneColorPriority;
	private String craneColorPriorityBuildInstructionTag;

	public void setDefaultOwnerTypeForCrmQuery(String defaultOwnerTypeForCrmQuery) {
		this.defaultOwnerTypeForCrmQuery = defaultOwnerTypeForCrmQuery;
	}

	/**
	 * Form metadata sits on the getter. The matching setter pairs with it by JavaBeans naming, so
	 * renaming one half without the other breaks the property.
	 */
	@FormProperties(captionKey = "USE_CREDIT_CARD_FIRST_AND_THEN_DIRECT_DEBIT_ACCOUNT_FOR_PAYMENTS", fieldType = FieldType.CHECK_BOX)
	public Boolean getUseCCFirstThenDDForPayments() {
		return useCCFirstThenDDForPayments;
	}

	public void setUseCCFirstThenDDForPayments(Boolean useCCFirstThenDDForPayments) {
		this.useCCFirstThenDDForPayments = useCCFirstThenDDForPayments;
	}

	@FormProperties(captionKey = "GUEST_ARRIVAL_CHECKIN_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getGuestArrivalCheckinModule() {
		return guestArrivalCheckinModule;
	}

	public void setGuestArrivalCheckinModule(Boolean guestArrivalCheckinModule) {
		this.guestArrivalCheckinModule = guestArrivalCheckinModule;
	}
	
	/**
	 * The four occupancy-statistics flags are independent check boxes. Nothing here requires at
	 * least one of them to be set, or prevents all of them from being set.
	 */
	@FormProperties(captionKey = "NUMBER_NS", fieldType = FieldType.CHECK_BOX)
	public Boolean getOccupancyStatisticsByNumber() {
		return occupancyStatisticsByNumber;
	}

	public void setOccupancyStatisticsByNumber(Boolean occupancyStatisticsByNumber) {
		this.occupancyStatisticsByNumber = occupancyStatisticsByNumber;
	}

	@FormProperties(captionKey = "AREA_NS", fieldType = FieldType.CHECK_BOX)
	public Boolean getOccupancyStatisticsByArea() {
		return occupancyStatisticsByArea;
	}

	public void setOccupancyStatisticsByArea(Boolean occupancyStatisticsByArea) {
		this.occupancyStatisticsByArea = occupancyStatisticsByArea;
	}

	@FormProperties(captionKey = "LENGTH_NS", fieldType = FieldType.CHECK_BOX)
	public Boolean getOccupancyStatisticsByLength() {
		return occupancyStatisticsByLength;
	}

	public void setOccupancyStatisticsByLength(Boolean occupancyStatisticsByLength) {
		this.occupancyStatisticsByLength = occupancyStatisticsByLength;
	}
	
	@FormProperties(captionKey = "LENGTH_SOLD", fieldType = FieldType.CHECK_BOX)
	public Boolean getOccupancyStatisticsByLengthSold() {
		return occupancyStatisticsByLengthSold;
	}

	public void setOccupancyStatisticsByLengthSold(Boolean occupancyStatisticsByLengthSold) {
		this.occupancyStatisticsByLengthSold = occupancyStatisticsByLengthSold;
	}
	
	/**
	 * Stored like the other flags, as a nullable Boolean. A caller that treats null as false gets
	 * the same result as an unchecked box.
	 */
	@FormProperties(captionKey = "SKIP_OWNER_INSERT_ON_DOCKWALK_RECEIVE", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockwalkSkipOwnerInsertOnReceive() {
		return dockwalkSkipOwnerInsertOnReceive;
	}

	public void setDockwalkSkipOwnerInsertOnReceive(Boolean dockwalkSkipOwnerInsertOnReceive) {
		this.dockwalkSkipOwnerInsertOnReceive = dockwalkSkipOwnerInsertOnReceive;
	}

	/**
	 * Declared as a text field although the property is an Integer. This class sets no lower or
	 * upper bound, and zero or a negative number is stored as given.
	 */
	@FormProperties(captionKey = "SETTING_PASS_MIN_LENGTH", fieldType = FieldType.TEXT_FIELD)
	public Integer getUserPassMinLength() {
		return userPassMinLength;
	}

	public void setUserPassMinLength(Integer userPassMinLength) {
		this.userPassMinLength = userPassMinLength;
	}

	@FormProperties(captionKey = "SETTING_PASS_MANDATORY_NUMBER", fieldType = FieldType.CHECK_BOX)
	public Boolean getUserPassMandatoryNumber() {
		return userPassMandatoryNumber;
	}

	public void setUserPassMandatoryNumber(Boolean userPassMandatoryNumber) {
		this.userPassMandatoryNumber = userPassMandatoryNumber;
	}

	@FormProperties(captionKey = "SETTING_PASS_MANDATORY_UC_LETTER", fieldType = FieldType.CHECK_BOX)
	public Boolean getUserPassMandatoryUcLetter() {
		return userPassMandatoryUcLetter;
	}

	public void setUserPassMandatoryUcLetter(Boolean userPassMandatoryUcLetter) {
		this.userPassMandatoryUcLetter = userPassMandatoryUcLetter;
	}

	@FormProperties(captionKey = "SETTING_PASS_MANDATORY_LC_LETTER", fieldType = FieldType.CHECK_BOX)
	public Boolean getUserPassMandatoryLcLetter() {
		return userPassMandatoryLcLetter;
	}

	public void setUserPassMandatoryLcLetter(Boolean userPassMandatoryLcLetter) {
		this.userPassMandatoryLcLetter = userPassMandatoryLcLetter;
	}

	@FormProperties(captionKey = "SETTING_PASS_MANDATORY_SIGNS", fieldType = FieldType.CHECK_BOX)
	public Boolean getUserPassMandatorySigns() {
		return userPassMandatorySigns;
	}

	public void setUserPassMandatorySigns(Boolean userPassMandatorySigns) {
		this.userPassMandatorySigns = userPassMandatorySigns;
	}

	@FormProperties(captionKey = "SETTING_PASS_CASE_SENSITIVE", fieldType = FieldType.CHECK_BOX)
	public Boolean getUserPassCaseSensitive() {
		return userPassCaseSensitive;
	}

	public void setUserPassCaseSensitive(Boolean userPassCaseSensitive) {
		this.userPassCaseSensitive = userPassCaseSensitive;
	}

	/**
	 * Count setting kept as an Integer. Null, zero and negative values all pass through the setter
	 * unchanged.
	 */
	@FormProperties(captionKey = "SETTING_PASS_NUM_LAST_DIFF", fieldType = FieldType.TEXT_FIELD)
	public Integer getUserPassNumLastDiff() {
		return userPassNumLastDiff;
	}

	public void setUserPassNumLastDiff(Integer userPassNumLastDiff) {
		this.userPassNumLastDiff = userPassNumLastDiff;
	}

	/**
	 * A day count with no range check here. Null and zero are stored exactly like any other value.
	 */
	@FormProperties(captionKey = "SETTING_PASS_EXPIRE_DAYS", fieldType = FieldType.TEXT_FIELD)
	public Integer getUserPassExpiredDays() {
		return userPassExpiredDays;
	}

	public void setUserPassExpiredDays(Integer userPassExpiredDays) {
		this.userPassExpiredDays = userPassExpiredDays;
	}
	
	/**
	 * Separate flag from the individual userPass rules around it. Nothing in this class turns
	 * those rules on or off when this one changes.
	 */
	@FormProperties(captionKey = "USERS_PCI_COMPLIANT_PASSWORD_MANAGEMENT", fieldType = FieldType.CHECK_BOX)
	public Boolean getUsersPciCompliantPasswordManagement() {
		return usersPciCompliantPasswordManagement;
	}

	public void setUsersPciCompliantPasswordManagement(Boolean usersPciCompliantPasswordManagement) {
		this.usersPciCompliantPasswordManagement = usersPciCompliantPasswordManagement;
	}

	@FormProperties(captionKey = "PASSWORD_CANNOT_HAVE_REPETITIVE_CONSECUTIVE_CHARACTERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getUserPassNonRepetitiveConsecutiveCharsCheck() {
		return userPassNonRepetitiveConsecutiveCharsCheck;
	}

	public void setUserPassNonRepetitiveConsecutiveCharsCheck(Boolean userPassNonRepetitiveConsecutiveCharsCheck) {
		this.userPassNonRepetitiveConsecutiveCharsCheck = userPassNonRepetitiveConsecutiveCharsCheck;
	}
	
	@FormProperties(captionKey = "PASSWORD_MUST_NOT_BE_PRESENT_IN_A_LIST_OF_COMMON_PASSWORDS", fieldType = FieldType.CHECK_BOX)
	public Boolean getUserPassDictionaryCheck() {
		return userPassDictionaryCheck;
	}

	public void setUserPassDictionaryCheck(Boolean userPassDictionaryCheck) {
		this.userPassDictionaryCheck = userPassDictionaryCheck;
	}

	/**
	 * Only a String path. This class does not check that the folder exists, and it does not tie
	 * the path to the dictionary-check flag above.
	 */
	@FormProperties(captionKey = "COMMON_PASSWORD_LISTS_FOLDER_PATH", fieldType = FieldType.TEXT_FIELD)
	public String getUserPassDictionaryFolderPath() {
		return userPassDictionaryFolderPath;
	}

	public void setUserPassDictionaryFolderPath(String userPassDictionaryFolderPath) {
		this.userPassDictionaryFolderPath = userPassDictionaryFolderPath;
	}
	
	@FormProperties(captionKey = "PASSWORD_MUST_NOT_BE_PRESENT_IN_A_LIST_OF_PREVIOUSLY_BREACHED_PASSWORDS", fieldType = FieldType.CHECK_BOX)
	public Boolean getUserPassBreachCheck() {
		return userPassBreachCheck;
	}

	public void setUserPassBreachCheck(Boolean userPassBreachCheck) {
		this.userPassBreachCheck = userPassBreachCheck;
	}


	/**
	 * Each dock-walk boat option is its own check box. Setting one never changes another within
	 * this class.
	 */
	@FormProperties(captionKey = "REGISTER_RECEIPT", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkBoatOptionRegisterInvoice() {
		return dockWalkBoatOptionRegisterInvoice;
	}

	public void setDockWalkBoatOptionRegisterInvoice(Boolean dockWalkBoatOptionRegisterInvoice) {
		this.dockWalkBoatOptionRegisterInvoice = dockWalkBoatOptionRegisterInvoice;
	}

	@FormProperties(captionKey = "BOAT_REVIEWS", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkBoatOptionReviews() {
		return dockWalkBoatOptionReviews;
	}

	public void setDockWalkBoatOptionReviews(Boolean dockWalkBoatOptionReviews) {
		this.dockWalkBoatOptionReviews = dockWalkBoatOptionReviews;
	}

	@FormProperties(captionKey = "BOAT_NOTES", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkBoatOptionNotes() {
		return dockWalkBoatOptionNotes;
	}

	public void setDockWalkBoatOptionNotes(Boolean dockWalkBoatOptionNotes) {
		this.dockWalkBoatOptionNotes = dockWalkBoatOptionNotes;
	}
	
	@FormProperties(captionKey = "SHOW_VESSEL_INFORMATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkBoatOptionBoatInformation() {
		return dockWalkBoatOptionBoatInformation;
	}

	public void setDockWalkBoatOptionBoatInformation(Boolean dockWalkBoatOptionBoatInformation) {
		this.dockWalkBoatOptionBoatInformation = dockWalkBoatOptionBoatInformation;
	}

	@FormProperties(captionKey = "CREDIT_CARDS", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkBoatOptionCreditCards() {
		return dockWalkBoatOptionCreditCards;
	}

	public void setDockWalkBoatOptionCreditCards(Boolean dockWalkBoatOptionCreditCards) {
		this.dockWalkBoatOptionCreditCards = dockWalkBoatOptionCreditCards;
	}

	@FormProperties(captionKey = "CARD_NP", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkBoatOptionCards() {
		return dockWalkBoatOptionCards;
	}

	public void setDockWalkBoatOptionCards(Boolean dockWalkBoatOptionCards) {
		this.dockWalkBoatOptionCards = dockWalkBoatOptionCards;
	}

	@FormProperties(captionKey = "GUEST_ARRIVAL_AGREEMENT", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkBoatOptionGuestArrivalAgreement() {
		return dockWalkBoatOptionGuestArrivalAgreement;
	}

	public void setDockWalkBoatOptionGuestArrivalAgreement(Boolean dockWalkBoatOptionGuestArrivalAgreement) {
		this.dockWalkBoatOptionGuestArrivalAgreement = dockWalkBoatOptionGuestArrivalAgreement;
	}

	@FormProperties(captionKey = "PHOTO_NS", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkBoatOptionPhoto() {
		return dockWalkBoatOptionPhoto;
	}

	public void setDockWalkBoatOptionPhoto(Boolean dockWalkBoatOptionPhoto) {
		this.dockWalkBoatOptionPhoto = dockWalkBoatOptionPhoto;
	}

	@FormProperties(captionKey = "MOVEMENT_NS", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkBoatOptionMovement() {
		return dockWalkBoatOptionMovement;
	}

	public void setDockWalkBoatOptionMovement(Boolean dockWalkBoatOptionMovement) {
		this.dockWalkBoatOptionMovement = dockWalkBoatOptionMovement;
	}

	@FormProperties(captionKey = "TEMPORARY_EXIT", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkBoatOptionTemporaryExit() {
		return dockWalkBoatOptionTemporaryExit;
	}

	public void setDockWalkBoatOptionTemporaryExit(Boolean dockWalkBoatOptionTemporaryExit) {
		this.dockWalkBoatOptionTemporaryExit = dockWalkBoatOptionTemporaryExit;
	}

	@FormProperties(captionKey = "FINAL_DEPARTURE", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkBoatOptionFinalDeparture() {
		return dockWalkBoatOptionFinalDeparture;
	}

	public void setDockWalkBoatOptionFinalDeparture(Boolean dockWalkBoatOptionFinalDeparture) {
		this.dockWalkBoatOptionFinalDeparture = dockWalkBoatOptionFinalDeparture;
	}

	@FormProperties(captionKey = "BOAT_PRESENCE_ABSENCE", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkBoatOptionBoatPresentAbsent() {
		return dockWalkBoatOptionBoatPresentAbsent;
	}

	public void setDockWalkBoatOptionBoatPresentAbsent(Boolean dockWalkBoatOptionBoatPresentAbsent) {
		this.dockWalkBoatOptionBoatPresentAbsent = dockWalkBoatOptionBoatPresentAbsent;
	}

	@FormProperties(captionKey = "DAILY_EXIT_RETURN", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkBoatOptionDailyExitReturn() {
		return dockWalkBoatOptionDailyExitReturn;
	}

	public void setDockWalkBoatOptionDailyExitReturn(Boolean dockWalkBoatOptionDailyExitReturn) {
		this.dockWalkBoatOptionDailyExitReturn = dockWalkBoatOptionDailyExitReturn;
	}

	/**
	 * Keeps only the value property of the chosen NameValueData item, as a String. beanIdClass is
	 * Object, so the combo compares items by that value as a plain object.
	 */
	@FormProperties(captionKey = "DEFAULT_RESERVATIONS_MANAGEMENT_SECTION", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value")
	public String getDefaultReservationsManagementSection() {
		return defaultReservationsManagementSection;
	}

	public void setDefaultReservationsManagementSection(String defaultReservationsManagementSection) {
		this.defaultReservationsManagementSection = defaultReservationsManagementSection;
	}

	/**
	 * Nullable flag. This class applies no default, so an unset value stays null until the setter
	 * is called.
	 */
	@FormProperties(captionKey = "GLOBAL_CREDIT_CARD_TOKEN", fieldType = FieldType.CHECK_BOX)
	public Boolean getPaymentSystemGlobalCreditCardToken() {
		return paymentSystemGlobalCreditCardToken;
	}

	public void setPaymentSystemGlobalCreditCardToken(Boolean paymentSystemGlobalCreditCardToken) {
		this.paymentSystemGlobalCreditCardToken = paymentSystemGlobalCreditCardToken;
	}

	/**
	 * The combo lists Nknjizba entities and keeps only the selected entity's nknjizba property.
	 * beanIdClass Long has to stay in step with this getter's return type and with that property's
	 * type, or the stored id will not line up with any listed item.
	 */
	@FormProperties(captionKey = "COMPENSATION_DEBIT_RECORD_TYPE", fieldType = FieldType.COMBO_BOX, beanClass = Nknjizba.class, beanIdClass = Long.class, beanPropertyId = "nknjizba")
	public Long getCompensationIssuedRecordType() {
		return compensationIssuedRecordType;
	}

	public void setCompensationIssuedRecordType(Long compensationIssuedRecordType) {
		this.compensationIssuedRecordType = compensationIssuedRecordType;
	}

	/**
	 * Uses the same Nknjizba-backed list as the issued record type. The two settings are
	 * independent, and nothing in this class stops both from holding the same id.
	 */
	@FormProperties(captionKey = "COMPENSATION_CREDIT_RECORD_TYPE", fieldType = FieldType.COMBO_BOX, beanClass = Nknjizba.class, beanIdClass = Long.class, beanPropertyId = "nknjizba")
	public Long getCompensationReceivedRecordType() {
		return compensationReceivedRecordType;
	}

	public void setCompensationReceivedRecordType(Long compensationReceivedRecordType) {
		this.compensationReceivedRecordType = compensationReceivedRecordType;
	}

	@FormProperties(captionKey = "SAVE_INVOICE_TO_DATABASE", fieldType = FieldType.CHECK_BOX)
	public Boolean getSaveInvoiceToDatabase() {
		return saveInvoiceToDatabase;
	}

	public void setSaveInvoiceToDatabase(Boolean saveInvoiceToDatabase) {
		this.saveInvoiceToDatabase = saveInvoiceToDatabase;
	}

	/**
	 * Same NameValueData pattern as the reservations section: only the chosen item's value is
	 * stored, not its name.
	 */
	@FormProperties(captionKey = "DEFAULT_SCREEN", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value")
	public String getOwnerInfoDefaultScreen() {
		return ownerInfoDefaultScreen;
	}

	public void setOwnerInfoDefaultScreen(String ownerInfoDefaultScreen) {
		this.ownerInfoDefaultScreen = ownerInfoDefaultScreen;
	}

	/**
	 * Kept as free text, not a time type. Any format the rest of the program expects is not
	 * enforced by this class, and the setter stores the string as-is.
	 */
	@FormProperties(captionKey = "METER_READINGS_STATE_RESET_TIME", fieldType = FieldType.TEXT_FIELD)
	public String getMeterReadingsStateResetTime() {
		return meterReadingsStateResetTime;
	}

	public void setMeterReadingsStateResetTime(String meterReadingsStateResetTime) {
		this.meterReadingsStateResetTime = meterReadingsStateResetTime;
	}

	@FormProperties(captionKey = "EXCLUDE_DEPOSITS_FROM_STATEMENTS_OF_ACCOUNTS", fieldType = FieldType.CHECK_BOX)
	public Boolean getExcludeDepositsFromStatementsOfAccounts() {
		return excludeDepositsFromStatementsOfAccounts;
	}

	public void setExcludeDepositsFromStatementsOfAccounts(Boolean excludeDepositsFromStatementsOfAccounts) {
		this.excludeDepositsFromStatementsOfAccounts = excludeDepositsFromStatementsOfAccounts;
	}

	/**
	 * Stored as the value of the selected NameValueData item. This class does not restrict which
	 * strings can arrive through the setter.
	 */
	@FormProperties(captionKey = "SPREADSHEET_DATA_EXPORT_TYPE", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value")
	public String getSpreadsheetDataExportType() {
		return spreadsheetDataExportType;
	}

	public void setSpreadsheetDataExportType(String spreadsheetDataExportType) {
		this.spreadsheetDataExportType = spreadsheetDataExportType;
	}
	
	/**
	 * Free-text setting with no parsing or validation here. An empty string and null are both
	 * stored unchanged.
	 */
	@FormProperties(captionKey = "CRANE_COLOR_PRIORITY", fieldType = FieldType.TEXT_FIELD)
	public String getCraneColorPriority() {
		return craneColorPriority;
	}

	public void setCraneColorPriority(String craneColorPriority) {
		this.craneColorPriority = craneColorPriority;
	}
	
	/**
	 * Paired with craneColorPriority, but picked from a NameValueData combo by its value, whereas
	 * the priority itself is free text.
	 */
	@FormProperties(captionKey = "INSTRUCTION_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value")
	public String getCraneColorPriorityBuildInstructionTag() {
		return craneColorPriorityBuildInstructionTag;
	}

	public void setCraneColorPriorityBuildInstructionTag(String craneColorPriorityBuildInstructionTag) {
		this.craneColorPriorityBuildInstructionTag = craneColorPriorityBuildInstructionTag;
	}

	/**
	 * Plain settings bean with no logic of its own. Every field is a wrapper type, so null means "not
	 * set" rather than false or zero. Callers must null-check before unboxing, because unboxing a null
	 * Boolean, Integer or BigDecimal throws NullPointerException.
	 */
	/**
	 * Field order has no meaning. Each property is bound through its getter/setter pair, so the
	 * getter's name, not the field's, is what the form uses.
	 */
	private Boolean enableZeroAmountInvoice;
	private String berthMainOwnerColor;
	private Boolean enableCranePlannerTypes;
	private String vesselInfoDefaultScreen;
	private Integer crmDateFromOffsetInDaysFromToday;
	private Boolean fastDockwalk;
	private Boolean automaticContractBoatReturnExecution;
	private Integer emailPopNumberOfEmailsToRead;
	private Integer customerCRNPadLength;
	private String customerCRNPadString;
	private Boolean fiscalizationXmlGeneration;
	private String helpdeskLink;
	private Boolean invoiceSubtype;
	private Boolean genGovernmentInputInvoice;
	private BigDecimal governmentInputInvoiceAmount;
	private Boolean showAdvancePaymentsTogetherWithServices;
	private Boolean filterOnlyVacantBerthsOnFreeBerthSearch;
	private Boolean autoPriceContract;
	private Boolean autoPriceWorkOrder;
	private Boolean autoPriceService;
	private Boolean codaImportUseEntryDateForTransactionDate;
	private Boolean includeGstOnYieldAnalysis;
	private BigDecimal governmentInputInvoiceMinimumAmount;
	private String paymentImportFormat;
	private String vesselLiveaboardTextColor;
	private String berthPrivateRentalTextColor;
	private String berthStorageTextColor;
	private Boolean saveContractToOwnerFiles;
	private Boolean saveWorkOrderDocumentToOwnerFiles;
	private Boolean saveServiceDocumentToOwnerFiles;
	private Boolean showLanguageSelectionForDocuments;
	private Boolean craneAdditionalServices;
	private Boolean invoiceGeneratorIncludeOpenWorkOrders;
	private String defaultSupplierPaymentType;
	private Boolean posInvoiceDetails;
	private Boolean reinvoiceReversedInvoices;
	private Boolean editInvoice;
	private String ownerAlarmSituationForColoring;
	private Boolean enableNegativeAmountInvoice;
	private Boolean genAdvPaymentIfPaymentGreaterThanInvoice;
	private String defaultWorkOrderProfitCenter;
	private Boolean checkCreditCardOnContractSignature;
	private Boolean enableInventoryTransferBetweenLocations;
	private Boolean manageCreditCardsByBoat;
	private Boolean automaticBoatMovementExecution;

	/**
	 * The form annotation sits on the getter. Renaming a getter without its setter, or changing
	 * one side's type, breaks the JavaBeans property pair, and the field would no longer be
	 * writable through the form.
	 */
	@FormProperties(captionKey = "ENABLE_ZERO_AMOUNT_INVOICE", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableZeroAmountInvoice() {
		return enableZeroAmountInvoice;
	}
	public void setEnableZeroAmountInvoice(Boolean enableZeroAmountInvoice) {
		this.enableZeroAmountInvoice = enableZeroAmountInvoice;
	}

	@FormProperties(captionKey = "BERTH_OWNER_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getBerthMainOwnerColor() {
		return berthMainOwnerColor;
	}
	public void setBerthMainOwnerColor(String berthMainOwnerColor) {
		this.berthMainOwnerColor = berthMainOwnerColor;
	}

	@FormProperties(captionKey = "ENABLE_CRANE_PLANNER_TYPES", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableCranePlannerTypes() {
		return enableCranePlannerTypes;
	}
	public void setEnableCranePlannerTypes(Boolean enableCranePlannerTypes) {
		this.enableCranePlannerTypes = enableCranePlannerTypes;
	}

	/**
	 * Combo-box properties name a bean class, the property used as the option key, and the key's
	 * class. The field itself stores only the key as a String.
	 */
	@FormProperties(captionKey = "DEFAULT_SCREEN", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getVesselInfoDefaultScreen() {
		return vesselInfoDefaultScreen;
	}
	public void setVesselInfoDefaultScreen(String vesselInfoDefaultScreen) {
		this.vesselInfoDefaultScreen = vesselInfoDefaultScreen;
	}

	/**
	 * The value is an offset counted in days. It is entered in a text field and stored as Integer,
	 * so non-numeric input cannot be held here, and null stays distinct from an offset of zero.
	 */
	@FormProperties(captionKey = "DATE_FROM", fieldType = FieldType.TEXT_FIELD)
	public Integer getCrmDateFromOffsetInDaysFromToday() {
		return crmDateFromOffsetInDaysFromToday;
	}
	public void setCrmDateFromOffsetInDaysFromToday(Integer crmDateFromOffsetInDaysFromToday) {
		this.crmDateFromOffsetInDaysFromToday = crmDateFromOffsetInDaysFromToday;
	}

	@FormProperties(captionKey = "FAST_DOCKWALK", fieldType = FieldType.CHECK_BOX)
	public Boolean getFastDockwalk() {
		return fastDockwalk;
	}
	public void setFastDockwalk(Boolean fastDockwalk) {
		this.fastDockwalk = fastDockwalk;
	}

	@FormProperties(captionKey = "AUTOMATIC_CONTRACT_BOAT_RETURN_EXECUTION", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticContractBoatReturnExecution() {
		return automaticContractBoatReturnExecution;
	}
	public void setAutomaticContractBoatReturnExecution(Boolean automaticContractBoatReturnExecution) {
		this.automaticContractBoatReturnExecution = automaticContractBoatReturnExecution;
	}

	/**
	 * Null here is distinct from zero. A caller reading this count must decide what an unset value
	 * means before using it as a limit.
	 */
	@FormProperties(captionKey = "NUMBER_OF_EMAILS_TO_READ", fieldType = FieldType.TEXT_FIELD)
	public Integer getEmailPopNumberOfEmailsToRead() {
		return emailPopNumberOfEmailsToRead;
	}
	public void setEmailPopNumberOfEmailsToRead(Integer emailPopNumberOfEmailsToRead) {
		this.emailPopNumberOfEmailsToRead = emailPopNumberOfEmailsToRead;
	}

	/**
	 * This length and the pad string below are stored independently. Nothing in this class checks
	 * that they are set together, or that the length is positive.
	 */
	@FormProperties(captionKey = "CRN_PAD_LENGTH", fieldType = FieldType.TEXT_FIELD)
	public Integer getCustomerCRNPadLength() {
		return customerCRNPadLength;
	}
	public void setCustomerCRNPadLength(Integer customerCRNPadLength) {
		this.customerCRNPadLength = customerCRNPadLength;
	}

	@FormProperties(captionKey = "CRN_PAD_STRING", fieldType = FieldType.TEXT_FIELD)
	public String getCustomerCRNPadString() {
		return customerCRNPadString;
	}
	public void setCustomerCRNPadString(String customerCRNPadString) {
		this.customerCRNPadString = customerCRNPadString;
	}

	@FormProperties(captionKey = "GENERATE_XML_FILE", fieldType = FieldType.CHECK_BOX)
	public Boolean getFiscalizationXmlGeneration() {
		return fiscalizationXmlGeneration;
	}
	public void setFiscalizationXmlGeneration(Boolean fiscalizationXmlGeneration) {
		this.fiscalizationXmlGeneration = fiscalizationXmlGeneration;
	}

	@FormProperties(captionKey = "HELPDESK_LINK", fieldType = FieldType.TEXT_FIELD)
	public String getHelpdeskLink() {
		return helpdeskLink;
	}
	public void setHelpdeskLink(String helpdeskLink) {
		this.helpdeskLink = helpdeskLink;
	}

	/**
	 * The caption key and the property name differ here, as they do for several other properties.
	 * Searching the code by one name will not find the other.
	 */
	@FormProperties(captionKey = "ENABLE_INVOICE_SUBTYPE", fieldType = FieldType.CHECK_BOX)
	public Boolean getInvoiceSubtype() {
		return invoiceSubtype;
	}
	public void setInvoiceSubtype(Boolean invoiceSubtype) {
		this.invoiceSubtype = invoiceSubtype;
	}

	@FormProperties(captionKey = "GENERATE_GOVERMENT_INPUT_INVOICE", fieldType = FieldType.CHECK_BOX)
	public Boolean getGenGovernmentInputInvoice() {
		return genGovernmentInputInvoice;
	}
	public void setGenGovernmentInputInvoice(Boolean genGovernmentInputInvoice) {
		this.genGovernmentInputInvoice = genGovernmentInputInvoice;
	}

	/**
	 * Amounts are BigDecimal. Compare them with compareTo, not equals, because equals also
	 * compares scale and treats 1.0 and 1.00 as different.
	 */
	@FormProperties(captionKey = "GOVERMENT_INPUT_INVOICE_AMOUNT", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getGovernmentInputInvoiceAmount() {
		return governmentInputInvoiceAmount;
	}
	public void setGovernmentInputInvoiceAmount(BigDecimal governmentInputInvoiceAmount) {
		this.governmentInputInvoiceAmount = governmentInputInvoiceAmount;
	}

	@FormProperties(captionKey = "SHOW_ADVANCE_PAYMENTS_TOGETHER_WITH_SERVICES", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowAdvancePaymentsTogetherWithServices() {
		return showAdvancePaymentsTogetherWithServices;
	}
	public void setShowAdvancePaymentsTogetherWithServices(Boolean showAdvancePaymentsTogetherWithServices) {
		this.showAdvancePaymentsTogetherWithServices = showAdvancePaymentsTogetherWithServices;
	}

	/**
	 * The property name says filter, while the caption key says show. Both refer to this one
	 * checkbox.
	 */
	@FormProperties(captionKey = "SHOW_ONLY_VACANT_BERTHS_ON_FREE_BERTH_SEARCH", fieldType = FieldType.CHECK_BOX)
	public Boolean getFilterOnlyVacantBerthsOnFreeBerthSearch() {
		return filterOnlyVacantBerthsOnFreeBerthSearch;
	}
	public void setFilterOnlyVacantBerthsOnFreeBerthSearch(Boolean filterOnlyVacantBerthsOnFreeBerthSearch) {
		this.filterOnlyVacantBerthsOnFreeBerthSearch = filterOnlyVacantBerthsOnFreeBerthSearch;
	}

	@FormProperties(captionKey = "AUTO_PRICES_FOR_CONTRACT_SAMPLES", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutoPriceContract() {
		return autoPriceContract;
	}
	public void setAutoPriceContract(Boolean autoPriceContract) {
		this.autoPriceContract = autoPriceContract;
	}

	@FormProperties(captionKey = "AUTO_PRICES_FOR_WORK_ORDER_SERVICES", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutoPriceWorkOrder() {
		return autoPriceWorkOrder;
	}
	public void setAutoPriceWorkOrder(Boolean autoPriceWorkOrder) {
		this.autoPriceWorkOrder = autoPriceWorkOrder;
	}

	@FormProperties(captionKey = "AUTO_PRICES_FOR_REGULAR_SERVICES", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutoPriceService() {
		return autoPriceService;
	}
	public void setAutoPriceService(Boolean autoPriceService) {
		this.autoPriceService = autoPriceService;
	}

	@FormProperties(captionKey = "CODA_IMPORT_USE_ENTRY_DATE_FOR_TRANSACTION_DATE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCodaImportUseEntryDateForTransactionDate() {
		return codaImportUseEntryDateForTransactionDate;
	}
	public void setCodaImportUseEntryDateForTransactionDate(Boolean codaImportUseEntryDateForTransactionDate) {
		this.codaImportUseEntryDateForTransactionDate = codaImportUseEntryDateForTransactionDate;
	}

	@FormProperties(captionKey = "INCLUDE_GST_ON_YIELD_ANALYSIS", fieldType = FieldType.CHECK_BOX)
	public Boolean getIncludeGstOnYieldAnalysis() {
		return includeGstOnYieldAnalysis;
	}
	public void setIncludeGstOnYieldAnalysis(Boolean includeGstOnYieldAnalysis) {
		this.includeGstOnYieldAnalysis = includeGstOnYieldAnalysis;
	}

	/**
	 * This minimum is stored separately from the amount above. This class does not enforce any
	 * ordering between the two values.
	 */
	@FormProperties(captionKey = "GOVERMENT_INPUT_INVOICE_MINIMUM_AMOUNT", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getGovernmentInputInvoiceMinimumAmount() {
		return governmentInputInvoiceMinimumAmount;
	}
	public void setGovernmentInputInvoiceMinimumAmount(BigDecimal governmentInputInvoiceMinimumAmount) {
		this.governmentInputInvoiceMinimumAmount = governmentInputInvoiceMinimumAmount;
	}

	/**
	 * This is a second NameValueData combo keyed by value, like the vessel info default screen. It
	 * has its own option list, so a value valid for one combo is not necessarily valid for the
	 * other.
	 */
	@FormProperties(captionKey = "IMPORT_FORMAT_FOR_PAYMENTS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getPaymentImportFormat() {
		return paymentImportFormat;
	}
	public void setPaymentImportFormat(String paymentImportFormat) {
		this.paymentImportFormat = paymentImportFormat;
	}

	/**
	 * The three text-colour properties carry a second caption key, TEXT_NS, alongside their main
	 * caption key.
	 */
	@FormProperties(captionKey = "LIVEABOARD_COLOR", captionKey1 = "TEXT_NS",
			fieldType = FieldType.COLOR_FIELD)
	public String getVesselLiveaboardTextColor() {
		return vesselLiveaboardTextColor;
	}
	public void setVesselLiveaboardTextColor(String vesselLiveaboardTextColor) {
		this.vesselLiveaboardTextColor = vesselLiveaboardTextColor;
	}

	@FormProperties(captionKey = "BERTH_PRIVATE_RENTAL_COLOR", captionKey1 = "TEXT_NS",
			fieldType = FieldType.COLOR_FIELD)
	public String getBerthPrivateRentalTextColor() {
		return berthPrivateRentalTextColor;
	}
	public void setBerthPrivateRentalTextColor(String berthPrivateRentalTextColor) {
		this.berthPrivateRentalTextColor = berthPrivateRentalTextColor;
	}

	@FormProperties(captionKey = "BERTH_STORAGE_COLOR", captionKey1 = "TEXT_NS",
			fieldType = FieldType.COLOR_FIELD)
	public String getBerthStorageTextColor() {
		return berthStorageTextColor;
	}
	public void setBerthStorageTextColor(String berthStorageTextColor) {
		this.berthStorageTextColor = berthStorageTextColor;
	}

	@FormProperties(captionKey = "SAVE_CONTRACT_TO_OWNER_FILES", fieldType = FieldType.CHECK_BOX)
	public Boolean getSaveContractToOwnerFiles() {
		return saveContractToOwnerFiles;
	}
	public void setSaveContractToOwnerFiles(Boolean saveContractToOwnerFiles) {
		this.saveContractToOwnerFiles = saveContractToOwnerFiles;
	}

	@FormProperties(captionKey = "SAVE_WORK_ORDER_DOCUMENT_TO_OWNER_FILES", fieldType = FieldType.CHECK_BOX)
	public Boolean getSaveWorkOrderDocumentToOwnerFiles() {
		return saveWorkOrderDocumentToOwnerFiles;
	}
	public void setSaveWorkOrderDocumentToOwnerFiles(Boolean saveWorkOrderDocumentToOwnerFiles) {
		this.saveWorkOrderDocumentToOwnerFiles = saveWorkOrderDocumentToOwnerFiles;
	}

	@FormProperties(captionKey = "SAVE_SERVICE_DOCUMENT_TO_OWNER_FILES", fieldType = FieldType.CHECK_BOX)
	public Boolean getSaveServiceDocumentToOwnerFiles() {
		return saveServiceDocumentToOwnerFiles;
	}
	public void setSaveServiceDocumentToOwnerFiles(Boolean saveServiceDocumentToOwnerFiles) {
		this.saveServiceDocumentToOwnerFiles = saveServiceDocumentToOwnerFiles;
	}

	@FormProperties(captionKey = "SHOW_LANGUAGE_SELECTION_FOR_DOCUMENTS", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowLanguageSelectionForDocuments() {
		return showLanguageSelectionForDocuments;
	}
	public void setShowLanguageSelectionForDocuments(Boolean showLanguageSelectionForDocuments) {
		this.showLanguageSelectionForDocuments = showLanguageSelectionForDocuments;
	}

	/**
	 * The getter name starts with crane, but the caption key refers only to additional service
	 * selection.
	 */
	@FormProperties(captionKey = "ENABLE_ADDITIONAL_SERVICE_SELECTION", fieldType = FieldType.CHECK_BOX)
	public Boolean getCraneAdditionalServices() {
		return craneAdditionalServices;
	}
	public void setCraneAdditionalServices(Boolean craneAdditionalServices) {
		this.craneAdditionalServices = craneAdditionalServices;
	}

	@FormProperties(captionKey = "INCLUDE_OPEN_WORK_ORDERS_IN_INVOICE_GENERATOR", fieldType = FieldType.CHECK_BOX)
	public Boolean getInvoiceGeneratorIncludeOpenWorkOrders() {
		return invoiceGeneratorIncludeOpenWorkOrders;
	}
	public void setInvoiceGeneratorIncludeOpenWorkOrders(Boolean invoiceGeneratorIncludeOpenWorkOrders) {
		this.invoiceGeneratorIncludeOpenWorkOrders = invoiceGeneratorIncludeOpenWorkOrders;
	}

	/**
	 * Options come from Nncard beans keyed by idCards, with a String key class. The stored value
	 * must therefore match an idCards value, or the combo shows no selection.
	 */
	@FormProperties(captionKey = "DEFAULT_SUPPLIER_PAYMENT_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idCards", beanClass = Nncard.class, beanIdClass = String.class)
	public String getDefaultSupplierPaymentType() {
		return defaultSupplierPaymentType;
	}
	public void setDefaultSupplierPaymentType(String defaultSupplierPaymentType) {
		this.defaultSupplierPaymentType = defaultSupplierPaymentType;
	}

	/**
	 * The property name says pos, while the caption key says store. Both refer to this one
	 * checkbox.
	 */
	@FormProperties(captionKey = "SHOW_STORE_INVOICE_DETAILS", fieldType = FieldType.CHECK_BOX)
	public Boolean getPosInvoiceDetails() {
		return posInvoiceDetails;
	}
	public void setPosInvoiceDetails(Boolean posInvoiceDetails) {
		this.posInvoiceDetails = posInvoiceDetails;
	}

	@FormProperties(captionKey = "REINVOICE_REVERSED_INVOICES", fieldType = FieldType.CHECK_BOX)
	public Boolean getReinvoiceReversedInvoices() {
		return reinvoiceReversedInvoices;
	}
	public void setReinvoiceReversedInvoices(Boolean reinvoiceReversedInvoices) {
		this.reinvoiceReversedInvoices = reinvoiceReversedInvoices;
	}

	@FormProperties(captionKey = "EDIT_INVOICE", fieldType = FieldType.CHECK_BOX)
	public Boolean getEditInvoice() {
		return editInvoice;
	}
	public void setEditInvoice(Boolean editInvoice) {
		this.editInvoice = editInvoice;
	}

	/**
	 * This is also a NameValueData combo keyed by value. The stored String must be one of that
	 * combo's option keys to show as selected.
	 */
	@FormProperties(captionKey = "OWNER_ALARM_SITUATION_FOR_COLORING", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getOwnerAlarmSituationForColoring() {
		return ownerAlarmSituationForColoring;
	}
	public void setOwnerAlarmSituationForColoring(String ownerAlarmSituationForColoring) {
		this.ownerAlarmSituationForColoring = ownerAlarmSituationForColoring;
	}

	@FormProperties(captionKey = "ENABLE_NEGATIVE_AMOUNT_INVOICE", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableNegativeAmountInvoice() {
		return enableNegativeAmountInvoice;
	}
	public void setEnableNegativeAmountInvoice(Boolean enableNegativeAmountInvoice) {
		this.enableNegativeAmountInvoice = enableNegativeAmountInvoice;
	}

	@FormProperties(captionKey = "GENERATE_ADV_PAYMENT_IF_PAY_AMOUNT_GREATER_THAN_INV_AMOUNT", fieldType = FieldType.CHECK_BOX)
	public Boolean getGenAdvPaymentIfPaymentGreaterThanInvoice() {
		return genAdvPaymentIfPaymentGreaterThanInvoice;
	}
	public void setGenAdvPaymentIfPaymentGreaterThanInvoice(Boolean genAdvPaymentIfPaymentGreaterThanInvoice) {
		this.genAdvPaymentIfPaymentGreaterThanInvoice = genAdvPaymentIfPaymentGreaterThanInvoice;
	}

	/**
	 * Options come from Nnpc beans keyed by sifra, with a String key class. Only that code is
	 * stored, not the Nnpc object.
	 */
	@FormProperties(captionKey = "DEFAULT_WORK_ORDER_PROFIT_CENTER", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = Nnpc.class, beanIdClass = String.class)
	public String getDefaultWorkOrderProfitCenter() {
		return defaultWorkOrderProfitCenter;
	}
	public void setDefaultWorkOrderProfitCenter(String defaultWorkOrderProfitCenter) {
		this.defaultWorkOrderProfitCenter = defaultWorkOrderProfitCenter;
	}

	@FormProperties(captionKey = "CHECK_CREDIT_CARD_ON_CONTRACT_SIGNATURE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCheckCreditCardOnContractSignature() {
		return checkCreditCardOnContractSignature;
	}
	public void setCheckCreditCardOnContractSignature(Boolean checkCreditCardOnContractSignature) {
		this.checkCreditCardOnContractSignature = checkCreditCardOnContractSignature;
	}

	/**
	 * This annotation is split over two lines but has the same shape as the other checkbox
	 * properties.
	 */
	@FormProperties(captionKey = "ENABLE_INVENTORY_TRANSFER_BETWEEN_LOCATIONS",
			fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableInventoryTransferBetweenLocations() {
		return enableInventoryTransferBetweenLocations;
	}
	public void setEnableInventoryTransferBetweenLocations(Boolean enableInventoryTransferBetweenLocations) {
		this.enableInventoryTransferBetweenLocations = enableInventoryTransferBetweenLocations;
	}

	@FormProperties(captionKey = "MANAGE_CREDIT_CARDS_BY_BOAT", fieldType = FieldType.CHECK_BOX)
	public Boolean getManageCreditCardsByBoat() {
		return manageCreditCardsByBoat;
	}
	public void setManageCreditCardsByBoat(Boolean manageCreditCardsByBoat) {
		this.manageCreditCardsByBoat = manageCreditCardsByBoat;
	}

	@FormProperties(captionKey = "AUTOMATIC_BOAT_MOVEMENT_EXECUTION", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticBoatMovementExecution() {
		return automaticBoatMovementExecution;
	}
	public void setAutomaticBoatMovementExecution(Boolean automaticBoatMovementExecution) {
		this.automaticBoatMovementExecution = automaticBoatMovementExecution;
	}

}
