// Stand-in for TokenInformation
package si.galsavo.freedompay.hpp.checkoutservice;

public class TokenInformation {
}
