/*
 * Material groups given to departments: a user whose department has groups sees only those.
 */
package si.galsavo.mm.ejb.warehouse;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.mm.util.QueryUtils;

@Stateless
@LocalBean
public class WarehouseMaterialGroupEJB implements WarehouseMaterialGroupEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@Override
	public Boolean isUserAssignedToMaterialGroupByDepartment(String user) {
		// True when at least one material group belongs to any department the user is in. A user
		// in no department, or whose departments have no groups, gets false.
		return QueryUtils.countResults(em.createQuery("SELECT COUNT(G) FROM DepartmentMaterialGroup G WHERE G.departmentCode IN "
				+ "(SELECT U.ndepartment FROM Nuserdep U WHERE U.nuser = :user)", Long.class).setParameter("user", user)) > 0;
	}
}
