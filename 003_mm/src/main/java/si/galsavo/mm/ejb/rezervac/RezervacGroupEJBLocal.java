/*
 * Local EJB contract for turning one reservation and its chosen berth ids into a reservation
 * group.
 */
package si.galsavo.mm.ejb.rezervac;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface RezervacGroupEJBLocal {

	void insertReservationGroupFromReservation(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList);
}
