/*
 * Berths closed for maintenance over a period (status 1 is active); a reservation may not take
 * such a berth in that period.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.ejb.EJBException;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.BerthMaintenance;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class BerthMaintenanceEJB implements BerthMaintenanceEJBLocal {

	/**
	 * Shared condition: status 1, and an overlap test with both ends inclusive, so maintenance
	 * from the 10th to the 20th overlaps a range from the 20th to the 25th but not one ending on
	 * the 9th. The trailing space lets callers append AND or ORDER BY directly.
	 */
	private static final String ACTIVE_IN_RANGE = "BM.status = 1 AND BM.dateFrom <= :dateTo AND BM.dateTo >= :dateFrom ";

	@PersistenceContext
	private EntityManager em;

	/**
	 * The interface declares no checked exception, so the refusal travels as an EJBException
	 * that carries the CheckException with the translated message.
	 */
	@Override
	public void checkBerthsOnMaintenanceInDateRange(MarinaProxy marinaProxy, List<Long> idPrivezList, LocalDate dateFrom, LocalDate dateTo) {
		// One row comes back per maintenance period, so a berth with two periods appears twice
		// here; distinct on the names below lists it once.
		List<BerthMaintenance> maintenances = getAllActiveBerthMaintenanceByBerthIdListAndDateRange(idPrivezList, dateFrom, dateTo);
		if(maintenances.isEmpty()) {
			return;
		}
		// Berths that em.find no longer resolves are left out of the message, but the exception is
		// still thrown.
		String berths = maintenances.stream().map(bm -> em.find(Nnprivez.class, bm.getIdPrivez())).filter(b -> b != null)
				.map(Nnprivez::getNPriveza).distinct().collect(Collectors.joining(", "));
		throw new EJBException(new CheckException(marinaProxy.getTranslation("MAINTENANCE_NS") + ": " + berths));
	}

	@Override
	public List<BerthMaintenance> getAllActiveBerthMaintenanceByBerthIdListAndDateRange(List<Long> idPrivezList, LocalDate dateFrom, LocalDate dateTo) {
		// A null or empty id list returns an empty list without a query, so the check above
		// passes.
		if(Utils.isNullOrEmpty(idPrivezList)) {
			return new ArrayList<>();
		}
		// Each id gets its own named parameter from QueryUtils, and setQueryParametersForIdList
		// must then bind them with the same list, or the query fails on unbound parameters.
		TypedQuery<BerthMaintenance> query = em.createQuery("SELECT BM FROM BerthMaintenance BM WHERE " + ACTIVE_IN_RANGE + "AND ("
				+ QueryUtils.createInQueryForIdList("BM", "idPrivez", idPrivezList) + ") ORDER BY BM.idPrivez, BM.dateFrom", BerthMaintenance.class)
				.setParameter("dateFrom", dateFrom).setParameter("dateTo", dateTo);
		QueryUtils.setQueryParametersForIdList(query, idPrivezList);
		return query.getResultList();
	}

	@Override
	public List<BerthMaintenance> getAllActiveBerthMaintenanceByDateRange(LocalDate dateFrom, LocalDate dateTo) {
		// The same overlap filter, over all berths, ordered by berth and then by start date.
		return em.createQuery("SELECT BM FROM BerthMaintenance BM WHERE " + ACTIVE_IN_RANGE + "ORDER BY BM.idPrivez, BM.dateFrom", BerthMaintenance.class)
				.setParameter("dateFrom", dateFrom).setParameter("dateTo", dateTo).getResultList();
	}
}
