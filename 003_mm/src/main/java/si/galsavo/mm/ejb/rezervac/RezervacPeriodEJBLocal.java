/*
 * Local EJB contract for repeating a reservation weekly across a date period and for finding a
 * reservation's period row.
 */
package si.galsavo.mm.ejb.rezervac;

import java.time.LocalDate;

import javax.ejb.Local;

import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacPeriod;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface RezervacPeriodEJBLocal {

	void createPeriodicReservations(MarinaProxy marinaProxy, Rezervac rezervacNew, LocalDate periodDateFrom, LocalDate periodDateTo);

	RezervacPeriod getRezervacPeriodForRezervac(Long id);
}
