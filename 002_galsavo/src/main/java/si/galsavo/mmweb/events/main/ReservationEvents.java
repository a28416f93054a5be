/*
 * Declares the reservation screens' events: empty markers, two EntityEvent subclasses that carry a
 * record, and one event carrying a date, an idPrivez value and a waitlist flag for creating a
 * reservation.
 */
package si.galsavo.mmweb.events.main;

import java.time.LocalDate;

/** The events of the reservation screens, posted on the presenters' event buses. */
public class ReservationEvents {

	private ReservationEvents() {}

	public static class ClearTermsFile {
	}

	public static class CreateReservationEvent {
		private final LocalDate date;
		private final Long idPrivez;
		/**
		 * selectWaitlist is a primitive and can never be null. date and idPrivez are references
		 * that the constructor accepts unchecked, so either may be null.
		 */
		private final boolean selectWaitlist;

		public CreateReservationEvent(LocalDate date, Long idPrivez, boolean selectWaitlist) {
			this.date = date;
			this.idPrivez = idPrivez;
			this.selectWaitlist = selectWaitlist;
		}

		public LocalDate getDate() {
			return date;
		}

		public Long getIdPrivez() {
			return idPrivez;
		}

		public boolean isSelectWaitlist() {
			return selectWaitlist;
		}
	}

	public static class InsertReservationEvent {
	}

	public static class RefreshReservationViewEvent {
	}

	public static class ReservationFormViewCloseEvent {
	}

	public static class ReservationTimelineViewCloseEvent {
	}

	public static class ReservationsManagementViewCloseEvent {
	}

	/**
	 * Its entity is an Object. Delete and write successes are separate classes, so a handler has
	 * to subscribe to each one separately.
	 */
	public static class RezervacDeleteFromDBSuccessEvent extends EntityEvent<Object> {
	}

	public static class RezervacWriteToDBSuccessEvent extends EntityEvent<Object> {
	}

	public static class ShowOnlineBookingViewEvent {
	}

	public static class ShowReservationFormViewEvent {
	}

	public static class ShowReservationKindManagerViewEvent {
	}

	public static class ShowReservationLegendViewEvent {
	}

	public static class ShowReservationSourceTypeManagerViewEvent {
	}

	public static class ShowReservationTypeManagerViewEvent {
	}

	public static class ShowReservationsManagementViewEvent {
	}

	/**
	 * This is a different class from ContractEvents.WaitlistEvent, despite the shared simple name.
	 */
	public static class WaitlistEvent {
	}
}
