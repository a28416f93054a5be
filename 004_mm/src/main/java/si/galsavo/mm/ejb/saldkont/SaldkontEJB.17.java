package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SKljuciEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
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
	private SKljuciEJBLocal sKljuciEJB;	
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private DepositEJBLocal depositEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private BookkeepingEJBLocal bookkeepingEJB;

	@Override
	public void cancelClosing(MarinaProxy marinaProxy, Long idSaldkontZap) throws IrmException {
		SaldkontZap saldkontZap = utilsEJB.findEntity(SaldkontZap.class, idSaldkontZap);
		if (Objects.isNull(saldkontZap)) {
			return;
		}
		
		cancelClosing(marinaProxy, saldkontZap);
		Saldkont payment = null;
		if (Objects.nonNull(saldkontZap.getIdPlSaldkont())) {
			payment = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdPlSaldkont());
		}
		
		// Bookkeeping records for the cancel are generated only with online web bookkeeping, and
		// only when the payment side exists and is an advance payment or transfer.
		if (knjizbaEJB.isOnlineWebBookkeeping() && Objects.nonNull(payment) && payment.getRecordType().isAdvancePaymentOrTransfer()) {
			bookkeepingEJB.generateRecordsForAdvancePaymentClosingCancel(marinaProxy, saldkontZap.getIdSaldkontZap(), saldkontZap.getDatumSpremembe(), utilsEJB.getCurrentDBLocalDate());
		}
	}
	
	private void cancelClosing(MarinaProxy marinaProxy, SaldkontZap saldkontZap) throws IrmException {
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdSaldkont());
		Saldkont payment = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdPlSaldkont());
		
		performChecksBeforeClosingCancellation(marinaProxy, saldkontZap, invoice, payment);
		
		if (Objects.nonNull(invoice)) {
			openSaldkont(marinaProxy, invoice, saldkontZap.getZnesek());
		}
		if (Objects.nonNull(payment)) {
			openSaldkont(marinaProxy, payment, saldkontZap.getZnesek());
		}
		createDeletedCloseRecords(marinaProxy, saldkontZap);
		deleteSaldkontZap(marinaProxy, saldkontZap);

		// The service deposit is reversed only when neither side is a credit note; a missing side
		// counts as not a credit note.
		if ((Objects.isNull(payment) || !payment.isCreditNoteTransaction())
				&& (Objects.isNull(invoice) || !invoice.isCreditNoteTransaction())) {
			depositEJB.StornoServiceDeposit(marinaProxy, saldkontZap.getIdSaldkont(), utilsEJB.getCurrentDBDateWithoutTime(),
					null, false);
		}
	}

	/**
	 * The same checks back isCancelClosingPossible, so both paths accept and reject the same
	 * closings.
	 */
	private void performChecksBeforeClosingCancellation(MarinaProxy marinaProxy, SaldkontZap saldkontZap, Saldkont invoice, Saldkont payment) throws CheckException {
		performChecksBeforeClosingCancellationForReversalTransactions(marinaProxy, invoice);
		performChecksBeforeClosingCancellationForReversalTransactions(marinaProxy, payment);
		performChecksBeforeClosingForCashPayments(marinaProxy, saldkontZap);
		performChecksBeforeClosingCancellationForPrepayments(marinaProxy, saldkontZap);
	}
	
	private void performChecksBeforeClosingCancellationForReversalTransactions(MarinaProxy marinaProxy, Saldkont saldkont) throws CheckException {
		if (Objects.isNull(saldkont)) {
			return;
		} 
		
		// A reversed document blocks cancellation unless it is a credit, or an invoice by post,
		// F&B invoice or credit card invoice. Invoice reversals and document reversals always
		// block it.
		if (saldkont.isReversed() && !saldkont.isCredit() && !saldkont.isInvoiceByPostTransaction()
				&& !saldkont.isInvoiceFbTransaction() && !saldkont.isInvoiceCreditCardsTransaction()) {
			throw new CheckException(marinaProxy.getTranslation("CANCELLATION_OF_REVERSAL_CLOSURE_IS_NOT_ALLOWED"));
		}
		if(saldkont.isInvoiceReversal()) {
			throw new CheckException(marinaProxy.getTranslation("CANCELLATION_OF_REVERSAL_CLOSURE_IS_NOT_ALLOWED"));
		}
		if(saldkont.isDocumentReversal()) {
			throw new CheckException(marinaProxy.getTranslation("CANCELLATION_OF_REVERSAL_CLOSURE_IS_NOT_ALLOWED"));
		}
	}
	
	private void performChecksBeforeClosingForCashPayments(MarinaProxy marinaProxy, SaldkontZap saldkontZap) throws CheckException {
		// A closing with an exchange id but no payment document is a cash payment and cannot be
		// cancelled.
		if (Objects.isNull(saldkontZap.getIdPlSaldkont()) && Objects.nonNull(saldkontZap.getIdExchange())) {
			throw new CheckException(marinaProxy.getTranslation("CANCEL_OF_CASH_PAYMENT_NOT_ALLOWED"));
		}
	}
	
	private void performChecksBeforeClosingCancellationForPrepayments(MarinaProxy marinaProxy, SaldkontZap saldkontZap) throws CheckException {
		if (Objects.nonNull(saldkontZap.getIdPlSaldkont())) {
			performChecksBeforeClosingCancellationForPrepayment(marinaProxy, saldkontZap, saldkontZap.getIdPlSaldkont());
		}
		if (Objects.nonNull(saldkontZap.getIdSaldkont())) {
			performChecksBeforeClosingCancellationForPrepayment(marinaProxy, saldkontZap, saldkontZap.getIdSaldkont());
		}
	}
	
	private void performChecksBeforeClosingCancellationForPrepayment(MarinaProxy marinaProxy, SaldkontZap saldkontZap, Long idSaldkont) throws CheckException {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		// Advance payment or transfer sides are checked against the closed bookkeeping period at
		// the closing's change date. Users with EDIT_CLOSING_DATE skip this check.
		if (Objects.nonNull(saldkont) && saldkont.getRecordType().isAdvancePaymentOrTransfer()
				&& !marinaProxy.doesUserHaveRight(RightsPravica.EDIT_CLOSING_DATE)) {
			knjizbaEJB.checkBookeepingPeriodConclusion(marinaProxy, DateUtils.convertLocalDateToDate(saldkontZap.getDatumSpremembe()));
		}
	}
	
	/**
	 * Options is a string of codes matched by substring containment; null options never match.
	 */
	private boolean checkExistsSaldkontOptions(String options, Saldkont.SaldkontOptionsType type) {
		if (Objects.nonNull(options) && options.contains(type.getCode())) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean isCancelClosingPossible(MarinaProxy marinaProxy, Long idSaldkontZap) {
		SaldkontZap saldkontZap = utilsEJB.findEntity(SaldkontZap.class, idSaldkontZap);
		if (Objects.isNull(saldkontZap)) {
			return false;
		}
		
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdSaldkont());
		Saldkont payment = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdPlSaldkont());
		try {
			performChecksBeforeClosingCancellation(marinaProxy, saldkontZap, invoice, payment);
			return true;
		} catch (CheckException e) {
			return false;
		}
	}

	@Override
	public boolean isChangeClosingPossible(MarinaProxy marinaProxy, Long idSaldkontZap) {
		SaldkontZap saldkontZap = utilsEJB.findEntity(SaldkontZap.class, idSaldkontZap);
		if (Objects.isNull(saldkontZap)) {
			return false;
		}
		
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdSaldkont());
		
		Date date = DateUtils.convertLocalDateToDate(saldkontZap.getDatumSpremembe());
		// Users with CHANGE_CLOSING_LOCKPERIOD may change closings in concluded periods. Other
		// users are refused when either the closing date or the invoice date falls in a concluded
		// bookkeeping or tax period.
		if (!marinaProxy.doesUserHaveRight(RightsPravica.CHANGE_CLOSING_LOCKPERIOD) &&
				(knjizbaEJB.isBookeepingOrTaxPeriodConcludedOnDate(marinaProxy, date)
						|| knjizbaEJB.isBookeepingOrTaxPeriodConcludedOnDate(marinaProxy, invoice.getDatum()))) {
			return false;
		}
		return true;
	}
	
	@Override
	public Saldkont createInputInvoiceForGovernmentTaxesFromInvoice(MarinaProxy marinaProxy, Long idSaldkont, BigDecimal invoiceAmount, Long idSaldkontEdit) throws IrmException {
		// When the setting is off, nothing is created and callers receive null.
		if(!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.GEN_GOVERNMENT_INPUT_INVOICE, false)) {
			return null;
		}
		Long kupec=kupciEJB.getCompanyId(marinaProxy);
		Saldkont originInvoice = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(originInvoice)) {
			throw new IrmException("Internal error: invoice not found " + idSaldkont + "!");
		}
		// Without an edit id, an origin invoice already linked to a generated input invoice is
		// rejected, so at most one is created per origin.
		if (Objects.isNull(idSaldkontEdit) && Objects.nonNull(originInvoice.getIdSaldkontGen())) {
			throw new IrmException("Internal error: input invoice allready created " + originInvoice.getIdSaldkontGen() + "!");
		}
		if(!checkExistsSaldkontOptions(originInvoice.getOptions(), Saldkont.SaldkontOptionsType.NOT_PAYABLE_TAX)) {
			throw new IrmException("Internal error: invoice is not right type (NPT)!");
		}
		// A missing amount falls back to the marina setting, and an exception follows only if that
		// is also missing.
		if (Objects.isNull(invoiceAmount)) {
			invoiceAmount=settingsEJB.getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.GOVERNMENT_INPUT_INVOICE_AMOUNT,false);
		}
		if (Objects.isNull(kupec) || Objects.isNull(originInvoice)) {
			throw new IrmException("Internal error: default owner for invoice is not set or can not find invoice " + idSaldkont.toString() + "!");
		}
		if (Objects.isNull(invoiceAmount)) {
			throw new IrmException("Internal error: government invoice amount is missing!");
		}
		
		Nknjizba knjizba=knjizbaEJB.getNknjizbaBySaldkont(Nknjizba.NknjizbaType.INPUT_INVOICE.getCode());
		if(Objects.isNull(knjizba)) {
			throw new IrmException("Internal error: government invoice record type is missing("+Nknjizba.NknjizbaType.INPUT_INVOICE.getCode()+")!");
		}
		
		Saldkont inputInvoice = null;
		// In edit mode the existing input invoice for this origin and company is reused. A new
		// copy is made only if none is found.
		if (Objects.nonNull(idSaldkontEdit)) {
			inputInvoice = QueryUtils.getFirstResultOrNull(em.createNamedQuery("Saldkont.getSaldkontByVrstaAndGenAndKupec", Saldkont.class)
					.setParameter("idSaldkontGen", idSaldkont).setParameter("vrstaRacuna", Nknjizba.NknjizbaType.INPUT_INVOICE.getCode())
					.setParameter("idKupca", kupec));
			if (Objects.isNull(inputInvoice)) {
				inputInvoice = new Saldkont(originInvoice);
				// The id is cleared so the copy of the origin is inserted as a new row.
				inputInvoice.setIdSaldkont(null);
			}
		} else {
			inputInvoice = new Saldkont(originInvoice);
			inputInvoice.setIdSaldkont(null);
		}
		
		inputInvoice.setIdSaldkontGen(idSaldkont);
		inputInvoice.setDatum(Utils.truncDate(originInvoice.getDatum()));
		
		inputInvoice.setnListine("BOLO");
		inputInvoice.setZaPlacilo(invoiceAmount);
		inputInvoice.setVrstaRacuna(Nknjizba.NknjizbaType.INPUT_INVOICE.getCode());
		inputInvoice.setIdKupca(kupec);
		inputInvoice.setIdKupcaOrg(kupec);
		inputInvoice.setIdPlovila(null);
		inputInvoice.setZnesek(invoiceAmount);
		// The input invoice starts open with nothing used.
		inputInvoice.setPorabljeno(BigDecimal.ZERO);
		inputInvoice.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		inputInvoice.setOptions(null);
		// A rate of 1 makes the counter value equal the amount, e.g. 25.00 in both fields.
		inputInvoice.setTecajPreracun(BigDecimal.ONE);
		inputInvoice.setProtivrednost(invoiceAmount);	
		inputInvoice.setSdkRnTip(knjizba.getSdkRnTip());
		inputInvoice.setSdkRnPl(knjizba.getSdkRnPl());
		
		// The number comes from the input invoice counter on the truncated origin date.
		SKljuciCounter counter=getCounterBySaldkontAndDate(marinaProxy, Nknjizba.NknjizbaType.INPUT_INVOICE.getCode(), inputInvoice.getDatum());	
		inputInvoice.setNRacuna(counter.getCounterFormattedValue());
		inputInvoice.setNKnjizbe(counter.getCounterValue());
			
		insertSaldkont(marinaProxy, inputInvoice);
		
		// A new copy has a null id until insertSaldkont runs, so the back-link is set only after
		// the insert.
		originInvoice.setIdSaldkontGen(inputInvoice.getIdSaldkont());
		em.merge(originInvoice);
		
		return inputInvoice;
	}
	
	@Override
	public BigDecimal getInputInvoiceAmountForGovernmentTaxesFromInvoice(MarinaProxy marinaProxy, Long idSaldkont) {
		Saldkont inputInvoice = null;
		Long kupec=kupciEJB.getCompanyId(marinaProxy);
		inputInvoice = QueryUtils.getFirstResultOrNull(em.createNamedQuery("Saldkont.getSaldkontByVrstaAndGenAndKupec", Saldkont.class)
				.setParameter("idSaldkontGen", idSaldkont).setParameter("vrstaRacuna", Nknjizba.NknjizbaType.INPUT_INVOICE.getCode())
				.setParameter("idKupca", kupec));
		if(Objects.nonNull(inputInvoice)) {
			return inputInvoice.getZaPlacilo();
		}
		return BigDecimal.ZERO;
	}
	
	@Override
	public void deleteLastInvoice(MarinaProxy marinaProxy, Long idSaldkont) throws CheckException {
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(invoice)) {
			return;
		}
		
		// Failed checks surface to the caller as CheckException.
		if (!performChecksBeforeInvoiceDelete(marinaProxy, invoice)) {
			return;
		}
		
		//Za storno v storno delete
		if (Objects.nonNull(invoice.getStorno()) && !invoice.getStorno().equals(Saldkont.Storno.INVOICE_REVERSAL.getCode())) {
			if(!Objects.isNull(invoice.getStornonr())) {
				//ko izbrišeš mora odstranit status stornirana, ker gre za obojestranski storno.
				Saldkont cancelledSaldkont = utilsEJB.findEntity(Saldkont.class, invoice.getStornonr());
				cancelledSaldkont.setStorno(null);
				cancelledSaldkont.setStornonr(null);
				openCancelledDocument(marinaProxy, cancelledSaldkont.getIdSaldkont());
			}
			//Opens saldkont on which cancellation was created (link between storno - cancelled doc.)
			openCancelledDocument(marinaProxy, invoice.getIdSaldkont());
		}
		
		// Dependent records are removed before the invoice entity itself, and the counter is
		// decremented only after all of them.
		deleteAndOpenInvoicedRacunData(marinaProxy, invoice);
		deletePaymentsFromExchange(marinaProxy, invoice);		
		knjizbaEJB.deleteSaldkontKnjizbeByIdSaldkont(marinaProxy, invoice.getIdSaldkont());
		deleteSaldkontData(marinaProxy, invoice);
		deleteSaldkontKupec(marinaProxy, invoice);
		// The counter is stepped back so the freed number is issued again; this depends on the
		// check that the document held the last number.
		sKljuciEJB.getDecrementCounterOnDate(marinaProxy, invoice.getCounter(), invoice.getDatum(), null);
		utilsEJB.deleteEntity(marinaProxy, invoice);
	}
	
	@Override
	public boolean performChecksBeforeLastInvoiceDeleteAndReturnIfOk(MarinaProxy marinaProxy, Saldkont invoice) {
		try {
			performChecksBeforeInvoiceDelete(marinaProxy, invoice);
			return true;
		} catch (CheckException e) {
			return false;
		}
	}
	
	private boolean performChecksBeforeInvoiceDelete(MarinaProxy marinaProxy, Saldkont invoice) throws CheckException {
		if (!marinaProxy.doesUserHaveRight(RightsPravica.DELETE_LAST_DOCUMENT)) {
			throw new CheckException(marinaProxy.getTranslation("NO_RIGHTS"));
		}
		
		if (Objects.nonNull(invoice.getPaymentResponseId())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_SENT_TO_PAYMENT_SYSTEM"));
		}

		//pogledat ce obstaja tak racun v paymentlink
		if(checkIfInvoiceExistsInPaymentLink(invoice)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_SENT_TO_PAYMENT_SYSTEM"));
		}
		//kontrola stanja obdobja
		knjizbaEJB.checkTaxPeriodConclusion(marinaProxy, invoice.getDatum());
		knjizbaEJB.checkBookeepingPeriodConclusion(marinaProxy,invoice.getDatum());
		knjizbaEJB.checkBooksYearFinish(marinaProxy, invoice.getDatum());
		
		// A counter is required to verify below that this is the last number.
		if(Objects.isNull(invoice.getCounter())) {
			throw new CheckException("Internal error: record counter does not exist!");
		}
		
		SKljuciCounter counter=sKljuciEJB.getCounterOnDate(marinaProxy, invoice.getCounter(), invoice.getDatum(),false,null);
		if(Objects.isNull(invoice.getNKnjizbe())){
			throw new CheckException("Internal error: record sequence number is empty!");
		}
		
		// Only the most recently numbered document may be deleted: its sequence number must be one
		// below the counter's current value, e.g. with the counter at 43 only number 42 passes.
		if((!invoice.getNKnjizbe().equals(counter.getCounterValue()-1L))) {
			throw new CheckException(marinaProxy.getTranslation("INVOCE_NUMBER_IS_NOT_LAST"));
		}
		
		if(checkIfInvoiceMustBeOpenForDelete(invoice) && !invoice.getPorabljeno().equals(BigDecimal.ZERO) &&
				Objects.isNull(invoice.getStorno())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_MUST_BE_OPEN"));
		}
		
		//ne sme bit stornirani
		if(!Objects.isNull(invoice.getStorno()) && invoice.getStorno().equals(Saldkont.Storno.INVOICE_REVERSAL.getCode())){
			throw new CheckException(marinaProxy.getTranslation("DOCUMENT_WAS_CANCELLED"));
		} 
	
		if(!Objects.isNull(invoice.getrExportNr())){
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_EXPORTED_TO_GENERAL_LEDGER"));
		}
		
		if(checkIfInvoiceWasSentToFiscalization(invoice)){
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_SENT_TO_GOVERNMENT"));
		}
		return true;
	}
	
	@Override
	public boolean performChecksBeforeInvoiceEdit(MarinaProxy marinaProxy, Saldkont invoice) throws CheckException {
		if (!marinaProxy.doesUserHaveRight(RightsPravica.EDIT_INVOICE)) {
			throw new CheckException(marinaProxy.getTranslation("NO_RIGHTS"));
		}
		
		if (Objects.nonNull(invoice.getPaymentResponseId())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_SENT_TO_PAYMENT_SYSTEM"));
		}

		//Pogledat ce obstaja tak racun v paymentlink
		if(checkIfInvoiceExistsInPaymentLink(invoice)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_SENT_TO_PAYMENT_SYSTEM"));
		}
		//Kontrola stanja obdobja
		knjizbaEJB.checkTaxPeriodConclusion(marinaProxy, invoice.getDatum());
		knjizbaEJB.checkBookeepingPeriodConclusion(marinaProxy,invoice.getDatum());
		knjizbaEJB.checkBooksYearFinish(marinaProxy, invoice.getDatum());
		
		if (checkIfInvoiceMustBeOpenForDelete(invoice) && !invoice.getPorabljeno().equals(BigDecimal.ZERO) &&
				Objects.isNull(invoice.getStorno())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_MUST_BE_OPEN"));
		}
		
		//Ne sme biti stornirani
		if (Objects.nonNull(invoice.getStorno())) {
			throw new CheckException(marinaProxy.getTranslation("DOCUMENT_WAS_CANCELLED"));
		} 
	
		if (!Objects.isNull(invoice.getrExportNr())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_EXPORTED_TO_GENERAL_LEDGER"));
		}
		
		if(checkIfInvoiceWasSentToFiscalization(invoice)){
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_SENT_TO_GOVERNMENT"));
		}
		return true;
	}
}
