package si.galsavo.mm.ejb.bookkeeping;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.saldkont.MoneyEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BookkeepingRules;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontKnjizbe;
import si.galsavo.mm.entities.VMoney;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.entities.Voucher;
import si.galsavo.mm.enums.AccountType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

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
	private SettingsEJBLocal settingsEJB;
	@EJB
	private MoneyEJBLocal moneyEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private BookkeepingRulesEJBLocal bookRulesEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;

	private BookkeepingRules.ConditionType foreignType;

	private Saldkont saldkont;
	private Kupci kupec;

	/**
	 * An empty or missing list fails before the balance check, so an unbalanced-records error
	 * always means at least one record exists.
	 */
	private void checkCreatedRecords(MarinaProxy marinaProxy, List<Knjizbe> knjizbe, Long idSaldkont, Long idVoucher, Long idSaldkontZap, Long idExchange) throws CheckException {
		if (Utils.isNullOrEmpty(knjizbe)) {
			throw new CheckException(marinaProxy.getTranslation("NO_BOOKKEEPING_RECORDS_CREATED"));
		}
		if (!areRecordsBalanced(knjizbe)) {
			throw new CheckException(marinaProxy.getTranslation("BOOKKEEPING_RECORDS_NOT_BALANCED"));
		}
	}

	/**
	 * Each non-null, non-zero amount is rounded to the home currency before it is added, and the
	 * totals are rounded again. The comparison therefore uses the rounded line amounts, not the
	 * raw values. Bznesek amounts total on one side and Dznesek amounts on the other.
	 */
	private boolean areRecordsBalanced(List<Knjizbe> knjizbe) {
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

	/**
	 * Reads the kupec and foreignType fields, so both must be set before the call. For a foreign
	 * customer, the rule for the country's type is tried first, then the general foreign
	 * condition. A domestic customer is looked up with no condition.
	 */
	private String getAccountByType(Long nnlocationId, AccountType type) {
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

	/**
	 * Only the code "T" counts as foreign. A missing customer or a missing code is treated as
	 * domestic.
	 */
	private boolean isForeignCustomer() {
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

	/**
	 * A null id gives null instead of a query, so callers must handle a null result as well as an
	 * empty list.
	 */
	private Exchange getExchange(Long idExchange) {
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
		if (Objects.isNull(saldkont)) {
			throw new CheckException("Internal error: checkSaldkontCanBeRecorded saldkont record is null!");
		}
		// The period checks run before the export check, so a closed year or period is reported
		// first.
		checkDateCanBeRecorded(marinaProxy, saldkont.getDatum());
		if (Objects.nonNull(saldkont.getrExportNr())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_EXPORTED_TO_GENERAL_LEDGER")
				+ " saldkont " + saldkont.getIdSaldkont());
		}
	}

	private void checkExchangeCanBeRecorded(MarinaProxy marinaProxy, Exchange exchange) throws CheckException {
		checkDateCanBeRecorded(marinaProxy, exchange.getDatum());
		// Records that were already exported block rebooking only when this setting is on. For an
		// exchange, any exported record blocks it.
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
		// Without an explicit date, the voucher's main date decides whether the period is still
		// open.
		if (Objects.isNull(checkDate)) {
			checkDate = voucher.getMainDate();
		}
		checkDateCanBeRecorded(marinaProxy, DateUtils.convertLocalDateToDate(checkDate));
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_EXCLUDE_TRANSFERED)) {
			List<Knjizbe> voucherKnjizbe = em.createNamedQuery("Knjizbe.getKnjizbeForVoucher", Knjizbe.class)
					.setParameter("idvoucher", voucher.getIdVoucher())
					.getResultList();
			for (Knjizbe knjizba : voucherKnjizbe) {
				// Only exported records of the same booking type block a voucher, so other types
				// can still be rebooked.
				if ((knjizba.getTipknj().equals(type.getCode())) && Objects.nonNull(knjizba.getrExportNr())) {
					throw new CheckException(
							marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_EXPORTED_TO_GENERAL_LEDGER")
							+ " voucher " + voucher.getIdVoucher());
				}
			}
		}
	}

	private void checkDateCanBeRecorded(MarinaProxy marinaProxy, Date date) throws CheckException {
		// The year-end check comes before the period-conclusion check.
		knjizbaEJB.checkBooksYearFinish(marinaProxy, date);
		knjizbaEJB.checkBookeepingPeriodConclusion(marinaProxy, date);
	}

	/**
	 * Turns the check into a boolean and drops the exception's message.
	 */
	private boolean checkIfDateCanBeRecorded(MarinaProxy marinaProxy, Date date) {
		try {
			checkDateCanBeRecorded(marinaProxy, date);
			return true;
		} catch (CheckException e) {
			return false;
		}
	}
}
