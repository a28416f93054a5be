/*
 * Local interface for tying an RFID tag to a vessel, acting on a tag reading, and stamping
 * checkpoint and up times per system status type.
 */
package si.galsavo.mm.ejb.rfid;

import javax.ejb.Local;

import si.galsavo.mm.entities.SystemStatus;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface RfidEJBLocal {

	void assignRFIDcardToPlovilo(MarinaProxy marinaProxy, Long id, String rfid);

	void performActionOnTagMovement(Integer tagId, String readerId);

	void systemCheckpoint(SystemStatus.SystemStatusType systemStatusType);

	void systemUp(SystemStatus.SystemStatusType systemStatusType);
}
