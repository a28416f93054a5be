/*
 * Serializable result holding response JSON text and an error string. responseJson can be set and
 * read, while error can only be read.
 */
package si.galsavo.mm.d365.data;

import java.io.Serializable;

public class D365Response implements Serializable {

	private static final long serialVersionUID = 1L;

	private String responseJson;
	private String error;

	public String getResponseJson() {
		return responseJson;
	}

	public void setResponseJson(String responseJson) {
		this.responseJson = responseJson;
	}

	public String getError() {
		return error;
	}
}
