/*
 * The timer bean calls finalDepartureFromBoatInNewTransaction through this view rather than
 * directly, so its REQUIRES_NEW attribute applies and each departure runs in its own transaction.
 */
package si.galsavo.mm.ejb.plovila;

import java.util.Date;

import javax.ejb.Local;

import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface VesselFinalDepartureTimerEJBLocal {

	void doActionOnFirstLevelTimerExecutionForFinalDeparture(TimerData timerData);

	void finalDepartureFromBoatInNewTransaction(MarinaProxy marinaProxy, Long idPlovila, Date departureDate) throws CheckException;
}
