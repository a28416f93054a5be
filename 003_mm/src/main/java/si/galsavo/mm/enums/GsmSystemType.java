/*
 * Message-gateway systems FOXBOX, CLICKATELL and WHISPIR, each coded by one letter, with an
 * untranslated selection list.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;

public enum GsmSystemType {
	FOXBOX("F"),
	CLICKATELL("C"),
	WHISPIR("W");

	private final String code;

	private GsmSystemType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isClickatell() {
		return this == CLICKATELL;
	}

	public boolean isWhispir() {
		return this == WHISPIR;
	}

	/**
	 * Unknown codes give FOXBOX.
	 */
	public static GsmSystemType fromCode(String code) {
		for (GsmSystemType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// FOXBOX is the fallback and has no predicate; for FOXBOX, both isClickatell and isWhispir
		// return false.
		return FOXBOX;
	}

	/**
	 * Every constant in declaration order.
	 */
	public static List<NameValueData> getAvailableTypes() {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (GsmSystemType type : values()) {
			// The display text is the raw constant name and the value is the one-letter code.
			availableTypes.add(new NameValueData(type.name(), type.getCode()));
		}
		return availableTypes;
	}

}
