/*
 * Pairs an HTTP status code with its body text, both fixed at construction.
 */
package si.galsavo.common.data;

import java.io.Serializable;

/** An HTTP status with the response body. */
public class BasicResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int status;
	private final String payload;

	public BasicResponse(int status, String payload) {
		this.status = status;
		this.payload = payload;
	}

	public int getStatus() {
		return status;
	}

	public String getPayload() {
		return payload;
	}

	/** A 2xx status */
	public boolean isOk() {
		// The range is half-open: 200 and 299 are ok, while 199 and 300 are not.
		return status >= 200 && status < 300;
	}
}
