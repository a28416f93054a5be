/*
 * Local interface for reloading every language's translations and fetching one language's texts as
 * name-value pairs.
 */
package si.galsavo.mm.ejb;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.api.common.data.StringNameValueData;

@Local
public interface TranslationEJBLocal {

	void checkAndLoadTranslations();

	List<StringNameValueData> getAllTranslationsWithUnifiedTagsForLanguage(String localeCode);
}
