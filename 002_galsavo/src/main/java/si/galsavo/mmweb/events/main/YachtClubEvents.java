package si.galsavo.mmweb.events.main;

/** The events of the yacht club screens, posted on the presenters' event buses. */
public class YachtClubEvents {

	private YachtClubEvents() {}

	public static class ShowYachtClubManagerViewEvent {
	}
}
