/*
 * Local view of berth maintenance: a check that refuses berths under active maintenance in a date
 * range, and two lists of active maintenance overlapping a range, one for given berths and one for
 * all.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.time.LocalDate;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.BerthMaintenance;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface BerthMaintenanceEJBLocal {

	void checkBerthsOnMaintenanceInDateRange(MarinaProxy marinaProxy, List<Long> idPrivezList, LocalDate dateFrom, LocalDate dateTo);

	List<BerthMaintenance> getAllActiveBerthMaintenanceByBerthIdListAndDateRange(List<Long> idPrivezList, LocalDate dateFrom, LocalDate dateTo);

	List<BerthMaintenance> getAllActiveBerthMaintenanceByDateRange(LocalDate dateFrom, LocalDate dateTo);
}
