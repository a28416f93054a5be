package si.galsavo.mm.utils.data;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.mm.entities.Nknjizba;
import java.math.BigDecimal;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nnpc;
import si.galsavo.mm.entities.Nnvrskup;
import si.galsavo.mm.entities.BerthSubleaseCalcType;
import si.galsavo.mm.entities.ExternalApplication;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.NcardType;
import si.galsavo.mm.entities.NnajaveStatus;
import si.galsavo.mm.entities.NnemailStatus;
import si.galsavo.mm.entities.Nngrusto;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.Nnstofilter;
import si.galsavo.mm.entities.Nntip;
import si.galsavo.mm.entities.Npriklj;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.Porocila;
import si.galsavo.mm.entities.PrevodJeziki;
import si.galsavo.common.data.PropertyIDCaptionData;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.SKljuci;
import si.galsavo.mm.entities.SLokacije;
import si.galsavo.mm.entities.VServiceGroupTemplate;
import si.galsavo.mm.entities.WorkOrderTemplate;
import java.util.Date;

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

	@FormProperties(captionKey = "DEFAULT_OWNER_TYPE_FOR_CRM_QUERY", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = Nnvrskup.class, beanIdClass = String.class)
	public String getDefaultOwnerTypeForCrmQuery() {
		return defaultOwnerTypeForCrmQuery;
	}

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
	 * The settings below are read and written one by one by the settings form; like the rest,
	 * each is null while the setting is not set.
	 */
	private String emailSmtpHost;
	private Integer emailSmtpPort;
	private String emailSmtpUser;
	private String emailSmtpPass;
	private String emailSmtpType;
	private Boolean emailSmtpAuth;
	private String emailAddressTo;
	private String emailIngoingLocale;
	private String emailOutgoingLocale;
	private BigDecimal vesselWidthIfNull;
	private BigDecimal vesselLengthIfNull;
	private BigDecimal vesselWidthAppendOnStatCalc;
	private BigDecimal vesselLengthAppendOnStatCalc;
	private BigDecimal berthWidthIfNull;
	private BigDecimal berthLengthIfNull;
	private String shownLanguages;
	private String applicationServerAddress;
	private String applicationServerAddressSecure;
	private Integer fileSizeUploadLimitInBytes;
	private String izhod;
	private BigDecimal svgPcScale;
	private BigDecimal svgTabletScale;
	private BigDecimal svgSmartphoneScale;
	private BigDecimal pictureUnitMeterRatio;
	private Integer vesselLengthTolerancePercentage;
	private Integer vesselWidthTolerancePercentage;
	private Integer vesselDraughtTolerancePercentage;
	private String craneOperatingTimeFrom;
	private String craneOperatingTimeTo;
	private Integer imageResizeWidthTo;
	private Integer imageResizeHeightTo;
	private Boolean imageMaintainProportionality;
	private BigDecimal vesselHeightIfNull;
	private BigDecimal berthHeightIfNull;
	private String defaultBerthLocationForReservations;
	private Integer webAppUserMaxInactiveInterval;
	private BigDecimal pictureUnitMeterRatioShelf;
	private BigDecimal svgFontSizeMarinaSituation;
	private BigDecimal svgFontSizeShelf;
	private Boolean svgVesselFlippedMarinaSituation;
	private Boolean svgVesselFlippedShelf;
	private Boolean rezervacOwnerVesselInsert;
	private Boolean berthReservationSystem;
	private Boolean advancedReservationFunctions;
	private Boolean autoSendReservationEmail;
	private Boolean autoUpdateContractStatuses;
	private Boolean defaultPartialSearch;
	private Integer delayAfterEachEmailSent;
	private Integer delayAfterEmailGroupSent;
	private Integer numOfEmailsSentBeforeGroupDelay;
	private Boolean emailModule;
	private Integer stcTimeStep;
	private Integer stcStartHour;
	private Integer craneTimeOffsetForTodayOrders;
	private Boolean emailCopyToMarinaEmail;
	private Boolean emailCopyToUserEmail;
	private Integer maxRecipientsInOneEmail;
	private Boolean marinaLocationsModule;
	private BigDecimal pictureUnitMeterRatioMarinaLocations;
	private BigDecimal svgFontSizeMarinaLocations;
	private Boolean prepareServicesOnCounterInventory;
	private Boolean priceRecalculation;
	private Boolean checkMiddleRate;
	private Boolean checkExchangeRate;
	private Boolean useMiddleRateOnLastKnownDateWhenNonCurrent;
	private Boolean useExchangeRateOnLastKnownDateWhenNonCurrent;
	private Boolean rezervacOwnerLanguageEntry;
	private Boolean secondLengthMeasure;
	private String defaultOwnerOnVesselInsert;
	private String stcMemberPriceCategory;
	private String stcNonMemberPriceCategory;
	private String serviceCommentDateFormat;
	private String serviceCommentTimeFormat;
	private Boolean mobileInvoicing;
	private String fiscalizationType;
	private String fiscalizationWsdlAddress;
	private Boolean fiscalizationTest;
	private String craneLiftService;
	private String craneLaunchService;
	private String dataToOpenAfterOwnerInsert;
	private String measurementUnit;
	private Boolean automaticActivityCreation;
	private Boolean questionnaireModule;
	private BigDecimal svgFontSizeBerthInfo;
	private String defaultReservationType;
	private Integer defaultNumberOfRecordsForReservations;
	private Boolean defaultShowOnlyFreeBerthsForReservations;
	private String svgBoatNameBuildInstruction;
	private String reservationNameBuildInstruction;
	private String dockwalkNameBuildInstruction;
	private String serviceTitleBuildInstruction;
	private String contactPersonBuildInstruction;
	private Boolean changeFirstLastName;
	private Boolean changeFirstLastNameAddress;
	private Boolean gsmMessagesModule;
	private String gsmServer;
	private String smsSignature;
	private Integer smsMaxLength;
	private Boolean minimumFeeServiceGeneration;
	private String minimumFeeService;
	private String minimumFeeServicesToCheck;
	private BigDecimal minimumFeeServiceAmount;
	private Integer minimumFeeServiceYearDivision;
	private String minimumFeeServiceCommentBuild;
	private Boolean ownerFormShowDynamicCreatedContent;
	private Boolean vesselFormShowDynamicCreatedContent;
	private Boolean deleteEmailsOnServerOnRead;
	private Boolean onlineInvoicePayments;
	private String timelineDateFormat;
	private Boolean mandatoryBoatName;
	private Boolean mandatoryOwnerSurname;
	private Long dockwalkFileGroup;
	private Boolean automaticEmailRead;
	private Integer automaticEmailReadInterval;
	private String freeBerthTime;
	private Integer svgFastZoomScale;
	private Boolean useGsmServerCustomPath;
	private String gsmServerCustomPath;
	private Boolean announcementWorkOrderInsert;
	private Boolean moreThanOneCounterSetInDay;
	private String vesselLengthToleranceType;
	private String vesselWidthToleranceType;
	private String vesselDraughtToleranceType;
	private Boolean berthCheckBoatDimensionsByLength;
	private Boolean berthCheckBoatDimensionsByWidth;
	private Boolean berthCheckBoatDimensionsByDraught;
	private Boolean berthCheckBoatByWeight;
	private String announcementAutomaticWorkOrderCreationType;
	private String workOrderTitleBuildInstruction;
	private Boolean showMainOwnerBoatSearchViewOnReception;
	private String boatPlacingOnBerth;
	private Boolean marinaStateShowOnlyPresentBoats;
	private Boolean usePopForEmailRead;
	private String emailPopHost;
	private Integer emailPopPort;
	private String emailPopUsername;
	private String emailPopPassword;
	private String emailPopSecurity;
	private Integer emailPopConnectionTimeout;
	private Integer emailPopReadTimeout;
	private Integer emailPopWriteTimeout;
	private Boolean showRezervacOnReceiveAndDepartureOnSameDay;
	private String exchangeRateImportUrlAddress;
	private String middleRateImportUrlAddress;
	private Boolean automaticMiddleRateReading;
	private Boolean autoServiceUpdateOnTemporaryDateToChange;
	private Boolean autoServiceUpdateOnReservationChange;
	private String marinaVerificationCode;
	private Boolean assignCategoriesToServicesForMeterReadings;
	private String rezervacDateFromOffsetInDaysFromToday;
	private Boolean automaticFinalDepartureExecutionInAdvance;
	private String defaultBerthService;
	private String defaultYCService;
	private Boolean autoServiceOnReceive;
	private Boolean oneReservationPerBerthInDateRangeCheck;
	private Boolean reservationInContractExtensionPeriodCheck;
	private String subleaseBerthColor;
	private Boolean trackRfid;
	private Boolean trackRfidOnServer;
	private Boolean rfidPushNotify;
	private Boolean rfidSmsNotify;
	private String svgPrintHorizontalOffset;
	private String svgPrintVerticalOffset;
	private String svgPrintZoomScale;
	private String svgPrintRotateDegrees;
	private String checkinTime;
	private Boolean rezervacDatesFromCheckinCheckoutTimes;
	private String ownerAssistanceBuildInstruction;
	private BigDecimal subleaseOwnerPaymentShare;
	private Long subleaseOwnerReceivedInvoiceRecordType;
	private Boolean enableMobilePushNotifications;
	private String subleaseProfitCenter;
	private String craneTimeUnit;
	private String berthNameBuildInstruction;
	private String vesselLengthOffsetFromBerth;
	private String vesselLengthOffsetFromBerthType;
	private String craneNonWorkTimeFrom;
	private String craneNonWorkTimeTo;
	private String gsmSystemType;
	private String clickatellApiKey;
	private String clickatellRestBaseUrl;
	private Boolean automaticBerthSubleaseUpdate;
	private String craneNameBuildInstruction;
	private String merchantWarriorPaylinkUrl;
	private String merchantWarriorTokenPaymentsUrl;
	private String merchantWarriorTransferUrl;
	private String merchantWarriorDirectApiUrl;
	private String merchantWarriorHostedPaymentsUrl;
	private String merchantWarriorUuid;
	private String merchantWarriorApiKey;
	private String merchantWarriorApiPassphrase;
	private Boolean sendOwnerDataToMerchantWarrior;
	private String defaultPaymentSystem;
	private String globalApplicationServerAddress;
	private String merchantWarriorReturnUrl;
	private String berthOwnerColor;
	private Boolean calculateCRNForNewCustomers;
	private Integer svgBerthEdgeWidth;
	private String berthMaintenanceColor;
	private Boolean includeToDimensionOnBerthColouring;
	private Boolean autoServiceOnReservation;
	private Boolean vesselShowCheckin;
	private Boolean ownerShowCheckin;
	private String defaultServiceGroupTemplateForReservation;
	private String rfidEmailSenderAddress;
	private Boolean autoInvoiceOnReceive;
	private Boolean mandatoryFinalDepartureReason;
	private Boolean mandatoryRecipientForIssue;
	private Integer charterOpenFrom;
	private Integer charterOpenTo;
	private String charterPlanningTimeUnit;
	private String vesselLiveaboardColor;
	private String vesselCharterColor;
	private Boolean writeFinalDepartureToBoatNote;
	private String defaultVesselType;
	private String berthPrivateRentalColor;
	private Boolean updateCustomerHRICodeWithId;
	private String berthStorageColor;
	private Long berthSubleaseCalculationType;
	private Boolean berthSubleaseUseTaxPayerStatusFromOwner;
	private String exportFileNameForPayments;
	private Boolean createExportFileOnPaymentCreation;
	private String exportCustomers;
	private Boolean updateVesselUnderwaterHullWithLengthIfNull;
	private Boolean checkPrivateRentalOnContractBerths;
	private String defaultOfferTemplateForReservation;
	private Boolean proportionallyChangeSvgBerthMarkFontSize;
	private String numberOfCharactersToSkipInSvgBerthMark;
	private String timelineDateFormatForDay;
	private String freewayStoreId;
	private String freewayTerminalId;
	private String freewayFccXmlServerAddress;
	private String freewayWsdlUrl;
	private String freewayHppWsdlUrl;
	private Integer freewayHppTransactionTimeoutInMinutes;
	private Boolean subleaseNumbering;
	private String subleaseInvoiceDate;
	private Boolean pciDssCompliance;
	private Boolean requireMfa;
	private Integer mfaKeySize;
	private Integer reservationOfferPrepaymentShare;
	private String subleaseAmountSplit;
	private String paymentExportRecordTypes;
	private Boolean glExportDeferralsOnly;
	private Boolean glExportNegativeAmountAllowed;
	private String glExportRecordTypes;
	private Boolean enableReservationOffers;
	private Boolean salesInvoiceOnBehalfOfSubleaseOwner;
	private Long subleaseTaxCodeForNonTaxPayer;
	private Boolean defaultCoownerSearch;
	private Boolean receiveBoatAfterWorkOrderConfirmation;
	private Boolean enableHourlyBerthReservationPlanning;
	private String berthReservationPlanningTimeFrom;
	private String berthReservationPlanningTimeTo;
	private Boolean showReservationInfoOnHover;
	private Boolean automaticallyMoveBoatInMarinaOnReceive;
	private String berthContractColor;
	private String carParkService;
	private String defaultDepartureCheckService;
	private Boolean showServiceFormOnTemporaryDateToChange;
	private String webServerName;
	private String filesMainPath;
	private Boolean useFileSystemForFiles;
	private String offerDuration;
	private Boolean automaticOfferStatusUpdate;
	private Boolean contractStillValidOnCancellationDate;
	private Boolean contractStillValidOnDepartureDate;
	private String uninvoicedWorkOrderValueLimit;
	private Boolean automaticPreauthorizationReversal;
	private Boolean workOrderServicesSignatureCheck;
	private Boolean warehouseModule;
	private Boolean automaticPendingTransactionCheck;
	private String defaultOwnerAccountPaymentType;
	private Boolean useRegisterNumberForElectronicDevice;
	private Boolean filterOwnerManagerByLoggedInUser;
	private String berthContractFreeColor;
	private Boolean automaticallyRecalculateVesselUnderwaterHull;
	private Boolean automaticallyRecalculateVesselTopSides;
	private String userIdentificationNumber;
	private Boolean showTransitBoatsInMarinaOnMainSearch;
	private String dockwalkStateResetTime;
	private Integer mmWebLogoOffsetLeft;
	private Integer mmWebLogoOffsetTop;
	private Boolean enableCraneCommentAutoGeneration;
	private Boolean craneMandatoryOwner;
	private Boolean craneMandatoryBoat;
	private Boolean craneMandatoryCrane;
	private Boolean craneMandatoryService;
	private String fiscalizationFolderPath;
	private String mobilePrinterPortSettings;
	private Boolean fastBoatCheckinModule;
	private Integer fastBoatCheckinReturnDay;
	private Integer paymentTermsInDays;
	private Boolean showRecentReceiptsInStore;
	private Boolean enableReceiptMovementToBillOfIssue;
	private String attachmentSystem;
	private Boolean isOnlinePlusMarine;
	private Boolean readOnlinePlusMarine;
	private Boolean enableMultipleCraneServicesPlanning;
	private Boolean invoiceGeneratorEnableSamplesSelection;
	private Boolean invoiceGeneratorEnableServicesSelection;
	private Boolean invoiceGeneratorEnableWorkOrdersSelection;
	private Boolean invoiceGeneratorAutoCalcPriceFromWork;
	private Boolean invoiceGeneratorShowZeroAmountServices;
	private String accessControlSystem;
	private String accessControlFilePath;
	private Boolean invoiceGeneratorIncludeExpiredContracts;
	private String boatAndBerthOwnerColor;
	private Boolean crmQueryFilterOwner;
	private Boolean crmQueryFilterInitialContactDate;
	private Boolean crmQueryFilterManager;
	private Boolean crmQueryFilterReferral;
	private Boolean crmQueryFilterCountry;
	private Boolean crmQueryFilterCountryMultipleSelection;
	private Boolean crmQueryFilterLanguage;
	private Boolean crmQueryFilterSellPhaseStatus;
	private Boolean crmQueryFilterBillingRule;
	private Boolean crmQueryFilterLoyalty;
	private Boolean crmQueryFilterSendText;
	private Boolean crmQueryFilterSendNotification;
	private Boolean crmQueryFilterActiveStatus;
	private Boolean crmQueryFilterBoatLength;
	private Boolean crmQueryFilterBoatTemporaryArea;
	private Boolean crmQueryFilterContractLocation;
	private Boolean crmQueryFilterCurrentLocation;
	private Boolean crmQueryFilterOwnerType;
	private Boolean crmQueryFilterEnquirySubject;
	private Boolean crmQueryFilterEnquiryTerm;
	private Boolean crmQueryFilterSellPhase;
	private Boolean crmQueryFilterInitialConversionDate;
	private Boolean crmQueryFilterInitialMembershipDate;
	private String userManualLink;
	private Boolean assetsAndMaintenanceModule;
	private Boolean enableBarcodeScanForIssuesAndReceipts;
	private Boolean alarmModule;
	private Boolean bankFeedModule;
	private Long defaultPaymentImportTransactionType;
	private BigDecimal generalCreditCardCommission;
	private String vistaMoneyTerminalId;
	private String vistaMoneyTerminalPassword;
	private String vistaMoneyDirectApiUrl;
	private String vistaMoneyPaylinkUrl;
	private String vistaMoneyPublicKeyFilePath;
	private Boolean allowOnlyDigitsForPostCode;
	private Boolean allowOnlyDigitsForPhoneNumbers;
	private Boolean enablePhonePrefixes;
	private Boolean mandatoryPhonePrefix;
	private Integer phoneNumbersMaxLength;
	private Boolean vesselOwnerInfoShowCards;
	private Boolean vesselOwnerInfoShowCoowners;
	private Boolean ownerInfoShowCards;
	private Boolean ownerInfoShowAccesses;
	private Long charterBookingOfferTemplate;
	private BigDecimal charterBookingOfferPrepaymentShare;
	private String paymentSystemDefaultPaymentType;
	private String bpayMwPaymentType;
	private String eftMwPaymentType;
	private String contractReservationColor;
	private String contractReservationNotOnContractBerthColor;
	private BigDecimal marinaSvgSearchZoomScale;
	private Boolean ownerDuplicatedHriCodeCheck;
	private Boolean ownerDuplicatedIdDocNumCheck;
	private Boolean createCreditAfterContractCancellation;
	private Boolean warehouseMandatoryPurchasePrice;
	private Boolean excludeContractsOnFreeBerthSearch;
	private Boolean includeBoatsNotOnContractBerthOnFreeBerthSearch;
	private Boolean mandatoryProfitCenterForQuotes;
	private Boolean mandatoryProfitCenterForWorkOrders;
	private Boolean showPrintDialogInsteadOfPrintingOnMobile;
	private BigDecimal minorAdjustmentsMaxAmount;
	private Boolean minorAdjustmentsAutoGeneration;
	private Boolean showOnlyOccupiedMetersOnGraphicalView;
	private String mobilePrinterBrand;
	private Long serviceFilterRegular;
	private Long serviceFilterWorkOrder;
	private Long serviceFilterContract;
	private Long serviceFilterCharter;
	private Boolean navDataExchange;
	private Boolean dalboraApp;
	private Long defaultSupplier;
	private Long defaultIssueCustomer;
	private Boolean autoFinishWarehouseDocument;
	private Boolean disableServicesCreationFromInactiveSamples;
	private Boolean includeContractsInOneReservationPerBerthCheck;
	private Boolean oneContractPerBerthInDateRangeCheck;
	private Boolean timesheetManagementModule;
	private String workerTimesheetTimeFrom;
	private String workerTimesheetTimeTo;
	private String workerTimesheetTimeUnit;
	private Boolean workerTaskMandatoryPlannedHours;
	private Boolean workerTaskOverlappingAllowed;
	private String workerTaskNameBuildInstruction;
	private String internalWorkOrderCounter;
	private String assetWorkOrderCounter;
	private Boolean scEventsModule;
	private Integer charterTimeOffsetForTodayOrders;
	private Integer charterOffsetInDaysFromToday;
	private Boolean ownerLastContactDateFromNotes;
	private Boolean ownerLastContactDateFromActivities;
	private Boolean ownerLastContactDateFromEmails;
	private Boolean ownerLastContactDateFromSms;
	private Boolean ownerLastContactDateFromQuestionnaires;
	private Long ownerLastContactDateQuestionnaireId;
	private String craneBoatSearchColor;
	private BigDecimal fixedMargin;
	private Boolean useDistributedCacheForMemoryData;
	private Boolean enableContractUpgradeDowngrade;
	private Boolean enableContinuousNumberingForDocuments;
	private BigDecimal svgZoomSensitivity;
	private Boolean fbModule;
	private String fbWorkTimeFrom;
	private String fbWorkTimeTo;
	private String fbTimeUnit;
	private Integer fbDefaultTimeSlot;
	private String fbReservationNameBuildInstruction;
	private String fbOrderNumberCounter;
	private String rcbMerchantId;
	private String rcbMerchantPassword;
	private String rcbDirectApiUrl;
	private Boolean subleaseModule;
	private BigDecimal offerPrepaymentShare;
	private String invoiceRounding;
	private String programType;
	private String fiscalSoftwareCode;
	private Boolean yachtClubModule;
	private BigDecimal invoiceGeneratorMinInvoiceAmount;
	private BigDecimal paymentSystemTransactionFee;
	private Boolean surchargeAppliedByPaymentSystem;
	private Boolean marinaLocationSelectionAfterLogin;
	private Boolean useActiveOwnersSearch;
	private Boolean useActiveBoatsSearch;
	private Boolean automaticTemporaryExitExecution;
	private Boolean automaticFinalDepartureExecution;
	private BigDecimal defaultServiceCompletion;
	private Boolean rememberWebUser;
	private Boolean useSimplifiedBankFeed;
	private Boolean accessControlModule;
	private Integer timeBetweenDailyExitReturn;
	private String cancellationFeeServiceGroup;
	private Boolean reservationCancellationOption;
	private Boolean enableLoyalty;
	private Boolean duplicatesManagementActiveOwners;
	private Date taxPeriodDate;
	private Date bookkeepingPeriodDate;
	private String autoWarehouseCloseDate;
	private String autoWarehouseCloseTime;
	private String autoBookkeepingDate;
	private String autoBookkeepingTime;
	private Boolean addTimesToDefaultBoatMovementDates;
	private Boolean interfaceServices;
	private Boolean automaticOnlinePaymentTransactionCheck;
	private Boolean ownerInfoShowParentCustomers;
	private String gsmNumberFrom;
	private Boolean refreshAttachmentAtBoatOpen;
	private Boolean freewayAvsCheck;
	private Boolean qualtricsSurveyManagement;
	private Boolean ownerWebSettingsActiveOnStartMembership;
	private Boolean ownerWebSettingsInactiveOnDeparture;
	private String myPureCloudAuthServerUrl;
	private String myPureCloudAppServerUrl;
	private String myPureCloudApiUrl;
	private String myPureCloudClientId;
	private String myPureCloudClientSecret;
	private Boolean calculateReservationDateTo;
	private Boolean contractBlockOut;
	private String integritiApplicationServerUrlAddress;
	private String integritiApiUsername;
	private String integritiApiPassword;
	private String clickatellApiUsername;
	private String clickatellApiPassword;
	private String clickatellApiId;
	private Boolean clickatellUseOldApi;
	private Boolean ownerInfoShowVouchers;
	private Boolean ownerInfoShowContacts;
	private Boolean onlineSapDataExchange;
	private Boolean showCompletedCranePlans;
	private Boolean captureFundsForReservationPayments;
	private Boolean createInvoiceOnReservationPayment;
	private Long saldkontDateToOffset;
	private Boolean enableCcDataInputBeforeContractSignature;
	private Boolean showNewReleases;
	private Boolean showInfoOnLongOperationComplete;
	private Long defaultAccessCardType;
	private String onlineBookingCustomerType;
	private Date onlineBookingMaxDateTo;
	private Integer onlineBookingMaxDuration;
	private Boolean enableMeterStateInputOnQuickDockWalk;
	private String defaultContractStatus;
	private Long ownerDefaultEmailStatus;
	private String paymentTransactionExcludeDesc;
	private Boolean workOrderEnableBerthReservationInsertion;
	private Boolean confirmQuoteWhenSigned;
	private Boolean confirmLiftScheduleOnOfferConfirmation;
	private Boolean confirmBerthReservationOnOfferConfirmation;
	private Boolean priceLists;
	private String apcopayBuildTokenUrl;
	private String apcopayActionUrl;
	private String apcopayMerchantId;
	private String apcopayMerchantPassword;
	private String apcopayProfileId;
	private BigDecimal contractPrepaymentShare;
	private Boolean createInvoiceAfterContractSignature;
	private String charterBoatNameBuildInstruction;
	private String charterAdditionalServices;
	private Boolean enableSignatureForCharterBooking;
	private Boolean createReportAfterCharterBooking;
	private Boolean createInvoiceAfterCharterBooking;
	private Boolean automaticInvOnlyByOwner;
	private Boolean attachmentStateAutoPush;
	private Boolean fobCardReader;
	private String charterIncomeTransferService;
	private String contractNotInMarinaReservationColor;
	private Boolean preventClosingStatementsOnDifferentLocations;
	private Boolean generateDepositWhenFullyPaid;
	private String fbTipService;
	private Boolean checkOwnerCountryForPhonePrefixes;
	private Boolean proformaButtonVisible;
	private Boolean showWorkOrdersInServices;
	private Boolean ownerBalanceOppositeSign;
	private Boolean enableSubusers;
	private Boolean partialPaymentCloseApplyAmount;
	private Boolean showWorkersOnWorkOrderForm;
	private String defaultWorkerService;
	private Boolean useShowSortForBerthsOnDockwalk;
	private Long craneFileGroup;
	private String crnCodeInstruction;
	private Boolean sendEmailForReservationOffer;
	private Boolean insertNetoPrices;
	private Boolean showOptionsOnQuickCranePlanCreation;
	private Integer racunKopij;
	private Integer racunBKopij;
	private Boolean defaultRacunPriVecKopijah;
	private BigDecimal workerTaskDefaultPlannedHours;
	private Boolean enableCraneDateTo;
	private String vivaWalletApiUrl;
	private String vivaWalletPaymentUrl;
	private String vivaWalletAuthServerUrl;
	private String vivaWalletPaymentSourceCode;
	private String vivaWalletClientId;
	private String vivaWalletClientSecret;
	private Boolean purchaseOrders;
	private String charterContractCounter;
	private Boolean crmQueryExcludeOwnerSubtypes;
	private Long wastageCustomer;
	private Integer emailSmtpConnectionTimeout;
	private Integer emailSmtpReadTimeout;
	private Integer emailSmtpWriteTimeout;
	private Boolean cranePreventLaunchIfBoatNotPresent;
	private Boolean showMarkExported;
	private Boolean freewayAllowInternationalAddresses;
	private Boolean crmQueryFilterEnquiryBoatLength;
	private Boolean crmQueryFilterBoatType;
	private Date currencyTransitionDateFrom;
	private Date currencyTransitionDateTo;
	private BigDecimal currencyTransitionRate;
	private Boolean enableTransferIncome;
	private Boolean maintenanceDefaultWorkerFilter;
	private Boolean oneReservationPerBoatInDateRangeCheck;
	private Boolean useEmailTemplateForExistingSoaDocumentSend;
	private Boolean contractExtensionEnableLocationSelection;
	private Boolean contractExtensionCreateNewContract;
	private Boolean contractExtensionCreateOnlyQuote;
	private Boolean contractExtensionSampleStartDateFromNewContract;
	private Boolean contractExtensionSampleEndDateFromNewContract;
	private Boolean contractExtensionStartDateIsSameAsOldEndDate;
	private Boolean contractExtensionKeepManualPricesFromOldContract;
	private Boolean createServicesAfterContractSignature;
	private Boolean warehouseManagement;
	private Boolean fbShowAllOrdersRegardlessOfArea;
	private Boolean fbUseRegisterFromLocation;
	private BigDecimal registerFloatAmount;
	private Boolean showPaymentFormForRegisterInvoiceAutomatically;
	private String emailImapHost;
	private Integer emailImapPort;
	private String emailImapUsername;
	private String emailImapPassword;
	private String emailImapSecurity;
	private Integer emailImapConnectionTimeout;
	private Integer emailImapReadTimeout;
	private Integer emailImapWriteTimeout;
	private String emailImapAuthMethod;
	private Long emailImapApplicationId;
	private Boolean useImapForEmailRead;
	private String emailSmtpAuthMethod;
	private Long emailSmtpApplicationId;
	private Boolean calculateBerthIncome;
	private Integer berthIncomeDays;
	private Integer berthIncomeCalculateAllDays;
	private Integer berthIncomeCalculatePerNight;
	private Boolean enableStatisticsIncome;
	private Boolean calculateStatisticsIncomeOnline;
	private Boolean berthIncomeBerthFromService;
	private Boolean crmQueryFilterExcludeUnsubscribed;
	private Boolean freewayUpdateOwnerAddressData;
	private Boolean defaultShowOnlyAvailableBerthsForReservations;
	private Boolean dockWalkBoatOptionShowBoatPhoto;
	private Boolean dockWalkBoatOptionShowOwnerPhoto;
	private Boolean craneShowNonWorkTimes;
	private Integer mobilePrinterCopies;
	private Boolean mailChimp;
	private Boolean attachmentAssignMultipleBoats;
	private Integer contractQuoteExpirationDays;
	private Boolean recordCommisionService;
	private Boolean croatiaEInvoices;
	private Boolean enableDeviceLogin;
	private Boolean hikVisionAccessControl;
	private Boolean enableMfa;
	private Boolean enableOrderedDockOpeningOnDockwalk;
	private Boolean enableContractAdditionalLocations;
	private Boolean vesselOwnerInfoShowQuestionnaires;
	private Boolean imageFixOrientation;
	private Boolean closeOfferOnReservationConfirmation;
	private Boolean freewaySendLevel2AndLevel3Data;
	private Boolean enableContractApprovalsFromMultipleUsers;
	private String diasCreditorCode;
	private Boolean markBoatsAsPresentForFastCheckinCheckout;
	private Integer waitlistDateCreatedFromOffset;
	private Integer waitlistDateFromOffset;
	private Boolean showSignatureFormOnStoreInvoiceByPost;
	private Boolean storeMandatoryBoat;
	private Boolean enableContractTypeSelection;
	private Boolean attachmentSendOnOffAttachment;
	private Boolean enableRegisterNumberFilterForSoa;
	private String defaultReservationTimeFrom;
	private String defaultReservationTimeTo;
	private String defaultContractTimeFrom;
	private String defaultContractTimeTo;
	private String marinaInterfaceRestUrl;
	private Boolean allowZeroConsuptionForMeters;
	private Boolean enableGroupReservations;
	private Boolean promptForEachReservationInGroup;
	private Boolean colorizeTextOnDockwalk;
	private Boolean reverseOfferOnReservationReversal;
	private Integer numberOfDaysOnMarinaState;
	private Integer numberOfDaysOnReservationSystem;
	private Integer maxLinesInFileExport;
	private String defaultServiceTypeFilter;
	private Integer fiscalizationResendCount;
	private String networkInternationalApiUrl;
	private String networkInternationalApiKey;
	private String networkInternationalOutletReference;
	private Boolean storeFilterProductsByWarehouse;
	private Boolean enableDepositInvoice;
	private Boolean sortBerthsBySort;
	private String utilitiesApiService;
	private Boolean hideExpiredContractDataOnBoat;
	private Boolean manageCombinedJavaTrustStore;
	private Boolean berthCheckBoatDimensionsIncludeReservations;
	private Boolean saveReservationDocumentToOwnerFiles;
	private Boolean fbInvoiceDueDateLastDayOfMonth;
	private String defaultPaymentType;
	private String profitCenterExternalName;
	private Boolean paymentSystemSurchargeRefund;
	private String dirtyRoomColor;
	private Boolean insertBerthMaintenanceOnRoomDeparture;
	private Boolean ownerCreditCardPreferred;
	private String defaultMarinaLanguage;
	private Boolean showPrintDialogAtInvoicePaymentAssign;
	private String contractMainApprover;
	private String contractBoatPrice;
	private Integer servicesDateFromOffsetInDaysFromToday;
	private Boolean surchargeReceivedFromPaymentSystem;
	private Boolean showOutstandingInvoicesByDefault;
	private String defaultAttachmentTypeFilter;
	private Boolean crmQueryFilterCity;
	private Boolean crmQueryFilterState;
	private BigDecimal storeMaterialGroupFontSize;
	private Boolean debtorPaymentsUseCurrentMonthForDateFilter;
	private Boolean debtorPaymentsAutoSelectApplicableCustomers;
	private Boolean bookkeepingOnWeb;
	private Boolean bookkeepingOnline;
	private Integer hikvisionDeleteDelay;
	private Integer hikvisionPhotoUploadDelay;
	private Integer hikvisionMaxImageSizeKb;
	private Integer hikvisionMinImageSizeKb;
	private Integer hikvisionMinPhotoWidthHeight;
	private Integer hikvisionPhotoScaleDownStepPercent;
	private Boolean showBoatBalance;
	private Boolean enablePrepaymentsAko;
	private String subleaseFeeAccount;
	private String nexiApiUrl;
	private String nexiApiKey;
	private Boolean showOnlyConfirmedWoServices;
	private String recordingCategory;
	private Boolean myobJoinCustomerName;
	private Boolean myobCreateDeferrals;
	private Boolean myobEmptyCustomerPo;
	private Boolean myobExportPayments;
	private String myobSubleaseCode;
	private Boolean intCodeAsCurtomerId;
	private BigDecimal fbTabLimitPercentage;
	private Boolean crmQueryFilterManufacturer;
	private Long fbRegisterClosureReport;
	private Boolean showRoundedMaterialPrices;
	private Integer fbNumberOfCourses;
	private Boolean mandatoryOwnerForBerthReservation;
	private Boolean crmQueryFilterLastContactDate;
	private String svgBoatNameBuildInstructionTv;
	private BigDecimal svgFontSizeMarinaSituationTv;
	private Boolean mwHandlePaymentLinkResponsesByNotifyUrl;
	private Boolean rebuildContractReportAfterContractSignature;
	private Boolean validateMwBpayNotificationHeaders;
	private Boolean validateMwEftNotificationHeaders;
	private String urlShortener;
	private String bitlyApiUrl;
	private String bitlyAccessToken;
	private String bitlyGroupGuid;
	private Boolean hikvisionCameraImmediateUserSync;
	private String squareApiUrl;
	private String squareBuildTokenUrl;
	private String squareAccessToken;
	private Boolean hikvisionCameraAccessLogRefreshAsync;
	private Boolean hikvisionCameraAccessLogRefreshAllAsync;
	private String publicFilesDirectoryPath;
	private String berthTransitColor;
	private Date statisticsStartDate;
	private Boolean berthIncomeNightlyBatch;
	private Long berthIncomeMaxBatchDuration;
	private Boolean berthIncomeServices;
	private Boolean berthIncomeSamples;
	private Boolean berthIncomeReservations;
	private Boolean hikvisionCameraEnableTls;
	private Boolean dockWalkCheckOkOnSwipe;
	private String defaultServerLocale;
	private String defaultUsernameTimerReports;
	private Boolean processDdAndCcOnDueDate;
	private Boolean invoiceGeneratorUpdateServicesComment;
	private Long dbVersion;
	private Boolean excludeDepositsFromClosing;
	private Boolean invoiceCounterByCustomerTitle;
	private String marinaWebsiteUrl;
	private Long depositRefundRecordType;
	private Boolean updateOnlineAttachmentsInBackground;
	private Boolean subleaseCreditNoteAfterBoatMove;
	private Boolean occupancyAnalysisModule;
	private Boolean enableGlJournalExport;
	private Boolean enableGreentreeExport;
	private String phantomJSPath;
	private Boolean onlineDataExchange;
	private Integer apiDateFrom;
	private Boolean hikvisionCameraNoHttpConnectionReuse;
	private Boolean recordDeferrals;
	private Boolean deferralsIntoPast;
	private Boolean enableViewLog;
	private Date apiDate;
	private Boolean deferralsIncomeDetails;
	private Boolean markSumDeferralsAsDeferral;
	private Boolean cashInvoiceNoCustomerRecord;
	private Integer numberOfContractApprovers;
	private Boolean soaEnableRecordTransferToNewOwnerAfterFisc;
	private Boolean soaEnableRecordTransferToNewBoatAfterFisc;
	private String metoda;
	private Boolean onlineWarehouseCalculation;
	private Boolean negativnaZaloga;
	private String defaultReceiptPurpose;
	private Integer mwGetSettlementDateFromDaysBeforeToday;
	private Boolean centralWarehouseCalculation;
	private Integer warehouseCloseByDays;
	private String menuImageExtensions;
	private Integer menuImageWidth;
	private Integer menuImageHeight;
	private Boolean shareFilesWithServers;
	private Integer numberOfDaysForPaymentTransactionCheck;
	private Boolean changeContractBerthOnBoatMove;
	private String defaultWarehouse;
	private Boolean closedOnDateIsCurrentDate;
	private Boolean detailedBerthHistory;
	private String paymentTransactionAccountsExclude;
	private Boolean enableDepositReversal;
	private Boolean hikvisionCameraSyncLogByDt;
	private Boolean filesSearchEmptyLocation;
	private String autoFifoExcludeTransactions;
	private Boolean prefillDateFromCranePlan;
	private Integer hikvisionMaxSearchResults;
	private Boolean processCCPayments;
	private Boolean processDDPayments;
	private String merchantWarriorApiUrl;
	private Boolean immediateBoatReceptionFromReservation;
	private Boolean stockcountOnlineEanCodeScanner;
	private String defaultCraneStatusForCustomerPlans;
	private String ecrEftWebServiceUrl;
	private Boolean enableOwnerBoatSearchWithExpiredContracts;
	private Boolean autoAssignContractMeters;
	private String merchantWarriorApplePayUrl;
	private Boolean rentalPool;
	private BigDecimal rentalPoolFee;
	private BigDecimal rentalPoolMultihullMultiplier;
	private Boolean myobOwnerOnPaymentsExport;
	private Boolean defaultManageStocksFilter;
	private Boolean enableCashInvoiceDateChange;
	private Boolean checkReservationsOnFreeBerthSelection;
	private String reservationOfferPaymentRecordType;
	private Boolean vesselOwnerInfoShowAssetRentals;
	private Boolean svgColorBoatText;
	private Boolean autoSendAccessCards;
	private Long rentalPoolTaxId;
	private Long rentalPoolZeroTaxId;
	private Boolean suggestReservationOnBoatReception;
	private Boolean removeBlockOutOnContractExpiration;
	private Boolean reverseServicesOnExpiredOffers;
	private Boolean allowCcStorageAndUsageOnCustomer;
	private Boolean waitlistReservationViaBerthReservationSystem;
	private String waitlistTimeUnit;
	private String waitlistTimeFrom;
	private String waitlistTimeTo;
	private Boolean ownerInfoShowAssetRentals;
	private Boolean createBookkeepingAlarm;
	private String hriOwnerCounter;
	private String whispirApiKey;
	private String whispirUsername;
	private String whispirPassword;
	private Boolean createApiAlarm;
	private String rentalPoolNoFeeOwners;
	private Boolean recordPayerAtServiceInsert;
	private String mmAppIdHeaderName;
	private String mmAppIdHeaderValue;
	private String mmAuthUserCookieName;
	private String webEcrApiUser;
	private String webEcrApiPass;
	private String webEcrOldApiUrl;
	private String webEcrNewApiUrl;
	private Boolean dockWalkBoatOptionShowWaitlist;
	private BigDecimal marginAlertPercentage;
	private String berthRentalPoolColor;
	private String berthRentalPoolTextColor;
	private Boolean showDdAndCcOptionInSoa;
	private Boolean contractExtensionEnableManualSampleEditing;
	private Boolean supportModule;
	private Boolean autoCreateMeterServiceOnUpdateValue;
	private Boolean markBerthsWithAssignedMetersOnDockwalk;
	private Boolean verifyUploadContents;
	private String acceptedUploadMimeTypes;
	private String stripeApiKey;
	private String stripeSignatureSecret;
	private String fileStorageType;
	private String azureStorageAccountURL;
	private String azureStorageBlobSAS;
	private String azureStorageContainerName;
	private String shownLanguagesLocaleId;
	private String svgBoatNameBuildInstructionTag;
	private String reservationNameBuildInstructionTag;
	private String dockwalkNameBuildInstructionTag;
	private String serviceTitleBuildInstructionTag;
	private String workOrderTitleBuildInstructionTag;
	private String contactPersonBuildInstructionTag;
	private String ownerAssistanceBuildInstructionTag;
	private String berthNameBuildInstructionTag;
	private String craneNameBuildInstructionTag;
	private String workerTaskNameBuildInstructionTag;
	private String fbReservationNameBuildInstructionTag;
	private String charterBoatNameBuildInstructionTag;
	private String charterAdditionalServiceSelection;
	private String configPropertiesName;
	private String configPropertiesValue;
	private String downloadServerFile;
	private Integer tempPasswordExpires;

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

	@FormProperties(captionKey = "EMAIL_SMTP_HOST", fieldType = FieldType.TEXT_FIELD)
	public String getEmailSmtpHost() {
		return emailSmtpHost;
	}
	public void setEmailSmtpHost(String emailSmtpHost) {
		this.emailSmtpHost = emailSmtpHost;
	}

	@FormProperties(captionKey = "EMAIL_SMTP_PORT", fieldType = FieldType.TEXT_FIELD)
	public Integer getEmailSmtpPort() {
		return emailSmtpPort;
	}
	public void setEmailSmtpPort(Integer emailSmtpPort) {
		this.emailSmtpPort = emailSmtpPort;
	}

	@FormProperties(captionKey = "EMAIL_SMTP_USER", fieldType = FieldType.TEXT_FIELD)
	public String getEmailSmtpUser() {
		return emailSmtpUser;
	}
	public void setEmailSmtpUser(String emailSmtpUser) {
		this.emailSmtpUser = emailSmtpUser;
	}

	@FormProperties(captionKey = "EMAIL_SMTP_PASS", fieldType = FieldType.PASSWORD_FIELD)
	public String getEmailSmtpPass() {
		return emailSmtpPass;
	}
	public void setEmailSmtpPass(String emailSmtpPass) {
		this.emailSmtpPass = emailSmtpPass;
	}

	@FormProperties(captionKey = "EMAIL_SMTP_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getEmailSmtpType() {
		return emailSmtpType;
	}
	public void setEmailSmtpType(String emailSmtpType) {
		this.emailSmtpType = emailSmtpType;
	}

	@FormProperties(captionKey = "EMAIL_SMTP_AUTH", fieldType = FieldType.CHECK_BOX)
	public Boolean getEmailSmtpAuth() {
		return emailSmtpAuth;
	}
	public void setEmailSmtpAuth(Boolean emailSmtpAuth) {
		this.emailSmtpAuth = emailSmtpAuth;
	}

	@FormProperties(captionKey = "EMAIL_ADDRESS_TO", fieldType = FieldType.TEXT_FIELD)
	public String getEmailAddressTo() {
		return emailAddressTo;
	}
	public void setEmailAddressTo(String emailAddressTo) {
		this.emailAddressTo = emailAddressTo;
	}

	@FormProperties(captionKey = "EMAIL_INGOING_LOCALE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "propertyID", beanClass = PropertyIDCaptionData.class, beanIdClass = String.class)
	public String getEmailIngoingLocale() {
		return emailIngoingLocale;
	}
	public void setEmailIngoingLocale(String emailIngoingLocale) {
		this.emailIngoingLocale = emailIngoingLocale;
	}

	@FormProperties(captionKey = "EMAIL_OUTGOING_LOCALE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "propertyID", beanClass = PropertyIDCaptionData.class, beanIdClass = String.class)
	public String getEmailOutgoingLocale() {
		return emailOutgoingLocale;
	}
	public void setEmailOutgoingLocale(String emailOutgoingLocale) {
		this.emailOutgoingLocale = emailOutgoingLocale;
	}

	@FormProperties(captionKey = "VESSEL_WIDTH_IF_NULL", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getVesselWidthIfNull() {
		return vesselWidthIfNull;
	}
	public void setVesselWidthIfNull(BigDecimal vesselWidthIfNull) {
		this.vesselWidthIfNull = vesselWidthIfNull;
	}

	@FormProperties(captionKey = "VESSEL_LENGTH_IF_NULL", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getVesselLengthIfNull() {
		return vesselLengthIfNull;
	}
	public void setVesselLengthIfNull(BigDecimal vesselLengthIfNull) {
		this.vesselLengthIfNull = vesselLengthIfNull;
	}

	@FormProperties(captionKey = "VESSEL_WIDTH_APPEND_ON_STAT_CALC", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getVesselWidthAppendOnStatCalc() {
		return vesselWidthAppendOnStatCalc;
	}
	public void setVesselWidthAppendOnStatCalc(BigDecimal vesselWidthAppendOnStatCalc) {
		this.vesselWidthAppendOnStatCalc = vesselWidthAppendOnStatCalc;
	}

	@FormProperties(captionKey = "VESSEL_LENGTH_APPEND_ON_STAT_CALC", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getVesselLengthAppendOnStatCalc() {
		return vesselLengthAppendOnStatCalc;
	}
	public void setVesselLengthAppendOnStatCalc(BigDecimal vesselLengthAppendOnStatCalc) {
		this.vesselLengthAppendOnStatCalc = vesselLengthAppendOnStatCalc;
	}

	@FormProperties(captionKey = "BERTH_WIDTH_IF_NULL", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getBerthWidthIfNull() {
		return berthWidthIfNull;
	}
	public void setBerthWidthIfNull(BigDecimal berthWidthIfNull) {
		this.berthWidthIfNull = berthWidthIfNull;
	}

	@FormProperties(captionKey = "BERTH_LENGTH_IF_NULL", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getBerthLengthIfNull() {
		return berthLengthIfNull;
	}
	public void setBerthLengthIfNull(BigDecimal berthLengthIfNull) {
		this.berthLengthIfNull = berthLengthIfNull;
	}

	@FormProperties(captionKey = "SHOWN_LANGUAGES", fieldType = FieldType.TEXT_FIELD)
	public String getShownLanguages() {
		return shownLanguages;
	}
	public void setShownLanguages(String shownLanguages) {
		this.shownLanguages = shownLanguages;
	}

	@FormProperties(captionKey = "APPLICATION_SERVER_ADDRESS", fieldType = FieldType.TEXT_FIELD)
	public String getApplicationServerAddress() {
		return applicationServerAddress;
	}
	public void setApplicationServerAddress(String applicationServerAddress) {
		this.applicationServerAddress = applicationServerAddress;
	}

	@FormProperties(captionKey = "APPLICATION_SERVER_ADDRESS_SECURE", fieldType = FieldType.TEXT_FIELD)
	public String getApplicationServerAddressSecure() {
		return applicationServerAddressSecure;
	}
	public void setApplicationServerAddressSecure(String applicationServerAddressSecure) {
		this.applicationServerAddressSecure = applicationServerAddressSecure;
	}

	@FormProperties(captionKey = "FILE_SIZE_UPLOAD_LIMIT_IN_BYTES", fieldType = FieldType.TEXT_FIELD)
	public Integer getFileSizeUploadLimitInBytes() {
		return fileSizeUploadLimitInBytes;
	}
	public void setFileSizeUploadLimitInBytes(Integer fileSizeUploadLimitInBytes) {
		this.fileSizeUploadLimitInBytes = fileSizeUploadLimitInBytes;
	}

	@FormProperties(captionKey = "IZHOD", fieldType = FieldType.TEXT_FIELD)
	public String getIzhod() {
		return izhod;
	}
	public void setIzhod(String izhod) {
		this.izhod = izhod;
	}

	@FormProperties(captionKey = "SVG_PC_SCALE", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getSvgPcScale() {
		return svgPcScale;
	}
	public void setSvgPcScale(BigDecimal svgPcScale) {
		this.svgPcScale = svgPcScale;
	}

	@FormProperties(captionKey = "SVG_TABLET_SCALE", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getSvgTabletScale() {
		return svgTabletScale;
	}
	public void setSvgTabletScale(BigDecimal svgTabletScale) {
		this.svgTabletScale = svgTabletScale;
	}

	@FormProperties(captionKey = "SVG_SMARTPHONE_SCALE", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getSvgSmartphoneScale() {
		return svgSmartphoneScale;
	}
	public void setSvgSmartphoneScale(BigDecimal svgSmartphoneScale) {
		this.svgSmartphoneScale = svgSmartphoneScale;
	}

	@FormProperties(captionKey = "PICTURE_UNIT_METER_RATIO", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getPictureUnitMeterRatio() {
		return pictureUnitMeterRatio;
	}
	public void setPictureUnitMeterRatio(BigDecimal pictureUnitMeterRatio) {
		this.pictureUnitMeterRatio = pictureUnitMeterRatio;
	}

	@FormProperties(captionKey = "VESSEL_LENGTH_TOLERANCE_PERCENTAGE", fieldType = FieldType.TEXT_FIELD)
	public Integer getVesselLengthTolerancePercentage() {
		return vesselLengthTolerancePercentage;
	}
	public void setVesselLengthTolerancePercentage(Integer vesselLengthTolerancePercentage) {
		this.vesselLengthTolerancePercentage = vesselLengthTolerancePercentage;
	}

	@FormProperties(captionKey = "VESSEL_WIDTH_TOLERANCE_PERCENTAGE", fieldType = FieldType.TEXT_FIELD)
	public Integer getVesselWidthTolerancePercentage() {
		return vesselWidthTolerancePercentage;
	}
	public void setVesselWidthTolerancePercentage(Integer vesselWidthTolerancePercentage) {
		this.vesselWidthTolerancePercentage = vesselWidthTolerancePercentage;
	}

	@FormProperties(captionKey = "VESSEL_DRAUGHT_TOLERANCE_PERCENTAGE", fieldType = FieldType.TEXT_FIELD)
	public Integer getVesselDraughtTolerancePercentage() {
		return vesselDraughtTolerancePercentage;
	}
	public void setVesselDraughtTolerancePercentage(Integer vesselDraughtTolerancePercentage) {
		this.vesselDraughtTolerancePercentage = vesselDraughtTolerancePercentage;
	}

	@FormProperties(captionKey = "CRANE_OPERATING_TIME_FROM", fieldType = FieldType.TEXT_FIELD)
	public String getCraneOperatingTimeFrom() {
		return craneOperatingTimeFrom;
	}
	public void setCraneOperatingTimeFrom(String craneOperatingTimeFrom) {
		this.craneOperatingTimeFrom = craneOperatingTimeFrom;
	}

	@FormProperties(captionKey = "CRANE_OPERATING_TIME_TO", fieldType = FieldType.TEXT_FIELD)
	public String getCraneOperatingTimeTo() {
		return craneOperatingTimeTo;
	}
	public void setCraneOperatingTimeTo(String craneOperatingTimeTo) {
		this.craneOperatingTimeTo = craneOperatingTimeTo;
	}

	@FormProperties(captionKey = "IMAGE_RESIZE_WIDTH_TO", fieldType = FieldType.TEXT_FIELD)
	public Integer getImageResizeWidthTo() {
		return imageResizeWidthTo;
	}
	public void setImageResizeWidthTo(Integer imageResizeWidthTo) {
		this.imageResizeWidthTo = imageResizeWidthTo;
	}

	@FormProperties(captionKey = "IMAGE_RESIZE_HEIGHT_TO", fieldType = FieldType.TEXT_FIELD)
	public Integer getImageResizeHeightTo() {
		return imageResizeHeightTo;
	}
	public void setImageResizeHeightTo(Integer imageResizeHeightTo) {
		this.imageResizeHeightTo = imageResizeHeightTo;
	}

	@FormProperties(captionKey = "IMAGE_MAINTAIN_PROPORTIONALITY", fieldType = FieldType.CHECK_BOX)
	public Boolean getImageMaintainProportionality() {
		return imageMaintainProportionality;
	}
	public void setImageMaintainProportionality(Boolean imageMaintainProportionality) {
		this.imageMaintainProportionality = imageMaintainProportionality;
	}

	@FormProperties(captionKey = "VESSEL_HEIGHT_IF_NULL", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getVesselHeightIfNull() {
		return vesselHeightIfNull;
	}
	public void setVesselHeightIfNull(BigDecimal vesselHeightIfNull) {
		this.vesselHeightIfNull = vesselHeightIfNull;
	}

	@FormProperties(captionKey = "BERTH_HEIGHT_IF_NULL", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getBerthHeightIfNull() {
		return berthHeightIfNull;
	}
	public void setBerthHeightIfNull(BigDecimal berthHeightIfNull) {
		this.berthHeightIfNull = berthHeightIfNull;
	}

	@FormProperties(captionKey = "DEFAULT_BERTH_LOCATION_FOR_RESERVATIONS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = Nnobjekt.class, beanIdClass = String.class)
	public String getDefaultBerthLocationForReservations() {
		return defaultBerthLocationForReservations;
	}
	public void setDefaultBerthLocationForReservations(String defaultBerthLocationForReservations) {
		this.defaultBerthLocationForReservations = defaultBerthLocationForReservations;
	}

	@FormProperties(captionKey = "WEB_APP_USER_MAX_INACTIVE_INTERVAL", fieldType = FieldType.TEXT_FIELD)
	public Integer getWebAppUserMaxInactiveInterval() {
		return webAppUserMaxInactiveInterval;
	}
	public void setWebAppUserMaxInactiveInterval(Integer webAppUserMaxInactiveInterval) {
		this.webAppUserMaxInactiveInterval = webAppUserMaxInactiveInterval;
	}

	@FormProperties(captionKey = "PICTURE_UNIT_METER_RATIO_SHELF", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getPictureUnitMeterRatioShelf() {
		return pictureUnitMeterRatioShelf;
	}
	public void setPictureUnitMeterRatioShelf(BigDecimal pictureUnitMeterRatioShelf) {
		this.pictureUnitMeterRatioShelf = pictureUnitMeterRatioShelf;
	}

	@FormProperties(captionKey = "SVG_FONT_SIZE_MARINA_SITUATION", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getSvgFontSizeMarinaSituation() {
		return svgFontSizeMarinaSituation;
	}
	public void setSvgFontSizeMarinaSituation(BigDecimal svgFontSizeMarinaSituation) {
		this.svgFontSizeMarinaSituation = svgFontSizeMarinaSituation;
	}

	@FormProperties(captionKey = "SVG_FONT_SIZE_SHELF", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getSvgFontSizeShelf() {
		return svgFontSizeShelf;
	}
	public void setSvgFontSizeShelf(BigDecimal svgFontSizeShelf) {
		this.svgFontSizeShelf = svgFontSizeShelf;
	}

	@FormProperties(captionKey = "SVG_VESSEL_FLIPPED_MARINA_SITUATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getSvgVesselFlippedMarinaSituation() {
		return svgVesselFlippedMarinaSituation;
	}
	public void setSvgVesselFlippedMarinaSituation(Boolean svgVesselFlippedMarinaSituation) {
		this.svgVesselFlippedMarinaSituation = svgVesselFlippedMarinaSituation;
	}

	@FormProperties(captionKey = "SVG_VESSEL_FLIPPED_SHELF", fieldType = FieldType.CHECK_BOX)
	public Boolean getSvgVesselFlippedShelf() {
		return svgVesselFlippedShelf;
	}
	public void setSvgVesselFlippedShelf(Boolean svgVesselFlippedShelf) {
		this.svgVesselFlippedShelf = svgVesselFlippedShelf;
	}

	@FormProperties(captionKey = "REZERVAC_OWNER_VESSEL_INSERT", fieldType = FieldType.CHECK_BOX)
	public Boolean getRezervacOwnerVesselInsert() {
		return rezervacOwnerVesselInsert;
	}
	public void setRezervacOwnerVesselInsert(Boolean rezervacOwnerVesselInsert) {
		this.rezervacOwnerVesselInsert = rezervacOwnerVesselInsert;
	}

	@FormProperties(captionKey = "BERTH_RESERVATION_SYSTEM", fieldType = FieldType.CHECK_BOX)
	public Boolean getBerthReservationSystem() {
		return berthReservationSystem;
	}
	public void setBerthReservationSystem(Boolean berthReservationSystem) {
		this.berthReservationSystem = berthReservationSystem;
	}

	@FormProperties(captionKey = "ADVANCED_RESERVATION_FUNCTIONS", fieldType = FieldType.CHECK_BOX)
	public Boolean getAdvancedReservationFunctions() {
		return advancedReservationFunctions;
	}
	public void setAdvancedReservationFunctions(Boolean advancedReservationFunctions) {
		this.advancedReservationFunctions = advancedReservationFunctions;
	}

	@FormProperties(captionKey = "AUTO_SEND_RESERVATION_EMAIL", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutoSendReservationEmail() {
		return autoSendReservationEmail;
	}
	public void setAutoSendReservationEmail(Boolean autoSendReservationEmail) {
		this.autoSendReservationEmail = autoSendReservationEmail;
	}

	@FormProperties(captionKey = "AUTO_UPDATE_CONTRACT_STATUSES", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutoUpdateContractStatuses() {
		return autoUpdateContractStatuses;
	}
	public void setAutoUpdateContractStatuses(Boolean autoUpdateContractStatuses) {
		this.autoUpdateContractStatuses = autoUpdateContractStatuses;
	}

	@FormProperties(captionKey = "DEFAULT_PARTIAL_SEARCH", fieldType = FieldType.CHECK_BOX)
	public Boolean getDefaultPartialSearch() {
		return defaultPartialSearch;
	}
	public void setDefaultPartialSearch(Boolean defaultPartialSearch) {
		this.defaultPartialSearch = defaultPartialSearch;
	}

	@FormProperties(captionKey = "DELAY_AFTER_EACH_EMAIL_SENT", fieldType = FieldType.TEXT_FIELD)
	public Integer getDelayAfterEachEmailSent() {
		return delayAfterEachEmailSent;
	}
	public void setDelayAfterEachEmailSent(Integer delayAfterEachEmailSent) {
		this.delayAfterEachEmailSent = delayAfterEachEmailSent;
	}

	@FormProperties(captionKey = "DELAY_AFTER_EMAIL_GROUP_SENT", fieldType = FieldType.TEXT_FIELD)
	public Integer getDelayAfterEmailGroupSent() {
		return delayAfterEmailGroupSent;
	}
	public void setDelayAfterEmailGroupSent(Integer delayAfterEmailGroupSent) {
		this.delayAfterEmailGroupSent = delayAfterEmailGroupSent;
	}

	@FormProperties(captionKey = "NUM_OF_EMAILS_SENT_BEFORE_GROUP_DELAY", fieldType = FieldType.TEXT_FIELD)
	public Integer getNumOfEmailsSentBeforeGroupDelay() {
		return numOfEmailsSentBeforeGroupDelay;
	}
	public void setNumOfEmailsSentBeforeGroupDelay(Integer numOfEmailsSentBeforeGroupDelay) {
		this.numOfEmailsSentBeforeGroupDelay = numOfEmailsSentBeforeGroupDelay;
	}

	@FormProperties(captionKey = "EMAIL_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getEmailModule() {
		return emailModule;
	}
	public void setEmailModule(Boolean emailModule) {
		this.emailModule = emailModule;
	}

	@FormProperties(captionKey = "STC_TIME_STEP", fieldType = FieldType.TEXT_FIELD)
	public Integer getStcTimeStep() {
		return stcTimeStep;
	}
	public void setStcTimeStep(Integer stcTimeStep) {
		this.stcTimeStep = stcTimeStep;
	}

	@FormProperties(captionKey = "STC_START_HOUR", fieldType = FieldType.TEXT_FIELD)
	public Integer getStcStartHour() {
		return stcStartHour;
	}
	public void setStcStartHour(Integer stcStartHour) {
		this.stcStartHour = stcStartHour;
	}

	@FormProperties(captionKey = "CRANE_TIME_OFFSET_FOR_TODAY_ORDERS", fieldType = FieldType.TEXT_FIELD)
	public Integer getCraneTimeOffsetForTodayOrders() {
		return craneTimeOffsetForTodayOrders;
	}
	public void setCraneTimeOffsetForTodayOrders(Integer craneTimeOffsetForTodayOrders) {
		this.craneTimeOffsetForTodayOrders = craneTimeOffsetForTodayOrders;
	}

	@FormProperties(captionKey = "EMAIL_COPY_TO_MARINA_EMAIL", fieldType = FieldType.CHECK_BOX)
	public Boolean getEmailCopyToMarinaEmail() {
		return emailCopyToMarinaEmail;
	}
	public void setEmailCopyToMarinaEmail(Boolean emailCopyToMarinaEmail) {
		this.emailCopyToMarinaEmail = emailCopyToMarinaEmail;
	}

	@FormProperties(captionKey = "EMAIL_COPY_TO_USER_EMAIL", fieldType = FieldType.CHECK_BOX)
	public Boolean getEmailCopyToUserEmail() {
		return emailCopyToUserEmail;
	}
	public void setEmailCopyToUserEmail(Boolean emailCopyToUserEmail) {
		this.emailCopyToUserEmail = emailCopyToUserEmail;
	}

	@FormProperties(captionKey = "MAX_RECIPIENTS_IN_ONE_EMAIL", fieldType = FieldType.TEXT_FIELD)
	public Integer getMaxRecipientsInOneEmail() {
		return maxRecipientsInOneEmail;
	}
	public void setMaxRecipientsInOneEmail(Integer maxRecipientsInOneEmail) {
		this.maxRecipientsInOneEmail = maxRecipientsInOneEmail;
	}

	@FormProperties(captionKey = "MARINA_LOCATIONS_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getMarinaLocationsModule() {
		return marinaLocationsModule;
	}
	public void setMarinaLocationsModule(Boolean marinaLocationsModule) {
		this.marinaLocationsModule = marinaLocationsModule;
	}

	@FormProperties(captionKey = "PICTURE_UNIT_METER_RATIO_MARINA_LOCATIONS", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getPictureUnitMeterRatioMarinaLocations() {
		return pictureUnitMeterRatioMarinaLocations;
	}
	public void setPictureUnitMeterRatioMarinaLocations(BigDecimal pictureUnitMeterRatioMarinaLocations) {
		this.pictureUnitMeterRatioMarinaLocations = pictureUnitMeterRatioMarinaLocations;
	}

	@FormProperties(captionKey = "SVG_FONT_SIZE_MARINA_LOCATIONS", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getSvgFontSizeMarinaLocations() {
		return svgFontSizeMarinaLocations;
	}
	public void setSvgFontSizeMarinaLocations(BigDecimal svgFontSizeMarinaLocations) {
		this.svgFontSizeMarinaLocations = svgFontSizeMarinaLocations;
	}

	@FormProperties(captionKey = "PREPARE_SERVICES_ON_COUNTER_INVENTORY", fieldType = FieldType.CHECK_BOX)
	public Boolean getPrepareServicesOnCounterInventory() {
		return prepareServicesOnCounterInventory;
	}
	public void setPrepareServicesOnCounterInventory(Boolean prepareServicesOnCounterInventory) {
		this.prepareServicesOnCounterInventory = prepareServicesOnCounterInventory;
	}

	@FormProperties(captionKey = "PRICE_RECALCULATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getPriceRecalculation() {
		return priceRecalculation;
	}
	public void setPriceRecalculation(Boolean priceRecalculation) {
		this.priceRecalculation = priceRecalculation;
	}

	@FormProperties(captionKey = "CHECK_MIDDLE_RATE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCheckMiddleRate() {
		return checkMiddleRate;
	}
	public void setCheckMiddleRate(Boolean checkMiddleRate) {
		this.checkMiddleRate = checkMiddleRate;
	}

	@FormProperties(captionKey = "CHECK_EXCHANGE_RATE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCheckExchangeRate() {
		return checkExchangeRate;
	}
	public void setCheckExchangeRate(Boolean checkExchangeRate) {
		this.checkExchangeRate = checkExchangeRate;
	}

	@FormProperties(captionKey = "USE_MIDDLE_RATE_ON_LAST_KNOWN_DATE_WHEN_NON_CURRENT", fieldType = FieldType.CHECK_BOX)
	public Boolean getUseMiddleRateOnLastKnownDateWhenNonCurrent() {
		return useMiddleRateOnLastKnownDateWhenNonCurrent;
	}
	public void setUseMiddleRateOnLastKnownDateWhenNonCurrent(Boolean useMiddleRateOnLastKnownDateWhenNonCurrent) {
		this.useMiddleRateOnLastKnownDateWhenNonCurrent = useMiddleRateOnLastKnownDateWhenNonCurrent;
	}

	@FormProperties(captionKey = "USE_EXCHANGE_RATE_ON_LAST_KNOWN_DATE_WHEN_NON_CURRENT", fieldType = FieldType.CHECK_BOX)
	public Boolean getUseExchangeRateOnLastKnownDateWhenNonCurrent() {
		return useExchangeRateOnLastKnownDateWhenNonCurrent;
	}
	public void setUseExchangeRateOnLastKnownDateWhenNonCurrent(Boolean useExchangeRateOnLastKnownDateWhenNonCurrent) {
		this.useExchangeRateOnLastKnownDateWhenNonCurrent = useExchangeRateOnLastKnownDateWhenNonCurrent;
	}

	@FormProperties(captionKey = "REZERVAC_OWNER_LANGUAGE_ENTRY", fieldType = FieldType.CHECK_BOX)
	public Boolean getRezervacOwnerLanguageEntry() {
		return rezervacOwnerLanguageEntry;
	}
	public void setRezervacOwnerLanguageEntry(Boolean rezervacOwnerLanguageEntry) {
		this.rezervacOwnerLanguageEntry = rezervacOwnerLanguageEntry;
	}

	@FormProperties(captionKey = "SECOND_LENGTH_MEASURE", fieldType = FieldType.CHECK_BOX)
	public Boolean getSecondLengthMeasure() {
		return secondLengthMeasure;
	}
	public void setSecondLengthMeasure(Boolean secondLengthMeasure) {
		this.secondLengthMeasure = secondLengthMeasure;
	}

	@FormProperties(captionKey = "DEFAULT_OWNER_ON_VESSEL_INSERT", fieldType = FieldType.TEXT_FIELD)
	public String getDefaultOwnerOnVesselInsert() {
		return defaultOwnerOnVesselInsert;
	}
	public void setDefaultOwnerOnVesselInsert(String defaultOwnerOnVesselInsert) {
		this.defaultOwnerOnVesselInsert = defaultOwnerOnVesselInsert;
	}

	@FormProperties(captionKey = "STC_MEMBER_PRICE_CATEGORY", fieldType = FieldType.TEXT_FIELD)
	public String getStcMemberPriceCategory() {
		return stcMemberPriceCategory;
	}
	public void setStcMemberPriceCategory(String stcMemberPriceCategory) {
		this.stcMemberPriceCategory = stcMemberPriceCategory;
	}

	@FormProperties(captionKey = "STC_NON_MEMBER_PRICE_CATEGORY", fieldType = FieldType.TEXT_FIELD)
	public String getStcNonMemberPriceCategory() {
		return stcNonMemberPriceCategory;
	}
	public void setStcNonMemberPriceCategory(String stcNonMemberPriceCategory) {
		this.stcNonMemberPriceCategory = stcNonMemberPriceCategory;
	}

	@FormProperties(captionKey = "SERVICE_COMMENT_DATE_FORMAT", fieldType = FieldType.TEXT_FIELD)
	public String getServiceCommentDateFormat() {
		return serviceCommentDateFormat;
	}
	public void setServiceCommentDateFormat(String serviceCommentDateFormat) {
		this.serviceCommentDateFormat = serviceCommentDateFormat;
	}

	@FormProperties(captionKey = "SERVICE_COMMENT_TIME_FORMAT", fieldType = FieldType.TEXT_FIELD)
	public String getServiceCommentTimeFormat() {
		return serviceCommentTimeFormat;
	}
	public void setServiceCommentTimeFormat(String serviceCommentTimeFormat) {
		this.serviceCommentTimeFormat = serviceCommentTimeFormat;
	}

	@FormProperties(captionKey = "MOBILE_INVOICING", fieldType = FieldType.CHECK_BOX)
	public Boolean getMobileInvoicing() {
		return mobileInvoicing;
	}
	public void setMobileInvoicing(Boolean mobileInvoicing) {
		this.mobileInvoicing = mobileInvoicing;
	}

	@FormProperties(captionKey = "FISCALIZATION_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getFiscalizationType() {
		return fiscalizationType;
	}
	public void setFiscalizationType(String fiscalizationType) {
		this.fiscalizationType = fiscalizationType;
	}

	@FormProperties(captionKey = "FISCALIZATION_WSDL_ADDRESS", fieldType = FieldType.TEXT_FIELD)
	public String getFiscalizationWsdlAddress() {
		return fiscalizationWsdlAddress;
	}
	public void setFiscalizationWsdlAddress(String fiscalizationWsdlAddress) {
		this.fiscalizationWsdlAddress = fiscalizationWsdlAddress;
	}

	@FormProperties(captionKey = "FISCALIZATION_TEST", fieldType = FieldType.CHECK_BOX)
	public Boolean getFiscalizationTest() {
		return fiscalizationTest;
	}
	public void setFiscalizationTest(Boolean fiscalizationTest) {
		this.fiscalizationTest = fiscalizationTest;
	}

	@FormProperties(captionKey = "CRANE_LIFT_SERVICE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = MNnstomar.class, beanIdClass = String.class)
	public String getCraneLiftService() {
		return craneLiftService;
	}
	public void setCraneLiftService(String craneLiftService) {
		this.craneLiftService = craneLiftService;
	}

	@FormProperties(captionKey = "CRANE_LAUNCH_SERVICE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = MNnstomar.class, beanIdClass = String.class)
	public String getCraneLaunchService() {
		return craneLaunchService;
	}
	public void setCraneLaunchService(String craneLaunchService) {
		this.craneLaunchService = craneLaunchService;
	}

	@FormProperties(captionKey = "DATA_TO_OPEN_AFTER_OWNER_INSERT", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getDataToOpenAfterOwnerInsert() {
		return dataToOpenAfterOwnerInsert;
	}
	public void setDataToOpenAfterOwnerInsert(String dataToOpenAfterOwnerInsert) {
		this.dataToOpenAfterOwnerInsert = dataToOpenAfterOwnerInsert;
	}

	@FormProperties(captionKey = "MEASUREMENT_UNIT", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getMeasurementUnit() {
		return measurementUnit;
	}
	public void setMeasurementUnit(String measurementUnit) {
		this.measurementUnit = measurementUnit;
	}

	@FormProperties(captionKey = "AUTOMATIC_ACTIVITY_CREATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticActivityCreation() {
		return automaticActivityCreation;
	}
	public void setAutomaticActivityCreation(Boolean automaticActivityCreation) {
		this.automaticActivityCreation = automaticActivityCreation;
	}

	@FormProperties(captionKey = "QUESTIONNAIRE_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getQuestionnaireModule() {
		return questionnaireModule;
	}
	public void setQuestionnaireModule(Boolean questionnaireModule) {
		this.questionnaireModule = questionnaireModule;
	}

	@FormProperties(captionKey = "SVG_FONT_SIZE_BERTH_INFO", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getSvgFontSizeBerthInfo() {
		return svgFontSizeBerthInfo;
	}
	public void setSvgFontSizeBerthInfo(BigDecimal svgFontSizeBerthInfo) {
		this.svgFontSizeBerthInfo = svgFontSizeBerthInfo;
	}

	@FormProperties(captionKey = "DEFAULT_RESERVATION_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getDefaultReservationType() {
		return defaultReservationType;
	}
	public void setDefaultReservationType(String defaultReservationType) {
		this.defaultReservationType = defaultReservationType;
	}

	@FormProperties(captionKey = "DEFAULT_NUMBER_OF_RECORDS_FOR_RESERVATIONS", fieldType = FieldType.TEXT_FIELD)
	public Integer getDefaultNumberOfRecordsForReservations() {
		return defaultNumberOfRecordsForReservations;
	}
	public void setDefaultNumberOfRecordsForReservations(Integer defaultNumberOfRecordsForReservations) {
		this.defaultNumberOfRecordsForReservations = defaultNumberOfRecordsForReservations;
	}

	@FormProperties(captionKey = "DEFAULT_SHOW_ONLY_FREE_BERTHS_FOR_RESERVATIONS", fieldType = FieldType.CHECK_BOX)
	public Boolean getDefaultShowOnlyFreeBerthsForReservations() {
		return defaultShowOnlyFreeBerthsForReservations;
	}
	public void setDefaultShowOnlyFreeBerthsForReservations(Boolean defaultShowOnlyFreeBerthsForReservations) {
		this.defaultShowOnlyFreeBerthsForReservations = defaultShowOnlyFreeBerthsForReservations;
	}

	@FormProperties(captionKey = "SVG_BOAT_NAME_BUILD_INSTRUCTION", fieldType = FieldType.TEXT_FIELD)
	public String getSvgBoatNameBuildInstruction() {
		return svgBoatNameBuildInstruction;
	}
	public void setSvgBoatNameBuildInstruction(String svgBoatNameBuildInstruction) {
		this.svgBoatNameBuildInstruction = svgBoatNameBuildInstruction;
	}

	@FormProperties(captionKey = "RESERVATION_NAME_BUILD_INSTRUCTION", fieldType = FieldType.TEXT_FIELD)
	public String getReservationNameBuildInstruction() {
		return reservationNameBuildInstruction;
	}
	public void setReservationNameBuildInstruction(String reservationNameBuildInstruction) {
		this.reservationNameBuildInstruction = reservationNameBuildInstruction;
	}

	@FormProperties(captionKey = "DOCKWALK_NAME_BUILD_INSTRUCTION", fieldType = FieldType.TEXT_FIELD)
	public String getDockwalkNameBuildInstruction() {
		return dockwalkNameBuildInstruction;
	}
	public void setDockwalkNameBuildInstruction(String dockwalkNameBuildInstruction) {
		this.dockwalkNameBuildInstruction = dockwalkNameBuildInstruction;
	}

	@FormProperties(captionKey = "SERVICE_TITLE_BUILD_INSTRUCTION", fieldType = FieldType.TEXT_FIELD)
	public String getServiceTitleBuildInstruction() {
		return serviceTitleBuildInstruction;
	}
	public void setServiceTitleBuildInstruction(String serviceTitleBuildInstruction) {
		this.serviceTitleBuildInstruction = serviceTitleBuildInstruction;
	}

	@FormProperties(captionKey = "CONTACT_PERSON_BUILD_INSTRUCTION", fieldType = FieldType.TEXT_FIELD)
	public String getContactPersonBuildInstruction() {
		return contactPersonBuildInstruction;
	}
	public void setContactPersonBuildInstruction(String contactPersonBuildInstruction) {
		this.contactPersonBuildInstruction = contactPersonBuildInstruction;
	}

	@FormProperties(captionKey = "CHANGE_FIRST_LAST_NAME", fieldType = FieldType.CHECK_BOX)
	public Boolean getChangeFirstLastName() {
		return changeFirstLastName;
	}
	public void setChangeFirstLastName(Boolean changeFirstLastName) {
		this.changeFirstLastName = changeFirstLastName;
	}

	@FormProperties(captionKey = "CHANGE_FIRST_LAST_NAME_ADDRESS", fieldType = FieldType.CHECK_BOX)
	public Boolean getChangeFirstLastNameAddress() {
		return changeFirstLastNameAddress;
	}
	public void setChangeFirstLastNameAddress(Boolean changeFirstLastNameAddress) {
		this.changeFirstLastNameAddress = changeFirstLastNameAddress;
	}

	@FormProperties(captionKey = "GSM_MESSAGES_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getGsmMessagesModule() {
		return gsmMessagesModule;
	}
	public void setGsmMessagesModule(Boolean gsmMessagesModule) {
		this.gsmMessagesModule = gsmMessagesModule;
	}

	@FormProperties(captionKey = "GSM_SERVER", fieldType = FieldType.TEXT_FIELD)
	public String getGsmServer() {
		return gsmServer;
	}
	public void setGsmServer(String gsmServer) {
		this.gsmServer = gsmServer;
	}

	@FormProperties(captionKey = "SMS_SIGNATURE", fieldType = FieldType.TEXT_FIELD)
	public String getSmsSignature() {
		return smsSignature;
	}
	public void setSmsSignature(String smsSignature) {
		this.smsSignature = smsSignature;
	}

	@FormProperties(captionKey = "SMS_MAX_LENGTH", fieldType = FieldType.TEXT_FIELD)
	public Integer getSmsMaxLength() {
		return smsMaxLength;
	}
	public void setSmsMaxLength(Integer smsMaxLength) {
		this.smsMaxLength = smsMaxLength;
	}

	@FormProperties(captionKey = "MINIMUM_FEE_SERVICE_GENERATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getMinimumFeeServiceGeneration() {
		return minimumFeeServiceGeneration;
	}
	public void setMinimumFeeServiceGeneration(Boolean minimumFeeServiceGeneration) {
		this.minimumFeeServiceGeneration = minimumFeeServiceGeneration;
	}

	@FormProperties(captionKey = "MINIMUM_FEE_SERVICE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = MNnstomar.class, beanIdClass = String.class)
	public String getMinimumFeeService() {
		return minimumFeeService;
	}
	public void setMinimumFeeService(String minimumFeeService) {
		this.minimumFeeService = minimumFeeService;
	}

	@FormProperties(captionKey = "MINIMUM_FEE_SERVICES_TO_CHECK", fieldType = FieldType.TEXT_FIELD)
	public String getMinimumFeeServicesToCheck() {
		return minimumFeeServicesToCheck;
	}
	public void setMinimumFeeServicesToCheck(String minimumFeeServicesToCheck) {
		this.minimumFeeServicesToCheck = minimumFeeServicesToCheck;
	}

	@FormProperties(captionKey = "MINIMUM_FEE_SERVICE_AMOUNT", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getMinimumFeeServiceAmount() {
		return minimumFeeServiceAmount;
	}
	public void setMinimumFeeServiceAmount(BigDecimal minimumFeeServiceAmount) {
		this.minimumFeeServiceAmount = minimumFeeServiceAmount;
	}

	@FormProperties(captionKey = "MINIMUM_FEE_SERVICE_YEAR_DIVISION", fieldType = FieldType.TEXT_FIELD)
	public Integer getMinimumFeeServiceYearDivision() {
		return minimumFeeServiceYearDivision;
	}
	public void setMinimumFeeServiceYearDivision(Integer minimumFeeServiceYearDivision) {
		this.minimumFeeServiceYearDivision = minimumFeeServiceYearDivision;
	}

	@FormProperties(captionKey = "MINIMUM_FEE_SERVICE_COMMENT_BUILD", fieldType = FieldType.TEXT_FIELD)
	public String getMinimumFeeServiceCommentBuild() {
		return minimumFeeServiceCommentBuild;
	}
	public void setMinimumFeeServiceCommentBuild(String minimumFeeServiceCommentBuild) {
		this.minimumFeeServiceCommentBuild = minimumFeeServiceCommentBuild;
	}

	@FormProperties(captionKey = "OWNER_FORM_SHOW_DYNAMIC_CREATED_CONTENT", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerFormShowDynamicCreatedContent() {
		return ownerFormShowDynamicCreatedContent;
	}
	public void setOwnerFormShowDynamicCreatedContent(Boolean ownerFormShowDynamicCreatedContent) {
		this.ownerFormShowDynamicCreatedContent = ownerFormShowDynamicCreatedContent;
	}

	@FormProperties(captionKey = "VESSEL_FORM_SHOW_DYNAMIC_CREATED_CONTENT", fieldType = FieldType.CHECK_BOX)
	public Boolean getVesselFormShowDynamicCreatedContent() {
		return vesselFormShowDynamicCreatedContent;
	}
	public void setVesselFormShowDynamicCreatedContent(Boolean vesselFormShowDynamicCreatedContent) {
		this.vesselFormShowDynamicCreatedContent = vesselFormShowDynamicCreatedContent;
	}

	@FormProperties(captionKey = "DELETE_EMAILS_ON_SERVER_ON_READ", fieldType = FieldType.CHECK_BOX)
	public Boolean getDeleteEmailsOnServerOnRead() {
		return deleteEmailsOnServerOnRead;
	}
	public void setDeleteEmailsOnServerOnRead(Boolean deleteEmailsOnServerOnRead) {
		this.deleteEmailsOnServerOnRead = deleteEmailsOnServerOnRead;
	}

	@FormProperties(captionKey = "ONLINE_INVOICE_PAYMENTS", fieldType = FieldType.CHECK_BOX)
	public Boolean getOnlineInvoicePayments() {
		return onlineInvoicePayments;
	}
	public void setOnlineInvoicePayments(Boolean onlineInvoicePayments) {
		this.onlineInvoicePayments = onlineInvoicePayments;
	}

	@FormProperties(captionKey = "TIMELINE_DATE_FORMAT", fieldType = FieldType.TEXT_FIELD)
	public String getTimelineDateFormat() {
		return timelineDateFormat;
	}
	public void setTimelineDateFormat(String timelineDateFormat) {
		this.timelineDateFormat = timelineDateFormat;
	}

	@FormProperties(captionKey = "MANDATORY_BOAT_NAME", fieldType = FieldType.CHECK_BOX)
	public Boolean getMandatoryBoatName() {
		return mandatoryBoatName;
	}
	public void setMandatoryBoatName(Boolean mandatoryBoatName) {
		this.mandatoryBoatName = mandatoryBoatName;
	}

	@FormProperties(captionKey = "MANDATORY_OWNER_SURNAME", fieldType = FieldType.CHECK_BOX)
	public Boolean getMandatoryOwnerSurname() {
		return mandatoryOwnerSurname;
	}
	public void setMandatoryOwnerSurname(Boolean mandatoryOwnerSurname) {
		this.mandatoryOwnerSurname = mandatoryOwnerSurname;
	}

	@FormProperties(captionKey = "DOCKWALK_FILE_GROUP", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "id", beanClass = Nnstofilter.class, beanIdClass = Long.class)
	public Long getDockwalkFileGroup() {
		return dockwalkFileGroup;
	}
	public void setDockwalkFileGroup(Long dockwalkFileGroup) {
		this.dockwalkFileGroup = dockwalkFileGroup;
	}

	@FormProperties(captionKey = "AUTOMATIC_EMAIL_READ", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticEmailRead() {
		return automaticEmailRead;
	}
	public void setAutomaticEmailRead(Boolean automaticEmailRead) {
		this.automaticEmailRead = automaticEmailRead;
	}

	@FormProperties(captionKey = "AUTOMATIC_EMAIL_READ_INTERVAL", fieldType = FieldType.TEXT_FIELD)
	public Integer getAutomaticEmailReadInterval() {
		return automaticEmailReadInterval;
	}
	public void setAutomaticEmailReadInterval(Integer automaticEmailReadInterval) {
		this.automaticEmailReadInterval = automaticEmailReadInterval;
	}

	@FormProperties(captionKey = "FREE_BERTH_TIME", fieldType = FieldType.TEXT_FIELD)
	public String getFreeBerthTime() {
		return freeBerthTime;
	}
	public void setFreeBerthTime(String freeBerthTime) {
		this.freeBerthTime = freeBerthTime;
	}

	@FormProperties(captionKey = "SVG_FAST_ZOOM_SCALE", fieldType = FieldType.TEXT_FIELD)
	public Integer getSvgFastZoomScale() {
		return svgFastZoomScale;
	}
	public void setSvgFastZoomScale(Integer svgFastZoomScale) {
		this.svgFastZoomScale = svgFastZoomScale;
	}

	@FormProperties(captionKey = "USE_GSM_SERVER_CUSTOM_PATH", fieldType = FieldType.CHECK_BOX)
	public Boolean getUseGsmServerCustomPath() {
		return useGsmServerCustomPath;
	}
	public void setUseGsmServerCustomPath(Boolean useGsmServerCustomPath) {
		this.useGsmServerCustomPath = useGsmServerCustomPath;
	}

	@FormProperties(captionKey = "GSM_SERVER_CUSTOM_PATH", fieldType = FieldType.TEXT_FIELD)
	public String getGsmServerCustomPath() {
		return gsmServerCustomPath;
	}
	public void setGsmServerCustomPath(String gsmServerCustomPath) {
		this.gsmServerCustomPath = gsmServerCustomPath;
	}

	@FormProperties(captionKey = "ANNOUNCEMENT_WORK_ORDER_INSERT", fieldType = FieldType.CHECK_BOX)
	public Boolean getAnnouncementWorkOrderInsert() {
		return announcementWorkOrderInsert;
	}
	public void setAnnouncementWorkOrderInsert(Boolean announcementWorkOrderInsert) {
		this.announcementWorkOrderInsert = announcementWorkOrderInsert;
	}

	@FormProperties(captionKey = "MORE_THAN_ONE_COUNTER_SET_IN_DAY", fieldType = FieldType.CHECK_BOX)
	public Boolean getMoreThanOneCounterSetInDay() {
		return moreThanOneCounterSetInDay;
	}
	public void setMoreThanOneCounterSetInDay(Boolean moreThanOneCounterSetInDay) {
		this.moreThanOneCounterSetInDay = moreThanOneCounterSetInDay;
	}

	@FormProperties(captionKey = "VESSEL_LENGTH_TOLERANCE_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getVesselLengthToleranceType() {
		return vesselLengthToleranceType;
	}
	public void setVesselLengthToleranceType(String vesselLengthToleranceType) {
		this.vesselLengthToleranceType = vesselLengthToleranceType;
	}

	@FormProperties(captionKey = "VESSEL_WIDTH_TOLERANCE_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getVesselWidthToleranceType() {
		return vesselWidthToleranceType;
	}
	public void setVesselWidthToleranceType(String vesselWidthToleranceType) {
		this.vesselWidthToleranceType = vesselWidthToleranceType;
	}

	@FormProperties(captionKey = "VESSEL_DRAUGHT_TOLERANCE_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getVesselDraughtToleranceType() {
		return vesselDraughtToleranceType;
	}
	public void setVesselDraughtToleranceType(String vesselDraughtToleranceType) {
		this.vesselDraughtToleranceType = vesselDraughtToleranceType;
	}

	@FormProperties(captionKey = "BERTH_CHECK_BOAT_DIMENSIONS_BY_LENGTH", fieldType = FieldType.CHECK_BOX)
	public Boolean getBerthCheckBoatDimensionsByLength() {
		return berthCheckBoatDimensionsByLength;
	}
	public void setBerthCheckBoatDimensionsByLength(Boolean berthCheckBoatDimensionsByLength) {
		this.berthCheckBoatDimensionsByLength = berthCheckBoatDimensionsByLength;
	}

	@FormProperties(captionKey = "BERTH_CHECK_BOAT_DIMENSIONS_BY_WIDTH", fieldType = FieldType.CHECK_BOX)
	public Boolean getBerthCheckBoatDimensionsByWidth() {
		return berthCheckBoatDimensionsByWidth;
	}
	public void setBerthCheckBoatDimensionsByWidth(Boolean berthCheckBoatDimensionsByWidth) {
		this.berthCheckBoatDimensionsByWidth = berthCheckBoatDimensionsByWidth;
	}

	@FormProperties(captionKey = "BERTH_CHECK_BOAT_DIMENSIONS_BY_DRAUGHT", fieldType = FieldType.CHECK_BOX)
	public Boolean getBerthCheckBoatDimensionsByDraught() {
		return berthCheckBoatDimensionsByDraught;
	}
	public void setBerthCheckBoatDimensionsByDraught(Boolean berthCheckBoatDimensionsByDraught) {
		this.berthCheckBoatDimensionsByDraught = berthCheckBoatDimensionsByDraught;
	}

	@FormProperties(captionKey = "BERTH_CHECK_BOAT_BY_WEIGHT", fieldType = FieldType.CHECK_BOX)
	public Boolean getBerthCheckBoatByWeight() {
		return berthCheckBoatByWeight;
	}
	public void setBerthCheckBoatByWeight(Boolean berthCheckBoatByWeight) {
		this.berthCheckBoatByWeight = berthCheckBoatByWeight;
	}

	@FormProperties(captionKey = "ANNOUNCEMENT_AUTOMATIC_WORK_ORDER_CREATION_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getAnnouncementAutomaticWorkOrderCreationType() {
		return announcementAutomaticWorkOrderCreationType;
	}
	public void setAnnouncementAutomaticWorkOrderCreationType(String announcementAutomaticWorkOrderCreationType) {
		this.announcementAutomaticWorkOrderCreationType = announcementAutomaticWorkOrderCreationType;
	}

	@FormProperties(captionKey = "WORK_ORDER_TITLE_BUILD_INSTRUCTION", fieldType = FieldType.TEXT_FIELD)
	public String getWorkOrderTitleBuildInstruction() {
		return workOrderTitleBuildInstruction;
	}
	public void setWorkOrderTitleBuildInstruction(String workOrderTitleBuildInstruction) {
		this.workOrderTitleBuildInstruction = workOrderTitleBuildInstruction;
	}

	@FormProperties(captionKey = "SHOW_MAIN_OWNER_BOAT_SEARCH_VIEW_ON_RECEPTION", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowMainOwnerBoatSearchViewOnReception() {
		return showMainOwnerBoatSearchViewOnReception;
	}
	public void setShowMainOwnerBoatSearchViewOnReception(Boolean showMainOwnerBoatSearchViewOnReception) {
		this.showMainOwnerBoatSearchViewOnReception = showMainOwnerBoatSearchViewOnReception;
	}

	@FormProperties(captionKey = "BOAT_PLACING_ON_BERTH", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getBoatPlacingOnBerth() {
		return boatPlacingOnBerth;
	}
	public void setBoatPlacingOnBerth(String boatPlacingOnBerth) {
		this.boatPlacingOnBerth = boatPlacingOnBerth;
	}

	@FormProperties(captionKey = "MARINA_STATE_SHOW_ONLY_PRESENT_BOATS", fieldType = FieldType.CHECK_BOX)
	public Boolean getMarinaStateShowOnlyPresentBoats() {
		return marinaStateShowOnlyPresentBoats;
	}
	public void setMarinaStateShowOnlyPresentBoats(Boolean marinaStateShowOnlyPresentBoats) {
		this.marinaStateShowOnlyPresentBoats = marinaStateShowOnlyPresentBoats;
	}

	@FormProperties(captionKey = "USE_POP_FOR_EMAIL_READ", fieldType = FieldType.CHECK_BOX)
	public Boolean getUsePopForEmailRead() {
		return usePopForEmailRead;
	}
	public void setUsePopForEmailRead(Boolean usePopForEmailRead) {
		this.usePopForEmailRead = usePopForEmailRead;
	}

	@FormProperties(captionKey = "EMAIL_POP_HOST", fieldType = FieldType.TEXT_FIELD)
	public String getEmailPopHost() {
		return emailPopHost;
	}
	public void setEmailPopHost(String emailPopHost) {
		this.emailPopHost = emailPopHost;
	}

	@FormProperties(captionKey = "EMAIL_POP_PORT", fieldType = FieldType.TEXT_FIELD)
	public Integer getEmailPopPort() {
		return emailPopPort;
	}
	public void setEmailPopPort(Integer emailPopPort) {
		this.emailPopPort = emailPopPort;
	}

	@FormProperties(captionKey = "EMAIL_POP_USERNAME", fieldType = FieldType.TEXT_FIELD)
	public String getEmailPopUsername() {
		return emailPopUsername;
	}
	public void setEmailPopUsername(String emailPopUsername) {
		this.emailPopUsername = emailPopUsername;
	}

	@FormProperties(captionKey = "EMAIL_POP_PASSWORD", fieldType = FieldType.PASSWORD_FIELD)
	public String getEmailPopPassword() {
		return emailPopPassword;
	}
	public void setEmailPopPassword(String emailPopPassword) {
		this.emailPopPassword = emailPopPassword;
	}

	@FormProperties(captionKey = "EMAIL_POP_SECURITY", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getEmailPopSecurity() {
		return emailPopSecurity;
	}
	public void setEmailPopSecurity(String emailPopSecurity) {
		this.emailPopSecurity = emailPopSecurity;
	}

	@FormProperties(captionKey = "EMAIL_POP_CONNECTION_TIMEOUT", fieldType = FieldType.TEXT_FIELD)
	public Integer getEmailPopConnectionTimeout() {
		return emailPopConnectionTimeout;
	}
	public void setEmailPopConnectionTimeout(Integer emailPopConnectionTimeout) {
		this.emailPopConnectionTimeout = emailPopConnectionTimeout;
	}

	@FormProperties(captionKey = "EMAIL_POP_READ_TIMEOUT", fieldType = FieldType.TEXT_FIELD)
	public Integer getEmailPopReadTimeout() {
		return emailPopReadTimeout;
	}
	public void setEmailPopReadTimeout(Integer emailPopReadTimeout) {
		this.emailPopReadTimeout = emailPopReadTimeout;
	}

	@FormProperties(captionKey = "EMAIL_POP_WRITE_TIMEOUT", fieldType = FieldType.TEXT_FIELD)
	public Integer getEmailPopWriteTimeout() {
		return emailPopWriteTimeout;
	}
	public void setEmailPopWriteTimeout(Integer emailPopWriteTimeout) {
		this.emailPopWriteTimeout = emailPopWriteTimeout;
	}

	@FormProperties(captionKey = "SHOW_REZERVAC_ON_RECEIVE_AND_DEPARTURE_ON_SAME_DAY", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowRezervacOnReceiveAndDepartureOnSameDay() {
		return showRezervacOnReceiveAndDepartureOnSameDay;
	}
	public void setShowRezervacOnReceiveAndDepartureOnSameDay(Boolean showRezervacOnReceiveAndDepartureOnSameDay) {
		this.showRezervacOnReceiveAndDepartureOnSameDay = showRezervacOnReceiveAndDepartureOnSameDay;
	}

	@FormProperties(captionKey = "EXCHANGE_RATE_IMPORT_URL_ADDRESS", fieldType = FieldType.TEXT_FIELD)
	public String getExchangeRateImportUrlAddress() {
		return exchangeRateImportUrlAddress;
	}
	public void setExchangeRateImportUrlAddress(String exchangeRateImportUrlAddress) {
		this.exchangeRateImportUrlAddress = exchangeRateImportUrlAddress;
	}

	@FormProperties(captionKey = "MIDDLE_RATE_IMPORT_URL_ADDRESS", fieldType = FieldType.TEXT_FIELD)
	public String getMiddleRateImportUrlAddress() {
		return middleRateImportUrlAddress;
	}
	public void setMiddleRateImportUrlAddress(String middleRateImportUrlAddress) {
		this.middleRateImportUrlAddress = middleRateImportUrlAddress;
	}

	@FormProperties(captionKey = "AUTOMATIC_MIDDLE_RATE_READING", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticMiddleRateReading() {
		return automaticMiddleRateReading;
	}
	public void setAutomaticMiddleRateReading(Boolean automaticMiddleRateReading) {
		this.automaticMiddleRateReading = automaticMiddleRateReading;
	}

	@FormProperties(captionKey = "AUTO_SERVICE_UPDATE_ON_TEMPORARY_DATE_TO_CHANGE", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutoServiceUpdateOnTemporaryDateToChange() {
		return autoServiceUpdateOnTemporaryDateToChange;
	}
	public void setAutoServiceUpdateOnTemporaryDateToChange(Boolean autoServiceUpdateOnTemporaryDateToChange) {
		this.autoServiceUpdateOnTemporaryDateToChange = autoServiceUpdateOnTemporaryDateToChange;
	}

	@FormProperties(captionKey = "AUTO_SERVICE_UPDATE_ON_RESERVATION_CHANGE", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutoServiceUpdateOnReservationChange() {
		return autoServiceUpdateOnReservationChange;
	}
	public void setAutoServiceUpdateOnReservationChange(Boolean autoServiceUpdateOnReservationChange) {
		this.autoServiceUpdateOnReservationChange = autoServiceUpdateOnReservationChange;
	}

	@FormProperties(captionKey = "MARINA_VERIFICATION_CODE", fieldType = FieldType.TEXT_FIELD)
	public String getMarinaVerificationCode() {
		return marinaVerificationCode;
	}
	public void setMarinaVerificationCode(String marinaVerificationCode) {
		this.marinaVerificationCode = marinaVerificationCode;
	}

	@FormProperties(captionKey = "ASSIGN_CATEGORIES_TO_SERVICES_FOR_METER_READINGS", fieldType = FieldType.CHECK_BOX)
	public Boolean getAssignCategoriesToServicesForMeterReadings() {
		return assignCategoriesToServicesForMeterReadings;
	}
	public void setAssignCategoriesToServicesForMeterReadings(Boolean assignCategoriesToServicesForMeterReadings) {
		this.assignCategoriesToServicesForMeterReadings = assignCategoriesToServicesForMeterReadings;
	}

	@FormProperties(captionKey = "REZERVAC_DATE_FROM_OFFSET_IN_DAYS_FROM_TODAY", fieldType = FieldType.TEXT_FIELD)
	public String getRezervacDateFromOffsetInDaysFromToday() {
		return rezervacDateFromOffsetInDaysFromToday;
	}
	public void setRezervacDateFromOffsetInDaysFromToday(String rezervacDateFromOffsetInDaysFromToday) {
		this.rezervacDateFromOffsetInDaysFromToday = rezervacDateFromOffsetInDaysFromToday;
	}

	@FormProperties(captionKey = "AUTOMATIC_FINAL_DEPARTURE_EXECUTION_IN_ADVANCE", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticFinalDepartureExecutionInAdvance() {
		return automaticFinalDepartureExecutionInAdvance;
	}
	public void setAutomaticFinalDepartureExecutionInAdvance(Boolean automaticFinalDepartureExecutionInAdvance) {
		this.automaticFinalDepartureExecutionInAdvance = automaticFinalDepartureExecutionInAdvance;
	}

	@FormProperties(captionKey = "DEFAULT_BERTH_SERVICE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = MNnstomar.class, beanIdClass = String.class)
	public String getDefaultBerthService() {
		return defaultBerthService;
	}
	public void setDefaultBerthService(String defaultBerthService) {
		this.defaultBerthService = defaultBerthService;
	}

	@FormProperties(captionKey = "DEFAULT_YC_SERVICE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = MNnstomar.class, beanIdClass = String.class)
	public String getDefaultYCService() {
		return defaultYCService;
	}
	public void setDefaultYCService(String defaultYCService) {
		this.defaultYCService = defaultYCService;
	}

	@FormProperties(captionKey = "AUTO_SERVICE_ON_RECEIVE", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutoServiceOnReceive() {
		return autoServiceOnReceive;
	}
	public void setAutoServiceOnReceive(Boolean autoServiceOnReceive) {
		this.autoServiceOnReceive = autoServiceOnReceive;
	}

	@FormProperties(captionKey = "ONE_RESERVATION_PER_BERTH_IN_DATE_RANGE_CHECK", fieldType = FieldType.CHECK_BOX)
	public Boolean getOneReservationPerBerthInDateRangeCheck() {
		return oneReservationPerBerthInDateRangeCheck;
	}
	public void setOneReservationPerBerthInDateRangeCheck(Boolean oneReservationPerBerthInDateRangeCheck) {
		this.oneReservationPerBerthInDateRangeCheck = oneReservationPerBerthInDateRangeCheck;
	}

	@FormProperties(captionKey = "RESERVATION_IN_CONTRACT_EXTENSION_PERIOD_CHECK", fieldType = FieldType.CHECK_BOX)
	public Boolean getReservationInContractExtensionPeriodCheck() {
		return reservationInContractExtensionPeriodCheck;
	}
	public void setReservationInContractExtensionPeriodCheck(Boolean reservationInContractExtensionPeriodCheck) {
		this.reservationInContractExtensionPeriodCheck = reservationInContractExtensionPeriodCheck;
	}

	@FormProperties(captionKey = "SUBLEASE_BERTH_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getSubleaseBerthColor() {
		return subleaseBerthColor;
	}
	public void setSubleaseBerthColor(String subleaseBerthColor) {
		this.subleaseBerthColor = subleaseBerthColor;
	}

	@FormProperties(captionKey = "TRACK_RFID", fieldType = FieldType.CHECK_BOX)
	public Boolean getTrackRfid() {
		return trackRfid;
	}
	public void setTrackRfid(Boolean trackRfid) {
		this.trackRfid = trackRfid;
	}

	@FormProperties(captionKey = "TRACK_RFID_ON_SERVER", fieldType = FieldType.CHECK_BOX)
	public Boolean getTrackRfidOnServer() {
		return trackRfidOnServer;
	}
	public void setTrackRfidOnServer(Boolean trackRfidOnServer) {
		this.trackRfidOnServer = trackRfidOnServer;
	}

	@FormProperties(captionKey = "RFID_PUSH_NOTIFY", fieldType = FieldType.CHECK_BOX)
	public Boolean getRfidPushNotify() {
		return rfidPushNotify;
	}
	public void setRfidPushNotify(Boolean rfidPushNotify) {
		this.rfidPushNotify = rfidPushNotify;
	}

	@FormProperties(captionKey = "RFID_SMS_NOTIFY", fieldType = FieldType.CHECK_BOX)
	public Boolean getRfidSmsNotify() {
		return rfidSmsNotify;
	}
	public void setRfidSmsNotify(Boolean rfidSmsNotify) {
		this.rfidSmsNotify = rfidSmsNotify;
	}

	@FormProperties(captionKey = "SVG_PRINT_HORIZONTAL_OFFSET", fieldType = FieldType.TEXT_FIELD)
	public String getSvgPrintHorizontalOffset() {
		return svgPrintHorizontalOffset;
	}
	public void setSvgPrintHorizontalOffset(String svgPrintHorizontalOffset) {
		this.svgPrintHorizontalOffset = svgPrintHorizontalOffset;
	}

	@FormProperties(captionKey = "SVG_PRINT_VERTICAL_OFFSET", fieldType = FieldType.TEXT_FIELD)
	public String getSvgPrintVerticalOffset() {
		return svgPrintVerticalOffset;
	}
	public void setSvgPrintVerticalOffset(String svgPrintVerticalOffset) {
		this.svgPrintVerticalOffset = svgPrintVerticalOffset;
	}

	@FormProperties(captionKey = "SVG_PRINT_ZOOM_SCALE", fieldType = FieldType.TEXT_FIELD)
	public String getSvgPrintZoomScale() {
		return svgPrintZoomScale;
	}
	public void setSvgPrintZoomScale(String svgPrintZoomScale) {
		this.svgPrintZoomScale = svgPrintZoomScale;
	}

	@FormProperties(captionKey = "SVG_PRINT_ROTATE_DEGREES", fieldType = FieldType.TEXT_FIELD)
	public String getSvgPrintRotateDegrees() {
		return svgPrintRotateDegrees;
	}
	public void setSvgPrintRotateDegrees(String svgPrintRotateDegrees) {
		this.svgPrintRotateDegrees = svgPrintRotateDegrees;
	}

	@FormProperties(captionKey = "CHECKIN_TIME", fieldType = FieldType.TEXT_FIELD)
	public String getCheckinTime() {
		return checkinTime;
	}
	public void setCheckinTime(String checkinTime) {
		this.checkinTime = checkinTime;
	}

	@FormProperties(captionKey = "REZERVAC_DATES_FROM_CHECKIN_CHECKOUT_TIMES", fieldType = FieldType.CHECK_BOX)
	public Boolean getRezervacDatesFromCheckinCheckoutTimes() {
		return rezervacDatesFromCheckinCheckoutTimes;
	}
	public void setRezervacDatesFromCheckinCheckoutTimes(Boolean rezervacDatesFromCheckinCheckoutTimes) {
		this.rezervacDatesFromCheckinCheckoutTimes = rezervacDatesFromCheckinCheckoutTimes;
	}

	@FormProperties(captionKey = "OWNER_ASSISTANCE_BUILD_INSTRUCTION", fieldType = FieldType.TEXT_FIELD)
	public String getOwnerAssistanceBuildInstruction() {
		return ownerAssistanceBuildInstruction;
	}
	public void setOwnerAssistanceBuildInstruction(String ownerAssistanceBuildInstruction) {
		this.ownerAssistanceBuildInstruction = ownerAssistanceBuildInstruction;
	}

	@FormProperties(captionKey = "SUBLEASE_OWNER_PAYMENT_SHARE", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getSubleaseOwnerPaymentShare() {
		return subleaseOwnerPaymentShare;
	}
	public void setSubleaseOwnerPaymentShare(BigDecimal subleaseOwnerPaymentShare) {
		this.subleaseOwnerPaymentShare = subleaseOwnerPaymentShare;
	}

	@FormProperties(captionKey = "SUBLEASE_OWNER_RECEIVED_INVOICE_RECORD_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "nknjizba", beanClass = Nknjizba.class, beanIdClass = Long.class)
	public Long getSubleaseOwnerReceivedInvoiceRecordType() {
		return subleaseOwnerReceivedInvoiceRecordType;
	}
	public void setSubleaseOwnerReceivedInvoiceRecordType(Long subleaseOwnerReceivedInvoiceRecordType) {
		this.subleaseOwnerReceivedInvoiceRecordType = subleaseOwnerReceivedInvoiceRecordType;
	}

	@FormProperties(captionKey = "ENABLE_MOBILE_PUSH_NOTIFICATIONS", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableMobilePushNotifications() {
		return enableMobilePushNotifications;
	}
	public void setEnableMobilePushNotifications(Boolean enableMobilePushNotifications) {
		this.enableMobilePushNotifications = enableMobilePushNotifications;
	}

	@FormProperties(captionKey = "SUBLEASE_PROFIT_CENTER", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = Nnpc.class, beanIdClass = String.class)
	public String getSubleaseProfitCenter() {
		return subleaseProfitCenter;
	}
	public void setSubleaseProfitCenter(String subleaseProfitCenter) {
		this.subleaseProfitCenter = subleaseProfitCenter;
	}

	@FormProperties(captionKey = "CRANE_TIME_UNIT", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getCraneTimeUnit() {
		return craneTimeUnit;
	}
	public void setCraneTimeUnit(String craneTimeUnit) {
		this.craneTimeUnit = craneTimeUnit;
	}

	@FormProperties(captionKey = "BERTH_NAME_BUILD_INSTRUCTION", fieldType = FieldType.TEXT_FIELD)
	public String getBerthNameBuildInstruction() {
		return berthNameBuildInstruction;
	}
	public void setBerthNameBuildInstruction(String berthNameBuildInstruction) {
		this.berthNameBuildInstruction = berthNameBuildInstruction;
	}

	@FormProperties(captionKey = "VESSEL_LENGTH_OFFSET_FROM_BERTH", fieldType = FieldType.TEXT_FIELD)
	public String getVesselLengthOffsetFromBerth() {
		return vesselLengthOffsetFromBerth;
	}
	public void setVesselLengthOffsetFromBerth(String vesselLengthOffsetFromBerth) {
		this.vesselLengthOffsetFromBerth = vesselLengthOffsetFromBerth;
	}

	@FormProperties(captionKey = "VESSEL_LENGTH_OFFSET_FROM_BERTH_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getVesselLengthOffsetFromBerthType() {
		return vesselLengthOffsetFromBerthType;
	}
	public void setVesselLengthOffsetFromBerthType(String vesselLengthOffsetFromBerthType) {
		this.vesselLengthOffsetFromBerthType = vesselLengthOffsetFromBerthType;
	}

	@FormProperties(captionKey = "CRANE_NON_WORK_TIME_FROM", fieldType = FieldType.TEXT_FIELD)
	public String getCraneNonWorkTimeFrom() {
		return craneNonWorkTimeFrom;
	}
	public void setCraneNonWorkTimeFrom(String craneNonWorkTimeFrom) {
		this.craneNonWorkTimeFrom = craneNonWorkTimeFrom;
	}

	@FormProperties(captionKey = "CRANE_NON_WORK_TIME_TO", fieldType = FieldType.TEXT_FIELD)
	public String getCraneNonWorkTimeTo() {
		return craneNonWorkTimeTo;
	}
	public void setCraneNonWorkTimeTo(String craneNonWorkTimeTo) {
		this.craneNonWorkTimeTo = craneNonWorkTimeTo;
	}

	@FormProperties(captionKey = "GSM_SYSTEM_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getGsmSystemType() {
		return gsmSystemType;
	}
	public void setGsmSystemType(String gsmSystemType) {
		this.gsmSystemType = gsmSystemType;
	}

	@FormProperties(captionKey = "CLICKATELL_API_KEY", fieldType = FieldType.TEXT_FIELD)
	public String getClickatellApiKey() {
		return clickatellApiKey;
	}
	public void setClickatellApiKey(String clickatellApiKey) {
		this.clickatellApiKey = clickatellApiKey;
	}

	@FormProperties(captionKey = "CLICKATELL_REST_BASE_URL", fieldType = FieldType.TEXT_FIELD)
	public String getClickatellRestBaseUrl() {
		return clickatellRestBaseUrl;
	}
	public void setClickatellRestBaseUrl(String clickatellRestBaseUrl) {
		this.clickatellRestBaseUrl = clickatellRestBaseUrl;
	}

	@FormProperties(captionKey = "AUTOMATIC_BERTH_SUBLEASE_UPDATE", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticBerthSubleaseUpdate() {
		return automaticBerthSubleaseUpdate;
	}
	public void setAutomaticBerthSubleaseUpdate(Boolean automaticBerthSubleaseUpdate) {
		this.automaticBerthSubleaseUpdate = automaticBerthSubleaseUpdate;
	}

	@FormProperties(captionKey = "CRANE_NAME_BUILD_INSTRUCTION", fieldType = FieldType.TEXT_FIELD)
	public String getCraneNameBuildInstruction() {
		return craneNameBuildInstruction;
	}
	public void setCraneNameBuildInstruction(String craneNameBuildInstruction) {
		this.craneNameBuildInstruction = craneNameBuildInstruction;
	}

	@FormProperties(captionKey = "MERCHANT_WARRIOR_PAYLINK_URL", fieldType = FieldType.TEXT_FIELD)
	public String getMerchantWarriorPaylinkUrl() {
		return merchantWarriorPaylinkUrl;
	}
	public void setMerchantWarriorPaylinkUrl(String merchantWarriorPaylinkUrl) {
		this.merchantWarriorPaylinkUrl = merchantWarriorPaylinkUrl;
	}

	@FormProperties(captionKey = "MERCHANT_WARRIOR_TOKEN_PAYMENTS_URL", fieldType = FieldType.TEXT_FIELD)
	public String getMerchantWarriorTokenPaymentsUrl() {
		return merchantWarriorTokenPaymentsUrl;
	}
	public void setMerchantWarriorTokenPaymentsUrl(String merchantWarriorTokenPaymentsUrl) {
		this.merchantWarriorTokenPaymentsUrl = merchantWarriorTokenPaymentsUrl;
	}

	@FormProperties(captionKey = "MERCHANT_WARRIOR_TRANSFER_URL", fieldType = FieldType.TEXT_FIELD)
	public String getMerchantWarriorTransferUrl() {
		return merchantWarriorTransferUrl;
	}
	public void setMerchantWarriorTransferUrl(String merchantWarriorTransferUrl) {
		this.merchantWarriorTransferUrl = merchantWarriorTransferUrl;
	}

	@FormProperties(captionKey = "MERCHANT_WARRIOR_DIRECT_API_URL", fieldType = FieldType.TEXT_FIELD)
	public String getMerchantWarriorDirectApiUrl() {
		return merchantWarriorDirectApiUrl;
	}
	public void setMerchantWarriorDirectApiUrl(String merchantWarriorDirectApiUrl) {
		this.merchantWarriorDirectApiUrl = merchantWarriorDirectApiUrl;
	}

	@FormProperties(captionKey = "MERCHANT_WARRIOR_HOSTED_PAYMENTS_URL", fieldType = FieldType.TEXT_FIELD)
	public String getMerchantWarriorHostedPaymentsUrl() {
		return merchantWarriorHostedPaymentsUrl;
	}
	public void setMerchantWarriorHostedPaymentsUrl(String merchantWarriorHostedPaymentsUrl) {
		this.merchantWarriorHostedPaymentsUrl = merchantWarriorHostedPaymentsUrl;
	}

	@FormProperties(captionKey = "MERCHANT_WARRIOR_UUID", fieldType = FieldType.TEXT_FIELD)
	public String getMerchantWarriorUuid() {
		return merchantWarriorUuid;
	}
	public void setMerchantWarriorUuid(String merchantWarriorUuid) {
		this.merchantWarriorUuid = merchantWarriorUuid;
	}

	@FormProperties(captionKey = "MERCHANT_WARRIOR_API_KEY", fieldType = FieldType.TEXT_FIELD)
	public String getMerchantWarriorApiKey() {
		return merchantWarriorApiKey;
	}
	public void setMerchantWarriorApiKey(String merchantWarriorApiKey) {
		this.merchantWarriorApiKey = merchantWarriorApiKey;
	}

	@FormProperties(captionKey = "MERCHANT_WARRIOR_API_PASSPHRASE", fieldType = FieldType.TEXT_FIELD)
	public String getMerchantWarriorApiPassphrase() {
		return merchantWarriorApiPassphrase;
	}
	public void setMerchantWarriorApiPassphrase(String merchantWarriorApiPassphrase) {
		this.merchantWarriorApiPassphrase = merchantWarriorApiPassphrase;
	}

	@FormProperties(captionKey = "SEND_OWNER_DATA_TO_MERCHANT_WARRIOR", fieldType = FieldType.CHECK_BOX)
	public Boolean getSendOwnerDataToMerchantWarrior() {
		return sendOwnerDataToMerchantWarrior;
	}
	public void setSendOwnerDataToMerchantWarrior(Boolean sendOwnerDataToMerchantWarrior) {
		this.sendOwnerDataToMerchantWarrior = sendOwnerDataToMerchantWarrior;
	}

	@FormProperties(captionKey = "DEFAULT_PAYMENT_SYSTEM", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = NnpaymentSystem.class, beanIdClass = String.class)
	public String getDefaultPaymentSystem() {
		return defaultPaymentSystem;
	}
	public void setDefaultPaymentSystem(String defaultPaymentSystem) {
		this.defaultPaymentSystem = defaultPaymentSystem;
	}

	@FormProperties(captionKey = "GLOBAL_APPLICATION_SERVER_ADDRESS", fieldType = FieldType.TEXT_FIELD)
	public String getGlobalApplicationServerAddress() {
		return globalApplicationServerAddress;
	}
	public void setGlobalApplicationServerAddress(String globalApplicationServerAddress) {
		this.globalApplicationServerAddress = globalApplicationServerAddress;
	}

	@FormProperties(captionKey = "MERCHANT_WARRIOR_RETURN_URL", fieldType = FieldType.TEXT_FIELD)
	public String getMerchantWarriorReturnUrl() {
		return merchantWarriorReturnUrl;
	}
	public void setMerchantWarriorReturnUrl(String merchantWarriorReturnUrl) {
		this.merchantWarriorReturnUrl = merchantWarriorReturnUrl;
	}

	@FormProperties(captionKey = "BERTH_OWNER_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getBerthOwnerColor() {
		return berthOwnerColor;
	}
	public void setBerthOwnerColor(String berthOwnerColor) {
		this.berthOwnerColor = berthOwnerColor;
	}

	@FormProperties(captionKey = "CALCULATE_CRN_FOR_NEW_CUSTOMERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getCalculateCRNForNewCustomers() {
		return calculateCRNForNewCustomers;
	}
	public void setCalculateCRNForNewCustomers(Boolean calculateCRNForNewCustomers) {
		this.calculateCRNForNewCustomers = calculateCRNForNewCustomers;
	}

	@FormProperties(captionKey = "SVG_BERTH_EDGE_WIDTH", fieldType = FieldType.TEXT_FIELD)
	public Integer getSvgBerthEdgeWidth() {
		return svgBerthEdgeWidth;
	}
	public void setSvgBerthEdgeWidth(Integer svgBerthEdgeWidth) {
		this.svgBerthEdgeWidth = svgBerthEdgeWidth;
	}

	@FormProperties(captionKey = "BERTH_MAINTENANCE_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getBerthMaintenanceColor() {
		return berthMaintenanceColor;
	}
	public void setBerthMaintenanceColor(String berthMaintenanceColor) {
		this.berthMaintenanceColor = berthMaintenanceColor;
	}

	@FormProperties(captionKey = "INCLUDE_TO_DIMENSION_ON_BERTH_COLOURING", fieldType = FieldType.CHECK_BOX)
	public Boolean getIncludeToDimensionOnBerthColouring() {
		return includeToDimensionOnBerthColouring;
	}
	public void setIncludeToDimensionOnBerthColouring(Boolean includeToDimensionOnBerthColouring) {
		this.includeToDimensionOnBerthColouring = includeToDimensionOnBerthColouring;
	}

	@FormProperties(captionKey = "AUTO_SERVICE_ON_RESERVATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutoServiceOnReservation() {
		return autoServiceOnReservation;
	}
	public void setAutoServiceOnReservation(Boolean autoServiceOnReservation) {
		this.autoServiceOnReservation = autoServiceOnReservation;
	}

	@FormProperties(captionKey = "VESSEL_SHOW_CHECKIN", fieldType = FieldType.CHECK_BOX)
	public Boolean getVesselShowCheckin() {
		return vesselShowCheckin;
	}
	public void setVesselShowCheckin(Boolean vesselShowCheckin) {
		this.vesselShowCheckin = vesselShowCheckin;
	}

	@FormProperties(captionKey = "OWNER_SHOW_CHECKIN", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerShowCheckin() {
		return ownerShowCheckin;
	}
	public void setOwnerShowCheckin(Boolean ownerShowCheckin) {
		this.ownerShowCheckin = ownerShowCheckin;
	}

	@FormProperties(captionKey = "DEFAULT_SERVICE_GROUP_TEMPLATE_FOR_RESERVATION", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "id", beanClass = VServiceGroupTemplate.class, beanIdClass = Long.class)
	public String getDefaultServiceGroupTemplateForReservation() {
		return defaultServiceGroupTemplateForReservation;
	}
	public void setDefaultServiceGroupTemplateForReservation(String defaultServiceGroupTemplateForReservation) {
		this.defaultServiceGroupTemplateForReservation = defaultServiceGroupTemplateForReservation;
	}

	@FormProperties(captionKey = "RFID_EMAIL_SENDER_ADDRESS", fieldType = FieldType.TEXT_FIELD)
	public String getRfidEmailSenderAddress() {
		return rfidEmailSenderAddress;
	}
	public void setRfidEmailSenderAddress(String rfidEmailSenderAddress) {
		this.rfidEmailSenderAddress = rfidEmailSenderAddress;
	}

	@FormProperties(captionKey = "AUTO_INVOICE_ON_RECEIVE", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutoInvoiceOnReceive() {
		return autoInvoiceOnReceive;
	}
	public void setAutoInvoiceOnReceive(Boolean autoInvoiceOnReceive) {
		this.autoInvoiceOnReceive = autoInvoiceOnReceive;
	}

	@FormProperties(captionKey = "MANDATORY_FINAL_DEPARTURE_REASEON", fieldType = FieldType.CHECK_BOX)
	public Boolean getMandatoryFinalDepartureReason() {
		return mandatoryFinalDepartureReason;
	}
	public void setMandatoryFinalDepartureReason(Boolean mandatoryFinalDepartureReason) {
		this.mandatoryFinalDepartureReason = mandatoryFinalDepartureReason;
	}

	@FormProperties(captionKey = "MANDATORY_RECIPIENT_FOR_ISSUE", fieldType = FieldType.CHECK_BOX)
	public Boolean getMandatoryRecipientForIssue() {
		return mandatoryRecipientForIssue;
	}
	public void setMandatoryRecipientForIssue(Boolean mandatoryRecipientForIssue) {
		this.mandatoryRecipientForIssue = mandatoryRecipientForIssue;
	}

	@FormProperties(captionKey = "CHARTER_OPEN_FROM", fieldType = FieldType.TEXT_FIELD)
	public Integer getCharterOpenFrom() {
		return charterOpenFrom;
	}
	public void setCharterOpenFrom(Integer charterOpenFrom) {
		this.charterOpenFrom = charterOpenFrom;
	}

	@FormProperties(captionKey = "CHARTER_OPEN_TO", fieldType = FieldType.TEXT_FIELD)
	public Integer getCharterOpenTo() {
		return charterOpenTo;
	}
	public void setCharterOpenTo(Integer charterOpenTo) {
		this.charterOpenTo = charterOpenTo;
	}

	@FormProperties(captionKey = "CHARTER_PLANNING_TIME_UNIT", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getCharterPlanningTimeUnit() {
		return charterPlanningTimeUnit;
	}
	public void setCharterPlanningTimeUnit(String charterPlanningTimeUnit) {
		this.charterPlanningTimeUnit = charterPlanningTimeUnit;
	}

	@FormProperties(captionKey = "VESSEL_LIVEABOARD_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getVesselLiveaboardColor() {
		return vesselLiveaboardColor;
	}
	public void setVesselLiveaboardColor(String vesselLiveaboardColor) {
		this.vesselLiveaboardColor = vesselLiveaboardColor;
	}

	@FormProperties(captionKey = "VESSEL_CHARTER_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getVesselCharterColor() {
		return vesselCharterColor;
	}
	public void setVesselCharterColor(String vesselCharterColor) {
		this.vesselCharterColor = vesselCharterColor;
	}

	@FormProperties(captionKey = "WRITE_FINAL_DEPARTURE_TO_BOAT_NOTE", fieldType = FieldType.CHECK_BOX)
	public Boolean getWriteFinalDepartureToBoatNote() {
		return writeFinalDepartureToBoatNote;
	}
	public void setWriteFinalDepartureToBoatNote(Boolean writeFinalDepartureToBoatNote) {
		this.writeFinalDepartureToBoatNote = writeFinalDepartureToBoatNote;
	}

	@FormProperties(captionKey = "DEFAULT_VESSEL_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = Nntip.class, beanIdClass = String.class)
	public String getDefaultVesselType() {
		return defaultVesselType;
	}
	public void setDefaultVesselType(String defaultVesselType) {
		this.defaultVesselType = defaultVesselType;
	}

	@FormProperties(captionKey = "BERTH_PRIVATE_RENTAL_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getBerthPrivateRentalColor() {
		return berthPrivateRentalColor;
	}
	public void setBerthPrivateRentalColor(String berthPrivateRentalColor) {
		this.berthPrivateRentalColor = berthPrivateRentalColor;
	}

	@FormProperties(captionKey = "UPDATE_CUSTOMER_HRI_CODE_WITH_ID", fieldType = FieldType.CHECK_BOX)
	public Boolean getUpdateCustomerHRICodeWithId() {
		return updateCustomerHRICodeWithId;
	}
	public void setUpdateCustomerHRICodeWithId(Boolean updateCustomerHRICodeWithId) {
		this.updateCustomerHRICodeWithId = updateCustomerHRICodeWithId;
	}

	@FormProperties(captionKey = "BERTH_STORAGE_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getBerthStorageColor() {
		return berthStorageColor;
	}
	public void setBerthStorageColor(String berthStorageColor) {
		this.berthStorageColor = berthStorageColor;
	}

	@FormProperties(captionKey = "BERTH_SUBLEASE_CALCULATION_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "id", beanClass = BerthSubleaseCalcType.class, beanIdClass = Long.class)
	public Long getBerthSubleaseCalculationType() {
		return berthSubleaseCalculationType;
	}
	public void setBerthSubleaseCalculationType(Long berthSubleaseCalculationType) {
		this.berthSubleaseCalculationType = berthSubleaseCalculationType;
	}

	@FormProperties(captionKey = "BERTH_SUBLEASE_USE_TAX_PAYER_STATUS_FROM_OWNER", fieldType = FieldType.CHECK_BOX)
	public Boolean getBerthSubleaseUseTaxPayerStatusFromOwner() {
		return berthSubleaseUseTaxPayerStatusFromOwner;
	}
	public void setBerthSubleaseUseTaxPayerStatusFromOwner(Boolean berthSubleaseUseTaxPayerStatusFromOwner) {
		this.berthSubleaseUseTaxPayerStatusFromOwner = berthSubleaseUseTaxPayerStatusFromOwner;
	}

	@FormProperties(captionKey = "EXPORT_FILE_NAME_FOR_PAYMENTS", fieldType = FieldType.TEXT_FIELD)
	public String getExportFileNameForPayments() {
		return exportFileNameForPayments;
	}
	public void setExportFileNameForPayments(String exportFileNameForPayments) {
		this.exportFileNameForPayments = exportFileNameForPayments;
	}

	@FormProperties(captionKey = "CREATE_EXPORT_FILE_ON_PAYMENT_CREATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getCreateExportFileOnPaymentCreation() {
		return createExportFileOnPaymentCreation;
	}
	public void setCreateExportFileOnPaymentCreation(Boolean createExportFileOnPaymentCreation) {
		this.createExportFileOnPaymentCreation = createExportFileOnPaymentCreation;
	}

	@FormProperties(captionKey = "EXPORT_CUSTOMERS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getExportCustomers() {
		return exportCustomers;
	}
	public void setExportCustomers(String exportCustomers) {
		this.exportCustomers = exportCustomers;
	}

	@FormProperties(captionKey = "UPDATE_VESSEL_UNDERWATER_HULL_WITH_LENGTH_IF_NULL", fieldType = FieldType.CHECK_BOX)
	public Boolean getUpdateVesselUnderwaterHullWithLengthIfNull() {
		return updateVesselUnderwaterHullWithLengthIfNull;
	}
	public void setUpdateVesselUnderwaterHullWithLengthIfNull(Boolean updateVesselUnderwaterHullWithLengthIfNull) {
		this.updateVesselUnderwaterHullWithLengthIfNull = updateVesselUnderwaterHullWithLengthIfNull;
	}

	@FormProperties(captionKey = "CHECK_PRIVATE_RENTAL_ON_CONTRACT_BERTHS", fieldType = FieldType.CHECK_BOX)
	public Boolean getCheckPrivateRentalOnContractBerths() {
		return checkPrivateRentalOnContractBerths;
	}
	public void setCheckPrivateRentalOnContractBerths(Boolean checkPrivateRentalOnContractBerths) {
		this.checkPrivateRentalOnContractBerths = checkPrivateRentalOnContractBerths;
	}

	@FormProperties(captionKey = "DEFAULT_OFFER_TEMPLATE_FOR_RESERVATION", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "id", beanClass = WorkOrderTemplate.class, beanIdClass = Long.class)
	public String getDefaultOfferTemplateForReservation() {
		return defaultOfferTemplateForReservation;
	}
	public void setDefaultOfferTemplateForReservation(String defaultOfferTemplateForReservation) {
		this.defaultOfferTemplateForReservation = defaultOfferTemplateForReservation;
	}

	@FormProperties(captionKey = "PROPORTIONALLY_CHANGE_SVG_BERTH_MARK_FONT_SIZE", fieldType = FieldType.CHECK_BOX)
	public Boolean getProportionallyChangeSvgBerthMarkFontSize() {
		return proportionallyChangeSvgBerthMarkFontSize;
	}
	public void setProportionallyChangeSvgBerthMarkFontSize(Boolean proportionallyChangeSvgBerthMarkFontSize) {
		this.proportionallyChangeSvgBerthMarkFontSize = proportionallyChangeSvgBerthMarkFontSize;
	}

	@FormProperties(captionKey = "NUMBER_OF_CHARACTERS_TO_SKIP_IN_SVG_BERTH_MARK", fieldType = FieldType.TEXT_FIELD)
	public String getNumberOfCharactersToSkipInSvgBerthMark() {
		return numberOfCharactersToSkipInSvgBerthMark;
	}
	public void setNumberOfCharactersToSkipInSvgBerthMark(String numberOfCharactersToSkipInSvgBerthMark) {
		this.numberOfCharactersToSkipInSvgBerthMark = numberOfCharactersToSkipInSvgBerthMark;
	}

	@FormProperties(captionKey = "TIMELINE_DATE_FORMAT_FOR_DAY", fieldType = FieldType.TEXT_FIELD)
	public String getTimelineDateFormatForDay() {
		return timelineDateFormatForDay;
	}
	public void setTimelineDateFormatForDay(String timelineDateFormatForDay) {
		this.timelineDateFormatForDay = timelineDateFormatForDay;
	}

	@FormProperties(captionKey = "FREEWAY_STORE_ID", fieldType = FieldType.TEXT_FIELD)
	public String getFreewayStoreId() {
		return freewayStoreId;
	}
	public void setFreewayStoreId(String freewayStoreId) {
		this.freewayStoreId = freewayStoreId;
	}

	@FormProperties(captionKey = "FREEWAY_TERMINAL_ID", fieldType = FieldType.TEXT_FIELD)
	public String getFreewayTerminalId() {
		return freewayTerminalId;
	}
	public void setFreewayTerminalId(String freewayTerminalId) {
		this.freewayTerminalId = freewayTerminalId;
	}

	@FormProperties(captionKey = "FREEWAY_FCC_XML_SERVER_ADDRESS", fieldType = FieldType.TEXT_FIELD)
	public String getFreewayFccXmlServerAddress() {
		return freewayFccXmlServerAddress;
	}
	public void setFreewayFccXmlServerAddress(String freewayFccXmlServerAddress) {
		this.freewayFccXmlServerAddress = freewayFccXmlServerAddress;
	}

	@FormProperties(captionKey = "FREEWAY_WSDL_URL", fieldType = FieldType.TEXT_FIELD)
	public String getFreewayWsdlUrl() {
		return freewayWsdlUrl;
	}
	public void setFreewayWsdlUrl(String freewayWsdlUrl) {
		this.freewayWsdlUrl = freewayWsdlUrl;
	}

	@FormProperties(captionKey = "FREEWAY_HPP_WSDL_URL", fieldType = FieldType.TEXT_FIELD)
	public String getFreewayHppWsdlUrl() {
		return freewayHppWsdlUrl;
	}
	public void setFreewayHppWsdlUrl(String freewayHppWsdlUrl) {
		this.freewayHppWsdlUrl = freewayHppWsdlUrl;
	}

	@FormProperties(captionKey = "FREEWAY_HPP_TRANSACTION_TIMEOUT_IN_MINUTES", fieldType = FieldType.TEXT_FIELD)
	public Integer getFreewayHppTransactionTimeoutInMinutes() {
		return freewayHppTransactionTimeoutInMinutes;
	}
	public void setFreewayHppTransactionTimeoutInMinutes(Integer freewayHppTransactionTimeoutInMinutes) {
		this.freewayHppTransactionTimeoutInMinutes = freewayHppTransactionTimeoutInMinutes;
	}

	@FormProperties(captionKey = "SUBLEASE_NUMBERING", fieldType = FieldType.CHECK_BOX)
	public Boolean getSubleaseNumbering() {
		return subleaseNumbering;
	}
	public void setSubleaseNumbering(Boolean subleaseNumbering) {
		this.subleaseNumbering = subleaseNumbering;
	}

	@FormProperties(captionKey = "SUBLEASE_INVOICE_DATE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getSubleaseInvoiceDate() {
		return subleaseInvoiceDate;
	}
	public void setSubleaseInvoiceDate(String subleaseInvoiceDate) {
		this.subleaseInvoiceDate = subleaseInvoiceDate;
	}

	@FormProperties(captionKey = "PCI_DSS_COMPLIANCE", fieldType = FieldType.CHECK_BOX)
	public Boolean getPciDssCompliance() {
		return pciDssCompliance;
	}
	public void setPciDssCompliance(Boolean pciDssCompliance) {
		this.pciDssCompliance = pciDssCompliance;
	}

	@FormProperties(captionKey = "REQUIRE_MFA", fieldType = FieldType.CHECK_BOX)
	public Boolean getRequireMfa() {
		return requireMfa;
	}
	public void setRequireMfa(Boolean requireMfa) {
		this.requireMfa = requireMfa;
	}

	@FormProperties(captionKey = "MFA_KEY_SIZE", fieldType = FieldType.TEXT_FIELD)
	public Integer getMfaKeySize() {
		return mfaKeySize;
	}
	public void setMfaKeySize(Integer mfaKeySize) {
		this.mfaKeySize = mfaKeySize;
	}

	@FormProperties(captionKey = "RESERVATION_OFFER_PREPAYMENT_SHARE", fieldType = FieldType.TEXT_FIELD)
	public Integer getReservationOfferPrepaymentShare() {
		return reservationOfferPrepaymentShare;
	}
	public void setReservationOfferPrepaymentShare(Integer reservationOfferPrepaymentShare) {
		this.reservationOfferPrepaymentShare = reservationOfferPrepaymentShare;
	}

	@FormProperties(captionKey = "SUBLEASE_AMOUNT_SPLIT", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getSubleaseAmountSplit() {
		return subleaseAmountSplit;
	}
	public void setSubleaseAmountSplit(String subleaseAmountSplit) {
		this.subleaseAmountSplit = subleaseAmountSplit;
	}

	@FormProperties(captionKey = "PAYMENT_EXPORT_RECORD_TYPES", fieldType = FieldType.TEXT_FIELD)
	public String getPaymentExportRecordTypes() {
		return paymentExportRecordTypes;
	}
	public void setPaymentExportRecordTypes(String paymentExportRecordTypes) {
		this.paymentExportRecordTypes = paymentExportRecordTypes;
	}

	@FormProperties(captionKey = "GL_EXPORT_DEFERRALS_ONLY", fieldType = FieldType.CHECK_BOX)
	public Boolean getGlExportDeferralsOnly() {
		return glExportDeferralsOnly;
	}
	public void setGlExportDeferralsOnly(Boolean glExportDeferralsOnly) {
		this.glExportDeferralsOnly = glExportDeferralsOnly;
	}

	@FormProperties(captionKey = "GL_EXPORT_NEGATIVE_AMOUNT_ALLOWED", fieldType = FieldType.CHECK_BOX)
	public Boolean getGlExportNegativeAmountAllowed() {
		return glExportNegativeAmountAllowed;
	}
	public void setGlExportNegativeAmountAllowed(Boolean glExportNegativeAmountAllowed) {
		this.glExportNegativeAmountAllowed = glExportNegativeAmountAllowed;
	}

	@FormProperties(captionKey = "GL_EXPORT_RECORD_TYPES", fieldType = FieldType.TEXT_FIELD)
	public String getGlExportRecordTypes() {
		return glExportRecordTypes;
	}
	public void setGlExportRecordTypes(String glExportRecordTypes) {
		this.glExportRecordTypes = glExportRecordTypes;
	}

	@FormProperties(captionKey = "ENABLE_RESERVATION_OFFERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableReservationOffers() {
		return enableReservationOffers;
	}
	public void setEnableReservationOffers(Boolean enableReservationOffers) {
		this.enableReservationOffers = enableReservationOffers;
	}

	@FormProperties(captionKey = "SALES_INVOICE_ON_BEHALF_OF_SUBLEASE_OWNER", fieldType = FieldType.CHECK_BOX)
	public Boolean getSalesInvoiceOnBehalfOfSubleaseOwner() {
		return salesInvoiceOnBehalfOfSubleaseOwner;
	}
	public void setSalesInvoiceOnBehalfOfSubleaseOwner(Boolean salesInvoiceOnBehalfOfSubleaseOwner) {
		this.salesInvoiceOnBehalfOfSubleaseOwner = salesInvoiceOnBehalfOfSubleaseOwner;
	}

	@FormProperties(captionKey = "SUBLEASE_TAX_CODE_FOR_NON_TAX_PAYER", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idDavek", beanClass = SDavek.class, beanIdClass = Long.class)
	public Long getSubleaseTaxCodeForNonTaxPayer() {
		return subleaseTaxCodeForNonTaxPayer;
	}
	public void setSubleaseTaxCodeForNonTaxPayer(Long subleaseTaxCodeForNonTaxPayer) {
		this.subleaseTaxCodeForNonTaxPayer = subleaseTaxCodeForNonTaxPayer;
	}

	@FormProperties(captionKey = "DEFAULT_COOWNER_SEARCH", fieldType = FieldType.CHECK_BOX)
	public Boolean getDefaultCoownerSearch() {
		return defaultCoownerSearch;
	}
	public void setDefaultCoownerSearch(Boolean defaultCoownerSearch) {
		this.defaultCoownerSearch = defaultCoownerSearch;
	}

	@FormProperties(captionKey = "RECEIVE_BOAT_AFTER_WORK_ORDER_CONFIRMATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getReceiveBoatAfterWorkOrderConfirmation() {
		return receiveBoatAfterWorkOrderConfirmation;
	}
	public void setReceiveBoatAfterWorkOrderConfirmation(Boolean receiveBoatAfterWorkOrderConfirmation) {
		this.receiveBoatAfterWorkOrderConfirmation = receiveBoatAfterWorkOrderConfirmation;
	}

	@FormProperties(captionKey = "ENABLE_HOURLY_BERTH_RESERVATION_PLANNING", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableHourlyBerthReservationPlanning() {
		return enableHourlyBerthReservationPlanning;
	}
	public void setEnableHourlyBerthReservationPlanning(Boolean enableHourlyBerthReservationPlanning) {
		this.enableHourlyBerthReservationPlanning = enableHourlyBerthReservationPlanning;
	}

	@FormProperties(captionKey = "BERTH_RESERVATION_PLANNING_TIME_FROM", fieldType = FieldType.TEXT_FIELD)
	public String getBerthReservationPlanningTimeFrom() {
		return berthReservationPlanningTimeFrom;
	}
	public void setBerthReservationPlanningTimeFrom(String berthReservationPlanningTimeFrom) {
		this.berthReservationPlanningTimeFrom = berthReservationPlanningTimeFrom;
	}

	@FormProperties(captionKey = "BERTH_RESERVATION_PLANNING_TIME_TO", fieldType = FieldType.TEXT_FIELD)
	public String getBerthReservationPlanningTimeTo() {
		return berthReservationPlanningTimeTo;
	}
	public void setBerthReservationPlanningTimeTo(String berthReservationPlanningTimeTo) {
		this.berthReservationPlanningTimeTo = berthReservationPlanningTimeTo;
	}

	@FormProperties(captionKey = "SHOW_RESERVATION_INFO_ON_HOVER", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowReservationInfoOnHover() {
		return showReservationInfoOnHover;
	}
	public void setShowReservationInfoOnHover(Boolean showReservationInfoOnHover) {
		this.showReservationInfoOnHover = showReservationInfoOnHover;
	}

	@FormProperties(captionKey = "AUTOMATICALLY_MOVE_BOAT_IN_MARINA_ON_RECEIVE", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticallyMoveBoatInMarinaOnReceive() {
		return automaticallyMoveBoatInMarinaOnReceive;
	}
	public void setAutomaticallyMoveBoatInMarinaOnReceive(Boolean automaticallyMoveBoatInMarinaOnReceive) {
		this.automaticallyMoveBoatInMarinaOnReceive = automaticallyMoveBoatInMarinaOnReceive;
	}

	@FormProperties(captionKey = "BERTH_CONTRACT_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getBerthContractColor() {
		return berthContractColor;
	}
	public void setBerthContractColor(String berthContractColor) {
		this.berthContractColor = berthContractColor;
	}

	@FormProperties(captionKey = "CAR_PARK_SERVICE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = MNnstomar.class, beanIdClass = String.class)
	public String getCarParkService() {
		return carParkService;
	}
	public void setCarParkService(String carParkService) {
		this.carParkService = carParkService;
	}

	@FormProperties(captionKey = "DEFAULT_DEPARTURE_CHECK_SERVICE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = MNnstomar.class, beanIdClass = String.class)
	public String getDefaultDepartureCheckService() {
		return defaultDepartureCheckService;
	}
	public void setDefaultDepartureCheckService(String defaultDepartureCheckService) {
		this.defaultDepartureCheckService = defaultDepartureCheckService;
	}

	@FormProperties(captionKey = "SHOW_SERVICE_FORM_ON_TEMPORARY_DATE_TO_CHANGE", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowServiceFormOnTemporaryDateToChange() {
		return showServiceFormOnTemporaryDateToChange;
	}
	public void setShowServiceFormOnTemporaryDateToChange(Boolean showServiceFormOnTemporaryDateToChange) {
		this.showServiceFormOnTemporaryDateToChange = showServiceFormOnTemporaryDateToChange;
	}

	@FormProperties(captionKey = "WEB_SERVER_NAME", fieldType = FieldType.TEXT_FIELD)
	public String getWebServerName() {
		return webServerName;
	}
	public void setWebServerName(String webServerName) {
		this.webServerName = webServerName;
	}

	@FormProperties(captionKey = "FILES_MAIN_PATH", fieldType = FieldType.TEXT_FIELD)
	public String getFilesMainPath() {
		return filesMainPath;
	}
	public void setFilesMainPath(String filesMainPath) {
		this.filesMainPath = filesMainPath;
	}

	@FormProperties(captionKey = "USE_FILE_SYSTEM_FOR_FILES", fieldType = FieldType.CHECK_BOX)
	public Boolean getUseFileSystemForFiles() {
		return useFileSystemForFiles;
	}
	public void setUseFileSystemForFiles(Boolean useFileSystemForFiles) {
		this.useFileSystemForFiles = useFileSystemForFiles;
	}

	@FormProperties(captionKey = "OFFER_DURATION", fieldType = FieldType.TEXT_FIELD)
	public String getOfferDuration() {
		return offerDuration;
	}
	public void setOfferDuration(String offerDuration) {
		this.offerDuration = offerDuration;
	}

	@FormProperties(captionKey = "AUTOMATIC_OFFER_STATUS_UPDATE", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticOfferStatusUpdate() {
		return automaticOfferStatusUpdate;
	}
	public void setAutomaticOfferStatusUpdate(Boolean automaticOfferStatusUpdate) {
		this.automaticOfferStatusUpdate = automaticOfferStatusUpdate;
	}

	@FormProperties(captionKey = "CONTRACT_STILL_VALID_ON_CANCELLATION_DATE", fieldType = FieldType.CHECK_BOX)
	public Boolean getContractStillValidOnCancellationDate() {
		return contractStillValidOnCancellationDate;
	}
	public void setContractStillValidOnCancellationDate(Boolean contractStillValidOnCancellationDate) {
		this.contractStillValidOnCancellationDate = contractStillValidOnCancellationDate;
	}

	@FormProperties(captionKey = "CONTRACT_STILL_VALID_ON_DEPARTURE_DATE", fieldType = FieldType.CHECK_BOX)
	public Boolean getContractStillValidOnDepartureDate() {
		return contractStillValidOnDepartureDate;
	}
	public void setContractStillValidOnDepartureDate(Boolean contractStillValidOnDepartureDate) {
		this.contractStillValidOnDepartureDate = contractStillValidOnDepartureDate;
	}

	@FormProperties(captionKey = "UNINVOICED_WORK_ORDER_VALUE_LIMIT", fieldType = FieldType.TEXT_FIELD)
	public String getUninvoicedWorkOrderValueLimit() {
		return uninvoicedWorkOrderValueLimit;
	}
	public void setUninvoicedWorkOrderValueLimit(String uninvoicedWorkOrderValueLimit) {
		this.uninvoicedWorkOrderValueLimit = uninvoicedWorkOrderValueLimit;
	}

	@FormProperties(captionKey = "AUTOMATIC_PREAUTHORIZATION_REVERSAL", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticPreauthorizationReversal() {
		return automaticPreauthorizationReversal;
	}
	public void setAutomaticPreauthorizationReversal(Boolean automaticPreauthorizationReversal) {
		this.automaticPreauthorizationReversal = automaticPreauthorizationReversal;
	}

	@FormProperties(captionKey = "WORK_ORDER_SERVICES_SIGNATURE_CHECK", fieldType = FieldType.CHECK_BOX)
	public Boolean getWorkOrderServicesSignatureCheck() {
		return workOrderServicesSignatureCheck;
	}
	public void setWorkOrderServicesSignatureCheck(Boolean workOrderServicesSignatureCheck) {
		this.workOrderServicesSignatureCheck = workOrderServicesSignatureCheck;
	}

	@FormProperties(captionKey = "WAREHOUSE_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getWarehouseModule() {
		return warehouseModule;
	}
	public void setWarehouseModule(Boolean warehouseModule) {
		this.warehouseModule = warehouseModule;
	}

	@FormProperties(captionKey = "AUTOMATIC_PENDING_TRANSACTION_CHECK", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticPendingTransactionCheck() {
		return automaticPendingTransactionCheck;
	}
	public void setAutomaticPendingTransactionCheck(Boolean automaticPendingTransactionCheck) {
		this.automaticPendingTransactionCheck = automaticPendingTransactionCheck;
	}

	@FormProperties(captionKey = "DEFAULT_OWNER_ACCOUNT_PAYMENT_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idCards", beanClass = Nncard.class, beanIdClass = String.class)
	public String getDefaultOwnerAccountPaymentType() {
		return defaultOwnerAccountPaymentType;
	}
	public void setDefaultOwnerAccountPaymentType(String defaultOwnerAccountPaymentType) {
		this.defaultOwnerAccountPaymentType = defaultOwnerAccountPaymentType;
	}

	@FormProperties(captionKey = "USE_REGISTER_NUMBER_FOR_ELECTRONIC_DEVICE", fieldType = FieldType.CHECK_BOX)
	public Boolean getUseRegisterNumberForElectronicDevice() {
		return useRegisterNumberForElectronicDevice;
	}
	public void setUseRegisterNumberForElectronicDevice(Boolean useRegisterNumberForElectronicDevice) {
		this.useRegisterNumberForElectronicDevice = useRegisterNumberForElectronicDevice;
	}

	@FormProperties(captionKey = "FILTER_OWNER_MANAGER_BY_LOGGED_IN_USER", fieldType = FieldType.CHECK_BOX)
	public Boolean getFilterOwnerManagerByLoggedInUser() {
		return filterOwnerManagerByLoggedInUser;
	}
	public void setFilterOwnerManagerByLoggedInUser(Boolean filterOwnerManagerByLoggedInUser) {
		this.filterOwnerManagerByLoggedInUser = filterOwnerManagerByLoggedInUser;
	}

	@FormProperties(captionKey = "BERTH_CONTRACT_FREE_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getBerthContractFreeColor() {
		return berthContractFreeColor;
	}
	public void setBerthContractFreeColor(String berthContractFreeColor) {
		this.berthContractFreeColor = berthContractFreeColor;
	}

	@FormProperties(captionKey = "AUTOMATICALLY_RECALCULATE_VESSEL_UNDERWATER_HULL", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticallyRecalculateVesselUnderwaterHull() {
		return automaticallyRecalculateVesselUnderwaterHull;
	}
	public void setAutomaticallyRecalculateVesselUnderwaterHull(Boolean automaticallyRecalculateVesselUnderwaterHull) {
		this.automaticallyRecalculateVesselUnderwaterHull = automaticallyRecalculateVesselUnderwaterHull;
	}

	@FormProperties(captionKey = "AUTOMATICALLY_RECALCULATE_VESSEL_TOP_SIDES", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticallyRecalculateVesselTopSides() {
		return automaticallyRecalculateVesselTopSides;
	}
	public void setAutomaticallyRecalculateVesselTopSides(Boolean automaticallyRecalculateVesselTopSides) {
		this.automaticallyRecalculateVesselTopSides = automaticallyRecalculateVesselTopSides;
	}

	@FormProperties(captionKey = "USER_IDENTIFICATION_NUMBER", fieldType = FieldType.TEXT_FIELD)
	public String getUserIdentificationNumber() {
		return userIdentificationNumber;
	}
	public void setUserIdentificationNumber(String userIdentificationNumber) {
		this.userIdentificationNumber = userIdentificationNumber;
	}

	@FormProperties(captionKey = "SHOW_TRANSIT_BOATS_IN_MARINA_ON_MAIN_SEARCH", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowTransitBoatsInMarinaOnMainSearch() {
		return showTransitBoatsInMarinaOnMainSearch;
	}
	public void setShowTransitBoatsInMarinaOnMainSearch(Boolean showTransitBoatsInMarinaOnMainSearch) {
		this.showTransitBoatsInMarinaOnMainSearch = showTransitBoatsInMarinaOnMainSearch;
	}

	@FormProperties(captionKey = "DOCKWALK_STATE_RESET_TIME", fieldType = FieldType.TEXT_FIELD)
	public String getDockwalkStateResetTime() {
		return dockwalkStateResetTime;
	}
	public void setDockwalkStateResetTime(String dockwalkStateResetTime) {
		this.dockwalkStateResetTime = dockwalkStateResetTime;
	}

	@FormProperties(captionKey = "MM_WEB_LOGO_OFFSET_LEFT", fieldType = FieldType.TEXT_FIELD)
	public Integer getMmWebLogoOffsetLeft() {
		return mmWebLogoOffsetLeft;
	}
	public void setMmWebLogoOffsetLeft(Integer mmWebLogoOffsetLeft) {
		this.mmWebLogoOffsetLeft = mmWebLogoOffsetLeft;
	}

	@FormProperties(captionKey = "MM_WEB_LOGO_OFFSET_TOP", fieldType = FieldType.TEXT_FIELD)
	public Integer getMmWebLogoOffsetTop() {
		return mmWebLogoOffsetTop;
	}
	public void setMmWebLogoOffsetTop(Integer mmWebLogoOffsetTop) {
		this.mmWebLogoOffsetTop = mmWebLogoOffsetTop;
	}

	@FormProperties(captionKey = "ENABLE_CRANE_COMMENT_AUTO_GENERATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableCraneCommentAutoGeneration() {
		return enableCraneCommentAutoGeneration;
	}
	public void setEnableCraneCommentAutoGeneration(Boolean enableCraneCommentAutoGeneration) {
		this.enableCraneCommentAutoGeneration = enableCraneCommentAutoGeneration;
	}

	@FormProperties(captionKey = "CRANE_MANDATORY_OWNER", fieldType = FieldType.CHECK_BOX)
	public Boolean getCraneMandatoryOwner() {
		return craneMandatoryOwner;
	}
	public void setCraneMandatoryOwner(Boolean craneMandatoryOwner) {
		this.craneMandatoryOwner = craneMandatoryOwner;
	}

	@FormProperties(captionKey = "CRANE_MANDATORY_BOAT", fieldType = FieldType.CHECK_BOX)
	public Boolean getCraneMandatoryBoat() {
		return craneMandatoryBoat;
	}
	public void setCraneMandatoryBoat(Boolean craneMandatoryBoat) {
		this.craneMandatoryBoat = craneMandatoryBoat;
	}

	@FormProperties(captionKey = "CRANE_MANDATORY_CRANE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCraneMandatoryCrane() {
		return craneMandatoryCrane;
	}
	public void setCraneMandatoryCrane(Boolean craneMandatoryCrane) {
		this.craneMandatoryCrane = craneMandatoryCrane;
	}

	@FormProperties(captionKey = "CRANE_MANDATORY_SERVICE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCraneMandatoryService() {
		return craneMandatoryService;
	}
	public void setCraneMandatoryService(Boolean craneMandatoryService) {
		this.craneMandatoryService = craneMandatoryService;
	}

	@FormProperties(captionKey = "FISCALIZATION_FOLDER_PATH", fieldType = FieldType.TEXT_FIELD)
	public String getFiscalizationFolderPath() {
		return fiscalizationFolderPath;
	}
	public void setFiscalizationFolderPath(String fiscalizationFolderPath) {
		this.fiscalizationFolderPath = fiscalizationFolderPath;
	}

	@FormProperties(captionKey = "MOBILE_PRINTER_PORT_SETTINGS", fieldType = FieldType.TEXT_FIELD)
	public String getMobilePrinterPortSettings() {
		return mobilePrinterPortSettings;
	}
	public void setMobilePrinterPortSettings(String mobilePrinterPortSettings) {
		this.mobilePrinterPortSettings = mobilePrinterPortSettings;
	}

	@FormProperties(captionKey = "FAST_BOAT_CHECKIN_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getFastBoatCheckinModule() {
		return fastBoatCheckinModule;
	}
	public void setFastBoatCheckinModule(Boolean fastBoatCheckinModule) {
		this.fastBoatCheckinModule = fastBoatCheckinModule;
	}

	@FormProperties(captionKey = "FAST_BOAT_CHECKIN_RETURN_DAY", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public Integer getFastBoatCheckinReturnDay() {
		return fastBoatCheckinReturnDay;
	}
	public void setFastBoatCheckinReturnDay(Integer fastBoatCheckinReturnDay) {
		this.fastBoatCheckinReturnDay = fastBoatCheckinReturnDay;
	}

	@FormProperties(captionKey = "MATURITY", fieldType = FieldType.TEXT_FIELD)
	public Integer getPaymentTermsInDays() {
		return paymentTermsInDays;
	}
	public void setPaymentTermsInDays(Integer paymentTermsInDays) {
		this.paymentTermsInDays = paymentTermsInDays;
	}

	@FormProperties(captionKey = "SHOW_RECENT_RECEIPTS_IN_STORE", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowRecentReceiptsInStore() {
		return showRecentReceiptsInStore;
	}
	public void setShowRecentReceiptsInStore(Boolean showRecentReceiptsInStore) {
		this.showRecentReceiptsInStore = showRecentReceiptsInStore;
	}

	@FormProperties(captionKey = "ENABLE_RECEIPT_MOVEMENT_TO_BILL_OF_ISSUE", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableReceiptMovementToBillOfIssue() {
		return enableReceiptMovementToBillOfIssue;
	}
	public void setEnableReceiptMovementToBillOfIssue(Boolean enableReceiptMovementToBillOfIssue) {
		this.enableReceiptMovementToBillOfIssue = enableReceiptMovementToBillOfIssue;
	}

	@FormProperties(captionKey = "ATTACHMENT_SYSTEM", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getAttachmentSystem() {
		return attachmentSystem;
	}
	public void setAttachmentSystem(String attachmentSystem) {
		this.attachmentSystem = attachmentSystem;
	}

	@FormProperties(captionKey = "IS_ONLINE_PLUS_MARINE", fieldType = FieldType.CHECK_BOX)
	public Boolean getIsOnlinePlusMarine() {
		return isOnlinePlusMarine;
	}
	public void setIsOnlinePlusMarine(Boolean isOnlinePlusMarine) {
		this.isOnlinePlusMarine = isOnlinePlusMarine;
	}

	@FormProperties(captionKey = "READ_ONLINE_PLUS_MARINE", fieldType = FieldType.CHECK_BOX)
	public Boolean getReadOnlinePlusMarine() {
		return readOnlinePlusMarine;
	}
	public void setReadOnlinePlusMarine(Boolean readOnlinePlusMarine) {
		this.readOnlinePlusMarine = readOnlinePlusMarine;
	}

	@FormProperties(captionKey = "ENABLE_MULTIPLE_CRANE_SERVICES_PLANNING", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableMultipleCraneServicesPlanning() {
		return enableMultipleCraneServicesPlanning;
	}
	public void setEnableMultipleCraneServicesPlanning(Boolean enableMultipleCraneServicesPlanning) {
		this.enableMultipleCraneServicesPlanning = enableMultipleCraneServicesPlanning;
	}

	@FormProperties(captionKey = "INVOICE_GENERATOR_ENABLE_SAMPLES_SELECTION", fieldType = FieldType.CHECK_BOX)
	public Boolean getInvoiceGeneratorEnableSamplesSelection() {
		return invoiceGeneratorEnableSamplesSelection;
	}
	public void setInvoiceGeneratorEnableSamplesSelection(Boolean invoiceGeneratorEnableSamplesSelection) {
		this.invoiceGeneratorEnableSamplesSelection = invoiceGeneratorEnableSamplesSelection;
	}

	@FormProperties(captionKey = "INVOICE_GENERATOR_ENABLE_SERVICES_SELECTION", fieldType = FieldType.CHECK_BOX)
	public Boolean getInvoiceGeneratorEnableServicesSelection() {
		return invoiceGeneratorEnableServicesSelection;
	}
	public void setInvoiceGeneratorEnableServicesSelection(Boolean invoiceGeneratorEnableServicesSelection) {
		this.invoiceGeneratorEnableServicesSelection = invoiceGeneratorEnableServicesSelection;
	}

	@FormProperties(captionKey = "INVOICE_GENERATOR_ENABLE_WORK_ORDERS_SELECTION", fieldType = FieldType.CHECK_BOX)
	public Boolean getInvoiceGeneratorEnableWorkOrdersSelection() {
		return invoiceGeneratorEnableWorkOrdersSelection;
	}
	public void setInvoiceGeneratorEnableWorkOrdersSelection(Boolean invoiceGeneratorEnableWorkOrdersSelection) {
		this.invoiceGeneratorEnableWorkOrdersSelection = invoiceGeneratorEnableWorkOrdersSelection;
	}

	@FormProperties(captionKey = "INVOICE_GENERATOR_AUTO_CALC_PRICE_FROM_WORK", fieldType = FieldType.CHECK_BOX)
	public Boolean getInvoiceGeneratorAutoCalcPriceFromWork() {
		return invoiceGeneratorAutoCalcPriceFromWork;
	}
	public void setInvoiceGeneratorAutoCalcPriceFromWork(Boolean invoiceGeneratorAutoCalcPriceFromWork) {
		this.invoiceGeneratorAutoCalcPriceFromWork = invoiceGeneratorAutoCalcPriceFromWork;
	}

	@FormProperties(captionKey = "INVOICE_GENERATOR_SHOW_ZERO_AMOUNT_SERVICES", fieldType = FieldType.CHECK_BOX)
	public Boolean getInvoiceGeneratorShowZeroAmountServices() {
		return invoiceGeneratorShowZeroAmountServices;
	}
	public void setInvoiceGeneratorShowZeroAmountServices(Boolean invoiceGeneratorShowZeroAmountServices) {
		this.invoiceGeneratorShowZeroAmountServices = invoiceGeneratorShowZeroAmountServices;
	}

	@FormProperties(captionKey = "ACCESS_CONTROL_SYSTEM", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getAccessControlSystem() {
		return accessControlSystem;
	}
	public void setAccessControlSystem(String accessControlSystem) {
		this.accessControlSystem = accessControlSystem;
	}

	@FormProperties(captionKey = "ACCESS_CONTROL_FILE_PATH", fieldType = FieldType.TEXT_FIELD)
	public String getAccessControlFilePath() {
		return accessControlFilePath;
	}
	public void setAccessControlFilePath(String accessControlFilePath) {
		this.accessControlFilePath = accessControlFilePath;
	}

	@FormProperties(captionKey = "INVOICE_GENERATOR_INCLUDE_EXPIRED_CONTRACTS", fieldType = FieldType.CHECK_BOX)
	public Boolean getInvoiceGeneratorIncludeExpiredContracts() {
		return invoiceGeneratorIncludeExpiredContracts;
	}
	public void setInvoiceGeneratorIncludeExpiredContracts(Boolean invoiceGeneratorIncludeExpiredContracts) {
		this.invoiceGeneratorIncludeExpiredContracts = invoiceGeneratorIncludeExpiredContracts;
	}

	@FormProperties(captionKey = "BOAT_AND_BERTH_OWNER_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getBoatAndBerthOwnerColor() {
		return boatAndBerthOwnerColor;
	}
	public void setBoatAndBerthOwnerColor(String boatAndBerthOwnerColor) {
		this.boatAndBerthOwnerColor = boatAndBerthOwnerColor;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_OWNER", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterOwner() {
		return crmQueryFilterOwner;
	}
	public void setCrmQueryFilterOwner(Boolean crmQueryFilterOwner) {
		this.crmQueryFilterOwner = crmQueryFilterOwner;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_INITIAL_CONTACT_DATE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterInitialContactDate() {
		return crmQueryFilterInitialContactDate;
	}
	public void setCrmQueryFilterInitialContactDate(Boolean crmQueryFilterInitialContactDate) {
		this.crmQueryFilterInitialContactDate = crmQueryFilterInitialContactDate;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_MANAGER", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterManager() {
		return crmQueryFilterManager;
	}
	public void setCrmQueryFilterManager(Boolean crmQueryFilterManager) {
		this.crmQueryFilterManager = crmQueryFilterManager;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_REFERRAL", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterReferral() {
		return crmQueryFilterReferral;
	}
	public void setCrmQueryFilterReferral(Boolean crmQueryFilterReferral) {
		this.crmQueryFilterReferral = crmQueryFilterReferral;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_COUNTRY", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterCountry() {
		return crmQueryFilterCountry;
	}
	public void setCrmQueryFilterCountry(Boolean crmQueryFilterCountry) {
		this.crmQueryFilterCountry = crmQueryFilterCountry;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_COUNTRY_MULTIPLE_SELECTION", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterCountryMultipleSelection() {
		return crmQueryFilterCountryMultipleSelection;
	}
	public void setCrmQueryFilterCountryMultipleSelection(Boolean crmQueryFilterCountryMultipleSelection) {
		this.crmQueryFilterCountryMultipleSelection = crmQueryFilterCountryMultipleSelection;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_LANGUAGE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterLanguage() {
		return crmQueryFilterLanguage;
	}
	public void setCrmQueryFilterLanguage(Boolean crmQueryFilterLanguage) {
		this.crmQueryFilterLanguage = crmQueryFilterLanguage;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_SELL_PHASE_STATUS", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterSellPhaseStatus() {
		return crmQueryFilterSellPhaseStatus;
	}
	public void setCrmQueryFilterSellPhaseStatus(Boolean crmQueryFilterSellPhaseStatus) {
		this.crmQueryFilterSellPhaseStatus = crmQueryFilterSellPhaseStatus;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_BILLING_RULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterBillingRule() {
		return crmQueryFilterBillingRule;
	}
	public void setCrmQueryFilterBillingRule(Boolean crmQueryFilterBillingRule) {
		this.crmQueryFilterBillingRule = crmQueryFilterBillingRule;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_LOYALTY", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterLoyalty() {
		return crmQueryFilterLoyalty;
	}
	public void setCrmQueryFilterLoyalty(Boolean crmQueryFilterLoyalty) {
		this.crmQueryFilterLoyalty = crmQueryFilterLoyalty;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_SEND_TEXT", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterSendText() {
		return crmQueryFilterSendText;
	}
	public void setCrmQueryFilterSendText(Boolean crmQueryFilterSendText) {
		this.crmQueryFilterSendText = crmQueryFilterSendText;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_SEND_NOTIFICATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterSendNotification() {
		return crmQueryFilterSendNotification;
	}
	public void setCrmQueryFilterSendNotification(Boolean crmQueryFilterSendNotification) {
		this.crmQueryFilterSendNotification = crmQueryFilterSendNotification;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_ACTIVE_STATUS", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterActiveStatus() {
		return crmQueryFilterActiveStatus;
	}
	public void setCrmQueryFilterActiveStatus(Boolean crmQueryFilterActiveStatus) {
		this.crmQueryFilterActiveStatus = crmQueryFilterActiveStatus;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_BOAT_LENGTH", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterBoatLength() {
		return crmQueryFilterBoatLength;
	}
	public void setCrmQueryFilterBoatLength(Boolean crmQueryFilterBoatLength) {
		this.crmQueryFilterBoatLength = crmQueryFilterBoatLength;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_BOAT_TEMPORARY_AREA", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterBoatTemporaryArea() {
		return crmQueryFilterBoatTemporaryArea;
	}
	public void setCrmQueryFilterBoatTemporaryArea(Boolean crmQueryFilterBoatTemporaryArea) {
		this.crmQueryFilterBoatTemporaryArea = crmQueryFilterBoatTemporaryArea;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_CONTRACT_LOCATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterContractLocation() {
		return crmQueryFilterContractLocation;
	}
	public void setCrmQueryFilterContractLocation(Boolean crmQueryFilterContractLocation) {
		this.crmQueryFilterContractLocation = crmQueryFilterContractLocation;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_CURRENT_LOCATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterCurrentLocation() {
		return crmQueryFilterCurrentLocation;
	}
	public void setCrmQueryFilterCurrentLocation(Boolean crmQueryFilterCurrentLocation) {
		this.crmQueryFilterCurrentLocation = crmQueryFilterCurrentLocation;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_OWNER_TYPE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterOwnerType() {
		return crmQueryFilterOwnerType;
	}
	public void setCrmQueryFilterOwnerType(Boolean crmQueryFilterOwnerType) {
		this.crmQueryFilterOwnerType = crmQueryFilterOwnerType;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_ENQUIRY_SUBJECT", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterEnquirySubject() {
		return crmQueryFilterEnquirySubject;
	}
	public void setCrmQueryFilterEnquirySubject(Boolean crmQueryFilterEnquirySubject) {
		this.crmQueryFilterEnquirySubject = crmQueryFilterEnquirySubject;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_ENQUIRY_TERM", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterEnquiryTerm() {
		return crmQueryFilterEnquiryTerm;
	}
	public void setCrmQueryFilterEnquiryTerm(Boolean crmQueryFilterEnquiryTerm) {
		this.crmQueryFilterEnquiryTerm = crmQueryFilterEnquiryTerm;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_SELL_PHASE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterSellPhase() {
		return crmQueryFilterSellPhase;
	}
	public void setCrmQueryFilterSellPhase(Boolean crmQueryFilterSellPhase) {
		this.crmQueryFilterSellPhase = crmQueryFilterSellPhase;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_CONVERSION_DATE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterInitialConversionDate() {
		return crmQueryFilterInitialConversionDate;
	}
	public void setCrmQueryFilterInitialConversionDate(Boolean crmQueryFilterInitialConversionDate) {
		this.crmQueryFilterInitialConversionDate = crmQueryFilterInitialConversionDate;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_MEMBERSHIP_DATE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterInitialMembershipDate() {
		return crmQueryFilterInitialMembershipDate;
	}
	public void setCrmQueryFilterInitialMembershipDate(Boolean crmQueryFilterInitialMembershipDate) {
		this.crmQueryFilterInitialMembershipDate = crmQueryFilterInitialMembershipDate;
	}

	@FormProperties(captionKey = "USER_MANUAL_LINK", fieldType = FieldType.TEXT_FIELD)
	public String getUserManualLink() {
		return userManualLink;
	}
	public void setUserManualLink(String userManualLink) {
		this.userManualLink = userManualLink;
	}

	@FormProperties(captionKey = "ASSETS_AND_MAINTENANCE_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getAssetsAndMaintenanceModule() {
		return assetsAndMaintenanceModule;
	}
	public void setAssetsAndMaintenanceModule(Boolean assetsAndMaintenanceModule) {
		this.assetsAndMaintenanceModule = assetsAndMaintenanceModule;
	}

	@FormProperties(captionKey = "ENABLE_BARCODE_SCAN_FOR_ISSUES_AND_RECEIPTS", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableBarcodeScanForIssuesAndReceipts() {
		return enableBarcodeScanForIssuesAndReceipts;
	}
	public void setEnableBarcodeScanForIssuesAndReceipts(Boolean enableBarcodeScanForIssuesAndReceipts) {
		this.enableBarcodeScanForIssuesAndReceipts = enableBarcodeScanForIssuesAndReceipts;
	}

	@FormProperties(captionKey = "ALARM_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getAlarmModule() {
		return alarmModule;
	}
	public void setAlarmModule(Boolean alarmModule) {
		this.alarmModule = alarmModule;
	}

	@FormProperties(captionKey = "BANK_FEED_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getBankFeedModule() {
		return bankFeedModule;
	}
	public void setBankFeedModule(Boolean bankFeedModule) {
		this.bankFeedModule = bankFeedModule;
	}

	@FormProperties(captionKey = "DEFAULT_PAYMENT_IMPORT_RECORD", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "nknjizba", beanClass = Nknjizba.class, beanIdClass = Long.class)
	public Long getDefaultPaymentImportTransactionType() {
		return defaultPaymentImportTransactionType;
	}
	public void setDefaultPaymentImportTransactionType(Long defaultPaymentImportTransactionType) {
		this.defaultPaymentImportTransactionType = defaultPaymentImportTransactionType;
	}

	@FormProperties(captionKey = "GENERAL_CREDIT_CARDS_COMMISION", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getGeneralCreditCardCommission() {
		return generalCreditCardCommission;
	}
	public void setGeneralCreditCardCommission(BigDecimal generalCreditCardCommission) {
		this.generalCreditCardCommission = generalCreditCardCommission;
	}

	@FormProperties(captionKey = "VISTA_MONEY_TERMINAL_ID", fieldType = FieldType.TEXT_FIELD)
	public String getVistaMoneyTerminalId() {
		return vistaMoneyTerminalId;
	}
	public void setVistaMoneyTerminalId(String vistaMoneyTerminalId) {
		this.vistaMoneyTerminalId = vistaMoneyTerminalId;
	}

	@FormProperties(captionKey = "VISTA_MONEY_TERMINAL_PASSWORD", fieldType = FieldType.PASSWORD_FIELD)
	public String getVistaMoneyTerminalPassword() {
		return vistaMoneyTerminalPassword;
	}
	public void setVistaMoneyTerminalPassword(String vistaMoneyTerminalPassword) {
		this.vistaMoneyTerminalPassword = vistaMoneyTerminalPassword;
	}

	@FormProperties(captionKey = "VISTA_MONEY_DIRECT_API_URL", fieldType = FieldType.TEXT_FIELD)
	public String getVistaMoneyDirectApiUrl() {
		return vistaMoneyDirectApiUrl;
	}
	public void setVistaMoneyDirectApiUrl(String vistaMoneyDirectApiUrl) {
		this.vistaMoneyDirectApiUrl = vistaMoneyDirectApiUrl;
	}

	@FormProperties(captionKey = "VISTA_MONEY_PAYLINK_URL", fieldType = FieldType.TEXT_FIELD)
	public String getVistaMoneyPaylinkUrl() {
		return vistaMoneyPaylinkUrl;
	}
	public void setVistaMoneyPaylinkUrl(String vistaMoneyPaylinkUrl) {
		this.vistaMoneyPaylinkUrl = vistaMoneyPaylinkUrl;
	}

	@FormProperties(captionKey = "VISTA_MONEY_PUBLIC_KEY_FILE_PATH", fieldType = FieldType.TEXT_FIELD)
	public String getVistaMoneyPublicKeyFilePath() {
		return vistaMoneyPublicKeyFilePath;
	}
	public void setVistaMoneyPublicKeyFilePath(String vistaMoneyPublicKeyFilePath) {
		this.vistaMoneyPublicKeyFilePath = vistaMoneyPublicKeyFilePath;
	}

	@FormProperties(captionKey = "ALLOW_ONLY_DIGITS_FOR_POST_CODE", fieldType = FieldType.CHECK_BOX)
	public Boolean getAllowOnlyDigitsForPostCode() {
		return allowOnlyDigitsForPostCode;
	}
	public void setAllowOnlyDigitsForPostCode(Boolean allowOnlyDigitsForPostCode) {
		this.allowOnlyDigitsForPostCode = allowOnlyDigitsForPostCode;
	}

	@FormProperties(captionKey = "ALLOW_ONLY_DIGITS_FOR_PHONE_NUMBERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getAllowOnlyDigitsForPhoneNumbers() {
		return allowOnlyDigitsForPhoneNumbers;
	}
	public void setAllowOnlyDigitsForPhoneNumbers(Boolean allowOnlyDigitsForPhoneNumbers) {
		this.allowOnlyDigitsForPhoneNumbers = allowOnlyDigitsForPhoneNumbers;
	}

	@FormProperties(captionKey = "ENABLE_PHONE_PREFIXES", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnablePhonePrefixes() {
		return enablePhonePrefixes;
	}
	public void setEnablePhonePrefixes(Boolean enablePhonePrefixes) {
		this.enablePhonePrefixes = enablePhonePrefixes;
	}

	@FormProperties(captionKey = "MANDATORY_PHONE_PREFIX", fieldType = FieldType.CHECK_BOX)
	public Boolean getMandatoryPhonePrefix() {
		return mandatoryPhonePrefix;
	}
	public void setMandatoryPhonePrefix(Boolean mandatoryPhonePrefix) {
		this.mandatoryPhonePrefix = mandatoryPhonePrefix;
	}

	@FormProperties(captionKey = "PHONE_NUMBERS_MAX_LENGTH", fieldType = FieldType.TEXT_FIELD)
	public Integer getPhoneNumbersMaxLength() {
		return phoneNumbersMaxLength;
	}
	public void setPhoneNumbersMaxLength(Integer phoneNumbersMaxLength) {
		this.phoneNumbersMaxLength = phoneNumbersMaxLength;
	}

	@FormProperties(captionKey = "VESSEL_OWNER_INFO_SHOW_CARDS", fieldType = FieldType.CHECK_BOX)
	public Boolean getVesselOwnerInfoShowCards() {
		return vesselOwnerInfoShowCards;
	}
	public void setVesselOwnerInfoShowCards(Boolean vesselOwnerInfoShowCards) {
		this.vesselOwnerInfoShowCards = vesselOwnerInfoShowCards;
	}

	@FormProperties(captionKey = "VESSEL_OWNER_INFO_SHOW_COOWNERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getVesselOwnerInfoShowCoowners() {
		return vesselOwnerInfoShowCoowners;
	}
	public void setVesselOwnerInfoShowCoowners(Boolean vesselOwnerInfoShowCoowners) {
		this.vesselOwnerInfoShowCoowners = vesselOwnerInfoShowCoowners;
	}

	@FormProperties(captionKey = "OWNER_INFO_SHOW_CARDS", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerInfoShowCards() {
		return ownerInfoShowCards;
	}
	public void setOwnerInfoShowCards(Boolean ownerInfoShowCards) {
		this.ownerInfoShowCards = ownerInfoShowCards;
	}

	@FormProperties(captionKey = "OWNER_INFO_SHOW_ACCESSES", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerInfoShowAccesses() {
		return ownerInfoShowAccesses;
	}
	public void setOwnerInfoShowAccesses(Boolean ownerInfoShowAccesses) {
		this.ownerInfoShowAccesses = ownerInfoShowAccesses;
	}

	@FormProperties(captionKey = "CHARTER_BOOKING_OFFER_TEMPLATE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "id", beanClass = WorkOrderTemplate.class, beanIdClass = Long.class)
	public Long getCharterBookingOfferTemplate() {
		return charterBookingOfferTemplate;
	}
	public void setCharterBookingOfferTemplate(Long charterBookingOfferTemplate) {
		this.charterBookingOfferTemplate = charterBookingOfferTemplate;
	}

	@FormProperties(captionKey = "CHARTER_BOOKING_OFFER_PREPAYMENT_SHARE", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getCharterBookingOfferPrepaymentShare() {
		return charterBookingOfferPrepaymentShare;
	}
	public void setCharterBookingOfferPrepaymentShare(BigDecimal charterBookingOfferPrepaymentShare) {
		this.charterBookingOfferPrepaymentShare = charterBookingOfferPrepaymentShare;
	}

	@FormProperties(captionKey = "PAYMENT_SYSTEM_DEFAULT_PAYMENT_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idCards", beanClass = Nncard.class, beanIdClass = String.class)
	public String getPaymentSystemDefaultPaymentType() {
		return paymentSystemDefaultPaymentType;
	}
	public void setPaymentSystemDefaultPaymentType(String paymentSystemDefaultPaymentType) {
		this.paymentSystemDefaultPaymentType = paymentSystemDefaultPaymentType;
	}

	@FormProperties(captionKey = "BPAY_MW_PAYMENT_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idCards", beanClass = Nncard.class, beanIdClass = String.class)
	public String getBpayMwPaymentType() {
		return bpayMwPaymentType;
	}
	public void setBpayMwPaymentType(String bpayMwPaymentType) {
		this.bpayMwPaymentType = bpayMwPaymentType;
	}

	@FormProperties(captionKey = "EFT_MW_PAYMENT_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idCards", beanClass = Nncard.class, beanIdClass = String.class)
	public String getEftMwPaymentType() {
		return eftMwPaymentType;
	}
	public void setEftMwPaymentType(String eftMwPaymentType) {
		this.eftMwPaymentType = eftMwPaymentType;
	}

	@FormProperties(captionKey = "CONTRACT_RESERVATION_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getContractReservationColor() {
		return contractReservationColor;
	}
	public void setContractReservationColor(String contractReservationColor) {
		this.contractReservationColor = contractReservationColor;
	}

	@FormProperties(captionKey = "CONTRACT_RESERVATION_NOT_ON_CONTRACT_BERTH_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getContractReservationNotOnContractBerthColor() {
		return contractReservationNotOnContractBerthColor;
	}
	public void setContractReservationNotOnContractBerthColor(String contractReservationNotOnContractBerthColor) {
		this.contractReservationNotOnContractBerthColor = contractReservationNotOnContractBerthColor;
	}

	@FormProperties(captionKey = "MARINA_SVG_SEARCH_ZOOM_SCALE", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getMarinaSvgSearchZoomScale() {
		return marinaSvgSearchZoomScale;
	}
	public void setMarinaSvgSearchZoomScale(BigDecimal marinaSvgSearchZoomScale) {
		this.marinaSvgSearchZoomScale = marinaSvgSearchZoomScale;
	}

	@FormProperties(captionKey = "OWNER_DUPLICATED_HRI_CODE_CHECK", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerDuplicatedHriCodeCheck() {
		return ownerDuplicatedHriCodeCheck;
	}
	public void setOwnerDuplicatedHriCodeCheck(Boolean ownerDuplicatedHriCodeCheck) {
		this.ownerDuplicatedHriCodeCheck = ownerDuplicatedHriCodeCheck;
	}

	@FormProperties(captionKey = "OWNER_DUPLICATED_ID_DOC_NUM_CHECK", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerDuplicatedIdDocNumCheck() {
		return ownerDuplicatedIdDocNumCheck;
	}
	public void setOwnerDuplicatedIdDocNumCheck(Boolean ownerDuplicatedIdDocNumCheck) {
		this.ownerDuplicatedIdDocNumCheck = ownerDuplicatedIdDocNumCheck;
	}

	@FormProperties(captionKey = "CREATE_CREDIT_AFTER_CONTRACT_CANCELLATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getCreateCreditAfterContractCancellation() {
		return createCreditAfterContractCancellation;
	}
	public void setCreateCreditAfterContractCancellation(Boolean createCreditAfterContractCancellation) {
		this.createCreditAfterContractCancellation = createCreditAfterContractCancellation;
	}

	@FormProperties(captionKey = "WAREHOUSE_MANDATORY_PURCHASE_PRICE", fieldType = FieldType.CHECK_BOX)
	public Boolean getWarehouseMandatoryPurchasePrice() {
		return warehouseMandatoryPurchasePrice;
	}
	public void setWarehouseMandatoryPurchasePrice(Boolean warehouseMandatoryPurchasePrice) {
		this.warehouseMandatoryPurchasePrice = warehouseMandatoryPurchasePrice;
	}

	@FormProperties(captionKey = "EXCLUDE_CONTRACTS_ON_FREE_BERTH_SEARCH", fieldType = FieldType.CHECK_BOX)
	public Boolean getExcludeContractsOnFreeBerthSearch() {
		return excludeContractsOnFreeBerthSearch;
	}
	public void setExcludeContractsOnFreeBerthSearch(Boolean excludeContractsOnFreeBerthSearch) {
		this.excludeContractsOnFreeBerthSearch = excludeContractsOnFreeBerthSearch;
	}

	@FormProperties(captionKey = "INCLUDE_BOATS_NOT_ON_CONTRACT_BERTH_ON_FREE_BERTH_SEARCH", fieldType = FieldType.CHECK_BOX)
	public Boolean getIncludeBoatsNotOnContractBerthOnFreeBerthSearch() {
		return includeBoatsNotOnContractBerthOnFreeBerthSearch;
	}
	public void setIncludeBoatsNotOnContractBerthOnFreeBerthSearch(Boolean includeBoatsNotOnContractBerthOnFreeBerthSearch) {
		this.includeBoatsNotOnContractBerthOnFreeBerthSearch = includeBoatsNotOnContractBerthOnFreeBerthSearch;
	}

	@FormProperties(captionKey = "MANDATORY_PROFIT_CENTER_FOR_QUOTES", fieldType = FieldType.CHECK_BOX)
	public Boolean getMandatoryProfitCenterForQuotes() {
		return mandatoryProfitCenterForQuotes;
	}
	public void setMandatoryProfitCenterForQuotes(Boolean mandatoryProfitCenterForQuotes) {
		this.mandatoryProfitCenterForQuotes = mandatoryProfitCenterForQuotes;
	}

	@FormProperties(captionKey = "MANDATORY_PROFIT_CENTER_FOR_WORK_ORDERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getMandatoryProfitCenterForWorkOrders() {
		return mandatoryProfitCenterForWorkOrders;
	}
	public void setMandatoryProfitCenterForWorkOrders(Boolean mandatoryProfitCenterForWorkOrders) {
		this.mandatoryProfitCenterForWorkOrders = mandatoryProfitCenterForWorkOrders;
	}

	@FormProperties(captionKey = "SHOW_PRINT_DIALOG_INSTEAD_OF_PRINTING_ON_MOBILE", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowPrintDialogInsteadOfPrintingOnMobile() {
		return showPrintDialogInsteadOfPrintingOnMobile;
	}
	public void setShowPrintDialogInsteadOfPrintingOnMobile(Boolean showPrintDialogInsteadOfPrintingOnMobile) {
		this.showPrintDialogInsteadOfPrintingOnMobile = showPrintDialogInsteadOfPrintingOnMobile;
	}

	@FormProperties(captionKey = "MINOR_ADJUSTMENTS_MAX_AMOUNT", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getMinorAdjustmentsMaxAmount() {
		return minorAdjustmentsMaxAmount;
	}
	public void setMinorAdjustmentsMaxAmount(BigDecimal minorAdjustmentsMaxAmount) {
		this.minorAdjustmentsMaxAmount = minorAdjustmentsMaxAmount;
	}

	@FormProperties(captionKey = "MINOR_ADJUSTMENTS_AUTO_GENERATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getMinorAdjustmentsAutoGeneration() {
		return minorAdjustmentsAutoGeneration;
	}
	public void setMinorAdjustmentsAutoGeneration(Boolean minorAdjustmentsAutoGeneration) {
		this.minorAdjustmentsAutoGeneration = minorAdjustmentsAutoGeneration;
	}

	@FormProperties(captionKey = "SHOW_ONLY_OCCUPIED_METERS_ON_GRAPHICAL_VIEW", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowOnlyOccupiedMetersOnGraphicalView() {
		return showOnlyOccupiedMetersOnGraphicalView;
	}
	public void setShowOnlyOccupiedMetersOnGraphicalView(Boolean showOnlyOccupiedMetersOnGraphicalView) {
		this.showOnlyOccupiedMetersOnGraphicalView = showOnlyOccupiedMetersOnGraphicalView;
	}

	@FormProperties(captionKey = "MOBILE_PRINTER_BRAND", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getMobilePrinterBrand() {
		return mobilePrinterBrand;
	}
	public void setMobilePrinterBrand(String mobilePrinterBrand) {
		this.mobilePrinterBrand = mobilePrinterBrand;
	}

	@FormProperties(captionKey = "SERVICE_FILTER_REGULAR", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "id", beanClass = Nnstofilter.class, beanIdClass = Long.class)
	public Long getServiceFilterRegular() {
		return serviceFilterRegular;
	}
	public void setServiceFilterRegular(Long serviceFilterRegular) {
		this.serviceFilterRegular = serviceFilterRegular;
	}

	@FormProperties(captionKey = "SERVICE_FILTER_WORK_ORDER", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "id", beanClass = Nnstofilter.class, beanIdClass = Long.class)
	public Long getServiceFilterWorkOrder() {
		return serviceFilterWorkOrder;
	}
	public void setServiceFilterWorkOrder(Long serviceFilterWorkOrder) {
		this.serviceFilterWorkOrder = serviceFilterWorkOrder;
	}

	@FormProperties(captionKey = "SERVICE_FILTER_CONTRACT", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "id", beanClass = Nnstofilter.class, beanIdClass = Long.class)
	public Long getServiceFilterContract() {
		return serviceFilterContract;
	}
	public void setServiceFilterContract(Long serviceFilterContract) {
		this.serviceFilterContract = serviceFilterContract;
	}

	@FormProperties(captionKey = "SERVICE_FILTER_CHARTER", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "id", beanClass = Nnstofilter.class, beanIdClass = Long.class)
	public Long getServiceFilterCharter() {
		return serviceFilterCharter;
	}
	public void setServiceFilterCharter(Long serviceFilterCharter) {
		this.serviceFilterCharter = serviceFilterCharter;
	}

	@FormProperties(captionKey = "NAV_DATA_EXCHANGE", fieldType = FieldType.CHECK_BOX)
	public Boolean getNavDataExchange() {
		return navDataExchange;
	}
	public void setNavDataExchange(Boolean navDataExchange) {
		this.navDataExchange = navDataExchange;
	}

	@FormProperties(captionKey = "DALBORA_APP", fieldType = FieldType.CHECK_BOX)
	public Boolean getDalboraApp() {
		return dalboraApp;
	}
	public void setDalboraApp(Boolean dalboraApp) {
		this.dalboraApp = dalboraApp;
	}

	@FormProperties(captionKey = "DEFAULT_SUPPLIER", fieldType = FieldType.TEXT_FIELD)
	public Long getDefaultSupplier() {
		return defaultSupplier;
	}
	public void setDefaultSupplier(Long defaultSupplier) {
		this.defaultSupplier = defaultSupplier;
	}

	@FormProperties(captionKey = "DEFAULT_ISSUE_CUSTOMER", fieldType = FieldType.TEXT_FIELD)
	public Long getDefaultIssueCustomer() {
		return defaultIssueCustomer;
	}
	public void setDefaultIssueCustomer(Long defaultIssueCustomer) {
		this.defaultIssueCustomer = defaultIssueCustomer;
	}

	@FormProperties(captionKey = "AUTO_FINISH_WAREHOUSE_DOCUMENT", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutoFinishWarehouseDocument() {
		return autoFinishWarehouseDocument;
	}
	public void setAutoFinishWarehouseDocument(Boolean autoFinishWarehouseDocument) {
		this.autoFinishWarehouseDocument = autoFinishWarehouseDocument;
	}

	@FormProperties(captionKey = "DISABLE_SERVICES_CREATION_FROM_INACTIVE_SAMPLES", fieldType = FieldType.CHECK_BOX)
	public Boolean getDisableServicesCreationFromInactiveSamples() {
		return disableServicesCreationFromInactiveSamples;
	}
	public void setDisableServicesCreationFromInactiveSamples(Boolean disableServicesCreationFromInactiveSamples) {
		this.disableServicesCreationFromInactiveSamples = disableServicesCreationFromInactiveSamples;
	}

	@FormProperties(captionKey = "INCLUDE_CONTRACTS_IN_ONE_RESERVATION_PER_BERTH_CHECK", fieldType = FieldType.CHECK_BOX)
	public Boolean getIncludeContractsInOneReservationPerBerthCheck() {
		return includeContractsInOneReservationPerBerthCheck;
	}
	public void setIncludeContractsInOneReservationPerBerthCheck(Boolean includeContractsInOneReservationPerBerthCheck) {
		this.includeContractsInOneReservationPerBerthCheck = includeContractsInOneReservationPerBerthCheck;
	}

	@FormProperties(captionKey = "ONE_CONTRACT_PER_BERTH_IN_DATE_RANGE_CHECK", fieldType = FieldType.CHECK_BOX)
	public Boolean getOneContractPerBerthInDateRangeCheck() {
		return oneContractPerBerthInDateRangeCheck;
	}
	public void setOneContractPerBerthInDateRangeCheck(Boolean oneContractPerBerthInDateRangeCheck) {
		this.oneContractPerBerthInDateRangeCheck = oneContractPerBerthInDateRangeCheck;
	}

	@FormProperties(captionKey = "TIMESHEET_MANAGEMENT_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getTimesheetManagementModule() {
		return timesheetManagementModule;
	}
	public void setTimesheetManagementModule(Boolean timesheetManagementModule) {
		this.timesheetManagementModule = timesheetManagementModule;
	}

	@FormProperties(captionKey = "WORKER_TIMESHEET_TIME_FROM", fieldType = FieldType.TEXT_FIELD)
	public String getWorkerTimesheetTimeFrom() {
		return workerTimesheetTimeFrom;
	}
	public void setWorkerTimesheetTimeFrom(String workerTimesheetTimeFrom) {
		this.workerTimesheetTimeFrom = workerTimesheetTimeFrom;
	}

	@FormProperties(captionKey = "WORKER_TIMESHEET_TIME_TO", fieldType = FieldType.TEXT_FIELD)
	public String getWorkerTimesheetTimeTo() {
		return workerTimesheetTimeTo;
	}
	public void setWorkerTimesheetTimeTo(String workerTimesheetTimeTo) {
		this.workerTimesheetTimeTo = workerTimesheetTimeTo;
	}

	@FormProperties(captionKey = "WORKER_TIMESHEET_TIME_UNIT", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getWorkerTimesheetTimeUnit() {
		return workerTimesheetTimeUnit;
	}
	public void setWorkerTimesheetTimeUnit(String workerTimesheetTimeUnit) {
		this.workerTimesheetTimeUnit = workerTimesheetTimeUnit;
	}

	@FormProperties(captionKey = "WORKER_TASK_MANDATORY_PLANNED_HOURS", fieldType = FieldType.CHECK_BOX)
	public Boolean getWorkerTaskMandatoryPlannedHours() {
		return workerTaskMandatoryPlannedHours;
	}
	public void setWorkerTaskMandatoryPlannedHours(Boolean workerTaskMandatoryPlannedHours) {
		this.workerTaskMandatoryPlannedHours = workerTaskMandatoryPlannedHours;
	}

	@FormProperties(captionKey = "WORKER_TASK_OVERLAPPING_ALLOWED", fieldType = FieldType.CHECK_BOX)
	public Boolean getWorkerTaskOverlappingAllowed() {
		return workerTaskOverlappingAllowed;
	}
	public void setWorkerTaskOverlappingAllowed(Boolean workerTaskOverlappingAllowed) {
		this.workerTaskOverlappingAllowed = workerTaskOverlappingAllowed;
	}

	@FormProperties(captionKey = "WORKER_TASK_NAME_BUILD_INSTRUCTION", fieldType = FieldType.TEXT_FIELD)
	public String getWorkerTaskNameBuildInstruction() {
		return workerTaskNameBuildInstruction;
	}
	public void setWorkerTaskNameBuildInstruction(String workerTaskNameBuildInstruction) {
		this.workerTaskNameBuildInstruction = workerTaskNameBuildInstruction;
	}

	@FormProperties(captionKey = "INTERNAL_WORK_ORDER_COUNTER", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idkljuc", beanClass = SKljuci.class, beanIdClass = String.class)
	public String getInternalWorkOrderCounter() {
		return internalWorkOrderCounter;
	}
	public void setInternalWorkOrderCounter(String internalWorkOrderCounter) {
		this.internalWorkOrderCounter = internalWorkOrderCounter;
	}

	@FormProperties(captionKey = "ASSET_WORK_ORDER_COUNTER", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idkljuc", beanClass = SKljuci.class, beanIdClass = String.class)
	public String getAssetWorkOrderCounter() {
		return assetWorkOrderCounter;
	}
	public void setAssetWorkOrderCounter(String assetWorkOrderCounter) {
		this.assetWorkOrderCounter = assetWorkOrderCounter;
	}

	@FormProperties(captionKey = "SC_EVENTS_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getScEventsModule() {
		return scEventsModule;
	}
	public void setScEventsModule(Boolean scEventsModule) {
		this.scEventsModule = scEventsModule;
	}

	@FormProperties(captionKey = "CHARTER_TIME_OFFSET_FOR_TODAY_ORDERS", fieldType = FieldType.TEXT_FIELD)
	public Integer getCharterTimeOffsetForTodayOrders() {
		return charterTimeOffsetForTodayOrders;
	}
	public void setCharterTimeOffsetForTodayOrders(Integer charterTimeOffsetForTodayOrders) {
		this.charterTimeOffsetForTodayOrders = charterTimeOffsetForTodayOrders;
	}

	@FormProperties(captionKey = "CHARTER_OFFSET_IN_DAYS_FROM_TODAY", fieldType = FieldType.TEXT_FIELD)
	public Integer getCharterOffsetInDaysFromToday() {
		return charterOffsetInDaysFromToday;
	}
	public void setCharterOffsetInDaysFromToday(Integer charterOffsetInDaysFromToday) {
		this.charterOffsetInDaysFromToday = charterOffsetInDaysFromToday;
	}

	@FormProperties(captionKey = "OWNER_LAST_CONTACT_DATE_FROM_NOTES", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerLastContactDateFromNotes() {
		return ownerLastContactDateFromNotes;
	}
	public void setOwnerLastContactDateFromNotes(Boolean ownerLastContactDateFromNotes) {
		this.ownerLastContactDateFromNotes = ownerLastContactDateFromNotes;
	}

	@FormProperties(captionKey = "OWNER_LAST_CONTACT_DATE_FROM_ACTIVITIES", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerLastContactDateFromActivities() {
		return ownerLastContactDateFromActivities;
	}
	public void setOwnerLastContactDateFromActivities(Boolean ownerLastContactDateFromActivities) {
		this.ownerLastContactDateFromActivities = ownerLastContactDateFromActivities;
	}

	@FormProperties(captionKey = "OWNER_LAST_CONTACT_DATE_FROM_EMAILS", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerLastContactDateFromEmails() {
		return ownerLastContactDateFromEmails;
	}
	public void setOwnerLastContactDateFromEmails(Boolean ownerLastContactDateFromEmails) {
		this.ownerLastContactDateFromEmails = ownerLastContactDateFromEmails;
	}

	@FormProperties(captionKey = "OWNER_LAST_CONTACT_DATE_FROM_SMS", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerLastContactDateFromSms() {
		return ownerLastContactDateFromSms;
	}
	public void setOwnerLastContactDateFromSms(Boolean ownerLastContactDateFromSms) {
		this.ownerLastContactDateFromSms = ownerLastContactDateFromSms;
	}

	@FormProperties(captionKey = "OWNER_LAST_CONTACT_DATE_FROM_QUESTIONNAIRES", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerLastContactDateFromQuestionnaires() {
		return ownerLastContactDateFromQuestionnaires;
	}
	public void setOwnerLastContactDateFromQuestionnaires(Boolean ownerLastContactDateFromQuestionnaires) {
		this.ownerLastContactDateFromQuestionnaires = ownerLastContactDateFromQuestionnaires;
	}

	@FormProperties(captionKey = "OWNER_LAST_CONTACT_DATE_QUESTIONNAIRE_ID", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "id", beanClass = Questionnaire.class, beanIdClass = Long.class)
	public Long getOwnerLastContactDateQuestionnaireId() {
		return ownerLastContactDateQuestionnaireId;
	}
	public void setOwnerLastContactDateQuestionnaireId(Long ownerLastContactDateQuestionnaireId) {
		this.ownerLastContactDateQuestionnaireId = ownerLastContactDateQuestionnaireId;
	}

	@FormProperties(captionKey = "CRANE_BOAT_SEARCH_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getCraneBoatSearchColor() {
		return craneBoatSearchColor;
	}
	public void setCraneBoatSearchColor(String craneBoatSearchColor) {
		this.craneBoatSearchColor = craneBoatSearchColor;
	}

	@FormProperties(captionKey = "FIXED_MARGIN", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getFixedMargin() {
		return fixedMargin;
	}
	public void setFixedMargin(BigDecimal fixedMargin) {
		this.fixedMargin = fixedMargin;
	}

	@FormProperties(captionKey = "USE_DISTRIBUTED_CACHE_FOR_MEMORY_DATA", fieldType = FieldType.CHECK_BOX)
	public Boolean getUseDistributedCacheForMemoryData() {
		return useDistributedCacheForMemoryData;
	}
	public void setUseDistributedCacheForMemoryData(Boolean useDistributedCacheForMemoryData) {
		this.useDistributedCacheForMemoryData = useDistributedCacheForMemoryData;
	}

	@FormProperties(captionKey = "ENABLE_CONTRACT_UPGRADE_DOWNGRADE", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableContractUpgradeDowngrade() {
		return enableContractUpgradeDowngrade;
	}
	public void setEnableContractUpgradeDowngrade(Boolean enableContractUpgradeDowngrade) {
		this.enableContractUpgradeDowngrade = enableContractUpgradeDowngrade;
	}

	@FormProperties(captionKey = "ENABLE_CONTINUOUS_NUMBERING_FOR_DOCUMENTS", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableContinuousNumberingForDocuments() {
		return enableContinuousNumberingForDocuments;
	}
	public void setEnableContinuousNumberingForDocuments(Boolean enableContinuousNumberingForDocuments) {
		this.enableContinuousNumberingForDocuments = enableContinuousNumberingForDocuments;
	}

	@FormProperties(captionKey = "SVG_ZOOM_SENSITIVITY", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getSvgZoomSensitivity() {
		return svgZoomSensitivity;
	}
	public void setSvgZoomSensitivity(BigDecimal svgZoomSensitivity) {
		this.svgZoomSensitivity = svgZoomSensitivity;
	}

	@FormProperties(captionKey = "FB_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getFbModule() {
		return fbModule;
	}
	public void setFbModule(Boolean fbModule) {
		this.fbModule = fbModule;
	}

	@FormProperties(captionKey = "FB_WORK_TIME_FROM", fieldType = FieldType.TEXT_FIELD)
	public String getFbWorkTimeFrom() {
		return fbWorkTimeFrom;
	}
	public void setFbWorkTimeFrom(String fbWorkTimeFrom) {
		this.fbWorkTimeFrom = fbWorkTimeFrom;
	}

	@FormProperties(captionKey = "FB_WORK_TIME_TO", fieldType = FieldType.TEXT_FIELD)
	public String getFbWorkTimeTo() {
		return fbWorkTimeTo;
	}
	public void setFbWorkTimeTo(String fbWorkTimeTo) {
		this.fbWorkTimeTo = fbWorkTimeTo;
	}

	@FormProperties(captionKey = "FB_TIME_UNIT", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getFbTimeUnit() {
		return fbTimeUnit;
	}
	public void setFbTimeUnit(String fbTimeUnit) {
		this.fbTimeUnit = fbTimeUnit;
	}

	@FormProperties(captionKey = "FB_DEFAULT_TIME_SLOT", fieldType = FieldType.TEXT_FIELD)
	public Integer getFbDefaultTimeSlot() {
		return fbDefaultTimeSlot;
	}
	public void setFbDefaultTimeSlot(Integer fbDefaultTimeSlot) {
		this.fbDefaultTimeSlot = fbDefaultTimeSlot;
	}

	@FormProperties(captionKey = "FB_RESERVATION_NAME_BUILD_INSTRUCTION", fieldType = FieldType.TEXT_FIELD)
	public String getFbReservationNameBuildInstruction() {
		return fbReservationNameBuildInstruction;
	}
	public void setFbReservationNameBuildInstruction(String fbReservationNameBuildInstruction) {
		this.fbReservationNameBuildInstruction = fbReservationNameBuildInstruction;
	}

	@FormProperties(captionKey = "FB_ORDER_NUMBER_COUNTER", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idkljuc", beanClass = SKljuci.class, beanIdClass = String.class)
	public String getFbOrderNumberCounter() {
		return fbOrderNumberCounter;
	}
	public void setFbOrderNumberCounter(String fbOrderNumberCounter) {
		this.fbOrderNumberCounter = fbOrderNumberCounter;
	}

	@FormProperties(captionKey = "RCB_MERCHANT_ID", fieldType = FieldType.TEXT_FIELD)
	public String getRcbMerchantId() {
		return rcbMerchantId;
	}
	public void setRcbMerchantId(String rcbMerchantId) {
		this.rcbMerchantId = rcbMerchantId;
	}

	@FormProperties(captionKey = "RCB_MERCHANT_PASSWORD", fieldType = FieldType.PASSWORD_FIELD)
	public String getRcbMerchantPassword() {
		return rcbMerchantPassword;
	}
	public void setRcbMerchantPassword(String rcbMerchantPassword) {
		this.rcbMerchantPassword = rcbMerchantPassword;
	}

	@FormProperties(captionKey = "RCB_DIRECT_API_URL", fieldType = FieldType.TEXT_FIELD)
	public String getRcbDirectApiUrl() {
		return rcbDirectApiUrl;
	}
	public void setRcbDirectApiUrl(String rcbDirectApiUrl) {
		this.rcbDirectApiUrl = rcbDirectApiUrl;
	}

	@FormProperties(captionKey = "SUBLEASE_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getSubleaseModule() {
		return subleaseModule;
	}
	public void setSubleaseModule(Boolean subleaseModule) {
		this.subleaseModule = subleaseModule;
	}

	@FormProperties(captionKey = "OFFER_PREPAYMENT_SHARE", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getOfferPrepaymentShare() {
		return offerPrepaymentShare;
	}
	public void setOfferPrepaymentShare(BigDecimal offerPrepaymentShare) {
		this.offerPrepaymentShare = offerPrepaymentShare;
	}

	@FormProperties(captionKey = "INVOICE_ROUNDING", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getInvoiceRounding() {
		return invoiceRounding;
	}
	public void setInvoiceRounding(String invoiceRounding) {
		this.invoiceRounding = invoiceRounding;
	}

	@FormProperties(captionKey = "PROGRAM_TYPE", fieldType = FieldType.TEXT_FIELD)
	public String getProgramType() {
		return programType;
	}
	public void setProgramType(String programType) {
		this.programType = programType;
	}

	@FormProperties(captionKey = "FISCALIZATION_SOFTWARE_CODE", fieldType = FieldType.TEXT_FIELD)
	public String getFiscalSoftwareCode() {
		return fiscalSoftwareCode;
	}
	public void setFiscalSoftwareCode(String fiscalSoftwareCode) {
		this.fiscalSoftwareCode = fiscalSoftwareCode;
	}

	@FormProperties(captionKey = "YACHT_CLUB_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getYachtClubModule() {
		return yachtClubModule;
	}
	public void setYachtClubModule(Boolean yachtClubModule) {
		this.yachtClubModule = yachtClubModule;
	}

	@FormProperties(captionKey = "INVOICE_GENERATOR_MIN_INVOICE_AMOUNT", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getInvoiceGeneratorMinInvoiceAmount() {
		return invoiceGeneratorMinInvoiceAmount;
	}
	public void setInvoiceGeneratorMinInvoiceAmount(BigDecimal invoiceGeneratorMinInvoiceAmount) {
		this.invoiceGeneratorMinInvoiceAmount = invoiceGeneratorMinInvoiceAmount;
	}

	@FormProperties(captionKey = "PAYMENT_SYSTEM_TRANSACTION_FEE", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getPaymentSystemTransactionFee() {
		return paymentSystemTransactionFee;
	}
	public void setPaymentSystemTransactionFee(BigDecimal paymentSystemTransactionFee) {
		this.paymentSystemTransactionFee = paymentSystemTransactionFee;
	}

	@FormProperties(captionKey = "SURCHARGE_APPLIED_BY_PAYMENT_SYSTEM", fieldType = FieldType.CHECK_BOX)
	public Boolean getSurchargeAppliedByPaymentSystem() {
		return surchargeAppliedByPaymentSystem;
	}
	public void setSurchargeAppliedByPaymentSystem(Boolean surchargeAppliedByPaymentSystem) {
		this.surchargeAppliedByPaymentSystem = surchargeAppliedByPaymentSystem;
	}

	@FormProperties(captionKey = "MARINA_LOCATION_SELECTION_AFTER_LOGIN", fieldType = FieldType.CHECK_BOX)
	public Boolean getMarinaLocationSelectionAfterLogin() {
		return marinaLocationSelectionAfterLogin;
	}
	public void setMarinaLocationSelectionAfterLogin(Boolean marinaLocationSelectionAfterLogin) {
		this.marinaLocationSelectionAfterLogin = marinaLocationSelectionAfterLogin;
	}

	@FormProperties(captionKey = "USE_ACTIVE_OWNERS_SEARCH", fieldType = FieldType.CHECK_BOX)
	public Boolean getUseActiveOwnersSearch() {
		return useActiveOwnersSearch;
	}
	public void setUseActiveOwnersSearch(Boolean useActiveOwnersSearch) {
		this.useActiveOwnersSearch = useActiveOwnersSearch;
	}

	@FormProperties(captionKey = "USE_ACTIVE_BOATS_SEARCH", fieldType = FieldType.CHECK_BOX)
	public Boolean getUseActiveBoatsSearch() {
		return useActiveBoatsSearch;
	}
	public void setUseActiveBoatsSearch(Boolean useActiveBoatsSearch) {
		this.useActiveBoatsSearch = useActiveBoatsSearch;
	}

	@FormProperties(captionKey = "AUTOMATIC_TEMPORARY_EXIT_EXECUTION", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticTemporaryExitExecution() {
		return automaticTemporaryExitExecution;
	}
	public void setAutomaticTemporaryExitExecution(Boolean automaticTemporaryExitExecution) {
		this.automaticTemporaryExitExecution = automaticTemporaryExitExecution;
	}

	@FormProperties(captionKey = "AUTOMATIC_FINAL_DEPARTURE_EXECUTION", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticFinalDepartureExecution() {
		return automaticFinalDepartureExecution;
	}
	public void setAutomaticFinalDepartureExecution(Boolean automaticFinalDepartureExecution) {
		this.automaticFinalDepartureExecution = automaticFinalDepartureExecution;
	}

	@FormProperties(captionKey = "DEFAULT_SERVICE_COMPLETION", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public BigDecimal getDefaultServiceCompletion() {
		return defaultServiceCompletion;
	}
	public void setDefaultServiceCompletion(BigDecimal defaultServiceCompletion) {
		this.defaultServiceCompletion = defaultServiceCompletion;
	}

	@FormProperties(captionKey = "REMEMBER_WEB_USER", fieldType = FieldType.CHECK_BOX)
	public Boolean getRememberWebUser() {
		return rememberWebUser;
	}
	public void setRememberWebUser(Boolean rememberWebUser) {
		this.rememberWebUser = rememberWebUser;
	}

	@FormProperties(captionKey = "USE_SIMPLIFIED_BANK_FEED", fieldType = FieldType.CHECK_BOX)
	public Boolean getUseSimplifiedBankFeed() {
		return useSimplifiedBankFeed;
	}
	public void setUseSimplifiedBankFeed(Boolean useSimplifiedBankFeed) {
		this.useSimplifiedBankFeed = useSimplifiedBankFeed;
	}

	@FormProperties(captionKey = "ACCESS_CONTROL_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getAccessControlModule() {
		return accessControlModule;
	}
	public void setAccessControlModule(Boolean accessControlModule) {
		this.accessControlModule = accessControlModule;
	}

	@FormProperties(captionKey = "TIME_BETWEEN_DAILY_EXIT_RETURN", fieldType = FieldType.TEXT_FIELD)
	public Integer getTimeBetweenDailyExitReturn() {
		return timeBetweenDailyExitReturn;
	}
	public void setTimeBetweenDailyExitReturn(Integer timeBetweenDailyExitReturn) {
		this.timeBetweenDailyExitReturn = timeBetweenDailyExitReturn;
	}

	@FormProperties(captionKey = "CANCELLATION_FEE_SERVICE_GROUP", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "ngrupa", beanClass = Nngrusto.class, beanIdClass = String.class)
	public String getCancellationFeeServiceGroup() {
		return cancellationFeeServiceGroup;
	}
	public void setCancellationFeeServiceGroup(String cancellationFeeServiceGroup) {
		this.cancellationFeeServiceGroup = cancellationFeeServiceGroup;
	}

	@FormProperties(captionKey = "RESERVATION_CANCELLATION_OPTION", fieldType = FieldType.CHECK_BOX)
	public Boolean getReservationCancellationOption() {
		return reservationCancellationOption;
	}
	public void setReservationCancellationOption(Boolean reservationCancellationOption) {
		this.reservationCancellationOption = reservationCancellationOption;
	}

	@FormProperties(captionKey = "LOYALTY", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableLoyalty() {
		return enableLoyalty;
	}
	public void setEnableLoyalty(Boolean enableLoyalty) {
		this.enableLoyalty = enableLoyalty;
	}

	@FormProperties(captionKey = "DUPLICATES_MANAGEMENT_ACTIVE_OWNERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getDuplicatesManagementActiveOwners() {
		return duplicatesManagementActiveOwners;
	}
	public void setDuplicatesManagementActiveOwners(Boolean duplicatesManagementActiveOwners) {
		this.duplicatesManagementActiveOwners = duplicatesManagementActiveOwners;
	}

	@FormProperties(captionKey = "ZAKLJUCEKDDV", fieldType = FieldType.DATE_FIELD)
	public Date getTaxPeriodDate() {
		return taxPeriodDate;
	}
	public void setTaxPeriodDate(Date taxPeriodDate) {
		this.taxPeriodDate = taxPeriodDate;
	}

	@FormProperties(captionKey = "ZAKLJUCEK_KNJIZENJE", fieldType = FieldType.DATE_FIELD)
	public Date getBookkeepingPeriodDate() {
		return bookkeepingPeriodDate;
	}
	public void setBookkeepingPeriodDate(Date bookkeepingPeriodDate) {
		this.bookkeepingPeriodDate = bookkeepingPeriodDate;
	}

	@FormProperties(captionKey = "AUTO_WAREHOUSE_CLOSE_DATE", fieldType = FieldType.TEXT_FIELD)
	public String getAutoWarehouseCloseDate() {
		return autoWarehouseCloseDate;
	}
	public void setAutoWarehouseCloseDate(String autoWarehouseCloseDate) {
		this.autoWarehouseCloseDate = autoWarehouseCloseDate;
	}

	@FormProperties(captionKey = "AUTO_WAREHOUSE_CLOSE_TIME", fieldType = FieldType.TEXT_FIELD)
	public String getAutoWarehouseCloseTime() {
		return autoWarehouseCloseTime;
	}
	public void setAutoWarehouseCloseTime(String autoWarehouseCloseTime) {
		this.autoWarehouseCloseTime = autoWarehouseCloseTime;
	}

	@FormProperties(captionKey = "AUTO_BOOKEEPING_DATE", fieldType = FieldType.TEXT_FIELD)
	public String getAutoBookkeepingDate() {
		return autoBookkeepingDate;
	}
	public void setAutoBookkeepingDate(String autoBookkeepingDate) {
		this.autoBookkeepingDate = autoBookkeepingDate;
	}

	@FormProperties(captionKey = "AUTO_BOOKEEPING_TIME", fieldType = FieldType.TEXT_FIELD)
	public String getAutoBookkeepingTime() {
		return autoBookkeepingTime;
	}
	public void setAutoBookkeepingTime(String autoBookkeepingTime) {
		this.autoBookkeepingTime = autoBookkeepingTime;
	}

	@FormProperties(captionKey = "ADD_TIMES_TO_DEFAULT_BOAT_MOVEMENT_DATES", fieldType = FieldType.CHECK_BOX)
	public Boolean getAddTimesToDefaultBoatMovementDates() {
		return addTimesToDefaultBoatMovementDates;
	}
	public void setAddTimesToDefaultBoatMovementDates(Boolean addTimesToDefaultBoatMovementDates) {
		this.addTimesToDefaultBoatMovementDates = addTimesToDefaultBoatMovementDates;
	}

	@FormProperties(captionKey = "INTERFACE_SERVICES", fieldType = FieldType.CHECK_BOX)
	public Boolean getInterfaceServices() {
		return interfaceServices;
	}
	public void setInterfaceServices(Boolean interfaceServices) {
		this.interfaceServices = interfaceServices;
	}

	@FormProperties(captionKey = "AUTOMATIC_ONLINE_PAYMENT_TRANSACTION_CHECK", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticOnlinePaymentTransactionCheck() {
		return automaticOnlinePaymentTransactionCheck;
	}
	public void setAutomaticOnlinePaymentTransactionCheck(Boolean automaticOnlinePaymentTransactionCheck) {
		this.automaticOnlinePaymentTransactionCheck = automaticOnlinePaymentTransactionCheck;
	}

	@FormProperties(captionKey = "OWNER_INFO_SHOW_PARENT_CUSTOMERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerInfoShowParentCustomers() {
		return ownerInfoShowParentCustomers;
	}
	public void setOwnerInfoShowParentCustomers(Boolean ownerInfoShowParentCustomers) {
		this.ownerInfoShowParentCustomers = ownerInfoShowParentCustomers;
	}

	@FormProperties(captionKey = "GSM_NUMBER_FROM", fieldType = FieldType.TEXT_FIELD)
	public String getGsmNumberFrom() {
		return gsmNumberFrom;
	}
	public void setGsmNumberFrom(String gsmNumberFrom) {
		this.gsmNumberFrom = gsmNumberFrom;
	}

	@FormProperties(captionKey = "REFRESH_ATTACHMENT_AT_BOAT_OPEN", fieldType = FieldType.CHECK_BOX)
	public Boolean getRefreshAttachmentAtBoatOpen() {
		return refreshAttachmentAtBoatOpen;
	}
	public void setRefreshAttachmentAtBoatOpen(Boolean refreshAttachmentAtBoatOpen) {
		this.refreshAttachmentAtBoatOpen = refreshAttachmentAtBoatOpen;
	}

	@FormProperties(captionKey = "FREEWAY_AVS_CHECK", fieldType = FieldType.CHECK_BOX)
	public Boolean getFreewayAvsCheck() {
		return freewayAvsCheck;
	}
	public void setFreewayAvsCheck(Boolean freewayAvsCheck) {
		this.freewayAvsCheck = freewayAvsCheck;
	}

	@FormProperties(captionKey = "QUALTRICS_SURVEY_MANAGEMENT", fieldType = FieldType.CHECK_BOX)
	public Boolean getQualtricsSurveyManagement() {
		return qualtricsSurveyManagement;
	}
	public void setQualtricsSurveyManagement(Boolean qualtricsSurveyManagement) {
		this.qualtricsSurveyManagement = qualtricsSurveyManagement;
	}

	@FormProperties(captionKey = "OWNER_WEB_SETTINGS_ACTIVE_ON_START_MEMBERSHIP", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerWebSettingsActiveOnStartMembership() {
		return ownerWebSettingsActiveOnStartMembership;
	}
	public void setOwnerWebSettingsActiveOnStartMembership(Boolean ownerWebSettingsActiveOnStartMembership) {
		this.ownerWebSettingsActiveOnStartMembership = ownerWebSettingsActiveOnStartMembership;
	}

	@FormProperties(captionKey = "OWNER_WEB_SETTINS_INACTIVE_ON_DEPARTURE", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerWebSettingsInactiveOnDeparture() {
		return ownerWebSettingsInactiveOnDeparture;
	}
	public void setOwnerWebSettingsInactiveOnDeparture(Boolean ownerWebSettingsInactiveOnDeparture) {
		this.ownerWebSettingsInactiveOnDeparture = ownerWebSettingsInactiveOnDeparture;
	}

	@FormProperties(captionKey = "MY_PURE_CLOUD_AUTH_SERVER_URL", fieldType = FieldType.TEXT_FIELD)
	public String getMyPureCloudAuthServerUrl() {
		return myPureCloudAuthServerUrl;
	}
	public void setMyPureCloudAuthServerUrl(String myPureCloudAuthServerUrl) {
		this.myPureCloudAuthServerUrl = myPureCloudAuthServerUrl;
	}

	@FormProperties(captionKey = "MY_PURE_CLOUD_APP_SERVER_URL", fieldType = FieldType.TEXT_FIELD)
	public String getMyPureCloudAppServerUrl() {
		return myPureCloudAppServerUrl;
	}
	public void setMyPureCloudAppServerUrl(String myPureCloudAppServerUrl) {
		this.myPureCloudAppServerUrl = myPureCloudAppServerUrl;
	}

	@FormProperties(captionKey = "MY_PURE_CLOUD_API_URL", fieldType = FieldType.TEXT_FIELD)
	public String getMyPureCloudApiUrl() {
		return myPureCloudApiUrl;
	}
	public void setMyPureCloudApiUrl(String myPureCloudApiUrl) {
		this.myPureCloudApiUrl = myPureCloudApiUrl;
	}

	@FormProperties(captionKey = "MY_PURE_CLOUD_CLIENT_ID", fieldType = FieldType.TEXT_FIELD)
	public String getMyPureCloudClientId() {
		return myPureCloudClientId;
	}
	public void setMyPureCloudClientId(String myPureCloudClientId) {
		this.myPureCloudClientId = myPureCloudClientId;
	}

	@FormProperties(captionKey = "MY_PURE_CLOUD_CLIENT_SECRET", fieldType = FieldType.PASSWORD_FIELD)
	public String getMyPureCloudClientSecret() {
		return myPureCloudClientSecret;
	}
	public void setMyPureCloudClientSecret(String myPureCloudClientSecret) {
		this.myPureCloudClientSecret = myPureCloudClientSecret;
	}

	@FormProperties(captionKey = "CALCULATE_RESERVATION_DATE_TO", fieldType = FieldType.CHECK_BOX)
	public Boolean getCalculateReservationDateTo() {
		return calculateReservationDateTo;
	}
	public void setCalculateReservationDateTo(Boolean calculateReservationDateTo) {
		this.calculateReservationDateTo = calculateReservationDateTo;
	}

	@FormProperties(captionKey = "CONTRACT_BLOCK_OUT", fieldType = FieldType.CHECK_BOX)
	public Boolean getContractBlockOut() {
		return contractBlockOut;
	}
	public void setContractBlockOut(Boolean contractBlockOut) {
		this.contractBlockOut = contractBlockOut;
	}

	@FormProperties(captionKey = "INTEGRITI_APPLICATION_SERVER_URL_ADDRESS", fieldType = FieldType.TEXT_FIELD)
	public String getIntegritiApplicationServerUrlAddress() {
		return integritiApplicationServerUrlAddress;
	}
	public void setIntegritiApplicationServerUrlAddress(String integritiApplicationServerUrlAddress) {
		this.integritiApplicationServerUrlAddress = integritiApplicationServerUrlAddress;
	}

	@FormProperties(captionKey = "INTEGRITI_API_USERNAME", fieldType = FieldType.TEXT_FIELD)
	public String getIntegritiApiUsername() {
		return integritiApiUsername;
	}
	public void setIntegritiApiUsername(String integritiApiUsername) {
		this.integritiApiUsername = integritiApiUsername;
	}

	@FormProperties(captionKey = "INTEGRITI_API_PASSWORD", fieldType = FieldType.PASSWORD_FIELD)
	public String getIntegritiApiPassword() {
		return integritiApiPassword;
	}
	public void setIntegritiApiPassword(String integritiApiPassword) {
		this.integritiApiPassword = integritiApiPassword;
	}

	@FormProperties(captionKey = "CLICKATELL_API_USERNAME", fieldType = FieldType.TEXT_FIELD)
	public String getClickatellApiUsername() {
		return clickatellApiUsername;
	}
	public void setClickatellApiUsername(String clickatellApiUsername) {
		this.clickatellApiUsername = clickatellApiUsername;
	}

	@FormProperties(captionKey = "CLICKATELL_API_PASSWORD", fieldType = FieldType.PASSWORD_FIELD)
	public String getClickatellApiPassword() {
		return clickatellApiPassword;
	}
	public void setClickatellApiPassword(String clickatellApiPassword) {
		this.clickatellApiPassword = clickatellApiPassword;
	}

	@FormProperties(captionKey = "CLICKATELL_API_ID", fieldType = FieldType.TEXT_FIELD)
	public String getClickatellApiId() {
		return clickatellApiId;
	}
	public void setClickatellApiId(String clickatellApiId) {
		this.clickatellApiId = clickatellApiId;
	}

	@FormProperties(captionKey = "CLICKATELL_USE_OLD_API", fieldType = FieldType.CHECK_BOX)
	public Boolean getClickatellUseOldApi() {
		return clickatellUseOldApi;
	}
	public void setClickatellUseOldApi(Boolean clickatellUseOldApi) {
		this.clickatellUseOldApi = clickatellUseOldApi;
	}

	@FormProperties(captionKey = "OWNER_INFO_SHOW_VOUCHERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerInfoShowVouchers() {
		return ownerInfoShowVouchers;
	}
	public void setOwnerInfoShowVouchers(Boolean ownerInfoShowVouchers) {
		this.ownerInfoShowVouchers = ownerInfoShowVouchers;
	}

	@FormProperties(captionKey = "OWNER_INFO_SHOW_CONTACTS", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerInfoShowContacts() {
		return ownerInfoShowContacts;
	}
	public void setOwnerInfoShowContacts(Boolean ownerInfoShowContacts) {
		this.ownerInfoShowContacts = ownerInfoShowContacts;
	}

	@FormProperties(captionKey = "ONLINE_SAP_DATA_EXCHANGE", fieldType = FieldType.CHECK_BOX)
	public Boolean getOnlineSapDataExchange() {
		return onlineSapDataExchange;
	}
	public void setOnlineSapDataExchange(Boolean onlineSapDataExchange) {
		this.onlineSapDataExchange = onlineSapDataExchange;
	}

	@FormProperties(captionKey = "SHOW_COMPLETED_CRANE_PLANS", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowCompletedCranePlans() {
		return showCompletedCranePlans;
	}
	public void setShowCompletedCranePlans(Boolean showCompletedCranePlans) {
		this.showCompletedCranePlans = showCompletedCranePlans;
	}

	@FormProperties(captionKey = "CAPTURE_FUNDS_FOR_RESERVATION_PAYMENTS", fieldType = FieldType.CHECK_BOX)
	public Boolean getCaptureFundsForReservationPayments() {
		return captureFundsForReservationPayments;
	}
	public void setCaptureFundsForReservationPayments(Boolean captureFundsForReservationPayments) {
		this.captureFundsForReservationPayments = captureFundsForReservationPayments;
	}

	@FormProperties(captionKey = "CREATE_INVOICE_ON_RESERVATION_PAYMENT", fieldType = FieldType.CHECK_BOX)
	public Boolean getCreateInvoiceOnReservationPayment() {
		return createInvoiceOnReservationPayment;
	}
	public void setCreateInvoiceOnReservationPayment(Boolean createInvoiceOnReservationPayment) {
		this.createInvoiceOnReservationPayment = createInvoiceOnReservationPayment;
	}

	@FormProperties(captionKey = "SALDKONT_DATE_TO_OFFSET", fieldType = FieldType.TEXT_FIELD)
	public Long getSaldkontDateToOffset() {
		return saldkontDateToOffset;
	}
	public void setSaldkontDateToOffset(Long saldkontDateToOffset) {
		this.saldkontDateToOffset = saldkontDateToOffset;
	}

	@FormProperties(captionKey = "ENABLE_CC_DATA_INPUT_BEFORE_CONTRACT_SIGNATURE", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableCcDataInputBeforeContractSignature() {
		return enableCcDataInputBeforeContractSignature;
	}
	public void setEnableCcDataInputBeforeContractSignature(Boolean enableCcDataInputBeforeContractSignature) {
		this.enableCcDataInputBeforeContractSignature = enableCcDataInputBeforeContractSignature;
	}

	@FormProperties(captionKey = "SHOW_NEW_RELEASES", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowNewReleases() {
		return showNewReleases;
	}
	public void setShowNewReleases(Boolean showNewReleases) {
		this.showNewReleases = showNewReleases;
	}

	@FormProperties(captionKey = "SHOW_INFO_ON_LONG_OPERATION_COMPLETE", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowInfoOnLongOperationComplete() {
		return showInfoOnLongOperationComplete;
	}
	public void setShowInfoOnLongOperationComplete(Boolean showInfoOnLongOperationComplete) {
		this.showInfoOnLongOperationComplete = showInfoOnLongOperationComplete;
	}

	@FormProperties(captionKey = "DEFAULT_ACCESS_CARD_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "id", beanClass = NcardType.class, beanIdClass = Long.class)
	public Long getDefaultAccessCardType() {
		return defaultAccessCardType;
	}
	public void setDefaultAccessCardType(Long defaultAccessCardType) {
		this.defaultAccessCardType = defaultAccessCardType;
	}

	@FormProperties(captionKey = "ONLINE_BOOKING_CUSTOMER_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getOnlineBookingCustomerType() {
		return onlineBookingCustomerType;
	}
	public void setOnlineBookingCustomerType(String onlineBookingCustomerType) {
		this.onlineBookingCustomerType = onlineBookingCustomerType;
	}

	@FormProperties(captionKey = "ONLINE_BOOKING_MAX_DATE_TO", fieldType = FieldType.DATE_FIELD)
	public Date getOnlineBookingMaxDateTo() {
		return onlineBookingMaxDateTo;
	}
	public void setOnlineBookingMaxDateTo(Date onlineBookingMaxDateTo) {
		this.onlineBookingMaxDateTo = onlineBookingMaxDateTo;
	}

	@FormProperties(captionKey = "ONLINE_BOOKING_MAX_DURATION", fieldType = FieldType.TEXT_FIELD)
	public Integer getOnlineBookingMaxDuration() {
		return onlineBookingMaxDuration;
	}
	public void setOnlineBookingMaxDuration(Integer onlineBookingMaxDuration) {
		this.onlineBookingMaxDuration = onlineBookingMaxDuration;
	}

	@FormProperties(captionKey = "ENABLE_METER_STATE_INPUT_ON_QUICK_DOCK_WALK", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableMeterStateInputOnQuickDockWalk() {
		return enableMeterStateInputOnQuickDockWalk;
	}
	public void setEnableMeterStateInputOnQuickDockWalk(Boolean enableMeterStateInputOnQuickDockWalk) {
		this.enableMeterStateInputOnQuickDockWalk = enableMeterStateInputOnQuickDockWalk;
	}

	@FormProperties(captionKey = "DEFAULT_CONTRACT_STATUS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getDefaultContractStatus() {
		return defaultContractStatus;
	}
	public void setDefaultContractStatus(String defaultContractStatus) {
		this.defaultContractStatus = defaultContractStatus;
	}

	@FormProperties(captionKey = "OWNER_DEFAULT_EMAIL_STATUS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = NnemailStatus.class, beanIdClass = Long.class)
	public Long getOwnerDefaultEmailStatus() {
		return ownerDefaultEmailStatus;
	}
	public void setOwnerDefaultEmailStatus(Long ownerDefaultEmailStatus) {
		this.ownerDefaultEmailStatus = ownerDefaultEmailStatus;
	}

	@FormProperties(captionKey = "PAYMENT_TRANSACTION_EXCLUDE_DESC", fieldType = FieldType.TEXT_FIELD)
	public String getPaymentTransactionExcludeDesc() {
		return paymentTransactionExcludeDesc;
	}
	public void setPaymentTransactionExcludeDesc(String paymentTransactionExcludeDesc) {
		this.paymentTransactionExcludeDesc = paymentTransactionExcludeDesc;
	}

	@FormProperties(captionKey = "WORK_ORDER_ENABLE_BERTH_RESERVATION_INSERTION", fieldType = FieldType.CHECK_BOX)
	public Boolean getWorkOrderEnableBerthReservationInsertion() {
		return workOrderEnableBerthReservationInsertion;
	}
	public void setWorkOrderEnableBerthReservationInsertion(Boolean workOrderEnableBerthReservationInsertion) {
		this.workOrderEnableBerthReservationInsertion = workOrderEnableBerthReservationInsertion;
	}

	@FormProperties(captionKey = "CONFIRM_QUOTE_WHEN_SIGNED", fieldType = FieldType.CHECK_BOX)
	public Boolean getConfirmQuoteWhenSigned() {
		return confirmQuoteWhenSigned;
	}
	public void setConfirmQuoteWhenSigned(Boolean confirmQuoteWhenSigned) {
		this.confirmQuoteWhenSigned = confirmQuoteWhenSigned;
	}

	@FormProperties(captionKey = "CONFIRM_LIFT_SCHEDULE_ON_OFFER_CONFIRMATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getConfirmLiftScheduleOnOfferConfirmation() {
		return confirmLiftScheduleOnOfferConfirmation;
	}
	public void setConfirmLiftScheduleOnOfferConfirmation(Boolean confirmLiftScheduleOnOfferConfirmation) {
		this.confirmLiftScheduleOnOfferConfirmation = confirmLiftScheduleOnOfferConfirmation;
	}

	@FormProperties(captionKey = "CONFIRM_BERTH_RESERVATION_ON_OFFER_CONFIRMATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getConfirmBerthReservationOnOfferConfirmation() {
		return confirmBerthReservationOnOfferConfirmation;
	}
	public void setConfirmBerthReservationOnOfferConfirmation(Boolean confirmBerthReservationOnOfferConfirmation) {
		this.confirmBerthReservationOnOfferConfirmation = confirmBerthReservationOnOfferConfirmation;
	}

	@FormProperties(captionKey = "PRICE_LISTS", fieldType = FieldType.CHECK_BOX)
	public Boolean getPriceLists() {
		return priceLists;
	}
	public void setPriceLists(Boolean priceLists) {
		this.priceLists = priceLists;
	}

	@FormProperties(captionKey = "APCOPAY_BUILD_TOKEN_URL", fieldType = FieldType.TEXT_FIELD)
	public String getApcopayBuildTokenUrl() {
		return apcopayBuildTokenUrl;
	}
	public void setApcopayBuildTokenUrl(String apcopayBuildTokenUrl) {
		this.apcopayBuildTokenUrl = apcopayBuildTokenUrl;
	}

	@FormProperties(captionKey = "APCOPAY_ACTION_URL", fieldType = FieldType.TEXT_FIELD)
	public String getApcopayActionUrl() {
		return apcopayActionUrl;
	}
	public void setApcopayActionUrl(String apcopayActionUrl) {
		this.apcopayActionUrl = apcopayActionUrl;
	}

	@FormProperties(captionKey = "APCOPAY_MERCHANT_ID", fieldType = FieldType.TEXT_FIELD)
	public String getApcopayMerchantId() {
		return apcopayMerchantId;
	}
	public void setApcopayMerchantId(String apcopayMerchantId) {
		this.apcopayMerchantId = apcopayMerchantId;
	}

	@FormProperties(captionKey = "APCOPAY_MERCHANT_PASSWORD", fieldType = FieldType.PASSWORD_FIELD)
	public String getApcopayMerchantPassword() {
		return apcopayMerchantPassword;
	}
	public void setApcopayMerchantPassword(String apcopayMerchantPassword) {
		this.apcopayMerchantPassword = apcopayMerchantPassword;
	}

	@FormProperties(captionKey = "APCOPAY_PROFILE_ID", fieldType = FieldType.TEXT_FIELD)
	public String getApcopayProfileId() {
		return apcopayProfileId;
	}
	public void setApcopayProfileId(String apcopayProfileId) {
		this.apcopayProfileId = apcopayProfileId;
	}

	@FormProperties(captionKey = "CONTRACT_PREPAYMENT_SHARE", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getContractPrepaymentShare() {
		return contractPrepaymentShare;
	}
	public void setContractPrepaymentShare(BigDecimal contractPrepaymentShare) {
		this.contractPrepaymentShare = contractPrepaymentShare;
	}

	@FormProperties(captionKey = "CREATE_INVOICE_AFTER_CONTRACT_SIGNATURE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCreateInvoiceAfterContractSignature() {
		return createInvoiceAfterContractSignature;
	}
	public void setCreateInvoiceAfterContractSignature(Boolean createInvoiceAfterContractSignature) {
		this.createInvoiceAfterContractSignature = createInvoiceAfterContractSignature;
	}

	@FormProperties(captionKey = "CHARTER_BOAT_NAME_BUILD_INSTRUCTION", fieldType = FieldType.TEXT_FIELD)
	public String getCharterBoatNameBuildInstruction() {
		return charterBoatNameBuildInstruction;
	}
	public void setCharterBoatNameBuildInstruction(String charterBoatNameBuildInstruction) {
		this.charterBoatNameBuildInstruction = charterBoatNameBuildInstruction;
	}

	@FormProperties(captionKey = "CHARTER_ADDITIONAL_SERVICES", fieldType = FieldType.TEXT_FIELD)
	public String getCharterAdditionalServices() {
		return charterAdditionalServices;
	}
	public void setCharterAdditionalServices(String charterAdditionalServices) {
		this.charterAdditionalServices = charterAdditionalServices;
	}

	@FormProperties(captionKey = "ENABLE_SIGNATURE_FOR_CHARTER_BOOKING", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableSignatureForCharterBooking() {
		return enableSignatureForCharterBooking;
	}
	public void setEnableSignatureForCharterBooking(Boolean enableSignatureForCharterBooking) {
		this.enableSignatureForCharterBooking = enableSignatureForCharterBooking;
	}

	@FormProperties(captionKey = "CREATE_REPORT_AFTER_CHARTER_BOOKING", fieldType = FieldType.CHECK_BOX)
	public Boolean getCreateReportAfterCharterBooking() {
		return createReportAfterCharterBooking;
	}
	public void setCreateReportAfterCharterBooking(Boolean createReportAfterCharterBooking) {
		this.createReportAfterCharterBooking = createReportAfterCharterBooking;
	}

	@FormProperties(captionKey = "CREATE_INVOICE_AFTER_CHARTER_BOOKING", fieldType = FieldType.CHECK_BOX)
	public Boolean getCreateInvoiceAfterCharterBooking() {
		return createInvoiceAfterCharterBooking;
	}
	public void setCreateInvoiceAfterCharterBooking(Boolean createInvoiceAfterCharterBooking) {
		this.createInvoiceAfterCharterBooking = createInvoiceAfterCharterBooking;
	}

	@FormProperties(captionKey = "AUTOMATIC_INVOICE_ONLY_BY_OWNER", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutomaticInvOnlyByOwner() {
		return automaticInvOnlyByOwner;
	}
	public void setAutomaticInvOnlyByOwner(Boolean automaticInvOnlyByOwner) {
		this.automaticInvOnlyByOwner = automaticInvOnlyByOwner;
	}

	@FormProperties(captionKey = "ATTACHMENT_STATE_AUTO_PUSH", fieldType = FieldType.CHECK_BOX)
	public Boolean getAttachmentStateAutoPush() {
		return attachmentStateAutoPush;
	}
	public void setAttachmentStateAutoPush(Boolean attachmentStateAutoPush) {
		this.attachmentStateAutoPush = attachmentStateAutoPush;
	}

	@FormProperties(captionKey = "FOB_CARD_READER", fieldType = FieldType.CHECK_BOX)
	public Boolean getFobCardReader() {
		return fobCardReader;
	}
	public void setFobCardReader(Boolean fobCardReader) {
		this.fobCardReader = fobCardReader;
	}

	@FormProperties(captionKey = "CHARTER_INCOME_TRANSFER_SERVICE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = MNnstomar.class, beanIdClass = String.class)
	public String getCharterIncomeTransferService() {
		return charterIncomeTransferService;
	}
	public void setCharterIncomeTransferService(String charterIncomeTransferService) {
		this.charterIncomeTransferService = charterIncomeTransferService;
	}

	@FormProperties(captionKey = "CONTRACT_NOT_IN_MARINA_RESERVATION_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getContractNotInMarinaReservationColor() {
		return contractNotInMarinaReservationColor;
	}
	public void setContractNotInMarinaReservationColor(String contractNotInMarinaReservationColor) {
		this.contractNotInMarinaReservationColor = contractNotInMarinaReservationColor;
	}

	@FormProperties(captionKey = "PREVENT_CLOSING_STATEMENTS_ON_DIFFERENT_LOCATIONS", fieldType = FieldType.CHECK_BOX)
	public Boolean getPreventClosingStatementsOnDifferentLocations() {
		return preventClosingStatementsOnDifferentLocations;
	}
	public void setPreventClosingStatementsOnDifferentLocations(Boolean preventClosingStatementsOnDifferentLocations) {
		this.preventClosingStatementsOnDifferentLocations = preventClosingStatementsOnDifferentLocations;
	}

	@FormProperties(captionKey = "GENERATE_DEPOSIT_WHEN_FULLY_PAID", fieldType = FieldType.CHECK_BOX)
	public Boolean getGenerateDepositWhenFullyPaid() {
		return generateDepositWhenFullyPaid;
	}
	public void setGenerateDepositWhenFullyPaid(Boolean generateDepositWhenFullyPaid) {
		this.generateDepositWhenFullyPaid = generateDepositWhenFullyPaid;
	}

	@FormProperties(captionKey = "FB_TIP_SERVICE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = MNnstomar.class, beanIdClass = String.class)
	public String getFbTipService() {
		return fbTipService;
	}
	public void setFbTipService(String fbTipService) {
		this.fbTipService = fbTipService;
	}

	@FormProperties(captionKey = "CHECK_OWNER_COUNTRY_FOR_PHONE_PREFIXES", fieldType = FieldType.CHECK_BOX)
	public Boolean getCheckOwnerCountryForPhonePrefixes() {
		return checkOwnerCountryForPhonePrefixes;
	}
	public void setCheckOwnerCountryForPhonePrefixes(Boolean checkOwnerCountryForPhonePrefixes) {
		this.checkOwnerCountryForPhonePrefixes = checkOwnerCountryForPhonePrefixes;
	}

	@FormProperties(captionKey = "PROFORMA_BUTTON_VISIBLE", fieldType = FieldType.CHECK_BOX)
	public Boolean getProformaButtonVisible() {
		return proformaButtonVisible;
	}
	public void setProformaButtonVisible(Boolean proformaButtonVisible) {
		this.proformaButtonVisible = proformaButtonVisible;
	}

	@FormProperties(captionKey = "SHOW_WORK_ORDERS_IN_SERVICES", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowWorkOrdersInServices() {
		return showWorkOrdersInServices;
	}
	public void setShowWorkOrdersInServices(Boolean showWorkOrdersInServices) {
		this.showWorkOrdersInServices = showWorkOrdersInServices;
	}

	@FormProperties(captionKey = "OWNER_BALANCE_OPPOSITE_SIGN", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerBalanceOppositeSign() {
		return ownerBalanceOppositeSign;
	}
	public void setOwnerBalanceOppositeSign(Boolean ownerBalanceOppositeSign) {
		this.ownerBalanceOppositeSign = ownerBalanceOppositeSign;
	}

	@FormProperties(captionKey = "ENABLE_SUBUSERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableSubusers() {
		return enableSubusers;
	}
	public void setEnableSubusers(Boolean enableSubusers) {
		this.enableSubusers = enableSubusers;
	}

	@FormProperties(captionKey = "PARTIAL_PAYMENT_CLOSE_APPLY_AMOUNT", fieldType = FieldType.CHECK_BOX)
	public Boolean getPartialPaymentCloseApplyAmount() {
		return partialPaymentCloseApplyAmount;
	}
	public void setPartialPaymentCloseApplyAmount(Boolean partialPaymentCloseApplyAmount) {
		this.partialPaymentCloseApplyAmount = partialPaymentCloseApplyAmount;
	}

	@FormProperties(captionKey = "SHOW_WORKERS_ON_WORK_ORDER_FORM", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowWorkersOnWorkOrderForm() {
		return showWorkersOnWorkOrderForm;
	}
	public void setShowWorkersOnWorkOrderForm(Boolean showWorkersOnWorkOrderForm) {
		this.showWorkersOnWorkOrderForm = showWorkersOnWorkOrderForm;
	}

	@FormProperties(captionKey = "DEFAULT_WORKER_SERVICE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = MNnstomar.class, beanIdClass = String.class)
	public String getDefaultWorkerService() {
		return defaultWorkerService;
	}
	public void setDefaultWorkerService(String defaultWorkerService) {
		this.defaultWorkerService = defaultWorkerService;
	}

	@FormProperties(captionKey = "USE_SHOW_SORT_FOR_BERTHS_ON_DOCKWALK", fieldType = FieldType.CHECK_BOX)
	public Boolean getUseShowSortForBerthsOnDockwalk() {
		return useShowSortForBerthsOnDockwalk;
	}
	public void setUseShowSortForBerthsOnDockwalk(Boolean useShowSortForBerthsOnDockwalk) {
		this.useShowSortForBerthsOnDockwalk = useShowSortForBerthsOnDockwalk;
	}

	@FormProperties(captionKey = "CRANE_FILE_GROUP", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "id", beanClass = Nnstofilter.class, beanIdClass = Long.class)
	public Long getCraneFileGroup() {
		return craneFileGroup;
	}
	public void setCraneFileGroup(Long craneFileGroup) {
		this.craneFileGroup = craneFileGroup;
	}

	@FormProperties(captionKey = "CRN_CODE_INSTRUCTION", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getCrnCodeInstruction() {
		return crnCodeInstruction;
	}
	public void setCrnCodeInstruction(String crnCodeInstruction) {
		this.crnCodeInstruction = crnCodeInstruction;
	}

	@FormProperties(captionKey = "SEND_EMAIL_FOR_RESERVATION_OFFER", fieldType = FieldType.CHECK_BOX)
	public Boolean getSendEmailForReservationOffer() {
		return sendEmailForReservationOffer;
	}
	public void setSendEmailForReservationOffer(Boolean sendEmailForReservationOffer) {
		this.sendEmailForReservationOffer = sendEmailForReservationOffer;
	}

	@FormProperties(captionKey = "INSERT_NETO_PRICES", fieldType = FieldType.CHECK_BOX)
	public Boolean getInsertNetoPrices() {
		return insertNetoPrices;
	}
	public void setInsertNetoPrices(Boolean insertNetoPrices) {
		this.insertNetoPrices = insertNetoPrices;
	}

	@FormProperties(captionKey = "SHOW_OPTIONS_ON_QUICK_CRANE_PLAN_CREATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowOptionsOnQuickCranePlanCreation() {
		return showOptionsOnQuickCranePlanCreation;
	}
	public void setShowOptionsOnQuickCranePlanCreation(Boolean showOptionsOnQuickCranePlanCreation) {
		this.showOptionsOnQuickCranePlanCreation = showOptionsOnQuickCranePlanCreation;
	}

	@FormProperties(captionKey = "RACUN_KOPIJ", fieldType = FieldType.TEXT_FIELD)
	public Integer getRacunKopij() {
		return racunKopij;
	}
	public void setRacunKopij(Integer racunKopij) {
		this.racunKopij = racunKopij;
	}

	@FormProperties(captionKey = "RACUN_B_KOPIJ", fieldType = FieldType.TEXT_FIELD)
	public Integer getRacunBKopij() {
		return racunBKopij;
	}
	public void setRacunBKopij(Integer racunBKopij) {
		this.racunBKopij = racunBKopij;
	}

	@FormProperties(captionKey = "PRINT_DEFAULT_INVOICE_WHEN_MULTICOPIES", fieldType = FieldType.CHECK_BOX)
	public Boolean getDefaultRacunPriVecKopijah() {
		return defaultRacunPriVecKopijah;
	}
	public void setDefaultRacunPriVecKopijah(Boolean defaultRacunPriVecKopijah) {
		this.defaultRacunPriVecKopijah = defaultRacunPriVecKopijah;
	}

	@FormProperties(captionKey = "WORKER_TASK_DEFAULT_PLANNED_HOURS", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getWorkerTaskDefaultPlannedHours() {
		return workerTaskDefaultPlannedHours;
	}
	public void setWorkerTaskDefaultPlannedHours(BigDecimal workerTaskDefaultPlannedHours) {
		this.workerTaskDefaultPlannedHours = workerTaskDefaultPlannedHours;
	}

	@FormProperties(captionKey = "ENABLE_CRANE_DATE_TO", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableCraneDateTo() {
		return enableCraneDateTo;
	}
	public void setEnableCraneDateTo(Boolean enableCraneDateTo) {
		this.enableCraneDateTo = enableCraneDateTo;
	}

	@FormProperties(captionKey = "VIVA_WALLET_API_URL", fieldType = FieldType.TEXT_FIELD)
	public String getVivaWalletApiUrl() {
		return vivaWalletApiUrl;
	}
	public void setVivaWalletApiUrl(String vivaWalletApiUrl) {
		this.vivaWalletApiUrl = vivaWalletApiUrl;
	}

	@FormProperties(captionKey = "VIVA_WALLET_PAYMENT_URL", fieldType = FieldType.TEXT_FIELD)
	public String getVivaWalletPaymentUrl() {
		return vivaWalletPaymentUrl;
	}
	public void setVivaWalletPaymentUrl(String vivaWalletPaymentUrl) {
		this.vivaWalletPaymentUrl = vivaWalletPaymentUrl;
	}

	@FormProperties(captionKey = "VIVA_WALLET_AUTH_SERVER_URL", fieldType = FieldType.TEXT_FIELD)
	public String getVivaWalletAuthServerUrl() {
		return vivaWalletAuthServerUrl;
	}
	public void setVivaWalletAuthServerUrl(String vivaWalletAuthServerUrl) {
		this.vivaWalletAuthServerUrl = vivaWalletAuthServerUrl;
	}

	@FormProperties(captionKey = "VIVA_WALLET_PAYMENT_SOURCE_CODE", fieldType = FieldType.TEXT_FIELD)
	public String getVivaWalletPaymentSourceCode() {
		return vivaWalletPaymentSourceCode;
	}
	public void setVivaWalletPaymentSourceCode(String vivaWalletPaymentSourceCode) {
		this.vivaWalletPaymentSourceCode = vivaWalletPaymentSourceCode;
	}

	@FormProperties(captionKey = "VIVA_WALLET_CLIENT_ID", fieldType = FieldType.TEXT_FIELD)
	public String getVivaWalletClientId() {
		return vivaWalletClientId;
	}
	public void setVivaWalletClientId(String vivaWalletClientId) {
		this.vivaWalletClientId = vivaWalletClientId;
	}

	@FormProperties(captionKey = "VIVA_WALLET_CLIENT_SECRET", fieldType = FieldType.PASSWORD_FIELD)
	public String getVivaWalletClientSecret() {
		return vivaWalletClientSecret;
	}
	public void setVivaWalletClientSecret(String vivaWalletClientSecret) {
		this.vivaWalletClientSecret = vivaWalletClientSecret;
	}

	@FormProperties(captionKey = "PURCHASE_ORDERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getPurchaseOrders() {
		return purchaseOrders;
	}
	public void setPurchaseOrders(Boolean purchaseOrders) {
		this.purchaseOrders = purchaseOrders;
	}

	@FormProperties(captionKey = "CHARTER_CONTRACT_COUNTER", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idkljuc", beanClass = SKljuci.class, beanIdClass = String.class)
	public String getCharterContractCounter() {
		return charterContractCounter;
	}
	public void setCharterContractCounter(String charterContractCounter) {
		this.charterContractCounter = charterContractCounter;
	}

	@FormProperties(captionKey = "CRM_QUERY_EXCLUDE_OWNER_SUBTYPES", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryExcludeOwnerSubtypes() {
		return crmQueryExcludeOwnerSubtypes;
	}
	public void setCrmQueryExcludeOwnerSubtypes(Boolean crmQueryExcludeOwnerSubtypes) {
		this.crmQueryExcludeOwnerSubtypes = crmQueryExcludeOwnerSubtypes;
	}

	@FormProperties(captionKey = "WASTAGE_CUSTOMER", fieldType = FieldType.TEXT_FIELD)
	public Long getWastageCustomer() {
		return wastageCustomer;
	}
	public void setWastageCustomer(Long wastageCustomer) {
		this.wastageCustomer = wastageCustomer;
	}

	@FormProperties(captionKey = "EMAIL_SMTP_CONNECTION_TIMEOUT", fieldType = FieldType.TEXT_FIELD)
	public Integer getEmailSmtpConnectionTimeout() {
		return emailSmtpConnectionTimeout;
	}
	public void setEmailSmtpConnectionTimeout(Integer emailSmtpConnectionTimeout) {
		this.emailSmtpConnectionTimeout = emailSmtpConnectionTimeout;
	}

	@FormProperties(captionKey = "EMAIL_SMTP_READ_TIMEOUT", fieldType = FieldType.TEXT_FIELD)
	public Integer getEmailSmtpReadTimeout() {
		return emailSmtpReadTimeout;
	}
	public void setEmailSmtpReadTimeout(Integer emailSmtpReadTimeout) {
		this.emailSmtpReadTimeout = emailSmtpReadTimeout;
	}

	@FormProperties(captionKey = "EMAIL_SMTP_WRITE_TIMEOUT", fieldType = FieldType.TEXT_FIELD)
	public Integer getEmailSmtpWriteTimeout() {
		return emailSmtpWriteTimeout;
	}
	public void setEmailSmtpWriteTimeout(Integer emailSmtpWriteTimeout) {
		this.emailSmtpWriteTimeout = emailSmtpWriteTimeout;
	}

	@FormProperties(captionKey = "CRANE_PREVENT_LAUNCH_IF_BOAT_NOT_PRESENT", fieldType = FieldType.CHECK_BOX)
	public Boolean getCranePreventLaunchIfBoatNotPresent() {
		return cranePreventLaunchIfBoatNotPresent;
	}
	public void setCranePreventLaunchIfBoatNotPresent(Boolean cranePreventLaunchIfBoatNotPresent) {
		this.cranePreventLaunchIfBoatNotPresent = cranePreventLaunchIfBoatNotPresent;
	}

	@FormProperties(captionKey = "SHOW_MARK_EXPORTED", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowMarkExported() {
		return showMarkExported;
	}
	public void setShowMarkExported(Boolean showMarkExported) {
		this.showMarkExported = showMarkExported;
	}

	@FormProperties(captionKey = "FREEWAY_ALLOW_INTERNATIONAL_ADDRESSES", fieldType = FieldType.CHECK_BOX)
	public Boolean getFreewayAllowInternationalAddresses() {
		return freewayAllowInternationalAddresses;
	}
	public void setFreewayAllowInternationalAddresses(Boolean freewayAllowInternationalAddresses) {
		this.freewayAllowInternationalAddresses = freewayAllowInternationalAddresses;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_ENQUIRY_BOAT_LENGTH", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterEnquiryBoatLength() {
		return crmQueryFilterEnquiryBoatLength;
	}
	public void setCrmQueryFilterEnquiryBoatLength(Boolean crmQueryFilterEnquiryBoatLength) {
		this.crmQueryFilterEnquiryBoatLength = crmQueryFilterEnquiryBoatLength;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_BOAT_TYPE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterBoatType() {
		return crmQueryFilterBoatType;
	}
	public void setCrmQueryFilterBoatType(Boolean crmQueryFilterBoatType) {
		this.crmQueryFilterBoatType = crmQueryFilterBoatType;
	}

	@FormProperties(captionKey = "CURRENCY_TRANSITION_DATE_FROM", fieldType = FieldType.DATE_FIELD)
	public Date getCurrencyTransitionDateFrom() {
		return currencyTransitionDateFrom;
	}
	public void setCurrencyTransitionDateFrom(Date currencyTransitionDateFrom) {
		this.currencyTransitionDateFrom = currencyTransitionDateFrom;
	}

	@FormProperties(captionKey = "CURRENCY_TRANSITION_DATE_TO", fieldType = FieldType.DATE_FIELD)
	public Date getCurrencyTransitionDateTo() {
		return currencyTransitionDateTo;
	}
	public void setCurrencyTransitionDateTo(Date currencyTransitionDateTo) {
		this.currencyTransitionDateTo = currencyTransitionDateTo;
	}

	@FormProperties(captionKey = "CURRENCY_TRANSITION_RATE", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getCurrencyTransitionRate() {
		return currencyTransitionRate;
	}
	public void setCurrencyTransitionRate(BigDecimal currencyTransitionRate) {
		this.currencyTransitionRate = currencyTransitionRate;
	}

	@FormProperties(captionKey = "ENABLE_TRANSFER_INCOME", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableTransferIncome() {
		return enableTransferIncome;
	}
	public void setEnableTransferIncome(Boolean enableTransferIncome) {
		this.enableTransferIncome = enableTransferIncome;
	}

	@FormProperties(captionKey = "MAINTENANCE_DEFAULT_WORKER_FILTER", fieldType = FieldType.CHECK_BOX)
	public Boolean getMaintenanceDefaultWorkerFilter() {
		return maintenanceDefaultWorkerFilter;
	}
	public void setMaintenanceDefaultWorkerFilter(Boolean maintenanceDefaultWorkerFilter) {
		this.maintenanceDefaultWorkerFilter = maintenanceDefaultWorkerFilter;
	}

	@FormProperties(captionKey = "ONE_RESERVATION_PER_BOAT_IN_DATE_RANGE_CHECK", fieldType = FieldType.CHECK_BOX)
	public Boolean getOneReservationPerBoatInDateRangeCheck() {
		return oneReservationPerBoatInDateRangeCheck;
	}
	public void setOneReservationPerBoatInDateRangeCheck(Boolean oneReservationPerBoatInDateRangeCheck) {
		this.oneReservationPerBoatInDateRangeCheck = oneReservationPerBoatInDateRangeCheck;
	}

	@FormProperties(captionKey = "USE_EMAIL_TEMPLATE_FOR_EXISTING_SOA_DOCUMENT_SEND", fieldType = FieldType.CHECK_BOX)
	public Boolean getUseEmailTemplateForExistingSoaDocumentSend() {
		return useEmailTemplateForExistingSoaDocumentSend;
	}
	public void setUseEmailTemplateForExistingSoaDocumentSend(Boolean useEmailTemplateForExistingSoaDocumentSend) {
		this.useEmailTemplateForExistingSoaDocumentSend = useEmailTemplateForExistingSoaDocumentSend;
	}

	@FormProperties(captionKey = "CONTRACT_EXTENSION_ENABLE_LOCATION_SELECTION", fieldType = FieldType.CHECK_BOX)
	public Boolean getContractExtensionEnableLocationSelection() {
		return contractExtensionEnableLocationSelection;
	}
	public void setContractExtensionEnableLocationSelection(Boolean contractExtensionEnableLocationSelection) {
		this.contractExtensionEnableLocationSelection = contractExtensionEnableLocationSelection;
	}

	@FormProperties(captionKey = "CONTRACT_EXTENSION_CREATE_NEW_CONTRACT", fieldType = FieldType.CHECK_BOX)
	public Boolean getContractExtensionCreateNewContract() {
		return contractExtensionCreateNewContract;
	}
	public void setContractExtensionCreateNewContract(Boolean contractExtensionCreateNewContract) {
		this.contractExtensionCreateNewContract = contractExtensionCreateNewContract;
	}

	@FormProperties(captionKey = "CONTRACT_EXTENSION_CREATE_CREATE_ONLY_QUOTE", fieldType = FieldType.CHECK_BOX)
	public Boolean getContractExtensionCreateOnlyQuote() {
		return contractExtensionCreateOnlyQuote;
	}
	public void setContractExtensionCreateOnlyQuote(Boolean contractExtensionCreateOnlyQuote) {
		this.contractExtensionCreateOnlyQuote = contractExtensionCreateOnlyQuote;
	}

	@FormProperties(captionKey = "CONTRACT_EXTENSION_SAMPLE_START_DATE_FROM_NEW_CONTRACT", fieldType = FieldType.CHECK_BOX)
	public Boolean getContractExtensionSampleStartDateFromNewContract() {
		return contractExtensionSampleStartDateFromNewContract;
	}
	public void setContractExtensionSampleStartDateFromNewContract(Boolean contractExtensionSampleStartDateFromNewContract) {
		this.contractExtensionSampleStartDateFromNewContract = contractExtensionSampleStartDateFromNewContract;
	}

	@FormProperties(captionKey = "CONTRACT_EXTENSION_SAMPLE_END_DATE_FROM_NEW_CONTRACT", fieldType = FieldType.CHECK_BOX)
	public Boolean getContractExtensionSampleEndDateFromNewContract() {
		return contractExtensionSampleEndDateFromNewContract;
	}
	public void setContractExtensionSampleEndDateFromNewContract(Boolean contractExtensionSampleEndDateFromNewContract) {
		this.contractExtensionSampleEndDateFromNewContract = contractExtensionSampleEndDateFromNewContract;
	}

	@FormProperties(captionKey = "CONTRACT_EXTENSION_START_DATE_IS_SAME_AS_OLD_END_DATE", fieldType = FieldType.CHECK_BOX)
	public Boolean getContractExtensionStartDateIsSameAsOldEndDate() {
		return contractExtensionStartDateIsSameAsOldEndDate;
	}
	public void setContractExtensionStartDateIsSameAsOldEndDate(Boolean contractExtensionStartDateIsSameAsOldEndDate) {
		this.contractExtensionStartDateIsSameAsOldEndDate = contractExtensionStartDateIsSameAsOldEndDate;
	}

	@FormProperties(captionKey = "CONTRACT_EXTENSION_KEEP_MANUAL_PRICES_FROM_OLD_CONTRACT", fieldType = FieldType.CHECK_BOX)
	public Boolean getContractExtensionKeepManualPricesFromOldContract() {
		return contractExtensionKeepManualPricesFromOldContract;
	}
	public void setContractExtensionKeepManualPricesFromOldContract(Boolean contractExtensionKeepManualPricesFromOldContract) {
		this.contractExtensionKeepManualPricesFromOldContract = contractExtensionKeepManualPricesFromOldContract;
	}

	@FormProperties(captionKey = "CREATE_SERVICES_AFTER_CONTRACT_SIGNATURE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCreateServicesAfterContractSignature() {
		return createServicesAfterContractSignature;
	}
	public void setCreateServicesAfterContractSignature(Boolean createServicesAfterContractSignature) {
		this.createServicesAfterContractSignature = createServicesAfterContractSignature;
	}

	@FormProperties(captionKey = "WAREHOUSE_MANAGEMENT", fieldType = FieldType.CHECK_BOX)
	public Boolean getWarehouseManagement() {
		return warehouseManagement;
	}
	public void setWarehouseManagement(Boolean warehouseManagement) {
		this.warehouseManagement = warehouseManagement;
	}

	@FormProperties(captionKey = "FB_SHOW_ALL_ORDERS_REGARDLESS_OF_AREA", fieldType = FieldType.CHECK_BOX)
	public Boolean getFbShowAllOrdersRegardlessOfArea() {
		return fbShowAllOrdersRegardlessOfArea;
	}
	public void setFbShowAllOrdersRegardlessOfArea(Boolean fbShowAllOrdersRegardlessOfArea) {
		this.fbShowAllOrdersRegardlessOfArea = fbShowAllOrdersRegardlessOfArea;
	}

	@FormProperties(captionKey = "FB_USE_REGISTER_FROM_LOCATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getFbUseRegisterFromLocation() {
		return fbUseRegisterFromLocation;
	}
	public void setFbUseRegisterFromLocation(Boolean fbUseRegisterFromLocation) {
		this.fbUseRegisterFromLocation = fbUseRegisterFromLocation;
	}

	@FormProperties(captionKey = "REGISTER_FLOAT_AMOUNT", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getRegisterFloatAmount() {
		return registerFloatAmount;
	}
	public void setRegisterFloatAmount(BigDecimal registerFloatAmount) {
		this.registerFloatAmount = registerFloatAmount;
	}

	@FormProperties(captionKey = "SHOW_PAYMENT_FORM_FOR_REGISTER_INVOICE_AUTOMATICALLY", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowPaymentFormForRegisterInvoiceAutomatically() {
		return showPaymentFormForRegisterInvoiceAutomatically;
	}
	public void setShowPaymentFormForRegisterInvoiceAutomatically(Boolean showPaymentFormForRegisterInvoiceAutomatically) {
		this.showPaymentFormForRegisterInvoiceAutomatically = showPaymentFormForRegisterInvoiceAutomatically;
	}

	@FormProperties(captionKey = "EMAIL_IMAP_HOST", fieldType = FieldType.TEXT_FIELD)
	public String getEmailImapHost() {
		return emailImapHost;
	}
	public void setEmailImapHost(String emailImapHost) {
		this.emailImapHost = emailImapHost;
	}

	@FormProperties(captionKey = "EMAIL_IMAP_PORT", fieldType = FieldType.TEXT_FIELD)
	public Integer getEmailImapPort() {
		return emailImapPort;
	}
	public void setEmailImapPort(Integer emailImapPort) {
		this.emailImapPort = emailImapPort;
	}

	@FormProperties(captionKey = "EMAIL_IMAP_USERNAME", fieldType = FieldType.TEXT_FIELD)
	public String getEmailImapUsername() {
		return emailImapUsername;
	}
	public void setEmailImapUsername(String emailImapUsername) {
		this.emailImapUsername = emailImapUsername;
	}

	@FormProperties(captionKey = "EMAIL_IMAP_PASSWORD", fieldType = FieldType.PASSWORD_FIELD)
	public String getEmailImapPassword() {
		return emailImapPassword;
	}
	public void setEmailImapPassword(String emailImapPassword) {
		this.emailImapPassword = emailImapPassword;
	}

	@FormProperties(captionKey = "EMAIL_IMAP_SECURITY", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getEmailImapSecurity() {
		return emailImapSecurity;
	}
	public void setEmailImapSecurity(String emailImapSecurity) {
		this.emailImapSecurity = emailImapSecurity;
	}

	@FormProperties(captionKey = "EMAIL_IMAP_CONNECTION_TIMEOUT", fieldType = FieldType.TEXT_FIELD)
	public Integer getEmailImapConnectionTimeout() {
		return emailImapConnectionTimeout;
	}
	public void setEmailImapConnectionTimeout(Integer emailImapConnectionTimeout) {
		this.emailImapConnectionTimeout = emailImapConnectionTimeout;
	}

	@FormProperties(captionKey = "EMAIL_IMAP_READ_TIMEOUT", fieldType = FieldType.TEXT_FIELD)
	public Integer getEmailImapReadTimeout() {
		return emailImapReadTimeout;
	}
	public void setEmailImapReadTimeout(Integer emailImapReadTimeout) {
		this.emailImapReadTimeout = emailImapReadTimeout;
	}

	@FormProperties(captionKey = "EMAIL_IMAP_WRITE_TIMEOUT", fieldType = FieldType.TEXT_FIELD)
	public Integer getEmailImapWriteTimeout() {
		return emailImapWriteTimeout;
	}
	public void setEmailImapWriteTimeout(Integer emailImapWriteTimeout) {
		this.emailImapWriteTimeout = emailImapWriteTimeout;
	}

	@FormProperties(captionKey = "EMAIL_IMAP_AUTH_METHOD", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getEmailImapAuthMethod() {
		return emailImapAuthMethod;
	}
	public void setEmailImapAuthMethod(String emailImapAuthMethod) {
		this.emailImapAuthMethod = emailImapAuthMethod;
	}

	@FormProperties(captionKey = "EMAIL_IMAP_APPLICATION_ID", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idExternalApplication", beanClass = ExternalApplication.class, beanIdClass = Long.class)
	public Long getEmailImapApplicationId() {
		return emailImapApplicationId;
	}
	public void setEmailImapApplicationId(Long emailImapApplicationId) {
		this.emailImapApplicationId = emailImapApplicationId;
	}

	@FormProperties(captionKey = "USE_IMAP_FOR_EMAIL_READ", fieldType = FieldType.CHECK_BOX)
	public Boolean getUseImapForEmailRead() {
		return useImapForEmailRead;
	}
	public void setUseImapForEmailRead(Boolean useImapForEmailRead) {
		this.useImapForEmailRead = useImapForEmailRead;
	}

	@FormProperties(captionKey = "EMAIL_SMTP_AUTH_METHOD", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getEmailSmtpAuthMethod() {
		return emailSmtpAuthMethod;
	}
	public void setEmailSmtpAuthMethod(String emailSmtpAuthMethod) {
		this.emailSmtpAuthMethod = emailSmtpAuthMethod;
	}

	@FormProperties(captionKey = "EMAIL_SMTP_APPLICATION_ID", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idExternalApplication", beanClass = ExternalApplication.class, beanIdClass = Long.class)
	public Long getEmailSmtpApplicationId() {
		return emailSmtpApplicationId;
	}
	public void setEmailSmtpApplicationId(Long emailSmtpApplicationId) {
		this.emailSmtpApplicationId = emailSmtpApplicationId;
	}

	@FormProperties(captionKey = "CALCULATE_BERTH_INCOME", fieldType = FieldType.CHECK_BOX)
	public Boolean getCalculateBerthIncome() {
		return calculateBerthIncome;
	}
	public void setCalculateBerthIncome(Boolean calculateBerthIncome) {
		this.calculateBerthIncome = calculateBerthIncome;
	}

	@FormProperties(captionKey = "BERTH_INCOME_DAYS", fieldType = FieldType.TEXT_FIELD)
	public Integer getBerthIncomeDays() {
		return berthIncomeDays;
	}
	public void setBerthIncomeDays(Integer berthIncomeDays) {
		this.berthIncomeDays = berthIncomeDays;
	}

	@FormProperties(captionKey = "BERTH_INCOME_CALCULATE_ALL_DAYS", fieldType = FieldType.TEXT_FIELD)
	public Integer getBerthIncomeCalculateAllDays() {
		return berthIncomeCalculateAllDays;
	}
	public void setBerthIncomeCalculateAllDays(Integer berthIncomeCalculateAllDays) {
		this.berthIncomeCalculateAllDays = berthIncomeCalculateAllDays;
	}

	@FormProperties(captionKey = "BERTH_INCOME_CALCULATE_PER_NIGHT", fieldType = FieldType.TEXT_FIELD)
	public Integer getBerthIncomeCalculatePerNight() {
		return berthIncomeCalculatePerNight;
	}
	public void setBerthIncomeCalculatePerNight(Integer berthIncomeCalculatePerNight) {
		this.berthIncomeCalculatePerNight = berthIncomeCalculatePerNight;
	}

	@FormProperties(captionKey = "ENABLE_STATISTICS_INCOME", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableStatisticsIncome() {
		return enableStatisticsIncome;
	}
	public void setEnableStatisticsIncome(Boolean enableStatisticsIncome) {
		this.enableStatisticsIncome = enableStatisticsIncome;
	}

	@FormProperties(captionKey = "CALCULATE_STATISTICS_INCOME_ONLINE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCalculateStatisticsIncomeOnline() {
		return calculateStatisticsIncomeOnline;
	}
	public void setCalculateStatisticsIncomeOnline(Boolean calculateStatisticsIncomeOnline) {
		this.calculateStatisticsIncomeOnline = calculateStatisticsIncomeOnline;
	}

	@FormProperties(captionKey = "BERTH_INCOME_BERTH_FROM_SERVICE", fieldType = FieldType.CHECK_BOX)
	public Boolean getBerthIncomeBerthFromService() {
		return berthIncomeBerthFromService;
	}
	public void setBerthIncomeBerthFromService(Boolean berthIncomeBerthFromService) {
		this.berthIncomeBerthFromService = berthIncomeBerthFromService;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_EXCLUDE_UNSUBSCRIBED", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterExcludeUnsubscribed() {
		return crmQueryFilterExcludeUnsubscribed;
	}
	public void setCrmQueryFilterExcludeUnsubscribed(Boolean crmQueryFilterExcludeUnsubscribed) {
		this.crmQueryFilterExcludeUnsubscribed = crmQueryFilterExcludeUnsubscribed;
	}

	@FormProperties(captionKey = "FREEWAY_UPDATE_OWNER_ADDRESS_DATA", fieldType = FieldType.CHECK_BOX)
	public Boolean getFreewayUpdateOwnerAddressData() {
		return freewayUpdateOwnerAddressData;
	}
	public void setFreewayUpdateOwnerAddressData(Boolean freewayUpdateOwnerAddressData) {
		this.freewayUpdateOwnerAddressData = freewayUpdateOwnerAddressData;
	}

	@FormProperties(captionKey = "DEFAULT_SHOW_ONLY_AVAILABLE_BERTHS_FOR_RESERVATIONS", fieldType = FieldType.CHECK_BOX)
	public Boolean getDefaultShowOnlyAvailableBerthsForReservations() {
		return defaultShowOnlyAvailableBerthsForReservations;
	}
	public void setDefaultShowOnlyAvailableBerthsForReservations(Boolean defaultShowOnlyAvailableBerthsForReservations) {
		this.defaultShowOnlyAvailableBerthsForReservations = defaultShowOnlyAvailableBerthsForReservations;
	}

	@FormProperties(captionKey = "DOCK_WALK_BOAT_OPTION_SHOW_BOAT_PHOTO", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkBoatOptionShowBoatPhoto() {
		return dockWalkBoatOptionShowBoatPhoto;
	}
	public void setDockWalkBoatOptionShowBoatPhoto(Boolean dockWalkBoatOptionShowBoatPhoto) {
		this.dockWalkBoatOptionShowBoatPhoto = dockWalkBoatOptionShowBoatPhoto;
	}

	@FormProperties(captionKey = "DOCK_WALK_BOAT_OPTION_SHOW_OWNER_PHOTO", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkBoatOptionShowOwnerPhoto() {
		return dockWalkBoatOptionShowOwnerPhoto;
	}
	public void setDockWalkBoatOptionShowOwnerPhoto(Boolean dockWalkBoatOptionShowOwnerPhoto) {
		this.dockWalkBoatOptionShowOwnerPhoto = dockWalkBoatOptionShowOwnerPhoto;
	}

	@FormProperties(captionKey = "CRANE_SHOW_NON_WORK_TIMES", fieldType = FieldType.CHECK_BOX)
	public Boolean getCraneShowNonWorkTimes() {
		return craneShowNonWorkTimes;
	}
	public void setCraneShowNonWorkTimes(Boolean craneShowNonWorkTimes) {
		this.craneShowNonWorkTimes = craneShowNonWorkTimes;
	}

	@FormProperties(captionKey = "MOBILE_PRINTER_COPIES", fieldType = FieldType.TEXT_FIELD)
	public Integer getMobilePrinterCopies() {
		return mobilePrinterCopies;
	}
	public void setMobilePrinterCopies(Integer mobilePrinterCopies) {
		this.mobilePrinterCopies = mobilePrinterCopies;
	}

	@FormProperties(captionKey = "MAIL_CHIMP", fieldType = FieldType.CHECK_BOX)
	public Boolean getMailChimp() {
		return mailChimp;
	}
	public void setMailChimp(Boolean mailChimp) {
		this.mailChimp = mailChimp;
	}

	@FormProperties(captionKey = "ATTACHMENT_ASSIGN_MULTIPLE_BOATS", fieldType = FieldType.CHECK_BOX)
	public Boolean getAttachmentAssignMultipleBoats() {
		return attachmentAssignMultipleBoats;
	}
	public void setAttachmentAssignMultipleBoats(Boolean attachmentAssignMultipleBoats) {
		this.attachmentAssignMultipleBoats = attachmentAssignMultipleBoats;
	}

	@FormProperties(captionKey = "CONTRACT_QUOTE_EXPIRATION_DAYS", fieldType = FieldType.TEXT_FIELD)
	public Integer getContractQuoteExpirationDays() {
		return contractQuoteExpirationDays;
	}
	public void setContractQuoteExpirationDays(Integer contractQuoteExpirationDays) {
		this.contractQuoteExpirationDays = contractQuoteExpirationDays;
	}

	@FormProperties(captionKey = "RECORD_COMMISSION_SERVICE", fieldType = FieldType.CHECK_BOX)
	public Boolean getRecordCommisionService() {
		return recordCommisionService;
	}
	public void setRecordCommisionService(Boolean recordCommisionService) {
		this.recordCommisionService = recordCommisionService;
	}

	@FormProperties(captionKey = "CROATIA_E_INVOICES", fieldType = FieldType.CHECK_BOX)
	public Boolean getCroatiaEInvoices() {
		return croatiaEInvoices;
	}
	public void setCroatiaEInvoices(Boolean croatiaEInvoices) {
		this.croatiaEInvoices = croatiaEInvoices;
	}

	@FormProperties(captionKey = "ENABLE_DEVICE_LOGIN", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableDeviceLogin() {
		return enableDeviceLogin;
	}
	public void setEnableDeviceLogin(Boolean enableDeviceLogin) {
		this.enableDeviceLogin = enableDeviceLogin;
	}

	@FormProperties(captionKey = "HIKVISION_ACCESS_CONTROL", fieldType = FieldType.CHECK_BOX)
	public Boolean getHikVisionAccessControl() {
		return hikVisionAccessControl;
	}
	public void setHikVisionAccessControl(Boolean hikVisionAccessControl) {
		this.hikVisionAccessControl = hikVisionAccessControl;
	}

	@FormProperties(captionKey = "ENABLE_MFA", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableMfa() {
		return enableMfa;
	}
	public void setEnableMfa(Boolean enableMfa) {
		this.enableMfa = enableMfa;
	}

	@FormProperties(captionKey = "ENABLE_ORDERED_DOCK_OPENING_ON_DOCKWALK", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableOrderedDockOpeningOnDockwalk() {
		return enableOrderedDockOpeningOnDockwalk;
	}
	public void setEnableOrderedDockOpeningOnDockwalk(Boolean enableOrderedDockOpeningOnDockwalk) {
		this.enableOrderedDockOpeningOnDockwalk = enableOrderedDockOpeningOnDockwalk;
	}

	@FormProperties(captionKey = "ENABLE_CONTRACT_ADDITIONAL_LOCATIONS", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableContractAdditionalLocations() {
		return enableContractAdditionalLocations;
	}
	public void setEnableContractAdditionalLocations(Boolean enableContractAdditionalLocations) {
		this.enableContractAdditionalLocations = enableContractAdditionalLocations;
	}

	@FormProperties(captionKey = "VESSEL_OWNER_INFO_SHOW_QUESTIONNAIRES", fieldType = FieldType.CHECK_BOX)
	public Boolean getVesselOwnerInfoShowQuestionnaires() {
		return vesselOwnerInfoShowQuestionnaires;
	}
	public void setVesselOwnerInfoShowQuestionnaires(Boolean vesselOwnerInfoShowQuestionnaires) {
		this.vesselOwnerInfoShowQuestionnaires = vesselOwnerInfoShowQuestionnaires;
	}

	@FormProperties(captionKey = "IMAGE_FIX_ORIENTATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getImageFixOrientation() {
		return imageFixOrientation;
	}
	public void setImageFixOrientation(Boolean imageFixOrientation) {
		this.imageFixOrientation = imageFixOrientation;
	}

	@FormProperties(captionKey = "CLOSE_OFFER_ON_RESERVATION_CONFIRMATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getCloseOfferOnReservationConfirmation() {
		return closeOfferOnReservationConfirmation;
	}
	public void setCloseOfferOnReservationConfirmation(Boolean closeOfferOnReservationConfirmation) {
		this.closeOfferOnReservationConfirmation = closeOfferOnReservationConfirmation;
	}

	@FormProperties(captionKey = "FREEWAY_SEND_LEVEL_2_AND_LEVEL_3_DATA", fieldType = FieldType.CHECK_BOX)
	public Boolean getFreewaySendLevel2AndLevel3Data() {
		return freewaySendLevel2AndLevel3Data;
	}
	public void setFreewaySendLevel2AndLevel3Data(Boolean freewaySendLevel2AndLevel3Data) {
		this.freewaySendLevel2AndLevel3Data = freewaySendLevel2AndLevel3Data;
	}

	@FormProperties(captionKey = "ENABLE_CONTRACT_APPROVALS_FROM_MULTIPLE_USERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableContractApprovalsFromMultipleUsers() {
		return enableContractApprovalsFromMultipleUsers;
	}
	public void setEnableContractApprovalsFromMultipleUsers(Boolean enableContractApprovalsFromMultipleUsers) {
		this.enableContractApprovalsFromMultipleUsers = enableContractApprovalsFromMultipleUsers;
	}

	@FormProperties(captionKey = "DIAS_CREDITOR_CODE", fieldType = FieldType.TEXT_FIELD)
	public String getDiasCreditorCode() {
		return diasCreditorCode;
	}
	public void setDiasCreditorCode(String diasCreditorCode) {
		this.diasCreditorCode = diasCreditorCode;
	}

	@FormProperties(captionKey = "MARK_BOATS_AS_PRESENT_FOR_FAST_CHECKIN_CHECKOUT", fieldType = FieldType.CHECK_BOX)
	public Boolean getMarkBoatsAsPresentForFastCheckinCheckout() {
		return markBoatsAsPresentForFastCheckinCheckout;
	}
	public void setMarkBoatsAsPresentForFastCheckinCheckout(Boolean markBoatsAsPresentForFastCheckinCheckout) {
		this.markBoatsAsPresentForFastCheckinCheckout = markBoatsAsPresentForFastCheckinCheckout;
	}

	@FormProperties(captionKey = "WAITLIST_DATE_CREATED_FROM_OFFSET", fieldType = FieldType.TEXT_FIELD)
	public Integer getWaitlistDateCreatedFromOffset() {
		return waitlistDateCreatedFromOffset;
	}
	public void setWaitlistDateCreatedFromOffset(Integer waitlistDateCreatedFromOffset) {
		this.waitlistDateCreatedFromOffset = waitlistDateCreatedFromOffset;
	}

	@FormProperties(captionKey = "WAITLIST_DATE_FROM_OFFSET", fieldType = FieldType.TEXT_FIELD)
	public Integer getWaitlistDateFromOffset() {
		return waitlistDateFromOffset;
	}
	public void setWaitlistDateFromOffset(Integer waitlistDateFromOffset) {
		this.waitlistDateFromOffset = waitlistDateFromOffset;
	}

	@FormProperties(captionKey = "SHOW_SIGNATURE_FORM_STORE_INVOICE_BY_POST", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowSignatureFormOnStoreInvoiceByPost() {
		return showSignatureFormOnStoreInvoiceByPost;
	}
	public void setShowSignatureFormOnStoreInvoiceByPost(Boolean showSignatureFormOnStoreInvoiceByPost) {
		this.showSignatureFormOnStoreInvoiceByPost = showSignatureFormOnStoreInvoiceByPost;
	}

	@FormProperties(captionKey = "STORE_MANDATORY_BOAT", fieldType = FieldType.CHECK_BOX)
	public Boolean getStoreMandatoryBoat() {
		return storeMandatoryBoat;
	}
	public void setStoreMandatoryBoat(Boolean storeMandatoryBoat) {
		this.storeMandatoryBoat = storeMandatoryBoat;
	}

	@FormProperties(captionKey = "ENABLE_CONTRACT_TYPE_SELECTION", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableContractTypeSelection() {
		return enableContractTypeSelection;
	}
	public void setEnableContractTypeSelection(Boolean enableContractTypeSelection) {
		this.enableContractTypeSelection = enableContractTypeSelection;
	}

	@FormProperties(captionKey = "ATTACHMENT_SEND_ON_OFF_ATTACHMENT", fieldType = FieldType.CHECK_BOX)
	public Boolean getAttachmentSendOnOffAttachment() {
		return attachmentSendOnOffAttachment;
	}
	public void setAttachmentSendOnOffAttachment(Boolean attachmentSendOnOffAttachment) {
		this.attachmentSendOnOffAttachment = attachmentSendOnOffAttachment;
	}

	@FormProperties(captionKey = "ENABLE_REGISTER_NUMBER_FILTER_FOR_SOA", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableRegisterNumberFilterForSoa() {
		return enableRegisterNumberFilterForSoa;
	}
	public void setEnableRegisterNumberFilterForSoa(Boolean enableRegisterNumberFilterForSoa) {
		this.enableRegisterNumberFilterForSoa = enableRegisterNumberFilterForSoa;
	}

	@FormProperties(captionKey = "DEFAULT_RESERVATION_TIME_FROM", fieldType = FieldType.TEXT_FIELD)
	public String getDefaultReservationTimeFrom() {
		return defaultReservationTimeFrom;
	}
	public void setDefaultReservationTimeFrom(String defaultReservationTimeFrom) {
		this.defaultReservationTimeFrom = defaultReservationTimeFrom;
	}

	@FormProperties(captionKey = "DEFAULT_RESERVATION_TIME_TO", fieldType = FieldType.TEXT_FIELD)
	public String getDefaultReservationTimeTo() {
		return defaultReservationTimeTo;
	}
	public void setDefaultReservationTimeTo(String defaultReservationTimeTo) {
		this.defaultReservationTimeTo = defaultReservationTimeTo;
	}

	@FormProperties(captionKey = "DEFAULT_CONTRACT_TIME_FROM", fieldType = FieldType.TEXT_FIELD)
	public String getDefaultContractTimeFrom() {
		return defaultContractTimeFrom;
	}
	public void setDefaultContractTimeFrom(String defaultContractTimeFrom) {
		this.defaultContractTimeFrom = defaultContractTimeFrom;
	}

	@FormProperties(captionKey = "DEFAULT_CONTRACT_TIME_TO", fieldType = FieldType.TEXT_FIELD)
	public String getDefaultContractTimeTo() {
		return defaultContractTimeTo;
	}
	public void setDefaultContractTimeTo(String defaultContractTimeTo) {
		this.defaultContractTimeTo = defaultContractTimeTo;
	}

	@FormProperties(captionKey = "MARINA_INTERFACE_REST_URL", fieldType = FieldType.TEXT_FIELD)
	public String getMarinaInterfaceRestUrl() {
		return marinaInterfaceRestUrl;
	}
	public void setMarinaInterfaceRestUrl(String marinaInterfaceRestUrl) {
		this.marinaInterfaceRestUrl = marinaInterfaceRestUrl;
	}

	@FormProperties(captionKey = "ALLOW_ZERO_CONSUMPTION_FOR_METERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getAllowZeroConsuptionForMeters() {
		return allowZeroConsuptionForMeters;
	}
	public void setAllowZeroConsuptionForMeters(Boolean allowZeroConsuptionForMeters) {
		this.allowZeroConsuptionForMeters = allowZeroConsuptionForMeters;
	}

	@FormProperties(captionKey = "ENABLE_GROUP_RESERVATIONS", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableGroupReservations() {
		return enableGroupReservations;
	}
	public void setEnableGroupReservations(Boolean enableGroupReservations) {
		this.enableGroupReservations = enableGroupReservations;
	}

	@FormProperties(captionKey = "PROMPT_FOR_EACH_RESERVATION_IN_GROUP", fieldType = FieldType.CHECK_BOX)
	public Boolean getPromptForEachReservationInGroup() {
		return promptForEachReservationInGroup;
	}
	public void setPromptForEachReservationInGroup(Boolean promptForEachReservationInGroup) {
		this.promptForEachReservationInGroup = promptForEachReservationInGroup;
	}

	@FormProperties(captionKey = "COLORIZE_TEXT_ON_DOCKWALK", fieldType = FieldType.CHECK_BOX)
	public Boolean getColorizeTextOnDockwalk() {
		return colorizeTextOnDockwalk;
	}
	public void setColorizeTextOnDockwalk(Boolean colorizeTextOnDockwalk) {
		this.colorizeTextOnDockwalk = colorizeTextOnDockwalk;
	}

	@FormProperties(captionKey = "REVERSE_OFFER_ON_RESERVATION_REVERSAL", fieldType = FieldType.CHECK_BOX)
	public Boolean getReverseOfferOnReservationReversal() {
		return reverseOfferOnReservationReversal;
	}
	public void setReverseOfferOnReservationReversal(Boolean reverseOfferOnReservationReversal) {
		this.reverseOfferOnReservationReversal = reverseOfferOnReservationReversal;
	}

	@FormProperties(captionKey = "NUMBER_OF_DAYS_ON_MARINA_STATE", fieldType = FieldType.TEXT_FIELD)
	public Integer getNumberOfDaysOnMarinaState() {
		return numberOfDaysOnMarinaState;
	}
	public void setNumberOfDaysOnMarinaState(Integer numberOfDaysOnMarinaState) {
		this.numberOfDaysOnMarinaState = numberOfDaysOnMarinaState;
	}

	@FormProperties(captionKey = "NUMBER_OF_DAYS_ON_RESERVATION_SYSTEM", fieldType = FieldType.TEXT_FIELD)
	public Integer getNumberOfDaysOnReservationSystem() {
		return numberOfDaysOnReservationSystem;
	}
	public void setNumberOfDaysOnReservationSystem(Integer numberOfDaysOnReservationSystem) {
		this.numberOfDaysOnReservationSystem = numberOfDaysOnReservationSystem;
	}

	@FormProperties(captionKey = "MAX_LINES_IN_FILE_EXPORT", fieldType = FieldType.TEXT_FIELD)
	public Integer getMaxLinesInFileExport() {
		return maxLinesInFileExport;
	}
	public void setMaxLinesInFileExport(Integer maxLinesInFileExport) {
		this.maxLinesInFileExport = maxLinesInFileExport;
	}

	@FormProperties(captionKey = "DEFAULT_SERVICE_TYPE_FILTER", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getDefaultServiceTypeFilter() {
		return defaultServiceTypeFilter;
	}
	public void setDefaultServiceTypeFilter(String defaultServiceTypeFilter) {
		this.defaultServiceTypeFilter = defaultServiceTypeFilter;
	}

	@FormProperties(captionKey = "FISCALIZATION_RESEND_COUNT", fieldType = FieldType.TEXT_FIELD)
	public Integer getFiscalizationResendCount() {
		return fiscalizationResendCount;
	}
	public void setFiscalizationResendCount(Integer fiscalizationResendCount) {
		this.fiscalizationResendCount = fiscalizationResendCount;
	}

	@FormProperties(captionKey = "NETWORK_INTERNATIONAL_API_URL", fieldType = FieldType.TEXT_FIELD)
	public String getNetworkInternationalApiUrl() {
		return networkInternationalApiUrl;
	}
	public void setNetworkInternationalApiUrl(String networkInternationalApiUrl) {
		this.networkInternationalApiUrl = networkInternationalApiUrl;
	}

	@FormProperties(captionKey = "NETWORK_INTERNATIONAL_API_KEY", fieldType = FieldType.TEXT_FIELD)
	public String getNetworkInternationalApiKey() {
		return networkInternationalApiKey;
	}
	public void setNetworkInternationalApiKey(String networkInternationalApiKey) {
		this.networkInternationalApiKey = networkInternationalApiKey;
	}

	@FormProperties(captionKey = "NETWORK_INTERNATIONAL_OUTLET_REFERENCE", fieldType = FieldType.TEXT_FIELD)
	public String getNetworkInternationalOutletReference() {
		return networkInternationalOutletReference;
	}
	public void setNetworkInternationalOutletReference(String networkInternationalOutletReference) {
		this.networkInternationalOutletReference = networkInternationalOutletReference;
	}

	@FormProperties(captionKey = "STORE_FILTER_PRODUCTS_BY_WAREHOUSE", fieldType = FieldType.CHECK_BOX)
	public Boolean getStoreFilterProductsByWarehouse() {
		return storeFilterProductsByWarehouse;
	}
	public void setStoreFilterProductsByWarehouse(Boolean storeFilterProductsByWarehouse) {
		this.storeFilterProductsByWarehouse = storeFilterProductsByWarehouse;
	}

	@FormProperties(captionKey = "ENABLE_DEPOSIT_INVOICE", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableDepositInvoice() {
		return enableDepositInvoice;
	}
	public void setEnableDepositInvoice(Boolean enableDepositInvoice) {
		this.enableDepositInvoice = enableDepositInvoice;
	}

	@FormProperties(captionKey = "SORT_BERTHS_BY_SORT", fieldType = FieldType.CHECK_BOX)
	public Boolean getSortBerthsBySort() {
		return sortBerthsBySort;
	}
	public void setSortBerthsBySort(Boolean sortBerthsBySort) {
		this.sortBerthsBySort = sortBerthsBySort;
	}

	@FormProperties(captionKey = "UTILITIES_API_SERVICE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = MNnstomar.class, beanIdClass = String.class)
	public String getUtilitiesApiService() {
		return utilitiesApiService;
	}
	public void setUtilitiesApiService(String utilitiesApiService) {
		this.utilitiesApiService = utilitiesApiService;
	}

	@FormProperties(captionKey = "HIDE_EXPIRED_CONTRACT_DATA_ON_BOAT", fieldType = FieldType.CHECK_BOX)
	public Boolean getHideExpiredContractDataOnBoat() {
		return hideExpiredContractDataOnBoat;
	}
	public void setHideExpiredContractDataOnBoat(Boolean hideExpiredContractDataOnBoat) {
		this.hideExpiredContractDataOnBoat = hideExpiredContractDataOnBoat;
	}

	@FormProperties(captionKey = "MANAGE_COMBINED_JAVA_TRUST_STORE", fieldType = FieldType.CHECK_BOX)
	public Boolean getManageCombinedJavaTrustStore() {
		return manageCombinedJavaTrustStore;
	}
	public void setManageCombinedJavaTrustStore(Boolean manageCombinedJavaTrustStore) {
		this.manageCombinedJavaTrustStore = manageCombinedJavaTrustStore;
	}

	@FormProperties(captionKey = "BERTH_CHECK_BOAT_DIMENSIONS_INCLUDE_RESERVATIONS", fieldType = FieldType.CHECK_BOX)
	public Boolean getBerthCheckBoatDimensionsIncludeReservations() {
		return berthCheckBoatDimensionsIncludeReservations;
	}
	public void setBerthCheckBoatDimensionsIncludeReservations(Boolean berthCheckBoatDimensionsIncludeReservations) {
		this.berthCheckBoatDimensionsIncludeReservations = berthCheckBoatDimensionsIncludeReservations;
	}

	@FormProperties(captionKey = "SAVE_RESERVATION_DOCUMENT_TO_OWNER_FILES", fieldType = FieldType.CHECK_BOX)
	public Boolean getSaveReservationDocumentToOwnerFiles() {
		return saveReservationDocumentToOwnerFiles;
	}
	public void setSaveReservationDocumentToOwnerFiles(Boolean saveReservationDocumentToOwnerFiles) {
		this.saveReservationDocumentToOwnerFiles = saveReservationDocumentToOwnerFiles;
	}

	@FormProperties(captionKey = "FB_INVOICE_DUE_DATE_LAST_DAY_OF_MONTH", fieldType = FieldType.CHECK_BOX)
	public Boolean getFbInvoiceDueDateLastDayOfMonth() {
		return fbInvoiceDueDateLastDayOfMonth;
	}
	public void setFbInvoiceDueDateLastDayOfMonth(Boolean fbInvoiceDueDateLastDayOfMonth) {
		this.fbInvoiceDueDateLastDayOfMonth = fbInvoiceDueDateLastDayOfMonth;
	}

	@FormProperties(captionKey = "DEFAULT_PAYMENT_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idCards", beanClass = Nncard.class, beanIdClass = String.class)
	public String getDefaultPaymentType() {
		return defaultPaymentType;
	}
	public void setDefaultPaymentType(String defaultPaymentType) {
		this.defaultPaymentType = defaultPaymentType;
	}

	@FormProperties(captionKey = "PROFIT_CENTER_EXTERNAL_NAME", fieldType = FieldType.TEXT_FIELD)
	public String getProfitCenterExternalName() {
		return profitCenterExternalName;
	}
	public void setProfitCenterExternalName(String profitCenterExternalName) {
		this.profitCenterExternalName = profitCenterExternalName;
	}

	@FormProperties(captionKey = "PAYMENT_SYSTEM_SURCHARGE_REFUND", fieldType = FieldType.CHECK_BOX)
	public Boolean getPaymentSystemSurchargeRefund() {
		return paymentSystemSurchargeRefund;
	}
	public void setPaymentSystemSurchargeRefund(Boolean paymentSystemSurchargeRefund) {
		this.paymentSystemSurchargeRefund = paymentSystemSurchargeRefund;
	}

	@FormProperties(captionKey = "DIRTY_ROOM_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getDirtyRoomColor() {
		return dirtyRoomColor;
	}
	public void setDirtyRoomColor(String dirtyRoomColor) {
		this.dirtyRoomColor = dirtyRoomColor;
	}

	@FormProperties(captionKey = "INSERT_BERTH_MAINTENANCE_ON_ROOM_DEPARTURE", fieldType = FieldType.CHECK_BOX)
	public Boolean getInsertBerthMaintenanceOnRoomDeparture() {
		return insertBerthMaintenanceOnRoomDeparture;
	}
	public void setInsertBerthMaintenanceOnRoomDeparture(Boolean insertBerthMaintenanceOnRoomDeparture) {
		this.insertBerthMaintenanceOnRoomDeparture = insertBerthMaintenanceOnRoomDeparture;
	}

	@FormProperties(captionKey = "OWNER_CREDIT_CARD_PREFERRED", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerCreditCardPreferred() {
		return ownerCreditCardPreferred;
	}
	public void setOwnerCreditCardPreferred(Boolean ownerCreditCardPreferred) {
		this.ownerCreditCardPreferred = ownerCreditCardPreferred;
	}

	@FormProperties(captionKey = "DEFAULT_MARINA_LANGUAGE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "kodaJezika", beanClass = PrevodJeziki.class, beanIdClass = String.class)
	public String getDefaultMarinaLanguage() {
		return defaultMarinaLanguage;
	}
	public void setDefaultMarinaLanguage(String defaultMarinaLanguage) {
		this.defaultMarinaLanguage = defaultMarinaLanguage;
	}

	@FormProperties(captionKey = "SHOW_PRINT_DIALOG_AT_INVOICE_PAYMENT_ASSING", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowPrintDialogAtInvoicePaymentAssign() {
		return showPrintDialogAtInvoicePaymentAssign;
	}
	public void setShowPrintDialogAtInvoicePaymentAssign(Boolean showPrintDialogAtInvoicePaymentAssign) {
		this.showPrintDialogAtInvoicePaymentAssign = showPrintDialogAtInvoicePaymentAssign;
	}

	@FormProperties(captionKey = "CONTRACT_MAIN_APPROVER", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "nuser", beanClass = Nuser.class, beanIdClass = String.class)
	public String getContractMainApprover() {
		return contractMainApprover;
	}
	public void setContractMainApprover(String contractMainApprover) {
		this.contractMainApprover = contractMainApprover;
	}

	@FormProperties(captionKey = "CONTRACT_BOAT_PRICE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getContractBoatPrice() {
		return contractBoatPrice;
	}
	public void setContractBoatPrice(String contractBoatPrice) {
		this.contractBoatPrice = contractBoatPrice;
	}

	@FormProperties(captionKey = "SERVICES_DATE_FROM_OFFSET_IN_DAYS_FROM_TODAY", fieldType = FieldType.TEXT_FIELD)
	public Integer getServicesDateFromOffsetInDaysFromToday() {
		return servicesDateFromOffsetInDaysFromToday;
	}
	public void setServicesDateFromOffsetInDaysFromToday(Integer servicesDateFromOffsetInDaysFromToday) {
		this.servicesDateFromOffsetInDaysFromToday = servicesDateFromOffsetInDaysFromToday;
	}

	@FormProperties(captionKey = "SURCHARGE_RECEIVED_FROM_PAYMENT_SYSTEM", fieldType = FieldType.CHECK_BOX)
	public Boolean getSurchargeReceivedFromPaymentSystem() {
		return surchargeReceivedFromPaymentSystem;
	}
	public void setSurchargeReceivedFromPaymentSystem(Boolean surchargeReceivedFromPaymentSystem) {
		this.surchargeReceivedFromPaymentSystem = surchargeReceivedFromPaymentSystem;
	}

	@FormProperties(captionKey = "SHOW_OUTSTANDING_INVOICES_BY_DEFAULT", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowOutstandingInvoicesByDefault() {
		return showOutstandingInvoicesByDefault;
	}
	public void setShowOutstandingInvoicesByDefault(Boolean showOutstandingInvoicesByDefault) {
		this.showOutstandingInvoicesByDefault = showOutstandingInvoicesByDefault;
	}

	@FormProperties(captionKey = "DEFAULT_ATTACHMENT_TYPE_FILTER", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = Npriklj.class, beanIdClass = String.class)
	public String getDefaultAttachmentTypeFilter() {
		return defaultAttachmentTypeFilter;
	}
	public void setDefaultAttachmentTypeFilter(String defaultAttachmentTypeFilter) {
		this.defaultAttachmentTypeFilter = defaultAttachmentTypeFilter;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_CITY", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterCity() {
		return crmQueryFilterCity;
	}
	public void setCrmQueryFilterCity(Boolean crmQueryFilterCity) {
		this.crmQueryFilterCity = crmQueryFilterCity;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_STATE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterState() {
		return crmQueryFilterState;
	}
	public void setCrmQueryFilterState(Boolean crmQueryFilterState) {
		this.crmQueryFilterState = crmQueryFilterState;
	}

	@FormProperties(captionKey = "STORE_MATERIAL_GROUP_FONT_SIZE", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getStoreMaterialGroupFontSize() {
		return storeMaterialGroupFontSize;
	}
	public void setStoreMaterialGroupFontSize(BigDecimal storeMaterialGroupFontSize) {
		this.storeMaterialGroupFontSize = storeMaterialGroupFontSize;
	}

	@FormProperties(captionKey = "DEBTOR_PAYMENTS_USE_CURRENT_MONTH_FOR_DATE_FILTER", fieldType = FieldType.CHECK_BOX)
	public Boolean getDebtorPaymentsUseCurrentMonthForDateFilter() {
		return debtorPaymentsUseCurrentMonthForDateFilter;
	}
	public void setDebtorPaymentsUseCurrentMonthForDateFilter(Boolean debtorPaymentsUseCurrentMonthForDateFilter) {
		this.debtorPaymentsUseCurrentMonthForDateFilter = debtorPaymentsUseCurrentMonthForDateFilter;
	}

	@FormProperties(captionKey = "DEBTOR_PAYMENTS_AUTO_SELECT_APPLICABLE_CUSTOMERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getDebtorPaymentsAutoSelectApplicableCustomers() {
		return debtorPaymentsAutoSelectApplicableCustomers;
	}
	public void setDebtorPaymentsAutoSelectApplicableCustomers(Boolean debtorPaymentsAutoSelectApplicableCustomers) {
		this.debtorPaymentsAutoSelectApplicableCustomers = debtorPaymentsAutoSelectApplicableCustomers;
	}

	@FormProperties(captionKey = "BOOKKEEPING_ON_WEB", fieldType = FieldType.CHECK_BOX)
	public Boolean getBookkeepingOnWeb() {
		return bookkeepingOnWeb;
	}
	public void setBookkeepingOnWeb(Boolean bookkeepingOnWeb) {
		this.bookkeepingOnWeb = bookkeepingOnWeb;
	}

	@FormProperties(captionKey = "BOOKKEEPING_ONLINE", fieldType = FieldType.CHECK_BOX)
	public Boolean getBookkeepingOnline() {
		return bookkeepingOnline;
	}
	public void setBookkeepingOnline(Boolean bookkeepingOnline) {
		this.bookkeepingOnline = bookkeepingOnline;
	}

	@FormProperties(captionKey = "HIKVISION_CAMERA_DELAY_MS", fieldType = FieldType.TEXT_FIELD)
	public Integer getHikvisionDeleteDelay() {
		return hikvisionDeleteDelay;
	}
	public void setHikvisionDeleteDelay(Integer hikvisionDeleteDelay) {
		this.hikvisionDeleteDelay = hikvisionDeleteDelay;
	}

	@FormProperties(captionKey = "HIKVISION_CAMERA_PHOTO_UPLOAD_DELAY_MS", fieldType = FieldType.TEXT_FIELD)
	public Integer getHikvisionPhotoUploadDelay() {
		return hikvisionPhotoUploadDelay;
	}
	public void setHikvisionPhotoUploadDelay(Integer hikvisionPhotoUploadDelay) {
		this.hikvisionPhotoUploadDelay = hikvisionPhotoUploadDelay;
	}

	@FormProperties(captionKey = "HIKVISION_MAX_IMAGE_SIZE_KB", fieldType = FieldType.TEXT_FIELD)
	public Integer getHikvisionMaxImageSizeKb() {
		return hikvisionMaxImageSizeKb;
	}
	public void setHikvisionMaxImageSizeKb(Integer hikvisionMaxImageSizeKb) {
		this.hikvisionMaxImageSizeKb = hikvisionMaxImageSizeKb;
	}

	@FormProperties(captionKey = "HIKVISION_MIN_IMAGE_SIZE_KB", fieldType = FieldType.TEXT_FIELD)
	public Integer getHikvisionMinImageSizeKb() {
		return hikvisionMinImageSizeKb;
	}
	public void setHikvisionMinImageSizeKb(Integer hikvisionMinImageSizeKb) {
		this.hikvisionMinImageSizeKb = hikvisionMinImageSizeKb;
	}

	@FormProperties(captionKey = "HIKVISION_CAMERA_PHOTO_MIN_HEIGHT_WIDTH", fieldType = FieldType.TEXT_FIELD)
	public Integer getHikvisionMinPhotoWidthHeight() {
		return hikvisionMinPhotoWidthHeight;
	}
	public void setHikvisionMinPhotoWidthHeight(Integer hikvisionMinPhotoWidthHeight) {
		this.hikvisionMinPhotoWidthHeight = hikvisionMinPhotoWidthHeight;
	}

	@FormProperties(captionKey = "HIKVISION_CAMERA_PHOTO_SCALE_DOWN_STEP_PERCENT", fieldType = FieldType.TEXT_FIELD)
	public Integer getHikvisionPhotoScaleDownStepPercent() {
		return hikvisionPhotoScaleDownStepPercent;
	}
	public void setHikvisionPhotoScaleDownStepPercent(Integer hikvisionPhotoScaleDownStepPercent) {
		this.hikvisionPhotoScaleDownStepPercent = hikvisionPhotoScaleDownStepPercent;
	}

	@FormProperties(captionKey = "SHOW_BOAT_BALANCE", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowBoatBalance() {
		return showBoatBalance;
	}
	public void setShowBoatBalance(Boolean showBoatBalance) {
		this.showBoatBalance = showBoatBalance;
	}

	@FormProperties(captionKey = "ENABLE_PREPAYMENTS_AKO", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnablePrepaymentsAko() {
		return enablePrepaymentsAko;
	}
	public void setEnablePrepaymentsAko(Boolean enablePrepaymentsAko) {
		this.enablePrepaymentsAko = enablePrepaymentsAko;
	}

	@FormProperties(captionKey = "SUBLEASE_FEE_ACCOUNT", fieldType = FieldType.TEXT_FIELD)
	public String getSubleaseFeeAccount() {
		return subleaseFeeAccount;
	}
	public void setSubleaseFeeAccount(String subleaseFeeAccount) {
		this.subleaseFeeAccount = subleaseFeeAccount;
	}

	@FormProperties(captionKey = "NEXI_API_URL", fieldType = FieldType.TEXT_FIELD)
	public String getNexiApiUrl() {
		return nexiApiUrl;
	}
	public void setNexiApiUrl(String nexiApiUrl) {
		this.nexiApiUrl = nexiApiUrl;
	}

	@FormProperties(captionKey = "NEXI_API_KEY", fieldType = FieldType.TEXT_FIELD)
	public String getNexiApiKey() {
		return nexiApiKey;
	}
	public void setNexiApiKey(String nexiApiKey) {
		this.nexiApiKey = nexiApiKey;
	}

	@FormProperties(captionKey = "SHOW_ONLY_CONFIRMED_WO_SERVICES", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowOnlyConfirmedWoServices() {
		return showOnlyConfirmedWoServices;
	}
	public void setShowOnlyConfirmedWoServices(Boolean showOnlyConfirmedWoServices) {
		this.showOnlyConfirmedWoServices = showOnlyConfirmedWoServices;
	}

	@FormProperties(captionKey = "RECORDING_CATEGORY", fieldType = FieldType.TEXT_FIELD)
	public String getRecordingCategory() {
		return recordingCategory;
	}
	public void setRecordingCategory(String recordingCategory) {
		this.recordingCategory = recordingCategory;
	}

	@FormProperties(captionKey = "MYOB_JOIN_CUSTOMER_NAME", fieldType = FieldType.CHECK_BOX)
	public Boolean getMyobJoinCustomerName() {
		return myobJoinCustomerName;
	}
	public void setMyobJoinCustomerName(Boolean myobJoinCustomerName) {
		this.myobJoinCustomerName = myobJoinCustomerName;
	}

	@FormProperties(captionKey = "MYOB_CREATE_DEFERRALS", fieldType = FieldType.CHECK_BOX)
	public Boolean getMyobCreateDeferrals() {
		return myobCreateDeferrals;
	}
	public void setMyobCreateDeferrals(Boolean myobCreateDeferrals) {
		this.myobCreateDeferrals = myobCreateDeferrals;
	}

	@FormProperties(captionKey = "MYOB_EMPTY_CUSTOMER_PO", fieldType = FieldType.CHECK_BOX)
	public Boolean getMyobEmptyCustomerPo() {
		return myobEmptyCustomerPo;
	}
	public void setMyobEmptyCustomerPo(Boolean myobEmptyCustomerPo) {
		this.myobEmptyCustomerPo = myobEmptyCustomerPo;
	}

	@FormProperties(captionKey = "MYOB_EXPORT_PAYMENTS", fieldType = FieldType.CHECK_BOX)
	public Boolean getMyobExportPayments() {
		return myobExportPayments;
	}
	public void setMyobExportPayments(Boolean myobExportPayments) {
		this.myobExportPayments = myobExportPayments;
	}

	@FormProperties(captionKey = "MYOB_SUBLEASE_CODE", fieldType = FieldType.TEXT_FIELD)
	public String getMyobSubleaseCode() {
		return myobSubleaseCode;
	}
	public void setMyobSubleaseCode(String myobSubleaseCode) {
		this.myobSubleaseCode = myobSubleaseCode;
	}

	@FormProperties(captionKey = "INT_CODE_AS_CUSTOMER_ID", fieldType = FieldType.CHECK_BOX)
	public Boolean getIntCodeAsCurtomerId() {
		return intCodeAsCurtomerId;
	}
	public void setIntCodeAsCurtomerId(Boolean intCodeAsCurtomerId) {
		this.intCodeAsCurtomerId = intCodeAsCurtomerId;
	}

	@FormProperties(captionKey = "FB_TAB_LIMIT_PERCENTAGE", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getFbTabLimitPercentage() {
		return fbTabLimitPercentage;
	}
	public void setFbTabLimitPercentage(BigDecimal fbTabLimitPercentage) {
		this.fbTabLimitPercentage = fbTabLimitPercentage;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_MANUFACTURER", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterManufacturer() {
		return crmQueryFilterManufacturer;
	}
	public void setCrmQueryFilterManufacturer(Boolean crmQueryFilterManufacturer) {
		this.crmQueryFilterManufacturer = crmQueryFilterManufacturer;
	}

	@FormProperties(captionKey = "FB_REGISTER_CLOSURE_REPORT", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idPorocila", beanClass = Porocila.class, beanIdClass = Long.class)
	public Long getFbRegisterClosureReport() {
		return fbRegisterClosureReport;
	}
	public void setFbRegisterClosureReport(Long fbRegisterClosureReport) {
		this.fbRegisterClosureReport = fbRegisterClosureReport;
	}

	@FormProperties(captionKey = "SHOW_ROUNDED_MATERIAL_PRICES", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowRoundedMaterialPrices() {
		return showRoundedMaterialPrices;
	}
	public void setShowRoundedMaterialPrices(Boolean showRoundedMaterialPrices) {
		this.showRoundedMaterialPrices = showRoundedMaterialPrices;
	}

	@FormProperties(captionKey = "FB_NUMBER_OF_COURSES", fieldType = FieldType.TEXT_FIELD)
	public Integer getFbNumberOfCourses() {
		return fbNumberOfCourses;
	}
	public void setFbNumberOfCourses(Integer fbNumberOfCourses) {
		this.fbNumberOfCourses = fbNumberOfCourses;
	}

	@FormProperties(captionKey = "MANDATORY_OWNER_FOR_BERTH_RESERVATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getMandatoryOwnerForBerthReservation() {
		return mandatoryOwnerForBerthReservation;
	}
	public void setMandatoryOwnerForBerthReservation(Boolean mandatoryOwnerForBerthReservation) {
		this.mandatoryOwnerForBerthReservation = mandatoryOwnerForBerthReservation;
	}

	@FormProperties(captionKey = "CRM_QUERY_FILTER_LAST_CONTACT_DATE", fieldType = FieldType.CHECK_BOX)
	public Boolean getCrmQueryFilterLastContactDate() {
		return crmQueryFilterLastContactDate;
	}
	public void setCrmQueryFilterLastContactDate(Boolean crmQueryFilterLastContactDate) {
		this.crmQueryFilterLastContactDate = crmQueryFilterLastContactDate;
	}

	@FormProperties(captionKey = "SVG_BOAT_NAME_BUILD_INSTRUCTION_TV", fieldType = FieldType.TEXT_FIELD)
	public String getSvgBoatNameBuildInstructionTv() {
		return svgBoatNameBuildInstructionTv;
	}
	public void setSvgBoatNameBuildInstructionTv(String svgBoatNameBuildInstructionTv) {
		this.svgBoatNameBuildInstructionTv = svgBoatNameBuildInstructionTv;
	}

	@FormProperties(captionKey = "SVG_FONT_SIZE_MARINA_SITUATION_TV", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getSvgFontSizeMarinaSituationTv() {
		return svgFontSizeMarinaSituationTv;
	}
	public void setSvgFontSizeMarinaSituationTv(BigDecimal svgFontSizeMarinaSituationTv) {
		this.svgFontSizeMarinaSituationTv = svgFontSizeMarinaSituationTv;
	}

	@FormProperties(captionKey = "MW_HANDLE_PAYMENT_LINK_RESPONSES_BY_NOTIFY_URL", fieldType = FieldType.CHECK_BOX)
	public Boolean getMwHandlePaymentLinkResponsesByNotifyUrl() {
		return mwHandlePaymentLinkResponsesByNotifyUrl;
	}
	public void setMwHandlePaymentLinkResponsesByNotifyUrl(Boolean mwHandlePaymentLinkResponsesByNotifyUrl) {
		this.mwHandlePaymentLinkResponsesByNotifyUrl = mwHandlePaymentLinkResponsesByNotifyUrl;
	}

	@FormProperties(captionKey = "REBUILD_CONTRACT_REPORT_AFTER_CONTRACT_SIGNATURE", fieldType = FieldType.CHECK_BOX)
	public Boolean getRebuildContractReportAfterContractSignature() {
		return rebuildContractReportAfterContractSignature;
	}
	public void setRebuildContractReportAfterContractSignature(Boolean rebuildContractReportAfterContractSignature) {
		this.rebuildContractReportAfterContractSignature = rebuildContractReportAfterContractSignature;
	}

	@FormProperties(captionKey = "MW_VALIDATE_BPAY_NOTIFICATION_HEADERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getValidateMwBpayNotificationHeaders() {
		return validateMwBpayNotificationHeaders;
	}
	public void setValidateMwBpayNotificationHeaders(Boolean validateMwBpayNotificationHeaders) {
		this.validateMwBpayNotificationHeaders = validateMwBpayNotificationHeaders;
	}

	@FormProperties(captionKey = "MW_VALIDATE_EFT_NOTIFICATION_HEADERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getValidateMwEftNotificationHeaders() {
		return validateMwEftNotificationHeaders;
	}
	public void setValidateMwEftNotificationHeaders(Boolean validateMwEftNotificationHeaders) {
		this.validateMwEftNotificationHeaders = validateMwEftNotificationHeaders;
	}

	@FormProperties(captionKey = "URL_SHORTENER", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getUrlShortener() {
		return urlShortener;
	}
	public void setUrlShortener(String urlShortener) {
		this.urlShortener = urlShortener;
	}

	@FormProperties(captionKey = "BITLY_API_URL", fieldType = FieldType.TEXT_FIELD)
	public String getBitlyApiUrl() {
		return bitlyApiUrl;
	}
	public void setBitlyApiUrl(String bitlyApiUrl) {
		this.bitlyApiUrl = bitlyApiUrl;
	}

	@FormProperties(captionKey = "BITLY_ACCESS_TOKEN", fieldType = FieldType.TEXT_FIELD)
	public String getBitlyAccessToken() {
		return bitlyAccessToken;
	}
	public void setBitlyAccessToken(String bitlyAccessToken) {
		this.bitlyAccessToken = bitlyAccessToken;
	}

	@FormProperties(captionKey = "BITLY_GROUP_GUID", fieldType = FieldType.TEXT_FIELD)
	public String getBitlyGroupGuid() {
		return bitlyGroupGuid;
	}
	public void setBitlyGroupGuid(String bitlyGroupGuid) {
		this.bitlyGroupGuid = bitlyGroupGuid;
	}

	@FormProperties(captionKey = "HIKVISION_CAMERA_IMMEDIATE_USER_SYNC", fieldType = FieldType.CHECK_BOX)
	public Boolean getHikvisionCameraImmediateUserSync() {
		return hikvisionCameraImmediateUserSync;
	}
	public void setHikvisionCameraImmediateUserSync(Boolean hikvisionCameraImmediateUserSync) {
		this.hikvisionCameraImmediateUserSync = hikvisionCameraImmediateUserSync;
	}

	@FormProperties(captionKey = "SQUARE_API_URL", fieldType = FieldType.TEXT_FIELD)
	public String getSquareApiUrl() {
		return squareApiUrl;
	}
	public void setSquareApiUrl(String squareApiUrl) {
		this.squareApiUrl = squareApiUrl;
	}

	@FormProperties(captionKey = "SQUARE_BUILD_TOKEN_URL", fieldType = FieldType.TEXT_FIELD)
	public String getSquareBuildTokenUrl() {
		return squareBuildTokenUrl;
	}
	public void setSquareBuildTokenUrl(String squareBuildTokenUrl) {
		this.squareBuildTokenUrl = squareBuildTokenUrl;
	}

	@FormProperties(captionKey = "SQUARE_ACCESS_TOKEN", fieldType = FieldType.TEXT_FIELD)
	public String getSquareAccessToken() {
		return squareAccessToken;
	}
	public void setSquareAccessToken(String squareAccessToken) {
		this.squareAccessToken = squareAccessToken;
	}

	@FormProperties(captionKey = "HIKVISION_CAMERA_ACCESS_LOG_REFRESH_ASYNC", fieldType = FieldType.CHECK_BOX)
	public Boolean getHikvisionCameraAccessLogRefreshAsync() {
		return hikvisionCameraAccessLogRefreshAsync;
	}
	public void setHikvisionCameraAccessLogRefreshAsync(Boolean hikvisionCameraAccessLogRefreshAsync) {
		this.hikvisionCameraAccessLogRefreshAsync = hikvisionCameraAccessLogRefreshAsync;
	}

	@FormProperties(captionKey = "HIKVISION_CAMERA_ACCESS_LOG_REFRESH_ALL_ASYNC", fieldType = FieldType.CHECK_BOX)
	public Boolean getHikvisionCameraAccessLogRefreshAllAsync() {
		return hikvisionCameraAccessLogRefreshAllAsync;
	}
	public void setHikvisionCameraAccessLogRefreshAllAsync(Boolean hikvisionCameraAccessLogRefreshAllAsync) {
		this.hikvisionCameraAccessLogRefreshAllAsync = hikvisionCameraAccessLogRefreshAllAsync;
	}

	@FormProperties(captionKey = "PUBLIC_FILES_DIRECTORY_PATH", fieldType = FieldType.TEXT_FIELD)
	public String getPublicFilesDirectoryPath() {
		return publicFilesDirectoryPath;
	}
	public void setPublicFilesDirectoryPath(String publicFilesDirectoryPath) {
		this.publicFilesDirectoryPath = publicFilesDirectoryPath;
	}

	@FormProperties(captionKey = "BERTH_TRANSIT_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getBerthTransitColor() {
		return berthTransitColor;
	}
	public void setBerthTransitColor(String berthTransitColor) {
		this.berthTransitColor = berthTransitColor;
	}

	@FormProperties(captionKey = "STATISTICS_START_DATE", fieldType = FieldType.DATE_FIELD)
	public Date getStatisticsStartDate() {
		return statisticsStartDate;
	}
	public void setStatisticsStartDate(Date statisticsStartDate) {
		this.statisticsStartDate = statisticsStartDate;
	}

	@FormProperties(captionKey = "BERTH_INCOME_NIGHTLY_BATCH", fieldType = FieldType.CHECK_BOX)
	public Boolean getBerthIncomeNightlyBatch() {
		return berthIncomeNightlyBatch;
	}
	public void setBerthIncomeNightlyBatch(Boolean berthIncomeNightlyBatch) {
		this.berthIncomeNightlyBatch = berthIncomeNightlyBatch;
	}

	@FormProperties(captionKey = "BERTH_INCOME_MAX_BATCH_DURATION", fieldType = FieldType.TEXT_FIELD)
	public Long getBerthIncomeMaxBatchDuration() {
		return berthIncomeMaxBatchDuration;
	}
	public void setBerthIncomeMaxBatchDuration(Long berthIncomeMaxBatchDuration) {
		this.berthIncomeMaxBatchDuration = berthIncomeMaxBatchDuration;
	}

	@FormProperties(captionKey = "BERTH_INCOME_SERVICES", fieldType = FieldType.CHECK_BOX)
	public Boolean getBerthIncomeServices() {
		return berthIncomeServices;
	}
	public void setBerthIncomeServices(Boolean berthIncomeServices) {
		this.berthIncomeServices = berthIncomeServices;
	}

	@FormProperties(captionKey = "BERTH_INCOME_SAMPLES", fieldType = FieldType.CHECK_BOX)
	public Boolean getBerthIncomeSamples() {
		return berthIncomeSamples;
	}
	public void setBerthIncomeSamples(Boolean berthIncomeSamples) {
		this.berthIncomeSamples = berthIncomeSamples;
	}

	@FormProperties(captionKey = "BERTH_INCOME_RESERVATIONS", fieldType = FieldType.CHECK_BOX)
	public Boolean getBerthIncomeReservations() {
		return berthIncomeReservations;
	}
	public void setBerthIncomeReservations(Boolean berthIncomeReservations) {
		this.berthIncomeReservations = berthIncomeReservations;
	}

	@FormProperties(captionKey = "HIKVISION_CAMERA_ENABLE_TLS", fieldType = FieldType.CHECK_BOX)
	public Boolean getHikvisionCameraEnableTls() {
		return hikvisionCameraEnableTls;
	}
	public void setHikvisionCameraEnableTls(Boolean hikvisionCameraEnableTls) {
		this.hikvisionCameraEnableTls = hikvisionCameraEnableTls;
	}

	@FormProperties(captionKey = "DOCK_WALK_CHECK_OK_ON_SWIPE", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkCheckOkOnSwipe() {
		return dockWalkCheckOkOnSwipe;
	}
	public void setDockWalkCheckOkOnSwipe(Boolean dockWalkCheckOkOnSwipe) {
		this.dockWalkCheckOkOnSwipe = dockWalkCheckOkOnSwipe;
	}

	@FormProperties(captionKey = "DEFAULT_SERVER_LOCALE", fieldType = FieldType.TEXT_FIELD)
	public String getDefaultServerLocale() {
		return defaultServerLocale;
	}
	public void setDefaultServerLocale(String defaultServerLocale) {
		this.defaultServerLocale = defaultServerLocale;
	}

	@FormProperties(captionKey = "DEFAULT_USERNAME_TIMER_REPORTS", fieldType = FieldType.TEXT_FIELD)
	public String getDefaultUsernameTimerReports() {
		return defaultUsernameTimerReports;
	}
	public void setDefaultUsernameTimerReports(String defaultUsernameTimerReports) {
		this.defaultUsernameTimerReports = defaultUsernameTimerReports;
	}

	@FormProperties(captionKey = "PROCESS_DD_AND_CC_ON_DUE_DATE", fieldType = FieldType.CHECK_BOX)
	public Boolean getProcessDdAndCcOnDueDate() {
		return processDdAndCcOnDueDate;
	}
	public void setProcessDdAndCcOnDueDate(Boolean processDdAndCcOnDueDate) {
		this.processDdAndCcOnDueDate = processDdAndCcOnDueDate;
	}

	@FormProperties(captionKey = "INVOICE_GENERATOR_UPDATE_SERVICES_COMMENT", fieldType = FieldType.CHECK_BOX)
	public Boolean getInvoiceGeneratorUpdateServicesComment() {
		return invoiceGeneratorUpdateServicesComment;
	}
	public void setInvoiceGeneratorUpdateServicesComment(Boolean invoiceGeneratorUpdateServicesComment) {
		this.invoiceGeneratorUpdateServicesComment = invoiceGeneratorUpdateServicesComment;
	}

	@FormProperties(captionKey = "DB_VERSION", fieldType = FieldType.TEXT_FIELD)
	public Long getDbVersion() {
		return dbVersion;
	}
	public void setDbVersion(Long dbVersion) {
		this.dbVersion = dbVersion;
	}

	@FormProperties(captionKey = "EXCLUDE_DEPOSITS_FROM_CLOSING", fieldType = FieldType.CHECK_BOX)
	public Boolean getExcludeDepositsFromClosing() {
		return excludeDepositsFromClosing;
	}
	public void setExcludeDepositsFromClosing(Boolean excludeDepositsFromClosing) {
		this.excludeDepositsFromClosing = excludeDepositsFromClosing;
	}

	@FormProperties(captionKey = "INVOICE_COUNTER_BY_CUSTOMER_TITLE", fieldType = FieldType.CHECK_BOX)
	public Boolean getInvoiceCounterByCustomerTitle() {
		return invoiceCounterByCustomerTitle;
	}
	public void setInvoiceCounterByCustomerTitle(Boolean invoiceCounterByCustomerTitle) {
		this.invoiceCounterByCustomerTitle = invoiceCounterByCustomerTitle;
	}

	@FormProperties(captionKey = "MARINA_WEBSITE_URL", fieldType = FieldType.TEXT_FIELD)
	public String getMarinaWebsiteUrl() {
		return marinaWebsiteUrl;
	}
	public void setMarinaWebsiteUrl(String marinaWebsiteUrl) {
		this.marinaWebsiteUrl = marinaWebsiteUrl;
	}

	@FormProperties(captionKey = "DEPOSIT_REFUND_RECORD_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "nknjizba", beanClass = Nknjizba.class, beanIdClass = Long.class)
	public Long getDepositRefundRecordType() {
		return depositRefundRecordType;
	}
	public void setDepositRefundRecordType(Long depositRefundRecordType) {
		this.depositRefundRecordType = depositRefundRecordType;
	}

	@FormProperties(captionKey = "UPDATE_ONLINE_ATTACHMENTS_IN_BACKGROUND", fieldType = FieldType.CHECK_BOX)
	public Boolean getUpdateOnlineAttachmentsInBackground() {
		return updateOnlineAttachmentsInBackground;
	}
	public void setUpdateOnlineAttachmentsInBackground(Boolean updateOnlineAttachmentsInBackground) {
		this.updateOnlineAttachmentsInBackground = updateOnlineAttachmentsInBackground;
	}

	@FormProperties(captionKey = "SUBLEASE_CREDIT_NOTE_AFTER_BOAT_MOVE", fieldType = FieldType.CHECK_BOX)
	public Boolean getSubleaseCreditNoteAfterBoatMove() {
		return subleaseCreditNoteAfterBoatMove;
	}
	public void setSubleaseCreditNoteAfterBoatMove(Boolean subleaseCreditNoteAfterBoatMove) {
		this.subleaseCreditNoteAfterBoatMove = subleaseCreditNoteAfterBoatMove;
	}

	@FormProperties(captionKey = "OCCUPANCY_ANALYSIS_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getOccupancyAnalysisModule() {
		return occupancyAnalysisModule;
	}
	public void setOccupancyAnalysisModule(Boolean occupancyAnalysisModule) {
		this.occupancyAnalysisModule = occupancyAnalysisModule;
	}

	@FormProperties(captionKey = "ENABLE_GL_JOURNAL_EXPORT", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableGlJournalExport() {
		return enableGlJournalExport;
	}
	public void setEnableGlJournalExport(Boolean enableGlJournalExport) {
		this.enableGlJournalExport = enableGlJournalExport;
	}

	@FormProperties(captionKey = "ENABLE_GREENTREE_EXPORT", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableGreentreeExport() {
		return enableGreentreeExport;
	}
	public void setEnableGreentreeExport(Boolean enableGreentreeExport) {
		this.enableGreentreeExport = enableGreentreeExport;
	}

	@FormProperties(captionKey = "PHANTOM_JS_PATH", fieldType = FieldType.TEXT_FIELD)
	public String getPhantomJSPath() {
		return phantomJSPath;
	}
	public void setPhantomJSPath(String phantomJSPath) {
		this.phantomJSPath = phantomJSPath;
	}

	@FormProperties(captionKey = "ONLINE_DATA_EXCHANGE", fieldType = FieldType.CHECK_BOX)
	public Boolean getOnlineDataExchange() {
		return onlineDataExchange;
	}
	public void setOnlineDataExchange(Boolean onlineDataExchange) {
		this.onlineDataExchange = onlineDataExchange;
	}

	@FormProperties(captionKey = "API_DATE_FROM", fieldType = FieldType.TEXT_FIELD)
	public Integer getApiDateFrom() {
		return apiDateFrom;
	}
	public void setApiDateFrom(Integer apiDateFrom) {
		this.apiDateFrom = apiDateFrom;
	}

	@FormProperties(captionKey = "HIKVISION_CAMERA_NO_HTTP_CONNECTION_REUSE", fieldType = FieldType.CHECK_BOX)
	public Boolean getHikvisionCameraNoHttpConnectionReuse() {
		return hikvisionCameraNoHttpConnectionReuse;
	}
	public void setHikvisionCameraNoHttpConnectionReuse(Boolean hikvisionCameraNoHttpConnectionReuse) {
		this.hikvisionCameraNoHttpConnectionReuse = hikvisionCameraNoHttpConnectionReuse;
	}

	@FormProperties(captionKey = "RECORD_DEFERRALS", fieldType = FieldType.CHECK_BOX)
	public Boolean getRecordDeferrals() {
		return recordDeferrals;
	}
	public void setRecordDeferrals(Boolean recordDeferrals) {
		this.recordDeferrals = recordDeferrals;
	}

	@FormProperties(captionKey = "DEFERRALS_INTO_PAST", fieldType = FieldType.CHECK_BOX)
	public Boolean getDeferralsIntoPast() {
		return deferralsIntoPast;
	}
	public void setDeferralsIntoPast(Boolean deferralsIntoPast) {
		this.deferralsIntoPast = deferralsIntoPast;
	}

	@FormProperties(captionKey = "ENABLE_VIEW_LOG", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableViewLog() {
		return enableViewLog;
	}
	public void setEnableViewLog(Boolean enableViewLog) {
		this.enableViewLog = enableViewLog;
	}

	@FormProperties(captionKey = "API_DATE", fieldType = FieldType.DATE_FIELD)
	public Date getApiDate() {
		return apiDate;
	}
	public void setApiDate(Date apiDate) {
		this.apiDate = apiDate;
	}

	@FormProperties(captionKey = "DEFERRALS_INCOME_DETAILS", fieldType = FieldType.CHECK_BOX)
	public Boolean getDeferralsIncomeDetails() {
		return deferralsIncomeDetails;
	}
	public void setDeferralsIncomeDetails(Boolean deferralsIncomeDetails) {
		this.deferralsIncomeDetails = deferralsIncomeDetails;
	}

	@FormProperties(captionKey = "DEFERRALS_MARK_SUM_AS_DEFERRAL", fieldType = FieldType.CHECK_BOX)
	public Boolean getMarkSumDeferralsAsDeferral() {
		return markSumDeferralsAsDeferral;
	}
	public void setMarkSumDeferralsAsDeferral(Boolean markSumDeferralsAsDeferral) {
		this.markSumDeferralsAsDeferral = markSumDeferralsAsDeferral;
	}

	@FormProperties(captionKey = "CASH_INVOICE_NO_CUSTOMER_RECORD", fieldType = FieldType.CHECK_BOX)
	public Boolean getCashInvoiceNoCustomerRecord() {
		return cashInvoiceNoCustomerRecord;
	}
	public void setCashInvoiceNoCustomerRecord(Boolean cashInvoiceNoCustomerRecord) {
		this.cashInvoiceNoCustomerRecord = cashInvoiceNoCustomerRecord;
	}

	@FormProperties(captionKey = "NUMBER_OF_CONTRACT_APPROVERS", fieldType = FieldType.TEXT_FIELD)
	public Integer getNumberOfContractApprovers() {
		return numberOfContractApprovers;
	}
	public void setNumberOfContractApprovers(Integer numberOfContractApprovers) {
		this.numberOfContractApprovers = numberOfContractApprovers;
	}

	@FormProperties(captionKey = "SOA_ENABLE_RECORD_TRANSFER_TO_NEW_OWNER_AFTER_FISC", fieldType = FieldType.CHECK_BOX)
	public Boolean getSoaEnableRecordTransferToNewOwnerAfterFisc() {
		return soaEnableRecordTransferToNewOwnerAfterFisc;
	}
	public void setSoaEnableRecordTransferToNewOwnerAfterFisc(Boolean soaEnableRecordTransferToNewOwnerAfterFisc) {
		this.soaEnableRecordTransferToNewOwnerAfterFisc = soaEnableRecordTransferToNewOwnerAfterFisc;
	}

	@FormProperties(captionKey = "SOA_ENABLE_RECORD_TRANSFER_TO_NEW_BOAT_AFTER_FISC", fieldType = FieldType.CHECK_BOX)
	public Boolean getSoaEnableRecordTransferToNewBoatAfterFisc() {
		return soaEnableRecordTransferToNewBoatAfterFisc;
	}
	public void setSoaEnableRecordTransferToNewBoatAfterFisc(Boolean soaEnableRecordTransferToNewBoatAfterFisc) {
		this.soaEnableRecordTransferToNewBoatAfterFisc = soaEnableRecordTransferToNewBoatAfterFisc;
	}

	@FormProperties(captionKey = "METODA", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getMetoda() {
		return metoda;
	}
	public void setMetoda(String metoda) {
		this.metoda = metoda;
	}

	@FormProperties(captionKey = "ONLINE_WAREHOUCE_CALCULATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getOnlineWarehouseCalculation() {
		return onlineWarehouseCalculation;
	}
	public void setOnlineWarehouseCalculation(Boolean onlineWarehouseCalculation) {
		this.onlineWarehouseCalculation = onlineWarehouseCalculation;
	}

	@FormProperties(captionKey = "ALLOW_NEGATIVE_STOCKS", fieldType = FieldType.CHECK_BOX)
	public Boolean getNegativnaZaloga() {
		return negativnaZaloga;
	}
	public void setNegativnaZaloga(Boolean negativnaZaloga) {
		this.negativnaZaloga = negativnaZaloga;
	}

	@FormProperties(captionKey = "DEFAULT_RECEIPT_PURPOSE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getDefaultReceiptPurpose() {
		return defaultReceiptPurpose;
	}
	public void setDefaultReceiptPurpose(String defaultReceiptPurpose) {
		this.defaultReceiptPurpose = defaultReceiptPurpose;
	}

	@FormProperties(captionKey = "MW_GETSETTLEMENT_DATE_FROM_DAYS_BEFORE_TODAY", fieldType = FieldType.TEXT_FIELD)
	public Integer getMwGetSettlementDateFromDaysBeforeToday() {
		return mwGetSettlementDateFromDaysBeforeToday;
	}
	public void setMwGetSettlementDateFromDaysBeforeToday(Integer mwGetSettlementDateFromDaysBeforeToday) {
		this.mwGetSettlementDateFromDaysBeforeToday = mwGetSettlementDateFromDaysBeforeToday;
	}

	@FormProperties(captionKey = "CENTRAL_WAREHOUSE_CALCULATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getCentralWarehouseCalculation() {
		return centralWarehouseCalculation;
	}
	public void setCentralWarehouseCalculation(Boolean centralWarehouseCalculation) {
		this.centralWarehouseCalculation = centralWarehouseCalculation;
	}

	@FormProperties(captionKey = "WAREHOUSE_CLOSE_BY_DAYS", fieldType = FieldType.TEXT_FIELD)
	public Integer getWarehouseCloseByDays() {
		return warehouseCloseByDays;
	}
	public void setWarehouseCloseByDays(Integer warehouseCloseByDays) {
		this.warehouseCloseByDays = warehouseCloseByDays;
	}

	@FormProperties(captionKey = "MENU_IMAGE_EXTENSIONS", fieldType = FieldType.TEXT_FIELD)
	public String getMenuImageExtensions() {
		return menuImageExtensions;
	}
	public void setMenuImageExtensions(String menuImageExtensions) {
		this.menuImageExtensions = menuImageExtensions;
	}

	@FormProperties(captionKey = "MENU_IMAGE_WIDTH", fieldType = FieldType.TEXT_FIELD)
	public Integer getMenuImageWidth() {
		return menuImageWidth;
	}
	public void setMenuImageWidth(Integer menuImageWidth) {
		this.menuImageWidth = menuImageWidth;
	}

	@FormProperties(captionKey = "MENU_IMAGE_HEIGHT", fieldType = FieldType.TEXT_FIELD)
	public Integer getMenuImageHeight() {
		return menuImageHeight;
	}
	public void setMenuImageHeight(Integer menuImageHeight) {
		this.menuImageHeight = menuImageHeight;
	}

	@FormProperties(captionKey = "SHARE_FILES_WITH_SERVERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getShareFilesWithServers() {
		return shareFilesWithServers;
	}
	public void setShareFilesWithServers(Boolean shareFilesWithServers) {
		this.shareFilesWithServers = shareFilesWithServers;
	}

	@FormProperties(captionKey = "NUMBER_OF_DAYS_FOR_PAYMENT_TRANSACTION_CHECK", fieldType = FieldType.TEXT_FIELD)
	public Integer getNumberOfDaysForPaymentTransactionCheck() {
		return numberOfDaysForPaymentTransactionCheck;
	}
	public void setNumberOfDaysForPaymentTransactionCheck(Integer numberOfDaysForPaymentTransactionCheck) {
		this.numberOfDaysForPaymentTransactionCheck = numberOfDaysForPaymentTransactionCheck;
	}

	@FormProperties(captionKey = "CHANGE_CONTRACT_BERTH_ON_BOAT_MOVE", fieldType = FieldType.CHECK_BOX)
	public Boolean getChangeContractBerthOnBoatMove() {
		return changeContractBerthOnBoatMove;
	}
	public void setChangeContractBerthOnBoatMove(Boolean changeContractBerthOnBoatMove) {
		this.changeContractBerthOnBoatMove = changeContractBerthOnBoatMove;
	}

	@FormProperties(captionKey = "DEFAULT_WAREHOUSE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idLokacija", beanClass = SLokacije.class, beanIdClass = String.class)
	public String getDefaultWarehouse() {
		return defaultWarehouse;
	}
	public void setDefaultWarehouse(String defaultWarehouse) {
		this.defaultWarehouse = defaultWarehouse;
	}

	@FormProperties(captionKey = "CLOSED_ON_DATE_IS_CURRENT_DATE", fieldType = FieldType.CHECK_BOX)
	public Boolean getClosedOnDateIsCurrentDate() {
		return closedOnDateIsCurrentDate;
	}
	public void setClosedOnDateIsCurrentDate(Boolean closedOnDateIsCurrentDate) {
		this.closedOnDateIsCurrentDate = closedOnDateIsCurrentDate;
	}

	@FormProperties(captionKey = "DETAILED_BERTH_HISTORY", fieldType = FieldType.CHECK_BOX)
	public Boolean getDetailedBerthHistory() {
		return detailedBerthHistory;
	}
	public void setDetailedBerthHistory(Boolean detailedBerthHistory) {
		this.detailedBerthHistory = detailedBerthHistory;
	}

	@FormProperties(captionKey = "PAYMENT_TRANSACTION_ACCOUNTS_EXCLUDE", fieldType = FieldType.TEXT_FIELD)
	public String getPaymentTransactionAccountsExclude() {
		return paymentTransactionAccountsExclude;
	}
	public void setPaymentTransactionAccountsExclude(String paymentTransactionAccountsExclude) {
		this.paymentTransactionAccountsExclude = paymentTransactionAccountsExclude;
	}

	@FormProperties(captionKey = "ENABLE_DEPOSIT_REVERSAL", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableDepositReversal() {
		return enableDepositReversal;
	}
	public void setEnableDepositReversal(Boolean enableDepositReversal) {
		this.enableDepositReversal = enableDepositReversal;
	}

	@FormProperties(captionKey = "HIKVISION_CAMERA_SYNC_LOG_BY_DT", fieldType = FieldType.CHECK_BOX)
	public Boolean getHikvisionCameraSyncLogByDt() {
		return hikvisionCameraSyncLogByDt;
	}
	public void setHikvisionCameraSyncLogByDt(Boolean hikvisionCameraSyncLogByDt) {
		this.hikvisionCameraSyncLogByDt = hikvisionCameraSyncLogByDt;
	}

	@FormProperties(captionKey = "FILES_SEARCH_EMPTY_LOCATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getFilesSearchEmptyLocation() {
		return filesSearchEmptyLocation;
	}
	public void setFilesSearchEmptyLocation(Boolean filesSearchEmptyLocation) {
		this.filesSearchEmptyLocation = filesSearchEmptyLocation;
	}

	@FormProperties(captionKey = "AUTO_FIFO_EXCLUDE_TRANSACTIONS", fieldType = FieldType.TEXT_FIELD)
	public String getAutoFifoExcludeTransactions() {
		return autoFifoExcludeTransactions;
	}
	public void setAutoFifoExcludeTransactions(String autoFifoExcludeTransactions) {
		this.autoFifoExcludeTransactions = autoFifoExcludeTransactions;
	}

	@FormProperties(captionKey = "PREFILL_DATE_FROM_CRANE_PLAN", fieldType = FieldType.CHECK_BOX)
	public Boolean getPrefillDateFromCranePlan() {
		return prefillDateFromCranePlan;
	}
	public void setPrefillDateFromCranePlan(Boolean prefillDateFromCranePlan) {
		this.prefillDateFromCranePlan = prefillDateFromCranePlan;
	}

	@FormProperties(captionKey = "HIKVISION_MAX_SEARCH_RESULTS", fieldType = FieldType.TEXT_FIELD)
	public Integer getHikvisionMaxSearchResults() {
		return hikvisionMaxSearchResults;
	}
	public void setHikvisionMaxSearchResults(Integer hikvisionMaxSearchResults) {
		this.hikvisionMaxSearchResults = hikvisionMaxSearchResults;
	}

	@FormProperties(captionKey = "PROCESS_CC_PAYMENTS", fieldType = FieldType.CHECK_BOX)
	public Boolean getProcessCCPayments() {
		return processCCPayments;
	}
	public void setProcessCCPayments(Boolean processCCPayments) {
		this.processCCPayments = processCCPayments;
	}

	@FormProperties(captionKey = "PROCESS_DD_PAYMENTS", fieldType = FieldType.CHECK_BOX)
	public Boolean getProcessDDPayments() {
		return processDDPayments;
	}
	public void setProcessDDPayments(Boolean processDDPayments) {
		this.processDDPayments = processDDPayments;
	}

	@FormProperties(captionKey = "MERCHANT_WARRIOR_API_URL", fieldType = FieldType.TEXT_FIELD)
	public String getMerchantWarriorApiUrl() {
		return merchantWarriorApiUrl;
	}
	public void setMerchantWarriorApiUrl(String merchantWarriorApiUrl) {
		this.merchantWarriorApiUrl = merchantWarriorApiUrl;
	}

	@FormProperties(captionKey = "IMMEDIATE_BOAT_RECEPTION_FROM_RESERVATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getImmediateBoatReceptionFromReservation() {
		return immediateBoatReceptionFromReservation;
	}
	public void setImmediateBoatReceptionFromReservation(Boolean immediateBoatReceptionFromReservation) {
		this.immediateBoatReceptionFromReservation = immediateBoatReceptionFromReservation;
	}

	@FormProperties(captionKey = "STOCKCOUNT_ONLINE_EAN_CODE_SCANNER", fieldType = FieldType.CHECK_BOX)
	public Boolean getStockcountOnlineEanCodeScanner() {
		return stockcountOnlineEanCodeScanner;
	}
	public void setStockcountOnlineEanCodeScanner(Boolean stockcountOnlineEanCodeScanner) {
		this.stockcountOnlineEanCodeScanner = stockcountOnlineEanCodeScanner;
	}

	@FormProperties(captionKey = "DEFAULT_CRANE_STATUS_FOR_CUSTOMER_PLANS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = NnajaveStatus.class, beanIdClass = String.class)
	public String getDefaultCraneStatusForCustomerPlans() {
		return defaultCraneStatusForCustomerPlans;
	}
	public void setDefaultCraneStatusForCustomerPlans(String defaultCraneStatusForCustomerPlans) {
		this.defaultCraneStatusForCustomerPlans = defaultCraneStatusForCustomerPlans;
	}

	@FormProperties(captionKey = "ECR_EFT_WEB_SERVICE_URL", fieldType = FieldType.TEXT_FIELD)
	public String getEcrEftWebServiceUrl() {
		return ecrEftWebServiceUrl;
	}
	public void setEcrEftWebServiceUrl(String ecrEftWebServiceUrl) {
		this.ecrEftWebServiceUrl = ecrEftWebServiceUrl;
	}

	@FormProperties(captionKey = "ENABLE_OWNER_BOAT_SEARCH_WITH_EXPIRED_CONTRACTS", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableOwnerBoatSearchWithExpiredContracts() {
		return enableOwnerBoatSearchWithExpiredContracts;
	}
	public void setEnableOwnerBoatSearchWithExpiredContracts(Boolean enableOwnerBoatSearchWithExpiredContracts) {
		this.enableOwnerBoatSearchWithExpiredContracts = enableOwnerBoatSearchWithExpiredContracts;
	}

	@FormProperties(captionKey = "AUTO_ASSIGN_CONTRACT_METERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutoAssignContractMeters() {
		return autoAssignContractMeters;
	}
	public void setAutoAssignContractMeters(Boolean autoAssignContractMeters) {
		this.autoAssignContractMeters = autoAssignContractMeters;
	}

	@FormProperties(captionKey = "MERCHANT_WARRIOR_APPLE_PAY_URL", fieldType = FieldType.TEXT_FIELD)
	public String getMerchantWarriorApplePayUrl() {
		return merchantWarriorApplePayUrl;
	}
	public void setMerchantWarriorApplePayUrl(String merchantWarriorApplePayUrl) {
		this.merchantWarriorApplePayUrl = merchantWarriorApplePayUrl;
	}

	@FormProperties(captionKey = "RENTAL_POOL", fieldType = FieldType.CHECK_BOX)
	public Boolean getRentalPool() {
		return rentalPool;
	}
	public void setRentalPool(Boolean rentalPool) {
		this.rentalPool = rentalPool;
	}

	@FormProperties(captionKey = "RENTAL_POOL_FEE", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getRentalPoolFee() {
		return rentalPoolFee;
	}
	public void setRentalPoolFee(BigDecimal rentalPoolFee) {
		this.rentalPoolFee = rentalPoolFee;
	}

	@FormProperties(captionKey = "RENTAL_POOL_MULTIHULL_MULTIPLIER", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getRentalPoolMultihullMultiplier() {
		return rentalPoolMultihullMultiplier;
	}
	public void setRentalPoolMultihullMultiplier(BigDecimal rentalPoolMultihullMultiplier) {
		this.rentalPoolMultihullMultiplier = rentalPoolMultihullMultiplier;
	}

	@FormProperties(captionKey = "MYOB_OWNER_ON_PAYMENTS_EXPORT", fieldType = FieldType.CHECK_BOX)
	public Boolean getMyobOwnerOnPaymentsExport() {
		return myobOwnerOnPaymentsExport;
	}
	public void setMyobOwnerOnPaymentsExport(Boolean myobOwnerOnPaymentsExport) {
		this.myobOwnerOnPaymentsExport = myobOwnerOnPaymentsExport;
	}

	@FormProperties(captionKey = "DEFAULT_MANAGE_STOCKS_FILTER", fieldType = FieldType.CHECK_BOX)
	public Boolean getDefaultManageStocksFilter() {
		return defaultManageStocksFilter;
	}
	public void setDefaultManageStocksFilter(Boolean defaultManageStocksFilter) {
		this.defaultManageStocksFilter = defaultManageStocksFilter;
	}

	@FormProperties(captionKey = "ENABLE_CASH_INVOICE_DATE_CHANGE", fieldType = FieldType.CHECK_BOX)
	public Boolean getEnableCashInvoiceDateChange() {
		return enableCashInvoiceDateChange;
	}
	public void setEnableCashInvoiceDateChange(Boolean enableCashInvoiceDateChange) {
		this.enableCashInvoiceDateChange = enableCashInvoiceDateChange;
	}

	@FormProperties(captionKey = "CHECK_RESERVATIONS_ON_FREE_BERTH_SELECTION", fieldType = FieldType.CHECK_BOX)
	public Boolean getCheckReservationsOnFreeBerthSelection() {
		return checkReservationsOnFreeBerthSelection;
	}
	public void setCheckReservationsOnFreeBerthSelection(Boolean checkReservationsOnFreeBerthSelection) {
		this.checkReservationsOnFreeBerthSelection = checkReservationsOnFreeBerthSelection;
	}

	@FormProperties(captionKey = "RESERVATION_OFFER_PAYMENT_RECORD_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getReservationOfferPaymentRecordType() {
		return reservationOfferPaymentRecordType;
	}
	public void setReservationOfferPaymentRecordType(String reservationOfferPaymentRecordType) {
		this.reservationOfferPaymentRecordType = reservationOfferPaymentRecordType;
	}

	@FormProperties(captionKey = "VESSEL_OWNER_INFO_SHOW_ASSET_RENTALS", fieldType = FieldType.CHECK_BOX)
	public Boolean getVesselOwnerInfoShowAssetRentals() {
		return vesselOwnerInfoShowAssetRentals;
	}
	public void setVesselOwnerInfoShowAssetRentals(Boolean vesselOwnerInfoShowAssetRentals) {
		this.vesselOwnerInfoShowAssetRentals = vesselOwnerInfoShowAssetRentals;
	}

	@FormProperties(captionKey = "SVG_COLOR_BOAT_TEXT", fieldType = FieldType.CHECK_BOX)
	public Boolean getSvgColorBoatText() {
		return svgColorBoatText;
	}
	public void setSvgColorBoatText(Boolean svgColorBoatText) {
		this.svgColorBoatText = svgColorBoatText;
	}

	@FormProperties(captionKey = "AUTO_SEND_ACCES_CARDS", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutoSendAccessCards() {
		return autoSendAccessCards;
	}
	public void setAutoSendAccessCards(Boolean autoSendAccessCards) {
		this.autoSendAccessCards = autoSendAccessCards;
	}

	@FormProperties(captionKey = "RENTAL_POOL_TAX_ID", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idDavek", beanClass = SDavek.class, beanIdClass = Long.class)
	public Long getRentalPoolTaxId() {
		return rentalPoolTaxId;
	}
	public void setRentalPoolTaxId(Long rentalPoolTaxId) {
		this.rentalPoolTaxId = rentalPoolTaxId;
	}

	@FormProperties(captionKey = "RENTAL_POOL_ZERO_TAX_ID", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idDavek", beanClass = SDavek.class, beanIdClass = Long.class)
	public Long getRentalPoolZeroTaxId() {
		return rentalPoolZeroTaxId;
	}
	public void setRentalPoolZeroTaxId(Long rentalPoolZeroTaxId) {
		this.rentalPoolZeroTaxId = rentalPoolZeroTaxId;
	}

	@FormProperties(captionKey = "SUGGEST_RESERVATION_ON_BOAT_RECEPTION", fieldType = FieldType.CHECK_BOX)
	public Boolean getSuggestReservationOnBoatReception() {
		return suggestReservationOnBoatReception;
	}
	public void setSuggestReservationOnBoatReception(Boolean suggestReservationOnBoatReception) {
		this.suggestReservationOnBoatReception = suggestReservationOnBoatReception;
	}

	@FormProperties(captionKey = "REMOVE_BLOCK_OUT_ON_CONTRACT_EXPIRATION", fieldType = FieldType.CHECK_BOX)
	public Boolean getRemoveBlockOutOnContractExpiration() {
		return removeBlockOutOnContractExpiration;
	}
	public void setRemoveBlockOutOnContractExpiration(Boolean removeBlockOutOnContractExpiration) {
		this.removeBlockOutOnContractExpiration = removeBlockOutOnContractExpiration;
	}

	@FormProperties(captionKey = "REVERSE_SERVICES_ON_EXPIRED_OFFERS", fieldType = FieldType.CHECK_BOX)
	public Boolean getReverseServicesOnExpiredOffers() {
		return reverseServicesOnExpiredOffers;
	}
	public void setReverseServicesOnExpiredOffers(Boolean reverseServicesOnExpiredOffers) {
		this.reverseServicesOnExpiredOffers = reverseServicesOnExpiredOffers;
	}

	@FormProperties(captionKey = "ALLOW_CC_STORAGE_AND_USAGE_ON_CUSTOMER", fieldType = FieldType.CHECK_BOX)
	public Boolean getAllowCcStorageAndUsageOnCustomer() {
		return allowCcStorageAndUsageOnCustomer;
	}
	public void setAllowCcStorageAndUsageOnCustomer(Boolean allowCcStorageAndUsageOnCustomer) {
		this.allowCcStorageAndUsageOnCustomer = allowCcStorageAndUsageOnCustomer;
	}

	@FormProperties(captionKey = "WAITLIST_RESERVATION_VIA_BERTH_RESERVATION_SYSTEM", fieldType = FieldType.CHECK_BOX)
	public Boolean getWaitlistReservationViaBerthReservationSystem() {
		return waitlistReservationViaBerthReservationSystem;
	}
	public void setWaitlistReservationViaBerthReservationSystem(Boolean waitlistReservationViaBerthReservationSystem) {
		this.waitlistReservationViaBerthReservationSystem = waitlistReservationViaBerthReservationSystem;
	}

	@FormProperties(captionKey = "WAITLIST_TIME_UNIT", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getWaitlistTimeUnit() {
		return waitlistTimeUnit;
	}
	public void setWaitlistTimeUnit(String waitlistTimeUnit) {
		this.waitlistTimeUnit = waitlistTimeUnit;
	}

	@FormProperties(captionKey = "WAITLIST_TIME_FROM", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getWaitlistTimeFrom() {
		return waitlistTimeFrom;
	}
	public void setWaitlistTimeFrom(String waitlistTimeFrom) {
		this.waitlistTimeFrom = waitlistTimeFrom;
	}

	@FormProperties(captionKey = "WAITLIST_TIME_TO", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getWaitlistTimeTo() {
		return waitlistTimeTo;
	}
	public void setWaitlistTimeTo(String waitlistTimeTo) {
		this.waitlistTimeTo = waitlistTimeTo;
	}

	@FormProperties(captionKey = "OWNER_INFO_SHOW_ASSET_RENTALS", fieldType = FieldType.CHECK_BOX)
	public Boolean getOwnerInfoShowAssetRentals() {
		return ownerInfoShowAssetRentals;
	}
	public void setOwnerInfoShowAssetRentals(Boolean ownerInfoShowAssetRentals) {
		this.ownerInfoShowAssetRentals = ownerInfoShowAssetRentals;
	}

	@FormProperties(captionKey = "CREATE_BOOKKEEPING_ALARM", fieldType = FieldType.CHECK_BOX)
	public Boolean getCreateBookkeepingAlarm() {
		return createBookkeepingAlarm;
	}
	public void setCreateBookkeepingAlarm(Boolean createBookkeepingAlarm) {
		this.createBookkeepingAlarm = createBookkeepingAlarm;
	}

	@FormProperties(captionKey = "HRI_OWNER_COUNTER", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "idkljuc", beanClass = SKljuci.class, beanIdClass = String.class)
	public String getHriOwnerCounter() {
		return hriOwnerCounter;
	}
	public void setHriOwnerCounter(String hriOwnerCounter) {
		this.hriOwnerCounter = hriOwnerCounter;
	}

	@FormProperties(captionKey = "WHISPIR_API_KEY", fieldType = FieldType.TEXT_FIELD)
	public String getWhispirApiKey() {
		return whispirApiKey;
	}
	public void setWhispirApiKey(String whispirApiKey) {
		this.whispirApiKey = whispirApiKey;
	}

	@FormProperties(captionKey = "WHISPIR_USERNAME", fieldType = FieldType.TEXT_FIELD)
	public String getWhispirUsername() {
		return whispirUsername;
	}
	public void setWhispirUsername(String whispirUsername) {
		this.whispirUsername = whispirUsername;
	}

	@FormProperties(captionKey = "WHISPIR_PASSWORD", fieldType = FieldType.PASSWORD_FIELD)
	public String getWhispirPassword() {
		return whispirPassword;
	}
	public void setWhispirPassword(String whispirPassword) {
		this.whispirPassword = whispirPassword;
	}

	@FormProperties(captionKey = "CREATE_API_ALARM", fieldType = FieldType.CHECK_BOX)
	public Boolean getCreateApiAlarm() {
		return createApiAlarm;
	}
	public void setCreateApiAlarm(Boolean createApiAlarm) {
		this.createApiAlarm = createApiAlarm;
	}

	@FormProperties(captionKey = "RENTAL_POOL_NO_FEE_OWNERS", fieldType = FieldType.TEXT_FIELD)
	public String getRentalPoolNoFeeOwners() {
		return rentalPoolNoFeeOwners;
	}
	public void setRentalPoolNoFeeOwners(String rentalPoolNoFeeOwners) {
		this.rentalPoolNoFeeOwners = rentalPoolNoFeeOwners;
	}

	@FormProperties(captionKey = "RECORD_PAYER_AT_SERVICE_INSERT", fieldType = FieldType.CHECK_BOX)
	public Boolean getRecordPayerAtServiceInsert() {
		return recordPayerAtServiceInsert;
	}
	public void setRecordPayerAtServiceInsert(Boolean recordPayerAtServiceInsert) {
		this.recordPayerAtServiceInsert = recordPayerAtServiceInsert;
	}

	@FormProperties(captionKey = "MM_APP_ID_HEADER_NAME", fieldType = FieldType.TEXT_FIELD)
	public String getMmAppIdHeaderName() {
		return mmAppIdHeaderName;
	}
	public void setMmAppIdHeaderName(String mmAppIdHeaderName) {
		this.mmAppIdHeaderName = mmAppIdHeaderName;
	}

	@FormProperties(captionKey = "MM_APP_ID_HEADER_VALUE", fieldType = FieldType.TEXT_FIELD)
	public String getMmAppIdHeaderValue() {
		return mmAppIdHeaderValue;
	}
	public void setMmAppIdHeaderValue(String mmAppIdHeaderValue) {
		this.mmAppIdHeaderValue = mmAppIdHeaderValue;
	}

	@FormProperties(captionKey = "MM_AUTH_USER_COOKIE_NAME", fieldType = FieldType.TEXT_FIELD)
	public String getMmAuthUserCookieName() {
		return mmAuthUserCookieName;
	}
	public void setMmAuthUserCookieName(String mmAuthUserCookieName) {
		this.mmAuthUserCookieName = mmAuthUserCookieName;
	}

	@FormProperties(captionKey = "WEB_ECR_API_USER", fieldType = FieldType.TEXT_FIELD)
	public String getWebEcrApiUser() {
		return webEcrApiUser;
	}
	public void setWebEcrApiUser(String webEcrApiUser) {
		this.webEcrApiUser = webEcrApiUser;
	}

	@FormProperties(captionKey = "WEB_ECR_API_PASS", fieldType = FieldType.PASSWORD_FIELD)
	public String getWebEcrApiPass() {
		return webEcrApiPass;
	}
	public void setWebEcrApiPass(String webEcrApiPass) {
		this.webEcrApiPass = webEcrApiPass;
	}

	@FormProperties(captionKey = "WEB_ECR_OLD_API_URL", fieldType = FieldType.TEXT_FIELD)
	public String getWebEcrOldApiUrl() {
		return webEcrOldApiUrl;
	}
	public void setWebEcrOldApiUrl(String webEcrOldApiUrl) {
		this.webEcrOldApiUrl = webEcrOldApiUrl;
	}

	@FormProperties(captionKey = "WEB_ECR_NEW_API_URL", fieldType = FieldType.TEXT_FIELD)
	public String getWebEcrNewApiUrl() {
		return webEcrNewApiUrl;
	}
	public void setWebEcrNewApiUrl(String webEcrNewApiUrl) {
		this.webEcrNewApiUrl = webEcrNewApiUrl;
	}

	@FormProperties(captionKey = "DOCK_WALK_BOAT_OPTION_SHOW_WAITLIST", fieldType = FieldType.CHECK_BOX)
	public Boolean getDockWalkBoatOptionShowWaitlist() {
		return dockWalkBoatOptionShowWaitlist;
	}
	public void setDockWalkBoatOptionShowWaitlist(Boolean dockWalkBoatOptionShowWaitlist) {
		this.dockWalkBoatOptionShowWaitlist = dockWalkBoatOptionShowWaitlist;
	}

	@FormProperties(captionKey = "MARGIN_ALERT_PERCENTAGE", fieldType = FieldType.TEXT_FIELD)
	public BigDecimal getMarginAlertPercentage() {
		return marginAlertPercentage;
	}
	public void setMarginAlertPercentage(BigDecimal marginAlertPercentage) {
		this.marginAlertPercentage = marginAlertPercentage;
	}

	@FormProperties(captionKey = "BERTH_RENTAL_POOL_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getBerthRentalPoolColor() {
		return berthRentalPoolColor;
	}
	public void setBerthRentalPoolColor(String berthRentalPoolColor) {
		this.berthRentalPoolColor = berthRentalPoolColor;
	}

	@FormProperties(captionKey = "BERTH_RENTAL_POOL_TEXT_COLOR", fieldType = FieldType.COLOR_FIELD)
	public String getBerthRentalPoolTextColor() {
		return berthRentalPoolTextColor;
	}
	public void setBerthRentalPoolTextColor(String berthRentalPoolTextColor) {
		this.berthRentalPoolTextColor = berthRentalPoolTextColor;
	}

	@FormProperties(captionKey = "SHOW_DD_AND_CC_OPTION_IN_SOA", fieldType = FieldType.CHECK_BOX)
	public Boolean getShowDdAndCcOptionInSoa() {
		return showDdAndCcOptionInSoa;
	}
	public void setShowDdAndCcOptionInSoa(Boolean showDdAndCcOptionInSoa) {
		this.showDdAndCcOptionInSoa = showDdAndCcOptionInSoa;
	}

	@FormProperties(captionKey = "CONTRACT_EXTENSION_ENABLE_MANUAL_SAMPLE_EDITING", fieldType = FieldType.CHECK_BOX)
	public Boolean getContractExtensionEnableManualSampleEditing() {
		return contractExtensionEnableManualSampleEditing;
	}
	public void setContractExtensionEnableManualSampleEditing(Boolean contractExtensionEnableManualSampleEditing) {
		this.contractExtensionEnableManualSampleEditing = contractExtensionEnableManualSampleEditing;
	}

	@FormProperties(captionKey = "SUPPORT_MODULE", fieldType = FieldType.CHECK_BOX)
	public Boolean getSupportModule() {
		return supportModule;
	}
	public void setSupportModule(Boolean supportModule) {
		this.supportModule = supportModule;
	}

	@FormProperties(captionKey = "AUTO_CREATE_METER_SERVICE_ON_UPDATE_VALUE", fieldType = FieldType.CHECK_BOX)
	public Boolean getAutoCreateMeterServiceOnUpdateValue() {
		return autoCreateMeterServiceOnUpdateValue;
	}
	public void setAutoCreateMeterServiceOnUpdateValue(Boolean autoCreateMeterServiceOnUpdateValue) {
		this.autoCreateMeterServiceOnUpdateValue = autoCreateMeterServiceOnUpdateValue;
	}

	@FormProperties(captionKey = "MARK_BERTHS_WITH_ASSIGNED_METERS_ON_DOCKWALK", fieldType = FieldType.CHECK_BOX)
	public Boolean getMarkBerthsWithAssignedMetersOnDockwalk() {
		return markBerthsWithAssignedMetersOnDockwalk;
	}
	public void setMarkBerthsWithAssignedMetersOnDockwalk(Boolean markBerthsWithAssignedMetersOnDockwalk) {
		this.markBerthsWithAssignedMetersOnDockwalk = markBerthsWithAssignedMetersOnDockwalk;
	}

	@FormProperties(captionKey = "VERIFY_UPLOAD_CONTENTS", fieldType = FieldType.CHECK_BOX)
	public Boolean getVerifyUploadContents() {
		return verifyUploadContents;
	}
	public void setVerifyUploadContents(Boolean verifyUploadContents) {
		this.verifyUploadContents = verifyUploadContents;
	}

	@FormProperties(captionKey = "ACCEPTED_UPLOAD_MIME_TYPES", fieldType = FieldType.TEXT_FIELD)
	public String getAcceptedUploadMimeTypes() {
		return acceptedUploadMimeTypes;
	}
	public void setAcceptedUploadMimeTypes(String acceptedUploadMimeTypes) {
		this.acceptedUploadMimeTypes = acceptedUploadMimeTypes;
	}

	@FormProperties(captionKey = "STRIPE_API_KEY", fieldType = FieldType.TEXT_FIELD)
	public String getStripeApiKey() {
		return stripeApiKey;
	}
	public void setStripeApiKey(String stripeApiKey) {
		this.stripeApiKey = stripeApiKey;
	}

	@FormProperties(captionKey = "STRIPE_SIGNATURE_SECRET", fieldType = FieldType.PASSWORD_FIELD)
	public String getStripeSignatureSecret() {
		return stripeSignatureSecret;
	}
	public void setStripeSignatureSecret(String stripeSignatureSecret) {
		this.stripeSignatureSecret = stripeSignatureSecret;
	}

	@FormProperties(captionKey = "FILE_STORAGE_TYPE", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getFileStorageType() {
		return fileStorageType;
	}
	public void setFileStorageType(String fileStorageType) {
		this.fileStorageType = fileStorageType;
	}

	@FormProperties(captionKey = "AZURE_STORAGE_ACCOUNT_URL", fieldType = FieldType.TEXT_FIELD)
	public String getAzureStorageAccountURL() {
		return azureStorageAccountURL;
	}
	public void setAzureStorageAccountURL(String azureStorageAccountURL) {
		this.azureStorageAccountURL = azureStorageAccountURL;
	}

	@FormProperties(captionKey = "AZURE_STORAGE_BLOB_SAS", fieldType = FieldType.TEXT_FIELD)
	public String getAzureStorageBlobSAS() {
		return azureStorageBlobSAS;
	}
	public void setAzureStorageBlobSAS(String azureStorageBlobSAS) {
		this.azureStorageBlobSAS = azureStorageBlobSAS;
	}

	@FormProperties(captionKey = "AZURE_STORAGE_CONTAINER_NAME", fieldType = FieldType.TEXT_FIELD)
	public String getAzureStorageContainerName() {
		return azureStorageContainerName;
	}
	public void setAzureStorageContainerName(String azureStorageContainerName) {
		this.azureStorageContainerName = azureStorageContainerName;
	}

	@FormProperties(captionKey = "SHOWN_LANGUAGES_LOCALE_ID", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getShownLanguagesLocaleId() {
		return shownLanguagesLocaleId;
	}
	public void setShownLanguagesLocaleId(String shownLanguagesLocaleId) {
		this.shownLanguagesLocaleId = shownLanguagesLocaleId;
	}

	@FormProperties(captionKey = "INSTRUCTION_NS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getSvgBoatNameBuildInstructionTag() {
		return svgBoatNameBuildInstructionTag;
	}
	public void setSvgBoatNameBuildInstructionTag(String svgBoatNameBuildInstructionTag) {
		this.svgBoatNameBuildInstructionTag = svgBoatNameBuildInstructionTag;
	}

	@FormProperties(captionKey = "INSTRUCTION_NS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getReservationNameBuildInstructionTag() {
		return reservationNameBuildInstructionTag;
	}
	public void setReservationNameBuildInstructionTag(String reservationNameBuildInstructionTag) {
		this.reservationNameBuildInstructionTag = reservationNameBuildInstructionTag;
	}

	@FormProperties(captionKey = "INSTRUCTION_NS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getDockwalkNameBuildInstructionTag() {
		return dockwalkNameBuildInstructionTag;
	}
	public void setDockwalkNameBuildInstructionTag(String dockwalkNameBuildInstructionTag) {
		this.dockwalkNameBuildInstructionTag = dockwalkNameBuildInstructionTag;
	}

	@FormProperties(captionKey = "INSTRUCTION_NS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getServiceTitleBuildInstructionTag() {
		return serviceTitleBuildInstructionTag;
	}
	public void setServiceTitleBuildInstructionTag(String serviceTitleBuildInstructionTag) {
		this.serviceTitleBuildInstructionTag = serviceTitleBuildInstructionTag;
	}

	@FormProperties(captionKey = "INSTRUCTION_NS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getWorkOrderTitleBuildInstructionTag() {
		return workOrderTitleBuildInstructionTag;
	}
	public void setWorkOrderTitleBuildInstructionTag(String workOrderTitleBuildInstructionTag) {
		this.workOrderTitleBuildInstructionTag = workOrderTitleBuildInstructionTag;
	}

	@FormProperties(captionKey = "INSTRUCTION_NS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getContactPersonBuildInstructionTag() {
		return contactPersonBuildInstructionTag;
	}
	public void setContactPersonBuildInstructionTag(String contactPersonBuildInstructionTag) {
		this.contactPersonBuildInstructionTag = contactPersonBuildInstructionTag;
	}

	@FormProperties(captionKey = "INSTRUCTION_NS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getOwnerAssistanceBuildInstructionTag() {
		return ownerAssistanceBuildInstructionTag;
	}
	public void setOwnerAssistanceBuildInstructionTag(String ownerAssistanceBuildInstructionTag) {
		this.ownerAssistanceBuildInstructionTag = ownerAssistanceBuildInstructionTag;
	}

	@FormProperties(captionKey = "INSTRUCTION_NS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getBerthNameBuildInstructionTag() {
		return berthNameBuildInstructionTag;
	}
	public void setBerthNameBuildInstructionTag(String berthNameBuildInstructionTag) {
		this.berthNameBuildInstructionTag = berthNameBuildInstructionTag;
	}

	@FormProperties(captionKey = "INSTRUCTION_NS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getCraneNameBuildInstructionTag() {
		return craneNameBuildInstructionTag;
	}
	public void setCraneNameBuildInstructionTag(String craneNameBuildInstructionTag) {
		this.craneNameBuildInstructionTag = craneNameBuildInstructionTag;
	}

	@FormProperties(captionKey = "INSTRUCTION_NS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getWorkerTaskNameBuildInstructionTag() {
		return workerTaskNameBuildInstructionTag;
	}
	public void setWorkerTaskNameBuildInstructionTag(String workerTaskNameBuildInstructionTag) {
		this.workerTaskNameBuildInstructionTag = workerTaskNameBuildInstructionTag;
	}

	@FormProperties(captionKey = "INSTRUCTION_NS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getFbReservationNameBuildInstructionTag() {
		return fbReservationNameBuildInstructionTag;
	}
	public void setFbReservationNameBuildInstructionTag(String fbReservationNameBuildInstructionTag) {
		this.fbReservationNameBuildInstructionTag = fbReservationNameBuildInstructionTag;
	}

	@FormProperties(captionKey = "INSTRUCTION_NS", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "value", beanClass = NameValueData.class, beanIdClass = Object.class)
	public String getCharterBoatNameBuildInstructionTag() {
		return charterBoatNameBuildInstructionTag;
	}
	public void setCharterBoatNameBuildInstructionTag(String charterBoatNameBuildInstructionTag) {
		this.charterBoatNameBuildInstructionTag = charterBoatNameBuildInstructionTag;
	}

	@FormProperties(captionKey = "CHARTER_ADDITIONAL_SERVICE_SELECTION", fieldType = FieldType.COMBO_BOX,
			beanPropertyId = "sifra", beanClass = MNnstomar.class, beanIdClass = String.class)
	public String getCharterAdditionalServiceSelection() {
		return charterAdditionalServiceSelection;
	}
	public void setCharterAdditionalServiceSelection(String charterAdditionalServiceSelection) {
		this.charterAdditionalServiceSelection = charterAdditionalServiceSelection;
	}

	@FormProperties(captionKey = "CONFIG_PROPERTIES_NAME", fieldType = FieldType.TEXT_FIELD)
	public String getConfigPropertiesName() {
		return configPropertiesName;
	}
	public void setConfigPropertiesName(String configPropertiesName) {
		this.configPropertiesName = configPropertiesName;
	}

	@FormProperties(captionKey = "CONFIG_PROPERTIES_VALUE", fieldType = FieldType.TEXT_FIELD)
	public String getConfigPropertiesValue() {
		return configPropertiesValue;
	}
	public void setConfigPropertiesValue(String configPropertiesValue) {
		this.configPropertiesValue = configPropertiesValue;
	}

	@FormProperties(captionKey = "DOWNLOAD_SERVER_FILE", fieldType = FieldType.TEXT_FIELD)
	public String getDownloadServerFile() {
		return downloadServerFile;
	}
	public void setDownloadServerFile(String downloadServerFile) {
		this.downloadServerFile = downloadServerFile;
	}

	@FormProperties(captionKey = "TEMP_PASSWORD_EXPIRES", fieldType = FieldType.TEXT_FIELD)
	public Integer getTempPasswordExpires() {
		return tempPasswordExpires;
	}
	public void setTempPasswordExpires(Integer tempPasswordExpires) {
		this.tempPasswordExpires = tempPasswordExpires;
	}
}
