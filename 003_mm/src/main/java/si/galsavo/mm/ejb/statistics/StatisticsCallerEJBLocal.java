/*
 * Local EJB contract for starting statistics work: berth present boats and berth income over date
 * ranges, optionally limited to a list of berth ids or refreshed in full. It also runs
 * calculations by schedule, online or asynchronously, and hands reservations, services, samples
 * and invoices to income by id. setDoNotCalculateIncome sets a flag on the bean.
 */
package si.galsavo.mm.ejb.statistics;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface StatisticsCallerEJBLocal {

	void setDoNotCalculateIncome(boolean value);

	void calculateMarinaBerthPresentBoatsForPeriod(MarinaProxy marinaProxy, Date fromDate, Date toDate);

	void calculateBerthFullIncomeForPeriod(MarinaProxy marinaProxy, Date fromDate, Date toDate, boolean fullRefresh);

	void calculateBerthFullIncomeForPeriod(MarinaProxy marinaProxy, Date fromDate, Date toDate, List<Long> idPrivezList, boolean fullRefresh);

	/**
	 * Unlike the other period methods, this one takes LocalDate bounds rather than java.util.Date.
	 */
	void calculateBerthIncomeForClosedServicesInPeriod(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo);

	void calculateBySchedule(MarinaProxy marinaProxy, String username, List<String> calculated, Boolean manualStart);

	void calculateOnlineAsynchronous(MarinaProxy marinaProxy, String username, Boolean checkOnlineSetting, Boolean manualStart);

	void calculateOneAsynchronous(MarinaProxy marinaProxy, String type, Long id, boolean forceCalculation);

	void calculateOnline(MarinaProxy marinaProxy, String username);

	void addToStatisticsBuilder(MarinaProxy marinaProxy, String command, Long id);

	void addRezervationToIncome(MarinaProxy marinaProxy, Long idRezervac ,boolean startNow);

	void addServiceToIncome(MarinaProxy marinaProxy, Long idStoritve);

	void addSampleToIncome(MarinaProxy marinaProxy, Long idVps);

	void addInvoiceToIncome(MarinaProxy marinaProxy, Long idSaldkont);

	void addToStatisticsBuilderAndCalculate(MarinaProxy marinaProxy,String command, Long id);
}
