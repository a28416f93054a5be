/*
 * Local view so each nightly statistics step can also run on its own.
 */
package si.galsavo.mm.ejb.scheduler;

import javax.ejb.Local;

@Local
public interface StatisticsCallerSchedulerEJBLocal {

	void runBerthIncome();

	void runBerthIncomeFuture();

	void runBerthPresentBoatsFuture();

	void runBerthPresentBoatsHistory();

	void runIncomeStatistics();
}
