/*
 * Declares a local EJB business interface with six void operations, each taking a MarinaProxy
 * first. Only the overload that takes a proxy and an id list without a batch id declares the
 * checked IrmException, so callers of the other five do not have to handle it.
 */
package si.galsavo.mm.ejb.saldkont;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface SaldkontCallerEJBLocal {

	void createDirectDebitOrCreditCardPaymentsForInvoicesFromBatch(MarinaProxy marinaProxy, Long idBatch);
	
	void createDirectDebitOrCreditCardPaymentsForInvoicesFromIdList(MarinaProxy marinaProxy, Long idBatch, List<Long> idSaldkontList);
	
	void createDirectDebitOrCreditCardPaymentsForInvoicesFromIdList(MarinaProxy marinaProxy, List<Long> idSaldkontList) throws IrmException;

	void createDirectDebitOrCreditCardPaymentsForInvoicesOnTimer(MarinaProxy marinaProxy);
	
	void createMinorAdjustments(MarinaProxy marinaProxy, List<Long> saldkontIdList);

	void closeCustomersRecordsByFifo(MarinaProxy marinaProxy);

}
