package si.galsavo.mm.ejb.ceniki;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.mm.ejb.service.SampleEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.PriceListPlan;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Carries a price list change into open services and samples of the service types flagged for a
 * price update: each is split at the change date, the part before it keeps its old price, the
 * part after gets the new one, and the original is reversed. The flags are cleared afterwards.
 */
@Stateless
@LocalBean
public class PriceListPlanEJB implements PriceListPlanEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private SampleEJBLocal sampleEJB;

	@Override
	public void updatePricesOnServicesAndSamplesOnPriceListChange(MarinaProxy marinaProxy, LocalDate date) {
		Set<String> codes = em.createNamedQuery(MNnstomar.QUERY_NAME_GET_ALL_ACTIVE_FOR_PRICE_UPDATE, MNnstomar.class).getResultList()
				.stream().map(MNnstomar::getSifra).collect(Collectors.toSet());
		if (codes.isEmpty()) {
			return;
		}
		// The latest plan applies; without one only auto-priced samples are repriced.
		PriceListPlan plan = QueryUtils.getFirstResultOrNull(em.createQuery("SELECT P FROM PriceListPlan P ORDER BY P.id DESC",
				PriceListPlan.class));
		List<MStoritve> services = servicesEJB.getAllOpenServicesForPriceUpdateByDate(date).stream()
				.filter(s -> codes.contains(s.getStoritev())).collect(Collectors.toList());
		servicesEJB.createOrUpdateServicesFromListBeforePriceListChange(marinaProxy, services, date);
		servicesEJB.createOrUpdateServicesFromListAfterPriceListChange(marinaProxy, services, date);
		servicesEJB.reverseServiceListOnPriceListChange(marinaProxy, services);
		List<MVzorciPs> samples = sampleEJB.getAllActiveSamplesForPriceUpdateByDate(date).stream()
				.filter(s -> codes.contains(s.getStoritev())).collect(Collectors.toList());
		sampleEJB.createOrUpdateSamplesFromListBeforePriceListChange(marinaProxy, plan, samples, date);
		sampleEJB.createOrUpdateSamplesFromListAfterPriceListChange(marinaProxy, plan, samples, date);
		sampleEJB.reverseSampleListOnPriceListChange(marinaProxy, samples);
		servicesEJB.resetUpdatePriceStatusForServicesBySifraList(null);
	}
}
