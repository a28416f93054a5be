/*
 * Answers two yes/no questions about camera access control. One counts the NcardCameraUser rows of
 * a card; the other checks whether the access-control URL setting holds a non-blank value.
 */
package si.galsavo.mm.ejb.hikvision;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.util.QueryUtils;

@Stateless
@LocalBean
public class HikvisionAccessControlEJB implements HikvisionAccessControlEJBLocal {

	// The camera access-control system's address; with none set, the marina has no such system.
	public static final String SETTING_URL = "HikvisionAccessControlUrl";

	@PersistenceContext
	private EntityManager em;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@Override
	public boolean hasCardChildData(Long ncard) {
		// A null card short-circuits to false before any query runs; otherwise one or more rows
		// means true.
		return Objects.nonNull(ncard) && QueryUtils.countResults(em.createQuery("SELECT COUNT(N) FROM NcardCameraUser N WHERE N.ncard = :ncard", Long.class)
			.setParameter("ncard", ncard)) > 0;
	}

	@Override
	public boolean hasHikvisionAccessControl() {
		// The default of null makes a missing setting read as blank, so the answer is false.
		return StringUtils.isNotBlank(settingsEJB.getMarinaNastavitevDefault(SETTING_URL, null));
	}
}
