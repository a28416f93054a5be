/*
 * Declares the local EJB contract for exchanging data with D365. It sends customers, vessels,
 * payments, meter readings, movements, and generic records given by id and table name. It can also
 * pull payments and turn a D365 payment into a Saldkont.
 */
package si.galsavo.mm.ejb.api.main;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.d365.data.D365Contact;
import si.galsavo.mm.d365.data.D365Payment;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface D365ApiEJBLocal {

	List<String> getExchangeRecordsList();

	void sendDataToD365Online(MarinaProxy marinaProxy, Long id, String beanTableName);

	void sendPaymentToD365Online(MarinaProxy marinaProxy, Long idSaldkont, String idOrder);

	void sendCustomerOnline(MarinaProxy marinaProxy, Long idKupca);

	void sendVesselOnline(MarinaProxy marinaProxy, Long idPlovila);

	void getPaymentsFromD365(MarinaProxy marinaProxy);

	/**
	 * Returns a Long for the saved transaction, and the description is passed separately from the
	 * payment.
	 */
	Long savePaymentTransaction(MarinaProxy marinaProxy, D365Payment d365Payment, String trancactionDescription);

	/**
	 * Takes an existing Saldkont together with the D365 payment and contact, returns a Saldkont
	 * and may throw IrmException.
	 */
	Saldkont genSaldkontFromPaymentTransaction(MarinaProxy marinaProxy, Saldkont saldkont, D365Payment d365Payment, D365Contact d365Contact) throws IrmException;

	void updateSaldkontLocationId(MarinaProxy marinaProxy, Long idSaldkont, Long idLocation) throws IrmException;

	void sendMeterReadingOnline(MarinaProxy marinaProxy, Long idMeterReading);

	void sendMovementOnline(MarinaProxy marinaProxy, Long id, Long idPlovila);

}
