package si.galsavo.mmweb.events.main;

/** The events of the membership screens, posted on the presenters' event buses. */
public class MembershipEvents {

	private MembershipEvents() {}

	public static class ShowMembStatusManagerViewEvent {
	}
}
