/*
 * Local view through which callers get the SEPA pain.001 payment order as one XML string.
 */
package si.galsavo.mm.ejb.xml;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.SaldkontPaymentData;

@Local
public interface PaymentsExportXmlEJBLocal {

	String generateXmlStringForSepaPaymentsFromSaldkontList(MarinaProxy marinaProxy, List<SaldkontPaymentData> spdList);
}
