/*
 * Deactivates a card's accesses: loads the card's camera-user links, asks the access-control
 * system at the configured address to remove those users for the card, then deletes the links
 * locally.
 */
package si.galsavo.mm.ejb.sifranti;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.client.HikvisionClient;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.hikvision.HikvisionAccessControlEJB;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.NcardCameraUser;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class AccessDataEJB implements AccessDataEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * The client is created with each bean instance rather than injected, and is shared by every
	 * call that instance serves.
	 */
	private final HikvisionClient hikvisionClient = new HikvisionClient();

	/**
	 * A card's accesses are its users in the camera access-control system; they are taken out of
	 * the system and their links removed, while the card itself stays.
	 */
	@Override
	public void deactivateAccessesForCard(MarinaProxy marinaProxy, Long ncard) {
		// Without a card id nothing is queried, removed or deleted.
		if (Objects.isNull(ncard)) {
			return;
		}
		List<NcardCameraUser> accesses = em.createQuery("SELECT N FROM NcardCameraUser N WHERE N.ncard = :ncard", NcardCameraUser.class)
			.setParameter("ncard", ncard).getResultList();
		// With no address setting, the external removal is skipped but the local links below are
		// still deleted.
		String address = settingsEJB.getMarinaNastavitevDefault(HikvisionAccessControlEJB.SETTING_URL, null);
		if (StringUtils.isNotBlank(address) && !accesses.isEmpty()) {
			// Only the customer file ids of the loaded links are sent, together with the card id.
			hikvisionClient.removeCardUsers(address, ncard, accesses.stream().map(NcardCameraUser::getIdDatotekeKupcev).collect(Collectors.toList()));
		}
		utilsEJB.deleteEntities(marinaProxy, accesses);
	}
}
