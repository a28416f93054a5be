/*
 * Local contract telling whether a user's departments have any material groups.
 */
package si.galsavo.mm.ejb.warehouse;

import javax.ejb.Local;

@Local
public interface WarehouseMaterialGroupEJBLocal {

	Boolean isUserAssignedToMaterialGroupByDepartment(String user);
}
