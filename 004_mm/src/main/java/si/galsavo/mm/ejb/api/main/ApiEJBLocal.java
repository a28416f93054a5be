/*
 * Declares the local EJB contract for exchanging marina data with an external API. It covers
 * setting and button checks, whether a table name may be sent, alarm creation, sending Saldkont
 * records and other data, and resolving customer and vessel ids from import links. Only the
 * Saldkont send, the cancellation check and the two id lookups declare exceptions.
 */
package si.galsavo.mm.ejb.api.main;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ApiEJBLocal {

	boolean isOnlineDataExchangeSetting();
	boolean isOnlineDataExchangeButtonVisible();

	boolean isTableNameSendable(String tableName);

	void createApiAlarm(MarinaProxy marinaProxy, ImportLinks importLinks, Long idAlarm);

	boolean getSaldkontSendToApiVisible(VSaldkont vSaldkont);

	void sendSaldkontToApi(MarinaProxy marinaProxy, Long idApiAlarm, Saldkont saldkont) throws InternalNRException;

	/**
	 * Returns nothing, so a failed check can only be reported by throwing CheckException.
	 */
	void performChecksBeforeSaldkontCancellation(MarinaProxy marinaProxy, Long idSaldkont, Date billingDate, String cancelUserSifra, boolean forcePurchase) throws CheckException;

	List<String> getExportRecordsList();

	void sendDataToExternalSystem(MarinaProxy marinaProxy, Saldkont saldkont, Long idKupca, Long idPlovila);

	String exchangeDataWithExternalSystem(MarinaProxy marinaProxy);

	void sendDogodkiToExternalSystem(MarinaProxy marinaProxy, Long idKomponente, Long idPlovila);

	void sendImportLinksToExternalSystem(MarinaProxy marinaProxy, Long idImportLinks);

	/**
	 * Both id lookups take an idZeza and return a Long, and both may throw IrmException.
	 */
	Long getIdKupcaFromImportLinks(MarinaProxy marinaProxy, Long idZeza) throws IrmException;

	Long getIdPlovilaFromImportLinks(MarinaProxy marinaProxy, Long idZeza) throws IrmException;


}
