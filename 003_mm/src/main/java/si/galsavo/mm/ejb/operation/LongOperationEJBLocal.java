package si.galsavo.mm.ejb.operation;

import javax.ejb.Local;

@Local
public interface LongOperationEJBLocal {
}
