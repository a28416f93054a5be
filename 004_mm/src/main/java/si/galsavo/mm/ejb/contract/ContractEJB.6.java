package si.galsavo.mm.ejb.contract;
import java.time.LocalDate;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.VContractBerth;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mm.enums.ComparisonType;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ContractEJB implements ContractEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@Override
	public List<MPogodbe> getAllActiveAndFutureContractsForVesselAndOwner(Long idPlovila, Long idLastnika) {
		TypedQuery<MPogodbe> query = em.createNamedQuery("MPogodbe.getAllFutureOpenOrActiveByIdPlovilaAndIdLastnika", MPogodbe.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("idLastnika", idLastnika);
		return query.getResultList();
	}

	@Override
	public List<MPogodbe> getAllByIdPogodbeList(List<Long> idPogodbeList) {
		TypedQuery<MPogodbe> query = em.createNamedQuery("MPogodbe.getAllByIdPogodbeList", MPogodbe.class);
		query.setParameter("idPogodbeList", idPogodbeList);
		return query.getResultList();
	}

	@Override
	public List<VPogodbe> getAllVPogodbeByIdPogodbeList(List<Long> idPogodbeList) {
		TypedQuery<VPogodbe> query = em.createNamedQuery("VPogodbe.getAllByIdPogodbeList", VPogodbe.class);
		query.setParameter("idPogodbeList", idPogodbeList);
		return query.getResultList();
	}

	@Override
	public List<VPogodbe> getAllNonCancelledContractsByIdMasterList(List<Long> idMasterList) {
		TypedQuery<VPogodbe> query = em.createNamedQuery("VPogodbe.getAllNonCancelledByIdMasterList", VPogodbe.class);
		query.setParameter("idMasterList", idMasterList);
		return query.getResultList();
	}

	@Override
	public List<VContractBerth> getAllContractBlockOutsWithBerthsByBerthIdListAndDateRange(List<Long> idPrivezList, LocalDate dateFrom, LocalDate dateTo) {
		// An IN clause with an empty collection is not accepted by every database, so a null or
		// empty berth list returns an empty list without querying.
		if(Utils.isNullOrEmpty(idPrivezList)) {
			return Collections.emptyList();
		}
		TypedQuery<VContractBerth> query = em.createNamedQuery("VContractBerth.getAllBlockOutsByIdPrivezListAndDateRange", VContractBerth.class);
		query.setParameter("idPrivezList", idPrivezList);
		query.setParameter("dateFrom", dateFrom);
		query.setParameter("dateTo", dateTo);
		return query.getResultList();
	}

	@Override
	public List<VContractBerth> getAllContractsWithBerthsByBerthIdListAndDateRange(List<Long> idPrivezList, LocalDate dateFrom, LocalDate dateTo) {
		if(Utils.isNullOrEmpty(idPrivezList)) {
			return Collections.emptyList();
		}
		TypedQuery<VContractBerth> query = em.createNamedQuery("VContractBerth.getAllByIdPrivezListAndDateRange", VContractBerth.class);
		query.setParameter("idPrivezList", idPrivezList);
		query.setParameter("dateFrom", dateFrom);
		query.setParameter("dateTo", dateTo);
		return query.getResultList();
	}

	@Override
	public List<VContractBerth> getAllContractsWithBerthsByDateRange(LocalDate dateFrom, LocalDate dateTo) {
		TypedQuery<VContractBerth> query = em.createNamedQuery("VContractBerth.getAllByDateRange", VContractBerth.class);
		query.setParameter("dateFrom", dateFrom);
		query.setParameter("dateTo", dateTo);
		return query.getResultList();
	}

	@Override
	public List<VPogodbe> getAllContractsByDateRangeWithFilledTypeAndColor(LocalDate dateFrom, LocalDate dateTo) {
		TypedQuery<VPogodbe> query = em.createNamedQuery("VPogodbe.getAllByDateRangeWithFilledTypeAndColor", VPogodbe.class);
		query.setParameter("dateFrom", dateFrom);
		query.setParameter("dateTo", dateTo);
		return query.getResultList();
	}

	@Override
	public List<VPogodbe> getAllOwnerContractsOnStorageBerthByDateRange(LocalDate dateFrom, LocalDate dateTo) {
		TypedQuery<VPogodbe> query = em.createNamedQuery("VPogodbe.getAllForOwnerOnStorageBerthByDateRange", VPogodbe.class);
		query.setParameter("dateFrom", dateFrom);
		query.setParameter("dateTo", dateTo);
		return query.getResultList();
	}

	@Override
	public List<VPogodbe> getAllOwnerContractsOnStorageBerthByBerthAndDateRange(Long idPrivez, LocalDate dateFrom, LocalDate dateTo) {
		TypedQuery<VPogodbe> query = em.createNamedQuery("VPogodbe.getAllForOwnerOnStorageBerthByBerthAndDateRange", VPogodbe.class);
		query.setParameter("idPrivez", idPrivez);
		query.setParameter("dateFrom", dateFrom);
		query.setParameter("dateTo", dateTo);
		return query.getResultList();
	}

	@Override
	public Long countBoatContractsByDateRange(Long idPlovila, LocalDate dateFrom, LocalDate dateTo) {
		TypedQuery<Long> query = em.createNamedQuery("VPogodbe.countAllForBoatByDateRange", Long.class);
		// A null boat id is bound as 0, so the parameter is never null.
		query.setParameter("idPlovila", NumberUtils.zeroIfNull(idPlovila));
		query.setParameter("dateFrom", dateFrom);
		query.setParameter("dateTo", dateTo);
		return QueryUtils.countResults(query);
	}

	@Override
	public Long getVPogodbeFilterResultsCount(MarinaProxy marinaProxy, VPogodbe pogodbeFilterData) {
		// The count is built from the same filter text as the list but without ordering, so it
		// matches the size of the unpaged list.
		String queryStr = createQueryStringWithoutSortConditionForVPogodbe(marinaProxy, pogodbeFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForVPogodbe(marinaProxy, Long.class, pogodbeFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VPogodbe> getVPogodbeFilterResultList(MarinaProxy marinaProxy, VPogodbe pogodbeFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		// Passing -1 for start and count makes the paged overload return every matching row.
		return getVPogodbeFilterResultList(marinaProxy, -1, -1, pogodbeFilterData, propSortStates);
	}

	@Override
	public List<VPogodbe> getVPogodbeFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, 
			VPogodbe pogodbeFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getVPogodbeSortCriteria(marinaProxy, "VP", propSortStates);
		String queryStr = new StringBuilder(createQueryStringWithoutSortConditionForVPogodbe(marinaProxy, pogodbeFilterData, false))
				.append(sortCriteria).toString();
		TypedQuery<VPogodbe> query = setParametersAndReturnQueryForVPogodbe(marinaProxy, VPogodbe.class, pogodbeFilterData, queryStr);
		// Both bounds at -1 is the "no paging" signal used by the overload without bounds; any
		// other pair is applied as offset and page size.
		boolean allResults = startIndex == -1 && count == -1;
		List<VPogodbe> resultList;
		if(allResults) {
			resultList = query.getResultList();
		} else {
			resultList = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		// An empty page returns at once, so the post-processing step never sees an empty list.
		if(resultList.isEmpty()) {
			return Collections.emptyList();
		}
		// The flag tells the final step whether it got the full result or only one page.
		return getFinalContractResultList(marinaProxy, resultList, pogodbeFilterData, allResults);
	}

	/**
	 * Every named parameter appended here must be bound under the same name before the query runs;
	 * JPA rejects a query with an unbound parameter.
	 */
	private String createQueryStringWithoutSortConditionForVPogodbe(MarinaProxy marinaProxy, VPogodbe pogodbeFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(VP) FROM VPogodbe VP ");
		} else {
			queryBuilder.append("SELECT VP FROM VPogodbe VP ");
		}
		// This always-true condition lets every later filter start with AND.
		queryBuilder.append("WHERE VP.vPogodbeId IS NOT NULL ");

		// Any non-null value turns this filter on, including false. Rows with no extension flag
		// are kept, since comparing null with 'N' would drop them.
		if(Objects.nonNull(pogodbeFilterData.getListWillExtendContract())) {
			queryBuilder.append("AND (VP.plovilaPodaljsa IS NULL OR VP.plovilaPodaljsa <> 'N') ");
		}
		if(Objects.nonNull(pogodbeFilterData.getIdPogodbe())) {
			queryBuilder.append("AND VP.idPogodbe = :idPogodbe ");
		}
		if(Objects.nonNull(pogodbeFilterData.getIdLastnika())) {
			queryBuilder.append("AND VP.idLastnika = :idLastnika ");
		}
		if(Objects.nonNull(pogodbeFilterData.getIdPlovila())) {
			queryBuilder.append("AND VP.idPlovila = :idPlovila ");
		}
		if(Objects.nonNull(pogodbeFilterData.getNnlocationId())) {
			queryBuilder.append("AND VP.nnlocationId = :nnlocationId ");
		}
		if(Objects.nonNull(pogodbeFilterData.getnPogodbe())) {
			// The bound value is compared against an upper-cased column, so it must be upper-case
			// and carry its own wildcards.
			queryBuilder.append("AND UPPER(VP.nPogodbe) LIKE :nPogodbe ");
		}
		if(Objects.nonNull(pogodbeFilterData.getExtensionSequenceNumber())) {
			queryBuilder.append("AND VP.extensionSequenceNumber = :extensionSequenceNumber ");
			// Without the children-after-master option, matching an extension number is limited to
			// rows that have no master.
			if(!Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListChildsAfterMaster())) {
				queryBuilder.append("AND VP.idMaster IS NULL ");
			}
		}
		if(Objects.nonNull(pogodbeFilterData.getDatumZacetkaOd())) {
			queryBuilder.append("AND VP.datumZacetka >= :datumZacetkaOd ");
		}
		if(Objects.nonNull(pogodbeFilterData.getDatumZacetkaDo())) {
			queryBuilder.append("AND VP.datumZacetka <= :datumZacetkaDo ");
		}
		if(Objects.nonNull(pogodbeFilterData.getDatumKoncaOd())) {
			queryBuilder.append("AND VP.datumKonca >= :datumKoncaOd ");
		}
		if(Objects.nonNull(pogodbeFilterData.getDatumKoncaDo())) {
			queryBuilder.append("AND VP.datumKonca <= :datumKoncaDo ");
		}
		if(Objects.nonNull(pogodbeFilterData.getPredvideniDatumKoncaOd())) {
			queryBuilder.append("AND VP.predvideniDatumKonca >= :predvideniDatumKoncaOd ");
		}
		if(Objects.nonNull(pogodbeFilterData.getPredvideniDatumKoncaDo())) {
			queryBuilder.append("AND VP.predvideniDatumKonca <= :predvideniDatumKoncaDo ");
		}
		if(Objects.nonNull(pogodbeFilterData.getDatumPrekinitveOd())) {
			queryBuilder.append("AND VP.datumPrekinitve >= :datumPrekinitveOd ");
		}
		if(Objects.nonNull(pogodbeFilterData.getDatumPrekinitveDo())) {
			queryBuilder.append("AND VP.datumPrekinitve <= :datumPrekinitveDo ");
		}
		if(!StringUtils.isBlank(pogodbeFilterData.getStatus())) {
			queryBuilder.append("AND VP.status = :status ");
		}
		if(!StringUtils.isBlank(pogodbeFilterData.getTipPogodbe())) {
			queryBuilder.append("AND VP.tipPogodbe = :tipPogodbe ");
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getNnprivezKategorija())) {
			queryBuilder.append("AND VP.nnprivezKategorija = :nnprivezKategorija ");
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getNnprivezObjekt())) {
			queryBuilder.append("AND VP.nnprivezObjekt = :nnprivezObjekt ");
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getNnprivezPrivez())) {
			queryBuilder.append("AND UPPER(VP.nnprivezPrivez) LIKE :nnprivezPrivez ");
		}
		if(!StringUtils.isBlank(pogodbeFilterData.getObjekt())) {
			queryBuilder.append("AND VP.objekt = :objekt ");
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getnPriveza())) {
			queryBuilder.append("AND UPPER(VP.nPriveza) LIKE :nPriveza ");
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getKupciVrsta())) {
			// The customer type matches either the view's own value or any type listed for the
			// owner, and the one parameter is used in both places.
			queryBuilder.append("AND (VP.kupciVrsta = :kupciVrsta OR ");
			queryBuilder.append(":kupciVrsta IN (SELECT KV.vrsta FROM KupciVrsta KV WHERE KV.idKupca = VP.idLastnika)) ");
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getKupciKodaJezika())) {
			queryBuilder.append("AND VP.kupciKodaJezika = :kupciKodaJezika ");
		}
		// Only a true value filters; false or blank does not restrict to non-loyalty customers.
		if(StringUtils.getBoolFromEngStr(pogodbeFilterData.getKupciLoyalty())) {
			queryBuilder.append("AND VP.kupciLoyalty = 'Y' ");
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getKupciLoyaltyCode())) {
			queryBuilder.append("AND VP.kupciLoyaltyCode = :kupciLoyaltyCode ");
		}
		if(!StringUtils.isBlank(pogodbeFilterData.getPlovilaIme())) {
			queryBuilder.append("AND UPPER(VP.plovilaIme) LIKE :plovilaIme ");
		}
		if(!StringUtils.isBlank(pogodbeFilterData.getPlovilaPurposeOfUse())) {
			queryBuilder.append("AND VP.plovilaPurposeOfUse = :plovilaPurposeOfUse ");
		}
		if(!StringUtils.isBlank(pogodbeFilterData.getLastnikFilter())) {
			// The same owner filter is bound to two parameters, so a match on either first or last
			// name is enough.
			queryBuilder.append("AND (UPPER(VP.kupciIme) LIKE :kupciIme OR UPPER(VP.kupciPriimek) LIKE :kupciPriimek) ");
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getSampleServiceCode())) {
			// Null contract ids in the subquery become 0, so the IN list never holds a null.
			queryBuilder.append("AND VP.idPogodbe IN (SELECT COALESCE(MVPS.idPogodbe, 0) FROM MVzorciPs MVPS, VMVzorciPsValue MVPSV  ");
			queryBuilder.append("WHERE MVPS.idVps = MVPSV.idVps AND MVPS.storitev = :sampleServiceCode ");
			queryBuilder.append("AND (MVPS.storno IS NULL OR MVPS.storno = 'N') ");
			if(StringUtils.isNotBlank(pogodbeFilterData.getSampleTimeCategory())) {
				queryBuilder.append("AND MVPS.timekat = :sampleTimeCategory ");
			}
			if(StringUtils.isNotBlank(pogodbeFilterData.getSamplePriceComparison())) {
				// Both amounts are treated as 0 when null and rounded to 2 decimals first, so
				// 12.344 against 12.34 counts as same-or-above. A comparison code that is neither
				// below nor same-or-above adds no price condition.
				ComparisonType comparsionType = ComparisonType.fromCode(pogodbeFilterData.getSamplePriceComparison());
				if(comparsionType.isBelow()) {
					queryBuilder.append("AND ROUND(COALESCE(MVPSV.brutoDomacaVrednost, 0) , 2) < ROUND(COALESCE(MVPSV.fullAmount, 0), 2) ");
				} else if(comparsionType.isSameOrAbove()) {
					queryBuilder.append("AND ROUND(COALESCE(MVPSV.brutoDomacaVrednost, 0) , 2) >= ROUND(COALESCE(MVPSV.fullAmount, 0), 2) ");
				}
			}
			// This closes the subquery and must come after its optional conditions.
			queryBuilder.append(")");
		}
		// True keeps open statuses; false keeps the rest except status 'S'; null adds no status
		// filter. The status list must be upper-case because the column is upper-cased.
		if(Objects.nonNull(pogodbeFilterData.getListOpenContracts())) {
			if(pogodbeFilterData.getListOpenContracts()) {
				queryBuilder.append("AND UPPER(VP.status) IN :openContractStatusList ");
			} else {
				queryBuilder.append("AND UPPER(VP.status) NOT IN :openContractStatusList AND UPPER(VP.status) <> 'S' ");
			}
		}
		if(Utils.isNotNullOrEmpty(pogodbeFilterData.getStatusExcludeList())) {
			queryBuilder.append("AND UPPER(VP.status) NOT IN :statusExcludeList ");
		}
		if(Utils.isNotNullOrEmpty(pogodbeFilterData.getTipPogodbeExcludeList())) {
			// Rows with no contract type are kept explicitly, since NOT IN against null would drop
			// them.
			queryBuilder.append("AND (VP.tipPogodbe IS NULL OR UPPER(VP.tipPogodbe) NOT IN :tipPogodbeExcludeList) ");
		}
		// With this option only rows without a master are selected.
		if(Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListChildsAfterMaster())) {
			queryBuilder.append("AND VP.idMaster IS NULL ");
		}
		// Blank adds no filter; a true value keeps extended contracts, anything else keeps
		// unextended ones.
		if(StringUtils.isNotBlank(pogodbeFilterData.getExtended())) {
			if(StringUtils.getBoolFromEngStr(pogodbeFilterData.getExtended())) {
				queryBuilder.append("AND VP.extensionDate IS NOT NULL ");
			} else {
				queryBuilder.append("AND VP.extensionDate IS NULL ");
			}
		}
		if(Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListOnlyApproved())) {
			// With multi-user approval a contract counts as approved once its approval rows reach
			// the required number; with 2 required and 1 recorded it is still unapproved.
			if(isContractApprovalFromMultipleUsersEnabled()) {
				queryBuilder.append("AND (SELECT COUNT(CA) FROM ContractApproval CA WHERE CA.idPogodbe = VP.idPogodbe) >= :numberOfApprovers ");
			} else {
				queryBuilder.append("AND VP.approvedBy IS NOT NULL ");
			}
		}
		if(Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListOnlyApprovedByUser())) {
			queryBuilder.append("AND EXISTS (SELECT CA FROM ContractApproval CA WHERE CA.idPogodbe = VP.idPogodbe AND CA.approvedBy = :approvedByUser) ");
		}
		if(Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListOnlyUnapproved())) {
			if(isContractApprovalFromMultipleUsersEnabled()) {
				queryBuilder.append("AND (SELECT COUNT(CA) FROM ContractApproval CA WHERE CA.idPogodbe = VP.idPogodbe) < :numberOfApprovers ");
			} else {
				queryBuilder.append("AND VP.approvedBy IS NULL ");
			}
		}
		if(Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListOnlyUnapprovedByUser())) {
			queryBuilder.append("AND NOT EXISTS (SELECT CA FROM ContractApproval CA WHERE CA.idPogodbe = VP.idPogodbe AND CA.approvedBy = :approvedByUser) ");
			// For a main approver the list is further limited to contracts that another user has
			// already approved.
			if(Objects.nonNull(marinaProxy.getNuser()) && StringUtils.getBoolFromEngStr(marinaProxy.getNuser().getMainApprover())) {
				queryBuilder.append("AND EXISTS (SELECT CA2 FROM ContractApproval CA2 WHERE CA2.idPogodbe = VP.idPogodbe AND CA2.approvedBy <> :approvedByUser) ");
			}
		}
		// Only locations linked to the current user are kept; the user is bound as a parameter.
		if(Utils.getPrimitiveFromBoolean(pogodbeFilterData.getFilterByUserLocations())) {
			queryBuilder.append("AND VP.nnlocationId IN (SELECT VN.id FROM VNnlocation VN WHERE VN.nuser = :nuser) ");
		}

		return queryBuilder.toString();
	}

}
