/*
 * Maps period length codes, D, W, M and Y, to constants and builds an option list of all four.
 * There is no fallback constant.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.StringUtils;

public enum RangeType {
	DAY("D"),
	WEEK("W"),
	MONTH("M"),
	YEAR("Y");

	private final String code;

	private RangeType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static RangeType fromCode(String code) {
		for (RangeType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// Any unmatched code gives null, so callers must check for it before use.
		return null;
	}

	/**
	 * Every constant in declaration order.
	 */
	public static List<NameValueData> getAvailableTypes(Locale locale) {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (RangeType type : values()) {
			// With a null locale the label is the raw name, for example MONTH; otherwise the label
			// comes from Translations. The value is always the code, for example M.
			availableTypes.add(new NameValueData(Objects.isNull(locale) ? type.name() : Translations.get(locale, type.name()), type.getCode()));
		}
		return availableTypes;
	}

}
