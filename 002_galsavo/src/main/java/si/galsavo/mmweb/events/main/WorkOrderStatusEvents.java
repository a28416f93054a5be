package si.galsavo.mmweb.events.main;

/** The events of the work order status screens, posted on the presenters' event buses. */
public class WorkOrderStatusEvents {

	private WorkOrderStatusEvents() {}

	public static class ShowWorkOrderStatusManagerViewEvent {
	}
}
