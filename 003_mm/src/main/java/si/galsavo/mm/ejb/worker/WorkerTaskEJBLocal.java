/*
 * Local contract for worker tasks: copying a template's workers onto a service, filling a task
 * name from an instruction, and summing a service's worker sale prices.
 */
package si.galsavo.mm.ejb.worker;

import java.math.BigDecimal;

import javax.ejb.Local;

import si.galsavo.mm.entities.VDelavci;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface WorkerTaskEJBLocal {

	void createServiceWorkerFromServiceTemplate(MarinaProxy marinaProxy, Long id_2, Long idStoritve, boolean insert);

	String generateWorkerTaskNameFromInstruction(MarinaProxy marinaProxy, VDelavci vDelavci, String commonName);

	BigDecimal getWorkersSalePriceSumForService(MarinaProxy marinaProxy, Long idStoritve);
}
