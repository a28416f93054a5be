package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.operation.LongOperationEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.util.BatchEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseInvoiceEJBLocal;
import si.galsavo.mm.entities.Batch;
import si.galsavo.mm.entities.BerthSublease;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.LongOperation;
import si.galsavo.mm.entities.LongOperationType;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nnklavzula;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Ntipitrans;
import si.galsavo.mm.entities.RacunKlavz;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Stateless
@LocalBean
public class SaldkontEJB implements SaldkontEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsCallerEJB;
	@EJB
	private ExchangeEJBLocal exchangeEJB;
	@EJB
	private WarehouseInvoiceEJBLocal warehouseInvoiceEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private BatchEJBLocal batchEJB;
	@EJB
	private LongOperationEJBLocal longOperationEJB;

	private void setDefaultSaldkontValues(MarinaProxy marinaProxy, Saldkont saldkont) {
		Nnlocation nnlocation = utilsEJB.findEntity(Nnlocation.class, CommonUtils.getLocationIdFromProxyOrDefault(marinaProxy));
		String homeCurrency = settingsEJB.getHomeCurrency(false);

		// Datum is filled first because DatumOrg, DatumPlacila and the maturity date below are all
		// derived from it.
		if (Objects.isNull(saldkont.getDatum())) {
			saldkont.setDatum(utilsEJB.getCurrentDBDateWithoutTime());
		}
		if (Objects.isNull(saldkont.getDatumOrg())) {
			saldkont.setDatumOrg(saldkont.getDatum());
		}
		if (Objects.isNull(saldkont.getDatumPlacila()) && saldkont.isPayment()) {
			saldkont.setDatumPlacila(saldkont.getDatum());
		}
		if (Objects.isNull(saldkont.getDatumValutacije()) && saldkont.isInvoiceByPostTransaction()) {
			saldkont.setDatumValutacije(getMaturityDateForSaldkontFromDate(saldkont.getDatum(), saldkont.getIdKupca()));
		}
		if (Objects.isNull(saldkont.getPorabljeno())) {
			saldkont.setPorabljeno(BigDecimal.ZERO);
		}
		if (Objects.isNull(saldkont.getDavekNaStoritve())) {
			saldkont.setDavekNaStoritve(BigDecimal.ZERO);
		}
		if (Objects.isNull(saldkont.getDavekNaMaterial())) {
			saldkont.setDavekNaMaterial(BigDecimal.ZERO);
		}
		if (Objects.isNull(saldkont.getPaymentTax())) {
			saldkont.setPaymentTax(YesNoKey.NO.engVal());
		}
		if (Objects.isNull(saldkont.getOtvoritev())) {
			saldkont.setOtvoritev(BigDecimal.ZERO);
		}
		if (Objects.isNull(saldkont.getKopija())) {
			saldkont.setKopija(0L);
		}
		if (StringUtils.isBlank(saldkont.getZaprto())) {
			saldkont.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		}
		if (Objects.isNull(saldkont.getIdKupcaOrg())) {
			saldkont.setIdKupcaOrg(saldkont.getIdKupca());
		}
		if (Objects.isNull(saldkont.getTecajPreracun())) {
			saldkont.setTecajPreracun(BigDecimal.ONE);
		}
		if (Objects.isNull(saldkont.getTecajValute())) {
			saldkont.setTecajValute(BigDecimal.ONE);
		}
		if (StringUtils.isBlank(saldkont.getValutaRn())) {
			saldkont.setValutaRn(homeCurrency);
		}
		// Runs after ValutaRn is defaulted, so a blank payment currency ends up as the invoice
		// currency or the home currency.
		if (StringUtils.isBlank(saldkont.getValutaPl())) {
			saldkont.setValutaPl(saldkont.getValutaRn());
		}
		if (Objects.isNull(saldkont.getNnlocationId())) {
			// Without a location found for the proxy, both location id and firm id stay null.
			saldkont.setNnlocationId(Objects.isNull(nnlocation) ? null : nnlocation.getId_2());
		}
		if (Objects.isNull(saldkont.getNnFirmaId())) {
			saldkont.setNnFirmaId(Objects.isNull(nnlocation) ? null : nnlocation.getNnfirmaId());
		}
		if (StringUtils.isBlank(saldkont.getLokac())) {
			saldkont.setLokac(marinaProxy.getComputerLocation());
		}
		if (StringUtils.isBlank(saldkont.getBlagajna())) {
			saldkont.setBlagajna(marinaProxy.getCashRegisterNumberInString());
		}
		// Only a null clause list gets defaults; an empty list is kept as given, so no clauses are
		// inserted.
		if (Objects.isNull(saldkont.getClauses()) && saldkont.isInvoiceByPostOrRegisterInvoiceTransaction()) {
			List<Nnklavzula> clauses = saldkont.isInvoiceByPostTransaction() ?
					getDefaultClausesForInvoiceByPost() : getDefaultClausesForRegisterInvoice();
			saldkont.setClauses(clauses);
		}
	}

	private void insertSaldkontClauses(MarinaProxy marinaProxy, Long idSaldkont, List<Nnklavzula> clauses) {
		if (Utils.isNullOrEmpty(clauses)) {
			return;
		}
		for (Nnklavzula clause : clauses) {
			RacunKlavz racunKlavz = new RacunKlavz(idSaldkont, clause.getSifra());
			utilsEJB.insertEntity(marinaProxy, racunKlavz);
		}
	}

	@Override
	public List<Nnklavzula> getInvoiceClauses(Long idSaldkont) {
		List<Nnklavzula> clauses = new ArrayList<>();
		List<RacunKlavz> clausesList = em.createNamedQuery("RacunKlavz.GetByIdSaldkont", RacunKlavz.class).setParameter("idSaldkont", idSaldkont).getResultList();

		// Links whose clause code no longer resolves to an Nnklavzula are skipped, so the result
		// can be shorter than the stored links.
		for (RacunKlavz item : clausesList) {
			Nnklavzula klavzula = utilsEJB.findEntity(Nnklavzula.class, item.getSifraKlav());
			if (Objects.nonNull(klavzula)) {
				clauses.add(klavzula);
			}
		}
		return clauses;
	}

	@Override
	public void updateSaldkontClauses(MarinaProxy marinaProxy, Long idSaldkont, List<Nnklavzula> clauses) {
		List<RacunKlavz> clausesList = em.createNamedQuery("RacunKlavz.GetByIdSaldkont", RacunKlavz.class).setParameter("idSaldkont", idSaldkont).getResultList();

		// First pass removes existing links whose clause code is no longer in the new list. Links
		// that match are kept untouched.
		for (RacunKlavz item : clausesList) {
			boolean found = false;
			for (Nnklavzula klavzula : clauses) {
				if (klavzula.getSifra().equals(item.getSifraKlav())) {
					found = true;
					break;
				}
			}
			if (!found) {
				em.remove(item);
			}
		}

		// Second pass inserts only codes not yet linked. A code listed twice in clauses and not
		// linked before is inserted twice, because the comparison uses only the links loaded at
		// the start.
		for (Nnklavzula klavzula : clauses) {
			boolean found = false;
			for (RacunKlavz item : clausesList) {
				if (klavzula.getSifra().equals(item.getSifraKlav())) {
					found = true;
					break;
				}
			}
			if (!found) {
				RacunKlavz racunKlavz = new RacunKlavz(idSaldkont, klavzula.getSifra());
				utilsEJB.insertEntity(marinaProxy, racunKlavz);
			}
		}
	}

	@Override
	public void updateSaldkont(MarinaProxy marinaProxy, Saldkont saldkont) {
		saldkont.setUserSpremembe(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		saldkont.setDatumSpremembe(utilsEJB.getCurrentDBDate());
		utilsEJB.updateEntity(marinaProxy, saldkont);
		// Income statistics are refreshed on every update, including the updates made to dependent
		// sublease transactions.
		statisticsCallerEJB.addInvoiceToIncome(marinaProxy, saldkont.getIdSaldkont());
	}

	@Override
	public void checkAndUpdateSaldkontAndDependentData(MarinaProxy marinaProxy, Saldkont saldkont) throws CheckException {
		Saldkont originalSaldkont = utilsEJB.findEntity(Saldkont.class, saldkont.getIdSaldkont());
		checkSaldkontAndDependentDataOnUpdate(marinaProxy, originalSaldkont, saldkont);
		updateSaldkontAndDependentData(marinaProxy, originalSaldkont, saldkont);
		em.flush();
		// Flush writes the pending updates to the database before the follow-up action runs, so
		// anything that action queries sees the new values.
		makeSaldkontActionAfterSaldkontCreate(marinaProxy, originalSaldkont);
	}

	private void checkSaldkontAndDependentDataOnUpdate(MarinaProxy marinaProxy, Saldkont originalSaldkont,
			Saldkont saldkontToBeUpdated) throws CheckException {
		if (Objects.isNull(saldkontToBeUpdated.getDatum())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("DATE_NS")));
		}
		// Dates are compared without time, so changing only the time of day skips the date-change
		// checks.
		if (!Utils.isEqualWithoutTimeInstance(originalSaldkont.getDatum(), saldkontToBeUpdated.getDatum())) {
			checkSaldkontOnDateChange(marinaProxy, saldkontToBeUpdated);
		}
	}

	private void checkSaldkontOnDateChange(MarinaProxy marinaProxy, Saldkont saldkontToBeUpdated) throws CheckException {
		// A date change is refused only when the invoice has warehouse material rows and warehouse
		// management is enabled; both must hold.
		if (Utils.isNotNullOrEmpty(warehouseInvoiceEJB.getSObracunListForSaldkont(saldkontToBeUpdated.getIdSaldkont())) 
				&& settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.WAREHOUSE_MANAGEMENT)) {
			throw new CheckException(marinaProxy.getTranslation("DATE_CHANGE_IS_NOT_ALLOWED")
					+ " - " + marinaProxy.getTranslation("INVOICE_CONTAINS_MATERIAL"));
		}
		Exchange exchange = utilsEJB.findEntity(Exchange.class, saldkontToBeUpdated.getIdExchange());
		// An exchange with NIzmene set counts as a closed register transaction and blocks the date
		// change.
		if (Objects.nonNull(exchange) && Objects.nonNull(exchange.getNIzmene())) {
			throw new CheckException(marinaProxy.getTranslation("CASH_REGISTER_TRANSACTION_IS_ALREADY_CLOSED"));
		}
		knjizbaEJB.checkBooksYearFinish(marinaProxy, saldkontToBeUpdated.getDatum());
		knjizbaEJB.checkTaxPeriodConclusion(marinaProxy, saldkontToBeUpdated.getDatum());
	}

	private void updateSaldkontAndDependentData(MarinaProxy marinaProxy, Saldkont originalSaldkont,
			Saldkont saldkontToBeUpdated) {
		// Same condition as the check step, so dependent data is updated only when those checks
		// ran. It is updated before the invoice itself is saved.
		if (!Utils.isEqualWithoutTimeInstance(originalSaldkont.getDatum(), saldkontToBeUpdated.getDatum())) {
			updateDateOnSaldkontDependentData(marinaProxy, saldkontToBeUpdated);
		}		
		updateSaldkont(marinaProxy, saldkontToBeUpdated);
	}

	private void updateDateOnSaldkontDependentData(MarinaProxy marinaProxy, Saldkont saldkontToBeUpdated) {
		updateDateOnSaldkontExchange(marinaProxy, saldkontToBeUpdated.getIdExchange(), saldkontToBeUpdated.getDatum());
		updateDateOnSubleaseRecordsGeneratedFromSaldkont(marinaProxy, saldkontToBeUpdated.getIdSaldkont(), saldkontToBeUpdated.getDatum());
	}

	private void updateDateOnSaldkontExchange(MarinaProxy marinaProxy, Long idExchange, Date date) {
		Exchange exchange = utilsEJB.findEntity(Exchange.class, idExchange);
		if (Objects.nonNull(exchange)) {
			exchange.setDatum(date);
			exchangeEJB.updateExchange(marinaProxy, exchange);
		}		
	}

	//when the invoice date changes, the date of all fully open sublease transactions generated from this invoice changes too
	//this is done only when the sublease amount is split per month
	private void updateDateOnSubleaseRecordsGeneratedFromSaldkont(MarinaProxy marinaProxy, Long idSaldkont, Date date) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		Nnlocation location = Objects.isNull(saldkont.getNnlocationId()) ? null :
				utilsEJB.findEntity(Nnlocation.class, saldkont.getNnlocationId());
		// A non-blank split setting on the invoice's location overrides the global setting.
		String subleaseAmountSplitCode = (!Objects.isNull(location) && !StringUtils.isBlank(location.getSubleaseAmountSplit())) ?
				location.getSubleaseAmountSplit() : settingsEJB.getSubleaseAmountSplit(false);
		BerthSublease.AmountSplit amountSplit = BerthSublease.AmountSplit.fromCode(subleaseAmountSplitCode);
		if (!amountSplit.isSplitPerMonth()) {
			return;
		}
		List<Saldkont> saldkontTransactions = getSaldkontListByIdSaldkontGenList(Arrays.asList(idSaldkont));
		for (Saldkont saldkontTransaction : saldkontTransactions) {
			if (saldkontTransaction.isSubleaseTransaction() && saldkontTransaction.isFullyOpen()) {
				// The time part is dropped, so dependent transactions always get a bare date.
				saldkontTransaction.setDatum(Utils.truncDate(date));
				updateSaldkont(marinaProxy, saldkontTransaction);
			}
		}
	}

	@Override
	public void checkAndUpdateInvoicesDates(MarinaProxy marinaProxy, List<Long> idSaldkontList,
			LocalDate date) throws CheckException {
		List<Saldkont> invoices = getSaldkontListByIdSaldkontList(idSaldkontList);
		// The new date is set before the checks because the book-year and tax-period checks read
		// it from the invoice. A CheckException on one invoice stops the loop after the earlier
		// invoices in the list were already changed.
		for (Saldkont invoice : invoices) {
			invoice.setDatum(DateUtils.convertLocalDateToDate(date));
			checkSaldkontOnDateChange(marinaProxy, invoice);
			updateDateOnSaldkontDependentData(marinaProxy, invoice);
			updateSaldkont(marinaProxy, invoice);
		}
	}

	@Override
	public void checkAndUpdateInvoicesMaturityDates(MarinaProxy marinaProxy, List<Long> idSaldkontList,
			LocalDate maturityDate) throws CheckException {
		List<Saldkont> invoices = getSaldkontListByIdSaldkontList(idSaldkontList);
		for (Saldkont invoice : invoices) {
			// Maturity dates are changed without the date-change checks used for the invoice date.
			invoice.setDatumValutacije(DateUtils.convertLocalDateToDate(maturityDate));
			updateSaldkont(marinaProxy, invoice);
		}
	}

	//returns the exchange of the created register transaction, or null if there is none
	@Override
	public Exchange checkAndCreateAndInsertRegisterFlowTransactionsFromPaymentData(MarinaProxy marinaProxy,
			PaymentData paymentData) throws IrmException {
		checkBeforeRegisterFlowTransactionsCreation(marinaProxy, paymentData);
		if (paymentData.isOwnerKnown()) {
			Saldkont saldkont = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, paymentData);
			// Flush pushes the inserts to the database before the exchange is looked up by the id
			// set on the new transaction.
			em.flush();
			Exchange exchange = null;
			if (Objects.nonNull(saldkont.getIdExchange())) {
				exchange = utilsEJB.findEntity(Exchange.class, saldkont.getIdExchange());
			}
			return exchange;
		} else {
			// Without a known owner no saldkont is created; only the exchange and its money
			// records are.
			return exchangeEJB.createAndInsertExchangeAndMoneysFromPaymentData(marinaProxy, paymentData);
		}
	}

	private void checkBeforeRegisterFlowTransactionsCreation(MarinaProxy marinaProxy,
			PaymentData paymentData) throws CheckException {
		if (StringUtils.isBlank(paymentData.getRegister())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("REGISTER_NS")));
		}
		if (Objects.isNull(paymentData.getIdCards())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("PAYMENT_NS")));
		}
		if (Objects.isNull(paymentData.getDate())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("DATE_NS")));
		}
		Ntipitrans transactionPurpose = utilsEJB.findEntity(Ntipitrans.class, paymentData.getIdTransdet());
		if (Objects.isNull(transactionPurpose)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("TRANSACTION_PURPOSE")));
		}
		// An owner is required only when the transaction purpose's Jekupec flag is true.
		if (!paymentData.isOwnerKnown() && StringUtils.getBoolFromEngStr(transactionPurpose.getJekupec())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("OWNER_NS")));
		}
		if (Objects.isNull(paymentData.getWholeAmount())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("AMOUNT_NP")));
		}
		Nncard paymentType = utilsEJB.findEntity(Nncard.class, paymentData.getIdCards());
		// Currency is required only for a foreign-cash payment type; an unknown card id skips this
		// check.
		if (Objects.nonNull(paymentType) && paymentType.isForeignCash() && Objects.isNull(paymentData.getPaymentCurrency())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("CURRENCY_NS")));
		}
	}

	//returns the given idBatch, or the id of a newly created batch when none is given
	@Override
	public Long checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataListInBatch(MarinaProxy marinaProxy,
			List<PaymentData> paymentDataList, Long idBatch, List<Long> saldkontList) throws IrmException {
		// When no batch is given, a completed invoice batch is created and its id is used for
		// every payment.
		if (Objects.isNull(idBatch)) {
			Batch batch = batchEJB.createAndInsertCompletedBatchByType(marinaProxy, Batch.BatchType.INVOICE);
			idBatch = batch.getIdBatch();
		}
		LongOperation longOperation = longOperationEJB.startLongOperationInNewTransaction(
				marinaProxy, LongOperationType.Type.INVOICE_GENERATOR_INVOICES, paymentDataList.size(), null);
		try {
			// A null list is replaced only locally, so a caller passing null never sees the
			// collected ids.
			if (Objects.isNull(saldkontList)) {
				saldkontList = new ArrayList<>();
			}
			for (PaymentData paymentData : paymentDataList) {
				paymentData.setIdBatchToPaymentAndAllDetails(idBatch);
				if (Objects.isNull(paymentData.getIdPlovila())) {
					tryToSetIdPlovilaFroPaymentData(paymentData);
				}
				Kupci payer = null;
				if (Objects.nonNull(paymentData.getIdLastnika())) {
					// When a payer is found for the owner and vessel, its id replaces the owner on
					// the payment data and its details.
					payer = kupciEJB.getPayerForIdKupca(paymentData.getIdLastnika(), paymentData.getIdPlovila());
					if (Objects.nonNull(payer)) {
						paymentData.setIdLastnikaToPaymentDataAndToBeInvoicedDataDetails(payer.getId_2());
					}
				}
				Saldkont saldkont = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, paymentData);
				saldkontList.add(saldkont.getIdSaldkont());
				// The counter advances once per payment, reaching the total given at start, which
				// is the list size.
				longOperationEJB.incrementExecutionCounterInNewTransaction(marinaProxy, longOperation);
			}
			// Fiscalization is attempted only after every payment in the list was inserted.
			tryToSendInvoicesToFiscalization(marinaProxy, saldkontList);
			return idBatch;
		} catch (Exception e) {
			e.printStackTrace();
			longOperationEJB.updateDescriptionInNewTransaction(marinaProxy, longOperation, e.getMessage());
		} finally {
			// Stopping the long operation sits in finally so it runs on both success and failure.
			longOperationEJB.stopLongOperationInNewTransaction(marinaProxy, longOperation);
		}
		return idBatch;
	}

	@Override
	@Asynchronous
	public void tryToSendInvoicesToFiscalizationForIdBatch(MarinaProxy marinaProxy, Long idBatch) {
		if (Objects.isNull(idBatch)) {
			return;
		}
		List<Saldkont> saldkontList = em.createNamedQuery("Saldkont.getAllByIdBatch", Saldkont.class)
				.setParameter("idBatch", idBatch).getResultList();
		if (Utils.isNotNullOrEmpty(saldkontList)) {
			List<Long> idSaldkontList = saldkontList.stream().map(s -> s.getIdSaldkont()).collect(Collectors.toList());
			try {
				tryToSendInvoicesToFiscalization(marinaProxy, idSaldkontList);
			} catch (Exception e) {
				Logger.error(getClass().getName(), e.getMessage());
			}
		}
	}
}
