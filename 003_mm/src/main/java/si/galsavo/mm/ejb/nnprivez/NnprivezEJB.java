/*
 * Manages berth records for a marina. It validates and saves berths, then reconciles each berth's
 * attachment links. It builds dynamic JPQL filter queries for paged lists and counts, runs lookups
 * by vessel, contract, hash and location, and picks a nearby free berth. It also computes free
 * berth length and width against reservations, orders berths by dock side, builds display names
 * from tag templates, filters berth types and writes monthly history snapshots. Two method pairs
 * must stay in step: each query builder and its parameter binder test the same conditions. The
 * asynchronous history method calls the REQUIRES_NEW writer through the container, once per group.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.data.NumberData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.attachment.AttachmentsEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.sifranti.SifrantiEJBLocal;
import si.galsavo.mm.ejb.util.TableColumnSortEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.Nnpriklj;
import si.galsavo.mm.entities.NnprikljBerth;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.NnprivezHistory;
import si.galsavo.mm.entities.NnprivezHistoryDetail;
import si.galsavo.mm.entities.NnprivezSvg;
import si.galsavo.mm.entities.NnprivezType;
import si.galsavo.mm.entities.Npriklj;
import si.galsavo.mm.entities.VNnpriklj;
import si.galsavo.mm.entities.VNnprivez;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.enums.BerthOnDockSortType;
import si.galsavo.mm.enums.DimensionType;
import si.galsavo.mm.enums.ObjektPrivezaRezerv;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.NnprivezPlovilaMovementData;
import si.galsavo.mm.utils.data.NnprivezSumData;

/**
 * Stateless, so no caller state is kept between calls apart from the injected collaborators. The
 * unchecked suppression covers the raw result lists returned by untyped queries, such as the
 * location-view named queries and the sum-data query.
 */
@Stateless
@LocalBean
@SuppressWarnings("unchecked")
public class NnprivezEJB implements NnprivezEJBLocal {

	/**
	 * Shared by every query and entity write in this bean; the explicit flushes below force
	 * pending inserts to the database before later queries in the same transaction read them.
	 */
	@PersistenceContext
	private EntityManager em;
	/**
	 * Used to obtain this bean's own business interface, so a self-call still passes through the
	 * container and gets its declared transaction attribute.
	 */
	@Resource
	private SessionContext context;
	/**
	 * Marina settings read here decide the free-berth filter mode, whether dirty marking is
	 * active, reservation tolerances, berth ordering, name templates and detailed history.
	 */
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private TableColumnSortEJBLocal tableColumnSortEJB;
	/**
	 * Checks, lists and resolves attachments linked to a berth; both the validation and the
	 * post-save reconciliation go through it.
	 */
	@EJB
	private AttachmentsEJBLocal attachmentsEJB;
	/**
	 * Does the generic entity insert, update, find and delete, and supplies the database's current
	 * date used in date filters and the history loop.
	 */
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private RezervacEJBLocal rezervacEJB;
	@EJB
	private SifrantiEJBLocal sifrantiEJB;
	
	/**
	 * Returns the id read from the entity right after utilsEJB.insertEntity;
	 * checkAndInsertOrUpdateNnprivez flushes straight after this call.
	 */
	@Override
	public Long insertNnprivez(MarinaProxy marinaProxy, Nnprivez nnprivez) {
		utilsEJB.insertEntity(marinaProxy, nnprivez);
		return nnprivez.getIdPrivez();
	}
	
	@Override
	public void updateNnprivez(MarinaProxy marinaProxy, Nnprivez nnprivez) {
		utilsEJB.updateEntity(marinaProxy, nnprivez);
	}
	
	/**
	 * Required order: validation first, so nothing is written on a CheckException; then insert or
	 * update; then attachment reconciliation, which needs a non-null berth id.
	 */
	@Override
	public void checkAndInsertOrUpdateNnprivez(MarinaProxy marinaProxy, Nnprivez nnprivez) throws CheckException {
		checkNnprivez(marinaProxy, nnprivez);
		// A null id marks a new berth. The flush writes the new row before the attachment queries
		// in the reconciliation step run.
		if(nnprivez.getIdPrivez() == null){
			insertNnprivez(marinaProxy, nnprivez);
			em.flush();
		}else{
			updateNnprivez(marinaProxy, nnprivez);
		}
		doActionAfterNnprivezInsertOrUpdate(marinaProxy, nnprivez);
	}
	
