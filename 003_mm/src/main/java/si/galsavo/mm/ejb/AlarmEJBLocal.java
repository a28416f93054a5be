/*
 * Local interface for the alarm bean. Callers reach alarm creation, confirmation, lookup and the
 * timer and metering checks through it, and other beans take it by injection.
 */
package si.galsavo.mm.ejb;

import java.util.Date;

import javax.ejb.Local;

import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.AlarmData;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Only the signatures are given here. Alarms are tied to a table name with an id, and optionally
 * to an owner and a vessel.
 */
@Local
public interface AlarmEJBLocal {

	void automaticTimeoutCheckDataAlarm();

	void checkAndConfirmAlarm(String stringid, String param1, Date trenutnoDo);

	void checkAndConfirmContractExpiresAlarm(Long idPogodbe, Date dateTo);

	boolean checkIfAlarmExistsByTableAndId(MarinaProxy marinaProxy, String tableName, Long id);

	/**
	 * Both timer methods take the TimerData whose assigned alarm checks or scheduled alarms are to
	 * be handled.
	 */
	void createAlarmsForAllAlarmChecksAssignedToTimer(TimerData timerData);

	void executeScheduledAlarmsAssignedToTimer(TimerData timerData);

	/**
	 * Here the table id travels as a String, while checkIfAlarmExistsByTableAndId takes it as a
	 * Long.
	 */
	void insertAlarm(MarinaProxy marinaProxy, AlarmCheck.AlarmCheckType alarmCheckType, Nnalarm.AlarmType alarmType, String tableName, String tableId, Long idLastnika, Long idPlovila);

	void insertAlarmFromAlarmCheckReceive(MarinaProxy marinaProxy, AlarmCheck.AlarmCheckType alarmCheckType, AlarmData alarmData);

	void runMeteringSystemCheck();
}
