/*
 * Declares the local contract service over MPogodbe entities and VPogodbe and VContractBerth rows:
 * lookups by owner, vessel, berth, hash, waitlist or date range, writes that create, change, move,
 * cancel and bill contracts, and checks on berths, signing and approval. Checked failures surface
 * as CheckException, IrmException or InternalException.
 */
package si.galsavo.mm.ejb.contract;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VContractBerth;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.ChangeVesselOwnerData;
import si.galsavo.mm.utils.data.ContractCancelData;
import si.galsavo.mm.utils.data.ContractQuoteAcceptanceData;
import si.galsavo.mm.utils.data.ContractUpgradeData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ContractEJBLocal {

	/**
	 * Both owner lookups take only an owner id and return one MPogodbe rather than a list.
	 */
	MPogodbe getLastOpenOrExpiredOwnerContract(Long idLastnika);

	MPogodbe getLastOpenOrExpiredOwnerContractForAllVesselsOrNoVessel(Long idLastnika);

	LocalDate getLastVesselContractToDate(Long idPlovila);

	/**
	 * Returns only the contract id, so a caller that needs the entity has to load it separately.
	 */
	Long getOpenOrActiveContractIdForVessel(Long idPlovila);

	/**
	 * Looks a contract up by a String hash instead of by its Long id.
	 */
	MPogodbe getContractByIdHash(String idHash);

	MPogodbe getContractByIdWaitlist(Long idWaitlist);

	MPogodbe getLastInsertedOpenOrActiveContractForVesselAndOwner(Long idPlovila, Long idLastnika);

	MPogodbe getLastInsertedContractForVessel(Long idPlovila);

	MPogodbe getLastContractForVesselByDateFrom(Long idPlovila);

	/**
	 * Returns nothing, so any result shows only on the passed MPogodbe or in the database.
	 */
	void setDefaultContractValues(MarinaProxy marinaProxy, MPogodbe mPogodbe);

	/**
	 * insertMPogodbe returns the new contract's Long id, and updateMPogodbe returns nothing;
	 * neither declares a checked exception, unlike checkAndInsertOrUpdateMPogodbe below.
	 */
	Long insertMPogodbe(MarinaProxy marinaProxy, MPogodbe mPogodbe);

	void updateMPogodbe(MarinaProxy marinaProxy, MPogodbe mPogodbe);

	/**
	 * This method and insertOrUpdateContract declare IrmException, so their callers have to handle
	 * a failed check, which the plain insert and update above never report.
	 */
	void checkAndInsertOrUpdateMPogodbe(MarinaProxy marinaProxy, MPogodbe mPogodbe) throws IrmException;

	/**
	 * Declares only CheckException; the exclude list holds owner ids, and the berth is passed as
	 * an Nnprivez entity rather than an id.
	 */
	void checkForOneContractPerBerthInDateRange(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, List<Long> idLastnikaExcludeList, Nnprivez berth) throws CheckException;

	void insertOrUpdateContract(MarinaProxy marinaProxy, MPogodbe mPogodbe) throws IrmException;

	/**
	 * These predicates take a contract, or a proxy with an owner id and a contract, and report yes
	 * or no; isContractApprovalFromMultipleUsersEnabled takes no argument, so its answer does not
	 * depend on any contract.
	 */
	boolean isRegularContract(MPogodbe contract);

	boolean isBerthRequiredForContract(MPogodbe contract);

	boolean isContractSignatureFromMultipleCustomersEnabled(MPogodbe contract);

	boolean isOwnerFirstContractSigner(MarinaProxy marinaProxy, Long idLastnika, MPogodbe contract);

	boolean isContractAlreadySignedByOwner(MarinaProxy marinaProxy, Long idLastnika, MPogodbe contract);

	boolean shouldCreditCardBeInsertedBeforeContractSignature(MarinaProxy marinaProxy, MPogodbe contract);

	boolean isContractApprovalFromMultipleUsersEnabled();

	/**
	 * Two overloads: one takes the contract id and one the MPogodbe entity, so a caller holding
	 * only idPogodbe does not need to load the contract first.
	 */
	boolean isContractApproved(MarinaProxy marinaProxy, Long idPogodbe);

	boolean isContractApproved(MarinaProxy marinaProxy, MPogodbe contract);

	List<Nuser> getContractApprovals(MPogodbe contract);

	void sendContractApprovalAlarm(MarinaProxy marinaProxy, MPogodbe contract);

	/**
	 * Takes only the contract id, with no MarinaProxy, unlike most writes here.
	 */
	void sendSignContractRequest(Long idPogodbe);

	/**
	 * Declares IrmException, while the move to another boat below declares only CheckException.
	 */
	void changeBerthOnContract(MarinaProxy marinaProxy, Long idPogodbe, Long idPrivez) throws IrmException;

	void moveContractToAnotherBoatWithSameOwner(MarinaProxy marinaProxy, Long idPogodbe, Long idPlovilaTo) throws CheckException;

	MPogodbe createContractWithSamplesFromOffer(MarinaProxy marinaProxy, Long idDn, List<Long> idPrivezList) throws IrmException;

	MPogodbe createAndInsertContractFromRegularReservation(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList, Long idDn, boolean copyWorkOrderServices) throws IrmException;

	void createSeasonalContractLocationsFromAnnualContract(MarinaProxy marinaProxy, Long idPogodbe) throws IrmException;

	String createUrlAddressForContractSignature(MarinaProxy marinaProxy, MPogodbe contract, Long idLastnika, boolean requestCcToken, String signatureContactEmailTemplateId);

	/**
	 * Takes a VPogodbe row rather than an MPogodbe, plus an instruction string, the same shape as
	 * ContactEJB's enquiry naming, which falls back to the given common name.
	 */
	String generateContractNameFromInstruction(MarinaProxy marinaProxy, VPogodbe contract, String buildInstruction);

	/**
	 * These three list lookups take no arguments, so they are not narrowed to an owner, vessel or
	 * date.
	 */
	List<MPogodbe> getAllActiveAndFutureContracts();

	List<MPogodbe> getAllContractsWithNonOpenOrActiveStatusForVesselsOnTempExit();

	List<MPogodbe> getActiveContractsMarkedAsCancelled();

	/**
	 * The no-argument form covers all contracts, and the next form is limited to one vessel id;
	 * neither takes a proxy nor declares an exception.
	 */
	void updateContractStatusesAndAllDataDependentFromContracts();

	void updateContractStatusesAllDataDependentFromContractsForVessel(Long idPlovila);

	void updateContractsOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData) throws IrmException;

	void removeContractLocation(MarinaProxy marinaProxy, Long idPogodbe) throws CheckException;

	/**
	 * Three cancel forms: the one in a new transaction declares no checked exception, the other
	 * two declare IrmException, and the ContractCancelData overload carries its inputs in one
	 * object.
	 */
	void cancelContractInNewTransaction(MarinaProxy marinaProxy, Long idPogodbe, LocalDate cancellationDate);

	void cancelContract(MarinaProxy marinaProxy, Long idPogodbe,LocalDate cancellationDate) throws IrmException;

	void cancelContract(MarinaProxy marinaProxy, ContractCancelData contractCancelData) throws IrmException;

	/**
	 * A test on a contract and a date only, with no proxy and no exception.
	 */
	boolean shouldContractBeCancelledOnDate(MPogodbe contract, LocalDate cancellationDate);

	List<MPogodbe> getAllActiveAndFutureContractsForVesselAndOwner(Long idPlovila, Long idLastnika);

	/**
	 * The same id list can be read either as MPogodbe entities or as VPogodbe rows.
	 */
	List<MPogodbe> getAllByIdPogodbeList(List<Long> idPogodbeList);

	List<VPogodbe> getAllVPogodbeByIdPogodbeList(List<Long> idPogodbeList);

	/**
	 * Takes idMaster values, the MPogodbe field by which ContractChainEJB finds contracts that
	 * point to another contract.
	 */
	List<VPogodbe> getAllNonCancelledContractsByIdMasterList(List<Long> idMasterList);

	/**
	 * The berth-list forms narrow the result by idPrivez values, while the date-only form below
	 * covers every berth in the range.
	 */
	List<VContractBerth> getAllContractBlockOutsWithBerthsByBerthIdListAndDateRange(List<Long> idPrivezList, LocalDate dateFrom, LocalDate dateTo);

	List<VContractBerth> getAllContractsWithBerthsByBerthIdListAndDateRange(List<Long> idPrivezList, LocalDate dateFrom, LocalDate dateTo);

	List<VContractBerth> getAllContractsWithBerthsByDateRange(LocalDate dateFrom, LocalDate dateTo);

	List<VPogodbe> getAllContractsByDateRangeWithFilledTypeAndColor(LocalDate dateFrom, LocalDate dateTo);

	List<VPogodbe> getAllOwnerContractsOnStorageBerthByDateRange(LocalDate dateFrom, LocalDate dateTo);

	List<VPogodbe> getAllOwnerContractsOnStorageBerthByBerthAndDateRange(Long idPrivez, LocalDate dateFrom, LocalDate dateTo);

	/**
	 * Returns a Long count for one vessel id inside a date range.
	 */
	Long countBoatContractsByDateRange(Long idPlovila, LocalDate dateFrom, LocalDate dateTo);

	/**
	 * Follows the count, list and sort-criteria pattern of the other filter services: the count
	 * and the lists take one filter object, and one list overload has no paging window.
	 */
	Long getVPogodbeFilterResultsCount(MarinaProxy marinaProxy, VPogodbe pogodbeFilterData);

	List<VPogodbe> getVPogodbeFilterResultList(MarinaProxy marinaProxy, VPogodbe pogodbeFilterData, LinkedHashMap<String, Boolean> propSortStates);

	List<VPogodbe> getVPogodbeFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VPogodbe pogodbeFilterData, LinkedHashMap<String, Boolean> propSortStates);

	/**
	 * entityPrefix is put together with the ordered sort states into a String, the same signature
	 * as DockEJBLocal's Nnpomol sort criteria.
	 */
	String getVPogodbeSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates);

	/**
	 * Maps one LocalDate to another without any contract, unlike the expected-end form below,
	 * which needs an MPogodbe.
	 */
	LocalDate getContractsEndDate(LocalDate endDate);

	LocalDate getContractsExpectedEndDate(MPogodbe contract);

	/**
	 * Takes an idMaster value, the link field that ContractChainEJB queries on.
	 */
	LocalDate getMaxDatumKoncaForSlaveContractsInChain(Long idMaster);

	BigDecimal getBrutoContractValueForAdvancePayment(MarinaProxy marinaProxy, Long idPogodbe) throws IrmException;

	/**
	 * contractIdExclude leaves one contract id out of the count, and the owner, vessel and
	 * tipPogodbe values narrow it.
	 */
	Long countOpenOrActiveContractsInDateRangeByCriteria(LocalDate startDate, LocalDate endDate, Long contractIdExclude, Long idLastnika, Long idPlovila, String tipPogodbe);

	/**
	 * Both take a single data-holder object and declare IrmException.
	 */
	void createUpgradeOrDowngradeForContract(MarinaProxy marinaProxy, ContractUpgradeData contractUpgradeData) throws IrmException;

	void saveContractQuoteAcceptanceData(MarinaProxy marinaProxy, ContractQuoteAcceptanceData contractQuoteAcceptanceData) throws IrmException;

	/**
	 * The only method here that declares InternalException.
	 */
	void rebuildContractReport(MarinaProxy marinaProxy, Long idPogodbe) throws InternalException;

	void createInvoiceByPostWithReportForContractAndCreateAdvancePayments(MarinaProxy marinaProxy, Long idPogodbe, boolean recalculateSampleDiscounts) throws IrmException;

	void createServicesFromActiveContractSamples(MarinaProxy marinaProxy, Long idPogodbe, boolean recalculateSampleDiscounts) throws IrmException;

	/**
	 * Returns the created Saldkont; idCards is a String, not a Long, and both amounts are
	 * BigDecimal.
	 */
	Saldkont createAdvancePaymentForContract(MarinaProxy marinaProxy, MPogodbe contract, String idCards, BigDecimal amount, BigDecimal commissionAmount, Long idPaymentLink) throws IrmException;
}
