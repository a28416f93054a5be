/*
 * Local interface for the Xero exchange: it sends documents by period or singly and customers
 * online, reads payments from Xero, and works with XeroPayment and XeroContact data against
 * Saldkont documents. Of its checked exceptions, the period send declares CheckException, while
 * genSaldkontFromPaymentTransaction and updateSaldkontLocationId declare IrmException.
 */
package si.galsavo.mm.ejb.api.main;

import java.time.LocalDate;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.xero.data.XeroContact;
import si.galsavo.mm.xero.data.XeroPayment;

@Local
public interface XeroApiEJBLocal {

	void sendDataToXeroInPeriod(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, boolean markExported, Saldkont saldkont, boolean timer) throws CheckException;

	void sendDataToXeroOnline(MarinaProxy marinaProxy, Long idSaldkont, String vrstaRacuna);

	void sendCustomerToXeroOnline(MarinaProxy marinaProxy, Long idKupca);

	List<String> getExchangeRecordsList();

	void getPaymentsFromXero(MarinaProxy marinaProxy);

	Long savePaymentTransaction(MarinaProxy marinaProxy, XeroPayment payment);

	Saldkont genSaldkontFromPaymentTransaction(MarinaProxy marinaProxy, Saldkont saldkont, XeroPayment payment, XeroContact contact) throws IrmException;

	void updateSaldkontLocationId(MarinaProxy marinaProxy, Long idSaldkont, Long locationId) throws IrmException;
}
