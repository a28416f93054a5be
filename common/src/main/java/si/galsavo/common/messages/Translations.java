package si.galsavo.common.messages;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import si.galsavo.common.enums.BaseLocaleID;

/**
 * Static translations for code that has no user session, from the program's translation tables,
 * as TranslationEJB loads them per language. A key without a translation is returned as it is, so a
 * missing text shows its key. Parameters replace {0}, {1} ... in the text.
 */
public class Translations {

	/* The texts by key of each language, under the language's old code (ENG, SLO ...). */
	private static final Map<String, Map<String, String>> TEXTS = new ConcurrentHashMap<>();

	private Translations() {}

	public static void load(String languageCode, Map<String, String> texts) {
		TEXTS.put(languageCode, texts);
	}

	public static String get(String key, String... params) {
		return get(Locale.getDefault(), key, params);
	}

	public static String get(Locale locale, String key, String... params) {
		String languageCode = BaseLocaleID.getBaseLocaleIDFromLocale(Objects.isNull(locale) ? Locale.getDefault() : locale).getOldLanguageCode();
		String text = Objects.isNull(key) ? null : TEXTS.getOrDefault(languageCode, Collections.emptyMap()).getOrDefault(key, key);
		if (Objects.nonNull(params) && Objects.nonNull(text)) {
			for (int i = 0; i < params.length; i++) {
				text = text.replace("{" + i + "}", Objects.toString(params[i], ""));
			}
		}
		return text;
	}
}
