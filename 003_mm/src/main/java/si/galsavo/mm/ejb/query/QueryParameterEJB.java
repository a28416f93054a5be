/*
 * Reads and inserts the parameter definitions of stored queries. The active parameters of one
 * query are ordered by id. All parameters of a list of queries are fetched in bulk through
 * QueryUtils. Inserts go through the shared utility bean under the marina proxy.
 */
package si.galsavo.mm.ejb.query;

import java.util.Collections;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.QueryParameter;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class QueryParameterEJB implements QueryParameterEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public List<QueryParameter> getActiveQueryParametersByIdQuery(Long idQuery) {
		// act = 'Y' keeps only active parameters; ordering by id gives them in creation order only
		// if ids grow with insertion.
		return em.createQuery("SELECT Q FROM QueryParameter Q WHERE Q.idQuery = :idQuery AND Q.act = 'Y' ORDER BY Q.idQueryParameter", QueryParameter.class)
			.setParameter("idQuery", idQuery).getResultList();
	}

	@Override
	public List<QueryParameter> getAllQueryParametersByIdQueryList(List<Long> idQueryList) {
		// A null or empty id list returns an empty list and sends no query.
		if (Utils.isNullOrEmpty(idQueryList)) {
			return Collections.emptyList();
		}
		return QueryUtils.getFinalQueryResultListForIdList(em, QueryParameter.class, "Q", "idQuery", idQueryList);
	}

	@Override
	public void insertQueryParameter(MarinaProxy marinaProxy, QueryParameter queryParameter) {
		utilsEJB.insertEntity(marinaProxy, queryParameter);
	}
}
