/*
 * Local interface for deposit handling on Saldkont records. It generates deposits for an amount
 * and date, with a Saldkont list passed in. It refunds a deposit through a credit note, either
 * returned as a pair of records or closed with a given refund payment. It cancels or reverses a
 * service's deposit and reduces invoice deposit amounts when a deposit is reversed. Business
 * failures are reported as IrmException where declared.
 */
package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.Pair;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Local
public interface DepositEJBLocal {

	void generateDeposits(MarinaProxy marinaProxy, Long idSaldkont, Long idPlSaldkont, BigDecimal amount, Date datum, List<Saldkont> generatedSaldkont);

	void createCreditNoteWithRefundForDepositAndCloseItWithPaymentRefund(MarinaProxy marinaProxy, Long idSaldkontDeposit, PaymentData creditNoteParamData, Saldkont paymentRefund) throws IrmException;

	Pair<Saldkont, Saldkont> createCreditNoteWithRefundForDeposit(MarinaProxy marinaProxy, Long idSaldkontDeposit, PaymentData creditNoteParamData) throws IrmException;

	void cancelServiceDeposit(MarinaProxy marinaProxy, Long idSaldkont, Long idRacunData, Long idRacunDataStorno, BigDecimal znesek, Date datum);

	void StornoServiceDeposit(MarinaProxy marinaProxy, Long idSaldkont, Date date, Long idStoritve, boolean isCreditNote) throws IrmException;

	void reduceInvoiceDepositAmountsOnDepositReversal(MarinaProxy marinaProxy, Saldkont deposit);
}
