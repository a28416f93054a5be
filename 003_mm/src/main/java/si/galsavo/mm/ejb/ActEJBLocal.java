/*
 * Local view of ActEJB through which other beans write action-log rows; it adds no behaviour of
 * its own.
 */
package si.galsavo.mm.ejb;

import java.util.Map;

import javax.ejb.Local;

import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ActEJBLocal {

	/**
	 * writeAction takes an entity class only to derive the table name, whereas
	 * writeActionInTransaction takes the name directly and a map for the content.
	 */
	void writeAction(ActSfact act, ActSfapp actSfapp, String user, String id, Class<?> entityClass, String actionContent);

	void writeActionInTransaction(ActSfact act, ActSfapp actSfapp, String user, String id, String tableName, Map<String, String> actionContent);

	void writeLoginEvent(ActSfact actSfact, ActSfapp actSfapp, String username);

	void writeTableAction(MarinaProxy marinaProxy, ActSfact act, Long id, String tableName, String actionContent);

	<T> void writeTableChange(ActSfact act, ActSfapp actSfapp, String user, T entity);

	<T> void writeTableInsert(MarinaProxy marinaProxy, T entity);
}
