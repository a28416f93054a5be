package si.galsavo.mm.ejb.reminder;

import javax.ejb.Local;

@Local
public interface ReminderEJBLocal {
}
