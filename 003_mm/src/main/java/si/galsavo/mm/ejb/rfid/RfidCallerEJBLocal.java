/*
 * Local interface for polling RFID movements, with a default or given proxy.
 */
package si.galsavo.mm.ejb.rfid;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface RfidCallerEJBLocal {

	void checkRfidMovement();

	void checkRfidMovement(MarinaProxy marinaProxy);
}
