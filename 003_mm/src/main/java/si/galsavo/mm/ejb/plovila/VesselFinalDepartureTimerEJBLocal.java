package si.galsavo.mm.ejb.plovila;

import javax.ejb.Local;

import si.galsavo.mm.entities.TimerData;

@Local
public interface VesselFinalDepartureTimerEJBLocal {

	void doActionOnFirstLevelTimerExecutionForFinalDeparture(TimerData timerData);
}
