/*
 * Gives one page of the notification view, filtered by the example object and sorted by the given
 * fields, by handing the shared filter query id as the key property of type Long.
 */
package si.galsavo.mm.ejb.util;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.entities.VNotification;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class NotificationEJB implements NotificationEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public List<VNotification> getNotificationFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VNotification filterData,
			LinkedHashMap<String, Boolean> sortFields) {
		return utilsEJB.getCommonFilterResultList(startPosition, maxResult, VNotification.class, filterData, "id", Long.class, sortFields);
	}
}
