// Stand-in for the sign-in provider's token endpoint (e.g. Google): exchanges each authorization code once for an access token.
package si.galsavo.mm.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AuthorizationCodeClient {

	private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

	/** The token for the code, or null when the code is blank or was already used. */
	public String exchangeCodeForToken(String tokenEndpoint, String provider, String authorizationCode) {
		if (authorizationCode == null || authorizationCode.trim().isEmpty() || TOKENS.containsKey(provider + "|" + authorizationCode)) {
			return null;
		}
		String token = UUID.randomUUID().toString();
		TOKENS.put(provider + "|" + authorizationCode, token);
		return token;
	}
}
