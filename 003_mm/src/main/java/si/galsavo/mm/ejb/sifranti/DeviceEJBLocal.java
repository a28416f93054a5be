/*
 * Local EJB view for listing the devices attached to a workstation.
 */
package si.galsavo.mm.ejb.sifranti;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Device;

@Local
public interface DeviceEJBLocal {

	List<Device> getAllDevicesForWorkstation(Long id_2);
}
