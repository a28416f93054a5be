/*
 * Local contract returning the FatturaPA XML text of a transaction, or null when the record is
 * missing.
 */
package si.galsavo.mm.ejb.saldkont.fiscalization;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface FiscalizationItaliaEJBLocal {

	String getFatturaPaXml(MarinaProxy marinaProxy, Long idSaldkont);
}
