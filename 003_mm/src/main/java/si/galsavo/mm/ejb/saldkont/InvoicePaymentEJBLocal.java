/*
 * The local EJB contract for creating payments against an invoice (Saldkont) from an owner's saved
 * credit card. Only the card payment and the id-based direct-debit-or-card method declare the
 * checked IrmException.
 */
package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;

import javax.ejb.Local;

import si.galsavo.mm.entities.LongOperation;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VKupciCreditCard;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface InvoicePaymentEJBLocal {

	void createCreditCardAdvancePayment(MarinaProxy marinaProxy, Saldkont invoice, VKupciCreditCard ownerCreditCard, BigDecimal paymentAmount);

	void createCreditCardPayment(MarinaProxy marinaProxy, Saldkont invoice, VKupciCreditCard ownerCreditCard, BigDecimal outstandingAmount) throws IrmException;

	/**
	 * This overload loads the invoice by id. The one below takes an already loaded Saldkont
	 * together with a LongOperation.
	 */
	void createDirectDebitOrCreditCardPaymentForInvoiceInNewTransaction(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException;

	void createDirectDebitOrCreditCardPaymentForInvoiceInNewTransaction(MarinaProxy marinaProxy, LongOperation longOperation, Saldkont saldkont);
}
