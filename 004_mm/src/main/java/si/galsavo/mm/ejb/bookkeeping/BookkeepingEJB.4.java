package si.galsavo.mm.ejb.bookkeeping;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Knjizbe.TipKnjType;
import si.galsavo.mm.entities.Knjizbe.VrstaKnjType;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.VMoney;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.entities.Voucher;
import si.galsavo.mm.enums.AccountType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Posts ledger entries for payment documents. Each recordPayment* method writes debit and credit
 * records through knjizbaEJB, with accounts resolved from bookkeeping rules for nnlocationId.
 */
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
	/**
	 * Location key passed to every account rule lookup in this class.
	 */
	private Long nnlocationId;

	// Falls back to the home or foreign currency payment account, then to the default payment account
	private String getPaymentAccount(String idCards, String currencyCode) {
		String paymentAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.PAYMENT, idCards, null);
		if (Objects.isNull(paymentAccount)) {
			// getHomeCurrency is the receiver of equals, so a null currencyCode counts as foreign
			// and uses GOT.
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
		TipKnjType type = Knjizbe.TipKnjType.ACCOUNT_TRANSFER;
		// Repayments are posted with type RETURN. The accounts and sides stay the same as for a
		// transfer.
		if (saldkont.getRecordType() == Nknjizba.NknjizbaType.REPAYMENT) {
			type = Knjizbe.TipKnjType.RETURN;
		}
		Logger.log("recordPaymentVir " + saldkont.getNRacuna() + ";" + saldkont.getIdSaldkont());
		String idRacuna = Objects.isNull(saldkont.getIdRacuna()) ? null : saldkont.getIdRacuna().toString();
		// Lookup goes from narrowest to broadest: first with the invoice id, then without it, then
		// the contra account for TRANSFER.
		String account = bookRulesEJB.getAccountFromAllConditions(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.TRANSFER.getCode(),
				null, idRacuna, true);
		if (StringUtils.isBlank(account)) {
			account = bookRulesEJB.getAccountFromAllConditions(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.TRANSFER.getCode(),
					null, null, true);
		}

		if (StringUtils.isBlank(account)) {
			account = bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.TRANSFER.getCode(), null);
		}

		knjizbaEJB.createRecord(marinaProxy, saldkont, type, VrstaKnjType.CUSTOMER, Knjizbe.StranType.CREDIT,
				getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());
		knjizbaEJB.createRecord(marinaProxy, saldkont, type, VrstaKnjType.PAYMENT, Knjizbe.StranType.DEBIT, account,
				saldkont.getZaPlacilo());
	}

	private void recordPaymentVi5(MarinaProxy marinaProxy, Saldkont saldkont) {
		Logger.log("recordPaymentVi5 " + saldkont.getNRacuna() + ";" + saldkont.getIdSaldkont());
		knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.ACCOUNT_TRANSFER, VrstaKnjType.CUSTOMER, Knjizbe.StranType.CREDIT,
				getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());
		String idRacuna = Objects.isNull(saldkont.getIdRacuna()) ? null : saldkont.getIdRacuna().toString();
		// The rule is keyed by this document's own vrstaRacuna, not by TRANSFER, and the type is
		// always ACCOUNT_TRANSFER.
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
		BigDecimal paymentAmount = BigDecimal.ZERO;
		// The buyer credit is the sum of all money lines, and a null or empty list gives zero. For
		// example, lines of 40 and 60 credit 100 here and then debit 40 and 60 one by one.
		List<VMoney> moneyList = getVMoneyList(saldkont.getIdExchange());
		if (Utils.isNotNullOrEmpty(moneyList)) {
			for (VMoney money : moneyList) {
				paymentAmount = NumberUtils.sum(paymentAmount, money.getZnesekSit());
			}
		}
		// The buyer credit is written only when isInvoiceCustomerRecord returns true. The payment
		// debits below are written in any case.
		if (isInvoiceCustomerRecord(saldkont)) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.CASH_REGISTER, VrstaKnjType.CUSTOMER, Knjizbe.StranType.CREDIT,
					getAccountByType(nnlocationId, AccountType.BUYER), paymentAmount);
		}
		if (Utils.isNotNullOrEmpty(moneyList)) {
			for (VMoney money : moneyList) {
				if (Objects.nonNull(money.getIdVoucher())) {
					Voucher voucher = utilsEJB.findEntity(Voucher.class, money.getIdVoucher());
					// Voucher lines take the card account with no currency or default fallback,
					// unlike getPaymentAccount.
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

	/**
	 * Posts an advance payment. It writes the net and tax credits per detail line, the payment
	 * debits per money line, an optional customer-account pair, and then closes earlier invoices
	 * settled by this payment.
	 */
	private void recordPaymentAko(MarinaProxy marinaProxy, Saldkont saldkont) throws CheckException {
		Logger.log("recordPaymentAko " + saldkont.getNRacuna() + ";" + saldkont.getIdSaldkont());

		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENTS_FOR_LAV)) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PREPAYMENT, VrstaKnjType.PREPAYMENT, Knjizbe.StranType.DEBIT,
					bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.RECORD, Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(),
							getForeignCondition()), saldkont.getZaPlacilo());
		}
		List<VRacunData> details = getRacunDataList(saldkont.getIdSaldkont());
		if (Utils.isNotNullOrEmpty(details)) {
			for (VRacunData detail : details) {
				// With PREPAYMENT_RECORD_BRUTO on, every detail line credits the whole document
				// total. With it off, each line credits its own net. For example, two lines with
				// nets 30 and 70 on a total of 100 credit 100 twice in the first case and 30 and
				// 70 in the second.
				BigDecimal prepaymentAmount = settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENT_RECORD_BRUTO) ? 
						saldkont.getZaPlacilo() : detail.getNeto();
						knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PREPAYMENT, VrstaKnjType.NETO, Knjizbe.StranType.CREDIT,
								bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.RECORD, 
										Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(), getForeignCondition()), prepaymentAmount);
						if (!NumberUtils.isEmptyOrZero(detail.getZnDavka())) {
							String idDavek = getTaxId(detail.getIdDavek(), detail.getDavStopnja());
							String taxAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX_ADV, idDavek,
									getForeignCondition());
							// An advance-tax account is preferred. The plain TAX account is used
							// only when no TAX_ADV rule matches.
							if (Objects.isNull(taxAccount)) {
								taxAccount = bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX, idDavek,
										getForeignCondition());
							}
							knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PREPAYMENT, VrstaKnjType.TAX,
									Knjizbe.StranType.CREDIT, taxAccount, detail.getZnDavka());
						}
						String transitTaxAccount = bookRulesEJB.getAccountByType(nnlocationId, AccountType.TAX_TRANSIT, null);
						// The transit debit mirrors the tax credit above. It is written only when
						// a TAX_TRANSIT account is configured and the tax is non-zero.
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
				// This sits inside the money loop, so the full document total is credited once per
				// money line, not the line's own amount.
				if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENTS_FOR_LAV)) {
					knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PREPAYMENT, VrstaKnjType.PREPAYMENT, Knjizbe.StranType.CREDIT,
							bookRulesEJB.getAccountByType(nnlocationId, AccountType.PREPAYMENT1, getForeignCondition()),
							saldkont.getZaPlacilo());
				}
			}
		}

		// The debit and credit use the same account and amount, so they cancel each other. They
		// still leave the prepayment visible on the customer account.
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENTS_ON_CUSTOMERS_ACCOUNT)) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PREPAYMENT, VrstaKnjType.CUSTOMER, Knjizbe.StranType.DEBIT,
					getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PREPAYMENT, VrstaKnjType.CUSTOMER, Knjizbe.StranType.CREDIT,
					getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo());
		}
		// Closings are found through the payment's id as idPlSaldkont. Each one points to the
		// invoice it settles.
		List<SaldkontZap> closings = em.createNamedQuery("SaldkontZap.getByIdPlSaldkont", SaldkontZap.class)
				.setParameter("idPlSaldkont", saldkont.getIdSaldkont()).getResultList();
		if (Utils.isNotNullOrEmpty(closings)) {
			for (SaldkontZap closing : closings) {
				if (Objects.nonNull(closing.getIdSaldkont())) {
					Saldkont invoice = utilsEJB.findEntity(Saldkont.class, closing.getIdSaldkont());
					// Only invoices dated strictly before the payment day are closed here. Both
					// dates are reduced to LocalDate, so an invoice from the same day is skipped
					// whatever its time.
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

	/**
	 * Posts an advance paid by account transfer. It has the same detail and closing steps as
	 * recordPaymentAko, but the counter entry comes either from PREPAYMENT1 and the buyer account
	 * or from an ADVANCE_TRANSFER rule.
	 */
	private void recordPaymentAkf(MarinaProxy marinaProxy, Saldkont saldkont) throws CheckException {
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
						// A zero or null amount falls back first to getCenabd and then to
						// getZnesek. recordPaymentAko has no such fallback.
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
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREPAYMENTS_FOR_LAV)) {
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.PREPAYMENT, VrstaKnjType.PREPAYMENT,
					Knjizbe.StranType.CREDIT, bookRulesEJB.getAccountByType(nnlocationId, AccountType.PREPAYMENT1, getForeignCondition()),
					saldkont.getZaPlacilo());
			// The amount is negated, so this credit to the buyer account carries the negative of
			// the document total.
			knjizbaEJB.createRecord(marinaProxy, saldkont, Knjizbe.TipKnjType.ACCOUNT_PREPAYMENT, VrstaKnjType.PAYMENT,
					Knjizbe.StranType.CREDIT, getAccountByType(nnlocationId, AccountType.BUYER), saldkont.getZaPlacilo().negate());
		} else {
			String idRacuna = Objects.isNull(saldkont.getIdRacuna()) ? null : saldkont.getIdRacuna().toString();
			// This uses the same narrowing as the transfer lookups, but with the last flag false.
			// The final fallback is the direct account, not the contra account.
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

}
