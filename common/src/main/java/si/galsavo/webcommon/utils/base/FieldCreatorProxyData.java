package si.galsavo.webcommon.utils.base;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

import si.galsavo.common.messages.Translations;

/** What a generic form or table takes from the user's session: the locale and the translations. */
public class FieldCreatorProxyData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Translates a caption key in the user's language */
	public interface Translator extends Serializable {
		String translate(String key);
	}

	private final Locale locale;
	private final Translator translator;

	public FieldCreatorProxyData(Locale locale, Translator translator) {
		this.locale = locale;
		this.translator = translator;
	}

	public Locale getLocale() {
		return locale;
	}

	/** A blank key gives an empty caption; without a translator the static translations serve. */
	public String getTranslation(String key) {
		if (Objects.isNull(key) || key.trim().isEmpty()) {
			return "";
		}
		return Objects.isNull(translator) ? Translations.get(locale, key) : translator.translate(key);
	}
}
