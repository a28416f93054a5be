/*
 * Declares the local dock service: inserting, updating and checking Nnpomol docks, the count, list
 * and sort-criteria calls behind their filtered grid, and dock walks that are started and ended
 * through a MarinaProxy, with reset times, lookups by start date and their own filtered grid.
 */
package si.galsavo.mm.ejb.dock;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.DockWalk;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface DockEJBLocal {

	/**
	 * Insert returns a String rather than a Long id.
	 */
	String insertNnpomol(MarinaProxy marinaProxy, Nnpomol nnpomol);

	void updateNnpomol(MarinaProxy marinaProxy, Nnpomol nnpomol);

	/**
	 * The boolean selects insert or update; this is the only method here that declares
	 * IrmException.
	 */
	void checkAndInsertOrUpdateNnpomol(MarinaProxy marinaProxy, Nnpomol nnpomol, boolean insert) throws IrmException;

	Long getNnpomolFilterResultsCount(MarinaProxy marinaProxy, Nnpomol nnpomolFilterData);

	List<Nnpomol> getNnpomolFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, Nnpomol nnpomolFilterData, LinkedHashMap<String, Boolean> propertiesSortStates);

	String getNnpomolSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates);

	void startDockWalk(MarinaProxy marinaProxy);

	void endDockWalk(MarinaProxy marinaProxy);

	List<LocalTime> getDockWalkResetTimes(MarinaProxy marinaProxy);

	/**
	 * Both look up by a start date; the first one is limited to walks that have not been ended.
	 */
	DockWalk getLastNotEndedDockWalkStartedOnDate(MarinaProxy marinaProxy, LocalDate startDate);

	DockWalk getLastDockWalkStartedOnDate(MarinaProxy marinaProxy, LocalDate startDate);

	Long getDockWalkFilterResultsCount(MarinaProxy marinaProxy, DockWalk dockWalkFilterData);

	List<DockWalk> getDockWalkFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, DockWalk dockWalkFilterData, LinkedHashMap<String, Boolean> propertiesSortStates);
}
