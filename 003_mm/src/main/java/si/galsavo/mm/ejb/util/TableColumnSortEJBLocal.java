/*
 * Local contract for building a table's ORDER BY clause from its stored column order.
 */
package si.galsavo.mm.ejb.util;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface TableColumnSortEJBLocal {

	String getOrderByClauseForTable(MarinaProxy marinaProxy, String tableName, String entityPrefix, String defaultSortProperty, Class<?> entityClass);
}
