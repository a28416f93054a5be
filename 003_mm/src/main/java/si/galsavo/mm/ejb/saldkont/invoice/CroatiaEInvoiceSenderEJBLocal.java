/*
 * Local view: send one invoice's e-invoice, then poll the sent ones.
 */
package si.galsavo.mm.ejb.saldkont.invoice;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface CroatiaEInvoiceSenderEJBLocal {

	void sendCroatianEInvoice(MarinaProxy marinaProxy, Long idSaldkont);

	void updateSentInvoicesStatus(MarinaProxy marinaProxy);
}
