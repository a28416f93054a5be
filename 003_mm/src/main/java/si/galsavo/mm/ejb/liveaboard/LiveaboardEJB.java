/*
 * Keeps the liveaboard records that contract samples and services create for the people living
 * on a boat; a reversed sample or service leaves its records marked as deleted.
 */
package si.galsavo.mm.ejb.liveaboard;

import java.util.List;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Liveaboard;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class LiveaboardEJB implements LiveaboardEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public void markLiveaboardsAsDeletedForSample(MarinaProxy marinaProxy, Long idVps) {
		// Only records not yet flagged are fetched, so a repeated reversal rewrites nothing. The
		// IS NULL arm is needed because a null flag never satisfies the <> test on its own.
		markAsDeleted(marinaProxy, em.createQuery("SELECT L FROM Liveaboard L WHERE L.idVps = :id AND (L.deleted IS NULL OR L.deleted <> :yes)", Liveaboard.class)
				.setParameter("id", idVps).setParameter("yes", YesNoKey.YES.engVal()).getResultList());
	}

	@Override
	public void markLiveaboardsAsDeletedForService(MarinaProxy marinaProxy, Long idStoritve) {
		// Same filter as for a sample, keyed by the service id instead.
		markAsDeleted(marinaProxy, em.createQuery("SELECT L FROM Liveaboard L WHERE L.idStoritve = :id AND (L.deleted IS NULL OR L.deleted <> :yes)", Liveaboard.class)
				.setParameter("id", idStoritve).setParameter("yes", YesNoKey.YES.engVal()).getResultList());
	}

	/**
	 * Each record is flagged and written one by one through the shared update helper with the
	 * caller's proxy, not by a bulk update. An empty list does nothing.
	 */
	private void markAsDeleted(MarinaProxy marinaProxy, List<Liveaboard> liveaboards) {
		for (Liveaboard liveaboard : liveaboards) {
			liveaboard.setDeleted(YesNoKey.YES.engVal());
			utilsEJB.updateEntity(marinaProxy, liveaboard);
		}
	}
}
