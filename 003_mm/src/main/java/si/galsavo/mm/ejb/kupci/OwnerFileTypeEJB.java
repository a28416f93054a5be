/*
 * Reads the owner file types (NndatotekeKupcevVrsta).
 */
package si.galsavo.mm.ejb.kupci;

import java.util.List;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.mm.entities.NndatotekeKupcevVrsta;

@Stateless
@LocalBean
public class OwnerFileTypeEJB implements OwnerFileTypeEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@Override
	public List<NndatotekeKupcevVrsta> getAllActiveOwnerFileTypesForMissingFileCheck() {
		// The filter and order are in the named query declared on NndatotekeKupcevVrsta. This
		// method only runs it, giving an empty list when no rows match.
		return em.createNamedQuery(NndatotekeKupcevVrsta.QUERY_NAME_GET_ALL_ACTIVE_FOR_MISSING_FILE_CHECK, NndatotekeKupcevVrsta.class).getResultList();
	}
}
