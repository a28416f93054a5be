package si.galsavo.mm.ejb.workorder;

import javax.ejb.Local;

@Local
public interface WorkOrderDataEJBLocal {
}
