/*
 * Manages assistance requests and their Nnassistance types: inserting, updating, confirming and
 * cancelling them, and building the filtered, sorted and paged lists that screens show. A status
 * change sets off side effects through the injected beans: linked menu orders follow the
 * assistance status, and the portal gets alarms, emails, SMS and push notifications, each enabled
 * by a flag on the Nnassistance type. Writes go through utilsEJB, while the filter methods build
 * JPQL text and bind its parameters in two helpers that must test the same conditions. Text for
 * alarms and comments comes from a build instruction whose tags are replaced in turn for boat,
 * owner and assistance data.
 */
package si.galsavo.mm.ejb.assistance;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.menu.MenuEJBLocal;
import si.galsavo.mm.ejb.notification.NotificationTemplateEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.reminder.ReminderEJBLocal;
import si.galsavo.mm.ejb.sms.SmsEJBLocal;
import si.galsavo.mm.ejb.sms.SmsTemplateEJBLocal;
import si.galsavo.mm.ejb.user.UsersEJBLocal;
import si.galsavo.mm.ejb.util.BroadcastEJBLocal;
import si.galsavo.mm.ejb.util.NotificationEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.AlarmData;
import si.galsavo.mm.entities.Assistance;
import si.galsavo.mm.entities.AssistanceStatus;
import si.galsavo.mm.entities.MenuOrderStatus;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nnalarmmodule;
import si.galsavo.mm.entities.Nnassistance;
import si.galsavo.mm.entities.NnsmsTemplateType;
import si.galsavo.mm.entities.Nntopic;
import si.galsavo.mm.entities.NotificationTemplateType;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.VAssistance;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.enums.AlarmPriority;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.CommonParam;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless local bean, so the only state it keeps between calls is the container-injected
 * EntityManager and collaborator references.
 */
@Stateless
@LocalBean
public class AssistanceEJB implements AssistanceEJBLocal {

	/**
	 * Used only for reads: named queries and the dynamic JPQL built by the filter helpers. Inserts
	 * and updates go through utilsEJB instead.
	 */
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;
	@EJB
	private ReminderEJBLocal reminderEJB;
	@EJB
	private UsersEJBLocal usersEJB;
	@EJB
	private SmsEJBLocal smsEJB;
	@EJB
	private SmsTemplateEJBLocal smsTemplateEJB;
	@EJB
	private BroadcastEJBLocal broadcastEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private NotificationEJBLocal pushNotificationEJB;
	@EJB
	private NotificationTemplateEJBLocal notificationTemplateEJB;
	@EJB
	private MenuEJBLocal menuEJB;
	
	@Override
	public Long insertNnassistance(MarinaProxy marinaProxy, Nnassistance nnassistance) {
		// The id is read from the entity after insertEntity returns, so the result is whatever
		// insertEntity left in id_2.
		utilsEJB.insertEntity(marinaProxy, nnassistance);
		return nnassistance.getId_2();
	}
	
	@Override
	public void updateNnassistance(MarinaProxy marinaProxy, Nnassistance nnassistance) {
		utilsEJB.updateEntity(marinaProxy, nnassistance);
	}
	
	@Override
	public Long insertAssistance(MarinaProxy marinaProxy, Assistance assistance) {		
		// Defaults are applied before the insert so the stored row has a date, a type and a status
		// even when the caller left them null.
		setDefaultAssistanceValues(marinaProxy, assistance);		
		utilsEJB.insertEntity(marinaProxy, assistance);
		return assistance.getId();
	}
	
