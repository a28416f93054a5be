/*
 * Stateless EJB of shared persistence and helper operations used by the other marina beans. It
 * reads the database clock and sequences, and it builds JPQL from a filter object's non-null
 * fields: a count query, or a paged id query followed by a fetch of the entities with those ids.
 * Its insert, update and delete wrappers write through the shared EntityManager and mostly record
 * an audit entry through actEJB. Template text is expanded by passing one string through a fixed
 * chain of domain beans. Other methods fill the unknown location and user of a MarinaProxy from
 * URL hashes or stored records, and keep scheduler logs in their own transactions.
 */
package si.galsavo.mm.ejb.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.ParameterMode;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.StoredProcedureQuery;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.ObjectFieldData;
import si.galsavo.common.enums.MeasurementUnit;
import si.galsavo.common.enums.URLParam;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.assistance.AssistanceEJBLocal;
import si.galsavo.mm.ejb.contact.ContactEJBLocal;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.location.LocationEJBLocal;
import si.galsavo.mm.ejb.loyalty.LoyaltyEJBLocal;
import si.galsavo.mm.ejb.najave.NajaveEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselReviewEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.rezervac.WaitlistEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.user.UsersEJBLocal;
import si.galsavo.mm.ejb.worker.WorkerTaskEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.Assistance;
import si.galsavo.mm.entities.ContactEnquiry;
import si.galsavo.mm.entities.Ids;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SchedulerLog;
import si.galsavo.mm.entities.VDelavci;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VMDeNa;
import si.galsavo.mm.entities.VNajave;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mm.entities.VPregledi;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.entities.VWaitlist;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.Sequence;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.CommonParam;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
public class UtilsEJB implements UtilsEJBLocal {

	/**
	 * Shared persistence context behind every query and write here; createSchedulerLog and
	 * updateSchedulerLogEnd use it inside their own new transactions.
	 */
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	/**
	 * Receives an audit entry for writes made through the entity methods below, unless the caller
	 * passes addToAct false.
	 */
	@EJB
	private ActEJBLocal actEJB;
	@EJB
	private UsersEJBLocal usersEJB;
	@EJB
	private LoyaltyEJBLocal loyaltyEJB;
	@EJB
	private LocationEJBLocal locationEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private NajaveEJBLocal najaveEJB;
	@EJB
	private RezervacEJBLocal rezervacEJB;
	@EJB
	private WaitlistEJBLocal waitlistEJB;
	@EJB
	private WorkerTaskEJBLocal workerTaskEJB;
	@EJB
	private ContactEJBLocal contactEJB;
	@EJB
	private AssistanceEJBLocal assistanceEJB;
	@EJB
	private ContractEJBLocal contractEJB;
	@EJB
	private VesselReviewEJBLocal boatReviewEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	

	@Override
	@Deprecated
	public Date getCurrentDBDate() {
		// Asks the database for the time rather than the server's clock, so all nodes agree; Dual
		// must be a mapped entity for this JPQL to parse.
		Query query = em.createQuery("SELECT CURRENT_TIMESTAMP FROM Dual");
		return (Date) query.getSingleResult();
	}

	@Override
	@Deprecated
	public Date getCurrentDBDateWithoutTime() {
		// Drops the time part from the database timestamp.
		return Utils.truncDate(getCurrentDBDate());
	}
	
	@Override
	public LocalDate getCurrentDBLocalDate() {
		// CURRENT_DATE comes back as java.sql.Date, hence the cast before conversion.
		Query query = em.createQuery("SELECT CURRENT_DATE FROM Dual");
		return DateUtils.convertSqlDateToLocalDate((java.sql.Date) query.getSingleResult());
	}
	
	@Override
	public LocalDateTime getCurrentDBLocalDateTime() {
		Query query = em.createQuery("SELECT CURRENT_TIMESTAMP FROM Dual");
		return DateUtils.convertSqlTimestampToLocalDateTime((Timestamp) query.getSingleResult());
	}
	
