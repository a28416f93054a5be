// Stand-in for the WebECR client library's helpers (the library is not served).
package si.galsavo.webecr.main;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import com.google.gson.Gson;

public class WebEcrUtils {

	public static final Gson GSON = new Gson();

	// WebECR takes amounts in cents.
	public static BigDecimal convertAmountToWebEcrAmount(BigDecimal amount) {
		return Objects.isNull(amount) ? null : amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP);
	}

	public static BigDecimal convertWebEcrAmountToAmount(Long amount) {
		return Objects.isNull(amount) ? null : BigDecimal.valueOf(amount, 2);
	}
}
