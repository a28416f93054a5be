package si.galsavo.mm.ejb.bookkeeping;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.Logger;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Online bookkeeping of a transaction right after it is created. It runs in the creating
 * transaction, which must see the new rows; a record that cannot be made is logged and the
 * transaction stays, as it can be booked again later.
 */
@Stateless
@LocalBean
public class BookkeepingCallerEJB implements BookkeepingCallerEJBLocal {

	@EJB
	private BookkeepingEJBLocal bookkeepingEJB;

	@Override
	public void generateSaldkontRecords(MarinaProxy marinaProxy, Long idSaldkont) {
		try {
			bookkeepingEJB.generateRecordsForSaldkontOnline(marinaProxy, idSaldkont);
		} catch (IrmException e) {
			Logger.log("Error in online bookkeeping: " + idSaldkont + ": " + e.getMessage());
		}
	}
}
