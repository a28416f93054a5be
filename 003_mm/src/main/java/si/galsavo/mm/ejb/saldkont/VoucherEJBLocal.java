/*
 * Local contract of VoucherEJB: turns an invoice's voucher service lines into vouchers, once per
 * invoice.
 */
package si.galsavo.mm.ejb.saldkont;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface VoucherEJBLocal {

	void createVouchersFromInvoiceServices(MarinaProxy marinaProxy, Long idSaldkont);
}
