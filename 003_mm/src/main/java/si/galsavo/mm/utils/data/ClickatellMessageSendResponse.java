/*
 * The outcome of a Clickatell send request: one entry per message plus an error for the request as
 * a whole.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.util.List;

public class ClickatellMessageSendResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String error;
	private List<ClickatellMessage> messages;

	public ClickatellMessageSendResponse() {
	}

	/**
	 * The list is stored as passed, not copied, so later changes the caller makes to it show
	 * through getMessages.
	 */
	public ClickatellMessageSendResponse(List<ClickatellMessage> messages, String error) {
		this.messages = messages;
		this.error = error;
	}

	public String getError() {
		return error;
	}

	public List<ClickatellMessage> getMessages() {
		return messages;
	}
}
