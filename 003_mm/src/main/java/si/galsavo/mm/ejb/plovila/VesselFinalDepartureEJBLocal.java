/*
 * Local view through which VesselFinalDepartureEJB is called to record a completed or planned
 * final departure, with its chosen reasons, as a note on the vessel.
 */
package si.galsavo.mm.ejb.plovila;

import java.time.LocalDate;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.NndepartureReason;
import si.galsavo.mm.entities.NnfinalDepartureStatus;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface VesselFinalDepartureEJBLocal {

	void insertFinalDepartureEventWithReasonsForBoat(MarinaProxy marinaProxy, Plovila plovilo, LocalDate date, Long idDogodka, String reason, NnfinalDepartureStatus.FinalDepartureStatus status, List<NndepartureReason> reasons);
}
