/*
 * Local interface for the timer callbacks that send queued e-mails or read incoming ones, and for
 * linking an e-mail to a timer.
 */
package si.galsavo.mm.ejb.email;

import javax.ejb.Local;

import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.entities.TimerEmail;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface EmailTimerEJBLocal {

	void doActionOnFirstLevelTimerExecution(TimerData timerData);

	void doActionOnFirstLevelTimerExecutionForEmailRead(TimerData timerData);

	void doActionOnSecondLevelTimerExecution(TimerData timerData);

	void insertTimerEmail(MarinaProxy marinaProxy, TimerEmail timerEmail);
}
