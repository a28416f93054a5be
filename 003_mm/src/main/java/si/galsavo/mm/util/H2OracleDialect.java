package si.galsavo.mm.util;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.dialect.H2Dialect;
import org.hibernate.dialect.function.StandardSQLFunction;
import org.hibernate.type.StandardBasicTypes;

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
		/*
		 * Oracle keeps whole numbers in NUMBER columns, which a native query hands over as BigDecimal; the code
		 * reads them so. H2's integer columns would come as BigInteger, Integer, Short or Byte.
		 */
		for (int type : new int[] { Types.BIGINT, Types.INTEGER, Types.SMALLINT, Types.TINYINT }) {
			registerHibernateType(type, StandardBasicTypes.BIG_DECIMAL.getName());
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

	/** SYS_CONTEXT('userenv', 'current_schema') of Oracle: the connection's schema (the alias of views.sql). */
	public static String sysContext(Connection connection, String namespace, String parameter) throws SQLException {
		return connection.getSchema();
	}

	/**
	 * DBMS_STATS.GATHER_SCHEMA_STATS of Oracle: H2 keeps its statistics itself, so there is nothing to gather. An H2
	 * alias answers its call with a value, which has to have a type that the caller can read.
	 */
	public static int gatherSchemaStats(String ownname) {
		return 0;
	}
}
