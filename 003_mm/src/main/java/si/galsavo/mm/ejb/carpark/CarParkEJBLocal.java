/*
 * Local EJB contract that marks the car park calculations of a service complete.
 */
package si.galsavo.mm.ejb.carpark;

import javax.ejb.Local;

import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface CarParkEJBLocal {

	void completeCarparksFromService(MarinaProxy marinaProxy, MStoritve service);
}
