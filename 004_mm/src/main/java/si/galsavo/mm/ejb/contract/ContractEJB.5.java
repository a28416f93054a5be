package si.galsavo.mm.ejb.contract;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.nnprivez.PriveziEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.rezervac.WaitlistEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.service.SampleEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.WaitlistStatus;
import si.galsavo.mm.enums.NnstatpogType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.ChangeVesselOwnerData;
import si.galsavo.mm.utils.data.ContractCancelData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ContractEJB implements ContractEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	@EJB
	private NnprivezEJBLocal nnprivezEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private PriveziEJBLocal priveziEJB;
	@EJB
	private RezervacEJBLocal rezervacEJB;
	@EJB
	private SampleEJBLocal sampleEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private WaitlistEJBLocal waitlistEJB;
	
	private void performChecksOnCurrentContractForVesselOwnerChange(MarinaProxy marinaProxy, MPogodbe currentContract, ChangeVesselOwnerData changeVesselOwnerData) throws CheckException {
		if (Objects.isNull(currentContract)) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("CONTRACT_NS")));
		}
		
		if (Objects.isNull(changeVesselOwnerData.getContractDate())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_NS")));
		}
		
		// The new-owner date must lie within start..predicted end, both inclusive. A missing bound
		// is not checked.
		boolean isUserDateBeforeContractStart = Objects.nonNull(currentContract.getDatumZacetka()) && changeVesselOwnerData.getContractDate().isBefore(currentContract.getDatumZacetka());
		if (isUserDateBeforeContractStart) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_EQUAL_OR_HIGHER_THAN_ANOTHER_VALUE", 
					marinaProxy.getTranslation("DATE_NS"),
					FormatUtils.formatLocalDateWithShortStyleByLocale(currentContract.getDatumZacetka(), marinaProxy.getLocale())));
		}
		
		boolean isUserDateAfterContractEnd = Objects.nonNull(currentContract.getPredvideniDatumKonca()) 
				&& changeVesselOwnerData.getContractDate().isAfter(currentContract.getPredvideniDatumKonca());
		if (isUserDateAfterContractEnd) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_OR_EQUAL_TO_ANOTHER_VALUE", 
					marinaProxy.getTranslation("DATE_NS"),
					FormatUtils.formatLocalDateWithShortStyleByLocale(currentContract.getPredvideniDatumKonca(), marinaProxy.getLocale())));
		}
	}

	/**
	 * The old contract is cancelled on the same date the new one starts, so the two periods meet
	 * on that day.
	 */
	private void cancelCurrentContractAndCreateNewOnVesselOwnerChange(MarinaProxy marinaProxy, MPogodbe currentContract, ChangeVesselOwnerData changeVesselOwnerData) throws IrmException {
		cancelContract(marinaProxy, currentContract.getIdPogodbe(), changeVesselOwnerData.getContractDate());
		createAndInsertNewContractWithSamplesFromExistingContractOnVesselOwnerChange(marinaProxy, currentContract, changeVesselOwnerData);
	}
	
	private void createAndInsertNewContractWithSamplesFromExistingContractOnVesselOwnerChange(MarinaProxy marinaProxy, MPogodbe existingContract, ChangeVesselOwnerData changeVesselOwnerData) throws IrmException {
		MPogodbe contractCopy = createNewContractFromExistingContractOnVesselOwnerChange(marinaProxy, existingContract, changeVesselOwnerData);
		// Samples are copied only after the insert, using the copy's idPogodbe.
		insertOrUpdateContract(marinaProxy, contractCopy);
		sampleEJB.copyContractSamples(marinaProxy, existingContract.getIdPogodbe(), contractCopy.getIdPogodbe());
		
		// The vessel takes the new contract's data only once it has started, that is, when its
		// start is today or earlier.
		if (DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(contractCopy.getDatumZacetka(), utilsEJB.getCurrentDBLocalDate())) {
			plovilaEJB.updateVesselWithContractData(marinaProxy, contractCopy.getIdPlovila(), contractCopy);
		}
	}
	
	private MPogodbe createNewContractFromExistingContractOnVesselOwnerChange(MarinaProxy marinaProxy, MPogodbe existingContract, ChangeVesselOwnerData changeVesselOwnerData) {
		MPogodbe contractCopy = createNewContractFromExistingContract(marinaProxy, existingContract);		
		contractCopy.setIdLastnika(changeVesselOwnerData.getIdLastnikaNew());
		contractCopy.setDatumZacetka(changeVesselOwnerData.getContractDate());
		return contractCopy;
	}
	
	private MPogodbe createNewContractFromExistingContract(MarinaProxy marinaProxy, MPogodbe existingContract) {
		// The copy starts as a fresh OPEN contract concluded today, with no number and no
		// interruption date.
		MPogodbe contractCopy = new MPogodbe(existingContract);
		contractCopy.setNPogodbe(null);
		contractCopy.setStatus(NnstatpogType.OPEN.getCode());
		contractCopy.setDatumSklenitve(utilsEJB.getCurrentDBLocalDate());
		contractCopy.setDatumPrekinitve(null);
		
		// Under classification numbering the copy must not carry the original's klasa and
		// registration number.
		if (settingsEJB.getMarinaMarinaBooleanSetting(marinaProxy, SNastavitveNaziv.CONTRACT_CLASSIFICATION_NUMBERING, false)) {
			contractCopy.setKlasa(null);
			contractCopy.setRegStevilka(null);
		}
		
		return contractCopy;
	}
	
	private void changeOwnerOnContractsAndTheirReservations(MarinaProxy marinaProxy, List<MPogodbe> contracts, Kupci newOwner) {
		for (MPogodbe contract : contracts) {
			changeOwnerOnContract(marinaProxy, contract, newOwner);
			rezervacEJB.changeOwnerOnContractReservations(marinaProxy, contract.getIdPogodbe(), newOwner);
		}
	}
	
	private void changeOwnerOnContract(MarinaProxy marinaProxy, MPogodbe contract, Kupci newOwner) {
		// The existing owner signature is cleared together with the owner change.
		contract.setIdLastnika(newOwner.getId_2());
		contract.setIdOwnerSignature(null);
		updateMPogodbe(marinaProxy, contract);
	}
	
	private void updateFutureContractsOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData) throws CheckException {
		Plovila vessel = utilsEJB.findEntity(Plovila.class, changeVesselOwnerData.getIdPlovila());
		Kupci newOwner = utilsEJB.findEntity(Kupci.class, changeVesselOwnerData.getIdLastnikaNew());
		
		// Looked up by the vessel's current owner, before any change. Finding no contracts is an
		// error for every option.
		List<MPogodbe> futureContracts = getAllActiveAndFutureContractsForVesselAndOwner(vessel.getId_2(), vessel.getIdLastnika());
		if (Utils.isNullOrEmpty(futureContracts)) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("FUTURE_CONTRACTS")));
		}
		
		// Only MODIFY_AND_ACTIVATE_NOW changes anything; every other option leaves the contracts
		// as they are.
		switch (changeVesselOwnerData.getFutureContractOption()) {
			case MODIFY_AND_ACTIVATE_NOW:
				changeOwnerOnContractsAndTheirReservations(marinaProxy, futureContracts, newOwner);
				break;
			default:
				break;
		}
	}	
	
	@Override
	public void removeContractLocation(MarinaProxy marinaProxy, Long idPogodbe) throws CheckException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		// A missing or non-child contract is silently ignored.
		if(Objects.isNull(contract) || !contract.isChild()) {
			return;
		}
		
		// The master id is copied because it is cleared two lines below and is still needed to
		// update the master afterwards.
		Long idMaster = new Long(contract.getIdMaster());
		contract.setDatumPrekinitve(utilsEJB.getCurrentDBLocalDate());
		contract.setStatus(NnstatpogType.CANCELLATION.getCode());
		contract.setIdMaster(null);
		
		updateContractDependentDataOnContractCancellation(marinaProxy, contract);
		updateMPogodbe(marinaProxy, contract);
		updateMasterContractEndDate(idMaster);
		rezervacEJB.cancelContractLocation(marinaProxy, contract.getIdPogodbe());
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void cancelContractInNewTransaction(MarinaProxy marinaProxy, Long idPogodbe, LocalDate cancellationDate) {
		// Runs in its own transaction, so the cancellation commits independently of the caller. An
		// IrmException is only logged here and does not reach or roll back the caller.
		try {
			cancelContract(marinaProxy, idPogodbe, cancellationDate);
		} catch (IrmException e) {
			Logger.log(e);
		}
	}

	@Override
	public void cancelContract(MarinaProxy marinaProxy, Long idPogodbe,LocalDate cancellationDate) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		if(Objects.isNull(contract)){
			return;
		}
		cancelContract(marinaProxy, contract, cancellationDate);
	}
	
	private void cancelContract(MarinaProxy marinaProxy, MPogodbe contract, LocalDate cancellationDate) throws IrmException {
		cancelContract(marinaProxy, contract, cancellationDate, null, false);
	}
	
	private void cancelContract(MarinaProxy marinaProxy, MPogodbe contract,LocalDate cancellationDate, String cancellationComment, boolean createCredit) throws IrmException {
		// Computed before any field changes. Quotes and non-regular contracts always end up
		// CANCELLED, but they skip the berth and vessel cleanup and the reservation cancellation
		// below.
		boolean quoteOrNotRegular = contract.isQuoteOrExpiredQuote() || !isRegularContract(contract);	
		// A null date means cancel as of the current database date.
		if(Objects.isNull(cancellationDate)) {
			cancellationDate = utilsEJB.getCurrentDBLocalDate();
		}
		
		// Any non-blank block-out flag is reset to NO.
		if(StringUtils.isNotBlank(contract.getBlockOut())) {
			contract.setBlockOut(YesNoKey.NO.engVal());
		}
		
		// Cancelling after the actual end date is rejected. A null end date allows any date.
		if(Objects.nonNull(contract.getDatumKonca()) && cancellationDate.isAfter(contract.getDatumKonca())) {
			throw new IrmException(marinaProxy.getTranslation("ILEGAL_CANCELLATION_DATE"));
		}
		
		contract.setDatumPrekinitve(cancellationDate);
		contract.setCancelComment(cancellationComment);
		
		// A regular contract only switches to CANCELLED when the date qualifies. Otherwise it
		// keeps its status and only datumPrekinitve and the comment are stored.
		if(shouldContractBeCancelledOnDate(contract, cancellationDate) && !quoteOrNotRegular) {
			contract.setStatus(NnstatpogType.CANCELLED.getCode());
			updateContractDependentDataOnContractCancellation(marinaProxy, contract);
		}
		
		if(quoteOrNotRegular) {
			contract.setStatus(NnstatpogType.CANCELLED.getCode());
		}
		
		updateMPogodbe(marinaProxy, contract);
		
		// A linked waitlist entry is marked as cancelled by contract.
		if(Objects.nonNull(contract.getIdWaitlist())){
			waitlistEJB.updateWaitlistStatus(marinaProxy, contract.getIdWaitlist(), WaitlistStatus.Status.CANCELLED_CONTRACT);
		}
		
		if(Objects.nonNull(contract.getIdPlovila()) && !quoteOrNotRegular) {
			LocalDate reservationCancellationDate = getContractCancellationDateForReservation(contract, cancellationDate);
			rezervacEJB.cancelContract(marinaProxy, contract.getIdPogodbe(), DateUtils.convertLocalDateToDate(reservationCancellationDate));
		}
		
		// Reverses the contract's unreversed BY_POST and REGISTER invoices. This happens only when
		// the caller asks for credit.
		if(createCredit) {
			List<Saldkont> contractInvoices = saldkontEJB.getUnreversedSaldkontTransactionsByIdPogodbeAndVrstaRacunaList(contract.getIdPogodbe(),
					Arrays.asList(Nknjizba.NknjizbaType.BY_POST.getCode(), Nknjizba.NknjizbaType.REGISTER.getCode()));
			saldkontEJB.cancelSaldkontList(marinaProxy, contractInvoices, true);	
		}
		
		// Children get the same date and credit flag but no comment. Each child re-evaluates its
		// own quote, regular and date rules.
		if(contract.isMaster()) {
			cancelAllChildContracts(marinaProxy, contract, cancellationDate, createCredit);
		}
	}
	
	@Override
	public void cancelContract(MarinaProxy marinaProxy, ContractCancelData contractCancelData) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, contractCancelData.getIdPogodbe());
		if(Objects.isNull(contract)) {
			return;
		}
		
		// A blank comment is rejected only when the marina setting makes it mandatory.
		if(StringUtils.isBlank(contractCancelData.getCancellationComment()) 
				&& settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.MANDATORY_CONTRACT_CANCELLATION_COMMENT)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("CANCELLATION_COMMENT")));
		}
		
		cancelContract(marinaProxy, contract, contractCancelData.getCancellationDate(), 
				contractCancelData.getCancellationComment(), Utils.getPrimitiveFromBoolean(contractCancelData.getCreateCredit()));
	}
	
	@Override
	public boolean shouldContractBeCancelledOnDate(MPogodbe contract, LocalDate cancellationDate) {
		// A date on or before the start always cancels at once, even if that start lies in the
		// future.
		if(Objects.nonNull(contract.getDatumZacetka()) && DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(cancellationDate, contract.getDatumZacetka())) {
			return true;
		}
		LocalDate currentDate = utilsEJB.getCurrentDBLocalDate();
		// With the setting on, the contract stays valid on the cancellation day, so cancelling for
		// today leaves it active. Example: today is 10 June and the cancellation date is 10 June;
		// it is cancelled now only when the setting is off.
		if(settingsEJB.isContractStillValidOnCancellationDate(false)) {
			return cancellationDate.isBefore(currentDate);
		} else {
			return DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(cancellationDate, currentDate);
		}
	}
	
	private void updateContractDependentDataOnContractCancellation(MarinaProxy marinaProxy, MPogodbe contract) {
		// For a contract with a vessel, this clears the vessel's contract berth fields, detaches
		// the berths and deletes the matching privezi rows. Without a vessel, only rows with a
		// null vessel are deleted.
		if(Objects.nonNull(contract.getIdPlovila())) {
			updateBoatDataOnContractCancellation(marinaProxy, contract.getIdPlovila());
			List<Nnprivez> berths = nnprivezEJB.getAllBerthsByIdPlovilaPogodba(contract.getIdPlovila());
			for(Nnprivez berth : berths) {
				berth.setIdPlovilaPogodba(null);
				nnprivezEJB.updateNnprivez(marinaProxy, berth);
			}
			priveziEJB.deleteFromPriveziByIdPogodbeAndIdPlovila(contract.getIdPogodbe(), contract.getIdPlovila());
		} else {
			priveziEJB.deleteFromPriveziByIdPogodbeAndNullIdPlovila(contract.getIdPogodbe());
		}
	}
	
	private void updateBoatDataOnContractCancellation(MarinaProxy marinaProxy, Long idPlovila) {
		Plovila plovila = utilsEJB.findEntity(Plovila.class, idPlovila);
		// A vessel id that no longer resolves is skipped.
		if(plovila == null) return;
		plovila.setPogodbeniObjektPriveza(null);
		plovila.setPogodbenaNPriveza(null);
		plovilaEJB.updatePlovila(marinaProxy, plovila);
	}
	
	private LocalDate getContractCancellationDateForReservation(MPogodbe contract, LocalDate cancellationDate) {
		// For a master, the date is clamped only if some child's start..end range covers it, both
		// ends inclusive. Otherwise it is passed through unchanged.
		if(contract.isMaster()) {
			List<MPogodbe> childContracts = getAllContractsByIdMaster(contract.getIdPogodbe());
			Predicate<MPogodbe> cancelDateInDateRangePredicate = m ->
					Objects.nonNull(m.getDatumZacetka())
					&& DateUtils.isLocalDateAfterOrEqualToAnotherLocalDate(cancellationDate, m.getDatumZacetka())
					&& Objects.nonNull(m.getDatumKonca())
					&& DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(cancellationDate, m.getDatumKonca());	
			
			if(childContracts.stream().anyMatch(cancelDateInDateRangePredicate)) {
				return getContractStartOrEndDateIfCancellationDateOutOfRange(contract, cancellationDate);
			}
		} else if(contract.isChild()){
			return getContractStartOrEndDateIfCancellationDateOutOfRange(contract, cancellationDate);	
		}		
		return cancellationDate;
	}
	
	/**
	 * Clamps the reservation date into the contract range. Example: start 1 May and cancellation
	 * 20 April gives 1 May. End 30 June and cancellation 5 July gives 1 July, or 30 June when the
	 * setting is on.
	 */
	private LocalDate getContractStartOrEndDateIfCancellationDateOutOfRange(MPogodbe contract, LocalDate cancellationDate) {
		if(Objects.nonNull(contract.getDatumZacetka()) && cancellationDate.isBefore(contract.getDatumZacetka())) {
			return contract.getDatumZacetka();
		}
		if(Objects.nonNull(contract.getDatumKonca()) && cancellationDate.isAfter(contract.getDatumKonca())) {
			// the day after the end date, unless the contract stays valid on the cancellation day itself
			if(!settingsEJB.isContractStillValidOnCancellationDate(false)) {
				return contract.getDatumKonca().plusDays(1);
			} else {
				return contract.getDatumKonca();
			}
		}
		return cancellationDate;
	}
	
	private void cancelAllChildContracts(MarinaProxy marinaProxy, MPogodbe masterContract, LocalDate cancellationDate, boolean createCredit) throws IrmException {
		List<MPogodbe> childContracts = getAllContractsByIdMaster(masterContract.getIdPogodbe());
		for (MPogodbe childContract : childContracts) {
			cancelContract(marinaProxy, childContract, cancellationDate, null, createCredit);
		}
	}
	
	private List<MPogodbe> getAllContractsByIdMaster(Long idMaster) {
		TypedQuery<MPogodbe> query = em.createNamedQuery("MPogodbe.getAllActiveByIdMaster", MPogodbe.class);
		query.setParameter("idMaster", idMaster);
		return query.getResultList();
	}
	
	private List<MPogodbe> getOpenOrActiveContractsForVesselAndOwner(Long idPlovila, Long idLastnika) {
		TypedQuery<MPogodbe> query = em.createNamedQuery("MPogodbe.getAllOpenOrActiveByIdPlovilaAndIdLastnika", MPogodbe.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("idLastnika", idLastnika);
		return query.getResultList();
	}
}
