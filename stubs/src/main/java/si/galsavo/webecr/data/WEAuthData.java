// Stand-in for the WebECR client library's credentials (the library is not served).
package si.galsavo.webecr.data;

public class WEAuthData {

	private final String accessToken;
	private Long apiKey;

	public WEAuthData(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public Long getApiKey() {
		return apiKey;
	}

	public void setApiKey(Long apiKey) {
		this.apiKey = apiKey;
	}
}
