/*
 * Local EJB contract for exchange rates: look up a stored rate by type, currency and date, get the
 * middle rate as a number or with its currency without throwing, and import middle rates online.
 */
package si.galsavo.mm.ejb.tecaj;

import java.math.BigDecimal;
import java.time.LocalDate;

import javax.ejb.Local;

import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.mm.entities.Tecaj;
import si.galsavo.mm.enums.NtecajType;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface TecajEJBLocal {

	BigDecimal getDefaultForeignCurrencyRateWithoutException();

	CurrencyRateData getForeignCurrencyRateDataWithoutException(LocalDate date, String valutaRn);

	BigDecimal getForeignCurrencyRateWithoutException(LocalDate date, String valuta);

	Tecaj getTecaj(NtecajType ntecajType, String valuta, LocalDate date);

	void readAndImportOnlineMiddleRates(MarinaProxy marinaProxy);
}
