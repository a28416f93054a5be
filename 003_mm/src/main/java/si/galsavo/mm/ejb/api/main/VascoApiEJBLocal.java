/*
 * Local interface for the Vasco export: documents by period with flags for marking them exported
 * and for timer runs, a single document alone or with a SaldkontZap id, online sends of a document
 * or a customer, and the export record types.
 */
package si.galsavo.mm.ejb.api.main;

import java.time.LocalDate;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface VascoApiEJBLocal {

	void sendDataToVascoInPeriod(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, boolean markExported, Saldkont saldkont, boolean timer) throws InternalNRException;

	void sendSaldkont(MarinaProxy marinaProxy, Long idSaldkont) throws InternalNRException;

	void sendSaldkont(MarinaProxy marinaProxy, Saldkont saldkont, Long idSaldkontZap) throws InternalNRException;

	void sendDataToVascoOnline(MarinaProxy marinaProxy, Long idSaldkont, String vrstaRacuna);

	void sendCustomerOnline(MarinaProxy marinaProxy, Long idKupca);

	List<String> getExportRecordTypesList();
}