	@Override
	public void setDefaultAssistanceValues(MarinaProxy marinaProxy, Assistance assistance) {
		// Only null fields are filled, so values the caller set are kept. The date uses the
		// database clock: at 14:25 it becomes 15:25 and is then truncated to 15:00. At exactly
		// 14:00 it becomes 15:00.
		if (Objects.isNull(assistance.getAssistanceDate())) {
			LocalDateTime dateTimeNow = utilsEJB.getCurrentDBLocalDateTime();
			assistance.setAssistanceDate(dateTimeNow.plusHours(1).truncatedTo(ChronoUnit.HOURS));
		}
		
		if (Objects.isNull(assistance.getAssistanceType())) {
			// Falls back to the BOAT type. When no such type row exists the type stays null.
			Nnassistance boatAssistance = getNnassistanceByType(Nnassistance.NnassistanceType.BOAT);
			assistance.setAssistanceType(boatAssistance == null ? null : boatAssistance.getId_2());
		}
		
		if (Objects.isNull(assistance.getStatus())) {
			assistance.setStatus(AssistanceStatus.Status.OPEN.getCode());
		}
	}
	
	@Override
	public void updateAssistance(MarinaProxy marinaProxy, Assistance assistance) {
		// The user and change time are stamped on every update, whatever the caller set.
		assistance.setUserChanged(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		assistance.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
		// The status-change actions run before updateEntity, so the comparison inside reads the
		// status that is still stored rather than the new one.
		if (marinaProxy.isMarinaMaster()) {
			doActionsOnAssistanceUpdate(marinaProxy, assistance);
		}
		utilsEJB.updateEntity(marinaProxy, assistance);
	}
	
	private void doActionsOnAssistanceUpdate(MarinaProxy marinaProxy, Assistance assistance) {
		VAssistance originalAssistance = utilsEJB.findEntity(VAssistance.class, assistance.getId());
		// Returns without actions when no stored row exists for this id.
		if (Objects.isNull(originalAssistance)) {
			return;
		}
		// Actions fire only when the status actually changed into a confirmed one. Re-saving an
		// assistance that is already confirmed sends nothing again.
		if (NumberUtils.isNotEqualTo(originalAssistance.getStatus(), assistance.getStatus())) {
			if (assistance.getStatusType().isConfirmed()) {
				doActionsOnConfirmedAssistance(marinaProxy, originalAssistance, assistance);
			}
		}
	}
	
	private void doActionsOnConfirmedAssistance(MarinaProxy marinaProxy, VAssistance originalAssistance,
			Assistance assistance) {
		// Whether a confirmation notification goes out depends on the notification flag of the
		// assistance's type. A missing type means no notification.
		Nnassistance nnassistance = utilsEJB.findEntity(Nnassistance.class, assistance.getAssistanceType());
		if (Objects.isNull(nnassistance)) {
			return;
		}
		if (StringUtils.getBoolFromEngStr(nnassistance.getNotification())) {
			// The original view row is passed along with the id, so the notification receives the
			// data as it was before the update.
			notificationTemplateEJB.createAndInsertNotificationsOnUserExecution(marinaProxy, 
					NotificationTemplateType.TemplateType.ASSISTANCE_CONFIRMATION.getCode(),
					assistance.getId(), originalAssistance);
		}
	}

	@Override
	public void confirmAssistance(MarinaProxy marinaProxy, Long id) {
		Assistance assistance = utilsEJB.findEntity(Assistance.class, id);
		// A missing id, or an assistance that is already cancelled, is ignored, so a cancelled
		// assistance can never be confirmed again.
		if (Objects.isNull(assistance) || assistance.getStatusType().isCancelled()) {
			return;
		}
		
		// The status must be set before updateAssistance so that the update sees a status change
		// and, for the master application, sends the confirmation notification.
		assistance.setStatus(AssistanceStatus.Status.CONFIRMED.getCode());

		updateAssistance(marinaProxy, assistance);
		// The linked menu order is changed after the assistance update has run.
		updateDependentTablesOnAssistanceConfirmation(marinaProxy, assistance);
	}
	
	private void updateDependentTablesOnAssistanceConfirmation(MarinaProxy marinaProxy, Assistance assistance) {
		// Only assistances created from a menu order have a dependent row, so all others skip this
		// call.
		if (Objects.nonNull(assistance.getIdMenuOrder())) {
			menuEJB.changeMenuOrderStatus(marinaProxy, assistance.getIdMenuOrder(), MenuOrderStatus.Status.CONFIRMED);
		}
	}
	
	@Override
	public void cancelAssistance(MarinaProxy marinaProxy, Long id) {
		Assistance assistance = utilsEJB.findEntity(Assistance.class, id);
		if (Objects.isNull(assistance)) {
			return;
		}
		
		// When the proxy has no location, it takes the assistance's location. This changes the
		// caller's proxy, so the update, the menu order change and the alarm that follow all run
		// with that location.
		if (Objects.isNull(marinaProxy.getLocationId())) {
			marinaProxy.setLocationId(assistance.getNnlocationId());
		}
		// Cancellation has no status guard, so any existing assistance can be cancelled, including
		// a confirmed one.
		assistance.setStatus(AssistanceStatus.Status.CANCELLED.getCode());

		updateAssistance(marinaProxy, assistance);
		updateDependentTablesOnAssistanceCancellation(marinaProxy, assistance);
		if (marinaProxy.isMarinaMasterPortal()) { //az ob prekinistvi iz portala
			createAssistanceCancellationAlarm(marinaProxy, assistance);	
		}
	}
	
	private void updateDependentTablesOnAssistanceCancellation(MarinaProxy marinaProxy, Assistance assistance) {
		if (Objects.nonNull(assistance.getIdMenuOrder())) {
			menuEJB.changeMenuOrderStatus(marinaProxy, assistance.getIdMenuOrder(), MenuOrderStatus.Status.CANCELLED);
		}
	}
	
	private void createAssistanceCancellationAlarm(MarinaProxy marinaProxy, Assistance assistance) {
		// The alarm points at the ASSISTANCE table with the assistance id as a string, and carries
		// the owner id and vessel id.
		AlarmData alarmData = new AlarmData(Nnalarmmodule.AlarmModuleType.PORTAL, Nnalarm.AlarmType.DATA_UPDATE,
				"ASSISTANCE", String.valueOf(assistance.getId()), assistance.getIdLastnika(), assistance.getIdPlovila());
		alarmData.setTopicType(Nntopic.TopicType.ASSISTANCE_CANCEL_PORTAL);
		// The same owner, vessel and assistance ids are also packed into a CommonParam for the
		// alarm.
		alarmData.setCommonParam(new CommonParam.Builder().setIdKupca(assistance.getIdLastnika()).
				setIdPlovila(assistance.getIdPlovila()).setIdAssistance(assistance.getId()).build());
		alarmEJB.insertAlarmFromAlarmCheckReceive(marinaProxy, AlarmCheck.AlarmCheckType.ASSISTANCE_CANCEL_PORTAL, alarmData);
	}
	
	@Override
	public Nnassistance getNnassistanceByType(Nnassistance.NnassistanceType assistanceType) {
		// The type code goes into the named query, and the result is null when no row matches.
		TypedQuery<Nnassistance> query = em.createNamedQuery("Nnassistance.getAllByType", Nnassistance.class);
		query.setParameter("type", assistanceType.getCode());
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public List<Nnassistance> getAssistanceTypesForPortal() {
		// Which types count as active for the portal is decided by the named query, not here.
		TypedQuery<Nnassistance> query = em.createNamedQuery("Nnassistance.getAllActiveForPortal", Nnassistance.class);
		return query.getResultList();
	}
		
	/***************************************** _S_ Service Assistance Type Filter Util Methods ****************************************/
	
	@Override
	public Long getAssistanceTypeFilterResultsCount(MarinaProxy marinaProxy, Nnassistance assistanceFilterData) {
		// The count uses the same WHERE builder as the list, so the total matches the rows a pager
		// pages through. No sort is added because a count does not need one.
		String queryStr = createQueryStringWithoutSortConditionForAssistanceType(assistanceFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForAssistanceType(
				Long.class, assistanceFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public List<Nnassistance> getAssistanceTypeFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			Nnassistance assistanceFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		// The sort criteria are built once and used by both queries below, so the loaded entities
		// keep the order that the id query chose.
		String sortCriteria = getAssistanceTypeSortCriteria(marinaProxy, "A", propSortStates);
		String queryIdStr = createQueryStringWithoutSortConditionForAssistanceType(assistanceFilterData, false) + sortCriteria;
		TypedQuery<Long> queryId = setParametersAndReturnQueryForAssistanceType(
				Long.class, assistanceFilterData, queryIdStr);
		List<Long> idList;
		// Passing -1 for both the start and the count means no paging, so every matching id is
		// returned. For example, a start of 20 and a count of 10 selects the 21st to 30th ids in
		// sort order.
		if (startIndex == -1 && count == -1) {
			idList = queryId.getResultList();
		} else {
			idList = queryId.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		List<Nnassistance> resultList = new ArrayList<>();
		// An empty page skips the second query and returns an empty list.
		if (!idList.isEmpty()) {
			// The sort is applied again because an IN condition does not return rows in the order
			// of idList.
			String queryObjectStr = " SELECT A FROM Nnassistance A WHERE A.id IN :idList " + sortCriteria;
			TypedQuery<Nnassistance> queryObject = em.createQuery(queryObjectStr, Nnassistance.class);
			queryObject.setParameter("idList", idList);
			resultList = queryObject.getResultList();
		}
		return resultList;
	}

	/**
	 * The count flag picks COUNT(A) for totals or A.id for the paged id query. "A.id IS NOT NULL"
	 * is a base condition, so each optional filter can start with AND.
	 */
	private String createQueryStringWithoutSortConditionForAssistanceType(Nnassistance assistanceFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(A) FROM Nnassistance A ");
		} else {
			queryBuilder.append("SELECT A.id FROM Nnassistance A ");
		}
		queryBuilder.append("WHERE A.id IS NOT NULL ");
		// The akt value is read with true passed as the second argument. When it reads as true,
		// only rows with akt = 'Y' are kept.
		if (StringUtils.getBoolFromStr(assistanceFilterData.getAkt(), true)) {
			queryBuilder.append("AND A.akt = 'Y' ");
		}
		return queryBuilder.toString();
	}
	
	private <T> TypedQuery<T> setParametersAndReturnQueryForAssistanceType(Class<T> targetClass, Nnassistance assistanceFilterData,
			String queryStr) {
		TypedQuery<T> query;
		// The type WHERE clause has no named parameters, so the query is only created and nothing
		// is bound.
		query = em.createQuery(queryStr, targetClass);
		return query;
	}
	
	private String getAssistanceTypeSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		// When no sort is given, the default sorts on opis with flag true. In both cases "id" is
		// passed as the id property name.
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("opis", true);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);
	}
	
	@Override
	public void checkAndInsertOrUpdateNnassistance (MarinaProxy marinaProxy, Nnassistance nnassistance) throws CheckException {
		// Validation runs first, so invalid data throws a CheckException before anything is
		// written.
		checkNnassistance(marinaProxy, nnassistance);
		// A null id_2 means the type is new and is inserted. Any other value updates the existing
		// row.
		if (nnassistance.getId_2() == null) {
			insertNnassistance(marinaProxy, nnassistance);
		} else {
			updateNnassistance(marinaProxy, nnassistance);
		}
	}
	
	public void checkNnassistance(MarinaProxy marinaProxy, Nnassistance nnassistance) throws CheckException {
		// The only rule is a non-blank opis. The message is built from the translated
		// DESCRIPTION_NS label inside VALUE_MUST_BE_INSERTED.
		if (StringUtils.isBlank(nnassistance.getOpis())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
					marinaProxy.getTranslation("DESCRIPTION_NS")));
		}
	}
	
