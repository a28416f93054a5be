package si.galsavo.mm.ejb.enquiry;

import javax.ejb.Local;

@Local
public interface EnquiryEJBLocal {
}
