/*
 * Both fields are set once by the constructor and only read afterwards; nothing checks that the
 * currency or the rate is present.
 */
package si.galsavo.common.data;

import java.io.Serializable;
import java.math.BigDecimal;

/** A foreign currency with its rate to the home currency. */
public class CurrencyRateData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String foreignCurrency;
	/**
	 * Kept as passed, with no scale or rounding applied.
	 */
	private BigDecimal foreignCurrencyRate;

	public CurrencyRateData(String foreignCurrency, BigDecimal foreignCurrencyRate) {
		this.foreignCurrency = foreignCurrency;
		this.foreignCurrencyRate = foreignCurrencyRate;
	}

	public String getForeignCurrency() {
		return foreignCurrency;
	}

	public BigDecimal getForeignCurrencyRate() {
		return foreignCurrencyRate;
	}
}
