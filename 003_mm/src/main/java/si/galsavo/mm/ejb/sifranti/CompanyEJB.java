/*
 * Resolves the company record that applies to a location. The location's own company wins when its
 * id points to an existing row. Otherwise the first row of the named query Nnfirma.getAllOrdered
 * is returned. Entity lookups go through the shared utility bean, and the fallback query runs on
 * the injected entity manager.
 */
package si.galsavo.mm.ejb.sifranti;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nnfirma;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.util.QueryUtils;

@Stateless
@LocalBean
public class CompanyEJB implements CompanyEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public Nnfirma getCompany(Long locationId) {
		// The location's own company comes first; without one the first company stands for the marina.
		Nnlocation location = Objects.nonNull(locationId) ? utilsEJB.findEntity(Nnlocation.class, locationId) : null;
		if (Objects.nonNull(location) && Objects.nonNull(location.getNnfirmaId())) {
			Nnfirma firma = utilsEJB.findEntity(Nnfirma.class, location.getNnfirmaId());
			if (Objects.nonNull(firma)) {
				return firma;
			}
		}
		// Reached when locationId is null, the location is missing, it names no company, or its
		// company id finds no row. The result is null when the ordered query finds nothing.
		return QueryUtils.getFirstResultOrNull(em.createNamedQuery("Nnfirma.getAllOrdered", Nnfirma.class));
	}
}
