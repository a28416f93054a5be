package si.galsavo.mm.ejb.location;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.VPrivezLocation;

@Local
public interface LocationEJBLocal {

	List<Nnlocation> getActiveLocationsForUser(Nuser nuser);

	VPrivezLocation getPrivezLocationForBerth(Long idPrivez);

	Long getLocationIdForBerth(Long idPrivez);

	boolean doesUserHaveAccessToLocation(String username, Long idLocation);
}
