/*
 * Answers which locations a user may see or enter, and which location and berth-location view row
 * a berth belongs to.
 */
package si.galsavo.mm.ejb.location;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.VPrivezLocation;

@Local
public interface LocationEJBLocal {

	boolean doesUserHaveAccessToLocation(String username, Long idLocation);

	List<Nnlocation> getActiveLocationsForUser(Nuser nuser);

	Long getLocationIdForBerth(Long idPrivez);

	VPrivezLocation getPrivezLocationForBerth(Long idPrivez);
}
