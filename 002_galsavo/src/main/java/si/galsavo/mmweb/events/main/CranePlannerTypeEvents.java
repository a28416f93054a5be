package si.galsavo.mmweb.events.main;

/** The events of the crane planner type screens, posted on the presenters' event buses. */
public class CranePlannerTypeEvents {

	private CranePlannerTypeEvents() {}

	public static class ShowCranePlannerTypeManagerViewEvent {
	}
}
