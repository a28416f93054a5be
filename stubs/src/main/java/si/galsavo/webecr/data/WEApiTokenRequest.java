// Stand-in for the WebECR client library's token request (the library is not served).
package si.galsavo.webecr.data;

public class WEApiTokenRequest {

	private final String username;
	private final transient String password;

	public WEApiTokenRequest(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
