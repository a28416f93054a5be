/*
 * Declares the local business contract for questionnaires, their sections and submitted answers,
 * where an answer master groups the individual answers of one submission. Methods named for
 * inserting, updating, marking or deleting take a MarinaProxy as the first argument, while several
 * lookups by id, hash, code, type or location take none. Filtered listings come in pairs: a count
 * method and a paged list method that share the filter object's type and add a first offset, a
 * page size and an ordered map of sort fields. The check-and-save methods declare CheckException
 * or IrmException, so callers must handle rejected input themselves.
 */
package si.galsavo.mm.ejb.questionnaire;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import si.galsavo.common.data.NameValueData;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireAnswer;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.QuestionnaireAnswerMultiple;
import si.galsavo.mm.entities.QuestionnaireSection;
import si.galsavo.mm.entities.QuestionnaireType;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Section;
import si.galsavo.mm.entities.VQuestionnaireAnswer;
import si.galsavo.mm.entities.VQuestionnaireAnswerMaster;
import si.galsavo.mm.entities.VQuestionnaireSection;
import si.galsavo.mm.entities.VSectionQuestion;
import si.galsavo.mm.entities.WorkOrderTemplate;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.CommonParam;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * As an EJB local interface it is reached only from within the same application, and arguments are
 * passed by reference rather than serialized, so entities handed to the bean are the caller's own
 * objects.
 */
@Local
public interface QuestionnaireEJBLocal {

	Long insertQuestionnaire(MarinaProxy marinaProxy, Questionnaire questionnaire);

	void updateQuestionnaire(MarinaProxy marinaProxy, Questionnaire questionnaire);

	/**
	 * Pair this count with the list method below and pass the same filter object to both, so that
	 * the reported total agrees with the pages being shown.
	 */
	Long getQuestionnaireFilterResultsCount(MarinaProxy marinaProxy, Questionnaire filterData);

	/**
	 * sortFields is a LinkedHashMap, so its insertion order is a fixed iteration order that can
	 * carry which sort column takes precedence.
	 */
	List<Questionnaire> getQuestionnaireFilterResultList(MarinaProxy marinaProxy, int first, int pageSize, Questionnaire filterData,
			LinkedHashMap<String, Boolean> sortFields);

	/**
	 * Declares CheckException, unlike the plain insert and update methods above, so callers of
	 * this entry point must be ready for the save to be refused.
	 */
	void checkAndInsertOrUpdateQuestionnaire(MarinaProxy marinaProxy, Questionnaire questionnaire) throws CheckException;

	boolean isQuestionnaireActingAsProxyAndHaveMappingToTable(MarinaProxy marinaProxy, Long idQuestionnaire, String tableName);

	/**
	 * These lookups by type and location take no MarinaProxy, so callers without a user context,
	 * such as public form handling, can use them.
	 */
	boolean isAnyQuestionnairePresentByTypeAndLocation(QuestionnaireType.Type questionnaireType, Long idLocation);

	Questionnaire getFirstActiveQuestionnaireByTypeAndLocation(QuestionnaireType.Type questionnaireType, Long idLocation);

	List<Questionnaire> getAllActiveQuestionnairesByTypeAndLocation(QuestionnaireType.Type questionnaireType, Long idLocation);
	Questionnaire getActiveQuestionnaireByCode(String questionnaireCode);
	
	List<NameValueData> getQuestionnaireSelectionTimes(MarinaProxy marinaProxy, VSectionQuestion filterData);

	Long insertQuestionnaireSection(MarinaProxy marinaProxy, QuestionnaireSection questionnaireSection);

	void updateQuestionnaireSection(MarinaProxy marinaProxy, QuestionnaireSection questionnaireSection);

	void deleteQuestionnaireSection(MarinaProxy marinaProxy, Long idQuestionnaireSection);

	Integer getMaxSortForQuestionnaireSectionsByIdQuestionnaire(Long idQuestionnaire);

