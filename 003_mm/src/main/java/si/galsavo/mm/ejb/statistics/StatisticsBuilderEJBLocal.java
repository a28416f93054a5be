/*
 * Local EJB contract for building the marina's statistics rows. It stores, changes and deletes
 * service income, berth occupancy and berth income entries. It computes income for a service,
 * sample, invoice or reservation id, for a type and id, or by schedule for a user. The id and
 * schedule calculations return a boolean and take a list of strings from the caller. Berth figures
 * are worked out per day: present boats for a date, and full income for one berth and day from
 * price data, a date range and a day count.
 */
package si.galsavo.mm.ejb.statistics;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.MStorBerthIncome;
import si.galsavo.mm.entities.MStoritveIncome;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.PriveziZasedenost;
import si.galsavo.mm.utils.data.CalcPriceData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface StatisticsBuilderEJBLocal {

	void insertMStoritveIncome(MarinaProxy marinaProxy, MStoritveIncome income);

	void updateMStoritveIncome(MarinaProxy marinaProxy, MStoritveIncome income);

	void deleteMStoritveIncome(MarinaProxy marinaProxy, MStoritveIncome income);

	boolean calculateIncomeForService(MarinaProxy marinaProxy, Long idStoritve, List<String> calculated);

	boolean calculateIncomeForSample(MarinaProxy marinaProxy, Long idVps, List<String> calculated);

	boolean calculateIncomeForInvoice(MarinaProxy marinaProxy, Long idSaldkont, List<String> calculated);

	boolean calculateIncomeForReservation(MarinaProxy marinaProxy, Long idRezervac, List<String> calculated);

	boolean calculateByTypeAndId(MarinaProxy marinaProxy, String type, Long id);

	boolean calculateBySchedule(MarinaProxy marinaProxy, String username, boolean onlyOne, List<String> calculated);

	void insertMissingStatisticsData();

	void insertPriveziZasedenost(MarinaProxy marinaProxy, PriveziZasedenost zasedenost);

	void updatePriveziZasedenost(MarinaProxy marinaProxy, PriveziZasedenost zasedenost);

	void deletePriveziZasedenost(MarinaProxy marinaProxy, PriveziZasedenost zasedenost);

	void calculateMarinaBerthPresentBoatsForDate(MarinaProxy marinaProxy, Date date);

	void insertBerthIncome(MarinaProxy marinaProxy, MStorBerthIncome income);

	void updateBerthIncome(MarinaProxy marinaProxy, MStorBerthIncome income);

	void deleteBerthIncome(MarinaProxy marinaProxy, MStorBerthIncome income);

	void calculateBerthFullIncomeForADayAndPrivez(MarinaProxy marinaProxy, Date date, CalcPriceData calcPriceData, String storitev, String timekat, Nnprivez privez, Nnlocation location, Date datumOd, Date datumDo, int days);

	void addToStatisticsBuilder(MarinaProxy marinaProxy, String command, Long id);
}
