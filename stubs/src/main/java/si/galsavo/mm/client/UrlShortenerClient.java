// Stand-in for the outside URL shortening service: gives each long URL a short code under the service's address and remembers it.
package si.galsavo.mm.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UrlShortenerClient {

	private static final String ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final Map<String, String> CODES = new ConcurrentHashMap<>();
	private static final Map<String, String> URLS = new ConcurrentHashMap<>();

	/** The short URL for the long one, always the same for the same long URL. */
	public String shorten(String serviceAddress, String longUrl) {
		String code = CODES.computeIfAbsent(longUrl, u -> {
			StringBuilder sb = new StringBuilder();
			for (long n = URLS.size() + 1L; n > 0; n /= ALPHABET.length()) {
				sb.append(ALPHABET.charAt((int) (n % ALPHABET.length())));
			}
			URLS.put(sb.toString(), u);
			return sb.toString();
		});
		return (serviceAddress.endsWith("/") ? serviceAddress : serviceAddress + "/") + code;
	}

	/** The long URL a short code stands for, or null. */
	public static String expand(String code) {
		return URLS.get(code);
	}
}
