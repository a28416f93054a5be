// Stand-in for the Slovenian fiscal server's port (the fiscal server's client library is not served).
package si.galsavo.fiscclient.main;

import java.rmi.RemoteException;

import si.galsavo.fiscclient.data.TransactionSource;

public interface FiscalizationSILocal {

	String sendInvoice(int idSaldkontFisc, TransactionSource source) throws RemoteException;

	String getGreecePosPayment(String jsonRequest) throws RemoteException;
}