	@Override
	public Ids getSingleRecordFromIdTable() {
		TypedQuery<Ids> query = em.createNamedQuery("Ids.getAll", Ids.class);
		// get(0) throws IndexOutOfBoundsException when the named query returns no rows; with
		// several rows only the first is used.
		return query.getResultList().get(0);
	}

	@Override
	public Long getNextSequenceValue(Sequence sequence) {
		// Native SQL, because sequences are not visible to JPQL; every call advances the sequence,
		// even if the value is never used.
		Query query = em.createNativeQuery(new StringBuilder("SELECT ").append(sequence.getCode()).append(".NEXTVAL FROM Dual").toString());
		BigDecimal result = (BigDecimal) query.getSingleResult();
		// A null result becomes 0 instead of a NullPointerException on longValue.
		return NumberUtils.zeroIfNull(result).longValue();
	}

	@Override
	public <T> T getSumFromTable(String selectClause, String fromClause, String whereClause, String[] paramNames, Object[] paramValues, Class<T> returnClass) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT SUM(").append(selectClause).append(") ");
		sb.append("FROM ").append(fromClause).append(" ");
		sb.append("WHERE ").append(whereClause);
		
		TypedQuery<T> query = em.createQuery(sb.toString(), returnClass);
		
		// Names and values are paired by index, so paramValues needs at least as many entries as
		// paramNames, or an ArrayIndexOutOfBoundsException follows.
		for (int i=0; i<paramNames.length; i++) {
			query.setParameter(paramNames[i], paramValues[i]);
		}
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public <T> Long getCommonFilterResultsCount(T filterData, String idFieldName, Class<?> idClass) {
		// Reads the filter object's persistent fields together with their current getter values;
		// the same list drives both the query text and the parameter binding.
		List<ObjectFieldData> objectFieldDataList = CommonUtils.getPersistentObjectFieldDataListFromObject(filterData);
		String queryStr = createQueryStringWithoutSortCondition(filterData, idFieldName, true, objectFieldDataList);
		TypedQuery<Long> query = setParametersAndReturnQuery(Long.class, filterData, queryStr, objectFieldDataList);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public <T> List<T> getCommonFilterResultList(int startIndex, int count, Class<T> entityClass, T filterData, String idFieldName, Class<?> idClass, LinkedHashMap<String, Boolean> propertiesSortStates) {
		// Alias "A" has to match the alias used by createQueryStringWithoutSortCondition and by
		// the second query below.
		String sortCriteria = QueryUtils.createSortCriteria("A", idFieldName, propertiesSortStates);
		List<ObjectFieldData> objectFieldDataList = CommonUtils.getPersistentObjectFieldDataListFromObject(filterData);
		String queryIdStr = new StringBuilder(createQueryStringWithoutSortCondition(filterData, idFieldName, false, objectFieldDataList))
				.append(sortCriteria).toString();
		TypedQuery<?> queryId = setParametersAndReturnQuery(idClass, filterData, queryIdStr, objectFieldDataList);

		List<?> idList;
		// Passing -1 for both startIndex and count disables paging; otherwise startIndex 20 with
		// count 10 returns the 21st to 30th ids.
		if (startIndex == -1 && count == -1) {
			idList = queryId.getResultList();
		} else {
			idList = queryId.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		List<T> resultList = new ArrayList<>();
		// With no ids the second query is skipped and an empty list is returned.
		if (!idList.isEmpty()) {
			StringBuilder querySb = new StringBuilder();
			querySb.append("SELECT A FROM ").append(filterData.getClass().getSimpleName()).append(" A ");
			// The sort is applied again here because an IN list does not keep the order of the id
			// query.
			querySb.append("WHERE A.").append(idFieldName).append(" IN :idList ").append(sortCriteria);
			TypedQuery<T> queryObject = em.createQuery(querySb.toString(), entityClass);
			queryObject.setParameter("idList", idList);
			resultList = queryObject.getResultList();
		}
		return resultList;
	}

	/**
	 * Builds either "SELECT COUNT(A)" or "SELECT A.<id>" over the filter's class, and adds one
	 * condition for each field whose value is non-null.
	 */
	private <T> String createQueryStringWithoutSortCondition(T filterData, String idFieldName, boolean count, List<ObjectFieldData> objectFieldDataList) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(A) ");
		} else {
			queryBuilder.append("SELECT A.").append(idFieldName).append(" ");
		}
		queryBuilder.append("FROM ").append(filterData.getClass().getSimpleName()).append(" A ");
		// The id test gives a base WHERE clause, so every filter condition can start with AND.
		queryBuilder.append("WHERE A.").append(idFieldName).append(" IS NOT NULL ");
		for(ObjectFieldData filterValueData : objectFieldDataList) {
			if (filterValueData.getReadMethodValue() != null) {
				// isAssignableFrom is true when the getter returns String or a supertype of it,
				// and such fields get a case-insensitive LIKE.
				if (filterValueData.getReadMethodReturnType().isAssignableFrom(String.class)) {
					// Each named parameter is called after its field, which
					// setParametersAndReturnQuery depends on to bind the same names.
					queryBuilder.append("AND UPPER(A.").append(filterValueData.getFieldName()).append(") LIKE :").append(filterValueData.getFieldName());
				} else {
					queryBuilder.append("AND A.").append(filterValueData.getFieldName()).append(" = :").append(filterValueData.getFieldName());
				}
				queryBuilder.append(" ");
			}
		}
		return queryBuilder.toString();
	}

