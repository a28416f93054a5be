/*
 * Manages SMS templates: saving them with audit stamps, paged and filtered search over the
 * VSmsTemplate view, checking how many tags a template may carry, turning a template into Sms
 * messages, and exporting or importing templates as serialized data. When messages are generated,
 * a timer run or a user action picks the active templates. The first tag of each template's value
 * names a top-level query, and each result row becomes one Sms, which smsEJB checks, inserts and
 * sends. The count search and the list search share one WHERE builder and one parameter binder,
 * and the two must agree on which named parameters exist.
 */
package si.galsavo.mm.ejb.sms;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.enums.FileType;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.query.QueryColumnEJBLocal;
import si.galsavo.mm.ejb.query.QueryDBEJBLocal;
import si.galsavo.mm.ejb.query.QueryParameterEJBLocal;
import si.galsavo.mm.ejb.util.TemplateManagerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.NnsmsStatus;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.entities.Sms;
import si.galsavo.mm.entities.SmsTemplate;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.entities.VSmsTemplate;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.NnidType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.util.SerializeUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.QueryParameterData;
import si.galsavo.mm.utils.data.SmsTemplateData;
import si.galsavo.mm.utils.data.SmsTemplateTransferData;

@Stateless
@LocalBean
public class SmsTemplateEJB implements SmsTemplateEJBLocal {
	
