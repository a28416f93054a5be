package si.galsavo.mm.ejb.scheduler;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.ejb.planiranje.ServisPlanEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.SchedulerLog;

/**
 * Writes the current service plan to the log, on request of the desktop client.
 */
@Stateless
@LocalBean
public class ServisPlanSchedulerEJB implements ServisPlanSchedulerEJBLocal {

	@EJB
	private ServisPlanEJBLocal servisPlanEJB;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public void runPlanCheck() {
		SchedulerLog log = utilsEJB.createSchedulerLog("runPlanCheck");
		servisPlanEJB.listPlan();
		utilsEJB.updateSchedulerLogEnd(log);
	}
}
