package si.galsavo.mm.utils.data;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.mm.entities.Nknjizba;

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
}
