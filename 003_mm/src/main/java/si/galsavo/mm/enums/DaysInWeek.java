/*
 * Weekdays numbered 1 (Monday) to 7 (Sunday), each tied to its java.time DayOfWeek. Days can be
 * looked up by number, and a translated list is built for selection.
 */
package si.galsavo.mm.enums;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import si.galsavo.common.data.NameValueData;
import si.galsavo.mm.utils.data.MarinaProxy;

public enum DaysInWeek {
	/**
	 * Each code equals dayOfWeek.getValue(), because DayOfWeek also numbers Monday 1 through
	 * Sunday 7; keep the two in step.
	 */
	MONDAY(1, DayOfWeek.MONDAY),
	TUESDAY(2, DayOfWeek.TUESDAY),
	WEDNESDAY(3, DayOfWeek.WEDNESDAY),
	THURSDAY(4, DayOfWeek.THURSDAY),
	FRIDAY(5, DayOfWeek.FRIDAY),
	SATURDAY(6, DayOfWeek.SATURDAY),
	SUNDAY(7, DayOfWeek.SUNDAY);

	private final Integer code;
	private final DayOfWeek dayOfWeek;

	private DaysInWeek(Integer code, DayOfWeek dayOfWeek) {
		this.code = code;
		this.dayOfWeek = dayOfWeek;
	}

	public Integer getCode() {
		return code;
	}

	public DayOfWeek getDayOfWeek() {
		return dayOfWeek;
	}

	/**
	 * Unknown codes give null.
	 */
	public static DaysInWeek fromValue(Integer code) {
		for (DaysInWeek type : values()) {
			if (Objects.equals(type.getCode(), code)) {
				return type;
			}
		}
		// So fromValue(0), fromValue(8) and fromValue(null) all return null.
		return null;
	}

	/**
	 * Every constant in declaration order.
	 */
	public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy) {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (DaysInWeek type : values()) {
			// marinaProxy must not be null, because getTranslation is called on it for every day;
			// the value is the Integer code, not a string.
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(type.name()), type.getCode()));
		}
		return availableTypes;
	}

}
