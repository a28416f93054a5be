/*
 * Records the messages an owner got (Opomini rows): e-mails, SMS and assistance notices. The
 * portal and the app list an owner's unconfirmed rows as notifications.
 */
package si.galsavo.mm.ejb.reminder;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Assistance;
import si.galsavo.mm.entities.Opomini;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ReminderEJB implements ReminderEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public void insertOpominiForOwnerSms(MarinaProxy marinaProxy, Long idLastnika, Long idSms) {
		Opomini opomini = createOpomini(idLastnika);
		opomini.setIdSms(idSms);
		utilsEJB.insertEntity(marinaProxy, opomini);
	}

	// An assistance without an owner has no one to notify.
	@Override
	public void insertOpominiForAssistance(MarinaProxy marinaProxy, Assistance assistance) {
		if (Objects.isNull(assistance) || Objects.isNull(assistance.getIdLastnika())) {
			return;
		}
		Opomini opomini = createOpomini(assistance.getIdLastnika());
		opomini.setIdAssistance(assistance.getId());
		utilsEJB.insertEntity(marinaProxy, opomini);
	}

	@Override
	public void insertOpominiOnOwnerEmailSent(MarinaProxy marinaProxy, Long id, Long idEmail) {
		Opomini opomini = createOpomini(id);
		opomini.setIdEmail(idEmail);
		utilsEJB.insertEntity(marinaProxy, opomini);
	}

	private Opomini createOpomini(Long idKupca) {
		Opomini opomini = new Opomini();
		opomini.setIdKupca(idKupca);
		opomini.setDatum(utilsEJB.getCurrentDBLocalDateTime());
		return opomini;
	}
}
