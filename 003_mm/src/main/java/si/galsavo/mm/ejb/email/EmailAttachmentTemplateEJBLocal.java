package si.galsavo.mm.ejb.email;

import javax.ejb.Local;

@Local
public interface EmailAttachmentTemplateEJBLocal {
}
