package si.galsavo.common.messages;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;

/**
 * Static translations for code that has no user session, from the "translations" resource bundle.
 * A key without a translation is returned as it is, so a missing text shows its key. Parameters
 * replace {0}, {1} ... in the text.
 */
public class Translations {

	public static final String BUNDLE_NAME = "translations";

	private Translations() {}

	public static String get(String key, String... params) {
		return get(Locale.getDefault(), key, params);
	}

	public static String get(Locale locale, String key, String... params) {
		String text = key;
		try {
			text = ResourceBundle.getBundle(BUNDLE_NAME, Objects.isNull(locale) ? Locale.getDefault() : locale).getString(key);
		} catch (MissingResourceException | NullPointerException e) {
			// no bundle or no key: the key stands for the text
		}
		if (Objects.nonNull(params) && Objects.nonNull(text)) {
			for (int i = 0; i < params.length; i++) {
				text = text.replace("{" + i + "}", Objects.toString(params[i], ""));
			}
		}
		return text;
	}
}
