package si.galsavo.mmweb.events.main;

/** The events of the contact screens, posted on the presenters' event buses. */
public class ContactEvents {

	private ContactEvents() {}

	public static class ShowContactFormViewEvent {
		private final boolean openedFromLink;

		public ShowContactFormViewEvent(boolean openedFromLink) {
			this.openedFromLink = openedFromLink;
		}

		public boolean isOpenedFromLink() {
			return openedFromLink;
		}
	}
}
