package si.galsavo.mmrest.services;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.report.CrystalToolsEJBLocal;
import si.galsavo.mm.entities.PorocilaPar;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.entities.RestDataSet;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.ConfigUtils;
import si.galsavo.mm.utils.data.CustomQueryColumn;
import si.galsavo.mm.utils.data.CustomQuerySelect;

/**
 * Data service Api
 */
@Stateless
@Path("data")
@Api(value = "data")
@ApiImplicitParams(
		@ApiImplicitParam(name = "X-API-TOKEN", value = "Access Token", required = true, allowEmptyValue = false, paramType = "header", dataTypeClass = String.class, example="token"))
public class DataService {
	
	private static final String FILTER_PLACEHOLDER = "{Filter}";
	private static final String PARAM_REPLACEMENT_PREFIX = "{?";
	private static final String PARAM_REPLACEMENT_SUFFIX = "}";
	private static final boolean USE_REPORT_QUERY = false;

	@PersistenceContext
	private EntityManager em;
	@EJB
	private CrystalToolsEJBLocal crystalToolsEJB;

	/**
	 * Get data as json
	 * @param dataSet requested dataset
	 * @param apiToken API access token
	 * @param info JAX-RS URI info (for parsing query parameters)
	 * @return data in JSON format or error (with HTTP Error Code and JSON description)
	 */
	@GET
    @Path("/{dataset}")
    @Produces("application/json")
    public Response getData(@PathParam("dataset") String dataSet, @HeaderParam("X-API-TOKEN") String apiToken, @Context UriInfo info) {
		try {
			System.out.println("dataset: " + dataSet);
			for (String qp : info.getQueryParameters().keySet()) {
				System.out.println(qp + " = " + info.getQueryParameters().getFirst(qp));
			}
			JsonObject entity = null;
			// A missing or mismatched token gets 401 before any dataset lookup takes place.
			if (apiToken == null || !apiToken.equals(getRestDataApiToken())) {
				return Response.status(Response.Status.UNAUTHORIZED).build();
			} else {
				Response.ResponseBuilder response = Response.ok();
				if (dataSet == null || "".equals(dataSet.trim())) {
					response = Response.status(Response.Status.BAD_REQUEST);
				}
				// The rest_datasets entry wins; a report query of the same name is consulted only
				// when no entry is found.
				RestDataSet rds = getRestDataSet(dataSet);
				if (rds == null) {
					rds = getRestDataSetForQuery(dataSet);
				}
				if (rds == null) {
					response = Response.status(Response.Status.NOT_FOUND);
				} else {
					entity = getData(rds, info.getQueryParameters());
				}
				// The entity is null when the query produced no result list or no dataset was
				// found; only the status is then sent.
				return entity != null ? response.entity(entity).build() : response.build();
			}
        } catch (DataServiceException e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, "getData", e);
			JsonObjectBuilder job = Json.createObjectBuilder();
			job.add("errorMessage", e.getMessage());
			return Response.status(Response.Status.BAD_REQUEST).entity(job.build()).build();
        } catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, "getData", e);
			JsonObjectBuilder job = Json.createObjectBuilder();
			String msg = CommonUtils.getFirstNonEmptyExceptionMessage(e);
			job.add("errorMessage", msg != null ? msg : e.getClass().getName());
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(job.build()).build();
		}
	}
    
	/**
	 * Get data from dataset
	 * @param rds data set object
	 * @param urlParams URL parameters (query string)
	 * @return JSON representation of data
	 * @throws Exception
	 */
	private JsonObject getData(RestDataSet rds, MultivaluedMap<String, String> urlParams) throws Exception {
		// USE_REPORT_QUERY is false, so report-query datasets also go through getDataFromRDS,
		// using the SQL and params prepared in getRestDataSetForQuery.
		if (USE_REPORT_QUERY && rds.getReportQuery() != null) {
			return getDataFromReportQuery(rds, urlParams);
		} else {
			return getDataFromRDS(rds, urlParams);
		}
	}
	
	/**
	 * Get data from report query. Supports only oracle database.
	 * @param rds data set object
	 * @param urlParams URL parameters (query string)
	 * @return JSON representation of data
	 * @throws Exception
	 * @see CrystalTools Report Query functionality
	 */
	private JsonObject getDataFromReportQuery(RestDataSet rds, MultivaluedMap<String, String> urlParams) throws Exception {
		Map<String, String> reportParameterValues = new HashMap<>();
		for (String reportParameter : rds.getReportQueryParameters()) {
			reportParameterValues.put(reportParameter, readReportParameterValue(reportParameter, urlParams));
		}
		String sqlQuery = StringUtils.replaceLineSeparatorsWithSystem(rds.getReportQuery().getSql());
		CustomQuerySelect queryResult = crystalToolsEJB.prepareUserQuerySqlFromSqlScriptString(sqlQuery, reportParameterValues);
		return getJsonFromResultList(
				rds.getResourceName(), YesNoKey.isEngYes(rds.getIncludeNullValues()), queryResult.getResultList());
	}
	
	private String readReportParameterValue(String reportParameter, MultivaluedMap<String, String> urlParams) {
		String paramName = crystalToolsEJB.getParameterNameFromUserQueryParameter(reportParameter);
		String urlParamName = urlParams.keySet().stream().filter(s -> s.toUpperCase().equals(paramName.toUpperCase())).findFirst().orElse(null);
		String value = urlParams.getFirst(urlParamName);
		PorocilaPar.TipPodatka dataType = crystalToolsEJB.getTipPodatkaFromUserQueryParameter(reportParameter);
		// The "|datetime" suffix forces DATETIME whatever type is read from the parameter.
		if (reportParameter.toLowerCase().endsWith("|datetime")) {
			dataType = PorocilaPar.TipPodatka.DATETIME;
		}
		if (value != null) {
			// Values are inlined as SQL literals. Strings are quoted, DATE and DATETIME are
			// wrapped in TO_DATE, and any other type is inserted as given. A null value stays
			// null.
			switch (dataType) {
			case STRING:
				value = "'" + StringUtils.emptyIfNull(value) + "'";
				break;
			case DATE:
				value = "TO_DATE('" + value + "', 'YYYY-MM-DD')";
				break;
			case DATETIME:
				value = "TO_DATE('" + value + "', 'YYYY-MM-DD HH24:MI:SS')";
				break;
			default:
				break;
			}
		}
		return value;
	}

	/**
	 * Get data from rest_datasets table
	 * @param rds data set object
	 * @param urlParams URL parameters (query string)
	 * @return JSON representation of data
	 * @throws Exception
	 */
	private JsonObject getDataFromRDS(RestDataSet rds, MultivaluedMap<String, String> urlParams) throws Exception {
		// prepare sql and params
		ObjectMapper om = new ObjectMapper();
		Params dataSetParams = rds.getParams() != null && !"".equals(rds.getParams().trim()) ? 
				om.readValue(rds.getParams(), Params.class) : null;
		ArrayList<ParamValue> paramValues = new ArrayList<>();
		// A view name takes precedence over the query text.
		String querySql = fillSqlParams(
				rds.getViewName() != null ? "SELECT * FROM " + rds.getViewName() : rds.getQueryText(), 
				dataSetParams, urlParams, paramValues);
		// execute query
		CustomQuerySelect queryResult = crystalToolsEJB.prepareUserSqlFromInsertedSql(querySql, 
				(connection) -> prepareResultSet((Connection)connection, querySql, paramValues));
		if (queryResult.getResultList() != null) {
			return getJsonFromResultList(rds.getResourceName(), YesNoKey.isEngYes(rds.getIncludeNullValues()), queryResult.getResultList());
		} else {
			return null;
		}
	}

	/**
	 * Prepare result set from sql and params
	 * @param connection JDBC connection
	 * @param sql SQL string
	 * @param paramValues List of params (for PreparedStatement)
	 * @return result set
	 * @throws Exception
	 */
	private ResultSet prepareResultSet(Connection connection, String sql, ArrayList<ParamValue> paramValues) throws Exception {
		// Without parameters a plain Statement is used, because there is nothing to bind.
		if (paramValues.size() > 0) {
			PreparedStatement statement = connection.prepareStatement(sql);
			for (int i = 0; i < paramValues.size(); i++) {
				int paramIndex = i + 1;
				ParamValue paramValue = paramValues.get(i);
				// Only the exact dataType "int" is bound as an integer. A non-numeric value makes
				// parseInt throw, which ends as a 500 response. Every other type is bound as a
				// string.
				if ("int".equals(paramValue.dataType)) {
					statement.setInt(paramIndex, Integer.parseInt(paramValue.value));
				} else {
					statement.setString(paramIndex, paramValue.value);
				}
			}
			return statement.executeQuery();
		} else {
			Statement statement = connection.createStatement();
			return statement.executeQuery(sql);
		}
	}

	/**
	 * Prepare SQL query and parameters (URL parameters replace SQL parameters)
	 * @param sql SQL query
	 * @param dataSetParams parameter properties from dataset
	 * @param urlParams URL parameters
	 * @param paramValues list of params (for PreparedStatement)
	 * @return SQL query
	 * @throws DataServiceException
	 */
	private String fillSqlParams(String sql, Params dataSetParams, MultivaluedMap<String, String> urlParams, ArrayList<ParamValue> paramValues) throws DataServiceException {
		// With no declared params or no query string, {Filter} is simply removed and the query
		// runs with no added conditions. This check comes before the {? check.
		if (sql.contains(FILTER_PLACEHOLDER) && (dataSetParams == null || urlParams == null || urlParams.size() == 0)) {
			sql = sql.replace(FILTER_PLACEHOLDER, "");
		} else if (sql.contains(PARAM_REPLACEMENT_PREFIX)) {
			sql = replaceSqlParamPlaceholders(sql, dataSetParams, urlParams, paramValues);
		} else {
			sql = addSqlFilterParams(sql, dataSetParams, urlParams, paramValues);
		}
		System.out.println("SQL: " + sql);
		return sql;
	}

	/**
	 * Prepare SQL filter and parameters (inserted at the filter placeholder or appended as WHERE clause)
	 * @param sql SQL query
	 * @param dataSetParams parameter properties from dataset
	 * @param urlParams URL parameters
	 * @param paramValues list of params (for PreparedStatement)
	 * @return SQL query
	 * @throws DataServiceException
	 */
	private String addSqlFilterParams(String sql, Params dataSetParams, MultivaluedMap<String, String> urlParams, ArrayList<ParamValue> paramValues) throws DataServiceException {
		// When the query has {Filter}, its own SQL supplies the WHERE, so every condition is
		// prefixed with AND. Otherwise the conditions follow one WHERE and are joined by AND. For
		// example, id=5 with operator "=" yields " WHERE ID = ?" on its own, or " AND ID = ?" at
		// {Filter}.
		String sqlParams = sql.contains(FILTER_PLACEHOLDER) ? "" : " WHERE ";
		boolean first = true;
		for (String param : urlParams.keySet()) {
			// Every URL parameter must be declared in the dataset params, matched
			// case-insensitively. An unknown one raises DataServiceException, which getData turns
			// into a 400 response.
			Param paramReplacement = dataSetParams.params.stream().filter(p -> p.paramName.toUpperCase().equals(param.toUpperCase())).findFirst().orElse(null);
			if (paramReplacement == null) {
				throw new DataServiceException("Invalid parameter: " + param);
			}
			if (!first || sql.contains(FILTER_PLACEHOLDER)) {
				sqlParams += " AND ";
			}
			String placeholder = getPlaceholder(paramReplacement);
			// For LIKE the placeholder is wrapped in parentheses, and any wildcards must come with
			// the URL value itself.
			if ("LIKE".equals(paramReplacement.operator.toUpperCase())) {
				sqlParams += paramReplacement.columnName + " " + paramReplacement.operator + "(" + placeholder + ")";
			} else {
				sqlParams += paramReplacement.columnName + " " + paramReplacement.operator + " " + placeholder;
			}
			// Values are appended in the same order as the conditions, so they line up with the
			// "?" positions.
			paramValues.add(new ParamValue(paramReplacement, urlParams.getFirst(param)));
			first = false;
		}
		if (sql.contains(FILTER_PLACEHOLDER)) {
			sql = sql.replace(FILTER_PLACEHOLDER, sqlParams);
		} else if (!first) {
			sql += sqlParams;
		}
		return sql;
	}

	/**
	 * Get placeholder for parameter using its data type
	 * @param paramReplacement parameter object
	 * @return SQL placeholder string
	 */
	private String getPlaceholder(Param paramReplacement) {
		// Date values are bound as strings and converted by TO_DATE. URL values must therefore be
		// "YYYY-MM-DD", or "YYYY-MM-DD HH24:MI:SS" for datetime.
		if ("date".equals(paramReplacement.dataType)) {
			return "TO_DATE(?, 'YYYY-MM-DD')";
		} else if ("datetime".equals(paramReplacement.dataType)) {
			return "TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS')";
		}
		return "?";
	}

	/**
	 * Replace params with inline placeholders
	 * @param sql SQL query
	 * @param dataSetParams parameter properties from dataset
	 * @param urlParams URL parameters
	 * @param paramValues list of params (for PreparedStatement)
	 * @return SQL query
	 * @throws DataServiceException
	 */
	private String replaceSqlParamPlaceholders(String sql, Params dataSetParams, MultivaluedMap<String, String> urlParams, ArrayList<ParamValue> paramValues) throws DataServiceException {
		// Each pass searches again from the start because the found placeholder has just been
		// rewritten in sql. The "?" text put in its place never contains the prefix, so the loop
		// ends once every {?name} is replaced. Values are added in the order the placeholders
		// appear, which matches the JDBC parameter indexes. For example, "a={?X} AND b={?Y}"
		// becomes "a=? AND b=?" with the values of X and then Y.
		for (int pos = sql.indexOf(PARAM_REPLACEMENT_PREFIX); pos >= 0; pos = sql.indexOf(PARAM_REPLACEMENT_PREFIX)) {
			// The name ends at the first "}" after the prefix, so a parameter name cannot contain
			// "}".
			int posEnd = sql.indexOf(PARAM_REPLACEMENT_SUFFIX, pos);
			String placeholder = sql.substring(pos, posEnd + 1);
			String paramName = placeholder.substring(PARAM_REPLACEMENT_PREFIX.length(), placeholder.length() - PARAM_REPLACEMENT_SUFFIX.length());
			System.out.println(placeholder + " = " + paramName);
			// The name is matched case-insensitively against the dataset params, and an undeclared
			// name ends the request with a 400 response. The URL value below is read under the
			// exact spelling used in the SQL.
			Param paramReplacement = dataSetParams.params.stream().filter(p -> p.paramName.toUpperCase().equals(paramName.toUpperCase())).findFirst().orElse(null);
			if (paramReplacement == null) {
				throw new DataServiceException("Invalid parameter: " + paramName);
			}
			String paramPlaceholder = getPlaceholder(paramReplacement);
			sql = sql.substring(0, pos) + paramPlaceholder + sql.substring(posEnd + 1, sql.length());
			paramValues.add(new ParamValue(paramReplacement, urlParams.getFirst(paramName)));
		}
		return sql;
	}

	/**
	 * Get Json representation of query result list
	 * @param dataSet data set name
	 * @param includeNullValues should null values be included in JSON
	 * @param list list of results
	 * @return JSON representation
	 */
	private JsonObject getJsonFromResultList(String dataSet, boolean includeNullValues, List<List<CustomQueryColumn>> list) {
		JsonArrayBuilder jab = Json.createArrayBuilder();
		Calendar calendar = Calendar.getInstance();
		for (List<CustomQueryColumn> row : list) {
			JsonObjectBuilder jrb = Json.createObjectBuilder();
			for (CustomQueryColumn column : row) {
				Object value = column.getColumnValue();
				if (value != null) {
					// A date whose time is exactly midnight in the JVM default time zone is
					// written as date only; any other time gets seconds precision.
					if (Date.class.isAssignableFrom(value.getClass())) {
						Date date = (Date) value;
						calendar.setTime(date);
						if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0 && 
								calendar.get(Calendar.SECOND) == 0 && calendar.get(Calendar.MILLISECOND) == 0) {
							jrb.add(column.getColumnName(), new SimpleDateFormat("yyyy-MM-dd").format(date));
						} else {
							jrb.add(column.getColumnName(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
						}
					} else if (Number.class.isAssignableFrom(value.getClass())) {
						Number number = (Number) value;
						// A number with a fractional part is written as a double; otherwise
						// intValue is used. For example, 2.5 stays 2.5 and 3.0 becomes 3.
						if (number.doubleValue() % 1 != 0) {
							jrb.add(column.getColumnName(), number.doubleValue());
						} else {
							jrb.add(column.getColumnName(), number.intValue());
						}
					} else {
						jrb.add(column.getColumnName(), value.toString());
					}
				} else {
					// A null column is left out of the row unless includeNullValues is set.
					if (includeNullValues) {
						jrb.addNull(column.getColumnName());
					}
				}
			}
			jab.add(jrb);
		}
		JsonObjectBuilder job = Json.createObjectBuilder();
		// The result has the shape {resourceName: [row, ...]}.
		job.add(dataSet, jab);
		return job.build();
	}

	/**
	 * Get rest dataset for resource name
	 * @param resourceName resource name
	 * @return rest dataset object (null if not found)
	 */
	private RestDataSet getRestDataSet(String resourceName) {
		List<RestDataSet> rdsList = em.createNamedQuery("RestDataSet.findByResourceName", RestDataSet.class)
			.setParameter("resourceName", resourceName)
			.getResultList();
		// When several datasets share a name, only the first is used.
		return rdsList.size() > 0 ? rdsList.get(0) : null;
	}

	/**
	 * Get rest dataset for report query
	 * @param queryName name of query
	 * @return rest dataset object (null if not found)
	 */
	private RestDataSet getRestDataSetForQuery(String queryName) throws IrmException, JsonProcessingException {
		RestDataSet result = null;
		// The name is upper-cased for the lookup, and the query is served only when its data
		// service flag is set.
		List<QueryDB> queryList = em.createNamedQuery("QueryDB.getAllActiveByName2", QueryDB.class)
				.setParameter("name", queryName.toUpperCase())
				.getResultList();
		if (queryList.size() > 0) {
			QueryDB query = queryList.get(0);
			if (YesNoKey.isEngYes(query.getDataService())) {
				String sql = StringUtils.replaceLineSeparatorsWithSystem(query.getSql());
				List<String> reportParameters = crystalToolsEJB.getUserQueryParametersFromSqlString(sql);
				result = new RestDataSet();
				// The resource name keeps the caller's spelling, so the top-level JSON key matches
				// the request path.
				result.setResourceName(queryName);
				result.setDescription(queryName);
				// Placeholders are reduced to bare names so that they match the param names
				// generated below. Trailing semicolons are stripped so they are not sent to the
				// driver as part of the statement.
				sql = prepareSql(sql, reportParameters);
				result.setQueryText(sql);
				result.setParams(convertQueryParamsToJsonParams(reportParameters));
				// Report-query datasets always include null values.
				result.setIncludeNullValues(YesNoKey.YES.engVal());
				result.setReportQuery(query);
				result.setReportQueryParameters(reportParameters);
			}
		}
		return result;
	}

	/**
	 * Prepare sql for query execution via data service
	 * @param sql sql query text
	 * @param reportParameters list of parameter names used in sql
	 * @return modified sql
	 */
	private String prepareSql(String sql, List<String> reportParameters) {
		sql = removeTypeFromParameter(sql, reportParameters);
		if (sql != null) {
			// strip trailing whitespace and semicolons
			sql = sql.replaceAll("[\\s;]+$", "");
		}
		return sql;
	}

	/**
	 * Remove data type from parameter name in sql (DataService only uses names)
	 * @param sql sql query text
	 * @param reportParameters list of parameter names used in sql
	 * @return modified sql
	 */
	private String removeTypeFromParameter(String sql, List<String> reportParameters) {
		if (sql == null || reportParameters == null) {
			return sql;
		} else {
			for (String param : reportParameters) {
				String paramName = crystalToolsEJB.getParameterNameFromUserQueryParameter(param);
				// Each full parameter token is replaced by the name alone, as returned by
				// getParameterNameFromUserQueryParameter.
				sql = sql.replace("{?" + param + "}", "{?" + paramName + "}");
			}
			return sql;
		}
	}

	/**
	 * Convert report query parameters to dataset parameters
	 * @param reportParameters report parameters
	 * @return JSON string of parameters
	 */
	private String convertQueryParamsToJsonParams(List<String> reportParameters) throws JsonProcessingException {
		Params dataSetParams = new Params();
		dataSetParams.params = new ArrayList<>();
		for (String reportParam : reportParameters) {
			PorocilaPar.TipPodatka paramType = crystalToolsEJB.getTipPodatkaFromUserQueryParameter(reportParam);
			Param param = new Param();
			param.paramName = crystalToolsEJB.getParameterNameFromUserQueryParameter(reportParam);
			param.columnName = param.columnName;
			// Any type other than STRING, DATE or DATETIME maps to "integer". The operator stays
			// unset, which suits the {? placeholder path because it never reads the operator.
			switch (paramType) {
			case STRING:
				param.dataType = "string";
				break;
			case DATE:
				param.dataType = "date";
				break;
			case DATETIME:
				param.dataType = "datetime";
				break;
			default:
				param.dataType = "integer";
				break;
			}
			dataSetParams.params.add(param);
		}
		ObjectWriter om = new ObjectMapper().writer().withDefaultPrettyPrinter();
		return om.writeValueAsString(dataSetParams);
	}

	/**
	 * Get REST data api token
	 * @return token
	 */
	private String getRestDataApiToken() {
	    String FJB_TOKEN256 = "YOUR_REST_DATA_API_TOKEN";
	    String token = ConfigUtils.getProperty("rest_data.api.token", FJB_TOKEN256);
	    return token;
	}

	/**
	 * Dataset parameter list
	 */
	private static class Params {
		/**
		 * Field names are the JSON keys, both when read in getDataFromRDS and when written in
		 * convertQueryParamsToJsonParams.
		 */
		public ArrayList<Param> params;
	}

	/**
	 * Parameter properties
	 */
	private static class Param {
		public String paramName;
		public String columnName;
		public String operator;
		public String dataType;
		
		/**
		 * A no-argument constructor lets ObjectMapper create instances while reading the params
		 * JSON.
		 */
		public Param() {}
		
		/**
		 * The copy lets ParamValue carry the parameter definition together with its bound value.
		 */
		public Param(Param param) {
			this.paramName = param.paramName;
			this.columnName = param.columnName;
			this.operator = param.operator;
			this.dataType = param.dataType;
		}
	}
	
	/**
	 * Parameter and value
	 */
	private static class ParamValue extends Param {
		public String value;
		public ParamValue(Param param, String value) {
			super(param);
			this.value = value;
		}
	}
	
	/**
	 * DataService exception for reporting invalid parameters and similar
	 */
	public static class DataServiceException extends Exception {
		public DataServiceException(String message) {
			super(message);
		}
	}
}
