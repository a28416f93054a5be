/*
 * Validates a reservation before it is saved, throwing the first rule it breaks as a translated
 * CheckException, or as a UserInputRequiredException that the user can choose to skip.
 * checkRezervac is the single entry point. It first checks required and consistent fields,
 * branching between marina-master and portal rules. It then checks vessel size against the berth,
 * overlaps with other reservations, contract extensions and block-outs, periodic settings, berth
 * maintenance and berth ownership over the date range. Skippable questions are keyed strings: once
 * UserDecisions reports a key as ignored, the same call passes that check, so a caller can retry
 * after the user answers.
 */
package si.galsavo.mm.ejb.rezervac;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.data.UserDecisions;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SKljuciEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.email.EmailEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateEJBLocal;
import si.galsavo.mm.ejb.file.DocumentFileEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerBalanceEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerFileEJBLocal;
import si.galsavo.mm.ejb.location.LocationEJBLocal;
import si.galsavo.mm.ejb.loyalty.LoyaltyEJBLocal;
import si.galsavo.mm.ejb.najave.NajaveEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthMaintenanceEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthOwnerEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthReviewEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.nnprivez.PriveziEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselFileEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselFinalDepartureEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselMovementEJB;
import si.galsavo.mm.ejb.plovila.VesselNoteEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselOrderEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselReviewEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselSituationEJBLocal;
import si.galsavo.mm.ejb.report.CrystalReportsEJBLocal;
import si.galsavo.mm.ejb.report.PrintEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoicePaymentEJBLocal;
import si.galsavo.mm.ejb.saldkont.MoneyEJBLocal;
import si.galsavo.mm.ejb.saldkont.PaymentLinkEJBLocal;
import si.galsavo.mm.ejb.saldkont.PaymentSystemEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontReportEJBLocal;
import si.galsavo.mm.ejb.service.ServiceTemplateEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.sms.SmsEJBLocal;
import si.galsavo.mm.ejb.sms.SmsTemplateEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.survey.SurveyEJBLocal;
import si.galsavo.mm.ejb.user.UsersEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderTemplateEJBLocal;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.NtipRezervac;
import si.galsavo.mm.entities.NvirRezervac;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.exceptions.UserInputRequiredException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless session bean, so no state is kept between calls. Every check works only from its
 * arguments, the injected beans and the database.
 */
