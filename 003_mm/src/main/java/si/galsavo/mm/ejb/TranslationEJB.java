package si.galsavo.mm.ejb;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.BaseLocaleID;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.api.common.data.StringNameValueData;
import si.galsavo.mm.entities.VPrevodData;

/**
 * The texts of the user interface come from the translation tables (PREVOD_ORG, with PREVOD_DATA
 * per language), which Translations and every MarinaProxy read once loaded; parameters in them are
 * written in one form, {0}, {1} ..., for all languages.
 */
@Stateless
@LocalBean
public class TranslationEJB implements TranslationEJBLocal {

	@PersistenceContext
	private EntityManager em;

	/* The code is a BaseLocaleID code such as en_GB; any other code is read as a language tag. */
	private static Locale getLocale(String localeCode) {
		return Arrays.stream(BaseLocaleID.values()).filter(id -> id.getCode().equalsIgnoreCase(String.valueOf(localeCode).trim()))
				.map(BaseLocaleID::getLocale).findFirst().orElseGet(() -> Locale.forLanguageTag(String.valueOf(localeCode).trim().replace('_', '-')));
	}

	@Override
	public List<StringNameValueData> getAllTranslationsWithUnifiedTagsForLanguage(String localeCode) {
		return getTranslations(BaseLocaleID.getBaseLocaleIDFromLocale(getLocale(localeCode)).getOldLanguageCode()).entrySet().stream()
				.map(text -> new StringNameValueData(text.getKey(), text.getValue())).collect(Collectors.toList());
	}

	/* Reads the translations of every language again, so that changed translations take effect without a restart. */
	@Override
	public void checkAndLoadTranslations() {
		for (BaseLocaleID id : BaseLocaleID.values()) {
			Translations.load(id.getOldLanguageCode(), getTranslations(id.getOldLanguageCode()));
		}
	}

	/* The texts of one language by key; a row without a text gives its key. */
	private Map<String, String> getTranslations(String languageCode) {
		Map<String, String> texts = new TreeMap<>();
		for (VPrevodData row : em.createQuery("SELECT V FROM VPrevodData V WHERE V.kodaJezika = :language AND V.name IS NOT NULL ORDER BY V.id",
				VPrevodData.class).setParameter("language", languageCode).getResultList()) {
			texts.putIfAbsent(row.getName(), StringUtils.isBlank(row.getTransltext()) ? row.getName() : row.getTransltext());
		}
		return texts;
	}
}
