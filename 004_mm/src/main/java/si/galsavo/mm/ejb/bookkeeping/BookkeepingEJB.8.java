package si.galsavo.mm.ejb.bookkeeping;

import java.math.BigDecimal;
import java.util.Date;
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
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BookkeepingTemplates;
import si.galsavo.mm.entities.BookkeepingTemplates.BookkeepingType;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Knjizbe.StranType;
import si.galsavo.mm.entities.Knjizbe.TipKnjType;
import si.galsavo.mm.entities.Knjizbe.VrstaKnjType;
import si.galsavo.mm.entities.KnjizbeLog.KnjizbeLogStatusType;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontKnjizbe;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.VMoney;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.entities.Voucher;
import si.galsavo.mm.entities.VoucherPaymentRule;
import si.galsavo.mm.entities.VoucherType;
import si.galsavo.mm.enums.AccountType;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.AmountType;
import si.galsavo.mm.exceptions.CheckException;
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
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private BookkeepingRulesEJBLocal bookRulesEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private ActEJBLocal actEJB;

	private Long nnlocationId;

	/**
	 * Account record of a voucher write-off
	 *
	 *
	 * @param marinaProxy
	 * @param voucher
	 */
	private void recordVoucherWriteOff(MarinaProxy marinaProxy, Voucher voucher) throws CheckException {
		Logger.log("recordVoucherWriteOff");

		// Without a voucher or write-off date nothing is booked or logged.
		if (Objects.isNull(voucher)) {
			return;
		}

		if (Objects.isNull(voucher.getWriteOffDate())) {
			return;
		}

		checkVoucherCanBeRecorded(marinaProxy, voucher, voucher.getWriteOffDate(), TipKnjType.VOUCHER_WRITEOFF);

		try {
			// Earlier write-off lines for this voucher are removed first, so running again
			// replaces them instead of adding to them.
			deleteRecords(voucher.getIdVoucher(), TipKnjType.VOUCHER_WRITEOFF.getCode());
			actEJB.writeTableAction(marinaProxy, ActSfact.BOOKKEEPING, voucher.getIdVoucher(), "VOUCHER", marinaProxy.getTranslation("RUN_BOOKKEEPING") + " WriteOff");

			Date date = DateUtils.convertLocalDateToDate(voucher.getWriteOffDate());
			BigDecimal amount = currencyEJB.roundAmountForHomeCurrency(voucher.getAmount());

			BigDecimal spentAmount = QueryUtils.getSingleResultOrNull(em.createNamedQuery("Money.sumAmountByIdVoucher", BigDecimal.class)
					.setParameter("idVoucher", voucher.getIdVoucher()));
			// Only the unspent part is written off. For example, a 100 voucher with 30 already
			// spent writes off 70.
			amount = NumberUtils.subtract(amount, spentAmount);

			Knjizbe knjizba = new Knjizbe(date, date, date, voucher.getIdLastnika(), voucher.getIdVoucher(),
					null, null, BigDecimal.ONE, voucher.getUniqueNumber().toString(), voucher.getNnlocationId());
			knjizba.setIdVoucher(voucher.getIdVoucher());

			knjizbaEJB.createRecord(marinaProxy, knjizba, TipKnjType.VOUCHER_WRITEOFF, VrstaKnjType.RECORD, StranType.CREDIT,
					bookRulesEJB.getAccountByTypeAndData(nnlocationId, AccountType.VOUCHER_WRITEOFF, voucher.getIdType().toString(), null), amount, amount);
			knjizbaEJB.createRecord(marinaProxy, knjizba, TipKnjType.VOUCHER_WRITEOFF, VrstaKnjType.RECORD, StranType.DEBIT,
					bookRulesEJB.getContraAccountByTypeAndData(nnlocationId, AccountType.VOUCHER_WRITEOFF, voucher.getIdType().toString(), null), amount, amount);

			// The written lines are read back and checked only after both sides exist.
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
		VoucherType vType = utilsEJB.findEntity(VoucherType.class, voucher.getIdType());

		// Share of the voucher used by this closing. For example, closing 40 of a 100 voucher
		// gives a factor of 0.4, so a tax amount of 10 is booked as -4.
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
			// Only the income lines carry the card and exchange of the payment.
			knjizbaMoney.setIdCards(money.getIdCards());
			knjizbaMoney.setIdExchange(money.getIdMenjave());
		}

		knjizbaEJB.createRecord(marinaProxy, saldkont, tipKnj, VrstaKnjType.RECORD, StranType.CREDIT,
				taxAccount, amount);
		// The cash line takes the closing amount minus the already negated tax. For example, 40 -
		// (-4) books 44.
		knjizbaEJB.createRecord(marinaProxy, saldkont, tipKnj, VrstaKnjType.CASH_REGISTER, StranType.DEBIT,
				account, NumberUtils.subtract(amountClose, amount));

		// only voucher type 1 is recorded per invoice detail
		if (!(Objects.nonNull(vType) && vType.getIdVoucherType().equals(1L))) {
			return;
		}

		List<SaldkontZap> saldkontZapList;
		// A positive payment closes invoices, so links are looked up by the invoice id. Otherwise
		// they are looked up by the payment-side id. The loop below picks the matching side of
		// each link.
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

			// The closing amount is spread over links by their share of the amount due. For
			// example, closing 50, a link of 60 and 120 due gives 25 for that link.
			BigDecimal amountVoucher = NumberUtils.multiply(amountClose, NumberUtils.divide(zap.getZnesek(), saldkont.getZaPlacilo()));
			BigDecimal recordedAmount = BigDecimal.ZERO;

			List<VRacunData> details = getRacunDataList(idSaldkontInvoice);
			for (VRacunData detail : details) {

				if (isInVoucherPaymentRule(marinaProxy, detail)) {
					BigDecimal recordAmount = BigDecimal.ZERO;
					BigDecimal taxAmount = BigDecimal.ZERO;

					String accountDetail = getIncomeAccount(saldkont, detail);

					// Caps the booked total at the link's voucher amount. For example, with 25
					// allowed, 20 booked and a detail of 10, only 5 is booked, with tax scaled by
					// 5/10. Later details then come out as zero and are skipped below.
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

						// The income line carries net of tax and the voucher line carries the
						// gross amount. Any tax goes on its own credit line with the sign flipped.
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
		// A detail with a service code is matched only by service. The article is checked only
		// when no service code is set.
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

	/**
	 * Books one invoice by its templates. Detail, payment and posting lists are loaded once up
	 * front and shared by every template.
	 */
	private void recordByTemplates(MarinaProxy marinaProxy, Saldkont saldkont, List<BookkeepingTemplates> templates) {
		Logger.log("recordByTemlates " + saldkont.getVrstaRacuna() + ";" + saldkont.getNRacuna() + ":" + saldkont.getIdSaldkont().toString());
		List<VRacunData> details = getRacunDataList(saldkont.getIdSaldkont());
		Exchange exchange = getExchange(saldkont.getIdExchange());
		List<VMoney> moneyList = getVMoneyList(saldkont.getIdExchange());
		List<SaldkontKnjizbe> knjizbeList = getKnjizbeList(saldkont.getIdSaldkont());

		for (BookkeepingTemplates template : templates) {
			// the cases fall through into the following ones
			switch (BookkeepingType.fromCode(template.getBookkeepingType())) {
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

			// This runs for every template after the switch, whatever its booking type.
			recordByTemplate(marinaProxy, template, saldkont);
		}
	}

	private void recordByTemplate(MarinaProxy marinaProxy, BookkeepingTemplates template, Saldkont saldkont) {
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
		switch (AmountType.fromCode(amountType)) {
			case CLOSE:
				return saldkont.getZaPlacilo();
			case CLOSE_NEGATIVE:
				return saldkont.getZaPlacilo().negate();
			// A missing rounding is booked as zero instead of failing.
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
		switch (AmountType.fromCode(amountType)) {
			case NETO:
				return detail.getNeto();
			case TAX:
				return detail.getZnDavka();
			// Difference between cenabd and net, with missing values taken as zero. For example,
			// cenabd 120 and net 100 give 20.
			case NETO_CENABD:
				return NumberUtils.subtract(NumberUtils.zeroIfNull(detail.getCenabd()), NumberUtils.zeroIfNull(detail.getNeto()));
			case NETO_NEGATIVE:
				return detail.getNeto().negate();
			case TAX_NEGATIVE:
				return detail.getZnDavka().negate();
			case NETO_CENABD_NEGATIVE:
				return NumberUtils.subtract(NumberUtils.zeroIfNull(detail.getCenabd()), NumberUtils.zeroIfNull(detail.getNeto())).negate();
			// Uses the detail amount, the same value as INVOICE, with the sign flipped.
			case MONEY_NEGATIVE:
				return detail.getZnesek().negate();
			case INVOICE:
			default:
				return detail.getZnesek();
		}
	}

	private BigDecimal getPaymentAmount(Saldkont saldkont, Exchange exchange, VMoney money, String amountType) {
		switch (AmountType.fromCode(amountType)) {
			// Closing amounts for payments come from the exchange, not from the invoice.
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
		switch (AmountType.fromCode(amountType)) {
			case MONEY:
				return knjizba.getZnesek();
			case MONEY_NEGATIVE:
				return knjizba.getZnesek().negate();
			default:
				return knjizba.getZnesek();
		}
	}

	/**
	 * A null condition returns every template for the record type. Otherwise only templates with
	 * that exact condition are returned.
	 */
	private List<BookkeepingTemplates> getBookkeepingTemplate(String vrstaRacuna, String condition) {
		if (Objects.isNull(condition)) {
			return em.createNamedQuery("BookkeepingTemplates.getAllByRecordType", BookkeepingTemplates.class)
					.setParameter("recordType", vrstaRacuna).getResultList();
		}
		return em.createNamedQuery("BookkeepingTemplates.getAllByRecordTypeAndCondition", BookkeepingTemplates.class)
				.setParameter("recordType", vrstaRacuna).setParameter("recordCondition", condition).getResultList();
	}

	/**
	 * Selected by the Long second argument. It removes lines of one invoice under one master. The
	 * String overload below filters by booking type instead.
	 */
	private void deleteRecords(Long idSaldkont, Long idmaster) {
		em.createNamedQuery("Knjizbe.deleteKnjizbeForIdmaster").setParameter("idsaldkont", idSaldkont)
		.setParameter("idmaster", idmaster).executeUpdate();
	}

	/**
	 * Passing a booking type code picks this overload and removes only lines of that type for the
	 * master.
	 */
	private void deleteRecords(Long idmaster, String tipknj) {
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
}
