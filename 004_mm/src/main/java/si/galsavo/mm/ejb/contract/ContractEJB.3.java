package si.galsavo.mm.ejb.contract;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerContactPersonEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerFileEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.nnprivez.PriveziEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.service.SampleEJBLocal;
import si.galsavo.mm.ejb.util.BroadcastEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.AlarmData;
import si.galsavo.mm.entities.ContractType;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nnalarmmodule;
import si.galsavo.mm.entities.NndatotekeKupcevVrsta;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nntopic;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.PrintPrevod;
import si.galsavo.mm.entities.Privezi;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VKontOsbLastnik;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.CommonParam;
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
	private ContractBerthEJBLocal contractBerthEJB;
	@EJB
	private EmailTemplateEJBLocal emailTemplateEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;
	@EJB
	private OwnerFileEJBLocal ownerFileEJB;
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;
	@EJB
	private OwnerContactPersonEJBLocal ownerContactPersonEJB;
	@EJB
	private BroadcastEJBLocal broadcastEJB;;
	
	private void updateBoatContractStatusesAndBerthsAndCreateReservationIfNeeded(MarinaProxy marinaProxy, MPogodbe mPogodbe) throws CheckException {
		// With no berth list given, the list is taken from the single contract berth; it may stay
		// empty if that berth is missing.
		if(Utils.isNullOrEmpty(mPogodbe.getIdPrivezList())) {
			mPogodbe.setIdPrivezList(getContractBerthIdsFromContract(mPogodbe));
		}
		if(!Utils.isNullOrEmpty(mPogodbe.getIdPrivezList())) {
			priveziEJB.updateContractPriveziForVessel(marinaProxy, mPogodbe.getIdPrivezList(), mPogodbe.getIdPlovila(), mPogodbe.getIdPogodbe());
			//In case that berths or vessel changed, update contract berths
			contractBerthEJB.updateContractBerths(marinaProxy, mPogodbe.getIdPogodbe(), mPogodbe.getIdPrivezList());
		}
		// The reservation step runs whenever a vessel is set, even if the berth list is still
		// empty.
		if(Objects.nonNull(mPogodbe.getIdPlovila())) {
			updateContractStatusesAllDataDependentFromContractsForVessel(mPogodbe.getIdPlovila());
			rezervacEJB.createOrUpdateContractReservationFromContract(marinaProxy, mPogodbe.getIdPogodbe(), nnprivezEJB.getNnprivezPlovilaMovementDataListFromIdPrivezList(mPogodbe.getIdPrivezList()));
		}
	}

	private List<Long> getContractBerthIdsFromContract(MPogodbe mPogodbe) {
		Nnprivez contractBerth = utilsEJB.findEntity(Nnprivez.class, mPogodbe.getIdPrivez());
		// Gives a one-element list, or an empty list when the berth is not found or has no
		// idPrivez.
		return (contractBerth == null) || (contractBerth.getIdPrivez() == null) ? Collections.emptyList() : Arrays.asList(contractBerth.getIdPrivez());
	}
	
	private void sendContractNotificationsAfterInsertOrUpdate(MarinaProxy marinaProxy, boolean insertOperation, MPogodbe contract) throws IrmException {
		if(Utils.getPrimitiveFromBoolean(contract.getApproved())) {
			// The flush writes pending contract changes so that queries run by the alarm and
			// report steps see them in this transaction.
			em.flush();
			createContractApprovedAlarm(marinaProxy, contract);
			// The report is rebuilt and mail queued only when the location has at least one active
			// CONTRACT_APPROVED template.
			if(emailTemplateEJB.countAllActiveEmailTemplatesByTypeAndLocation(EmailTemplateType.CONTRACT_APPROVED.getCode(), marinaProxy.getLocationId()) > 0L) {
				rebuildContractReport(marinaProxy, contract.getIdPogodbe(), contract.getIdPrintPrevod());
				// Flushed again so the rebuilt report is visible before emails are queued.
				utilsEJB.flush();
				PrintPrevod printPrevod = utilsEJB.findEntity(PrintPrevod.class, contract.getIdPrintPrevod());
				// A template bound to the print translation takes precedence; otherwise the
				// generic CONTRACT_APPROVED type is used.
				if(Objects.nonNull(printPrevod) && Objects.nonNull(printPrevod.getIdEmailTemplate())) {
					emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy,
							printPrevod.getIdEmailTemplate(),contract.getIdPogodbe());
				} else {
					emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy,
							EmailTemplateType.CONTRACT_APPROVED.getCode(), contract.getIdPogodbe());
				}
			}
		}
	}
	
	private void createContractApprovedAlarm(MarinaProxy marinaProxy, MPogodbe contract) {
		// A DATA_UPDATE alarm with a topic, unlike the DATA_ALARM sent when approval is still
		// required.
		AlarmData alarmData = new AlarmData(Nnalarmmodule.AlarmModuleType.MARINA_MASTER, Nnalarm.AlarmType.DATA_UPDATE, "M_POGODBE",
				String.valueOf(contract.getIdPogodbe()), contract.getIdLastnika(), contract.getIdPlovila());
		alarmData.setTopicType(Nntopic.TopicType.CONTRACT_APPROVED);
		alarmData.setAlarmCheck(AlarmCheck.AlarmCheckType.CONTRACT_APPROVED.getCode());
		alarmData.setCommonParam(new CommonParam.Builder().setIdPogodbe(contract.getIdPogodbe()).
				setIdKupca(contract.getIdLastnika()).setIdPlovila(contract.getIdPlovila()).build());
		alarmEJB.insertAlarmFromAlarmCheckReceive(marinaProxy, AlarmCheck.AlarmCheckType.CONTRACT_APPROVED, alarmData);
	}
	
	@Override
	public boolean isRegularContract(MPogodbe contract) {
		if(Objects.isNull(contract)) {
			return false;
		}
		ContractType contractType = utilsEJB.findEntity(ContractType.class, contract.getTipPogodbe());
		// A missing contract type or a blank regular flag counts as regular.
		return (Objects.isNull(contractType) || StringUtils.isBlank(contractType.getRegular())) ? true : StringUtils.getBoolFromEngStr(contractType.getRegular());
	}
	
	@Override
	public boolean isBerthRequiredForContract(MPogodbe contract) {
		if(Objects.isNull(contract)) {
			return false;
		}
		// A berth is required only when a vessel is set and the contract is regular.
		if(Objects.nonNull(contract.getIdPlovila()) && isRegularContract(contract)) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isContractSignatureFromMultipleCustomersEnabled(MPogodbe contract) {
		// A blank contract type returns false without a lookup.
		if(Objects.isNull(contract) || StringUtils.isBlank(contract.getTipPogodbe())) {
			return false;
		}
		ContractType contractType = utilsEJB.findEntity(ContractType.class, contract.getTipPogodbe());
		if(Objects.nonNull(contractType) && StringUtils.getBoolFromEngStr(contractType.getMultipleCustomerSignature())) {
			return true;
		}
		return false;
	}
	@Override
	public boolean isOwnerFirstContractSigner(MarinaProxy marinaProxy, Long idLastnika, MPogodbe contract) {
		if(!isContractSignatureFromMultipleCustomersEnabled(contract)) {
			return false;
		}
		// The contact person is looked up for the contract's owner, not for the idLastnika
		// argument.
		VKontOsbLastnik ownerContactPerson = ownerContactPersonEJB.getFirstPreferredContactPersonForOwner(marinaProxy, contract.getIdLastnika());
		if(Objects.isNull(ownerContactPerson)) {
			return false;
		}
		// A given idLastnika that equals the contact person's idOsebe returns false; a null
		// idLastnika falls through to true.
		if(!Objects.isNull(idLastnika) && !NumberUtils.isNotEqualTo(idLastnika, ownerContactPerson.getIdOsebe())) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean isContractAlreadySignedByOwner(MarinaProxy marinaProxy, Long idLastnika, MPogodbe contract) {
		// A stored owner signature is enough; otherwise, with multi-customer signing, any
		// SIGNATURE file on the contract counts as signed by the owner.
		if(Objects.nonNull(contract.getIdOwnerSignature())) {
			return true;
		} else if(isOwnerFirstContractSigner(marinaProxy, idLastnika, contract)) {
			if(Objects.nonNull(ownerFileEJB.getLastDatotekeKupcevByIdPogodbeAndVrsta(marinaProxy, contract.getIdPogodbe(), NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.SIGNATURE.getCode()))) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean shouldCreditCardBeInsertedBeforeContractSignature(MarinaProxy marinaProxy, MPogodbe contract) {
		Kupci owner = utilsEJB.findEntity(Kupci.class, contract.getIdLastnika());
		// An owner who does not allow card usage gets false before either setting is read; a
		// missing owner does not block.
		if(Objects.nonNull(owner) && !StringUtils.getBoolFromEngStr(owner.getAllowCcUsage())) {
			return false;
		}
		// This setting asks for a card even when preferred cards already exist.
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CC_DATA_INPUT_BEFORE_CONTRACT_SIGNATURE)) {
			return true;
		}
		if(Objects.nonNull(contract) && settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CHECK_CREDIT_CARD_ON_CONTRACT_SIGNATURE)) {
			Long creditCardCount = ownerCreditCardEJB.countPreferredCreditCardsForOwnerAndBoat(marinaProxy, contract.getIdLastnika(), contract.getIdPlovila()); 
			// True only when neither the owner nor the boat has a preferred card.
			if(creditCardCount < 1L) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean isContractApprovalFromMultipleUsersEnabled() {
		return settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CONTRACT_APPROVALS_FROM_MULTIPLE_USERS);
	}
	
	@Override
	public boolean isContractApproved(MarinaProxy marinaProxy, Long idPogodbe) {
		return isContractApproved(marinaProxy, utilsEJB.findEntity(MPogodbe.class, idPogodbe));
	}
	
	@Override
	public boolean isContractApproved(MarinaProxy marinaProxy, MPogodbe contract) {
		if(Objects.isNull(contract) || Objects.isNull(contract.getIdPogodbe())) {
			return false;
		}
		if(isContractApprovalFromMultipleUsersEnabled()) {
			// With multi-user approval, only an approval by the current user counts; approvals by
			// other users still give false here.
			if(countContractApprovalsByIdPogodbeAndApprovedBy(contract.getIdPogodbe(), marinaProxy.getUser()) > 0L) {
				return true;
			}
			return false;
		} else {
			// In single-approver mode any non-blank approvedBy counts as approved, whoever it is.
			return StringUtils.isNotBlank(contract.getApprovedBy());
		}
	}
	
	private Long countContractApprovalsByIdPogodbeAndApprovedBy(Long idPogodbe, String approvedBy) {
		TypedQuery<Long> query = em.createNamedQuery("ContractApproval.countAllByIdPogodbeAndApprovedBy", Long.class);
		query.setParameter("idPogodbe", idPogodbe);
		query.setParameter("approvedBy", approvedBy);
		return QueryUtils.countResults(query);
	}
	
	@Override
	public List<Nuser> getContractApprovals(MPogodbe contract) {
		if(Objects.isNull(contract) || Objects.isNull(contract.getIdPogodbe())) {
			return Collections.emptyList();
		}
		if(isContractApprovalFromMultipleUsersEnabled()) {
			return getContractUserApprovalsByIdPogodbe(contract.getIdPogodbe());
		} else {
			// In single-approver mode the list has at most one user, found by the approvedBy key.
			Nuser user = utilsEJB.findEntity(Nuser.class, contract.getApprovedBy());
			return Objects.nonNull(user) ? Arrays.asList(user) : Collections.emptyList();
		}
	}
	
	private List<Nuser> getContractUserApprovalsByIdPogodbe(Long idPogodbe) {
		TypedQuery<Nuser> query = em.createNamedQuery("ContractApproval.getAllUserApprovalsByIdPogodbe", Nuser.class);
		query.setParameter("idPogodbe", idPogodbe);
		return query.getResultList();
	}
	
	@Override
	public void sendContractApprovalAlarm(MarinaProxy marinaProxy, MPogodbe contract) {
		AlarmData alarmData = new AlarmData(Nnalarmmodule.AlarmModuleType.MARINA_MASTER, Nnalarm.AlarmType.DATA_ALARM, "M_POGODBE",
				String.valueOf(contract.getIdPogodbe()), contract.getIdLastnika(), contract.getIdPlovila());
		alarmData.setCommonParam(new CommonParam.Builder().setIdPogodbe(contract.getIdPogodbe()).
				setIdKupca(contract.getIdLastnika()).setIdPlovila(contract.getIdPlovila()).build());
		alarmEJB.insertAlarmFromAlarmCheckReceive(marinaProxy, AlarmCheck.AlarmCheckType.CONTRACT_APPROVAL_REQUIRED, alarmData);
	}

	@Override
	public void sendSignContractRequest(Long idPogodbe) {
		broadcastEJB.sendContractSignRequest(idPogodbe);
	}
	
	@Override
	public void changeBerthOnContract(MarinaProxy marinaProxy, Long idPogodbe, Long idPrivez) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		if(Objects.isNull(contract) || Objects.isNull(idPrivez)) {
			return;
		}
		// The same berth is a no-op, so the contract save and sample update are not repeated.
		if(NumberUtils.isEqualTo(contract.getIdPrivez(), idPrivez)) {
			return;
		}
		contract.setIdPrivez(idPrivez);
		insertOrUpdateContract(marinaProxy, contract);
		// Samples are updated only after the contract and its berths have been saved.
		sampleEJB.updateBerthOnActiveContractSamples(marinaProxy, idPogodbe, idPrivez, true, true);
	}
	
	@Override
	public void moveContractToAnotherBoatWithSameOwner(MarinaProxy marinaProxy, Long idPogodbe, Long idPlovilaTo) throws CheckException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		// The source vessel id is captured before setIdPlovila below, because the berth and
		// reservation lookups further down still need the old id.
		Long idPlovilaFrom = new Long(contract.getIdPlovila());
		Plovila boatFrom = utilsEJB.findEntity(Plovila.class, idPlovilaFrom);
		Plovila boatTo = utilsEJB.findEntity(Plovila.class, idPlovilaTo);
		// Active regular means open or active, started on or before today's database date, and of
		// a regular type; only then must neither boat be in the marina, and only then does the
		// target boat get the contract data.
		boolean activeRegularContract = contract.isOpenOrActive() && DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(contract.getDatumZacetka(), utilsEJB.getCurrentDBLocalDate()) && isRegularContract(contract);
		performChecksBeforeContractMovement(marinaProxy, boatFrom, boatTo, activeRegularContract);
		
		contract.setIdPlovila(idPlovilaTo);
		updateMPogodbe(marinaProxy, contract);
		// The old boat loses its contract data only when its contract berth number matches this
		// contract's, so data from another contract stays in place.
		if(StringUtils.areTrimmedStrEql(contract.getNPriveza(), boatFrom.getPogodbenaNPriveza())) {
			plovilaEJB.updateVesselWithContractData(marinaProxy, boatFrom, null);
		}
		if(activeRegularContract) {
			plovilaEJB.updateVesselWithContractData(marinaProxy, boatTo, contract);
		}
		List<Privezi> contractBerths = priveziEJB.getAllPriveziByIdPogodbeAndIdPlovila(idPogodbe, idPlovilaFrom);
		for(Privezi berth : contractBerths) {
			berth.setIdPlovila(idPlovilaTo);
		}
		List<Rezervac> contractReservations = rezervacEJB.getAllReservationsByContract(idPogodbe);
		for(Rezervac reservation : contractReservations) {
			// Only reservations still on the old boat are moved to the new one.
			if(NumberUtils.isEqualTo(reservation.getIdPlovila(), idPlovilaFrom)) {
				rezervacEJB.fillRezervacWithVesselData(reservation, boatTo);
				rezervacEJB.updateRezervac(marinaProxy, reservation);
			}
		}
		// Children are moved recursively to the same target, and each child repeats the owner and
		// location checks against its own boat.
		if(contract.isMaster()) {
			List<MPogodbe> childContracts = getAllContractsByIdMaster(contract.getIdPogodbe());
			for(MPogodbe childContract : childContracts) {
				moveContractToAnotherBoatWithSameOwner(marinaProxy, childContract.getIdPogodbe(), idPlovilaTo);
			}
		}
	}
	
	/**
	 * Checks run in order: both boats exist, both have the same owner, then for an active regular
	 * contract neither boat has a known temporary location, the source boat being reported first.
	 */
	private void performChecksBeforeContractMovement(MarinaProxy marinaProxy, Plovila boatFrom, Plovila boatTo, boolean activeRegularContract) throws CheckException {
		if(Objects.isNull(boatFrom) || Objects.isNull(boatTo)) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("VESSEL_NS")));
		}
		if(NumberUtils.isNotEqualTo(boatFrom.getIdLastnika(), boatTo.getIdLastnika())) {
			throw new CheckException(marinaProxy.getTranslation("MULTIPLE_OWNERS_FOUND"));
		}
		if(activeRegularContract) {
			if(boatFrom.isTemporaryLocationKnown()) {
				throw new CheckException(marinaProxy.getTranslation("BOAT_MUST_NOT_BE_IN_MARINA", StringUtils.emptyIfNull(boatFrom.getIme())));
			} else if(boatTo.isTemporaryLocationKnown()) {
				throw new CheckException(marinaProxy.getTranslation("BOAT_MUST_NOT_BE_IN_MARINA", StringUtils.emptyIfNull(boatTo.getIme())));
			}
		}
	}

	/**
	 * The offer is linked and marked confirmed only after the contract has an id and its samples
	 * have been copied.
	 */
	@Override
	public MPogodbe createContractWithSamplesFromOffer(MarinaProxy marinaProxy, Long idDn, List<Long> idPrivezList) throws IrmException {
		MDeNa offer = utilsEJB.findEntity(MDeNa.class, idDn);
		MPogodbe contract = createAndInsertContractFromOffer(marinaProxy, offer, idPrivezList);
		sampleEJB.copyWorkOrderServicesToContractSamples(marinaProxy, offer.getIdDn(), contract.getIdPogodbe(), true);
		offer.setIdPogodbe(contract.getIdPogodbe());
		offer.setConfirmed(MDeNa.ConfirmedType.CONFIRMED.getCode());
		return contract;
	}

}
