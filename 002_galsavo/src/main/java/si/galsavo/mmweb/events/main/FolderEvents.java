package si.galsavo.mmweb.events.main;

/** The events of the folder screens, posted on the presenters' event buses. */
public class FolderEvents {

	private FolderEvents() {}

	public static class ShowFolderCodeManagerViewEvent {
	}
}