	List<Section> getSectionsForQuestionnaire(Long idQuestionnaire);

	Long getQuestionnaireSectionFilterResultsCount(MarinaProxy marinaProxy, VQuestionnaireSection filterData);

	List<VQuestionnaireSection> getQuestionnaireSectionFilterResultList(MarinaProxy marinaProxy, int first, int pageSize,
			VQuestionnaireSection filterData, LinkedHashMap<String, Boolean> sortFields);

	/**
	 * Mirrors checkAndInsertOrUpdateQuestionnaire for sections and declares the same
	 * CheckException.
	 */
	void checkAndInsertOrUpdateQuestionnaireSection(MarinaProxy marinaProxy, QuestionnaireSection questionnaireSection) throws CheckException;



	QuestionnaireAnswerMaster getQuestionnaireAnswerMasterByIdHash(String idHash);
	QuestionnaireAnswerMaster getQuestionnaireAnswerMasterByIdSaldkont(Long idSaldkont);
	Long insertQuestionnaireAnswerMaster(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster);
	void updateQuestionnaireAnswerMaster(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster);
	void markQuestionnaireAnswerMasterAsCompleted(MarinaProxy marinaProxy, Long idQuestionnaireAnswerMaster, Long idOwner, Long idBoat);
	void markQuestionnaireAnswerMasterAsCancelledInNewTransaction(MarinaProxy marinaProxy, Long idQuestionnaireAnswerMaster);
	void markQuestionnaireAnswerMasterAsCancelled(MarinaProxy marinaProxy, Long idQuestionnaireAnswerMaster);
	void markQuestionnaireAnswerMasterAsDeleted(MarinaProxy marinaProxy, Long idQuestionnaireAnswerMaster);
	/**
	 * Plural form of the method above, taking a list of answer master ids so that several can be
	 * marked in one call.
	 */
	void markQuestionnaireAnswerMastersAsDeleted(MarinaProxy marinaProxy, List<Long> idQuestionnaireAnswerMasters);
	Long insertQuestionnaireAnswer(MarinaProxy marinaProxy, QuestionnaireAnswer questionnaireAnswer);
	void updateQuestionnaireAnswer(MarinaProxy marinaProxy, QuestionnaireAnswer questionnaireAnswer);
	void deleteQuestionnaireAnswer(MarinaProxy marinaProxy, QuestionnaireAnswer questionnaireAnswer);

