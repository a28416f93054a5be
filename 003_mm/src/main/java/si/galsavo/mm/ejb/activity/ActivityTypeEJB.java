/*
 * Reads activity types (NnactivityType).
 */
package si.galsavo.mm.ejb.activity;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.mm.entities.NnactivityType;
import si.galsavo.mm.util.QueryUtils;

@Stateless
@LocalBean
public class ActivityTypeEJB implements ActivityTypeEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@Override
	public NnactivityType getActivityTypeBySifra(String sifra) {
		// The query orders by idNnactivityType, so when several activity types share one sifra,
		// the one with the lowest id is the first result handed to QueryUtils.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT N FROM NnactivityType N WHERE N.sifra = :sifra ORDER BY N.idNnactivityType", NnactivityType.class)
				.setParameter("sifra", sifra));
	}
}
