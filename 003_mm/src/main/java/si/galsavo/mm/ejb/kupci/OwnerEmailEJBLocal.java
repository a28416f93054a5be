/*
 * Local EJB interface for paged, filtered and sorted reads of the owner e-mail view.
 */
package si.galsavo.mm.ejb.kupci;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.ejb.Local;

import si.galsavo.mm.entities.VKupciEmail;

@Local
public interface OwnerEmailEJBLocal {

	List<VKupciEmail> getVKupciEmailFilterResultList(Locale locale, int startPosition, int maxResult, VKupciEmail kupciEmailFilterData, LinkedHashMap<String, Boolean> sortFields);
}
