package si.galsavo.mmweb.events.main;

/** The events of the temp data screens, posted on the presenters' event buses. */
public class TempDataEvents {

	private TempDataEvents() {}

	public static class ProcessTemporaryDataEvent {
	}
}
