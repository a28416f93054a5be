/*
 * Pairs an email entity with its attachment entities. Both are null until set, and the list is
 * kept as passed, not copied.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.util.List;

import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.EmailsAttach;

public class EmailAttachmentsData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Email email;
	/**
	 * Nothing here checks that the attachments belong to the email.
	 */
	private List<EmailsAttach> attachments;

	public Email getEmail() {
		return email;
	}

	public void setEmail(Email email) {
		this.email = email;
	}

	public List<EmailsAttach> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EmailsAttach> attachments) {
		this.attachments = attachments;
	}
}
