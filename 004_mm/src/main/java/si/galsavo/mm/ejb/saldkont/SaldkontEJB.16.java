package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.common.data.MobileParamData;
import si.galsavo.common.data.MobileRequestData;
import si.galsavo.common.enums.MobileRequest;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerBalanceEJBLocal;
import si.galsavo.mm.ejb.saldkont.fiscalization.FiscalizationEJBLocal;
import si.galsavo.mm.ejb.tecaj.TecajEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.enums.SKljuciIdkljuc;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SNastavitveSekcija;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mm.utils.data.SKljuciCounter;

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
	private OwnerBalanceEJBLocal ownerInvoiceEJB;
	@EJB
	private FiscalizationEJBLocal fiscalizationEJB;
	@EJB
	private InvoiceScriptEJBLocal invoiceScriptEJB;
	@EJB
	private TecajEJBLocal tecajEJB;
	@EJB
	private SaldkontReportEJBLocal saldkontReportEJB;
	@EJB
	private ActEJBLocal actEJB;

	/**
	 * Builds the reversal (storno) entry for sald, copying its owner, boat, card, currencies and
	 * rates. Amount, to-pay and counter-value are negated, so an original of 120.00 gets a
	 * reversal of -120.00. The reversal is inserted as OPEN with zero in the two amounts passed as
	 * BigDecimal.ZERO.
	 */
	private Saldkont getReversalSaldkontFromSaldkont(MarinaProxy marinaProxy, Saldkont sald, boolean dobropis, String comment, 
			Date date) {
		// The counter and the record type both come from the cancellation type for the original
		// type and the credit-note flag, so the reversal is numbered in its own sequence.
		SKljuciCounter counter = getCounterStorno(marinaProxy, getVrstaRacunaForCancellation(sald.getVrstaRacuna(), dobropis), date, dobropis,
				sald);
		Saldkont saldStorno = insertSaldkont(marinaProxy, sald.getIdPlovila(), sald.getIdKupca(), sald.getNcard(), date, sald.getDatumOrg(), sald.getBlagajna(), sald.getLokac(),
				counter.getCounterFormattedValue(), counter.getCounterValue(), null, sald.getIdCards(), null, null, null, sald.getValutaRn(), sald.getValutaPl(), 
				sald.getTecajValute(), BigDecimal.ZERO, BigDecimal.ZERO, getVrstaRacunaForCancellation(sald.getVrstaRacuna(), dobropis), 
				Saldkont.ZaprtoType.OPEN.getCode(), sald.getSdkRnTip(), sald.getSdkRnPl(), sald.getTecajPreracun(), sald.getZnesek().negate(), 
				sald.getZaPlacilo().negate(), BigDecimal.ZERO, sald.getProtivrednost().negate(), comment, counter.getCounter(), sald.getIdFbOrder(), sald.getProfitCenter());
		return saldStorno;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void createMinorAdjustmentInNewTransaction(MarinaProxy marinaProxy, Saldkont saldkont) {
		try {
			List<Saldkont> generatedSaldkont = new ArrayList<>();
			createMinorAdjustment(marinaProxy, saldkont, generatedSaldkont);
		} catch (IrmException e) {
			Logger.log(e);
		}
	}

	@Override
	public void createMinorAdjustment(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException {
		// If no entry has this id, canMinorAdjustmentBeCreatedForSaldkont returns false on null,
		// so nothing is created and the after-commit actions get an empty list.
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		List<Saldkont> generatedSaldkont = new ArrayList<>();
		createMinorAdjustment(marinaProxy, saldkont, generatedSaldkont); 
		doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, null, null);
	}

	private void createMinorAdjustment(MarinaProxy marinaProxy, Saldkont saldkont, List<Saldkont> generatedSaldkont) throws IrmException {
		if(canMinorAdjustmentBeCreatedForSaldkont(marinaProxy, saldkont)) {
			createMinorAdjustmentTransactionFromSaldkont(marinaProxy, saldkont, generatedSaldkont);
		}
	}

	@Override
	public boolean canMinorAdjustmentBeCreatedForSaldkont(MarinaProxy marinaProxy, Saldkont saldkont) {
		// No adjustment is created for a missing entry, for an entry that is itself a minor
		// adjustment, or for one that is closed or reversed.
		if(Objects.isNull(saldkont) || Nknjizba.NknjizbaType.fromCode(saldkont.getVrstaRacuna()).isMinorAdjustment() ||
				!saldkont.isOpen() || !saldkont.isNotReversed()) {
			return false;
		}
		BigDecimal adjustmentMaxAmount = settingsEJB.getMarinaBigDecimalSetting(marinaProxy, SNastavitveSekcija.SALDAKONTI, 
				SNastavitveNaziv.MINOR_ADJUSTMENTS_MAX_AMOUNT, false);
		// The absolute outstanding amount is compared, inclusive of the limit. With a limit of
		// 1.00, outstanding amounts of -0.80 or 1.00 qualify and 1.01 does not.
		return NumberUtils.isSmallerThanOrEqualTo(saldkont.getOutstandingAmountAbsolute(), adjustmentMaxAmount);
	}

	private Saldkont createMinorAdjustmentTransactionFromSaldkont(MarinaProxy marinaProxy, Saldkont saldkont, 
			List<Saldkont> generatedSaldkont) throws IrmException {
		PaymentData minorAdjustmentData = createMinorAdjustmentDataForSaldkont(saldkont);
		Saldkont minorAdjustment = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataInternal(marinaProxy, minorAdjustmentData, generatedSaldkont);
		return minorAdjustment;
	}

	private PaymentData createMinorAdjustmentDataForSaldkont(Saldkont saldkont) {
		PaymentData minorAdjustmentData = createCommonPaymentDataFromSaldkont(saldkont);
		// Invoices are balanced with a debit-side record and every other entry with a credit-side
		// record.
		minorAdjustmentData.setRecordType(saldkont.isInvoice() ? Nknjizba.NknjizbaType.BALANCE_DEBIT.getCode() : Nknjizba.NknjizbaType.BALANCE_CREDIT.getCode());
		minorAdjustmentData.setCounterId(SKljuciIdkljuc.IZRAVNAVA.getCode());
		minorAdjustmentData.setDate(utilsEJB.getCurrentDBDate());
		// The signed outstanding amount is used, and the same entry is both the origin and the one
		// to close, so the adjustment settles it exactly.
		minorAdjustmentData.setWholeAmount(saldkont.getOutstandingAmount());
		minorAdjustmentData.setUsePaymentSystem(false);
		// An internal balancing entry, so it bypasses the payment system and the register.
		minorAdjustmentData.setSkipRegister(true);
		minorAdjustmentData.setIdSaldkontOrg(saldkont.getIdSaldkont());
		minorAdjustmentData.setIdSaldkontToClose(saldkont.getIdSaldkont());
		// The rate is taken for today's database date in the entry's invoice currency.
		CurrencyRateData currencyRateData = tecajEJB.getForeignCurrencyRateDataWithoutException(DateUtils.convertDateToLocalDate(
				minorAdjustmentData.getDate()), saldkont.getValutaRn());
		minorAdjustmentData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		// The single invoice and payment details are built only after every header field is set,
		// so each detail is constructed from the complete header.
		minorAdjustmentData.setInvoiceDataDetails(Arrays.asList(new PaymentData(minorAdjustmentData)));
		minorAdjustmentData.setPaymentDataDetails(Arrays.asList(new PaymentData(minorAdjustmentData)));
		return minorAdjustmentData;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void reversePreauthorizationInNewTransaction(MarinaProxy marinaProxy, Saldkont preauthorization) {
		try {
			reversePreauthorization(marinaProxy, preauthorization);
		} catch (IrmException e) {
			Logger.log(e);
		}
	}

	private void reversePreauthorization(MarinaProxy marinaProxy, Saldkont preauthorization) throws IrmException {
		// A preauthorization with nothing used is simply cancelled. A partly used one instead gets
		// an opposite preauthorization for its outstanding amount, and the two close each other.
		if(NumberUtils.isEmptyOrZero(preauthorization.getPorabljeno())) {
			cancelSaldkont(marinaProxy, preauthorization.getIdSaldkont(), false, null, null, null);
		} else {
			PaymentData preauthorizationData = createPreauthorizationDataForPreauthorizationPayment(preauthorization, preauthorization.getOutstandingAmount());
			createOppositePreauthorizationForPreauthorizationDataAndCloseEachOther(marinaProxy, new PaymentData(), preauthorizationData);
		}
	}

	@Override
	public List<Saldkont> createAccountTransferFromAccountTransactionAndCloseOriginalTransaction(MarinaProxy marinaProxy, Saldkont accountTransaction) throws IrmException {
		// Read before the original is cancelled, so the invoices it had closed can be closed again
		// against the new transfer.
		List<Saldkont> closedTransactionsByDd = getClosedTransactionsBySaldkont(accountTransaction);

		List<Saldkont> generatedSaldkont = new ArrayList<>();
		Saldkont accountTransfer = createAccountTransferTransactionFromAccountTransaction(marinaProxy, accountTransaction, generatedSaldkont);
		// The cancellation is dated with the current database date.
		Saldkont cancelSaldkont = cancelSaldkontInternal(marinaProxy, accountTransaction.getIdSaldkont(), false, null, utilsEJB.getCurrentDBDate(), 
				null, true, false, null);
		closeInvoicesWithPaymentsInternal(marinaProxy, closedTransactionsByDd, Arrays.asList(accountTransfer));

		// Only the transfer and the cancellation are returned. generatedSaldkont may also hold
		// entries added while the transfer was created, and all of them go to the after-commit
		// actions.
		List<Saldkont> createdSaldkont = new ArrayList<>();
		createdSaldkont.add(accountTransfer);
		createdSaldkont.add(cancelSaldkont);

		generatedSaldkont.add(cancelSaldkont);
		// Flushed so the pending inserts are written before the report for the transfer is built
		// in the same transaction.
		em.flush();
		saldkontReportEJB.createAndSaveReportForSaldkont(marinaProxy, accountTransfer);
		doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, null, null);
		return createdSaldkont;
	}

	private Saldkont createAccountTransferTransactionFromAccountTransaction(MarinaProxy marinaProxy, 
			Saldkont accountTransaction, List<Saldkont> generatedSaldkont) throws IrmException {
		PaymentData accountTransferData = createAccountTransferDataFromAccountTransaction(accountTransaction);
		Saldkont accountTransfer = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataInternal(marinaProxy, accountTransferData, generatedSaldkont);
		return accountTransfer;
	}

	private PaymentData createAccountTransferDataFromAccountTransaction(Saldkont accountTransaction) {
		PaymentData accountTransferData = createCommonPaymentDataFromSaldkont(accountTransaction);
		accountTransferData.setRecordType(Nknjizba.NknjizbaType.TRANSFER.getCode());
		accountTransferData.setIdSaldkontOrg(accountTransaction.getIdSaldkont());
		accountTransferData.setDate(utilsEJB.getCurrentDBDate());
		// The full to-pay amount is transferred, not the outstanding amount. The batch id is kept
		// on the transfer.
		accountTransferData.setWholeAmount(accountTransaction.getZaPlacilo());
		accountTransferData.setUsePaymentSystem(false);
		accountTransferData.setIdBatch(accountTransaction.getIdBatch());
		CurrencyRateData currencyRateData = tecajEJB.getForeignCurrencyRateDataWithoutException(DateUtils.convertDateToLocalDate(
				accountTransferData.getDate()), accountTransaction.getValutaRn());
		accountTransferData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		accountTransferData.setInvoiceDataDetails(Arrays.asList(new PaymentData(accountTransferData)));
		accountTransferData.setPaymentDataDetails(Arrays.asList(new PaymentData(accountTransferData)));
		return accountTransferData;
	}

	@Override
	public Saldkont createCreditCardPaymentForInvoice(MarinaProxy marinaProxy, Saldkont invoice, Nncard creditCard, 
			BigDecimal amount, BigDecimal commissionAmount, Long idPaymentLink, boolean closeInvoice, List<Saldkont> generatedSaldkont) 
			throws IrmException {
		PaymentData creditCardPaymentData = createCreditCardPaymentDataForInvoice(invoice, creditCard, amount, commissionAmount, 
				idPaymentLink, closeInvoice);
		Saldkont payment = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataInternal(marinaProxy, creditCardPaymentData, generatedSaldkont);
		return payment;
	}

	private PaymentData createCreditCardPaymentDataForInvoice(Saldkont invoice, Nncard creditCard, BigDecimal amount, 
			BigDecimal commissionAmount, Long idPaymentLink, boolean closeInvoice) {
		PaymentData invoicePaymentData = createCommonPaymentDataFromSaldkont(invoice);
		invoicePaymentData.setRecordType(Nknjizba.NknjizbaType.PAYMENT.getCode());
		// With no card, the payment carries no card id.
		invoicePaymentData.setIdCards(Objects.nonNull(creditCard) ? creditCard.getIdCards() : null);	
		invoicePaymentData.setDate(utilsEJB.getCurrentDBDate());
		invoicePaymentData.setWholeAmount(amount);
		invoicePaymentData.setCommissionAmount(commissionAmount);
		invoicePaymentData.setIdPaymentLink(idPaymentLink);
		invoicePaymentData.setUsePaymentSystem(false);
		if(closeInvoice) {
			// When closing is requested for an invoice that is already closed, there is nothing to
			// close and the payment stays unlinked.
			invoicePaymentData.setIdSaldkontToClose(invoice.isOpen() ? invoice.getIdSaldkont() : null);
		}
		CurrencyRateData currencyRateData = tecajEJB.getForeignCurrencyRateDataWithoutException(DateUtils.convertDateToLocalDate(
				invoicePaymentData.getDate()), invoice.getValutaRn());
		invoicePaymentData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		invoicePaymentData.setInvoiceDataDetails(Arrays.asList(new PaymentData(invoicePaymentData)));
		invoicePaymentData.setPaymentDataDetails(Arrays.asList(new PaymentData(invoicePaymentData)));
		return invoicePaymentData;
	}

	@Override
	public void refundAdvancePaymentFull(MarinaProxy marinaProxy, Long idSaldkontAdvancePayment) throws IrmException {
		Saldkont advancePayment = utilsEJB.findEntity(Saldkont.class, idSaldkontAdvancePayment);
		// A missing entry is reported as a translated CheckException before any refund data is
		// built.
		if (advancePayment == null) {
		    throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND",
		    		marinaProxy.getTranslation("ADVANCE_PAYMENT"))); 
		}
		PaymentData advancePaymentRefundData = getPaymentDataForAdvancePaymentFullRefund(advancePayment);
		checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, advancePaymentRefundData);
	}

	private PaymentData getPaymentDataForAdvancePaymentFullRefund(Saldkont advancePayment) {
		PaymentData paymentData = new PaymentData();
		paymentData.setDate(utilsEJB.getCurrentDBDate());
		paymentData.setIdLastnika(advancePayment.getIdKupca());
		paymentData.setIdPlovila(advancePayment.getIdPlovila());
		paymentData.setIdDn(advancePayment.getIdDn());
		paymentData.setRecordType(Nknjizba.NknjizbaType.RECORD_RETURN.getCode());
		// The refund carries the negated outstanding amount, so an outstanding 150.00 is refunded
		// as -150.00 and the advance payment is closed.
		paymentData.setWholeAmount(NumberUtils.negate(advancePayment.getOutstandingAmount()));
		paymentData.setIdSaldkontToClose(advancePayment.getIdSaldkont());
		// The first money record supplies the original money id and card for the refund. Without
		// one, the refund has neither.
		Money firstMoneyForAdvancePayment = getFirstMoneyByIdSaldkont(advancePayment.getIdSaldkont());
		if(Objects.nonNull(firstMoneyForAdvancePayment)) {
			paymentData.setIdMoneyOrg(firstMoneyForAdvancePayment.getIdMoney());
			paymentData.setIdCards(firstMoneyForAdvancePayment.getIdCards());
		}
		CurrencyRateData currencyRateData = tecajEJB.getForeignCurrencyRateDataWithoutException(DateUtils.convertDateToLocalDate(
				paymentData.getDate()), advancePayment.getValutaRn());
		paymentData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		PaymentData invoiceDataDetail = new PaymentData(paymentData);
		PaymentData paymentDataDetail = new PaymentData(paymentData);
		paymentData.setInvoiceDataDetails(Arrays.asList(invoiceDataDetail));
		paymentData.setPaymentDataDetails(Arrays.asList(paymentDataDetail));
		return paymentData;
	}

	@Override
	public void writeOffCreditNote(MarinaProxy marinaProxy, Long idSaldkontCreditNote, Long idSaldkontInvoice) throws IrmException {
		Saldkont creditNote = utilsEJB.findEntity(Saldkont.class, idSaldkontCreditNote);
		if (creditNote == null) {
		    throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND",
		    		marinaProxy.getTranslation("CREDIT_NOTE"))); 
		}
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, idSaldkontInvoice);
		if (invoice == null) {
		    throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND",
		    		marinaProxy.getTranslation("INVOICE_NS"))); 
		}
		// The invoice is marked as reversed by this credit note, with its number field set to the
		// credit note id. The two are then closed against each other for the credit note's
		// outstanding amount.
		reverseInvoiceForCreditNote(marinaProxy, invoice, creditNote);
		closeOneSaldkontWithAnother(marinaProxy, invoice.getIdSaldkont(), creditNote.getIdSaldkont(), creditNote.getOutstandingAmount());
	}

	private void reverseInvoiceForCreditNote(MarinaProxy marinaProxy, Saldkont invoice, Saldkont creditNote) {
		invoice.setStorno(Saldkont.Storno.CREDIT.getCode());
		invoice.setStornonr(creditNote.getIdSaldkont());
		updateSaldkont(marinaProxy, invoice);
	}

	@Override
	public void removeAssociationsForWorkOrder(MarinaProxy marinaProxy, Long idDn) {
		List<Saldkont> saldkontList = getAllSaldkontListByIdDn(idDn);
		for(Saldkont saldkont : saldkontList) {
			// Only advance payments and transfers are detached from the work order. Every other
			// entry keeps its link.
			if(saldkont.isAdvancePaymentOrTransferTransaction()) {
				saldkont.setIdDn(null);
				updateSaldkont(marinaProxy, saldkont);
			}
		}
	}

	private List<Saldkont> getAllSaldkontListByIdDn(Long idDn) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllByIdDn", Saldkont.class);
		query.setParameter("idDn", idDn);
		return query.getResultList();
	}

	@Override
	public void assignOwnerAndBoatToWorkOrderInvoices(MarinaProxy marinaProxy, Long idDn, Long idLastnika, Long idPlovila) {
		List<Saldkont> saldkontList = getAllSaldkontListByIdDn(idDn);
		for(Saldkont saldkont : saldkontList) {
			saldkont.setIdKupca(idLastnika);
			saldkont.setIdPlovila(idPlovila);
			updateSaldkont(marinaProxy, saldkont);
			// Each entry is also registered to the new owner, as well as being updated.
			ownerInvoiceEJB.insertSaldkontKupec(marinaProxy, saldkont.getIdSaldkont(), idLastnika);
		}
	}

	@Override
	public MobileRequestData createMobileRequestDataForInvoicePrint(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException {
		String textInvoice = invoiceScriptEJB.getInvoiceFromMobileRacunSkripte(marinaProxy, idSaldkont);
		String qrCode = fiscalizationEJB.getPrintCodeForSaldkont(idSaldkont);
		List<MobileParamData> mobileParamList = new ArrayList<>();
		mobileParamList.add(new MobileParamData("printerBrand", settingsEJB.getMarinaMarinaStringSetting(
				SNastavitveNaziv.MOBILE_PRINTER_BRAND, false)));
		mobileParamList.add(new MobileParamData("printerPortSettings", settingsEJB.getMarinaMarinaStringSetting(
				SNastavitveNaziv.MOBILE_PRINTER_PORT_SETTINGS, false)));
		mobileParamList.add(new MobileParamData("id", idSaldkont));
		mobileParamList.add(new MobileParamData("textContent", textInvoice));	
		// The QR parameter is sent only when fiscalization returns a non-blank code.
		if(!StringUtils.isBlank(qrCode)) {
			mobileParamList.add(new MobileParamData("QRCodeContent", qrCode));	
		}
		MobileRequestData requestData = new MobileRequestData(MobileRequest.PRINT_CONTENT, mobileParamList);
		// The print action is logged when the request is built, before the device prints anything.
		actEJB.writeTableAction(marinaProxy, ActSfact.PRINT, idSaldkont, "SALDKONT", marinaProxy.getTranslation("PRINT_V"));
		return requestData;
	}

	@Override
	public void changeClosingDate(MarinaProxy marinaProxy, Long idSaldkontZap, LocalDate newClosingDate) throws CheckException {
		SaldkontZap saldkontZap = utilsEJB.findEntity(SaldkontZap.class, idSaldkontZap);
		// An unknown closing record is ignored without error.
		if(Objects.isNull(saldkontZap)) {
			return;
		}
		// A new date inside a concluded bookkeeping or tax period needs the
		// CHANGE_CLOSING_LOCKPERIOD right. Only the new date is checked.
		if(knjizbaEJB.isBookeepingOrTaxPeriodConcludedOnDate(marinaProxy, DateUtils.convertLocalDateToDate(newClosingDate)) 
				&& !marinaProxy.doesUserHaveRight(RightsPravica.CHANGE_CLOSING_LOCKPERIOD)) {
			throw new CheckException(marinaProxy.getTranslation("NO_RIGHTS"));
		}
		saldkontZap.setDatumSpremembe(newClosingDate);
		updateSaldkontZap(marinaProxy, saldkontZap);
	}
}
