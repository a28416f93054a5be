// Stand-in for the Croatian fiscal server's port (the fiscal server's client library is not served).
package si.galsavo.fiscclient.hr.main;

import si.galsavo.fiscclient.hr.data.TransactionSource;

public interface FiscalizationHr {

	String sendToTaxAdministration(int idSaldkontFisc, TransactionSource source);
}
