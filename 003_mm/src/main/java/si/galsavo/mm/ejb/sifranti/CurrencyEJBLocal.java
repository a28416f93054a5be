/*
 * Local EJB view of the currency helpers: numeric ISO codes, a home-currency test, and rounding
 * amounts to a currency's decimal places.
 */
package si.galsavo.mm.ejb.sifranti;

import java.math.BigDecimal;

import javax.ejb.Local;

@Local
public interface CurrencyEJBLocal {

	String getCurrencyCodeByOznaka(String valutaPlacila);

	boolean isHomeCurrency(String valuta1);

	BigDecimal roundAmountForCurrency(String valutaRn, BigDecimal znesek);

	BigDecimal roundAmountForForeignCurrency(BigDecimal divResultForeign);

	BigDecimal roundAmountForHomeCurrency(BigDecimal amount);
}
