/*
 * Local view of EmailAttachmentTemplateEJB: it checks a list of attachment templates, counts
 * active ones carrying a tag, lists them for one or several e-mail templates, and replaces a
 * template's stored attachments with a given list.
 */
package si.galsavo.mm.ejb.email;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.EmailAttachmentTemplate;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface EmailAttachmentTemplateEJBLocal {

	void checkEmailAttachmentTemplates(MarinaProxy marinaProxy, List<EmailAttachmentTemplate> emailAttachmentTemplates);

	Long countActiveEmailAttachmentTemplatesWithTagsByGivenName(String name);

	List<EmailAttachmentTemplate> getAllActiveEmailAttachmentTemplatesByIdEmailTemplate(Long idEmailTemplate);

	List<EmailAttachmentTemplate> getAllEmailAttachmentTemplatesByIdEmailTemplateList(List<Long> idEmailTemplateList);

	void insertOrUpdateEmailAttachmentsForTemplate(MarinaProxy marinaProxy, Long idEmailTemplate, List<EmailAttachmentTemplate> emailAttachmentTemplates);
}
