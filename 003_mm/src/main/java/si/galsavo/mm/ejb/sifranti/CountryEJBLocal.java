/*
 * Local EJB view for resolving country and state code-table rows from text codes.
 */
package si.galsavo.mm.ejb.sifranti;

import javax.ejb.Local;

import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.Nnstate;

@Local
public interface CountryEJBLocal {

	Nndrzave getCountryByCountryCode(String countryCode);

	Nnstate getStateByCode(String stateCode);
}
