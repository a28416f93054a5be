/*
 * Stores, validates and queries report definitions (Porocila) and their parameters (PorocilaPar),
 * and works out the values those parameters take when a report runs. Each filtered list has a
 * count twin: both use one query-string builder, one parameter binder and, for lists, a sort
 * builder, so a condition added to the string must have its parameter bound under the same guard.
 * New rows get ids from max or min named queries just before insert. Parameter values come from
 * caller maps, default tags and report tags resolved against the database date, the proxy user and
 * the report's reference ids. They are then formatted as report-filter text, SQL parameter strings
 * or literals inside native lookup queries.
 */
package si.galsavo.mm.ejb.report;

import static java.time.temporal.TemporalAdjusters.firstDayOfMonth;
import static java.time.temporal.TemporalAdjusters.lastDayOfMonth;
import static java.time.temporal.TemporalAdjusters.lastDayOfYear;
import static java.util.Arrays.asList;
import static java.util.Objects.isNull;
import static si.galsavo.common.utils.NumberUtils.zeroIfNull;
import static si.galsavo.common.utils.StringUtils.getBoolFromEngStr;
import static si.galsavo.common.utils.StringUtils.isBlank;
import static si.galsavo.common.utils.StringUtils.isNotBlank;
import static si.galsavo.common.utils.StringUtils.trimAndSetToUpperCase;
import static si.galsavo.common.utils.Utils.addMonthsToDateAndReturnNewDate;
import static si.galsavo.common.utils.Utils.getMonthFromDate;
import static si.galsavo.common.utils.Utils.getPrimitiveFromBoolean;
import static si.galsavo.common.utils.Utils.getYearFromDate;
import static si.galsavo.common.utils.Utils.isNotNullOrEmpty;
import static si.galsavo.common.utils.Utils.isNullOrEmpty;
import static si.galsavo.common.utils.Utils.setDayOfMonthToFirstAndReturnNewDate;
import static si.galsavo.common.utils.Utils.setDayOfMonthToLastAndReturnNewDate;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.BaseLocaleID;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.tecaj.TecajEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kategorije;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Porocila;
import si.galsavo.mm.entities.PorocilaPar;
import si.galsavo.mm.entities.PorocilaPar.ParamCheckType;
import si.galsavo.mm.entities.PorocilaPar.ParamTag;
import si.galsavo.mm.entities.PorocilaPar.TipPar;
import si.galsavo.mm.entities.VPorocila;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.ReportIdType;
import si.galsavo.mm.enums.ReportTag;
import si.galsavo.mm.enums.ReportValueType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.ActUtils;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.ReportInfoData;
import si.galsavo.mm.utils.data.ReportParamData;

/**
 * Stateless bean with no per-client fields, so every method gets its caller context (user, locale,
 * location, warehouse) from the MarinaProxy argument.
 */
@Stateless
@LocalBean
public class ReportEJB implements ReportEJBLocal {

	/**
	 * Used for JPQL, named and native queries; inserts, updates, deletes and finds go through
	 * utilsEJB instead.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private TecajEJBLocal tecajEJB;
	@EJB
	private CrystalToolsEJBLocal crystalToolsEJB;
	@EJB
	private ActEJBLocal actEJB;
	
	/**
	 * Returns the id the entity holds after utilsEJB.insertEntity; checkAndInsertOrUpdatePorocila
	 * assigns that id before calling here.
	 */
	@Override
	public Long insertPorocila(MarinaProxy marinaProxy, Porocila porocila) {
		utilsEJB.insertEntity(marinaProxy, porocila);
		return porocila.getIdPorocila();
	}

	@Override
	public void updatePorocila(MarinaProxy marinaProxy, Porocila porocila) {
		utilsEJB.updateEntity(marinaProxy, porocila);		
	}

	/**
	 * Uses the same WHERE builder as the list method with count=true, so the total matches the
	 * rows the pages cover.
	 */
	@Override
	public Long getPorocilaViewFilterResultsCount(MarinaProxy marinaProxy, VPorocila porocilaFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForPorocilaView(porocilaFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForPorocilaView(
				marinaProxy, Long.class, porocilaFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * The sort alias "V" must match the alias used by the query-string builder; startIndex and
	 * count are passed to QueryUtils.getResultList for paging.
	 */
	@Override
	public List<VPorocila> getPorocilaViewFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			VPorocila porocilaFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getPorocilaViewSortCriteria(marinaProxy, "V", propSortStates);
		String queryStr = new StringBuilder(createQueryStringWithoutSortConditionForPorocilaView(porocilaFilterData, false))
				.append(sortCriteria).toString();
		TypedQuery<VPorocila> query = setParametersAndReturnQueryForPorocilaView(
				marinaProxy, VPorocila.class, porocilaFilterData, queryStr);
		return QueryUtils.getResultList(query, startIndex, count);		
	}
	
	/**
	 * The always-true idPorocila IS NOT NULL condition lets every optional condition start with
	 * AND. Every condition that adds a named parameter here must be bound under the same test in
	 * setParametersAndReturnQueryForPorocilaView, or the query fails when it runs.
	 */
	private String createQueryStringWithoutSortConditionForPorocilaView(VPorocila porocilaFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(V) FROM VPorocila V ");
		} else {
			queryBuilder.append("SELECT V FROM VPorocila V ");
		}
		queryBuilder.append("WHERE V.idPorocila IS NOT NULL ");
		if (Objects.nonNull(porocilaFilterData.getNnlocationId())) {
			// When locationCanBeEmpty is true, reports with no location also match, not only those
			// at the given location.
			if (getPrimitiveFromBoolean(porocilaFilterData.getLocationCanBeEmpty())) {
				queryBuilder.append("AND (V.nnlocationId IS NULL OR V.nnlocationId = :nnlocationId) ");
			} else {
				queryBuilder.append("AND V.nnlocationId = :nnlocationId ");
			}			
		}
		if (porocilaFilterData.getKategorijeProgram() != null) {
			queryBuilder.append("AND V.kategorijeProgram = :kategorijeProgram ");
		}
		if (porocilaFilterData.getIdKategorija() != null) {
			queryBuilder.append("AND V.idKategorija = :idKategorija ");
		}
		// Case-insensitive prefix match: the binder upper-cases the input and appends % only at
		// the end.
		if (!isBlank(porocilaFilterData.getNaslovPor())) {
			queryBuilder.append("AND UPPER(V.naslovPor) LIKE :naslovPor ");
		}
		if (porocilaFilterData.getIdTimerData() != null) {
			queryBuilder.append("AND V.idTimerData = :idTimerData ");
		}
		// This condition and the portal and confidential ones below use literals or IS NULL tests,
		// so the binder has no parameter to set for them.
		if (getPrimitiveFromBoolean(porocilaFilterData.getTimerDataInserted())) {
			queryBuilder.append("AND V.idTimerData IS NOT NULL ");
		}
		if (!isBlank(porocilaFilterData.getActive())) {
			queryBuilder.append("AND V.active = :active ");
		}
		// Restricts to portal reports only when the flag parses as true; any other value leaves
		// portal reports and non-portal reports both included.
		if (getBoolFromEngStr(porocilaFilterData.getPortal())) {
			queryBuilder.append("AND V.portal = 'Y' ");
		}
		if (getPrimitiveFromBoolean(porocilaFilterData.getExcludeConfidential())) {
			queryBuilder.append("AND (V.confidential IS NULL OR V.confidential = 'N') ");
		}
		return queryBuilder.toString();
	}
	
	/**
	 * Binds only the parameters whose conditions the builder added, using identical tests.
	 * Example: naslovPor " abc " is trimmed and upper-cased for the proxy locale, then bound as
	 * "ABC%".
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForPorocilaView(MarinaProxy marinaProxy,
			Class<T> targetClass, VPorocila porocilaFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (Objects.nonNull(porocilaFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", porocilaFilterData.getNnlocationId());
		}
		if (porocilaFilterData.getKategorijeProgram() != null) {
			query.setParameter("kategorijeProgram", porocilaFilterData.getKategorijeProgram());
		}
		if (porocilaFilterData.getIdKategorija() != null) {
			query.setParameter("idKategorija", porocilaFilterData.getIdKategorija());
		}
		if (!isBlank(porocilaFilterData.getNaslovPor())) {
			query.setParameter("naslovPor", new StringBuilder(String.valueOf(trimAndSetToUpperCase(
					marinaProxy.getLocale(), porocilaFilterData.getNaslovPor()))).append("%").toString());
		}
		if (porocilaFilterData.getIdTimerData() != null) {
			query.setParameter("idTimerData", porocilaFilterData.getIdTimerData());
		}
		if (!isBlank(porocilaFilterData.getActive())) {
			query.setParameter("active", porocilaFilterData.getActive());
		}
		return query;
	}
	
	/**
	 * With no sort states supplied, sorts by idKategorija and then naslovPor, both flagged true;
	 * idPorocila is always passed to QueryUtils.createSortCriteria as well.
	 */
	private String getPorocilaViewSortCriteria(MarinaProxy marinaProxy, String entityPrefix,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("idKategorija", true);
			defaultPropSortStates.put("naslovPor", true);
			return QueryUtils.createSortCriteria(entityPrefix, "idPorocila", defaultPropSortStates);
		} else {
			return QueryUtils.createSortCriteria(entityPrefix, "idPorocila", propertiesSortStates);
		}
	}
	
