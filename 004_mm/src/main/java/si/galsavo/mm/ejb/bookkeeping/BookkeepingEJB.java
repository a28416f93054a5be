package si.galsavo.mm.ejb.bookkeeping;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Objects;

import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.ceniki.TaxEJBLocal;
import si.galsavo.mm.ejb.nnprivez.RentalPoolEJBLocal;
import si.galsavo.mm.ejb.saldkont.ExchangeEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.saldkont.MoneyEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.sifranti.CompanyEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.sifranti.SifrantiEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BookkeepingRules;
import si.galsavo.mm.entities.BookkeepingTemplates;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.KnjizbeLog;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.VKnjizbe;
import si.galsavo.mm.entities.Voucher;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Per-call state is kept in the fields below and shared by the private recording helpers, so each
 * entry point must reset it (initSaldkont, initExchange, initDebitAndCredit) before recording.
 */
@Stateless
@LocalBean
public class BookkeepingEJB implements BookkeepingEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private KontoEJBLocal kontoEJB;
	@EJB
	private CompanyEJBLocal companyEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private ExchangeEJBLocal exchangeEJB;
	@EJB
	private MoneyEJBLocal moneyEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private SifrantiEJBLocal sifrantiEJB;
	@EJB
	private BookkeepingRulesEJBLocal bookRulesEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private TaxEJBLocal taxEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private ActEJBLocal actEJB;
	@EJB
	private RentalPoolEJBLocal rentalPoolEJB;
	
	private BookkeepingRules.ConditionType foreignType;
	private Saldkont saldkont;
	private Exchange exchange;
	private Kupci kupec;
	private boolean checkRecords = true;
	private BigDecimal debit = BigDecimal.ZERO;
	private BigDecimal credit = BigDecimal.ZERO;
	private Long nnlocationId;

	/**
	 * A passed entity wins over the id; the id is required only when no entity is given.
	 * checkRecords is re-armed for every document.
	 */
	private void initSaldkont(Long idSaldkont, Saldkont saldkont) throws IrmException {
		checkRecords = true;
		if (Objects.isNull(saldkont)) {
			if (Objects.isNull(idSaldkont)) {
				throw new IrmException("Internal error: idSaldkont is null!");			
			}
			this.saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		} else {
			this.saldkont = saldkont;
		}
		if (Objects.nonNull(this.saldkont)) {
			kupec = utilsEJB.findEntity(Kupci.class, this.saldkont.getIdKupca());
		}
		// foreignType is recomputed only when a customer is found.
		if (Objects.nonNull(kupec)) {
			foreignType = initForeignCondition();
		}
		if (Objects.nonNull(this.saldkont)) {
			this.nnlocationId = this.saldkont.getNnlocationId();
		}
	}

	private void initDebitAndCredit() {
		debit = BigDecimal.ZERO;
		credit = BigDecimal.ZERO;
	}

	private void addDebit(BigDecimal value) {
		// Each amount is rounded to home currency before it is added, so the totals match the sum
		// of the rounded records. A null value counts as zero.
		debit = NumberUtils.sum(debit, currencyEJB.roundAmountForHomeCurrency(NumberUtils.zeroIfNull(value)));
	}

	private void addCredit(BigDecimal value) {
		credit = NumberUtils.sum(credit, currencyEJB.roundAmountForHomeCurrency(NumberUtils.zeroIfNull(value)));
	}

	/**
	 * The exchange is loaded by id only when none is passed. The customer is replaced only when
	 * the exchange names one.
	 */
	private void initExchange(Long idExchange, Exchange exchange) {
		if (Objects.isNull(exchange)) {
			if (!Objects.isNull(idExchange)) {
				exchange = utilsEJB.findEntity(Exchange.class, idExchange);
			}
		}
		this.exchange = exchange;
		if (Objects.nonNull(this.exchange) && Objects.nonNull(this.exchange.getIdKupca())) {		
			kupec = utilsEJB.findEntity(Kupci.class, exchange.getIdKupca());
		}
		if (Objects.nonNull(kupec)) {
			foreignType = initForeignCondition();
		}
		if (Objects.nonNull(saldkont)) {
			this.nnlocationId = saldkont.getNnlocationId();
		}
	}

	@Override
	@Asynchronous
	public void generateRecordsForSaldkontOnline(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException {
		// A new MarinaProxy is built from the caller's one for the async run. With no proxy, a
		// "TIMER" proxy with the default locale is used.
		marinaProxy = Objects.isNull(marinaProxy) ? new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()) : new MarinaProxy(marinaProxy);
		generateRecordsForSaldkont(marinaProxy, idSaldkont, null);
	}

	@Override
	@Asynchronous
	public void generateRecordsForSaldkontOnline(MarinaProxy marinaProxy, Long idSaldkont, Saldkont saldkont) throws IrmException {
		marinaProxy = Objects.isNull(marinaProxy) ? new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()) : new MarinaProxy(marinaProxy);
		generateRecordsForSaldkont(marinaProxy, idSaldkont, saldkont);
	}

	@Override
	@Asynchronous
	public void generateRecordsForSaldkontOnline(MarinaProxy marinaProxy, Saldkont saldkont) throws IrmException {
		marinaProxy = Objects.isNull(marinaProxy) ? new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()) : new MarinaProxy(marinaProxy);
		generateRecordsForSaldkont(marinaProxy, saldkont.getIdSaldkont(), saldkont);
	}

	@Override
	@Asynchronous
	public void generateRecordsForSaldkontListOnline(MarinaProxy marinaProxy, List<Long> idSaldkontList) throws IrmException {
		marinaProxy = Objects.isNull(marinaProxy) ? new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()) : new MarinaProxy(marinaProxy);
		// Items are processed in order; an IrmException from one stops the rest of the list.
		for (Long idSaldkont : idSaldkontList) {
			generateRecordsForSaldkont(marinaProxy, idSaldkont, null);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void generateRecordsForSaldkont(MarinaProxy marinaProxy, Long idSaldkont, Saldkont saldkont) throws IrmException {
		Logger.log(new StringBuilder().append("generateRecordsForSaldkont ").append(idSaldkont).toString());		
		initSaldkont(idSaldkont, saldkont);
		initDebitAndCredit();
		if (Objects.isNull(this.saldkont)) {
			throw new IrmException(new StringBuilder().append("Internal error: saldkont not found (").append(idSaldkont).append(")!").toString());
		}
		// From here on, the parameter and the field refer to the same document.
		if (Objects.isNull(saldkont)) {
			saldkont = this.saldkont;
		}
		Logger.log("generateRecordsForSaldkont checkSaldkontCanBeRecorded");
		checkSaldkontCanBeRecorded(marinaProxy, saldkont);
		// Failures after the check are logged to KnjizbeLog as ERROR and not rethrown, so callers
		// see no exception. Only checkSaldkontCanBeRecorded, which runs before this block,
		// propagates.
		try {
			Logger.log("generateRecordsForSaldkont deleteRecords");
			// Earlier records for this document and its exchange are removed first, so a rerun
			// replaces them instead of adding duplicates.
			deleteRecords(idSaldkont, idSaldkont);
			if (Objects.nonNull(saldkont.getIdExchange())) {
				deleteRecords(idSaldkont, saldkont.getIdExchange());
			}
			actEJB.writeTableAction(marinaProxy, ActSfact.BOOKKEEPING, idSaldkont, "SALDKONT", marinaProxy.getTranslation("RUN_BOOKKEEPING"));

			// Templates for the invoice type take precedence; the record-type switch runs only
			// when none exist.
			List<BookkeepingTemplates> templates = getBookkeepingTemplate(saldkont.getVrstaRacuna(), null);
			if (!Utils.isNullOrEmpty(templates)) {
				Logger.log("generateRecordsForSaldkont recordByTemplates");
				recordByTemplates(marinaProxy, saldkont, templates);
			} else {
				Logger.log("generateRecordsForSaldkont switch");
				// case labels are ordinals of Nknjizba.NknjizbaType
				switch (saldkont.getRecordType().ordinal()) {
				// Routing depends on enum order: inserting or reordering NknjizbaType constants
				// silently sends documents to a different recorder.
				case 1: case 2: case 3: case 7:
					recordInvoice(marinaProxy, saldkont);					
					// For these types, the payment side is recorded only for credit record types
					// that have an exchange.
					if (saldkont.getRecordType().isRecordCredit() && Objects.nonNull(saldkont.getIdExchange())) {
						recordPaymentRac(marinaProxy, saldkont);
					}
					break;
				case 4: case 35:
					recordInvoice(marinaProxy, saldkont);
					if(Objects.nonNull(saldkont.getIdExchange())) {
						recordPaymentRac(marinaProxy, saldkont);
					}
					break;
				case 5: case 14:
					recordPaymentAko(marinaProxy, saldkont);
					break;
				case 6: case 23:
					recordPaymentAkf(marinaProxy, saldkont);
					break;
				case 11: case 12:
					recordPaymentVir(marinaProxy, saldkont);					
					break;
				case 13:
					recordPaymentPla(marinaProxy, saldkont);
					break;
				case 17:
					// This setting chooses between deferral recording and plain received-invoice
					// recording.
					if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.RECORD_DSU_DEFERRALS)) {
						recordSublease(marinaProxy, saldkont);
					} else {
						recordReceivedInvoice(marinaProxy, saldkont);
					}
					break;				
				case 21: case 22:
					recordLeveling(marinaProxy, saldkont);
					break;
				case 25: case 26: case 32: case 33:
					recordOpening(marinaProxy, saldkont);
					break;
				case 28:
					recordPaymentVi5(marinaProxy, saldkont);
					break;
				case 34:
					recordWriteoff(marinaProxy, saldkont);
					break;
				case 39:
					recordRentalPoolInvoice(marinaProxy, saldkont);
					break;
				default:
					if (saldkont.getSdkRnTip().equals(SdkRnTipType.RECEIVED.getCode()) && saldkont.getSdkRnPl().equals(SdkRnPlType.INVOICE.getCode())) {
						recordReceivedInvoice(marinaProxy, saldkont);
					} else if(saldkont.getRecordType() == Nknjizba.NknjizbaType.TRANSFER_INCOME
							&& settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.RECORD_TRANSFER_DOCUMENT_AS_INVOICE)) {
						recordInvoice(marinaProxy, saldkont);
						recordPaymentRac(marinaProxy, saldkont);
					}else {
						recordOther(marinaProxy, saldkont);
					}
					break;
				}
			}
			if (checkRecords) {
				Logger.log("generateRecordsForSaldkont checkRecords");
				// Only records keyed by the document itself are checked, not those deleted and
				// rebuilt under the exchange id.
				checkCreatedRecords(marinaProxy, getRecords(idSaldkont, idSaldkont), idSaldkont, null, null, null);
				knjizbaEJB.addToKnjizbeLog(marinaProxy, "SALDKONT", idSaldkont, DateUtils.convertDateToLocalDate(saldkont.getDatum()), saldkont.getNRacuna(), "ok", KnjizbeLog.KnjizbeLogStatusType.OK.getCode());
			}
		} catch (Exception e) {
			Logger.log(new StringBuilder().append("generateRecordsForSaldkont exception ").append(e.getMessage()).toString());
			knjizbaEJB.addToKnjizbeLog(marinaProxy, "SALDKONT", idSaldkont, DateUtils.convertDateToLocalDate(saldkont.getDatum()), saldkont.getNRacuna(), e.getMessage(), KnjizbeLog.KnjizbeLogStatusType.ERROR.getCode());
		}
	}

	@Override
	@Asynchronous
	public void generateRecordsForExchangeOnline(MarinaProxy marinaProxy, Long idExchange, Exchange exchange) throws IrmException {
		// Unlike the saldkont variants, a null proxy stays null here.
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		generateRecordsForExchange(marinaProxy, idExchange, exchange);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void generateRecordsForExchange(MarinaProxy marinaProxy, Long idExchange, Exchange exchange) throws IrmException {
		initExchange(idExchange, exchange);
		initDebitAndCredit();
		recordCashRegister(marinaProxy, this.exchange);
	}

	@Override
	@Asynchronous
	public void generateRecordsForSaldkontClosingOnline(MarinaProxy marinaProxy, SaldkontZap saldkontZap) throws IrmException {
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		generateRecordsForSaldkontClosing(marinaProxy, saldkontZap);
	}

	@Override
	public void generateRecordsForSaldkontClosing(MarinaProxy marinaProxy, SaldkontZap saldkontZap) throws IrmException {
		// A closing without a payment document produces no records.
		if (Objects.isNull(saldkontZap.getIdPlSaldkont())) {
			return;
		}
		
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdSaldkont());
		Saldkont payment = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdPlSaldkont());
		
		// Only an invoice by post or register invoice closed against an advance payment or
		// transfer is recorded; other pairs are ignored.
		if (invoice.isInvoiceByPostOrRegisterInvoiceTransaction() && payment.isAdvancePaymentOrTransferTransaction()) {
			initDebitAndCredit();
			recordAdvancePaymentClosing(marinaProxy, payment, saldkontZap, invoice);
		}
	}
	
	@Override
	public void deleteRecordsForSaldkontClosing(MarinaProxy marinaProxy, SaldkontZap saldkontZap) throws IrmException {
		// If the date check throws, nothing is deleted.
		checkDateCanBeRecorded(marinaProxy, DateUtils.convertLocalDateToDate(saldkontZap.getDatumSpremembe()));
		deleteRecords(saldkontZap.getIdSaldkontZap(), Knjizbe.TipKnjType.PREPAYMENT_CLOSING.getCode());
	}

	@Override
	@Asynchronous
	public void generateRecordsForVoucherOnline(MarinaProxy marinaProxy, Voucher voucher) throws IrmException {
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		generateRecordsForVoucher(marinaProxy, voucher);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void generateRecordsForVoucher(MarinaProxy marinaProxy, Voucher voucher) throws IrmException {
		initDebitAndCredit();
		recordVoucher(marinaProxy, voucher);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void generateRecordsForVoucherWriteOff(MarinaProxy marinaProxy, Voucher voucher) throws IrmException {
		initDebitAndCredit();
		recordVoucherWriteOff(marinaProxy, voucher);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void generateRecordsForAdvancePaymentClosingCancel(MarinaProxy marinaProxy, Long idSaldkontZap, LocalDate closingDate, LocalDate cancelDate) throws IrmException {
		// No debit/credit reset is needed because cancelling copies or deletes existing records
		// rather than summing new ones.
		recordAdvancePaymentClosingCancel(marinaProxy, idSaldkontZap, closingDate, cancelDate);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void generateRecordsForVKnjizba(MarinaProxy marinaProxy, VKnjizbe knjizba) throws IrmException {
		try {
			// The referenced entity is loaded before dispatching so that a missing one fails with
			// its id in the message.
			if (knjizba.getTipknjType().isVoucher()) {				
				Voucher voucher = utilsEJB.findEntity(Voucher.class, knjizba.getIdVoucher());				
				if (Objects.isNull(voucher)) {
					throw new IrmException(new StringBuilder().append("Internal error: Voucher record ").append(knjizba.getIdVoucher().toString()).append(" not found!").toString());
				}
				generateRecordsForVoucherOnline(marinaProxy, voucher);				
			} else if (knjizba.getTipknjType().isRegister()) {
				Exchange exchange = utilsEJB.findEntity(Exchange.class, knjizba.getIdExchange());
				if (Objects.isNull(exchange)) { 
					throw new IrmException(new StringBuilder().append("Internal error: Exchange record ").append(knjizba.getIdExchange().toString()).append(" not found!").toString());
				}
				generateRecordsForExchangeOnline(marinaProxy, knjizba.getIdExchange(), null);
			} else if (knjizba.getTipknjType().isPrepaymentClosing()) {
				SaldkontZap saldkontZap = utilsEJB.findEntity(SaldkontZap.class, knjizba.getIdmaster());
				if (Objects.isNull(saldkontZap)) {
					throw new IrmException(new StringBuilder().append("Internal error: Closing record ").append(knjizba.getIdmaster().toString()).append(" not found!").toString());
				}
				generateRecordsForSaldkontClosingOnline(marinaProxy, saldkontZap);
			} else {
				Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, knjizba.getIdSaldkont());
				if (Objects.isNull(saldkont)) { 
					throw new IrmException(new StringBuilder().append("Internal error: record ").append(knjizba.getIdSaldkont().toString()).append(" not found!").toString());
				}
				generateRecordsForSaldkontOnline(marinaProxy, knjizba.getIdSaldkont(), null);
			}
		} catch(IrmException e) {
			// Only the message is kept in the rethrown exception.
			throw new IrmException(e.getMessage());
		}
	}

	
	@Override
	@Asynchronous
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void generateRecordsForVKnjizbaList(MarinaProxy marinaProxy, List<VKnjizbe> knjizbeList) {
		// Each entry is handled independently; a failure is logged and the loop continues.
		for (VKnjizbe knjizba : knjizbeList) {
			try {
				generateRecordsForVKnjizba(marinaProxy, knjizba);
			} catch (Exception e) {
				Logger.error(knjizba.getClass().getName(), e.getMessage());
			}
		}
	}
	

	/**
	 * If the closing date can no longer be recorded, the records cannot simply be removed. Each
	 * one is kept and offset by a reversal dated cancelDate. For example, bznesek 120.00 gets a
	 * copy with -120.00, so the pair sums to zero. Otherwise the records are just deleted.
	 */
	private void recordAdvancePaymentClosingCancel(MarinaProxy marinaProxy, Long idSaldkontZap, LocalDate closingDate, LocalDate cancelDate) throws CheckException {
		if (!checkIfDateCanBeRecorded(marinaProxy, DateUtils.convertLocalDateToDate(closingDate))) {
			List<Knjizbe> knjizbe = getRecords(idSaldkontZap, Knjizbe.TipKnjType.PREPAYMENT_CLOSING.getCode());
			for (Knjizbe knjizba : knjizbe) {
				// The original is flagged non-deletable like its reversal, so both carry the same
				// flag.
				knjizba.setCandelete(YesNoKey.NO.engVal());
				utilsEJB.updateEntity(marinaProxy, knjizba);
				Knjizbe knjizbaCancel = new Knjizbe(knjizba);
				knjizbaCancel.setDatumv(DateUtils.convertLocalDateToDate(cancelDate));
				knjizbaCancel.setDatumk(DateUtils.convertLocalDateToDate(cancelDate));
				knjizbaCancel.setCandelete(YesNoKey.NO.engVal());
				// All four amount fields are negated; leaving one unchanged would unbalance the
				// pair.
				knjizbaCancel.setBznesek(knjizbaCancel.getBznesek().negate());
				knjizbaCancel.setBzneseksit(knjizbaCancel.getBzneseksit().negate());
				knjizbaCancel.setDznesek(knjizbaCancel.getDznesek().negate());
				knjizbaCancel.setDzneseksit(knjizbaCancel.getDzneseksit().negate());
				utilsEJB.insertEntity(marinaProxy, knjizbaCancel);
			}
		} else {
			deleteRecords(idSaldkontZap, Knjizbe.TipKnjType.PREPAYMENT_CLOSING.getCode());
		}
	}

}
