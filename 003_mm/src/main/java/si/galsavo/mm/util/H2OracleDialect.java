package si.galsavo.mm.util;

import org.hibernate.dialect.H2Dialect;
import org.hibernate.dialect.function.StandardSQLFunction;

/**
 * H2 in Oracle mode stands in for the production Oracle database. H2 runs the Oracle functions
 * that the queries use, but Hibernate's H2 dialect does not know them, and a query that selects
 * one (SUM(NVL(...)) in a SELECT NEW) then fails when the persistence unit starts.
 */
public class H2OracleDialect extends H2Dialect {

	public H2OracleDialect() {
		super();
		for (String function : new String[] { "nvl", "trunc", "decode", "to_date" }) {
			registerFunction(function, new StandardSQLFunction(function));
		}
	}

	/*
	 * The views of views.sql stand on the tables, and H2 refuses to drop a table that a view uses, so on a
	 * redeployment against the kept in-memory database the tables could not be dropped and created anew.
	 * H2 takes the cascade only after IF EXISTS: DROP TABLE IF EXISTS X CASCADE.
	 */
	@Override
	public boolean supportsIfExistsBeforeTableName() {
		return true;
	}

	@Override
	public boolean supportsIfExistsAfterTableName() {
		return false;
	}

	@Override
	public String getCascadeConstraintsString() {
		return " cascade";
	}
}
