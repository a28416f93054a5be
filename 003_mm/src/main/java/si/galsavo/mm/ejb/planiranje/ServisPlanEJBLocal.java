package si.galsavo.mm.ejb.planiranje;

import javax.ejb.Local;

@Local
public interface ServisPlanEJBLocal {
}
