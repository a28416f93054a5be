package si.galsavo.mmweb.events.main;

/** The events of the video screens, posted on the presenters' event buses. */
public class VideoEvents {

	private VideoEvents() {}

	public static class ShowCameraManagerViewEvent {
	}

	public static class ShowVideoSystemManagerViewEvent {
	}
}
