package si.galsavo.mm.ejb.bookkeeping;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BookkeepingRules;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VMoney;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.entities.Voucher;
import si.galsavo.mm.enums.AccountType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class BookkeepingEJB implements BookkeepingEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private BookkeepingRulesEJBLocal bookRulesEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	
	/**
	 * Location key used in every rule lookup in this bean.
	 */
	private Long nnlocationId;

	@Override
	public String getIncomeAccount(Saldkont saldkont, VRacunData detail) {
		if (Objects.nonNull(saldkont)) {
			// Cleared first so a profit center from an earlier detail does not remain when no rule
			// matches.
			saldkont.setProfitCenterFromRules(null);
			try {
				// A failure here is printed and the account lookup still goes ahead.
				initSaldkont(detail.getIdSaldkont(), saldkont);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		BookkeepingRules rule = null;
		if (Objects.nonNull(detail.getIdStoritve())) {
			MStoritve mstoritve = utilsEJB.findEntity(MStoritve.class, detail.getIdStoritve());
			if (Objects.nonNull(mstoritve) && Objects.nonNull(mstoritve.getIdLastnikLease())) {
				rule = bookRulesEJB.getRuleByTypeAndData(nnlocationId, AccountType.SERVICE_INCOME, detail.getStoritveStoritev(), null, Nknjizba.NknjizbaType.SUBLEASE.getCode(), false);				
			}
			// Checked after sublease, so a rental-pool owner wins when both owners are set.
			if (Objects.nonNull(mstoritve) && Objects.nonNull(mstoritve.getIdRentalPoolOwner())) {
				rule = bookRulesEJB.getRuleByTypeAndData(nnlocationId, AccountType.SERVICE_INCOME, detail.getStoritveStoritev(), null, Nknjizba.NknjizbaType.RENTAL_POOL.getCode(), false);				
			}
			// A rule without an account counts as not found, and the next, more general rule is
			// tried: service, then service group, then the default.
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
		// Product rules run after service rules and replace their result when both ids are set.
		if (Objects.nonNull(detail.getIdObracun())) {
			rule = bookRulesEJB.getRuleByTypeAndData(nnlocationId, AccountType.PRODUCT_INCOME, detail.getObracunIdArtikel().toString(), null, false);
			if (Objects.isNull(rule) || Objects.isNull(rule.getAccount())) {
				rule = bookRulesEJB.getRuleByTypeAndData(nnlocationId, AccountType.PRODUCT_GROUP_INCOME, detail.getArtikliIdGrupa(), null, false);
			}
			if (Objects.isNull(rule) || Objects.isNull(rule.getAccount())) {
				rule = bookRulesEJB.getRuleByType(nnlocationId, AccountType.PRODUCT_INCOME, null, null);
			}
		}

		if (Objects.nonNull(rule) && Objects.nonNull(saldkont)) {
			saldkont.setProfitCenterFromRules(rule.getProfitCenter());
		}
		return Objects.isNull(rule) ? null : rule.getAccount();
	}

	private String getDiscountAccount(Saldkont saldkont, VRacunData detail) {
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
		// If no service or product rule has an account, the general discount account is used.
		if (Objects.isNull(rule) || Objects.isNull(rule.getAccount())) {
			rule = bookRulesEJB.getRuleByType(nnlocationId, AccountType.DISCOUNT, null, null);
		}
		// saldkont must not be null here. The profit center is taken even when the rule has no
		// account.
		if (Objects.nonNull(rule)) {
			saldkont.setProfitCenterFromRules(rule.getProfitCenter());
		}
		return Objects.isNull(rule) ? null : rule.getAccount();
	}
	
	private boolean isSubleaseService(VRacunData detail) {
		if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SALES_INVOICE_ON_BEHALF_OF_SUBLEASE_OWNER)) {
			return false;
		}
		MNnstomar stomar = null;
		MStoritve service = null;
		if (Objects.nonNull(detail.getIdStoritve())) {
			stomar = Objects.isNull(detail.getStoritveStoritev()) ? null : utilsEJB.findEntity(MNnstomar.class, detail.getStoritveStoritev());
			service = utilsEJB.findEntity(MStoritve.class, detail.getIdStoritve());
		}
		// Sublease applies only when the setting is on, the service code is flagged sublease and
		// the service has a lease owner.
		if (Objects.nonNull(stomar) && StringUtils.isYesStrEng(stomar.getSublease())
				&& Objects.nonNull(service) && Objects.nonNull(service.getIdLastnikLease())) {
			return true;
		}
		return false;
	}
	
	private String getSubleaseServiceAccount(VRacunData detail) {
		String commissionAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.SERVICE_COMISSION,detail.getStoritveStoritev(), null);
		return commissionAccount;
	}

	private boolean checkDeferrals(MarinaProxy marinaProxy, Saldkont saldkont, VRacunData detail, Knjizbe.TipKnjType type, String account, BigDecimal amount) {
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
		// A missing end date makes the service a single-day period.
		LocalDate datumDo = Objects.isNull(detail.getDatumDo()) ? datumOd : detail.getDatumDo();

		// Defer when the service runs past the invoice month, or, with DEFERRALS_INTO_PAST, when
		// it started before that month. Deposit services are never deferred.
		boolean isRecordDeferrals = datumDo.isAfter(lastMonthDayInInvoiceDate)
				|| (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_INTO_PAST) && detail.getDatumOd().isBefore(firstMonthDayInInvoiceDate));		
		if (isRecordDeferrals && !servicesEJB.isServiceDeposit(detail.getStoritveStoritev())) {
			return recordDeferrals(marinaProxy, saldkont, detail, type, account, amount);
		}
		return false;
	}

	private boolean recordDeferrals(MarinaProxy marinaProxy, Saldkont saldkont, VRacunData detail, Knjizbe.TipKnjType type, String account, BigDecimal amount) {
		Logger.log(new StringBuilder("recordDeferrals ").append(saldkont.getNRacuna()).append(";").append(saldkont.getIdSaldkont()).toString());
		boolean isNightsPrice = getIsNightsPrice(detail.getStoritveStoritev());
		LocalDate datumOd = detail.getDatumOd();
		LocalDate datumDo = Objects.isNull(detail.getDatumDo()) ? datumOd : detail.getDatumDo();
		LocalDate invoiceDate = DateUtils.convertDateToLocalDate(saldkont.getDatum());
		String incomeAccount = isSubleaseService(detail) ? getSubleaseServiceAccount(detail) : getIncomeAccount(saldkont, detail);
		// An explicitly passed account overrides the derived income account.
		if (Objects.nonNull(account)) {
			incomeAccount = account;
		}
		BigDecimal recordedAmount = BigDecimal.ZERO;
		BigDecimal recordedAmountForeign = BigDecimal.ZERO;
		BigDecimal serviceAmount = amount;
		// A nightly price does not charge the departure day, so the period ends one day earlier.
		// For example, 1 to 4 Jan gives 3 nights. A same-day stay keeps its single day.
		if (isNightsPrice && datumOd.isBefore(datumDo)) {
			datumDo = datumDo.minusDays(1);
		}
		long numberOfDays = getDays(datumOd, datumDo);
		LocalDate processDate = invoiceDate.with(TemporalAdjusters.lastDayOfMonth());
		LocalDate recordDate = invoiceDate;
		List<Knjizbe> expenseRecords = null;
		List<Knjizbe> deferralObligationRecords = null;
		// The service starts no later than the invoice month end, so the invoice-month share is
		// handled here. Everything after it is left to the monthly loop below.
		if (!datumOd.isAfter(processDate) && !settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_INTO_PAST)) {
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_INCOME_DETAILS) && datumDo.isAfter(processDate)) {
				// Detail mode books the full amount to income on the invoice date and then debits
				// back the part that falls outside the invoice month. For example, credit 300 and
				// debit 200.
				knjizbaEJB.createRecord(marinaProxy, saldkont, saldkont.getDatum(), type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.CREDIT, false, incomeAccount, serviceAmount, serviceAmount, detail);
				addCredit(serviceAmount);
	
				long days = getDays(datumOd, getNextRecordDate(processDate, datumDo));
				// Share for the days up to the invoice month end, or up to datumDo if that comes
				// first: serviceAmount * days / numberOfDays, rounded. For example, 300 over 30
				// days with 10 in the invoice month gives 100.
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
			// Set one day before the start so the increment below makes the loop begin exactly at
			// datumOd.
			processDate = datumOd.minusDays(1);
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_INCOME_DETAILS) && datumDo.isAfter(processDate)) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, saldkont.getDatum(), type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.CREDIT, false, incomeAccount, serviceAmount, serviceAmount, detail);
				addCredit(serviceAmount);
				knjizbaEJB.createRecord(marinaProxy, saldkont, saldkont.getDatum(), type, Knjizbe.VrstaKnjType.OTHER, Knjizbe.StranType.DEBIT, false, incomeAccount, serviceAmount, serviceAmount, detail);
				addDebit(serviceAmount);
			}
		}
		processDate = processDate.plusDays(1);
		// A service starting after the invoice month begins its first pass at datumOd, not at the
		// first of the month.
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
			// The last month takes the rounding remainder so the parts add up to serviceAmount.
			// For example, 100 spread evenly over three months gives 33.33, 33.33 and then 33.34.
			// recordedAmount already includes this month's share at this point.
			if (recordDate.isAfter(datumDo)||recordDate.isEqual(datumDo)) {
				recordAmount=NumberUtils.sum(recordAmount,NumberUtils.subtract(serviceAmount,recordedAmount));
				recordAmountForeign=NumberUtils.sum(recordAmountForeign,NumberUtils.subtract(serviceAmount,recordedAmountForeign));
			}
			
			// The invoice month's share is booked on the invoice date without a deferral account.
			// Each later month gets a credit/debit pair on the income and deferral accounts, dated
			// by getBookkeepingDate from that month's end.
			if (recordDate.isEqual(invoiceDate.with(TemporalAdjusters.lastDayOfMonth()))) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(invoiceDate, invoiceDate), type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.DEBIT, false, incomeAccount, recordAmount, recordAmountForeign, detail);
				addDebit(recordAmount);
			} else {
				String deferralAccount = getIncomeDeferralsAccount(detail, invoiceDate, recordDate);
				knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(recordDate, invoiceDate), type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.CREDIT, true, incomeAccount, recordAmount, recordAmountForeign, detail);
				addCredit(recordAmount);
				knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(recordDate, invoiceDate), type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.DEBIT, true, deferralAccount, recordAmount, recordAmountForeign, detail);
				addDebit(recordAmount);
				if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.GL_EXPORT_DEFERRALS_ONLY)) {
					expenseRecords = addToRecords(expenseRecords, incomeAccount, deferralAccount, true, recordAmountForeign, recordAmount);
				}
				deferralObligationRecords = addToRecords(deferralObligationRecords, deferralAccount, incomeAccount, true, recordAmountForeign, recordAmount);
			}
			processDate = recordDate.plusDays(1);
		}
		recordDate=invoiceDate;
		// Deferral totals collected by addToRecords in the loop are booked once more on the
		// invoice date. The type is OTHER when income details are recorded.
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
		MNnstomar stomar = utilsEJB.findEntity(MNnstomar.class, storitev);
    	if (Objects.nonNull(stomar)) {
    		// A null flag is treated as not a nightly price.
    		if (StringUtils.emptyIfNull(stomar.getNightsPrice()).equals(YesNoKey.YES.engVal())) {
    			return true;
    		} 
    	}
    	return false;
	}

	private void recordPaymentPla(MarinaProxy marinaProxy, Saldkont saldkont) {
		Logger.log(new StringBuilder("recordPaymentPla ").append(saldkont.getNRacuna()).append(";").append(saldkont.getIdSaldkont()).toString());
		// The customer side is credited with the full amount due. Each payment below is debited
		// against it.
		knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PAYMENT, Knjizbe.VrstaKnjType.CUSTOMER, Knjizbe.StranType.CREDIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());
		BigDecimal payments = BigDecimal.ZERO;
		
		List<VMoney> moneyList = getVMoneyList(saldkont.getIdExchange());
		if (Utils.isNotNullOrEmpty(moneyList)) {
			for (VMoney money : moneyList) {
				// Voucher payments are closed through the voucher, with the account taken from the
				// card rule.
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
		// Any remainder above half a cent goes to the default payment account, whether it is a
		// shortfall or a negative overpayment. For example, 100 due with 60 paid books 40.
		// Differences of 0.005 or less are not booked.
		if (NumberUtils.isBiggerThan(payments.abs(), new BigDecimal("0.005"))) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PAYMENT, Knjizbe.VrstaKnjType.PAYMENT, Knjizbe.StranType.DEBIT, bookRulesEJB.getAccountByType(nnlocationId, AccountType.PAYMENT, null), payments);
		}
	}

}
