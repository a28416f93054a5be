/*
 * Categories of the reservations management view, matched by constant name because the constants
 * carry no codes.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum ReservationsManagementCategoryType {
	UNKNOWN, CURRENT_PRESENT, ARRIVALS, DEPARTURES, PLAN_ARRIVAL, PLAN_DEPARTURE, PLAN_EXIT, PLAN_RETURN, PLAN_MOVE, ALARM_ARRIVAL, ALARM_DEPARTURE, ALARM_MOVE, ALARM_EXIT, ALARM_RETURN, CURRENT_EXIT;

	/**
	 * Only the plain arrival and departure lists count; the PLAN_ and ALARM_ variants give false.
	 */
	public boolean isArrivalsOrDepartures() {
		return this == ARRIVALS || this == DEPARTURES;
	}

	/**
	 * Matches the constant's name; anything else gives UNKNOWN.
	 */
	public static ReservationsManagementCategoryType fromString(String value) {
		for (ReservationsManagementCategoryType type : values()) {
			// Compares against name(), so the input must be a constant name, such as PLAN_MOVE.
			if (StringUtils.areTrimmedUpperStrEql(type.name(), value)) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
