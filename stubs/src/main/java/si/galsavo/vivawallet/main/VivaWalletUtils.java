// Stand-in for the Viva Wallet client library's helpers (the library is not served).
package si.galsavo.vivawallet.main;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

public class VivaWalletUtils {

	// Viva Wallet takes amounts in the currency's minor unit.
	public static Long convertAmountToVivaWalletAmount(BigDecimal amount) {
		return Objects.isNull(amount) ? null : amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
	}
}