	/**
	 * Used directly only for dynamic and named queries; inserts, updates and finds go through
	 * utilsEJB.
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
	private SmsEJBLocal smsEJB;
	@EJB
	private TemplateManagerEJBLocal templateManagerEJB;
	
	/**
	 * Stamps the creating user and the database's current time before inserting. The returned id
	 * is whatever the entity holds after utilsEJB.insertEntity.
	 */
	@Override
	public Long insertSmsTemplate(MarinaProxy marinaProxy, SmsTemplate smsTemplate) {
		smsTemplate.setUserCreated(marinaProxy.getUser());
		smsTemplate.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, smsTemplate);
		return smsTemplate.getIdSmsTemplate();
	}
	
	/**
	 * Sets only the changed-by and changed-at fields; the creation stamps on the entity are left
	 * as they are.
	 */
	@Override
	public void updateSmsTemplate(MarinaProxy marinaProxy, SmsTemplate smsTemplate) {
		smsTemplate.setUserChanged(marinaProxy.getUser());
		smsTemplate.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, smsTemplate);
	}
	
	@Override
	public Long getSmsTemplateFilterResultsCount(MarinaProxy marinaProxy, VSmsTemplate smsTemplateFilterData) {
		// Passing true builds the same filter with SELECT COUNT, so for a given filter the count
		// matches the size of the unpaged list.
		String queryStr = createQueryStringWithoutSortCondition(smsTemplateFilterData, true);
        TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, smsTemplateFilterData, queryStr);
        return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VSmsTemplate> getSmsTemplateFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VSmsTemplate smsTemplateFilterData,
						LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getSmsTemplateSortCriteria(marinaProxy, "S", propSortStates);
		// The sort clause is appended after the WHERE clause, so it must start with the ORDER BY
		// text produced by QueryUtils.
		String queryStr = createQueryStringWithoutSortCondition(smsTemplateFilterData, false) + sortCriteria;
        TypedQuery<VSmsTemplate> query = setParametersAndReturnQuery(marinaProxy, VSmsTemplate.class, smsTemplateFilterData, queryStr);
        // Passing -1 for both startIndex and count returns every row. Any other pair is used as
        // paging; for example, startIndex 20 and count 10 return the 21st to 30th rows in sort
        // order.
        if(startIndex == -1 && count == -1){
        	return query.getResultList();
        }else{
        	return query.setFirstResult(startIndex).setMaxResults(count).getResultList();	        	
        }
	}
	
	/**
	 * Appends one condition for each filter field that is set. Each named parameter added here
	 * must be bound under the same condition in setParametersAndReturnQuery, because binding a
	 * parameter the query lacks, or leaving one unbound, makes JPA fail.
	 */
	private String createQueryStringWithoutSortCondition(VSmsTemplate smsTemplateFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count){
			queryBuilder.append("SELECT COUNT(S) FROM VSmsTemplate S ");
		}else{
			queryBuilder.append("SELECT S FROM VSmsTemplate S ");	
		}
		// Every template row has an id, so this predicate matches all rows and lets each later
		// filter begin with AND.
		queryBuilder.append("WHERE S.idSmsTemplate IS NOT NULL ");
		
		if (Objects.nonNull(smsTemplateFilterData.getNnlocationId())) {
			// With locationCanBeEmpty set, templates that have no location are returned along with
			// those for the chosen location.
			if (Utils.getPrimitiveFromBoolean(smsTemplateFilterData.getLocationCanBeEmpty())) {
				queryBuilder.append("AND (S.nnlocationId IS NULL OR S.nnlocationId = :nnlocationId) ");
			} else {
				queryBuilder.append("AND S.nnlocationId = :nnlocationId ");
			}
		}
		if (Objects.nonNull(smsTemplateFilterData.getIdTimerData())) {
			queryBuilder.append("AND S.idTimerData = :idTimerData ");
		}
		if (StringUtils.isNotBlank(smsTemplateFilterData.getType())) {
			queryBuilder.append("AND S.type = :type ");
		}
		if (!StringUtils.isBlank(smsTemplateFilterData.getName())) {
			queryBuilder.append("AND UPPER(S.name) LIKE :name ");
		}
		if (!StringUtils.isBlank(smsTemplateFilterData.getReceiver())) {
			queryBuilder.append("AND UPPER(S.receiver) LIKE :receiver ");
		}
		if (!StringUtils.isBlank(smsTemplateFilterData.getContent())) {
			queryBuilder.append("AND UPPER(S.content) LIKE :content ");
		}
		if (StringUtils.getBoolFromEngStr(smsTemplateFilterData.getUserSelectable())) {
			// Written as a literal rather than a parameter, so the binder has nothing to set for
			// it.
			queryBuilder.append("AND S.userSelectable = 'Y' ");
		}
		if (StringUtils.getBoolFromEngStr(smsTemplateFilterData.getAct())) {
			queryBuilder.append("AND S.act = :act ");
		}
		
		return queryBuilder.toString();
	}
	
	/**
	 * Binds the values for the conditions built above. Text filters are trimmed and upper-cased in
	 * the caller's locale to match UPPER() on the column. Name is a prefix match: "ab" becomes
	 * "AB%". Receiver and content are contains matches: "ab" becomes "%AB%".
	 */
	private<T> TypedQuery<T> setParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass, VSmsTemplate smsTemplateFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (Objects.nonNull(smsTemplateFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", smsTemplateFilterData.getNnlocationId());
		}
		if (Objects.nonNull(smsTemplateFilterData.getIdTimerData())) {
			query.setParameter("idTimerData", smsTemplateFilterData.getIdTimerData());
		}
		if (StringUtils.isNotBlank(smsTemplateFilterData.getType())) {
			query.setParameter("type", smsTemplateFilterData.getType());
		}
		if (!StringUtils.isBlank(smsTemplateFilterData.getName())) {
			query.setParameter("name", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), smsTemplateFilterData.getName()) + "%");
		}
		if (!StringUtils.isBlank(smsTemplateFilterData.getReceiver())) {
			query.setParameter("receiver", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), smsTemplateFilterData.getReceiver()) + "%");
		}
		if (!StringUtils.isBlank(smsTemplateFilterData.getContent())) {
			query.setParameter("content", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), smsTemplateFilterData.getContent()) + "%");
		}
		if (StringUtils.getBoolFromStr(smsTemplateFilterData.getAct(), true)) {
			query.setParameter("act", smsTemplateFilterData.getAct());
		}
        return query;
	}
	
	private String getSmsTemplateSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		// With no sort state given, the result is sorted by name only. Either way, idSmsTemplate
		// is passed to QueryUtils together with the sort map.
		if(Utils.isNullOrEmpty(propertiesSortStates)){
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<String, Boolean>();
			defaultPropSortStates.put("name", false);
			return QueryUtils.createSortCriteria(entityPrefix, "idSmsTemplate", defaultPropSortStates);
		}else{
			return QueryUtils.createSortCriteria(entityPrefix, "idSmsTemplate", propertiesSortStates);
		}
	}
	
	/**
	 * The location is used only when an id is given and the marina locations module is on.
	 * Otherwise the type-only named query runs and nnlocationId is ignored.
	 */
	private List<SmsTemplate> getAllActiveSmsTemplatesByTypeAndLocation(String type, Long nnlocationId) {
		boolean locations = Objects.nonNull(nnlocationId) && settingsEJB.isMarinaLocationsModule(false);
		String queryStr = locations ? "SmsTemplate.getAllActiveByTypeAndLocation" : "SmsTemplate.getAllActiveByType";
		TypedQuery<SmsTemplate> query = em.createNamedQuery(queryStr, SmsTemplate.class);
		query.setParameter("type", type);
		if (locations) {
			query.setParameter("nnlocationId", nnlocationId);
		}
		return query.getResultList();
	}
	
	@Override
	public List<SmsTemplate> getAllActiveSmsTemplatesByType(String type) {
		TypedQuery<SmsTemplate> query = em.createNamedQuery("SmsTemplate.getAllActiveByType", SmsTemplate.class);
		query.setParameter("type", type);
		return query.getResultList();
	}
	
	@Override
	public List<SmsTemplate> getAllSmsTemplatesByIdList(List<Long> idList) {
        TypedQuery<SmsTemplate> query = em.createNamedQuery("SmsTemplate.getAllByIdList", SmsTemplate.class);
        query.setParameter("idList", idList);
		return query.getResultList();
	}
	
	@Override
	public Long insertOrUpdateSmsTemplate(MarinaProxy marinaProxy, SmsTemplate smsTemplate) throws CheckException {
		checkSmsTemplate(marinaProxy, smsTemplate);
		if(NumberUtils.isEmptyOrZero(smsTemplate.getIdSmsTemplate())) {
			insertSmsTemplate(marinaProxy, smsTemplate);
		} else {
			updateSmsTemplate(marinaProxy, smsTemplate);
		}
		return smsTemplate.getIdSmsTemplate();
	}
	
	/**
	 * Rules: the value may hold at most one tag, and its query may take at most one parameter. The
	 * receiver may hold at most one tag, and its query must return one column and take at most one
	 * parameter. The content may hold any number of tags, but each of their queries must return
	 * one column and take at most one parameter. For the value and the receiver, only the first
	 * query returned by getActiveQueriesByNames is checked.
	 */
	private void checkSmsTemplate(MarinaProxy marinaProxy, SmsTemplate smsTemplate) throws CheckException {
		checkSmsTemplateInput(marinaProxy, smsTemplate);
		List<String> smsTemplateValueTags = templateManagerEJB.getTagsForTemplate(smsTemplate.getValue());
		checkTemplateForMaxNTags(marinaProxy, marinaProxy.getTranslation("VALUE_NS"), smsTemplateValueTags, 1);
		if(smsTemplateValueTags.size() > 0) {
			List<QueryDB> emailTemplateValueQueries = queryEJB.getActiveQueriesByNames(marinaProxy, smsTemplateValueTags);
			queryEJB.checkQueryForMaxNParameters(marinaProxy, emailTemplateValueQueries.get(0), 1);
		}
		List<String> smsTemplateReceiverTags = templateManagerEJB.getTagsForTemplate(smsTemplate.getReceiver());
		checkTemplateForMaxNTags(marinaProxy, marinaProxy.getTranslation("RECEIVER_NP"), smsTemplateReceiverTags, 1);
		if(smsTemplateReceiverTags.size() > 0) {
			List<QueryDB> emailTemplateReceiverQueries = queryEJB.getActiveQueriesByNames(marinaProxy, smsTemplateReceiverTags);
			queryEJB.checkQueryForNColumns(marinaProxy, emailTemplateReceiverQueries.get(0), 1);
			queryEJB.checkQueryForMaxNParameters(marinaProxy, emailTemplateReceiverQueries.get(0), 1);
		}
		List<String> smsTemplateContentTags = templateManagerEJB.getTagsForTemplate(smsTemplate.getContent());
		if(smsTemplateContentTags.size() > 0) {
			List<QueryDB> emailTemplateContentQueries = queryEJB.getActiveQueriesByNames(marinaProxy, smsTemplateContentTags);
			for(QueryDB emailTemplateContentQuery : emailTemplateContentQueries) {
				queryEJB.checkQueryForNColumns(marinaProxy, emailTemplateContentQuery, 1);
				queryEJB.checkQueryForMaxNParameters(marinaProxy, emailTemplateContentQuery, 1);
			}
		}
	}
	
	/**
	 * Only the name is required here; the other fields are limited by the tag checks in
	 * checkSmsTemplate.
	 */
	private void checkSmsTemplateInput(MarinaProxy marinaProxy, SmsTemplate smsTemplate) throws CheckException {
		if(StringUtils.isBlank(smsTemplate.getName())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("TEMPLATE_NAME")));
		}
	}
	
	/**
	 * A null or empty tag list always passes. For example, two tags with maxTags 1 throw an error
	 * whose message carries the field label and "1".
	 */
	private void checkTemplateForMaxNTags(MarinaProxy marinaProxy, String template, List<String> tags, int maxTags) throws CheckException {
		if(!Utils.isNullOrEmpty(tags) && tags.size() > maxTags) {
			throw new CheckException(marinaProxy.getTranslation("TEMPLATE_CAN_HAVE_MAX_N_TAGS", template, String.valueOf(maxTags)));
		}
	}

	/**
	 * Builds a system-level proxy named after the timer, with the default locale. Each active
	 * template linked to this timer is run with no top query parameter, and newTransaction is
	 * true.
	 */
	@Override
	public void createAndSendSmsMessagesForAllTemplatesAssignedToTimer(TimerData timerData) {
		MarinaProxy marinaProxy = new MarinaProxy(timerData.getTimerWithIdName(), settingsEJB.getDefaultLocale(), ActSfapp.SYSTEM);
		List<SmsTemplate> smsTemplates = getAllActiveSmsTemplatesByIdTimerData(timerData.getIdTimerData());
		for(SmsTemplate smsTemplate : smsTemplates) {
			createAndInsertSmsMessagesOnUserExecution(marinaProxy, smsTemplate, null, true);
		}
	}

	private List<SmsTemplate> getAllActiveSmsTemplatesByIdTimerData(Long idTimerData) {
        TypedQuery<SmsTemplate> query = em.createNamedQuery("SmsTemplate.getAllActiveByIdTimerData", SmsTemplate.class);
        query.setParameter("idTimerData", idTimerData);
		return query.getResultList();
	}

	/**
	 * Runs asynchronously, so the caller returns before any message is built. When present, a
	 * template id takes precedence over the template type. Only the value of the first parameter
	 * is used as the top-level query parameter.
	 */
	@Override
	@Asynchronous
	public <T> void createAndInsertSmsMessagesOnUserExecution(final MarinaProxy marinaProxy, final SmsTemplateData smsTemplateData) {
		// The asynchronous work runs on a MarinaProxy built from the caller's proxy rather than on
		// the caller's own instance.
		MarinaProxy usedMarinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		Object topQueryParamValue = Utils.isNullOrEmpty(smsTemplateData.getParameters()) ? null : ((QueryParameterData) smsTemplateData.getParameters().get(0)).getValue();
		if (Objects.nonNull(smsTemplateData.getIdSmsTemplate())) {
			SmsTemplate smsTemplate = utilsEJB.findEntity(SmsTemplate.class, smsTemplateData.getIdSmsTemplate());
			createAndInsertSmsMessagesOnUserExecution(usedMarinaProxy, smsTemplate, topQueryParamValue, true);
		} else {
			createAndInsertSmsMessagesOnUserExecution(usedMarinaProxy, smsTemplateData.getTemplateType(), topQueryParamValue, true);
		}
	}
	
	/**
	 * Passes false for newTransaction, so the messages go through
	 * smsEJB.checkInsertAndSendSmsMessages rather than the new-transaction variant.
	 */
	@Override
	public <T> void createAndInsertSmsMessagesOnUserExecution(MarinaProxy marinaProxy, String templateType, T topQueryParamValue) {
		createAndInsertSmsMessagesOnUserExecution(marinaProxy, templateType, topQueryParamValue, false);
	}
	
	private <T> void createAndInsertSmsMessagesOnUserExecution(MarinaProxy marinaProxy, String templateType, T topQueryParamValue, boolean newTransaction) {
		// The caller's location narrows the templates only as decided in
		// getAllActiveSmsTemplatesByTypeAndLocation; having no templates of the type is not an
		// error.
		List<SmsTemplate> smsTemplates = getAllActiveSmsTemplatesByTypeAndLocation(templateType, marinaProxy.getLocationId());
		if (Utils.isNullOrEmpty(smsTemplates)) {
			return;
		}
		for (SmsTemplate smsTemplate : smsTemplates) {
			createAndInsertSmsMessagesOnUserExecution(marinaProxy, smsTemplate, topQueryParamValue, newTransaction);
		}
	}
	
	/**
	 * A null template, for example one not found by id, is only logged, and no messages are
	 * created.
	 */
	private <T> void createAndInsertSmsMessagesOnUserExecution(MarinaProxy marinaProxy, SmsTemplate smsTemplate, T topQueryParamValue, boolean newTransaction) {
		if(Objects.isNull(smsTemplate)) {
			Logger.log("Sms template not found");
			return;
		}
		createAndInsertSmsMessagesFromSmsTemplate(marinaProxy, smsTemplate, topQueryParamValue, newTransaction);
	}
	
	/**
	 * Builds every message with no cap and hands each one to smsEJB on its own. In newTransaction
	 * mode, each message goes through a separate new-transaction call.
	 */
	private<T1, T2> void createAndInsertSmsMessagesFromSmsTemplate(MarinaProxy marinaProxy, SmsTemplate smsTemplate, T2 topQueryParamValue, boolean newTransaction) {
		List<Sms> smsMessages = createSmsMessagesFromSmsTemplate(marinaProxy, smsTemplate, topQueryParamValue, null);
		for(Sms smsMessage : smsMessages) {
			if (newTransaction) {
				smsEJB.checkInsertAndSendSmsMessageInNewTransaction(marinaProxy, smsMessage);
			} else {
				smsEJB.checkInsertAndSendSmsMessages(marinaProxy, Arrays.asList(smsMessage), false);
			}
		}
	}
	
	/**
	 * There are three cases. A blank value gives one Sms with no parameter and no owner. A value
	 * without tags is split into literal values. A value with tags runs the query named by the
	 * first tag and makes one Sms for each row. maxResults, when not null, limits how many
	 * messages are kept.
	 */
	@Override
	public <T1, T2> List<Sms> createSmsMessagesFromSmsTemplate(MarinaProxy marinaProxy, SmsTemplate smsTemplate,
						T2 topQueryParamValue, Integer maxResults) {
		List<Sms> smsMessages= new LinkedList<Sms>();
		if(!StringUtils.isBlank(smsTemplate.getValue())) {
			List<String> valueTags = templateManagerEJB.getTagsForTemplate(smsTemplate.getValue());
			boolean tagsExist = !Utils.isNullOrEmpty(valueTags);
			if(tagsExist) {
				QueryDB topLevelQuery = queryEJB.getActiveQueryByName(valueTags.get(0));
				// A single-column query returns its values here. A null result means the query has
				// several columns, so the rows are read again as arrays.
				List<T1> topLevelQueryResultList = queryEJB.getTopLevelQueryResultList(topLevelQuery, topQueryParamValue);
				List<T1[]> topLevelQueryResultListWithMultipleValues = null;
				if(topLevelQueryResultList == null) {
					topLevelQueryResultListWithMultipleValues = queryEJB.getTopLevelQueryResultListWithMultipleValues(topLevelQuery, topQueryParamValue);
				}
				// No rows means no messages, and the template produces nothing.
				if(Utils.isNullOrEmpty(topLevelQueryResultList) && Utils.isNullOrEmpty(topLevelQueryResultListWithMultipleValues)) {
					return smsMessages;
				}
				// A negative index means the query has no owner-id column, and the messages get no
				// owner fields.
				int queryColumnOwnerIdTypePosIndex = queryColumnEJB.getPositionIndexForQueryColumnOfIdType(topLevelQuery.getIdQuery(), NnidType.OWNER_ID.getCode());
				if(!Utils.isNullOrEmpty(topLevelQueryResultList)) {
					for(T1 queryParamValue : topLevelQueryResultList) {
						// For single-column rows, the row value is both the template parameter
						// and, when an owner column exists, the owner id.
						createSmsFromSmsTemplateAndAddToList(marinaProxy, smsMessages, smsTemplate, queryParamValue, queryColumnOwnerIdTypePosIndex >= 0 ? queryParamValue : null, maxResults);
					}
				} else {
					for(Object[] queryParamValue : topLevelQueryResultListWithMultipleValues) {
						// Column 0 is always the template parameter, and the owner id comes from
						// the owner column. For example, rows [5, 42] and [6, 43] with the owner
						// at index 1 give two messages: parameter 5 with owner 42, and parameter 6
						// with owner 43.
						createSmsFromSmsTemplateAndAddToList(marinaProxy, smsMessages, smsTemplate, queryParamValue[0], queryColumnOwnerIdTypePosIndex >= 0 ? queryParamValue[queryColumnOwnerIdTypePosIndex] : null, maxResults);
					}
				}
			} else {
				// Semicolons are treated as commas, so "a;b,c" gives three messages with the
				// parameters "a", "b" and "c". The parts are not trimmed, so "a; b" passes " b".
				String[] valueCsv = StringUtils.emptyIfNull(smsTemplate.getValue()).replaceAll(";", ",").split(",");
				for(String value : valueCsv) {
					createSmsFromSmsTemplateAndAddToList(marinaProxy, smsMessages, smsTemplate, value, null, maxResults);
				}
			}
		} else {
			Sms sms = createSmsFromSmsTemplate(marinaProxy, smsTemplate, null, null);
			smsMessages.add(sms);
		}
		return smsMessages;
	}
	
	/**
	 * The Sms is built before the cap is checked. For example, with maxResults 2 and five rows,
	 * all five are rendered but only the first two are kept.
	 */
	private<T1, T2> void createSmsFromSmsTemplateAndAddToList(MarinaProxy marinaProxy, List<Sms> smsMessages, SmsTemplate smsTemplate, T1 paramValue, T2 idKupca, Integer maxResults) {
		Sms sms = createSmsFromSmsTemplate(marinaProxy, smsTemplate, paramValue, idKupca);
		if(Objects.isNull(maxResults) || smsMessages.size() < maxResults) {
			smsMessages.add(sms);
		}
	}
	
	/**
	 * Every new message starts with status NOT_SENT, whatever its owner.
	 */
	private<T1, T2> Sms createSmsFromSmsTemplate(MarinaProxy marinaProxy, SmsTemplate smsTemplate, T1 paramValue, T2 idKupca) {
		Sms sms = getConcreteSmsFromSmsTemplate(marinaProxy, smsTemplate, paramValue);
		sms.setStatus(NnsmsStatus.SmsStatus.NOT_SENT.getCode());
		setOwnerValuesToSms(sms, idKupca);
		return sms;
	}
	
	/**
	 * A query may return the owner id as a BigDecimal, which is converted with longValue(). Any
	 * other runtime type is cast to Long. When no owner is found, the owner fields stay unset.
	 */
	private<T> void setOwnerValuesToSms(Sms sms, T idKupca) {
		Long idKupcaCasted = null;
		if(idKupca != null) {
			if(idKupca.getClass().isAssignableFrom(BigDecimal.class)) {
				idKupcaCasted = ((BigDecimal) idKupca).longValue();
			} else {
				idKupcaCasted = (Long) idKupca;
			}
		}
		Kupci owner = utilsEJB.findEntity(Kupci.class, idKupcaCasted);
		if (Objects.nonNull(owner)) {
			sms.setKupciId(owner.getId_2());
			sms.setKupciPriimek(owner.getPriimek());
			sms.setKupciIme(owner.getIme());
		}
	}
	
	/**
	 * Receiver, subject and content are each rendered separately through templateManagerEJB with
	 * the same parameter value, so all three describe the same row.
	 */
	private<T> Sms getConcreteSmsFromSmsTemplate(MarinaProxy marinaProxy, SmsTemplate smsTemplate, T paramValue) {
		Sms sms = new Sms();
		sms.setIdSmsTemplate(smsTemplate.getIdSmsTemplate());
		sms.setReceiver(templateManagerEJB.getContentForTemplate(marinaProxy, smsTemplate, smsTemplate.getReceiver(), paramValue));
		sms.setSubject(templateManagerEJB.getContentForTemplate(marinaProxy, smsTemplate, smsTemplate.getSubject(), paramValue));
		sms.setContent(templateManagerEJB.getContentForTemplate(marinaProxy, smsTemplate, smsTemplate.getContent(), paramValue));
		return sms;
	}
	
	/**
	 * An empty selection is rejected as a user error. A null or empty serialized result is
	 * reported as an internal error rather than returned.
	 */
	@Override
	public byte[] getSmsTemplateTransferDataFromIdSmsTemplateList(MarinaProxy marinaProxy, List<Long> idSmsTemplateList) throws IrmException {
		if(Utils.isNullOrEmpty(idSmsTemplateList)) {
			throw new CheckException(marinaProxy.getTranslation("PLEASE_SELECT_AT_LEAST_ONE_RECORD"));
		}
		SmsTemplateTransferData smsTemplateTransferData = readSmsTemplateTransferData(idSmsTemplateList);
		byte[] smsTemplateTransferByteData = SerializeUtils.serializeObjectToByteArray(smsTemplateTransferData);
		if(smsTemplateTransferByteData == null || smsTemplateTransferByteData.length == 0) {
			throw new InternalException(marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
		}
		return smsTemplateTransferByteData;
	}
	
	/**
	 * Templates are loaded by the given ids; ids with no matching row add nothing to the export.
	 */
	private SmsTemplateTransferData readSmsTemplateTransferData(List<Long> idSmsTemplateList) {
		SmsTemplateTransferData smsTemplateTransferData = new SmsTemplateTransferData();
		List<SmsTemplate> smsTemplateList = getAllSmsTemplatesByIdList(idSmsTemplateList);
		smsTemplateTransferData.setSmsTemplateList(smsTemplateList);
		return smsTemplateTransferData;
	}
	
	/**
	 * Checks run in order: the file must be given, must have the SER extension, and must
	 * deserialize to a non-null object before anything is written.
	 */
	@Override
	public void writeSmsTemplateTransferDataInFileToDatabase(MarinaProxy marinaProxy, final File smsTemplateTransferDataFile) throws IrmException {
		if(smsTemplateTransferDataFile == null) {
			throw new CheckException(marinaProxy.getTranslation("FILE_NOT_SPECIFIED"));
		}
		if(!FileUtils.isFileExtensionOK(smsTemplateTransferDataFile, FileType.SER)) {
			throw new CheckException(marinaProxy.getTranslation("WRONG_FILE_TYPE"));
		}
		SmsTemplateTransferData smsTemplateTransferData = (SmsTemplateTransferData) SerializeUtils.deserializeObjectFromFile(smsTemplateTransferDataFile);
		if(smsTemplateTransferData == null) {
			throw new InternalException(marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
		}
		writeSmsTemplateTransferData(marinaProxy, smsTemplateTransferData);
	}
	
	/**
	 * Clearing the id makes each imported template a new row stamped with the importing user and
	 * the current time, so existing templates are never overwritten.
	 */
	private void writeSmsTemplateTransferData(MarinaProxy marinaProxy, SmsTemplateTransferData smsTemplateTransferData) {
		for(SmsTemplate smsTemplate : smsTemplateTransferData.getSmsTemplateList()) {
			smsTemplate.setIdSmsTemplate(null);
			insertSmsTemplate(marinaProxy, smsTemplate);
		}
	}
}
