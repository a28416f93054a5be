/*
 * Local contract for paging through notifications: start position and page size, an example object
 * as filter, and ordered sort fields.
 */
package si.galsavo.mm.ejb.util;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.VNotification;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface NotificationEJBLocal {

	List<VNotification> getNotificationFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VNotification filterData, LinkedHashMap<String, Boolean> sortFields);
}
