// Stand-in for CCCaptureService
package si.galsavo.freedompay.freeway.service;

public class CCCaptureService {
}
