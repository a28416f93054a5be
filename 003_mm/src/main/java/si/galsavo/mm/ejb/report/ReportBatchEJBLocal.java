/*
 * Declares lookup, completion and update of BatchPrint print jobs; completion takes only the job
 * id, with no caller proxy.
 */
package si.galsavo.mm.ejb.report;

import javax.ejb.Local;

import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ReportBatchEJBLocal {

	BatchPrint getBatchPrintByTableNameAndId(String tableName, Long id);

	void performActionsAfterSuccessfullReportDocumentCreation(Long numberid);

	void updateBatchPrint(MarinaProxy marinaProxy, BatchPrint batchPrint);
}
