/*
 * Maps SMTP connection security codes to constants and offers all three as untranslated options.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;

public enum SmtpSecurityType {
	/**
	 * The constant name and the stored code differ here: DEFAULT is stored as NONE.
	 */
	DEFAULT("NONE"),
	SSL("SSL"),
	TLS("TLS");

	private final String code;

	private SmtpSecurityType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give DEFAULT.
	 */
	public static SmtpSecurityType fromCode(String code) {
		for (SmtpSecurityType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// An unmatched code also falls back to the NONE choice, so it cannot be told apart from
		// NONE.
		return DEFAULT;
	}

	/**
	 * Every constant in declaration order.
	 */
	public static List<NameValueData> getAvailableTypes() {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (SmtpSecurityType type : values()) {
			// The label is the raw name, so the first option shows DEFAULT with the value NONE.
			availableTypes.add(new NameValueData(type.name(), type.getCode()));
		}
		return availableTypes;
	}

}
