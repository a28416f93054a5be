/*
 * Turns invoices, payments, advance payments, cash-register exchanges, vouchers and
 * advance-payment closings into double-entry ledger rows (Knjizbe), choosing each account from
 * bookkeeping rules and writing each row through knjizbaEJB.createRecord. The public
 * generateRecordsFor* entry points first load the source document into instance fields (saldkont,
 * exchange, kupec, foreignType, nnlocationId) and reset the running debit and credit totals. They
 * then dispatch on the document's record type to one record* method per kind of document. Account
 * lookups read those fields, so an init step has to run before any record* method. Most flows
 * delete earlier rows for the same source, write new ones, verify that debits equal credits and
 * log the outcome to KnjizbeLog.
 */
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
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.MStoritveDavek;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.SObracunDavek;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.enums.AccountType;
import java.time.temporal.TemporalAdjusters;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.VMoney;
import si.galsavo.mm.entities.Knjizbe.TipKnjType;
import si.galsavo.mm.entities.Knjizbe.VrstaKnjType;
import si.galsavo.mm.entities.SaldkontKnjizbe;
import java.util.ArrayList;
import si.galsavo.mm.entities.Knjizbe.StranType;
import si.galsavo.mm.entities.Nknjizba.NknjizbaType;
import si.galsavo.mm.entities.PravilaRazmejitve;
import si.galsavo.mm.entities.RentalPoolCalc;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Date;
import si.galsavo.common.enums.Const;
import si.galsavo.mm.entities.KnjizbeLog.KnjizbeLogStatusType;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Ntipitrans;
import si.galsavo.mm.entities.VoucherType;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.entities.BookkeepingTemplates.BookkeepingType;
import si.galsavo.mm.entities.VoucherPaymentRule;
import si.galsavo.mm.enums.AmountType;
import si.galsavo.mm.entities.Nndrzave;

/**
 * Each booking run fills the instance fields declared below before it calls the record methods,
 * and those methods read the fields rather than taking the document, customer or location as
 * parameters.
 */
@Stateless
@LocalBean
public class BookkeepingEJB implements BookkeepingEJBLocal {

	/**
	 * Runs the named queries that read and delete ledger rows, closings, templates, deferral rules
	 * and tax components.
	 */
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
	
	/**
	 * Set only when a customer is loaded: FOREIGN for a foreign customer, otherwise null.
	 * getForeignCondition passes it to most rule lookups as their condition.
	 */
	private BookkeepingRules.ConditionType foreignType;
	/**
	 * The document being booked. initSaldkont sets it, initExchange reads its location, and
	 * getIncomeAccount re-runs initSaldkont with the invoice it is given.
	 */
	private Saldkont saldkont;
	/**
	 * The cash-register exchange loaded by initExchange; recordCashRegister receives it from
	 * generateRecordsForExchange.
	 */
	private Exchange exchange;
	/**
	 * Customer of the current document, loaded by initSaldkont or initExchange; getAccountByType
	 * and initForeignCondition read it to choose between domestic and foreign accounts.
	 */
	private Kupci kupec;
	/**
	 * When true, generateRecordsForSaldkont checks the stored rows for balance and logs OK.
	 * initSaldkont sets it back to true for each document.
	 */
	private boolean checkRecords = true;
	/**
	 * Running totals of the amounts booked by recordInvoice and recordDeferrals. Each added value
	 * is rounded to home currency, and recordInvoiceRoundings books whatever difference remains.
	 * initDebitAndCredit zeroes both before each document.
	 */
	private BigDecimal debit = BigDecimal.ZERO;
	private BigDecimal credit = BigDecimal.ZERO;
	/**
	 * Location whose bookkeeping rules supply the accounts; it is taken from the saldkont field.
	 */
	private Long nnlocationId;

	/**
	 * A given entity wins over the id, and when both are null an IrmException is raised. The
	 * customer, foreign condition and location are refreshed only when the document, and then its
	 * customer, are found; on a missing record they keep the values left by the previous document.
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
		if (Objects.nonNull(kupec)) {
			foreignType = initForeignCondition();
		}
		if (Objects.nonNull(this.saldkont)) {
			this.nnlocationId = this.saldkont.getNnlocationId();
		}
	}

	/**
	 * Must run before any record method that calls addDebit or addCredit, so totals from an
	 * earlier document cannot leak into the rounding step.
	 */
	private void initDebitAndCredit() {
		debit = BigDecimal.ZERO;
		credit = BigDecimal.ZERO;
	}

	private void addDebit(BigDecimal value) {
		// A null value counts as zero and each value is rounded to home currency before it is
		// added, so the total matches the sum of rounded ledger rows; addCredit works the same
		// way.
		debit = NumberUtils.sum(debit, currencyEJB.roundAmountForHomeCurrency(NumberUtils.zeroIfNull(value)));
	}

	private void addCredit(BigDecimal value) {
		credit = NumberUtils.sum(credit, currencyEJB.roundAmountForHomeCurrency(NumberUtils.zeroIfNull(value)));
	}

