/*
 * Lists attachment system kinds, each with a short text code. The predicates group the kinds by
 * ability, fromCode turns a code back into a constant, and getAvailableTypes builds name and code
 * pairs for selection.
 */
package si.galsavo.mm.utils.enums;

import java.util.ArrayList;
import java.util.List;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;

public enum AttachmentSystemType {
	UNKNOWN("UNKNOWN"),
	SENSIPRO("SENSIPRO"),
	/**
	 * Codes need not equal the constant names: ON_OFF_SYSTEM stores ONOFF and WEB_SERVICES stores
	 * WS, so store getCode, not name.
	 */
	ON_OFF_SYSTEM("ONOFF"),
	ORTOMATE("ORTOMATE"),
	PLUS_MARINE("PLUSMARINE"),
	MARINA_SYNC("MARINASYNC"),
	WEB_SERVICES("WS"),
	PLUS_CLOUD("PLUSCLOUD");

	private final String code;

	private AttachmentSystemType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isSensiPro() {
		return this == SENSIPRO;
	}

	public boolean isOnOffSystem() {
		return this == ON_OFF_SYSTEM;
	}

	public boolean isOrtoMate() {
		return this == ORTOMATE;
	}

	public boolean isPlusMarine() {
		return this == PLUS_MARINE;
	}

	public boolean isMarinaSync() {
		return this == MARINA_SYNC;
	}

	public boolean isWebServices() {
		return this == WEB_SERVICES;
	}

	public boolean isPlusCloud() {
		return this == PLUS_CLOUD;
	}

	/**
	 * True for SENSIPRO, ON_OFF_SYSTEM and WEB_SERVICES only; the other five constants, UNKNOWN
	 * included, are not online.
	 */
	public boolean isOnline() {
		return this == SENSIPRO || this == ON_OFF_SYSTEM || this == WEB_SERVICES;
	}

	public boolean getSupportsHistory() {
		return this == SENSIPRO || this == ORTOMATE;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static AttachmentSystemType fromCode(String code) {
		for (AttachmentSystemType type : values()) {
			// Each code is compared through StringUtils.areTrimmedUpperStrEql, so a constant name
			// whose code differs, such as ON_OFF_SYSTEM with code ONOFF, finds no match and ends
			// as UNKNOWN.
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Every constant in declaration order, UNKNOWN left out.
	 */
	public static List<NameValueData> getAvailableTypes() {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (AttachmentSystemType type : values()) {
			if (type == UNKNOWN) {
				continue;
			}
			availableTypes.add(new NameValueData(type.name(), type.getCode()));
		}
		return availableTypes;
	}

}
