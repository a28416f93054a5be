package si.galsavo.mmweb.events.main;

/** The events of the service cond screens, posted on the presenters' event buses. */
public class ServiceCondEvents {

	private ServiceCondEvents() {}

	public static class ShowServiceCondManagerViewEvent {
	}
}
