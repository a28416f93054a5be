/*
 * Local interface for storing e-mails and attachments, finding reference ids by e-mail status, and
 * notifying users of unsent e-mails.
 */
package si.galsavo.mm.ejb.email;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.EmailsAttach;
import si.galsavo.mm.entities.NnemailStatus;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface EmailsEJBLocal {

	/**
	 * Returns ids of the referenced records, not e-mail ids.
	 */
	List<Long> getEmailReferenceIdsByReferenceIdsAndReferenceTableAndStatus(List<Long> referenceIds, String referenceTable, NnemailStatus.EmailStatus emailStatus);

	Long insertEmail(MarinaProxy marinaProxy, Email email);

	void insertEmailAttachment(MarinaProxy marinaProxy, EmailsAttach emailAttach);

	void notifyAllUsersWithUnsuccessfullySentEmails();
}
