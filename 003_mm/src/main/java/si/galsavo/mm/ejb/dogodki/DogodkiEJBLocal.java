/*
 * Local view of DogodkiEJB: it counts a vessel's temporary exits on one day and stores an event,
 * dated now when changeDate is null.
 */
package si.galsavo.mm.ejb.dogodki;

import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.ejb.Local;

import si.galsavo.mm.enums.NdogodekType;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface DogodkiEJBLocal {

	Long countExitReturnDailyEvents(Long id, LocalDate currentDBLocalDate);

	Long insertDogodki(MarinaProxy marinaProxy, NdogodekType ndogodekType, Long idPlovila, Long idLastnika, LocalDateTime changeDate);
}
