/*
 * Local EJB interface for validating and saving an owner note and for paged, filtered and sorted
 * reads of the note view.
 */
package si.galsavo.mm.ejb.kupci;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Kupcibelezke;
import si.galsavo.mm.entities.VKupcibelezke;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface OwnerNoteEJBLocal {

	void checkAndInsertOrUpdateKupciBelezke(MarinaProxy marinaProxy, Kupcibelezke kupciBelezke);

	List<VKupcibelezke> getKupciBelezkeFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VKupcibelezke kupciBelezkeFilterData, LinkedHashMap<String, Boolean> sortFields);
}
