/*
 * Local EJB interface listing active owner file types for the missing-file check.
 */
package si.galsavo.mm.ejb.kupci;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.NndatotekeKupcevVrsta;

@Local
public interface OwnerFileTypeEJBLocal {

	List<NndatotekeKupcevVrsta> getAllActiveOwnerFileTypesForMissingFileCheck();
}