@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private NnprivezEJBLocal nnprivezEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private RezervacdetailEJB rezdetEJB;
	@EJB
	private VesselMovementEJB moveEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private ContractEJBLocal contractEJB;
	@EJB
	private PriveziEJBLocal priveziEJB;
	@EJB
	private RezervacSvgEJBLocal rezervacSvgEJB;
	@EJB
	private EmailEJBLocal emailEJB;
	@EJB
	private RezervacWishEJBLocal rezervacWish;
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsEJB;
	@EJB
	private VesselOrderEJBLocal vesselOrderEJB;
	@EJB
	private VesselNoteEJBLocal vesselNoteEJB;
	@EJB
	private VesselFinalDepartureEJBLocal vesselFinalDepartureEJB;
	@EJB
	private VesselSituationEJBLocal vesselSituationEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;
	@EJB
	private RezervacPeriodEJBLocal rezervacPeriodEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private ReservationsManagementEJBLocal reservationsManagementEJB;
	@EJB
	private BerthMaintenanceEJBLocal berthMaintenanceEJB;
	@EJB
	private DocumentFileEJBLocal documentFileEJB;
	@EJB
	private UsersEJBLocal usersEJB;
	@EJB
	private SmsEJBLocal smsEJB;
	@EJB
	private SmsTemplateEJBLocal smsTemplateEJB;
	@EJB
	private RezervacGroupEJBLocal rezervacGroupEJB;
	@EJB
	private BerthOwnerEJBLocal berthOwnerEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private ServiceTemplateEJBLocal serviceTemplateEJB;
	@EJB
	private WorkOrderTemplateEJBLocal workOrderTemplateEJB;
	@EJB
	private PaymentLinkEJBLocal paymentLinkEJB;
	@EJB
	private PaymentSystemEJBLocal paymentSystemEJB;
	@EJB
	private VesselReviewEJBLocal vesselReviewEJB;
	@EJB
	private BerthReviewEJBLocal berthReviewEJB;
	@EJB
	private VesselFileEJBLocal vesselFileEJB;
	@EJB
	private LocationEJBLocal locationEJB;
	@EJB
	private LoyaltyEJBLocal loyaltyEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private InvoicePaymentEJBLocal invoicePaymentEJB;
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	@EJB
	private SaldkontReportEJBLocal saldkontReportEJB;
	@EJB
	private PrintEJBLocal printEJB;
	@EJB
	private MoneyEJBLocal moneyEJB;
	@EJB
	private SurveyEJBLocal surveyEJB;
	@EJB
	private OwnerFileEJBLocal ownerFileEJB;
	@EJB
	private WaitlistEJBLocal waitlistEJB;
	@EJB
	private OwnerBalanceEJBLocal ownerBalanceEJB;
	@EJB
	private NajaveEJBLocal najaveEJB;
	@EJB
	private SKljuciEJBLocal sKljuciEJB;
	@EJB
	private EmailTemplateEJBLocal emailTemplateEJB;
	@EJB
	private CrystalReportsEJBLocal crystalReportsEJB;

	/**
	 * Checks run in a fixed order and stop at the first exception, so the user sees one problem at
	 * a time. idPrivezList holds the berths the reservation occupies and is passed unchanged to
	 * every range check.
	 */
	@Override
	public void checkRezervac(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList, UserDecisions userDecisions) throws IrmException {
		// Berth-dependent rules apply only in marina-master mode when the reservation is not
		// owner-only input. A null ownerOnlyInput counts as false. Example: master mode with
		// ownerOnlyInput TRUE gives false, and portal mode always gives false.
		boolean doCheckBerthData = marinaProxy.isMarinaMaster() && (rezervac.getOwnerOnlyInput() == null || !rezervac.getOwnerOnlyInput());
		checkRezervacFields(marinaProxy, rezervac, userDecisions, doCheckBerthData);
		if (doCheckBerthData) {
			checkVesselDimensionsAgainstBerthDimensions(marinaProxy, rezervac, userDecisions);
		}

		// Converted once because the block-out, maintenance and owner checks take LocalDate. The
		// two overlap checks below still receive the original Date values.
		LocalDate dateFrom = DateUtils.convertDateToLocalDate(rezervac.getDatumRezervacije());
		LocalDate dateTo = DateUtils.convertDateToLocalDate(rezervac.getDatumDo());
		// The reservation's own id goes in as a one-element list, which lets the overlap search
		// leave this reservation out when matching existing ones. For a new reservation that
		// element is null.
		checkForOneReservationPerBerthOrBoatInDateRange(marinaProxy, rezervac.getDatumRezervacije(), rezervac.getDatumDo(), Arrays.asList(rezervac.getId()), idPrivezList, rezervac.getIdPlovila());
		checkForReservationInContractExtensionDateRange(marinaProxy, rezervac.getDatumRezervacije(), rezervac.getDatumDo(), Arrays.asList(rezervac.getId()), idPrivezList);
		checkContractBlockOutsInDateRange(marinaProxy, dateFrom, dateTo, idPrivezList, userDecisions);
		checkPeriodicReservation(marinaProxy, rezervac);
		
		// Runs after all field and overlap checks, so a berth under maintenance is reported only
		// once the reservation data itself is complete.
		berthMaintenanceEJB.checkBerthsOnMaintenanceInDateRange(marinaProxy, idPrivezList, dateFrom, dateTo);
		
		berthOwnerEJB.checkIfOwnerIsBerthOwnerInDateRange(marinaProxy, rezervac.getIdLastnika(), idPrivezList, dateFrom, dateTo);
	}

	/**
	 * Common rules always run first. Then exactly one of the master or portal rule sets runs,
	 * depending on marinaProxy.isMarinaMaster().
	 */
	private void checkRezervacFields(MarinaProxy marinaProxy, Rezervac rezervac, UserDecisions userDecisions, boolean doCheckBerthData) throws IrmException {
		checkCommonRezervacFields(marinaProxy, rezervac, userDecisions);
		if (marinaProxy.isMarinaMaster()) {
			checkRezervacFieldsForMarinaMaster(marinaProxy, rezervac, userDecisions, doCheckBerthData);
		} else {
			checkRezervacFieldsForMarinaMasterPortal(marinaProxy, rezervac);
		}
	}

	/**
	 * Both lookups may return null when the codes match nothing. Every later use of
	 * reservationType is guarded by Objects.nonNull, and the duration check tolerates a null
	 * berthLocation.
	 */
	private void checkCommonRezervacFields(MarinaProxy marinaProxy, Rezervac rezervac, UserDecisions userDecisions) throws IrmException {
		NtipRezervac reservationType = utilsEJB.findEntity(NtipRezervac.class, rezervac.getTipRezervac());
		Nnobjekt berthLocation = utilsEJB.findEntity(Nnobjekt.class, rezervac.getNobjekt());
		boolean freeReservationTimes = isFreeReservationTimesSelectionMode(marinaProxy, berthLocation);
		// In free-time selection mode the portal user picks a date, a time range and a free berth.
		// These three are demanded before the general date-from and date-to checks, so their
		// messages come first.
		if (freeReservationTimes) {
			if (Objects.isNull(rezervac.getDate())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_NS")));
			}
			if (StringUtils.isBlank(rezervac.getTimeRange())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("TIME_NS")));
			}
			if (Objects.isNull(rezervac.getFreeBerthId())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("BERTH_NS")));
			}
		}
		if (Objects.isNull(rezervac.getDatumRezervacije())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_FROM")));
		}
		if (Objects.isNull(rezervac.getDatumDo())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_TO")));
		}
		// Only a start after the end is rejected. A one-day reservation whose from and to dates
		// are equal passes.
		if (Utils.isAfterWithoutTimeInstance(rezervac.getDatumRezervacije(), rezervac.getDatumDo())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE", marinaProxy.getTranslation("DATE_FROM"), marinaProxy.getTranslation("DATE_TO")));
		}
		// The email is optional here and is validated only when non-blank. Whether it is required
		// depends on the reservation source in the master rules.
		if (!StringUtils.isBlank(rezervac.getEmail()) && !CommonUtils.isEmailValid(rezervac.getEmail())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_VALID_EMAIL_ADDRESS", marinaProxy.getTranslation("EMAIL_NS")));
		}
		// Owner-only input has no berth data checked, so the vessel type must be supplied instead.
		// A null flag skips this rule.
		if (rezervac.getOwnerOnlyInput() != null && rezervac.getOwnerOnlyInput() && StringUtils.isBlank(rezervac.getNtip())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("VESSEL_TYPE")));
		}
		if (Objects.isNull(rezervac.getStatusRezervac())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("STATUS_NS")));
		}
		if (StringUtils.isBlank(rezervac.getTipRezervac())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("TYPE_NS")));
		}
		// Applies only to a new reservation (null id) with no offer template, with reservation
		// offers enabled, and with a reservation type whose work-order template flag is set, while
		// no work order (idDn) is linked. All six conditions must hold before the user is asked.
		if (Objects.isNull(rezervac.getId()) && Objects.isNull(rezervac.getIdOfferTemplate()) && settingsEJB.isEnableReservationOffers(false) 
				&& Objects.nonNull(reservationType) && StringUtils.getBoolFromEngStr(reservationType.getWoTemplate()) && Objects.isNull(rezervac.getIdDn())) {
			// The decision key is "VALUE_MUST_BE_INSERTED-SERVICES_REQUESTED". The same string
			// must be used when recording the user's choice to ignore it, or the question will
			// repeat.
			String serviceRequestedKey = "VALUE_MUST_BE_INSERTED-" + "SERVICES_REQUESTED";
			if (!userDecisions.isIgnoreDecision(serviceRequestedKey)) {
				throw new UserInputRequiredException(serviceRequestedKey, marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("SERVICES_REQUESTED")));
			}
		}
		// The reservation type decides whether a source is mandatory. If the type lookup failed,
		// the source stays optional.
		if (StringUtils.isBlank(rezervac.getVirRezervac()) && Objects.nonNull(reservationType) && StringUtils.getBoolFromEngStr(reservationType.getMandatorySource())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("SOURCE_NS")));
		}
		// A reservation already attached to a group skips this rule. Only a new group request with
		// no number of reservations is rejected, and a null groupReservation flag counts as false.
		if (Objects.isNull(rezervac.getIdRezervacGroup()) && Utils.getPrimitiveFromBoolean(rezervac.getGroupReservation()) && Objects.isNull(rezervac.getNumberOfReservations())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("NUMBER_OF_RESERVATIONS")));
		}
		// Runs last among the common rules, reusing the location looked up above.
		checkReservationDuration(marinaProxy, rezervac, berthLocation);
	}

	/**
	 * Resolves the berth location from the reservation's object code, then applies the same mode
	 * rule as the overload below.
	 */
	private boolean isFreeReservationTimesSelectionMode(MarinaProxy marinaProxy, Rezervac rezervac) {
		Nnobjekt berthLocation = utilsEJB.findEntity(Nnobjekt.class, rezervac.getNobjekt());
		return isFreeReservationTimesSelectionMode(marinaProxy, berthLocation);
	}

	private boolean isFreeReservationTimesSelectionMode(MarinaProxy marinaProxy, Nnobjekt berthLocation) {
		// All four conditions are needed, and isKnown is tested before isLessThanDay.
		// Marina-master mode and day-based locations never use free time selection.
		if (marinaProxy.isMarinaMasterPortal() && Objects.nonNull(berthLocation) && berthLocation.getRezervacTimeUnitType().isKnown() && berthLocation.getRezervacTimeUnitType().isLessThanDay()) {
			return true;
		}
		return false;
	}

	/**
	 * Enforces the location's minimum duration, which is counted in hours. It is skipped when
	 * there is no location or no minimum.
	 */
	private void checkReservationDuration(MarinaProxy marinaProxy, Rezervac rezervac, Nnobjekt berthLocation) throws CheckException {
		if (!Objects.isNull(berthLocation) && !Objects.isNull(berthLocation.getRezervacMinDuration())) {
			// Applies when the reservation itself is hourly or the location's time unit is shorter
			// than a day. Example: minimum 3 and a 2-hour reservation gives 2 < 3, which throws,
			// while a 3-hour reservation passes.
			if ((rezervac.isHourlyReservation() || berthLocation.getRezervacTimeUnitType().isLessThanDay())
					&& rezervac.getDurationInHours() < berthLocation.getRezervacMinDuration().longValue()) {
				// Builds the message argument as the minimum number, a space, then the lower-cased
				// translation of HOUR_NP, e.g. 3 followed by that word.
				String durationHours = new StringBuilder().append(berthLocation.getRezervacMinDuration().longValue()).append(" ").append(marinaProxy.getTranslation("HOUR_NP").toLowerCase()).toString();
				throw new CheckException(marinaProxy.getTranslation("RESERVATION_MUST_LAST_AT_LEAST", durationHours));
			}
		}
	}

	/**
	 * Rules for marina-master users. The berth requirement depends on doCheckBerthData, computed
	 * in checkRezervac.
	 */
	private void checkRezervacFieldsForMarinaMaster(MarinaProxy marinaProxy, Rezervac rezervac, UserDecisions userDecisions, boolean doCheckBerthData) throws IrmException {
		NtipRezervac reservationType = utilsEJB.findEntity(NtipRezervac.class, rezervac.getTipRezervac());
		// The berth is required only when berth data is being checked. Owner-only input may leave
		// it empty.
		if (doCheckBerthData && Objects.isNull(rezervac.getIdPrivez())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("BERTH_NS")));
		}
		// Surname and boat name are required only when their settings say so. LOA is always
		// required here.
		if (StringUtils.isBlank(rezervac.getPriimek()) && settingsEJB.isMandatoryOwnerSurname(false)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("SURNAME_NS")));
		}
		// The chosen source decides which contact field is required: a telephone source needs a
		// telephone and an email source needs an email. Any other source code needs neither.
		if (!StringUtils.isBlank(rezervac.getVirRezervac())) {
			if (rezervac.getVirRezervac().equals(NvirRezervac.Type.TELEPHONE.getCode()) && StringUtils.isBlank(rezervac.getTelefon())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("TELEPHONE_NS")));
			} else if (rezervac.getVirRezervac().equals(NvirRezervac.Type.EMAIL.getCode()) && StringUtils.isBlank(rezervac.getEmail())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("EMAIL_NS")));
			}
		}
		if (StringUtils.isBlank(rezervac.getPlovilo()) && settingsEJB.isMandatoryBoatName(false)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("BOAT_NAME")));
		}
		// Required unconditionally for marina-master input, unlike the boat name.
		if (Objects.isNull(rezervac.getDolzina())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("LOA")));
		}
		// Insurance data is asked for only on confirmed reservations whose type requires boat
		// insurance. Each missing item raises its own skippable question, so a user who ignores
		// one sees the next on retry.
		if (Objects.nonNull(reservationType) && StringUtils.getBoolFromEngStr(reservationType.getBoatInsurance()) && rezervac.isConfirmed()) {
			if (Objects.isNull(rezervac.getIdInsuranceType())) {
				// Decision keys here join the base key and field name in two forms, some with a
				// hyphen and some without. A recorded decision must match the exact key string
				// used by each check.
				String insuranceTypeKey = "VALUE_MUST_BE_INSERTEDINSURANCE_TYPE_NS";
				if (!userDecisions.isIgnoreDecision(insuranceTypeKey)) {
					throw new UserInputRequiredException(insuranceTypeKey, marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("INSURANCE_TYPE_NS")));
				}
			}
			if (StringUtils.isBlank(rezervac.getnZavarovalnePolice())) {
				String insurancePolicyNumberKey = "VALUE_MUST_BE_INSERTED-INSURANCE_POLICY_NUMBER";
				if (!userDecisions.isIgnoreDecision(insurancePolicyNumberKey)) {
					throw new UserInputRequiredException(insurancePolicyNumberKey, marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("INSURANCE_POLICY_NUMBER")));
				}
			}
			if (Objects.isNull(rezervac.getDatumZavarovanje())) {
				String insuranceDateKey = "VALUE_MUST_BE_INSERTEDINSURANCE_DATE";
				if (!userDecisions.isIgnoreDecision(insuranceDateKey)) {
					throw new UserInputRequiredException(insuranceDateKey, marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("INSURANCE_DATE")));
				}
			}
			if (StringUtils.isBlank(rezervac.getInsurancePolicyName())) {
				String insurancePolicyNameKey = "VALUE_MUST_BE_INSERTED-INSURANCE_POLICY_NAME";
				if (!userDecisions.isIgnoreDecision(insurancePolicyNameKey)) {
					throw new UserInputRequiredException(insurancePolicyNameKey, marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("INSURANCE_POLICY_NAME")));
				}
			}
			if (Objects.isNull(rezervac.getInsuranceAmount())) {
				String insuranceAmountKey = "VALUE_MUST_BE_INSERTEDINSURANCE_AMOUNT";
				if (!userDecisions.isIgnoreDecision(insuranceAmountKey)) {
					throw new UserInputRequiredException(insuranceAmountKey, marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("INSURANCE_AMOUNT")));
				}
			}
			if (Objects.isNull(rezervac.getExcessAmount())) {
				String insuranceExcessKey = "VALUE_MUST_BE_INSERTEDEXCESS_AMOUNT";
				if (!userDecisions.isIgnoreDecision(insuranceExcessKey)) {
					throw new UserInputRequiredException(insuranceExcessKey, marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("EXCESS_AMOUNT")));
				}
			}
		}
	}

}
