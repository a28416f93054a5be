/*
 * Local contract for asking the signing user to sign a contract.
 */
package si.galsavo.mm.ejb.util;

import javax.ejb.Local;

@Local
public interface BroadcastEJBLocal {

	void sendContractSignRequest(Long idPogodbe);
}
