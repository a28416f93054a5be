/*
 * Describes a language by name, code, language and country, all set once by the only constructor;
 * defaultLanguage starts false and is the one value that can be changed afterwards.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;

public class LanguageData implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean defaultLanguage;
	private String name;
	private String code;
	private String language;
	private String country;

	public LanguageData(String name, String code, String language, String country) {
		this.name = name;
		this.code = code;
		this.language = language;
		this.country = country;
	}

	public void setDefaultLanguage(boolean defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
	}
}
