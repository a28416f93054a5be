/*
 * Stateless local session bean that manages contracts: it fills in defaults, validates and saves
 * them, and keeps the linked vessel, berth, reservation, waitlist, loyalty and approval data in
 * line. It also handles cancellation, owner change, vessel moves, upgrades, quote acceptance,
 * reports and invoicing. Most writes go through insertOrUpdateContract, which recomputes the
 * status, stamps approvals and inserts or updates the contract. It then refreshes master end
 * dates, berth assignments and reservations, the QR code for quotes and the approval
 * notifications. Every cancellation path ends in one private cancelContract, which cascades to the
 * children of a master contract. Filtered listings build a JPQL string in one method and bind its
 * parameters in another, so the two must stay in step.
 */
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
import si.galsavo.common.enums.ImageExtension;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.ImageUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.entities.BerthOwnerType;
import si.galsavo.mm.entities.ContractApproval;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.NndatotekeKupcevVrsta;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.VBerthOwner;
import si.galsavo.mm.entities.VContractBerth;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mm.enums.DrzavaType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import java.util.Collections;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.AlarmData;
import si.galsavo.mm.entities.ContractType;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nnalarmmodule;
import si.galsavo.mm.entities.Nntopic;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.PrintPrevod;
import si.galsavo.mm.entities.Privezi;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VKontOsbLastnik;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.utils.data.CommonParam;
import si.galsavo.common.enums.URLParam;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.WebPageTemplate;
import si.galsavo.mm.enums.RezervacStornoType;
import si.galsavo.mm.utils.data.ChangeVesselOwnerData;
import java.util.function.Predicate;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.WaitlistStatus;
import si.galsavo.mm.utils.data.ContractCancelData;
import java.util.LinkedHashMap;
import si.galsavo.mm.enums.ComparisonType;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.LinkedList;
import si.galsavo.common.enums.Const;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.NnemailStatus;
import si.galsavo.mm.enums.Config;
import si.galsavo.mm.entities.Nntippriloge;
import si.galsavo.mm.entities.ServiceGroupTemplate;
import si.galsavo.mm.entities.VMVzorciPs;
import si.galsavo.mm.entities.VServiceTemplate;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.utils.data.ContractQuoteAcceptanceData;
import si.galsavo.mm.utils.data.ContractUpgradeData;
import javax.ejb.Asynchronous;
import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.PrintModuli;
import si.galsavo.mm.entities.VKupciCreditCard;
import si.galsavo.mm.entities.VPrintPrevod;
import si.galsavo.mm.utils.data.InvoiceGeneratorResultData;
import si.galsavo.mm.utils.data.PaymentData;

@Stateless
@LocalBean
public class ContractEJB implements ContractEJBLocal {

	/**
	 * Shared persistence context. Named queries, dynamic JPQL from the filter builders and the
	 * bulk executeUpdate statements all run through it, and flush() is called on it where later
	 * steps must see rows written earlier in the same transaction.
	 */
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
	
	/**
	 * Returns the first open or expired contract of the owner that has no vessel. Only when there
	 * is none does it fall back to the same statuses across all the owner's contracts, with or
	 * without a vessel. Which row counts as first is set by the ordering of the named queries, and
	 * null comes back when both find nothing.
	 */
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
	
	/**
	 * One query over all the owner's open or expired contracts, with no preference for contracts
	 * without a vessel, unlike getLastOpenOrExpiredOwnerContract. Returns null when none match.
	 */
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
	
