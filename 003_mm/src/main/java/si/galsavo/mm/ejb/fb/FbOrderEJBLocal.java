/*
 * Local interface that marks F&B order lines and orders as invoiced, reopens them after a
 * reversal, and lists an order's lines.
 */
package si.galsavo.mm.ejb.fb;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.FbOrderDetail;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface FbOrderEJBLocal {

	void markFbOrderAsInvoicedBasedOnInvoicedProducts(MarinaProxy marinaProxy, Long idFbOrder);

	void markFbOrderDetailAsInvoiced(MarinaProxy marinaProxy, Long idFbOrderDetail, Long idSaldkont);

	void openInvoicedFbOrderAndDetails(MarinaProxy marinaProxy, Long idFbOrder);

	List<FbOrderDetail> getDetails(Long idFbOrder);
}
