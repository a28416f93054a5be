package si.galsavo.mmrest.mymarina;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.ws.rs.core.HttpHeaders;

import si.galsavo.common.enums.BaseLocaleID;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.Config;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * The context in which the myMarina services call the business layer: the myMarina application
 * as the user, in the owner portal, in the language the caller asks for.
 */
public class MyMarinaRest {

	public static String getUsername() {
		return Config.MY_MARINA_NAME;
	}

	public static MarinaProxy getMarinaProxy() {
		return getMarinaProxy((HttpHeaders) null);
	}

	public static MarinaProxy getMarinaProxy(Long locationId) {
		return getMarinaProxy(null, locationId);
	}

	public static MarinaProxy getMarinaProxy(HttpHeaders headers) {
		return getMarinaProxy(headers, null);
	}

	public static MarinaProxy getMarinaProxy(HttpHeaders headers, Long locationId) {
		MarinaProxy marinaProxy = new MarinaProxy(getUsername(), getLocale(headers), ActSfapp.MARINA_MASTER_PORTAL);
		marinaProxy.setLocationId(locationId);
		return marinaProxy;
	}

	/**
	 * The first language of Accept-Language, matched by language alone; an unknown one, or none,
	 * gives English.
	 */
	private static Locale getLocale(HttpHeaders headers) {
		List<Locale> languages = Objects.isNull(headers) ? null : headers.getAcceptableLanguages();
		Locale locale = Objects.isNull(languages) || languages.isEmpty() ? null : languages.get(0);
		return BaseLocaleID.getBaseLocaleIDFromLocale(locale).getLocale();
	}
}
