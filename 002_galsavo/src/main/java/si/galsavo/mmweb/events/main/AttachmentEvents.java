package si.galsavo.mmweb.events.main;

/** The events of the attachment screens, posted on the presenters' event buses. */
public class AttachmentEvents {

	private AttachmentEvents() {}

	public static class CreatePlusMarineCloudUsersEvent {
	}

	public static class ShowAttachmentBerthCodebookViewEvent {
	}

	public static class ShowAttachmentCodeManagerViewEvent {
	}

	public static class ShowAttachmentManagerViewEvent {
	}

	public static class ShowPedestalCodebookViewEvent {
	}
}
