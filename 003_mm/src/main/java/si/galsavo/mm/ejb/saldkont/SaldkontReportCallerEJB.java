/*
 * Generates and saves invoice reports for Saldkont transactions, either for a whole batch or for
 * an explicit id list, and tracks progress as an INVOICE_PDF_GENERATION long operation. The public
 * entry points load the transactions and pass them to one of two private loops; the asynchronous
 * ones first copy the MarinaProxy. Each loop returns early if a matching operation is already in
 * progress. Otherwise it starts an operation sized to the list, handles each transaction through
 * the report EJB, and stops the operation in a finally block. The batch loop also generates a
 * payment barcode for each transaction and updates the shared BatchPrint parameters.
 */
package si.galsavo.mm.ejb.saldkont;

import java.util.List;
import java.util.Objects;

import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.ejb.operation.LongOperationEJBLocal;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.LongOperation;
import si.galsavo.mm.entities.LongOperationDetail;
import si.galsavo.mm.entities.LongOperationType;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class SaldkontReportCallerEJB implements SaldkontReportCallerEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
    private SaldkontReportEJBLocal saldkontReportEJB;
	@EJB
	private LongOperationEJBLocal longOperationEJB;
	@EJB
	private InvoiceBarcodeHelperEJBLocal invoiceBarcodeHelperEJB;
	
	@Override
	@Asynchronous
	public void createAndSaveSaldkontReportsFromBatch(MarinaProxy marinaProxy, Long idBatch, boolean skipAlreadyCreated, BatchPrint reportParamData) {
		// Work on a copy of the proxy, since this runs asynchronously
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		// skipAlreadyCreated selects the query that leaves out transactions that already have
		// printed documents. Both queries restrict results to the codes from
		// getCodesForReportGeneration.
		List<Saldkont> saldkontTransactions = skipAlreadyCreated ? 
				saldkontEJB.getSaldkontTransactionsByIdBatchAndVrstaRacunaListWithoutPrintedDocuments(idBatch, Nknjizba.NknjizbaType.getCodesForReportGeneration()) :
				saldkontEJB.getSaldkontTransactionsByIdBatchAndVrstaRacunaList(idBatch, Nknjizba.NknjizbaType.getCodesForReportGeneration());
		createAndSaveSaldkontReportsFromList(marinaProxy, idBatch, saldkontTransactions, skipAlreadyCreated, reportParamData);
	}
	
	@Override
	@Asynchronous
	public void createAndSaveSaldkontReportsFromIdListAsynchronus(MarinaProxy marinaProxy, Long idBatch, List<Long> idSaldkontList, boolean skipAlreadyCreated, BatchPrint reportParamData) {
		// Work on a copy of the proxy, since this runs asynchronously
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		createAndSaveSaldkontReportsFromIdList(marinaProxy, idBatch, idSaldkontList, skipAlreadyCreated, reportParamData);
	}
	
	@Override
	public void createAndSaveSaldkontReportsFromIdList(MarinaProxy marinaProxy, Long idBatch, List<Long> idSaldkontList, boolean skipAlreadyCreated, BatchPrint reportParamData) {
		List<Saldkont> saldkontList = saldkontEJB.getSaldkontListByIdSaldkontListUnordered(idSaldkontList);
		createAndSaveSaldkontReportsFromList(marinaProxy, idBatch, saldkontList, skipAlreadyCreated, reportParamData);
	}
	
	private void createAndSaveSaldkontReportsFromList(MarinaProxy marinaProxy, Long idBatch, List<Saldkont> saldkontList, boolean skipAlreadyCreated, BatchPrint reportParamData) {
		// If an operation of this type is already running for the batch, the method returns
		// without generating anything and without telling the caller.
		if(longOperationEJB.isAnyLongOperationForBatchInProgress(marinaProxy, LongOperationType.Type.INVOICE_PDF_GENERATION, idBatch)) {
			return;
		}
		
		// The operation total is the list size, so a batch of 25 transactions starts an operation
		// with a total of 25.
		LongOperation longOperation = longOperationEJB.startLongOperationInNewTransaction(marinaProxy, LongOperationType.Type.INVOICE_PDF_GENERATION, saldkontList.size(), idBatch);
		try {
			for(Saldkont saldkontTransaction : saldkontList) {
				// The same BatchPrint object is reused for every transaction. Its report date is
				// overwritten with each transaction's date before that report is made, so after
				// the loop it holds the last transaction's date. A null value means no parameters
				// are set.
				if(Objects.nonNull(reportParamData)) {
					reportParamData.setReportDate(DateUtils.convertDateToLocalDate(saldkontTransaction.getDatum()));
				}
				// The barcode is generated before the report. Any exception from either call ends
				// the loop and skips the remaining transactions, but the finally block still stops
				// the operation.
				invoiceBarcodeHelperEJB.genAndSavePaymentBarcodeInNewTransaction(marinaProxy, saldkontTransaction.getIdSaldkont());
				saldkontReportEJB.createAndSaveReportForSaldkontInNewTransaction(marinaProxy, longOperation, saldkontTransaction, skipAlreadyCreated, reportParamData);
			}
		}finally {
			// Stopping in finally means a failed run does not leave an operation marked in
			// progress, which would block later runs at the guard above.
			longOperationEJB.stopLongOperationInNewTransaction(marinaProxy, longOperation);
		}
	}
	
	@Override
	public void createAndSaveSaldkontReportsFromIdList(MarinaProxy marinaProxy, List<Long> idSaldkontList, boolean skipAlreadyCreated) {
		List<Saldkont> saldkontList = saldkontEJB.getSaldkontListByIdSaldkontListUnordered(idSaldkontList);
		createAndSaveSaldkontReportsFromList(marinaProxy, saldkontList, skipAlreadyCreated);
	}
	
	private void createAndSaveSaldkontReportsFromList(MarinaProxy marinaProxy, List<Saldkont> saldkontList, boolean skipAlreadyCreated) {
		// A null batch id checks for and starts an operation that is not tied to any batch.
		if(longOperationEJB.isAnyLongOperationForBatchInProgress(marinaProxy, LongOperationType.Type.INVOICE_PDF_GENERATION, null)) {
			return;
		}
		
		LongOperation longOperation = longOperationEJB.startLongOperationInNewTransaction(marinaProxy, LongOperationType.Type.INVOICE_PDF_GENERATION, saldkontList.size(), null);
		try {
			for(Saldkont saldkontTransaction : saldkontList) {
				// Unlike the batch loop, an InternalException here is recorded as an ERROR detail
				// with its message and the loop continues. Other exceptions still end the loop.
				try {
					saldkontReportEJB.createAndSaveReportForSaldkontInNewTransaction(marinaProxy, saldkontTransaction);					
				}catch(InternalException e) {
					e.printStackTrace();
					longOperationEJB.createAndInsertLongOperationDetailInNewTransaction(marinaProxy, longOperation.getIdLongOperation(), saldkontTransaction.getIdSaldkont(), 
							"SALDKONT", LongOperationDetail.Status.ERROR, e.getMessage());
				}
			}
		}finally {
			longOperationEJB.stopLongOperationInNewTransaction(marinaProxy, longOperation);
		}
	}
	
}
