/*
 * Local EJB interface for reading an owner's device row and storing its push registration token.
 */
package si.galsavo.mm.ejb.kupci;

import javax.ejb.Local;

import si.galsavo.mm.entities.CustomerDevice;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface OwnerDeviceEJBLocal {

	CustomerDevice getCustomerDeviceByIdLastnika(Long customerId);

	void updateDeviceRegistrationToken(MarinaProxy marinaProxy, Long customerId, String registrationToken);
}
