/*
 * Maps reservation kind codes to constants and offers every kind except UNKNOWN as an option, with
 * the label translated when a locale is given.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.StringUtils;

public enum RezervacTipRezervac {
	UNKNOWN("UNKNOWN"),
	TRANZIT("T"),
	/**
	 * The crane kind is stored as D, not C.
	 */
	CRANE("D"),
	HOURLY("H");

	private final String code;

	private RezervacTipRezervac(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static RezervacTipRezervac fromCode(String code) {
		for (RezervacTipRezervac type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Every constant in declaration order, UNKNOWN left out.
	 */
	public static List<NameValueData> getAvailableTypes(Locale locale) {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (RezervacTipRezervac type : values()) {
			if (type == UNKNOWN) {
				// Leaves the fallback out of the choices.
				continue;
			}
			// With a null locale the label is the raw name, for example HOURLY; otherwise the
			// label comes from Translations. The value is the code, for example H.
			availableTypes.add(new NameValueData(Objects.isNull(locale) ? type.name() : Translations.get(locale, type.name()), type.getCode()));
		}
		return availableTypes;
	}

}
