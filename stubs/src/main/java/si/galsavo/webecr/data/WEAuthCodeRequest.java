// Stand-in for the WebECR client library's auth code request (the library is not served).
package si.galsavo.webecr.data;

public class WEAuthCodeRequest {

	private final String clientId;
	private final String authCode;

	public WEAuthCodeRequest(String clientId, String authCode) {
		this.clientId = clientId;
		this.authCode = authCode;
	}

	public String getClientId() {
		return clientId;
	}
}
