/*
 * Local contract for reading a user's right codes as a set.
 */
package si.galsavo.mm.ejb.user;

import java.util.Set;

import javax.ejb.Local;

import si.galsavo.mm.entities.Nuser;

@Local
public interface RightsEJBLocal {

	Set<String> getAllRightsForUserInSet(Nuser nuser);
}
