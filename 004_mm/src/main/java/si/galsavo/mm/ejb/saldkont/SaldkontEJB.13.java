package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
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
import javax.persistence.TypedQuery;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.sifranti.SifrantiEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.enums.NnvrsracType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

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
	private DepositEJBLocal depositEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private SifrantiEJBLocal sifrantiEJB;
	@EJB
	private VoucherEJBLocal voucherEJB;
	@EJB
	private BookkeepingEJBLocal bookkeepingEJB;

	private void generateAdditionalTransactionAfterInvoiceWithPaymentClosing(MarinaProxy marinaProxy, Long idSaldkont, Long idSaldkontPl, BigDecimal closeAmount) throws IrmException {
		// Pending changes are written out before both records are read back, so the checks below
		// see the state left by the closing just done, including whether the invoice is now
		// closed.
		em.flush();
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		Saldkont payment = utilsEJB.findEntity(Saldkont.class, idSaldkontPl);
		if (areInvoiceAndPaymentTransactionsApplicableForDepositCreation(invoice, payment)) {
			List<Saldkont> generatedSaldkont = new ArrayList<>();
			// The close amount can be negative depending on direction, so deposits are always
			// generated from its absolute value.
			depositEJB.generateDeposits(marinaProxy, invoice.getIdSaldkont(), payment.getIdSaldkont(), closeAmount.abs(), payment.getDatum(), generatedSaldkont);
		}
		if (areInvoiceAndPaymentTransactionsApplicableForVoucherCreation(invoice, payment)) {
			voucherEJB.createVouchersFromInvoiceServices(marinaProxy, invoice.getIdSaldkont());
		}
		if (NumberUtils.isNotEmptyOrZero(invoice.getWitheldTaxAmount()) && !Nknjizba.NknjizbaType.fromCode(payment.getVrstaRacuna()).isWitheldTax()) {
			generateWithheldTaxRecord(marinaProxy, invoice, payment, closeAmount);
		}
	}

	private void generateWithheldTaxRecord(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment, BigDecimal closeAmount) throws IrmException {
		if (!NumberUtils.isEmptyOrZero(invoice.getWitheldTaxAmount()) && !Nknjizba.NknjizbaType.fromCode(payment.getVrstaRacuna()).isWitheldTax()) {
			BigDecimal wholeAmount = NumberUtils.subtract(invoice.getZaPlacilo(), invoice.getWitheldTaxAmount());
			// Only the share of withheld tax that matches the closed part is recorded. With
			// zaPlacilo 1000 and withheld tax 100, wholeAmount is 900; closing 450 gives faktor
			// 0.5 and a record of 50.
			BigDecimal faktor = NumberUtils.divide(closeAmount, wholeAmount);
			BigDecimal amount = NumberUtils.multiply(invoice.getWitheldTaxAmount(), faktor);
			amount = currencyEJB.roundAmountForHomeCurrency(amount);
			Saldkont saldkont = new Saldkont(payment);
			saldkont.setZaPlacilo(amount);
			saldkont.setZnesek(amount);
			saldkont.setPorabljeno(BigDecimal.ZERO);
			// The generated record is itself of the withheld-tax type, so when it closes the
			// invoice below, the guard here and in the caller does not fire again for it.
			saldkont.setVrstaRacuna(Nknjizba.NknjizbaType.WITHELD_TAX.getCode());
			// "0" marks the record as open, the same value the FIFO queries treat as open.
			saldkont.setZaprto("0");
			saldkont.setIdSaldkontGen(payment.getIdSaldkont());
			utilsEJB.insertEntity(marinaProxy, saldkont);
			makeSaldkontActionAfterSaldkontCreate(marinaProxy, saldkont);
			closeInvoiceWithPaymentAndAmountInternal(marinaProxy, invoice, saldkont, amount, false);
		}
	}

	private boolean areInvoiceAndPaymentTransactionsApplicableForDepositCreation(Saldkont invoice, Saldkont payment) {
		if (Objects.nonNull(invoice) && Objects.nonNull(payment)
				&& (invoice.isInvoiceByPostTransaction() || invoice.isDepositInvoiceTransaction())
				&& payment.isPaymentBasedOnTypeAndAmount()
				&& !payment.isDirectDebitOrAccountRefundTransaction()
				&& (!knjizbaEJB.getAllRecordTypeStringsForDeposits().contains(payment.getVrstaRacuna())
					|| isDepositCreditNote(payment))) {
			return true;
		}
		return false;
	}
	
	private boolean isDepositCreditNote(Saldkont payment) {
		// A credit note counts as a deposit only when the record named by its stornonr exists and
		// has a deposit record type.
		if (payment.isCreditNoteTransaction() && Objects.nonNull(payment.getStornonr())) {
			Saldkont reversal = utilsEJB.findEntity(Saldkont.class, payment.getStornonr());
			if (Objects.nonNull(reversal) && knjizbaEJB.getAllRecordTypeStringsForDeposits().contains(reversal.getVrstaRacuna())) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	private boolean areInvoiceAndPaymentTransactionsApplicableForVoucherCreation(Saldkont invoice, Saldkont payment) {
		// Vouchers are created only once the invoice is fully closed, not on partial payment.
		boolean closedInvoice = Objects.nonNull(invoice) && invoice.isInvoiceByPostTransaction() && invoice.isClosed();
		if (closedInvoice && Objects.nonNull(payment) && payment.isPaymentBasedOnTypeAndAmount()) {
			return true;
		}
		return false;
	}
	
	@Override
	public void closeOneSaldkontWithAnother(MarinaProxy marinaProxy, Long idSaldkontToClose, Long idSaldkontToCloseWith, BigDecimal amount) throws IrmException {
		closeOneSaldkontWithAnother(marinaProxy, idSaldkontToClose, idSaldkontToCloseWith, amount, false);
	}

	@Override
	public void closeOneSaldkontWithAnother(MarinaProxy marinaProxy, Long idSaldkontToClose, Long idSaldkontToCloseWith, BigDecimal amount, boolean cancellation) throws IrmException {
		Saldkont saldkontToClose = utilsEJB.findEntity(Saldkont.class, idSaldkontToClose);
		Saldkont saldkontToCloseWith = utilsEJB.findEntity(Saldkont.class, idSaldkontToCloseWith);
		closeInvoiceWithPaymentAndAmountInternal(marinaProxy, saldkontToClose, saldkontToCloseWith, amount, cancellation);
	}

	private SaldkontZap makeCloseOneSaldkontWithAnother(MarinaProxy marinaProxy, Long idSaldkontToClose, Long idSaldkontToCloseWith, BigDecimal amount) throws IrmException {
		Saldkont saldkontToClose = utilsEJB.findEntity(Saldkont.class, idSaldkontToClose);
		Saldkont saldkontToCloseWith = utilsEJB.findEntity(Saldkont.class, idSaldkontToCloseWith);
		return closeOneSaldkontWithAnother(marinaProxy, saldkontToClose, saldkontToCloseWith, amount);
	}

	private SaldkontZap closeOneSaldkontWithAnother(MarinaProxy marinaProxy, Saldkont saldkontToClose, Saldkont saldkontToCloseWith, BigDecimal amount) throws IrmException {
		checkPaymentTypesBeforeClosing(marinaProxy, saldkontToClose, saldkontToCloseWith);
		Saldkont invoice = getInvoiceFromClosingTransactions(saldkontToClose, saldkontToCloseWith);
		Saldkont payment = getPaymentFromClosingTransactions(saldkontToClose, saldkontToCloseWith);
		// The amount is rounded in the invoice's currency before it is used for both the closing
		// record and the two balances.
		amount = currencyEJB.roundAmountForCurrency(invoice.getValutaRn(), amount);
		
		BigDecimal znesekDavka = BigDecimal.ZERO;
		NnvrsracType racType = NnvrsracType.fromCode(payment.getVrstaRacuna());
		// Tax is split off only when the payment is an advance payment or an advance invoice.
		// Otherwise it stays zero.
		if (racType == NnvrsracType.AKONTACIJA || racType == NnvrsracType.AKONTACIJSKI_RACUN) {
			znesekDavka = zapiranjeDavkaNaAkontaciji(payment, amount);
		}
		BigDecimal saldkontZapTecaj = getSaldkontZapTecajFromTransactions(invoice, payment);
		// The setting chooses between today's database date and a date derived from the two
		// records.
		Date saldkontZapDate = settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CLOSED_ON_DATE_IS_CURRENT_DATE).booleanValue() ?
				utilsEJB.getCurrentDBDate() : getSaldkontZapDateFromTransactions(invoice, payment);
		BigDecimal saldkontZapAmount = recalculateAmountForSaldkontZapFromInvoice(invoice, amount);
		
		SaldkontZap saldkontZap = insertSaldkontZap(marinaProxy, invoice.getIdSaldkont(), payment.getIdSaldkont(), payment.getIdExchange(), saldkontZapDate, saldkontZapAmount, saldkontZapTecaj, znesekDavka);
		Date paymentDate = payment.getDatum();
		// Both sides are reduced by the same amount and stamped with the payment's date.
		closeSaldkont(marinaProxy, invoice, amount, paymentDate);
		closeSaldkont(marinaProxy, payment, amount, paymentDate);
		performAdditionalOperationsAfterSaldkontClose(marinaProxy, invoice, payment);
		return saldkontZap;
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void closeCustomersRecordsByFifo(MarinaProxy marinaProxy, Long nnlocationId, Long idKupca) throws IrmException {
		// An id of 0 is treated the same as a missing one.
		if (Objects.isNull(idKupca) || idKupca.equals(0L)) {
			throw new IrmException("Internal error: Owners id is missing!");
		}
		if (!kupciEJB.isAutocloseEnabled(idKupca)) {
			return;
		}
		List<Saldkont> invoices = getAllOpenInvoicesForFifoClose(marinaProxy, nnlocationId, idKupca);
		List<Saldkont> payments = getAllOpenPaymentsForFifoClose(marinaProxy, nnlocationId, idKupca);
		// Issued and received records are matched separately, so an invoice is never closed with a
		// payment of the other kind. A null sdkRnTip matches neither and is never auto-closed.
		closeInvoicesWithPayment(marinaProxy, invoices.stream().filter(s -> StringUtils.emptyIfNull(s.getSdkRnTip()).equals(SdkRnTipType.ISSUED.getCode())).collect(Collectors.toList()), 
				payments.stream().filter(p -> StringUtils.emptyIfNull(p.getSdkRnTip()).equals(SdkRnTipType.ISSUED.getCode())).collect(Collectors.toList()));
		closeInvoicesWithPayment(marinaProxy, invoices.stream().filter(s -> StringUtils.emptyIfNull(s.getSdkRnTip()).equals(SdkRnTipType.RECEIVED.getCode())).collect(Collectors.toList()), 
				payments.stream().filter(p -> StringUtils.emptyIfNull(p.getSdkRnTip()).equals(SdkRnTipType.RECEIVED.getCode())).collect(Collectors.toList()));
	}
	
	private void closeInvoicesWithPayment(MarinaProxy marinaProxy, List<Saldkont> invoices, List<Saldkont> payments) throws IrmException {
		if (Utils.isNullOrEmpty(invoices) || Utils.isNullOrEmpty(payments)) {
			return;
		}
		for (Saldkont invoice : invoices) {
			if (!checkCanUseAutoFifo(invoice.getVrstaRacuna())) {
				continue;
			}
			// Each pass walks every open payment in date order and takes the smaller of the two
			// outstanding amounts. Invoice 100 against payments 30 and 50 closes 30, then 50,
			// leaving 20 open.
			while (invoice.isOpen()) {
				boolean foundPayment = false;
				for (Saldkont payment : payments) {
					if (!checkCanUseAutoFifo(payment.getVrstaRacuna())) {
						continue;
					}
					if (StringUtils.emptyIfNull(invoice.getSdkRnTip()).equals(StringUtils.emptyIfNull(payment.getSdkRnTip()))
							&& payment.isOpen()) {
						BigDecimal amount = invoice.getOutstandingAmount().abs();
						if (NumberUtils.isBiggerThan(amount, payment.getOutstandingAmount().abs())) {
							amount = payment.getOutstandingAmount().abs();
						}
						// Amounts are rounded to two decimals, so 10.005 becomes 10.01. A result
						// of zero is skipped rather than recorded.
						amount = amount.setScale(2, RoundingMode.HALF_UP);
						if (!NumberUtils.isEqualToZero(amount)) {
							SaldkontZap saldkontZap = closeInvoiceWithPaymentWithAmount(marinaProxy, invoice, payment, amount, false);
							if (payment.isAdvancePaymentOrTransferTransaction() && knjizbaEJB.isOnlineWebBookkeeping()) {
								bookkeepingEJB.generateRecordsForSaldkontClosingOnline(marinaProxy, saldkontZap);
							}
							foundPayment = true;
						}
					}
				}
				// When no payment could be used in a full pass, the invoice stays open and the
				// loop must stop to avoid spinning forever.
				if (!foundPayment) {
					break;
				}
			}
			// An invoice still open means no usable payment is left, so later invoices are not
			// tried.
			if (invoice.isOpen()) {
				return;
			}
		}
	}

	@Override
	public boolean checkCanUseAutoFifo(String vrstaRacuna) {
		// A blank record type is never auto-closed, while a blank exclusion setting allows every
		// non-blank type.
		if (StringUtils.isBlank(vrstaRacuna)) {
			return false;
		}
		String excludeSaldkont = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.AUTO_FIFO_EXCLUDE_TRANSACTIONS);
		if (StringUtils.isBlank(excludeSaldkont)) {
			return true;
		}
		List<String> excludeList = Arrays.asList(excludeSaldkont.split(","));
		for (String excludeVrstaRacuna : excludeList) {
			// The setting is a comma-separated list compared case-insensitively. With "X,Y", a
			// type "x" is excluded. Entries are not trimmed, so a space after a comma becomes part
			// of the code.
			if (StringUtils.emptyIfNull(excludeVrstaRacuna).toUpperCase().equals(StringUtils.emptyIfNull(vrstaRacuna).toUpperCase())) {
				return false;
			}
		}
		return true;
	}

	@Override	
	public void closeCustomersRecordsByFifoOnTimer(MarinaProxy marinaProxy) throws IrmException {
		// With the locations module, owners are collected and closed per active location.
		// Otherwise one pass runs with a null location.
		if (settingsEJB.isMarinaLocationsModule(false)) {
			List<Nnlocation> locations = sifrantiEJB.getAllActiveEntries(Nnlocation.class, "akt", YesNoKey.YES.engVal());
			for (Nnlocation location : locations) {
				List<Long> kupciList = getAllOpenOwnersForFifoClose(marinaProxy, location.getId_2());
				closeCustomersRecordsByFifoForLocation(marinaProxy, kupciList, location.getId_2());
			}
		} else {
        	List<Long> kupciList = getAllOpenOwnersForFifoClose(marinaProxy, null);
        	closeCustomersRecordsByFifoForLocation(marinaProxy, kupciList, null);
        }		
	}

	@Override
	public void closeCustomersRecordsByFifoForLocation(MarinaProxy marinaProxy, List<Long> kupciList, Long nnlocationId) throws IrmException {
		for (Long idKupca : kupciList) {
			// The call goes through the container's business object rather than `this`, because a
			// direct self-call would skip the REQUIRES_NEW attribute and run every customer inside
			// the caller's single transaction.
			if (kupciEJB.isAutocloseEnabled(idKupca)) {
				((SaldkontEJBLocal)context.getBusinessObject(SaldkontEJBLocal.class)).closeCustomersRecordsByFifo(marinaProxy, nnlocationId, idKupca);
			}
		}
	}
	
	public List<Long> getAllOpenOwnersForFifoClose(MarinaProxy marinaProxy, Long nnlocationId) {
		// Unlike the invoice and payment queries, this one does not filter excludeAutoclose, so an
		// owner may be returned whose lists later come back empty.
		String queryString = "SELECT DISTINCT S.idKupca"
				+ " FROM Saldkont S, Nknjizba K"
				+ " WHERE S.vrstaRacuna = K.saldkont"
					+ " AND ((S.sdkRnPl = 'R' AND S.zaPlacilo > 0) OR (S.sdkRnPl = 'P' AND S.zaPlacilo < 0))"
					+ " AND (S.zaprto IS NULL OR S.zaprto = '0')"
					+ " AND S.storno IS NULL";
		if (settingsEJB.isMarinaLocationsModule(false)) {
			queryString += " AND (S.nnlocationId = :nnlocationId)";
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.EXCLUDE_DEPOSITS_FROM_CLOSING, false)) {
			queryString += " AND (COALESCE(K.deposit, 'N') <> 'Y')";
		}
		queryString += " ORDER BY S.idKupca";
		TypedQuery<Long> invoiceQuery = em.createQuery(queryString, Long.class);
		// The parameter is bound only under the same check that added the clause, so the two
		// conditions must stay in step.
		if (settingsEJB.isMarinaLocationsModule(false)) {
			invoiceQuery.setParameter("nnlocationId", nnlocationId);
		}
		List<Long> invoiceList = invoiceQuery.getResultList();
		return invoiceList;
	}

	public List<Saldkont> getAllOpenInvoicesForFifoClose(MarinaProxy marinaProxy, Long nnlocationId, Long idKupca) {
		String queryString = "SELECT S"
				+ " FROM Saldkont S, Nknjizba K"
				+ " WHERE S.vrstaRacuna = K.saldkont"
					+ " AND ((S.sdkRnPl = 'R' AND S.zaPlacilo > 0) OR (S.sdkRnPl = 'P' AND S.zaPlacilo < 0))"
					+ " AND (S.zaprto IS NULL OR S.zaprto = '0')"
					+ " AND S.storno IS NULL"
					+ " AND COALESCE(S.excludeAutoclose, 'N')<>'Y'"
					+ " AND S.idKupca = :idKupca ";
		if (settingsEJB.isMarinaLocationsModule(false)) {
			queryString += " AND (S.nnlocationId = :nnlocationId)";
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.EXCLUDE_DEPOSITS_FROM_CLOSING, false)) {
			queryString += " AND (COALESCE(K.deposit, 'N') <> 'Y')";
		}
		// Ordering by date with the id as tie-breaker gives the first-in, first-out order the
		// closing loop relies on.
		queryString += " ORDER BY S.datum, S.idSaldkont";
		TypedQuery<Saldkont> invoiceQuery = em.createQuery(queryString, Saldkont.class);
		invoiceQuery.setParameter("idKupca", idKupca);
		if (settingsEJB.isMarinaLocationsModule(false)) {
			invoiceQuery.setParameter("nnlocationId", nnlocationId);
		}
		List<Saldkont> invoiceList = invoiceQuery.getResultList();
		return invoiceList;
	}

	public List<Saldkont> getAllOpenPaymentsForFifoClose(MarinaProxy marinaProxy, Long nnlocationId, Long idKupca) {
		String queryString = "SELECT S"
				+ " FROM Saldkont S, Nknjizba K"
				+ " WHERE S.vrstaRacuna = K.saldkont"
					+ " AND ((S.sdkRnPl = 'P' AND S.zaPlacilo > 0) OR (S.sdkRnPl = 'R' AND S.zaPlacilo < 0))"
					+ " AND (S.zaprto IS NULL OR S.zaprto = '0')"
					+ " AND S.storno IS NULL"
					+ " AND COALESCE(S.excludeAutoclose, 'N')<>'Y'"
					+ " AND S.idKupca = :idKupca ";
		if (settingsEJB.isMarinaLocationsModule(false)) {
			queryString += " AND (S.nnlocationId = :nnlocationId)";
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.EXCLUDE_DEPOSITS_FROM_CLOSING, false)) {
			queryString += " AND (COALESCE(K.deposit, 'N') <> 'Y')";
		}
		queryString += " ORDER BY S.datum, S.idSaldkont";
		TypedQuery<Saldkont> invoiceQuery = em.createQuery(queryString, Saldkont.class);
		invoiceQuery.setParameter("idKupca", idKupca);
		if (settingsEJB.isMarinaLocationsModule(false)) {
			invoiceQuery.setParameter("nnlocationId", nnlocationId);
		}
		List<Saldkont> invoiceList = invoiceQuery.getResultList();
		return invoiceList;
	}
	
	private void checkPaymentTypesBeforeClosing(MarinaProxy marinaProxy, Saldkont saldkontToClose, Saldkont saldkontToCloseWith) throws CheckException {
		// Two records of the same direction that both have zero amounts may be closed together
		// without the type check.
		if (areSaldkontToCloseAndSaldkontToCloseSameTypeWithZeroAmount(saldkontToClose, saldkontToCloseWith)) {
			return;
		}
		
		// A record that is an invoice must be closed with a payment, and anything else must be
		// closed with an invoice.
		if (saldkontToClose.isInvoiceBasedOnTypeAndAmount()) {
			if (!saldkontToCloseWith.isPaymentBasedOnTypeAndAmount()) {
				throw new CheckException(marinaProxy.getTranslation("INVOICE_PAYMENT_TYPE_MISMATCH"));
			}
		} else if (!saldkontToCloseWith.isInvoiceBasedOnTypeAndAmount()) {
			throw new CheckException(Translations.get("INVOICE_PAYMENT_TYPE_MISMATCH"));
		}
	}

	private boolean areSaldkontToCloseAndSaldkontToCloseSameTypeWithZeroAmount(Saldkont saldkontToClose,
			Saldkont saldkontToCloseWith) {
		if (StringUtils.areTrimmedStrEql(saldkontToClose.getSdkRnPl(), saldkontToCloseWith.getSdkRnPl())
				&& NumberUtils.isEqualToZero(saldkontToClose.getZaPlacilo())
				&& NumberUtils.isEqualToZero(saldkontToCloseWith.getZaPlacilo())) {
			return true;
		}
		return false;
	}
	
}
