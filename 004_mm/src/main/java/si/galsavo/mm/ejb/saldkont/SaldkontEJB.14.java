package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.sifranti.CardEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.SaldkontZapCan;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.PaymentSystemReversalType;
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
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private ExchangeEJBLocal exchangeEJB;
	@EJB
	private MoneyEJBLocal moneyEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private CardEJBLocal cardEJB;

	private Saldkont getInvoiceFromClosingTransactions(Saldkont saldkontToClose, Saldkont saldkontToCloseWith) {
		// Mirrors getPaymentFromClosingTransactions, so one pair always yields one record as
		// invoice and the other as payment. With two same-type zero-amount records, the first
		// argument counts as the invoice.
		if (areSaldkontToCloseAndSaldkontToCloseSameTypeWithZeroAmount(saldkontToClose, saldkontToCloseWith)) {			
			return saldkontToClose;
		}
		if (saldkontToClose.isInvoiceBasedOnTypeAndAmount()) {
			return saldkontToClose;
		} else {
			return saldkontToCloseWith;
		}
	}

	private Saldkont getPaymentFromClosingTransactions(Saldkont saldkontToClose, Saldkont saldkontToCloseWith) {
		if (areSaldkontToCloseAndSaldkontToCloseSameTypeWithZeroAmount(saldkontToClose, saldkontToCloseWith)) {
			return saldkontToCloseWith;
		}
		if (saldkontToClose.isInvoiceBasedOnTypeAndAmount()) {
			return saldkontToCloseWith;
		} else {
			return saldkontToClose;
		}
	}
	
	private BigDecimal zapiranjeDavkaNaAkontaciji(Saldkont akontacija, BigDecimal delezAkontacije) {
		BigDecimal davekNaAkontaciji = BigDecimal.ZERO;
				
		//sorazmerni del davka na avansu glede na zaprti delež
		if (NumberUtils.isNotEmptyOrZero(akontacija.getZaPlacilo())) {
			// Share of the advance tax for the closed part: davekAkont * delez / zaPlacilo. For
			// example, an advance of 1220 with 220 tax, closed for 610, gives 110. When zaPlacilo
			// is null or zero the share stays 0 and no division happens.
			davekNaAkontaciji = CommonUtils.divide(
					NumberUtils.multiply(akontacija.getDavekAkont(), delezAkontacije), //delez avansa * davek na avansu
					akontacija.getZaPlacilo()); //:znesek avansa
		}
				
		//omejitev davka na avansu
		if (NumberUtils.isBiggerThan(davekNaAkontaciji,
				NumberUtils.zeroIfNull(akontacija.getDavekAkont())
					.add(NumberUtils.zeroIfNull(akontacija.getDavekNaStoritve())))) {
			davekNaAkontaciji = NumberUtils.zeroIfNull(akontacija.getDavekAkont())
					.subtract(NumberUtils.zeroIfNull(akontacija.getDavekNaStoritve()));
		}

		// Shares add up in davekNaStoritve, so several partial closings of one advance accumulate
		// its used tax.
		akontacija.setDavekNaStoritve(NumberUtils.zeroIfNull(akontacija.getDavekNaStoritve())
				.add(NumberUtils.zeroIfNull(davekNaAkontaciji)));
		
		return davekNaAkontaciji;	
	}

	private BigDecimal getSaldkontZapTecajFromTransactions(Saldkont invoice, Saldkont payment) {
		BigDecimal tecaj = payment.getTecajValute();
		// The payment's rate is used by default. It is replaced only when the advance-rate setting
		// is off and the payment currency is not the home currency. The invoice's recalculation
		// rate is then tried first.
		if (!settingsEJB.getadvancePaymentCloseUseAdvancePaymentRate(true)
				&& !StringUtils.areTrimmedStrEql(payment.getValutaRn(), settingsEJB.getHomeCurrency(false))) {
			tecaj = invoice.getTecajPreracun();
			// A null or zero recalculation rate falls back to the invoice's currency rate, but
			// only when the recalculation-rate setting is off. Otherwise the zero or null value is
			// returned.
			if (NumberUtils.zeroIfNull(tecaj).compareTo(BigDecimal.ZERO) == 0 && !settingsEJB.getPreracunskiTecaj(false)) {
				tecaj = invoice.getTecajValute();
			}
		}
		return tecaj;
	}
	
	private Date getSaldkontZapDateFromTransactions(Saldkont invoice, Saldkont payment) {
		// The closing date is the later of the two dates, compared without time of day.
		if (Utils.isAfterWithoutTimeInstance(invoice.getDatum(), payment.getDatum())) {
			return invoice.getDatum();
		} else {
			return payment.getDatum();
		}
	}
	
	/**
	 * The closing amount takes the sign of the invoice's zaPlacilo. A negative invoice gives a
	 * negative amount, and anything else gives a positive one. Zero amounts pass unchanged.
	 */
	private BigDecimal recalculateAmountForSaldkontZapFromInvoice(Saldkont invoice, BigDecimal amount) {
		boolean amountMustBeNegative = NumberUtils.isSmallerThanZero(invoice.getZaPlacilo());
		if (NumberUtils.isBiggerThanZero(amount) && amountMustBeNegative) {
			return amount.negate();
		} else if (NumberUtils.isSmallerThanZero(amount) && !amountMustBeNegative) { 
			return amount.negate();
		} else {
			return amount;
		}
	}
	
	private void closeSaldkont(MarinaProxy marinaProxy, Saldkont saldkont, BigDecimal closeAmount, Date datumPlacila) {
		// porabljeno moves toward zaPlacilo's sign. It rises by |closeAmount| for zero or positive
		// records and falls by it for negative ones, so a closing amount's own sign does not
		// matter here.
		if (NumberUtils.isBiggerThanOrEqualTo(saldkont.getZaPlacilo(), BigDecimal.ZERO)) {
			saldkont.setPorabljeno(
					currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(), 
							NumberUtils.zeroIfNull(saldkont.getPorabljeno()).add(closeAmount.abs())));
		} else {
			saldkont.setPorabljeno(
					currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(), 
							NumberUtils.zeroIfNull(saldkont.getPorabljeno()).subtract(closeAmount.abs())));
		}
		
		// A record counts as closed once the open amount is under half a cent either way. For
		// example, zaPlacilo 100.00 and porabljeno 99.996 differ by 0.004, so the record is marked
		// closed; a difference of 0.01 leaves it partly paid.
		if (NumberUtils.isSmallerThan(
				NumberUtils.subtract(saldkont.getZaPlacilo(), saldkont.getPorabljeno()).abs(), new BigDecimal("0.005"))) {
			//saldkont velja za zaprt
			saldkont.setZaprto(Saldkont.ZaprtoType.CLOSED.getCode());
			if (Objects.nonNull(datumPlacila)) {
				saldkont.setDatumPlacila(datumPlacila);
			}			
			if (saldkont.getRecordType().isIncomeRecord()) {
				invoiceDataEJB.updateInvoiceDataDetailsAsFullPaid(marinaProxy, saldkont.getIdSaldkont());
			}
		} else {
			//saldkont je delno plačan
			if (saldkont.getRecordType().isIncomeRecord()) {				
				invoiceDataEJB.updateInvoiceDataDetailsAsPartialyPaid(marinaProxy, saldkont.getIdSaldkont(), closeAmount);
			}
		}
		updateSaldkont(marinaProxy, saldkont);		
	}
	
	private void performAdditionalOperationsAfterSaldkontClose(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment) throws IrmException {
		deactivateCardsAfterSaldkontClose(marinaProxy, invoice, payment);
		generateAdditionalTransactionsAfterSaldkontClose(marinaProxy, invoice, payment);
	}
	
	private void deactivateCardsAfterSaldkontClose(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment) throws IrmException {
		List<String> depositRecordTypes = knjizbaEJB.getAllRecordTypeStringsForDeposits();
		// The invoice's card is checked first, so at most one card is deactivated per closing.
		if (Objects.nonNull(invoice.getNcard()) && depositRecordTypes.contains(invoice.getVrstaRacuna())) {
			cardEJB.deactivateCardAfterDepositClosure(marinaProxy, invoice.getNcard());
		} else if (Objects.nonNull(payment.getNcard()) && depositRecordTypes.contains(payment.getVrstaRacuna())) {
			cardEJB.deactivateCardAfterDepositClosure(marinaProxy, payment.getNcard());
		}
	}
	
	private void generateAdditionalTransactionsAfterSaldkontClose(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment) throws IrmException {
		if (settingsEJB.getMarinaMarinaBooleanSetting(
				SNastavitveNaziv.MINOR_ADJUSTMENTS_AUTO_GENERATION, false)) {
			 // Adjustments are made only when the payment has money records with rounding.
			 if (moneyEJB.countMoneyWithPaymentsWithRoundingByIdSaldkont(payment.getIdSaldkont()) > 0L) {
				 createMinorAdjustmentForInvoiceOrPayment(marinaProxy, invoice, payment);
			 }
		}
	}

	private void createMinorAdjustmentForInvoiceOrPayment(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment) throws IrmException {
		List<Saldkont> generatedSaldkont = new ArrayList<>();
		// An open invoice takes precedence over an open payment. If both are closed, nothing is
		// created.
		if (invoice.isOpen()) {
			createMinorAdjustment(marinaProxy, invoice, generatedSaldkont);
		} else if (payment.isOpen()) {
			createMinorAdjustment(marinaProxy, payment, generatedSaldkont);
		}
	}
	
	@Override
	public Saldkont createInvoiceFromPaymentDataAndServices(MarinaProxy marinaProxy, PaymentData paramData, List<MStoritve> services, 
			boolean internal) throws IrmException {
		PaymentData paymentData = getPaymentDataForForInvoice(marinaProxy, paramData.getNknjizbaType(), paramData);
		
		List<PaymentData> invoiceDataDetails = invoiceDataEJB.getInvoiceDataDetailsFromServiceList(paymentData, services);
		paymentData.setToBeInvoicedDataDetails(invoiceDataDetails);
		// Credit records negate the detail amounts before totals are computed, so the totals carry
		// the credit sign. The same list is set as both to-be-invoiced and invoice details.
		if (paramData.getNknjizbaRecordType().isRecordCredit()) {
			paymentData.negateAllAmountsOnToBeInvoicedDataDetails();
		}
		paymentData.setInvoiceDataDetails(invoiceDataDetails);
		invoiceDataEJB.setTotalAmountsForPaymentDataFromItsToBeInvoicedDataDetails(paymentData, p -> true);

		if (paramData.getNknjizbaType().isIncomeTransfer() && StringUtils.isNotBlank(paramData.getIdCards())) {
			paymentData.setIdCards(paramData.getIdCards());
			// For an income transfer with cards, the single payment detail is a copy of the
			// invoice payment data.
			paymentData.setPaymentDataDetails(Arrays.asList(new PaymentData(paymentData)));
		}
		
		Saldkont invoice = null;
		// The internal path collects generated records and runs the after-create actions itself.
		if (internal) {
			List<Saldkont> generatedSaldkont = new ArrayList<>();
			invoice = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataInternal(marinaProxy, paymentData, generatedSaldkont);
			doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, null, null);
		} else {
			invoice = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, paymentData);
		}
		return invoice;
	}
	
	@Override
	public void openSaldkont(MarinaProxy marinaProxy, Long idSaldkont, BigDecimal amount) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		// An unknown id is ignored without error.
		if (Objects.isNull(saldkont)) {
			return;
		}
		openSaldkont(marinaProxy, saldkont, amount);
	}

	private void openSaldkont(MarinaProxy marinaProxy, Saldkont saldkont, BigDecimal amount) {
		// A null amount reopens the record fully. Otherwise a positive porabljeno drops by
		// |amount| and a zero or negative one rises by it. For example, -50 with amount 20 becomes
		// -30.
		if (amount == null) {
			saldkont.setPorabljeno(BigDecimal.ZERO);
		} else if (NumberUtils.isBiggerThanZero(saldkont.getPorabljeno())) {
			saldkont.setPorabljeno(currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(), 
					NumberUtils.subtract(saldkont.getPorabljeno(), amount.abs())));
		} else {
			saldkont.setPorabljeno(currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(), 
					NumberUtils.sum(saldkont.getPorabljeno(), amount.abs())));
		}
		// Only invoices lose their payment date, while storno is cleared on every record.
		if (saldkont.isInvoiceBasedOnTypeAndAmount()) {
			saldkont.setDatumPlacila(null);
		}
		saldkont.setStorno(null);
		saldkont.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());

		if (saldkont.isCreditNoteTransaction()) {
			openInvoiceDataList(saldkont.getIdSaldkont());
		}
		if (saldkont.getRecordType().isIncomeRecord()) {			
			// With porabljeno at zero, including after a null amount, the details become unpaid;
			// otherwise only the given amount is reversed.
			if (NumberUtils.isEmptyOrZero(saldkont.getPorabljeno())) {
				invoiceDataEJB.updateInvoiceDataDetailsAsUnPaid(marinaProxy, saldkont.getIdSaldkont());
			} else {
				invoiceDataEJB.reverseInvoiceDataDetailsAsPartialyPaid(marinaProxy, saldkont.getIdSaldkont(), amount);
			}
		}		
		utilsEJB.updateEntityBySfAct(marinaProxy, saldkont, ActSfact.CLOSURE_CANCEL);
	}

	private void openInvoiceDataList(Long idSaldkont) {
		List<RacunData> invoiceDataList = invoiceDataEJB.getRacunDataByIdSaldkont(idSaldkont);
		for (RacunData invoiceData : invoiceDataList) {
			invoiceData.setIdRdStorno(null);
		}
	}

	@Override
	public void openInvoice(MarinaProxy marinaProxy, Long idSaldkont) {
		List<SaldkontZap> zapiranja = em.createNamedQuery("SaldkontZap.getByIdSaldkont",
				SaldkontZap.class).setParameter("idSaldkont", idSaldkont).getResultList();
		// Each closing's amount is taken off both its invoice and its payment before the closing
		// is deleted.
		for (SaldkontZap zap : zapiranja) {
			Saldkont racun = utilsEJB.findEntity(Saldkont.class, zap.getIdSaldkont());
			openSaldkont(marinaProxy, racun, zap.getZnesek());
			if (zap.getIdPlSaldkont() != null) {
				Saldkont placilo = utilsEJB.findEntity(Saldkont.class, zap.getIdPlSaldkont());
				openSaldkont(marinaProxy, placilo, zap.getZnesek());
			}
			deleteSaldkontZap(marinaProxy, zap);
		}
	}

	@Override
	public void openPayment(MarinaProxy marinaProxy, Long idSaldkont) {
		List<SaldkontZap> zapiranja = em.createNamedQuery("SaldkontZap.getByIdPlSaldkont",
				SaldkontZap.class).setParameter("idPlSaldkont", idSaldkont).getResultList();
		// Same as openInvoice, but closings are found through the payment id.
		for (SaldkontZap zap : zapiranja) {
			Saldkont racun = utilsEJB.findEntity(Saldkont.class, zap.getIdSaldkont());
			openSaldkont(marinaProxy, racun, zap.getZnesek());
			if (zap.getIdPlSaldkont() != null) {
				Saldkont placilo = utilsEJB.findEntity(Saldkont.class, zap.getIdPlSaldkont());
				openSaldkont(marinaProxy, placilo, zap.getZnesek());
			}
			deleteSaldkontZap(marinaProxy, zap);
		}
	}

	private Exchange cancelExchangePayment(MarinaProxy marinaProxy, Long idExchange, Saldkont saldkont, Saldkont saldStorno,
			boolean markCanceled, PaymentSystemReversalType paymentSystemReversalType) throws IrmException {
		Exchange exchange = utilsEJB.findEntity(Exchange.class, idExchange);
		// A missing exchange yields null. The exchange is saved after the cancellation changes it.
		if (exchange != null) {
			Exchange canceled = exchangeEJB.cancelExchange(marinaProxy, exchange, saldkont, saldStorno, markCanceled, paymentSystemReversalType);
			utilsEJB.updateEntity(marinaProxy, exchange);
			return canceled;
		}
		return null;
	}
	
	private void cancelSaldkontClosing(MarinaProxy marinaProxy, SaldkontZap closing, BigDecimal amount, BigDecimal taxAmount) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, closing.getIdSaldkont());
		// Reverses porabljeno by |amount| against zaPlacilo's sign, undoing closeSaldkont.
		if (NumberUtils.isBiggerThanOrEqualTo(saldkont.getZaPlacilo(), BigDecimal.ZERO)) {
			saldkont.setPorabljeno(currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(),
					NumberUtils.zeroIfNull(saldkont.getPorabljeno()).subtract(amount.abs())));
		} else {
			saldkont.setPorabljeno(currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(),
					NumberUtils.zeroIfNull(saldkont.getPorabljeno()).add(amount.abs())));
		}
		saldkont.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		// The invoice side loses its payment date and |taxAmount| of used tax. The payment side is
		// only reopened and its porabljeno reversed.
		saldkont.setDatumPlacila(null);
		if (taxAmount != null && taxAmount.compareTo(BigDecimal.ZERO) != 0) {
			saldkont.setDavekNaStoritve(NumberUtils.subtract(saldkont.getDavekNaStoritve(), taxAmount.abs()));
		}
		utilsEJB.updateEntityBySfAct(marinaProxy, saldkont, ActSfact.CLOSURE_CANCEL);
		if (closing.getIdPlSaldkont() != null) {
			Saldkont payment = utilsEJB.findEntity(Saldkont.class, closing.getIdPlSaldkont());
			if (NumberUtils.isBiggerThanOrEqualTo(payment.getZaPlacilo(), BigDecimal.ZERO)) {
				payment.setPorabljeno(currencyEJB.roundAmountForCurrency(payment.getValutaRn(),
						NumberUtils.zeroIfNull(payment.getPorabljeno()).subtract(amount.abs())));
			} else {
				payment.setPorabljeno(currencyEJB.roundAmountForCurrency(payment.getValutaRn(),
						NumberUtils.zeroIfNull(payment.getPorabljeno()).add(amount.abs())));
			}
			payment.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
			utilsEJB.updateEntityBySfAct(marinaProxy, payment, ActSfact.CLOSURE_CANCEL);
		}
		// The closing is removed directly here, with no cancellation records written.
		em.remove(closing);
	}

	/**
	 * Writes a copy and a reversal with the current database date and negated amount, so the pair
	 * sums to zero. For example, 100 and -100.
	 */
	private void createDeletedCloseRecords(MarinaProxy marinaProxy, SaldkontZap saldkontZap) {
		//copy of the original record
		SaldkontZapCan saldkontZapCanOriginal = getOriginalSaldkontZapCanFromSaldkontZap(saldkontZap);
		insertSaldkontZapCan(marinaProxy, saldkontZapCanOriginal);
		//reversal record with current time and negated amount
		SaldkontZapCan saldkontZapCanCurrent = getCurrentSaldkontZapCanFromSaldkontZap(saldkontZap);
		insertSaldkontZapCan(marinaProxy, saldkontZapCanCurrent);
	}

	private SaldkontZapCan getOriginalSaldkontZapCanFromSaldkontZap(SaldkontZap saldkontZap) {
		SaldkontZapCan saldkontZapCan = new SaldkontZapCan(
				saldkontZap.getDatumSpremembe(), saldkontZap.getIdExchange(),
				saldkontZap.getIdPlSaldkont(), saldkontZap.getIdSaldkont(), saldkontZap.getrExportNr(),
				saldkontZap.getTecaj(), saldkontZap.getUserSpremembe(), saldkontZap.getZnesek(),
				saldkontZap.getZnesekDavka());
		return saldkontZapCan;
	}

	private SaldkontZapCan getCurrentSaldkontZapCanFromSaldkontZap(SaldkontZap saldkontZap) {
		SaldkontZapCan saldkontZapCanCurrent = getOriginalSaldkontZapCanFromSaldkontZap(saldkontZap);
		saldkontZapCanCurrent.setDatumSpremembe(utilsEJB.getCurrentDBLocalDate());
		saldkontZapCanCurrent.setZnesek(saldkontZap.getZnesek().negate());
		return saldkontZapCanCurrent;
	}

	private void insertSaldkontZapCan(MarinaProxy marinaProxy, SaldkontZapCan saldkontZapCan) {
		utilsEJB.insertEntity(marinaProxy, saldkontZapCan);
	}
	
	private void openSaldkontForCancelation(MarinaProxy marinaProxy, Saldkont saldkont, Date date, boolean dobropis) throws IrmException {
		// Direct debit records are returned untouched, before any check.
		if (saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.DIRECT_DEBIT.getCode())) {
			return;
		}
		
		// Reversed non-credit records can be cancelled again only for the POS, GOS and KOS types.
		if (saldkont.isReversedAndNotCredit() && !saldkont.getVrstaRacuna().equals("POS") && !saldkont.getVrstaRacuna().equals("GOS")
				&& !saldkont.getVrstaRacuna().equals("KOS")) {
			throw new CheckException(marinaProxy.getTranslation("CANCEL_OF_CANCELLATION_NOT_ALLOWED"));
		}
					
		// Storno "R" on a negative record and "S" on a positive record are both refused.
		if (StringUtils.emptyIfNull(saldkont.getStorno()).equals("R") && saldkont.getZaPlacilo().compareTo(BigDecimal.ZERO)==-1) {
			throw new CheckException(marinaProxy.getTranslation("CANCEL_OF_CANCELLATION_NOT_ALLOWED"));
		}
		if (StringUtils.emptyIfNull(saldkont.getStorno()).equals("S") && saldkont.getZaPlacilo().compareTo(BigDecimal.ZERO)==1) {
			throw new CheckException(marinaProxy.getTranslation("CANCEL_OF_CANCELLATION_NOT_ALLOWED"));
		}
		// For a credit note, register invoice transactions keep their closings.
		if (dobropis && saldkont.isRegisterInvoiceTransaction()) {
			return;
		}
		
		List<SaldkontZap> closeList = null;
		// Invoices find their closings by idSaldkont and payments by idPlSaldkont.
		if (saldkont.isInvoiceBasedOnTypeAndAmount()) {
			closeList = em.createNamedQuery("SaldkontZap.getByIdSaldkont", SaldkontZap.class)
					.setParameter("idSaldkont", saldkont.getIdSaldkont())
					.getResultList();
		} else {
			closeList = em.createNamedQuery("SaldkontZap.getByIdPlSaldkont", SaldkontZap.class)
					.setParameter("idPlSaldkont", saldkont.getIdSaldkont())
					.getResultList();
		}
		
		for (SaldkontZap zap : closeList) {
			// zapiranja brez plačila, povezana preko menjave, se tukaj ne prekličejo
			if (zap.getIdPlSaldkont() == null 
					&& zap.getIdExchange() != null 
					&& zap.getIdExchange() > 0L) {
				continue;
			}
			cancelClosing(marinaProxy, zap.getIdSaldkontZap());
			// When a payment's closing is cancelled, a credit card commission record it closed is
			// cancelled as well.
			if (!saldkont.isInvoiceBasedOnTypeAndAmount() && isSaldkontTransactionCreditCardCommission(zap.getIdSaldkont())) {
				cancelSaldkontInternal(marinaProxy, zap.getIdSaldkont(), false, null, date, false, false, false, null);
			}
		}
	}
	
}
