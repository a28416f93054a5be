/*
 * Local contract of SaldkontReportEJB. Three overloads render and store a transaction's report in
 * the caller's transaction and only log failures. Two run in a new transaction: one throws
 * InternalException, the other records failures against a LongOperation and can skip records that
 * already have a stored file.
 */
package si.galsavo.mm.ejb.saldkont;

import javax.ejb.Local;

import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.LongOperation;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface SaldkontReportEJBLocal {

	void createAndSaveReportForSaldkont(MarinaProxy marinaProxy, Saldkont saldkont);

	void createAndSaveReportForSaldkont(MarinaProxy marinaProxy, Saldkont saldkont, String reportFileName);

	void createAndSaveReportForSaldkont(MarinaProxy marinaProxy, Saldkont saldkont, boolean sendEmail, BatchPrint batchPrint);

	void createAndSaveReportForSaldkontInNewTransaction(MarinaProxy marinaProxy, Saldkont saldkont) throws InternalException;

	void createAndSaveReportForSaldkontInNewTransaction(MarinaProxy marinaProxy, LongOperation longOperation, Saldkont saldkontTransaction, boolean skipAlreadyCreated, BatchPrint reportParamData);
}
