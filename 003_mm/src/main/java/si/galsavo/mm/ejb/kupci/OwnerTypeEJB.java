/*
 * Reads the owner types (Nnvrskup): the main ones and the yacht club ones.
 */
package si.galsavo.mm.ejb.kupci;

import java.util.List;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.mm.entities.Nnvrskup;

@Stateless
@LocalBean
public class OwnerTypeEJB implements OwnerTypeEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@Override
	public List<Nnvrskup> getAllActiveOwnerMainTypes() {
		// The explicit IS NULL test is needed because in SQL a null yc makes yc <> :yes unknown
		// rather than true. Without it, active types with no yc value would be dropped from the
		// main list.
		return em.createQuery("SELECT N FROM Nnvrskup N WHERE N.active = :yes AND (N.yc IS NULL OR N.yc <> :yes) ORDER BY N.opis", Nnvrskup.class)
				.setParameter("yes", YesNoKey.YES.engVal()).getResultList();
	}

	@Override
	public List<Nnvrskup> getAllActiveOwnerYachtClubTypes() {
		// The yacht club filter lives in the named query Nnvrskup.getAllByYc on the entity.
		return em.createNamedQuery("Nnvrskup.getAllByYc", Nnvrskup.class).getResultList();
	}
}
