/*
 * Orders recorded for a vessel, as the reservation name shows them.
 */
package si.galsavo.mm.ejb.plovila;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.entities.VPlovilaOrder;

@Stateless
@LocalBean
public class VesselOrderEJB implements VesselOrderEJBLocal {

	/**
	 * The order view carries only its id, so each order is named by it, one per line.
	 */
	@Override
	public String getVesselOrdersInString(List<VPlovilaOrder> vesselOrders) {
		return vesselOrders.stream().map(VPlovilaOrder::getIdPlovilaOrder).filter(Objects::nonNull).map(String::valueOf).collect(Collectors.joining("\n"));
	}
}
