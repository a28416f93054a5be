/*
 * Each constant names a locale as language_COUNTRY and carries a three-letter old code. Lookups
 * map a Locale or an old code back to a constant, falling back to en_GB, and a list of the
 * languages can be built for a selection.
 */
package si.galsavo.common.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;

/** The languages the program is translated to; the old code is the one older clients and reports use. */
public enum BaseLocaleID {
	en_GB("ENG"),
	sl_SI("SLO"),
	hr_HR("CRO"),
	de_DE("GER"),
	it_IT("ITA"),
	fr_FR("FRA");

	private final String oldLanguageCode;
	private final Locale locale;

	private BaseLocaleID(String oldLanguageCode) {
		this.oldLanguageCode = oldLanguageCode;
		// The constant name is split at the underscore into language and country, so every name
		// needs one; en_GB gives the locale en with country GB.
		String[] parts = name().split("_");
		this.locale = new Locale(parts[0], parts[1]);
	}

	public String getCode() {
		return name();
	}

	public Locale getLocale() {
		return locale;
	}

	public String getLanguage() {
		return locale.getLanguage();
	}

	public String getCountry() {
		return locale.getCountry();
	}

	public String getOldLanguageCode() {
		return oldLanguageCode;
	}

	/** By language alone, so en_US maps to en_GB; an unknown language gives en_GB. */
	public static BaseLocaleID getBaseLocaleIDFromLocale(Locale locale) {
		// A null locale matches no constant and so also gives en_GB; the first constant with the
		// matching language wins.
		return Arrays.stream(values()).filter(id -> Objects.nonNull(locale) && id.getLanguage().equals(locale.getLanguage()))
				.findFirst().orElse(en_GB);
	}

	/** An unknown code gives en_GB. */
	public static BaseLocaleID getBaseLocaleFromOldLanguageCode(String oldLanguageCode) {
		// Each old code is compared through StringUtils.areTrimmedUpperStrEql; for example "SLO"
		// gives sl_SI.
		return Arrays.stream(values()).filter(id -> StringUtils.areTrimmedUpperStrEql(id.oldLanguageCode, oldLanguageCode))
				.findFirst().orElse(en_GB);
	}

	public static Locale getLocaleFromOldLanguageCode(String oldLanguageCode) {
		return getBaseLocaleFromOldLanguageCode(oldLanguageCode).getLocale();
	}

	public static List<NameValueData> getAvailableLanguagesInEnglish() {
		List<NameValueData> languages = new ArrayList<>();
		for (BaseLocaleID id : values()) {
			// The caption is the language's English name and the value is the constant name, so
			// sl_SI gives Slovenian with the value sl_SI.
			languages.add(new NameValueData(id.locale.getDisplayLanguage(Locale.ENGLISH), id.getCode()));
		}
		return languages;
	}
}
