package si.galsavo.mmweb.events.main;

/** The events of the country screens, posted on the presenters' event buses. */
public class CountryEvents {

	private CountryEvents() {}

	public static class ShowStateManagerViewEvent {
	}
}
