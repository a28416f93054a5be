/*
 * Local EJB contract for the client, journal and underlying-document exports, each driven by a
 * Knjizbe carrying the export parameters, plus forwarding a document to an external system.
 */
package si.galsavo.mm.ejb.bookkeeping;

import javax.ejb.Local;

import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface KnjizbaExportEJBLocal {

	String generateExportStringForClients(MarinaProxy marinaProxy, Knjizbe knjizbeParamData);

	String generateExportStringForJournal(MarinaProxy marinaProxy, Knjizbe knjizbeParamData);

	String generateExportStringForUnderlyingDocuments(MarinaProxy marinaProxy, Knjizbe knjizbeParamData);

	void sendDataToExternalSystem(MarinaProxy marinaProxy, Saldkont saldkont, Long idSaldkontZap, Long idExchange);
}
