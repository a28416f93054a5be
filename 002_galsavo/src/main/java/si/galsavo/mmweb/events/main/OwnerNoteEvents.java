package si.galsavo.mmweb.events.main;

/** The events of the owner note screens, posted on the presenters' event buses. */
public class OwnerNoteEvents {

	private OwnerNoteEvents() {}

	public static class ShowDocumentNotesManagerViewEvent {
	}

	public static class ShowOwnerNoteTypeManagerViewEvent {
	}
}
