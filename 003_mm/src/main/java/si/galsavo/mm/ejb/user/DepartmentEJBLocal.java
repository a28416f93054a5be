/*
 * Local contract for department lookups: a user's department codes and the first on-duty
 * department.
 */
package si.galsavo.mm.ejb.user;

import java.util.Set;

import javax.ejb.Local;

import si.galsavo.mm.entities.Ndepartment;
import si.galsavo.mm.entities.Nuser;

@Local
public interface DepartmentEJBLocal {

	Set<String> getAllDepartmentsForUserInSet(Nuser nuser);

	Ndepartment getFirstDepartmentOnDuty();
}
