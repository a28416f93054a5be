/*
 * Chooses a link-shortening service, where NONE means no service. Each code equals its constant's
 * name. fromCode falls back to NONE rather than null, so callers need no null check.
 * getAvailableTypes turns every constant into a name/value pair, for example to offer them in a
 * selection list.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;

public enum UrlShortenerType {
	NONE("NONE"),
	BITLY("BITLY"),
	TINYURL("TINYURL");

	private final String code;

	private UrlShortenerType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give NONE.
	 */
	public static UrlShortenerType fromCode(String code) {
		for (UrlShortenerType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return NONE;
	}

	/**
	 * Every constant in declaration order.
	 */
	public static List<NameValueData> getAvailableTypes() {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (UrlShortenerType type : values()) {
			// Name and code are identical here, so both halves of each pair carry the same text.
			availableTypes.add(new NameValueData(type.name(), type.getCode()));
		}
		return availableTypes;
	}

}
