/*
 * Mail sign-in methods, BASIC or OAUTH2, each coded by its own name, with an untranslated
 * selection list.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;

public enum EmailAuthMethod {
	BASIC("BASIC"),
	OAUTH2("OAUTH2");

	private final String code;

	private EmailAuthMethod(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give BASIC.
	 */
	public static EmailAuthMethod fromCode(String code) {
		for (EmailAuthMethod type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// Because of this fallback, a missing or unmatched setting never selects OAUTH2.
		return BASIC;
	}

	/**
	 * Every constant in declaration order.
	 */
	public static List<NameValueData> getAvailableTypes() {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (EmailAuthMethod type : values()) {
			// The display text is the raw constant name and the value is the same text as the
			// code.
			availableTypes.add(new NameValueData(type.name(), type.getCode()));
		}
		return availableTypes;
	}

}
