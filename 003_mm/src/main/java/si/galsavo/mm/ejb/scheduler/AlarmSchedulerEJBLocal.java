/*
 * Local view that lets the alarm check be run on demand.
 */
package si.galsavo.mm.ejb.scheduler;

import javax.ejb.Local;

@Local
public interface AlarmSchedulerEJBLocal {

	void runAlarmCheck();
}
