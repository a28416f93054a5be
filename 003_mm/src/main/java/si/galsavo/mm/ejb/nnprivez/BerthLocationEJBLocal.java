/*
 * Local view listing the areas (Nnobjekt) on a marina location.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Nnobjekt;

@Local
public interface BerthLocationEJBLocal {
	List<Nnobjekt> getAllObjectsOnLocation(Long nnlocationId);
}
