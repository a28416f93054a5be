/*
 * Reads departments: the one on duty and those a user belongs to.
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

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.mm.entities.Ndepartment;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.util.QueryUtils;

/**
 * Stateless, so it keeps no user state between calls; each call queries through the injected
 * persistence context.
 */
@Stateless
@LocalBean
public class DepartmentEJB implements DepartmentEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@Override
	public Ndepartment getFirstDepartmentOnDuty() {
		// Several departments may be on duty at once; ordering by sifra makes the pick repeatable,
		// with the lowest sifra taken first.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT D FROM Ndepartment D WHERE D.onDuty = :yes ORDER BY D.sifra", Ndepartment.class)
				.setParameter("yes", YesNoKey.YES.engVal()));
	}

	@Override
	public Set<String> getAllDepartmentsForUserInSet(Nuser nuser) {
		if (Objects.isNull(nuser)) {
			// A null user has no departments, so the query is not run and an empty, unmodifiable
			// set comes back.
			return Collections.emptySet();
		}
		// The join through Nuserdep may yield a code twice; copying into a HashSet drops
		// duplicates and makes membership checks quick.
		return new HashSet<>(em.createQuery("SELECT D.sifra FROM Ndepartment D, Nuserdep U WHERE U.ndepartment = D.sifra AND U.nuser = :nuser", String.class)
				.setParameter("nuser", nuser.getNuser()).getResultList());
	}
}
