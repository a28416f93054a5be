/*
 * Local contract for batches: creating and inserting them, checking whether one exists for a file
 * and type, listing those awaiting payments, and updating the complete flag.
 */
package si.galsavo.mm.ejb.util;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Batch;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface BatchEJBLocal {

	void checkAndUpdateBatchDdCcBatch(MarinaProxy marinaProxy, Long idBatch);

	Batch createAndInsertCompletedBatchByType(MarinaProxy marinaProxy, Batch.BatchType batchType);

	boolean doesAnyBatchExistByFileNameAndType(String fileName, String batchType);

	List<Batch> getBatchListForDdCcPayments();

	void insertBatch(MarinaProxy marinaProxy, Batch batch);
}
