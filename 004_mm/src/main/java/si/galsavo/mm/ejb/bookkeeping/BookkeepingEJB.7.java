package si.galsavo.mm.ejb.bookkeeping;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Knjizbe.StranType;
import si.galsavo.mm.entities.Knjizbe.TipKnjType;
import si.galsavo.mm.entities.Knjizbe.VrstaKnjType;
import si.galsavo.mm.entities.KnjizbeLog.KnjizbeLogStatusType;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Ntipitrans;
import si.galsavo.mm.entities.PravilaRazmejitve;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontKnjizbe;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.entities.Voucher;
import si.galsavo.mm.entities.VoucherType;
import si.galsavo.mm.enums.AccountType;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class BookkeepingEJB implements BookkeepingEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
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
	private ActEJBLocal actEJB;
	
	private Saldkont saldkont;
	/**
	 * This location is passed to every account-rule lookup in this bean.
	 */
	private Long nnlocationId;
	
	private String getDeferralsAccount(String saldkont, LocalDate invoiceDate, LocalDate recordDate) {
		int invoiceYear = invoiceDate.getYear();
		int recordYear = recordDate.getYear();
		int recordMonth = recordDate.getMonthValue();
		
		// The rule year counts from the invoice year, starting at 1. A record in the invoice's own
		// year looks up year 1, and a record in the following year looks up year 2. The month is
		// the record month.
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
		// Null means neither a year/month rule nor the general rule (year 0, month 0) exists for
		// this account.
		return null;
	}
	
	/**
	 * This counts days inclusively: a start and end on the same day give 1, and a full 31-day
	 * month gives 31. A start after the end gives 0, never a negative value.
	 */
	private long getDays(LocalDate datumOd, LocalDate datumDo) {
		if(datumOd.isAfter(datumDo)) return 0;
		
		return ChronoUnit.DAYS.between(datumOd, datumDo)+1;
	}
	
	/**
	 * This returns the end of the process date's month, capped at the end date once the process
	 * date has passed it.
	 */
	private LocalDate getNextRecordDate(LocalDate processDate, LocalDate datumDo) {
		return processDate.isAfter(datumDo) ? datumDo : processDate.with(TemporalAdjusters.lastDayOfMonth());
	}
	
	/**
	 * If the period containing the record date is already concluded, the posting is dated on the
	 * invoice date instead.
	 */
	private Date getBookkeepingDate(LocalDate recordDate, LocalDate invoiceDate) {
		return knjizbaEJB.isBookeepingPeriodConcludedOnDate(DateUtils.convertLocalDateToDate(recordDate)) ? DateUtils.convertLocalDateToDate(invoiceDate) : DateUtils.convertLocalDateToDate(recordDate);
	}
	
	private void recordOther(MarinaProxy marinaProxy, Saldkont saldkont) {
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
		// This holds the last detail seen and stays null when the invoice has no details. The
		// balancing line is attached to it.
		VRacunData racunData = null;
		List<VRacunData> details = getRacunDataList(saldkont.getIdSaldkont());
		if(Utils.isNotNullOrEmpty(details)) {
			for(VRacunData detail : details) {
				racunData = detail;
				// Only a non-zero tax with a known tax id produces a tax line. Anything else falls
				// into the balancing remainder.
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
	
	/**
	 * An issued invoice posts the customer side as debit, and a received one as credit.
	 * Non-invoice documents swap the sides. The contra method below always returns the opposite
	 * side.
	 */
	private Knjizbe.StranType getStranKnjizenja(Saldkont saldkont) {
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
		if(StringUtils.isNotBlank(exchange.getStorno()) || Objects.isNull(exchange.getIdtransdet())) {return;}
		// This check runs outside the try block, so its failure reaches the caller instead of
		// being written to the log.
		checkExchangeCanBeRecorded(marinaProxy, exchange);
		Logger.log("recordCashRegister " + exchange.getId());
		try {
			List<Money> moneyList = getMoneyList(exchange.getId());
			Saldkont saldkont = Objects.isNull(exchange.getIdSaldkont()) ? null : utilsEJB.findEntity(Saldkont.class, exchange.getIdSaldkont());
			Ntipitrans ntipitrans = Objects.nonNull(exchange.getIdtransdet()) ? utilsEJB.findEntity(Ntipitrans.class, exchange.getIdtransdet()) : null;
			// For these document kinds, the method returns before anything is deleted, so existing
			// records stay unchanged.
			if(Objects.nonNull(saldkont) && Arrays.asList(Nknjizba.NknjizbaType.REGISTER.getCode(), Nknjizba.NknjizbaType.PAYMENT.getCode(), Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(), Nknjizba.NknjizbaType.TRANSFER_INCOME.getCode()).contains(saldkont.getVrstaRacuna())) {
				return;
			}
			// Earlier records for this exchange are removed first, so running it again rebuilds
			// the records without duplicating them.
			deleteExchangeRecords(exchange.getId());
			actEJB.writeTableAction(marinaProxy, ActSfact.BOOKKEEPING, exchange.getId(),"EXCHANGE",marinaProxy.getTranslation("RUN_BOOKKEEPING"));
			// One record object is reused for every money row, and each iteration overwrites its
			// fields before posting.
			Knjizbe knjizba = new Knjizbe();
			for(Money mt : moneyList) {
				if(StringUtils.emptyIfNull(mt.getIdTipTrans()).equals("ZAC")) {continue;}
				knjizba.setDatumv(exchange.getDatum());
				knjizba.setDatumk(exchange.getDatum());
				knjizba.setDatums(utilsEJB.getCurrentDBDate());
				knjizba.setTecaj(mt.getTecaj());
				knjizba.setValuta1(mt.getNvaluta());
				knjizba.setIdExchange(exchange.getId());
				knjizba.setIdCards(mt.getIdCards());
				// The customer is set as partner only when the transaction type marks a customer.
				if(Objects.nonNull(ntipitrans) && ntipitrans.getJekupec().equals(YesNoKey.YES.engVal())) {
					knjizba.setPartner(exchange.getIdKupca());
				}
				// For an "IZD" row, the payment rule's contra account is debited and its main
				// account credited. The other branch reverses these accounts. When a transaction
				// type exists, the register account replaces the side opposite the payment
				// account.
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

			checkCreatedRecords(marinaProxy, getRecordsExchange(exchange.getId()), null, null, null, exchange.getId());

			knjizbaEJB.addToKnjizbeLog(marinaProxy, "EXCHANGE", exchange.getId(), DateUtils.convertDateToLocalDate(exchange.getDatum()), exchange.getNListica().toString(), "ok", KnjizbeLogStatusType.OK.getCode());
			
		} catch(Exception e) {
			knjizbaEJB.addToKnjizbeLog(marinaProxy, "EXCHANGE", exchange.getId(), DateUtils.convertDateToLocalDate(exchange.getDatum()), exchange.getNListica().toString(), e.getMessage(), KnjizbeLogStatusType.ERROR.getCode());
		}
	}
	
	@Override
	public void recordDispute(MarinaProxy marinaProxy, Saldkont saldkont, boolean cancelDisputable) {
		Logger.log("recordDispute " +saldkont.getNRacuna()+ ";"+saldkont.getIdSaldkont());
		
		String customersAccount = getAccountByType(nnlocationId, AccountType.BUYER);
		String disputeAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition());
		
		// Both lines are debits with opposite signs, so the amount moves between the customer
		// account and the dispute account. Cancelling reverses the signs and moves it back.
		if(cancelDisputable) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.DISPUTABLES, VrstaKnjType.RECORD, StranType.DEBIT, disputeAccount, saldkont.getZaPlacilo().negate());
			knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.DISPUTABLES, VrstaKnjType.RECORD, StranType.DEBIT, customersAccount, saldkont.getZaPlacilo());
		} else {
			knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.DISPUTABLES, VrstaKnjType.RECORD, StranType.DEBIT, disputeAccount, saldkont.getZaPlacilo());
			knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.DISPUTABLES, VrstaKnjType.RECORD, StranType.DEBIT, customersAccount, saldkont.getZaPlacilo().negate());
		}
	}
	
	private void recordSubleaseProvision(MarinaProxy marinaProxy, Saldkont saldkont) {
		if(!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SALES_INVOICE_ON_BEHALF_OF_SUBLEASE_OWNER)) {return;}
		if(!saldkont.isInvoiceByPostOrRegisterInvoiceOrCreditNoteTransaction()) {return;}
		Logger.log("recordSubleaseProvision " +saldkont.getNRacuna()+ ";"+saldkont.getIdSaldkont());
		
		String idDavekSet = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.SUBLEASE_COMISSION_TAX_CODE);
		
		List<VRacunData> racunDataList = getRacunDataList(saldkont.getIdSaldkont());
		for(VRacunData detail : racunDataList) {
			if(Objects.nonNull(detail.getIdStoritve()) && isSubleaseService(detail)) {
				MStoritve service = utilsEJB.findEntity(MStoritve.class, detail.getIdStoritve());
				// Services with no owner share, or a zero share, produce no commission records.
				if(Objects.nonNull(service) && Objects.nonNull(service.getLastnikLeaseProcent()) && !NumberUtils.checkZeroAmountWithRounding(service.getLastnikLeaseProcent())) {
					Long idDavek = detail.getIdDavek();
					// A configured commission tax code overrides the tax on the invoice line.
					if(!StringUtils.isBlank(idDavekSet)) {
						idDavek = new Long(idDavekSet);
					}
					SDavek sDavek = utilsEJB.findEntity(SDavek.class, idDavek);
					
					if(Objects.nonNull(sDavek)) {
						String incomeAccount = getIncomeAccount(saldkont, detail);
						String comissionAccount = getSubleaseServiceAccount(detail);
						String taxAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX,sDavek.getIdDavek().toString(), null);
						
						// Commission is the marina's share of the line amount, gross of tax. For
						// example, an amount of 200 with an owner share of 80 gives 200 × (1 −
						// 0.80) = 40, rounded to the home currency.
						BigDecimal comissionAmount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.multiply(detail.getZnesek(), NumberUtils.subtract(BigDecimal.ONE, NumberUtils.divide(service.getLastnikLeaseProcent(), Const.ONE_HUNDRED))));
						
						// This strips tax out of the gross commission. At a rate of 22, 40 ×
						// 100/122 ≈ 32.79 net, and the tax is the remaining ≈ 7.21. Neither part
						// is rounded here, but they always add back to the rounded commission, so
						// the debit below balances the two credits.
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
		if(Objects.isNull(voucher)) {return;}
		
		VoucherType vType = utilsEJB.findEntity(VoucherType.class, voucher.getIdType());
		// Vouchers of type 2 are never posted.
		if(Objects.nonNull(vType.getType()) && vType.getType().equals((long)2)) {return;}
		
		// This check runs outside the try block, so a CheckException reaches the caller rather
		// than the log.
		checkVoucherCanBeRecorded(marinaProxy, voucher, null, TipKnjType.VOUCHER);
		try {
			deleteRecords(voucher.getIdVoucher(),TipKnjType.VOUCHER.getCode());
			actEJB.writeTableAction(marinaProxy, ActSfact.BOOKKEEPING, voucher.getIdVoucher(),"VOUCHER",marinaProxy.getTranslation("RUN_BOOKKEEPING"));
			Date date = DateUtils.convertLocalDateToDate(voucher.getMainDate());
			BigDecimal amount = currencyEJB.roundAmountForHomeCurrency(voucher.getAmount());
			
			// Postings use a rate of 1, and both amount columns below receive the same rounded
			// amount.
			Knjizbe knjizba = new Knjizbe(date, date, date
					, voucher.getIdLastnika(), voucher.getIdVoucher(), null, null
					, BigDecimal.ONE, voucher.getUniqueNumber().toString(), voucher.getNnlocationId());
			knjizba.setIdVoucher(voucher.getIdVoucher());
			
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
	
}
