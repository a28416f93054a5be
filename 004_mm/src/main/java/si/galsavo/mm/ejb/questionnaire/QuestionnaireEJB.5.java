package si.galsavo.mm.ejb.questionnaire;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.ParameterMode;
import javax.persistence.PersistenceContext;
import javax.persistence.StoredProcedureQuery;
import javax.persistence.TypedQuery;

import org.apache.commons.io.FilenameUtils;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.interfaces.BoatIDSettable;
import si.galsavo.common.interfaces.LocationIDSettable;
import si.galsavo.common.interfaces.OwnerIDSettable;
import si.galsavo.common.interfaces.QuestionnaireAnswerMasterIDSettable;
import si.galsavo.common.interfaces.UserDateCreatedSettable;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerAccountEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerFileEJBLocal;
import si.galsavo.mm.ejb.najave.NajaveEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselFileEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.rezervac.WaitlistEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.DatotekePlovil;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.NndatotekeKupcevVrsta;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.QuestionAnswerChoice;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VQuestionnaireAnswer;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.FileCRUD;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class QuestionnaireEJB implements QuestionnaireEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private RezervacEJBLocal rezervacEJB;
	@EJB
	private QuestionEJBLocal questionEJB;
	@EJB
	private OwnerFileEJBLocal ownerFileEJB;
	@EJB
	private VesselFileEJBLocal vesselFileEJB;
	@EJB
	private WaitlistEJBLocal waitlistEJB;
	@EJB
	private ContractEJBLocal contractEJB;
	@EJB
	private NajaveEJBLocal najaveEJB;
	@EJB
	private OwnerAccountEJBLocal ownerAccountEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	
	/**
	 * Builds and inserts one entity from the answers mapped to a single table. Returns null,
	 * inserting nothing, when every answer is null. The audit, location and link ids are set
	 * before the insert so that the type-specific inserts below see them.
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
	 * Each known type is inserted through its own service only while the master has no id for it
	 * yet. The new id is then stored on the master, so later tables and the answer files link to
	 * it. If the id is already set, the chain falls through to the generic insert at the end.
	 */
	private void insertEntityBasedOnType(MarinaProxy marinaProxy, Object entity, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		Questionnaire questionnaire = utilsEJB.findEntity(Questionnaire.class, questionnaireAnswerMaster.getIdQuestionnaire());
		if(entity instanceof Kupci && Objects.isNull(questionnaireAnswerMaster.getIdLastnika())){
			Kupci kupci = kupciEJB.insertOwnerWithDuplicateCheck(marinaProxy, Objects.nonNull(questionnaire)? questionnaire.getIdDuplicateCheckOwner() : null, (Kupci) entity);
			questionnaireAnswerMaster.setIdLastnika(kupci.getId_2());
		} else if(entity instanceof Plovila && Objects.isNull(questionnaireAnswerMaster.getIdPlovila())){
			// The boat is tied to the master's owner id, so an owner inserted earlier for the same
			// master becomes the boat's owner.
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
			if(Objects.isNull(questionnaire.getIdServiceGroupTemplate())) {
				servicesEJB.insertMStoritve(marinaProxy, (MStoritve) entity);
				questionnaireAnswerMaster.setIdStoritve(((MStoritve) entity).getIdStoritve());
			}
		} else{
			utilsEJB.insertEntity(marinaProxy, entity);
		}
	}

	private Object getEntityFromQuestionnaireAnswers(MarinaProxy marinaProxy, Class<?> entityClass, List<VQuestionnaireAnswer> questionnaireAnswersForTable) {
		if(questionnaireAnswersForTable.stream().allMatch(a -> Objects.isNull(a.getFirstNonNullAnswer()))) {
			return null;
		}
		Object entityInstance = null;
		try {
			// The entity class needs an accessible no-argument constructor. If it has none, the
			// error is logged and null is returned, so this table is skipped instead of failing
			// the whole questionnaire.
			entityInstance = entityClass.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			Logger.log(e);
			return null;
		}
		setEntityValuesFromQuestionnaireAnswers(entityClass, entityInstance, questionnaireAnswersForTable);
		return entityInstance;
	}

	private void setEntityValuesFromQuestionnaireAnswers(Class<?> entityClass, Object entity, List<VQuestionnaireAnswer> questionnaireAnswersForTable) {
		for(VQuestionnaireAnswer answer : questionnaireAnswersForTable){
			// Answers whose mapped column has no setter on the entity are skipped without error.
			String propertyName = StringUtils.convertUnderscoreSeparatedStringToCamelCase(answer.getMapColumnName());
			Method setter = Utils.getMethodFromClassByPropertyName(entityClass, propertyName, false);
			if(Objects.isNull(setter)){
				continue;
			}
			
			Object answerValue = getAnswerFromQuestionnaireAnswer(answer);
			if(Objects.nonNull(answerValue)){
				Method getter = Utils.getMethodFromClassByPropertyName(entityClass, propertyName, true);
				Object finalAnswerValue = getFinalAnswerValue(answerValue, getter.getReturnType());
				// The setter is looked up by the class of the converted value, not by the getter's
				// type.
				Utils.setPropertyValueToObject(entity, propertyName, finalAnswerValue, getAnswerValueClass(finalAnswerValue));
			}
		}
	}

	private Object getAnswerFromQuestionnaireAnswer(VQuestionnaireAnswer answer) {
		// For single-selection questions with defined choices, the number answer holds the id of
		// the chosen QuestionAnswerChoice, and the choice's stored value is used. An unknown id
		// yields null, which leaves the property unset.
		if(answer.getQuestionTypeObject().isMultipleChoicesSingleSelection() && questionEJB.doesQuestionHaveAnyAnswerChoice(answer.getIdQuestion())){
			QuestionAnswerChoice answerChoice = utilsEJB.findEntity(QuestionAnswerChoice.class, NumberUtils.getLongFromBigDecimal(answer.getNumberAnswer()));
			return Objects.nonNull(answerChoice)? answerChoice.getAnswerValue() : null;
		}
		return answer.getFirstNonNullAnswer();
	}
	
	/**
	 * Converts the raw answer to the getter's type. String is parsed to Long, Integer or
	 * BigDecimal. BigDecimal is narrowed to Long or Integer, dropping the fraction, so 12.7
	 * becomes 12. intValue keeps only the low 32 bits, so values beyond the Integer range wrap.
	 * Any other pair of types passes through unchanged, including primitive getter types, because
	 * Long.class is not assignable to long.
	 */
	private Object getFinalAnswerValue(Object answerValue, Class<?> expectedReturnType) {
		Object finalAnswerValue = answerValue;
		// The expected type is tested with isAssignableFrom, so a getter typed Object, Number or
		// Serializable also matches this first branch. A String answer for such a property is
		// parsed as Long.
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
	 * java.sql.Date is reported as java.util.Date so that setters declared with java.util.Date are
	 * found. Other classes are returned as they are.
	 */
	private Class<?> getAnswerValueClass(Object answerValue) {
		Class<?> clas = answerValue.getClass();
		if(clas.isAssignableFrom(java.sql.Date.class)) {
			return Date.class;
		}
		return clas;
	}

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
	 * Owner and boat ids are copied from the master onto every answer, because they may have been
	 * assigned only by the inserts above. Blank answers create no file.
	 */
	private void saveQuestionnaireAnswerFilesIfNeeded(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		List<VQuestionnaireAnswer> answers = getAllQuestionnaireAnswersByIdAndNonNullTableMapping(questionnaireAnswerMaster.getId());
		answers.stream().forEach(a -> a.setIdLastnika(questionnaireAnswerMaster.getIdLastnika()));
		answers.stream().forEach(a -> a.setIdPlovila(questionnaireAnswerMaster.getIdPlovila()));
		
		for(VQuestionnaireAnswer answer : answers){
			if(answer.areAllAnswersBlank()) {
				continue;
			}
			
			// An owner file needs both an owner id and a mapping to DATOTEKE_KUPCEV. A vessel file
			// needs a boat id and DATOTEKE_PLOVIL.
			if(Objects.nonNull(answer.getIdLastnika()) && StringUtils.areTrimmedStrEql(answer.getMapTableName(), "DATOTEKE_KUPCEV")){
				DatotekeKupcev ownerFile = createAndInsertOwnerFileFromQuestionnaireAnswer(marinaProxy, questionnaireAnswerMaster, answer);
				// This runs after the insert because it uses the id the insert assigned to the
				// file.
				doActionsAfterOwnerFileInsert(questionnaireAnswerMaster, ownerFile);
			} else if(Objects.nonNull(answer.getIdPlovila()) && StringUtils.areTrimmedStrEql(answer.getMapTableName(), "DATOTEKE_PLOVIL")){
				createAndInsertVesselFileFromQuestionnaireAnswer(marinaProxy, questionnaireAnswerMaster, answer);
			}
		}
	}

	private List<VQuestionnaireAnswer> getAllQuestionnaireAnswersById(Long idQuestionnaireAnswerMaster) {
		TypedQuery<VQuestionnaireAnswer> query = em.createNamedQuery("VQuestionnaireAnswer.getAllByIdQuestionnaireAnswerMaster", VQuestionnaireAnswer.class);
		query.setParameter("idQuestionnaireAnswerMaster", idQuestionnaireAnswerMaster);
		return query.getResultList();
	}
	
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
		// A question marked for all locations turns off default location assignment. Otherwise the
		// entity keeps its own setting.
		if(StringUtils.getBoolFromEngStr(answer.getQuestionFileOnAllLocations())) {
			datotekeKupcev.setAssignDefaultLocation(false);
		}
		// The content comes either from the QUESTIONNAIRE_ANSWER file store by reference or from
		// the inline blob. The blob is unzipped if possible, and the first file is taken. A
		// missing file leaves the content null instead of failing.
		if(StringUtils.isNotBlank(answer.getFileReference())) {
			FileByteData fileByteData = FileCRUD.getFileWithoutException("QUESTIONNAIRE_ANSWER", answer.getFileReference());
			datotekeKupcev.setDatoteka(Objects.nonNull(fileByteData)? fileByteData.getFileData(): null);
		} else {
			FileByteData fileByteData = FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(answer.getFilename(), answer.getBlobAnswer());
			datotekeKupcev.setDatoteka(Objects.nonNull(fileByteData)? fileByteData.getFileData(): null);
		}
		
		// The file type set on the question takes precedence. Otherwise signature questions are
		// typed SIGNATURE and all others OTHER.
		if(StringUtils.isNotBlank(answer.getQuestionFileType())) {
			datotekeKupcev.setVrsta(answer.getQuestionFileType());
		} else {
			datotekeKupcev.setVrsta(Question.QuestionType.fromCode(answer.getQuestionType()).isSignature()? 
					NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.SIGNATURE.getCode() : NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.OTHER.getCode());
		}
		return datotekeKupcev;
	}
	
	private void doActionsAfterOwnerFileInsert(QuestionnaireAnswerMaster questionnaireAnswerMaster, DatotekeKupcev datotekeKupcev) {
		// Only signature files are linked. The same file can become the owner signature of both
		// the master's work order and its contract.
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
	
	private DatotekePlovil createDatotekePlovilFromQuestionnaireAnswer(QuestionnaireAnswerMaster questionnaireAnswerMaster, VQuestionnaireAnswer answer) {
		DatotekePlovil datotekePlovil = new DatotekePlovil();
		// setId receives the boat id.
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

}
