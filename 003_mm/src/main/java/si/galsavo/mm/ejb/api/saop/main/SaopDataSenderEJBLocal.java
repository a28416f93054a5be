/*
 * Local interface for SAOP journal export: listing export record types and sending a document by
 * id, or with a SaldkontZap id.
 */
package si.galsavo.mm.ejb.api.saop.main;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface SaopDataSenderEJBLocal {

	List<String> getExportRecordTypesList();

	void sendSaldkont(MarinaProxy marinaProxy, Long idSaldkont);

	void sendSaldkont(MarinaProxy marinaProxy, Saldkont saldkont, Long idSaldkontZap);
}
