package si.galsavo.mm.ejb.nnprivez;

import java.util.List;
import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.mm.entities.Nnobjekt;

@Stateless
@LocalBean
public class BerthLocationEJB implements BerthLocationEJBLocal {

	@PersistenceContext
	private EntityManager em;

	// An area lies on a location when one of its berths is on a dock of that location; without a location, every area.
	@Override
	public List<Nnobjekt> getAllObjectsOnLocation(Long nnlocationId) {
		if (Objects.isNull(nnlocationId)) {
			return em.createQuery("SELECT O FROM Nnobjekt O ORDER BY O.opis", Nnobjekt.class).getResultList();
		}
		return em.createQuery("SELECT O FROM Nnobjekt O WHERE O.sifra IN (SELECT P.objekt FROM Nnprivez P, Nnpomol D WHERE P.kategorija = D.sifra "
			+ "AND D.nnlocationId = :nnlocationId) ORDER BY O.opis", Nnobjekt.class).setParameter("nnlocationId", nnlocationId).getResultList();
	}
}
