// Stand-in for the FreedomPay hosted page's checkout status (the library is not served).
package si.galsavo.freedompay.hpp.checkoutservice;

import java.util.Objects;

public enum CheckoutStatus {

	ACCEPT, DECLINE, ERROR, CANCEL, UNKNOWN;

	public static CheckoutStatus fromCode(String code) {
		for (CheckoutStatus status : values()) {
			if (status.name().equalsIgnoreCase(Objects.isNull(code) ? null : code.trim())) {
				return status;
			}
		}
		return UNKNOWN;
	}
}
