/*
 * Keeps the file attachments of e-mail templates. It validates their name and content against the
 * stored queries their tags point to, counts active attachments whose name or content carries a
 * given tag, lists them per template, and replaces a template's stored set with a given list. Tags
 * come from TemplateManagerEJBLocal and queries from QueryDBEJBLocal; writes go through
 * UtilsEJBLocal, while reads use em directly.
 */
package si.galsavo.mm.ejb.email;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.EJBException;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.query.QueryDBEJBLocal;
import si.galsavo.mm.ejb.util.TemplateManagerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.EmailAttachmentTemplate;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class EmailAttachmentTemplateEJB implements EmailAttachmentTemplateEJBLocal {

	/**
	 * Serves the read queries and the count; inserts, updates and deletes go through utilsEJB.
	 */
	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private TemplateManagerEJBLocal templateManagerEJB;

	/**
	 * Supplies the active queries named by tags and the column and parameter checks run on them.
	 */
	@EJB
	private QueryDBEJBLocal queryEJB;

	/**
	 * Each attachment needs a file name; the queries of its name give one column, those of its
	 * content at most one parameter. The interface declares no checked exception, so a failed check
	 * ends the call with its message.
	 */
	@Override
	public void checkEmailAttachmentTemplates(MarinaProxy marinaProxy, List<EmailAttachmentTemplate> emailAttachmentTemplates) {
		// A null or empty list has nothing to check and returns at once.
		if (Utils.isNullOrEmpty(emailAttachmentTemplates)) {
			return;
		}
		try {
			for (EmailAttachmentTemplate emailAttachmentTemplate : emailAttachmentTemplates) {
				if (StringUtils.isBlank(emailAttachmentTemplate.getName())) {
					// Checking stops at the first failing attachment, so later ones are not
					// examined.
					throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("FILE_NAME")));
				}
				for (QueryDB query : getQueriesForTemplate(marinaProxy, emailAttachmentTemplate.getName())) {
					// Each query named in the file name is checked for columns and then for
					// parameters; if a name's tags point to two queries, both go through both
					// checks unless the first one fails.
					queryEJB.checkQueryForNColumns(marinaProxy, query, 1);
					queryEJB.checkQueryForMaxNParameters(marinaProxy, query, 1);
				}
				// The content is checked for parameters only, never for a column count.
				for (QueryDB query : getQueriesForTemplate(marinaProxy, emailAttachmentTemplate.getContent())) {
					queryEJB.checkQueryForMaxNParameters(marinaProxy, query, 1);
				}
			}
		} catch (CheckException e) {
			// EJBException is a system exception, so the container rolls back the transaction; the
			// original CheckException is kept as the cause.
			throw new EJBException(e.getMessage(), e);
		}
	}

	/**
	 * Returns an empty list when the template has no tags, so the loops above need no null check;
	 * a CheckException from the query lookup reaches the caller's catch.
	 */
	private List<QueryDB> getQueriesForTemplate(MarinaProxy marinaProxy, String template) throws CheckException {
		List<String> tags = templateManagerEJB.getTagsForTemplate(template);
		return Utils.isNullOrEmpty(tags) ? new ArrayList<>() : queryEJB.getActiveQueriesByNames(marinaProxy, tags);
	}

	/**
	 * Attachments count as active while their e-mail template is.
	 */
	@Override
	public Long countActiveEmailAttachmentTemplatesWithTagsByGivenName(String name) {
		// Tags are written as ## plus the name plus ###, so the name INVOICE gives the pattern
		// %##INVOICE###%, which matches anywhere in the name or the content; a % or _ inside name
		// acts as a LIKE wildcard.
		return NumberUtils.zeroIfNull(em.createQuery("SELECT COUNT(A) FROM EmailAttachmentTemplate A, EmailTemplate E "
				+ "WHERE A.idEmailTemplate = E.idEmailTemplate AND E.act = 'Y' AND (A.name LIKE :name OR A.content LIKE :name)", Long.class)
				.setParameter("name", "%##" + name + "###%").getSingleResult());
	}

	@Override
	public List<EmailAttachmentTemplate> getAllActiveEmailAttachmentTemplatesByIdEmailTemplate(Long idEmailTemplate) {
		// Ordering by id keeps repeated reads listing the attachments the same way.
		return em.createQuery("SELECT A FROM EmailAttachmentTemplate A WHERE A.idEmailTemplate = :idEmailTemplate "
				+ "ORDER BY A.idEmailAttachmentTemplate", EmailAttachmentTemplate.class).setParameter("idEmailTemplate", idEmailTemplate).getResultList();
	}

	@Override
	public List<EmailAttachmentTemplate> getAllEmailAttachmentTemplatesByIdEmailTemplateList(List<Long> idEmailTemplateList) {
		// A null or empty list returns a new empty list without a query, since an IN with an empty
		// list is not portable in JPQL.
		if (Utils.isNullOrEmpty(idEmailTemplateList)) {
			return new ArrayList<>();
		}
		return em.createQuery("SELECT A FROM EmailAttachmentTemplate A WHERE A.idEmailTemplate IN :idList "
				+ "ORDER BY A.idEmailAttachmentTemplate", EmailAttachmentTemplate.class).setParameter("idList", idEmailTemplateList).getResultList();
	}

	/**
	 * The given list becomes the template's attachments: stored ones missing from it are deleted.
	 */
	@Override
	public void insertOrUpdateEmailAttachmentsForTemplate(MarinaProxy marinaProxy, Long idEmailTemplate, List<EmailAttachmentTemplate> emailAttachmentTemplates) {
		// A null list is treated as empty, so every stored attachment of the template is deleted.
		List<EmailAttachmentTemplate> attachments = Objects.isNull(emailAttachmentTemplates) ? new ArrayList<>() : emailAttachmentTemplates;
		// Only ids that are already set count as kept; new attachments have no id yet and are left
		// out.
		List<Long> keptIds = attachments.stream().map(EmailAttachmentTemplate::getIdEmailAttachmentTemplate).filter(Objects::nonNull)
				.collect(Collectors.toList());
		// Deletion runs first, against the stored rows: with stored ids 5, 6 and 7 and kept ids 5
		// and 7, only 6 is deleted.
		for (EmailAttachmentTemplate existing : getAllActiveEmailAttachmentTemplatesByIdEmailTemplate(idEmailTemplate)) {
			if (!keptIds.contains(existing.getIdEmailAttachmentTemplate())) {
				utilsEJB.deleteEntity(marinaProxy, existing);
			}
		}
		for (EmailAttachmentTemplate attachment : attachments) {
			// Every attachment is tied to this template, whatever template id it carried before.
			attachment.setIdEmailTemplate(idEmailTemplate);
			// An id of zero counts as new and is cleared to null before the insert, so the zero is
			// not written as a key.
			if (NumberUtils.isEmptyOrZero(attachment.getIdEmailAttachmentTemplate())) {
				attachment.setIdEmailAttachmentTemplate(null);
				utilsEJB.insertEntity(marinaProxy, attachment);
			} else {
				// Attachments with an id are updated in place; these are the ids spared by the
				// deletion loop above.
				utilsEJB.updateEntity(marinaProxy, attachment);
			}
		}
	}
}
