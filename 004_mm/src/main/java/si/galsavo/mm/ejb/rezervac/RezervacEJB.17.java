/*
 * Finds berths and their reservations for marina search screens. One private method builds a JPQL
 * WHERE clause from a berth filter, a reservation filter and marina settings. A second binds the
 * named parameters that the clause uses, under the same conditions, so the two must always be
 * changed together. The public methods fetch reservation rows for a set of berths within a date
 * range, count berth-with-vessels search results and return one page of them. Paging is done in
 * memory over the full unpaged result list.
 */
package si.galsavo.mm.ejb.rezervac;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.BerthWithVesselsSearchResultData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {

	/**
	 * The container injects the persistence context; it is used for the named reservation query.
	 */
	@PersistenceContext
	private EntityManager em;
	
	/**
	 * Marina settings read here decide which free-berth subqueries are added and bound, so both
	 * private methods depend on them.
	 */
	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * Returns only the text from WHERE onward, so the caller must supply a FROM clause that
	 * defines the aliases N, NO, NP and VNP. Every named parameter added here must be bound by
	 * setParametersForNnprivezQueryForRezervacFilter under the same condition, or the query fails
	 * at execution.
	 */
	private String createNnprivezQueryForRezervacFilter(Nnprivez nnprivezFilterData, VRezervac rezervacFilterData,
			boolean checkBerthAndRezervacDimensions) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("WHERE N.NPriveza IS NOT NULL ");
		queryBuilder.append("AND NO.sifra = N.objekt ");
		// An explicit location takes precedence over the user-location flag; the setter repeats
		// this else-if so that only one of nnlocationId and nuser is bound.
		if(Objects.nonNull(nnprivezFilterData.getIdLocation())) {
			queryBuilder.append("AND N.kategorija = NP.sifra ");
			queryBuilder.append("AND NP.nnlocationId = :nnlocationId ");
		}else if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getFilterByUserLocations())) {
			queryBuilder.append("AND N.kategorija = NP.sifra ");
			queryBuilder.append("AND NP.nnlocationId IN (SELECT VN.id FROM VNnlocation VN WHERE VN.nuser = :nuser) ");
		}
		// The amperage, amperage-type and plug-type conditions apply only inside the electricity
		// branch, so without it they are ignored even when set.
		if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getAttachmentElectricity())) {
			queryBuilder.append("AND N.idPrivez = VNP.idPrivez ");
			queryBuilder.append("AND VNP.nprikljType = 'ELECTRICITY' ");
			if(Objects.nonNull(nnprivezFilterData.getAttachmentElectricityAmperage())) {
				queryBuilder.append("AND VNP.amperage = :attachmentElecricityAmperage ");
			}
			if(Objects.nonNull(nnprivezFilterData.getAttachmentElectricityAmperageType())) {
				queryBuilder.append("AND VNP.idAmperageType = :attachmentElecricityAmperageType ");
			}
			if(!StringUtils.isBlank(nnprivezFilterData.getAttachmentElectricityPlugType())) {
				queryBuilder.append("AND VNP.euus = :attachmentElecricityPlugType ");
			}
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getActive())) {
			queryBuilder.append("AND UPPER(N.active) = :active ");
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getObjekt())) {
			queryBuilder.append("AND UPPER(N.objekt) = :objekt ");
		}
		if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getObjectOnlineBooking())) {
			queryBuilder.append("AND NO.rezervacOnlineBooking = 'Y' ");
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getKategorija())) {
			queryBuilder.append("AND UPPER(N.kategorija) = :kategorija ");
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getNPriveza())) {
			queryBuilder.append("AND UPPER(N.NPriveza) LIKE :nPriveza ");
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getBerthType())) {
			queryBuilder.append("AND N.berthType = :berthType ");
		}
		if(Objects.nonNull(nnprivezFilterData.getDolzinaMin())) {
			queryBuilder.append("AND N.dolzina >= :lengthMin ");
		}
		if(Objects.nonNull(nnprivezFilterData.getDolzinaMax())) {
			queryBuilder.append("AND N.dolzina <= :lengthMax ");
		}
		if(Objects.nonNull(nnprivezFilterData.getSirinaMin())) {
			queryBuilder.append("AND N.sirina >= :widthMin ");
		}
		if(Objects.nonNull(nnprivezFilterData.getGlobinaMin())) {
			queryBuilder.append("AND N.globina >= :depthMin ");
		}
		if(Objects.nonNull(nnprivezFilterData.getSurfaceMin())) {
			queryBuilder.append("AND N.surface >= :surfaceMin ");
		}
		if(Objects.nonNull(nnprivezFilterData.getSurfaceMax())) {
			queryBuilder.append("AND N.surface <= :surfaceMax ");
		}
		// Only the YES English value adds this condition; any other value, including a "no" value,
		// leaves occupancy statistics unfiltered.
		if(StringUtils.emptyIfNull(nnprivezFilterData.getOccupancyStatistics()).equals(YesNoKey.YES.engVal())) {
			queryBuilder.append("AND N.occupancyStatistics = :occupancyStatistics ");
		}
		// This keeps berths whose maintenance overlaps the search range. For maintenance on days
		// 1–5 and a search on days 5–10, 1 < 10 and 5 >= 5 hold, so the berth matches.
		if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getMaintenanceFilter())) {
			queryBuilder.append("AND N.idPrivez in (SELECT BM.idPrivez FROM BerthMaintenance BM "
					+ "WHERE BM.dateFrom < :maintenanceTo AND BM.dateTo >= :maintenanceFrom) ");
		}
		// Berths with no stored dimension always pass. The bound values are reduced to 90% by the
		// setter, so a 20 m vessel accepts berths of 18 m or more.
		if(Objects.nonNull(rezervacFilterData.getDolzina()) && checkBerthAndRezervacDimensions) {
			queryBuilder.append("AND (N.dolzina >= :rezervacDolzina OR N.dolzina IS NULL) ");
		}
		if(Objects.nonNull(rezervacFilterData.getSirina()) && checkBerthAndRezervacDimensions) {
			queryBuilder.append("AND (N.sirina >= :rezervacSirina OR N.sirina IS NULL) ");
		}
		if(Objects.nonNull(rezervacFilterData.getGrez()) && checkBerthAndRezervacDimensions) {
			queryBuilder.append("AND (N.globina >= :rezervacGrez OR N.globina IS NULL) ");
		}
		// When checkZeroLimit is set, berths whose limit is zero or less are excluded.
		if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getCheckZeroLimit())) {
			queryBuilder.append("AND N.limit > 0 ");
		}
		// This filter has three states: blank applies no filter, an English true value keeps only
		// 'Y', and anything else keeps null or 'N'.
		if(StringUtils.isNotBlank(nnprivezFilterData.getOnlineBookingExclude())) {
			if(StringUtils.getBoolFromEngStr(nnprivezFilterData.getOnlineBookingExclude())) {
				queryBuilder.append("AND N.onlineBookingExclude = 'Y' ");
			} else {
				queryBuilder.append("AND (N.onlineBookingExclude IS NULL OR N.onlineBookingExclude = 'N') ");
			}
		}
		// This excludes berths that have a regular reservation in status 3 or 4 overlapping the
		// search dates. It uses the same overlap test as the other date subqueries.
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsWithRegularReservations())) {
			queryBuilder.append("AND N.idPrivez NOT IN (");
			queryBuilder.append("SELECT V.rdIdPrivez FROM VRezervac V WHERE V.rStatusRezervac IN (3, 4)");
			queryBuilder.append("AND V.vrsta = 'RE' AND V.rdDateFrom < :rezervacDateTo AND V.rdDateTo >= :rezervacDateFrom");
			queryBuilder.append(") ");
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsOnMaintenance())) {
			queryBuilder.append("AND N.idPrivez NOT IN (");
			queryBuilder.append("SELECT BM.idPrivez FROM BerthMaintenance BM WHERE BM.status = 1 ");
			queryBuilder.append("AND BM.dateFrom < :maintenanceDateTo AND BM.dateTo >= :maintenanceDateFrom");
			queryBuilder.append(") ");
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsOnContractBlockOut())) {
			queryBuilder.append("AND N.idPrivez NOT IN (");
			queryBuilder.append("SELECT CB.idPrivez FROM VContractBerth CB WHERE CB.status IN ('O', 'A', 'P') AND CB.blockOut = 'Y' ");
			queryBuilder.append("AND CB.blockOutFrom < :blockOutDateTo AND CB.blockOutTo >= :blockOutDateFrom");
			queryBuilder.append(") ");
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsOnSublease())) {
			queryBuilder.append("AND N.idPrivez NOT IN (");
			queryBuilder.append("SELECT BS.idPrivez FROM BerthSublease BS WHERE BS.status > 0 ");
			queryBuilder.append("AND BS.dateFrom < :subleaseDateTo AND BS.dateTo >= :subleaseDateFrom");
			queryBuilder.append(") ");
		}
		// The clause opens a parenthesis here, and both branches of the next setting close it. A
		// berth counts as free either by occupancy or, if enabled, through a matching reservation
		// subquery.
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getFree())) {
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FILTER_ONLY_VACANT_BERTHS_ON_FREE_BERTH_SEARCH)) {
				// One setting demands a fully vacant berth (zasedeno <= 0); otherwise any berth
				// still under its limit counts as free.
				queryBuilder.append("AND (N.zasedeno <= 0 ");
			} else {
				queryBuilder.append("AND (N.zasedeno < N.limit ");
			}
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.INCLUDE_BOATS_NOT_ON_CONTRACT_BERTH_ON_FREE_BERTH_SEARCH)) {
				queryBuilder.append("OR N.idPrivez IN (SELECT V.rdIdPrivez FROM VRezervac V WHERE V.rdContractBerth = 'N' "
						+ "AND V.rStatusRezervac = 1 AND V.vrsta = 'PO' AND V.idPogodbe IS NOT NULL "
						+ "AND V.rdDateFrom < :rdDateTo AND V.rdDateTo >= :rdDateFrom) ) ");
			} else {
				// OR 0=1 never matches; it only closes the group opened above when the reservation
				// subquery is disabled.
				queryBuilder.append("OR 0=1) ");
			}
			// Contract exclusion is on when either the marina setting or the filter flag is set.
			// Contracts in status O, A or P block the berth if they overlap the range or have no
			// end date, and contracts in status R or S block it until their interruption date.
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.EXCLUDE_CONTRACTS_ON_FREE_BERTH_SEARCH) || 
					Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsWithContractsOnFreeSearch())) {
				queryBuilder.append("AND N.idPrivez NOT IN (");
				queryBuilder.append("SELECT CB.idPrivez FROM ContractBerth CB, VPogodbe P WHERE CB.idPogodbe = P.idPogodbe AND ");
				queryBuilder.append("((P.status IN ('O', 'A', 'P') AND ((P.datumZacetka <= :dateTo AND P.datumKonca >= :dateFrom) OR "
						+ "(P.datumZacetka <= :dateTo AND P.datumKonca IS NULL))) OR (P.status IN ('R', 'S') AND "
						+ "(P.datumZacetka <= :dateTo AND P.datumPrekinitve > :dateFrom)))");
				queryBuilder.append(") ");
			}
		}
		// The condition is added only when both reservation dates are present; the setter checks
		// the same three conditions. A berth passes if it has an overlapping sublease, or if no
		// active owner record with an active type not marked available overlaps the range.
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getAvailable()) && Objects.nonNull(rezervacFilterData.getRdDateFrom()) && 
				Objects.nonNull(rezervacFilterData.getRdDateTo())) {
			queryBuilder.append("AND (");
			queryBuilder.append("(N.idPrivez IN (");
			queryBuilder.append("SELECT BS.idPrivez FROM VBerthSublease BS WHERE BS.status > 0 ");
			queryBuilder.append("AND BS.dateFrom < :berthOwnerDateTo AND BS.dateTo >= :berthOwnerDateFrom");
			queryBuilder.append(")) ");
			queryBuilder.append(" OR ");
			queryBuilder.append("(N.idPrivez NOT IN (");
			queryBuilder.append("SELECT BO.idPrivez FROM BerthOwner BO WHERE BO.status > 0 AND BO.type IN ");
			queryBuilder.append("(SELECT BOT.id FROM BerthOwnerType BOT WHERE BOT.act = 'Y' AND (BOT.availableBerth IS NULL OR BOT.availableBerth = 'N'))");
			queryBuilder.append("AND BO.dateFrom < :berthOwnerDateTo AND BO.dateTo >= :berthOwnerDateFrom");
			queryBuilder.append(")) ");
			queryBuilder.append(") ");
		}
		return queryBuilder.toString();
	}

	/**
	 * Binds values in the same order and under the same conditions as the clause builder. It reads
	 * the marina settings again, so both methods see the same flags only if the settings are
	 * unchanged between the calls.
	 */
	private <T> void setParametersForNnprivezQueryForRezervacFilter(MarinaProxy marinaProxy, TypedQuery<T> query, Nnprivez nnprivezFilterData, 
			VRezervac rezervacFilterData, boolean checkBerthAndRezervacDimensions) {
		if(Objects.nonNull(nnprivezFilterData.getIdLocation())) {
			query.setParameter("nnlocationId", nnprivezFilterData.getIdLocation());
		}else if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getFilterByUserLocations())) {
			query.setParameter("nuser", marinaProxy.getUser());
		}
		if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getAttachmentElectricity())) {
			if(Objects.nonNull(nnprivezFilterData.getAttachmentElectricityAmperage())) {
				query.setParameter("attachmentElecricityAmperage", nnprivezFilterData.getAttachmentElectricityAmperage());
			}
			if(Objects.nonNull(nnprivezFilterData.getAttachmentElectricityAmperageType())) {
				query.setParameter("attachmentElecricityAmperageType", nnprivezFilterData.getAttachmentElectricityAmperageType());
			}
			if(!StringUtils.isBlank(nnprivezFilterData.getAttachmentElectricityPlugType())) {
				query.setParameter("attachmentElecricityPlugType", nnprivezFilterData.getAttachmentElectricityPlugType());
			}
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getActive())) {
			query.setParameter("active", nnprivezFilterData.getActive());
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getObjekt())) {
			// Objekt and kategorija are upper-cased with the user's locale to match the UPPER()
			// comparison in the clause.
			query.setParameter("objekt", StringUtils.toUpperCase(marinaProxy.getLocale(), nnprivezFilterData.getObjekt()));
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getKategorija())) {
			query.setParameter("kategorija", StringUtils.toUpperCase(marinaProxy.getLocale(), nnprivezFilterData.getKategorija()));
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getNPriveza())) {
			// The berth number is trimmed, upper-cased and wrapped in % wildcards, so "a1" becomes
			// "%A1%" and matches any berth number containing A1.
			query.setParameter("nPriveza", new StringBuilder("%")
					.append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), nnprivezFilterData.getNPriveza()))
					.append("%")
					.toString());
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getBerthType())) {
			query.setParameter("berthType", nnprivezFilterData.getBerthType());
		}
		if(Objects.nonNull(nnprivezFilterData.getDolzinaMin())) {
			query.setParameter("lengthMin", nnprivezFilterData.getDolzinaMin());
		}
		if(Objects.nonNull(nnprivezFilterData.getDolzinaMax())) {
			query.setParameter("lengthMax", nnprivezFilterData.getDolzinaMax());
		}
		if(Objects.nonNull(nnprivezFilterData.getSirinaMin())) {
			query.setParameter("widthMin", nnprivezFilterData.getSirinaMin());
		}
		if(Objects.nonNull(nnprivezFilterData.getGlobinaMin())) {
			query.setParameter("depthMin", nnprivezFilterData.getGlobinaMin());
		}
		if(Objects.nonNull(nnprivezFilterData.getSurfaceMin())) {
			query.setParameter("surfaceMin", nnprivezFilterData.getSurfaceMin());
		}
		if(Objects.nonNull(nnprivezFilterData.getSurfaceMax())) {
			query.setParameter("surfaceMax", nnprivezFilterData.getSurfaceMax());
		}
		if(StringUtils.emptyIfNull(nnprivezFilterData.getOccupancyStatistics()).equals(YesNoKey.YES.engVal())) {
			query.setParameter("occupancyStatistics", nnprivezFilterData.getOccupancyStatistics());
		}
		if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getMaintenanceFilter())) {
			// Maintenance-style subqueries receive LocalDate values converted from the reservation
			// filter's Date fields.
			query.setParameter("maintenanceFrom", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateFrom()));
			query.setParameter("maintenanceTo", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateTo()));
		}
		// berth dimensions must be at least 90% of the vessel's dimensions
		if(Objects.nonNull(rezervacFilterData.getDolzina()) && checkBerthAndRezervacDimensions) {
			query.setParameter("rezervacDolzina", NumberUtils.multiply(rezervacFilterData.getDolzina(), new BigDecimal("0.9")));
		}
		if(Objects.nonNull(rezervacFilterData.getSirina()) && checkBerthAndRezervacDimensions) {
			query.setParameter("rezervacSirina", NumberUtils.multiply(rezervacFilterData.getSirina(), new BigDecimal("0.9")));
		}
		if(Objects.nonNull(rezervacFilterData.getGrez()) && checkBerthAndRezervacDimensions) {
			query.setParameter("rezervacGrez", NumberUtils.multiply(rezervacFilterData.getGrez(), new BigDecimal("0.9")));
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsWithRegularReservations())) {
			// These two dates are passed as java.util.Date unchanged, unlike the LocalDate
			// conversions used for the maintenance, block-out and sublease ranges.
			query.setParameter("rezervacDateFrom", rezervacFilterData.getRdDateFrom());
			query.setParameter("rezervacDateTo", rezervacFilterData.getRdDateTo());
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsOnMaintenance())) {
			query.setParameter("maintenanceDateFrom", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateFrom()));
			query.setParameter("maintenanceDateTo", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateTo()));
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsOnContractBlockOut())) {
			query.setParameter("blockOutDateFrom", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateFrom()));
			query.setParameter("blockOutDateTo", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateTo()));
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsOnSublease())) {
			query.setParameter("subleaseDateFrom", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateFrom()));
			query.setParameter("subleaseDateTo", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateTo()));
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getFree())) {
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.INCLUDE_BOATS_NOT_ON_CONTRACT_BERTH_ON_FREE_BERTH_SEARCH)) {
				// rdDateFrom and rdDateTo are bound only when the reservation subquery was
				// appended, which depends on the same setting.
				query.setParameter("rdDateFrom", rezervacFilterData.getRdDateFrom());
				query.setParameter("rdDateTo", rezervacFilterData.getRdDateTo());
			}
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.EXCLUDE_CONTRACTS_ON_FREE_BERTH_SEARCH) || 
					Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsWithContractsOnFreeSearch())) {
				query.setParameter("dateFrom", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateFrom()));
				query.setParameter("dateTo", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateTo()));
			}
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getAvailable()) && Objects.nonNull(rezervacFilterData.getRdDateFrom()) && 
				Objects.nonNull(rezervacFilterData.getRdDateTo())) {
			query.setParameter("berthOwnerDateFrom", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateFrom()));
			query.setParameter("berthOwnerDateTo", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateTo()));
		}
	}

	@Override
	public List<VRezervac> getAllVRezervacByBerthIdsAndDateRange(List<Long> idPrivezList, Date dateFrom, Date dateTo) {
		// A null or empty id list returns an empty immutable list without running any query, which
		// also avoids binding an empty IN list.
		if(Utils.isNullOrEmpty(idPrivezList)) {
			return Collections.emptyList();
		}
		TypedQuery<VRezervac> query = em.createNamedQuery("VRezervac.getAllByDateRangeAndIdPrivezList", VRezervac.class);
		query.setParameter("dateFrom", dateFrom, TemporalType.DATE);
		query.setParameter("dateTo", dateTo, TemporalType.DATE);
		query.setParameter("idPrivezList", idPrivezList);
		return query.getResultList();
	}
	
	@Override
	public Long getBerthWithVesselsSearchResultCount(MarinaProxy marinaProxy, Nnprivez nnprivezFilterData, VRezervac rezervacFilterData,
			boolean checkBerthAndRezervacDimensions) {
		// Counting builds the full unpaged result list and takes its size, so it costs as much as
		// the search itself.
		return (long) getBerthWithVesselsSearchResultList(marinaProxy, nnprivezFilterData, rezervacFilterData, checkBerthAndRezervacDimensions).size();
	}

	@Override
	public List<BerthWithVesselsSearchResultData> getBerthWithVesselsSearchResultList(MarinaProxy marinaProxy, int startIndex, int count,
			Nnprivez nnprivezFilterData, VRezervac rezervacFilterData, boolean checkBerthAndRezervacDimensions) {
		// The whole result list is built first; paging is applied afterwards to that list.
		List<BerthWithVesselsSearchResultData> resultList = getBerthWithVesselsSearchResultList(marinaProxy, nnprivezFilterData, rezervacFilterData, 
				checkBerthAndRezervacDimensions);
		if(Utils.isNullOrEmpty(resultList)) {
			return new ArrayList<>();
		}
		// When startIndex is past the end, from is clamped to the last index. With 10 results,
		// startIndex 12 and count 5, from is 9 and to is 10, so the page holds only the last
		// element.
		int from = startIndex > resultList.size() - 1 ? resultList.size() - 1 : startIndex;
		int to = startIndex + count > resultList.size() - 1 ? resultList.size() : startIndex + count;
		// subList returns a view backed by resultList, not a separate copy.
		return resultList.subList(from, to);
	}

}
