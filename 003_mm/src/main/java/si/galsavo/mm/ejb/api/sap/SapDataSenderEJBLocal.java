/*
 * Local EJB contract with two calls: one lists record strings, the other sends data for a
 * dateFrom–dateTo period, with resend and reverse flags and a Saldkont.
 */
package si.galsavo.mm.ejb.api.sap;

import java.time.LocalDate;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface SapDataSenderEJBLocal {

	List<String> getSapRecordsList();

	void sendDataToSapInPeriod(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, boolean resend, Saldkont saldkont, boolean reverse);
}
