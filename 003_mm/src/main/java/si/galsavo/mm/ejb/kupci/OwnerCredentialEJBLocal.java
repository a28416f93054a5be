/*
 * Local EJB interface of the owner credential bean, covering portal sign-in, token activation,
 * temporary passwords, password saving and login-token renewal. sendTemporaryPasswordEmailToKupec
 * finds a password made by createTemporaryPasswordForKupec only within the same transaction;
 * otherwise it makes a new one. activateOwnerFromToken and savePasswordForKupec throw
 * CheckException with a translated message.
 */
package si.galsavo.mm.ejb.kupci;

import javax.ejb.Local;

import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface OwnerCredentialEJBLocal {

	void activateOwnerFromToken(MarinaProxy marinaProxy, String token) throws CheckException;

	boolean checkIfTemporaryPasswordForKupecIsValid(MarinaProxy marinaProxy, String email, String password);

	boolean checkKupecHaveInternetPasswordSet(MarinaProxy marinaProxy, Kupci kupec);

	Kupci checkUserNameInDatabase(MarinaProxy marinaProxy, String email);

	void createTemporaryPasswordForKupec(MarinaProxy marinaProxy, Kupci kupec);

	void generateNewLoginTokenForOwner(Kupci kupec);

	Kupci login(MarinaProxy marinaProxy, String username, String password);

	void savePasswordForKupec(MarinaProxy marinaProxy, Kupci kupec, String password) throws CheckException;

	void sendTemporaryPasswordEmailToKupec(MarinaProxy marinaProxy, Long id);
}
