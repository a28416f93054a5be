/*
 * Every 15 minutes the timer runs the alarm timeout check, but only on the main server and only
 * with the ALARM_MODULE setting true. runAlarmCheck brackets the check with a scheduler log entry
 * and skips both conditions when called directly.
 */
package si.galsavo.mm.ejb.scheduler;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Schedule;
import javax.ejb.Stateless;

import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.SchedulerLog;
import si.galsavo.mm.enums.SNastavitveNaziv;

/**
 * Runs the timer-bound alarm checks every quarter of an hour while the alarm module is on.
 */
@Stateless
@LocalBean
public class AlarmSchedulerEJB implements AlarmSchedulerEJBLocal {

	@EJB
	private AlarmEJBLocal alarmEJB;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private SchedulerEJB schedulerEJB;

	/**
	 * Non-persistent: firings missed while the server is down are not replayed.
	 */
	@Schedule(hour = "*", minute = "*/15", persistent = false)
	public void scheduleAlarmCheck() {
		if (schedulerEJB.isMainServer() && Boolean.TRUE.equals(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ALARM_MODULE))) {
			runAlarmCheck();
		}
	}

	@Override
	public void runAlarmCheck() {
		SchedulerLog log = utilsEJB.createSchedulerLog("runAlarmCheck");
		alarmEJB.automaticTimeoutCheckDataAlarm();
		utilsEJB.updateSchedulerLogEnd(log);
	}
}
