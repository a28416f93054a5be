/*
 * Local view of SKljuciEJB, the document counters: plain counters kept under year 0, and yearly
 * counters that are also formatted into document numbers.
 */
package si.galsavo.mm.ejb;

import java.util.Date;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.SKljuciCounter;

@Local
public interface SKljuciEJBLocal {

	/**
	 * The value passed as electronicDevice is used as the series of the number.
	 */
	SKljuciCounter getAndIncrementLocationCounterOnDate(MarinaProxy marinaProxy, String idKljuc, Date date, String electronicDevice);

	/**
	 * increment is added only when update is true. The value returned is the one before the
	 * increment.
	 */
	Long getCounter(MarinaProxy marinaProxy, String idKljuc, int increment, boolean update);

	SKljuciCounter getCounterOnDate(MarinaProxy marinaProxy, String idKljuc, Date date, boolean updateCounter);

	SKljuciCounter getCounterOnDate(MarinaProxy marinaProxy, String idKljuc, Date date, boolean updateCounter, String series);

	SKljuciCounter getCounterOnDate(MarinaProxy marinaProxy, String idKljuc, Date date, boolean updateCounter, String series, String format, String prefix);

	/**
	 * Returns nothing. Lowers the date's yearly counter by one, but never below 1.
	 */
	void getDecrementCounterOnDate(MarinaProxy marinaProxy, String idKljuc, Date date, String series);

	/**
	 * With location numbering on and a known location, the counter key gets the location id
	 * appended.
	 */
	SKljuciCounter getLocationCounterOnDate(MarinaProxy marinaProxy, String idKljuc, Date date, boolean incrementCounter, String electronicDevice);
}
