/*
 * Keeps the registration token of an owner's mobile device, which push notifications go to.
 */
package si.galsavo.mm.ejb.kupci;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.CustomerDevice;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class OwnerDeviceEJB implements OwnerDeviceEJBLocal {

	@PersistenceContext
	private EntityManager em;
	/**
	 * Does the insert and update with the caller's MarinaProxy.
	 */
	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public CustomerDevice getCustomerDeviceByIdLastnika(Long customerId) {
		// If an owner has several device rows, the one with the highest idCustomerDevice is
		// returned. The result is null when the owner has none.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT C FROM CustomerDevice C WHERE C.idLastnika = :idLastnika ORDER BY C.idCustomerDevice DESC", CustomerDevice.class)
				.setParameter("idLastnika", customerId));
	}

	// An owner keeps one device; a new token replaces the old one.
	@Override
	public void updateDeviceRegistrationToken(MarinaProxy marinaProxy, Long customerId, String registrationToken) {
		// Uses the same lookup, so if several rows exist only the highest-id one gets the new
		// token and the others keep theirs.
		CustomerDevice customerDevice = getCustomerDeviceByIdLastnika(customerId);
		// No row yet, as on the owner's first registration: a new row is inserted with the owner
		// id and the token.
		if (Objects.isNull(customerDevice)) {
			customerDevice = new CustomerDevice();
			customerDevice.setIdLastnika(customerId);
			customerDevice.setRegistrationToken(registrationToken);
			utilsEJB.insertEntity(marinaProxy, customerDevice);
		} else {
			// Existing row: the token is overwritten in place and no new row is added, so the old
			// token is lost.
			customerDevice.setRegistrationToken(registrationToken);
			utilsEJB.updateEntity(marinaProxy, customerDevice);
		}
	}
}
