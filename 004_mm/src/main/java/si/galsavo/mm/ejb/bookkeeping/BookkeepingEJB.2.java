package si.galsavo.mm.ejb.bookkeeping;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.ceniki.TaxEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.MStoritveDavek;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.SObracunDavek;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.VRacunData;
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
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private BookkeepingRulesEJBLocal bookRulesEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private TaxEJBLocal taxEJB;

	private Long nnlocationId;
	/**
	 * The debit and credit fields hold running totals that the rounding step compares.
	 */
	private boolean checkRecords = true;
	private BigDecimal debit = BigDecimal.ZERO;
	private BigDecimal credit = BigDecimal.ZERO;

	private void recordInvoice(MarinaProxy marinaProxy, Saldkont saldkont) throws CheckException {
		Logger.log("recordInvoice " + saldkont.getNRacuna()+ ";" + saldkont.getIdSaldkont());
		Knjizbe.TipKnjType type = getTipKnjTypeFromVrstaRacuna(saldkont);
		List<VRacunData> details = invoiceDataEJB.getVRacunDataByIdSaldkont(saldkont.getIdSaldkont());
		// A null flag counts as not flagged, so only an explicit YES excludes a line.
		BigDecimal noPostingAmount = details.stream()
				.filter(d -> StringUtils.emptyIfNull(d.getNnstomarNoGlPosting()).equals(YesNoKey.YES.engVal()))
				.map(VRacunData::getZnesek).reduce(BigDecimal.ZERO, BigDecimal::add);
		noPostingAmount = NumberUtils.zeroIfNull(noPostingAmount);
		noPostingAmount = currencyEJB.roundAmountForHomeCurrency(noPostingAmount);
		// The total to pay, less lines flagged for no posting. For example, 120.00 with a 20.00
		// unposted line books 100.00.
		BigDecimal bookkeepingAmount = NumberUtils.subtract(saldkont.getZaPlacilo(), noPostingAmount);
		bookkeepingAmount = currencyEJB.roundAmountForHomeCurrency(bookkeepingAmount);
		long countNoPostingItems = details.stream()
				.filter(d -> StringUtils.emptyIfNull(d.getNnstomarNoGlPosting()).equals(YesNoKey.YES.engVal()))
				.count();
		long recordingItems = details.size() - countNoPostingItems;
		// If every line is flagged for no posting, nothing is booked for this invoice.
		if (NumberUtils.isEmptyOrZero(recordingItems)) {
			this.checkRecords = NumberUtils.isEmptyOrZero(recordingItems);
			return;
		}
		bookRulesEJB.checkSaldkontProfitCenter(saldkont, nnlocationId, AccountType.BUYER, null, getForeignCondition());
		if (!NumberUtils.isEmptyOrZero(bookkeepingAmount)) {
			if (isInvoiceCustomerRecord(saldkont)) {
				knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.CUSTOMER, Knjizbe.StranType.DEBIT, getAccountByType(nnlocationId, AccountType.BUYER), bookkeepingAmount);
			}
			// The debit total grows even when the customer record is skipped, so the rounding
			// balance check still sees the full amount.
			addDebit(bookkeepingAmount);
		} else {
			// The net amount is zero here, for example a +50 line and a -50 line. Positive and
			// negative lines are debited separately so both stay visible on the customer account.
			// Neither is added to the debit total.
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
			if (YesNoKey.isEngYes(detail.getNnstomarNoGlPosting())) {
				continue;
			}
			String incomeAccount = null;
			bookRulesEJB.checkSaldkontProfitCenter(saldkont, nnlocationId, AccountType.TAX, getTaxId(detail.getIdDavek(), detail.getDavStopnja()), null);
			// davki
			if (!NumberUtils.isEmptyOrZero(detail.getZnDavka())) {
				BigDecimal znDavka = detail.getZnDavka();
				if (Objects.nonNull(detail.getIdObracun())) {
					/*
					 * SObracunDavek.getAllByIdObracun
					 */
					List<SObracunDavek> amountTaxes = em.createNamedQuery("SObracunDavek.getAllByIdObracun", SObracunDavek.class)
							.setParameter("idObracun", detail.getIdObracun()).getResultList();
					if (Utils.isNotNullOrEmpty(amountTaxes)) {
						for (SObracunDavek amountTax : amountTaxes) {
							SDavek.TaxType taxType = SDavek.TaxType.fromCode(StringUtils.emptyIfNull(amountTax.getVrsta()));
							// Taxes of the amount type are booked first at their fixed amount and
							// taken off znDavka. The rate-based taxes below then share only what
							// remains.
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
								// The remainder is split by the ratio of each component rate to
								// the line rate. For example, with znDavka 25 and line rate 25,
								// components at 20 and 5 get 20 and 5.
								BigDecimal taxAmount = NumberUtils.multiply(znDavka, NumberUtils.divide(normalTax.getStopnja(), detail.getDavStopnja()));
								knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.TAX, Knjizbe.StranType.CREDIT,
										bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.TAX,
											getTaxId(normalTax.getIdDavek(), normalTax.getStopnja()), null), taxAmount, detail);
								addCredit(taxAmount);
							}
						}
					} else {
						// With no tax breakdown for the calculation, the whole line tax goes to
						// the line's own tax account.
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
					if (Utils.isNotNullOrEmpty(detailTaxes)) {
						for (MStoritveDavek normalTax : detailTaxes) {
							// This split uses znDavka after any amount-type taxes were subtracted
							// above, not the original tax of the line.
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
			// A discount is split off only when the price before discount differs from the net.
			// For example, cenabd 100 and neto 90 give znPopust -10 and znesek 100.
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
					// Sublease lines go to their own account and are not passed the detail.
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
				if (Objects.isNull(incomeAccount)) {
					incomeAccount = getIncomeAccount(saldkont, detail);
				}
				String discountAccount = getDiscountAccount(saldkont, detail);
				// The two entries below sum to zero, so the debit and credit totals stay balanced.
				// The income account takes znPopust and the discount account takes its negation.
				if (StringUtils.isNotBlank(discountAccount) && !discountAccount.equals(incomeAccount)
						&& !checkDeferrals(marinaProxy, saldkont, detail, type, discountAccount, znPopust)) {
					knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.NETO, Knjizbe.StranType.CREDIT, incomeAccount, znPopust);
					addCredit(znPopust); //  Netto amount
					knjizbaEJB.createRecord(marinaProxy, saldkont, type, Knjizbe.VrstaKnjType.DISCOUNT, Knjizbe.StranType.CREDIT, discountAccount, znPopust.negate()); // Discount amount
					addCredit(znPopust.negate());
				}
			}
		}
		// This must run after all lines are booked, because it balances against the debit and
		// credit totals built up above.
		recordInvoiceRoundings(marinaProxy, saldkont, type);
		recordSubleaseProvision(marinaProxy, saldkont);
		List<SaldkontZap> closings = getClosingsForInvoice(saldkont.getIdSaldkont());
		if (Utils.isNotNullOrEmpty(closings)) {
			for (SaldkontZap closing : closings) {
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
		// Register invoices and income transfers skip the customer record when the cash-invoice
		// setting is on. All other types always get one.
		if (saldkont.getRecordType().isRegisterInvoiceOrIncomeTransfer()) {
			/*
			 * cash invoices may be booked without a customer record
			 */
			return !settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CASH_INVOICE_NO_CUSTOMER_RECORD);
		}
		return true;
	}

	private void recordInvoiceRoundings(MarinaProxy marinaProxy, Saldkont saldkont, Knjizbe.TipKnjType type) {
		BigDecimal rounding = Objects.nonNull(saldkont.getRounding()) ? currencyEJB.roundAmountForHomeCurrency(saldkont.getRounding()) :
			BigDecimal.ZERO;
		// Rounding below 0.01 in absolute value is ignored. A larger rounding is booked on both
		// sides, on the buyer account and on the rounding account.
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
		List<SaldkontZap> closings = em.createNamedQuery("SaldkontZap.getByIdSaldkont", SaldkontZap.class)
				.setParameter("idSaldkont", idSaldkont).getResultList();
		return closings;
	}

	private Knjizbe.TipKnjType getTipKnjTypeFromVrstaRacuna(Saldkont saldkont) {
		// A credit note that refers to a storno document takes its booking type from that
		// document's record type. If the document is not found, it falls back to CREDIT_NOTE.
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

	/**
	 * When no tax id is given, it is looked up by rate. The result is null if no tax has that
	 * rate.
	 */
	private String getTaxId(Long idDavek, BigDecimal stopnja) {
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
}
