/*
 * Holds an access token for Xero, readable through its one getter.
 */
package si.galsavo.mm.xero.data;

import java.io.Serializable;

public class XeroToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}
}
