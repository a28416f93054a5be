/*
 * Manages e-mail templates: storing them, searching them with filters, checking their tags against
 * stored queries, turning them into concrete e-mails with attachments, and exporting or importing
 * them as serialized transfer data. To expand a template, the first tag in its value field names a
 * query, and each result row (or each comma- or semicolon-separated literal value) yields one
 * e-mail. That row value is then passed to the template manager to render sender, receivers,
 * subject, content and attachment names, and to any attachment queries. The preview path builds
 * unsaved e-mails numbered from zero. The insert path persists the e-mail, then its attachments,
 * then a timer link, in that order. The bean is stateless and keeps no state of its own between
 * calls, only the injected beans and the entity manager.
 */
package si.galsavo.mm.ejb.email;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.apache.commons.io.FilenameUtils;

import si.galsavo.common.data.CommonFileData;
import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.FileType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.file.FileDataEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.query.QueryColumnEJBLocal;
import si.galsavo.mm.ejb.query.QueryDBEJBLocal;
import si.galsavo.mm.ejb.query.QueryParameterEJBLocal;
import si.galsavo.mm.ejb.reminder.ReminderEJBLocal;
import si.galsavo.mm.ejb.timer.TimerDataEJBLocal;
import si.galsavo.mm.ejb.timer.TimerEJBLocal;
import si.galsavo.mm.ejb.util.TemplateManagerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.EmailAttachmentTemplate;
import si.galsavo.mm.entities.EmailTemplate;
import si.galsavo.mm.entities.EmailsAttach;
import si.galsavo.mm.entities.FileData;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.NnemailStatus;
import si.galsavo.mm.entities.NnemailTemplateType;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.entities.QueryParameter;
import si.galsavo.mm.entities.TimerEmail;
import si.galsavo.mm.entities.VEmailTemplate;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.enums.NnidType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.FileCRUD;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.util.SerializeUtils;
import si.galsavo.mm.utils.data.EmailAttachmentsData;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mm.utils.data.EmailTemplateTransferData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class EmailTemplateEJB implements EmailTemplateEJBLocal {

	/**
	 * Used for the dynamic filter queries, the named queries, and the direct persists done during
	 * import.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private QueryDBEJBLocal queryEJB;
	@EJB
	private QueryColumnEJBLocal queryColumnEJB;
	@EJB
	private QueryParameterEJBLocal queryParameterEJB;
	@EJB
	private EmailsEJBLocal emailsEJB;
	@EJB
	private EmailAttachmentTemplateEJBLocal emailAttachmentTemplateEJB;
	@EJB
	private EmailTemplateTimerEJBLocal emailTemplateTimerEJB;
	@EJB
	private EmailTimerEJBLocal emailTimerEJB;
	@EJB
	private TimerDataEJBLocal timerDataEJB;
	@EJB
	private TimerEJBLocal timerEJB;
	@EJB
	private ReminderEJBLocal reminderEJB;
	@EJB
	private FileDataEJBLocal fileDataEJB;
	@EJB
	private TemplateManagerEJBLocal templateManagerEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;


	@Override
	public Long insertEmailTemplate(MarinaProxy marinaProxy, EmailTemplate emailTemplate) {
		// The creator and creation time are stamped here rather than taken from the caller, so any
		// values the caller set on these fields are overwritten.
		emailTemplate.setUserCreated(marinaProxy.getUser());
		emailTemplate.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, emailTemplate);
		// The id is read back after the insert, so it depends on insertEntity having persisted the
		// entity and filled its generated key.
		return emailTemplate.getIdEmailTemplate();
	}

	@Override
	public void updateEmailTemplate(MarinaProxy marinaProxy, EmailTemplate emailTemplate) {
		// Only the change fields are stamped; the creation user and date are left as they are on
		// the passed entity.
		emailTemplate.setUserChanged(marinaProxy.getUser());
		emailTemplate.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, emailTemplate);
	}

	@Override
	public Long getEmailTemplateFilterResultsCount(MarinaProxy marinaProxy, VEmailTemplate emailTemplateFilterData) {
		// The count query gets no sort clause, because ordering is meaningless for COUNT and only
		// the list query appends one.
		String queryStr = createQueryStringWithoutSortCondition(emailTemplateFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, emailTemplateFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VEmailTemplate> getAllEmailTemplateFilterResultList(MarinaProxy marinaProxy, VEmailTemplate emailTemplateFilterData) {
		// The pair -1 and -1 is the marker that getEmailTemplateFilterResultList reads as "no
		// paging, return every match".
		return getEmailTemplateFilterResultList(marinaProxy, -1, -1, emailTemplateFilterData, null);
	}

	@Override
	public List<VEmailTemplate> getEmailTemplateFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			VEmailTemplate emailTemplateFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		// The alias "E" passed here must match the alias used in
		// createQueryStringWithoutSortCondition, or the generated ORDER BY would point at an
		// unknown identifier.
		String sortCriteria = getEmailTemplateSortCriteria(marinaProxy, "E", propSortStates);
		String queryIdStr = createQueryStringWithoutSortCondition(emailTemplateFilterData, false) + sortCriteria;
		TypedQuery<VEmailTemplate> query = setParametersAndReturnQuery(marinaProxy, VEmailTemplate.class, emailTemplateFilterData, queryIdStr);
		// Paging is skipped only when both values are -1; any other pair, for example start 20 and
		// count 10, returns rows 21 to 30 of the sorted result.
		if (startIndex == -1 && count == -1) {
			return query.getResultList();
		} else {
			return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
	}

	/**
	 * Builds JPQL in which each filter field that is filled in adds one AND clause with a named
	 * placeholder. The starting condition on a non-null id is always true for stored rows, so
	 * every later clause can begin with AND.
	 */
	private String createQueryStringWithoutSortCondition(VEmailTemplate emailTemplateFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(E) FROM VEmailTemplate E ");
		} else {
			queryBuilder.append("SELECT E FROM VEmailTemplate E ");
		}
		queryBuilder.append("WHERE E.idEmailTemplate IS NOT NULL ");

		// With locationCanBeEmpty set, templates that have no location also match. For location 5,
		// this gives rows with location 5 plus rows whose location is null.
		if(Objects.nonNull(emailTemplateFilterData.getNnlocationId())) {
			if(Utils.getPrimitiveFromBoolean(emailTemplateFilterData.getLocationCanBeEmpty())) {
				queryBuilder.append("AND (E.nnlocationId IS NULL OR E.nnlocationId = :nnlocationId) ");
			} else {
				queryBuilder.append("AND E.nnlocationId = :nnlocationId ");
			}
		}
		if (StringUtils.isNotBlank(emailTemplateFilterData.getType())) {
			queryBuilder.append("AND E.type = :type ");
		}
		if (Utils.isNotNullOrEmpty(emailTemplateFilterData.getTypes())) {
			queryBuilder.append("AND E.type IN :types ");
		}
		if (StringUtils.isNotBlank(emailTemplateFilterData.getSubtype())) {
			queryBuilder.append("AND E.subtype = :subtype ");
		}
		if (!StringUtils.isBlank(emailTemplateFilterData.getName())) {
			// Name and the other text fields are compared in upper case. The case folding of the
			// input happens where the parameters are bound.
			queryBuilder.append("AND UPPER(E.name) LIKE :name ");
		}
		if (!StringUtils.isBlank(emailTemplateFilterData.getSender())) {
			queryBuilder.append("AND UPPER(E.sender) LIKE :sender ");
		}
		if (!StringUtils.isBlank(emailTemplateFilterData.getReceiver())) {
			queryBuilder.append("AND UPPER(E.receiver) LIKE :receiver ");
		}
		if (!StringUtils.isBlank(emailTemplateFilterData.getSubject())) {
			queryBuilder.append("AND UPPER(E.subject) LIKE :subject ");
		}
		if (!StringUtils.isBlank(emailTemplateFilterData.getContent())) {
			queryBuilder.append("AND UPPER(E.content) LIKE :content ");
		}
		// This filter applies only when the flag reads as true. A false or empty flag does not
		// limit the result to 'N'; it drops the condition.
		if(StringUtils.getBoolFromEngStr(emailTemplateFilterData.getUserSelectable())) {
			queryBuilder.append("AND E.userSelectable = 'Y' ");
		}
		if(Utils.getPrimitiveFromBoolean(emailTemplateFilterData.getExcludeConfidential())) {
			queryBuilder.append("AND (E.confidential IS NULL OR E.confidential = 'N') ");
		}
		if(StringUtils.getBoolFromEngStr(emailTemplateFilterData.getAct())) {
			queryBuilder.append("AND E.act = 'Y' ");
		}
		// When owner ids are given and filtering by owner language is on, templates with no
		// language always pass, and other templates pass only if their language is one of the
		// listed owners' languages.
		if(Utils.isNotNullOrEmpty(emailTemplateFilterData.getIdKupciList()) && emailTemplateFilterData.isFilterByOwnerLanguages()) {
			queryBuilder.append("AND (E.languageCode IS NULL OR E.languageCode IN (SELECT DISTINCT(K.kodaJezika) FROM Kupci K WHERE K.id IN :idOwnerList)) ");
		}
		return queryBuilder.toString();
	}

	/**
	 * Binds a value for each placeholder that createQueryStringWithoutSortCondition added. The two
	 * methods must test exactly the same conditions, because JPA rejects a query that has a
	 * placeholder with no value, or a value with no placeholder.
	 */
	private <T>TypedQuery<T> setParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass,
			VEmailTemplate emailTemplateFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if(Objects.nonNull(emailTemplateFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", emailTemplateFilterData.getNnlocationId());
		}
		if (StringUtils.isNotBlank(emailTemplateFilterData.getType())) {
			query.setParameter("type", emailTemplateFilterData.getType());
		}
		if (Utils.isNotNullOrEmpty(emailTemplateFilterData.getTypes())) {
			query.setParameter("types", emailTemplateFilterData.getTypes());
		}
		if (StringUtils.isNotBlank(emailTemplateFilterData.getSubtype())) {
			query.setParameter("subtype", emailTemplateFilterData.getSubtype());
		}
		if (!StringUtils.isBlank(emailTemplateFilterData.getName())) {
			// Name is a prefix match: an input of " inv " becomes "INV%". Sender, receiver,
			// subject and content below are wrapped in % on both sides, so they match anywhere in
			// the text.
			query.setParameter("name", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), emailTemplateFilterData.getName()) + "%");
		}
		if (!StringUtils.isBlank(emailTemplateFilterData.getSender())) {
			query.setParameter("sender", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), emailTemplateFilterData.getSender()) + "%");
		}
		if (!StringUtils.isBlank(emailTemplateFilterData.getReceiver())) {
			query.setParameter("receiver", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), emailTemplateFilterData.getReceiver()) + "%");
		}
		if (!StringUtils.isBlank(emailTemplateFilterData.getSubject())) {
			query.setParameter("subject", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), emailTemplateFilterData.getSubject()) + "%");
		}
		if (!StringUtils.isBlank(emailTemplateFilterData.getContent())) {
			query.setParameter("content", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), emailTemplateFilterData.getContent()) + "%");
		}
		if(Utils.isNotNullOrEmpty(emailTemplateFilterData.getIdKupciList()) && emailTemplateFilterData.isFilterByOwnerLanguages()) {
			query.setParameter("idOwnerList", emailTemplateFilterData.getIdKupciList());
		}
		return query;
	}

	private String getEmailTemplateSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		// With no sort state from the caller, the list is ordered by name with a true flag. The id
		// property is also handed to QueryUtils whichever branch is taken.
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("name", true);
			return QueryUtils.createSortCriteria(entityPrefix, "idEmailTemplate", defaultPropSortStates);
		} else {
			return QueryUtils.createSortCriteria(entityPrefix, "idEmailTemplate", propertiesSortStates);
		}
	}

	@Override
	public List<EmailTemplateData> getAllActiveEmailTemplateData() {
		List<EmailTemplate> emailTemplates = getAllActiveEmailTemplates();
		return getEmailTemplateDataListFromEmailTemplateList(emailTemplates);
	}

	/**
	 * Copies only the id and name of each template, so the result is a light list suited for
	 * selection. An empty input gives an empty list.
	 */
	private List<EmailTemplateData> getEmailTemplateDataListFromEmailTemplateList(List<EmailTemplate> emailTemplateList) {
		List<EmailTemplateData> emailTemplateDataList = new ArrayList<>(emailTemplateList.size());
		for (EmailTemplate emailTemplate : emailTemplateList) {
			EmailTemplateData emailTemplateData = new EmailTemplateData();
			emailTemplateData.setIdEmailTemplate(emailTemplate.getIdEmailTemplate());
			emailTemplateData.setTemplateName(emailTemplate.getName());
			emailTemplateDataList.add(emailTemplateData);
		}
		return emailTemplateDataList;
	}

	@Override
	public List<EmailTemplate> getAllActiveEmailTemplates() {
		TypedQuery<EmailTemplate> query = em.createNamedQuery("EmailTemplate.getAllActive", EmailTemplate.class);
		return query.getResultList();
	}

	@Override
	public List<EmailTemplate> getAllActiveEmailTemplatesByEmailTemplateData(MarinaProxy marinaProxy, EmailTemplateData emailTemplateData) {
		// The location comes from the template data if it has one. Otherwise the caller's current
		// location from the proxy is used.
		Long nnlocationId = Objects.nonNull(emailTemplateData.getNnlocationId()) ? emailTemplateData.getNnlocationId() : marinaProxy.getLocationId();
		return getAllActiveEmailTemplatesByTypeAndLocation(emailTemplateData.getTemplateType(), nnlocationId);
	}

	@Override
	public List<EmailTemplate> getAllActiveEmailTemplatesByTypeAndLocation(String type, Long nnlocationId) {
		// The location-specific named query is used only when a location is given and the marina
		// locations module is enabled. Otherwise templates are matched by type alone, and
		// nnlocationId is not bound because that query has no such parameter.
		boolean locations = nnlocationId != null && settingsEJB.isMarinaLocationsModule(false);
		final String queryStr = locations
				? "EmailTemplate.getAllActiveByTypeAndLocation"
				: "EmailTemplate.getAllActiveByType";
		TypedQuery<EmailTemplate> query = em.createNamedQuery(queryStr, EmailTemplate.class);
		query.setParameter("type", type);
		if (locations) {
			query.setParameter("nnlocationId", nnlocationId);
		}
		return query.getResultList();
	}

	@Override
	public List<EmailTemplate> getAllEmailTemplatesByIdList(List<Long> idList) {
		TypedQuery<EmailTemplate> query = em.createNamedQuery("EmailTemplate.getAllByIdList", EmailTemplate.class);
		query.setParameter("idList", idList);
		return query.getResultList();
	}

	@Override
	public Long countAllActiveEmailTemplatesByTypeAndLocation(String type, Long nnlocationId) {
		// Picks between the two named queries by the same rule as
		// getAllActiveEmailTemplatesByTypeAndLocation, so the count agrees with that list.
		boolean locations = nnlocationId != null && settingsEJB.isMarinaLocationsModule(false);
		final String queryStr = locations
				? "EmailTemplate.countAllActiveByTypeAndLocation"
				: "EmailTemplate.countAllActiveByType";
		TypedQuery<Long> query = em.createNamedQuery(queryStr, Long.class);
		query.setParameter("type", type);
		if (locations) {
			query.setParameter("nnlocationId", nnlocationId);
		}
		// A missing result is turned into zero, so callers never receive null.
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	@Override
	public Long countActiveEmailTemplatesWithTagsByGivenName(String name) {
		TypedQuery<Long> query = em.createNamedQuery("EmailTemplate.countActiveWithTagsByGivenName", Long.class);
		// Tags are written as ##NAME###. The name is wrapped in that form and in % wildcards, so a
		// name of "USER" counts the active templates whose tagged text contains ##USER###.
		query.setParameter("name", "%##" + name + "###" + "%");
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	@Override
	public void checkTemplateForNTags(MarinaProxy marinaProxy, String template, List<String> tags, int numTags) throws CheckException {
		// This is an exact check: a template with 0 or 2 tags fails when numTags is 1.
		if (tags.size() != numTags) {
			throw new CheckException(marinaProxy.getTranslation("TEMPLATE_MUST_HAVE_N_TAGS", template, String.valueOf(
					numTags)));
		}
	}

	@Override
	public void checkTemplateForMaxNTags(MarinaProxy marinaProxy, String template, List<String> tags, int maxTags) throws CheckException {
		// A null or empty tag list always passes; only a list longer than the limit throws.
		if (!Utils.isNullOrEmpty(tags) && tags.size() > maxTags) {
			throw new CheckException(marinaProxy.getTranslation("TEMPLATE_CAN_HAVE_MAX_N_TAGS", template, String.valueOf(
					maxTags)));
		}
	}

	/**
	 * Validates a template before it is saved. Required fields are checked first. Then, field by
	 * field, the number of tags and the shape of the stored queries those tags name are checked.
	 * Attachment templates are checked last. The first failed check throws a CheckException and
	 * the later checks do not run.
	 */
	@Override
	public void checkEmailTemplateAndAttachments(MarinaProxy marinaProxy, EmailTemplate emailTemplate, List<EmailAttachmentTemplate> emailAttachmentTemplates) throws CheckException {
		checkEmailTemplateInput(marinaProxy, emailTemplate);

		List<String> emailTemplateValueTags = templateManagerEJB.getTagsForTemplate(emailTemplate.getValue());
		// The value field may hold at most one tag, because that tag's query is what splits the
		// template into one e-mail per result row. If that query exists and is active, it may take
		// at most one parameter.
		checkTemplateForMaxNTags(marinaProxy, marinaProxy.getTranslation("VALUE_NS"), emailTemplateValueTags, 1);
		if (emailTemplateValueTags.size() > 0) {
			// Tags that name no active query are simply missing from the returned list, so they
			// are not checked here. If no query is found at all, the field passes.
			List<QueryDB> emailTemplateValueQueries = queryEJB.getActiveQueriesByNames(marinaProxy, emailTemplateValueTags);
			if (Utils.isNotNullOrEmpty(emailTemplateValueQueries)) {
				queryEJB.checkQueryForMaxNParameters(marinaProxy, emailTemplateValueQueries.get(0), 1);
			}
		}

		List<String> emailTemplateSenderTags = templateManagerEJB.getTagsForTemplate(emailTemplate.getSender());
		checkTemplateForMaxNTags(marinaProxy, marinaProxy.getTranslation("SENDER_NS"),emailTemplateSenderTags, 1);
		if (emailTemplateSenderTags.size() > 0) {
			List<QueryDB> emailTemplateSenderQueries = queryEJB.getActiveQueriesByNames(marinaProxy, emailTemplateSenderTags);
			if (Utils.isNotNullOrEmpty(emailTemplateSenderQueries)) {
				// A sender query must return exactly one column and take no parameters, so a
				// sender address can be resolved without a row value.
				queryEJB.checkQueryForNColumns(marinaProxy, emailTemplateSenderQueries.get(0), 1);
				queryEJB.checkQueryForNParameters(marinaProxy, emailTemplateSenderQueries.get(0), 0);
			}
		}

		List<String> emailTemplateReceiverTags = templateManagerEJB.getTagsForTemplate(emailTemplate.getReceiver());
		checkTemplateForMaxNTags(marinaProxy, marinaProxy.getTranslation("RECEIVER_NP"),emailTemplateReceiverTags, 1);
		if (emailTemplateReceiverTags.size() > 0) {
			List<QueryDB> emailTemplateReceiverQueries = queryEJB.getActiveQueriesByNames(marinaProxy, emailTemplateReceiverTags);
			if (Utils.isNotNullOrEmpty(emailTemplateReceiverQueries)) {
				// A receiver query must return one column but may take the row value as its one
				// parameter, so the address can depend on the current row.
				queryEJB.checkQueryForNColumns(marinaProxy, emailTemplateReceiverQueries.get(0),1);
				queryEJB.checkQueryForMaxNParameters(marinaProxy, emailTemplateReceiverQueries.get(0), 1);
			}
		}

		List<String> emailTemplateSubjectTags = templateManagerEJB.getTagsForTemplate(emailTemplate.getSubject());
		// Subject and content may hold any number of tags, unlike the fields above, so each active
		// query they name is checked for one column and at most one parameter.
		if (emailTemplateSubjectTags.size() > 0) {
			List<QueryDB> emailTemplateSubjectQueries = queryEJB.getActiveQueriesByNames(marinaProxy, emailTemplateSubjectTags);
			for (QueryDB emailTemplateSubjectQuery : emailTemplateSubjectQueries) {
				queryEJB.checkQueryForNColumns(marinaProxy, emailTemplateSubjectQuery, 1);
				queryEJB.checkQueryForMaxNParameters(marinaProxy, emailTemplateSubjectQuery, 1);
			}
		}

		List<String> emailTemplateContentTags = templateManagerEJB.getTagsForTemplate(emailTemplate.getContent());
		if (emailTemplateContentTags.size() > 0) {
			List<QueryDB> emailTemplateContentQueries = queryEJB.getActiveQueriesByNames(marinaProxy, emailTemplateContentTags);
			for (QueryDB emailTemplateContentQuery : emailTemplateContentQueries) {
				queryEJB.checkQueryForNColumns(marinaProxy, emailTemplateContentQuery, 1);
				queryEJB.checkQueryForMaxNParameters(marinaProxy, emailTemplateContentQuery, 1);
			}
		}
		emailAttachmentTemplateEJB.checkEmailAttachmentTemplates(marinaProxy, emailAttachmentTemplates);
	}

	/**
	 * Name and sender are the only fields that must be filled in; every other field may be blank.
	 */
	private void checkEmailTemplateInput(MarinaProxy marinaProxy, EmailTemplate emailTemplate) throws CheckException {
		if (StringUtils.isBlank(emailTemplate.getName())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("TEMPLATE_NAME")));
		}
		if (StringUtils.isBlank(emailTemplate.getSender())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("SENDER_NS")));
		}
	}

	@Override
	public Long insertOrUpdateEmailTemplateAndAttachments(MarinaProxy marinaProxy, EmailTemplate emailTemplate, List<EmailAttachmentTemplate> emailAttachmentTemplates) throws CheckException {
		// All checks run before any write, so an invalid template or attachment set leaves the
		// database untouched.
		checkEmailTemplateAndAttachments(marinaProxy, emailTemplate, emailAttachmentTemplates);
		// A null or zero id means a new template. Any other id updates the existing row.
		if (NumberUtils.isEmptyOrZero(emailTemplate.getIdEmailTemplate())) {
			insertEmailTemplate(marinaProxy, emailTemplate);
		} else {
			updateEmailTemplate(marinaProxy, emailTemplate);
		}
		// Attachment templates are saved after the template itself, so a newly inserted template
		// already has the generated id they must point to.
		emailAttachmentTemplateEJB.insertOrUpdateEmailAttachmentsForTemplate(marinaProxy, emailTemplate.getIdEmailTemplate(), emailAttachmentTemplates);
		return emailTemplate.getIdEmailTemplate();
	}

	@Override
	public void setFixedEmailAttachmentsToEmailAttachmentsDataList(List<EmailAttachmentsData> emailAttachmentsDataList, List<FileByteData> emailAttachments) {
		// Each e-mail gets its own freshly built list of attachments, created from the same file
		// byte data.
		for (EmailAttachmentsData emailAttachmentsData : emailAttachmentsDataList) {
			List<EmailsAttach> newEmailAttachments = getNumberedEmailAttachmentsFromFileByteDataList(emailAttachmentsData.getEmail().getIdEmail(), emailAttachments);
			emailAttachmentsData.setAttachments(newEmailAttachments);
		}
	}

	/**
	 * Numbers the attachments of a single e-mail from zero. For three files the ids are 0, 1 and
	 * 2, each linked to the given e-mail id.
	 */
	private List<EmailsAttach> getNumberedEmailAttachmentsFromFileByteDataList(Long idEmail, List<FileByteData> fileByteDataList) {
		List<EmailsAttach> emailsAttachments = new ArrayList<>(fileByteDataList.size());
		long idEmailAttachCounter = 0;
		for (FileByteData fileByteData : fileByteDataList) {
			EmailsAttach emailsAttach = new EmailsAttach(idEmailAttachCounter++, fileByteData.getFileData(), fileByteData.getFilename());
			emailsAttach.setIdEmail(idEmail);
			emailsAttachments.add(emailsAttach);
		}
		return emailsAttachments;
	}

	@Override
	public <T> List<EmailAttachmentsData> getEmailAttachmentsDataListFromEmailTemplatesNumbered(MarinaProxy marinaProxy, List<EmailTemplate> emailTemplates, T topQueryParamValue) {
		// Numbers the unsaved e-mails and their attachments so the caller can tell them apart.
		// E-mail ids restart at zero for each call. Attachment ids run across all e-mails: two
		// e-mails with 2 and 1 attachments get e-mail ids 0 and 1 and attachment ids 0, 1 and 2.
		List<EmailAttachmentsData> emailAttachmentsDataList = getEmailAttachmentsDataListFromEmailTemplates(marinaProxy, emailTemplates, topQueryParamValue);
		long idEmailCounter = 0;
		long idEmailAttachCounter = 0;
		for (EmailAttachmentsData emailAttachmentsData : emailAttachmentsDataList) {
			emailAttachmentsData.getEmail().setIdEmail(idEmailCounter);
			emailAttachmentsData.getEmail().setIndex(idEmailCounter);
			idEmailCounter++;
			for (EmailsAttach emailsAttach : emailAttachmentsData.getAttachments()) {
				// Each attachment is linked again to its e-mail's new temporary id, because the id
				// it held before this loop no longer applies.
				emailsAttach.setIdEmail(emailAttachmentsData.getEmail().getIdEmail());
				emailsAttach.setIdEmailAttach(idEmailAttachCounter++);
			}
		}
		return emailAttachmentsDataList;
	}

	@Override
	public <T1, T2> int countEmailAttachmentsDataFromEmailTemplates(MarinaProxy marinaProxy, List<EmailTemplate> emailTemplates, T2 topQueryParamValue) {
		int counter = 0;
		for (EmailTemplate emailTemplate : emailTemplates) {
			if (StringUtils.isBlank(emailTemplate.getValue())) {
				counter++;
				continue;
			}
			List<String> valueTags = templateManagerEJB.getTagsForTemplate(emailTemplate.getValue());
			if (!Utils.isNullOrEmpty(valueTags)) {
				// Only the first tag names the query that splits the template; any further tags in
				// the value field are ignored here.
				QueryDB topLevelQuery = queryEJB.getActiveQueryByName(valueTags.get(0)); // get first query
				List<T1> topLevelQueryResultList = queryEJB.getTopLevelQueryResultList(topLevelQuery, topQueryParamValue);
				if (Utils.isNotNullOrEmpty(topLevelQueryResultList)) {
					counter += topLevelQueryResultList.size();
				} else {
					// The multi-column form is tried only when the single-column list is null or
					// empty. If neither form gives rows, the template adds nothing to the count.
					List<T1[]> topLevelQueryResultListWithMultipleValues = queryEJB.getTopLevelQueryResultListWithMultipleValues(topLevelQuery, topQueryParamValue);
					counter += Utils.isNotNullOrEmpty(topLevelQueryResultListWithMultipleValues) ? topLevelQueryResultListWithMultipleValues.size() : 0;
				}
			} else {
				// Semicolons are treated as commas before splitting. "a;b,c" counts as 3. Java's
				// split drops trailing empty strings, so "a,b," counts as 2.
				String[] valueCsv = StringUtils.emptyIfNull(emailTemplate.getValue()).replaceAll(";", ",").split(",");
				counter += valueCsv.length;
			}
		}
		return counter;
	}

	/**
	 * Expands each template into one unsaved e-mail per value. A blank value gives one e-mail with
	 * no row value. A tagged value gives one e-mail per row of its first query. A literal list
	 * gives one e-mail per item. A tagged template whose query returns no rows is skipped.
	 */
	@Override
	public <T1, T2> List<EmailAttachmentsData> getEmailAttachmentsDataListFromEmailTemplates(MarinaProxy marinaProxy, List<EmailTemplate> emailTemplates, T2 topQueryParamValue) {
		List<EmailAttachmentsData> emailAttachmentsDataList = new ArrayList<>();

		for (EmailTemplate emailTemplate : emailTemplates) {
			if (StringUtils.isBlank(emailTemplate.getValue())) {
				EmailAttachmentsData emailAttachmentsData = getEmailAttachmentsDataFromEmailTemplate(marinaProxy, emailTemplate, null, null);
				emailAttachmentsDataList.add(emailAttachmentsData);
				continue;
			}

			List<String> valueTags = templateManagerEJB.getTagsForTemplate(emailTemplate.getValue());

			if (!Utils.isNullOrEmpty(valueTags)) {
				QueryDB topLevelQuery = queryEJB.getActiveQueryByName(valueTags.get(0)); // get first query
				List<T1> topLevelQueryResultList = queryEJB.getTopLevelQueryResultList(topLevelQuery, topQueryParamValue);
				List<T1[]> topLevelQueryResultListWithMultipleValues = null;
				// The multi-column query runs only when the single-column result is null. An
				// empty, non-null single list leaves it null, and the template is then skipped by
				// the next check.
				if (topLevelQueryResultList == null) {
					topLevelQueryResultListWithMultipleValues = queryEJB.getTopLevelQueryResultListWithMultipleValues(topLevelQuery, topQueryParamValue);
				}
				if (Utils.isNullOrEmpty(topLevelQueryResultList) && Utils.isNullOrEmpty(topLevelQueryResultListWithMultipleValues)) {
					continue;
				}
				// A non-negative index means the query has a column marked as owner id. For
				// single-column rows that value is also passed as the owner; for multi-column
				// rows, the column at this index is.
				int queryColumnOwnerIdTypePosIndex = queryColumnEJB.getPositionIndexForQueryColumnOfIdType(topLevelQuery.getIdQuery(), NnidType.OWNER_ID.getCode());

				if (!Utils.isNullOrEmpty(topLevelQueryResultList)) {
					for (T1 queryParamValue : topLevelQueryResultList) {
						EmailAttachmentsData emailAttachmentsData = getEmailAttachmentsDataFromEmailTemplate(marinaProxy, emailTemplate, queryParamValue,
								queryColumnOwnerIdTypePosIndex >= 0 ? queryParamValue : null);
						emailAttachmentsDataList.add(emailAttachmentsData);
					}
				} else {
					// In multi-column rows, the first column is always the row value used for
					// rendering, and the owner id is read from its own column. For the row [1001,
					// 57] with owner index 1, the row value is 1001 and the owner is 57.
					for (Object[] queryParamValue : topLevelQueryResultListWithMultipleValues) {
						EmailAttachmentsData emailAttachmentsData = getEmailAttachmentsDataFromEmailTemplate(marinaProxy, emailTemplate, queryParamValue[0],
								queryColumnOwnerIdTypePosIndex >= 0 ? queryParamValue[queryColumnOwnerIdTypePosIndex] : null);
						emailAttachmentsDataList.add(emailAttachmentsData);
					}
				}
			} else {
				String[] valueCsv = StringUtils.emptyIfNull(emailTemplate.getValue()).replaceAll(";", ",").split(",");
				for (String value : valueCsv) {
					// Literal items are passed as strings, so the e-mails built from them get no
					// reference id and no owner.
					EmailAttachmentsData emailAttachmentsData = getEmailAttachmentsDataFromEmailTemplate(marinaProxy, emailTemplate, value, null);
					emailAttachmentsDataList.add(emailAttachmentsData);
				}
			}
		}

		return emailAttachmentsDataList;
	}

	@SuppressWarnings("unchecked")
	private <T1, T2> EmailAttachmentsData getEmailAttachmentsDataFromEmailTemplate(MarinaProxy marinaProxy, EmailTemplate emailTemplate, T1 paramValue, T2 idKupca) {
		EmailAttachmentsData emailAttachmentsData = new EmailAttachmentsData();
		Email email = getConcreteEmailFromEmailTemplate(marinaProxy, emailTemplate, paramValue);
		setOwnerValuesToEmail(email, idKupca);
		// This must run after setOwnerValuesToEmail, because it reads the owner id that call has
		// just set.
		setBoatValuesToEmail(email);
		emailAttachmentsData.setEmail(email);

		List<EmailAttachmentTemplate> emailAttachmentTemplates = emailAttachmentTemplateEJB.getAllActiveEmailAttachmentTemplatesByIdEmailTemplate(emailTemplate.getIdEmailTemplate());
		List<EmailsAttach> emailsAttachList = new ArrayList<>();
		for (EmailAttachmentTemplate emailAttachmentTemplate : emailAttachmentTemplates) {
			List<EmailsAttach> emailsAttachs = getConcreteEmailAttachmentsFromEmailAttachmentTemplate(marinaProxy, emailTemplate, emailAttachmentTemplate, paramValue);
			emailsAttachList.addAll(emailsAttachs);
		}
		emailAttachmentsData.setAttachments(emailsAttachList);

		return emailAttachmentsData;
	}

	private <T> void setOwnerValuesToEmail(Email email, T idKupca) {
		Kupci owner = null;
		// A BigDecimal owner id, as returned by native queries, is turned into a long before the
		// lookup. Any other value is passed to findEntity as it is.
		if(idKupca != null && idKupca.getClass().isAssignableFrom(BigDecimal.class)) {
			owner = utilsEJB.findEntity(Kupci.class, ((BigDecimal)idKupca).longValue());
		} else {
			owner = utilsEJB.findEntity(Kupci.class, idKupca);
		}

		// If no owner is found, all four owner fields are set to null, clearing any values they
		// held.
		email.setKupciId(owner == null ? null : owner.getId());
		email.setKupciIdMember(owner == null ? null : owner.getIdMember());
		email.setKupciPriimek(owner == null ? null : owner.getPriimek());
		email.setKupciIme(owner == null ? null : owner.getIme());
	}

	/**
	 * Fills the boat text only when an owner was resolved and has active vessels. Otherwise the
	 * field is left untouched.
	 */
	private <T> void setBoatValuesToEmail(Email email) {
		if(Objects.isNull(email.getKupciId())) {
			return;
		}
		List<Plovila> boats = plovilaEJB.getAllActiveVesselsForOwner(email.getKupciId());
		if(Utils.isNullOrEmpty(boats)) {
			return;
		}
		// Vessels with a blank name are skipped. Two vessels named "Ana" and "Mira" give "Ana,
		// Mira", which is then passed to shortenLongString with a limit of 50.
		String boatNames = boats.stream()
				.filter(b -> StringUtils.isNotBlank(b.getIme()))
				.map(b -> b.getIme())
				.collect(Collectors.joining(", "));
		email.setBoat(StringUtils.shortenLongString(boatNames, 50));
	}

	@SuppressWarnings("unchecked")
	private <T> Email getConcreteEmailFromEmailTemplate(MarinaProxy marinaProxy, EmailTemplate emailTemplate, T paramValue) {
		Email email = new Email();
		// The reference id is set only for numeric row values. A Long is used as it is and a
		// BigDecimal is converted, while strings and null leave it unset.
		if (Objects.nonNull(paramValue)) {
			if (paramValue instanceof Long) {
				email.setReferenceId((Long) paramValue);
			} else if (paramValue instanceof BigDecimal) {
				email.setReferenceId(NumberUtils.getLongFromBigDecimal((BigDecimal) paramValue));
			}
		}
		email.setIdEmailTemplate(emailTemplate.getIdEmailTemplate());
		email.setNnlocationId(getNnlocationIdFromTemplate(emailTemplate, paramValue));
		email.setReferenceTable(getReferenceTableFromTemplate(emailTemplate));
		// Each address and text field is rendered separately by the template manager, with the
		// same row value, so tags in every field resolve against the same record.
		email.setPosiljatelj(templateManagerEJB.getContentForTemplate(marinaProxy, emailTemplate, emailTemplate.getSender(), paramValue));
		email.setPrejemnik(templateManagerEJB.getContentForTemplate(marinaProxy, emailTemplate, emailTemplate.getReceiver(), paramValue));
		email.setPrejemnikCc(templateManagerEJB.getContentForTemplate(marinaProxy, emailTemplate, emailTemplate.getReceiverCc(), paramValue));
		email.setPrejemnikBcc(templateManagerEJB.getContentForTemplate(marinaProxy, emailTemplate, emailTemplate.getReceiverBcc(), paramValue));
		email.setZadeva(templateManagerEJB.getContentForTemplate(marinaProxy, emailTemplate, emailTemplate.getSubject(), paramValue));
		email.setTekst(templateManagerEJB.getContentForTemplate(marinaProxy, emailTemplate, emailTemplate.getContent(), paramValue));
		email.setReturnReceipt(emailTemplate.getReturnReceipt());
		email.setConfidential(emailTemplate.getConfidential());
		return email;
	}

	/**
	 * When the template names a location query, that query is run with the row value and its first
	 * result is used as the location id. Otherwise the template's fixed location is used.
	 */
	private <T> Long getNnlocationIdFromTemplate(EmailTemplate emailTemplate, T paramValue) {
		if (Objects.nonNull(emailTemplate.getIdQueryLocation())) {
			QueryDB query = utilsEJB.findEntity(QueryDB.class, emailTemplate.getIdQueryLocation());
			BigDecimal locationId = (BigDecimal) queryEJB.getQueryFirstResult(query, paramValue);
			// A null query result gives a null location rather than falling back to the template's
			// fixed location.
			return Objects.nonNull(locationId) ? Long.valueOf(locationId.longValue()) : null;
		} else {
			return emailTemplate.getNnlocationId();
		}
	}

	/**
	 * Picks the reference table in order of priority: the template's own table name, then the
	 * table name of the type row found by the template's type code, then the table name of the
	 * template's type object.
	 */
	private String getReferenceTableFromTemplate(EmailTemplate emailTemplate) {
		if (StringUtils.isNotBlank(emailTemplate.getReferenceTable())) {
			return emailTemplate.getReferenceTable();
		} else {
			NnemailTemplateType emailTemplateType = utilsEJB.findEntity(NnemailTemplateType.class, emailTemplate.getType());
			if (Objects.nonNull(emailTemplateType) && StringUtils.isNotBlank(emailTemplateType.getTableName())) {
				return emailTemplateType.getTableName();
			} else {
				return emailTemplate.getEmailTemplateType().getTableName();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<EmailsAttach> getConcreteEmailAttachmentsFromEmailAttachmentTemplate(MarinaProxy marinaProxy, EmailTemplate emailTemplate,
			EmailAttachmentTemplate emailAttachmentTemplate, T paramValue) {
		// The attachment name is itself a template and is rendered with the row value, so each
		// e-mail can get its own file name.
		String fileNameWithExtensionFromTemplate = templateManagerEJB.getContentForTemplate(marinaProxy, emailTemplate, emailAttachmentTemplate.getName(), paramValue);
		String fileBaseNameFromTemplate = FilenameUtils.getBaseName(fileNameWithExtensionFromTemplate);
		String fileExtensionFromTemplate = FilenameUtils.getExtension(fileNameWithExtensionFromTemplate);
		// A rendered name with no extension yields no attachment at all. "report" gives an empty
		// list, while "report.pdf" goes on to be resolved.
		if (StringUtils.isBlank(fileExtensionFromTemplate)) {
			return new ArrayList<>();
		}
		// An attachment template that points to stored file data always uses that file. Only
		// templates without such a link fall through to the file-system or blob query route.
		if (Objects.nonNull(emailAttachmentTemplate.getIdFileData())) {
			return getEmailsAttachFromFileData(emailAttachmentTemplate, fileBaseNameFromTemplate, fileNameWithExtensionFromTemplate);
		} else {
			return getEmailsAttachFromFileSystemOrDatabaseByQuery(emailAttachmentTemplate, fileBaseNameFromTemplate, fileExtensionFromTemplate, fileNameWithExtensionFromTemplate, paramValue);
		}
	}

	private List<EmailsAttach> getEmailsAttachFromFileData(EmailAttachmentTemplate emailAttachmentTemplate, String fileBaseNameFromTemplate, String fileNameWithExtensionFromTemplate) {
		FileData fileData = utilsEJB.findEntity(FileData.class, emailAttachmentTemplate.getIdFileData());
		if (Objects.isNull(fileData)) {
			return new ArrayList<>();
		}
		FileByteData dataUnzipped = fileData.getDataUnzipped();
		// Whether the bytes count as an archive is decided by the stored file's own extension,
		// while the attachment name comes from the rendered template.
		return getEmailsAttachsFromByteData(StringUtils.getBoolFromEngStr(emailAttachmentTemplate.getExtractFromArchive()), dataUnzipped.getFileData(),
				fileData.getExtension(), fileBaseNameFromTemplate, fileNameWithExtensionFromTemplate);
	}

	private <T> List<EmailsAttach> getEmailsAttachFromFileSystemOrDatabaseByQuery(EmailAttachmentTemplate emailAttachmentTemplate, String fileBaseNameFromTemplate, String fileExtensionFromTemplate,
			String fileNameWithExtensionFromTemplate, T paramValue) {
		// The file-system route is tried only when the setting is on and a file reference template
		// exists. If it finds no file, the content blob query below is tried next.
		if(settingsEJB.isUseFileSystemForFiles(false) && StringUtils.isNotBlank(emailAttachmentTemplate.getFileReference())) {
			FileByteData fileByteData = getFileByteDataFromFileReferenceTemplate(emailAttachmentTemplate.getFileReference(), paramValue);
			if(Objects.nonNull(fileByteData)) {
				// On this route the extension comes from the file found on disk, not from the
				// template. A template name "invoice.pdf" with a stored zip file gives
				// "invoice.zip".
				return getEmailsAttachsFromByteData(StringUtils.getBoolFromEngStr(emailAttachmentTemplate.getExtractFromArchive()), fileByteData.getFileData(),
						fileByteData.getFileExtension(), fileBaseNameFromTemplate, fileBaseNameFromTemplate + "." + fileByteData.getFileExtension());
			}
		}
		// The content template names a query that returns the file bytes as a blob. When the
		// content is blank, the template produces no attachment.
		if(StringUtils.isNotBlank(emailAttachmentTemplate.getContent())) {
			byte[] fileByteData = getByteDataFromTemplate(emailAttachmentTemplate.getContent(), paramValue);
			return getEmailsAttachsFromByteData(StringUtils.getBoolFromEngStr(emailAttachmentTemplate.getExtractFromArchive()), fileByteData,
					fileExtensionFromTemplate, fileBaseNameFromTemplate, fileNameWithExtensionFromTemplate);
		}
		return new ArrayList<>();
	}

	private List<EmailsAttach> getEmailsAttachsFromByteData(boolean extractFromArchive, byte[] fileByteData, String fileExtension,
			String fileBaseNameFromTemplate, String fileNameWithExtension) {
		// Null or empty bytes produce no attachment, so an empty query result never creates an
		// empty file.
		if (Utils.isNullOrEmpty(fileByteData)) {
			return new ArrayList<>();
		}
		// Extraction needs both the template flag and an archive extension. Any other case yields
		// one attachment that carries the rendered name unchanged.
		if (extractFromArchive && FileUtils.isFileExtensionOK(fileExtension, FileType.ARHIVE)) {
			return getEmailsAttachsFromArchivedByteFile(fileByteData, fileExtension, fileBaseNameFromTemplate);
		} else {
			EmailsAttach emailsAttach = new EmailsAttach(fileByteData, fileNameWithExtension);
			return new ArrayList<>(Arrays.asList(emailsAttach));
		}
	}

	/**
	 * Unpacks the archive and returns one attachment per extracted file, each named after the
	 * template's base name with the file's own extension. If unpacking fails, the error is logged
	 * and an empty list is returned, so the e-mail is still built without these files.
	 */
	private List<EmailsAttach> getEmailsAttachsFromArchivedByteFile(byte[] archiveFileData, String archiveFileExtension, String baseFileNameForExtractedFiles) {
		List<EmailsAttach> emailsAttachs = new ArrayList<>();

		List<CommonFileData> extractedFilesData;
		try {
			// A random UUID is used as the folder name for each extraction, so parallel
			// extractions into the shared temp directory do not overwrite each other's files.
			extractedFilesData = FileUtils.extractArchiveFileInByteArrayAndReturnCommonFileDataForExtractedFiles("../temp/", UUID.randomUUID()
					.toString(), "extracted_files", archiveFileData, archiveFileExtension);
		} catch (IOException e) {
			Logger.log(e);
			return emailsAttachs;
		}
		int fileNameCounter = 0;
		for (CommonFileData extractedFileData : extractedFilesData) {
			String extractedFileExtension = FilenameUtils.getExtension(extractedFileData.getFilename());
			String newBaseFileName = new String(baseFileNameForExtractedFiles);
			// The list always contains the current file, so its extension counts at least once.
			// When more than one file is extracted, every name therefore gets a running suffix:
			// with a.pdf, b.txt and the base name "invoice", the results are invoice_1.pdf and
			// invoice_2.txt. A single file keeps the plain base name.
			if (extractedFilesData.size() > 1 && countExtensionsInCommonFileDataList(extractedFilesData, extractedFileExtension) > 0) {
				newBaseFileName += "_" + ++fileNameCounter;
			}
			EmailsAttach emailsAttach = new EmailsAttach();
			emailsAttach.setFilename(newBaseFileName + "." + extractedFileExtension);
			emailsAttach.setFiledata(extractedFileData.getFileData());
			emailsAttachs.add(emailsAttach);
		}
		return emailsAttachs;
	}

	/**
	 * Extensions are compared ignoring case, so "PDF" and "pdf" count as the same.
	 */
	private int countExtensionsInCommonFileDataList(List<CommonFileData> commonFileDataList, String extension) {
		int counter = 0;
		for (CommonFileData commonFileData : commonFileDataList) {
			if(FilenameUtils.getExtension(commonFileData.getFilename()).equalsIgnoreCase(extension)) {
				counter++;
			}
		}
		return counter;
	}

	/**
	 * Resolves a file reference template to a file on disk. The first tag names a query whose
	 * first row must hold exactly two values, a folder and a file reference. Any missing tag,
	 * query, row or value gives null, which the caller treats as "try the blob route".
	 */
	private <T> FileByteData getFileByteDataFromFileReferenceTemplate(String template, T paramValue) {
		List<String> templateTags = templateManagerEJB.getTagsForTemplate(template);
		if (Utils.isNullOrEmpty(templateTags)) {
			return null;
		}
		QueryDB query = queryEJB.getActiveQueryByName(templateTags.get(0));
		if (query == null) {
			return null;
		}
		List<T> queryResultList = null;
		List<QueryParameter> queryParameters = queryParameterEJB.getActiveQueryParametersByIdQuery(query.getIdQuery());
		// A query with no active parameters runs as it is. Otherwise only the first parameter is
		// bound, and it is bound to the row value.
		if (Utils.isNullOrEmpty(queryParameters)) {
			queryResultList = queryEJB.getResultListFromNativeQuery(query.getSql());
		} else {
			queryResultList = queryEJB.getResultListFromNativeQueryWithSingleParameter(query.getSql(), queryParameters.get(0), paramValue);
		}
		// Single-column results do not come back as Object[], so they are rejected here as well as
		// empty results.
		if (Utils.isNullOrEmpty(queryResultList) || !(queryResultList.get(0) instanceof Object[])) {
			return null;
		}
		Object[] queryResults = (Object[]) queryResultList.get(0);
		if (queryResults.length != 2) {
			return null;
		}
		String folder = (String) queryResults[0];
		String fileReference = (String) queryResults[1];
		if(StringUtils.isNotBlank(folder) && StringUtils.isNotBlank(fileReference)) {
			return FileCRUD.getFileWithoutException(folder, fileReference);
		}
		return null;
	}

	/**
	 * Follows the same tag, query and parameter steps as getFileByteDataFromFileReferenceTemplate,
	 * but reads the first blob column as raw bytes. Null means the template named no active query.
	 */
	private <T> byte[] getByteDataFromTemplate(String template, T paramValue) {
		List<String> templateTags = templateManagerEJB.getTagsForTemplate(template);
		if(Utils.isNullOrEmpty(templateTags)) {
			return null;
		}

		QueryDB query = queryEJB.getActiveQueryByName(templateTags.get(0));
		if(query == null) {
			return null;
		}

		List<QueryParameter> queryParameters = queryParameterEJB.getActiveQueryParametersByIdQuery(query.getIdQuery());
		byte[] blobBytesFromQuery = null;
		if (Utils.isNullOrEmpty(queryParameters)) {
			blobBytesFromQuery = queryEJB.getBlobBytesFromNativeQuery(query.getSql());
		} else {
			blobBytesFromQuery = queryEJB.getBlobBytesFromNativeQueryWithSingleParameter(query.getSql(), queryParameters.get(0), paramValue);
		}
		return blobBytesFromQuery;
	}

	/**
	 * REQUIRES_NEW makes the container suspend the caller's transaction and commit or roll back
	 * this e-mail's inserts on their own. A failure for one e-mail then does not undo the work of
	 * other e-mails already committed.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public <T1, T2> void insertEmailAndTimerAndAttachmentsFromEmailTemplateInNewTransaction(MarinaProxy marinaProxy, EmailTemplate emailTemplate,
			T1 paramValue, Long idTimerDataFirstLevel, Long idTimerDataSecondLevel, T2 idKupca) {
		insertEmailAndTimerAndAttachmentsFromEmailTemplate(marinaProxy, emailTemplate, paramValue, idTimerDataFirstLevel, idTimerDataSecondLevel, idKupca);
	}

	@Override
	public <T1, T2> void insertEmailAndTimerAndAttachmentsFromEmailTemplate(MarinaProxy marinaProxy, EmailTemplate emailTemplate,
			T1 paramValue, Long idTimerDataFirstLevel, Long idTimerDataSecondLevel, T2 idKupca) {
		// The e-mail is inserted first because both the attachments and the timer link need its
		// generated id.
		Long idEmail = insertEmailFromEmailTemplate(marinaProxy, emailTemplate, paramValue, idKupca);
		List<EmailAttachmentTemplate> emailAttachmentTemplates = emailAttachmentTemplateEJB.getAllActiveEmailAttachmentTemplatesByIdEmailTemplate(emailTemplate.getIdEmailTemplate());
		for (EmailAttachmentTemplate emailAttachmentTemplate : emailAttachmentTemplates) {
			insertEmailsAttachFromEmailAttachmentTemplate(marinaProxy, emailTemplate, emailAttachmentTemplate, idEmail, paramValue);
		}
		// The timer link is written last. It ties the e-mail to the first-level timer data as
		// parent and the second-level timer data as its own.
		insertEmailTimer(marinaProxy, idTimerDataFirstLevel, idTimerDataSecondLevel, idEmail);
	}

	/**
	 * Persists one rendered e-mail as not yet sent and as created automatically. When an owner id
	 * is given, a reminder record is also written that links that owner to the new e-mail.
	 */
	private <T1, T2> Long insertEmailFromEmailTemplate(MarinaProxy marinaProxy, EmailTemplate emailTemplate, T1 paramValue, T2 idKupca) {
		Email email = getConcreteEmailFromEmailTemplate(marinaProxy, emailTemplate, paramValue);
		email.setStatus(NnemailStatus.EmailStatus.NOT_SENT.getCode());
		email.setAvtomatskoKreiranje(YesNoKey.YES.engVal());
		Long idEmail = emailsEJB.insertEmail(marinaProxy, email);
		if(idKupca != null) {
			// Owner ids from native queries arrive as BigDecimal and are converted. Any other
			// non-null value is cast to Long.
			if(idKupca.getClass().isAssignableFrom(BigDecimal.class)) {
				reminderEJB.insertOpominiOnOwnerEmailSent(marinaProxy, ((BigDecimal) idKupca).longValue(), idEmail);
			} else {
				reminderEJB.insertOpominiOnOwnerEmailSent(marinaProxy, (Long) idKupca, idEmail);
			}
		}
		return idEmail;
	}

	private void insertEmailTimer(MarinaProxy marinaProxy, Long idTimerDataFirstLevel, Long idTimerDataSecondLevel, Long idEmail) {
		TimerEmail timerEmail = new TimerEmail();
		timerEmail.setIdTimerDataParent(idTimerDataFirstLevel);
		timerEmail.setIdTimerData(idTimerDataSecondLevel);
		timerEmail.setIdEmail(idEmail);
		emailTimerEJB.insertTimerEmail(marinaProxy, timerEmail);
	}

	@SuppressWarnings("unchecked")
	private <T> void insertEmailsAttachFromEmailAttachmentTemplate(MarinaProxy marinaProxy, EmailTemplate emailTemplate,
			EmailAttachmentTemplate emailAttachmentTemplate, Long idEmail, T paramValue) {
		// The attachments are rendered with the same row value as the e-mail itself and are each
		// linked to the new e-mail id before they are inserted.
		List<EmailsAttach> emailsAttachs = getConcreteEmailAttachmentsFromEmailAttachmentTemplate(marinaProxy, emailTemplate, emailAttachmentTemplate, paramValue);
		for (EmailsAttach emailAttach : emailsAttachs) {
			emailAttach.setIdEmail(idEmail);
			emailsEJB.insertEmailAttachment(marinaProxy, emailAttach);
		}
	}

	@Override
	public List<NnemailTemplateType> getEmailTemplateTypesByTemplateSubtype(String templateSubtype) {
		TypedQuery<NnemailTemplateType> query = em.createNamedQuery("NnemailTemplateType.getAllActiveByTemplateSubtype", NnemailTemplateType.class);
		query.setParameter("templateSubtype", templateSubtype);
		return query.getResultList();
	}

	@Override
	public byte[] getEmailTemplateTransferDataFromIdEmailTemplateList(MarinaProxy marinaProxy, List<Long> idEmailTemplateList) throws IrmException {
		if(Utils.isNullOrEmpty(idEmailTemplateList)) {
			// An empty or null selection is rejected with a message asking the user to pick at
			// least one record.
			throw new CheckException(marinaProxy.getTranslation("PLEASE_SELECT_AT_LEAST_ONE_RECORD"));
		}
		EmailTemplateTransferData emailTemplateTransferData = readEmailTemplateTransferData(idEmailTemplateList);
		byte[] emailTemplateTransferByteData = SerializeUtils.serializeObjectToByteArray(emailTemplateTransferData);
		// An empty byte array is treated as a failed serialization, the same as null.
		if(emailTemplateTransferByteData == null || emailTemplateTransferByteData.length == 0) {
			throw new InternalException(marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
		}
		return emailTemplateTransferByteData;
	}

	private EmailTemplateTransferData readEmailTemplateTransferData(List<Long> idEmailTemplateList) {
		EmailTemplateTransferData emailTemplateTransferData = new EmailTemplateTransferData();
		List<EmailTemplate> emailTemplateList = getAllEmailTemplatesByIdList(idEmailTemplateList);
		emailTemplateTransferData.setEmailTemplateList(emailTemplateList);
		List<EmailAttachmentTemplate> emailAttachmentTemplateList = emailAttachmentTemplateEJB.getAllEmailAttachmentTemplatesByIdEmailTemplateList(idEmailTemplateList);
		emailTemplateTransferData.setEmailAttachmentTemplateList(emailAttachmentTemplateList);
		// Only attachment templates that point to stored file data contribute ids. Templates
		// served by queries export no file content.
		if(!Utils.isNullOrEmpty(emailAttachmentTemplateList)) {
			List<Long> idFileDataList = getIdFileDataListFromEmailAttachmentTemplateList(emailAttachmentTemplateList);
			if(!Utils.isNullOrEmpty(idFileDataList)) {
				emailTemplateTransferData.setFileDataList(fileDataEJB.getAllFileDataByIdFileDataList(idFileDataList));
			}
		}
		// The file data list is always set to a non-null list, so an import of this data can loop
		// over it without a null check.
		if(Utils.isNullOrEmpty(emailTemplateTransferData.getFileDataList())) {
			emailTemplateTransferData.setFileDataList(new ArrayList<>());
		}
		return emailTemplateTransferData;
	}

	private List<Long> getIdFileDataListFromEmailAttachmentTemplateList(List<EmailAttachmentTemplate> emailAttachmentTemplateList) {
		List<Long> idFileDataList = new ArrayList<>();
		for (EmailAttachmentTemplate emailAttachmentTemplate : emailAttachmentTemplateList) {
			if(emailAttachmentTemplate.getIdFileData() != null) {
				idFileDataList.add(emailAttachmentTemplate.getIdFileData());
			}
		}
		return idFileDataList;
	}

	@Override
	public void writeEmailTemplateTransferDataInFileToDatabase(MarinaProxy marinaProxy, File emailTemplateTransferDataFile) throws IrmException {
		if(emailTemplateTransferDataFile == null) {
			throw new CheckException(marinaProxy.getTranslation("FILE_NOT_SPECIFIED"));
		}
		if(!FileUtils.isFileExtensionOK(emailTemplateTransferDataFile, FileType.SER)) {
			throw new CheckException(marinaProxy.getTranslation("WRONG_FILE_TYPE"));
		}
		EmailTemplateTransferData emailTemplateTransferData = (EmailTemplateTransferData) SerializeUtils.deserializeObjectFromFile(emailTemplateTransferDataFile);
		if(emailTemplateTransferData == null) {
			throw new InternalException(marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
		}
		writeEmailTemplateTransferData(marinaProxy, emailTemplateTransferData);
	}

	/**
	 * Re-inserts everything under new ids. Templates are written first, then file data, recording
	 * an old-to-new id map for each. Attachment templates come last, so their links can be
	 * rewritten through those maps.
	 */
	private void writeEmailTemplateTransferData(MarinaProxy marinaProxy, EmailTemplateTransferData emailTemplateTransferData) {
		Map<Long, Long> oldToNewEmailTemplateIdMap = new HashMap<>();
		Map<Long, Long> oldToNewFileDataIdMap = new HashMap<>();

		for (EmailTemplate emailTemplate : emailTemplateTransferData.getEmailTemplateList()) {
			Long oldEmailTemplateId = new Long(emailTemplate.getIdEmailTemplate());
			// The id is cleared so the persist creates a new row instead of clashing with, or
			// overwriting, a row that has the same id in the target database.
			emailTemplate.setIdEmailTemplate(null);
			// insertEmailTemplate stamps the importing user and the current time as creator,
			// replacing the values from the source database.
			insertEmailTemplate(marinaProxy, emailTemplate);
			oldToNewEmailTemplateIdMap.put(oldEmailTemplateId, emailTemplate.getIdEmailTemplate());
		}
		for (FileData fileData : emailTemplateTransferData.getFileDataList()) {
			Long oldFileDataId = new Long(fileData.getIdFileData());
			fileData.setIdFileData(null);
			em.persist(fileData);
			oldToNewFileDataIdMap.put(oldFileDataId, fileData.getIdFileData());
		}
		for (EmailAttachmentTemplate emailAttachmentTemplate : emailTemplateTransferData.getEmailAttachmentTemplateList()) {
			emailAttachmentTemplate.setIdEmailAttachmentTemplate(null);
			// An attachment template whose template id is not in the map gets a null template
			// link.
			emailAttachmentTemplate.setIdEmailTemplate(oldToNewEmailTemplateIdMap.get(emailAttachmentTemplate.getIdEmailTemplate()));
			// Attachment templates without stored file data have a null id. HashMap returns null
			// for that key, so the link stays null.
			emailAttachmentTemplate.setIdFileData(oldToNewFileDataIdMap.get(emailAttachmentTemplate.getIdFileData()));
			em.persist(emailAttachmentTemplate);
		}
	}

	@Override
	public Email getEmailFromEmptyTemplate(MarinaProxy marinaProxy, EmailTemplate emailTemplate) {
		// Only templates of the empty-template type are handled. For every other type the method
		// returns null.
		if(EmailTemplateType.fromCode(emailTemplate.getType()) != EmailTemplateType.EMPTY_TEMPLATE) {
			return null;
		}
		Email email = new Email();
		// Only the sender and the content have the special user tags replaced. The receiver is not
		// set, and copy, blind copy and subject are copied as they are.
		email.setPosiljatelj(replaceEmailTemplateContentWithSpecialQueryValues(marinaProxy, emailTemplate.getSender()));
		email.setPrejemnikCc(emailTemplate.getReceiverCc());
		email.setPrejemnikBcc(emailTemplate.getReceiverBcc());
		email.setZadeva(emailTemplate.getSubject());
		email.setTekst(getTekstForEmptyEmailTemplate(marinaProxy, emailTemplate));
		email.setReturnReceipt(emailTemplate.getReturnReceipt());
		return email;
	}

	private String getTekstForEmptyEmailTemplate(MarinaProxy marinaProxy, EmailTemplate emailTemplate) {
		String tekst = replaceEmailTemplateContentWithSpecialQueryValues(marinaProxy, emailTemplate.getContent());
		// The user tags are replaced first, and the template manager then replaces the HTML
		// template tags in the resulting text.
		return templateManagerEJB.replaceHtmlTemplateTagsOnTemplateContent(tekst);
	}

	/**
	 * Replaces only the four special tags for user name, job title, e-mail and e-mail signature,
	 * each written as ##CODE###. The query behind each tag runs only when its code appears in the
	 * text, and a null value is replaced by empty text. Null content is returned as null.
	 */
	private String replaceEmailTemplateContentWithSpecialQueryValues(MarinaProxy marinaProxy, String content) {
		if(StringUtils.emptyIfNull(content).contains(QueryDB.QueryName.USER.getCode())) {
			String userValue = queryEJB.getValueFromSpecialQuery(marinaProxy, QueryDB.QueryName.USER.getCode());
			content = content.replaceAll("##" + QueryDB.QueryName.USER.getCode() + "###", StringUtils.emptyIfNull(userValue));
		}
		if(StringUtils.emptyIfNull(content).contains(QueryDB.QueryName.USER_JOB_TITLE.getCode())) {
			String userJobTitleValue = queryEJB.getValueFromSpecialQuery(marinaProxy, QueryDB.QueryName.USER_JOB_TITLE.getCode());
			content = content.replaceAll("##" + QueryDB.QueryName.USER_JOB_TITLE.getCode() + "###", StringUtils.emptyIfNull(userJobTitleValue));
		}
		if(StringUtils.emptyIfNull(content).contains(QueryDB.QueryName.USER_EMAIL.getCode())) {
			String userEmail = queryEJB.getValueFromSpecialQuery(marinaProxy, QueryDB.QueryName.USER_EMAIL.getCode());
			content = content.replaceAll("##" + QueryDB.QueryName.USER_EMAIL.getCode() + "###", StringUtils.emptyIfNull(userEmail));
		}
		if(StringUtils.emptyIfNull(content).contains(QueryDB.QueryName.USER_EMAIL_SIGNATURE.getCode())) {
			String userEmailSignature = queryEJB.getValueFromSpecialQuery(marinaProxy, QueryDB.QueryName.USER_EMAIL_SIGNATURE.getCode());
			content = content.replaceAll("##" + QueryDB.QueryName.USER_EMAIL_SIGNATURE.getCode() + "###", StringUtils.emptyIfNull(userEmailSignature));
		}
		return content;
	}
}
