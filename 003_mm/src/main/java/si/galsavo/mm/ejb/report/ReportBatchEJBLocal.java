package si.galsavo.mm.ejb.report;

import javax.ejb.Local;

import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ReportBatchEJBLocal {

	void performActionsAfterSuccessfullReportDocumentCreation(Long numberid);

	BatchPrint getBatchPrintByTableNameAndId(String value, Long idPogodbe);

	void updateBatchPrint(MarinaProxy marinaProxy, BatchPrint batchPrint);
}
