/*
 * Local contract for the password commands. It checks a new password, expiry, lock and forced
 * change, counts wrong attempts and resets the count. It also sets a password and flags every user
 * to change theirs; most methods take the caller's MarinaProxy and a user or password string.
 */
package si.galsavo.mm.ejb.user;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface UserCredentialEJBLocal {

	boolean checkIfPasswordExpired(MarinaProxy marinaProxy, String param1);

	void checkIfPasswordIsValid(MarinaProxy marinaProxy, String param1);

	boolean checkIfUserIsLocked(MarinaProxy marinaProxy, String param1);

	boolean checkIfUserMustChangePassword(MarinaProxy marinaProxy, String param1);

	void increaseUsersIlegalPasswordLockingCounter(MarinaProxy marinaProxy, String param1);

	boolean resetUsersLockCount(MarinaProxy marinaProxy, String param1);

	void setChangePasswordForAllUsers(boolean changePassword);

	boolean setNewPasswordForUser(MarinaProxy marinaProxy, String param1);

	void setUserValuesAfterPasswordReset(MarinaProxy marinaProxy, String param1);
}
