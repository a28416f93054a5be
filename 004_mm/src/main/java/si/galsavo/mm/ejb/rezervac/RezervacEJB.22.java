/*
 * Handles reservation check-in and check-out, bills a reservation's services as a by-post invoice,
 * and edits the date segments (details) of a reservation. For billing, a PaymentData built from
 * the reservation goes to the invoice service. The invoice is then offset against advance payments
 * found through the reservation's closed-offer work order. Any open remainder is charged to a
 * credit card, and a report is saved last. For detail edits, common date checks run first, then
 * the code branches on whether the detail's action is completed, and a planned segment's
 * neighbours are shifted to stay adjacent to it.
 */
package si.galsavo.mm.ejb.rezervac;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.report.PrintEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoicePaymentEJBLocal;
import si.galsavo.mm.ejb.saldkont.MoneyEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontReportEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.PrintModuli;
import si.galsavo.mm.entities.PrintPrevod;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VKupciCreditCard;
import si.galsavo.mm.entities.VPrintPrevod;
import si.galsavo.mm.enums.NnstatdnType;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private RezervacdetailEJB rezdetEJB;

	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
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
