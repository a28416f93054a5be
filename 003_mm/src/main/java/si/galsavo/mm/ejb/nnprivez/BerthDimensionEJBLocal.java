/*
 * Local view of berth dimension classes: all classes, those with a colour for the legend, and the
 * class that fits a length or width.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.math.BigDecimal;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.BerthDimension;

@Local
public interface BerthDimensionEJBLocal {

	List<BerthDimension> getAllActiveBerthDimensions();

	List<BerthDimension> getAllActiveBerthDimensionsForLegend();

	BerthDimension getBerthDimensionFromListByDimensions(List<BerthDimension> berthDimensions, BigDecimal dolzina, BigDecimal sirina);
}
