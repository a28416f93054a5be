/*
 * Sections of the reservations management view, matched by constant name. An option list covers
 * every section except UNKNOWN.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.StringUtils;

public enum ReservationsManagementSectionType {
	UNKNOWN, ALARM, PLAN, CURRENT;

	/**
	 * Matches the constant's name; anything else gives UNKNOWN.
	 */
	public static ReservationsManagementSectionType fromString(String value) {
		// Any input that matches no name, including the empty string, gives UNKNOWN.
		for (ReservationsManagementSectionType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.name(), value)) {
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
		for (ReservationsManagementSectionType type : values()) {
			if (type == UNKNOWN) {
				continue;
			}
			// Unlike the code-based enums, the value here is the constant name, so a chosen value
			// resolves back through fromString.
			availableTypes.add(new NameValueData(Objects.isNull(locale) ? type.name() : Translations.get(locale, type.name()), type.name()));
		}
		return availableTypes;
	}

}
