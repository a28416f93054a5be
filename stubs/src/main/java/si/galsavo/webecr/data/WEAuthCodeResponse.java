// Stand-in for the WebECR client library's auth code response (the library is not served).
package si.galsavo.webecr.data;

public class WEAuthCodeResponse {

	private final String id;
	private final String status;

	public WEAuthCodeResponse(String id, String status) {
		this.id = id;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}
}
