/*
 * Local contract that turns a list of vessel order rows into one text.
 */
package si.galsavo.mm.ejb.plovila;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.VPlovilaOrder;

@Local
public interface VesselOrderEJBLocal {

	String getVesselOrdersInString(List<VPlovilaOrder> vesselOrders);
}
