/*
 * Local contract for service codes (MNnstomar). It covers defaults, insert, update and validated
 * save, and paged and unpaged filtered search over the entity and the VMNnstomar view. It also
 * covers lookups of active codes for particular uses, the location ids, boat type codes and work
 * types tied to a code, and service filters (Nnstofilter) with their own save and paged search.
 */
package si.galsavo.mm.ejb.service;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.Nnstofilter;
import si.galsavo.mm.entities.Tipservis;
import si.galsavo.mm.entities.VMNnstomar;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ServiceCodeEJBLocal {

	void insertServiceCode(MarinaProxy marinaProxy, MNnstomar serviceCode);

	void setDefaultServiceCodeValues(MarinaProxy marinaProxy, MNnstomar serviceCode);

	void updateServiceCode(MarinaProxy marinaProxy, MNnstomar serviceCode);

	/**
	 * The caller says through insert whether the code is new, unlike
	 * checkAndInsertOrUpdateServiceFilter; failed checks throw CheckException.
	 */
	void checkAndInsertOrUpdateServiceCode(MarinaProxy marinaProxy, MNnstomar serviceCode, boolean insert) throws CheckException;

	void setCalculatedValuesToMNnstomar(MarinaProxy marinaProxy, MNnstomar mnnstomar);

	Long getServiceCodeFilterResultsCount(MarinaProxy marinaProxy, VMNnstomar serviceCodeFilterData);

	List<VMNnstomar> getServiceCodeFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VMNnstomar serviceCodeFilterData, LinkedHashMap<String, Boolean> propSortStates);

	/**
	 * Same filter as getMNnstomarResultList but with no page window or sort order.
	 */
	List<MNnstomar> getAllMNnstomarResultList(MarinaProxy marinaProxy, MNnstomar mNnstomarFilterData);

	Long getMNnstomarFilterResultsCount(MarinaProxy marinaProxy, MNnstomar mNnstomarFilterData);

	/**
	 * startIndex and count pick the page, and the LinkedHashMap keeps sort entries in insertion
	 * order.
	 */
	List<MNnstomar> getMNnstomarResultList(MarinaProxy marinaProxy, int startIndex, int count, MNnstomar mNnstomarFilterData, LinkedHashMap<String, Boolean> propSortStates);

	MNnstomar getServiceCodeByInternalDescription(String internalDescription);

	/**
	 * Takes a list of String codes, matching the String serviceCode used by the lookups below.
	 */
	List<MNnstomar> getAllServiceCodesByIdList(List<String> sifraList);

	List<MNnstomar> getAllActiveServiceCodes();

	List<MNnstomar> getAllActiveServiceCodesForDeposit();

	List<MNnstomar> getAllActiveServiceCodesForWebApp();

	Long countAciveServiceCodesForPriceUpdate();

	List<MNnstomar> getAllActiveServiceCodesForPriceUpdate();

	List<MNnstomar> getAllActiveServiceCodesForCranePlannerColor();

	List<Long> getServiceLocationIdsForService(String serviceCode);

	List<String> getServiceBoatTypeCodesForService(String serviceCode);

	List<Tipservis> getWorkTypesForService(String serviceCode);

	/**
	 * Two counts over one service-to-work-type link, keyed from either side.
	 */
	Long countServiceWorkTypesByServiceCode(String serviceCode);

	Long countServiceWorkTypesByWorkTypeCode(String workTypeCode);

	List<Nnstofilter> getAllServiceFiltersForServicesInGroup(String ngrupa);

	void insertServiceFilter(MarinaProxy marinaProxy, Nnstofilter serviceFilter);

	void updateServiceFilter(MarinaProxy marinaProxy, Nnstofilter serviceFilter);

	void checkAndInsertOrUpdateServiceFilter(MarinaProxy marinaProxy, Nnstofilter serviceFilter) throws CheckException;

	Long getServiceFilterFilterResultsCount(MarinaProxy marinaProxy, Nnstofilter serviceFilterFilterData);

	List<Nnstofilter> getServiceFilterFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, Nnstofilter serviceFilterFilterData, LinkedHashMap<String, Boolean> propSortStates);
}
