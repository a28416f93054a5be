/*
 * Traffic lines (SPromet) of warehouse documents.
 */
package si.galsavo.mm.ejb.warehouse;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.SPromet;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class WarehouseTrafficEJB implements WarehouseTrafficEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public void insertSPromet(MarinaProxy marinaProxy, SPromet traffic) {
		// Each traffic line is inserted through the shared entity utility with the same true flag
		// that WarehouseDocumentEJB passes when it inserts documents.
		utilsEJB.insertEntity(marinaProxy, traffic, true);
	}
}
