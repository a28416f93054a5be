/*
 * Local EJB contract for warehouse work; each of its three operations takes the caller's
 * MarinaProxy first and returns no value.
 */
package si.galsavo.mm.ejb.warehouse;

import java.time.LocalDate;

import javax.ejb.Local;

import si.galsavo.mm.entities.SDokument;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Local
public interface WarehouseDocumentEJBLocal {

	void cancelPosSale(MarinaProxy marinaProxy, Long idObracun, LocalDate date);

	void insertSDokument(MarinaProxy marinaProxy, SDokument issue);

	void insertWarehouseDocumentsAndTrafficForStoreArticles(MarinaProxy marinaProxy, PaymentData paymentData);
}
