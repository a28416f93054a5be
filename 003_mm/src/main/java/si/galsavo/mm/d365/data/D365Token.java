/*
 * Serializable holder of one accessToken string, exposed only through its getter.
 */
package si.galsavo.mm.d365.data;

import java.io.Serializable;

public class D365Token implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}
}
