package si.galsavo.mm.ejb.plovila;

import javax.ejb.Local;

@Local
public interface VesselFileEJBLocal {
}
