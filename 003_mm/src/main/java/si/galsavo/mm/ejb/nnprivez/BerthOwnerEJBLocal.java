/*
 * Local EJB view of the berth-owner service, through which other beans save, validate, search and
 * look up berth ownership records. Saves stamp the user and the database time, and deletion is a
 * status change rather than a row removal. The filtered count and the filtered list take the same
 * VBerthOwner filter object, so a caller can count and page with the same criteria. The list-based
 * lookups return an empty list for an empty id list.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.BerthOwner;
import si.galsavo.mm.entities.BerthOwnerType;
import si.galsavo.mm.entities.VBerthOwner;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface BerthOwnerEJBLocal {
    
	Long insertBerthOwner(MarinaProxy marinaProxy, BerthOwner berthOwner);
    
    void updateBerthOwner(MarinaProxy marinaProxy, BerthOwner berthOwner);
    
    /**
     * The id names the BerthOwner row to mark as deleted. An id that is not found is ignored.
     */
    void markBerthOwnerAsDeleted(MarinaProxy marinaProxy, Long idSrcPrivezLastnik);

	Long getBerthOwnerFilterResultsCount(MarinaProxy marinaProxy, VBerthOwner berthOwnerFilterData);

	/**
	 * Passing -1 for both startIndex and count returns all matching rows.
	 */
	List<VBerthOwner> getBerthOwnerFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VBerthOwner berthOwnerFilterData, LinkedHashMap<String, Boolean> propSortStates);
	
	void checkAndInsertOrUpdateBerthOwner(MarinaProxy marinaProxy, BerthOwner berthOwner) throws CheckException;
	
	List<BerthOwner> getAllActiveBerthOwnersByDateRange(LocalDate dateFrom, LocalDate dateTo);
	
	List<BerthOwner> getAllActiveBerthOwnersByIdPrivezListAndTypeListAndDateRange(List<Long> idPrivezList, List<Long> typeList, LocalDate dateFrom, LocalDate dateTo);
	
	List<BerthOwner> getAllActiveBerthOwnersByIdPrivezAndDate(Long idPrivez, LocalDate date);
	
	BerthOwner getFirstBerthOwnerFromListByPriority(List<BerthOwner> berthOwnerList);
	
	List<VBerthOwner> getAllActiveBerthOwnersByIdPrivezAndDateRange(List<Long> idPrivezList, LocalDate dateFrom, LocalDate dateTo);
	
	List<VBerthOwner> getAllActiveBerthOwnersByIdPrivezList(List<Long> idPrivezList);
	
	List<VBerthOwner> getAllActiveBerthOwnersByIdLastnikaList(List<Long> idLastnikaList);
	
	VBerthOwner getLastActiveBerthOwnerByTypeForOwner(BerthOwnerType.Type berthOwnerType, Long idLastnika);
	
	VBerthOwner getLastActiveBerthOwnerByTypeForBerth(BerthOwnerType.Type berthOwnerType, Long idPrivez);
	
	void checkIfOwnerIsBerthOwnerInDateRange(MarinaProxy marinaProxy, Long idLastnika,	List<Long> idPrivezList, LocalDate dateFrom, LocalDate dateTo) throws CheckException;

}
