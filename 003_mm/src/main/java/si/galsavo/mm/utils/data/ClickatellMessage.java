/*
 * One message entry of a Clickatell send result, holding the recipient, the API message id and an
 * error text.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class ClickatellMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String to;
	private String apiMessageId;
	private String error;

	public ClickatellMessage() {
	}

	/**
	 * The arguments come in the order id, recipient, error. Both of the first two are Strings, so
	 * swapping them still compiles.
	 */
	public ClickatellMessage(String apiMessageId, String to, String error) {
		this.apiMessageId = apiMessageId;
		this.to = to;
		this.error = error;
	}

	public String getTo() {
		return to;
	}

	public String getApiMessageId() {
		return apiMessageId;
	}

	public String getError() {
		return error;
	}
}
