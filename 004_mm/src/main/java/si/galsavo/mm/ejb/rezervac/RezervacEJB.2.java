/*
 * Validates Rezervac data before it is saved and writes changed Rezervac entities. The checks
 * cover required portal fields, vessel size against the berth, overlapping reservations per berth
 * or per boat, contract extension windows, contract block-outs and periodic reservations. Each
 * check reports a problem by throwing. Marina master callers get a UserInputRequiredException
 * carrying a decision key, and when that key comes back in UserDecisions as an ignore answer, the
 * check is skipped on the retry. Marina settings are read on every call and decide which checks
 * run at all. The bean holds no state of its own beyond injected references.
 */
package si.galsavo.mm.ejb.rezervac;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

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
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.loyalty.LoyaltyEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.NtipRezervac;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VContractBerth;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.enums.RezervacTipRezervac;
import si.galsavo.mm.enums.RezervacVrsta;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.exceptions.UserInputRequiredException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {

	/**
	 * Injected collaborators are the only fields, so nothing is carried from one call to the next.
	 */
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private NnprivezEJBLocal nnprivezEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private ContractEJBLocal contractEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private LoyaltyEJBLocal loyaltyEJB;

	/**
	 * Runs the checks in a fixed order and throws on the first failure, so the user sees one
	 * missing value at a time. The type lookup may return null, and then the insurance and terms
	 * checks are skipped entirely. The end date is compared with the database clock, not the
	 * server clock, and an unset end date passes.
	 */
	private void checkRezervacFieldsForMarinaMasterPortal(MarinaProxy marinaProxy, Rezervac rezervac) throws CheckException {
		NtipRezervac tipRezervac = utilsEJB.findEntity(NtipRezervac.class, rezervac.getTipRezervac());
		if(Objects.nonNull(rezervac.getDatumDo()) && Utils.isBefore(rezervac.getDatumDo(), utilsEJB.getCurrentDBDate())) {
			throw new CheckException(marinaProxy.getTranslation("DATE_MUST_BE_SET_IN_FUTURE"));
		}
		if(StringUtils.isBlank(rezervac.getPriimek())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("SURNAME_NS")));
		}
		if(StringUtils.isBlank(rezervac.getIme())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("NAME_NS")));
		}
		if(StringUtils.isBlank(rezervac.getEmail())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("EMAIL_NS")));
		}
		if(StringUtils.isBlank(rezervac.getMobilePhone())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("GSM")));
		}
		if(StringUtils.isBlank(rezervac.getPlovilo())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("BOAT_NAME")));
		}
		if(Objects.isNull(rezervac.getDolzina())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("LOA")));
		}
		if(Objects.isNull(rezervac.getSirina())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("BEAM_NS")));
		}
		// Requested services are demanded only when three things hold: the reservation has no
		// offer template, reservation offers are enabled, and no payable value is set. If any one
		// fails, the field may stay empty.
		if(Objects.isNull(rezervac.getIdOfferTemplate()) && settingsEJB.isEnableReservationOffers(false) && Objects.isNull(rezervac.getPayable())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("SERVICES_REQUESTED")));
		}
		// The policy number, insurance date and uploaded file are required only when the type asks
		// for boat insurance and plovilaEJB reports no valid insurance for the vessel. A vessel
		// with insurance on record skips all three.
		if(Objects.nonNull(tipRezervac) && StringUtils.getBoolFromEngStr(tipRezervac.getBoatInsurance()) &&
				!plovilaEJB.doesVesselHaveValidInsurance(rezervac.getIdPlovila())) {
			if(StringUtils.isBlank(rezervac.getnZavarovalnePolice())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("INSURANCE_POLICY_NUMBER")));
			}
			if(Objects.isNull(rezervac.getDatumZavarovanje())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("INSURANCE_DATE")));
			}
			if(Objects.isNull(rezervac.getBoatInsuranceFileData())) {
				throw new CheckException(marinaProxy.getTranslation("PLEASE_UPLOAD_YOUR_BOAT_INSURANCE"));
			}
		}
		// Accepting terms is enforced only when the type has text or file terms, so a type without
		// terms never blocks on this flag.
		if(!Utils.getPrimitiveFromBoolean(rezervac.getTermAgreement()) && Objects.nonNull(tipRezervac) && tipRezervac.areTextOrFileTermsKnown()) {
			throw new CheckException(marinaProxy.getTranslation("YOU_MUST_ACCEPT_TERMS"));
		}
	}

	/**
	 * A prior IGNORE answer for the dimension key returns at once, before any berth or vessel is
	 * loaded. A non-blank message from plovilaEJB means the boat does not fit the berth over the
	 * given date-time range. Marina master may override it through the decision key, and everyone
	 * else gets a hard CheckException.
	 */
	private void checkVesselDimensionsAgainstBerthDimensions(MarinaProxy marinaProxy, Rezervac rezervac, UserDecisions userDecisions) throws IrmException {
		if(userDecisions.containsDecision("VESSEL_DIMENSIONS_ARE_GREATER_THAN_BERTH_DIMENSIONS") &&
				userDecisions.getDecisionFor("VESSEL_DIMENSIONS_ARE_GREATER_THAN_BERTH_DIMENSIONS").equals("IGNORE")) {
			return;
		}
		Nnprivez nnprivez = utilsEJB.findEntity(Nnprivez.class, rezervac.getIdPrivez());
		Plovila vessel = getVesselFromRezervac(marinaProxy, rezervac);
		String boatDimensionCheckMessage = plovilaEJB.checkBoatAgainstBerthDimensions(marinaProxy, vessel, nnprivez,
				rezervac.getDatumRezervacijeDateTime(), rezervac.getDatumDoDateTime());
		if(StringUtils.isNotBlank(boatDimensionCheckMessage)) {
			if(marinaProxy.isMarinaMaster()) {
				throw new UserInputRequiredException("VESSEL_DIMENSIONS_ARE_GREATER_THAN_BERTH_DIMENSIONS", boatDimensionCheckMessage);
			}else {
				throw new CheckException(boatDimensionCheckMessage);
			}
		}
	}

	/**
	 * Returns without touching the database when no berths are given or both per-berth and
	 * per-boat settings are off. The owners of the excluded reservations, with null or zero ids
	 * dropped, are passed on so the contract check ignores that owner's own contracts. Each berth
	 * is checked in list order and the first conflict stops the loop.
	 */
	private void checkForOneReservationPerBerthOrBoatInDateRange(MarinaProxy marinaProxy, Date dateFrom, Date dateTo,
			List<Long> idRezervacExcludeList, List<Long> idPrivezList, Long idPlovila) throws CheckException {
		boolean checkOneReservationPerBerth = settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ONE_RESERVATION_PER_BERTH_IN_DATE_RANGE_CHECK);
		boolean checkOneReservationPerBoat = settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ONE_RESERVATION_PER_BOAT_IN_DATE_RANGE_CHECK);
		if(Utils.isNullOrEmpty(idPrivezList) || (!checkOneReservationPerBerth && !checkOneReservationPerBoat)) {
			return;
		}
		List<Nnprivez> berths = nnprivezEJB.getNnprivezListByIdPrivezList(idPrivezList);
		List<Rezervac> excludeReservations = getAllRezervacByIdList(idRezervacExcludeList);
		List<Long> idLastnikaExcludeList = excludeReservations.stream().
				filter(r -> NumberUtils.isNotEmptyOrZero(r.getIdLastnika())).
				map(r -> r.getIdLastnika()).collect(Collectors.toList());
		boolean contractCheck = settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.INCLUDE_CONTRACTS_IN_ONE_RESERVATION_PER_BERTH_CHECK);
		for(Nnprivez berth : berths) {
			if(checkOneReservationPerBerth) {
				checkForOneReservationPerBerthInDateRange(marinaProxy, dateFrom, dateTo, idRezervacExcludeList, berth);
			}
			if(checkOneReservationPerBoat) {
				checkForOneReservationPerBoatInDateRange(marinaProxy, dateFrom, dateTo, idRezervacExcludeList, berth, idPlovila);
			}
			// Contracts are included only together with the per-berth check, and the dates are
			// converted to LocalDate for the contract bean.
			if(checkOneReservationPerBerth && contractCheck) {
				contractEJB.checkForOneContractPerBerthInDateRange(marinaProxy,
						DateUtils.convertDateToLocalDate(dateFrom), DateUtils.convertDateToLocalDate(dateTo),
						idLastnikaExcludeList, berth);
			}
		}
	}
	
	private void checkForOneReservationPerBerthInDateRange(MarinaProxy marinaProxy, Date dateFrom, Date dateTo,
			List<Long> idRezervacExcludeList, Nnprivez berth) throws CheckException {
		VRezervac rezervacFilterData = new VRezervac();
		rezervacFilterData.setRdIdPrivez(berth.getIdPrivez());
		rezervacFilterData.setIdRezervacExcludeList(idRezervacExcludeList);
		setRezervacFilterDateData(rezervacFilterData, dateFrom, dateTo);
		// A null berth limit counts as zero. With limit 2, one existing reservation gives 1+1 > 2,
		// which is false and passes, while two give 3 > 2 and throw. With limit 0, any existing
		// reservation throws, but an empty result always passes. The message quotes only the first
		// conflicting reservation.
		List<VRezervac> existingReservations = getAllVRezervacByFilter(marinaProxy, rezervacFilterData);
		//NOTE: if you have place for ONE boat, you check existing reservations AND new reservation
		if(Utils.isNotNullOrEmpty(existingReservations) &&
				(existingReservations.size()+1) > NumberUtils.zeroIfNull(berth.getLimit()).intValue()) {
			throw new CheckException(getWarningMessageForExistingReservationOnBerth(marinaProxy, berth.getNPriveza(), existingReservations.get(0)));
		}
	}
	
	/**
	 * Hourly planning filters on the exact date-times. In daily mode the lower bound moves one day
	 * later, so a range starting on day 10 queries from day 11, while the upper bound is kept as
	 * given.
	 */
	private void setRezervacFilterDateData(VRezervac rezervacFilterData, Date dateFrom, Date dateTo) {
		if(settingsEJB.isEnableHourlyBerthReservationPlanning(false)) {
			rezervacFilterData.setRdDateFromExact(dateFrom);
			rezervacFilterData.setRdDateToExact(dateTo);
		}else {
			rezervacFilterData.setRdDateFrom(Utils.addDaysToCurrentDateAndReturnNewDate(dateFrom, 1));
			rezervacFilterData.setRdDateTo(dateTo);
		}
	}
	
	private String getWarningMessageForExistingReservationOnBerth(MarinaProxy marinaProxy, String nPriveza, VRezervac rezervac) {
		return getWarningMessageForExistingReservationOnBerth(marinaProxy, nPriveza, rezervac.getRdDateFrom(),
				rezervac.getRdDateTo(), rezervac.getPlovilo(), rezervac.getPriimek());
	}
	
	/**
	 * Portal users get only a generic "slot unavailable" text, without the other reservation's
	 * boat or surname. Other users get "<translated text for the berth>: Boat (Surname) from
	 * <date> to <date>", with the prepositions lower-cased and nulls printed as empty.
	 */
	private String getWarningMessageForExistingReservationOnBerth(MarinaProxy marinaProxy, String nPriveza, Date dateFrom, Date dateTo,
			String boatName, String ownerSurname) {
		if(marinaProxy.isMarinaMasterPortal()) {
			return marinaProxy.getTranslation("TIME_SLOT_FOR_RESERVATION_IS_NO_LONGER_AVAILABLE");
		}
		String formattedDateFrom = formatReservationDataBasedOnHourlySetting(marinaProxy, dateFrom);
		String formattedDateTo = formatReservationDataBasedOnHourlySetting(marinaProxy, dateTo);
		StringBuilder messageBuilder = new StringBuilder();
		messageBuilder.append(marinaProxy.getTranslation("RESERVATION_ON_BERTH_ALREADY_EXISTS", nPriveza)).append(": ");
		messageBuilder.append(StringUtils.emptyIfNull(boatName)).append(" (").append(StringUtils.emptyIfNull(ownerSurname)).append(") ");
		messageBuilder.append(marinaProxy.getTranslation("FROM_PR").toLowerCase()).append(" ").append(formattedDateFrom).append(" ");
		messageBuilder.append(marinaProxy.getTranslation("TO_PR").toLowerCase()).append(" ").append(formattedDateTo);
		return messageBuilder.toString();
	}
	
	/**
	 * The date format follows the same hourly setting as the filter, so the message shows times
	 * exactly when the check compared times.
	 */
	private String formatReservationDataBasedOnHourlySetting(MarinaProxy marinaProxy, Date date) {
		if(settingsEJB.isEnableHourlyBerthReservationPlanning(false)) {
			return FormatUtils.formatDateAndTimeByLocale(date, marinaProxy.getLocale());
		}else {
			return FormatUtils.formatDateByLocale(date, marinaProxy.getLocale());
		}
	}

	/**
	 * A null vessel id skips the check. The filter sets no berth, so any reservation of this boat
	 * in the range fails regardless of berth limits, yet the message names the berth currently
	 * being checked.
	 */
	private void checkForOneReservationPerBoatInDateRange(MarinaProxy marinaProxy, Date dateFrom, Date dateTo,
			List<Long> idRezervacExcludeList, Nnprivez berth, Long idPlovila) throws CheckException {
		if(Objects.isNull(idPlovila)) {
			return;
		}
		VRezervac rezervacFilterData = new VRezervac();
		rezervacFilterData.setIdPlovila(idPlovila);
		rezervacFilterData.setIdRezervacExcludeList(idRezervacExcludeList);
		setRezervacFilterDateData(rezervacFilterData, dateFrom, dateTo);
		List<VRezervac> existingReservations = getAllVRezervacByFilter(marinaProxy, rezervacFilterData);
		if(Utils.isNotNullOrEmpty(existingReservations)) {
			throw new CheckException(getWarningMessageForExistingReservationOnBerth(marinaProxy, berth.getNPriveza(), existingReservations.get(0)));
		}
	}

	/**
	 * When the setting is on, the filter covers contract-kind reservations ending no later than
	 * dateTo. The same filter object is reused for every berth, with only the berth id replaced
	 * each time, and the first berth with a matching contract throws.
	 */
	private void checkForReservationInContractExtensionDateRange(MarinaProxy marinaProxy, Date dateFrom, Date dateTo,
			List<Long> idRezervacExcludeList, List<Long> idPrivezList) throws CheckException {
		if(Utils.isNullOrEmpty(idPrivezList)) {
			return;
		}
		if(settingsEJB.isReservationInContractExtensionPeriodCheck(false)) {
			VRezervac rezervacFilterData = new VRezervac();
			rezervacFilterData.setrDateToMax(dateTo);
			rezervacFilterData.setVrstaList(Arrays.asList(RezervacVrsta.POGODBA.getCode()));
			rezervacFilterData.setIdRezervacExcludeList(idRezervacExcludeList);
			for(Long idPrivez : idPrivezList) {
				rezervacFilterData.setrIdPrivez(idPrivez);
				List<VRezervac> contractReservations = getAllVRezervacByFilter(marinaProxy, rezervacFilterData);
				VRezervac contractRezervacWithExtensionAreaByDateRange = 
						getContractReservationWithContractExtensionInDateRange(contractReservations, dateFrom, dateTo);
				if(contractRezervacWithExtensionAreaByDateRange != null) {
					throw new CheckException(getWarningMessageForExistingContractReservation(marinaProxy, contractRezervacWithExtensionAreaByDateRange));
				}
			}
		}
	}

	/**
	 * The extension window starts at the contract's end date and is extended by the day count
	 * between the contract start and the day before its end. The requested range loses its last
	 * day before the overlap test, so a stay ending on the window's first day does not count. A
	 * contract whose vessel cannot be found is skipped, as is one whose vessel flag equals NO
	 * after trimming and upper-casing. The first remaining match is returned, and null means no
	 * conflict.
	 */
	private VRezervac getContractReservationWithContractExtensionInDateRange(List<VRezervac> contractReservations, Date dateFrom, Date dateTo) {
		if(Utils.isNullOrEmpty(contractReservations)) {
			return null;
		}
		for(VRezervac contractRezervac : contractReservations) {
			Date contractExtensionDateFrom = contractRezervac.getrDateTo();
			Date contractExtensionDateTo = 
					Utils.addDaysBetweenTwoDatesToDateAndReturnNewDate(contractRezervac.getrDateFrom(),
							Utils.addDaysToCurrentDateAndReturnNewDate(contractRezervac.getrDateTo(), -1), contractExtensionDateFrom);
			if(Utils.doDateIntervalsOverlap(contractExtensionDateFrom, contractExtensionDateTo, 
					dateFrom, Utils.addDaysToCurrentDateAndReturnNewDate(dateTo, -1))) {
				Plovila plovilo = utilsEJB.findEntity(Plovila.class, contractRezervac.getIdPlovila());
				if(plovilo != null && !StringUtils.areTrimmedUpperStrEql(plovilo.getPodaljsa(), YesNoKey.NO.engVal())) {
					return contractRezervac;
				}
			}
		}
		return null;
	}
	
	/**
	 * Both dates are formatted without time because they are the contract's own dates, not the
	 * requested range. The text follows the same "Boat (Surname) from to" layout as the berth
	 * warning.
	 */
	private String getWarningMessageForExistingContractReservation(MarinaProxy marinaProxy, VRezervac rezervac) {
		String formattedDateFrom = FormatUtils.formatDateByLocale(rezervac.getrDateFrom(), marinaProxy.getLocale());
		String formattedDateTo = FormatUtils.formatDateByLocale(rezervac.getrDateTo(), marinaProxy.getLocale());
		StringBuilder messageBuilder = new StringBuilder();
		messageBuilder.append(marinaProxy.getTranslation("CONTRACT_ON_BERTH_ALREADY_EXISTS_AND_WILL_BE_EXTENDED", rezervac.getrNPriveza())).append(": ");
		messageBuilder.append(StringUtils.emptyIfNull(rezervac.getPlovilo())).append(" (").append(StringUtils.emptyIfNull(rezervac.getPriimek())).append(") ");
		messageBuilder.append(marinaProxy.getTranslation("FROM_PR").toLowerCase()).append(" ").append(formattedDateFrom).append(" ");
		messageBuilder.append(marinaProxy.getTranslation("TO_PR").toLowerCase()).append(" ").append(formattedDateTo);
		return messageBuilder.toString();
	}
	
	/**
	 * Runs only when the block-out setting is on, and skips the lookup when the caller has already
	 * answered the block-out key with an ignore decision. Any block-out found for the berths in
	 * the date range blocks the save: marina master can confirm and retry, and other users get a
	 * plain CheckException.
	 */
	private void checkContractBlockOutsInDateRange(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, 
			List<Long> idPrivezList, UserDecisions userDecisions) throws IrmException {
		if(!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CONTRACT_BLOCK_OUT)) {
			return;
		}
		if(!userDecisions.containsDecision("ACTIVE_BLOCK_OUT_BOOKING_EXISTS_IN_THE_SAME_PERIOD") ||
				!userDecisions.isIgnoreDecision("ACTIVE_BLOCK_OUT_BOOKING_EXISTS_IN_THE_SAME_PERIOD")) {
			List<VContractBerth> contractBlockOuts = contractEJB.getAllContractBlockOutsWithBerthsByBerthIdListAndDateRange(idPrivezList, dateFrom, dateTo);
			if(Utils.isNotNullOrEmpty(contractBlockOuts)) {
				if(marinaProxy.isMarinaMaster()) {
					throw new UserInputRequiredException("ACTIVE_BLOCK_OUT_BOOKING_EXISTS_IN_THE_SAME_PERIOD", 
							marinaProxy.getTranslation("ACTIVE_BLOCK_OUT_BOOKING_EXISTS_IN_THE_SAME_PERIOD"));
				}else {
					throw new CheckException(marinaProxy.getTranslation("ACTIVE_BLOCK_OUT_BOOKING_EXISTS_IN_THE_SAME_PERIOD")); 
				}
			}
		}
	}

	/**
	 * A null or false periodic flag means nothing is checked. Otherwise both period dates must be
	 * set and the start must be strictly before the end, so equal dates fail.
	 */
	private void checkPeriodicReservation(MarinaProxy marinaProxy, Rezervac rezervac) throws CheckException {
		if(rezervac.getPeriodic() == null || !rezervac.getPeriodic()) {
			return;
		}
		if(rezervac.getPeriodDateFrom() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("PERIOD_DATE_FROM")));
		}else if(rezervac.getPeriodDateTo() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("PERIOD_DATE_TO")));
		}else if(DateUtils.isLocalDateAfterOrEqualToAnotherLocalDate(rezervac.getPeriodDateFrom(), rezervac.getPeriodDateTo())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE", 
					marinaProxy.getTranslation("PERIOD_DATE_FROM"), marinaProxy.getTranslation("PERIOD_DATE_TO")));
		}
		// Only UNKNOWN and TRANZIT types may be periodic, and the error names the enum constant of
		// any other type.
		RezervacTipRezervac tipRezervac = RezervacTipRezervac.fromCode(rezervac.getTipRezervac());
		if(tipRezervac != RezervacTipRezervac.UNKNOWN && tipRezervac != RezervacTipRezervac.TRANZIT) {
			throw new CheckException(marinaProxy.getTranslation("PERIODIC_RESERVATIONS_FOR_TYPE_ARE_NOT_ALLOWED", tipRezervac.name()));
		}
		// The single occurrence must start and end on the same calendar day with time ignored, so
		// a reservation from 08:00 to 18:00 on one day passes while one running into the next day
		// fails.
		if(!Utils.isEqualWithoutTimeInstance(rezervac.getDatumRezervacije(), rezervac.getDatumDo())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_EQUAL_TO_ANOTHER_VALUE", 
					marinaProxy.getTranslation("DATE_FROM"), marinaProxy.getTranslation("DATE_TO")));
		}
	}

	/**
	 * Plain updates never touch services, because this overload always passes false.
	 */
	@Override
	public void updateRezervac(MarinaProxy marinaProxy, Rezervac rezervac) {
		updateRezervac(marinaProxy, rezervac, false);
	}

	/**
	 * Stamps the change date from the database clock and the user from the proxy, or a default
	 * user, on every update. Services are adjusted only when the caller asks for it and the
	 * auto-update setting is on, and this happens before the entity is written. The loyalty call
	 * runs last, with the reservation's id, after the entity has been updated.
	 */
	@Override
	public void updateRezervac(MarinaProxy marinaProxy, Rezervac rezervac, boolean updateServices) {
		rezervac.setDatumSpremembe(utilsEJB.getCurrentDBDate());
		rezervac.setUserSpremembe(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		if(updateServices && settingsEJB.isAutoServiceUpdateOnReservationChange(false)) {
			servicesEJB.updateServicesOnReservationUpdate(marinaProxy, rezervac);
		}
		utilsEJB.updateEntity(marinaProxy, rezervac);
		loyaltyEJB.insertOrUpdateLoyaltyForReservation(rezervac.getId(), rezervac, true);
	}

}
