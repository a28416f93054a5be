package si.galsavo.mmrest.mymarina.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Principal;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;
import java.util.Objects;

import javax.annotation.Priority;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.ext.Provider;

import com.google.gson.Gson;

import si.galsavo.common.utils.Logger;

/**
 * Lets a call to a JWTSecured service through only with "Authorization: Bearer token", where the
 * token is one that the customer login handed out (a JWT signed with HMAC-SHA256) and has not
 * expired. The login call itself sits in a secured service and is let through without a token.
 * The caller's username becomes the principal of the request's security context.
 */
@Provider
@JWTSecured
@Priority(Priorities.AUTHENTICATION)
public class JWTSecuredFilter implements ContainerRequestFilter {

	private static final String LOGIN_PATH = "customers/login";
	private static final String BEARER = "Bearer";
	private static final String ALGORITHM = "HmacSHA256";
	private static final String HEADER = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
	// a new key at each start: tokens of an earlier start are refused and the customer logs in again
	private static final byte[] KEY = newKey();
	private static final Gson GSON = new Gson();

	@Override
	public void filter(ContainerRequestContext requestContext) {
		if (LOGIN_PATH.equals(trimSlashes(requestContext.getUriInfo().getPath()))) {
			return;
		}
		String username = getUsernameFromAuthorizationHeader(requestContext.getHeaderString(HttpHeaders.AUTHORIZATION));
		if (Objects.isNull(username)) {
			requestContext.abortWith(Response.status(Response.Status.UNAUTHORIZED).header(HttpHeaders.WWW_AUTHENTICATE, BEARER).build());
			return;
		}
		boolean secure = requestContext.getSecurityContext().isSecure();
		requestContext.setSecurityContext(new SecurityContext() {
			@Override
			public Principal getUserPrincipal() {
				return () -> username;
			}

			@Override
			public boolean isUserInRole(String role) {
				return false;
			}

			@Override
			public boolean isSecure() {
				return secure;
			}

			@Override
			public String getAuthenticationScheme() {
				return BEARER;
			}
		});
	}

	public static String createToken(String username, int expiresIn, String scope) {
		Claims claims = new Claims();
		claims.sub = username;
		claims.scope = scope;
		claims.exp = Instant.now().getEpochSecond() + expiresIn;
		String content = HEADER + "." + encode(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
		return content + "." + encode(sign(content));
	}

	/**
	 * Null when the header holds no bearer token, or the token is not signed with this server's
	 * key, or it has expired.
	 */
	private static String getUsernameFromAuthorizationHeader(String authorization) {
		if (Objects.isNull(authorization) || !authorization.regionMatches(true, 0, BEARER + " ", 0, BEARER.length() + 1)) {
			return null;
		}
		String[] parts = authorization.substring(BEARER.length() + 1).trim().split("\\.");
		if (parts.length != 3 || !HEADER.equals(parts[0])) {
			return null;
		}
		try {
			byte[] signature = Base64.getUrlDecoder().decode(parts[2]);
			if (!MessageDigest.isEqual(sign(parts[0] + "." + parts[1]), signature)) {
				return null;
			}
			Claims claims = GSON.fromJson(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), Claims.class);
			if (Objects.isNull(claims) || claims.exp < Instant.now().getEpochSecond()) {
				return null;
			}
			return claims.sub;
		} catch (RuntimeException e) {
			Logger.log("Invalid token: " + e.getMessage());
			return null;
		}
	}

	private static byte[] sign(String content) {
		try {
			Mac mac = Mac.getInstance(ALGORITHM);
			mac.init(new SecretKeySpec(KEY, ALGORITHM));
			return mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] newKey() {
		byte[] key = new byte[32];
		new SecureRandom().nextBytes(key);
		return key;
	}

	private static String encode(byte[] bytes) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	private static String trimSlashes(String path) {
		return Objects.isNull(path) ? "" : path.replaceAll("^/+|/+$", "");
	}

	private static class Claims {
		private String sub;
		private String scope;
		private long exp;
	}
}
