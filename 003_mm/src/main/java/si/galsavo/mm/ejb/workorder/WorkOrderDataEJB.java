/*
 * Keeps a work order's crane plan tied to the service booked for it: a service that carries a
 * crane plan gives the plan its service and work order, and a reversed service lets it go.
 */
package si.galsavo.mm.ejb.workorder;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class WorkOrderDataEJB implements WorkOrderDataEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public void deleteWorkOrderServiceData(MarinaProxy marinaProxy, MStoritve mStoritve) {
		Najave najave = getCranePlan(mStoritve);
		if(Objects.nonNull(najave) && NumberUtils.isEqualTo(najave.getIdStoritve(), mStoritve.getIdStoritve())) {
			najave.setIdStoritve(null);
			utilsEJB.updateEntity(marinaProxy, najave);
		}
	}

	@Override
	public void insertWorkOrderServiceData(MarinaProxy marinaProxy, MStoritve mStoritve) {
		updateWorkOrderServiceData(marinaProxy, mStoritve);
	}

	@Override
	public void updateWorkOrderServiceData(MarinaProxy marinaProxy, MStoritve mStoritve) {
		Najave najave = getCranePlan(mStoritve);
		if(Objects.nonNull(najave)) {
			najave.setIdStoritve(mStoritve.getIdStoritve());
			najave.setIdDn(mStoritve.getIdDn());
			utilsEJB.updateEntity(marinaProxy, najave);
		}
	}

	private Najave getCranePlan(MStoritve mStoritve) {
		return Objects.isNull(mStoritve.getIdNajave()) ? null : utilsEJB.findEntity(Najave.class, mStoritve.getIdNajave());
	}
}
