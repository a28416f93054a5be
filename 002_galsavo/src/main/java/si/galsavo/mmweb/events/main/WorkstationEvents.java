package si.galsavo.mmweb.events.main;

/** The events of the workstation screens, posted on the presenters' event buses. */
public class WorkstationEvents {

	private WorkstationEvents() {}

	public static class ShowWorkstationManagerViewEvent {
	}
}
