package si.galsavo.mm.ejb.util;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Batch;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface BatchEJBLocal {

	List<Batch> getBatchListForDdCcPayments();

	void checkAndUpdateBatchDdCcBatch(MarinaProxy marinaProxy, Long idBatch);

	boolean doesAnyBatchExistByFileNameAndType(String fileName, String batchType);

	void insertBatch(MarinaProxy marinaProxy, Batch batch);

	Batch createAndInsertCompletedBatchByType(MarinaProxy marinaProxy, Batch.BatchType batchType);
}
