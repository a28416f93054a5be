package si.galsavo.mm.ejb.timer;

import javax.ejb.Local;

@Local
public interface TimerDataEJBLocal {
}
