package si.galsavo.mm.ejb;

import java.util.Date;

import javax.ejb.Local;

import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.AlarmData;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface AlarmEJBLocal {

	void insertAlarm(MarinaProxy marinaProxy, AlarmCheck.AlarmCheckType alarmCheckType, Nnalarm.AlarmType alarmType, String value, String value2, Long idLastnika, Long id);

	boolean checkIfAlarmExistsByTableAndId(MarinaProxy marinaProxy, String value, Long idImportLinks);

	void insertAlarmFromAlarmCheckReceive(MarinaProxy marinaProxy, AlarmCheck.AlarmCheckType alarmCheckType, AlarmData alarmData);

	void createAlarmsForAllAlarmChecksAssignedToTimer(TimerData timerData);

	void executeScheduledAlarmsAssignedToTimer(TimerData timerData);

	void runMeteringSystemCheck();

	void checkAndConfirmAlarm(String stringid, String param1, Date trenutnoDo);

	void automaticTimeoutCheckDataAlarm();

	void checkAndConfirmContractExpiresAlarm(Long idPogodbe, Date dateTo);
}
