package si.galsavo.mmweb.data;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * The entity manager is the container's shared proxy: outside a transaction each find reads in a
 * context of its own, so the screens get detached records as from any other bean.
 */
@Stateless
public class EntityManagerEJB implements EntityManagerEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@Override
	public EntityManager getEntityManager() {
		return em;
	}
}
