/*
 * Stateless bean that raises and settles alarms. In this bean, each new alarm passes through
 * insertAlarmFromAlarmCheckReceive, which fills defaults from the active check and inserts the
 * alarm through UtilsEJB. Settling sets confirmed to yes on open alarms. The timer entry points
 * run the active checks tied to timers, and runAlarmCheck picks the rows whose date falls inside
 * the check's look-ahead window.
 */
package si.galsavo.mm.ejb;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.AlarmData;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nnalarmmodule;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.utils.data.CommonParam;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Alarms are rows of ALARM_DATA raised for an alarm check (ALARM_CHECK, keyed by the check type's
 * code). A check that is missing or not active raises nothing. An alarm stays open until it is
 * confirmed, and a check raises no second open alarm for the same data.
 */
@Stateless
@LocalBean
public class AlarmEJB implements AlarmEJBLocal {

	/**
	 * User carried by the proxy that timer runs and settling pass to UtilsEJB.
	 */
	private static final String TIMER_USER = "TIMER";

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private MarinaRestClientLocal marinaRestClient;

	private MarinaProxy getTimerProxy() {
		return new MarinaProxy(TIMER_USER, settingsEJB.getDefaultLocale(), ActSfapp.SYSTEM);
	}

	/**
	 * Returns null both when no check has this code and when its active flag is not yes, so
	 * callers need only one null test.
	 */
	private AlarmCheck getActiveAlarmCheck(AlarmCheck.AlarmCheckType alarmCheckType) {
		AlarmCheck alarmCheck = em.find(AlarmCheck.class, alarmCheckType.getCode());
		return Objects.nonNull(alarmCheck) && YesNoKey.isEngYes(alarmCheck.getActive()) ? alarmCheck : null;
	}

	/**
	 * A null asociatedData drops the data filter from the JPQL. So ("X", null) finds every
	 * unconfirmed alarm of check X, while ("X", "42") finds only those with data "42". A null
	 * confirmed counts as open.
	 */
	private List<AlarmData> getOpenAlarms(String alarmCheck, String asociatedData) {
		TypedQuery<AlarmData> query = em.createQuery("SELECT A FROM AlarmData A WHERE A.alarmCheck = :alarmCheck AND (A.confirmed IS NULL OR A.confirmed <> 'Y')"
				+ (Objects.isNull(asociatedData) ? "" : " AND A.asociatedData = :asociatedData"), AlarmData.class).setParameter("alarmCheck", alarmCheck);
		// The parameter is bound only when its clause was added, since JPA rejects a parameter
		// name that the query lacks.
		if (Objects.nonNull(asociatedData)) {
			query.setParameter("asociatedData", asociatedData);
		}
		return query.getResultList();
	}

	@Override
	public void insertAlarm(MarinaProxy marinaProxy, AlarmCheck.AlarmCheckType alarmCheckType, Nnalarm.AlarmType alarmType, String asociatedTable,
			String asociatedData, Long idLastnika, Long idPlovila) {
		// The module is PORTAL only for a non-null proxy that reports the portal; a null proxy or
		// any other application gives MARINA_MASTER.
		AlarmData alarmData = new AlarmData(Objects.nonNull(marinaProxy) && marinaProxy.isMarinaMasterPortal() ? Nnalarmmodule.AlarmModuleType.PORTAL
				: Nnalarmmodule.AlarmModuleType.MARINA_MASTER, alarmType, asociatedTable, asociatedData, idLastnika, idPlovila);
		alarmData.setCommonParam(new CommonParam.Builder().setIdKupca(idLastnika).setIdPlovila(idPlovila).build());
		insertAlarmFromAlarmCheckReceive(marinaProxy, alarmCheckType, alarmData);
	}

