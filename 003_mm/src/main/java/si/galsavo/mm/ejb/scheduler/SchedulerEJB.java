package si.galsavo.mm.ejb.scheduler;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Schedule;
import javax.ejb.Stateless;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.SchedulerLog;

/**
 * The nightly loyalty run. Scheduled jobs run on the main server only (the one set with SETASMAIN),
 * or on every server while none is set; the other schedulers ask this bean.
 */
@Stateless
@LocalBean
public class SchedulerEJB implements SchedulerEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@Schedule(hour = "1", minute = "0", persistent = false)
	public void scheduleLoyalty() {
		if (isMainServer()) {
			calculateLoyalty();
		}
	}

	/**
	 * Rebuilds the loyalty history from today on.
	 */
	@Override
	public void calculateLoyalty() {
		SchedulerLog log = utilsEJB.createSchedulerLog("calculateLoyalty");
		utilsEJB.createLoyaltyHistory(utilsEJB.getCurrentDBLocalDate());
		utilsEJB.updateSchedulerLogEnd(log);
	}

	public boolean isMainServer() {
		String mainServer = settingsEJB.getWebServerName(true);
		return StringUtils.isBlank(mainServer) || mainServer.trim().equalsIgnoreCase(Utils.getServerName());
	}
}
