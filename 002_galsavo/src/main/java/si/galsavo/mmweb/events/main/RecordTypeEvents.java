package si.galsavo.mmweb.events.main;

/** The events of the record type screens, posted on the presenters' event buses. */
public class RecordTypeEvents {

	private RecordTypeEvents() {}

	public static class ShowRecordTypeManagerViewEvent {
	}
}
