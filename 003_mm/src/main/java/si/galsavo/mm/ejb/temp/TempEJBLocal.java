/*
 * Local EJB contract for TempData rows: insert returning the id, update, list all rows or those
 * matching stringValue1, and process them under a caller proxy.
 */
package si.galsavo.mm.ejb.temp;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.TempData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface TempEJBLocal {

	Long insertTempData(MarinaProxy marinaProxy, TempData tempData);

	void updateTempData(MarinaProxy marinaProxy, TempData tempData);

	List<TempData> getAllTempData();

	List<TempData> getAllTempDataByStringValue1(String stringValue1);

	void processTempData(MarinaProxy marinaProxy);
}
