package si.galsavo.mmrest.main;

import si.galsavo.mmrest.mymarina.util.JWTSecuredFilter;

/**
 * The answer of a successful customer login. The login hands over the customer's username; the
 * answer carries it as a signed token that the JWTSecured services accept for expiresIn seconds.
 */
public class LoginResponse {

	private String token;
	private String tokenType;
	private int expiresIn;
	private String scope;
	private String customerId;

	public LoginResponse(String username, String tokenType, int expiresIn, String scope, String customerId) {
		this.token = JWTSecuredFilter.createToken(username, expiresIn, scope);
		this.tokenType = tokenType;
		this.expiresIn = expiresIn;
		this.scope = scope;
		this.customerId = customerId;
	}
}
