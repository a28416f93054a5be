/*
 * Currency helpers built on java.util.Currency: ISO numeric codes, a home-currency test and
 * rounding to a currency's minor-unit digits. A blank mark falls back to the home currency from
 * settings. The private lookup turns an unknown mark into null instead of throwing. The foreign
 * and home rounding variants read their mark from settings and delegate to the general rounding.
 */
package si.galsavo.mm.ejb.sifranti;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;

@Stateless
@LocalBean
public class CurrencyEJB implements CurrencyEJBLocal {

	/**
	 * Scale used when the mark is unknown or Currency reports no minor unit, which it gives as -1.
	 */
	private static final int DEFAULT_DECIMALS = 2;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@Override
	public String getCurrencyCodeByOznaka(String valutaPlacila) {
		// Payment systems take the ISO 4217 numeric code (EUR -> 978) of the currency's mark.
		Currency currency = getCurrency(valutaPlacila);
		// %03d keeps three digits for small codes, e.g. 8 becomes "008".
		return Objects.nonNull(currency) ? String.format("%03d", currency.getNumericCode()) : null;
	}

	@Override
	public boolean isHomeCurrency(String valuta1) {
		// A blank mark counts as the home currency.
		return StringUtils.isBlank(valuta1) || valuta1.trim().equalsIgnoreCase(settingsEJB.getHomeCurrency(false));
	}

	@Override
	public BigDecimal roundAmountForCurrency(String valutaRn, BigDecimal znesek) {
		if (Objects.isNull(znesek)) {
			return null;
		}
		Currency currency = getCurrency(StringUtils.isBlank(valutaRn) ? settingsEJB.getHomeCurrency(false) : valutaRn);
		int decimals = Objects.nonNull(currency) && currency.getDefaultFractionDigits() >= 0 ? currency.getDefaultFractionDigits() : DEFAULT_DECIMALS;
		// HALF_UP with the currency's digits: 12.345 EUR gives 12.35, and 100.5 JPY gives 101.
		return znesek.setScale(decimals, RoundingMode.HALF_UP);
	}

	@Override
	public BigDecimal roundAmountForForeignCurrency(BigDecimal divResultForeign) {
		return roundAmountForCurrency(settingsEJB.getForeignCurrency(false), divResultForeign);
	}

	@Override
	public BigDecimal roundAmountForHomeCurrency(BigDecimal amount) {
		return roundAmountForCurrency(settingsEJB.getHomeCurrency(false), amount);
	}

	private Currency getCurrency(String oznaka) {
		try {
			// Upper-casing lets "eur" resolve. An unknown mark makes getInstance throw
			// IllegalArgumentException, which is caught below.
			return StringUtils.isBlank(oznaka) ? null : Currency.getInstance(oznaka.trim().toUpperCase());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
