package si.galsavo.mm.ejb;

import java.util.Date;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.SKljuciCounter;

@Local
public interface SKljuciEJBLocal {

	Long getCounter(MarinaProxy marinaProxy, String value, int number, boolean flag);

	SKljuciCounter getCounterOnDate(MarinaProxy marinaProxy, String idKljuc, Date date, boolean updateCounter);

	SKljuciCounter getCounterOnDate(MarinaProxy marinaProxy, String idKljuc, Date date, boolean updateCounter, String series);

	SKljuciCounter getCounterOnDate(MarinaProxy marinaProxy, String idKljuc, Date date, boolean updateCounter, String series, String format, String prefix);

	SKljuciCounter getLocationCounterOnDate(MarinaProxy marinaProxy, String value, Date date, boolean incrementCounter, String value2);

	SKljuciCounter getAndIncrementLocationCounterOnDate(MarinaProxy marinaProxy, String value, Date date, String value2);

	void getDecrementCounterOnDate(MarinaProxy marinaProxy, String idKljuc, Date date, String series);
}