	/**
	 * Binds a value to each placeholder that createQueryStringWithoutSortCondition produced, using
	 * the same null test, so the two loops have to stay in step or a parameter goes missing.
	 */
	private <A, T> TypedQuery<A> setParametersAndReturnQuery(Class<A> returnQueryClass, T filterData, String queryStr, List<ObjectFieldData> objectFieldDataList) {
		TypedQuery<A> query = em.createQuery(queryStr, returnQueryClass);
		for(ObjectFieldData filterValueData : objectFieldDataList) {
			if (filterValueData.getReadMethodValue() != null) {
				if (filterValueData.getReadMethodReturnType().isAssignableFrom(String.class)) {
					// String filters become upper-case prefix patterns, e.g. "ab" is bound as
					// "AB%".
					query.setParameter(filterValueData.getFieldName(), new StringBuilder(((String)filterValueData.getReadMethodValue()).toUpperCase()).append("%").toString());
				} else if (filterValueData.getReadMethodReturnType().isAssignableFrom(Date.class)) {
					// Date values are bound with TemporalType.DATE, so only the date part takes
					// part in the comparison.
					query.setParameter(filterValueData.getFieldName(), (Date)filterValueData.getReadMethodValue(), TemporalType.DATE);
				} else {
					query.setParameter(filterValueData.getFieldName(), filterValueData.getReadMethodValue());
				}
			}
		}
		return query;
	}

	@Override
	public <T> List<T> getAllEntriesForEntity(Class<T> entityClass) {
		// Uses the class's simple name as the JPQL entity name, which assumes the entity keeps its
		// default name.
		String queryStr = new StringBuilder("SELECT E FROM ").append(entityClass.getSimpleName()).append(" E").toString();
		TypedQuery<T> query = em.createQuery(queryStr, entityClass);
		return query.getResultList();
	}

	@Override
	public <T, T2> List<T> getAllEntriesForEntityByIds(Class<T> entityClass, String idFieldName, List<T2> ids) {
		// Returns an immutable empty list without querying when ids is null or empty.
		if (Utils.isNullOrEmpty(ids)) {
			return Collections.emptyList();
		}
		String queryStr = new StringBuilder("SELECT E FROM ").append(entityClass.getSimpleName()).append(" E WHERE E.")
				.append(idFieldName).append(" IN :ids").toString();
		TypedQuery<T> query = em.createQuery(queryStr, entityClass);
		query.setParameter("ids", ids);
		return query.getResultList();
	}
	
