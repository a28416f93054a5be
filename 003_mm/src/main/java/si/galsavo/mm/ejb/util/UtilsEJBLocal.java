/*
 * Declares the local bean contract for shared services that other beans inject. It covers the
 * current database date and time, sequence values, and generic find, insert, update and delete of
 * any entity type under a MarinaProxy. It also covers paged filtering, building names from a build
 * instruction, filling gaps in a MarinaProxy, scheduler logs, JSON conversion and raw statements.
 * ViewLogEJB, for one, stamps records with getCurrentDBLocalDateTime and stores or loads them
 * through insertEntity and findEntity.
 */
package si.galsavo.mm.ejb.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Ids;
import si.galsavo.mm.entities.SchedulerLog;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.Sequence;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.CommonParam;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface UtilsEJBLocal {
	
	/**
	 * Four variants of the current database date follow, differing in return type and in whether
	 * the time part is kept.
	 */
	Date getCurrentDBDate();
	
	Date getCurrentDBDateWithoutTime();
	
	LocalDate getCurrentDBLocalDate();  
	
	LocalDateTime getCurrentDBLocalDateTime();   	

	Ids getSingleRecordFromIdTable();

	Long getNextSequenceValue(Sequence sequence);
	
	/**
	 * The WHERE clause comes with parallel arrays of parameter names and values, so each name
	 * belongs to the value at the same index; the sum is returned as resultType.
	 */
	public <T> T getSumFromTable(String tableName, String columnName, String whereClause,
			String[] parameterNames, Object[] parameterValues, Class<T> resultType);

	<T> Long getCommonFilterResultsCount(T filterData, String wildCardPrefix, Class<?> entityClass);
	
	<T> List<T> getCommonFilterResultList(int startIndex, int count, Class<T> filterData, T filterDataObj, String wildCardPrefix,
			Class<?> entityClass, LinkedHashMap<String, Boolean> propertiesSortStates);

	public <T> List<T> getAllEntriesForEntity(Class<T> entityClass);

	public <T,T2> List<T> getAllEntriesForEntityByIds(Class<T> entityClass, String field, List<T2> records);

	public <T> T findEntity(Class<T> entityClass, Object pk);

	public <T> void insertEntity(MarinaProxy marinaProxy, T entity);

	/**
	 * Each mutating method takes the MarinaProxy first; the overloads with a flush flag let the
	 * caller choose whether to write pending changes at once, and flush() can also be called on
	 * its own.
	 */
	public <T> void insertEntity(MarinaProxy marinaProxy, T entity, boolean flush);

	public <T> void updateEntity(MarinaProxy marinaProxy, T entity);

	public <T>void updateEntity(MarinaProxy marinaProxy, T entity, boolean flush);

	public <T> void updateEntityBySfAct(MarinaProxy marinaProxy, T entity, ActSfact actSfact);

	public <T> void deleteEntity(MarinaProxy marinaProxy, T entity);

	public <T> void deleteEntityById(MarinaProxy marinaProxy, Class<T> entityClass, Object pk);

	public <T> void deleteEntities(MarinaProxy marinaProxy, List<T> entities);

	void flush();
	
	/**
	 * Two overloads build a name from a build instruction, one from a VPlovila and VKupci pair and
	 * one from a CommonParam.
	 */
	String generateCustomNameFromBuildInstruction(MarinaProxy marinaProxy, String buildInstruction,
			VPlovila vPlovila, VKupci vKupci);
	
	String generateCustomNameFromBuildInstruction(MarinaProxy marinaProxy, String buildInstruction, CommonParam cp);
	
	String getMeasurementUnitAbbreviation();
	
	String getFormattedDateValueFromUserOrProxy(MarinaProxy marinaProxy, LocalDate localDate);
	
	/**
	 * The setUnknownMarinaProxyValues methods fill values in a MarinaProxy starting from different
	 * inputs: a URL, direct ids with a uid, or the id of a Saldkont, work order, owner account or
	 * owner.
	 */
	void setUnknownMarinaProxyValuesFromUrl(MarinaProxy marinaProxy, String url);

	void setUnknownMarinaProxyValues(MarinaProxy marinaProxy, Long idKupec, Long idPlovilo, String uid);
	
	void setUnknownMarinaProxyValuesFromSaldkont(MarinaProxy marinaProxy, Long idSaldkont);

	void setUnknownMarinaProxyValuesFromWorkOrder(MarinaProxy marinaProxy, Long idWorkOrder);
	
	void setUnknownMarinaProxyValuesFromOwnerAccount(MarinaProxy marinaProxy, Long idOwnerAccount);
	
	void setUnknownMarinaProxyValuesFromOwner(MarinaProxy marinaProxy, Long idOwner);

	SchedulerLog createSchedulerLog(String jobName);
	
	void updateSchedulerLogEnd(SchedulerLog schedulerLog);

	void createLoyaltyHistory(LocalDate createDate);
	
	String getJsonFromObject(Object object);

    <T> T getObjectFromJson(String jsonString, Class<T> objectClass);

	/**
	 * A failing custom statement reaches the caller as the checked IrmException.
	 */
	void executeCustomUpdateOrInsertQuery(String query) throws IrmException;

	String getDBSchema();

	void executeDBStatistics(String dbSchema);

}