	/**
	 * Count twin of getPorocilaFilterResultList over the Porocila entity itself rather than the
	 * view.
	 */
	@Override
	public Long getPorocilaFilterResultsCount(MarinaProxy marinaProxy, Porocila porocilaFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForPorocila(porocilaFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForPorocila(
				marinaProxy, Long.class, porocilaFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Alias "P" for the sort matches the alias in
	 * createQueryStringWithoutSortConditionForPorocila.
	 */
	@Override
	public List<Porocila> getPorocilaFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			Porocila porocilaFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getPorocilaSortCriteria(marinaProxy, "P", propSortStates);
		String queryStr = new StringBuilder(createQueryStringWithoutSortConditionForPorocila(porocilaFilterData, false))
				.append(sortCriteria).toString();
		TypedQuery<Porocila> query = setParametersAndReturnQueryForPorocila(
				marinaProxy, Porocila.class, porocilaFilterData, queryStr);
		return QueryUtils.getResultList(query, startIndex, count);		
	}

	/**
	 * Same AND-chaining layout as the view builder. verzija is a substring match,
	 * filterByUserLocations keeps reports with no location or with a location listed for the proxy
	 * user in VNnlocation, and active restricts to 'Y' only when it parses as true.
	 */
	private String createQueryStringWithoutSortConditionForPorocila(Porocila porocilaFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(P) FROM Porocila P ");
		} else {
			queryBuilder.append("SELECT P FROM Porocila P ");
		}
		queryBuilder.append("WHERE P.idPorocila IS NOT NULL ");
		if (porocilaFilterData.getIdKategorija() != null) {
			queryBuilder.append("AND P.idKategorija = :idKategorija ");
		}
		if (isNotBlank(porocilaFilterData.getVerzija())) {
			queryBuilder.append("AND UPPER(P.verzija) LIKE :verzija ");
		}
		if (getPrimitiveFromBoolean(porocilaFilterData.getFilterByUserLocations())) {
			queryBuilder.append("AND (P.nnlocationId IS NULL OR P.nnlocationId IN "
					+ "(SELECT VN.id FROM VNnlocation VN WHERE VN.nuser = :nuser)) ");
		}
		if (getBoolFromEngStr(porocilaFilterData.getActive())) {
			queryBuilder.append("AND P.active = 'Y' ");
		}
		return queryBuilder.toString();
	}
	
	/**
	 * Binds the named parameters for the Porocila query; the user for the location subquery comes
	 * from the proxy.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForPorocila(MarinaProxy marinaProxy,
			Class<T> targetClass, Porocila porocilaFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (Objects.nonNull(porocilaFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", porocilaFilterData.getNnlocationId());
		}
		if (porocilaFilterData.getIdKategorija() != null) {
			query.setParameter("idKategorija", porocilaFilterData.getIdKategorija());
		}
		// The version is wrapped in % on both sides. Example: " v2 " becomes "%V2%", so any
		// version containing V2 matches.
		if (isNotBlank(porocilaFilterData.getVerzija())) {
			query.setParameter("verzija", new StringBuilder("%").append(trimAndSetToUpperCase(
					marinaProxy.getLocale(), porocilaFilterData.getVerzija())).append("%").toString());
		}
		if (getPrimitiveFromBoolean(porocilaFilterData.getFilterByUserLocations())) {
			query.setParameter("nuser", marinaProxy.getUser());
		}
		return query;
	}
	
	/**
	 * Default order matches the view list: idKategorija, then naslovPor.
	 */
	private String getPorocilaSortCriteria(MarinaProxy marinaProxy, String entityPrefix,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("idKategorija", true);
			defaultPropSortStates.put("naslovPor", true);
			return QueryUtils.createSortCriteria(entityPrefix, "idPorocila", defaultPropSortStates);
		} else {
			return QueryUtils.createSortCriteria(entityPrefix, "idPorocila", propertiesSortStates);
		}
	}

	/**
	 * The order matters. The export type is forced to PDF whenever a direct PDF report type is
	 * set, so validation and the saved row see it. Validation runs before id assignment, so a
	 * rejected entry never draws an id. Only new entries get an id here.
	 */
	@Override
	public void checkAndInsertOrUpdatePorocila(MarinaProxy marinaProxy, Porocila porocila) throws CheckException {
		if (!isBlank(porocila.getPdfDirectRptType())) {
			porocila.setDocumentExportType(ReportInfoData.ExportType.PDF.getCode());
		}
		checkPorocila(marinaProxy, porocila);
		if (porocila.isNewEntry()) {
			porocila.setIdPorocila(getIdForPorocila(porocila));
			insertPorocila(marinaProxy, porocila);
		} else {
			updatePorocila(marinaProxy, porocila);
		}
	}
	
