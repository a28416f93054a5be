/*
 * Local EJB view for exchanging a provider's authorization code for a stored access token;
 * failures are declared as IrmException.
 */
package si.galsavo.mm.ejb.sifranti;

import javax.ejb.Local;

import si.galsavo.mm.enums.AuthProvider;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ExternalApplicationEJBLocal {
	void peformOperationsOnKnownAuthorizationCode(MarinaProxy marinaProxy, AuthProvider authProvider, String authorizationCode) throws IrmException;
}
