package si.galsavo.mm.ejb.timer;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface TimerDataEJBLocal {

	List<TimerData> getActiveUserCreatedTimerData();

	List<TimerData> getActivePersistentTimerData();

	void updateTimerData(MarinaProxy marinaProxy, TimerData timerData);

	TimerData getActiveTimerDataByTimerId(String timerId);

	void insertTimerDataLogInNewTransaction(TimerData timerData);

	void executeAllQueriesAssignedToTimer(TimerData timerData);

	TimerData insertFirstLevelTimerDataForNavDataExchange();

	TimerData insertFirstLevelTimerDataForInterfaces();
}
