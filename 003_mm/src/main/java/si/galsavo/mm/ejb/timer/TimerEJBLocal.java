/*
 * Local contract for timers built from stored TimerData. It creates calendar or interval EJB
 * timers, cancels them by id and reports active timers as text or TimerMemoryData. It also writes
 * timer state back and runs a timeout by hand with debug output.
 */
package si.galsavo.mm.ejb.timer;

import java.util.List;

import javax.ejb.Local;
import javax.ejb.Timer;

import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.TimerMemoryData;

@Local
public interface TimerEJBLocal {

	void checkAndCreateTimersFromTimerData();

	void createTimerFromTimerData(TimerData timerData);

	void createCalendarTimerFromTimerData(TimerData timerData);

	void createIntervalTimerFromTimerData(TimerData timerData);

	void cancelTimerById(String timerId);

	void listAllInfoAboutActiveTimers();

	String getInfoAboutAllActiveTimers(String lineSeparator);

	List<TimerMemoryData> getListOfAllTimersInMemory();

	void updateTimerDataFromTimers(MarinaProxy marinaProxy);

	String getSystemGeneratedTimerId();

	void performTimerTimeoutForDebugPurposes(Timer timer, StringBuilder debugInfo);
}
