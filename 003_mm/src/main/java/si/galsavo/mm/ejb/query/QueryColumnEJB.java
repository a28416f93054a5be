/*
 * Reads and inserts the column definitions of stored queries. The active columns of one query come
 * back ordered by sort value and then by id, and the position lookup counts in that same order, so
 * the two must stay in step. Bulk lookups for a list of query ids go through QueryUtils, and
 * inserts go through the shared utility bean under the marina proxy.
 */
package si.galsavo.mm.ejb.query;

import java.util.Collections;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.QueryColumn;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class QueryColumnEJB implements QueryColumnEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public List<QueryColumn> getActiveQueryColumnsByIdQueryOrdered(Long idQuery) {
		// act = 'Y' keeps only active columns. The id breaks ties between equal sort values, so
		// the order stays the same from call to call.
		return em.createQuery("SELECT Q FROM QueryColumn Q WHERE Q.idQuery = :idQuery AND Q.act = 'Y' ORDER BY Q.sort, Q.idQueryColumn", QueryColumn.class)
			.setParameter("idQuery", idQuery).getResultList();
	}

	@Override
	public List<QueryColumn> getAllQueryColumnsByIdQueryList(List<Long> idQueryList) {
		// A null or empty id list returns an empty list without querying.
		if (Utils.isNullOrEmpty(idQueryList)) {
			return Collections.emptyList();
		}
		return QueryUtils.getFinalQueryResultListForIdList(em, QueryColumn.class, "Q", "idQuery", idQueryList);
	}

	// The index counts the query's active columns in their order, as the query's result rows hold them; -1 when none is of the type.
	@Override
	public int getPositionIndexForQueryColumnOfIdType(Long idQuery, String idType) {
		// For example, with active columns of types X, Y and Z in that order, asking for Y gives
		// 1.
		List<QueryColumn> columns = getActiveQueryColumnsByIdQueryOrdered(idQuery);
		for (int i = 0; i < columns.size(); i++) {
			if (StringUtils.areTrimmedUpperStrEql(columns.get(i).getType(), idType)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void insertQueryColumn(MarinaProxy marinaProxy, QueryColumn queryColumn) {
		utilsEJB.insertEntity(marinaProxy, queryColumn);
	}
}
