package si.galsavo.mmweb.events.main;

/** The events of the maintenance screens, posted on the presenters' event buses. */
public class MaintenanceEvents {

	private MaintenanceEvents() {}

	public static class ShowMaintenanceStatusManagerViewEvent {
	}

	public static class ShowMaintenanceTypeManagerViewEvent {
	}
}
