/*
 * Local view for running the loyalty calculation outside its nightly timer.
 */
package si.galsavo.mm.ejb.scheduler;

import javax.ejb.Local;

@Local
public interface SchedulerEJBLocal {

	void calculateLoyalty();
}
