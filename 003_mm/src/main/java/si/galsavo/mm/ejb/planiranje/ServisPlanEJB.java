package si.galsavo.mm.ejb.planiranje;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.Logger;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.ServisPlan;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.MarinaRestData;

/**
 * The service plan lines up the open services of work orders one after another from the next full
 * hour, in the order of the work orders' terms; each service takes its quantity in hours, at least
 * one. The plan is worked out on each call: a work order is in it while it has open services. A
 * service changed by hand (ServisPlan) keeps the time it was given, and the others go on around it.
 */
@Stateless
@LocalBean
public class ServisPlanEJB implements ServisPlanEJBLocal {

	private static final String OPEN_SERVICES = "SELECT M FROM MStoritve M, MDeNa D WHERE M.idDn = D.idDn AND M.NRacuna IS NULL";

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public String addDelovniNalogToPlan(long idDelovniNalog, MarinaRestData data) {
		Long idDn = idDelovniNalog != 0L ? idDelovniNalog : data.getNumberid();
		return getServisParam(idDn);
	}

	@Override
	public String calculateServisPlan(MarinaProxy marinaProxy, String jsonData) {
		return utilsEJB.getJsonFromObject(getPlan());
	}

	/**
	 * A work order leaves the plan when its services are closed; until then it keeps its place.
	 */
	@Override
	public String deleteDelovniNalogFromPlan(Long numberid) {
		Long openServices = em.createNamedQuery("MStoritve.countAllOpenByIdDn", Long.class).setParameter("idDn", numberid).getSingleResult();
		return openServices == 0 ? "ok" : "Work order " + numberid + " has " + openServices + " open services and stays in the plan";
	}

	/**
	 * The plan lines of one work order.
	 */
	@Override
	public String getServisParam(Long numberid) {
		List<Map<String, Object>> lines = new ArrayList<>();
		getPlan().stream().filter(l -> Objects.equals(l.get("idDn"), numberid)).forEach(lines::add);
		return utilsEJB.getJsonFromObject(lines);
	}

	@Override
	public void initPlan(Long departmentid) {
		listPlan();
	}

	@Override
	public void listPlan() {
		getPlan().forEach(line -> Logger.log("Servis plan: " + line));
	}

	@Override
	public String mannuallyChangePlan(MarinaProxy marinaProxy, ServisPlan sp) {
		if (Objects.nonNull(sp.getId()) && Objects.nonNull(utilsEJB.findEntity(ServisPlan.class, sp.getId()))) {
			utilsEJB.updateEntity(marinaProxy, sp);
		} else {
			sp.setId(null);
			utilsEJB.insertEntity(marinaProxy, sp);
		}
		return "ok";
	}

	private List<Map<String, Object>> getPlan() {
		LocalDateTime start = utilsEJB.getCurrentDBLocalDateTime().truncatedTo(ChronoUnit.HOURS).plusHours(1);
		List<Map<String, Object>> plan = new ArrayList<>();
		Map<Long, ServisPlan> changes = new HashMap<>();
		em.createQuery("SELECT S FROM ServisPlan S ORDER BY S.id", ServisPlan.class).getResultList().forEach(c -> changes.put(c.getIdStoritve(), c));
		for (MStoritve service : em.createQuery(OPEN_SERVICES + " ORDER BY D.terminDo, D.idDn, M.idStoritve", MStoritve.class).getResultList()) {
			BigDecimal hours = Objects.isNull(service.getKolicina()) ? BigDecimal.ONE : service.getKolicina().max(BigDecimal.ONE);
			ServisPlan change = changes.get(service.getIdStoritve());
			Map<String, Object> line = new LinkedHashMap<>();
			line.put("idDn", service.getIdDn());
			line.put("idStoritve", service.getIdStoritve());
			line.put("storitev", service.getStoritev());
			if (Objects.nonNull(change)) {
				line.put("od", String.valueOf(change.getDatumOd()));
				line.put("do", String.valueOf(change.getDatumDo()));
				plan.add(line);
				continue;
			}
			line.put("od", start.toString());
			start = start.plusMinutes(hours.multiply(BigDecimal.valueOf(60)).setScale(0, RoundingMode.HALF_UP).longValue());
			line.put("do", start.toString());
			plan.add(line);
		}
		return plan;
	}
}
