/*
 * Local contract for user questions: who is on duty, a user's date format pattern, and whether a
 * user holds a right.
 */
package si.galsavo.mm.ejb.user;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.enums.RightsPravica;

@Local
public interface UsersEJBLocal {

	List<Nuser> getAllUsersOnDuty();

	String getUserInterfaceDateFormatPattern(Nuser nuser);

	boolean hasRight(Nuser nuser, RightsPravica rightsPravica);

	boolean isPowerUser(Nuser nuser);
}
