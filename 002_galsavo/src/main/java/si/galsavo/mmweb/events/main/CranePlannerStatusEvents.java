package si.galsavo.mmweb.events.main;

/** The events of the crane planner status screens, posted on the presenters' event buses. */
public class CranePlannerStatusEvents {

	private CranePlannerStatusEvents() {}

	public static class ShowCranePlannerStatusManagerViewEvent {
	}
}
