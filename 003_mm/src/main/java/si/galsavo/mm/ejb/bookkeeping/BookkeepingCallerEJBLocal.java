/*
 * Local view of the caller that books one Saldkont by id, declaring no checked exception.
 */
package si.galsavo.mm.ejb.bookkeeping;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface BookkeepingCallerEJBLocal {

	void generateSaldkontRecords(MarinaProxy marinaProxy, Long idSaldkont);
}
