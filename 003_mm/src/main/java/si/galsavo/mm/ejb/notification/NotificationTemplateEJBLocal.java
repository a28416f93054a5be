/*
 * Local entry points for notification creation: one for a timer run, and two for a user's action,
 * the longer taking an assistance to supply the default owner.
 */
package si.galsavo.mm.ejb.notification;

import javax.ejb.Local;

import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.entities.VAssistance;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface NotificationTemplateEJBLocal {

	void createAndInsertNotificationsForAllTemplatesAssignedToTimer(TimerData timerData);

	void createAndInsertNotificationsOnUserExecution(MarinaProxy marinaProxy, String templateType, Long id);

	void createAndInsertNotificationsOnUserExecution(MarinaProxy marinaProxy, String templateType, Long id, VAssistance assistance);
}
