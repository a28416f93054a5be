/*
 * Local view of the fee bean: one validating insert-or-update of a service fee.
 */
package si.galsavo.mm.ejb.service;

import javax.ejb.Local;

import si.galsavo.mm.entities.ServiceFee;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ServiceFeeEJBLocal {
	void insertOrUpdateServiceFee(MarinaProxy marinaProxy, ServiceFee serviceFee) throws CheckException;
}
