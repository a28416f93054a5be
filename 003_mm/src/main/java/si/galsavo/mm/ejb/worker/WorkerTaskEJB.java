package si.galsavo.mm.ejb.worker;

import java.math.BigDecimal;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.entities.VDelavci;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Worker tasks (DELAVCI, V_DELAVCI) hold only their id so far: no worker, service, template or
 * price. Until they do, a template hands no workers on, a task's name keeps its tags and a
 * service's workers add up to nothing.
 */
@Stateless
@LocalBean
public class WorkerTaskEJB implements WorkerTaskEJBLocal {

	@Override
	public void createServiceWorkerFromServiceTemplate(MarinaProxy marinaProxy, Long id_2, Long idStoritve, boolean insert) {
		// no worker rows belong to a template
	}

	@Override
	public String generateWorkerTaskNameFromInstruction(MarinaProxy marinaProxy, VDelavci vDelavci, String commonName) {
		return commonName;
	}

	@Override
	public BigDecimal getWorkersSalePriceSumForService(MarinaProxy marinaProxy, Long idStoritve) {
		return BigDecimal.ZERO;
	}
}
