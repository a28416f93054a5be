/*
 * Local EJB contract for turning a reservation into a waiting-list entry.
 */
package si.galsavo.mm.ejb.rezervac;

import javax.ejb.Local;

import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface RezervacWishEJBLocal {

	void createRezervacWishFromRezervac(MarinaProxy marinaProxy, Rezervac oldReservation);
}
