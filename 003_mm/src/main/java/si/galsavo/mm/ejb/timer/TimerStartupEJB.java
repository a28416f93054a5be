package si.galsavo.mm.ejb.timer;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import si.galsavo.common.utils.Logger;

/**
 * Turns the stored user timers into running EJB timers once the application is deployed. A failure
 * is logged and does not stop the deployment; the timer bean runs in its own transaction for that.
 */
@Singleton
@Startup
public class TimerStartupEJB {

	@EJB
	private TimerEJBLocal timerEJB;

	@PostConstruct
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void createTimersOnStartup() {
		try {
			timerEJB.checkAndCreateTimersFromTimerData();
		} catch (Exception e) {
			Logger.log(e);
		}
	}
}
