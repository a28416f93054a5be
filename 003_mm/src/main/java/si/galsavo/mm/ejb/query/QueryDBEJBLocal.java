/*
 * Declares the local EJB contract for stored QueryDB records: saving them and filtering them in
 * pages, validation checks, running native SQL text into typed values, files or byte arrays, and
 * packing queries chosen by id into bytes or a QueryTransferData object and writing such data
 * back. Every check method returns void, so a caller learns of a failed check only through an
 * exception, CheckException being the declared one.
 */
package si.galsavo.mm.ejb.query;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import si.galsavo.common.data.NameValueData;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.entities.QueryParameter;
import si.galsavo.mm.enums.NndatatypeType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.QueryTransferData;

@Local
public interface QueryDBEJBLocal {
	
	Long insertQueryDB(MarinaProxy marinaProxy, QueryDB query);
	void updateQueryDB(MarinaProxy marinaProxy, QueryDB query);
	Long getQueryFilterResultsCount(MarinaProxy marinaProxy, QueryDB filterEntity);
	List<QueryDB> getQueryFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, 
			QueryDB filterEntity, LinkedHashMap<String, Boolean> sortFields);
	void checkAndInsertOrUpdateQueryDB(MarinaProxy marinaProxy, QueryDB query) throws CheckException;
	String formatQuery(String query);
	void executeDataManipulationQuery(QueryDB query);
	String getValueFromSpecialQuery(MarinaProxy marinaProxy, String queryName);
	void checkQueryExistanceWithSameName(MarinaProxy marinaProxy, String queryName, Long idQuery) throws CheckException;
	void checkQueryDependenciesByName(MarinaProxy marinaProxy, String queryName) throws CheckException;
	void checkSelectQuery(MarinaProxy marinaProxy, String queryText) throws CheckException;
	void checkQueryColumnsType(MarinaProxy marinaProxy, QueryDB query, NndatatypeType dataType) throws CheckException;
	/**
	 * Each count check has two overloads, one taking a stored query's Long id and one taking a
	 * QueryDB object, with the expected count passed as an int.
	 */
	void checkQueryForNColumns(MarinaProxy marinaProxy, Long idQuery, int nColumns) throws CheckException;
	void checkQueryForNColumns(MarinaProxy marinaProxy, QueryDB query, int nColumns) throws CheckException;
	void checkQueryForNParameters(MarinaProxy marinaProxy, Long idQuery, int nParameters) throws CheckException;
	void checkQueryForNParameters(MarinaProxy marinaProxy, QueryDB query, int nParameters) throws CheckException;
	void checkQueryForMaxNParameters(MarinaProxy marinaProxy, Long idQuery, int nParameters) throws CheckException;
	void checkQueryForMaxNParameters(MarinaProxy marinaProxy, QueryDB query, int nParameters) throws CheckException;
	
	QueryDB getActiveQueryByName(String queryName);
	List<QueryDB> getActiveQueriesByNames(MarinaProxy marinaProxy, List<String> queryNames) throws CheckException;
	List<QueryDB> getAllQueriesByIdQueryList(List<Long> idQueryList);
	
	<T> T getFirstResultFromNativeQuery(String queryText);
	<T> List<T> getResultListFromNativeQuery(String queryText);
	<T1, T2> List<T1> getResultListFromNativeQueryWithSingleParameter(String queryText, QueryParameter queryParameter, T2 pValue);
	<T> List<NameValueData> getNameValueDataListFromNativeQuery(String queryText);
	File getFileFromNativeQuery(String queryText, String fileExtension);
	<T> File getFileFromNativeQueryWithSingleParameter(String queryText, QueryParameter queryParameter, T pValue, 
			String fileExtension);
	byte[] getBlobBytesFromNativeQuery(String queryText);
	<T> byte[] getBlobBytesFromNativeQueryWithSingleParameter(String queryText, QueryParameter queryParameter, T pValue);
	
	<T1, T2> T1 getQueryFirstResult(QueryDB query, T2 pValue);
	<T1, T2> List<T1> getTopLevelQueryResultList(QueryDB query, T2 pValue);
	<T1, T2> List<T1> getTopLevelQueryResultListWithMultipleValues(QueryDB query, T2 pValue);
	
	byte[] getQueryTransferByteDataFromIdQueryList(MarinaProxy marinaProxy, List<Long> idQueryList) throws IrmException;
	void writeQueryTransferDataInFileToDatabase(MarinaProxy marinaProxy, File file) throws IrmException;
	QueryTransferData readQueryTransferData(List<Long> idQueryList);
	/**
	 * The returned Map pairs Long keys with Long values, and readQueryTransferData and
	 * getQueryTransferByteDataFromIdQueryList both start from a list of Long query ids.
	 */
	Map<Long, Long> writeQueryTransferData(MarinaProxy marinaProxy, QueryTransferData queryTransferData);
	
}
