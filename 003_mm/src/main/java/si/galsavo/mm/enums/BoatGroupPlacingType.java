/*
 * Orderings for a boat group (left to right, right to left, centered), converted between
 * one-letter codes and constants. A list of name/code pairs is built for choosing one.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.StringUtils;

public enum BoatGroupPlacingType {
	LEFT_TO_RIGHT("L"),
	RIGHT_TO_LEFT("R"),
	CENTER("C");

	private final String code;

	private BoatGroupPlacingType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give LEFT_TO_RIGHT.
	 */
	public static BoatGroupPlacingType fromCode(String code) {
		for (BoatGroupPlacingType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// Because of this fallback, fromCode never returns null, so an unreadable code quietly
		// becomes LEFT_TO_RIGHT.
		return LEFT_TO_RIGHT;
	}

	/**
	 * Every constant in declaration order.
	 */
	public static List<NameValueData> getAvailableTypes(Locale locale) {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (BoatGroupPlacingType type : values()) {
			// A null locale shows the raw constant names; otherwise Translations.get is called
			// with the constant name as the key. The value is always the one-letter code.
			availableTypes.add(new NameValueData(Objects.isNull(locale) ? type.name() : Translations.get(locale, type.name()), type.getCode()));
		}
		return availableTypes;
	}

}
