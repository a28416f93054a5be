/*
 * Local EJB view through which callers hand timer data to the command runner.
 */
package si.galsavo.mm.ejb.sifranti;

import javax.ejb.Local;

import si.galsavo.mm.entities.TimerData;

@Local
public interface CommandEJBLocal {

	void executeAllCommandsAssignedToTimer(TimerData timerData);
}
