/*
 * Periodic reservations: a one-day reservation repeated on the same weekday of every week of the
 * chosen period. Each reservation of the series gets its REZERVAC_PERIOD row.
 */
package si.galsavo.mm.ejb.rezervac;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacPeriod;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless bean that builds a weekly series from one saved reservation and looks up the period
 * rows of a reservation.
 */
@Stateless
@LocalBean
public class RezervacPeriodEJB implements RezervacPeriodEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private RezervacEJBLocal rezervacEJB;

	@Override
	public void createPeriodicReservations(MarinaProxy marinaProxy, Rezervac rezervacNew, LocalDate periodDateFrom, LocalDate periodDateTo) {
		// The original reservation gets its period row first, even when its own date lies outside
		// the chosen period.
		insertRezervacPeriod(marinaProxy, rezervacNew.getId());
		LocalDate reservationDate = DateUtils.convertDateToLocalDate(rezervacNew.getDatumRezervacije());
		// The first occurrence is the week day of the reservation on or after the period start.
		long firstOffset = Math.floorMod(reservationDate.getDayOfWeek().getValue() - periodDateFrom.getDayOfWeek().getValue(), 7);
		// The end date is inclusive: an occurrence that falls on periodDateTo is still created.
		for (LocalDate date = periodDateFrom.plusDays(firstOffset); !date.isAfter(periodDateTo); date = date.plusWeeks(1)) {
			// Skipping the reservation's own date keeps the series from holding a duplicate of the
			// original.
			if (date.isEqual(reservationDate)) {
				continue;
			}
			// The offset can be negative when the reservation lies after the period start, and
			// both dates of the copy are shifted by it. Example: original on the 10th, occurrence
			// on the 3rd, days = -7.
			int days = (int) ChronoUnit.DAYS.between(reservationDate, date);
			Rezervac copy = rezervacEJB.copyReservationWithDetailsWithNewDates(marinaProxy, rezervacNew,
					Utils.addDaysToCurrentDateAndReturnNewDate(rezervacNew.getDatumRezervacije(), days),
					Utils.addDaysToCurrentDateAndReturnNewDate(rezervacNew.getDatumDo(), days));
			insertRezervacPeriod(marinaProxy, copy.getId());
		}
	}

	private void insertRezervacPeriod(MarinaProxy marinaProxy, Long idRezervac) {
		RezervacPeriod rezervacPeriod = new RezervacPeriod();
		rezervacPeriod.setIdRezervac(idRezervac);
		utilsEJB.insertEntity(marinaProxy, rezervacPeriod);
	}

	@Override
	public RezervacPeriod getRezervacPeriodForRezervac(Long id) {
		// Several period rows for one reservation are possible; the one with the highest id is
		// returned, or null when there is none.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT R FROM RezervacPeriod R WHERE R.idRezervac = :idRezervac ORDER BY R.idRezervacPeriod DESC",
				RezervacPeriod.class).setParameter("idRezervac", id));
	}
}
