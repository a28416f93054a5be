// Stand-in for CheckoutService
package si.galsavo.freedompay.hpp.main;

public class CheckoutService {
}
