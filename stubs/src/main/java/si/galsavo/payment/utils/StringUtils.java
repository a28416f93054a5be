// Stand-in for the payment libraries' string helpers (the libraries are not served).
package si.galsavo.payment.utils;

import java.util.Objects;

public class StringUtils {

	public static String emptyIfNull(String value) {
		return Objects.isNull(value) ? "" : value;
	}

	public static boolean areTrimmedStrEql(String first, String second) {
		return emptyIfNull(first).trim().equals(emptyIfNull(second).trim());
	}
}
