/*
 * Builds stored e-mails from e-mail templates: the three entry points pick templates by type and
 * location, by template id, or by an EmailTemplateData, and all pass them to insertEmails. There,
 * templates with a value query yield one unsent, automatically created e-mail per query row,
 * stored with its attachments, while the rest go whole to emailTemplateEJB's insert method. The
 * third entry point then finds the e-mails it just stored by id above the earlier maximum, fills
 * tag values in and can send them at once.
 */
package si.galsavo.mm.ejb.email;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.EmailTemplate;
import si.galsavo.mm.entities.EmailsAttach;
import si.galsavo.mm.entities.NnemailStatus;
import si.galsavo.mm.utils.data.EmailAttachmentsData;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.QueryParameterData;

/**
 * Turns the templates a user action triggers into stored e-mails; the e-mail timer sends them, or
 * they go out at once when the caller asks.
 */
@Stateless
@LocalBean
public class EmailTemplateCallerEJB implements EmailTemplateCallerEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private EmailTemplateEJBLocal emailTemplateEJB;

	@EJB
	private EmailsEJBLocal emailsEJB;

	/**
	 * Injected as the bean class, not a local interface; the boolean from sendStoredEmail is taken
	 * as whether the e-mail was sent.
	 */
	@EJB
	private EmailEJB emailEJB;

	@Override
	public void insertEmailsToSendOnUserExecution(MarinaProxy marinaProxy, String templateType, Long id) {
		insertEmails(marinaProxy, emailTemplateEJB.getAllActiveEmailTemplatesByTypeAndLocation(templateType, marinaProxy.getLocationId()), id);
	}

	@Override
	public void insertEmailsToSendOnUserExecution(MarinaProxy marinaProxy, Long idEmailTemplate, Long id) {
		EmailTemplate emailTemplate = utilsEJB.findEntity(EmailTemplate.class, idEmailTemplate);
		// A missing template is only logged; nothing is stored and no exception reaches the
		// caller.
		if (Objects.isNull(emailTemplate)) {
			Logger.log("Email template not found");
			return;
		}
		insertEmails(marinaProxy, Arrays.asList(emailTemplate), id);
	}

	/**
	 * The first parameter is the value the template's queries run with; each further one fills its
	 * ##name### tag in the e-mails' subject and text. Sent e-mails are handed to the caller's consumer.
	 */
	@Override
	public void insertEmailsToSendOnUserExecution(MarinaProxy marinaProxy, EmailTemplateData emailTemplate, boolean sendNow) {
		List<EmailTemplate> emailTemplates;
		// A given template id takes precedence over the search fields; an unknown id yields an
		// empty list, so nothing is stored.
		if (Objects.nonNull(emailTemplate.getIdEmailTemplate())) {
			EmailTemplate template = utilsEJB.findEntity(EmailTemplate.class, emailTemplate.getIdEmailTemplate());
			emailTemplates = Objects.isNull(template) ? Arrays.asList() : Arrays.asList(template);
		} else {
			emailTemplates = emailTemplateEJB.getAllActiveEmailTemplatesByEmailTemplateData(marinaProxy, emailTemplate);
		}
		Object paramValue = Utils.isNullOrEmpty(emailTemplate.getParameters()) ? null : emailTemplate.getParameters().get(0).getValue();
		// Highest e-mail id before inserting, 0 on an empty table; e-mails above it count as
		// stored by this call, e.g. max 120 before, new ids 121 and 122 after.
		Long lastIdEmail = NumberUtils.zeroIfNull(em.createQuery("SELECT MAX(E.idEmail) FROM Email E", Long.class).getSingleResult());
		insertEmails(marinaProxy, emailTemplates, paramValue);
		// Returning here also keeps an empty list out of the IN clause below.
		if (emailTemplates.isEmpty()) {
			return;
		}
		List<Email> emails = em.createQuery("SELECT E FROM Email E WHERE E.idEmail > :lastIdEmail AND E.status = :status "
				+ "AND E.idEmailTemplate IN :idEmailTemplates ORDER BY E.idEmail", Email.class).setParameter("lastIdEmail", lastIdEmail)
				.setParameter("status", NnemailStatus.EmailStatus.NOT_SENT.getCode())
				.setParameter("idEmailTemplates", emailTemplates.stream().map(EmailTemplate::getIdEmailTemplate).collect(Collectors.toList()))
				.getResultList();
		// subList(1, size) drops the query value; e.g. parameters [id=5, berth=A3] leave just
		// berth, and a single parameter leaves none.
		List<QueryParameterData> tagParameters = Utils.isNullOrEmpty(emailTemplate.getParameters()) ? Arrays.asList()
				: emailTemplate.getParameters().subList(1, emailTemplate.getParameters().size());
		for (Email email : emails) {
			for (QueryParameterData parameter : tagParameters) {
				String tag = "##" + parameter.getName() + "###", value = String.valueOf(parameter.getValue());
				email.setZadeva(StringUtils.emptyIfNull(email.getZadeva()).replace(tag, value));
				email.setTekst(StringUtils.emptyIfNull(email.getTekst()).replace(tag, value));
			}
			// Without sendNow the e-mails are left unsent for the timers; the consumer runs only
			// after a reported success.
			if (sendNow && emailEJB.sendStoredEmail(email) && Objects.nonNull(emailTemplate.getEmailSentConsumer())) {
				emailTemplate.getEmailSentConsumer().accept(email);
			}
		}
	}

	/**
	 * A template with a value query makes one e-mail per row the query gives for the id; one
	 * without makes a single e-mail for the id itself.
	 */
	private <T> void insertEmails(MarinaProxy marinaProxy, List<EmailTemplate> emailTemplates, T id) {
		for (EmailTemplate emailTemplate : emailTemplates) {
			// A template without a value query goes whole to emailTemplateEJB, with null timer ids
			// and a null idKupca.
			if (StringUtils.isBlank(emailTemplate.getValue())) {
				emailTemplateEJB.insertEmailAndTimerAndAttachmentsFromEmailTemplate(marinaProxy, emailTemplate, id, null, null, null);
				continue;
			}
			// Each row of the template's value query for the id comes back as one e-mail with its
			// attachments.
			for (EmailAttachmentsData emailData : emailTemplateEJB.getEmailAttachmentsDataListFromEmailTemplates(marinaProxy, Arrays.asList(emailTemplate), id)) {
				Email email = emailData.getEmail();
				email.setStatus(NnemailStatus.EmailStatus.NOT_SENT.getCode());
				email.setAvtomatskoKreiranje(YesNoKey.YES.engVal());
				// The new id must exist before the attachments are inserted, since each one is
				// pointed at it.
				Long idEmail = emailsEJB.insertEmail(marinaProxy, email);
				if (Objects.nonNull(emailData.getAttachments())) {
					for (EmailsAttach attachment : emailData.getAttachments()) {
						attachment.setIdEmail(idEmail);
						emailsEJB.insertEmailAttachment(marinaProxy, attachment);
					}
				}
			}
		}
	}
}
