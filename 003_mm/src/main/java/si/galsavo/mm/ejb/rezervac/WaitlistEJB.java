/*
 * Saves and queries marina waitlist entries and waitlist types, and changes their status. The save
 * path validates an entry, inserts it with defaults and a creator stamp or updates it with a
 * change stamp, then saves the attached owner and boat. A first insert with a comment also creates
 * an owner note. The query path builds a JPQL string from whichever filter fields are filled and
 * then binds a parameter for each of those same fields, so the two builders must stay in step.
 * Other members fill a text template from a waitlist, find the active reservation linked to an
 * entry and list selectable times from marina settings.
 */
package si.galsavo.mm.ejb.rezervac;

import java.time.LocalDateTime;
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
import si.galsavo.common.enums.TimeUnit;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerNoteEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupcibelezke;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VWaitlist;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mm.entities.WaitlistStatus;
import si.galsavo.mm.entities.WaitlistType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless local bean, so it keeps no state between calls beyond the container-injected
 * collaborators below.
 */
@Stateless
@LocalBean
public class WaitlistEJB implements WaitlistEJBLocal { 
	
	/**
	 * Used only to create the dynamic and named queries; inserts, updates and finds go through
	 * utilsEJB.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private OwnerNoteEJBLocal ownerNoteEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * Applies defaults before stamping the creator, so a caller-supplied status, location or
	 * creation date is kept. It does no validation itself; checkAndInsertOrUpdateWaitlist runs the
	 * checks first.
	 */
	@Override
	public void insertWaitlist(MarinaProxy marinaProxy, Waitlist waitlist) {
		setDefaultWaitlistValues(marinaProxy, waitlist);
		waitlist.setUserCreated(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		utilsEJB.insertEntity(marinaProxy, waitlist);
	}
	
	/**
	 * Stamps the changing user and the database clock time, leaving the creator and creation date
	 * untouched, then hands the entity to utilsEJB.
	 */
	@Override
	public void updateWaitlist(MarinaProxy marinaProxy, Waitlist waitlist) {
		waitlist.setUserChanged(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		waitlist.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, waitlist);
	}
	
	/**
	 * Each default is applied only when the field is null. Location comes from the proxy, status
	 * becomes OPEN, and the creation time comes from the database clock rather than the
	 * application clock.
	 */
	@Override
	public void setDefaultWaitlistValues(MarinaProxy marinaProxy, Waitlist waitlist) {
		if(Objects.isNull(waitlist.getNnlocationId())){
			waitlist.setNnlocationId(marinaProxy.getLocationId());
		}
		if(Objects.isNull(waitlist.getStatus())){
			waitlist.setStatus(WaitlistStatus.Status.OPEN.getCode());
		}
		if(Objects.isNull(waitlist.getDateCreated())){
			waitlist.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		}
	}
	
	/**
	 * Validation runs first, so a CheckException leaves nothing saved. Because the status check
	 * precedes the defaults, a caller must supply a status on this path. Owner and boat are saved
	 * on both insert and update, but the owner note is created only on insert.
	 */
	@Override
	public void checkAndInsertOrUpdateWaitlist(MarinaProxy marinaProxy, Waitlist waitlist) throws CheckException {
		checkWaitlist(marinaProxy, waitlist);
		if(waitlist.isNewEntry()){
			insertWaitlist(marinaProxy, waitlist);
			doActionsAfterWaitlistInsert(marinaProxy, waitlist);
		}else{
			updateWaitlist(marinaProxy, waitlist);
		}
		updateWaitlistDependentData(marinaProxy, waitlist);
	}
	
	/**
	 * Status and owner are required. A blank comment skips the length check; otherwise a
	 * 501-character comment is rejected and a 500-character one passes.
	 */
	private void checkWaitlist(MarinaProxy marinaProxy, Waitlist waitlist) throws CheckException {
		if(Objects.isNull(waitlist.getStatus())){
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("STATUS_NS")));
		}
		if (Objects.isNull(waitlist.getIdLastnika())){
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("OWNER_NS")));
		}
		if(StringUtils.isNotBlank(waitlist.getUserComment()) && waitlist.getUserComment().length() > 500){
			throw new CheckException(marinaProxy.getTranslation("MAX_ALLOWED_LENGTH_FOR_FIELD_IS_N_CHARACTERS", marinaProxy.getTranslation("USER_COMMENT"), "500"));
		}
	}
	
	/**
	 * Only a non-blank comment on a new entry becomes an owner note; later edits to the comment
	 * never create notes.
	 */
	private void doActionsAfterWaitlistInsert(MarinaProxy marinaProxy, Waitlist waitlist) throws CheckException {
		if(StringUtils.isNotBlank(waitlist.getUserComment())){
			createAndInsertOwnerNotes(marinaProxy, waitlist);
		}
	}
	
	/**
	 * The note takes the owner id and comment from the waitlist and the application clock time.
	 * The id is cleared before the note is passed to ownerNoteEJB, whose own checks can throw a
	 * CheckException that propagates out of the whole save.
	 */
	private void createAndInsertOwnerNotes(MarinaProxy marinaProxy, Waitlist waitlist) throws CheckException{
		if(Objects.isNull(waitlist.getIdLastnika())){
			return;
		}
		Kupcibelezke kupciBelezke = new Kupcibelezke();
		kupciBelezke.setIdkupca(waitlist.getIdLastnika());
		kupciBelezke.setDatumkreiranja(LocalDateTime.now());
		kupciBelezke.setBelezka(waitlist.getUserComment());
		kupciBelezke.setIdKpbelezke(null);
		ownerNoteEJB.checkAndInsertOrUpdateKupciBelezke(marinaProxy, kupciBelezke);
	}
	
	/**
	 * Each related object is saved only when both its id and its object are present. For example,
	 * an entry with idPlovila set but getBoat() null saves no boat.
	 */
	private void updateWaitlistDependentData(MarinaProxy marinaProxy, Waitlist waitlist) {
		if(Objects.nonNull(waitlist.getIdLastnika()) && Objects.nonNull(waitlist.getOwner())){
			utilsEJB.updateEntity(marinaProxy, waitlist.getOwner());
		}
		if(Objects.nonNull(waitlist.getIdPlovila()) && Objects.nonNull(waitlist.getBoat())){
			utilsEJB.updateEntity(marinaProxy, waitlist.getBoat());
		}
	}

	/**
	 * Uses the same condition builder and parameter binder as the list query, so the count matches
	 * the number of rows the list would return for the same filter.
	 */
	@Override
	public Long getWaitlistFilterResultsCount(MarinaProxy marinaProxy, VWaitlist waitlistFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForWaitlist(waitlistFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForWaitlist(marinaProxy, Long.class, waitlistFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * The sort clause is appended after the filter conditions. Passing -1 for both startIndex and
	 * count returns every row. Any other pair pages the results; for example, startIndex 20 and
	 * count 10 returns the 21st to 30th rows.
	 */
	@Override
	public List<VWaitlist> getWaitlistFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VWaitlist waitlistFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		// The alias passed here must match the alias V used in the query string built below.
		String sortCriteria = getWaitlistSortCriteria(marinaProxy, "V", propSortStates);
		String queryIdStr = createQueryStringWithoutSortConditionForWaitlist(waitlistFilterData, false) + sortCriteria;
		
		TypedQuery<VWaitlist> query = setParametersAndReturnQueryForWaitlist(marinaProxy, VWaitlist.class, waitlistFilterData, queryIdStr);
		
		if (startIndex == -1 && count == -1) {
			return query.getResultList();
		} else {
			return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
	}

	/**
	 * Every condition appended here needs a setParameter call under the identical condition in
	 * setParametersAndReturnQueryForWaitlist; otherwise JPA fails on an unbound or unknown
	 * parameter. The always-true idWaitlist test lets every filter start with AND.
	 */
	private String createQueryStringWithoutSortConditionForWaitlist(VWaitlist waitlistFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count){
			queryBuilder.append("SELECT COUNT(V) FROM VWaitlist V ");
		}else{
			queryBuilder.append("SELECT V FROM VWaitlist V ");
		}
		queryBuilder.append("WHERE V.idWaitlist IS NOT NULL ");
		
		if(Objects.nonNull(waitlistFilterData.getNnlocationId())){
			queryBuilder.append("AND V.nnlocationId = :nnlocationId ");
		}
		if(Objects.nonNull(waitlistFilterData.getIdType())){
			queryBuilder.append("AND V.idType = :idType ");
		}
		if(StringUtils.isNotBlank(waitlistFilterData.getArea())){
			queryBuilder.append("AND V.area = :area ");
		}
		if(Objects.nonNull(waitlistFilterData.getIdPlovila())){
			queryBuilder.append("AND V.idPlovila = :idPlovila ");
		}
		if(Objects.nonNull(waitlistFilterData.getIdLastnika())){
			queryBuilder.append("AND V.idLastnika = :idLastnika ");
		}
		if(Objects.nonNull(waitlistFilterData.getIdPrivez())){
			queryBuilder.append("AND V.idPrivez = :idPrivez ");
		}
		// Both creation-date bounds compare the truncated day, so they are inclusive. For example,
		// an entry created at 15:00 on the 10th matches a dateCreatedTo of the 10th, which is
		// bound at that day's midnight.
		if(Objects.nonNull(waitlistFilterData.getDateCreatedFrom())){
			queryBuilder.append("AND TRUNC(V.dateCreated) >= :dateCreatedFrom ");
		}
		if(Objects.nonNull(waitlistFilterData.getDateCreatedTo())){
			queryBuilder.append("AND TRUNC(V.dateCreated) <= :dateCreatedTo ");
		}
		// Together these two conditions select entries whose period overlaps the filter window.
		// The comparisons are strict, so an entry ending exactly at the window start is excluded.
		if(Objects.nonNull(waitlistFilterData.getDateFromFilter())){
			queryBuilder.append("AND V.dateTo > :dateFromFilter ");
		}
		if(Objects.nonNull(waitlistFilterData.getDateToFilter())){
			queryBuilder.append("AND V.dateFrom < :dateToFilter ");
		}
		// The exact length and the from/to range are independent; when more than one is filled,
		// all of them must hold.
		if(Objects.nonNull(waitlistFilterData.getLengthOfStay())){
			queryBuilder.append("AND V.lengthOfStay = :lengthOfStay ");
		}
		if(Objects.nonNull(waitlistFilterData.getLengthOfStayFrom())){
			queryBuilder.append("AND V.lengthOfStay >= :lengthOfStayFrom ");
		}
		if(Objects.nonNull(waitlistFilterData.getLengthOfStayTo())){
			queryBuilder.append("AND V.lengthOfStay <= :lengthOfStayTo ");
		}
		if(StringUtils.isNotBlank(waitlistFilterData.getOwner())){
			queryBuilder.append("AND UPPER(V.owner) LIKE :owner ");
		}
		if(StringUtils.isNotBlank(waitlistFilterData.getBoatName())){
			queryBuilder.append("AND UPPER(V.boatName) LIKE :boatName ");
		}
		// A single status and a status list can both be set, and both are applied with AND.
		if(Objects.nonNull(waitlistFilterData.getStatus())){
			queryBuilder.append("AND V.status = :status ");
		}
		if(Utils.isNotNullOrEmpty(waitlistFilterData.getStatusList())){
			queryBuilder.append("AND V.status IN :statusList ");
		}
		if(StringUtils.isNotBlank(waitlistFilterData.getOwnerType())){
			queryBuilder.append("AND V.ownerType = :ownerType ");
		}
		if(StringUtils.isNotBlank(waitlistFilterData.getOwnerSubtype())){
			queryBuilder.append("AND V.ownerSubtype = :ownerSubtype ");
		}
		if(StringUtils.isNotBlank(waitlistFilterData.getOwnerEmail())){
			queryBuilder.append("AND UPPER(V.ownerEmail) LIKE :ownerEmail ");
		}
		if(Objects.nonNull(waitlistFilterData.getBoatLengthFrom())){
			queryBuilder.append("AND V.boatLength >= :boatLengthFrom ");
		}
		if(Objects.nonNull(waitlistFilterData.getBoatLengthTo())){
			queryBuilder.append("AND V.boatLength <= :boatLengthTo ");
		}
		if(Objects.nonNull(waitlistFilterData.getBoatWidthFrom())){
			queryBuilder.append("AND V.boatWidth >= :boatWidthFrom ");
		}
		if(Objects.nonNull(waitlistFilterData.getBoatWidthTo())){
			queryBuilder.append("AND V.boatWidth <= :boatWidthTo ");
		}
		if(Objects.nonNull(waitlistFilterData.getBoatDraughtFrom())){
			queryBuilder.append("AND V.boatDraught >= :boatDraughtFrom ");
		}
		if(Objects.nonNull(waitlistFilterData.getBoatDraughtTo())){
			queryBuilder.append("AND V.boatDraught <= :boatDraughtTo ");
		}
		if(StringUtils.isNotBlank(waitlistFilterData.getBerthLengthDesc())){
			queryBuilder.append("AND UPPER(V.berthLengthDesc) LIKE :berthLengthDesc ");
		}
		if(StringUtils.isNotBlank(waitlistFilterData.getUserComment())){
			queryBuilder.append("AND UPPER(V.userComment) LIKE :userComment ");
		}
		// This filter binds no parameter. It compares against the database's SYSDATE, and entries
		// without an end date always count as valid.
		if(waitlistFilterData.isValidToday()){
			queryBuilder.append("AND (");
			queryBuilder.append("(V.dateTo IS NULL OR TRUNC(V.dateTo) >= TRUNC(SYSDATE)) ");
			queryBuilder.append(") ");
		}
		
		return queryBuilder.toString();
	}
	
	/**
	 * Text filters are trimmed and upper-cased with the proxy locale to match the UPPER() columns,
	 * then wrapped in % for a contains match; for example, " smith " becomes "%SMITH%". Parameters
	 * are bound under the same conditions that added them to the query string.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForWaitlist(MarinaProxy marinaProxy, Class<T> targetClass,
			VWaitlist waitlistFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		
		if(Objects.nonNull(waitlistFilterData.getNnlocationId())){
			query.setParameter("nnlocationId", waitlistFilterData.getNnlocationId());	
		}
		if(Objects.nonNull(waitlistFilterData.getIdType())){
			query.setParameter("idType", waitlistFilterData.getIdType());	
		}
		if(StringUtils.isNotBlank(waitlistFilterData.getArea())){
			query.setParameter("area", waitlistFilterData.getArea());	
		}
		if(Objects.nonNull(waitlistFilterData.getIdPlovila())){
			query.setParameter("idPlovila", waitlistFilterData.getIdPlovila());	
		}
		if(Objects.nonNull(waitlistFilterData.getIdLastnika())){
			query.setParameter("idLastnika", waitlistFilterData.getIdLastnika());	
		}
		if(Objects.nonNull(waitlistFilterData.getIdPrivez())){
			query.setParameter("idPrivez", waitlistFilterData.getIdPrivez());	
		}
		if(Objects.nonNull(waitlistFilterData.getDateCreatedFrom())){
			// The LocalDate is turned into midnight of that day so it compares with the truncated
			// dateCreated value.
			query.setParameter("dateCreatedFrom", waitlistFilterData.getDateCreatedFrom().atStartOfDay());
		}
		if(Objects.nonNull(waitlistFilterData.getDateCreatedTo())){
			query.setParameter("dateCreatedTo", waitlistFilterData.getDateCreatedTo().atStartOfDay());
		}
		if(Objects.nonNull(waitlistFilterData.getDateFromFilter())){
			query.setParameter("dateFromFilter", waitlistFilterData.getDateFromFilter());
		}
		if(Objects.nonNull(waitlistFilterData.getDateToFilter())){
			query.setParameter("dateToFilter", waitlistFilterData.getDateToFilter());
		}
		if(Objects.nonNull(waitlistFilterData.getLengthOfStay())){
			query.setParameter("lengthOfStay", waitlistFilterData.getLengthOfStay());
		}
		if(Objects.nonNull(waitlistFilterData.getLengthOfStayFrom())){
			query.setParameter("lengthOfStayFrom", waitlistFilterData.getLengthOfStayFrom());
		}
		if(Objects.nonNull(waitlistFilterData.getLengthOfStayTo())){
			query.setParameter("lengthOfStayTo", waitlistFilterData.getLengthOfStayTo());
		}
		if(StringUtils.isNotBlank(waitlistFilterData.getOwner())){
			query.setParameter("owner", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), waitlistFilterData.getOwner()) + "%");	
		}
		if(StringUtils.isNotBlank(waitlistFilterData.getBoatName())){
			query.setParameter("boatName", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), waitlistFilterData.getBoatName()) + "%");	
		}
		if(Objects.nonNull(waitlistFilterData.getStatus())){
			query.setParameter("status", waitlistFilterData.getStatus());	
		}
		if(Utils.isNotNullOrEmpty(waitlistFilterData.getStatusList())){
			query.setParameter("statusList", waitlistFilterData.getStatusList());	
		}
		if(StringUtils.isNotBlank(waitlistFilterData.getOwnerType())){
			query.setParameter("ownerType", waitlistFilterData.getOwnerType());
		}
		if(StringUtils.isNotBlank(waitlistFilterData.getOwnerSubtype())){
			query.setParameter("ownerSubtype", waitlistFilterData.getOwnerSubtype());
		}
		if(StringUtils.isNotBlank(waitlistFilterData.getOwnerEmail())){
			// Only a trailing % is added, so the owner email filter is a prefix match, unlike the
			// other text filters.
			query.setParameter("ownerEmail", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), waitlistFilterData.getOwnerEmail()) + "%");
		}
		if(Objects.nonNull(waitlistFilterData.getBoatLengthFrom())){
			query.setParameter("boatLengthFrom", waitlistFilterData.getBoatLengthFrom());
		}
		if(Objects.nonNull(waitlistFilterData.getBoatLengthTo())){
			query.setParameter("boatLengthTo", waitlistFilterData.getBoatLengthTo());
		}
		if(Objects.nonNull(waitlistFilterData.getBoatWidthFrom())){
			query.setParameter("boatWidthFrom", waitlistFilterData.getBoatWidthFrom());
		}
		if(Objects.nonNull(waitlistFilterData.getBoatWidthTo())){
			query.setParameter("boatWidthTo", waitlistFilterData.getBoatWidthTo());
		}
		if(Objects.nonNull(waitlistFilterData.getBoatDraughtFrom())){
			query.setParameter("boatDraughtFrom", waitlistFilterData.getBoatDraughtFrom());
		}
		if(Objects.nonNull(waitlistFilterData.getBoatDraughtTo())){
			query.setParameter("boatDraughtTo", waitlistFilterData.getBoatDraughtTo());
		}
		if(StringUtils.isNotBlank(waitlistFilterData.getBerthLengthDesc())){
			query.setParameter("berthLengthDesc", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), waitlistFilterData.getBerthLengthDesc()) + "%");	
		}
		if(StringUtils.isNotBlank(waitlistFilterData.getUserComment())){
			query.setParameter("userComment", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), waitlistFilterData.getUserComment()) + "%");	
		}
		
		return query;
	}
	
	/**
	 * When no sort states are given, the method falls back to dateCreated with flag false.
	 * idWaitlist is always passed to QueryUtils along with the map.
	 */
	private String getWaitlistSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)){
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("dateCreated", false);
			return QueryUtils.createSortCriteria(entityPrefix, "idWaitlist", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "idWaitlist", propertiesSortStates);
	}

	/**
	 * Only entries that are open or in follow-up move to COMPLETED. A missing id or any other
	 * status returns silently without an update.
	 */
	@Override
	public void completeOpenWaitlist(MarinaProxy marinaProxy, Long idWaitlist) {
		Waitlist waitlist = utilsEJB.findEntity(Waitlist.class, idWaitlist);
		if(Objects.isNull(waitlist) || !waitlist.getStatusType().isOpenOrFollowUp()){
			return;
		}
		waitlist.setStatus(WaitlistStatus.Status.COMPLETED.getCode());
		updateWaitlist(marinaProxy, waitlist);
	}

	/**
	 * Unlike completeOpenWaitlist, this overwrites any current status. An id that finds no entity
	 * is ignored.
	 */
	@Override
	public void updateWaitlistStatus(MarinaProxy marinaProxy, Long idWaitlist, WaitlistStatus.Status status) {
		Waitlist waitlist = utilsEJB.findEntity(Waitlist.class, idWaitlist);
		if(Objects.nonNull(waitlist)){
			waitlist.setStatus(status.getCode());			
			updateWaitlist(marinaProxy, waitlist);
		}
	}
	
	/**
	 * Each tag in the instruction text is replaced in turn. Dates are formatted with the proxy
	 * locale, and a null length of stay is passed as null; for example, a length of stay of 7
	 * replaces its tag with "7".
	 */
	@Override
	public String generateWaitlistDataStringFromInstruction(MarinaProxy marinaProxy, VWaitlist waitlist, String waitlistDataBuildInstruction) {
		String dataString = new String(waitlistDataBuildInstruction);
		dataString = StringUtils.replaceStringWithLocalDate(dataString, Waitlist.WaitlistInstructionTag.WAITLIST_DATE_FROM.getCode(), waitlist.getDateFrom(), marinaProxy.getLocale());
		dataString = StringUtils.replaceStringWithLocalDate(dataString, Waitlist.WaitlistInstructionTag.WAITLIST_DATE_TO.getCode(), waitlist.getDateTo(), marinaProxy.getLocale());
		dataString = StringUtils.replaceString(dataString, Waitlist.WaitlistInstructionTag.WAITLIST_AREA_DESCRIPTION.getCode(), waitlist.getAreaDescription());
		dataString = StringUtils.replaceString(dataString, Waitlist.WaitlistInstructionTag.WAITLIST_BERTH_DESCRIPTION.getCode(), waitlist.getBerthDescription());
		dataString = StringUtils.replaceString(dataString, Waitlist.WaitlistInstructionTag.WAITLIST_LENGTH_OF_STAY.getCode(),
				Objects.nonNull(waitlist.getLengthOfStay()) ? waitlist.getLengthOfStay().toString() : null);
		return dataString;
	}
	
	/**
	 * Runs the named query Rezervac.getActiveByIdWaitlist with the given id bound.
	 */
	@Override
	public Rezervac getActiveReservationForWaitlist(Long idWaitlist) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getActiveByIdWaitlist", Rezervac.class);
		query.setParameter("idWaitlist", idWaitlist);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * Three marina settings drive the list. The time-unit code is converted to a minute step used
	 * between the from and to times; for example, a 30-minute unit yields times 30 minutes apart.
	 */
	@Override
	public List<NameValueData> getWaitlistSelectionTimes(MarinaProxy marinaProxy) {
		TimeUnit timeUnit = TimeUnit.fromCode(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.WAITLIST_TIME_UNIT));
		String timeFrom = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.WAITLIST_TIME_FROM);
		String timeTo = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.WAITLIST_TIME_TO);
		return DateUtils.getTimesAsNameValueDataObjectsBetweenTimesByMinuteStep(marinaProxy.getLocale(), timeFrom, timeTo, timeUnit.getMinutes());
	}
	
	/**
	 * Persists the type as given, with no validation or defaults;
	 * checkAndInsertOrUpdateWaitlistType validates first.
	 */
	@Override
	public void insertWaitlistType(MarinaProxy marinaProxy, WaitlistType waitlistType) {
		utilsEJB.insertEntity(marinaProxy, waitlistType);
	}
	
	@Override
	public void updateWaitlistType(MarinaProxy marinaProxy, WaitlistType waitlistType) {
		utilsEJB.updateEntity(marinaProxy, waitlistType);
	}
	
	/**
	 * A blank description stops the save before anything is written. Unlike waitlist entries,
	 * types trigger no note or dependent saves.
	 */
	@Override
	public void checkAndInsertOrUpdateWaitlistType(MarinaProxy marinaProxy, WaitlistType waitlistType) throws CheckException {
		checkWaitlistType(marinaProxy, waitlistType);
		if(waitlistType.isNewEntry()){
			insertWaitlistType(marinaProxy, waitlistType);
		}else{
			updateWaitlistType(marinaProxy, waitlistType);
		}
	}

	/**
	 * The description is the only required field of a type.
	 */
	private void checkWaitlistType(MarinaProxy marinaProxy, WaitlistType waitlistType) throws CheckException {
		if (StringUtils.isBlank(waitlistType.getDescription())){
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DESCRIPTION_NS")));
		}
	}

	@Override
	public Long getWaitlistTypeFilterResultsCount(MarinaProxy marinaProxy, WaitlistType waitlistTypeFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForWaitlistType(waitlistTypeFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForWaitlistType(marinaProxy, Long.class, waitlistTypeFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * Paging follows the same -1/-1 rule as getWaitlistFilterResultList, and alias VT must match
	 * the query string.
	 */
	@Override
	public List<WaitlistType> getWaitlistTypeFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, WaitlistType waitlistTypeFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getWaitlistTypeSortCriteria(marinaProxy, "VT", propSortStates);
		String queryIdStr = createQueryStringWithoutSortConditionForWaitlistType(waitlistTypeFilterData, false) + sortCriteria;
		
		TypedQuery<WaitlistType> query = setParametersAndReturnQueryForWaitlistType(marinaProxy, WaitlistType.class, waitlistTypeFilterData, queryIdStr);
		
		if (startIndex == -1 && count == -1) {
			return query.getResultList();
		} else {
			return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
	}

	/**
	 * The active condition is added only when the filter's active flag reads as true; otherwise
	 * active and inactive types are both returned. The active value is a literal, so it has no
	 * matching parameter in the binder below.
	 */
	private String createQueryStringWithoutSortConditionForWaitlistType(WaitlistType waitlistTypeFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count){
			queryBuilder.append("SELECT COUNT(VT) FROM WaitlistType VT ");
		}else{
			queryBuilder.append("SELECT VT FROM WaitlistType VT ");
		}
		queryBuilder.append("WHERE VT.idWaitlistType IS NOT NULL ");
		
		if(StringUtils.isNotBlank(waitlistTypeFilterData.getDescription())){
			queryBuilder.append("AND UPPER(VT.description) LIKE :description ");
		}
		if(StringUtils.getBoolFromEngStr(waitlistTypeFilterData.getActive())){
			queryBuilder.append("AND VT.active = 'Y' ");
		}
		
		return queryBuilder.toString();
	}
	
	/**
	 * Only the description is bound, upper-cased with a trailing %, so it is a prefix match; for
	 * example, "moor" becomes "MOOR%".
	 */
	private  <T> TypedQuery<T> setParametersAndReturnQueryForWaitlistType(MarinaProxy marinaProxy, Class<T> targetClass,
			WaitlistType waitlistTypeFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		
		if(StringUtils.isNotBlank(waitlistTypeFilterData.getDescription())){
			query.setParameter("description", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), waitlistTypeFilterData.getDescription()) + "%");	
		}
		
		return query;
	}
	
	/**
	 * When no sort states are given, types sort by description with flag true, and idWaitlistType
	 * is always passed to QueryUtils along with the map.
	 */
	private String getWaitlistTypeSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)){
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("description", true);
			return QueryUtils.createSortCriteria(entityPrefix, "idWaitlistType", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "idWaitlistType", propertiesSortStates);
	}
	
}
