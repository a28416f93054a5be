/*
 * Handles an owner's "contact us" request from the portal or the app: it is recorded as a
 * contact enquiry, the marina is alerted, and the e-mails set up for the request are queued.
 */
package si.galsavo.mm.ejb.contact;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.ContactEnquiry;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.ContactData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ContactEJB implements ContactEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;

	@Override
	public void performActionsOnContactUsRequest(MarinaProxy marinaProxy, ContactData contactData) {
		ContactEnquiry contactEnquiry = new ContactEnquiry();
		contactEnquiry.setIdKupca(contactData.getIdKupca());
		contactEnquiry.setNnlocationId(Objects.nonNull(contactData.getLocationId()) ? contactData.getLocationId() : marinaProxy.getLocationId());
		contactEnquiry.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		contactEnquiry.setSubject(contactData.getSubject());
		contactEnquiry.setMessage(contactData.getMessage());
		utilsEJB.insertEntity(marinaProxy, contactEnquiry);
		alarmEJB.insertAlarm(marinaProxy, AlarmCheck.AlarmCheckType.CONTACT_US, Nnalarm.AlarmType.USER_MESSAGE, CommonUtils.getTableNameFromEntity(ContactEnquiry.class),
				String.valueOf(contactEnquiry.getIdContactEnquiry()), contactData.getIdKupca(), null);
		emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, EmailTemplateType.PORTAL_CONTACT_US.getCode(), contactEnquiry.getIdContactEnquiry());
	}

	// A contact enquiry names its owner, so the owner tags of the instruction are filled.
	@Override
	public String generateContactEnquiryNameFromInstruction(MarinaProxy marinaProxy, ContactEnquiry contactEnquiry, String commonName) {
		if (Objects.isNull(contactEnquiry) || Objects.isNull(contactEnquiry.getIdKupca())) {
			return commonName;
		}
		return kupciEJB.generateOwnerNameFromInstruction(marinaProxy, utilsEJB.findEntity(VKupci.class, contactEnquiry.getIdKupca()), commonName);
	}
}
