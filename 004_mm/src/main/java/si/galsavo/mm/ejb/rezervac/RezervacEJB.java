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
import java.util.Date;
import java.util.stream.Collectors;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.VContractBerth;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.enums.RezervacTipRezervac;
import si.galsavo.mm.enums.RezervacVrsta;
import si.galsavo.mm.enums.SNastavitveNaziv;
import javax.persistence.TypedQuery;
import si.galsavo.common.enums.OperationType;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.entities.WaitlistStatus;
import si.galsavo.mm.enums.RezervacOdpovedType;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.RezervacStornoType;
import si.galsavo.mm.enums.SKljuciIdkljuc;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.PaymentData;
import javax.persistence.TemporalType;
import java.util.ArrayList;
import si.galsavo.mm.utils.data.NnprivezPlovilaMovementData;
import si.galsavo.common.data.Pair;
import si.galsavo.mm.utils.data.PlovilaMovementData;
import si.galsavo.mm.entities.NvrstaRezervac;
import si.galsavo.common.data.RangeData;
import si.galsavo.common.utils.Logger;
import si.galsavo.mm.enums.NdogodekType;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.function.Function;
import si.galsavo.mm.entities.DatotekeKupcev;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import si.galsavo.mm.utils.data.FastBoatCheckData;
import java.time.DayOfWeek;
import java.time.temporal.TemporalAdjusters;
import si.galsavo.mm.enums.DaysInWeek;
import si.galsavo.mm.entities.NndepartureReason;
import si.galsavo.mm.entities.NnfinalDepartureStatus;
import java.util.LinkedHashMap;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.entities.Enquiry;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.function.Predicate;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.enums.NnpomolType;
import si.galsavo.mm.util.StatisticsUtils;
import si.galsavo.mm.utils.data.MarinaStateFilterBindData;
import si.galsavo.mm.utils.data.BerthWithVesselsSearchResultData;
import si.galsavo.mm.entities.Nntippriloge;
import si.galsavo.mm.entities.VNnprivez;
import si.galsavo.mm.entities.VReservation;
import si.galsavo.mm.enums.ReservationsManagementCategoryType;
import si.galsavo.mm.utils.data.FreeRezervacTimeData;
import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.AlarmData;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nnalarmmodule;
import si.galsavo.mm.entities.NnsmsTemplateType;
import si.galsavo.mm.entities.Nntopic;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.Plovilabelezke;
import si.galsavo.mm.enums.AlarmPriority;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.entities.Privezi;
import si.galsavo.mm.entities.VPlovilaOrder;
import si.galsavo.mm.entities.VPlovilabelezke;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Optional;
import si.galsavo.mm.entities.BerthMaintenance;
import si.galsavo.mm.enums.NnstatdnType;
import si.galsavo.mm.utils.data.ChangeVesselOwnerData;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.PrintModuli;
import si.galsavo.mm.entities.PrintPrevod;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VKupciCreditCard;
import si.galsavo.mm.entities.VPrintPrevod;
import si.galsavo.mm.enums.SdkRnPlType;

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

	/*
	 * Validates Rezervac data before it is saved and writes changed Rezervac entities. The checks
	 * cover required portal fields, vessel size against the berth, overlapping reservations per berth
	 * or per boat, contract extension windows, contract block-outs and periodic reservations. Each
	 * check reports a problem by throwing. Marina master callers get a UserInputRequiredException
	 * carrying a decision key, and when that key comes back in UserDecisions as an ignore answer, the
	 * check is skipped on the retry. Marina settings are read on every call and decide which checks
	 * run at all. The bean holds no state of its own beyond injected references.
	 */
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

	/*
	 * Manages the lifecycle of marina reservations (Rezervac) and keeps their detail rows, services,
	 * loyalty, waitlist, offers, payment links and income statistics in step. Inserts fill defaults
	 * and a counter-based reservation number before persisting, then have the detail bean build detail
	 * rows for the chosen berths. Reversal (storno), undo of reversal, cancellation (odpoved) and
	 * deletion each change the header status, mirror that status onto the details, save through
	 * updateRezervac and then refresh income statistics for the reservation. Read methods find
	 * reservations by id, hash, generating id or owner, and fill a loaded reservation with owner,
	 * vessel, berth and period data.
	 */
	

	/**
	 * The header is updated before the details, which are then rebuilt from the reservation and
	 * the listed berth ids; updateServices reaches only updateRezervac.
	 */
	public void updateRezervacAndDetailsFromBerths(MarinaProxy marinaProxy, Rezervac rezervac, 
			List<Long> idPrivezList, boolean updateServices) {
		updateRezervac(marinaProxy, rezervac, updateServices);
		rezdetEJB.updateRezervacDetailFromRezervacAndBerths(marinaProxy, rezervac, idPrivezList);
	}

	@Override
	public Rezervac insertRezervac(MarinaProxy marinaProxy, Rezervac rezervac) {
		setDefaultRezervacValues(marinaProxy, rezervac);
		// The creation stamp uses the database clock, and the user falls back to a default when
		// the proxy has none.
		rezervac.setDatumKreiranja(utilsEJB.getCurrentDBDate());
		rezervac.setUserKreiranja(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		utilsEJB.insertEntity(marinaProxy, rezervac);
		// Loyalty runs after insertEntity so that it receives the id generated for the new row.
		loyaltyEJB.insertOrUpdateLoyaltyForReservation(rezervac.getId(), rezervac, true);
		return rezervac;
	}

	/**
	 * Fills only unset fields, so values supplied by the caller always win. Null owner and vessel
	 * ids become 0, which getRezervac treats as "none" through its greater-than-zero checks.
	 */
	private void setDefaultRezervacValues(MarinaProxy marinaProxy, Rezervac rezervac) {
		if (Objects.isNull(rezervac.getIdPlovila())) {
			rezervac.setIdPlovila(0L);
		}
		if (Objects.isNull(rezervac.getIdLastnika())) {
			rezervac.setIdLastnika(0L);
		}
		// A location is assigned only when the locations module is on: the berth's location when a
		// berth is set, otherwise the proxy's location or its default.
		if (Objects.isNull(rezervac.getNnlocationId()) && settingsEJB.isMarinaLocationsModule(false)) {
			if (Objects.nonNull(rezervac.getIdPrivez())) {
				rezervac.setNnlocationId(locationEJB.getLocationIdForBerth(rezervac.getIdPrivez()));
			} else {
				rezervac.setNnlocationId(CommonUtils.getLocationIdFromProxyOrDefault(marinaProxy));
			}
		}
		// The original end date starts equal to DatumDo; contract end-date recalculation falls
		// back to it when the contract has no end date.
		if (Objects.isNull(rezervac.getDatumDoOrg())) {
			rezervac.setDatumDoOrg(rezervac.getDatumDo());
		}
		// Time range defaults to the reservation's own date range when not given.
		if (Objects.isNull(rezervac.getTimeFrom())) {
			rezervac.setTimeFrom(rezervac.getDatumRezervacije());
		}
		if (Objects.isNull(rezervac.getTimeTo())) {
			rezervac.setTimeTo(rezervac.getDatumDo());
		}
		// Portal is stored as the string form of whether the request came from the master portal.
		if (StringUtils.isBlank(rezervac.getPortal())) {
			rezervac.setPortal(StringUtils.getStringFromBoolean(marinaProxy.isMarinaMasterPortal()));
		}
		// Only regular reservations without a number get one, and the counter is advanced, so each
		// such insert uses up one counter value.
		if (StringUtils.isBlank(rezervac.getReservationNumber()) && rezervac.isRegular()) {
			rezervac.setReservationNumber(getReservationNumber(marinaProxy, rezervac, true));
		}
	}

	/**
	 * The counter is read on the reservation date when set, otherwise on the current database
	 * date. updateCounter is passed straight to the key service.
	 */
	private String getReservationNumber(MarinaProxy marinaProxy, Rezervac rezervac, boolean updateCounter) {
		Date counterDate = Objects.nonNull(rezervac.getDatumRezervacije()) ? rezervac.getDatumRezervacije() : utilsEJB.getCurrentDBDate();
		return sKljuciEJB.getCounterOnDate(marinaProxy, SKljuciIdkljuc.RESERVATION.getCode(), counterDate, updateCounter, null).getCounterFormattedValue();
	}

	/**
	 * Inserts the header with its defaults and number, then creates detail rows; complete is
	 * forwarded to detail creation.
	 */
	public Rezervac insertRezervacWithDetailsFromBerths(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList,
			boolean complete) {
		Rezervac rezervacNew = insertRezervac(marinaProxy, rezervac);
		// For a group reservation, unless the marina prompts for each reservation in the group,
		// only the first selected berth gets a detail row. Example: berths [12, 15, 20] with the
		// setting off give one detail for berth 12. The list must hold at least one id, or get(0)
		// throws.
		if (rezervac.isItGroupReservation() 
				&& !settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PROMPT_FOR_EACH_RESERVATION_IN_GROUP)) {
			rezdetEJB.createRezervacDetailFromSelectedBerths(marinaProxy, rezervacNew, Arrays.asList(idPrivezList.get(0)), complete);
		} else {
			rezdetEJB.createRezervacDetailFromSelectedBerths(marinaProxy, rezervacNew, idPrivezList, complete);
		}
		return rezervacNew;
	}

	@Override
	public void deleteRezervac(MarinaProxy marinaProxy, Long idRezervac) throws CheckException {
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		if (rezervac == null) {
			return;
		}
		checkRezervacBeforeDelete(marinaProxy, rezervac);
		cancelRezervac(marinaProxy, rezervac, RezervacOdpovedType.DELETE_REZERVAC.getCode(), null);
	}
	
	/**
	 * Deletion is allowed only when the status code is at most that of REZERVACIJA_ODJAVLJENA. A
	 * code that fromCode cannot map gives null and is rejected like an active reservation. The
	 * message is translated through the proxy.
	 */
	private void checkRezervacBeforeDelete(MarinaProxy marinaProxy, Rezervac rezervac) throws CheckException {
		RezervacStatusRezervac status = RezervacStatusRezervac.fromCode(rezervac.getStatusRezervac());
		if (status != null && status.getCode() <= RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode()) {
			return;
		} else {
			throw new CheckException(marinaProxy.getTranslation("ACTIVE_RESERVATIONS_CANNOT_BE_DELETED"));
		}
	}

	private void checkReversalOnReservation(MarinaProxy marinaProxy, Rezervac rezervac) throws CheckException {
		if (!isConfirmedOrUnconfirmedRezervac(rezervac)) {
			throw new CheckException(marinaProxy.getTranslation("REVERSAL_FOR_RESERVATION_STATUS_NOT_ALLOWED"));
		}
	}

	/**
	 * A disallowed status throws CheckException before anything changes. The offer handling runs
	 * only after the reversal, which is done as a user reversal so services and the waitlist
	 * follow it.
	 */
	@Override
	public void doRegularReversalOnRezervacWithOfferCheck(MarinaProxy marinaProxy, Long idRezervac, String komentar)
			throws IrmException {
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		doReversalOnRezervac(marinaProxy, rezervac, RezervacStornoType.REGULAR.getCode(), komentar, true);
		checkReservationOfferAndPerformActionsOnReversal(marinaProxy, rezervac);
	}

	/**
	 * Without a linked offer nothing happens. Offer reversal depends on a setting, but voiding
	 * does not: any payment link for the offer's work order that is not yet voided is voided by
	 * its request id.
	 */
	private void checkReservationOfferAndPerformActionsOnReversal(MarinaProxy marinaProxy, Rezervac rezervac) throws IrmException {
		MDeNa offer = getOfferForReservation(rezervac);
		if (Objects.isNull(offer)) {
			return;
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.REVERSE_OFFER_ON_RESERVATION_REVERSAL)) {
			workOrderEJB.reverseMDeNa(marinaProxy, offer);
		}
		PaymentLink paymentLink = paymentLinkEJB.getPaymentLinkForWorkOrder(offer.getIdDn());
		if (Objects.nonNull(paymentLink) && paymentLink.isNotAlreadyVoided()) {
			PaymentData paymentData = new PaymentData();
			paymentData.setRequestId(paymentLink.getRequestId());
			paymentSystemEJB.voidPayment(marinaProxy, paymentData);
		}
	}

	@Override
	public void doReversalOnRezervac(MarinaProxy marinaProxy, Long id, String storno, String komentar) throws CheckException {
		doReversalOnRezervac(marinaProxy, em.find(Rezervac.class, id), storno, komentar, false);
	}

	private void doReversalOnRezervac(MarinaProxy marinaProxy, Rezervac rezervac, String storno, String komentar)
			throws CheckException {
		doReversalOnRezervac(marinaProxy, rezervac, storno, komentar, false);
	}

	/**
	 * The check runs first so that a disallowed status throws instead of returning quietly, as the
	 * unchecked variant does.
	 */
	private void doReversalOnRezervac(MarinaProxy marinaProxy, Rezervac rezervac, String storno, String komentar,
			boolean userReversal) throws CheckException {
		checkReversalOnReservation(marinaProxy, rezervac);
		doReversalOnRezervacWithoutCheck(marinaProxy, rezervac, storno, komentar, userReversal);
	}
	
	@Override
	public void doReversalOnRezervacWithoutCheck(MarinaProxy marinaProxy, Long idRezervac) {
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		doReversalOnRezervacWithoutCheck(marinaProxy, rezervac, RezervacStornoType.REGULAR.getCode(), null, true);
	}
	
	@Override
	public void doReversalOnRezervacWithoutCheck(MarinaProxy marinaProxy, Rezervac rezervac, String storno, String komentar,
			boolean userReversal) {
		// Returns without change for null input or for any status other than confirmed or
		// unconfirmed.
		if (Objects.isNull(rezervac) || !isConfirmedOrUnconfirmedRezervac(rezervac)) {
			return;
		}
		// The comment is overwritten even when null, which the id-only overload always passes.
		rezervac.setKomentar(komentar);
		rezervac.setStorno(storno);
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_STORNO.getCode());
		updateRezervac(marinaProxy, rezervac, false);
		// The header is saved before its details are reversed.
		rezdetEJB.stornoRezervacDetail(rezervac);
		// Only user reversals reverse services (when automatic service update is on) and set a
		// linked waitlist entry to CANCELLED_RESERVATION.
		if (userReversal) {
			if (settingsEJB.isAutoServiceUpdateOnReservationChange(false)) {
				servicesEJB.doReversalOnServicesForReservation(marinaProxy, rezervac.getId());
			}
			if (Objects.nonNull(rezervac.getIdWaitlist())) {
				waitlistEJB.updateWaitlistStatus(marinaProxy, rezervac.getIdWaitlist(), WaitlistStatus.Status.CANCELLED_RESERVATION);
			}
		}
		// Feedback as a DELETE operation and the statistics refresh happen for every reversal,
		// user or not.
		sendReservationFeedback(marinaProxy, rezervac, OperationType.DELETE);
		statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
	}

	@Override
	public void undoReversalRezervac(MarinaProxy marinaProxy,Long idRezervac) {
		undoReversalRezervac(marinaProxy, utilsEJB.findEntity(Rezervac.class, idRezervac));
	}
	
	@Override
	public void undoReversalRezervac(MarinaProxy marinaProxy, Rezervac rezervac) {
		if (Objects.isNull(rezervac) || !isReversedRezervac(rezervac)) {
			return;
		}
		rezervac.setStorno(null);
		if (isContractReservation(rezervac) || isTransitReservation(rezervac)) {
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
			rezdetEJB.potrjenaRezervacDetail(rezervac);
		} else {
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode());
			rezdetEJB.nepotrjenaRezervacDetail(rezervac);
		}
		updateRezervac(marinaProxy, rezervac, false);
		if (settingsEJB.isAutoServiceUpdateOnReservationChange(false)) {
			servicesEJB.undoReversalOnServicesForReservation(marinaProxy, rezervac.getId());
		}
		if (rezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
	}

	@Override
	public void cancelRezervac(MarinaProxy marinaProxy, Rezervac rezervac, String odpoved, String komentar) {
		rezdetEJB.odpovedRezervacDetail(rezervac, !rezervac.isConfirmedOrUnconfirmed());
		rezervac.setKomentar(komentar);
		rezervac.setOdpoved(odpoved);
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODPOVED.getCode());
		updateRezervac(marinaProxy, rezervac, false);
		statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
	}

	@Override
	public void markReservationAsReadByOwner(Long idRezervac) {
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		if (Objects.nonNull(rezervac)) {
			rezervac.setOwnerNotified(YesNoKey.YES.engVal());
		}
	}

	@Override
	public Rezervac getRezervac(MarinaProxy marinaProxy, Long id) {
		Rezervac rezervac = em.find(Rezervac.class, id);
		if (rezervac.getIdLastnika() > 0L) {
			Kupci kupci = em.find(Kupci.class, rezervac.getIdLastnika());
			if (kupci != null) {
				fillRezervacWithOwnerData(rezervac, kupci);
			}
		}
		if (rezervac.getIdPlovila() > 0L) {
			Plovila plovila = em.find(Plovila.class, rezervac.getIdPlovila());
			if (plovila != null) {
				fillRezervacWithVesselData(rezervac, plovila);
			}
		}
		Nnprivez nnprivez = utilsEJB.findEntity(Nnprivez.class, rezervac.getIdPrivez());
		if (Objects.nonNull(nnprivez)) {
			rezervac.setBerthDimensions(nnprivezEJB.getBerthDimensionsInString(marinaProxy, nnprivez));
		}
		// The period is loaded by the same id that was passed in.
		rezervac.setRezervacPeriod(rezervacPeriodEJB.getRezervacPeriodForRezervac(id));
		return rezervac;
	}

	@Override
	public Rezervac getRezervacByIdHash(String idHash) {
		if (StringUtils.isBlank(idHash)) {
			return null;
		}
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllByIdHash", Rezervac.class);
		query.setParameter("idHash", idHash);
		return QueryUtils.getSingleResultOrNull(query);
	}

	public Rezervac getRezervacByIdRezervacGen(Long idRezervacGen) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllByIdRezervacGen", Rezervac.class);
		query.setParameter("idRezervacGen", idRezervacGen);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public VRezervac getVRezervacByIdRezervacDetail(Long idRezervacDetail) {
		TypedQuery<VRezervac> query = em.createNamedQuery("VRezervac.getAllByIdRezervacDetail", VRezervac.class);
		query.setParameter("idRezervacDetail", idRezervacDetail);
		return QueryUtils.getFirstResultOrNull(query);
	}

	@Override
	public VRezervac getVRezervacByIdRezervac(Long idRezervac) {
		TypedQuery<VRezervac> query = em.createNamedQuery("VRezervac.getAllByIdRezervac", VRezervac.class);
		query.setParameter("idRezervac", idRezervac);
		return QueryUtils.getFirstResultOrNull(query);
	}

	@Override
	public Long countReservationsForOwner(Long idLastnika) {
		TypedQuery<Long> query = em.createNamedQuery("Rezervac.countByIdLastnika", Long.class);
		query.setParameter("idLastnika", idLastnika);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	/**
	 * Reopens a cancelled reservation. Details are checked in first, then the header takes the
	 * status of the first of the last completed details, so that list must not be empty or get(0)
	 * throws. Contract reservations also take their end date from the contract.
	 */
	private void checkinCancelledRezervac(MarinaProxy marinaProxy, Rezervac cancelledRezervac) {
		rezdetEJB.checkinCancelledRezervacDetailsForRezervac(cancelledRezervac);
		List<RezervacDetail> lastCompletedRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(cancelledRezervac.getId());
		cancelledRezervac.setOdpoved(null);
		cancelledRezervac.setStorno(null);
		cancelledRezervac.setStatusRezervac(lastCompletedRds.get(0).getStatusRezervac());
		if (cancelledRezervac.isContract()) {
			updateContractReservationAndDetailsDateToFromContract(cancelledRezervac, lastCompletedRds);
		}
		updateRezervac(marinaProxy, cancelledRezervac, false);
		if (Objects.nonNull(cancelledRezervac)) {
			statisticsEJB.addRezervationToIncome(marinaProxy, cancelledRezervac.getId(), true);
		}
	}
	
	/**
	 * Undoes a checkout made for re-checkin. Details checked out with odpoved RECHECKIN_REZERVAC
	 * go back to checked in, with odpoved cleared, before the last completed details are read.
	 * Non-contract reservations take their end date from the first of those details; contract
	 * reservations recompute it from the contract.
	 */
	private void checkinCheckoutRezervac(MarinaProxy marinaProxy, Rezervac checkoutRezervac) {
		List<RezervacDetail> lastCheckoutRds = 
				rezdetEJB.getRezervacDetailsByIdRezervacStatusAndOdpoved(checkoutRezervac.getId(),
						RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode(), 
						RezervacOdpovedType.RECHECKIN_REZERVAC.getCode());
		for (RezervacDetail lastCheckoutRd : lastCheckoutRds) {
			lastCheckoutRd.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			lastCheckoutRd.setOdpoved(null);
		}
		List<RezervacDetail> lastCompletedRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(checkoutRezervac.getId());
		checkoutRezervac.setOdpoved(null);
		checkoutRezervac.setStorno(null);
		checkoutRezervac.setStatusRezervac(lastCompletedRds.get(0).getStatusRezervac());
		if (checkoutRezervac.isContract()) {
			updateContractReservationAndDetailsDateToFromContract(checkoutRezervac, lastCompletedRds);
		} else {
			checkoutRezervac.setDatumDo(lastCompletedRds.get(0).getDatumDo());
		}
		updateRezervac(marinaProxy, checkoutRezervac, false);
		if (checkoutRezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, checkoutRezervac.getId(), true);
		}
	}

	/**
	 * Order matters: the header end date is computed first, then the same date is copied to the
	 * given details.
	 */
	private void updateContractReservationAndDetailsDateToFromContract(Rezervac contractRezervac, List<RezervacDetail> rezervacDetails) {
		updateContractReservationDateToFromContract(contractRezervac);
		rezdetEJB.updateRezervacDetailsDateTo(rezervacDetails, contractRezervac.getDatumDo());
	}

	/**
	 * The end date is the contract end plus one day, so a contract ending on day 30 gives DatumDo
	 * on day 31. With no contract or no contract end date, the original end date DatumDoOrg is
	 * restored.
	 */
	private void updateContractReservationDateToFromContract(Rezervac contractRezervac) {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, contractRezervac.getIdPogodbe());
		if (Objects.nonNull(contract) && Objects.nonNull(contract.getDatumKonca())) {
			contractRezervac.setDatumDo(DateUtils.convertLocalDateToDate(contract.getDatumKonca().plusDays(1L)));
		} else {
			contractRezervac.setDatumDo(contractRezervac.getDatumDoOrg());
		}
	}
	
	private List<Rezervac> getAllRezervacByIdList(List<Long> idList) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllByIdList", Rezervac.class);
		query.setParameter("idList", idList);
		return query.getResultList();
	}

	public List<Rezervac> getAllRezervacWithoutRezervacDetailConnection() {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllWithoutDetailConnection", Rezervac.class);
		return query.getResultList();
	}

	@Override
	public List<Rezervac> getAllRezervacCheckinByIdPlovila(Long idPlovila) {
		return em.createNamedQuery("Rezervac.findPrijavljeniByIdPlovila", Rezervac.class).setParameter("id", idPlovila)
				.getResultList();
	}

	@Override
	public List<Rezervac> getAllRezervacCheckinPresentByIdPlovila(Long idPlovila) {
		return em.createNamedQuery("Rezervac.getAllCheckinPresentByIdPlovila", Rezervac.class)
				.setParameter("id", idPlovila).getResultList();
	}

	/*
	 * Looks up berth reservation records (Rezervac rows and the VRezervac view) through named JPA
	 * queries and classifies them by status and kind. Private helpers each bind parameters to one
	 * named query, with dates bound as TemporalType.DATE so only the calendar day takes part in
	 * comparisons. Public finders take the first or last row of those results, return null when
	 * nothing matches, or throw CheckException when the caller demands exactly one row. Status checks
	 * compare the numeric status with RezervacStatusRezervac codes, and kind checks compare the
	 * trimmed, upper-cased vrsta string with RezervacVrsta codes. "Today" comes from utilsEJB, and the
	 * bean keeps no state of its own beyond its two injected references.
	 */
	/**
	 * Stateless, so the container may hand any pooled instance to any caller; nothing here may keep
	 * data between calls.
	 */
	
	/**
	 * Returns regular-kind reservations of one owner that are confirmed or unconfirmed and dated
	 * from today onward; row order is whatever the named query defines.
	 */
	@Override
	public List<Rezervac> getAllFutureRegularReservationsForOwner(Long idLastnika) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllFutureByIdLastnikaAndStatusListAndVrstaAndDate", Rezervac.class);
		query.setParameter("idLastnika", idLastnika);
		// Status codes are wrapped as Long because the query compares them with the entity's Long
		// status column; plain int codes would not match the parameter type.
		query.setParameter("statusRezervacList", Arrays.asList(new Long[]{Long.valueOf(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode()), 
				Long.valueOf(RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode())}));
		query.setParameter("vrsta", RezervacVrsta.REZERVACIJA.getCode());
		// Binding as DATE drops the time of day, so a reservation starting today still counts as
		// future.
		query.setParameter("date", utilsEJB.getCurrentDBDateWithoutTime(), TemporalType.DATE);
		return query.getResultList();
	}
	
	/**
	 * Feeds getActiveContractReservationByIdPogodbe, which insists that this list hold exactly one
	 * row.
	 */
	private List<Rezervac> getAllActiveRezervacByIdPogodbe(Long idPogodbe) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getActiveByIdPogodbe", Rezervac.class);
		query.setParameter("idPogodbe", idPogodbe);
		return query.getResultList();
	}
	
	private List<Rezervac> getAllActiveOrCheckoutRezervacByIdPogodbe(Long idPogodbe) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getActiveOrCheckoutByIdPogodbe", Rezervac.class);
		query.setParameter("idPogodbe", idPogodbe);
		return query.getResultList();
	}
	
	/**
	 * idPogodbeExclude keeps rows of that contract out of the result, leaving only other active
	 * reservations of the same boat.
	 */
	private List<Rezervac> getAllActiveRezervacByIdPlovilaExcludeIdPogodbe(Long idPlovila, Long idPogodbeExclude) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getActiveByIdPlovilaExcludeIdPogodbe", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("idPogodbeExclude", idPogodbeExclude);
		return query.getResultList();
	}
	
	/**
	 * vrsta must be a RezervacVrsta code; doesActiveTransitReservationAlreadyExists passes the
	 * transit code here.
	 */
	private List<Rezervac> getAllActiveRezervacByIdPlovilaAndVrsta(Long idPlovila, String vrsta) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getActiveByIdPlovilaAndVrsta", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("vrsta", vrsta);
		return query.getResultList();
	}
	
	/**
	 * idRezervacExclude stops the reference reservation from finding itself, since it shares the
	 * boat, kind and start date being searched.
	 */
	private List<Rezervac> getAllConfirmedRezervacByIdPlovilaAndVrstaAndDateFrom(Long idRezervacExclude, 
			Long idPlovila, String vrsta, Date dateFrom) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getConfirmedByIdPlovilaAndVrstaAndDateFrom", Rezervac.class);
		query.setParameter("idRezervacExclude", idRezervacExclude);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("vrsta", vrsta);
		query.setParameter("dateFrom", dateFrom, TemporalType.DATE);
		return query.getResultList();
	}
	
	/**
	 * Used with the contract kind code to test whether a contract already has an active contract
	 * reservation.
	 */
	private List<Rezervac> getAllActiveRezervacByIdPogodbeAndVrsta(Long idPogodbe, String vrsta) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getActiveByIdPogodbeAndVrsta", Rezervac.class);
		query.setParameter("idPogodbe", idPogodbe);
		query.setParameter("vrsta", vrsta);
		return query.getResultList();
	}
	
	/**
	 * Callers that take the first row treat it as the most recent check-in, so they depend on the
	 * query's descending order.
	 */
	private List<Rezervac> getAllRecentToOldestCheckinByIdPlovila(Long idPlovila) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getRecentToOldestCheckinByIdPlovila", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		return query.getResultList();
	}
	
	/**
	 * vrstaList holds RezervacVrsta codes, so several kinds can be matched in one query.
	 */
	private List<Rezervac> getAllConfirmedByVrstaListAndDateRange(List<String> vrstaList, Date date) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllConfirmedByVrstaListAndDate", Rezervac.class);
		query.setParameter("vrstaList", vrstaList);
		query.setParameter("date", date, TemporalType.DATE);
		return query.getResultList();
	}
	
	/**
	 * Public variant restricted to one boat; getFirstConfirmedContractRezervacForBoatAndDate calls
	 * it with a single-element list holding the contract code.
	 */
	public List<Rezervac> getAllConfirmedByDateRangeAndIdPlovila(List<String> vrstaList, Date date, Long idPlovila) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllConfirmedByVrstaListAndDateAndIdPlovila", Rezervac.class);
		query.setParameter("vrstaList", vrstaList);
		query.setParameter("date", date, TemporalType.DATE);
		query.setParameter("idPlovila", idPlovila);
		return query.getResultList();
	}
	
	private List<Rezervac> getAllConfirmedBeforeDateByIdPlovila(List<String> vrstaList, Date date, Long idPlovila) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllConfirmedByVrstaListBeforeDateByIdPlovila", Rezervac.class);
		query.setParameter("vrstaList", vrstaList);
		query.setParameter("date", date, TemporalType.DATE);
		query.setParameter("idPlovila", idPlovila);
		return query.getResultList();
	}
	
	private List<Rezervac> getAllConfirmedOrUnconfirmedByIdPlovila(Long idPlovila) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllConfirmedOrUnconfirmedByIdPlovila", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		return query.getResultList();
	}
	
	private List<Rezervac> getAllByBoatAndDateRange(Long idPlovila, Date dateFrom, Date dateTo) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllByIdPlovilaAndDateRange", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("dateFrom", dateFrom, TemporalType.DATE);
		query.setParameter("dateTo", dateTo, TemporalType.DATE);
		return query.getResultList();
	}
	
	/**
	 * Same boat and period filter as getAllByBoatAndDateRange, but it reads the VRezervac view
	 * instead of the Rezervac entity.
	 */
	private List<VRezervac> getAllReservationsByBoatAndDateRange(Long idPlovila, Date dateFrom, Date dateTo) {
		TypedQuery<VRezervac> query = em.createNamedQuery("VRezervac.getAllByIdPlovilaAndDateRange", VRezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("dateFrom", dateFrom, TemporalType.DATE);
		query.setParameter("dateTo", dateTo, TemporalType.DATE);
		return query.getResultList();
	}
	
	private List<Rezervac> getAllConfirmedOrUnconfirmedByIdPlovilaAndDate(Long idPlovila, Date date) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllConfirmedOrUnconfirmedByIdPlovilaAndDate", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("date", date, TemporalType.DATE);
		return query.getResultList();
	}
	
	/**
	 * odpoved is matched against a RezervacOdpovedType code; getLastRecheckedinRezervacForVessel
	 * passes the re-check-in code.
	 */
	private List<Rezervac> getAllRecentToOldestOdpovedByIdPlovila(Long idPlovila, String odpoved) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getRecentToOldestOdpovedByIdPlovila", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("odpoved", odpoved);
		return query.getResultList();
	}
	
	/**
	 * storno is a plain string passed straight to the query together with the boat and an
	 * inclusive date window bound as days.
	 */
	private List<Rezervac> getAllStornoByIdPlovilaAndDateRange(Long idPlovila, Date dateFrom, Date dateTo, String storno) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllStornoByIdPlovilaAndDateRange", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("dateFrom", dateFrom, TemporalType.DATE);
		query.setParameter("dateTo", dateTo, TemporalType.DATE);
		query.setParameter("storno", storno);
		return query.getResultList();
	}
	
	private List<Rezervac> getAllCheckoutByIdPlovilaAndVrstaAndDateRange(Long idPlovila, String vrsta, Date date) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllCheckoutByIdPlovilaAndVrstaAndDateRange", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("vrsta", vrsta);
		query.setParameter("date", date, TemporalType.DATE);
		return query.getResultList();
	}
	
	private List<Rezervac> getAllCheckoutByIdPlovilaAndDateRange(Long idPlovila, Date date) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllCheckoutByIdPlovilaAndDateRange", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("date", date, TemporalType.DATE);
		return query.getResultList();
	}
	
	@Override
	public List<Rezervac> getAllReservationsByContract(Long idPogodbe) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getByIdPogodbe", Rezervac.class);
		query.setParameter("idPogodbe", idPogodbe);
		return query.getResultList();
	}
	
	/**
	 * NumberUtils.isEqualTo compares the Long status with the code, so boxed values are not
	 * compared by reference.
	 */
	public boolean isUnconfirmedRezervac(Rezervac rezervac) {
		return NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode()));
	}
	
	public boolean isConfirmedRezervac(Rezervac rezervac) {
		return NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode()));
	}

	public boolean isCancelledRezervac(Rezervac rezervac) {
		return NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_ODPOVED.getCode()));
	}

	public boolean isReversedRezervac(Rezervac rezervac) {
		return NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_STORNO.getCode()));
	}

	public boolean isCheckoutRezervac(Rezervac rezervac) {
		return NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode()));
	}

	/**
	 * True for either open booking state; all other statuses, including checked in, give false.
	 */
	public boolean isConfirmedOrUnconfirmedRezervac(Rezervac rezervac) {
		return isConfirmedRezervac(rezervac) || isUnconfirmedRezervac(rezervac);
	}
	
	/**
	 * Two statuses count as checked in: REZERVACIJA_PRIJAVLJENA and REZERVACIJA_TRENUTNI_IZHOD;
	 * anything else, including null, returns false.
	 */
	public boolean isCheckinRezervac(Rezervac rezervac) {
		if(!(NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode())) ||
				NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode())))) {
			return false;
		}
		return true;
	}
	
	public boolean isUnactiveRezervac(Rezervac rezervac) {
		// Relies on the numeric order of status codes: every status whose code is at most the
		// checkout code counts as inactive. A null status is read as 0, so it also counts as
		// inactive whenever the checkout code is not negative.
		if(NumberUtils.zeroIfNull(rezervac.getStatusRezervac()) <= RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode()) {
			return true;
		}
		return false;
	}

	public boolean isContractReservation(Rezervac rezervac) {
		// Returns false only when the kind is not the contract code and no contract id is set; for
		// example a transit-kind row that carries a contract id still counts as a contract
		// reservation.
		if(!StringUtils.areTrimmedUpperStrEql(rezervac.getVrsta(), RezervacVrsta.POGODBA.getCode()) && rezervac.getIdPogodbe() == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Comparison trims and upper-cases the stored kind, so stray spaces or lower case in vrsta
	 * still match.
	 */
	public boolean isTransitReservation(Rezervac rezervac) {
		return StringUtils.areTrimmedUpperStrEql(rezervac.getVrsta(), RezervacVrsta.TRANZIT.getCode());
	}
	
	public boolean isRegularReservation(Rezervac rezervac) {
		return StringUtils.areTrimmedUpperStrEql(rezervac.getVrsta(), RezervacVrsta.REZERVACIJA.getCode());
	}
	
	private Date getReservationDateToForContract(MPogodbe pogodba) {
		// Converts the contract's LocalDate end into a Date and always asks for the following day.
		return getReservationDateToForContractDateTo(DateUtils.convertLocalDateToDate(pogodba.getDatumKonca()), true);
	}
	
	// A missing end date is treated as open-ended (31.12.2100)
	private Date getReservationDateToForContractDateTo(Date dateTo, boolean addOneDay) {
		if(dateTo == null) {
			dateTo = Utils.getDateFromDayMonthAndYear(31, 12, 2100);
		}
		// With addOneDay a contract ending 30 June yields 1 July, and a missing end becomes 1
		// January 2101 instead of 31 December 2100.
		return addOneDay ? Utils.addDaysToCurrentDateAndReturnNewDate(dateTo, 1) : dateTo;
	}
	
	private boolean doesActiveTransitReservationAlreadyExists(Long idPlovila) {
		// Any active transit reservation for the boat, however many, makes this true.
		return !Utils.isNullOrEmpty(getAllActiveRezervacByIdPlovilaAndVrsta(idPlovila, RezervacVrsta.TRANZIT.getCode()));
	}
	
	private boolean doesActiveContractReservationAlreadyExists(Long idPogodbe) {
		return !Utils.isNullOrEmpty(getAllActiveRezervacByIdPogodbeAndVrsta(idPogodbe, RezervacVrsta.POGODBA.getCode()));
	}
	
	private Rezervac getLastRecheckedinRezervacForVessel(Long idPlovila) {
		// Taking element 0 assumes the query lists the newest matching reservation first.
		List<Rezervac> recheckedInReservations = getAllRecentToOldestOdpovedByIdPlovila(idPlovila, RezervacOdpovedType.RECHECKIN_REZERVAC.getCode());
		if(Utils.isNullOrEmpty(recheckedInReservations)) {
			return null;
		}
		return recheckedInReservations.get(0);
	}
	
	@Override
	public Rezervac getUniqueCheckinRezervacFromBoat(MarinaProxy marinaProxy, Long idPlovila) {
		// Never throws: with several checked-in reservations the first one is returned without any
		// complaint.
		List<Rezervac> checkinReservations = getAllRezervacCheckinByIdPlovila(idPlovila);
		return Utils.isNotNullOrEmpty(checkinReservations) ? checkinReservations.get(0) : null;
	}
	
	@Override
	public Rezervac getUniqueCheckinRezervacFromBoat(MarinaProxy marinaProxy, Long idPlovila, boolean exceptionIfDontExists) throws CheckException {
		List<Rezervac> checkinRezervac = getAllRezervacCheckinByIdPlovila(idPlovila);
		// With exceptionIfDontExists set, both zero rows and more than one row throw; without it,
		// zero gives null and several give the first.
		if(exceptionIfDontExists) {
			if(Utils.isNullOrEmpty(checkinRezervac)) {
				// CommonUtils.getTranslationFromProxyOrDefault resolves the message even when no
				// proxy translation is available.
				throw new CheckException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "RESERVATION_DOES_NOT_EXIST"));
			} else if(checkinRezervac.size() > 1) {
				throw new CheckException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "BOAT_HAS_MORE_THAN_ONE_RESERVATION"));
			}
		}
		if(Utils.isNullOrEmpty(checkinRezervac)) {
			return null;
		}
		return checkinRezervac.get(0);
	}

	@Override
	public Rezervac getActiveContractReservationByIdPogodbe(MarinaProxy marinaProxy, Long idPogodbe) throws CheckException {
		// Exactly one active row is required; otherwise a CheckException is thrown. The messages
		// go through marinaProxy.getTranslation directly, so a null proxy fails with
		// NullPointerException on those paths.
		List<Rezervac> contractRezervacList = getAllActiveRezervacByIdPogodbe(idPogodbe);
		if(Utils.isNullOrEmpty(contractRezervacList)) {
			throw new CheckException(marinaProxy.getTranslation("CONTRACT_RESERVATION_NOT_FOUND"));
		} else if(contractRezervacList.size() > 1) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_HAS_MORE_THAN_ONE_RESERVATION"));
		}
		return contractRezervacList.get(0);
	}
	
	private Rezervac getFirstConfirmedRezervacAfterRezervacForSameBoatIfAny(MarinaProxy marinaProxy, Rezervac rezervac, String rezervacVrsta) {
		// Searches the same boat from the given reservation's own datumRezervacije, leaving that
		// reservation out by its id, and returns the first hit or null.
		List<Rezervac> rezervacList =  getAllConfirmedRezervacByIdPlovilaAndVrstaAndDateFrom(rezervac.getId(), rezervac.getIdPlovila(), 
				rezervacVrsta, rezervac.getDatumRezervacije());
		if(Utils.isNullOrEmpty(rezervacList)) {
			return null;
		}
		return rezervacList.get(0);
	}

	@Override
	public Rezervac getFirstConfirmedOrUnconfirmedRezervacForBoat(Long idPlovila) {
		// First and last of the same list are taken by the two methods below, so "first" and
		// "last" mean whatever order the named query returns.
		List<Rezervac> confirmedOrUnconfirmedReservationsForBoat = getAllConfirmedOrUnconfirmedByIdPlovila(idPlovila);
		if(Utils.isNullOrEmpty(confirmedOrUnconfirmedReservationsForBoat)) {
			return null;
		}
		return confirmedOrUnconfirmedReservationsForBoat.get(0);
	}

	@Override
	public Rezervac getLastConfirmedOrUnconfirmedRezervacForBoat(Long idPlovila) {
		List<Rezervac> confirmedOrUnconfirmedReservationsForBoat = getAllConfirmedOrUnconfirmedByIdPlovila(idPlovila);
		if(Utils.isNullOrEmpty(confirmedOrUnconfirmedReservationsForBoat)) {
			return null;
		}
		// size() - 1 is safe only because the empty case has already returned null.
		return confirmedOrUnconfirmedReservationsForBoat.get(confirmedOrUnconfirmedReservationsForBoat.size() - 1);
	}
	
	private Rezervac getFirstConfirmedContractRezervacForBoatAndDate(Long idPlovila, Date date) {
		// Wraps the contract kind code in a one-element list to reuse the multi-kind date query.
		List<Rezervac> confirmedContractReservations = getAllConfirmedByDateRangeAndIdPlovila(Arrays.asList(new String[]{RezervacVrsta.POGODBA.getCode()}), date, idPlovila);
		return Utils.isNotNullOrEmpty(confirmedContractReservations) ? confirmedContractReservations.get(0) : null;
	}
	
	private Rezervac getFirstConfirmedContractRezervacForBoatBeforeDate(Long idPlovila, Date date) {
		// Same as the method above but for confirmed contract reservations before the date; the
		// first row of the query order wins.
		List<Rezervac> confirmedContractReservations = getAllConfirmedBeforeDateByIdPlovila(Arrays.asList(new String[]{RezervacVrsta.POGODBA.getCode()}), date, idPlovila);
		return Utils.isNotNullOrEmpty(confirmedContractReservations) ? confirmedContractReservations.get(0) : null;
	}

	@Override
	public Rezervac getRezervacByIdQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllByIdQuestionnaireAnswerMaster", Rezervac.class);
		query.setParameter("idQuestionnaireAnswerMaster", idQuestionnaireAnswerMaster);
		List<Rezervac> results = query.getResultList();
		// Several rows for one questionnaire answer are tolerated; only the first is returned.
		return Utils.isNullOrEmpty(results) ? null : results.get(0);
	}

	@Override
	public Rezervac getCheckinContractReservationForBoat(MarinaProxy marinaProxy, Long idPlovila) {
		Rezervac rezervac = null;
		try {
			// Passing false means the callee raises no CheckException here; the catch only
			// satisfies the checked declaration.
			rezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, idPlovila, false);
		} catch (CheckException ce) {}
		// A checked-in reservation of any other kind is ignored, so null covers both "not checked
		// in" and "checked in but not under a contract".
		if(rezervac != null && isContractReservation(rezervac)) {
			return rezervac;
		}
		return null;
	}
	
	@Override
	public Rezervac getFirstRezervacForBoatInPeriod(Long idPlovila, Date dateFrom, Date dateTo) {
		// Returns the first row of the boat's reservations in the period, or null when there are
		// none; which row is first depends on the named query's order.
		List<Rezervac> allReservationsForBoat = getAllByBoatAndDateRange(idPlovila, dateFrom, dateTo);
		if(Utils.isNullOrEmpty(allReservationsForBoat)) {
			return null;
		}
		return allReservationsForBoat.get(0);
	}
	
	@Override
	public VRezervac getFirstVRezervacForBoatInPeriod(Long idPlovila, Date dateFrom, Date dateTo) {
		List<VRezervac> reservationsForBoat = getAllReservationsByBoatAndDateRange(idPlovila, dateFrom, dateTo);
		if(Utils.isNullOrEmpty(reservationsForBoat)) {
			return null;
		}
		return reservationsForBoat.get(0);
	}
	
	@Override
	public Rezervac getFirstActiveFutureOrLastActivePastRezervacForBoat(Long idPlovila) {
		// Prefers the first active reservation from today onward; only when none exists does it
		// fall back to the last active one, which may lie in the past.
		Rezervac rezervac = getFirstActiveFutureRezervacByIdPlovilaAndDate(idPlovila, utilsEJB.getCurrentDBLocalDate());
		if(Objects.isNull(rezervac)) {
			rezervac = getLastActiveRezervacByIdPlovila(idPlovila);
		}
		return rezervac;
	}

	private Rezervac getFirstActiveFutureRezervacByIdPlovilaAndDate(Long idPlovila, LocalDate date) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getFirstActiveInFutureByIdPlovilaAndDate", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		// The LocalDate is converted to a Date because the query parameter is bound with
		// TemporalType.DATE.
		query.setParameter("date", DateUtils.convertLocalDateToDate(date), TemporalType.DATE);
		// QueryUtils.getFirstResultOrNull supplies the first row or null, so an empty result never
		// throws here.
		return QueryUtils.getFirstResultOrNull(query);
	}

	private Rezervac getLastActiveRezervacByIdPlovila(Long idPlovila) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getLastActiveByIdPlovila", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		// "Last" depends on the named query's ordering, since only the first row of its result is
		// read.
		return QueryUtils.getFirstResultOrNull(query);
	}

	/*
	 * Converts legacy Rezervac rows into the detail-based reservation model, and re-links confirmed
	 * contract and transit reservations to a vessel's earlier check-in reservations.
	 * makeTransitionToNewReservationSystem runs four passes in a fixed order: legacy rows without a
	 * detail connection, then transit Plovila currently in the marina, then active and future
	 * contracts, then non-active contracts of vessels on temporary exit. Each new reservation is built
	 * the same way: common, berth, owner and vessel data are filled in, the row is inserted, and
	 * RezervacDetail creation is handed to RezervacdetailEJB. Recheck-in first refreshes contract
	 * statuses, then moves each vessel's check-in details onto the confirmed reservation and closes or
	 * cancels the check-ins.
	 */
	/**
	 * Stateless bean whose fields are only container-injected collaborators, so no state is kept
	 * between calls.
	 */
	/**
	 * The passes run in the order shown. Each creation pass inserts only when its
	 * doesActive...AlreadyExists check returns false, so a second run does not duplicate
	 * reservations already created.
	 */
	@Override
	public void makeTransitionToNewReservationSystem(MarinaProxy marinaProxy) throws CheckException {
		List<Rezervac> oldReservations = getAllRezervacWithoutRezervacDetailConnection();
		for (Rezervac oldRezervac : oldReservations) {
			handleOldReservation(marinaProxy, oldRezervac);
		}
		
		List<Plovila> transitVessels = plovilaEJB.getAllTransitVesselsCurrentlyInMarina();
		for(Plovila vessel : transitVessels) {
			if(!doesActiveTransitReservationAlreadyExists(vessel.getId_2())) {
				insertTransitReservationFromBoat(marinaProxy, vessel);
			}
		}
		
		List<MPogodbe> openOrActiveContracts = contractEJB.getAllActiveAndFutureContracts();
		for(MPogodbe contract : openOrActiveContracts) {
			if(!doesActiveContractReservationAlreadyExists(contract.getIdPogodbe())) {
				insertContractReservationFromContract(marinaProxy, contract);
			}
		}
		
		// Contracts that are neither open nor active still get a reservation when their vessel is
		// on temporary exit. They go through the same existence guard and insert path as active
		// contracts.
		List<MPogodbe> expiredContractsForVesselsOnTempExit = contractEJB.getAllContractsWithNonOpenOrActiveStatusForVesselsOnTempExit();
		for(MPogodbe contract : expiredContractsForVesselsOnTempExit) {
			if(!doesActiveContractReservationAlreadyExists(contract.getIdPogodbe())) {
				insertContractReservationFromContract(marinaProxy, contract);
			}
		}
	}

	/**
	 * A legacy row with a blank Storno and no IdPrivez becomes a wish record and is removed, and
	 * no detail is created for it. Because of that early return, the IdPrivez == null branch below
	 * is reached only when Storno is already non-blank. Example: Storno "X" with IdPrivez null is
	 * overwritten to "S", and the status is set to STORNO.
	 */
	private void handleOldReservation(MarinaProxy marinaProxy, Rezervac oldReservation) {
		if(StringUtils.isBlank(oldReservation.getStorno()) && Objects.isNull(oldReservation.getIdPrivez())) {
			rezervacWish.createRezervacWishFromRezervac(marinaProxy, oldReservation);
			em.remove(oldReservation);
			return;
		}
		if(!StringUtils.isBlank(oldReservation.getStorno())) {
			oldReservation.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_STORNO.getCode());
		}
		if(oldReservation.getIdPrivez() == null) {
			oldReservation.setStorno("S");
			oldReservation.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_STORNO.getCode());
		}
		
		// NEPOTRJENA is applied only when nothing above set a status, meaning Storno was blank and
		// the row had none of its own.
		if(oldReservation.getStatusRezervac() == null) {
			oldReservation.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode());
		}
		if(StringUtils.isBlank(oldReservation.getVrsta())) {
			oldReservation.setVrsta(RezervacVrsta.REZERVACIJA.getCode());
		}
		
		// The date, vessel and owner steps may each turn the row into a cancellation before the
		// detail is built. createRezervacDetailFromRezervac therefore sees the final Storno and
		// status values.
		checkAndUpdateDatesOnOldReservationIfNeeded(oldReservation);
		
		checkAndUpdateVesselDataOnOldReservationIfNeeded(oldReservation);
		
		checkAndUpdateOwnerDataOnOldReservationIfNeeded(oldReservation);
		
		rezdetEJB.createRezervacDetailFromRezervac(marinaProxy, oldReservation);
	}

	/**
	 * DatumDo is always overwritten. Example with today on the 10th: a missing DatumRezervacije
	 * becomes the 10th and DatumDo the 11th. A start on the 5th gives DatumDo the 10th. A start on
	 * the 12th gives DatumDo the 13th.
	 */
	private void checkAndUpdateDatesOnOldReservationIfNeeded(Rezervac oldReservation) {
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		
		if(oldReservation.getDatumRezervacije() == null) {
			oldReservation.setDatumRezervacije(currentDate);
			oldReservation.setDatumDo(Utils.addDaysToCurrentDateAndReturnNewDate(currentDate, 1));
			return;
		}
		if(Utils.isBeforeWithoutTimeInstance(oldReservation.getDatumRezervacije(), currentDate)) {
			oldReservation.setDatumDo(currentDate);
		} else {
			oldReservation.setDatumDo(Utils.addDaysToCurrentDateAndReturnNewDate(oldReservation.getDatumRezervacije(), 1));
		}
	}

	/**
	 * Runs only when IdPlovila is above zero, with null counted as zero. A missing Plovila, or one
	 * whose trimmed Act equals the NO value, cancels the reservation. Otherwise the vessel fields
	 * are copied onto it.
	 */
	private void checkAndUpdateVesselDataOnOldReservationIfNeeded(Rezervac oldReservation) {
		if(NumberUtils.zeroIfNull(oldReservation.getIdPlovila()) > 0) {
			Plovila plovila = em.find(Plovila.class, oldReservation.getIdPlovila());
			if(plovila == null || StringUtils.areTrimmedStrEql(plovila.getAct(), YesNoKey.NO.engVal())) {
				oldReservation.setStorno("S");
				oldReservation.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_STORNO.getCode());
			} else {
				fillRezervacWithVesselData(oldReservation, plovila);
			}
		}
	}

	/**
	 * Same rule for the owner: a missing or inactive Kupci cancels the reservation, and an active
	 * one has its data copied onto it.
	 */
	private void checkAndUpdateOwnerDataOnOldReservationIfNeeded(Rezervac oldReservation) {
		if(NumberUtils.zeroIfNull(oldReservation.getIdLastnika()) > 0) {
			Kupci kupci = em.find(Kupci.class, oldReservation.getIdLastnika());
			if(kupci == null || StringUtils.areTrimmedStrEql(kupci.getAct(), YesNoKey.NO.engVal())) {
				oldReservation.setStorno("S");
				oldReservation.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_STORNO.getCode());
			} else {
				fillRezervacWithOwnerData(oldReservation, kupci);
			}
		}
	}
	
	/**
	 * Returns null without writing anything when the Plovila is inactive, its owner is not found,
	 * or it has no main temporary berth. The Plovila's own Trenutno dates are normalized first,
	 * and then serve as both the date pair and the time pair of the reservation.
	 */
	private Rezervac insertTransitReservationFromBoat(MarinaProxy marinaProxy, Plovila plovilo) {
		if(StringUtils.areTrimmedStrEql(plovilo.getAct(), YesNoKey.NO.engVal())) {
			return null;
		}
		Kupci kupec = utilsEJB.findEntity(Kupci.class, plovilo.getIdLastnika());
		Nnprivez nnprivez = nnprivezEJB.getMainTemporaryBerthByIdPlovila(plovilo.getId_2());
		if(kupec == null || nnprivez == null) {
			return null;
		}

		checkAndUpdateTransitBoatTemporaryDatesIfNeeded(plovilo);		

		Rezervac rezervac = new Rezervac();
		fillRezervacWithCommonData(rezervac, marinaProxy, plovilo.getTrenutnoOd(), plovilo.getTrenutnoDo(), plovilo.getTrenutnoOd(), 
				plovilo.getTrenutnoDo(), RezervacVrsta.TRANZIT.getCode(), RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());

		fillRezervacWithBerthData(rezervac, nnprivez);		
		fillRezervacWithOwnerData(rezervac, kupec);
		fillRezervacWithVesselData(rezervac, plovilo);

		Rezervac rezervacNew = insertRezervac(marinaProxy, rezervac);
		// Details are built from the vessel's temporary berths using the filled object. Income
		// statistics are recorded only when the insert returned a reservation.
		rezdetEJB.createRezervacDetailFromBoatTemporaryBerths(marinaProxy, rezervac, plovilo.getId_2());
		if(rezervacNew != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervacNew.getId(), true);
		}
		return rezervacNew;
	}	

	/**
	 * Rewrites TrenutnoOd on the managed Plovila so the span is never empty. Example with today on
	 * the 10th: a null TrenutnoDo becomes the 11th, which is after today, so TrenutnoOd becomes
	 * the 10th. A TrenutnoDo on the 8th gives TrenutnoOd the 7th, a one-day span ending on that
	 * past date.
	 */
	private void checkAndUpdateTransitBoatTemporaryDatesIfNeeded(Plovila plovilo) {
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		if(plovilo.getTrenutnoDo() == null) {
			plovilo.setTrenutnoDo(Utils.addDaysToCurrentDateAndReturnNewDate(currentDate, 1));
		}
		if(Utils.isBeforeOrEqualWithoutTimeInstance(plovilo.getTrenutnoDo(), currentDate)) {
			plovilo.setTrenutnoOd(Utils.addDaysToCurrentDateAndReturnNewDate(plovilo.getTrenutnoDo(), -1));
		} else {
			plovilo.setTrenutnoOd(currentDate);
		}
	}
	
	/**
	 * Returns null when the contract has no IdPlovila (null or zero), the Plovila is inactive, or
	 * the owner or berth is not found. The status depends on where the vessel is: in the marina
	 * gives PRIJAVLJENA and copies the contract range into its Trenutno dates, on temporary exit
	 * gives TRENUTNI_IZHOD, and anywhere else gives POTRJENA.
	 */
	private Rezervac insertContractReservationFromContract(MarinaProxy marinaProxy, MPogodbe pogodba) {
		if(NumberUtils.isEmptyOrZero(pogodba.getIdPlovila())) {
			return null;
		}
		Plovila plovilo = em.find(Plovila.class, pogodba.getIdPlovila());
		if(StringUtils.areTrimmedStrEql(plovilo.getAct(), YesNoKey.NO.engVal())) {
			return null;
		}
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		
		Kupci kupec = utilsEJB.findEntity(Kupci.class, pogodba.getIdLastnika());
		Nnprivez nnprivez = utilsEJB.findEntity(Nnprivez.class, pogodba.getIdPrivez());
		if(kupec == null || nnprivez == null) {
			return null;
		}		
		
		Rezervac rezervac = new Rezervac();
		rezervac.setIdPogodbe(pogodba.getIdPogodbe());
		fillRezervacWithCommonData(rezervac, marinaProxy, DateUtils.convertLocalDateToDate(pogodba.getDatumZacetka()), 
				getReservationDateToForContract(pogodba), DateUtils.convertLocalTimeToDate(pogodba.getTimeFrom()), 
				DateUtils.convertLocalTimeToDate(pogodba.getTimeTo()), RezervacVrsta.POGODBA.getCode(), 
				RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());

		fillRezervacWithBerthData(rezervac, nnprivez.getIdPrivez(), nnprivez.getObjekt(), nnprivez.getNPriveza());
		fillRezervacWithOwnerData(rezervac, kupec);
		fillRezervacWithVesselData(rezervac, plovilo);
		
		if(plovilaEJB.isVesselCurrentlyInMarina(plovilo)) {
			plovilo.setTrenutnoOd(rezervac.getDatumRezervacije());
			plovilo.setTrenutnoDo(rezervac.getDatumDo());
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
		} else if(plovilaEJB.isVesselCurrentlyOnTempExit(plovilo)) {
			checkAndUpdateContractBoatOnTempExitTemporaryDatesIfNeeded(plovilo, rezervac.getDatumRezervacije(), rezervac.getDatumDo());
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode());			
		} else {
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
		}
		// A start date after today forces POTRJENA whatever was chosen above. Example with today
		// on the 10th: a contract starting on the 15th for a vessel in the marina ends as POTRJENA
		// and takes the contract-berth branch below, although the vessel's Trenutno dates were
		// already changed.
		if(Utils.isAfterWithoutTimeInstance(rezervac.getDatumRezervacije(), currentDate)) {
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
		}

		Rezervac contractRezervac = insertRezervac(marinaProxy, rezervac);
		
		// The detail layout follows the final status. For temporary exit, contract-berth details
		// are first created as PRIJAVLJENA. The TrenutnoOd to TrenutnoDo span is then freed, and a
		// berthless TRENUTNI_IZHOD detail flagged YES is added for it. Finally, details on the
		// reservation start date are marked complete.
		if(rezervac.getStatusRezervac().equals(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode())) {
			rezdetEJB.createRezervacDetailFromBoatTemporaryBerths(marinaProxy, rezervac, plovilo.getId_2());
		} else if(rezervac.getStatusRezervac().equals(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode())) {
			rezdetEJB.createRezervacDetailFromContractBerths(marinaProxy, rezervac, pogodba.getIdPogodbe(), RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			rezdetEJB.freeRezervacDetailForRezervac(marinaProxy, rezervac, plovilo.getTrenutnoOd(), plovilo.getTrenutnoDo());
			rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(), null, plovilo.getTrenutnoOd(), plovilo.getTrenutnoDo(), 
					Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()), YesNoKey.YES.engVal(), null);
			rezdetEJB.setCompleteForRezervacDetailOnDate(marinaProxy, rezervac, rezervac.getDatumRezervacije());
		} else if(rezervac.getStatusRezervac().equals(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode())) {
			rezdetEJB.createRezervacDetailFromContractBerths(marinaProxy, contractRezervac, pogodba.getIdPogodbe(), null);
		}
		return contractRezervac;
	}		

	/**
	 * Clamps TrenutnoDo to the contract end when it is null, after the end, or on or before the
	 * start. TrenutnoOd then follows the same rule as for transit. Example: a contract from the
	 * 1st to the 30th, today the 10th, and TrenutnoDo on the 1st: TrenutnoDo becomes the 30th and
	 * TrenutnoOd the 10th.
	 */
	private void checkAndUpdateContractBoatOnTempExitTemporaryDatesIfNeeded(Plovila plovilo, Date contractDateFrom, Date contractDateTo) {
		if(plovilo.getTrenutnoDo() == null) {
			plovilo.setTrenutnoDo(contractDateTo);
		}
		if(Utils.isAfterWithoutTimeInstance(plovilo.getTrenutnoDo(), contractDateTo) 
				|| Utils.isBeforeOrEqualWithoutTimeInstance(plovilo.getTrenutnoDo(), contractDateFrom)) {
			plovilo.setTrenutnoDo(contractDateTo);
		}
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		if(Utils.isBeforeOrEqualWithoutTimeInstance(plovilo.getTrenutnoDo(), currentDate)) {
			plovilo.setTrenutnoOd(Utils.addDaysToCurrentDateAndReturnNewDate(plovilo.getTrenutnoDo(), -1));
		} else {
			plovilo.setTrenutnoOd(currentDate);
		}
	}

	/**
	 * Never returns null; null or empty input gives an empty list. Ids keep the input order, and
	 * duplicates are kept.
	 */
	private List<Long> getIdPrivezListFromBerths(List<NnprivezPlovilaMovementData> selectedBerths) {
		List<Long> idPrivezList = new ArrayList<>();
		if(Utils.isNullOrEmpty(selectedBerths)) {
			return idPrivezList;
		}
		for(NnprivezPlovilaMovementData nnprivezPlovilaMovementData : selectedBerths) {
			idPrivezList.add(nnprivezPlovilaMovementData.getIdPrivez());
		}
		return idPrivezList;
	}
	
	/**
	 * Contract statuses are refreshed before the query so that the confirmed POGODBA and TRANZIT
	 * list reflects them. Each reservation is rechecked from today to its own DatumDo.
	 */
	@Override
	public void recheckinAllReservations(MarinaProxy marinaProxy) {
		contractEJB.updateContractStatusesAndAllDataDependentFromContracts();
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		List<Rezervac> currentConfirmedReservations = getAllConfirmedByVrstaListAndDateRange(Arrays.asList(RezervacVrsta.POGODBA.getCode(), RezervacVrsta.TRANZIT.getCode()), currentDate);
		for(Rezervac currentConfirmedRezervac : currentConfirmedReservations) {
			recheckinRezervac(marinaProxy, currentConfirmedRezervac, currentDate, currentConfirmedRezervac.getDatumDo());
		}
	}
	
	/**
	 * The same flow limited to one vessel, using the caller's dateFrom. A null dateTo falls back
	 * to each reservation's DatumDo.
	 */
	@Override
	public void recheckinReservationsForVessel(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo) {
		contractEJB.updateContractStatusesAllDataDependentFromContractsForVessel(idPlovila);
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		List<Rezervac> currentConfirmedReservations = getAllConfirmedBeforeDateByIdPlovila(Arrays.asList(RezervacVrsta.POGODBA.getCode(), RezervacVrsta.TRANZIT.getCode()), currentDate, idPlovila);
		for(Rezervac currentConfirmedRezervac : currentConfirmedReservations) {
			recheckinRezervac(marinaProxy, currentConfirmedRezervac, dateFrom, dateTo == null ? currentConfirmedRezervac.getDatumDo() : dateTo);
		}
	}	
	
	/**
	 * Does nothing when the vessel has no check-in reservations or the Plovila is not found. The
	 * list is newest first. For contract reservations, the newest check-in's status picks between
	 * the normal and temporary-exit paths. Any other status skips that step but still reaches the
	 * transfer loop below.
	 */
	private void recheckinRezervac(MarinaProxy marinaProxy, Rezervac currentConfirmedRezervac, Date dateFrom, Date dateTo) {
		List<Rezervac> checkinReservationsForVessel = getAllRecentToOldestCheckinByIdPlovila(currentConfirmedRezervac.getIdPlovila());
		if(Utils.isNullOrEmpty(checkinReservationsForVessel)) {
			return;
		}
		Plovila plovila = em.find(Plovila.class, NumberUtils.zeroIfNull(currentConfirmedRezervac.getIdPlovila()));
		if(plovila == null) {
			return;
		}
		if (isContractReservation(currentConfirmedRezervac)) {
			Rezervac lastExpiredCheckinRezervacForVessel = checkinReservationsForVessel.get(0); //newest
			if(NumberUtils.isEqualTo(lastExpiredCheckinRezervacForVessel.getStatusRezervac(), 
					Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))) {
				recheckinContractReservation(marinaProxy, plovila, currentConfirmedRezervac, checkinReservationsForVessel, dateFrom, dateTo);
			} else if(NumberUtils.isEqualTo(lastExpiredCheckinRezervacForVessel.getStatusRezervac(), 
					Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()))) {
				recheckinContractReservationOnTempExit(marinaProxy, plovila, currentConfirmedRezervac, checkinReservationsForVessel, dateFrom, dateTo);
			}
		} else {
			recheckinTransitReservation(plovila, currentConfirmedRezervac, checkinReservationsForVessel, dateFrom, dateTo);
		}
		// Writes the pending detail deletes and inserts to the database before details are
		// transferred between reservations.
		em.flush();
		
		// Every check-in reservation hands its details to the confirmed one. Those starting
		// earlier become ODJAVLJENA with the recheck-in reason, and those starting the same day or
		// later are cancelled. Example: a transit check-in from the 1st to the 12th, with the
		// confirmed reservation starting on the 10th, is cut to end on the 10th and set to
		// ODJAVLJENA.
		for(Rezervac checkinRezervac : checkinReservationsForVessel) {
			rezervacSvgEJB.transferRezervacDetailsFromOneReservationToAnother(checkinRezervac, currentConfirmedRezervac);
			if(Utils.isBeforeWithoutTimeInstance(checkinRezervac.getDatumRezervacije(), currentConfirmedRezervac.getDatumRezervacije())) {
				if(checkinRezervac.isTransit() && Utils.isAfterWithoutTimeInstance(checkinRezervac.getDatumDo(), currentConfirmedRezervac.getDatumRezervacije())) {
					updateCheckinReservationAndDetailsDateTo(checkinRezervac, currentConfirmedRezervac.getDatumRezervacije());
				}
				checkinRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
				checkinRezervac.setOdpoved(RezervacOdpovedType.RECHECKIN_REZERVAC.getCode());
			} else {
				cancelRezervac(marinaProxy, checkinRezervac, RezervacOdpovedType.RECHECKIN_REZERVAC.getCode(), null);
			}			
		}
	}

	/**
	 * Returns before deleting anything when the newest check-in has no completed check-in details.
	 * Otherwise all existing details of the confirmed reservation are deleted. One PRIJAVLJENA
	 * detail flagged YES is then created per berth of those completed details, each spanning
	 * dateFrom to dateTo. The reservation takes the newest check-in's status, and the vessel's
	 * temporary date-to is updated to dateTo.
	 */
	private void recheckinContractReservation(MarinaProxy marinaProxy, Plovila plovila, Rezervac currentConfirmedRezervac, List<Rezervac> checkinReservationsForVessel, Date dateFrom, Date dateTo) {
		List<RezervacDetail> currentConfirmedRezervacDetails = rezdetEJB.getAllRezervacDetailByIdRezervac(currentConfirmedRezervac.getId());
		Rezervac lastExpiredCheckinRezervacForVessel = checkinReservationsForVessel.get(0); //newest
		List<RezervacDetail> lastCheckinRezervacDetailsForExpiredRezervac = rezdetEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(lastExpiredCheckinRezervacForVessel.getId());
		if(Utils.isNullOrEmpty(lastCheckinRezervacDetailsForExpiredRezervac)) {
			return;
		}
		utilsEJB.deleteEntities(marinaProxy, currentConfirmedRezervacDetails);
		
		for(RezervacDetail lastCheckinRezervacDetailForExpiredRezervac : lastCheckinRezervacDetailsForExpiredRezervac) {
			rezdetEJB.createRezervacDetail(marinaProxy, currentConfirmedRezervac.getId(), lastCheckinRezervacDetailForExpiredRezervac.getIdPrivez(), dateFrom, dateTo, 
					Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()), YesNoKey.YES.engVal(), null);
		}		
		
		currentConfirmedRezervac.setStatusRezervac(lastExpiredCheckinRezervacForVessel.getStatusRezervac());
		updateVesselTemporaryDateToWithCheckinCheckoutTimes(plovila.getId_2(), dateTo);
	}

	/*
	 * Keeps a vessel's contract reservation in step with its contract. It checks the contract's dates
	 * and berths against other reservations, then creates or updates the contract reservation and its
	 * detail rows. It also moves the check-in state between transit and contract reservations. The
	 * public methods run checks first, then change Rezervac and RezervacDetail rows through the detail
	 * bean, and finally update the vessel's temporary dates. A CheckException thrown by a check stops
	 * the flow before anything is changed.
	 */
	/**
	 * The first element of checkinReservationsForVessel is read without a size check, so callers
	 * must pass a non-empty list. Its status is copied onto the contract reservation in both
	 * branches.
	 */
	private void recheckinContractReservationOnTempExit(MarinaProxy marinaProxy, Plovila plovila,
			Rezervac currentConfirmedRezervac, List<Rezervac> checkinReservationsForVessel,
			Date dateFrom, Date dateTo) {
		// The details are loaded before any are freed or created, so the loop below touches only
		// these earlier rows and not the new temporary-exit detail.
		List<RezervacDetail> currentConfirmedRezervacDetails = rezdetEJB.getAllRezervacDetailByIdRezervac(currentConfirmedRezervac.getId());
		Rezervac lastExpiredCheckinRezervacForVessel = checkinReservationsForVessel.get(0);
		// If the vessel's temporary end date falls within the reservation's own dates, only the
		// span from the reservation start to that date becomes a temporary exit. The remaining
		// detail rows are marked as checked in.
		if (Utils.isBetweenDatesWithoutTimeInstance(plovila.getTrenutnoDo(), currentConfirmedRezervac.getDatumRezervacije(), currentConfirmedRezervac.getDatumDo(), false, false)) {
			rezdetEJB.freeRezervacDetailForRezervac(marinaProxy, currentConfirmedRezervac, currentConfirmedRezervac.getDatumRezervacije(), plovila.getTrenutnoDo());
			rezdetEJB.createRezervacDetail(marinaProxy, currentConfirmedRezervac.getId(), null, currentConfirmedRezervac.getDatumRezervacije(), plovila.getTrenutnoDo(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()), YesNoKey.YES.engVal(), null);
			for (RezervacDetail currentConfirmedRezervacDetail : currentConfirmedRezervacDetails) {
				currentConfirmedRezervacDetail.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			}
		} else {
			// In the other case every existing detail is deleted and replaced by a single
			// temporary-exit detail over dateFrom..dateTo. The vessel's temporary end date then
			// moves to dateTo.
			utilsEJB.deleteEntities(marinaProxy, currentConfirmedRezervacDetails);//odvzamemo vse, nato dodamo rezervacDetail za tempExit
			rezdetEJB.createRezervacDetail(marinaProxy, currentConfirmedRezervac.getId(), null, dateFrom, dateTo, Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()), YesNoKey.YES.engVal(), null);
			updateVesselTemporaryDateToWithCheckinCheckoutTimes(plovila.getId_2(), dateTo);
		}
		currentConfirmedRezervac.setStatusRezervac(lastExpiredCheckinRezervacForVessel.getStatusRezervac());
	}

	/**
	 * Stretches every existing detail of the transit reservation to dateFrom..dateTo, marks each
	 * one complete and gives it the status of the first reservation in the list. The list must not
	 * be empty. It then moves the vessel's temporary end date.
	 */
	private void recheckinTransitReservation(Plovila plovila, Rezervac currentConfirmedRezervac,
			List<Rezervac> checkinReservationsForVessel, Date dateFrom, Date dateTo) {
		List<RezervacDetail> currentConfirmedRezervacDetails = rezdetEJB.getAllRezervacDetailByIdRezervac(currentConfirmedRezervac.getId());
		Rezervac lastExpiredCheckinRezervacForVessel = checkinReservationsForVessel.get(0);
		for (RezervacDetail currentConfirmedRd : currentConfirmedRezervacDetails) {
			currentConfirmedRd.setDatumOd(dateFrom);
			currentConfirmedRd.setDatumDo(dateTo);
			currentConfirmedRd.setStatusRezervac(lastExpiredCheckinRezervacForVessel.getStatusRezervac());
			currentConfirmedRd.setComplete(YesNoKey.YES.engVal());
		}
		currentConfirmedRezervac.setStatusRezervac(lastExpiredCheckinRezervacForVessel.getStatusRezervac());
		updateVesselTemporaryDateToWithCheckinCheckoutTimes(plovila.getId_2(), dateTo);
	}

	/**
	 * Only the details of the last completed check-in get the new end date. Earlier detail rows
	 * keep their own end dates.
	 */
	private void updateCheckinReservationAndDetailsDateTo(Rezervac rezervac, Date dateTo) {
		rezervac.setDatumDo(dateTo);
		List<RezervacDetail> rezervacDetails = rezdetEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(rezervac.getId());
		rezdetEJB.updateRezervacDetailsDateTo(rezervacDetails, dateTo);
	}

	/**
	 * Reverses a re-check-in. The reservation the vessel held before is found or created and then
	 * restored. Only after that is the given check-in reservation cancelled with reason odpoved.
	 */
	@Override
	public void undoRecheckinRezervac(MarinaProxy marinaProxy, Rezervac checkinRezervac, String odpoved) {
		// Reservations that are not checked in are ignored, so the call does nothing for them.
		if (!isCheckinRezervac(checkinRezervac)) {
			return;
		}
		Rezervac lastRecheckedinRezervac = getLastRecheckedinRezervacForVessel(checkinRezervac.getIdPlovila());
		if (Objects.isNull(lastRecheckedinRezervac)) {
			// When no earlier reservation exists, a transit reservation is built from the vessel
			// so that there is a reservation to restore.
			lastRecheckedinRezervac = insertTransitReservationFromBoat(marinaProxy, em.find(Plovila.class, checkinRezervac.getIdPlovila()));
		}
		// A checked-out reservation is checked in again, and a cancelled one is reinstated. Any
		// other status is left as it is.
		if (isCheckoutRezervac(lastRecheckedinRezervac)) {
			checkinCheckoutRezervac(marinaProxy, lastRecheckedinRezervac);
		} else if (isCancelledRezervac(lastRecheckedinRezervac)) {
			checkinCancelledRezervac(marinaProxy, lastRecheckedinRezervac);
		}
		cancelRezervac(marinaProxy, checkinRezervac, odpoved, null);
		// The vessel's temporary dates are recomputed last, from the restored reservation's last
		// completed details, after both reservations have reached their final status.
		updateVesselTemporaryDatesFromLastCompletedRezervacDetails(lastRecheckedinRezervac, null, true, null);
	}

	/**
	 * Runs the contract checks for a move. It returns "ok" only when no CheckException was thrown.
	 */
	@Override
	public String contractCheck(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// The check for an existing active reservation runs only when the move data has no
		// contract id, meaning it is null or zero.
		if (NumberUtils.isEmptyOrZero(moveData.getIdPogodbe())) {
			doChecksForNewContract(marinaProxy, moveData.getIdPogodbe());
		}
		doChecksForNewOrExistingContract(marinaProxy, moveData);
		return new String("ok");
	}

	/**
	 * Throws as soon as the contract id already has at least one active reservation.
	 */
	private void doChecksForNewContract(MarinaProxy marinaProxy, Long idPogodbe) throws CheckException {
		List<Rezervac> contractRezervacList = getAllActiveRezervacByIdPogodbe(idPogodbe);
		if (!Utils.isNullOrEmpty(contractRezervacList)) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_HAS_MORE_THAN_ONE_RESERVATION"));
		}
	}

	private void doChecksForNewOrExistingContract(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// The order check runs only when both raw dates are set, but it compares the calculated
		// dates without their time part. For example, from 10 May to 9 May throws, while from 10
		// May to 10 May passes.
		if (moveData.getDateFrom() != null && moveData.getDateTo() != null) {
			if (Utils.isAfterWithoutTimeInstance(moveData.getDateFromCalc(), moveData.getDateToCalc())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_OR_EQUAL_TO_ANOTHER_VALUE",
						marinaProxy.getTranslation("DATE_FROM"), marinaProxy.getTranslation("DATE_TO")));
			}
		}
		// With no contract id there is no contract reservation, and only the first active one is
		// used.
		List<Rezervac> contractRezervacList = NumberUtils.isEmptyOrZero(moveData.getIdPogodbe()) ? null : getAllActiveRezervacByIdPogodbe(moveData.getIdPogodbe());
		Rezervac contractRezervac = Utils.isNullOrEmpty(contractRezervacList) ? null : contractRezervacList.get(0);
		Long contractRezervacId = contractRezervac == null ? null : contractRezervac.getId();
		List<Long> idPrivezList = getIdPrivezListFromBerths(moveData.getPrivezi());
		// The contract end date is turned into the reservation end date used for every range check
		// below.
		Date reservationContractDateTo = getReservationDateToForContractDateTo(moveData.getDateToCalc(), true);

		Rezervac firstRezervacForBoatInDateRange = getFirstRezervacForBoatInPeriod(moveData.getIdPlovila(), moveData.getDateFromCalc(), reservationContractDateTo);
		// The contract's own reservation and the vessel's first reservation in the period are
		// excluded, so they are not reported as conflicting with themselves.
		List<Long> idRezervacExcludeListForChecks = new ArrayList<>();
		if (contractRezervacId != null) {
			idRezervacExcludeListForChecks.add(contractRezervacId);
		}
		if (firstRezervacForBoatInDateRange != null) {
			idRezervacExcludeListForChecks.add(firstRezervacForBoatInDateRange.getId());
		}

		// Both checks cover the same period, from the calculated start to the derived reservation
		// end, and either one can throw.
		checkForOneReservationPerBerthOrBoatInDateRange(marinaProxy, moveData.getDateFromCalc(), reservationContractDateTo,
				idRezervacExcludeListForChecks, idPrivezList, moveData.getIdPlovila());
		checkForReservationInContractExtensionDateRange(marinaProxy, moveData.getDateFromCalc(), reservationContractDateTo,
				idRezervacExcludeListForChecks, idPrivezList);
	}

	@Override
	public void contractReservationCheck(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// With a contract id that contract is used directly. Otherwise the vessel's open or active
		// contract is looked up.
		if (!NumberUtils.isEmptyOrZero(moveData.getIdPogodbe())) {
			createOrUpdateContractReservationFromContract(marinaProxy, moveData.getIdPogodbe(), moveData.getPrivezi());
		} else {
			createOrUpdateContractReservationFromBoat(marinaProxy, moveData.getIdPlovila(), moveData.getPrivezi());
		}
	}

	private void createOrUpdateContractReservationFromBoat(MarinaProxy marinaProxy, Long idPlovila, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		// A move without a vessel id creates and changes nothing.
		if (NumberUtils.isEmptyOrZero(idPlovila)) {
			return;
		}
		// poisci zadnjo PO ali AK pogodbo
		Long lastOpenOrActiveContractId = contractEJB.getOpenOrActiveContractIdForVessel(idPlovila);
		createOrUpdateContractReservationFromContract(marinaProxy, lastOpenOrActiveContractId, berths);
	}

	/**
	 * Throws when the contract does not exist. Otherwise the checks run before any reservation is
	 * created or changed. After that the reservation is updated, re-checked-in or replaced as its
	 * dates require, and it is recorded for income statistics.
	 */
	@Override
	public void createOrUpdateContractReservationFromContract(MarinaProxy marinaProxy, Long idPogodbe, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		if (contract == null) {
			throw new CheckException(marinaProxy.getTranslation("CONTRACT_ID_NOT_FOUND"));
		}
		// Confirms the expiry alarms of contracts that end the day before this contract starts.
		// This happens even if the method returns early for a missing vessel.
		findAlarmsForContractBefore(contract);
		Plovila plovila = utilsEJB.findEntity(Plovila.class, contract.getIdPlovila());
		if (plovila == null) {
			return;
		}
		// poisci rezervacijo za pogodbo ali ustvari novo
		List<Rezervac> contractRezervacList = getAllActiveOrCheckoutRezervacByIdPogodbe(idPogodbe);
		List<Long> idPrivezList = getIdPrivezListFromBerths(berths);

		boolean insertOperation = Utils.isNullOrEmpty(contractRezervacList);
		Rezervac contractRezervac = insertOperation ? createContractReservationFromContract(marinaProxy, contract, berths) : contractRezervacList.get(0);
		// On insert the new reservation already exists when the checks run, so its id can be put
		// on their exclude list.
		checkReservationsAfterContractInsertOrUpdate(marinaProxy, contract, contractRezervac, idPrivezList, insertOperation);
		if (!insertOperation) {
			// The vessel's current check-in is settled against the contract's end date before the
			// reservation's dates and berths are rewritten.
			handleReservationsBeforeContractReservationUpdate(marinaProxy, contractRezervac, getReservationDateToForContract(contract));
			updateContractReservationFromContract(marinaProxy, contractRezervac, contract, berths);
		}

		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		// Read before the updates below, because re-check-in moves the vessel's temporary end
		// date.
		Date temporaryDateTo = plovila.getTrenutnoDo();
		// True when the reservation is not checked in and starts today or earlier. For example, a
		// confirmed reservation starting 1 June, with today being 3 June, is re-checked-in.
		boolean contractRecheckin = !isCheckinRezervac(contractRezervac)
				&& Utils.isBeforeOrEqualWithoutTimeInstance(contractRezervac.getDatumRezervacije(), currentDate);

		updateReservationsAfterContractInsertOrUpdate(marinaProxy, contract.getIdPlovila(), contractRezervac, contractRecheckin);
		if (contractRecheckin) {
			recheckinReservationsForVessel(marinaProxy, contract.getIdPlovila(), contractRezervac.getDatumRezervacije(), getRecheckinContractDateTo(contractRezervac, temporaryDateTo));
		}
		// A checked-in reservation whose start is now in the future, for example after the
		// contract start moved to next month, loses its check-in. It is replaced by a new
		// reservation built from the reloaded contract.
		if (isCheckinRezervac(contractRezervac) && Utils.isAfterWithoutTimeInstance(contractRezervac.getDatumRezervacije(), currentDate)) {
			undoRecheckinRezervac(marinaProxy, contractRezervac, RezervacOdpovedType.UNDO_RECHECKIN_REZERVAC.getCode());
			contractRezervac = createContractReservationFromContract(marinaProxy, em.find(MPogodbe.class, contractRezervac.getIdPogodbe()), berths);
		}
		// start transfer
		if (Utils.isNullOrEmpty(contractRezervacList) && !contractRecheckin) {
			Rezervac checkinRezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, contract.getIdPlovila());
			if (checkinRezervac != null) {
				rezervacSvgEJB.transferRezervacDetailsFromOneReservationToAnother(checkinRezervac, contractRezervac);
			}
		}
		if (contractRezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, contractRezervac.getId(), true);
		}
	}

	/**
	 * Contracts that end exactly one day before this contract's start are found. For example, a
	 * start of 1 July finds contracts ending 30 June. The search is by owner when the contract has
	 * no vessel, and by vessel otherwise.
	 */
	private void findAlarmsForContractBefore(MPogodbe contract) {
		if (contract.getDatumZacetka() == null) {
			return;
		}

		//poglej alarm
		LocalDate datumKonca = contract.getDatumZacetka().minusDays(1);
		List<MPogodbe> pogodbe;
		if (contract.getIdPlovila() == null) {
			pogodbe = em.createNamedQuery("MPogodbe.findByLastnikAndDatumKonca", MPogodbe.class).setParameter("idLastnika", contract.getIdLastnika()).setParameter("datumkonca", datumKonca).getResultList();
		} else {
			pogodbe = em.createNamedQuery("MPogodbe.findByPloviloAndDatumKonca", MPogodbe.class).setParameter("idPlovila", contract.getIdPlovila()).setParameter("datumkonca", datumKonca).getResultList();
		}
		for (MPogodbe pogodba : pogodbe) {
			alarmEJB.checkAndConfirmContractExpiresAlarm(pogodba.getIdPogodbe(), DateUtils.convertLocalDateToDate(pogodba.getDatumKonca()));
		}
	}

	/**
	 * On insert, null old dates are passed to getExtensionAreaDates. On update, the reservation's
	 * current dates are passed with the contract's. Each range it returns is checked for one
	 * reservation per berth or boat.
	 */
	private void checkReservationsAfterContractInsertOrUpdate(MarinaProxy marinaProxy, MPogodbe contract,
			Rezervac contractRezervac, List<Long> idPrivezList, boolean insertOperation) throws CheckException {
		Date rezervacContractDateTo = getReservationDateToForContract(contract);
		Rezervac firstRezervacForBoatInDateRange = getFirstRezervacForBoatInPeriod(contract.getIdPlovila(), DateUtils.convertLocalDateToDate(contract.getDatumZacetka()), rezervacContractDateTo);
		// The exclude list always holds the contract reservation itself, and also the vessel's
		// first reservation in the contract period when one exists.
		List<Long> idRezervacExcludeListForChecks = firstRezervacForBoatInDateRange == null
				? Arrays.asList(contractRezervac.getId())
				: Arrays.asList(firstRezervacForBoatInDateRange.getId(), contractRezervac.getId());
		List<Pair<LocalDate, LocalDate>> dateRangesToCheck = DateUtils.getExtensionAreaDates(insertOperation ? null : contractRezervac.getDatumRezervacijeDate(), insertOperation ? null : contractRezervac.getDatumDoDate(),
				contract.getDatumZacetka(), DateUtils.convertDateToLocalDate(rezervacContractDateTo));
		for (Pair<LocalDate, LocalDate> dateRange : dateRangesToCheck) {
			checkForOneReservationPerBerthOrBoatInDateRange(marinaProxy,
					DateUtils.convertLocalDateToDate(dateRange.getFirst()), DateUtils.convertLocalDateToDate(dateRange.getSecond()),
					idRezervacExcludeListForChecks, idPrivezList, contract.getIdPlovila());
		}
		// The extension check always covers the whole contract period, whatever ranges were
		// checked above.
		checkForReservationInContractExtensionDateRange(marinaProxy,
				DateUtils.convertLocalDateToDate(contract.getDatumZacetka()), rezervacContractDateTo, idRezervacExcludeListForChecks, idPrivezList);
	}

	/**
	 * Builds a confirmed reservation of contract type. Its dates run from the contract start to
	 * the derived reservation end, with the contract's times and the owner, vessel and berth
	 * copied in.
	 */
	private Rezervac createContractReservationFromContract(MarinaProxy marinaProxy, MPogodbe contract, List<NnprivezPlovilaMovementData> berths) {
		Nnprivez nnprivez = utilsEJB.findEntity(Nnprivez.class, contract.getIdPrivez());
		Kupci kupec = utilsEJB.findEntity(Kupci.class, contract.getIdLastnika());
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, contract.getIdPlovila());

		Rezervac contractRezervac = new Rezervac();
		contractRezervac.setIdPogodbe(contract.getIdPogodbe());
		fillRezervacWithCommonData(contractRezervac, marinaProxy, DateUtils.convertLocalDateToDate(contract.getDatumZacetka()),
				getReservationDateToForContract(contract), DateUtils.convertLocalTimeToDate(contract.getTimeFrom()),
				DateUtils.convertLocalTimeToDate(contract.getTimeTo()), RezervacVrsta.POGODBA.getCode(),
				RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
		fillRezervacWithBerthData(contractRezervac, nnprivez.getIdPrivez(), nnprivez.getObjekt(), nnprivez.getNPriveza());
		fillRezervacWithOwnerData(contractRezervac, kupec);
		fillRezervacWithVesselData(contractRezervac, plovilo);
		insertRezervac(marinaProxy, contractRezervac);
		// With no berths given, the details follow the contract's own berths. Otherwise they span
		// the reservation's dates over the given berths.
		if (Utils.isNullOrEmpty(berths)) {
			rezdetEJB.createRezervacDetailFromContractBerths(marinaProxy, contractRezervac, contractRezervac.getIdPogodbe(), null);
		} else {
			rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, contractRezervac, contractRezervac.getDatumRezervacije(),
					contractRezervac.getDatumDo(), contractRezervac.getTimeFrom(), contractRezervac.getTimeTo(), null, berths);
		}
		findAlarmsForContractBefore(contract);
		return contractRezervac;
	}

	/**
	 * Covers a vessel that returns under its contract. The contract reservation is checked out
	 * while the vessel is checked in on a transit reservation. The contract's end date is also
	 * today or later, or on or after the transit end. For example, an end of 30 June with today
	 * being 10 June qualifies.
	 */
	private void handleReservationsBeforeContractReservationUpdate(MarinaProxy marinaProxy,
			Rezervac contractRezervac, Date rezervacContractDateTo) {
		Rezervac currentCheckinRezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, contractRezervac.getIdPlovila());
		//contract->changes...->contract
		if (isCheckoutRezervac(contractRezervac) && Objects.nonNull(currentCheckinRezervac)
				&& isTransitReservation(currentCheckinRezervac)
				&& (Utils.isAfterOrEqualWithoutTimeInstance(rezervacContractDateTo, utilsEJB.getCurrentDBDateWithoutTime())
						|| Utils.isAfterOrEqualWithoutTimeInstance(rezervacContractDateTo, currentCheckinRezervac.getDatumDo()))) {
			// A reservation that was cancelled by a re-check-in is restored through
			// undoRecheckinRezervac. Otherwise its check-out is reversed directly.
			if (contractRezervac.getOdpovedType().isRecheckin()) {
				undoRecheckinRezervac(marinaProxy, currentCheckinRezervac, RezervacOdpovedType.UNDO_RECHECKIN_REZERVAC.getCode());
			} else {
				// brez datumov je prijava + odjava (ki jo zelimo razveljaviti)
				checkinCheckoutContractReservationAndCancelCurrentCheckinTransitReservation(marinaProxy, contractRezervac, currentCheckinRezervac);
			}
		}
	}

	/**
	 * Checks the contract reservation in again and moves it to the transit reservation's current
	 * berth. It then deletes the transit reservation and recomputes the vessel's temporary dates
	 * from the contract reservation.
	 */
	private void checkinCheckoutContractReservationAndCancelCurrentCheckinTransitReservation(
			MarinaProxy marinaProxy, Rezervac checkoutContractRezervac, Rezervac checkinTransitRezervac) {
		checkinCheckoutRezervac(marinaProxy, checkoutContractRezervac);// prijava + odjava
		List<RezervacDetail> lastCompletedTransitRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(checkinTransitRezervac.getId());
		if (Utils.isNotNullOrEmpty(lastCompletedTransitRds)) {
			// prijavnica sme imeti en (zadnji/trenutni) detajl, ki je ali poenotena
			// ali pogodbena rezervacija
			// tudi ce se je privez spremenil in ni poenoten, je le en detajl, ki ga
			// je potrebno pomakniti na pogodbeno rezervacijo
			List<RezervacDetail> lastCompletedContractRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(checkoutContractRezervac.getId());
			// Only the first of the transit's last completed details supplies the berth, since a
			// check-in keeps a single current detail.
			rezdetEJB.changeBerthOnRezervacDetails(lastCompletedContractRds, lastCompletedTransitRds.get(0).getIdPrivez());
		}
		cancelRezervac(marinaProxy, checkinTransitRezervac, RezervacOdpovedType.DELETE_REZERVAC.getCode(), null);
		updateVesselTemporaryDatesFromLastCompletedRezervacDetails(checkoutContractRezervac, null, true, null);
	}

	/*
	 * Keeps a vessel's marina reservations (Rezervac) consistent with its contract (MPogodbe). When a
	 * contract is saved, its reservation is aligned with the contract's dates, times, berth, owner and
	 * vessel, and the vessel's other active reservations are trimmed, moved or reversed where the
	 * contract overlaps them. Cancelling a contract picks a path from the state of its first active
	 * reservation: confirmed or unconfirmed, checked in, or checked out. Detail rows are always
	 * changed through rezdetEJB, and income statistics are refreshed for the affected reservation
	 * after each cancellation.
	 */
	/**
	 * Stateless session bean with no per-call state; every method works only on the entities passed in
	 * or loaded through the injected beans and the entity manager.
	 */
	
	/**
	 * Works in a fixed order: dates first, then header fields, then detail rows, so that the rows
	 * rebuilt at the end use the already adjusted date range. Dates are compared without time, so
	 * a reservation starting 1 Mar 14:00 against a contract starting 1 Mar counts as equal and is
	 * not reshaped.
	 */
	private void updateContractReservationFromContract(MarinaProxy marinaProxy, Rezervac contractRezervac, MPogodbe contract, 
			List<NnprivezPlovilaMovementData> berths) throws CheckException {
		Date contractRezervacDateTo = getReservationDateToForContract(contract);
		if(!Utils.isEqualWithoutTimeInstance(contractRezervac.getDatumRezervacije(), DateUtils.convertLocalDateToDate(contract.getDatumZacetka())) 
				|| !Utils.isEqualWithoutTimeInstance(contractRezervac.getDatumDo(), contractRezervacDateTo)) {
			shortenOrExtendReservationFromStartAndEndWithMainDates(marinaProxy, contractRezervac, 
					DateUtils.convertLocalDateToDate(contract.getDatumZacetka()), contractRezervacDateTo, berths);
		}
		contractRezervac.setTimeFrom(DateUtils.convertLocalTimeToDate(contract.getTimeFrom()));
		contractRezervac.setTimeTo(DateUtils.convertLocalTimeToDate(contract.getTimeTo()));
		// Fills the contract id only when it is missing (null or zero) and never overwrites an
		// existing one.
		if(NumberUtils.isEmptyOrZero(contractRezervac.getIdPogodbe())) {
			contractRezervac.setIdPogodbe(contract.getIdPogodbe());
		}
		// A blank type or any type other than POGODBA is forced to POGODBA, so after this call the
		// reservation is always typed as a contract.
		if(StringUtils.isBlank(contractRezervac.getVrsta()) || RezervacVrsta.fromCode(contractRezervac.getVrsta()) != RezervacVrsta.POGODBA) {
			contractRezervac.setVrsta(RezervacVrsta.POGODBA.getCode());
		}
		// Only a missing or unconfirmed status is promoted to confirmed, and its detail rows are
		// confirmed with it; any other status, such as checked in, is left as it is.
		if(contractRezervac.getStatusRezervac() == null
				|| NumberUtils.isEqualTo(contractRezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode()))) {
			contractRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
			rezdetEJB.potrjenaRezervacDetail(contractRezervac);
		}
		// Berth fields are copied again only when the berth id differs, so an unchanged berth
		// keeps its stored values.
		if(!NumberUtils.isEqualTo(contractRezervac.getIdPrivez(), contract.getIdPrivez())) { 
			Nnprivez nnprivez = utilsEJB.findEntity(Nnprivez.class, contract.getIdPrivez());
			fillRezervacWithBerthData(contractRezervac, nnprivez);
		}
		// Detail rows are rebuilt only for confirmed or unconfirmed reservations and only when
		// berths were supplied. Old rows are deleted first so the new rows for the current date
		// range do not sit alongside them.
		if(isConfirmedOrUnconfirmedRezervac(contractRezervac) && !Utils.isNullOrEmpty(berths)) {
			rezdetEJB.deleteAllRezervacDetailByIdRezervac(marinaProxy, contractRezervac.getId());
			rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, contractRezervac, contractRezervac.getDatumRezervacije(), 
					contractRezervac.getDatumDo(), null, berths);
		}
		if(!NumberUtils.isEqualTo(contractRezervac.getIdLastnika(), contract.getIdLastnika())) { 
			Kupci kupec = em.find(Kupci.class, contract.getIdLastnika());
			fillRezervacWithOwnerData(contractRezervac, kupec);
		}
		if(!NumberUtils.isEqualTo(contractRezervac.getIdPlovila(), contract.getIdPlovila())) { 
			Plovila plovilo = em.find(Plovila.class, contract.getIdPlovila());
			fillRezervacWithVesselData(contractRezervac, plovilo);
		}
	}
	
	/**
	 * The loop index matters: checked-in reservations are handled differently when they are first
	 * or last in the list, so the list order from the query decides which reservation can be
	 * moved. Afterwards, a checked-out reservation from the last recheck-in is cut back to the
	 * contract start. This happens only when that start falls between its start and original end
	 * and is not in the future.
	 */
	private void updateReservationsAfterContractInsertOrUpdate(MarinaProxy marinaProxy, Long idPlovila, 
			Rezervac contractRezervac, boolean contractRecheckin) throws CheckException {
		List<Rezervac> activeReservations = getAllActiveRezervacByIdPlovilaExcludeIdPogodbe(idPlovila, contractRezervac.getIdPogodbe());
		for(int i=0; i<activeReservations.size(); i++) {
			Rezervac activeRezervac = activeReservations.get(i);
			if(isCheckinRezervac(activeRezervac)) {
				updateCheckinActiveRezervacAfterContractInsertOrUpdate(marinaProxy,	contractRezervac, activeRezervac, i == 0, 
						i == activeReservations.size() - 1, contractRecheckin);
			} else if(isUnconfirmedRezervac(activeRezervac)) {
				updateUnconfirmedActiveRezervacAfterContractInsertOrUpdate(marinaProxy, contractRezervac, activeRezervac);
			}
		}
		Rezervac lastRecheckedinRezervac = getLastRecheckedinRezervacForVessel(idPlovila);
		if(Objects.nonNull(lastRecheckedinRezervac) && lastRecheckedinRezervac.isCheckout()
				&& Utils.isBetweenDatesWithoutTimeInstance(contractRezervac.getDatumRezervacije(), 
						lastRecheckedinRezervac.getDatumRezervacije(), lastRecheckedinRezervac.getDatumDoOrg(), false, false)
				&& Utils.isBeforeOrEqualWithoutTimeInstance(contractRezervac.getDatumRezervacije(), utilsEJB.getCurrentDBDateWithoutTime())) {
			shortenOrExtendCheckoutReservationFromEndSimplified(marinaProxy, lastRecheckedinRezervac, 
					contractRezervac.getDatumRezervacije(), null);
		}
	}
	
	/**
	 * Case one: the contract starts between the active reservation's dates, or the reservation is
	 * the last one, a transit, and ends before the contract starts. Its end is then moved to the
	 * contract start, marked as a recheck-in cancellation when contractRecheckin is set. Case two:
	 * the contract ends inside the reservation or on or before its start, and the reservation is
	 * the first one and a transit. Its start is then moved to the contract end and its own end is
	 * kept. Example: transit 1–10 Jun, contract from 5 Jun → transit ends 5 Jun.
	 */
	private void updateCheckinActiveRezervacAfterContractInsertOrUpdate(MarinaProxy marinaProxy, Rezervac contractRezervac, 
			Rezervac activeRezervac, boolean isFirstActiveReservationInList, boolean isLastActiveReservationInList,
			boolean contractRecheckin) throws CheckException {
		if(Utils.isBetweenDatesWithoutTimeInstance(contractRezervac.getDatumRezervacije(), activeRezervac.getDatumRezervacije(), 
				activeRezervac.getDatumDo(), false, false)
				|| (isLastActiveReservationInList && isTransitReservation(activeRezervac)
						&& Utils.isAfterWithoutTimeInstance(contractRezervac.getDatumRezervacije(), activeRezervac.getDatumDo()))) {
			shortenOrExtendReservationFromEndSimplified(marinaProxy, activeRezervac, contractRezervac.getDatumRezervacije(), 
					false, contractRecheckin, contractRecheckin ? RezervacOdpovedType.RECHECKIN_REZERVAC.getCode() : null);
		} else if((Utils.isBetweenDatesWithoutTimeInstance(contractRezervac.getDatumDo(), activeRezervac.getDatumRezervacije(), 
				activeRezervac.getDatumDo(), false, false) || Utils.isBeforeOrEqualWithoutTimeInstance(contractRezervac.getDatumDo(), 
						activeRezervac.getDatumRezervacije()))
				&& isFirstActiveReservationInList && isTransitReservation(activeRezervac)) {
			shortenOrExtendReservationFromStartAndEndWithMainDates(marinaProxy, activeRezervac, contractRezervac.getDatumDo(), 
					activeRezervac.getDatumDo(), null);
		}
	}

	/**
	 * Acts only when both reservations are on the same berth. Four overlaps are handled in turn:
	 * the contract covers the whole reservation, so it is reversed; the contract starts inside it
	 * and runs past its end, so its end is cut to the contract start; the contract ends inside it
	 * and starts on or before its start, so its start is moved to the contract end; the contract
	 * lies strictly inside it. Example: unconfirmed 1–20 Jun, contract 5–10 Jun → fourth case.
	 */
	private void updateUnconfirmedActiveRezervacAfterContractInsertOrUpdate(MarinaProxy marinaProxy, Rezervac contractRezervac, 
			Rezervac activeRezervac) throws CheckException {
		if(NumberUtils.isNotEqualTo(contractRezervac.getIdPrivez(), activeRezervac.getIdPrivez())) {
			return;
		}
		if(Utils.isBeforeOrEqualWithoutTimeInstance(contractRezervac.getDatumRezervacije(), activeRezervac.getDatumRezervacije()) 
				&& Utils.isAfterOrEqualWithoutTimeInstance(contractRezervac.getDatumDo(), activeRezervac.getDatumDo())) {
			// The CONTRACT_CREATE_OR_UPDATE storno type is what
			// undoReversalRezervacForSameBoatAndSameDateRangeAsContractIfAny searches for, so a
			// reservation reversed here can be restored when the contract is cancelled.
			doReversalOnRezervac(marinaProxy, activeRezervac, RezervacStornoType.CONTRACT_CREATE_OR_UPDATE.getCode(), null);
		} else if(Utils.isBetweenDatesWithoutTimeInstance(contractRezervac.getDatumRezervacije(), 
				activeRezervac.getDatumRezervacije(), activeRezervac.getDatumDo(), true, false) 
				&& Utils.isAfterOrEqualWithoutTimeInstance(contractRezervac.getDatumDo(), activeRezervac.getDatumDo())) {
			shortenOrExtendReservationFromEndSimplified(marinaProxy, activeRezervac, contractRezervac.getDatumRezervacije(), 
					false, false, null);
		} else if(Utils.isBetweenDatesWithoutTimeInstance(contractRezervac.getDatumDo(), 
				activeRezervac.getDatumRezervacije(), activeRezervac.getDatumDo(), false, true) 
				&& Utils.isBeforeOrEqualWithoutTimeInstance(contractRezervac.getDatumRezervacije(), activeRezervac.getDatumRezervacije())) {
			shortenOrExtendReservationFromStartSimplified(marinaProxy, activeRezervac, contractRezervac.getDatumDo());
		} else if(Utils.isAfterWithoutTimeInstance(contractRezervac.getDatumRezervacije(), activeRezervac.getDatumRezervacije()) 
				&& Utils.isBeforeWithoutTimeInstance(contractRezervac.getDatumDo(), activeRezervac.getDatumDo())) {
			// The contract's date range is freed from the reservation's detail rows, and a new
			// detail row for the same range is created under the reservation with its current
			// status.
			rezdetEJB.freeRezervacDetailForRezervac(marinaProxy, activeRezervac, contractRezervac.getDatumRezervacije(), 
					contractRezervac.getDatumDo());
			rezdetEJB.createRezervacDetail(marinaProxy, activeRezervac.getId(), null, contractRezervac.getDatumRezervacije(), 
					contractRezervac.getDatumDo(), activeRezervac.getStatusRezervac());
		}
	}
	
	/**
	 * Returns the temporary end date only when it is non-null, falls between the contract
	 * reservation's dates, and the boat's temporary and contract berths differ. In every other
	 * case it returns the contract reservation's own end date.
	 */
	private Date getRecheckinContractDateTo(Rezervac contractRezervac, Date temporaryDateTo) {
		if(temporaryDateTo != null && Utils.isBetweenDatesWithoutTimeInstance(temporaryDateTo, 
				contractRezervac.getDatumRezervacije(), contractRezervac.getDatumDo(), false, false)
				&& !priveziEJB.areTemporaryAndContractBerthsSameForBoat(
						contractRezervac.getIdPlovila(), contractRezervac.getIdPogodbe())) {
			return temporaryDateTo;
		}
		return contractRezervac.getDatumDo();
	}
	
	/**
	 * Only the first active contract reservation is processed. For a checked-in one, the cancel
	 * date is set to the day before its start. Example: start 10 May → 9 May, or 10 May once the
	 * validity setting adds a day. Either way the date is not after the start, so the recheck-in
	 * branch in cancelCheckinContractReservation is taken.
	 */
	@Override
	public void cancelContractLocation(MarinaProxy marinaProxy, Long idPogodbe) throws CheckException {
		List<Rezervac> contractReservations = getAllActiveRezervacByIdPogodbe(idPogodbe);
		if(Utils.isNullOrEmpty(contractReservations)) {
			throw new CheckException(marinaProxy.getTranslation("CONTRACT_RESERVATION_NOT_FOUND"));
		}
		Rezervac contractRezervac = contractReservations.get(0);
		if(isConfirmedOrUnconfirmedRezervac(contractRezervac)) {
			doReversalOnRezervac(marinaProxy, contractRezervac, RezervacStornoType.CONTRACT_CANCELLATION.getCode(), null);
		} else if(isCheckinRezervac(contractRezervac)) {
			Date contractLocationCancelDate = Utils.addDaysToCurrentDateAndReturnNewDate(contractRezervac.getDatumRezervacije(), -1);
			cancelCheckinContractReservation(marinaProxy, contractRezervac, contractLocationCancelDate);
		}
		statisticsEJB.addRezervationToIncome(marinaProxy, contractRezervac.getId(), true);
	}

	@Override
	public void cancelContract(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		cancelContract(marinaProxy, moveData.getIdPogodbe(), moveData.getCancellationDate());
	}
	
	/**
	 * An empty or zero contract id is rejected before any lookup.
	 */
	@Override
	public void cancelContract(MarinaProxy marinaProxy, Long idPogodbe, Date cancellationDate) throws CheckException {
		if(NumberUtils.isEmptyOrZero(idPogodbe)) {
			throw new CheckException(marinaProxy.getTranslation("CONTRACT_RESERVATION_NOT_FOUND"));
		}
		List<Rezervac> contractReservations = getAllActiveRezervacByIdPogodbe(idPogodbe);
		// When no active reservation exists, reservations that are already checked out are also
		// searched, which makes the checkout branch below reachable.
		if(Utils.isNullOrEmpty(contractReservations)) {
			contractReservations = getAllActiveOrCheckoutRezervacByIdPogodbe(idPogodbe);
		}
		if(Utils.isNullOrEmpty(contractReservations)) {
			throw new CheckException(marinaProxy.getTranslation("CONTRACT_RESERVATION_NOT_FOUND"));
		}
		Rezervac contractRezervac = contractReservations.get(0);
		if(isConfirmedOrUnconfirmedRezervac(contractRezervac)) {
			cancelConfirmedOrUnconfirmedContractReservation(marinaProxy, contractRezervac, cancellationDate);
		} else if(isCheckinRezervac(contractRezervac)) {
			cancelCheckinContractReservation(marinaProxy, contractRezervac, cancellationDate);
		} else if (contractRezervac.isCheckout()) {
			// A reservation matching none of the three states is left unchanged, but statistics
			// are still refreshed for it.
			cancelCheckoutContractReservation(marinaProxy, contractRezervac, cancellationDate);
		}
		statisticsEJB.addRezervationToIncome(marinaProxy, contractRezervac.getId(), true);
	}

	/**
	 * If the contract ends on this date, a reservation earlier reversed for this contract is
	 * restored, the contract reservation is reversed, and a transit reservation may take over the
	 * boat's stay. Otherwise only the detail rows' end date moves, so the reservation stays in
	 * effect until the cancellation date.
	 */
	private void cancelConfirmedOrUnconfirmedContractReservation(MarinaProxy marinaProxy, Rezervac contractRezervac, Date cancellationDate) 
			throws CheckException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, contractRezervac.getIdPogodbe());
		if(contractEJB.shouldContractBeCancelledOnDate(contract, DateUtils.convertDateToLocalDate(cancellationDate))) {
			undoReversalRezervacForSameBoatAndSameDateRangeAsContractIfAny(marinaProxy, contractRezervac);
			doReversalOnRezervac(marinaProxy, contractRezervac, RezervacStornoType.CONTRACT_CANCELLATION.getCode(), null);
			createExtendedTransitReservationFromCancelledContractReservation(marinaProxy, contractRezervac);
		} else {
			List<RezervacDetail> contractRezervacDetails = rezdetEJB.getAllRezervacDetailByIdRezervac(contractRezervac.getId());
			rezdetEJB.updateRezervacDetailsDateTo(contractRezervacDetails, getRezervacDateToForContractCancellation(cancellationDate));
		}
	}
	
	/**
	 * With the setting on, the contract still covers the cancellation day, so the end moves one
	 * day later. Example: cancel 15 Jun → end 16 Jun; with the setting off → 15 Jun.
	 */
	private Date getRezervacDateToForContractCancellation(Date cancellationDate) {
		if(settingsEJB.isContractStillValidOnCancellationDate(false)) {
			return Utils.addDaysToCurrentDateAndReturnNewDate(cancellationDate, 1);
		} else {
			return cancellationDate;
		}
	}
	
	/**
	 * Only the first matching reversed reservation is restored; its statistics are added back with
	 * the flag false, unlike the true used after cancellations.
	 */
	private void undoReversalRezervacForSameBoatAndSameDateRangeAsContractIfAny(MarinaProxy marinaProxy, Rezervac contractRezervac) {
		List<Rezervac> stornoRezervacList = getAllStornoByIdPlovilaAndDateRange(contractRezervac.getIdPlovila(), 
				contractRezervac.getDatumRezervacije(), contractRezervac.getDatumDo(), RezervacStornoType.CONTRACT_CREATE_OR_UPDATE.getCode());
		if(!Utils.isNullOrEmpty(stornoRezervacList)) {
			Rezervac stornoRezervac = stornoRezervacList.get(0);
			undoReversalRezervac(marinaProxy, stornoRezervac);
			statisticsEJB.addRezervationToIncome(marinaProxy, stornoRezervac.getId(), false);
		}
	}
	
	/**
	 * A transit reservation is created only when the boat has a current end date (trenutnoDo).
	 * That date must also be later than both the end of the boat's single checked-in contract
	 * reservation and today. The first detail row's berth becomes the main berth, and the berths
	 * of all rows are passed along.
	 */
	private void createExtendedTransitReservationFromCancelledContractReservation(MarinaProxy marinaProxy, Rezervac contractRezervac) 
			throws CheckException {
		Plovila boat = utilsEJB.findEntity(Plovila.class, contractRezervac.getIdPlovila());
		if(Objects.isNull(boat) || Objects.isNull(boat.getTrenutnoDo())) {
			return;
		}
		Rezervac checkinRezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, boat.getId_2());
		if(Objects.isNull(checkinRezervac) || !checkinRezervac.isContract()) {
			return;
		}
		if(Utils.isAfterWithoutTimeInstance(boat.getTrenutnoDo(), checkinRezervac.getDatumDo())
				&& Utils.isAfterWithoutTimeInstance(boat.getTrenutnoDo(), utilsEJB.getCurrentDBDateWithoutTime())) {
			List<RezervacDetail> contractRezervacDetails = rezdetEJB.getAllRezervacDetailByIdRezervac(contractRezervac.getId());
			createExtendTransitReservationFromContractReservation(marinaProxy, checkinRezervac, boat.getTrenutnoDo(), 
					contractRezervacDetails.get(0).getIdPrivez(), rezdetEJB.getIdPrivezListFromRezervacDetailList(contractRezervacDetails));
		}
	}
	
	/**
	 * The one-day validity shift is applied before any date comparison. Any confirmed transit
	 * following the contract is reversed before the branch is chosen.
	 */
	private void cancelCheckinContractReservation(MarinaProxy marinaProxy, Rezervac contractRezervac, Date cancellationDate) 
			throws CheckException {
		List<RezervacDetail> lastCompletedContractRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(contractRezervac.getId());
		if(Utils.isNullOrEmpty(lastCompletedContractRds)) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
		}
		if(settingsEJB.isContractStillValidOnCancellationDate(false)) {
			cancellationDate = Utils.addDaysToCurrentDateAndReturnNewDate(cancellationDate, 1);
		}
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		reverseTransitReservationAfterContractReservationIfNeeded(marinaProxy, contractRezervac);
		Rezervac lastRecheckedinRezervac = getLastRecheckedinRezervacForVessel(contractRezervac.getIdPlovila());
		// Because && binds tighter than ||, the recheck-in branch runs when the cancellation is on
		// or before the contract start. It also runs when the cancellation is on or before today
		// and the last rechecked-in reservation is another contract overlapping this one.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(cancellationDate, contractRezervac.getDatumRezervacije()) 
				|| Utils.isBeforeOrEqualWithoutTimeInstance(cancellationDate, currentDate) 
						&& isReservationContractAndDateIntervalOverlapsWithAnotherReservation(lastRecheckedinRezervac, contractRezervac)) {
			cancelCheckinContractReservationAndRecheckinLastRecheckedinReservation(marinaProxy, contractRezervac, lastCompletedContractRds, 
					lastRecheckedinRezervac);
		} else {
			cancelCheckinContractReservationAndCreateNewTransitReservation(marinaProxy, contractRezervac, lastCompletedContractRds, 
					cancellationDate);
		}
	}
	
	/**
	 * Only the first confirmed transit reservation after the contract reservation for the same
	 * boat is reversed; later ones are untouched.
	 */
	private void reverseTransitReservationAfterContractReservationIfNeeded(MarinaProxy marinaProxy, Rezervac contractRezervac) 
			throws CheckException {
		Rezervac transitAfterContractRezervac = getFirstConfirmedRezervacAfterRezervacForSameBoatIfAny(marinaProxy, contractRezervac, 
				RezervacVrsta.TRANZIT.getCode());
		if(transitAfterContractRezervac != null) {
			doReversalOnRezervac(marinaProxy, transitAfterContractRezervac, RezervacStornoType.CONTRACT_CANCELLATION.getCode(), null);
		}
	}
	
	/**
	 * True only for a non-null contract reservation whose end date differs from the compared
	 * reservation's end and whose dates overlap it. A null first argument gives false.
	 */
	private boolean isReservationContractAndDateIntervalOverlapsWithAnotherReservation(Rezervac rezervac, Rezervac rezervacToCompare) {
		if(Objects.nonNull(rezervac) && rezervac.isContract() && !Utils.isEqualWithoutTimeInstance(rezervac.getDatumDo(), 
				rezervacToCompare.getDatumDo()) && doDateIntervalsBetweenTwoReservationsOverlap(rezervac, rezervacToCompare)) {
			return true;
		} 
		return false;
	}
	
	/**
	 * Returns false when either reservation is null; otherwise the answer comes from
	 * Utils.doDateIntervalsOverlap over both start–end ranges, for example 1–10 Jun against 5–20
	 * Jun.
	 */
	private boolean doDateIntervalsBetweenTwoReservationsOverlap(Rezervac rezervac, Rezervac rezervacToCompare) {
		if(Objects.nonNull(rezervac) && Objects.nonNull(rezervacToCompare) && 
				Utils.doDateIntervalsOverlap(rezervac.getDatumRezervacije(), rezervac.getDatumDo(), 
						rezervacToCompare.getDatumRezervacije(), rezervacToCompare.getDatumDo())) {
			return true;
		}
		return false;
	}

	/*
	 * Changes the date ranges of vessel berth reservations and keeps three things in step with each
	 * change: the per-berth detail rows, the vessel's temporary stay dates and the reservation's
	 * income statistics. The public shortenOrExtendReservationFromEndSimplified picks a handler by the
	 * reservation's status, and the private paths cover start changes, checkout changes and contract
	 * cancellation. When a contract is cut short, the days it gives up go to a new confirmed transit
	 * reservation for the same vessel. That reservation gets its detail rows only after it is
	 * inserted. All detail rows are read and written through rezdetEJB, and the Rezervac passed in is
	 * changed in place. The "last completed" detail list, read at index 0, supplies the berth and
	 * dates that most paths build on.
	 */
	
	
	/**
	 * Expects a non-empty lastCompletedContractRds. The berth is read from its first row before
	 * the contract's recheckin is undone, and the earlier reservation's last completed details are
	 * then moved onto that berth. Its vessel dates are refreshed from those details with
	 * updateDateFrom true, so both start and end change.
	 */
	private void cancelCheckinContractReservationAndRecheckinLastRecheckedinReservation(MarinaProxy marinaProxy, Rezervac contractRezervac, 
			List<RezervacDetail> lastCompletedContractRds, Rezervac lastRecheckedinRezervac) {
		RezervacDetail lastCompletedContractRd = lastCompletedContractRds.get(0);
		undoRecheckinRezervac(marinaProxy, contractRezervac, RezervacOdpovedType.CONTRACT_CANCELLATION.getCode());
		List<RezervacDetail> lastCompletedRecheckedinRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(lastRecheckedinRezervac.getId());
		rezdetEJB.changeBerthOnRezervacDetails(lastCompletedRecheckedinRds, lastCompletedContractRd.getIdPrivez());
		updateVesselTemporaryDatesFromLastCompletedRezervacDetails(lastRecheckedinRezervac, null, true, null);
		if(Objects.nonNull(contractRezervac)) {
			statisticsEJB.addRezervationToIncome(marinaProxy, contractRezervac.getId(), false);
		}	
		if(Objects.nonNull(lastRecheckedinRezervac)) {
			statisticsEJB.addRezervationToIncome(marinaProxy, lastRecheckedinRezervac.getId(), true);
		}		
	}

	/**
	 * The contract's end date is compared only after the details have been shortened to the
	 * cancellation date. Example: the contract still ends 31 Dec and the cancellation is 1 Jun; a
	 * transit reservation from 1 Jun to 31 Dec is then created, with one detail per berth of the
	 * contract's last completed details. The contract's income is recomputed last, after the
	 * transit reservation and any recheckin exist.
	 */
	private void cancelCheckinContractReservationAndCreateNewTransitReservation(MarinaProxy marinaProxy, Rezervac contractRezervac, 
			List<RezervacDetail> lastCompletedContractRds, Date cancellationDate) throws CheckException {
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		shortenOrExtendReservationFromEndSimplified(marinaProxy, contractRezervac, cancellationDate, false, false, null);
		if(Utils.isBeforeWithoutTimeInstance(cancellationDate, contractRezervac.getDatumDo())) {
			Rezervac transitRezervac = createConfirmedTransitReservationWithoutDetails(
					marinaProxy, contractRezervac, cancellationDate, contractRezervac.getDatumDo());
			for(RezervacDetail rd : lastCompletedContractRds) {
				// Each new detail takes only the berth from the contract row; its dates and status
				// come from the transit reservation, and the complete flag is left null.
				rezdetEJB.createRezervacDetail(marinaProxy, transitRezervac.getId(), rd.getIdPrivez(), 
						transitRezervac.getDatumRezervacije(), transitRezervac.getDatumDo(), 
						transitRezervac.getStatusRezervac(), null, null);
			}
			if(transitRezervac != null) {
				statisticsEJB.addRezervationToIncome(marinaProxy, transitRezervac.getId(), false);
			}			
		}
		//ce je datum storna > currentDate, tedaj ne se potrebno nujno rezervacij narediti aktualnih
		if(Utils.isBeforeOrEqualWithoutTimeInstance(cancellationDate, currentDate)) {
			recheckinReservationsForVessel(marinaProxy, contractRezervac.getIdPlovila(), cancellationDate, null);
		}
		if(contractRezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, contractRezervac.getId(), true);
		}
	}

	/**
	 * The reservation is always a confirmed TRANZIT for the source's vessel and berth. The owner
	 * is the vessel's current owner as loaded here, not an owner copied from the source, and
	 * idRezervacGen points back to the source. The same date pair is passed twice to
	 * fillRezervacWithCommonData. No detail rows are created here, so callers must add them after
	 * the insert.
	 */
	private Rezervac createConfirmedTransitReservationWithoutDetails(MarinaProxy marinaProxy, Rezervac rezervacFrom, 
			Date datumRezervacije, Date datumDo) {
		Plovila plovilo = em.find(Plovila.class, rezervacFrom.getIdPlovila());
		Kupci kupec = em.find(Kupci.class, plovilo.getIdLastnika());
		Nnprivez nnprivez = em.find(Nnprivez.class, rezervacFrom.getIdPrivez());
		Rezervac rezervac = new Rezervac();
		rezervac.setIdRezervacGen(rezervacFrom.getId());
		fillRezervacWithCommonData(
				rezervac, marinaProxy, datumRezervacije, datumDo, 
				datumRezervacije, datumDo, RezervacVrsta.TRANZIT.getCode(),
				RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
		fillRezervacWithBerthData(rezervac, nnprivez.getIdPrivez(), nnprivez.getObjekt(), nnprivez.getNPriveza());
		fillRezervacWithOwnerData(rezervac, kupec);
		fillRezervacWithVesselData(rezervac, plovilo);
		Rezervac rezervacNew = insertRezervac(marinaProxy, rezervac);
		if(rezervacNew != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervacNew.getId(), true);
		}
		return rezervacNew;
	}

	/**
	 * Does nothing when the contract has no last completed details, or when the adjusted
	 * cancellation date fails the isBetweenDatesWithoutTimeInstance check against the first
	 * detail's range. Example: a detail runs 1 Jan to 31 Dec and the cancellation is 1 Jun; a
	 * transit reservation covers 1 Jun to 31 Dec, and the contract details are then cut to end on
	 * 1 Jun.
	 */
	private void cancelCheckoutContractReservation(MarinaProxy marinaProxy, Rezervac contractRezervac, Date cancellationDate) throws CheckException {
		List<RezervacDetail> lastCompletedContractRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(contractRezervac.getId());
		if(Utils.isNullOrEmpty(lastCompletedContractRds)) {
			return;
		}			
		RezervacDetail lastCompletedContractRd = lastCompletedContractRds.get(0);
		Date finalCancellationDate = getRezervacDateToForContractCancellation(cancellationDate);
		if(Utils.isBetweenDatesWithoutTimeInstance(finalCancellationDate, lastCompletedContractRd.getDatumOd(), lastCompletedContractRd.getDatumDo(), false, false)) {
			Rezervac transitRezervac = createConfirmedTransitReservationWithoutDetails(marinaProxy, contractRezervac, 
					finalCancellationDate, lastCompletedContractRd.getDatumDo());
			// The transit reservation takes the contract's odpoved and status, overriding the
			// confirmed status it was created with, and each of its details copies the source
			// row's status and complete flag.
			transitRezervac.setOdpoved(contractRezervac.getOdpoved());
			transitRezervac.setStatusRezervac(contractRezervac.getStatusRezervac());
			for(RezervacDetail rd : lastCompletedContractRds) {
				rezdetEJB.createRezervacDetail(marinaProxy, transitRezervac.getId(), rd.getIdPrivez(), 
						transitRezervac.getDatumRezervacije(), transitRezervac.getDatumDo(), 
						rd.getStatusRezervac(), rd.getComplete(), null);
			}
			rezdetEJB.updateRezervacDetailsDateTo(lastCompletedContractRds, finalCancellationDate);
			return;
		}
	}

	/**
	 * For a contract, the first confirmed transit reservation that follows it for the same boat is
	 * reversed before anything else is done.
	 */
	private void shortenOrExtendReservationFromStartAndEndWithMainDates(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, 
			Date dateTo, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		if(isContractReservation(rezervac)){
			Rezervac transitAfterContractRezervac = 
					getFirstConfirmedRezervacAfterRezervacForSameBoatIfAny(marinaProxy, rezervac, RezervacVrsta.TRANZIT.getCode());
			if(transitAfterContractRezervac != null) {		
				doReversalOnRezervac(marinaProxy, transitAfterContractRezervac, RezervacStornoType.CONTRACT_CREATE_OR_UPDATE.getCode(), null);
			}
		}
		// Read before trimming because the trim below can remove these rows, and they are needed
		// to rebuild completed details if nothing is left.
		List<RezervacDetail> lastCompletedRdsBeforeDateChange = null;
		if(isCheckinRezervac(rezervac)) {
			lastCompletedRdsBeforeDateChange = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(rezervac.getId());
		}			
		if(!isCheckoutRezervac(rezervac)) {
			// Example: a checked-in contract ends 31 Dec, today is 10 Jun and the new dateTo is 1
			// Jun. The tail from 1 Jun to 31 Dec is handed to a transit reservation. This must
			// happen before the end date is overwritten below, because the called method reads the
			// old end.
			if(isCheckinRezervac(rezervac) && isContractReservation(rezervac)
					&& Utils.isBeforeWithoutTimeInstance(dateTo, rezervac.getDatumDo()) 
					&& Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, utilsEJB.getCurrentDBDateWithoutTime())) {
				createCheckinTransitReservationOnContractReservationShortening(marinaProxy, rezervac, dateFrom, dateTo);
			}
			rezdetEJB.trimRezervacDetailsByDateRange(rezervac.getId(), dateFrom, dateTo);
		}
		rezervac.setDatumRezervacije(dateFrom);
		rezervac.setDatumDo(dateTo);
		// If trimming left no rows, confirmed or unconfirmed reservations are rebuilt from the
		// given berths. Checked-in ones get one completed (YES) detail per earlier completed
		// berth, spanning the whole new range.
		if(NumberUtils.isEmptyOrZero(rezdetEJB.countRezervacDetailsByIdRezervac(rezervac.getId()))) {
			if(isConfirmedOrUnconfirmedRezervac(rezervac)) {
				rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, rezervac, dateFrom, dateTo, null, berths);
			}
			if(isCheckinRezervac(rezervac) && lastCompletedRdsBeforeDateChange != null) {
				for(RezervacDetail rd : lastCompletedRdsBeforeDateChange) {
					rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(), rd.getIdPrivez(), dateFrom, dateTo, 
							rezervac.getStatusRezervac(), YesNoKey.YES.engVal(), null);
					
				}
			}
		}
		// Vessel dates change only for a checked-in reservation whose new start is today or
		// earlier.
		if(isCheckinRezervac(rezervac) && Utils.isBeforeOrEqualWithoutTimeInstance(dateFrom, utilsEJB.getCurrentDBDateWithoutTime()))
		{
			updateVesselTemporaryDatesFromLastCompletedRezervacDetails(rezervac, null, false, null);
		}
	}

	/**
	 * Must run while rezervac still has its old end date, since both the transit range and the
	 * copied detail range end there. The transit reservation takes over the checked-in status and
	 * the contract is set to REZERVACIJA_ODJAVLJENA.
	 */
	private void createCheckinTransitReservationOnContractReservationShortening(
			MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo) {
		Rezervac transitRezervac = createConfirmedTransitReservationWithoutDetails(marinaProxy, rezervac, dateTo, rezervac.getDatumDo());
		transitRezervac.setStatusRezervac(rezervac.getStatusRezervac());
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
		rezdetEJB.copyDetailsInDateRangeFromOneReservationToAnother(
				marinaProxy, rezervac.getId(), transitRezervac.getId(), dateTo, rezervac.getDatumDo());
		updateVesselTemporaryDatesFromLastCompletedRezervacDetails(transitRezervac, null, false, null);
	}

	/**
	 * Applies only to confirmed or unconfirmed reservations. A new start on or after the end date
	 * reverses the reservation; for example, start 5 Jun, end 10 Jun and dateFrom 10 Jun.
	 * Otherwise the details are moved from the old start before that start is overwritten.
	 */
	private void shortenOrExtendReservationFromStartSimplified(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom) throws CheckException {
		if(!isConfirmedOrUnconfirmedRezervac(rezervac)) {
			return;
		}
		if(Utils.isAfterOrEqualWithoutTimeInstance(dateFrom, rezervac.getDatumDo())) {
			doReversalOnRezervac(marinaProxy, rezervac, RezervacStornoType.SHORTEN_REZERVAC_FROM_START_AFTER_END_DATE.getCode(), null);
			return;
		}
		rezdetEJB.updateFromDateForRezervacDetailFromRezervac(rezervac, rezervac.getDatumRezervacije(), dateFrom);
		rezervac.setDatumRezervacije(dateFrom);
	}

	/**
	 * Reservations of any other status, such as checkout, are left unchanged. The checkin path
	 * gets a null timeTo.
	 */
	public void shortenOrExtendReservationFromEndSimplified(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo, 
			boolean updateContractRezervacDateTo, boolean forceDateToUpdate, String odpovedOnForcedDateToUpdate) throws CheckException {
		if(isConfirmedOrUnconfirmedRezervac(rezervac)) {
			shortenOrExtendConfirmedOrUnconfirmedReservationFromEndSimplified(marinaProxy, rezervac, dateTo);
		} else if(isCheckinRezervac(rezervac)){
			shortenOrExtendCheckinReservationFromEndSimplified(marinaProxy, rezervac, dateTo, null, updateContractRezervacDateTo, forceDateToUpdate, odpovedOnForcedDateToUpdate);
		}
	}			

	/**
	 * A new end on or before the start reverses the reservation; for example, start 5 Jun and
	 * dateTo 5 Jun. Otherwise the details are updated using the old end before that end is
	 * replaced.
	 */
	private void shortenOrExtendConfirmedOrUnconfirmedReservationFromEndSimplified(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo) throws CheckException {
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, rezervac.getDatumRezervacije())) {
			doReversalOnRezervac(marinaProxy, rezervac, RezervacStornoType.SHORTEN_REZERVAC_FROM_END_BEFORE_START_DATE.getCode(), null);
			return;
		}
		rezdetEJB.updateToDateForRezervacDetailFromRezervac(rezervac, rezervac.getDatumDo(), dateTo);
		rezervac.setDatumDo(dateTo);
		if(rezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), false);
		}
	}

	/**
	 * The last completed details are looked up by status: temporary exit or checked in. For any
	 * other status, or when none are found, a CheckException with the
	 * RESERVATION_DETAILS_NOT_FOUND translation is thrown.
	 */
	private void shortenOrExtendCheckinReservationFromEndSimplified(MarinaProxy marinaProxy, 
			Rezervac rezervac, Date dateTo, Date timeTo, boolean updateContractRezervacDateTo, boolean forceDateToUpdate, String odpovedOnForcedDateToUpdate) throws CheckException {
		List<RezervacDetail> lastCompletedRds = null;
		if(NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()))){
			lastCompletedRds = rezdetEJB.getLastCompletedTempExitRezervacDetailsByIdRezervac(rezervac.getId());
		}else if(NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))){
			lastCompletedRds = rezdetEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(rezervac.getId());
		}
		if(Utils.isNullOrEmpty(lastCompletedRds)) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
		}
		RezervacDetail lastCompletedRd = lastCompletedRds.get(0);
		// Unless forced, dateTo cannot fall before the last completed detail's start. Example: the
		// detail starts 10 Jun and dateTo is 10 Jun; a kind with activeLastDay keeps 10 Jun, while
		// any other kind moves it to 11 Jun.
		if(!forceDateToUpdate){
			NvrstaRezervac reservationKind = utilsEJB.findEntity(NvrstaRezervac.class, rezervac.getVrsta());
			if (Objects.nonNull(reservationKind) && StringUtils.getBoolFromEngStr(reservationKind.getActiveLastDay())) {		
				if (Utils.isBeforeWithoutTimeInstance(dateTo, lastCompletedRd.getDatumOd())) {
					dateTo = lastCompletedRd.getDatumOd();
				}
			} else {
				if (Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, lastCompletedRd.getDatumOd())) {
					dateTo = Utils.addDaysToCurrentDateAndReturnNewDate(lastCompletedRd.getDatumOd(), 1);
				}
			}
		}

		// These ids are excluded, so the following query returns only later rows and never the
		// last completed rows themselves.
		List<Long> lastCompletedRdIds = lastCompletedRds.stream()
				.map(RezervacDetail::getIdRezervacDetail)
				.collect(Collectors.toList());

		List<RezervacDetail> rdsAfterLastCompletedRds = 
				rezdetEJB.getRezervacDetailsByIdRezervacAfterDateFromExcludedByIdList(
						rezervac.getId(), lastCompletedRd.getDatumDo(), lastCompletedRdIds);
		// Later detail rows are deleted outright before the new end date is applied.
		utilsEJB.deleteEntities(marinaProxy, rdsAfterLastCompletedRds);
		// Unless updateContractRezervacDateTo is set, details are capped at the contract's end.
		// Example: the contract ends 31 Dec and dateTo is 15 Jan; details end 31 Dec, and the full
		// dateTo goes to the transit handling call.
		if(isContractReservation(rezervac)) {
			Date upperDateTo = null;
			Date upperTimeTo = null;
			if(updateContractRezervacDateTo) {
				upperDateTo = dateTo;//so returned as in params
				upperTimeTo = timeTo;
			}else{
				upperDateTo = Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())? rezervac.getDatumDo() : dateTo;
				upperTimeTo = Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())? rezervac.getTimeTo() : timeTo;
			}
			rezdetEJB.updateRezervacDetailsDateAndTimeTo(lastCompletedRds, upperDateTo, upperTimeTo);			
			shortenExtendOrCreateTransitReservationExtendedFromContract(marinaProxy, rezervac, dateTo, updateContractRezervacDateTo);
			if(updateContractRezervacDateTo){//so returned as in params
				rezervac.setDatumDo(dateTo);
				rezervac.setTimeTo(timeTo);
			}
		}else{
			// When forced, rows that cover dateTo get the new end, and rows after it are kept but
			// marked checked out with RECHECKIN_REZERVAC as the odpoved instead of being deleted.
			if(forceDateToUpdate) {
				List<RezervacDetail> rdsInDateRange = rezdetEJB.getAllRezervacDetailInDateRangeByIdRezervac(rezervac.getId(), dateTo, dateTo);
				List<Long> rdsInDateRangeIds = rdsInDateRange.stream()
						.map(RezervacDetail::getIdRezervacDetail)
						.collect(Collectors.toList());
				rezdetEJB.updateRezervacDetailsDateAndTimeTo(rdsInDateRange, dateTo, timeTo);
				List<RezervacDetail> rdsAfterDate = 
						rezdetEJB.getRezervacDetailsByIdRezervacAfterDateFromExcludedByIdList(
								rezervac.getId(), 
								dateTo,
								Utils.isNotNullOrEmpty(rdsInDateRangeIds) ? rdsInDateRangeIds : Arrays.asList(-1L)
										);
				for(RezervacDetail rdAfterDate : rdsAfterDate){
					rdAfterDate.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
					rdAfterDate.setOdpoved(RezervacOdpovedType.RECHECKIN_REZERVAC.getCode());
				}					
			}else {
				rezdetEJB.updateRezervacDetailsDateAndTimeTo(lastCompletedRds, dateTo, timeTo);
			}
			rezervac.setDatumDo(dateTo);
			rezervac.setTimeTo(timeTo);
			// Only the vessel's end date is changed, because dateFrom is null and updateDateFrom
			// is false.
			updateVesselTemporaryDates(rezervac.getIdPlovila(), null, null, false, dateTo, null);
		}
		if(rezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), false);
		}
	}

	/**
	 * Acts only on a checkout reservation whose new end is after its start and not after
	 * datumDoOrg. For a contract only the details change, capped at the contract end. For a
	 * transit reservation both the reservation and its details change. Income is recomputed
	 * whenever the method gets past the first check.
	 */
	private void shortenOrExtendCheckoutReservationFromEndSimplified(MarinaProxy marinaProxy, 
			Rezervac rezervac, Date dateTo, Date timeTo) throws CheckException {
		if(!rezervac.isCheckout() || Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, rezervac.getDatumRezervacije())
				|| Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDoOrg())) {
			return;
		}
		List<RezervacDetail> lastCompletedRds = rezdetEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(rezervac.getId());
		if(isContractReservation(rezervac)) {
			Date upperDateTo = Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())? rezervac.getDatumDo() : dateTo;
			Date upperTimeTo = Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())? rezervac.getTimeTo() : timeTo;
			rezdetEJB.updateRezervacDetailsDateAndTimeTo(lastCompletedRds, upperDateTo, upperTimeTo);
		}else if(isTransitReservation(rezervac)) {
			rezervac.setDatumDo(dateTo);
			rezervac.setTimeTo(timeTo);
			rezdetEJB.updateRezervacDetailsDateAndTimeTo(lastCompletedRds, dateTo, timeTo);
		}
		statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), false);
	}

	/**
	 * The last completed list must not be empty, because its first row gives both dates.
	 */
	private void updateVesselTemporaryDatesFromLastCompletedRezervacDetails(
			Rezervac rezervac, Date timeFrom, boolean updateDateFrom, Date timeTo) {
		List<RezervacDetail> lastCompletedRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(rezervac.getId());
		updateVesselTemporaryDatesFromRezervac(rezervac, 
				lastCompletedRds.get(0).getDatumOd(), timeFrom, 
				updateDateFrom, lastCompletedRds.get(0).getDatumDo(), timeTo);
	}

	/**
	 * A missing vessel means nothing is updated. For a temporary exit, the vessel is left alone
	 * when its trenutnoDo is after the reservation's end. Example: trenutnoDo is 20 Jun and the
	 * reservation ends 15 Jun.
	 */
	private void updateVesselTemporaryDatesFromRezervac(Rezervac rezervac, Date dateFrom, Date timeFrom, boolean updateDateFrom, Date dateTo, Date timeTo) {
		Plovila plovila = utilsEJB.findEntity(Plovila.class, rezervac.getIdPlovila());
		if(plovila == null) {
			return;
		}
		RezervacStatusRezervac statusRezervac = RezervacStatusRezervac.fromCode(rezervac.getStatusRezervac());
		if(statusRezervac == RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD) {
			if(!Utils.isAfterWithoutTimeInstance(plovila.getTrenutnoDo(), rezervac.getDatumDo())) {
				updateVesselTemporaryDates(rezervac.getIdPlovila(), dateFrom, timeFrom, updateDateFrom, dateTo, timeTo);
			}
		}else {
			updateVesselTemporaryDates(rezervac.getIdPlovila(), dateFrom, timeFrom, updateDateFrom, dateTo, timeTo);
		}
	}

	/**
	 * A non-midnight timeFrom is set onto dateFrom. A non-midnight timeTo is put on the day before
	 * dateTo; for example, dateTo 12 Jun with timeTo 09:00 becomes 11 Jun 09:00. Null or midnight
	 * times leave the dates as given before they pass to the four-argument overload.
	 */
	private void updateVesselTemporaryDates(Long idPlovila, Date dateFrom, Date timeFrom, boolean updateDateFrom, Date dateTo, Date timeTo) {
		if(timeFrom != null && !Utils.isMidnight(timeFrom)) {
			dateFrom = Utils.setTimeToDateFromDate(dateFrom, timeFrom);
		}
		if(timeTo != null && !Utils.isMidnight(timeTo)) {
			dateTo = Utils.setTimeToDateFromDate(
					Utils.addDaysToCurrentDateAndReturnNewDate(dateTo, -1), timeTo);
		}
		updateVesselTemporaryDates(idPlovila, dateFrom, updateDateFrom, dateTo);
	}

	/*
	 * Changes the end date of a boat's current marina stay, choosing a path by reservation kind
	 * (transit or contract) and by status (checked in or on temporary exit). Each reservation has
	 * overall dates, and its detail rows hold the per-berth date ranges. Every path first checks the
	 * new end against the last completed check-in or temporary-exit rows. It then moves, deletes or
	 * creates the following detail rows and updates the reservation's DatumDo. Contract paths also
	 * reshape any confirmed transit reservation that follows and may re-check-in later reservations.
	 * Most paths finish by asking the statistics bean to recompute the reservation's income.
	 */
	/**
	 * Stateless bean: no state is kept between calls, so each method works only on the entities passed
	 * in or loaded through the injected beans.
	 */
	
	/**
	 * Overwrites both the vessel's TrenutnoOd and TrenutnoDo, even when they are null.
	 */
	private void updateVesselTemporaryDates(Long idPlovila, Date dateFrom, Date dateTo) {
		updateVesselTemporaryDates(idPlovila, dateFrom, true, dateTo);
	}
	
	/**
	 * If no vessel is found for the id, nothing happens and no error is raised. With
	 * updateDateFrom false, TrenutnoOd is left as it is, while TrenutnoDo is always written, even
	 * when it is null.
	 */
	private void updateVesselTemporaryDates(Long idPlovila, Date dateFrom, boolean updateDateFrom, Date dateTo) {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		if(plovilo != null){
			if(updateDateFrom){
				plovilo.setTrenutnoOd(dateFrom);
			}
			plovilo.setTrenutnoDo(dateTo);
		}
	}
	
	/**
	 * A midnight dateTo is read as a date with no time. It is replaced by the end of the range
	 * built from the check-in and check-out times, so the vessel gets a concrete leaving time. Any
	 * other time is stored unchanged, and only TrenutnoDo is touched.
	 */
	private void updateVesselTemporaryDateToWithCheckinCheckoutTimes(Long idPlovila, Date dateTo){
		if(Utils.isMidnight(dateTo)){
			RangeData rangeData = getRangeDataFromCheckinCheckoutTimes(null, dateTo);
			updateVesselTemporaryDates(idPlovila, null, false, rangeData.getDateTo());
		}else{
			updateVesselTemporaryDates(idPlovila, null, false, dateTo);
		}
	}

	/**
	 * Both arguments are checked before the lookup, so a missing date fails fast. The boat's
	 * single checked-in reservation is found by getId_2, and income is recomputed with flag true
	 * only when such a reservation exists.
	 */
	@Override
	public void shortenOrExtendReservationFromBoat(MarinaProxy marinaProxy, Plovila plovilo, Date dateTo) throws CheckException {
		if(plovilo == null || dateTo == null){
			throw new CheckException(marinaProxy.getTranslation("MISSING_PARAMETERS"));
		}
		Rezervac rezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, plovilo.getId_2(), true);
		shortenOrExtendReservation(marinaProxy, rezervac, dateTo);
		
		if(rezervac != null){
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
	}

	/**
	 * A reservation that is neither transit nor contract is left unchanged, and no error is
	 * raised.
	 */
	@Override
	public void shortenOrExtendReservation(MarinaProxy marinaProxy,	Rezervac rezervac, Date dateTo) throws CheckException {
		if(isTransitReservation(rezervac)){
			shortenOrExtendCheckinOrTempExitTransitReservation(marinaProxy, rezervac, dateTo);
		}else if(isContractReservation(rezervac)){
			shortenOrExtendCheckinOrTempExitContractReservation(marinaProxy, rezervac, dateTo);
		}
	}

	/**
	 * A confirmed contract reservation that already started on or before today's database date
	 * takes priority over the requested end. For example, with the transit checked in, dateTo the
	 * 20th, a contract starting the 15th and today the 16th, the transit ends on the 15th and the
	 * contract is rechecked in from the 15th to the 20th. If that contract started on the 18th
	 * instead, the transit would simply run to the 20th.
	 */
	private void shortenOrExtendCheckinOrTempExitTransitReservation(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo) throws CheckException {
		Rezervac confirmedContractRezervac = getFirstConfirmedContractRezervacForBoatAndDate(rezervac.getIdPlovila(), dateTo);
		boolean recheckinReservation = false;
		Date transitReservationDateTo = dateTo;
		if(Objects.nonNull(confirmedContractRezervac) && 
				Utils.isBeforeOrEqualWithoutTimeInstance(confirmedContractRezervac.getDatumRezervacije(), utilsEJB.getCurrentDBDate())){
			recheckinReservation = true;
			transitReservationDateTo = confirmedContractRezervac.getDatumRezervacije();
		}
		
		// Statuses other than checked in and temporary exit leave the transit's dates untouched,
		// but the recheck below can still run.
		if(NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))){
			shortenOrExtendTransitReservation(marinaProxy, rezervac, transitReservationDateTo);
		}else if(NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()))){
			shortenOrExtendTransitReservationOnTempExit(marinaProxy, rezervac, transitReservationDateTo);
		}
		
		// Runs after the transit was cut, so the transit already ends where the contract's recheck
		// begins.
		if(recheckinReservation){
			recheckinRezervac(marinaProxy, confirmedContractRezervac, confirmedContractRezervac.getDatumRezervacije(), dateTo);
		}
	}

	/**
	 * Needs a checked-in reservation with completed check-in rows, one per berth; the first row
	 * stands for their shared dates. Dates are compared by day only, and dateTo must fall strictly
	 * after that row's start. The count then gives how many distinct stays begin at the completed
	 * stay's end.
	 */
	@Override
	public void shortenOrExtendTransitReservation(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo) throws CheckException {
		if(rezervac == null || dateTo == null){
			Logger.log(marinaProxy.getTranslation("MISSING_PARAMETERS") + " for reservation " + (rezervac != null ? rezervac.getId() : null));
			throw new CheckException(marinaProxy.getTranslation("MISSING_PARAMETERS"));
		}
		if(!NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))){
			Logger.log(marinaProxy.getTranslation("BOAT_IS_NOT_IN_MARINA") + " for reservation " + rezervac.getId());
			throw new CheckException(marinaProxy.getTranslation("BOAT_IS_NOT_IN_MARINA"));
		}
		List<RezervacDetail> lastCompletedCheckinRds = rezdetEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(rezervac.getId());
		if(Utils.isNullOrEmpty(lastCompletedCheckinRds)){
			Logger.log(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE") + " for reservation " + rezervac.getId());
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
		}
		RezervacDetail lastCompletedCheckinRd = lastCompletedCheckinRds.get(0);
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, lastCompletedCheckinRd.getDatumOd())){
			throw new CheckException(marinaProxy.getTranslation(
					"VALUE_MUST_BE_HIGHER_THAN_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_TO"), 
					FormatUtils.formatDateByLocale(lastCompletedCheckinRd.getDatumOd(), marinaProxy.getLocale())
			));
		}
		
		Long numOfDistinctRdsAfterLastCompleteCheckinRds = rezdetEJB.countDistinctRezervacDetailsInDateRangeByIdRezervacAndDateFrom(
				rezervac.getId(), lastCompletedCheckinRd.getDatumDo());
		// No later stay exists, so the completed stay is the last one, and both it and the
		// reservation move to dateTo, whether that is earlier or later.
		if(numOfDistinctRdsAfterLastCompleteCheckinRds.equals(0L)){
			//extend or shorten from last completed stay
			rezervac.setDatumDo(dateTo);
			rezdetEJB.updateRezervacDetailsDateTo(lastCompletedCheckinRds, dateTo);
		}else{
			List<RezervacDetail> firstRdsAfterCompleteCheckinRds = rezdetEJB.getRezervacDetailsByIdRezervacAndDateFrom(rezervac.getId(), lastCompletedCheckinRd.getDatumDo());
			if(Utils.isNullOrEmpty(firstRdsAfterCompleteCheckinRds)){
				Logger.log(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND") + " for reservation " + rezervac.getId());
				throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
			}
			RezervacDetail firstRdAfterCompleteCheckinRds = firstRdsAfterCompleteCheckinRds.get(0);
			// Reaching or passing the end of the next planned stay is allowed only when that stay
			// is the only one left. For example, with a completed stay from the 1st to the 10th, a
			// next stay from the 10th to the 15th and dateTo the 17th, the next rows are deleted
			// and the reservation ends on the 17th. A further stay from the 15th to the 20th would
			// instead cause an error that cites the 15th.
			if(Utils.isAfterOrEqualWithoutTimeInstance(dateTo, firstRdAfterCompleteCheckinRds.getDatumDo())){	
				//if after first rd ends, check if only one rd after complete one exists
				if(!numOfDistinctRdsAfterLastCompleteCheckinRds.equals(1L)){
					Logger.log(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE") + " for reservation " + rezervac.getId());
					throw new CheckException(marinaProxy.getTranslation(
							"VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE",
							marinaProxy.getTranslation("DATE_TO"), 
							FormatUtils.formatDateByLocale(firstRdAfterCompleteCheckinRds.getDatumDo(), marinaProxy.getLocale())
					));
				}else{
					utilsEJB.deleteEntities(marinaProxy, firstRdsAfterCompleteCheckinRds);
					rezervac.setDatumDo(dateTo);
				}
			}else{
				// The next stay now starts at dateTo, so the two stays meet with no gap or
				// overlap, and the reservation end stays the same. For example, a dateTo of the
				// 12th turns the stay from the 10th to the 15th into the 12th to the 15th.
				rezdetEJB.updateRezervacDetailsDateFrom(firstRdsAfterCompleteCheckinRds, dateTo);
			}
			// In both branches the completed rows end exactly where the following part begins.
			rezdetEJB.updateRezervacDetailsDateTo(lastCompletedCheckinRds, dateTo);
		}
		
		if(rezervac != null){
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), false);
		}
	}

	/**
	 * Here a dateTo that is too early is corrected rather than rejected. If it falls on or before
	 * the start of the temporary exit, it becomes the day after that start. For example, an exit
	 * starting on the 5th with a dateTo of the 3rd becomes the 6th, so the exit lasts at least one
	 * day.
	 */
	private void shortenOrExtendTransitReservationOnTempExit(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo) throws CheckException {
		if(rezervac == null || dateTo == null){
			Logger.log(marinaProxy.getTranslation("MISSING_PARAMETERS") + " shortenOrExtendTransitReservationOnTempExit");
			throw new CheckException(marinaProxy.getTranslation("MISSING_PARAMETERS"));
		}
		
		List<RezervacDetail> lastCompletedTempExitRds = rezdetEJB.getLastCompletedTempExitRezervacDetailsByIdRezervac(rezervac.getId());
		if(Utils.isNullOrEmpty(lastCompletedTempExitRds)){
			Logger.log(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND") + " for reservation " + rezervac.getId());
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
		}
		RezervacDetail lastCompletedTempExitRd = lastCompletedTempExitRds.get(0);
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, lastCompletedTempExitRd.getDatumOd())){
			dateTo = Utils.addDaysToCurrentDateAndReturnNewDate(lastCompletedTempExitRd.getDatumOd(), 1);
		}
		
		//check if reservation detail exists after current temp exit
		List<RezervacDetail> firstUncompletedCheckinRds = rezdetEJB.getFirstUncompletedCheckinRezervacDetailsByIdRezervac(rezervac.getId());
		// With no planned return rows, return rows from dateTo to the reservation end are created
		// only when dateTo falls before that end. There is one row per berth of the last completed
		// check-in, each with status checked in.
		if(Utils.isNullOrEmpty(firstUncompletedCheckinRds)){
			if(Utils.isBeforeWithoutTimeInstance(dateTo, rezervac.getDatumDo())){
				//create reservation details
				List<RezervacDetail> lastDetailsBeforeTempExit = rezdetEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(rezervac.getId());
				for(RezervacDetail lastDetailBeforeTempExit : lastDetailsBeforeTempExit){
					rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(), lastDetailBeforeTempExit.getIdPrivez(), dateTo, rezervac.getDatumDo(), 
							Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()));
				}
			}
		}else{
			// An exit that reaches the reservation end removes the planned return. Otherwise the
			// return now starts at dateTo.
			if(Utils.isAfterOrEqualWithoutTimeInstance(dateTo, rezervac.getDatumDo())){
				utilsEJB.deleteEntities(marinaProxy, firstUncompletedCheckinRds);
			}else{
				rezdetEJB.updateRezervacDetailsDateFrom(firstUncompletedCheckinRds, dateTo);
			}
		}
		
		// The exit rows always end at dateTo, but the reservation end can only move later here,
		// never earlier.
		rezdetEJB.updateRezervacDetailsDateTo(lastCompletedTempExitRds, dateTo);
		if(Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())){
			rezervac.setDatumDo(dateTo);
		}
	}

	/**
	 * Statuses other than temporary exit and checked in are ignored.
	 */
	private void shortenOrExtendCheckinOrTempExitContractReservation(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo) throws CheckException {
		if(NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()))){
			shortenOrExtendTempExitDuration(marinaProxy, rezervac, dateTo);
		}else if(NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))){
			shortenOrExtendContractReservation(marinaProxy, rezervac, dateTo);
		}
	}

	/**
	 * The checks match the transit version. The contract's own DatumDo is never changed here, and
	 * any time past it is handled by a transit reservation that extends the contract.
	 */
	@Override
	public void shortenOrExtendContractReservation(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo) throws CheckException {
		if(rezervac == null || dateTo == null){
			throw new CheckException(marinaProxy.getTranslation("MISSING_PARAMETERS"));
		}
		if(!NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))){
			throw new CheckException(marinaProxy.getTranslation("BOAT_IS_NOT_IN_MARINA"));
		}
		List<RezervacDetail> lastCompletedCheckinRds = rezdetEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(rezervac.getId());
		if(Utils.isNullOrEmpty(lastCompletedCheckinRds)){
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
		}
		RezervacDetail lastCompletedCheckinRd = lastCompletedCheckinRds.get(0);
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, lastCompletedCheckinRd.getDatumOd())){
			throw new CheckException(marinaProxy.getTranslation(
					"VALUE_MUST_BE_HIGHER_THAN_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_TO"), 
					FormatUtils.formatDateByLocale(lastCompletedCheckinRd.getDatumOd(), marinaProxy.getLocale())
			));
		}
		
		Long numOfDistinctRdsAfterLastCompleteCheckinRds = rezdetEJB.countDistinctRezervacDetailsInDateRangeByIdRezervacAndDateFrom(
				rezervac.getId(), lastCompletedCheckinRd.getDatumDo());
		// The same rule as for transit: the next stay is absorbed if it is the only one, rejected
		// if more follow, or otherwise made to start at dateTo.
		if(numOfDistinctRdsAfterLastCompleteCheckinRds > 0){
			List<RezervacDetail> firstRdsAfterCompleteCheckinRds = rezdetEJB.getRezervacDetailsByIdRezervacAndDateFrom(rezervac.getId(), lastCompletedCheckinRd.getDatumDo());
			if(Utils.isNullOrEmpty(firstRdsAfterCompleteCheckinRds)){
				throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
			}
			//if it's after first rd ends, check if only one rd after complete one exists
			RezervacDetail firstRdAfterCompleteCheckinRds = firstRdsAfterCompleteCheckinRds.get(0);
			if(Utils.isAfterOrEqualWithoutTimeInstance(dateTo, firstRdAfterCompleteCheckinRds.getDatumDo())){
				if(!numOfDistinctRdsAfterLastCompleteCheckinRds.equals(1L)){
					throw new CheckException(marinaProxy.getTranslation(
							"VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE",
							marinaProxy.getTranslation("DATE_TO"), 
							FormatUtils.formatDateByLocale(firstRdAfterCompleteCheckinRds.getDatumDo(), marinaProxy.getLocale())
					));
				}else{
					utilsEJB.deleteEntities(marinaProxy, firstRdsAfterCompleteCheckinRds);
				}
			}else{
				rezdetEJB.updateRezervacDetailsDateFrom(firstRdsAfterCompleteCheckinRds, dateTo);
			}
		}
		// The completed rows are capped at the contract's end. For example, with a contract ending
		// on the 30th and a dateTo of the 5th of the next month, the rows end on the 30th and the
		// remaining days go to the transit extension.
		Date upperDateTo = Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo()) ? rezervac.getDatumDo() : dateTo;
		rezdetEJB.updateRezervacDetailsDateTo(lastCompletedCheckinRds, upperDateTo);
		// False means the contract's end has not moved, so the following transit is measured
		// against that unchanged end.
		shortenExtendOrCreateTransitReservationExtendedFromContract(marinaProxy, rezervac, dateTo, false);
		
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		// The contract has already ended by today's date and the stay now runs past it, so the
		// vessel's reservations from the contract end are rechecked in; the last argument is
		// passed as null.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(rezervac.getDatumDo(), currentDate) && Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())){
			recheckinReservationsForVessel(marinaProxy, rezervac.getIdPlovila(), rezervac.getDatumDo(), null);
		}
		
		if(rezervac != null){
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), false);
		}
	}
	
	/**
	 * dateTo is first mapped through getFinalDateToForExtendedTransitReservation. When a confirmed
	 * transit follows the contract, the flag decides how that transit is adjusted. When none
	 * follows, a new extension transit is created only if the flag is false and dateTo passes the
	 * contract end. It uses the berths of the contract's last detail rows, with the first row's
	 * berth as the main one.
	 */
	private void shortenExtendOrCreateTransitReservationExtendedFromContract(MarinaProxy marinaProxy, Rezervac contractRezervac, 
			Date dateTo, boolean contractRezervacDateToChange) throws CheckException {
		dateTo = getFinalDateToForExtendedTransitReservation(contractRezervac, dateTo);
		
		Rezervac transitAfterContractRezervac = getFirstConfirmedRezervacAfterRezervacForSameBoatIfAny(marinaProxy, contractRezervac, 
				RezervacVrsta.TRANZIT.getCode());
		if(transitAfterContractRezervac != null){
			if(!contractRezervacDateToChange){
				shortenOrExtendTransitReservationAfterContractReservation(marinaProxy, contractRezervac, transitAfterContractRezervac, dateTo);
			}else{
				shortenOrExtendTransitReservationAfterContractReservationWithContractDateToChange(marinaProxy, transitAfterContractRezervac, dateTo);
			}
		}else{
			if(!contractRezervacDateToChange && Utils.isAfterWithoutTimeInstance(dateTo, contractRezervac.getDatumDo())){
				List<RezervacDetail> lastRezervacDetails = 
						rezdetEJB.getLastRezervacDetailsByIdRezervac(contractRezervac.getId());
				if(Utils.isNullOrEmpty(lastRezervacDetails)){
					throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
				}
				
				createExtendTransitReservationFromContractReservation(marinaProxy, contractRezervac, dateTo, 
						lastRezervacDetails.get(0).getIdPrivez(), rezdetEJB.getIdPrivezListFromRezervacDetailList(lastRezervacDetails));
			}
			updateVesselTemporaryDatesFromRezervac(contractRezervac, null, null, false, dateTo, null);
		}
	}
	
	private void shortenOrExtendTransitReservationAfterContractReservation(MarinaProxy marinaProxy, Rezervac contractRezervac, 
			Rezervac transitAfterContractRezervac, Date dateTo) throws CheckException {
		// An end on or before the contract end makes the following transit unnecessary, so it is
		// reversed with the shorten storno type. Otherwise the transit and its last detail rows
		// end at dateTo.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, contractRezervac.getDatumDo())){
			doReversalOnRezervac(marinaProxy, transitAfterContractRezervac, RezervacStornoType.SHORTEN_TRANSIT_REZERVAC_AFTER_CONTRACT_REZERVAC.getCode(), null);
		}else{
			List<RezervacDetail> lastRezervacDetails = rezdetEJB.getLastRezervacDetailsByIdRezervac(transitAfterContractRezervac.getId());
			if(Utils.isNullOrEmpty(lastRezervacDetails)){
				throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
			}
			transitAfterContractRezervac.setDatumDo(dateTo);
			rezdetEJB.updateRezervacDetailsDateTo(lastRezervacDetails, dateTo);
		}
		// Updates the vessel's temporary dates with dateTo as the end, then recomputes income for
		// the contract with flag true.
		updateVesselTemporaryDates(contractRezervac.getIdPlovila(), null, null, false, dateTo, null);
		
		if(contractRezervac != null){
			statisticsEJB.addRezervationToIncome(marinaProxy, contractRezervac.getId(), true);
		}
	}
	
	/**
	 * Used when the contract's own end has moved, so dateTo becomes the new start of the following
	 * transit. If dateTo equals the transit's start, nothing changes. If it falls before the
	 * transit's end, the transit start is moved. If it reaches or passes the transit's end, the
	 * transit is fully covered, so it is reversed and the vessel's end is set to dateTo.
	 */
	private void shortenOrExtendTransitReservationAfterContractReservationWithContractDateToChange(MarinaProxy marinaProxy, Rezervac transitAfterContractRezervac, 
			Date dateTo) throws CheckException {
		if(Utils.isEqualWithoutTimeInstance(dateTo, transitAfterContractRezervac.getDatumRezervacije())){
			return;
		}
		
		if(Utils.isBeforeWithoutTimeInstance(dateTo, transitAfterContractRezervac.getDatumDo())){
			shortenOrExtendReservationFromStartSimplified(marinaProxy, transitAfterContractRezervac, dateTo);
		}else if(Utils.isAfterOrEqualWithoutTimeInstance(dateTo, transitAfterContractRezervac.getDatumDo())){
			doReversalOnRezervac(marinaProxy, transitAfterContractRezervac, RezervacStornoType.CONTRACT_CREATE_OR_UPDATE_AFTER_TRANSIT_REZERVAC.getCode(), null);
			updateVesselTemporaryDates(transitAfterContractRezervac.getIdPlovila(), null, null, false, dateTo, null);
		}
	}

	/*
	 * Adjusts marina reservations (Rezervac) and their per-berth, per-period detail rows
	 * (RezervacDetail) when a boat's stay changes: it moves the end of a temporary exit, extends a
	 * contract stay with a follow-on transit reservation, and receives a boat into berths. Each
	 * operation checks its input and throws CheckException with messages translated through
	 * MarinaProxy. It then changes detail rows through rezdetEJB and finally asks statisticsEJB to
	 * recompute income for the reservation it touched. Receiving a boat first finds or creates the
	 * reservation, then checks for overlaps, and records a physical movement only when the arrival day
	 * is not in the future. All date comparisons ignore the time of day.
	 */
	@Override
	public void shortenOrExtendTempExitDuration(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo) throws CheckException {
		if(rezervac == null || dateTo == null) {
			throw new CheckException(marinaProxy.getTranslation("MISSING_PARAMETERS"));
		}
		// Only a reservation whose status is temporary exit qualifies, so this cannot be used on a
		// boat that is in or out of the marina normally.
		if(!NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()))) {
			throw new CheckException(marinaProxy.getTranslation("VESSEL_IS_NOT_ON_TEMPORARY_EXIT"));
		}
		List<RezervacDetail> lastCompleteTempExitRds = rezdetEJB.getLastCompletedTempExitRezervacDetailsByIdRezervac(rezervac.getId());
		if(Utils.isNullOrEmpty(lastCompleteTempExitRds)) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
		}
		// The first row supplies the exit's dates; the whole list is still updated together at the
		// end, one row per berth.
		RezervacDetail lastCompleteTempExitRd = lastCompleteTempExitRds.get(0);
		// The same day as the current end means nothing changes, and income is not recalculated
		// either.
		if(Utils.isEqualWithoutTimeInstance(dateTo, lastCompleteTempExitRd.getDatumDo())) {
			//nothing to change
			return;
		}
		// The new end must be strictly after the exit start; for an exit from the 10th, a dateTo
		// of the 10th or earlier throws.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, lastCompleteTempExitRd.getDatumOd())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_HIGHER_THAN_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_TO"), FormatUtils.formatDateByLocale(lastCompleteTempExitRd.getDatumOd(), marinaProxy.getLocale())));
		}
		// The new end is capped at the reservation end, so for a reservation ending on the 30th a
		// dateTo of the 35th becomes the 30th.
		if(Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
			dateTo = rezervac.getDatumDo();
		}
		// The exit rows' ids are excluded from the next query so that only the berths held just
		// before the exit are taken as templates for recreated rows.
		List<Long> lastCompleteTempExitRdIds = lastCompleteTempExitRds.stream().map(RezervacDetail::getIdRezervacDetail).collect(Collectors.toList());
		List<RezervacDetail> lastRdsBeforeTempExit = rezdetEJB.getRezervacDetailsByIdRezervacAndDateToExcludedByIdList(
				rezervac.getId(), lastCompleteTempExitRd.getDatumOd(), lastCompleteTempExitRdIds);

		// The number of distinct rows that start when the exit ends picks one of three cases:
		// none, one, or several.
		Long numOfDistinctRdsAfterLastCompleteTempExitRds =
				rezdetEJB.countDistinctRezervacDetailsInDateRangeByIdRezervacAndDateFrom(rezervac.getId(), lastCompleteTempExitRd.getDatumDo());
		// With no rows after the exit, new rows are created only when the capped dateTo is before
		// the reservation end; otherwise the exit simply runs to the end.
		if(numOfDistinctRdsAfterLastCompleteTempExitRds.equals(0L)) {
			//no details after temp exit, recreate berths from date to until reservation end
			if(Utils.isBeforeWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
				for(RezervacDetail lastRdBeforeTempExit : lastRdsBeforeTempExit) {
					rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(),
							lastRdBeforeTempExit.getIdPrivez(), dateTo, rezervac.getDatumDo(),
							Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()));
				}
			}
		} else if(numOfDistinctRdsAfterLastCompleteTempExitRds.equals(1L)) {
			// With exactly one row after the exit, that row is either absorbed completely or
			// started later.
			List<RezervacDetail> firstRdsAfterTempExit = rezdetEJB.getRezervacDetailsByIdRezervacAndDateFrom(
					rezervac.getId(), lastCompleteTempExitRd.getDatumDo());
			RezervacDetail firstRdAfterTempExit = firstRdsAfterTempExit.get(0);
			// If the exit now ends where that row ends, the row would have zero length, so it is
			// deleted instead of trimmed.
			if(Utils.isEqualWithoutTimeInstance(dateTo, firstRdAfterTempExit.getDatumDo())) {
				//delete first rds after temp exit
				utilsEJB.deleteEntities(marinaProxy, firstRdsAfterTempExit);
			} else {
				//update first rd after temp exit
				rezdetEJB.updateRezervacDetailsDateFrom(firstRdsAfterTempExit, dateTo);
			}
		} else {
			List<RezervacDetail> firstRdsAfterTempExit = rezdetEJB.getRezervacDetailsByIdRezervacAndDateFrom(
					rezervac.getId(), lastCompleteTempExitRd.getDatumDo());
			RezervacDetail firstRdAfterTempExit = firstRdsAfterTempExit.get(0);
			// With several rows after the exit and a dateTo on or past the end of the first of
			// them, the later plan no longer fits. All rows after the exit are deleted and
			// replaced by the pre-exit berths from dateTo to the reservation end.
			if(!Utils.isBeforeWithoutTimeInstance(dateTo, firstRdAfterTempExit.getDatumDo())) {
				//more than one distinct rd after temp exit and date to not before the end of the first one
				List<RezervacDetail> rdsAfterTempExit =
						rezdetEJB.getRezervacDetailsByIdRezervacAfterDateFromExcludedByIdList(rezervac.getId(),
								lastCompleteTempExitRd.getDatumDo(), lastCompleteTempExitRdIds);
				utilsEJB.deleteEntities(marinaProxy, rdsAfterTempExit);
				for(RezervacDetail lastRdBeforeTempExit : lastRdsBeforeTempExit) {
					rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(),
							lastRdBeforeTempExit.getIdPrivez(), dateTo, rezervac.getDatumDo(),
							Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()));
				}
			} else {
				// Otherwise only the first following rows are trimmed to start at dateTo, and
				// later rows are kept.
				rezdetEJB.updateRezervacDetailsDateFrom(firstRdsAfterTempExit, dateTo);
			}
		}
		// The exit rows are moved only after the following rows are settled; the earlier queries
		// depend on the old exit end.
		rezdetEJB.updateRezervacDetailsDateTo(lastCompleteTempExitRds, dateTo);
		if(rezervac != null) {
			// The false flag is passed here; receiving and transit creation pass true.
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), false);
		}
	}

	/**
	 * Returns null without creating anything when a confirmed contract for the same boat starts on
	 * or before dateTo. Before the new transit is built, a confirmed transit that follows this
	 * contract is reversed.
	 */
	private Rezervac createExtendTransitReservationFromContractReservationWithOldReversal(MarinaProxy marinaProxy, Rezervac rezervac,
			Date dateTo, Long mainIdPrivez, List<Long> idPrivezList) throws CheckException {
		//confirmed contract reservation after this one
		Rezervac contractAfterContractRezervac = getFirstConfirmedRezervacAfterRezervacForSameBoatIfAny(
				marinaProxy, rezervac, RezervacVrsta.POGODBA.getCode());
		if(contractAfterContractRezervac != null &&
				Utils.isAfterOrEqualWithoutTimeInstance(dateTo, contractAfterContractRezervac.getDatumRezervacije())) {
			return null;
		}
		//confirmed transit reservation after this one
		Rezervac transitAfterContractRezervac = getFirstConfirmedRezervacAfterRezervacForSameBoatIfAny(
				marinaProxy, rezervac, RezervacVrsta.TRANZIT.getCode());
		if(transitAfterContractRezervac != null) {
			doReversalOnRezervac(marinaProxy, transitAfterContractRezervac, RezervacStornoType.MOVE_TRANSIT_REZERVAC_AFTER_CONTRACT_REZERVAC.getCode(), null);
		}
		//limit date to by confirmed contract reservations of the boat
		dateTo = getFinalDateToForExtendedTransitReservation(rezervac, dateTo);
		// A transit is created only when the capped dateTo still lies after the contract end; a
		// cap at or before it yields null.
		if(Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
			return createExtendTransitReservationFromContractReservation(marinaProxy,
					rezervac, dateTo, mainIdPrivez, idPrivezList);
		}
		return null;
	}

	/**
	 * Caps dateTo at the start of a confirmed contract for the boat. Example: the contract ends on
	 * 1 June, dateTo is 20 June, and a confirmed contract starts on 10 June, so the result is 10
	 * June. A boat id that is null or zero leaves dateTo unchanged.
	 */
	private Date getFinalDateToForExtendedTransitReservation(Rezervac rezervac, Date dateTo) {
		if(NumberUtils.isNotEmptyOrZero(rezervac.getIdPlovila())) {
			Rezervac firstConfirmedContractRezervac =
					getFirstConfirmedContractRezervacForBoatAndDate(rezervac.getIdPlovila(), dateTo);
			// The first check caps at the contract found for dateTo whenever dateTo reaches its
			// start.
			if(Objects.nonNull(firstConfirmedContractRezervac) &&
					Utils.isAfterOrEqualWithoutTimeInstance(dateTo, firstConfirmedContractRezervac.getDatumRezervacije())) {
				return firstConfirmedContractRezervac.getDatumRezervacije();
			}
			Rezervac firstConfirmedContractRezervacBeforeDate =
					getFirstConfirmedContractRezervacForBoatBeforeDate(rezervac.getIdPlovila(), dateTo);
			// The second check caps only when that earlier contract starts at or after this
			// reservation's end and dateTo reaches the end of that contract.
			if(Objects.nonNull(firstConfirmedContractRezervacBeforeDate) &&
					Utils.isAfterOrEqualWithoutTimeInstance(firstConfirmedContractRezervacBeforeDate.getDatumRezervacije(), rezervac.getDatumDo()) &&
					Utils.isAfterOrEqualWithoutTimeInstance(dateTo, firstConfirmedContractRezervacBeforeDate.getDatumDo())) {
				return firstConfirmedContractRezervacBeforeDate.getDatumRezervacije();
			}
		}
		return dateTo;
	}

	/**
	 * Builds a confirmed transit reservation that covers the gap from the contract end to dateTo.
	 * Then it adds one detail row per berth in idPrivezList for that period and adds the transit
	 * to income. mainIdPrivez and the contract's owner id must point to existing rows, because the
	 * entities found for them are used directly.
	 */
	public Rezervac createExtendTransitReservationFromContractReservation(MarinaProxy marinaProxy, Rezervac rezervac,
			Date dateTo, Long mainIdPrivez, List<Long> idPrivezList) throws CheckException {
		Nnprivez privez = em.find(Nnprivez.class, mainIdPrivez);
		Rezervac tranzit = new Rezervac();
		// The link back to the contract it extends is kept in idRezervacGen.
		tranzit.setIdRezervacGen(rezervac.getId());
		// The same end and start pair is passed twice, once as dates and once as times.
		fillRezervacWithCommonData(tranzit, marinaProxy, rezervac.getDatumDo(), dateTo,
				rezervac.getDatumDo(), dateTo,
				RezervacVrsta.TRANZIT.getCode(), RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
		fillRezervacWithBerthData(tranzit, privez.getIdPrivez(), privez.getObjekt(), privez.getNPriveza());
		Kupci kupec = em.find(Kupci.class, rezervac.getIdLastnika());
		fillRezervacWithOwnerData(tranzit, kupec);
		Plovila plovilo = null;
		if(rezervac.getIdPlovila() != null) {
			plovilo = em.find(Plovila.class, rezervac.getIdPlovila());
		}
		if(plovilo != null) {
			fillRezervacWithVesselData(tranzit, plovilo);
		} else {
			// When the contract has no boat row, the owner's surname fills the vessel name field.
			tranzit.setIdPlovila(null);
			tranzit.setPlovilo(kupec.getPriimek());
		}
		tranzit = insertRezervac(marinaProxy, tranzit);
		// Detail rows need the id assigned by insertRezervac, so they are created after the
		// insert.
		rezdetEJB.createRezervacDetailFromDatesAndBerthsIdList(marinaProxy, tranzit, rezervac.getDatumDo(), dateTo, idPrivezList);
		if(tranzit != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, tranzit.getId(), true);
		}
		return tranzit;
	}

	/**
	 * Both dates are required, and the start may equal the end because only the day is compared.
	 */
	private void checkMovementDates(MarinaProxy marinaProxy, Date dateFrom, Date dateTo) throws CheckException {
		if(dateFrom == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("DATE_FROM")));
		}
		if(dateTo == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("DATE_TO")));
		}
		if(Utils.isAfterWithoutTimeInstance(dateFrom, dateTo)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_FROM"), marinaProxy.getTranslation("DATE_TO")));
		}
	}

	/**
	 * At least one berth must be chosen; an empty or null list throws.
	 */
	private void checkMovementBerths(MarinaProxy marinaProxy, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		if(Utils.isNullOrEmpty(berths)) {
			throw new CheckException(marinaProxy.getTranslation("NO_BERTHS_SELECTED"));
		}
	}

	/**
	 * Receives the boat into every berth the reservation already lists, from today until the
	 * reservation end.
	 */
	private void receiveBoatFromReservation(MarinaProxy marinaProxy, Rezervac rezervac) throws CheckException {
		recieveBoat(marinaProxy, getBoatMovementDataFromRezervac(rezervac));
	}

	/**
	 * Builds movement data from a reservation; the reservation id serves both as the target and as
	 * the source reservation.
	 */
	private PlovilaMovementData getBoatMovementDataFromRezervac(Rezervac rezervac) {
		List<Long> selectedIdPrivezList = rezdetEJB.getIdPrivezListFromRezervacDetailList(
				rezdetEJB.getAllRezervacDetailByIdRezervac(rezervac.getId()));
		PlovilaMovementData boatMovementData = new PlovilaMovementData();
		boatMovementData.setIdRezervacije(rezervac.getId());
		boatMovementData.setIdRezervacFrom(rezervac.getId());
		boatMovementData.setIdLastnika(rezervac.getIdLastnika());
		boatMovementData.setIdPlovila(rezervac.getIdPlovila());
		// The start is the current database date, not the reservation start.
		boatMovementData.setDateFrom(utilsEJB.getCurrentDBDate());
		boatMovementData.setDateTo(rezervac.getDatumDo());
		boatMovementData.setPrivezi(nnprivezEJB.getNnprivezPlovilaMovementDataListFromIdPrivezList(selectedIdPrivezList));
		return boatMovementData;
	}

	@Override
	public Rezervac recieveBoat(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// The statistics bean is told not to calculate income before any change; this method calls
		// addRezervationToIncome itself at the end.
		statisticsEJB.setDoNotCalculateIncome(true);
		checkMovementDates(marinaProxy, moveData.getDateFromCalc(), moveData.getDateToCalc());
		checkMovementBerths(marinaProxy, moveData.getPrivezi());
		if(NumberUtils.isEmptyOrZero(moveData.getIdPlovila())) {
			throw new CheckException(marinaProxy.getTranslation("VESSEL_DOES_NOT_EXIST"));
		}
		// A boat that already has a checked-in reservation cannot be received again.
		List<Rezervac> checkinReservationsForBoat = getAllRezervacCheckinByIdPlovila(moveData.getIdPlovila());
		if(!Utils.isNullOrEmpty(checkinReservationsForBoat)) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_ALREADY_IN_MARINA"));
		}
		Rezervac rezervac = null;
		// The reservation is chosen in this order: the given id, then the boat's first reservation
		// in the period, then its last checked-out contract, and a new one is created only when
		// all three are missing.
		if(!NumberUtils.isEmptyOrZero(moveData.getIdRezervacije())) {
			rezervac = em.find(Rezervac.class, moveData.getIdRezervacije());
		}
		if(Objects.isNull(rezervac)) {
			rezervac = getFirstRezervacForBoatInPeriod(moveData.getIdPlovila(), moveData.getDateFromCalc(), moveData.getDateToCalc());
		}
		if(Objects.isNull(rezervac)) {
			rezervac = getLastCheckoutContractReservationForBoat(moveData.getIdPlovila(), moveData.getDateFromCalc());
		}
		if(Objects.isNull(rezervac)) {
			rezervac = receiveBoatFromNonExistingReservation(marinaProxy, moveData.getIdPlovila(),
					moveData.getDateFromCalc(), moveData.getDateToCalc(), moveData.getDateFrom(), moveData.getDateTo(),
					moveData.getPrivezi(), null);
		} else {
			rezervac = receiveBoatFromExistingReservation(marinaProxy, rezervac,
					moveData.getDateFromCalc(), moveData.getDateToCalc(), moveData.getDateFrom(), moveData.getDateTo(),
					moveData.getPrivezi());
		}
		// Overlap checks run after the reservation is saved, and they exclude this reservation's
		// own id so it does not collide with itself.
		List<Long> idPrivezList = getIdPrivezListFromBerths(moveData.getPrivezi());
		checkForOneReservationPerBerthOrBoatInDateRange(marinaProxy, moveData.getDateFromCalc(), moveData.getDateToCalc(),
				Arrays.asList(rezervac.getId()), idPrivezList, rezervac.getIdPlovila());
		checkForReservationInContractExtensionDateRange(marinaProxy, moveData.getDateFromCalc(), moveData.getDateToCalc(),
				Arrays.asList(rezervac.getId()), idPrivezList);
		// The survey check runs only when the setting is on, and it uses the first selected berth.
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.QUALTRICS_SURVEY_MANAGEMENT)) {
			Nnprivez privez = utilsEJB.findEntity(Nnprivez.class, moveData.getFirstIdPrivezFromBerths());
			surveyEJB.checkQualtricsBoatReceive(moveData.getIdPlovila(), DateUtils.convertDateToLocalDate(moveData.getDateFrom()),
					DateUtils.convertDateToLocalDate(moveData.getDateTo()), privez);
		}
		// A movement event, situation alarms and the event link on the details are recorded only
		// when the arrival day is today or earlier; a future arrival only books the reservation.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(moveData.getDateFromCalc(), utilsEJB.getCurrentDBDate())) {
			Long idDogodka = moveEJB.recieveVessel(marinaProxy, moveData.getIdPlovila(),
					moveData.getDateFrom(), moveData.getDateTo(), moveData.getPrivezi(), moveData.getLastPort(), moveData.getNextPort());
			vesselSituationEJB.insertVesselAlarmsForSituationsToBeResolved(
					marinaProxy, NdogodekType.RECEIVING, moveData.getIdPlovila(), moveData.getDateFrom());
			rezdetEJB.updateEventOnLastCompletedRezervacDetailsFromRezervac(rezervac, idDogodka);
		}
		if(StringUtils.isNotBlank(moveData.getComment())) {
			vesselNoteEJB.insertNote(marinaProxy, moveData.getIdPlovila(), moveData.getComment());
		}
		// The boat's temporary end date is refreshed for every receive, whether or not a movement
		// was recorded.
		updateBoatTemporaryDateToFromCheckinRezervacAndTimes(marinaProxy, moveData.getIdPlovila(), moveData.getDateFrom(), moveData.getDateTo());
		//reverse the given reservation if requested
		if(Objects.nonNull(moveData.getIdRezervacToReverse())) {
			// An extra reservation named in the request is reversed after the receive succeeds.
			doReversalOnRezervac(marinaProxy, moveData.getIdRezervacToReverse(), RezervacStornoType.REZERVAC_RECEIVE.getCode(), null);
		}
		// Income is added with the true flag once, at the end, for the final reservation.
		statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		return rezervac;
	}

	/**
	 * Creates a regular reservation for the boat, which oldRezervac may seed, and checks it in at
	 * once when its day has already arrived.
	 */
	private Rezervac receiveBoatFromNonExistingReservation(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo,
			Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths, Rezervac oldRezervac) {
		Rezervac rezervac = createRegularReservationFromBoat(marinaProxy, idPlovila, dateFrom, dateTo,
				timeFrom, timeTo, berths, oldRezervac);
		// A reservation starting today or earlier becomes a registered transit, and its details
		// are checked in on that start day. A future one keeps the type and status it was created
		// with.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(rezervac.getDatumRezervacije(), utilsEJB.getCurrentDBDateWithoutTime())) {
			rezervac.setVrsta(RezervacVrsta.TRANZIT.getCode());
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			rezdetEJB.checkinRezervacDetail(rezervac, rezervac.getDatumRezervacije());
		}
		if(rezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
		return rezervac;
	}

	/*
	 * Stateless bean that turns a boat reception into Rezervac rows and their RezervacDetail rows. The
	 * main entry is receiveBoatFromExistingReservation, which picks a strategy from the reservation's
	 * kind and status: it reverses and recreates a regular reservation, reshapes a confirmed contract
	 * or transit reservation, or re-checks-in a checkout reservation. After that it moves najave to
	 * the resulting id and reverses the boat's other open reservations. New rows come from
	 * createRegularReservationFromBoat, which inserts the header first and then builds files, details
	 * and income statistics on its id. getSuggestedReservationForBoatReception separately proposes
	 * which reservation a reception should start from.
	 */
	
	/**
	 * Needs a non-empty berths list, because element 0 is the main berth written into the header.
	 * The owner is looked up through the boat's getIdLastnika, not passed in. The row starts as
	 * REZERVACIJA_NEPOTRJENA with tip TRANZIT, and callers may change that status afterwards.
	 */
	private Rezervac createRegularReservationFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths, Rezervac oldRezervac) {
		Nnprivez nnprivez = utilsEJB.findEntity(Nnprivez.class, berths.get(0).getIdPrivez());
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		Kupci kupec = utilsEJB.findEntity(Kupci.class, plovilo.getIdLastnika());
		Rezervac rezervac = new Rezervac();
		fillRezervacWithCommonData(rezervac, marinaProxy, dateFrom, dateTo, dateFrom, dateTo, RezervacVrsta.REZERVACIJA.getCode(), 
				RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode());
		rezervac.setTipRezervac(RezervacTipRezervac.TRANZIT.getCode());
		rezervac.setTimeFrom(timeFrom);
		rezervac.setTimeTo(timeTo);
		fillRezervacWithBerthData(rezervac, nnprivez);
		fillRezervacWithOwnerData(rezervac, kupec);
		fillRezervacWithVesselData(rezervac, plovilo);
		// When recreating from an old reservation, the new row keeps its reservation number,
		// points back to it through setIdOrg, and inherits waitlist, group, tip, vir and komentar,
		// so the TRANZIT tip set above is overwritten.
		if (Objects.nonNull(oldRezervac)) {
			rezervac.setReservationNumber(oldRezervac.getReservationNumber());
			rezervac.setIdOrg(oldRezervac.getId());
			rezervac.setIdWaitlist(oldRezervac.getIdWaitlist());
			rezervac.setIdRezervacGroup(oldRezervac.getIdRezervacGroup());
			rezervac.setTipRezervac(oldRezervac.getTipRezervac());
			rezervac.setVirRezervac(oldRezervac.getVirRezervac());
			rezervac.setKomentar(oldRezervac.getKomentar());
		}
		// Insertion comes before the file copy and detail creation because both of them key their
		// rows on rezervac.getId().
		insertRezervac(marinaProxy, rezervac);
		if (Objects.nonNull(oldRezervac)) {
			copyReservationFiles(marinaProxy, oldRezervac, rezervac);
		}
		rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, rezervac, dateFrom, dateTo, timeFrom, timeTo, null, berths);
		if (rezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
		return rezervac;
	}
	
	/**
	 * Each owner file of the source reservation goes through the DatotekeKupcev copy constructor,
	 * is re-pointed at the target id, and is inserted as a new row. The source's files are left
	 * attached to it.
	 */
	private void copyReservationFiles(MarinaProxy marinaProxy, Rezervac rezervacFrom, Rezervac rezervacTo) {
		List<DatotekeKupcev> ownerFiles = ownerFileEJB.getDatotekeKupcevByIdRezervac(rezervacFrom.getId());
		for (DatotekeKupcev ownerFile : ownerFiles) {
			DatotekeKupcev ownerFileCopy = new DatotekeKupcev(ownerFile);
			ownerFileCopy.setIdRezervac(rezervacTo.getId());
			ownerFileEJB.insertDatotekeKupcev(marinaProxy, ownerFileCopy);
		}
	}
	
	/**
	 * Builds on a regular reservation with no template, then marks the returned object
	 * REZERVACIJA_POTRJENA and vrsta TRANZIT. Contract-reception callers then overwrite the status
	 * with PRIJAVLJENA or ODJAVLJENA as their dates require.
	 */
	private Rezervac createTransitReservationFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths) {
		Rezervac rezervac = createRegularReservationFromBoat(marinaProxy, idPlovila, dateFrom, dateTo, timeFrom, timeTo, berths, null);
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
		rezervac.setVrsta(RezervacVrsta.TRANZIT.getCode());
		if (rezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
		return rezervac;
	}
		
	/**
	 * Takes the first element of whatever order getAllCheckoutByIdPlovilaAndVrstaAndDateRange
	 * returns for vrsta POGODBA. Returns null when that list is null, empty or holds only nulls.
	 */
	@Override
	public Rezervac getLastCheckoutContractReservationForBoat(Long idPlovila, Date date) {
		List<Rezervac> lastCheckoutReservationsEndingInValidContractArea = getAllCheckoutByIdPlovilaAndVrstaAndDateRange(idPlovila, RezervacVrsta.POGODBA.getCode(), date);
		if (Utils.isNullOrEmptyOrFullOfNulls(lastCheckoutReservationsEndingInValidContractArea)) {
			return null;
		} else {
			return lastCheckoutReservationsEndingInValidContractArea.get(0);
		}
	}
	
	/**
	 * Fallback chain. When the setting is on, an open confirmed or unconfirmed reservation wins.
	 * Otherwise the last checkout contract for the date is used, and after that the unique
	 * check-in reservation for the boat. A null dateFrom means today's DB date without time.
	 */
	@Override
	public Rezervac getSuggestedReservationForBoatReception(Long idPlovila, Date dateFrom) {
		Date finalDateFrom = Objects.nonNull(dateFrom) ? dateFrom : utilsEJB.getCurrentDBDateWithoutTime();
		boolean suggestReservation = settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SUGGEST_RESERVATION_ON_BOAT_RECEPTION);
		Rezervac rezervac = suggestReservation ? getSuggestedConfirmedOrUnconfirmedReservationForBoatReception(idPlovila, finalDateFrom) : null;
		if (Objects.isNull(rezervac)) {
			rezervac = getLastCheckoutContractReservationForBoat(idPlovila, finalDateFrom);
		}
		if (Objects.isNull(rezervac)) {
			rezervac = getUniqueCheckinRezervacFromBoat(null, idPlovila);
		}
		return rezervac;
	}
	
	/**
	 * Reservations starting on or before dateFrom are preferred. For example, with dateFrom the
	 * 10th and candidates 5th–12th, 8th–9th and 8th–15th, the comparator sorts by start day, then
	 * datumDo, and the whole order is reversed, so 8th–15th (latest start, then latest end) is
	 * returned. Only if none have started does it take the earliest upcoming start, breaking ties
	 * by latest datumDo, so 12th–20th beats 12th–14th and 13th–14th. Returns null when the boat
	 * has no such reservations.
	 */
	private Rezervac getSuggestedConfirmedOrUnconfirmedReservationForBoatReception(Long idPlovila, Date dateFrom) {
		List<Rezervac> reservations = new LinkedList<>(getAllConfirmedOrUnconfirmedByIdPlovila(idPlovila));
		// Start dates are compared at day level via truncDate, so two reservations on the same day
		// tie regardless of time and fall through to datumDo.
		Comparator<Rezervac> dateFromAscComparator = Comparator.comparing(Rezervac::getDatumRezervacije, (s1, s2) -> Utils.truncDate(s1).compareTo(Utils.truncDate(s2)));
		List<Rezervac> pastReservations = reservations.stream()
				.filter(r -> Utils.isBeforeOrEqualWithoutTimeInstance(r.getDatumRezervacije(), dateFrom))
				.sorted(dateFromAscComparator.thenComparing((Function<Rezervac, Date>) Rezervac::getDatumDo).reversed())
				.collect(Collectors.toList());
		if (Utils.isNotNullOrEmpty(pastReservations)) {
			return pastReservations.get(0);
		}
		List<Rezervac> futureReservations = reservations.stream()
				.filter(r -> Utils.isAfterWithoutTimeInstance(r.getDatumRezervacije(), dateFrom))
				.sorted(dateFromAscComparator.thenComparing(Rezervac::getDatumDo, Comparator.reverseOrder()))
				.collect(Collectors.toList());
		
		if (Utils.isNotNullOrEmpty(futureReservations)) {
			return futureReservations.get(0);
		}
		
		return null;
	}
	
	/**
	 * A reception starting after today's DB date throws CheckException with
	 * RESERVATION_ALREADY_EXISTS and the reservation's basic info. If no branch below matches the
	 * reservation's kind and status, the reservation is returned unchanged but the najave transfer
	 * and reversals still run.
	 */
	private Rezervac receiveBoatFromExistingReservation(MarinaProxy marinaProxy, 
			Rezervac rezervac, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		Rezervac returnRezervac = rezervac;
		// The original id is captured before branching because the regular branch replaces
		// returnRezervac with a newly inserted row whose id differs.
		Long idRezervacOrg = Objects.nonNull(rezervac) ? rezervac.getId() : null;
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		if (Utils.isAfterWithoutTimeInstance(dateFrom, currentDate)) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_ALREADY_EXISTS", getBasicInfoFromRezervac(marinaProxy, rezervac)));
		} else {
			if (isRegularReservation(rezervac) && isConfirmedOrUnconfirmedRezervac(rezervac)) {
				// The open regular reservation is reversed with type REZERVAC_RECEIVE and keeps
				// its komentar. It is then passed as the template, so the replacement keeps its
				// number and links back to it.
				doReversalOnRezervac(marinaProxy, rezervac, RezervacStornoType.REZERVAC_RECEIVE.getCode(), rezervac.getKomentar());
				returnRezervac = receiveBoatFromNonExistingReservation(marinaProxy, rezervac.getIdPlovila(), dateFrom, dateTo, timeFrom, timeTo, berths, rezervac);
			} else if (isConfirmedRezervac(rezervac) && (isContractReservation(rezervac) || isTransitReservation(rezervac))) {
				if (isContractReservation(rezervac)) {
					returnRezervac = receiveBoatFromConfirmedContractReservation(marinaProxy, rezervac, dateFrom, dateTo, timeFrom, timeTo, berths, currentDate);
				} else if (isTransitReservation(rezervac)) {
					returnRezervac = receiveBoatFromConfirmedTransitReservation(marinaProxy, rezervac, dateFrom, dateTo, timeFrom, timeTo, berths, currentDate);
				}
			} else if (isCheckoutRezervac(rezervac)) {
				returnRezervac = handleReceiveForCheckoutReservation(marinaProxy, rezervac, dateFrom, dateTo, timeFrom, timeTo, berths, currentDate);
			}
		}
		// Najave move from the original id to the id being returned. In the confirmed and checkout
		// branches these can be the same id, or a new transit row for contracts.
		najaveEJB.transferNajaveToReservationId(marinaProxy, idRezervacOrg, returnRezervac.getId());
		// Other open reservations of the boat for dateFrom are reversed with no comment. The
		// received reservation itself is skipped by comparing ids.
		List<Rezervac> oldConfirmedOrUnconfirmedReservationsForBoat = getAllConfirmedOrUnconfirmedByIdPlovilaAndDate(rezervac.getIdPlovila(), dateFrom);
		for (Rezervac oldConfirmedOrUnconfirmedRezervac : oldConfirmedOrUnconfirmedReservationsForBoat) {
			if (!NumberUtils.isEqualTo(oldConfirmedOrUnconfirmedRezervac.getId(), rezervac.getId())) {
				doReversalOnRezervac(marinaProxy, oldConfirmedOrUnconfirmedRezervac, RezervacStornoType.REZERVAC_RECEIVE.getCode(), null);
			}
		}
		return returnRezervac;
	}
	
	/**
	 * The whole transit reservation is reshaped to the actual stay: status PRIJAVLJENA, new dates
	 * and times, and main berth from berths element 0. It is updated before its detail rows are
	 * dropped, rebuilt from all berths and checked in from the new start date.
	 */
	private Rezervac receiveBoatFromConfirmedTransitReservation(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo, 
			Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths, Date currentDate) {
		NnprivezPlovilaMovementData mainBerth = berths.get(0);
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
		rezervac.setDatumRezervacije(dateFrom);
		rezervac.setDatumDo(dateTo);
		rezervac.setTimeFrom(timeFrom);
		rezervac.setTimeTo(timeTo);
		rezervac.setNobjekt(mainBerth.getObjekt());
		rezervac.setPrivez(mainBerth.getnPriveza());
		rezervac.setIdPrivez(mainBerth.getIdPrivez());
		updateRezervac(marinaProxy, rezervac, false);
		List<RezervacDetail> rdList = rezdetEJB.getAllRezervacDetailByIdRezervac(rezervac.getId());
		utilsEJB.deleteEntities(marinaProxy, rdList);
		rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, rezervac, dateFrom, dateTo, timeFrom, timeTo, null, berths);
		rezdetEJB.checkinRezervacDetail(rezervac, rezervac.getDatumRezervacije());		
		return rezervac;
	}
	
	/**
	 * Splits the stay [dateFrom, dateTo] against the contract [datumRezervacije, datumDo], and
	 * each later matching step overwrites returnRezervac. Example with contract 10th–20th, today
	 * the 15th and stay 5th–25th: a transit reservation for 5th–10th is created, checked in and
	 * set ODJAVLJENA because the 10th is not after today. A transit reservation for 20th–25th is
	 * created but not checked in, since the 20th is after today. The contract is fully covered, so
	 * its details are rebuilt for 10th–20th, it is checked in, and the contract is what gets
	 * returned.
	 */
	private Rezervac receiveBoatFromConfirmedContractReservation(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths, Date currentDate) {
		Rezervac returnRezervac = rezervac;
		if (Utils.isBeforeWithoutTimeInstance(dateFrom, rezervac.getDatumRezervacije())) {
			// The leading transit reservation ends at whichever comes first, dateTo or the
			// contract start.
			Date transitUpperDateTo = Utils.isBeforeWithoutTimeInstance(dateTo, rezervac.getDatumRezervacije()) ? dateTo : rezervac.getDatumRezervacije();
			Rezervac transitRezervac = createTransitReservationFromBoat(marinaProxy, rezervac.getIdPlovila(), dateFrom, transitUpperDateTo, timeFrom, timeTo, berths);
			transitRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			rezdetEJB.checkinRezervacDetail(transitRezervac, transitRezervac.getDatumRezervacije());		
			if (Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumRezervacije()) && Utils.isBeforeOrEqualWithoutTimeInstance(transitRezervac.getDatumDo(), currentDate)) {
				transitRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
			}
			returnRezervac = transitRezervac;
		}
		if (Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
			// The trailing transit reservation starts at whichever comes later, dateFrom or the
			// contract end. It is checked in only once the contract end is on or before today.
			Date transitUpperDateFrom = Utils.isAfterWithoutTimeInstance(dateFrom, rezervac.getDatumDo()) ? dateFrom : rezervac.getDatumDo();
			Rezervac transitRezervac = createTransitReservationFromBoat(marinaProxy, rezervac.getIdPlovila(), transitUpperDateFrom, dateTo, timeFrom, timeTo, berths);
			if (Utils.isBeforeOrEqualWithoutTimeInstance(rezervac.getDatumDo(), currentDate)) {
				transitRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
				rezdetEJB.checkinRezervacDetail(transitRezervac, transitRezervac.getDatumRezervacije());		
			}
			returnRezervac = transitRezervac;
		}
		// The contract itself is only touched once it has started by today's date.
		if (Utils.isBeforeOrEqualWithoutTimeInstance(rezervac.getDatumRezervacije(), currentDate)) {
			if (Utils.isBeforeOrEqualWithoutTimeInstance(dateFrom, rezervac.getDatumRezervacije()) && Utils.isAfterOrEqualWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
				rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
				List<RezervacDetail> rdList = rezdetEJB.getAllRezervacDetailByIdRezervac(rezervac.getId());
				utilsEJB.deleteEntities(marinaProxy, rdList);
				rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, rezervac, rezervac.getDatumRezervacije(), rezervac.getDatumDo(), rezervac.getTimeFrom(), rezervac.getTimeTo(), null, berths);
				rezdetEJB.checkinRezervacDetail(rezervac, rezervac.getDatumRezervacije());		
				returnRezervac = rezervac;
			}
			// When arrival falls between the contract dates, existing detail rows are cut at
			// dateFrom instead of deleted. New rows run from dateFrom to the earlier of dateTo and
			// datumDo, and check-in starts at dateFrom.
			if (Utils.isBetweenDatesWithoutTimeInstance(dateFrom, rezervac.getDatumRezervacije(), rezervac.getDatumDo(), false, false)) {
				rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
				List<RezervacDetail> rdList = rezdetEJB.getAllRezervacDetailByIdRezervac(rezervac.getId());
				rezdetEJB.updateRezervacDetailsDateTo(rdList, dateFrom);
				Date upperDateTo = Utils.isBeforeWithoutTimeInstance(dateTo, rezervac.getDatumDo()) ? dateTo : rezervac.getDatumDo();
				rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, rezervac, dateFrom, upperDateTo, timeFrom, timeTo, null, berths);
				rezdetEJB.checkinRezervacDetail(rezervac, dateFrom);		
				returnRezervac = rezervac;
			} else if (Utils.isBetweenDatesWithoutTimeInstance(dateTo, rezervac.getDatumRezervacije(), rezervac.getDatumDo(), false, false)) {
				rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
				List<RezervacDetail> rdList = rezdetEJB.getAllRezervacDetailByIdRezervac(rezervac.getId());
				utilsEJB.deleteEntities(marinaProxy, rdList);
				rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, rezervac, rezervac.getDatumRezervacije(), dateTo, rezervac.getTimeFrom(), timeTo, null, berths);
				rezdetEJB.checkinRezervacDetail(rezervac, rezervac.getDatumRezervacije());		
				returnRezervac = rezervac;
			}
			// A stay running past a contract that has already ended by today leaves the contract
			// ODJAVLJENA, with the trailing transit reservation holding the rest.
			if (Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo()) && Utils.isBeforeOrEqualWithoutTimeInstance(rezervac.getDatumDo(), currentDate)) {
				rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
			}
			// The change user and date are set only on this started-contract path.
			rezervac.setUserSpremembe(marinaProxy.getUser());
	        rezervac.setDatumSpremembe(currentDate);
		}
		return returnRezervac;
	}
	
	/**
	 * The checkout reservation is set PRIJAVLJENA first. A contract may then get an extension
	 * transit reservation, and a transit reservation is reshaped to the new stay with its detail
	 * rows wiped. Either way, one PRIJAVLJENA detail row with the YES flag is then created per
	 * berth starting at dateFrom, and joinConnectedPeriodsRezervacDetail is run over the
	 * reservation.
	 */
	private Rezervac handleReceiveForCheckoutReservation(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths, Date currentDate) throws CheckException {
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
		NnprivezPlovilaMovementData mainBerth = berths.get(0);
		List<Long> idPrivezList = getIdPrivezListFromBerths(berths);
		if (isContractReservation(rezervac)) {
			// The adjusted dateTo replaces the parameter for every later step, including the
			// detail cap check below.
			dateTo = getFinalDateToForExtendedTransitReservation(rezervac, dateTo);
			if (Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
				Rezervac transitRezervac = createExtendTransitReservationFromContractReservation(marinaProxy, rezervac, dateTo, mainBerth.getIdPrivez(), idPrivezList);
				// If the contract has already ended by today, the extension transit reservation is
				// checked in and the contract becomes ODJAVLJENA, which overrides the PRIJAVLJENA
				// status set at the start.
				if (Utils.isBeforeOrEqualWithoutTimeInstance(rezervac.getDatumDo(), currentDate)) {
					transitRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
					rezdetEJB.checkinRezervacDetail(transitRezervac, transitRezervac.getDatumRezervacije());		
					rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
				}
			}

			// With this setting on, the contract's detail rows between dateFrom and the following
			// day are deleted before the new rows are created from dateFrom.
			if (settingsEJB.isShowRezervacOnReceiveAndDepartureOnSameDay(false)) {
				Date dateFromPlusOne = Utils.addDaysToCurrentDateAndReturnNewDate(dateFrom, 1);
				rezdetEJB.deleteAllRezervacDetailByIdRezervacAndDateRange(marinaProxy, rezervac.getId(), dateFrom, dateFromPlusOne);
			}
		} else if (isTransitReservation(rezervac)) {
			rezervac.setDatumRezervacije(dateFrom);
			rezervac.setDatumDo(dateTo);
			rezervac.setTimeFrom(timeFrom);
			rezervac.setTimeTo(timeTo);
			fillRezervacWithBerthData(rezervac, mainBerth.getIdPrivez(), mainBerth.getObjekt(), mainBerth.getnPriveza());
			rezdetEJB.deleteAllRezervacDetailByIdRezervac(marinaProxy, rezervac.getId());
		}
		Date rezervacDetailDateTo = dateTo;
		Date rezervacDetailTimeTo = timeTo;
		// For a contract extended past datumDo, the new detail rows stop at the contract's own end
		// date and time, because the days after it belong to the extension transit reservation.
		if (isContractReservation(rezervac) && Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
			rezervacDetailDateTo = rezervac.getDatumDo();
			rezervacDetailTimeTo = rezervac.getTimeTo();
		}
		for (Long idPrivez : idPrivezList) {
			rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(), idPrivez, dateFrom, rezervacDetailDateTo, timeFrom, rezervacDetailTimeTo, 
					Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()), YesNoKey.YES.engVal(), null);
		}
		rezdetEJB.joinConnectedPeriodsRezervacDetail(rezervac);
		return rezervac;
	}

	/**
	 * Builds "id, from - to, privez" with dates formatted in the proxy's locale. It is used as the
	 * argument of the RESERVATION_ALREADY_EXISTS message.
	 */
	private String getBasicInfoFromRezervac(MarinaProxy marinaProxy, Rezervac rezervac) {
		StringBuilder sb = new StringBuilder();
		sb.append(rezervac.getId()).append(", ");
		sb.append(FormatUtils.formatDateByLocale(rezervac.getDatumRezervacije(), marinaProxy.getLocale())).append(" - "); //$NON-NLS-1$
		sb.append(FormatUtils.formatDateByLocale(rezervac.getDatumDo(), marinaProxy.getLocale())).append(", "); //$NON-NLS-1$
		sb.append(rezervac.getPrivez());
		return sb.toString();
	}

	/*
	 * Handles the reservation side of boat movements in a marina: cancelling a receive, swapping two
	 * boats, moving a boat to other berths and fast checkout. Public entry points take a
	 * PlovilaMovementData or a boat id and resolve the boat's checked-in reservation, meaning status
	 * REZERVACIJA_PRIJAVLJENA. The work then funnels into moveBoat, which validates dates, berths and
	 * overlaps before rebuilding RezervacDetail rows through rezdetEJB. Movements dated today or
	 * earlier also mark details completed and record the vessel movement through moveEJB. After each
	 * boat move, the boat's temporary dates are refreshed from the last completed details.
	 */
	
	private void updateBoatTemporaryDateToFromCheckinRezervacAndTimes(MarinaProxy marinaProxy, Long idPlovila, Date timeFrom, Date timeTo) {
		List<Rezervac> checkinRezervacForBoat = getAllRezervacCheckinByIdPlovila(idPlovila);
		if(Utils.isNullOrEmpty(checkinRezervacForBoat)) {
			return;
		}
		Rezervac checkinRezervac = checkinRezervacForBoat.get(0);
		
		List<RezervacDetail> lastCompletedCheckinRds = rezdetEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(checkinRezervac.getId());
		Date temporaryDateFrom = lastCompletedCheckinRds.get(0).getDatumOd();
		Date temporaryDateTo = lastCompletedCheckinRds.get(0).getDatumDo();
		if(isContractReservation(checkinRezervac)) {
			Rezervac transitAfterContractRezervac = getFirstConfirmedRezervacAfterRezervacForSameBoatIfAny(marinaProxy, checkinRezervac, RezervacVrsta.TRANZIT.getCode());
			if(Objects.nonNull(transitAfterContractRezervac)) {
				temporaryDateTo = transitAfterContractRezervac.getDatumDo();
			}
		}
		
		updateVesselTemporaryDates(idPlovila, temporaryDateFrom, timeFrom, true, temporaryDateTo, timeTo);
	}
	
	@Override
	public void cancelBoatRecieveFromPlovilaMovementData(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// A reservation id of 0 counts as no id, so the boat id path is taken instead; if neither
		// id is set, nothing happens.
		if(moveData.getIdRezervacije() != null && !moveData.getIdRezervacije().equals(0L)) {
			cancelBoatRecieve(marinaProxy, moveData.getIdRezervacije(), moveData.getDateToCalc());
		} else if(moveData.getIdPlovila() != null) {
			cancelBoatRecieveFromBoat(marinaProxy, moveData.getIdPlovila(), moveData.getDateToCalc(), moveData.getComment());
		}
	}
	
	private void cancelBoatRecieveFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateTo, String comment) throws CheckException {
		cancelBoatRecieveFromBoat(marinaProxy, em.find(Plovila.class, idPlovila), dateTo, comment);
	}
	
	private void cancelBoatRecieveFromBoat(MarinaProxy marinaProxy, Plovila plovilo, Date dateTo, String comment) throws CheckException {
		if(plovilo == null) {
			throw new CheckException(marinaProxy.getTranslation("VESSEL_DOES_NOT_EXIST"));
		}
		// The reservation is looked up by plovilo.getId_2(), and the vessel movement below uses
		// the same id.
		Rezervac rezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, plovilo.getId_2(), true);
		
		// The reservation is validated before the vessel movement is recorded, so a missing or not
		// checked-in reservation throws and makeVesselCancelRecieve is never reached.
		cancelBoatRecieve(marinaProxy, rezervac, dateTo);
		
		moveEJB.makeVesselCancelRecieve(marinaProxy, plovilo.getId_2(), dateTo, comment);
	}
		
	private void cancelBoatRecieve(MarinaProxy marinaProxy, Long idRezervac, Date dateTo) throws CheckException {
		cancelBoatRecieve(marinaProxy, em.find(Rezervac.class, idRezervac), dateTo);
	}
	
	/**
	 * Only validates: the reservation must exist and be checked in, otherwise a CheckException
	 * with a translated message is thrown.
	 */
	private void cancelBoatRecieve(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo) throws CheckException {
		if(rezervac == null) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DOES_NOT_EXIST"));
		} else if(!NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_IS_NOT_IN_MARINA"));
		}
		
	}

	@Override
	public void swapBoatsFromPlovilaMovementData(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// getIdPlovila is the boat that moves first and getIdPlovila2 is the boat it swaps with;
		// both moves use the calculated dates.
		swapBoatsFromBoat(marinaProxy, moveData.getIdPlovila(), moveData.getDateFromCalc(), moveData.getDateToCalc(), moveData.getIdPlovila2());
	}
	
	private void swapBoatsFromBoat(MarinaProxy marinaProxy, Long fromIdPlovila, Date fromDateFrom, Date fromDateTo, Long toIdPlovila) throws CheckException {
		// A swap dated after today, compared without time, is rejected; today or a past date is
		// allowed.
		if(Utils.isAfterWithoutTimeInstance(fromDateFrom, utilsEJB.getCurrentDBDate())) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_SWAP_IN_FUTURE_IS_NOT_POSSIBLE"));
		}
		
		List<Nnprivez> fromBerths = nnprivezEJB.getTemporaryBerthsByIdPlovila(fromIdPlovila);
		List<Nnprivez> toBerths = nnprivezEJB.getTemporaryBerthsByIdPlovila(toIdPlovila);
		// Each boat must sit on exactly one temporary berth; for example, one berth against two
		// berths is rejected.
		if(!(fromBerths.size() == 1 && toBerths.size() == 1)) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_SWAP_ON_MULTIPLE_BERTHS_IS_NOT_POSSIBLE"));
		}
		
		// Raise the target berth limit for the time of the swap, so both boats may share it briefly
		for (Nnprivez toBerth : toBerths) {
			toBerth.setLimit(toBerth.getLimit() + 1);
		}
		// The first boat moves onto the second boat's berth for its date range. The second boat
		// then moves onto the first boat's old berth from the same start with no end date, so its
		// end falls back to its reservation's datumDo. The first move must come first, while the
		// raised limit lets two boats share the target berth.
		moveBoatFromBoat(marinaProxy, fromIdPlovila, fromDateFrom, fromDateTo, null, getNnprivezPlovilaMovementDataFromWholeBerths(toBerths), null);
		moveBoatFromBoat(marinaProxy, toIdPlovila, fromDateFrom, null, null, getNnprivezPlovilaMovementDataFromWholeBerths(fromBerths), null);
		for (Nnprivez toBerth : toBerths) {
			toBerth.setLimit(toBerth.getLimit() - 1);
		}
	}
	
	/**
	 * Copies the id, berth number, object and category of each berth into movement data, keeping
	 * list order.
	 */
	private List<NnprivezPlovilaMovementData> getNnprivezPlovilaMovementDataFromWholeBerths(List<Nnprivez> wholeBerths) {
		List<NnprivezPlovilaMovementData> berthDataList = new ArrayList<>();
		for (Nnprivez wholeBerth : wholeBerths) {
			berthDataList.add(new NnprivezPlovilaMovementData(wholeBerth.getIdPrivez(), wholeBerth.getNPriveza(), wholeBerth.getObjekt(), wholeBerth.getKategorija()));
		}
		return berthDataList;
	}
	
	@Override
	public void moveBoatFromPlovilaMovementData(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// Reservation-only path, taken when the reservation id is non-zero and the boat id is null
		// or 0: dateFrom and dateTo serve as both the dates and the times. Otherwise any boat id
		// routes the move through the boat's checked-in reservation.
		if(moveData.getIdRezervacije() != null && !moveData.getIdRezervacije().equals(0L)
				&& (moveData.getIdPlovila() == null || moveData.getIdPlovila().longValue() == 0L)) {
			moveBoat(marinaProxy, moveData.getIdRezervacije(), moveData.getDateFrom(), moveData.getDateTo(), moveData.getDateFrom(), moveData.getDateTo(),
					moveData.getMoveType(), moveData.getPrivezi(), null);
		} else if(Objects.nonNull(moveData.getIdPlovila())) {
			moveBoatFromBoat(marinaProxy, moveData.getIdPlovila(), moveData.getDateFrom(), moveData.getDateTo(), moveData.getMoveType(),
					moveData.getPrivezi(), moveData.getIdRezervacFrom());
		}
	}
	
	/**
	 * REQUIRES_NEW runs the move in its own transaction; a CheckException is logged and swallowed,
	 * so the caller never sees a validation failure.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void moveBoatFromBoatInNewTransaction(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, List<Long> berthIds) {
		try {
			moveBoatFromBoat(marinaProxy, idPlovila, dateFrom, dateTo, berthIds);
		} catch (CheckException e) {
			Logger.log(e);
		}
	}
	
	@Override
	public void moveBoatFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, List<Long> berthIds) throws CheckException {
		moveBoatFromBoat(marinaProxy, idPlovila, dateFrom, null, berthIds);
	}
	
	private void moveBoatFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, List<Long> berthIds) throws CheckException {
		moveBoatFromBoat(marinaProxy, idPlovila, dateFrom, dateTo, null, nnprivezEJB.getNnprivezPlovilaMovementDataListFromIdPrivezList(berthIds), null);
	}
	
	private void moveBoatFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, String moveType, List<NnprivezPlovilaMovementData> berths,
			Long idRezervacFrom) throws CheckException {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		if(plovilo == null) {
			throw new CheckException(marinaProxy.getTranslation("VESSEL_DOES_NOT_EXIST"));
		}
		Rezervac rezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, plovilo.getId_2(), true);
		
		// The move end is derived from the reservation. With no dateTo, datumDo is used. An end on
		// or before the start becomes start + 1 day, e.g. datumDo Jun 10 and dateFrom Jun 12 give
		// Jun 13.
		Date dateNow = utilsEJB.getCurrentDBDateWithoutTime();
		Date moveDateFrom = Utils.truncDate(dateFrom);
		Date moveDateTo = dateTo == null ? rezervac.getDatumDo() : CommonUtils.getTruncDateTo(dateTo);
		if(Utils.isBeforeOrEqualWithoutTimeInstance(moveDateTo, moveDateFrom)) {
			moveDateTo = Utils.addDaysToCurrentDateAndReturnNewDate(moveDateFrom, 1);
		}
		// If the reservation still runs past today but the move would end today or earlier, the
		// end becomes tomorrow. For example, with today Jun 5, datumDo Jun 10 and dateTo Jun 3,
		// the end becomes Jun 6.
		if(Utils.isAfterWithoutTimeInstance(rezervac.getDatumDo(), dateNow) &&
				Utils.isBeforeOrEqualWithoutTimeInstance(moveDateTo, dateNow)) {
			moveDateTo = Utils.addDaysToCurrentDateAndReturnNewDate(dateNow, 1);
		}
		
		moveBoatFromRezervac(marinaProxy, rezervac, moveDateFrom, moveDateTo, dateFrom, dateTo, moveType, berths, idRezervacFrom);
		
		// The vessel movement is recorded only for moves starting today or earlier, using the
		// untruncated dates; future moves change reservation details only.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(moveDateFrom, dateNow)) {
			moveEJB.moveVessel(marinaProxy, plovilo.getId_2(), dateFrom, dateTo, berths);
		}
		updateVesselTemporaryDatesFromLastCompletedRezervacDetails(rezervac, dateFrom, true, dateTo);
	}

	private void moveBoat(MarinaProxy marinaProxy, Long idRezervac, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo,
			String moveType, List<NnprivezPlovilaMovementData> berths, Long idRezervacFrom) throws CheckException {
		moveBoatFromRezervac(marinaProxy, em.find(Rezervac.class, idRezervac), dateFrom, dateTo, timeFrom, timeTo, moveType, berths, idRezervacFrom);
	}
	
	private void moveBoatFromRezervac(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo, String moveType,
			List<NnprivezPlovilaMovementData> berths, Long idRezervacFrom) throws CheckException {
		Date moveDateFrom = Utils.truncDate(dateFrom);
		Date moveDateTo = CommonUtils.getTruncDateTo(dateTo);
		// dateFrom is compared with datumRezervacije, the reservation's start, not with its end.
		if(Utils.isBeforeWithoutTimeInstance(moveDateFrom, rezervac.getDatumRezervacije())) {
			// Movement starts before this reservation: move within the last checked-out reservation, temporarily reopened
			Rezervac lastCheckoutReservation = getLastCheckoutReservationForBoat(rezervac.getIdPlovila(), moveDateFrom);
			if(lastCheckoutReservation != null) {
				// The old reservation is set to checked in for the move, so that moveBoat's
				// in-marina check passes for past dates, and is then set back to
				// REZERVACIJA_ODJAVLJENA.
				lastCheckoutReservation.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
				moveBoat(marinaProxy, lastCheckoutReservation, moveDateFrom, moveDateTo, timeFrom, timeTo, moveType, berths);
				lastCheckoutReservation.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
				// The current reservation is then moved over its own whole range, with its own
				// times, onto the same berths.
				moveBoat(marinaProxy, rezervac, rezervac.getDatumRezervacije(), rezervac.getDatumDo(), rezervac.getTimeFrom(), rezervac.getTimeTo(), moveType, berths);
			} else {
				// With no earlier checked-out reservation, the error states that DATE_FROM must be
				// on or after the reservation start.
				throw new CheckException(marinaProxy.getTranslation(
						"VALUE_MUST_BE_EQUAL_OR_HIGHER_THAN_ANOTHER_VALUE", 
						marinaProxy.getTranslation("DATE_FROM"), 
						FormatUtils.formatDateByLocale(rezervac.getDatumRezervacije(), marinaProxy.getLocale())));
			}
		} else {
			moveBoat(marinaProxy, rezervac, moveDateFrom, moveDateTo, timeFrom, timeTo, moveType, berths);
			if(Objects.nonNull(idRezervacFrom)) {
				// Only after a successful move is the source reservation idRezervacFrom reversed,
				// with storno type REZERVAC_RECEIVE.
				doReversalOnRezervac(marinaProxy, idRezervacFrom, RezervacStornoType.REZERVAC_RECEIVE.getCode(), null);
			}
		}
	}
	
	/**
	 * Returns the first entry from getAllCheckoutByIdPlovilaAndDateRange, or null when the list is
	 * empty or holds only nulls.
	 */
	private Rezervac getLastCheckoutReservationForBoat(Long idPlovila, Date date) {
		List<Rezervac> lastCheckoutReservations = getAllCheckoutByIdPlovilaAndDateRange(idPlovila, date);
		if(Utils.isNullOrEmptyOrFullOfNulls(lastCheckoutReservations)) {
			return null;
		}
		return lastCheckoutReservations.get(0);
	}
	
	private void moveBoat(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo, String moveType,
			List<NnprivezPlovilaMovementData> berths) throws CheckException {
		if(rezervac == null) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DOES_NOT_EXIST"));
		}
		
		checkMovementDates(marinaProxy, dateFrom, dateTo);
		checkMovementBerths(marinaProxy, berths);
		if(Utils.isBeforeWithoutTimeInstance(dateFrom, rezervac.getDatumRezervacije())) {
			throw new CheckException(marinaProxy.getTranslation(
					"VALUE_MUST_BE_EQUAL_OR_HIGHER_THAN_ANOTHER_VALUE", 
					marinaProxy.getTranslation("DATE_FROM"), 
					FormatUtils.formatDateByLocale(rezervac.getDatumRezervacije(), marinaProxy.getLocale())));
		}

		List<Long> idPrivezList = getIdPrivezListFromBerths(berths);
		// The reservation's own id is passed as the exclusion list, so its current details do not
		// count as a conflict with the new range.
		checkForOneReservationPerBerthOrBoatInDateRange(marinaProxy, dateFrom, dateTo, 
				Arrays.asList(rezervac.getId()), idPrivezList, rezervac.getIdPlovila());
		checkForReservationInContractExtensionDateRange(marinaProxy, dateFrom, dateTo, 
				Arrays.asList(rezervac.getId()), idPrivezList);
		
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		// Moves starting today or earlier require the boat to be checked in; future moves of a
		// reservation that is not checked in pass this check.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateFrom, currentDate) &&
				!NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_IS_NOT_IN_MARINA"));
		}
		
		// The first berth is the main one; its data fills the reservation header when the
		// reservation is extended.
		NnprivezPlovilaMovementData privez = berths.get(0);
		// Existing details in the range are freed before new ones are created, and any planned
		// movement after the last completed detail is removed.
		rezdetEJB.freeRezervacDetailForRezervac(marinaProxy, rezervac, dateFrom, dateTo);
		deletePlannedMovementInHistoryIfAny(marinaProxy, rezervac, dateFrom, dateTo);
		
		Rezervac extendTransitReservation = null;
		// Moving past the reservation end extends it. A reservation without a contract simply gets
		// a later datumDo and the new berth. A contract reservation instead gets a separate
		// transit reservation for the extra days, and dateTo is clipped back to the contract end,
		// so this reservation's details cover only its own range.
		if(Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
			if(rezervac.getIdPogodbe() == null) {
				rezervac.setDatumDo(dateTo);
				fillRezervacWithBerthData(rezervac, privez.getIdPrivez(), privez.getObjekt(), privez.getnPriveza());
			} else {
				extendTransitReservation = createExtendTransitReservationFromContractReservationWithOldReversal(marinaProxy,
						rezervac, dateTo, privez.getIdPrivez(), getIdPrivezListFromBerths(berths));
				dateTo = rezervac.getDatumDo();
			}
		}
		rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, rezervac, dateFrom, dateTo, 
				timeFrom, timeTo, null, berths);
		// Adjacent detail periods created by the move are merged with their neighbours.
		rezdetEJB.joinConnectedPeriodsRezervacDetail(rezervac);
		
		// For moves starting today or earlier, the detail on dateFrom is marked complete and the
		// details from dateTo are set back to uncomplete.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateFrom, currentDate)) {
			rezdetEJB.setCompleteForRezervacDetailOnDate(marinaProxy, rezervac, dateFrom);
			rezdetEJB.setUncompleteRezervacDetailsFromDate(marinaProxy, rezervac, dateTo);
		}
		
		// When a contract has already ended by today and an extension transit was created, the
		// vessel is checked in again from the transit's start date.
		if(isContractReservation(rezervac) && Utils.isBeforeOrEqualWithoutTimeInstance(rezervac.getDatumDo(), currentDate)
				&& Objects.nonNull(extendTransitReservation)) {
			recheckinReservationsForVessel(marinaProxy, rezervac.getIdPlovila(), extendTransitReservation.getDatumRezervacije(), null);
		}
		
		if(rezervac != null) {
			// Income statistics are recalculated for the reservation after every successful move.
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
	}
	
	private void deletePlannedMovementInHistoryIfAny(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo) {
		// Runs only for moves starting today or earlier. A failed deletion is logged and ignored,
		// so the move still goes on.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateFrom, utilsEJB.getCurrentDBDate())) {
			List<RezervacDetail> lastCompletedRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(rezervac.getId());
			if(!Utils.isNullOrEmpty(lastCompletedRds)) {
				try {
					deletePlannedMovement(marinaProxy, rezervac.getId(), lastCompletedRds.get(0).getDatumDo(), false);
				} catch (CheckException e) {
					Logger.log(e);
				}
			}
		}
	}
	
	@Override
	public void moveReservation(MarinaProxy marinaProxy, Long idRezervac, List<Long> idPrivezList) {
		// Delegates straight to updateReservationBerths; no date, overlap or status checks run on
		// this path.
		updateReservationBerths(marinaProxy, idRezervac, idPrivezList);
	}
	
	/**
	 * Runs in its own transaction; a CheckException is logged and not rethrown.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void performFastCheckinOrCheckoutForBoatInNewTransaction(MarinaProxy marinaProxy, 
			FastBoatCheckData fastBoatCheckData, Long idPlovila, boolean inMarina) {
		try {
			performFastCheckinOrCheckoutForBoat(marinaProxy, fastBoatCheckData, idPlovila, inMarina);
		} catch (CheckException e) {
			Logger.log(e);
		}
	}
	
	private void performFastCheckinOrCheckoutForBoat(MarinaProxy marinaProxy,
			FastBoatCheckData fastBoatCheckData, Long idPlovila, boolean inMarina) throws CheckException {
		// This call uses the two-argument lookup, unlike the move and cancel paths. A boat with no
		// checked-in reservation, or a missing boat, is skipped silently.
		Rezervac rezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, idPlovila);
		if (Objects.isNull(rezervac)) {
			return;
		}
		
		Plovila boat = utilsEJB.findEntity(Plovila.class, idPlovila);
		if (Objects.isNull(boat)) {
			return;
		}
		
		// Only checkout is acted on, for a checked-in reservation whose boat is reported outside
		// the marina; every other combination does nothing.
		if (rezervac.isCheckin() && !inMarina) {
			performFastCheckoutForBoat(marinaProxy, rezervac, boat, fastBoatCheckData.getCheckoutDate());
		}
	}
	
	private void performFastCheckoutForBoat(MarinaProxy marinaProxy, Rezervac rezervac, Plovila boat, LocalDate checkoutDate) throws CheckException {
		// Only transit and contract reservations are checked out; any other kind is left
		// unchanged.
		if (rezervac.isTransit()) {
			performFastCheckoutForTransitBoat(marinaProxy, boat, checkoutDate);
		} else if (rezervac.isContract()) {
			performFastCheckoutForContractBoat(marinaProxy, boat, checkoutDate);
		}
	}
	
	private void performFastCheckoutForTransitBoat(MarinaProxy marinaProxy, Plovila boat, LocalDate checkoutDate) throws CheckException {
		// The LocalDate is converted to a Date, and the final departure is recorded with the
		// translated FAST_BOAT_CHECKOUT text as its comment.
		finalDepartureFromBoat(marinaProxy, boat, DateUtils.convertLocalDateToDate(checkoutDate), marinaProxy.getTranslation("FAST_BOAT_CHECKOUT"));
	}

	/*
	 * Moves a boat's contract or transit reservation through a temporary exit and the later return to
	 * its berth. Callers come in with movement data, a reservation id or a boat id. Boat-based calls
	 * look up the boat's single checked-in reservation, cut the dates to whole days and hand them to
	 * the reservation-level logic. That logic picks one of three return cases from the reservation's
	 * status, kind and dates. Reservation-detail rows are rewritten through the injected detail bean,
	 * and a vessel movement is recorded only when the date is today or earlier. The entity manager is
	 * flushed before the reservation is looked up again, so the new query sees the pending changes.
	 */
	/**
	 * Container-managed stateless bean, so each public call runs in the caller's transaction by
	 * default. The private helpers always share the transaction of the public method that called them.
	 */
	/**
	 * Puts the boat on a temporary exit from the checkout date until the next return day
	 * (FAST_BOAT_CHECKIN_RETURN_DAY setting) after the current date. Does nothing if the setting is not set.
	 * @param marinaProxy
	 * @param boat
	 * @param checkoutDate
	 * @throws CheckException
	 */
	private void performFastCheckoutForContractBoat(MarinaProxy marinaProxy, Plovila boat, LocalDate checkoutDate) throws CheckException {
		// A null value means no return day is configured, and the method then does nothing.
		Integer returnDayValue = settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.FAST_BOAT_CHECKIN_RETURN_DAY, false);
		if(Objects.isNull(returnDayValue)) {
			return;
		}

		LocalDate currentDate = utilsEJB.getCurrentDBLocalDate();
		DayOfWeek returnDay = DaysInWeek.fromValue(returnDayValue).getDayOfWeek();
		// TemporalAdjusters.next is strictly after the current date. If today is Monday and the
		// return day is Friday, the return date is four days later. If today is already the return
		// day, it falls seven days later.
		LocalDate returnDate = currentDate.with(TemporalAdjusters.next(returnDay));
		// The exit runs from the given checkout date, not from today, and always takes the
		// no-sublease path.
		temporaryExitFromBoat(marinaProxy, boat.getId_2(), DateUtils.convertLocalDateToDate(checkoutDate), DateUtils.convertLocalDateToDate(returnDate));
	}

	@Override
	public void contractReturnFromPlovilaMovementData(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// A non-zero reservation id with no boat id (null or 0) selects the reservation path. Any
		// other non-null boat id selects the boat path. If both ids are null, nothing happens.
		if(moveData.getIdRezervacije() != null && !moveData.getIdRezervacije().equals(0L) &&
				(moveData.getIdPlovila() == null || moveData.getIdPlovila().longValue() == 0)) {
			// The calculated dates become the return range, and the raw dates are passed on as the
			// times.
			contractReturn(marinaProxy, moveData.getIdRezervacije(), moveData.getDateFromCalc(), moveData.getDateToCalc(),
					moveData.getDateFrom(), moveData.getDateTo(), moveData.getPrivezi(), null);
		} else if(moveData.getIdPlovila() != null) {
			//za pogodbeni privez; pri tem se dateFrom in dateTo nista racunala
			contractReturnFromBoat(marinaProxy, moveData.getIdPlovila(), moveData.getDateFrom(), moveData.getDateTo(),
					moveData.getPrivezi(), moveData.getIdRezervacFrom());
		}
	}

	/**
	 * REQUIRES_NEW gives this call its own transaction, but only when it is invoked through the
	 * container. A CheckException is logged and swallowed, so it never reaches the caller or the
	 * container.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void contractReturnFromBoatInNewTransaction(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom) {
		try {
			contractReturnFromBoat(marinaProxy, idPlovila, dateFrom);
		} catch(CheckException e) {
			Logger.log(e);
		}
	}

	private void contractReturnFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom) throws CheckException {
		// With no berths given, the return goes to every contract berth held by the boat.
		List<Long> contractBerthIds = priveziEJB.getAllContractBerthIdsByIdPlovila(idPlovila);
		contractReturnFromBoat(marinaProxy, idPlovila, dateFrom, contractBerthIds);
	}

	@Override
	public void contractReturnFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, List<Long> berthIds) throws CheckException {
		contractReturnFromBoat(marinaProxy, idPlovila, dateFrom, null, berthIds);
	}

	private void contractReturnFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, List<Long> berthIds) throws CheckException {
		// A null source reservation here means no reversal is done after the return.
		contractReturnFromBoat(marinaProxy, idPlovila, dateFrom, dateTo, nnprivezEJB.getNnprivezPlovilaMovementDataListFromIdPrivezList(berthIds), null);
	}

	private void contractReturnFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, List<NnprivezPlovilaMovementData> berths, Long idRezervacFrom) throws CheckException {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		if(plovilo == null) {
			throw new CheckException(marinaProxy.getTranslation("VESSEL_DOES_NOT_EXIST"));
		}

		// Read before any of the later steps run, so the alarm confirmation at the end gets the
		// value as it was before the return.
		Date trenutnoDo = plovilo.getTrenutnoDo();
		Rezervac rezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, plovilo.getId_2(), true);

		// The public overload passes a null end date, which then defaults to the end of the
		// checked-in reservation.
		if(Objects.isNull(dateTo)) {
			dateTo = rezervac.getDatumDo();
		}

		// The range always covers at least one night. A return from 10 June to 10 June becomes 10
		// June to 11 June.
		Date returnDateFrom = Utils.truncDate(dateFrom);
		Date returnDateTo = CommonUtils.getTruncDateTo(dateTo);
		if(Utils.isEqualWithoutTimeInstance(returnDateFrom, returnDateTo)) {
			returnDateTo = Utils.addDaysToCurrentDateAndReturnNewDate(returnDateTo, 1);
		}

		contractReturn(marinaProxy, rezervac, returnDateFrom, returnDateTo, dateFrom, dateTo, berths, idRezervacFrom);
		// A future return only rewrites the reservation details. The physical vessel movement is
		// made only when the return date is today or earlier.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(returnDateFrom, utilsEJB.getCurrentDBDate())) {
			moveEJB.makeContractVesselReturn(marinaProxy, plovilo.getId_2(), dateFrom, dateTo, berths);
		}

		// Flushing lets the second lookup see the new state. Some return cases check the boat out
		// of the old reservation and check it into a new transit reservation, so the checked-in
		// reservation can differ from the one read before.
		em.flush();
		Rezervac newRezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, plovilo.getId_2(), true);
		RangeData checkinCheckoutTimes = getRangeDataFromCheckinCheckoutTimes(returnDateFrom, returnDateTo);
		updateVesselTemporaryDatesFromLastCompletedRezervacDetails(
				newRezervac, checkinCheckoutTimes.getDateFrom(), true, checkinCheckoutTimes.getDateTo());
		// Confirms the boat's contract-berth alarm, keyed by the boat id as text, against the
		// pre-return current-until date.
		alarmEJB.checkAndConfirmAlarm("CONTRACT_BERTH", plovilo.getId_2().toString(), trenutnoDo);
	}

	private void contractReturn(MarinaProxy marinaProxy, Long idRezervac, Date dateFrom, Date dateTo,
			Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths, Long idRezervacFrom) throws CheckException {
		// em.find returns null for an unknown id, and the checks below turn that into
		// RESERVATION_DOES_NOT_EXIST.
		Rezervac rezervac = em.find(Rezervac.class, idRezervac);
		contractReturn(marinaProxy, rezervac, dateFrom, dateTo, timeFrom, timeTo, berths, idRezervacFrom);
	}

	private void contractReturn(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo,
			Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths, Long idRezervacFrom) throws CheckException {
		// A missing end date falls back to the reservation's own end. A null reservation is left
		// for the checks to report.
		if(Objects.isNull(dateTo) && Objects.nonNull(rezervac)) {
			dateTo = rezervac.getDatumDo();
		}

		performChecksBeforeContractReturn(marinaProxy, rezervac, dateFrom, dateTo, berths);

		// The case is chosen in this order. A transit reservation currently on temporary exit goes
		// to the expired-contract case if it carries a contract id, otherwise to the plain transit
		// return. Failing that, a return date after the end date is handled as a late return, and
		// anything else as a return within the range. For example, with a reservation ending 31
		// May, a return on 5 June takes the late-return case.
		if(RezervacStatusRezervac.fromCode(rezervac.getStatusRezervac()) == RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD &&
				isTransitReservation(rezervac)) {
			if(rezervac.getIdPogodbe() != null) {
				//poteka tranzitna rezervacija pogodbe
				performContractReturnForExpiredContractReservation(marinaProxy, rezervac, dateFrom, timeFrom, berths);
			} else {
				//vrnitev plovila iz tranzitne rezervacije
				performReturnForTransitReservation(marinaProxy, rezervac, dateFrom, dateTo, berths);
			}
		} else if(Utils.isAfterWithoutTimeInstance(dateFrom, dateTo)) {
			//datum vrnitve je po datumu konca rezervacije pogodbe
			performContractReturnAfterNormalDateRange(marinaProxy, rezervac, dateFrom, timeFrom, berths);
		} else {
			//datum vrnitve je med datumom prihoda in datumom vrnitve rezervacije pogodbe
			performContractReturnInNormalDateRange(marinaProxy, rezervac, dateFrom, dateTo, berths);
		}

		// When the boat came from another reservation, that reservation is reversed with the
		// REZERVAC_RECEIVE storno type once the return is booked.
		if(Objects.nonNull(idRezervacFrom)) {
			doReversalOnRezervac(marinaProxy, idRezervacFrom, RezervacStornoType.REZERVAC_RECEIVE.getCode(), null);
		}

		if(Objects.nonNull(rezervac)) {
			// Income statistics are recomputed for the reservation after its details have changed.
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
	}

	/**
	 * Checks run in this order: the reservation exists, the start date is present, the end date is
	 * present, and the end is within the contract. Berths are checked last.
	 */
	private void performChecksBeforeContractReturn(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		if(Objects.isNull(rezervac)) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DOES_NOT_EXIST"));
		}

		if(Objects.isNull(dateFrom)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("DATE_OF_ARRIVAL")));
		}
		if(Objects.isNull(dateTo)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("DATE_TO")));
		}

		// Only contracts are limited. For a contract ending 30 June, a requested end of 2 July is
		// rejected with the contract end shown in the user's locale.
		if(rezervac.isContract() && Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_OR_EQUAL_TO_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_TO"),
					FormatUtils.formatDateByLocale(rezervac.getDatumDo(), marinaProxy.getLocale())));
		}

		checkMovementBerths(marinaProxy, berths);
	}

	/**
	 * Closes the contract reservation with a final departure and checks the boat into a new
	 * one-night transit reservation starting on the return date.
	 */
	private void performContractReturnForExpiredContractReservation(MarinaProxy marinaProxy, Rezervac rezervac,
			Date dateFrom, Date timeFrom, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		if(Utils.isAfterWithoutTimeInstance(dateFrom, currentDate)) {
			//datum prihoda ne sme biti pozneje kot trenutni datum
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_OR_EQUAL_TO_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_TO"),
					FormatUtils.formatDateByLocale(currentDate, marinaProxy.getLocale())));
		}

		List<RezervacDetail> lastCompleteTempExitRds =
				rezdetEJB.getLastCompletedTempExitRezervacDetailsByIdRezervac(rezervac.getId());
		// The first detail returned is taken as the last completed temporary exit. Its end becomes
		// the departure date unless there is none or it lies after today. With an exit that ended
		// on the 20th and today the 25th, the departure is the 20th. With an exit ending on the
		// 28th, the return date is used.
		Date lastCompleteTempExitDateTo = Utils.isNullOrEmpty(lastCompleteTempExitRds) ? null : lastCompleteTempExitRds.get(0).getDatumDo();
		Date departureDate = lastCompleteTempExitDateTo;
		if(departureDate == null || Utils.isAfterWithoutTimeInstance(departureDate, utilsEJB.getCurrentDBDate())){
			departureDate = dateFrom;
		}

		finalDeparture(marinaProxy, rezervac.getId(), departureDate);

		Rezervac transitRezervac =
				createTransitReservationFromBoat(marinaProxy, rezervac.getIdPlovila(), dateFrom,
						Utils.addDaysToCurrentDateAndReturnNewDate(dateFrom, 1), timeFrom, null, berths);
		// The new transit reservation is marked checked in, and its detail is checked in on the
		// reservation date.
		transitRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
		rezdetEJB.checkinRezervacDetail(transitRezervac, transitRezervac.getDatumRezervacije());
	}

	private void performReturnForTransitReservation(MarinaProxy marinaProxy, Rezervac rezervac,
			Date dateFrom, Date dateTo, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		// The reservation's new end is the return date itself. If the boat returns after the
		// planned end, the new end is the day after the return. With a planned end of the 10th, a
		// return on the 5th gives the 5th, and a return on the 12th gives the 13th.
		Date dateToFinal = Utils.isAfterWithoutTimeInstance(dateFrom, dateTo) ? Utils.addDaysToCurrentDateAndReturnNewDate(dateFrom, 1) : dateFrom;
		shortenOrExtendReservation(marinaProxy, rezervac, dateToFinal);
		// Flushed so the detail lookups in the in-range return see the shortened or extended
		// reservation.
		em.flush();
		performContractReturnInNormalDateRange(marinaProxy, rezervac, dateFrom, dateTo, berths);
	}

	/**
	 * Handles a return after the reservation's end: future dates are rejected, the boat is checked
	 * into its next stay, and the old reservation is checked out.
	 */
	private void performContractReturnAfterNormalDateRange(MarinaProxy marinaProxy, Rezervac rezervac,
			Date dateFrom, Date timeFrom, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		if(Utils.isAfterWithoutTimeInstance(dateFrom, currentDate)) {
			//datum prihoda ne sme biti pozneje kot trenutni datum
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_OR_EQUAL_TO_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_TO"),
					FormatUtils.formatDateByLocale(currentDate, marinaProxy.getLocale())));
		}

		// Finds the confirmed contract or transit reservations of the boat for the return date.
		// Only the first one returned is used.
		List<Rezervac> confirmedReservations =
				getAllConfirmedByDateRangeAndIdPlovila(
						Arrays.asList(RezervacVrsta.POGODBA.getCode(), RezervacVrsta.TRANZIT.getCode()),
						dateFrom, rezervac.getIdPlovila());
		Rezervac firstConfirmedRezervac = Utils.isNullOrEmptyOrFullOfNulls(confirmedReservations) ? null : confirmedReservations.get(0);
		// If the next stay is a contract, it is checked in and all its details are replaced by new
		// completed ones, from the return date to its end, on the given berths. Otherwise a
		// one-night transit reservation is created and checked in.
		if(firstConfirmedRezervac != null && RezervacVrsta.fromCode(firstConfirmedRezervac.getVrsta()) == RezervacVrsta.POGODBA) {
			firstConfirmedRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			rezdetEJB.deleteAllRezervacDetailByIdRezervac(marinaProxy, firstConfirmedRezervac.getId());
			rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, firstConfirmedRezervac, dateFrom,
					firstConfirmedRezervac.getDatumDo(), berths, YesNoKey.YES.engVal());
		} else {
			Rezervac transitRezervac =
					createTransitReservationFromBoat(marinaProxy, rezervac.getIdPlovila(), dateFrom,
							Utils.addDaysToCurrentDateAndReturnNewDate(dateFrom, 1), timeFrom, null, berths);
			transitRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			rezdetEJB.checkinRezervacDetail(transitRezervac, transitRezervac.getDatumRezervacije());
		}

		// The old reservation is always checked out, whichever way the next stay was handled.
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
	}

	private void performContractReturnInNormalDateRange(MarinaProxy marinaProxy, Rezervac rezervac,
			Date dateFrom, Date dateTo, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		List<RezervacDetail> lastCompleteTempExitRds =
				rezdetEJB.getLastCompletedTempExitRezervacDetailsByIdRezervac(rezervac.getId());
		// A return within the range needs a completed temporary exit to end. Without one the call
		// fails.
		if(Utils.isNullOrEmpty(lastCompleteTempExitRds)) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
		}

		RezervacDetail lastCompleteTempExitRd = lastCompleteTempExitRds.get(0);
		Date dateFromForGettingLastRdsAfterTempExit = null;
		// Returning on the day the exit began cancels the exit: its details are deleted and the
		// following stay is searched from the exit's end. Otherwise the exit is cut or stretched
		// to end on the return date, and the following stay is searched from the return date.
		if (Utils.isEqualWithoutTimeInstance(dateFrom, lastCompleteTempExitRd.getDatumOd())) {
			dateFromForGettingLastRdsAfterTempExit = lastCompleteTempExitRd.getDatumDo();
			//delete all reservation details from last temporary exit
			utilsEJB.deleteEntities(marinaProxy, lastCompleteTempExitRds);
		} else {
			dateFromForGettingLastRdsAfterTempExit = dateFrom;
			shortenOrExtendTempExitDuration(marinaProxy, rezervac, dateFrom);
		}

		List<RezervacDetail> firstRdsAfterTempExit =
				rezdetEJB.getRezervacDetailsByIdRezervacAndDateFrom(rezervac.getId(), dateFromForGettingLastRdsAfterTempExit);
		if(!Utils.isNullOrEmpty(firstRdsAfterTempExit)) {
			// The stay after the exit is deleted if the new period reaches its end, otherwise it
			// now starts at the new end. For a following stay from the 15th to the 30th, an end of
			// the 30th deletes it, while an end of the 20th leaves it running from the 20th to the
			// 30th.
			if (Utils.isAfterOrEqualWithoutTimeInstance(dateTo, firstRdsAfterTempExit.get(0).getDatumDo())) {
				utilsEJB.deleteEntities(marinaProxy, firstRdsAfterTempExit);
			} else {
				 rezdetEJB.updateRezervacDetailsDateFrom(firstRdsAfterTempExit, dateTo);
			}
		}

		// A return dated today or earlier is complete. A future one is stored as a checked-in
		// detail with no completion flag.
		boolean returnComplete = Utils.isBeforeOrEqualWithoutTimeInstance(dateFrom, utilsEJB.getCurrentDBDate());
		for(NnprivezPlovilaMovementData berth : berths) {
			// One detail is created per berth, so a return onto two berths creates two rows for
			// the same dates.
			rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(), berth.getIdPrivez(), dateFrom, dateTo,
					Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()), returnComplete ? YesNoKey.YES.engVal() : null, null);
		}

		// Merges the new details with adjacent periods of the reservation, so the return does not
		// leave split rows.
		rezdetEJB.joinConnectedPeriodsRezervacDetail(rezervac);

		// Only a completed return changes the reservation status and saves the reservation.
		if(returnComplete){
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			updateRezervac(marinaProxy, rezervac);
		}
	}

	@Override
	public void temporaryExitFromPlovilaMovementData(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// Uses the same dispatch as the return. Only the boat path carries the sublease flag,
		// parsed from its English yes/no text, and the sublease payment.
		if(moveData.getIdRezervacije() != null && !moveData.getIdRezervacije().equals(0L) &&
				(moveData.getIdPlovila() == null || moveData.getIdPlovila().longValue() == 0L)) {
			temporaryExit(marinaProxy, moveData.getIdRezervacije(), moveData.getDateFromCalc(), moveData.getDateToCalc(),
					moveData.getDateFrom(), moveData.getDateTo());
		} else if(moveData.getIdPlovila() != null) {
			//za pogodbeni privez; pri tem se dateFrom in dateTo nista racunala
			temporaryExitFromBoat(marinaProxy, moveData.getIdPlovila(), moveData.getDateFrom(), moveData.getDateTo(),
					StringUtils.getBoolFromEngStr(moveData.getSublease()), moveData.getSubleasePayment());
		}
	}

	/**
	 * Runs in its own transaction when invoked through the container. A CheckException is logged
	 * and not passed on.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void temporaryExitFromBoatInNewTransaction(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo){
		try {
			temporaryExitFromBoat(marinaProxy, idPlovila, dateFrom, dateTo);
		} catch(CheckException e) {
			Logger.log(e);
		}
	}

	/**
	 * Temporary exit of the boat's checked-in reservation without sublease.
	 * @param marinaProxy
	 * @param idPlovila
	 * @param dateFrom
	 * @param dateTo
	 * @throws CheckException
	 */
	private void temporaryExitFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo) throws CheckException {
		temporaryExitFromBoat(marinaProxy, idPlovila, dateFrom, dateTo, false, null);
	}

	/**
	 * Called from {@link #temporaryExitFromPlovilaMovementData(MarinaProxy, PlovilaMovementData)}
	 * @param marinaProxy
	 * @param idPlovila
	 * @param dateFrom
	 * @param dateTo
	 * @throws CheckException
	 */
	private void temporaryExitFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, boolean sublease, String subleasePayment) throws CheckException {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		if(plovilo == null) {
			throw new CheckException(marinaProxy.getTranslation("VESSEL_DOES_NOT_EXIST"));
		}

		// Unlike the return, a same-day exit is not widened to a full night here.
		Date tempExitDateFrom = Utils.truncDate(dateFrom);
		Date tempExitDateTo = CommonUtils.getTruncDateTo(dateTo);

		Rezervac rezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, plovilo.getId_2(), true);
		temporaryExit(marinaProxy, rezervac, tempExitDateFrom, tempExitDateTo, dateFrom, dateTo);

		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		// The vessel movement and the TEMPORARY_EXIT situation alarms are created only for exits
		// starting today or earlier. Future exits change only the reservation.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(tempExitDateFrom, currentDate)) {
			moveEJB.moveContractVesselOnTemporaryExit(marinaProxy, plovilo.getId_2(), dateFrom, dateTo, sublease, subleasePayment);
			vesselSituationEJB.insertVesselAlarmsForSituationsToBeResolved(marinaProxy, NdogodekType.TEMPORARY_EXIT, idPlovila, dateFrom);
		}

		// Uses the same reservation and the caller's raw dates, whereas the return path re-reads
		// the reservation and uses check-in and check-out times.
		updateVesselTemporaryDatesFromLastCompletedRezervacDetails(rezervac, dateFrom, true, dateTo);
	}

	/*
	 * Runs reservation life-cycle steps for a berth: temporary exits, final departures started from a
	 * reservation or from a boat, deleting a planned movement, and filling a reservation from berth
	 * and owner records. Each public entry point first validates its input and throws CheckException
	 * with a translated message. It then has rezdetEJB free, create, resize or delete the per-period
	 * detail rows and update the reservation status. Last, it recomputes the reservation's income
	 * statistics. Dates are compared without their time part against the database's current date,
	 * which decides whether a movement is actual and complete or only planned.
	 */
	/**
	 * Loads the reservation by id and delegates; a reservation that cannot be found reaches the
	 * checks as null and is rejected with RESERVATION_DOES_NOT_EXIST.
	 */
	private void temporaryExit(MarinaProxy marinaProxy, Long idRezervac, Date dateFrom, Date dateTo,
			Date timeFrom, Date timeTo) throws CheckException {
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		temporaryExit(marinaProxy, rezervac, dateFrom, dateTo, timeFrom, timeTo);
	}
	
	/**
	 * Order matters: validate first, then extend a transit reservation whose return falls after
	 * its end, flush, and only then clamp the dates and rewrite detail rows. Clamping moves a
	 * start after the reservation end back to that end, and an end before the reservation start
	 * forward to that start. Example: reservation 1st–10th, exit 12th–14th gives an exit period of
	 * 10th–14th.
	 */
	private void temporaryExit(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo,
			Date timeFrom, Date timeTo) throws CheckException {
		performChecksBeforeTemporaryExit(marinaProxy, rezervac, dateFrom, dateTo);
		// Only transit reservations are stretched to cover a return date beyond their end; other
		// kinds keep their end date.
		if(isTransitReservation(rezervac) && Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
			shortenOrExtendTransitReservation(marinaProxy, rezervac, dateTo);
			// Writes the extension to the database before the detail rows are read and rewritten
			// for the exit period.
			utilsEJB.flush();
		}
		Date dateFromTrimmed = Utils.isAfterWithoutTimeInstance(dateFrom, rezervac.getDatumDo()) ? rezervac.getDatumDo() : dateFrom;
		Date dateToTrimmed = Utils.isBeforeWithoutTimeInstance(dateTo, rezervac.getDatumRezervacije()) ? rezervac.getDatumRezervacije() : dateTo;
		performTemporaryExitForNormalDateRange(marinaProxy, rezervac, dateFromTrimmed, dateToTrimmed, timeFrom, timeTo);
		statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
	}
	
	/**
	 * The null check on the reservation must come first because the status check dereferences it.
	 * An exit that starts and ends on the same day passes; only a start strictly after the end is
	 * rejected. The boat must currently be checked in (REZERVACIJA_PRIJAVLJENA).
	 */
	private void performChecksBeforeTemporaryExit(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo) throws CheckException {
		if(Objects.isNull(rezervac)) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DOES_NOT_EXIST"));
		}
		if(Objects.isNull(dateFrom)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("EXIT_DATE")));
		}
		if(Objects.isNull(dateTo)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("PLANNED_DATE_OF_ARRIVAL")));
		}
		if(Utils.isAfterWithoutTimeInstance(dateFrom, dateTo)) {
			throw new CheckException(marinaProxy.getTranslation("EXIT_MUST_LAST_ONE_DAY"));
		}
		if(!NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_IS_NOT_IN_MARINA"));
		}
	}
	
	/**
	 * Frees the existing detail rows for the exit period and inserts one temporary-exit row in
	 * their place. The exit counts as done when it starts on or before today. Example: today is
	 * the 5th, so an exit from the 5th is complete, while one from the 6th is only planned and
	 * leaves the reservation status unchanged.
	 */
	private void performTemporaryExitForNormalDateRange(MarinaProxy marinaProxy, Rezervac rezervac,
			Date dateFrom, Date dateTo, Date timeFrom, Date timeTo) {
		rezdetEJB.freeRezervacDetailForRezervac(marinaProxy, rezervac, dateFrom, dateTo);
		
		boolean tempExitComplete = Utils.isBeforeOrEqualWithoutTimeInstance(dateFrom, utilsEJB.getCurrentDBDate());
		rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(), null, dateFrom, dateTo, 
				timeFrom, timeTo, Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()), 
				tempExitComplete ? YesNoKey.YES.engVal() : null, null);
		// Called after the insert so the new row can be merged with adjacent periods of the
		// reservation.
		rezdetEJB.joinConnectedPeriodsRezervacDetail(rezervac);
		if(tempExitComplete) {
			// Once the exit has happened, detail rows from the return date on are marked not
			// complete, and the reservation itself takes the temporary-exit status.
			rezdetEJB.setUncompleteRezervacDetailsFromDate(marinaProxy, rezervac, dateTo);
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode());
			updateRezervac(marinaProxy, rezervac);
		}
	}

	/**
	 * A non-zero reservation id with no boat id (null or 0) departs only that reservation, using
	 * the date without its time. Any other non-null boat id takes the boat path, even when a
	 * reservation id is also set. With neither id, nothing happens.
	 */
	@Override
	public void finalDepartureFromPlovilaMovementData(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		if(moveData.getIdRezervacije() != null && !moveData.getIdRezervacije().equals(0L) && 
				(moveData.getIdPlovila() == null || moveData.getIdPlovila() == 0)) {
			finalDeparture(marinaProxy, moveData.getIdRezervacije(), Utils.truncDate(moveData.getDateTo()));
		} else if(moveData.getIdPlovila() != null) {
			finalDepartureFromBoat(marinaProxy, moveData.getIdPlovila(), moveData.getDateTo(), moveData.getComment(), 
					moveData.getDepartureReasons(), moveData);
		}
	}
	
	/**
	 * This path always inserts the final-departure event and passes the caller's moveData, so the
	 * caller receives the closed reservation's id.
	 */
	private void finalDepartureFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date departureDate, 
			String reason, List<NndepartureReason> departureReasons, PlovilaMovementData moveData) throws CheckException {
		finalDepartureFromBoat(marinaProxy, em.find(Plovila.class, idPlovila), departureDate, reason, true, departureReasons, moveData);
	}
	
	private void finalDepartureFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date departureDate, String reason) throws CheckException {
		finalDepartureFromBoat(marinaProxy, em.find(Plovila.class, idPlovila), departureDate, reason);
	}
	
	/**
	 * A fresh PlovilaMovementData is passed, so the reservation id written into it is not seen by
	 * the caller.
	 */
	private void finalDepartureFromBoat(MarinaProxy marinaProxy, Plovila plovilo, Date departureDate, 
			String reason) throws CheckException {
		finalDepartureFromBoat(marinaProxy, plovilo, departureDate, reason, true, null, new PlovilaMovementData());
	}

	@Override
	public void finalDepartureFromBoat(MarinaProxy marinaProxy, Plovila plovilo, Date departureDate, 
			String reason, boolean insertFinalDepartureEvent, List<NndepartureReason> departureReasons,
			PlovilaMovementData moveData) throws CheckException {
		if(plovilo == null) {
			throw new CheckException(marinaProxy.getTranslation("VESSEL_DOES_NOT_EXIST"));
		}
		// The truncated date drives comparisons, the event, the note and alarms, while the boat's
		// trenutnoDo keeps the full departureDate with its time.
		Date finalDepartureDate = Utils.truncDate(departureDate);
		
		// A departure dated today or earlier is an actual movement: only then is the vessel
		// movement recorded and alarms raised, and the event is COMPLETED rather than UNCOMPLETED.
		boolean actualMovement = Utils.isBeforeOrEqualWithoutTimeInstance(finalDepartureDate, utilsEJB.getCurrentDBDateWithoutTime());
		Long idDogodka = null;
		if(actualMovement) {
			// Stays null for a future departure, so the event is inserted without a linked
			// movement.
			idDogodka = moveEJB.makeVesselFinalDeparture(marinaProxy, plovilo.getId_2(), departureDate, reason);
			vesselSituationEJB.insertVesselAlarmsForSituationsToBeResolved(marinaProxy, NdogodekType.FINAL_DEPARTURE, plovilo.getId_2(), finalDepartureDate);
		}
		// The boat may have no checked-in reservation; the boat fields, event and note are still
		// updated in that case.
		Rezervac rezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, plovilo.getId_2(), false);
		if(rezervac != null) {
			// Written back before the departure so callers of the public entry point learn which
			// reservation was closed.
			moveData.setIdRezervacije(rezervac.getId());
			finalDeparture(marinaProxy, rezervac, departureDate);
		}
		plovilo.setTrenutnoDo(departureDate);
		em.merge(plovilo);
		if(insertFinalDepartureEvent) {
			vesselFinalDepartureEJB.insertFinalDepartureEventWithReasonsForBoat(marinaProxy, plovilo, 
					DateUtils.convertDateToLocalDate(finalDepartureDate),
					idDogodka, reason, actualMovement ? NnfinalDepartureStatus.FinalDepartureStatus.COMPLETED : NnfinalDepartureStatus.FinalDepartureStatus.UNCOMPLETED, 
							departureReasons);
		}
		if(settingsEJB.isWriteFinalDepartureToBoatNote(false)) {
			String vesselNote = marinaProxy.getTranslation("FINAL_DEPARTURE_ON", FormatUtils.formatDateByLocale(finalDepartureDate, marinaProxy.getLocale()));
			// A non-blank reason is appended on its own lines after a translated heading; a blank
			// reason leaves just the dated sentence.
			if(!StringUtils.isBlank(reason)) {
				vesselNote = new StringBuilder(String.valueOf(vesselNote)).append("\n").append(marinaProxy.getTranslation("REASON_FOR_DEPARTURE")).append(":\n").append(reason).toString();
			}
			vesselNoteEJB.insertNote(marinaProxy, plovilo.getId_2(), vesselNote);
		}
		if(rezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
	}
	
	private void finalDeparture(MarinaProxy marinaProxy, Long idRezervac, Date departureDate) throws CheckException {
		finalDeparture(marinaProxy, em.find(Rezervac.class, idRezervac), departureDate);
	}
	
	/**
	 * Steps run in order: truncate, validate, possibly cancel and stop, otherwise move the end
	 * date. The status becomes checked out only when departure is today or earlier, so a future
	 * departure changes dates but keeps the boat checked in.
	 */
	private void finalDeparture(MarinaProxy marinaProxy, Rezervac rezervac, Date date) throws CheckException {
		Date departureDate = Utils.truncDate(date);
		doChecksBeforeFinalDeparture(marinaProxy, rezervac, departureDate);
		if(cancelReservationOnFinalDepartureIfNeeded(marinaProxy, rezervac, departureDate)) {
			return;
		}
		shortenOrExtendReservationOnFinalDeparture(marinaProxy, rezervac, departureDate);
		if(Utils.isBeforeOrEqualWithoutTimeInstance(departureDate, utilsEJB.getCurrentDBDateWithoutTime())) {
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
		}
		updateRezervac(marinaProxy, rezervac);
		rezdetEJB.joinConnectedPeriodsRezervacDetail(rezervac);
		if(Objects.nonNull(rezervac)) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
	}
	
	/**
	 * A departure on the reservation's start date is allowed; only an earlier date is rejected.
	 * The reservation must also be a checked-in one.
	 */
	private void doChecksBeforeFinalDeparture(MarinaProxy marinaProxy, Rezervac rezervac, Date departureDate) throws CheckException {
		if(Objects.isNull(rezervac)) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DOES_NOT_EXIST"));
		}
		if(Objects.isNull(departureDate)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DEPARTURE_DATE")));
		}
		if(Utils.isBeforeWithoutTimeInstance(departureDate, rezervac.getDatumRezervacije())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_EQUAL_OR_HIGHER_THAN_ANOTHER_VALUE", 
					marinaProxy.getTranslation("DEPARTURE_DATE"), marinaProxy.formatDate(rezervac.getDatumRezervacije())));
		}
		if(!isCheckinRezervac(rezervac)) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_IS_NOT_IN_MARINA"));
		}
	}
	
	/**
	 * Stornira rezervacijo, če je datum odhoda pred datumom od rezervacije, ali če je enak datumu od rezervacije
	 * in se rezervacija ne prikazuje na dan prihoda in odhoda ali pa je tranzitna rezervacija nastala iz pogodbe.
	 * Pri pogodbi stornira tudi prvo potrjeno tranzitno rezervacijo za isto plovilo po njej.
	 * @return true, če je bila rezervacija stornirana, sicer false
	 * @throws CheckException 
	 */
	private boolean cancelReservationOnFinalDepartureIfNeeded(MarinaProxy marinaProxy, Rezervac rezervac, Date departureDate) throws CheckException {
		// Example with a reservation starting on the 10th: departure on the 9th always cancels.
		// Departure on the 10th cancels only when same-day display is off or the reservation is a
		// transit one generated from a contract. Departure on the 11th returns false, and the
		// caller then moves the end date instead.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(departureDate, rezervac.getDatumRezervacije())) {
			boolean beforeDateCancelCondition = Utils.isBeforeWithoutTimeInstance(departureDate, rezervac.getDatumRezervacije());
			boolean sameDateCancelCondition = Utils.isEqualWithoutTimeInstance(departureDate, rezervac.getDatumRezervacije()) && 
					(!settingsEJB.isShowRezervacOnReceiveAndDepartureOnSameDay(false) || wasTransitReservationGeneratedFromContract(rezervac));
			if(beforeDateCancelCondition || sameDateCancelCondition) {
				cancelRezervac(marinaProxy, rezervac, RezervacOdpovedType.SHORTEN_REZERVAC_FROM_END_BEFORE_START_DATE.getCode(), null);
				// For a contract, the first confirmed transit reservation for the same boat after
				// it is reversed with a storno type rather than cancelled with a cancellation
				// type.
				if(isContractReservation(rezervac)) {
					Rezervac transitAfterContractRezervac = getFirstConfirmedRezervacAfterRezervacForSameBoatIfAny(
							marinaProxy, rezervac, RezervacVrsta.TRANZIT.getCode());
					if(Objects.nonNull(transitAfterContractRezervac)) {
						doReversalOnRezervac(marinaProxy, transitAfterContractRezervac, 
								RezervacStornoType.SHORTEN_REZERVAC_FROM_END_BEFORE_START_DATE.getCode(), null);
					}
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True only for a transit reservation whose generating reservation is found and is a contract.
	 */
	private boolean wasTransitReservationGeneratedFromContract(Rezervac rezervac) {
		if(!rezervac.isTransit()) {
			return false;
		}
		Rezervac rezervacGeneratedFrom = utilsEJB.findEntity(Rezervac.class, rezervac.getIdRezervacGen());
		if(Objects.nonNull(rezervacGeneratedFrom) && rezervacGeneratedFrom.isContract()) {
			return true;
		}
		return false;
	}
	
	/**
	 * A departure today or earlier uses the simplified check-in shortening, which also receives
	 * the actual departure date. A future departure only moves the reservation end through the
	 * general shorten-or-extend call.
	 */
	private void shortenOrExtendReservationOnFinalDeparture(MarinaProxy marinaProxy, Rezervac rezervac, Date departureDate) throws CheckException {
		Date newDateToForDeparture = getNewDateToOnDepartureFromRezervac(rezervac, departureDate);
		if(Utils.isBeforeOrEqualWithoutTimeInstance(departureDate, utilsEJB.getCurrentDBDateWithoutTime())) {
			shortenOrExtendCheckinReservationFromEndSimplified(marinaProxy, rezervac, newDateToForDeparture, 
					departureDate, false, false, null);
		} else {
			shortenOrExtendReservation(marinaProxy, rezervac, newDateToForDeparture);
		}
	}
	
	/**
	 * Vrne dan po datumu odhoda, če se rezervacija prikazuje na dan prihoda in odhoda, je odhod na datum od
	 * in vrsta rezervacije ni aktivna na zadnji dan, ali če pogodba velja še na dan odhoda; sicer vrne datum odhoda.
	 */
	private Date getNewDateToOnDepartureFromRezervac(Rezervac rezervac, Date departureDate) {
		// Example: same-day display is on, the reservation starts on the 10th and departure is on
		// the 10th. If its kind is unknown or not active on the last day, the new end is the 11th.
		if(settingsEJB.isShowRezervacOnReceiveAndDepartureOnSameDay(false) && Utils.isEqualWithoutTimeInstance(rezervac.getDatumRezervacije(), departureDate)) {
			NvrstaRezervac reservationKind = utilsEJB.findEntity(NvrstaRezervac.class, rezervac.getVrsta());
			if(Objects.isNull(reservationKind) || !StringUtils.getBoolFromEngStr(reservationKind.getActiveLastDay())) {
				return Utils.addDaysToCurrentDateAndReturnNewDate(departureDate, 1);
			}
		}
		// Example: the setting is on and a contract runs 10th–20th. A departure on the 15th, or on
		// either boundary day since both ends are inclusive, gives a new end one day later, the
		// 16th.
		if(settingsEJB.isContractStillValidOnDepartureDate(false) && rezervac.isContract() && 
				Utils.isBetweenDatesWithoutTimeInstance(departureDate, rezervac.getDatumRezervacije(), rezervac.getDatumDo(), true, true)) {
			return Utils.addDaysToCurrentDateAndReturnNewDate(departureDate, 1);
		}
		return departureDate;
	}
	
	/**
	 * Deletes the detail rows starting at dateFrom; it does nothing when there are none or the
	 * reservation is missing. Only the first row's status and completion are checked: it must be
	 * checked-in or temporary-exit and not yet complete.
	 */
	@Override
	public void deletePlannedMovement(MarinaProxy marinaProxy, Long idRezervac, Date dateFrom, boolean updateTempDateTo) throws CheckException {
		List<RezervacDetail> plannedMovementRds = rezdetEJB.getRezervacDetailsByIdRezervacAndDateFrom(idRezervac, dateFrom);
		if(Utils.isNullOrEmpty(plannedMovementRds)) {
			return;
		}
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		if(rezervac == null) {
			return;
		}
		RezervacDetail firstPlannedMovementRd = plannedMovementRds.get(0);
		if(!NumberUtils.isEqualTo(firstPlannedMovementRd.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))
				&& !NumberUtils.isEqualTo(firstPlannedMovementRd.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()))) {
			throw new CheckException(marinaProxy.getTranslation("WRONG_RESERVATION_STATUS"));
		}
		if(StringUtils.getBoolFromEngStr(firstPlannedMovementRd.getComplete())) {
			throw new CheckException(marinaProxy.getTranslation("MOVEMENT_WAS_ALREADY_COMPLETED"));
		}
		utilsEJB.deleteEntities(marinaProxy, plannedMovementRds);
		// The deleted ids are passed so the following query does not return those rows again.
		List<Long> plannedMovementRdIds = plannedMovementRds.stream().map(RezervacDetail::getIdRezervacDetail).collect(Collectors.toList());
		List<RezervacDetail> beforePlannedMovementRds = rezdetEJB
				.getRezervacDetailsByIdRezervacAndDateToExcludedByIdList(idRezervac, dateFrom, plannedMovementRdIds);
		// The neighbouring rows the query returns take over the deleted period's end date, so no
		// gap is left. Example: rows 1st–5th and a planned exit 5th–8th become one row running to
		// the 8th.
		if(!Utils.isNullOrEmpty(beforePlannedMovementRds)) {
			rezdetEJB.updateRezervacDetailsDateTo(beforePlannedMovementRds, firstPlannedMovementRd.getDatumDo());
		}
		rezdetEJB.joinConnectedPeriodsRezervacDetail(rezervac);
		// Optionally recalculates the vessel's temporary dates from the remaining completed detail
		// rows.
		if(updateTempDateTo) {
			updateVesselTemporaryDatesFromLastCompletedRezervacDetails(rezervac, null, true, null);
		}
	}
	
	/**
	 * Sets the period, kind and status, and always overwrites the creator and creation time with
	 * the current user and the database's current date.
	 */
	private void fillRezervacWithCommonData(Rezervac rezervac, MarinaProxy marinaProxy, Date datumRezervacije, Date datumDo,
			Date timeFrom, Date timeTo, String vrsta, Long statusRezervac) {
		rezervac.setDatumRezervacije(datumRezervacije);
		rezervac.setDatumDo(datumDo);
		rezervac.setTimeFrom(timeFrom);
		rezervac.setTimeTo(timeTo);
		rezervac.setUserKreiranja(marinaProxy.getUser());
		rezervac.setDatumKreiranja(utilsEJB.getCurrentDBDate());
		rezervac.setVrsta(vrsta);
		rezervac.setStatusRezervac(statusRezervac);
	}
	
	private void fillRezervacWithBerthData(Rezervac rezervac, Long idPrivez, String objekt, String nPriveza) {
		rezervac.setIdPrivez(idPrivez);
		rezervac.setNobjekt(objekt);
		rezervac.setPrivez(nPriveza);
	}
	
	/**
	 * A null berth leaves the reservation's berth fields unchanged.
	 */
	@Override
	public void fillRezervacWithBerthData(Rezervac rezervac, Nnprivez nnprivez) {
		if(nnprivez != null) {
			fillRezervacWithBerthData(rezervac, nnprivez.getIdPrivez(), nnprivez.getObjekt(), nnprivez.getNPriveza());
		}
	}
	
	/**
	 * A null owner leaves the reservation unchanged. A missing owner id is stored as 0, both naziv
	 * and priimek take the surname, and the mobile phone comes from the owner's telex field.
	 */
	@Override
	public void fillRezervacWithOwnerData(Rezervac rezervac, Kupci kupci) {
		if(kupci != null) {
			rezervac.setIdLastnika(NumberUtils.zeroIfNull(kupci.getId_2()));
			rezervac.setNaziv(kupci.getPriimek());
			rezervac.setPriimek(kupci.getPriimek());
			rezervac.setIme(kupci.getIme());
			rezervac.setEmail(kupci.getEmail());
			rezervac.setTelefon(kupci.getTelefon1());
			rezervac.setMobilePhone(kupci.getTelex());
			rezervac.setNaslov(kupci.getNaslov());
			rezervac.setMesto(kupci.getMesto());
			rezervac.setPosta(kupci.getPosta());
			rezervac.setState(kupci.getState());
			rezervac.setIdState(kupci.getIdState());
			rezervac.setNdrzava(kupci.getNdrzava());
			rezervac.setYachtClubId(kupci.getYachtClubId());
			rezervac.setKodaJezika(kupci.getKodaJezika());
			rezervac.setCodeReferral(kupci.getCodeReferral());
			rezervac.setPet(kupci.getPet());
		}
	}

	/*
	 * Moves reservation data between reservation, vessel and owner entities, and runs filtered count
	 * and list queries over the reservation view. Copy methods map fields one to one in either
	 * direction; for a stored reservation they also pull its attached documents. Insert and update
	 * methods persist the owner or vessel first and then write the result back into the managed
	 * reservation found by id. The count and list queries share one WHERE builder, so paging totals
	 * always match the rows listed.
	 */
	/**
	 * Reservation handling: copying vessel and owner data between reservations, vessels
	 * and owners, creating and updating linked records, assigning berths, and building
	 * and running the filtered queries over reservation views.
	 */
	/**
	 * Does nothing when the vessel is null. A vessel whose id is null sets the reservation's
	 * vessel id to 0, not null.
	 */
	@Override
	public void fillRezervacWithVesselData(Rezervac rezervac, Plovila plovila) {
		if (plovila != null) {
			rezervac.setIdPlovila(NumberUtils.zeroIfNull(plovila.getId_2()));
			rezervac.setPlovilo(plovila.getIme());
			rezervac.setDolzina(plovila.getDolzina());
			rezervac.setSirina(plovila.getSirina());
			rezervac.setVisina(plovila.getVisina());
			rezervac.setGrez(plovila.getGrez());
			rezervac.setNtip(plovila.getNtip());
			rezervac.setLastPort(plovila.getLastPort());
			rezervac.setNextPort(plovila.getNextPort());
			rezervac.setRegNum(plovila.getRegistrskaN());
			rezervac.setIdInsuranceType(plovila.getIdInsuranceType());
			rezervac.setnZavarovalnePolice(plovila.getNZavarovalnePolice());
			rezervac.setDatumZavarovanje(plovila.getDatumZavarovanje());
			rezervac.setInsuranceCompany(plovila.getZavarovalnica());
			rezervac.setInsurancePolicyName(plovila.getInsurancePolicyName());
			rezervac.setInsuranceAmount(plovila.getZavarovalnaVsota());
			rezervac.setExcessAmount(plovila.getExcessAmount());
			rezervac.setIdTipa(plovila.getIdTipa());
			rezervac.setIdProizvajalca(plovila.getIdProizvajalca());
			rezervac.setIdAmperageType(plovila.getIdAmperageType());
			rezervac.setFuelType(plovila.getFuelType());
		}
	}

	/**
	 * Overwrites each owner field with the reservation's value, nulls included. The reservation's
	 * mobile phone goes into the owner's telex field.
	 */
	@Override
	public void setOwnerDataFromRezervac(Kupci kupci, Rezervac rezervac) {
		kupci.setPriimek(rezervac.getPriimek());
		kupci.setIme(rezervac.getIme());
		kupci.setEmail(rezervac.getEmail());
		kupci.setTelefon1(rezervac.getTelefon());
		kupci.setTelex(rezervac.getMobilePhone());
		kupci.setNaslov(rezervac.getNaslov());
		kupci.setMesto(rezervac.getMesto());
		kupci.setPosta(rezervac.getPosta());
		kupci.setState(rezervac.getState());
		kupci.setIdState(rezervac.getIdState());
		kupci.setNdrzava(rezervac.getNdrzava());
		kupci.setYachtClubId(rezervac.getYachtClubId());
		kupci.setKodaJezika(rezervac.getKodaJezika());
		kupci.setCodeReferral(rezervac.getCodeReferral());
		kupci.setPet(rezervac.getPet());
		// An enquiry is created only when the reservation has owner enquiry data, so owners
		// without it keep a null enquiry.
		if (rezervac.areAnyOwnerEnquiryFieldsFilled()) {
			Enquiry enquiry = kupci.getEnquiry();
			if (Objects.isNull(enquiry)) {
				enquiry = new Enquiry();
				kupci.setEnquiry(enquiry);
			}
			enquiry.setPreferredSide(rezervac.getPreferredSide());
		}
		// Only a stored reservation is searched for its active documents, which replace the
		// owner's file list; a new entry leaves the owner's files as they were.
		if (!rezervac.isNewEntry()) {
			List<DocumentFile> rezervacFiles = documentFileEJB.getAllActiveDocumentFilesByTablenameAndIdMaster("REZERVAC", rezervac.getId());
			kupci.setOwnerFiles(ownerFileEJB.createOwnerFilesFromDocumentFiles(rezervacFiles));
		}
	}
	
	/**
	 * A known vessel is loaded and linked to this reservation. Otherwise a new vessel is built
	 * from the reservation's fields and returned without being persisted.
	 */
	private Plovila getVesselFromRezervac(MarinaProxy marinaProxy, Rezervac rezervac) {
		if (rezervac.isVesselKnown()) {
			Plovila plovila = utilsEJB.findEntity(Plovila.class, rezervac.getIdPlovila());
			plovila.setIdRezervac(rezervac.getId());
			return plovila;
		} else {
			Plovila plovila = new Plovila();
			setVesselDataFromRezervac(marinaProxy, plovila, rezervac);
			return plovila;
		}
	}

	/**
	 * Mirrors fillRezervacWithVesselData in the other direction and also links the vessel back to
	 * the reservation id.
	 */
	@Override
	public void setVesselDataFromRezervac(MarinaProxy marinaProxy, Plovila plovila, Rezervac rezervac) {
		plovila.setIdRezervac(rezervac.getId());
		plovila.setIme(rezervac.getPlovilo());
		plovila.setDolzina(rezervac.getDolzina());
		plovila.setSirina(rezervac.getSirina());
		plovila.setVisina(rezervac.getVisina());
		plovila.setGrez(rezervac.getGrez());
		plovila.setNtip(rezervac.getNtip());
		plovila.setLastPort(rezervac.getLastPort());
		plovila.setNextPort(rezervac.getNextPort());
		plovila.setRegistrskaN(rezervac.getRegNum());
		plovila.setIdInsuranceType(rezervac.getIdInsuranceType());
		plovila.setNZavarovalnePolice(rezervac.getnZavarovalnePolice());
		plovila.setDatumZavarovanje(rezervac.getDatumZavarovanje());
		plovila.setZavarovalnica(rezervac.getInsuranceCompany());
		plovila.setInsurancePolicyName(rezervac.getInsurancePolicyName());
		plovila.setZavarovalnaVsota(rezervac.getInsuranceAmount());
		plovila.setExcessAmount(rezervac.getExcessAmount());
		plovila.setIdTipa(rezervac.getIdTipa());
		plovila.setIdProizvajalca(rezervac.getIdProizvajalca());
		plovila.setIdAmperageType(rezervac.getIdAmperageType());
		plovila.setFuelType(rezervac.getFuelType());
		// Takes the most recent active boat insurance document of a stored reservation. The
		// vessel's insurance file data becomes null when none exists.
		if (!rezervac.isNewEntry()) {
			DocumentFile boatInsurance = documentFileEJB.getLastActiveDocumentFileByTablenameAndIdMasterAndIdType(marinaProxy, "REZERVAC", 
					rezervac.getId(), DocumentFile.IdType.BOAT_INSURANCE);
			plovila.setBoatInsuranceFileData(Objects.isNull(boatInsurance) ? null : boatInsurance.getFileData());
		}
	}

	@Override
	public void createNewOwnerAndBoatFromReservation(MarinaProxy marinaProxy, Rezervac rezervac) {
		// The owner is created before the vessel so that the new vessel at the next step is given
		// the id taken from the just inserted owner.
		if (!rezervac.isOwnerKnown()) {
			Kupci owner = new Kupci();
			setOwnerDataFromRezervac(owner, rezervac);
			kupciEJB.insertKupci(marinaProxy, owner);
			rezervac.setIdLastnika(owner.getId_2());
		}
		if (!rezervac.isVesselKnown()) {
			Plovila plovila = new Plovila();
			plovila.setIdLastnika(rezervac.getIdLastnika());
			setVesselDataFromRezervac(marinaProxy, plovila, rezervac);
			plovilaEJB.insertPlovila(marinaProxy, plovila);
			rezervac.setIdPlovila(plovila.getId_2());
		}
	}
	
	/**
	 * Inserts first, then copies the owner into the reservation; if the reservation id is not
	 * found, only the insert happens. The returned id is whatever insertKupci returns.
	 */
	@Override
	public Long insertOwnerAndUpdateRezervacWithOwnerData(MarinaProxy marinaProxy, Long idRezervac, Kupci kupci) {
		Long idLastnika = kupciEJB.insertKupci(marinaProxy, kupci);
		updateRezervacWithOwnerData(idRezervac, kupci);
		return idLastnika;
	}
	
	@Override
	public Long insertVesselAndUpdateRezervacWithVesselData(MarinaProxy marinaProxy, Long idRezervac, Plovila plovila) {
		Long idPlovila = plovilaEJB.insertPlovila(marinaProxy, plovila);
		updateRezervacWithVesselData(idRezervac, plovila);
		return idPlovila;
	}

	/**
	 * If the ownership change throws UserInputRequiredException, the reservation is left without
	 * the new owner data until the call is repeated with the needed user decisions.
	 */
	@Override
	public void changeOwnershipAndUpdateRezervacWithOwnerData(MarinaProxy marinaProxy, UserDecisions userDecisions, Long idRezervac, Kupci kupci, Long idPlovila) throws UserInputRequiredException {
		plovilaEJB.changeOwnershipOfVessel(marinaProxy, userDecisions, idPlovila, kupci.getId_2());
		updateRezervacWithOwnerData(idRezervac, kupci);
	}

	/**
	 * em.find returns a managed entity, so the copied fields are written when the transaction
	 * commits, with no explicit merge. An unknown id is silently ignored.
	 */
	@Override
	public void updateRezervacWithOwnerData(Long idRezervac, Kupci kupci) {
		Rezervac rezervac = em.find(Rezervac.class, idRezervac);
		if (rezervac != null) {
			fillRezervacWithOwnerData(rezervac, kupci);
		}
	}

	@Override
	public void updateRezervacWithVesselData(Long idRezervac, Plovila plovila) {
		Rezervac rezervac = em.find(Rezervac.class, idRezervac);
		if (rezervac != null) {
			fillRezervacWithVesselData(rezervac, plovila);
		}
	}

	/**
	 * A null or empty list returns at once and changes nothing. Only the first berth id is copied
	 * into the reservation itself, while the whole list goes to the reservation details. For
	 * example, ids [12, 15] put berth 12 on the reservation and both berths on its details.
	 */
	@Override
	public void updateReservationBerths(MarinaProxy marinaProxy, Long idRezervac, List<Long> idPrivezList) {
		if (Utils.isNullOrEmpty(idPrivezList)) {
			return;
		}
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		Nnprivez berth = utilsEJB.findEntity(Nnprivez.class, idPrivezList.get(0));
		
		fillRezervacWithBerthData(rezervac, berth);
		rezdetEJB.updateRezervacDetailFromRezervacAndBerths(marinaProxy, rezervac, idPrivezList);
	}
	
	@Override
	public Long getVRezervacFilterResultsCount(MarinaProxy marinaProxy, VRezervac vRezervacFilterData) {
		// The count reuses the list query's WHERE clause without sorting, so a count of 40 means
		// 40 rows are available to page through.
		String queryStr = createQueryStringWithoutSortCondition(vRezervacFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, vRezervacFilterData, queryStr);
		return query.getSingleResult();
	}

	/**
	 * The sort criteria are built for alias "V", the alias used in the generated query. Passing -1
	 * for both startIndex and count returns every row; any other pair pages the result.
	 */
	@Override
	public List<VRezervac> getVRezervacFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VRezervac vRezervacFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getRezervacSortCriteria(marinaProxy, "V", propSortStates);
		String queryStr = createQueryStringWithoutSortCondition(vRezervacFilterData, false) + sortCriteria;
		TypedQuery<VRezervac> query = setParametersAndReturnQuery(marinaProxy, VRezervac.class, vRezervacFilterData, queryStr);
		
		List<VRezervac> resultList;
		if (startIndex == -1 && count == -1) {
			resultList = query.getResultList();
		} else {
			resultList = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		// Calculated values are applied after paging, so only the returned page is processed.
		setCalculatedValuesToRezervacResultList(marinaProxy, vRezervacFilterData, resultList);
		return resultList;
	}
	
	/**
	 * The count form counts idRezervacDetail, which the WHERE clause always requires to be
	 * non-null.
	 */
	private String createQueryStringWithoutSortCondition(VRezervac vRezervacFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(V.idRezervacDetail) FROM VRezervac V ");
		} else {
			queryBuilder.append("SELECT V FROM VRezervac V ");
		}
		queryBuilder.append(createWhereQueryForVRezervacByFilter(vRezervacFilterData));
		return queryBuilder.toString();
	}
	
	/**
	 * Each clause is added only when its filter value is set. Every named parameter added here
	 * must be bound under the same name, and under the same condition, in
	 * setParametersAndReturnQuery, or the query cannot run.
	 */
	private String createWhereQueryForVRezervacByFilter(VRezervac vRezervacFilterData) {
		StringBuilder queryBuilder = new StringBuilder();
		// This fixed first condition lets every later clause start with AND.
		queryBuilder.append("WHERE V.idRezervacDetail IS NOT NULL ");

		if (!StringUtils.isBlank(vRezervacFilterData.getPlovilo())) {
			queryBuilder.append("AND UPPER(V.plovilo) LIKE :plovilo ");
		}
		if (!StringUtils.isBlank(vRezervacFilterData.getRegistrskaN())) {
			queryBuilder.append("AND UPPER(V.registrskaN) LIKE :registrskaN ");
		}
		if (!StringUtils.isBlank(vRezervacFilterData.getNaziv())) {
			queryBuilder.append("AND UPPER(V.naziv) LIKE :naziv ");
		}
		if (vRezervacFilterData.getrIdPrivez() != null) {
			queryBuilder.append("AND V.rIdPrivez = :rIdPrivez ");
		}
		if (vRezervacFilterData.getRdIdPrivez() != null) {
			queryBuilder.append("AND V.rdIdPrivez = :rdIdPrivez ");
		}
		if (Objects.nonNull(vRezervacFilterData.getRdIdLocation())) {
			queryBuilder.append("AND V.rdIdLocation = :rdIdLocation ");
		}
		// The berth number filter binds the parameter named privez, not rdNPriveza.
		if (!StringUtils.isBlank(vRezervacFilterData.getRdNPriveza())) {
			queryBuilder.append("AND UPPER(V.rdNPriveza) LIKE :privez ");
		}
		if (!StringUtils.isBlank(vRezervacFilterData.getRdObjekt())) {
			queryBuilder.append("AND UPPER(V.rdObjekt) = :rdObjekt ");
		}
		if (!StringUtils.isBlank(vRezervacFilterData.getRdKategorija())) {
			queryBuilder.append("AND V.rdKategorija = :rdKategorija ");
		}
		if (!StringUtils.isBlank(vRezervacFilterData.getRdOccupancyStatistics())) {
			queryBuilder.append("AND V.rdOccupancyStatistics = :rdOccupancyStatistics ");
		}
		if (!StringUtils.isBlank(vRezervacFilterData.getVrsta())) {
			queryBuilder.append("AND UPPER(V.vrsta) = :vrsta ");
		}
		if (vRezervacFilterData.getIdPlovila() != null) {
			queryBuilder.append("AND V.idPlovila = :idPlovila ");
		}
		if (vRezervacFilterData.getIdLastnika() != null) {
			queryBuilder.append("AND V.idLastnika = :idLastnika ");
		}
		if (vRezervacFilterData.getIdRezervac() != null) {
			queryBuilder.append("AND V.idRezervac = :idRezervac ");
		}
		if (vRezervacFilterData.getIdRezervacExclude() != null) {
			queryBuilder.append("AND V.idRezervac <> :idRezervacExclude ");
		}
		// A list that holds only nulls adds no exclusion.
		if (!Utils.isNullOrEmptyOrFullOfNulls(vRezervacFilterData.getIdRezervacExcludeList())) {
			queryBuilder.append("AND V.idRezervac NOT IN :idRezervacExcludeList ");
		}
		// Together with the next clause this is an overlap test on whole days, since TRUNC drops
		// the time of day. For a filter from day 10 to day 20, a detail from 5 to 10 matches (10
		// >= 10), but one from 20 to 25 does not (20 < 20 is false).
		if (vRezervacFilterData.getRdDateFrom() != null) {
			queryBuilder.append("AND TRUNC(V.rdDateTo) >= :dateFrom ");
		} 
		if (vRezervacFilterData.getRdDateTo() != null) {
			queryBuilder.append("AND TRUNC(V.rdDateFrom) < :dateTo ");
		}
		// Unlike the overlap test, these two clauses require the reservation's own period to lie
		// inside the bounds.
		if (vRezervacFilterData.getrDateFromMin() != null) {
			queryBuilder.append("AND TRUNC(V.rDateFrom) >= :rDateFromMin ");
		}
		if (vRezervacFilterData.getrDateToMax() != null) {
			queryBuilder.append("AND TRUNC(V.rDateTo) <= :rDateToMax ");
		}
		// These compare full date-times with strict inequalities on both ends, so a detail ending
		// exactly at rdDateFromExact does not match.
		if (vRezervacFilterData.getRdDateFromExact() != null) {
			queryBuilder.append("AND V.rdDateTo > :rdDateFromExact ");
		} 
		if (vRezervacFilterData.getRdDateToExact() != null) {
			queryBuilder.append("AND V.rdDateFrom < :rdDateToExact ");
		}
		if (!StringUtils.isBlank(vRezervacFilterData.getKupciIdMember())) {
			queryBuilder.append("AND UPPER(V.kupciIdMember) LIKE :kupciIdMember ");
		}
		if (!StringUtils.isBlank(vRezervacFilterData.getKupciIntCode())) {
			queryBuilder.append("AND UPPER(V.kupciIntCode) LIKE :kupciIntCode ");
		}
		if (vRezervacFilterData.getIdRezervacPeriod() != null) {
			queryBuilder.append("AND V.idRezervacPeriod = :idRezervacPeriod ");
		}
		if (!Utils.isNullOrEmpty(vRezervacFilterData.getVrstaList())) {
			queryBuilder.append("AND V.vrsta IN :vrstaList ");
		}
		if (!Utils.isNullOrEmpty(vRezervacFilterData.getStatusRezervacList())) {
			queryBuilder.append("AND V.rStatusRezervac IN :statusRezervacList ");
		}
		// Keeps only details whose berth has a row in NnprivezSvg.
		if (Utils.getPrimitiveFromBoolean(vRezervacFilterData.getRdBerthPresentOnGraphics()) ) {
			queryBuilder.append("AND V.rdIdPrivez IN (SELECT NS.idPrivez FROM NnprivezSvg NS) ");
		}
		// A trimmed, case-insensitive match of the English NO value also matches a null
		// ownerNotified; any other non-blank value matches only 'Y'.
		if (StringUtils.isNotBlank(vRezervacFilterData.getOwnerNotified())) {
			if (StringUtils.areTrimmedUpperStrEql(vRezervacFilterData.getOwnerNotified(), YesNoKey.NO.engVal())) {
				queryBuilder.append("AND (UPPER(V.ownerNotified) = 'N' OR V.ownerNotified IS NULL) ");
			} else {
				queryBuilder.append("AND UPPER(V.ownerNotified) = 'Y' ");
			}
		}
		if (StringUtils.isNotBlank(vRezervacFilterData.getReservationNumber())) {
			queryBuilder.append("AND UPPER(V.reservationNumber) LIKE :reservationNumber ");
		}
		if (StringUtils.isNotBlank(vRezervacFilterData.getGroupReservationName())) {
			queryBuilder.append("AND UPPER(V.groupReservationName) LIKE :groupReservationName ");
		}
		// Limits rows to locations listed for the user bound to :nuser.
		if (Utils.getPrimitiveFromBoolean(vRezervacFilterData.getFilterByUserLocations())) {
			queryBuilder.append("AND V.rdIdLocation IN (SELECT VN.id FROM VNnlocation VN WHERE VN.nuser = :nuser) ");
		}
		if (Utils.getPrimitiveFromBoolean(vRezervacFilterData.getGroupReservation())) {
			queryBuilder.append("AND V.idRezervacGroup IS NOT NULL ");
		}
		// The portal filter is a string turned into a boolean; when it is false, portal
		// reservations are not excluded.
		if (StringUtils.getBoolFromEngStr(vRezervacFilterData.getPortal())) {
			queryBuilder.append("AND V.portal = 'Y' ");
		}
		// Restrict to reservation details with the listed statuses
		queryBuilder.append("AND ").append("(V.rdStatusRezervac IN (-10, 1, 3, 4)) ");
		
		// The string ends with a space, so the list query can append its sort criteria directly.
		return queryBuilder.toString();
	}

	/*
	 * Runs reservation lookups against the VRezervac view and berth lookups against Nnprivez inside a
	 * stateless session bean. Each query is built as a JPQL string whose optional clauses depend on
	 * which filter fields are set. The parameters are then bound in a separate step that must test the
	 * same conditions, so every named parameter in the string gets exactly one value. The marina-state
	 * path chains string building, parameter binding, execution and an in-memory removal pass over the
	 * results. Injected settings, utility, berth and service beans supply the partial-search mode, the
	 * database date, berth ids, default sort criteria and occupancy services.
	 */
	
	/**
	 * Binds each filter field that is non-null or non-blank under the parameter name the where
	 * clause uses for it. The where builder and this method must stay in step: binding a name the
	 * query does not declare, or leaving a declared one unbound, makes the persistence provider
	 * throw. Text filters are trimmed, upper-cased with the user's locale and end with '%' for a
	 * LIKE match.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass, VRezervac vRezervacFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		
		// With partial search enabled, text patterns also start with '%', so ' abc ' becomes
		// '%ABC%' (contains). Otherwise it becomes 'ABC%' (starts with).
		String startParam = "";
		if(settingsEJB.isDefaultPartialSearch(true)) {
			startParam = "%";
		}
		
		if(!StringUtils.isBlank(vRezervacFilterData.getPlovilo())){
			query.setParameter("plovilo", new StringBuilder(startParam).append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getPlovilo())).append("%").toString());
		}
		if(!StringUtils.isBlank(vRezervacFilterData.getRegistrskaN())) {
			query.setParameter("registrskaN", new StringBuilder(startParam).append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getRegistrskaN())).append("%").toString());
		}
		if(!StringUtils.isBlank(vRezervacFilterData.getNaziv())) {
			query.setParameter("naziv", new StringBuilder(startParam).append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getNaziv())).append("%").toString());
		}
		if(vRezervacFilterData.getrIdPrivez() != null) {
			query.setParameter("rIdPrivez", vRezervacFilterData.getrIdPrivez());
		}
		if(vRezervacFilterData.getRdIdPrivez() != null) {
			query.setParameter("rdIdPrivez", vRezervacFilterData.getRdIdPrivez());
		}
		if(Objects.nonNull(vRezervacFilterData.getRdIdLocation())) {
			query.setParameter("rdIdLocation", vRezervacFilterData.getRdIdLocation());
		}
		// The berth number always gets a prefix match and ignores the partial-search setting, so '
		// a1 ' becomes 'A1%'.
		if(!StringUtils.isBlank(vRezervacFilterData.getRdNPriveza())) {
			query.setParameter("privez", new StringBuilder(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getRdNPriveza())).append("%").toString());
		}
		// Object, category and occupancy-statistics values are bound as given, without trimming,
		// upper-casing or wildcards.
		if(!StringUtils.isBlank(vRezervacFilterData.getRdObjekt())) {
			query.setParameter("rdObjekt", vRezervacFilterData.getRdObjekt());
		}
		if(!StringUtils.isBlank(vRezervacFilterData.getRdKategorija())) {
			query.setParameter("rdKategorija", vRezervacFilterData.getRdKategorija());
		}
		if(!StringUtils.isBlank(vRezervacFilterData.getRdOccupancyStatistics())) {
			query.setParameter("rdOccupancyStatistics", vRezervacFilterData.getRdOccupancyStatistics());
		}
		// The type is trimmed and upper-cased but gets no wildcard, so it is not a pattern.
		if(!StringUtils.isBlank(vRezervacFilterData.getVrsta())) {
			query.setParameter("vrsta", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getVrsta()));
		}
		if(vRezervacFilterData.getIdPlovila() != null) {
			query.setParameter("idPlovila", vRezervacFilterData.getIdPlovila());
		}
		if(vRezervacFilterData.getIdLastnika() != null) {
			query.setParameter("idLastnika", vRezervacFilterData.getIdLastnika());
		}
		if(vRezervacFilterData.getIdRezervac() != null) {
			query.setParameter("idRezervac", vRezervacFilterData.getIdRezervac());
		}
		if(vRezervacFilterData.getIdRezervacExclude() != null) {
			query.setParameter("idRezervacExclude", vRezervacFilterData.getIdRezervacExclude());
		}
		// The exclusion list is bound only when it holds at least one non-null element, so a list
		// full of nulls counts as no list.
		if(!Utils.isNullOrEmptyOrFullOfNulls(vRezervacFilterData.getIdRezervacExcludeList())) {
			query.setParameter("idRezervacExcludeList", vRezervacFilterData.getIdRezervacExcludeList());
		}
		// Range dates are bound with TemporalType.DATE so only the date part takes part in the
		// comparison. The exact dates further down are bound without a temporal type.
		if(vRezervacFilterData.getRdDateFrom() != null) {
			query.setParameter("dateFrom", vRezervacFilterData.getRdDateFrom(), TemporalType.DATE);
		}
		if(vRezervacFilterData.getRdDateTo() != null) {
			query.setParameter("dateTo", vRezervacFilterData.getRdDateTo(), TemporalType.DATE);
		}
		if(vRezervacFilterData.getrDateFromMin() != null) {
			query.setParameter("rDateFromMin", vRezervacFilterData.getrDateFromMin(), TemporalType.DATE);
		}
		if(vRezervacFilterData.getrDateToMax() != null) {
			query.setParameter("rDateToMax", vRezervacFilterData.getrDateToMax(), TemporalType.DATE);
		}
		if(vRezervacFilterData.getRdDateFromExact() != null) {
			query.setParameter("rdDateFromExact", vRezervacFilterData.getRdDateFromExact());
		}
		if(vRezervacFilterData.getRdDateToExact() != null) {
			query.setParameter("rdDateToExact", vRezervacFilterData.getRdDateToExact());
		}
		if(!StringUtils.isBlank(vRezervacFilterData.getKupciIdMember())) {
			query.setParameter("kupciIdMember", new StringBuilder(startParam).append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getKupciIdMember())).append("%").toString());
		}
		if(!StringUtils.isBlank(vRezervacFilterData.getKupciIntCode())) {
			query.setParameter("kupciIntCode", new StringBuilder(startParam).append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getKupciIntCode())).append("%").toString());
		}
		if(vRezervacFilterData.getIdRezervacPeriod() != null) {
			query.setParameter("idRezervacPeriod", vRezervacFilterData.getIdRezervacPeriod());
		}
		if(!Utils.isNullOrEmpty(vRezervacFilterData.getVrstaList())) {
			query.setParameter("vrstaList", vRezervacFilterData.getVrstaList());
		}
		if(!Utils.isNullOrEmpty(vRezervacFilterData.getStatusRezervacList())) {
			query.setParameter("statusRezervacList", vRezervacFilterData.getStatusRezervacList());
		}
		if(StringUtils.isNotBlank(vRezervacFilterData.getReservationNumber())) {
			query.setParameter("reservationNumber", new StringBuilder(startParam).append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getReservationNumber())).append("%").toString());
		}
		if(StringUtils.isNotBlank(vRezervacFilterData.getGroupReservationName())) {
			query.setParameter("groupReservationName", new StringBuilder(startParam).append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getGroupReservationName())).append("%").toString());
		}
		// When the user-location flag is set, the current user is bound as nuser for the location
		// restriction.
		if(Utils.getPrimitiveFromBoolean(vRezervacFilterData.getFilterByUserLocations())) {
			query.setParameter("nuser", marinaProxy.getUser());
		}
		return query;
	}

	/**
	 * Builds an ORDER BY through QueryUtils with idRezervacDetail passed as the fixed key. When
	 * the map is null or empty, it falls back to rdDateFrom with the state false.
	 */
	private String getRezervacSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("rdDateFrom", false);
			return QueryUtils.createSortCriteria(entityPrefix, "idRezervacDetail", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "idRezervacDetail", propertiesSortStates);
	}

	/**
	 * Fills derived values on each result row in place. Rows with a vessel id but no length get
	 * the default vessel length from settings. When boat length sold is requested, each row's sold
	 * length comes from the occupancy services. It falls back to the default length when that
	 * result is null or zero.
	 */
	private void setCalculatedValuesToRezervacResultList(MarinaProxy marinaProxy, VRezervac vRezervacFilterData,
			List<VRezervac> rezervacResultList) {
		BigDecimal defaultVesselLength = settingsEJB.getVesselLengthIfNull(false);
		// Occupancy services are loaded once for the exact date range and location before the
		// loop, rather than once per row. When the flag is off, an empty list is used.
		List<MStoritve> occupancyServicesList = vRezervacFilterData.isCalculateBoatLengthSold() 
				? servicesEJB.getAllNonReversedServicesForOccupancyStatisticsByDateRange(DateUtils.convertDateToLocalDate(vRezervacFilterData.getRdDateFromExact()),
						DateUtils.convertDateToLocalDate(vRezervacFilterData.getRdDateToExact()), vRezervacFilterData.getRdIdLocation())
				: Collections.emptyList();
		for(VRezervac rezervac : rezervacResultList) {
			// Rows whose vessel id is null or zero keep a null length.
			if(Objects.isNull(rezervac.getDolzina()) && NumberUtils.isNotEmptyOrZero(rezervac.getIdPlovila())) {
				rezervac.setDolzina(defaultVesselLength);
			}
			if(vRezervacFilterData.isCalculateBoatLengthSold()) {
				BigDecimal lengthSold = StatisticsUtils.getBoatLengthFromOccupancyServiceOrReservation(occupancyServicesList, rezervac,
						vRezervacFilterData.getRdDateFromExact());
				rezervac.setBoatLengthSold(NumberUtils.isEmptyOrZero(lengthSold) ? defaultVesselLength : lengthSold);
			}
		}
	}
	
	/**
	 * Appends the filter's where clause and a fixed ORDER BY idRezervacDetail. The same filter
	 * object then drives parameter binding, so string and parameters agree.
	 */
	@Override
	public List<VRezervac> getAllVRezervacByFilter(MarinaProxy marinaProxy, VRezervac vRezervacFilterData) {
		String queryStr = new StringBuilder("SELECT V FROM VRezervac V ")
				.append(createWhereQueryForVRezervacByFilter(vRezervacFilterData))
				.append("ORDER BY V.idRezervacDetail")
				.toString();
		TypedQuery<VRezervac> query = setParametersAndReturnQuery(marinaProxy, VRezervac.class, vRezervacFilterData, queryStr);
		return query.getResultList();
	}

	/**
	 * A null or empty berth list returns a new empty list without running a query, so no query is
	 * issued with an empty id list.
	 */
	@Override
	public List<VRezervac> getAllCurrentlyPresentByBerths(List<Nnprivez> nnprivezList) {
		if(!Utils.isNullOrEmpty(nnprivezList)) {
			TypedQuery<VRezervac> query = em.createNamedQuery("VRezervac.getAllCurrentlyPresentIdPrivezList", VRezervac.class);
			query.setParameter("idPrivezList", nnprivezEJB.getIdPrivezListByNnprivezList(nnprivezList));
			return query.getResultList();
		} else {
			return new ArrayList<>();
		}
	}

	/**
	 * Builds the query string, binds the matching parameters and runs it. It then removes, in
	 * place, rows that end on the first day of the window but are not active on their last day.
	 */
	@Override
	public List<VRezervac> getAllReservationsForMarinaState(MarinaStateFilterBindData marinaStateFilterData, Nnpomol nnpomolFilterData) {
		String queryStr = getQueryStringForReservationsOnMarinaState(marinaStateFilterData, nnpomolFilterData);
		TypedQuery<VRezervac> query = em.createQuery(queryStr, VRezervac.class);
		setQueryParametersForReservationsOnMarinaState(query, marinaStateFilterData, nnpomolFilterData);
		List<VRezervac> resultList = query.getResultList();
		filterReservationsOnMarinaStateBasedOnFilterData(resultList, marinaStateFilterData);
		return resultList;
	}

	/**
	 * Chooses one of three date modes. In present-only mode it uses CURRENT_DATE with no date
	 * parameters, and a detail's end must be strictly after today, so a stay ending today is
	 * excluded. When the window starts on or after the database's current date, it keeps status 1
	 * details that overlap the window and are the reservation's latest start within it, plus
	 * rdStatusRezervac -10 rows, plus status 2 rows at their latest complete detail, plus
	 * overlapping status 3 or 4 rows. Otherwise any overlapping detail is kept.
	 */
	private String getQueryStringForReservationsOnMarinaState(MarinaStateFilterBindData marinaStateFilterData, Nnpomol nnpomolFilterData) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT V FROM VRezervac V, NnprivezSvg N, Nnpomol NP, Nnprivez NN WHERE ");
		if(marinaStateFilterData.isShowOnlyPresentBoats()) {
			queryBuilder.append("((TRUNC(V.rdDateFrom) <= TRUNC(CURRENT_DATE) AND TRUNC(V.rdDateTo) > TRUNC(CURRENT_DATE) AND V.rStatusRezervac = 1 ")
			.append("AND TRUNC(V.rdDateFrom) = (SELECT TRUNC(MAX(R.datumOd)) ")
			.append("FROM RezervacDetail R ")
			.append("WHERE R.statusRezervac = 1 AND R.complete = 'Y' ")
			.append("AND R.idRezervac = V.idRezervac) ) ")
			.append("OR V.rdStatusRezervac = -10 OR ")
			.append("(V.rStatusRezervac = 2 AND TRUNC(V.rdDateFrom) = ")
			.append("(SELECT TRUNC(MAX(R.datumOd)) ")
			.append("FROM RezervacDetail R ")
			.append("WHERE R.statusRezervac = 2 AND R.complete = 'Y' ")
			.append("AND R.idRezervac = V.idRezervac))) ");
		} else if(Utils.isAfterOrEqualWithoutTimeInstance(marinaStateFilterData.getDateFrom(), utilsEJB.getCurrentDBDateWithoutTime())) {
			// Overlap is inclusive at both ends. For example, a window of the 10th to the 12th
			// matches a stay from the 12th to the 15th, because 12 <= 12 and 15 >= 10.
			queryBuilder.append("((TRUNC(V.rdDateFrom) <= :dateTo AND TRUNC(V.rdDateTo) >= :dateFrom AND V.rStatusRezervac = 1 ")
			.append("AND TRUNC(V.rdDateFrom) = (SELECT TRUNC(MAX(R.datumOd)) ")
			.append("FROM RezervacDetail R WHERE TRUNC(R.datumOd) <= :dateTo AND TRUNC(R.datumDo) >= :dateFrom AND R.statusRezervac = 1 AND R.idRezervac = V.idRezervac) ) ")
			.append("OR V.rdStatusRezervac = -10 OR ")
			.append("(V.rStatusRezervac = 2 AND TRUNC(V.rdDateFrom) = (SELECT TRUNC(MAX(R.datumOd)) ")
			.append("FROM RezervacDetail R WHERE R.statusRezervac = 2 AND R.complete = 'Y' AND R.idRezervac = V.idRezervac))")
			.append("OR (TRUNC(V.rdDateFrom) <= :dateTo AND TRUNC(V.rdDateTo) >= :dateFrom AND V.rStatusRezervac IN (3, 4)) ) ");
		} else {
			queryBuilder.append("(TRUNC(V.rdDateFrom) <= :dateTo AND TRUNC(V.rdDateTo) >= :dateFrom) ");
		}
		// Inner joins require the berth to have an NnprivezSvg row and a pier whose sifra equals
		// the berth's kategorija. Reservations on berths without these are dropped.
		queryBuilder.append("AND V.rdIdPrivez = N.idPrivez ")
		.append("AND N.idPrivez = NN.idPrivez ")
		.append("AND NN.kategorija = NP.sifra ");
		if(Objects.nonNull(marinaStateFilterData.getIdLastnika())) {
			queryBuilder.append("AND V.idLastnika = :idLastnika ");
		}
		// With a pier filter, a blank code limits results to piers of the REGULAR type. Otherwise
		// it limits them to that exact pier code. The location is an extra condition in either
		// case.
		if(Objects.nonNull(nnpomolFilterData)) {
			if(StringUtils.isBlank(nnpomolFilterData.getSifra())) {
				queryBuilder.append("AND NP.nnpomolType = :nnpomolType ");
			} else {
				queryBuilder.append("AND NP.sifra = :nnpomolSifra ");
			}
			if(nnpomolFilterData.getNnlocationId() != null) {
				queryBuilder.append("AND NP.nnlocationId = :nnlocationId ");
			}
		}
		queryBuilder.append("ORDER BY V.rdSortSvg, V.idRezervacDetail");
		return queryBuilder.toString();
	}

	/**
	 * Mirrors the conditions of the string builder. Dates are bound only outside present-only
	 * mode, because only those branches declare :dateFrom and :dateTo.
	 */
	private void setQueryParametersForReservationsOnMarinaState(TypedQuery<VRezervac> query, MarinaStateFilterBindData marinaStateFilterData,
			Nnpomol nnpomolFilterData) {
		if(!marinaStateFilterData.isShowOnlyPresentBoats()) {
			query.setParameter("dateFrom", marinaStateFilterData.getDateFrom(), TemporalType.DATE);
			query.setParameter("dateTo", marinaStateFilterData.getDateTo(), TemporalType.DATE);
		}
		if(Objects.nonNull(marinaStateFilterData.getIdLastnika())) {
			query.setParameter("idLastnika", marinaStateFilterData.getIdLastnika());
		}
		if(Objects.nonNull(nnpomolFilterData)) {
			if(StringUtils.isBlank(nnpomolFilterData.getSifra())) {
				query.setParameter("nnpomolType", NnpomolType.REGULAR.getCode());
			} else {
				query.setParameter("nnpomolSifra", nnpomolFilterData.getSifra());
			}
			if(nnpomolFilterData.getNnlocationId() != null) {
				query.setParameter("nnlocationId", nnpomolFilterData.getNnlocationId());
			}
		}
	}

	/**
	 * Drops rows whose detail ends on the window's first day and that are not active on that last
	 * day. For example, with dateFrom on the 5th, a detail ending on the 5th matched the inclusive
	 * overlap but is removed unless isReservationActiveOnLastDay returns true.
	 */
	private void filterReservationsOnMarinaStateBasedOnFilterData(List<VRezervac> resultList, MarinaStateFilterBindData marinaStateFilterData) {
		Predicate<VRezervac> inactiveLastDayPredicate = v -> Utils.isEqualWithoutTimeInstance(v.getRdDateTo(), marinaStateFilterData.getDateFrom()) 
				&& !isReservationActiveOnLastDay(v);
		resultList.removeIf(inactiveLastDayPredicate);
	}

	/**
	 * Single-day details always count as active. A detail whose end differs from the whole
	 * reservation's end also counts as active. Only the reservation's final detail consults the
	 * flags: a midnight end uses activeLastDay, any other time uses activeLastDayWithTimes.
	 */
	private boolean isReservationActiveOnLastDay(VRezervac rezervac) {
		if (Utils.isEqualWithoutTimeInstance(rezervac.getRdDateFrom(), rezervac.getRdDateTo())) {
			return true;
		} else if (Utils.isEqualWithoutTimeInstance(rezervac.getRdDateTo(), rezervac.getrDateTo())) {
			if (Utils.isMidnight(rezervac.getRdDateTo())) {
				return StringUtils.getBoolFromEngStr(rezervac.getActiveLastDay());
			} else {
				return StringUtils.getBoolFromEngStr(rezervac.getActiveLastDayWithTimes());
			}
		}
		return true;
	}
	
	/**
	 * Returns berths matching both the berth filter and the reservation filter. When startIndex
	 * and count are both -1, all rows are returned. Otherwise they act as offset and page size.
	 */
	@Override
	public List<Nnprivez> getNnprivezRezervacFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, Nnprivez nnprivezFilterData,
			VRezervac rezervacFilterData, boolean checkBerthAndRezervacDimensions) {
		String queryIdStr = createQueryStringWithoutSortConditionForNnprivezRezervac(nnprivezFilterData, false, rezervacFilterData, checkBerthAndRezervacDimensions);
		String orderByQuery = getBerthOrderByQueryString(marinaProxy, nnprivezFilterData);
		queryIdStr = new StringBuilder(queryIdStr).append(orderByQuery).toString();
		TypedQuery<Nnprivez> query = setParametersAndReturnQueryForNnprivezRezervac(marinaProxy, Nnprivez.class, queryIdStr, nnprivezFilterData, rezervacFilterData, checkBerthAndRezervacDimensions);
		if(startIndex == -1 && count == -1) {
			return query.getResultList();
		}
		return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
	}

	/**
	 * Starts from the berth bean's default sort for alias N. When sorting by name or length is
	 * requested, the chosen keys are put in front of it. For example, 'ORDER BY N.x' with both
	 * flags becomes 'ORDER BY N.NPriveza, N.dolzina, N.x'. The + 1 skips the space after ORDER BY.
	 */
	private String getBerthOrderByQueryString(MarinaProxy marinaProxy, Nnprivez nnprivezFilterData) {
		String orderByQuery = nnprivezEJB.getNnprivezSortCriteria(marinaProxy, "N", null);
		
		if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getSortByName()) || Utils.getPrimitiveFromBoolean(nnprivezFilterData.getSortByLength())) {
			orderByQuery = orderByQuery.substring(orderByQuery.indexOf("ORDER BY") + "ORDER BY".length() + 1);
			String newOrderBy = "ORDER BY ";
			if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getSortByName())) {
				newOrderBy = new StringBuilder(newOrderBy).append("N.NPriveza, ").toString();
			}
			if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getSortByLength())) {
				newOrderBy = new StringBuilder(newOrderBy).append("N.dolzina, ").toString();
			}
			orderByQuery = new StringBuilder(newOrderBy).append(orderByQuery).toString();
		}
		return orderByQuery;
	}
	
	/**
	 * The count flag picks COUNT(DISTINCT N.idPrivez) or DISTINCT N, since the joins can repeat a
	 * berth. The Nnpomol alias is declared only for location or user-location filtering, and
	 * VNnpriklj only for the electricity filter. The appended where clause may reference these
	 * aliases only under the same conditions.
	 */
	private String createQueryStringWithoutSortConditionForNnprivezRezervac(Nnprivez nnprivezFilterData, boolean count, VRezervac rezervacFilterData, boolean checkBerthAndRezervacDimensions) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(DISTINCT N.idPrivez) FROM Nnprivez N, Nnobjekt NO ");
		} else {
			queryBuilder.append("SELECT DISTINCT N FROM Nnprivez N, Nnobjekt NO ");
		}
		if(nnprivezFilterData.getIdLocation() != null || Utils.getPrimitiveFromBoolean(nnprivezFilterData.getFilterByUserLocations())) {
			queryBuilder.append(", Nnpomol NP ");
		}
		if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getAttachmentElectricity())) {
			queryBuilder.append(", VNnpriklj VNP ");
		}
		queryBuilder.append(createNnprivezQueryForRezervacFilter(nnprivezFilterData, rezervacFilterData, checkBerthAndRezervacDimensions));
		return queryBuilder.toString();
	}

	/**
	 * Creates the query and delegates binding. The filters and dimension flag passed here must be
	 * the ones used to build the string, or parameter names will not match.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForNnprivezRezervac(MarinaProxy marinaProxy, Class<T> targetClass, String queryStr,
			Nnprivez nnprivezFilterData, VRezervac rezervacFilterData, boolean checkBerthAndRezervacDimensions) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		
		setParametersForNnprivezQueryForRezervacFilter(marinaProxy, query, nnprivezFilterData, rezervacFilterData, checkBerthAndRezervacDimensions);
		
		return query;
	}

	/*
	 * Finds berths and their reservations for marina search screens. One private method builds a JPQL
	 * WHERE clause from a berth filter, a reservation filter and marina settings. A second binds the
	 * named parameters that the clause uses, under the same conditions, so the two must always be
	 * changed together. The public methods fetch reservation rows for a set of berths within a date
	 * range, count berth-with-vessels search results and return one page of them. Paging is done in
	 * memory over the full unpaged result list.
	 */
	/**
	 * Returns only the text from WHERE onward, so the caller must supply a FROM clause that
	 * defines the aliases N, NO, NP and VNP. Every named parameter added here must be bound by
	 * setParametersForNnprivezQueryForRezervacFilter under the same condition, or the query fails
	 * at execution.
	 */
	private String createNnprivezQueryForRezervacFilter(Nnprivez nnprivezFilterData, VRezervac rezervacFilterData,
			boolean checkBerthAndRezervacDimensions) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("WHERE N.NPriveza IS NOT NULL ");
		queryBuilder.append("AND NO.sifra = N.objekt ");
		// An explicit location takes precedence over the user-location flag; the setter repeats
		// this else-if so that only one of nnlocationId and nuser is bound.
		if(Objects.nonNull(nnprivezFilterData.getIdLocation())) {
			queryBuilder.append("AND N.kategorija = NP.sifra ");
			queryBuilder.append("AND NP.nnlocationId = :nnlocationId ");
		}else if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getFilterByUserLocations())) {
			queryBuilder.append("AND N.kategorija = NP.sifra ");
			queryBuilder.append("AND NP.nnlocationId IN (SELECT VN.id FROM VNnlocation VN WHERE VN.nuser = :nuser) ");
		}
		// The amperage, amperage-type and plug-type conditions apply only inside the electricity
		// branch, so without it they are ignored even when set.
		if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getAttachmentElectricity())) {
			queryBuilder.append("AND N.idPrivez = VNP.idPrivez ");
			queryBuilder.append("AND VNP.nprikljType = 'ELECTRICITY' ");
			if(Objects.nonNull(nnprivezFilterData.getAttachmentElectricityAmperage())) {
				queryBuilder.append("AND VNP.amperage = :attachmentElecricityAmperage ");
			}
			if(Objects.nonNull(nnprivezFilterData.getAttachmentElectricityAmperageType())) {
				queryBuilder.append("AND VNP.idAmperageType = :attachmentElecricityAmperageType ");
			}
			if(!StringUtils.isBlank(nnprivezFilterData.getAttachmentElectricityPlugType())) {
				queryBuilder.append("AND VNP.euus = :attachmentElecricityPlugType ");
			}
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getActive())) {
			queryBuilder.append("AND UPPER(N.active) = :active ");
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getObjekt())) {
			queryBuilder.append("AND UPPER(N.objekt) = :objekt ");
		}
		if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getObjectOnlineBooking())) {
			queryBuilder.append("AND NO.rezervacOnlineBooking = 'Y' ");
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getKategorija())) {
			queryBuilder.append("AND UPPER(N.kategorija) = :kategorija ");
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getNPriveza())) {
			queryBuilder.append("AND UPPER(N.NPriveza) LIKE :nPriveza ");
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getBerthType())) {
			queryBuilder.append("AND N.berthType = :berthType ");
		}
		if(Objects.nonNull(nnprivezFilterData.getDolzinaMin())) {
			queryBuilder.append("AND N.dolzina >= :lengthMin ");
		}
		if(Objects.nonNull(nnprivezFilterData.getDolzinaMax())) {
			queryBuilder.append("AND N.dolzina <= :lengthMax ");
		}
		if(Objects.nonNull(nnprivezFilterData.getSirinaMin())) {
			queryBuilder.append("AND N.sirina >= :widthMin ");
		}
		if(Objects.nonNull(nnprivezFilterData.getGlobinaMin())) {
			queryBuilder.append("AND N.globina >= :depthMin ");
		}
		if(Objects.nonNull(nnprivezFilterData.getSurfaceMin())) {
			queryBuilder.append("AND N.surface >= :surfaceMin ");
		}
		if(Objects.nonNull(nnprivezFilterData.getSurfaceMax())) {
			queryBuilder.append("AND N.surface <= :surfaceMax ");
		}
		// Only the YES English value adds this condition; any other value, including a "no" value,
		// leaves occupancy statistics unfiltered.
		if(StringUtils.emptyIfNull(nnprivezFilterData.getOccupancyStatistics()).equals(YesNoKey.YES.engVal())) {
			queryBuilder.append("AND N.occupancyStatistics = :occupancyStatistics ");
		}
		// This keeps berths whose maintenance overlaps the search range. For maintenance on days
		// 1–5 and a search on days 5–10, 1 < 10 and 5 >= 5 hold, so the berth matches.
		if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getMaintenanceFilter())) {
			queryBuilder.append("AND N.idPrivez in (SELECT BM.idPrivez FROM BerthMaintenance BM "
					+ "WHERE BM.dateFrom < :maintenanceTo AND BM.dateTo >= :maintenanceFrom) ");
		}
		// Berths with no stored dimension always pass. The bound values are reduced to 90% by the
		// setter, so a 20 m vessel accepts berths of 18 m or more.
		if(Objects.nonNull(rezervacFilterData.getDolzina()) && checkBerthAndRezervacDimensions) {
			queryBuilder.append("AND (N.dolzina >= :rezervacDolzina OR N.dolzina IS NULL) ");
		}
		if(Objects.nonNull(rezervacFilterData.getSirina()) && checkBerthAndRezervacDimensions) {
			queryBuilder.append("AND (N.sirina >= :rezervacSirina OR N.sirina IS NULL) ");
		}
		if(Objects.nonNull(rezervacFilterData.getGrez()) && checkBerthAndRezervacDimensions) {
			queryBuilder.append("AND (N.globina >= :rezervacGrez OR N.globina IS NULL) ");
		}
		// When checkZeroLimit is set, berths whose limit is zero or less are excluded.
		if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getCheckZeroLimit())) {
			queryBuilder.append("AND N.limit > 0 ");
		}
		// This filter has three states: blank applies no filter, an English true value keeps only
		// 'Y', and anything else keeps null or 'N'.
		if(StringUtils.isNotBlank(nnprivezFilterData.getOnlineBookingExclude())) {
			if(StringUtils.getBoolFromEngStr(nnprivezFilterData.getOnlineBookingExclude())) {
				queryBuilder.append("AND N.onlineBookingExclude = 'Y' ");
			} else {
				queryBuilder.append("AND (N.onlineBookingExclude IS NULL OR N.onlineBookingExclude = 'N') ");
			}
		}
		// This excludes berths that have a regular reservation in status 3 or 4 overlapping the
		// search dates. It uses the same overlap test as the other date subqueries.
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsWithRegularReservations())) {
			queryBuilder.append("AND N.idPrivez NOT IN (");
			queryBuilder.append("SELECT V.rdIdPrivez FROM VRezervac V WHERE V.rStatusRezervac IN (3, 4)");
			queryBuilder.append("AND V.vrsta = 'RE' AND V.rdDateFrom < :rezervacDateTo AND V.rdDateTo >= :rezervacDateFrom");
			queryBuilder.append(") ");
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsOnMaintenance())) {
			queryBuilder.append("AND N.idPrivez NOT IN (");
			queryBuilder.append("SELECT BM.idPrivez FROM BerthMaintenance BM WHERE BM.status = 1 ");
			queryBuilder.append("AND BM.dateFrom < :maintenanceDateTo AND BM.dateTo >= :maintenanceDateFrom");
			queryBuilder.append(") ");
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsOnContractBlockOut())) {
			queryBuilder.append("AND N.idPrivez NOT IN (");
			queryBuilder.append("SELECT CB.idPrivez FROM VContractBerth CB WHERE CB.status IN ('O', 'A', 'P') AND CB.blockOut = 'Y' ");
			queryBuilder.append("AND CB.blockOutFrom < :blockOutDateTo AND CB.blockOutTo >= :blockOutDateFrom");
			queryBuilder.append(") ");
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsOnSublease())) {
			queryBuilder.append("AND N.idPrivez NOT IN (");
			queryBuilder.append("SELECT BS.idPrivez FROM BerthSublease BS WHERE BS.status > 0 ");
			queryBuilder.append("AND BS.dateFrom < :subleaseDateTo AND BS.dateTo >= :subleaseDateFrom");
			queryBuilder.append(") ");
		}
		// The clause opens a parenthesis here, and both branches of the next setting close it. A
		// berth counts as free either by occupancy or, if enabled, through a matching reservation
		// subquery.
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getFree())) {
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FILTER_ONLY_VACANT_BERTHS_ON_FREE_BERTH_SEARCH)) {
				// One setting demands a fully vacant berth (zasedeno <= 0); otherwise any berth
				// still under its limit counts as free.
				queryBuilder.append("AND (N.zasedeno <= 0 ");
			} else {
				queryBuilder.append("AND (N.zasedeno < N.limit ");
			}
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.INCLUDE_BOATS_NOT_ON_CONTRACT_BERTH_ON_FREE_BERTH_SEARCH)) {
				queryBuilder.append("OR N.idPrivez IN (SELECT V.rdIdPrivez FROM VRezervac V WHERE V.rdContractBerth = 'N' "
						+ "AND V.rStatusRezervac = 1 AND V.vrsta = 'PO' AND V.idPogodbe IS NOT NULL "
						+ "AND V.rdDateFrom < :rdDateTo AND V.rdDateTo >= :rdDateFrom) ) ");
			} else {
				// OR 0=1 never matches; it only closes the group opened above when the reservation
				// subquery is disabled.
				queryBuilder.append("OR 0=1) ");
			}
			// Contract exclusion is on when either the marina setting or the filter flag is set.
			// Contracts in status O, A or P block the berth if they overlap the range or have no
			// end date, and contracts in status R or S block it until their interruption date.
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.EXCLUDE_CONTRACTS_ON_FREE_BERTH_SEARCH) || 
					Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsWithContractsOnFreeSearch())) {
				queryBuilder.append("AND N.idPrivez NOT IN (");
				queryBuilder.append("SELECT CB.idPrivez FROM ContractBerth CB, VPogodbe P WHERE CB.idPogodbe = P.idPogodbe AND ");
				queryBuilder.append("((P.status IN ('O', 'A', 'P') AND ((P.datumZacetka <= :dateTo AND P.datumKonca >= :dateFrom) OR "
						+ "(P.datumZacetka <= :dateTo AND P.datumKonca IS NULL))) OR (P.status IN ('R', 'S') AND "
						+ "(P.datumZacetka <= :dateTo AND P.datumPrekinitve > :dateFrom)))");
				queryBuilder.append(") ");
			}
		}
		// The condition is added only when both reservation dates are present; the setter checks
		// the same three conditions. A berth passes if it has an overlapping sublease, or if no
		// active owner record with an active type not marked available overlaps the range.
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getAvailable()) && Objects.nonNull(rezervacFilterData.getRdDateFrom()) && 
				Objects.nonNull(rezervacFilterData.getRdDateTo())) {
			queryBuilder.append("AND (");
			queryBuilder.append("(N.idPrivez IN (");
			queryBuilder.append("SELECT BS.idPrivez FROM VBerthSublease BS WHERE BS.status > 0 ");
			queryBuilder.append("AND BS.dateFrom < :berthOwnerDateTo AND BS.dateTo >= :berthOwnerDateFrom");
			queryBuilder.append(")) ");
			queryBuilder.append(" OR ");
			queryBuilder.append("(N.idPrivez NOT IN (");
			queryBuilder.append("SELECT BO.idPrivez FROM BerthOwner BO WHERE BO.status > 0 AND BO.type IN ");
			queryBuilder.append("(SELECT BOT.id FROM BerthOwnerType BOT WHERE BOT.act = 'Y' AND (BOT.availableBerth IS NULL OR BOT.availableBerth = 'N'))");
			queryBuilder.append("AND BO.dateFrom < :berthOwnerDateTo AND BO.dateTo >= :berthOwnerDateFrom");
			queryBuilder.append(")) ");
			queryBuilder.append(") ");
		}
		return queryBuilder.toString();
	}

	/**
	 * Binds values in the same order and under the same conditions as the clause builder. It reads
	 * the marina settings again, so both methods see the same flags only if the settings are
	 * unchanged between the calls.
	 */
	private <T> void setParametersForNnprivezQueryForRezervacFilter(MarinaProxy marinaProxy, TypedQuery<T> query, Nnprivez nnprivezFilterData, 
			VRezervac rezervacFilterData, boolean checkBerthAndRezervacDimensions) {
		if(Objects.nonNull(nnprivezFilterData.getIdLocation())) {
			query.setParameter("nnlocationId", nnprivezFilterData.getIdLocation());
		}else if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getFilterByUserLocations())) {
			query.setParameter("nuser", marinaProxy.getUser());
		}
		if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getAttachmentElectricity())) {
			if(Objects.nonNull(nnprivezFilterData.getAttachmentElectricityAmperage())) {
				query.setParameter("attachmentElecricityAmperage", nnprivezFilterData.getAttachmentElectricityAmperage());
			}
			if(Objects.nonNull(nnprivezFilterData.getAttachmentElectricityAmperageType())) {
				query.setParameter("attachmentElecricityAmperageType", nnprivezFilterData.getAttachmentElectricityAmperageType());
			}
			if(!StringUtils.isBlank(nnprivezFilterData.getAttachmentElectricityPlugType())) {
				query.setParameter("attachmentElecricityPlugType", nnprivezFilterData.getAttachmentElectricityPlugType());
			}
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getActive())) {
			query.setParameter("active", nnprivezFilterData.getActive());
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getObjekt())) {
			// Objekt and kategorija are upper-cased with the user's locale to match the UPPER()
			// comparison in the clause.
			query.setParameter("objekt", StringUtils.toUpperCase(marinaProxy.getLocale(), nnprivezFilterData.getObjekt()));
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getKategorija())) {
			query.setParameter("kategorija", StringUtils.toUpperCase(marinaProxy.getLocale(), nnprivezFilterData.getKategorija()));
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getNPriveza())) {
			// The berth number is trimmed, upper-cased and wrapped in % wildcards, so "a1" becomes
			// "%A1%" and matches any berth number containing A1.
			query.setParameter("nPriveza", new StringBuilder("%")
					.append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), nnprivezFilterData.getNPriveza()))
					.append("%")
					.toString());
		}
		if(!StringUtils.isBlank(nnprivezFilterData.getBerthType())) {
			query.setParameter("berthType", nnprivezFilterData.getBerthType());
		}
		if(Objects.nonNull(nnprivezFilterData.getDolzinaMin())) {
			query.setParameter("lengthMin", nnprivezFilterData.getDolzinaMin());
		}
		if(Objects.nonNull(nnprivezFilterData.getDolzinaMax())) {
			query.setParameter("lengthMax", nnprivezFilterData.getDolzinaMax());
		}
		if(Objects.nonNull(nnprivezFilterData.getSirinaMin())) {
			query.setParameter("widthMin", nnprivezFilterData.getSirinaMin());
		}
		if(Objects.nonNull(nnprivezFilterData.getGlobinaMin())) {
			query.setParameter("depthMin", nnprivezFilterData.getGlobinaMin());
		}
		if(Objects.nonNull(nnprivezFilterData.getSurfaceMin())) {
			query.setParameter("surfaceMin", nnprivezFilterData.getSurfaceMin());
		}
		if(Objects.nonNull(nnprivezFilterData.getSurfaceMax())) {
			query.setParameter("surfaceMax", nnprivezFilterData.getSurfaceMax());
		}
		if(StringUtils.emptyIfNull(nnprivezFilterData.getOccupancyStatistics()).equals(YesNoKey.YES.engVal())) {
			query.setParameter("occupancyStatistics", nnprivezFilterData.getOccupancyStatistics());
		}
		if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getMaintenanceFilter())) {
			// Maintenance-style subqueries receive LocalDate values converted from the reservation
			// filter's Date fields.
			query.setParameter("maintenanceFrom", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateFrom()));
			query.setParameter("maintenanceTo", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateTo()));
		}
		// berth dimensions must be at least 90% of the vessel's dimensions
		if(Objects.nonNull(rezervacFilterData.getDolzina()) && checkBerthAndRezervacDimensions) {
			query.setParameter("rezervacDolzina", NumberUtils.multiply(rezervacFilterData.getDolzina(), new BigDecimal("0.9")));
		}
		if(Objects.nonNull(rezervacFilterData.getSirina()) && checkBerthAndRezervacDimensions) {
			query.setParameter("rezervacSirina", NumberUtils.multiply(rezervacFilterData.getSirina(), new BigDecimal("0.9")));
		}
		if(Objects.nonNull(rezervacFilterData.getGrez()) && checkBerthAndRezervacDimensions) {
			query.setParameter("rezervacGrez", NumberUtils.multiply(rezervacFilterData.getGrez(), new BigDecimal("0.9")));
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsWithRegularReservations())) {
			// These two dates are passed as java.util.Date unchanged, unlike the LocalDate
			// conversions used for the maintenance, block-out and sublease ranges.
			query.setParameter("rezervacDateFrom", rezervacFilterData.getRdDateFrom());
			query.setParameter("rezervacDateTo", rezervacFilterData.getRdDateTo());
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsOnMaintenance())) {
			query.setParameter("maintenanceDateFrom", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateFrom()));
			query.setParameter("maintenanceDateTo", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateTo()));
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsOnContractBlockOut())) {
			query.setParameter("blockOutDateFrom", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateFrom()));
			query.setParameter("blockOutDateTo", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateTo()));
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsOnSublease())) {
			query.setParameter("subleaseDateFrom", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateFrom()));
			query.setParameter("subleaseDateTo", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateTo()));
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getFree())) {
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.INCLUDE_BOATS_NOT_ON_CONTRACT_BERTH_ON_FREE_BERTH_SEARCH)) {
				// rdDateFrom and rdDateTo are bound only when the reservation subquery was
				// appended, which depends on the same setting.
				query.setParameter("rdDateFrom", rezervacFilterData.getRdDateFrom());
				query.setParameter("rdDateTo", rezervacFilterData.getRdDateTo());
			}
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.EXCLUDE_CONTRACTS_ON_FREE_BERTH_SEARCH) || 
					Utils.getPrimitiveFromBoolean(nnprivezFilterData.getExcludeBerthsWithContractsOnFreeSearch())) {
				query.setParameter("dateFrom", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateFrom()));
				query.setParameter("dateTo", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateTo()));
			}
		}
		if (Utils.getPrimitiveFromBoolean(nnprivezFilterData.getAvailable()) && Objects.nonNull(rezervacFilterData.getRdDateFrom()) && 
				Objects.nonNull(rezervacFilterData.getRdDateTo())) {
			query.setParameter("berthOwnerDateFrom", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateFrom()));
			query.setParameter("berthOwnerDateTo", DateUtils.convertDateToLocalDate(rezervacFilterData.getRdDateTo()));
		}
	}

	@Override
	public List<VRezervac> getAllVRezervacByBerthIdsAndDateRange(List<Long> idPrivezList, Date dateFrom, Date dateTo) {
		// A null or empty id list returns an empty immutable list without running any query, which
		// also avoids binding an empty IN list.
		if(Utils.isNullOrEmpty(idPrivezList)) {
			return Collections.emptyList();
		}
		TypedQuery<VRezervac> query = em.createNamedQuery("VRezervac.getAllByDateRangeAndIdPrivezList", VRezervac.class);
		query.setParameter("dateFrom", dateFrom, TemporalType.DATE);
		query.setParameter("dateTo", dateTo, TemporalType.DATE);
		query.setParameter("idPrivezList", idPrivezList);
		return query.getResultList();
	}
	
	@Override
	public Long getBerthWithVesselsSearchResultCount(MarinaProxy marinaProxy, Nnprivez nnprivezFilterData, VRezervac rezervacFilterData,
			boolean checkBerthAndRezervacDimensions) {
		// Counting builds the full unpaged result list and takes its size, so it costs as much as
		// the search itself.
		return (long) getBerthWithVesselsSearchResultList(marinaProxy, nnprivezFilterData, rezervacFilterData, checkBerthAndRezervacDimensions).size();
	}

	@Override
	public List<BerthWithVesselsSearchResultData> getBerthWithVesselsSearchResultList(MarinaProxy marinaProxy, int startIndex, int count,
			Nnprivez nnprivezFilterData, VRezervac rezervacFilterData, boolean checkBerthAndRezervacDimensions) {
		// The whole result list is built first; paging is applied afterwards to that list.
		List<BerthWithVesselsSearchResultData> resultList = getBerthWithVesselsSearchResultList(marinaProxy, nnprivezFilterData, rezervacFilterData, 
				checkBerthAndRezervacDimensions);
		if(Utils.isNullOrEmpty(resultList)) {
			return new ArrayList<>();
		}
		// When startIndex is past the end, from is clamped to the last index. With 10 results,
		// startIndex 12 and count 5, from is 9 and to is 10, so the page holds only the last
		// element.
		int from = startIndex > resultList.size() - 1 ? resultList.size() - 1 : startIndex;
		int to = startIndex + count > resultList.size() - 1 ? resultList.size() : startIndex + count;
		// subList returns a view backed by resultList, not a separate copy.
		return resultList.subList(from, to);
	}

	/*
	 * Creates, checks and updates reservations (Rezervac) and picks free berths (Nnprivez) for them.
	 * Free-berth lookup builds one JPQL string and binds its parameters under the same conditions,
	 * first looking for a berth flagged as the default and then for any berth that fits. The public
	 * insert-or-update entry point runs a fixed sequence: an optional detail deletion, an optional
	 * berth reassignment, validation, and then insert or update. After a new reservation is inserted,
	 * its side effects run in order: periodic copies, group, services, offer or work order,
	 * confirmation payment, waitlist, vessel note, files, statistics and feedback.
	 */
	/**
	 * Stateless local bean that holds no state between calls; all shared data lives in the persistence
	 * context and in the injected collaborator beans below.
	 */
	
	/**
	 * Passes 0 and 100 as the paging arguments, keeps only active rows, then loads the currently
	 * present reservations for all remaining berths in one query instead of one query per berth.
	 */
	private List<BerthWithVesselsSearchResultData> getBerthWithVesselsSearchResultList(MarinaProxy marinaProxy, Nnprivez nnprivezFilterData,
			VRezervac rezervacFilterData, boolean checkBerthAndRezervacDimensions) {
		List<Nnprivez> nnprivezList = getNnprivezRezervacFilterResultList(marinaProxy, 0, 100, nnprivezFilterData, rezervacFilterData, 
				checkBerthAndRezervacDimensions);
		// A row is kept only when its active flag equals the English value of YesNoKey.YES; every
		// other value drops it.
		nnprivezList = nnprivezList.stream().filter(p -> p.getActive().equals(YesNoKey.YES.engVal())).collect(Collectors.toList());
		List<VReservation> reservations = getCurrentlyPresentReservationsByBerths(marinaProxy, nnprivezEJB.getIdPrivezListByNnprivezList(nnprivezList));
		List<BerthWithVesselsSearchResultData> resultList = new ArrayList<>();
		for (Nnprivez nnprivez : nnprivezList) {
			BerthWithVesselsSearchResultData berthWithVesselsSearchResultData = null;
			List<VReservation> reservationsOnBerth = getAllReservationsOnBerth(reservations, nnprivez);
			if (Utils.isNotNullOrEmpty(reservationsOnBerth)) {
				// Only the first reservation on the berth is shown. The row key combines both ids,
				// for example berth 12 with detail 345 gives "12_345", while an empty berth gives
				// just "12".
				VReservation reservation = reservationsOnBerth.get(0);
				berthWithVesselsSearchResultData = new BerthWithVesselsSearchResultData(
						nnprivez.getIdPrivez() + "_" + reservation.getRezervacDetailId(), nnprivez.getIdPrivez(), nnprivez.getNPriveza(),
						nnprivez.getDolzina(), nnprivez.getSirina(), reservation.getPlovilo(), reservation.getKupciPriimek(), reservation.getKupciIme());
			} else {
				berthWithVesselsSearchResultData = new BerthWithVesselsSearchResultData(
						nnprivez.getIdPrivez().toString(), nnprivez.getIdPrivez(), nnprivez.getNPriveza(),
						nnprivez.getDolzina(), nnprivez.getSirina());
			}
			resultList.add(berthWithVesselsSearchResultData);
		}
		return resultList;
	}
	
	private List<VReservation> getCurrentlyPresentReservationsByBerths(MarinaProxy marinaProxy, List<Long> idPrivezList) {
		// An empty id list returns a new empty list without calling the reservations-management
		// query.
		if (Utils.isNullOrEmpty(idPrivezList)) {
			return new ArrayList<>();
		}
		VReservation filterData = new VReservation();
		filterData.setCategory(ReservationsManagementCategoryType.CURRENT_PRESENT.name());
		filterData.setRezervacDetailIdPrivezList(idPrivezList);
		// The -1, -1 paging arguments are passed on together with the CURRENT_PRESENT category and
		// the berth id list.
		return reservationsManagementEJB.getReservationFilterResultList(marinaProxy, -1, -1, filterData, null);
	}
	
	private List<VReservation> getAllReservationsOnBerth(List<VReservation> reservations, Nnprivez berth) {
		// Matches on the berth id stored on the reservation detail, compared with
		// NumberUtils.isEqualTo rather than by reference.
		Predicate<VReservation> berthPredicate = r -> NumberUtils.isEqualTo(r.getRezervacDetailIdPrivez(), berth.getIdPrivez());
		return reservations.stream().filter(berthPredicate).collect(Collectors.toList());
	}
	
	/**
	 * A berth flagged as the reservation default wins outright, and length and width are not
	 * checked for it. Otherwise the first row of the fitting list is used, which is the shortest
	 * berth because of the query's ORDER BY. A CheckException with the translated
	 * NO_FREE_BERTHS_FOUND text is thrown when neither lookup finds anything.
	 */
	@Override
	public Nnprivez getFirstFreeBerthForReservation(MarinaProxy marinaProxy, Rezervac rezervac) throws CheckException {
		VNnprivez defaultBerth = getDefaultFreeBerthForReservation(rezervac);
		if (Objects.nonNull(defaultBerth)) {
			return utilsEJB.findEntity(Nnprivez.class, defaultBerth.getIdPrivez());
		}
		List<VNnprivez> availableBerthsForReservation = getAllFreeBerthsForReservation(rezervac);
		if (Utils.isNullOrEmpty(availableBerthsForReservation)) {
			throw new CheckException(marinaProxy.getTranslation("NO_FREE_BERTHS_FOUND"));
		}
		VNnprivez firstFreeBerth = availableBerthsForReservation.get(0);
		return utilsEJB.findEntity(Nnprivez.class, firstFreeBerth.getIdPrivez());
	}
	
	private VNnprivez getDefaultFreeBerthForReservation(Rezervac rezervac) {
		TypedQuery<VNnprivez> query = createQueryForFreeBerthsForReservation(rezervac, true);
		// Returns null rather than throwing when no default berth matches, so the caller falls
		// back to the full search.
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	private List<VNnprivez> getAllFreeBerthsForReservation(Rezervac rezervac) {
		TypedQuery<VNnprivez> query = createQueryForFreeBerthsForReservation(rezervac, false);
		return query.getResultList();
	}
	
	/**
	 * The query string and its parameters are built from the same conditions. Any clause added in
	 * the string builder must also get its parameter bound in the setter, or the query fails when
	 * executed.
	 */
	private TypedQuery<VNnprivez> createQueryForFreeBerthsForReservation(Rezervac rezervac, boolean defaultBerth) {
		String queryStr = createQueryStringForFreeBerthsForReservation(rezervac, defaultBerth);
		TypedQuery<VNnprivez> query = em.createQuery(queryStr, VNnprivez.class);
		setParametersToQueryForFreeBerthsForReservation(query, rezervac, defaultBerth);
		return query;
	}
	
	private String createQueryStringForFreeBerthsForReservation(Rezervac rezervac, boolean defaultBerth) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT VP FROM VNnprivez VP WHERE VP.idPrivez IS NOT NULL ");
		// A null limit counts as 0, so only rows with a positive limit qualify.
		queryBuilder.append("AND NVL(VP.limit, 0) > 0 ");
		// Filters by location only when the locations module is on and the reservation carries a
		// location id; both checks are repeated when binding the parameter.
		if (settingsEJB.isMarinaLocationsModule(false) && Objects.nonNull(rezervac.getNnlocationId())) {
			queryBuilder.append("AND VP.nnlocationId = :nnlocationId ");
		}
		if (!StringUtils.isBlank(rezervac.getObjectFilter())) {
			queryBuilder.append("AND VP.objekt = :objekt ");
		}
		// In default mode only the reservationDefault flag is applied, together with the limit,
		// location and object filters. Dimension and overlap checks are skipped.
		if (defaultBerth) {
			queryBuilder.append("AND VP.reservationDefault = 'Y' ");
		} else {
			if (Objects.nonNull(rezervac.getDolzina())) {
				// A berth with no recorded length or width is treated as fitting. For a
				// reservation length of 12, berths of 12, 15 or null length stay and a berth of 11
				// is excluded.
				queryBuilder.append("AND (VP.dolzina IS NULL OR VP.dolzina >= :dolzinaMin) ");
			}
			if (Objects.nonNull(rezervac.getSirina())) {
				queryBuilder.append("AND (VP.sirina IS NULL OR VP.sirina >= :sirinaMin) ");
			}
			// The overlap exclusion applies only when the setting is on and both reservation dates
			// are present. Reservations with the listed status codes block a berth when their
			// truncated range touches the requested one. For a request from the 10th to the 15th,
			// an existing stay from the 15th to the 20th still blocks, because the bounds are
			// inclusive.
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CHECK_RESERVATIONS_ON_FREE_BERTH_SELECTION)
					&& Objects.nonNull(rezervac.getDatumRezervacije()) && Objects.nonNull(rezervac.getDatumDo())) {
				queryBuilder.append("AND VP.idPrivez NOT IN (");
				// NVL maps a null detail berth to 0. Under SQL semantics a NULL inside a NOT IN
				// list makes the condition unknown and would drop every berth.
				queryBuilder.append("SELECT NVL(V.rdIdPrivez, 0) FROM VRezervac V WHERE (V.rdStatusRezervac IN (-10, 1, 3, 4)) ");
				queryBuilder.append(" AND (TRUNC(V.rdDateFrom) <= :dateTo AND TRUNC(V.rdDateTo) >= :dateFrom) ");
				queryBuilder.append(") ");
			}
		}
		queryBuilder.append("ORDER BY VP.dolzina ASC, VP.sort ASC ");
		return queryBuilder.toString();
	}
	
	private void setParametersToQueryForFreeBerthsForReservation(TypedQuery<VNnprivez> query, Rezervac rezervac, boolean defaultBerth) {
		if (settingsEJB.isMarinaLocationsModule(false) && Objects.nonNull(rezervac.getNnlocationId())) {
			query.setParameter("nnlocationId", rezervac.getNnlocationId());
		}
		if (!StringUtils.isBlank(rezervac.getObjectFilter())) {
			query.setParameter("objekt", rezervac.getObjectFilter());
		}
		if (!defaultBerth) {
			if (Objects.nonNull(rezervac.getDolzina())) {
				query.setParameter("dolzinaMin", rezervac.getDolzina());
			}
			if (Objects.nonNull(rezervac.getSirina())) {
				query.setParameter("sirinaMin", rezervac.getSirina());
			}
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CHECK_RESERVATIONS_ON_FREE_BERTH_SELECTION)
					&& Objects.nonNull(rezervac.getDatumRezervacije()) && Objects.nonNull(rezervac.getDatumDo())) {
				// Binds the dates with TemporalType.DATE so that the comparison against the
				// TRUNC-ed reservation dates uses the date part only.
				query.setParameter("dateFrom", rezervac.getDatumRezervacije(), TemporalType.DATE);
				query.setParameter("dateTo", rezervac.getDatumDo(), TemporalType.DATE);
			}
		}
	}
	
	/**
	 * Overwrites any status and kind the caller set, so the result is always an unconfirmed
	 * reservation. The detail row is built from the inserted instance returned by insertRezervac.
	 */
	@Override
	public void insertUnconfirmedReservation(MarinaProxy marinaProxy, Rezervac rezervac) {
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode());
		rezervac.setVrsta(RezervacVrsta.REZERVACIJA.getCode());
		Rezervac rezervacNew = insertRezervac(marinaProxy, rezervac);
		rezdetEJB.createRezervacDetailFromRezervac(marinaProxy, rezervacNew);
	}
	
	@Override
	public void checkAndInsertOrUpdateRezervacWithDetailsFromBerthsWithFeedback(MarinaProxy marinaProxy, Rezervac rezervac,
			List<Long> idPrivezList, UserDecisions userDecisions) throws IrmException {
		// Runs first and flushes, so the removed detail no longer counts in the overlap checks
		// below.
		doActionBeforeCheckAndInsertOrUpdateReservation(marinaProxy, rezervac);
		// Reassignment happens before checkRezervac, so the checks validate the berth that will
		// actually be saved.
		if (Objects.nonNull(rezervac.getIdPrivez()) && isFreeReservationTimesSelectionMode(marinaProxy, rezervac)) {
			tryToReassignFreeBerthForFreeReservationTimesSelectionModeIfSelectedBerthIsAlreadyOccupied(marinaProxy, rezervac, idPrivezList);
		}
		checkRezervac(marinaProxy, rezervac, idPrivezList, userDecisions);
		// A null id means a new reservation; any other id updates the existing one together with
		// its details.
		if (Objects.isNull(rezervac.getId())) {
			insertRezervacWithDetailsFromBerthsWithFeedback(marinaProxy, rezervac, idPrivezList);
		} else {
			updateRezervacAndDetailsFromBerthsWithFeedback(marinaProxy, rezervac, idPrivezList);
		}
	}
	
	/**
	 * Silently does nothing when the detail or its parent reservation cannot be found. If the
	 * parent has one detail or none, the whole reservation is reversed with the REGULAR storno
	 * type instead of leaving it with no details.
	 */
	private void doActionBeforeCheckAndInsertOrUpdateReservation(MarinaProxy marinaProxy, Rezervac rezervac) throws CheckException {
		if (Objects.nonNull(rezervac.getIdRezervacDetailToDelete())) {
			RezervacDetail rezervacDetailToDelete = utilsEJB.findEntity(RezervacDetail.class, rezervac.getIdRezervacDetailToDelete());
			if (Objects.isNull(rezervacDetailToDelete)) {
				return;
			}
			Rezervac rezervacToDeleteFrom = utilsEJB.findEntity(Rezervac.class, rezervacDetailToDelete.getIdRezervac());
			if (Objects.isNull(rezervacToDeleteFrom)) {
				return;
			}
			if (rezdetEJB.countRezervacDetailsByIdRezervac(rezervacToDeleteFrom.getId()) <= 1L) {
				doReversalOnRezervac(marinaProxy, rezervacToDeleteFrom, RezervacStornoType.REGULAR.getCode(), null);
			} else {
				utilsEJB.deleteEntity(marinaProxy, rezervacDetailToDelete);
			}
			utilsEJB.flush();
		}
	}
	
	/**
	 * Mutates both the caller's idPrivezList and the reservation. The occupied berth id is swapped
	 * for the first berth that is free in the selected time range. When no such berth exists,
	 * nothing changes and checkRezervac later reports the conflict.
	 */
	private void tryToReassignFreeBerthForFreeReservationTimesSelectionModeIfSelectedBerthIsAlreadyOccupied(MarinaProxy marinaProxy, 
			Rezervac rezervac, List<Long> idPrivezList) {
		String warningMessage = checkForOneReservationPerBerthInDateRangeAndReturnWarningMessage(marinaProxy, rezervac, idPrivezList);
		if (StringUtils.isNotBlank(warningMessage)) {
			List<FreeRezervacTimeData> newFreeReservationTimes = getFreeReservationTimesForReservation(marinaProxy, rezervac);
			List<Nnprivez> newFreeBerthsForSelectedTimeSlot = getFreeReservationBerthsFromFreeTimesByTimeRange(newFreeReservationTimes, rezervac.getTimeRange());
			if (Utils.isNotNullOrEmpty(newFreeBerthsForSelectedTimeSlot)) {
				idPrivezList.remove(rezervac.getIdPrivez());
				idPrivezList.add(newFreeBerthsForSelectedTimeSlot.get(0).getIdPrivez());
				fillRezervacWithBerthData(rezervac, newFreeBerthsForSelectedTimeSlot.get(0));
			}
		}
	}
	
	/**
	 * Turns the berth-or-boat conflict check into a value: null means no conflict, and otherwise
	 * the CheckException message is returned. The reservation's own id is passed in a
	 * single-element list.
	 */
	private String checkForOneReservationPerBerthInDateRangeAndReturnWarningMessage(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList) {
		try {
			checkForOneReservationPerBerthOrBoatInDateRange(marinaProxy, rezervac.getDatumRezervacije(), rezervac.getDatumDo(), Arrays.asList(rezervac.getId()), idPrivezList, rezervac.getIdPlovila());
			return null;
		} catch (CheckException e) {
			return e.getMessage();
		}
	}
	
	private void insertRezervacWithDetailsFromBerthsWithFeedback(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList)
			throws IrmException {
		// The periodic copies are created from the returned, inserted instance; every step after
		// that reads from the caller's rezervac.
		Rezervac rezervacNew = insertRezervacWithDetailsFromBerths(marinaProxy, rezervac, idPrivezList, false);
		// A null periodic flag counts as false.
		if (rezervac.getPeriodic() != null && rezervac.getPeriodic()) {
			rezervacPeriodEJB.createPeriodicReservations(marinaProxy, rezervacNew, rezervac.getPeriodDateFrom(), rezervac.getPeriodDateTo());
		}
		if (rezervac.isItGroupReservation()) {
			rezervacGroupEJB.insertReservationGroupFromReservation(marinaProxy, rezervac, idPrivezList);
		}
		// Services are generated only when the setting is on and a service group template is
		// selected.
		if (settingsEJB.isAutoServiceOnReservation(false) && rezervac.getIdServiceGroupTemplate() != null) {
			MStoritve serviceParam = serviceTemplateEJB.getServiceParamForTemplateFromRezervac(rezervac);
			servicesEJB.createServicesFromServiceGroupTemplate(marinaProxy, rezervac.getIdServiceGroupTemplate(), serviceParam, null);
		}
		// An offer template takes precedence, and the work-order update runs only when no template
		// is selected.
		if (rezervac.getIdOfferTemplate() != null) {
			doActionOnReservationOfferTemplateSelected(marinaProxy, rezervac);
		} else if (Objects.nonNull(rezervac.getIdDn())) {
			updateMDeNaFromReservation(marinaProxy, rezervac);
		} 
		// Runs after the offer step so that a newly created offer and its payment link can already
		// be found.
		if (RezervacStatusRezervac.fromCode(rezervac.getStatusRezervac()) == RezervacStatusRezervac.REZERVACIJA_POTRJENA) {
			doActionOnReservationConfirmedStatus(marinaProxy, rezervac);
		}
		updateWaitlistStatusFromReservation(marinaProxy, rezervac);
		insertOrUpdateVesselNoteFromReservation(marinaProxy, rezervac, true);
		if (Objects.nonNull(rezervac.getBoatInsuranceFileData())) {
			saveBoatInsuranceFromReservation(marinaProxy, rezervac);
		}
		if (Objects.nonNull(rezervac.getReservationFiles())) {
			saveReservationFiles(marinaProxy, rezervac);
		}
		// Statistics and feedback come last, after all dependent records have been written.
		statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		sendReservationFeedback(marinaProxy, rezervac, OperationType.INSERT);
	}
	
	private void doActionOnReservationOfferTemplateSelected(MarinaProxy marinaProxy, Rezervac rezervac) throws IrmException {
		MDeNa offerParam = workOrderTemplateEJB.getOfferParamForTemplateFromRezervac(rezervac);
		offerParam.setIdKupciCc(rezervac.getIdKupciCc());
		// The customer id is copied onto the template parameters before the work order is created
		// from them.
		MDeNa offer = workOrderEJB.createWorkOrderWithServicesAndIssuesFromTemplate(marinaProxy, rezervac.getIdOfferTemplate(), offerParam);
		if (marinaProxy.isMarinaMasterPortal()) {
			PaymentLink paymentLink = paymentLinkEJB.createPaymentLinkForWorkOrder(marinaProxy, offer.getIdDn(), 
					Utils.getPrimitiveFromBoolean(rezervac.getCaptureFunds()));
			// A null payment link leaves the reservation with a null payment link id; links are
			// created only on the master portal.
			rezervac.setIdPaymentLink(paymentLink == null ? null : paymentLink.getId());
		}
	}
	
	private void doActionOnReservationConfirmedStatus(MarinaProxy marinaProxy, Rezervac rezervac) throws IrmException {
		// Crane-type reservations and reservations without an offer skip all confirmation
		// handling.
		if (rezervac.getReservationType().isCrane()) {
			return;
		}
		MDeNa offer = getOfferForReservation(rezervac);
		if (offer == null) {
			return;
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CLOSE_OFFER_ON_RESERVATION_CONFIRMATION)) {
			workOrderEJB.closeOffer(marinaProxy, offer.getIdDn());
		}
		PaymentLink paymentLink = paymentLinkEJB.getPaymentLinkForWorkOrder(offer.getIdDn());
		// Only a link whose capture flag is not a true English boolean string is processed. A
		// payment is recorded against the offer with the configured record type, and then the
		// transaction is captured.
		if (paymentLink != null && !StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			String paymentRecordType = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.RESERVATION_OFFER_PAYMENT_RECORD_TYPE);
			workOrderEJB.createPaymentForOffer(marinaProxy, offer, paymentRecordType, 
					paymentLink.getIdCards(), paymentLink.getAmount(), paymentLink.getCommissionAmount(), paymentLink.getId(), 
					false);
			paymentLinkEJB.captureTransaction(marinaProxy, paymentLink.getTransactionId());
		}
	}
	
	private void saveBoatInsuranceFromReservation(MarinaProxy marinaProxy, Rezervac rezervac) throws IrmException {
		// With a known vessel, the insurance is stored as a vessel file of type INSURANCE.
		// Otherwise it is stored as a document file keyed by "REZERVAC" and the reservation id.
		if (rezervac.isVesselKnown()) {
			vesselFileEJB.insertDatotekePlovilFromFileByteData(marinaProxy, null, rezervac.getIdPlovila(), null, Nntippriloge.TipPrilogeType.INSURANCE, 
					rezervac.getBoatInsuranceFileData(), null);
		} else {
			documentFileEJB.insertDocumentFileAndSaveItToFileSystem(marinaProxy, "REZERVAC", rezervac.getId(), 
					DocumentFile.IdType.BOAT_INSURANCE.getCode(), DocumentFile.Type.REGULAR, rezervac.getBoatInsuranceFileData());
		}
	}
	
	private void saveReservationFiles(MarinaProxy marinaProxy, Rezervac rezervac) {
		for (DocumentFile documentFile : rezervac.getReservationFiles()) {
			// Every file's master id is overwritten with the reservation id before it is inserted,
			// so any id the file already held is replaced.
			documentFile.setIdMaster(rezervac.getId());
			documentFileEJB.insertDocumentFileAndSaveItToFileSystemIfNeeded(marinaProxy, documentFile);
		}
	}

	/*
	 * Reservation handling for a marina: confirming reservations, pushing an edited reservation's
	 * changes out to related records, copying reservations to new dates, and telling staff or
	 * customers about portal reservations. The update path in
	 * updateRezervacAndDetailsFromBerthsWithFeedback stamps approval, updates the reservation and its
	 * details from a berth list, and then syncs the waitlist, vessel note and crane plans. It may then
	 * regenerate the stored reservation report and finally sends feedback. Feedback reads the
	 * reservation type's email, SMS and alarm flags and picks cancel, hourly or regular templates from
	 * the operation type and the reservation. The injected EntityManager is flushed before the
	 * reservation view is read or a report is rebuilt, so pending changes are visible to those reads.
	 */
	
	/**
	 * The approval stamp is set before the reservation and its details are updated from the berth
	 * list. The confirmed-status action runs only if the status after that update is confirmed.
	 * Feedback is sent last, with UPDATE, so it sees the final state.
	 */
	private void updateRezervacAndDetailsFromBerthsWithFeedback(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList) throws IrmException {
		updateReservationApprovedFields(marinaProxy, rezervac);
		updateRezervacAndDetailsFromBerths(marinaProxy, rezervac, idPrivezList, true);
		if(RezervacStatusRezervac.fromCode(rezervac.getStatusRezervac()) == RezervacStatusRezervac.REZERVACIJA_POTRJENA){
			doActionOnReservationConfirmedStatus(marinaProxy, rezervac);
		}
		updateWaitlistStatusFromReservation(marinaProxy, rezervac);
		// Passing false makes the existing note be looked up, so an edit updates that note instead
		// of inserting a second one.
		insertOrUpdateVesselNoteFromReservation(marinaProxy, rezervac, false);
		updateCranePlansFromReservation(marinaProxy, rezervac);
		rebuildReservationReportIfNeeded(marinaProxy, rezervac);
		sendReservationFeedback(marinaProxy, rezervac, OperationType.UPDATE);
	}
	
	private void updateReservationApprovedFields(MarinaProxy marinaProxy, Rezervac rezervac) throws IrmException {
		// Stamps the approver and the current database time only on the first transition: the
		// approved flag is set but the reservation is not yet counted as approved. Later saves of
		// an approved reservation keep the original approver and time.
		if(Utils.getPrimitiveFromBoolean(rezervac.getApproved()) && !rezervac.isReservationApproved()) {
			rezervac.setApprovedBy(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
			rezervac.setApprovedOn(utilsEJB.getCurrentDBLocalDateTime());
		}
	}
	
	private void insertOrUpdateVesselNoteFromReservation(MarinaProxy marinaProxy, Rezervac rezervac, boolean insert) {
		// With insert true the lookup is skipped and a new note may be created. If a note exists,
		// a blank comment marks it not valid but still overwrites its text. No note is created for
		// an unknown vessel or a blank comment.
		Plovilabelezke vesselNote = insert ? null : vesselNoteEJB.getVesselNoteByIdRezervac(rezervac.getId());
		if(Objects.nonNull(vesselNote)) {
			vesselNote.setVeljavna(StringUtils.getStringFromBoolean(StringUtils.isNotBlank(rezervac.getKomentar())));
			vesselNote.setBelezka(rezervac.getKomentar());
			vesselNoteEJB.updatePlovilabelezke(marinaProxy, vesselNote);
		}else if(rezervac.isVesselKnown() && StringUtils.isNotBlank(rezervac.getKomentar())) {
			vesselNoteEJB.insertNote(marinaProxy, rezervac.getIdPlovila(), rezervac.getId(), rezervac.getKomentar());
		}
	}
	
	private void updateMDeNaFromReservation(MarinaProxy marinaProxy, Rezervac rezervac) {
		MDeNa mDeNa = utilsEJB.findEntity(MDeNa.class, rezervac.getIdDn());
		// Links the work order found by getIdDn back to this reservation, so the reservation must
		// already have its id.
		mDeNa.setIdRezervac(rezervac.getId());
		workOrderEJB.updateMDeNa(marinaProxy, mDeNa);
	}
	
	private void updateWaitlistStatusFromReservation(MarinaProxy marinaProxy, Rezervac rezervac) {
		// Only a reservation created from a waitlist entry completes that entry.
		if(Objects.nonNull(rezervac.getIdWaitlist())) {
			waitlistEJB.completeOpenWaitlist(marinaProxy, rezervac.getIdWaitlist());
		}
	}
	
	private void updateCranePlansFromReservation(MarinaProxy marinaProxy, Rezervac rezervac) {
		// Only crane reservations have crane plans. The plan without idDvig is taken as the first
		// lift and gets the reservation start date. The plan with idDvig gets the end date, and
		// both get the reservation's berth. When no matching plan exists, a null id is passed.
		if(StringUtils.areTrimmedUpperStrEql(rezervac.getTipRezervac(), RezervacTipRezervac.CRANE.getCode())) {
			List<Najave> cranePlans = najaveEJB.getAllCranePlansByIdRezervac(rezervac.getId());
			
			Long firstCranePlanId = (Long) cranePlans.stream()
					.filter(n -> Objects.isNull(n.getIdDvig()))
					.map(n -> n.getId()).findFirst().orElse(null);
			Long secondCranePlanId = (Long) cranePlans.stream()
					.filter(n -> Objects.nonNull(n.getIdDvig()))
					.map(n -> n.getId()).findFirst().orElse(null);
			
			najaveEJB.updateCranePlanData(marinaProxy, firstCranePlanId, rezervac.getDatumRezervacijeDate(), rezervac.getIdPrivez());
			najaveEJB.updateCranePlanData(marinaProxy, secondCranePlanId, rezervac.getDatumDoDate(), rezervac.getIdPrivez());
		}
	}
	
	private void rebuildReservationReportIfNeeded(MarinaProxy marinaProxy, Rezervac rezervac) throws IrmException {
		// Rebuilds only on the first approval, and only if this location has at least one active
		// RESERVATION_APPROVED email template. The flush writes pending changes so report
		// generation reads the updated reservation.
		if(rezervac.isReservationApprovedFirstTime() && emailTemplateEJB.countAllActiveEmailTemplatesByTypeAndLocation(EmailTemplateType.RESERVATION_APPROVED.getCode(), marinaProxy.getLocationId()) > 0L) {
			utilsEJB.flush();
			rebuildReservationReport(marinaProxy, rezervac.getId());
		}
	}
	
	private void rebuildReservationReport(MarinaProxy marinaProxy, Long idRezervac) throws IrmException {
		// Only the latest owner file linked to the reservation is regenerated. If there is none,
		// nothing happens.
		DatotekeKupcev reservationOwnerFile = ownerFileEJB.getLastDatotekeKupcevByIdRezervac(marinaProxy, idRezervac);
		if(Objects.nonNull(reservationOwnerFile)) {
			rebuildOwnerFileReservationReport(marinaProxy, idRezervac, reservationOwnerFile, null);
		}
	}
	
	private void rebuildOwnerFileReservationReport(MarinaProxy marinaProxy, Long idRezervac, DatotekeKupcev reservationFile, Long idPrintPrevod) throws InternalException {
		// An explicit print translation id overrides the one stored on the file.
		// rebuildReservationReport passes null, so the file's own id is used. If no report is
		// produced, the stored file is left unchanged; otherwise the new report is zipped before
		// it replaces the old content.
		FileByteData newReportData = generateReservationReport(marinaProxy, idRezervac, (Objects.nonNull(idPrintPrevod) ? idPrintPrevod : reservationFile.getIdPrintPrevod()));
		if(Objects.nonNull(newReportData)) {
			byte[] newContractReportDataZipped = FileUtils.zipFileByteData(newReportData);
			reservationFile.setDatoteka(newContractReportDataZipped);
			ownerFileEJB.updateDatotekeKupcev(marinaProxy, reservationFile);
		}
	}
	
	private FileByteData generateReservationReport(MarinaProxy marinaProxy, Long idRezervac, Long idPrintPrevod) throws InternalException {
		// The report is dated with the database's current date. Without a print translation id the
		// method returns null, and callers then keep the existing file.
		LocalDate reportDate = utilsEJB.getCurrentDBLocalDate();
		FileByteData newReportData = null;
		if(Objects.nonNull(idPrintPrevod)) {
			newReportData = crystalReportsEJB.generateReportForPrintModuleByIdPrintPrevod(marinaProxy, idPrintPrevod, idRezervac, reportDate, "REZERVAC");
		}
		return newReportData;
	}

	@Override
	public void confirmReservationAndSendFeedback(MarinaProxy marinaProxy, Rezervac rezervac, boolean alsoPerformCheckin) throws CheckException {
		// Unlike sendReservationFeedback, this always sends INSERT feedback, with no portal or
		// active check. Check-in is done only when requested and only for hourly reservations.
		confirmReservation(marinaProxy, rezervac);
		sendEmailsAndMessagesAndAlarmsForReservation(marinaProxy, rezervac, OperationType.INSERT);
		if(alsoPerformCheckin && rezervac.isHourlyReservation()) {
			performReservationCheckin(marinaProxy, rezervac);
		}
	}
	
	/**
	 * Method makes an UPDATE to DB to set reservation confirmed status
	 * @param marinaProxy
	 * @param rezervac
	 */
	@Override
	public void confirmReservation(MarinaProxy marinaProxy, Rezervac rezervac) {
		// A null reservation is ignored rather than raising an error.
		if(Objects.isNull(rezervac)){
			return;
		}
		// Sets the status on the entity, then confirms its detail rows through rezdetEJB.
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
		rezdetEJB.potrjenaRezervacDetail(rezervac);
	}
	
	@Override
	public void sendReservationFeedback(MarinaProxy marinaProxy, Rezervac rezervac, OperationType operationType) {
		// Feedback is sent only from the master portal and only for active reservations.
		if(marinaProxy.isMarinaMasterPortal() && !rezervac.isUnactive()){
			sendEmailsAndMessagesAndAlarmsForReservation(marinaProxy, rezervac, operationType);
		}
	}
	
	private void sendEmailsAndMessagesAndAlarmsForReservation(MarinaProxy marinaProxy, Rezervac rezervac, OperationType operationType) {
		// The reservation type code selects which channels fire. Each of the email, SMS and alarm
		// flags is checked on its own, and an unknown type sends nothing.
		NtipRezervac reservationType = utilsEJB.findEntity(NtipRezervac.class, rezervac.getTipRezervac());
		if(reservationType == null){
			return;
		}
		if(StringUtils.getBoolFromEngStr(reservationType.getEmail())){
			setEmailsOnPortalReservation(marinaProxy, rezervac, operationType);
		}			
		if(StringUtils.getBoolFromEngStr(reservationType.getSms())){
			sendSmsMessagesOnPortalReservation(marinaProxy, rezervac, operationType);
		}
		if(StringUtils.getBoolFromEngStr(reservationType.getAlarm())){
			createAlarmOnPortalReservation(marinaProxy, rezervac, operationType);
		}
	}
	
	private void setEmailsOnPortalReservation(MarinaProxy marinaProxy, Rezervac rezervac, OperationType operationType) {
		// Only a delete uses the cancel template. Insert and update both use a new-reservation
		// template, for example an UPDATE of an hourly reservation queues
		// PORTAL_NEW_HOURLY_RESERVATION.
		EmailTemplateType emailTemplateType = operationType.isDelete()
				? EmailTemplateType.PORTAL_RESERVATION_CANCEL
				: getEmailTemplateTypeForNewReservation(rezervac);
		
		emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, emailTemplateType.getCode(), rezervac.getId());
	}
	
	private EmailTemplateType getEmailTemplateTypeForNewReservation(Rezervac rezervac) {
		return rezervac.isHourlyReservation()
				? EmailTemplateType.PORTAL_NEW_HOURLY_RESERVATION
				: EmailTemplateType.PORTAL_NEW_RESERVATION;
	}
	
	private void sendSmsMessagesOnPortalReservation(MarinaProxy marinaProxy, Rezervac rezervac, OperationType operationType) {
		// Uses the same selection rule as the email template: cancel on delete, otherwise hourly
		// or regular new reservation.
		NnsmsTemplateType.SmsTemplateType smsTemplateType = operationType.isDelete()
				? NnsmsTemplateType.SmsTemplateType.PORTAL_RESERVATION_CANCEL
				: getSmsTemplateTypeForNewReservation(rezervac);
				
		smsTemplateEJB.createAndInsertSmsMessagesOnUserExecution(marinaProxy, smsTemplateType.getCode(), rezervac.getId());
	}
	
	private NnsmsTemplateType.SmsTemplateType getSmsTemplateTypeForNewReservation(Rezervac rezervac) {
		return rezervac.isHourlyReservation()
				? NnsmsTemplateType.SmsTemplateType.PORTAL_NEW_HOURLY_RESERVATION
				: NnsmsTemplateType.SmsTemplateType.PORTAL_NEW_RESERVATION;
	}	
	
	private void createAlarmOnPortalReservation(MarinaProxy marinaProxy, Rezervac rezervac, OperationType operationType) {
		// The alarm check type and the topic follow the same rule, so the alarm and its topic
		// always agree: cancel, hourly or regular.
		AlarmCheck.AlarmCheckType alarmCheckType = getAlarmCheckTypeForPortalReservationBasedOnOperationType(rezervac, operationType);
		Nntopic.TopicType topicType = getTopicTypeForPortalReservationBasedOnOperationType(rezervac, operationType);
		
		insertAlarmFromCheckReceiveForReservation(marinaProxy, rezervac, alarmCheckType, topicType);
	}
	
	private AlarmCheck.AlarmCheckType getAlarmCheckTypeForPortalReservationBasedOnOperationType(Rezervac rezervac, OperationType operationType) {
		if(operationType.isDelete()){
			return AlarmCheck.AlarmCheckType.RESERVATION_PORTAL_CANCEL;
		}
		return rezervac.isHourlyReservation()
				? AlarmCheck.AlarmCheckType.RESERVATION_HOURLY_PORTAL
				: AlarmCheck.AlarmCheckType.RESERVATION_PORTAL;
	}
	
	private void insertAlarmFromCheckReceiveForReservation(MarinaProxy marinaProxy, Rezervac rezervac, AlarmCheck.AlarmCheckType alarmCheckType, Nntopic.TopicType topicType) {
		AlarmData alarmData = getAlarmDataForReservation(marinaProxy, alarmCheckType, rezervac);
		alarmData.setTopicType(topicType);
		alarmEJB.insertAlarmFromAlarmCheckReceive(marinaProxy, alarmCheckType, alarmData);
	}
	
	private AlarmData getAlarmDataForReservation(MarinaProxy marinaProxy, AlarmCheck.AlarmCheckType alarmCheckType, Rezervac rezervac) {
		// The alarm check row may be absent; it is used only to build the user message.
		AlarmCheck alarmCheck = utilsEJB.findEntity(AlarmCheck.class, alarmCheckType.getCode());
		AlarmData alarmData = new AlarmData();
		alarmData.setSfmodule(Nnalarmmodule.AlarmModuleType.PORTAL.getCode());
		alarmData.setSfalarm(Nnalarm.AlarmType.DATA_UPDATE.getCode());
		alarmData.setAlarmCheck(alarmCheckType.getCode());
		alarmData.setSftrigger(AlarmData.AlarmTrigger.IMMEDIATE.getCode());
		// Ties the alarm to this reservation row by table name and the id as text. The alarm has
		// an immediate trigger and priority 3.
		alarmData.setAsociatedTable("REZERVAC");
		alarmData.setAsociatedData(String.valueOf(rezervac.getId()));
		alarmData.setIdLastnika(rezervac.getIdLastnika());
		alarmData.setIdPlovila(rezervac.getIdPlovila());
		alarmData.setUserMessage(generateRezervacUserMessageForAlarm(marinaProxy, alarmCheck, rezervac));
		alarmData.setPriority(AlarmPriority.PRIORITY3.getCode());
		
		return alarmData;
	}
	
	private Nntopic.TopicType getTopicTypeForPortalReservationBasedOnOperationType(Rezervac rezervac, OperationType operationType) {
		if(operationType.isDelete()){
			return Nntopic.TopicType.RESERVATION_PORTAL_CANCEL;
		}
		return rezervac.isHourlyReservation()
				? Nntopic.TopicType.RESERVATION_HOURLY_PORTAL
				: Nntopic.TopicType.RESERVATION_PORTAL;
	}
	
	private String generateRezervacUserMessageForAlarm(MarinaProxy marinaProxy, AlarmCheck alarmCheck, Rezervac rezervac) {
		// A configured message on the alarm check takes precedence over the default text. The
		// flush lets the reservation view reflect unsaved changes. A missing view row is replaced
		// by an empty VRezervac, so the message is still built.
		if(alarmCheck != null && !StringUtils.isBlank(alarmCheck.getMessage())){
			em.flush();
			VRezervac vRezervac = getVRezervacByIdRezervac(rezervac.getId());
			if(vRezervac == null){
				vRezervac = new VRezervac();
			}
			return generateReservationNameFromInstruction(marinaProxy, vRezervac, alarmCheck.getMessage(), null, null);
		}
		return generateDefaultRezervacMessageForAlarm(marinaProxy, rezervac);
	}
	
	private String generateDefaultRezervacMessageForAlarm(MarinaProxy marinaProxy, Rezervac rezervac) {
		// The default text is the translated label followed by surname, first name and vessel,
		// each prefixed with ", " and skipped when blank. With no first name it reads "label,
		// surname, vessel, from - to".
		StringBuilder sb = new StringBuilder(marinaProxy.getTranslation("RESERVATION_NS"));
		if(!StringUtils.isBlank(rezervac.getPriimek())){
			sb.append(", ").append(rezervac.getPriimek());
		}
		if(!StringUtils.isBlank(rezervac.getIme())){
			sb.append(", ").append(rezervac.getIme());
		}
		if(!StringUtils.isBlank(rezervac.getPlovilo())){
			sb.append(", ").append(rezervac.getPlovilo());
		}
		// The date range is appended only when both dates are set, and each date is formatted in
		// the proxy's locale.
		if(rezervac.getDatumRezervacije() != null && rezervac.getDatumDo() != null){
			sb.append(", ")
			.append(FormatUtils.formatDateByLocale(rezervac.getDatumRezervacije(), marinaProxy.getLocale()))
			.append(" - ")
			.append(FormatUtils.formatDateByLocale(rezervac.getDatumDo(), marinaProxy.getLocale()));
		}
		return sb.toString();
	}
	
	@Override
	public Rezervac copyReservationWithDetailsWithNewDates(MarinaProxy marinaProxy, Rezervac originalReservation, Date newDateFrom, Date newDateTo) {
		// The header copy is inserted first so that it has an id, and the detail rows are then
		// copied onto that id with the same new dates.
		Rezervac newRezervac = copyReservationWithNewDates(marinaProxy, originalReservation, newDateFrom, newDateTo);
		rezdetEJB.copyDetailsFromOneReservationToAnotherWithNewDates(marinaProxy, originalReservation.getId(), newRezervac.getId(), newDateFrom, newDateTo);
		return newRezervac;
	}
	
	private Rezervac copyReservationWithNewDates(MarinaProxy marinaProxy, Rezervac originalReservation, Date newDateFrom, Date newDateTo) {
		// The original end date is cleared on the copy, and only the two new dates replace the
		// originals. The inserted copy is then added to income statistics.
		Rezervac newRezervac = new Rezervac(originalReservation);
		newRezervac.setDatumDoOrg(null);
		newRezervac.setDatumRezervacije(newDateFrom);
		newRezervac.setDatumDo(newDateTo);
		insertRezervac(marinaProxy, newRezervac);
		statisticsEJB.addRezervationToIncome(marinaProxy, newRezervac.getId(), true);
		return newRezervac;
	}
	
	@Override
	public Rezervac createNewStandaloneReservationFromReservationDetail(MarinaProxy marinaProxy, Long idRezervacDetail) {
		// Builds a reservation from the detail's parent and fills it with the detail's berth and
		// the location of that berth. It does not insert it, so the caller must save it.
		RezervacDetail originalReservationDetail = utilsEJB.findEntity(RezervacDetail.class, idRezervacDetail);
		Rezervac originalReservation = utilsEJB.findEntity(Rezervac.class, originalReservationDetail.getIdRezervac());
		Rezervac newReservation = new Rezervac(originalReservation);
		Nnprivez berth = utilsEJB.findEntity(Nnprivez.class, originalReservationDetail.getIdPrivez());
		fillRezervacWithBerthData(newReservation, berth);
		newReservation.setNnlocationId(locationEJB.getLocationIdForBerth(originalReservationDetail.getIdPrivez()));
		return newReservation;
	}
	
	/**
	 * Method checks if the given user has right to edit reservation
	 * @param nuser
	 * @param rezervac
	 * @return true/false
	 */
	@Override
	public boolean doesUserHaveRightToEditReservation(Nuser nuser, Rezervac rezervac) {
		// A null user or reservation gives false. Otherwise the creator of the reservation,
		// matched by trimmed user name, or any user with the EDIT_RESERVATIONS right may edit.
		if(Objects.isNull(nuser) || Objects.isNull(rezervac)){
			return false;
		}
		if(StringUtils.areTrimmedStrEql(rezervac.getUserKreiranja(), nuser.getNuser())
				|| usersEJB.hasRight(nuser, RightsPravica.EDIT_RESERVATIONS)){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public boolean isContractRezervacCurrentlyOnContractBerths(Rezervac contractRezervac) {
		// Only contract reservations qualify. The result is true as soon as any last completed
		// detail is on the reservation's own berth; an empty list gives false.
		if(!isContractReservation(contractRezervac)){
			return false;
		}
		List<RezervacDetail> lastCompletedRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(contractRezervac.getId());
		for(RezervacDetail lastCompletedRd : lastCompletedRds){
			if(NumberUtils.isEqualTo(lastCompletedRd.getIdPrivez(), contractRezervac.getIdPrivez())){
				return true;
			}
		}
		return false;
	}

	/*
	 * Manages reservations (Rezervac) and their dated detail rows (RezervacDetail). It works out which
	 * berths a checked-in boat should move to. It fills a reservation-name template from a reservation
	 * view. It checks future reservations or open contracts for gaps in detail coverage and can repair
	 * them by trimming, removing and creating detail rows. It also builds date ranges whose times come
	 * from a stored reservation or from marina settings. The check and repair methods walk the detail
	 * rows in the order rezdetEJB returns them, keeping a "covered up to" date and comparing each
	 * row's start against a cursor. Data is read and changed through em directly and through the
	 * injected beans.
	 */
	
	
	
	// Start REZERVAC
	@Override
	public List<Long> getMovementBerthsForBoat(MarinaProxy marinaProxy, Long idPlovila) {
		// The result is never null. It holds the contract's berth ids only when all of these hold:
		// exactly one check-in reservation is found, it is a contract reservation, the detail
		// count from tomorrow is zero, and it is not already on its contract berths. Every other
		// case gives an empty list.
		List<Long> idPrivezList = new ArrayList<>();
		Rezervac checkinRezervac = null;
		try {
			checkinRezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, idPlovila, false);
		} catch (CheckException e) {
			// A CheckException is treated as having no check-in reservation, so the caller gets an
			// empty list instead of an exception.
			checkinRezervac = null;
		}
		if(checkinRezervac == null) {
			return idPrivezList;
		}
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		// Tomorrow is today's database date at midnight plus one day; it is the date-from argument
		// for the detail count below.
		Date tommorow = Utils.addDaysToCurrentDateAndReturnNewDate(currentDate, 1);
		if(isContractReservation(checkinRezervac) && 0 == rezdetEJB.countDistinctRezervacDetailsInDateRangeByIdRezervacAndDateFrom(checkinRezervac.getId(), tommorow)
				&& !isContractRezervacCurrentlyOnContractBerths(checkinRezervac)) {
			List<Privezi> contractBerths = priveziEJB.getAllPriveziByIdPogodbe(checkinRezervac.getIdPogodbe());
			// If the contract has no berths, control falls through to the final return, which
			// gives the still-empty list.
			if(!Utils.isNullOrEmpty(contractBerths)) {
				for(Privezi privez : contractBerths) {
					idPrivezList.add(privez.getIdPrivez());
				}
				return idPrivezList;
			}
		} 
		return idPrivezList;
	}
	
	/**
	 * Builds a display name by substituting each tag code in the instruction with the matching
	 * field of the view, one tag after another. Numbers and dates are formatted with the marina
	 * locale. A blank instruction skips templating and returns just the boat name.
	 */
	@Override
	public String generateReservationNameFromInstruction(MarinaProxy marinaProxy, VRezervac rezervac,
			String reservationNameBuildInstruction, List<VPlovilabelezke> vesselNotes, List<VPlovilaOrder> vesselOrders) {
		if(StringUtils.isBlank(reservationNameBuildInstruction)) {
			return rezervac.getPlovilo();
		}
		String reservationName = new String(reservationNameBuildInstruction);
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_NAME.getCode(), rezervac.getPlovilo());
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_TYPE.getCode(), rezervac.getTipPlovilaLong());
		reservationName = StringUtils.replaceStringWithNumber(reservationName, Plovila.PlovilaInstructionTag.BOAT_LENGTH.getCode(), rezervac.getDolzina(), marinaProxy.getLocale());
		reservationName = StringUtils.replaceStringWithNumber(reservationName, Plovila.PlovilaInstructionTag.BOAT_WIDTH.getCode(), rezervac.getSirina(), marinaProxy.getLocale());
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_REG_NUM.getCode(), rezervac.getRegistrskaN());
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_FLAG.getCode(), rezervac.getNzastavaLong());
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_MANUFACTURER.getCode(), rezervac.getProizvajalec());
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_CONTRACT_LOCATION.getCode(), rezervac.getPogodbaObjekt());
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_CONTRACT_BERTH.getCode(), rezervac.getPogodbaNPriveza());
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_TEMPORARY_LOCATION.getCode(), rezervac.getRdObjekt());
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_TEMPORARY_BERTH.getCode(), rezervac.getRdNPriveza());
		reservationName = StringUtils.replaceStringWithDate(reservationName, Plovila.PlovilaInstructionTag.BOAT_INSURANCE_DATE.getCode(), rezervac.getDatumZavarovanje(), marinaProxy.getLocale());
		// Only the first note in the list fills the last-note tag; a null or empty list puts an
		// empty string in its place.
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_LAST_NOTE.getCode(), Utils.isNullOrEmpty(vesselNotes) ? "" : vesselNotes.get(0).getBelezka());
		// The orders text is built by vesselOrderEJB only when there are orders, otherwise the tag
		// becomes an empty string.
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_ORDERS.getCode(), Utils.isNullOrEmpty(vesselOrders) ? "" : vesselOrderEJB.getVesselOrdersInString(vesselOrders));
		reservationName = StringUtils.replaceString(reservationName, Kupci.KupciInstructionTag.OWNER_NAME.getCode(), rezervac.getIme());
		reservationName = StringUtils.replaceString(reservationName, Kupci.KupciInstructionTag.OWNER_SURNAME.getCode(), rezervac.getPriimek());
		reservationName = StringUtils.replaceString(reservationName, Kupci.KupciInstructionTag.OWNER_MOBILE_PHONE.getCode(), rezervac.getTelex());
		// The balance is computed only when the tag is present, so templates without it never call
		// ownerBalanceEJB. A reservation without a balance object passes null to the number
		// replacement.
		if(reservationName.contains(Kupci.KupciInstructionTag.OWNER_BALANCE.getCode())) {
			reservationName = StringUtils.replaceStringWithNumber(reservationName, Kupci.KupciInstructionTag.OWNER_BALANCE.getCode(),     
					Objects.nonNull(rezervac.getOwnerBalance()) ? ownerBalanceEJB.getFinalOwnerBalance(rezervac.getOwnerBalance().getBalance()) : null, marinaProxy.getLocale());
		}
		// Start and end are used twice: as locale-formatted dates here and as times in the next
		// two replacements.
		reservationName = StringUtils.replaceStringWithDate(reservationName, Rezervac.RezervacInstructionTag.RESERVATION_DATE_FROM.getCode(), rezervac.getrDateFrom(), marinaProxy.getLocale());
		reservationName = StringUtils.replaceStringWithDate(reservationName, Rezervac.RezervacInstructionTag.RESERVATION_DATE_TO.getCode(), rezervac.getrDateTo(), marinaProxy.getLocale());
		reservationName = StringUtils.replaceStringWithTime(reservationName, Rezervac.RezervacInstructionTag.RESERVATION_TIME_FROM.getCode(), rezervac.getrDateFrom());
		reservationName = StringUtils.replaceStringWithTime(reservationName, Rezervac.RezervacInstructionTag.RESERVATION_TIME_TO.getCode(), rezervac.getrDateTo());
		reservationName = StringUtils.replaceString(reservationName, Rezervac.RezervacInstructionTag.RESERVATION_COMMENT.getCode(), rezervac.getKomentar());
		return reservationName;
	}

	
	
	//PRIVEZI detail
	@Override
	public void checkAndRepairReservations(MarinaProxy marinaProxy, Long idPlovila, Long idLastnika, Date fromDate) {
		// The query is chosen by precedence: a boat id wins over an owner id, and with both null
		// all future reservations from fromDate are taken. Every result is repaired, whatever its
		// status.
		List<Rezervac> rezervacije;
		if(idPlovila != null) {
			rezervacije = em.createNamedQuery("Rezervac.getFutureRezervacByIdPlovilaAndDate", Rezervac.class)
					.setParameter("idPlovila", idPlovila).setParameter("date", fromDate).getResultList();
		}else if(idLastnika != null) {
			rezervacije = em.createNamedQuery("Rezervac.getFutureRezervacByIdLastnikaAndDate", Rezervac.class)
					.setParameter("idLastnika", idLastnika).setParameter("date", fromDate).getResultList();
		}else {
			rezervacije = em.createNamedQuery("Rezervac.getFutureRezervacByDate", Rezervac.class)
					.setParameter("date", fromDate).getResultList();
		}
		
		for (Rezervac rezervac : rezervacije) {
			checkAndRepairReservationDetails(marinaProxy, rezervac);
		}
	}

	@Override
	public void listReservationsWithErrors(MarinaProxy marinaProxy, Long idPlovila, Long idLastnika, Date fromDate) {
		List<Rezervac> rezervacije;
		if(idPlovila != null) {
			rezervacije = em.createNamedQuery("Rezervac.getFutureRezervacByIdPlovilaAndDate", Rezervac.class)
					.setParameter("idPlovila", idPlovila).setParameter("date", fromDate).getResultList();
		}else if(idLastnika != null) {
			rezervacije = em.createNamedQuery("Rezervac.getFutureRezervacByIdLastnikaAndDate", Rezervac.class)
					.setParameter("idLastnika", idLastnika).setParameter("date", fromDate).getResultList();
		}else {
			rezervacije = em.createNamedQuery("Rezervac.getFutureRezervacByDate", Rezervac.class)
					.setParameter("date", fromDate).getResultList();
		}
		// Only reservations with a status above zero are checked. This variant only logs
		// reservation ids and changes nothing.
		for (Rezervac rezervac : rezervacije) {
			if (rezervac.getStatusRezervac().intValue()>0 && hasReservationMissingDetails(marinaProxy, rezervac)) {
					Logger.log("Reservation with missing details: " + rezervac.getId().toString());
			}
		}
	}

	@Override
	public void checkActiveContractsReservations(MarinaProxy marinaProxy, Long idPlovila, Long idLastnika, Date fromDate,
			boolean repair) {
		// Same precedence as the reservation scans: boat id, then owner id, then all open or
		// active contracts. No date filter applies here.
		List<MPogodbe> pogodbe;
		if (idPlovila != null) {
			pogodbe = em.createNamedQuery("MPogodbe.getAllOpenOrActiveByIdPlovila", MPogodbe.class)
					.setParameter("idPlovila", idPlovila).getResultList();
		} else if (idLastnika != null) {
			pogodbe = em.createNamedQuery("MPogodbe.getAllOpenOrActiveByIdLastnika", MPogodbe.class)
					.setParameter("idLastnika", idLastnika).getResultList();
		} else {
			pogodbe = em.createNamedQuery("MPogodbe.getAllOpenOrActive", MPogodbe.class).getResultList();
		}
		for (MPogodbe pogodba : pogodbe) {
			List<Rezervac> rezervacije = em.createNamedQuery("Rezervac.getActiveByIdPogodbe", Rezervac.class)
					.setParameter("idPogodbe", pogodba.getIdPogodbe()).getResultList();
			// A contract with no active reservation is logged and skipped, so the loop below never
			// sees an empty list.
			if (rezervacije.size()==0) {
				Logger.log("Pogodba nima rezervacije: " + pogodba.getIdPogodbe().toString());
				continue;
			}
			// Only the first reservation in query order is checked. Each further one logs the
			// duplicate message, so three active reservations give one check and two log lines.
			int i = 1;
			for (Rezervac rezervac : rezervacije) {
				if (i == 1) {
					if (hasReservationMissingDetails(marinaProxy, rezervac)) {
						// The repair flag only decides whether repair runs; the missing-details
						// line is logged either way.
						if (repair) {
							Logger.log("Reservation with missing details: " + rezervac.getId().toString());
							checkAndRepairReservationDetails(marinaProxy, rezervac);
						} else {
							Logger.log("Reservation with missing details: " + rezervac.getId().toString());
						}
					}
				} else {
					Logger.log("Pogodba ima več kot eno rezervacijo: " + pogodba.getIdPogodbe().toString());
				}
				i++;
			}
		}
	}

	public void checkAndRepairContract(MarinaProxy marinaProxy, Long idPogodbe) {

		MPogodbe pogodba = em.find(MPogodbe.class, idPogodbe);
		if (pogodba == null) {
			return;
		}

		List<Rezervac> rezervacije = em.createNamedQuery("Rezervac.getByIdPogodbe", Rezervac.class)
				.setParameter("idPogodbe", idPogodbe).getResultList();
		if (rezervacije.size() > 0) {
			int i = 1;
			for (Rezervac rez : rezervacije) {
				if (i == 1) {
					checkAndRepairReservationDetails(marinaProxy, rez);
				} else {
					Logger.log("Pogodba ima več kot eno rezervacijo: " + idPogodbe.toString());
				}
				i++;
			}
		}
	}

	/**
	 * Read-only twin of the repair walk; it returns on the first gap found. Example: a reservation
	 * from the 1st to the 10th with details 1–5 and 7–10. The first detail starts on the cursor,
	 * so coverage runs to the 5th. The second has a new period, so the cursor moves to the 5th;
	 * the 7th is after it and not after the 10th, so the result is true.
	 */
	public boolean hasReservationMissingDetails(MarinaProxy marinaProxy, Rezervac rezervac) {
		Date fromDate = rezervac.getDatumRezervacije();
		Date toDate = rezervac.getDatumDo();

		Date datum = rezervac.getDatumRezervacije();
		Date pokritoDoDatuma = datum;

		Date lastFrom = null;
		Date lastTo = null;

		List<RezervacDetail> rdlist = rezdetEJB.getAllRezervacDetailByIdRezervac(rezervac.getId());
		for (RezervacDetail rd : rdlist) {
			Date rdFrom = rd.getDatumOd();
			Date rdTo = rd.getDatumDo();

			// ce se obdobje detajla razlikuje od prejsnjega, nadaljujemo od pokritega datuma
			if (lastFrom != null && lastTo != null && (lastFrom != rdFrom || lastTo != rdTo)) {
				datum = pokritoDoDatuma;
			}

			// A detail that starts after the reservation end is not counted as a gap, and it does
			// not move coverage.
			if (rd.getDatumOd().after(datum)) {
				// vrzel med pokritim obdobjem in zacetkom detajla
				if (!rd.getDatumOd().after(toDate)) {
					return true;
				}
			} else if (rd.getDatumOd().before(datum)) {
				if (!rd.getDatumDo().before(fromDate)) {
					rd.getDatumDo().after(toDate);
					pokritoDoDatuma = rd.getDatumDo();
				}
			} else {
				rd.getDatumDo().after(toDate);
				pokritoDoDatuma = rd.getDatumDo();
			}

			lastFrom = rdFrom;
			lastTo = rdTo;
			rd.getDatumOd();
			rd.getDatumDo();
		}

		// With no detail rows, coverage stays at the reservation start, so any reservation whose
		// end is later reports missing details.
		datum = pokritoDoDatuma;
		if (datum.before(toDate)) {
			return true;
		}
		return false;
	}

	/**
	 * New rows go to the contract's berths when there is a contract id, else to the boat's
	 * temporary berths, else to the reservation's single berth. With none of these ids, privezi
	 * stays null: gaps are then not filled, but trimming and removal still run.
	 */
	public void checkAndRepairReservationDetails(MarinaProxy marinaProxy, Rezervac rezervac) {

		// privezi, za katere se ustvarijo manjkajoci detajli
		List<Privezi> privezi = null;
		if (rezervac.getIdPogodbe() != null) {
			privezi = em.createNamedQuery("Privezi.getAllByIdPogodbeAndNullIdPlovil", Privezi.class)
					.setParameter("idPogodbe", rezervac.getIdPogodbe()).getResultList();
		} else if (rezervac.getIdPlovila() != null) {
			privezi = em.createNamedQuery("Privezi.getAllByIdPlovilaTemporary", Privezi.class)
					.setParameter("idPlovila", rezervac.getIdPlovila()).getResultList();
		} else if (rezervac.getIdPrivez() != null) {
			privezi = new ArrayList<Privezi>();
			privezi.add(em.find(Privezi.class, rezervac.getIdPrivez()));
		}

		Date fromDate = rezervac.getDatumRezervacije();
		Date toDate = rezervac.getDatumDo();

		Date datum = rezervac.getDatumRezervacije();
		Date pokritoDoDatuma = datum;

		Date lastFrom = null;
		Date lastTo = null;

		List<RezervacDetail> rdlist = rezdetEJB.getAllRezervacDetailByIdRezervac(rezervac.getId());
		for (RezervacDetail rd : rdlist) {
			Date rdFrom = rd.getDatumOd();
			Date rdTo = rd.getDatumDo();

			// ce se obdobje detajla razlikuje od prejsnjega, nadaljujemo od pokritega datuma
			if (lastFrom != null && lastTo != null) {
				if (lastFrom == rdFrom && lastTo == rdTo) {
				} else {
					datum = pokritoDoDatuma;
				}

			}

			// A detail starting after the cursor is removed if it lies wholly beyond the
			// reservation end. Otherwise the gap is filled with one row per berth, from the
			// reservation start (not the cursor) to this detail's start, using the reservation's
			// status.
			if (rd.getDatumOd().after(datum)) {
				if (rd.getDatumOd().after(toDate)) {
					// detajl je izven obdobja rezervacije
					em.remove(rd);
				} else {
					// zapolni vrzel od zacetka rezervacije do zacetka detajla
					if (privezi != null) {
						for (Privezi privez : privezi) {
							rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(),
									privez.getIdPrivez(), fromDate, rd.getDatumOd(), rezervac.getStatusRezervac());
						}
					}
					// Clamps the end so no detail runs past the reservation. For example, a detail
					// 7–12 on a reservation ending on the 10th becomes 7–10.
					if (rd.getDatumDo().after(toDate)) {
						rd.setDatumDo(toDate);
					}
					pokritoDoDatuma = rd.getDatumDo();
				}
			} else if (rd.getDatumOd().before(datum)) {
				// A detail that began before the cursor is removed if it ended before the
				// reservation start. Otherwise it is moved to begin at the reservation start, so
				// with a reservation 5–10 a detail 3–12 becomes 5–10.
				if (rd.getDatumDo().before(fromDate)) {
					// detajl se konca pred zacetkom rezervacije
					em.remove(rd);

				} else {
					if (rd.getDatumDo().after(toDate)) {
						rd.setDatumDo(toDate);
					}

					rd.setDatumOd(fromDate);
					pokritoDoDatuma = rd.getDatumDo();

				}
			} else {
				if (rd.getDatumDo().after(toDate)) {
					rd.setDatumDo(toDate);
				}
				pokritoDoDatuma = rd.getDatumDo();
			}

			lastFrom = rdFrom;
			lastTo = rdTo;
			if (rd.getDatumOd() == rd.getDatumDo()) {
				em.remove(rd);
			}
		}

		// Tail fill: if coverage ends before the reservation end, one row per berth is created
		// from the covered date to the end. Coverage up to the 8th on a reservation ending the
		// 10th adds rows 8–10.
		datum = pokritoDoDatuma;
		if (datum.before(toDate)) {
			// dopolni detajle od pokritega datuma do konca rezervacije
			if (privezi != null) {
				for (Privezi privez : privezi) {
					rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(),
							privez.getIdPrivez(), datum, rezervac.getDatumDo(), rezervac.getStatusRezervac());
				}
			}
		}

	}

	/**
	 * The short overload never subtracts a day from the checkout-based end date.
	 */
	@Override
	public RangeData getDateRangeDataForReservation(Long idRezervac, Date dateFrom, Date dateTo) {
		return getDateRangeDataForReservation(idRezervac, dateFrom, dateTo, false);
	}

	@Override
	public RangeData getDateRangeDataForReservation(Long idRezervac, Date dateFrom, Date dateTo,
			boolean subtractOneDayFromDateToCheckinTimes) {
		// Both inputs are cut to midnight before any time of day is applied, so the times passed
		// in by the caller are ignored.
		dateFrom = Utils.truncDate(dateFrom);
		dateTo = Utils.truncDate(dateTo);
		RangeData rangeData = new RangeData();
		boolean datesFromCheckinOutTimes = settingsEJB.isRezervacDatesFromCheckinCheckoutTimes(false);
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		// Without a stored reservation, times come from settings. If the check-in/check-out
		// setting is on, its times are used; otherwise the default reservation times are used. A
		// blank default leaves that bound at midnight.
		if (rezervac == null) {
			if (datesFromCheckinOutTimes) {
				return getRangeDataFromCheckinCheckoutTimes(dateFrom, dateTo, subtractOneDayFromDateToCheckinTimes);
			} else {
				String defaultTimeFrom = settingsEJB
						.getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_RESERVATION_TIME_FROM);
				String defaultTimeTo = settingsEJB
						.getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_RESERVATION_TIME_TO);
				if (StringUtils.isNotBlank(defaultTimeFrom)) {
					rangeData.setDateFrom(Utils.setTimeValueToCurrentDateFromTimeString(dateFrom, defaultTimeFrom, true));
				} else {
					rangeData.setDateFrom(dateFrom);
				}
				if (StringUtils.isNotBlank(defaultTimeTo)) {
					rangeData.setDateTo(Utils.setTimeValueToCurrentDateFromTimeString(dateTo, defaultTimeTo, true));
				} else {
					rangeData.setDateTo(dateTo);
				}
			}
		} else {
			// For an existing reservation, each bound is rebuilt from the given day and the
			// reservation's stored start or end through Utils.setTimeToDateFromDate; the settings
			// above play no part.
			Date newDateFrom = Utils.setTimeToDateFromDate(dateFrom, rezervac.getDatumRezervacije());
			rangeData.setDateFrom(newDateFrom);
			Date newDateTo = Utils.setTimeToDateFromDate(dateTo, rezervac.getDatumDo());
			rangeData.setDateTo(newDateTo);
		}

		return rangeData;
	}

	@Override
	public RangeData getRangeDataFromCheckinCheckoutTimes(Date dateFrom, Date dateTo) {
		// This public overload defaults to subtracting a day, unlike
		// getDateRangeDataForReservation.
		return getRangeDataFromCheckinCheckoutTimes(dateFrom, dateTo, true);
	}

	private RangeData getRangeDataFromCheckinCheckoutTimes(Date dateFrom, Date dateTo,
			boolean subtractOneDayFromDateTo) {
		// Starts from the untouched inputs, so when the setting is off the caller gets back
		// exactly what it passed, not truncated.
		RangeData rangeData = new RangeData(dateFrom, dateTo);
		boolean datesFromCheckinOutTimes = settingsEJB.isRezervacDatesFromCheckinCheckoutTimes(false);
		if (datesFromCheckinOutTimes) {
			dateFrom = Utils.truncDate(dateFrom);
			dateTo = Utils.truncDate(dateTo);

			String checkinTime = settingsEJB.getCheckinTime(false);
			String checkoutTime = settingsEJB.getFreeBerthTime(false);
			Date newDateFrom = Utils.setTimeValueToCurrentDateFromTimeString(dateFrom, checkinTime, true);
			// If the check-in time cannot be applied (null result), the truncated start date is
			// kept.
			rangeData.setDateFrom(newDateFrom == null ? dateFrom : newDateFrom);
			if (subtractOneDayFromDateTo) {
				// Stepping back one second from the truncated end lands on the previous calendar
				// day, where the checkout time is then set. An end on the 10th with a 12:00
				// checkout becomes the 9th at 12:00. A null or midnight result falls back to the
				// truncated end.
				Date dateToMinusOneDay = Utils.addSecondsToCurrentDateAndReturnNewDate(dateTo, -1);
				Date newDateTo = Utils.setTimeValueToCurrentDateFromTimeString(dateToMinusOneDay, checkoutTime, true);
				rangeData.setDateTo(newDateTo == null || Utils.isMidnight(newDateTo) ? dateTo : newDateTo);
			} else {
				Date newDateTo = Utils.setTimeValueToCurrentDateFromTimeString(dateTo, checkoutTime, true);
				rangeData.setDateTo(newDateTo == null ? dateTo : newDateTo);
			}
		}
		return rangeData;
	}

	/*
	 * Handles marina reservations: it finds the offer work order that belongs to a reservation,
	 * carries vessel or contract owner changes over to reservations, and builds the free time slots
	 * per berth for one day. It also runs portal check-in and check-out. Free-slot search gathers the
	 * day's active reservations, the candidate berths and berth maintenance, then tests each berth's
	 * time slots against them. Check-in and check-out first update the reservation's status and time,
	 * then trigger, in fixed order, the optional boat reception or departure, service updates and
	 * invoicing, emails, SMS and an alarm.
	 */
	
	/**
	 * Returns null for a null reservation or one without an id. The work order referenced by idDn
	 * wins when it is an offer. Otherwise the first work order in OFFER or CLOSED_OFFER status
	 * linked to the reservation id is returned, or null if there is none.
	 */
	@Override
	public MDeNa getOfferForReservation(Rezervac rezervac) {
		if(Objects.isNull(rezervac) || Objects.isNull(rezervac.getId())) {
			return null;
		}
		MDeNa mDeNa = utilsEJB.findEntity(MDeNa.class, rezervac.getIdDn());
		if(Objects.nonNull(mDeNa) && mDeNa.getWorkOrderType().isOffer()) {
			return mDeNa;
		}
		
		List<MDeNa> offers = 
				workOrderEJB.getWorkOrdersByStatusListAndIdRezervac(
						Arrays.asList(NnstatdnType.OFFER.getCode(), NnstatdnType.CLOSED_OFFER.getCode()), rezervac.getId());
		return Utils.isNullOrEmpty(offers) ? null : offers.get(0);
	}
	
	@Override
	public void assignOwnerAndBoatToReservationOffer(MarinaProxy marinaProxy, Rezervac rezervac) {
		// Both owner and boat must be set and non-zero, because the assignment below needs both
		// ids.
		if(NumberUtils.isEmptyOrZero(rezervac.getIdLastnika()) || NumberUtils.isEmptyOrZero(rezervac.getIdPlovila())) {
			return;
		}
		MDeNa offer = getOfferForReservation(rezervac);
		// An offer is only filled when it has neither owner nor boat, so an offer that already
		// carries either one is never overwritten.
		if(Objects.nonNull(offer) && offer.getIdLastnika() == null && offer.getIdPlovila() == null) {
			workOrderEJB.assignOwnerAndBoatToWorkOrderAndItsDependants(marinaProxy, offer.getIdDn(), rezervac.getIdLastnika(), rezervac.getIdPlovila());
		}
	}
	
	/**
	 * Nothing happens when the named query finds no reservations for the boat at the current
	 * database date, or when the new owner id does not resolve to a customer. Otherwise each
	 * reservation is refilled with the new owner's data and updated one at a time.
	 */
	@Override
	public void updateReservationsOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData) {
		List<Rezervac> reservations = getAllReservationsForVesselOnOwnerChange(changeVesselOwnerData.getIdPlovila(), utilsEJB.getCurrentDBLocalDate());
		if(Utils.isNullOrEmpty(reservations)) {
			return;
		}
		Kupci newOwner = utilsEJB.findEntity(Kupci.class, changeVesselOwnerData.getIdLastnikaNew());
		if(Objects.isNull(newOwner)) {
			return;
		}
		changeOwnerOnReservations(marinaProxy, reservations, newOwner);
	}
	
	private List<Rezervac> getAllReservationsForVesselOnOwnerChange(Long idPlovila, LocalDate date) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllByIdPlovilaOnOwnerChange", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		// The named query takes a java.util.Date, so the LocalDate is converted here.
		query.setParameter("date", DateUtils.convertLocalDateToDate(date));
		return query.getResultList();
	}
	
	private void changeOwnerOnReservations(MarinaProxy marinaProxy, List<Rezervac> reservations, Kupci newOwner) {
		for(Rezervac rezervac : reservations) {
			changeOwnerOnReservation(marinaProxy, rezervac, newOwner);
		}
		
	}

	private void changeOwnerOnReservation(MarinaProxy marinaProxy, Rezervac rezervac, Kupci newOwner) {
		// Owner data must be copied in before the update so that the update stores the new owner.
		fillRezervacWithOwnerData(rezervac, newOwner);
		updateRezervac(marinaProxy, rezervac);
	}
	
	/**
	 * Applies the same per-reservation owner refill and update to every active reservation of the
	 * given contract.
	 */
	@Override
	public void changeOwnerOnContractReservations(MarinaProxy marinaProxy, Long idPogodbe, Kupci newOwner) {
		List<Rezervac> contractReservations = getAllActiveRezervacByIdPogodbe(idPogodbe);
		changeOwnerOnReservations(marinaProxy, contractReservations, newOwner);
	}	
	
	@Override
	public List<FreeRezervacTimeData> getFreeReservationTimesForReservation(MarinaProxy marinaProxy, Rezervac rezervac) {
		Nnobjekt berthLocation = utilsEJB.findEntity(Nnobjekt.class, rezervac.getNobjekt());
		if(Objects.isNull(berthLocation) || Objects.isNull(rezervac.getDate())) {
			return Collections.emptyList();
		}
		Rezervac.TimeUnit timeUnit = Rezervac.TimeUnit.fromCode(berthLocation.getRezervacTimeUnit());
		if(timeUnit.isUnknown()) {
			return Collections.emptyList();
		}
				
				
		LocalDate dateFrom = rezervac.getDate();
		// The search window runs from the reservation date to the following day.
		LocalDate dateTo = dateFrom.plusDays(1);
		// Blank operating hours on the location fall back to 08:00 and 16:00.
		LocalTime operatingTimeFrom = DateUtils.getLocalTimeFrom24HourTimeString(
				StringUtils.isNotBlank(berthLocation.getRezervacOperatingTimeFrom()) 
						? berthLocation.getRezervacOperatingTimeFrom() : "08:00"); 
		LocalTime operatingTimeTo =  DateUtils.getLocalTimeFrom24HourTimeString(
				StringUtils.isNotBlank(berthLocation.getRezervacOperatingTimeTo()) 
						? berthLocation.getRezervacOperatingTimeTo() : "16:00"); 
		
		List<VRezervac> reservations = getAllActiveReservationsOnBerthLocationAndDateRange(marinaProxy, rezervac.getNnlocationId(), 
				berthLocation.getSifra(), dateFrom, dateTo);
		List<Nnprivez> berths = getAllBerthsForReservationOnFreeReservationTimesRetrieval(marinaProxy, rezervac);
		List<BerthMaintenance> berthMaintenance = berthMaintenanceEJB.getAllActiveBerthMaintenanceByDateRange(dateFrom, dateTo);
		List<FreeRezervacTimeData> freeReservationTimes = new ArrayList<>();
		// One counter is shared across all berths, so slot ids are unique in the whole result, not
		// just per berth.
		long idCounter = 0L;
		for(Nnprivez berth : berths) {
			// Maintenance is matched by berth id only. Any active maintenance in the date range
			// removes the berth from the result entirely, whatever its hours.
			boolean berthInMaintenance = berthMaintenance.stream()
					.anyMatch(bm -> NumberUtils.isEqualTo(bm.getIdPrivez(), berth.getIdPrivez()));
			if(berthInMaintenance) {
				continue;
			}
			// Split the operating hours into slots of one time unit each
			for(LocalTime timeFrom = operatingTimeFrom; timeFrom.isBefore(operatingTimeTo); 
					timeFrom = timeFrom.plusMinutes(timeUnit.getMinutes())) {
				LocalTime timeTo = timeFrom.plusMinutes(timeUnit.getMinutes());
				
				boolean reservationExistsAtFromToTime = doAnyTimeFromReservationsDatesOverlapWithSpecifiedTimesOnBerth(
						reservations, timeFrom, timeTo, berth.getIdPrivez());
				if(!reservationExistsAtFromToTime) {
					freeReservationTimes.add(new FreeRezervacTimeData(idCounter++, timeFrom, timeTo, berth));
				}
			}
		}
		return freeReservationTimes;
	}

	/**
	 * The reservations are filtered by the date range, the berth location code and the registered,
	 * confirmed or unconfirmed status. They are narrowed to a location only when an id is given
	 * and the locations module is enabled.
	 */
	private List<VRezervac> getAllActiveReservationsOnBerthLocationAndDateRange(MarinaProxy marinaProxy, 
			Long nnlocationId, String berthLocationCode, LocalDate dateFrom, LocalDate dateTo) {
		VRezervac rezervacFilterData = new VRezervac();
		rezervacFilterData.setRdDateFrom(DateUtils.convertLocalDateToDate(dateFrom));
		rezervacFilterData.setRdDateTo(DateUtils.convertLocalDateToDate(dateTo));
		rezervacFilterData.setRdObjekt(berthLocationCode);
		rezervacFilterData.setStatusRezervacList(Arrays.asList(
				RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode(),
				RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode(),
				RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode()));
		if(Objects.nonNull(nnlocationId) && settingsEJB.isMarinaLocationsModule(false)) {
			rezervacFilterData.setRdIdLocation(nnlocationId);
		}
		return getAllVRezervacByFilter(marinaProxy, rezervacFilterData);
	}
	
	/**
	 * Berths are limited to the reservation's berth location. The boat's length, width and draught
	 * become minimum berth dimensions only when the matching setting is enabled, so with all
	 * settings off every berth of the location is a candidate.
	 */
	private List<Nnprivez> getAllBerthsForReservationOnFreeReservationTimesRetrieval(MarinaProxy marinaProxy,
			Rezervac rezervac) {
		Nnprivez berthFilterData = new Nnprivez();
		berthFilterData.setObjekt(rezervac.getNobjekt());
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_CHECK_BOAT_DIMENSIONS_BY_LENGTH, false)) {
			berthFilterData.setDolzinaMin(rezervac.getDolzina());
		}
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_CHECK_BOAT_DIMENSIONS_BY_WIDTH, false)) {
			berthFilterData.setSirinaMin(rezervac.getSirina());
		}
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_CHECK_BOAT_DIMENSIONS_BY_DRAUGHT, false)) {
			berthFilterData.setGlobinaMin(rezervac.getGrez());
		}
		
		Nnpomol pierFilterData = new Nnpomol();
		// As with the reservation query, a location limits the piers only when the locations
		// module is on.
		if(Objects.nonNull(rezervac.getNnlocationId()) && settingsEJB.isMarinaLocationsModule(false)) {
			pierFilterData.setNnlocationId(rezervac.getNnlocationId());
		}
		return nnprivezEJB.getFilterResultList(marinaProxy, -1, -1, berthFilterData, pierFilterData, null);
	}
	
	/**
	 * Returns true on the first reservation on the same berth that blocks the slot, and false when
	 * none does.
	 */
	private boolean doAnyTimeFromReservationsDatesOverlapWithSpecifiedTimesOnBerth(List<VRezervac> reservations,
			LocalTime timeFrom, LocalTime timeTo, Long berthId) {
		for(VRezervac rezervac : reservations) {
			if(NumberUtils.isEqualTo(rezervac.getRdIdPrivez(), berthId) 
					&& doTimesFromReservationDatesOverlapWithSpecifiedTimes(rezervac, timeFrom, timeTo)) {
				return true;
			}
		}
		return false;
	}

	private boolean doTimesFromReservationDatesOverlapWithSpecifiedTimes(VRezervac rezervac, 
			LocalTime timeFrom, LocalTime timeTo) {
		// A reservation that is checked in blocks every slot on its berth, whatever its times.
		if(RezervacStatusRezervac.fromCode(rezervac.getrStatusRezervac()).isCheckin()) {
			return true;
		}
		
		// Only the time of day is compared and the dates are dropped, since all reservations
		// passed in are already limited to the one-day window.
		LocalTime rezervacTimeFrom = DateUtils.convertDateToLocalDateTime(rezervac.getRdDateFrom()).toLocalTime();
		LocalTime rezervacTimeTo = DateUtils.convertDateToLocalDateTime(rezervac.getRdDateTo()).toLocalTime();
		// Touching edges do not overlap. For example, a reservation from 09:00 to 10:00 and a slot
		// from 10:00 to 11:00 give 09:00 before 11:00 true and 10:00 after 10:00 false, so the
		// slot stays free.
		if(rezervacTimeFrom.isBefore(timeTo) && rezervacTimeTo.isAfter(timeFrom)) {
			return true;
		}
		return false;
	}
	
	@Override
	public List<Nnprivez> getFreeReservationBerthsFromFreeTimesByTimeRange(List<FreeRezervacTimeData> freeReservationTimes,
			String timeRange) {
		List<Long> berthIds = new ArrayList<>();
		for(FreeRezervacTimeData freeTime : freeReservationTimes) {
			if(StringUtils.isNotBlank(timeRange)) {
				LocalTime rezervacTimeFrom = DateUtils
						.getLocalTimeFrom24HourTimeString(timeRange.split("-")[0].trim());
				if(!freeTime.getTimeFrom().equals(rezervacTimeFrom)){
					continue;
				}
			}
			berthIds.add(freeTime.getBerth().getIdPrivez());
		}
		// distinct keeps the order in which berths were first seen, and each berth object is then
		// taken from its first slot.
		List<Long> distinctBerthsIds = berthIds.stream().distinct().collect(Collectors.toList());
		List<Nnprivez> freeBerths = new ArrayList<>(distinctBerthsIds.size());
		for(Long berthId : distinctBerthsIds) {
			Optional<FreeRezervacTimeData> freeTimeData = freeReservationTimes.stream()
					.filter(fdt -> NumberUtils.isEqualTo(fdt.getBerth().getIdPrivez(), berthId))
					.findFirst();
			if(freeTimeData.isPresent()) {
				freeBerths.add(freeTimeData.get().getBerth());
			}
		}
		// A missing length counts as zero, so such berths sort first. Stream sorting is stable, so
		// berths of equal length keep their first-seen order.
		Comparator<Nnprivez> berthLengthComparator = 
				(b1, b2) -> NumberUtils.zeroIfNull(b1.getDolzina()).compareTo(NumberUtils.zeroIfNull(b2.getDolzina()));
		return freeBerths.stream().sorted(berthLengthComparator).collect(Collectors.toList());
	}
	
	/**
	 * Fills the proxy's missing location, owner and user values from the reservation, with the
	 * location taken from the reservation's berth. It does nothing for a null reservation.
	 */
	private void setUnknownMarinaProxyValuesFromReservation(MarinaProxy marinaProxy, Rezervac reservation) {
		if(Objects.nonNull(reservation)) {
			Long nnlocationId = locationEJB.getLocationIdForBerth(reservation.getIdPrivez());
			utilsEJB.setUnknownMarinaProxyValues(marinaProxy, nnlocationId, 
					reservation.getIdLastnika(), reservation.getUserKreiranja());
		}
	}
	
	@Override
	public Rezervac performReservationCheckinFromIdHash(MarinaProxy marinaProxy, String idHash) throws IrmException {
		Rezervac reservation = getRezervacByIdHash(idHash);
		if(Objects.isNull(reservation)) {
			throw new IrmException(marinaProxy.getTranslation("RESERVATION_DOES_NOT_EXIST"));
		}
		setUnknownMarinaProxyValuesFromReservation(marinaProxy, reservation);
		performReservationCheckin(marinaProxy, reservation);	
		return reservation;
	}
	
	private void performReservationCheckin(MarinaProxy marinaProxy, Rezervac reservation) throws CheckException {
		// A reservation that is already checked in is left as it is, so calling this again sends
		// no second set of emails, SMS messages or alarms.
		if(reservation.getCheckinStatusType().isCheckin()) {
			return;
		}
		// Status and time are saved before any of the follow-up actions run.
		reservation.setCheckinStatus(Rezervac.CheckinStatus.CHECK_IN.getCode());
		reservation.setCheckinTime(utilsEJB.getCurrentDBLocalDateTime());
		updateRezervac(marinaProxy, reservation);
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PORTAL_BOAT_RECEPTION_ON_RESERVATION_CHECKIN)) {
			receiveBoatFromReservation(marinaProxy, reservation);
		}
		emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, 
				EmailTemplateType.PORTAL_RESERVATION_CHECKIN.getCode(), reservation.getId());
		smsTemplateEJB.createAndInsertSmsMessagesOnUserExecution(marinaProxy, 
				NnsmsTemplateType.SmsTemplateType.PORTAL_RESERVATION_CHECKIN.getCode(), reservation.getId());
		insertAlarmFromCheckReceiveForReservation(marinaProxy, reservation, 
				AlarmCheck.AlarmCheckType.RESERVATION_PORTAL_CHECKIN, Nntopic.TopicType.RESERVATION_PORTAL_CHECKIN);
	}

	@Override
	public Rezervac performReservationCheckoutFromIdHash(MarinaProxy marinaProxy, String idHash) throws IrmException {
		Rezervac reservation = getRezervacByIdHash(idHash);
		performReservationCheckout(marinaProxy, reservation);
		return reservation;
	}

	@Override
	public Rezervac performReservationCheckoutFromOwner(MarinaProxy marinaProxy, Long idKupca) throws IrmException {
		// Uses the first result of the owner's hourly checked-in reservations. When there is none
		// the result is null, and checkout then raises the does-not-exist error.
		Rezervac checkinReservation = getLatestHourlyCheckingReservationForOwner(idKupca);
		performReservationCheckout(marinaProxy, checkinReservation);
		return checkinReservation;
	}
	
	private Rezervac getLatestHourlyCheckingReservationForOwner(Long idLastnika) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllCheckinHourlyByIdLastnika", Rezervac.class);
		query.setParameter("idLastnika", idLastnika);
		return QueryUtils.getFirstResultOrNull(query);
	}

	private void performReservationCheckout(MarinaProxy marinaProxy, Rezervac reservation) throws IrmException {
		// An already checked-out reservation returns before the proxy is filled or anything is
		// saved, which keeps checkout repeatable without side effects.
		if(Objects.isNull(reservation)) {
			throw new IrmException(marinaProxy.getTranslation("RESERVATION_DOES_NOT_EXIST"));
		}
		if(reservation.getCheckinStatusType().isCheckout()) {
			return;
		}
		setUnknownMarinaProxyValuesFromReservation(marinaProxy, reservation);
		// One timestamp is taken and stored as the checkout time. Service handling later reads it
		// back from the reservation, so it must be set before that step.
		LocalDateTime dateTimeNow = utilsEJB.getCurrentDBLocalDateTime();
		reservation.setCheckinStatus(Rezervac.CheckinStatus.CHECK_OUT.getCode());
		reservation.setCheckoutTime(dateTimeNow);
		updateRezervac(marinaProxy, reservation);
		// Departing the boat happens only when this setting is enabled, using the current database
		// date and a translated checkout note.
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PORTAL_BOAT_DEPARTURE_ON_RESERVATION_CHECKOUT)) {
			finalDepartureFromBoat(marinaProxy, reservation.getIdPlovila(), utilsEJB.getCurrentDBDate(), 
					marinaProxy.getTranslation("CHECKOUT_NS"));
		}
		performActionsOnServicesOnReservationCheckout(marinaProxy, reservation);
		emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, 
				EmailTemplateType.PORTAL_RESERVATION_CHECKOUT.getCode(), reservation.getId());
		smsTemplateEJB.createAndInsertSmsMessagesOnUserExecution(marinaProxy, 
				NnsmsTemplateType.SmsTemplateType.PORTAL_RESERVATION_CHECKOUT.getCode(), reservation.getId());
		insertAlarmFromCheckReceiveForReservation(marinaProxy, reservation, 
				AlarmCheck.AlarmCheckType.RESERVATION_PORTAL_CHECKOUT, Nntopic.TopicType.RESERVATION_PORTAL_CHECKOUT);
	}
	
	/**
	 * For hourly reservations this returns the open regular services attached to the reservation.
	 * For other reservations it returns all of the owner's open services before the checkout date,
	 * which requires the checkout time to be set already.
	 */
	private List<MStoritve> getServicesForReservation(MarinaProxy marinaProxy, Rezervac reservation) {
		if(reservation.isHourlyReservation()) {
			return getOpenServicesForReservation(reservation.getId());
		}
		return servicesEJB.getAllOpenServicesForOwnerBeforeDate(
				reservation.getIdLastnika(), reservation.getCheckoutTime().toLocalDate());
	}
	
	private void performActionsOnServicesOnReservationCheckout(MarinaProxy marinaProxy, Rezervac reservation) throws IrmException {
		List<MStoritve> reservationServices = getServicesForReservation(marinaProxy, reservation);
		if(Utils.isNullOrEmpty(reservationServices)) {
			return;
		}
		for(MStoritve service : reservationServices) {
			// Only hourly reservations extend a service's end time. For example, a service ending
			// 12:00 with checkout at 12:30 is moved to 12:30, while checkout at 11:45 leaves it as
			// it is.
			if(reservation.isHourlyReservation() && Objects.nonNull(service.getDatumCasDo()) 
					&& reservation.getCheckoutTime().isAfter(service.getDatumCasDo())) {
				servicesEJB.updateDateTimeToOnService(marinaProxy, service, reservation.getCheckoutTime());
			}
		}
		// Invoicing and payments are optional by setting and run after the end times are adjusted,
		// so the invoice sees the updated services.
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PORTAL_INVOICE_ON_RESERVATION_CHECKOUT)) {
			createInvoiceByPostFromReservationServicesAndPerformPayments(marinaProxy, reservation, reservationServices);
		}
		// Flushing writes the pending changes to the database now, so persistence errors show up
		// inside checkout rather than later.
		em.flush();
	}

	/**
	 * Keeps only the services attached to the reservation that are both regular and open.
	 */
	private List<MStoritve> getOpenServicesForReservation(Long idRezervac) {
		List<MStoritve> reservationServices = servicesEJB.getAllServicesForReservation(idRezervac);
		reservationServices = reservationServices.stream()
				.filter(s -> s.isRegularService())
				.filter(s -> s.isOpen())
				.collect(Collectors.toList());
		return reservationServices;
	}

	/*
	 * Handles reservation check-in and check-out, bills a reservation's services as a by-post invoice,
	 * and edits the date segments (details) of a reservation. For billing, a PaymentData built from
	 * the reservation goes to the invoice service. The invoice is then offset against advance payments
	 * found through the reservation's closed-offer work order. Any open remainder is charged to a
	 * credit card, and a report is saved last. For detail edits, common date checks run first, then
	 * the code branches on whether the detail's action is completed, and a planned segment's
	 * neighbours are shifted to stay adjacent to it.
	 */
	/**
	 * The order of steps matters here: the invoice is created first, then offset against advance
	 * payments, and only then is the card charged for whatever is still outstanding. The card
	 * comes from the advance payment's money record when it names one; otherwise the owner's
	 * preferred card for the boat is used. The report is built last, so it reflects the payments
	 * made.
	 */
	private void createInvoiceByPostFromReservationServicesAndPerformPayments(MarinaProxy marinaProxy,
			Rezervac reservation, List<MStoritve> reservationServices) throws IrmException {
		// Passes internal as false, unlike the public createInvoiceByPostForReservationServices,
		// which passes true.
		Saldkont invoice = createInvoiceByPostFromReservationServices(marinaProxy, reservation, reservationServices, false);
		MDeNa reservationOffer = getReservationOffer(reservation.getId());
		Money advancePaymentMoney = null;
		List<Saldkont> advancePayments = getAdvancePaymentsForOffer(marinaProxy, reservationOffer);
		if (Utils.isNotNullOrEmpty(advancePayments)) {
			// Only the first advance payment's exchange id is used to look up the money record
			// whose card may be reused.
			advancePaymentMoney = moneyEJB.getFirstMoneyByIdMenjave(advancePayments.get(0).getIdExchange());
			saldkontEJB.checkAndCloseInvoicesWithPayments(marinaProxy, Arrays.asList(invoice), advancePayments);
		}
		// If the advance payments already cover the whole invoice, it is no longer open and no
		// card payment is attempted.
		if(invoice.isOpen()) {
			VKupciCreditCard ownerCreditCard = null;
			if(Objects.nonNull(advancePaymentMoney) && Objects.nonNull(advancePaymentMoney.getIdKupciCc())) {
				ownerCreditCard = utilsEJB.findEntity(VKupciCreditCard.class, advancePaymentMoney.getIdKupciCc());
			} else {
				ownerCreditCard = ownerCreditCardEJB.getFirstPreferredCreditCardForOwnerAndBoat(marinaProxy, invoice.getIdKupca(), invoice.getIdPlovila(), true);
			}
			invoicePaymentEJB.createCreditCardPayment(marinaProxy, invoice, ownerCreditCard, invoice.getOutstandingAmount());
		}
		createAndSaveInvoiceReportForReservation(marinaProxy, invoice);
	}

	private Saldkont createInvoiceByPostFromReservationServices(MarinaProxy marinaProxy, Rezervac reservation,
			List<MStoritve> reservationServices, boolean internal) throws IrmException {
		PaymentData invoiceParamData = getPaymentParamDataFromReservation(Nknjizba.NknjizbaType.BY_POST, reservation);
		return saldkontEJB.createInvoiceFromPaymentDataAndServices(marinaProxy, invoiceParamData, reservationServices, internal);
	}

	private PaymentData getPaymentParamDataFromReservation(Nknjizba.NknjizbaType recordType, Rezervac reservation) {
		PaymentData paramData = new PaymentData();
		paramData.setRecordType(recordType.getCode());
		// nullIfZero turns a zero boat or owner id into null, so the payment data never carries id
		// 0 as a real reference.
		paramData.setIdPlovila(NumberUtils.nullIfZero(reservation.getIdPlovila()));
		paramData.setIdLastnika(NumberUtils.nullIfZero(reservation.getIdLastnika()));
		paramData.setIdRezervac(reservation.getId());
		return paramData;
	}

	private MDeNa getReservationOffer(Long idRezervac) {
		// Only work orders with CLOSED_OFFER status count; if there are several, the first one
		// returned is taken as the offer.
		List<MDeNa> reservationOffers = workOrderEJB.getWorkOrdersByStatusAndIdRezervac(NnstatdnType.CLOSED_OFFER.getCode(), idRezervac);
		MDeNa reservationOffer = Utils.isNotNullOrEmpty(reservationOffers) ? reservationOffers.get(0) : null;
		return reservationOffer;
	}

	private List<Saldkont> getAdvancePaymentsForOffer(MarinaProxy marinaProxy, MDeNa offer) {
		// A reservation without a closed offer gets an empty list, so the caller skips the offset
		// step entirely.
		if(Objects.isNull(offer)) {
			return Collections.emptyList();
		}
		// Looks up unreversed records of payment type and advance-payment kind that are linked to
		// the offer's idDn.
		return saldkontEJB.getUnreversedSaldkontListByIdDnAndSdkRnPlAndVrstaRacuna(offer.getIdDn(),
				SdkRnPlType.PAYMENT.getCode(), Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode());
	}

	private String getReportFileNameForReservationProcessInvoice(MarinaProxy marinaProxy) {
		VPrintPrevod printPrevodFilterData = new VPrintPrevod();
		printPrevodFilterData.setModuleId(PrintModuli.PrintModuleId.RACUNPOPOSTI.getCode());
		printPrevodFilterData.setNnlocationId(marinaProxy.getLocationId());
		// Allowing an empty location lets report translations that are not bound to any location
		// match as well.
		printPrevodFilterData.setLocationCanBeEmpty(true);
		printPrevodFilterData.setFilters(PrintPrevod.FilterType.RESERVATION_PROCESS.getCode());
		// Fetches at most two rows starting at offset 0, but only the first row's crFile is used;
		// the method returns null when nothing matches.
		List<VPrintPrevod> reportTranslations = printEJB.getPrintPrevodFilterResultList(marinaProxy, 0, 2, printPrevodFilterData, null);
		return Utils.isNotNullOrEmpty(reportTranslations) ? reportTranslations.get(0).getCrFile() : null;
	}

	@Override
	public void performManualReservationCheckin(MarinaProxy marinaProxy, Long idRezervac) throws CheckException {
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		performReservationCheckin(marinaProxy, rezervac);
	}

	@Override
	public void performManualReservationCheckout(MarinaProxy marinaProxy, Long idRezervac) {
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		// A reservation already in manual check-out is left untouched, so repeating the call keeps
		// the original checkout time.
		if(!rezervac.getCheckinStatusType().isManualCheckout()) {
			rezervac.setCheckinStatus(Rezervac.CheckinStatus.MANUAL_CHECK_OUT.getCode());
			rezervac.setCheckoutTime(utilsEJB.getCurrentDBLocalDateTime());
			updateRezervac(marinaProxy, rezervac);
		}		
	}

	@Override
	public Saldkont createInvoiceByPostForReservationServices(MarinaProxy marinaProxy, Rezervac reservation) throws IrmException {
		List<MStoritve> reservationServices = getOpenServicesForReservation(reservation.getId());
		// The same invoice path as in the payment flow, but with internal set to true and without
		// any payment or report step.
		Saldkont invoice = createInvoiceByPostFromReservationServices(marinaProxy, reservation, reservationServices, true);
		return invoice;
	}

	@Override
	public void createAndSaveInvoiceReportForReservation(MarinaProxy marinaProxy, Saldkont invoice) throws IrmException {
		// Flushing writes this transaction's pending changes, such as a new invoice and its
		// payments, to the database before the report is created for the invoice.
		em.flush();
		saldkontReportEJB.createAndSaveReportForSaldkont(marinaProxy, invoice, getReportFileNameForReservationProcessInvoice(marinaProxy));
	}

	@Override
	public boolean isReservationDetailUpdatePossible(MarinaProxy marinaProxy, RezervacDetail rezervacDetail) {
		// Returns false for a missing detail, a detail without a reservation id, or a proxy that
		// is not the marina master.
		if(Objects.isNull(rezervacDetail) || Objects.isNull(rezervacDetail.getIdRezervac()) || !marinaProxy.isMarinaMaster()) {
			return false;
		}
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, rezervacDetail.getIdRezervac());
		// A completed check-in detail is editable only when the reservation is a checked-in
		// transit and exactly one distinct detail is counted from the reservation date.
		if(rezervacDetail.isActionCompleted() && rezervacDetail.getStatusType().isCheckin()) {
			if(rezervac.isTransit() && rezervac.isCheckin() && rezdetEJB
					.countDistinctRezervacDetailsInDateRangeByIdRezervacAndDateFrom(rezervac.getId(), rezervac.getDatumRezervacije()).longValue()==1) {
				return true;				
			} else {
				return false;				
			}
		} else if(!rezervacDetail.isActionCompleted() && rezervacDetail.getStatusType().isCheckin()
				&& Utils.isAfterWithoutTimeInstance(rezervacDetail.getDatumOd(), utilsEJB.getCurrentDBDate())) {
			// A not-yet-completed check-in detail that starts after today is editable only when
			// both neighbours exist, the preceding one is completed and the following one is not.
			List<RezervacDetail> detailsBefore = rezdetEJB.getRezervacDetailsByIdRezervacAndDateTo(rezervacDetail.getIdRezervac(), rezervacDetail.getDatumOd());
			List<RezervacDetail> detailsAfter = rezdetEJB.getRezervacDetailsByIdRezervacAndDateFrom(rezervacDetail.getIdRezervac(), rezervacDetail.getDatumDo());
			if(Utils.isNotNullOrEmpty(detailsBefore) && Utils.isNotNullOrEmpty(detailsAfter) && detailsBefore.get(0).isActionCompleted() && !detailsAfter.get(0).isActionCompleted()) {
				return true;				
			}
		}
		return false;
	}

	@Override
	public void checkAndUpdateReservationDetailAndDependentData(MarinaProxy marinaProxy, RezervacDetail rezervacDetail) throws IrmException {
		// Validates the dates before anything is read; a failure throws CheckException and nothing
		// is changed.
		performCommonRezervacDetailChecks(marinaProxy, rezervacDetail);
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, rezervacDetail.getIdRezervac());
		// When the reservation is not checked in, no branch runs, so the detail is not merged at
		// all.
		if(rezervac.isCheckin()) {
			if(rezervacDetail.isActionCompleted()) {
				checkAndUpdateReservationDetailForBoatReception(marinaProxy, rezervac, rezervacDetail);
			} else {
				checkAndUpdateReservationDetailForPlannedMovement(marinaProxy, rezervac, rezervacDetail);
			}
		}
	}

	private void performCommonRezervacDetailChecks(MarinaProxy marinaProxy, RezervacDetail rezervacDetail) throws CheckException {
		if(Objects.isNull(rezervacDetail.getDatumOd())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_FROM")));
		}
		if(Objects.isNull(rezervacDetail.getDatumDo())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_TO")));
		}
		// Requires the date to to be strictly after the date from, ignoring time; for example,
		// from the 5th to the 5th is rejected.
		if(!Utils.isAfterWithoutTimeInstance(rezervacDetail.getDatumDo(), rezervacDetail.getDatumOd())){
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_HIGHER_THAN_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_TO"), marinaProxy.getTranslation("DATE_FROM")));
		}
	}

	private void checkAndUpdateReservationDetailForBoatReception(MarinaProxy marinaProxy, Rezervac rezervac,
			RezervacDetail rezervacDetail) throws IrmException {
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		// A received boat's segment cannot start in the future; a date from equal to today is
		// accepted.
		if(Utils.isAfterWithoutTimeInstance(rezervacDetail.getDatumOd(), currentDate)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_OR_EQUAL_TO_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_FROM"), FormatUtils.formatDateByLocale(currentDate, marinaProxy.getLocale())));
		}
		// The detail is merged first. Its dates are then copied onto the reservation, the event is
		// updated, and the vessel's temporary dates follow the detail's times.
		em.merge(rezervacDetail);
		updateRezervacFromRezervacDetail(marinaProxy, rezervac, rezervacDetail);
		rezdetEJB.updateEventFromRezervacDetail(marinaProxy, rezervacDetail);
		updateVesselTemporaryDates(rezervac.getIdPlovila(), rezervacDetail.getDateTimeFrom(), rezervacDetail.getTempDateTimeTo());
	}

	private void updateRezervacFromRezervacDetail(MarinaProxy marinaProxy, Rezervac rezervac, RezervacDetail rezervacDetail) {
		rezervac.setDatumRezervacije(rezervacDetail.getDatumOd());
		rezervac.setTimeFrom(rezervacDetail.getTimeFrom());
		rezervac.setDatumDo(rezervacDetail.getDatumDo());
		rezervac.setTimeTo(rezervacDetail.getTimeTo());
		updateRezervac(marinaProxy, rezervac);
	}

	private void checkAndUpdateReservationDetailForPlannedMovement(MarinaProxy marinaProxy, Rezervac rezervac,
			RezervacDetail rezervacDetail) throws IrmException {
		Date currentDate = utilsEJB.getCurrentDBDate();
		// A planned movement must begin on a later day than today; today itself is rejected.
		if(!Utils.isAfterWithoutTimeInstance(rezervacDetail.getDatumOd(), currentDate)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_HIGHER_THAN_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_FROM"), FormatUtils.formatDateAndTimeByLocale(currentDate, marinaProxy.getLocale())));
		}
		// Neighbours are located through the stored dates of the detail, not the edited ones,
		// because the edited from and to may no longer touch the adjacent segments.
		RezervacDetail rezDetOrg = utilsEJB.findEntity(RezervacDetail.class, rezervacDetail.getIdRezervacDetail());
		List<RezervacDetail> detailsBefore = rezdetEJB.getRezervacDetailsByIdRezervacAndDateTo(rezervacDetail.getIdRezervac(), rezDetOrg.getDatumOd());
		List<RezervacDetail> detailsAfter = rezdetEJB.getRezervacDetailsByIdRezervacAndDateFrom(rezervacDetail.getIdRezervac(), rezDetOrg.getDatumDo());
		// A planned segment can only be moved when it has a segment both before and after it.
		if(Utils.isNullOrEmpty(detailsBefore) || Utils.isNullOrEmpty(detailsAfter)) {
			throw new CheckException(marinaProxy.getTranslation("OPERATION_NOT_ALLOWED"));
		}
		RezervacDetail detailBefore = detailsBefore.get(0);
		RezervacDetail detailAfter = detailsAfter.get(0);
		performRezervacDetailBetweenChecks(marinaProxy, rezervacDetail, detailBefore, detailAfter);
		em.merge(rezervacDetail);
		// The neighbours are stretched or shrunk so the three segments stay contiguous. Example:
		// before 1–10, detail 10–15, after 15–20; editing the detail to 12–17 makes before 1–12
		// and after 17–20.
		rezdetEJB.updateRezervacDetailsDateTo(detailsBefore, rezervacDetail.getDatumOd());
		rezdetEJB.updateRezervacDetailsDateFrom(detailsAfter, rezervacDetail.getDatumDo());
		// When the preceding segment is the completed check-in, the boat's trenutnoDo is set to
		// that segment's date to.
		if(rezervac.isCheckin() && detailBefore.getStatusType().isCheckin() && detailBefore.isActionCompleted()) {
			Plovila boat = utilsEJB.findEntity(Plovila.class, rezervac.getIdPlovila());
			if(Objects.nonNull(boat)) {
				boat.setTrenutnoDo(detailBefore.getDatumDo());
			}
		}
	}

	private void performRezervacDetailBetweenChecks(MarinaProxy marinaProxy, RezervacDetail detail,
			RezervacDetail beforeDetail, RezervacDetail afterDetail) throws CheckException {
		// The new date from must be strictly after the preceding segment's date from, so that
		// segment keeps at least one day.
		if(!Utils.isAfterWithoutTimeInstance(detail.getDatumOd(), beforeDetail.getDatumOd())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_HIGHER_THAN_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_FROM"), FormatUtils.formatDateAndTimeByLocale(beforeDetail.getDatumOd(), marinaProxy.getLocale())));
		}
		// The new date to must be strictly before the following segment's date to; for example,
		// with the following segment at 15–20, a new date to of the 20th is rejected.
		if(!Utils.isBeforeWithoutTimeInstance(detail.getDatumDo(), afterDetail.getDatumDo())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_TO"), FormatUtils.formatDateAndTimeByLocale(afterDetail.getDatumDo(), marinaProxy.getLocale())));
		}
	}

}
