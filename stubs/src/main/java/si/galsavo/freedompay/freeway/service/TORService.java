// Stand-in for TORService
package si.galsavo.freedompay.freeway.service;

public class TORService {
}
