// Stand-in for VoidService
package si.galsavo.freedompay.freeway.service;

public class VoidService {
}
