// Stand-in for CCCreditService
package si.galsavo.freedompay.freeway.service;

public class CCCreditService {
}
