/*
 * Booking kinds, BERTH or CHARTER, converted between one-letter codes and constants, with an
 * untranslated name/code list for selection.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;

public enum BookingType {
	BERTH("B"),
	CHARTER("C");

	private final String code;

	private BookingType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isCharter() {
		return this == CHARTER;
	}

	/**
	 * Unknown codes give BERTH.
	 */
	public static BookingType fromCode(String code) {
		for (BookingType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// Because of this fallback, an unknown code makes isCharter false.
		return BERTH;
	}

	/**
	 * Every constant in declaration order.
	 */
	public static List<NameValueData> getAvailableTypes() {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (BookingType type : values()) {
			// The display text is the raw constant name and the value is "B" or "C".
			availableTypes.add(new NameValueData(type.name(), type.getCode()));
		}
		return availableTypes;
	}

}
