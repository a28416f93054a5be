package si.galsavo.mm.ejb.questionnaire;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.interfaces.AreaIDSettable;
import si.galsavo.common.interfaces.DurationRetrievable;
import si.galsavo.common.interfaces.UserDateChangedSettable;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.enquiry.EnquiryEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.najave.NajaveEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderTemplateEJBLocal;
import si.galsavo.mm.entities.Enquiry;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.Nnstate;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.entities.VQuestionnaireAnswer;
import si.galsavo.mm.entities.VWorkOrderTemplate;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mm.entities.WorkOrderTemplate;
import si.galsavo.mm.enums.TableEntityMap;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QuestionnaireUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Turns questionnaire answers into owners, boats, notices and work orders, and writes answers back
 * to the entities they map to.
 */
@Stateless
@LocalBean
public class QuestionnaireEJB implements QuestionnaireEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private EnquiryEJBLocal enquiryEJB;
	@EJB
	private ContractEJBLocal contractEJB;
	@EJB
	private NajaveEJBLocal najaveEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private WorkOrderTemplateEJBLocal workOrderTemplateEJB;

	/**
	 * Each group holds every answer with that sequence number, whatever its table; the table name
	 * only decides which sequence numbers get a key. Answers without a sequence number are
	 * dropped, keys come out in ascending order (sorted, then kept by the LinkedHashMap), and an
	 * empty input gives an empty map.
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
	 * The target class needs a public no-argument constructor. Any reflection failure becomes an
	 * IrmException carrying only the message.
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
	 * An answer is applied only when its table matches, its column is named and it is not all
	 * blank, so blank answers never clear existing values. For a repeated column, the later answer
	 * in the list is applied last.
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
	 * A missing contract is ignored without an error.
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
	 * Owner and boat are created only when the master has neither id, and before the Najave, so
	 * any owner and boat ids set on the master are copied into the new Najave.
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

	private void createNajaveFromQuestionnaireAnswers(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		// No Najave is inserted unless some answer carries NAJAVE data.
		if (isAnyDataPresentInAnswers("NAJAVE", answers)) {
			Najave najave = getNajaveDataFromQuestionnaireAnswers(questionnaireAnswerMaster, answers);
			najaveEJB.insertNajave(marinaProxy, najave);
			questionnaireAnswerMaster.setIdNajave(najave.getId());
		}
	}

	private Najave getNajaveDataFromQuestionnaireAnswers(QuestionnaireAnswerMaster questionnaireAnswerMaster, 
			List<VQuestionnaireAnswer> answers) {
		Najave najave = new Najave();
		// The link fields are set before the answers are applied, so answers mapped to the same
		// columns replace them.
		najave.setIdQuestionnaireAnswerMaster(questionnaireAnswerMaster.getId());
		najave.setIdLastnika(questionnaireAnswerMaster.getIdLastnika());
		najave.setIdPlovila(questionnaireAnswerMaster.getIdPlovila());
		fillObjectDataFromDynamicQuestionnaireAnswers(Najave.class, najave, "NAJAVE", answers);
		return najave;
	}

	private void doActionsAfterQuestionnaireAnswerMasterUpdate(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		Questionnaire questionnaire = utilsEJB.findEntity(Questionnaire.class, questionnaireAnswerMaster.getIdQuestionnaire());
		// An unknown questionnaire leaves the master's entities untouched.
		if (Objects.isNull(questionnaire)) {
			return;
		}
		// Mapped data is written back for a data proxy whose proxy update is not disabled, or
		// whenever shouldUpdateMappedData is set, whatever the proxy settings.
		if ((questionnaire.isActingAsDataProxy() && !questionnaire.isProxyMappedDataUpdateDisabled()) || questionnaire.shouldUpdateMappedData()) {
			updateEntitiesFromQuestionnaireAnswer(marinaProxy, questionnaireAnswerMaster);
		}
		// Notifications are sent only when no success stored procedure name is set.
		if (StringUtils.isBlank(questionnaire.getStoredProcNameSuccess())) {
			sendNotificationsAfterQuestionnaireAnswerMasterUpdate(marinaProxy, questionnaire, questionnaireAnswerMaster);
		}
	}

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
			// Tables with no linked entity on the master are skipped.
			if (Objects.nonNull(entity)) {
				updateEntityFromQuestionnaireAnswers(marinaProxy, entityClass, entity, questionnaireAnswersForTable);
			}
		}
	}

	/**
	 * isAssignableFrom holds when entityClass is the listed class or one of its supertypes, so the
	 * first matching branch wins. An Enquiry is found through the owner id, and unlisted classes
	 * give null.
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

	private void updateEntityFromQuestionnaireAnswers(MarinaProxy marinaProxy, Class<?> entityClass,
			Object entity, List<VQuestionnaireAnswer> questionnaireAnswersForTable) {
		// Generic answer values are applied first, then the special cases, which compare against
		// the stored row, then the audit fields, and only then is the entity written.
		setEntityValuesFromQuestionnaireAnswers(entityClass, entity, questionnaireAnswersForTable);
		updateSpecialCasesEntityValues(entityClass, entity, questionnaireAnswersForTable);
		// Audit fields are set after the answer values, so an answer mapped to the same columns
		// cannot overwrite them.
		if (entity instanceof UserDateChangedSettable) {
			UserDateChangedSettable userDateSettable = (UserDateChangedSettable) entity;
			userDateSettable.setUserChanged(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
			userDateSettable.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
		}
		utilsEJB.updateEntity(marinaProxy, entity);
	}

	private void updateSpecialCasesEntityValues(Class<?> entityClass, Object entity, List<VQuestionnaireAnswer> questionnaireAnswersForTable) {
		if (Objects.isNull(entity)) {
			return;
		}
		// The state description is refreshed only when the answers include the ID_STATE column.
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

	private void updateSpecialOwnerEntityValues(Kupci owner) {
		// The view row holds the stored state, so the description is refreshed only when the state
		// id really changes. It is set to null when the new id does not resolve, and left as is
		// when no stored owner is found.
		VKupci originalOwner = utilsEJB.findEntity(VKupci.class, owner.getId_2());
		if (Objects.nonNull(originalOwner) && NumberUtils.isNotEqualTo(originalOwner.getIdState(), owner.getIdState())) {
			Nnstate state = utilsEJB.findEntity(Nnstate.class, owner.getIdState());
			owner.setState(Objects.nonNull(state) ? state.getDescription() : null);
		}
	}

	@Override
	public void insertOrUpdateOwnersAndBoatsFromQuestionanaireAnswerMasterList(MarinaProxy marinaProxy,
			List<Long> idList, Long selectedIdLastnika, Long selectedIdPlovila) {

		// The selected owner and boat ids apply to every master in the list. Missing masters and
		// those not in NEW status are skipped.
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

			// A boat is only looked up or created once an owner id is known.
			if (isBoatDataInserted && questionnaireAnswer.getIdPlovila() == null && questionnaireAnswer.getIdLastnika() != null) {
				Long idPlovila = insertOrUpdateBoatFromQuestionnaireData(marinaProxy, questionnaireAnswer, answers, selectedIdPlovila);
				questionnaireAnswer.setIdPlovila(idPlovila);
			}

			// The owner is always required for completion, while the boat is required only when
			// the answers carry boat data. A master whose owner or boat could not be resolved
			// stays NEW and is picked up again on a later call.
			if ((isBoatDataInserted && questionnaireAnswer.getIdLastnika() != null && questionnaireAnswer.getIdPlovila() != null)
					|| (!isBoatDataInserted && questionnaireAnswer.getIdLastnika() != null)) {
				markQuestionnaireAnswerMasterAsCompleted(marinaProxy, id, null, null);
			}
		}
	}

	private Long insertOrUpdateOwnerFromQuestionnaireData(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswer,
			List<VQuestionnaireAnswer> answers, Long selectedIdLastnika) {
		// A selected owner skips the search and is updated from the master's referral and enquiry
		// data only.
		if (selectedIdLastnika != null) {
			Kupci selectedOwner = utilsEJB.findEntity(Kupci.class, selectedIdLastnika);
			return updateOwnerDataFromQuestionnaireAnswer(marinaProxy, selectedOwner, questionnaireAnswer);
		}

		// A null search result links nothing, no match inserts a new owner, exactly one match
		// updates it, and several matches are ambiguous, so null is returned and the master keeps
		// no owner.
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

	private Long updateOwnerDataFromQuestionnaireAnswer(MarinaProxy marinaProxy, Kupci kupci, QuestionnaireAnswerMaster questionnaireAnswer) {
		fillOwnerReferralDataFromQuestionnaireAnswerMaster(kupci, questionnaireAnswer);
		// An owner with no enquiry gets a new one, filled from the master.
		Enquiry enquiry = enquiryEJB.getEnquiryAndDependentDataByIdKupca(kupci.getId_2());
		if (enquiry == null) {
			enquiry = new Enquiry();
		}
		fillOwnerEnquiryDataFromQuestionnaireAnswerMaster(enquiry, questionnaireAnswer);
		kupci.setEnquiry(enquiry);
		kupciEJB.updateKupci(marinaProxy, kupci);
		return kupci.getId_2();
	}

	private Long insertOrUpdateBoatFromQuestionnaireData(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswer,
			List<VQuestionnaireAnswer> answers, Long selectedIdPlovila) {
		// A selected boat id is returned as is, and, unlike the owner, its data is not updated.
		if (selectedIdPlovila != null) {
			return selectedIdPlovila;
		}

		// Same rule as for owners, except that a single matching boat is reused without any
		// update.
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

	@Override
	public List<WorkOrderTemplate> getWorkOrderTemplatesFromQuestionnaireAnswers(MarinaProxy marinaProxy,
			QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		// Without a template question there is nothing to filter, so an empty list is returned.
		VQuestionnaireAnswer woTemplateAnswer = QuestionnaireUtils.getWorkOrderTemplateAnswerFromAnswers(answers);
		if (Objects.isNull(woTemplateAnswer)) {
			return Collections.emptyList();
		}
		Plovila boat = getBoatDataFromQuestionnaireAnswersWithExistenceCheck(questionnaireAnswerMaster, answers);
		Object parameterObject = getParameterObjectFromQuestionnaireAnswers(marinaProxy, woTemplateAnswer.getQuestionParamTableName(), answers);

		// Boat length and purpose always filter, while area and duration filter only when the
		// parameter object provides them.
		VWorkOrderTemplate filterData = getWorkOrderTemplateFilterDataFromBoatAndParameterObject(boat, parameterObject);
		List<VWorkOrderTemplate> workOrderTemplates = workOrderTemplateEJB.getAllWorkOrderTemplateFilterResultList(marinaProxy, filterData);
		return workOrderTemplates.stream().map(wot -> new WorkOrderTemplate(wot)).collect(Collectors.toList());
	}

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
	 * All answers are loaded here, not only table-mapped ones, and the result is always persisted.
	 */
	private Object createDocumentFromTemplateFromQuestionnaireAnswerMaster(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster)
			throws IrmException {
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersById(questionnaireAnswerMaster.getId());
		return createDocumentFromTemplateFromQuestionnaireAnswers(marinaProxy, questionnaireAnswerMaster, answers, true);
	}

	@Override
	public Object createDocumentFromTemplateFromQuestionnaireAnswers(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster, 
			List<VQuestionnaireAnswer> answers, boolean persist) throws IrmException {
		VQuestionnaireAnswer woTemplateAnswer = QuestionnaireUtils.getWorkOrderTemplateAnswerFromAnswers(answers);
		// No document is made when there is no template question or it has no numeric answer.
		if (Objects.isNull(woTemplateAnswer) || Objects.isNull(woTemplateAnswer.getNumberAnswer())) {
			return null;
		}
		return createWorkOrderFromQuestionnaireAnswers(marinaProxy, woTemplateAnswer, questionnaireAnswerMaster, answers, persist);
	}

	private MDeNa createWorkOrderFromQuestionnaireAnswers(MarinaProxy marinaProxy, VQuestionnaireAnswer woTemplateAnswer, 
			QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers, boolean persist) throws IrmException {
		Plovila boat = getBoatDataFromQuestionnaireAnswersWithExistenceCheck(questionnaireAnswerMaster, answers);
		Kupci owner = getOwnerDataFromQuestionnaireAnswersWithExistenceCheck(questionnaireAnswerMaster, answers);
		Object parameterObject = getParameterObjectFromQuestionnaireAnswers(marinaProxy, woTemplateAnswer.getQuestionParamTableName(), answers);
		MDeNa workOrderParameter = getWorkOrderParameterFromData(questionnaireAnswerMaster, boat, owner, parameterObject);
		// The numeric answer of the template question is used as the template id.
		MDeNa workOrder = workOrderEJB.createWorkOrderWithServicesAndIssuesFromTemplate(marinaProxy,
				woTemplateAnswer.getNumberAnswer().longValue(), workOrderParameter, persist);
		return workOrder;
	}

}
