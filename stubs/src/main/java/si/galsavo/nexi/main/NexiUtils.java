// Stand-in for the Nexi client library's helpers (the library is not served).
package si.galsavo.nexi.main;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

public class NexiUtils {

	// Nexi takes amounts in the currency's minor unit, as text.
	public static String convertAmountToNexiAmount(BigDecimal amount) {
		return Objects.isNull(amount) ? null : amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}
}
