package si.galsavo.mmweb.events.main;

/** The events of the duplicate check screens, posted on the presenters' event buses. */
public class DuplicateCheckEvents {

	private DuplicateCheckEvents() {}

	public static class ShowDuplicateCheckManagerViewEvent {
	}
}
