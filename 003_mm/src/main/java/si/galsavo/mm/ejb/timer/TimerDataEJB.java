/*
 * Manages the TimerData rows that describe the program's timers and runs the work of SQL timers.
 * Lookups return active rows that are persistent, created by users, or matching a timer id. The
 * two first-level system timers are kept at one active row each: an active row is reused, then an
 * inactive one is revived, and only then is a new row inserted. A SQL timer runs the stored
 * queries named in its description. A timer's run can be logged in a new transaction, and updates
 * stamp the change date and user.
 */
package si.galsavo.mm.ejb.timer;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.query.QueryDBEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.entities.SchedulerLog;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.enums.NntimerType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class TimerDataEJB implements TimerDataEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@EJB
	private QueryDBEJBLocal queryEJB;

	/**
	 * A SQL timer names its data manipulation queries in its internal description, separated by
	 * commas or semicolons; each runs on its own, so one failing query does not stop the others.
	 */
	@Override
	public void executeAllQueriesAssignedToTimer(TimerData timerData) {
		// For example, the description "purge_a; fix_b,, " splits into purge_a, fix_b and a blank;
		// the blank is dropped and the rest become PURGE_A and FIX_B. A null description becomes
		// empty and yields no names.
		List<String> names = Arrays.stream(StringUtils.emptyIfNull(timerData.getInternalDescription()).split("[,;]"))
				.map(String::trim).filter(StringUtils::isNotBlank).map(String::toUpperCase).collect(Collectors.toList());
		// Returning here avoids running the named query with no names at all.
		if (names.isEmpty()) {
			return;
		}
		// A listed name with no matching row simply runs nothing.
		List<QueryDB> queries = em.createNamedQuery(QueryDB.QUERY_NAME_GET_ALL_ACTIVE_BY_NAMES, QueryDB.class).setParameter("names", names).getResultList();
		for (QueryDB query : queries) {
			try {
				queryEJB.executeDataManipulationQuery(query);
			} catch (Exception e) {
				// The failure is only logged, so the caller never learns that a query failed.
				Logger.log(e);
			}
		}
	}

	@Override
	public List<TimerData> getActivePersistentTimerData() {
		return em.createNamedQuery(TimerData.QUERY_NAME_GET_ALL_ACTIVE_PERSISTENT, TimerData.class).getResultList();
	}

	@Override
	public TimerData getActiveTimerDataByTimerId(String timerId) {
		List<TimerData> timerDataList = em.createNamedQuery(TimerData.QUERY_NAME_GET_ALL_ACTIVE_BY_TIMER_ID, TimerData.class)
				.setParameter("timerId", timerId).getResultList();
		// If several active rows share the timer id, the first one in the named query's order
		// wins; if there are none, the result is null.
		return timerDataList.isEmpty() ? null : timerDataList.get(0);
	}

	@Override
	public List<TimerData> getActiveUserCreatedTimerData() {
		return em.createNamedQuery(TimerData.QUERY_NAME_GET_ALL_ACTIVE_USER_CREATED, TimerData.class).getResultList();
	}

	@Override
	public TimerData insertFirstLevelTimerDataForInterfaces() {
		return insertFirstLevelIntervalTimerData(TimerData.TimerIdType.INTERFACE_SERVICES, SNastavitveNaziv.INTERFACE_TIMER_INTERVAL);
	}

	@Override
	public TimerData insertFirstLevelTimerDataForNavDataExchange() {
		return insertFirstLevelIntervalTimerData(TimerData.TimerIdType.NAV_DATA_EXCHANGE, SNastavitveNaziv.NAV_DATA_EXCHANGE_INTERVAL);
	}

	/**
	 * System timers keep one row per kind: an active row is reused, else the last inactive one is
	 * switched on again, else a new one is stored. The interval setting is in seconds.
	 */
	private TimerData insertFirstLevelIntervalTimerData(TimerData.TimerIdType idType, SNastavitveNaziv intervalSetting) {
		// The proxy's TIMER user becomes the creator or changer, since no caller proxy is passed
		// in.
		MarinaProxy marinaProxy = new MarinaProxy("TIMER", settingsEJB.getDefaultLocale());
		// The enum constant's name is the timer id, for example INTERFACE_SERVICES.
		String timerId = idType.name();
		TimerData timerData = getActiveTimerDataByTimerId(timerId);
		if (Objects.nonNull(timerData)) {
			return timerData;
		}
		List<TimerData> inactive = em.createNamedQuery(TimerData.QUERY_NAME_GET_ALL_INACTIVE_BY_TIMER_ID, TimerData.class)
				.setParameter("timerId", timerId).getResultList();
		// If several inactive rows exist, only the first one returned is revived; the others stay
		// as they are.
		timerData = inactive.isEmpty() ? new TimerData() : inactive.get(0);
		// Every field below is reset, even on a revived row, so none of its old settings survive.
		timerData.setTimerId(timerId);
		timerData.setType(NntimerType.INTERVAL.getCode());
		timerData.setIdType(idType.getCode());
		timerData.setTimerLevel(1L);
		timerData.setDescription(idType.getName());
		timerData.setPersistent(YesNoKey.NO.engVal());
		timerData.setCreatedByUser(YesNoKey.NO.engVal());
		// Seconds become milliseconds: a setting of 300 gives 300000 for both the first delay and
		// the repeat interval. The 1000L makes this a long multiplication.
		long interval = settingsEJB.getMarinaMarinaIntegerSetting(intervalSetting) * 1000L;
		timerData.setInitialDuration(interval);
		timerData.setIntervalDuration(interval);
		timerData.setAct(YesNoKey.YES.engVal());
		// A new row has no id yet, so it gets creation stamps and an insert; a revived row goes
		// through updateTimerData, which stamps the change.
		if (Objects.isNull(timerData.getIdTimerData())) {
			timerData.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
			timerData.setUserCreated(marinaProxy.getUser());
			utilsEJB.insertEntity(marinaProxy, timerData, true);
		} else {
			updateTimerData(marinaProxy, timerData);
		}
		return timerData;
	}

	/**
	 * The run is logged in its own transaction, so the log stays when the timer's work fails.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void insertTimerDataLogInNewTransaction(TimerData timerData) {
		// The log text is the timer's name with its id, then a space and the timer id, which is
		// empty when null.
		SchedulerLog log = utilsEJB.createSchedulerLog(new StringBuilder(timerData.getTimerWithIdName()).append(" ")
				.append(StringUtils.emptyIfNull(timerData.getTimerId())).toString());
		// The end is stamped straight after the entry is created, within the same new transaction.
		utilsEJB.updateSchedulerLogEnd(log);
	}

	@Override
	public void updateTimerData(MarinaProxy marinaProxy, TimerData timerData) {
		// Stamps the change date from the database clock and the user from the proxy before
		// saving.
		timerData.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
		timerData.setUserChanged(marinaProxy.getUser());
		utilsEJB.updateEntity(marinaProxy, timerData);
	}
}
