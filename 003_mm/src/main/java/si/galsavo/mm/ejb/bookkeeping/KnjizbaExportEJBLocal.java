package si.galsavo.mm.ejb.bookkeeping;

import javax.ejb.Local;

@Local
public interface KnjizbaExportEJBLocal {
}
