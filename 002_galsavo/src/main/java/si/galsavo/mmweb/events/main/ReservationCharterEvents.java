package si.galsavo.mmweb.events.main;

/** The events of the reservation charter screens, posted on the presenters' event buses. */
public class ReservationCharterEvents {

	private ReservationCharterEvents() {}

	public static class ShowCharterStatusManagerViewEvent {
	}
}
