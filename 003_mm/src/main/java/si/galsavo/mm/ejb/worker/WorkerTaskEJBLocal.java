package si.galsavo.mm.ejb.worker;

import javax.ejb.Local;

@Local
public interface WorkerTaskEJBLocal {
}
