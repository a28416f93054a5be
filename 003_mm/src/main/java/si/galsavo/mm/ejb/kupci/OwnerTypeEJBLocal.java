/*
 * Local EJB interface listing active main and yacht club owner types.
 */
package si.galsavo.mm.ejb.kupci;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Nnvrskup;

@Local
public interface OwnerTypeEJBLocal {

	List<Nnvrskup> getAllActiveOwnerMainTypes();

	List<Nnvrskup> getAllActiveOwnerYachtClubTypes();
}
