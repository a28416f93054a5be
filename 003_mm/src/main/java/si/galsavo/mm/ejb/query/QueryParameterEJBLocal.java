/*
 * Local contract for stored-query parameters: active ones of one query, all of many queries, and
 * insertion.
 */
package si.galsavo.mm.ejb.query;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.QueryParameter;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface QueryParameterEJBLocal {

	List<QueryParameter> getActiveQueryParametersByIdQuery(Long idQuery);

	List<QueryParameter> getAllQueryParametersByIdQueryList(List<Long> idQueryList);

	void insertQueryParameter(MarinaProxy marinaProxy, QueryParameter queryParameter);
}
