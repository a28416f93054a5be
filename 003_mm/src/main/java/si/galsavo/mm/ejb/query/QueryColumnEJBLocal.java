/*
 * Local contract for stored-query columns: the ordered active columns of one query, all columns of
 * many queries, a column's position by type, and insertion.
 */
package si.galsavo.mm.ejb.query;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.QueryColumn;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface QueryColumnEJBLocal {

	List<QueryColumn> getActiveQueryColumnsByIdQueryOrdered(Long idQuery);

	List<QueryColumn> getAllQueryColumnsByIdQueryList(List<Long> idQueryList);

	int getPositionIndexForQueryColumnOfIdType(Long idQuery, String idType);

	void insertQueryColumn(MarinaProxy marinaProxy, QueryColumn queryColumn);
}
