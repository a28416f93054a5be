package si.galsavo.mm.ejb.sifranti;

import java.math.BigDecimal;

import javax.ejb.Local;

@Local
public interface CurrencyEJBLocal {

	BigDecimal roundAmountForCurrency(String valutaRn, BigDecimal znesek);

	BigDecimal roundAmountForHomeCurrency(BigDecimal amount);

	boolean isHomeCurrency(String valuta1);

	BigDecimal roundAmountForForeignCurrency(BigDecimal divResultForeign);

	String getCurrencyCodeByOznaka(String valutaPlacila);
}
