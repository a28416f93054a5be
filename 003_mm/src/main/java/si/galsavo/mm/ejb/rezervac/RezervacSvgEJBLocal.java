/*
 * Local EJB contract for drawing reservations: fill and text colours, and carrying berth positions
 * from one reservation's detail rows to another's.
 */
package si.galsavo.mm.ejb.rezervac;

import javax.ejb.Local;

import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface RezervacSvgEJBLocal {

	String[] getColorForVRezervac(VRezervac rezervac);

	String getTextColorForVRezervac(MarinaProxy marinaProxy, VRezervac rezervac);

	void transferRezervacDetailsFromOneReservationToAnother(Rezervac checkinRezervac, Rezervac currentConfirmedRezervac);
}
