package si.galsavo.mm.ejb.scheduler;

import java.time.LocalDate;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Schedule;
import javax.ejb.Stateless;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.SchedulerLog;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * The nightly statistics: present boats of the past and coming days, the income statistics, and
 * the berth income of this year and of the year ahead.
 */
@Stateless
@LocalBean
public class StatisticsCallerSchedulerEJB implements StatisticsCallerSchedulerEJBLocal {

	@EJB
	private StatisticsCallerEJBLocal statisticsCallerEJB;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private SchedulerEJB schedulerEJB;

	@Schedule(hour = "2", minute = "0", persistent = false)
	public void scheduleStatistics() {
		if (schedulerEJB.isMainServer()) {
			runBerthPresentBoatsHistory();
			runBerthPresentBoatsFuture();
			runIncomeStatistics();
			runBerthIncome();
			runBerthIncomeFuture();
		}
	}

	/**
	 * From the first day of the year to today.
	 */
	@Override
	public void runBerthIncome() {
		SchedulerLog log = utilsEJB.createSchedulerLog("runBerthIncome");
		LocalDate today = utilsEJB.getCurrentDBLocalDate();
		statisticsCallerEJB.calculateBerthFullIncomeForPeriod(getMarinaProxy(), DateUtils.convertLocalDateToDate(today.withDayOfYear(1)),
				DateUtils.convertLocalDateToDate(today), null, false);
		utilsEJB.updateSchedulerLogEnd(log);
	}

	@Override
	public void runBerthIncomeFuture() {
		SchedulerLog log = utilsEJB.createSchedulerLog("runBerthIncomeFuture");
		LocalDate today = utilsEJB.getCurrentDBLocalDate();
		statisticsCallerEJB.calculateBerthFullIncomeForPeriod(getMarinaProxy(), DateUtils.convertLocalDateToDate(today.plusDays(1)),
				DateUtils.convertLocalDateToDate(today.plusYears(1)), null, false);
		utilsEJB.updateSchedulerLogEnd(log);
	}

	/**
	 * Without dates the calculation covers the 60 days before today.
	 */
	@Override
	public void runBerthPresentBoatsHistory() {
		SchedulerLog log = utilsEJB.createSchedulerLog("runBerthPresentBoatsHistory");
		statisticsCallerEJB.calculateMarinaBerthPresentBoatsForPeriod(getMarinaProxy(), null, null);
		utilsEJB.updateSchedulerLogEnd(log);
	}

	/**
	 * From today up to the last booked day, at most 60 days ahead.
	 */
	@Override
	public void runBerthPresentBoatsFuture() {
		SchedulerLog log = utilsEJB.createSchedulerLog("runBerthPresentBoatsFuture");
		statisticsCallerEJB.calculateMarinaBerthPresentBoatsForPeriod(getMarinaProxy(), DateUtils.convertLocalDateToDate(utilsEJB.getCurrentDBLocalDate()), null);
		utilsEJB.updateSchedulerLogEnd(log);
	}

	/**
	 * A full run: missing statistics rows are added and everything pending is calculated.
	 */
	@Override
	public void runIncomeStatistics() {
		statisticsCallerEJB.calculateOnlineAsynchronous(getMarinaProxy(), getMarinaProxy().getUser(), null, false);
	}

	private MarinaProxy getMarinaProxy() {
		return new MarinaProxy("TIMER", settingsEJB.getDefaultLocale(), ActSfapp.SYSTEM);
	}
}
