package si.galsavo.mm.ejb.rezervac;

import javax.ejb.Local;

import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface RezervacSvgEJBLocal {

	String getTextColorForVRezervac(MarinaProxy marinaProxy, VRezervac rezervac);

	String[] getColorForVRezervac(VRezervac rezervac);

	void transferRezervacDetailsFromOneReservationToAnother(Rezervac checkinRezervac, Rezervac currentConfirmedRezervac);
}
