package si.galsavo.mmweb.events.main;

/** The events of the print device screens, posted on the presenters' event buses. */
public class PrintDeviceEvents {

	private PrintDeviceEvents() {}

	public static class ShowPrintDeviceManagerViewEvent {
	}
}
