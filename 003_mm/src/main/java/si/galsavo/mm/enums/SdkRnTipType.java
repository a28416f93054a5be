/*
 * Maps the issued-or-received code to constants and offers both real kinds as translated options,
 * leaving out UNKNOWN.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Issued or received, as SDK_RN_TIP: I issued, P received.
 */
public enum SdkRnTipType {
	UNKNOWN("UNKNOWN"),
	ISSUED("I"),
	/**
	 * Uses P, the same letter as PAYMENT in SdkRnPlType, so a code has meaning only within its own
	 * enum.
	 */
	RECEIVED("P");

	private final String code;

	private SdkRnTipType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isIssued() {
		return this == ISSUED;
	}

	public boolean isReceived() {
		return this == RECEIVED;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static SdkRnTipType fromCode(String code) {
		for (SdkRnTipType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Every constant in declaration order, UNKNOWN left out.
	 */
	public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy) {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (SdkRnTipType type : values()) {
			// Leaves the fallback out of the choices.
			if (type == UNKNOWN) {
				continue;
			}
			// Needs a non-null proxy. The label is the translated name and the value is the code,
			// so ISSUED is stored as I.
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(type.name()), type.getCode()));
		}
		return availableTypes;
	}

}
