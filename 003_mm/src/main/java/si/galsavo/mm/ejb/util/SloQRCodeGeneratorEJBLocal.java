/*
 * Local contract that produces UPN QR payment image bytes for a contract, or null.
 */
package si.galsavo.mm.ejb.util;

import javax.ejb.Local;

import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface SloQRCodeGeneratorEJBLocal {

	byte[] genForContract(MarinaProxy marinaProxy, VPogodbe vContract, Integer expirationDays);
}
