/*
 * Additional services of a crane plan: the service rows written with the plan's id, besides the
 * plan's own service.
 */
package si.galsavo.mm.ejb.najave;

import java.util.List;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.mm.entities.MNnstomar;

@Stateless
@LocalBean
public class NajaveServiceEJB implements NajaveServiceEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@Override
	public List<MNnstomar> getAllServiceCodesByIdNajave(Long id) {
		return em.createQuery("SELECT M FROM MNnstomar M WHERE M.sifra IN (SELECT S.storitev FROM MStoritve S WHERE S.idNajave = :id) "
				+ "AND NOT EXISTS (SELECT N FROM Najave N WHERE N.id = :id AND N.sifraStoritve = M.sifra) ORDER BY M.opis", MNnstomar.class)
				.setParameter("id", id).getResultList();
	}
}
