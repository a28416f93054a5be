/*
 * Lists the mail connection security choices, each with a stored code and a translation key, and
 * turns them into pairs of translated caption and code for a selection.
 */
package si.galsavo.common.enums;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.messages.Translations;

/** Transport security of a mail server connection. */
public enum ConnectionSecurityType {
	NONE("NONE", "NONE_NS"),
	SSL_TLS("SSL_TLS", "SSL/TLS"),
	STARTTLS("STARTTLS", "STARTTLS");

	private final String code;
	private final String transKey;

	private ConnectionSecurityType(String code, String transKey) {
		this.code = code;
		this.transKey = transKey;
	}

	public String getCode() {
		return code;
	}

	public static List<NameValueData> getAvailableTypes(Locale locale) {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (ConnectionSecurityType type : values()) {
			// Captions come from Translations in the given locale and values are the codes, in
			// declaration order.
			availableTypes.add(new NameValueData(Translations.get(locale, type.transKey), type.code));
		}
		return availableTypes;
	}
}
