package si.galsavo.mm.ejb.contact;

import javax.ejb.Local;

@Local
public interface ContactEJBLocal {
}
