/*
 * Local EJB interface for fetching the Enquiry belonging to one owner.
 */
package si.galsavo.mm.ejb.kupci;

import javax.ejb.Local;

import si.galsavo.mm.entities.Enquiry;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface OwnerEnquiryEJBLocal {

	Enquiry getEnquiryForOwner(MarinaProxy marinaProxy, Long ownerId);
}
