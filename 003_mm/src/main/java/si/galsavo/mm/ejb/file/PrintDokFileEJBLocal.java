package si.galsavo.mm.ejb.file;

import javax.ejb.Local;

@Local
public interface PrintDokFileEJBLocal {
}
