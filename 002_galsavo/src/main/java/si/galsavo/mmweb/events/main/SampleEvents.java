package si.galsavo.mmweb.events.main;

/** The events of the sample screens, posted on the presenters' event buses. */
public class SampleEvents {

	private SampleEvents() {}

	public static class InsertSampleEvent {
	}

	public static class InsertSampleFromTemplateEvent {
	}

	public static class SampleActiveInactiveSucessEvent {
	}

	public static class SampleWriteToDBSuccessEvent extends EntityEvent<Object> {
	}

	public static class SamplesWriteToDBSuccessEvent extends EntityEvent<Object> {
	}
}
