package si.galsavo.mm.ejb.contract;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.enums.Const;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.email.EmailsEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.TableColumnSortEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.ContractApproval;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.NnemailStatus;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mm.enums.Config;
import si.galsavo.mm.enums.NnstatpogType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ContractEJB implements ContractEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private TableColumnSortEJBLocal tableColumnSortEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private EmailsEJBLocal emailsEJB;

	
	@Override
	public String getVPogodbeSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		// With no sort states given, a saved sort order for V_POGODBE wins. Only if none is saved
		// does the list fall back to datumZacetka with a false sort state.
		if(Utils.isNullOrEmpty(propertiesSortStates)){
			String sortCriteriaFromDb = tableColumnSortEJB.getOrderByClauseForTable(marinaProxy, "V_POGODBE", entityPrefix, "vPogodbeId", VPogodbe.class);
			if(!StringUtils.isBlank(sortCriteriaFromDb)){
				return sortCriteriaFromDb;
			}

			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("datumZacetka", false);
			return QueryUtils.createSortCriteria(entityPrefix, "vPogodbeId", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "vPogodbeId", propertiesSortStates);
	}

	private List<VPogodbe> getFinalContractResultList(MarinaProxy marinaProxy, List<VPogodbe> contracts, VPogodbe contractFilterData, boolean allResults) {
		// Email-sent flags and approval data are filled in only when allResults is false. Full
		// result lists come back without them.
		if(!allResults){
			List<Long> idPogodbeList = contracts.stream().map(vp -> vp.getIdPogodbe()).collect(Collectors.toList());
			setContractSuccesfullySentByEmailStatuses(contracts, idPogodbeList);
			setContractApprovals(marinaProxy, contracts, idPogodbeList);
		}

		// When listChildsAfterMaster is set, the returned list is a new list with child contracts
		// inserted. It is not the list that was passed in.
		if(Utils.getPrimitiveFromBoolean(contractFilterData.getListChildsAfterMaster())){
			return getAndAddChildContractsToNewResultListAfterMasterContracts(contracts);
		}
		return contracts;
	}

	private void setContractSuccesfullySentByEmailStatuses(List<VPogodbe> contracts, List<Long> idPogodbeList) {
		List<Long> succesfullySentContractRIds = emailsEJB.getEmailReferenceIdsByReferenceIdsAndReferenceTableAndStatus(
				idPogodbeList, "M_POGODBE", NnemailStatus.EmailStatus.SENT_OK);
		// A contract counts as sent only if an email referencing it in M_POGODBE has status
		// SENT_OK. All other contracts get false.
		contracts.stream().forEach(contract -> contract.setSentByEmail(succesfullySentContractRIds.contains(contract.getIdPogodbe())));
	}

	private void setContractApprovals(MarinaProxy marinaProxy, List<VPogodbe> contracts, List<Long> idPogodbeList) {
		// When multi-user approval is off, approvedBy and approvedOn on each contract are left as
		// they are.
		if(!isContractApprovalFromMultipleUsersEnabled()){
			return;
		}
		List<ContractApproval> contractApprovals = getContractApprovalsByIdPogodbeList(idPogodbeList);
		for (VPogodbe contract : contracts){
			List<ContractApproval> contractApprovalsForContract = contractApprovals.stream()
					.filter(ca -> NumberUtils.isEqualTo(ca.getIdPogodbe(), contract.getIdPogodbe()))
					.collect(Collectors.toList());
			// Approvers are joined with ", ", and approvedOn is the latest approval time. For
			// example, approvals by userA on the 1st and userB on the 3rd give "userA, userB" and
			// the 3rd. A contract with no approvals gets an empty string and null.
			String approvals = contractApprovalsForContract.stream().map(ca -> ca.getApprovedBy()).collect(Collectors.joining(", "));
			contract.setApprovedBy(approvals);
			LocalDateTime lastApprovedDateTime = contractApprovalsForContract.stream()
					.map(ca -> ca.getApprovedOn())
					.max(LocalDateTime::compareTo)
					.orElse(null);
			contract.setApprovedOn(lastApprovedDateTime);
		}
	}

	private List<ContractApproval> getContractApprovalsByIdPogodbeList(List<Long> idPogodbeList) {
		TypedQuery<ContractApproval> query = em.createNamedQuery("ContractApproval.getAllByIdPogodbeList", ContractApproval.class);
		query.setParameter("idPogodbeList", idPogodbeList);
		return query.getResultList();
	}
	
	/**
	 * Each master is followed by its non-cancelled children, ordered by datumZacetka. Children
	 * whose master is not in the input list are dropped.
	 */
	private List<VPogodbe> getAndAddChildContractsToNewResultListAfterMasterContracts(List<VPogodbe> contracts) {
		List<Long> idMasterList = contracts.stream().map(vp -> vp.getIdPogodbe()).collect(Collectors.toList());
		List<VPogodbe> childContracts = getAllNonCancelledContractsByIdMasterList(idMasterList);
		
		List<VPogodbe> masterContractsWithChilds = new LinkedList<>();
		for (VPogodbe masterContract : contracts) {
			masterContractsWithChilds.add(masterContract);
			List<VPogodbe> childContractsForCurrentMaster = childContracts.stream()
					.filter(vp -> NumberUtils.isEqualTo(masterContract.getIdPogodbe(), vp.getIdMaster()))
					.sorted(Comparator.comparing(VPogodbe::getDatumZacetka))
					.collect(Collectors.toList());
			if(Utils.isNotNullOrEmpty(childContractsForCurrentMaster)){
				masterContractsWithChilds.addAll(childContractsForCurrentMaster);
			}
		}
		
		return masterContractsWithChilds;
	}

	@Override
	public LocalDate getContractsEndDate(LocalDate endDate) {
		// A null end date is treated as open-ended and replaced with CONTRACT_MAX_DATE.
		if(Objects.isNull(endDate)){
			return Config.CONTRACT_MAX_DATE;
		}
		return endDate;
	}
	
	@Override
	public LocalDate getContractsExpectedEndDate(MPogodbe contract) {
		// If any slave contract in the chain has an end date, the latest one is returned, even if
		// it is earlier than this contract's own datumKonca.
		LocalDate maxDatumFromSlaveContracts = getMaxDatumKoncaForSlaveContractsInChain(contract.getIdPogodbe());
		if(Objects.nonNull(maxDatumFromSlaveContracts)){
			return maxDatumFromSlaveContracts;
		}
		return contract.getDatumKonca();
	}
	
	@Override
	public LocalDate getMaxDatumKoncaForSlaveContractsInChain(Long idMaster) {
		TypedQuery<LocalDate> query = em.createNamedQuery("MPogodbe.getMaxDatumKoncaByIdMaster", LocalDate.class);
		query.setParameter("idMaster", idMaster);
		// This is null when the contract has no slave contracts.
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public BigDecimal getBrutoContractValueForAdvancePayment(MarinaProxy marinaProxy, Long idPogodbe) throws IrmException {
		BigDecimal contractValue = getBrutoContractValue(marinaProxy, idPogodbe);
		
		// The setting is a percentage. For example, a bruto value of 1200 with a share of 30 gives
		// 1200 * 0.30 = 360 before rounding. When the setting is unset, the full value is used.
		BigDecimal contractPrepaymentShare = settingsEJB.getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.CONTRACT_PREPAYMENT_SHARE);
		if(Objects.nonNull(contractPrepaymentShare)){
			contractValue = NumberUtils.multiply(contractValue, CommonUtils.divide(contractPrepaymentShare, Const.ONE_HUNDRED));
		}
		
		return currencyEJB.roundAmountForHomeCurrency(contractValue);
	}
	
	private BigDecimal getBrutoContractValue(MarinaProxy marinaProxy, Long idPogodbe) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		// A contract without active services raises an error instead of giving a zero value.
		List<MStoritve> services = createServicesFromActiveContractSamples(marinaProxy, contract, false, false);
		if(Utils.isNullOrEmpty(services)){
			throw new IrmException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("CONTRACT_SERVICES")));
		}
		
		return services.stream().map(s -> s.getBrutoServiceValue()).reduce(BigDecimal.ZERO, BigDecimal::add);
	}
	
	@Override
	public Long countOpenOrActiveContractsInDateRangeByCriteria(LocalDate startDate, LocalDate endDate, Long contractIdExclude, Long idLastnika,
			Long idPlovila, String tipPogodbe) {
		String queryStr = getQueryStringForOpenOrActiveContractsInDateRangeByCriteria(startDate, endDate, contractIdExclude, idLastnika, idPlovila, tipPogodbe);
		TypedQuery<Long> query = setParametersForOpenOrActiveContractsInDateRangeByCriteria(Long.class, queryStr, startDate, endDate, contractIdExclude, idLastnika, idPlovila, tipPogodbe);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	private String getQueryStringForOpenOrActiveContractsInDateRangeByCriteria(LocalDate startDate, LocalDate endDate, Long contractIdExclude, Long idLastnika,
			Long idPlovila, String tipPogodbe) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT COUNT(M) FROM MPogodbe M ");
		// A contract overlaps the range if it starts on or before endDate and has no end or ends
		// after startDate. For a range of the 1st to the 10th, a contract ending on the 1st is not
		// counted, while one starting on the 10th is.
		queryBuilder.append("WHERE M.status IN ('A', 'O') ");
		queryBuilder.append("AND M.datumZacetka <= :endDate AND (M.datumKonca IS NULL OR M.datumKonca > :startDate) ");
		queryBuilder.append("AND M.idLastnika = :idLastnika ");
		// Every optional clause added here must be matched by a parameter bound under the same
		// condition. JPA rejects binding a parameter the query does not declare.
		if(contractIdExclude != null){
			queryBuilder.append("AND M.idPogodbe <> :contractIdExclude ");
		}
		// A null idPlovila matches only contracts with no vessel, not contracts for any vessel.
		if(idPlovila == null){
			queryBuilder.append("AND M.idPlovila IS NULL ");
		}else{
			queryBuilder.append("AND M.idPlovila = :idPlovila ");
		}
		// A blank contract type applies no type filter.
		if(!StringUtils.isBlank(tipPogodbe)){
			queryBuilder.append("AND M.tipPogodbe = :tipPogodbe ");
		}
		return queryBuilder.toString();
	}

	/**
	 * Each parameter is bound under the same null or blank check that the query string uses to
	 * include its clause. If one check changes without the other, setParameter fails or the query
	 * runs with an unbound parameter.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForVPogodbe(MarinaProxy marinaProxy, Class<T> targetClass, VPogodbe pogodbeFilterData,
			String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if(Objects.nonNull(pogodbeFilterData.getIdPogodbe())){
			query.setParameter("idPogodbe", pogodbeFilterData.getIdPogodbe());
		}
		if(Objects.nonNull(pogodbeFilterData.getIdLastnika())){
			query.setParameter("idLastnika", pogodbeFilterData.getIdLastnika());
		}
		if(Objects.nonNull(pogodbeFilterData.getIdPlovila())){
			query.setParameter("idPlovila", pogodbeFilterData.getIdPlovila());
		}
		if(Objects.nonNull(pogodbeFilterData.getNnlocationId())){
			query.setParameter("nnlocationId", pogodbeFilterData.getNnlocationId());
		}
		if(Objects.nonNull(pogodbeFilterData.getnPogodbe())){
			// This is a prefix match: the value is trimmed, upper-cased in the user's locale, and
			// followed by "%".
			query.setParameter("nPogodbe", new StringBuilder(String.valueOf(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), pogodbeFilterData.getnPogodbe()))).append("%").toString());
		}
		if(Objects.nonNull(pogodbeFilterData.getExtensionSequenceNumber())){
			query.setParameter("extensionSequenceNumber", pogodbeFilterData.getExtensionSequenceNumber());
		}
		if(Objects.nonNull(pogodbeFilterData.getDatumZacetkaOd())){
			query.setParameter("datumZacetkaOd", pogodbeFilterData.getDatumZacetkaOd());
		}
		if(Objects.nonNull(pogodbeFilterData.getDatumZacetkaDo())){
			query.setParameter("datumZacetkaDo", pogodbeFilterData.getDatumZacetkaDo());
		}
		if(Objects.nonNull(pogodbeFilterData.getDatumKoncaOd())){
			query.setParameter("datumKoncaOd", pogodbeFilterData.getDatumKoncaOd());
		}
		if(Objects.nonNull(pogodbeFilterData.getDatumKoncaDo())){
			query.setParameter("datumKoncaDo", pogodbeFilterData.getDatumKoncaDo());
		}
		if(Objects.nonNull(pogodbeFilterData.getPredvideniDatumKoncaOd())){
			query.setParameter("predvideniDatumKoncaOd", pogodbeFilterData.getPredvideniDatumKoncaOd());
		}
		if(Objects.nonNull(pogodbeFilterData.getPredvideniDatumKoncaDo())){
			query.setParameter("predvideniDatumKoncaDo", pogodbeFilterData.getPredvideniDatumKoncaDo());
		}
		if(Objects.nonNull(pogodbeFilterData.getDatumPrekinitveOd())){
			query.setParameter("datumPrekinitveOd", pogodbeFilterData.getDatumPrekinitveOd());
		}
		if(Objects.nonNull(pogodbeFilterData.getDatumPrekinitveDo())){
			query.setParameter("datumPrekinitveDo", pogodbeFilterData.getDatumPrekinitveDo());
		}
		if(!StringUtils.isBlank(pogodbeFilterData.getStatus())){
			query.setParameter("status", pogodbeFilterData.getStatus());
		}
		if(!StringUtils.isBlank(pogodbeFilterData.getTipPogodbe())){
			query.setParameter("tipPogodbe", pogodbeFilterData.getTipPogodbe());
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getNnprivezKategorija())){
			query.setParameter("nnprivezKategorija", pogodbeFilterData.getNnprivezKategorija());
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getNnprivezObjekt())){
			query.setParameter("nnprivezObjekt", pogodbeFilterData.getNnprivezObjekt());
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getNnprivezPrivez())){
			query.setParameter("nnprivezPrivez", new StringBuilder(String.valueOf(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), pogodbeFilterData.getNnprivezPrivez()))).append("%").toString());
		}
		if(!StringUtils.isBlank(pogodbeFilterData.getObjekt())){
			query.setParameter("objekt", pogodbeFilterData.getObjekt());
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getnPriveza())){
			query.setParameter("nPriveza", new StringBuilder(String.valueOf(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), pogodbeFilterData.getnPriveza()))).append("%").toString());
		}
		if(!StringUtils.isBlank(pogodbeFilterData.getKupciVrsta())){
			query.setParameter("kupciVrsta", pogodbeFilterData.getKupciVrsta());
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getKupciKodaJezika())){
			query.setParameter("kupciKodaJezika", pogodbeFilterData.getKupciKodaJezika());
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getKupciLoyaltyCode())){
			query.setParameter("kupciLoyaltyCode", pogodbeFilterData.getKupciLoyaltyCode());
		}
		if(!StringUtils.isBlank(pogodbeFilterData.getPlovilaIme())){
			// This is a substring match, with "%" on both sides.
			query.setParameter("plovilaIme", 
					new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), pogodbeFilterData.getPlovilaIme())).append("%").toString());
		}
		if(!StringUtils.isBlank(pogodbeFilterData.getPlovilaPurposeOfUse())){
			query.setParameter("plovilaPurposeOfUse", pogodbeFilterData.getPlovilaPurposeOfUse());
		}
		if(!StringUtils.isBlank(pogodbeFilterData.getLastnikFilter())){
			// The same owner filter text is bound to both the first-name and last-name parameters.
			query.setParameter("kupciIme", 
					new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), pogodbeFilterData.getLastnikFilter())).append("%").toString());
			query.setParameter("kupciPriimek", 
					new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), pogodbeFilterData.getLastnikFilter())).append("%").toString());
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getSampleServiceCode())) {
			query.setParameter("sampleServiceCode", pogodbeFilterData.getSampleServiceCode());
			// The time category is bound only together with a service code, so its clause depends
			// on the service code clause.
			if(StringUtils.isNotBlank(pogodbeFilterData.getSampleTimeCategory())) {
				query.setParameter("sampleTimeCategory", pogodbeFilterData.getSampleTimeCategory());
			}
		}
		if(Objects.nonNull(pogodbeFilterData.getListOpenContracts())) {
			// When offers are treated as open contracts, the status list is widened to include
			// quote statuses.
			if(Utils.getPrimitiveFromBoolean(pogodbeFilterData.getTreatOfferAsOpenContract())) {
				query.setParameter("openContractStatusList", NnstatpogType.OPEN_AND_QUOTE_CONTRACT_STATUS_CODE_LIST);
			}else {
				query.setParameter("openContractStatusList", NnstatpogType.OPEN_CONTRACT_STATUS_CODE_LIST);
			}
		}
		if(Utils.isNotNullOrEmpty(pogodbeFilterData.getStatusExcludeList())) {
			query.setParameter("statusExcludeList", pogodbeFilterData.getStatusExcludeList());
		}
		if(Utils.isNotNullOrEmpty(pogodbeFilterData.getTipPogodbeExcludeList())) {
			query.setParameter("tipPogodbeExcludeList", pogodbeFilterData.getTipPogodbeExcludeList());
		}
		if((Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListOnlyApproved())|| Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListOnlyUnapproved()))
				&& isContractApprovalFromMultipleUsersEnabled()) {
			// When the setting is unset, one approver is assumed. The value is bound as a Long.
			Integer numberOfApprovers = settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.NUMBER_OF_CONTRACT_APPROVERS);
			query.setParameter("numberOfApprovers", Long.valueOf(Objects.nonNull(numberOfApprovers) ? numberOfApprovers.intValue() : 1));
		}
		if(Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListOnlyApprovedByUser()) || Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListOnlyUnapprovedByUser())) {
			// The current user is bound for both the approved and the unapproved per-user filters.
			query.setParameter("approvedByUser", marinaProxy.getUser());
		}
		if(Utils.getPrimitiveFromBoolean(pogodbeFilterData.getFilterByUserLocations())){
			// The current user is also bound to restrict results to that user's locations.
			query.setParameter("nuser", marinaProxy.getUser());
		}
		return query;
	}
}
