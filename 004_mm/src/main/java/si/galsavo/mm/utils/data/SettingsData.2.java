package si.galsavo.mm.utils.data;

import java.math.BigDecimal;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nnpc;

/**
 * Plain settings bean with no logic of its own. Every field is a wrapper type, so null means "not
 * set" rather than false or zero. Callers must null-check before unboxing, because unboxing a null
 * Boolean, Integer or BigDecimal throws NullPointerException.
 */
public class SettingsData {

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
