/*
 * Local contract that records what an owner was sent: an assistance, an SMS or an e-mail.
 */
package si.galsavo.mm.ejb.reminder;

import javax.ejb.Local;

import si.galsavo.mm.entities.Assistance;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ReminderEJBLocal {

	void insertOpominiForAssistance(MarinaProxy marinaProxy, Assistance assistance);

	void insertOpominiForOwnerSms(MarinaProxy marinaProxy, Long idLastnika, Long idSms);

	void insertOpominiOnOwnerEmailSent(MarinaProxy marinaProxy, Long id, Long idEmail);
}
