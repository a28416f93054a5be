/*
 * Declares the local EJB contract for generic codebook access. It inserts, updates and deletes
 * entities of any class, and it lists and counts entries of a given class. Those lists can be
 * filtered on an active property, on deleted rows or on location, and ordered by property names
 * given as strings. It also offers typed lookups for specific codebooks. The put... methods take a
 * map from name to ListDataSource and return a map, so calls can be chained starting from
 * getEmptyDataSourceMap.
 */
package si.galsavo.mm.ejb.sifranti;

import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.data.NameValueData;
import si.galsavo.mm.entities.CodeList;
import si.galsavo.mm.entities.CodeListType;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.NnAmperage;
import si.galsavo.mm.entities.Nnamenpopust;
import si.galsavo.mm.entities.Nncertificate;
import si.galsavo.mm.entities.Nnclub;
import si.galsavo.mm.entities.Nngrusto;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnvrskup;
import si.galsavo.mm.entities.Npismo;
import si.galsavo.mm.entities.Nstanje;
import si.galsavo.mm.entities.Ntipitrans;
import si.galsavo.mm.entities.Sifrant;
import si.galsavo.mm.utils.data.CodelistData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface SifrantiEJBLocal {
	/**
	 * The type parameter lets one method serve every entity class, and withVersion is a flag
	 * passed alongside the entity.
	 */
	public <T> void insertOrUpdateSifranti(MarinaProxy marinaProxy, T entity, boolean withVersion);
	/**
	 * This delete names the record by entity class and an Object id, so any key type fits, while
	 * the next overload takes the entity itself.
	 */
	public <T> void deleteSifranti(MarinaProxy marinaProxy, Class<T> entityClass, Object idRecord);
	public <T> void deleteSifranti(MarinaProxy marinaProxy, T entity);
	/**
	 * The getAllEntries overloads add a deleted-row flag, an ordering property, or both. Property
	 * names are plain strings, so a misspelled name is not caught at compile time.
	 */
	public <T> List<T> getAllEntries(Class<T> entityClass);
	public <T> List<T> getAllEntries(Class<T> entityClass, boolean notDeletedEntriesOnly);
	public <T> List<T> getAllEntries(Class<T> entityClass, String orderByProperty);
	public <T> List<T> getAllEntries(Class<T> entityClass, String orderByProperty, boolean notDeletedEntriesOnly);
	/**
	 * Filters on one property equal to filterValue and orders by another property.
	 */
	public <T> List<T> getFilteredEntriesOrdered(Class<T> entityClass, String orderByProperty, String filterProperty, Object filterValue);
	/**
	 * activeProperty and activeValue name a property and the String value it must hold, and the
	 * same pair recurs in the other Active methods.
	 */
	public <T> List<T> getAllActiveEntries(Class<T> entityClass, String activeProperty, String activeValue);
	public <T> List<T> getAllActiveEntries(Class<T> entityClass, String activeProperty, String activeValue, boolean notDeletedEntriesOnly);
	public <T> Long countAllEntries(Class<T> entityClass);
	/**
	 * U is the element type of idEntryList, compared against the field named by idFieldName.
	 */
	public <T, U> List<T> getAllEntriesByIdList(Class<T> entityClass, String idFieldName, List<U> idEntryList);
	public <T> List<T> getAllActiveEntriesOrdered(Class<T> entityClass, String activeProperty, String activeValue, boolean notDeletedEntriesOnly, String orderByProperty, boolean orderAscending);
	/**
	 * The longest overload adds idLocation with an includeNullLocation flag, plus two ordering
	 * properties that each have their own direction flag.
	 */
	public <T> List<T> getAllActiveEntriesOrdered(Class<T> entityClass, String activeProperty, String activeValue, boolean notDeletedEntriesOnly, Long idLocation, boolean includeNullLocation, String firstOrderByProperty, boolean firstOrderAscending, String secondOrderByProperty, boolean secondOrderAscending);
	/**
	 * One direction flag applies to every ordering property. Calling with none leaves
	 * orderByProperties as an empty array, and a three-argument call resolves to the next overload
	 * instead.
	 */
	public <T> List<T> getAllActiveEntriesOrdered(Class<T> entityClass, String activeProperty, String activeValue, boolean orderAscending, String... orderByProperties);
	public <T> List<T> getAllActiveEntriesOrdered(Class<T> entityClass, String activeProperty, String activeValue);
	public <T> List<T> getAllActiveEntriesOrdered(Class<T> entityClass, String activeProperty, String activeValue, String orderByProperty);
	public <T> List<T> getAllActiveEntriesOrdered(Class<T> entityClass, String activeProperty, String activeValue, String orderByProperty, boolean orderAscending);
	/**
	 * codeValues is a List<Object>, so a List<String> cannot be passed directly because Java
	 * generics are invariant.
	 */
	public <T> List<T> getAllEntriesByCodeValues(Class<T> entityClass, String codeProperty, List<Object> codeValues, String orderByProperty, boolean orderAscending);
	/**
	 * Unlike the generic methods, this selects a codebook by its name string and returns
	 * CodelistData rows.
	 */
	public List<CodelistData> getCodeListDataByFilterData(String codeListName, Long idKey, boolean deleted, boolean keySelected, boolean codebooksIncluded, String par1);
	public <T> Long countAllActiveEntries(Class<T> entityClass, String activeProperty, String activeValue);
	public List<Nnvrskup> getAllNnvrskupByVrsta(String vrsta);
	public Nstanje getNstanjeByNstanjeType(String nstanjeType);
	public List<MNnstomar> getAllMNnstomarByNgrupa(String ngrupa, String orderByField, boolean notDeletedRecordsOnly);
	public List<Nnvrskup> getAllActiveNnvrskupByYc();
	public List<Nnclub> getAllActiveNnclubByTip(String clubType);
	public List<Nncertificate> getAllActiveNncertificateByTip(String certificateType);
	public Npismo getNpismoByNpismoType(String npismoType);
	public List<MNnstomar> getAllMNnstomarByFilter(Long idLocation, String ngrupa, boolean notDeletedRecordsOnly);
	public List<Ntipitrans> getAllTransactionPurposesByVrsta(String vrsta);
	public List<Nnamenpopust> getAllDiscountPurposes(Long idLocation);
	public Nnamenpopust getDiscountPurposeByCode(String code);
	public List<NnAmperage> getAllAmperages(Long idLocation);
	public List<Sifrant> getAllSifrantByStringtableAndIdString(String stringtable, String idString, String orderBy, boolean orderAscending);
	public List<Sifrant> getAllSifrantByStringtableAndIdString(String stringtable, String idString);
	public List<CodeList> getCodeListsByType(CodeListType.Type codeListType, Long idLocation);
	/**
	 * Each data-source map is keyed by a String name and holds ListDataSource values of any
	 * element type.
	 */
	public Map<String, ListDataSource<?>> getEmptyDataSourceMap();
	/**
	 * objectClass fixes T for the codebook being loaded, and orderBy is again a property name.
	 */
	public <T> Map<String, ListDataSource<?>> putCodebookAllDataIntoDataSourceMap(String codebookName, Map<String, ListDataSource<?>> dataSourceMap, Class<T> objectClass, String orderBy);
	public Map<String, ListDataSource<?>> putNnlocationIdForUserIntoDataSourceMap(MarinaProxy marinaProxy, String dataSourceName, Map<String, ListDataSource<?>> dataSourceMap);
	public Map<String, ListDataSource<?>> putNnlocationIdIntoDataSourceMap(String dataSourceName, Map<String, ListDataSource<?>> dataSourceMap);
	public Map<String, ListDataSource<?>> getNndodatkiDataSourceMap(MarinaProxy marinaProxy);
	/**
	 * The Class argument supplies the element type at run time, which the List<T> alone cannot
	 * because of erasure.
	 */
	public <T> void setCalculatedFieldsForCodebook(List<T> codebookDataList, Class<T> codebookDataClass);
	public Nnlocation getNnlocationBySifraOrOpis(String nnlocationSifraOpis);
	public Map<String, ListDataSource<?>> getBookkeepingTransferDataSourceMap(MarinaProxy marinaProxy);
	public Map<String, ListDataSource<?>> getAlarmCheckRecieveDataSourceMap(MarinaProxy marinaProxy);
	public Map<String, ListDataSource<?>> getPravilaRazmejitveDataSourceMap(MarinaProxy marinaProxy);
	public Map<String, ListDataSource<?>> getBookkeepingRulesDataSourceMap(MarinaProxy marinaProxy);
	public List<NameValueData> getNameValuesForLocation(MarinaProxy marinaProxy);
	public List<NameValueData> getNameValuesForWarehouse();
	/**
	 * Apart from the generic insert and delete, this is the only method here that takes a whole
	 * entity.
	 */
	public void updateNngrustoBookkeepingRules(MarinaProxy marinaProxy, Nngrusto warehouseData);
	public Map<String, ListDataSource<?>> getKategorijeDataSourceMap(MarinaProxy marinaProxy);
}
