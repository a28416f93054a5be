/*
 * Local contract for inserting one traffic line of a warehouse document.
 */
package si.galsavo.mm.ejb.warehouse;

import javax.ejb.Local;

import si.galsavo.mm.entities.SPromet;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface WarehouseTrafficEJBLocal {

	void insertSPromet(MarinaProxy marinaProxy, SPromet traffic);
}
