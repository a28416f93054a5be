package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnklavzula;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.enums.PaymentSystemOperation;

public class PaymentData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long paymentResponseId;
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
	private Long idSaldkontToClose;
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
	private boolean ownerKnown;
	private Date date;
	private String recordType;
	private String recordTypeOrg;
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
	private PaymentData firstPaymentDataDetail;
	private Long idSaldkont;
	private String accountId;
	private BigDecimal netAmount;
	private Long id;
	private Long locationId;
	private boolean usePaymentSystem;
	private Long idRacuna;
	private String paymentCurrency;
	private String maxIdFromToBeInvoicedDataDetails;
	private String workOrderNumber;
	private Long idRezervac;
	private Long idRezervacije;
	private Long idFbOrder;
	private boolean foodAndBeverage;
	private boolean createReport;
	private boolean partialCreditNote;
	private BigDecimal outstandingAmount;
	private boolean useSavedCurrencyRate;
	private boolean closed;
	private Date paymentDate;
	private String nknjizbaType;
	private boolean editPayment;
	private Objects.no[...] null owner;
	private Objects.no[...] null boat;
	private Long idPrivez;
	private boolean selected;
	private Kupci kupci;
	private CurrencyRateData currenciesAndRatesForInvoiceFromCurrencyRateData;
	private String register;
	private Long idTransdet;
	private Long idBatchToPaymentAndAllDetails;
	private boolean paymentCancellation;
	private BigDecimal totalPriceAbsoluteAmount;
	private List<PaymentData> paymentDataDetails;
	private BigDecimal absoluteSumAmountWithoutCommisionAndRoundingFromPaymentsDataDetailsAndPrepayments;
	private BigDecimal overAmountToPaymentAndAllDetails;
	private BigDecimal overAmount;
	private BigDecimal currencyRate;
	private CurrencyRateData currenciesAndRatesForPaymentFromCurrencyRateData;
	private boolean registerInvoiceOrIncomeTransferOrInvoiceByPostOrCreditNote;
	private boolean registerInvoiceOrIncomeTransferOrInvoiceByPost;
	private boolean registerInvoiceOrIncomeTransfer;
	private boolean invoiceByPost;
	private boolean anyStoreArticlePresentOnInvoiceDataDetails;
	private BigDecimal commissionAmount;
	private Long idStoritve;
	private Long idSaldkontEdit;
	private boolean anyOtherPayerPresentOnInvoiceDataDetails;
	private boolean skipNegativeAmountCheck;
	private Long idSaldkontToPaymentAndAllDetails;
	private String documentNumberToPaymentAndAllDetails;
	private String subtypeCode;
	private BigDecimal netAmountSumForInvoiceDataDetails;
	private BigDecimal serviceTaxAmount;
	private BigDecimal materialTaxAmount;
	private boolean skipRegister;
	private BigDecimal amountWithoutPaymentDetailsCommissions;
	private BigDecimal govermentInputInvoiceAmount;
	private BigDecimal amount;
	private boolean incomeTransfer;
	private String serviceCode;
	private BigDecimal quantity;
	private String prepayments;
	private boolean preauthorization;
	private boolean performOnlyCapture;
	private boolean registerInvoiceOrIncomeTransferInvoiceByPostOrStandaloneCreditNote;
	private Long idFbOrderDetail;
	private Long idObracun;
	private boolean registerInvoiceOrInvoiceByPostOrCreditNote;
	private boolean registerInvoiceOrInvoiceByPostOrStandaloneCreditNote;
	private boolean standaloneCreditNote;
	private FileByteData fileByteData;
	private boolean useFixedDocumentNumberInsteadOfCounter;
	private String counterId;
	private Long idBatch;
	private String location;
	private Long companyId;
	private String options;
	private String purchaseOrderNumber;
	private BigDecimal paymentRate;
	private BigDecimal recalculationRate;
	private boolean advancePaymentOrTransfer;
	private BigDecimal taxAmount;
	private Boolean noTax;
	private Boolean paymentTax;
	private Long purposeId;
	private String paragonSt;
	private List<Nnklavzula> clauses;
	private BigDecimal roundingValueSumForPaymentDataDetails;
	private Long idPlSaldkont;
	private Long idExchange;
	private String nknjizbaRecordType;
	private Long idPaymentLink;
	private BigDecimal wholeAmountNegated;
	private BigDecimal amountSumForInvoiceDataDetails;
	private String requestId;
	private BigDecimal taxRate;
	private BigDecimal netPrice;
	private BigDecimal discount;
	private Date dateFrom;
	private Date dateTo;
	private boolean applicableForServiceCreation;
	private BigDecimal serviceReduceAmount;
	private Long idKupciCc;
	private boolean saveCreditCard;
	private Long idMoneyOrg;
	private Long idLastnikaToPaymentDataAndToBeInvoicedDataDetails;
	private Long idArtikel;
	private Long idExchangeToPaymentAndAllDetails;
	private String creditCardToken;
	private Long idWorkstation;
	private boolean negativeAmount;
	private BigDecimal amountWithoutCommission;
	private BigDecimal commissionPercentage;
	private Long idMoney;
	private boolean recheckPaymentSystemTransactionStatus;
	private PaymentResponse paymentResponse;
	private String paymentSystemReversalType;
	private String transactionId;
	private BigDecimal originalAmount;
	private boolean internalCall;
	private Long idQuestionnaireAnswerMaster;
	private boolean temporaryCreditCard;
	private String creditCardIssuer;
	private String paymentLinkRequestType;
	private String cancelAction;
	private Long idParameterData;
	private String nonce;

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

	public void setIsRefund(boolean isRefund) {
		this.isRefund = isRefund;
	}

	public Long getIdDavek() {
		return idDavek;
	}

	public void setIdDavek(Long idDavek) {
		this.idDavek = idDavek;
	}

	public boolean isOwnerKnown() {
		return ownerKnown;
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

	public void setRecordTypeOrg(String recordTypeOrg) {
		this.recordTypeOrg = recordTypeOrg;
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

	public PaymentData getFirstPaymentDataDetail() {
		return firstPaymentDataDetail;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	public String getAccountId() {
		return accountId;
	}

	public BigDecimal getNetAmount() {
		return netAmount;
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

	public String getMaxIdFromToBeInvoicedDataDetails() {
		return maxIdFromToBeInvoicedDataDetails;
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

	public boolean isPartialCreditNote() {
		return partialCreditNote;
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

	public String getNknjizbaType() {
		return nknjizbaType;
	}

	public boolean getEditPayment() {
		return editPayment;
	}

	public void setEditPayment(boolean editPayment) {
		this.editPayment = editPayment;
	}

	public Objects.no[...] null getOwner() {
		return owner;
	}

	public void setOwner(Objects.no[...] null owner) {
		this.owner = owner;
	}

	public Objects.no[...] null getBoat() {
		return boat;
	}

	public void setBoat(Objects.no[...] null boat) {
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

	public void setCurrenciesAndRatesForInvoiceFromCurrencyRateData(CurrencyRateData currenciesAndRatesForInvoiceFromCurrencyRateData) {
		this.currenciesAndRatesForInvoiceFromCurrencyRateData = currenciesAndRatesForInvoiceFromCurrencyRateData;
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

	public void setIdBatchToPaymentAndAllDetails(Long idBatchToPaymentAndAllDetails) {
		this.idBatchToPaymentAndAllDetails = idBatchToPaymentAndAllDetails;
	}

	public boolean isPaymentCancellation() {
		return paymentCancellation;
	}

	public BigDecimal getTotalPriceAbsoluteAmount() {
		return totalPriceAbsoluteAmount;
	}

	public List<PaymentData> getPaymentDataDetails() {
		return paymentDataDetails;
	}

	public void setPaymentDataDetails(List<PaymentData> paymentDataDetails) {
		this.paymentDataDetails = paymentDataDetails;
	}

	public BigDecimal getAbsoluteSumAmountWithoutCommisionAndRoundingFromPaymentsDataDetailsAndPrepayments() {
		return absoluteSumAmountWithoutCommisionAndRoundingFromPaymentsDataDetailsAndPrepayments;
	}

	public void setOverAmountToPaymentAndAllDetails(BigDecimal overAmountToPaymentAndAllDetails) {
		this.overAmountToPaymentAndAllDetails = overAmountToPaymentAndAllDetails;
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

	public void setCurrenciesAndRatesForPaymentFromCurrencyRateData(CurrencyRateData currenciesAndRatesForPaymentFromCurrencyRateData) {
		this.currenciesAndRatesForPaymentFromCurrencyRateData = currenciesAndRatesForPaymentFromCurrencyRateData;
	}

	public boolean isRegisterInvoiceOrIncomeTransferOrInvoiceByPostOrCreditNote() {
		return registerInvoiceOrIncomeTransferOrInvoiceByPostOrCreditNote;
	}

	public boolean isRegisterInvoiceOrIncomeTransferOrInvoiceByPost() {
		return registerInvoiceOrIncomeTransferOrInvoiceByPost;
	}

	public boolean isRegisterInvoiceOrIncomeTransfer() {
		return registerInvoiceOrIncomeTransfer;
	}

	public boolean isInvoiceByPost() {
		return invoiceByPost;
	}

	public boolean isAnyStoreArticlePresentOnInvoiceDataDetails() {
		return anyStoreArticlePresentOnInvoiceDataDetails;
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

	public Long getIdSaldkontEdit() {
		return idSaldkontEdit;
	}

	public boolean isAnyOtherPayerPresentOnInvoiceDataDetails() {
		return anyOtherPayerPresentOnInvoiceDataDetails;
	}

	public boolean isSkipNegativeAmountCheck() {
		return skipNegativeAmountCheck;
	}

	public void setSkipNegativeAmountCheck(boolean skipNegativeAmountCheck) {
		this.skipNegativeAmountCheck = skipNegativeAmountCheck;
	}

	public void setIdSaldkontToPaymentAndAllDetails(Long idSaldkontToPaymentAndAllDetails) {
		this.idSaldkontToPaymentAndAllDetails = idSaldkontToPaymentAndAllDetails;
	}

	public void setDocumentNumberToPaymentAndAllDetails(String documentNumberToPaymentAndAllDetails) {
		this.documentNumberToPaymentAndAllDetails = documentNumberToPaymentAndAllDetails;
	}

	public String getSubtypeCode() {
		return subtypeCode;
	}

	public BigDecimal getNetAmountSumForInvoiceDataDetails() {
		return netAmountSumForInvoiceDataDetails;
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

	public BigDecimal getAmountWithoutPaymentDetailsCommissions() {
		return amountWithoutPaymentDetailsCommissions;
	}

	public BigDecimal getGovermentInputInvoiceAmount() {
		return govermentInputInvoiceAmount;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public boolean isIncomeTransfer() {
		return incomeTransfer;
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

	public String getPrepayments() {
		return prepayments;
	}

	public boolean isPreauthorization() {
		return preauthorization;
	}

	public boolean isPerformOnlyCapture() {
		return performOnlyCapture;
	}

	public void setPerformOnlyCapture(boolean performOnlyCapture) {
		this.performOnlyCapture = performOnlyCapture;
	}

	public boolean isRegisterInvoiceOrIncomeTransferInvoiceByPostOrStandaloneCreditNote() {
		return registerInvoiceOrIncomeTransferInvoiceByPostOrStandaloneCreditNote;
	}

	public Long getIdFbOrderDetail() {
		return idFbOrderDetail;
	}

	public Long getIdObracun() {
		return idObracun;
	}

	public boolean isRegisterInvoiceOrInvoiceByPostOrCreditNote() {
		return registerInvoiceOrInvoiceByPostOrCreditNote;
	}

	public boolean isRegisterInvoiceOrInvoiceByPostOrStandaloneCreditNote() {
		return registerInvoiceOrInvoiceByPostOrStandaloneCreditNote;
	}

	public boolean isStandaloneCreditNote() {
		return standaloneCreditNote;
	}

	public FileByteData getFileByteData() {
		return fileByteData;
	}

	public boolean isUseFixedDocumentNumberInsteadOfCounter() {
		return useFixedDocumentNumberInsteadOfCounter;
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

	public boolean isAdvancePaymentOrTransfer() {
		return advancePaymentOrTransfer;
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

	public Long getPurposeId() {
		return purposeId;
	}

	public String getParagonSt() {
		return paragonSt;
	}

	public List<Nnklavzula> getClauses() {
		return clauses;
	}

	public BigDecimal getRoundingValueSumForPaymentDataDetails() {
		return roundingValueSumForPaymentDataDetails;
	}

	public Long getIdPlSaldkont() {
		return idPlSaldkont;
	}

	public Long getIdExchange() {
		return idExchange;
	}

	public String getNknjizbaRecordType() {
		return nknjizbaRecordType;
	}

	public void setIdPaymentLink(Long idPaymentLink) {
		this.idPaymentLink = idPaymentLink;
	}

	public BigDecimal getWholeAmountNegated() {
		return wholeAmountNegated;
	}

	public BigDecimal getAmountSumForInvoiceDataDetails() {
		return amountSumForInvoiceDataDetails;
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

	public boolean isApplicableForServiceCreation() {
		return applicableForServiceCreation;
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

	public void setIdLastnikaToPaymentDataAndToBeInvoicedDataDetails(Long idLastnikaToPaymentDataAndToBeInvoicedDataDetails) {
		this.idLastnikaToPaymentDataAndToBeInvoicedDataDetails = idLastnikaToPaymentDataAndToBeInvoicedDataDetails;
	}

	public Long getIdArtikel() {
		return idArtikel;
	}

	public void setIdExchangeToPaymentAndAllDetails(Long idExchangeToPaymentAndAllDetails) {
		this.idExchangeToPaymentAndAllDetails = idExchangeToPaymentAndAllDetails;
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

	public boolean isNegativeAmount() {
		return negativeAmount;
	}

	public BigDecimal getAmountWithoutCommission() {
		return amountWithoutCommission;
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

	public String getPaymentSystemReversalType() {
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

	public boolean isTemporaryCreditCard() {
		return temporaryCreditCard;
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

	public String getNonce() {
		return nonce;
	}
}
