/*
 * Stores questionnaires, their section links and the answers people give, and turns submitted
 * answers into records of other tables. Filter screens use pairs of private helpers: one builds a
 * JPQL string from whichever filter fields are set, and the other binds exactly the matching
 * parameters. The same pair serves both the count query and the page query. Answer intake parses
 * posted form fields, checks them against section-question rules, inserts or updates a
 * QuestionnaireAnswerMaster with its QuestionnaireAnswer rows, flushes, and then runs follow-up
 * actions chosen by the questionnaire's settings and type; those actions copy mapped answers into
 * entities by reflection and write the new ids back onto the master, which later steps read for
 * files, reports, services and alarms. A last group serializes questionnaires with their sections,
 * questions, answer choices and queries for export, and re-inserts them elsewhere, remapping every
 * old id to its new one.
 */
package si.galsavo.mm.ejb.questionnaire;
import si.galsavo.mm.entities.Kupcibelezke;
import si.galsavo.common.enums.Const;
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
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.Nnalarm;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.QuestionnaireAnswer;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.QuestionnaireAnswerMultiple;
import si.galsavo.mm.entities.VQuestionnaireAnswer;
import si.galsavo.mm.entities.VQuestionnaireAnswerMaster;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.util.FileCRUD;
import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import si.galsavo.common.enums.URLParam;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.QuestionAnswerChoice;
import si.galsavo.mm.entities.SectionQuestion;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.common.enums.CompareType;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.enums.TableEntityMap;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import javax.persistence.ParameterMode;
import javax.persistence.StoredProcedureQuery;
import org.apache.commons.io.FilenameUtils;
import si.galsavo.common.interfaces.BoatIDSettable;
import si.galsavo.common.interfaces.LocationIDSettable;
import si.galsavo.common.interfaces.OwnerIDSettable;
import si.galsavo.common.interfaces.QuestionnaireAnswerMasterIDSettable;
import si.galsavo.common.interfaces.UserDateCreatedSettable;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.DatotekePlovil;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.NndatotekeKupcevVrsta;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Waitlist;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import si.galsavo.common.interfaces.AreaIDSettable;
import si.galsavo.common.interfaces.DurationRetrievable;
import si.galsavo.common.interfaces.UserDateChangedSettable;
import si.galsavo.mm.entities.Enquiry;
import si.galsavo.mm.entities.Nnstate;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.entities.VWorkOrderTemplate;
import si.galsavo.mm.entities.WorkOrderTemplate;
import si.galsavo.mm.util.QuestionnaireUtils;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.LinkedHashSet;
import si.galsavo.common.interfaces.BerthIDSettable;
import si.galsavo.common.interfaces.DateFromSettable;
import si.galsavo.common.interfaces.DateToSettable;
import si.galsavo.common.interfaces.TimeFromSettable;
import si.galsavo.common.interfaces.TimeToSettable;
import si.galsavo.mm.entities.EnquirySubject;
import si.galsavo.mm.entities.KupciVrsta;
import si.galsavo.mm.entities.MarinaEvent;
import si.galsavo.mm.utils.data.CommonParam;
import java.util.LinkedList;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.QueryParameter;
import si.galsavo.mm.utils.data.SortCriteria;
import java.io.File;
import java.util.HashMap;
import java.util.function.Consumer;
import si.galsavo.common.enums.FileType;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.util.SerializeUtils;
import si.galsavo.mm.utils.data.QuestionnaireTransferData;

/**
 * Stateless and locally exposed, so every call runs in the caller's container transaction unless a
 * method says otherwise. It keeps no per-client state between calls; all shared state lives in the
 * database.
 */
@Stateless
@LocalBean
public class QuestionnaireEJB implements QuestionnaireEJBLocal {
	
	/**
	 * Container-managed entity manager used for every JPQL, named and stored-procedure query here.
	 * Entities it returns stay managed for the transaction, so changes made to them are written
	 * out on flush.
	 */
	@PersistenceContext
	private EntityManager em;
	
	/**
	 * Generic helper for finding, inserting, updating and deleting entities, and for reading the
	 * database's current date and time. Most writes in this bean go through it rather than through
	 * em.
	 */
	@EJB
	private UtilsEJBLocal utilsEJB;
	/**
	 * Supplies the section questions of a questionnaire, and the split into repeatable and
	 * non-repeatable questions used when reading posted answers.
	 */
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
	/**
	 * Used for question lookups by id list, for the answer choices of a question, and for
	 * inserting questions and choices during import.
	 */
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
	
