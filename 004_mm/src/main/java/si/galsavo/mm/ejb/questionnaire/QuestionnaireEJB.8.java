package si.galsavo.mm.ejb.questionnaire;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.enums.URLParam;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.query.QueryDBEJBLocal;
import si.galsavo.mm.ejb.query.QueryParameterEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.entities.QueryParameter;
import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.QuestionAnswerChoice;
import si.galsavo.mm.entities.QuestionnaireAnswer;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.QuestionnaireAnswerMultiple;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.entities.VQuestionnaireAnswer;
import si.galsavo.mm.entities.VSectionQuestion;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.util.QuestionnaireUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.SortCriteria;

@Stateless
@LocalBean
public class QuestionnaireEJB implements QuestionnaireEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private PlovilaEJBLocal plovilaEJB;

	@EJB
	private QuestionEJBLocal questionEJB;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@EJB
	private QueryDBEJBLocal queryEJB;

	@EJB
	private QueryParameterEJBLocal queryParameterEJB;

	/**
	 * Builds one new instance of clazz per multiple-answer row of this answer. The mapped column
	 * name is converted to camel case and used as the property to set, so clazz needs a public
	 * no-argument constructor and a matching property.
	 */
	private <T> List<T> getObjectsFromMultipleAnswers(Class<T> clazz, VQuestionnaireAnswer answer) {
		String fieldPropertyName = StringUtils.convertUnderscoreSeparatedStringToCamelCase(answer.getMapColumnName());
		List<QuestionnaireAnswerMultiple> answerMultipleList = getQuestionnaireAnswerMultipleListFromQuestionnaireAnswers(Arrays.asList(answer.getId()));
		List<T> objectList = new ArrayList<>();
		for (QuestionnaireAnswerMultiple answerMultiple : answerMultipleList) {
			try {
				T object = clazz.newInstance();
				// The object is added before any value is set, so a row with neither a number nor
				// a string answer still yields an empty instance in the list.
				objectList.add(object);
				if (Objects.nonNull(answerMultiple.getNumberAnswer())) {
					// For questions with answer choices, the number answer is the id of a
					// QuestionAnswerChoice, and the choice's answer value is stored as a String. A
					// choice that no longer exists stores null.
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

	private List<VPlovila> getFirstFewBoatsByQuestionnaireAnswers(MarinaProxy marinaProxy, List<VQuestionnaireAnswer> answers) {
		String ime = getBoatFieldStringValueFromQuestionnaireAnswers(answers, "IME");
		if (StringUtils.isBlank(ime)) {
			// Returns null rather than an empty list when there is no boat name answer.
			return null;
		}
		// Fetches at most 2 boats from offset 0, matching only on the answered name.
		return plovilaEJB.getPlovilaFilterResultList(marinaProxy, 0, 2, getBoatFilterDataFromBoatName(ime), null);
	}

	private String getBoatFieldStringValueFromQuestionnaireAnswers(List<VQuestionnaireAnswer> answers, String field) {
		// The first answer mapped to PLOVILA and the given column wins, even if its string answer
		// is null.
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

	private Plovila getBoatDataFromQuestionnaireAnswersWithExistenceCheck(QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		// With no answer mapped to PLOVILA, the stored boat is loaded by the master's boat id
		// instead of building a new one.
		if (QuestionnaireUtils.isAnyAnswerMappedToTable("PLOVILA", answers)) {
			return getBoatDataFromQuestionnaireAnswers(questionnaireAnswerMaster, answers);
		} else {
			return utilsEJB.findEntity(Plovila.class, questionnaireAnswerMaster.getIdPlovila());
		}
	}

	/**
	 * Returns a new, unpersisted Plovila whose owner comes from the master and whose other fields
	 * come only from the answers.
	 */
	private Plovila getBoatDataFromQuestionnaireAnswers(QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		Plovila plovila = new Plovila();
		plovila.setIdLastnika(questionnaireAnswerMaster.getIdLastnika());
		fillBoatDataFromDynamicQuestionnaireAnswers(plovila, answers);
		return plovila;
	}

	private void fillBoatDataFromDynamicQuestionnaireAnswers(Plovila plovila, List<VQuestionnaireAnswer> answers) {
		for (VQuestionnaireAnswer answer : answers) {
			// Answers with a blank column name or only blank values are skipped, so they never
			// overwrite a field with an empty value.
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

	@Override
	public String createUrlAddressForQuestionnaireAnswerMaster(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		String urlServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		urlServerAddress = CommonUtils.getURLAddressForWebApplicationPath(urlServerAddress, "portal");
		StringBuilder sb = new StringBuilder();
		sb.append(urlServerAddress);
		// Produces a URL of the form portal-address?action-param=questionnaire&hash-param=idHash,
		// with parameter names taken from URLParam.
		sb.append("?").append(URLParam.ACTION.getName()).append("=").append("questionnaire");
		sb.append("&").append(URLParam.ANSWER_HASH.getName()).append("=").append(questionnaireAnswerMaster.getIdHash());
		Nnlocation nnlocation = utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
		// The location parameter is appended only when the proxy's location id resolves to an
		// entity.
		if (Objects.nonNull(nnlocation)) {
			sb.append("&").append(URLParam.LOCATION.getName()).append("=").append(nnlocation.getSifra());
		}
		return sb.toString();
	}

	@Override
	public String getQueryStringResultForQuestionnaireAnswerMaster(QuestionnaireAnswerMaster questionnaireAnswerMaster, Long idQuery, String paramEntityTableName) {
		// A missing master or query id yields null without running any query.
		if (Objects.isNull(questionnaireAnswerMaster) || Objects.isNull(idQuery)) {
			return null;
		}
		QueryDB queryDB = utilsEJB.findEntity(QueryDB.class, idQuery);
		Object queryParamValue = getParameterValueFromQuestionnaireAnswerMasterAndTableName(questionnaireAnswerMaster, paramEntityTableName);
		return getStringValueFromQuery(queryDB, queryParamValue);
	}

	private <T> String getStringValueFromQuery(QueryDB queryDB, T queryParamValue) {
		List<QueryParameter> queryParams = queryParameterEJB.getActiveQueryParametersByIdQuery(queryDB.getIdQuery());
		// Without active parameters the SQL runs as is and the parameter value is ignored.
		if (Utils.isNullOrEmpty(queryParams)) {
			return getStringValueFromNativeQuery(queryDB.getSql());
		}
		// Only the first active parameter is bound, so the query may declare only one.
		return getStringValueFromNativeQueryWithSingleParameter(queryDB.getSql(), queryParams.get(0), queryParamValue);
	}

	private <T> String getStringValueFromNativeQuery(String sql) {
		List<T> queryResultList = queryEJB.getResultListFromNativeQuery(sql);
		return Utils.getCommaSeparatedStringsFromList(queryResultList);
	}

	private <T> String getStringValueFromNativeQueryWithSingleParameter(String sql, QueryParameter queryParam, T queryParamValue) {
		List<T> queryResultList = queryEJB.getResultListFromNativeQueryWithSingleParameter(sql, queryParam, queryParamValue);
		if (Utils.isNotNullOrEmpty(queryResultList)) {
			// A single row returns its toString(), or null for a null row. Several rows are joined
			// with an empty separator, so "A" and "B" give "AB".
			if (queryResultList.size() == 1) {
				return Objects.isNull(queryResultList.get(0)) ? null : queryResultList.get(0).toString();
			}
			return Utils.getStringSeparatedStringsFromList("", queryResultList);
		}
		return null;
	}

	private Object getParameterValueFromQuestionnaireAnswerMasterAndTableName(QuestionnaireAnswerMaster questionnaireAnswerMaster, String paramEntityTableName) {
		if (StringUtils.isBlank(paramEntityTableName)) {
			return null;
		}
		// The first branch whose id is set and whose table name matches (trimmed) wins. An unknown
		// table name or an unset id gives null, which is then passed as the query parameter value.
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

	private List<DocumentFile> getDocumentFilesDataFromQuestionnaireAnswers(List<VQuestionnaireAnswer> answers) {
		// Capacity is sized for the worst case where every answer is a signature.
		List<DocumentFile> documentFileList = new ArrayList<>(answers.size());
		for (VQuestionnaireAnswer answer : answers) {
			// Only SIGNATURE answers become files. Each one is named signature.png and tagged with
			// the answer's mapped table.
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

	@Override
	public Long getQuestionnaireAnswerFilterResultsCount(MarinaProxy marinaProxy, VQuestionnaireAnswer filterData) {
		// Counts distinct ids with no sort criteria, so it matches the row count of the unpaged
		// result list.
		String queryStr = createQueryStringWithoutSortConditionForQuestionnaireAnswer(filterData, true, null);
		TypedQuery<Long> query = setParametersAndReturnQueryForQuestionnaireAnswer(marinaProxy, Long.class, filterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VQuestionnaireAnswer> getQuestionnaireAnswerFilterResultList(MarinaProxy marinaProxy, int offset, int limit, VQuestionnaireAnswer filterData,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		// This is a two-step load. First the distinct ids are paged together with their sort
		// columns. Then the full rows for those ids are fetched, reapplying the same ordering so
		// the page order is kept.
		SortCriteria sortCriteria = getQuestionnaireAnswerSortCriteria(marinaProxy, "Q", propertiesSortStates);
		String queryStrIds = createQueryStringWithoutSortConditionForQuestionnaireAnswer(filterData, false, sortCriteria);
		queryStrIds += sortCriteria.getSortWithOrderByAndId();
		TypedQuery<Object[]> query = setParametersAndReturnQueryForQuestionnaireAnswer(marinaProxy, Object[].class, filterData, queryStrIds);
		List<Object[]> allResultIds;
		// Passing -1 for both offset and limit disables paging. Any other combination is passed
		// straight to the query.
		if (offset == -1 && limit == -1) {
			allResultIds = query.getResultList();
		} else {
			allResultIds = query.setFirstResult(offset).setMaxResults(limit).getResultList();
		}
		List<VQuestionnaireAnswer> results = new LinkedList<>();
		// Skipping the second query for an empty page avoids building an IN clause with no ids.
		if (!allResultIds.isEmpty()) {
			TypedQuery<VQuestionnaireAnswer> typedQuery = QueryUtils.getFinalQueryForIdList(
					em, VQuestionnaireAnswer.class, "VQuestionnaireAnswer", "Q", "id", getIdListFromVQuestionnaireAnswerResultList(allResultIds), sortCriteria.getSortWithOrderByAndId());
			results = typedQuery.getResultList();
		}
		return results;
	}

	private List<Long> getIdListFromVQuestionnaireAnswerResultList(List<Object[]> resultList) {
		List<Long> ids = new LinkedList<>();
		for (Object[] objArr : resultList) {
			// Relies on Q.id always being the first selected column.
			ids.add((Long) objArr[0]);
		}
		return ids;
	}

	private String createQueryStringWithoutSortConditionForQuestionnaireAnswer(VQuestionnaireAnswer filterData, boolean isCount, SortCriteria sortCriteria) {
		StringBuilder sb = new StringBuilder();
		if (isCount) {
			sb.append("SELECT COUNT(DISTINCT Q.id) FROM VQuestionnaireAnswer Q ");
		} else {
			sb.append("SELECT DISTINCT Q.id");
			if (sortCriteria != null) {
				// With SELECT DISTINCT, ORDER BY columns must also appear in the select list, so
				// the sort columns are selected alongside the id.
				sb.append(", ").append(sortCriteria.getCommaSeparatedColumns());
			}
			sb.append(" FROM VQuestionnaireAnswer Q ");
		}
		// This always-true base condition lets every optional filter begin with AND.
		sb.append("WHERE Q.id IS NOT NULL ");
		// Each condition here must be paired with a setParameter call under the same null or empty
		// check in setParametersAndReturnQueryForQuestionnaireAnswer. JPA rejects a query where a
		// parameter is bound but undeclared, or declared but never bound.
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
		// The parameter checks below mirror the conditions in
		// createQueryStringWithoutSortConditionForQuestionnaireAnswer one for one.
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

	private SortCriteria getQuestionnaireAnswerSortCriteria(MarinaProxy marinaProxy, String alias, LinkedHashMap<String, Boolean> propertiesSortStates) {
		SortCriteria sortCriteria = new SortCriteria();
		LinkedHashMap<String, Boolean> finalPropertiesSortStates = propertiesSortStates;
		// With no sort requested, sorting falls back to idQuestionnaire with value true. The id is
		// always added by createSortCriteria as a tiebreaker.
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			finalPropertiesSortStates = new LinkedHashMap<>();
			finalPropertiesSortStates.put("idQuestionnaire", true);
		}
		sortCriteria.setSortWithOrderByAndId(QueryUtils.createSortCriteria(alias, "id", finalPropertiesSortStates));
		sortCriteria.setCommaSeparatedColumns(QueryUtils.getCommaSeparatedColumnsFromSortMap(alias, finalPropertiesSortStates));
		return sortCriteria;
	}

	@Override
	public Object getQuestionAnswerValueBasedOnReturnType(VSectionQuestion sectionQuestion, Class<?> returnType) {
		if (Objects.isNull(sectionQuestion)) {
			return null;
		}
		// A configured value query takes precedence over the default answer, and returnType is
		// then not applied. Only the first result of the native query is returned.
		if (Objects.nonNull(sectionQuestion.getQuestionIdQueryValue())) {
			QueryDB queryValue = utilsEJB.findEntity(QueryDB.class, sectionQuestion.getQuestionIdQueryValue());
			Object queryValueAnswer = queryEJB.getFirstResultFromNativeQuery(queryValue.getSql());
			return queryValueAnswer;
		}
		return sectionQuestion.getQuestionDefaultAnswerValueBasedOnReturnType(returnType);
	}

	@Override
	public void transferAllQuestionnaireAnswerFilesFromDatabaseToFileSystem() {
		// Each call handles at most the first 1000 answers that have a blob answer.
		List<QuestionnaireAnswer> questionnaireAnswers =
				em.createNamedQuery("QuestionnaireAnswer.getAllByNonNullBlobAnswer", QuestionnaireAnswer.class)
						.setFirstResult(0).setMaxResults(1000).getResultList();
		for (QuestionnaireAnswer questionnaireAnswer : questionnaireAnswers) {
			tryToSaveQuestionnaireAnswerFile(questionnaireAnswer);
		}
	}
}
