/*
 * Answers whether any MPogodbe row names the given contract as its idMaster, using a single JPQL
 * count.
 */
package si.galsavo.mm.ejb.contract;

import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.mm.util.QueryUtils;

@Stateless
@LocalBean
public class ContractChainEJB implements ContractChainEJBLocal {

	@PersistenceContext
	private EntityManager em;

	// A location contract points back to its annual contract through idMaster.
	@Override
	public boolean hasContractAnyLocation(Long idPogodbe) {
		// A null id short-circuits to false before any query runs; otherwise a count of one or
		// more, e.g. two linked contracts, gives true.
		return Objects.nonNull(idPogodbe) && QueryUtils.countResults(em.createQuery("SELECT COUNT(P) FROM MPogodbe P WHERE P.idMaster = :idPogodbe", Long.class)
			.setParameter("idPogodbe", idPogodbe)) > 0;
	}
}
