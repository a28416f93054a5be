package si.galsavo.mm.ejb.liveaboard;

import javax.ejb.Local;

@Local
public interface LiveaboardEJBLocal {
}
