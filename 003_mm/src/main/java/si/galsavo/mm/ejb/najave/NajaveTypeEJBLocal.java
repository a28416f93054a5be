/*
 * Local view of the crane plan type lookup: one paged, filtered and sorted list of VrstaNajave.
 */
package si.galsavo.mm.ejb.najave;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.VrstaNajave;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface NajaveTypeEJBLocal {

	List<VrstaNajave> getVrstaNajaveFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VrstaNajave filterData, LinkedHashMap<String, Boolean> sortFields);
}
