package si.galsavo.mm.ejb.scheduler;

import javax.ejb.Local;

@Local
public interface StatisticsCallerSchedulerEJBLocal {

	void runBerthPresentBoatsHistory();

	void runBerthPresentBoatsFuture();

	void runIncomeStatistics();

	void runBerthIncome();

	void runBerthIncomeFuture();
}
