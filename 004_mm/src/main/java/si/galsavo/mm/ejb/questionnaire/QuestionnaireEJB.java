package si.galsavo.mm.ejb.questionnaire;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.enquiry.EnquiryEJBLocal;
import si.galsavo.mm.ejb.file.DocumentFileEJBLocal;
import si.galsavo.mm.ejb.file.FileDataEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerAccountEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerContactPersonEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerFileEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerNoteEJBLocal;
import si.galsavo.mm.ejb.najave.NajaveEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselFileEJBLocal;
import si.galsavo.mm.ejb.query.QueryColumnEJBLocal;
import si.galsavo.mm.ejb.query.QueryDBEJBLocal;
import si.galsavo.mm.ejb.query.QueryParameterEJBLocal;
import si.galsavo.mm.ejb.report.CrystalReportsEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.rezervac.WaitlistEJBLocal;
import si.galsavo.mm.ejb.saldkont.PaymentLinkEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontReportEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.sifranti.DuplicateCheckEJBLocal;
import si.galsavo.mm.ejb.sifranti.InsuranceEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderTemplateEJBLocal;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireSection;
import si.galsavo.mm.entities.QuestionnaireType;
import si.galsavo.mm.entities.Section;
import si.galsavo.mm.entities.VQuestionnaireSection;
import si.galsavo.mm.entities.VSectionQuestion;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless bean for questionnaires and their links to sections: filtered search with paging and
 * sorting, checked insert or update, and lookups of active questionnaires by type, location or
 * code.
 */
