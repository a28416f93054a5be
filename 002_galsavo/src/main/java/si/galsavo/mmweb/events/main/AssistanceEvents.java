package si.galsavo.mmweb.events.main;

/** The events of the assistance screens, posted on the presenters' event buses. */
public class AssistanceEvents {

	private AssistanceEvents() {}

	public static class ShowAssistanceTypeManagerViewEvent {
	}
}
