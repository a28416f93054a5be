package si.galsavo.mm.ejb.dogodki;

import javax.ejb.Local;

@Local
public interface DogodkiEJBLocal {
}