	/**
	 * Stamps the creation time from the database clock and the user taken from the proxy (or a
	 * default user) before the insert. It then returns the key read through getId_2, which the
	 * insert must have filled in.
	 */
	@Override
	public Long insertQuestionnaire(MarinaProxy marinaProxy, Questionnaire questionnaire) {
		questionnaire.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		questionnaire.setUserCreated(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		utilsEJB.insertEntity(marinaProxy, questionnaire);
		return questionnaire.getId_2();
	}
	
	/**
	 * Writes the questionnaire as given; unlike insert, it sets no audit fields.
	 */
	@Override
	public void updateQuestionnaire(MarinaProxy marinaProxy, Questionnaire questionnaire) {
		utilsEJB.updateEntity(marinaProxy, questionnaire);
	}

	/**
	 * Runs the filter as SELECT COUNT with the same WHERE clause as the list query, so the count
	 * matches the rows the pages hold. A null result becomes 0.
	 */
	@Override
	public Long getQuestionnaireFilterResultsCount(MarinaProxy marinaProxy, Questionnaire questionnaireFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForQuestionnaire(questionnaireFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForQuestionnaire(marinaProxy, Long.class, questionnaireFilterData, queryStr);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	/**
	 * The sort clause is appended after the filter clauses, and QueryUtils.getResultList applies
	 * startIndex and count as the page window.
	 */
	@Override
	public List<Questionnaire> getQuestionnaireFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			Questionnaire questionnaireFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getQuestionnaireSortCriteria(marinaProxy, "Q", propSortStates); 
		String queryStr = createQueryStringWithoutSortConditionForQuestionnaire(questionnaireFilterData, false) + 
						  sortCriteria;
		TypedQuery<Questionnaire> query = setParametersAndReturnQueryForQuestionnaire(marinaProxy, Questionnaire.class, questionnaireFilterData, queryStr);
		return QueryUtils.getResultList(query, startIndex, count);
	}
	
	/**
	 * Every clause with a named parameter must be bound by
	 * setParametersAndReturnQueryForQuestionnaire under the same condition, because JPA rejects
	 * both unbound parameters and parameters absent from the query. For example, type 2 with name
	 * "ab" yields "...WHERE Q.id IS NOT NULL AND Q.type = :type AND UPPER(Q.name) LIKE :name".
	 */
	private String createQueryStringWithoutSortConditionForQuestionnaire(Questionnaire questionnaireFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(Q) FROM Questionnaire Q ");
		} else {
			queryBuilder.append("SELECT Q FROM Questionnaire Q ");
		}
		// Always true, so that every optional filter below can start with AND whatever filters
		// come before it.
		queryBuilder.append("WHERE Q.id IS NOT NULL ");
		if (!Utils.isNullOrEmpty(questionnaireFilterData.getIdList())) {
			queryBuilder.append("AND Q.id IN :idList ");
		}
		if (Objects.nonNull(questionnaireFilterData.getType())) {
			queryBuilder.append("AND Q.type = :type ");
		}
		if (Objects.nonNull(questionnaireFilterData.getNnlocationId())) {
			// With locationCanBeEmpty set, questionnaires without a location also match, so the
			// filter returns both location-specific and shared questionnaires.
			if (Utils.getPrimitiveFromBoolean(questionnaireFilterData.getLocationCanBeEmpty())) {
				queryBuilder.append("AND (Q.nnlocationId IS NULL OR " + 
									" Q.nnlocationId = :nnlocationId) ");
			} else {
				queryBuilder.append("AND Q.nnlocationId = :nnlocationId ");
			}
		}
		if (StringUtils.isNotBlank(questionnaireFilterData.getLanguageCode())) {
			// Same pattern as the location filter: the flag widens the match to questionnaires
			// with no language code.
			if (Utils.getPrimitiveFromBoolean(questionnaireFilterData.getLanguageCodeCanBeEmpty())) {
				queryBuilder.append("AND (Q.languageCode IS NULL OR " + 
									" Q.languageCode = :languageCode) ");
			} else {
				queryBuilder.append("AND Q.languageCode = :languageCode ");
			}
		}
		// Unlike location and language, the purpose filter has no strict form: questionnaires
		// without a purpose always pass alongside those with the given one.
		if (StringUtils.isNotBlank(questionnaireFilterData.getPurposeOfUse())) {
			queryBuilder.append("AND (Q.purposeOfUse IS NULL OR " + 
								" Q.purposeOfUse = :purposeOfUse) ");
		}
		if (!StringUtils.isBlank(questionnaireFilterData.getName())) {
			queryBuilder.append("AND UPPER(Q.name) LIKE :name ");
		}
		if (StringUtils.isNotBlank(questionnaireFilterData.getCode())) {
			queryBuilder.append("AND Q.code = :code ");
		}
		// Excludes data-proxy questionnaires and treats a null flag as not a proxy.
		if (questionnaireFilterData.isExcludeDataProxies()) {
			queryBuilder.append("AND (Q.dataProxy = 'N' OR Q.dataProxy IS NULL) ");
		}
		// The portal and dockwalk flags only narrow the result when set. A false or null filter
		// flag leaves those columns unfiltered rather than asking for 'N'.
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
		// Keeps only questionnaires referenced by at least one QuestionnaireAnswerMaster. This
		// clause and the literal 'Y' clauses above bind no parameters, so they have no counterpart
		// in the parameter helper.
		if (questionnaireFilterData.isFilterQuestionnairesWithAnswers()) {
			queryBuilder.append("AND Q.id IN (SELECT DISTINCT(QA.idQuestionnaire) FROM QuestionnaireAnswerMaster QA) ");
		}
        return queryBuilder.toString();
	}
	
	/**
	 * Creates the query and binds exactly the parameters the string builder added, under the same
	 * conditions. Changing one side without the other breaks the query at runtime.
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
			// Name matching is a prefix match on the upper-cased column. The filter is trimmed,
			// upper-cased with the proxy's locale and given a trailing %, so "  dock" becomes
			// "DOCK%".
			query.setParameter("name", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), questionnaireFilterData.getName()) + "%");
		}
		if (StringUtils.isNotBlank(questionnaireFilterData.getCode())) {
			query.setParameter("code", questionnaireFilterData.getCode());
		}
		return query;
	}
	
	/**
	 * Without a requested order, the list is sorted by the sort column and then by name. The "id"
	 * argument is passed to createSortCriteria with the map in both cases.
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
	
	/**
	 * Validates first, so nothing is written when a check fails. A null key chooses insert; any
	 * other key chooses update.
	 */
	@Override
	public void checkAndInsertOrUpdateQuestionnaire(MarinaProxy marinaProxy, Questionnaire questionnaire) throws CheckException {
		checkQuestionnaire(marinaProxy, questionnaire);
		if (questionnaire.getId_2() == null) {
			insertQuestionnaire(marinaProxy, questionnaire);
		} else {
			updateQuestionnaire(marinaProxy, questionnaire);
		}
	}
	
	/**
	 * Rules are checked in this order, and the first failure throws a CheckException with a
	 * translated message. A name is required. A validation query and a validation web template
	 * must be set together or not at all. A report destination table needs a report file type.
	 */
	public void checkQuestionnaire(MarinaProxy marinaProxy, Questionnaire questionnaire) throws CheckException {
		if (StringUtils.isBlank(questionnaire.getName())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("NAME_NS")));
		}
		if (Objects.nonNull(questionnaire.getIdQueryValidation()) && Objects.isNull(questionnaire.getIdWebTemplateValidation())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("WEB_PAGE_TEMPLATE_FOR_VALIDATION")));
		}
		if (Objects.nonNull(questionnaire.getIdWebTemplateValidation()) && Objects.isNull(questionnaire.getIdQueryValidation())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("QUERY_FOR_VALIDATION")));
		}
		if (StringUtils.isNotBlank(questionnaire.getReportFileDestinationTable()) && StringUtils.isBlank(questionnaire.getReportFileType())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("REPORT_NS") + " - " + marinaProxy.getTranslation("FILE_TYPE_NS")));
		}
	}
	
	/**
	 * True only for a questionnaire that acts as a data proxy or updates mapped data and has at
	 * least one section question mapped to tableName. The flag check comes first, so the section
	 * count query runs only when it can matter.
	 */
	@Override
	public boolean isQuestionnaireActingAsProxyAndHaveMappingToTable(MarinaProxy marinaProxy, Long idQuestionnaire, String tableName) {
		Questionnaire questionnaire = utilsEJB.findEntity(Questionnaire.class, idQuestionnaire);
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
	
	/**
	 * Counts through a named query instead of loading the questionnaires.
	 */
	@Override
	public boolean isAnyQuestionnairePresentByTypeAndLocation(QuestionnaireType.Type type, Long nnlocationId) {
		if (countAllActiveQuestionnairesByTypeAndLocation(type, nnlocationId) > 0L) {
			return true;
		}
		return false;
	}

	/**
	 * Binds the type's code, not the enum itself; a null count is treated as 0.
	 */
	private Long countAllActiveQuestionnairesByTypeAndLocation(QuestionnaireType.Type type, Long nnlocationId) {
		TypedQuery<Long> query = em.createNamedQuery("Questionnaire.countAllActiveByTypeAndLocation", Long.class);
		query.setParameter("type", type.getCode());
		query.setParameter("nnlocationId", nnlocationId);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	/**
	 * Takes the first row in the named query's order, or null when none is active for that type
	 * and location.
	 */
	@Override
	public Questionnaire getFirstActiveQuestionnaireByTypeAndLocation(QuestionnaireType.Type type, Long nnlocationId) {
		List<Questionnaire> questionnaires = getAllActiveQuestionnairesByTypeAndLocation(type, nnlocationId);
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
	
	/**
	 * A null code is passed through emptyIfNull, so the parameter is never bound as null.
	 */
	private List<Questionnaire> getAllActiveQuestionnairesByCode(String code) {
		TypedQuery<Questionnaire> query = em.createNamedQuery("Questionnaire.getAllActiveByCode", Questionnaire.class);
		query.setParameter("code", StringUtils.emptyIfNull(code));
		return query.getResultList();
	}
	
	/**
	 * Builds the selectable times from the section question's from and to times, stepping by the
	 * minutes of its time unit and formatting with the proxy's locale. A 30-minute unit, for
	 * example, gives entries half an hour apart.
	 */
	@Override
	public List<NameValueData> getQuestionnaireSelectionTimes(MarinaProxy marinaProxy, VSectionQuestion sectionQuestion) {
		return DateUtils.getTimesAsNameValueDataObjectsBetweenTimesByMinuteStep(marinaProxy.getLocale(), sectionQuestion.getQuestionTimeFrom(),
				sectionQuestion.getQuestionTimeTo(), sectionQuestion.getQuestionTimeUnitType().getMinutes());
	}

	/**
	 * After the link row is stored, the section's default questions are added for this
	 * questionnaire, so a new section arrives filled. This method is also reached from
	 * writeQuestionnaireSectionData during import.
	 */
	@Override
	public Long insertQuestionnaireSection(MarinaProxy marinaProxy, QuestionnaireSection questionnaireSection) {
		utilsEJB.insertEntity(marinaProxy, questionnaireSection);
		sectionEJB.insertDefaultSectionQuestionsForQuestionnaireAndSection(marinaProxy, questionnaireSection.getIdQuestionnaire(), questionnaireSection.getIdSection());
		return questionnaireSection.getId();
	}
	
	@Override
	public void updateQuestionnaireSection(MarinaProxy marinaProxy, QuestionnaireSection questionnaireSection) {
		utilsEJB.updateEntity(marinaProxy, questionnaireSection);
	}

	/**
	 * An unknown id is ignored. Deleting the link also deletes the section questions of that
	 * questionnaire and section pair, mirroring the defaults added on insert.
	 */
	@Override
	public void deleteQuestionnaireSection(MarinaProxy marinaProxy, Long id) {
		QuestionnaireSection questionnaireSection = utilsEJB.findEntity(QuestionnaireSection.class, id);
		if (questionnaireSection == null) {
			return;
		}
		utilsEJB.deleteEntity(marinaProxy, questionnaireSection);
		sectionEJB.deleteSectionQuestionsByIdQuestionnaireAndIdSection(marinaProxy, questionnaireSection.getIdQuestionnaire(), questionnaireSection.getIdSection());
	}

	/**
	 * Returns null when the questionnaire has no sections yet, so callers computing the next sort
	 * value must handle null.
	 */
	@Override
	public Integer getMaxSortForQuestionnaireSectionsByIdQuestionnaire(Long idQuestionnaire) {
		TypedQuery<Integer> query = em.createNamedQuery("QuestionnaireSection.getMaxSortByIdQuestionnaire", Integer.class);
		query.setParameter("idQuestionnaire", idQuestionnaire);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public List<Section> getSectionsForQuestionnaire(Long idQuestionnaire) {
		TypedQuery<Section> query = em.createNamedQuery("QuestionnaireSection.getSectionsByIdQuestionnaire", Section.class);
		query.setParameter("idQuestionnaire", idQuestionnaire);
		return query.getResultList();
	}
	
	/**
	 * Returns the raw count, which may come back null, unlike the questionnaire count, which turns
	 * null into 0.
	 */
	@Override
	public Long getQuestionnaireSectionFilterResultsCount(MarinaProxy marinaProxy, VQuestionnaireSection questionnaireSectionFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForQuestionnaireSection(questionnaireSectionFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForQuestionnaireSection(marinaProxy, Long.class, questionnaireSectionFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Uses two queries: first the page of ids in the requested order, then the
	 * VQuestionnaireSection rows for those ids. The second query repeats the sort clause because
	 * an IN list does not keep the order of the ids.
	 */
	@Override
	public List<VQuestionnaireSection> getQuestionnaireSectionFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			VQuestionnaireSection questionnaireSectionFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getQuestionnaireSectionSortCriteria(marinaProxy, "Q", propSortStates); 
		String queryIdStr = createQueryStringWithoutSortConditionForQuestionnaireSection(questionnaireSectionFilterData, false) + 
						    sortCriteria;
		TypedQuery<Long> queryId = setParametersAndReturnQueryForQuestionnaireSection(marinaProxy, Long.class, questionnaireSectionFilterData, queryIdStr);
		
		// -1 for both start index and count means no paging
		List<Long> idList;
		if (startIndex == -1 && count == -1) {
			idList = queryId.getResultList();
		} else {
			// setFirstResult and setMaxResults page only the id query, so the row query never
			// loads more than count rows.
			idList = queryId.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		// Returning early also keeps an empty list out of the IN clause of the second query.
		if (idList.isEmpty()) {
			return Collections.emptyList();
		}
		
		String queryObjectStr = " SELECT Q FROM VQuestionnaireSection Q WHERE Q.id IN :idList " + 
				  				sortCriteria;
		TypedQuery<VQuestionnaireSection> queryObject = em.createQuery(queryObjectStr, VQuestionnaireSection.class);
		queryObject.setParameter("idList", idList);
		return queryObject.getResultList();
	}
	
	/**
	 * Ustvari SQL stavek brez sort dela.
	 *
	 * @param questionnaireSectionFilterData vnosi za filter
	 * @param count - ali se ustvari stavek, ki pridobi seznam ID-jev ali število vseh entitet
	 * @return String str, ki predstavlja SQL stavek
	 */
	private String createQueryStringWithoutSortConditionForQuestionnaireSection(VQuestionnaireSection questionnaireSectionFilterData, boolean count) {
		final StringBuilder queryBuilder = new StringBuilder();
		
		if (count) {
			queryBuilder.append("SELECT COUNT(Q) FROM VQuestionnaireSection Q ");
		} else {
			// The list variant selects only ids, which the caller pages and then loads in full.
			queryBuilder.append("SELECT Q.id FROM VQuestionnaireSection Q ");
		}
		queryBuilder.append("WHERE Q.id IS NOT NULL ");
		
		// The questionnaire id is the only filter; without it, every section link is counted or
		// listed.
		if (questionnaireSectionFilterData.getIdQuestionnaire() != null) {
			queryBuilder.append("AND Q.idQuestionnaire = :idQuestionnaire ");
		}
		return queryBuilder.toString();
	}
	
	private <T> TypedQuery<T> setParametersAndReturnQueryForQuestionnaireSection(MarinaProxy marinaProxy, Class<T> targetClass, VQuestionnaireSection questionnaireSectionFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);		
		if (questionnaireSectionFilterData.getIdQuestionnaire() != null) {
			query.setParameter("idQuestionnaire", questionnaireSectionFilterData.getIdQuestionnaire());
		}
		return query;
	}
	
	/**
	 * Vrne sort criteria stavek. Če sortiranje ni podano, se sortira po atributu sort.
	 *
	 * @param entityPrefix prefix za sort atribut
	 * @param propertiesSortStates
	 * @return String
	 */
	private String getQuestionnaireSectionSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if(Utils.isNullOrEmpty(propertiesSortStates)){
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("sort", true);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		} else {
			return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);
		}
	}
	
	/**
	 * Validates first, then chooses insert for a null id and update otherwise, as for
	 * questionnaires.
	 */
	@Override
	public void checkAndInsertOrUpdateQuestionnaireSection(MarinaProxy marinaProxy, QuestionnaireSection questionnaireSection) throws CheckException {
		checkQuestionnaireSection(marinaProxy, questionnaireSection);
		if(questionnaireSection.getId() == null){
			insertQuestionnaireSection(marinaProxy, questionnaireSection);
		} else {
			updateQuestionnaireSection(marinaProxy, questionnaireSection);
		}
	}
	
	/**
	 * Both ids must be present; the questionnaire id is checked first, so its message wins when
	 * both are missing.
	 */
	public void checkQuestionnaireSection(MarinaProxy marinaProxy, QuestionnaireSection questionnaireSection) throws CheckException {
		if (questionnaireSection.getIdQuestionnaire() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("QUESTIONNAIRE_NS")));
		}
		if (questionnaireSection.getIdSection() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("SECTION_NS")));
		}
	}
	
	/**
	 * A blank hash returns null without touching the database; otherwise the single match is
	 * returned, or null when there is none.
	 */
	@Override
	public QuestionnaireAnswerMaster getQuestionnaireAnswerMasterByIdHash(String idHash) {
		if (StringUtils.isBlank(idHash)) {
			return null;
		}
		TypedQuery<QuestionnaireAnswerMaster> query = em.createNamedQuery("QuestionnaireAnswerMaster.getByIdHash", QuestionnaireAnswerMaster.class);
		query.setParameter("idHash", idHash);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * A null id returns null without running a query.
	 */
	@Override
	public QuestionnaireAnswerMaster getQuestionnaireAnswerMasterByIdSaldkont(Long idSaldkont) {
		if (Objects.isNull(idSaldkont)) {
			return null;
		}
		TypedQuery<QuestionnaireAnswerMaster> query = em.createNamedQuery("QuestionnaireAnswerMaster.getByIdSaldkont", QuestionnaireAnswerMaster.class);
		query.setParameter("idSaldkont", idSaldkont);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Fills the default status, stamps the creation time from the database clock and inserts. Only
	 * then does the Najave link run, because it needs the master's generated id.
	 */
	@Override
	public Long insertQuestionnaireAnswerMaster(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		setQuestionnaireAnswerMasterDefaultValues(questionnaireAnswerMaster);
		questionnaireAnswerMaster.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, questionnaireAnswerMaster);
		updateDependentTablesAfterQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
		return questionnaireAnswerMaster.getId();
	}
	
	private void setQuestionnaireAnswerMasterDefaultValues(QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		// Only a missing status becomes NEW; a status set by the caller is kept.
		if (questionnaireAnswerMaster.getStatus() == null) {
			questionnaireAnswerMaster.setStatus(QuestionnaireAnswerMaster.Status.NEW.getCode());
		}
	}
	
	/**
	 * Points a linked Najave back at this master. A master without idNajave, or a Najave that is
	 * not found, leaves everything as it is. The Najave is written with em.merge rather than
	 * through utilsEJB.
	 */
	private void updateDependentTablesAfterQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		if (Objects.nonNull(questionnaireAnswerMaster.getIdNajave())) {
			Najave najave = utilsEJB.findEntity(Najave.class, questionnaireAnswerMaster.getIdNajave());
			if (Objects.nonNull(najave)) {
				najave.setIdQuestionnaireAnswerMaster(questionnaireAnswerMaster.getId());
				em.merge(najave);
			}
		}
	}

	@Override
	public void updateQuestionnaireAnswerMaster(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		utilsEJB.updateEntity(marinaProxy, questionnaireAnswerMaster);
	}
	
	/**
	 * Unknown ids are ignored. The owner and boat ids replace the stored ones only when given, so
	 * passing null keeps existing links. The bulk completion passes null for both after setting
	 * them on the master itself.
	 */
	@Override
	public void markQuestionnaireAnswerMasterAsCompleted(MarinaProxy marinaProxy, Long id, Long idLastnika, Long idPlovila) {
		QuestionnaireAnswerMaster questionnaireAnswerMaster = utilsEJB.findEntity(QuestionnaireAnswerMaster.class, id);
		if (questionnaireAnswerMaster == null) {
			return;
		}
		questionnaireAnswerMaster.setStatus(QuestionnaireAnswerMaster.Status.COMPLETED.getCode());
		if (idLastnika != null) {
			questionnaireAnswerMaster.setIdLastnika(idLastnika);
		}
		if (idPlovila != null) {
			questionnaireAnswerMaster.setIdPlovila(idPlovila);
		}
		updateQuestionnaireAnswerMaster(marinaProxy, questionnaireAnswerMaster);
	}

	/**
	 * REQUIRES_NEW suspends the caller's transaction and commits the cancellation on its own, so
	 * the cancellation stays even when the caller's work rolls back. The container applies this
	 * only to calls made through the bean's interface, not to calls on this.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	@Override
	public void markQuestionnaireAnswerMasterAsCancelledInNewTransaction(MarinaProxy marinaProxy, Long id) {
		markQuestionnaireAnswerMasterAsCancelled(marinaProxy, id);
	}
	
	/**
	 * Unknown ids are ignored, and the status is the only field changed.
	 */
	@Override
	public void markQuestionnaireAnswerMasterAsCancelled(MarinaProxy marinaProxy, Long id) {
		QuestionnaireAnswerMaster questionnaireAnswerMaster = utilsEJB.findEntity(QuestionnaireAnswerMaster.class, id);
		if (questionnaireAnswerMaster == null) {
			return;
		}
		questionnaireAnswerMaster.setStatus(QuestionnaireAnswerMaster.Status.CANCELLED.getCode());
		updateQuestionnaireAnswerMaster(marinaProxy, questionnaireAnswerMaster);
	}
	
	/**
	 * Changes the status only; the answers and linked records are left in place.
	 */
	@Override
	public void markQuestionnaireAnswerMasterAsDeleted(MarinaProxy marinaProxy, Long id) {
		QuestionnaireAnswerMaster questionnaireAnswerMaster = utilsEJB.findEntity(QuestionnaireAnswerMaster.class, id);
		if (questionnaireAnswerMaster == null) {
			return;
		}
		questionnaireAnswerMaster.setStatus(QuestionnaireAnswerMaster.Status.DELETED.getCode());
		updateQuestionnaireAnswerMaster(marinaProxy, questionnaireAnswerMaster);
	}
	
	/**
	 * Each id is handled on its own, so a missing id is skipped without stopping the loop.
	 */
	@Override
	public void markQuestionnaireAnswerMastersAsDeleted(MarinaProxy marinaProxy, List<Long> idList) {
		for (Long id : idList) {
			markQuestionnaireAnswerMasterAsDeleted(marinaProxy, id);
		}
	}

	/**
	 * This method sets audit fields only when at least one answer value is present; otherwise it
	 * leaves them as they are. The answer is persisted before the file step because the stored
	 * file is keyed by the answer's id. It is also persisted before the multiple-choice rows,
	 * which reference that id.
	 */
	@Override
	public Long insertQuestionnaireAnswer(MarinaProxy marinaProxy, QuestionnaireAnswer questionnaireAnswer) {
		if (!questionnaireAnswer.areAllAnswersBlank()) {
			questionnaireAnswer.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
			questionnaireAnswer.setUserCreated(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		}
		// Persisted directly through em, unlike most inserts here; the activity record is written
		// separately at the end.
		em.persist(questionnaireAnswer);
		tryToSaveQuestionnaireAnswerFileToFileSystemIfNeeded(marinaProxy, questionnaireAnswer, true);
		insertMultipleAnswersFromAnswer(marinaProxy, questionnaireAnswer);
		actEJB.writeTableInsert(marinaProxy, questionnaireAnswer);
		return questionnaireAnswer.getId();
	}

	/**
	 * Moves a file answer out of the BLOB column when the rules allow. On insert, there must be no
	 * file reference yet, file-system storage must be switched on, and this table's data must
	 * already have been moved. On update, there must be an existing reference and a changed file
	 * name. An answer without BLOB content is left alone in both cases.
	 */
	private void tryToSaveQuestionnaireAnswerFileToFileSystemIfNeeded(MarinaProxy marinaProxy, QuestionnaireAnswer questionnaireAnswer, boolean insert) {
		if (Utils.isNullOrEmpty(questionnaireAnswer.getBlobAnswer())) {
			return;
		}
		if (insert) {
			if (StringUtils.isBlank(questionnaireAnswer.getFileReference())
					&& settingsEJB.isUseFileSystemForFiles(false)
					&& fileDataEJB.wasTableDataAlreadyTransferedToFileSystem(marinaProxy, "QUESTIONNAIRE_ANSWER")) {
				tryToSaveQuestionnaireAnswerFile(questionnaireAnswer);
			}
		} else {
			if (StringUtils.isNotBlank(questionnaireAnswer.getFileReference()) && wasQuestionnaireAnswerFileNameChanged(questionnaireAnswer)) {
				tryToSaveQuestionnaireAnswerFile(questionnaireAnswer);
			}
		}
	}

	/**
	 * Stores the first file from the zipped BLOB, or the BLOB itself when it is not a zip, under
	 * the answer's id. The reference is set and the BLOB cleared only after a successful save. An
	 * InternalNRException is logged, and the BLOB stays in the database.
	 */
	private void tryToSaveQuestionnaireAnswerFile(QuestionnaireAnswer questionnaireAnswer) {
		FileByteData fileData = FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(questionnaireAnswer.getFilename(), questionnaireAnswer.getBlobAnswer());
		// The answer id is the file's key in the store, so the answer must already have an id.
		fileData.setId(questionnaireAnswer.getId().toString());
		try {
			FileCRUD.saveFile("QUESTIONNAIRE_ANSWER", fileData);
			questionnaireAnswer.setFileReference(fileData.getId());
			questionnaireAnswer.setBlobAnswer(null);
		} catch (InternalNRException e) {
			Logger.log(e);
		}
	}

	/**
	 * Method returns true if file name was changed.
	 *
	 * @param questionnaireAnswer
	 * @return true if file name was changed
	 */
	private boolean wasQuestionnaireAnswerFileNameChanged(QuestionnaireAnswer questionnaireAnswer) {
		// check if filename was changed
		QuestionnaireAnswer originalQuestionnaireAnswerFile = utilsEJB.findEntity(QuestionnaireAnswer.class, questionnaireAnswer.getId());
		// Names are compared trimmed and upper-cased, so "scan.pdf" and " SCAN.PDF" count as
		// unchanged. A missing stored row counts as changed.
		if (Objects.isNull(originalQuestionnaireAnswerFile) || !StringUtils.areTrimmedUpperStrEql(originalQuestionnaireAnswerFile.getFilename(), questionnaireAnswer.getFilename())) {
			return true;
		}
		return false;
	}

	/**
	 * Vnese QuestionnaireAnswerMultiple zapise iz seznama multipleAnswers podanega odgovora.
	 *
	 * @param questionnaireAnswer QuestionnaireAnswer
	 */
	private void insertMultipleAnswersFromAnswer(MarinaProxy marinaProxy, QuestionnaireAnswer questionnaireAnswer) {
		// An empty or null list adds nothing.
		if (Utils.isNullOrEmpty(questionnaireAnswer.getMultipleAnswers())) {
			return;
		}
		for (Object answer : questionnaireAnswer.getMultipleAnswers()) {
			QuestionnaireAnswerMultiple questionnaireAnswerMultiple = new QuestionnaireAnswerMultiple(questionnaireAnswer.getId());
			// Long values go to numberAnswer and String values to stringAnswer; a value of any
			// other type produces a row with neither set.
			if (answer instanceof Long) {
				questionnaireAnswerMultiple.setNumberAnswer((Long) answer);
			} else if (answer instanceof String) {
				questionnaireAnswerMultiple.setStringAnswer((String) answer);
			}
			utilsEJB.insertEntity(marinaProxy, questionnaireAnswerMultiple);
		}
	}

	/**
	 * Unlike insert, the change stamp is set on every update. The file step runs before the entity
	 * update so that a cleared BLOB and a new file reference go out with it.
	 */
	@Override
	public void updateQuestionnaireAnswer(MarinaProxy marinaProxy, QuestionnaireAnswer questionnaireAnswer) {
		questionnaireAnswer.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
		questionnaireAnswer.setUserChanged(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		tryToSaveQuestionnaireAnswerFileToFileSystemIfNeeded(marinaProxy, questionnaireAnswer, false);
		utilsEJB.updateEntity(marinaProxy, questionnaireAnswer);
		updateMultipleAnswersFromAnswer(marinaProxy, questionnaireAnswer);
	}

	/**
	 * Synchronises the stored multiple-choice rows with the answer's list. A null list means no
	 * change and returns at once, while an empty list deletes every stored row. For stored {A, B}
	 * and a new list {B, C}, A is deleted, C is inserted and B stays. Each list element is cast to
	 * String or Long to match the stored column, so the list must hold values of the kind stored.
	 */
	private void updateMultipleAnswersFromAnswer(MarinaProxy marinaProxy, QuestionnaireAnswer questionnaireAnswer) {
		if (Objects.isNull(questionnaireAnswer.getMultipleAnswers())) {
			return;
		}
		// The stored rows are read once, before any delete, and that same snapshot is used to find
		// the values to insert.
		List<QuestionnaireAnswerMultiple> multipleAnswers = getQuestionnaireAnswerMultipleListFromQuestionnaireAnswers(Arrays.asList(questionnaireAnswer.getId()));
		for (QuestionnaireAnswerMultiple answer : multipleAnswers) {
			if (Objects.nonNull(answer.getStringAnswer()) && questionnaireAnswer.getMultipleAnswers().stream().noneMatch(ma -> StringUtils.areTrimmedStrEql((String) ma, answer.getStringAnswer()))) {
				utilsEJB.deleteEntity(marinaProxy, answer);
			}
			if (Objects.nonNull(answer.getNumberAnswer()) && questionnaireAnswer.getMultipleAnswers().stream().noneMatch(ma -> NumberUtils.isEqualTo((Long) ma, answer.getNumberAnswer()))) {
				utilsEJB.deleteEntity(marinaProxy, answer);
			}
		}
		for (Object answer : questionnaireAnswer.getMultipleAnswers()) {
			if (answer instanceof String && multipleAnswers.stream().noneMatch(ma -> StringUtils.areTrimmedStrEql(ma.getStringAnswer(), (String) answer))) {
				QuestionnaireAnswerMultiple answerMultiple = new QuestionnaireAnswerMultiple(questionnaireAnswer.getId());
				answerMultiple.setStringAnswer((String) answer);
				utilsEJB.insertEntity(marinaProxy, answerMultiple);
			}
			if (answer instanceof Long && multipleAnswers.stream().noneMatch(ma -> NumberUtils.isEqualTo(ma.getNumberAnswer(), (Long) answer))) {
				QuestionnaireAnswerMultiple answerMultiple = new QuestionnaireAnswerMultiple(questionnaireAnswer.getId());
				answerMultiple.setNumberAnswer((Long) answer);
				utilsEJB.insertEntity(marinaProxy, answerMultiple);
			}
		}
	}

	@Override
	public void deleteQuestionnaireAnswer(MarinaProxy marinaProxy, QuestionnaireAnswer questionnaireAnswer) {
		// The answer row is deleted first, then the multiple-choice rows found by its id.
		utilsEJB.deleteEntity(marinaProxy, questionnaireAnswer);
		deleteMultipleAnswersFromAnswer(marinaProxy, questionnaireAnswer);
	}

	private void deleteMultipleAnswersFromAnswer(MarinaProxy marinaProxy, QuestionnaireAnswer questionnaireAnswer) {
		List<QuestionnaireAnswerMultiple> multipleAnswers = getQuestionnaireAnswerMultipleListFromQuestionnaireAnswers(Arrays.asList(questionnaireAnswer.getId()));
		utilsEJB.deleteEntities(marinaProxy, multipleAnswers);
	}

	/**
	 * Counts answers to a question through a named query; the result may be null.
	 */
	@Override
	public Long countQuestionnaireAnswerByIdQuestion(Long idQuestion) {
		TypedQuery<Long> query = em.createNamedQuery("QuestionnaireAnswer.countActiveByIdQuestion", Long.class);
		query.setParameter("idQuestion", idQuestion);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<QuestionnaireAnswer> getQuestionnaireAnswersByIdQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster) {
		TypedQuery<QuestionnaireAnswer> query = em.createNamedQuery("QuestionnaireAnswer.getAllByIdQuestionnaireAnswerMaster", QuestionnaireAnswer.class);
		query.setParameter("idQuestionnaireAnswerMaster", idQuestionnaireAnswerMaster);
		return query.getResultList();
	}

	@Override
	public List<QuestionnaireAnswerMultiple> getQuestionnaireAnswerMultipleListFromQuestionnaireAnswers(List<Long> questionnaireAnswerIds) {
		TypedQuery<QuestionnaireAnswerMultiple> query = em.createNamedQuery("QuestionnaireAnswerMultiple.getAllByIdQuestionnaireAnswerIds", QuestionnaireAnswerMultiple.class);
		query.setParameter("idQuestionnaireAnswerList", questionnaireAnswerIds);
		return query.getResultList();
	}

	/**
	 * Builds view rows from entities with two batched lookups, masters by id list and questions by
	 * id list, instead of one query per answer. An answer whose master or question is not found
	 * gets an empty new object in its place, so every answer yields a row.
	 */
	@Override
	public List<VQuestionnaireAnswer> getViewQuestionnaireAnswersFromAnswers(List<QuestionnaireAnswer> questionnaireAnswers) {
		List<Long> masterAnswerIds = questionnaireAnswers.stream().map(qa -> qa.getIdQuestionnaireAnswerMaster()).collect(Collectors.toList());
		List<Long> questionIds = questionnaireAnswers.stream().map(qa -> qa.getIdQuestion()).collect(Collectors.toList());
		List<QuestionnaireAnswerMaster> masterAnswers = getQuestionnaireAnswerMastersByIds(masterAnswerIds);
		List<Question> questions = questionEJB.getAllQuestionsByIdList(questionIds);
		List<VQuestionnaireAnswer> viewQuestionnaireAnswers = new ArrayList<>(questionnaireAnswers.size());
		for (QuestionnaireAnswer questionnaireAnswer : questionnaireAnswers) {
			QuestionnaireAnswerMaster answerMaster = masterAnswers.stream().filter(am -> NumberUtils.isEqualTo(am.getId(), questionnaireAnswer.getIdQuestionnaireAnswerMaster())).findFirst().orElse(new QuestionnaireAnswerMaster());
			// Questions are matched on getId_2 here.
			Question question = questions.stream().filter(q -> NumberUtils.isEqualTo(q.getId_2(), questionnaireAnswer.getIdQuestion())).findFirst().orElse(new Question());
			viewQuestionnaireAnswers.add(new VQuestionnaireAnswer(questionnaireAnswer, answerMaster, question));
		}
		return viewQuestionnaireAnswers;
	}

	private List<QuestionnaireAnswerMaster> getQuestionnaireAnswerMastersByIds(List<Long> masterAnswerIds) {
		TypedQuery<QuestionnaireAnswerMaster> query = em.createNamedQuery("QuestionnaireAnswerMaster.getByIdList", QuestionnaireAnswerMaster.class);
		query.setParameter("idList", masterAnswerIds);
		return query.getResultList();
	}
	
	/**
	 * Same filter as the list, as a count; the result is returned as it comes, possibly null.
	 */
	@Override
	public Long getQuestionnaireAnswerMasterFilterResultsCount(MarinaProxy marinaProxy, VQuestionnaireAnswerMaster questionnaireAnswerMasterFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForQuestionnaireAnswerMaster(questionnaireAnswerMasterFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForQuestionnaireAnswerMaster(marinaProxy, Long.class, questionnaireAnswerMasterFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Passing -1 for both startIndex and count returns every row, as in the section list.
	 */
	@Override
	public List<VQuestionnaireAnswerMaster> getQuestionnaireAnswerMasterFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VQuestionnaireAnswerMaster questionnaireAnswerMasterFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getQuestionnaireAnswerMasterSortCriteria(marinaProxy, "Q", propSortStates);
		String queryStr = createQueryStringWithoutSortConditionForQuestionnaireAnswerMaster(questionnaireAnswerMasterFilterData, false) + sortCriteria;
		TypedQuery<VQuestionnaireAnswerMaster> query = setParametersAndReturnQueryForQuestionnaireAnswerMaster(marinaProxy, VQuestionnaireAnswerMaster.class, questionnaireAnswerMasterFilterData, queryStr);
		if (startIndex == -1 && count == -1) {
			return query.getResultList();
		}
		return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
	}
	
	/**
	 * Same builder pattern as the questionnaire filter. Each set field adds one AND clause, and
	 * setParametersAndReturnQueryForQuestionnaireAnswerMaster must bind a parameter for every
	 * clause that names one.
	 */
	private String createQueryStringWithoutSortConditionForQuestionnaireAnswerMaster(VQuestionnaireAnswerMaster questionnaireAnswerMasterFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(Q) FROM VQuestionnaireAnswerMaster Q ");
		} else {
			queryBuilder.append("SELECT Q FROM VQuestionnaireAnswerMaster Q ");
		}
		
		queryBuilder.append("WHERE Q.id IS NOT NULL ");
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdMarinaEvent())) {
			queryBuilder.append("AND Q.idMarinaEvent = :idMarinaEvent ");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdQuestionnaire())) {
			queryBuilder.append("AND Q.idQuestionnaire = :idQuestionnaire ");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdPlovila())) {
			queryBuilder.append("AND Q.idPlovila = :idPlovila ");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdLastnika())) {
			queryBuilder.append("AND Q.idLastnika = :idLastnika ");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdDn())) {
			queryBuilder.append("AND Q.idDn = :idDn ");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getStatus())) {
			queryBuilder.append("AND Q.status = :status ");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getQuestionnaireType())) {
			queryBuilder.append("AND Q.questionnaireType = :questionnaireType ");
		}
		if (!StringUtils.isBlank(questionnaireAnswerMasterFilterData.getQuestionnaireName())) {
			queryBuilder.append("AND UPPER(Q.questionnaireName) LIKE :questionnaireName ");
		}
		// Both date bounds compare the truncated creation date with the bound's start of day, so
		// both ends are inclusive whole days. A range from day D to day D keeps every master
		// created on day D.
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getDateCreatedFrom())) {
			queryBuilder.append("AND TRUNC(Q.dateCreated) >= :dateCreatedFrom ");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getDateCreatedTo())) {
			queryBuilder.append("AND TRUNC(Q.dateCreated) <= :dateCreatedTo ");
		}
		// The owner filter is a contains match, with % on both sides, while the questionnaire name
		// uses a prefix match.
		if (StringUtils.isNotBlank(questionnaireAnswerMasterFilterData.getOwner())) {
			queryBuilder.append("AND UPPER(Q.owner) LIKE :owner ");
		}
		if (StringUtils.isNotBlank(questionnaireAnswerMasterFilterData.getPlovilaIme())) {
			// The boat name filter keeps masters whose idLastnika owns an active Plovila with a
			// name starting with the text. It does not compare the master's own idPlovila.
			queryBuilder.append("AND Q.idLastnika IN (SELECT P.idLastnika FROM Plovila P WHERE UPPER(P.ime) LIKE :boatName AND P.act = 'Y') ");
		}
		// Active means there is no expiry date, or one not earlier than today's database date.
		if (StringUtils.getBoolFromEngStr(questionnaireAnswerMasterFilterData.getActive())) {
			queryBuilder.append("AND (Q.expiryDate IS NULL OR Q.expiryDate >= TRUNC(CURRENT_DATE)) ");
		}
		// positiveStatus keeps only status codes above 0.
		if (Utils.getPrimitiveFromBoolean(questionnaireAnswerMasterFilterData.getPositiveStatus())) {
			queryBuilder.append("AND Q.status > 0 ");
		}
		// Keeps masters with at least one answer whose string, date, number and BLOB columns are
		// all null.
		if (questionnaireAnswerMasterFilterData.isPartiallyFilledAnswers()) {
			queryBuilder.append("AND EXISTS ( ");
			queryBuilder.append("SELECT QA FROM QuestionnaireAnswer QA WHERE QA.idQuestionnaireAnswerMaster = Q.id ");
			queryBuilder.append("AND QA.stringAnswer IS NULL AND QA.dateAnswer IS NULL AND QA.numberAnswer IS NULL AND QA.blobAnswer IS NULL");
			queryBuilder.append(") ");
		}
		
		return queryBuilder.toString();
	}
	
	private <T> TypedQuery<T> setParametersAndReturnQueryForQuestionnaireAnswerMaster(MarinaProxy marinaProxy, Class<T> targetClass, VQuestionnaireAnswerMaster questionnaireAnswerMasterFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdMarinaEvent())) {
			query.setParameter("idMarinaEvent", questionnaireAnswerMasterFilterData.getIdMarinaEvent());
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdQuestionnaire())) {
			query.setParameter("idQuestionnaire", questionnaireAnswerMasterFilterData.getIdQuestionnaire());
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdPlovila())) {
			query.setParameter("idPlovila", questionnaireAnswerMasterFilterData.getIdPlovila());
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdLastnika())) {
			query.setParameter("idLastnika", questionnaireAnswerMasterFilterData.getIdLastnika());
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getIdDn())) {
			query.setParameter("idDn", questionnaireAnswerMasterFilterData.getIdDn());
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getStatus())) {
			query.setParameter("status", questionnaireAnswerMasterFilterData.getStatus());
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getQuestionnaireType())) {
			query.setParameter("questionnaireType", questionnaireAnswerMasterFilterData.getQuestionnaireType());
		}
		if (!StringUtils.isBlank(questionnaireAnswerMasterFilterData.getQuestionnaireName())) {
			// The trailing % gives a prefix match on the upper-cased name.
			query.setParameter("questionnaireName", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), questionnaireAnswerMasterFilterData.getQuestionnaireName()) + "%");
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getDateCreatedFrom())) {
			// Dates are bound as LocalDateTime at midnight to match the truncated column.
			query.setParameter("dateCreatedFrom", questionnaireAnswerMasterFilterData.getDateCreatedFrom().atStartOfDay());
		}
		if (Objects.nonNull(questionnaireAnswerMasterFilterData.getDateCreatedTo())) {
			query.setParameter("dateCreatedTo", questionnaireAnswerMasterFilterData.getDateCreatedTo().atStartOfDay());
		}
		if (StringUtils.isNotBlank(questionnaireAnswerMasterFilterData.getOwner())) {
			// Wrapped in % on both sides for a contains match.
			query.setParameter("owner", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), questionnaireAnswerMasterFilterData.getOwner()) + "%");
		}
		if (StringUtils.isNotBlank(questionnaireAnswerMasterFilterData.getPlovilaIme())) {
			query.setParameter("boatName", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), questionnaireAnswerMasterFilterData.getPlovilaIme()) + "%");
		}
		return query;
	}
	
	/**
	 * The default order is by questionnaire id.
	 */
	private String getQuestionnaireAnswerMasterSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("idQuestionnaire", true);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);
	}
	
	/**
	 * Entry point for a posted form. Answers are read for non-repeatable and repeatable questions,
	 * a new master is created for the questionnaire, and an owner found by the posted owner hash
	 * is attached. The new master has no id, so the shared check-and-save always inserts. The
	 * returned master carries the generated id and any links the follow-up actions set.
	 */
	@Override
	public QuestionnaireAnswerMaster checkAndInsertQuestionnaireAnswersFromPostParameters(MarinaProxy marinaProxy, Long idQuestionnaire,
			Map<String, String> postParameters, boolean performAdditionalActionsAfterInsert) throws IrmException {
		List<QuestionnaireAnswer> questionnaireAnswers = new ArrayList<>();
		questionnaireAnswers.addAll(getAllQuestionnaireAnswersFromPostParametersForNonRepeatableQuestions(idQuestionnaire, postParameters));
		questionnaireAnswers.addAll(getAllQuestionnaireAnswersFromPostParametersForRepeatableQuestions(idQuestionnaire, postParameters));
		
		QuestionnaireAnswerMaster questionaireAnswerMaster = new QuestionnaireAnswerMaster(idQuestionnaire);
		Long ownerId = getOwnerIdFromPostParameters(postParameters);
		if (Objects.nonNull(ownerId)) {
			questionaireAnswerMaster.setIdLastnika(ownerId);
		}
		
		checkAndInsertOrUpdateQuestionnaireAnswers(marinaProxy, questionaireAnswerMaster, questionnaireAnswers, performAdditionalActionsAfterInsert);
		
		return questionaireAnswerMaster;
	}
	
	/**
	 * Only a present OWNER_HASH parameter triggers a lookup. An unknown hash yields null, and the
	 * master stays without idLastnika.
	 */
	private Long getOwnerIdFromPostParameters(Map<String, String> postParameters) {
		if (postParameters.containsKey(URLParam.OWNER_HASH.getName())) {
			Kupci owner = kupciEJB.getByIdHash(postParameters.get(URLParam.OWNER_HASH.getName()));
			return Objects.nonNull(owner) ? owner.getId() : null;
		}
		return null;
	}
	
	/**
	 * Every non-repeatable question gets an answer row even if nothing was posted for it, so
	 * defaults apply and required checks can fire. A question with a blank tag id is treated as
	 * unanswered.
	 */
	private List<QuestionnaireAnswer> getAllQuestionnaireAnswersFromPostParametersForNonRepeatableQuestions(Long idQuestionnaire, Map<String, String> postParameters) throws IrmException {
		List<QuestionnaireAnswer> questionnaireAnswers = new ArrayList<>();
		List<Question> nonRepeatableQuestions = sectionEJB.getAllNonRepeatableQuestionsByIdQuestionnaire(idQuestionnaire);
		for (Question nonRepeatableQuestion : nonRepeatableQuestions) {
			String answer = StringUtils.isNotBlank(nonRepeatableQuestion.getTagId()) ? postParameters.get(nonRepeatableQuestion.getTagId()) : null;
			QuestionnaireAnswer questionnaireAnswer = getQuestionnaireAnswerFromQuestionAndAnswer(nonRepeatableQuestion, answer);
			questionnaireAnswers.add(questionnaireAnswer);
		}
		return questionnaireAnswers;
	}
	
	/**
	 * Repeatable questions produce one answer per posted key, and none when no key matches, unlike
	 * non-repeatable questions.
	 */
	private List<QuestionnaireAnswer> getAllQuestionnaireAnswersFromPostParametersForRepeatableQuestions(Long idQuestionnaire, Map<String, String> postParameters) throws IrmException {
		List<QuestionnaireAnswer> questionnaireAnswers = new ArrayList<>();
		List<Question> repeatableQuestions = sectionEJB.getAllRepeatableQuestionsByIdQuestionnaire(idQuestionnaire);
		for (Question repetableQuestion : repeatableQuestions) {
			// Answers to repeatable questions are posted under keys of the form <tagId>_<sequenceNumber>
			Predicate<String> keyByTagPredicate = key -> key.lastIndexOf("_") > 0 && StringUtils.doesStringRepresentsWholeNumber(key.substring(key.lastIndexOf("_") + 1))
					&& StringUtils.areTrimmedStrEql(key.substring(0, key.lastIndexOf("_")), repetableQuestion.getTagId());
			// Keys are split at the last underscore, so a tag that contains underscores still
			// matches. With tag first_name, the key first_name_2 gives sequence 2, while
			// first_name_x and _3 are ignored. The set has no fixed order, so answers are added in
			// no particular sequence order.
			Set<String> keySetForQuestion = postParameters.keySet().stream()
					.filter(keyByTagPredicate)
					.collect(Collectors.toSet());
			for (String key : keySetForQuestion) {
				String answer = postParameters.get(key);
				Integer sequenceNumber = StringUtils.getIntegerFromStr(key.substring(key.lastIndexOf("_") + 1));
				QuestionnaireAnswer questionnaireAnswer = getQuestionnaireAnswerFromQuestionAndAnswer(repetableQuestion, answer);
				questionnaireAnswer.setSequenceNumber(sequenceNumber);
				questionnaireAnswers.add(questionnaireAnswer);
			}
		}
		return questionnaireAnswers;
	}
	
	/**
	 * Parses a non-blank posted value by question type, then fills each string, number and date
	 * column that is still empty from the question's default values. This happens even when a
	 * value was posted, so a text answer can also carry the question's default number or date.
	 */
	private QuestionnaireAnswer getQuestionnaireAnswerFromQuestionAndAnswer(Question question, String answer) throws IrmException {
		QuestionnaireAnswer questionnaireAnswer = new QuestionnaireAnswer();
		questionnaireAnswer.setIdQuestion(question.getId());
		if (StringUtils.isNotBlank(answer)) {
			setQuestionnaireAnswerFromQuestionAndAnswer(questionnaireAnswer, question, answer);
		}
		if (StringUtils.isBlank(questionnaireAnswer.getStringAnswer())) {
			questionnaireAnswer.setStringAnswer(question.getStringValue());
		}
		if (Objects.isNull(questionnaireAnswer.getNumberAnswer())) {
			questionnaireAnswer.setNumberAnswer(question.getNumberValue());
		}
		if (Objects.isNull(questionnaireAnswer.getDateAnswer())) {
			questionnaireAnswer.setDateAnswer(DateUtils.convertLocalDateToDate(question.getDateValue()));
		}
		return questionnaireAnswer;
	}
	
	private void setQuestionnaireAnswerFromQuestionAndAnswer(QuestionnaireAnswer questionnaireAnswer, Question question, String answer) throws IrmException {
		// There is one branch per question type; a type with no branch keeps only the defaults the
		// caller applies afterwards.
		Question.QuestionType questionType = question.getQuestionType();
		if (questionType.isShortText() || questionType.isLongText()) {
			questionnaireAnswer.setStringAnswer(answer);
		} else if (questionType.isWholeNumber()) {
			// A whole-number answer goes through new BigDecimal, so "12" is stored as 12. A
			// non-numeric value throws NumberFormatException, which is unchecked and not wrapped
			// in IrmException.
			questionnaireAnswer.setNumberAnswer(new BigDecimal(answer));
		} else if (questionType.isDecimalNumber()) {
			questionnaireAnswer.setNumberAnswer(getNumberAnswerFromQuestionAndAnswer(question, answer));
		} else if (questionType.isDate()) {
			questionnaireAnswer.setDateAnswer(getDateAnswerFromQuestionAndAnswer(question, answer));
		} else if (questionType.isMultipleChoicesSingleSelection()) {
			// A matched choice yields its id as a Long, which is stored in numberAnswer; otherwise
			// the raw text goes to stringAnswer.
			Object answerValue = getMultipleChoiceAnswerFromQuestionAndAnswer(question, answer);
			if (answerValue instanceof String) {
				questionnaireAnswer.setStringAnswer((String) answerValue);
			} else if (answerValue instanceof Long) {
				questionnaireAnswer.setNumberAnswer(NumberUtils.getBigDecimalFromLong((Long) answerValue));
			}
		} else if (questionType.isFileUpload()) {
			// A file value that does not split into a name and content leaves filename and BLOB
			// unset.
			FileByteData fileByteData = getFileByteDataFromQuestionAndAnswer(question, answer);
			if (Objects.nonNull(fileByteData)) {
				questionnaireAnswer.setFilename(fileByteData.getFilename());
				questionnaireAnswer.setBlobAnswer(fileByteData.getFileData());
			}
		}
	}
	
	/**
	 * With a format string, the question's DecimalFormat parses the text and its result is cast to
	 * BigDecimal; without one, the text must be a plain decimal. A ParseException becomes an
	 * IrmException carrying its message.
	 */
	private BigDecimal getNumberAnswerFromQuestionAndAnswer(Question question, String answer) throws IrmException {
		try {
			BigDecimal numberAnswer = StringUtils.isNotBlank(question.getFormatString()) ?
					(BigDecimal) question.getDecimalFormat().parse(answer) : new BigDecimal(answer);
			return numberAnswer;
		} catch (ParseException e) {
			throw new IrmException(e.getMessage());
		}
	}
	
	/**
	 * Parses with the question's formatter; text that does not fit throws DateTimeParseException,
	 * which is unchecked.
	 */
	private Date getDateAnswerFromQuestionAndAnswer(Question question, String answer) {
		return DateUtils.convertLocalDateToDate(LocalDate.parse(answer, question.getDateTimeFormatter()));
	}
	
	/**
	 * Choices are matched on their answer text, trimmed. With no choices, no match, or a matched
	 * choice whose answerValue is blank, the typed text itself is returned. Otherwise the choice
	 * id is returned, and later code reads it back from numberAnswer to find the choice.
	 */
	private Object getMultipleChoiceAnswerFromQuestionAndAnswer(Question question, String answer) {
		List<QuestionAnswerChoice> answerChoices = questionEJB.getAnswerChoicesForQuestion(question.getId());
		if (Utils.isNullOrEmpty(answerChoices)) {
			return answer;
		} else {
			QuestionAnswerChoice choiceFromAnswer = answerChoices.stream()
					.filter(qac -> StringUtils.areTrimmedStrEql(qac.getAnswer(), answer))
					.findFirst()
					.orElse(null);
			if (Objects.isNull(choiceFromAnswer) || StringUtils.isBlank(choiceFromAnswer.getAnswerValue())) {
				return answer;
			} else {
				return choiceFromAnswer.getId();
			}
		}
	}
	
	private FileByteData getFileByteDataFromQuestionAndAnswer(Question question, String answer) {
		// Expects name:content with the content in Base64, for example "photo.jpg:<base64 text>".
		// Exactly one colon is allowed, so a file name that contains a colon yields null. Invalid
		// Base64 makes the decoder throw IllegalArgumentException.
		String[] answerSplit = StringUtils.emptyIfNull(answer).split(":");
		if (answerSplit.length != 2) {
			return null;
		}
		
		String filename = answerSplit[0];
		byte[] fileData = Base64.getDecoder().decode(answerSplit[1]);
		
		return new FileByteData(filename, fileData);
	}
	
	/**
	 * The interface form always runs the follow-up actions after an insert.
	 */
	@Override
	public void checkAndInsertOrUpdateQuestionnaireAnswers(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster, List<QuestionnaireAnswer> questionnaireAnswers) throws IrmException {
		checkAndInsertOrUpdateQuestionnaireAnswers(marinaProxy, questionnaireAnswerMaster, questionnaireAnswers, true);
	}
	
	/**
	 * All checks run before any write, so a failed check leaves the database untouched.
	 * insertOperation is captured before the insert gives the master an id. An existing master is
	 * not itself rewritten here; only its answers are synchronised.
	 */
	public void checkAndInsertOrUpdateQuestionnaireAnswers(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster, List<QuestionnaireAnswer> questionnaireAnswers, boolean performAdditionalActionsAfterInsert) throws IrmException {
		checkQuestionnaireAnswers(marinaProxy, questionnaireAnswerMaster.getIdQuestionnaire(), questionnaireAnswers);
		
		boolean insertOperation = questionnaireAnswerMaster.getId() == null;
		if (Objects.isNull(questionnaireAnswerMaster.getId())) {
			insertQuestionnaireAnswerMaster(marinaProxy, questionnaireAnswerMaster);
			insertQuestionnaireAnswers(marinaProxy, questionnaireAnswerMaster.getId(), questionnaireAnswers);
		} else {
			updateQuestionnaireAnswers(marinaProxy, questionnaireAnswerMaster.getId(), questionnaireAnswers);
		}
		
		// Sends the pending inserts and updates to the database, so the follow-up actions, which
		// read the answers back through queries, see them.
		em.flush();
		if (insertOperation) {
			// After an insert, the caller can skip the actions; after an update, they always run.
			if (performAdditionalActionsAfterInsert) {
				doActionsAfterQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
			}
		} else {
			doActionsAfterQuestionnaireAnswerMasterUpdate(marinaProxy, questionnaireAnswerMaster);
		}
	}
	
	/**
	 * Checks each answer against the rules of its section question. Answers whose question is not
	 * among this questionnaire's section questions, or cannot be loaded, are not checked.
	 */
	private void checkQuestionnaireAnswers(MarinaProxy marinaProxy, Long idQuestionnaire, List<QuestionnaireAnswer> questionnaireAnswers) throws CheckException {
		List<SectionQuestion> sectionQuestionList = sectionEJB.getAllSectionQuestionsByIdQuestionnaire(idQuestionnaire);
		List<Question> questions = questionEJB.getAllQuestionsByIdList(questionnaireAnswers.stream().map(q -> q.getIdQuestion()).collect(Collectors.toList()));
		for (QuestionnaireAnswer questionnaireAnswer : questionnaireAnswers) {
			// When a question sits in several sections, the first section question in the list
			// supplies the rules.
			SectionQuestion sectionQuestion = getSectionQuestionByIdQuestion(questionnaireAnswer.getIdQuestion(), sectionQuestionList);
			Question question = questions.stream().filter(q -> NumberUtils.isEqualTo(q.getId(), questionnaireAnswer.getIdQuestion())).findFirst().orElse(null);
			if (Objects.nonNull(sectionQuestion) && Objects.nonNull(question)) {
				checkQuestionnaireAnswer(marinaProxy, sectionQuestion, question, questionnaireAnswer, questionnaireAnswers);
			}
		}
	}
	
	/**
	 * A linear search that returns the first match, or null.
	 */
	private SectionQuestion getSectionQuestionByIdQuestion(Long idQuestion, List<SectionQuestion> sectionQuestionList) {
		for (SectionQuestion sectionQuestion : sectionQuestionList) {
			if (NumberUtils.isEqualTo(idQuestion, sectionQuestion.getIdQuestion())) {
				return sectionQuestion;
			}
		}
		return null;
	}
	
	/**
	 * Rules run in this order, and the first failure throws: required, maximum length, expected
	 * value, math captcha, then comparison with another answer or a query value. The whole answer
	 * list is passed in so a comparison can find the other answer.
	 */
	private void checkQuestionnaireAnswer(MarinaProxy marinaProxy, SectionQuestion sectionQuestion, Question question, QuestionnaireAnswer questionnaireAnswer,
			List<QuestionnaireAnswer> questionnaireAnswers) throws CheckException {
		Question.QuestionType questionType = question.getQuestionType();
		// A required field fails when every answer column is blank. A checkbox or file-show
		// question also fails when getBoolFromEngStr reads its string answer as false.
		if (StringUtils.getBoolFromEngStr(sectionQuestion.getInputRequired()) && 
				(questionnaireAnswer.areAllAnswersBlank() || (questionType.isCheckbox() && !StringUtils.getBoolFromEngStr(questionnaireAnswer.getStringAnswer())) ||
						(questionType.isFileShow() && !StringUtils.getBoolFromEngStr(questionnaireAnswer.getStringAnswer())))) {
			// File-show questions are confirmed with a button, hence the different message.
			if (questionType.isFileShow()) {
				throw new CheckException(marinaProxy.getTranslation("PLEASE_CLICK_BUTTON", "\"" + question.getQuestion() + "\""));
			} else {
				throw new CheckException(marinaProxy.getTranslation("PLEASE_FILL_OUT_FIELD", "\"" + question.getQuestion() + "\""));
			}
		}
		// Only text questions with a non-blank answer are measured; with a limit of 10, an
		// 11-character answer fails.
		if (Objects.nonNull(sectionQuestion.getMaxInputLength()) && questionType.isText() && StringUtils.isNotBlank(questionnaireAnswer.getStringAnswer()) &&
				questionnaireAnswer.getStringAnswer().length() > sectionQuestion.getMaxInputLength()) {
			throw new CheckException(marinaProxy.getTranslation("MAX_ALLOWED_LENGTH_FOR_FIELD_IS_N_CHARACTERS", "\"" + question.getQuestion() + "\"", sectionQuestion.getMaxInputLength().toString()));
		}
		if (!questionnaireAnswer.doesAnswerMatchExpectedValueFromQuestion(question)) {
			if (questionType.isCheckbox()) {
				// For a checkbox mismatch, the message says whether the box must be checked or
				// unchecked, based on the expected string value.
				String transKey = StringUtils.getBoolFromEngStr(question.getStringValueExpected()) ? "FIELD_MUST_BE_CHECKED" : "FIELD_MUST_BE_UNCHECKED";
				throw new CheckException(marinaProxy.getTranslation(transKey, "\"" + question.getQuestion() + "\""));
			} else {
				String expectedAnswer = question.getFormattedExpectedValue(marinaProxy.getLocale());
				throw new CheckException(marinaProxy.getTranslation("VALUE_OF_FIELD_MUST_BE_EQUAL_TO", "\"" + question.getQuestion() + "\"", expectedAnswer));
			}
		}
		if (questionType.isMathCaptcha()) {
			// Both sides are compared as ints with null read as 0, so a missing answer passes only
			// when the expected result is also missing or 0.
			Integer answer = NumberUtils.zeroIfNull(questionnaireAnswer.getNumberAnswer()).intValue();
			if (answer != NumberUtils.zeroIfNull(questionnaireAnswer.getMathCaptchaResult()).intValue()) {
				throw new CheckException(CheckException.CheckType.CAPTCHA, marinaProxy.getTranslation("INCORRECT_CAPTCHA"));
			}
		}
		if (Objects.nonNull(sectionQuestion.getQuestionCompareType())) {
			CompareType compareType = sectionQuestion.getQuestionCompareTypeObj();
			// A comparison question takes precedence over a comparison query when both are set.
			// The first answer to the compared question is used, whatever its sequence number.
			if (Objects.nonNull(sectionQuestion.getIdQuestionCompare())) {
				QuestionnaireAnswer answerToCompareWith = questionnaireAnswers.stream().filter(qa -> NumberUtils.isEqualTo(qa.getIdQuestion(), sectionQuestion.getIdQuestionCompare()))
						.findFirst().orElse(null);
				QuestionnaireAnswer answerToCompareWith2 = questionnaireAnswers.stream().filter(qa -> NumberUtils.isEqualTo(qa.getIdQuestion(), sectionQuestion.getIdQuestionCompare2()))
						.findFirst().orElse(null);
				compareQuestionnaireAnswerWithAnotherQuestionnaireAnswer(marinaProxy, compareType, question, questionnaireAnswer, answerToCompareWith, answerToCompareWith2);
			} else if (Objects.nonNull(sectionQuestion.getIdQueryCompare())) {
				compareQuestionnaireAnswerWithQueryValue(marinaProxy, compareType, question, questionnaireAnswer, sectionQuestion.getIdQueryCompare(), sectionQuestion.getIdQueryCompare2());
			}
		}
	}
	
	private void compareQuestionnaireAnswerWithAnotherQuestionnaireAnswer(MarinaProxy marinaProxy, CompareType compareType, Question question, QuestionnaireAnswer questionnaireAnswer,
			QuestionnaireAnswer questionnaireAnswerToCompareWith, QuestionnaireAnswer questionnaireAnswerToCompareWith2) throws CheckException {
		// With no answer to compare against, no check runs.
		if (Objects.isNull(questionnaireAnswerToCompareWith)) {
			return;
		}
		Question questionToCompareWith = utilsEJB.findEntity(Question.class, questionnaireAnswerToCompareWith.getIdQuestion());
		// The second question is looked up only when a second answer exists, and its text and
		// value are passed only if that question is found.
		Question questionToCompareWith2 = utilsEJB.findEntity(Question.class, Objects.nonNull(questionnaireAnswerToCompareWith2) ? questionnaireAnswerToCompareWith2.getIdQuestion() : null);
		if (!Objects.isNull(questionToCompareWith)) {
			// Question texts serve as the names shown in the error message.
			compareQuestionnaireAnswers(marinaProxy, compareType, question, questionnaireAnswer, 
					questionToCompareWith.getQuestion(), questionnaireAnswerToCompareWith.getFirstNonNullAnswer(),
					Objects.nonNull(questionToCompareWith2) ? questionToCompareWith2.getQuestion() : null,
					Objects.nonNull(questionToCompareWith2) ? questionnaireAnswerToCompareWith2.getFirstNonNullAnswer() : null);
		}
	}
	
	private void compareQuestionnaireAnswerWithQueryValue(MarinaProxy marinaProxy, CompareType compareType, Question question, QuestionnaireAnswer questionnaireAnswer,
			Long idQueryToCompareWith, Long idQueryToCompareWith2) throws CheckException {
		// A missing query means no check. The string form of the query result doubles as the name
		// in the message, so the user sees the value itself.
		QueryDB query = utilsEJB.findEntity(QueryDB.class, idQueryToCompareWith);
		if (Objects.isNull(query)) {
			return;
		}
		Object queryValue = queryEJB.getFirstResultFromNativeQuery(query.getSql());
		String queryValueStr = CommonUtils.getStringFromValue(marinaProxy, queryValue);
		QueryDB query2 = utilsEJB.findEntity(QueryDB.class, idQueryToCompareWith2);
		Object queryValue2 = Objects.nonNull(query2) ? queryEJB.getFirstResultFromNativeQuery(query2.getSql()) : null;
		String queryValueStr2 = CommonUtils.getStringFromValue(marinaProxy, queryValue2);
		compareQuestionnaireAnswers(marinaProxy, compareType, question, questionnaireAnswer, queryValueStr, queryValue, queryValueStr2, queryValue2);
	}
	
	/**
	 * Dispatches on the runtime type of the first compare value. A String runs the string check, a
	 * BigDecimal the number check and a Date the date check, each only when the answer has the
	 * matching column filled. Any other type, or a null compare value, runs no check.
	 */
	private void compareQuestionnaireAnswers(MarinaProxy marinaProxy, CompareType compareType, Question question, QuestionnaireAnswer answer, String valueToCompareName, Object valueToCompareWith,
			String valueToCompareName2, Object valueToCompareWith2) throws CheckException {
		if (Objects.isNull(valueToCompareWith)) {
			return;
		}
		if (Objects.nonNull(answer.getStringAnswer()) && valueToCompareWith instanceof String) {
			compareQuestionnaireStringAnswers(marinaProxy, compareType, question, answer.getStringAnswer(), valueToCompareName, (String) valueToCompareWith);
		}
		if (Objects.nonNull(answer.getNumberAnswer()) && valueToCompareWith instanceof BigDecimal) {
			// The second value is cast to BigDecimal as well; only BETWEEN uses it.
			compareQuestionnaireNumberAnswers(marinaProxy, compareType, question, answer.getNumberAnswer(), valueToCompareName, 
					(BigDecimal) valueToCompareWith, valueToCompareName2, (BigDecimal) valueToCompareWith2);
		}
		if (Objects.nonNull(answer.getDateAnswer()) && valueToCompareWith instanceof Date) {
			compareQuestionnaireDateAnswers(marinaProxy, compareType, question, answer.getDateAnswer(), valueToCompareName, 
					(Date) valueToCompareWith, valueToCompareName2, (Date) valueToCompareWith2);
		}
	}
	
	private void compareQuestionnaireStringAnswers(MarinaProxy marinaProxy, CompareType compareType, Question question, String string, String valueToCompareName, String stringToCompare)
			throws CheckException {
		// Strings support only EQUAL_TO, using trimmed equality; every other compare type passes.
		boolean checksOk = true;
		switch (compareType) {
		case EQUAL_TO:
			if (!StringUtils.areTrimmedStrEql(string, stringToCompare)) {
				checksOk = false;
			}
			break;

		default:
			break;
		}
		if (!checksOk) {
			throw new CheckException(getMessageForCompareType(marinaProxy, compareType, question, valueToCompareName, null));
		}
	}
	
	private void compareQuestionnaireNumberAnswers(MarinaProxy marinaProxy, CompareType compareType, Question question, BigDecimal number, String valueToCompareName,
			BigDecimal numberToCompare, String valueToCompareName2, BigDecimal numberToCompare2) throws CheckException {
		// For example, with answer 5 against 10, LOWER_THAN passes and HIGHER_THAN throws. BETWEEN
		// includes both ends, so 5 between 1 and 5 passes.
		boolean checksOk = true;
		switch (compareType) {
		case EQUAL_TO:
			if (!NumberUtils.isEqualTo(number, numberToCompare)) {
				checksOk = false;
			}
			break;
		case LOWER_THAN:
			if (!NumberUtils.isSmallerThan(number, numberToCompare)) {
				checksOk = false;
			}
			break;
		case HIGHER_THAN:
			if (!NumberUtils.isBiggerThan(number, numberToCompare)) {
				checksOk = false;
			}
			break;
		case LOWER_THAN_OR_EQUAL:
			if (!NumberUtils.isSmallerThanOrEqualTo(number, numberToCompare)) {
				checksOk = false;
			}
			break;
		case HIGHER_THAN_OR_EQUAL:
			if (!NumberUtils.isBiggerThanOrEqualTo(number, numberToCompare)) {
				checksOk = false;
			}
			break;
		case BETWEEN:
			if (!NumberUtils.isBetween(number, numberToCompare, numberToCompare2, true, true)) {
				checksOk = false;
			}
			break;

		default:
			break;
		}
		if (!checksOk) {
			throw new CheckException(getMessageForCompareType(marinaProxy, compareType, question, valueToCompareName, valueToCompareName2));
		}
	}
	
	private void compareQuestionnaireDateAnswers(MarinaProxy marinaProxy, CompareType compareType, Question question, Date date, String valueToCompareName,
			Date dateToCompare, String valueToCompareName2, Date dateToCompare2) throws CheckException {
		// Dates are compared by calendar day, ignoring the time; BETWEEN is inclusive at both
		// ends.
		boolean checksOk = true;
		switch (compareType) {
		case EQUAL_TO:
			if (!Utils.isEqualWithoutTimeInstance(date, dateToCompare)) {
				checksOk = false;
			}
			break;
		case LOWER_THAN:
			if (!Utils.isBeforeWithoutTimeInstance(date, dateToCompare)) {
				checksOk = false;
			}
			break;
		case HIGHER_THAN:
			if (!Utils.isAfterWithoutTimeInstance(date, dateToCompare)) {
				checksOk = false;
			}
			break;
		case LOWER_THAN_OR_EQUAL:
			if (!Utils.isBeforeOrEqualWithoutTimeInstance(date, dateToCompare)) {
				checksOk = false;
			}
			break;
		case HIGHER_THAN_OR_EQUAL:
			if (!Utils.isAfterOrEqualWithoutTimeInstance(date, dateToCompare)) {
				checksOk = false;
			}
			break;
		case BETWEEN:
			if (!Utils.isBetweenDatesWithoutTimeInstance(date, dateToCompare, dateToCompare2, true, true)) {
				checksOk = false;
			}
			break;

		default:
			break;
		}
		if (!checksOk) {
			throw new CheckException(getMessageForCompareType(marinaProxy, compareType, question, valueToCompareName, valueToCompareName2));
		}
	}
	
	/**
	 * BETWEEN names both bounds, and a missing second name is shown as empty. Other types use a
	 * per-type translation key with the question text and the compared name.
	 */
	private String getMessageForCompareType(MarinaProxy marinaProxy, CompareType compareType, Question question, String valueToCompareName, String valueToCompareName2) {
		if (compareType.isBetween()) {
			return marinaProxy.getTranslation("VALUE_MUST_BE_BETWEEN_VALUES", 
					question.getQuestion(), valueToCompareName, StringUtils.emptyIfNull(valueToCompareName2));
		} else {
			return marinaProxy.getTranslation(getTransKeyForCompareType(compareType), question.getQuestion(), valueToCompareName);
		}
	}
	
	/**
	 * Types without a key, BETWEEN included, return null. BETWEEN never reaches this method
	 * because getMessageForCompareType handles it first.
	 */
	private String getTransKeyForCompareType(CompareType compareType) {
		switch (compareType) {
		case EQUAL_TO:
			return "VALUE_MUST_BE_EQUAL_TO_ANOTHER_VALUE";
		case LOWER_THAN:
			return "VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE";
		case HIGHER_THAN:
			return "VALUE_MUST_BE_HIGHER_THAN_ANOTHER_VALUE";
		case LOWER_THAN_OR_EQUAL:
			return "VALUE_MUST_BE_LOWER_THAN_OR_EQUAL_TO_ANOTHER_VALUE";
		case HIGHER_THAN_OR_EQUAL:
			return "VALUE_MUST_BE_EQUAL_OR_HIGHER_THAN_ANOTHER_VALUE";
		default:
			return null;
		}
	}
	
	/**
	 * Each answer is tied to the master's id before insert, so the master must be inserted first.
	 */
	private void insertQuestionnaireAnswers(MarinaProxy marinaProxy, Long idQuestionnaireAnswerMaster, List<QuestionnaireAnswer> questionnaireAnswers) {
		for (QuestionnaireAnswer questionnaireAnswer : questionnaireAnswers) {
			questionnaireAnswer.setIdQuestionnaireAnswerMaster(idQuestionnaireAnswerMaster);
			insertQuestionnaireAnswer(marinaProxy, questionnaireAnswer);
		}
	}
	
	/**
	 * Synchronises by question id. A stored answer whose question is no longer posted is deleted,
	 * one with different values is updated in place from the posted answer, and a posted answer
	 * for a question with no stored answer is inserted. Unchanged answers are not written.
	 */
	private void updateQuestionnaireAnswers(MarinaProxy marinaProxy, Long idQuestionnaireAnswerMaster, List<QuestionnaireAnswer> questionnaireAnswers) {
		List<QuestionnaireAnswer> existingAnswers = getQuestionnaireAnswersByIdQuestionnaireAnswerMaster(idQuestionnaireAnswerMaster);
		for (QuestionnaireAnswer existingAnswer : existingAnswers) {
			QuestionnaireAnswer currentAnswer = questionnaireAnswers.stream().filter(ca -> NumberUtils.isEqualTo(ca.getIdQuestion(), existingAnswer.getIdQuestion())).findFirst().orElse(null);
			if (Objects.isNull(currentAnswer)) {
				deleteQuestionnaireAnswer(marinaProxy, existingAnswer);
			} else {
				if (!existingAnswer.areAllAnswersSameComparedTo(currentAnswer)) {
					existingAnswer.transferAnswersFrom(currentAnswer);
					updateQuestionnaireAnswer(marinaProxy, existingAnswer);
				}
			}
		}
		for (QuestionnaireAnswer questionnaireAnswer : questionnaireAnswers) {
			if (!existingAnswers.stream().anyMatch(ea -> NumberUtils.isEqualTo(ea.getIdQuestion(), questionnaireAnswer.getIdQuestion()))) {
				questionnaireAnswer.setIdQuestionnaireAnswerMaster(idQuestionnaireAnswerMaster);
				insertQuestionnaireAnswer(marinaProxy, questionnaireAnswer);
			}
		}
	}

	/**
	 * Runs once after a new master and its answers are saved. At most one main action runs: entity
	 * creation for a data proxy, or the action for the questionnaire's type. The steps after it
	 * read the ids those actions store on the master, so they must stay in this order: files,
	 * mapped updates and work order, services, report rebuild, new report, then notifications.
	 */
	@Override
	public void doActionsAfterQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) throws IrmException {
		Questionnaire questionnaire = utilsEJB.findEntity(Questionnaire.class, questionnaireAnswerMaster.getIdQuestionnaire());
		if (Objects.isNull(questionnaire)) {
			return;
		}
		if (questionnaire.isActingAsDataProxy()) {
			insertEntitiesFromQuestionnaireAnswer(marinaProxy, questionnaireAnswerMaster);
		} else if (questionnaire.getQuestionnaireType().isReservation()) {
			doActionAfterReservationQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
		} else if (questionnaire.getQuestionnaireType().isWaitlist()) {
			doActionAfterWaitlistQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
		} else if (questionnaire.getQuestionnaireType().isContactUs()) {
			doActionAfterContactUsQuestionnaireAnswerMasterInsert(marinaProxy, questionnaire, questionnaireAnswerMaster);
		} else if (questionnaire.getQuestionnaireType().isReservationAgreement()) {
			doActionAfterReservationAgreementQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
		} else if (questionnaire.getQuestionnaireType().isNewContact()) {
			doActionAfterNewContactQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
		} else if (questionnaire.getQuestionnaireType().isNewCustomer()) {
			doActionAfterNewCustomerQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
		} else if (questionnaire.getQuestionnaireType().isContractApproval()) {
			doActionAfterContractApprovalQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
		} else if (questionnaire.getQuestionnaireType().isCranePlanning()) {
			doActionAfterCranePlanningQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
		}
		// Runs after the main action, so files can attach to the owner and boat that action
		// created.
		saveQuestionnaireAnswerFilesIfNeeded(marinaProxy, questionnaireAnswerMaster);
		// The mapped update and the work order from a template run only for data-proxy
		// questionnaires or those set to update mapped data.
		if (questionnaire.isActingAsDataProxyOrShouldUpdateMappedData()) {
			updateEntitiesFromQuestionnaireAnswer(marinaProxy, questionnaireAnswerMaster);
			createDocumentFromTemplateFromQuestionnaireAnswerMaster(marinaProxy, questionnaireAnswerMaster);
		}
		if (Objects.nonNull(questionnaire.getIdServiceGroupTemplate())) {
			createServicesAfterQuestionnaireAnswerMasterInsert(marinaProxy, questionnaire, questionnaireAnswerMaster);
		}
		if (StringUtils.getBoolFromEngStr(questionnaire.getRebuildReport())) {
			rebuildExistingReportsAfterQuestionnaireAnswerMasterInsert(marinaProxy, questionnaire, questionnaireAnswerMaster);
		}
		if (questionnaire.shouldCreateAndSaveReport()) {
			createAndSaveReportAfterQuestionnaireAnswerMasterInsert(marinaProxy, questionnaire, questionnaireAnswerMaster);
		}
		// A configured success stored procedure takes over; notifications are sent only when none
		// is named.
		if (StringUtils.isBlank(questionnaire.getStoredProcNameSuccess())) {
			sendNotificationsAfterQuestionnaireAnswerMasterInsert(marinaProxy, questionnaire, questionnaireAnswerMaster);
		}
	}
	
	/**
	 * Creates one new entity per mapped table, taking the distinct table names from the answers.
	 * Kupci goes first and Plovila second, so a new Plovila can take the master's new idLastnika.
	 * A table whose entity the master already links to is skipped, which keeps a repeated run from
	 * inserting twice.
	 */
	private void insertEntitiesFromQuestionnaireAnswer(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(questionnaireAnswerMaster.getId());
		List<String> mappedTables = answers.stream().map(a -> a.getMapTableName()).distinct().collect(Collectors.toList());
		sortMappedTablesBasedOnInsertProperty(mappedTables);
		for (String mappedTable : mappedTables) {
			List<VQuestionnaireAnswer> questionnaireAnswersForTable = answers.stream()
					.filter(a -> StringUtils.isNotBlank(a.getMapColumnName()))
					.filter(a -> StringUtils.areTrimmedStrEql(mappedTable, a.getMapTableName()))
					.collect(Collectors.toList());
			// A table whose answers all lack a column name creates nothing.
			if (Utils.isNullOrEmpty(questionnaireAnswersForTable)) {
				continue;
			}
			Class<?> entityClass = TableEntityMap.getEntityClassFromTableName(mappedTable);
			if (Objects.nonNull(getEntityFromClassAndAnswer(entityClass, questionnaireAnswerMaster))) {
				continue;
			}
			insertEntityFromQuestionnaireAnswers(marinaProxy, entityClass, questionnaireAnswerMaster, questionnaireAnswersForTable);
		}
	}
	
	// Customers are inserted first, vessels right after them
	private void sortMappedTablesBasedOnInsertProperty(List<String> mappedTables) {
		// Swaps rather than shifts. [PLOVILA, NAJAVE, KUPCI] becomes [KUPCI, NAJAVE, PLOVILA]
		// after the first swap and [KUPCI, PLOVILA, NAJAVE] after the second. The other tables
		// keep no particular order.
		if (Utils.isNullOrEmpty(mappedTables)) {
			return;
		}
		if (mappedTables.contains("KUPCI")) {
			Collections.swap(mappedTables, mappedTables.indexOf("KUPCI"), 0);
		}
		if (mappedTables.contains("PLOVILA")) {
			Collections.swap(mappedTables, mappedTables.indexOf("PLOVILA"), 
					mappedTables.contains("KUPCI") ? 1 : 0);
		}
	}
	
	/**
	 * Builds the entity from the answers, then sets creation stamps, location, and the master's
	 * owner, boat and master ids through the marker interfaces. These ids overwrite any values
	 * mapped from the answers, so the master decides the links. Returns null and inserts nothing
	 * when every answer for the table is null.
	 */
	private Object insertEntityFromQuestionnaireAnswers(MarinaProxy marinaProxy, Class<?> entityClass, 
			QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> questionnaireAnswersForTable) {
		Object entity = getEntityFromQuestionnaireAnswers(marinaProxy, entityClass, questionnaireAnswersForTable);
		if(Objects.isNull(entity)){
			return null;
		}
		
		if(entity instanceof UserDateCreatedSettable){
			UserDateCreatedSettable userDateSettable = (UserDateCreatedSettable) entity;
			userDateSettable.setUserCreated(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
			userDateSettable.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		}
		if(entity instanceof LocationIDSettable){
			((LocationIDSettable) entity).setNnlocationId(CommonUtils.getLocationIdFromProxyOrDefault(marinaProxy));
		}
		if(entity instanceof OwnerIDSettable){
			((OwnerIDSettable) entity).setIdLastnika(questionnaireAnswerMaster.getIdLastnika());
		}
		if(entity instanceof BoatIDSettable){
			((BoatIDSettable) entity).setIdPlovila(questionnaireAnswerMaster.getIdPlovila());
		}
		if(entity instanceof QuestionnaireAnswerMasterIDSettable) {
			((QuestionnaireAnswerMasterIDSettable) entity).setIdQuestionnaireAnswerMaster(questionnaireAnswerMaster.getId());
		}
		
		insertEntityBasedOnType(marinaProxy, entity, questionnaireAnswerMaster);
		return entity;
	}

	/**
	 * Known types go to their own service, and the generated id is written back to the master;
	 * later steps and getEntityFromClassAndAnswer rely on it. Kupci and Plovila use the duplicate
	 * checks configured on the questionnaire. A Plovila is linked to the master's idLastnika,
	 * which is why Kupci is inserted first.
	 */
	private void insertEntityBasedOnType(MarinaProxy marinaProxy, Object entity, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		Questionnaire questionnaire = utilsEJB.findEntity(Questionnaire.class, questionnaireAnswerMaster.getIdQuestionnaire());
		if(entity instanceof Kupci && Objects.isNull(questionnaireAnswerMaster.getIdLastnika())){
			Kupci kupci = kupciEJB.insertOwnerWithDuplicateCheck(marinaProxy, Objects.nonNull(questionnaire)? questionnaire.getIdDuplicateCheckOwner() : null, (Kupci) entity);
			questionnaireAnswerMaster.setIdLastnika(kupci.getId_2());
		} else if(entity instanceof Plovila && Objects.isNull(questionnaireAnswerMaster.getIdPlovila())){
			Plovila plovilo = plovilaEJB.insertBoatWithDuplicateCheck(marinaProxy, Objects.nonNull(questionnaire)? questionnaire.getIdDuplicateCheckBoat() : null, (Plovila) entity, questionnaireAnswerMaster.getIdLastnika());
			questionnaireAnswerMaster.setIdPlovila(plovilo.getId_2());
		} else if(entity instanceof RacuniKupcev && Objects.isNull(questionnaireAnswerMaster.getIdRacuna())){
			ownerAccountEJB.insertRacuniKupcev(marinaProxy, (RacuniKupcev) entity);
			questionnaireAnswerMaster.setIdRacuna(((RacuniKupcev) entity).getIdRacuna());
		} else if(entity instanceof Waitlist && Objects.isNull(questionnaireAnswerMaster.getIdWaitlist())){
			waitlistEJB.insertWaitlist(marinaProxy, (Waitlist) entity);
			questionnaireAnswerMaster.setIdWaitlist(((Waitlist) entity).getIdWaitlist());
		} else if(entity instanceof Najave && Objects.isNull(questionnaireAnswerMaster.getIdNajave())){
			najaveEJB.insertNajave(marinaProxy, (Najave) entity);
			questionnaireAnswerMaster.setIdNajave(((Najave) entity).getId());
		} else if(entity instanceof Rezervac && Objects.isNull(questionnaireAnswerMaster.getIdRezervac())){
			rezervacEJB.insertRezervac(marinaProxy, (Rezervac) entity);
			questionnaireAnswerMaster.setIdRezervac(((Rezervac) entity).getId());
		} else if(entity instanceof MPogodbe && Objects.isNull(questionnaireAnswerMaster.getIdPogodbe())){
			contractEJB.insertMPogodbe(marinaProxy, (MPogodbe) entity);
			questionnaireAnswerMaster.setIdPogodbe(((MPogodbe) entity).getIdPogodbe());
		} else if(entity instanceof MDeNa && Objects.isNull(questionnaireAnswerMaster.getIdDn())){
			workOrderEJB.insertMDeNa(marinaProxy, (MDeNa) entity);
			questionnaireAnswerMaster.setIdDn(((MDeNa) entity).getIdDn());
		} else if(entity instanceof MStoritve && Objects.isNull(questionnaireAnswerMaster.getIdStoritve())){
			// With a service group template, the services are made later from the template, so the
			// mapped MStoritve is not inserted here.
			if(Objects.isNull(questionnaire.getIdServiceGroupTemplate())) {
				servicesEJB.insertMStoritve(marinaProxy, (MStoritve) entity);
				questionnaireAnswerMaster.setIdStoritve(((MStoritve) entity).getIdStoritve());
			}
		} else{
			// Any other entity is inserted generically, and no id is stored on the master.
			utilsEJB.insertEntity(marinaProxy, entity);
		}
	}

	/**
	 * Returns null when no answer has a value. The class needs an accessible no-argument
	 * constructor; an instantiation failure is logged and also yields null.
	 */
	private Object getEntityFromQuestionnaireAnswers(MarinaProxy marinaProxy, Class<?> entityClass, List<VQuestionnaireAnswer> questionnaireAnswersForTable) {
		if(questionnaireAnswersForTable.stream().allMatch(a -> Objects.isNull(a.getFirstNonNullAnswer()))) {
			return null;
		}
		Object entityInstance = null;
		try {
			entityInstance = entityClass.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			Logger.log(e);
			return null;
		}
		setEntityValuesFromQuestionnaireAnswers(entityClass, entityInstance, questionnaireAnswersForTable);
		return entityInstance;
	}

	/**
	 * For each answer, the upper-case column name becomes a property name, for example ID_STATE
	 * becomes idState. Answers with no setter for that property are skipped, as are null values.
	 * Other values are converted to the getter's return type before being set.
	 */
	private void setEntityValuesFromQuestionnaireAnswers(Class<?> entityClass, Object entity, List<VQuestionnaireAnswer> questionnaireAnswersForTable) {
		for(VQuestionnaireAnswer answer : questionnaireAnswersForTable){
			String propertyName = StringUtils.convertUnderscoreSeparatedStringToCamelCase(answer.getMapColumnName());
			Method setter = Utils.getMethodFromClassByPropertyName(entityClass, propertyName, false);
			if(Objects.isNull(setter)){
				continue;
			}
			
			Object answerValue = getAnswerFromQuestionnaireAnswer(answer);
			if(Objects.nonNull(answerValue)){
				// The getter is looked up with true, as the setter above was with false; the
				// getter's return type picks the conversion.
				Method getter = Utils.getMethodFromClassByPropertyName(entityClass, propertyName, true);
				Object finalAnswerValue = getFinalAnswerValue(answerValue, getter.getReturnType());
				Utils.setPropertyValueToObject(entity, propertyName, finalAnswerValue, getAnswerValueClass(finalAnswerValue));
			}
		}
	}

	/**
	 * For a single-selection question with choices, numberAnswer holds the choice id, and that
	 * choice's stored answerValue is used instead of the id; a missing choice gives null. Other
	 * answers give their first non-null column.
	 */
	private Object getAnswerFromQuestionnaireAnswer(VQuestionnaireAnswer answer) {
		if(answer.getQuestionTypeObject().isMultipleChoicesSingleSelection() && questionEJB.doesQuestionHaveAnyAnswerChoice(answer.getIdQuestion())){
			QuestionAnswerChoice answerChoice = utilsEJB.findEntity(QuestionAnswerChoice.class, NumberUtils.getLongFromBigDecimal(answer.getNumberAnswer()));
			return Objects.nonNull(answerChoice)? answerChoice.getAnswerValue() : null;
		}
		return answer.getFirstNonNullAnswer();
	}
	
	/**
	 * Converts only these pairs: a string to Long, Integer or BigDecimal; a BigDecimal to Long or
	 * Integer; and a java.sql.Date or Timestamp to LocalDate. For example, "42" for a Long
	 * property becomes 42, and 3.7 for an Integer becomes 3 because intValue drops the fraction.
	 * Other pairs pass the value through unchanged.
	 */
	private Object getFinalAnswerValue(Object answerValue, Class<?> expectedReturnType) {
		Object finalAnswerValue = answerValue;
		if(finalAnswerValue.getClass().isAssignableFrom(String.class) && expectedReturnType.isAssignableFrom(Long.class)) {
			finalAnswerValue = StringUtils.getLongFromStr((String) answerValue);
		} else if(finalAnswerValue.getClass().isAssignableFrom(String.class) && expectedReturnType.isAssignableFrom(Integer.class)) {
			finalAnswerValue = StringUtils.getIntegerFromStr((String) answerValue);
		} else if(finalAnswerValue.getClass().isAssignableFrom(String.class) && expectedReturnType.isAssignableFrom(BigDecimal.class)) {
			finalAnswerValue = StringUtils.getBigDecimalFromStr((String) answerValue);
		} else if(finalAnswerValue.getClass().isAssignableFrom(BigDecimal.class) && expectedReturnType.isAssignableFrom(Long.class)) {
			finalAnswerValue = ((BigDecimal) answerValue).longValue();
		} else if(finalAnswerValue.getClass().isAssignableFrom(BigDecimal.class) && expectedReturnType.isAssignableFrom(Integer.class)) {
			finalAnswerValue = ((BigDecimal) answerValue).intValue();
		} else if(finalAnswerValue.getClass().isAssignableFrom(java.sql.Date.class) && expectedReturnType.isAssignableFrom(LocalDate.class)) {
			finalAnswerValue = DateUtils.convertDateToLocalDate((Date) finalAnswerValue);
		} else if(finalAnswerValue.getClass().isAssignableFrom(Timestamp.class) && expectedReturnType.isAssignableFrom(LocalDate.class)) {
			finalAnswerValue = DateUtils.convertDateToLocalDate((Date) finalAnswerValue);
		}
		return finalAnswerValue;
	}

	/**
	 * A java.sql.Date value is reported as java.util.Date, so setPropertyValueToObject receives
	 * the general Date type rather than its subclass.
	 */
	private Class<?> getAnswerValueClass(Object answerValue) {
		Class<?> clas = answerValue.getClass();
		if(clas.isAssignableFrom(java.sql.Date.class)) {
			return Date.class;
		}
		return clas;
	}

	/**
	 * Calls the named procedure with the master id as its only IN parameter, at position 0. Any
	 * exception is logged and swallowed, so the caller carries on.
	 */
	@Override
	public void callStoredProcedure(String storedProcedureName, Long idQuestionnaireAnswerMaster) {
		try {
			StoredProcedureQuery sp = em.createStoredProcedureQuery(storedProcedureName);
			sp.registerStoredProcedureParameter(0, Long.class, ParameterMode.IN);
			sp.setParameter(0, idQuestionnaireAnswerMaster);
			sp.execute();
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	/**
	 * Copies the master's current owner and boat ids onto every answer row first, since the main
	 * action may have just created them. Blank answers are skipped. An answer mapped to the
	 * owner-file table needs an idLastnika, and one mapped to the vessel-file table needs an
	 * idPlovila; otherwise it is not saved as a file.
	 */
	private void saveQuestionnaireAnswerFilesIfNeeded(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(questionnaireAnswerMaster.getId());
		answers.stream().forEach(a -> a.setIdLastnika(questionnaireAnswerMaster.getIdLastnika()));
		answers.stream().forEach(a -> a.setIdPlovila(questionnaireAnswerMaster.getIdPlovila()));
		
		for(VQuestionnaireAnswer answer : answers){
			if(answer.areAllAnswersBlank()) {
				continue;
			}
			
			if(Objects.nonNull(answer.getIdLastnika()) && StringUtils.areTrimmedStrEql(answer.getMapTableName(), "DATOTEKE_KUPCEV")){
				DatotekeKupcev ownerFile = createAndInsertOwnerFileFromQuestionnaireAnswer(marinaProxy, questionnaireAnswerMaster, answer);
				doActionsAfterOwnerFileInsert(questionnaireAnswerMaster, ownerFile);
			} else if(Objects.nonNull(answer.getIdPlovila()) && StringUtils.areTrimmedStrEql(answer.getMapTableName(), "DATOTEKE_PLOVIL")){
				createAndInsertVesselFileFromQuestionnaireAnswer(marinaProxy, questionnaireAnswerMaster, answer);
			}
		}
	}

	/**
	 * Returns every answer of the master, mapped or not.
	 */
	private List<VQuestionnaireAnswer> getAllQuestionnaireAnswersById(Long idQuestionnaireAnswerMaster) {
		TypedQuery<VQuestionnaireAnswer> query = em.createNamedQuery("VQuestionnaireAnswer.getAllByIdQuestionnaireAnswerMaster", VQuestionnaireAnswer.class);
		query.setParameter("idQuestionnaireAnswerMaster", idQuestionnaireAnswerMaster);
		return query.getResultList();
	}
	
	/**
	 * Returns only answers whose question maps to a table; most follow-up steps work on this set.
	 */
	private List<VQuestionnaireAnswer> getAllQuestionnaireAnswersByIdAndNonNullTableMapping(Long idQuestionnaireAnswerMaster) {
		TypedQuery<VQuestionnaireAnswer> query = em.createNamedQuery("VQuestionnaireAnswer.getAllByIdQuestionnaireAnswerMasterAndNonNullTableMapping", VQuestionnaireAnswer.class);
		query.setParameter("idQuestionnaireAnswerMaster", idQuestionnaireAnswerMaster);
		return query.getResultList();
	}

	private DatotekeKupcev createAndInsertOwnerFileFromQuestionnaireAnswer(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster, VQuestionnaireAnswer answer) {
		DatotekeKupcev datotekeKupcev = createDatotekeKupcevFromQuestionnaireAnswer(questionnaireAnswerMaster, answer);
		ownerFileEJB.insertDatotekeKupcev(marinaProxy, datotekeKupcev);
		return datotekeKupcev;
	}

	/**
	 * The file takes its idDn, idStoritve, idPogodbe and idRezervac links from the master. Its
	 * content comes from the file store when the answer has a reference, with a missing stored
	 * file giving null content, and otherwise from the unzipped BLOB. The extension is
	 * upper-cased, so scan.pdf gives PDF. Without a configured file type, signature questions are
	 * typed as signature and all others as other.
	 */
	private DatotekeKupcev createDatotekeKupcevFromQuestionnaireAnswer(QuestionnaireAnswerMaster questionnaireAnswerMaster, VQuestionnaireAnswer answer) {
		DatotekeKupcev datotekeKupcev = new DatotekeKupcev();
		datotekeKupcev.setIdKupca(answer.getIdLastnika());
		datotekeKupcev.setIdDn(questionnaireAnswerMaster.getIdDn());
		datotekeKupcev.setIdStoritve(questionnaireAnswerMaster.getIdStoritve());
		datotekeKupcev.setIdPogodbe(questionnaireAnswerMaster.getIdPogodbe());
		datotekeKupcev.setIdRezervac(questionnaireAnswerMaster.getIdRezervac());
		datotekeKupcev.setImeDatoteke(answer.getFilename());
		datotekeKupcev.setKoncnica(FilenameUtils.getExtension(answer.getFilename()).toUpperCase());
		datotekeKupcev.setFileId(answer.getQuestionFileId());
		// A file meant for all locations is not given the default location.
		if(StringUtils.getBoolFromEngStr(answer.getQuestionFileOnAllLocations())) {
			datotekeKupcev.setAssignDefaultLocation(false);
		}
		if(StringUtils.isNotBlank(answer.getFileReference())) {
			FileByteData fileByteData = FileCRUD.getFileWithoutException("QUESTIONNAIRE_ANSWER", answer.getFileReference());
			datotekeKupcev.setDatoteka(Objects.nonNull(fileByteData)? fileByteData.getFileData(): null);
		} else {
			FileByteData fileByteData = FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(answer.getFilename(), answer.getBlobAnswer());
			datotekeKupcev.setDatoteka(Objects.nonNull(fileByteData)? fileByteData.getFileData(): null);
		}
		
		if(StringUtils.isNotBlank(answer.getQuestionFileType())) {
			datotekeKupcev.setVrsta(answer.getQuestionFileType());
		} else {
			datotekeKupcev.setVrsta(Question.QuestionType.fromCode(answer.getQuestionType()).isSignature()? 
					NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.SIGNATURE.getCode() : NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.OTHER.getCode());
		}
		return datotekeKupcev;
	}
	
	/**
	 * A signature file becomes the owner signature of the master's MDeNa and of its MPogodbe, when
	 * the master links to them and they exist.
	 */
	private void doActionsAfterOwnerFileInsert(QuestionnaireAnswerMaster questionnaireAnswerMaster, DatotekeKupcev datotekeKupcev) {
		if(Objects.nonNull(questionnaireAnswerMaster.getIdDn()) && datotekeKupcev.getDocumentType().isSignature()){
			MDeNa workOrder = utilsEJB.findEntity(MDeNa.class, questionnaireAnswerMaster.getIdDn());
			if(Objects.nonNull(workOrder)) {
				workOrder.setIdOwnerSignature(datotekeKupcev.getIdDatotekeKupcev());
			}
		}
		
		if(Objects.nonNull(questionnaireAnswerMaster.getIdPogodbe()) && datotekeKupcev.getDocumentType().isSignature()){
			MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, questionnaireAnswerMaster.getIdPogodbe());
			if(Objects.nonNull(contract)) {
				contract.setIdOwnerSignature(datotekeKupcev.getIdDatotekeKupcev());
			}
		}
	}

	private void createAndInsertVesselFileFromQuestionnaireAnswer(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster, VQuestionnaireAnswer answer) {
		DatotekePlovil datotekePlovil = createDatotekePlovilFromQuestionnaireAnswer(questionnaireAnswerMaster, answer);
		vesselFileEJB.insertDatotekePlovil(marinaProxy, datotekePlovil);
	}
	
	/**
	 * Built the same way as the owner file, without the signature typing: the document type comes
	 * only from the question, and the Plovila id is set with setId.
	 */
	private DatotekePlovil createDatotekePlovilFromQuestionnaireAnswer(QuestionnaireAnswerMaster questionnaireAnswerMaster, VQuestionnaireAnswer answer) {
		DatotekePlovil datotekePlovil = new DatotekePlovil();
		datotekePlovil.setId(answer.getIdPlovila());
		datotekePlovil.setIdPogodbe(questionnaireAnswerMaster.getIdPogodbe());
		datotekePlovil.setDatoteka(answer.getFilename());
		datotekePlovil.setTip(FilenameUtils.getExtension(answer.getFilename()).toUpperCase());
		datotekePlovil.setDocumenttype(answer.getQuestionFileType());
		datotekePlovil.setFileId(answer.getQuestionFileId());
		if(StringUtils.getBoolFromEngStr(answer.getQuestionFileOnAllLocations())) {
			datotekePlovil.setAssignDefaultLocation(false);
		}
		
		if(StringUtils.isNotBlank(answer.getFileReference())) {
			FileByteData fileByteData = FileCRUD.getFileWithoutException("QUESTIONNAIRE_ANSWER", answer.getFileReference());
			datotekePlovil.setDokument(Objects.nonNull(fileByteData)? fileByteData.getFileData(): null);
		} else {
			FileByteData fileByteData = FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(answer.getFilename(), answer.getBlobAnswer());
			datotekePlovil.setDokument(Objects.nonNull(fileByteData)? fileByteData.getFileData(): null);
		}
		return datotekePlovil;
	}

	/**
	 * Collects the distinct sequence numbers of answers mapped to tableName in ascending order,
	 * then lists, for each number, the answers that carry it. The LinkedHashMap keeps the
	 * ascending order, so sequences 3, 1, 3 give keys 1 then 3.
	 */
	private Map<Integer, List<VQuestionnaireAnswer>> groupRepeatableAnswersBySequence(String tableName, List<VQuestionnaireAnswer> repeatableAnswers) {
		Map<Integer, List<VQuestionnaireAnswer>> sequenceAnswersMap = new LinkedHashMap<>();
		List<Integer> sequenceNumbers = repeatableAnswers.stream()
				.filter(qa -> StringUtils.areTrimmedStrEql(qa.getMapTableName(), tableName))
				.filter(qa -> Objects.nonNull(qa.getSequenceNumber()))
				.map(qa -> qa.getSequenceNumber())
				.distinct()
				.sorted()
				.collect(Collectors.toList());
		for (Integer sequenceNumber : sequenceNumbers) {
			List<VQuestionnaireAnswer> answersForSequence = repeatableAnswers.stream()
					.filter(qa -> NumberUtils.isEqualTo(qa.getSequenceNumber(), sequenceNumber))
					.collect(Collectors.toList());
			sequenceAnswersMap.put(sequenceNumber, answersForSequence);
		}
		return sequenceAnswersMap;
	}

	/**
	 * Instantiates through the public no-argument constructor and fills the object from the
	 * answers mapped to tableName. Any reflection failure is rethrown as an IrmException with its
	 * message.
	 */
	private <T> T getObjectFromQuestionnaireAnswers(Class<T> targetClass, String tableName, List<VQuestionnaireAnswer> answers) throws IrmException {
		try {
			Constructor<T> constructor = targetClass.getConstructor();
			T object = constructor.newInstance();
			fillObjectDataFromDynamicQuestionnaireAnswers(targetClass, object, tableName, answers);
			return object;
		} catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException
				| IllegalArgumentException | InvocationTargetException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Only answers for the table that have a column name and some value are applied, so a blank
	 * answer never clears a property set earlier.
	 */
	private <T> void fillObjectDataFromDynamicQuestionnaireAnswers(Class<T> targetClass, T object, String tableName, List<VQuestionnaireAnswer> answers) {
		for (VQuestionnaireAnswer answer : answers) {
			if (StringUtils.areTrimmedStrEql(answer.getMapTableName(), tableName) 
					&& !StringUtils.isBlank(answer.getMapColumnName()) 
					&& !answer.areAllAnswersBlank()) {
				setObjectValueFromAnswer(targetClass, object, answer);
			}
		}
	}

	/**
	 * A master with no linked contract, or whose contract is gone, does nothing. Otherwise the
	 * contract is marked approved and saved through the contract service.
	 */
	private void doActionAfterContractApprovalQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, questionnaireAnswerMaster.getIdPogodbe());
		if (Objects.isNull(contract)) {
			return;
		}
		contract.setApproved(true);
		contractEJB.insertOrUpdateContract(marinaProxy, contract);
	}

	/**
	 * Owner and boat are made only when the master has neither, and a Najave only when none is
	 * linked, so a second run adds nothing.
	 */
	private void doActionAfterCranePlanningQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) throws CheckException {
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(questionnaireAnswerMaster.getId());
		if (Objects.isNull(questionnaireAnswerMaster.getIdLastnika()) && Objects.isNull(questionnaireAnswerMaster.getIdPlovila())) {
			createOwnerAndBoatFromQuestionnaireAnswers(marinaProxy, questionnaireAnswerMaster, answers);
		}
		if (Objects.isNull(questionnaireAnswerMaster.getIdNajave())) {
			createNajaveFromQuestionnaireAnswers(marinaProxy, questionnaireAnswerMaster, answers);
		}
	}

	/**
	 * An online reservation is stored as unconfirmed for the staff to confirm; the owner and boat
	 * come from the master, the rest from the answers. A master already linked to a reservation
	 * (actions repeated after a payment) makes no second one.
	 */
	private void doActionAfterReservationQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		if (Objects.nonNull(questionnaireAnswerMaster.getIdRezervac())) {
			return;
		}
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(questionnaireAnswerMaster.getId());
		Rezervac rezervac = getRezervacDataFromQuestionnaireAnswers(questionnaireAnswerMaster, answers);
		// Owner and boat ids mapped from the answers win; the master's ids only fill the gaps.
		if (Objects.isNull(rezervac.getIdLastnika())) {
			rezervac.setIdLastnika(questionnaireAnswerMaster.getIdLastnika());
		}
		if (Objects.isNull(rezervac.getIdPlovila())) {
			rezervac.setIdPlovila(questionnaireAnswerMaster.getIdPlovila());
		}
		rezervacEJB.insertUnconfirmedReservation(marinaProxy, rezervac);
		questionnaireAnswerMaster.setIdRezervac(rezervac.getId());
	}

	/**
	 * A waitlist entry needs its owner and boat, so they are made from the answers first when the
	 * master has neither.
	 */
	private void doActionAfterWaitlistQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		if (Objects.nonNull(questionnaireAnswerMaster.getIdWaitlist())) {
			return;
		}
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(questionnaireAnswerMaster.getId());
		if (Objects.isNull(questionnaireAnswerMaster.getIdLastnika()) && Objects.isNull(questionnaireAnswerMaster.getIdPlovila())) {
			createOwnerAndBoatFromQuestionnaireAnswers(marinaProxy, questionnaireAnswerMaster, answers);
		}
		// The master's links are set before the mapped WAITLIST answers are applied, so an answer
		// mapped to one of those columns would replace them.
		Waitlist waitlist = new Waitlist();
		waitlist.setIdQuestionnaireAnswerMaster(questionnaireAnswerMaster.getId());
		waitlist.setIdLastnika(questionnaireAnswerMaster.getIdLastnika());
		waitlist.setIdPlovila(questionnaireAnswerMaster.getIdPlovila());
		fillObjectDataFromDynamicQuestionnaireAnswers(Waitlist.class, waitlist, "WAITLIST", answers);
		waitlistEJB.insertWaitlist(marinaProxy, waitlist);
		// Stored on the master, so a repeated run stops at the first check.
		questionnaireAnswerMaster.setIdWaitlist(waitlist.getIdWaitlist());
	}

	/**
	 * The message reaches the owner's notes under the questionnaire's name; an unknown sender is
	 * first entered as an owner, with the enquiry the answers carry.
	 */
	private void doActionAfterContactUsQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, Questionnaire questionnaire, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(questionnaireAnswerMaster.getId());
		// An owner is created or matched only when the answers carry Kupci data. A null result
		// from an ambiguous match leaves the master without one.
		if (Objects.isNull(questionnaireAnswerMaster.getIdLastnika()) && isAnyOwnerDataPresentInAnswers(answers)) {
			questionnaireAnswerMaster.setIdLastnika(insertOrUpdateOwnerFromQuestionnaireData(marinaProxy, questionnaireAnswerMaster, answers, null));
		}
		// The note text joins every non-blank string answer, mapped or not, one per line. For a
		// questionnaire named Contact with answers X and Y, the note reads "Contact: X" with Y on
		// the next line. With no owner or no text, no note is written.
		String message = getAllQuestionnaireAnswersById(questionnaireAnswerMaster.getId()).stream().map(VQuestionnaireAnswer::getStringAnswer)
				.filter(StringUtils::isNotBlank).collect(Collectors.joining(Const.LINE_SEPARATOR));
		if (Objects.isNull(questionnaireAnswerMaster.getIdLastnika()) || StringUtils.isBlank(message)) {
			return;
		}
		Kupcibelezke note = new Kupcibelezke();
		note.setIdkupca(questionnaireAnswerMaster.getIdLastnika());
		note.setBelezka(StringUtils.emptyIfNull(questionnaire.getName()) + ": " + message);
		ownerNoteEJB.checkAndInsertOrUpdateKupciBelezke(marinaProxy, note);
	}

	/**
	 * The owner agreed to the reservation's terms with these answers; a missing reservation is
	 * ignored, as for a contract approval.
	 */
	private void doActionAfterReservationAgreementQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, questionnaireAnswerMaster.getIdRezervac());
		if (Objects.isNull(rezervac)) {
			return;
		}
		// Besides the agreement flag, the reservation records this master's id as its agreement
		// answers and is saved through the reservation service.
		rezervac.setTermAgreement(true);
		rezervac.setIdQuestionAnswerAgreement(questionnaireAnswerMaster.getId());
		rezervacEJB.updateRezervac(marinaProxy, rezervac);
	}

	/**
	 * A new contact is entered as an owner from the answers, or linked to the one that matches.
	 */
	private void doActionAfterNewContactQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		// Stops when the master already has an owner.
		if (Objects.nonNull(questionnaireAnswerMaster.getIdLastnika())) {
			return;
		}
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(questionnaireAnswerMaster.getId());
		if (isAnyOwnerDataPresentInAnswers(answers)) {
			questionnaireAnswerMaster.setIdLastnika(insertOrUpdateOwnerFromQuestionnaireData(marinaProxy, questionnaireAnswerMaster, answers, null));
		}
	}

	/**
	 * Owner and boat are created only when the master has neither; when one of them is set,
	 * nothing is done.
	 */
	private void doActionAfterNewCustomerQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		if (Objects.isNull(questionnaireAnswerMaster.getIdLastnika()) && Objects.isNull(questionnaireAnswerMaster.getIdPlovila())) {
			List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(questionnaireAnswerMaster.getId());
			createOwnerAndBoatFromQuestionnaireAnswers(marinaProxy, questionnaireAnswerMaster, answers);
		}
	}

	/**
	 * Owner and boat are matched against the existing ones as on the bulk completion; an
	 * ambiguous match leaves the master without them. The boat needs a known owner.
	 */
	private void createOwnerAndBoatFromQuestionnaireAnswers(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		// The owner result is written even when it is null. The boat step then runs only if an
		// owner id is set and some Plovila answer has a value.
		if (isAnyOwnerDataPresentInAnswers(answers)) {
			questionnaireAnswerMaster.setIdLastnika(insertOrUpdateOwnerFromQuestionnaireData(marinaProxy, questionnaireAnswerMaster, answers, null));
		}
		if (Objects.nonNull(questionnaireAnswerMaster.getIdLastnika()) && isAnyBoatDataPresentInAnswers(answers)) {
			questionnaireAnswerMaster.setIdPlovila(insertOrUpdateBoatFromQuestionnaireData(marinaProxy, questionnaireAnswerMaster, answers, null));
		}
	}

	/**
	 * The services of the questionnaire's group template are charged to the master's owner, boat
	 * and contract; the first becomes the master's service.
	 */
	private void createServicesAfterQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, Questionnaire questionnaire, QuestionnaireAnswerMaster questionnaireAnswerMaster) throws IrmException {
		// Loads the master's Plovila and Kupci; one that is not found is passed as null, and
		// getServiceParameterFromData then leaves its id unset. The service parameter also carries
		// the contract and work order links.
		MStoritve serviceParam = getServiceParameterFromData(utilsEJB.findEntity(Plovila.class, questionnaireAnswerMaster.getIdPlovila()),
				utilsEJB.findEntity(Kupci.class, questionnaireAnswerMaster.getIdLastnika()), null);
		serviceParam.setIdPogodbe(questionnaireAnswerMaster.getIdPogodbe());
		serviceParam.setIdDn(questionnaireAnswerMaster.getIdDn());
		List<MStoritve> services = servicesEJB.createServicesFromServiceGroupTemplate(marinaProxy, questionnaire.getIdServiceGroupTemplate(), serviceParam, null);
		if (Objects.isNull(questionnaireAnswerMaster.getIdStoritve()) && Utils.isNotNullOrEmpty(services)) {
			questionnaireAnswerMaster.setIdStoritve(services.get(0).getIdStoritve());
		}
	}

	/* The answers may be printed on the contract and service reports, so those are made again. */
	private void rebuildExistingReportsAfterQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, Questionnaire questionnaire, QuestionnaireAnswerMaster questionnaireAnswerMaster) throws IrmException {
		// Each report is rebuilt only when the master links to its record.
		if (Objects.nonNull(questionnaireAnswerMaster.getIdPogodbe())) {
			contractEJB.rebuildContractReport(marinaProxy, questionnaireAnswerMaster.getIdPogodbe());
		}
		if (Objects.nonNull(questionnaireAnswerMaster.getIdStoritve())) {
			servicesEJB.rebuildServiceReport(marinaProxy, questionnaireAnswerMaster.getIdStoritve());
		}
	}

	/**
	 * The report of the answers is kept as a file of the owner or of the boat, as the
	 * questionnaire's destination table says, with its file type and id.
	 */
	private void createAndSaveReportAfterQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, Questionnaire questionnaire, QuestionnaireAnswerMaster questionnaireAnswerMaster) throws IrmException {
		// The report is generated for this master's id and table name with the database's current
		// date. It uses the print translation when one is set, and the print module otherwise.
		String tableName = CommonUtils.getTableNameFromEntity(QuestionnaireAnswerMaster.class);
		LocalDate reportDate = utilsEJB.getCurrentDBLocalDate();
		FileByteData report = Objects.nonNull(questionnaire.getIdPrintPrevod())
				? crystalReportsEJB.generateReportForPrintModuleByIdPrintPrevod(marinaProxy, questionnaire.getIdPrintPrevod(), questionnaireAnswerMaster.getId(), reportDate, tableName)
				: crystalReportsEJB.generateReportForPrintModuleById(marinaProxy, questionnaire.getIdPrintModule(), questionnaireAnswerMaster.getId(), reportDate, tableName);
		// No report, or a report without content, means nothing is saved.
		if (Objects.isNull(report) || Objects.isNull(report.getFileData())) {
			return;
		}
		boolean onAllLocations = StringUtils.getBoolFromEngStr(questionnaire.getReportFileOnAllLocations());
		String extension = FilenameUtils.getExtension(report.getFilename()).toUpperCase();
		// The destination must match the table name, and the master must link to the record the
		// file belongs to. Any other destination, or a missing link, saves nothing.
		if (StringUtils.areTrimmedStrEql(questionnaire.getReportFileDestinationTable(), "DATOTEKE_KUPCEV") && Objects.nonNull(questionnaireAnswerMaster.getIdLastnika())) {
			DatotekeKupcev ownerFile = new DatotekeKupcev();
			ownerFile.setIdKupca(questionnaireAnswerMaster.getIdLastnika());
			ownerFile.setIdDn(questionnaireAnswerMaster.getIdDn());
			ownerFile.setIdStoritve(questionnaireAnswerMaster.getIdStoritve());
			ownerFile.setIdPogodbe(questionnaireAnswerMaster.getIdPogodbe());
			ownerFile.setIdRezervac(questionnaireAnswerMaster.getIdRezervac());
			ownerFile.setImeDatoteke(report.getFilename());
			ownerFile.setKoncnica(extension);
			ownerFile.setDatoteka(report.getFileData());
			ownerFile.setVrsta(questionnaire.getReportFileType());
			ownerFile.setFileId(questionnaire.getReportFileId());
			if (onAllLocations) {
				ownerFile.setAssignDefaultLocation(false);
			}
			ownerFileEJB.insertDatotekeKupcev(marinaProxy, ownerFile);
		} else if (StringUtils.areTrimmedStrEql(questionnaire.getReportFileDestinationTable(), "DATOTEKE_PLOVIL") && Objects.nonNull(questionnaireAnswerMaster.getIdPlovila())) {
			DatotekePlovil vesselFile = new DatotekePlovil();
			vesselFile.setId(questionnaireAnswerMaster.getIdPlovila());
			vesselFile.setIdPogodbe(questionnaireAnswerMaster.getIdPogodbe());
			vesselFile.setDatoteka(report.getFilename());
			vesselFile.setTip(extension);
			vesselFile.setDokument(report.getFileData());
			vesselFile.setDocumenttype(questionnaire.getReportFileType());
			vesselFile.setFileId(questionnaire.getReportFileId());
			if (onAllLocations) {
				vesselFile.setAssignDefaultLocation(false);
			}
			vesselFileEJB.insertDatotekePlovil(marinaProxy, vesselFile);
		}
	}

	/**
	 * A Najave is made only when some NAJAVE answer has a value; its id is then written back to
	 * the master.
	 */
	private void createNajaveFromQuestionnaireAnswers(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		if (isAnyDataPresentInAnswers("NAJAVE", answers)) {
			Najave najave = getNajaveDataFromQuestionnaireAnswers(questionnaireAnswerMaster, answers);
			najaveEJB.insertNajave(marinaProxy, najave);
			questionnaireAnswerMaster.setIdNajave(najave.getId());
		}
	}

	private Najave getNajaveDataFromQuestionnaireAnswers(QuestionnaireAnswerMaster questionnaireAnswerMaster, 
			List<VQuestionnaireAnswer> answers) {
		Najave najave = new Najave();
		// The master's links are set first and the mapped NAJAVE answers applied afterwards, so
		// mapped values win.
		najave.setIdQuestionnaireAnswerMaster(questionnaireAnswerMaster.getId());
		najave.setIdLastnika(questionnaireAnswerMaster.getIdLastnika());
		najave.setIdPlovila(questionnaireAnswerMaster.getIdPlovila());
		fillObjectDataFromDynamicQuestionnaireAnswers(Najave.class, najave, "NAJAVE", answers);
		return najave;
	}

	/**
	 * After an update, no entities are created. Mapped entities are rewritten for a data proxy
	 * unless its mapped-data update is disabled, or for a questionnaire set to update mapped data.
	 * As on insert, a success stored procedure suppresses notifications.
	 */
	private void doActionsAfterQuestionnaireAnswerMasterUpdate(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		Questionnaire questionnaire = utilsEJB.findEntity(Questionnaire.class, questionnaireAnswerMaster.getIdQuestionnaire());
		if (Objects.isNull(questionnaire)) {
			return;
		}
		if ((questionnaire.isActingAsDataProxy() && !questionnaire.isProxyMappedDataUpdateDisabled()) || questionnaire.shouldUpdateMappedData()) {
			updateEntitiesFromQuestionnaireAnswer(marinaProxy, questionnaireAnswerMaster);
		}
		if (StringUtils.isBlank(questionnaire.getStoredProcNameSuccess())) {
			sendNotificationsAfterQuestionnaireAnswerMasterUpdate(marinaProxy, questionnaire, questionnaireAnswerMaster);
		}
	}

	/**
	 * The questionnaire's own e-mail template goes out for the answers, or else every active
	 * template of its template type, and its alarm check is raised for the staff.
	 */
	@Override
	public void sendNotificationsAfterQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, Questionnaire questionnaire, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		if (Objects.nonNull(questionnaire.getIdEmailTemplate())) {
			emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, questionnaire.getIdEmailTemplate(), questionnaireAnswerMaster.getId());
		} else if (StringUtils.isNotBlank(questionnaire.getEmailTemplateType())) {
			emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, questionnaire.getEmailTemplateType(), questionnaireAnswerMaster.getId());
		}
		insertAlarmForQuestionnaireAnswerMaster(marinaProxy, questionnaire.getAlarmCheckCode(), Nnalarm.AlarmType.USER_MESSAGE, questionnaireAnswerMaster);
	}

	/* Changed answers only raise the questionnaire's update alarm; the e-mails went out with the first answers. */
	private void sendNotificationsAfterQuestionnaireAnswerMasterUpdate(MarinaProxy marinaProxy, Questionnaire questionnaire, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		insertAlarmForQuestionnaireAnswerMaster(marinaProxy, questionnaire.getAlarmCheckCodeUpdate(), Nnalarm.AlarmType.DATA_UPDATE, questionnaireAnswerMaster);
	}

	/**
	 * A blank check code raises nothing. The alarm names the master's table and id, and carries
	 * its owner and boat.
	 */
	private void insertAlarmForQuestionnaireAnswerMaster(MarinaProxy marinaProxy, String alarmCheckCode, Nnalarm.AlarmType alarmType, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		if (StringUtils.isBlank(alarmCheckCode)) {
			return;
		}
		alarmEJB.insertAlarm(marinaProxy, AlarmCheck.AlarmCheckType.fromCode(alarmCheckCode), alarmType, CommonUtils.getTableNameFromEntity(QuestionnaireAnswerMaster.class),
				String.valueOf(questionnaireAnswerMaster.getId()), questionnaireAnswerMaster.getIdLastnika(), questionnaireAnswerMaster.getIdPlovila());
	}

	/**
	 * For each mapped table, the entity the master already links to is rewritten from that table's
	 * answers. Tables whose entity is not linked or not found are skipped.
	 */
	private void updateEntitiesFromQuestionnaireAnswer(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(questionnaireAnswerMaster.getId());
		List<String> mappedTables = answers.stream().map(a -> a.getMapTableName())
				.distinct().collect(Collectors.toList());
		for (String mappedTable : mappedTables) {
			List<VQuestionnaireAnswer> questionnaireAnswersForTable = answers.stream()
					.filter(a -> StringUtils.isNotBlank(a.getMapColumnName()))
					.filter(a -> StringUtils.areTrimmedStrEql(mappedTable, a.getMapTableName()))
					.collect(Collectors.toList());
			Class<?> entityClass = TableEntityMap.getEntityClassFromTableName(mappedTable);
			Object entity = getEntityFromClassAndAnswer(entityClass, questionnaireAnswerMaster);
			if (Objects.nonNull(entity)) {
				updateEntityFromQuestionnaireAnswers(marinaProxy, entityClass, entity, questionnaireAnswersForTable);
			}
		}
	}

	/**
	 * Maps an entity class to the record the master links to, each through its own id field;
	 * Enquiry is found through the owner instead. An unlisted class gives null. This is called
	 * before insert to skip tables already linked, and on update to find the record to change.
	 */
	private Object getEntityFromClassAndAnswer(Class<?> entityClass, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		if (entityClass.isAssignableFrom(Kupci.class)) {
			return utilsEJB.findEntity(Kupci.class, questionnaireAnswerMaster.getIdLastnika());
		} else if (entityClass.isAssignableFrom(Plovila.class)) {
			return utilsEJB.findEntity(Plovila.class, questionnaireAnswerMaster.getIdPlovila());
		} else if (entityClass.isAssignableFrom(MPogodbe.class)) {
			return utilsEJB.findEntity(MPogodbe.class, questionnaireAnswerMaster.getIdPogodbe());
		} else if (entityClass.isAssignableFrom(MDeNa.class)) {
			return utilsEJB.findEntity(MDeNa.class, questionnaireAnswerMaster.getIdDn());
		} else if (entityClass.isAssignableFrom(Rezervac.class)) {
			return utilsEJB.findEntity(Rezervac.class, questionnaireAnswerMaster.getIdRezervac());
		} else if (entityClass.isAssignableFrom(Waitlist.class)) {
			return utilsEJB.findEntity(Waitlist.class, questionnaireAnswerMaster.getIdWaitlist());
		} else if (entityClass.isAssignableFrom(Najave.class)) {
			return utilsEJB.findEntity(Najave.class, questionnaireAnswerMaster.getIdNajave());
		} else if (entityClass.isAssignableFrom(RacuniKupcev.class)) {
			return utilsEJB.findEntity(RacuniKupcev.class, questionnaireAnswerMaster.getIdRacuna());
		} else if (entityClass.isAssignableFrom(MStoritve.class)) {
			return utilsEJB.findEntity(MStoritve.class, questionnaireAnswerMaster.getIdStoritve());
		} else if (entityClass.isAssignableFrom(Enquiry.class)) {
			return enquiryEJB.getEnquiryByIdKupca(questionnaireAnswerMaster.getIdLastnika());
		}
		return null;
	}

	/**
	 * Sets the values first, then derived fields, then change stamps, then performs one update.
	 */
	private void updateEntityFromQuestionnaireAnswers(MarinaProxy marinaProxy, Class<?> entityClass,
			Object entity, List<VQuestionnaireAnswer> questionnaireAnswersForTable) {
		setEntityValuesFromQuestionnaireAnswers(entityClass, entity, questionnaireAnswersForTable);
		updateSpecialCasesEntityValues(entityClass, entity, questionnaireAnswersForTable);
		if (entity instanceof UserDateChangedSettable) {
			UserDateChangedSettable userDateSettable = (UserDateChangedSettable) entity;
			userDateSettable.setUserChanged(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
			userDateSettable.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
		}
		utilsEJB.updateEntity(marinaProxy, entity);
	}

	/**
	 * Only a Kupci whose answers include an ID_STATE column needs a derived field.
	 */
	private void updateSpecialCasesEntityValues(Class<?> entityClass, Object entity, List<VQuestionnaireAnswer> questionnaireAnswersForTable) {
		if (Objects.isNull(entity)) {
			return;
		}
		if (entityClass.isAssignableFrom(Kupci.class) && isAnyMapColumnNamePresentInAnswers("ID_STATE", questionnaireAnswersForTable)) {
			updateSpecialOwnerEntityValues((Kupci) entity);
		}
	}

	private boolean isAnyMapColumnNamePresentInAnswers(String mapColumnName, List<VQuestionnaireAnswer> answers) {
		for (VQuestionnaireAnswer answer : answers) {
			if (StringUtils.areTrimmedStrEql(answer.getMapColumnName(), mapColumnName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the new idState with the stored VKupci row, since the entity already holds the new
	 * value. When the state changed, the state text is copied from the Nnstate description, or
	 * cleared when that state does not exist.
	 */
	private void updateSpecialOwnerEntityValues(Kupci owner) {
		VKupci originalOwner = utilsEJB.findEntity(VKupci.class, owner.getId_2());
		if (Objects.nonNull(originalOwner) && NumberUtils.isNotEqualTo(originalOwner.getIdState(), owner.getIdState())) {
			Nnstate state = utilsEJB.findEntity(Nnstate.class, owner.getIdState());
			owner.setState(Objects.nonNull(state) ? state.getDescription() : null);
		}
	}

	/**
	 * Completes a list of masters, optionally with a chosen owner and boat. Masters that are
	 * missing, not NEW, or without mapped answers are skipped. An owner is found or made when the
	 * master has none, and a boat only when the answers have boat data and an owner is known. A
	 * master becomes COMPLETED when it has an owner and, if boat data was given, a boat; two
	 * matching boats, for example, leave idPlovila null, and the master stays NEW.
	 */
	@Override
	public void insertOrUpdateOwnersAndBoatsFromQuestionanaireAnswerMasterList(MarinaProxy marinaProxy,
			List<Long> idList, Long selectedIdLastnika, Long selectedIdPlovila) {

		for (Long id : idList) {
			QuestionnaireAnswerMaster questionnaireAnswer = utilsEJB.findEntity(QuestionnaireAnswerMaster.class, id);
			if (questionnaireAnswer == null || (QuestionnaireAnswerMaster.Status.fromCode(questionnaireAnswer.getStatus()) != QuestionnaireAnswerMaster.Status.NEW)) {
				continue;
			}

			List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(id);
			if (Utils.isNullOrEmpty(answers)) {
				continue;
			}

			boolean isBoatDataInserted = isAnyBoatDataPresentInAnswers(answers);

			if (questionnaireAnswer.getIdLastnika() == null) {
				Long idLastnika = insertOrUpdateOwnerFromQuestionnaireData(marinaProxy, questionnaireAnswer, answers, selectedIdLastnika);
				questionnaireAnswer.setIdLastnika(idLastnika);
			}

			if (isBoatDataInserted && questionnaireAnswer.getIdPlovila() == null && questionnaireAnswer.getIdLastnika() != null) {
				Long idPlovila = insertOrUpdateBoatFromQuestionnaireData(marinaProxy, questionnaireAnswer, answers, selectedIdPlovila);
				questionnaireAnswer.setIdPlovila(idPlovila);
			}

			if ((isBoatDataInserted && questionnaireAnswer.getIdLastnika() != null && questionnaireAnswer.getIdPlovila() != null)
					|| (!isBoatDataInserted && questionnaireAnswer.getIdLastnika() != null)) {
				// The ids are already on the master, so null is passed to keep them.
				markQuestionnaireAnswerMasterAsCompleted(marinaProxy, id, null, null);
			}
		}
	}

	/**
	 * A selected owner is updated and used. Otherwise up to two owners are fetched by name and
	 * surname. None found means a new Kupci is inserted from the answers, one means it is updated
	 * and used, and two means the match is ambiguous and null is returned. With neither a name nor
	 * a surname answer, no search runs and null is returned.
	 */
	private Long insertOrUpdateOwnerFromQuestionnaireData(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswer,
			List<VQuestionnaireAnswer> answers, Long selectedIdLastnika) {
		if (selectedIdLastnika != null) {
			Kupci selectedOwner = utilsEJB.findEntity(Kupci.class, selectedIdLastnika);
			return updateOwnerDataFromQuestionnaireAnswer(marinaProxy, selectedOwner, questionnaireAnswer);
		}

		List<Kupci> existingOwners = getFirstFewOwnersByQuestionnaireAnswers(marinaProxy, answers);
		if (existingOwners == null) {
			return null;
		} else if (existingOwners.isEmpty()) {
			return kupciEJB.insertKupci(marinaProxy, getOwnerDataFromQuestionnaireAnswers(questionnaireAnswer, answers));
		} else if (existingOwners.size() == 1) {
			return updateOwnerDataFromQuestionnaireAnswer(marinaProxy, existingOwners.get(0), questionnaireAnswer);
		} else {
			return null;
		}
	}

	/**
	 * Updates only the referral and enquiry data of an existing owner; the other Kupci answers do
	 * not overwrite its fields. A missing enquiry is started fresh.
	 */
	private Long updateOwnerDataFromQuestionnaireAnswer(MarinaProxy marinaProxy, Kupci kupci, QuestionnaireAnswerMaster questionnaireAnswer) {
		fillOwnerReferralDataFromQuestionnaireAnswerMaster(kupci, questionnaireAnswer);
		Enquiry enquiry = enquiryEJB.getEnquiryAndDependentDataByIdKupca(kupci.getId_2());
		if (enquiry == null) {
			enquiry = new Enquiry();
		}
		fillOwnerEnquiryDataFromQuestionnaireAnswerMaster(enquiry, questionnaireAnswer);
		kupci.setEnquiry(enquiry);
		kupciEJB.updateKupci(marinaProxy, kupci);
		return kupci.getId_2();
	}

	/**
	 * A selected boat id is used as it is, without updating that boat. Otherwise up to two boats
	 * are fetched by boat name: none means insert, one means use its id, and two matches, or no
	 * name, mean null.
	 */
	private Long insertOrUpdateBoatFromQuestionnaireData(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswer,
			List<VQuestionnaireAnswer> answers, Long selectedIdPlovila) {
		if (selectedIdPlovila != null) {
			return selectedIdPlovila;
		}

		List<VPlovila> existingBoats = getFirstFewBoatsByQuestionnaireAnswers(marinaProxy, answers);
		if (existingBoats == null) {
			return null;
		} else if (existingBoats.isEmpty()) {
			return plovilaEJB.insertPlovila(marinaProxy, getBoatDataFromQuestionnaireAnswers(questionnaireAnswer, answers));
		} else if (existingBoats.size() == 1) {
			return existingBoats.get(0).getId();
		} else {
			return null;
		}
	}

	/**
	 * Offers the work order templates that fit the boat and the parameter answers; without a
	 * template question among the answers, the list is empty. The boat comes from the answers when
	 * any are mapped to Plovila, and from the master's link otherwise.
	 */
	@Override
	public List<WorkOrderTemplate> getWorkOrderTemplatesFromQuestionnaireAnswers(MarinaProxy marinaProxy,
			QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		VQuestionnaireAnswer woTemplateAnswer = QuestionnaireUtils.getWorkOrderTemplateAnswerFromAnswers(answers);
		if (Objects.isNull(woTemplateAnswer)) {
			return Collections.emptyList();
		}
		Plovila boat = getBoatDataFromQuestionnaireAnswersWithExistenceCheck(questionnaireAnswerMaster, answers);
		Object parameterObject = getParameterObjectFromQuestionnaireAnswers(marinaProxy, woTemplateAnswer.getQuestionParamTableName(), answers);

		VWorkOrderTemplate filterData = getWorkOrderTemplateFilterDataFromBoatAndParameterObject(boat, parameterObject);
		List<VWorkOrderTemplate> workOrderTemplates = workOrderTemplateEJB.getAllWorkOrderTemplateFilterResultList(marinaProxy, filterData);
		return workOrderTemplates.stream().map(wot -> new WorkOrderTemplate(wot)).collect(Collectors.toList());
	}

	/**
	 * Filters by the boat's length and purpose. A parameter object adds its area as the object and
	 * its duration in days.
	 */
	private VWorkOrderTemplate getWorkOrderTemplateFilterDataFromBoatAndParameterObject(Plovila boat, Object parameterObject) {
		VWorkOrderTemplate filterData = new VWorkOrderTemplate();
		filterData.setLength(boat.getDolzina());
		filterData.setPurposeOfUse(boat.getPurposeOfUse());
		if (Objects.nonNull(parameterObject)) {
			if (parameterObject instanceof AreaIDSettable) {
				filterData.setObject(((AreaIDSettable) parameterObject).getIdArea());
			}
			if (parameterObject instanceof DurationRetrievable) {
				filterData.setDuration(((DurationRetrievable) parameterObject).getDurationInDays());
			}
		}
		return filterData;
	}

	/**
	 * Uses every answer of the master, mapped or not, and persists the work order.
	 */
	private Object createDocumentFromTemplateFromQuestionnaireAnswerMaster(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster)
			throws IrmException {
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersById(questionnaireAnswerMaster.getId());
		return createDocumentFromTemplateFromQuestionnaireAnswers(marinaProxy, questionnaireAnswerMaster, answers, true);
	}

	/**
	 * Needs a template question whose number answer holds the chosen template id; otherwise it
	 * returns null and creates nothing. With persist false, the work order is built without being
	 * saved.
	 */
	@Override
	public Object createDocumentFromTemplateFromQuestionnaireAnswers(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster, 
			List<VQuestionnaireAnswer> answers, boolean persist) throws IrmException {
		VQuestionnaireAnswer woTemplateAnswer = QuestionnaireUtils.getWorkOrderTemplateAnswerFromAnswers(answers);
		if (Objects.isNull(woTemplateAnswer) || Objects.isNull(woTemplateAnswer.getNumberAnswer())) {
			return null;
		}
		return createWorkOrderFromQuestionnaireAnswers(marinaProxy, woTemplateAnswer, questionnaireAnswerMaster, answers, persist);
	}

	/**
	 * Owner and boat come from the answers when any are mapped to their tables, so they may be
	 * unsaved objects; otherwise they come from the master's links.
	 */
	private MDeNa createWorkOrderFromQuestionnaireAnswers(MarinaProxy marinaProxy, VQuestionnaireAnswer woTemplateAnswer, 
			QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers, boolean persist) throws IrmException {
		Plovila boat = getBoatDataFromQuestionnaireAnswersWithExistenceCheck(questionnaireAnswerMaster, answers);
		Kupci owner = getOwnerDataFromQuestionnaireAnswersWithExistenceCheck(questionnaireAnswerMaster, answers);
		Object parameterObject = getParameterObjectFromQuestionnaireAnswers(marinaProxy, woTemplateAnswer.getQuestionParamTableName(), answers);
		MDeNa workOrderParameter = getWorkOrderParameterFromData(questionnaireAnswerMaster, boat, owner, parameterObject);
		MDeNa workOrder = workOrderEJB.createWorkOrderWithServicesAndIssuesFromTemplate(marinaProxy,
				woTemplateAnswer.getNumberAnswer().longValue(), workOrderParameter, persist);
		return workOrder;
	}

	/**
	 * Builds an unsaved entity of the parameter table's class from the answers mapped to it.
	 * Returns null when the table name is blank or none of those answers has a value.
	 */
	private Object getParameterObjectFromQuestionnaireAnswers(MarinaProxy marinaProxy, String parameterTableName, List<VQuestionnaireAnswer> answers) {
		if(StringUtils.isBlank(parameterTableName)) {
			return null;
		}
		Class<?> entityClass = TableEntityMap.getEntityClassFromTableName(parameterTableName);
		List<VQuestionnaireAnswer> paramAnswers = answers.stream()
				.filter(a -> StringUtils.areTrimmedStrEql(a.getMapTableName(), parameterTableName))
				.collect(Collectors.toList());
		return getEntityFromQuestionnaireAnswers(marinaProxy, entityClass, paramAnswers);
	}

	private MDeNa getWorkOrderParameterFromData(QuestionnaireAnswerMaster questionnaireAnswerMaster,
			Plovila boat, Kupci owner, Object parameterObject) {
		// The work order takes the master's links, and its service parameter is typed as a
		// work-order service.
		MDeNa workOrderParam = getWorkOrderParameterFromQuestionnaireAnswerMaster(questionnaireAnswerMaster);
		MStoritve serviceParam = getServiceParameterFromData(boat, owner, parameterObject);
		serviceParam.setVrsta(MStoritve.Vrsta.WORK_ORDER.getCode());
		workOrderParam.setServiceParam(serviceParam);
		return workOrderParam;
	}

	private MDeNa getWorkOrderParameterFromQuestionnaireAnswerMaster(QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		MDeNa workOrderParam = new MDeNa();
		workOrderParam.setIdPlovila(questionnaireAnswerMaster.getIdPlovila());
		workOrderParam.setIdLastnika(questionnaireAnswerMaster.getIdLastnika());
		workOrderParam.setIdPogodbe(questionnaireAnswerMaster.getIdPogodbe());
		workOrderParam.setIdNajave(questionnaireAnswerMaster.getIdNajave());
		workOrderParam.setIdRezervac(questionnaireAnswerMaster.getIdRezervac());
		workOrderParam.setIdWaitlist(questionnaireAnswerMaster.getIdWaitlist());
		return workOrderParam;
	}

	/**
	 * Uses ids for a saved boat or owner, and attaches the object itself when it has no id, so a
	 * work order can be built from answers not yet stored. Times from the parameter object are
	 * combined with the database's current date, so a from time of 14:30 becomes today at 14:30. A
	 * berth from the parameter object also stops the berth from being taken from the boat.
	 */
	private MStoritve getServiceParameterFromData(Plovila boat, Kupci owner, Object parameterObject) {
		LocalDate currentDate = utilsEJB.getCurrentDBLocalDate();
		Long idPlovila = Objects.nonNull(boat) ? boat.getId_2() : null;
		Long idLastnika = Objects.nonNull(owner) ? owner.getId_2() : null;
		MStoritve serviceParam = new MStoritve();
		if(Objects.nonNull(idPlovila)) {
			serviceParam.setIdPlovila(idPlovila);
		}else {
			serviceParam.setPlovila(boat);
		}
		if(Objects.nonNull(idLastnika)) {
			serviceParam.setIdLastnika(idLastnika);
		}else {
			serviceParam.setKupci(owner);
		}
		if(parameterObject instanceof BerthIDSettable) {
			serviceParam.setIdPrivez(((BerthIDSettable) parameterObject).getIdPrivez());
			serviceParam.setTakeBerthFromBoat(false);
		}
		if(parameterObject instanceof DateFromSettable) {
			serviceParam.setDatumOd(DateUtils.convertLocalDateToDate(((DateFromSettable) parameterObject).getLocalDateFrom()));
		}
		if(parameterObject instanceof TimeFromSettable) {
			LocalTime timeFrom = ((TimeFromSettable) parameterObject).getLocalTimeFrom();
			if(Objects.nonNull(timeFrom)) {
				serviceParam.setCasOd(currentDate.atTime(timeFrom));
			}
		}
		if(parameterObject instanceof DateToSettable) {
			serviceParam.setDatumDo(DateUtils.convertLocalDateToDate(((DateToSettable) parameterObject).getLocalDateTo()));
		}
		if(parameterObject instanceof TimeToSettable) {
			LocalTime timeTo = ((TimeToSettable) parameterObject).getLocalTimeTo();
			if(Objects.nonNull(timeTo)) {
				serviceParam.setCasDo(currentDate.atTime(timeTo));
			}
		}
		return serviceParam;
	}

	/**
	 * True when any answer mapped to PLOVILA has a value.
	 */
	@Override
	public boolean isAnyBoatDataPresentInQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster) {
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(idQuestionnaireAnswerMaster);
		return isAnyBoatDataPresentInAnswers(answers);
	}

	private boolean isAnyBoatDataPresentInAnswers(List<VQuestionnaireAnswer> answers) {
		return isAnyDataPresentInAnswers("PLOVILA", answers);
	}

	private boolean isAnyOwnerDataPresentInAnswers(List<VQuestionnaireAnswer> answers) {
		return isAnyDataPresentInAnswers("KUPCI", answers);
	}

	/**
	 * Looks for an answer mapped to the table with at least one non-blank column.
	 */
	private boolean isAnyDataPresentInAnswers(String tableName, List<VQuestionnaireAnswer> answers) {
		for(VQuestionnaireAnswer answer : answers) {
			if(StringUtils.areTrimmedStrEql(answer.getMapTableName(), tableName)
					&& !answer.areAllAnswersBlank()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fetching two rows is enough to tell no match, one match and more than one apart. Null means
	 * neither a name nor a surname was answered.
	 */
	private List<Kupci> getFirstFewOwnersByQuestionnaireAnswers(MarinaProxy marinaProxy, List<VQuestionnaireAnswer> answers) {
		String ownerName = getOwnerFieldStringValueFromQuestionnaireAnswers(answers, "IME");
		String ownerSurname = getOwnerFieldStringValueFromQuestionnaireAnswers(answers, "PRIIMEK");
		if(StringUtils.isBlank(ownerName) && StringUtils.isBlank(ownerSurname)) {
			return null;
		}
		return kupciEJB.getKupciFilterResultList(marinaProxy, 0, 2, getOwnerFilterDataFromNameAndSurname(ownerName, ownerSurname), null);
	}

	/**
	 * Returns the string answer of the first answer mapped to that Kupci column, even when it is
	 * blank.
	 */
	private String getOwnerFieldStringValueFromQuestionnaireAnswers(List<VQuestionnaireAnswer> answers, String fieldName) {
		for(VQuestionnaireAnswer answer : answers) {
			if(StringUtils.areTrimmedStrEql(answer.getMapTableName(), "KUPCI")
					&& StringUtils.areTrimmedStrEql(answer.getMapColumnName(), fieldName)) {
				return answer.getStringAnswer();
			}
		}
		return null;
	}

	/**
	 * Loads every record the master links to, for use by templates and reports; the owner also
	 * gets its enquiry attached.
	 */
	@Override
	public CommonParam getCommonParamFromQuestionnaireAnswerMaster(QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		CommonParam commonParam = new CommonParam.Builder().build();
		commonParam.setRacuniKupcev(utilsEJB.findEntity(RacuniKupcev.class, questionnaireAnswerMaster.getIdRacuna()));
		commonParam.setWaitlist(utilsEJB.findEntity(Waitlist.class, questionnaireAnswerMaster.getIdWaitlist()));
		commonParam.setNajave(utilsEJB.findEntity(Najave.class, questionnaireAnswerMaster.getIdNajave()));
		commonParam.setRezervac(utilsEJB.findEntity(Rezervac.class, questionnaireAnswerMaster.getIdRezervac()));
		commonParam.setContract(utilsEJB.findEntity(MPogodbe.class, questionnaireAnswerMaster.getIdPogodbe()));
		commonParam.setWorkOrder(utilsEJB.findEntity(MDeNa.class, questionnaireAnswerMaster.getIdDn()));
		commonParam.setService(utilsEJB.findEntity(MStoritve.class, questionnaireAnswerMaster.getIdStoritve()));
		commonParam.setPlovila(utilsEJB.findEntity(Plovila.class, questionnaireAnswerMaster.getIdPlovila()));
		Kupci owner = utilsEJB.findEntity(Kupci.class, questionnaireAnswerMaster.getIdLastnika());
		if(Objects.nonNull(owner)) {
			owner.setEnquiry(enquiryEJB.getEnquiryByIdKupca(owner.getId_2()));
		}
		commonParam.setKupci(owner);
		return commonParam;
	}

	/**
	 * Builds a Kupci holding only name and surname, the shape used for the owner search.
	 */
	@Override
	public Kupci getOwnerFilterDataFromQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster) {
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(idQuestionnaireAnswerMaster);
		String ownerName = getOwnerFieldStringValueFromQuestionnaireAnswers(answers, "IME");
		String ownerSurname = getOwnerFieldStringValueFromQuestionnaireAnswers(answers, "PRIIMEK");
		return getOwnerFilterDataFromNameAndSurname(ownerName, ownerSurname);
	}

	private Kupci getOwnerFilterDataFromNameAndSurname(String ime, String priimek) {
		Kupci kupciFilterData = new Kupci();
		kupciFilterData.setPriimek(priimek);
		kupciFilterData.setIme(ime);
		return kupciFilterData;
	}

	@Override
	public Kupci getOwnerDataFromQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster) {
		QuestionnaireAnswerMaster questionnaireAnswerMaster = utilsEJB.findEntity(QuestionnaireAnswerMaster.class, idQuestionnaireAnswerMaster);
		return getOwnerDataFromQuestionnaireAnswerMaster(questionnaireAnswerMaster);
	}

	@Override
	public Kupci getOwnerDataFromQuestionnaireAnswerMaster(QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(questionnaireAnswerMaster.getId());
		return getOwnerDataFromQuestionnaireAnswers(questionnaireAnswerMaster, answers);
	}

	/**
	 * Any answer mapped to KUPCI means a new unsaved Kupci built from the answers; otherwise the
	 * master's linked Kupci is returned.
	 */
	private Kupci getOwnerDataFromQuestionnaireAnswersWithExistenceCheck(QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		if(QuestionnaireUtils.isAnyAnswerMappedToTable("KUPCI", answers)) {
			return getOwnerDataFromQuestionnaireAnswers(questionnaireAnswerMaster, answers);
		}else {
			return utilsEJB.findEntity(Kupci.class, questionnaireAnswerMaster.getIdLastnika());
		}
	}

	/**
	 * Assembles an unsaved Kupci with its enquiry and KupciVrsta, all from the answers, plus
	 * referral data from the master's marina event.
	 */
	private Kupci getOwnerDataFromQuestionnaireAnswers(QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		Kupci kupci = new Kupci();
		fillOwnerDataFromDynamicQuestionnaireAnswers(kupci, answers);
		fillOwnerReferralDataFromQuestionnaireAnswerMaster(kupci, questionnaireAnswerMaster);
		Enquiry enquiry = getEnquiryFromQuestionnaireAnswers(questionnaireAnswerMaster, answers);
		kupci.setEnquiry(enquiry);
		KupciVrsta kupciVrsta = getKupciVrstaFromQuestionnaireAnswers(questionnaireAnswerMaster, answers);
		kupci.setKupciVrsta(kupciVrsta);
		return kupci;
	}

	/**
	 * The event title and referral code fill only blank fields, so answered values are kept. With
	 * no event, nothing changes.
	 */
	private void fillOwnerReferralDataFromQuestionnaireAnswerMaster(Kupci kupci, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		MarinaEvent marinaEvent = utilsEJB.findEntity(MarinaEvent.class, questionnaireAnswerMaster.getIdMarinaEvent());
		if(Objects.isNull(marinaEvent)) {
			return;
		}
		if(StringUtils.isBlank(kupci.getReferralName())) {
			kupci.setReferralName(marinaEvent.getTitle());
		}
		if(StringUtils.isBlank(kupci.getCodeReferral())) {
			kupci.setCodeReferral(marinaEvent.getCodeReferral());
		}
	}

	/**
	 * Fills the enquiry from ENQUIRY answers and the master's date, turns a single term or subject
	 * into a one-item set, then adds the codes from a multi-selection ENQUIRY_SUBJECT answer.
	 * LinkedHashSet keeps the order and drops duplicates, so subject A plus selections A and B
	 * gives {A, B}.
	 */
	private Enquiry getEnquiryFromQuestionnaireAnswers(QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		Enquiry enquiry = new Enquiry();
		fillOwnerEnquiryDataFromDynamicQuestionnaireAnswers(enquiry, answers);
		fillOwnerEnquiryDataFromQuestionnaireAnswerMaster(enquiry, questionnaireAnswerMaster);
		if(StringUtils.isNotBlank(enquiry.getEnquiryTerm())) {
			enquiry.setEnquiryTerms(new LinkedHashSet<>(Arrays.asList(enquiry.getEnquiryTerm())));
		}
		if(StringUtils.isNotBlank(enquiry.getEnquirySubject())) {
			enquiry.setEnquirySubjects(new LinkedHashSet<>(Arrays.asList(enquiry.getEnquirySubject())));
		}
		List<EnquirySubject> enquirySubjects = getEnquirySubjectsFromDynamicQuestionnaireAnswers(answers);
		if(Utils.isNotNullOrEmpty(enquirySubjects)) {
			LinkedHashSet<String> enquirySubjectCodes = enquirySubjects.stream().map(es -> es.getEnquirySubject())
					.collect(Collectors.toCollection(LinkedHashSet::new));
			if(Objects.isNull(enquiry.getEnquirySubjects())) {
				enquiry.setEnquirySubjects(enquirySubjectCodes);
			}else {
				enquiry.getEnquirySubjects().addAll(enquirySubjectCodes);
			}
		}
		return enquiry;
	}

	private void fillOwnerEnquiryDataFromDynamicQuestionnaireAnswers(Enquiry enquiry, List<VQuestionnaireAnswer> answers) {
		for(VQuestionnaireAnswer answer : answers) {
			if(StringUtils.areTrimmedStrEql(answer.getMapTableName(), "ENQUIRY")
					&& !StringUtils.isBlank(answer.getMapColumnName())
					&& !answer.areAllAnswersBlank()) {
				setObjectValueFromAnswer(Enquiry.class, enquiry, answer);
			}
		}
	}

	/**
	 * Sets the initial contact date to the master's creation day, only when the enquiry has none.
	 */
	private void fillOwnerEnquiryDataFromQuestionnaireAnswerMaster(Enquiry enquiry, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		if(Objects.nonNull(questionnaireAnswerMaster.getDateCreated())
				&& enquiry.getInitialContactDate() == null) {
			enquiry.setInitialContactDate(Objects.isNull(questionnaireAnswerMaster.getDateCreated()) ? null : questionnaireAnswerMaster.getDateCreated().toLocalDate());
		}
	}

	/**
	 * Only the first ENQUIRY_SUBJECT multi-selection answer is used; null is returned when there
	 * is none.
	 */
	private List<EnquirySubject> getEnquirySubjectsFromDynamicQuestionnaireAnswers(List<VQuestionnaireAnswer> answers) {
		for(VQuestionnaireAnswer answer : answers) {
			if(StringUtils.areTrimmedStrEql(answer.getMapTableName(), "ENQUIRY_SUBJECT")
					&& !StringUtils.isBlank(answer.getMapColumnName())
					&& Question.QuestionType.fromCode(answer.getQuestionType()).isMultipleChoicesMultipleSelections()
					) {
				return getObjectsFromMultipleAnswers(EnquirySubject.class, answer);
			}
		}
		return null;
	}

	private KupciVrsta getKupciVrstaFromQuestionnaireAnswers(QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		KupciVrsta kupciVrsta = new KupciVrsta();
		fillOwnerKupciVrstaDataFromDynamicQuestionnaireAnswers(kupciVrsta, answers);
		return kupciVrsta;
	}

	private void fillOwnerKupciVrstaDataFromDynamicQuestionnaireAnswers(KupciVrsta kupciVrsta, List<VQuestionnaireAnswer> answers) {
		for(VQuestionnaireAnswer answer : answers) {
			if(StringUtils.areTrimmedStrEql(answer.getMapTableName(), "KUPCI_VRSTA")
					&& !StringUtils.isBlank(answer.getMapColumnName())
					&& !answer.areAllAnswersBlank()) {
				setObjectValueFromAnswer(KupciVrsta.class, kupciVrsta, answer);
			}
		}
	}

	private void fillOwnerDataFromDynamicQuestionnaireAnswers(Kupci kupci, List<VQuestionnaireAnswer> answers) {
		for(VQuestionnaireAnswer answer : answers) {
			if(StringUtils.areTrimmedStrEql(answer.getMapTableName(), "KUPCI")
					&& !StringUtils.isBlank(answer.getMapColumnName())
					&& !answer.areAllAnswersBlank()) {
				setObjectValueFromAnswer(Kupci.class, kupci, answer);
			}
		}
	}

	// Sets the property mapped by the answer's column, converting the answer (or the chosen answer value) to the getter's type
	private <T> void setObjectValueFromAnswer(Class<T> clazz, T object, VQuestionnaireAnswer answer) {
		// Without a getter, nothing is set. When a choice replaces the number, the choice's
		// answerValue string is parsed to the target type, so "5" for a BigDecimal property gives
		// 5. byte[] properties take the BLOB, and property types not listed below are left unset.
		String propertyName = StringUtils.convertUnderscoreSeparatedStringToCamelCase(answer.getMapColumnName());
		Method getter = Utils.getMethodFromClassByPropertyName(clazz, propertyName, true);
		if(getter == null) {
			return;
		}
		QuestionAnswerChoice answerChoice = null;
		// The number answer holds the choice id here, as stored by
		// getMultipleChoiceAnswerFromQuestionAndAnswer.
		if(Objects.nonNull(answer.getNumberAnswer())
				&& Question.QuestionType.fromCode(answer.getQuestionType()).isMultipleChoicesSingleSelection()
				&& questionEJB.doesQuestionHaveAnyAnswerChoice(answer.getIdQuestion())) {
			answerChoice = utilsEJB.findEntity(QuestionAnswerChoice.class, answer.getNumberAnswer().longValue());
		}
		if(getter.getReturnType().isAssignableFrom(String.class)) {
			String stringAnswer = Objects.nonNull(answerChoice) ? answerChoice.getAnswerValue() : answer.getStringAnswer();
			Utils.setPropertyValueToObject(object, propertyName, stringAnswer, String.class);
		} else if(getter.getReturnType().isAssignableFrom(BigDecimal.class)) {
			BigDecimal bigDecimalAnswer = Objects.nonNull(answerChoice) ? StringUtils.getBigDecimalFromStr(answerChoice.getAnswerValue())
					: answer.getNumberAnswer();
			Utils.setPropertyValueToObject(object, propertyName, bigDecimalAnswer, BigDecimal.class);
		} else if(getter.getReturnType().isAssignableFrom(Long.class)) {
			Long longAnswer = Objects.nonNull(answerChoice) ? StringUtils.getLongFromStr(answerChoice.getAnswerValue())
					: NumberUtils.getLongFromBigDecimal(answer.getNumberAnswer());
			Utils.setPropertyValueToObject(object, propertyName, longAnswer, Long.class);
		} else if(getter.getReturnType().isAssignableFrom(Integer.class)) {
			Integer integerAnswer = Objects.nonNull(answerChoice) ? StringUtils.getIntegerFromStr(answerChoice.getAnswerValue())
					: NumberUtils.getIntegerFromBigDecimal(answer.getNumberAnswer());
			Utils.setPropertyValueToObject(object, propertyName, integerAnswer, Integer.class);
		} else if(getter.getReturnType().isAssignableFrom(Date.class)) {
			Date dateAnswer = Objects.nonNull(answerChoice) ? StringUtils.getDateFromStr(answerChoice.getAnswerValue())
					: answer.getDateAnswer();
			Utils.setPropertyValueToObject(object, propertyName, dateAnswer, Date.class);
		} else if(getter.getReturnType().isAssignableFrom(LocalDate.class)) {
			LocalDate dateAnswer = Objects.nonNull(answerChoice) ? StringUtils.getLocalDateFromStr(answerChoice.getAnswerValue())
					: DateUtils.convertDateToLocalDate(answer.getDateAnswer());
			Utils.setPropertyValueToObject(object, propertyName, dateAnswer, LocalDate.class);
		} else if(getter.getReturnType().isAssignableFrom(LocalDateTime.class)) {
			LocalDateTime dateTimeAnswer = Objects.nonNull(answerChoice) ? StringUtils.getLocalDateTimeFromStr(answerChoice.getAnswerValue())
					: DateUtils.convertDateToLocalDateTime(answer.getDateAnswer());
			Utils.setPropertyValueToObject(object, propertyName, dateTimeAnswer, LocalDateTime.class);
		} else if(getter.getReturnType().isAssignableFrom(byte[].class)) {
			Utils.setPropertyValueToObject(object, propertyName, answer.getBlobAnswer(), byte[].class);
		}
	}
	/**
	 * Creates one new object per stored multiple-choice row and sets the mapped property from it.
	 * A number with choices becomes that choice's answerValue, a number without choices a Long,
	 * and a string a String. A row with neither value still adds an empty object.
	 */
	private <T> List<T> getObjectsFromMultipleAnswers(Class<T> clazz, VQuestionnaireAnswer answer) {
		String fieldPropertyName = StringUtils.convertUnderscoreSeparatedStringToCamelCase(answer.getMapColumnName());
		List<QuestionnaireAnswerMultiple> answerMultipleList = getQuestionnaireAnswerMultipleListFromQuestionnaireAnswers(Arrays.asList(answer.getId()));
		List<T> objectList = new ArrayList<>();
		for (QuestionnaireAnswerMultiple answerMultiple : answerMultipleList) {
			try {
				T object = clazz.newInstance();
				objectList.add(object);
				if (Objects.nonNull(answerMultiple.getNumberAnswer())) {
					if (questionEJB.doesQuestionHaveAnyAnswerChoice(answer.getIdQuestion())) {
						QuestionAnswerChoice answerChoice = utilsEJB.findEntity(QuestionAnswerChoice.class, answerMultiple.getNumberAnswer());
						Utils.setPropertyValueToObject(object, fieldPropertyName, Objects.nonNull(answerChoice) ? answerChoice.getAnswerValue() : null, String.class);
					} else {
						Utils.setPropertyValueToObject(object, fieldPropertyName, answerMultiple.getNumberAnswer(), Long.class);
					}
				} else if (Objects.nonNull(answerMultiple.getStringAnswer())){
					Utils.setPropertyValueToObject(object, fieldPropertyName, answerMultiple.getStringAnswer(), String.class);
				}
			} catch (InstantiationException | IllegalAccessException e) {
				Logger.log(e);
			}
		}
		return objectList;
	}

	/**
	 * The same two-row search as for owners, by boat name only; null when no name was answered.
	 */
	private List<VPlovila> getFirstFewBoatsByQuestionnaireAnswers(MarinaProxy marinaProxy, List<VQuestionnaireAnswer> answers) {
		String ime = getBoatFieldStringValueFromQuestionnaireAnswers(answers, "IME");
		if (StringUtils.isBlank(ime)) {
			return null;
		}
		return plovilaEJB.getPlovilaFilterResultList(marinaProxy, 0, 2, getBoatFilterDataFromBoatName(ime), null);
	}

	private String getBoatFieldStringValueFromQuestionnaireAnswers(List<VQuestionnaireAnswer> answers, String field) {
		for (VQuestionnaireAnswer answer : answers) {
			if (StringUtils.areTrimmedStrEql(answer.getMapTableName(), "PLOVILA") && StringUtils.areTrimmedStrEql(answer.getMapColumnName(), field)) {
				return answer.getStringAnswer();
			}
		}
		return null;
	}

	private VPlovila getBoatFilterDataFromBoatName(String ime) {
		VPlovila plovilaFilterData = new VPlovila();
		plovilaFilterData.setIme(ime);
		return plovilaFilterData;
	}

	@Override
	public Plovila getBoatDataFromQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster) {
		QuestionnaireAnswerMaster questionnaireAnswerMaster = utilsEJB.findEntity(QuestionnaireAnswerMaster.class, idQuestionnaireAnswerMaster);
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(idQuestionnaireAnswerMaster);
		return getBoatDataFromQuestionnaireAnswers(questionnaireAnswerMaster, answers);
	}

	/**
	 * Any answer mapped to PLOVILA means a new unsaved Plovila built from the answers; otherwise
	 * the master's linked one is returned.
	 */
	private Plovila getBoatDataFromQuestionnaireAnswersWithExistenceCheck(QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		if (QuestionnaireUtils.isAnyAnswerMappedToTable("PLOVILA", answers)) {
			return getBoatDataFromQuestionnaireAnswers(questionnaireAnswerMaster, answers);
		} else {
			return utilsEJB.findEntity(Plovila.class, questionnaireAnswerMaster.getIdPlovila());
		}
	}

	/**
	 * The owner is taken from the master before the answers are applied, so a mapped owner column
	 * overrides it.
	 */
	private Plovila getBoatDataFromQuestionnaireAnswers(QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		Plovila plovila = new Plovila();
		plovila.setIdLastnika(questionnaireAnswerMaster.getIdLastnika());
		fillBoatDataFromDynamicQuestionnaireAnswers(plovila, answers);
		return plovila;
	}

	private void fillBoatDataFromDynamicQuestionnaireAnswers(Plovila plovila, List<VQuestionnaireAnswer> answers) {
		for (VQuestionnaireAnswer answer : answers) {
			if (StringUtils.areTrimmedStrEql(answer.getMapTableName(), "PLOVILA") && !StringUtils.isBlank(answer.getMapColumnName()) && !answer.areAllAnswersBlank()) {
				setObjectValueFromAnswer(Plovila.class, plovila, answer);
			}
		}
	}

	@Override
	public Rezervac getRezervacDataFromQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster) {
		QuestionnaireAnswerMaster questionnaireAnswerMaster = utilsEJB.findEntity(QuestionnaireAnswerMaster.class, idQuestionnaireAnswerMaster);
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(idQuestionnaireAnswerMaster);
		return getRezervacDataFromQuestionnaireAnswers(questionnaireAnswerMaster, answers);
	}

	/**
	 * Returns an unsaved Rezervac tied to the master and filled from REZERVAC answers; the caller
	 * adds owner and boat.
	 */
	private Rezervac getRezervacDataFromQuestionnaireAnswers(QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		Rezervac rezervac = new Rezervac();
		rezervac.setIdQuestionnaireAnswerMaster(questionnaireAnswerMaster.getId());
		fillRezervacDataFromDynamicQuestionnaireAnswers(rezervac, answers);
		return rezervac;
	}

	private void fillRezervacDataFromDynamicQuestionnaireAnswers(Rezervac rezervac, List<VQuestionnaireAnswer> answers) {
		for (VQuestionnaireAnswer answer : answers) {
			if (StringUtils.areTrimmedStrEql(answer.getMapTableName(), "REZERVAC") && !StringUtils.isBlank(answer.getMapColumnName()) && !answer.areAllAnswersBlank()) {
				setObjectValueFromAnswer(Rezervac.class, rezervac, answer);
			}
		}
	}

	/**
	 * Builds a portal link shaped as <portal address>?<action>=questionnaire&<answer
	 * hash>=<idHash>, plus &<location>=<code> when the proxy's location is found. The parameter
	 * names come from URLParam.
	 */
	@Override
	public String createUrlAddressForQuestionnaireAnswerMaster(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		String urlServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		urlServerAddress = CommonUtils.getURLAddressForWebApplicationPath(urlServerAddress, "portal");
		StringBuilder sb = new StringBuilder();
		sb.append(urlServerAddress);
		sb.append("?").append(URLParam.ACTION.getName()).append("=").append("questionnaire");
		sb.append("&").append(URLParam.ANSWER_HASH.getName()).append("=").append(questionnaireAnswerMaster.getIdHash());
		Nnlocation nnlocation = utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
		if (Objects.nonNull(nnlocation)) {
			sb.append("&").append(URLParam.LOCATION.getName()).append("=").append(nnlocation.getSifra());
		}
		return sb.toString();
	}

	/**
	 * Runs the stored query with the master's link for paramEntityTableName as the parameter
	 * value. Returns null when the master or the query id is missing.
	 */
	@Override
	public String getQueryStringResultForQuestionnaireAnswerMaster(QuestionnaireAnswerMaster questionnaireAnswerMaster, Long idQuery, String paramEntityTableName) {
		if (Objects.isNull(questionnaireAnswerMaster) || Objects.isNull(idQuery)) {
			return null;
		}
		QueryDB queryDB = utilsEJB.findEntity(QueryDB.class, idQuery);
		Object queryParamValue = getParameterValueFromQuestionnaireAnswerMasterAndTableName(questionnaireAnswerMaster, paramEntityTableName);
		return getStringValueFromQuery(queryDB, queryParamValue);
	}

	/**
	 * Without active parameters, the SQL runs as it is; otherwise only the first parameter is
	 * bound.
	 */
	private <T> String getStringValueFromQuery(QueryDB queryDB, T queryParamValue) {
		List<QueryParameter> queryParams = queryParameterEJB.getActiveQueryParametersByIdQuery(queryDB.getIdQuery());
		if (Utils.isNullOrEmpty(queryParams)) {
			return getStringValueFromNativeQuery(queryDB.getSql());
		}
		return getStringValueFromNativeQueryWithSingleParameter(queryDB.getSql(), queryParams.get(0), queryParamValue);
	}

	/**
	 * All rows are joined into one comma-separated string.
	 */
	private <T> String getStringValueFromNativeQuery(String sql) {
		List<T> queryResultList = queryEJB.getResultListFromNativeQuery(sql);
		return Utils.getCommaSeparatedStringsFromList(queryResultList);
	}

	/**
	 * A single row is returned in its string form, or null. Several rows are joined with
	 * getStringSeparatedStringsFromList, and no rows gives null.
	 */
	private <T> String getStringValueFromNativeQueryWithSingleParameter(String sql, QueryParameter queryParam, T queryParamValue) {
		List<T> queryResultList = queryEJB.getResultListFromNativeQueryWithSingleParameter(sql, queryParam, queryParamValue);
		if (Utils.isNotNullOrEmpty(queryResultList)) {
			if (queryResultList.size() == 1) {
				return Objects.isNull(queryResultList.get(0)) ? null : queryResultList.get(0).toString();
			}
			return Utils.getStringSeparatedStringsFromList("", queryResultList);
		}
		return null;
	}

	/**
	 * Picks the master's id for the named table, only when that id is set. An unlisted table name
	 * or an unset link gives null.
	 */
	private Object getParameterValueFromQuestionnaireAnswerMasterAndTableName(QuestionnaireAnswerMaster questionnaireAnswerMaster, String paramEntityTableName) {
		if (StringUtils.isBlank(paramEntityTableName)) {
			return null;
		}
		if (Objects.nonNull(questionnaireAnswerMaster.getIdPlovila()) && StringUtils.areTrimmedStrEql(paramEntityTableName, "PLOVILA")) {
			return questionnaireAnswerMaster.getIdPlovila();
		} else if (Objects.nonNull(questionnaireAnswerMaster.getIdLastnika()) && StringUtils.areTrimmedStrEql(paramEntityTableName, "KUPCI")) {
			return questionnaireAnswerMaster.getIdLastnika();
		} else if (Objects.nonNull(questionnaireAnswerMaster.getIdPogodbe()) && StringUtils.areTrimmedStrEql(paramEntityTableName, "M_POGODBE")) {
			return questionnaireAnswerMaster.getIdPogodbe();
		} else if (Objects.nonNull(questionnaireAnswerMaster.getIdDn()) && StringUtils.areTrimmedStrEql(paramEntityTableName, "M_DE_NA")) {
			return questionnaireAnswerMaster.getIdDn();
		} else if (Objects.nonNull(questionnaireAnswerMaster.getIdRezervac()) && StringUtils.areTrimmedStrEql(paramEntityTableName, "REZERVAC")) {
			return questionnaireAnswerMaster.getIdRezervac();
		} else if (Objects.nonNull(questionnaireAnswerMaster.getIdNajave()) && StringUtils.areTrimmedStrEql(paramEntityTableName, "NAJAVE")) {
			return questionnaireAnswerMaster.getIdNajave();
		} else if (Objects.nonNull(questionnaireAnswerMaster.getIdWaitlist()) && StringUtils.areTrimmedStrEql(paramEntityTableName, "WAITLIST")) {
			return questionnaireAnswerMaster.getIdWaitlist();
		}
		return null;
	}

	@Override
	public List<DocumentFile> getDocumentFilesDataFromQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster) {
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(idQuestionnaireAnswerMaster);
		return getDocumentFilesDataFromQuestionnaireAnswers(answers);
	}

	/**
	 * Each signature answer becomes a DocumentFile named signature.png holding the BLOB; other
	 * answers are left out.
	 */
	private List<DocumentFile> getDocumentFilesDataFromQuestionnaireAnswers(List<VQuestionnaireAnswer> answers) {
		List<DocumentFile> documentFileList = new ArrayList<>(answers.size());
		for (VQuestionnaireAnswer answer : answers) {
			if (Question.QuestionType.fromCode(answer.getQuestionType()) == Question.QuestionType.SIGNATURE) {
				DocumentFile documentFile = new DocumentFile();
				documentFile.setTablename(answer.getMapTableName());
				documentFile.setFiledata(answer.getBlobAnswer());
				documentFile.setFilename("signature.png");
				documentFile.setType(DocumentFile.Type.SIGNATURE.getCode());
				documentFileList.add(documentFile);
			}
		}
		return documentFileList;
	}

	/**
	 * Counts distinct answer ids with the same filters as the list.
	 */
	@Override
	public Long getQuestionnaireAnswerFilterResultsCount(MarinaProxy marinaProxy, VQuestionnaireAnswer filterData) {
		String queryStr = createQueryStringWithoutSortConditionForQuestionnaireAnswer(filterData, true, null);
		TypedQuery<Long> query = setParametersAndReturnQueryForQuestionnaireAnswer(marinaProxy, Long.class, filterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Uses two queries again: the page of distinct ids with their sort columns, then the full view
	 * rows for those ids in the same order.
	 */
	@Override
	public List<VQuestionnaireAnswer> getQuestionnaireAnswerFilterResultList(MarinaProxy marinaProxy, int offset, int limit, VQuestionnaireAnswer filterData,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		SortCriteria sortCriteria = getQuestionnaireAnswerSortCriteria(marinaProxy, "Q", propertiesSortStates);
		String queryStrIds = createQueryStringWithoutSortConditionForQuestionnaireAnswer(filterData, false, sortCriteria);
		queryStrIds += sortCriteria.getSortWithOrderByAndId();
		TypedQuery<Object[]> query = setParametersAndReturnQueryForQuestionnaireAnswer(marinaProxy, Object[].class, filterData, queryStrIds);
		List<Object[]> allResultIds;
		if (offset == -1 && limit == -1) {
			allResultIds = query.getResultList();
		} else {
			allResultIds = query.setFirstResult(offset).setMaxResults(limit).getResultList();
		}
		List<VQuestionnaireAnswer> results = new LinkedList<>();
		if (!allResultIds.isEmpty()) {
			TypedQuery<VQuestionnaireAnswer> typedQuery = QueryUtils.getFinalQueryForIdList(
					em, VQuestionnaireAnswer.class, "VQuestionnaireAnswer", "Q", "id", getIdListFromVQuestionnaireAnswerResultList(allResultIds), sortCriteria.getSortWithOrderByAndId());
			results = typedQuery.getResultList();
		}
		return results;
	}

	/**
	 * The id is the first column of each row; the remaining columns are sort columns.
	 */
	private List<Long> getIdListFromVQuestionnaireAnswerResultList(List<Object[]> resultList) {
		List<Long> ids = new LinkedList<>();
		for (Object[] objArr : resultList) {
			ids.add((Long) objArr[0]);
		}
		return ids;
	}

	/**
	 * The sort columns are added to the DISTINCT select because SQL requires ORDER BY columns to
	 * appear in a DISTINCT select list. The count form does not need them.
	 */
	private String createQueryStringWithoutSortConditionForQuestionnaireAnswer(VQuestionnaireAnswer filterData, boolean isCount, SortCriteria sortCriteria) {
		StringBuilder sb = new StringBuilder();
		if (isCount) {
			sb.append("SELECT COUNT(DISTINCT Q.id) FROM VQuestionnaireAnswer Q ");
		} else {
			sb.append("SELECT DISTINCT Q.id");
			if (sortCriteria != null) {
				sb.append(", ").append(sortCriteria.getCommaSeparatedColumns());
			}
			sb.append(" FROM VQuestionnaireAnswer Q ");
		}
		sb.append("WHERE Q.id IS NOT NULL ");
		if (!Utils.isNullOrEmpty(filterData.getIdQuestionnaireAnswerMasterList())) {
			sb.append("AND Q.idQuestionnaireAnswerMaster IN :idQuestionnaireAnswerMasterList ");
		}
		if (filterData.getIdMarinaEvent() != null) {
			sb.append("AND Q.idMarinaEvent = :idMarinaEvent ");
		}
		if (filterData.getIdQuestionnaire() != null) {
			sb.append("AND Q.idQuestionnaire = :idQuestionnaire ");
		}
		if (filterData.getIdLastnika() != null) {
			sb.append("AND Q.idLastnika = :idLastnika ");
		}
		if (filterData.getIdPlovila() != null) {
			sb.append("AND Q.idPlovila = :idPlovila ");
		}
		if (filterData.getStatus() != null) {
			sb.append("AND Q.status = :status ");
		}
		return sb.toString();
	}

	private <T> TypedQuery<T> setParametersAndReturnQueryForQuestionnaireAnswer(MarinaProxy marinaProxy, Class<T> resultClass,
			VQuestionnaireAnswer filterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, resultClass);
		if (!Utils.isNullOrEmpty(filterData.getIdQuestionnaireAnswerMasterList())) {
			query.setParameter("idQuestionnaireAnswerMasterList", filterData.getIdQuestionnaireAnswerMasterList());
		}
		if (filterData.getIdMarinaEvent() != null) {
			query.setParameter("idMarinaEvent", filterData.getIdMarinaEvent());
		}
		if (filterData.getIdQuestionnaire() != null) {
			query.setParameter("idQuestionnaire", filterData.getIdQuestionnaire());
		}
		if (filterData.getIdLastnika() != null) {
			query.setParameter("idLastnika", filterData.getIdLastnika());
		}
		if (filterData.getIdPlovila() != null) {
			query.setParameter("idPlovila", filterData.getIdPlovila());
		}
		if (filterData.getStatus() != null) {
			query.setParameter("status", filterData.getStatus());
		}
		return query;
	}

	/**
	 * Derives both the ORDER BY text and the matching column list from one map, so the select and
	 * the sort stay in step. The default sort is by questionnaire id.
	 */
	private SortCriteria getQuestionnaireAnswerSortCriteria(MarinaProxy marinaProxy, String alias, LinkedHashMap<String, Boolean> propertiesSortStates) {
		SortCriteria sortCriteria = new SortCriteria();
		LinkedHashMap<String, Boolean> finalPropertiesSortStates = propertiesSortStates;
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			finalPropertiesSortStates = new LinkedHashMap<>();
			finalPropertiesSortStates.put("idQuestionnaire", true);
		}
		sortCriteria.setSortWithOrderByAndId(QueryUtils.createSortCriteria(alias, "id", finalPropertiesSortStates));
		sortCriteria.setCommaSeparatedColumns(QueryUtils.getCommaSeparatedColumnsFromSortMap(alias, finalPropertiesSortStates));
		return sortCriteria;
	}

	/**
	 * A question with a value query is answered with that query's first result; otherwise its
	 * default answer is converted to returnType.
	 */
	@Override
	public Object getQuestionAnswerValueBasedOnReturnType(VSectionQuestion sectionQuestion, Class<?> returnType) {
		if (Objects.isNull(sectionQuestion)) {
			return null;
		}
		if (Objects.nonNull(sectionQuestion.getQuestionIdQueryValue())) {
			QueryDB queryValue = utilsEJB.findEntity(QueryDB.class, sectionQuestion.getQuestionIdQueryValue());
			Object queryValueAnswer = queryEJB.getFirstResultFromNativeQuery(queryValue.getSql());
			return queryValueAnswer;
		}
		return sectionQuestion.getQuestionDefaultAnswerValueBasedOnReturnType(returnType);
	}

	/**
	 * Moves at most 1000 answers with BLOB content per call into the file store, each through the
	 * same save used for a new answer. A save that fails with InternalNRException is logged, and
	 * the loop goes on.
	 */
	@Override
	public void transferAllQuestionnaireAnswerFilesFromDatabaseToFileSystem() {
		List<QuestionnaireAnswer> questionnaireAnswers =
				em.createNamedQuery("QuestionnaireAnswer.getAllByNonNullBlobAnswer", QuestionnaireAnswer.class)
						.setFirstResult(0).setMaxResults(1000).getResultList();
		for (QuestionnaireAnswer questionnaireAnswer : questionnaireAnswers) {
			tryToSaveQuestionnaireAnswerFile(questionnaireAnswer);
		}
	}
	/**
	 * An empty selection is refused with a CheckException; null or empty serialized output becomes
	 * an InternalException.
	 */
	@Override
	public byte[] getQuestionnaireTransferByteData(MarinaProxy marinaProxy, List<Long> idQuestionnaireList) throws IrmException {
		if (Utils.isNullOrEmpty(idQuestionnaireList)) {
			throw new CheckException(marinaProxy.getTranslation("PLEASE_SELECT_AT_LEAST_ONE_RECORD"));
		}
		QuestionnaireTransferData transferData = loadQuestionnaireTransferData(idQuestionnaireList);
		byte[] transferByteData = SerializeUtils.serializeObjectToByteArray(transferData);
		if (transferByteData != null && transferByteData.length != 0) {
			return transferByteData;
		}
		throw new InternalException(marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
	}

	/**
	 * Gathers everything a questionnaire needs elsewhere: the questionnaires, their section links,
	 * section questions, the questions used or compared, their answer choices, the sections and
	 * the referenced queries. Query data is added only when some query id was found.
	 */
	private QuestionnaireTransferData loadQuestionnaireTransferData(List<Long> idQuestionnaireList) {
		QuestionnaireTransferData data = new QuestionnaireTransferData();
		List<Questionnaire> questionnaireList = getAllQuestionnairesByQuestionnaireIdList(idQuestionnaireList);
		data.setQuestionnaireList(questionnaireList);
		List<QuestionnaireSection> questionnaireSectionList = getAllQuestionnaireSectionsByQuestionnaireIdList(idQuestionnaireList);
		data.setQuestionnaireSectionList(questionnaireSectionList);
		List<SectionQuestion> sectionQuestionList = getAllSectionQuestionsByQuestionnaireIdList(idQuestionnaireList);
		data.setSectionQuestionList(sectionQuestionList);
		List<Question> questionList = getQuestionList(sectionQuestionList);
		data.setQuestionList(questionList);
		List<QuestionAnswerChoice> answerList = getAnswerList(questionList);
		data.setAnswerList(answerList);
		List<Section> sectionList = getSectionList(questionnaireSectionList);
		data.setSectionList(sectionList);
		List<Long> idQueryList = new ArrayList<Long>();
		getIdQueryListFromQuestionnaires(questionnaireList, idQueryList);
		getIdQueryListFromSectionQuestions(sectionQuestionList, idQueryList);
		getIdQueryListFromQuestions(questionList, idQueryList);
		if (idQueryList.size() > 0) {
			data.setQueryTransferData(queryEJB.readQueryTransferData(idQueryList));
		}
		return data;
	}

	/**
	 * Loads each section once; the HashMap drops duplicates but gives no fixed order.
	 */
	private List<Section> getSectionList(List<QuestionnaireSection> questionnaireSectionList) {
		Map<Long, Section> result = new HashMap<Long, Section>(); 
		for (QuestionnaireSection sq : questionnaireSectionList) {
			if (!result.containsKey(sq.getIdSection())) {
				Section section = utilsEJB.findEntity(Section.class, sq.getIdSection());
				if (section != null) {
					result.put(section.getId(), section);
				}
			}
		}
		return new ArrayList<>(result.values());
	}

	/**
	 * This and the next two helpers add query ids to one shared list, skipping null or zero ids
	 * and ids already present.
	 */
	private void getIdQueryListFromQuestionnaires(List<Questionnaire> questionnaireList, List<Long> idQueryList) {
		for (Questionnaire q : questionnaireList) {
			if (!NumberUtils.isEmptyOrZero(q.getIdQueryValidation()) && !idQueryList.contains(q.getIdQueryValidation())) {
				idQueryList.add(q.getIdQueryValidation());
			}
		}
	}

	private void getIdQueryListFromSectionQuestions(List<SectionQuestion> sectionQuestionList, List<Long> idQueryList) {
		for (SectionQuestion sq : sectionQuestionList) {
			if (!NumberUtils.isEmptyOrZero(sq.getIdQueryCompare()) && !idQueryList.contains(sq.getIdQueryCompare())) {
				idQueryList.add(sq.getIdQueryCompare());
			}
		}
	}

	private void getIdQueryListFromQuestions(List<Question> questionList, List<Long> idQueryList) {
		for (Question q : questionList) {
			if (!NumberUtils.isEmptyOrZero(q.getIdQueryQuestion()) && !idQueryList.contains(q.getIdQueryQuestion())) {
				idQueryList.add(q.getIdQueryQuestion());
			}
		}
	}

	/**
	 * Includes questions referenced only as comparison targets, each loaded once.
	 */
	private List<Question> getQuestionList(List<SectionQuestion> sectionQuestionList) {
		Map<Long, Question> questions = new HashMap<Long, Question>();
		for (SectionQuestion sq : sectionQuestionList) {
			addQuestionToMap(sq.getIdQuestion(), questions);
			addQuestionToMap(sq.getIdQuestionCompare(), questions);
		}
		return new ArrayList<>(questions.values());
	}

	/**
	 * Collects every answer choice of the exported questions, once per choice id.
	 */
	private List<QuestionAnswerChoice> getAnswerList(List<Question> questionList) {
		Map<Long, QuestionAnswerChoice> answers = new HashMap<Long, QuestionAnswerChoice>();
		for (Question question : questionList) {
			List<QuestionAnswerChoice> answerList = questionEJB.getAnswerChoicesForQuestion(question.getId());
			for (QuestionAnswerChoice answer : answerList) {
				if (!answers.containsKey(answer.getId())) {
					answers.put(answer.getId(), answer);
				}
			}
		}
		return new ArrayList<>(answers.values());
	}

	private void addQuestionToMap(Long idQuestion, Map<Long, Question> questions) {
		if (!questions.containsKey(idQuestion)) {
			Question q = utilsEJB.findEntity(Question.class, idQuestion);
			if (q != null) {
				questions.put(q.getId(), q);
			}
		}
	}

	private List<SectionQuestion> getAllSectionQuestionsByQuestionnaireIdList(List<Long> idQuestionnaireList) {
		return em.createNamedQuery("SectionQuestion.getAllByIdQuestionnaireList", SectionQuestion.class)
				.setParameter("idQuestionnaireList", idQuestionnaireList).getResultList();
	}

	private List<QuestionnaireSection> getAllQuestionnaireSectionsByQuestionnaireIdList(List<Long> idQuestionnaireList) {
		return em.createNamedQuery("QuestionnaireSection.getByIdQuestionnaireList", QuestionnaireSection.class)
				.setParameter("idQuestionnaireList", idQuestionnaireList).getResultList();
	}

	private List<Questionnaire> getAllQuestionnairesByQuestionnaireIdList(List<Long> idQuestionnaireList) {
		return em.createNamedQuery("Questionnaire.getAllByIdList", Questionnaire.class)
				.setParameter("idQuestionnaireList", idQuestionnaireList).getResultList();
	}

	/**
	 * The file must be given, carry the serialized-data extension and deserialize to transfer
	 * data; each failure throws before anything is written.
	 */
	@Override
	public void writeQuestionnaireTransferDataInFileToDatabase(MarinaProxy marinaProxy, Long nnLocationId,
			File questionnaireTransferDataFile) throws IrmException {
		if (questionnaireTransferDataFile == null) {
			throw new CheckException(marinaProxy.getTranslation("FILE_NOT_SPECIFIED"));
		}
		if (!FileUtils.isFileExtensionOK(questionnaireTransferDataFile, FileType.SER)) {
			throw new CheckException(marinaProxy.getTranslation("WRONG_FILE_TYPE"));
		}
		QuestionnaireTransferData questionnaireTransferData = (QuestionnaireTransferData) SerializeUtils.deserializeObjectFromFile(questionnaireTransferDataFile);
		if (questionnaireTransferData == null) {
			throw new InternalException(marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
		}
		writeQuestionnaireTransferData(marinaProxy, nnLocationId, questionnaireTransferData);
	}

	/**
	 * Writes in dependency order, each step returning a map from old to new ids: queries,
	 * questions, answer choices, sections, questionnaires, questionnaire sections, then section
	 * questions, which need all the maps. A missing list gives an empty map, so later lookups
	 * against it return null.
	 */
	private void writeQuestionnaireTransferData(MarinaProxy marinaProxy, Long nnLocationId,
			QuestionnaireTransferData questionnaireTransferData) throws IrmException {
		Map<Long, Long> oldToNewQueryIdMap;
		if (questionnaireTransferData.getQueryTransferData() != null) {
			oldToNewQueryIdMap = queryEJB.writeQueryTransferData(marinaProxy, questionnaireTransferData.getQueryTransferData());
		} else {
			oldToNewQueryIdMap = new HashMap<Long, Long>();
		}
		Map<Long, Long> oldToNewQuestionIdMap;
		if (questionnaireTransferData.getQuestionList() != null) {
			List<Long> idQuestionCompareList = getIdQuestionCompareList(questionnaireTransferData.getSectionQuestionList());
			oldToNewQuestionIdMap = writeQuestionTransferData(marinaProxy, questionnaireTransferData.getQuestionList(), idQuestionCompareList, oldToNewQueryIdMap);
		} else {
			oldToNewQuestionIdMap = new HashMap<Long, Long>();
		}
		if (questionnaireTransferData.getAnswerList() != null) {
			writeQuestionAnswerTransferData(marinaProxy, questionnaireTransferData.getAnswerList(), oldToNewQuestionIdMap);
		}
		Map<Long, Long> oldToNewSectionIdMap;
		if (questionnaireTransferData.getSectionList() != null) {
			oldToNewSectionIdMap = writeSectionData(marinaProxy, questionnaireTransferData.getSectionList());
		} else {
			oldToNewSectionIdMap = new HashMap<Long, Long>();
		}
		Map<Long, Long> oldToNewQuestionnaireIdMap;
		if (questionnaireTransferData.getQuestionnaireList() != null) {
			oldToNewQuestionnaireIdMap = writeQuestionnaireData(marinaProxy, nnLocationId, questionnaireTransferData.getQuestionnaireList(), oldToNewQueryIdMap);
		} else {
			oldToNewQuestionnaireIdMap = new HashMap<Long, Long>();
		}
		Map<Long, Long> oldToNewQuestionnaireSectionIdMap;
		if (questionnaireTransferData.getQuestionnaireSectionList() != null) {
			oldToNewQuestionnaireSectionIdMap = writeQuestionnaireSectionData(marinaProxy, questionnaireTransferData.getQuestionnaireSectionList(),
					oldToNewSectionIdMap, oldToNewQuestionnaireIdMap);
		} else {
			oldToNewQuestionnaireSectionIdMap = new HashMap<Long, Long>();
		}
		if (questionnaireTransferData.getSectionQuestionList() != null) {
			writeSectionQuestionsData(marinaProxy, questionnaireTransferData.getSectionQuestionList(), oldToNewQuestionnaireIdMap,
					oldToNewQuestionnaireSectionIdMap, oldToNewSectionIdMap, oldToNewQuestionIdMap, oldToNewQueryIdMap);
		}
	}

	/**
	 * A choice is inserted only when its question was imported, and its id is cleared so it is
	 * stored as new. The touched questions are collected so their stored choice ids can be
	 * remapped.
	 */
	private void writeQuestionAnswerTransferData(MarinaProxy marinaProxy, List<QuestionAnswerChoice> answerList,
			Map<Long, Long> oldToNewQuestionIdMap) {
		Map<Long, Long> oldToNewQuestionAnswerChoiceIdMap = new HashMap<Long, Long>();
		List<Long> questionList = new ArrayList<Long>();
		Long oldAnswerId;
		Long newAnswerId;
		Long newIdQuestion;
		for (QuestionAnswerChoice answer : answerList) {
			newIdQuestion = oldToNewQuestionIdMap.get(answer.getIdQuestion());
			if (!NumberUtils.isEmptyOrZero(newIdQuestion)) {
				oldAnswerId = answer.getId();
				answer.setId(null);
				answer.setIdQuestion(newIdQuestion);
				newAnswerId = questionEJB.insertQuestionAnswerChoice(marinaProxy, answer);
				oldToNewQuestionAnswerChoiceIdMap.put(oldAnswerId, newAnswerId);
				if (!questionList.contains(newIdQuestion)) {
					questionList.add(newIdQuestion);
				}
			}
		}
		updateAnswerIds(marinaProxy, questionList, oldToNewQuestionAnswerChoiceIdMap);
	}

	/**
	 * Only single-selection questions store choice ids in numberValue and numberValueExpected.
	 * Because zeroIfNull turns null into 0, changeAnswerId always gets a value and always reports
	 * a change. A value with no new id, 0 included, is written back as null, while a default of
	 * old choice 15 mapped to 230 becomes 230.
	 */
	private void updateAnswerIds(MarinaProxy marinaProxy, List<Long> questionList,
			Map<Long, Long> oldToNewQuestionAnswerChoiceIdMap) {
		for (Long idQuestion : questionList) {
			Question question = em.find(Question.class, idQuestion);
			if (question != null) {
				if (Question.QuestionType.MULTIPLE_CHOICES_SINGLE_SELECTION == question.getQuestionType()) {
					boolean needsSave = false;					
					long defaultAnswerId = NumberUtils.zeroIfNull(question.getNumberValue()).longValue();
					needsSave = changeAnswerId(question::setNumberValue, defaultAnswerId, oldToNewQuestionAnswerChoiceIdMap) || needsSave;
					long expectedAnswerId = NumberUtils.zeroIfNull(question.getNumberValueExpected()).longValue();
					needsSave = changeAnswerId(question::setNumberValueExpected, expectedAnswerId, oldToNewQuestionAnswerChoiceIdMap) || needsSave;
					if (needsSave) {
						utilsEJB.updateEntity(marinaProxy, question);
					}
				}
			}
		}
		
	}

	/**
	 * Maps the current value through the old-to-new map, setting the new value, or null when there
	 * is none or it is 0. Returns false only for a null current value.
	 */
	private boolean changeAnswerId(Consumer<BigDecimal> setter, Long currentValue, Map<Long, Long> map) {
		if (currentValue != null) {
			Long newValue = map.get(currentValue);
			if (newValue != null && newValue.compareTo(0L) != 0) {
				setter.accept(new BigDecimal(newValue));
			} else {
				setter.accept(null);
			}
			return true;
		}
		return false;
	}

	/**
	 * A section question is imported only when its section was. Its questionnaire, question,
	 * compared question and comparison query ids are remapped to the new ones.
	 */
	private void writeSectionQuestionsData(MarinaProxy marinaProxy, List<SectionQuestion> sectionQuestionList,
			Map<Long, Long> oldToNewQuestionnaireIdMap, Map<Long, Long> oldToNewQuestionnaireSectionIdMap,
			Map<Long, Long> oldToNewSectionIdMap, Map<Long, Long> oldToNewQuestionIdMap, Map<Long, Long> oldToNewQueryIdMap) {
		Long newSectionId;
		for (SectionQuestion sq : sectionQuestionList) {
			newSectionId = oldToNewSectionIdMap.get(sq.getIdSection());
			if (newSectionId != null) {
				sq.setId(null);
				sq.setIdQuestionnaire(oldToNewQuestionnaireIdMap.get(sq.getIdQuestionnaire()));
				sq.setIdSection(newSectionId);
				sq.setIdQuestion(oldToNewQuestionIdMap.get(sq.getIdQuestion()));
				if (!NumberUtils.isEmptyOrZero(sq.getIdQuestionCompare())) {
					sq.setIdQuestionCompare(oldToNewQuestionIdMap.get(sq.getIdQuestionCompare()));
				}
				if (!NumberUtils.isEmptyOrZero(sq.getIdQueryCompare())) {
					sq.setIdQueryCompare(oldToNewQueryIdMap.get(sq.getIdQueryCompare()));
				}
				sectionEJB.insertSectionQuestion(marinaProxy, sq);
			}
		}
	}

	/**
	 * Each questionnaire section is inserted through insertQuestionnaireSection, which also adds
	 * its default section questions.
	 */
	private Map<Long, Long> writeQuestionnaireSectionData(MarinaProxy marinaProxy,
			List<QuestionnaireSection> questionnaireSectionList, Map<Long, Long> oldToNewSectionIdMap, Map<Long, Long> oldToNewQuestionnaireIdMap) throws IrmException {
		HashMap<Long, Long> mappings = new HashMap<Long, Long>();
		Long oldId;
		Long newId;
		for (QuestionnaireSection qs : questionnaireSectionList) {
			oldId = qs.getId();
			qs.setId(null);
			qs.setIdQuestionnaire(oldToNewQuestionnaireIdMap.get(qs.getIdQuestionnaire()));
			qs.setIdSection(oldToNewSectionIdMap.get(qs.getIdSection()));
			newId = insertQuestionnaireSection(marinaProxy, qs);
			mappings.put(oldId, newId);
		}
		return mappings;
	}

	/**
	 * Imported questionnaires are placed at the target location, and their web page, e-mail,
	 * duplicate-check and validation template links are cleared. Only the validation query is
	 * carried over, remapped to its new id. Each questionnaire goes through insertQuestionnaire,
	 * so it gets new audit stamps.
	 */
	private Map<Long, Long> writeQuestionnaireData(MarinaProxy marinaProxy, Long nnLocationId,
			List<Questionnaire> questionnaireList, Map<Long, Long> oldToNewQueryIdMap) {
		HashMap<Long, Long> mappings = new HashMap<Long, Long>();
		Long oldId;
		Long newId;
		for (Questionnaire questionnaire : questionnaireList) {
			oldId = questionnaire.getId();
			questionnaire.setId(null);
			questionnaire.setNnlocationId(nnLocationId);
			questionnaire.setIdWebPageTemplate(null);
			questionnaire.setIdWebPageTemplateSuccess(null);
			questionnaire.setIdEmailTemplate(null);
			questionnaire.setIdDuplicateCheckBoat(null);
			questionnaire.setIdDuplicateCheckOwner(null);
			questionnaire.setIdWebTemplateValidation(null);
			if (!NumberUtils.isEmptyOrZero(questionnaire.getIdQueryValidation())) {
				questionnaire.setIdQueryValidation(oldToNewQueryIdMap.get(questionnaire.getIdQueryValidation()));
			}
			newId = insertQuestionnaire(marinaProxy, questionnaire);
			mappings.put(oldId, newId);
		}
		return mappings;
	}

	/**
	 * Returns the distinct non-zero compared question ids; a null list gives an empty one.
	 */
	private List<Long> getIdQuestionCompareList(List<SectionQuestion> sectionQuestionList) {
		List<Long> result = new ArrayList<Long>();
		if (sectionQuestionList != null) {
			for (SectionQuestion sq : sectionQuestionList) {
				if (!NumberUtils.isEmptyOrZero(sq.getIdQuestionCompare()) && !result.contains(sq.getIdQuestionCompare())) {
					result.add(sq.getIdQuestionCompare());
				}
			}
			return result;
		} else {
			return result;
		}
	}

	// Compared questions are inserted first, the remaining questions afterwards.
	private Map<Long, Long> writeQuestionTransferData(MarinaProxy marinaProxy, List<Question> questionList,
			List<Long> idQuestionCompareList, Map<Long, Long> oldToNewQueryIdMap) {
		HashMap<Long, Long> mappings = new HashMap<Long, Long>();
		HashMap<Long, Question> questionMap = getQuestionMap(questionList);
		Question q;
		Long oldId;
		Long newId;
		for (Long id : idQuestionCompareList) {
			q = questionMap.get(id);
			// Removing the compared question keeps the second loop from inserting it again. With
			// questions 1, 2 and 3 and compared list [3], question 3 is inserted first, then 1 and
			// 2.
			questionList.remove(q);
			q.setId(null);
			if (!NumberUtils.isEmptyOrZero(q.getIdQueryQuestion())) {
				q.setIdQueryQuestion(oldToNewQueryIdMap.get(q.getIdQueryQuestion()));
			}
			newId = questionEJB.insertQuestion(marinaProxy, q);
			mappings.put(id, newId);
		}
		for (Question q2 : questionList) {
			if (!mappings.containsKey(q2.getId())) {
				oldId = q2.getId();
				q2.setId(null);
				if (!NumberUtils.isEmptyOrZero(q2.getIdQueryQuestion())) {
					q2.setIdQueryQuestion(oldToNewQueryIdMap.get(q2.getIdQueryQuestion()));
				}
				newId = questionEJB.insertQuestion(marinaProxy, q2);
				mappings.put(oldId, newId);
			}
		}
		return mappings;
	}

	/**
	 * Inserts each section as new and records its old-to-new id.
	 */
	private Map<Long, Long> writeSectionData(MarinaProxy marinaProxy, List<Section> sectionList) {
		HashMap<Long, Long> mappings = new HashMap<Long, Long>();
		Long oldId;
		Long newId;
		for (Section section : sectionList) {
			oldId = section.getId();
			section.setId(null);
			newId = sectionEJB.insertSection(marinaProxy, section);
			mappings.put(oldId, newId);
		}
		return mappings;
	}

	/**
	 * Indexes the questions by their old id.
	 */
	private HashMap<Long, Question> getQuestionMap(List<Question> questionList) {
		HashMap<Long, Question> result = new HashMap<Long, Question>();
		for (Question q : questionList) {
			result.put(q.getId(), q);
		}
		return result;
	}

	}
