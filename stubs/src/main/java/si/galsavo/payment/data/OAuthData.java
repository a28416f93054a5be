// Stand-in for the payment libraries' OAuth credentials (the libraries are not served).
package si.galsavo.payment.data;

public class OAuthData {

	private String authServerUrl;
	private String clientId;
	private String clientSecret;
	private GrantType grantType;
	private String base64Auth;
	private String contentType;

	public enum GrantType {
		CLIENT_CREDENTIALS("client_credentials");

		private final String code;

		GrantType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	public void setAuthServerUrl(String authServerUrl) {
		this.authServerUrl = authServerUrl;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void setGrantType(GrantType grantType) {
		this.grantType = grantType;
	}

	public String getBase64Auth() {
		return base64Auth;
	}

	public void setBase64Auth(String base64Auth) {
		this.base64Auth = base64Auth;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
