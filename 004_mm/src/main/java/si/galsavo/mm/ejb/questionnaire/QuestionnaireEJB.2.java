package si.galsavo.mm.ejb.questionnaire;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.file.FileDataEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.QuestionnaireAnswer;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.QuestionnaireAnswerMultiple;
import si.galsavo.mm.entities.QuestionnaireSection;
import si.galsavo.mm.entities.VQuestionnaireAnswer;
import si.galsavo.mm.entities.VQuestionnaireAnswerMaster;
import si.galsavo.mm.entities.VQuestionnaireSection;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.FileCRUD;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class QuestionnaireEJB implements QuestionnaireEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private QuestionEJBLocal questionEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private FileDataEJBLocal fileDataEJB;
	@EJB
	private ActEJBLocal actEJB;
	
	/**
	 * Ustvari SQL stavek brez sort dela.
	 *
	 * @param questionnaireSectionFilterData vnosi za filter
	 * @param count - ali se ustvari stavek, ki pridobi seznam ID-jev ali število vseh entitet
	 * @return String str, ki predstavlja SQL stavek
	 */
	private String createQueryStringWithoutSortConditionForQuestionnaireSection(VQuestionnaireSection questionnaireSectionFilterData, boolean count) {
		final StringBuilder queryBuilder = new StringBuilder();
		
		// The count form returns one number. The other form returns ids.
		if (count) {
			queryBuilder.append("SELECT COUNT(Q) FROM VQuestionnaireSection Q ");
		} else {
			queryBuilder.append("SELECT Q.id FROM VQuestionnaireSection Q ");
		}
		// The always-true condition lets every optional filter start with AND.
		queryBuilder.append("WHERE Q.id IS NOT NULL ");
		
		if (questionnaireSectionFilterData.getIdQuestionnaire() != null) {
			queryBuilder.append("AND Q.idQuestionnaire = :idQuestionnaire ");
		}
		return queryBuilder.toString();
	}
	
	private <T> TypedQuery<T> setParametersAndReturnQueryForQuestionnaireSection(MarinaProxy marinaProxy, Class<T> targetClass, VQuestionnaireSection questionnaireSectionFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);		
		// Each parameter here must match a condition added by the query builder under the same
		// null check. Otherwise the query fails on a missing or unknown parameter.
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
		// With no requested sort, the order falls back to the sort attribute with flag true. "id"
		// is passed to the sort builder in both cases.
		if(Utils.isNullOrEmpty(propertiesSortStates)){
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("sort", true);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		} else {
			return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);
		}
	}
	
	@Override
	public void checkAndInsertOrUpdateQuestionnaireSection(MarinaProxy marinaProxy, QuestionnaireSection questionnaireSection) throws CheckException {
		// Validation runs first, so nothing is written when a required id is missing.
		checkQuestionnaireSection(marinaProxy, questionnaireSection);
		// A null id means a new row. Any other id updates the existing one.
		if(questionnaireSection.getId() == null){
			insertQuestionnaireSection(marinaProxy, questionnaireSection);
		} else {
			updateQuestionnaireSection(marinaProxy, questionnaireSection);
		}
	}
	
	public void checkQuestionnaireSection(MarinaProxy marinaProxy, QuestionnaireSection questionnaireSection) throws CheckException {
		// The questionnaire is checked before the section, so only the first missing value is
		// reported.
		if (questionnaireSection.getIdQuestionnaire() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("QUESTIONNAIRE_NS")));
		}
		if (questionnaireSection.getIdSection() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("SECTION_NS")));
		}
	}
	
	@Override
	public QuestionnaireAnswerMaster getQuestionnaireAnswerMasterByIdHash(String idHash) {
		// A blank hash returns null without running a query.
		if (StringUtils.isBlank(idHash)) {
			return null;
		}
		TypedQuery<QuestionnaireAnswerMaster> query = em.createNamedQuery("QuestionnaireAnswerMaster.getByIdHash", QuestionnaireAnswerMaster.class);
		query.setParameter("idHash", idHash);
		// Null when no row matches.
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public QuestionnaireAnswerMaster getQuestionnaireAnswerMasterByIdSaldkont(Long idSaldkont) {
		if (Objects.isNull(idSaldkont)) {
			return null;
		}
		TypedQuery<QuestionnaireAnswerMaster> query = em.createNamedQuery("QuestionnaireAnswerMaster.getByIdSaldkont", QuestionnaireAnswerMaster.class);
		query.setParameter("idSaldkont", idSaldkont);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public Long insertQuestionnaireAnswerMaster(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		setQuestionnaireAnswerMasterDefaultValues(questionnaireAnswerMaster);
		// The creation time is taken from the database clock.
		questionnaireAnswerMaster.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, questionnaireAnswerMaster);
		// This runs after the insert so the new master id exists and can be written back to the
		// linked Najave row. A missing Najave row is skipped.
		updateDependentTablesAfterQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
		return questionnaireAnswerMaster.getId();
	}
	
	private void setQuestionnaireAnswerMasterDefaultValues(QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		// Status defaults to NEW only when none is given.
		if (questionnaireAnswerMaster.getStatus() == null) {
			questionnaireAnswerMaster.setStatus(QuestionnaireAnswerMaster.Status.NEW.getCode());
		}
	}
	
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
	
	@Override
	public void markQuestionnaireAnswerMasterAsCompleted(MarinaProxy marinaProxy, Long id, Long idLastnika, Long idPlovila) {
		// An unknown id is ignored without error.
		QuestionnaireAnswerMaster questionnaireAnswerMaster = utilsEJB.findEntity(QuestionnaireAnswerMaster.class, id);
		if (questionnaireAnswerMaster == null) {
			return;
		}
		questionnaireAnswerMaster.setStatus(QuestionnaireAnswerMaster.Status.COMPLETED.getCode());
		// Null idLastnika or idPlovila keeps the value already stored.
		if (idLastnika != null) {
			questionnaireAnswerMaster.setIdLastnika(idLastnika);
		}
		if (idPlovila != null) {
			questionnaireAnswerMaster.setIdPlovila(idPlovila);
		}
		updateQuestionnaireAnswerMaster(marinaProxy, questionnaireAnswerMaster);
	}

	/**
	 * REQUIRES_NEW commits the cancellation on its own, so it stays even if the caller's
	 * transaction rolls back. This holds only when the method is invoked through the bean
	 * reference.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	@Override
	public void markQuestionnaireAnswerMasterAsCancelledInNewTransaction(MarinaProxy marinaProxy, Long id) {
		markQuestionnaireAnswerMasterAsCancelled(marinaProxy, id);
	}
	
	@Override
	public void markQuestionnaireAnswerMasterAsCancelled(MarinaProxy marinaProxy, Long id) {
		QuestionnaireAnswerMaster questionnaireAnswerMaster = utilsEJB.findEntity(QuestionnaireAnswerMaster.class, id);
		if (questionnaireAnswerMaster == null) {
			return;
		}
		questionnaireAnswerMaster.setStatus(QuestionnaireAnswerMaster.Status.CANCELLED.getCode());
		updateQuestionnaireAnswerMaster(marinaProxy, questionnaireAnswerMaster);
	}
	
	@Override
	public void markQuestionnaireAnswerMasterAsDeleted(MarinaProxy marinaProxy, Long id) {
		QuestionnaireAnswerMaster questionnaireAnswerMaster = utilsEJB.findEntity(QuestionnaireAnswerMaster.class, id);
		if (questionnaireAnswerMaster == null) {
			return;
		}
		questionnaireAnswerMaster.setStatus(QuestionnaireAnswerMaster.Status.DELETED.getCode());
		updateQuestionnaireAnswerMaster(marinaProxy, questionnaireAnswerMaster);
	}
	
	@Override
	public void markQuestionnaireAnswerMastersAsDeleted(MarinaProxy marinaProxy, List<Long> idList) {
		// idList must not be null. Ids with no matching row are skipped one by one.
		for (Long id : idList) {
			markQuestionnaireAnswerMasterAsDeleted(marinaProxy, id);
		}
	}

	@Override
	public Long insertQuestionnaireAnswer(MarinaProxy marinaProxy, QuestionnaireAnswer questionnaireAnswer) {
		// The creation date and user are set only when at least one answer value is filled in.
		// Blank answers are persisted without them.
		if (!questionnaireAnswer.areAllAnswersBlank()) {
			questionnaireAnswer.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
			questionnaireAnswer.setUserCreated(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		}
		em.persist(questionnaireAnswer);
		// This runs after persist because the file is stored under the answer's id. When the save
		// succeeds, the managed entity holds the file reference and a null blob, and that is what
		// gets written.
		tryToSaveQuestionnaireAnswerFileToFileSystemIfNeeded(marinaProxy, questionnaireAnswer, true);
		insertMultipleAnswersFromAnswer(marinaProxy, questionnaireAnswer);
		actEJB.writeTableInsert(marinaProxy, questionnaireAnswer);
		return questionnaireAnswer.getId();
	}

	private void tryToSaveQuestionnaireAnswerFileToFileSystemIfNeeded(MarinaProxy marinaProxy, QuestionnaireAnswer questionnaireAnswer, boolean insert) {
		if (Utils.isNullOrEmpty(questionnaireAnswer.getBlobAnswer())) {
			return;
		}
		if (insert) {
			// On insert, the blob is moved to the file system only when all three hold: the answer
			// has no file reference yet, the file-system setting is on, and the existing
			// QUESTIONNAIRE_ANSWER data was already transferred.
			if (StringUtils.isBlank(questionnaireAnswer.getFileReference())
					&& settingsEJB.isUseFileSystemForFiles(false)
					&& fileDataEJB.wasTableDataAlreadyTransferedToFileSystem(marinaProxy, "QUESTIONNAIRE_ANSWER")) {
				tryToSaveQuestionnaireAnswerFile(questionnaireAnswer);
			}
		} else {
			// On update, the file is rewritten only for answers already kept on the file system,
			// and only when the filename differs from the stored one.
			if (StringUtils.isNotBlank(questionnaireAnswer.getFileReference()) && wasQuestionnaireAnswerFileNameChanged(questionnaireAnswer)) {
				tryToSaveQuestionnaireAnswerFile(questionnaireAnswer);
			}
		}
	}

	private void tryToSaveQuestionnaireAnswerFile(QuestionnaireAnswer questionnaireAnswer) {
		// If unzipping fails, the unzipped data itself is used instead of the first file in the
		// archive.
		FileByteData fileData = FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(questionnaireAnswer.getFilename(), questionnaireAnswer.getBlobAnswer());
		// The file id equals the answer id and is reused as the file reference. The answer must
		// therefore already have an id.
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
		// A missing stored row also counts as a change. Filenames are compared trimmed and
		// case-insensitively.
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
		// A null or empty list inserts no rows.
		if (Utils.isNullOrEmpty(questionnaireAnswer.getMultipleAnswers())) {
			return;
		}
		for (Object answer : questionnaireAnswer.getMultipleAnswers()) {
			QuestionnaireAnswerMultiple questionnaireAnswerMultiple = new QuestionnaireAnswerMultiple(questionnaireAnswer.getId());
			// An element that is neither Long nor String still inserts a row, with both answer
			// values left unset.
			if (answer instanceof Long) {
				questionnaireAnswerMultiple.setNumberAnswer((Long) answer);
			} else if (answer instanceof String) {
				questionnaireAnswerMultiple.setStringAnswer((String) answer);
			}
			utilsEJB.insertEntity(marinaProxy, questionnaireAnswerMultiple);
		}
	}

	@Override
	public void updateQuestionnaireAnswer(MarinaProxy marinaProxy, QuestionnaireAnswer questionnaireAnswer) {
		questionnaireAnswer.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
		questionnaireAnswer.setUserChanged(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		// This runs before updateEntity for two reasons. The stored filename it compares with is
		// still the previous one, and the cleared blob and new reference are included in the
		// update.
		tryToSaveQuestionnaireAnswerFileToFileSystemIfNeeded(marinaProxy, questionnaireAnswer, false);
		utilsEJB.updateEntity(marinaProxy, questionnaireAnswer);
		updateMultipleAnswersFromAnswer(marinaProxy, questionnaireAnswer);
	}

	private void updateMultipleAnswersFromAnswer(MarinaProxy marinaProxy, QuestionnaireAnswer questionnaireAnswer) {
		// A null list leaves the stored rows untouched. An empty list removes every stored row,
		// because noneMatch on an empty stream is always true.
		if (Objects.isNull(questionnaireAnswer.getMultipleAnswers())) {
			return;
		}
		// The stored rows are loaded once, before any delete. The insert loop below then compares
		// against that earlier state, so only values not stored before are added. String values
		// are compared after trimming.
		List<QuestionnaireAnswerMultiple> multipleAnswers = getQuestionnaireAnswerMultipleListFromQuestionnaireAnswers(Arrays.asList(questionnaireAnswer.getId()));
		for (QuestionnaireAnswerMultiple answer : multipleAnswers) {
			// Each element of getMultipleAnswers is cast to the type of the stored row it is
			// compared with.
			if (Objects.nonNull(answer.getStringAnswer()) && questionnaireAnswer.getMultipleAnswers().stream().noneMatch(ma -> StringUtils.areTrimmedStrEql((String) ma, answer.getStringAnswer()))) {
				utilsEJB.deleteEntity(marinaProxy, answer);
			}
			if (Objects.nonNull(answer.getNumberAnswer()) && questionnaireAnswer.getMultipleAnswers().stream().noneMatch(ma -> NumberUtils.isEqualTo((Long) ma, answer.getNumberAnswer()))) {
				utilsEJB.deleteEntity(marinaProxy, answer);
			}
		}
		// Only String and Long elements are inserted here. Elements of other types are ignored on
		// update.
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
		utilsEJB.deleteEntity(marinaProxy, questionnaireAnswer);
		// Multiple-answer rows are found by the answer's id, so they are removed even after the
		// answer itself is deleted.
		deleteMultipleAnswersFromAnswer(marinaProxy, questionnaireAnswer);
	}

	private void deleteMultipleAnswersFromAnswer(MarinaProxy marinaProxy, QuestionnaireAnswer questionnaireAnswer) {
		List<QuestionnaireAnswerMultiple> multipleAnswers = getQuestionnaireAnswerMultipleListFromQuestionnaireAnswers(Arrays.asList(questionnaireAnswer.getId()));
		utilsEJB.deleteEntities(marinaProxy, multipleAnswers);
	}

	@Override
	public Long countQuestionnaireAnswerByIdQuestion(Long idQuestion) {
		TypedQuery<Long> query = em.createNamedQuery("QuestionnaireAnswer.countActiveByIdQuestion", Long.class);
		query.setParameter("idQuestion", idQuestion);
		// getSingleResultOrNull may return null instead of zero.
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

	@Override
	public List<VQuestionnaireAnswer> getViewQuestionnaireAnswersFromAnswers(List<QuestionnaireAnswer> questionnaireAnswers) {
		List<Long> masterAnswerIds = questionnaireAnswers.stream().map(qa -> qa.getIdQuestionnaireAnswerMaster()).collect(Collectors.toList());
		List<Long> questionIds = questionnaireAnswers.stream().map(qa -> qa.getIdQuestion()).collect(Collectors.toList());
		List<QuestionnaireAnswerMaster> masterAnswers = getQuestionnaireAnswerMastersByIds(masterAnswerIds);
		List<Question> questions = questionEJB.getAllQuestionsByIdList(questionIds);
		// The result has the same size and order as the input list.
		List<VQuestionnaireAnswer> viewQuestionnaireAnswers = new ArrayList<>(questionnaireAnswers.size());
		for (QuestionnaireAnswer questionnaireAnswer : questionnaireAnswers) {
			// Missing masters or questions are replaced by empty instances, so each
			// VQuestionnaireAnswer gets non-null objects. Questions are matched by getId_2. Each
			// lookup scans the whole loaded list.
			QuestionnaireAnswerMaster answerMaster = masterAnswers.stream().filter(am -> NumberUtils.isEqualTo(am.getId(), questionnaireAnswer.getIdQuestionnaireAnswerMaster())).findFirst().orElse(new QuestionnaireAnswerMaster());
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
	
	@Override
	public Long getQuestionnaireAnswerMasterFilterResultsCount(MarinaProxy marinaProxy, VQuestionnaireAnswerMaster questionnaireAnswerMasterFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForQuestionnaireAnswerMaster(questionnaireAnswerMasterFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForQuestionnaireAnswerMaster(marinaProxy, Long.class, questionnaireAnswerMasterFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VQuestionnaireAnswerMaster> getQuestionnaireAnswerMasterFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VQuestionnaireAnswerMaster questionnaireAnswerMasterFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getQuestionnaireAnswerMasterSortCriteria(marinaProxy, "Q", propSortStates);
		// The sort clause is appended to the unsorted select. The count variant gets no sort
		// clause, since it returns a single number.
		String queryStr = createQueryStringWithoutSortConditionForQuestionnaireAnswerMaster(questionnaireAnswerMasterFilterData, false) + sortCriteria;
		TypedQuery<VQuestionnaireAnswerMaster> query = setParametersAndReturnQueryForQuestionnaireAnswerMaster(marinaProxy, VQuestionnaireAnswerMaster.class, questionnaireAnswerMasterFilterData, queryStr);
		// Passing -1 for both startIndex and count turns paging off and returns every matching
		// row. Any other pair is applied as offset and page size.
		if (startIndex == -1 && count == -1) {
			return query.getResultList();
		}
		return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
	}
}
