/*
 * A reservation that never got a berth is only a wish for one; it is kept on the waiting list.
 */
package si.galsavo.mm.ejb.rezervac;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class RezervacWishEJB implements RezervacWishEJBLocal {

	@EJB
	private WaitlistEJBLocal waitlistEJB;

	@Override
	public void createRezervacWishFromRezervac(MarinaProxy marinaProxy, Rezervac oldReservation) {
		Waitlist waitlist = new Waitlist();
		// Owner and vessel ids of 0 stand for none on the reservation.
		waitlist.setIdLastnika(NumberUtils.isNotEmptyOrZero(oldReservation.getIdLastnika()) ? oldReservation.getIdLastnika() : null);
		waitlist.setIdPlovila(NumberUtils.isNotEmptyOrZero(oldReservation.getIdPlovila()) ? oldReservation.getIdPlovila() : null);
		waitlist.setDateFrom(DateUtils.convertDateToLocalDate(oldReservation.getDatumRezervacije()));
		waitlist.setDateTo(DateUtils.convertDateToLocalDate(oldReservation.getDatumDo()));
		waitlist.setNnlocationId(oldReservation.getNnlocationId());
		waitlist.setUserComment(oldReservation.getKomentar());
		waitlistEJB.insertWaitlist(marinaProxy, waitlist);
	}
}
