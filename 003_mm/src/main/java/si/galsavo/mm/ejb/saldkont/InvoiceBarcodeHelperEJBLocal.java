package si.galsavo.mm.ejb.saldkont;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface InvoiceBarcodeHelperEJBLocal {

	void genAndSavePaymentBarcodeInNewTransaction(MarinaProxy marinaProxy, Long id);

	void genAndSavePaymentBarcode(MarinaProxy marinaProxy, Long idSaldkont);
}
