package si.galsavo.webcommon.events.base;

/** Posted by a file download button, with the id its view gave it. */
public class ButtonFileDownloadClickedEvent {

	private final String id;

	public ButtonFileDownloadClickedEvent(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
