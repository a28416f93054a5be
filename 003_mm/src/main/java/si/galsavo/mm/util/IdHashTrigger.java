package si.galsavo.mm.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;

import org.h2.api.Trigger;

/**
 * The record's hash that the portal's links carry (payment, signature, questionnaire, direct debit) is
 * given by the database when a row is inserted without one, and kept when an update brings none. On H2,
 * which stands in for the production database, views.sql puts this trigger on each table with an ID_HASH column.
 */
public class IdHashTrigger implements Trigger {

	private static final int HASH_LENGTH = 32;

	private int hashColumn;

	@Override
	public void init(Connection connection, String schemaName, String triggerName, String tableName, boolean before, int type)
			throws SQLException {
		try (ResultSet columns = connection.getMetaData().getColumns(null, schemaName, tableName, "ID_HASH")) {
			columns.next();
			hashColumn = columns.getInt("ORDINAL_POSITION") - 1;
		}
	}

	@Override
	public void fire(Connection connection, Object[] oldRow, Object[] newRow) {
		if (Objects.isNull(newRow[hashColumn])) {
			newRow[hashColumn] = Objects.nonNull(oldRow) && Objects.nonNull(oldRow[hashColumn]) ? oldRow[hashColumn]
					: SecurityUtils.generateSecureRandomString(HASH_LENGTH);
		}
	}

	@Override
	public void close() {
	}

	@Override
	public void remove() {
	}
}
