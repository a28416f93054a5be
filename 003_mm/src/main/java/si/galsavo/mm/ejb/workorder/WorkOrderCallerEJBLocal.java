/*
 * Local contract for the timer run that makes work orders from the timer's templates.
 */
package si.galsavo.mm.ejb.workorder;

import javax.ejb.Local;

import si.galsavo.mm.entities.TimerData;

@Local
public interface WorkOrderCallerEJBLocal {

	void createWorkOrdersForAllTemplatesAssignedToTimer(TimerData timerData);
}
