// Stand-in for CCAuthService
package si.galsavo.freedompay.freeway.service;

public class CCAuthService {
}
