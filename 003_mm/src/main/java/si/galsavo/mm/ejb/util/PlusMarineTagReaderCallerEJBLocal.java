/*
 * Local contract for sending an invoice's amount as fob key credit; true means the credit was
 * written.
 */
package si.galsavo.mm.ejb.util;

import javax.ejb.Local;

import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface PlusMarineTagReaderCallerEJBLocal {
	boolean sendInvoiceCreditToTagReader(MarinaProxy marinaProxy, Saldkont saldkont);
}
