/*
 * Lists the devices attached to a workstation by reading the workstation's id string and matching
 * it against each device's deviceId. A null id, a missing workstation or a blank workstation id
 * gives an empty list rather than null.
 */
package si.galsavo.mm.ejb.sifranti;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Device;
import si.galsavo.mm.entities.Workstation;

@Stateless
@LocalBean
public class DeviceEJB implements DeviceEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@Override
	public List<Device> getAllDevicesForWorkstation(Long id_2) {
		// A device names the workstation it stands at by the workstation's own id.
		Workstation workstation = Objects.nonNull(id_2) ? em.find(Workstation.class, id_2) : null;
		// Without this check, a blank workstation id would be bound as the query parameter.
		if (Objects.isNull(workstation) || StringUtils.isBlank(workstation.getWorkstationId())) {
			return Collections.emptyList();
		}
		// Results are ordered by idDevice, so repeated calls return devices in the same order.
		return em.createQuery("SELECT D FROM Device D WHERE D.deviceId = :workstationId ORDER BY D.idDevice", Device.class)
			.setParameter("workstationId", workstation.getWorkstationId()).getResultList();
	}
}
