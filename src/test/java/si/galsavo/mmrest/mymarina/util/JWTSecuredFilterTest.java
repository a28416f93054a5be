/*
 * Runs JWTSecuredFilter against proxy request contexts; filter records the Response passed to
 * abortWith, so null means the request went through. A real token comes from a login response.
 * Five Authorization values are refused; then the login path passes with no header, and a Bearer
 * header with the login token sets a security context that names the token's subject.
 */
package si.galsavo.mmrest.mymarina.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.function.BiFunction;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.UriInfo;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import si.galsavo.mm.mmrest.utils.ApiUtils;
import si.galsavo.mm.util.RestConverter;

class JWTSecuredFilterTest {

	private Response aborted;
	/**
	 * Replaced by whatever the filter passes to setSecurityContext, so after a passing call it
	 * holds the filter's context.
	 */
	private SecurityContext securityContext = proxy(SecurityContext.class, (method, args) -> false);

	@Test
	void refusesCallsWithoutTheTokenOfALogin() {
		String token = JsonParser.parseString(RestConverter.convert(ApiUtils.getOkLoginResponse("owner@marina.si", "7")))
				.getAsJsonObject().get("token").getAsString();
		String[] parts = token.split("\\.");
		// A new payload with another subject and an exp 3600 s ahead is placed between the token's
		// own header and signature, so only the signature check can reject it.
		String otherOwner = Base64.getUrlEncoder().withoutPadding().encodeToString(
				("{\"sub\":\"other@marina.si\",\"exp\":" + (Instant.now().getEpochSecond() + 3600) + "}").getBytes(StandardCharsets.UTF_8));

		assertEquals(401, filter("boats/boat/1", null).getStatus());
		assertEquals(401, filter("boats/boat/1", "Bearer nonsense").getStatus());
		assertEquals(401, filter("boats/boat/1", "Bearer " + parts[0] + "." + otherOwner + "." + parts[2]).getStatus());
		assertEquals(401, filter("boats/boat/1", "Bearer " + JWTSecuredFilter.createToken("owner@marina.si", -1, "privatedebtapi")).getStatus());
		// The real token without the "Bearer " prefix is refused as well.
		assertEquals(401, filter("boats/boat/1", token).getStatus());

		assertNull(filter("/customers/login", null));
		assertNull(filter("boats/boat/1", "Bearer " + token));
		assertEquals("owner@marina.si", securityContext.getUserPrincipal().getName());
	}

	private Response filter(String path, String authorization) {
		aborted = null;
		// Answers every UriInfo call with the path string.
		UriInfo uriInfo = proxy(UriInfo.class, (method, args) -> path);
		// getHeaderString returns the same value for any header name, and calls not listed return
		// null.
		new JWTSecuredFilter().filter(proxy(ContainerRequestContext.class, (method, args) -> {
			switch (method) {
			case "getUriInfo":
				return uriInfo;
			case "getHeaderString":
				return authorization;
			case "getSecurityContext":
				return securityContext;
			case "setSecurityContext":
				securityContext = (SecurityContext) args[0];
				return null;
			case "abortWith":
				aborted = (Response) args[0];
				return null;
			default:
				return null;
			}
		}));
		return aborted;
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> answer.apply(method.getName(), args));
	}
}
