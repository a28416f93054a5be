package si.galsavo.mmweb.events.main;

/** The events of the file data screens, posted on the presenters' event buses. */
public class FileDataEvents {

	private FileDataEvents() {}

	public static class ShowFileDataManagerViewEvent {
	}
}
