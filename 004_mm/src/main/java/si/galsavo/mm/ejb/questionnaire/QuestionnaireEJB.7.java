package si.galsavo.mm.ejb.questionnaire;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.interfaces.BerthIDSettable;
import si.galsavo.common.interfaces.DateFromSettable;
import si.galsavo.common.interfaces.DateToSettable;
import si.galsavo.common.interfaces.TimeFromSettable;
import si.galsavo.common.interfaces.TimeToSettable;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.enquiry.EnquiryEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Enquiry;
import si.galsavo.mm.entities.EnquirySubject;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.KupciVrsta;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MarinaEvent;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.QuestionAnswerChoice;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VQuestionnaireAnswer;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mm.enums.TableEntityMap;
import si.galsavo.mm.util.QuestionnaireUtils;
import si.galsavo.mm.utils.data.CommonParam;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless bean that turns questionnaire answers into entity objects and parameters. Each answer
 * is mapped to a table and column name, and the column name picks the property to set.
 */
@Stateless
@LocalBean
public class QuestionnaireEJB implements QuestionnaireEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private EnquiryEJBLocal enquiryEJB;
	@EJB
	private QuestionEJBLocal questionEJB;

	private Object getParameterObjectFromQuestionnaireAnswers(MarinaProxy marinaProxy, String parameterTableName, List<VQuestionnaireAnswer> answers) {
		// With no parameter table there is no parameter object. Callers then get a null, which
		// matches none of the instanceof checks in getServiceParameterFromData.
		if(StringUtils.isBlank(parameterTableName)) {
			return null;
		}
		Class<?> entityClass = TableEntityMap.getEntityClassFromTableName(parameterTableName);
		// Only answers mapped to the parameter table take part in building the parameter object.
		List<VQuestionnaireAnswer> paramAnswers = answers.stream()
				.filter(a -> StringUtils.areTrimmedStrEql(a.getMapTableName(), parameterTableName))
				.collect(Collectors.toList());
		return getEntityFromQuestionnaireAnswers(marinaProxy, entityClass, paramAnswers);
	}

	private MDeNa getWorkOrderParameterFromData(QuestionnaireAnswerMaster questionnaireAnswerMaster,
			Plovila boat, Kupci owner, Object parameterObject) {
		MDeNa workOrderParam = getWorkOrderParameterFromQuestionnaireAnswerMaster(questionnaireAnswerMaster);
		MStoritve serviceParam = getServiceParameterFromData(boat, owner, parameterObject);
		// The type is set after the service parameter is built, so a work order parameter always
		// carries the work order type.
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

	private MStoritve getServiceParameterFromData(Plovila boat, Kupci owner, Object parameterObject) {
		// Times from the parameter object are placed on the current database date, not on its
		// from/to dates. For example, a from time of 08:30 gives today at 08:30.
		LocalDate currentDate = utilsEJB.getCurrentDBLocalDate();
		Long idPlovila = Objects.nonNull(boat) ? boat.getId_2() : null;
		Long idLastnika = Objects.nonNull(owner) ? owner.getId_2() : null;
		MStoritve serviceParam = new MStoritve();
		// A saved boat is referenced by id. A boat without an id is attached as an object, so
		// unsaved data still reaches the service. A null boat leaves both unset.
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
			// The berth comes from the parameter object, so the boat's own berth must not replace
			// it.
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

	private boolean isAnyDataPresentInAnswers(String tableName, List<VQuestionnaireAnswer> answers) {
		for(VQuestionnaireAnswer answer : answers) {
			// Only answers that have some non-blank value count as data present.
			if(StringUtils.areTrimmedStrEql(answer.getMapTableName(), tableName)
					&& !answer.areAllAnswersBlank()) {
				return true;
			}
		}
		return false;
	}

	private List<Kupci> getFirstFewOwnersByQuestionnaireAnswers(MarinaProxy marinaProxy, List<VQuestionnaireAnswer> answers) {
		String ownerName = getOwnerFieldStringValueFromQuestionnaireAnswers(answers, "IME");
		String ownerSurname = getOwnerFieldStringValueFromQuestionnaireAnswers(answers, "PRIIMEK");
		// Returns null rather than an empty list when neither name nor surname was answered.
		if(StringUtils.isBlank(ownerName) && StringUtils.isBlank(ownerSurname)) {
			return null;
		}
		// Fetches at most two owners starting at row 0. That is enough to tell a single match from
		// several.
		return kupciEJB.getKupciFilterResultList(marinaProxy, 0, 2, getOwnerFilterDataFromNameAndSurname(ownerName, ownerSurname), null);
	}

	private String getOwnerFieldStringValueFromQuestionnaireAnswers(List<VQuestionnaireAnswer> answers, String fieldName) {
		// If several answers map to the same owner column, the first one wins.
		for(VQuestionnaireAnswer answer : answers) {
			if(StringUtils.areTrimmedStrEql(answer.getMapTableName(), "KUPCI")
					&& StringUtils.areTrimmedStrEql(answer.getMapColumnName(), fieldName)) {
				return answer.getStringAnswer();
			}
		}
		return null;
	}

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
			// The owner is returned with its enquiry attached, so callers get both in one object.
			owner.setEnquiry(enquiryEJB.getEnquiryByIdKupca(owner.getId_2()));
		}
		commonParam.setKupci(owner);
		return commonParam;
	}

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

	private Kupci getOwnerDataFromQuestionnaireAnswersWithExistenceCheck(QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		// If any answer maps to the owner table, a new owner is built from the answers. Otherwise
		// the stored owner is loaded by the master's owner id.
		if(QuestionnaireUtils.isAnyAnswerMappedToTable("KUPCI", answers)) {
			return getOwnerDataFromQuestionnaireAnswers(questionnaireAnswerMaster, answers);
		}else {
			return utilsEJB.findEntity(Kupci.class, questionnaireAnswerMaster.getIdLastnika());
		}
	}

	private Kupci getOwnerDataFromQuestionnaireAnswers(QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		Kupci kupci = new Kupci();
		// Answers are applied before the referral data. The referral step only fills blank fields,
		// so answered values take precedence over the marina event.
		fillOwnerDataFromDynamicQuestionnaireAnswers(kupci, answers);
		fillOwnerReferralDataFromQuestionnaireAnswerMaster(kupci, questionnaireAnswerMaster);
		// Enquiry and owner type are always set to new objects, even when no answer maps to them.
		Enquiry enquiry = getEnquiryFromQuestionnaireAnswers(questionnaireAnswerMaster, answers);
		kupci.setEnquiry(enquiry);
		KupciVrsta kupciVrsta = getKupciVrstaFromQuestionnaireAnswers(questionnaireAnswerMaster, answers);
		kupci.setKupciVrsta(kupciVrsta);
		return kupci;
	}

	private void fillOwnerReferralDataFromQuestionnaireAnswerMaster(Kupci kupci, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		MarinaEvent marinaEvent = utilsEJB.findEntity(MarinaEvent.class, questionnaireAnswerMaster.getIdMarinaEvent());
		if(Objects.isNull(marinaEvent)) {
			return;
		}
		// Event values fill only the referral fields left blank by the answers.
		if(StringUtils.isBlank(kupci.getReferralName())) {
			kupci.setReferralName(marinaEvent.getTitle());
		}
		if(StringUtils.isBlank(kupci.getCodeReferral())) {
			kupci.setCodeReferral(marinaEvent.getCodeReferral());
		}
	}

	private Enquiry getEnquiryFromQuestionnaireAnswers(QuestionnaireAnswerMaster questionnaireAnswerMaster, List<VQuestionnaireAnswer> answers) {
		Enquiry enquiry = new Enquiry();
		fillOwnerEnquiryDataFromDynamicQuestionnaireAnswers(enquiry, answers);
		fillOwnerEnquiryDataFromQuestionnaireAnswerMaster(enquiry, questionnaireAnswerMaster);
		// A single term or subject from the answers becomes a one-element set. Multi-select
		// subjects are then appended. LinkedHashSet keeps insertion order and drops duplicates:
		// subject "A" plus selections "A", "B" gives {"A", "B"}.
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

	private void fillOwnerEnquiryDataFromQuestionnaireAnswerMaster(Enquiry enquiry, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		// The master's creation date becomes the initial contact date only when no answer already
		// set one.
		if(Objects.nonNull(questionnaireAnswerMaster.getDateCreated())
				&& enquiry.getInitialContactDate() == null) {
			enquiry.setInitialContactDate(Objects.isNull(questionnaireAnswerMaster.getDateCreated()) ? null : questionnaireAnswerMaster.getDateCreated().toLocalDate());
		}
	}

	private List<EnquirySubject> getEnquirySubjectsFromDynamicQuestionnaireAnswers(List<VQuestionnaireAnswer> answers) {
		for(VQuestionnaireAnswer answer : answers) {
			// Only the first multi-select answer mapped to the enquiry subject table is used.
			// Returns null when there is none.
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
		// The column name is converted from underscore form to camel case to find the property.
		// When the class has no getter for it, the answer is ignored.
		String propertyName = StringUtils.convertUnderscoreSeparatedStringToCamelCase(answer.getMapColumnName());
		Method getter = Utils.getMethodFromClassByPropertyName(clazz, propertyName, true);
		if(getter == null) {
			return;
		}
		QuestionAnswerChoice answerChoice = null;
		// The number answer holds the id of a chosen answer choice only for single-selection
		// questions that define choices. In that case the choice's stored value replaces the raw
		// answer.
		if(Objects.nonNull(answer.getNumberAnswer())
				&& Question.QuestionType.fromCode(answer.getQuestionType()).isMultipleChoicesSingleSelection()
				&& questionEJB.doesQuestionHaveAnyAnswerChoice(answer.getIdQuestion())) {
			answerChoice = utilsEJB.findEntity(QuestionAnswerChoice.class, answer.getNumberAnswer().longValue());
		}
		// The checks run in this order, and each one passes for any getter type that the listed
		// class can be assigned to. A getter declared as Object therefore takes the String branch.
		if(getter.getReturnType().isAssignableFrom(String.class)) {
			String stringAnswer = Objects.nonNull(answerChoice) ? answerChoice.getAnswerValue() : answer.getStringAnswer();
			Utils.setPropertyValueToObject(object, propertyName, stringAnswer, String.class);
		} else if(getter.getReturnType().isAssignableFrom(BigDecimal.class)) {
			BigDecimal bigDecimalAnswer = Objects.nonNull(answerChoice) ? StringUtils.getBigDecimalFromStr(answerChoice.getAnswerValue())
					: answer.getNumberAnswer();
			Utils.setPropertyValueToObject(object, propertyName, bigDecimalAnswer, BigDecimal.class);
		} else if(getter.getReturnType().isAssignableFrom(Long.class)) {
			// Choice values are parsed from their text. Raw number answers are converted from
			// BigDecimal to the getter's type.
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

}
