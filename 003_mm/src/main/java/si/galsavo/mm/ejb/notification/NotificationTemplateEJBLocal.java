package si.galsavo.mm.ejb.notification;

import javax.ejb.Local;

@Local
public interface NotificationTemplateEJBLocal {
}
