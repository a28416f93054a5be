/*
 * Car park calculations are charged through a service; once the service is invoiced they are
 * complete.
 */
package si.galsavo.mm.ejb.carpark;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.CarparkCalc;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class CarParkEJB implements CarParkEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public void completeCarparksFromService(MarinaProxy marinaProxy, MStoritve service) {
		// A null service, or one without idStoritve, does nothing, as there is no key to match
		// calculations on.
		if (Objects.isNull(service) || Objects.isNull(service.getIdStoritve())) {
			return;
		}
		// Picks this service's calculations not yet marked complete, null counting as not
		// complete, so a repeated call finds nothing and updates nothing.
		for (CarparkCalc carpark : em.createQuery("SELECT C FROM CarparkCalc C WHERE C.idStoritve = :idStoritve AND (C.complete IS NULL OR C.complete <> :yes)", CarparkCalc.class)
				.setParameter("idStoritve", service.getIdStoritve()).setParameter("yes", YesNoKey.YES.engVal()).getResultList()) {
			carpark.setComplete(YesNoKey.YES.engVal());
			// Each calculation is saved on its own through utilsEJB with the caller's proxy.
			utilsEJB.updateEntity(marinaProxy, carpark);
		}
	}
}
