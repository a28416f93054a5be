/*
 * Answers questions about back-office users: rights, the users on duty and the date format each
 * user chose for the screens.
 */
package si.galsavo.mm.ejb.user;

import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.enums.RightsPravica;

@Stateless
@LocalBean
public class UsersEJB implements UsersEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private RightsEJBLocal rightsEJB;

	// Only a user who may manage users may also change the system-wide settings.
	@Override
	public boolean isPowerUser(Nuser nuser) {
		return hasRight(nuser, RightsPravica.UPORABNIKI);
	}

	/**
	 * Active users who belong to a department that is on duty, each once.
	 */
	@Override
	public List<Nuser> getAllUsersOnDuty() {
		return em.createQuery("SELECT DISTINCT U FROM Nuser U, Nuserdep UD, Ndepartment D WHERE UD.nuser = U.nuser AND UD.ndepartment = D.sifra"
				+ " AND D.onDuty = :yes AND (U.akt IS NULL OR U.akt <> :no) ORDER BY U.nuser", Nuser.class)
				.setParameter("yes", YesNoKey.YES.engVal()).setParameter("no", YesNoKey.NO.engVal()).getResultList();
	}

	@Override
	public String getUserInterfaceDateFormatPattern(Nuser nuser) {
		return Objects.isNull(nuser) ? null : StringUtils.nullIfEmpty(StringUtils.emptyIfNull(nuser.getDateFormat()).trim());
	}

	@Override
	public boolean hasRight(Nuser nuser, RightsPravica rightsPravica) {
		return Objects.nonNull(nuser) && Objects.nonNull(rightsPravica) && rightsEJB.getAllRightsForUserInSet(nuser).contains(rightsPravica.getCode());
	}
}
