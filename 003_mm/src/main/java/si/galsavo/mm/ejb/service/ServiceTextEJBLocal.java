/*
 * Local view of the text bean: building a service's texts on insert and on update.
 */
package si.galsavo.mm.ejb.service;

import javax.ejb.Local;

import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ServiceTextEJBLocal {

	void insertMStoritveTextFromService(MarinaProxy marinaProxy, MStoritve mStoritve);

	void updateMStoritveTextFromService(MarinaProxy marinaProxy, MStoritve mStoritve);
}