	/***************************************** _E_ Service Assistance Type Filter Util Methods *************************************/
	/******************************************* _S_ Assistance Filter Util Methods*************************************/
	
	@Override
	public Long getAssistanceFilterResultsCount(MarinaProxy marinaProxy, VAssistance assistanceFilterData) {
		// Shares the WHERE builder and the parameter binder with the list method, so the count and
		// the list filter alike.
		String queryStr = createQueryStringWithoutSortConditionForAssistance(assistanceFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForAssistance(
				Long.class, assistanceFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public List<VAssistance> getAssistanceFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			VAssistance assistanceFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		// Unlike the type list, this selects VAssistance rows directly in one query and pages
		// them. Passing -1 for both the start and the count again means all rows.
		String sortCriteria = getAssistanceSortCriteria(marinaProxy, "A", propSortStates);
		String queryIdStr = createQueryStringWithoutSortConditionForAssistance(assistanceFilterData, false) + sortCriteria;
		TypedQuery<VAssistance> query = setParametersAndReturnQueryForAssistance(
				VAssistance.class, assistanceFilterData, queryIdStr);
		if (startIndex == -1 && count == -1) {
			return query.getResultList();
		} else {
			return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
	}
	
	private String createQueryStringWithoutSortConditionForAssistance(
			VAssistance assistanceFilterData, boolean count) {
		// Each optional filter adds its clause only when its value is set.
		// setParametersAndReturnQueryForAssistance must test exactly the same conditions, because
		// binding a parameter the text lacks, or leaving a named parameter unbound, makes the
		// query fail.
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(A) FROM VAssistance A ");
		} else {
			queryBuilder.append("SELECT A FROM VAssistance A ");
		}
		queryBuilder.append("WHERE A.id IS NOT NULL ");
		if (Objects.nonNull(assistanceFilterData.getNnlocationId())) {
			// Rows with no location also match, so they appear under every location filter.
			queryBuilder.append("AND (A.nnlocationId IS NULL OR A.nnlocationId = :nnlocationId) ");
		}
		if (Objects.nonNull(assistanceFilterData.getIdLastnika())) {
			queryBuilder.append("AND A.idLastnika = :idLastnika ");
		}
		if (Objects.nonNull(assistanceFilterData.getAssistanceDateFrom())) {
			// Both date bounds compare the truncated date, so the filter works by whole days and
			// includes both ends.
			queryBuilder.append("AND TRUNC(A.assistanceDate) >= :assistanceDateFrom ");
		}
		if (Objects.nonNull(assistanceFilterData.getAssistanceDateTo())) {
			queryBuilder.append("AND TRUNC(A.assistanceDate) <= :assistanceDateTo ");
		}
		if (Objects.nonNull(assistanceFilterData.getAssistanceType())) {
			queryBuilder.append("AND A.assistanceType = :assistanceType ");
		}
		if (Objects.nonNull(assistanceFilterData.getStatus())) {
			queryBuilder.append("AND A.status = :status ");
		}
		// The exclusion can be combined with an exact status, for example to list every status
		// except cancelled.
		if (Objects.nonNull(assistanceFilterData.getStatusExclude())) {
			queryBuilder.append("AND A.status <> :statusExclude ");
		}
		// Blank manager and vrsta values count as absent, matching the isNotBlank checks in the
		// binder.
		if (StringUtils.isNotBlank(assistanceFilterData.getKupciManager())) {
			queryBuilder.append("AND A.kupciManager = :kupciManager ");
		}
		if (StringUtils.isNotBlank(assistanceFilterData.getKupciVrsta())) {
			queryBuilder.append("AND A.kupciVrsta = :kupciVrsta ");
		}
		return queryBuilder.toString();
	}
	
	private <T> TypedQuery<T> setParametersAndReturnQueryForAssistance(Class<T> targetClass, 
			VAssistance assistanceFilterData, String queryStr) {
		TypedQuery<T> query;
		query = em.createQuery(queryStr, targetClass);

		if (Objects.nonNull(assistanceFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", assistanceFilterData.getNnlocationId());
		}
		if (Objects.nonNull(assistanceFilterData.getIdLastnika())) {
			query.setParameter("idLastnika", assistanceFilterData.getIdLastnika());
		}
		if (Objects.nonNull(assistanceFilterData.getAssistanceDateFrom())) {
			// The LocalDate bounds become midnight so they match TRUNC values. An assistance at
			// 23:30 on the "to" day truncates to that day's midnight, equals the bound and is
			// included.
			query.setParameter("assistanceDateFrom", assistanceFilterData.getAssistanceDateFrom().atStartOfDay());
		}
		if (Objects.nonNull(assistanceFilterData.getAssistanceDateTo())) {
			query.setParameter("assistanceDateTo", assistanceFilterData.getAssistanceDateTo().atStartOfDay());
		}
		if (Objects.nonNull(assistanceFilterData.getAssistanceType())) {
			query.setParameter("assistanceType", assistanceFilterData.getAssistanceType());
		}
		if (Objects.nonNull(assistanceFilterData.getStatus())) {
			query.setParameter("status", assistanceFilterData.getStatus());
		}
		if (Objects.nonNull(assistanceFilterData.getStatusExclude())) {
			query.setParameter("statusExclude", assistanceFilterData.getStatusExclude());
		}
		if (StringUtils.isNotBlank(assistanceFilterData.getKupciManager())) {
			query.setParameter("kupciManager", assistanceFilterData.getKupciManager());
		}
		if (StringUtils.isNotBlank(assistanceFilterData.getKupciVrsta())) {
			query.setParameter("kupciVrsta", assistanceFilterData.getKupciVrsta());
		}
		return query;
	}
	
	private String getAssistanceSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		// When no sort is given, the default sorts on assistanceDate with flag false.
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("assistanceDate", false);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);
	}
	
	@Override
	public void checkAndInsertOrUpdateAssistance (MarinaProxy marinaProxy, Assistance assistance) throws CheckException {
		// Validation runs before the insert-or-update choice, so neither path writes an assistance
		// that lacks a date or a type.
		checkAssistance(marinaProxy, assistance);
		
		if (assistance.getId() == null) {
			// A null id means a new assistance, which is inserted together with its reminders.
			// Otherwise it goes through the normal update with its status-change actions.
			insertAssistanceWithAllRequirements(marinaProxy, assistance);
		} else {
			updateAssistance(marinaProxy, assistance);
		}
		
		// Portal notifications are sent after the write, so the assistance already has an id when
		// the email, alarm and SMS refer to it.
		if (marinaProxy.isMarinaMasterPortal() && assistance.isSendNotifications()) {
			sendAssistanceNotificationsForPortal(marinaProxy, assistance);
		}
	}
	
	public void checkAssistance(MarinaProxy marinaProxy, Assistance assistance) throws CheckException {
		// These checks run before insertAssistance fills its defaults, so callers on this path
		// must supply the date and the type themselves.
		if (assistance.getAssistanceDate() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
					marinaProxy.getTranslation("DATE_NS")));
		}
		if (assistance.getAssistanceType() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
					marinaProxy.getTranslation("TYPE_NS")));
		}
	}
	
	private void insertAssistanceWithAllRequirements(MarinaProxy marinaProxy, Assistance assistance) {
		// Reminders are inserted after the assistance so they can refer to its generated id.
		insertAssistance(marinaProxy, assistance);
		reminderEJB.insertOpominiForAssistance(marinaProxy,	assistance);
	}
	
	private void sendAssistanceNotificationsForPortal(MarinaProxy marinaProxy, Assistance assistance) {
		Nnassistance nnassistance = utilsEJB.findEntity(Nnassistance.class, assistance.getAssistanceType());
		// Without a type row no channel is used.
		if (nnassistance == null) {
			return;
		}
		// Each channel has its own flag on the type, read with true as the second argument. Email,
		// alarm and SMS are decided independently, so any mix can be sent.
		if (StringUtils.getBoolFromStr(nnassistance.getEmail(), true)) {
			emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, 
					EmailTemplateType.PORTAL_OWNER_ASSISTANCE.getCode(), assistance.getId());
		}
		if (StringUtils.getBoolFromStr(nnassistance.getAlarm(), true)) {
			createAlarmOnAssistance(marinaProxy, nnassistance, assistance);
		}
		if (StringUtils.getBoolFromStr(nnassistance.getSms(), true)) {
			sendSmsMessagesOnAssistance(marinaProxy, assistance.getId());
		}
	}
	
	private void sendSmsMessagesOnAssistance(MarinaProxy marinaProxy, Long idAssistence) {
		smsTemplateEJB.createAndInsertSmsMessagesOnUserExecution(marinaProxy, 
				NnsmsTemplateType.SmsTemplateType.PORTAL_OWNER_ASSISTANCE.getCode(), idAssistence);
	}

	private void createAlarmOnAssistance(MarinaProxy marinaProxy, Nnassistance nnassistance, Assistance assistance) {
		// The alarm is filled field by field: portal module, data-update alarm, immediate trigger
		// and priority 1. It is tied to the ASSISTANCE table and this assistance id.
		AlarmData alarmData = new AlarmData();
		alarmData.setSfmodule(Nnalarmmodule.AlarmModuleType.PORTAL.getCode());
		alarmData.setSfalarm(Nnalarm.AlarmType.DATA_UPDATE.getCode());
		alarmData.setAlarmCheck(AlarmCheck.AlarmCheckType.ASSISTANCE_PORTAL.getCode());
		alarmData.setSftrigger(AlarmData.AlarmTrigger.IMMEDIATE.getCode());
		alarmData.setAsociatedTable("ASSISTANCE");
		alarmData.setAsociatedData(String.valueOf(assistance.getId()));
		alarmData.setIdLastnika(assistance.getIdLastnika());
		// The alarm's user message is the same generated owner text used for immediate assistance
		// comments.
		alarmData.setUserMessage(generateOwnerAssistanceString(marinaProxy, assistance));
		alarmData.setPriority(AlarmPriority.PRIORITY1.getCode());
		alarmData.setTopicType(Nntopic.TopicType.OWNER_ASSISTANCE);
		if (assistance.isDalboraConfirmation()) {
			// The DALBORA data check is set only when the assistance asks for that confirmation.
			// Otherwise the data check stays unset.
			alarmData.setDataCheck("DALBORA");
		}
		alarmEJB.insertAlarmFromAlarmCheckReceive(marinaProxy, AlarmCheck.AlarmCheckType.ASSISTANCE_PORTAL, alarmData);
	}

	@Override
	public void createImmediateAssistanceForOwnerByType(MarinaProxy marinaProxy, Long idLastnika, Nnassistance.NnassistanceType assistanceType) throws CheckException {
		Nnassistance nnassistance = getNnassistanceByType(assistanceType);
		// When no type of the requested kind is configured, nothing is created and no error is
		// raised.
		if (nnassistance == null) {
			return;
		}
		LocalDateTime currentDateTime = utilsEJB.getCurrentDBLocalDateTime();
		Assistance assistance = new Assistance();
		assistance.setIdLastnika(idLastnika);
		assistance.setAssistanceType(nnassistance.getId_2());
		// Unlike the insert default, this time is not truncated: at 14:25 the date becomes 15:25.
		assistance.setAssistanceDate(currentDateTime.plusHours(1));
		// The comment is generated before the insert, so the assistance has no id or status yet
		// when its tags are replaced.
		assistance.setAssistanceComment(generateOwnerAssistanceString(marinaProxy, assistance));
		// Goes through the checked insert path, so reminders are created. Portal notifications
		// follow only when the proxy is the portal and the assistance asks for them.
		checkAndInsertOrUpdateAssistance(marinaProxy, assistance);
	}
	
	@Override
	public String generateOwnerAssistanceString(MarinaProxy marinaProxy, Assistance assistance) {
		if (assistance == null) {
			return null;
		}
		// A null type id is turned into zero before the lookup.
		Nnassistance nnassistance = utilsEJB.findEntity(Nnassistance.class, NumberUtils.zeroIfNull(assistance.getAssistanceType()));
		// The type's own commentBuild instruction wins. When the type is missing or has none, the
		// global instruction from settings is used.
		String ownerAssistanceBuildInstruction = Objects.nonNull(nnassistance) && Objects.nonNull(nnassistance.getCommentBuild()) 
				? nnassistance.getCommentBuild() : settingsEJB.getOwnerAssistanceBuildInstruction(true);
		return generateFinalAssistanceStringFromBuildInstruction(marinaProxy, assistance, ownerAssistanceBuildInstruction);
	}
	
	private String generateFinalAssistanceStringFromBuildInstruction(MarinaProxy marinaProxy, Assistance assistance, 
			String buildInstruction) {
		if (assistance == null) {
			return null;
		}
		VKupci kupci = utilsEJB.findEntity(VKupci.class, assistance.getIdLastnika());
		// The boat comes from the assistance's own vessel first. Otherwise the owner's first
		// active vessel is used, and with no vessels it stays null.
		VPlovila plovila = Objects.isNull(assistance.getIdPlovila()) ? null : 
			utilsEJB.findEntity(VPlovila.class, assistance.getIdPlovila());
		if (Objects.isNull(plovila)) {
			List<Plovila> ownerBoats = plovilaEJB.getAllActiveVesselsForOwner(assistance.getIdLastnika());
			plovila = Utils.isNullOrEmpty(ownerBoats) ? null : utilsEJB.findEntity(VPlovila.class, ownerBoats.get(0).getId_2());
		}
		
		String commonName = new String(buildInstruction);
		// Tags are replaced in turn for boat, owner and then assistance data, each step working on
		// the text the previous step returned.
		commonName = plovilaEJB.generateBoatNameFromInstruction(marinaProxy, plovila, commonName);
		commonName = kupciEJB.generateOwnerNameFromInstruction(marinaProxy, kupci, commonName);
		commonName = generateAssistanceStringFromBuildInstruction(marinaProxy, assistance, commonName);
		return commonName;
	}
	
	@Override
	public String generateAssistanceStringFromBuildInstruction(MarinaProxy marinaProxy, Assistance assistance, String buildInstruction) {
		// A null assistance is replaced by an empty one, so the tags can still be replaced with
		// blank or empty values instead of failing.
		if (assistance == null) {
			assistance = new Assistance();
		}
		Nnassistance assistanceType = utilsEJB.findEntity(Nnassistance.class, assistance.getAssistanceType());
		AssistanceStatus assistanceStatus = utilsEJB.findEntity(AssistanceStatus.class, assistance.getStatus());
		
		String assistanceString = new String(buildInstruction);
		// A type or status that is not found gives an empty description rather than leaving the
		// tag in place.
		assistanceString = StringUtils.replaceString(assistanceString, Assistance.AssistanceInstructionTag.ASSISTANCE_TYPE_DESCRIPTION.getCode(), assistanceType == null ? "" : assistanceType.getOpis());
		assistanceString = StringUtils.replaceString(assistanceString, Assistance.AssistanceInstructionTag.ASSISTANCE_STATUS_DESCRIPTION.getCode(), assistanceStatus == null ? "" : assistanceStatus.getDescription());
		// The date tag is formatted with the proxy locale. The time tag below takes no locale.
		assistanceString = StringUtils.replaceStringWithDate(assistanceString, Assistance.AssistanceInstructionTag.ASSISTANCE_DATE.getCode(), DateUtils.convertLocalDateTimeToDate(assistance.getAssistanceDate()), marinaProxy.getLocale());
		assistanceString = StringUtils.replaceStringWithTime(assistanceString, Assistance.AssistanceInstructionTag.ASSISTANCE_TIME.getCode(), DateUtils.convertLocalDateTimeToDate(assistance.getAssistanceDate()));
		assistanceString = StringUtils.replaceString(assistanceString, Assistance.AssistanceInstructionTag.ASSISTANCE_COMMENT.getCode(), assistance.getAssistanceComment());
		return assistanceString;
	}

}
