// Stand-in for the PlusMarine fob key reader/writer: adds the credit written to each key and keeps the keys' balances.
package si.galsavo.mm.client;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlusMarineTagClient {

	private static final Map<String, BigDecimal> BALANCES = new ConcurrentHashMap<>();

	/** Adds the credit to the key at the reader with this address; false when no key is named. */
	public boolean writeCredit(String readerAddress, String keyId, BigDecimal credit) {
		if (keyId == null || keyId.trim().isEmpty() || credit == null) {
			return false;
		}
		BALANCES.merge(readerAddress + "|" + keyId.trim(), credit, BigDecimal::add);
		return true;
	}

	/** The key's balance as the reader would read it. */
	public static BigDecimal getBalance(String readerAddress, String keyId) {
		return BALANCES.getOrDefault(readerAddress + "|" + keyId, BigDecimal.ZERO);
	}
}
