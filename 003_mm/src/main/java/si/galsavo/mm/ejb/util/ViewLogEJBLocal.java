/*
 * Local contract for view log rows: insert one and get its id, record a dialog decision on it
 * later, and count or page filtered rows, sorted by properties kept in insertion order.
 */
package si.galsavo.mm.ejb.util;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.ViewLog;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ViewLogEJBLocal {

	Long insertViewLog(MarinaProxy marinaProxy, ViewLog viewLog);

	void updateDialogDecision(Long idViewLog, String decision);

	Long getViewLogFilterResultsCount(MarinaProxy marinaProxy, ViewLog viewLogFilterData);

	List<ViewLog> getViewLogFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, ViewLog viewLogFilterData, LinkedHashMap<String, Boolean> propSortStates);
}
