/*
 * Maps payment import file format codes to constants and back. It offers every format except
 * UNKNOWN as a translated option. fromCode scans in declaration order and falls back to UNKNOWN,
 * which callers can check with isUnknown. Most codes equal the constant name; one does not.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

public enum PaymentImportFormat {
	UNKNOWN("UNKNOWN"),
	SEPA("SEPA"),
	CODA("CODA"),
	ABACUS("ABACUS"),
	CBA("CBA"),
	CBA_FTP("CBA_FTP"),
	/**
	 * The only code that differs from its constant name, so fromCode needs FAB, not
	 * FIRST_ABU_DHABI_BANK.
	 */
	FIRST_ABU_DHABI_BANK("FAB"),
	USCO_CSV("USCO_CSV"),
	BPAY("BPAY"),
	EFT("EFT");

	private final String code;

	private PaymentImportFormat(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isUnknown() {
		return this == UNKNOWN;
	}

	public boolean isSepa() {
		return this == SEPA;
	}

	public boolean isCoda() {
		return this == CODA;
	}

	public boolean isAbacus() {
		return this == ABACUS;
	}

	public boolean isCba() {
		return this == CBA;
	}

	public boolean isCbaFtp() {
		return this == CBA_FTP;
	}

	public boolean isFirstAbuDhabiBank() {
		return this == FIRST_ABU_DHABI_BANK;
	}

	public boolean isUscoCsv() {
		return this == USCO_CSV;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static PaymentImportFormat fromCode(String code) {
		for (PaymentImportFormat type : values()) {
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
		for (PaymentImportFormat type : values()) {
			// Keeps the fallback out of the choices, so a user cannot pick an unreadable format.
			if (type == UNKNOWN) {
				continue;
			}
			// Needs a non-null proxy. The label is the translated constant name and the value is
			// the code, so FIRST_ABU_DHABI_BANK is stored as FAB.
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(type.name()), type.getCode()));
		}
		return availableTypes;
	}

}
