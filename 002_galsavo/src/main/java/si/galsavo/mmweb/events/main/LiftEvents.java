package si.galsavo.mmweb.events.main;

/** The events of the lift screens, posted on the presenters' event buses. */
public class LiftEvents {

	private LiftEvents() {}

	public static class ShowLiftManagerViewEvent {
	}
}
