/*
 * Builds a reservation request form on the view and, when its confirm button is clicked, checks
 * the two dates and stores the request through the reservation bean. The constructor registers
 * each field under a key constant and prefills name, surname and email from the signed-in owner if
 * there is one. The confirm handler reads the same keys back from the view's value map, so both
 * sides must keep using the constants.
 */
package si.galsavo.mmportal.views.main;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.time.LocalDate;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;

/**
 * The reservation request of the portal: the dates, the boat and who asks. It is stored as an
 * unconfirmed reservation for the staff to confirm, as an online reservation questionnaire stores
 * it; a logged-in owner is its owner and fills the contact fields.
 */
public class ReservationRequestFormPresenter extends BasePresenter {

	/**
	 * Keys shared by the add-field calls and by the value map read on confirm; a key changed on
	 * one side only would no longer match the field it names.
	 */
	private static final String DATE_FROM = "dateFrom";
	private static final String DATE_TO = "dateTo";
	private static final String VESSEL = "plovilo";
	private static final String NAME = "ime";
	private static final String SURNAME = "priimek";
	private static final String EMAIL = "email";
	private static final String PHONE = "telefon";
	private static final String COMMENT = "komentar";

	private final PortalPageView view;

	public ReservationRequestFormPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, PortalPageView view) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		Kupci owner = getMarinaProxy().getKupci();
		view.setViewCaption(getProxy().getTranslation("RESERVATION_NS"));
		view.addDateField(DATE_FROM, getProxy().getTranslation("DATE_FROM"), null);
		view.addDateField(DATE_TO, getProxy().getTranslation("DATE_TO"), null);
		view.addTextField(VESSEL, getProxy().getTranslation("VESSEL_NS"), null);
		view.addTextField(NAME, getProxy().getTranslation("NAME_NS"), Objects.isNull(owner) ? null : owner.getIme());
		view.addTextField(SURNAME, getProxy().getTranslation("SURNAME_NS"), Objects.isNull(owner) ? null : owner.getPriimek());
		view.addTextField(EMAIL, getProxy().getTranslation("EMAIL_NS"), Objects.isNull(owner) ? null : owner.getEmail());
		view.addTextField(PHONE, getProxy().getTranslation("PHONE_NS"), null);
		view.addTextField(COMMENT, getProxy().getTranslation("COMMENT_NS"), null);
		view.addConfirmButton(getProxy().getTranslation("CONFIRM_V"));
	}

	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event) {
		Map<String, Object> values = view.getFieldValues();
		// Date fields are cast to LocalDate and text fields to String, so a field holding another
		// value type would throw ClassCastException here or below.
		LocalDate dateFrom = (LocalDate) values.get(DATE_FROM);
		LocalDate dateTo = (LocalDate) values.get(DATE_TO);
		if (Objects.isNull(dateFrom) || Objects.isNull(dateTo)) {
			// Only the first missing date is named: with both empty the warning names DATE_FROM,
			// because the test is on dateFrom.
			view.showWarning(getProxy().getTranslation("VALUE_MUST_BE_INSERTED", getProxy().getTranslation(Objects.isNull(dateFrom) ? "DATE_FROM" : "DATE_TO")));
			return;
		}
		// Equal dates pass, so a one-day request is accepted; only an end before the start is
		// refused, for example a start on the 10th with an end on the 9th.
		if (dateTo.isBefore(dateFrom)) {
			view.showWarning(getProxy().getTranslation("VALUE_MUST_BE_EQUAL_OR_HIGHER_THAN_ANOTHER_VALUE", getProxy().getTranslation("DATE_TO"),
					getProxy().getTranslation("DATE_FROM")));
			return;
		}
		// The owner is read again at confirm time and may be null, in which case the reservation
		// has no owner id and the null owner goes on to the default-location lookup.
		Kupci owner = getMarinaProxy().getKupci();
		Rezervac rezervac = new Rezervac();
		rezervac.setIdLastnika(Objects.isNull(owner) ? null : owner.getId());
		rezervac.setDatumRezervacije(DateUtils.convertLocalDateToDate(dateFrom));
		rezervac.setDatumDo(DateUtils.convertLocalDateToDate(dateTo));
		rezervac.setPlovilo((String) values.get(VESSEL));
		rezervac.setIme((String) values.get(NAME));
		rezervac.setPriimek((String) values.get(SURNAME));
		rezervac.setEmail((String) values.get(EMAIL));
		rezervac.setTelefon((String) values.get(PHONE));
		rezervac.setKomentar((String) values.get(COMMENT));
		rezervac.setPortal(YesNoKey.YES.engVal());
		rezervac.setNnlocationId(getEjbProxy().getKupci().getDefaultLocationIdForOwner(getMarinaProxy(), owner));
		getEjbProxy().getRezervac().insertUnconfirmedReservation(getMarinaProxy(), rezervac);
		// Hiding the button after the insert keeps the same filled form from being sent a second
		// time.
		view.setConfirmButtonVisible(false);
		// The number shown is whatever id the reservation object holds after
		// insertUnconfirmedReservation returns.
		view.showInfo(getProxy().getTranslation("OPERATION_COMPLETED") + ": " + getProxy().getTranslation("RESERVATION_NS") + " " + rezervac.getId());
	}
}
