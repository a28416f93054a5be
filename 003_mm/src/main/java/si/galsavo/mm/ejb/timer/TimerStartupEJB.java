package si.galsavo.mm.ejb.timer;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import si.galsavo.common.utils.Logger;
import si.galsavo.mm.ejb.TranslationEJBLocal;

/**
 * Turns the stored user timers into running EJB timers once the application is deployed, and loads
 * the translations. A failure is logged and does not stop the deployment; the beans run in their
 * own transactions for that.
 */
@Singleton
@Startup
public class TimerStartupEJB {

	@EJB
	private TimerEJBLocal timerEJB;
	@EJB
	private TranslationEJBLocal translationEJB;

	@PostConstruct
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void createTimersOnStartup() {
		try {
			timerEJB.checkAndCreateTimersFromTimerData();
		} catch (Exception e) {
			Logger.log(e);
		}
		try {
			translationEJB.checkAndLoadTranslations();
		} catch (Exception e) {
			Logger.log(e);
		}
	}
}