	/**
	 * Uses the given exchange or loads it by id when only the id is present. kupec is replaced
	 * only when the exchange names a customer, while the location still comes from the saldkont
	 * field, which this method does not change.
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
		// A null proxy is replaced by one named TIMER with the default locale, so that
		// translations such as RUN_BOOKKEEPING still work in background runs; otherwise a new
		// MarinaProxy is built from the caller's.
		marinaProxy = Objects.isNull(marinaProxy) ? new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()) : new MarinaProxy(marinaProxy);
		// This is a call on this instance and does not pass through the EJB container, so the
		// target's REQUIRES_NEW attribute is not applied by this call.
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
		// saldkont must not be null here, because its id is read before anything else.
		generateRecordsForSaldkont(marinaProxy, saldkont.getIdSaldkont(), saldkont);
	}

	@Override
	@Asynchronous
	public void generateRecordsForSaldkontListOnline(MarinaProxy marinaProxy, List<Long> idSaldkontList) throws IrmException {
		marinaProxy = Objects.isNull(marinaProxy) ? new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()) : new MarinaProxy(marinaProxy);
		// The documents are booked one after another inside this single asynchronous call. An
		// exception raised before the logging try block of generateRecordsForSaldkont, such as a
		// missing document or a closed period, stops the remaining ids.
		for (Long idSaldkont : idSaldkontList) {
			generateRecordsForSaldkont(marinaProxy, idSaldkont, null);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void generateRecordsForSaldkont(MarinaProxy marinaProxy, Long idSaldkont, Saldkont saldkont) throws IrmException {
		Logger.log(new StringBuilder().append("generateRecordsForSaldkont ").append(idSaldkont).toString());		
		// Loads the document, customer and location first, because the account lookups below
		// depend on them, and only then zeroes the totals.
		initSaldkont(idSaldkont, saldkont);
		initDebitAndCredit();
		// After init, this.saldkont holds either the given entity or the one found by id; null
		// here means the id matched no row.
		if (Objects.isNull(this.saldkont)) {
			throw new IrmException(new StringBuilder().append("Internal error: saldkont not found (").append(idSaldkont).append(")!").toString());
		}
		if (Objects.isNull(saldkont)) {
			saldkont = this.saldkont;
		}
		Logger.log("generateRecordsForSaldkont checkSaldkontCanBeRecorded");
		// This check runs outside the try block, so a closed period or an already exported
		// document reaches the caller as a CheckException, and nothing is deleted or logged.
		checkSaldkontCanBeRecorded(marinaProxy, saldkont);
		try {
			Logger.log("generateRecordsForSaldkont deleteRecords");
			// Clears the earlier rows of this document before rebooking, so repeated runs replace
			// rows rather than add them; rows filed under the linked exchange as master are
			// cleared too. Both calls use the Long overload, chosen because the second argument is
			// a Long.
			deleteRecords(idSaldkont, idSaldkont);
			if (Objects.nonNull(saldkont.getIdExchange())) {
				deleteRecords(idSaldkont, saldkont.getIdExchange());
			}
			// Writes a BOOKKEEPING action for the SALDKONT row before any ledger row is created.
			actEJB.writeTableAction(marinaProxy, ActSfact.BOOKKEEPING, idSaldkont, "SALDKONT", marinaProxy.getTranslation("RUN_BOOKKEEPING"));

			// Templates configured for the document's vrstaRacuna replace the whole type switch;
			// the switch runs only when no template exists.
			List<BookkeepingTemplates> templates = getBookkeepingTemplate(saldkont.getVrstaRacuna(), null);
			if (!Utils.isNullOrEmpty(templates)) {
				Logger.log("generateRecordsForSaldkont recordByTemplates");
				recordByTemplates(marinaProxy, saldkont, templates);
			} else {
				Logger.log("generateRecordsForSaldkont switch");
				// case labels are ordinals of Nknjizba.NknjizbaType
				switch (saldkont.getRecordType().ordinal()) {
				// For these record types the invoice lines are booked first, and the linked
				// exchange payment only for credit-type records that carry an exchange.
				case 1: case 2: case 3: case 7:
					recordInvoice(marinaProxy, saldkont);					
					if (saldkont.getRecordType().isRecordCredit() && Objects.nonNull(saldkont.getIdExchange())) {
						recordPaymentRac(marinaProxy, saldkont);
					}
					break;
				// For these types the linked exchange payment is booked after the invoice whenever
				// an exchange id is present.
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
					// With RECORD_DSU_DEFERRALS on, this type is booked as a sublease with
					// deferrals; otherwise it is booked like a received invoice.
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
					// Any other received invoice takes the received-invoice path. TRANSFER_INCOME
					// is booked as invoice plus payment only when
					// RECORD_TRANSFER_DOCUMENT_AS_INVOICE is on, and every remaining type falls
					// back to recordOther, which takes its sides from getStranKnjizenja.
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
			// The balance check reads back every row stored for this document, so an empty or
			// unbalanced set raises a CheckException, which the catch below logs as ERROR instead
			// of OK.
			if (checkRecords) {
				Logger.log("generateRecordsForSaldkont checkRecords");
				checkCreatedRecords(marinaProxy, getRecords(idSaldkont, idSaldkont), idSaldkont, null, null, null);
				knjizbaEJB.addToKnjizbeLog(marinaProxy, "SALDKONT", idSaldkont, DateUtils.convertDateToLocalDate(saldkont.getDatum()), saldkont.getNRacuna(), "ok", KnjizbeLog.KnjizbeLogStatusType.OK.getCode());
			}
		} catch (Exception e) {
			// Any failure during deletion, booking or the balance check is caught here, printed,
			// and stored in KnjizbeLog with ERROR status and the exception message; it is not
			// rethrown to the caller.
			Logger.log(new StringBuilder().append("generateRecordsForSaldkont exception ").append(e.getMessage()).toString());
			knjizbaEJB.addToKnjizbeLog(marinaProxy, "SALDKONT", idSaldkont, DateUtils.convertDateToLocalDate(saldkont.getDatum()), saldkont.getNRacuna(), e.getMessage(), KnjizbeLog.KnjizbeLogStatusType.ERROR.getCode());
		}
	}

	@Override
	@Asynchronous
	public void generateRecordsForExchangeOnline(MarinaProxy marinaProxy, Long idExchange, Exchange exchange) throws IrmException {
		// Unlike the saldkont wrappers, a null proxy is passed on as null here.
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		generateRecordsForExchange(marinaProxy, idExchange, exchange);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void generateRecordsForExchange(MarinaProxy marinaProxy, Long idExchange, Exchange exchange) throws IrmException {
		// Loads the exchange and its customer, resets the totals, then books the cash-register
		// rows.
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
		// A closing without a payment document has nothing to book against, so it is skipped.
		if (Objects.isNull(saldkontZap.getIdPlSaldkont())) {
			return;
		}
		
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdSaldkont());
		Saldkont payment = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdPlSaldkont());
		
		// Only an invoice-by-post or register invoice closed by an advance payment or transfer is
		// booked here; every other pair is left untouched. Both documents are loaded fresh and
		// passed as arguments instead of going through initSaldkont.
		if (invoice.isInvoiceByPostOrRegisterInvoiceTransaction() && payment.isAdvancePaymentOrTransferTransaction()) {
			initDebitAndCredit();
			recordAdvancePaymentClosing(marinaProxy, payment, saldkontZap, invoice);
		}
	}
	
	@Override
	public void deleteRecordsForSaldkontClosing(MarinaProxy marinaProxy, SaldkontZap saldkontZap) throws IrmException {
		// The date check throws before deletion, so closing rows that fall in a finished year or a
		// concluded period are kept.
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
		// Only the totals are reset; recordVoucher builds its rows from the voucher itself.
		initDebitAndCredit();
		recordVoucher(marinaProxy, voucher);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void generateRecordsForVoucherWriteOff(MarinaProxy marinaProxy, Voucher voucher) throws IrmException {
		// Resets the totals, then books the write-off of the unspent voucher amount.
		initDebitAndCredit();
		recordVoucherWriteOff(marinaProxy, voucher);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void generateRecordsForAdvancePaymentClosingCancel(MarinaProxy marinaProxy, Long idSaldkontZap, LocalDate closingDate, LocalDate cancelDate) throws IrmException {
		// Reverses or deletes the PREPAYMENT_CLOSING rows of one closing, depending on whether the
		// closing date can still be booked.
		recordAdvancePaymentClosingCancel(marinaProxy, idSaldkontZap, closingDate, cancelDate);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void generateRecordsForVKnjizba(MarinaProxy marinaProxy, VKnjizbe knjizba) throws IrmException {
		try {
			// Dispatches on the view row's type: voucher, register, prepayment closing, and
			// otherwise the saldkont itself. Each branch first confirms that the source entity
			// exists, so a missing one raises a clear IrmException. The *Online methods are called
			// on this instance, so the container's asynchronous and transaction handling is not
			// applied to these calls.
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
				// Only the id is passed on, so initExchange loads the exchange again.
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
			// The IrmException is raised again carrying only the message text.
			throw new IrmException(e.getMessage());
		}
	}

	
	@Override
	@Asynchronous
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void generateRecordsForVKnjizbaList(MarinaProxy marinaProxy, List<VKnjizbe> knjizbeList) {
		// A failing row is logged under the view class name and skipped, so the rest of the list
		// is still rebooked.
		for (VKnjizbe knjizba : knjizbeList) {
			try {
				generateRecordsForVKnjizba(marinaProxy, knjizba);
			} catch (Exception e) {
				Logger.error(knjizba.getClass().getName(), e.getMessage());
			}
		}
	}
	

	/**
	 * When the original closing date lies in a finished year or a concluded period, the old rows
	 * cannot be removed. Each one is therefore marked non-deletable, and a copy dated on the
	 * cancel date with all four amounts negated is inserted, which cancels it in the open period.
	 * Otherwise the rows are simply deleted.
	 */
	private void recordAdvancePaymentClosingCancel(MarinaProxy marinaProxy, Long idSaldkontZap, LocalDate closingDate, LocalDate cancelDate) throws CheckException {
		if (!checkIfDateCanBeRecorded(marinaProxy, DateUtils.convertLocalDateToDate(closingDate))) {
			List<Knjizbe> knjizbe = getRecords(idSaldkontZap, Knjizbe.TipKnjType.PREPAYMENT_CLOSING.getCode());
			for (Knjizbe knjizba : knjizbe) {
				knjizba.setCandelete(YesNoKey.NO.engVal());
				utilsEJB.updateEntity(marinaProxy, knjizba);
				// For example, a row with a B amount of 100 gets a copy carrying -100 on
				// cancelDate, and the two sum to zero.
				Knjizbe knjizbaCancel = new Knjizbe(knjizba);
				knjizbaCancel.setDatumv(DateUtils.convertLocalDateToDate(cancelDate));
				knjizbaCancel.setDatumk(DateUtils.convertLocalDateToDate(cancelDate));
				knjizbaCancel.setCandelete(YesNoKey.NO.engVal());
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
	private void recordInvoice(MarinaProxy marinaProxy, Saldkont saldkont) throws CheckException {
		// Books a customer debit for the payable amount less the lines excluded from the ledger.
		// Each remaining line then gets tax credits, a neto credit (plain or spread through
		// deferrals) and an optional discount split. Afterwards come the rounding rows, the
		// sublease commission, and closings against earlier advance payments.
		Logger.log("recordInvoice " + saldkont.getNRacuna()+ ";" + saldkont.getIdSaldkont());
		Knjizbe.TipKnjType type = getTipKnjTypeFromVrstaRacuna(saldkont);
		List<VRacunData> details = invoiceDataEJB.getVRacunDataByIdSaldkont(saldkont.getIdSaldkont());
		// Lines flagged with nnstomarNoGlPosting yes are excluded from the ledger. For example,
		// zaPlacilo 150 with one excluded line of 30 gives a customer debit of 120.
		BigDecimal noPostingAmount = details.stream()
				.filter(d -> StringUtils.emptyIfNull(d.getNnstomarNoGlPosting()).equals(YesNoKey.YES.engVal()))
				.map(VRacunData::getZnesek).reduce(BigDecimal.ZERO, BigDecimal::add);
		noPostingAmount = NumberUtils.zeroIfNull(noPostingAmount);
		noPostingAmount = currencyEJB.roundAmountForHomeCurrency(noPostingAmount);
		BigDecimal bookkeepingAmount = NumberUtils.subtract(saldkont.getZaPlacilo(), noPostingAmount);
		bookkeepingAmount = currencyEJB.roundAmountForHomeCurrency(bookkeepingAmount);
		long countNoPostingItems = details.stream()
				.filter(d -> StringUtils.emptyIfNull(d.getNnstomarNoGlPosting()).equals(YesNoKey.YES.engVal()))
				.count();
		// When every line is excluded, no row is written and the method returns before any
		// customer or tax row.
		long recordingItems = details.size() - countNoPostingItems;
		if (NumberUtils.isEmptyOrZero(recordingItems)) {
			this.checkRecords = NumberUtils.isEmptyOrZero(recordingItems);
			return;
		}
		// Verifies the profit center for the customer account before anything is written; tax
		// rules are checked per line further down.
		bookRulesEJB.checkSaldkontProfitCenter(saldkont, nnlocationId, AccountType.BUYER, null, getForeignCondition());
		if (!NumberUtils.isEmptyOrZero(bookkeepingAmount)) {
			// The customer row can be suppressed for register invoices by a setting, but the
			// amount still goes into the debit total, so the rounding step balances against it.
			if (isInvoiceCustomerRecord(saldkont)) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.CUSTOMER, Knjizbe.StranType.DEBIT, getAccountByType(nnlocationId, AccountType.BUYER), bookkeepingAmount);
			}
			addDebit(bookkeepingAmount);
		} else {
			// When the postable lines cancel out to zero, for example +50 and -50, the positive
			// and negative sums are written as two separate customer debits of 50 and -50 rather
			// than no row at all. These two rows are not added to the debit total.
			BigDecimal positiveAmount = details.stream()
				.filter(d -> !StringUtils.emptyIfNull(d.getNnstomarNoGlPosting()).equals(YesNoKey.YES.engVal()))
				.filter(item -> NumberUtils.isBiggerThanZero(item.getZnesek())).map(VRacunData::getZnesek).reduce(BigDecimal.ZERO, BigDecimal::add);
			positiveAmount = NumberUtils.zeroIfNull(positiveAmount);
			if (isInvoiceCustomerRecord(saldkont) && !NumberUtils.isEmptyOrZero(positiveAmount)) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.CUSTOMER, Knjizbe.StranType.DEBIT, getAccountByType(nnlocationId, AccountType.BUYER), positiveAmount);
			}
			BigDecimal negativeAmount = details.stream()
				.filter(d -> !StringUtils.emptyIfNull(d.getNnstomarNoGlPosting()).equals(YesNoKey.YES.engVal()))
				.filter(item -> NumberUtils.isSmallerThanZero(item.getZnesek())).map(VRacunData::getZnesek).reduce(BigDecimal.ZERO, BigDecimal::add);
			negativeAmount = NumberUtils.zeroIfNull(negativeAmount);
			if (isInvoiceCustomerRecord(saldkont) && !NumberUtils.isEmptyOrZero(negativeAmount)) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.CUSTOMER, Knjizbe.StranType.DEBIT, getAccountByType(nnlocationId, AccountType.BUYER), negativeAmount);
			}
		}
		for (VRacunData detail : details) {
			// Lines excluded from the ledger get no tax, neto or discount rows.
			if (YesNoKey.isEngYes(detail.getNnstomarNoGlPosting())) {
				continue;
			}
			String incomeAccount = null;
			bookRulesEJB.checkSaldkontProfitCenter(saldkont, nnlocationId, AccountType.TAX, getTaxId(detail.getIdDavek(), detail.getDavStopnja()), null);
			// davki
			if (!NumberUtils.isEmptyOrZero(detail.getZnDavka())) {
				BigDecimal znDavka = detail.getZnDavka();
				// For lines from an obracun, taxes whose type isAmount are booked first and
				// subtracted from znDavka. The rest is shared among the other taxes by the ratio
				// of each component's stopnja to the line's davStopnja. For example, znDavka 25
				// with an amount tax of 3 leaves 22; with davStopnja 22 and components 9.5 and
				// 12.5, the shares come out as 9.5 and 12.5.
				if (Objects.nonNull(detail.getIdObracun())) {
					/*
					 * SObracunDavek.getAllByIdObracun
					 */
					List<SObracunDavek> amountTaxes = em.createNamedQuery("SObracunDavek.getAllByIdObracun", SObracunDavek.class)
							.setParameter("idObracun", detail.getIdObracun()).getResultList();
					if (Utils.isNotNullOrEmpty(amountTaxes)) {
						for (SObracunDavek amountTax : amountTaxes) {
							SDavek.TaxType taxType = SDavek.TaxType.fromCode(StringUtils.emptyIfNull(amountTax.getVrsta()));
							if (taxType.isAmount()) {
								BigDecimal taxAmount = amountTax.getZnesekDavka();
								knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.TAX, Knjizbe.StranType.CREDIT,
										bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX,
												StringUtils.getStringFromLong(amountTax.getIdDavek()), null), taxAmount, detail);
								addCredit(taxAmount);
								znDavka = NumberUtils.subtract(znDavka, taxAmount);
							}
						}
						for (SObracunDavek normalTax : amountTaxes) {
							SDavek.TaxType taxType = SDavek.TaxType.fromCode(StringUtils.emptyIfNull(normalTax.getVrsta()));
							if (!taxType.isAmount()) {
								BigDecimal taxAmount = NumberUtils.multiply(znDavka, NumberUtils.divide(normalTax.getStopnja(), detail.getDavStopnja()));
								knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.TAX, Knjizbe.StranType.CREDIT,
										bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX,
											getTaxId(normalTax.getIdDavek(), normalTax.getStopnja()), null), taxAmount, detail);
								addCredit(taxAmount);
							}
						}
					} else {
						knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.TAX, Knjizbe.StranType.CREDIT,
								bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX,
									getTaxId(detail.getIdDavek(), detail.getDavStopnja()), null), znDavka, detail);
						addCredit(znDavka);
					}
				}
				if (Objects.nonNull(detail.getIdStoritve())) {
					/*
					 * MStoritveDavek.getAllByIdStoritve
					 */
					List<MStoritveDavek> detailTaxes = em.createNamedQuery("MStoritveDavek.getAllByIdStoritve", MStoritveDavek.class)
							.setParameter("idStoritve", detail.getIdStoritve()).getResultList();
					// Service lines split znDavka over the service's MStoritveDavek entries in the
					// same way, by stopnja ratio, without any amount-type step. A service without
					// entries books the full tax on its own tax account.
					if (Utils.isNotNullOrEmpty(detailTaxes)) {
						for (MStoritveDavek normalTax : detailTaxes) {
							BigDecimal taxAmount = NumberUtils.multiply(znDavka, NumberUtils.divide(normalTax.getStopnja(), detail.getDavStopnja()));
							knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.TAX, Knjizbe.StranType.CREDIT,
									bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX,
										getTaxId(normalTax.getIdDavek(), normalTax.getStopnja()), null), taxAmount, detail);
							addCredit(taxAmount);
						}
					} else {
						knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.TAX, Knjizbe.StranType.CREDIT,
								bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX,
									getTaxId(detail.getIdDavek(), detail.getDavStopnja()), null), znDavka, detail);
						addCredit(znDavka);
					}
				}
			}
			BigDecimal znesek = detail.getNeto();
			BigDecimal znPopust = BigDecimal.ZERO;
			// A discount is split off only when popust is set and the gross price cenabd differs
			// from neto. For example, cenabd 100 and neto 90 give znPopust -10 and znesek 100.
			if (Objects.nonNull(detail.getPopust()) && !detail.getPopust().equals(BigDecimal.ZERO)
					&& !NumberUtils.isEqualToZero(NumberUtils.subtract(detail.getCenabd(), detail.getNeto()))) {
				String discountAccount = getDiscountAccount(saldkont, detail);
				if (StringUtils.isNotBlank(discountAccount) && !discountAccount.equals(incomeAccount)) {
					/*
					 * split the discount off only if the discount account differs from the income account
					 */
					znPopust = NumberUtils.subtract(detail.getCenabd(), detail.getNeto()).negate(); //  discount amounth
					znesek = detail.getCenabd(); //  netto amount
				}
			}
			/*
			 * neto
			 */
			if (!checkDeferrals(marinaProxy, saldkont, detail, type, null, znesek)) {
				if (isSubleaseService(detail)) {
					knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.CREDIT, getSubleaseServiceAccount(detail), detail.getNeto());
					addCredit(detail.getNeto());
				} else {
					incomeAccount = getIncomeAccount(saldkont, detail);
					knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.CREDIT, incomeAccount, detail.getNeto(), detail);
					addCredit(detail.getNeto());
				}
			}
			/*
			 * popust: recorded on the income account and the separate discount account unless deferred
			 */
			if (Objects.nonNull(detail.getPopust()) && !detail.getPopust().equals(BigDecimal.ZERO)
					&& !NumberUtils.isEqualToZero(znPopust)) {
				// With the numbers above, the income account gets a further -10 credit and the
				// discount account +10, so the pair nets to zero and the total credit stays at the
				// neto. When checkDeferrals takes the discount, it spreads it on the discount
				// account instead.
				if (Objects.isNull(incomeAccount)) {
					incomeAccount = getIncomeAccount(saldkont, detail);
				}
				String discountAccount = getDiscountAccount(saldkont, detail);
				if (StringUtils.isNotBlank(discountAccount) && !discountAccount.equals(incomeAccount)
						&& !checkDeferrals(marinaProxy, saldkont, detail, type, discountAccount, znPopust)) {
					knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.CREDIT, incomeAccount, znPopust);
					addCredit(znPopust); //  Netto amount
					knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.DISCOUNT, Knjizbe.StranType.CREDIT, discountAccount, znPopust.negate()); // Discount amount
					addCredit(znPopust.negate());
				}
			}
		}
		// Must follow every addDebit and addCredit of this invoice, because recordInvoiceRoundings
		// books whatever difference the totals still show.
		recordInvoiceRoundings(marinaProxy, saldkont, type);
		recordSubleaseProvision(marinaProxy, saldkont);
		List<SaldkontZap> closings = getClosingsForInvoice(saldkont.getIdSaldkont());
		if (Utils.isNotNullOrEmpty(closings)) {
			for (SaldkontZap closing : closings) {
				// A closing is booked from the invoice side only when the advance payment or
				// transfer is dated on or before the invoice. recordPaymentAko and
				// recordPaymentAkf handle the case where the invoice is strictly earlier, so a
				// pair dated on the same day is booked here.
				if (Objects.nonNull(closing.getIdPlSaldkont())) {
					Saldkont payment = utilsEJB.findEntity(Saldkont.class, closing.getIdPlSaldkont());
					/*
					 * advance payments or transfers dated on or before the invoice, when the invoice itself is not one
					 */
					if (Objects.nonNull(payment)
							&& (DateUtils.convertDateToLocalDate(payment.getDatum()).isBefore(DateUtils.convertDateToLocalDate(saldkont.getDatum()))
							|| DateUtils.convertDateToLocalDate(payment.getDatum()).isEqual(DateUtils.convertDateToLocalDate(saldkont.getDatum())))
							&& payment.isAdvancePaymentOrTransferTransaction()
							&& !saldkont.isAdvancePaymentOrTransferTransaction()) {
						recordAdvancePaymentClosing(marinaProxy, payment, closing, saldkont);
					}
				}
			}
		}
	}

	private boolean isInvoiceCustomerRecord(Saldkont saldkont) {
		// For register invoices and income transfers, the CASH_INVOICE_NO_CUSTOMER_RECORD setting
		// turns the customer row off; every other document gets one.
		if (saldkont.getRecordType().isRegisterInvoiceOrIncomeTransfer()) {
			/*
			 * cash invoices may be booked without a customer record
			 */
			return !settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CASH_INVOICE_NO_CUSTOMER_RECORD);
		}
		return true;
	}

	private void recordInvoiceRoundings(MarinaProxy marinaProxy, Saldkont saldkont, Knjizbe.TipKnjType type) {
		// A document rounding of at least 0.01 is booked as a customer debit and a
		// rounding-account credit, and both totals are updated.
		BigDecimal rounding = Objects.nonNull(saldkont.getRounding()) ? currencyEJB.roundAmountForHomeCurrency(saldkont.getRounding()) :
			BigDecimal.ZERO;
		if (NumberUtils.isNotEmptyOrZero(rounding) && NumberUtils.isBiggerThanOrEqualTo(rounding.abs(), new BigDecimal("0.01"))) {
			String account = getAccountByType(nnlocationId, AccountType.BUYER);
			knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.ROUNDING, Knjizbe.StranType.DEBIT, account, rounding);
			addDebit(rounding);
			account = bookRulesEJB.getAccountByType(nnlocationId, AccountType.ROUNDING, null);
			knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.ROUNDING, Knjizbe.StranType.CREDIT, account, rounding);
			addCredit(rounding);
		}
		/*
		 * a remaining imbalance of at least 0.01 is booked on the rounding account
		 */
		BigDecimal difference = NumberUtils.subtract(currencyEJB.roundAmountForHomeCurrency(debit), currencyEJB.roundAmountForHomeCurrency(credit));
		if (NumberUtils.isNotEmptyOrZero(difference) && NumberUtils.isBiggerThanOrEqualTo(difference.abs(), new BigDecimal("0.01"))) {
			String account = bookRulesEJB.getAccountByType(nnlocationId, AccountType.ROUNDING, null);
			if (NumberUtils.isBiggerThanZero(difference)) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.ROUNDING, Knjizbe.StranType.CREDIT, account, difference);
			} else {
				/*
				 * a negative difference is booked as a debit
				 */
				knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.ROUNDING, Knjizbe.StranType.DEBIT, account, difference.negate());
			}
		}
	}

	private List<SaldkontZap> getClosingsForInvoice(Long idSaldkont) {
		// Returns the closings in which this document is the invoice side.
		List<SaldkontZap> closings = em.createNamedQuery("SaldkontZap.getByIdSaldkont", SaldkontZap.class)
				.setParameter("idSaldkont", idSaldkont).getResultList();
		return closings;
	}

	private Knjizbe.TipKnjType getTipKnjTypeFromVrstaRacuna(Saldkont saldkont) {
		// A credit record that names a storno document takes its type from that original: INVOICE
		// and RECORD_CREDIT give CREDIT_NOTE, INVOICE_CREDIT_CARDS, INVOICE_FB and
		// RECORD_CREDIT_CATERING give CREDIT_NOTE_GOS, any other type gives CASH_INVOICE, and a
		// missing original gives CREDIT_NOTE. Other documents map by their own record type and
		// default to INVOICE.
		if ( Objects.nonNull(saldkont) && (saldkont.getRecordType().isRecordCredit() || saldkont.getRecordType().isRecordCreditCatering())
				&& Objects.nonNull(saldkont.getStornonr()) ) {
			Saldkont storno = utilsEJB.findEntity(Saldkont.class, saldkont.getStornonr());
			if ( Objects.isNull(storno) ) {
				return Knjizbe.TipKnjType.CREDIT_NOTE;
			}
			switch ( storno.getRecordType() ) {
				case INVOICE:
					return Knjizbe.TipKnjType.CREDIT_NOTE;
				case INVOICE_CREDIT_CARDS:
				case INVOICE_FB:
					return Knjizbe.TipKnjType.CREDIT_NOTE_GOS;
				case RECORD_CREDIT:
					return Knjizbe.TipKnjType.CREDIT_NOTE;
				case RECORD_CREDIT_CATERING:
					return Knjizbe.TipKnjType.CREDIT_NOTE_GOS;
				default:
					return Knjizbe.TipKnjType.CASH_INVOICE;
			}
		} else if (saldkont.getRecordType().isInvoiceByPost()) {
			return Knjizbe.TipKnjType.INVOICE;
		} else if (saldkont.getRecordType().isRegisterInvoice()) {
			return Knjizbe.TipKnjType.CASH_INVOICE;
		} else if (saldkont.getRecordType().isInvoiceCreditCards()) {
			return Knjizbe.TipKnjType.INVOICE_KOS;
		} else if (saldkont.getRecordType().isInvoiceFb()) {
			return Knjizbe.TipKnjType.INVOICE_GOS;
		} else if (saldkont.getRecordType().isRecordCredit()) {
			return Knjizbe.TipKnjType.CREDIT_NOTE;
		} else if (saldkont.getRecordType().isRecordCreditCatering()) {
			return Knjizbe.TipKnjType.CREDIT_NOTE_GOS;
		} else if (saldkont.getRecordType().isCreditNoteCards()) {
			return Knjizbe.TipKnjType.CREDIT_NOTE_GOS;
		} else {
			//  default
			return Knjizbe.TipKnjType.INVOICE;
		}
	}

	private String getTaxId(Long idDavek, BigDecimal stopnja) {
		// Prefers the given tax id and otherwise looks one up by stopnja. It returns null when
		// neither gives an id, which leaves the tax-rule lookup without data.
		if (Objects.nonNull(idDavek)) {
			return StringUtils.getStringFromLong(idDavek);
		} else {
			idDavek = taxEJB.getTaxIdByStopnja(stopnja);
			if (Objects.nonNull(idDavek)) {
				return StringUtils.getStringFromLong(idDavek);
			}
		}
		return null;
	}
	@Override
	public String getIncomeAccount(Saldkont saldkont, VRacunData detail) {
		// Clearing the profit center and re-running initSaldkont makes the customer, location and
		// foreign condition follow this invoice; it also sets checkRecords back to true. A failure
		// in that step is only printed.
		if (Objects.nonNull(saldkont)) {
			saldkont.setProfitCenterFromRules(null);
			try {
				initSaldkont(detail.getIdSaldkont(), saldkont);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		BookkeepingRules rule = null;
		// For service lines, a rental-pool rule overrides a sublease rule. Each later step runs
		// only while no rule with an account has been found: the exact service, then the service
		// group, then the generic SERVICE_INCOME rule.
		if (Objects.nonNull(detail.getIdStoritve())) {
			MStoritve mstoritve = utilsEJB.findEntity(MStoritve.class, detail.getIdStoritve());
			if (Objects.nonNull(mstoritve) && Objects.nonNull(mstoritve.getIdLastnikLease())) {
				rule = bookRulesEJB.getRuleByTypeAndData(nnlocationId, AccountType.SERVICE_INCOME, detail.getStoritveStoritev(), null, Nknjizba.NknjizbaType.SUBLEASE.getCode(), false);				
			}
			if (Objects.nonNull(mstoritve) && Objects.nonNull(mstoritve.getIdRentalPoolOwner())) {
				rule = bookRulesEJB.getRuleByTypeAndData(nnlocationId, AccountType.SERVICE_INCOME, detail.getStoritveStoritev(), null, Nknjizba.NknjizbaType.RENTAL_POOL.getCode(), false);				
			}
			if (Objects.isNull(rule) || Objects.isNull(rule.getAccount())) {
				rule = bookRulesEJB.getRuleByTypeAndData(nnlocationId, AccountType.SERVICE_INCOME, detail.getStoritveStoritev(), null);
			}
			if (Objects.isNull(rule) || Objects.isNull(rule.getAccount())) {
				rule = bookRulesEJB.getRuleByTypeAndData(nnlocationId, AccountType.SERVICE_GROUP_INCOME, detail.getNnstomarNgrupa(), null);
			}
			if (Objects.isNull(rule) || Objects.isNull(rule.getAccount())) {
				rule = bookRulesEJB.getRuleByType(nnlocationId, AccountType.SERVICE_INCOME, null, null);
			}
		}
		// For lines with an obracun, product rules replace any service result: article, then
		// article group, then generic PRODUCT_INCOME.
		if (Objects.nonNull(detail.getIdObracun())) {
			rule = bookRulesEJB.getRuleByTypeAndData(nnlocationId, AccountType.PRODUCT_INCOME, detail.getObracunIdArtikel().toString(), null, false);
			if (Objects.isNull(rule) || Objects.isNull(rule.getAccount())) {
				rule = bookRulesEJB.getRuleByTypeAndData(nnlocationId, AccountType.PRODUCT_GROUP_INCOME, detail.getArtikliIdGrupa(), null, false);
			}
			if (Objects.isNull(rule) || Objects.isNull(rule.getAccount())) {
				rule = bookRulesEJB.getRuleByType(nnlocationId, AccountType.PRODUCT_INCOME, null, null);
			}
		}

		// The matched rule's profit center is written to the saldkont even when the rule carries
		// no account, in which case null is returned.
		if (Objects.nonNull(rule) && Objects.nonNull(saldkont)) {
			saldkont.setProfitCenterFromRules(rule.getProfitCenter());
		}
		return Objects.isNull(rule) ? null : rule.getAccount();
	}

	private String getDiscountAccount(Saldkont saldkont, VRacunData detail) {
		// Tries the service or product discount rule, then the generic one for that kind, then the
		// plain DISCOUNT rule. Any rule found sets the profit center, so saldkont must not be
		// null.
		BookkeepingRules rule = null;
		if (Objects.nonNull(detail.getIdStoritve())) {
			rule = bookRulesEJB.getRuleByTypeAndData(nnlocationId, AccountType.SERVICE_DISCOUNT, detail.getStoritveStoritev(), null);
			if (Objects.isNull(rule) || Objects.isNull(rule.getAccount())) {
				rule = bookRulesEJB.getRuleByType(nnlocationId, AccountType.SERVICE_DISCOUNT, null, null);
			}
		}
		if (Objects.nonNull(detail.getIdObracun())) {
			rule = bookRulesEJB.getRuleByTypeAndData(nnlocationId, AccountType.PRODUCT_DISCOUNT, detail.getObracunIdArtikel().toString(), null, false);
			if (Objects.isNull(rule) || Objects.isNull(rule.getAccount())) {
				rule = bookRulesEJB.getRuleByType(nnlocationId, AccountType.PRODUCT_DISCOUNT, null, null);
			}
		}
		if (Objects.isNull(rule) || Objects.isNull(rule.getAccount())) {
			rule = bookRulesEJB.getRuleByType(nnlocationId, AccountType.DISCOUNT, null, null);
		}
		if (Objects.nonNull(rule)) {
			saldkont.setProfitCenterFromRules(rule.getProfitCenter());
		}
		return Objects.isNull(rule) ? null : rule.getAccount();
	}
	
	private boolean isSubleaseService(VRacunData detail) {
		// True only when SALES_INVOICE_ON_BEHALF_OF_SUBLEASE_OWNER is on, the service code's
		// MNnstomar is marked sublease, and the service itself names a lease owner.
		if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SALES_INVOICE_ON_BEHALF_OF_SUBLEASE_OWNER)) {
			return false;
		}
		MNnstomar stomar = null;
		MStoritve service = null;
		if (Objects.nonNull(detail.getIdStoritve())) {
			stomar = Objects.isNull(detail.getStoritveStoritev()) ? null : utilsEJB.findEntity(MNnstomar.class, detail.getStoritveStoritev());
			service = utilsEJB.findEntity(MStoritve.class, detail.getIdStoritve());
		}
		if (Objects.nonNull(stomar) && StringUtils.isYesStrEng(stomar.getSublease())
				&& Objects.nonNull(service) && Objects.nonNull(service.getIdLastnikLease())) {
			return true;
		}
		return false;
	}
	
	private String getSubleaseServiceAccount(VRacunData detail) {
		// Sublease lines use the SERVICE_COMISSION rule for their service code in place of an
		// income account.
		String commissionAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.SERVICE_COMISSION,detail.getStoritveStoritev(), null);
		return commissionAccount;
	}

	private boolean checkDeferrals(MarinaProxy marinaProxy, Saldkont saldkont, VRacunData detail, Knjizbe.TipKnjType type, String account, BigDecimal amount) {
		// Returns false, so the caller books the line normally, unless all of these hold:
		// RECORD_DEFERRALS is on, the line is a service, the service period ends after the invoice
		// month (or, with DEFERRALS_INTO_PAST, starts before it), and the service is not a
		// deposit. recordDeferrals returns true on every path.
		if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.RECORD_DEFERRALS)) {
			return false;
		}
		if (!detail.isService()) {
			return false;
		}
		LocalDate invoiceDate = DateUtils.convertDateToLocalDate(saldkont.getDatum());
		LocalDate lastMonthDayInInvoiceDate = invoiceDate.with(TemporalAdjusters.lastDayOfMonth());
		LocalDate firstMonthDayInInvoiceDate = invoiceDate.with(TemporalAdjusters.firstDayOfMonth());
		LocalDate datumOd = detail.getDatumOd();
		// A line without an end date is treated as a single day.
		LocalDate datumDo = Objects.isNull(detail.getDatumDo()) ? datumOd : detail.getDatumDo();

		boolean isRecordDeferrals = datumDo.isAfter(lastMonthDayInInvoiceDate)
				|| (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_INTO_PAST) && detail.getDatumOd().isBefore(firstMonthDayInInvoiceDate));		
		if (isRecordDeferrals && !servicesEJB.isServiceDeposit(detail.getStoritveStoritev())) {
			return recordDeferrals(marinaProxy, saldkont, detail, type, account, amount);
		}
		return false;
	}

	private boolean recordDeferrals(MarinaProxy marinaProxy, Saldkont saldkont, VRacunData detail, Knjizbe.TipKnjType type, String account, BigDecimal amount) {
		// Spreads amount over the service period, one share per calendar month and in proportion
		// to the days in each month. Rows for the invoice month are dated on the invoice; later
		// months are dated on their month end, or on the invoice date when that period is
		// concluded. A non-null account replaces the income account, which is how discounts are
		// spread on the discount account.
		Logger.log(new StringBuilder("recordDeferrals ").append(saldkont.getNRacuna()).append(";").append(saldkont.getIdSaldkont()).toString());
		boolean isNightsPrice = getIsNightsPrice(detail.getStoritveStoritev());
		LocalDate datumOd = detail.getDatumOd();
		LocalDate datumDo = Objects.isNull(detail.getDatumDo()) ? datumOd : detail.getDatumDo();
		LocalDate invoiceDate = DateUtils.convertDateToLocalDate(saldkont.getDatum());
		String incomeAccount = isSubleaseService(detail) ? getSubleaseServiceAccount(detail) : getIncomeAccount(saldkont, detail);
		if (Objects.nonNull(account)) {
			incomeAccount = account;
		}
		BigDecimal recordedAmount = BigDecimal.ZERO;
		BigDecimal recordedAmountForeign = BigDecimal.ZERO;
		BigDecimal serviceAmount = amount;
		// For nights-priced services the departure day is not counted. For example, days 1 to 6
		// become days 1 to 5, which is 5 nights.
		if (isNightsPrice && datumOd.isBefore(datumDo)) {
			datumDo = datumDo.minusDays(1);
		}
		// numberOfDays counts both ends, so the month shares below always divide by the full
		// length of the period.
		long numberOfDays = getDays(datumOd, datumDo);
		LocalDate processDate = invoiceDate.with(TemporalAdjusters.lastDayOfMonth());
		LocalDate recordDate = invoiceDate;
		List<Knjizbe> expenseRecords = null;
		List<Knjizbe> deferralObligationRecords = null;
		// When the service starts by the end of the invoice month and booking into the past is
		// off, the days up to that month end are credited to income at the invoice date. For
		// example, 90 over 30 days with 10 in the invoice month credits 30. With
		// DEFERRALS_INCOME_DETAILS and a period running beyond, 90 is credited and 60 is debited
		// back as OTHER instead.
		if (!datumOd.isAfter(processDate) && !settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_INTO_PAST)) {
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_INCOME_DETAILS) && datumDo.isAfter(processDate)) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, saldkont.getDatum(), type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.CREDIT, false, incomeAccount, serviceAmount, serviceAmount, detail);
				addCredit(serviceAmount);
	
				long days = getDays(datumOd, getNextRecordDate(processDate, datumDo));
				BigDecimal recordAmount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.divide(NumberUtils.multiply(serviceAmount,new BigDecimal(days)),new BigDecimal(numberOfDays)));
				BigDecimal recordAmountForeign = currencyEJB.roundAmountForForeignCurrency(NumberUtils.divide(NumberUtils.multiply(serviceAmount,new BigDecimal(days)),new BigDecimal(numberOfDays)));
				knjizbaEJB.createRecord(marinaProxy, saldkont, saldkont.getDatum(), type, Knjizbe.VrstaKnjType.OTHER, Knjizbe.StranType.DEBIT, false, incomeAccount, NumberUtils.subtract(serviceAmount,recordAmount),NumberUtils.subtract(serviceAmount,recordAmount), detail);
				addDebit(NumberUtils.subtract(serviceAmount, recordAmount));
				
				recordedAmount=recordedAmount.add(recordAmount);
				recordedAmountForeign = recordedAmountForeign.add(recordAmountForeign);
			}else {
				long days = getDays(datumOd, getNextRecordDate(processDate, datumDo));
				BigDecimal recordAmount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.divide(NumberUtils.multiply(serviceAmount,new BigDecimal(days)),new BigDecimal(numberOfDays)));
				BigDecimal recordAmountForeign = currencyEJB.roundAmountForForeignCurrency(NumberUtils.divide(NumberUtils.multiply(serviceAmount,new BigDecimal(days)),new BigDecimal(numberOfDays)));
				recordedAmount=recordedAmount.add(recordAmount);
				recordedAmountForeign = recordedAmountForeign.add(recordAmountForeign);
				knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(recordDate, invoiceDate), type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.CREDIT, false,incomeAccount, recordAmount, recordAmountForeign, detail);
				addCredit(recordAmount);
			}
		} else {
			// When the service starts after the invoice month, or booking into the past is on,
			// nothing is booked for the invoice month up front and the monthly loop starts at
			// datumOd. In income-details mode the full amount is first credited and then debited
			// back at the invoice date.
			processDate = datumOd.minusDays(1);
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_INCOME_DETAILS) && datumDo.isAfter(processDate)) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, saldkont.getDatum(), type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.CREDIT, false, incomeAccount, serviceAmount, serviceAmount, detail);
				addCredit(serviceAmount);
				knjizbaEJB.createRecord(marinaProxy, saldkont, saldkont.getDatum(), type, Knjizbe.VrstaKnjType.OTHER, Knjizbe.StranType.DEBIT, false, incomeAccount, serviceAmount, serviceAmount, detail);
				addDebit(serviceAmount);
			}
		}
		processDate = processDate.plusDays(1);
		// processDate is now the day after the invoice month, unless the service starts later, in
		// which case the loop starts on its first day.
		if (datumOd.isAfter(processDate)) {
			processDate = datumOd;
			recordDate = datumOd;
		}
		// one pass per month until the end of the service period
		while (!processDate.isAfter(datumDo)) {
			recordDate = processDate.with(TemporalAdjusters.lastDayOfMonth());
			long days = getDays(processDate, getNextRecordDate(recordDate, datumDo));
			BigDecimal recordAmount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.divide(NumberUtils.multiply(serviceAmount,new BigDecimal(days)),new BigDecimal(numberOfDays)));
			BigDecimal recordAmountForeign = currencyEJB.roundAmountForForeignCurrency(NumberUtils.divide(NumberUtils.multiply(serviceAmount,new BigDecimal(days)),new BigDecimal(numberOfDays)));
			recordedAmount=recordedAmount.add(recordAmount);
			recordedAmountForeign = recordedAmountForeign.add(recordAmountForeign);
			if (recordDate.isAfter(datumDo)||recordDate.isEqual(datumDo)) {
				recordAmount=NumberUtils.sum(recordAmount,NumberUtils.subtract(serviceAmount,recordedAmount));
				recordAmountForeign=NumberUtils.sum(recordAmountForeign,NumberUtils.subtract(serviceAmount,recordedAmountForeign));
			}
			
			// The month ending on the invoice month's last day is written as a single NETO debit
			// on the income account at the invoice date. Every other month gets an income credit
			// and a deferral-account debit, both flagged as deferrals.
			if (recordDate.isEqual(invoiceDate.with(TemporalAdjusters.lastDayOfMonth()))) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(invoiceDate, invoiceDate), type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.DEBIT, false, incomeAccount, recordAmount, recordAmountForeign, detail);
				addDebit(recordAmount);
			} else {
				String deferralAccount = getIncomeDeferralsAccount(detail, invoiceDate, recordDate);
				knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(recordDate, invoiceDate), type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.CREDIT, true, incomeAccount, recordAmount, recordAmountForeign, detail);
				addCredit(recordAmount);
				knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(recordDate, invoiceDate), type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.DEBIT, true, deferralAccount, recordAmount, recordAmountForeign, detail);
				addDebit(recordAmount);
				// Month amounts are summed per deferral account, and with GL_EXPORT_DEFERRALS_ONLY
				// per income account as well, for the total rows written after the loop.
				if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.GL_EXPORT_DEFERRALS_ONLY)) {
					expenseRecords = addToRecords(expenseRecords, incomeAccount, deferralAccount, true, recordAmountForeign, recordAmount);
				}
				deferralObligationRecords = addToRecords(deferralObligationRecords, deferralAccount, incomeAccount, true, recordAmountForeign, recordAmount);
			}
			processDate = recordDate.plusDays(1);
		}
		recordDate=invoiceDate;
		// Each deferral account's total is credited at the invoice date, typed OTHER in
		// income-details mode. DEFERRALS_MARK_SUM_AS_DEFERRAL decides whether these total rows
		// carry the deferral flag.
		if (Objects.nonNull(deferralObligationRecords)) {
			for (Knjizbe knjizba : deferralObligationRecords) {
				Knjizbe.VrstaKnjType tip = Knjizbe.VrstaKnjType.NETO;
				if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_INCOME_DETAILS)) {
					tip = Knjizbe.VrstaKnjType.OTHER;
				}
				knjizbaEJB.createRecord(marinaProxy, saldkont, saldkont.getDatum(), type, tip, Knjizbe.StranType.CREDIT,
						settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_MARK_SUM_AS_DEFERRAL), 
						knjizba.getAccount(), knjizba.getContraAccount(), knjizba.getBzneseksit(), knjizba.getBznesek(), detail);
				addCredit(knjizba.getBzneseksit());
			}
		}
		// With GL_EXPORT_DEFERRALS_ONLY, each income account's total is written as a credit and a
		// matching debit at the invoice date, so the pair adds nothing to the balance.
		if (Objects.nonNull(expenseRecords)) {
			for (Knjizbe knjizba : expenseRecords) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, saldkont.getDatum(), type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.CREDIT, false, knjizba.getAccount(), knjizba.getContraAccount(), knjizba.getBzneseksit(), knjizba.getBznesek(), detail);
				addCredit(knjizba.getBzneseksit());
				knjizbaEJB.createRecord(marinaProxy, saldkont, saldkont.getDatum(), type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.DEBIT, 
						settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_MARK_SUM_AS_DEFERRAL), 
						knjizba.getAccount(), knjizba.getContraAccount(), knjizba.getBzneseksit(), knjizba.getBznesek(), detail);
				addDebit(knjizba.getBzneseksit());
			}
			return true;
		}
		return true;
	}
	
	private boolean getIsNightsPrice(String storitev) {
		// True only when an MNnstomar row exists for the service code and its nightsPrice equals
		// the English yes value.
		MNnstomar stomar = utilsEJB.findEntity(MNnstomar.class, storitev);
    	if (Objects.nonNull(stomar)) {
    		if (StringUtils.emptyIfNull(stomar.getNightsPrice()).equals(YesNoKey.YES.engVal())) {
    			return true;
    		} 
    	}
    	return false;
	}

	private void recordPaymentPla(MarinaProxy marinaProxy, Saldkont saldkont) {
		// Credits the customer with the full payable amount. Each money row then debits its
		// payment account, or for voucher money goes through recordVoucherClosing. A remainder
		// larger than 0.005 goes to the default payment account; for example, 100 paid as 60 and
		// 39.99 leaves 0.01 as a debit.
		Logger.log(new StringBuilder("recordPaymentPla ").append(saldkont.getNRacuna()).append(";").append(saldkont.getIdSaldkont()).toString());
		knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PAYMENT, Knjizbe.VrstaKnjType.CUSTOMER, Knjizbe.StranType.CREDIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());
		BigDecimal payments = BigDecimal.ZERO;
		
		List<VMoney> moneyList = getVMoneyList(saldkont.getIdExchange());
		if (Utils.isNotNullOrEmpty(moneyList)) {
			for (VMoney money : moneyList) {
				if (Objects.nonNull(money.getIdVoucher())) {
					Voucher voucher = utilsEJB.findEntity(Voucher.class, money.getIdVoucher());
					recordVoucherClosing(marinaProxy, saldkont, voucher, Knjizbe.TipKnjType.PAYMENT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.PAYMENT, money.getIdCards(), null), money.getZnesekSit(), money);
				} else {
					String paymentAccount = getPaymentAccount(money.getIdCards(), money.getNvaluta());
					knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PAYMENT, Knjizbe.VrstaKnjType.PAYMENT, Knjizbe.StranType.DEBIT, paymentAccount, money.getZnesekSit(), money);
				}
				payments = NumberUtils.sum(payments, money.getZnesekSit());
			}
		} 
		payments = NumberUtils.subtract(saldkont.getZaPlacilo(), payments);
		if (NumberUtils.isBiggerThan(payments.abs(), new BigDecimal("0.005"))) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PAYMENT, Knjizbe.VrstaKnjType.PAYMENT, Knjizbe.StranType.DEBIT, bookRulesEJB.getAccountByType(nnlocationId, AccountType.PAYMENT, null), payments);
		}
	}

	/**
	 * Posts ledger entries for payment documents. Each recordPayment* method writes debit and credit
	 * records through knjizbaEJB, with accounts resolved from bookkeeping rules for nnlocationId.
	 */
	// Falls back to the home or foreign currency payment account, then to the default payment account
	private String getPaymentAccount(String idCards, String currencyCode) {
		String paymentAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.PAYMENT, idCards, null);
		if (Objects.isNull(paymentAccount)) {
			// A null currency code never equals the home currency, so money without a currency
			// uses the GOT rule.
			if (settingsEJB.getHomeCurrency(false).equals(currencyCode)) {
				paymentAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.PAYMENT, "GOD", null);
			} else {
				paymentAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.PAYMENT, "GOT", null);
			}
		}
		if (Objects.isNull(paymentAccount)) {
			paymentAccount = bookRulesEJB.getAccountByType(nnlocationId, AccountType.PAYMENT, null);
		}
		return paymentAccount;
	}

	private void recordPaymentVir(MarinaProxy marinaProxy, Saldkont saldkont) {
		// REPAYMENT documents are typed RETURN; every other document booked here is typed
		// ACCOUNT_TRANSFER.
		TipKnjType type = Knjizbe.TipKnjType.ACCOUNT_TRANSFER;
		if (saldkont.getRecordType() == Nknjizba.NknjizbaType.REPAYMENT) {
			type = Knjizbe.TipKnjType.RETURN;
		}
		Logger.log("recordPaymentVir " + saldkont.getNRacuna() + ";" + saldkont.getIdSaldkont());
		String idRacuna = Objects.isNull(saldkont.getIdRacuna()) ? null : saldkont.getIdRacuna().toString();
		// The bank-side account comes from the TRANSFER record rule for this document's bank
		// account, then from the rule without a bank account, then from the TRANSFER rule's contra
		// account.
		String account = bookRulesEJB.getAccountFromAllConditions(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.TRANSFER.getCode(),
				null, idRacuna, true);
		if (StringUtils.isBlank(account)) {
			account = bookRulesEJB.getAccountFromAllConditions(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.TRANSFER.getCode(),
					null, null, true);
		}

		if (StringUtils.isBlank(account)) {
			account = bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.TRANSFER.getCode(), null);
		}

		// Credits the customer and debits the bank-side account with the same zaPlacilo, so the
		// pair balances by construction.
		knjizbaEJB.createRecord(marinaProxy, saldkont, type, VrstaKnjType.CUSTOMER, Knjizbe.StranType.CREDIT,
				getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());
		knjizbaEJB.createRecord(marinaProxy, saldkont, type, VrstaKnjType.PAYMENT, Knjizbe.StranType.DEBIT, account,
				saldkont.getZaPlacilo());
	}

	private void recordPaymentVi5(MarinaProxy marinaProxy, Saldkont saldkont) {
		// Follows the same steps as recordPaymentVir, but looks up rules by the document's own
		// vrstaRacuna instead of TRANSFER, and always types the rows ACCOUNT_TRANSFER.
		Logger.log("recordPaymentVi5 " + saldkont.getNRacuna() + ";" + saldkont.getIdSaldkont());
		knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.ACCOUNT_TRANSFER, VrstaKnjType.CUSTOMER, Knjizbe.StranType.CREDIT,
				getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());
		String idRacuna = Objects.isNull(saldkont.getIdRacuna()) ? null : saldkont.getIdRacuna().toString();
		String account = bookRulesEJB.getAccountFromAllConditions(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), null, idRacuna, true);
		if (StringUtils.isBlank(account)) {
			account = bookRulesEJB.getAccountFromAllConditions(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), null,
					null, true);
		}

		if (StringUtils.isBlank(account)) {
			account = bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), null);
		}
		knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.ACCOUNT_TRANSFER, VrstaKnjType.PAYMENT, Knjizbe.StranType.DEBIT, account,
				saldkont.getZaPlacilo());
	}

	private void recordPaymentRac(MarinaProxy marinaProxy, Saldkont saldkont) {
		Logger.log("recordPaymentRac " + saldkont.getNRacuna() + ";" + saldkont.getIdSaldkont());
		// The customer credit is the sum of the exchange's money rows rather than zaPlacilo, so it
		// balances the per-row debits below. Without money rows the credit is zero.
		BigDecimal paymentAmount = BigDecimal.ZERO;
		List<VMoney> moneyList = getVMoneyList(saldkont.getIdExchange());
		if (Utils.isNotNullOrEmpty(moneyList)) {
			for (VMoney money : moneyList) {
				paymentAmount = NumberUtils.sum(paymentAmount, money.getZnesekSit());
			}
		}
		if (isInvoiceCustomerRecord(saldkont)) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.CASH_REGISTER, VrstaKnjType.CUSTOMER, Knjizbe.StranType.CREDIT,
					getAccountByType(nnlocationId, AccountType.BUYER), paymentAmount);
		}
		if (Utils.isNotNullOrEmpty(moneyList)) {
			for (VMoney money : moneyList) {
				if (Objects.nonNull(money.getIdVoucher())) {
					Voucher voucher = utilsEJB.findEntity(Voucher.class, money.getIdVoucher());
					recordVoucherClosing(marinaProxy, saldkont, voucher, Knjizbe.TipKnjType.CASH_REGISTER,
							bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.PAYMENT, money.getIdCards(), null),
							money.getZnesekSit(), money);
				} else {
					String paymentAccount = getPaymentAccount(money.getIdCards(), money.getNvaluta());
					knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.CASH_REGISTER, VrstaKnjType.PAYMENT,
							Knjizbe.StranType.DEBIT, paymentAccount, money.getZnesekSit(), money);
				}
			}
		}
	}

	private void recordPaymentAko(MarinaProxy marinaProxy, Saldkont saldkont) throws CheckException {
		// Books an advance payment taken through an exchange: a prepayment and tax per line, the
		// money rows, optional customer rows, and closings against invoices dated strictly
		// earlier.
		Logger.log("recordPaymentAko " + saldkont.getNRacuna() + ";" + saldkont.getIdSaldkont());

		// With PREPAYMENTS_FOR_LAV the full amount is also debited on the ADVANCE_PAYMENT record
		// account, and each money row below adds a PREPAYMENT1 credit of the full amount.
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENTS_FOR_LAV)) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PREPAYMENT, VrstaKnjType.PREPAYMENT, Knjizbe.StranType.DEBIT,
					bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(),
							getForeignCondition()), saldkont.getZaPlacilo());
		}
		List<VRacunData> details = getRacunDataList(saldkont.getIdSaldkont());
		if (Utils.isNotNullOrEmpty(details)) {
			for (VRacunData detail : details) {
				// Each line credits its neto, or the whole zaPlacilo with PREPAYMENT_RECORD_BRUTO,
				// to the ADVANCE_PAYMENT contra account. Its tax is credited to the TAX_ADV
				// account, falling back to TAX, and when a TAX_TRANSIT account exists the same tax
				// is debited there.
				BigDecimal prepaymentAmount = settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENT_RECORD_BRUTO) ? 
						saldkont.getZaPlacilo() : detail.getNeto();
						knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PREPAYMENT, VrstaKnjType.NETO, Knjizbe.StranType.CREDIT,
								bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD, 
										Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(), getForeignCondition()), prepaymentAmount);
						if (!NumberUtils.isEmptyOrZero(detail.getZnDavka())) {
							String idDavek = getTaxId(detail.getIdDavek(), detail.getDavStopnja());
							String taxAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX_ADV, idDavek,
									getForeignCondition());
							if (Objects.isNull(taxAccount)) {
								taxAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX, idDavek,
										getForeignCondition());
							}
							knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PREPAYMENT, VrstaKnjType.TAX,
									Knjizbe.StranType.CREDIT, taxAccount, detail.getZnDavka());
						}
						String transitTaxAccount = bookRulesEJB.getAccountByType(nnlocationId, AccountType.TAX_TRANSIT, null);
						if (Objects.nonNull(transitTaxAccount) && !NumberUtils.isEmptyOrZero(detail.getZnDavka())) {
							knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PREPAYMENT, VrstaKnjType.TAX,
									Knjizbe.StranType.DEBIT, transitTaxAccount, detail.getZnDavka());
						}
			}
		}
		List<VMoney> moneyList = getVMoneyList(saldkont.getIdExchange());
		if (Utils.isNotNullOrEmpty(moneyList)) {
			for (VMoney money : moneyList) {
				String paymentAccount = getPaymentAccount(money.getIdCards(), money.getNvaluta());
				knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PREPAYMENT, VrstaKnjType.PAYMENT, Knjizbe.StranType.DEBIT,
						paymentAccount, money.getZnesekSit(), money);
				if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENTS_FOR_LAV)) {
					knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PREPAYMENT, VrstaKnjType.PREPAYMENT, Knjizbe.StranType.CREDIT,
							bookRulesEJB.getAccountByType(nnlocationId, AccountType.PREPAYMENT1, getForeignCondition()),
							saldkont.getZaPlacilo());
				}
			}
		}

		// With PREPAYMENTS_ON_CUSTOMERS_ACCOUNT, the same amount is debited and credited on the
		// customer account, a pair that nets to zero on that account.
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENTS_ON_CUSTOMERS_ACCOUNT)) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PREPAYMENT, VrstaKnjType.CUSTOMER, Knjizbe.StranType.DEBIT,
					getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PREPAYMENT, VrstaKnjType.CUSTOMER, Knjizbe.StranType.CREDIT,
					getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());
		}
		// Only invoices, register invoices and credit notes dated strictly before this payment are
		// closed from this side; same-day pairs are closed from the invoice side in recordInvoice.
		List<SaldkontZap> closings = em.createNamedQuery("SaldkontZap.getByIdPlSaldkont", SaldkontZap.class)
				.setParameter("idPlSaldkont", saldkont.getIdSaldkont()).getResultList();
		if (Utils.isNotNullOrEmpty(closings)) {
			for (SaldkontZap closing : closings) {
				if (Objects.nonNull(closing.getIdSaldkont())) {
					Saldkont invoice = utilsEJB.findEntity(Saldkont.class, closing.getIdSaldkont());
					if (Objects.nonNull(invoice)
							&& DateUtils.convertDateToLocalDate(invoice.getDatum())
									.isBefore(DateUtils.convertDateToLocalDate(saldkont.getDatum()))
							&& invoice.isInvoiceByPostOrRegisterInvoiceOrCreditNoteTransaction()) {
						recordAdvancePaymentClosing(marinaProxy, saldkont, closing, invoice);
					}
				}
			}
		}
	}

	private void recordPaymentAkf(MarinaProxy marinaProxy, Saldkont saldkont) throws CheckException {
		// Follows the same steps as recordPaymentAko for advance payments received by transfer,
		// with rule data taken from the document's own vrstaRacuna and rows typed
		// ACCOUNT_PREPAYMENT.
		Logger.log("recordPaymentAkf " + saldkont.getNRacuna() + ";" + saldkont.getIdSaldkont());
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENTS_FOR_LAV)) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.ACCOUNT_PREPAYMENT, VrstaKnjType.PREPAYMENT,
					Knjizbe.StranType.DEBIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(),
							getForeignCondition()), saldkont.getZaPlacilo());
		}
		List<VRacunData> details = getRacunDataList(saldkont.getIdSaldkont());
		if (Utils.isNotNullOrEmpty(details)) {
			for (VRacunData detail : details) {
				BigDecimal prepaymentAmount = settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENT_RECORD_BRUTO) ?
						saldkont.getZaPlacilo() : detail.getNeto();
						// A zero or missing prepayment amount falls back to cenabd and then to
						// znesek, so lines without neto still get a row.
						if(NumberUtils.isEmptyOrZero(prepaymentAmount)) {
							prepaymentAmount = detail.getCenabd();
						}
						if(NumberUtils.isEmptyOrZero(prepaymentAmount)) {
							prepaymentAmount = detail.getZnesek();
						}
						knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.ACCOUNT_PREPAYMENT, VrstaKnjType.NETO,
								Knjizbe.StranType.CREDIT,
								bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), 
										getForeignCondition()), prepaymentAmount);
						if (!NumberUtils.isEmptyOrZero(detail.getZnDavka())) {
							String idDavek = getTaxId(detail.getIdDavek(), detail.getDavStopnja());
							String taxAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX_ADV, idDavek, getForeignCondition());
							if (Objects.isNull(taxAccount)) {
								taxAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX, idDavek, getForeignCondition());
							}
							knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.ACCOUNT_PREPAYMENT, VrstaKnjType.TAX,
									Knjizbe.StranType.CREDIT, taxAccount, detail.getZnDavka());
						}
						String transitTaxAccount = bookRulesEJB.getAccountByType(nnlocationId, AccountType.TAX_TRANSIT, null);
						if (Objects.nonNull(transitTaxAccount) && !NumberUtils.isEmptyOrZero(detail.getZnDavka())) {
							knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.ACCOUNT_PREPAYMENT, VrstaKnjType.TAX,
									Knjizbe.StranType.DEBIT, transitTaxAccount, detail.getZnDavka());
						}
			}
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENTS_ON_CUSTOMERS_ACCOUNT)) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.ACCOUNT_PREPAYMENT, VrstaKnjType.CUSTOMER, Knjizbe.StranType.DEBIT,
					getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.ACCOUNT_PREPAYMENT, VrstaKnjType.CUSTOMER, Knjizbe.StranType.CREDIT,
					getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());
		}
		// With PREPAYMENTS_FOR_LAV the closing side is a PREPAYMENT1 credit plus a customer credit
		// of the negated amount. Otherwise the ADVANCE_TRANSFER account is debited: first the one
		// for this bank account, then the one without, then its plain rule account.
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENTS_FOR_LAV)) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PREPAYMENT, VrstaKnjType.PREPAYMENT,
					Knjizbe.StranType.CREDIT, bookRulesEJB.getAccountByType(nnlocationId, AccountType.PREPAYMENT1, getForeignCondition()),
					saldkont.getZaPlacilo());
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.ACCOUNT_PREPAYMENT, VrstaKnjType.PAYMENT,
					Knjizbe.StranType.CREDIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo().negate());
		} else {
			String idRacuna = Objects.isNull(saldkont.getIdRacuna()) ? null : saldkont.getIdRacuna().toString();
			String account = bookRulesEJB.getAccountFromAllConditions(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.ADVANCE_TRANSFER.getCode(),
					null, idRacuna, false);
			if(StringUtils.isBlank(account)) {
				account = bookRulesEJB.getAccountFromAllConditions(
						nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.ADVANCE_TRANSFER.getCode(), null, null, false);
			}
			if(StringUtils.isBlank(account)) {
				account = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.ADVANCE_TRANSFER.getCode(), null);
			}
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.ACCOUNT_PREPAYMENT, VrstaKnjType.PAYMENT, Knjizbe.StranType.DEBIT, 
					account, saldkont.getZaPlacilo());
		}
		List<SaldkontZap> closings = em.createNamedQuery("SaldkontZap.getByIdPlSaldkont", SaldkontZap.class)
				.setParameter("idPlSaldkont", saldkont.getIdSaldkont()).getResultList();
		if (Utils.isNotNullOrEmpty(closings)) {
			for (SaldkontZap closing : closings) {
				if (Objects.nonNull(closing.getIdSaldkont())) {
					Saldkont invoice = utilsEJB.findEntity(Saldkont.class, closing.getIdSaldkont());
					if (Objects.nonNull(invoice)
							&& DateUtils.convertDateToLocalDate(invoice.getDatum())
									.isBefore(DateUtils.convertDateToLocalDate(saldkont.getDatum()))
							&& invoice.isInvoiceByPostOrRegisterInvoiceOrCreditNoteTransaction()) {
						recordAdvancePaymentClosing(marinaProxy, saldkont, closing, invoice);
					}
				}
			}
		}
	}
	
	private void recordAdvancePaymentClosing(MarinaProxy marinaProxy, Saldkont payment, SaldkontZap saldkontZap, Saldkont saldkont) throws CheckException {
		
		// Books the closing of an invoice against an advance payment as PREPAYMENT_CLOSING rows
		// filed under the closing's id, not under either document.
		Logger.log(new StringBuilder("recordAdvancePaymentClosing ").append(payment.getNRacuna()).append(";").append(payment.getIdSaldkont()).toString());
		
		// A Saldkont built from the payment carries the rows: it is dated on the closing change
		// date and, with PREPAYMENT_CLOSING_INVOICE_NUMBER, shows the invoice number.
		Saldkont saldkontRecord = new Saldkont(payment);
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENT_CLOSING_INVOICE_NUMBER)) {
			saldkontRecord.setNRacuna(saldkont.getNRacuna()); 
		} 
		saldkontRecord.setDatum(DateUtils.convertLocalDateTimeToDate(saldkontZap.getDatumSpremembe().atStartOfDay()));
		saldkontRecord.setIdSaldkont(payment.getIdSaldkont());
		
		// Nothing is booked when either document has a storno mark or the payment is itself an
		// invoice.
		if(!StringUtils.isNotBlank(payment.getStorno())
				&& !StringUtils.isNotBlank(saldkont.getStorno()) 
				&& !payment.isInvoice()) {
			try {
				// The date check sits inside the try, so a closed period is written to KnjizbeLog
				// as ERROR under SALDKONT_ZAP rather than thrown.
				checkDateCanBeRecorded(marinaProxy, DateUtils.convertLocalDateToDate(saldkontZap.getDatumSpremembe()));
				
				// Earlier rows of this closing are removed first, so running it again replaces
				// them instead of doubling them.
				deleteRecords(saldkontZap.getIdSaldkontZap(), Knjizbe.TipKnjType.PREPAYMENT_CLOSING.getCode());
				actEJB.writeTableAction(marinaProxy, ActSfact.BOOKKEEPING, saldkontZap.getIdSaldkontZap(), "SALDKONT_ZAP", 
						marinaProxy.getTranslation("RUN_BOOKKEEPING"));
				
				// With PREPAYMENTS_ON_CUSTOMERS_ACCOUNT the customer side is a debit of the
				// negated amount; otherwise it is a credit of the amount.
				if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENTS_ON_CUSTOMERS_ACCOUNT)) {
					knjizbaEJB.createRecord(marinaProxy, saldkontRecord, saldkontZap.getIdSaldkontZap(), null, Knjizbe.TipKnjType.PREPAYMENT_CLOSING, Knjizbe.VrstaKnjType.CUSTOMER, 
							Knjizbe.StranType.DEBIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkontZap.getZnesek().negate());
				} else {
					knjizbaEJB.createRecord(marinaProxy, saldkontRecord, saldkontZap.getIdSaldkontZap(), null, Knjizbe.TipKnjType.PREPAYMENT_CLOSING, Knjizbe.VrstaKnjType.CUSTOMER, 
							Knjizbe.StranType.CREDIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkontZap.getZnesek());
				}
	
				String prepaymentAccount = null;
				if(payment.getRecordType().isAdvancePayment()) {
					prepaymentAccount = bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(), getForeignCondition());
				} else {
					prepaymentAccount = bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.ADVANCE_TRANSFER.getCode(), getForeignCondition());
				}
				BigDecimal davek;
				BigDecimal osnova = BigDecimal.ZERO;
				if(StringUtils.isNotBlank(prepaymentAccount)) {
					// The tax is divided by the payment's tecajValute when one is set. osnova is
					// the closed amount minus that tax, unless PREPAYMENT_RECORD_BRUTO is on; for
					// example, 122 with tax 22 gives 100.
					davek = NumberUtils.zeroIfNull(saldkontZap.getZnesekDavka());
					if(!NumberUtils.isEmptyOrZero(payment.getTecajValute())) {
						davek = NumberUtils.divide(davek, payment.getTecajValute());
					}
					osnova = settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENT_RECORD_BRUTO) 
							? NumberUtils.zeroIfNull(saldkontZap.getZnesek()) 
							: NumberUtils.zeroIfNull(saldkontZap.getZnesek()).subtract(davek);
					knjizbaEJB.createRecord(marinaProxy, saldkontRecord, saldkontZap.getIdSaldkontZap(), null, Knjizbe.TipKnjType.PREPAYMENT_CLOSING, Knjizbe.VrstaKnjType.NETO, 
							Knjizbe.StranType.DEBIT, prepaymentAccount, osnova);
				}
				// With PREPAYMENT_CLOSURE_GEN_ACCOUNT_RECORD, the TRANSFER record account is
				// credited with the closed amount and debited with osnova.
				if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENT_CLOSURE_GEN_ACCOUNT_RECORD)) {
					knjizbaEJB.createRecord(marinaProxy, saldkontRecord, saldkontZap.getIdSaldkontZap(), null, Knjizbe.TipKnjType.PREPAYMENT_CLOSING, Knjizbe.VrstaKnjType.PAYMENT, 
							Knjizbe.StranType.CREDIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.TRANSFER.getCode(), getForeignCondition()), saldkontZap.getZnesek());
					knjizbaEJB.createRecord(marinaProxy, saldkontRecord, saldkontZap.getIdSaldkontZap(), null, Knjizbe.TipKnjType.PREPAYMENT_CLOSING, Knjizbe.VrstaKnjType.PAYMENT, 
							Knjizbe.StranType.DEBIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.TRANSFER.getCode(), getForeignCondition()), osnova);
				}
				List<VRacunData> details = invoiceDataEJB.getVRacunDataByIdSaldkont(payment.getIdSaldkont());
				for(VRacunData detail : details) {
					// For every line of the payment, the same converted tax is moved: with a
					// TAX_TRANSIT account it is credited there and credited negated on the line's
					// tax account; without one it is debited on the tax account.
					String transitTaxAccount = bookRulesEJB.getAccountByType(nnlocationId, AccountType.TAX_TRANSIT, null);
					davek = NumberUtils.zeroIfNull(saldkontZap.getZnesekDavka());
					if(!NumberUtils.isEmptyOrZero(payment.getTecajValute())) {
						davek = NumberUtils.divide(davek, payment.getTecajValute());
					}
					String idDavek = getTaxId(detail.getIdDavek(), detail.getDavStopnja());
					if(Objects.nonNull(idDavek)) {
						String taxAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX_ADV, idDavek, getForeignCondition());
						if(Objects.isNull(taxAccount)) {
							taxAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX, idDavek, getForeignCondition());
						}
						if(Objects.nonNull(transitTaxAccount)) {
							knjizbaEJB.createRecord(marinaProxy, saldkontRecord, saldkontZap.getIdSaldkontZap(), detail.getIdRacunData(), Knjizbe.TipKnjType.PREPAYMENT_CLOSING, Knjizbe.VrstaKnjType.TAX, 
									Knjizbe.StranType.CREDIT, transitTaxAccount, davek);
							knjizbaEJB.createRecord(marinaProxy, saldkontRecord, saldkontZap.getIdSaldkontZap(), detail.getIdRacunData(), Knjizbe.TipKnjType.PREPAYMENT_CLOSING, Knjizbe.VrstaKnjType.TAX, 
									Knjizbe.StranType.CREDIT, taxAccount, davek.negate());
						} else {
							// without a transit tax account the tax goes directly to the tax account
							if(Objects.nonNull(taxAccount)) {
								knjizbaEJB.createRecord(marinaProxy, saldkontRecord, saldkontZap.getIdSaldkontZap(), detail.getIdRacunData(), Knjizbe.TipKnjType.PREPAYMENT_CLOSING, Knjizbe.VrstaKnjType.TAX, 
										Knjizbe.StranType.DEBIT, taxAccount, davek);
							}
						}
					}
				}
				
				// Reads back every PREPAYMENT_CLOSING row of this closing, so an empty or
				// unbalanced set ends in the ERROR log entry of the catch below.
				checkCreatedRecords(marinaProxy, getRecords(saldkontZap.getIdSaldkontZap(), Knjizbe.TipKnjType.PREPAYMENT_CLOSING.getCode()), 
						null, null, saldkontZap.getIdSaldkontZap(), null);
				knjizbaEJB.addToKnjizbeLog(marinaProxy, "SALDKONT_ZAP", saldkontZap.getIdSaldkontZap(), DateUtils.convertDateToLocalDate(saldkont.getDatum()), saldkont.getNRacuna(), "ok", KnjizbeLog.KnjizbeLogStatusType.OK.getCode());
			} catch (Exception e) {
				knjizbaEJB.addToKnjizbeLog(marinaProxy, "SALDKONT_ZAP", saldkontZap.getIdSaldkontZap(), DateUtils.convertDateToLocalDate(saldkont.getDatum()), saldkont.getNRacuna(), e.getMessage(), KnjizbeLog.KnjizbeLogStatusType.ERROR.getCode());
			}
		}
	}

	private void recordLeveling(MarinaProxy marinaProxy, Saldkont saldkont) {
		
		Logger.log(new StringBuilder("recordLeveling ").append(saldkont.getNRacuna()).append(";").append(saldkont.getIdSaldkont()).toString());
		
		// BALANCE_CREDIT debits the customer and credits the document's record account;
		// BALANCE_DEBIT does the reverse, and other types write nothing.
		if(saldkont.getRecordType() == Nknjizba.NknjizbaType.BALANCE_CREDIT) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.LEVELING, Knjizbe.VrstaKnjType.CUSTOMER, 
					Knjizbe.StranType.DEBIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());
			
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.LEVELING, Knjizbe.VrstaKnjType.LEVELING, 
					Knjizbe.StranType.CREDIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), null), saldkont.getZaPlacilo());
		}
		
		if(saldkont.getRecordType() == Nknjizba.NknjizbaType.BALANCE_DEBIT) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.LEVELING, Knjizbe.VrstaKnjType.CUSTOMER, 
					Knjizbe.StranType.CREDIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());
			
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.LEVELING, Knjizbe.VrstaKnjType.LEVELING, 
					Knjizbe.StranType.DEBIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), null), saldkont.getZaPlacilo());
		}
		
	}

	private void recordOpening(MarinaProxy marinaProxy, Saldkont saldkont) {
		
		Logger.log(new StringBuilder("recordOpening ").append(saldkont.getNRacuna()).append(";").append(saldkont.getIdSaldkont()).toString());
		
		// A missing or zero opening amount writes nothing.
		if(NumberUtils.isEqualToZero(NumberUtils.zeroIfNull(saldkont.getOtvoritev()))) {
			return;
		}
		
		// Each opening writes a single row. Invoice-side openings are debits, on the customer
		// account or, for disputed ones, on the record account; payment-side openings are credits
		// on the same pair of accounts.
		if(saldkont.getSdkRnPl().equals(SdkRnPlType.INVOICE.getCode())) {
			if(saldkont.getRecordType() == Nknjizba.NknjizbaType.OPEN_RECORD_DEBIT) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.OPENING, Knjizbe.VrstaKnjType.CUSTOMER, 
						Knjizbe.StranType.DEBIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getOtvoritev());
			}
			
			if(saldkont.getRecordType() == Nknjizba.NknjizbaType.DISPUTABLE_DEBIT) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.OPENING, Knjizbe.VrstaKnjType.RECORD, 
						Knjizbe.StranType.DEBIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), saldkont.getOtvoritev());
			}
		}
		
		if(saldkont.getSdkRnPl().equals(SdkRnPlType.PAYMENT.getCode())) {
			if(saldkont.getRecordType() == Nknjizba.NknjizbaType.OPEN_RECORD_CREDIT) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.OPENING, Knjizbe.VrstaKnjType.CUSTOMER, 
						Knjizbe.StranType.CREDIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getOtvoritev());
			}
			
			if(saldkont.getRecordType() == Nknjizba.NknjizbaType.DISPUTABLE_CREDIT) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.OPENING, Knjizbe.VrstaKnjType.RECORD, 
						Knjizbe.StranType.CREDIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), saldkont.getOtvoritev());
			}
		}
		
	}

	private void recordWriteoff(MarinaProxy marinaProxy, Saldkont saldkont) {
		
		Logger.log(new StringBuilder("recordWriteoff ").append(saldkont.getNRacuna()).append(";").append(saldkont.getIdSaldkont()).toString());
		
		// Debits the customer and credits the write-off record account with the payable amount.
		knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.WRITE_OFF, Knjizbe.VrstaKnjType.CUSTOMER, 
				Knjizbe.StranType.DEBIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());

		knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.WRITE_OFF, Knjizbe.VrstaKnjType.WRITE_OFF, 
				Knjizbe.StranType.CREDIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), saldkont.getZaPlacilo());
	}

	private void recordReceivedInvoice(MarinaProxy marinaProxy, Saldkont saldkont) {
		
		Logger.log(new StringBuilder("recordReceivedInvoice ").append(saldkont.getNRacuna()).append(";").append(saldkont.getIdSaldkont()).toString());
			
		// Credits the supplier account with the full amount, then debits the entered expense lines
		// and each line's tax. For example, 122 with expenses of 80 and tax of 22 leaves 20, which
		// is debited to the record rule's contra account; a remainder that rounds to zero is not
		// written.
		knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.RECEIVED_INVOICE, Knjizbe.VrstaKnjType.SUPPLIER, 
				Knjizbe.StranType.CREDIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), saldkont.getZaPlacilo());

		BigDecimal recordsAmount = BigDecimal.ZERO;
		
		List<SaldkontKnjizbe> knjizbeList = getKnjizbeList(saldkont.getIdSaldkont());
		
		if(Utils.isNotNullOrEmpty(knjizbeList)) {
			for (SaldkontKnjizbe knjizba : knjizbeList) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.RECEIVED_INVOICE, Knjizbe.VrstaKnjType.EXPENCES, 
						Knjizbe.StranType.DEBIT, knjizba.getKonto(), knjizba.getZnesek());
				recordsAmount = NumberUtils.sum(recordsAmount, knjizba.getZnesek());
			}
		}
		
		List<VRacunData> details = getRacunDataList(saldkont.getIdSaldkont());
		if(Utils.isNotNullOrEmpty(details)) {
			for (VRacunData detail : details) {
				if(!NumberUtils.isEmptyOrZero(detail.getZnDavka())) {
					knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.RECEIVED_INVOICE, Knjizbe.VrstaKnjType.TAX, 
						Knjizbe.StranType.DEBIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX, getTaxId(detail.getIdDavek(), detail.getDavStopnja()), saldkont.getSdkRnTip()), detail.getZnDavka());
					recordsAmount = NumberUtils.sum(recordsAmount, detail.getZnDavka());
				} 
			}
		}
	
		if(!NumberUtils.checkZeroAmountWithRounding(NumberUtils.subtract(saldkont.getZaPlacilo(), recordsAmount))) {
			BigDecimal amount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.subtract(saldkont.getZaPlacilo(), recordsAmount));
			if(!NumberUtils.checkZeroAmountWithRounding(amount)) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.RECEIVED_INVOICE, Knjizbe.VrstaKnjType.EXPENCES, 
						Knjizbe.StranType.DEBIT, bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), amount);
			}
		}
	}

	private void recordSublease(MarinaProxy marinaProxy, Saldkont saldkont) {
		
		Logger.log(new StringBuilder("recordSublease ").append(saldkont.getNRacuna()).append(";").append(saldkont.getIdSaldkont()).toString());
		
		// Returns when RECORD_DSU_DEFERRALS is off; in that case the type switch sends these
		// documents to recordReceivedInvoice.
		if(!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.RECORD_DSU_DEFERRALS)) {
			return;
		}
		// The SUBLEASE_AMOUNT_SPLIT value DNS selects the per-line expense variant with deferrals;
		// any other value uses the split below.
		if (StringUtils.emptyIfNull(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.SUBLEASE_AMOUNT_SPLIT)).equals("DNS")) {
			recordSubleaseDns(marinaProxy, saldkont);
		} else {	
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.SUBLEASE, Knjizbe.VrstaKnjType.SUPPLIER, 
					Knjizbe.StranType.CREDIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), saldkont.getZaPlacilo());
					
			List<VRacunData> details = getRacunDataList(saldkont.getIdSaldkont());
			if(Utils.isNotNullOrEmpty(details)) {
				for (VRacunData detail : details) {
					if(!NumberUtils.isEmptyOrZero(detail.getZnDavka())) {
						knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.SUBLEASE, Knjizbe.VrstaKnjType.TAX, 
							Knjizbe.StranType.DEBIT, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX, getTaxId(detail.getIdDavek(), detail.getDavStopnja()), saldkont.getSdkRnTip()), detail.getZnDavka());
					} 
					
					// For neto 100, the deferral-rule account is debited 100 and then credited
					// 100, and the contra account is debited 100, so the net effect is an expense
					// debit of 100.
					knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.SUBLEASE, Knjizbe.VrstaKnjType.NETO, 
							Knjizbe.StranType.DEBIT, bookRulesEJB.getAccountFromPravilaRazmejitveBySaldkont(saldkont.getVrstaRacuna()), detail.getNeto());
					
					knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.SUBLEASE, Knjizbe.VrstaKnjType.NETO, 
							Knjizbe.StranType.DEBIT, bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), detail.getNeto());

					knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.SUBLEASE, Knjizbe.VrstaKnjType.NETO, 
							Knjizbe.StranType.CREDIT, bookRulesEJB.getAccountFromPravilaRazmejitveBySaldkont(saldkont.getVrstaRacuna()), detail.getNeto());
				}
			}
		}
		// The management fee is booked after either variant.
		recordSubleaseManagementFee(marinaProxy, saldkont);
	}

    private void recordSubleaseManagementFee(MarinaProxy marinaProxy, Saldkont saldkont) {
        // The fee account comes from the SUBLEASE_PROVISION rule, falling back to the
        // SUBLEASE_FEE_ACCOUNT setting. When a fee exists, it is credited there and debited on the
        // SUBLEASE record rule's contra account.
        String accountSubleaseManagementFee = bookRulesEJB.getAccountByTypeAndData(nnlocationId,
                AccountType.SUBLEASE_PROVISION, saldkont.getVrstaRacuna(), getForeignCondition());
        if (StringUtils.isBlank(accountSubleaseManagementFee)) {
            accountSubleaseManagementFee = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.SUBLEASE_FEE_ACCOUNT);
        }
        if (Objects.nonNull(accountSubleaseManagementFee)) {
            BigDecimal subleaseFee = invoiceDataEJB.getSubleaseManagementFee(saldkont.getIdSaldkont());
            if (NumberUtils.isNotEmptyOrZero(subleaseFee)) {
                knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.SUBLEASE_PROVISIONING,
                        VrstaKnjType.RECORD, StranType.CREDIT, accountSubleaseManagementFee, subleaseFee);
                knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.SUBLEASE_PROVISIONING,
                        VrstaKnjType.RECORD, StranType.DEBIT, bookRulesEJB.getContraAccountByTypeAndData(
                                nnlocationId, AccountType.RECORD, NknjizbaType.SUBLEASE.getCode(), getForeignCondition()), subleaseFee);
            }
        }
    }

    private void recordRentalPoolInvoice(MarinaProxy marinaProxy, Saldkont saldkont) {
        Logger.log("recordReceivedInvoice " + saldkont.getNRacuna() + ";" + saldkont.getIdSaldkont());
        // The supplier credit goes to the record rule's contra account, while the remainder after
        // expenses and tax is debited to the rule's account; the management fee follows.
        knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.RENTAL_POOL, VrstaKnjType.SUPPLIER, StranType.CREDIT,
                bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), saldkont.getZaPlacilo());
        BigDecimal recordsAmount = BigDecimal.ZERO;
        List<SaldkontKnjizbe> knjizbe = getKnjizbeList(saldkont.getIdSaldkont());
        if (Utils.isNotNullOrEmpty(knjizbe)) {
            for (SaldkontKnjizbe knjizba : knjizbe) {
                knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.RECEIVED_INVOICE, VrstaKnjType.EXPENCES, StranType.DEBIT,
                        knjizba.getKonto(), knjizba.getZnesek());
                recordsAmount = NumberUtils.sum(recordsAmount, knjizba.getZnesek());
            }
        }
        List<VRacunData> details = getRacunDataList(saldkont.getIdSaldkont());
        if (Utils.isNotNullOrEmpty(details)) {
            for (VRacunData detail : details) {
                if (!NumberUtils.isEmptyOrZero(detail.getZnDavka())) {
                    knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.RENTAL_POOL, VrstaKnjType.TAX, StranType.DEBIT,
                            bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX, getTaxId(detail.getIdDavek(), detail.getDavStopnja()),
                                    saldkont.getSdkRnTip()), detail.getZnDavka());
                    recordsAmount = NumberUtils.sum(recordsAmount, detail.getZnDavka());
                }
            }
        }
        if (!NumberUtils.checkZeroAmountWithRounding(NumberUtils.subtract(saldkont.getZaPlacilo(), recordsAmount))) {
            BigDecimal amount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.subtract(saldkont.getZaPlacilo(), recordsAmount));
            if (!NumberUtils.checkZeroAmountWithRounding(amount)) {
                knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.RENTAL_POOL, VrstaKnjType.EXPENCES, StranType.DEBIT,
                        bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), amount);
            }
        }
        recordRentalPoolManagementFee(marinaProxy, saldkont);
    }

    private void recordRentalPoolManagementFee(MarinaProxy marinaProxy, Saldkont saldkont) {
        // Nothing is booked when there is no rental-pool calculation for the document or its fee
        // is zero.
        RentalPoolCalc rentalPool = rentalPoolEJB.getRentalPoolCalcByIdSaldkont(marinaProxy, saldkont.getIdSaldkont());
        if (Objects.isNull(rentalPool)) {
            return;
        }
        if (NumberUtils.isEmptyOrZero(rentalPool.getAmountFee())) {
            return;
        }

        String accountRentalPoolManagementFee = bookRulesEJB.getContraAccountByTypeAndData(nnlocationId,
                AccountType.RENTAL_POOL_PROVISION, NknjizbaType.RENTAL_POOL.getCode(), getForeignCondition());
        if (Objects.nonNull(accountRentalPoolManagementFee)) {
            BigDecimal amountFee = rentalPool.getAmountFee();
            if (NumberUtils.isNotEmptyOrZero(amountFee)) {
                // The fee is credited to the provision account, and fee plus fee tax is debited to
                // the document's contra account; the tax is then credited to its own account. For
                // example, a fee of 100 with 22 tax gives a debit of 122 against credits of 100
                // and 22.
                knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.RENTAL_POOL_PROVISIONING,
                        VrstaKnjType.RECORD, StranType.CREDIT, accountRentalPoolManagementFee, amountFee);
                knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.RENTAL_POOL_PROVISIONING,
                        VrstaKnjType.RECORD, StranType.DEBIT, bookRulesEJB.getContraAccountByTypeAndData(
                                nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()),
                        NumberUtils.sum(amountFee, NumberUtils.zeroIfNull(rentalPool.getAmountTaxFee())));
            }

            BigDecimal amountTaxFee = rentalPool.getAmountTaxFee();
            if (NumberUtils.isNotEmptyOrZero(amountTaxFee)) {
                knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.RENTAL_POOL_PROVISIONING,
                        VrstaKnjType.RECORD, StranType.CREDIT, bookRulesEJB.getContraAccountByTypeAndData(
                                nnlocationId, AccountType.RENTAL_POOL_PROVISION_TAX,
                                NknjizbaType.RENTAL_POOL.getCode(), getForeignCondition()), amountTaxFee);
            }
        }
    }

    private void recordSubleaseDns(MarinaProxy marinaProxy, Saldkont saldkont) {
        Logger.log("recordSubleaseDsn " + saldkont.getNRacuna() + ";" + saldkont.getIdSaldkont());
        // Credits the supplier with the full amount and debits each line's tax. The neto goes to
        // the record rule's contra account, either at once or spread by checkSubleaseDeferrals.
        knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.SUBLEASE, VrstaKnjType.SUPPLIER, StranType.CREDIT,
                bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD,
                        saldkont.getVrstaRacuna(), getForeignCondition()), saldkont.getZaPlacilo());
        List<VRacunData> details = getRacunDataList(saldkont.getIdSaldkont());
        if (Utils.isNotNullOrEmpty(details)) {
            for (VRacunData detail : details) {
                if (!NumberUtils.isEmptyOrZero(detail.getZnDavka())) {
                    knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.SUBLEASE, VrstaKnjType.TAX, StranType.DEBIT,
                            bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX, getTaxId(detail.getIdDavek(),
                                    detail.getDavStopnja()), saldkont.getSdkRnTip()), detail.getZnDavka());
                }
                String expenseAccount = bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD,
                        saldkont.getVrstaRacuna(), getForeignCondition());
                if (!checkSubleaseDeferrals(marinaProxy, saldkont, detail, expenseAccount)) {
                    knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.SUBLEASE, VrstaKnjType.NETO, StranType.DEBIT,
                            expenseAccount, detail.getNeto());
                }
            }
        }
    }

    private boolean checkSubleaseDeferrals(MarinaProxy marinaProxy, Saldkont saldkont, VRacunData detail, String expenseAccount) {
        // Returns false, so the caller books the line at once, unless all of these hold:
        // RECORD_DSU_DEFERRALS is on, the line has a service, deferral rules exist for the
        // document type, both dates are present, and the period ends after the invoice month (or,
        // with DEFERRALS_INTO_PAST, starts before it).
        if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.RECORD_DSU_DEFERRALS)) {
            return false;
        }
        if (Objects.isNull(detail.getIdStoritve())) {
            return false;
        }
        if (!bookRulesEJB.existsPravilaRazmejitveBySaldkont(saldkont.getVrstaRacuna())) {
            return false;
        }
        if (Objects.isNull(detail.getDatumOd()) || Objects.isNull(detail.getDatumDo())) {
            return false;
        }

        LocalDate lastDayOfMonth = DateUtils.convertDateToLocalDate(saldkont.getDatum()).with(
                TemporalAdjusters.lastDayOfMonth());
        LocalDate firstDayOfMonth = DateUtils.convertDateToLocalDate(saldkont.getDatum()).with(
                TemporalAdjusters.firstDayOfMonth());
        LocalDate datumOd = detail.getDatumOd();
        LocalDate datumDo = detail.getDatumDo();

        if (!datumDo.isAfter(lastDayOfMonth)) {
            if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_INTO_PAST) ||
                    !datumOd.isBefore(firstDayOfMonth)) {
                return false;
            }
        }
        return recordSubleaseDeferrals(marinaProxy, saldkont, detail, datumOd, datumDo, expenseAccount);
    }

    private boolean recordSubleaseDeferrals(MarinaProxy marinaProxy, Saldkont saldkont, VRacunData detail, LocalDate datumOd,
            LocalDate datumDo, String expenseAccount) {
        // Mirrors recordDeferrals on the expense side: months are expense debits, and later months
        // also credit the DSU deferral account. No amounts go into the debit and credit totals
        // here.
        Logger.log("recordSubleaseDeferrals " + saldkont.getNRacuna() + ";" + saldkont.getIdSaldkont());
        LocalDate invoiceDate = DateUtils.convertDateToLocalDate(saldkont.getDatum());
        BigDecimal recordedAmount = BigDecimal.ZERO;
        BigDecimal recordedAmountForeign = BigDecimal.ZERO;
        BigDecimal serviceAmount = currencyEJB.roundAmountForHomeCurrency(detail.getNeto());
        long numberOfDays = getDays(datumOd, datumDo);
        LocalDate processDate = invoiceDate.with(TemporalAdjusters.lastDayOfMonth());
        LocalDate recordDate = invoiceDate;
        List<Knjizbe> expenseRecords = null;
        List<Knjizbe> deferralObligationRecords = null;
        BigDecimal divResult;
        BigDecimal divResultForeign;

        // The days up to the end of the invoice month are debited to expense at the invoice date,
        // unless booking into the past is on.
        if (!datumOd.isAfter(processDate)) {
            if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_INTO_PAST)) {
                long days = getDays(datumOd, getNextRecordDate(processDate, datumDo));
                divResult = NumberUtils.divide(NumberUtils.multiply(serviceAmount, new BigDecimal(days)), new BigDecimal(numberOfDays));
                BigDecimal recordAmount = currencyEJB.roundAmountForHomeCurrency(divResult);
                divResultForeign = NumberUtils.divide(NumberUtils.multiply(serviceAmount, new BigDecimal(days)), new BigDecimal(numberOfDays));
                BigDecimal recordAmountForeign = currencyEJB.roundAmountForForeignCurrency(divResultForeign);
                recordedAmount = recordedAmount.add(recordAmount);
                recordedAmountForeign = recordedAmountForeign.add(recordAmountForeign);
                knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(recordDate, invoiceDate),
                        TipKnjType.SUBLEASE, VrstaKnjType.NETO, StranType.DEBIT, false, expenseAccount,
                        recordAmount, recordAmountForeign, detail);
            }
        }
        processDate = processDate.plusDays(1);
        if (datumOd.isAfter(processDate)) {
            processDate = datumOd;
            recordDate = datumOd;
        }
        // one record per month up to the end of the service period
        while (!processDate.isAfter(datumDo)) {
            recordDate = processDate.with(TemporalAdjusters.lastDayOfMonth());
            long days = getDays(processDate, getNextRecordDate(recordDate, datumDo));
            divResult = NumberUtils.divide(NumberUtils.multiply(serviceAmount, new BigDecimal(days)), new BigDecimal(numberOfDays));
            BigDecimal recordAmount = currencyEJB.roundAmountForHomeCurrency(divResult);
            divResultForeign = NumberUtils.divide(NumberUtils.multiply(serviceAmount, new BigDecimal(days)), new BigDecimal(numberOfDays));
            BigDecimal recordAmountForeign = currencyEJB.roundAmountForForeignCurrency(divResultForeign);
            recordedAmount = recordedAmount.add(recordAmount);
            recordedAmountForeign = recordedAmountForeign.add(recordAmountForeign);

            // In the month ending on the invoice month's last day, only the expense debit is
            // written; every other month also credits the deferral account, and both rows carry
            // the deferral flag.
            if (recordDate.isEqual(invoiceDate.with(TemporalAdjusters.lastDayOfMonth()))) {
                knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(invoiceDate, invoiceDate),
                        TipKnjType.SUBLEASE, VrstaKnjType.NETO, StranType.DEBIT, false, expenseAccount,
                        recordAmount, recordAmountForeign, detail);
            } else {
                knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(recordDate, invoiceDate),
                        TipKnjType.SUBLEASE, VrstaKnjType.NETO, StranType.DEBIT, true, expenseAccount,
                        recordAmount, recordAmountForeign, detail);
                String deferralsAccount = getDeferralsAccount("DSU", invoiceDate, recordDate);
                knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(recordDate, invoiceDate),
                        TipKnjType.SUBLEASE, VrstaKnjType.NETO, StranType.CREDIT, true, deferralsAccount,
                        recordAmount, recordAmountForeign, detail);
                if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.GL_EXPORT_DEFERRALS_ONLY)) {
                    expenseRecords = addToRecords(expenseRecords, expenseAccount, deferralsAccount,
                            true, recordAmountForeign, recordAmount);
                }
                deferralObligationRecords = addToRecords(deferralObligationRecords, deferralsAccount,
                        expenseAccount, true, recordAmountForeign, recordAmount);
            }
            processDate = recordDate.plusDays(1);
        }
        recordDate = invoiceDate;
        // Each deferral account's total is debited at the invoice date and flagged as a deferral;
        // with GL_EXPORT_DEFERRALS_ONLY, each expense account also gets a flagged credit and an
        // unflagged debit of its total.
        if (Objects.nonNull(deferralObligationRecords)) {
            for (Knjizbe knjizba : deferralObligationRecords) {
                knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(invoiceDate, invoiceDate),
                        TipKnjType.SUBLEASE, VrstaKnjType.NETO, StranType.DEBIT, true,
                        knjizba.getAccount(), knjizba.getContraAccount(), knjizba.getBzneseksit(), knjizba.getBznesek(), detail);
            }
        }
        if (Objects.nonNull(expenseRecords)) {
            for (Knjizbe knjizba : expenseRecords) {
                knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(invoiceDate, invoiceDate),
                        TipKnjType.SUBLEASE, VrstaKnjType.NETO, StranType.CREDIT, true,
                        knjizba.getAccount(), knjizba.getContraAccount(), knjizba.getBzneseksit(), knjizba.getBznesek(), detail);
                knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(invoiceDate, invoiceDate),
                        TipKnjType.SUBLEASE, VrstaKnjType.NETO, StranType.DEBIT, false,
                        knjizba.getAccount(), knjizba.getContraAccount(), knjizba.getBzneseksit(), knjizba.getBznesek(), detail);
            }
        }
        return true;
    }

    // Adds the amounts to the record of the given account, creating it if it does not exist yet
    private List<Knjizbe> addToRecords(List<Knjizbe> records, String account, String contraAccount, boolean vBreme, BigDecimal amount, BigDecimal amountLocal) {
        // A null account is ignored, and the list is created on first use. A later call for an
        // account already in the list adds to its B amounts when vBreme is true, and to its D
        // amounts otherwise.
        if (Objects.isNull(account)) {
            return records;
        }
        if (Objects.isNull(records)) {
            records = new ArrayList<Knjizbe>();
        }
        Knjizbe knjizba = null;
        for (Knjizbe knj : records) {
            if (knj.getAccount().equals(account)) {
                knjizba = knj;
            }
        }
        if (Objects.isNull(knjizba)) {
            knjizba = new Knjizbe(account, vBreme, amount, amountLocal);
            knjizba.setContraAccount(contraAccount);
            records.add(knjizba);
        } else {
            if (vBreme) {
                knjizba.setBznesek(knjizba.getBznesek().add(amountLocal));
                knjizba.setBzneseksit(knjizba.getBzneseksit().add(amountLocal));
            } else {
                knjizba.setDznesek(knjizba.getDznesek().add(amountLocal));
                knjizba.setDzneseksit(knjizba.getDzneseksit().add(amountLocal));
            }
        }
        return records;
    }

    private String getIncomeDeferralsAccount(VRacunData detail, LocalDate invoiceDate, LocalDate recordDate) {
        // year counts from the invoice year: the same year is 1 and the next year is 2. The lookup
        // tries the service, then the service's temgru, for that year and month, then both with 0
        // and 0, and finally the general rule with 0 and 0.
        int invoiceYear = invoiceDate.getYear();
        int recordYear = recordDate.getYear();
        int recordMonth = recordDate.getMonthValue();
        int year = recordYear - invoiceYear + 1;
        int month = recordMonth;

        PravilaRazmejitve razmejitveAccount = null;
        String storitev = detail.getStoritveStoritev();
        String temgru = bookRulesEJB.getTemgruForService(storitev);

        razmejitveAccount = bookRulesEJB.getPravilaRazmejitveForService(storitev, year, month);
        if (Objects.nonNull(razmejitveAccount)) {
            return razmejitveAccount.getKonto();
        }
        razmejitveAccount = bookRulesEJB.getPravilaRazmejitveForTemgru(temgru, year, month);
        if (Objects.nonNull(razmejitveAccount)) {
            return razmejitveAccount.getKonto();
        }
        razmejitveAccount = bookRulesEJB.getPravilaRazmejitveForService(storitev, 0, 0);
        if (Objects.nonNull(razmejitveAccount)) {
            return razmejitveAccount.getKonto();
        }
        razmejitveAccount = bookRulesEJB.getPravilaRazmejitveForTemgru(temgru, 0, 0);
        if (Objects.nonNull(razmejitveAccount)) {
            return razmejitveAccount.getKonto();
        }
        razmejitveAccount = bookRulesEJB.getPravilaRazmejitveForOther(0, 0);
        if (Objects.nonNull(razmejitveAccount)) {
            return razmejitveAccount.getKonto();
        }
        return null;
    }
	
	private String getDeferralsAccount(String saldkont, LocalDate invoiceDate, LocalDate recordDate) {
		// Looks up the deferral rule for the given saldkont code with the same year numbering; a
		// rule stored with year and month 0 serves as the default.
		int invoiceYear = invoiceDate.getYear();
		int recordYear = recordDate.getYear();
		int recordMonth = recordDate.getMonthValue();
		
		int year = (recordYear - invoiceYear)+1;
		int month = recordMonth;
		PravilaRazmejitve razmejitveAccount = 
			QueryUtils.getFirstResultOrNull(
			em.createNamedQuery("PravilaRazmejitve.getBySaldkontandLetoAndMesec", PravilaRazmejitve.class)
				.setParameter("saldkont", saldkont)
				.setParameter("leto", year)
				.setParameter("mesec", month));
		if(Objects.nonNull(razmejitveAccount)) {
			return razmejitveAccount.getKonto();
		}
		// fallback: rule without a specific year and month
		razmejitveAccount = 
			QueryUtils.getFirstResultOrNull(
			em.createNamedQuery("PravilaRazmejitve.getBySaldkontandLetoAndMesec", PravilaRazmejitve.class)
				.setParameter("saldkont", saldkont)
				.setParameter("leto", 0)
				.setParameter("mesec", 0));
		if(Objects.nonNull(razmejitveAccount)) {
			return razmejitveAccount.getKonto();
		}
		return null;
	}
	
	private long getDays(LocalDate datumOd, LocalDate datumDo) {
		// Counts both ends. For example, the 1st to the 31st gives 31 and a single day gives 1; a
		// start after the end gives 0.
		if(datumOd.isAfter(datumDo)) return 0;
		
		return ChronoUnit.DAYS.between(datumOd, datumDo)+1;
	}
	
	private LocalDate getNextRecordDate(LocalDate processDate, LocalDate datumDo) {
		// Returns the end of processDate's month, capped at datumDo once processDate has passed
		// it.
		return processDate.isAfter(datumDo) ? datumDo : processDate.with(TemporalAdjusters.lastDayOfMonth());
	}
	
	private Date getBookkeepingDate(LocalDate recordDate, LocalDate invoiceDate) {
		// Rows that belong to a concluded period are moved to the invoice date.
		return knjizbaEJB.isBookeepingPeriodConcludedOnDate(DateUtils.convertLocalDateToDate(recordDate)) ? DateUtils.convertLocalDateToDate(invoiceDate) : DateUtils.convertLocalDateToDate(recordDate);
	}
	
	private void recordOther(MarinaProxy marinaProxy, Saldkont saldkont) {
		// Books a generic document: the record account on the side from getStranKnjizenja, and the
		// entered lines, taxes and any remainder on the opposite side. The remainder goes to the
		// record rule's contra account and carries the last line, if any.
		Logger.log("recordOther " +saldkont.getNRacuna()+ ";"+saldkont.getIdSaldkont());
		
		knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.OTHER, VrstaKnjType.CUSTOMER, getStranKnjizenja(saldkont)
				, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), saldkont.getZaPlacilo());
		
		BigDecimal recordsAmount = BigDecimal.ZERO;
		List<SaldkontKnjizbe> knjizbe = getKnjizbeList(saldkont.getIdSaldkont());
		if(Utils.isNotNullOrEmpty(knjizbe)) {
			for(SaldkontKnjizbe knjizba : knjizbe) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.OTHER, VrstaKnjType.NETO, getContraStranKnjizenja(saldkont)
						, knjizba.getKonto(), knjizba.getZnesek());
				recordsAmount = NumberUtils.sum(recordsAmount,knjizba.getZnesek());
			}
		}
		VRacunData racunData = null;
		List<VRacunData> details = getRacunDataList(saldkont.getIdSaldkont());
		if(Utils.isNotNullOrEmpty(details)) {
			for(VRacunData detail : details) {
				racunData = detail;
				// Tax rows are written only for lines with a non-zero tax and their own tax id.
				if(Objects.nonNull(detail.getZnDavka()) && !NumberUtils.isEqualToZero(detail.getZnDavka()) && Objects.nonNull(detail.getIdDavek())) {
					knjizbaEJB.createRecord(marinaProxy,saldkont, TipKnjType.OTHER, VrstaKnjType.TAX, getContraStranKnjizenja(saldkont)
							, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX, getTaxId(detail.getIdDavek(),detail.getDavStopnja()), saldkont.getSdkRnTip())
							, detail.getZnDavka(), detail);
					recordsAmount = NumberUtils.sum(recordsAmount, detail.getZnDavka());
				}
			}
		}
		// remaining difference to the invoice amount
		if(!NumberUtils.checkZeroAmountWithRounding(NumberUtils.subtract(saldkont.getZaPlacilo(), recordsAmount))) {
			BigDecimal amount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.subtract(saldkont.getZaPlacilo(), recordsAmount));
			if(!NumberUtils.checkZeroAmountWithRounding(amount)) {
				knjizbaEJB.createRecord(marinaProxy,saldkont, TipKnjType.OTHER, VrstaKnjType.NETO, getContraStranKnjizenja(saldkont)
						, bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition())
						, amount, racunData);
			}
		}
	}
	
	private Knjizbe.StranType getStranKnjizenja(Saldkont saldkont) {
		// An issued invoice is a debit and an issued payment a credit; for received documents the
		// two are swapped. getContraStranKnjizenja returns the opposite side in each case.
		if (!saldkont.isReceived()) {
			if (saldkont.isInvoice()) {
				return StranType.DEBIT;
			} else {
				return StranType.CREDIT;
			}
		} else {
			if (saldkont.isInvoice()) {
				return StranType.CREDIT;
			} else {
				return StranType.DEBIT;
			}
		}
	}
	
	private Knjizbe.StranType getContraStranKnjizenja(Saldkont saldkont) {
		if (!saldkont.isReceived()) {
			if (saldkont.isInvoice()) {
				return StranType.CREDIT;
			} else {
				return StranType.DEBIT;
			}
		} else {
			if (saldkont.isInvoice()) {
				return StranType.DEBIT;
			} else {
				return StranType.CREDIT;
			}
		}
	}
	
	private void recordCashRegister(MarinaProxy marinaProxy, Exchange exchange) throws IrmException {
		// Cancelled exchanges, and exchanges without a transaction type, are not booked.
		if(StringUtils.isNotBlank(exchange.getStorno()) || Objects.isNull(exchange.getIdtransdet())) {return;}
		checkExchangeCanBeRecorded(marinaProxy, exchange);
		Logger.log("recordCashRegister " + exchange.getId());
		try {
			List<Money> moneyList = getMoneyList(exchange.getId());
			Saldkont saldkont = Objects.isNull(exchange.getIdSaldkont()) ? null : utilsEJB.findEntity(Saldkont.class, exchange.getIdSaldkont());
			Ntipitrans ntipitrans = Objects.nonNull(exchange.getIdtransdet()) ? utilsEJB.findEntity(Ntipitrans.class, exchange.getIdtransdet()) : null;
			// An exchange linked to a REGISTER, PAYMENT, ADVANCE_PAYMENT or TRANSFER_INCOME
			// document returns here, before its old rows are deleted or any new row is written.
			if(Objects.nonNull(saldkont) && Arrays.asList(Nknjizba.NknjizbaType.REGISTER.getCode(), Nknjizba.NknjizbaType.PAYMENT.getCode(), Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(), Nknjizba.NknjizbaType.TRANSFER_INCOME.getCode()).contains(saldkont.getVrstaRacuna())) {
				return;
			}
			deleteExchangeRecords(exchange.getId());
			actEJB.writeTableAction(marinaProxy, ActSfact.BOOKKEEPING, exchange.getId(),"EXCHANGE",marinaProxy.getTranslation("RUN_BOOKKEEPING"));
			// One Knjizbe serves as the header for every money row; its dates, rate, currency,
			// exchange and card fields are overwritten on each pass.
			Knjizbe knjizba = new Knjizbe();
			for(Money mt : moneyList) {
				// Money rows typed ZAC are skipped.
				if(StringUtils.emptyIfNull(mt.getIdTipTrans()).equals("ZAC")) {continue;}
				knjizba.setDatumv(exchange.getDatum());
				knjizba.setDatumk(exchange.getDatum());
				knjizba.setDatums(utilsEJB.getCurrentDBDate());
				knjizba.setTecaj(mt.getTecaj());
				knjizba.setValuta1(mt.getNvaluta());
				knjizba.setIdExchange(exchange.getId());
				knjizba.setIdCards(mt.getIdCards());
				if(Objects.nonNull(ntipitrans) && ntipitrans.getJekupec().equals(YesNoKey.YES.engVal())) {
					knjizba.setPartner(exchange.getIdKupca());
				}
				// IZD rows debit the payment rule's contra account and credit its main account;
				// other rows do the opposite. When the transaction type is found, its REGISTER
				// rule account replaces the side opposite the payment account.
				if(mt.getIdTipTrans().equals("IZD")) {
					String accountDebit = bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.PAYMENT, mt.getIdCards(), null);
					String accountCredit = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.PAYMENT, mt.getIdCards(), null);
					if(Objects.nonNull(ntipitrans)) {
						accountDebit = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.REGISTER, ntipitrans.getIdtransdet().toString(), null);
					}
					knjizbaEJB.createRecord(marinaProxy, knjizba, TipKnjType.REGISTER_TRANSACTION, VrstaKnjType.CASH_REGISTER, StranType.DEBIT, accountDebit, mt.getZnesek(), mt.getZnesekSit());
					knjizbaEJB.createRecord(marinaProxy, knjizba, TipKnjType.REGISTER_TRANSACTION, VrstaKnjType.CASH_REGISTER, StranType.CREDIT, accountCredit, mt.getZnesek(), mt.getZnesekSit());
				} else {
					String accountCredit = bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.PAYMENT, mt.getIdCards(), null);
					String accountDebit = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.PAYMENT, mt.getIdCards(), null);
					if(Objects.nonNull(ntipitrans)) {
						accountCredit = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.REGISTER, ntipitrans.getIdtransdet().toString(), null);
					}
					knjizbaEJB.createRecord(marinaProxy, knjizba, TipKnjType.REGISTER_TRANSACTION, VrstaKnjType.CASH_REGISTER, StranType.DEBIT, accountDebit, mt.getZnesek(), mt.getZnesekSit());
					knjizbaEJB.createRecord(marinaProxy, knjizba, TipKnjType.REGISTER_TRANSACTION, VrstaKnjType.CASH_REGISTER, StranType.CREDIT, accountCredit, mt.getZnesek(), mt.getZnesekSit());
				}
			}

			// An empty or unbalanced set of rows for the exchange ends in an ERROR entry in
			// KnjizbeLog rather than an exception.
			checkCreatedRecords(marinaProxy, getRecordsExchange(exchange.getId()), null, null, null, exchange.getId());

			knjizbaEJB.addToKnjizbeLog(marinaProxy, "EXCHANGE", exchange.getId(), DateUtils.convertDateToLocalDate(exchange.getDatum()), exchange.getNListica().toString(), "ok", KnjizbeLogStatusType.OK.getCode());
			
		} catch(Exception e) {
			knjizbaEJB.addToKnjizbeLog(marinaProxy, "EXCHANGE", exchange.getId(), DateUtils.convertDateToLocalDate(exchange.getDatum()), exchange.getNListica().toString(), e.getMessage(), KnjizbeLogStatusType.ERROR.getCode());
		}
	}
	
	@Override
	public void recordDispute(MarinaProxy marinaProxy, Saldkont saldkont, boolean cancelDisputable) {
		// This method runs no init step, so accounts follow the customer, location and foreign
		// condition left by the last init. Both rows are debits with opposite signs, which
		// cancelDisputable swaps, so the pair sums to zero.
		Logger.log("recordDispute " +saldkont.getNRacuna()+ ";"+saldkont.getIdSaldkont());
		
		String customersAccount = getAccountByType(nnlocationId, AccountType.BUYER);
		String disputeAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition());
		
		if(cancelDisputable) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.DISPUTABLES, VrstaKnjType.RECORD, StranType.DEBIT, disputeAccount, saldkont.getZaPlacilo().negate());
			knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.DISPUTABLES, VrstaKnjType.RECORD, StranType.DEBIT, customersAccount, saldkont.getZaPlacilo());
		} else {
			knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.DISPUTABLES, VrstaKnjType.RECORD, StranType.DEBIT, disputeAccount, saldkont.getZaPlacilo());
			knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.DISPUTABLES, VrstaKnjType.RECORD, StranType.DEBIT, customersAccount, saldkont.getZaPlacilo().negate());
		}
	}
	
	private void recordSubleaseProvision(MarinaProxy marinaProxy, Saldkont saldkont) {
		// Runs only when SALES_INVOICE_ON_BEHALF_OF_SUBLEASE_OWNER is on and the document is an
		// invoice, register invoice or credit note.
		if(!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SALES_INVOICE_ON_BEHALF_OF_SUBLEASE_OWNER)) {return;}
		if(!saldkont.isInvoiceByPostOrRegisterInvoiceOrCreditNoteTransaction()) {return;}
		Logger.log("recordSubleaseProvision " +saldkont.getNRacuna()+ ";"+saldkont.getIdSaldkont());
		
		String idDavekSet = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.SUBLEASE_COMISSION_TAX_CODE);
		
		List<VRacunData> racunDataList = getRacunDataList(saldkont.getIdSaldkont());
		for(VRacunData detail : racunDataList) {
			if(Objects.nonNull(detail.getIdStoritve()) && isSubleaseService(detail)) {
				MStoritve service = utilsEJB.findEntity(MStoritve.class, detail.getIdStoritve());
				if(Objects.nonNull(service) && Objects.nonNull(service.getLastnikLeaseProcent()) && !NumberUtils.checkZeroAmountWithRounding(service.getLastnikLeaseProcent())) {
					Long idDavek = detail.getIdDavek();
					// A tax code set in SUBLEASE_COMISSION_TAX_CODE replaces each line's own tax.
					if(!StringUtils.isBlank(idDavekSet)) {
						idDavek = new Long(idDavekSet);
					}
					SDavek sDavek = utilsEJB.findEntity(SDavek.class, idDavek);
					
					if(Objects.nonNull(sDavek)) {
						String incomeAccount = getIncomeAccount(saldkont, detail);
						String comissionAccount = getSubleaseServiceAccount(detail);
						String taxAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX,sDavek.getIdDavek().toString(), null);
						
						// The commission is the part not paid to the owner. For example, znesek
						// 122 with an owner share of 80 gives 24.40; at a stopnja of 22 the neto
						// is 24.40 * 100 / 122 = 20.00 and the tax 4.40. The income account is
						// debited 24.40 against the two credits.
						BigDecimal comissionAmount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.multiply(detail.getZnesek(), NumberUtils.subtract(BigDecimal.ONE, NumberUtils.divide(service.getLastnikLeaseProcent(), Const.ONE_HUNDRED))));
						
						BigDecimal comissionNeto = NumberUtils.multiply(comissionAmount, NumberUtils.divide(Const.ONE_HUNDRED, NumberUtils.sum(Const.ONE_HUNDRED, sDavek.getStopnja())));
						BigDecimal comissionTax = NumberUtils.subtract(comissionAmount, comissionNeto);
						
						knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.SUBLEASE_PROVISIONING, VrstaKnjType.RECORD, StranType.DEBIT, incomeAccount, comissionAmount);
						knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.SUBLEASE_PROVISIONING, VrstaKnjType.RECORD, StranType.CREDIT, comissionAccount, comissionNeto);
						knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.SUBLEASE_PROVISIONING, VrstaKnjType.RECORD, StranType.CREDIT, taxAccount, comissionTax);
					}
				}
			}
		}
	}
	
	private void recordVoucher(MarinaProxy marinaProxy, Voucher voucher) throws CheckException {
		Logger.log("recordVoucher");
		// A null voucher is ignored.
		if(Objects.isNull(voucher)) {return;}
		
		VoucherType vType = utilsEJB.findEntity(VoucherType.class, voucher.getIdType());
		// Vouchers whose type value is 2 are not booked.
		if(Objects.nonNull(vType.getType()) && vType.getType().equals((long)2)) {return;}
		
		// Runs outside the try block, so a closed period or exported rows reach the caller as a
		// CheckException.
		checkVoucherCanBeRecorded(marinaProxy, voucher, null, TipKnjType.VOUCHER);
		try {
			deleteRecords(voucher.getIdVoucher(),TipKnjType.VOUCHER.getCode());
			actEJB.writeTableAction(marinaProxy, ActSfact.BOOKKEEPING, voucher.getIdVoucher(),"VOUCHER",marinaProxy.getTranslation("RUN_BOOKKEEPING"));
			Date date = DateUtils.convertLocalDateToDate(voucher.getMainDate());
			BigDecimal amount = currencyEJB.roundAmountForHomeCurrency(voucher.getAmount());
			
			Knjizbe knjizba = new Knjizbe(date, date, date
					, voucher.getIdLastnika(), voucher.getIdVoucher(), null, null
					, BigDecimal.ONE, voucher.getUniqueNumber().toString(), voucher.getNnlocationId());
			knjizba.setIdVoucher(voucher.getIdVoucher());
			
			// Credits the VOUCHER rule account and debits its contra account with the rounded
			// voucher amount.
			knjizbaEJB.createRecord(marinaProxy, knjizba, TipKnjType.VOUCHER, VrstaKnjType.RECORD, StranType.CREDIT
					, bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.VOUCHER, voucher.getIdType().toString(), null), amount, amount);
			knjizbaEJB.createRecord(marinaProxy, knjizba, TipKnjType.VOUCHER, VrstaKnjType.RECORD, StranType.DEBIT
					, bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.VOUCHER, voucher.getIdType().toString(), null), amount, amount);
			
			checkCreatedRecords(marinaProxy, getRecords(
					voucher.getIdVoucher(), TipKnjType.VOUCHER.getCode())
					, null, voucher.getIdVoucher(), null, null);

			knjizbaEJB.addToKnjizbeLog(marinaProxy, "VOUCHER", voucher.getIdVoucher(), voucher.getMainDate(), voucher.getReferenceNumber(), "ok", KnjizbeLogStatusType.OK.getCode());
		} catch (Exception e) {
			knjizbaEJB.addToKnjizbeLog(marinaProxy, "VOUCHER", voucher.getIdVoucher(), voucher.getMainDate(), voucher.getReferenceNumber(), e.getMessage(), KnjizbeLogStatusType.ERROR.getCode());
		}
	}
	/**
	 * Account record of a voucher write-off
	 *
	 *
	 * @param marinaProxy
	 * @param voucher
	 */
	private void recordVoucherWriteOff(MarinaProxy marinaProxy, Voucher voucher) throws CheckException {
		Logger.log("recordVoucherWriteOff");

		// Vouchers without a write-off date are not booked.
		if (Objects.isNull(voucher)) {
			return;
		}

		if (Objects.isNull(voucher.getWriteOffDate())) {
			return;
		}

		checkVoucherCanBeRecorded(marinaProxy, voucher, voucher.getWriteOffDate(), TipKnjType.VOUCHER_WRITEOFF);

		try {
			deleteRecords(voucher.getIdVoucher(), TipKnjType.VOUCHER_WRITEOFF.getCode());
			actEJB.writeTableAction(marinaProxy, ActSfact.BOOKKEEPING, voucher.getIdVoucher(), "VOUCHER", marinaProxy.getTranslation("RUN_BOOKKEEPING") + " WriteOff");

			Date date = DateUtils.convertLocalDateToDate(voucher.getWriteOffDate());
			BigDecimal amount = currencyEJB.roundAmountForHomeCurrency(voucher.getAmount());

			BigDecimal spentAmount = QueryUtils.getSingleResultOrNull(em.createNamedQuery("Money.sumAmountByIdVoucher", BigDecimal.class)
					.setParameter("idVoucher", voucher.getIdVoucher()));
			// Only the unspent part is written off. For example, a voucher of 100 with 35 already
			// spent writes off 65.
			amount = NumberUtils.subtract(amount, spentAmount);

			Knjizbe knjizba = new Knjizbe(date, date, date, voucher.getIdLastnika(), voucher.getIdVoucher(),
					null, null, BigDecimal.ONE, voucher.getUniqueNumber().toString(), voucher.getNnlocationId());
			knjizba.setIdVoucher(voucher.getIdVoucher());

			// Credits the VOUCHER_WRITEOFF rule account and debits its contra account with that
			// amount.
			knjizbaEJB.createRecord(marinaProxy, knjizba, TipKnjType.VOUCHER_WRITEOFF, VrstaKnjType.RECORD, StranType.CREDIT,
					bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.VOUCHER_WRITEOFF, voucher.getIdType().toString(), null), amount, amount);
			knjizbaEJB.createRecord(marinaProxy, knjizba, TipKnjType.VOUCHER_WRITEOFF, VrstaKnjType.RECORD, StranType.DEBIT,
					bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.VOUCHER_WRITEOFF, voucher.getIdType().toString(), null), amount, amount);

			checkCreatedRecords(marinaProxy, getRecords(voucher.getIdVoucher(), TipKnjType.VOUCHER_WRITEOFF.getCode()), null, voucher.getIdVoucher(), null, null);

			knjizbaEJB.addToKnjizbeLog(marinaProxy, "VOUCHER", voucher.getIdVoucher(), voucher.getWriteOffDate(), voucher.getReferenceNumber(),
					"ok", KnjizbeLogStatusType.OK.getCode());

		} catch (Exception e) {
			knjizbaEJB.addToKnjizbeLog(marinaProxy, "VOUCHER", voucher.getIdVoucher(), voucher.getWriteOffDate(), voucher.getReferenceNumber(),
					e.getMessage(), KnjizbeLogStatusType.ERROR.getCode());
		}
	}

	/**
	 * Account vouchers
	 *
	 * @param marinaProxy
	 * @param saldkont
	 * @param voucher
	 * @param tipKnj
	 * @param account (cash not static voucher account)
	 * @param amountClose
	 * @param money
	 */
	private void recordVoucherClosing(MarinaProxy marinaProxy, Saldkont saldkont, Voucher voucher,
			TipKnjType tipKnj, String account, BigDecimal amountClose, VMoney money) {
		Logger.log("recordVoucherClosing");
		// Books money paid with a voucher: the voucher's tax share and the cash-register line,
		// then, for voucher type id 1, the spread over eligible invoice lines.
		VoucherType vType = utilsEJB.findEntity(VoucherType.class, voucher.getIdType());

		// faktor is the share of the voucher used. For example, 50 closed on a voucher of 100 with
		// tax 18 gives faktor 0.5 and a tax amount of -9, so the tax account is credited -9 and
		// the cash-register account debited 50 - (-9) = 59.
		BigDecimal faktor = NumberUtils.divide(amountClose, voucher.getAmount());

		String taxAccount = Objects.nonNull(voucher.getIdDavek()) ? bookRulesEJB.getAccountByTypeAndData(voucher.getNnlocationId(), AccountType.TAX, voucher.getIdDavek().toString(), null) : null;

		BigDecimal amount = currencyEJB.roundAmountForHomeCurrency(voucher.getTaxAmount());
		amount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.multiply(amount, faktor)).negate();

		Knjizbe knjizba = new Knjizbe(saldkont.getDatum(), saldkont.getDatum(),
				saldkont.getDatum(), voucher.getIdLastnika(), saldkont.getIdSaldkont(), saldkont.getIdSaldkont(),
				null, BigDecimal.ONE, voucher.getUniqueNumber().toString(), voucher.getNnlocationId());

		Knjizbe knjizbaMoney = new Knjizbe(saldkont.getDatum(), saldkont.getDatum(),
				saldkont.getDatum(), voucher.getIdLastnika(), saldkont.getIdSaldkont(), saldkont.getIdSaldkont(),
				null, BigDecimal.ONE, voucher.getUniqueNumber().toString(), voucher.getNnlocationId());

		if (Objects.nonNull(money)) {
			knjizbaMoney.setIdCards(money.getIdCards());
			knjizbaMoney.setIdExchange(money.getIdMenjave());
		}

		knjizbaEJB.createRecord(marinaProxy, saldkont, tipKnj, VrstaKnjType.RECORD, StranType.CREDIT,
				taxAccount, amount);
		knjizbaEJB.createRecord(marinaProxy, saldkont, tipKnj, VrstaKnjType.CASH_REGISTER, StranType.DEBIT,
				account, NumberUtils.subtract(amountClose, amount));

		// only voucher type 1 is recorded per invoice detail
		if (!(Objects.nonNull(vType) && vType.getIdVoucherType().equals(1L))) {
			return;
		}

		List<SaldkontZap> saldkontZapList;
		// For PAYMENT with a positive amount, and for other row types, the closings come from
		// those where this document is the invoice side; a non-positive PAYMENT uses those where
		// it is the payment side.
		if (tipKnj == TipKnjType.PAYMENT) {
			if (NumberUtils.isBiggerThanZero(amountClose)) {
				saldkontZapList = em.createNamedQuery("SaldkontZap.getByIdSaldkont", SaldkontZap.class).
						setParameter("idSaldkont", saldkont.getIdSaldkont()).getResultList();
			} else {
				saldkontZapList = em.createNamedQuery("SaldkontZap.getByIdPlSaldkont", SaldkontZap.class).
						setParameter("idPlSaldkont", saldkont.getIdSaldkont()).getResultList();
			}
		} else {
			saldkontZapList = em.createNamedQuery("SaldkontZap.getByIdSaldkont", SaldkontZap.class).
					setParameter("idSaldkont", saldkont.getIdSaldkont()).getResultList();
		}

		for (SaldkontZap zap : saldkontZapList) {
			Long idSaldkontInvoice = saldkont.getIdSaldkont();
			if (tipKnj.equals(TipKnjType.PAYMENT)) {
				if (NumberUtils.isBiggerThanZero(amountClose)) {
					idSaldkontInvoice = zap.getIdSaldkont();
				} else {
					idSaldkontInvoice = zap.getIdPlSaldkont();
				}
			}

			// The voucher's share of one closing is in proportion to the closed amount. For
			// example, 50 of voucher money, a closing of 200 and a payable amount of 400 give 25.
			BigDecimal amountVoucher = NumberUtils.multiply(amountClose, NumberUtils.divide(zap.getZnesek(), saldkont.getZaPlacilo()));
			BigDecimal recordedAmount = BigDecimal.ZERO;

			List<VRacunData> details = getRacunDataList(idSaldkontInvoice);
			for (VRacunData detail : details) {

				if (isInVoucherPaymentRule(marinaProxy, detail)) {
					BigDecimal recordAmount = BigDecimal.ZERO;
					BigDecimal taxAmount = BigDecimal.ZERO;

					String accountDetail = getIncomeAccount(saldkont, detail);

					// Lines are taken in order until the share is used up. A line of 30 against a
					// share of 25 records 25 with tax znDavka * 25 / 30. Once the share is
					// reached, later lines get zero and are skipped.
					if (NumberUtils.isBiggerThan(NumberUtils.sum(recordedAmount.abs(), detail.getZnesek().abs()), amountVoucher)) {
						recordAmount = NumberUtils.subtract(amountVoucher, recordedAmount);
						if (!NumberUtils.isEmptyOrZero(detail.getZnDavka())) {
							taxAmount = NumberUtils.multiply(detail.getZnDavka(), NumberUtils.divide(recordAmount, detail.getZnesek()));
						}

					} else { /* detail amount */
						recordAmount = detail.getZnesek();
						if (!NumberUtils.isEmptyOrZero(detail.getZnDavka())) {
							taxAmount = detail.getZnDavka();
						}
					}

					if (!NumberUtils.isEqualToZero(recordAmount)) {

						knjizbaEJB.createRecord(marinaProxy, knjizbaMoney, tipKnj, VrstaKnjType.RECORD, StranType.DEBIT,
								accountDetail, NumberUtils.subtract(recordAmount, taxAmount), NumberUtils.subtract(recordAmount, taxAmount));

						knjizbaEJB.createRecord(marinaProxy, knjizba, tipKnj, VrstaKnjType.RECORD, StranType.CREDIT,
								bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.VOUCHER, voucher.getIdType().toString(), null), recordAmount, recordAmount);

						if (!NumberUtils.isEmptyOrZero(taxAmount)) {
							knjizbaEJB.createRecord(marinaProxy, knjizba, tipKnj, VrstaKnjType.RECORD, StranType.CREDIT,
									bookRulesEJB.getContraAccountByTypeAndData(voucher.getNnlocationId(), AccountType.TAX, getTaxId(detail.getIdDavek(), detail.getDavStopnja()), null),
									taxAmount.negate(), taxAmount.negate());
						}

						recordedAmount = NumberUtils.sum(recordedAmount, recordAmount);
					}
				}
			}
		}
	}

	private boolean isInVoucherPaymentRule(MarinaProxy marinaProxy, VRacunData detail) {
		// A service code is matched against the service rules, and an article id only when no
		// service code exists.
		if (Objects.nonNull(detail.getStoritveStoritev())) {
			if (Utils.isNotNullOrEmpty(em.createNamedQuery("VoucherPaymentRule.getAllByServiceSode", VoucherPaymentRule.class)
					.setParameter("serviceCode", detail.getStoritveStoritev()).getResultList())) {
				return true;
			}
		} else if (Objects.nonNull(detail.getObracunIdArtikel())) {
			if (Utils.isNotNullOrEmpty(em.createNamedQuery("VoucherPaymentRule.getAllByIdArtikel", VoucherPaymentRule.class)
					.setParameter("idArtikel", detail.getObracunIdArtikel()).getResultList())) {
				return true;
			}
		}
		return false;
	}

	private void recordByTemplates(MarinaProxy marinaProxy, Saldkont saldkont, List<BookkeepingTemplates> templates) {
		// Templates are loaded for the document's vrstaRacuna, and every template is applied in
		// turn with the document's lines, money rows and entered ledger lines.
		Logger.log("recordByTemlates " + saldkont.getVrstaRacuna() + ";" + saldkont.getNRacuna() + ":" + saldkont.getIdSaldkont().toString());
		List<VRacunData> details = getRacunDataList(saldkont.getIdSaldkont());
		Exchange exchange = getExchange(saldkont.getIdExchange());
		List<VMoney> moneyList = getVMoneyList(saldkont.getIdExchange());
		List<SaldkontKnjizbe> knjizbeList = getKnjizbeList(saldkont.getIdSaldkont());

		for (BookkeepingTemplates template : templates) {
			// the cases fall through into the following ones
			switch (BookkeepingType.fromCode(template.getBookkeepingType())) {
				// A ONE template writes a whole-document row and then continues into line, payment
				// and entered-line rows; DETAILS starts at the lines, PAYMENTS at the money rows,
				// and KNJIZBE writes only the entered lines.
				case ONE:
					recordByTemplate(marinaProxy, template, saldkont);
				case DETAILS:
					for (VRacunData detail : details) {
						recordDetailByTemplate(marinaProxy, template, saldkont, detail);
					}
				case PAYMENTS:
					for (VMoney money : moneyList) {
						recordPaymentByTemplate(marinaProxy, template, saldkont, exchange, money);
					}
				case KNJIZBE:
					for (SaldkontKnjizbe knjizba : knjizbeList) {
						recordKnjizbaByTemplate(marinaProxy, template, saldkont, knjizba);
					}
					break;
				default:
					// NOP
					break;
			}

			recordByTemplate(marinaProxy, template, saldkont);
		}
	}

	private void recordByTemplate(MarinaProxy marinaProxy, BookkeepingTemplates template, Saldkont saldkont) {
		// The template supplies the row type, kind, side and account; the amount comes from
		// getRecordAmount.
		TipKnjType knjType = TipKnjType.fromCode(template.getTipKnjType());
		VrstaKnjType vrstaKnj = VrstaKnjType.fromCode(template.getVrstaKnjType());

		knjizbaEJB.createRecord(marinaProxy, saldkont,
				knjType, vrstaKnj, StranType.fromCode(template.getRecordSide()), template.getAccount(),
				getRecordAmount(saldkont, template.getAmountType()));
	}

	private void recordDetailByTemplate(MarinaProxy marinaProxy, BookkeepingTemplates template, Saldkont saldkont, VRacunData detail) {
		TipKnjType knjType = TipKnjType.fromCode(template.getTipKnjType());
		VrstaKnjType vrstaKnj = VrstaKnjType.fromCode(template.getVrstaKnjType());

		knjizbaEJB.createRecord(marinaProxy, saldkont,
				knjType, vrstaKnj, StranType.fromCode(template.getRecordSide()), template.getAccount(),
				getDetailAmount(saldkont, detail, template.getAmountType()), detail);
	}

	private void recordPaymentByTemplate(MarinaProxy marinaProxy, BookkeepingTemplates template, Saldkont saldkont, Exchange exchange, VMoney money) {
		TipKnjType knjType = TipKnjType.fromCode(template.getTipKnjType());
		VrstaKnjType vrstaKnj = VrstaKnjType.fromCode(template.getVrstaKnjType());

		knjizbaEJB.createRecord(marinaProxy, saldkont,
				knjType, vrstaKnj, StranType.fromCode(template.getRecordSide()), template.getAccount(),
				getPaymentAmount(saldkont, exchange, money, template.getAmountType()), money);
	}

	private void recordKnjizbaByTemplate(MarinaProxy marinaProxy, BookkeepingTemplates template, Saldkont saldkont, SaldkontKnjizbe knjizba) {
		TipKnjType knjType = TipKnjType.fromCode(template.getTipKnjType());
		VrstaKnjType vrstaKnj = VrstaKnjType.fromCode(template.getVrstaKnjType());

		knjizbaEJB.createRecord(marinaProxy, saldkont,
				knjType, vrstaKnj, StranType.fromCode(template.getRecordSide()), template.getAccount(),
				getKnjizbaAmount(saldkont, knjizba, template.getAmountType()));
	}

	private BigDecimal getRecordAmount(Saldkont saldkont, String amountType) {
		// CLOSE, INVOICE and unknown types give zaPlacilo, the NEGATIVE types negate it, and
		// ROUNDING treats a missing rounding as zero.
		switch (AmountType.fromCode(amountType)) {
			case CLOSE:
				return saldkont.getZaPlacilo();
			case CLOSE_NEGATIVE:
				return saldkont.getZaPlacilo().negate();
			case ROUNDING:
				return NumberUtils.zeroIfNull(saldkont.getRounding());
			case ROUNDING_NEGATIVE:
				return NumberUtils.zeroIfNull(saldkont.getRounding()).negate();
			case INVOICE:
			default:
				return saldkont.getZaPlacilo();
		}
	}

	private BigDecimal getDetailAmount(Saldkont saldkont, VRacunData detail, String amountType) {
		// NETO_CENABD is cenabd minus neto, for example 100 - 90 = 10, with missing values counted
		// as zero; unknown types give znesek.
		switch (AmountType.fromCode(amountType)) {
			case NETO:
				return detail.getNeto();
			case TAX:
				return detail.getZnDavka();
			case NETO_CENABD:
				return NumberUtils.subtract(NumberUtils.zeroIfNull(detail.getCenabd()), NumberUtils.zeroIfNull(detail.getNeto()));
			case NETO_NEGATIVE:
				return detail.getNeto().negate();
			case TAX_NEGATIVE:
				return detail.getZnDavka().negate();
			case NETO_CENABD_NEGATIVE:
				return NumberUtils.subtract(NumberUtils.zeroIfNull(detail.getCenabd()), NumberUtils.zeroIfNull(detail.getNeto())).negate();
			case MONEY_NEGATIVE:
				return detail.getZnesek().negate();
			case INVOICE:
			default:
				return detail.getZnesek();
		}
	}

	private BigDecimal getPaymentAmount(Saldkont saldkont, Exchange exchange, VMoney money, String amountType) {
		// CLOSE types read the exchange's payable amount; every other type reads the money row's
		// znesekSit.
		switch (AmountType.fromCode(amountType)) {
			case CLOSE:
				return exchange.getZaPlacilo();
			case CLOSE_NEGATIVE:
				return exchange.getZaPlacilo().negate();

			case MONEY:
				return money.getZnesekSit();
			case MONEY_NEGATIVE:
				return money.getZnesekSit().negate();
			default:
				return money.getZnesekSit();
		}
	}

	private BigDecimal getKnjizbaAmount(Saldkont saldkont, SaldkontKnjizbe knjizba, String amountType) {
		// Only MONEY_NEGATIVE changes the sign; every other type gives the entered amount.
		switch (AmountType.fromCode(amountType)) {
			case MONEY:
				return knjizba.getZnesek();
			case MONEY_NEGATIVE:
				return knjizba.getZnesek().negate();
			default:
				return knjizba.getZnesek();
		}
	}

	private List<BookkeepingTemplates> getBookkeepingTemplate(String vrstaRacuna, String condition) {
		// A null condition matches on record type alone.
		if (Objects.isNull(condition)) {
			return em.createNamedQuery("BookkeepingTemplates.getAllByRecordType", BookkeepingTemplates.class)
					.setParameter("recordType", vrstaRacuna).getResultList();
		}
		return em.createNamedQuery("BookkeepingTemplates.getAllByRecordTypeAndCondition", BookkeepingTemplates.class)
				.setParameter("recordType", vrstaRacuna).setParameter("recordCondition", condition).getResultList();
	}

	private void deleteRecords(Long idSaldkont, Long idmaster) {
		// Deletes the rows of one document under one master. The overloads are told apart only by
		// the static type of the second argument.
		em.createNamedQuery("Knjizbe.deleteKnjizbeForIdmaster").setParameter("idsaldkont", idSaldkont)
		.setParameter("idmaster", idmaster).executeUpdate();
	}

	private void deleteRecords(Long idmaster, String tipknj) {
		// Deletes rows by master id and tipknj; closings and vouchers are stored this way.
		em.createNamedQuery("Knjizbe.deleteKnjizbeForIdmasterAntTipknj").setParameter("idmaster", idmaster)
		.setParameter("tipknj", tipknj).executeUpdate();
	}

	private void deleteExchangeRecords(Long idExchange) {
		em.createNamedQuery("Knjizbe.deleteKnjizbeForIdExchange").setParameter("idexchange", idExchange)
		.executeUpdate();
	}

	private List<Knjizbe> getRecords(Long idSaldkont, Long idmaster) {
		return em.createNamedQuery("Knjizbe.getKnjizbeForIdmaster", Knjizbe.class)
				.setParameter("idsaldkont", idSaldkont).setParameter("idmaster", idmaster).getResultList();
	}

	private List<Knjizbe> getRecords(Long idmaster, String tipknj) {
		return em.createNamedQuery("Knjizbe.getKnjizbeForIdmasterAntTipknj", Knjizbe.class)
				.setParameter("idmaster", idmaster).setParameter("tipknj", tipknj).getResultList();
	}

	private List<Knjizbe> getRecordsExchange(Long idExchange) {
		return em.createNamedQuery("Knjizbe.getKnjizbeForExchange", Knjizbe.class).setParameter("idexchange", idExchange)
				.getResultList();
	}
	private void checkCreatedRecords(MarinaProxy marinaProxy, List<Knjizbe> knjizbe, Long idSaldkont, Long idVoucher, Long idSaldkontZap, Long idExchange) throws CheckException {
		// Raises CheckException when no rows exist or their debits and credits differ; the id
		// arguments are not used.
		if (Utils.isNullOrEmpty(knjizbe)) {
			throw new CheckException(marinaProxy.getTranslation("NO_BOOKKEEPING_RECORDS_CREATED"));
		}
		if (!areRecordsBalanced(knjizbe)) {
			throw new CheckException(marinaProxy.getTranslation("BOOKKEEPING_RECORDS_NOT_BALANCED"));
		}
	}

	private boolean areRecordsBalanced(List<Knjizbe> knjizbe) {
		// Each amount is rounded to home currency before it is summed, and the totals are rounded
		// again. For example, a debit of 100.004 and a credit of 100.00 both count as 100.00, so
		// the rows balance.
		BigDecimal debet = BigDecimal.ZERO;
		BigDecimal credit = BigDecimal.ZERO;
		for (Knjizbe knjizba : knjizbe) {
			if (Objects.nonNull(knjizba.getBznesek()) && !NumberUtils.isEqualToZero(knjizba.getBznesek())) {
				debet = NumberUtils.sum(debet, currencyEJB.roundAmountForHomeCurrency(knjizba.getBznesek()));
			}
			if (Objects.nonNull(knjizba.getDznesek()) && !NumberUtils.isEqualToZero(knjizba.getDznesek())) {
				credit = NumberUtils.sum(credit, currencyEJB.roundAmountForHomeCurrency(knjizba.getDznesek()));
			}
		}
		debet = currencyEJB.roundAmountForHomeCurrency(debet);
		credit = currencyEJB.roundAmountForHomeCurrency(credit);
		return NumberUtils.isEqualTo(debet, credit);
	}

	@Override
	public boolean isRecordBalanced(Long idSaldkont, Long idMaster, Long idVoucher, Long idExchange, String tipknj) {
		List<Knjizbe> knjizbe = null;
		// Without a document id, voucher rows are read, else exchange rows. A master that differs
		// from the document id is read by master and tipknj, otherwise by document and master. No
		// rows gives false.
		if (Objects.isNull(idSaldkont)) {
			if (Objects.nonNull(idVoucher)) {
				knjizbe = em.createNamedQuery("Knjizbe.getKnjizbeForVoucher", Knjizbe.class)
						.setParameter("idvoucher", idVoucher).getResultList();
			} else if (Objects.nonNull(idExchange)) {
				knjizbe = getRecordsExchange(idExchange);
			}
		} else if (Objects.nonNull(idMaster) && !idSaldkont.equals(idMaster)) {
			knjizbe = getRecords(idMaster, tipknj);
		} else {
			knjizbe = getRecords(idSaldkont, idMaster);
		}
		if (Utils.isNullOrEmpty(knjizbe)) {
			return false;
		}
		return areRecordsBalanced(knjizbe);
	}

	private String getAccountByType(Long nnlocationId, AccountType type) {
		// A foreign customer first tries the rule for its country's vrstadrzave, then the general
		// FOREIGN rule; a domestic customer uses the rule without a condition.
		String account = null;
		if (isForeignCustomer()) {
			String vrstaDrzave = getVrstaDrzave();
			if (Objects.nonNull(vrstaDrzave)) {
				account = bookRulesEJB.getAccountByType(nnlocationId, type, vrstaDrzave);
			}
			if (Objects.isNull(account)) {
				account = bookRulesEJB.getAccountByType(nnlocationId, type, getForeignCondition());
			}
		} else {
			account = bookRulesEJB.getAccountByType(nnlocationId, type, null);
		}
		return account;
	}

	private boolean isForeignCustomer() {
		// A customer counts as foreign only when domaciTuji equals T.
		if (Objects.nonNull(kupec) && Objects.nonNull(kupec.getDomaciTuji()) &&
				kupec.getDomaciTuji().equals("T")) {
			return true;
		}
		return false;
	}

	private String getVrstaDrzave() {
		if (Objects.nonNull(kupec) && Objects.nonNull(kupec.getNdrzava())) {
			Nndrzave drzava = utilsEJB.findEntity(Nndrzave.class, kupec.getNdrzava());
			if (Objects.nonNull(drzava) && Objects.nonNull(drzava.getVrstadrzave())) {
				return drzava.getVrstadrzave();
			}
		}
		return null;
	}

	private BookkeepingRules.ConditionType initForeignCondition() {
		if (isForeignCustomer()) {
			return BookkeepingRules.ConditionType.FOREIGN;
		} else {
			return null;
		}
	}

	private String getForeignCondition() {
		return Objects.isNull(foreignType) ? null : foreignType.getCode();
	}

	private List<VRacunData> getRacunDataList(Long idSaldkont) {
		return invoiceDataEJB.getVRacunDataByIdSaldkont(idSaldkont);
	}

	private Exchange getExchange(Long idExchange) {
		// Returns null for a null id, as the other id helpers below do; most callers test the list
		// with isNotNullOrEmpty before iterating.
		return Objects.nonNull(idExchange) ? utilsEJB.findEntity(Exchange.class, idExchange) : null;
	}

	private List<Money> getMoneyList(Long idExchange) {
		return Objects.nonNull(idExchange) ? moneyEJB.getMoneyByIdMenjave(idExchange) : null;
	}

	private List<VMoney> getVMoneyList(Long idExchange) {
		return Objects.nonNull(idExchange) ? moneyEJB.getVMoneyByIdMenjave(idExchange) : null;
	}

	private List<SaldkontKnjizbe> getKnjizbeList(Long idSaldkont) {
		return Objects.nonNull(idSaldkont) ?
				em.createNamedQuery("SaldkontKnjizbe.getByIdSaldkont", SaldkontKnjizbe.class)
						.setParameter("idSaldkont", idSaldkont).getResultList() : null;
	}

	@Override
	public void checkSaldkontCanBeRecorded(MarinaProxy marinaProxy, Saldkont saldkont) throws CheckException {
		// Rejects a document in a finished year or a concluded period, and one that already
		// carries an export number.
		if (Objects.isNull(saldkont)) {
			throw new CheckException("Internal error: checkSaldkontCanBeRecorded saldkont record is null!");
		}
		checkDateCanBeRecorded(marinaProxy, saldkont.getDatum());
		if (Objects.nonNull(saldkont.getrExportNr())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_EXPORTED_TO_GENERAL_LEDGER")
				+ " saldkont " + saldkont.getIdSaldkont());
		}
	}

	private void checkExchangeCanBeRecorded(MarinaProxy marinaProxy, Exchange exchange) throws CheckException {
		// With BOOKKEEPING_EXCLUDE_TRANSFERED on, any existing row of the exchange with an export
		// number blocks rebooking.
		checkDateCanBeRecorded(marinaProxy, exchange.getDatum());
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_EXCLUDE_TRANSFERED)) {
			List<Knjizbe> exchangeKnjizbe = em.createNamedQuery("Knjizbe.getKnjizbeForExchange", Knjizbe.class)
					.setParameter("idexchange", exchange.getId())
					.getResultList();
			for (Knjizbe knjizba : exchangeKnjizbe) {
				if (Objects.nonNull(knjizba.getrExportNr())) {
					throw new CheckException(
							marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_EXPORTED_TO_GENERAL_LEDGER")
							+ " voucher " + exchange.getId());
				}
			}
		}
	}

	private void checkVoucherCanBeRecorded(MarinaProxy marinaProxy, Voucher voucher, LocalDate date, Knjizbe.TipKnjType type) throws CheckException {
		LocalDate checkDate = date;
		// Falls back to the voucher's main date, and only rows of the given type block rebooking.
		if (Objects.isNull(checkDate)) {
			checkDate = voucher.getMainDate();
		}
		checkDateCanBeRecorded(marinaProxy, DateUtils.convertLocalDateToDate(checkDate));
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_EXCLUDE_TRANSFERED)) {
			List<Knjizbe> voucherKnjizbe = em.createNamedQuery("Knjizbe.getKnjizbeForVoucher", Knjizbe.class)
					.setParameter("idvoucher", voucher.getIdVoucher())
					.getResultList();
			for (Knjizbe knjizba : voucherKnjizbe) {
				if ((knjizba.getTipknj().equals(type.getCode())) && Objects.nonNull(knjizba.getrExportNr())) {
					throw new CheckException(
							marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_EXPORTED_TO_GENERAL_LEDGER")
							+ " voucher " + voucher.getIdVoucher());
				}
			}
		}
	}

	private void checkDateCanBeRecorded(MarinaProxy marinaProxy, Date date) throws CheckException {
		// Throws CheckException when the date falls in a finished year or a concluded period.
		knjizbaEJB.checkBooksYearFinish(marinaProxy, date);
		knjizbaEJB.checkBookeepingPeriodConclusion(marinaProxy, date);
	}

	private boolean checkIfDateCanBeRecorded(MarinaProxy marinaProxy, Date date) {
		// Turns the date check into a boolean, which recordAdvancePaymentClosingCancel uses to
		// choose between reversing and deleting.
		try {
			checkDateCanBeRecorded(marinaProxy, date);
			return true;
		} catch (CheckException e) {
			return false;
		}
	}

}
