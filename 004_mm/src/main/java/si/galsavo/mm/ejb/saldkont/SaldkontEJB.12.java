package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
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
	private ServicesEJBLocal servicesEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private BookkeepingEJBLocal bookkeepingEJB;

	private List<Saldkont> getPaymentsClosedByInvoice(Long idSaldkont) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getPaymentsByIdSaldkont", Saldkont.class);
		query.setParameter("idSaldkont", idSaldkont);
		return query.getResultList();
	}

	private List<Saldkont> getClosedTransactionsBySaldkont(Saldkont saldkont) {
		// For an invoice this returns the payments closing it; for anything else it returns the
		// invoices this payment paid.
		if (saldkont.isInvoiceBasedOnTypeAndAmount()) {
			return getPaymentsClosedByInvoice(saldkont.getIdSaldkont());
		} else {
			return getInvoicesPaidByPayment(saldkont.getIdSaldkont());
		}
	}

	@Override
	public Saldkont getLastRegisterPaymentForInvoice(Long idSaldkont) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getRegisterPaymentsByIdSaldkont", Saldkont.class);
		query.setParameter("idSaldkont", idSaldkont);
		// Returns null when no register payment exists for the invoice.
		return QueryUtils.getFirstResultOrNull(query);
	}

	@Override
	public void increaseSaldkontValueByAmount(MarinaProxy marinaProxy, Long idSaldkont, BigDecimal amount) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		// An unknown id changes nothing and reports nothing.
		if (Objects.isNull(saldkont)) {
			return;
		}
		// Amount, amount to pay and counter value are each increased by the same amount, and each
		// is rounded to the home currency separately.
		saldkont.setZnesek(currencyEJB.roundAmountForHomeCurrency(NumberUtils.sum(saldkont.getZnesek(), amount)));
		saldkont.setZaPlacilo(currencyEJB.roundAmountForHomeCurrency(NumberUtils.sum(saldkont.getZaPlacilo(), amount)));
		saldkont.setProtivrednost(currencyEJB.roundAmountForHomeCurrency(NumberUtils.sum(saldkont.getProtivrednost(), amount)));
		// For register invoices, porabljeno and the first closing record grow by the same amount,
		// so the closed part keeps matching the new total.
		if (saldkont.isRegisterInvoiceTransaction()) {
			saldkont.setPorabljeno(currencyEJB.roundAmountForHomeCurrency(NumberUtils.sum(saldkont.getPorabljeno(), amount)));
			SaldkontZap saldkontZap = QueryUtils.getFirstResultOrNull(em.createNamedQuery("SaldkontZap.getByIdSaldkont", SaldkontZap.class).setParameter("idSaldkont", idSaldkont));
			if (Objects.nonNull(saldkontZap)) {
				saldkontZap.setZnesek(currencyEJB.roundAmountForHomeCurrency(NumberUtils.sum(saldkontZap.getZnesek(), amount)));
			}
		}
		updateSaldkont(marinaProxy, saldkont);
	}

	@Override
	public void createCommisionServiceAndAddItToRegisterInvoice(MarinaProxy marinaProxy, Saldkont registerInvoice, String idCards,
			BigDecimal commissionAmount) throws IrmException {
		PaymentData commissionPaymentData = getCommissionPaymentData(registerInvoice, idCards, commissionAmount);
		MStoritve commissionService = servicesEJB.createCommissionServiceFromPaymentData(marinaProxy, commissionPaymentData);
		// Only one service is passed, so the tax of the first generated line is the commission's
		// tax.
		List<RacunData> racunDataList = invoiceDataEJB.createAndInsertRacunDataFromServicesList(marinaProxy, registerInvoice.getIdSaldkont(), Arrays.asList(commissionService));
		servicesEJB.markServiceChainAsInvoiced(marinaProxy, commissionService, registerInvoice.getIdSaldkont(), registerInvoice.getNRacuna(), registerInvoice.getDatum());
		// Only the passed invoice object is changed here; nothing in this method saves it.
		registerInvoice.setDavekNaStoritve(NumberUtils.sum(registerInvoice.getDavekNaStoritve(), racunDataList.get(0).getZnDavka()));
	}

	private PaymentData getCommissionPaymentData(Saldkont saldkont, String idCards, BigDecimal commissionAmount) {
		PaymentData commissionPaymentData = createCommonPaymentDataFromSaldkont(saldkont);
		commissionPaymentData.setDate(utilsEJB.getCurrentDBDate());
		commissionPaymentData.setCommissionAmount(commissionAmount);
		commissionPaymentData.setIdCards(idCards);
		return commissionPaymentData;
	}

	@Override
	public void createCommisionInvoiceByPostForPayment(MarinaProxy marinaProxy, Saldkont payment, String idCards, BigDecimal commissionAmount)
			throws IrmException {
		List<Saldkont> generatedSaldkont = new ArrayList<>();
		PaymentData commissionPaymentData = getCommissionPaymentData(payment, idCards, commissionAmount);
		// The commission invoice is then closed against the payment for its whole amount before
		// the post-create actions run.
		Saldkont commissionInvoiceByPost = createCommisionInvoiceByPostFromPaymentData(marinaProxy, commissionPaymentData, generatedSaldkont);
		closeOneSaldkontWithAnother(marinaProxy, payment.getIdSaldkont(), commissionInvoiceByPost.getIdSaldkont(), commissionInvoiceByPost.getZnesek());
		doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, commissionInvoiceByPost, null);
	}

	@Override
	public void checkAndCloseIssuedInvoicesWithReceivedInvoices(MarinaProxy marinaProxy, List<VSaldkont> viewIssuedInvoices,
			List<VSaldkont> viewReceivedInvoices) throws IrmException {
		List<Saldkont> issuedInvoices = getSaldkontListBySaldkontViewList(viewIssuedInvoices);
		List<Saldkont> receivedInvoices = getSaldkontListBySaldkontViewList(viewReceivedInvoices);
		checkBeforeCloseIssuedInvoicesWithReceivedInvoices(marinaProxy, issuedInvoices, receivedInvoices);
		closeIssuedInvoicesWithReceivedInvoices(marinaProxy, issuedInvoices, receivedInvoices);
	}

	private void checkBeforeCloseIssuedInvoicesWithReceivedInvoices(MarinaProxy marinaProxy, List<Saldkont> issuedInvoices,
			List<Saldkont> receivedInvoices) throws CheckException {
		// The compensation setting is checked first, so a disabled marina fails before any
		// selection is validated.
		if (!isCompensationEnabled()) {
			throw new CheckException(marinaProxy.getTranslation("OPERATION_NOT_ALLOWED"));
		}
		if (Utils.isNullOrEmpty(issuedInvoices)) {
			throw new CheckException(marinaProxy.getTranslation("PLEASE_SELECT_AT_LEAST_ONE_RECORD") + " (" + marinaProxy.getTranslation("SELECTED_ISSUED_INVOICES") + ")");
		}
		if (Utils.isNullOrEmpty(receivedInvoices)) {
			throw new CheckException(marinaProxy.getTranslation("PLEASE_SELECT_AT_LEAST_ONE_RECORD") + " (" + marinaProxy.getTranslation("SELECTED_RECEIVED_INVOICES") + ")");
		}
	}

	private void closeIssuedInvoicesWithReceivedInvoices(MarinaProxy marinaProxy, List<Saldkont> issuedInvoices,
			List<Saldkont> receivedInvoices) throws IrmException {
		BigDecimal issuedInvoicesCloseAmountSum = issuedInvoices.stream().map(Saldkont::getCloseAmountAbs).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal receivedInvoicesCloseAmountSum = receivedInvoices.stream().map(Saldkont::getCloseAmountAbs).reduce(BigDecimal.ZERO, BigDecimal::add);
		// Both compensations get the smaller of the two sums. For example, issued 300 and received
		// 200 give 200 each, so the larger side stays partly open.
		BigDecimal compensationAmount = NumberUtils.isSmallerThan(issuedInvoicesCloseAmountSum, receivedInvoicesCloseAmountSum) ? issuedInvoicesCloseAmountSum
				: receivedInvoicesCloseAmountSum;
		// The owner comes only from the first issued invoice, and both compensations are booked to
		// that owner.
		Long idLastnika = issuedInvoices.get(0).getIdKupca();
		final Saldkont issuedCompensation = createAndInsertCompensationWithAmount(marinaProxy, SdkRnTipType.ISSUED, idLastnika, compensationAmount);
		final Saldkont receivedCompensation = createAndInsertCompensationWithAmount(marinaProxy, SdkRnTipType.RECEIVED, idLastnika, compensationAmount);
		List<Saldkont> generatedSaldkont = new ArrayList<>();
		if (Objects.nonNull(issuedCompensation)) {
			generatedSaldkont.add(issuedCompensation);
		}
		if (Objects.nonNull(receivedCompensation)) {
			generatedSaldkont.add(receivedCompensation);
		}
		// A null amount lets each invoice take as much as it can. Because the compensation's
		// remainder is reduced after each close, later invoices in the list may get nothing once
		// it reaches zero.
		for (Saldkont issuedInvoice : issuedInvoices) {
			closeInvoiceWithPaymentAndAmountInternal(marinaProxy, issuedInvoice, issuedCompensation, null, false);
		}
		for (Saldkont receivedInvoice : receivedInvoices) {
			closeInvoiceWithPaymentAndAmountInternal(marinaProxy, receivedInvoice, receivedCompensation, null, false);
		}
		doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, null, null);
	}

	/**
	 * The record is inserted here as well as created; the nested create call only collects its
	 * generated records locally.
	 */
	private Saldkont createAndInsertCompensationWithAmount(MarinaProxy marinaProxy, SdkRnTipType issuedReceivedType, Long idLastnika, BigDecimal amount)
			throws IrmException {
		Saldkont issuedCompensation = createCompensationWithAmount(marinaProxy, issuedReceivedType, idLastnika, amount);
		insertSaldkont(marinaProxy, issuedCompensation);
		return issuedCompensation;
	}

	private Saldkont createCompensationWithAmount(MarinaProxy marinaProxy, SdkRnTipType issuedReceivedType, Long idLastnika, BigDecimal amount)
			throws IrmException {
		List<Saldkont> generatedSaldkont = new ArrayList<>();
		PaymentData compensationData = getPaymentDataForCompensation(marinaProxy, issuedReceivedType, idLastnika, amount);
		Saldkont created = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataInternal(marinaProxy, compensationData, generatedSaldkont);
		return created;
	}

	private PaymentData getPaymentDataForCompensation(MarinaProxy marinaProxy, SdkRnTipType issuedReceivedType, Long idLastnika, BigDecimal amount) {
		final PaymentData paymentData = new PaymentData();
		paymentData.setRecordType(getRecordTypeForCompensationByIssuedReceivedType(issuedReceivedType));
		paymentData.setDate(utilsEJB.getCurrentDBDate());
		paymentData.setIdLastnika(idLastnika);
		paymentData.setWholeAmount(amount);
		// Currency and rate are taken from the owner's settings on the current database date.
		CurrencyRateData currencyRateData = kupciEJB.getOwnerCurrencyRateData(paymentData.getIdLastnika(), DateUtils.convertDateToLocalDate(paymentData.getDate()));
		paymentData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		// The details are built only after currency and rate are set on the main data, so they
		// carry those values too.
		final PaymentData invoiceDataDetail = new PaymentData(paymentData);
		final PaymentData paymentDataDetail = new PaymentData(paymentData);
		// Each compensation has exactly one invoice detail and one payment detail, both for the
		// whole amount.
		paymentData.setInvoiceDataDetails(Arrays.asList(invoiceDataDetail));
		paymentData.setPaymentDataDetails(Arrays.asList(paymentDataDetail));
		return paymentData;
	}

	private String getRecordTypeForCompensationByIssuedReceivedType(SdkRnTipType issuedReceivedType) {
		Long nknjizba;
		if (issuedReceivedType == SdkRnTipType.ISSUED) {
			nknjizba = settingsEJB.getMarinaMarinaLongSetting(SNastavitveNaziv.COMPENSATION_ISSUED_RECORD_TYPE, false);
		} else {
			nknjizba = settingsEJB.getMarinaMarinaLongSetting(SNastavitveNaziv.COMPENSATION_RECEIVED_RECORD_TYPE, false);
		}
		// A missing setting or an unknown record type gives a null record type.
		Nknjizba record = utilsEJB.findEntity(Nknjizba.class, nknjizba);
		return Objects.nonNull(record) ? record.getSaldkont() : null;
	}

	@Override
	public void checkAndCloseInvoicesWithPayments(MarinaProxy marinaProxy, List<Saldkont> invoices, List<Saldkont> payments) throws IrmException {
		checkBeforeCloseInvoicesWithPayments(marinaProxy, invoices, payments);
		closeInvoicesWithPayments(marinaProxy, invoices, payments);
	}

	private void checkBeforeCloseInvoicesWithPayments(MarinaProxy marinaProxy, List<Saldkont> invoices, List<Saldkont> payments) throws CheckException {
		if (Utils.isNullOrEmpty(invoices)) {
			throw new CheckException(marinaProxy.getTranslation("PLEASE_SELECT_AT_LEAST_ONE_RECORD") + " (" + marinaProxy.getTranslation("SELECTED_INVOICES") + ")");
		}
		if (Utils.isNullOrEmpty(payments)) {
			throw new CheckException(marinaProxy.getTranslation("PLEASE_SELECT_AT_LEAST_ONE_RECORD") + " (" + marinaProxy.getTranslation("SELECTED_PAYMENTS") + ")");
		}
	}

	private void closeInvoicesWithPayments(MarinaProxy marinaProxy, List<Saldkont> invoices, List<Saldkont> payments) throws IrmException {
		for (Saldkont invoice : invoices) {
			for (Saldkont payment : payments) {
				closeInvoiceWithPayment(marinaProxy, invoice, payment);
			}
		}
	}

	private void closeInvoicesWithPaymentsInternal(MarinaProxy marinaProxy, List<Saldkont> invoices, List<Saldkont> payments) throws IrmException {
		for (Saldkont invoice : invoices) {
			for (Saldkont payment : payments) {
				closeInvoiceWithPaymentAndAmountInternal(marinaProxy, invoice, payment, null, false);
			}
		}
	}

	@Override
	public void closeInvoiceWithPayment(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment) throws IrmException {
		// Calls through the business object so the container applies REQUIRES_NEW; a plain
		// this-call would skip it. Each invoice and payment pair from closeInvoicesWithPayments
		// therefore commits or rolls back on its own.
		context.getBusinessObject(SaldkontEJBLocal.class).closeInvoiceWithPaymentAndAmount(marinaProxy, invoice, payment, null);
	}

	@Override
	public void closeInvoiceWithPaymentInternal(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment) throws IrmException {
		closeInvoiceWithPaymentAndAmountInternal(marinaProxy, invoice, payment, null, false);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void closeInvoiceWithPaymentAndAmount(MarinaProxy marinaProxy, Saldkont invoiceToClose, Saldkont paymentToClose, BigDecimal closeAmount)
			throws IrmException {
		closeInvoiceWithPaymentAndAmountInternal(marinaProxy, invoiceToClose, paymentToClose, closeAmount, false);
	}

	public void closeInvoiceWithPaymentAndAmountInternal(MarinaProxy marinaProxy, Saldkont invoiceToClose, Saldkont paymentToClose, BigDecimal closeAmount,
			boolean cancellation) throws IrmException {
		// An already closed invoice or payment is silently skipped; no error is raised.
		if (invoiceToClose.isClosed() || paymentToClose.isClosed()) {
			return;
		}
		// Reloads both records by id and copies over the caller's requested close amounts, so the
		// close uses fresh data plus the amounts the caller chose.
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, invoiceToClose.getIdSaldkont());
		Saldkont payment = utilsEJB.findEntity(Saldkont.class, paymentToClose.getIdSaldkont());
		invoice.setCloseAmount(invoiceToClose.getCloseAmount());
		payment.setCloseAmount(paymentToClose.getCloseAmount());
		// The cap is the smaller of the two remaining amounts by absolute value, but it keeps the
		// sign of the side it came from. For example, invoice 100 and payment -60 give -60.
		BigDecimal closingMaxAmount = NumberUtils.isSmallerThan(invoice.getAbsoluteFinalCloseAmount(), payment.getAbsoluteFinalCloseAmount())
				? invoice.getFinalCloseAmount()
				: payment.getFinalCloseAmount();
		if (Objects.isNull(closeAmount)) {
			closeAmount = closingMaxAmount;
		} else if (NumberUtils.isSmallerThan(closingMaxAmount, closeAmount)) {
			closeAmount = closingMaxAmount;
		}
		// BigDecimal.equals compares scale as well as value, so both sides are set to scale 4
		// before the zero test. For example, 0.00004 rounds to 0.0000 and nothing is closed.
		closeAmount = closeAmount.setScale(4, RoundingMode.HALF_UP);
		if (closeAmount.equals(BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP))) {
			return;
		}
		SaldkontZap saldkontZap = null;
		// A preauthorization is not closed directly. It goes through an opposite preauthorization
		// and a payment created for closeAmount.
		if (payment.isPreauthorizationTransaction()) {
			saldkontZap = closeInvoiceWithPreauthorizationPayment(marinaProxy, invoice, payment, closeAmount);
		} else {
			saldkontZap = closeInvoiceWithPaymentWithAmount(marinaProxy, invoice, payment, closeAmount, cancellation);
		}

		// Writes the reduced remainder back to the caller's objects. Its sign follows the
		// remainder, so -50 closed by 30 leaves -20. Porabljeno and zaprto are copied too, so the
		// next pair in a loop starts from the current state.
		if (invoice.getCloseAmount() != null) {
			BigDecimal invoiceCloseAmountToSubtract = NumberUtils.isNegative(invoice.getCloseAmount()) ? closeAmount.abs().negate() : closeAmount.abs();
			invoiceToClose.setCloseAmount(NumberUtils.subtract(invoice.getCloseAmount(), invoiceCloseAmountToSubtract));
			invoiceToClose.setPorabljeno(invoice.getPorabljeno());
			invoiceToClose.setZaprto(invoice.getZaprto());
		}
		if (payment.getCloseAmount() != null) {
			BigDecimal paymentCloseAmountToSubtract = NumberUtils.isNegative(payment.getCloseAmount()) ? closeAmount.abs().negate() : closeAmount.abs();
			paymentToClose.setCloseAmount(NumberUtils.subtract(payment.getCloseAmount(), paymentCloseAmountToSubtract));
			paymentToClose.setPorabljeno(payment.getPorabljeno());
			paymentToClose.setZaprto(payment.getZaprto());
		}

		// Online closing records are generated only for advance or transfer payments, and only
		// when online web bookkeeping is on.
		if (payment.isAdvancePaymentOrTransferTransaction() && knjizbaEJB.isOnlineWebBookkeeping()) {
			bookkeepingEJB.generateRecordsForSaldkontClosingOnline(marinaProxy, saldkontZap);
		}
	}

	private SaldkontZap closeInvoiceWithPreauthorizationPayment(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment, BigDecimal closeAmount)
			throws IrmException {
		// The payment data carries only the preauthorization id and closeAmount as its whole
		// amount.
		PaymentData preauthorizationData = createPreauthorizationDataForPreauthorizationPayment(payment, closeAmount);
		return createOppositePreauthorizationAndCloseEachOtherAndCreatePaymentFromPreauthorizationDataAndCloseSaldkont(marinaProxy, invoice.getIdSaldkont(),
				new PaymentData(), preauthorizationData);
	}

	private PaymentData createPreauthorizationDataForPreauthorizationPayment(Saldkont preauthorization, BigDecimal closeAmount) {
		PaymentData preauthorizationData = new PaymentData();
		preauthorizationData.setIdSaldkont(preauthorization.getIdSaldkont());
		preauthorizationData.setWholeAmount(closeAmount);
		return preauthorizationData;
	}

	private SaldkontZap closeInvoiceWithPaymentWithAmount(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment, BigDecimal closeAmount,
			boolean cancellation) throws IrmException {
		SaldkontZap saldkontZap = makeCloseOneSaldkontWithAnother(marinaProxy, invoice.getIdSaldkont(), payment.getIdSaldkont(), closeAmount);
		// A cancellation closes the pair but generates no additional transaction.
		if (!cancellation) {
			generateAdditionalTransactionAfterInvoiceWithPaymentClosing(marinaProxy, invoice.getIdSaldkont(), payment.getIdSaldkont(), closeAmount);
		}
		return saldkontZap;
	}

}
