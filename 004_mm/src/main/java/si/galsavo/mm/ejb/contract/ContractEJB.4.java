package si.galsavo.mm.ejb.contract;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.enums.URLParam;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.service.SampleEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mm.entities.WebPageTemplate;
import si.galsavo.mm.enums.NnstatpogType;
import si.galsavo.mm.enums.RezervacStornoType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.ChangeVesselOwnerData;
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
	private RezervacEJBLocal rezervacEJB;
	@EJB
	private SampleEJBLocal sampleEJB;
	@EJB
	private ContractChainEJBLocal contractChainEJB;

	private MPogodbe createAndInsertContractFromOffer(MarinaProxy marinaProxy, MDeNa offer, List<Long> idPrivezList) throws IrmException {
		MPogodbe contract = createContractFromOffer(offer);
		// The first berth in the list becomes the contract's main berth. A null or empty list
		// leaves the berth unset.
		if(Utils.isNotNullOrEmpty(idPrivezList)) {
			contract.setIdPrivez(idPrivezList.get(0));
			contract.setIdPrivezList(idPrivezList);
		}
		insertOrUpdateContract(marinaProxy, contract);
		return contract;
	}

	private MPogodbe createContractFromOffer(MDeNa offer) {
		MPogodbe contract = new MPogodbe();
		contract.setIdLastnika(offer.getIdLastnika());
		contract.setIdPlovila(offer.getIdPlovila());
		contract.setKomentar(offer.getKomentar());
		return contract;
	}

	@Override
	public MPogodbe createAndInsertContractFromRegularReservation(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList,
			Long idDn, boolean copyWorkOrderServices) throws IrmException {
		MPogodbe contract = createAndInsertContractFromRegularReservation(marinaProxy, rezervac, idPrivezList);

		// Services are copied only when a work order id is given and copying is requested. The
		// contract is inserted first because the copy needs its generated id.
		if(Objects.nonNull(idDn) && copyWorkOrderServices){
			sampleEJB.copyWorkOrderServicesToContractSamples(marinaProxy, idDn, contract.getIdPogodbe(), false);
		}

		return contract;
	}

	private MPogodbe createAndInsertContractFromRegularReservation(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList) throws IrmException {
		// Only a persisted reservation has an id to reverse. It is reversed before the contract is
		// inserted, and a new unsaved reservation goes straight to contract creation.
		if(Objects.nonNull(rezervac.getId())) {
			rezervacEJB.doReversalOnRezervac(marinaProxy, rezervac.getId(), RezervacStornoType.CONTRACT_CREATE_OR_UPDATE.getCode(), null);
		}
		MPogodbe contract = createAndInsertContractFromReservation(marinaProxy, rezervac, idPrivezList);
		return contract;
	}

	private MPogodbe createAndInsertContractFromReservation(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList) throws IrmException {
		MPogodbe contract = createContractFromReservation(marinaProxy, rezervac, idPrivezList);
		checkAndInsertOrUpdateMPogodbe(marinaProxy, contract);
		return contract;
	}

	private MPogodbe createContractFromReservation(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList) {
		// If the reservation's berth is not found, the berth id, object and berth number stay
		// null. The full berth list is still stored as given.
		Nnprivez mainBerth = utilsEJB.findEntity(Nnprivez.class, rezervac.getIdPrivez());

		MPogodbe mPogodbe = new MPogodbe();
		mPogodbe.setIdLastnika(rezervac.getIdLastnika());
		mPogodbe.setIdPlovila(rezervac.getIdPlovila());
		if(Objects.nonNull(mainBerth)) {
			mPogodbe.setIdPrivez(mainBerth.getIdPrivez());
			mPogodbe.setObjekt(mainBerth.getObjekt());
			mPogodbe.setNPriveza(mainBerth.getNPriveza());
		}

		mPogodbe.setDatumSklenitve(utilsEJB.getCurrentDBLocalDate());
		mPogodbe.setDatumZacetka(DateUtils.convertDateToLocalDate(rezervac.getDatumRezervacije()));
		mPogodbe.setDatumKonca(DateUtils.convertDateToLocalDate(rezervac.getDatumDo()));
		// The reservation's timestamps are split, with the date going into the start and end
		// fields and the time of day into timeFrom and timeTo.
		mPogodbe.setTimeFrom(DateUtils.convertDateToLocalDateTime(rezervac.getDatumRezervacije()).toLocalTime());
		mPogodbe.setTimeTo(DateUtils.convertDateToLocalDateTime(rezervac.getDatumDo()).toLocalTime());
		// The planned end starts out equal to the reservation's end date.
		mPogodbe.setPredvideniDatumKonca(mPogodbe.getDatumKonca());
		mPogodbe.setKomentar(rezervac.getKomentar());
		mPogodbe.setIdPrivezList(idPrivezList);

		setDefaultContractValues(marinaProxy, mPogodbe);
		return mPogodbe;
	}

	@Override
	public void createSeasonalContractLocationsFromAnnualContract(MarinaProxy marinaProxy, Long idPogodbe) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		// Only an annual contract that has no location yet gets locations generated from its
		// samples.
		if(contract.isAnnual() && !contractChainEJB.hasContractAnyLocation(idPogodbe)) {
			List<MVzorciPs> samples = sampleEJB.getAllActiveSamplesByIdPogodbe(idPogodbe);
			for(MVzorciPs sample : samples) {
				MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, sample.getStoritev());
				// A sample qualifies only if its service code exists, that code's berth flag reads
				// as true, and the sample carries a berth.
				if(Objects.nonNull(serviceCode) && StringUtils.getBoolFromEngStr(serviceCode.getPrivez())
						&& Objects.nonNull(sample.getIdPrivez())) {
					createContractFromSample(marinaProxy, sample, true);
				}
			}
		}
	}

	private void createContractFromSample(MarinaProxy marinaProxy, MVzorciPs sample, boolean contractLocation) throws IrmException {
		MPogodbe mainContract = utilsEJB.findEntity(MPogodbe.class, sample.getIdPogodbe());
		Nnprivez berth = utilsEJB.findEntity(Nnprivez.class, sample.getIdPrivez());

		MPogodbe contract = new MPogodbe();
		contract.setIdLastnika(mainContract.getIdLastnika());
		contract.setIdPlovila(mainContract.getIdPlovila());
		contract.setNnlocationId(mainContract.getNnlocationId());
		contract.setStatus(NnstatpogType.OPEN.getCode());
		contract.setDatumZacetka(sample.getDatumZacetkaDate());
		contract.setDatumKonca(sample.getDatumKoncaDate());
		// Location contracts point back to the annual contract through idMaster. Other callers get
		// a standalone contract.
		if(contractLocation) {
			contract.setIdMaster(sample.getIdPogodbe());
		}
		if(Objects.nonNull(berth)) {
			contract.setIdPrivez(berth.getIdPrivez());
			contract.setObjekt(berth.getObjekt());
			contract.setNPriveza(berth.getNPriveza());
		}
		insertOrUpdateContract(marinaProxy, contract);
	}

	@Override
	public String createUrlAddressForContractSignature(MarinaProxy marinaProxy, MPogodbe contract, Long idLastnika,
			boolean requestCcToken, String signatureContactEmailTemplateId){
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		String baseUrl = CommonUtils.getURLAddressForWebApplicationPath(globalServerAddress, "portalmobile");

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(baseUrl);

		// The base URL gets a fresh "?", so it must not already carry a query string. Every later
		// parameter is appended with "&".
		urlBuilder.append("?").append(URLParam.ACTION.getName()).append("=signature");
		urlBuilder.append("&").append(URLParam.TYPE.getName()).append("=contract");
		urlBuilder.append("&").append(URLParam.HASH.getName()).append("=").append(contract.getIdHash());

		// The owner hash is added only when an owner id is given and multi-customer signing is
		// enabled for the contract. An unknown owner id adds nothing.
		if(Objects.nonNull(idLastnika) && isContractSignatureFromMultipleCustomersEnabled(contract)) {
			Kupci owner = utilsEJB.findEntity(Kupci.class, idLastnika);
			if(Objects.nonNull(owner)) {
				urlBuilder.append("&").append(URLParam.OWNER_HASH.getName()).append("=").append(owner.getIdHash());
			}
		}

		// The token parameter is sent only to turn it off. When it is absent, the default applies.
		if(!requestCcToken) {
			urlBuilder.append("&").append(URLParam.CC_TOKEN.getName()).append("=false");
		}

		// The location code is added only when the contract's location exists.
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, contract.getNnlocationId());
		if(Objects.nonNull(location)) {
			urlBuilder.append("&").append(URLParam.LOCATION.getName()).append("=").append(location.getSifra());
		}

		if(StringUtils.isNotBlank(signatureContactEmailTemplateId)) {
			urlBuilder.append("&").append(URLParam.SIGNATURE_CONTACT_EMAIL_TEMPLATE_ID.getName()).append("=").append(signatureContactEmailTemplateId);
		}

		return urlBuilder.toString();
	}

	@Override
	public String generateContractNameFromInstruction(MarinaProxy marinaProxy, VPogodbe contract, String buildInstruction){
		// A null contract is replaced by an empty view so the getters below can still be called.
		if(Objects.isNull(contract)) {
			contract = new VPogodbe();
		}
		// buildInstruction must not be null, because the String copy constructor throws on null.
		String contractName = new String(buildInstruction);

		contractName = StringUtils.replaceStringWithLocalDate(contractName,
				MPogodbe.ContractInstructionTag.CONTRACT_DATE_FROM.getCode(), contract.getDatumZacetka(), marinaProxy.getLocale());
		contractName = StringUtils.replaceStringWithLocalDate(contractName,
				MPogodbe.ContractInstructionTag.CONTRACT_DATE_TO.getCode(), contract.getDatumKonca(), marinaProxy.getLocale());

		contractName = StringUtils.replaceStringWithLocalDate(contractName,
				MPogodbe.ContractInstructionTag.CONTRACT_CANCEL_DATE.getCode(), contract.getDatumPrekinitve(), marinaProxy.getLocale());

		// Tags are replaced one after another. Text inserted by an earlier step, such as the
		// comment, is scanned again by the later replacements.
		contractName = StringUtils.replaceString(contractName,
				MPogodbe.ContractInstructionTag.CONTRACT_NUMBER.getCode(), contract.getnPogodbe());
		contractName = StringUtils.replaceString(contractName,
				MPogodbe.ContractInstructionTag.CONTRACT_STATUS_DESCRIPTION.getCode(), contract.getStatusOpis());
		contractName = StringUtils.replaceString(contractName,
				MPogodbe.ContractInstructionTag.CONTRACT_COMMENT.getCode(), contract.getKomentar());
		contractName = StringUtils.replaceString(contractName,
				MPogodbe.ContractInstructionTag.CONTRACT_BERTH.getCode(), contract.getNnprivezPrivez());
		contractName = StringUtils.replaceString(contractName,
				WebPageTemplate.WebPageTemplateInstructionTag.WEB_PAGE_TEMPLATE_NAME.getCode(), contract.getWebPageTemplateName());
		return contractName;
	}

	@Override
	public List<MPogodbe> getAllActiveAndFutureContracts() {
		TypedQuery<MPogodbe> query = em.createNamedQuery("MPogodbe.getAllOpenOrActiveOrFuture", MPogodbe.class);
		return query.getResultList();
	}

	@Override
	public List<MPogodbe> getAllContractsWithNonOpenOrActiveStatusForVesselsOnTempExit() {
		TypedQuery<MPogodbe> query = em.createNamedQuery("MPogodbe.getAllNonOpenOrActiveForVesselsOnTempExit", MPogodbe.class);
		return query.getResultList();
	}

	@Override
	public List<MPogodbe> getActiveContractsMarkedAsCancelled() {
		TypedQuery<MPogodbe> query = em.createNamedQuery("MPogodbe.getAllOpenOrActiveMarkedAsCancelled", MPogodbe.class);
		return query.getResultList();
	}

	// Updates contract statuses and the vessel and berth data derived from contracts, for all vessels
	@Override
	public void updateContractStatusesAndAllDataDependentFromContracts() {
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.REMOVE_BLOCK_OUT_ON_CONTRACT_EXPIRATION)) {
			// Runs only when the marina setting is on, and always before expired contracts get
			// their new status.
			em.createNamedQuery("MPogodbe.updateBlockOutForExpiredContractsForAll").executeUpdate();
		}
		// These bulk updates write straight to the database and bypass the persistence context.
		// Contracts, vessels or berths already loaded in it keep their old values.
		em.createNamedQuery("MPogodbe.updateStatusForExpiredContractsForAll").executeUpdate();
		em.createNamedQuery("Plovila.updateNullPogodbeniObjektPrivezaExpiredPogodbaDoForAll").executeUpdate();
		em.createNamedQuery("Plovila.updateNullPogodbenaNPrivezaExpiredPogodbaDoForAll").executeUpdate();
		em.createNamedQuery("Plovila.updateNullPogodbeniObjektPrivezaForAll").executeUpdate();
		em.createNamedQuery("Plovila.updateNullPogodbenaNPrivezaForAll").executeUpdate();
		em.createNamedQuery("Plovila.updatePogodbeniObjektPrivezaForAll").executeUpdate();
		em.createNamedQuery("Plovila.updatePogodbenaNPrivezaForAll").executeUpdate();
		em.createNamedQuery("Plovila.updatePogodbaOdForAll").executeUpdate();
		em.createNamedQuery("Plovila.updatePogodbaDoForAll").executeUpdate();
		em.createNamedQuery("Nnprivez.updateNullIdPlovilaPogodbaForAll").executeUpdate();
		em.createNamedQuery("Nnprivez.updateIdPlovilaPogodbaForAll").executeUpdate();
		em.createNamedQuery("Privezi.deleteInactiveContractsForAll").executeUpdate();
	}

	// Same updates as above, limited to one vessel
	@Override
	public void updateContractStatusesAllDataDependentFromContractsForVessel(Long idPlovila) {
		em.createNamedQuery("MPogodbe.updateStatusForExpiredContractsForVessel").setParameter("idPlovila", idPlovila).executeUpdate();
		em.createNamedQuery("Plovila.updateNullPogodbeniObjektPrivezaExpiredPogodbaDoForVessel").setParameter("idPlovila", idPlovila).executeUpdate();
		em.createNamedQuery("Plovila.updateNullPogodbenaNPrivezaExpiredPogodbaDoForVessel").setParameter("idPlovila", idPlovila).executeUpdate();
		em.createNamedQuery("Plovila.updateNullPogodbeniObjektPrivezaForVessel").setParameter("idPlovila", idPlovila).executeUpdate();
		em.createNamedQuery("Plovila.updateNullPogodbenaNPrivezaForVessel").setParameter("idPlovila", idPlovila).executeUpdate();
		em.createNamedQuery("Plovila.updatePogodbeniObjektPrivezaForVessel").setParameter("idPlovila", idPlovila).executeUpdate();
		em.createNamedQuery("Plovila.updatePogodbenaNPrivezaForVessel").setParameter("idPlovila", idPlovila).executeUpdate();
		em.createNamedQuery("Plovila.updatePogodbaOdForVessel").setParameter("idPlovila", idPlovila).executeUpdate();
		em.createNamedQuery("Plovila.updatePogodbaDoForVessel").setParameter("idPlovila", idPlovila).executeUpdate();
		em.createNamedQuery("Nnprivez.updateNullIdPlovilaPogodbaForVessel").setParameter("idPlovila", idPlovila).executeUpdate();
		// Unlike the other per-vessel queries, this one takes no idPlovila parameter.
		em.createNamedQuery("Nnprivez.updateIdPlovilaPogodbaForNotNullValues").executeUpdate();
		em.createNamedQuery("Privezi.deleteInactiveContractsForVessel").setParameter("idPlovila", idPlovila).executeUpdate();
	}

	@Override
	public void updateContractsOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData) throws IrmException {
		// Each part runs only when its option code is set. The current contract is handled before
		// future contracts.
		if(Objects.nonNull(changeVesselOwnerData.getCurrentContractOptionCode())) {
			updateCurrentContractOnVesselOwnerChange(marinaProxy, changeVesselOwnerData);
		}
		if(Objects.nonNull(changeVesselOwnerData.getFutureContractOptionCode())) {
			updateFutureContractsOnVesselOwnerChange(marinaProxy, changeVesselOwnerData);
		}
	}

	private void updateCurrentContractOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData) throws IrmException {
		Plovila vessel = utilsEJB.findEntity(Plovila.class, changeVesselOwnerData.getIdPlovila());
		Kupci newOwner = utilsEJB.findEntity(Kupci.class, changeVesselOwnerData.getIdLastnikaNew());
		// The contract is looked up for the vessel's owner as stored now, not the new owner from
		// the change data.
		MPogodbe currentContract = getLastInsertedOpenOrActiveContractForVesselAndOwner(vessel.getId_2(), vessel.getIdLastnika());

		// Runs before the switch, so no option is applied if a check throws.
		performChecksOnCurrentContractForVesselOwnerChange(marinaProxy, currentContract, changeVesselOwnerData);

		// Cases follow the declaration order of ChangeVesselOwnerData.CurrentContractOption
		switch (changeVesselOwnerData.getCurrentContractOption().ordinal()) {
			case 1:
				// The contract is cancelled as of the date taken from the owner-change data.
				cancelContract(marinaProxy, currentContract.getIdPogodbe(), changeVesselOwnerData.getContractDate());
				break;
			case 2:
				cancelCurrentContractAndCreateNewOnVesselOwnerChange(marinaProxy, currentContract, changeVesselOwnerData);
				break;
			case 3:
				createAndInsertNewContractWithSamplesFromExistingContractOnVesselOwnerChange(marinaProxy, currentContract, changeVesselOwnerData);
				break;
			case 4:
				// The shared owner-change routine takes a list, so the single current contract is
				// wrapped in one.
				changeOwnerOnContractsAndTheirReservations(marinaProxy, Arrays.asList(currentContract), newOwner);
				break;
			default:
				break;
		}
	}

}