	@Override
	public <T> T findEntity(Class<T> entityClass, Object id) {
		// em.find throws IllegalArgumentException on a null id, so null is returned first instead.
		if (id == null) {
			return null;
		}
		return em.find(entityClass, id);
	}
	
	@Override
	public <T> void insertEntity(MarinaProxy marinaProxy, T entity) {
		// Defaults to recording the insert in the audit.
		insertEntity(marinaProxy, entity, true);
	}
	
	@Override
	public <T> void insertEntity(MarinaProxy marinaProxy, T entity, boolean addToAct) {
		// Persists first, so the audit entry is only written once persist has accepted the entity.
		em.persist(entity);
		if (addToAct) {
			actEJB.writeTableChange(ActSfact.INSERT, CommonUtils.getApplicationCodeFromProxyOrDefault(marinaProxy),
					CommonUtils.getUserFromProxyOrDefault(marinaProxy), entity);
		}
	}

	@Override
	public <T> void updateEntity(MarinaProxy marinaProxy, T entity) {
		// The passed instance, not the managed copy that merge returns, goes to the audit, and
		// later changes to it are not tracked.
		em.merge(entity);
		actEJB.writeTableChange(ActSfact.EDIT, CommonUtils.getApplicationCodeFromProxyOrDefault(marinaProxy),
				CommonUtils.getUserFromProxyOrDefault(marinaProxy), entity);
	}
	
	@Override
	public <T> void updateEntity(MarinaProxy marinaProxy, T entity, boolean addToAct) {
		em.merge(entity);
		if (addToAct) {
			actEJB.writeTableChange(ActSfact.EDIT, CommonUtils.getApplicationCodeFromProxyOrDefault(marinaProxy),
					CommonUtils.getUserFromProxyOrDefault(marinaProxy), entity);
		}
	}
	
	@Override
	public <T> void updateEntityBySfAct(MarinaProxy marinaProxy, T entity, ActSfact act) {
		em.merge(entity);
		// Lets the caller choose the audit action instead of EDIT.
		actEJB.writeTableChange(act, CommonUtils.getApplicationCodeFromProxyOrDefault(marinaProxy),
				CommonUtils.getUserFromProxyOrDefault(marinaProxy), entity);
	}

	@Override
	public <T> void deleteEntity(MarinaProxy marinaProxy, T entity) {
		// A null entity is ignored, which is what deleteEntityById depends on when no row matches.
		if (entity == null) {
			return;
		}
		// The audit is written before the removal while the entity still holds its state;
		// em.remove needs a managed instance.
		actEJB.writeTableChange(ActSfact.DELETE, CommonUtils.getApplicationCodeFromProxyOrDefault(marinaProxy),
				CommonUtils.getUserFromProxyOrDefault(marinaProxy), entity);
		em.remove(entity);
	}
	
	@Override
	public <T> void deleteEntityById(MarinaProxy marinaProxy, Class<T> entityClass, Object id) {
		// A null id or a missing row gives null, so the delete does nothing.
		T entity = findEntity(entityClass, id);
		deleteEntity(marinaProxy, entity);
	}
	
	@Override
	public <T> void deleteEntities(MarinaProxy marinaProxy, List<T> entities) {
		if (Utils.isNullOrEmpty(entities)) {
			return;
		}
		// Deleted one at a time, so each entity gets its own audit entry.
		for (T entity : entities) {
			deleteEntity(marinaProxy, entity);
		}
	}

	@Override
	public void flush() {
		// Sends pending changes to the database inside the current transaction, so constraint
		// errors show up at this point and not at commit.
		em.flush();
	}
	
	@Override
	public String generateCustomNameFromBuildInstruction(MarinaProxy marinaProxy, String buildInstruction, VPlovila plovila, VKupci kupci) {
		String commonName = new String(buildInstruction);
		commonName = plovilaEJB.generateBoatNameFromInstruction(marinaProxy, plovila, commonName);
		commonName = kupciEJB.generateOwnerNameFromInstruction(marinaProxy, kupci, commonName);
		return commonName;
	}
	