	/**
	 * Greatest datumKonca among the vessel's contracts whose status is one of the three listed
	 * codes, or null when there is no such value.
	 */
	@Override
	public LocalDate getLastVesselContractToDate(Long idPlovila) {
		TypedQuery<LocalDate> query = em.createNamedQuery(
				"MPogodbe.getMaxDatumKoncaByIdPlovilaAndStatusList", LocalDate.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("statusList", Arrays.asList(new String[] { "O", "A", "P" }));
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * Current contract id for the vessel as the named query selects it; getSingleResultOrNull
	 * yields null when there is no row.
	 */
	@Override
	public Long getOpenOrActiveContractIdForVessel(Long idPlovila) {
		TypedQuery<Long> query = em.createNamedQuery("MPogodbe.getCurrentIdPogodbeByIdPlovila", Long.class);
		query.setParameter("idPlovila", idPlovila);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public MPogodbe getContractByIdHash(String idHash) {
		// A blank hash returns null before any query is built, so blank input never reaches the
		// database.
		if(StringUtils.isBlank(idHash)) {
			return null;
		}
		TypedQuery<MPogodbe> query = em.createNamedQuery("MPogodbe.getAllByIdHash", MPogodbe.class);
		query.setParameter("idHash", idHash);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * Uses getFirstResultOrNull, so if more than one contract carries the waitlist id only the
	 * first row is returned; null if none.
	 */
	@Override
	public MPogodbe getContractByIdWaitlist(Long idWaitlist) {
		TypedQuery<MPogodbe> query = em.createNamedQuery("MPogodbe.getAllByIdWaitlist", MPogodbe.class);
		query.setParameter("idWaitlist", idWaitlist);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	/**
	 * Takes element 0 of the open-or-active list for the vessel and owner. The ordering comes from
	 * the named query, and a null or empty list gives null.
	 */
	@Override
	public MPogodbe getLastInsertedOpenOrActiveContractForVesselAndOwner(Long idPlovila, Long idLastnika) {
		List<MPogodbe> contracts = getOpenOrActiveContractsForVesselAndOwner(idPlovila, idLastnika);
		return Utils.isNotNullOrEmpty(contracts) ? contracts.get(0) : null;
	}
	
	/**
	 * Reads the whole result list and keeps its first row. getNPogodbeForContract uses it to reuse
	 * the vessel's previous contract number.
	 */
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
	
	/**
	 * Fills only fields that are still blank, so values set by callers are kept. The steps run in
	 * dependency order: status before orgStatus, which copies it; datumSklenitve before the number
	 * and the classification, which are counted on that date; the berth before the location, which
	 * is read from the berth; and the location before the expiration days, which prefer the
	 * location's value. Example: a quote with no berth, location or expiration days gets temporary
	 * berths from its vessel, then that berth's location, then that location's quote expiration
	 * days.
	 */
	@Override
	public void setDefaultContractValues(MarinaProxy marinaProxy, MPogodbe mPogodbe) {
		if(StringUtils.isBlank(mPogodbe.getStatus())) {
			// An empty marina setting falls back to the OPEN status code.
			String status = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_CONTRACT_STATUS);
			mPogodbe.setStatus(StringUtils.isNotBlank(status) ? 
					status : NnstatpogType.OPEN.getCode());
		}
		if(StringUtils.isBlank(mPogodbe.getOrgStatus()) && StringUtils.isNotBlank(mPogodbe.getStatus())) {
			mPogodbe.setOrgStatus(mPogodbe.getStatus());
		}
		// Uses utilsEJB.getCurrentDBLocalDate(), the same date source used for every "today"
		// comparison in this class.
		if(Objects.isNull(mPogodbe.getDatumSklenitve())) {
			mPogodbe.setDatumSklenitve(utilsEJB.getCurrentDBLocalDate());
		}
		if(Objects.isNull(mPogodbe.getDatumZacetka())) {
			mPogodbe.setDatumZacetka(getDefaultDateFromForContract(marinaProxy, mPogodbe));
		}
		// predvideniDatumKonca starts equal to datumKonca. For a master contract,
		// updateMasterContractEndDate later moves it to the furthest child end.
		if(Objects.isNull(mPogodbe.getPredvideniDatumKonca())) {
			mPogodbe.setPredvideniDatumKonca(mPogodbe.getDatumKonca());
		}
		// The number is computed with updateCounter false here. insertMPogodbe calls
		// getNPogodbeForContract again with true when the contract asks for a new number on
		// insert.
		if(StringUtils.isBlank(mPogodbe.getNPogodbe())) {
			mPogodbe.setNPogodbe(getNPogodbeForContract(marinaProxy, mPogodbe, false));
		}
		if(StringUtils.isBlank(mPogodbe.getKlasa()) || StringUtils.isBlank(mPogodbe.getRegStevilka())) {
			setClassAndRegistrationNumberToContractIfNeeded(marinaProxy, mPogodbe, false, false);
		}
		if(Objects.isNull(mPogodbe.getIdPrivez())) {
			tryToAssignDefaultBerthsToContract(mPogodbe);
		}
		if(Objects.isNull(mPogodbe.getNnlocationId())) {
			setDefaultLocationIdToContract(marinaProxy, mPogodbe);
		}
		if(mPogodbe.isQuote() && Objects.isNull(mPogodbe.getExpirationDays())) {
			setDefaultExpirationDaysToContract(marinaProxy, mPogodbe);
		}
		// Copies objekt and nPriveza from the berth row when either is missing, whether the berth
		// came from the caller or from tryToAssignDefaultBerthsToContract.
		if(Objects.nonNull(mPogodbe.getIdPrivez()) && (StringUtils.isBlank(mPogodbe.getObjekt()) || StringUtils.isBlank(mPogodbe.getNPriveza()))) {
			Nnprivez berth = utilsEJB.findEntity(Nnprivez.class, mPogodbe.getIdPrivez());
			if(Objects.nonNull(berth)) {
				mPogodbe.setObjekt(berth.getObjekt());
				mPogodbe.setNPriveza(berth.getNPriveza());
			}
		}
		// blockOut is taken from the Nnobjekt row keyed by objekt, and only when the contract
		// period is known; a missing row sets it to null.
		if(StringUtils.isNotBlank(mPogodbe.getObjekt()) && mPogodbe.isPeriodKnown() && StringUtils.isBlank(mPogodbe.getBlockOut())) {
			Nnobjekt area = utilsEJB.findEntity(Nnobjekt.class, mPogodbe.getObjekt());
			mPogodbe.setBlockOut(Objects.nonNull(area) ? area.getContractBlockOut() : null);
		}
	}
	
	/**
	 * A child contract starts the day after its master's predvideniDatumKonca, so a master
	 * expected to end on day 100 gives day 101. When the master or that date is missing, and for
	 * contracts that are not children, today's database date is used.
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
	 * A child contract shares its master's number. Otherwise
	 * settingsEJB.isNewContractNewNumber(true) decides. When it returns true, the POGODBA counter
	 * on the chosen date supplies a formatted value. When it returns false, the vessel's last
	 * inserted contract number is reused, and the counter is used only if that vessel has no
	 * numbered contract. updateCounter is passed to the counter call unchanged.
	 */
	private String getNPogodbeForContract(MarinaProxy marinaProxy, MPogodbe mPogodbe, boolean updateCounter) {
		// Date for the counter: datumSklenitve, or today when it is still null.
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
	 * Works only when CONTRACT_CLASSIFICATION_NUMBERING is enabled and a classification counter
	 * exists for the date. klasa is filled only when blank. regStevilka is filled when blank or
	 * when forceRegNumUpdate is set. With updateCounter true it takes the counter's registration
	 * number decreased by one, otherwise the current counter value; the same flag is passed to
	 * getClassificationCounterOnDate.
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
			String regNumWithCounter = updateCounter ? classPog.getRegistrationNumberWithDecreasedCounterValueByOne() :
				classPog.getRegistrationNumberWithCurrentCounterValue();
			mPogodbe.setRegStevilka(regNumWithCounter);
		}
	}
	
	/**
	 * Uses the vessel's temporary berths. The first becomes the main berth (idPrivez, objekt,
	 * nPriveza) and all their ids form idPrivezList, so temporary berths 7 and 9 give idPrivez 7
	 * and the list [7, 9]. Nothing changes when the vessel is missing or has no temporary berths.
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
	 * Acts only when the locations module is on. A contract with a berth takes that berth's
	 * location, or null if the berth has none; otherwise it takes the proxy's location or the
	 * default from CommonUtils.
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
	
	/**
	 * Insert path, in order: defaults; an optional fresh number; completion of a linked waitlist
	 * entry; classification with a forced registration number and a counter update; audit fields;
	 * the insert itself. Loyalty comes last, because insertOrUpdateContract treats a null
	 * idPogodbe as an insert and the id exists only after it.
	 */
	@Override
	public Long insertMPogodbe(MarinaProxy marinaProxy, MPogodbe mPogodbe) {
		setDefaultContractValues(marinaProxy, mPogodbe);
		if(mPogodbe.isAssignNewNumberOnInsert()) {
			mPogodbe.setNPogodbe(getNPogodbeForContract(marinaProxy, mPogodbe, true));
		}
		
		updateWaitlistStatusFromContract(marinaProxy, mPogodbe);
		
		// Called with forceRegNumUpdate and updateCounter both true, so regStevilka is overwritten
		// even when setDefaultContractValues already filled a value computed without the counter
		// update.
		setClassAndRegistrationNumberToContractIfNeeded(marinaProxy, mPogodbe, true, true);

		mPogodbe.setUserKreiranja(marinaProxy.getUser());
		mPogodbe.setDatumKreiranja(utilsEJB.getCurrentDBLocalDateTime());
		
		utilsEJB.insertEntity(marinaProxy, mPogodbe);

		loyaltyEJB.insertOrUpdateLoyaltyForContract(mPogodbe.getIdPogodbe(), mPogodbe, true);
		
		return mPogodbe.getIdPogodbe();
	}

	/**
	 * The location's contractQuoteExpirationDays wins. Otherwise the marina-wide
	 * CONTRACT_QUOTE_EXPIRATION_DAYS setting is used, which may itself be null.
	 */
	private void setDefaultExpirationDaysToContract(MarinaProxy marinaProxy, MPogodbe mPogodbe) {
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, mPogodbe.getNnlocationId());
		if(Objects.nonNull(location) && Objects.nonNull(location.getContractQuoteExpirationDays())) {
			mPogodbe.setExpirationDays(location.getContractQuoteExpirationDays());
		} else {
			mPogodbe.setExpirationDays(settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.CONTRACT_QUOTE_EXPIRATION_DAYS));
		}
	}

	/**
	 * Update path: completes a linked waitlist entry, stamps userSpremembe and datumSpremembe,
	 * saves, and refreshes loyalty. Unlike insertMPogodbe, it applies no defaults or numbering.
	 */
	@Override
	public void updateMPogodbe(MarinaProxy marinaProxy, MPogodbe mPogodbe){
		updateWaitlistStatusFromContract(marinaProxy, mPogodbe);

		mPogodbe.setUserSpremembe(marinaProxy.getUser());
		mPogodbe.setDatumSpremembe(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, mPogodbe);
		
		loyaltyEJB.insertOrUpdateLoyaltyForContract(mPogodbe.getIdPogodbe(), mPogodbe, true);
	}	

	/**
	 * Every save of a contract that carries idWaitlist calls completeOpenWaitlist for that entry,
	 * on insert and on update alike.
	 */
	private void updateWaitlistStatusFromContract(MarinaProxy marinaProxy, MPogodbe contract) {
		if(Objects.nonNull(contract.getIdWaitlist())) {
			waitlistEJB.completeOpenWaitlist(marinaProxy, contract.getIdWaitlist());
		}		
	}
	
	@Override
	public void checkAndInsertOrUpdateMPogodbe(MarinaProxy marinaProxy, MPogodbe mPogodbe) throws IrmException {
		// Validation runs before anything is written, so a CheckException from checkMPogodbe
		// leaves the contract unsaved.
		checkMPogodbe(marinaProxy, mPogodbe);
		insertOrUpdateContract(marinaProxy, mPogodbe);
	}

	/**
	 * Checks run in a fixed order and the first failure is thrown with a translated message:
	 * status, owner, number, berths when required, datumSklenitve and date order. The
	 * expired-to-open rule, berth ownership and per-berth limits follow. originalContract is
	 * whatever utilsEJB.findEntity returns for the contract's id.
	 */
	private void checkMPogodbe(MarinaProxy marinaProxy, MPogodbe mPogodbe) throws CheckException {
		MPogodbe originalContract = utilsEJB.findEntity(MPogodbe.class, mPogodbe.getIdPogodbe());
		
		if(StringUtils.isBlank(mPogodbe.getStatus())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("STATUS_NS")));
		}
		if(NumberUtils.isEmptyOrZero(mPogodbe.getIdLastnika())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("OWNER_NS")));
		}
		if(StringUtils.isBlank(mPogodbe.getNPogodbe())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("NUMBER_NS")));
		}
		if(isBerthRequiredForContract(mPogodbe) && Utils.isNullOrEmpty(mPogodbe.getIdPrivezList())) {
			throw new CheckException(marinaProxy.getTranslation("NO_BERTHS_SELECTED"));
		}
		if(Objects.isNull(mPogodbe.getDatumSklenitve())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("CREATED_ON")));
		}
		// datumZacetka may equal datumKonca; only a start strictly after the end is rejected.
		if(Objects.nonNull(mPogodbe.getDatumZacetka()) && Objects.nonNull(mPogodbe.getDatumKonca()) && 
				mPogodbe.getDatumZacetka().isAfter(mPogodbe.getDatumKonca())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_EQUAL_OR_HIGHER_THAN_ANOTHER_VALUE", 
					marinaProxy.getTranslation("DATE_TO"), FormatUtils.formatLocalDateWithShortStyleByLocale(mPogodbe.getDatumZacetka(), marinaProxy.getLocale())));
		}

		checkContractChangeFromExpiredToOpen(marinaProxy, originalContract, mPogodbe);
		checkContractBerthOwnerData(marinaProxy, mPogodbe);
		// The berth-limit check excludes the contract's own owner, so other contracts of that
		// owner on these berths never count. A null datumKonca is widened to
		// Config.CONTRACT_MAX_DATE.
		checkForOneContractPerBerthInDateRange(marinaProxy, mPogodbe.getDatumZacetka(), getContractsEndDate(mPogodbe.getDatumKonca()), Arrays.asList(mPogodbe.getIdLastnika()), mPogodbe.getIdPrivezList());
	}
	
	/**
	 * Blocks reopening an expired contract by shifting its period. It throws only when all of
	 * these hold: the stored contract is expired; all four dates are present; both datumZacetka
	 * and datumKonca differ from the stored values; and the new datumKonca is today or later.
	 * Changing just one of the two dates passes.
	 */
	private void checkContractChangeFromExpiredToOpen(MarinaProxy marinaProxy, MPogodbe originalContract, MPogodbe mPogodbe) throws CheckException {
		if(Objects.nonNull(originalContract) && originalContract.isExpired() && 
				Objects.nonNull(originalContract.getDatumZacetka()) && Objects.nonNull(originalContract.getDatumKonca()) &&
				Objects.nonNull(mPogodbe.getDatumZacetka()) && Objects.nonNull(mPogodbe.getDatumKonca()) &&
				!originalContract.getDatumZacetka().isEqual(mPogodbe.getDatumZacetka()) &&
				!originalContract.getDatumKonca().isEqual(mPogodbe.getDatumKonca()) &&		
				DateUtils.isLocalDateAfterOrEqualToAnotherLocalDate(mPogodbe.getDatumKonca(), utilsEJB.getCurrentDBLocalDate())) {
			throw new CheckException(marinaProxy.getTranslation("OPERATION_NOT_ALLOWED"));
		}
	}
	
	/**
	 * The ownership check runs for every contract. The sample check applies only to saved
	 * contracts (idPogodbe set) and only when isCheckPrivateRentalOnContractBerths is on. In that
	 * case, unless an active berth owner on the contract berths has type PRIVATE_RENTAL, the
	 * contract must already have at least one active sample.
	 */
	private void checkContractBerthOwnerData(MarinaProxy marinaProxy, MPogodbe mPogodbe) throws CheckException{
		LocalDate endContractDate = getContractsEndDate(mPogodbe.getDatumKonca());
		berthOwnerEJB.checkIfOwnerIsBerthOwnerInDateRange(marinaProxy, mPogodbe.getIdLastnika(), mPogodbe.getIdPrivezList(), 
				mPogodbe.getDatumZacetka(), endContractDate);
		
		if(settingsEJB.isCheckPrivateRentalOnContractBerths(false) && mPogodbe.getIdPogodbe() != null) {	
			List<VBerthOwner> berthOwnersOnContractBerths = berthOwnerEJB.getAllActiveBerthOwnersByIdPrivezAndDateRange(mPogodbe.getIdPrivezList(), mPogodbe.getDatumZacetka(), endContractDate);
			if((!berthOwnersOnContractBerths.stream().anyMatch(bo -> NumberUtils.isEqualTo(bo.getType(), BerthOwnerType.Type.PRIVATE_RENTAL.getCode()))) && 
					(sampleEJB.countAllActiveSamplesByIdPogodbe(mPogodbe.getIdPogodbe()) <= 0L)) {
				throw new CheckException(marinaProxy.getTranslation("AT_LEAST_ONE_ACTIVE_SAMPLE_MUST_BE_INSERTED"));
			}
		}
	}
	
	/**
	 * Skipped when no berths are given or when ONE_CONTRACT_PER_BERTH_IN_DATE_RANGE_CHECK is off;
	 * otherwise each berth is checked alone against its own limit.
	 */
	private void checkForOneContractPerBerthInDateRange(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, List<Long> idLastnikaExcludeList, List<Long> idPrivezList) throws CheckException {
		if(Utils.isNullOrEmpty(idPrivezList) || !settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ONE_CONTRACT_PER_BERTH_IN_DATE_RANGE_CHECK, false)) {
			return;
		}
		
		List<Nnprivez> berths = nnprivezEJB.getNnprivezListByIdPrivezList(idPrivezList);
		for(Nnprivez berth : berths) {
			checkForOneContractPerBerthInDateRange(marinaProxy, dateFrom, dateTo, idLastnikaExcludeList, berth);
		}
	}
	
	/**
	 * Counts contracts on the berth that overlap the range and drops those of excluded owners. It
	 * throws when that count plus the new contract exceeds the berth limit, with a null limit read
	 * as 0. With limit 1 and one other contract, 2 > 1 is rejected; with limit 2 and one other, 2
	 * > 2 is accepted. With no other contracts it never throws, even with limit 0.
	 */
	@Override
	public void checkForOneContractPerBerthInDateRange(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, List<Long> idLastnikaExcludeList, Nnprivez berth) throws CheckException{
		List<VContractBerth> existingContracts = getAllContractsWithBerthsByBerthIdListAndDateRange(Arrays.asList(berth.getIdPrivez()), dateFrom, dateTo);

		if(Utils.isNotNullOrEmpty(idLastnikaExcludeList)) {
			existingContracts = existingContracts.stream().filter(c -> !idLastnikaExcludeList.contains(c.getIdLastnika())).collect(Collectors.toList());
		}
		
		if(Utils.isNotNullOrEmpty(existingContracts) && existingContracts.size() + 1 > NumberUtils.zeroIfNull(berth.getLimit()).intValue()) {
			throw new CheckException(getWarningMessageForExistingContractOnBerth(marinaProxy, berth.getNPriveza(), existingContracts.get(0)));
		}
	}

	/**
	 * The message names the berth and only the first conflicting contract: its vessel name, the
	 * owner surname in brackets, and its from and to dates in the user's short locale format.
	 */
	private String getWarningMessageForExistingContractOnBerth(MarinaProxy marinaProxy, String nPriveza, VContractBerth contractBerth) {
		String formattedDateFrom = FormatUtils.formatLocalDateWithShortStyleByLocale(contractBerth.getDatumZacetka(), marinaProxy.getLocale());
		String formattedDateTo = FormatUtils.formatLocalDateWithShortStyleByLocale(contractBerth.getDatumKonca(), marinaProxy.getLocale());
		
		StringBuilder messageBuilder = new StringBuilder();
		messageBuilder.append(marinaProxy.getTranslation("RESERVATION_ON_BERTH_ALREADY_EXISTS", nPriveza)).append(": ");
		messageBuilder.append(StringUtils.emptyIfNull(contractBerth.getPlovilaIme())).append(" (").append(StringUtils.emptyIfNull(contractBerth.getKupciPriimek())).append(") ");
		messageBuilder.append(marinaProxy.getTranslation("FROM_PR").toLowerCase()).append(" ").append(formattedDateFrom).append(" ");
		messageBuilder.append(marinaProxy.getTranslation("TO_PR").toLowerCase()).append(" ").append(formattedDateTo);

		return messageBuilder.toString();
	}
	
	/**
	 * Central save used by most flows, and the order matters. Status and single-user approval
	 * stamps are set before saving. Multi-user approval rows come after the save because they need
	 * idPogodbe. A child then refreshes its master's expected end. Regular contracts that are not
	 * quotes sync berths, vessel data and the contract reservation. Quotes get their QR file, and
	 * notifications go last, after every other write.
	 */
	@Override
	public void insertOrUpdateContract(MarinaProxy marinaProxy, MPogodbe mPogodbe) throws IrmException {
		boolean insertOperation = mPogodbe.getIdPogodbe() == null;

		updateContractStatus(mPogodbe);
		updateApprovedByUser(marinaProxy, mPogodbe);
		
		if (insertOperation) {			
			insertMPogodbe(marinaProxy, mPogodbe);
		} else {
			updateMPogodbe(marinaProxy, mPogodbe);
		}
		
		insertApprovedByUsers(marinaProxy, mPogodbe);
		
		if (mPogodbe.isChild()) {
			updateMasterContractEndDate(mPogodbe.getIdMaster());
		}

		if(!mPogodbe.isQuoteOrExpiredQuote() && isRegularContract(mPogodbe)) {
			updateBoatContractStatusesAndBerthsAndCreateReservationIfNeeded(marinaProxy, mPogodbe);
		}

		addOrUpdateQRCodeToContractQuote(marinaProxy, mPogodbe);

		sendContractNotificationsAfterInsertOrUpdate(marinaProxy, insertOperation, mPogodbe);
	}

	/**
	 * Runs only for quotes or expired quotes, only when the default country is SLOVENIJA, and only
	 * when the VPogodbe view row exists and the generator returns bytes. The contract's last
	 * QR_CODE owner file is reused if present, so repeated saves overwrite one file rather than
	 * adding new ones. Its owner, location, type and file name are refreshed each time.
	 */
	private void addOrUpdateQRCodeToContractQuote(MarinaProxy marinaProxy, MPogodbe contract) throws IrmException {
		if(contract != null && contract.isQuoteOrExpiredQuote()) {
			DrzavaType drzava = DrzavaType.fromString(settingsEJB.getDefaultCountry(false)); 
			if(drzava == DrzavaType.SLOVENIJA) {
				VPogodbe vContract = utilsEJB.findEntity(VPogodbe.class, contract.getIdPogodbe());
				if(vContract == null) {
					return ;
				}
				byte[] qrCode = sloQRCodeGenerator.genForContract(marinaProxy, vContract, contract.getExpirationDays());
				if(qrCode != null) {
					DatotekeKupcev qrFile = ownerFileEJB.getLastDatotekeKupcevByIdPogodbeAndVrsta(marinaProxy, contract.getIdPogodbe(), NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.QR_CODE.getCode());
					if(qrFile == null) {
						qrFile = new DatotekeKupcev();
						qrFile.setIdPogodbe(contract.getIdPogodbe());
					}
					qrFile.setNnlocationId(contract.getNnlocationId());
					qrFile.setIdKupca(contract.getIdLastnika());
					qrFile.setIdDn(null);
					qrFile.setVrsta(NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.QR_CODE.getCode());
					qrFile.setImeDatoteke("qr." + "JPG".toLowerCase());
					String fileExtension = "JPG";
					qrFile.setKoncnica(StringUtils.toUpperCase(marinaProxy.getLocale(), fileExtension));
					qrFile.setDatoteka(qrCode);
					if(StringUtils.areTrimmedUpperStrEql(fileExtension, ImageExtension.PNG.getExt())) {
						qrFile.setDatoteka(ImageUtils.removeImageByteDataTransparency(qrFile.getDatoteka(), fileExtension));
					}
					ownerFileEJB.checkAndInsertOrUpdateDatotekeKupcev(marinaProxy, qrFile);
				}
			}
			
		}
	}

	/**
	 * Keeps the status consistent with datumKonca against today's database date. An open or active
	 * contract past its end becomes EXPIRED; an expired contract whose end is after today becomes
	 * OPEN. A contract ending exactly today keeps its status either way, and other statuses and
	 * null end dates are left alone.
	 */
	private void updateContractStatus(MPogodbe mPogodbe) {
		LocalDate currentDate = utilsEJB.getCurrentDBLocalDate();
		
		if(mPogodbe.isOpenOrActive()) {
			if(Objects.nonNull(mPogodbe.getDatumKonca()) && mPogodbe.getDatumKonca().isBefore(currentDate)) {
				mPogodbe.setStatus(NnstatpogType.EXPIRED.getCode());
			}
		} else if (mPogodbe.isExpired()) {
			if(Objects.nonNull(mPogodbe.getDatumKonca()) && mPogodbe.getDatumKonca().isAfter(currentDate)) {
				mPogodbe.setStatus(NnstatpogType.OPEN.getCode());
			}
		}
	}
	
	/**
	 * Single-approver mode only. While approved is true, each save stamps approvedBy with the
	 * current user (or the default from CommonUtils) and approvedOn with the current time. In
	 * multi-approver mode these fields are left untouched and ContractApproval rows are used
	 * instead.
	 */
	private void updateApprovedByUser(MarinaProxy marinaProxy, MPogodbe mPogodbe) {
		if(Utils.getPrimitiveFromBoolean(mPogodbe.getApproved()) && !isContractApprovalFromMultipleUsersEnabled()) {
			mPogodbe.setApprovedBy(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
			mPogodbe.setApprovedOn(utilsEJB.getCurrentDBLocalDateTime());
		}
	}
	
	/**
	 * Multi-approver mode: adds one ContractApproval row for the current user only if that user
	 * has none yet for this contract, so saving an approved contract repeatedly creates no
	 * duplicates.
	 */
	private void insertApprovedByUsers(MarinaProxy marinaProxy, MPogodbe mPogodbe) {
		if(Utils.getPrimitiveFromBoolean(mPogodbe.getApproved()) && isContractApprovalFromMultipleUsersEnabled() 
				&& countContractApprovalsByIdPogodbeAndApprovedBy(mPogodbe.getIdPogodbe(), marinaProxy.getUser()).longValue() == 0L) {
			utilsEJB.insertEntity(marinaProxy, new ContractApproval(mPogodbe.getIdPogodbe(), marinaProxy.getUser(), utilsEJB.getCurrentDBLocalDateTime()));
		}
	}
	
	/**
	 * Sets the master's predvideniDatumKonca to the expected end when the master's own datumKonca
	 * is on or before it, otherwise to the master's datumKonca. Example: a master ending on day
	 * 100 whose children end at most on day 150 gets 150; children ending by day 80 leave it at
	 * 100. A master with a null datumKonca gets null.
	 */
	private void updateMasterContractEndDate(Long idPogodbe) {
		MPogodbe masterContract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		
		if(Objects.isNull(masterContract)) {
			return;
		}
		
		LocalDate expectedEndDate = getContractsExpectedEndDate(masterContract);
		
		if(Objects.nonNull(masterContract.getDatumKonca()) && 
				DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(masterContract.getDatumKonca(), expectedEndDate)) {
			masterContract.setPredvideniDatumKonca(expectedEndDate);
		} else {
			masterContract.setPredvideniDatumKonca(masterContract.getDatumKonca());
		}
	}
;
	
	/**
	 * A contract without a berth list gets one rebuilt from idPrivez alone. That list drives the
	 * privezi rows and the contract berth rows. The vessel-level updates and the contract
	 * reservation then run only when a vessel is set, using movement data for the same berths.
	 */
	private void updateBoatContractStatusesAndBerthsAndCreateReservationIfNeeded(MarinaProxy marinaProxy, MPogodbe mPogodbe) throws CheckException {
		if(Utils.isNullOrEmpty(mPogodbe.getIdPrivezList())) {
			mPogodbe.setIdPrivezList(getContractBerthIdsFromContract(mPogodbe));
		}
		if(!Utils.isNullOrEmpty(mPogodbe.getIdPrivezList())) {
			priveziEJB.updateContractPriveziForVessel(marinaProxy, mPogodbe.getIdPrivezList(), mPogodbe.getIdPlovila(), mPogodbe.getIdPogodbe());
			//In case that berths or vessel changed, update contract berths
			contractBerthEJB.updateContractBerths(marinaProxy, mPogodbe.getIdPogodbe(), mPogodbe.getIdPrivezList());
		}
		if(Objects.nonNull(mPogodbe.getIdPlovila())) {
			updateContractStatusesAllDataDependentFromContractsForVessel(mPogodbe.getIdPlovila());
			rezervacEJB.createOrUpdateContractReservationFromContract(marinaProxy, mPogodbe.getIdPogodbe(), nnprivezEJB.getNnprivezPlovilaMovementDataListFromIdPrivezList(mPogodbe.getIdPrivezList()));
		}
	}

	/**
	 * Single-element list holding the stored berth's id, or an empty list when the berth row or
	 * its id is missing.
	 */
	private List<Long> getContractBerthIdsFromContract(MPogodbe mPogodbe) {
		Nnprivez contractBerth = utilsEJB.findEntity(Nnprivez.class, mPogodbe.getIdPrivez());
		return (contractBerth == null) || (contractBerth.getIdPrivez() == null) ? Collections.emptyList() : Arrays.asList(contractBerth.getIdPrivez());
	}
	
	/**
	 * Runs only for approved contracts; the flush writes pending changes before the alarm is
	 * created. Emails are queued only if an active CONTRACT_APPROVED template exists for the
	 * proxy's location. The stored report is rebuilt first with the contract's print translation,
	 * and that translation's own email template takes precedence over the generic
	 * CONTRACT_APPROVED type.
	 */
	private void sendContractNotificationsAfterInsertOrUpdate(MarinaProxy marinaProxy, boolean insertOperation, MPogodbe contract) throws IrmException {
		if(Utils.getPrimitiveFromBoolean(contract.getApproved())) {
			em.flush();
			createContractApprovedAlarm(marinaProxy, contract);
			if(emailTemplateEJB.countAllActiveEmailTemplatesByTypeAndLocation(EmailTemplateType.CONTRACT_APPROVED.getCode(), marinaProxy.getLocationId()) > 0L) {
				rebuildContractReport(marinaProxy, contract.getIdPogodbe(), contract.getIdPrintPrevod());
				utilsEJB.flush();
				PrintPrevod printPrevod = utilsEJB.findEntity(PrintPrevod.class, contract.getIdPrintPrevod());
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
	
	/**
	 * Data-update alarm of type CONTRACT_APPROVED for the M_POGODBE row, carrying the contract,
	 * owner and vessel ids both in the constructor and in CommonParam.
	 */
	private void createContractApprovedAlarm(MarinaProxy marinaProxy, MPogodbe contract) {
		AlarmData alarmData = new AlarmData(Nnalarmmodule.AlarmModuleType.MARINA_MASTER, Nnalarm.AlarmType.DATA_UPDATE, "M_POGODBE",
				String.valueOf(contract.getIdPogodbe()), contract.getIdLastnika(), contract.getIdPlovila());
		alarmData.setTopicType(Nntopic.TopicType.CONTRACT_APPROVED);
		alarmData.setAlarmCheck(AlarmCheck.AlarmCheckType.CONTRACT_APPROVED.getCode());
		alarmData.setCommonParam(new CommonParam.Builder().setIdPogodbe(contract.getIdPogodbe()).
				setIdKupca(contract.getIdLastnika()).setIdPlovila(contract.getIdPlovila()).build());
		alarmEJB.insertAlarmFromAlarmCheckReceive(marinaProxy, AlarmCheck.AlarmCheckType.CONTRACT_APPROVED, alarmData);
	}
	
	/**
	 * A contract is regular unless its ContractType says otherwise. No type row or a blank regular
	 * flag counts as regular; only a flag that getBoolFromEngStr reads as false makes it
	 * irregular. A null contract gives false.
	 */
	@Override
	public boolean isRegularContract(MPogodbe contract) {
		if(Objects.isNull(contract)) {
			return false;
		}
		ContractType contractType = utilsEJB.findEntity(ContractType.class, contract.getTipPogodbe());
		return (Objects.isNull(contractType) || StringUtils.isBlank(contractType.getRegular())) ? true : StringUtils.getBoolFromEngStr(contractType.getRegular());
	}
	
	/**
	 * Berths are mandatory only for regular contracts that have a vessel; owner-only contracts and
	 * irregular types can be saved without berths.
	 */
	@Override
	public boolean isBerthRequiredForContract(MPogodbe contract) {
		if(Objects.isNull(contract)) {
			return false;
		}
		if(Objects.nonNull(contract.getIdPlovila()) && isRegularContract(contract)) {
			return true;
		}
		return false;
	}
	
	/**
	 * True only when the contract has a type and that ContractType enables
	 * multipleCustomerSignature.
	 */
	@Override
	public boolean isContractSignatureFromMultipleCustomersEnabled(MPogodbe contract) {
		if(Objects.isNull(contract) || StringUtils.isBlank(contract.getTipPogodbe())) {
			return false;
		}
		ContractType contractType = utilsEJB.findEntity(ContractType.class, contract.getTipPogodbe());
		if(Objects.nonNull(contractType) && StringUtils.getBoolFromEngStr(contractType.getMultipleCustomerSignature())) {
			return true;
		}
		return false;
	}
	/**
	 * True only when all of these hold: multi-customer signature is on; the owner has a first
	 * preferred contact person; and idLastnika is either null or not equal to that person's
	 * idOsebe.
	 */
	@Override
	public boolean isOwnerFirstContractSigner(MarinaProxy marinaProxy, Long idLastnika, MPogodbe contract) {
		if(!isContractSignatureFromMultipleCustomersEnabled(contract)) {
			return false;
		}
		VKontOsbLastnik ownerContactPerson = ownerContactPersonEJB.getFirstPreferredContactPersonForOwner(marinaProxy, contract.getIdLastnika());
		if(Objects.isNull(ownerContactPerson)) {
			return false;
		}
		if(!Objects.isNull(idLastnika) && !NumberUtils.isNotEqualTo(idLastnika, ownerContactPerson.getIdOsebe())) {
			return false;
		}
		return true;
	}
	
	/**
	 * A stored owner signature id settles it. Otherwise, when the owner counts as first signer, a
	 * SIGNATURE owner file attached to the contract also counts as signed.
	 */
	@Override
	public boolean isContractAlreadySignedByOwner(MarinaProxy marinaProxy, Long idLastnika, MPogodbe contract) {
		if(Objects.nonNull(contract.getIdOwnerSignature())) {
			return true;
		} else if(isOwnerFirstContractSigner(marinaProxy, idLastnika, contract)) {
			if(Objects.nonNull(ownerFileEJB.getLastDatotekeKupcevByIdPogodbeAndVrsta(marinaProxy, contract.getIdPogodbe(), NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.SIGNATURE.getCode()))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An existing owner whose allowCcUsage is not true is never asked for a card. Otherwise
	 * ENABLE_CC_DATA_INPUT_BEFORE_CONTRACT_SIGNATURE forces the card step. Failing that,
	 * CHECK_CREDIT_CARD_ON_CONTRACT_SIGNATURE asks only when the owner has no preferred card for
	 * this vessel (count below 1).
	 */
	@Override
	public boolean shouldCreditCardBeInsertedBeforeContractSignature(MarinaProxy marinaProxy, MPogodbe contract) {
		Kupci owner = utilsEJB.findEntity(Kupci.class, contract.getIdLastnika());
		if(Objects.nonNull(owner) && !StringUtils.getBoolFromEngStr(owner.getAllowCcUsage())) {
			return false;
		}
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CC_DATA_INPUT_BEFORE_CONTRACT_SIGNATURE)) {
			return true;
		}
		if(Objects.nonNull(contract) && settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CHECK_CREDIT_CARD_ON_CONTRACT_SIGNATURE)) {
			Long creditCardCount = ownerCreditCardEJB.countPreferredCreditCardsForOwnerAndBoat(marinaProxy, contract.getIdLastnika(), contract.getIdPlovila()); 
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
	
	/**
	 * Loads the contract and delegates, so an unknown id yields false.
	 */
	@Override
	public boolean isContractApproved(MarinaProxy marinaProxy, Long idPogodbe) {
		return isContractApproved(marinaProxy, utilsEJB.findEntity(MPogodbe.class, idPogodbe));
	}
	
	/**
	 * Unsaved or null contracts are never approved. In multi-approver mode the answer depends only
	 * on whether the current user has a ContractApproval row, not on whether the required number
	 * of approvers is reached. In single mode any non-blank approvedBy counts as approved.
	 */
	@Override
	public boolean isContractApproved(MarinaProxy marinaProxy, MPogodbe contract) {
		if(Objects.isNull(contract) || Objects.isNull(contract.getIdPogodbe())) {
			return false;
		}
		if(isContractApprovalFromMultipleUsersEnabled()) {
			if(countContractApprovalsByIdPogodbeAndApprovedBy(contract.getIdPogodbe(), marinaProxy.getUser()) > 0L) {
				return true;
			}
			return false;
		} else {
			return StringUtils.isNotBlank(contract.getApprovedBy());
		}
	}
	
	/**
	 * Number of approval rows for one contract and one user. It serves the duplicate guard in
	 * insertApprovedByUsers and the check in isContractApproved.
	 */
	private Long countContractApprovalsByIdPogodbeAndApprovedBy(Long idPogodbe, String approvedBy) {
		TypedQuery<Long> query = em.createNamedQuery("ContractApproval.countAllByIdPogodbeAndApprovedBy", Long.class);
		query.setParameter("idPogodbe", idPogodbe);
		query.setParameter("approvedBy", approvedBy);
		return QueryUtils.countResults(query);
	}
	
	/**
	 * Multi-approver mode lists users from the ContractApproval rows. Single mode resolves
	 * approvedBy to one Nuser, or returns an empty list when it matches no user.
	 */
	@Override
	public List<Nuser> getContractApprovals(MPogodbe contract) {
		if(Objects.isNull(contract) || Objects.isNull(contract.getIdPogodbe())) {
			return Collections.emptyList();
		}
		if(isContractApprovalFromMultipleUsersEnabled()) {
			return getContractUserApprovalsByIdPogodbe(contract.getIdPogodbe());
		} else {
			Nuser user = utilsEJB.findEntity(Nuser.class, contract.getApprovedBy());
			return Objects.nonNull(user) ? Arrays.asList(user) : Collections.emptyList();
		}
	}
	
	private List<Nuser> getContractUserApprovalsByIdPogodbe(Long idPogodbe) {
		TypedQuery<Nuser> query = em.createNamedQuery("ContractApproval.getAllUserApprovalsByIdPogodbe", Nuser.class);
		query.setParameter("idPogodbe", idPogodbe);
		return query.getResultList();
	}
	
	/**
	 * Data alarm raised through the CONTRACT_APPROVAL_REQUIRED alarm check, carrying the contract,
	 * owner and vessel ids.
	 */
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
	
	/**
	 * Does nothing for an unknown contract, a null berth or the same berth. Otherwise the new
	 * berth is saved through the full insertOrUpdateContract path, and then the contract's active
	 * samples get the berth too.
	 */
	@Override
	public void changeBerthOnContract(MarinaProxy marinaProxy, Long idPogodbe, Long idPrivez) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		if(Objects.isNull(contract) || Objects.isNull(idPrivez)) {
			return;
		}
		if(NumberUtils.isEqualTo(contract.getIdPrivez(), idPrivez)) {
			return;
		}
		contract.setIdPrivez(idPrivez);
		insertOrUpdateContract(marinaProxy, contract);
		sampleEJB.updateBerthOnActiveContractSamples(marinaProxy, idPogodbe, idPrivez, true, true);
	}
	
	/**
	 * Moves a contract, its privezi rows and its reservations from one vessel to another vessel of
	 * the same owner, recursing into a master's children. activeRegularContract (open or active,
	 * already started, regular type) decides two things: whether contract data is set on the
	 * target vessel, and whether both boats must be outside the marina.
	 */
	@Override
	public void moveContractToAnotherBoatWithSameOwner(MarinaProxy marinaProxy, Long idPogodbe, Long idPlovilaTo) throws CheckException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		// Captures the source vessel id before setIdPlovila replaces it on the contract.
		Long idPlovilaFrom = new Long(contract.getIdPlovila());
		Plovila boatFrom = utilsEJB.findEntity(Plovila.class, idPlovilaFrom);
		Plovila boatTo = utilsEJB.findEntity(Plovila.class, idPlovilaTo);
		boolean activeRegularContract = contract.isOpenOrActive() && DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(contract.getDatumZacetka(), utilsEJB.getCurrentDBLocalDate()) && isRegularContract(contract);
		performChecksBeforeContractMovement(marinaProxy, boatFrom, boatTo, activeRegularContract);
		
		contract.setIdPlovila(idPlovilaTo);
		updateMPogodbe(marinaProxy, contract);
		// The source vessel loses its contract data only when its pogodbenaNPriveza matches this
		// contract's berth number, so data written there by another contract is kept.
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
		// Only reservations still on the source vessel are refilled with the target vessel's data
		// and saved.
		for(Rezervac reservation : contractReservations) {
			if(NumberUtils.isEqualTo(reservation.getIdPlovila(), idPlovilaFrom)) {
				rezervacEJB.fillRezervacWithVesselData(reservation, boatTo);
				rezervacEJB.updateRezervac(marinaProxy, reservation);
			}
		}
		// Each child repeats the whole move, including its own checks and its own activity test.
		if(contract.isMaster()) {
			List<MPogodbe> childContracts = getAllContractsByIdMaster(contract.getIdPogodbe());
			for(MPogodbe childContract : childContracts) {
				moveContractToAnotherBoatWithSameOwner(marinaProxy, childContract.getIdPogodbe(), idPlovilaTo);
			}
		}
	}
	
	/**
	 * Both vessels must exist and have the same owner. For an active regular contract neither may
	 * have a known temporary location, and the source boat is checked first.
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
	 * Builds and saves a contract from the MDeNa offer and copies the offer's work order services
	 * into contract samples. It then links the offer to the new contract and marks it CONFIRMED.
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
	/**
	 * The first given berth becomes idPrivez and the whole list becomes idPrivezList. This path
	 * calls insertOrUpdateContract directly, so checkMPogodbe does not run.
	 */
	private MPogodbe createAndInsertContractFromOffer(MarinaProxy marinaProxy, MDeNa offer, List<Long> idPrivezList) throws IrmException {
		MPogodbe contract = createContractFromOffer(offer);
		if(Utils.isNotNullOrEmpty(idPrivezList)) {
			contract.setIdPrivez(idPrivezList.get(0));
			contract.setIdPrivezList(idPrivezList);
		}
		insertOrUpdateContract(marinaProxy, contract);
		return contract;
	}

	/**
	 * Only owner, vessel and comment come from the offer; the rest is filled by
	 * setDefaultContractValues during the insert.
	 */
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

		// Work order services are copied only when both idDn is given and copyWorkOrderServices is
		// set.
		if(Objects.nonNull(idDn) && copyWorkOrderServices){
			sampleEJB.copyWorkOrderServicesToContractSamples(marinaProxy, idDn, contract.getIdPogodbe(), false);
		}

		return contract;
	}

	/**
	 * A saved reservation (id set) is reversed with reason CONTRACT_CREATE_OR_UPDATE before the
	 * contract, and the reservation that insertOrUpdateContract makes for it, are created.
	 */
	private MPogodbe createAndInsertContractFromRegularReservation(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList) throws IrmException {
		if(Objects.nonNull(rezervac.getId())) {
			rezervacEJB.doReversalOnRezervac(marinaProxy, rezervac.getId(), RezervacStornoType.CONTRACT_CREATE_OR_UPDATE.getCode(), null);
		}
		MPogodbe contract = createAndInsertContractFromReservation(marinaProxy, rezervac, idPrivezList);
		return contract;
	}

	/**
	 * Contracts from reservations go through checkAndInsertOrUpdateMPogodbe, so validation applies
	 * and may throw before the contract is inserted.
	 */
	private MPogodbe createAndInsertContractFromReservation(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList) throws IrmException {
		MPogodbe contract = createContractFromReservation(marinaProxy, rezervac, idPrivezList);
		checkAndInsertOrUpdateMPogodbe(marinaProxy, contract);
		return contract;
	}

	/**
	 * Dates and times come from the reservation: datumRezervacije gives datumZacetka and timeFrom,
	 * and datumDo gives datumKonca and timeTo. Defaults are applied here, before validation, so
	 * status and number are already present when checkMPogodbe requires them.
	 */
	private MPogodbe createContractFromReservation(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList) {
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
		mPogodbe.setTimeFrom(DateUtils.convertDateToLocalDateTime(rezervac.getDatumRezervacije()).toLocalTime());
		mPogodbe.setTimeTo(DateUtils.convertDateToLocalDateTime(rezervac.getDatumDo()).toLocalTime());
		mPogodbe.setPredvideniDatumKonca(mPogodbe.getDatumKonca());
		mPogodbe.setKomentar(rezervac.getKomentar());
		mPogodbe.setIdPrivezList(idPrivezList);

		setDefaultContractValues(marinaProxy, mPogodbe);
		return mPogodbe;
	}

	/**
	 * Acts only for annual contracts that have no location contract yet. Every active sample that
	 * has a berth, and whose service code has the getPrivez() flag, becomes a child contract.
	 * Calling it again once a location exists does nothing.
	 */
	@Override
	public void createSeasonalContractLocationsFromAnnualContract(MarinaProxy marinaProxy, Long idPogodbe) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		if(contract.isAnnual() && !contractChainEJB.hasContractAnyLocation(idPogodbe)) {
			List<MVzorciPs> samples = sampleEJB.getAllActiveSamplesByIdPogodbe(idPogodbe);
			for(MVzorciPs sample : samples) {
				MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, sample.getStoritev());
				if(Objects.nonNull(serviceCode) && StringUtils.getBoolFromEngStr(serviceCode.getPrivez())
						&& Objects.nonNull(sample.getIdPrivez())) {
					createContractFromSample(marinaProxy, sample, true);
				}
			}
		}
	}

	/**
	 * Creates a new OPEN contract over the sample's dates, taking owner, vessel and location from
	 * the sample's contract and the berth from the sample. With contractLocation true it becomes a
	 * child of that contract, so insertOrUpdateContract also refreshes the master's expected end.
	 */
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

	/**
	 * Builds the signature link for the portalmobile web application. Action, type and contract
	 * hash are always present. The owner hash is added only for multi-customer signature with a
	 * known owner, and the card-token flag only when no token is requested. The location code and
	 * the signature contact template id follow when available.
	 */
	@Override
	public String createUrlAddressForContractSignature(MarinaProxy marinaProxy, MPogodbe contract, Long idLastnika,
			boolean requestCcToken, String signatureContactEmailTemplateId){
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		String baseUrl = CommonUtils.getURLAddressForWebApplicationPath(globalServerAddress, "portalmobile");

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(baseUrl);

		urlBuilder.append("?").append(URLParam.ACTION.getName()).append("=signature");
		urlBuilder.append("&").append(URLParam.TYPE.getName()).append("=contract");
		urlBuilder.append("&").append(URLParam.HASH.getName()).append("=").append(contract.getIdHash());

		if(Objects.nonNull(idLastnika) && isContractSignatureFromMultipleCustomersEnabled(contract)) {
			Kupci owner = utilsEJB.findEntity(Kupci.class, idLastnika);
			if(Objects.nonNull(owner)) {
				urlBuilder.append("&").append(URLParam.OWNER_HASH.getName()).append("=").append(owner.getIdHash());
			}
		}

		if(!requestCcToken) {
			urlBuilder.append("&").append(URLParam.CC_TOKEN.getName()).append("=false");
		}

		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, contract.getNnlocationId());
		if(Objects.nonNull(location)) {
			urlBuilder.append("&").append(URLParam.LOCATION.getName()).append("=").append(location.getSifra());
		}

		if(StringUtils.isNotBlank(signatureContactEmailTemplateId)) {
			urlBuilder.append("&").append(URLParam.SIGNATURE_CONTACT_EMAIL_TEMPLATE_ID.getName()).append("=").append(signatureContactEmailTemplateId);
		}

		return urlBuilder.toString();
	}

	/**
	 * Replaces each known tag in buildInstruction with the contract's value: dates through
	 * replaceStringWithLocalDate in the user's locale, the rest as strings. A null contract is
	 * swapped for an empty VPogodbe so the getters can be called.
	 */
	@Override
	public String generateContractNameFromInstruction(MarinaProxy marinaProxy, VPogodbe contract, String buildInstruction){
		if(Objects.isNull(contract)) {
			contract = new VPogodbe();
		}
		String contractName = new String(buildInstruction);

		contractName = StringUtils.replaceStringWithLocalDate(contractName,
				MPogodbe.ContractInstructionTag.CONTRACT_DATE_FROM.getCode(), contract.getDatumZacetka(), marinaProxy.getLocale());
		contractName = StringUtils.replaceStringWithLocalDate(contractName,
				MPogodbe.ContractInstructionTag.CONTRACT_DATE_TO.getCode(), contract.getDatumKonca(), marinaProxy.getLocale());

		contractName = StringUtils.replaceStringWithLocalDate(contractName,
				MPogodbe.ContractInstructionTag.CONTRACT_CANCEL_DATE.getCode(), contract.getDatumPrekinitve(), marinaProxy.getLocale());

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
		// Clearing blockOut on expired contracts runs before the status update, and only when
		// REMOVE_BLOCK_OUT_ON_CONTRACT_EXPIRATION is set.
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.REMOVE_BLOCK_OUT_ON_CONTRACT_EXPIRATION)) {
			em.createNamedQuery("MPogodbe.updateBlockOutForExpiredContractsForAll").executeUpdate();
		}
		// Bulk JPQL updates bypass the persistence context, so entities already loaded in this
		// transaction keep their old values until reloaded. The statements run in a fixed order:
		// statuses first, then vessel fields, then berth links, and finally the privezi deletion.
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
		// Variant run after each regular contract save; the statements limited to one vessel are
		// bound to idPlovila.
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
		em.createNamedQuery("Nnprivez.updateIdPlovilaPogodbaForNotNullValues").executeUpdate();
		em.createNamedQuery("Privezi.deleteInactiveContractsForVessel").setParameter("idPlovila", idPlovila).executeUpdate();
	}

	@Override
	public void updateContractsOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData) throws IrmException {
		// Current and future contracts are handled independently, each only when its option code
		// is set, the current one first.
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
		// The current contract is looked up for the vessel and the owner stored on it now, before
		// any owner change.
		MPogodbe currentContract = getLastInsertedOpenOrActiveContractForVesselAndOwner(vessel.getId_2(), vessel.getIdLastnika());

		performChecksOnCurrentContractForVesselOwnerChange(marinaProxy, currentContract, changeVesselOwnerData);

		// Cases follow the declaration order of ChangeVesselOwnerData.CurrentContractOption
		switch (changeVesselOwnerData.getCurrentContractOption().ordinal()) {
			// Option 1 only cancels the current contract on the chosen date. Option 2 cancels it
			// and inserts a copy for the new owner from that date. Option 3 inserts the copy and
			// leaves the old contract running. Option 4 rewrites the owner on the contract and its
			// reservations, and any other ordinal does nothing.
			case 1:
				cancelContract(marinaProxy, currentContract.getIdPogodbe(), changeVesselOwnerData.getContractDate());
				break;
			case 2:
				cancelCurrentContractAndCreateNewOnVesselOwnerChange(marinaProxy, currentContract, changeVesselOwnerData);
				break;
			case 3:
				createAndInsertNewContractWithSamplesFromExistingContractOnVesselOwnerChange(marinaProxy, currentContract, changeVesselOwnerData);
				break;
			case 4:
				changeOwnerOnContractsAndTheirReservations(marinaProxy, Arrays.asList(currentContract), newOwner);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Requires a current contract and a date within datumZacetka and predvideniDatumKonca, both
	 * inclusive; either bound is skipped when null. Example: a contract from day 10 with an
	 * expected end on day 90 accepts days 10 to 90.
	 */
	private void performChecksOnCurrentContractForVesselOwnerChange(MarinaProxy marinaProxy, MPogodbe currentContract, ChangeVesselOwnerData changeVesselOwnerData) throws CheckException {
		if (Objects.isNull(currentContract)) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("CONTRACT_NS")));
		}
		
		if (Objects.isNull(changeVesselOwnerData.getContractDate())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_NS")));
		}
		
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
	 * Cancellation runs before the copy is inserted. Cancelling after the insert would clear the
	 * vessel and berth links that the copy has just set.
	 */
	private void cancelCurrentContractAndCreateNewOnVesselOwnerChange(MarinaProxy marinaProxy, MPogodbe currentContract, ChangeVesselOwnerData changeVesselOwnerData) throws IrmException {
		cancelContract(marinaProxy, currentContract.getIdPogodbe(), changeVesselOwnerData.getContractDate());
		createAndInsertNewContractWithSamplesFromExistingContractOnVesselOwnerChange(marinaProxy, currentContract, changeVesselOwnerData);
	}
	
	/**
	 * The copy is saved first so it has an id for copyContractSamples. Vessel contract data is
	 * updated only when the copy has already started by today's database date.
	 */
	private void createAndInsertNewContractWithSamplesFromExistingContractOnVesselOwnerChange(MarinaProxy marinaProxy, MPogodbe existingContract, ChangeVesselOwnerData changeVesselOwnerData) throws IrmException {
		MPogodbe contractCopy = createNewContractFromExistingContractOnVesselOwnerChange(marinaProxy, existingContract, changeVesselOwnerData);
		insertOrUpdateContract(marinaProxy, contractCopy);
		sampleEJB.copyContractSamples(marinaProxy, existingContract.getIdPogodbe(), contractCopy.getIdPogodbe());
		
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
	
	/**
	 * The object from new MPogodbe(existingContract) is reset to a fresh OPEN contract signed
	 * today. The number and cancellation date are cleared so setDefaultContractValues assigns a
	 * new number. Under classification numbering, klasa and regStevilka are cleared so new ones
	 * are drawn.
	 */
	private MPogodbe createNewContractFromExistingContract(MarinaProxy marinaProxy, MPogodbe existingContract) {
		MPogodbe contractCopy = new MPogodbe(existingContract);
		contractCopy.setNPogodbe(null);
		contractCopy.setStatus(NnstatpogType.OPEN.getCode());
		contractCopy.setDatumSklenitve(utilsEJB.getCurrentDBLocalDate());
		contractCopy.setDatumPrekinitve(null);
		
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
	
	/**
	 * The owner signature id is cleared, so no signature carries over to the new owner. The
	 * contract is saved through updateMPogodbe, so berths and reservations are not touched here.
	 */
	private void changeOwnerOnContract(MarinaProxy marinaProxy, MPogodbe contract, Kupci newOwner) {
		contract.setIdLastnika(newOwner.getId_2());
		contract.setIdOwnerSignature(null);
		updateMPogodbe(marinaProxy, contract);
	}
	
	/**
	 * Throws when the vessel has no active or future contracts for its current owner. Only
	 * MODIFY_AND_ACTIVATE_NOW acts, moving all those contracts and their reservations to the new
	 * owner.
	 */
	private void updateFutureContractsOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData) throws CheckException {
		Plovila vessel = utilsEJB.findEntity(Plovila.class, changeVesselOwnerData.getIdPlovila());
		Kupci newOwner = utilsEJB.findEntity(Kupci.class, changeVesselOwnerData.getIdLastnikaNew());
		
		List<MPogodbe> futureContracts = getAllActiveAndFutureContractsForVesselAndOwner(vessel.getId_2(), vessel.getIdLastnika());
		if (Utils.isNullOrEmpty(futureContracts)) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("FUTURE_CONTRACTS")));
		}
		
		switch (changeVesselOwnerData.getFutureContractOption()) {
			case MODIFY_AND_ACTIVATE_NOW:
				changeOwnerOnContractsAndTheirReservations(marinaProxy, futureContracts, newOwner);
				break;
			default:
				break;
		}
	}	
	
	/**
	 * Acts only on child contracts. The child is marked CANCELLATION with today's cancellation
	 * date, detached from its master, stripped of vessel and berth data and saved. The master's
	 * expected end is then recomputed and the location reservations cancelled.
	 */
	@Override
	public void removeContractLocation(MarinaProxy marinaProxy, Long idPogodbe) throws CheckException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		if(Objects.isNull(contract) || !contract.isChild()) {
			return;
		}
		
		// idMaster is read before setIdMaster(null) clears it.
		Long idMaster = new Long(contract.getIdMaster());
		contract.setDatumPrekinitve(utilsEJB.getCurrentDBLocalDate());
		contract.setStatus(NnstatpogType.CANCELLATION.getCode());
		contract.setIdMaster(null);
		
		updateContractDependentDataOnContractCancellation(marinaProxy, contract);
		updateMPogodbe(marinaProxy, contract);
		updateMasterContractEndDate(idMaster);
		rezervacEJB.cancelContractLocation(marinaProxy, contract.getIdPogodbe());
	}
	
	/**
	 * REQUIRES_NEW runs the cancellation in its own container transaction and suspends the
	 * caller's. An IrmException is only logged, so a failed cancellation does not reach the
	 * caller, while runtime exceptions still propagate.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void cancelContractInNewTransaction(MarinaProxy marinaProxy, Long idPogodbe, LocalDate cancellationDate) {
		try {
			cancelContract(marinaProxy, idPogodbe, cancellationDate);
		} catch (IrmException e) {
			Logger.log(e);
		}
	}

	@Override
	public void cancelContract(MarinaProxy marinaProxy, Long idPogodbe,LocalDate cancellationDate) throws IrmException {
		// An unknown id is ignored without error.
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		if(Objects.isNull(contract)){
			return;
		}
		cancelContract(marinaProxy, contract, cancellationDate);
	}
	
	/**
	 * Cancels with no comment and no reversal of invoices.
	 */
	private void cancelContract(MarinaProxy marinaProxy, MPogodbe contract, LocalDate cancellationDate) throws IrmException {
		cancelContract(marinaProxy, contract, cancellationDate, null, false);
	}
	
	/**
	 * A null date means today, and a date after datumKonca is rejected; datumPrekinitve and the
	 * comment are always stored. Regular contracts that are not quotes become CANCELLED and lose
	 * their vessel and berth links only when shouldContractBeCancelledOnDate holds; otherwise they
	 * keep their status and only carry the future cancellation date. Quotes and irregular
	 * contracts become CANCELLED at once. The waitlist, reservations, optional invoice reversal
	 * and child contracts follow.
	 */
	private void cancelContract(MarinaProxy marinaProxy, MPogodbe contract,LocalDate cancellationDate, String cancellationComment, boolean createCredit) throws IrmException {
		// Evaluated before any status change, so the later branches see the contract's original
		// state.
		boolean quoteOrNotRegular = contract.isQuoteOrExpiredQuote() || !isRegularContract(contract);	
		if(Objects.isNull(cancellationDate)) {
			cancellationDate = utilsEJB.getCurrentDBLocalDate();
		}
		
		// Any blockOut that is set is switched to NO.
		if(StringUtils.isNotBlank(contract.getBlockOut())) {
			contract.setBlockOut(YesNoKey.NO.engVal());
		}
		
		if(Objects.nonNull(contract.getDatumKonca()) && cancellationDate.isAfter(contract.getDatumKonca())) {
			throw new IrmException(marinaProxy.getTranslation("ILEGAL_CANCELLATION_DATE"));
		}
		
		contract.setDatumPrekinitve(cancellationDate);
		contract.setCancelComment(cancellationComment);
		
		if(shouldContractBeCancelledOnDate(contract, cancellationDate) && !quoteOrNotRegular) {
			contract.setStatus(NnstatpogType.CANCELLED.getCode());
			updateContractDependentDataOnContractCancellation(marinaProxy, contract);
		}
		
		if(quoteOrNotRegular) {
			contract.setStatus(NnstatpogType.CANCELLED.getCode());
		}
		
		updateMPogodbe(marinaProxy, contract);
		
		if(Objects.nonNull(contract.getIdWaitlist())){
			waitlistEJB.updateWaitlistStatus(marinaProxy, contract.getIdWaitlist(), WaitlistStatus.Status.CANCELLED_CONTRACT);
		}
		
		// Reservations are cancelled only for regular contracts that are not quotes and have a
		// vessel. The date used is clamped to the contract period by
		// getContractCancellationDateForReservation.
		if(Objects.nonNull(contract.getIdPlovila()) && !quoteOrNotRegular) {
			LocalDate reservationCancellationDate = getContractCancellationDateForReservation(contract, cancellationDate);
			rezervacEJB.cancelContract(marinaProxy, contract.getIdPogodbe(), DateUtils.convertLocalDateToDate(reservationCancellationDate));
		}
		
		// With createCredit, the contract's unreversed BY_POST and REGISTER transactions are
		// cancelled through cancelSaldkontList.
		if(createCredit) {
			List<Saldkont> contractInvoices = saldkontEJB.getUnreversedSaldkontTransactionsByIdPogodbeAndVrstaRacunaList(contract.getIdPogodbe(),
					Arrays.asList(Nknjizba.NknjizbaType.BY_POST.getCode(), Nknjizba.NknjizbaType.REGISTER.getCode()));
			saldkontEJB.cancelSaldkontList(marinaProxy, contractInvoices, true);	
		}
		
		// Children get the same date and credit flag but no comment.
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
		
		if(StringUtils.isBlank(contractCancelData.getCancellationComment()) 
				&& settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.MANDATORY_CONTRACT_CANCELLATION_COMMENT)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("CANCELLATION_COMMENT")));
		}
		
		cancelContract(marinaProxy, contract, contractCancelData.getCancellationDate(), 
				contractCancelData.getCancellationComment(), Utils.getPrimitiveFromBoolean(contractCancelData.getCreateCredit()));
	}
	
	/**
	 * A date on or before datumZacetka always cancels at once. Otherwise
	 * isContractStillValidOnCancellationDate decides whether the cancellation day itself still
	 * counts: with it on, only dates before today cancel now; with it off, today cancels too.
	 * Example: cancelling today a contract that started earlier gives false with the setting on
	 * and true with it off.
	 */
	@Override
	public boolean shouldContractBeCancelledOnDate(MPogodbe contract, LocalDate cancellationDate) {
		if(Objects.nonNull(contract.getDatumZacetka()) && DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(cancellationDate, contract.getDatumZacetka())) {
			return true;
		}
		LocalDate currentDate = utilsEJB.getCurrentDBLocalDate();
		if(settingsEJB.isContractStillValidOnCancellationDate(false)) {
			return cancellationDate.isBefore(currentDate);
		} else {
			return DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(cancellationDate, currentDate);
		}
	}
	
	/**
	 * With a vessel: clears the vessel's contract berth fields, unlinks the berths that
	 * getAllBerthsByIdPlovilaPogodba returns for it, and deletes the contract's privezi rows for
	 * that vessel. Without a vessel, only the contract's privezi rows with a null vessel are
	 * deleted.
	 */
	private void updateContractDependentDataOnContractCancellation(MarinaProxy marinaProxy, MPogodbe contract) {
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
	
	/**
	 * A missing vessel is skipped; otherwise pogodbeniObjektPriveza and pogodbenaNPriveza are
	 * nulled and the vessel is saved.
	 */
	private void updateBoatDataOnContractCancellation(MarinaProxy marinaProxy, Long idPlovila) {
		Plovila plovila = utilsEJB.findEntity(Plovila.class, idPlovila);
		if(plovila == null) return;
		plovila.setPogodbeniObjektPriveza(null);
		plovila.setPogodbenaNPriveza(null);
		plovilaEJB.updatePlovila(marinaProxy, plovila);
	}
	
	/**
	 * A child's date is clamped to its own period. A master's date is clamped only when one of its
	 * active children covers the cancellation date, bounds inclusive. Otherwise the date is used
	 * as given, as it is for contracts that are neither master nor child.
	 */
	private LocalDate getContractCancellationDateForReservation(MPogodbe contract, LocalDate cancellationDate) {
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
	 * A date before datumZacetka moves to datumZacetka. Example: with an end on day 50, a
	 * cancellation on day 60 becomes day 51 with the setting off and day 50 with it on.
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
	
	/**
	 * Each child goes through the full private cancelContract with its own checks, so a
	 * cancellation date after a child's datumKonca throws there and stops the loop.
	 */
	private void cancelAllChildContracts(MarinaProxy marinaProxy, MPogodbe masterContract, LocalDate cancellationDate, boolean createCredit) throws IrmException {
		List<MPogodbe> childContracts = getAllContractsByIdMaster(masterContract.getIdPogodbe());
		for (MPogodbe childContract : childContracts) {
			cancelContract(marinaProxy, childContract, cancellationDate, null, createCredit);
		}
	}
	
	/**
	 * Only the children that MPogodbe.getAllActiveByIdMaster returns; used for cancellation,
	 * vessel moves and clamping reservation dates.
	 */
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
		// A null or empty berth list returns an empty list without querying, so the IN parameter
		// is never bound to an empty collection.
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
		// Same empty-list guard as the block-out variant. checkForOneContractPerBerthInDateRange
		// calls this with a single berth.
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
		// A null vessel id is bound as 0, so the query always receives a value.
		query.setParameter("idPlovila", NumberUtils.zeroIfNull(idPlovila));
		query.setParameter("dateFrom", dateFrom);
		query.setParameter("dateTo", dateTo);
		return QueryUtils.countResults(query);
	}

	@Override
	public Long getVPogodbeFilterResultsCount(MarinaProxy marinaProxy, VPogodbe pogodbeFilterData) {
		// The count reuses the list's WHERE text (count flag true) without ORDER BY, and binds its
		// parameters through the same method, so count and list always filter alike.
		String queryStr = createQueryStringWithoutSortConditionForVPogodbe(marinaProxy, pogodbeFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForVPogodbe(marinaProxy, Long.class, pogodbeFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VPogodbe> getVPogodbeFilterResultList(MarinaProxy marinaProxy, VPogodbe pogodbeFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		return getVPogodbeFilterResultList(marinaProxy, -1, -1, pogodbeFilterData, propSortStates);
	}

	/**
	 * startIndex and count both -1 mean no paging. Paged results are enriched with email-sent
	 * flags and multi-user approvals; full lists skip that enrichment. An empty result returns
	 * Collections.emptyList(), which cannot be modified.
	 */
	@Override
	public List<VPogodbe> getVPogodbeFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, 
			VPogodbe pogodbeFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getVPogodbeSortCriteria(marinaProxy, "VP", propSortStates);
		String queryStr = new StringBuilder(createQueryStringWithoutSortConditionForVPogodbe(marinaProxy, pogodbeFilterData, false))
				.append(sortCriteria).toString();
		TypedQuery<VPogodbe> query = setParametersAndReturnQueryForVPogodbe(marinaProxy, VPogodbe.class, pogodbeFilterData, queryStr);
		boolean allResults = startIndex == -1 && count == -1;
		List<VPogodbe> resultList;
		if(allResults) {
			resultList = query.getResultList();
		} else {
			resultList = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		if(resultList.isEmpty()) {
			return Collections.emptyList();
		}
		return getFinalContractResultList(marinaProxy, resultList, pogodbeFilterData, allResults);
	}

	/**
	 * Every filter appended here must be bound under the same name in
	 * setParametersAndReturnQueryForVPogodbe, otherwise the query fails on an unbound or unknown
	 * parameter. The fixed first condition lets every optional filter start with AND.
	 */
	private String createQueryStringWithoutSortConditionForVPogodbe(MarinaProxy marinaProxy, VPogodbe pogodbeFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(VP) FROM VPogodbe VP ");
		} else {
			queryBuilder.append("SELECT VP FROM VPogodbe VP ");
		}
		queryBuilder.append("WHERE VP.vPogodbeId IS NOT NULL ");

		// Any non-null listWillExtendContract, true or false, drops rows whose plovilaPodaljsa is
		// 'N'.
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
			queryBuilder.append("AND UPPER(VP.nPogodbe) LIKE :nPogodbe ");
		}
		// Unless listChildsAfterMaster is set, filtering by extension sequence also keeps only
		// rows without a master.
		if(Objects.nonNull(pogodbeFilterData.getExtensionSequenceNumber())) {
			queryBuilder.append("AND VP.extensionSequenceNumber = :extensionSequenceNumber ");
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
		// kupciVrsta matches either the view's own type or any of the owner's KupciVrsta rows.
		if(StringUtils.isNotBlank(pogodbeFilterData.getKupciVrsta())) {
			queryBuilder.append("AND (VP.kupciVrsta = :kupciVrsta OR ");
			queryBuilder.append(":kupciVrsta IN (SELECT KV.vrsta FROM KupciVrsta KV WHERE KV.idKupca = VP.idLastnika)) ");
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getKupciKodaJezika())) {
			queryBuilder.append("AND VP.kupciKodaJezika = :kupciKodaJezika ");
		}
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
			queryBuilder.append("AND (UPPER(VP.kupciIme) LIKE :kupciIme OR UPPER(VP.kupciPriimek) LIKE :kupciPriimek) ");
		}
		// Keeps contracts that have a non-reversed sample with the given service, optionally
		// narrowed by time category and by comparing brutoDomacaVrednost with fullAmount, both
		// rounded to two decimals. COALESCE maps null sample contract ids and amounts to 0.
		if(StringUtils.isNotBlank(pogodbeFilterData.getSampleServiceCode())) {
			queryBuilder.append("AND VP.idPogodbe IN (SELECT COALESCE(MVPS.idPogodbe, 0) FROM MVzorciPs MVPS, VMVzorciPsValue MVPSV  ");
			queryBuilder.append("WHERE MVPS.idVps = MVPSV.idVps AND MVPS.storitev = :sampleServiceCode ");
			queryBuilder.append("AND (MVPS.storno IS NULL OR MVPS.storno = 'N') ");
			if(StringUtils.isNotBlank(pogodbeFilterData.getSampleTimeCategory())) {
				queryBuilder.append("AND MVPS.timekat = :sampleTimeCategory ");
			}
			if(StringUtils.isNotBlank(pogodbeFilterData.getSamplePriceComparison())) {
				ComparisonType comparsionType = ComparisonType.fromCode(pogodbeFilterData.getSamplePriceComparison());
				if(comparsionType.isBelow()) {
					queryBuilder.append("AND ROUND(COALESCE(MVPSV.brutoDomacaVrednost, 0) , 2) < ROUND(COALESCE(MVPSV.fullAmount, 0), 2) ");
				} else if(comparsionType.isSameOrAbove()) {
					queryBuilder.append("AND ROUND(COALESCE(MVPSV.brutoDomacaVrednost, 0) , 2) >= ROUND(COALESCE(MVPSV.fullAmount, 0), 2) ");
				}
			}
			queryBuilder.append(")");
		}
		// true keeps statuses in the open list, whose content the binding step chooses from
		// treatOfferAsOpenContract; false excludes them and also status 'S'.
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
			queryBuilder.append("AND (VP.tipPogodbe IS NULL OR UPPER(VP.tipPogodbe) NOT IN :tipPogodbeExcludeList) ");
		}
		if(Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListChildsAfterMaster())) {
			queryBuilder.append("AND VP.idMaster IS NULL ");
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getExtended())) {
			if(StringUtils.getBoolFromEngStr(pogodbeFilterData.getExtended())) {
				queryBuilder.append("AND VP.extensionDate IS NOT NULL ");
			} else {
				queryBuilder.append("AND VP.extensionDate IS NULL ");
			}
		}
		// Approved means at least numberOfApprovers ContractApproval rows in multi-approver mode,
		// or a non-null approvedBy in single mode; listOnlyUnapproved below uses the opposite
		// test.
		if(Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListOnlyApproved())) {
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
		// Rows the current user has not approved. A user flagged as main approver sees only those
		// that some other user has already approved.
		if(Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListOnlyUnapprovedByUser())) {
			queryBuilder.append("AND NOT EXISTS (SELECT CA FROM ContractApproval CA WHERE CA.idPogodbe = VP.idPogodbe AND CA.approvedBy = :approvedByUser) ");
			if(Objects.nonNull(marinaProxy.getNuser()) && StringUtils.getBoolFromEngStr(marinaProxy.getNuser().getMainApprover())) {
				queryBuilder.append("AND EXISTS (SELECT CA2 FROM ContractApproval CA2 WHERE CA2.idPogodbe = VP.idPogodbe AND CA2.approvedBy <> :approvedByUser) ");
			}
		}
		// Limits results to the locations that VNnlocation lists for the current user.
		if(Utils.getPrimitiveFromBoolean(pogodbeFilterData.getFilterByUserLocations())) {
			queryBuilder.append("AND VP.nnlocationId IN (SELECT VN.id FROM VNnlocation VN WHERE VN.nuser = :nuser) ");
		}

		return queryBuilder.toString();
	}
	
	/**
	 * Explicit sort states win. Without them, the saved column sort for V_POGODBE is used, and if
	 * none is saved, datumZacetka with the flag false. vPogodbeId is passed to createSortCriteria
	 * in every case.
	 */
	@Override
	public String getVPogodbeSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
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

	/**
	 * Children are appended after the enrichment step, so child rows carry no email or approval
	 * enrichment.
	 */
	private List<VPogodbe> getFinalContractResultList(MarinaProxy marinaProxy, List<VPogodbe> contracts, VPogodbe contractFilterData, boolean allResults) {
		if(!allResults){
			List<Long> idPogodbeList = contracts.stream().map(vp -> vp.getIdPogodbe()).collect(Collectors.toList());
			setContractSuccesfullySentByEmailStatuses(contracts, idPogodbeList);
			setContractApprovals(marinaProxy, contracts, idPogodbeList);
		}

		if(Utils.getPrimitiveFromBoolean(contractFilterData.getListChildsAfterMaster())){
			return getAndAddChildContractsToNewResultListAfterMasterContracts(contracts);
		}
		return contracts;
	}

	/**
	 * Marks each contract whose id appears among M_POGODBE emails with status SENT_OK.
	 */
	private void setContractSuccesfullySentByEmailStatuses(List<VPogodbe> contracts, List<Long> idPogodbeList) {
		List<Long> succesfullySentContractRIds = emailsEJB.getEmailReferenceIdsByReferenceIdsAndReferenceTableAndStatus(
				idPogodbeList, "M_POGODBE", NnemailStatus.EmailStatus.SENT_OK);
		contracts.stream().forEach(contract -> contract.setSentByEmail(succesfullySentContractRIds.contains(contract.getIdPogodbe())));
	}

	/**
	 * Multi-approver mode only. approvedBy is overwritten with the approving users joined by ", ",
	 * and approvedOn with the latest approval time, or null when there are none.
	 */
	private void setContractApprovals(MarinaProxy marinaProxy, List<VPogodbe> contracts, List<Long> idPogodbeList) {
		if(!isContractApprovalFromMultipleUsersEnabled()){
			return;
		}
		List<ContractApproval> contractApprovals = getContractApprovalsByIdPogodbeList(idPogodbeList);
		for (VPogodbe contract : contracts){
			List<ContractApproval> contractApprovalsForContract = contractApprovals.stream()
					.filter(ca -> NumberUtils.isEqualTo(ca.getIdPogodbe(), contract.getIdPogodbe()))
					.collect(Collectors.toList());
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
	 * Rebuilds the list as each master followed by its non-cancelled children sorted by
	 * datumZacetka. Children whose master is not in the list are left out.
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

	/**
	 * A contract with a null end is treated as running until Config.CONTRACT_MAX_DATE in range
	 * checks.
	 */
	@Override
	public LocalDate getContractsEndDate(LocalDate endDate) {
		if(Objects.isNull(endDate)){
			return Config.CONTRACT_MAX_DATE;
		}
		return endDate;
	}
	
	/**
	 * The latest child datumKonca wins whenever one exists, even if it is earlier than the
	 * contract's own; otherwise the contract's datumKonca is returned.
	 */
	@Override
	public LocalDate getContractsExpectedEndDate(MPogodbe contract) {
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
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * Gross value of the contract's active samples over its period, scaled by
	 * CONTRACT_PREPAYMENT_SHARE percent when set, then rounded for the home currency. Example:
	 * value 1200 and share 30 give 1200 * 30/100 = 360; with no share the 1200 is only rounded.
	 */
	@Override
	public BigDecimal getBrutoContractValueForAdvancePayment(MarinaProxy marinaProxy, Long idPogodbe) throws IrmException {
		BigDecimal contractValue = getBrutoContractValue(marinaProxy, idPogodbe);
		
		BigDecimal contractPrepaymentShare = settingsEJB.getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.CONTRACT_PREPAYMENT_SHARE);
		if(Objects.nonNull(contractPrepaymentShare)){
			contractValue = NumberUtils.multiply(contractValue, CommonUtils.divide(contractPrepaymentShare, Const.ONE_HUNDRED));
		}
		
		return currencyEJB.roundAmountForHomeCurrency(contractValue);
	}
	
	/**
	 * Services are generated without persisting them. No active samples (null list) or an empty
	 * result throws OBJECT_NOT_FOUND; otherwise the gross values are summed starting from zero.
	 */
	private BigDecimal getBrutoContractValue(MarinaProxy marinaProxy, Long idPogodbe) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		List<MStoritve> services = createServicesFromActiveContractSamples(marinaProxy, contract, false, false);
		if(Utils.isNullOrEmpty(services)){
			throw new IrmException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("CONTRACT_SERVICES")));
		}
		
		return services.stream().map(s -> s.getBrutoServiceValue()).reduce(BigDecimal.ZERO, BigDecimal::add);
	}
	
	/**
	 * Counts the owner's open or active contracts overlapping startDate to endDate, optionally
	 * excluding one contract. It is restricted to the given vessel or, when idPlovila is null, to
	 * contracts without a vessel.
	 */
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
		queryBuilder.append("WHERE M.status IN ('A', 'O') ");
		// Overlap test: the contract starts on or before endDate and either has no end or ends
		// strictly after startDate. A contract ending exactly on startDate does not count; one
		// starting exactly on endDate does.
		queryBuilder.append("AND M.datumZacetka <= :endDate AND (M.datumKonca IS NULL OR M.datumKonca > :startDate) ");
		queryBuilder.append("AND M.idLastnika = :idLastnika ");
		if(contractIdExclude != null){
			queryBuilder.append("AND M.idPogodbe <> :contractIdExclude ");
		}
		if(idPlovila == null){
			queryBuilder.append("AND M.idPlovila IS NULL ");
		}else{
			queryBuilder.append("AND M.idPlovila = :idPlovila ");
		}
		if(!StringUtils.isBlank(tipPogodbe)){
			queryBuilder.append("AND M.tipPogodbe = :tipPogodbe ");
		}
		return queryBuilder.toString();
	}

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
		// nPogodbe, nnprivezPrivez and nPriveza are prefix matches (trimmed, upper-cased, then %),
		// while plovilaIme and the owner name below are contains matches with % on both sides.
		if(Objects.nonNull(pogodbeFilterData.getnPogodbe())){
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
			query.setParameter("plovilaIme", 
					new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), pogodbeFilterData.getPlovilaIme())).append("%").toString());
		}
		if(!StringUtils.isBlank(pogodbeFilterData.getPlovilaPurposeOfUse())){
			query.setParameter("plovilaPurposeOfUse", pogodbeFilterData.getPlovilaPurposeOfUse());
		}
		// The same owner text is bound to both name parameters, so a match on either first or last
		// name is enough.
		if(!StringUtils.isBlank(pogodbeFilterData.getLastnikFilter())){
			query.setParameter("kupciIme", 
					new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), pogodbeFilterData.getLastnikFilter())).append("%").toString());
			query.setParameter("kupciPriimek", 
					new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), pogodbeFilterData.getLastnikFilter())).append("%").toString());
		}
		if(StringUtils.isNotBlank(pogodbeFilterData.getSampleServiceCode())) {
			query.setParameter("sampleServiceCode", pogodbeFilterData.getSampleServiceCode());
			if(StringUtils.isNotBlank(pogodbeFilterData.getSampleTimeCategory())) {
				query.setParameter("sampleTimeCategory", pogodbeFilterData.getSampleTimeCategory());
			}
		}
		if(Objects.nonNull(pogodbeFilterData.getListOpenContracts())) {
			// Treating offers as open widens the list to OPEN_AND_QUOTE_CONTRACT_STATUS_CODE_LIST.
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
		// numberOfApprovers defaults to 1 when NUMBER_OF_CONTRACT_APPROVERS is unset, and is bound
		// as Long because COUNT in JPQL yields Long.
		if((Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListOnlyApproved())|| Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListOnlyUnapproved()))
				&& isContractApprovalFromMultipleUsersEnabled()) {
			Integer numberOfApprovers = settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.NUMBER_OF_CONTRACT_APPROVERS);
			query.setParameter("numberOfApprovers", Long.valueOf(Objects.nonNull(numberOfApprovers) ? numberOfApprovers.intValue() : 1));
		}
		if(Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListOnlyApprovedByUser()) || Utils.getPrimitiveFromBoolean(pogodbeFilterData.getListOnlyUnapprovedByUser())) {
			query.setParameter("approvedByUser", marinaProxy.getUser());
		}
		if(Utils.getPrimitiveFromBoolean(pogodbeFilterData.getFilterByUserLocations())){
			query.setParameter("nuser", marinaProxy.getUser());
		}
		return query;
	}
	
	private <T> TypedQuery<T> setParametersForOpenOrActiveContractsInDateRangeByCriteria(Class<T> targetClass, String queryStr, LocalDate startDate, LocalDate endDate,
			Long contractIdExclude, Long idLastnika, Long idPlovila, String tipPogodbe){
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		query.setParameter("startDate", startDate);
		query.setParameter("endDate", endDate);
		query.setParameter("idLastnika", idLastnika);
		if(contractIdExclude!=null){
			query.setParameter("contractIdExclude", contractIdExclude);
		}
		if(idPlovila!=null){
			query.setParameter("idPlovila", idPlovila);
		}
		if(!StringUtils.isBlank(tipPogodbe)){
			query.setParameter("tipPogodbe", tipPogodbe);
		}
		return query;
	}

	/**
	 * The new contract is created from the upgrade date. The old one is then cancelled on the day
	 * before, while it still has its original end, so the date check in cancelContract passes.
	 * Only after that are its datumKonca and the selected samples cut to that day. Example: an
	 * upgrade on day 40 makes the new contract start on day 40 and the old one end on day 39.
	 */
	@Override
	public void createUpgradeOrDowngradeForContract(MarinaProxy marinaProxy,
			ContractUpgradeData contractUpgradeData) throws IrmException {
		//create new contract with new boat or berths
		performChecksBeforeContractUpgradeOrDowngrade(marinaProxy, contractUpgradeData);
		MPogodbe existingContract = utilsEJB.findEntity(MPogodbe.class, contractUpgradeData.getIdPogodbe());
		createNewContractForContractUpgradeOrDowngrade(marinaProxy, existingContract, contractUpgradeData);
		//cancel old contract
		cancelContract(marinaProxy, existingContract.getIdPogodbe(), contractUpgradeData.getUpgradeDate().minusDays(1));
		//change dates on old contract
		changeDatesOnOldContractForUpgrade(marinaProxy, existingContract, contractUpgradeData);
	}
	
	/**
	 * Requires an upgrade date and at least one selected sample, plus a vessel for boat upgrades
	 * and berths for berth upgrades.
	 */
	private void performChecksBeforeContractUpgradeOrDowngrade(MarinaProxy marinaProxy, ContractUpgradeData contractUpgradeData) throws CheckException{
		if(Objects.isNull(contractUpgradeData.getUpgradeDate())){
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_NS")));
		}
		if(Utils.isNullOrEmpty(contractUpgradeData.getSelectedSamples())){
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_SELECTED", marinaProxy.getTranslation("SAMPLE_NS")));
		}
		if(contractUpgradeData.getUpgradeType().isBoatUpgrade() && Objects.isNull(contractUpgradeData.getSelectedBoatId())){
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_SELECTED", marinaProxy.getTranslation("VESSEL_NS")));
		}
		if(contractUpgradeData.getUpgradeType().isBerthUpgrade() && Utils.isNullOrEmpty(contractUpgradeData.getSelectedBerthIds())){
			throw new CheckException(marinaProxy.getTranslation("NO_BERTHS_SELECTED"));
		}
	}
	
	/**
	 * assignNewNumberOnInsert false stops insertMPogodbe from drawing a new number. For berth
	 * upgrades the first selected berth becomes the main berth.
	 */
	private void createNewContractForContractUpgradeOrDowngrade(MarinaProxy marinaProxy, MPogodbe existingContract, ContractUpgradeData contractUpgradeData) throws IrmException{
		MPogodbe newContract = createNewContractFromExistingContract(marinaProxy, existingContract);
		newContract.setDatumZacetka(contractUpgradeData.getUpgradeDate());
		newContract.setNPogodbe(existingContract.getNPogodbe()); //purposefully the same
		newContract.setAssignNewNumberOnInsert(false);
		if(contractUpgradeData.getUpgradeType().isBoatUpgrade()){
			newContract.setIdPlovila(contractUpgradeData.getSelectedBoatId());
		}
		if(contractUpgradeData.getUpgradeType().isBerthUpgrade()){
			newContract.setIdPrivezList(contractUpgradeData.getSelectedBerthIds());
			Nnprivez mainBerth = utilsEJB.findEntity(Nnprivez.class, contractUpgradeData.getSelectedBerthIds().get(0));
			setBerthDataToContract(newContract, mainBerth);
		}
		insertOrUpdateContract(marinaProxy, newContract);
		//create new samples
		createNewSamplesForNewContractOnContractUpgrade(marinaProxy, contractUpgradeData, existingContract, newContract);
	}
	
	/**
	 * Each active sample of the new contract restarts on the new start date with the contract's
	 * berth; boat upgrades also recompute kat and quantity for the new vessel. The price is only
	 * the upgrade difference, gross and net after tax, and automatic generation is turned off. A
	 * sample is activated only when that difference is above zero.
	 */
	private void createNewSamplesForNewContractOnContractUpgrade(MarinaProxy marinaProxy, ContractUpgradeData contractUpgradeData, 
			MPogodbe existingContract, MPogodbe newContract){
		sampleEJB.copyContractSamplesFromList(marinaProxy, existingContract.getIdPogodbe(), newContract.getIdPogodbe(), contractUpgradeData.getSelectedSamples());
		List<MVzorciPs> contractSamples = sampleEJB.getAllActiveSamplesByIdPogodbe(newContract.getIdPogodbe());
		for(MVzorciPs sample : contractSamples){
			sample.setDatumZacetka(DateUtils.convertLocalDateToDate(newContract.getDatumZacetka()));
			sample.setNextAutoDate(sample.getDatumZacetka());
			sample.setIdPrivez(newContract.getIdPrivez());
			if(contractUpgradeData.getUpgradeType().isBoatUpgrade()){
				sample.setTakeBerthFromBoat(false);
				sample.setKat(sampleEJB.getNewKatForSample(marinaProxy, sample));
				sample.setKolicinaInstr(sampleEJB.getQuantityForSampleByInstruction(sample));
			}
			BigDecimal brutoCena = calculateContractSamplePriceUpgrade(marinaProxy, existingContract, newContract, sample);
			BigDecimal netoCena = CommonUtils.getNetPriceFromGrossPrice(brutoCena, sample.getDavek());
			sample.setBrutoCena(brutoCena);
			sample.setSkupaj(netoCena);
			sample.setAuto(YesNoKey.NO.sloVal());
			sample.setKomentar(sampleEJB.createSampleComment(marinaProxy, sample, false));
			sample.setServiceComment(sampleEJB.createSampleComment(marinaProxy, sample, true));
			if(NumberUtils.isBiggerThanZero(brutoCena)){
				sample.setActive(YesNoKey.YES.engVal());
			}
			sampleEJB.updateSample(marinaProxy, sample);
		}
	}
	
	/**
	 * Charges the monthly price difference for the remaining months. oldPrice is the sample's
	 * current gross value; newPrice is repriced over the old contract's period, and an oldPrice at
	 * least as high gives zero. Example: old 1200, new 1800, 12 months in the full period and 4
	 * from the new start give (1800/12 - 1200/12) * 4 = (150 - 100) * 4 = 200. Both rates divide
	 * by the full month count, and unless 0 < remaining months < full months the result is zero.
	 */
	private BigDecimal calculateContractSamplePriceUpgrade(MarinaProxy marinaProxy, MPogodbe oldContract, MPogodbe newContract, MVzorciPs sample){
		BigDecimal priceUpgrade = BigDecimal.ZERO;
		BigDecimal oldPrice = sampleEJB.getBrutoSampleValue(sample);
		BigDecimal newPrice = sampleEJB.getBrutoCenaForSample(marinaProxy, sample, DateUtils.convertLocalDateToDate(oldContract.getDatumZacetka()), 
				DateUtils.convertLocalDateToDate(oldContract.getDatumKonca()));
		LocalDate datumKonca = getDatumKoncaForContractCalculation(DateUtils.convertDateToLocalDate(sample.getDatumKonca()), 
				servicesEJB.isServiceNightsPrice(sample.getStoritev()));
		if(NumberUtils.isBiggerThanOrEqualTo(oldPrice, newPrice)){
			return priceUpgrade;
		}
		int monthsFull = Utils.getNumOfMonthsBetweenDates(DateUtils.convertLocalDateToDate(oldContract.getDatumZacetka()), 
				DateUtils.convertLocalDateToDate(datumKonca));
		int monthsNew = Utils.getNumOfMonthsBetweenDates(DateUtils.convertLocalDateToDate(newContract.getDatumZacetka()), 
				DateUtils.convertLocalDateToDate(datumKonca));
		if(monthsFull > 0 && monthsNew > 0 && monthsFull > monthsNew){
			BigDecimal monthlyOld = NumberUtils.divide(oldPrice, new BigDecimal(monthsFull));
			BigDecimal monthlyNew = NumberUtils.divide(newPrice, new BigDecimal(monthsFull));
			priceUpgrade = NumberUtils.multiply(NumberUtils.subtract(monthlyNew, monthlyOld), new BigDecimal(monthsNew));
		}
		return priceUpgrade;
	}
	
	/**
	 * Nightly-priced services add one day to the end date before months are counted; null stays
	 * null.
	 */
	private LocalDate getDatumKoncaForContractCalculation(LocalDate datumKonca, boolean isNightyService){
		if(Objects.isNull(datumKonca)){
			return null;
		}
		if(isNightyService){
			return datumKonca.plusDays(1);
		}
		return datumKonca;
	}
	
	/**
	 * The old contract and each selected sample end the day before the upgrade date; samples that
	 * no longer exist are skipped.
	 */
	private void changeDatesOnOldContractForUpgrade(MarinaProxy marinaProxy, MPogodbe oldContract, ContractUpgradeData contractUpgradeData){
		oldContract.setDatumKonca(contractUpgradeData.getUpgradeDate().minusDays(1));
		for(VMVzorciPs vsample : contractUpgradeData.getSelectedSamples()){
			MVzorciPs sample = utilsEJB.findEntity(MVzorciPs.class, vsample.getIdVps());
			if(Objects.nonNull(sample)){
				sample.setDatumKonca(DateUtils.convertLocalDateToDate(contractUpgradeData.getUpgradeDate().minusDays(1)));
				utilsEJB.updateEntity(marinaProxy, sample);
			}
		}
		utilsEJB.updateEntity(marinaProxy, oldContract);
	}

	@Override
	public void saveContractQuoteAcceptanceData(MarinaProxy marinaProxy,
			ContractQuoteAcceptanceData contractQuoteAcceptanceData) throws IrmException {
		// Contract and samples are saved first, then the owner, contact and boat data from the
		// same acceptance.
		MPogodbe contract = saveContractDataFromQuoteAcceptanceData(marinaProxy, contractQuoteAcceptanceData);
		saveOwnerAndBoatDataFromQuoteAcceptanceData(marinaProxy, contract, contractQuoteAcceptanceData);
	}
	
	/**
	 * First acceptance is detected by blank initials. The first time, the comment is the existing
	 * komentar, then the generated comment, then the user comment, joined by line separators with
	 * blank parts skipped. Later acceptances drop the existing komentar and rebuild it from the
	 * two new parts. Example: existing A, generated B and user C give A, B and C on separate lines
	 * the first time, and B and C afterwards.
	 */
	private MPogodbe saveContractDataFromQuoteAcceptanceData(MarinaProxy marinaProxy,
			ContractQuoteAcceptanceData contractQuoteAcceptanceData) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, contractQuoteAcceptanceData.getIdPogodbe());
		boolean insertOperation = StringUtils.isBlank(contract.getInitials());
		contract.setInitials(contractQuoteAcceptanceData.getInitials());
		contract.setIdWebPageTemplate(contractQuoteAcceptanceData.getIdWebPageTemplate());
		String comment = (insertOperation ? contract.getKomentar() : "");
		if(StringUtils.isNotBlank(contractQuoteAcceptanceData.getGeneratedComment())){
			comment = (StringUtils.isBlank(comment) ? "" : comment + Const.LINE_SEPARATOR) + contractQuoteAcceptanceData.getGeneratedComment();
		}
		if(StringUtils.isNotBlank(contractQuoteAcceptanceData.getComment())){
			comment = (StringUtils.isBlank(comment) ? "" : comment + Const.LINE_SEPARATOR) + contractQuoteAcceptanceData.getComment();
		}
		contract.setKomentar(comment);
		// Samples the customer deselected are reversed before the template-based samples are
		// adjusted.
		if(Utils.isNotNullOrEmpty(contractQuoteAcceptanceData.getUnselectedSampleIds())){
			sampleEJB.doReversalOnSamples(marinaProxy, contractQuoteAcceptanceData.getUnselectedSampleIds());
		}
		updateContractSamplesFromQuoteAcceptanceData(marinaProxy, contractQuoteAcceptanceData, contract, insertOperation);
		updateMPogodbe(marinaProxy, contract);
		return contract;
	}
	
	/**
	 * First acceptance creates samples from every chosen template. Later acceptances edit only
	 * samples whose template is in the WATER, POWER, PARKING or DOCK_BOX_RENTAL groups: those no
	 * longer chosen are reversed. Chosen templates with no existing sample get a new one, and
	 * samples of other groups are never reversed here.
	 */
	private void updateContractSamplesFromQuoteAcceptanceData(MarinaProxy marinaProxy, ContractQuoteAcceptanceData contractQuoteAcceptanceData, MPogodbe contract,
			boolean insertOperation) throws IrmException{
		MVzorciPs sampleParam = sampleEJB.getSampleParamForTemplateFromContract(contract);
		if(!insertOperation){
			List<MVzorciPs> samples = sampleEJB.getAllActiveSamplesByIdPogodbe(contract.getIdPogodbe());
			List<Long> sampleServiceTemplateIds = samples.stream().filter(s -> Objects.nonNull(s.getIdServiceTemplate())).map(s -> s.getIdServiceTemplate()).
					collect(Collectors.toList());
			List<VServiceTemplate> sampleServiceTemplates = utilsEJB.getAllEntriesForEntityByIds(VServiceTemplate.class, "id", sampleServiceTemplateIds);
			List<Long> serviceGroupTypesForEdit = Arrays.asList(ServiceGroupTemplate.Type.WATER.getCode(), ServiceGroupTemplate.Type.POWER.getCode(), 
					ServiceGroupTemplate.Type.PARKING.getCode(), ServiceGroupTemplate.Type.DOCK_BOX_RENTAL.getCode());
			List<Long> sampleServiceTemplateIdsForEdit = sampleServiceTemplates.stream().filter(st -> serviceGroupTypesForEdit.contains(st.getGroupType())).
					map(s -> s.getId()).collect(Collectors.toList());
			for(MVzorciPs sample : samples){
				if(Objects.nonNull(sample.getIdServiceTemplate()) && sampleServiceTemplateIdsForEdit.contains(sample.getIdServiceTemplate())
						&& !contractQuoteAcceptanceData.getServiceTemplateIds().contains(sample.getIdServiceTemplate())){
					sampleEJB.doReversalOnSample(marinaProxy, sample);
				}
			}
			for(Long serviceTemplateId : contractQuoteAcceptanceData.getServiceTemplateIds()){
				if(!sampleServiceTemplateIds.contains(serviceTemplateId)){
					sampleEJB.createSampleFromTemplate(marinaProxy, serviceTemplateId, sampleParam, true);
				}
			}
		}else if(Utils.isNotNullOrEmpty(contractQuoteAcceptanceData.getServiceTemplateIds())){
			sampleEJB.createSamplesFromTemplates(marinaProxy, contractQuoteAcceptanceData.getServiceTemplateIds(), 
					sampleEJB.getSampleParamForTemplateFromContract(contract), true);
		}
	}
	
	/**
	 * Owner, contact and boat are updated only when they carry a non-zero id. A new insurance file
	 * goes to vessel files, dated by datumZavarovanje, when the contract has a vessel, and
	 * otherwise to owner files. A new license file is stored only when there is a vessel.
	 */
	private void saveOwnerAndBoatDataFromQuoteAcceptanceData(MarinaProxy marinaProxy, MPogodbe contract, ContractQuoteAcceptanceData contractData){
		if(Objects.nonNull(contractData.getOwner()) && NumberUtils.isNotEmptyOrZero(contractData.getOwner().getId_2())){
			kupciEJB.updateKupci(marinaProxy, contractData.getOwner());
		}
		if(Objects.nonNull(contractData.getOwnerContact()) && NumberUtils.isNotEmptyOrZero(contractData.getOwnerContact().getId_2())){
			kupciEJB.updateKupci(marinaProxy, contractData.getOwnerContact());
		}
		if(Objects.nonNull(contractData.getBoat()) && NumberUtils.isNotEmptyOrZero(contractData.getBoat().getId_2())){
			plovilaEJB.updatePlovila(marinaProxy, contractData.getBoat());
		}
		if(Objects.nonNull(contractData.getBoat()) && Objects.nonNull(contractData.getBoat().getBoatInsuranceFileData()) && contractData.getBoat().getBoatInsuranceFileData().isNewEntry()){
			if(NumberUtils.isNotEmptyOrZero(contract.getIdPlovila())){
				vesselFileEJB.insertDatotekePlovilFromFileByteData(marinaProxy, contract.getNnlocationId(), contract.getIdPlovila(), contract.getIdPogodbe(), Nntippriloge.TipPrilogeType.INSURANCE, 
						contractData.getBoat().getBoatInsuranceFileData(), DateUtils.convertDateToLocalDate(contractData.getBoat().getDatumZavarovanje()));
			}else if(NumberUtils.isNotEmptyOrZero(contract.getIdLastnika())){
				ownerFileEJB.insertOwnerFileFromByteData(marinaProxy, contract.getNnlocationId(), contract.getIdLastnika(), contract.getIdPogodbe(), 
						NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.INSURANCE, contractData.getBoat().getBoatInsuranceFileData());
			}
		}
		if(Objects.nonNull(contractData.getBoat()) && Objects.nonNull(contractData.getBoat().getBoatLicenseFileData()) && contractData.getBoat().getBoatLicenseFileData().isNewEntry() && 
				NumberUtils.isNotEmptyOrZero(contract.getIdPlovila())){
			vesselFileEJB.insertDatotekePlovilFromFileByteData(marinaProxy, contract.getNnlocationId(), contract.getIdPlovila(), contract.getIdPogodbe(), Nntippriloge.TipPrilogeType.LICENSE, 
					contractData.getBoat().getBoatLicenseFileData(), null);
		}
	}

	@Override
	public void rebuildContractReport(MarinaProxy marinaProxy, Long idPogodbe) throws InternalException {
		rebuildContractReport(marinaProxy, idPogodbe, null);
	}
		
	/**
	 * Rebuilds any batch print and the last CONTRACT owner file for the contract; an idPrintPrevod
	 * given here overrides the translation stored on them. When no owner file exists and
	 * SAVE_CONTRACT_TO_OWNER_FILES is on, a new CONTRACT owner file is generated and inserted
	 * instead.
	 */
	private void rebuildContractReport(MarinaProxy marinaProxy, Long idPogodbe, Long idPrintPrevod) throws InternalException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		
		BatchPrint contractBatchPrint = reportBatchEJB.getBatchPrintByTableNameAndId("M_POGODBE", idPogodbe);
		if(Objects.nonNull(contractBatchPrint)) {
			rebuildBatchPrintContractReport(marinaProxy, contract, contractBatchPrint, idPrintPrevod);
		}
		
		boolean ownerFileReportExists = false;
		DatotekeKupcev contractOwnerFile = ownerFileEJB.getLastDatotekeKupcevByIdPogodbeAndVrsta(marinaProxy,
				idPogodbe, NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.CONTRACT.getCode());
		if(Objects.nonNull(contractOwnerFile)) {
			ownerFileReportExists = true;
			rebuildOwnerFileContractReport(marinaProxy, contract, contractOwnerFile, idPrintPrevod);
		}
		
		if(!ownerFileReportExists &&
				settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SAVE_CONTRACT_TO_OWNER_FILES)) {
			//create new file
			FileByteData contractReportData = generateContractReport(marinaProxy, contract, idPrintPrevod);
			if(Objects.nonNull(contractReportData)) {
				DatotekeKupcev ownerFile = ownerFileEJB.insertOwnerFileFromByteData(marinaProxy,
						contract.getNnlocationId(), contract.getIdLastnika(), idPogodbe,
						NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.CONTRACT, contractReportData);
				ownerFile.setIdPogodbe(contract.getIdPogodbe()); //we also want to store the idPogodbe
			}
		}
	}
	
	/**
	 * The regenerated report is zipped before it is stored; a null report leaves the stored bytes
	 * as they were.
	 */
	private void rebuildBatchPrintContractReport(MarinaProxy marinaProxy, MPogodbe contract, BatchPrint batchPrint, Long idPrintPrevod)
			throws InternalException {
		FileByteData newContractReportData = generateContractReport(marinaProxy, contract,
				Objects.nonNull(idPrintPrevod) ? idPrintPrevod : batchPrint.getIdPrintPrevod());
		if(Objects.nonNull(newContractReportData)) {
			byte[] newContractReportDataZipped = FileUtils.zipFileByteData(newContractReportData);
			batchPrint.setReportPdf(newContractReportDataZipped);
			reportBatchEJB.updateBatchPrint(marinaProxy, batchPrint);
		}
	}
	
	/**
	 * Same as the batch-print rebuild, but writes the zipped report into the owner file's
	 * datoteka.
	 */
	private void rebuildOwnerFileContractReport(MarinaProxy marinaProxy, MPogodbe contract, DatotekeKupcev contractFile, Long idPrintPrevod)
			throws InternalException {
		FileByteData newContractReportData = generateContractReport(marinaProxy, contract,
				Objects.nonNull(idPrintPrevod) ? idPrintPrevod : contractFile.getIdPrintPrevod());
		if(Objects.nonNull(newContractReportData)) {
			byte[] newContractReportDataZipped = FileUtils.zipFileByteData(newContractReportData);
			contractFile.setDatoteka(newContractReportDataZipped);
			ownerFileEJB.updateDatotekeKupcev(marinaProxy, contractFile);
		}
	}
	
	/**
	 * With a print translation id the report is generated straight from that translation;
	 * otherwise from the POGODBA print module filtered by CONTRACT. Both use the contract's
	 * datumZacetka as report date.
	 */
	private FileByteData generateContractReport(MarinaProxy marinaProxy, MPogodbe contract, Long idPrintPrevod)
			throws InternalException {
		LocalDate reportDate = Objects.nonNull(contract) ? contract.getDatumZacetka() : null;
		if(Objects.nonNull(idPrintPrevod)) { //for contract's print translation id we generate report directly from translation
			return crystalReportsEJB.generateReportForPrintModuleByIdPrintPrevod(marinaProxy, idPrintPrevod,
					contract.getIdPogodbe(), reportDate, "M_POGODBE");
		}else {
			return crystalReportsEJB.generateReportForPrintModuleByFilterTypeAndId(marinaProxy, PrintModuli.PrintModuleId.POGODBA, PrintPrevod.FilterType.CONTRACT, contract.getIdPogodbe(), reportDate, "M_POGODBE");
		}
	}
	
	/**
	 * Runs asynchronously on a new MarinaProxy built from the caller's. When an invoice results,
	 * the first flush writes it to the database before the report is generated and saved, and the
	 * second before CONTRACT_INVOICE emails are queued.
	 */
	@Override
	@Asynchronous
	public void createInvoiceByPostWithReportForContractAndCreateAdvancePayments(MarinaProxy marinaProxy, Long idPogodbe,
			boolean recalculateSampleDiscounts) throws IrmException {
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		Saldkont invoice = createInvoiceByPostForContractAndCreateAdvancePayments(marinaProxy, idPogodbe, recalculateSampleDiscounts);
		if(Objects.nonNull(invoice)) {
			em.flush();
			saldkontReportEJB.createAndSaveReportForSaldkont(marinaProxy, invoice, getReportFileNameForContractInvoiceByPost(marinaProxy));
			em.flush();
			emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, EmailTemplateType.CONTRACT_INVOICE.getCode(), idPogodbe);
		}	
	}
	
	/**
	 * No invoice is made when the contract has no active samples. With CONTRACT_PREPAYMENT_SHARE
	 * set and a preferred card for owner and vessel, a card advance payment is created for the
	 * outstanding amount times share/100, rounded for the home currency: outstanding 500 with
	 * share 20 gives 100.
	 */
	private Saldkont createInvoiceByPostForContractAndCreateAdvancePayments(MarinaProxy marinaProxy, Long idPogodbe,
			boolean recalculateSampleDiscounts) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		Saldkont invoice = createInvoiceByPostForContract(marinaProxy, contract, recalculateSampleDiscounts);
		if(Objects.isNull(invoice)) {
			return null;
		}
		BigDecimal contractPrepaymentShare = settingsEJB.getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.CONTRACT_PREPAYMENT_SHARE);
		if(Objects.nonNull(contractPrepaymentShare)) {
			VKupciCreditCard ownerCreditCard = ownerCreditCardEJB.getFirstPreferredCreditCardForOwnerAndBoat(
					marinaProxy, contract.getIdLastnika(), contract.getIdPlovila(), true);
			if(Objects.nonNull(ownerCreditCard)) {
				BigDecimal paymentAmount = NumberUtils.multiply(invoice.getOutstandingAmount(), CommonUtils.divide(contractPrepaymentShare, Const.ONE_HUNDRED));
				invoicePaymentEJB.createCreditCardAdvancePayment(marinaProxy, invoice, ownerCreditCard, currencyEJB.roundAmountForHomeCurrency(paymentAmount));
			}
		}
		return invoice;
	}
	
	/**
	 * Services are persisted and turned into a BY_POST invoice; returns null when there are none.
	 */
	private Saldkont createInvoiceByPostForContract(MarinaProxy marinaProxy, MPogodbe contract, boolean recalculateSampleDiscounts) throws IrmException {
		List<MStoritve> services = createServicesFromActiveContractSamples(marinaProxy, contract, recalculateSampleDiscounts, true);
		if(Utils.isNotNullOrEmpty(services)) {
			PaymentData invoiceParamData = getInvoiceByPostParamDataFromContract(contract);
			return saldkontEJB.createInvoiceFromPaymentDataAndServices(marinaProxy, invoiceParamData, services, true);
		}
		return null;
	}
	
	/**
	 * Active means getActive read as true. The period runs from datumZacetka to datumKonca, or to
	 * datumZacetka itself when there is no end. When requested, discounts are recalculated on all
	 * samples returned for the contract before filtering. Returns null when no sample is active.
	 */
	private List<MStoritve> createServicesFromActiveContractSamples(MarinaProxy marinaProxy, MPogodbe contract,
			boolean recalculateSampleDiscounts, boolean persistServices) throws IrmException {
		List<MVzorciPs> contractSamples = sampleEJB.getAllActiveSamplesByIdPogodbe(contract.getIdPogodbe());
		if(recalculateSampleDiscounts) {
			sampleEJB.recalculateDiscountsOnSamples(marinaProxy, contractSamples);
		}
		List<Long> activeSampleIds = contractSamples.stream().filter(s -> StringUtils.getBoolFromEngStr(s.getActive())).
				map(sample -> sample.getIdVps()).collect(Collectors.toList());
		if(Utils.isNotNullOrEmpty(activeSampleIds)) {
			LocalDate dateTo = Objects.nonNull(contract.getDatumKonca()) ? contract.getDatumKonca() : contract.getDatumZacetka();
			InvoiceGeneratorResultData data = invoiceGeneratorEJB.generateServicesFromSamplesInPeriod(marinaProxy,
					activeSampleIds, contract.getDatumZacetka(), dateTo, persistServices, false, null);
			return data.getServices();
		}
		return null;
	}
	
	/**
	 * Zero owner or vessel ids become null.
	 */
	private PaymentData getInvoiceByPostParamDataFromContract(MPogodbe contract) {
		PaymentData paramData = new PaymentData();
		paramData.setRecordType(Nknjizba.NknjizbaType.BY_POST.getCode());
		paramData.setIdPlovila(NumberUtils.nullIfZero(contract.getIdPlovila()));
		paramData.setIdLastnika(NumberUtils.nullIfZero(contract.getIdLastnika()));
		paramData.setIdPogodbe(contract.getIdPogodbe());
		return paramData;
	}
	
	/**
	 * Looks up at most two RACUNPOPOSTI translations filtered by CONTRACT for the proxy's location
	 * or for no location, and uses the first one's crFile; null when none exists.
	 */
	private String getReportFileNameForContractInvoiceByPost(MarinaProxy marinaProxy) {
		VPrintPrevod printPrevodFilterData = new VPrintPrevod();
		printPrevodFilterData.setModuleId(PrintModuli.PrintModuleId.RACUNPOPOSTI.getCode());
		printPrevodFilterData.setNnlocationId(marinaProxy.getLocationId());
		printPrevodFilterData.setLocationCanBeEmpty(true);
		printPrevodFilterData.setFilters(PrintPrevod.FilterType.CONTRACT.getCode());
		List<VPrintPrevod> reportTranslations = printEJB.getPrintPrevodFilterResultList(marinaProxy, 0, 2, printPrevodFilterData, null);
		return Utils.isNotNullOrEmpty(reportTranslations) ? reportTranslations.get(0).getCrFile() : null;
	}
	
	@Override
	public void createServicesFromActiveContractSamples(MarinaProxy marinaProxy, Long idPogodbe,
			boolean recalculateSampleDiscounts) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		if(Objects.nonNull(contract)) {
			createServicesFromActiveContractSamples(marinaProxy, contract, recalculateSampleDiscounts, true);
		}
	}
	
	/**
	 * Builds an ADVANCE_PAYMENT record numbered with the contract number, dated today with a
	 * truncated payment date, in the owner's currencies and rates. The invoice detail, and the
	 * payment detail when card ids are given, are built from paymentData after every field is set.
	 */
	@Override
	public Saldkont createAdvancePaymentForContract(MarinaProxy marinaProxy, MPogodbe contract, String idCards,
			BigDecimal amount, BigDecimal commissionAmount, Long idPaymentLink) throws IrmException {
		PaymentData paymentData = new PaymentData();
		paymentData.setIdPogodbe(contract.getIdPogodbe());
		paymentData.setRecordType(Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode());
		paymentData.setIdLastnika(contract.getIdLastnika());
		paymentData.setIdPlovila(contract.getIdPlovila());
		paymentData.setDocumentNumber(contract.getNPogodbe());
		paymentData.setWholeAmount(amount);
		paymentData.setCommissionAmount(commissionAmount);
		paymentData.setDate(utilsEJB.getCurrentDBDate());
		paymentData.setPaymentDate(Utils.truncDate(paymentData.getDate()));
		paymentData.setIdCards(idCards);
		paymentData.setIdPaymentLink(idPaymentLink);
		paymentData.setUsePaymentSystem(false);
		CurrencyRateData currencyRateData = kupciEJB.getOwnerCurrencyRateData(contract.getIdLastnika());
		paymentData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		paymentData.setInvoiceDataDetails(Arrays.asList(new PaymentData(paymentData)));
		if(StringUtils.isNotBlank(paymentData.getIdCards())) {
			paymentData.setPaymentDataDetails(Arrays.asList(new PaymentData(paymentData)));
		}	
		return saldkontEJB.checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, paymentData);
	}

	}
