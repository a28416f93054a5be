/*
 * Changes an owner's yacht club membership, which the owner holds as an owner type marked as a
 * yacht club type.
 */
package si.galsavo.mm.ejb.membership;

import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.KupciVrsta;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class MembershipEJB implements MembershipEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * The new type replaces the owner's other yacht club types; a blank type ends the membership.
	 * A first membership stamps its start and, when set so, opens the portal for the owner.
	 */
	@Override
	public void changeMembershipType(MarinaProxy marinaProxy, Long numberid, String param1) {
		Kupci kupec = Objects.isNull(numberid) ? null : utilsEJB.findEntity(Kupci.class, numberid);
		if (Objects.isNull(kupec)) {
			return;
		}
		String newType = StringUtils.nullIfEmpty(StringUtils.emptyIfNull(param1).trim());
		List<KupciVrsta> memberships = em.createQuery("SELECT V FROM KupciVrsta V, Nnvrskup N WHERE V.vrsta = N.sifra AND V.idKupca = :idKupca AND N.yc = :yes", KupciVrsta.class)
				.setParameter("idKupca", numberid).setParameter("yes", YesNoKey.YES.engVal()).getResultList();
		boolean wasMember = Utils.isNotNullOrEmpty(memberships);
		boolean hasNewType = false;
		for (KupciVrsta membership : memberships) {
			if (StringUtils.equals(membership.getVrsta(), newType)) {
				hasNewType = true;
			} else {
				utilsEJB.deleteEntity(marinaProxy, membership);
			}
		}
		if (Objects.isNull(newType) || hasNewType) {
			return;
		}
		KupciVrsta membership = new KupciVrsta();
		membership.setIdKupca(numberid);
		membership.setVrsta(newType);
		utilsEJB.insertEntity(marinaProxy, membership);
		if (!wasMember) {
			kupec.setStartYcMembership(utilsEJB.getCurrentDBDateWithoutTime());
			if (Utils.getPrimitiveFromBoolean(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_WEB_SETTINGS_ACTIVE_ON_START_MEMBERSHIP))) {
				kupec.setAct(YesNoKey.YES.engVal());
			}
			utilsEJB.updateEntity(marinaProxy, kupec);
		}
	}
}
