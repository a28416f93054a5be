package si.galsavo.webcommon.events.base;

import si.galsavo.webcommon.enums.DialogButtonType;

/** The button a user chose in a question dialog, under the id of the one that asked. */
public class DialogButtonClickedEvent {

	private final String senderID;
	private final DialogButtonType dialogButtonType;

	public DialogButtonClickedEvent(String senderID, DialogButtonType dialogButtonType) {
		this.senderID = senderID;
		this.dialogButtonType = dialogButtonType;
	}

	public String getSenderID() {
		return senderID;
	}

	public DialogButtonType getDialogButtonType() {
		return dialogButtonType;
	}
}