	@Override
	public String generateCustomNameFromBuildInstruction(MarinaProxy marinaProxy, String buildInstruction, CommonParam commonParam) {
		// Without parameters the instruction comes back unchanged.
		if (Objects.isNull(commonParam)) {
			return buildInstruction;
		}
		String commonName = new String(buildInstruction);
		// Each non-null id loads its record and expands the matching placeholders, in this fixed
		// order; a missing record is passed on as null.
		if (Objects.nonNull(commonParam.getIdPlovila())) {
			commonName = plovilaEJB.generateBoatNameFromInstruction(marinaProxy, findEntity(VPlovila.class, commonParam.getIdPlovila()),
					commonName);
		}
		if (Objects.nonNull(commonParam.getIdKupca())) {
			commonName = kupciEJB.generateOwnerNameFromInstruction(marinaProxy, findEntity(VKupci.class, commonParam.getIdKupca()),
					commonName);
		}
		if (Objects.nonNull(commonParam.getIdPogodbe())) {
			commonName = contractEJB.generateContractNameFromInstruction(marinaProxy, findEntity(VPogodbe.class, commonParam.getIdPogodbe()),
					commonName);
		}
		if (Objects.nonNull(commonParam.getIdDn())) {
			commonName = workOrderEJB.generateWorkOrderNameFromInstruction(marinaProxy, findEntity(VMDeNa.class, commonParam.getIdDn()),
					commonName);
		}
		if (Objects.nonNull(commonParam.getIdNajave())) {
			commonName = najaveEJB.generateCraneNameFromInstruction(marinaProxy, findEntity(VNajave.class, commonParam.getIdNajave()),
					commonName);
		}
		if (Objects.nonNull(commonParam.getIdRezervac())) {
			// The reservation generator takes two extra arguments, passed here as null.
			commonName = rezervacEJB.generateReservationNameFromInstruction(marinaProxy, findEntity(VRezervac.class, commonParam.getIdRezervac()),
					commonName, null, null);
		}
		if (Objects.nonNull(commonParam.getIdWaitlist())) {
			commonName = waitlistEJB.generateWaitlistDataStringFromInstruction(marinaProxy, findEntity(VWaitlist.class, commonParam.getIdWaitlist()),
					commonName);
		}
		if (Objects.nonNull(commonParam.getIdDelavci())) {
			commonName = workerTaskEJB.generateWorkerTaskNameFromInstruction(marinaProxy, findEntity(VDelavci.class, commonParam.getIdDelavci()),
					commonName);
		}
		if (Objects.nonNull(commonParam.getIdContactEnquiry())) {
			commonName = contactEJB.generateContactEnquiryNameFromInstruction(marinaProxy, findEntity(ContactEnquiry.class, commonParam.getIdContactEnquiry()),
					commonName);
		}
		if (Objects.nonNull(commonParam.getIdAssistance())) {
			commonName = assistanceEJB.generateAssistanceStringFromBuildInstruction(marinaProxy, findEntity(Assistance.class, commonParam.getIdAssistance()),
					commonName);
		}
		if(Objects.nonNull(commonParam.getIdPregledi())) {
			commonName = boatReviewEJB.generateBoatReviewNameFromInstruction(marinaProxy, findEntity(VPregledi.class, commonParam.getIdPregledi()),
					commonName);
		}
		return commonName;
	}

	@Override
	public String getMeasurementUnitAbbreviation() {
		// Meters give "m", and any other configured unit gives "ft".
		MeasurementUnit primaryMeasurementUnit = MeasurementUnit.fromCode(settingsEJB.getMeasurementUnit(false));
		return primaryMeasurementUnit == MeasurementUnit.METER ? "m" : "ft";
	}

