/*
 * Stateless bean that writes one Act row per call. Every public method funnels into the private
 * write method, which stamps the system clock's current time and uses the MARINA_MASTER code when
 * no application is given. Entity-based entries take the table name from @Table and the id from
 * the persistence unit. The two REQUIRES_NEW methods commit their row separately from the caller's
 * transaction.
 */
package si.galsavo.mm.ejb;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Table;

import si.galsavo.mm.entities.Act;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.util.ActUtils;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * The action log: who did what, from which application, to which row of which table, with the
 * row's content as it stood then.
 */
@Stateless
@LocalBean
public class ActEJB implements ActEJBLocal {

	@PersistenceContext
	private EntityManager em;

	/* Persisted directly, never through UtilsEJB, whose writes would log the log row again. */
	private void write(ActSfact act, ActSfapp actSfapp, String user, String tableName, String id, String content) {
		// act must be non-null, since its code is read without a check. The table, id and content
		// may be null: login events pass all three as null.
		Act row = new Act();
		row.setSfact(act.getCode());
		row.setSfapp(Objects.isNull(actSfapp) ? ActSfapp.MARINA_MASTER.getCode() : actSfapp.getCode());
		row.setNuser(user);
		row.setActTable(tableName);
		row.setActId(id);
		row.setActCnt(content);
		row.setActDate(LocalDateTime.now());
		em.persist(row);
	}

	private static String getTableName(Class<?> entityClass) {
		Table table = entityClass.getAnnotation(Table.class);
		// Without a @Table annotation, the simple class name is used instead.
		return Objects.isNull(table) ? entityClass.getSimpleName() : table.name();
	}

	/* A failed login rolls its transaction back, and its record must stay. */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void writeLoginEvent(ActSfact actSfact, ActSfapp actSfapp, String username) {
		write(actSfact, actSfapp, username, null, null, null);
	}

	@Override
	public <T> void writeTableInsert(MarinaProxy marinaProxy, T entity) {
		writeTableChange(ActSfact.INSERT, CommonUtils.getApplicationCodeFromProxyOrDefault(marinaProxy),
				CommonUtils.getUserFromProxyOrDefault(marinaProxy), entity);
	}

	@Override
	public void writeTableAction(MarinaProxy marinaProxy, ActSfact act, Long id, String tableName, String actionContent) {
		write(act, CommonUtils.getApplicationCodeFromProxyOrDefault(marinaProxy), CommonUtils.getUserFromProxyOrDefault(marinaProxy),
				tableName, Objects.toString(id, null), actionContent);
	}

	@Override
	public <T> void writeTableChange(ActSfact act, ActSfapp actSfapp, String user, T entity) {
		// A null entity writes nothing, so writeTableInsert with a null entity does nothing
		// either.
		if (Objects.isNull(entity)) {
			return;
		}
		Object id = em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity);
		write(act, actSfapp, user, getTableName(entity.getClass()), Objects.toString(id, null), ActUtils.getCntFromEntityObj(entity));
	}

	@Override
	public void writeAction(ActSfact act, ActSfapp actSfapp, String user, String id, Class<?> entityClass, String actionContent) {
		write(act, actSfapp, user, getTableName(entityClass), id, actionContent);
	}

	/* The map holds each value with its label; the record keeps them as "label=value;". */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void writeActionInTransaction(ActSfact act, ActSfapp actSfapp, String user, String id, String tableName, Map<String, String> actionContent) {
		StringBuilder content = new StringBuilder();
		if (Objects.nonNull(actionContent)) {
			// Map.forEach hands over the key first and then the value, so each mapped value goes
			// before '=' and its key after it. For example, an entry from "5" to "count" gives
			// "count=5;". Entries follow the map's iteration order, and a null or empty map gives
			// empty content.
			actionContent.forEach((value, label) -> content.append(label).append('=').append(value).append(';'));
		}
		write(act, actSfapp, user, tableName, id, content.toString());
	}
}
