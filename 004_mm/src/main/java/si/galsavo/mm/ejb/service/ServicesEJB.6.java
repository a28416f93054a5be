package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.data.UserDecisions;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ApplicationEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerContactPersonEJBLocal;
import si.galsavo.mm.ejb.loyalty.LoyaltyEJBLocal;
import si.galsavo.mm.ejb.membership.YachtClubEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthOwnerEJBLocal;
import si.galsavo.mm.ejb.rezervac.ReservationCharterEJBLocal;
import si.galsavo.mm.ejb.sifranti.CardEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderDataEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.NcardType;
import si.galsavo.mm.entities.Nnstofilter;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.entities.YachtClub;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.exceptions.UserInputRequiredException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ServicesEJB implements ServicesEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private ApplicationEJBLocal applicationEJB;
	@EJB
	private OwnerContactPersonEJBLocal ownerContactPersonEJB;
	@EJB
	private ServiceTextEJBLocal serviceTextEJB;
	@EJB
	private ServiceTaxEJBLocal serviceTaxEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsCallerEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private BerthOwnerEJBLocal berthOwnerEJB;
	@EJB
	private WorkOrderDataEJBLocal workOrderDataEJB;
	@EJB
	private YachtClubEJBLocal yachtClubEJB;
	@EJB
	private SampleEJBLocal sampleEJB;
	@EJB
	private LoyaltyEJBLocal loyaltyEJB;
	@EJB
	private ReservationCharterEJBLocal reservationCharterEJB;
	@EJB
	private CardEJBLocal cardEJB;

	@Override
	public Long insertMStoritve(MarinaProxy marinaProxy, MStoritve mStoritve) {
		// Clearing the id makes insert always create a new row; the id read below for loyalty,
		// statistics and the return value is taken after insertEntity.
		mStoritve.setIdStoritve(null);
		mStoritve.setUserKreiranja(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		mStoritve.setDatumKreiranja(utilsEJB.getCurrentDBDate());
		mStoritve.setFullAmount(getFullAmountForService(marinaProxy, mStoritve));
		// A rate already set on the service is kept; only a missing one is taken from the owner's
		// currency data.
		if (Objects.isNull(mStoritve.getTecajp())) {
			mStoritve.setTecajp(kupciEJB.getOwnerCurrencyRateData(mStoritve.getIdLastnika()).getForeignCurrencyRate());
		}
		utilsEJB.insertEntity(marinaProxy, mStoritve);
		// The minimum-fee check runs only for services whose minFee flag does not read as true,
		// and only after the service row has been inserted.
		if (!StringUtils.getBoolFromStr(mStoritve.getMinFee(), true)) {
			// The minimum-fee date is the day after datumOd (for example, a datumOd of 10 March
			// checks 11 March), or datumDo when datumOd is null.
			Date minFeeDate = Objects.nonNull(mStoritve.getDatumOd()) ? Utils.addDaysToCurrentDateAndReturnNewDate(mStoritve.getDatumOd(), 1) : mStoritve.getDatumDo();
			checkMinimumFeeService(marinaProxy, mStoritve.getStoritev(), mStoritve.getIdLastnika(), mStoritve.getIdPlovila(), minFeeDate);
		}
		serviceTextEJB.insertMStoritveTextFromService(marinaProxy, mStoritve);
		serviceTaxEJB.insertMStoritveDavekFromService(marinaProxy, mStoritve);
		// Work order totals are recalculated before its service data is written.
		if (mStoritve.isWorkOrderKnown()) {
			workOrderEJB.recalculateWorkOrderValues(marinaProxy, mStoritve.getIdDn());
			workOrderDataEJB.insertWorkOrderServiceData(marinaProxy, mStoritve);
		}
		loyaltyEJB.insertOrUpdateLoyaltyForService(mStoritve.getIdStoritve(), mStoritve, true);
		statisticsCallerEJB.addServiceToIncome(marinaProxy, mStoritve.getIdStoritve());
		return mStoritve.getIdStoritve();
	}

	@Override
	public void updateMStoritve(MarinaProxy marinaProxy, MStoritve mStoritve) {
		// The full amount is recomputed before the update so the stored value matches the edited
		// fields.
		mStoritve.setFullAmount(getFullAmountForService(marinaProxy, mStoritve));
		setUserAndDateChangedAndUpdateService(marinaProxy, mStoritve);
		serviceTextEJB.updateMStoritveTextFromService(marinaProxy, mStoritve);
		serviceTaxEJB.updateMStoritveDavekFromService(marinaProxy, mStoritve);
		if (mStoritve.isWorkOrderKnown()) {
			workOrderEJB.recalculateWorkOrderValues(marinaProxy, mStoritve.getIdDn());
			workOrderDataEJB.updateWorkOrderServiceData(marinaProxy, mStoritve);
		}
		if (mStoritve.isSampleKnown()) {
			sampleEJB.updateSampleValuesOnBillingChange(marinaProxy, mStoritve.getIdVps());
		}
		// The charter reservation is updated only when the service asks for it and a reservation
		// is linked.
		if (mStoritve.isUpdateCharterReservation() && mStoritve.isReservationCharterKnown()) {
			reservationCharterEJB.updateCharterReservationFromService(marinaProxy, mStoritve.getIdRezervacijeCharter(), mStoritve);
		}
		loyaltyEJB.insertOrUpdateLoyaltyForService(mStoritve.getIdStoritve(), mStoritve, true);
		statisticsCallerEJB.addServiceToIncome(marinaProxy, mStoritve.getIdStoritve());
	}

	/**
	 * Uses the gross price, falling back to the gross service value when that price is null or
	 * zero.
	 */
	private BigDecimal getFullAmountForService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		BigDecimal fullAmount = getBrutoCenaForService(marinaProxy, mStoritve);
		if (NumberUtils.isEmptyOrZero(fullAmount)) {
			fullAmount = getBrutoServiceValue(mStoritve);
		}
		return fullAmount;
	}

	private void setUserAndDateChangedAndUpdateService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		mStoritve.setUserSpremembe(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		mStoritve.setDatumSpremembe(utilsEJB.getCurrentDBDate());
		utilsEJB.updateEntity(marinaProxy, mStoritve);
	}

	@Override
	public void checkAndInsertOrUpdateMStoritve(MarinaProxy marinaProxy,
			MStoritve mStoritve,
			MStoritve mStoritveOriginal,
			UserDecisions userDecisions) throws IrmException {
		// All checks run before anything is written, so a failed check leaves the data untouched.
		checkMStoritve(marinaProxy, mStoritve, mStoritveOriginal, userDecisions);
		// A null id means insert; any other id updates the existing row.
		if (mStoritve.getIdStoritve() == null) {
			insertMStoritve(marinaProxy, mStoritve);
		} else {
			updateMStoritve(marinaProxy, mStoritve);
		}
	}

	private void checkMStoritve(MarinaProxy marinaProxy, MStoritve mStoritve, MStoritve mStoritveOriginal, UserDecisions userDecisions) throws IrmException {
		if (Objects.isNull(mStoritve.getStoritev())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("SERVICE_NS")));
		}
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, mStoritve.getStoritev());
		if (Objects.nonNull(serviceCode)) {
			if (StringUtils.getBoolFromEngStr(serviceCode.getCommentRequired())
					&& StringUtils.isBlank(mStoritve.getKomentar())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("COMMENT_NS")));
			}
			List<NcardType> cardTypes = cardEJB.getNcardTypesByServiceCode(serviceCode.getSifra());
			// Services on an offer work order may omit the card even when the service code has
			// card types.
			Boolean isProforma = workOrderEJB.isMDeNaOfferByIdDn(mStoritve.getIdDn());
			if (Utils.isNotNullOrEmpty(cardTypes)
					&& Objects.isNull(mStoritve.getNcard())
					&& !isProforma) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("CARD_NS")));
			}
		}
		// These checks still run when the service code is not found; the period check then returns
		// at once.
		checkForMultipleServicesInTheSamePeriod(marinaProxy, serviceCode, mStoritve, userDecisions);
		berthOwnerEJB.checkIfOwnerIsBerthOwnerInDateRange(marinaProxy, mStoritve.getIdLastnika(), Arrays.asList(mStoritve.getIdPrivez()), DateUtils.convertDateToLocalDate(mStoritve.getDatumOd()), DateUtils.convertDateToLocalDate(mStoritve.getDatumDo()));
		checkServiceDataChange(marinaProxy, mStoritve, mStoritveOriginal);
	}

	private void checkForMultipleServicesInTheSamePeriod(MarinaProxy marinaProxy, MNnstomar serviceCode, MStoritve service, UserDecisions userDecisions) throws UserInputRequiredException {
		// The period check applies only to open services whose code has a filter, and is skipped
		// once the user has confirmed.
		if(Objects.isNull(serviceCode)
				|| Objects.isNull(serviceCode.getFilter())
				|| !service.isOpen()
				|| userDecisions.isYesDecision("SERVICE_ALREADY_EXISTS_IN_PERIOD")){
			return;
		}
		Nnstofilter serviceFilter = utilsEJB.findEntity(Nnstofilter.class, serviceCode.getFilter());
		if (Objects.isNull(serviceFilter)) {
			return;
		}
		if(StringUtils.getBoolFromEngStr(serviceFilter.getServicePeriodCheck())){
			// Only the first match is shown to the user.
			List<VStoritve> existingServices = getMStoritveResultList(marinaProxy, 0, 2, getServiceFilterDataForServicePeriodCheck(service), null);
			if(Utils.isNotNullOrEmpty(existingServices)){
				VStoritve viewService = existingServices.get(0);
				String periodString = new StringBuilder()
						.append(FormatUtils.formatLocalDateWithShortStyleByLocale(viewService.getDatumOd(), marinaProxy.getLocale()))
						.append(" - ")
						.append(FormatUtils.formatLocalDateWithShortStyleByLocale(viewService.getDatumDo(), marinaProxy.getLocale())).toString();
				// The decision key matches the one tested at the top, so a resubmission with a Yes
				// decision for it passes this check.
				throw new UserInputRequiredException("SERVICE_ALREADY_EXISTS_IN_PERIOD",
						new StringBuilder()
								.append(marinaProxy.getTranslation("SERVICE_ALREADY_EXISTS_IN_PERIOD", StringUtils.emptyIfNull(serviceCode.getOpis()), periodString))
								.append("<br />")
								.append(marinaProxy.getTranslation("DO_YOU_WANT_TO_CONTINUE")).toString());
			}
		}
	}

	private VStoritve getServiceFilterDataForServicePeriodCheck(MStoritve service) {
		VStoritve serviceFilterData = new VStoritve();
		serviceFilterData.setStoritevList(Arrays.asList(service.getStoritev()));
		serviceFilterData.setIdPlovila(service.getIdPlovila());
		serviceFilterData.setIdLastnika(service.getIdLastnika());
		serviceFilterData.setDateFromFilter(service.getDatumOdDate());
		serviceFilterData.setDateToFilter(Objects.nonNull(service.getDatumDoDate()) ? service.getDatumDoDate() : service.getDatumOdDate());//assign datumOd if datumDo is null
		serviceFilterData.setFilterServicesWithFilledAndEmptyEndDatesSeparately(true);
		serviceFilterData.setmStoritveNotReversed(true);
		serviceFilterData.setNotReversedByCreditNote(true);
		// A service being edited is excluded so it never matches itself as a duplicate.
		serviceFilterData.setIdStoritveExcludeList(Objects.nonNull(service.getIdStoritve()) ? Arrays.asList(service.getIdStoritve()) : null);
		return serviceFilterData;
	}

	// Rejects the save when the stored service differs from the one the edit started from
	private void checkServiceDataChange(MarinaProxy marinaProxy, MStoritve service, MStoritve serviceOriginal) throws CheckException {
		// Skipped for new services and when the caller passes no original snapshot.
		if(Objects.nonNull(service.getIdStoritve()) && Objects.nonNull(serviceOriginal)){
			MStoritve serviceDb = utilsEJB.findEntity(MStoritve.class, service.getIdStoritve());
			// Compares every property of the original against the stored row; any difference means
			// someone else saved in between, so the save is refused.
			if(!Utils.areObjectPropertyValuesEqual(MStoritve.class, serviceOriginal, serviceDb, false)){
				throw new CheckException(CheckException.CheckType.DATA_CHANGE);
			}
		}
	}

	@Override
	public void setDefaultMStoritveValues(MarinaProxy marinaProxy, MStoritve mStoritve) {
		setDefaultMStoritveValues(marinaProxy, mStoritve, mStoritve.getDatumOd());
	}

	/**
	 * Fills only fields that are null or blank, so values already set by the caller are kept.
	 */
	@Override
	public void setDefaultMStoritveValues(MarinaProxy marinaProxy, MStoritve mStoritve, Date currentDate) {
		// With no reference date the current database date is used, both for datumOd and for
		// serviceTime.
		if(Objects.isNull(currentDate)){
			currentDate = utilsEJB.getCurrentDBDate();
		}
		MNnstomar mNnstomar = utilsEJB.findEntity(MNnstomar.class, mStoritve.getStoritev());
		MDeNa workOrder = utilsEJB.findEntity(MDeNa.class, mStoritve.getIdDn());
		// A missing start date comes from the work order date, else the reference date truncated
		// to the day.
		if(Objects.isNull(mStoritve.getDatumOd())) {
			if(Objects.nonNull(workOrder) && Objects.nonNull(workOrder.getDatumDn())) {
				mStoritve.setDatumOd(DateUtils.convertLocalDateToDate(workOrder.getDatumDn()));
			}else{
				mStoritve.setDatumOd(Utils.truncDate(currentDate));
			}
		}
		if (Objects.isNull(mStoritve.getServiceTime())) {
			mStoritve.setServiceTime(currentDate);
		}
		if (Objects.isNull(mStoritve.getIdPlovila())) {
			mStoritve.setIdPlovila(0L);
		}
		if (Objects.isNull(mStoritve.getIdLastnika())) {
			// The owner must be set before the discount default below, which needs idLastnika.
			mStoritve.setIdLastnika(getIdLastnikaFromIdLastnikaOrg(mStoritve.getIdLastnikaOrg()));
		}
		if (StringUtils.isBlank(mStoritve.getVrsta())) {
			mStoritve.setVrsta(MStoritve.Vrsta.SERVICE.getCode());
		}
		if (Objects.isNull(mStoritve.getAuto())) {
			mStoritve.setAuto(StringUtils.getStringFromBoolean(settingsEJB.isAutoPrices(true), false));
		}
		if (Objects.isNull(mStoritve.getDomacaValuta())) {
			String domacaValuta = Objects.nonNull(mNnstomar)
					? StringUtils.getStringFromBoolean(mNnstomar.getZacetnaCenaType().isDomestic(), false)
					: YesNoKey.YES.sloVal();
			mStoritve.setDomacaValuta(domacaValuta);
		}
		if (Objects.isNull(mStoritve.getZakljucen())) {
			mStoritve.setZakljucen(BigDecimal.ZERO);
		}
		if (Objects.isNull(mStoritve.getComplete())) {
			mStoritve.setComplete(settingsEJB.getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.DEFAULT_SERVICE_COMPLETION, false));
		}
		if (Objects.isNull(mStoritve.getServiceCost())) {
			mStoritve.setServiceCost(Objects.nonNull(mNnstomar) ? mNnstomar.getServiceCost() : null);
		}
		if (Objects.isNull(mStoritve.getSort())) {
			mStoritve.setSort(Objects.nonNull(mNnstomar) ? NumberUtils.zeroIfNull(mNnstomar.getSort()).intValue() : 0);
		}
		if (Objects.isNull(mStoritve.getKolicina())) {
			mStoritve.setKolicina(BigDecimal.ONE);
		}
		if (Objects.isNull(mStoritve.getKolicinaInstr())) {
			mStoritve.setKolicinaInstr(BigDecimal.ONE);
		}
		if (Objects.isNull(mStoritve.getTecaj())) {
			mStoritve.setTecaj(BigDecimal.ONE);
		}
		// Runs after the exchange rate default of one has been applied.
		setDefaultCurrencyAndRateForService(marinaProxy, mStoritve);
		if (Objects.isNull(mStoritve.getProvizija())) {
			mStoritve.setProvizija(BigDecimal.ZERO);
		}
		if (Objects.isNull(mStoritve.getCprovizija())) {
			mStoritve.setCprovizija(BigDecimal.ZERO);
		}
		if (Objects.isNull(mStoritve.getProvizijaDelitev())) {
			mStoritve.setProvizijaDelitev(BigDecimal.ZERO);
		}
		if(StringUtils.isBlank(mStoritve.getWorkersChargeable())
				&& Objects.nonNull(mNnstomar)
				&& StringUtils.getBoolFromEngStr(mNnstomar.getWorkers())) {
			mStoritve.setWorkersChargeable(YesNoKey.YES.engVal());
		}
		if (Objects.isNull(mStoritve.getPopust1())) {
			setDefaultDiscount1ForService(mStoritve);
		}
		if (Objects.isNull(mStoritve.getNnlocationId())) {
			mStoritve.setNnlocationId(CommonUtils.getLocationIdFromProxyOrDefault(marinaProxy));
		}
		if (Objects.isNull(mStoritve.getIdPrivez())) {
			setDefaultBerthForService(marinaProxy, mStoritve);
		}
		if (Objects.isNull(mStoritve.getDodatnaStoritev())
				&& Objects.isNull(mStoritve.getIdVps())) {
			mStoritve.setDodatnaStoritev(getAdditionalServiceForService(marinaProxy, mStoritve));
		}
		if (Objects.isNull(mStoritve.getIdLastnikLease())) {
			setLeaseOwnerAndPaymentForService(mStoritve);
		}
		// A tax exemption for the service and owner wins; regular tax values are set only when
		// none exists.
		if (Objects.isNull(mStoritve.getIdDavek()) || Objects.isNull(mStoritve.getDavek())) {
			if (!setTaxExemptService(mStoritve)) {
				setTaxValuesForService(mStoritve);
			}
		}
		// Payer substitution runs last, so the discount, tax and lease defaults above are derived
		// from the original owner; only idLastnika and the payer name are switched afterwards.
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.RECORD_PAYER_AT_SERVICE_INSERT)) {
			Kupci payer = kupciEJB.getPayerForIdKupca(mStoritve.getIdLastnika(), mStoritve.getIdPlovila());
			if (Objects.nonNull(payer)) {
				mStoritve.setIdLastnika(payer.getId_2());
				mStoritve.setPayer(CommonUtils.getOwnerFromNameAndSurname(payer.getIme(), payer.getPriimek()));
			}
		}
	}

	/**
	 * In yacht club programs the invoice goes to the first superior contact who can sign invoices;
	 * otherwise the original owner id is used, or 0 when it is null.
	 */
	private Long getIdLastnikaFromIdLastnikaOrg(Long idLastnikaOrg) {
		if (applicationEJB.isProgramTypeYachtClub()) {
			List<Kupci> superiorOwners = ownerContactPersonEJB.getSuperiorContactPersonsByIdOsebeWhoCanSignInvoice(idLastnikaOrg);
			if (!Utils.isNullOrEmpty(superiorOwners)) {
				return superiorOwners.get(0).getId_2();
			}
		}
		return NumberUtils.zeroIfNull(idLastnikaOrg);
	}

	/**
	 * A percentage discount takes precedence over a per-unit amount; nothing is set unless the
	 * service code and owner are known.
	 */
	private void setDefaultDiscount1ForService(MStoritve service) {
		if (!StringUtils.isBlank(service.getStoritev())
				&& !Objects.isNull(service.getIdLastnika())) {
			YachtClub yachtClub = yachtClubEJB.getYachtClubForServiceAndBoatAndOwner(service.getStoritev(), service.getIdPlovila(), service.getIdLastnika());
			if (Objects.nonNull(yachtClub)) {
				if (!NumberUtils.isEmptyOrZero(yachtClub.getPopust())) {
					service.setPopust1(yachtClub.getPopust());
					service.setNamenp1(yachtClub.getDiscountPurpose());
				} else if (!NumberUtils.isEmptyOrZero(yachtClub.getAmount())) {
					service.setZnesekPopustNaEnotoFromYachtClub(yachtClub.getAmount());
					service.setNamenp1(yachtClub.getDiscountPurpose());
				}
			}
		}
	}

	/**
	 * Returns true when an exemption was applied, so the caller skips regular tax values.
	 */
	private boolean setTaxExemptService(MStoritve service) {
		SDavek sdavek = getTaxExemptForServiceAndOwner(service.getStoritev(), service.getIdLastnika(), service.getIdPlovila());
		if(Objects.isNull(sdavek)) {
			return false;
		}
		service.setIdDavek(sdavek.getIdDavek());
		service.setDavek(sdavek.getStopnja());
		return true;
	}

	@Override
	public boolean setTaxExemptSample(Long idLastnika, Long idPlovila, MVzorciPs sample) {
		SDavek sdavek = getTaxExemptForServiceAndOwner(sample.getStoritev(), idLastnika, idPlovila);
		if(Objects.isNull(sdavek)) {
			return false;
		}
		sample.setIdDavek(sdavek.getIdDavek());
		sample.setDavek(sdavek.getStopnja());
		return true;
	}

}
