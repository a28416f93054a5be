/*
 * Local view of the tax bean: a service's tax amount, and writing or rewriting its tax rows from
 * the service.
 */
package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;

import javax.ejb.Local;

import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ServiceTaxEJBLocal {

	BigDecimal getZnesekDavka(MStoritve service);

	void insertMStoritveDavekFromService(MarinaProxy marinaProxy, MStoritve mStoritve);

	void updateMStoritveDavekFromService(MarinaProxy marinaProxy, MStoritve mStoritve);
}
