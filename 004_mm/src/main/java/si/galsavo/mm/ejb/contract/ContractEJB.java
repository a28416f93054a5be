package si.galsavo.mm.ejb.contract;

import java.time.LocalDate;
import java.util.Arrays;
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
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SKljuciEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateEJBLocal;
import si.galsavo.mm.ejb.email.EmailsEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerContactPersonEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerFileEJBLocal;
import si.galsavo.mm.ejb.location.LocationEJBLocal;
import si.galsavo.mm.ejb.loyalty.LoyaltyEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthOwnerEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.nnprivez.PriveziEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselFileEJBLocal;
import si.galsavo.mm.ejb.report.CrystalReportsEJBLocal;
import si.galsavo.mm.ejb.report.PrintEJBLocal;
import si.galsavo.mm.ejb.report.ReportBatchEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.rezervac.WaitlistEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoicePaymentEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontReportEJBLocal;
import si.galsavo.mm.ejb.service.InvoiceGeneratorEJBLocal;
import si.galsavo.mm.ejb.service.SampleEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.sifranti.ClassificationCounterEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.BroadcastEJBLocal;
import si.galsavo.mm.ejb.util.SloQRCodeGeneratorEJBLocal;
import si.galsavo.mm.ejb.util.TableColumnSortEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.NnclassPog;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.VPrivezLocation;
import si.galsavo.mm.enums.NnstatpogType;
import si.galsavo.mm.enums.SKljuciIdkljuc;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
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
	private SKljuciEJBLocal sKljuciEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private PriveziEJBLocal priveziEJB;
	@EJB
	private RezervacEJBLocal rezervacEJB;
	@EJB
	private SampleEJBLocal sampleEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private ContractChainEJBLocal contractChainEJB;
	@EJB
	private TableColumnSortEJBLocal tableColumnSortEJB;
	@EJB
	private BerthOwnerEJBLocal berthOwnerEJB;
	@EJB
	private LocationEJBLocal locationEJB;
	@EJB
	private ClassificationCounterEJBLocal classificationCounterEJB;
	@EJB
	private ContractBerthEJBLocal contractBerthEJB;
	@EJB
	private EmailTemplateEJBLocal emailTemplateEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private OwnerFileEJBLocal ownerFileEJB;
	@EJB
	private CrystalReportsEJBLocal crystalReportsEJB;
	@EJB
	private ReportBatchEJBLocal reportBatchEJB;
	@EJB
	private LoyaltyEJBLocal loyaltyEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private VesselFileEJBLocal vesselFileEJB;
	@EJB
	private InvoiceGeneratorEJBLocal invoiceGeneratorEJB;
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	@EJB
	private InvoicePaymentEJBLocal invoicePaymentEJB;
	@EJB
	private SaldkontReportEJBLocal saldkontReportEJB;
	@EJB
	private PrintEJBLocal printEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;
	@EJB
	private EmailsEJBLocal emailsEJB;
	@EJB
	private OwnerContactPersonEJBLocal ownerContactPersonEJB;
	@EJB
	private BroadcastEJBLocal broadcastEJB;
	@EJB
	private SloQRCodeGeneratorEJBLocal sloQRCodeGenerator;
	
	@EJB
	private WaitlistEJBLocal waitlistEJB;
	
	@Override
	public MPogodbe getLastOpenOrExpiredOwnerContract(Long idLastnika) {
		MPogodbe lastContract = null;
		TypedQuery<MPogodbe> queryLastOwnerContract = em.createNamedQuery("MPogodbe.getAllByIdLastnikaAndNullIdPlovilaByDateFromAndStatusList",
				MPogodbe.class);
		queryLastOwnerContract.setParameter("idLastnika", idLastnika);
		queryLastOwnerContract.setParameter("statusList", NnstatpogType.OPEN_AND_EXPIRED_CONTRACT_STATUS_CODE_LIST);	
		lastContract = QueryUtils.getFirstResultOrNull(queryLastOwnerContract);
		if(lastContract != null) {
			return lastContract;
		} else {
			TypedQuery<MPogodbe> queryLastBoatContract = em.createNamedQuery("MPogodbe.getAllByIdLastnikaByDateFromAndStatusList",
					MPogodbe.class);
			queryLastBoatContract.setParameter("idLastnika", idLastnika);
			queryLastBoatContract.setParameter("statusList", NnstatpogType.OPEN_AND_EXPIRED_CONTRACT_STATUS_CODE_LIST);	
			return QueryUtils.getFirstResultOrNull(queryLastBoatContract);
		}
	}
	
	@Override
	public MPogodbe getLastOpenOrExpiredOwnerContractForAllVesselsOrNoVessel(Long idLastnika) {
		MPogodbe lastContract = null;
		TypedQuery<MPogodbe> queryLastBoatContract = em.createNamedQuery("MPogodbe.getAllByIdLastnikaByDateFromAndStatusList",
				MPogodbe.class);
		queryLastBoatContract.setParameter("idLastnika", idLastnika);
		queryLastBoatContract.setParameter("statusList", NnstatpogType.OPEN_AND_EXPIRED_CONTRACT_STATUS_CODE_LIST);	
		lastContract = QueryUtils.getFirstResultOrNull(queryLastBoatContract);
		return lastContract;
	}
	
	@Override
	public LocalDate getLastVesselContractToDate(Long idPlovila) {
		TypedQuery<LocalDate> query = em.createNamedQuery(
				"MPogodbe.getMaxDatumKoncaByIdPlovilaAndStatusList", LocalDate.class);
		query.setParameter("idPlovila", idPlovila);
		// Gives null when the vessel has no contract in these statuses.
		query.setParameter("statusList", Arrays.asList(new String[] { "O", "A", "P" }));
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public Long getOpenOrActiveContractIdForVessel(Long idPlovila) {
		TypedQuery<Long> query = em.createNamedQuery("MPogodbe.getCurrentIdPogodbeByIdPlovila", Long.class);
		query.setParameter("idPlovila", idPlovila);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public MPogodbe getContractByIdHash(String idHash) {
		// Blank hashes return null without querying.
		if(StringUtils.isBlank(idHash)) {
			return null;
		}
		TypedQuery<MPogodbe> query = em.createNamedQuery("MPogodbe.getAllByIdHash", MPogodbe.class);
		query.setParameter("idHash", idHash);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public MPogodbe getContractByIdWaitlist(Long idWaitlist) {
		TypedQuery<MPogodbe> query = em.createNamedQuery("MPogodbe.getAllByIdWaitlist", MPogodbe.class);
		query.setParameter("idWaitlist", idWaitlist);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	@Override
	public MPogodbe getLastInsertedOpenOrActiveContractForVesselAndOwner(Long idPlovila, Long idLastnika) {
		List<MPogodbe> contracts = getOpenOrActiveContractsForVesselAndOwner(idPlovila, idLastnika);
		// Takes the first element of the list as the last inserted one. A null or empty list gives
		// null.
		return Utils.isNotNullOrEmpty(contracts) ? contracts.get(0) : null;
	}
	
	@Override
	public MPogodbe getLastInsertedContractForVessel(Long idPlovila) {
		TypedQuery<MPogodbe> query = em.createNamedQuery("MPogodbe.getLastByIdPlovila", MPogodbe.class);
		query.setParameter("idPlovila", idPlovila);
		List<MPogodbe> resultList = query.getResultList();
		return Utils.isNullOrEmpty(resultList) ? null : resultList.get(0);
	}
	
	@Override
	public MPogodbe getLastContractForVesselByDateFrom(Long idPlovila) {
		TypedQuery<MPogodbe> query = em.createNamedQuery("MPogodbe.getLastByIdPlovilaByDateFrom", MPogodbe.class);
		query.setParameter("idPlovila", idPlovila);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	@Override
	public void setDefaultContractValues(MarinaProxy marinaProxy, MPogodbe mPogodbe) {
		if(StringUtils.isBlank(mPogodbe.getStatus())) {
			String status = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_CONTRACT_STATUS);
			mPogodbe.setStatus(StringUtils.isNotBlank(status) ? 
					status : NnstatpogType.OPEN.getCode());
		}
		// Runs after the status default, so a new contract always gets orgStatus equal to its
		// starting status.
		if(StringUtils.isBlank(mPogodbe.getOrgStatus()) && StringUtils.isNotBlank(mPogodbe.getStatus())) {
			mPogodbe.setOrgStatus(mPogodbe.getStatus());
		}
		if(Objects.isNull(mPogodbe.getDatumSklenitve())) {
			mPogodbe.setDatumSklenitve(utilsEJB.getCurrentDBLocalDate());
		}
		if(Objects.isNull(mPogodbe.getDatumZacetka())) {
			mPogodbe.setDatumZacetka(getDefaultDateFromForContract(marinaProxy, mPogodbe));
		}
		if(Objects.isNull(mPogodbe.getPredvideniDatumKonca())) {
			// The expected end copies the actual end, which may itself still be null.
			mPogodbe.setPredvideniDatumKonca(mPogodbe.getDatumKonca());
		}
		if(StringUtils.isBlank(mPogodbe.getNPogodbe())) {
			// Passes updateCounter false, so the number is only previewed here and the counter is
			// not advanced.
			mPogodbe.setNPogodbe(getNPogodbeForContract(marinaProxy, mPogodbe, false));
		}
		if(StringUtils.isBlank(mPogodbe.getKlasa()) || StringUtils.isBlank(mPogodbe.getRegStevilka())) {
			// Called when either field is blank, but it overwrites neither field that is already
			// set.
			setClassAndRegistrationNumberToContractIfNeeded(marinaProxy, mPogodbe, false, false);
		}
		if(Objects.isNull(mPogodbe.getIdPrivez())) {
			// Any berths found here also feed the location and area defaults below.
			tryToAssignDefaultBerthsToContract(mPogodbe);
		}
		if(Objects.isNull(mPogodbe.getNnlocationId())) {
			setDefaultLocationIdToContract(marinaProxy, mPogodbe);
		}
		if(mPogodbe.isQuote() && Objects.isNull(mPogodbe.getExpirationDays())) {
			setDefaultExpirationDaysToContract(marinaProxy, mPogodbe);
		}
		// Fills both area and berth number from the berth when either is blank. If the berth no
		// longer exists, both stay as they were.
		if(Objects.nonNull(mPogodbe.getIdPrivez()) && (StringUtils.isBlank(mPogodbe.getObjekt()) || StringUtils.isBlank(mPogodbe.getNPriveza()))) {
			Nnprivez berth = utilsEJB.findEntity(Nnprivez.class, mPogodbe.getIdPrivez());
			if(Objects.nonNull(berth)) {
				mPogodbe.setObjekt(berth.getObjekt());
				mPogodbe.setNPriveza(berth.getNPriveza());
			}
		}
		// The block-out is copied only for a known period; a missing area sets it to null.
		if(StringUtils.isNotBlank(mPogodbe.getObjekt()) && mPogodbe.isPeriodKnown() && StringUtils.isBlank(mPogodbe.getBlockOut())) {
			Nnobjekt area = utilsEJB.findEntity(Nnobjekt.class, mPogodbe.getObjekt());
			mPogodbe.setBlockOut(Objects.nonNull(area) ? area.getContractBlockOut() : null);
		}
	}
	
	/**
	 * A child contract starts the day after its master's expected end, so a master ending on day
	 * 30 of a 30-day month gives a child starting on day 1 of the next month. Otherwise, or when
	 * the master or its end date is missing, the current database date is used.
	 */
	private LocalDate getDefaultDateFromForContract(MarinaProxy marinaProxy, MPogodbe contract) {
		if(contract.isChild()) {
			MPogodbe masterContract = utilsEJB.findEntity(MPogodbe.class, contract.getIdMaster());
			if(Objects.nonNull(masterContract) && Objects.nonNull(masterContract.getPredvideniDatumKonca())) {
				return masterContract.getPredvideniDatumKonca().plusDays(1L);
			}
		}
		return utilsEJB.getCurrentDBLocalDate();
	}

	/**
	 * A child contract always shares its master's number and gets null if the master is not found.
	 * Without the new-number setting, a vessel reuses the number of its last inserted contract,
	 * and the counter is used only when there is none.
	 */
	private String getNPogodbeForContract(MarinaProxy marinaProxy, MPogodbe mPogodbe, boolean updateCounter) {
		LocalDate date = Objects.nonNull(mPogodbe.getDatumSklenitve()) ? mPogodbe.getDatumSklenitve() : utilsEJB.getCurrentDBLocalDate();
		if(mPogodbe.isChild()) {
			MPogodbe masterContract = utilsEJB.findEntity(MPogodbe.class, mPogodbe.getIdMaster());
			return Objects.nonNull(masterContract) ? masterContract.getNPogodbe() : null;
		}
		if(settingsEJB.isNewContractNewNumber(true)) {
			return sKljuciEJB.getCounterOnDate(marinaProxy, SKljuciIdkljuc.POGODBA.getCode(), 
					DateUtils.convertLocalDateToDate(date), updateCounter, null).getCounterFormattedValue();
		} else {
			MPogodbe lastContractForVessel = getLastInsertedContractForVessel(mPogodbe.getIdPlovila());
			if(Objects.nonNull(lastContractForVessel) && StringUtils.isNotBlank(lastContractForVessel.getNPogodbe())) {
				return lastContractForVessel.getNPogodbe();
			} else {
				return sKljuciEJB.getCounterOnDate(marinaProxy, SKljuciIdkljuc.POGODBA.getCode(), 
						DateUtils.convertLocalDateToDate(date), updateCounter, null).getCounterFormattedValue();
			}
		}
	}
	
	/**
	 * Does nothing unless classification numbering is enabled and a counter exists for the date.
	 * The class is only filled when blank, while the registration number is also replaced when
	 * forceRegNumUpdate is set.
	 */
	private void setClassAndRegistrationNumberToContractIfNeeded(MarinaProxy marinaProxy, MPogodbe mPogodbe, boolean forceRegNumUpdate, boolean updateCounter) {
		if(!settingsEJB.getMarinaMarinaBooleanSetting(marinaProxy, SNastavitveNaziv.CONTRACT_CLASSIFICATION_NUMBERING, false)) {
			return;
		}
		LocalDate date = Objects.nonNull(mPogodbe.getDatumSklenitve()) ? mPogodbe.getDatumSklenitve() : utilsEJB.getCurrentDBLocalDate();
		NnclassPog classPog = classificationCounterEJB.getClassificationCounterOnDate(marinaProxy, date, updateCounter);
		if(Objects.isNull(classPog)) {
			return;
		}
		if(StringUtils.isBlank(mPogodbe.getKlasa())) {
			mPogodbe.setKlasa(classPog.getKlass());
		}
		if(StringUtils.isBlank(mPogodbe.getRegStevilka()) || forceRegNumUpdate) {
			// With updateCounter the number uses the counter value decreased by one, otherwise the
			// current value.
			String regNumWithCounter = updateCounter ? classPog.getRegistrationNumberWithDecreasedCounterValueByOne() :
				classPog.getRegistrationNumberWithCurrentCounterValue();
			mPogodbe.setRegStevilka(regNumWithCounter);
		}
	}
	
	/**
	 * The first temporary berth becomes the main berth. All of them, including that first one, go
	 * into the id list.
	 */
	private void tryToAssignDefaultBerthsToContract(MPogodbe mPogodbe) {
		Plovila plovila = utilsEJB.findEntity(Plovila.class, mPogodbe.getIdPlovila());
		if(Objects.isNull(plovila)) {
			return;
		}
		List<Nnprivez> temporaryBerths = nnprivezEJB.getTemporaryBerthsByIdPlovila(plovila.getId_2());
		if(Utils.isNullOrEmpty(temporaryBerths)) {
			return;
		}
		Nnprivez mainTemporaryBerth = temporaryBerths.get(0);
		setBerthDataToContract(mPogodbe, mainTemporaryBerth);
		List<Long> idPrivezList = temporaryBerths.stream()
				.map(b -> b.getIdPrivez()).collect(Collectors.toList());
		mPogodbe.setIdPrivezList(idPrivezList);
	}
	
	private void setBerthDataToContract(MPogodbe contract, Nnprivez berth) {
		if(Objects.isNull(berth)) {
			return;
		}
		contract.setIdPrivez(berth.getIdPrivez());
		contract.setObjekt(berth.getObjekt());
		contract.setNPriveza(berth.getNPriveza());
	}
	
	/**
	 * Leaves the location untouched when the locations module is off. With a berth, the location
	 * comes only from that berth, even if none is found, and the proxy default is not used.
	 */
	private void setDefaultLocationIdToContract(MarinaProxy marinaProxy, MPogodbe mPogodbe) {
		if(!settingsEJB.isMarinaLocationsModule(false)) {
			return;
		}
		if(Objects.nonNull(mPogodbe.getIdPrivez())) {
			VPrivezLocation berthLocation = locationEJB.getPrivezLocationForBerth(mPogodbe.getIdPrivez());
			mPogodbe.setNnlocationId(
					Objects.nonNull(berthLocation) ? berthLocation.getNnlocationId() : null);
		} else {
			mPogodbe.setNnlocationId(CommonUtils.getLocationIdFromProxyOrDefault(marinaProxy));
		}
	}
	
}
