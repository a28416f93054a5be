/*
 * Local EJB view for finding the company that applies to a location.
 */
package si.galsavo.mm.ejb.sifranti;

import javax.ejb.Local;

import si.galsavo.mm.entities.Nnfirma;

@Local
public interface CompanyEJBLocal {

	Nnfirma getCompany(Long locationId);
}
