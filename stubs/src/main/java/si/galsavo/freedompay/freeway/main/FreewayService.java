// Stand-in for FreewayService
package si.galsavo.freedompay.freeway.main;

public class FreewayService {
}
