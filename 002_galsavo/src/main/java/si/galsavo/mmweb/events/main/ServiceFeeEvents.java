package si.galsavo.mmweb.events.main;

/** The events of the service fee screens, posted on the presenters' event buses. */
public class ServiceFeeEvents {

	private ServiceFeeEvents() {}

	public static class ServiceFeeWriteToDBSuccessEvent extends EntityEvent<Object> {
	}

	public static class ShowServiceFeeManagerViewEvent {
	}
}
