/*
 * Local view of the extra service codes (MNnstomar) of one crane plan.
 */
package si.galsavo.mm.ejb.najave;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.MNnstomar;

@Local
public interface NajaveServiceEJBLocal {

	List<MNnstomar> getAllServiceCodesByIdNajave(Long id);
}
