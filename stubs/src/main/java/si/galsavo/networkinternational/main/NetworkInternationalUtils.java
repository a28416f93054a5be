// Stand-in for the Network International client library's helpers (the library is not served).
package si.galsavo.networkinternational.main;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

public class NetworkInternationalUtils {

	// Amounts travel in the currency's minor unit.
	public static Long convertAmountToNetworkInternationalAmount(BigDecimal amount) {
		return Objects.isNull(amount) ? null : amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
	}
}
