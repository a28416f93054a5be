/*
 * Local view of ContactEJB: one call stores a contact-us enquiry, raises its alarm and queues its
 * e-mails; the other names an enquiry through its owner.
 */
package si.galsavo.mm.ejb.contact;

import javax.ejb.Local;

import si.galsavo.mm.entities.ContactEnquiry;
import si.galsavo.mm.utils.data.ContactData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ContactEJBLocal {

	String generateContactEnquiryNameFromInstruction(MarinaProxy marinaProxy, ContactEnquiry contactEnquiry, String commonName);

	void performActionsOnContactUsRequest(MarinaProxy marinaProxy, ContactData contactData);
}
