/*
 * Marks the liveaboard records of a contract sample or of a service as deleted.
 */
package si.galsavo.mm.ejb.liveaboard;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface LiveaboardEJBLocal {

	void markLiveaboardsAsDeletedForSample(MarinaProxy marinaProxy, Long idVps);

	void markLiveaboardsAsDeletedForService(MarinaProxy marinaProxy, Long idStoritve);
}
