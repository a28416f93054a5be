/*
 * Stores, updates and queries Money rows and links them to the payment system.
 * createAndInsertMoneysFromPaymentData writes one row per payment detail.
 * createPaymentSystemPaymentsIfNeeded then pairs those details with the exchange's rows by
 * position, sends flagged ones through PaymentSystemEJB, and stores each returned response id on
 * its row. A reversal adds a negated counter row, and for money already settled it sends that row
 * to the payment system as well. The remaining methods are filtered, paged and counted reads over
 * Money, the VMoney view and Nncard cards, several of them ordered by idMoney so that "first"
 * means oldest.
 */
package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.PlatniInstrumenti;
import si.galsavo.mm.entities.VMoney;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

/**
 * Money rows: the single payments (cash, card, transfer) of an exchange (Exchange, idMenjave),
 * and their passing to the payment system.
 */
@Stateless
@LocalBean
public class MoneyEJB implements MoneyEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private PaymentSystemEJBLocal paymentSystemEJB;

	@Override
	public Long insertMoney(MarinaProxy marinaProxy, Money money) {
		// The id is read back from the same entity after the insert call, so it is whatever
		// insertEntity leaves on it.
		utilsEJB.insertEntity(marinaProxy, money);
		return money.getIdMoney();
	}

	@Override
	public void updateMoney(MarinaProxy marinaProxy, Money money) {
		utilsEJB.updateEntity(marinaProxy, money);
	}

	/**
	 * The callers pass, in this order: the exchange id, the line number, the money type, the card,
	 * a text, the currency, the cash register kind, the rate, the amount, the home amount, the
	 * balance, the balance in currency, the tip, a further amount and a saved credit card. Money
	 * keeps no line number, text, register kind or further amount.
	 */
	@Override
	public Money insertMoney(MarinaProxy marinaProxy, Long idMenjave, Long zap, String idTipTrans, String idCards, String opis,
			String nvaluta, String cashRegisterType, BigDecimal tecaj, BigDecimal znesek, BigDecimal znesekSit, BigDecimal stanje,
			BigDecimal stanjeVal, BigDecimal tipAmount, BigDecimal other, Long idKupciCc) {
		Money money = new Money();
		money.setIdMenjave(idMenjave);
		money.setIdTipTrans(idTipTrans);
		money.setIdCards(idCards);
		money.setNvaluta(nvaluta);
		money.setTecaj(tecaj);
		money.setZnesek(znesek);
		money.setZnesekSit(znesekSit);
		money.setStanje(stanje);
		money.setStanjeVal(stanjeVal);
		money.setTipAmount(tipAmount);
		money.setIdKupciCc(idKupciCc);
		// This goes through the Long-returning overload so both insert paths share one persistence
		// call. The returned entity carries the new id.
		insertMoney(marinaProxy, money);
		return money;
	}

	@Override
	public void checkAndInsertOrUpdateMoney(MarinaProxy marinaProxy, Money money) throws CheckException {
		// Either a card or a transaction type is enough; with both blank the call fails before any
		// write.
		if (StringUtils.isBlank(money.getIdCards()) && StringUtils.isBlank(money.getIdTipTrans())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("PAYMENT_TYPE")));
		}
		// Zero counts as missing, the same as null, so a zero-amount row cannot be saved through
		// this method.
		if (NumberUtils.isEmptyOrZero(money.getZnesek())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("AMOUNT_NS")));
		}
		// A null id means the row was never stored, so it is inserted; otherwise the existing row
		// is updated.
		if (Objects.isNull(money.getIdMoney())) {
			insertMoney(marinaProxy, money);
		} else {
			updateMoney(marinaProxy, money);
		}
	}

	@Override
	public Long getMoneyFilterResultsCount(MarinaProxy marinaProxy, VMoney vmoneyfilter) {
		// Count and list use the same filter entity and idMoney key, so a page count made with the
		// same filter matches the list.
		return utilsEJB.getCommonFilterResultsCount(vmoneyfilter, "idMoney", Long.class);
	}

	@Override
	public List<VMoney> getMoneyFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VMoney vmoneyfilter,
			LinkedHashMap<String, Boolean> sortFields) {
		return utilsEJB.getCommonFilterResultList(startPosition, maxResult, VMoney.class, vmoneyfilter, "idMoney", Long.class, sortFields);
	}

	/**
	 * One Money row a payment detail, in the order of the details, which
	 * createPaymentSystemPaymentsIfNeeded relies on.
	 */
	@Override
	public void createAndInsertMoneysFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		// Without details, the PaymentData itself is the only payment and gives a single Money
		// row.
		List<PaymentData> details = Utils.isNullOrEmpty(paymentData.getPaymentDataDetails()) ? List.of(paymentData)
				: paymentData.getPaymentDataDetails();
		for (PaymentData detail : details) {
			// The card decides the money type; a blank or unknown card leaves idTipTrans null.
			Nncard nncard = StringUtils.isBlank(detail.getIdCards()) ? null : em.find(Nncard.class, detail.getIdCards());
			// A missing rate is taken as 1, so home amounts then equal the currency amount.
			BigDecimal rate = Objects.isNull(detail.getCurrencyRate()) ? BigDecimal.ONE : detail.getCurrencyRate();
			BigDecimal amount = NumberUtils.zeroIfNull(detail.getWholeAmount());
			Money money = new Money();
			// Detail values win over the parent's exchange id and currency when they are set.
			money.setIdMenjave(Objects.nonNull(detail.getIdExchange()) ? detail.getIdExchange() : paymentData.getIdExchange());
			money.setIdCards(detail.getIdCards());
			money.setIdTipTrans(Objects.isNull(nncard) ? null : nncard.getVrstaDenarja());
			money.setNvaluta(StringUtils.isBlank(detail.getPaymentCurrency()) ? paymentData.getPaymentCurrency() : detail.getPaymentCurrency());
			money.setTecaj(rate);
			money.setZnesek(amount);
			// For example, amount 50 at rate 7.5 gives znesek and stanjeVal 50, and znesekSit and
			// stanje 375.0.
			money.setZnesekSit(amount.multiply(rate));
			money.setStanje(amount.multiply(rate));
			money.setStanjeVal(amount);
			money.setIdKupciCc(detail.getIdKupciCc());
			money.setPaymentResponseId(detail.getPaymentResponseId());
			money.setIdWorkstation(detail.getIdWorkstation());
			insertMoney(marinaProxy, money);
		}
	}

	@Override
	public void createPaymentSystemPaymentsIfNeeded(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		// With no exchange or no explicit details there is nothing to pair, so a single-payment
		// PaymentData is not sent to the payment system here.
		if (Objects.isNull(paymentData.getIdExchange()) || Utils.isNullOrEmpty(paymentData.getPaymentDataDetails())) {
			return;
		}
		// Rows in idMoney order are matched to details by index. The pairing is correct only when
		// the exchange holds exactly the rows inserted from these details, in the same order.
		// Anything beyond the shorter list is skipped.
		List<Money> moneys = getMoneyByIdMenjave(paymentData.getIdExchange());
		List<PaymentData> details = paymentData.getPaymentDataDetails();
		for (int i = 0; i < details.size() && i < moneys.size(); i++) {
			PaymentData detail = details.get(i);
			Money money = moneys.get(i);
			// Details not flagged for the payment system, and rows the Money entity already
			// reports as performed, are passed over.
			if (!detail.isUsePaymentSystem() || wasPaymentOnPaymentSystemPerformed(money)) {
				continue;
			}
			paymentSystemEJB.captureOrMakeOrRefundPayment(marinaProxy, detail);
			// The response id is read back from the detail after the call. Only when one is
			// present is it copied to the row and the row saved.
			if (Objects.nonNull(detail.getPaymentResponseId())) {
				money.setPaymentResponseId(detail.getPaymentResponseId());
				updateMoney(marinaProxy, money);
			}
		}
	}

	@Override
	public void createPaymentSystemPaymentForMoney(MarinaProxy marinaProxy, Money money) throws IrmException {
		// Returns without a call when the money is already performed, or when its card is blank,
		// unknown or not set to use the payment system.
		if (wasPaymentOnPaymentSystemPerformed(money) || !usesPaymentSystem(money.getIdCards())) {
			return;
		}
		PaymentData paymentData = new PaymentData();
		paymentData.setIdExchangeToPaymentAndAllDetails(money.getIdMenjave());
		paymentData.setIdCards(money.getIdCards());
		paymentData.setPaymentCurrency(money.getNvaluta());
		paymentData.setCurrencyRate(money.getTecaj());
		paymentData.setWholeAmount(money.getZnesek());
		paymentData.setIdKupciCc(money.getIdKupciCc());
		// The refund flag comes from the Money entity's own check. The data is always marked for
		// the payment system because the card was checked just above.
		paymentData.setIsRefund(money.isRefundTransaction());
		paymentData.setUsePaymentSystem(true);
		paymentSystemEJB.captureOrMakeOrRefundPayment(marinaProxy, paymentData);
		if (Objects.nonNull(paymentData.getPaymentResponseId())) {
			money.setPaymentResponseId(paymentData.getPaymentResponseId());
			updateMoney(marinaProxy, money);
		}
	}

	/**
	 * A counter row with the opposite amounts goes into the same exchange; money that went
	 * through the payment system is refunded there.
	 */
	@Override
	public void reverseRegisterTransaction(MarinaProxy marinaProxy, Long idMoney) throws IrmException {
		Money money = utilsEJB.findEntity(Money.class, idMoney);
		if (Objects.isNull(money)) {
			throw new IrmException("Money " + idMoney + " does not exist.");
		}
		// The counter row copies the identity fields and negates every amount, so the original and
		// its reversal sum to zero. For example, 100 with home 750 becomes -100 with home -750.
		Money reversal = new Money();
		reversal.setIdMenjave(money.getIdMenjave());
		reversal.setIdCards(money.getIdCards());
		reversal.setIdTipTrans(money.getIdTipTrans());
		reversal.setNvaluta(money.getNvaluta());
		reversal.setTecaj(money.getTecaj());
		reversal.setZnesek(NumberUtils.negate(money.getZnesek()));
		reversal.setZnesekSit(NumberUtils.negate(money.getZnesekSit()));
		reversal.setStanje(NumberUtils.negate(money.getStanje()));
		reversal.setStanjeVal(NumberUtils.negate(money.getStanjeVal()));
		reversal.setTipAmount(NumberUtils.negate(money.getTipAmount()));
		reversal.setIdKupciCc(money.getIdKupciCc());
		reversal.setIdWorkstation(money.getIdWorkstation());
		insertMoney(marinaProxy, reversal);
		// Only money already performed on the payment system is sent there again.
		// createPaymentSystemPaymentForMoney still returns early if the reversal's card does not
		// use it.
		if (wasPaymentOnPaymentSystemPerformed(money)) {
			createPaymentSystemPaymentForMoney(marinaProxy, reversal);
		}
	}

	/**
	 * The callers pass the Money id (not a Saldkont id): the payment system's commission is added
	 * to the money it was charged on.
	 */
	@Override
	public void increaseMoneyValueByCommissionAmount(MarinaProxy marinaProxy, Long idMoney, BigDecimal amountCommission) throws IrmException {
		Money money = utilsEJB.findEntity(Money.class, idMoney);
		if (Objects.isNull(money)) {
			throw new IrmException("Money " + idMoney + " does not exist.");
		}
		// Existence is checked before the zero test, so an unknown id throws even when there is no
		// commission.
		if (NumberUtils.isEmptyOrZero(amountCommission)) {
			return;
		}
		// The commission is in the payment currency, while the home fields get it times the rate
		// (1 when the rate is null). For example, commission 2 at rate 7.5 adds 2 to znesek and
		// stanjeVal and 15.0 to znesekSit and stanje.
		BigDecimal home = amountCommission.multiply(Objects.isNull(money.getTecaj()) ? BigDecimal.ONE : money.getTecaj());
		money.setZnesek(NumberUtils.sum(money.getZnesek(), amountCommission));
		money.setStanjeVal(NumberUtils.sum(money.getStanjeVal(), amountCommission));
		money.setZnesekSit(NumberUtils.sum(money.getZnesekSit(), home));
		money.setStanje(NumberUtils.sum(money.getStanje(), home));
		updateMoney(marinaProxy, money);
	}

	@Override
	public Money getMoneyByPaymentResponseId(Long idPaymentResponse) {
		// Ordering by idMoney makes the oldest row win when several share a response id; the
		// result is null when none match.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT M FROM Money M WHERE M.paymentResponseId = :id ORDER BY M.idMoney",
				Money.class).setParameter("id", idPaymentResponse));
	}

	@Override
	public Money getFirstMoneyByIdMenjave(Long idMenjave) {
		// This is the oldest row by idMoney, and null for an empty exchange or a null id.
		List<Money> moneys = getMoneyByIdMenjave(idMenjave);
		return moneys.isEmpty() ? null : moneys.get(0);
	}

	@Override
	public List<Money> getMoneyByIdMenjave(Long idMenjave) {
		// A null exchange id returns a new empty list without running a query.
		if (Objects.isNull(idMenjave)) {
			return new ArrayList<>();
		}
		return em.createQuery("SELECT M FROM Money M WHERE M.idMenjave = :idMenjave ORDER BY M.idMoney", Money.class)
				.setParameter("idMenjave", idMenjave).getResultList();
	}

	@Override
	public List<VMoney> getVMoneyByIdMenjave(Long idMenjave) {
		return em.createQuery("SELECT V FROM VMoney V WHERE V.idMenjave = :id ORDER BY V.idMoney", VMoney.class)
				.setParameter("id", idMenjave).getResultList();
	}

	@Override
	public List<VMoney> getViewMoneyByIdSaldkont(Long idSaldkont) {
		// Invoice lookups go through the VMoney view, which carries idSaldkont.
		return em.createQuery("SELECT V FROM VMoney V WHERE V.idSaldkont = :id ORDER BY V.idMoney", VMoney.class)
				.setParameter("id", idSaldkont).getResultList();
	}

	@Override
	public List<VMoney> getViewMoneyByIdSaldkontList(List<Long> idSaldkontList) {
		// A null or empty list returns early, so no query runs with an empty IN list.
		if (Utils.isNullOrEmpty(idSaldkontList)) {
			return new ArrayList<>();
		}
		return QueryUtils.getFinalQueryResultListForIdList(em, VMoney.class, "V", "idSaldkont", idSaldkontList);
	}

	@Override
	public List<VMoney> getViewMoneyByIdVoucher(Long idVoucher) {
		return em.createQuery("SELECT V FROM VMoney V WHERE V.idVoucher = :id ORDER BY V.idMoney", VMoney.class)
				.setParameter("id", idVoucher).getResultList();
	}

	@Override
	public Long countMoneyByIdMenjave(Long idMenjave) {
		return QueryUtils.countResults(em.createQuery("SELECT COUNT(M) FROM Money M WHERE M.idMenjave = :id", Long.class)
				.setParameter("id", idMenjave));
	}

	@Override
	public Long countMoneyWithFilledPaymentResponseIdByIdMenjave(Long idMenjave) {
		// This counts rows with a stored response id, whatever wasPaymentOnPaymentSystemPerformed
		// reports for them.
		return QueryUtils.countResults(em.createQuery("SELECT COUNT(M) FROM Money M WHERE M.idMenjave = :id AND M.paymentResponseId IS NOT NULL",
				Long.class).setParameter("id", idMenjave));
	}

	@Override
	public Long countMoneyWithCashPaymentsByIdSaldkont(Long idSaldkont) {
		// Cash means both the domestic and foreign cash codes.
		return countMoneyByIdSaldkontAndTypes(idSaldkont, List.of(PlatniInstrumenti.MoneyType.DOMESTIC_CASH.getCode(),
				PlatniInstrumenti.MoneyType.FOREIGN_CASH.getCode()));
	}

	/**
	 * Cash rounding applies to home-currency cash only, so those are the payments with rounding.
	 */
	@Override
	public Long countMoneyWithPaymentsWithRoundingByIdSaldkont(Long idSaldkont) {
		return countMoneyByIdSaldkontAndTypes(idSaldkont, List.of(PlatniInstrumenti.MoneyType.DOMESTIC_CASH.getCode()));
	}

	private Long countMoneyByIdSaldkontAndTypes(Long idSaldkont, List<String> types) {
		// Money is joined to VMoney on idMoney because the invoice link is on the view while the
		// type is filtered on the table.
		return QueryUtils.countResults(em.createQuery("SELECT COUNT(M) FROM Money M, VMoney V WHERE V.idMoney = M.idMoney AND "
				+ "V.idSaldkont = :id AND M.idTipTrans IN :types", Long.class).setParameter("id", idSaldkont).setParameter("types", types));
	}

	@Override
	public Nncard getNncardByExtCode(String code) {
		// The lowest idCards wins when external codes repeat; the result is null when none match.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT N FROM Nncard N WHERE N.extCode = :code ORDER BY N.idCards",
				Nncard.class).setParameter("code", code));
	}

	@Override
	public Nncard getNncardByExtDescription(String description) {
		return QueryUtils.getFirstResultOrNull(em.createNamedQuery("Nncard.getAllByExternalDescription", Nncard.class)
				.setParameter("extDescription", description));
	}

	@Override
	public boolean wasPaymentOnPaymentSystemPerformed(Money money) {
		// This is null-safe: a missing Money counts as not performed.
		return Objects.nonNull(money) && money.wasPaymentOnPaymentSystemPeformed();
	}

	/**
	 * A terminal (POS) payment not yet settled with the payment system, on a card that uses it.
	 */
	@Override
	public boolean isPaymentApplicableForAsyncPosOperation(Money money, Long idPaymentSystem) {
		return Objects.nonNull(money) && Objects.nonNull(idPaymentSystem) && money.wasPaymentPerformedByPOS()
				&& !wasPaymentOnPaymentSystemPerformed(money) && usesPaymentSystem(money.getIdCards());
	}

	private boolean usesPaymentSystem(String idCards) {
		// A blank id skips the lookup, and an unknown card counts as not using the payment system.
		Nncard nncard = StringUtils.isBlank(idCards) ? null : em.find(Nncard.class, idCards);
		return Objects.nonNull(nncard) && nncard.shouldUsePaymentSystem();
	}
}
