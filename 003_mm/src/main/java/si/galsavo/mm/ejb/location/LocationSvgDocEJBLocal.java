/*
 * Copies a location's main drawing into an object's own conversion when that object is written.
 */
package si.galsavo.mm.ejb.location;

import javax.ejb.Local;

import si.galsavo.mm.entities.NnlocationSvgDoc;

@Local
public interface LocationSvgDocEJBLocal {

	void convertMainSvgDocOnObjectWriteAndInsertOrUpdateConversions(NnlocationSvgDoc.SvgType svgType, Long idLocation, String objectCode);
}
