/*
 * Boat placing modes CENTER, BOW_IN and STERN_IN, converted between one-letter codes and
 * constants. A name/code list is built for selecting a mode.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.StringUtils;

public enum BoatPlacingType {
	CENTER("C"),
	BOW_IN("B"),
	STERN_IN("S");

	private final String code;

	private BoatPlacingType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give CENTER.
	 */
	public static BoatPlacingType fromCode(String code) {
		for (BoatPlacingType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// Because of this fallback, fromCode never returns null, and an unmatched code is read as
		// CENTER.
		return CENTER;
	}

	/**
	 * Every constant in declaration order.
	 */
	public static List<NameValueData> getAvailableTypes(Locale locale) {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (BoatPlacingType type : values()) {
			// A null locale keeps the constant name as display text; otherwise Translations.get is
			// called with that name as the key, and the code becomes the value.
			availableTypes.add(new NameValueData(Objects.isNull(locale) ? type.name() : Translations.get(locale, type.name()), type.getCode()));
		}
		return availableTypes;
	}

}
