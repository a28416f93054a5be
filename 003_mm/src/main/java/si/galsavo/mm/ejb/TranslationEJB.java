package si.galsavo.mm.ejb;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.enums.BaseLocaleID;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.Logger;
import si.galsavo.mm.api.common.data.StringNameValueData;

/**
 * The texts of the user interface come from the "translations" bundle that Translations and every
 * MarinaProxy read; parameters in them are written in one form, {0}, {1} ..., for all languages.
 */
@Stateless
@LocalBean
public class TranslationEJB implements TranslationEJBLocal {

	/* The code is a BaseLocaleID code such as en_GB; any other code is read as a language tag. */
	private static Locale getLocale(String localeCode) {
		return Arrays.stream(BaseLocaleID.values()).filter(id -> id.getCode().equalsIgnoreCase(String.valueOf(localeCode).trim()))
				.map(BaseLocaleID::getLocale).findFirst().orElseGet(() -> Locale.forLanguageTag(String.valueOf(localeCode).trim().replace('_', '-')));
	}

	@Override
	public List<StringNameValueData> getAllTranslationsWithUnifiedTagsForLanguage(String localeCode) {
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(Translations.BUNDLE_NAME, getLocale(localeCode));
			return bundle.keySet().stream().sorted().map(key -> new StringNameValueData(key, bundle.getString(key))).collect(Collectors.toList());
		} catch (MissingResourceException e) {
			Logger.log(e);
			return Collections.emptyList();
		}
	}

	/* Drops the bundles read so far, so that changed translation files take effect without a restart. */
	@Override
	public void checkAndLoadTranslations() {
		ResourceBundle.clearCache(Translations.class.getClassLoader());
		for (BaseLocaleID id : BaseLocaleID.values()) {
			try {
				ResourceBundle.getBundle(Translations.BUNDLE_NAME, id.getLocale());
			} catch (MissingResourceException e) {
				Logger.log(e);
			}
		}
	}
}
