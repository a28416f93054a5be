/*
 * Names the two length units, each with a stored code and a translation key.
 */
package si.galsavo.common.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.StringUtils;

/** The unit of lengths the marina enters and shows. */
public enum MeasurementUnit {
	METER("METER", "METER_NS"),
	FEET("FEET", "FEET_NS");

	private final String code;
	private final String transKey;

	private MeasurementUnit(String code, String transKey) {
		this.code = code;
		this.transKey = transKey;
	}

	public String getCode() {
		return code;
	}

	public static MeasurementUnit fromCode(String code) {
		// Checks each code in declaration order through StringUtils.areTrimmedUpperStrEql. A code
		// that matches none gives null, so callers must handle a missing unit.
		return Arrays.stream(values()).filter(unit -> StringUtils.areTrimmedUpperStrEql(unit.code, code)).findFirst().orElse(null);
	}

	public static List<NameValueData> getAvailableTypes(Locale locale) {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (MeasurementUnit unit : values()) {
			// Shows the translated name and keeps the code as the value. A key with no loaded
			// translation shows the key itself, e.g. METER_NS.
			availableTypes.add(new NameValueData(Translations.get(locale, unit.transKey), unit.code));
		}
		return availableTypes;
	}
}
