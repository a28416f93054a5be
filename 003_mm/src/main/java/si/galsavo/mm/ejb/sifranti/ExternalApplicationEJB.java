/*
 * Completes an authorization-code exchange with an external provider. The provider must match an
 * active ExternalApplication row by name. The code is then sent to a token endpoint read from
 * settings, and the returned token is stored as a marina setting. Bad input or an unknown provider
 * raises CheckException, and a blank token raises IrmException.
 */
package si.galsavo.mm.ejb.sifranti;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.client.AuthorizationCodeClient;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.entities.ExternalApplication;
import si.galsavo.mm.enums.AuthProvider;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ExternalApplicationEJB implements ExternalApplicationEJBLocal {

	/**
	 * Setting holding the token endpoint; DEFAULT_TOKEN_URL applies when it is absent.
	 */
	static final String SETTING_TOKEN_URL = "ExternalApplicationTokenUrl";
	static final String SETTING_TOKEN = "ExternalApplicationToken";
	private static final String DEFAULT_TOKEN_URL = "http://localhost:8080/oauth/token";

	@PersistenceContext
	private EntityManager em;

	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * One client per bean instance, created with the bean rather than injected.
	 */
	private final AuthorizationCodeClient client = new AuthorizationCodeClient();

	/**
	 * The provider's authorization code is exchanged for the access token of the marina's active
	 * application of that provider, which is kept as the setting ExternalApplicationToken followed
	 * by the provider's name.
	 */
	@Override
	public void peformOperationsOnKnownAuthorizationCode(MarinaProxy marinaProxy, AuthProvider authProvider, String authorizationCode) throws IrmException {
		// The proxy supplies the translated message, so it must be non-null even when the input is
		// bad.
		if (Objects.isNull(authProvider) || StringUtils.isBlank(authProvider.getProviderName()) || StringUtils.isBlank(authorizationCode)) {
			throw new CheckException(marinaProxy.getTranslation("INVALID_INPUT"));
		}
		ExternalApplication application = QueryUtils.getFirstResultOrNull(em.createQuery("SELECT E FROM ExternalApplication E WHERE E.active = 'Y' "
			+ "AND LOWER(E.applicationName) = :name ORDER BY E.idExternalApplication", ExternalApplication.class).setParameter("name", authProvider.getProviderName()));
		if (Objects.isNull(application)) {
			throw new CheckException(marinaProxy.getTranslation("INVALID_INPUT"));
		}
		// The endpoint, the provider name and the code go to the client; a blank result is treated
		// as a failed exchange.
		String token = client.exchangeCodeForToken(settingsEJB.getMarinaNastavitevDefault(SETTING_TOKEN_URL, DEFAULT_TOKEN_URL), authProvider.getProviderName(), authorizationCode);
		if (StringUtils.isBlank(token)) {
			throw new IrmException(marinaProxy.getTranslation("INVALID_INPUT"));
		}
		settingsEJB.addOrUpdateSetting(marinaProxy, SETTING_TOKEN + authProvider.getProviderName(), token, true);
	}
}
