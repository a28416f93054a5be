/*
 * Local interface for saving an invoice's payment QR code, optionally in a new transaction.
 */
package si.galsavo.mm.ejb.saldkont;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface InvoiceBarcodeHelperEJBLocal {

	void genAndSavePaymentBarcode(MarinaProxy marinaProxy, Long idSaldkont);

	void genAndSavePaymentBarcodeInNewTransaction(MarinaProxy marinaProxy, Long id);
}
