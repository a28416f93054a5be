/*
 * Local contract of the berth (Nnprivez) service. It covers writes with a checked
 * insert-or-update, paged filter lists and sort clauses for berths and berth types, and lookups of
 * berths by vessel, contract, area, location, hash or id lists. It also covers clean and dirty
 * marking, berth names built from an instruction, dimension and availability figures, and monthly
 * history snapshots. Results come back as entities, as the VNnprivez view, or as helper data such
 * as NnprivezSumData and NumberData.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.data.NumberData;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.NnprivezHistory;
import si.galsavo.mm.entities.NnprivezType;
import si.galsavo.mm.entities.VNnprivez;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.NnprivezPlovilaMovementData;
import si.galsavo.mm.utils.data.NnprivezSumData;

@Local
public interface NnprivezEJBLocal {

	Long insertNnprivez(MarinaProxy marinaProxy, Nnprivez nnprivez);

	void updateNnprivez(MarinaProxy marinaProxy, Nnprivez nnprivez);

	/**
	 * Only this write and checkSelectedBerthsInBerthGeneration declare CheckException;
	 * insertNnprivez returns a Long, while updateNnprivez returns nothing.
	 */
	void checkAndInsertOrUpdateNnprivez(MarinaProxy marinaProxy, Nnprivez nnprivez) throws CheckException;

	/**
	 * Count and list take the same Nnprivez and Nnpomol filter pair; give both the same values so
	 * the total agrees with the pages.
	 */
	Long getFilterResultsCount(MarinaProxy marinaProxy, Nnprivez nnprivez, Nnpomol nnpomol);

	List<Nnprivez> getFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, Nnprivez nnprivez, Nnpomol nnpomol, LinkedHashMap<String, Boolean> propertiesSortStates);

	String getNnprivezSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates);

	/**
	 * Lookups by vessel come in pairs: the singular ones return one Nnprivez, the plural ones a
	 * List, and temporary and contract berths are requested separately.
	 */
	Nnprivez getMainTemporaryBerthByIdPlovila(Long idPlovila);

	Nnprivez getMainContractBerthByIdPlovila(Long idPlovila);

	List<Nnprivez> getTemporaryBerthsByIdPlovila(Long idPlovila);

	List<Nnprivez> getContractBerthsByIdPlovila(Long idPlovila);

	List<Nnprivez> getContractBerthsByIdPogodbe(Long idPogodbe);

	List<NnprivezSumData> getNnprivezSumDataByFilterData(Nnprivez filterData);

	void toogleBerthCleanDirty(MarinaProxy marinaProxy, Long idPrivez);

	void markBerthsAsDirty(MarinaProxy marinaProxy, List<Nnprivez> berths);

	void checkSelectedBerthsInBerthGeneration(MarinaProxy marinaProxy, List<Nnprivez> existingSelectedBerths, List<Nnprivez> partialSelectedBerths) throws CheckException;

	boolean isReservedBerth(String nPriveza);

	boolean isBerthLocationForOwnerOnly(Long idPrivez);

	Nnprivez getBerthByIdHash(String idHash);

	Nnprivez getNnprivezByObjektAndNpriveza(String objekt, String nPriveza);

	List<Nnprivez> getNnprivezActiveListByObjekt(String objekt);

	VNnprivez getFirstFreeBerthOnLocationClosestToBerth(Long nnlocationId, Long idPrivez);

	String getBerthDimensionsInString(MarinaProxy marinaProxy, Nnprivez nnprivez);

	NumberData calculateAvailableDimensionsOnBerths(LocalDate dateFrom, LocalDate dateTo, List<Long> idPrivezList, List<VRezervac> reservations);

	Long getBerthSumLimitsForOccupancyStatisticsByObject(String objekt);

	List<Nnprivez> getNnprivezListByIdPrivezList(List<Long> idPrivezList);

	List<VNnprivez> getVNnprivezListByIdPrivezList(List<Long> idPrivezList);

	List<VNnprivez> getVNnprivezListByIdPrivezListInExactOrder(List<Long> idPrivezList);

	List<Long> getIdPrivezListByNnprivezList(List<Nnprivez> nnprivezList);

	List<NnprivezPlovilaMovementData> getNnprivezPlovilaMovementDataListFromIdPrivezList(List<Long> idPrivezList);

	List<NnprivezPlovilaMovementData> getNnprivezPlovilaMovementDataListFromBerthList(List<Nnprivez> berthList);

	List<NameValueData> getAvailableBerthOnDockSortNameValueList(MarinaProxy marinaProxy);

	List<Nnprivez> sortBerthsOnDockBySortType(List<Nnprivez> berthsOnDockList, String berthOnDockSort);

	Nnobjekt getLocationByIdPrivez(Long idPrivez);

	Nnobjekt getLocationBySifraFromList(List<Nnobjekt> nnobjektList, String sifra);

	List<Nnprivez> getAllBerthsByIdPlovilaPogodba(Long idPlovilaPogodba);

	List<Nnprivez> getAllBerthsForMarinaLocation(Long nnlocationId);

	/**
	 * Two overloads build a berth name from a VNnprivez; the second takes the build instruction as
	 * an explicit String.
	 */
	String generateBerthNameFromInstruction(MarinaProxy marinaProxy, VNnprivez nnprivez);

	String generateBerthNameFromInstruction(MarinaProxy marinaProxy, VNnprivez nnprivez, String buildInstruction);

	/**
	 * Berth types have their own count, list and sort-clause trio, shaped like the berth ones
	 * above.
	 */
	Long getBerthTypeFilterResultsCount(MarinaProxy marinaProxy, NnprivezType nnprivezType);

	List<NnprivezType> getBerthTypeFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, NnprivezType nnprivezType, LinkedHashMap<String, Boolean> propertiesSortStates);

	String getBerthTypeSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates);

	/**
	 * Monthly history: one method works on the whole code list for a date, the other on one
	 * NnprivezHistory row together with the list of active berths it is given.
	 */
	void createOrUpdateNnprivezCoodebookToHistoryOnFirstDayOfMonth(MarinaProxy marinaProxy, LocalDate date);

	void createOrUpdateNnprivezToHistoryOnFirstDayOfMonth(MarinaProxy marinaProxy, LocalDate date, NnprivezHistory nnprivez, List<Nnprivez> activeBerths);
}
