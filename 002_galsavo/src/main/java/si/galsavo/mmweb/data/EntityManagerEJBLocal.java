package si.galsavo.mmweb.data;

import javax.ejb.Local;
import javax.persistence.EntityManager;

/** Hands the screens the container's entity manager of the marina's persistence unit. */
@Local
public interface EntityManagerEJBLocal {

	EntityManager getEntityManager();
}
