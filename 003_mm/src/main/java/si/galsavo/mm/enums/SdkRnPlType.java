/*
 * Maps the invoice-or-payment code to constants and offers both real kinds as translated options,
 * leaving out UNKNOWN.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Invoice or payment, as SDK_RN_PL: R invoice, P payment.
 */
public enum SdkRnPlType {
	UNKNOWN("UNKNOWN"),
	INVOICE("R"),
	PAYMENT("P");

	private final String code;

	private SdkRnPlType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isInvoice() {
		// Only R gives true; UNKNOWN is neither an invoice nor a payment.
		return this == INVOICE;
	}

	public boolean isPayment() {
		return this == PAYMENT;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static SdkRnPlType fromCode(String code) {
		for (SdkRnPlType type : values()) {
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
		for (SdkRnPlType type : values()) {
			// Leaves the fallback out of the choices.
			if (type == UNKNOWN) {
				continue;
			}
			// Needs a non-null proxy. The label is the translated name and the value is the code,
			// so PAYMENT is stored as P.
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(type.name()), type.getCode()));
		}
		return availableTypes;
	}

}
