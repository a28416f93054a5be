/*
 * Creates, closes and reverses register exchanges of Saldkont records and hands their Money rows
 * to MoneyEJBLocal. Exchanges come from explicit values or from PaymentData. In the PaymentData
 * path the new exchange id is copied into the payment and its details before the Money rows are
 * built. Both day closings pick their exchanges through getExchangesForDate. One closing stamps
 * the closing number, and the other sends unsettled card payments to the payment system.
 * cancelExchange writes a mirrored exchange with mirrored Money rows and leaves the original rows
 * in place.
 */
package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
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
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.PlatniInstrumenti;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.PaymentSystemReversalType;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

/**
 * Register exchanges (Exchange): one payment at the register, with its Money rows. A filled
 * closing number (nIzmene) means the register was closed for the exchange's day.
 */
@Stateless
@LocalBean
public class ExchangeEJB implements ExchangeEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private MoneyEJBLocal moneyEJB;

	@Override
	public Exchange getFirstExchangeByIdSaldkont(Long idSaldkont) {
		// When a record has several exchanges, the one with the lowest id is returned.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT E FROM Exchange E WHERE E.idSaldkont = :idSaldkont ORDER BY E.id",
				Exchange.class).setParameter("idSaldkont", idSaldkont));
	}

	@Override
	public Exchange insertExchange(MarinaProxy marinaProxy, Long idSaldkont, Long idKupca, Date datum, String nRacuna, BigDecimal zaPlacilo) {
		Exchange exchange = new Exchange();
		exchange.setIdSaldkont(idSaldkont);
		exchange.setIdKupca(idKupca);
		// A null date falls back to the current date from utilsEJB.
		exchange.setDatum(Objects.isNull(datum) ? utilsEJB.getCurrentDBDate() : datum);
		exchange.setNRacuna(nRacuna);
		exchange.setNListica(nRacuna);
		exchange.setZaPlacilo(zaPlacilo);
		utilsEJB.insertEntity(marinaProxy, exchange);
		return exchange;
	}

	@Override
	public void updateExchange(MarinaProxy marinaProxy, Exchange exchange) {
		utilsEJB.updateEntity(marinaProxy, exchange);
	}

	/**
	 * The closing number is the day itself, so closing a day twice adds only the exchanges made
	 * since the first closing.
	 */
	@Override
	public void closeAllCashRegistersForDate(MarinaProxy marinaProxy, LocalDate date) {
		// BASIC_ISO_DATE writes the day as eight digits, year then month then day, with no
		// separators.
		String closing = date.format(DateTimeFormatter.BASIC_ISO_DATE);
		for (Exchange exchange : getExchangesForDate(date, "E.NIzmene IS NULL")) {
			exchange.setNIzmene(closing);
			updateExchange(marinaProxy, exchange);
		}
	}

	/**
	 * Card payments of the day that the payment system has not yet settled are sent to it; one
	 * that fails is logged and left for the next closing.
	 */
	@Override
	public void closeAllCardsTransactionsForDate(MarinaProxy marinaProxy, LocalDate date) {
		// Only exchanges not marked as reversed are read. Within them only CREDIT_CARD Money rows
		// the payment system has not yet handled are sent, and other payment types are skipped.
		for (Exchange exchange : getExchangesForDate(date, "E.storno IS NULL")) {
			for (Money money : moneyEJB.getMoneyByIdMenjave(exchange.getId())) {
				if (PlatniInstrumenti.MoneyType.CREDIT_CARD.getCode().equals(money.getIdTipTrans())
						&& !moneyEJB.wasPaymentOnPaymentSystemPerformed(money)) {
					try {
						moneyEJB.createPaymentSystemPaymentForMoney(marinaProxy, money);
					} catch (IrmException e) {
						Logger.log(e);
					}
				}
			}
		}
	}

	/**
	 * The range runs from the given day up to, but not including, the next day. The condition is
	 * appended as raw JPQL text, so it has to refer to the alias E.
	 */
	private List<Exchange> getExchangesForDate(LocalDate date, String condition) {
		return em.createQuery("SELECT E FROM Exchange E WHERE E.datum >= :od AND E.datum < :do AND " + condition + " ORDER BY E.id",
				Exchange.class).setParameter("od", DateUtils.convertLocalDateToDate(date))
				.setParameter("do", DateUtils.convertLocalDateToDate(date.plusDays(1))).getResultList();
	}

	@Override
	public Exchange createAndInsertExchangeAndMoneysFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		// The exchange is inserted first so its id can be copied into the payment and all its
		// details. MoneyEJBLocal then builds the Money rows from those details, which would
		// otherwise carry no exchange id.
		Exchange exchange = createAndInsertExchangeFromPaymentData(marinaProxy, paymentData);
		paymentData.setIdExchangeToPaymentAndAllDetails(exchange.getId());
		moneyEJB.createAndInsertMoneysFromPaymentData(marinaProxy, paymentData);
		return exchange;
	}

	@Override
	public Exchange createAndInsertExchangeFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		Exchange exchange = new Exchange();
		exchange.setIdSaldkont(paymentData.getIdSaldkont());
		exchange.setIdKupca(paymentData.getIdLastnika());
		exchange.setIdtransdet(paymentData.getIdTransdet());
		exchange.setDatum(Objects.isNull(paymentData.getDate()) ? utilsEJB.getCurrentDBDate() : paymentData.getDate());
		exchange.setNRacuna(paymentData.getDocumentNumber());
		exchange.setNListica(paymentData.getDocumentNumber());
		// The exchange's amount to pay is the payment's whole amount.
		exchange.setZaPlacilo(paymentData.getWholeAmount());
		utilsEJB.insertEntity(marinaProxy, exchange);
		return exchange;
	}

	/**
	 * The reversal is a new exchange of the reversing transaction with the opposite amounts. With
	 * a reversal type, money that went through the payment system is given back there too.
	 */
	@Override
	public Exchange cancelExchange(MarinaProxy marinaProxy, Exchange exchange, Saldkont saldkont, Saldkont saldStorno, boolean markCanceled,
			PaymentSystemReversalType paymentSystemReversalType) {
		// markCanceled only flags the original exchange; the mirror exchange is created and
		// flagged as reversed in every case.
		if (markCanceled) {
			exchange.setStorno(YesNoKey.YES.sloVal());
		}
		Exchange canceled = new Exchange();
		// With a reversing record, the mirror belongs to it and takes its number and date. Without
		// one it stays on the original record with the original number. A missing date falls back
		// to the current date from utilsEJB.
		canceled.setIdSaldkont(Objects.nonNull(saldStorno) ? saldStorno.getIdSaldkont() : exchange.getIdSaldkont());
		canceled.setIdKupca(exchange.getIdKupca());
		canceled.setIdtransdet(exchange.getIdtransdet());
		canceled.setDatum(Objects.nonNull(saldStorno) && Objects.nonNull(saldStorno.getDatum()) ? saldStorno.getDatum() : utilsEJB.getCurrentDBDate());
		canceled.setNRacuna(Objects.nonNull(saldStorno) ? saldStorno.getNRacuna() : exchange.getNRacuna());
		canceled.setNListica(canceled.getNRacuna());
		// Amounts are negated, so an exchange of 120.00 gets a mirror of -120.00.
		canceled.setZaPlacilo(NumberUtils.negate(exchange.getZaPlacilo()));
		canceled.setStorno(YesNoKey.YES.sloVal());
		utilsEJB.insertEntity(marinaProxy, canceled);
		for (Money money : moneyEJB.getMoneyByIdMenjave(exchange.getId())) {
			// Each Money row is copied under the mirror exchange with its amounts, balances and
			// tip negated, keeping type, card, currency and rate.
			Money reversal = moneyEJB.insertMoney(marinaProxy, canceled.getId(), null, money.getIdTipTrans(), money.getIdCards(), null,
					money.getNvaluta(), null, money.getTecaj(), NumberUtils.negate(money.getZnesek()), NumberUtils.negate(money.getZnesekSit()),
					NumberUtils.negate(money.getStanje()), NumberUtils.negate(money.getStanjeVal()), NumberUtils.negate(money.getTipAmount()),
					null, money.getIdKupciCc());
			// Only a row that already went through the payment system is reversed there, and only
			// when a reversal type is given. The new negative row is the one that is sent.
			if (Objects.nonNull(paymentSystemReversalType) && moneyEJB.wasPaymentOnPaymentSystemPerformed(money)) {
				try {
					moneyEJB.createPaymentSystemPaymentForMoney(marinaProxy, reversal);
				} catch (IrmException e) {
					// Here a payment-system failure is rethrown unchecked, unlike in day closing.
					// The whole cancellation fails, and as an EJB system exception this also rolls
					// back the container transaction.
					throw new IllegalStateException(e.getMessage(), e);
				}
			}
		}
		return canceled;
	}

	@Override
	public void updateExchangeWithNewOwner(MarinaProxy marinaProxy, Long idExchange, Long idKupca) {
		// A null id or an unknown exchange leaves everything unchanged.
		Exchange exchange = Objects.isNull(idExchange) ? null : utilsEJB.findEntity(Exchange.class, idExchange);
		if (Objects.nonNull(exchange)) {
			exchange.setIdKupca(idKupca);
			updateExchange(marinaProxy, exchange);
		}
	}
}
