/*
 * Keeps dock records (Nnpomol) and dock walk records (DockWalk) in JPA storage and searches them.
 * Dock saves are checked, written through the shared UtilsEJB, and then trigger an SVG shelf
 * conversion for the saved code. Dock and dock walk searches each build JPQL from whichever filter
 * fields are set, and bind matching parameters in a separate step. Dock walks are started and
 * ended using the database clock. Reset times come from the location, then from a marina setting,
 * then from today's last walk.
 */
package si.galsavo.mm.ejb.dock;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.location.LocationSvgDocEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.DockWalk;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.NnlocationSvgDoc;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless bean: its fields hold only container-injected resources, so no state carries between
 * calls.
 */
@Stateless
@LocalBean
public class DockEJB implements DockEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private LocationSvgDocEJBLocal locationSvgDocEJB;

	@Override 
	public String insertNnpomol(MarinaProxy marinaProxy, Nnpomol nnpomol) {
		utilsEJB.insertEntity(marinaProxy, nnpomol);
		return nnpomol.getSifra();
	}

	@Override 
	public void updateNnpomol(MarinaProxy marinaProxy, Nnpomol nnpomol) {
		utilsEJB.updateEntity(marinaProxy, nnpomol);
	}

	/**
	 * Validation runs first, then the duplicate check (insert only), then the write. The SHELF SVG
	 * conversion comes last so it sees the saved code; a failed check throws before anything is
	 * written or converted.
	 */
	@Override 
	public void checkAndInsertOrUpdateNnpomol(MarinaProxy marinaProxy, Nnpomol nnpomol, boolean insert) throws IrmException {
		checkNnpomol(marinaProxy, nnpomol);
		if(insert) {
			checkExistingNnpomol(marinaProxy, nnpomol);
			insertNnpomol(marinaProxy, nnpomol);
		} else {
			updateNnpomol(marinaProxy, nnpomol);
		}
		locationSvgDocEJB.convertMainSvgDocOnObjectWriteAndInsertOrUpdateConversions(NnlocationSvgDoc.SvgType.SHELF, null, nnpomol.getSifra());
	}

	private void checkNnpomol(MarinaProxy marinaProxy, Nnpomol nnpomol) throws CheckException {
		// With the locations module on, a dock must name its location; without it, only code and
		// name are required.
		boolean isMarinaLocationsModule = settingsEJB.isMarinaLocationsModule(true);
		if(isMarinaLocationsModule && nnpomol.getNnlocationId() == null) {
			throw new CheckException(marinaProxy.getTranslation(
					"VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("MARINA_LOCATION")));
		}
		if(StringUtils.isBlank(nnpomol.getSifra())) {
			throw new CheckException(marinaProxy.getTranslation(
					"VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("CODE_NS")));
		}
		if(StringUtils.isBlank(nnpomol.getNaziv())) {
			throw new CheckException(marinaProxy.getTranslation(
					"VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DOCK_NS")));
		}
	}

	/**
	 * The lookup key is the code trimmed and upper-cased by locale, so " a1" finds an existing
	 * "A1". The entity's own code is not changed here.
	 */
	private void checkExistingNnpomol(MarinaProxy marinaProxy, Nnpomol nnpomol) throws CheckException {
		Nnpomol existingNnpomol = utilsEJB.findEntity(Nnpomol.class, 
				StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), nnpomol.getSifra()));
		if(existingNnpomol != null) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_ALREADY_INSERTED_IN_DATABASE",
					marinaProxy.getTranslation("DOCK_NS") + " " + existingNnpomol.getSifra()));
		}
	}

	/**
	 * Uses the same WHERE clause as the list query, so the count matches the list's total before
	 * paging.
	 */
	@Override 
	public Long getNnpomolFilterResultsCount(MarinaProxy marinaProxy, Nnpomol nnpomolFilterData) {
		String queryStr = createQueryStringWithoutSortCondition(nnpomolFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, nnpomolFilterData, queryStr);
		return query.getSingleResult();
	}

	@Override 
	public List<Nnpomol> getNnpomolFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, 
			Nnpomol nnpomolFilterData, LinkedHashMap<String, Boolean> propertiesSortStates) {
		// Sorting is appended after the filter clause. The alias "N" must match the alias used in
		// the query string.
		String sortCriteria = getNnpomolSortCriteria(marinaProxy, "N", propertiesSortStates);
		String queryIdStr = createQueryStringWithoutSortCondition(nnpomolFilterData, false) + sortCriteria;
		TypedQuery<Nnpomol> query = setParametersAndReturnQuery(marinaProxy, Nnpomol.class, nnpomolFilterData, queryIdStr);
		// Only when both values are -1 are all rows returned; any other pair is passed straight to
		// setFirstResult and setMaxResults.
		if(startIndex == -1 && count == -1) {
			return query.getResultList();
		}
		return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
	}

	/**
	 * Every condition appended here must have its parameter bound in setParametersAndReturnQuery
	 * under the same test. Otherwise JPA fails on an unbound or unknown named parameter.
	 */
	private String createQueryStringWithoutSortCondition(Nnpomol nnpomolFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(N) FROM Nnpomol N ");
		} else {
			queryBuilder.append("SELECT N FROM Nnpomol N ");
		}
		// An always-true base condition, so every optional filter can start with AND.
		queryBuilder.append("WHERE N.sifra IS NOT NULL ");
		if(!StringUtils.isBlank(nnpomolFilterData.getSifra())) {
			queryBuilder.append("AND N.sifra = :sifra ");
		}
		if(!StringUtils.isBlank(nnpomolFilterData.getNaziv())) {
			// Prefix, case-insensitive match. The bound value is upper-cased and gets a trailing
			// "%".
			queryBuilder.append("AND UPPER(N.naziv) LIKE :naziv ");
		}
		if(nnpomolFilterData.getNnlocationId() != null) {
			queryBuilder.append("AND N.nnlocationId = :nnlocationId ");
		}
		if(!StringUtils.isBlank(nnpomolFilterData.getDockwalk())) {
			queryBuilder.append("AND N.dockwalk = :dockwalk ");
		}
		if(StringUtils.isNotBlank(nnpomolFilterData.getAreaCode())) {
			// Docks are matched through Nnprivez rows: a dock qualifies if its code appears as
			// kategorija of a row whose objekt is the given area.
			queryBuilder.append("AND N.sifra IN (SELECT DISTINCT(NP.kategorija) FROM Nnprivez NP WHERE NP.objekt = :areaCode) ");
		}
		if(Utils.isNotNullOrEmpty(nnpomolFilterData.getAreaCodes())) {
			queryBuilder.append("AND N.sifra IN (SELECT DISTINCT(NP.kategorija) FROM Nnprivez NP WHERE NP.objekt IN :areaCodes) ");
		}
		// This filter needs no parameter, so the binding method has no matching branch.
		if(Utils.getPrimitiveFromBoolean(nnpomolFilterData.getNotPresentOnGraphics())) {
			queryBuilder.append("AND N.sifra NOT IN (SELECT NS.sifra FROM NnpomolSvg NS) ");
		}
		return queryBuilder.toString();
	}

	private <T> TypedQuery<T> setParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass, 
			Nnpomol nnpomolFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if(!StringUtils.isBlank(nnpomolFilterData.getSifra())) {
			// The code is bound exactly as given, with no trimming or case change, unlike the
			// naziv filter below.
			query.setParameter("sifra", nnpomolFilterData.getSifra());
		}
		if(!StringUtils.isBlank(nnpomolFilterData.getNaziv())) {
			// For example, a name filter of " pier " becomes "PIER%", which matches names starting
			// with pier in any case.
			query.setParameter("naziv", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(),
					nnpomolFilterData.getNaziv()) + "%");
		}
		if(nnpomolFilterData.getNnlocationId() != null) {
			query.setParameter("nnlocationId", nnpomolFilterData.getNnlocationId());
		}
		if(!StringUtils.isBlank(nnpomolFilterData.getDockwalk())) {
			query.setParameter("dockwalk", nnpomolFilterData.getDockwalk());
		}
		if(StringUtils.isNotBlank(nnpomolFilterData.getAreaCode())) {
			query.setParameter("areaCode", nnpomolFilterData.getAreaCode());
		}
		if(Utils.isNotNullOrEmpty(nnpomolFilterData.getAreaCodes())) {
			query.setParameter("areaCodes", nnpomolFilterData.getAreaCodes());
		}
		return query;
	}

	@Override
	public String getNnpomolSortCriteria(MarinaProxy marinaProxy, String entityPrefix, 
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		// With no sort states given, the default sorts by "sort" and then by "naziv", both flagged
		// TRUE. "sifra" is passed to QueryUtils in both branches.
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("sort", Boolean.TRUE);
			defaultPropSortStates.put("naziv", Boolean.TRUE);

			return QueryUtils.createSortCriteria(entityPrefix, "sifra", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "sifra", propertiesSortStates);
	}

	private void insertDockWalk(MarinaProxy marinaProxy, DockWalk dockwalk) {
		setDefaultDockWalkValues(marinaProxy, dockwalk);
		utilsEJB.insertEntity(marinaProxy, dockwalk);
	}

	/**
	 * A walk that has no location yet takes the location currently held by the proxy.
	 */
	private void setDefaultDockWalkValues(MarinaProxy marinaProxy, DockWalk dockwalk) {
		if(Objects.isNull(dockwalk.getNnlocationId())) {
			dockwalk.setNnlocationId(marinaProxy.getLocationId());
		}
	}

	private void updateDockWalk(MarinaProxy marinaProxy, DockWalk dockwalk) {
		utilsEJB.updateEntity(marinaProxy, dockwalk);
	}

	/**
	 * The start time comes from the database clock, not the JVM clock, so it is comparable with
	 * the end times set in endDockWalk.
	 */
	@Override 
	public void startDockWalk(MarinaProxy marinaProxy) {
		DockWalk dockwalk = new DockWalk();
		dockwalk.setUserStarted(marinaProxy.getUser());
		dockwalk.setDateStarted(utilsEJB.getCurrentDBLocalDateTime());

		insertDockWalk(marinaProxy, dockwalk);
	}

	@Override 
	public void endDockWalk(MarinaProxy marinaProxy) {
		// One timestamp is used both to pick the calendar day for the lookup and as the end time.
		LocalDateTime timeNow = utilsEJB.getCurrentDBLocalDateTime();

		// Only walks started on the current database date are searched. An open walk started on an
		// earlier day is not found, and the method returns without change.
		DockWalk existingDockWalk = getLastNotEndedDockWalkStartedOnDate(marinaProxy, timeNow.toLocalDate());
		if(Objects.isNull(existingDockWalk)) {
			return;
		}

		existingDockWalk.setDateEnded(timeNow);
		updateDockWalk(marinaProxy, existingDockWalk);
	}

	@Override
	public List<LocalTime> getDockWalkResetTimes(MarinaProxy marinaProxy) {
		String dockWalkResetTimeString = getDockWalkResetTimeString(marinaProxy); 
		if(StringUtils.isNotBlank(dockWalkResetTimeString)) {
			// For example, "06:00, 18:30" splits into two trimmed strings, and each is parsed by
			// DateUtils into its own LocalTime.
			List<String> dockWalkResetTimes = StringUtils.getListWithTrimmedStringsFromCSVString(dockWalkResetTimeString);
			return dockWalkResetTimes.stream()
					.map(time -> DateUtils.getLocalTimeFrom24HourTimeString(time))
					.collect(Collectors.toList());
		}
		LocalDate currentDate = utilsEJB.getCurrentDBLocalDate();
		DockWalk lastDockWalk = getLastDockWalkStartedOnDate(marinaProxy, currentDate);
		if(Objects.nonNull(lastDockWalk)) {
			LocalTime lastDockWalkTime = Objects.nonNull(lastDockWalk.getDateEnded()) 
					? lastDockWalk.getDateEnded().toLocalTime() : lastDockWalk.getDateStarted().toLocalTime();
			return new ArrayList<>(Arrays.asList(lastDockWalkTime));
		}
		return null;
	}

	private String getDockWalkResetTimeString(MarinaProxy marinaProxy) {
		// The location id is used only when the locations module is on; otherwise the id passed is
		// null.
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, 
				settingsEJB.isMarinaLocationsModule(false) ? marinaProxy.getLocationId() : null);
		// A non-blank value set on the location overrides the marina-wide
		// DOCKWALK_STATE_RESET_TIME setting.
		if(Objects.nonNull(location) && StringUtils.isNotBlank(location.getDockWalkResetTime())) {
			return location.getDockWalkResetTime();
		} 
		return settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.DOCKWALK_STATE_RESET_TIME, false);
	}

	@Override
	public DockWalk getLastNotEndedDockWalkStartedOnDate(MarinaProxy marinaProxy, LocalDate startDate) {
		List<DockWalk> dockWalks = getDockWalksStartedOnDate(marinaProxy, startDate);
		// Returns the first walk in list order that has no end date. Which walk counts as "last"
		// depends on the default sort built in getDockWalkSortCriteria.
		return dockWalks.stream().filter(d -> Objects.isNull(d.getDateEnded())).findFirst().orElse(null);
	}

	@Override
	public DockWalk getLastDockWalkStartedOnDate(MarinaProxy marinaProxy, LocalDate startDate) {
		List<DockWalk> dockWalks = getDockWalksStartedOnDate(marinaProxy, startDate);
		// Takes element 0 of the sorted list, whether or not that walk has ended.
		return Utils.isNotNullOrEmpty(dockWalks) ? dockWalks.get(0) : null;
	}

	private List<DockWalk> getDockWalksStartedOnDate(MarinaProxy marinaProxy, LocalDate startDate) {
		DockWalk dockWalkFilterData = new DockWalk();
		dockWalkFilterData.setDateStartedTrunc(startDate);
		// The location filter applies only when the module is on and the proxy knows its location;
		// otherwise walks from all locations on that date are returned.
		if(settingsEJB.isMarinaLocationsModule(false) && marinaProxy.isLocationKnown()) {
			dockWalkFilterData.setNnlocationId(marinaProxy.getLocationId());
		}
		// Passing -1 for both paging values and null sort states gives the full list in default
		// order.
		return getDockWalkFilterResultList(marinaProxy, -1, -1, dockWalkFilterData, null);
	}

	@Override 
	public Long getDockWalkFilterResultsCount(MarinaProxy marinaProxy, DockWalk dockWalkFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForDockWalk(dockWalkFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForDockWalk(marinaProxy, Long.class, dockWalkFilterData, queryStr);
		return query.getSingleResult();
	}

	@Override 
	public List<DockWalk> getDockWalkFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, 
			DockWalk dockWalkFilterData, LinkedHashMap<String, Boolean> propertiesSortStates) {
		String sortCriteria = getDockWalkSortCriteria(marinaProxy, "D", propertiesSortStates);
		String queryStr = createQueryStringWithoutSortConditionForDockWalk(dockWalkFilterData, false) + sortCriteria;
		TypedQuery<DockWalk> query = setParametersAndReturnQueryForDockWalk(marinaProxy, DockWalk.class, dockWalkFilterData, queryStr);
		// Same paging convention as the dock list: only -1 for both values means no paging.
		if(startIndex == -1 && count == -1) {
			return query.getResultList();
		}
		return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
	}

	private String createQueryStringWithoutSortConditionForDockWalk(DockWalk dockWalkFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(D) FROM DockWalk D ");
		} else {
			queryBuilder.append("SELECT D FROM DockWalk D ");
		}
		// An always-true base condition, so the optional filters can start with AND.
		queryBuilder.append("WHERE D.idDockWalk IS NOT NULL ");
		if(Objects.nonNull(dockWalkFilterData.getDateStartedTrunc())) {
			// TRUNC drops the time part of dateStarted, so any walk started during the day matches
			// the midnight value bound below.
			queryBuilder.append("AND TRUNC(D.dateStarted) = :dateStartedTrunc ");
		}
		if(Objects.nonNull(dockWalkFilterData.getNnlocationId())) {
			queryBuilder.append("AND D.nnlocationId = :nnlocationId ");
		}
		return queryBuilder.toString();
	}

	private <T> TypedQuery<T> setParametersAndReturnQueryForDockWalk(MarinaProxy marinaProxy, Class<T> targetClass, 
			DockWalk dockWalkFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if(Objects.nonNull(dockWalkFilterData.getDateStartedTrunc())) {
			// The LocalDate is bound as that day at 00:00, for comparison with the truncated start
			// timestamp.
			query.setParameter("dateStartedTrunc", dockWalkFilterData.getDateStartedTrunc().atStartOfDay());
		}
		if(Objects.nonNull(dockWalkFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", dockWalkFilterData.getNnlocationId());
		}
		return query;
	}

	private String getDockWalkSortCriteria(MarinaProxy marinaProxy, String entityPrefix, 
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		// The default is a single key, dateStarted, flagged FALSE. The two "last walk" lookups
		// take their order from this, so changing it changes which walk they return.
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("dateStarted", Boolean.FALSE);

			return QueryUtils.createSortCriteria(entityPrefix, "idDockWalk", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "idDockWalk", propertiesSortStates);
	}
}
