/*
 * Local contract that keeps a crane plan in step with a work order service when the service is
 * inserted, updated or deleted.
 */
package si.galsavo.mm.ejb.workorder;

import javax.ejb.Local;

import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface WorkOrderDataEJBLocal {

	void deleteWorkOrderServiceData(MarinaProxy marinaProxy, MStoritve mStoritve);

	void insertWorkOrderServiceData(MarinaProxy marinaProxy, MStoritve mStoritve);

	void updateWorkOrderServiceData(MarinaProxy marinaProxy, MStoritve mStoritve);
}