	/**
	 * Throws on the first missing field only, checking category before title; each message is
	 * translated through the proxy with the field's translated label.
	 */
	public void checkPorocila(MarinaProxy marinaProxy, Porocila porocila) throws CheckException {
		if (isNull(porocila.getIdKategorija())) {
			throw new CheckException(marinaProxy.getTranslation(
					"VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("CATEGORY_NS")));
		}
		if (isBlank(porocila.getNaslovPor())) {
			throw new CheckException(marinaProxy.getTranslation(
					"VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("ADDRESS_NS")));
		}
	}

	@Override
	public Long insertPorocilaPar(MarinaProxy marinaProxy, PorocilaPar porocilaPar) {
		utilsEJB.insertEntity(marinaProxy, porocilaPar);
		return porocilaPar.getIdParametra();
	}

	@Override
	public void updatePorocilaPar(MarinaProxy marinaProxy, PorocilaPar porocilaPar) {
		utilsEJB.updateEntity(marinaProxy, porocilaPar);
	}

	/**
	 * Reloads the parameter by id, so the stored row is deleted rather than the passed object.
	 * Before deleting, it writes a DELETE action under the parent report's id whose content joins
	 * the report's and the parameter's cnt strings. With no parent report, no action is written
	 * but the parameter is still deleted. With no stored parameter, nothing happens.
	 */
	@Override
	public void deletePorocilaPar(MarinaProxy marinaProxy, PorocilaPar porocilaPar) {
		PorocilaPar porocilaParDelete = utilsEJB.findEntity(PorocilaPar.class, porocilaPar.getIdParametra());
		if (Objects.nonNull(porocilaParDelete)) {
			Porocila porocila = utilsEJB.findEntity(Porocila.class, porocilaParDelete.getIdPorocila());
			if (Objects.nonNull(porocila)) {
				String actionCnt = new StringBuilder(String.valueOf(ActUtils.getCntFromEntityObj(porocila)))
						.append(ActUtils.getCntFromEntityObj(porocilaParDelete)).toString();
				actEJB.writeAction(ActSfact.DELETE, CommonUtils.getApplicationCodeFromProxyOrDefault(marinaProxy), 
						CommonUtils.getUserFromProxyOrDefault(marinaProxy), porocila.getIdPorocila().toString(), 
						Porocila.class, actionCnt);
			}
			utilsEJB.deleteEntity(marinaProxy, porocilaParDelete);
		}		
	}

	/**
	 * Validation runs first, so idPorocila is non-null when it is unboxed in the comparison.
	 * Parameters of reports with ids below 1000000 draw from the standard id sequence, the rest
	 * from the client one. Example: parent 42 uses getMaxStandardIdParametra, parent 1000005 uses
	 * getMaxClientIdParametra.
	 */
	@Override
	public void checkAndInsertOrUpdatePorocilaPar(MarinaProxy marinaProxy, PorocilaPar porocilaPar)
			throws CheckException {
		checkPorocilaPar(marinaProxy, porocilaPar);
		if (porocilaPar.isNewEntry()) {
			if (porocilaPar.getIdPorocila() < 1000000L) {
				porocilaPar.setIdParametra(getMaxStandardIdParametra());
			} else {
				porocilaPar.setIdParametra(getMaxClientIdParametra());
			}
			insertPorocilaPar(marinaProxy, porocilaPar);
		} else {
			updatePorocilaPar(marinaProxy, porocilaPar);
		}
	}
	
	/**
	 * Same pattern as checkPorocila: report id first, then title, stopping at the first missing
	 * value.
	 */
	public void checkPorocilaPar(MarinaProxy marinaProxy, PorocilaPar porocilaPar) throws CheckException {
		if (isNull(porocilaPar.getIdPorocila())) {
			throw new CheckException(marinaProxy.getTranslation(
					"VALUE_MUST_BE_INSERTED", 
					marinaProxy.getTranslation("ID_NS")));
		}
		if (isBlank(porocilaPar.getNaslovPar())) {
			throw new CheckException(marinaProxy.getTranslation(
					"VALUE_MUST_BE_INSERTED", 
					marinaProxy.getTranslation("TITLE_NS")));
		}
	}
	
	/**
	 * Categories whose type has a negative code take the negative-id branch before the standard
	 * flag is looked at. getStandardReport is unboxed here, so it must not be null for other
	 * categories.
	 */
	private Long getIdForPorocila(Porocila porocila) {
		if (porocila.getCategoryType().isNegativeCode()) {
			return getMinNegativeIdPorocila();
		}
		if (porocila.getStandardReport()) {
			return getMaxStandardIdPorocila();
		} else {
			return getMaxPositiveIdPorocila();
		}
	}
	
	/**
	 * Returns the named query's result unchanged, or -1 when it yields null (no matching rows).
	 */
	private Long getMinNegativeIdPorocila() {
		TypedQuery<Long> query = em.createNamedQuery("Porocila.getMinNegaitveIdPorocila", Long.class);
		Long result = QueryUtils.getSingleResultOrNull(query);
		return Objects.nonNull(result) ? result.longValue() : -1L;
	}
	
	/**
	 * Highest positive id plus one; zeroIfNull makes the first id 1 on an empty set. Example: max
	 * 17 gives 18.
	 */
	private Long getMaxPositiveIdPorocila() {
		TypedQuery<Long> query = em.createNamedQuery("Porocila.getMaxPositiveIdPorocila", Long.class);
		return zeroIfNull(QueryUtils.getSingleResultOrNull(query)) + 1L;
	}
	
	/**
	 * Same max-plus-one scheme over the standard-report id range defined by the named query.
	 */
	private Long getMaxStandardIdPorocila() {
		TypedQuery<Long> query = em.createNamedQuery("Porocila.getMaxStandardPositiveIdPorocila", Long.class);
		return zeroIfNull(QueryUtils.getSingleResultOrNull(query)) + 1L;
	}
	
	/**
	 * Max-plus-one over the client parameter range; used for parameters of reports with ids of
	 * 1000000 or more.
	 */
	private Long getMaxClientIdParametra() {
		TypedQuery<Long> query = em.createNamedQuery("PorocilaPar.getAMaxClientIdPorocila", Long.class);
		return zeroIfNull(QueryUtils.getSingleResultOrNull(query)) + 1L;
	}
	
	/**
	 * Max-plus-one over the standard parameter range; used for parameters of reports below
	 * 1000000.
	 */
	private Long getMaxStandardIdParametra() {
		TypedQuery<Long> query = em.createNamedQuery("PorocilaPar.getAMaxStandardIdPorocila", Long.class);
		return zeroIfNull(QueryUtils.getSingleResultOrNull(query)) + 1L;
	}
	
	/**
	 * The report id comes from the OWNER_REPORT_ID setting. The found report is tagged with OWNER
	 * as reference type and idLastnika as reference id, so OWNER_ID and OWNER_NAME tags resolve to
	 * that owner. Returns null when no report has that id.
	 */
	@Override
	public Porocila getDefaultReportForOwner(Long idLastnika) {
		Long ownerReportId = settingsEJB.getMarinaMarinaLongSetting(SNastavitveNaziv.OWNER_REPORT_ID, false);
		Porocila ownerReport = utilsEJB.findEntity(Porocila.class, ownerReportId);
		if (Objects.nonNull(ownerReport)) {
			ownerReport.setReferenceIdType(ReportIdType.OWNER);
			ownerReport.setReferenceId(idLastnika);
		}
		return ownerReport;
	}
	
	@Override
	public List<Porocila> getAllReportsByIdTimerData(Long idTimerData) {
		TypedQuery<Porocila> query = em.createNamedQuery("Porocila.getAllByIdTimerData", Porocila.class);
		query.setParameter("idTimerData", idTimerData);
		return query.getResultList();
	}

	/**
	 * The current version string from settings is matched as a substring of each report's verzija.
	 */
	@Override
	public List<Porocila> getAllReportsByIdKategorijaForCurrentVersion(Long idKategorija) {
		String currentVersion = settingsEJB.getProgramType(true);
		return getAllReportsByIdKategorijaAndVerzija(idKategorija, currentVersion);
	}

	/**
	 * The version is trimmed, upper-cased and wrapped in %; a null verzija becomes "%%".
	 */
	private List<Porocila> getAllReportsByIdKategorijaAndVerzija(Long idKategorija, String verzija) {
		TypedQuery<Porocila> query = em.createNamedQuery("Porocila.getAllByIdKategorijaAndVerzija", Porocila.class);
		query.setParameter("idKategorija", idKategorija);
		query.setParameter("verzija", new StringBuilder("%")
				.append(StringUtils.emptyIfNull(verzija).trim().toUpperCase()).append("%").toString());
		return query.getResultList();
	}

	@Override
	public List<Porocila> getAllReportsByCategoryProgram(Kategorije.ProgramType programType) {
		TypedQuery<Porocila> query = em.createNamedQuery("Porocila.getAllByKategorijaProgram", Porocila.class);
		query.setParameter("program", programType.getCode());
		return query.getResultList();
	}
	
	@Override
	public List<Porocila> getAllReportsForPortal() {
		TypedQuery<Porocila> query = em.createNamedQuery("Porocila.getAllActiveForPortal", Porocila.class);
		return query.getResultList();
	}
	
	@Override
	public List<PorocilaPar> getAllReportParameters(Long idPorocila) {
		TypedQuery<PorocilaPar> query = em.createNamedQuery("PorocilaPar.getAllByIdPorocila", PorocilaPar.class);
		query.setParameter("idPorocila", idPorocila);
		return query.getResultList();
	}
	
	@Override
	public List<PorocilaPar> getAllReportParametersByTipParList(Long idPorocila, List<String> tipParList) {
		TypedQuery<PorocilaPar> query = em.createNamedQuery("PorocilaPar.getAllByIdPorocilaAndTipParList", PorocilaPar.class);
		query.setParameter("idPorocila", idPorocila);
		query.setParameter("tipParList", tipParList);
		return query.getResultList();
	}

	@Override
	public List<PorocilaPar> getAllVisibleReportParametersByTipParList(Long idPorocila, List<String> tipParList) {
		TypedQuery<PorocilaPar> query = em.createNamedQuery("PorocilaPar.getAllVisibleByIdPorocilaAndTipParList", PorocilaPar.class);
		query.setParameter("idPorocila", idPorocila);
		query.setParameter("tipParList", tipParList);
		return query.getResultList();
	}

	/**
	 * Defaults are written into the loaded parameter objects themselves, so the returned list
	 * holds the filled instances.
	 */
	@Override
	public List<PorocilaPar> getAllReportParametersFilledWithDefaultValues(MarinaProxy marinaProxy, Porocila report) {
		List<PorocilaPar> reportParameters = getAllReportParameters(report.getIdPorocila());
		setDefaultValuesToReportParameters(marinaProxy, report, reportParameters);
		return reportParameters;
	}
	
	/**
	 * Joins the filters of all COLUMN parameters with " AND ". Returns null when the report has no
	 * such parameters, and an empty string when none yields a filter. Example: column A with sign
	 * "=" and value 5 plus column B with no value gives "A = 5".
	 */
	@Override
	public String getReportFilterFromColumns(Long idPorocila, Map<String, Object> parameterValues) {
		List<PorocilaPar> columns = getAllReportParametersByTipParList(idPorocila, asList(TipPar.COLUMN.getCode()));
		if (isNullOrEmpty(columns)) {
			return null;
		}
		StringBuilder filterBuilder = new StringBuilder();
		boolean firstNonBlankFilter = true;
		for (PorocilaPar column : columns) {
			String reportFilter = getReportFilterFromColumn(column, parameterValues);
			if (!isBlank(reportFilter)) {
				if (firstNonBlankFilter) {
					firstNonBlankFilter = false;
				} else {
					filterBuilder.append(" AND ");
				}
				filterBuilder.append(reportFilter);
			}
		}
		return filterBuilder.toString();
	}
	
	/**
	 * Returns null when the parameter names no field or no value resolves, and the caller then
	 * skips it. For BETWEEN it writes two comparisons joined by AND, using the LESS_OR_EQUAL and
	 * BIGGER_OR_EQUAL signs, both against the one formatted value.
	 */
	private String getReportFilterFromColumn(PorocilaPar column, Map<String, Object> parameterValues) {
		if (isBlank(column.getPolje())) {
			return null;
		}
		ParamCheckType checkType = ParamCheckType.fromCode(column.getPreveri());
		String paramValue = getFormattedParameterValue(column, parameterValues);
		if (paramValue == null) {
			return null;
		}
		if (checkType == ParamCheckType.BETWEEN) {
			StringBuilder filterBuilder = new StringBuilder();
			filterBuilder.append(column.getPolje())
				.append(" ")
				.append(ParamCheckType.LESS_OR_EQUAL.getSign())
				.append(" ")
				.append(paramValue);
			filterBuilder.append(" AND ");
			filterBuilder.append(column.getPolje())
				.append(" ")
				.append(ParamCheckType.BIGGER_OR_EQUAL.getSign())
				.append(" ")
				.append(paramValue);
			return filterBuilder.toString();
		}
		return new StringBuilder(column.getPolje())
				.append(" ")
				.append(checkType.getSign())
				.append(" ")
				.append(paramValue)
				.toString();
	}
	
	/**
	 * The caller's value is looked up by the parameter's field name. When it is missing, the
	 * default tag in privzeto is used; with neither, the result is null.
	 */
	private String getFormattedParameterValue(PorocilaPar param, Map<String, Object> parameterValues) {
		Object paramValue = isNullOrEmpty(parameterValues) ? null : parameterValues.get(param.getPolje());
		if (paramValue != null) {
			return formatParameterValue(paramValue);
		} else if (!isBlank(param.getPrivzeto())) {
			ParamTag paramTag = ParamTag.fromTag(param.getPrivzeto());
			return getDefaultFormattedParameterValueFromTag(paramTag);
		}
		return null;
	}
	
	/**
	 * Integer and Long become plain digits. Dates become DATE(year, month, day) with no zero
	 * padding, e.g. day 5 of month 3 gives DATE(y, 3, 5). Anything else is cast to String, so null
	 * passes through as null and any other type throws ClassCastException.
	 */
	private String formatParameterValue(Object value) {
		if (value instanceof Integer || value instanceof Long) {
			return String.valueOf(value);
		}
		if (value instanceof Date) {
			return new StringBuilder("DATE(")
					.append(FormatUtils.formatDateByPattern((Date) value, "yyyy, M, d"))
					.append(")")
					.toString();
		}
		return (String) value;
	}
	
	private String getDefaultFormattedParameterValueFromTag(ParamTag paramTag) {
		return formatParameterValue(getDefaultParameterValueFromTag(paramTag));
	}
	
	/**
	 * All cases are relative to the database's current date, not the server clock. Unknown tags
	 * give null, which formats to null and drops the filter.
	 */
	private Object getDefaultParameterValueFromTag(ParamTag paramTag) {
		switch (paramTag) {
			case DATE:
				return utilsEJB.getCurrentDBDate();
			case MONTH:
				return getMonthFromDate(utilsEJB.getCurrentDBDate());
			case YEAR:
				return getYearFromDate(utilsEJB.getCurrentDBDate());
			case FIRST_DAY_PREV_MONTH:
				return setDayOfMonthToFirstAndReturnNewDate(
						addMonthsToDateAndReturnNewDate(utilsEJB.getCurrentDBDate(), -1));
			case LAST_DAY_PREV_MONTH:
				return setDayOfMonthToLastAndReturnNewDate(
						addMonthsToDateAndReturnNewDate(utilsEJB.getCurrentDBDate(), -1));
			default:
				return null;
		}
	}
	
	/**
	 * Only visible REGULAR and COLUMN parameters are included, and no caller values are passed, so
	 * each value comes from its default tag alone. Returns null when the report has no such
	 * parameters, but an empty list when all are skipped for a missing field, type or value.
	 */
	@Override
	public List<ReportParamData> getReportParamDataFromRegularParameters(Long idPorocila) {
		List<PorocilaPar> regularParameters = getAllVisibleReportParametersByTipParList(
				idPorocila, asList(TipPar.REGULAR_PARAMETER.getCode(), TipPar.COLUMN.getCode()));
		if (isNullOrEmpty(regularParameters)) {
			return null;
		}
		List<ReportParamData> reportParamList = new ArrayList<>();
		for (PorocilaPar regularParam : regularParameters) {
			if (isBlank(regularParam.getPolje()) || isBlank(regularParam.getTipPodatka())) {
				continue;
			}
			String paramValue = getFormattedSqlParameterValue(regularParam, null);
			if (isBlank(paramValue)) {
				continue;
			}
			reportParamList.add(new ReportParamData(
					regularParam.getPolje(), regularParam.getTipPodatka(), paramValue, regularParam.getNaslovPar()));
		}
		return reportParamList;		
	}
	
	/**
	 * Like getReportParamDataFromRegularParameters but for SQL parameters, including hidden ones,
	 * with caller values taking precedence over defaults.
	 */
	@Override
	public List<ReportParamData> getReportParamDataFromSqlParameters(Long idPorocila, Map<String, Object> parameterValues) {
		List<PorocilaPar> sqlParameters = getAllReportParametersByTipParList(idPorocila, asList(TipPar.SQL_PARAMETER.getCode()));
		if (isNullOrEmpty(sqlParameters)) {
			return null;
		}
		List<ReportParamData> reportSqlParamList = new ArrayList<>();
		for (PorocilaPar sqlParam : sqlParameters) {
			if (isBlank(sqlParam.getPolje()) || isBlank(sqlParam.getTipPodatka())) {
				continue;
			}
			String paramValue = getFormattedSqlParameterValue(sqlParam, parameterValues);
			if (isBlank(paramValue)) {
				continue;
			}
			reportSqlParamList.add(new ReportParamData(
					sqlParam.getPolje(), sqlParam.getTipPodatka(), paramValue, sqlParam.getNaslovPar()));
		}
		return reportSqlParamList;
	}
	
	/**
	 * Same lookup order as getFormattedParameterValue (caller value by field name, then default
	 * tag), but with SQL-parameter formatting.
	 */
	private String getFormattedSqlParameterValue(PorocilaPar param, Map<String, Object> parameterValues) {
		Object paramValue = isNullOrEmpty(parameterValues) ? null : parameterValues.get(param.getPolje());
		if (paramValue != null) {
			return formatSqlParameterValue(paramValue);
		} else if (!isBlank(param.getPrivzeto())) {
			ParamTag paramTag = ParamTag.fromTag(param.getPrivzeto());
			return getDefaultFormattedSqlParameterValueFromTag(paramTag);
		}
		return null;
	}
	
	/**
	 * Numbers and dates go to the public formatters below. Other values are cast to String, so
	 * null stays null and the caller skips it as blank.
	 */
	private String formatSqlParameterValue(Object value) {
		if (value instanceof Number) {
			return formatNumberSqlParameter((Number) value);
		}
		if (value instanceof Date) {
			return formatDateSqlParameter((Date) value);
		}
		return (String) value;
	}
	
	private String getDefaultFormattedSqlParameterValueFromTag(ParamTag paramTag) {
		return formatSqlParameterValue(getDefaultParameterValueFromTag(paramTag));
	}

	@Override
	public String formatDateSqlParameter(Date date) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
		return dateFormat.format(date);
	}

	/**
	 * Always two decimals with '.' and no grouping, whatever the default locale. Example: 3 gives
	 * "3.00", 1234.567 gives "1234.57".
	 */
	@Override
	public String formatNumberSqlParameter(Number number) {
		if (number == null) {
			return null;
		}
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		DecimalFormat format = new DecimalFormat("0.00", symbols);
		return format.format(number);
	}
	
	/**
	 * Table mappings run a native lookup query in which values can fill |NAME| placeholders in the
	 * parameter's filter. File mappings are read through crystalToolsEJB. A null parameter or one
	 * without a mapping gives an empty list, never null.
	 */
	@Override
	public List<NameValueData> getNameValuesFromDataSourceMappingForReportParameter(
			MarinaProxy marinaProxy, Porocila reportData, PorocilaPar reportParameter, List<PorocilaPar> values) {
		if (!Objects.isNull(reportParameter) && !reportParameter.doesNotHaveAnyDataSourceMapping()) {
			if (reportParameter.hasTableMapping()) {
				return createQueryFromTableMappingForReportParameterAndReturnResults(
						marinaProxy, reportData, reportParameter, values, null);
			} else if (reportParameter.hasFileMapping()) {
				return getNameValuesFromFileMappingForReportParameter(reportParameter);
			} else {
				return Collections.emptyList();
			}
		} else {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Each row is key, description and optionally an internal description. For English users with
	 * a third column, the name comes from index 2, otherwise from index 1. Example: row
	 * (BigDecimal 7, "Opis", "Desc") for an English user gives name "Desc" and value 7L.
	 */
	@SuppressWarnings("unchecked")
	private List<NameValueData> createQueryFromTableMappingForReportParameterAndReturnResults(
			MarinaProxy marinaProxy, Porocila reportData, PorocilaPar reportParameter, 
			List<PorocilaPar> values, Object idValue) {
		Query query = createQueryFromTableMappingForReportParameter(
				marinaProxy, reportData, reportParameter, values, idValue);
		List<Object[]> results = query.getResultList();
		List<NameValueData> nameValues = new ArrayList<>(results.size());
		for (Object[] result : results) {
			int nameIndex = marinaProxy.isEnglishLanguage() && result.length >= 3 ? 2 : 1;
			String name = Objects.nonNull(result[nameIndex]) ? result[nameIndex].toString() : null;
			Object value = getLongValueFromBigDecimalValueOtherwiseValue(result[0]);
			nameValues.add(new NameValueData(name, value));
		}
		return nameValues;
	}
	
	/**
	 * Native queries often return numeric keys as BigDecimal; converting them to Long lets them
	 * compare equal to Long ids elsewhere. longValue drops any fraction.
	 */
	private Object getLongValueFromBigDecimalValueOtherwiseValue(Object value) {
		if (Objects.nonNull(value) && value instanceof BigDecimal) {
			return ((BigDecimal) value).longValue();
		}
		return value;
	}
	
	/**
	 * The SQL string is built first, then the id value is bound under the parameter name the
	 * builder used.
	 */
	private Query createQueryFromTableMappingForReportParameter(MarinaProxy marinaProxy, Porocila reportData,
			PorocilaPar reportParameter, List<PorocilaPar> values, Object idValue) {
		String queryStr = createQueryStringFromTableMappingForReportParameter(
				marinaProxy, reportData, reportParameter, values, idValue);
		Query query = em.createNativeQuery(queryStr);
		setQueryParametersFromTableMappingFromReportParameter(query, reportParameter, idValue);
		return query;
	}
	
	/**
	 * Table and column names come from the parameter definition and are upper-cased. Example: key
	 * id, description naziv, table tab and no filter gives SELECT ID, NAZIV AS
	 * COLUMN_DESCRIPTION_1 FROM TAB WHERE ID IS NOT NULL ORDER BY COLUMN_DESCRIPTION_1 ASC. With
	 * an idValue, AND ID = :ID is added before the filter.
	 */
	private String createQueryStringFromTableMappingForReportParameter(MarinaProxy marinaProxy, Porocila reportData,
			PorocilaPar reportParameter, List<PorocilaPar> values, Object idValue) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT ").append(reportParameter.getPoljekljuc().toUpperCase());
		queryBuilder.append(", ").append(reportParameter.getPoljeopis().toUpperCase()).append(" AS COLUMN_DESCRIPTION_1");
		if (isNotBlank(reportParameter.getPoljeInterniOpis())) {
			queryBuilder.append(", ").append(reportParameter.getPoljeInterniOpis().toUpperCase()).append(" AS COLUMN_INTERNAL_DESCRIPTION_1");
		}
		queryBuilder.append(" FROM ").append(reportParameter.getTabela().toUpperCase());
		queryBuilder.append(" WHERE ").append(reportParameter.getPoljekljuc().toUpperCase()).append(" IS NOT NULL");
		if (Objects.nonNull(idValue)) {
			queryBuilder.append(" AND ").append(reportParameter.getPoljekljuc().toUpperCase())
					.append(" = :").append(reportParameter.getPoljekljuc().toUpperCase());
		}
		if (StringUtils.isNotBlank(reportParameter.getFilter())) {
			String sqlFilterWithValues = replaceReportFilterTagsWithValuesForSqlQuery(
					marinaProxy, reportData, reportParameter, values, reportParameter.getFilter());
			queryBuilder.append(" AND ").append(sqlFilterWithValues);
		}
		queryBuilder.append(" ORDER BY ").append("COLUMN_DESCRIPTION_1").append(" ASC");
		return queryBuilder.toString();
	}
	
	/**
	 * The whole filter is upper-cased first, so tag codes and |NAME| placeholders are matched in
	 * upper case. Each tag found is replaced by its SQL literal. The result is then split into
	 * brace parts, and a part is kept only if all of its placeholders could be filled. Kept parts
	 * are joined, each with a leading space. A null reportData or blank filter gives null.
	 */
	private String replaceReportFilterTagsWithValuesForSqlQuery(MarinaProxy marinaProxy, Porocila reportData, 
			PorocilaPar reportParameter, List<PorocilaPar> values, String reportFilter) {
		if (Objects.isNull(reportData) || isBlank(reportFilter)) {
			return null;
		}
		String filterWithReplacedValues = reportFilter.toUpperCase();
		// Tags are tried in ReportTag declaration order, and String.replace swaps every occurrence
		// of a code at once.
		for (ReportTag reportTag : ReportTag.values()) {
			if (filterWithReplacedValues.contains(reportTag.getCode())) {
				String formattedValue = getFormattedValueFromReportTagForSql(
						marinaProxy, reportData, reportParameter, reportTag);
				filterWithReplacedValues = filterWithReplacedValues.replace(
						reportTag.getCode(), formattedValue);
			}
		}
		List<String> optionalFilters = getOptionalFiltersFromFilter(filterWithReplacedValues);
		String finalFilter = "";
		for (String optionalFilter : optionalFilters) {
			optionalFilter = replaceOptionalFilterWithValues(optionalFilter, values);
			if (isNotBlank(optionalFilter)) {
				finalFilter = new StringBuilder(finalFilter).append(" ").append(optionalFilter).toString();
			}
		}
		return finalFilter;
	}
	
	// Splits the filter into the parts enclosed in {} followed by the remaining tail
	private List<String> getOptionalFiltersFromFilter(String filter) {
		// Example: "{AND B = |X|} AND C" yields ["AND B = |X|", " AND C"]; each loop pass cuts the
		// filter after the closing brace it consumed.
		List<String> filters = new ArrayList<>();
		while (filter.contains("{")) {
			int beginIndex = filter.indexOf("{");
			int endIndex = filter.indexOf("}");
			// With an opening brace but no closing one, the loop stops and the remaining text,
			// brace included, is added as the tail part.
			if (endIndex == -1) {
				break;
			}
			String optionalFilter = filter.substring(beginIndex + 1, endIndex);
			filters.add(optionalFilter);
			filter = filter.substring(endIndex + 1);
		}
		if (isNotBlank(filter)) {
			filters.add(filter);
		}
		return filters;
	}
	
	/**
	 * When values is null, the part is returned as is, placeholders included. Otherwise each value
	 * with a program name fills |NAME| with its text, single quotes doubled. Any part still
	 * holding "|" is dropped as "". Example: "AND B = '|X|'" with X set to O'Neil gives "AND B =
	 * 'O''Neil'"; with X unset it gives "".
	 */
	private String replaceOptionalFilterWithValues(String optionalFilter, List<PorocilaPar> values) {
		if (Objects.isNull(values)) {
			return StringUtils.emptyIfNull(optionalFilter);
		}
		for (PorocilaPar value : values) {
			if (isNotBlank(value.getNazivPrg()) && 
					StringUtils.emptyIfNull(optionalFilter).contains(new StringBuilder("|").append(value.getNazivPrg().toUpperCase()).append("|").toString()) && 
					Objects.nonNull(value.getParameterValue()) && isNotBlank(value.getParameterValue().toString())) {
				optionalFilter = optionalFilter.toUpperCase().replace(
						new StringBuilder("|").append(value.getNazivPrg().toUpperCase()).append("|").toString(), 
							value.getParameterValue().toString().replace("'", "''"));
			}
		}
		if (StringUtils.emptyIfNull(optionalFilter).contains("|")) {
			return "";
		}
		return StringUtils.emptyIfNull(optionalFilter);
	}
	
	/**
	 * Calculated tags need the parameter (for its day offset); plain tags need only the proxy and
	 * report.
	 */
	private String getFormattedValueFromReportTagForSql(
			MarinaProxy marinaProxy, Porocila reportData, PorocilaPar reportParameter, ReportTag reportTag) {
		Object value = reportTag.getIsCalculated() ? 
				getValueFromReportTagCalculated(marinaProxy, reportData, reportParameter, reportTag) :
				getValueFromReportTag(marinaProxy, reportData, reportTag);
		return formatObjectValueForSql(value);
	}
	
	/**
	 * Strings are quoted with single quotes doubled, e.g. O'Neil becomes 'O''Neil'. Long,
	 * BigDecimal, Boolean and local date or date-time values are rendered without quotes by their
	 * formatters. Null and any other type, Integer included, give an empty string.
	 */
	private String formatObjectValueForSql(Object value) {
		if (value instanceof String) {
			return new StringBuilder("'").append(((String) value).replace("'", "''")).append("'").toString();
		}
		if (value instanceof Long) {
			return ((Long) value).toString();
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toString();
		}
		if (value instanceof Boolean) {
			return StringUtils.getStringFromBoolean((Boolean) value);
		}
		if (value instanceof LocalDate) {
			return FormatUtils.formatLocalDateByDefaultPattern((LocalDate) value);
		}
		if (value instanceof LocalDateTime) {
			return FormatUtils.formatLocalDateTimeByDefaultPattern((LocalDateTime) value);
		}
		return "";
	}
	
	/**
	 * The parameter name is the upper-cased key column, matching the ":KEY" placeholder the string
	 * builder wrote.
	 */
	private void setQueryParametersFromTableMappingFromReportParameter(
			Query query, PorocilaPar reportParameter, Object idValue) {
		if (Objects.nonNull(idValue)) {
			query.setParameter(reportParameter.getPoljekljuc().toUpperCase(), idValue);
		}
	}
	
	/**
	 * Read failures are logged and turned into an empty list, so callers see "no options" rather
	 * than an exception.
	 */
	private List<NameValueData> getNameValuesFromFileMappingForReportParameter(PorocilaPar reportParameter) {
		try {
			return crystalToolsEJB.getNameValuesFromFileForReportParameter(reportParameter.getTabela());
		} catch (IrmException e) {
			Logger.log(e);
			return Collections.emptyList();
		}
	}
	
	/**
	 * Table mappings rerun the lookup restricted to idValue and return the first row. File
	 * mappings scan the file entries with equals, so the types must match (a Long 5 does not equal
	 * an Integer 5). Missing mapping or no match gives null.
	 */
	@Override
	public NameValueData getSingleNameValueFromDataSourceMappingForReportParameterWithIdValue(
			MarinaProxy marinaProxy, Porocila reportData, PorocilaPar reportParameter, Object idValue) {
		if (!Objects.isNull(reportParameter) && !reportParameter.doesNotHaveAnyDataSourceMapping()) {
			if (reportParameter.hasTableMapping()) {
				List<NameValueData> tableResults = createQueryFromTableMappingForReportParameterAndReturnResults(
						marinaProxy, reportData, reportParameter, null, idValue);
				return isNotNullOrEmpty(tableResults) ? tableResults.get(0) : null;
			} else if (reportParameter.hasFileMapping()) {
				List<NameValueData> fileResults = getNameValuesFromFileMappingForReportParameter(reportParameter);
				Optional<NameValueData> fileResult = fileResults.stream()
						.filter(nv -> Objects.nonNull(nv.getValue()) && nv.getValue().equals(idValue))
						.findFirst();
				return fileResult.isPresent() ? fileResult.get() : null;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * A blank report language is set from the proxy locale's old language code before any default
	 * is computed. Only parameters with a privzeto value get defaults; the others are left
	 * untouched.
	 */
	@Override
	public void setDefaultValuesToReportParameters(
			MarinaProxy marinaProxy, Porocila reportData, List<PorocilaPar> reportParameters) {
		if (isBlank(reportData.getLanguage())) {
			reportData.setLanguage(BaseLocaleID.getBaseLocaleIDFromLocale(
					CommonUtils.getLocaleFromProxyOrDefault(marinaProxy)).getOldLanguageCode());
		}
		for (PorocilaPar reportParameter : reportParameters) {
			if (isBlank(reportParameter.getPrivzeto())) {
				continue;
			}
			setDefaultValueToReportParameter(marinaProxy, reportData, reportParameter);
		}
	}
	
	/**
	 * Known tags resolve through the tag getters. For BETWEEN parameters, the upper bound comes
	 * from getValueToFromReportTag, so CURRENT_MONTH fills first to last day of the month. Unknown
	 * tags fall back to the data-type default, written to both bounds for BETWEEN.
	 */
	private void setDefaultValueToReportParameter(
			MarinaProxy marinaProxy, Porocila reportData, PorocilaPar reportParameter) {
		ReportTag defaultReportTag = reportParameter.getReportTagForDefaultValue();
		if (defaultReportTag != ReportTag.UNKNOWN) {
			Object defaultParameterValue = defaultReportTag.getIsCalculated() ? 
					getValueFromReportTagCalculated(marinaProxy, reportData, reportParameter, defaultReportTag) :
					getValueFromReportTag(marinaProxy, reportData, defaultReportTag);
			if (reportParameter.getCheckType().isBetween()) {
				reportParameter.setParameterValueFrom(defaultParameterValue);
				reportParameter.setParameterValueTo(getValueToFromReportTag(marinaProxy, reportData, defaultReportTag));
			} else {
				reportParameter.setParameterValue(defaultParameterValue);
			}
		} else {
			Object defaultParameterValue = reportParameter.getDefaultValueBasedOnDataType();
			if (reportParameter.getCheckType().isBetween()) {
				reportParameter.setParameterValueFrom(defaultParameterValue);
				reportParameter.setParameterValueTo(defaultParameterValue);
			} else {
				reportParameter.setParameterValue(defaultParameterValue);
			}
		}
	}
	
	/**
	 * Only the date offset tags are computed, using the parameter's day count, which must be
	 * non-null for them. Example: database date day 10 with 3 days gives day 13 for PLUS and day 7
	 * for MINUS. Other tags give null.
	 */
	public Object getValueFromReportTagCalculated(
			MarinaProxy marinaProxy, Porocila reportData, PorocilaPar reportParameter, ReportTag reportTag) {
		switch (reportTag) {
			case CURRENT_DATE_PLUS:
				return utilsEJB.getCurrentDBLocalDate().plusDays(reportParameter.getDaysFromDateTag().intValue());
			case CURRENT_DATE_MINUS:
				return utilsEJB.getCurrentDBLocalDate().minusDays(reportParameter.getDaysFromDateTag().intValue());
			default:
				return null;
		}
	}
	
	/**
	 * Date tags are resolved against the database's current date, identity tags against the proxy,
	 * and reference tags against ids or values stored on reportData. A null or UNKNOWN tag gives
	 * null.
	 */
	@Override
	public Object getValueFromReportTag(MarinaProxy marinaProxy, Porocila reportData, ReportTag reportTag) {
		if (Objects.isNull(reportTag) || reportTag == ReportTag.UNKNOWN) {
			return null;
		}
		switch (reportTag) {
			case CURRENT_DATE:
				return utilsEJB.getCurrentDBLocalDate().plusDays(0L);
			case CURRENT_DATUM:
				return utilsEJB.getCurrentDBLocalDate().plusDays(0L);
			case TOMORROW:
				return utilsEJB.getCurrentDBLocalDate().plusDays(1L);
			case YESTERDAY:
				return utilsEJB.getCurrentDBLocalDate().minusDays(1L);
			// Steps to day 1, back one day into the previous month, then to its day 1. Example:
			// day 15 of month 3 goes to day 1 of month 3, then the last day of month 2, then day 1
			// of month 2.
			case FIRST_DAY_PREVIOUS_MONTH:
				return utilsEJB.getCurrentDBLocalDate().withDayOfMonth(1)
						.minusDays(1L).withDayOfMonth(1);
			case LAST_DAY_PREVIOUS_MONTH:
				return utilsEJB.getCurrentDBLocalDate().withDayOfMonth(1).minusDays(1L);
			case FIRST_DAY_CURRENT_MONTH:
				return utilsEJB.getCurrentDBLocalDate().with(firstDayOfMonth());
			case LAST_DAY_CURRENT_MONTH:
				return utilsEJB.getCurrentDBLocalDate().with(lastDayOfMonth());
			case FIRST_DAY_NEXT_MONTH:
				return utilsEJB.getCurrentDBLocalDate().plusMonths(1L).with(firstDayOfMonth());
			case LAST_DAY_NEXT_MONTH:
				return utilsEJB.getCurrentDBLocalDate().plusMonths(1L).with(lastDayOfMonth());
			// Gives only the first day; getValueToFromReportTag supplies the month's last day as
			// the upper bound of a range.
			case CURRENT_MONTH:
				return utilsEJB.getCurrentDBLocalDate().withDayOfMonth(1);
			case FIRST_DAY_YEAR:
				return utilsEJB.getCurrentDBLocalDate().withDayOfYear(1);
			case LAST_DAY_YEAR:
				return utilsEJB.getCurrentDBLocalDate().with(lastDayOfYear());
			case FIRST_DAY_LAST_YEAR:
				return utilsEJB.getCurrentDBLocalDate().minusYears(1L).withDayOfYear(1);
			case LAST_DAY_LAST_YEAR:
				return utilsEJB.getCurrentDBLocalDate().minusYears(1L).with(lastDayOfYear());
			case TODAY_LAST_YEAR:
				return utilsEJB.getCurrentDBLocalDate().minusYears(1L);
			case FIRST_DAY_MONTH_LAST_YEAR:
				return utilsEJB.getCurrentDBLocalDate().withDayOfMonth(1).minusYears(1L);
			// Same value as FIRST_DAY_YEAR; the year-end upper bound comes from
			// getValueToFromReportTag.
			case CURRENT_YEAR:
				return utilsEJB.getCurrentDBLocalDate().withDayOfYear(1);
			// Returned as zero-padded strings, e.g. month 3 gives "03", so they become quoted
			// literals in SQL filters.
			case MONTH:
				return DateTimeFormatter.ofPattern("MM").format(utilsEJB.getCurrentDBLocalDate());
			case YEAR:
				return DateTimeFormatter.ofPattern("yyyy").format(utilsEJB.getCurrentDBLocalDate());
			// Prefixes the proxy user with WEB_USER_ to stand in as the workstation name.
			case COMPUTER:
				return new StringBuilder("WEB_USER_").append(marinaProxy.getUser()).toString();
			case USER:
				return marinaProxy.getUser();
			case UPORABNIK:
				return marinaProxy.getUser();
			case USER_NAME:
				Nuser user = utilsEJB.findEntity(Nuser.class, marinaProxy.getUser());
				return Objects.nonNull(user) ? user.getUser() : null;
			// Converted to Long, the integer type formatObjectValueForSql renders; it returns
			// empty text for an Integer.
			case REGISTER_NUMBER:
				return Objects.nonNull(marinaProxy.getCashRegisterNumber()) ? 
						new Long(marinaProxy.getCashRegisterNumber().intValue()) : null;
			case WAREHOUSE:
				return marinaProxy.getWarehouseId();
			case WAREHOUSE_LOCATION:
				return marinaProxy.getWarehouseId();
			case MARINA_LOCATION:
				return marinaProxy.getLocationId();
			case HOME_CURRENCY:
				return settingsEJB.getHomeCurrency(false);
			case FOREIGN_CURRENCY:
				return settingsEJB.getForeignCurrency(false);
			case MIDDLE_RATE:
				return tecajEJB.getDefaultForeignCurrencyRateWithoutException();
			// These read the ids set on reportData for each reference type, e.g. the owner id set
			// by getDefaultReportForOwner; unset types give null.
			case OWNER_ID:
				return reportData.getReferenceIdByType(ReportIdType.OWNER);
			case BOAT_ID:
				return reportData.getReferenceIdByType(ReportIdType.BOAT);
			case OWNER_NAME:
				Kupci owner = utilsEJB.findEntity(Kupci.class, reportData.getReferenceIdByType(ReportIdType.OWNER));
				return Objects.nonNull(owner) ? owner.getIme() : null;
			case BOAT_NAME:
				Plovila boat = utilsEJB.findEntity(Plovila.class, reportData.getReferenceIdByType(ReportIdType.BOAT));
				return Objects.nonNull(boat) ? boat.getIme() : null;
			case MATERIAL_ID:
				return reportData.getReferenceIdByType(ReportIdType.WAREHOUSE_ARTICLE);
			case WORK_ORDER_ID:
				return reportData.getReferenceIdByType(ReportIdType.WORK_ORDER);
			case REGISTRATION_ID:
				return reportData.getReferenceIdByType(ReportIdType.REGISTRATION);
			case PERSON_ID:
				return reportData.getReferenceIdByType(ReportIdType.PERSON);
			case CHARTER_RESERVATION_ID:
				return reportData.getReferenceIdByType(ReportIdType.CHARTER_RESERVATION);
			case CONTRACT_ID:
				return reportData.getReferenceIdByType(ReportIdType.CONTRACT);
			case INTEREST_ID:
				return reportData.getReferenceIdByType(ReportIdType.INTEREST);
			case INTEREST_CALCULATION_ID:
				return reportData.getReferenceIdByType(ReportIdType.INTEREST_CALCULATION);
			case STATEMENT_OF_ACCOUNT_ID:
				return reportData.getReferenceIdByType(ReportIdType.STATEMENT_OF_ACCOUNT);
			// The closure tags prefer the attached register closure entity and fall back to values
			// stored on the report. The exchange and card closure tags read the same register
			// closure fields.
			case REGISTER_CLOSURE_NUMBER:
				return Objects.nonNull(reportData.getZakljucekBlagajne()) ? 
						reportData.getZakljucekBlagajne().getStevilka() : 
							reportData.getReportValueByType(ReportValueType.REGISTER_CLOSURE_NUMBER);
			case REGISTER_CLOSURE_ID:
				return Objects.nonNull(reportData.getZakljucekBlagajne()) ? 
						reportData.getZakljucekBlagajne().getIdZakljucka() : 
							reportData.getReportValueByType(ReportValueType.REGISTER_CLOSURE_ID);
			case REGISTER_CLOSURE_DATE:
				return Objects.nonNull(reportData.getZakljucekBlagajne()) ? 
						reportData.getZakljucekBlagajne().getDatum() : 
							reportData.getReportValueByType(ReportValueType.REGISTER_CLOSURE_DATE);
			case EXCHANGE_CLOSURE_NUMBER:
				return Objects.nonNull(reportData.getZakljucekBlagajne()) ? 
						reportData.getZakljucekBlagajne().getStevilka() : 
							reportData.getReportValueByType(ReportValueType.REGISTER_CLOSURE_NUMBER);
			case CARD_CLOSURE_NUMBER:
				return Objects.nonNull(reportData.getZakljucekBlagajne()) ? 
						reportData.getZakljucekBlagajne().getStevilka() : 
							reportData.getReportValueByType(ReportValueType.REGISTER_CLOSURE_NUMBER);
			case CARD_CLOSURE_ID:
				return Objects.nonNull(reportData.getZakljucekBlagajne()) ? 
						reportData.getZakljucekBlagajne().getIdZakljucka() : 
							reportData.getReportValueByType(ReportValueType.REGISTER_CLOSURE_ID);
			case BANK_TRANSFER_NUMBER:
				return reportData.getReportValueByType(ReportValueType.BANK_TRANSFER_NUMBER);
			case BOOKEEPING_DATE:
				return reportData.getReportValueByType(ReportValueType.BOOKEEPING_DATE);
			default:
				return null;
		}
	}
	
	/**
	 * Only CURRENT_MONTH and CURRENT_YEAR have a distinct upper bound (last day of month or year).
	 * Every other tag returns the same value as the lower bound, so a BETWEEN range on it spans
	 * one value.
	 */
	@Override
	public Object getValueToFromReportTag(MarinaProxy marinaProxy, Porocila reportData, ReportTag reportTag) {
		if (Objects.isNull(reportTag) || reportTag == ReportTag.UNKNOWN) {
			return null;
		}
		switch (reportTag) {
			case CURRENT_MONTH:
				return utilsEJB.getCurrentDBLocalDate().with(lastDayOfMonth());
			case CURRENT_YEAR:
				return utilsEJB.getCurrentDBLocalDate().with(lastDayOfYear());
			default:
				return getValueFromReportTag(marinaProxy, reportData, reportTag);
		}
	}
	
	/**
	 * Count twin of getPorocilaParFilterResultList; both always filter by the report id and a
	 * parameter type.
	 */
	@Override
	public Long getPorocilaParFilterResultsCount(MarinaProxy marinaProxy, Porocila porocila) {
		String queryStr = createQueryStringWithoutSortConditionForPorocilaPar(porocila, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForPorocilaPar(
				marinaProxy, Long.class, porocila, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Passing -1 for both startIndex and count returns every matching row; any other pair pages
	 * through setFirstResult and setMaxResults.
	 */
	@Override
	public List<PorocilaPar> getPorocilaParFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			Porocila porocila, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getPorocilaParSortCriteria(marinaProxy, "V", propSortStates);
		String queryStr = new StringBuilder(createQueryStringWithoutSortConditionForPorocilaPar(porocila, false))
				.append(sortCriteria).toString();
		TypedQuery<PorocilaPar> query = setParametersAndReturnQueryForPorocilaPar(
				marinaProxy, PorocilaPar.class, porocila, queryStr);
		return startIndex == -1 && count == -1 ? query.getResultList() :
			query.setFirstResult(startIndex).setMaxResults(count).getResultList();		
	}
	
	/**
	 * Both conditions are always present, and the binder always sets both parameters.
	 */
	private String createQueryStringWithoutSortConditionForPorocilaPar(Porocila porocila, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(V) FROM PorocilaPar V ");
		} else {
			queryBuilder.append("SELECT V FROM PorocilaPar V ");
		}
		queryBuilder.append("WHERE V.idParametra IS NOT NULL ");
		queryBuilder.append("AND V.idPorocila = :idPorocila ");
		queryBuilder.append("AND V.tipPar = :tipPar ");
		if (Objects.nonNull(porocila.getParameterType())) {
		}
		return queryBuilder.toString();
	}
	
	/**
	 * The parameter type comes from the report's parameterType, or "S" when it is null.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForPorocilaPar(MarinaProxy marinaProxy,
			Class<T> targetClass, Porocila porocila, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		query.setParameter("idPorocila", porocila.getIdPorocila());
		if (Objects.nonNull(porocila.getParameterType())) {
			query.setParameter("tipPar", porocila.getParameterType());
		} else {
			query.setParameter("tipPar", "S");
		}
		return query;
	}
	
	/**
	 * Parameters are ordered by sortiranje when no sort states are given, with idParametra passed
	 * to the sort builder.
	 */
	private String getPorocilaParSortCriteria(MarinaProxy marinaProxy, String entityPrefix,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("sortiranje", true);
			return QueryUtils.createSortCriteria(entityPrefix, "idParametra", defaultPropSortStates);
		} else {
			return QueryUtils.createSortCriteria(entityPrefix, "idParametra", propertiesSortStates);
		}
	}
	
}
