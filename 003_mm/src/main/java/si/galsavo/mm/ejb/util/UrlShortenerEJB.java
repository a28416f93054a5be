/*
 * Shortens an absolute http or https URL by passing it, trimmed, to UrlShortenerClient together
 * with the shortener base URL. That base URL comes from settings, with a local default.
 */
package si.galsavo.mm.ejb.util;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.client.UrlShortenerClient;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.exceptions.InternalNRException;

@Stateless
@LocalBean
public class UrlShortenerEJB implements UrlShortenerEJBLocal {

	static final String SETTING_URL = "UrlShortenerUrl";
	private static final String DEFAULT_URL = "http://localhost:8080/s/";

	@EJB
	private SettingsEJBLocal settingsEJB;

	private final UrlShortenerClient client = new UrlShortenerClient();

	@Override
	public String shortenUrl(String longUrl) throws InternalNRException {
		if (StringUtils.isBlank(longUrl) || !longUrl.trim().matches("(?i)^https?://\\S+$")) {
			throw new InternalNRException("Not a URL to shorten: " + longUrl);
		}
		try {
			// Runtime failures of the client are rewrapped, so callers only ever see the checked
			// InternalNRException.
			return client.shorten(settingsEJB.getMarinaNastavitevDefault(SETTING_URL, DEFAULT_URL), longUrl.trim());
		} catch (RuntimeException e) {
			throw new InternalNRException("URL shortening failed: " + e.getMessage(), e);
		}
	}
}
