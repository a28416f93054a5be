/*
 * Local view for running the logged service-plan check on demand.
 */
package si.galsavo.mm.ejb.scheduler;

import javax.ejb.Local;

@Local
public interface ServisPlanSchedulerEJBLocal {

	void runPlanCheck();
}
