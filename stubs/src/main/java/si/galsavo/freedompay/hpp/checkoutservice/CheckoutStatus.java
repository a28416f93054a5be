// Stand-in for CheckoutStatus
package si.galsavo.freedompay.hpp.checkoutservice;

public enum CheckoutStatus {
}
