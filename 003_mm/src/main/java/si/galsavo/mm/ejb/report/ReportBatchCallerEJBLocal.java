/*
 * Declares the entry point that runs every report assigned to one timer.
 */
package si.galsavo.mm.ejb.report;

import javax.ejb.Local;

import si.galsavo.mm.entities.TimerData;

@Local
public interface ReportBatchCallerEJBLocal {

	void createReportTasksForAllReportsAssignedToTimer(TimerData timerData);
}
