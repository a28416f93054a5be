package si.galsavo.mm.ejb.location;

import java.util.List;
import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.VPrivezLocation;

/**
 * Marina locations. The locations a user may work in are the rows of the view VNnlocation for the
 * user, as the reservation filters read them.
 */
@Stateless
@LocalBean
public class LocationEJB implements LocationEJBLocal {

	@PersistenceContext
	private EntityManager em;

	/* Without a user every active location is offered. */
	@Override
	public List<Nnlocation> getActiveLocationsForUser(Nuser nuser) {
		if (Objects.isNull(nuser)) {
			return em.createNamedQuery(Nnlocation.QUERY_NAME_GET_ALL_ACTIVE, Nnlocation.class).getResultList();
		}
		return em.createQuery("SELECT L FROM Nnlocation L WHERE L.akt = 'Y' AND L.id IN (SELECT VN.id FROM VNnlocation VN WHERE VN.nuser = :nuser) "
				+ "ORDER BY L.opis", Nnlocation.class).setParameter("nuser", nuser.getNuser()).getResultList();
	}

	@Override
	public VPrivezLocation getPrivezLocationForBerth(Long idPrivez) {
		return Objects.isNull(idPrivez) ? null : em.find(VPrivezLocation.class, idPrivez);
	}

	@Override
	public Long getLocationIdForBerth(Long idPrivez) {
		VPrivezLocation privezLocation = getPrivezLocationForBerth(idPrivez);
		return Objects.isNull(privezLocation) ? null : privezLocation.getNnlocationId();
	}

	/* A berth outside every location is open to all users. */
	@Override
	public boolean doesUserHaveAccessToLocation(String username, Long idLocation) {
		if (Objects.isNull(idLocation)) {
			return true;
		}
		return em.createQuery("SELECT COUNT(VN) FROM VNnlocation VN WHERE VN.nuser = :nuser AND VN.id = :id", Long.class)
				.setParameter("nuser", username).setParameter("id", idLocation).getSingleResult() > 0;
	}
}
