package si.galsavo.mm.ejb.bookkeeping;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.nnprivez.RentalPoolEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Knjizbe.StranType;
import si.galsavo.mm.entities.Knjizbe.TipKnjType;
import si.galsavo.mm.entities.Knjizbe.VrstaKnjType;
import si.galsavo.mm.entities.Nknjizba.NknjizbaType;
import si.galsavo.mm.entities.PravilaRazmejitve;
import si.galsavo.mm.entities.RentalPoolCalc;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontKnjizbe;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.enums.AccountType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless bean that turns sublease and rental-pool invoices into journal records, so that each
 * posting it creates has matching debit and credit amounts.
 */
@Stateless
@LocalBean
public class BookkeepingEJB implements BookkeepingEJBLocal {

    @EJB private InvoiceDataEJBLocal invoiceDataEJB;
    @EJB private SettingsEJBLocal settingsEJB;
    @EJB private KnjizbaEJBLocal knjizbaEJB;
    @EJB private BookkeepingRulesEJBLocal bookRulesEJB;
    @EJB private CurrencyEJBLocal currencyEJB;
    @EJB private RentalPoolEJBLocal rentalPoolEJB;

    private Long nnlocationId;

    /**
     * Books the sublease management fee as a credit to the fee account against a debit to the
     * sublease contra account. It does nothing when the fee is zero or empty, or when neither the
     * rules nor the setting give an account.
     */
    private void recordSubleaseManagementFee(MarinaProxy marinaProxy, Saldkont saldkont) {
        String accountSubleaseManagementFee = bookRulesEJB.getAccountByTypeAndData(nnlocationId,
                AccountType.SUBLEASE_PROVISION, saldkont.getVrstaRacuna(), getForeignCondition());
        // The account from the bookkeeping rules takes precedence, and the marina setting is only
        // the fallback.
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

    /**
     * The supplier is credited with the full amount to pay, and the debits that follow must add up
     * to that same amount.
     */
    private void recordRentalPoolInvoice(MarinaProxy marinaProxy, Saldkont saldkont) {
        Logger.log("recordReceivedInvoice " + saldkont.getNRacuna() + ";" + saldkont.getIdSaldkont());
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
        // The remainder not covered by the expense and tax lines is debited to the record account
        // so the invoice balances. For example, 122 to pay with 100 of expenses and 20 of tax
        // leaves 2. The check is made again after rounding, so a difference that rounds to zero
        // creates no record.
        if (!NumberUtils.checkZeroAmountWithRounding(NumberUtils.subtract(saldkont.getZaPlacilo(), recordsAmount))) {
            BigDecimal amount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.subtract(saldkont.getZaPlacilo(), recordsAmount));
            if (!NumberUtils.checkZeroAmountWithRounding(amount)) {
                knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.RENTAL_POOL, VrstaKnjType.EXPENCES, StranType.DEBIT,
                        bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()), amount);
            }
        }
        // The management fee is booked after the invoice itself, as separate provisioning records.
        recordRentalPoolManagementFee(marinaProxy, saldkont);
    }

    /**
     * Does nothing when no rental-pool calculation belongs to the invoice or when its fee is zero
     * or empty.
     */
    private void recordRentalPoolManagementFee(MarinaProxy marinaProxy, Saldkont saldkont) {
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
                knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.RENTAL_POOL_PROVISIONING,
                        VrstaKnjType.RECORD, StranType.CREDIT, accountRentalPoolManagementFee, amountFee);
                // The debit carries the fee plus its tax, and a null tax counts as zero. With a
                // fee of 100 and tax of 22, the debit is 122 against credits of 100 and 22.
                knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.RENTAL_POOL_PROVISIONING,
                        VrstaKnjType.RECORD, StranType.DEBIT, bookRulesEJB.getContraAccountByTypeAndData(
                                nnlocationId, AccountType.RECORD, saldkont.getVrstaRacuna(), getForeignCondition()),
                        NumberUtils.sum(amountFee, NumberUtils.zeroIfNull(rentalPool.getAmountTaxFee())));
            }

            // The tax credit is booked only inside the branch where the fee account exists, so the
            // two credits always pair with the single debit above.
            BigDecimal amountTaxFee = rentalPool.getAmountTaxFee();
            if (NumberUtils.isNotEmptyOrZero(amountTaxFee)) {
                knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.RENTAL_POOL_PROVISIONING,
                        VrstaKnjType.RECORD, StranType.CREDIT, bookRulesEJB.getContraAccountByTypeAndData(
                                nnlocationId, AccountType.RENTAL_POOL_PROVISION_TAX,
                                NknjizbaType.RENTAL_POOL.getCode(), getForeignCondition()), amountTaxFee);
            }
        }
    }

    /**
     * Credits the supplier with the full amount, then debits tax and net for each detail line. The
     * net goes either into monthly deferrals or into a single expense record.
     */
    private void recordSubleaseDns(MarinaProxy marinaProxy, Saldkont saldkont) {
        Logger.log("recordSubleaseDsn " + saldkont.getNRacuna() + ";" + saldkont.getIdSaldkont());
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
                // The expense account is the contra account of the invoice type, and it is used
                // for both the deferred and the direct booking.
                String expenseAccount = bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD,
                        saldkont.getVrstaRacuna(), getForeignCondition());
                // A false result means no deferral was recorded, so the whole net is booked at
                // once.
                if (!checkSubleaseDeferrals(marinaProxy, saldkont, detail, expenseAccount)) {
                    knjizbaEJB.createRecord(marinaProxy, saldkont, TipKnjType.SUBLEASE, VrstaKnjType.NETO, StranType.DEBIT,
                            expenseAccount, detail.getNeto());
                }
            }
        }
    }

    /**
     * Returns true only when deferral records were created. Every guard that fails returns false,
     * so the caller books the net directly.
     */
    private boolean checkSubleaseDeferrals(MarinaProxy marinaProxy, Saldkont saldkont, VRacunData detail, String expenseAccount) {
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

        // A service that ends within the invoice month is not deferred. The exception is when
        // deferrals into the past are enabled and the service started before that month.
        if (!datumDo.isAfter(lastDayOfMonth)) {
            if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_INTO_PAST) ||
                    !datumOd.isBefore(firstDayOfMonth)) {
                return false;
            }
        }
        return recordSubleaseDeferrals(marinaProxy, saldkont, detail, datumOd, datumDo, expenseAccount);
    }

    /**
     * Spreads the net amount of one detail line over the service period in proportion to days. For
     * example, 300 over 30 days gives 100 to a month with 10 of those days. Each share is rounded
     * on its own, so the rounded shares can differ slightly from the total.
     */
    private boolean recordSubleaseDeferrals(MarinaProxy marinaProxy, Saldkont saldkont, VRacunData detail, LocalDate datumOd,
            LocalDate datumDo, String expenseAccount) {
        Logger.log("recordSubleaseDeferrals " + saldkont.getNRacuna() + ";" + saldkont.getIdSaldkont());
        LocalDate invoiceDate = DateUtils.convertDateToLocalDate(saldkont.getDatum());
        BigDecimal recordedAmount = BigDecimal.ZERO;
        BigDecimal recordedAmountForeign = BigDecimal.ZERO;
        // The net is rounded before it is split, so every share is derived from the same
        // home-currency amount.
        BigDecimal serviceAmount = currencyEJB.roundAmountForHomeCurrency(detail.getNeto());
        long numberOfDays = getDays(datumOd, datumDo);
        LocalDate processDate = invoiceDate.with(TemporalAdjusters.lastDayOfMonth());
        LocalDate recordDate = invoiceDate;
        List<Knjizbe> expenseRecords = null;
        List<Knjizbe> deferralObligationRecords = null;
        BigDecimal divResult;
        BigDecimal divResultForeign;

        // The part of the service that falls up to the end of the invoice month is booked on the
        // invoice date as an ordinary expense, not as a deferral.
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
        // Moves to the first day of the following month. If the service starts later than that,
        // the loop starts on its first day.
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

            if (recordDate.isEqual(invoiceDate.with(TemporalAdjusters.lastDayOfMonth()))) {
                knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(invoiceDate, invoiceDate),
                        TipKnjType.SUBLEASE, VrstaKnjType.NETO, StranType.DEBIT, false, expenseAccount,
                        recordAmount, recordAmountForeign, detail);
            } else {
                // Each later month gets a deferred debit to the expense account and a matching
                // credit to the deferrals account, both dated in that month.
                knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(recordDate, invoiceDate),
                        TipKnjType.SUBLEASE, VrstaKnjType.NETO, StranType.DEBIT, true, expenseAccount,
                        recordAmount, recordAmountForeign, detail);
                String deferralsAccount = getDeferralsAccount("DSU", invoiceDate, recordDate);
                knjizbaEJB.createRecord(marinaProxy, saldkont, getBookkeepingDate(recordDate, invoiceDate),
                        TipKnjType.SUBLEASE, VrstaKnjType.NETO, StranType.CREDIT, true, deferralsAccount,
                        recordAmount, recordAmountForeign, detail);
                // Expense totals are collected only when the GL export is limited to deferrals.
                // They are then reversed and rebooked on the invoice date below.
                if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.GL_EXPORT_DEFERRALS_ONLY)) {
                    expenseRecords = addToRecords(expenseRecords, expenseAccount, deferralsAccount,
                            true, recordAmountForeign, recordAmount);
                }
                deferralObligationRecords = addToRecords(deferralObligationRecords, deferralsAccount,
                        expenseAccount, true, recordAmountForeign, recordAmount);
            }
            // The next iteration starts on the first day of the next month, so every month of the
            // period is booked exactly once.
            processDate = recordDate.plusDays(1);
        }
        recordDate = invoiceDate;
        // On the invoice date, each deferrals account gets one debit for the sum of its monthly
        // credits. This moves the deferred part off the expense in the invoice month.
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
        int invoiceYear = invoiceDate.getYear();
        int recordYear = recordDate.getYear();
        int recordMonth = recordDate.getMonthValue();
        // The year is counted from the invoice: 1 means the same year as the invoice and 2 means
        // the following year.
        int year = recordYear - invoiceYear + 1;
        int month = recordMonth;

        PravilaRazmejitve razmejitveAccount = null;
        String storitev = detail.getStoritveStoritev();
        String temgru = bookRulesEJB.getTemgruForService(storitev);

        // Lookup goes from most to least specific. First the service for this year and month, then
        // its group, then the same two with year and month 0, and finally the general rule. The
        // first match wins, and the result is null when no rule exists.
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

}
