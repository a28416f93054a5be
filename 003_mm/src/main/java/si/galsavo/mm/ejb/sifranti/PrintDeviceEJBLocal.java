/*
 * Local EJB view for sending a file's bytes to a configured network print device.
 */
package si.galsavo.mm.ejb.sifranti;

import javax.ejb.Local;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface PrintDeviceEJBLocal {

	void printFileOnPrintDevice(MarinaProxy marinaProxy, Long idPrintDevice, FileByteData fileByteData);
}
