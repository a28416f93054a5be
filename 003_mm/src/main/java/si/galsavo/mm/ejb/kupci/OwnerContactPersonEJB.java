/*
 * Reads owners' contact persons (the VKontOsbLastnik view).
 */
package si.galsavo.mm.ejb.kupci;

import java.util.List;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.VKontOsbLastnik;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless with a no-interface view as well as the local interface, so it can be injected either
 * by this class or by OwnerContactPersonEJBLocal.
 */
@Stateless
@LocalBean
public class OwnerContactPersonEJB implements OwnerContactPersonEJBLocal {

	/**
	 * Container-injected entity manager, used directly for both JPQL reads below.
	 */
	@PersistenceContext
	private EntityManager em;

	@Override
	public VKontOsbLastnik getFirstPreferredContactPersonForOwner(MarinaProxy marinaProxy, Long idLastnika) {
		// An owner may have several preferred contact persons, and ordering by idOsebe makes the
		// lowest person id win. getFirstResultOrNull gives null when the owner has none.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT V FROM VKontOsbLastnik V WHERE V.idLastnika = :idLastnika AND V.preferred = :yes ORDER BY V.idOsebe", VKontOsbLastnik.class)
				.setParameter("idLastnika", idLastnika).setParameter("yes", YesNoKey.YES.engVal()));
	}

	/**
	 * The persons above the organisation who may sign its invoices, as owners.
	 */
	@Override
	public List<Kupci> getSuperiorContactPersonsByIdOsebeWhoCanSignInvoice(Long idLastnikaOrg) {
		// Joins the view to Kupci on idOsebe = K.id, so each contact of the organisation whose
		// superior and signInvoice flags both equal YesNoKey.YES.engVal() comes back as an owner
		// row. One parameter serves both flags. The result is an empty list when none match.
		return em.createQuery("SELECT K FROM Kupci K, VKontOsbLastnik V WHERE V.idOsebe = K.id AND V.idLastnika = :idLastnikaOrg AND V.superior = :yes"
				+ " AND V.signInvoice = :yes ORDER BY V.idOsebe", Kupci.class)
				.setParameter("idLastnikaOrg", idLastnikaOrg).setParameter("yes", YesNoKey.YES.engVal()).getResultList();
	}
}