	/**
	 * Throws CheckException with a translated message on the first rule broken. Pier (kategorija),
	 * area (objekt) and berth mark must be non-blank, and occupancy may not exceed the limit. When
	 * a pedestal is set, the pedestal links are also brought in line.
	 */
	private void checkNnprivez(MarinaProxy marinaProxy, Nnprivez nnprivez) throws CheckException {
		if (StringUtils.isBlank(nnprivez.getKategorija())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					 marinaProxy.getTranslation("PIER_NS")));
		}
		if (StringUtils.isBlank(nnprivez.getObjekt())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
					marinaProxy.getTranslation("AREA_NS")));
		}
		if (StringUtils.isBlank(nnprivez.getNPriveza())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("BERTH_MARK")));
		}
		// The check is skipped when either value is null; both sides are compared after
		// intValue(), e.g. occupancy 3 with limit 2 fails, occupancy 2 with limit 2 passes.
		if(nnprivez.getZasedeno() != null && nnprivez.getLimit() != null){
			if(nnprivez.getZasedeno().intValue() > nnprivez.getLimit().intValue()){
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_OR_EQUAL_TO_ANOTHER_VALUE",
						 marinaProxy.getTranslation("OCCUPANCY_NS"),
						 marinaProxy.getTranslation("LIMIT_NS")));
			}
		}
		// Pedestal handling runs only when a pedestal id is set, and uses the berth id currently
		// on the entity.
		if(Objects.nonNull(nnprivez.getIdPedestal())) {
			List<NnprikljBerth> existingList = em.createNamedQuery("NnprikljBerth.getByPrivez", NnprikljBerth.class)
					.setParameter("idprivez", nnprivez.getIdPrivez()).getResultList();
			// Removes a link row when its attachment no longer exists, has no berth, or now
			// belongs to a different berth; links whose attachment still points at this berth are
			// kept.
			for(NnprikljBerth berthPriklj : existingList) {
				Nnpriklj priklj = utilsEJB.findEntity(Nnpriklj.class, berthPriklj.getNnprikljId());
				if(Objects.isNull(priklj) || Objects.isNull(priklj.getIdPrivez()) || !priklj.getIdPrivez().equals(nnprivez.getIdPrivez())) {
					utilsEJB.deleteEntity(marinaProxy, berthPriklj);
				}
			}

			// Every attachment on the chosen pedestal is then passed to
			// attachmentsEJB.checkBerthAttachment together with this berth's id.
			List<Nnpriklj> nnprikljList = em.createNamedQuery("Nnpriklj.getByIdPedestal", Nnpriklj.class)
					.setParameter("idPedestal", nnprivez.getIdPedestal()).getResultList();
			for(Nnpriklj nnpriklj : nnprikljList) {
				attachmentsEJB.checkBerthAttachment(marinaProxy, nnprivez.getIdPrivez(), nnpriklj.getNnprikljId());
			}
		}
	}
	
	/**
	 * Single post-save hook called from checkAndInsertOrUpdateNnprivez; it currently only
	 * reconciles attachment links.
	 */
	private void doActionAfterNnprivezInsertOrUpdate(MarinaProxy marinaProxy, Nnprivez nnprivez) {
		checkNnprikljBerth(marinaProxy, nnprivez);
	}
	
	/**
	 * Runs only for a saved berth (non-null id). It checks every attachment submitted on the
	 * entity, then deletes the NnprikljBerth link of every attachment currently linked to the
	 * berth but missing from the submitted list. Attachments are matched by nnprikljId. Example:
	 * linked {5, 7}, submitted {7}: attachment 7 is checked and the link for 5 is deleted.
	 */
	private void checkNnprikljBerth(MarinaProxy marinaProxy, Nnprivez nnprivez) {
		if(!Objects.isNull(nnprivez) && !Objects.isNull(nnprivez.getIdPrivez())){
			// A null attachment list is replaced by an empty one, so the comparison loop below can
			// iterate it; in that case every linked attachment is treated as removed.
			if(Utils.isNullOrEmpty(nnprivez.getAttachments())) {
				nnprivez.setAttachments(new ArrayList<Nnpriklj>());
			}
			// Read before the submitted attachments are checked, so this is the set of links that
			// existed when the loop below starts.
			List<Nnpriklj> attachments = attachmentsEJB.getBerthAttachments(nnprivez.getIdPrivez());
			if(Utils.isNotNullOrEmpty(nnprivez.getAttachments())) {
				for(Nnpriklj priklj : nnprivez.getAttachments()) {
					attachmentsEJB.checkBerthAttachment(marinaProxy, nnprivez.getIdPrivez(), priklj.getNnprikljId());
				}
			}
			if(Utils.isNotNullOrEmpty(attachments)) {
				for(Nnpriklj priklj : attachments) {
					boolean nasel = false;
					for(Nnpriklj prikljOk : nnprivez.getAttachments()) {
						if(priklj.getNnprikljId().equals(prikljOk.getNnprikljId())) {
							nasel = true;
							break;
						}
					}
					if(!nasel) {
						// Looks up the single link row for this attachment and berth pair, or null
						// when none matches.
						NnprikljBerth berth = QueryUtils.getSingleResultOrNull(em.createNamedQuery("NnprikljBerth.getByPrikljAndPrivez", NnprikljBerth.class)
								.setParameter("nnprikljid", priklj.getNnprikljId())
								.setParameter("idprivez", nnprivez.getIdPrivez()));
						utilsEJB.deleteEntity(marinaProxy, berth);
					}
				}
			}
		}
	}
	
	/**
	 * Uses the same WHERE clause as the list query but selects COUNT and has no ORDER BY, so
	 * paging totals match the list.
	 */
	@Override
	public Long getFilterResultsCount(MarinaProxy marinaProxy, Nnprivez nnprivez, Nnpomol nnpomol) {
		String queryStr = createQueryStringWithoutSortCondition(nnprivez, nnpomol, true);
		TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, nnprivez, nnpomol, queryStr);
		return query.getSingleResult();
	}
	
	/**
	 * The sort clause is appended after the filter conditions. Passing -1 for both startIndex and
	 * count returns all rows; any other pair pages with setFirstResult/setMaxResults.
	 */
	@Override
	public List<Nnprivez> getFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			Nnprivez nnprivez, Nnpomol nnpomol, LinkedHashMap<String, Boolean> propertiesSortStates) {
		String sortCriteria = getNnprivezSortCriteria(marinaProxy, "N", propertiesSortStates);
		String queryStr = createQueryStringWithoutSortCondition(nnprivez, nnpomol, false) + sortCriteria;
		TypedQuery<Nnprivez> query = setParametersAndReturnQuery(marinaProxy, Nnprivez.class, nnprivez, nnpomol, queryStr);
		
		List<Nnprivez> results;
		if(startIndex == -1 && count == -1){
			results = query.getResultList();
		}else{
			results = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		// Fills the transient berth-type description after loading, because the query returns only
		// Nnprivez columns.
		setCalculatedValues(results);
		return results;
	}
	
	/**
	 * Loads all berth types once per call and, for each berth with a berthType, copies the
	 * description of the first type whose sifra matches. A berth with no matching type keeps its
	 * current description.
	 */
	private void setCalculatedValues(List<Nnprivez> privezi) {
		List<NnprivezType> types = sifrantiEJB.getAllEntries(NnprivezType.class);

		for (Nnprivez privez : privezi) {
			if (Objects.nonNull(privez.getBerthType())) {
				NnprivezType type = types.stream()
						.filter(t -> t.getSifra().equals(privez.getBerthType())).findFirst().orElse(null);
				if (Objects.nonNull(type)) {
					privez.setBerthTypeDesc(type.getOpis());
				}
			}
		}
	}

	/**
	 * Joins each berth to its pier row (kategorija = Nnpomol.sifra), so a berth whose kategorija
	 * has no pier row never appears. Every optional condition is appended only when its filter
	 * field is set. Each named parameter added here must be bound by setParametersAndReturnQuery
	 * under the same condition.
	 */
	private String createQueryStringWithoutSortCondition(Nnprivez nnprivez, Nnpomol nnpomol, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count){
			queryBuilder.append("SELECT COUNT(N) FROM Nnprivez N, Nnpomol NP ");
		}else{
			queryBuilder.append("SELECT N FROM Nnprivez N, Nnpomol NP ");
		}
		queryBuilder.append("WHERE N.kategorija = NP.sifra ");
		if(nnprivez.getIdPrivez() != null){
			queryBuilder.append(" AND N.idPrivez = :idPrivez ");
		}
		// Objekt and kategorija are matched with LIKE against the upper-cased input, with no
		// wildcards added, so they match only the whole value unless the user typed wildcards; the
		// berth mark alone gets %...% wrapping when bound.
		if (!StringUtils.isBlank(nnprivez.getObjekt())) {
			queryBuilder.append(" AND UPPER(N.objekt) LIKE :objekt ");
		}
		if (!StringUtils.isBlank(nnprivez.getKategorija())) {
			queryBuilder.append(" AND UPPER(N.kategorija) LIKE :kategorija ");
		}
		if (!StringUtils.isBlank(nnprivez.getNPriveza())) {
			queryBuilder.append(" AND UPPER(N.NPriveza) LIKE :nPriveza ");
		}
		if(nnprivez.getDolzina() != null){
			queryBuilder.append(" AND N.dolzina = :dolzina ");
		}
		if(nnprivez.getDolzinaMin() != null){
			queryBuilder.append(" AND N.dolzina >= :dolzinaMin ");
		}
		if(nnprivez.getDolzinaMax() != null){
			queryBuilder.append(" AND N.dolzina <= :dolzinaMax ");
		}
		if(nnprivez.getSirina() != null){
			queryBuilder.append(" AND N.sirina = :sirina ");
		}
		if(nnprivez.getLimit() != null){
			queryBuilder.append(" AND N.limit = :limit ");
		}
		if(nnprivez.getZasedeno() != null){
			queryBuilder.append(" AND N.zasedeno = :zasedeno ");
		}
		if(nnprivez.getSirinaMin() != null){
			queryBuilder.append(" AND N.sirina >= :sirinaMin ");
		}
		if(nnprivez.getGlobinaMin() != null){
			queryBuilder.append(" AND N.globina >= :globinaMin ");
		}
		if(nnprivez.getSurfaceMin() != null){
			queryBuilder.append(" AND N.surface >= :surfaceMin ");
		}
		if(nnprivez.getSurfaceMax() != null){
			queryBuilder.append(" AND N.surface <= :surfaceMax ");
		}
		if(nnprivez.getProstDo() != null){
			queryBuilder.append(" AND N.prostDo >= :prostDo ");
		}
		if(nnprivez.getZasedenDo() != null){
			queryBuilder.append(" AND N.zasedenDo >= :zasedenDo ");
		}
		if(nnprivez.getOccupancyStatistics() != null){
			queryBuilder.append(" AND N.occupancyStatistics >= :occupancyStatistics ");
		}
		if (nnprivez.getDockwalk() != null) {
			queryBuilder.append(" AND N.dockwalk >= :dockwalk ");
		}
		if(nnprivez.getDolzinaMin() != null) {
			queryBuilder.append(" AND N.dolzina >= :dolzinaMin ");
		}
		if(nnprivez.getDolzinaMax() != null) {
			queryBuilder.append(" AND N.dolzina <= :dolzinaMax ");
		}
		if(nnprivez.getBerthType() != null) {
			queryBuilder.append(" AND N.berthType >= :berthType ");
		}
		// Restricts to berths with a BerthMaintenance period. With both dates the period must
		// overlap the range; with only one date the period must contain that date; with neither,
		// the same date is bound to both parameters (the database's current date), so it selects
		// berths under maintenance today.
		if(Utils.getPrimitiveFromBoolean(nnprivez.getMaintenanceFilter())) {
			Boolean nullDates = Objects.isNull(nnprivez.getMaintenanceFrom()) && Objects.isNull(nnprivez.getMaintenanceTo());
			String maintenanceSql = "SELECT BM.idPrivez FROM BerthMaintenance BM WHERE ";
			if((Objects.nonNull(nnprivez.getMaintenanceFrom()) && Objects.nonNull(nnprivez.getMaintenanceTo())) || nullDates) {
				
				maintenanceSql += "BM.dateFrom <= :maintenanceTo  AND BM.dateTo >= :maintenanceFrom ";
			}else if(Objects.nonNull(nnprivez.getMaintenanceFrom())) {
				maintenanceSql += "BM.dateFrom <= :maintenanceFrom  AND BM.dateTo >= :maintenanceFrom ";
			}else if(Objects.nonNull(nnprivez.getMaintenanceTo())) {
				maintenanceSql += "BM.dateFrom <= :maintenanceTo  AND BM.dateTo >= :maintenanceTo ";
			}
			
			queryBuilder.append(" AND N.idPrivez in (" + maintenanceSql + ") ");
		}
		// Free-berth mode depends on a setting. When the setting is on, only berths with occupancy
		// 0 or less qualify. Otherwise any berth below its limit qualifies. Example: limit 2,
		// occupancy 1 passes only in the second mode.
		if(nnprivez.getFree() != null && nnprivez.getFree()){
			if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FILTER_ONLY_VACANT_BERTHS_ON_FREE_BERTH_SEARCH, false)){
				queryBuilder.append(" AND N.zasedeno <= 0 ");
			}else{
				queryBuilder.append(" AND N.zasedeno < N.limit ");
			}
		}
		// The location filter comes from the Nnpomol argument, not the berth, and applies through
		// the pier join.
		if(nnpomol.getNnlocationId() != null){
			queryBuilder.append(" AND NP.nnlocationId = :nnlocationId ");
		}
		// Dockwalk, active and online-booking conditions use literals, so they need no bound
		// parameter.
		if(StringUtils.getBoolFromEngStr(nnprivez.getDockwalk())){
			queryBuilder.append(" AND N.dockwalk = 'Y' ");
		}
		if (StringUtils.getBoolFromEngStr(nnprivez.getActive())) {
			queryBuilder.append(" AND UPPER(N.active) = 'Y' ");
		}
		// Graphics filters test whether the berth has any row in NnprivezSvg; the two flags are
		// opposites and setting both yields no rows.
		if(Utils.getPrimitiveFromBoolean(nnprivez.getPresentOnGraphics())){
			queryBuilder.append(" AND N.idPrivez IN (SELECT NS.idPrivez FROM NnprivezSvg NS) ");
		}
		if(Utils.getPrimitiveFromBoolean(nnprivez.getNotPresentOnGraphics())){
			queryBuilder.append(" AND N.idPrivez NOT IN (SELECT NS.idPrivez FROM NnprivezSvg NS) ");
		}
		// Keeps berths with a sublease covering the current database date and a status above 0;
		// :currentDate is bound from utilsEJB in the binder.
		if(Utils.getPrimitiveFromBoolean(nnprivez.getActiveSublease())){
			queryBuilder.append(" AND N.idPrivez IN (SELECT B.idPrivez FROM BerthSublease B WHERE B.idPrivez = N.idPrivez AND B.dateFrom <= :currentDate AND B.dateTo >= :currentDate AND B.status > 0) ");
		}
		// Keeps berths that have at least one Nnpriklj row linked by berth id.
		if(Utils.getPrimitiveFromBoolean(nnprivez.getMeterPresent())) {
			queryBuilder.append(" AND N.idPrivez IN (SELECT NP.idPrivez FROM Nnpriklj NP) ");
		}
		// A null exclusion flag counts as included, so only berths explicitly marked 'Y' are left
		// out.
		if (Utils.getPrimitiveFromBoolean(nnprivez.getOnlineBooking())) {
			queryBuilder.append(" AND (N.onlineBookingExclude IS NULL OR N.onlineBookingExclude <> 'Y') ");
		}
		return queryBuilder.toString();
	}
	
	/**
	 * Mirrors the conditions of createQueryStringWithoutSortCondition exactly. JPA rejects binding
	 * a name the query does not contain, and execution fails if a declared parameter stays
	 * unbound, so both methods must change together.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass, 
			Nnprivez nnprivez, Nnpomol nnpomol, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if(nnprivez.getIdPrivez() != null){
			query.setParameter("idPrivez", nnprivez.getIdPrivez());
		}
		if (!StringUtils.isBlank(nnprivez.getObjekt())) {
			// Objekt and kategorija are trimmed and upper-cased with the marina locale to match
			// the UPPER(...) column comparison.
			query.setParameter("objekt", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), nnprivez.getObjekt()));
		}
		if (!StringUtils.isBlank(nnprivez.getKategorija())) {
			query.setParameter("kategorija", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), nnprivez.getKategorija()));
		}
		// The berth mark gets wildcards on both sides, e.g. input " a1" is bound as "%A1%".
		if (!StringUtils.isBlank(nnprivez.getNPriveza())) {
			query.setParameter("nPriveza", new StringBuilder("%")
					.append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), nnprivez.getNPriveza()))
					.append("%").toString());
		}
		if(nnprivez.getDolzina() != null){
			query.setParameter("dolzina", nnprivez.getDolzina());
		}
		if(nnprivez.getDolzinaMin() != null){
			query.setParameter("dolzinaMin", nnprivez.getDolzinaMin());
		}
		if(nnprivez.getDolzinaMax() != null){
			query.setParameter("dolzinaMax", nnprivez.getDolzinaMax());
		}
		if(nnprivez.getSirina() != null){
			query.setParameter("sirina", nnprivez.getSirina());
		}
		if(nnprivez.getLimit() != null){
			query.setParameter("limit", nnprivez.getLimit());
		}
		if(nnprivez.getZasedeno() != null){
			query.setParameter("zasedeno", nnprivez.getZasedeno());
		}
		if(nnprivez.getSirinaMin() != null){
			query.setParameter("sirinaMin", nnprivez.getSirinaMin());
		}
		if(nnprivez.getGlobinaMin() != null){
			query.setParameter("globinaMin", nnprivez.getGlobinaMin());
		}
		if(nnprivez.getSurfaceMin() != null){
			query.setParameter("surfaceMin", nnprivez.getSurfaceMin());
		}
		if(nnprivez.getSurfaceMax() != null){
			query.setParameter("surfaceMax", nnprivez.getSurfaceMax());
		}
		if(nnprivez.getProstDo() != null){
			query.setParameter("prostDo", nnprivez.getProstDo());
		}
		if(nnprivez.getZasedenDo() != null){
			query.setParameter("zasedenDo", nnprivez.getZasedenDo());
		}
		if(nnprivez.getOccupancyStatistics() != null){
			query.setParameter("occupancyStatistics", nnprivez.getOccupancyStatistics());
		}
		if (nnprivez.getDockwalk() != null) {
			query.setParameter("dockwalk", nnprivez.getDockwalk());
		}
		if(nnprivez.getDolzinaMin() != null) {
			query.setParameter("dolzinaMin", nnprivez.getDolzinaMin());
		}
		if(nnprivez.getDolzinaMax() != null) {
			query.setParameter("dolzinaMax", nnprivez.getDolzinaMax());
		}
		if(nnprivez.getBerthType() != null) {
			query.setParameter("berthType", nnprivez.getBerthType());
		}
		if(Utils.getPrimitiveFromBoolean(nnprivez.getMaintenanceFilter())) {
			Boolean nullDates = Objects.isNull(nnprivez.getMaintenanceFrom()) && Objects.isNull(nnprivez.getMaintenanceTo());
			// When neither maintenance date is given, both fall back to the database's current
			// date; otherwise the entered values are used as they are.
			LocalDate dateFrom = Objects.isNull(nnprivez.getMaintenanceFrom()) && nullDates ? utilsEJB.getCurrentDBLocalDate() : nnprivez.getMaintenanceFrom();
			LocalDate dateTo = Objects.isNull(nnprivez.getMaintenanceTo()) && nullDates ? utilsEJB.getCurrentDBLocalDate() : nnprivez.getMaintenanceTo();
			if((Objects.nonNull(nnprivez.getMaintenanceFrom()) && Objects.nonNull(nnprivez.getMaintenanceTo())) || nullDates) {
				query.setParameter("maintenanceTo", dateFrom);
				query.setParameter("maintenanceFrom", dateTo);
			}else if(Objects.nonNull(nnprivez.getMaintenanceFrom())) {
				query.setParameter("maintenanceFrom", nnprivez.getMaintenanceFrom());
			}else if(Objects.nonNull(nnprivez.getMaintenanceTo())) {
				query.setParameter("maintenanceTo", nnprivez.getMaintenanceTo());
			}
		}
		if(nnpomol.getNnlocationId() != null){
			query.setParameter("nnlocationId", nnpomol.getNnlocationId());
		}
		// The sublease check uses the database date rather than the JVM clock, so it agrees with
		// dates stored by the database.
		if(Utils.getPrimitiveFromBoolean(nnprivez.getActiveSublease())){
			query.setParameter("currentDate", utilsEJB.getCurrentDBLocalDate());
		}
		return query;
	}
	
	/**
	 * Choice of ORDER BY, in this order: explicit column sort states from the caller; else the
	 * order saved for table "NNPRIVEZ"; else the berth mark (NPriveza) with flag TRUE. The entity
	 * prefix must match the alias used in the query ("N" for the filter list).
	 */
	@Override
	public String getNnprivezSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {  
			String sortCriteriaFromDb = tableColumnSortEJB.getOrderByClauseForTable(marinaProxy, "NNPRIVEZ", entityPrefix, "idPrivez", Nnprivez.class);
			if(!StringUtils.isBlank(sortCriteriaFromDb)){
				return sortCriteriaFromDb;
			}
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<String, Boolean>();
			defaultPropSortStates.put("NPriveza", Boolean.TRUE);
			return QueryUtils.createSortCriteria(entityPrefix, "idPrivez", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "idPrivez", propertiesSortStates);
	}

	/**
	 * The first row of the named query's result counts as the main temporary berth, or null when
	 * the vessel has none.
	 */
	@Override
	public Nnprivez getMainTemporaryBerthByIdPlovila(Long idPlovila) {
		List<Nnprivez> temporaryBerths = getTemporaryBerthsByIdPlovila(idPlovila);
		return Utils.isNotNullOrEmpty(temporaryBerths) ? temporaryBerths.get(0) : null;
	}
	
	/**
	 * Unlike the temporary case, the last row of the contract-berth result is taken as the main
	 * one.
	 */
	@Override
	public Nnprivez getMainContractBerthByIdPlovila(Long idPlovila) {
		List<Nnprivez> contractBerths = getContractBerthsByIdPlovila(idPlovila);
		return Utils.isNotNullOrEmpty(contractBerths) ? contractBerths.get(contractBerths.size() - 1) : null;
	}
	
	@Override
	public List<Nnprivez> getTemporaryBerthsByIdPlovila(Long idPlovila) {
		TypedQuery<Nnprivez> query =  em.createNamedQuery("Nnprivez.getTemporaryBerthsByIdPlovila", Nnprivez.class);
		query.setParameter("idPlovila", idPlovila);
		return query.getResultList();
	}
	
	@Override
	public List<Nnprivez> getContractBerthsByIdPlovila(Long idPlovila) {
		TypedQuery<Nnprivez> query = em.createNamedQuery("Nnprivez.getContractBerthsByIdPlovila", Nnprivez.class);
		query.setParameter("idPlovila", idPlovila);
		return query.getResultList();
	}
	
	@Override
	public List<Nnprivez> getContractBerthsByIdPogodbe(Long idPogodbe) {
		TypedQuery<Nnprivez> query = em.createNamedQuery("Nnprivez.getContractBerthsByIdPogodbe", Nnprivez.class);
		query.setParameter("idPogodbe", idPogodbe);
		return query.getResultList();
	}
	
	/**
	 * Returns one row per area (Nnobjekt) with total computed area and total length, largest area
	 * first.
	 */
	@Override
	public List<NnprivezSumData> getNnprivezSumDataByFilterData(Nnprivez filterData) {
		Query query = createQueryForNnprivezSumData(filterData);
		return query.getResultList();
	}
	
	private Query createQueryForNnprivezSumData(Nnprivez filterData) {
		Query query = em.createQuery(createQueryStringForNnprivezSumData(filterData));
		setParametersToNnprivezSumDataQuery(query, filterData);
		return query;
	}
	
	/**
	 * Area is the sum of length × width per berth, with nulls counted as 0. Example: berths 10 × 4
	 * and 12 × null give area 40 and length 22. The location and pier filters bind parameters; the
	 * occupancy-statistics filter is a literal 'Y'.
	 */
	private String createQueryStringForNnprivezSumData(Nnprivez filterData) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT DISTINCT NEW si.galsavo.mm.utils.data.NnprivezSumData(");
		queryBuilder.append("O.sifra, O.opis, SUM(NVL(P.dolzina,0)*NVL(P.sirina,0)) AS sumArea, SUM(NVL(P.dolzina,0)) AS sumLength");
		queryBuilder.append(") ");
		queryBuilder.append("FROM Nnprivez P, Nnobjekt O, Nnpomol NP WHERE P.objekt = O.sifra AND P.kategorija = NP. sifra ");
		
		if (Objects.nonNull(filterData.getIdLocation())) {
			queryBuilder.append("AND NP.nnlocationId = :nnlocationId ");
		}
		if (StringUtils.isNotBlank(filterData.getKategorija())) {
			queryBuilder.append("AND P.kategorija = :kategorija ");
		}
		if(StringUtils.getBoolFromEngStr(filterData.getOccupancyStatistics())) {
			queryBuilder.append("AND P.occupancyStatistics = 'Y' ");
		}
		
		queryBuilder.append("GROUP BY O.sifra, O.opis ORDER BY sumArea DESC ");
		return queryBuilder.toString();
	}
	
	/**
	 * Binds exactly the two parameters whose conditions createQueryStringForNnprivezSumData adds;
	 * the occupancy filter needs no binding.
	 */
	private void setParametersToNnprivezSumDataQuery(Query query, Nnprivez filterData) {
		if (Objects.nonNull(filterData.getIdLocation())) {
			query.setParameter("nnlocationId", filterData.getIdLocation());
		}
		if (StringUtils.isNotBlank(filterData.getKategorija())) {
			query.setParameter("kategorija", filterData.getKategorija());
		}
	}
	
	/**
	 * Sets dirty to "N" when it currently reads as true, and to "Y" in every other case, including
	 * null.
	 */
	@Override
	public void toogleBerthCleanDirty(MarinaProxy marinaProxy, Long idPrivez) {
		Nnprivez berth = utilsEJB.findEntity(Nnprivez.class, idPrivez);
		if(StringUtils.getBoolFromEngStr(berth.getDirty())) {
			berth.setDirty(YesNoKey.NO.engVal());
		}else {
			berth.setDirty(YesNoKey.YES.engVal());
		}
	}
	
	/**
	 * Does nothing when the dirty-room colour setting is blank. Otherwise it flags only berths
	 * whose area object type is a hotel.
	 */
	@Override
	public void markBerthsAsDirty(MarinaProxy marinaProxy, List<Nnprivez> berths) {
		if (StringUtils.isBlank(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.DIRTY_ROOM_COLOR))) {
			return;
		}
		
		for (Nnprivez berth : berths) {
			if (berth.getNnobjektObjectType().isHotel()) {
				berth.setDirty(YesNoKey.YES.engVal());
			}
		}
	}
	
	// check selected berths in berth generation 
	@Override
	public void checkSelectedBerthsInBerthGeneration(MarinaProxy marinaProxy, List<Nnprivez> existingSelectedBerths, 
			List<Nnprivez> partialSelectedBerths) throws CheckException {
		// List duplicates are reported before database ones: first any newly selected berth
		// already in the existing selection by id, then any berth that already has an NnprivezSvg
		// row keyed by its id. The first hit throws with the berth mark in the message.
		for (Nnprivez berthToCheck : partialSelectedBerths) {
			for (Nnprivez existingBerth : existingSelectedBerths) {
				if (berthToCheck.getIdPrivez().equals(existingBerth.getIdPrivez())) {
					throw new CheckException(marinaProxy.getTranslation("BERTH_ALREADY_EXISTS_IN_LIST", berthToCheck.getNPriveza()));
				}
			}
		}
		for (Nnprivez berthToCheck : partialSelectedBerths) { 
			if (em.find(NnprivezSvg.class, berthToCheck.getIdPrivez()) != null) {
				throw new CheckException(marinaProxy.getTranslation("BERTH_ALREADY_EXISTS_IN_DATABASE", berthToCheck.getNPriveza()));
			}
		}
	}
	
	/**
	 * True when the berth mark, trimmed and upper-cased, equals the name of either
	 * ObjektPrivezaRezerv constant PLREZ or REZER.
	 */
	@Override
	public boolean isReservedBerth(String nPriveza) {
		return StringUtils.areTrimmedUpperStrEql(nPriveza, ObjektPrivezaRezerv.PLREZ.name())
				|| StringUtils.areTrimmedUpperStrEql(nPriveza, ObjektPrivezaRezerv.REZER.name());
	}
	
	/**
	 * A null id returns false without a query. Otherwise it reads the owner-only flag of the
	 * berth's area through StringUtils.getBoolFromStr, passing true as the second argument.
	 */
	@Override
	public boolean isBerthLocationForOwnerOnly(Long idPrivez) {
		if(idPrivez == null) {
			return false;
		}
		Nnobjekt berthLocation = getLocationByIdPrivez(idPrivez);
		if(StringUtils.getBoolFromStr(berthLocation.getOwnerOnlyArea(), true)) {
			return true;
		}
		return false;
	}

	/**
	 * A null hash is replaced with an empty string before binding; the result is null when no
	 * single row matches.
	 */
	@Override
	public Nnprivez getBerthByIdHash(String idHash) {
		TypedQuery<Nnprivez> query = em.createNamedQuery("Nnprivez.getAllByIdHash", Nnprivez.class);
		query.setParameter("idHash", StringUtils.emptyIfNull(idHash));
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * Both keys are trimmed and upper-cased before binding, and null inputs become empty strings.
	 */
	@Override
	public Nnprivez getNnprivezByObjektAndNpriveza(String objekt, String nPriveza) {
		TypedQuery<Nnprivez> query = em.createNamedQuery("Nnprivez.getByObjektAndNpriveza", Nnprivez.class);
		query.setParameter("objekt", StringUtils.emptyIfNull(objekt).trim().toUpperCase());
		query.setParameter("nPriveza", StringUtils.emptyIfNull(nPriveza).trim().toUpperCase());
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public List<Nnprivez> getNnprivezActiveListByObjekt(String objekt) {
		TypedQuery<Nnprivez> query = em.createNamedQuery("Nnprivez.getByObjekt", Nnprivez.class);
		query.setParameter("objekt", StringUtils.emptyIfNull(objekt).trim().toUpperCase());
		return query.getResultList();
	}
	
	/**
	 * Fallback chain for picking a free berth on a location. With no reference berth, it returns
	 * the first free berth (or null). Next comes the nearest free berth on the same dock by sort
	 * value. Then the first free berth in the same area other than the reference, then the first
	 * free berth overall unless that is the reference itself. Otherwise it returns null. The list
	 * order comes from the named query.
	 */
	@Override
	public VNnprivez getFirstFreeBerthOnLocationClosestToBerth(Long nnlocationId, Long idPrivez) {
		List<VNnprivez> freeBerths = getFreeBerthsForLocation(nnlocationId);
		Nnprivez berth = utilsEJB.findEntity(Nnprivez.class, idPrivez);
		if(Objects.isNull(berth)) {
			return !freeBerths.isEmpty() ? freeBerths.get(0) : null;
		}
		VNnprivez freeBerth = getBerthFromFreeBerthListClosestToSpecifiedBerthOnSameDockBySort(freeBerths, berth);
		if(Objects.nonNull(freeBerth)) {
			return freeBerth;
		}
		freeBerth = freeBerths.stream()
				.filter(vn -> NumberUtils.isNotEqualTo(vn.getIdPrivez(), berth.getIdPrivez()))
				.filter(vn -> StringUtils.areTrimmedStrEql(vn.getObjekt(), berth.getObjekt()))
				.findFirst()
				.orElse(null);
		if(Objects.nonNull(freeBerth)) {
			return freeBerth;
		}
		if(!freeBerths.isEmpty() && NumberUtils.isNotEqualTo(freeBerths.get(0).getIdPrivez(), berth.getIdPrivez())) {
			return freeBerths.get(0);
		}
		return null;		
	}
	
	private List<VNnprivez> getFreeBerthsForLocation(Long nnlocationId) {
		TypedQuery<VNnprivez> query = em.createNamedQuery("VNnprivez.getAllFreeByNnnlocationId", VNnprivez.class);
		query.setParameter("nnlocationId", nnlocationId);
		return query.getResultList();
	}
	
	/**
	 * Considers free berths on the same dock (kategorija), excluding the reference berth. "Below"
	 * is the last list entry with sort ≤ the reference's, found by scanning the reversed list;
	 * "above" is the first with a greater sort. Null sorts count as 0. When both exist, the
	 * smaller gap wins and a tie goes to above. Example: reference 10, below 8 (gap 2), above 12
	 * (gap 2) returns above.
	 */
	private VNnprivez getBerthFromFreeBerthListClosestToSpecifiedBerthOnSameDockBySort(List<VNnprivez> freeBerths, Nnprivez bert) {
		VNnprivez closestBerthOnSameDockBelowBerthSort = freeBerths.stream()
				.collect(Utils.reverseStream())
				.filter(vn -> NumberUtils.isNotEqualTo(vn.getIdPrivez(), bert.getIdPrivez()))
				.filter(vn -> StringUtils.areTrimmedStrEql(vn.getKategorija(), bert.getKategorija()))
				.filter(vn -> NumberUtils.zeroIfNull(vn.getSort()).intValue() <= NumberUtils.zeroIfNull(bert.getSort()).intValue())
				.findFirst()
				.orElse(null);
		VNnprivez closestBerthOnSameDockAboveBerthSort = freeBerths.stream()
				.filter(vn -> NumberUtils.isNotEqualTo(vn.getIdPrivez(), bert.getIdPrivez()))
				.filter(vn -> StringUtils.areTrimmedStrEql(vn.getKategorija(), bert.getKategorija()))
				.filter(vn -> NumberUtils.zeroIfNull(vn.getSort()).intValue() > NumberUtils.zeroIfNull(bert.getSort()).intValue())
				.findFirst()
				.orElse(null);
		if(Objects.nonNull(closestBerthOnSameDockBelowBerthSort) && Objects.isNull(closestBerthOnSameDockAboveBerthSort)) {
			return closestBerthOnSameDockBelowBerthSort;
		}
		if(Objects.isNull(closestBerthOnSameDockBelowBerthSort) && Objects.nonNull(closestBerthOnSameDockAboveBerthSort)) {
			return closestBerthOnSameDockAboveBerthSort;
		}
		if(Objects.nonNull(closestBerthOnSameDockBelowBerthSort) && Objects.nonNull(closestBerthOnSameDockAboveBerthSort)) {
			Integer berthBelowSortDifference = NumberUtils.zeroIfNull(bert.getSort()).intValue() 
					- NumberUtils.zeroIfNull(closestBerthOnSameDockBelowBerthSort.getSort()).intValue();
			Integer berthAboveSortDifference = NumberUtils.zeroIfNull(closestBerthOnSameDockAboveBerthSort.getSort()).intValue() 
					- NumberUtils.zeroIfNull(bert.getSort()).intValue();
			return berthBelowSortDifference.intValue() < berthAboveSortDifference.intValue() 
					? closestBerthOnSameDockBelowBerthSort : closestBerthOnSameDockAboveBerthSort;
		}
		return null;
	}

	/**
	 * Office-type areas show only the surface. Every other berth shows length, width and depth,
	 * locale-formatted with nulls as 0, e.g. "12  x  4  x  3".
	 */
	@Override
	public String getBerthDimensionsInString(MarinaProxy marinaProxy, Nnprivez nnprivez) {
		if (nnprivez.getNnobjektObjectType().isOffice()) {
			return FormatUtils.formatNumberByLocale(NumberUtils.zeroIfNull(nnprivez.getSurface()), marinaProxy.getLocale());
		}
		String dolzinaStr = FormatUtils.formatNumberByLocale(NumberUtils.zeroIfNull(nnprivez.getDolzina()), marinaProxy.getLocale());
		String sirinaStr = FormatUtils.formatNumberByLocale(NumberUtils.zeroIfNull(nnprivez.getSirina()), marinaProxy.getLocale());
		String globinaStr = FormatUtils.formatNumberByLocale(NumberUtils.zeroIfNull(nnprivez.getGlobina()), marinaProxy.getLocale());
		return new StringBuilder()
				.append(dolzinaStr).append("  x  ")
				.append(sirinaStr).append("  x  ")
				.append(globinaStr).toString();
	}

	/**
	 * For each berth, it subtracts the peak daily reserved length, and separately width, from the
	 * berth's own value and sums the differences. Cancelled reservations and other berths'
	 * reservations are dropped first. Example: length 20 and daily sums 8 then 12 give 20 − 12 = 8
	 * free. An overbooked berth adds a negative amount.
	 */
	@Override
	public NumberData calculateAvailableDimensionsOnBerths(LocalDate dateFrom, LocalDate dateTo, List<Long> idPrivezList,
			List<VRezervac> reservations) {
		BigDecimal freeLengthSum = BigDecimal.ZERO;
		BigDecimal freeWidthSum = BigDecimal.ZERO;
		List<Nnprivez> nnprivezList = getNnprivezListByIdPrivezList(idPrivezList);
		for (Nnprivez nnprivez : nnprivezList) {
			List<VRezervac> reservationsOnBerth = filterReservationsOnBerth(reservations, nnprivez.getIdPrivez());
			BigDecimal reservationsSumLength = getMaxSumRezervacDimensionByToleranceInDateRange("LENGTH", dateFrom, dateTo, reservationsOnBerth);
			BigDecimal lengthDifference = NumberUtils.subtract(nnprivez.getDolzina(), reservationsSumLength);
			freeLengthSum = freeLengthSum.add(lengthDifference);
			BigDecimal reservationsSumWidth = getMaxSumRezervacDimensionByToleranceInDateRange("WIDTH", dateFrom, dateTo, reservationsOnBerth);
			BigDecimal widthDifference = NumberUtils.subtract(nnprivez.getSirina(), reservationsSumWidth);
			freeWidthSum = freeWidthSum.add(widthDifference);
		}
		return new NumberData(freeLengthSum, freeWidthSum);
	}
	
	/**
	 * Keeps reservations that are not in the cancelled status (REZERVACIJA_ODJAVLJENA) and whose
	 * detail berth id equals idPrivez.
	 */
	private List<VRezervac> filterReservationsOnBerth(List<VRezervac> reservations, Long idPrivez){
		Predicate<VRezervac> rezervacPredicate = r -> true;
		rezervacPredicate = rezervacPredicate.and(r -> NumberUtils.isNotEqualTo(r.getrStatusRezervac(), RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode()));
		rezervacPredicate = rezervacPredicate.and(r -> NumberUtils.isEqualTo(r.getRdIdPrivez(), idPrivez));
		return reservations.stream()
				.filter(rezervacPredicate)
				.collect(Collectors.toList());
	}
	
	/**
	 * Walks every day from dateFrom to dateTo inclusive and returns the largest daily sum. A
	 * reservation counts on a day when the day falls inside its date range inclusive, or on every
	 * day when its detail status is the alarm status. If dateFrom is after dateTo, the loop never
	 * runs and 0 is returned. The dimension must be "LENGTH" or "WIDTH".
	 */
	private BigDecimal getMaxSumRezervacDimensionByToleranceInDateRange(String dimension, LocalDate dateFrom, LocalDate dateTo, 
			List<VRezervac> reservations) {
		BigDecimal maxSum = BigDecimal.ZERO;
		for(LocalDate date = dateFrom; date.isBefore(dateTo) || date.isEqual(dateTo); date = date.plusDays(1)) {
			LocalDate finalDate = date;
			Predicate<VRezervac> datePredicate = 
					v -> DateUtils.isLocalDateAfterOrEqualToAnotherLocalDate(finalDate, DateUtils.convertDateToLocalDate(v.getrDateFrom()))
						&& DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(finalDate, DateUtils.convertDateToLocalDate(v.getrDateTo()));
			Predicate<VRezervac> alarmStatusPredicate = v -> NumberUtils.isEqualTo(v.getRdStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_ALARM.getCode()));
			Predicate<VRezervac> rezervacPredicate = datePredicate.or(alarmStatusPredicate);
			List<VRezervac> reservationsOnDate = reservations.stream()
					.filter(rezervacPredicate)
					.collect(Collectors.toList());
			BigDecimal dimensionSum = null;
			if(dimension.equals("LENGTH")) {
				dimensionSum = getReservationsSumLength(reservationsOnDate);
			}else if(dimension.equals("WIDTH")){
				dimensionSum = getReservationsSumWidth(reservationsOnDate);
			}
			if(NumberUtils.isBiggerThan(dimensionSum, maxSum)) {
				maxSum = dimensionSum;
			}
		}
		return maxSum;
	}
	
	private BigDecimal getReservationsSumLength(List<VRezervac> reservations) {
		BigDecimal lengthSum = BigDecimal.ZERO;
		// The configured tolerance percentage is negated before use, e.g. a setting of 10 is
		// passed as −10 together with the configured tolerance type.
		Integer lengthTolerance = -settingsEJB.getVesselLengthTolerancePercentage(false).intValue();
		DimensionType lengthToleranceType = DimensionType.fromString(settingsEJB.getVesselLengthToleranceType(false));
		for(VRezervac reservation : reservations) {
			BigDecimal lengthModified = CommonUtils.getModifiedDimensionByTolerance(reservation.getDolzina(), lengthTolerance, lengthToleranceType);
			lengthSum = lengthSum.add(lengthModified);
		}
		return lengthSum;
	}
	
	private BigDecimal getReservationsSumWidth(List<VRezervac> reservations) {
		BigDecimal widthSum = BigDecimal.ZERO;
		// Same negated-tolerance handling as length, using the width percentage and width
		// tolerance type.
		Integer widthTolerance = -settingsEJB.getVesselWidthTolerancePercentage(false).intValue();
		DimensionType widthToleranceType = DimensionType.fromString(settingsEJB.getVesselWidthToleranceType(false));
		for(VRezervac reservation : reservations) {
			BigDecimal widthModified = CommonUtils.getModifiedDimensionByTolerance(reservation.getSirina(), widthTolerance, widthToleranceType);
			widthSum = widthSum.add(widthModified);
		}
		return widthSum;
	}
	
	/**
	 * A missing aggregate result becomes 0.
	 */
	@Override
	public Long getBerthSumLimitsForOccupancyStatisticsByObject(String objekt) {
		TypedQuery<Long> query = em.createNamedQuery("Nnprivez.getSumLimitsForOccupancyStatisticsByObject", Long.class);
		query.setParameter("objekt", objekt);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	/**
	 * Returns a new mutable empty list without querying for null or empty input.
	 */
	@Override
	public List<Nnprivez> getNnprivezListByIdPrivezList(List<Long> idPrivezList) {
		if(!Utils.isNullOrEmpty(idPrivezList)) {
			TypedQuery<Nnprivez> query = em.createNamedQuery("Nnprivez.getAllByIdPrivezList", Nnprivez.class);
			query.setParameter("idPrivezList", idPrivezList);
			return query.getResultList();
		}else {
			return new ArrayList<Nnprivez>();
		}
	}
	
	/**
	 * For null or empty input, returns the shared immutable empty list without querying.
	 */
	@Override
	public List<VNnprivez> getVNnprivezListByIdPrivezList(List<Long> idPrivezList) {
		if(Utils.isNullOrEmpty(idPrivezList)) {
			return Collections.emptyList();
		}
		
		TypedQuery<VNnprivez> query = em.createNamedQuery("VNnprivez.getAllByIdPrivezList", VNnprivez.class);
		query.setParameter("idPrivezList", idPrivezList);
		return query.getResultList();
	}
	
	/**
	 * Re-orders the query result into the caller's id order by a linear search per id. Ids with no
	 * row are skipped, and a repeated id yields the same row again, e.g. [7, 3, 7] gives rows 7,
	 * 3, 7.
	 */
	@Override
	public List<VNnprivez> getVNnprivezListByIdPrivezListInExactOrder(List<Long> idPrivezList) {
		if(Utils.isNullOrEmpty(idPrivezList)) {
			return Collections.emptyList();
		}
		List<VNnprivez> unorderedVNnprivezList = getVNnprivezListByIdPrivezList(idPrivezList);
		List<VNnprivez> orderedVNnprivezList = new ArrayList<>(unorderedVNnprivezList.size());
		for(Long idPrivez : idPrivezList) {
			Optional<VNnprivez> vnnprivezOpt = unorderedVNnprivezList.stream().filter(vn -> NumberUtils.isEqualTo(vn.getIdPrivez(), idPrivez)).findFirst();
			if(vnnprivezOpt.isPresent()) {
				orderedVNnprivezList.add(vnnprivezOpt.get());
			}
		}
		return orderedVNnprivezList;
	}

	/**
	 * Copies ids in list order, including null ids of unsaved berths.
	 */
	@Override
	public List<Long> getIdPrivezListByNnprivezList(List<Nnprivez> nnprivezList) {
		List<Long> idPrivezList = new LinkedList<>();
		for(Nnprivez nnprivez : nnprivezList) {
			idPrivezList.add(nnprivez.getIdPrivez());
		}
		return idPrivezList;
	}

	/**
	 * Empty or null input returns the immutable empty list; otherwise berths are loaded and
	 * converted in the query's order.
	 */
	@Override
	public List<NnprivezPlovilaMovementData> getNnprivezPlovilaMovementDataListFromIdPrivezList(List<Long> idPrivezList) {
		if(Utils.isNullOrEmpty(idPrivezList)) {
			return Collections.emptyList();
		}
		List<Nnprivez> berthList = getNnprivezListByIdPrivezList(idPrivezList);
		return getNnprivezPlovilaMovementDataListFromBerthList(berthList);
	}
	
	/**
	 * One movement entry per berth, carrying id, mark, area and pier, with the three boolean flags
	 * all set to true.
	 */
	@Override
	public List<NnprivezPlovilaMovementData> getNnprivezPlovilaMovementDataListFromBerthList(List<Nnprivez> berthList) {
		if(Utils.isNullOrEmpty(berthList)) {
			return Collections.emptyList();
		}
		List<NnprivezPlovilaMovementData> nnprivezDataList = new ArrayList<>(berthList.size());
		for(Nnprivez berth : berthList) {
			NnprivezPlovilaMovementData nnprivezData = new NnprivezPlovilaMovementData(berth.getIdPrivez(), 
					berth.getNPriveza(), berth.getObjekt(), berth.getKategorija(), true, true, true);
			nnprivezDataList.add(nnprivezData);
		}
		return nnprivezDataList;
	}
	
	/**
	 * Ten choices: eight combinations of which dock side comes first and each side's direction,
	 * plus two mixed orders. Each value is a BerthOnDockSortType name that
	 * sortBerthsOnDockBySortType accepts. The returned list cannot be modified.
	 */
	@Override
	public List<NameValueData> getAvailableBerthOnDockSortNameValueList(MarinaProxy marinaProxy) {
		List<NameValueData> availableTypes = new ArrayList<>();
		availableTypes.add(new NameValueData(
				getTitleForBerthSort(marinaProxy, "LEFT_A_1ST", "ASC", "RIGHT_A_1ST", "ASC"), 
							BerthOnDockSortType.FIRST_LEFT_ASC_THEN_RIGHT_ASC.name()));
		availableTypes.add(new NameValueData(
				getTitleForBerthSort(marinaProxy, "LEFT_A_1ST", "ASC", "RIGHT_A_1ST", "DESC"), 
							BerthOnDockSortType.FIRST_LEFT_ASC_THEN_RIGHT_DESC.name()));
		availableTypes.add(new NameValueData(
				getTitleForBerthSort(marinaProxy, "LEFT_A_1ST", "DESC", "RIGHT_A_1ST", "ASC"), 
							BerthOnDockSortType.FIRST_LEFT_DESC_THEN_RIGHT_ASC.name()));
		availableTypes.add(new NameValueData(
				getTitleForBerthSort(marinaProxy, "LEFT_A_1ST", "DESC", "RIGHT_A_1ST", "DESC"), 
							BerthOnDockSortType.FIRST_LEFT_DESC_THEN_RIGHT_DESC.name()));
		availableTypes.add(new NameValueData(
				getTitleForBerthSort(marinaProxy, "RIGHT_A_1ST", "ASC", "LEFT_A_1ST", "ASC"), 
							BerthOnDockSortType.FIRST_RIGHT_ASC_THEN_LEFT_ASC.name()));
		availableTypes.add(new NameValueData(
				getTitleForBerthSort(marinaProxy, "RIGHT_A_1ST", "ASC", "LEFT_A_1ST", "DESC"), 
							BerthOnDockSortType.FIRST_RIGHT_ASC_THEN_LEFT_DESC.name()));
		availableTypes.add(new NameValueData(
				getTitleForBerthSort(marinaProxy, "RIGHT_A_1ST", "DESC", "LEFT_A_1ST", "ASC"), 
							BerthOnDockSortType.FIRST_RIGHT_DESC_THEN_LEFT_ASC.name()));
		availableTypes.add(new NameValueData(
				getTitleForBerthSort(marinaProxy, "RIGHT_A_1ST", "DESC", "LEFT_A_1ST", "DESC"), 
							BerthOnDockSortType.FIRST_RIGHT_DESC_THEN_LEFT_DESC.name()));
		availableTypes.add(new NameValueData(new StringBuilder()
				.append(marinaProxy.getTranslation("LEFT_A_1ST")).append(" / ").append(marinaProxy.getTranslation("RIGHT_A_1ST"))
				.append(" ").append(marinaProxy.getTranslation("ASC")).toString(), 
				BerthOnDockSortType.LEFT_RIGHT_MIXED_ASC.name()));
		availableTypes.add(new NameValueData(new StringBuilder()
				.append(marinaProxy.getTranslation("LEFT_A_1ST")).append(" / ").append(marinaProxy.getTranslation("RIGHT_A_1ST"))
				.append(" ").append(marinaProxy.getTranslation("DESC")).toString(), 
				BerthOnDockSortType.LEFT_RIGHT_MIXED_DESC.name()));
		return Collections.unmodifiableList(availableTypes);
	}
	
	/**
	 * Builds a label such as "<left> <asc> - <right> <desc>" from the four translated keys.
	 */
	private String getTitleForBerthSort(MarinaProxy marinaProxy, 
			String firstDirectionKey, String firstOrderKey, String secondDirectionKey, String secondOrderKey) {
		return new StringBuilder()
				.append(marinaProxy.getTranslation(firstDirectionKey)).append(" ").append(marinaProxy.getTranslation(firstOrderKey)).append(" - ").
				append(marinaProxy.getTranslation(secondDirectionKey)).append(" ").append(marinaProxy.getTranslation(secondOrderKey)).toString();
	}
	
	/**
	 * A blank sort type returns the input list untouched. Otherwise berths are split into left
	 * (even or null sort) and right (odd sort) sides, keeping input order within each side. The
	 * two sides are appended in the order the type names; descending means reversed input order.
	 * Example: sorts 1,2,3,4 with FIRST_LEFT_ASC_THEN_RIGHT_DESC give 2,4,3,1.
	 */
	@Override
	public List<Nnprivez> sortBerthsOnDockBySortType(List<Nnprivez> berthsOnDockList, String berthOnDockSort) {
		if(StringUtils.isBlank(berthOnDockSort)) {
			return berthsOnDockList;
		}
		List<Nnprivez> sortedBerths = new ArrayList<>(berthsOnDockList.size());
		List<Nnprivez> berthsOnLeftSide = getAllBerthsOnTheLeftSideOfDock(berthsOnDockList);
		List<Nnprivez> berthsOnRightSide = getAllBerthsOnTheRightSideOfDock(berthsOnDockList);
		if(StringUtils.areTrimmedUpperStrEql(berthOnDockSort, BerthOnDockSortType.FIRST_LEFT_ASC_THEN_RIGHT_ASC.name())) {
			appendBerthsOnLeftOrRightSideInOrder(sortedBerths, berthsOnLeftSide, true);
			appendBerthsOnLeftOrRightSideInOrder(sortedBerths, berthsOnRightSide, true);
			return sortedBerths;
		}
		if(StringUtils.areTrimmedUpperStrEql(berthOnDockSort, BerthOnDockSortType.FIRST_LEFT_ASC_THEN_RIGHT_DESC.name())) {
			appendBerthsOnLeftOrRightSideInOrder(sortedBerths, berthsOnLeftSide, true);
			appendBerthsOnLeftOrRightSideInOrder(sortedBerths, berthsOnRightSide, false);
			return sortedBerths;
		}
		if(StringUtils.areTrimmedUpperStrEql(berthOnDockSort, BerthOnDockSortType.FIRST_LEFT_DESC_THEN_RIGHT_ASC.name())) {
			appendBerthsOnLeftOrRightSideInOrder(sortedBerths, berthsOnLeftSide, false);
			appendBerthsOnLeftOrRightSideInOrder(sortedBerths, berthsOnRightSide, true);
			return sortedBerths;
		}
		if(StringUtils.areTrimmedUpperStrEql(berthOnDockSort, BerthOnDockSortType.FIRST_LEFT_DESC_THEN_RIGHT_DESC.name())) {
			appendBerthsOnLeftOrRightSideInOrder(sortedBerths, berthsOnLeftSide, false);
			appendBerthsOnLeftOrRightSideInOrder(sortedBerths, berthsOnRightSide, false);
			return sortedBerths;
		}
		if(StringUtils.areTrimmedUpperStrEql(berthOnDockSort, BerthOnDockSortType.FIRST_RIGHT_ASC_THEN_LEFT_ASC.name())) {
			appendBerthsOnLeftOrRightSideInOrder(sortedBerths, berthsOnRightSide, true);
			appendBerthsOnLeftOrRightSideInOrder(sortedBerths, berthsOnLeftSide, true);
			return sortedBerths;
		}
		if(StringUtils.areTrimmedUpperStrEql(berthOnDockSort, BerthOnDockSortType.FIRST_RIGHT_ASC_THEN_LEFT_DESC.name())) {
			appendBerthsOnLeftOrRightSideInOrder(sortedBerths, berthsOnRightSide, true);
			appendBerthsOnLeftOrRightSideInOrder(sortedBerths, berthsOnLeftSide, false);
			return sortedBerths;
		}
		if(StringUtils.areTrimmedUpperStrEql(berthOnDockSort, BerthOnDockSortType.FIRST_RIGHT_DESC_THEN_LEFT_ASC.name())) {
			appendBerthsOnLeftOrRightSideInOrder(sortedBerths, berthsOnRightSide, false);
			appendBerthsOnLeftOrRightSideInOrder(sortedBerths, berthsOnLeftSide, true);
			return sortedBerths;
		}
		if(StringUtils.areTrimmedUpperStrEql(berthOnDockSort, BerthOnDockSortType.FIRST_RIGHT_DESC_THEN_LEFT_DESC.name())) {
			appendBerthsOnLeftOrRightSideInOrder(sortedBerths, berthsOnRightSide, false);
			appendBerthsOnLeftOrRightSideInOrder(sortedBerths, berthsOnLeftSide, false);
			return sortedBerths;
		}
		// The mixed orders ignore sides: ascending returns the input list itself, and descending
		// reverses the caller's list in place before returning it. Unknown type names also return
		// the input unchanged.
		if(StringUtils.areTrimmedUpperStrEql(berthOnDockSort, BerthOnDockSortType.LEFT_RIGHT_MIXED_ASC.name())) {
			return berthsOnDockList;
		}
		if(StringUtils.areTrimmedUpperStrEql(berthOnDockSort, BerthOnDockSortType.LEFT_RIGHT_MIXED_DESC.name())) {
			Collections.reverse(berthsOnDockList);
			return berthsOnDockList;
		}
		return berthsOnDockList;
	}

	/**
	 * Ascending copies the side in list order; descending walks it from the last index down to 0.
	 */
	private void appendBerthsOnLeftOrRightSideInOrder(List<Nnprivez> sortedBerths, List<Nnprivez> berthsOnLeftOrRightSide, boolean asc) {
		if(asc) {
			for(int i = 0; i < berthsOnLeftOrRightSide.size(); ++i) {
				sortedBerths.add(berthsOnLeftOrRightSide.get(i));
			}
		}else {
			for(int i = berthsOnLeftOrRightSide.size() - 1; i >= 0; --i) {
				sortedBerths.add(berthsOnLeftOrRightSide.get(i));
			}
		}
	}
	
	/**
	 * Berths with a null sort are put on the left side, so every berth lands on exactly one side;
	 * the right-side test therefore checks for null first.
	 */
	private List<Nnprivez> getAllBerthsOnTheLeftSideOfDock(List<Nnprivez> berthList) {
		List<Nnprivez> berthsOnLeftSide = new ArrayList<>(berthList.size());
		for(Nnprivez berth : berthList) {
			if(berth.getSort() == null || isBerthOnTheLeftSideOfDock(berth)) {
				berthsOnLeftSide.add(berth);
			}
		}
		return berthsOnLeftSide;
	}
	
	private List<Nnprivez> getAllBerthsOnTheRightSideOfDock(List<Nnprivez> berthList) {
		List<Nnprivez> berthsOnRightSide = new ArrayList<>(berthList.size());
		for(Nnprivez berth : berthList) {
			if(berth.getSort() != null && isBerthOnTheRightSideOfDock(berth)) {
				berthsOnRightSide.add(berth);
			}
		}
		return berthsOnRightSide;
	}
	
	/**
	 * Even sort values are left; Java's remainder keeps the sign, so −2 is even (left) and −3
	 * gives −1, which counts as odd (right).
	 */
	private boolean isBerthOnTheLeftSideOfDock(Nnprivez berth) {
		if(berth.getSort().intValue() % 2 == 0) {
			return true;
		}
		return false;
	}
	
	private boolean isBerthOnTheRightSideOfDock(Nnprivez berth) {
		if(berth.getSort().intValue() % 2 != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the area row linked to the berth, or null when none matches.
	 */
	@Override
	public Nnobjekt getLocationByIdPrivez(Long idPrivez) {
		TypedQuery<Nnobjekt> query = em.createNamedQuery("Nnobjekt.getByIdPrivez", Nnobjekt.class);
		query.setParameter("idPrivez", idPrivez);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * Returns the first entry whose code equals sifra after trimming and upper-casing, or null for
	 * an empty list or no match.
	 */
	@Override
	public Nnobjekt getLocationBySifraFromList(List<Nnobjekt> nnobjektList, String sifra) {
		if(Utils.isNullOrEmpty(nnobjektList)) {
			return null;
		}else {
			for(Nnobjekt nnobjekt : nnobjektList) {
				if(StringUtils.areTrimmedUpperStrEql(nnobjekt.getSifra(), sifra)) {
					return nnobjekt;
				}
			}
		}
		return null;
	}

	@Override
	public List<Nnprivez> getAllBerthsByIdPlovilaPogodba(Long idPlovilaPogodba){
		TypedQuery<Nnprivez> query = em.createNamedQuery("Nnprivez.getAllByIdPlovilaPogodba", Nnprivez.class);
		query.setParameter("idPlovilaPogodba", idPlovilaPogodba);
		return query.getResultList();
	}

	/**
	 * When a location id is given and the locations module is on, it uses the location views,
	 * ordered either by sort value or by default. Otherwise it returns all active berths ordered
	 * by sort then mark, or by mark only, as the SORT_BERTHS_BY_SORT setting decides.
	 */
	@Override
	public List<Nnprivez> getAllBerthsForMarinaLocation(Long nnlocationId) {
		Boolean sortBySort = settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SORT_BERTHS_BY_SORT);
		if (Objects.nonNull(nnlocationId) && settingsEJB.isMarinaLocationsModule(false)) {
			if (sortBySort) {
				return em.createNamedQuery("VPrivezLocation.getAllBerthsByLocationSortedBySort")
						.setParameter("nnlocationId", nnlocationId).getResultList();
			} else {
				return em.createNamedQuery("VPrivezLocation.getAllBerthsByLocation")
						.setParameter("nnlocationId", nnlocationId).getResultList();
			}
		}
		if (sortBySort) {
			return sifrantiEJB.getAllActiveEntriesOrdered(Nnprivez.class, "active", YesNoKey.YES.engVal(), true,
					new String[] { "sort", "NPriveza" });
		} else {
			return sifrantiEJB.getAllActiveEntriesOrdered(Nnprivez.class, "active", YesNoKey.YES.engVal(), "NPriveza");
		}
	}
	
	/**
	 * A non-blank per-berth instruction takes precedence over the marina-wide instruction from
	 * settings.
	 */
	@Override
	public String generateBerthNameFromInstruction(MarinaProxy marinaProxy, VNnprivez nnprivez) {
		String buildInstruction = StringUtils.isNotBlank(nnprivez.getBerthNameBuildInstruction()) 
				? nnprivez.getBerthNameBuildInstruction() : settingsEJB.getBerthNameBuildInstruction(false);
		return generateBerthNameFromInstruction(marinaProxy, nnprivez, buildInstruction);
	}
	
	/**
	 * Replaces each instruction tag with the matching berth value; a null berth is replaced by an
	 * empty VNnprivez, so tags are filled from its empty fields. Numbers use the pattern "0.##":
	 * at least one integer digit and up to two fraction digits, e.g. 12.50 shows as 12.5 and 3.00
	 * as 3.
	 */
	@Override
	public String generateBerthNameFromInstruction(MarinaProxy marinaProxy, VNnprivez nnprivez, String buildInstruction) {
		if(Objects.isNull(nnprivez)) {
			nnprivez = new VNnprivez();
		}
		
		String berthName = new String(buildInstruction);
		String numberPattern = "0.##";
		berthName = StringUtils.replaceString(berthName, Nnprivez.NnprivezInstructionTag.BERTH_NAME.getCode(), nnprivez.getNPriveza());
		berthName = StringUtils.replaceStringWithNumber(berthName, Nnprivez.NnprivezInstructionTag.BERTH_LENGTH.getCode(), 
				nnprivez.getDolzina(), marinaProxy.getLocale(), numberPattern);
		berthName = StringUtils.replaceStringWithNumber(berthName, Nnprivez.NnprivezInstructionTag.BERTH_WIDTH.getCode(), 
				nnprivez.getSirina(), marinaProxy.getLocale(), numberPattern);
		berthName = StringUtils.replaceStringWithNumber(berthName, Nnprivez.NnprivezInstructionTag.BERTH_HEIGHT.getCode(), 
				nnprivez.getVisina(), marinaProxy.getLocale(), numberPattern);
		berthName = StringUtils.replaceStringWithNumber(berthName, Nnprivez.NnprivezInstructionTag.BERTH_DEPTH.getCode(), 
			    nnprivez.getGlobina(), marinaProxy.getLocale(), numberPattern);
		berthName = StringUtils.replaceStringWithNumber(berthName, Nnprivez.NnprivezInstructionTag.BERTH_SURFACE.getCode(), 
				nnprivez.getSurface(), marinaProxy.getLocale(), numberPattern);
		berthName = StringUtils.replaceString(berthName, Nnprivez.NnprivezInstructionTag.BERTH_WIND_DIRECTION.getCode(),
				nnprivez.getWindDirection());
		berthName = StringUtils.replaceString(berthName, Nnprivez.NnprivezInstructionTag.BERTH_LAST_NOTE.getCode(),
				nnprivez.getLastNote());
		berthName = StringUtils.replaceString(berthName, Nnprivez.NnprivezInstructionTag.BERTH_NOTES.getCode(),
				nnprivez.getNotes());
		// Tested against the original instruction, because the electricity tags are stripped from
		// the name inside generateStringFromBerthElectricityAttachments.
		if(Nnprivez.NnprivezInstructionTag.doesStringContainElectricityAttachmentType(buildInstruction)) {
			berthName = generateStringFromBerthElectricityAttachments(marinaProxy, nnprivez, buildInstruction,
					berthName, numberPattern);
		}
		
		return berthName;
	}

	/**
	 * Strips the electricity tags, then, for a berth flagged as having electricity, appends all
	 * its electricity attachments to the end of the name. Each attachment contributes voltage,
	 * amperage and plug type, each only when the instruction has its tag and the value is set;
	 * entries are joined by ", ". Example with voltage and amperage tags: 230/16 and 400/32 give
	 * "230 16, 400 32".
	 */
	private String generateStringFromBerthElectricityAttachments(MarinaProxy marinaProxy, VNnprivez nnprivez,
			String buildInstruction, String berthName, String numberPattern) {
		berthName = clearBerthElectricityAttachmentNameData(berthName);
		if(Utils.getPrimitiveFromBoolean(nnprivez.getAttachmentElectricity())) {
			List<VNnpriklj> elAttachments = attachmentsEJB
					.getAllAttachmentsByIdPrivezAndNprikljType(nnprivez.getIdPrivez(), Npriklj.NprikljType.ELECTRICITY);
			StringBuilder elAttachBuilder = new StringBuilder();
			for(VNnpriklj elAttachment : elAttachments) {
				if(elAttachment.getVoltage() != null 
						&& buildInstruction.contains(Nnprivez.NnprivezInstructionTag.BERTH_EL_ATTACH_VOLTAGE.getCode())) {
					elAttachBuilder.append(elAttachment.getVoltage()).append(" ");
				}
				if(elAttachment.getAmperage() != null 
						&& buildInstruction.contains(Nnprivez.NnprivezInstructionTag.BERTH_EL_ATTACH_AMPERAGE.getCode())) {
					elAttachBuilder.append(FormatUtils.formatNumberByPatternAndLocale(elAttachment.getAmperage(), 
							numberPattern, marinaProxy.getLocale())).append(" ");
				}
				if(elAttachment.getEuus() != null
						&& buildInstruction.contains(Nnprivez.NnprivezInstructionTag.BERTH_EL_ATTACH_PLUG_TYPE.getCode())) {
					elAttachBuilder.append(elAttachment.getEuus()).append(" ");
				}
				// Removes the space that follows the last appended value before the entry
				// separator is added.
				if(elAttachBuilder.length() > 0) {
					elAttachBuilder.delete(elAttachBuilder.lastIndexOf(" "), elAttachBuilder.length());
				}
				elAttachBuilder.append(", ");
			}
			// Cuts off the final ", " left after the last attachment.
			if(elAttachBuilder.length() > 0) {
				elAttachBuilder.delete(elAttachBuilder.lastIndexOf(","), elAttachBuilder.length());
			}
			berthName = berthName.concat(elAttachBuilder.toString());
		}
		return berthName;
	}

	private String clearBerthElectricityAttachmentNameData(String berthName) {
		berthName = StringUtils.replaceString(berthName, Nnprivez.NnprivezInstructionTag.BERTH_EL_ATTACH_VOLTAGE.getCode(), "");
		berthName = StringUtils.replaceString(berthName, Nnprivez.NnprivezInstructionTag.BERTH_EL_ATTACH_AMPERAGE.getCode(), "");
		berthName = StringUtils.replaceString(berthName, Nnprivez.NnprivezInstructionTag.BERTH_EL_ATTACH_PLUG_TYPE.getCode(), "");
		return berthName;
	}
	
	/**
	 * Count for the berth-type table uses the same WHERE clause as the list but no ORDER BY.
	 */
	@Override
	public Long getBerthTypeFilterResultsCount(MarinaProxy marinaProxy, NnprivezType nnprivezType) {
		String queryStr = createBerthTypeQueryStringWithoutSortCondition(nnprivezType, true);
		TypedQuery<Long> query = setBerthTypeParametersAndReturnQuery(marinaProxy, Long.class, nnprivezType, queryStr);
		return query.getSingleResult();
	}
	
	/**
	 * As with berths, passing -1 for both startIndex and count returns every row, without paging.
	 */
	@Override
	public List<NnprivezType> getBerthTypeFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, NnprivezType nnprivezType, 
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		String sortCriteria = getBerthTypeSortCriteria(marinaProxy, "N", propertiesSortStates);
		String queryStr = createBerthTypeQueryStringWithoutSortCondition(nnprivezType, false) + sortCriteria;
		TypedQuery<NnprivezType> query = setBerthTypeParametersAndReturnQuery(marinaProxy, NnprivezType.class, nnprivezType, queryStr);

		if(startIndex == -1 && count == -1){
			return query.getResultList();
		}else{
			return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
	}
	
	/**
	 * The base condition sifra IS NOT NULL lets every optional filter start with AND. Descriptions
	 * match by prefix once bound, e.g. "ab" becomes "AB%"; the active filter is the literal 'Y'.
	 */
	private String createBerthTypeQueryStringWithoutSortCondition(NnprivezType nnprivezType, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count){
			queryBuilder.append("SELECT COUNT(N) FROM NnprivezType N ");
		}else{
			queryBuilder.append("SELECT N FROM NnprivezType N ");
		}
		queryBuilder.append("WHERE N.sifra IS NOT NULL ");
		if (!StringUtils.isBlank(nnprivezType.getOpis())) {
			queryBuilder.append(" AND UPPER(N.opis) LIKE :opis ");
		}
		if (!StringUtils.isBlank(nnprivezType.getInterniOpis())) {
			queryBuilder.append(" AND UPPER(N.interniOpis) LIKE :interniOpis ");
		}
		if (StringUtils.getBoolFromEngStr(nnprivezType.getAkt())) {
			queryBuilder.append(" AND N.akt = 'Y' ");
		}
		
		return queryBuilder.toString();
	}
	
	/**
	 * Binds only opis and interniOpis, under the same blank checks the builder uses; the active
	 * filter needs no parameter.
	 */
	private <T> TypedQuery<T> setBerthTypeParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass, 
			NnprivezType nnprivezType, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (!StringUtils.isBlank(nnprivezType.getOpis())) {
			query.setParameter("opis", new StringBuilder(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), nnprivezType.getOpis()))
					.append("%").toString());
		}
		if (!StringUtils.isBlank(nnprivezType.getInterniOpis())) {
			query.setParameter("interniOpis", new StringBuilder(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), nnprivezType.getInterniOpis()))
					.append("%").toString());
		}
		return query;
	}
	
	/**
	 * Same fallback order as the berth sort criteria, using saved table key "NNPRIVEZ_TYPE" and
	 * defaulting to the description (opis) with flag TRUE.
	 */
	@Override
	public String getBerthTypeSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {  
			String sortCriteriaFromDb = tableColumnSortEJB.getOrderByClauseForTable(marinaProxy, "NNPRIVEZ_TYPE", entityPrefix, "sifra", Nnprivez.class);
			if(!StringUtils.isBlank(sortCriteriaFromDb)){
				return sortCriteriaFromDb;
			}
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<String, Boolean>();
			defaultPropSortStates.put("opis", Boolean.TRUE);
			return QueryUtils.createSortCriteria(entityPrefix, "sifra", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "sifra", propertiesSortStates);
	}
	
	/**
	 * Runs asynchronously. It loads active berths once and writes one history row per pier;area
	 * pair for each period up to the database's current date, inclusive. The first period starts
	 * on the month's first day, or on the given date when detailed history is on; each step adds
	 * one month. Example: 15 March with today 2 May gives 1 March, 1 April, 1 May; in detailed
	 * mode 15 March, 15 April.
	 */
	@Override
	@Asynchronous
	public void createOrUpdateNnprivezCoodebookToHistoryOnFirstDayOfMonth(MarinaProxy marinaProxy, LocalDate date) {
		List<Nnprivez> priveziList = sifrantiEJB.getAllActiveEntriesOrdered(Nnprivez.class, "active", YesNoKey.YES.engVal(), "NPriveza");
		LocalDate firstDayOfMonth = DateUtils.getFirstDayOfMonth(date);
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DETAILED_BERTH_HISTORY)) {
			firstDayOfMonth = date;
		}
		LocalDate currentDate = utilsEJB.getCurrentDBLocalDate();
		while(firstDayOfMonth.isBefore(currentDate) || firstDayOfMonth.isEqual(currentDate)) {
			// Reset each period so every pier;area pair is written once per date; berths missing
			// either key are skipped.
			Map<String, NnprivezHistory> historyMap = new HashMap<>();
			for(Nnprivez nnprivez : priveziList) {
				if(Objects.nonNull(nnprivez.getKategorija()) && Objects.nonNull(nnprivez.getObjekt())) {
					String key = new StringBuilder().append(nnprivez.getKategorija()).append(";").append(nnprivez.getObjekt()).toString();
					if(!historyMap.containsKey(key)) {
						NnprivezHistory privez = new NnprivezHistory();
						privez.setDateCreate(firstDayOfMonth);
						privez.setObjekt(nnprivez.getObjekt());
						privez.setKategorija(nnprivez.getKategorija());
						// Group totals: length summed via getLength, surface only over berths with
						// a surface, computed area via getArea, plus the berth count. The group's
						// berths are passed on for detail rows.
						BigDecimal length = priveziList.stream()
								.filter(p -> p.getKategorija().equals(nnprivez.getKategorija()) && p.getObjekt().equals(nnprivez.getObjekt()))
								.map(Nnprivez::getLength).reduce(BigDecimal.ZERO, BigDecimal::add);
						privez.setLength(length);
						BigDecimal surface = priveziList.stream()
								.filter(p -> p.getKategorija().equals(nnprivez.getKategorija()) && p.getObjekt().equals(nnprivez.getObjekt()) && Objects.nonNull(p.getSurface()) )
								.map(Nnprivez::getSurfaceZeroIfNull).reduce(BigDecimal.ZERO, BigDecimal::add);
						privez.setSurface(surface);
						BigDecimal calculatedSurface = priveziList.stream()
								.filter(p -> p.getKategorija().equals(nnprivez.getKategorija()) && p.getObjekt().equals(nnprivez.getObjekt()))
								.map(Nnprivez::getArea).reduce(BigDecimal.ZERO, BigDecimal::add);
						privez.setCalculatedSurface(calculatedSurface);
						long nrOfBerths = priveziList.stream()
								.filter(p -> p.getKategorija().equals(nnprivez.getKategorija()) && p.getObjekt().equals(nnprivez.getObjekt()))
								.count();
						privez.setNumberOfBerths(new BigDecimal(nrOfBerths));
						List<Nnprivez> activeBerths = priveziList.stream()
								.filter(p -> p.getKategorija().equals(nnprivez.getKategorija()) && p.getObjekt().equals(nnprivez.getObjekt()))
								.collect(Collectors.toList());
						((NnprivezEJBLocal) context.getBusinessObject(NnprivezEJBLocal.class))
							.createOrUpdateNnprivezToHistoryOnFirstDayOfMonth(marinaProxy, firstDayOfMonth, privez, activeBerths);
						// Called through the business object, so REQUIRES_NEW applies and each
						// group commits in its own transaction, independent of the other groups.
						historyMap.put(key, privez);
					}
				}
			}
			firstDayOfMonth = firstDayOfMonth.plusMonths(1L);
		}
	}

	/**
	 * Updates the first history row for this date, pier and area in place, copying the four
	 * totals, or inserts the given row when none exists. With detailed history on, it flushes so
	 * the history row is written before the detail queries. It then adds a detail row, with its
	 * dimensions, limit and statistics flag, for each given berth that lacks one; existing details
	 * are left unchanged. Last, it runs the named bulk statement
	 * deleteByIdHistoryAndNonActivePrivez for this history id.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void createOrUpdateNnprivezToHistoryOnFirstDayOfMonth(MarinaProxy marinaProxy, LocalDate date, NnprivezHistory nnprivez, List<Nnprivez> activeBerths) {
		Long idNnprivezHistory = null;
		NnprivezHistory history = QueryUtils
				.getFirstResultOrNull(em.createNamedQuery("NnprivezHistory.getByDateKategorijaAndObjekt", NnprivezHistory.class).setParameter("date", date)
						.setParameter("kategorija", nnprivez.getKategorija()).setParameter("objekt", nnprivez.getObjekt()));
		if(Objects.isNull(history)) {
			utilsEJB.insertEntity(marinaProxy, nnprivez);
			// The id is read from the entity straight after insertEntity and is then used as the
			// key of the detail rows.
			idNnprivezHistory = nnprivez.getIdNnprivezHistory();
		}else {
			history.setCalculatedSurface(nnprivez.getCalculatedSurface());
			history.setLength(nnprivez.getLength());
			history.setNumberOfBerths(nnprivez.getNumberOfBerths());
			history.setSurface(nnprivez.getSurface());
			utilsEJB.updateEntity(marinaProxy, history);
			idNnprivezHistory = history.getIdNnprivezHistory();
		}
		
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DETAILED_BERTH_HISTORY)) {
			em.flush();
			for(Nnprivez berth : activeBerths) {
				NnprivezHistoryDetail detail = QueryUtils.getFirstResultOrNull(em.createNamedQuery("NnprivezHistoryDetail.getByIdHistoryAndIdPrivez", NnprivezHistoryDetail.class)
						.setParameter("idNnprivezHistory", idNnprivezHistory).setParameter("idPrivez", berth.getIdPrivez()));
				if(Objects.isNull(detail)) {
					detail = new NnprivezHistoryDetail();
					detail.setIdNnprivezHistory(idNnprivezHistory);
					detail.setIdPrivez(berth.getIdPrivez());
					detail.setDolzina(berth.getDolzina());
					detail.setSirina(berth.getSirina());
					detail.setLimit(berth.getLimit());
					detail.setOccupancyStatistics(berth.getOccupancyStatistics());
					utilsEJB.insertEntity(marinaProxy, detail);
				}
			}
			em.createNamedQuery("NnprivezHistoryDetail.deleteByIdHistoryAndNonActivePrivez").setParameter("idNnprivezHistory", idNnprivezHistory).executeUpdate();
		}
	}

}
