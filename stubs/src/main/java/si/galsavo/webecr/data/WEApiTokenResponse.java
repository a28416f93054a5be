// Stand-in for the WebECR client library's token response (the library is not served).
package si.galsavo.webecr.data;

public class WEApiTokenResponse {

	private final String accessToken;

	public WEApiTokenResponse(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
