/*
 * Local EJB contract for fiscalization of transaction records. It creates SaldkontFisc rows and
 * looks them up by idSaldkont or idSaldkontZap, sends them to the fiscal server and appends fiscal
 * log entries. It answers which record types, payment cancellations and record cancellations are
 * allowed. It also supplies print codes and QR codes, counts and pages filtered VSaldkontFisc
 * views, and yields XML for one record or several. One call returns a GreekPosResponse for an
 * invoice, a terminal id, an amount and a refund flag.
 */
package si.galsavo.mm.ejb.saldkont.fiscalization;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.entities.Fiscallog;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontFisc;
import si.galsavo.mm.entities.VSaldkontFisc;
import si.galsavo.mm.enums.FiscalizationType;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.greece.data.GreekPosResponse;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface FiscalizationEJBLocal {

	Long insertSaldkontFisc(MarinaProxy marinaProxy, SaldkontFisc saldkontFisc);

	SaldkontFisc getSaldkontFiscByIdSaldkont(Long idSaldkont);

	SaldkontFisc getSaldkontFiscByIdSaldkontZap(Long idSaldkontZap);

	/**
	 * Returns the existing row or makes a new one from the record, idSaldkontAko and the payment
	 * amount; failures surface as IrmException.
	 */
	SaldkontFisc getOrCreateSaldkontFisc(MarinaProxy marinaProxy, Long idSaldkont, Long idSaldkontAko, BigDecimal znesekPlacila) throws IrmException;

	FiscalizationType getFiscalizationType();

	boolean isRecordTypeApplicableForFiscalization(String recordType);

	/**
	 * The status, message, error text and XML are logged against the given SaldkontFisc; no proxy
	 * is passed.
	 */
	void addToFiscalLog(SaldkontFisc saldFisc, Fiscallog.FiscalLogStatusType status, String message, String errorMessage, String xml);

	void callFiscalizationServer(MarinaProxy marinaProxy, SaldkontFisc saldkontFisc) throws IrmException;

	GreekPosResponse callGetPosSignatureFromSloveniaFiscalization(MarinaProxy marinaProxy, Saldkont invoice, String terminalId, BigDecimal paymentAmount, boolean refund) throws IrmException;

	/**
	 * Both variants take a flush flag that decides whether the change is pushed to the database
	 * within the call.
	 */
	void generateSaldkontInvoiceTypeField(MarinaProxy marinaProxy, Saldkont saldkont, boolean flush);

	void generateSaldkontInvoiceTypeFieldInternal(MarinaProxy marinaProxy, Saldkont saldkont, boolean flush);

	String getPrintCodeForSaldkont(Long idSaldkont) throws IrmException;

	void checkAndCreateQrCodeForSaldkont(Long idSaldkont) throws IrmException;

	Long getSaldkontFiscFilterResultsCount(MarinaProxy marinaProxy, VSaldkontFisc saldkontFiscFilterData);

	/**
	 * startIndex and count page the result; a LinkedHashMap keeps insertion order, so the order of
	 * property entries can carry sort priority.
	 */
	List<VSaldkontFisc> getSaldkontFiscFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VSaldkontFisc saldkontFiscFilterData, LinkedHashMap<String, Boolean> propSortStates);

	boolean isFiscalizationEnabled();

	boolean isFiscalizationEnabledAndSupportedOnWeb();

	boolean isFiscalizationXMLGenerationPossible();

	boolean isPaymentCancellationPossible(Long idExchange);

	boolean shouldRecordCancellationBeSentToFiscalServer();

	boolean shouldCancellRecordsBeRemovedFromFiscalization();

	boolean isRecordCancellationPossible(Long idSaldkont);

	boolean hasRecordBeenFiscalized(Long idSaldkont);

	boolean removeRecordFromFiscalization(MarinaProxy marinaProxy, Long idSaldkont);

	/**
	 * The XML of several records comes back as one FileByteData; the single-record variant also
	 * returns a file, while generateXmlStringForSaldkont returns the text.
	 */
	FileByteData generateAndSaveXmlForSaldkonts(MarinaProxy marinaProxy, List<Long> idSaldkontList) throws IrmException;

	FileByteData generateAndSaveXmlForSaldkont(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException;

	String generateXmlStringForSaldkont(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException;
}
