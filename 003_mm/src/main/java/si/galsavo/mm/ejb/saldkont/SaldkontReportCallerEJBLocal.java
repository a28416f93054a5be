/*
 * Local EJB contract for rendering and saving transaction reports in bulk, from a batch id or from
 * a list of transaction ids.
 */
package si.galsavo.mm.ejb.saldkont;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface SaldkontReportCallerEJBLocal {

	/**
	 * skipAlreadyCreated and the BatchPrint argument have the same shape as the per-record
	 * parameters of SaldkontReportEJB.
	 */
	void createAndSaveSaldkontReportsFromBatch(MarinaProxy marinaProxy, Long idBatch, boolean skipAlreadyCreated, BatchPrint reportParamData);

	void createAndSaveSaldkontReportsFromIdListAsynchronus(MarinaProxy marinaProxy, Long idBatch, List<Long> idSaldkontList, boolean skipAlreadyCreated, BatchPrint reportParamData);

	void createAndSaveSaldkontReportsFromIdList(MarinaProxy marinaProxy, Long idBatch, List<Long> idSaldkontList, boolean skipAlreadyCreated, BatchPrint reportParamData);

	/**
	 * The shortest overload takes no batch id and no BatchPrint, only the ids and the skip flag.
	 */
	void createAndSaveSaldkontReportsFromIdList(MarinaProxy marinaProxy, List<Long> idSaldkontList, boolean skipAlreadyCreated);
}
