package si.galsavo.webcommon.enums;

/** The answers of a question dialog; cancel leaves the question unanswered. */
public enum DialogButtonType {
	YES,
	NO,
	CANCEL;

	public boolean isYes() {
		return this == YES;
	}

	public boolean isYesOrNo() {
		return this == YES || this == NO;
	}
}
