// Stand-in for the Square client library's request base (the library is not served).
package si.galsavo.square.data;

import si.galsavo.square.main.SquareUtils;

public class SquareRequest {

	private String idempotencyKey;
	private transient String apiBaseUrl;
	private transient String accessToken;

	public void setIdempotencyKey(String idempotencyKey) {
		this.idempotencyKey = idempotencyKey;
	}

	public void setApiBaseUrl(String apiBaseUrl) {
		this.apiBaseUrl = apiBaseUrl;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	// The credentials are transient, so the stored content never holds them.
	public String getRawContent() {
		return SquareUtils.GSON.toJson(this);
	}
}
