/*
 * Carries an API key, which the class exposes through a getter alone.
 */
package si.galsavo.mm.api.vasco.data;

import java.io.Serializable;

public class VascoToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apiKey;

	public String getApiKey() {
		return apiKey;
	}
}