	@Override
	public String getFormattedDateValueFromUserOrProxy(MarinaProxy marinaProxy, LocalDate date) {
		if (Objects.isNull(date)) {
			return null;
		}
		// The user's own pattern is looked up, with a null user when there is no proxy.
		String userInterfaceDateFormatPattern = usersEJB.getUserInterfaceDateFormatPattern(Objects.isNull(marinaProxy) ? null : marinaProxy.getNuser());
		DateTimeFormatter dateTimeFormatter = null;
		if (StringUtils.isNotBlank(userInterfaceDateFormatPattern)) {
			dateTimeFormatter = DateTimeFormatter.ofPattern(userInterfaceDateFormatPattern);
		} else {
			// Without a pattern, a short localized style is used in the proxy's locale, or the
			// JVM's default format locale if none is set.
			dateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);
			if (Objects.nonNull(marinaProxy) && Objects.nonNull(marinaProxy.getLocale())) {
				dateTimeFormatter = dateTimeFormatter.withLocale(marinaProxy.getLocale());
			}
		}
		return dateTimeFormatter.format(date);
	}

	@Override
	public void setUnknownMarinaProxyValuesFromUrl(MarinaProxy marinaProxy, String url) {
		// Parameters are expected after an '&', so a URL without one changes nothing.
		if(StringUtils.isBlank(url) || !url.contains("&")) {
			return;
		}
		// Keeps the text after the first '&' and drops a fragment from the last '#', e.g.
		// "a=1&b=2#c" becomes "b=2"; the parameter just after '?' is dropped too.
		String urlParamString = url.substring(url.indexOf("&") + 1);
		if (urlParamString.contains("#")) {
			urlParamString = urlParamString.substring(0, urlParamString.lastIndexOf("#"));
		}
		Map<String, String> urlParameterMap = Utils.getParameterValueMapFromParamValueString(urlParamString);
		
		// The hashes are tried in a fixed order (owner, boat, contract, work order, service,
		// reservation), and the first record found decides the values.
		Kupci owner = kupciEJB.getByIdHash(urlParameterMap.get(URLParam.OWNER_HASH.getName()));
		if(Objects.nonNull(owner)) {
			// An owner hash gives only the owner id, so the location is set to null if it is
			// unknown.
			setUnknownMarinaProxyValues(marinaProxy, null, owner.getId_2(), null);
			return;
		}
		
		Plovila boat = plovilaEJB.getVesselByIdHash(urlParameterMap.get(URLParam.BOAT_HASH.getName()));
		if(Objects.nonNull(boat)) {
			setUnknownMarinaProxyValues(marinaProxy, null, boat.getIdLastnika(), null);
			return;
		}
		
		MPogodbe contract = contractEJB.getContractByIdHash(urlParameterMap.get(URLParam.CONTRACT_HASH.getName()));
		if(Objects.nonNull(contract)) {
			setUnknownMarinaProxyValues(marinaProxy, contract.getNnlocationId(), contract.getIdLastnika(), null);
			return;
		}
		
		MDeNa workOrder = workOrderEJB.getWorkOrderByIdHash(urlParameterMap.get(URLParam.WORK_ORDER_HASH.getName()));
		if(Objects.nonNull(workOrder)) {
			setUnknownMarinaProxyValues(marinaProxy, workOrder.getNnlocationId(), workOrder.getIdLastnika(), null);
			return;
		}
		
		MStoritve service = servicesEJB.getServiceByIdHash(urlParameterMap.get(URLParam.SERVICE_HASH.getName()));
		if(Objects.nonNull(service)) {
			setUnknownMarinaProxyValues(marinaProxy, service.getNnlocationId(), service.getIdLastnika(), null);
			return;
		}
		
		Rezervac reservation = rezervacEJB.getRezervacByIdHash(urlParameterMap.get(URLParam.RESERVATION_HASH.getName()));
		if(Objects.nonNull(reservation)) {
			setUnknownMarinaProxyValues(marinaProxy, null, reservation.getIdLastnika(), null);
			return;
		}
	}

	@Override
	public void setUnknownMarinaProxyValues(MarinaProxy marinaProxy, Long nnlocationId, Long idLastnika, String nuser) {
		if (marinaProxy.isLocationUnknown()) {
			marinaProxy.setLocationId(nnlocationId);
		}
		if (marinaProxy.isUserUnknown()) {
			// The portal identifies users by owner id and other applications by user name, so only
			// one of idLastnika and nuser is used; a null id leaves the user null.
			if (marinaProxy.isMarinaMasterPortal()) {
				marinaProxy.setKupci(findEntity(Kupci.class, idLastnika));
			} else {
				marinaProxy.setNuser(findEntity(Nuser.class, nuser));
			}
		}
	}

	@Override
	public void setUnknownMarinaProxyValuesFromSaldkont(MarinaProxy marinaProxy, Long idSaldkont) {
		// A null id or a missing record leaves the proxy unchanged.
		Saldkont saldkont = findEntity(Saldkont.class, idSaldkont);
		setUnknownMarinaProxyValuesFromSaldkont(marinaProxy, saldkont);
	}
	
	private void setUnknownMarinaProxyValuesFromSaldkont(MarinaProxy marinaProxy, Saldkont saldkont) {
		if (Objects.nonNull(saldkont)) {
			// The record's creating user supplies the user name for applications other than the
			// portal.
			setUnknownMarinaProxyValues(marinaProxy, saldkont.getNnlocationId(), saldkont.getIdKupca(), saldkont.getUserKreiranja());
		}
	}

	@Override
	public void setUnknownMarinaProxyValuesFromWorkOrder(MarinaProxy marinaProxy, Long idDn) {
		// Same lookup pattern as for Saldkont, using the work order's location, owner and creating
		// user.
		MDeNa workOrder = findEntity(MDeNa.class, idDn);
		setUnknownMarinaProxyValuesFromWorkOrder(marinaProxy, workOrder);
	}
	
	private void setUnknownMarinaProxyValuesFromWorkOrder(MarinaProxy marinaProxy, MDeNa workOrder) {
		if (Objects.nonNull(workOrder)) {
			setUnknownMarinaProxyValues(marinaProxy, workOrder.getNnlocationId(), workOrder.getIdLastnika(), workOrder.getUserKreiranja());
		}
	}

	@Override
	public void setUnknownMarinaProxyValuesFromOwnerAccount(MarinaProxy marinaProxy, Long idRacuna) {
		// Same lookup pattern, using the owner account's location, owner and creating user.
		RacuniKupcev ownerAccount = findEntity(RacuniKupcev.class, idRacuna);
		setUnknownMarinaProxyValuesFromOwnerAccount(marinaProxy, ownerAccount);
	}
	
	private void setUnknownMarinaProxyValuesFromOwnerAccount(MarinaProxy marinaProxy, RacuniKupcev ownerAccount) {
		if (Objects.nonNull(ownerAccount)) {
			setUnknownMarinaProxyValues(marinaProxy, ownerAccount.getNnlocationId(), ownerAccount.getIdLastnika(), ownerAccount.getUserCreated());
		}
	}

	@Override
	public void setUnknownMarinaProxyValuesFromOwner(MarinaProxy marinaProxy, Long idLastnika) {
		// Only the owner is known, so an unknown location is set to null.
		setUnknownMarinaProxyValues(marinaProxy, null, idLastnika, null);
	}

	/**
	 * REQUIRES_NEW commits the log row separately from the caller's transaction, so it is kept
	 * even when the scheduled job rolls back.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	@Override
	public SchedulerLog createSchedulerLog(String name) {
		// Start and end both get the database time, and complete stays NO until
		// updateSchedulerLogEnd runs.
		LocalDateTime currentDate = getCurrentDBLocalDateTime();
		SchedulerLog log = new SchedulerLog();
		log.setSchedulerName(name);
		log.setStartTime(currentDate);
		log.setEndTime(currentDate);
		log.setServerName(Utils.getServerName());
		log.setComplete(YesNoKey.NO.engVal());
		
		em.persist(log);
		// Flushes so the insert runs inside the new transaction, before it ends.
		em.flush();
		return log;
	}

	/**
	 * Needs a log whose start time is set, such as one from createSchedulerLog; it runs in its own
	 * transaction as well.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	@Override
	public void updateSchedulerLogEnd(SchedulerLog log) {
		log.setEndTime(getCurrentDBLocalDateTime());
		long milis = ChronoUnit.MILLIS.between(log.getStartTime(), log.getEndTime());
		// The elapsed time is stored as a timestamp offset from the epoch: 90000 ms becomes the
		// epoch plus 1 min 30 s before DateUtils converts it.
		log.setBatchDuration(DateUtils.convertDateToLocalDateTime(new Date(milis)));
		log.setComplete(YesNoKey.YES.engVal());
		em.merge(log);
		em.flush();
	}

	/**
	 * Runs asynchronously, so the caller returns at once and does not see exceptions thrown
	 * inside.
	 */
	@Override
	@Asynchronous
	public void createLoyaltyHistory(LocalDate startDate) {
		LocalDate fromDate = startDate;
		LocalDate toDate = fromDate.plusMonths(1);

		// Windows run until two years after today's database date, and a window ending exactly on
		// that date is still processed.
		LocalDate endDate = getCurrentDBLocalDate().plusYears(2);
		// Each window's end becomes the next window's start; a startDate of today on a day up to
		// the 28th gives 24 calls.
		while(toDate.isBefore(endDate) || toDate.isEqual(endDate)) {
			loyaltyEJB.createLoyaltyHistoryFromDate(fromDate, toDate);
			fromDate = toDate;
			toDate = toDate.plusMonths(1);
		}
	}

	@Override
	public String getJsonFromObject(Object object) {
		// A new mapper is made on every call; any serialization failure is logged and null is
		// returned, so callers must handle null.
		ObjectMapper mapper = new ObjectMapper();
		String json = null;
		try {
			json = mapper.writeValueAsString(object);
		} catch(Exception e) {
			Logger.log("getJsonFromObject error: " + e.getMessage());
		}
		return json;
	}
	
	@Override
	public <T> T getObjectFromJson(String json, Class<T> entityClass) {
		ObjectMapper mapper = new ObjectMapper();
		T object = null;
		try {
			// Any parse failure, including a null json, is logged and null is returned instead of
			// an exception.
			object = mapper.readValue(json, entityClass);
		} catch(Exception e) {
			Logger.log("getObjectFromJson error: " + e.getMessage());
		}
		return object;
	}

	@Override
	public void executeCustomUpdateOrInsertQuery(String sql) throws IrmException {
		// The whole statement is logged before it runs.
		Logger.log("runCustomSql: " + sql);
		Query query = em.createNativeQuery(sql);
		try {
			query.executeUpdate();
		} catch (Exception e) {
			// Wraps every failure, including a missing transaction, in IrmException, and only the
			// first 100 characters of the SQL go into the message.
			throw new IrmException("Error executing statement: " + sql.toString().substring(0, Math.min(sql.length(), 100)), e);
		}
	}

	@Override
	public String getDBSchema() {
		// Returns the schema of the current database session.
		return (String) em.createNativeQuery("select sys_context( 'userenv', 'current_schema' ) as shema from dual").getSingleResult();
	}

	@Override
	@Asynchronous
	public void executeDBStatistics(String dbSchema) {
		// A null schema does nothing; otherwise the database's statistics procedure runs for that
		// owner.
		if (Objects.nonNull(dbSchema)) {
			try {
				StoredProcedureQuery storedProcedure = em.createStoredProcedureQuery("dbms_stats.gather_schema_stats");
				storedProcedure.registerStoredProcedureParameter("ownname", String.class, ParameterMode.IN);
				storedProcedure.setParameter("ownname", dbSchema);
				storedProcedure.execute();
				Logger.log("dbms_stats.gather_schema_stats for " + dbSchema + " completed successfuly.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
