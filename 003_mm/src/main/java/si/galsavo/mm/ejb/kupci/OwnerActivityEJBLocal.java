/*
 * Local view of the owner activity bean. It finds an owner's earliest open activity, pages through
 * the owner activity view, and records a completed activity for each owner an e-mail was sent to.
 */
package si.galsavo.mm.ejb.kupci;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.ejb.Local;

import si.galsavo.mm.entities.Activity;
import si.galsavo.mm.entities.VKupciActivity;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface OwnerActivityEJBLocal {

	void createDefaultOwnerMailActivities(MarinaProxy marinaProxy, Long numberid);

	Activity getFirstUncompletedActivityForOwnerExcludeType(Long idLastnika, Long idActivityTypeExclude);

	List<VKupciActivity> getVKupciActivityFilterResultList(Locale locale, int startPosition, int maxResult, VKupciActivity kupciActivityFilterData, LinkedHashMap<String, Boolean> sortFields);
}
