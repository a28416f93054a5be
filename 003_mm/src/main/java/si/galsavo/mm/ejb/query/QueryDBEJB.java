/*
 * Keeps stored SQL query definitions (QueryDB rows, each with its columns and parameters): it
 * lists them through filters, validates them before saving, runs their SQL as native queries, and
 * moves them between databases. Saving runs checkQuery first, then stores the name trimmed and in
 * upper case and sets audit fields on insert or update. At run time the stored SQL is executed
 * natively, and the result is returned as a list, name/value pairs, a file or raw bytes, depending
 * on how many active columns and parameters the query has. Export loads queries, columns and
 * parameters for a list of ids and serializes them. Import inserts the queries first, then points
 * the child rows at the newly generated query ids.
 */
package si.galsavo.mm.ejb.query;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FileType;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.email.EmailAttachmentTemplateEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.QueryColumn;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.entities.QueryParameter;
import si.galsavo.mm.entities.WebPageTemplate;
import si.galsavo.mm.enums.NndatatypeType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.util.SerializeUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.QueryTransferData;

@Stateless
@LocalBean
public class QueryDBEJB implements QueryDBEJBLocal {

	/**
	 * Used for the JPQL filter queries, the named lookups and every native execution of stored
	 * SQL.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private QueryParameterEJBLocal queryParameterEJB;
	@EJB
	private QueryColumnEJBLocal queryColumnEJB;
	@EJB
	private EmailTemplateEJBLocal emailTemplateEJB;
	@EJB
	private EmailAttachmentTemplateEJBLocal emailAttachmentTemplateEJB;
	
	/**
	 * Sets the creating user and the database's current time before the insert, then returns the
	 * id read back from the entity after insertEntity has handled it.
	 */
	@Override
	public Long insertQueryDB(MarinaProxy marinaProxy, QueryDB queryDB) {
		queryDB.setUserCreated(marinaProxy.getUser());
		queryDB.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, queryDB);
		return queryDB.getIdQuery();
	}

	/**
	 * Mirror of insert for existing rows: only the changed-by user and timestamp are stamped; the
	 * entity is passed on as given.
	 */
	@Override
	public void updateQueryDB(MarinaProxy marinaProxy, QueryDB queryDB) {
		queryDB.setUserChanged(marinaProxy.getUser());
		queryDB.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, queryDB);
	}
	
	/**
	 * Uses the same filter builder as the list method with count=true, so the total always matches
	 * the filter used for paging.
	 */
	@Override
	public Long getQueryFilterResultsCount(MarinaProxy marinaProxy, QueryDB queryFilterData) {
		String queryStr = createQueryStringWithoutSortCondition(queryFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, queryFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * Loads in two steps: first a page of ids from the filtered, sorted query, then full entities
	 * by id. The sort criteria are appended again in the second query because IN does not keep the
	 * order of the id list. Passing -1 for both startIndex and count returns every match unpaged.
	 * An empty id page returns an empty list without running the second query.
	 */
	@Override
	public List<QueryDB> getQueryFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, QueryDB queryFilterData, 
			LinkedHashMap<String, Boolean> propSortStates) {
		
		String sortCriteria = QueryUtils.createSortCriteria("Q", "idQuery", propSortStates);
		String queryIdStr = createQueryStringWithoutSortCondition(queryFilterData, false);
		//get just list of ids in first step
		queryIdStr = new StringBuilder(queryIdStr).append(sortCriteria).toString();
		TypedQuery<Long> queryId = setParametersAndReturnQuery(marinaProxy, Long.class, queryFilterData, queryIdStr);
		
		List<Long> idList;
		if(startIndex == -1 && count == -1){
			idList = queryId.getResultList();
		}else{
			idList = queryId.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		
		if(idList.isEmpty()) {
			return Collections.<QueryDB>emptyList();
		}
		//get data based on list of ids in second step
		String queryObjectStr = new StringBuilder(" SELECT Q FROM QueryDB Q WHERE Q.idQuery IN :idList ")
				.append(sortCriteria).toString();
		TypedQuery<QueryDB> queryObject = em.createQuery(queryObjectStr, QueryDB.class);
		queryObject.setParameter("idList", idList);
		return queryObject.getResultList();
		
	}
	
	/**
	 * Builds the JPQL text only. Each condition added here must have a matching branch in
	 * setParametersAndReturnQuery, because a named parameter with no bound value, or a bound value
	 * with no placeholder, makes the query fail. The leading "IS NOT NULL" clause lets every
	 * optional condition start with AND.
	 */
	private String createQueryStringWithoutSortCondition(QueryDB queryFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count){
			queryBuilder.append("SELECT COUNT(Q) FROM QueryDB Q");
		}else{
			queryBuilder.append("SELECT Q.idQuery FROM QueryDB Q");
		}

		queryBuilder.append(" WHERE Q.idQuery IS NOT NULL ");
		if(queryFilterData.getIdQuery() != null) {
			queryBuilder.append(" AND Q.idQuery = :idQuery ");
		}
		// Name filtering is a prefix match. For example, filter " ab " becomes the parameter "AB%"
		// when the parameters are bound.
		if(!StringUtils.isBlank(queryFilterData.getName())) {
			queryBuilder.append(" AND UPPER(Q.name) LIKE :name ");
		}
		// The SQL text filter is a substring match; its parameter is wrapped in % on both sides.
		if(!StringUtils.isBlank(queryFilterData.getSql())) {
			queryBuilder.append(" AND UPPER(Q.sql) LIKE :sql ");
		}
		// The act and dataService conditions are added only when StringUtils.getBoolFromStr with
		// default true returns true for the filter value; the raw filter value is then bound
		// unchanged.
		if(StringUtils.getBoolFromStr(queryFilterData.getAct(), true)){
			queryBuilder.append(" AND Q.act = :act ");
		}
		if(StringUtils.getBoolFromStr(queryFilterData.getDataService(), true)){
			queryBuilder.append(" AND Q.dataService = :dataService ");
		}

		return queryBuilder.toString();
	}
	
	/**
	 * Creates the typed query from the given text and binds exactly the parameters whose
	 * conditions createQueryStringWithoutSortCondition added, using the same tests in the same
	 * order.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass, QueryDB queryFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if(queryFilterData.getIdQuery() != null) {
			query.setParameter("idQuery", queryFilterData.getIdQuery());
		}
		if(!StringUtils.isBlank(queryFilterData.getName())) {
			// Uppercasing uses the caller's locale to match the UPPER(Q.name) comparison in the
			// query.
			query.setParameter("name", new StringBuilder(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), queryFilterData.getName())).append("%").toString());
		}
		if(!StringUtils.isBlank(queryFilterData.getSql())) {
			query.setParameter("sql", new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), queryFilterData.getSql())).append("%").toString());
		}
		if(StringUtils.getBoolFromStr(queryFilterData.getAct(), true)){
			query.setParameter("act", queryFilterData.getAct());
		}
		if(StringUtils.getBoolFromStr(queryFilterData.getDataService(), true)){
			query.setParameter("dataService", queryFilterData.getDataService());
		}
		return query;
	}
	
	/**
	 * Validation runs on the values as entered. Normalisation happens only afterwards, so the
	 * stored name is trimmed and upper case, which the name lookups elsewhere rely on. isNewEntry
	 * decides between insert and update.
	 */
	@Override
	public void checkAndInsertOrUpdateQueryDB(MarinaProxy marinaProxy, QueryDB queryDB) throws CheckException {
		checkQuery(marinaProxy, queryDB);
		queryDB.setName(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), queryDB.getName()));
		queryDB.setSql(formatQuery(queryDB.getSql()));
		if(queryDB.isNewEntry()) {
			insertQueryDB(marinaProxy, queryDB);
		}else {
			updateQueryDB(marinaProxy, queryDB);
		}
	}
	
	/**
	 * Checks stop at the first failure and throw a translated CheckException: blank name, reserved
	 * special name, name with spaces, blank SQL, then duplicates and dependencies.
	 */
	private void checkQuery(MarinaProxy marinaProxy, QueryDB queryDB) throws CheckException {
		if(StringUtils.isBlank(queryDB.getName())){
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("QUERY_NAME")));
		}
		if(StringUtils.doesArrayContainString(queryDB.getName(), QueryDB.SPECIAL_QUERY_NAMES)){
			throw new CheckException(marinaProxy.getTranslation("VALUE_NOT_ALLOWED", queryDB.getName()));
		}
		if(StringUtils.containsSpace(queryDB.getName())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_NOT_CONTAIN_SPACES", marinaProxy.getTranslation("QUERY_NAME")));
		}
		if(StringUtils.isBlank(queryDB.getSql())){
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("SQL")));
		}
		
		//check duplicity
		if(StringUtils.getBoolFromStr(queryDB.getAct(), true)){
			// A duplicate name is rejected only for queries being saved as active; the record's
			// own id is excluded so that re-saving an unchanged record passes.
			checkQueryExistanceWithSameName(marinaProxy, queryDB.getName(), queryDB.getIdQuery());
		}
		
		//check dependencies
		if(!queryDB.isNewEntry()) {
			QueryDB originalQueryDB = utilsEJB.findEntity(QueryDB.class, queryDB.getIdQuery());
			if(StringUtils.getBoolFromEngStr(originalQueryDB.getAct())) {
				if(StringUtils.getBoolFromEngStr(queryDB.getAct())) {
					if(!StringUtils.areTrimmedUpperStrEql(originalQueryDB.getName(), queryDB.getName())) {
						checkQueryDependenciesByName(marinaProxy, originalQueryDB.getName());
					}
				} else {
					checkQueryDependenciesByName(marinaProxy, originalQueryDB.getName());
				}
			}
		}
	}

	/**
	 * Currently returns the input unchanged, including blank or null input.
	 */
	@Override
	public String formatQuery(String queryStr) {
		if(StringUtils.isBlank(queryStr)){
			return queryStr;
		}
		// TODO for now just return the query without formatting
		return queryStr;
	}

	/**
	 * A failing statement undoes only itself: its own transaction is rolled back, not the caller's.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void executeDataManipulationQuery(QueryDB queryDB) {
		// A null query or blank SQL is silently ignored, so nothing is run.
		if(queryDB == null || StringUtils.isBlank(queryDB.getSql())){
			return;
		}
		// Runs the stored text as a native statement; the affected-row count from executeUpdate is
		// discarded.
		em.createNativeQuery(queryDB.getSql()).executeUpdate();
	}
	
	/**
	 * Resolves reserved query names to values computed in code rather than SQL. Only names whose
	 * QueryName reports isForUser produce a value; any other name yields null.
	 */
	@Override
	public String getValueFromSpecialQuery(MarinaProxy marinaProxy, String queryNameStr) {
		QueryDB.QueryName queryName = QueryDB.QueryName.fromString(queryNameStr);
		if(queryName.isForUser()) {
			return getUserValueFromSpecialQuery(marinaProxy, queryName);
		}
		
		return null;
	}

	/**
	 * Looks up the current user entity by the key held in the proxy. If no user is found, or the
	 * name matches none of the branches, the result is null.
	 */
	private String getUserValueFromSpecialQuery(MarinaProxy marinaProxy, QueryDB.QueryName queryName) {
		Nuser nuser = utilsEJB.findEntity(Nuser.class, marinaProxy.getUser());
		if(nuser == null) {
			return null;
		}

		if(queryName == QueryDB.QueryName.USER) {
			return nuser.getUser();
		} else if(queryName == QueryDB.QueryName.USER_JOB_TITLE) {
			return nuser.getJobTitle();
		} else if(queryName == QueryDB.QueryName.USER_EMAIL) {
			return nuser.getEmail();
		} else if(queryName == QueryDB.QueryName.USER_EMAIL_SIGNATURE) {
			// The signature is stored as a web page template referenced by id; a missing template
			// gives null instead of failing.
			WebPageTemplate webPageTemplate = utilsEJB.findEntity(WebPageTemplate.class, nuser.getIdTemplateEmailSignature());
			return Objects.nonNull(webPageTemplate) ? webPageTemplate.getContent() : null;
		}
		
		return null;
	}

	/**
	 * The name is trimmed and uppercased to match stored names. An existing active query with that
	 * name fails the check only when its id differs from idQueryExclude; for a new record, pass
	 * null so that any match fails.
	 */
	@Override
	public void checkQueryExistanceWithSameName(MarinaProxy marinaProxy, String name, Long idQueryExclude) throws CheckException {
		QueryDB queryDB = getActiveQueryByName(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), name));
		if(queryDB != null && !NumberUtils.isEqualTo(queryDB.getIdQuery(), idQueryExclude)){
			throw new CheckException(marinaProxy.getTranslation("OBJECT_WITH_ID_ALREADY_EXISTS_IN_DB", marinaProxy.getTranslation("QUERY_NS"), name));
		}
	}

	@Override
	public void checkQueryDependenciesByName(MarinaProxy marinaProxy, String name) throws CheckException {
		if(StringUtils.isBlank(name)) {
			return;
		}
		// If more than one active query has this name, another one still resolves the tags, so the
		// change is allowed.
		if(countActiveQueriesByName(name.toUpperCase()) > 1) {
			return;
		}
		// The message is built once and shared by both template checks. It is thrown if any active
		// email template or email attachment template has tags that use the name.
		String exceptionMessage = marinaProxy.getTranslation("OBJECT_IS_USED_AND_CANNOT_BE_EDITED", 
				new StringBuilder(marinaProxy.getTranslation("QUERY_NS")).append(" ").append(name).toString());

		if(emailTemplateEJB.countActiveEmailTemplatesWithTagsByGivenName(name) > 0) {
			throw new CheckException(exceptionMessage);
		}
		if(emailAttachmentTemplateEJB.countActiveEmailAttachmentTemplatesWithTagsByGivenName(name) > 0) {
			throw new CheckException(exceptionMessage);
		}
	}
	
	@Override
	public void checkSelectQuery(MarinaProxy marinaProxy, String selectQuery) throws CheckException {
		if(StringUtils.isBlank(selectQuery)){
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("QUERY_NS")));
		}
		
		String trimUpSelectQuery = StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), selectQuery);
		if(!trimUpSelectQuery.startsWith("SELECT")) {
			throw new CheckException(marinaProxy.getTranslation("ONLY_SELECT_QUERIES_ARE_ALLOWED"));
		}
		if(!trimUpSelectQuery.contains("FROM")) {
			throw new CheckException(marinaProxy.getTranslation("QUERY_MUST_CONTAIN_WORD", "FROM"));
		}
		int selectWordStartIndex = trimUpSelectQuery.indexOf("SELECT");
		int fromWordStartIndex = trimUpSelectQuery.indexOf("FROM");
		if(fromWordStartIndex < selectWordStartIndex) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_IS_IN_WRONG_FORMAT", marinaProxy.getTranslation("QUERY_NS")));
		}
		
		// Example: "select id from t" becomes "SELECT ID FROM T", with SELECT at 0 and FROM at 10,
		// so substring(6, 10) is " ID " and passes. "SELECT FROM T" gives substring(6, 7) = " ",
		// which is blank and is rejected.
		String queryWithoutFirstSelectAndFromWords = 
				trimUpSelectQuery.substring((selectWordStartIndex + "SELECT".length()), fromWordStartIndex);
		if(StringUtils.isBlank(queryWithoutFirstSelectAndFromWords)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_IS_IN_WRONG_FORMAT", marinaProxy.getTranslation("QUERY_NS")));
		}
	}
	
	/**
	 * Passes if at least one active column's type equals the enum's code after trimming and
	 * uppercasing. The error message shows the enum constant name, not the code.
	 */
	@Override
	public void checkQueryColumnsType(MarinaProxy marinaProxy, QueryDB query, NndatatypeType columnType) throws CheckException {
		List<QueryColumn> queryColumns = queryColumnEJB.getActiveQueryColumnsByIdQueryOrdered(query.getIdQuery());
		if(!doesQueryColumnListContainType(queryColumns, columnType.getCode())) {
			String columnTypeDescription = columnType.name();
			throw new CheckException(marinaProxy.getTranslation("QUERY_MUST_CONTAIN_COLUMN_WITH_TYPE", query.getName(), columnTypeDescription));
		}
	}

	private boolean doesQueryColumnListContainType(List<QueryColumn> queryColumns, String columnType) {
		for (QueryColumn queryColumn : queryColumns) {
			if(StringUtils.areTrimmedUpperStrEql(columnType, queryColumn.getType())) {
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * Convenience overload: loads the entity by id and delegates. The same pattern is used by the
	 * parameter-count overloads below.
	 */
	@Override
	public void checkQueryForNColumns(MarinaProxy marinaProxy, Long idQuery, int numColumns) throws CheckException {
		checkQueryForNColumns(marinaProxy, utilsEJB.findEntity(QueryDB.class, idQuery), numColumns);
	}
	
	@Override
	public void checkQueryForNColumns(MarinaProxy marinaProxy, QueryDB query, int numColumns) throws CheckException {
		// Requires an exact count of active columns; both fewer and more fail.
		List<QueryColumn> queryColumns = queryColumnEJB.getActiveQueryColumnsByIdQueryOrdered(query.getIdQuery());
		if(queryColumns.size() != numColumns) {
			throw new CheckException(marinaProxy.getTranslation("QUERY_MUST_HAVE_N_COLUMNS", query.getName(), String.valueOf(numColumns)));
		}
	}
	
	@Override
	public void checkQueryForNParameters(MarinaProxy marinaProxy, Long idQuery, int numParams) throws CheckException {
		checkQueryForNParameters(marinaProxy, utilsEJB.findEntity(QueryDB.class, idQuery), numParams);
	}
	
	@Override
	public void checkQueryForNParameters(MarinaProxy marinaProxy, QueryDB query, int numParams) throws CheckException {
		List<QueryParameter> queryParameters = queryParameterEJB.getActiveQueryParametersByIdQuery(query.getIdQuery());
		if(queryParameters.size() != numParams) {
			throw new CheckException(marinaProxy.getTranslation("QUERY_MUST_HAVE_N_PARAMETERS", query.getName(), String.valueOf(numParams)));
		}
	}
	
	@Override
	public void checkQueryForMaxNParameters(MarinaProxy marinaProxy, Long idQuery, int numParams) throws CheckException {
		checkQueryForMaxNParameters(marinaProxy, utilsEJB.findEntity(QueryDB.class, idQuery), numParams);
	}
	
	@Override
	public void checkQueryForMaxNParameters(MarinaProxy marinaProxy, QueryDB query, int numParams) throws CheckException {
		List<QueryParameter> queryParameters = queryParameterEJB.getActiveQueryParametersByIdQuery(query.getIdQuery());
		if(!Utils.isNullOrEmpty(queryParameters) && queryParameters.size() > numParams) {
			throw new CheckException(marinaProxy.getTranslation("QUERY_CAN_HAVE_MAX_N_PARAMETERS", query.getName(), String.valueOf(numParams)));
		}
	}

	@Override
	public QueryDB getActiveQueryByName(String name) {
		TypedQuery<QueryDB> query = em.createNamedQuery("QueryDB.getAllActiveByNames", QueryDB.class);
		query.setParameter("names", name);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * Returns the number of active queries with the given name; a null count becomes 0, so callers
	 * can compare it directly.
	 */
	private Long countActiveQueriesByName(String name){
		TypedQuery<Long> query = em.createNamedQuery("QueryDB.getAllActiveByName", Long.class);
		query.setParameter("name", name);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	@Override
	public List<QueryDB> getActiveQueriesByNames(MarinaProxy marinaProxy, List<String> names) throws CheckException {
		List<QueryDB> queries = new ArrayList<QueryDB>();
		if(Utils.isNullOrEmpty(names)) {
			return queries;
		}

		TypedQuery<QueryDB> query = em.createNamedQuery("QueryDB.getAllActiveByNames", QueryDB.class);
		query.setParameter("names", names);
		queries = query.getResultList();
		for (String name : names) {
			if(StringUtils.doesArrayContainString(name, QueryDB.SPECIAL_QUERY_NAMES)) {
				continue;
			}
			if(!doesQueryListContainQueryWithName(queries, name)) {
				throw new CheckException(marinaProxy.getTranslation("QUERY_WITH_NAME_DOES_NOT_EXIST", name));
			}
		}
		return queries;
	}

	private boolean doesQueryListContainQueryWithName(List<QueryDB> queries, String name) {
		for (QueryDB query : queries) {
			if(StringUtils.areTrimmedUpperStrEql(name, query.getName())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public List<QueryDB> getAllQueriesByIdQueryList(List<Long> idQueryList) {
		TypedQuery<QueryDB> query = em.createNamedQuery("QueryDB.getAllByIdQueryList", QueryDB.class);
		query.setParameter("idQueryList", idQueryList);
		return query.getResultList();
	}
	
	@Override
	public <T> T getFirstResultFromNativeQuery(String queryStr) {
		List<T> resultList = getResultListFromNativeQuery(queryStr);
		return Utils.isNotNullOrEmpty(resultList) ? resultList.get(0) : null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> getResultListFromNativeQuery(String queryStr) {
		Query query = em.createNativeQuery(queryStr);
		return query.getResultList();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T1, T2> List<T1> getResultListFromNativeQueryWithSingleParameter(String queryStr, QueryParameter param, T2 paramValue) {
		Query query = em.createNativeQuery(queryStr);
		query.setParameter(param.getName(), paramValue);
		return query.getResultList();
	}
	
	/**
	 * Expects two-column rows: column 0 is the id and column 1 is the display name, taken with
	 * toString. Returns null when there are no rows or the first row is not an Object[], as
	 * happens for a single-column result. Later rows that are not arrays, or do not have exactly
	 * two columns, are skipped.
	 */
	@Override
	public <T> List<NameValueData> getNameValueDataListFromNativeQuery(String queryStr) {
		List<Object> queryResults = getResultListFromNativeQuery(queryStr);
		if(Utils.isNullOrEmpty(queryResults) || !(queryResults.get(0) instanceof Object[])){
			return null;
		}
		
		List<NameValueData> nameValueDataList = new ArrayList<NameValueData>(queryResults.size());
		for (Object queryResult : queryResults) {
			if(!(queryResult instanceof Object[])) {
				continue;
			}
			Object[] queryColumns = (Object[]) queryResult;
			if(queryColumns.length != 2) {
				continue;
			}
			Object id = getIdForNameValueDataFromQueryColumnResult(queryColumns[0]);
			nameValueDataList.add(new NameValueData(queryColumns[1].toString(), id));
		}

		return nameValueDataList;
	}

	/**
	 * Numeric ids that come back as BigDecimal are turned into long values, so 42 becomes 42L and
	 * a fraction is dropped. Other types pass through unchanged and null stays null.
	 */
	private Object getIdForNameValueDataFromQueryColumnResult(Object queryColumnResult) {
		if(Objects.isNull(queryColumnResult)) {
			return null;
		}
		if(queryColumnResult instanceof BigDecimal) {
			return ((BigDecimal) queryColumnResult).longValue();
		}
		return queryColumnResult;
	}
	
	@Override
	public File getFileFromNativeQuery(String queryStr, String fileName) {
		Query query = em.createNativeQuery(queryStr);
		return getFileFromQuery(query, fileName);
	}
	
	@Override
	public <T> File getFileFromNativeQueryWithSingleParameter(String queryStr, QueryParameter param, T paramValue,
			String fileName) {
		Query query = em.createNativeQuery(queryStr);
		query.setParameter(param.getName(), paramValue);
		return getFileFromQuery(query, fileName);
	}
	
	/**
	 * Expects a single Blob result and writes its bytes to fileName inside a new unique temporary
	 * directory. A missing blob, an SQLException or an IOException all yield null; the exceptions
	 * are only logged.
	 */
	private File getFileFromQuery(Query query, String fileName) {
		Blob blob = (Blob) QueryUtils.getSingleResultOrNull(query);
		if(Objects.isNull(blob)) {
			return null;
		}
		try {
	        // Blob positions start at 1 in JDBC, so this reads from the start. The length is cast
	        // to int because getBytes takes an int length.
	        byte[] blobAsBytes = blob.getBytes(1, (int) blob.length());
	        return FileUtils.convertByteArrayToFile(blobAsBytes, new StringBuilder(CommonUtils.getUniqueTemporaryDirectoryPath()).append(fileName).toString());
		} catch (SQLException e) {
			Logger.log(e);
		} catch (IOException e) {
			Logger.log(e);
		}
		return null;
	}
	
	@Override
	public byte[] getBlobBytesFromNativeQuery(String queryStr) {
		Query query = em.createNativeQuery(queryStr);
		return getBlobBytesFromQuery(query);
	}
	
	/**
	 * Unlike the file variant, this never returns null: a missing blob or a read failure gives an
	 * empty array.
	 */
	private byte[] getBlobBytesFromQuery(Query query) {
		Blob blob = (Blob) QueryUtils.getSingleResultOrNull(query);
		if(Objects.isNull(blob)) {
			return new byte[0];
		}
		try {
			byte[] blobAsBytes = blob.getBytes(1, (int) blob.length());
	        return blobAsBytes;
		} catch (SQLException e) {
			return new byte[0];
		}
	}
	
	@Override
	public <T> byte[] getBlobBytesFromNativeQueryWithSingleParameter(String queryStr, QueryParameter param, T paramValue) {
		Query query = em.createNativeQuery(queryStr);
		query.setParameter(param.getName(), paramValue);
		return getBlobBytesFromQuery(query);
	}

	@Override
	public <T1, T2> T1 getQueryFirstResult(QueryDB query, T2 paramValue) {
		List<T1> topLevelQueryResultList = getTopLevelQueryResultList(query, paramValue);
		return Utils.isNotNullOrEmpty(topLevelQueryResultList) ? topLevelQueryResultList.get(0) : null;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public <T1, T2> List<T1> getTopLevelQueryResultList(QueryDB topLevelQuery, T2 topQueryParamValue) {
		if(topLevelQuery == null) {
			return null;
		}
		
		List<T1> topLevelQueryResultList = null;
		
		if(StringUtils.getBoolFromEngStr(topLevelQuery.getReturnParameter())) {
			if(topQueryParamValue != null) {
				topLevelQueryResultList = new ArrayList<T1>();
				// An ArrayList value is flattened into the result. Any other value, including
				// other List implementations, is added as a single element. A null parameter
				// returns null.
				if(topQueryParamValue.getClass().isAssignableFrom(ArrayList.class)) {
					topLevelQueryResultList.addAll((List) topQueryParamValue);
				} else {
					topLevelQueryResultList.add((T1) topQueryParamValue);
				}
			}
			
			return topLevelQueryResultList;
		}

		List<QueryColumn> queryColumns = 
				queryColumnEJB.getActiveQueryColumnsByIdQueryOrdered(topLevelQuery.getIdQuery());
		List<QueryParameter> queryParameters = 
				queryParameterEJB.getActiveQueryParametersByIdQuery(topLevelQuery.getIdQuery());
			
		// With no active parameters the SQL runs as is. With parameters, only the first one
		// returned by the parameter lookup is bound to the given value.
		if(Utils.isNullOrEmpty(queryParameters)) {
			if(!Utils.isNullOrEmpty(queryColumns) && queryColumns.size() == 1) {
				topLevelQueryResultList = getResultListFromNativeQuery(topLevelQuery.getSql());
			}
		} else {
			if(!Utils.isNullOrEmpty(queryColumns) && queryColumns.size() == 1) {
				topLevelQueryResultList = 
						getResultListFromNativeQueryWithSingleParameter(topLevelQuery.getSql(), queryParameters.get(0), topQueryParamValue);
			}
		}
		
		return topLevelQueryResultList;
	}
	
	@Override
	public <T1, T2> List<T1> getTopLevelQueryResultListWithMultipleValues(QueryDB topLevelQuery, T2 topQueryParamValue) {
		if(topLevelQuery == null) {
			return null;
		}
		
		List<T1> topLevelQueryResultListWithMultipleValues = null;
		
		List<QueryColumn> queryColumns = 
				queryColumnEJB.getActiveQueryColumnsByIdQueryOrdered(topLevelQuery.getIdQuery());
		List<QueryParameter> queryParameters = 
				queryParameterEJB.getActiveQueryParametersByIdQuery(topLevelQuery.getIdQuery());
			
		if(Utils.isNullOrEmpty(queryParameters)) {
			if(!Utils.isNullOrEmpty(queryColumns) && queryColumns.size() > 1) {
				topLevelQueryResultListWithMultipleValues = getResultListFromNativeQuery(topLevelQuery.getSql());
			}
		} else {
			if(!Utils.isNullOrEmpty(queryColumns) && queryColumns.size() > 1) {
				topLevelQueryResultListWithMultipleValues = 
						getResultListFromNativeQueryWithSingleParameter(topLevelQuery.getSql(), queryParameters.get(0), topQueryParamValue);
			}
		}
		
		return topLevelQueryResultListWithMultipleValues;
	}
	
	@Override
	public byte[] getQueryTransferByteDataFromIdQueryList(MarinaProxy marinaProxy, List<Long> idQueryList) throws IrmException {
		if(Utils.isNullOrEmpty(idQueryList)) {
			throw new CheckException(marinaProxy.getTranslation("PLEASE_SELECT_AT_LEAST_ONE_RECORD"));
		}
		
		QueryTransferData queryTransferData = readQueryTransferData(idQueryList);
		byte[] queryTransferByteData = SerializeUtils.serializeObjectToByteArray(queryTransferData);
		if(queryTransferByteData == null || queryTransferByteData.length == 0) {
			throw new InternalException(marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
		}
		return queryTransferByteData;
	}
	
	@Override
	public QueryTransferData readQueryTransferData(List<Long> idQueryList) {
		QueryTransferData queryTransferData = new QueryTransferData();

		List<QueryDB> queryList = getAllQueriesByIdQueryList(idQueryList);
		queryTransferData.setQueryList(queryList);

		List<QueryColumn> queryColumnList = queryColumnEJB.getAllQueryColumnsByIdQueryList(idQueryList);
		queryTransferData.setQueryColumnList(queryColumnList);
		
		List<QueryParameter> queryParameterList = queryParameterEJB.getAllQueryParametersByIdQueryList(idQueryList);
		queryTransferData.setQueryParameterList(queryParameterList);
		
		return queryTransferData;
	}

	@Override
	public void writeQueryTransferDataInFileToDatabase(MarinaProxy marinaProxy, File queryTransferDataFile)
			throws IrmException {
		if(queryTransferDataFile == null) {
			throw new CheckException(marinaProxy.getTranslation("FILE_NOT_SPECIFIED"));
		}
		if(!FileUtils.isFileExtensionOK(queryTransferDataFile, FileType.SER)) {
			throw new CheckException(marinaProxy.getTranslation("WRONG_FILE_TYPE"));
		}
		
		QueryTransferData queryTransferData = 
				(QueryTransferData) SerializeUtils.deserializeObjectFromFile(queryTransferDataFile);
		
		if(queryTransferData == null) {
			throw new InternalException(marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
		}

		writeQueryTransferData(marinaProxy, queryTransferData);
	}
	
	@Override
	public Map<Long, Long> writeQueryTransferData(MarinaProxy marinaProxy, QueryTransferData queryTransferData) {
		Map<Long, Long> oldToNewQueryIdMap = new HashMap<Long, Long>();
		for (QueryDB query : queryTransferData.getQueryList()) {
			// The old id is read before setIdQuery(null) clears it. Clearing the id makes
			// insertQueryDB create a new row with a newly generated id.
			Long oldQueryId = new Long(query.getIdQuery().longValue());
			query.setIdQuery(null);
			insertQueryDB(marinaProxy, query);
			oldToNewQueryIdMap.put(oldQueryId, query.getIdQuery());
		}
		
		for (QueryColumn queryColumn : queryTransferData.getQueryColumnList()) {
			// Child ids are cleared so that each column and parameter is inserted as a new row
			// rather than matching the source database's keys.
			queryColumn.setIdQueryColumn(null);
			queryColumn.setIdQuery(oldToNewQueryIdMap.get(queryColumn.getIdQuery()));
			queryColumnEJB.insertQueryColumn(marinaProxy, queryColumn);
		}
		
		for (QueryParameter queryParameter : queryTransferData.getQueryParameterList()) {
			queryParameter.setIdQueryParameter(null);
			queryParameter.setIdQuery(oldToNewQueryIdMap.get(queryParameter.getIdQuery()));
			queryParameterEJB.insertQueryParameter(marinaProxy, queryParameter);
		}
		
		return oldToNewQueryIdMap;
	}
	
}
