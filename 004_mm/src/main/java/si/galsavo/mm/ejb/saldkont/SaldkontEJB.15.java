package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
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
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SKljuciEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.api.main.ApiEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.fb.FbOrderEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerBalanceEJBLocal;
import si.galsavo.mm.ejb.saldkont.fiscalization.FiscalizationEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nknjizba.NknjizbaType;
import si.galsavo.mm.entities.RacunKlavz;
import si.galsavo.mm.entities.Rezervacije;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.Saldkont.SaldkontOptionsType;
import si.galsavo.mm.entities.Saldkont.Storno;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.PaymentSystemReversalType;
import si.galsavo.mm.enums.SKljuciIdkljuc;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnTipType;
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
	@Resource
	private SessionContext context;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private SKljuciEJBLocal sKljuciEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private OwnerBalanceEJBLocal ownerInvoiceEJB;
	@EJB
	private DepositEJBLocal depositEJB;
	@EJB
	private FiscalizationEJBLocal fiscalizationEJB;
	@EJB
	private FbOrderEJBLocal fbOrderEJB;
	@EJB
	private PaymentTransactionEJBLocal paymentTransactionEJB;
	@EJB
	private ApiEJBLocal apiEJB;
	
	
	

	private void copyRacunKlavzForSaldkont(Long idSaldkontFrom, Long idSaldkontTo) {
		List<RacunKlavz> racunKlavz = em.createNamedQuery("RacunKlavz.GetByIdSaldkont", RacunKlavz.class)
				.setParameter("idSaldkont", idSaldkontFrom)
				.getResultList();
		if (racunKlavz == null) {
			return;
		}
		// Each clause code is copied onto the reversal as a new row; the original rows stay in
		// place.
		for (RacunKlavz klavzula : racunKlavz) {
			RacunKlavz novaKlavzula = new RacunKlavz();
			novaKlavzula.setIdSaldkont(idSaldkontTo);
			novaKlavzula.setSifraKlav(klavzula.getSifraKlav());
			em.persist(novaKlavzula);
		}
	}

	private void deleteIdSaldkontFromRezervacije(Long idSaldkont) {
		List<Rezervacije> rezervacije = em.createNamedQuery("Rezervacije.getAllByIdSaldkont", Rezervacije.class)
				.setParameter("idSaldkont", idSaldkont)
				.getResultList();
		if (rezervacije == null) {
			return;
		}
		// The reversed document's id is removed from every reservation that pointed at it.
		for (Rezervacije rezervacija : rezervacije) {
			rezervacija.setIdSaldkont(null);
			em.merge(rezervacija);
		}
	}

	/**
	 * True only when the exchange is linked to a document of type ADVANCE_PAYMENT; a missing
	 * exchange or document gives false.
	 */
	private Boolean isPrepayment(Long idExchange) {
		Exchange exchange = em.find(Exchange.class, idExchange);
		if (exchange != null && exchange.getIdSaldkont() != null) {
			Saldkont saldkont = em.find(Saldkont.class, exchange.getIdSaldkont());
			if (saldkont != null) {
				return saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode());
			}
		}
		return false;
	}

	private void cancelationOfPayments(MarinaProxy marinaProxy, Long idSaldkont, Saldkont saldkont, Long idSaldkontCanceled, 
			PaymentSystemReversalType paymentSystemReversalType) throws IrmException {
		if (saldkont == null) {
			saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		}
		if (saldkont == null) {
			return;
		}
		Saldkont saldStorno = utilsEJB.findEntity(Saldkont.class, idSaldkontCanceled);
		if (saldStorno == null) {
			return;
		}
		// A credit note on a register invoice leaves the payments in place, which matches that
		// credit note staying open.
		if (saldkont.isRegisterInvoiceTransaction() && saldStorno.isCreditNoteTransaction()) {
			return;
		}
		// For types other than register, transfer income, by post and F&B invoices, closings are
		// found where this document is the payment side.
		if (!saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.REGISTER.getCode()) 
				&& !saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.TRANSFER_INCOME.getCode()) 
				&& !saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.BY_POST.getCode()) 
				&& !saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.INVOICE_FB.getCode())) {
			// avansi, predujemi, drugo
			List<SaldkontZap> closeList = em.createNamedQuery("SaldkontZap.getByIdPlSaldkont", SaldkontZap.class)
					.setParameter("idPlSaldkont", idSaldkont)
					.getResultList();
			if (saldkont.getIdExchange() != null) {
				// cancel exchange
				Exchange cancelExchange = cancelExchangePayment(marinaProxy, 
						saldkont.getIdExchange(), saldkont, saldStorno, false, paymentSystemReversalType);
				// The reversal document is linked to the exchange that cancels the original one.
				saldStorno.setIdExchange(cancelExchange.getId());
				em.merge(saldStorno);
			}
			for (SaldkontZap zap : closeList) {
				if (zap.getIdPlSaldkont() != null) {
					cancelSaldkontClosing(marinaProxy, zap, zap.getZnesek(), NumberUtils.zeroIfNull(zap.getZnesekDavka()));
				}
			}
			return;
		}
		List<SaldkontZap> closeList = em.createNamedQuery("SaldkontZap.getByIdSaldkont", SaldkontZap.class)
				.setParameter("idSaldkont", idSaldkont)
				.getResultList();
		for (SaldkontZap zap : closeList) {
			Saldkont payment = null;
			if (zap.getIdPlSaldkont() != null) {
				 payment = utilsEJB.findEntity(Saldkont.class, zap.getIdPlSaldkont());
			}
			// Only closings that have an exchange but no payment document, and whose exchange does
			// not belong to an advance payment, get their exchange cancelled.
			if (((payment != null && payment.getStorno() == null) || (payment == null && zap.getIdExchange() != null)) && 
					payment == null && zap.getIdExchange() != null && zap.getIdPlSaldkont() == null &&
					!isPrepayment(zap.getIdExchange())) {
				// cancel exchange
				Exchange cancelExchange = cancelExchangePayment(marinaProxy, 
						zap.getIdExchange(), saldkont, saldStorno, false, paymentSystemReversalType);
				// The counter-closing carries negated amounts and zero in the second amount.
				insertSaldkontZap(marinaProxy, idSaldkontCanceled, null, cancelExchange.getId(), 
						utilsEJB.getCurrentDBDateWithoutTime(), zap.getZnesek().negate(), BigDecimal.ZERO, zap.getZnesekDavka().negate());
				saldStorno.setIdExchange(cancelExchange.getId());
				em.merge(saldStorno);
			}
			// Advance payment closings are kept and offset by a negated closing on the reversal;
			// all other closings are deleted and flushed one at a time.
			if (!Objects.isNull(payment) && StringUtils.emptyIfNull(payment.getVrstaRacuna())
					.equals(Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode())) {
				insertSaldkontZap(marinaProxy, idSaldkontCanceled, zap.getIdPlSaldkont(), zap.getIdExchange(), 
						utilsEJB.getCurrentDBDateWithoutTime(), zap.getZnesek().negate(), BigDecimal.ZERO, zap.getZnesekDavka().negate());
			} else {
				em.remove(zap);
				em.flush();
			}
		}
	}

	@Override
	public void cancelationOfRegisterPaymentsOnly(MarinaProxy marinaProxy, Long idSaldkont, Saldkont saldkont, 
			PaymentData paymentData) throws IrmException {
		// The entity may be passed in or loaded by id; if neither exists, nothing is done.
		if (saldkont == null) {
			saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		}
		if (saldkont == null) {
			return;
		}
		if (!saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.REGISTER.getCode()) 
				&& !saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.TRANSFER_INCOME.getCode()) 
				&& !saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.BY_POST.getCode()) 
				&& !saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.INVOICE_FB.getCode())) {
			// avansi, predujemi, drugo
			List<SaldkontZap> closeList = em.createNamedQuery("SaldkontZap.getByIdPlSaldkont", SaldkontZap.class)
					.setParameter("idPlSaldkont", idSaldkont)
					.getResultList();
			// The exchange is cancelled with no reversal document and no reversal type, and the
			// result is not linked to anything.
			if (saldkont.getIdExchange() != null) {
				// cancel exchange
				cancelExchangePayment(marinaProxy, saldkont.getIdExchange(), 
						saldkont, null, true, null);
			}
			for (SaldkontZap zap : closeList) {
				if (zap.getIdPlSaldkont() != null) {
					cancelSaldkontClosing(marinaProxy, zap, zap.getZnesek(), NumberUtils.zeroIfNull(zap.getZnesekDavka()));
				}
			}
		} else {
			List<SaldkontZap> closeList = em.createNamedQuery("SaldkontZap.getByIdSaldkont", SaldkontZap.class)
					.setParameter("idSaldkont", idSaldkont)
					.getResultList();
			for (SaldkontZap zap : closeList) {
				Saldkont payment = null;
				if (zap.getIdPlSaldkont() != null) {
					 payment = utilsEJB.findEntity(Saldkont.class, zap.getIdPlSaldkont());
				}
				if (((payment != null && payment.getStorno() == null) || (payment == null && zap.getIdExchange() != null)) && 
						payment == null && zap.getIdExchange() != null && zap.getIdPlSaldkont() == null &&
						!isPrepayment(zap.getIdExchange())) {
					// cancel exchange
					cancelExchangePayment(marinaProxy, zap.getIdExchange(), 
							saldkont, null, true, null);
				}
				// Advance payment closings are left untouched here; every other closing is
				// deleted.
				if (!Objects.isNull(payment) && StringUtils.emptyIfNull(payment.getVrstaRacuna())
						.equals(Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode())) {
					continue;
				} else {
					em.remove(zap);
					em.flush();
				}
			}
		}
		// After the closings are removed, nothing counts as consumed, and register data and
		// payment system payments are rebuilt from paymentData.
		saldkont.setPorabljeno(BigDecimal.ZERO);
		insertSaldkontRegisterDataFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData);
		createPaymentSystemPaymentsIfNeeded(marinaProxy, saldkont, paymentData);
	}

	/**
	 * Only for a credit note, RAC, KOS and POS map to RECORD_CREDIT and GOS maps to
	 * RECORD_CREDIT_CATERING. Every other code is returned unchanged. With dobropis set, a null
	 * vrstaRacuna throws NullPointerException from the string switch.
	 */
	public String getVrstaRacunaForCancellation(String vrstaRacuna, boolean dobropis) {
		String newVrstaRacuna = vrstaRacuna;
		if (dobropis) {
			switch (vrstaRacuna) {
			case "RAC":
			case "KOS":
			case "POS":
				newVrstaRacuna = Nknjizba.NknjizbaType.RECORD_CREDIT.getCode();
				break;
			case "GOS":
				newVrstaRacuna = Nknjizba.NknjizbaType.RECORD_CREDIT_CATERING.getCode();
				break;

			default:
				break;
			}
		}
		return newVrstaRacuna;
	}

	private String getFiscalizationNumberingForInvoice(MarinaProxy marinaProxy, Date date) {
		SKljuciCounter counter = sKljuciEJB.getCounterOnDate(marinaProxy, SKljuciIdkljuc.FISCALIZATION.getCode(), date, true, null);
		return counter.getCounterFormattedValue();
	}

	@Override
	public boolean isSaldkontInvoiceFromRecordType(Nknjizba.NknjizbaType nknjizbaType) {
		// These are the record types whose invoices are built from register-style records, and
		// only they get the shared fiscalization number on reversal.
		if (nknjizbaType == Nknjizba.NknjizbaType.BY_POST || nknjizbaType == Nknjizba.NknjizbaType.REGISTER 
				|| nknjizbaType == Nknjizba.NknjizbaType.INVOICE_FB 
				|| nknjizbaType == Nknjizba.NknjizbaType.INVOICE_CREDIT_CARDS) {
			return true;
		}
		return false;
	}

	
	@Override
	public boolean hasInvoicePosSales (Long idSaldkont) {
		Long steviloPos = em.createNamedQuery("RacunData.getCountPosSalesByIdSaldkont", Long.class)
							.setParameter("idSaldkont", idSaldkont)
							.getSingleResult();
		// A null count is treated as having no POS sales.
		if (Objects.nonNull(steviloPos) && steviloPos > 0L) {
			return true;
		}
		return false;
	}
	
	@Override
	public void cancelSaldkontList(MarinaProxy marinaProxy, List<Saldkont> saldkontList, boolean dobropis) throws IrmException {
		// Each document is reversed and committed in its own transaction, so if one throws, the
		// documents before it stay reversed and the rest are left untouched.
		for (Saldkont saldkont : saldkontList) {
			cancelSaldkont(marinaProxy, saldkont.getIdSaldkont(), dobropis, null, null, null);
		}
	}

	@Override
	public Long cancelSaldkont(MarinaProxy marinaProxy, Long idSaldkont, boolean dobropis, String comment, Date cancelDate, Boolean materialReturn) throws IrmException {
		return cancelSaldkont(marinaProxy, idSaldkont, dobropis, comment, cancelDate, materialReturn, true, false, null);
	}

	@Override
	public Long cancelSaldkont(MarinaProxy marinaProxy, Long idSaldkont, boolean dobropis, String comment, Date cancelDate, Boolean materialReturn, 
			boolean openServices, boolean openFbOrder, PaymentSystemReversalType paymentSystemReversalType) throws IrmException {
		List<Saldkont> generatedSaldkont = new ArrayList<>();
		// The call goes through the business object rather than `this`, so the container applies
		// REQUIRES_NEW. The reversal is committed before doActionsAfterSaldkontCreateAndCommit
		// runs, and that method also runs, with an empty list, when nothing was reversed.
		Saldkont saldStorno = context.getBusinessObject(SaldkontEJBLocal.class).cancelSaldkontInNewTransaction(marinaProxy, idSaldkont, dobropis, 
				comment, cancelDate, materialReturn, openServices, openFbOrder, paymentSystemReversalType);
		if (Objects.nonNull(saldStorno)) {
			generatedSaldkont.add(saldStorno);
		}
		doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, saldStorno, null);
		return Objects.nonNull(saldStorno) ? saldStorno.getIdSaldkont() : null;

	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Saldkont cancelSaldkontInNewTransaction(MarinaProxy marinaProxy, Long idSaldkont, boolean dobropis, String comment, Date cancelDate, 
			Boolean materialReturn, boolean openServices, boolean openFbOrder, 
			PaymentSystemReversalType paymentSystemReversalType) throws IrmException {
		return cancelSaldkontInternal(marinaProxy, idSaldkont, dobropis, comment, cancelDate, materialReturn, openServices, openFbOrder, 
				paymentSystemReversalType);
	}

	@Override
	public Saldkont cancelSaldkontInternal(MarinaProxy marinaProxy, Long idSaldkont, boolean dobropis, String comment, Date cancelDate, 
			Boolean materialReturn, boolean openServices, boolean openFbOrder, 
			PaymentSystemReversalType paymentSystemReversalType) throws IrmException {
		Saldkont sald = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		// A document that is already reversed (other than by a credit) is left as it is, and no
		// reversal is created.
		if (sald == null || sald.isReversedAndNotCredit()) {
			return null;
		}

		// The cancel date is truncated to the day; without one, the database's current date is
		// used.
		Date date = Objects.nonNull(cancelDate) ? Utils.truncDate(cancelDate) : utilsEJB.getCurrentDBDateWithoutTime();
		// These run before anything is changed. A closed tax period, the API checks, or pending
		// unreversed transactions stop the reversal with a CheckException.
		performChecksBeforeSaldkontCancellation(marinaProxy, idSaldkont, date, sald.getVrstaRacuna(), dobropis);

		// Read before the document is reopened and reloaded, because the stornonr field is
		// overwritten below with the id of the new reversal.
		Long stornonr = sald.getStornonr();
		NknjizbaType recordType = NknjizbaType.fromCode(sald.getVrstaRacuna());

		openSaldkontForCancelation(marinaProxy, sald, date, dobropis);

		// Reloaded so that the changes below apply on top of what openSaldkontForCancelation left.
		sald = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		Saldkont saldStorno = getReversalSaldkontFromSaldkont(marinaProxy, sald, dobropis, comment, date);

		// A credit note marks both documents CREDIT. A plain reversal marks the original
		// INVOICE_REVERSAL and the new document DOCUMENT_REVERSAL.
		if (dobropis) {
			sald.setStorno(Storno.CREDIT.getCode());
			saldStorno.setStorno(Storno.CREDIT.getCode());
		} else {
			sald.setStorno(Storno.INVOICE_REVERSAL.getCode());
			saldStorno.setStorno(Storno.DOCUMENT_REVERSAL.getCode());
		}
		
		// If this document itself reversed a credit, the earlier document gets its storno markers
		// cleared again, and services are not reopened.
		Saldkont storniranSald = utilsEJB.findEntity(Saldkont.class, stornonr);
		if (Objects.nonNull(storniranSald) && storniranSald.getReversalType().isCredit()) {
			storniranSald.setStorno(null);
			storniranSald.setDelnistorno(null);
			em.merge(storniranSald);	
			openServices = false;
		}
		
		// Received invoices and credit record types never reopen services.
		if (sald.getSdkRnTip().equals(SdkRnTipType.RECEIVED.getCode()) || recordType.equals(NknjizbaType.RECORD_CREDIT) 
				|| recordType.equals(NknjizbaType.CREDIT_NOTE_CARDS) 
				|| recordType.equals(NknjizbaType.RECORD_CREDIT_CATERING)) {
			openServices = false;
		}
				
		saldStorno.setOptions(sald.getOptions());
		// The options are copied from the original, but the reversal may still be fiscalized when
		// its own record type qualifies.
		if (fiscalizationEJB.isFiscalizationEnabled() && 
				fiscalizationEJB.isRecordTypeApplicableForFiscalization(saldStorno.getVrstaRacuna())) {
			saldStorno.removeOption(SaldkontOptionsType.NO_FISCALIZATION);
		}
		// Together with the next setStornonr call, this links the original and the reversal to
		// each other in both directions.
		saldStorno.setStornonr(sald.getIdSaldkont());
		if (fiscalizationEJB.isFiscalizationEnabled() && settingsEJB.getMarinaMarinaBooleanSetting(marinaProxy, SNastavitveNaziv.FISKALIZACIJA_STEVILCI_VSE, false)
				&& settingsEJB.getMarinaMarinaBooleanSetting(marinaProxy, SNastavitveNaziv.FISKALIZACIJA_POS, false)
				&& settingsEJB.getMarinaMarinaBooleanSetting(marinaProxy, SNastavitveNaziv.FISKALIZACIJA_ENOTNO_STEVILCENJE, false)
				&& isSaldkontInvoiceFromRecordType(recordType)) {
			saldStorno.setnListine(getFiscalizationNumberingForInvoice(marinaProxy, saldStorno.getDatum()));
		}
		saldStorno.setnListine(saldStorno.getNRacuna());
		sald.setStornonr(saldStorno.getIdSaldkont());
		sald.setIdDn(null);

		em.merge(saldStorno);
		em.merge(sald);
		deleteIdSaldkontFromRezervacije(sald.getIdSaldkont());
		ownerInvoiceEJB.insertSaldkontKupec(marinaProxy, saldStorno.getIdSaldkont(), saldStorno.getIdKupca());
		copyRacunKlavzForSaldkont(idSaldkont, saldStorno.getIdSaldkont());
		knjizbaEJB.cancelSaldkontKnjizbe(marinaProxy, idSaldkont, saldStorno.getIdSaldkont());
		if (knjizbaEJB.getAllRecordTypeStringsForDeposits().contains(sald.getVrstaRacuna())) {
			depositEJB.reduceInvoiceDepositAmountsOnDepositReversal(marinaProxy, sald);			
		}
		invoiceDataEJB.cancelRacunData(marinaProxy, idSaldkont, saldStorno.getIdSaldkont(), dobropis, openServices, materialReturn);
		cancelationOfPayments(marinaProxy, idSaldkont, sald, saldStorno.getIdSaldkont(), paymentSystemReversalType);
		paymentTransactionEJB.reopenImportedPaymentTransactionByIdSaldkont(marinaProxy, idSaldkont);
		if (openFbOrder && Objects.nonNull(sald.getIdFbOrder())) {
			fbOrderEJB.openInvoicedFbOrderAndDetails(marinaProxy, sald.getIdFbOrder());
		}
		
		// Pending changes are written before the STORNO and INSERT actions are recorded for the
		// two documents.
		em.flush();
		utilsEJB.updateEntityBySfAct(marinaProxy, sald, ActSfact.STORNO);
		utilsEJB.updateEntityBySfAct(marinaProxy, saldStorno, ActSfact.INSERT);

		// a credit note for a register invoice stays open, otherwise both documents are closed against each other
		if (dobropis && sald.isRegisterInvoiceTransaction() && saldStorno.isCreditNoteTransaction()) {
			saldStorno.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		} else {
			// The pair is closed against each other for the reversal's amount to pay, and each
			// counts that amount as consumed.
			closeOneSaldkontWithAnother(marinaProxy, idSaldkont, saldStorno.getIdSaldkont(), saldStorno.getZaPlacilo(), true);
			sald.setPorabljeno(sald.getZaPlacilo());
			sald.setZaprto(Saldkont.ZaprtoType.CLOSED.getCode());
			saldStorno.setPorabljeno(saldStorno.getZaPlacilo());
			saldStorno.setZaprto(Saldkont.ZaprtoType.CLOSED.getCode());
		}
		em.merge(sald);
		em.merge(saldStorno);

		em.flush();
		return saldStorno;
	}
	
	private void performChecksBeforeSaldkontCancellation(MarinaProxy marinaProxy, Long idSaldkont, Date date,
			String vrstaRacuna, boolean dobropis) throws CheckException {
		knjizbaEJB.checkTaxPeriodConclusion(marinaProxy, date);
		apiEJB.performChecksBeforeSaldkontCancellation(marinaProxy, idSaldkont, date, vrstaRacuna, dobropis);
		// A document with pending transactions that are not reversed cannot be reversed.
		if (hasSaldkontAnyUnreversedPendingTransactions(idSaldkont)) {
			throw new CheckException(marinaProxy.getTranslation("REVERSAL_IS_NOT_ALLOWED")
					+ " (" + StringUtils.toLowerCase(marinaProxy.getLocale(), marinaProxy.getTranslation("PENDING_TRANSACTIONS")) + ")");
		}
	}
}
