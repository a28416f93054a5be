/*
 * Sends a contract sign request through BroadcastClient to the user configured for signing, after
 * checking that the contract exists.
 */
package si.galsavo.mm.ejb.util;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.client.BroadcastClient;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.enums.SNastavitveNaziv;

@Stateless
@LocalBean
public class BroadcastEJB implements BroadcastEJBLocal {

	/**
	 * Name of the setting that holds the broadcast service address; DEFAULT_URL is passed
	 * alongside it as the fallback.
	 */
	static final String SETTING_URL = "BroadcastServiceUrl";
	private static final String DEFAULT_URL = "http://localhost:8080/broadcast";
	/**
	 * Message prefix; the contract id is appended, so id 42 gives the text
	 * CONTRACT_SIGN_REQUEST:42.
	 */
	static final String CONTRACT_SIGN_REQUEST = "CONTRACT_SIGN_REQUEST:";

	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;

	private final BroadcastClient broadcastClient = new BroadcastClient();

	/**
	 * The request goes to the user who signs contracts on the tablet; it names the contract, which
	 * the tablet opens for the owner's signature.
	 */
	@Override
	public void sendContractSignRequest(Long idPogodbe) {
		String signingUser = StringUtils.emptyIfNull(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.CONTRACT_SIGNING_USER)).trim();
		// Without an id, a signing user or a stored contract nothing is sent; a blank setting
		// trims to empty and counts as no user.
		if (Objects.isNull(idPogodbe) || signingUser.isEmpty() || Objects.isNull(utilsEJB.findEntity(MPogodbe.class, idPogodbe))) {
			return;
		}
		broadcastClient.send(settingsEJB.getMarinaNastavitevDefault(SETTING_URL, DEFAULT_URL), signingUser, CONTRACT_SIGN_REQUEST + idPogodbe);
	}
}
