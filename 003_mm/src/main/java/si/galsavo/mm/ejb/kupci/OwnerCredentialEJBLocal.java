package si.galsavo.mm.ejb.kupci;

import javax.ejb.Local;

import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface OwnerCredentialEJBLocal {

	Kupci login(MarinaProxy marinaProxy, String username, String password);

	void activateOwnerFromToken(MarinaProxy marinaProxy, String token);

	Kupci checkUserNameInDatabase(MarinaProxy marinaProxy, String email);

	boolean checkKupecHaveInternetPasswordSet(MarinaProxy marinaProxy, Kupci kupec);

	void createTemporaryPasswordForKupec(MarinaProxy marinaProxy, Kupci kupec);

	void sendTemporaryPasswordEmailToKupec(MarinaProxy marinaProxy, Long id);

	boolean checkIfTemporaryPasswordForKupecIsValid(MarinaProxy marinaProxy, String email, String password);

	void savePasswordForKupec(MarinaProxy marinaProxy, Kupci kupec, String password);

	void generateNewLoginTokenForOwner(Kupci kupec);
}
