package si.galsavo.mmweb.events.main;

/** The events of the holiday screens, posted on the presenters' event buses. */
public class HolidayEvents {

	private HolidayEvents() {}

	public static class ShowHolidayManagerViewEvent {
	}
}
