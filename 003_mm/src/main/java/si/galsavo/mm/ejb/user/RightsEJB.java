/*
 * Reads the rights granted to a back-office user.
 */
package si.galsavo.mm.ejb.user;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.mm.entities.Nuser;

@Stateless
@LocalBean
public class RightsEJB implements RightsEJBLocal {

	@PersistenceContext
	private EntityManager em;

	// The codes match RightsPravica, which MarinaProxy.doesUserHaveRight looks up.
	@Override
	public Set<String> getAllRightsForUserInSet(Nuser nuser) {
		// A null user has no rights, so the query is not run and an empty, unmodifiable set comes
		// back.
		if (Objects.isNull(nuser)) {
			return Collections.emptySet();
		}
		// The set lets UsersEJB.hasRight test a right code with contains; duplicate rows from the
		// view collapse into one entry.
		return new HashSet<>(em.createQuery("SELECT V.pravica FROM VUserRights V WHERE V.nuser = :nuser", String.class)
				.setParameter("nuser", nuser.getNuser()).getResultList());
	}
}
