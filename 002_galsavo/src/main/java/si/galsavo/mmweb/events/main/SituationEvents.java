package si.galsavo.mmweb.events.main;

/** The events of the situation screens, posted on the presenters' event buses. */
public class SituationEvents {

	private SituationEvents() {}

	public static class ShowEventSituationManagerViewEvent {
	}

	public static class ShowSituationManagerViewEvent {
	}
}
