/*
 * Stores, lists and sends SMS records, writing each send result back to the record as a status.
 * The send path builds one copy per receiver. It then runs every copy through
 * checkInsertAndSendSmsMessages, which expands owner text, inserts the row with defaults,
 * validates it and, for the FOXBOX system type, writes a drop file. After a flush, the records not
 * marked ERROR go to Clickatell or Whispir. A Whispir send also starts a background schedule that
 * polls delivery status one record at a time. The list and count queries build their JPQL and bind
 * its parameters from the same VSms filter fields, so the two builder methods must stay in step.
 */
package si.galsavo.mm.ejb.sms;

import com.whispir.Whispir;
import com.whispir.api.MessagesApi;
import com.whispir.api.WorkspacesApi;
import com.whispir.client.ApiException;
import com.whispir.model.DeliveryCategory;
import com.whispir.model.Message;
import com.whispir.model.MessageStatus;
import com.whispir.model.MessageStatusCollection;
import com.whispir.model.WorkspaceCollection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.reminder.ReminderEJBLocal;
import si.galsavo.mm.ejb.user.UsersEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.NnsmsStatus;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.Sms;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VSms;
import si.galsavo.mm.enums.GsmSystemType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.SmsException;
import si.galsavo.mm.util.ClickatellUtils;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.ClickatellMessage;
import si.galsavo.mm.utils.data.ClickatellMessageSendResponse;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class SmsEJB implements SmsEJBLocal {

	/**
	 * Folder name appended under the GSM server share when no custom path is configured, giving a
	 * directory such as \\server\sms\.
	 */
	private static final String SMS_FOLDER_NAME = "sms";

	@PersistenceContext
	private EntityManager em;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private ReminderEJBLocal reminderEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private UsersEJBLocal usersEJB;

	/**
	 * Fills missing defaults before persisting. The returned id is read from the entity after
	 * insertEntity, so the caller gets whatever id that call left on it.
	 */
	@Override
	public Long insertSms(MarinaProxy marinaProxy, Sms sms) {
		setDefaultSmsValues(marinaProxy, sms);
		utilsEJB.insertEntity(marinaProxy, sms);
		return sms.getId();
	}

	/**
	 * Only blank or null fields are filled, so values the caller set are kept. New records default
	 * to NOT_SENT, the status the FOXBOX file check and the Whispir poll both start from.
	 */
	private void setDefaultSmsValues(MarinaProxy marinaProxy, Sms sms) {

		if (StringUtils.isBlank(sms.getUserCreated())) {
			sms.setUserCreated(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		}
		if (sms.getDateCreated() == null) {
			sms.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		}
		if (sms.getStatus() == null) {
			sms.setStatus(NnsmsStatus.SmsStatus.NOT_SENT.getCode());
		}
		if (Objects.isNull(sms.getNnlocationId())) {
			sms.setNnlocationId(CommonUtils.getLocationIdFromProxyOrDefault(marinaProxy));
		}
	}

	@Override
	public void updateSms(MarinaProxy marinaProxy, Sms sms) {
		utilsEJB.updateEntity(marinaProxy, sms);
	}

	/**
	 * An unknown id is ignored without error. The row is not removed; it only gets the DELETED
	 * status, which list callers can hide through excludeStatusList.
	 */
	@Override
	public void markSmsAsDeleted(MarinaProxy marinaProxy, Long idSms) {
		Sms sms = utilsEJB.findEntity(Sms.class, idSms);
		if (Objects.nonNull(sms)) {
			sms.setStatus(NnsmsStatus.SmsStatus.DELETED.getCode());
			updateSms(marinaProxy, sms);
		}
	}

	/**
	 * Uses the same WHERE builder as the list query, with count set to true, so the total matches
	 * the unpaged list for the same filter.
	 */
	@Override
	public Long getSmsFilterResultsCount(MarinaProxy marinaProxy, VSms smsFilterData) {
		String queryStr = createQueryStringWithoutSortCondition(smsFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, smsFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Sorting is appended after the filter clauses. The status check runs only when the filter's
	 * checkStatus flag is set, and it may update both the database and the returned rows.
	 */
	@Override
	public List<VSms> getSmsFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VSms smsFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getSmsSortCriteria(marinaProxy, "S", propSortStates);
		String queryStr = new StringBuilder(createQueryStringWithoutSortCondition(smsFilterData, false))
				.append(sortCriteria).toString();
		TypedQuery<VSms> query = setParametersAndReturnQuery(marinaProxy, VSms.class, smsFilterData, queryStr);

		List<VSms> resultList;
		// Both values -1 means fetch everything. Any other pair is used as offset and limit, so 20
		// and 10 return rows 21 to 30.
		if (startIndex == -1 && count == -1) {
			resultList = query.getResultList();
		} else {
			resultList = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}

		if (resultList.isEmpty()) {
			return Collections.emptyList();
		}

		if (smsFilterData.isCheckStatus()) {
			checkStatusForSmsResultList(marinaProxy, resultList);
		}

		return resultList;
	}

	/**
	 * Each optional clause is added only when its filter field is set. The always-true "S.id IS
	 * NOT NULL" gives every later clause a WHERE to follow, so each can start with AND. Parameter
	 * names here must match those bound in setParametersAndReturnQuery, or binding fails.
	 */
	private String createQueryStringWithoutSortCondition(VSms smsFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(S) FROM VSms S");
		} else {
			queryBuilder.append("SELECT S FROM VSms S");
		}
		queryBuilder.append(" WHERE S.id IS NOT NULL ");
		if (smsFilterData.getNnlocationId() != null) {
			queryBuilder.append("AND S.nnlocationId = :nnlocationId ");
		}
		if (smsFilterData.getKupciId() != null) {
			queryBuilder.append("AND S.kupciId = :kupciId ");
		}
		if (smsFilterData.getStatus() != null) {
			queryBuilder.append("AND S.status = :status ");
		}
		if (smsFilterData.getIdSmsTemplate() != null) {
			queryBuilder.append("AND S.idSmsTemplate = :idSmsTemplate ");
		}
		// Receiver and content are compared upper-cased with LIKE. Together with the % wrapping
		// added at binding, this makes a case-insensitive contains match.
		if (!StringUtils.isBlank(smsFilterData.getReceiver())) {
			queryBuilder.append("AND UPPER(S.receiver) LIKE :receiver ");
		}
		if (!StringUtils.isBlank(smsFilterData.getContent())) {
			queryBuilder.append("AND UPPER(S.content) LIKE :content ");
		}
		// TRUNC drops the time of day, so both bounds cover whole days. Setting from and to to the
		// same day matches every record created on that day.
		if (smsFilterData.getDateCreatedFrom() != null) {
			queryBuilder.append("AND TRUNC(S.dateCreated) >= :dateCreatedFrom ");
		}
		if (smsFilterData.getDateCreatedTo() != null) {
			queryBuilder.append("AND TRUNC(S.dateCreated) <= :dateCreatedTo ");
		}
		if (StringUtils.isNotBlank(smsFilterData.getKupciManager())) {
			queryBuilder.append("AND S.kupciManager = :kupciManager ");
		}
		if (StringUtils.isNotBlank(smsFilterData.getKupciVrsta())) {
			queryBuilder.append("AND S.kupciVrsta = :kupciVrsta ");
		}
		if (Utils.isNotNullOrEmpty(smsFilterData.getExcludeStatusList())) {
			queryBuilder.append("AND S.status NOT IN :excludeStatusList ");
		}
		return queryBuilder.toString();
	}

	/**
	 * Binds exactly the parameters whose clauses the builder added, using the same null and blank
	 * tests for each field.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass,
			VSms smsFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (smsFilterData.getNnlocationId() != null) {
			query.setParameter("nnlocationId", smsFilterData.getNnlocationId());
		}
		if (smsFilterData.getKupciId() != null) {
			query.setParameter("kupciId", smsFilterData.getKupciId());
		}
		if (smsFilterData.getStatus() != null) {
			query.setParameter("status", smsFilterData.getStatus());
		}
		if (smsFilterData.getIdSmsTemplate() != null) {
			query.setParameter("idSmsTemplate", smsFilterData.getIdSmsTemplate());
		}
		if (!StringUtils.isBlank(smsFilterData.getReceiver())) {
			// The filter text is trimmed and upper-cased with the proxy's locale, then wrapped in
			// %. For example, " abc " becomes "%ABC%".
			query.setParameter("receiver", new StringBuilder("%")
					.append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), smsFilterData.getReceiver()))
					.append("%").toString());
		}
		if (!StringUtils.isBlank(smsFilterData.getContent())) {
			query.setParameter("content", new StringBuilder("%")
					.append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), smsFilterData.getContent()))
					.append("%").toString());
		}
		if (smsFilterData.getDateCreatedFrom() != null) {
			// A LocalDate is turned into midnight of that day to compare against the truncated
			// dateCreated.
			query.setParameter("dateCreatedFrom", smsFilterData.getDateCreatedFrom().atStartOfDay());
		}
		if (smsFilterData.getDateCreatedTo() != null) {
			query.setParameter("dateCreatedTo", smsFilterData.getDateCreatedTo().atStartOfDay());
		}
		if (StringUtils.isNotBlank(smsFilterData.getKupciManager())) {
			query.setParameter("kupciManager", smsFilterData.getKupciManager());
		}
		if (StringUtils.isNotBlank(smsFilterData.getKupciVrsta())) {
			query.setParameter("kupciVrsta", smsFilterData.getKupciVrsta());
		}
		if (Utils.isNotNullOrEmpty(smsFilterData.getExcludeStatusList())) {
			query.setParameter("excludeStatusList", smsFilterData.getExcludeStatusList());
		}

		return query;
	}

	/**
	 * A null or empty map falls back to a single dateCreated entry flagged false. Otherwise the
	 * caller's entries are passed on in their insertion order, which LinkedHashMap keeps.
	 */
	private String getSmsSortCriteria(MarinaProxy marinaProxy, String entityPrefix,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("dateCreated", false);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);
	}

	/**
	 * Runs only when the GSM module is on, the system type is FOXBOX and the drop directory
	 * exists. A NOT_SENT record whose .sms file is gone is taken as sent: the file disappearing is
	 * the only delivery signal. Both the entity and the view row are updated, so the returned list
	 * shows the new status without a second query.
	 */
	private void checkStatusForSmsResultList(MarinaProxy marinaProxy, List<VSms> resultList) {
		if (!settingsEJB.isGsmMessagesModule(false)) {
			return;
		}
		if (GsmSystemType.fromCode(settingsEJB.getGsmSystemType(false)) != GsmSystemType.FOXBOX) {
			return;
		}
		File smsDirectory = getSmsDirectory();
		if (!smsDirectory.exists()) {
			return;
		}
		for (VSms sms : resultList) {
			if (StringUtils.isBlank(sms.getSmsFile())) {
				continue;
			}
			// SENT_OK records need no file check. Records with any other status, for example
			// ERROR, are skipped further down because only NOT_SENT is changed.
			if (NnsmsStatus.SmsStatus.fromCode(sms.getStatus()) == NnsmsStatus.SmsStatus.SENT_OK) {
				continue;
			}
			File smsFile = getSmsFile(sms.getSmsFile());
			if (!smsFile.exists() && NnsmsStatus.SmsStatus.fromCode(sms.getStatus()) == NnsmsStatus.SmsStatus.NOT_SENT) {
				markSmsAsSuccessfullySent(marinaProxy, sms.getId());
				sms.setStatus(NnsmsStatus.SmsStatus.SENT_OK.getCode());
			}
		}
	}

	/**
	 * Loads the Sms entity because the list holds VSms view rows, which setStatusForSms cannot
	 * update.
	 */
	private void markSmsAsSuccessfullySent(MarinaProxy marinaProxy, Long id) {
		Sms sms = utilsEJB.findEntity(Sms.class, id);
		setStatusForSms(marinaProxy, sms, NnsmsStatus.SmsStatus.SENT_OK, null);
	}

	/**
	 * With owner ids, one copy is made for each owner that exists and has a non-blank telex; its
	 * receiver comes from getGsmNumberForOwner. The batch send of one shared text is chosen only
	 * when the template's ownerTag is blank. Without ids, the single record is sent on its own.
	 */
	@Override
	public void checkInsertAndSendSmsMessage(MarinaProxy marinaProxy, Sms sms, List<Long> idKupciList) {
		if (!Utils.isNullOrEmpty(idKupciList)) {
			List<Sms> smsList = new LinkedList<>();
			for (Long idKupca : idKupciList) {
				Kupci kupci = utilsEJB.findEntity(Kupci.class, idKupca);
				if (Objects.nonNull(kupci)) {
					if (!StringUtils.isBlank(kupci.getTelex())) {
						// The id is cleared after copying, so each copy is inserted as a new row
						// instead of overwriting the template.
						Sms smsCopy = new Sms(sms);
						smsCopy.setId(null);
						smsCopy.setReceiver(kupciEJB.getGsmNumberForOwner(kupci));
						smsCopy.setKupciId(idKupca);
						smsList.add(smsCopy);
					}
				}
			}

			checkInsertAndSendSmsMessages(marinaProxy, smsList, StringUtils.isBlank(sms.getOwnerTag()));
		} else {
			checkInsertAndSendSmsMessages(marinaProxy, Arrays.asList(sms), false);
		}
	}

	/**
	 * Users with no GSM number are skipped. Every copy carries the same text, so they go out as
	 * one shared-content batch.
	 */
	@Override
	public void checkInsertAndSendSmsMessageToAllUsersOnDuty(MarinaProxy marinaProxy, Sms sms) {
		List<Nuser> usersOnDuty = usersEJB.getAllUsersOnDuty();
		if (Utils.isNullOrEmpty(usersOnDuty)) {
			return;
		}
		List<Sms> smsList = new LinkedList<>();
		for (Nuser userOnDuty : usersOnDuty) {
			if (StringUtils.isBlank(userOnDuty.getGsm())) {
				continue;
			}
			Sms smsCopy = new Sms(sms);
			smsCopy.setId(null);
			smsCopy.setReceiver(userOnDuty.getGsm());
			smsList.add(smsCopy);
		}

		checkInsertAndSendSmsMessages(marinaProxy, smsList, true);
	}

	/**
	 * REQUIRES_NEW runs this in its own transaction, so its inserts and statuses commit
	 * independently of the caller's transaction.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void checkInsertAndSendSmsMessageInNewTransaction(MarinaProxy marinaProxy, Sms sms) {
		checkInsertAndSendSmsMessages(marinaProxy, Arrays.asList(sms), false);
	}

	/**
	 * Works in two phases. First, each record is prepared, inserted, validated and, for FOXBOX,
	 * written to a file. Then everything is flushed and the records without errors are sent. A
	 * failure on one record does not stop the others.
	 */
	@Override
	public void checkInsertAndSendSmsMessages(MarinaProxy marinaProxy, List<Sms> smsList,
			boolean multipleReceiversSameContent) {
		if (Utils.isNullOrEmptyOrFullOfNulls(smsList)) {
			return;
		}
		GsmSystemType gsmSystemType = GsmSystemType.fromCode(settingsEJB.getGsmSystemType(false));
		for (Sms sms : smsList) {
			try {
				// The file name is the current time in milliseconds. Only FOXBOX records store it,
				// and the status check later looks the file up by this name.
				String uniqueFileName = String.valueOf((new Date()).getTime());
				if (gsmSystemType == GsmSystemType.FOXBOX) {
					sms.setSmsFile(uniqueFileName);
				}
				// Owner text is expanded before the insert, so the stored content is the final
				// text. checkSms is then called with originalContent false, so the text is not
				// expanded a second time.
				sms.setContent(getSmsContent(marinaProxy, sms.getContent(), sms.getKupciId()));
				// The insert comes before validation on purpose: an invalid record still gets a
				// row, and the id lets setStatusForSms mark it ERROR in the catch.
				Long idSms = insertSms(marinaProxy, sms);
				if (sms.getKupciId() != null) {
					reminderEJB.insertOpominiForOwnerSms(marinaProxy, sms.getKupciId(), idSms);
				}
				checkSms(marinaProxy, sms, false,
						sms.getKupciId() == null ? null : Arrays.asList(sms.getKupciId()));
				if (gsmSystemType == GsmSystemType.FOXBOX) {
					createSms(uniqueFileName, formatSmsNumber(sms.getReceiver()), sms.getContent());
				}
			} catch (SmsException e) {
				setStatusForSms(marinaProxy, sms, NnsmsStatus.SmsStatus.ERROR, e.getMessage());
			}
		}

		// Pushes the inserts and status changes to the database before any provider call runs.
		em.flush();

		sendSmsMessagesViaSmsSystem(marinaProxy, gsmSystemType, smsList, multipleReceiversSameContent);
	}

	private void setStatusForSmsList(MarinaProxy marinaProxy, List<Sms> smsList, NnsmsStatus.SmsStatus status,
			String statusMessage) {
		for (Sms sms : smsList) {
			setStatusForSms(marinaProxy, sms, status, statusMessage);
		}
	}

	private void setStatusForSms(MarinaProxy marinaProxy, Sms sms, NnsmsStatus.SmsStatus status) {
		setStatusForSms(marinaProxy, sms, status, null);
	}

	/**
	 * Does nothing for a null or unsaved record. A message longer than 1500 characters is
	 * shortened. A blank message leaves any earlier status message in place.
	 */
	private void setStatusForSms(MarinaProxy marinaProxy, Sms sms, NnsmsStatus.SmsStatus status, String statusMessage) {
		if (sms == null || sms.getId() == null) {
			return;
		}
		sms.setStatus(status.getCode());
		if (StringUtils.isNotBlank(statusMessage)) {
			sms.setStatusMessage(StringUtils.shortenLongString(statusMessage, 1500));
		}
		updateSms(marinaProxy, sms);
	}

	private List<Sms> getSmsListWithoutErrors(List<Sms> smsList) {
		List<Sms> smsWithNoErrors = new LinkedList<>();
		for (Sms sms : smsList) {
			if (NnsmsStatus.SmsStatus.fromCode(sms.getStatus()) != NnsmsStatus.SmsStatus.ERROR) {
				smsWithNoErrors.add(sms);
			}
		}
		return smsWithNoErrors;
	}

	/**
	 * Checks run in order: receiver, then subject (only where the system supports one), then
	 * content, then length. The first failure throws an SmsException with a translated message.
	 */
	@Override
	public void checkSms(MarinaProxy marinaProxy, Sms sms, boolean originalContent, List<Long> idKupciList) throws SmsException {
		if (StringUtils.isBlank(sms.getReceiver())) {
			throw new SmsException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("NUMBER_NS")));
		}
		if (StringUtils.isBlank(sms.getSubject()) && doesSmsSystemSupportSubject()) {
			throw new SmsException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("SUBJECT_NS")));
		}
		if (StringUtils.isBlank(sms.getContent())) {
			throw new SmsException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("MESSAGE_NS")));
		}
		checkSmsContent(marinaProxy, sms.getContent(), originalContent, idKupciList);
	}


	/**
	 * Length is checked only for zero or one owner id; with two or more ids no length check is
	 * made. With originalContent true, the raw text is expanded for that owner first. With a
	 * maximum of 160, a 161-character text throws.
	 */
	private void checkSmsContent(MarinaProxy marinaProxy, String content, boolean originalContent, List<Long> idKupciList) throws SmsException {
		if (Utils.isNullOrEmpty(idKupciList) || idKupciList.size() == 1) {
			Long idKupca = Utils.isNullOrEmpty(idKupciList) ? null : idKupciList.get(0);
			String smsContent = originalContent ? getSmsContent(marinaProxy, content, idKupca) : content;
			Integer smsMaxLength = settingsEJB.getSmsMaxLength(false);
			if (smsContent.length() > smsMaxLength) {
				throw new SmsException(marinaProxy.getTranslation("SMS_MUST_HAVE_LESS_THAN_OR_EQUAL_TO_N_CHARACTERS", String.valueOf(smsMaxLength)));
			}
		}
	}

	/**
	 * With an owner id, the owner's view row fills the text through
	 * generateOwnerNameFromInstruction, and null content becomes an empty string. Without an id,
	 * the content is returned unchanged.
	 */
	private String getSmsContent(MarinaProxy marinaProxy, String content, Long idKupca) {
		if (idKupca != null) {
			VKupci kupci = utilsEJB.findEntity(VKupci.class, idKupca);
			return kupciEJB.generateOwnerNameFromInstruction(marinaProxy, kupci, StringUtils.emptyIfNull(content));
		}
		return content;
	}

	/**
	 * Whispir turns the first "00" into "+". Other types turn the first "+" into "00", Clickatell
	 * then drops the first "00", and every non-Whispir result keeps digits only. For example,
	 * "+386 40 123" becomes "38640123" for Clickatell and "0038640123" for other types, while
	 * "00386 40 123" becomes "+386 40 123" for Whispir.
	 */
	@Override
	public String formatSmsNumber(String number) {
		GsmSystemType systemType = GsmSystemType.fromCode(settingsEJB.getGsmSystemType(false));
		if (systemType.isWhispir()) {
			return number.replaceFirst("00", "\\+");
		}
		number = number.replaceFirst("\\+", "00");
		if (systemType.isClickatell()) {
			number = number.replaceFirst("00", "");
		}
		number = StringUtils.getOnlyDigitsFromString(number);
		return number;
	}

	/**
	 * Turns IOException into SmsException, so the caller's catch marks the record ERROR.
	 */
	private void createSms(String fileName, String number, String message) throws SmsException {
		try {
			createSmsFile(fileName, number, message);
		} catch (IOException e) {
			throw new SmsException(e.getMessage());
		}
	}

	/**
	 * An existing file is left untouched. A new file holds the number on its first line and the
	 * message on its second.
	 */
	private void createSmsFile(String fileName, String number, String message) throws IOException {
		File smsFile = getSmsFile(fileName);
		if (smsFile.exists()) {
			return;
		}
		smsFile.createNewFile();
		writeToSmsFile(smsFile, number, message);
	}

	private File getSmsFile(String fileName) {
		StringBuilder filePathBuilder = new StringBuilder();
		filePathBuilder.append(getSmsDirPath()).append(fileName).append(".sms");
		return new File(filePathBuilder.toString());
	}

	private File getSmsDirectory() {
		return new File(getSmsDirPath());
	}

	/**
	 * A custom path is used as given, and the file name is appended straight to it, so the path
	 * must end with a separator. Otherwise a UNC path is built: server "gsm1" and file name
	 * "12345" give \\gsm1\sms\12345.sms.
	 */
	private String getSmsDirPath() {
		StringBuilder dirPathBuilder = new StringBuilder();
		if (settingsEJB.isUseGsmServerCustomPath(true)) {
			dirPathBuilder.append(settingsEJB.getGsmServerCustomPath(true));
		} else {
			String gsmServer = settingsEJB.getGsmServer(true);
			dirPathBuilder.append("\\\\").append(gsmServer).append("\\")
					.append(SMS_FOLDER_NAME).append("\\");
		}
		return dirPathBuilder.toString();
	}

	private void writeToSmsFile(File smsFile, String number, String message) throws FileNotFoundException {
		PrintWriter printWriter = new PrintWriter(smsFile);
		printWriter.println(number);
		printWriter.println(message);
		printWriter.close();
	}

	/**
	 * Only Clickatell and Whispir are called here. FOXBOX records were already written as files,
	 * and any other type sends nothing.
	 */
	private void sendSmsMessagesViaSmsSystem(MarinaProxy marinaProxy, GsmSystemType smsSystem, List<Sms> smsList,
			boolean multipleReceiversSameContent) {
		List<Sms> smsListWithoutErrors = getSmsListWithoutErrors(smsList);
		if (Utils.isNullOrEmpty(smsListWithoutErrors)) {
			return;
		}
		if (smsSystem == GsmSystemType.CLICKATELL) {
			sendSmsMessagesViaClickatell(marinaProxy, smsListWithoutErrors, multipleReceiversSameContent);
		} else if (smsSystem == GsmSystemType.WHISPIR) {
			sendSmsMessagesViaWhispir(marinaProxy, smsListWithoutErrors, multipleReceiversSameContent);
		}
	}

	private void sendSmsMessagesViaClickatell(MarinaProxy marinaProxy, List<Sms> smsList, boolean multipleReceiversSameContent) {
		if (multipleReceiversSameContent) {
			sendSmsMessagesWithSameContentForMultipleReceiversViaClickatell(marinaProxy, smsList);
		} else {
			sendSmsMessagesWithDifferentContentForMultipleReceiversViaClickatell(marinaProxy, smsList);
		}
	}

	/**
	 * The map is keyed by formatted number, so duplicate numbers collapse and the last record
	 * wins. The text is taken from the first record. A whole-request error marks every record
	 * ERROR. Otherwise each returned message is matched back to a record; an unmatched message
	 * gives null, which setStatusForSms ignores.
	 */
	private void sendSmsMessagesWithSameContentForMultipleReceiversViaClickatell(MarinaProxy marinaProxy, List<Sms> smsList) {
		Map<String, Sms> numberToSmsMap = new HashMap<>();
		for (Sms sms : smsList) {
			numberToSmsMap.put(formatSmsNumber(sms.getReceiver()), sms);
		}
		ClickatellMessageSendResponse messageSendResponse =
				sendSmsMessageViaClickatell(numberToSmsMap.keySet(), smsList.get(0).getContent());
		if (StringUtils.isBlank(messageSendResponse.getError())) {
			List<ClickatellMessage> messages = messageSendResponse.getMessages();
			for (ClickatellMessage message : messages) {
				Sms sms = getSmsFromNumberToSmsMap(numberToSmsMap, message.getTo());
				if (sms != null) {
					sms.setApiMessageId(message.getApiMessageId());
				}
				if (StringUtils.isBlank(message.getError())) {
					setStatusForSms(marinaProxy, sms, NnsmsStatus.SmsStatus.SENT_OK, null);
				} else {
					setStatusForSms(marinaProxy, sms, NnsmsStatus.SmsStatus.ERROR, message.getError());
				}
			}
		} else {
			setStatusForSmsList(marinaProxy, smsList, NnsmsStatus.SmsStatus.ERROR, messageSendResponse.getError());
		}
	}

	/**
	 * The old-API setting switches between id, username and password login and the API-key REST
	 * call. The sender number comes from settings in both cases.
	 */
	private ClickatellMessageSendResponse sendSmsMessageViaClickatell(Set<String> toNumbers, String message) {
		String fromNumber = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.GSM_NUMBER_FROM);
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CLICKATELL_USE_OLD_API)) {
			String apiId = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.CLICKATELL_API_ID);
			String username = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.CLICKATELL_API_USERNAME);
			String password = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.CLICKATELL_API_PASSWORD);
			return ClickatellUtils.sendMessageViaOldApi(apiId, username, password, fromNumber, toNumbers, message);
		}

		String apiKey = settingsEJB.getClickatellApiKey(false);
		String baseUrl = settingsEJB.getClickatellRestBaseUrl(false);

		return ClickatellUtils.sendMessage(apiKey, baseUrl, fromNumber, toNumbers, message);
	}

	/**
	 * Returns the record for the first key that the returned number ends with, so "0038640123"
	 * matches the key "38640123". When several keys match, HashMap order decides which one is
	 * used.
	 */
	private Sms getSmsFromNumberToSmsMap(Map<String, Sms> numberToSmsMap, String number) {
		if (StringUtils.isBlank(number)) {
			return null;
		}
		Set<String> numberKeySet = numberToSmsMap.keySet();
		for (String numberKey : numberKeySet) {
			if (number.endsWith(numberKey)) {
				return numberToSmsMap.get(numberKey);
			}
		}
		return null;
	}

	/**
	 * Sends one request per record. A response with no error but no message marks the record ERROR
	 * without a status message.
	 */
	private void sendSmsMessagesWithDifferentContentForMultipleReceiversViaClickatell(MarinaProxy marinaProxy, List<Sms> smsList) {
		for (Sms sms : smsList) {
			String smsNumber = formatSmsNumber(sms.getReceiver());
			ClickatellMessageSendResponse messageSendResponse =
					sendSmsMessageViaClickatell(Collections.singleton(smsNumber), sms.getContent());
			if (StringUtils.isBlank(messageSendResponse.getError())) {
				List<ClickatellMessage> messages = messageSendResponse.getMessages();
				ClickatellMessage message = Utils.isNullOrEmpty(messages) ? null : messages.get(0);
				sms.setApiMessageId(message == null ? null : message.getApiMessageId());
				if (message != null && StringUtils.isBlank(message.getError())) {
					setStatusForSms(marinaProxy, sms, NnsmsStatus.SmsStatus.SENT_OK, null);
				} else {
					setStatusForSms(marinaProxy, sms, NnsmsStatus.SmsStatus.ERROR, message == null ? null : message.getError());
				}
			} else {
				setStatusForSms(marinaProxy, sms, NnsmsStatus.SmsStatus.ERROR, messageSendResponse.getError());
			}
		}
	}

	private void sendSmsMessagesViaWhispir(MarinaProxy marinaProxy, List<Sms> smsList, boolean multipleReceiversSameContent) {
		if (multipleReceiversSameContent) {
			sendSmsMessagesWithSameContentForMultipleReceiversViaWhispir(marinaProxy, smsList);
		} else {
			sendSmsMessagesWithDifferentContentForMultipleReceiversViaWhispir(marinaProxy, smsList);
		}
	}

	/**
	 * Sends a single Whispir request with the numbers joined by commas. Every record gets the same
	 * docId and stays NOT_SENT until the background poll resolves it. An ApiException marks them
	 * all ERROR with the response body.
	 */
	private void sendSmsMessagesWithSameContentForMultipleReceiversViaWhispir(MarinaProxy marinaProxy, List<Sms> smsList) {
		Map<String, Sms> numberToSmsMap = new HashMap<>();
		for (Sms sms : smsList) {
			numberToSmsMap.put(formatSmsNumber(sms.getReceiver()), sms);
		}
		try {
			String docId = sendSmsMessageViaWhispir(numberToSmsMap.keySet(), smsList.get(0).getSubject(),
					smsList.get(0).getContent());
			smsList.forEach(s -> s.setApiMessageId(docId));
			smsList.forEach(s -> setStatusForSms(marinaProxy, s, NnsmsStatus.SmsStatus.NOT_SENT));
			checkAndUpdateSmsStatusesViaWhispir(marinaProxy, smsList);
		} catch (ApiException e) {
			smsList.forEach(s -> setStatusForSms(marinaProxy, s, NnsmsStatus.SmsStatus.ERROR, e.getResponseBody()));
		}
	}

	/**
	 * Each record is sent separately, and a failed send marks only that record ERROR. Polling is
	 * then scheduled once for all records that received a docId.
	 */
	private void sendSmsMessagesWithDifferentContentForMultipleReceiversViaWhispir(MarinaProxy marinaProxy, List<Sms> smsList) {
		for (Sms sms : smsList) {
			String smsNumber = formatSmsNumber(sms.getReceiver());
			try {
				String docId = sendSmsMessageViaWhispir(Collections.singleton(smsNumber), sms.getSubject(), sms.getContent());
				sms.setApiMessageId(docId);
				setStatusForSms(marinaProxy, sms, NnsmsStatus.SmsStatus.NOT_SENT);
			} catch (ApiException e) {
				setStatusForSms(marinaProxy, sms, NnsmsStatus.SmsStatus.ERROR, e.getResponseBody());
			}
		}
		checkAndUpdateSmsStatusesViaWhispir(marinaProxy, smsList);
	}

	/**
	 * Credentials are set on Whispir's static fields before each call, and the workspace is looked
	 * up every time. The returned docId is what the status poll later uses.
	 */
	private String sendSmsMessageViaWhispir(Set<String> toNumbers, String subject, String message) throws ApiException {
		Whispir.username = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.WHISPIR_USERNAME);
		Whispir.password = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.WHISPIR_PASSWORD);
		Whispir.apiKey = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.WHISPIR_API_KEY);
		String workspaceId = getWhispirWorkspaceId();

		MessagesApi.MessageCreateParams params =
				MessagesApi.MessageCreateParams.builder()
						.setWorkspaceId(workspaceId)
						.setTo(toNumbers.stream().collect(Collectors.joining(",")))
						.setSubject(subject)
						.setBody(message)
						.build();
		Logger.log("Sending SMS message via Whispir");
		Message responseMessage = MessagesApi.create(params);
		Logger.log(responseMessage.toString());
		return responseMessage.getDocId();
	}

	/**
	 * The account must have at least one workspace; the first one listed is used.
	 */
	private String getWhispirWorkspaceId() throws ApiException {
		WorkspaceCollection response = WorkspacesApi.list(new WorkspacesApi.WorkspaceListParams.Builder().build());
		String defaultWorkspaceId = response.getWorkspaces().get(0).getId();
		return defaultWorkspaceId;
	}

	/**
	 * Only records with a docId are polled. One thread checks one record per run: the first after
	 * 10 s, then one every 5 s, and the run after the last record shuts the executor down. With
	 * three records, checks happen at 10, 15 and 20 s and shutdown at 25 s, all after this method
	 * has returned.
	 */
	private void checkAndUpdateSmsStatusesViaWhispir(MarinaProxy marinaProxy, List<Sms> smsList) {
		List<Sms> sentSmsList = smsList.stream()
				.filter(s -> StringUtils.isNotBlank(s.getApiMessageId()))
				.collect(Collectors.toList());
		ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
		Runnable task = new Runnable() {
			private int index = 0;

			@Override
			public void run() {
				if (index < sentSmsList.size()) {
					checkAndUpdateSmsStatusViaWhispir(marinaProxy, sentSmsList.get(index).getId());
					index++;
				} else {
					Logger.log("Task completed, shutting down executor.");
					executorService.shutdown();
				}
			}
		};
		executorService.scheduleAtFixedRate(task, 10, 5, TimeUnit.SECONDS);
	}

	/**
	 * Reloads the record by id. No category, or a success category, gives SENT_OK with the
	 * category name. "Undeliverable" gives ERROR. Any other category leaves the status unchanged,
	 * and each record is checked only once.
	 */
	private void checkAndUpdateSmsStatusViaWhispir(MarinaProxy marinaProxy, Long idSms) {
		Logger.log(new StringBuilder("Checking status for SMS with ID: ").append(idSms).toString());
		Sms sms = utilsEJB.findEntity(Sms.class, idSms);
		try {
			DeliveryCategory deliveryCategory = getMessageStatusDeliveryCategory(sms.getApiMessageId());
			String categoryName = Objects.nonNull(deliveryCategory) ? deliveryCategory.getName() : null;
			if (Objects.isNull(deliveryCategory) || isDeliveryCategorySuccess(deliveryCategory)) {
				setStatusForSms(marinaProxy, sms, NnsmsStatus.SmsStatus.SENT_OK, categoryName);
			} else if (isDeliveryCategoryFailed(deliveryCategory)) {
				setStatusForSms(marinaProxy, sms, NnsmsStatus.SmsStatus.ERROR, categoryName);
			}
		} catch (ApiException e) {
			setStatusForSms(marinaProxy, sms, NnsmsStatus.SmsStatus.ERROR, e.getResponseBody());
		}
	}

	/**
	 * Only the trimmed names "Sent", "Received" and "Acknowledged" count as success.
	 */
	private boolean isDeliveryCategorySuccess(DeliveryCategory deliveryCategory) {
		if (StringUtils.areTrimmedStrEql(deliveryCategory.getName(), "Sent")
				|| StringUtils.areTrimmedStrEql(deliveryCategory.getName(), "Received")
				|| StringUtils.areTrimmedStrEql(deliveryCategory.getName(), "Acknowledged")) {
			return true;
		}
		return false;
	}

	private boolean isDeliveryCategoryFailed(DeliveryCategory deliveryCategory) {
		return StringUtils.areTrimmedStrEql(deliveryCategory.getName(), "Undeliverable");
	}

	/**
	 * Takes the first status entry that has categories and returns its first category with a
	 * recipient count above zero, or null when there is none.
	 */
	private DeliveryCategory getMessageStatusDeliveryCategory(String messageId) throws ApiException {
		MessagesApi.MessageStatusListParams params =
				MessagesApi.MessageStatusListParams.builder()
						.setWorkspaceId(getWhispirWorkspaceId())
						.setMessageId(messageId)
						.build();
		MessageStatusCollection statusCollection = MessagesApi.listMessageStatus(params);
		for (MessageStatus status : statusCollection.getMessageStatuses()) {
			Logger.log(status.toString());
			if (!Utils.isNullOrEmpty(status.getCategories())) {
				return status.getCategories().stream()
						.filter(c -> NumberUtils.isBiggerThanZero(c.getRecipientCount()))
						.findFirst()
						.orElse(null);
			}
		}
		return null;
	}

	@Override
	public boolean doesSmsSystemSupportSubject() {
		return GsmSystemType.fromCode(settingsEJB.getGsmSystemType(false)).isWhispir();
	}
}