	/* The check gives the alarm its priority and, where the caller wrote none, its message built from the check's tags. */
	@Override
	public void insertAlarmFromAlarmCheckReceive(MarinaProxy marinaProxy, AlarmCheck.AlarmCheckType alarmCheckType, AlarmData alarmData) {
		AlarmCheck alarmCheck = getActiveAlarmCheck(alarmCheckType);
		if (Objects.isNull(alarmCheck) || Objects.isNull(alarmData)) {
			return;
		}
		// The check code overwrites any code the caller set, so later open-alarm lookups by code
		// find this alarm.
		alarmData.setAlarmCheck(alarmCheck.getSifra());
		if (Objects.isNull(alarmData.getPriority())) {
			alarmData.setPriority(alarmCheck.getPriority());
		}
		// A null trigger becomes IMMEDIATE; any other trigger waits for
		// executeScheduledAlarmsAssignedToTimer.
		if (Objects.isNull(alarmData.getSftrigger())) {
			alarmData.setSftrigger(AlarmData.AlarmTrigger.IMMEDIATE.getCode());
		}
		if (StringUtils.isBlank(alarmData.getUserMessage()) && StringUtils.isNotBlank(alarmCheck.getMessage())) {
			// Without common parameters, the check's message is copied as it is; with them,
			// UtilsEJB builds the text from the message and those parameters.
			alarmData.setUserMessage(Objects.isNull(alarmData.getCommonParam()) ? alarmCheck.getMessage()
					: utilsEJB.generateCustomNameFromBuildInstruction(marinaProxy, alarmCheck.getMessage(), alarmData.getCommonParam()));
		}
		// confirmed is forced to no and the creation time is reset, whatever the caller passed.
		alarmData.setConfirmed(YesNoKey.NO.engVal());
		alarmData.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, alarmData, false);
	}

	@Override
	public boolean checkIfAlarmExistsByTableAndId(MarinaProxy marinaProxy, String asociatedTable, Long id) {
		// Confirmed alarms count as well. For id 42, the query compares asociatedId to 42 or
		// asociatedData to "42", so an alarm matches through either field. A null id is bound as
		// the text "null".
		return em.createQuery("SELECT COUNT(A) FROM AlarmData A WHERE A.asociatedTable = :asociatedTable AND (A.asociatedId = :id OR A.asociatedData = :data)", Long.class)
				.setParameter("asociatedTable", asociatedTable).setParameter("id", id).setParameter("data", String.valueOf(id)).getSingleResult() > 0;
	}

	/* Open alarms about data dated up to the given date are settled; without a date all of them are. */
	@Override
	public void checkAndConfirmAlarm(String alarmCheck, String asociatedData, Date date) {
		LocalDate dateTo = DateUtils.convertDateToLocalDate(date);
		for (AlarmData alarmData : getOpenAlarms(alarmCheck, asociatedData)) {
			// Alarms without dateData are settled regardless of the date. With dateTo on the 10th,
			// data dated the 10th is settled and data dated the 11th stays open, because the test
			// is "not isAfter".
			if (Objects.isNull(dateTo) || Objects.isNull(alarmData.getDateData()) || !alarmData.getDateData().isAfter(dateTo)) {
				alarmData.setConfirmed(YesNoKey.YES.engVal());
				// Updates go through the timer proxy even when a user action started the settling.
				utilsEJB.updateEntity(getTimerProxy(), alarmData, false);
			}
		}
	}

	@Override
	public void checkAndConfirmContractExpiresAlarm(Long idPogodbe, Date dateTo) {
		// The contract id is matched as text: contract 42 settles the CONTRACT_EXPIRED alarms
		// whose data is "42".
		checkAndConfirmAlarm(AlarmCheck.AlarmCheckType.CONTRACT_EXPIRED.getCode(), String.valueOf(idPogodbe), dateTo);
	}

	private void raiseDataAlarm(MarinaProxy marinaProxy, AlarmCheck alarmCheck, String asociatedTable, Long id, Long idLastnika, Long idPlovila, LocalDate dateData) {
		// The lookup uses String.valueOf(id), the same text written into asociatedData below, so
		// the two forms stay in step.
		if (!getOpenAlarms(alarmCheck.getSifra(), String.valueOf(id)).isEmpty()) {
			return;
		}
		AlarmData alarmData = new AlarmData(Nnalarmmodule.AlarmModuleType.MARINA_MASTER, Nnalarm.AlarmType.DATA_ALARM, asociatedTable, String.valueOf(id), idLastnika, idPlovila);
		alarmData.setAsociatedId(id);
		alarmData.setDateData(dateData);
		alarmData.setCommonParam(new CommonParam.Builder().setIdKupca(idLastnika).setIdPlovila(idPlovila).build());
		insertAlarmFromAlarmCheckReceive(marinaProxy, alarmCheck.getAlarmCheckType(), alarmData);
	}

	/* A check looks ahead from today by its period tolerance in days. */
	private void runAlarmCheck(MarinaProxy marinaProxy, AlarmCheck alarmCheck) {
		LocalDate today = utilsEJB.getCurrentDBLocalDate();
		// A null tolerance gives a window of today alone. A tolerance of 7 on the 1st gives the
		// 1st through the 8th, since BETWEEN includes both ends.
		LocalDate until = today.plusDays(Objects.isNull(alarmCheck.getPeriodTolerance()) ? 0 : alarmCheck.getPeriodTolerance().longValue());
		switch (alarmCheck.getAlarmCheckType()) {
		case CONTRACT_EXPIRED:
			// Only contracts with status A or O that end within the window qualify, so contracts
			// that ended before today raise nothing.
			for (MPogodbe contract : em.createQuery("SELECT M FROM MPogodbe M WHERE M.status IN ('A', 'O') AND M.datumKonca BETWEEN :today AND :until", MPogodbe.class)
					.setParameter("today", today).setParameter("until", until).getResultList()) {
				raiseDataAlarm(marinaProxy, alarmCheck, "M_POGODBE", contract.getIdPogodbe(), contract.getIdLastnika(), contract.getIdPlovila(), contract.getDatumKonca());
			}
			break;
		case VESSEL_INSURANCE:
			// datumZavarovanje is a java.util.Date, so both window ends are converted before
			// binding, and the vessel's date is converted back for dateData.
			for (Plovila vessel : em.createQuery("SELECT P FROM Plovila P WHERE P.datumZavarovanje BETWEEN :today AND :until", Plovila.class)
					.setParameter("today", DateUtils.convertLocalDateToDate(today)).setParameter("until", DateUtils.convertLocalDateToDate(until)).getResultList()) {
				raiseDataAlarm(marinaProxy, alarmCheck, "PLOVILA", vessel.getId(), vessel.getIdLastnika(), vessel.getId(),
						DateUtils.convertDateToLocalDate(vessel.getDatumZavarovanje()));
			}
			break;
		case METERING_SYSTEM:
			runMeteringSystemCheck();
			break;
		default:
			// Only the checks above have a rule over stored data; the others raise nothing here.
			Logger.log("Alarm check " + alarmCheck.getSifra() + " is not run by a timer");
		}
	}

	@Override
	public void createAlarmsForAllAlarmChecksAssignedToTimer(TimerData timerData) {
		MarinaProxy marinaProxy = getTimerProxy();
		// A null timerData fails at getIdTimerData before any check runs.
		for (AlarmCheck alarmCheck : em.createNamedQuery(AlarmCheck.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_TIMER_DATA, AlarmCheck.class)
				.setParameter("idTimerData", timerData.getIdTimerData()).getResultList()) {
			runAlarmCheck(marinaProxy, alarmCheck);
		}
	}

	@Override
	public void automaticTimeoutCheckDataAlarm() {
		MarinaProxy marinaProxy = getTimerProxy();
		// Unlike the per-timer method, this runs every active check that has any timer assigned,
		// whichever timer it is.
		for (AlarmCheck alarmCheck : em.createQuery("SELECT A FROM AlarmCheck A WHERE A.active = 'Y' AND A.idTimerData IS NOT NULL", AlarmCheck.class).getResultList()) {
			runAlarmCheck(marinaProxy, alarmCheck);
		}
	}

	/* Alarms held back for a timer are shown once that timer runs. */
	@Override
	public void executeScheduledAlarmsAssignedToTimer(TimerData timerData) {
		MarinaProxy marinaProxy = getTimerProxy();
		// Picks unconfirmed alarms whose trigger is null or not IMMEDIATE and whose check is
		// active and tied to this timer. Switching each one to IMMEDIATE keeps the next run of the
		// timer from picking it again.
		for (AlarmData alarmData : em.createQuery("SELECT D FROM AlarmData D WHERE (D.sftrigger IS NULL OR D.sftrigger <> :immediate) AND (D.confirmed IS NULL OR D.confirmed <> 'Y') "
				+ "AND D.alarmCheck IN (SELECT A.sifra FROM AlarmCheck A WHERE A.active = 'Y' AND A.idTimerData = :idTimerData)", AlarmData.class)
				.setParameter("immediate", AlarmData.AlarmTrigger.IMMEDIATE.getCode()).setParameter("idTimerData", timerData.getIdTimerData()).getResultList()) {
			alarmData.setSftrigger(AlarmData.AlarmTrigger.IMMEDIATE.getCode());
			utilsEJB.updateEntity(marinaProxy, alarmData, false);
		}
	}

	/* An unreachable metering system raises one alarm, which is settled once it answers again. */
	@Override
	public void runMeteringSystemCheck() {
		AlarmCheck alarmCheck = getActiveAlarmCheck(AlarmCheck.AlarmCheckType.METERING_SYSTEM);
		if (Objects.isNull(alarmCheck)) {
			return;
		}
		String alarmCheckCode = alarmCheck.getSifra();
		// Only an empty attachment list counts as unreachable. An exception from the client is not
		// caught here and propagates to the caller.
		if (marinaRestClient.getAllAttachmentData(null).isEmpty()) {
			// Checks every open alarm of this check with no data filter, so any one open alarm
			// blocks another.
			if (getOpenAlarms(alarmCheckCode, null).isEmpty()) {
				AlarmData alarmData = new AlarmData(Nnalarmmodule.AlarmModuleType.MARINA_MASTER, Nnalarm.AlarmType.DATA_ALARM, "NNPRIKLJ", null);
				alarmData.setDateData(utilsEJB.getCurrentDBLocalDate());
				insertAlarmFromAlarmCheckReceive(getTimerProxy(), AlarmCheck.AlarmCheckType.METERING_SYSTEM, alarmData);
			}
		} else {
			// Null data widens settling to every open alarm of this check.
			checkAndConfirmAlarm(alarmCheckCode, null, null);
		}
	}
}
