package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;

import javax.ejb.Local;

import si.galsavo.mm.entities.LongOperation;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VKupciCreditCard;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface InvoicePaymentEJBLocal {

	void createDirectDebitOrCreditCardPaymentForInvoiceInNewTransaction(MarinaProxy marinaProxy, Long idSaldkont);

	void createDirectDebitOrCreditCardPaymentForInvoiceInNewTransaction(MarinaProxy marinaProxy, LongOperation longOperation, Saldkont saldkont);

	void createCreditCardPayment(MarinaProxy marinaProxy, Saldkont invoice, VKupciCreditCard ownerCreditCard, BigDecimal outstandingAmount);

	void createCreditCardAdvancePayment(MarinaProxy marinaProxy, Saldkont invoice, VKupciCreditCard ownerCreditCard, BigDecimal paymentAmount);
}
