/*
 * Local contract for stored timer records: reading active ones by kind or timer id, inserting
 * first-level records for interfaces and NAV data exchange, running a record's queries, logging
 * and updating it.
 */
package si.galsavo.mm.ejb.timer;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface TimerDataEJBLocal {

	void executeAllQueriesAssignedToTimer(TimerData timerData);

	List<TimerData> getActivePersistentTimerData();

	TimerData getActiveTimerDataByTimerId(String timerId);

	List<TimerData> getActiveUserCreatedTimerData();

	TimerData insertFirstLevelTimerDataForInterfaces();

	TimerData insertFirstLevelTimerDataForNavDataExchange();

	void insertTimerDataLogInNewTransaction(TimerData timerData);

	void updateTimerData(MarinaProxy marinaProxy, TimerData timerData);
}
