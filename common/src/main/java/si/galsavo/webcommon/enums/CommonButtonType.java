package si.galsavo.webcommon.enums;

/** The buttons of a common buttons layout, with the key of their caption. */
public enum CommonButtonType {
	CANCEL("CANCEL_V"),
	DELETE("DELETE_V"),
	CONFIRM("CONFIRM_V");

	private final String captionKey;

	private CommonButtonType(String captionKey) {
		this.captionKey = captionKey;
	}

	public String getCaptionKey() {
		return captionKey;
	}
}
