package si.galsavo.mm.ejb.fb;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface FbOrderEJBLocal {

	void markFbOrderDetailAsInvoiced(MarinaProxy marinaProxy, Long idFbOrderDetail, Long idSaldkont);

	void markFbOrderAsInvoicedBasedOnInvoicedProducts(MarinaProxy marinaProxy, Long idFbOrder);

	void openInvoicedFbOrderAndDetails(MarinaProxy marinaProxy, Long idFbOrder);
}
