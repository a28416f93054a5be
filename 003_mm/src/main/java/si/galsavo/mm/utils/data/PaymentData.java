/*
 * Carries a bookkeeping record and, through lists of the same type, its lines, payments and
 * bookkeeping entries, and adds three groups of behaviour to the plain fields. The record-kind
 * predicates go through isType, which derives the kind from recordType on every call, so changing
 * that code reclassifies the object at once. The amount helpers add up detail lists through the
 * null-tolerant sum helper and NumberUtils, and recalculation splits a gross amount into net and
 * tax. The bulk setters push one value into this object and into each element of four detail
 * lists, writing the fields directly rather than through setters.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nknjizba.NknjizbaType;
import si.galsavo.mm.entities.Nnklavzula;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.enums.PaymentSystemOperation;
import si.galsavo.mm.enums.PaymentSystemReversalType;

/**
 * The data of one record (invoice, payment, credit note, transfer) on its way to SALDKONT. The
 * same class carries the record's lines: toBeInvoicedDataDetails are the lines offered,
 * invoiceDataDetails the lines invoiced, paymentDataDetails the payments, each again a
 * PaymentData. Record-kind questions are answered from the record type code through NknjizbaType.
 */
public class PaymentData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long paymentResponseId;
	/**
	 * Only this list is touched by setIdLastnikaToPaymentDataAndToBeInvoicedDataDetails and
	 * negateAllAmountsOnToBeInvoicedDataDetails, and getMaxIdFromToBeInvoicedDataDetails reads the
	 * ids of its elements.
	 */
	private List<PaymentData> toBeInvoicedDataDetails;
	private PaymentSystemOperation paymentSystemOperation;
	private Long idLastnika;
	private String uuid;
	private Long idPlovila;
	private Long idPogodbe;
	private String urlAction;
	private Long idSaldkontOrg;
	private Long idDn;
	private Long ncard;
	/**
	 * Whether this is null decides how a RECORD_CREDIT is classified: null makes it a standalone
	 * credit note, a value makes it a partial credit note.
	 */
	private Long idSaldkontToClose;
	/**
	 * Gross amount, also returned by getAmount. It is the base for negation, commission
	 * subtraction, the sign tests in isNegativeAmount and isPaymentCancellation, and the net and
	 * tax split in recalculateAllAmountsFromWholeAmount.
	 */
	private BigDecimal wholeAmount;
	private BigDecimal totalPrice;
	private boolean addServiceToBeInvoicedDataDetails;
	private String profitCenterCode;
	private String reversalCode;
	private Long reversalNumber;
	private boolean negateAmount;
	private BigDecimal wholeAmountDomestic;
	private String comment;
	private boolean isRefund;
	private Long idDavek;
	private Date date;
	/**
	 * Code that NknjizbaType.fromCode turns into the record kind. Every predicate built on isType
	 * reads it, as does wasRegisterInvoiceOrIncomeTransferButChangedToAnotherRecord.
	 */
	private String recordType;
	private String distributedType;
	private String transactionKind;
	private Date originalDate;
	private Date maturityDate;
	private String sklic;
	private String documentNumber;
	private String referenceNumber;
	private String invoiceCurrency;
	private boolean canBeDeleted;
	private boolean canBeEdited;
	private List<PaymentData> invoiceDataDetails;
	private List<PaymentData> bookkeepingDetails;
	private Long nknjizba;
	private String idCards;
	private Long idSaldkont;
	private Long accountId;
	private BigDecimal netAmount;
	private Long id;
	private Long locationId;
	/**
	 * This is the only boolean field that starts as true; every other flag starts as false. The
	 * copy constructor carries its current value over.
	 */
	private boolean usePaymentSystem = true;
	private Long idRacuna;
	private String paymentCurrency;
	private String workOrderNumber;
	private Long idRezervac;
	private Long idRezervacije;
	private Long idFbOrder;
	private boolean foodAndBeverage;
	private boolean createReport;
	private BigDecimal outstandingAmount;
	private boolean useSavedCurrencyRate;
	private boolean closed;
	private Date paymentDate;
	private boolean editPayment;
	private String owner;
	private String boat;
	private Long idPrivez;
	private boolean selected;
	private Kupci kupci;
	private String register;
	private Long idTransdet;
	private List<PaymentData> paymentDataDetails;
	private BigDecimal overAmount;
	/**
	 * Both setCurrenciesAndRates methods write this single field, so when both are called with
	 * non-null data, the rate from the later call is kept.
	 */
	private BigDecimal currencyRate;
	private BigDecimal commissionAmount;
	private Long idStoritve;
	private Long idSaldkontEdit;
	private boolean skipNegativeAmountCheck;
	private String subtypeCode;
	private BigDecimal serviceTaxAmount;
	private BigDecimal materialTaxAmount;
	private boolean skipRegister;
	private BigDecimal govermentInputInvoiceAmount;
	private String serviceCode;
	private BigDecimal quantity;
	private boolean performOnlyCapture;
	private Long idFbOrderDetail;
	private Long idObracun;
	private FileByteData fileByteData;
	private String counterId;
	private Long idBatch;
	private String location;
	private Long companyId;
	private String options;
	private String purchaseOrderNumber;
	private BigDecimal paymentRate;
	private BigDecimal recalculationRate;
	private BigDecimal taxAmount;
	private Boolean noTax;
	private Boolean paymentTax;
	private Long purposeId;
	private String paragonSt;
	private List<Nnklavzula> clauses;
	private Long idPlSaldkont;
	private Long idExchange;
	private Long idPaymentLink;
	private String requestId;
	/**
	 * Held as a percentage, e.g. 22 for 22 %. recalculateAllAmountsFromWholeAmount treats a null
	 * rate as 0, which makes the net amount equal to the gross amount.
	 */
	private BigDecimal taxRate;
	private BigDecimal netPrice;
	private BigDecimal discount;
	private Date dateFrom;
	private Date dateTo;
	private BigDecimal serviceReduceAmount;
	private Long idKupciCc;
	/**
	 * Starts as false, so a newly created object counts as a temporary card until
	 * setSaveCreditCard(true) is called.
	 */
	private boolean saveCreditCard;
	private Long idMoneyOrg;
	private Long idArtikel;
	private String creditCardToken;
	private Long idWorkstation;
	private BigDecimal commissionPercentage;
	private Long idMoney;
	private boolean recheckPaymentSystemTransactionStatus;
	private PaymentResponse paymentResponse;
	private PaymentSystemReversalType paymentSystemReversalType;
	private String transactionId;
	private BigDecimal originalAmount;
	private boolean internalCall;
	private Long idQuestionnaireAnswerMaster;
	private String creditCardIssuer;
	private String paymentLinkRequestType;
	private String cancelAction;
	private Long idParameterData;
	private String nonce;
	/**
	 * The kind the record started with. wasDepositInvoice reads only this field, and
	 * wasRegisterInvoiceOrIncomeTransferButChangedToAnotherRecord compares it with recordType.
	 */
	private String recordTypeOrg;
	/**
	 * Included in the absolute payment sum, but not visited by forThisAndAllDetails, so the bulk
	 * setters leave prepayments unchanged.
	 */
	private List<PaymentData> prepayments;
	/**
	 * Has no accessor. getRoundingValueSumForPaymentDataDetails reads it on each payment detail
	 * through direct field access.
	 */
	private BigDecimal roundingValue;

	public PaymentData() {
	}

	/**
	 * A shallow copy: lists and referenced objects are shared with the original.
	 */
	public PaymentData(PaymentData other) {
		// Copies field by field, so any field added to the class must also be copied here, or the
		// copy silently keeps the default value. The other object must not be null, because its
		// first field is read at once.
		this.paymentResponseId = other.paymentResponseId;
		this.toBeInvoicedDataDetails = other.toBeInvoicedDataDetails;
		this.paymentSystemOperation = other.paymentSystemOperation;
		this.idLastnika = other.idLastnika;
		this.uuid = other.uuid;
		this.idPlovila = other.idPlovila;
		this.idPogodbe = other.idPogodbe;
		this.urlAction = other.urlAction;
		this.idSaldkontOrg = other.idSaldkontOrg;
		this.idDn = other.idDn;
		this.ncard = other.ncard;
		this.idSaldkontToClose = other.idSaldkontToClose;
		this.wholeAmount = other.wholeAmount;
		this.totalPrice = other.totalPrice;
		this.addServiceToBeInvoicedDataDetails = other.addServiceToBeInvoicedDataDetails;
		this.profitCenterCode = other.profitCenterCode;
		this.reversalCode = other.reversalCode;
		this.reversalNumber = other.reversalNumber;
		this.negateAmount = other.negateAmount;
		this.wholeAmountDomestic = other.wholeAmountDomestic;
		this.comment = other.comment;
		this.isRefund = other.isRefund;
		this.idDavek = other.idDavek;
		this.date = other.date;
		this.recordType = other.recordType;
		this.distributedType = other.distributedType;
		this.transactionKind = other.transactionKind;
		this.originalDate = other.originalDate;
		this.maturityDate = other.maturityDate;
		this.sklic = other.sklic;
		this.documentNumber = other.documentNumber;
		this.referenceNumber = other.referenceNumber;
		this.invoiceCurrency = other.invoiceCurrency;
		this.canBeDeleted = other.canBeDeleted;
		this.canBeEdited = other.canBeEdited;
		this.invoiceDataDetails = other.invoiceDataDetails;
		this.bookkeepingDetails = other.bookkeepingDetails;
		this.nknjizba = other.nknjizba;
		this.idCards = other.idCards;
		this.idSaldkont = other.idSaldkont;
		this.accountId = other.accountId;
		this.netAmount = other.netAmount;
		this.id = other.id;
		this.locationId = other.locationId;
		this.usePaymentSystem = other.usePaymentSystem;
		this.idRacuna = other.idRacuna;
		this.paymentCurrency = other.paymentCurrency;
		this.workOrderNumber = other.workOrderNumber;
		this.idRezervac = other.idRezervac;
		this.idRezervacije = other.idRezervacije;
		this.idFbOrder = other.idFbOrder;
		this.foodAndBeverage = other.foodAndBeverage;
		this.createReport = other.createReport;
		this.outstandingAmount = other.outstandingAmount;
		this.useSavedCurrencyRate = other.useSavedCurrencyRate;
		this.closed = other.closed;
		this.paymentDate = other.paymentDate;
		this.editPayment = other.editPayment;
		this.owner = other.owner;
		this.boat = other.boat;
		this.idPrivez = other.idPrivez;
		this.selected = other.selected;
		this.kupci = other.kupci;
		this.register = other.register;
		this.idTransdet = other.idTransdet;
		this.paymentDataDetails = other.paymentDataDetails;
		this.overAmount = other.overAmount;
		this.currencyRate = other.currencyRate;
		this.commissionAmount = other.commissionAmount;
		this.idStoritve = other.idStoritve;
		this.idSaldkontEdit = other.idSaldkontEdit;
		this.skipNegativeAmountCheck = other.skipNegativeAmountCheck;
		this.subtypeCode = other.subtypeCode;
		this.serviceTaxAmount = other.serviceTaxAmount;
		this.materialTaxAmount = other.materialTaxAmount;
		this.skipRegister = other.skipRegister;
		this.govermentInputInvoiceAmount = other.govermentInputInvoiceAmount;
		this.serviceCode = other.serviceCode;
		this.quantity = other.quantity;
		this.performOnlyCapture = other.performOnlyCapture;
		this.idFbOrderDetail = other.idFbOrderDetail;
		this.idObracun = other.idObracun;
		this.fileByteData = other.fileByteData;
		this.counterId = other.counterId;
		this.idBatch = other.idBatch;
		this.location = other.location;
		this.companyId = other.companyId;
		this.options = other.options;
		this.purchaseOrderNumber = other.purchaseOrderNumber;
		this.paymentRate = other.paymentRate;
		this.recalculationRate = other.recalculationRate;
		this.taxAmount = other.taxAmount;
		this.noTax = other.noTax;
		this.paymentTax = other.paymentTax;
		this.purposeId = other.purposeId;
		this.paragonSt = other.paragonSt;
		this.clauses = other.clauses;
		this.idPlSaldkont = other.idPlSaldkont;
		this.idExchange = other.idExchange;
		this.idPaymentLink = other.idPaymentLink;
		this.requestId = other.requestId;
		this.taxRate = other.taxRate;
		this.netPrice = other.netPrice;
		this.discount = other.discount;
		this.dateFrom = other.dateFrom;
		this.dateTo = other.dateTo;
		this.serviceReduceAmount = other.serviceReduceAmount;
		this.idKupciCc = other.idKupciCc;
		this.saveCreditCard = other.saveCreditCard;
		this.idMoneyOrg = other.idMoneyOrg;
		this.idArtikel = other.idArtikel;
		this.creditCardToken = other.creditCardToken;
		this.idWorkstation = other.idWorkstation;
		this.commissionPercentage = other.commissionPercentage;
		this.idMoney = other.idMoney;
		this.recheckPaymentSystemTransactionStatus = other.recheckPaymentSystemTransactionStatus;
		this.paymentResponse = other.paymentResponse;
		this.paymentSystemReversalType = other.paymentSystemReversalType;
		this.transactionId = other.transactionId;
		this.originalAmount = other.originalAmount;
		this.internalCall = other.internalCall;
		this.idQuestionnaireAnswerMaster = other.idQuestionnaireAnswerMaster;
		this.creditCardIssuer = other.creditCardIssuer;
		this.paymentLinkRequestType = other.paymentLinkRequestType;
		this.cancelAction = other.cancelAction;
		this.idParameterData = other.idParameterData;
		this.nonce = other.nonce;
		this.recordTypeOrg = other.recordTypeOrg;
		this.prepayments = other.prepayments;
		this.roundingValue = other.roundingValue;
	}

	public Long getPaymentResponseId() {
		return paymentResponseId;
	}

	public void setPaymentResponseId(Long paymentResponseId) {
		this.paymentResponseId = paymentResponseId;
	}

	public List<PaymentData> getToBeInvoicedDataDetails() {
		return toBeInvoicedDataDetails;
	}

	public void setToBeInvoicedDataDetails(List<PaymentData> toBeInvoicedDataDetails) {
		this.toBeInvoicedDataDetails = toBeInvoicedDataDetails;
	}

	public PaymentSystemOperation getPaymentSystemOperation() {
		return paymentSystemOperation;
	}

	public void setPaymentSystemOperation(PaymentSystemOperation paymentSystemOperation) {
		this.paymentSystemOperation = paymentSystemOperation;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	public String getUrlAction() {
		return urlAction;
	}

	public void setUrlAction(String urlAction) {
		this.urlAction = urlAction;
	}

	public Long getIdSaldkontOrg() {
		return idSaldkontOrg;
	}

	public void setIdSaldkontOrg(Long idSaldkontOrg) {
		this.idSaldkontOrg = idSaldkontOrg;
	}

	public Long getIdDn() {
		return idDn;
	}

	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}

	public Long getNcard() {
		return ncard;
	}

	public void setNcard(Long ncard) {
		this.ncard = ncard;
	}

	public Long getIdSaldkontToClose() {
		return idSaldkontToClose;
	}

	public void setIdSaldkontToClose(Long idSaldkontToClose) {
		this.idSaldkontToClose = idSaldkontToClose;
	}

	public BigDecimal getWholeAmount() {
		return wholeAmount;
	}

	public void setWholeAmount(BigDecimal wholeAmount) {
		this.wholeAmount = wholeAmount;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}

	public boolean isAddServiceToBeInvoicedDataDetails() {
		return addServiceToBeInvoicedDataDetails;
	}

	public void setAddServiceToBeInvoicedDataDetails(boolean addServiceToBeInvoicedDataDetails) {
		this.addServiceToBeInvoicedDataDetails = addServiceToBeInvoicedDataDetails;
	}

	public String getProfitCenterCode() {
		return profitCenterCode;
	}

	public void setProfitCenterCode(String profitCenterCode) {
		this.profitCenterCode = profitCenterCode;
	}

	public String getReversalCode() {
		return reversalCode;
	}

	public void setReversalCode(String reversalCode) {
		this.reversalCode = reversalCode;
	}

	public Long getReversalNumber() {
		return reversalNumber;
	}

	public void setReversalNumber(Long reversalNumber) {
		this.reversalNumber = reversalNumber;
	}

	public boolean isNegateAmount() {
		return negateAmount;
	}

	public void setNegateAmount(boolean negateAmount) {
		this.negateAmount = negateAmount;
	}

	public BigDecimal getWholeAmountDomestic() {
		return wholeAmountDomestic;
	}

	public void setWholeAmountDomestic(BigDecimal wholeAmountDomestic) {
		this.wholeAmountDomestic = wholeAmountDomestic;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isRefund() {
		return isRefund;
	}

	public void setIsRefund(boolean isRefund) {
		this.isRefund = isRefund;
	}

	public Long getIdDavek() {
		return idDavek;
	}

	public void setIdDavek(Long idDavek) {
		this.idDavek = idDavek;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public void setDistributedType(String distributedType) {
		this.distributedType = distributedType;
	}

	public void setTransactionKind(String transactionKind) {
		this.transactionKind = transactionKind;
	}

	public Date getOriginalDate() {
		return originalDate;
	}

	public void setOriginalDate(Date originalDate) {
		this.originalDate = originalDate;
	}

	public Date getMaturityDate() {
		return maturityDate;
	}

	public void setMaturityDate(Date maturityDate) {
		this.maturityDate = maturityDate;
	}

	public String getSklic() {
		return sklic;
	}

	public void setSklic(String sklic) {
		this.sklic = sklic;
	}

	public String getDocumentNumber() {
		return documentNumber;
	}

	public void setDocumentNumber(String documentNumber) {
		this.documentNumber = documentNumber;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public String getInvoiceCurrency() {
		return invoiceCurrency;
	}

	public void setInvoiceCurrency(String invoiceCurrency) {
		this.invoiceCurrency = invoiceCurrency;
	}

	public void setCanBeDeleted(boolean canBeDeleted) {
		this.canBeDeleted = canBeDeleted;
	}

	public void setCanBeEdited(boolean canBeEdited) {
		this.canBeEdited = canBeEdited;
	}

	public List<PaymentData> getInvoiceDataDetails() {
		return invoiceDataDetails;
	}

	public void setInvoiceDataDetails(List<PaymentData> invoiceDataDetails) {
		this.invoiceDataDetails = invoiceDataDetails;
	}

	public List<PaymentData> getBookkeepingDetails() {
		return bookkeepingDetails;
	}

	public void setBookkeepingDetails(List<PaymentData> bookkeepingDetails) {
		this.bookkeepingDetails = bookkeepingDetails;
	}

	public Long getNknjizba() {
		return nknjizba;
	}

	public void setNknjizba(Long nknjizba) {
		this.nknjizba = nknjizba;
	}

	public String getIdCards() {
		return idCards;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public BigDecimal getNetAmount() {
		return netAmount;
	}

	public void setNetAmount(BigDecimal netAmount) {
		this.netAmount = netAmount;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public boolean isUsePaymentSystem() {
		return usePaymentSystem;
	}

	public void setUsePaymentSystem(boolean usePaymentSystem) {
		this.usePaymentSystem = usePaymentSystem;
	}

	public Long getIdRacuna() {
		return idRacuna;
	}

	public void setIdRacuna(Long idRacuna) {
		this.idRacuna = idRacuna;
	}

	public String getPaymentCurrency() {
		return paymentCurrency;
	}

	public void setPaymentCurrency(String paymentCurrency) {
		this.paymentCurrency = paymentCurrency;
	}

	public String getWorkOrderNumber() {
		return workOrderNumber;
	}

	public void setWorkOrderNumber(String workOrderNumber) {
		this.workOrderNumber = workOrderNumber;
	}

	public Long getIdRezervac() {
		return idRezervac;
	}

	public void setIdRezervac(Long idRezervac) {
		this.idRezervac = idRezervac;
	}

	public Long getIdRezervacije() {
		return idRezervacije;
	}

	public void setIdRezervacije(Long idRezervacije) {
		this.idRezervacije = idRezervacije;
	}

	public Long getIdFbOrder() {
		return idFbOrder;
	}

	public void setIdFbOrder(Long idFbOrder) {
		this.idFbOrder = idFbOrder;
	}

	public boolean isFoodAndBeverage() {
		return foodAndBeverage;
	}

	public void setFoodAndBeverage(boolean foodAndBeverage) {
		this.foodAndBeverage = foodAndBeverage;
	}

	public boolean isCreateReport() {
		return createReport;
	}

	public void setCreateReport(boolean createReport) {
		this.createReport = createReport;
	}

	public BigDecimal getOutstandingAmount() {
		return outstandingAmount;
	}

	public void setOutstandingAmount(BigDecimal outstandingAmount) {
		this.outstandingAmount = outstandingAmount;
	}

	public void setUseSavedCurrencyRate(boolean useSavedCurrencyRate) {
		this.useSavedCurrencyRate = useSavedCurrencyRate;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public Date getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(Date paymentDate) {
		this.paymentDate = paymentDate;
	}

	public boolean getEditPayment() {
		return editPayment;
	}

	public void setEditPayment(boolean editPayment) {
		this.editPayment = editPayment;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getBoat() {
		return boat;
	}

	public void setBoat(String boat) {
		this.boat = boat;
	}

	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Kupci getKupci() {
		return kupci;
	}

	public void setKupci(Kupci kupci) {
		this.kupci = kupci;
	}

	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}

	public Long getIdTransdet() {
		return idTransdet;
	}

	public List<PaymentData> getPaymentDataDetails() {
		return paymentDataDetails;
	}

	public void setPaymentDataDetails(List<PaymentData> paymentDataDetails) {
		this.paymentDataDetails = paymentDataDetails;
	}

	public BigDecimal getOverAmount() {
		return overAmount;
	}

	public void setOverAmount(BigDecimal overAmount) {
		this.overAmount = overAmount;
	}

	public BigDecimal getCurrencyRate() {
		return currencyRate;
	}

	public void setCurrencyRate(BigDecimal currencyRate) {
		this.currencyRate = currencyRate;
	}

	public BigDecimal getCommissionAmount() {
		return commissionAmount;
	}

	public void setCommissionAmount(BigDecimal commissionAmount) {
		this.commissionAmount = commissionAmount;
	}

	public Long getIdStoritve() {
		return idStoritve;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}

	public Long getIdSaldkontEdit() {
		return idSaldkontEdit;
	}

	public void setIdSaldkontEdit(Long idSaldkontEdit) {
		this.idSaldkontEdit = idSaldkontEdit;
	}

	public boolean isSkipNegativeAmountCheck() {
		return skipNegativeAmountCheck;
	}

	public void setSkipNegativeAmountCheck(boolean skipNegativeAmountCheck) {
		this.skipNegativeAmountCheck = skipNegativeAmountCheck;
	}

	public String getSubtypeCode() {
		return subtypeCode;
	}

	public BigDecimal getServiceTaxAmount() {
		return serviceTaxAmount;
	}

	public void setServiceTaxAmount(BigDecimal serviceTaxAmount) {
		this.serviceTaxAmount = serviceTaxAmount;
	}

	public BigDecimal getMaterialTaxAmount() {
		return materialTaxAmount;
	}

	public void setMaterialTaxAmount(BigDecimal materialTaxAmount) {
		this.materialTaxAmount = materialTaxAmount;
	}

	public boolean isSkipRegister() {
		return skipRegister;
	}

	public void setSkipRegister(boolean skipRegister) {
		this.skipRegister = skipRegister;
	}

	public BigDecimal getGovermentInputInvoiceAmount() {
		return govermentInputInvoiceAmount;
	}

	/** The amount is the whole amount under its short name. */
	public BigDecimal getAmount() {
		return wholeAmount;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public boolean isPerformOnlyCapture() {
		return performOnlyCapture;
	}

	public void setPerformOnlyCapture(boolean performOnlyCapture) {
		this.performOnlyCapture = performOnlyCapture;
	}

	public Long getIdFbOrderDetail() {
		return idFbOrderDetail;
	}

	public Long getIdObracun() {
		return idObracun;
	}

	public FileByteData getFileByteData() {
		return fileByteData;
	}

	public String getCounterId() {
		return counterId;
	}

	public void setCounterId(String counterId) {
		this.counterId = counterId;
	}

	public Long getIdBatch() {
		return idBatch;
	}

	public void setIdBatch(Long idBatch) {
		this.idBatch = idBatch;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}

	public String getOptions() {
		return options;
	}

	public String getPurchaseOrderNumber() {
		return purchaseOrderNumber;
	}

	public BigDecimal getPaymentRate() {
		return paymentRate;
	}

	public BigDecimal getRecalculationRate() {
		return recalculationRate;
	}

	public void setRecalculationRate(BigDecimal recalculationRate) {
		this.recalculationRate = recalculationRate;
	}

	public BigDecimal getTaxAmount() {
		return taxAmount;
	}

	public Boolean getNoTax() {
		return noTax;
	}

	public Boolean getPaymentTax() {
		return paymentTax;
	}

	public void setPaymentTax(Boolean paymentTax) {
		this.paymentTax = paymentTax;
	}

	public Long getPurposeId() {
		return purposeId;
	}

	public String getParagonSt() {
		return paragonSt;
	}

	public List<Nnklavzula> getClauses() {
		return clauses;
	}

	public Long getIdPlSaldkont() {
		return idPlSaldkont;
	}

	public Long getIdExchange() {
		return idExchange;
	}

	public void setIdPaymentLink(Long idPaymentLink) {
		this.idPaymentLink = idPaymentLink;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public BigDecimal getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(BigDecimal taxRate) {
		this.taxRate = taxRate;
	}

	public BigDecimal getNetPrice() {
		return netPrice;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public BigDecimal getServiceReduceAmount() {
		return serviceReduceAmount;
	}

	public Long getIdKupciCc() {
		return idKupciCc;
	}

	public void setIdKupciCc(Long idKupciCc) {
		this.idKupciCc = idKupciCc;
	}

	public boolean getSaveCreditCard() {
		return saveCreditCard;
	}

	public void setSaveCreditCard(boolean saveCreditCard) {
		this.saveCreditCard = saveCreditCard;
	}

	public Long getIdMoneyOrg() {
		return idMoneyOrg;
	}

	public void setIdMoneyOrg(Long idMoneyOrg) {
		this.idMoneyOrg = idMoneyOrg;
	}

	public Long getIdArtikel() {
		return idArtikel;
	}

	public String getCreditCardToken() {
		return creditCardToken;
	}

	public void setCreditCardToken(String creditCardToken) {
		this.creditCardToken = creditCardToken;
	}

	public Long getIdWorkstation() {
		return idWorkstation;
	}

	public BigDecimal getCommissionPercentage() {
		return commissionPercentage;
	}

	public void setCommissionPercentage(BigDecimal commissionPercentage) {
		this.commissionPercentage = commissionPercentage;
	}

	public Long getIdMoney() {
		return idMoney;
	}

	public boolean isRecheckPaymentSystemTransactionStatus() {
		return recheckPaymentSystemTransactionStatus;
	}

	public void setRecheckPaymentSystemTransactionStatus(boolean recheckPaymentSystemTransactionStatus) {
		this.recheckPaymentSystemTransactionStatus = recheckPaymentSystemTransactionStatus;
	}

	public PaymentResponse getPaymentResponse() {
		return paymentResponse;
	}

	public void setPaymentResponse(PaymentResponse paymentResponse) {
		this.paymentResponse = paymentResponse;
	}

	public PaymentSystemReversalType getPaymentSystemReversalType() {
		return paymentSystemReversalType;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public BigDecimal getOriginalAmount() {
		return originalAmount;
	}

	public void setOriginalAmount(BigDecimal originalAmount) {
		this.originalAmount = originalAmount;
	}

	public boolean isInternalCall() {
		return internalCall;
	}

	public void setInternalCall(boolean internalCall) {
		this.internalCall = internalCall;
	}

	public Long getIdQuestionnaireAnswerMaster() {
		return idQuestionnaireAnswerMaster;
	}

	public String getCreditCardIssuer() {
		return creditCardIssuer;
	}

	public String getPaymentLinkRequestType() {
		return paymentLinkRequestType;
	}

	public void setPaymentLinkRequestType(String paymentLinkRequestType) {
		this.paymentLinkRequestType = paymentLinkRequestType;
	}

	public String getCancelAction() {
		return cancelAction;
	}

	public void setCancelAction(String cancelAction) {
		this.cancelAction = cancelAction;
	}

	public Long getIdParameterData() {
		return idParameterData;
	}

	public void setIdParameterData(Long idParameterData) {
		this.idParameterData = idParameterData;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public void setRecordTypeOrg(String recordTypeOrg) {
		this.recordTypeOrg = recordTypeOrg;
	}

	public List<PaymentData> getPrepayments() {
		return prepayments;
	}

	public void setPrepayments(List<PaymentData> prepayments) {
		this.prepayments = prepayments;
	}

	/**
	 * Computed from recordType on each call rather than cached. For a null or unknown code,
	 * whatever fromCode returns decides the outcome of every isType-based predicate.
	 */
	public NknjizbaType getNknjizbaType() {
		return NknjizbaType.fromCode(recordType);
	}

	/**
	 * Returns exactly what getNknjizbaType returns.
	 */
	public NknjizbaType getNknjizbaRecordType() {
		return getNknjizbaType();
	}

	/**
	 * Enum constants are singletons, so the == test is exact. Calling this with no arguments
	 * returns false. For example, recordType for BY_POST checked against (REGISTER, BY_POST)
	 * matches on the second entry and returns true.
	 */
	private boolean isType(NknjizbaType... types) {
		NknjizbaType type = getNknjizbaType();
		for (NknjizbaType t : types) {
			if (type == t) {
				return true;
			}
		}
		return false;
	}

	public boolean isInvoiceByPost() {
		return isType(NknjizbaType.BY_POST);
	}

	public boolean isIncomeTransfer() {
		return isType(NknjizbaType.TRANSFER_INCOME);
	}

	public boolean isAdvancePaymentOrTransfer() {
		return isType(NknjizbaType.ADVANCE_PAYMENT, NknjizbaType.ADVANCE_TRANSFER);
	}

	public boolean isPreauthorization() {
		return isType(NknjizbaType.PREAUTHORIZATION);
	}

	public boolean isRegisterInvoiceOrIncomeTransfer() {
		return isType(NknjizbaType.REGISTER, NknjizbaType.TRANSFER_INCOME);
	}

	/**
	 * True for exactly three kinds: REGISTER, TRANSFER_INCOME and BY_POST.
	 */
	public boolean isRegisterInvoiceOrIncomeTransferOrInvoiceByPost() {
		return isRegisterInvoiceOrIncomeTransfer() || isInvoiceByPost();
	}

	/**
	 * Adds every RECORD_CREDIT, whether standalone or partial, to the three kinds of the previous
	 * method.
	 */
	public boolean isRegisterInvoiceOrIncomeTransferOrInvoiceByPostOrCreditNote() {
		return isRegisterInvoiceOrIncomeTransferOrInvoiceByPost() || isType(NknjizbaType.RECORD_CREDIT);
	}

	/**
	 * Unlike the method above, this admits a RECORD_CREDIT only when idSaldkontToClose is null, so
	 * a partial credit note gives false.
	 */
	public boolean isRegisterInvoiceOrIncomeTransferInvoiceByPostOrStandaloneCreditNote() {
		return isRegisterInvoiceOrIncomeTransferOrInvoiceByPost() || isStandaloneCreditNote();
	}

	/**
	 * Leaves out TRANSFER_INCOME, so an income transfer gives false here even though the broader
	 * method with the similar name accepts it.
	 */
	public boolean isRegisterInvoiceOrInvoiceByPostOrCreditNote() {
		return isType(NknjizbaType.REGISTER, NknjizbaType.BY_POST, NknjizbaType.RECORD_CREDIT);
	}

	/**
	 * REGISTER or BY_POST, or a RECORD_CREDIT with no invoice to close; TRANSFER_INCOME is
	 * excluded.
	 */
	public boolean isRegisterInvoiceOrInvoiceByPostOrStandaloneCreditNote() {
		return isType(NknjizbaType.REGISTER, NknjizbaType.BY_POST) || isStandaloneCreditNote();
	}

	/**
	 * A credit note that closes no invoice of its own.
	 */
	public boolean isStandaloneCreditNote() {
		return isType(NknjizbaType.RECORD_CREDIT) && Objects.isNull(idSaldkontToClose);
	}

	/**
	 * A credit note for part of an invoice: it closes that invoice with only some of its lines.
	 */
	public boolean isPartialCreditNote() {
		// Both credit-note tests read the same field, so for any RECORD_CREDIT exactly one of
		// isStandaloneCreditNote and isPartialCreditNote is true.
		return isType(NknjizbaType.RECORD_CREDIT) && Objects.nonNull(idSaldkontToClose);
	}

	/**
	 * A negative payment cancels earlier payments instead of paying.
	 */
	public boolean isPaymentCancellation() {
		// Both conditions must hold. A PAYMENT with wholeAmount -50 qualifies, but a negative
		// amount on any other record kind never does.
		return isType(NknjizbaType.PAYMENT) && NumberUtils.isSmallerThan(wholeAmount, BigDecimal.ZERO);
	}

	public boolean wasDepositInvoice() {
		// Reads recordTypeOrg rather than recordType, so the answer does not change when the
		// record is later converted to another kind.
		return NknjizbaType.fromCode(recordTypeOrg) == NknjizbaType.DEPOSIT_INVOICE;
	}

	/**
	 * Started as a register invoice or income transfer and was then turned into another record.
	 */
	public boolean wasRegisterInvoiceOrIncomeTransferButChangedToAnotherRecord() {
		NknjizbaType orgType = NknjizbaType.fromCode(recordTypeOrg);
		// Example: an original REGISTER that is now TRANSFER_INCOME gives true, and REGISTER to
		// REGISTER gives false. Any original kind other than the two listed gives false whatever
		// the current kind is.
		return (orgType == NknjizbaType.REGISTER || orgType == NknjizbaType.TRANSFER_INCOME) && orgType != getNknjizbaType();
	}

	public boolean isOwnerKnown() {
		return Objects.nonNull(idLastnika);
	}

	public boolean isNegativeAmount() {
		return NumberUtils.isSmallerThan(wholeAmount, BigDecimal.ZERO);
	}

	/**
	 * A card that is used for this payment only and not saved with the owner.
	 */
	public boolean isTemporaryCreditCard() {
		return !saveCreditCard;
	}

	/**
	 * A record that already has its document number (an import, a copy) keeps it instead of
	 * taking the next one from the counter.
	 */
	public boolean isUseFixedDocumentNumberInsteadOfCounter() {
		return StringUtils.isNotBlank(documentNumber);
	}

	public boolean doesContainStoreArticle() {
		return Objects.nonNull(idArtikel);
	}

	/**
	 * A line without a service of its own gets one when the record is stored.
	 */
	public boolean isApplicableForServiceCreation() {
		// Example: idStoritve null with serviceCode "X" gives true, and so does idStoritve null
		// with only idArtikel set. Once idStoritve has a value, the result is false whatever else
		// is set.
		return Objects.isNull(idStoritve) && (StringUtils.isNotBlank(serviceCode) || Objects.nonNull(idArtikel));
	}

	public boolean isAnyStoreArticlePresentOnInvoiceDataDetails() {
		// False both when the list is null and when no line carries an article id.
		return Objects.nonNull(invoiceDataDetails) && invoiceDataDetails.stream().anyMatch(PaymentData::doesContainStoreArticle);
	}

	/**
	 * True when a line belongs to another owner than the record.
	 */
	public boolean isAnyOtherPayerPresentOnInvoiceDataDetails() {
		// The test needs an owner on both the line and the record. If the record has no
		// idLastnika, the result is false for every line, and lines without an owner never count.
		return Objects.nonNull(invoiceDataDetails) && invoiceDataDetails.stream()
				.anyMatch(d -> Objects.nonNull(d.getIdLastnika()) && Objects.nonNull(idLastnika) && !d.getIdLastnika().equals(idLastnika));
	}

	public PaymentData getFirstPaymentDataDetail() {
		// Returns null both for a missing list and for an empty one; callers must handle null
		// either way.
		return Objects.isNull(paymentDataDetails) || paymentDataDetails.isEmpty() ? null : paymentDataDetails.get(0);
	}

	public BigDecimal getWholeAmountNegated() {
		return NumberUtils.negate(wholeAmount);
	}

	public BigDecimal getTotalPriceAbsoluteAmount() {
		return NumberUtils.absoluteValue(totalPrice);
	}

	public BigDecimal getAmountWithoutCommission() {
		// Subtracts only this object's own commission. The payment-sum method below calls it once
		// for each payment detail.
		return NumberUtils.subtract(wholeAmount, commissionAmount);
	}

	public BigDecimal getAmountWithoutPaymentDetailsCommissions() {
		// Subtracts the commissions of the detail payments, not this object's own
		// commissionAmount. Details with a null commission count as zero through sum.
		return NumberUtils.subtract(wholeAmount, sum(paymentDataDetails, PaymentData::getCommissionAmount));
	}

	public BigDecimal getAmountSumForInvoiceDataDetails() {
		return sum(invoiceDataDetails, PaymentData::getWholeAmount);
	}

	public BigDecimal getNetAmountSumForInvoiceDataDetails() {
		return sum(invoiceDataDetails, PaymentData::getNetAmount);
	}

	public BigDecimal getRoundingValueSumForPaymentDataDetails() {
		// Reads the field directly on each detail, because roundingValue has no getter.
		return sum(paymentDataDetails, d -> d.roundingValue);
	}

	/**
	 * What the payments and prepayments bring in, less their commissions and cash roundings.
	 */
	public BigDecimal getAbsoluteSumAmountWithoutCommisionAndRoundingFromPaymentsDataDetailsAndPrepayments() {
		// Example: payments of 100 with commission 2 and 50 with commission 0, plus roundings
		// totalling 0.01, give 148 - 0.01 = 147.99. Adding a prepayment of 30 gives 177.99. The
		// absolute value turns a negative total, such as refunds of -100, into 100.
		BigDecimal payments = NumberUtils.subtract(sum(paymentDataDetails, PaymentData::getAmountWithoutCommission), getRoundingValueSumForPaymentDataDetails());
		return NumberUtils.absoluteValue(payments.add(sum(prepayments, PaymentData::getWholeAmount)));
	}

	public Long getMaxIdFromToBeInvoicedDataDetails() {
		// Null ids are skipped. The result is null when the list is null, empty, or holds only
		// null ids; otherwise it is the largest id, compared numerically.
		return Objects.isNull(toBeInvoicedDataDetails) ? null
				: toBeInvoicedDataDetails.stream().map(PaymentData::getId).filter(Objects::nonNull).max(Long::compare).orElse(null);
	}

	/**
	 * Null data leaves both fields unchanged. currencyRate is the same field the payment variant
	 * below writes.
	 */
	public void setCurrenciesAndRatesForInvoiceFromCurrencyRateData(CurrencyRateData currencyRateData) {
		if (Objects.nonNull(currencyRateData)) {
			invoiceCurrency = currencyRateData.getForeignCurrency();
			currencyRate = currencyRateData.getForeignCurrencyRate();
		}
	}

	/**
	 * Fills paymentCurrency instead of invoiceCurrency, but overwrites the same currencyRate as
	 * the invoice variant.
	 */
	public void setCurrenciesAndRatesForPaymentFromCurrencyRateData(CurrencyRateData currencyRateData) {
		if (Objects.nonNull(currencyRateData)) {
			paymentCurrency = currencyRateData.getForeignCurrency();
			currencyRate = currencyRateData.getForeignCurrencyRate();
		}
	}

	public void setIdSaldkontToPaymentAndAllDetails(Long idSaldkont) {
		// These bulk setters reach this object and the elements of four lists one level deep.
		// Lines nested inside those elements, and prepayments, are not visited.
		forThisAndAllDetails(d -> d.idSaldkont = idSaldkont);
	}

	public void setDocumentNumberToPaymentAndAllDetails(String documentNumber) {
		forThisAndAllDetails(d -> d.documentNumber = documentNumber);
	}

	public void setIdBatchToPaymentAndAllDetails(Long idBatch) {
		forThisAndAllDetails(d -> d.idBatch = idBatch);
	}

	public void setIdExchangeToPaymentAndAllDetails(Long idExchange) {
		forThisAndAllDetails(d -> d.idExchange = idExchange);
	}

	public void setOverAmountToPaymentAndAllDetails(BigDecimal overAmount) {
		forThisAndAllDetails(d -> d.overAmount = overAmount);
	}

	public void setIdLastnikaToPaymentDataAndToBeInvoicedDataDetails(Long idLastnika) {
		this.idLastnika = idLastnika;
		// Only toBeInvoicedDataDetails receive the owner; invoiceDataDetails, paymentDataDetails
		// and bookkeepingDetails keep theirs.
		forEach(toBeInvoicedDataDetails, d -> d.idLastnika = idLastnika);
	}

	/**
	 * Scales every amount of the line by the percentage, e.g. 40 keeps 40 % of each amount.
	 */
	public void changeAmountsByPercentage(BigDecimal percentage) {
		// Each amount is multiplied and then divided by 100 to two decimals, HALF_UP. Example: 250
		// at 40 gives 100.00, and 33.33 at 50 gives 16.665, which rounds to 16.67. A null
		// percentage or a null amount is returned unchanged, and detail lines are not touched.
		Function<BigDecimal, BigDecimal> change = a -> Objects.isNull(a) || Objects.isNull(percentage) ? a
				: a.multiply(percentage).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
		applyToAmounts(change);
	}

	public void negateAllAmountsOnToBeInvoicedDataDetails() {
		// Changes the amounts of each to-be-invoiced line only; this object's own amounts keep
		// their sign.
		forEach(toBeInvoicedDataDetails, d -> d.applyToAmounts(NumberUtils::negate));
	}

	public void recalculateAllAmountsFromAmount(BigDecimal amount) {
		// The assignment must come first, because the recalculation reads wholeAmount. Passing
		// null makes it return early, leaving net, tax and total as they were.
		this.wholeAmount = amount;
		recalculateAllAmountsFromWholeAmount();
	}

	/**
	 * Splits the gross amount into net and tax by the tax rate: 122 at 22 % gives 100 and 22.
	 */
	public void recalculateAllAmountsFromWholeAmount() {
		// Without a gross amount there is nothing to split, so every derived amount keeps its old
		// value.
		if (Objects.isNull(wholeAmount)) {
			return;
		}
		BigDecimal rate = Objects.isNull(taxRate) ? BigDecimal.ZERO : taxRate;
		// Net is gross times 100 divided by (100 + rate), to two decimals, HALF_UP. Example: 100
		// at 9.5 gives 10000 / 109.5 = 91.3242..., which rounds to 91.32.
		netAmount = wholeAmount.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(100).add(rate), 2, RoundingMode.HALF_UP);
		// Tax is the remainder, so net plus tax always equals the gross exactly: 100 - 91.32 gives
		// 8.68, and no rounding error is lost.
		taxAmount = wholeAmount.subtract(netAmount);
		// Overwrites whatever totalPrice held with the gross amount.
		totalPrice = wholeAmount;
		// A null or zero quantity skips this step, which avoids division by zero and leaves
		// netPrice at its previous value. Otherwise net is divided by quantity to four decimals,
		// e.g. 100.00 / 3 gives 33.3333.
		if (Objects.nonNull(quantity) && quantity.signum() != 0) {
			netPrice = netAmount.divide(quantity, 4, RoundingMode.HALF_UP);
		}
	}

	/**
	 * Covers these eight amounts only; netPrice, discount, overAmount, outstandingAmount,
	 * originalAmount and quantity are left as they are.
	 */
	private void applyToAmounts(Function<BigDecimal, BigDecimal> change) {
		wholeAmount = change.apply(wholeAmount);
		wholeAmountDomestic = change.apply(wholeAmountDomestic);
		totalPrice = change.apply(totalPrice);
		netAmount = change.apply(netAmount);
		taxAmount = change.apply(taxAmount);
		serviceTaxAmount = change.apply(serviceTaxAmount);
		materialTaxAmount = change.apply(materialTaxAmount);
		commissionAmount = change.apply(commissionAmount);
	}

	/**
	 * Handles this object first and then the four lists in a fixed order; prepayments are not
	 * included.
	 */
	private void forThisAndAllDetails(Consumer<PaymentData> action) {
		action.accept(this);
		forEach(invoiceDataDetails, action);
		forEach(toBeInvoicedDataDetails, action);
		forEach(paymentDataDetails, action);
		forEach(bookkeepingDetails, action);
	}

	/**
	 * A null list does nothing, so callers need no null check of their own.
	 */
	private static void forEach(List<PaymentData> list, Consumer<PaymentData> action) {
		if (Objects.nonNull(list)) {
			list.forEach(action);
		}
	}

	/**
	 * Starts at BigDecimal.ZERO and skips null lists and null values, so the result is never null.
	 * Scales follow BigDecimal.add: 10.5 plus 2.25 gives 12.75.
	 */
	private static BigDecimal sum(List<PaymentData> list, Function<PaymentData, BigDecimal> amount) {
		BigDecimal sum = BigDecimal.ZERO;
		if (Objects.nonNull(list)) {
			for (PaymentData d : list) {
				BigDecimal value = amount.apply(d);
				sum = Objects.isNull(value) ? sum : sum.add(value);
			}
		}
		return sum;
	}

	public void setIdObracun(Long idObracun) {
		this.idObracun = idObracun;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}

	public void setIdArtikel(Long idArtikel) {
		this.idArtikel = idArtikel;
	}

	public void setNetPrice(BigDecimal netPrice) {
		this.netPrice = netPrice;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public void setTaxAmount(BigDecimal taxAmount) {
		this.taxAmount = taxAmount;
	}
}
