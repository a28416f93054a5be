/*
 * Local contract for invoice materials: listing them or their view rows by invoice, listing the
 * uninvoiced ones of a work order, and marking one as invoiced.
 */
package si.galsavo.mm.ejb.warehouse;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.SObracun;
import si.galsavo.mm.entities.VSObracun;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface WarehouseInvoiceEJBLocal {

	List<SObracun> getSObracunListForSaldkont(Long idSaldkont);

	List<VSObracun> getSObracunViewListForSaldkont(Long idSaldkont);

	List<SObracun> getUninvoicedMaterialsForWorkOrder(Long idDn);

	void markMaterialAsInvoiced(MarinaProxy marinaProxy, Long idObracun, String nRacuna);
}
