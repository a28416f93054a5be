/*
 * Local interface for sending one stored document to NetSuite.
 */
package si.galsavo.mm.ejb.api.main;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface NetsuteApiEJBLocal {

	void sendDataToNetsuite(MarinaProxy marinaProxy, Long idSaldkont);
}
