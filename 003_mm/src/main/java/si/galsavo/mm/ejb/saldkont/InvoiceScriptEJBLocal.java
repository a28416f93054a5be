/*
 * The local EJB contract returning an invoice's receipt text for mobile printing, looked up by
 * Saldkont id.
 */
package si.galsavo.mm.ejb.saldkont;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface InvoiceScriptEJBLocal {

	String getInvoiceFromMobileRacunSkripte(MarinaProxy marinaProxy, Long idSaldkont);
}
