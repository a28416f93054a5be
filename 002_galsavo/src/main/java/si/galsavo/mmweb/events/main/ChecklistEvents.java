package si.galsavo.mmweb.events.main;

/** The events of the checklist screens, posted on the presenters' event buses. */
public class ChecklistEvents {

	private ChecklistEvents() {}

	public static class ShowChecklistTypeManagerViewEvent {
	}
}