@Stateless
@LocalBean
public class QuestionnaireEJB implements QuestionnaireEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SectionEJBLocal sectionEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private RezervacEJBLocal rezervacEJB;
	@EJB
	private DocumentFileEJBLocal documentFileEJB;
	@EJB
	private EnquiryEJBLocal enquiryEJB;
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;
	@EJB
	private QuestionEJBLocal questionEJB;
	@EJB
	private CrystalReportsEJBLocal crystalReportsEJB;
	@EJB
	private OwnerFileEJBLocal ownerFileEJB;
	@EJB
	private VesselFileEJBLocal vesselFileEJB;
	@EJB
	private InsuranceEJBLocal insuranceEJB;
	@EJB
	private OwnerContactPersonEJBLocal ownerContactPersonEJB;
	@EJB
	private OwnerNoteEJBLocal ownerNoteEJB;
	@EJB
	private WaitlistEJBLocal waitlistEJB;
	@EJB
	private DuplicateCheckEJBLocal duplicateCheckEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private FileDataEJBLocal fileDataEJB;
	@EJB
	private ActEJBLocal actEJB;
	@EJB
	private ContractEJBLocal contractEJB;
	@EJB
	private QueryDBEJBLocal queryEJB;
	@EJB
	private QueryColumnEJBLocal queryColumnEJB;
	@EJB
	private QueryParameterEJBLocal queryParameterEJB;
	@EJB
	private NajaveEJBLocal najaveEJB;
	@EJB
	private OwnerAccountEJBLocal ownerAccountEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private PaymentLinkEJBLocal paymentLinkEJB;
	@EJB
	private WorkOrderTemplateEJBLocal workOrderTemplateEJB;
	@EJB
	private SaldkontReportEJBLocal saldkontReportEJB;
	
	@Override
	public Long insertQuestionnaire(MarinaProxy marinaProxy, Questionnaire questionnaire) {
		// Creation date and user are set only here, on insert; updates leave them as they are.
		questionnaire.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		questionnaire.setUserCreated(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		utilsEJB.insertEntity(marinaProxy, questionnaire);
		// The id is read after the insert, once it has been assigned.
		return questionnaire.getId_2();
	}
	
	@Override
	public void updateQuestionnaire(MarinaProxy marinaProxy, Questionnaire questionnaire) {
		utilsEJB.updateEntity(marinaProxy, questionnaire);
	}

	@Override
	public Long getQuestionnaireFilterResultsCount(MarinaProxy marinaProxy, Questionnaire questionnaireFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForQuestionnaire(questionnaireFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForQuestionnaire(marinaProxy, Long.class, questionnaireFilterData, queryStr);
		// A missing count is returned as 0, never null.
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	@Override
	public List<Questionnaire> getQuestionnaireFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			Questionnaire questionnaireFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		// The "Q" prefix must match the alias used in the query string.
		String sortCriteria = getQuestionnaireSortCriteria(marinaProxy, "Q", propSortStates); 
		String queryStr = createQueryStringWithoutSortConditionForQuestionnaire(questionnaireFilterData, false) + 
						  sortCriteria;
		TypedQuery<Questionnaire> query = setParametersAndReturnQueryForQuestionnaire(marinaProxy, Questionnaire.class, questionnaireFilterData, queryStr);
		return QueryUtils.getResultList(query, startIndex, count);
	}
	
	/**
	 * Builds the JPQL for both the count and the list, so the two always apply the same filters.
	 * The fixed "Q.id IS NOT NULL" lets every optional clause start with AND.
	 */
	private String createQueryStringWithoutSortConditionForQuestionnaire(Questionnaire questionnaireFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(Q) FROM Questionnaire Q ");
		} else {
			queryBuilder.append("SELECT Q FROM Questionnaire Q ");
		}
		queryBuilder.append("WHERE Q.id IS NOT NULL ");
		if (!Utils.isNullOrEmpty(questionnaireFilterData.getIdList())) {
			queryBuilder.append("AND Q.id IN :idList ");
		}
		if (Objects.nonNull(questionnaireFilterData.getType())) {
			queryBuilder.append("AND Q.type = :type ");
		}
		if (Objects.nonNull(questionnaireFilterData.getNnlocationId())) {
			// With locationCanBeEmpty set, questionnaires with no location also match, for example
			// both location 5 and unset when 5 is asked for.
			if (Utils.getPrimitiveFromBoolean(questionnaireFilterData.getLocationCanBeEmpty())) {
				queryBuilder.append("AND (Q.nnlocationId IS NULL OR " + 
									" Q.nnlocationId = :nnlocationId) ");
			} else {
				queryBuilder.append("AND Q.nnlocationId = :nnlocationId ");
			}
		}
		if (StringUtils.isNotBlank(questionnaireFilterData.getLanguageCode())) {
			if (Utils.getPrimitiveFromBoolean(questionnaireFilterData.getLanguageCodeCanBeEmpty())) {
				queryBuilder.append("AND (Q.languageCode IS NULL OR " + 
									" Q.languageCode = :languageCode) ");
			} else {
				queryBuilder.append("AND Q.languageCode = :languageCode ");
			}
		}
		if (StringUtils.isNotBlank(questionnaireFilterData.getPurposeOfUse())) {
			// Unlike location and language, a questionnaire without a purpose of use always
			// matches when a purpose is given.
			queryBuilder.append("AND (Q.purposeOfUse IS NULL OR " + 
								" Q.purposeOfUse = :purposeOfUse) ");
		}
		if (!StringUtils.isBlank(questionnaireFilterData.getName())) {
			queryBuilder.append("AND UPPER(Q.name) LIKE :name ");
		}
		if (StringUtils.isNotBlank(questionnaireFilterData.getCode())) {
			queryBuilder.append("AND Q.code = :code ");
		}
		// A null dataProxy counts as not a proxy.
		if (questionnaireFilterData.isExcludeDataProxies()) {
			queryBuilder.append("AND (Q.dataProxy = 'N' OR Q.dataProxy IS NULL) ");
		}
		if (StringUtils.getBoolFromEngStr(questionnaireFilterData.getPortal())) {
			queryBuilder.append("AND Q.portal = 'Y' ");
		}
		if (StringUtils.getBoolFromEngStr(questionnaireFilterData.getPortalLoginScreen())) {
			queryBuilder.append("AND Q.portalLoginScreen = 'Y' ");
		}
		if (StringUtils.getBoolFromEngStr(questionnaireFilterData.getPortalMainScreen())) {
			queryBuilder.append("AND Q.portalMainScreen = 'Y' ");
		}
		if (StringUtils.getBoolFromEngStr(questionnaireFilterData.getDockwalk())) {
			queryBuilder.append("AND Q.dockwalk = 'Y' ");
		}
		if (StringUtils.getBoolFromStr(questionnaireFilterData.getAct(), true)) {
			queryBuilder.append("AND Q.act = 'Y' ");
		}
		if (questionnaireFilterData.isFilterQuestionnairesWithAnswers()) {
			// Keeps only questionnaires that have at least one answer master row.
			queryBuilder.append("AND Q.id IN (SELECT DISTINCT(QA.idQuestionnaire) FROM QuestionnaireAnswerMaster QA) ");
		}
        return queryBuilder.toString();
	}
	
	/**
	 * Binds parameters under exactly the conditions that added them in
	 * createQueryStringWithoutSortConditionForQuestionnaire. JPA rejects a query with an unbound
	 * named parameter, and also a setParameter for a name the query lacks, so a filter added to
	 * one method must be added to the other in the same way.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForQuestionnaire(MarinaProxy marinaProxy, Class<T> targetClass, Questionnaire questionnaireFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (!Utils.isNullOrEmpty(questionnaireFilterData.getIdList())) {
			query.setParameter("idList", questionnaireFilterData.getIdList());
		}
		if (Objects.nonNull(questionnaireFilterData.getType())) {
			query.setParameter("type", questionnaireFilterData.getType());
		}
		if (Objects.nonNull(questionnaireFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", questionnaireFilterData.getNnlocationId());
		}
		if (StringUtils.isNotBlank(questionnaireFilterData.getLanguageCode())) {
			query.setParameter("languageCode", questionnaireFilterData.getLanguageCode());
		}
		if (StringUtils.isNotBlank(questionnaireFilterData.getPurposeOfUse())) {
			query.setParameter("purposeOfUse", questionnaireFilterData.getPurposeOfUse());
		}
		if (!StringUtils.isBlank(questionnaireFilterData.getName())) {
			// Prefix match that ignores case: the name is trimmed and upper-cased in the caller's
			// locale and "%" is added, so " Arr" becomes "ARR%" against UPPER(Q.name).
			query.setParameter("name", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), questionnaireFilterData.getName()) + "%");
		}
		if (StringUtils.isNotBlank(questionnaireFilterData.getCode())) {
			query.setParameter("code", questionnaireFilterData.getCode());
		}
		return query;
	}
	
	/**
	 * With no sort given, orders by sort and then by name, both with true. "id" goes to
	 * createSortCriteria on both paths.
	 */
	private String getQuestionnaireSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("sort", true);
			defaultPropSortStates.put("name", true);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);
	}
	
	@Override
	public void checkAndInsertOrUpdateQuestionnaire(MarinaProxy marinaProxy, Questionnaire questionnaire) throws CheckException {
		checkQuestionnaire(marinaProxy, questionnaire);
		// A null id means a new questionnaire; any other value updates the existing row.
		if (questionnaire.getId_2() == null) {
			insertQuestionnaire(marinaProxy, questionnaire);
		} else {
			updateQuestionnaire(marinaProxy, questionnaire);
		}
	}
	
	public void checkQuestionnaire(MarinaProxy marinaProxy, Questionnaire questionnaire) throws CheckException {
		if (StringUtils.isBlank(questionnaire.getName())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("NAME_NS")));
		}
		// The validation query and the validation web page template must be set together; either
		// one without the other is rejected.
		if (Objects.nonNull(questionnaire.getIdQueryValidation()) && Objects.isNull(questionnaire.getIdWebTemplateValidation())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("WEB_PAGE_TEMPLATE_FOR_VALIDATION")));
		}
		if (Objects.nonNull(questionnaire.getIdWebTemplateValidation()) && Objects.isNull(questionnaire.getIdQueryValidation())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("QUERY_FOR_VALIDATION")));
		}
		// A report destination table requires a report file type.
		if (StringUtils.isNotBlank(questionnaire.getReportFileDestinationTable()) && StringUtils.isBlank(questionnaire.getReportFileType())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("REPORT_NS") + " - " + marinaProxy.getTranslation("FILE_TYPE_NS")));
		}
	}
	
	@Override
	public boolean isQuestionnaireActingAsProxyAndHaveMappingToTable(MarinaProxy marinaProxy, Long idQuestionnaire, String tableName) {
		Questionnaire questionnaire = utilsEJB.findEntity(Questionnaire.class, idQuestionnaire);
		// Only questionnaires flagged as data proxy or as updating mapped data can map to a table;
		// for any other questionnaire the sections are not queried.
		if (!StringUtils.getBoolFromEngStr(questionnaire.getDataProxy()) && !StringUtils.getBoolFromEngStr(questionnaire.getUpdateMappedData())) {
			return false;
		}
		VSectionQuestion sectionQuestionFilterData = new VSectionQuestion();
		sectionQuestionFilterData.setIdQuestionnaire(idQuestionnaire);
		sectionQuestionFilterData.setQuestionMapTableName(tableName);
		if (sectionEJB.getSectionQuestionFilterResultsCount(marinaProxy, sectionQuestionFilterData) > 0L) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isAnyQuestionnairePresentByTypeAndLocation(QuestionnaireType.Type type, Long nnlocationId) {
		if (countAllActiveQuestionnairesByTypeAndLocation(type, nnlocationId) > 0L) {
			return true;
		}
		return false;
	}

	private Long countAllActiveQuestionnairesByTypeAndLocation(QuestionnaireType.Type type, Long nnlocationId) {
		TypedQuery<Long> query = em.createNamedQuery("Questionnaire.countAllActiveByTypeAndLocation", Long.class);
		query.setParameter("type", type.getCode());
		query.setParameter("nnlocationId", nnlocationId);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	@Override
	public Questionnaire getFirstActiveQuestionnaireByTypeAndLocation(QuestionnaireType.Type type, Long nnlocationId) {
		List<Questionnaire> questionnaires = getAllActiveQuestionnairesByTypeAndLocation(type, nnlocationId);
		// Returns null when none match; otherwise the first row in the order given by the named
		// query.
		return Utils.isNullOrEmpty(questionnaires) ? null : questionnaires.get(0);
	}

	@Override
	public List<Questionnaire> getAllActiveQuestionnairesByTypeAndLocation(QuestionnaireType.Type type, Long nnlocationId) {
		TypedQuery<Questionnaire> query = em.createNamedQuery("Questionnaire.getAllActiveByTypeAndLocation", Questionnaire.class);
		query.setParameter("type", type.getCode());
		query.setParameter("nnlocationId", nnlocationId);
		return query.getResultList();
	}
	
	@Override
	public Questionnaire getActiveQuestionnaireByCode(String code) {
		List<Questionnaire> questionnaires = getAllActiveQuestionnairesByCode(code);
		return Utils.isNullOrEmpty(questionnaires) ? null : questionnaires.get(0);
	}
	
	private List<Questionnaire> getAllActiveQuestionnairesByCode(String code) {
		TypedQuery<Questionnaire> query = em.createNamedQuery("Questionnaire.getAllActiveByCode", Questionnaire.class);
		// A null code is bound as an empty string, so the parameter is never null.
		query.setParameter("code", StringUtils.emptyIfNull(code));
		return query.getResultList();
	}
	
	@Override
	public List<NameValueData> getQuestionnaireSelectionTimes(MarinaProxy marinaProxy, VSectionQuestion sectionQuestion) {
		// The step between the offered times is the minute length of the question's time unit
		// type.
		return DateUtils.getTimesAsNameValueDataObjectsBetweenTimesByMinuteStep(marinaProxy.getLocale(), sectionQuestion.getQuestionTimeFrom(),
				sectionQuestion.getQuestionTimeTo(), sectionQuestion.getQuestionTimeUnitType().getMinutes());
	}

	@Override
	public Long insertQuestionnaireSection(MarinaProxy marinaProxy, QuestionnaireSection questionnaireSection) {
		// The link row is inserted first, and default section questions for this questionnaire and
		// section are created right after it.
		utilsEJB.insertEntity(marinaProxy, questionnaireSection);
		sectionEJB.insertDefaultSectionQuestionsForQuestionnaireAndSection(marinaProxy, questionnaireSection.getIdQuestionnaire(), questionnaireSection.getIdSection());
		return questionnaireSection.getId();
	}
	
	@Override
	public void updateQuestionnaireSection(MarinaProxy marinaProxy, QuestionnaireSection questionnaireSection) {
		utilsEJB.updateEntity(marinaProxy, questionnaireSection);
	}

	@Override
	public void deleteQuestionnaireSection(MarinaProxy marinaProxy, Long id) {
		// An unknown id is ignored without error.
		QuestionnaireSection questionnaireSection = utilsEJB.findEntity(QuestionnaireSection.class, id);
		if (questionnaireSection == null) {
			return;
		}
		utilsEJB.deleteEntity(marinaProxy, questionnaireSection);
		// Also removes the section questions for the same questionnaire and section pair, so none
		// are left for a section no longer linked.
		sectionEJB.deleteSectionQuestionsByIdQuestionnaireAndIdSection(marinaProxy, questionnaireSection.getIdQuestionnaire(), questionnaireSection.getIdSection());
	}

	@Override
	public Integer getMaxSortForQuestionnaireSectionsByIdQuestionnaire(Long idQuestionnaire) {
		TypedQuery<Integer> query = em.createNamedQuery("QuestionnaireSection.getMaxSortByIdQuestionnaire", Integer.class);
		query.setParameter("idQuestionnaire", idQuestionnaire);
		// Null when the questionnaire has no sections.
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public List<Section> getSectionsForQuestionnaire(Long idQuestionnaire) {
		TypedQuery<Section> query = em.createNamedQuery("QuestionnaireSection.getSectionsByIdQuestionnaire", Section.class);
		query.setParameter("idQuestionnaire", idQuestionnaire);
		return query.getResultList();
	}
	
	@Override
	public Long getQuestionnaireSectionFilterResultsCount(MarinaProxy marinaProxy, VQuestionnaireSection questionnaireSectionFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForQuestionnaireSection(questionnaireSectionFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForQuestionnaireSection(marinaProxy, Long.class, questionnaireSectionFilterData, queryStr);
		// Unlike the questionnaire count, this result is not turned into 0 and may be null.
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VQuestionnaireSection> getQuestionnaireSectionFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			VQuestionnaireSection questionnaireSectionFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		// The same criteria go into both queries below. A page of ids is taken first, then the
		// rows are loaded by id, and since IN does not keep the order of idList, sorting again is
		// what keeps the page in order.
		String sortCriteria = getQuestionnaireSectionSortCriteria(marinaProxy, "Q", propSortStates); 
		String queryIdStr = createQueryStringWithoutSortConditionForQuestionnaireSection(questionnaireSectionFilterData, false) + 
						    sortCriteria;
		TypedQuery<Long> queryId = setParametersAndReturnQueryForQuestionnaireSection(marinaProxy, Long.class, questionnaireSectionFilterData, queryIdStr);
		
		// -1 for both start index and count means no paging
		List<Long> idList;
		// Only the pair -1/-1 turns paging off; a single negative value reaches setFirstResult or
		// setMaxResults, which reject negative numbers.
		if (startIndex == -1 && count == -1) {
			idList = queryId.getResultList();
		} else {
			idList = queryId.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		// Returns early so no query runs with an empty IN list.
		if (idList.isEmpty()) {
			return Collections.emptyList();
		}
		
		String queryObjectStr = " SELECT Q FROM VQuestionnaireSection Q WHERE Q.id IN :idList " + 
				  				sortCriteria;
		TypedQuery<VQuestionnaireSection> queryObject = em.createQuery(queryObjectStr, VQuestionnaireSection.class);
		queryObject.setParameter("idList", idList);
		return queryObject.getResultList();
	}
	
}
