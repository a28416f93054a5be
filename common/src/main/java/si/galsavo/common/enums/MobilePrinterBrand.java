/*
 * Lists the supported printer brands, each with a stored code and a fixed display name.
 */
package si.galsavo.common.enums;

import java.util.ArrayList;
import java.util.List;

import si.galsavo.common.data.NameValueData;

/** Receipt printers the mobile app can drive. */
public enum MobilePrinterBrand {
	STAR("STAR", "Star"),
	ZEBRA("ZEBRA", "Zebra");

	private final String code;
	private final String description;

	private MobilePrinterBrand(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public static List<NameValueData> getAvailableTypes() {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (MobilePrinterBrand brand : values()) {
			// Uses the description untranslated as the shown name and the code as the value, in
			// declaration order.
			availableTypes.add(new NameValueData(brand.description, brand.code));
		}
		return availableTypes;
	}
}
