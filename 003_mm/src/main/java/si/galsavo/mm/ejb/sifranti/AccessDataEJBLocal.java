/*
 * Local view of the access bean: deactivating the accesses of one card.
 */
package si.galsavo.mm.ejb.sifranti;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface AccessDataEJBLocal {

	void deactivateAccessesForCard(MarinaProxy marinaProxy, Long ncard);
}
