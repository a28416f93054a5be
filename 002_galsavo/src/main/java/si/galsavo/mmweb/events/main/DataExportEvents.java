package si.galsavo.mmweb.events.main;

/** The events of the data export screens, posted on the presenters' event buses. */
public class DataExportEvents {

	private DataExportEvents() {}

	public static class ShowDataExportCodelistManagerViewEvent {
	}
}