	Long countQuestionnaireAnswerByIdQuestion(Long idQuestion);
	List<QuestionnaireAnswer> getQuestionnaireAnswersByIdQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster);
	/**
	 * Takes answer ids rather than answer entities, so callers collect the ids from the answers
	 * list first.
	 */
	List<QuestionnaireAnswerMultiple> getQuestionnaireAnswerMultipleListFromQuestionnaireAnswers(List<Long> idQuestionnaireAnswers);
	List<VQuestionnaireAnswer> getViewQuestionnaireAnswersFromAnswers(List<QuestionnaireAnswer> questionnaireAnswerList);

	Long getQuestionnaireAnswerMasterFilterResultsCount(MarinaProxy marinaProxy, VQuestionnaireAnswerMaster filterData);

	List<VQuestionnaireAnswerMaster> getQuestionnaireAnswerMasterFilterResultList(MarinaProxy marinaProxy, int first, int pageSize,
			VQuestionnaireAnswerMaster filterData, LinkedHashMap<String, Boolean> sortFields);

	/**
	 * Takes raw request parameters as string pairs and returns the resulting answer master, and
	 * the onlyBoatData flag is passed through to the implementation; failures surface as
	 * IrmException.
	 */
	QuestionnaireAnswerMaster checkAndInsertQuestionnaireAnswersFromPostParameters(MarinaProxy marinaProxy, Long idQuestionnaire, Map<String, String> postParameters,
			boolean onlyBoatData) throws IrmException;

	void checkAndInsertOrUpdateQuestionnaireAnswers(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster,
			List<QuestionnaireAnswer> questionnaireAnswerList) throws IrmException;

	void doActionsAfterQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster) throws IrmException;
	void sendNotificationsAfterQuestionnaireAnswerMasterInsert(MarinaProxy marinaProxy, Questionnaire questionnaire, QuestionnaireAnswerMaster questionnaireAnswerMaster);
	/**
	 * Takes a list of answer master ids together with a new boat id and a new owner id, and
	 * returns nothing.
	 */
	void insertOrUpdateOwnersAndBoatsFromQuestionanaireAnswerMasterList(MarinaProxy marinaProxy, List<Long> idQuestionnaireAnswerMasters, Long newIdBoat, Long newIdOwner);

	List<WorkOrderTemplate> getWorkOrderTemplatesFromQuestionnaireAnswers(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster,
			List<VQuestionnaireAnswer> questionnaireAnswerList);
	/**
	 * Returns Object, so callers must know what concrete type to cast to; the createPdf flag is
	 * passed through to the implementation.
	 */
	Object createDocumentFromTemplateFromQuestionnaireAnswers(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster,
			List<VQuestionnaireAnswer> questionnaireAnswerList, boolean createPdf) throws IrmException;

	boolean isAnyBoatDataPresentInQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster);
	CommonParam getCommonParamFromQuestionnaireAnswerMaster(QuestionnaireAnswerMaster questionnaireAnswerMaster);
	Kupci getOwnerFilterDataFromQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster);
	/**
	 * Overloaded with the next declaration: one takes the answer master id and the other the
	 * entity itself.
	 */
	Kupci getOwnerDataFromQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster);
	Kupci getOwnerDataFromQuestionnaireAnswerMaster(QuestionnaireAnswerMaster questionnaireAnswerMaster);
	Plovila getBoatDataFromQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster);
	Rezervac getRezervacDataFromQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster);
	String createUrlAddressForQuestionnaireAnswerMaster(MarinaProxy marinaProxy, QuestionnaireAnswerMaster questionnaireAnswerMaster);
	/**
	 * tableAndField is a single string rather than separate table and column arguments, and the
	 * result comes back as a String.
	 */
	String getQueryStringResultForQuestionnaireAnswerMaster(QuestionnaireAnswerMaster questionnaireAnswerMaster, Long idQuestion, String tableAndField);
	List<DocumentFile> getDocumentFilesDataFromQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster);


	Long getQuestionnaireAnswerFilterResultsCount(MarinaProxy marinaProxy, VQuestionnaireAnswer filterData);

	List<VQuestionnaireAnswer> getQuestionnaireAnswerFilterResultList(MarinaProxy marinaProxy, int first, int pageSize,
			VQuestionnaireAnswer filterData, LinkedHashMap<String, Boolean> sortFields);

	/**
	 * Returns Object for any requested returnType, so the caller casts the result to the class it
	 * passed in.
	 */
	Object getQuestionAnswerValueBasedOnReturnType(VSectionQuestion sectionQuestion, Class<?> returnType);

	/**
	 * Takes no arguments and no MarinaProxy, so it carries no user context.
	 */
	void transferAllQuestionnaireAnswerFilesFromDatabaseToFileSystem();

	void callStoredProcedure(String nameOfStoredProcedure, Long idQuestionnaire);


	/**
	 * Produces a byte array for a list of answer master ids, and the declaration below takes a
	 * File plus a marina key; both declare IrmException.
	 */
	byte[] getQuestionnaireTransferByteData(MarinaProxy marinaProxy, List<Long> idQuestionnaireAnswerMasters) throws IrmException;

	void writeQuestionnaireTransferDataInFileToDatabase(MarinaProxy marinaProxy, Long marinaKey, File uploadedFile) throws IrmException;


}
