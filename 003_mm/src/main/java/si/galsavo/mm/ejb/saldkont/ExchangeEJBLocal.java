/*
 * Local interface for register exchanges. It looks up a record's first exchange and inserts one
 * from values or from PaymentData, optionally with its Money rows. It also updates an exchange or
 * its customer, closes a day's registers and card transactions, and reverses an exchange with an
 * optional payment-system reversal.
 */
package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;

import javax.ejb.Local;

import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.PaymentSystemReversalType;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Local
public interface ExchangeEJBLocal {

	Exchange cancelExchange(MarinaProxy marinaProxy, Exchange exchange, Saldkont saldkont, Saldkont saldStorno, boolean markCanceled, PaymentSystemReversalType paymentSystemReversalType);

	void closeAllCardsTransactionsForDate(MarinaProxy marinaProxy, LocalDate date);

	void closeAllCashRegistersForDate(MarinaProxy marinaProxy, LocalDate date);

	Exchange createAndInsertExchangeAndMoneysFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData);

	Exchange createAndInsertExchangeFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData);

	Exchange getFirstExchangeByIdSaldkont(Long idSaldkont);

	Exchange insertExchange(MarinaProxy marinaProxy, Long idSaldkont, Long idKupca, Date datum, String nRacuna, BigDecimal zaPlacilo);

	void updateExchange(MarinaProxy marinaProxy, Exchange exchange);

	void updateExchangeWithNewOwner(MarinaProxy marinaProxy, Long idExchange, Long idKupca);
}
