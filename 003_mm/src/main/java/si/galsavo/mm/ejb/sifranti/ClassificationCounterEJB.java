/*
 * Finds the classification counter row in effect on a date, the one with the latest start among
 * rows covering it, and when asked raises its counter by one under a write lock before returning
 * it.
 */
package si.galsavo.mm.ejb.sifranti;

import java.time.LocalDate;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.NnclassPog;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ClassificationCounterEJB implements ClassificationCounterEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public NnclassPog getClassificationCounterOnDate(MarinaProxy marinaProxy, LocalDate date, boolean updateCounter) {
		// A null date returns null without querying or touching any counter.
		if (Objects.isNull(date)) {
			return null;
		}
		// The counter is locked while it is raised, so two contracts never get the same number.
		NnclassPog classPog = QueryUtils.getFirstResultOrNull(em.createQuery("SELECT N FROM NnclassPog N WHERE N.dateFrom <= :date "
			+ "AND (N.dateTo IS NULL OR N.dateTo >= :date) ORDER BY N.dateFrom DESC", NnclassPog.class).setParameter("date", date)
			.setLockMode(updateCounter ? LockModeType.PESSIMISTIC_WRITE : LockModeType.NONE));
		if (Objects.nonNull(classPog) && updateCounter) {
			// A null counter counts as 0, so the first raise stores 1; a counter at 41 becomes 42.
			classPog.setCounter(NumberUtils.zeroIfNull(classPog.getCounter()) + 1L);
			utilsEJB.updateEntity(marinaProxy, classPog);
		}
		// The returned row already carries the raised value, so the caller reads the number just
		// reserved.
		return classPog;
	}
}
