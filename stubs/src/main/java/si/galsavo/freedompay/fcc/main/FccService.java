// Stand-in for FccService
package si.galsavo.freedompay.fcc.main;

public interface FccService {
}
