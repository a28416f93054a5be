package si.galsavo.mmweb.events.main;

/** The events of the waitlist screens, posted on the presenters' event buses. */
public class WaitlistEvents {

	private WaitlistEvents() {}

	public static class ShowWaitlistManagerViewEvent {
	}

	public static class ShowWaitlistTypeManagerViewEvent {
	}

	public static class UpdateWaitlistStatusesEvent {
	}

	public static class WaitlistManagerViewCloseEvent {
	}

	public static class WaitlistSelectionSuccessEvent extends EntityEvent<Object> {
	}

	public static class WaitlistWriteToDBSuccessEvent extends EntityEvent<Object> {
	}
}
