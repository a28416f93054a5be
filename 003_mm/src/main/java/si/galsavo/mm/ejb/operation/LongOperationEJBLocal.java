/*
 * Local contract for tracking long operations, in the order a caller uses it: check for one in
 * progress, start one with its step count, then count steps, set descriptions and add detail rows
 * naming a record by id and table, and finally stop it. Each write runs in its own transaction.
 */
package si.galsavo.mm.ejb.operation;

import javax.ejb.Local;

import si.galsavo.mm.entities.LongOperation;
import si.galsavo.mm.entities.LongOperationDetail;
import si.galsavo.mm.entities.LongOperationType;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface LongOperationEJBLocal {

	void createAndInsertLongOperationDetailInNewTransaction(MarinaProxy marinaProxy, Long idLongOperation, Long idReference, String referenceTable, LongOperationDetail.Status status, String message);

	void incrementExecutionCounterInNewTransaction(MarinaProxy marinaProxy, LongOperation longOperation);

	boolean isAnyLongOperationByTypeAndLocationInProgress(LongOperationType.Type type, Long locationId);

	boolean isAnyLongOperationForBatchInProgress(MarinaProxy marinaProxy, LongOperationType.Type type, Long idBatch);

	LongOperation startLongOperationInNewTransaction(MarinaProxy marinaProxy, LongOperationType.Type type, int count, Long idBatch);

	void stopLongOperationInNewTransaction(MarinaProxy marinaProxy, LongOperation longOperation);

	void updateDescriptionInNewTransaction(MarinaProxy marinaProxy, LongOperation longOperation, String message);
}
