package si.galsavo.mmweb.events.main;

/** The events of the worker screens, posted on the presenters' event buses. */
public class WorkerEvents {

	private WorkerEvents() {}

	public static class ShowWorkTypeManagerViewEvent {
	}

	public static class ShowWorkerManagerViewEvent {
	}

	public static class ShowWorkerTaskStatusManagerViewEvent {
	}
}
