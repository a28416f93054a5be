/*
 * Local interface to read the enquiry for an idKupca, with or without its derived sets, and to
 * save one.
 */
package si.galsavo.mm.ejb.enquiry;

import javax.ejb.Local;

import si.galsavo.mm.entities.Enquiry;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface EnquiryEJBLocal {

	Enquiry getEnquiryAndDependentDataByIdKupca(Long id_2);

	Enquiry getEnquiryByIdKupca(Long idKupca);

	void insertOrUpdateEnquiry(MarinaProxy marinaProxy, Enquiry enquiry);
}
