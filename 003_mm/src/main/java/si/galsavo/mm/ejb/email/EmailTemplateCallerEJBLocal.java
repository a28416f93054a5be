/*
 * Local interface with three ways to store e-mails from templates: by template type, by template
 * id, or by EmailTemplateData with optional immediate sending.
 */
package si.galsavo.mm.ejb.email;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface EmailTemplateCallerEJBLocal {

	void insertEmailsToSendOnUserExecution(MarinaProxy marinaProxy, String templateType, Long id);

	void insertEmailsToSendOnUserExecution(MarinaProxy marinaProxy, Long idEmailTemplate, Long id);

	void insertEmailsToSendOnUserExecution(MarinaProxy marinaProxy, EmailTemplateData emailTemplate, boolean sendNow);
}
