/*
 * Local view of the counter bean: reading, and optionally raising, the counter in effect on a
 * date.
 */
package si.galsavo.mm.ejb.sifranti;

import java.time.LocalDate;

import javax.ejb.Local;

import si.galsavo.mm.entities.NnclassPog;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ClassificationCounterEJBLocal {

	NnclassPog getClassificationCounterOnDate(MarinaProxy marinaProxy, LocalDate date, boolean updateCounter);
}
