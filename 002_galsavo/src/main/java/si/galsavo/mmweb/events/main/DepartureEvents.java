package si.galsavo.mmweb.events.main;

/** The events of the departure screens, posted on the presenters' event buses. */
public class DepartureEvents {

	private DepartureEvents() {}

	public static class ShowDepartureReasonManagerViewEvent {
	}
}
