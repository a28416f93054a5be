package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.operation.LongOperationEJBLocal;
import si.galsavo.mm.ejb.saldkont.fiscalization.FiscalizationEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.LongOperation;
import si.galsavo.mm.entities.LongOperationDetail;
import si.galsavo.mm.entities.LongOperationType;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.FiscalizationType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Stateless
@LocalBean
public class SaldkontEJB implements SaldkontEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	
	@Resource
	private SessionContext context;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	
	@EJB
	private SettingsEJBLocal settingsEJB;
	
	@EJB
	private FiscalizationEJBLocal fiscalizationEJB;
	
	@EJB
	private KupciEJBLocal kupciEJB;
	
	@EJB
	private WarehouseEJBLocal warehouseEJB;
	
	@EJB
	private LongOperationEJBLocal longOperationEJB;
	
	/**
	 * Does nothing when fiscalization is disabled. Only one fiscalization batch may run per
	 * location at a time.
	 */
	private void tryToSendInvoicesToFiscalization(MarinaProxy marinaProxy, List<Long> saldkontList) throws CheckException {
		if (!fiscalizationEJB.isFiscalizationEnabled()){
			return;
		}
		// Writes pending changes to the database before the batch starts.
		em.flush();
		if (longOperationEJB.isAnyLongOperationByTypeAndLocationInProgress(LongOperationType.Type.FISCALIZATION_BATCH, marinaProxy.getLocationId())){
			throw new CheckException(marinaProxy.getTranslation("PROCEDURE_ALLREADY_RUNNING_CHECK_OPERATIONS"));
		}
		// Progress is recorded in separate transactions, so it stays visible and persists even if
		// this transaction rolls back.
		LongOperation longOperation = longOperationEJB.startLongOperationInNewTransaction(marinaProxy, LongOperationType.Type.FISCALIZATION_BATCH,
				saldkontList.size(), null);
		try {
			for (Long idSaldkont : saldkontList) {
				try {
					sendInvoiceAndClosingsToFiscalization(marinaProxy, idSaldkont);
					longOperationEJB.incrementExecutionCounterInNewTransaction(marinaProxy, longOperation);
				} catch (Exception e) {
					longOperationEJB.createAndInsertLongOperationDetailInNewTransaction(marinaProxy, longOperation.getIdLongOperation(),
							idSaldkont, "SALDKONT", LongOperationDetail.Status.ERROR, e.getMessage());
					e.printStackTrace();
				}
			}
		} finally {
			longOperationEJB.stopLongOperationInNewTransaction(marinaProxy, longOperation);
		}
	}
	
	/**
	 * Takes the vessel from the details only when every detail that has one names the same vessel;
	 * details without a vessel are ignored. For example, vessels 5, null, 5 give 5, while 5 and 7
	 * leave the vessel null. A vessel already set on the header is never replaced.
	 */
	private void tryToSetIdPlovilaFroPaymentData(PaymentData paymentData) {
		if (Objects.nonNull(paymentData.getIdPlovila())) {
			return;
		}
		Long idPlovila = null;
		for (PaymentData pd : paymentData.getToBeInvoicedDataDetails()) {
			if (Objects.nonNull(pd.getIdPlovila())) {
				if (Objects.isNull(idPlovila)) {
					idPlovila = pd.getIdPlovila();
				} else if (!idPlovila.equals(pd.getIdPlovila())) {
					return;
				}
			}
		}
		paymentData.setIdPlovila(idPlovila);
	}
	
	@Override
	public Saldkont checkAndCreateAndInsertSaldkontTransactionsDataFromPaymentData(MarinaProxy marinaProxy,
			PaymentData paymentData) throws IrmException {
		checkAndInsertOverpaymentDataFromPaymentDataIfNeeded(marinaProxy, paymentData);
		// A cancellation only reverses the register payments and returns the reloaded record. Any
		// overpayment record has already been inserted above.
		if (paymentData.isPaymentCancellation()) {
			cancelationOfRegisterPaymentsOnly(marinaProxy, paymentData.getIdSaldkont(), null, paymentData);
			return utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkont());
		}
		return checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, paymentData);
	}
	
	/**
	 * Applies only when a total is known, there is exactly one payment detail and the marina
	 * setting is on. Otherwise the payment is left as it is.
	 */
	private void checkAndInsertOverpaymentDataFromPaymentDataIfNeeded(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		if (Objects.isNull(paymentData.getTotalPriceAbsoluteAmount()) || Utils.isNullOrEmpty(paymentData.getPaymentDataDetails())
				|| paymentData.getPaymentDataDetails().size() > 1 || !settingsEJB.getMarinaMarinaBooleanSetting
				(SNastavitveNaziv.GEN_ADV_PAYMENT_IF_PAYMENT_GREATER_THAN_INVOICE, false)) {
			return;
		}
		BigDecimal paymentsAbsoluteSumAmount = paymentData.getAbsoluteSumAmountWithoutCommisionAndRoundingFromPaymentsDataDetailsAndPrepayments();
		// With payments of 120 against a total of 100, the overpayment is 20. It is stored as -20
		// when the first payment detail is refund-type.
		if (!CommonUtils.isSmallerThanOrEqualToWithPrecision(paymentsAbsoluteSumAmount, paymentData.getTotalPriceAbsoluteAmount())) {
			BigDecimal overpaymentAmount = paymentsAbsoluteSumAmount.subtract(paymentData.getTotalPriceAbsoluteAmount());
			if (isSaldkontTransactionApplicableForRefundByPaymentData(paymentData.getFirstPaymentDataDetail())) {
				paymentData.setOverAmountToPaymentAndAllDetails(NumberUtils.negate(overpaymentAmount));
			} else {
				paymentData.setOverAmountToPaymentAndAllDetails(overpaymentAmount);
			}
			if (Utils.isNotNullOrEmpty(paymentData.getInvoiceDataDetails())) {
				// Each invoice detail is recalculated from its whole amount minus its over amount,
				// e.g. 120 - 20 = 100. This leaves the invoice covering only the total.
				paymentData.getInvoiceDataDetails().forEach(p -> p.recalculateAllAmountsFromAmount(NumberUtils.subtract(p.getWholeAmount(),
						p.getOverAmount())));
			}
			// The overpayment record is inserted before the main transaction is created. It goes
			// through the checked path, which does not run the overpayment logic again.
			checkAndInsertOverpaymentDataFromPaymentData(marinaProxy, paymentData);
		}
	}
	
	private void checkAndInsertOverpaymentDataFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		PaymentData overpaymentData = getOverpaymentDataFromPaymentData(paymentData);
		checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, overpaymentData);
	}
	
	private PaymentData getOverpaymentDataFromPaymentData(PaymentData paymentData) {
		PaymentData overpaymentData = new PaymentData();
		overpaymentData.setRecordType(getOverpaymentRecordTypeFromPaymentData(paymentData.getFirstPaymentDataDetail()));
		overpaymentData.setDate(paymentData.getDate());
		overpaymentData.setIdLastnika(paymentData.getIdLastnika());
		overpaymentData.setIdPlovila(paymentData.getIdPlovila());
		overpaymentData.setIdDn(paymentData.getIdDn());
		overpaymentData.setNcard(paymentData.getNcard());
		overpaymentData.setIdCards(paymentData.getFirstPaymentDataDetail().getIdCards());
		overpaymentData.setWholeAmount(paymentData.getOverAmount());
		overpaymentData.setWholeAmountDomestic(paymentData.getOverAmount());
		overpaymentData.setCurrencyRate(paymentData.getCurrencyRate());
		overpaymentData.setPaymentCurrency(paymentData.getPaymentCurrency());
		// The new record carries no overpayment of its own and bypasses the payment system.
		overpaymentData.setOverAmount(BigDecimal.ZERO);
		overpaymentData.setUsePaymentSystem(false);
		CurrencyRateData currencyRateData = kupciEJB.getOwnerCurrencyRateData(paymentData.getIdLastnika(),
				DateUtils.convertDateToLocalDate(overpaymentData.getDate()));
		overpaymentData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		// The invoice and payment details are built after the currencies and rates are set, so
		// each is constructed from the finished header.
		overpaymentData.setInvoiceDataDetails(Arrays.asList(new PaymentData(overpaymentData)));
		overpaymentData.setPaymentDataDetails(Arrays.asList(new PaymentData(overpaymentData)));
		return overpaymentData;
	}
	
	/**
	 * A card applicable for the register gives an advance payment. Any other card, including one
	 * that is not found, gives an advance transfer.
	 */
	private String getOverpaymentRecordTypeFromPaymentData(PaymentData paymentData) {
		Nncard nncard = utilsEJB.findEntity(Nncard.class, paymentData.getIdCards());
		if (Objects.nonNull(nncard) && nncard.isApplicableForRegister()) {
			return Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode();
		}
		return Nknjizba.NknjizbaType.ADVANCE_TRANSFER.getCode();
	}
	
	@Override
	public Saldkont checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(MarinaProxy marinaProxy,
			PaymentData paymentData) throws IrmException {
		makeChecksBeforeSaldkontTransactionDataCreation(marinaProxy, paymentData);
		return createAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, paymentData);
	}
	
	@Override
	public Saldkont checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataInternal(MarinaProxy marinaProxy,
			PaymentData paymentData, List<Saldkont> generatedSaldkont) throws IrmException {
		makeChecksBeforeSaldkontTransactionDataCreation(marinaProxy, paymentData);
		return createAndInsertSaldkontTransactionDataFromPaymentDataInternal(marinaProxy, paymentData, generatedSaldkont);
	}
	
	/**
	 * The checks add up: a payment can match several of the conditions below and must pass every
	 * block it matches.
	 */
	private void makeChecksBeforeSaldkontTransactionDataCreation(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		makeCommonChecksBeforeSaldkontTransactionDataCreation(marinaProxy, paymentData);
		if (Objects.nonNull(paymentData.getIdLastnika())) {
			makeChecksBeforeOwnerVesselSaldkontTransactionCreation(marinaProxy, paymentData);
		}
		if (paymentData.isRegisterInvoiceOrIncomeTransferOrInvoiceByPostOrCreditNote()) {
			makeChecksBeforeRegisterInvoiceOrInvoiceByPostOrCreditNote(marinaProxy, paymentData);
		}
		if (paymentData.isRegisterInvoiceOrIncomeTransferOrInvoiceByPost()) {
			makeChecksBeforeRegisterInvoiceOrInvoiceByPost(marinaProxy, paymentData);
		}
		if (paymentData.isRegisterInvoiceOrIncomeTransfer()) {
			makeChecksForRegisterInvoice(marinaProxy, paymentData);
		}
		if (paymentData.isInvoiceByPost()) {
			makeChecksForInvoiceByPost(marinaProxy, paymentData);
		}
	}
	
	private void makeCommonChecksBeforeSaldkontTransactionDataCreation(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		if (Objects.isNull(paymentData.getRecordType())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("RECORD_TYPE")));
		}
		if (Objects.isNull(paymentData.getWholeAmount())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("AMOUNT_NP")));
		}
		knjizbaEJB.checkTaxPeriodConclusion(marinaProxy, paymentData.getDate());
		if (Utils.isNotNullOrEmpty(paymentData.getPaymentDataDetails())) {
			makeChecksForPaymentDataDetails(marinaProxy, paymentData.getPaymentDataDetails());			
		}
		if (paymentData.isAnyStoreArticlePresentOnInvoiceDataDetails()) {
			List<Long> idArtikelList = paymentData.getInvoiceDataDetails().stream().filter(idd -> idd.doesContainStoreArticle())
					.map(idd -> idd.getIdArtikel()).collect(Collectors.toList());
			warehouseEJB.checkWarehouseClosureOnDateForIssuesAndReceiptsByMaterialList(marinaProxy, DateUtils.convertDateToLocalDate(paymentData.getDate()), idArtikelList);
		}
	}
	
	private void makeChecksForPaymentDataDetails(MarinaProxy marinaProxy, List<PaymentData> paymentDataDetails) throws CheckException {
		for (PaymentData paymentData : paymentDataDetails) {
			checkCommisionServiceOnPaymentData(marinaProxy, paymentData);
		}
	}
	
	private void checkCommisionServiceOnPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		// Checked only for a non-zero commission on a given card. An unknown card passes.
		if (NumberUtils.isNotEmptyOrZero(paymentData.getCommissionAmount()) && StringUtils.isNotBlank(paymentData.getIdCards())) {
			Nncard nncard = utilsEJB.findEntity(Nncard.class, paymentData.getIdCards());
			if (Objects.nonNull(nncard) && StringUtils.isBlank(nncard.getStoritev())) {
				throw new CheckException(marinaProxy.getTranslation("COMMISSION_SERVICE_NOT_SPECIFIED"));
			}
		}
	}
	
	private void makeChecksBeforeOwnerVesselSaldkontTransactionCreation(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika());
		if (Objects.isNull(kupci)) {
			throw new CheckException(marinaProxy.getTranslation("OWNER_DOES_NOT_EXIST"));
		}
	}
	
	private void makeChecksBeforeRegisterInvoiceOrInvoiceByPostOrCreditNote(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		// A master marina needs a known user for these documents.
		if (marinaProxy.isMarinaMaster() && Objects.isNull(marinaProxy.getNuser())) {
			throw new CheckException(marinaProxy.getTranslation("USER_UNKNOWN"));
		}
		if (Objects.isNull(paymentData.getDate())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_NS")));
		}
		// With fiscalization active, a master marina must also have a computer location.
		FiscalizationType fiscalizationType = FiscalizationType.fromString(settingsEJB.getFiscalizationType(false));
		if (fiscalizationType != FiscalizationType.NONE && marinaProxy.isMarinaMaster()
				&& Objects.isNull(marinaProxy.getComputerLocation())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("COMPUTER_LOCATION")));
		}
		for (PaymentData invoiceDataDetail : paymentData.getInvoiceDataDetails()) {
			MStoritve service = utilsEJB.findEntity(MStoritve.class, invoiceDataDetail.getIdStoritve());
			// A service that is already closed may be invoiced again only for a partial credit
			// note or when editing an existing record.
			if (Objects.nonNull(service) && service.isClosed() && !paymentData.isPartialCreditNote() && Objects.isNull(paymentData.getIdSaldkontEdit())) {
				throw new CheckException(marinaProxy.getTranslation("SERVICE_IS_ALREADY_INVOICED", StringUtils.emptyIfNull(service.getStoritev())));
			}
		}
		if (paymentData.isAnyOtherPayerPresentOnInvoiceDataDetails()) {
			throw new CheckException(marinaProxy.getTranslation("SERVICES_FOR_OTHER_PAYERS_MUST_BE_CHARGED_SEPARATELY_FOR_EACH_OWNER"));
		}
	}
	
	private void makeChecksBeforeRegisterInvoiceOrInvoiceByPost(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		// Zero and negative invoice amounts are each blocked unless the matching setting allows
		// them. The negative check can also be skipped per payment.
		if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_ZERO_AMOUNT_INVOICE, false)
				&& CommonUtils.isEqualToWithPrecision(paymentData.getWholeAmount(), BigDecimal.ZERO)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WITH_ZERO_AMOUNT_IS_NOT_ALLOWED"));
		}
		if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_NEGATIVE_AMOUNT_INVOICE, false)
				&& !paymentData.isSkipNegativeAmountCheck() && NumberUtils.isNegative(paymentData.getWholeAmount())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WITH_NEGATIVE_AMOUNT_IS_NOT_ALLOWED"));
		}		
	}
	
	private void makeChecksForRegisterInvoice(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		// The user is dereferenced here. For a master marina, a null user is rejected earlier only
		// when the payment also passes the wider register/post/credit-note test.
		if (marinaProxy.isMarinaMaster() && StringUtils.isBlank(paymentData.getRegister())
				&& Objects.isNull(marinaProxy.getNuser().getnBlagajne())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("REGISTER_NS")));
		}
		if (Utils.isNotNullOrEmpty(paymentData.getPaymentDataDetails())) {
			makeChecksForPaymentDataDetailsForRegisterInvoice(marinaProxy, paymentData.getPaymentDataDetails());			
		}
	}
	
	private void makeChecksForPaymentDataDetailsForRegisterInvoice(MarinaProxy marinaProxy, List<PaymentData> paymentDataDetails) throws CheckException {	
		for (PaymentData paymentDataDetail : paymentDataDetails) {
			// A payment detail may omit the card only when its amount is zero.
			if (StringUtils.isBlank(paymentDataDetail.getIdCards()) && !CommonUtils.isEqualToWithPrecision(paymentDataDetail.getWholeAmount(),
					BigDecimal.ZERO)) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("PAYMENT_NS")));
			}
		}
	}
	
	private void makeChecksForInvoiceByPost(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		if (Objects.isNull(paymentData.getMaturityDate())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("MATURITY_NS")));
		}
		FiscalizationType fiscalizationType = FiscalizationType.fromString(settingsEJB.getFiscalizationType(false));
		// The owner needs a tax number, a registration number or a document. If a document is the
		// only identifier and has a type, that type must be "1" or "2".
		if (fiscalizationType == FiscalizationType.MONTE_NEGRO) {
			Kupci kupec = utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika());
			if (Objects.isNull(kupec.getDavcnaStevilka()) && Objects.isNull(kupec.getMaticnaStevilka()) && Objects.isNull(kupec.getNDokumenta())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", "VAT, TAX, TIN, ID or PASS"));
			}
			if (Objects.isNull(kupec.getDavcnaStevilka()) && Objects.isNull(kupec.getMaticnaStevilka()) && Objects.nonNull(kupec.getNDokumenta()) && Objects.nonNull(kupec.getVrstaDokumenta())) {
				if (!kupec.getVrstaDokumenta().equals("1") && !kupec.getVrstaDokumenta().equals("2")) {
					throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", "VAT, TAX, TIN, ID or PASS"));
				}
			}
		}
	}
	
	@Override
	public Saldkont createAndInsertSaldkontTransactionDataFromPaymentData(MarinaProxy marinaProxy,
			PaymentData paymentData) throws IrmException, InternalNRException {
		List<Saldkont> generatedSaldkont = new ArrayList<Saldkont>();
		// The call goes through the business object rather than "this", so the container applies
		// REQUIRES_NEW; a direct self-call would run in the caller's transaction. The inner
		// transaction has committed before the after-create actions below run.
		Saldkont saldkont = ((SaldkontEJBLocal)context.getBusinessObject(SaldkontEJBLocal.class))
				.createAndInsertSaldkontTransactionDataFromPaymentDataInNewTransaction(marinaProxy, paymentData, generatedSaldkont);
		// Reports, notifications and external sending run only after the inner transaction has
		// committed.
		doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, saldkont, paymentData);
		return saldkont;
	}
	
	@Override
	public void doActionsAfterSaldkontCreateAndCommit(MarinaProxy marinaProxy, List<Saldkont> generatedSaldkont,
			Saldkont saldkont, PaymentData paymentData) throws IrmException, InternalNRException {
		em.flush();
		// Reports and notifications need the payment data. Every generated record still gets its
		// post-create actions and external send.
		if (Objects.nonNull(paymentData)) {
			createSaldkontReportIfNeeded(marinaProxy, saldkont, paymentData);
			sendSaldkontNotificationsIfNeeded(marinaProxy, saldkont);
		}
		for (Saldkont saldkont1 : generatedSaldkont) {
			makeSaldkontActionAfterSaldkontCreate(marinaProxy, saldkont1);
			sendInvoiceToExternalSystem(marinaProxy, saldkont1);
		}
	}
	
	/**
	 * Runs in its own transaction, so the inserts commit or roll back independently of the caller.
	 * Records created along the way are collected in generatedSaldkont for post-commit processing.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Saldkont createAndInsertSaldkontTransactionDataFromPaymentDataInNewTransaction(MarinaProxy marinaProxy,
			PaymentData paymentData, List<Saldkont> generatedSaldkont) throws IrmException, InternalNRException {
		return createAndInsertSaldkontTransactionDataFromPaymentDataInternal(marinaProxy, paymentData, generatedSaldkont);
	}
	
}
