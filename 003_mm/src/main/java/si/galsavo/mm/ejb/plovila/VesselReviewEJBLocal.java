/*
 * Local contract for vessel reviews: fill the vessel and owner tags into a name from an
 * instruction, and list reviews page by page under a filter and sort map.
 */
package si.galsavo.mm.ejb.plovila;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.VPregledi;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface VesselReviewEJBLocal {

	String generateBoatReviewNameFromInstruction(MarinaProxy marinaProxy, VPregledi vPregledi, String commonName);

	List<VPregledi> getPreglediFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VPregledi filterData, LinkedHashMap<String, Boolean> sortFields);
}
