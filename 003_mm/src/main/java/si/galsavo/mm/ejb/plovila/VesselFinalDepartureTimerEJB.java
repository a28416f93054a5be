/*
 * Automatic final departures run by the timer: with the setting on, a vessel whose checked-in
 * stay has ended and that has no later reservation leaves the marina on its stay's end date. In
 * advance (the default) the departure is made on that day, else the day after.
 */
package si.galsavo.mm.ejb.plovila;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PlovilaMovementData;

@Stateless
@LocalBean
public class VesselFinalDepartureTimerEJB implements VesselFinalDepartureTimerEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private RezervacEJBLocal rezervacEJB;
	@Resource
	private SessionContext context;

	/**
	 * A vessel the departure refuses (a check fails) is left for the user and the others go on:
	 * each departure has a transaction of its own.
	 */
	@Override
	public void doActionOnFirstLevelTimerExecutionForFinalDeparture(TimerData timerData) {
		if(!Boolean.TRUE.equals(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTOMATIC_FINAL_DEPARTURE_EXECUTION))) {
			return;
		}
		Date today = utilsEJB.getCurrentDBDateWithoutTime();
		Date lastEndDate = Boolean.FALSE.equals(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTOMATIC_FINAL_DEPARTURE_EXECUTION_IN_ADVANCE))
				? Utils.addDaysToCurrentDateAndReturnNewDate(today, -1) : today;
		List<Rezervac> endedStays = em.createQuery("SELECT R FROM Rezervac R WHERE R.statusRezervac = :checkin AND R.datumDo < :endLimit "
				+ "AND NOT EXISTS (SELECT R2 FROM Rezervac R2 WHERE R2.idPlovila = R.idPlovila AND R2.id <> R.id AND R2.statusRezervac > 0 AND R2.datumDo > :today)", Rezervac.class)
				.setParameter("checkin", RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()).setParameter("endLimit", Utils.addDaysToCurrentDateAndReturnNewDate(lastEndDate, 1))
				.setParameter("today", today).getResultList();
		MarinaProxy marinaProxy = new MarinaProxy("TIMER", settingsEJB.getDefaultLocale());
		for(Rezervac stay : endedStays) {
			if(Objects.isNull(stay.getIdPlovila())) {
				continue;
			}
			try {
				context.getBusinessObject(VesselFinalDepartureTimerEJBLocal.class).finalDepartureFromBoatInNewTransaction(marinaProxy, stay.getIdPlovila(), stay.getDatumDo());
			} catch (CheckException e) {
				Logger.log(e);
			}
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void finalDepartureFromBoatInNewTransaction(MarinaProxy marinaProxy, Long idPlovila, Date departureDate) throws CheckException {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		if(Objects.nonNull(plovilo)) {
			rezervacEJB.finalDepartureFromBoat(marinaProxy, plovilo, departureDate, null, true, null, new PlovilaMovementData());
		}
	}
}
